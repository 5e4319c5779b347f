/*
 * Runs a full-screen countdown dialog for the rest between exercise sets.
 * startProgressWithAnimation starts two things: a linear animator that fills the circular bar to
 * 100 over the whole rest, and a one-second tick loop on a Handler that shows the seconds left,
 * plays a chime at five seconds and dismisses at zero. pause and resume stop and restart both from
 * the stored milliseconds and bar progress. dismiss stops the loop and releases the chime player.
 */
package syt.qingplus.tv.training.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import jp.wasabeef.recyclerview.animators.internal.ViewHelper;

import syt.qingplus.tv.R;
import syt.qingplus.tv.training.local.TrainingSportMetaModel;

/**
 * 健身休息组间
 */
public class SportResetPopWindow extends Dialog {

    @Bind(R.id.progressbar)
    CircularProgressBar progressbar;
    @Bind(R.id.progress_text)
    TextView progressText;
    @Bind(R.id.kcal_text)
    TextView kcalText;
    @Bind(R.id.kcal_like_text)
    TextView kcalLikeText;
    @Bind(R.id.next_name_text)
    TextView nextNameText;
    View contentView;
    private Activity ctx;
    private int currentProgress;
    /**
     * Remaining rest in milliseconds, lowered by 1000 on every tick.
     */
    private int currentDuration;
    private MediaPlayer resetEndPlayer;

    private TrainingSportMetaModel nextSport;
    private int resetTime;
    private ObjectAnimator objectAnimator;

    /**
     * Built with no Looper, so it runs on the thread that constructs the dialog; each message is
     * one tick.
     */
    private Handler mTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The first tick arrives at once, so with a duration of 10 the text shows 9 straight
            // away and the tenth tick, about nine seconds later, dismisses.
            currentDuration = currentDuration - 1000;
            // Exact match only: the chime plays when the remaining time lands on 5000 ms, which
            // needs a duration of at least 6 because the first tick already takes a second off.
            if (currentDuration - 1000 * 5 == 0) {
                playResetEndVoice();
            }
            currentProgress = (int) progressbar.getProgress();
            progressText.setText(currentDuration / 1000 + "");
            // All pending ticks are dropped before dismissing, so no tick runs after the dialog
            // closes.
            if (currentDuration <= 0) {
                mTimeHandler.removeCallbacksAndMessages(null);
                dismiss();
            } else {
                mTimeHandler.postDelayed(mTimeRunable, 1000);
            }
        }
    };

    private Runnable mTimeRunable = () -> mTimeHandler.sendEmptyMessage(0);

    public SportResetPopWindow(Activity ctx) {
        super(ctx, R.style.sport_reset_fullscreen_dialog);
        this.ctx = ctx;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(ctx).inflate(R.layout.popwindow_video_reset, null, false);
        setContentView(contentView);
        ButterKnife.bind(this, contentView);
        // Tapping the content closes the dialog early and still runs the overridden dismiss
        // cleanup.
        contentView.setOnClickListener((view) -> dismiss());
        nextNameText.setOnClickListener((view) -> {
            if (nextSport == null) {

            }
        });
    }

    public void startProgressWithAnimation(int duration) {
        if (progressbar != null) {
            resetTime = duration;
            // Seconds become milliseconds; a duration of 0 reaches -1000 on the first tick and
            // dismisses at once.
            currentDuration = duration * 1000;
            progressbar.setProgress(0);
            setProgressWithAnimation(100, currentDuration);
            mTimeHandler.sendEmptyMessage(0);
        }
    }

    private void setProgressWithAnimation(float progress, int duration) {
        objectAnimator = ObjectAnimator.ofFloat(progressbar, "progress", progress);
        objectAnimator.setDuration(duration);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.start();
    }

    public void resume() {
        if (isShowing()) {
            // Caps the saved progress at the bar's full value of 100 before restoring it.
            if (currentProgress > 100) {
                currentProgress = 100;
            }
            progressbar.setProgress(currentProgress);
            // Animates the remaining progress over the remaining milliseconds only. The next tick
            // is a full second away, so the pause takes no second off the rest.
            setProgressWithAnimation(100, currentDuration);
            mTimeHandler.postDelayed(mTimeRunable, 1000);
            MediaPlayerHelper.resumeMedia(resetEndPlayer);
        }
    }

    public void pause() {
        if (isShowing()) {
            mTimeHandler.removeCallbacksAndMessages(null);
            // The bar stops where it is; resume() animates it on from there.
            if (objectAnimator != null) {
                objectAnimator.cancel();
            }
            ViewHelper.clear(progressbar);
            MediaPlayerHelper.pauseMedia(resetEndPlayer);
        }
    }

    public void setKcal(int totalKcal, int iconResId, String msg) {
        // Puts the total into the label and the icon as the left drawable, with no drawable on the
        // other sides.
        kcalText.setText("累积消耗" + totalKcal + "千卡");
        kcalLikeText.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        kcalLikeText.setText(msg);
    }

    public void setNextSport(TrainingSportMetaModel nextSport) {
        // A null argument keeps the previous next exercise and its label.
        if (nextSport != null) {
            this.nextSport = nextSport;
            nextNameText.setText("下一个：" + nextSport.getSportName());
        }
    }

    /**
     * Unbinding nulls the view fields, so no setter, pause, resume or dismiss may run after this.
     */
    public void destroy() {
        mTimeHandler.removeCallbacksAndMessages(null);
        progressbar.clearAnimation();
        ButterKnife.unbind(this);
    }

    @Override
    public void dismiss() {
        progressbar.clearAnimation();
        mTimeHandler.removeCallbacksAndMessages(null);
        // Releasing and nulling the player makes the next chime build a fresh MediaPlayer.
        MediaPlayerHelper.desoroyMedia(resetEndPlayer);
        resetEndPlayer = null;
        super.dismiss();
    }

    private void playResetEndVoice() {
        try {
            if (resetEndPlayer == null) {
                resetEndPlayer = new MediaPlayer();
            }
            AssetFileDescriptor file = ctx.getResources().openRawResourceFd(
                    R.raw.rest_end_m);
            resetEndPlayer.setDataSource(file.getFileDescriptor(),
                    file.getStartOffset(), file.getLength());
            file.close();
            resetEndPlayer.setOnPreparedListener(null);
            // Playback begins only in the prepared callback; exceptions thrown while setting up
            // are printed and the countdown goes on.
            resetEndPlayer.setOnPreparedListener((player) -> {
                resetEndPlayer.start();
            });
            resetEndPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getResetTime() {
        // Elapsed rest in whole seconds: with resetTime 30 and 12000 ms left this returns 18; a
        // negative result is floored at 0.
        int time = resetTime - (currentDuration / 1000);
        if (time < 0) {
            time = 0;
        }
        return time;
    }

}
