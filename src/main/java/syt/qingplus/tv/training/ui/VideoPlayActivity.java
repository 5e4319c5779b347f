/*
 * Plays a sequence of training-sport videos on a TV screen, forwards button, remote-key and
 * lifecycle events to a VideoPlayPresenter, and attaches itself to that presenter as its
 * VideoPlayView. init reads the serialized sport list from the launching Intent, which
 * launchActivity packs under the same key. It then builds the presenter, sizes the overall
 * progress bar and wires the click and touch listeners. Whether the video is playing or paused is
 * kept in the play button's tag, so isPlaying, pause, resume and the key and click handlers all
 * read and write that tag. Paths of videos that fail with an I/O error, or that are not accepted
 * as video, collect in errorMp4Map, and a DeleteFileThread removes those files when the activity
 * is destroyed.
 */
package syt.qingplus.tv.training.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.StringUtils;
import com.nineoldandroids.animation.Animator;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.recyclerview.animators.internal.ViewHelper;

import syt.qingplus.tv.R;
import syt.qingplus.tv.auth.LoginActivity;
import syt.qingplus.tv.base.BaseActivity;
import syt.qingplus.tv.training.local.TrainingSportMetaModel;
import syt.qingplus.tv.training.local.TrainingSportRecordModel;
import syt.qingplus.tv.utils.CommonUtil;
import syt.qingplus.tv.utils.DisplayUtils;
import syt.qingplus.tv.utils.DownLoadUtil;
import syt.qingplus.tv.utils.TouchedAnimationUtil;
import syt.qingplus.tv.widget.TextureVideoView;

/**
 * video player activity of training sport
 */
public class VideoPlayActivity extends BaseActivity implements View.OnClickListener,
        VideoPlayView {

    @Bind(R.id.videoview)
    TextureVideoView videoView;
    @Bind(R.id.left_btn)
    ImageView leftBtn;
    @Bind(R.id.right_btn)
    ImageView rightBtn;
    @Bind(R.id.play_btn)
    ImageView playBtn;
    @Bind(R.id.explain_btn)
    ImageView explainBtn;
    @Bind(R.id.volume_btn)
    ImageView volumeBtn;
    @Bind(R.id.count_text)
    TextView countText;
    @Bind(R.id.time_text)
    TextView timeText;
    @Bind(R.id.countdown_text)
    TextView countDownText;

    @Bind(R.id.current_sport_name_text)
    TextView currentSportNameText;
    @Bind(R.id.next_sport_name_text)
    TextView nextSportNameText;
    @Bind(R.id.sportname_text)
    TextView sportnameText;

    @Bind(R.id.popwindow_layout)
    RelativeLayout popwindowLayout;
    @Bind(R.id.overall_progressbar)
    ProgressBar overallProgressbar;
    @Bind(R.id.overall_layout)
    LinearLayout overallLayout;
    @Bind(R.id.overall_progress_text)
    TextView overallProgressText;

    /**
     * Created only in init, and only when the Intent carries a sport list. The lifecycle methods
     * check it for null because init can leave it unset.
     */
    private VideoPlayPresenter mVideoPlayPresenter;

    /**
     * Built lazily on the first nonzero rest period and reused afterwards, so its dismiss listener
     * is registered only once.
     */
    private SportResetPopWindow mSportResetPopWindow;

    /**
     * Both animators target popwindowLayout. The out animation is started a second after taps and
     * video starts, cancelled by pause, and started again by resume.
     */
    private Animator mWindowInAnimation;
    private Animator mWindowOutAnimation;

    /**
     * The pause icon is shown while the video plays and the play icon while it is paused, so each
     * constant names the state in which its icon appears.
     */
    private int STASUS_PLAY = R.mipmap.icon_sport_pause;
    private int STASUS_PAUSE = R.mipmap.icon_sport_play;

    /**
     * Created on first use and reused for every later back press.
     */
    private AlertDialog mQuitDialog;
    private AlertDialog videoErrorDialog;//video dialog error promot

    public static final String PLAY_MODE_TEXTURE = "1";
    public static final String PLAY_MODE_VIDEO = "2";

    /**
     * Keys are local paths of videos that failed, and each value repeats its key. The map is
     * handed to DeleteFileThread in onDestroy.
     */
    private Map<String, String> errorMp4Map=new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        // Binding has to come before init, because init and the animators it builds use the bound
        // views.
        ButterKnife.bind(this);
        init();
    }

    /**
     * Without extras, or without a sport list, no presenter is made and no listeners are set.
     */
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null) {
            TrainingSportMetaListDto exerciseSportListDto=(TrainingSportMetaListDto)bundle.getSerializable("exerciseSportListDto");
            if(exerciseSportListDto!=null){
                // A null or empty day list passes 0, which leaves the progress bar and its dots
                // untouched.
                initOverAllProgress(CommonUtil.isListEmpty(exerciseSportListDto.getDayTrainingSportList())?0:
                        exerciseSportListDto.getDayTrainingSportList().size());
                mVideoPlayPresenter = new VideoPlayPresenter(exerciseSportListDto);
                // In task mode the on-screen previous and next buttons are hidden, though the left
                // and right keys in onKeyDown still call last and next.
                if(mVideoPlayPresenter.isTask()){
                    leftBtn.setVisibility(View.GONE);
                    rightBtn.setVisibility(View.GONE);
                }
                mVideoPlayPresenter.attachView(this);
                mWindowInAnimation = VideoPlayPresenter.getWindowInAnimation(popwindowLayout);
                mWindowOutAnimation = VideoPlayPresenter.getWinowOutAnimation(popwindowLayout);
                setListener();
            }
        }
    }

    private void initOverAllProgress(int size){
        if(size>0){
            overallProgressbar.setMax(size);
            overallProgressbar.setProgress(1);
            // One dot marks each boundary between sports, so n sports give n−1 dots.
            int pointCount=size-1;
            int viewWidth=DisplayUtils.dip2px(this,3.0f);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(viewWidth,viewWidth);
            // For example, 5 sports on a 1920-pixel-wide screen, where 3dp is 6 pixels, give 4
            // dots and a left margin of (1920 − 24) / 5 = 379 pixels, which spreads the dots
            // across the width. The same params object is shared by every dot.
            params.leftMargin=(ScreenUtils.getScreenWidth(getApplicationContext())-pointCount*viewWidth)/size;
            // Clearing first keeps repeated calls from stacking extra dots.
            overallLayout.removeAllViews();
            for(int i=0;i<pointCount;i++){
                View view=new View(this);
                view.setBackgroundResource(R.drawable.circle_banner_gray);
                view.setAlpha(0.5f);
                view.setLayoutParams(params);
                overallLayout.addView(view);
            }
        }
    }

    /**
     * add video component listener
     */
    public void setListener() {
        // explainBtn, volumeBtn and popwindowLayout are registered too, but onClick has no case
        // for their ids, so clicking them does nothing there.
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        playBtn.setOnClickListener(this);
        explainBtn.setOnClickListener(this);
        volumeBtn.setOnClickListener(this);
        videoView.setOnClickListener(this);
        popwindowLayout.setOnClickListener(this);

        // The video view and the panel get click handling only, without the darkening touch
        // effect.
        addTouchListener(leftBtn, rightBtn, playBtn, explainBtn, volumeBtn);
    }

    /**
     * One shared listener instance serves every view passed to addTouchListener.
     */
    private View.OnTouchListener mDarkTouchListener = TouchedAnimationUtil.getTouchDarkListener();

    /**
     * add touch dark style view
     *
     * @param args:view array
     */
    public void addTouchListener(View... args) {
        for (View v : args) {
            v.setOnTouchListener(mDarkTouchListener);
        }
    }

    @Override
    public void showRecordUploadDialog() {
        // Only the skip button acts: it dismisses the dialog and has the presenter finish the
        // task. The cancel button just closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("温馨提示：")
                .setMessage("运动数据上传失败，点击确定按钮重新上传！")
                .setPositiveButton("取消", (dialog, which) -> dialog.dismiss())
                .setNegativeButton("跳过", (dialog, which) -> {
                    dialog.dismiss();
                    mVideoPlayPresenter.finishTask();
                }).create().show();
    }


    @Override
    public void initVideoView() {
        videoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void initVideo(final String path, boolean isLoop) {
        // An empty path leaves the player, the tag and the listeners as they were.
        if (!StringUtils.isEmpty(path)) {
            // If the control panel is still showing from a pause, it fades out a second later, but
            // only if playback is still marked as playing by then.
            if (popwindowLayout.getVisibility() == View.VISIBLE) {
                videoView.postDelayed(() -> {
                    if (isPlaying() && !mWindowOutAnimation.isRunning()) {
                        mWindowOutAnimation.start();
                    }
                }, 1000);
            }
            // The tag is set to the playing value before playback starts, so isPlaying is already
            // true for the delayed panel check and for pause.
            playBtn.setTag("播放");
            playBtn.setBackgroundResource(STASUS_PLAY);
            // The listener captures this call's path, so each new video replaces it with a
            // listener that records the new path.
            videoView.setErrorListener((MediaPlayer mp, int what, int extra) -> {
                // Only the unknown-error code paired with the I/O extra marks a file for deletion;
                // other errors leave the map unchanged.
                if(what==MediaPlayer.MEDIA_ERROR_UNKNOWN && extra==MediaPlayer.MEDIA_ERROR_IO){
                    if(!errorMp4Map.containsKey(path)){
                        errorMp4Map.put(path,path);
                    }
                }
                return false;
            });
            // A path that DownLoadUtil does not accept as video is not played. The source is
            // cleared, the path is queued for deletion and the error dialog appears.
            if (DownLoadUtil.isVideo(path)) {
                videoView.setDataSource(path);
                videoView.setLooping(isLoop);
                videoView.play();
            } else {
                videoView.setDataSource("");
                videoView.setLooping(false);
                errorMp4Map.put(path,path);
                showVideoErrorDialog();
            }
            // Volume is set to zero on every call, whichever branch ran.
            videoView.setVolume(0.0f);
        }
    }

    public void playVideo() {
        videoView.play();
    }

    @Override
    public void stopVideo() {
        videoView.stop();
    }

    @Override
    public boolean isPlaying() {
        // With no tag yet the state defaults to playing, so a first pause request goes through
        // before any video has been started.
        if (playBtn.getTag() == null) {
            playBtn.setTag("播放");
        }
        String status = playBtn.getTag().toString();
        return "播放".equals(status);
    }

    @Override
    public void seekTo(int i) {
        // Playback restarts after every seek, even while paused, and the tag is left as it was.
        videoView.seekTo(i);
        videoView.play();
    }

    @Override
    public void setCurrentTime(String time) {
        timeText.setText(time);
    }

    @Override
    public void showLogin() {
        startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_SHOWLOGIN);
    }

    /**
     * Checked in onActivityResult to recognise the result of the login screen.
     */
    private static final int REQUEST_CODE_SHOWLOGIN = 0x11;

    /**
     * After a login the training is sent; a cancelled login closes the player.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SHOWLOGIN) {
            if (resultCode == RESULT_OK) {
                mVideoPlayPresenter.finishTask();
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }

    @Override
    public void setCurrentCount(String count) {
        countText.setText(count);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.videoview:
                // A tap on the video shows the panel and schedules it to fade out one second
                // later, provided playback is still marked as playing.
                mWindowInAnimation.start();
                videoView.postDelayed(() -> {
                    if (isPlaying() && !mWindowOutAnimation.isRunning()) {
                        mWindowOutAnimation.start();
                    }
                }, 1000);
                break;
            case R.id.play_btn:
                playOrPause();
                break;
            case R.id.left_btn:
                mVideoPlayPresenter.last();
                break;
            case R.id.right_btn:
                mVideoPlayPresenter.next();
                break;
            default:
                break;
        }
    }

    /**
     * video play or pause
     */
    private void playOrPause() {
        if (isPlaying()) {
            pause();
        } else {
            resume();
        }
    }

    /**
     * pause training sport
     */
    public void pause() {
        // Nothing happens while the rest window is on screen or when already paused, so a second
        // pause never repeats the presenter call.
        if ((mSportResetPopWindow == null || !mSportResetPopWindow.isShowing())
                && isPlaying()) {
            mVideoPlayPresenter.handlerPause();
            videoView.pause();
            mWindowOutAnimation.cancel();
            // Resets the panel's animated view properties before making it visible, so a panel the
            // out animation had changed appears again.
            ViewHelper.clear(popwindowLayout);
            popwindowLayout.setVisibility(View.VISIBLE);
            playBtn.setTag("暂停");
            playBtn.setBackgroundResource(STASUS_PAUSE);
        }
    }

    /**
     * resume training sport
     */
    public void resume() {
        // Paired with pause through the tag, so resuming while already playing does nothing.
        if (!isPlaying()) {
            mVideoPlayPresenter.handlerResume();
            videoView.resume();
            playBtn.setTag("播放");
            // Starting the out animation hides the panel that pause made visible.
            mWindowOutAnimation.start();
            playBtn.setBackgroundResource(STASUS_PLAY);
        }
    }

    /**
     * show training sport reset window
     */
    @Override
    public void showResetWindow(int resetDuration, int totalKcal, int iconResId, String msg,
                                TrainingSportMetaModel nextItem) {
        // A rest of zero skips the window and moves straight to the next sport.
        if (resetDuration == 0) {
            mVideoPlayPresenter.next();
        } else {
            if (mSportResetPopWindow == null) {
                mSportResetPopWindow = new SportResetPopWindow(this);
                // Dismissing the window in any way adds its rest time to the presenter's total,
                // then advances to the next sport.
                mSportResetPopWindow.setOnDismissListener(dialogInterface -> {
                    mVideoPlayPresenter.sumResetTime(mSportResetPopWindow.getResetTime());
                    mVideoPlayPresenter.next();
                });
            }
            if (!mSportResetPopWindow.isShowing()) {
                mSportResetPopWindow.setKcal(totalKcal, iconResId, msg);
                mSportResetPopWindow.setNextSport(nextItem);
                mSportResetPopWindow.show();
                mVideoPlayPresenter.playResetVoice();
            }
            // The progress animation restarts on every call, even when the window was already
            // showing and was not given new data.
            mSportResetPopWindow.startProgressWithAnimation(resetDuration);
        }
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public void showCutDownAnimation(int count) {
        mVideoPlayPresenter.showCutDownAnimation(countDownText, count);
    }

    @Override
    public void setSportName(String currentName, String nextName,String progress) {
        currentSportNameText.setText(currentName);
        if (!StringUtils.isEmpty(nextName)) {
            nextSportNameText.setText("下一个：" + nextName);
        } else {
            nextSportNameText.setText("");
        }
        sportnameText.setText(currentName);
        overallProgressText.setText(String.format("全程进度%s",progress));
        // progress must have the form "current/total"; for example "3/10" sets the bar to 3. Text
        // without an integer before the slash makes parseInt throw.
        String[] progressArray=progress.split("/");
        int currentIndex=Integer.parseInt(progressArray[0]);
        overallProgressbar.setProgress(currentIndex);
    }

    @Override
    public void hideLeftBtn() {
        leftBtn.setVisibility(View.GONE);
    }

    @Override
    public void hideRightBtn() {
        rightBtn.setVisibility(View.GONE);
    }

    @Override
    public void showLeftBtn() {
        leftBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRightBtn() {
        rightBtn.setVisibility(View.VISIBLE);
    }

    /**
     * press keyboard event btn
     */
    @Override
    public void onBackPressed() {
        showQuitDialog();
    }

    /**
     *  show tip dialog by keyboard press back
     */
    public void showQuitDialog() {

        String tipContent ="当前结束训练，训练数据将无法保存,确定结束吗？";
        // The message is chosen on each call, but it reaches the dialog only when the dialog is
        // first built below.
        if(mVideoPlayPresenter.isTask()){
            tipContent="确定要退出运动任务吗？";
        }
        if (mQuitDialog == null) {
            mQuitDialog = new AlertDialog.Builder(this)
                    .setTitle("温馨提示：")
                    .setMessage(tipContent)
                    .setPositiveButton("继续坚持", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Continuing resumes the playback that opening the dialog paused.
                            mQuitDialog.dismiss();
                            resume();//video resume
                        }
                    })
                    .setNegativeButton("结束训练", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mQuitDialog.dismiss();
                            finish();
                        }
                    })
                    .create();
        }
        // pause runs after the dialog is shown. Its guard looks only at the rest window and the
        // tag, so the open dialog does not stop it.
        if (!mQuitDialog.isShowing()) {
            mQuitDialog.show();
            pause();
        }
    }

    /**
     * show video play error tip dialog
     */
    public void showVideoErrorDialog() {

        // The first call builds and shows the dialog, so the isShowing check below skips a second
        // show. Later calls show it again only when it is closed.
        if (videoErrorDialog == null) {
            String tipContent = "视频播放错误！请跳过此运动？";
            videoErrorDialog = new AlertDialog.Builder(this)
                    .setTitle("温馨提示：")
                    .setMessage(tipContent)
                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            videoErrorDialog.dismiss();
                        }
                    })
                    .setNegativeButton("跳过", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            videoErrorDialog.dismiss();
                            // Skipping moves to the next sport, and the failed path stays in
                            // errorMp4Map for deletion.
                            mVideoPlayPresenter.next();
                        }
                    })
                    .create();
            videoErrorDialog.show();
        }
        if (!videoErrorDialog.isShowing()) {
            videoErrorDialog.show();
        }
    }

    @Override
    public void jumpToSportFinish(TrainingSportRecordModel mTrainingSportRecord, int sportCount,int currentDay) {
        // The finish screen is told whether this was a task, and this activity closes so back does
        // not return to the player.
        TrainingSportFinishActivity.launchActivity(this, mTrainingSportRecord, sportCount,currentDay,
                mVideoPlayPresenter.isTask());
        this.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSportResetPopWindow != null) {
            mSportResetPopWindow.resume();
        }
        if (mVideoPlayPresenter != null) {
            mVideoPlayPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSportResetPopWindow != null) {
            mSportResetPopWindow.pause();
        }
        if (mVideoPlayPresenter != null) {
            mVideoPlayPresenter.onPause();
        }
        // pause runs after the presenter's onPause. Leaving the foreground therefore also pauses
        // the video and shows the panel, unless the video is already paused or the rest window is
        // open.
        videoView.setIsVisible(false);
        pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        try {
            // The thread receives this same map rather than a copy, and it starts before the
            // player is destroyed. The catch below lets super.onDestroy run even if a teardown
            // step throws.
            new DeleteFileThread(errorMp4Map).start();
            if (mVideoPlayPresenter != null) {
                mVideoPlayPresenter.detachView();
            }
            if (videoView != null) {
                videoView.destroy();
            }
            if (mSportResetPopWindow != null) {
                mSportResetPopWindow.destroy();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public static void launchActivity(Context ctx,TrainingSportMetaListDto exerciseSportListDto) {
        Bundle bundle=new Bundle();
        // The key must match the one init reads, and the list must be Serializable for the Bundle
        // to carry it.
        bundle.putSerializable("exerciseSportListDto",exerciseSportListDto);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(ctx, VideoPlayActivity.class);
        ctx.startActivity(intent);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Left and right step to the previous and next sport, and Enter or the centre key toggles
        // playback.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                mVideoPlayPresenter.last();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                mVideoPlayPresenter.next();
                break;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                playOrPause();
                break;
            default:
                break;
        }
        // Every key, whether handled above or not, still goes to the superclass, and its result is
        // returned.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * deletes the local video files that failed to play
     */
    class DeleteFileThread extends Thread{
        /**
         * The initial empty map is replaced by the constructor argument, so the thread reads the
         * activity's own map.
         */
        private Map<String, String> errorMp4Map=new HashMap<>();

        public DeleteFileThread(Map<String, String> errorMp4Map){
            this.errorMp4Map=errorMp4Map;
        }

        @Override
        public void run() {
            // Each key is used as a file path. Files that no longer exist are skipped, and the
            // result of delete is ignored.
            for (String key:errorMp4Map.keySet()){
                File file=new File(key);
                if(file.exists()){
                    file.delete();
                }
            }
        }
    }
}
