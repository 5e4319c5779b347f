/*
 * Assigns FunctionCardView's textName and viewChecked fields the views with ids text_name and
 * view_checked, and clears both fields again on unbind.
 */
package syt.qingplus.tv.function;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import syt.qingplus.tv.R;

public class FunctionCardView$$ViewBinder<T extends syt.qingplus.tv.function.FunctionCardView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when source lacks the id, so a
    // layout missing either view is caught at bind time.
    view = finder.findRequiredView(source, R.id.text_name, "field 'textName'");
    target.textName = finder.castView(view, R.id.text_name, "field 'textName'");
    view = finder.findRequiredView(source, R.id.view_checked, "field 'viewChecked'");
    target.viewChecked = view;
  }

  @Override public void unbind(T target) {
    target.textName = null;
    // Nulling both fields drops the card's references to its child views.
    target.viewChecked = null;
  }
}
