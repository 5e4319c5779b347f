/*
 * Plays one video from a VideoModel passed in the launch intent's extras, on a TV-style screen
 * driven by D-pad keys. onCreate binds views, picks a playback URL from the model's resolution
 * map, then start() loads and plays it. The prepared listener sizes the seek bar to the duration
 * and starts a one-second handler loop that mirrors the player position into the seek bar, a
 * second progress bar and a time label. The progress field carries a pending seek position into
 * the next start(), so switching resolution resumes at the same point. Type 2 videos finish with a
 * result when complete and ask for confirmation before back exits.
 */
package syt.qingplus.tv.video;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.blankj.utilcode.utils.ConvertUtils;
import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import syt.qingplus.tv.R;
import syt.qingplus.tv.base.BaseActivity;
import syt.qingplus.tv.utils.CommonUtil;
import syt.qingplus.tv.utils.EventStatisticsUtil;

public class VideoViewActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, SeekBar.OnSeekBarChangeListener {


    /**
     * Extras key under which getIntent stores the VideoModel and onCreate reads it back.
     */
    public static final String VIDEO = "Video";
    /**
     * Result code set when a type 2 video plays to completion, for callers that started this
     * activity for a result.
     */
    public static final int VIDEO_RQUEST_CODE = 3;

    protected VideoView videoPlayer;
    protected TextView resolutionText;

    protected TextView nameText;
    protected TextView currentpositionText;
    protected TextView durationText;

    protected ImageButton playBtn;

    protected LinearLayout resolutionSelectLayout;

    protected LinearLayout loadingView;

    protected SeekBar contollerSeekbar;
    protected ProgressBar progressbar;

    /**
     * Available resolutions, added in fixed 480, 720, 1080 order for whichever keys the model's
     * URL map holds; also backs the selection list views.
     */
    private List<VideoResolutionVO> resolutionData = new ArrayList<>();
    private VideoResolutionVO checkedResolution;
    private long duration;
    protected RelativeLayout controllerRootLayout;
    /**
     * Position in milliseconds to seek to on the next start(), which consumes it and resets it to
     * 0; user seeks also write it.
     */
    private long progress;
    private VideoModel mVideoModel;
    /**
     * Captured from the info and prepared callbacks; onClick uses it to choose between pause and
     * resume, and it stays null until one of those callbacks fires.
     */
    protected MediaPlayer mediaPlayer;
    /**
     * URL that start() loads; chosen by initResolution and replaced on a resolution switch.
     */
    private String mVideoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.setContentView(R.layout.activity_videoview);
        // Views and playback are set up only when the model is present; without it the layout
        // shows but nothing plays.
        mVideoModel = getIntent().getExtras().getParcelable(VIDEO);
        if (mVideoModel != null) {
            initView();
            initResolution();
            start();
        }
    }

    private void initView() {
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        videoPlayer = (VideoView) findViewById(R.id.video_player);
        loadingView = (LinearLayout) findViewById(R.id.loadingView);
        resolutionText = (TextView) findViewById(R.id.resolution_text);
        nameText = (TextView) findViewById(R.id.name_text);
        playBtn = (ImageButton) findViewById(R.id.play_btn);
        currentpositionText = (TextView) findViewById(R.id.currentposition_text);
        durationText = (TextView) findViewById(R.id.duration_text);
        contollerSeekbar = (SeekBar) findViewById(R.id.contoller_seekbar);
        controllerRootLayout = (RelativeLayout) findViewById(R.id.controller_root_layout);
        resolutionSelectLayout = (LinearLayout) findViewById(R.id.resolution_select_layout);

        // Seeking through the bar is allowed only when the model enables fast forward; fastForward
        // and fastRewind check the same flag.
        contollerSeekbar.setEnabled(mVideoModel.isUseFastForward());
        contollerSeekbar.setOnSeekBarChangeListener(this);
        // Controls are made focusable in touch mode so a remote's D-pad can land on them.
        resolutionText.setFocusable(true);
        resolutionText.setFocusableInTouchMode(true);
        resolutionText.setOnClickListener(this);

        playBtn.setFocusable(true);
        playBtn.setFocusableInTouchMode(true);
        playBtn.setOnClickListener(this);
        playBtn.setOnFocusChangeListener(this);
        //错误监听
        videoPlayer.setOnErrorListener((mp, what, extra) ->
                true
        );

        videoPlayer.setOnInfoListener(onInfoListener);
        videoPlayer.setOnPreparedListener(onPreparedListener);
        // The position loop is stopped first so it does not keep polling a finished player.
        videoPlayer.setOnCompletionListener(mp -> {
            removeCallback();
            //训练视频播放完成后结束播放
            if (2 == mVideoModel.getType()) {
                EventStatisticsUtil.onEvent(VideoViewActivity.this, "训练播放结束_V1");
                setResult(VIDEO_RQUEST_CODE, new Intent());
                finish();
            } else {
                playBtn.setBackgroundResource(R.drawable.ic_video_play);
                playBtn.requestFocus();
                controllerRootLayout.setVisibility(View.VISIBLE);
                videoPlayer.setVideoPath(mVideoPath);
            }
        });
        nameText.setText(mVideoModel.getTitle());
    }

    /**
     * The model's chosen resolution key is looked up in its URL map; if that yields no URL, the
     * first available resolution is used. For example, map {720: a, 1080: b} with key 480 gives an
     * empty path, so the list [720, 1080] yields a; with key 1080 it yields b directly.
     */
    private void initResolution() {
        Map<String, String> urlMap = mVideoModel.getVideoUrlMap();
        String checkedResolutionStr = mVideoModel.getResolution();
        if (urlMap == null || StringUtils.isEmpty(checkedResolutionStr)) {
            resolutionText.setVisibility(View.GONE);
        } else {
            mVideoPath = urlMap.containsKey(checkedResolutionStr) ? urlMap.get(checkedResolutionStr) : "";
            if (urlMap.containsKey("480"))
                resolutionData.add(new VideoResolutionVO("标清", urlMap.get("480"), "480"));
            if (urlMap.containsKey("720"))
                resolutionData.add(new VideoResolutionVO("高清", urlMap.get("720"), "720"));
            if (urlMap.containsKey("1080"))
                resolutionData.add(new VideoResolutionVO("超清", urlMap.get("1080"), "1080"));

            // When the path is empty and no resolutions exist, the else branch builds an entry
            // with an empty URL, and the fallback below then takes the model's plain video path.
            if (StringUtils.isEmpty(mVideoPath) && !CommonUtil.isListEmpty(resolutionData)) {
                checkedResolution = resolutionData.get(0);
            } else {
                checkedResolution = new VideoResolutionVO(VideoResolutionVO.getRemarkByResolution(checkedResolutionStr), mVideoPath, checkedResolutionStr);
            }
            if (checkedResolution != null) {
                mVideoPath = checkedResolution.url;
                resolutionText.setText(checkedResolution.remark);
            }
            // The selector is shown only when there is a real choice of at least two resolutions.
            if (resolutionData.size() > 1) {
                resolutionText.setVisibility(View.VISIBLE);
            } else {
                resolutionText.setVisibility(View.GONE);
            }
        }
        // Covers a missing map, an empty resolution key, or no URL found in the map.
        if (StringUtils.isEmpty(mVideoPath))
            mVideoPath = mVideoModel.getVideoPath();
        if (!StringUtils.isEmpty(mVideoPath)) {
            LogUtils.e("mVideoPath",mVideoPath);
        }
    }

    /**
     * 显示分辨率选择视图
     */
    private void showResolutionSelectView() {
        // Does nothing when no resolutions exist; otherwise the list is built on first use and
        // hidden or shown on later presses.
        if (!CommonUtil.isListEmpty(resolutionData)) {
            //检查已经显示的选择视图
            int childCount = resolutionSelectLayout.getChildCount();
            if (childCount > 0) {
                //如果存在则切换显示状态
                if (resolutionSelectLayout.getVisibility() == View.VISIBLE) {
                    //如果当前视图显示，则设置为隐藏
                    resolutionSelectLayout.setVisibility(View.GONE);
                } else {
                    //否则就显示
                    for (int i = 0; i < childCount; i++) {
                        TextView textview = (TextView) resolutionSelectLayout.getChildAt(i);
                        String text = textview.getText().toString();
                        // Each re-show resets every entry's text to white.
                        textview.setTextColor(Color.WHITE);
                    }
                    resolutionSelectLayout.setVisibility(View.VISIBLE);
                }

            } else {
                //无视图则创建
                createResolutionSelectView();
                resolutionSelectLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * create resolutionSelectView
     */
    private void createResolutionSelectView() {
        //移除所有子视图
        resolutionSelectLayout.removeAllViews();
        //构建layoutparams
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(this, 24));
        // Each entry is full width and 24dp tall with a 10dp top margin; one params object is
        // shared by all entries.
        layoutParams.topMargin = ConvertUtils.dp2px(this, 10);
        for (int i = 0; i < resolutionData.size(); i++) {
            VideoResolutionVO videoResolutionVO = resolutionData.get(i);
            TextView textview = new TextView(this);
            // Ids are the list indices; clicks go to the per-entry listener below, not to onClick.
            textview.setId(i);
            textview.setGravity(Gravity.CENTER);
            textview.setTextSize(14);
            textview.setLayoutParams(layoutParams);
            textview.setBackgroundResource(R.drawable.bg_resolution_text);
            resolutionSelectLayout.addView(textview);
            textview.setTag(videoResolutionVO);
            textview.setText(videoResolutionVO.remark);
            // The lambda captures this entry's VO, so a click switches to exactly that resolution.
            textview.setOnClickListener(view -> {
                checkResolution(videoResolutionVO);
            });
            textview.setTextColor(Color.WHITE);
            textview.setFocusable(true);
            textview.setFocusableInTouchMode(true);
        }
    }

    /**
     * 切换分辨率
     */
    private void checkResolution(VideoResolutionVO videoResolution) {
        checkedResolution = videoResolution;
        // The current position is saved before the URL changes so start() seeks the new stream to
        // the same point.
        progress = videoPlayer.getCurrentPosition();
        mVideoPath = checkedResolution.url;
        resolutionText.setText(checkedResolution.remark);
        start();
        startCallback();
    }

    /**
     * Loads mVideoPath, starts playback and hides the controls and selection list. The seek is
     * requested right after start; VideoView applies a seek requested before preparation once the
     * stream is prepared.
     */
    private void start() {
        playBtn.setBackgroundResource(R.drawable.ic_video_pause);
        resolutionSelectLayout.setVisibility(View.GONE);
        controllerRootLayout.setVisibility(View.GONE);
        videoPlayer.setVideoURI(Uri.parse(mVideoPath));
        videoPlayer.start();
        // Resetting to 0 makes the saved position one-shot, so later loads start from the
        // beginning.
        if (progress > 0) {
            videoPlayer.seekTo((int) progress);
            progress = 0;
        }
    }

    /**
     * Stops the position loop, shows the controller overlay with the play icon and focuses the
     * play button for the remote.
     */
    private void pause() {
        removeCallback();
        playBtn.setBackgroundResource(R.drawable.ic_video_play);
        playBtn.requestFocus();
        controllerRootLayout.setVisibility(View.VISIBLE);
        videoPlayer.pause();
    }

    /**
     * Restarts the loop, hides the overlay and selection list, and calls start only when not
     * already playing.
     */
    private void resume() {
        startCallback();
        resolutionSelectLayout.setVisibility(View.GONE);
        playBtn.setBackgroundResource(R.drawable.ic_video_pause);
        controllerRootLayout.setVisibility(View.GONE);
        if (videoPlayer != null && !videoPlayer.isPlaying())
            videoPlayer.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.resolution_text:
                showResolutionSelectView();
                break;
            case R.id.play_btn:
                // Before the first info or prepared callback mediaPlayer is null, so a click then
                // always resumes.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    pause();
                } else {
                    resume();
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        switch (view.getId()) {
        }
    }


    /**
     * Shows the loading view while the player buffers and hides it when buffering ends; other info
     * codes are ignored but still reported as handled.
     */
    private MediaPlayer.OnInfoListener onInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            mediaPlayer = mp;
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    loadingView.setVisibility(View.VISIBLE);
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    loadingView.setVisibility(View.GONE);
                    break;
            }
            return true;
        }
    };

    /**
     * When the stream is ready the seek bar range becomes the duration in milliseconds and the
     * progress bar copies that max. For a 90000 ms video both maxima are 90000 and the label shows
     * the formatted duration.
     */
    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mediaPlayer = mp;
            loadingView.setVisibility(View.GONE);
            startCallback();
            contollerSeekbar.setProgress(0);
            duration = videoPlayer.getDuration();
            contollerSeekbar.setMax((int) duration);
            progressbar.setMax(contollerSeekbar.getMax());
            currentpositionText.setText("00:00");
            durationText.setText(CommonUtil.generateTime(duration));
        }
    };


    /**
     * Cancels every pending message and posted runnable on the time handler, which stops the
     * position loop.
     */
    public void removeCallback() {
        if (mTimeHandler != null) {
            mTimeHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Clearing pending work before sending the first tick means repeated calls never run two loops
     * at once.
     */
    public void startCallback() {
        if (mTimeHandler != null) {
            mTimeHandler.removeCallbacksAndMessages(null);
            mTimeHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Each tick copies the current position into the seek bar and label, then posts mRunable one
     * second later to send the next tick, until removeCallback clears both. Setting the seek bar's
     * progress calls onProgressChanged with fromUser false, which updates the second bar without
     * seeking.
     */
    private Handler mTimeHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (videoPlayer == null) {
                removeCallback();
            } else {
                int position = videoPlayer.getCurrentPosition();
                contollerSeekbar.setProgress(position);
                currentpositionText.setText(CommonUtil.generateTime(position));
                mTimeHandler.postDelayed(mRunable, 1000);
            }
        }
    };

    private Runnable mRunable = () -> mTimeHandler.sendEmptyMessage(0);


    @Override
    public void onBackPressed() {
        //训练视频退出前需确认
        if (2 == mVideoModel.getType()) {
            showQuitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Playback and the loop are stopped on every exit path, including completion and the quit
        // dialog.
        videoPlayer.stopPlayback();
        removeCallback();
        super.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Leaving the screen pauses playback and shows the controls, so returning shows a paused
        // video.
        pause();
        super.onPause();
    }


    /**
     * One selectable stream: URL, resolution key and display label.
     */
    public static class VideoResolutionVO {

        public String url;
        public String resolution;
        public String remark;

        public VideoResolutionVO(String url, String resolution) {
            this.url = url;
            this.resolution = resolution;
        }

        public VideoResolutionVO(String remark, String url, String resolution) {
            this.remark = remark;
            this.url = url;
            this.resolution = resolution;
        }

        public String getRemark() {
            // Derived from the resolution key rather than the stored remark field.
            return getRemarkByResolution(resolution);
        }

        public static String getRemarkByResolution(String resolution) {
            // Checks 480, then 720, then 1080 as substrings, so a key such as "1080p" maps to the
            // 1080 label; empty or unrecognised keys give an empty string.
            return StringUtils.isEmpty(resolution) ? "" : resolution.contains("480") ? "标清" :
                    resolution.contains("720") ? "高清" : resolution.contains("1080") ? "超清" : "";
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Left and right seek; center and enter only pause here, and every key is still passed to
        // super afterwards.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                fastRewind();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                fastForward();
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (videoPlayer.isPlaying())
                    pause();
                break;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * 快进
     */
    private void fastForward() {
        // Steps 5% of the seek bar max forward, only while the controls are hidden and seeking is
        // enabled. With max 90000 and progress 30000 the target is 34500; a target at or past the
        // end is ignored rather than clamped.
        if (controllerRootLayout.getVisibility() == View.GONE && mVideoModel.isUseFastForward()) {
            int rprogress = (int) (contollerSeekbar.getProgress() + (contollerSeekbar.getMax() * 0.05));
            if (rprogress < contollerSeekbar.getMax()) {
                // Calling onProgressChanged with fromUser true performs the seek; the seek bar's
                // own thumb follows on the next tick.
                onProgressChanged(contollerSeekbar, rprogress, true);
            }
        }
    }

    /**
     * 快退
     */
    private void fastRewind() {
        if (controllerRootLayout.getVisibility() == View.GONE && mVideoModel.isUseFastForward()) {
            // Steps 5% back and clamps at 0; with max 90000 and progress 3000 the target of -1500
            // becomes 0.
            int lprogress = (int) (contollerSeekbar.getProgress() - (contollerSeekbar.getMax() * 0.05));
            if (lprogress < 0) {
                lprogress = 0;
            }
            onProgressChanged(contollerSeekbar, lprogress, true);
            }
    }

    private void showQuitDialog() {
        // Playback is paused directly rather than through pause(), so the loop keeps ticking and
        // the controls stay hidden while the dialog is open.
        videoPlayer.pause();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示").setMessage("当前结束训练，训练数据将无法保存,确定结束吗？");
        // The negative button and cancelling the dialog both resume playback; only the positive
        // button finishes.
        builder.setNegativeButton("继续坚持", (di, i) -> {
            resume();
        });
        builder.setPositiveButton("结束训练", (di, i) -> {
            finish();
        });

        builder.setOnCancelListener(di -> {
            resume();
        });
        builder.create().show();
    }

    /**
     * Stores the model under the VIDEO key that onCreate reads back.
     */
    public static Intent getIntent(Context context, VideoModel videoModel) {
        Intent intent = new Intent(context, VideoViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(VIDEO, videoModel);
        intent.putExtras(bundle);
        return intent;
    }


    /**
     * Notification that the progress level has changed.
     *
     * @param seekBar  The SeekBar whose progress has changed
     * @param progress The current progress level. This will be in the range 0..max where max
     *                 was set by {@link SeekBar#setMax(int)}.
     * @param fromUser True if the progress change was initiated by the user.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The second progress bar mirrors every change; only user-originated changes seek, and
        // they also record the target in the progress field.
        progressbar.setProgress(progress);
        if (fromUser) {
            this.progress = progress;
            videoPlayer.seekTo(progress);
            currentpositionText.setText(CommonUtil.generateTime(this.progress));
        }
    }

    /**
     * Notification that the user has started a touch gesture.
     *
     * @param seekBar The SeekBar in which the touch gesture began
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Notification that the user has finished a touch gesture.
     *
     * @param seekBar The SeekBar in which the touch gesture began
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
