/*
 * Looks up the confirm and cancel buttons of the amount-receive layout in the given source and
 * stores them in the target's fields. unbind clears both fields so the target stops holding those
 * views.
 */
package syt.qingplus.tv.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import syt.qingplus.tv.R;

public class AmountReceiveView$$ViewBinder<T extends AmountReceiveView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout without this id makes bind fail, naming the quoted
    // field.
    view = finder.findRequiredView(source, R.id.text_confirm, "field 'textConfirm'");
    target.textConfirm = finder.castView(view, R.id.text_confirm, "field 'textConfirm'");
    view = finder.findRequiredView(source, R.id.text_cancle, "field 'textCancle'");
    target.textCancle = finder.castView(view, R.id.text_cancle, "field 'textCancle'");
  }

  @Override public void unbind(T target) {
    target.textConfirm = null;
    target.textCancle = null;
  }
}
