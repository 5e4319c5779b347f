/*
 * Finds the title, content, cancel and confirm text views of the common tip layout inside the
 * source and casts each into the matching field of the target. Every lookup is required, so a
 * layout missing any of these ids makes bind fail with the quoted field name in the error.
 */
package syt.qingplus.tv.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import syt.qingplus.tv.R;

public class CommonTipView$$ViewBinder<T extends CommonTipView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_title, "field 'textTitle'");
    target.textTitle = finder.castView(view, R.id.text_title, "field 'textTitle'");
    view = finder.findRequiredView(source, R.id.text_content, "field 'textContent'");
    target.textContent = finder.castView(view, R.id.text_content, "field 'textContent'");
    view = finder.findRequiredView(source, R.id.text_cancle, "field 'textCancle'");
    target.textCancle = finder.castView(view, R.id.text_cancle, "field 'textCancle'");
    view = finder.findRequiredView(source, R.id.text_confirm, "field 'textConfirm'");
    target.textConfirm = finder.castView(view, R.id.text_confirm, "field 'textConfirm'");
  }

  /**
   * All four fields are nulled, so the target no longer references the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.textTitle = null;
    target.textContent = null;
    target.textCancle = null;
    target.textConfirm = null;
  }
}
