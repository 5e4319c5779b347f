/*
 * Shows a full-screen summary after exercise with today's date, optional name, times and calorie
 * rows, and a confirm button. Each row setter hides its row when the value is null or empty and
 * shows it otherwise, so a later call can bring a row back. The confirm text and listener are set
 * separately, and every setter returns this for chaining. show() creates the Dialog on first use;
 * cancelling it dismisses it and finishes the hosting Activity.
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

import com.blankj.utilcode.utils.StringUtils;
import com.blankj.utilcode.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import syt.qingplus.tv.R;

public class SportFinishView extends FrameLayout {

    @Bind(R.id.text_date)
    TextView textDate;
    @Bind(R.id.text_sport_name)
    TextView text_sport_name;
    @Bind(R.id.text_sport_times)
    TextView text_sport_times;
    @Bind(R.id.text_kcal)
    TextView textKcal;
    @Bind(R.id.text_confirm)
    TextView textConfirm;

    /**
     * Created by the first show() and reused after that; dismiss() does nothing until then.
     */
    private Dialog dialog;

    public SportFinishView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_sport_finish, this, true);
        ButterKnife.bind(this);
        // The date is captured when the view is built, formatted as month and day with unit
        // characters, e.g. March 5 becomes 03月05日.
        textDate.setText(TimeUtils.date2String(new Date(), new SimpleDateFormat("MM月dd日", Locale.getDefault())));
    }

    public SportFinishView sportName(String sportName) {
        // isEmpty is true for null and for a zero-length string, so both hide the row; a string of
        // spaces still shows.
        if (StringUtils.isEmpty(sportName)) {
            text_sport_name.setVisibility(View.GONE);
        } else {
            text_sport_name.setVisibility(View.VISIBLE);
            text_sport_name.setText(sportName);
        }
        return this;
    }
    public SportFinishView sportTimes(String sportTimes) {
        if (StringUtils.isEmpty(sportTimes)) {
            text_sport_times.setVisibility(View.GONE);
        } else {
            text_sport_times.setVisibility(View.VISIBLE);
            text_sport_times.setText(sportTimes);
        }
        return this;
    }

    /**
     * Accepts a CharSequence, so styled text with spans reaches setText unchanged.
     */
    public SportFinishView kcal(CharSequence sportKcal) {
        if (StringUtils.isEmpty(sportKcal)) {
            textKcal.setVisibility(View.GONE);
        } else {
            textKcal.setVisibility(View.VISIBLE);
            textKcal.setText(sportKcal);
        }
        return this;
    }

    public SportFinishView confirmMsg(String msg) {
        textConfirm.setText(msg);
        return this;
    }
    public SportFinishView confirmListener(OnClickListener clickListener) {
        textConfirm.setOnClickListener(clickListener);
        return this;
    }

    public void show() {
        if (dialog == null) {
            dialog = new Dialog(getContext(), R.style.sport_reset_fullscreen_dialog);
            dialog.setContentView(this);
            dialog.setCancelable(true);
            dialog.setOnCancelListener(dialogInterface -> {
                // Finishing only applies when the context is an Activity; otherwise cancelling
                // just closes the dialog.
                if (getContext() instanceof Activity){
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
}
