/*
 * Finds the title, content and confirm text views of the main tip layout inside the source and
 * casts each into the target's field of the same name. Every lookup is required, so a missing id
 * makes bind fail. unbind nulls the three fields, releasing the views.
 */
package syt.qingplus.tv.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import syt.qingplus.tv.R;

public class MainTipDialog$$ViewBinder<T extends MainTipDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is what the error message reports when this id cannot be found.
    view = finder.findRequiredView(source, R.id.dialog_main_tip_title, "field 'dialog_main_tip_title'");
    target.dialog_main_tip_title = finder.castView(view, R.id.dialog_main_tip_title, "field 'dialog_main_tip_title'");
    view = finder.findRequiredView(source, R.id.dialog_main_tip_content, "field 'dialog_main_tip_content'");
    target.dialog_main_tip_content = finder.castView(view, R.id.dialog_main_tip_content, "field 'dialog_main_tip_content'");
    view = finder.findRequiredView(source, R.id.dialog_main_tip_confirm, "field 'dialog_main_tip_confirm'");
    target.dialog_main_tip_confirm = finder.castView(view, R.id.dialog_main_tip_confirm, "field 'dialog_main_tip_confirm'");
  }

  @Override public void unbind(T target) {
    target.dialog_main_tip_title = null;
    target.dialog_main_tip_content = null;
    target.dialog_main_tip_confirm = null;
  }
}
