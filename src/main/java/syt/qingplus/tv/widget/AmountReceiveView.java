/*
 * Shows a full-screen dialog with two buttons, built from a view that inflates its own layout and
 * becomes the dialog's content on the first show(). By default, confirm dismisses the dialog and
 * finishes the hosting Activity, and cancel opens the award screen. cancle() and confirm() set a
 * label and replace that default listener, returning this for chaining. Cancelling the dialog, for
 * example with the back key, also dismisses it and finishes the hosting Activity.
 */
package syt.qingplus.tv.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import syt.qingplus.tv.R;
import syt.qingplus.tv.m7exercise.M7AwardActivity;

// 金额领取弹框
public class AmountReceiveView extends FrameLayout implements View.OnClickListener {
    /**
     * Created lazily by show() and then reused, so repeated show and dismiss calls work on one
     * Dialog holding this view.
     */
    private Dialog   dialog;
    @Bind(R.id.text_confirm)
    TextView textConfirm;
    @Bind(R.id.text_cancle)
    TextView textCancle;

    public AmountReceiveView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_receive_amount, this, true);
        // Binding must follow inflation, because the button ids are looked up among this view's
        // children; the listeners below need the bound fields.
        ButterKnife.bind(this);
        textCancle.setOnClickListener(this);
        textConfirm.setOnClickListener(this);
    }

    /**
     * The given listener replaces the default one set in init, so the jump to the award screen no
     * longer happens on cancel.
     */
    public AmountReceiveView cancle(String cancleMsg, View.OnClickListener clickListener) {
        textCancle.setText(cancleMsg);
        textCancle.setOnClickListener(clickListener);
        return this;
    }

    public AmountReceiveView confirm(String confirmMsg, View.OnClickListener clickListener) {
        textConfirm.setText(confirmMsg);
        textConfirm.setOnClickListener(clickListener);
        return this;
    }

    public void show() {
        if (dialog == null) {
            dialog = new Dialog(getContext(), R.style.sport_reset_fullscreen_dialog);
            dialog.setContentView(this);
            dialog.setCancelable(true);
            // Finishing only applies when the context is an Activity; any other context just lets
            // the dialog close.
            dialog.setOnCancelListener(dialogInterface -> {
                if (getContext() instanceof Activity) {
                    dismiss();
                    ((Activity) getContext()).finish();
                }
            });
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_confirm:
                // The dialog is dismissed before its Activity finishes, so its window is closed
                // first.
                dismiss();
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
                break;
            case R.id.text_cancle:   //跳转到奖励页面
                M7AwardActivity.launchActivity(getContext());
                break;
        }
    }
}
