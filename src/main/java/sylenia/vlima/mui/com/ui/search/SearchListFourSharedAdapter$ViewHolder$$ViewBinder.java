/*
 * Binds a SearchListFourSharedAdapter.ViewHolder to a row's views. bind finds lblTitle,
 * lblDescription and imgBtnHear in the source, casts each to its field type and assigns it. unbind
 * sets all three back to null.
 */
package sylenia.vlima.mui.com.ui.search;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import sylenia.vlima.mui.com.R;

public class SearchListFourSharedAdapter$ViewHolder$$ViewBinder<T extends sylenia.vlima.mui.com.ui.search.SearchListFourSharedAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lblTitle, "field 'text'");
    target.text = finder.castView(view, R.id.lblTitle, "field 'text'");
    view = finder.findRequiredView(source, R.id.lblDescription, "field 'lblDescription'");
    target.lblDescription = finder.castView(view, R.id.lblDescription, "field 'lblDescription'");
    view = finder.findRequiredView(source, R.id.imgBtnHear, "field 'imgBtnHear'");
    target.imgBtnHear = finder.castView(view, R.id.imgBtnHear, "field 'imgBtnHear'");
  }

  /**
   * After unbind the holder no longer references the row's views.
   */
  @Override public void unbind(T target) {
    target.text = null;
    target.lblDescription = null;
    target.imgBtnHear = null;
  }
}
