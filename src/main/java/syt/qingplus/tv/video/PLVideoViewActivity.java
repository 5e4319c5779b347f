/*
 * Full-screen TV player for one training video: it reads a VideoModel from the launching Intent,
 * wires the PLVideoView into PLVideoTextureViewController and starts playback. When playback
 * completes, finishSport either closes on-demand videos or computes duration, start time and
 * calories. It then uploads the record, or asks a guest to log in first. One SportFinishView is
 * reused for the guest, retry and success dialogs, and login returns through onActivityResult to
 * run finishSport again. Remote keys drive pause and seeking, and Back opens a quit prompt unless
 * the video is on-demand.
 */
package syt.qingplus.tv.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.utils.StringUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;
import com.umeng.analytics.MobclickAgent;

import syt.qingplus.tv.R;
import syt.qingplus.tv.api.NaturalHttpResponseHandler;
import syt.qingplus.tv.api.Result;
import syt.qingplus.tv.api.TVApi;
import syt.qingplus.tv.api.ValidationHttpResponseHandler;
import syt.qingplus.tv.auth.LoginActivity;
import syt.qingplus.tv.auth.model.UserModel;
import syt.qingplus.tv.base.BaseActivity;
import syt.qingplus.tv.base.rxbus.RxBus;
import syt.qingplus.tv.main.AppContext;
import syt.qingplus.tv.utils.DoubleUtil;
import syt.qingplus.tv.utils.EventStatisticsUtil;
import syt.qingplus.tv.widget.AmountReceiveView;
import syt.qingplus.tv.widget.CommonTipView;
import syt.qingplus.tv.widget.SportFinishView;

public class PLVideoViewActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.video_view)
    PLVideoView videoView;

    @Bind(R.id.video_controller)
    PLVideoTextureViewController videoController;

    /**
     * Read once in onCreate; the start-time request and player setup run only when it is present.
     */
    private VideoModel mVideoModel;
    public static final String VIDEO = "Video";
    /**
     * Static so it outlives this activity; set to true after a successful upload to signal that
     * plan data changed.
     */
    public static boolean refreshPlan = false;

    /**
     * Cached play time, filled by the first getSportTime call that gets a non-zero value.
     */
    private long sportTime;
    /**
     * Server-provided start time; it stays null until the async request returns, and finishSport
     * uses the current time if it is still empty.
     */
    private String startTime;
    private SportFinishView sportFinishView;
    private CommonTipView quitTipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for the whole playback, which may run without any key press.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_plvideoview);
        ButterKnife.bind(this);
        // The key matches the one that the static getIntent uses when it builds the launch Intent.
        mVideoModel = getIntent().getExtras().getParcelable(VIDEO);
        if (null != mVideoModel) {
            getChallengeStartTime(); //获取训练的开始时间
            initVideoView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        // The controller is paused before super.onPause, so video stops whenever the activity
        // leaves the foreground, including while the login screen is open.
        if (videoController != null) {
            videoController.hideVideo();
            videoController.pause();
        }
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            // Playback is stopped and the controller destroyed before ButterKnife.unbind sets both
            // fields to null.
            videoView.stopPlayback();
        }
        if (videoController != null) {
            videoController.destroy();
        }
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    private void initVideoView() {
        // Setup order: the controller gets the activity and the video view first, then the time
        // nodes, the completion listener, seek permission and the URL map, and resume runs last to
        // start playback with all of them in place.
        videoController.bindActivity(this);
        videoController.setVideoView(this.videoView);
        videoController.setTimeNodes(mVideoModel.getTimeNodes());
        videoController.addCompletionListener(new PLMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(PLMediaPlayer plMediaPlayer) {
                //类型3的视频播放结束后不结算训练
                if (3 != mVideoModel.getType()) {
                    finishSport();
                }
            }
        });
        videoController.seekBarEnable(mVideoModel.isUseFastForward());

        videoController.setVideoUrlMap(mVideoModel.getVideoPath(), mVideoModel.getVideoUrlMap());
        videoController.resume();
    }

    /**
     * 获取训练的开始时间
     */
    private void getChallengeStartTime() {
        //类型3的视频不需要获取开始时间
        if (3 != mVideoModel.getType()) {
            // Asynchronous: startTime is filled only if the request succeeds, and a failure leaves
            // it null for finishSport's fallback.
            TVApi.getChallengeStartTime(new NaturalHttpResponseHandler() {
                @Override
                public void onComplete(Result result) {
                    super.onComplete(result);
                    if (result.OK()) {
                        // The response data is a JSON object, and only its startTime string is
                        // kept.
                        JSONObject dattaJson = JSON.parseObject(result.getData());
                        startTime = dattaJson.getString("startTime");
                    }
                }

                @Override
                public void onFailure(int statusCode, String errorMessage, String responseString) {
                    super.onFailure(statusCode, errorMessage, responseString);
                }

            });
        }
    }

    private void finishSport() {
        if (VideoStatus.STTAUS_VIEW == mVideoModel.getStatus()) {// 点播状态直接结束
            finish();

        } else {
            // Play time is divided by 60 and truncated, so 150 gives 2.5 and is stored as 2; the
            // calorie calls below use the raw value instead.
            mVideoModel.setTime((int) (getSportTime() / 60.0));
            mVideoModel.setStartTime(StringUtils.isEmpty(startTime) ? TimeUtils.getCurTimeString() : startTime);
            UserModel userModel = AppContext.getInstance().getCurrentUser();
            // With no logged-in user, a fixed profile of age 22, weight 50, height 160 and sex 女
            // feeds the calorie formulas, so a guest still sees a figure.
            if (userModel == null) {
                userModel = new UserModel();
                userModel.setAge(22);
                userModel.setCurrentWeight(50);
                userModel.setHeight(160);
                userModel.setSex("女");
            }
            // Type 2 videos use the M7 formula from weight and play time; every other type uses
            // the free-training formula from BMI and sex.
            if (mVideoModel.getType() == 2) {
                double kcal = mVideoModel.getM7SportCalorie(userModel.getCurrentWeight(), (int) getSportTime());
                mVideoModel.setKcal(kcal);// m7视频训练所消耗的能量
            } else {
                double kcal = mVideoModel.getFreeSportCalorie((int) getSportTime(), userModel.getBmi(), userModel.getSex());
                mVideoModel.setKcal(kcal);// 自由训练所消耗的能量
            }

            // A guest gets the calorie dialog whose button opens login; after a successful login,
            // onActivityResult calls finishSport again, which recomputes calories for the
            // now-current user and uploads them.
            if (AppContext.getInstance().isLogin()) {
                submitSportData();
            } else {
                showUnLoginSportFinishDialog();
            }
        }
    }

    /**
     * 播放时长
     */
    private long getSportTime() {
        // Zero means not yet read, so the value is fetched from the controller once and reused; if
        // the controller reports 0, it is asked again on the next call.
        if (sportTime == 0) {
            sportTime = videoController.getPlayTimes();
        }
        return sportTime;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Both buttons belong to the quit dialog, which registers this activity as their
            // listener; continue dismisses it and resumes playback, while quit closes the screen
            // without uploading anything.
            case R.id.text_confirm://继续训练
                if (quitTipDialog != null) {
                    quitTipDialog.dismiss();
                }
                videoController.resume();
                break;
            case R.id.text_cancle://退出训练
                if (quitTipDialog != null) {
                    quitTipDialog.dismiss();
                }
                finish();
                break;
        }
    }

    /**
     * 游客提交数据
     */
    private void showUnLoginSportFinishDialog() {
        if (sportFinishView == null) {
            // The same SportFinishView instance serves all three finish dialogs, so each call
            // resets every text and the confirm listener before showing it.
            sportFinishView = new SportFinishView(this);
        }
        //将消耗的热量文本用大字体显示
        String string = "消耗 <big>" + mVideoModel.getKcal() + "</big> 千卡";
        Spanned sp = Html.fromHtml(string);
        sportFinishView.kcal(sp)
                .sportName(mVideoModel.getTitle() + "\n" + "训练完成")
                .sportTimes("")
                .confirmMsg("手动提交数据");
        sportFinishView.confirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PLVideoViewActivity.this, LoginActivity.class);
                // Login runs for a result, and REQUEST_CODE_LOGIN is matched again in
                // onActivityResult.
                startActivityForResult(intent, REQUEST_CODE_LOGIN);
            }
        });
        sportFinishView.show();
    }

    /**
     * 会员提交数据失败，重试
     */
    private void showUnSuccessSportFinishDialog() {
        if (sportFinishView == null) {
            sportFinishView = new SportFinishView(this);
        }
        String string = "消耗 <big>" + mVideoModel.getKcal() + "</big> 千卡";
        Spanned sp = Html.fromHtml(string);
        sportFinishView.kcal(sp)
                .sportName(mVideoModel.getTitle() + "\n" + "训练完成")
                .sportTimes("")
                .confirmMsg("手动提交数据");
        sportFinishView.confirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries the whole upload; another failure shows this dialog again.
                submitSportData();
            }
        });
        sportFinishView.show();
    }

    /**
     * 会员提交数据成功
     *
     * @param kcal       消费的热量
     * @param sportName  训练名称
     * @param sportTimes 训练天数
     */
    private void showSuccessSportFinishDialog(String kcal, String sportName, String sportTimes) {
        if (sportFinishView == null) {
            sportFinishView = new SportFinishView(this);
        }
        // These three strings come straight from the upload response.
        sportFinishView.kcal(kcal)
                .sportName(sportName)
                .sportTimes(sportTimes).confirmMsg("确定");
        sportFinishView.confirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dimissSportFinishDialog();
                // 待完成状态下弹出领取金额对话框
                if (3 == mVideoModel.getStatus()) {
                    showReveiveAmountDialog();
                } else {
                    finish();
                }
            }
        });
        sportFinishView.show();
    }

    /**
     * 关闭对话框
     */
    private void dimissSportFinishDialog() {
        if (sportFinishView != null) {
            sportFinishView.dismiss();
        }
    }

    /**
     * 根据消耗的热量返回喜爱的信息
     */
    private String getKcalLikeInfo(double kcal) {
        // Picks one comparison by calorie range: below 110 counts in units of 21, 110 up to 378 in
        // units of 110, and 378 or more in units of 378. For example, 220 falls in the middle
        // range, and 220 / 110 = 2. The lowest range is raised to at least 0.1, and zero or
        // negative input leaves the text without a count.
        String likeMsg = "";
        if (kcal > 0 && kcal < 110) {
            double ge = DoubleUtil.decimalOne(kcal / 21);
            ge = Math.max(ge, 0.1);
            likeMsg = ge + "颗大红枣";
        } else if (kcal >= 110 && kcal < 378) {
            double ge = DoubleUtil.decimalOne(kcal / 110);
            likeMsg = ge + "杯星巴克";
        } else if (kcal >= 378) {
            double ge = DoubleUtil.decimalOne(kcal / 378);
            likeMsg = ge + "块奶油蛋糕";
        }
        likeMsg = "消耗" + likeMsg + "的热量";
        return likeMsg;
    }

    /**
     * 提交训练记录
     */
    private void submitSportData() {
        TVApi.submitSport(mVideoModel, new ValidationHttpResponseHandler() {
            @Override
            public void onComplete(Result result) {
                super.onComplete(result);
                // On success the finish dialog is closed, the static refresh flag and the
                // analytics event are set, and an RxBus message tagged
                // TAG_EVENT_ONREFRESH_MAIN_DATA carries true to any subscriber for the main data
                // refresh.
                if (result.OK()) {
                    dimissSportFinishDialog();
                    refreshPlan = true;
                    EventStatisticsUtil.onEvent(PLVideoViewActivity.this, EventStatisticsUtil.EventID.V1_EVENT_7);
                    //通知首页数据刷新
                    RxBus.getDefault().post(true, "TAG_EVENT_ONREFRESH_MAIN_DATA");

                    //固定格式，不好封装，只有抽取string
                    JSONObject jsonObject = JSONObject.parseObject(result.getData());
                    // fastjson's getString returns null for a missing key, so absent fields reach
                    // the success dialog as null.
                    String consume = jsonObject.getString("consume");
                    String courseName = jsonObject.getString("courseName");
                    String trainingTimes = jsonObject.getString("trainingTimes");

                    showSuccessSportFinishDialog(consume, courseName, trainingTimes);
                } else {
                    // A non-OK result shows the server's message and then offers a retry.
                    ToastUtils.showShortToast(AppContext.getInstance(), result.getMsg());
                    showUnSuccessSportFinishDialog();
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMessage, String responseString) {
                super.onFailure(statusCode, errorMessage, responseString);
                // A transport failure also hides the progress dialog before offering the same
                // retry.
                dismissProgressDialog();
                ToastUtils.showShortToast(AppContext.getInstance(), "数据上传失败，请重新上传");
                showUnSuccessSportFinishDialog();
            }
        });
    }

    private void showReveiveAmountDialog() {
        // A new AmountReceiveView is created on every call.
        AmountReceiveView amountReceiveView = new AmountReceiveView(this);
        amountReceiveView.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // Enter and center pause a playing video and do nothing otherwise.
                if (videoController.isPlaying()) {
                    videoController.pause();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: //右键
                videoController.fastForward();
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT: //左键
                videoController.fastRewind();
                break;
        }
        // Every key still reaches the default handler after the cases above.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 登录
     */
    private static final int REQUEST_CODE_LOGIN = 0x12;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_LOGIN:
                // Only a successful login runs finishSport again; any other result does nothing
                // here.
                if (resultCode == Activity.RESULT_OK) {
                    finishSport();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (mVideoModel.getStatus() == VideoStatus.STTAUS_VIEW) {// 点播状态下，不需要弹退出提示框
            super.onBackPressed();
        } else {// 否则，都需要弹退出提示框
            showQuitTipDialog();
        }
    }

    private void showQuitTipDialog() {
        if (quitTipDialog == null) {
            quitTipDialog = new CommonTipView(this);
        }
        quitTipDialog.cancle("结束训练", this);
        quitTipDialog.confirm("继续坚持", this);
        // Playback is paused before the dialog shows, and choosing continue resumes it through
        // onClick.
        videoController.pause();
        quitTipDialog.show();

    }

    /**
     * Builds the launch Intent, putting the model under the VIDEO key that onCreate reads back.
     */
    public static Intent getIntent(Context context, VideoModel model) {
        Intent intent = new Intent(context, PLVideoViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(VIDEO, model);
        intent.putExtras(bundle);
        return intent;
    }

}
