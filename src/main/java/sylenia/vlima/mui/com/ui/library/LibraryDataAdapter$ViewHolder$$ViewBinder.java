/*
 * Binds a LibraryDataAdapter.ViewHolder to a row's views. bind finds the lblTitle and imgBtnHear
 * views in the source, casts each to its field type and assigns it. unbind sets both fields back
 * to null.
 */
package sylenia.vlima.mui.com.ui.library;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import sylenia.vlima.mui.com.R;

public class LibraryDataAdapter$ViewHolder$$ViewBinder<T extends sylenia.vlima.mui.com.ui.library.LibraryDataAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name in its message when the id is not in the
    // source.
    view = finder.findRequiredView(source, R.id.lblTitle, "field 'text'");
    target.text = finder.castView(view, R.id.lblTitle, "field 'text'");
    view = finder.findRequiredView(source, R.id.imgBtnHear, "field 'imgBtnHear'");
    target.imgBtnHear = finder.castView(view, R.id.imgBtnHear, "field 'imgBtnHear'");
  }

  @Override public void unbind(T target) {
    target.text = null;
    target.imgBtnHear = null;
  }
}
