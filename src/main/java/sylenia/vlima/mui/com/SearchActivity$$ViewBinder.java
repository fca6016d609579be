/*
 * Connects SearchActivity's layout to the activity: bind finds each required view in source
 * through the finder, casts three of them into the target's list, text and image fields, and gives
 * the downloads, rate and search buttons debouncing click listeners that call the matching target
 * methods. unbind clears only the three fields; the click listeners stay on their views.
 */
package sylenia.vlima.mui.com;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted descriptions name the field or method each view serves, for the finder to report
   * when a view is missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lstTracks, "field 'lstTracks'");
    target.lstTracks = finder.castView(view, R.id.lstTracks, "field 'lstTracks'");
    view = finder.findRequiredView(source, R.id.txtSearch, "field 'txtSearch'");
    target.txtSearch = finder.castView(view, R.id.txtSearch, "field 'txtSearch'");
    view = finder.findRequiredView(source, R.id.imgBackground, "field 'imgBackground'");
    target.imgBackground = finder.castView(view, R.id.imgBackground, "field 'imgBackground'");
    view = finder.findRequiredView(source, R.id.imgBtnDownloadsFragment, "method 'ImgBtnDownloadsFragment_Click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.ImgBtnDownloadsFragment_Click();
      }
    });
    view = finder.findRequiredView(source, R.id.imgBtnRateFragment, "method 'imgBtnRateFragment_Click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.imgBtnRateFragment_Click();
      }
    });
    view = finder.findRequiredView(source, R.id.btnSearch, "method 'btnSearch_Click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btnSearch_Click();
      }
    });
  }

  /**
   * Nulls the three fields so the target no longer references those views.
   */
  @Override public void unbind(T target) {
    target.lstTracks = null;
    target.txtSearch = null;
    target.imgBackground = null;
  }
}
