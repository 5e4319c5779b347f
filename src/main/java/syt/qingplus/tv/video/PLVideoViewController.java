/*
 * Wraps a PLVideoView with a cover image, a play button, a seek bar with time marks and a
 * controller bar that hides itself. The host must call setVideoView before anything that touches
 * the player, then setVideoPath and playOrPause or resume. changeScreen needs bindActivity first.
 * Player callbacks feed two Handlers: one shows or hides the bar, debounces seeks and retries
 * after network loss, and the other ticks each second to move the seek bar and count playTimes.
 * The play button's tag holds the play or pause choice that playOrPause and isPlaying read.
 * destroy stops the timers, the sensor listener and the player callbacks.
 */
package syt.qingplus.tv.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.blankj.utilcode.utils.StringUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;

import java.util.ArrayList;
import java.util.List;

import syt.qingplus.tv.R;
import syt.qingplus.tv.utils.CommonUtil;

/**
 * 视频控制器
 *
 * 接口:
 * pause 暂停视频播放
 * resume 恢复视频播放
 * clearAllCompletionListener 清除视频于结束监听
 * removeCompletionListener 删除一个视频结束监听
 * addCompletionListener 添加一个视频结束监听
 * screenChanged 横竖屏切换
 * setVideoView 将PLVideoView绑定到当前View中
 * bindActivity 横竖屏幕切换时需要
 * setVideoRatio 视频比例
 * destroy 销毁操作
 * changeScreen 切换横竖屏
 * setVideoPath 设置视频播放地址
 * getPlayTimes 播放时间
 */
public class PLVideoViewController extends RelativeLayout
        implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    /**
     * These are the what values for mControllerHandler's switch; the tick handler ignores what, so
     * they matter only there.
     */
    private static final int MESSAGE_ID_RECONNECTING = 0x01;
    private static final int MESSAGE_ID_SHOWCONTROLLER = 0x02;
    private static final int MESSAGE_ID_SEEKTOPROGRESS = 0x03;

    /**
     * Counts ticks of the once-a-second timer chain, not the player's own clock; setVideoPath
     * resets it to zero.
     */
    long playTimes; //单位秒
    //横竖屏状态
    private boolean mIsLand = false;
    /**
     * mClick stays true from a changeScreen call until the sensor reports a rotation matching the
     * forced orientation. mClickLand or mClickPort turns false when a click forces that side, and
     * turns true again once the sensor agrees.
     */
    private boolean mClick = false;
    private boolean mClickLand = true;
    private boolean mClickPort = true;
    //整个播放控制UI，用来控制显示与隐藏
    @Bind(R.id.layout_controller)
    RelativeLayout layoutController;
    //播放或者暂停按钮
    @Bind(R.id.play_btn)
    ImageView playBtn;

    @Bind(R.id.text_current_time)
    TextView textCurrentTime;
    @Bind(R.id.text_duration)
    TextView textDuration;

    //视频时长
    long duration;

    @Bind(R.id.root_layout)
    RelativeLayout rootLayout;

    /**
     * Null until setVideoView runs; setVideoPath, pause, resume and screenChanged use it without a
     * null check, so setVideoView must come first.
     */
    PLVideoView mVideoView;
    Activity activity;
    //视频监听Toast
    Toast mToast = null;

    @Bind(R.id.progressbar)
    ProgressBar progressbar;

    @Bind(R.id.seekbar)
    VideoSeekBar seekbar;

    @Bind(R.id.img_view)
    ImageView imgView;

    //视频播放结束
    List<PLMediaPlayer.OnCompletionListener> onCompletionListeners = new ArrayList<>();

    //视频暂停开始位置
    long progress;

    //是否已销毁
    private boolean isDestroy = false;

    //是否播放第一帧
    private boolean isPlayedFirstFrame = false;

    //横竖屏监听
    OrientationEventListener mOrientationListener;


    //视频播放路径
    String mVideoPath;

    /**
     * Height over width for the portrait layout; a value of 0 or less means unset, see
     * getVideoRatio.
     */
    float videoRatio;

    /**
     * Seek-bar marks in seconds from the start; null until setTimeNodes runs, and refreshTimeNodes
     * draws no marks while it is null.
     */
    private List<Integer> timeNodes;

    /**
     * Every constructor ends in init, so the layout and the bound fields exist as soon as the view
     * is built.
     */
    public PLVideoViewController(Context context) {
        super(context);
        init();
    }

    public PLVideoViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PLVideoViewController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    /**
     * 自定义view加载布局
     */
    private void init() {
        // Inflates the layout into this view itself (attach true), so the bound ids are found
        // among this controller's own children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_video_controller,this,true);
        ButterKnife.bind(this,this);
        // An empty tag differs from the tag that resume sets, so the first playOrPause resumes
        // playback.
        playBtn.setTag("");
        setListener();
    }

    /**
     * 设置view点击事件
     */
    private void setListener() {
        // A tap on the root layout reveals the bar. The play button is made focusable so that
        // pause can move focus onto it.
        rootLayout.setOnClickListener(this);
        playBtn.setFocusable(true);
        playBtn.setFocusableInTouchMode(true);
        playBtn.setOnClickListener(this);
        //获得焦点
        playBtn.setFocusable(true);
        playBtn.setFocusableInTouchMode(true);

        //拖动视频
        seekbar.setOnSeekBarChangeListener(this);
    }

    /***
     * 设置拖动时间点
     * @param nodes 视频时间点
     */
    public void setTimeNodes(List<Integer> nodes) {
        // A null list becomes an empty one, so refreshTimeNodes then draws no marks; a non-null
        // list is kept by reference.
        this.timeNodes = nodes == null ? new ArrayList<>() : nodes;
    }

    /***
     * 更改时间节点
     */
    private void refreshTimeNodes() {
        List<Float> values = new ArrayList<>();
        // Marks become fractions of the whole length. With a duration of 120000 ms the divisor is
        // 120.5, so a node of 30 gives about 0.249. Nodes of 0 or below are dropped.
        Float maxVaule = (float) (duration / 1000.0 + 0.5);
        // Returns before touching the seek bar, so any marks set earlier stay in place.
        if (maxVaule == 0 || timeNodes == null) {
            return;
        }
        for (Integer timeNode : timeNodes) {
            Float v = timeNode /maxVaule;
            if (v > 0) {
                values.add(v);
            }
        }
        seekbar.setNodeData(values);
    }

    /**
     * Replaces any earlier listener so that only one reacts to the sensor. A changeScreen choice
     * stands until the device is physically turned to match it. After that, with system
     * auto-rotate on, control returns to the sensor; with it off, the activity is pinned to its
     * current configuration's orientation.
     */
    public void bindActivity(final Activity ac) {
        activity = ac;
        if (mOrientationListener != null) {
            mOrientationListener.disable();
            mOrientationListener = null;
        }
        mOrientationListener = new OrientationEventListener(ac){
            @Override
            public void onOrientationChanged(int orientation) {
                // With a click pending, a portrait reading ends the click only if portrait was the
                // side forced. For example, after changeScreen forces landscape, mIsLand is true
                // and mClickLand is false, so portrait readings are ignored until a landscape
                // reading clears mClick.
                if (isPortraitRotation(orientation)) {
                    if (mClick) {
                        if (!mIsLand || mClickLand) {
                            mClickPort = true;
                            mClick = false;
                            mIsLand = false;
                        }
                    }else {
                        // With no click pending, a portrait reading while marked landscape either
                        // hands control to the sensor (auto-rotate on) or fixes the current
                        // orientation (auto-rotate off). In the second case mIsLand keeps its
                        // value.
                        if (mIsLand) {
                            if (screenIsOpenRotate(ac)) {
                                ac.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                                mIsLand = false;
                                mClick = false;
                            }else {
                                if (ac.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    ac.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                }else {
                                    ac.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                }
                            }
                        }
                    }
                }else if (isLandscapeRotation(orientation)){
                    // Mirrors the portrait branch for readings in the two side ranges.
                    if (mClick){
                        if (mIsLand || mClickPort){
                            mClickLand = true;
                            mClick = false;
                            mIsLand = true;
                        }
                    }else {
                        if (!mIsLand){
                            if (screenIsOpenRotate(ac)){
                                ac.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                                mIsLand = true;
                                mClick = false;
                            }else {
                                if (ac.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                                    ac.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                }else {
                                    ac.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                }
                            }
                        }
                    }
                }
            }
        };
        mOrientationListener.enable();
    }

    /**
     * Relayouts at once, so setVideoView must already have been called.
     */
    public void setVideoRatio(float ratio){
        this.videoRatio = ratio;
        screenChanged();
    }

    /***
     * 获取视频比例，未设置时默认为 9:16
     */
    public float getVideoRatio(){
        // Writes the default back into videoRatio, so a later setVideoRatio(0) also ends up as
        // 0.5625 (9:16).
        return videoRatio > 0 ? videoRatio : (videoRatio = 0.5625f);
    }

    /**
     * The video starts hidden and transparent. It becomes visible through playOrPause or resume,
     * and opaque at its first rendered frame or at a resume with a saved position. The cover image
     * shows in the meantime. destroy clears the four listeners registered below.
     */
    public void setVideoView(PLVideoView videoView){
        mVideoView = videoView;
        mVideoView.setVisibility(View.GONE);
        mVideoView.setAlpha(0);
        mVideoView.setDisplayAspectRatio(2);
        mVideoView.setAVOptions(getVideoAVOptions());
        //缓冲时显示进度条
        mVideoView.setBufferingIndicator(progressbar);

        mVideoView.setOnPreparedListener(mOnPreparedListener);
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.setOnInfoListener(mOnInfoListener);
        screenChanged();
    }



    /**
     * 播放器参数
     */
    private AVOptions getVideoAVOptions() {
        // Fixed option values handed to the player; this controller never changes them after
        // setVideoView.
        AVOptions options = new AVOptions();
        options.setInteger("timeout", 30 * 1000);
        options.setInteger("live-streaming", 0);
        options.setInteger("mediacodec", 2);
        options.setInteger("max-cache-buffer-duration", 4 * 1000 * 1000);
        return options;
    }


    /**
     * 视频播放完毕，监听
     */
    private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer plMediaPlayer) {
            // The end position is saved first. If the device is offline, nothing below this runs:
            // progress keeps that position, and the controller stays paused with its bar shown.
            progress = (int) mVideoView.getCurrentPosition();
            removeCallback();

            pause();

            if (NetworkUtils.isConnected(getContext())) {
                showController(false, 0);
                progressbar.setVisibility(View.GONE);
                progress = 0;
                // Reloads the same path so the video can start over. Because progress was reset,
                // the next resume starts at 0 instead of seeking. Listeners are told only on this
                // online path, in the order they were added.
                mVideoView.setVideoPath(mVideoPath);

                hideVideo();

                //回调
                for (PLMediaPlayer.OnCompletionListener mListener : onCompletionListeners) {
                    mListener.onCompletion(plMediaPlayer);
                }
            }
        }
    };

    /**
     * 播放错误回调
     */
    private PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer plMediaPlayer, int errorCode) {
            // Prefers the player's own position when it is positive; otherwise it keeps the video
            // view's reading.
            progress = (int) mVideoView.getCurrentPosition();
            if (plMediaPlayer != null && plMediaPlayer.getCurrentPosition() > 0) {
                progress = plMediaPlayer.getCurrentPosition();
            }
            LogUtils.e("errorCode", errorCode + " progress:" + progress);
            return true;
        }
    };

    /***
     * 播放准备完成回调
     */
    private PLMediaPlayer.OnPreparedListener mOnPreparedListener = new PLMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(PLMediaPlayer plMediaPlayer, int i) {
            // The seek-bar max and the duration text use the length in milliseconds.
            // refreshTimeNodes must come after the duration assignment, because it divides by
            // duration.
            if(mVideoView != null){
                //开始计时
                startCallback();
                progressbar.setVisibility(GONE);
                seekbar.setProgress(0);
                duration = plMediaPlayer.getDuration();
                seekbar.setMax((int) plMediaPlayer.getDuration());
                refreshTimeNodes();
                textCurrentTime.setText("00:00");
                textDuration.setText(CommonUtil.generateTime(plMediaPlayer.getDuration()));
            }
        }
    };

    /**
     * 播放第一帧回调，显示视频，取消封面
     */
    private PLMediaPlayer.OnInfoListener mOnInfoListener = new PLMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int extra) {
            //3: 开始渲染视频
            if(PLMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what){
                isPlayedFirstFrame = true;
                mVideoView.setAlpha(1);
                imgView.setVisibility(GONE);
            }
            return true;
        }
    };

    /**
     * 拖动SeekBar监听
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Only user moves (b true) or calls from fastForward and fastRewind count here. Each
        // change cancels the pending seek and schedules a new one 200 ms later, so a drag of many
        // steps ends in a single seekTo at the last value, in milliseconds.
        if (b){
            progress = i;
            textCurrentTime.setText(CommonUtil.generateTime(progress));
            mControllerHandler.removeMessages(MESSAGE_ID_SEEKTOPROGRESS);
            //200 毫秒后跳转
            mControllerHandler.sendEmptyMessageDelayed(MESSAGE_ID_SEEKTOPROGRESS, 200L);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // While the finger is down the bar stays shown. On release, the bar hides after 2000 ms
        // unless another show or hide request replaces that message first.
        showController(true, 0);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        showController(false, 2000);
    }

    /**
     * 切换横竖屏场景
     */
    public void changeScreen(){
        // Needs bindActivity first. Marks a click as pending and forces the opposite orientation.
        // The flag pair then makes the orientation listener ignore readings until the device
        // matches; for example, starting from portrait, mClickLand becomes false.
        mClick = true;
        if (!mIsLand){
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mIsLand = true;
            mClickLand = false;
        }else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mIsLand = false;
            mClickPort = false;
        }
    }

    /***
     * 切换横竖屏幕场景
     */
    public void screenChanged(){
        // Landscape fills the parent's height. Portrait sets the height to screen width times the
        // ratio, for example 1080 px × 0.5625 = 607 px. Any other configuration value changes
        // nothing.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            mVideoView.setDisplayAspectRatio(3);
            getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ){
            mVideoView.setDisplayAspectRatio(2);
            getLayoutParams().height = (int) ((ScreenUtils.getScreenWidth(getContext())) * getVideoRatio());
        }
    }
    /**
     * 是竖屏状态
     */
    private boolean isPortraitRotation(int orientation) {
        // Readings of 0 to 45, 315 and up, and 135 to 225 count as portrait, boundaries included.
        // isLandscapeRotation uses strict bounds, so the two tests never overlap. A reading of -1,
        // which the listener reports when the device lies flat, matches neither.
        return (orientation >= 0 && orientation <= 45 || orientation >= 315)
                || (orientation >= 135 && orientation <= 225);
    }

    /***
     * 是横屏状态
     */
    private boolean isLandscapeRotation(int orientation) {
        return (orientation > 45 && orientation < 135) || (orientation > 225 && orientation < 315);
    }

    /**
     * 判断屏幕是否开启横竖屏切换
     */
    public boolean screenIsOpenRotate(Context ac){
        // Stays 0 when the setting is missing, so auto-rotate then counts as off.
        int result = 0;
        try {
            result = Settings.System.getInt(ac.getContentResolver(),Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return result == 1;
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // A tap on the video shows the bar. One second later, and only if the player is playing,
        // it asks for the bar to hide after 2000 ms more; while paused, the bar stays.
        switch (view.getId()){
            case R.id.play_btn:
                playOrPause();
                break;
            case R.id.root_layout:
                showController(true, 0);
                postDelayed(()->{
                    if(mVideoView != null && mVideoView.isPlaying()){
                        showController(false, 2000);
                    }
                },1000);
                break;
        }
    }

    /**
     * A disabled bar also stops fastForward and fastRewind, since both check isEnabled.
     */
    public void seekBarEnable(boolean enable){
        if (enable){
            seekbar.setVisibility(GONE);
            seekbar.setVisibility(VISIBLE);
        }
        seekbar.setEnabled(enable);
    }

    /**
     * 显示背景图
     */
    public void showViewImg(String URL){
        // Does nothing after destroy.
        if (!isDestroy){
            imgView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置视频路径
     */
    public void setVideoPath(String videoPath){
        if (!isDestroy){
            // The playing state is read before the new path loads, so playback can be restarted
            // with resume. The cover shows, and the video stays transparent until its new first
            // frame.
            playTimes = 0;
            progress = 0;
            mVideoPath = videoPath;
            boolean isPlaying = mVideoView.isPlaying();
            mVideoView.setAlpha(0);
            imgView.setVisibility(View.VISIBLE);
            mVideoView.setVideoPath(mVideoPath);
            showController(true,0);
            if (isPlaying){
                resume();
            }
        }
    }

    /**
     * 播放或者暂停
     */
    public void playOrPause(){
        // Needs a path. The tag that resume sets means playing, so the button pauses; any other
        // tag, empty or the one pause sets, resumes.
        if (isDestroy||StringUtils.isEmpty(mVideoPath)){
            return;
        }
        String playTag = playBtn.getTag().toString();
        mVideoView.setVisibility(View.VISIBLE);
        //停止视频
        if ("播放".equals(playTag)){
            pause();
        }else {
            resume();
        }
    }

    /**
     * 隐藏视频，显示图片
     */
    public void hideVideo(){
        // Guards on imgView because the unbind in destroy nulls it; the completion callback also
        // calls this.
        if (imgView!=null){
            imgView.setVisibility(VISIBLE);
            mVideoView.setAlpha(0f);
        }
    }

    /***
     * 暂停视频
     */
    public void pause(){
        // Records the paused state in the tag and icon, and stops the ticker so playTimes and the
        // seek bar freeze. The bar shows and focus moves to the button. progress is left as it is.
        if (isDestroy||mVideoPath==null){
            return;
        }
        progressbar.setVisibility(GONE);
        showController(true,0);
        playBtn.setTag("暂停");
        playBtn.setBackgroundResource(R.drawable.btn_video_play);
        playBtn.requestFocus();
        removeCallback();
        mVideoView.pause();
    }

    /**
     * 恢复播放
     */
    public void resume(){
        if(isDestroy){
            return;
        }
        // Offline, only a path starting with http (which includes https) is refused, with a toast
        // and no state change; other paths play regardless.
        if (!NetworkUtils.isConnected(getContext()) && mVideoPath.startsWith("http")) {
            ToastUtils.showShortToast(getContext(),"网络异常，请检查网络连接");
        } else {
            mVideoView.setVisibility(View.VISIBLE);
            mVideoView.start();
            // A saved position, left by an offline completion, an error or a seek drag, is sought
            // once and then cleared, and the video is revealed at once. With no saved position,
            // the buffering spinner shows until prepare or the ticker hides it.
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
            //隐藏对应View
            showController(false, 0);
            //开始计时
            startCallback();
        }
    }

    /**
     * 快进总时长的5%
     */
    public void fastForward(){
        if (layoutController.getVisibility() == GONE && seekbar.isEnabled()){
            // Steps 5% of the max. With max 200000 and progress 195000, the target 205000 is not
            // below max, so nothing happens. Runs only while the bar is hidden.
            int rprogress = (int) (seekbar.getProgress() + (seekbar.getMax()*0.05));
            if (rprogress < seekbar.getMax()) {
                //自动调用拖动事件刷新
                onProgressChanged(seekbar, rprogress, true);
            }
        }
    }

    /***
     * 快退总时长的5%
     */
    public void fastRewind(){
        if (layoutController.getVisibility() == GONE && seekbar.isEnabled()) {
            // A target below 0 is clamped to 0, so a rewind near the start seeks to the beginning.
            int lprogress =  (int) (seekbar.getProgress() - (seekbar.getMax()*0.05));
            if (lprogress < 0) {
                lprogress = 0;
            }
            //自动调用拖动事件刷新
            onProgressChanged(seekbar, lprogress, true);
        }
    }

    /***
     * 显示或者隐藏播放控制栏
     * @param flag 显示或者隐藏
     * @param delayMillis 多少毫秒执行下面操作
     */
    private void showController(boolean flag, long delayMillis) {
        // Each call replaces any pending show or hide message, so the latest request wins. Even a
        // delay of 0 takes effect later, when the handler's turn comes.
        if (isDestroy) {
            return;
        }
        mControllerHandler.removeMessages(MESSAGE_ID_SHOWCONTROLLER);
        Message message = new Message();
        message.obj = flag;
        message.what = MESSAGE_ID_SHOWCONTROLLER;
        mControllerHandler.sendMessageDelayed(message, delayMillis);
    }

    /**
     * 网络重连
     */
    private void sendReconnectMessage() {
        // While offline, the handler re-posts this every 500 ms. Once connected, it reloads the
        // path and resumes, which seeks to progress if that is positive.
        showToastTips("正在重连...");
        progressbar.setVisibility(View.VISIBLE);
        mControllerHandler.removeMessages(MESSAGE_ID_RECONNECTING);
        mControllerHandler.sendMessageDelayed(mControllerHandler.obtainMessage(MESSAGE_ID_RECONNECTING), 500);
    }

    /**
     * 更新视频操作界面
     */
    private Handler mControllerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_ID_RECONNECTING:
                    //重连
                    if (!NetworkUtils.isConnected(getContext())) {
                        sendReconnectMessage();
                        return;
                    }
                    mVideoView.setVideoPath(mVideoPath);
                    resume();
                    break;
                case MESSAGE_ID_SHOWCONTROLLER:
                    //显示播放界面
                    boolean flag = (boolean) msg.obj;
                    int visibility = layoutController.getVisibility();
                    if (flag) {
                        if (visibility != VISIBLE) {
                            layoutController.setVisibility(VISIBLE);
                        }
                    } else {
                        if (visibility != GONE) {
                            layoutController.setVisibility(GONE);
                        }
                    }
                    break;
                // Fires 200 ms after the last seek-bar change, with progress holding the target in
                // milliseconds. The spinner shows until the ticker sees playback.
                case MESSAGE_ID_SEEKTOPROGRESS:
                    //刚拖动进度条显示中心点动画
                    progressbar.setVisibility(View.VISIBLE);
                    //更新视频
                    mVideoView.seekTo(progress);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 更新播放时间回调
     */
    private Handler mTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With no video view the chain stops instead of scheduling the next tick.
            if (mVideoView == null) {
                removeCallback();
                return;
            }
            int position = (int) mVideoView.getCurrentPosition();
            if (mVideoView.isPlaying()) {
                if (isPlayedFirstFrame){
                    mVideoView.setAlpha(1);
                    imgView.setVisibility(GONE);
                }
                progressbar.setVisibility(GONE);
            }

            seekbar.setProgress(position);
            textCurrentTime.setText(CommonUtil.generateTime(position));
            // Each tick schedules the next through mRunable, so ticks go on until removeCallback
            // clears both the runnable and the messages. playTimes rises once per tick whether or
            // not the player is playing.
            mTimeHandler.postDelayed(mRunable, 1000);

            playTimes++;
        }
    };

    private Runnable mRunable = () -> {
        mTimeHandler.sendEmptyMessage(0);
    };

    /**
     * 取消播放计时器
     */
    public void removeCallback(){
        if(mTimeHandler != null){
            mTimeHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 启动播放计时器
     */
    public void startCallback(){
        // Clears any pending tick first, so repeated starts never run two chains; two chains would
        // double the rate of playTimes.
        if(mTimeHandler != null){
            mTimeHandler.removeCallbacksAndMessages(null);
            mTimeHandler.sendEmptyMessage(0);
        }
    }

    /**
     * 添加完成事件
     */
    public void addCompletionListener(PLMediaPlayer.OnCompletionListener completionListener) {
        // Nulls are ignored. The same listener can be added twice, and it is then called twice.
        if (completionListener != null) {
            onCompletionListeners.add(completionListener);
        }
    }

    /**
     * 移除一个播放结束的监听
     */
    public void removeCompletionListener(PLMediaPlayer.OnCompletionListener completionListener) {
        if (completionListener != null) {
            onCompletionListeners.remove(completionListener);
        }
    }

    /**
     * 移除所有播放结束监听
     */
    public void clearAllCompletionListener() {
        onCompletionListeners.clear();
    }

    /**
     * 展示toast提示
     *
     * @param content 提示内容
     */
    private void showToastTips(final String content) {
        if (StringUtils.isEmpty(content)) {
            return;
        }
        // Cancels the previous toast so that tips do not queue up.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(getContext(), content, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public long getPlayTimes() {
        return playTimes;
    }

    /**
     * 返回当前是否在播放
     */
    public boolean isPlaying() {
        // True when the button tag says playing, even before the player has started, or when the
        // player itself reports playing.
        String playTag = "";
        if (playBtn != null && playBtn.getTag() != null) {
            playTag = playBtn.getTag().toString();
        }
        return playTag.equals("播放") || (mVideoView != null && mVideoView.isPlaying());
    }

    /**
     * VideoActivity 或者视图 不再显示后调用
     */
    public void destroy() {
        // The flag is set first, so pause, resume, playOrPause, setVideoPath and showController
        // return early from now on. unbind comes last; after it, the bound view fields are null.
        isDestroy = true;
        clearAllCompletionListener();
        if(mOrientationListener != null) {
            mOrientationListener.disable();
            mOrientationListener = null;
        }
        if (mVideoView != null) {
            mVideoView.setOnCompletionListener(null);
            mVideoView.setOnPreparedListener(null);
            mVideoView.setOnBufferingUpdateListener(null);
            mVideoView.setOnErrorListener(null);
            mVideoView.setOnInfoListener(null);
        }
        removeCallback();
        if (mControllerHandler != null) {
            mControllerHandler.removeCallbacksAndMessages(null);
        }
        ButterKnife.unbind(this);
    }
}
