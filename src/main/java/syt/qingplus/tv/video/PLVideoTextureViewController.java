/*
 * Wraps a PLVideoView in an on-screen controller with a play/pause button, a seek bar carrying
 * chapter markers, previous and next chapter buttons, a resolution picker and a placeholder image.
 * Callers call setVideoView before anything that touches mVideoView and bindActivity before
 * changeScreen, then load a source with setVideoUrlMap or setVideoPath. Player callbacks, clicks
 * and seek-bar drags all feed two main-thread handlers: mControllerHandler shows or hides the
 * controls and performs debounced seeks, and mTimeHandler ticks once a second to refresh position,
 * buffer and play count. The shared field progress carries a pending seek position in milliseconds
 * that resume consumes and clears.
 */
package syt.qingplus.tv.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.NetworkUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.blankj.utilcode.utils.StringUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import syt.qingplus.tv.R;
import syt.qingplus.tv.utils.CommonUtil;

public class PLVideoTextureViewController extends RelativeLayout implements SeekBar.OnSeekBarChangeListener,
        View.OnClickListener {
    @Bind(R.id.img_view)
    ImageView imgView;
    @Bind(R.id.progressbar)
    ProgressBar progressbar;
    @Bind(R.id.text_current_time)
    TextView textCurrentTime;
    @Bind(R.id.text_duration)
    TextView textDuration;
    @Bind(R.id.seekbar)
    VideoSeekBar seekbar;
    @Bind(R.id.layout_controller)
    RelativeLayout layoutController;
    @Bind(R.id.play_btn)
    ImageView playBtn;
    @Bind(R.id.root_layout)
    RelativeLayout rootLayout;
    @Bind(R.id.btn_last)
    View btnLast;
    @Bind(R.id.btn_next)
    View btnNext;



    @Bind(R.id.resolution_text)
    TextView resolutionText;
    @Bind(R.id.resolution_layout)
    RelativeLayout resolutionLayout;
    @Bind(R.id.resolution_select_layout)
    LinearLayout resolutionSelectLayout;

    @Bind(R.id.layout_seekbar)
    RelativeLayout layoutSeekbar;

    /**
     * Height-to-width ratio for the portrait layout; zero or negative makes getVideoRatio fall
     * back to 9/16.
     */
    float videoRatio;
    String mVideoPath;
    PLVideoView mVideoView;
    Activity activity;


    Toast mToast = null;
    /**
     * Reset to zero by setVideoPath and read through getPlayTimes.
     */
    long playTimes;//播放中每秒累加一次，用于统计视频播放时间
    /**
     * Pending seek target in milliseconds. resume seeks to it when positive and then zeroes it, so
     * storing a position here before resume restores that position.
     */
    long progress;
    /**
     * Clip length in milliseconds taken in onPrepared; refreshTimeNodes uses it to scale the
     * chapter markers.
     */
    long duration;
    private Runnable mRunable;
    /**
     * Chapter start times in whole seconds, sorted ascending by setTimeNodes and multiplied by
     * 1000 wherever they are compared with seek-bar positions.
     */
    private List<Integer> timeNodes;
    private List<VideoViewActivity.VideoResolutionVO> resolutionData = new ArrayList<>();
    /**
     * Extra completion callbacks, run after the controller has reloaded the source at the end of
     * playback.
     */
    List<PLMediaPlayer.OnCompletionListener> onCompletionListeners = new ArrayList<>();

    private final static int MESSAGE_ID_RECONNECTING = 0x01;
    private final static int MESSAGE_ID_SHOWCONTROLLER = 0x02;
    private final static int MESSAGE_ID_SEEKTOPROGRESS = 0x03;
    private final static int MESSAGE_ID_HIDEPROGRESS = 0x04;
    /**
     * Both handlers are created in the instance initializer blocks below. Those blocks run before
     * any constructor body calls init, so the handlers exist as soon as the view is constructed.
     */
    private Handler mControllerHandler;
    private Handler mTimeHandler;
    OrientationEventListener mOrientationListener;
    /**
     * mIsLand tracks the orientation last requested or detected. mClick marks a button-driven
     * switch that is still waiting for the sensor to agree. changeScreen clears mClickLand or
     * mClickPort, and the listener sets it again once the device reaches that orientation.
     */
    private boolean mIsLand = false;
    private boolean mClick = false;    // 点击
    private boolean mClickLand = true;  //点击横屏
    private boolean mClickPort = true;  //点击竖屏
    private boolean isDestroy = false;
    private boolean isPlayedFirstFrame = false;
    /**
     * Ascending integer order, used to sort timeNodes.
     */
    private Comparator<Integer> comparator = (t1, t2) -> t1 > t2 ? 1 : (t1<t2?-1:0);


    private PLMediaPlayer.OnInfoListener mOnInfoListener = new PLMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int extra) {
            // On the first rendered frame the placeholder image is swapped for the now-opaque
            // video. The timer tick checks isPlayedFirstFrame before doing the same.
            if(what==PLMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                isPlayedFirstFrame = true;
                mVideoView.setAlpha(1);
                imgView.setVisibility(GONE);
            }
            return true;
        }
    };

    private PLMediaPlayer.OnPreparedListener mOnPreparedListener = new PLMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(PLMediaPlayer mp, int arg1) {

            // Starts the one-second tick and sizes the seek bar to the duration in milliseconds.
            // The markers can only be scaled once the duration is known, so refreshTimeNodes runs
            // after duration is stored.
            if (mVideoView != null) {
                startCallback();
                progressbar.setVisibility(GONE);
                seekbar.setProgress(0);
                duration = mp.getDuration();
                seekbar.setMax((int) mp.getDuration());
                refreshTimeNodes();
                textCurrentTime.setText("00:00");
                textDuration.setText(CommonUtil.generateTime(mp.getDuration()));
            }
        }
    };

    private PLMediaPlayer.OnCompletionListener mOnCompletionListener = (mp) -> {
        // The position is captured first, then the tick is stopped and playback paused. When
        // online, progress is cleared, the source is reloaded from the start, the added listeners
        // are notified and the controls are hidden. When offline, the captured position stays in
        // progress, so a later resume seeks back to it.
        progress = seekbar.getProgress();
        removeCallback();
        pause();
        if (NetworkUtils.isConnected(getContext())) {
            progressbar.setVisibility(GONE);
            progress = 0;
            mVideoView.setVideoPath(mVideoPath);
            for (PLMediaPlayer.OnCompletionListener onCompletionListener : onCompletionListeners) {
                onCompletionListener.onCompletion(mp);
            }
            showController(false, 0);
        }
    };

    private PLMediaPlayer.OnErrorListener mOnErrorListener = (mp, errorCode) -> {
        // Only records the current seek-bar position and logs the code, then returns true.
        progress = seekbar.getProgress();
        LogUtils.e("errorCode",errorCode+" progress:"+progress);
        return true;
    };

    public PLVideoTextureViewController(Context context) {
        super(context);
        init();
    }

    public PLVideoTextureViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PLVideoTextureViewController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflates the layout into this view and binds the fields before setListener uses them.
        // The empty play-button tag makes the first playOrPause call resume.
        LayoutInflater.from(getContext()).inflate(R.layout.view_video_controller, this, true);
        ButterKnife.bind(this,this);
        playBtn.setTag("");
        setListener();
    }

    private void setListener() {
        rootLayout.setOnClickListener(this);
        playBtn.setOnClickListener(this);
        seekbar.setOnSeekBarChangeListener(this);
        btnLast.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        resolutionText.setOnClickListener(this);

        btnLast.setFocusable(true);
        btnNext.setFocusableInTouchMode(true);
        btnLast.setFocusable(true);
        btnNext.setFocusableInTouchMode(true);
        playBtn.setFocusable(true);
        playBtn.setFocusableInTouchMode(true);
    }

    /**
     * Sorts the caller's list in place. A null or empty list hides both chapter buttons; otherwise
     * they appear when refreshTimeNodes runs after prepare.
     */
    public void setTimeNodes(List<Integer> timeNodes) {
        this.timeNodes = timeNodes;
        if (!CommonUtil.isListEmpty(this.timeNodes)) {
            Collections.sort(this.timeNodes, comparator);
        } else {
            btnLast.setVisibility(GONE);
            btnNext.setVisibility(GONE);
        }
    }

    /**
     * Seeks to the first chapter strictly after the current position: with nodes 10, 30 and 60 s
     * at 35000 ms it jumps to 60000. Past the last node nothing happens. The jump goes through
     * onProgressChanged as a user change, so it is debounced like a drag.
     */
    private void nextSport() {
        if (timeNodes != null) {
            progress = seekbar.getProgress();
            int currentTime = (int) progress;
            for (int i = 0, size = timeNodes.size(); i < size; i++) {
                int timeNode = timeNodes.get(i) * 1000;
                if (timeNode > currentTime) {
                    onProgressChanged(seekbar, timeNode, true);
                    return;
                }
            }
        }
    }

    /**
     * Scans from the last node down for the latest one before the current position, then seeks to
     * the node preceding that one, or to 0 if it was the first. With nodes 10, 30 and 60 s at
     * 35000 ms it finds 30 s at index 1 and seeks to 10000 ms. At 5000 ms no node is earlier, so
     * nothing happens.
     */
    private void lastSport() {
        if (timeNodes != null) {
            progress = seekbar.getProgress();
            int currentTime = (int) progress;
            int maxIndex = timeNodes.size() - 1;
            for (int i = maxIndex; i >= 0; i--) {
                int timeNode = timeNodes.get(i) * 1000;
                if (timeNode < currentTime) {
                    int lastIndex = i - 1;
                    int targetNode = lastIndex < 0 ? 0 : timeNodes.get(lastIndex);
                    onProgressChanged(seekbar, targetNode * 1000, true);
                    return;

                }
            }
        }
    }

    /**
     * Turns each node into a fraction of the clip for the seek bar's markers. Duration becomes
     * seconds plus 0.5, so a 120000 ms clip gives 120.5 and a 60 s node maps to about 0.498. Nodes
     * at or below zero are left out, and the chapter buttons are shown only when the node list is
     * non-empty.
     */
    private void refreshTimeNodes() {
        List<Float> values = new ArrayList<>();
        Float maxVaule = (float) ((duration) / 1000.0 + 0.5);
        if (maxVaule != 0 && !CommonUtil.isListEmpty(timeNodes)) {
            for (Integer timeNode : timeNodes) {
                Float v = timeNode / maxVaule;
                if (v > 0) {
                    values.add(v);
                }
            }

            seekbar.setNodeData(values);
            btnLast.setVisibility(VISIBLE);
            btnNext.setVisibility(VISIBLE);
        }
    }

    /**
     * Disables any earlier listener so only one sensor listener stays active, and keeps the
     * activity because changeScreen needs it to request an orientation.
     */
    public void bindActivity(final Activity activity) {
        this.activity = activity;
        if (mOrientationListener != null) {
            mOrientationListener.disable();
            mOrientationListener = null;
        }
        mOrientationListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int roration) {
                if (isPortraitRotation(roration)) {  // 竖屏状态
                    // After a button-driven switch, the sensor reaching portrait completes it:
                    // mClick is cleared and mClickPort is restored.
                    if (mClick) {
                        // false true 为点击竖屏尚未翻转完成    true true 为点击横屏尚未翻转完成
                        if (!mIsLand || mClickLand) {
                            mClickPort = true;
                            mClick = false;
                            mIsLand = false;
                        }
                    } else if (mIsLand) {
                        // Here the sensor disagrees with mIsLand. With auto-rotate off, the
                        // activity is pinned to its current configuration. With auto-rotate on,
                        // control returns to the sensor and mIsLand follows the device.
                        if (!screenIsOpenRotate(activity)) {  // 判断横竖屏切换是否打开
                            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 强制设置回横屏状态
                            } else {
                                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            }
                        } else {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                            mIsLand = false;
                            mClick = false;
                        }
                    }
                } else if (isLandscapeRotation(roration)) {   // 横屏状态
                    // Mirrors the portrait branch for landscape readings.
                    if (mClick) {
                        if (mIsLand || mClickPort) {
                            mClickLand = true;// 点击横屏尚未翻转完成
                            mClick = false;
                            mIsLand = true;
                        }
                    } else if (!mIsLand) {
                        if (!screenIsOpenRotate(activity)) {  // 判断横竖屏切换是否打开
                            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 强制设置回横屏状态
                            } else {
                                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            }
                        } else {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                            mIsLand = true;
                            mClick = false;
                        }
                    }
                }
            }
        };
        mOrientationListener.enable();
    }

    /**
     * Stores the ratio and reapplies the height, so mVideoView must already be set.
     */
    public void setVideoRatio(float videoRatio) {
        this.videoRatio = videoRatio;
        screenChanged();
    }

    public float getVideoRatio() {
        if (videoRatio > 0) {
            return videoRatio;
        } else {
            // The default 9/16 gives a 16:9 box: at a screen width of 1080 px the portrait height
            // is 607 px.
            videoRatio = 9 / 16F;
            return videoRatio;
        }
    }

    /**
     * Must run before the playback methods. It hides the video and keeps it transparent until the
     * first frame, routes buffering state to progressbar and installs the four listeners held by
     * this controller.
     */
    public void setVideoView(PLVideoView videoView) {
        this.mVideoView = videoView;
        mVideoView.setVisibility(GONE);
        mVideoView.setAlpha(0);
        mVideoView.setDisplayAspectRatio(PLVideoView.ASPECT_RATIO_PAVED_PARENT);
        mVideoView.setAVOptions(getVideoAVOptions());
        mVideoView.setBufferingIndicator(progressbar);
        mVideoView.setOnPreparedListener(mOnPreparedListener);
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.setOnInfoListener(mOnInfoListener);
        screenChanged();
    }

    private AVOptions getVideoAVOptions() {
        AVOptions options = new AVOptions();
        options.setInteger("timeout", 30 * 1000);

        options.setInteger("live-streaming", 0);

        options.setInteger("mediacodec", 2);

        options.setInteger("max-cache-buffer-duration", 4000 * 1000);
        return options;
    }

    @Override
    public void onProgressChanged(SeekBar arg0, int p, boolean fromUser) {
        // Only changes passed with fromUser true schedule a seek; drags, fast-forward, rewind and
        // chapter jumps all pass true. The target is stored in progress, the time label is
        // updated, and any pending seek message is replaced, so a drag seeks once, 200 ms after it
        // stops. Secondary progress is the buffered share of the duration: 40 percent of 200000 ms
        // gives 80000.
        if (fromUser) {
            mControllerHandler.removeMessages(MESSAGE_ID_HIDEPROGRESS);
            layoutSeekbar.setVisibility(VISIBLE);
            progress = p;
            seekbar.setSecondaryProgress((int) (mVideoView.getBufferPercentage() * 0.01 * mVideoView.getDuration()));
            textCurrentTime.setText(CommonUtil.generateTime(progress));
            mControllerHandler.removeMessages(MESSAGE_ID_SEEKTOPROGRESS);
            mControllerHandler.sendEmptyMessageDelayed(MESSAGE_ID_SEEKTOPROGRESS, 200);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar arg0) {
        // The controls stay shown while dragging and hide 2 s after release.
        showController(true, 0);
    }

    @Override
    public void onStopTrackingTouch(SeekBar arg0) {
        showController(false, 2000);
    }

    /**
     * Requests the opposite orientation and sets mClick, so the sensor listener treats the next
     * matching reading as completion rather than a mismatch. Needs bindActivity first.
     */
    public void changeScreen() {
        mClick = true;
        if (!mIsLand) { // 竖屏
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 横屏
            mIsLand = true;
            mClickLand = false;
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
            mIsLand = false;
            mClickPort = false;
        }
    }

    public void screenChanged() {
        // Landscape fills the parent; portrait sets this view's height to the screen width times
        // getVideoRatio.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            mVideoView.setDisplayAspectRatio(PLVideoView.ASPECT_RATIO_PAVED_PARENT);
            getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            mVideoView.setDisplayAspectRatio(PLVideoView.ASPECT_RATIO_16_9);
            getLayoutParams().height = (int) (ScreenUtils.getScreenWidth(getContext()) * getVideoRatio());
        }
        resetNextAndLastViewParam();
    }

    private void resetNextAndLastViewParam() {
        // Chapter-button margin: screen width less 60 dp, halved, less 45 dp, halved again. At
        // 1080 px and density 3, (1080 - 180) / 2 = 450, minus 135 is 315, which halves to 157 in
        // integer math. The result is written into the buttons' existing layout params.
        int marign = ScreenUtils.getScreenWidth(getContext())-SizeUtils.dp2px(getContext(),60);
        marign = marign/2-SizeUtils.dp2px(getContext(),45);
        marign = marign/2;
        RelativeLayout.LayoutParams nextParam = (RelativeLayout.LayoutParams) btnNext.getLayoutParams();
        nextParam.leftMargin = marign;
        RelativeLayout.LayoutParams lastParam = (RelativeLayout.LayoutParams) btnLast.getLayoutParams();
        lastParam.rightMargin = marign;
    }

    private boolean isPortraitRotation(int roration) {
        // Angles within 45 degrees of 0 or 180 count as portrait, and isLandscapeRotation covers
        // the rest of 0 to 359. A reading of -1, reported when the device lies flat, matches
        // neither range and is ignored.
        return (roration >= 0 && roration <= 45) || roration >= 315 || (roration >= 135 && roration <= 225);
    }

    private boolean isLandscapeRotation(int roration) {
        return (roration > 45 && roration < 135) || (roration > 225 && roration < 315);
    }

    public boolean screenIsOpenRotate(Context context) {
        boolean isOpen = true;
        try {
            // Reads the system auto-rotate switch: 1 means on, and a missing setting is treated as
            // off.
            int is_open = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            isOpen = is_open == 1;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            isOpen = false;
        }
        return isOpen;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resolution_text:
                showResolutionSelectView();
                break;
            case R.id.play_btn:
                playOrPause();
                break;
            // A tap shows the controls at once. A second later it schedules a hide 2 s out, but
            // only if the video is playing, so a paused player keeps its controls visible.
            case R.id.root_layout:
                showController(true, 0);
                postDelayed(() -> {
                    if(mVideoView!=null&&mVideoView.isPlaying()) {
                        showController(false, 2000);
                    }
                },1000);
                break;
            case R.id.btn_last:
                lastSport();
                break;
            case R.id.btn_next:
                nextSport();
                break;
            default:
                break;
        }
    }

    public void seekBarEnable(boolean enabled) {
        if(enabled) {
            seekbar.setVisibility(GONE);
            seekbar.setVisibility(VISIBLE);
        }
        seekbar.setEnabled(enabled);
    }

    public void showViewImg(String imgUrl) {
        if(!isDestroy) {
            imgView.setVisibility(VISIBLE);
        }
    }



    /**
     * Each key is lower-cased with every 'p' removed, so '720P' becomes '720', and it must then
     * parse as an integer or the sort throws NumberFormatException. An empty default takes the
     * first entry's URL, and the label of the entry matching the default is shown. Entries are
     * appended to resolutionData, sorted ascending, and the path is loaded even when the map is
     * empty.
     */
    public void setVideoUrlMap(String defaultVideoUrl, Map<String, String> urlMap) {
        if(urlMap!=null&&urlMap.size()>0) {
            for (Map.Entry<String, String> urlEntry : urlMap.entrySet()) {
                String url = urlEntry.getValue();
                String key = urlEntry.getKey().toLowerCase().replace("p", "");
                VideoViewActivity.VideoResolutionVO vo = new VideoViewActivity.VideoResolutionVO(url,key);
                resolutionData.add(vo);
                if(StringUtils.isEmpty(defaultVideoUrl)) {
                    defaultVideoUrl = url;
                }
                if(url.equals(defaultVideoUrl)) {
                    resolutionText.setText(vo.getRemark());
                }
            }
            Collections.sort(resolutionData, resolutionDataComparator);
            resolutionLayout.setVisibility(VISIBLE);
        } else {
            resolutionLayout.setVisibility(GONE);
        }

        setVideoPath(defaultVideoUrl);
    }

    /**
     * The option list is built on first use and only toggled after that.
     */
    private void showResolutionSelectView() {
        if(!CommonUtil.isListEmpty(resolutionData)) {
            int childCount = resolutionSelectLayout.getChildCount();
            if(childCount>0) {
                if (resolutionSelectLayout.getVisibility()==VISIBLE){
                    resolutionSelectLayout.setVisibility(GONE);
                } else {
                    resolutionSelectLayout.setVisibility(VISIBLE);
                }
            } else {
                createResolutionSelectView();
                resolutionSelectLayout.setVisibility(VISIBLE);
            }
        }
    }

    private Comparator<VideoViewActivity.VideoResolutionVO> resolutionDataComparator = (t1,t2) ->{
        int t1W = Integer.valueOf(t1.resolution);
        int t2W = Integer.valueOf(t2.resolution);
        return  t1W > t2W ? 1 : (t1W<t2W?-1:0);
    };

    /**
     * Creates one TextView per resolution, with its list index as view id and the entry as tag.
     * All rows share one layout-params object: 36 dp tall with a 22 dp top margin.
     */
    private void createResolutionSelectView() {
        resolutionSelectLayout.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(getContext(),36));
        layoutParams.topMargin = SizeUtils.dp2px(getContext(),22);
        for (int i=0;i<resolutionData.size();i++) {
            VideoViewActivity.VideoResolutionVO videoResolutionVO = resolutionData.get(i);
            TextView textview = new TextView(getContext());
            textview.setId(i);
            textview.setGravity(Gravity.CENTER);
            textview.setTextSize(16);
            textview.setLayoutParams(layoutParams);
            textview.setBackgroundResource(R.drawable.bg_resolution_text);
            resolutionSelectLayout.addView(textview);
            textview.setTag(videoResolutionVO);
            textview.setText(videoResolutionVO.getRemark());
            textview.setOnClickListener(view ->
                    checkResolution(videoResolutionVO)
            );
            textview.setTextColor(Color.WHITE);
            textview.setFocusable(true);
            textview.setFocusableInTouchMode(true);
        }
    }

    private void checkResolution(VideoViewActivity.VideoResolutionVO videoResolution) {
        // The current position is kept in progress before the source switch, so resume seeks the
        // new stream to the same point.
        progress = mVideoView.getCurrentPosition();
        mVideoPath = videoResolution.url;
        resolutionText.setText(videoResolution.getRemark());
        resolutionSelectLayout.setVisibility(GONE);
        mVideoView.setVideoPath(mVideoPath);
        showController(false,0);
        resume();
    }

    /**
     * Loading a path clears progress and playTimes, shows the placeholder over the transparent
     * video and hides the chapter buttons until prepare shows them again. The playing state is
     * read before the source changes, and resume runs only if the old source was playing.
     */
    public void setVideoPath(String mVideoPath) {
        if(!isDestroy) {
            playTimes = 0;
            progress = 0;
            this.mVideoPath = mVideoPath;
            boolean isPlaying = mVideoView.isPlaying();
            mVideoView.setAlpha(0);
            imgView.setVisibility(VISIBLE);
            btnLast.setVisibility(GONE);
            btnNext.setVisibility(GONE);
            mVideoView.setVideoPath(mVideoPath);
            isPlayedFirstFrame =false;
            showController(true, 0);
            if(isPlaying) {
                resume();
            }
        }
    }


    /**
     * The button tag holds the state: resume sets the value meaning playing and pause sets the
     * other. A press pauses when the tag reads as playing and resumes otherwise, which includes
     * the initial empty tag.
     */
    public void playOrPause() {
        if(!isDestroy && !StringUtils.isEmpty(mVideoPath) ) {
            String text = playBtn.getTag().toString();
            mVideoView.setVisibility(VISIBLE);
            if ("播放".equals(text)) {
                pause();
            } else {
                resume();
            }
        }
    }

    public void hideVideo() {
        if(imgView!=null) {
            imgView.setVisibility(VISIBLE);
            mVideoView.setAlpha(0);
        }
    }

    /**
     * Stops the tick before pausing the player, then shows the controls and moves focus to the
     * play button.
     */
    public void pause() {
        if (!isDestroy && mVideoPath != null) {
            progressbar.setVisibility(GONE);
            showController(true, 0);
            playBtn.setTag("暂停");
            playBtn.setBackgroundResource(R.drawable.btn_video_play);
            playBtn.requestFocus();
            removeCallback();
            mVideoView.pause();
        }
    }

    public void resume() {
        if(!isDestroy) {
            // Offline with an http source, this only shows a toast; other paths play either way. A
            // positive progress is sought to and shown at once; otherwise the spinner stays until
            // a tick or the first frame hides it.
            if (!NetworkUtils.isConnected(getContext()) && mVideoPath.startsWith("http")) {
                ToastUtils.showShortToast(getContext(),"网络异常，请检查网络连接");
            } else {
                mVideoView.setVisibility(VISIBLE);
                mVideoView.start();
                if (progress > 0) {
                    mVideoView.seekTo(progress);
                    progress = 0;
                    mVideoView.setAlpha(1);
                    imgView.setVisibility(GONE);
                } else {
                    progressbar.setVisibility(VISIBLE);
                }
                playBtn.setTag("播放");
                playBtn.setBackgroundResource(R.drawable.btn_video_stop);
                showController(false, 0);
                startCallback();
            }
        }
    }

    /**
     * Only the latest request wins: earlier pending show or hide messages are dropped, and the
     * flag travels in msg.obj as a Boolean.
     */
    private void showController(boolean show, long delay) {
        if(!isDestroy) {
            mControllerHandler.removeMessages(MESSAGE_ID_SHOWCONTROLLER);
            Message message = new Message();
            message.obj = show;
            message.what = MESSAGE_ID_SHOWCONTROLLER;
            mControllerHandler.sendMessageDelayed(message, delay);
        }
    }

    /**
     * Shows a toast and retries every 500 ms through MESSAGE_ID_RECONNECTING until the network
     * returns, then reloads the path and resumes.
     */
    private void sendReconnectMessage() {
        showToastTips("正在重连...");
        progressbar.setVisibility(VISIBLE);
        mControllerHandler.removeMessages(MESSAGE_ID_RECONNECTING);
        mControllerHandler.sendMessageDelayed(
                mControllerHandler.obtainMessage(MESSAGE_ID_RECONNECTING),
                500
        );
    }

    {
        // The no-argument Handler uses the looper of the thread that constructs the view.
        mControllerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MESSAGE_ID_RECONNECTING:
                        if (!NetworkUtils.isConnected(getContext())) {
                            sendReconnectMessage();
                            break;
                        }
                        mVideoView.setVideoPath(mVideoPath);
                        resume();
                        break;
                    case MESSAGE_ID_SHOWCONTROLLER:
                        boolean show = (boolean) msg.obj;
                        int visibility = layoutController.getVisibility();
                        if (show) {
                            // Showing the controls also cancels any pending hide of the seek-bar
                            // row.
                            if (visibility != VISIBLE) {
                                layoutController.setVisibility(VISIBLE);
                                layoutSeekbar.setVisibility(VISIBLE);
                                mControllerHandler.removeMessages(MESSAGE_ID_HIDEPROGRESS);
                            }
                        } else {
                            if (visibility != GONE) {
                                layoutController.setVisibility(GONE);
                                layoutSeekbar.setVisibility(GONE);
                            }
                        }
                        break;
                    case MESSAGE_ID_SEEKTOPROGRESS:
                        // The seek happens here, once per debounced drag. progress is zeroed
                        // before resume so resume does not seek a second time, and the seek-bar
                        // row hides 3 s later.
                        progressbar.setVisibility(VISIBLE);
                        mVideoView.seekTo(progress);
                        seekbar.setProgress((int) progress);
                        seekbar.setSecondaryProgress((int) (mVideoView.getBufferPercentage() * 0.01 * mVideoView.getDuration()));

                        progress = 0;
                        resume();
                        Message message = new Message();
                        message.what = MESSAGE_ID_HIDEPROGRESS;
                        mControllerHandler.sendMessageDelayed(message, 3000);
                        break;
                    case MESSAGE_ID_HIDEPROGRESS:
                        layoutSeekbar.setVisibility(GONE);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    {
        mTimeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Each tick refreshes position, buffer and time label, then posts mRunable one
                // second later, which sends the next tick. playTimes rises once per tick for as
                // long as this chain runs, and removeCallback breaks the chain.
                if (mVideoView == null) {
                    removeCallback();
                } else {
                    int position = (int) mVideoView.getCurrentPosition();
                    if (mVideoView.isPlaying()) {
                        if(isPlayedFirstFrame) {
                            mVideoView.setAlpha(1);
                            imgView.setVisibility(GONE);
                        }
                        progressbar.setVisibility(GONE);
                    }
                    seekbar.setProgress(position);
                    seekbar.setSecondaryProgress((int) (mVideoView.getBufferPercentage() * 0.01 * mVideoView.getDuration()));

                    textCurrentTime.setText(CommonUtil.generateTime(position));
                    mTimeHandler.postDelayed(mRunable, 1000);
                    playTimes++;
                }
            }
        };
    }

    {
        mRunable = () -> mTimeHandler.sendEmptyMessage(0);
    }

    public void removeCallback() {
        if (mTimeHandler != null) {
            mTimeHandler.removeCallbacksAndMessages(null);
        }
    }

    public void startCallback() {
        if (mTimeHandler != null) {
            // Clears any queued tick first, so repeated calls leave only one chain running.
            mTimeHandler.removeCallbacksAndMessages(null);
            mTimeHandler.sendEmptyMessage(0);
        }
    }

    public void addCompletionListener(PLMediaPlayer.OnCompletionListener onCompletionListener) {
        if (onCompletionListener != null) {
            onCompletionListeners.add(onCompletionListener);
        }
    }

    public void removeCompletionListener(PLMediaPlayer.OnCompletionListener onCompletionListener) {
        if (onCompletionListener != null) {
            onCompletionListeners.remove(onCompletionListener);
        }
    }

    public void clearAllCompletionListener() {
        onCompletionListeners.clear();
    }

    private void showToastTips(final String tips) {
        if (!StringUtils.isEmpty(tips)) {
            if (mToast != null) {
                mToast.cancel();
            }
            mToast = Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

    public long getPlayTimes() {
        return playTimes;
    }

    public boolean isPlaying(){
        String text = "";
        if(playBtn!=null&&playBtn.getTag()!=null) {
            text = playBtn.getTag().toString();
        }
        // True when the tag says playing even though the player has not started yet, or when the
        // player itself reports playing.
        return text.equals("播放")||(mVideoView!=null&&mVideoView.isPlaying());
    }

    public void fastForward() {
        // Steps 5 percent of the seek bar's max, and only while the controls are hidden and
        // seeking is enabled; at a max of 200000 ms the step is 10000. A forward step that would
        // reach or pass the end is dropped, while fastRewind clamps to 0.
        if (layoutController.getVisibility() == GONE && seekbar.isEnabled()) {
            int rprogress = (int) (seekbar.getProgress() + seekbar.getMax() * 0.05);
            if (rprogress < seekbar.getMax()) {
                onProgressChanged(seekbar, rprogress, true);
            }
        }
    }

    public void fastRewind() {
        if (layoutController.getVisibility() == GONE && seekbar.isEnabled()) {
            int lprogress = (int) (seekbar.getProgress() - seekbar.getMax() * 0.05);
            if (lprogress < 0) {
                lprogress = 0;
            }
            onProgressChanged(seekbar, lprogress, true);
        }
    }

    public void destroy() {
        // isDestroy is set first so the guarded methods stop acting. Listeners, the orientation
        // sensor and both handlers' queues are cleared before unbind nulls the bound views.
        isDestroy = true;
        clearAllCompletionListener();
        if (mOrientationListener != null) {
            mOrientationListener.disable();
            mOrientationListener = null;
        }
        if(mVideoView!=null) {
            mVideoView.setOnCompletionListener(null);
            mVideoView.setOnPreparedListener(null);
            mVideoView.setOnBufferingUpdateListener(null);
            mVideoView.setOnErrorListener(null);
            mVideoView.setOnInfoListener(null);
        }

        removeCallback();
        if(mControllerHandler!=null) {
            mControllerHandler.removeCallbacksAndMessages(null);
        }
        ButterKnife.unbind(this);

    }
}
