/*
 * Shows a reusable full-screen tip dialog from a view that inflates its own layout. title(),
 * content(), cancle() and confirm() fill the texts and set the button listeners, each returning
 * this so calls can be chained before show(). show() wraps the view in a Dialog the first time and
 * reuses it afterward. dismiss() only acts once show() has created the dialog. Cancelling only
 * closes the dialog and leaves the Activity running.
 */
package syt.qingplus.tv.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import syt.qingplus.tv.R;

public class CommonTipView extends FrameLayout {
    @Bind(R.id.text_title)
    TextView textTitle;
    @Bind(R.id.text_content)
    TextView textContent;
    @Bind(R.id.text_cancle)
    TextView textCancle;
    @Bind(R.id.text_confirm)
    TextView textConfirm;

    private Dialog dialog;

    public CommonTipView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_common_tip, this, true);
        ButterKnife.bind(this);
        // Making confirm focusable lets it receive focus during key navigation.
        textConfirm.setFocusable(true);
    }

    public CommonTipView title(String title) {
        textTitle.setText(title);
        return this;
    }

    public CommonTipView content(String content) {
        textContent.setText(content);
        return this;
    }

    public CommonTipView cancle(String cancleMsg, OnClickListener clickListener) {
        textCancle.setText(cancleMsg);
        textCancle.setOnClickListener(clickListener);
        return this;
    }

    public CommonTipView confirm(String confirmMsg, OnClickListener clickListener) {
        textConfirm.setText(confirmMsg);
        textConfirm.setOnClickListener(clickListener);
        return this;
    }

    public void show() {
        // The dialog is created once; later calls show it again with whatever texts were set
        // since.
        if (dialog == null) {
            dialog = new Dialog(getContext(), R.style.sport_reset_fullscreen_dialog);
            dialog.setContentView(this);
            dialog.setCancelable(true);
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
