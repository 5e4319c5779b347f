/*
 * Plays a sequence of training videos full screen and reports playback to VideoPlayPresenter,
 * which is built from the serialized TrainingSportMetaListDto in the launch intent. The activity
 * acts as the presenter's VideoPlayView: the presenter drives video paths, names, counts and rest
 * popups, and clicks or remote keys go back to its last and next. Play or pause state lives in the
 * play button's tag, and isPlaying reads only that tag. The last known position is kept in
 * progress so resume can seek back. Paths rejected as videos are collected and deleted on a
 * background thread when the activity is destroyed.
 */
package syt.qingplus.tv.training.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.StringUtils;
import com.nineoldandroids.animation.Animator;
import com.pili.pldroid.player.widget.PLVideoView;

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
import syt.qingplus.tv.utils.EventStatisticsUtil;
import syt.qingplus.tv.utils.TouchedAnimationUtil;

public class VideoViewPlayActivity extends BaseActivity implements android.view.View.OnClickListener
		, VideoPlayView {

	@Bind(R.id.videoview_layout)
	FrameLayout videoviewLayout;
	@Bind(R.id.videoview)
	PLVideoView videoView;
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
	 * Passed to startActivityForResult in showLogin and matched again in onActivityResult.
	 */
	private static final int REQUEST_CODE_SHOWLOGIN = 0x11;

	private AlertDialog mQuitDialog;
	private AlertDialog videoErrorDialog;

	private SportResetPopWindow mSportResetPopWindow;


	/**
	 * While the video plays, the button shows the pause icon, and while paused it shows the play
	 * icon, so each constant names the state rather than the picture.
	 */
	private int STASUS_PLAY=R.mipmap.icon_sport_pause;
	private int STASUS_PAUSE=R.mipmap.icon_sport_play;

	private Animator mWindowInAnimation;
	private Animator mWindowOutAnimation;


	private VideoPlayPresenter mVideoPlayPresenter;
	/**
	 * Used as a set: key and value are the same path, so a path rejected twice is stored once. The
	 * map itself is handed to DeleteFileThread in onDestroy.
	 */
	private Map<String,String> errorMp4Map=new HashMap<>();

	/**
	 * One shared listener gives the five control buttons the same darken-on-touch effect.
	 */
	private View.OnTouchListener mDarkTouchListener= TouchedAnimationUtil.getTouchDarkListener();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView((R.layout.activity_videoview_play));
		ButterKnife.bind(this);

		// Restores the position written by onSaveInstanceState so a recreated activity resumes
		// from it through resume.
		if (savedInstanceState != null && savedInstanceState.containsKey("progress")) {
			progress = savedInstanceState.getInt("progress");
		}


		// Runs after ButterKnife.bind because init reads the bound views; without the intent extra
		// it does nothing, leaving presenter, animators and listeners unset.
		init();
	}

	private void init() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			TrainingSportMetaListDto exerciseSportListDto = (TrainingSportMetaListDto) bundle.getSerializable("exerciseSportListDto");
			if (exerciseSportListDto != null) {

				// Uses the number of items in the day list, or 0 when that list is empty, which
				// skips the progress setup.
				initOverAllProgress(CommonUtil.isListEmpty(exerciseSportListDto
						.getDayTrainingSportList())?0:exerciseSportListDto
						.getDayTrainingSportList().size());
				mVideoPlayPresenter = new VideoPlayPresenter(exerciseSportListDto);
				// In task mode the skip buttons are hidden.
				if (mVideoPlayPresenter.isTask()) {
					leftBtn.setVisibility(View.GONE);
					rightBtn.setVisibility(View.GONE);
				}
				mVideoPlayPresenter.attachView(this);

				// Both animators act on popwindowLayout, the control bar shown over the video.
				mWindowInAnimation = VideoPlayPresenter.getWindowInAnimation(popwindowLayout);
				mWindowOutAnimation = VideoPlayPresenter.getWinowOutAnimation(popwindowLayout);
				setListener();

			}
		}

	}

	/**
	 * Sets the bar to one step per item starting at 1 and draws size-1 dots of 3dp. With a 1920 px
	 * screen, size 5 and 3dp as 6 px, pointCount is 4 and each dot gets a left margin of
	 * (1920-24)/5 = 379 px.
	 */
	private void initOverAllProgress(int size) {
		if (size>0){
			overallProgressbar.setMax(size);
			overallProgressbar.setProgress(1);

			int pointCount=size-1;
			int viewWidth= DisplayUtils.dip2px(this,3.0F);
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(viewWidth,viewWidth);

			params.leftMargin=(ScreenUtils.getScreenWidth(getApplicationContext())-pointCount*viewWidth)/size;

			//先清空已有的小圆点
			overallLayout.removeAllViews();
			for (int i = 0; i < pointCount; i++) {
				View view=new View(this);
				view.setBackgroundResource(R.drawable.circle_banner_gray);
				// All dots share one LayoutParams object, so they all get the same size and
				// margin.
				view.setLayoutParams(params);
				overallLayout.addView(view);
			}

		}
	}

	public void setListener() {
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		playBtn.setOnClickListener(this);
		explainBtn.setOnClickListener(this);
		volumeBtn.setOnClickListener(this);
		videoviewLayout.setOnClickListener(this);
		popwindowLayout.setOnClickListener(this);
		
		addTouchListener(leftBtn,rightBtn,playBtn,explainBtn,volumeBtn);


	}
	
	

	/**
	 * Gives every passed view the shared touch listener.
	 */
	public  void addTouchListener(View... views){
		for (View view : views) {
			view.setOnTouchListener(mDarkTouchListener);
		}
	}




	@Override
	public void initVideoView() {
		videoView.setVisibility(View.VISIBLE);
	}

	@Override
	@SuppressWarnings("deprecation")
	public void initVideo(final String path, final boolean isLoop) {
		// An empty or null path is ignored, leaving the current video and button state as they
		// were.
		if (!StringUtils.isEmpty(path)) {
			LogUtils.e("videopath",path);
			// 根据状态来决定是否隐藏弹窗
			if (popwindowLayout.getVisibility() == View.VISIBLE) {
				videoView.postDelayed(() -> {
					if (isPlaying() && !mWindowOutAnimation.isRunning())
						mWindowOutAnimation.start();
				}, 1000);
			}
			// Marks the state as playing before starting, since isPlaying reads only this tag.
			playBtn.setTag("播放");
			playBtn.setBackgroundResource(STASUS_PLAY);

			// When DownLoadUtil.isVideo rejects the path, the player gets an empty path and loses
			// its completion and prepared listeners, the path is queued for deletion, and the user
			// can skip to the next item.
			if (DownLoadUtil.isVideo(path)) {
				videoView.setVideoPath(path);
				videoView.setLooping(isLoop);
				videoView.start();
			} else {
				videoView.setVideoPath("");
				videoView.setOnCompletionListener(null);
				videoView.setOnPreparedListener(null);
				errorMp4Map.put(path,path);//将错误路径存入集合里，稍后统一来删除文件
				showVideoErrorDialog();
			}
		}
	}


	@Override
	public void stopVideo() {
		videoView.stopPlayback();
	}

	/**
	 * State comes from the button tag, not the player. A missing tag is first set to "播放", so
	 * before any pause this returns true; pause sets "暂停", which makes it false.
	 */
	@Override
	public boolean isPlaying() {
		if (playBtn.getTag() == null)
			playBtn.setTag("播放");
		String status = playBtn.getTag().toString();
		return "播放".equals(status);
	}

	/**
	 * Starts playback right after seeking; resume relies on this.
	 */
	@Override
	public void seekTo(int duration) {
		videoView.seekTo(duration);
		videoView.start();
	}

	/**
	 * 显示已完成时长
	 */
	@Override
	public void setCurrentTime(String time){
		timeText.setText(time);
	}

	/**
	 * 显示动作计次或者秒数
	 */
	@Override
	public void setCurrentCount(String count) {
		countText.setText(count);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.play_btn:
				playOrPause();
				break;
			// Tapping the video always shows the bar; the delayed check then hides it only while
			// playing, so a paused screen keeps the bar visible.
			case R.id.videoview_layout:
				//如果处于暂停状态屏幕点击控制栏一直显示
				mWindowInAnimation.start();
				// 如果处于播放状态,1秒后隐藏控制栏
				videoView.postDelayed(() -> {
					if (isPlaying() && !mWindowOutAnimation.isRunning()) {
						mWindowOutAnimation.start();
					}
				}, 1000);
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
	 * Every key, handled or not, still goes to super, whose result is returned.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				playOrPause();
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				mVideoPlayPresenter.last();
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				mVideoPlayPresenter.next();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Chooses between pause and resume from the tag state alone.
	 */
	private void playOrPause() {
		if (isPlaying())
			pause();
		else
			resume();
	}

	@Override
	public void showCutDownAnimation(int count) {
		mVideoPlayPresenter.showCutDownAnimation(countDownText,count);
	}

	@Override
	public void showResetWindow(int resetDuration
			, int totalKcal
			, int iconResId
			, String msg
			, TrainingSportMetaModel nextItem) {

		// A rest of zero or less skips the popup and posts next() to run after this call returns,
		// rather than calling it here.
		if (resetDuration <= 0) {
			playBtn.postDelayed(() -> mVideoPlayPresenter.next(), 1);
		} else {
			// The popup is created once; its dismiss listener adds the rest time actually taken to
			// the presenter's total and moves on to the next item.
			if (mSportResetPopWindow == null) {
				mSportResetPopWindow = new SportResetPopWindow(this);
				// 当弹窗消失,播放下一个时顺延
				mSportResetPopWindow.setOnDismissListener(dialogInterface -> {
					mVideoPlayPresenter.sumResetTime(mSportResetPopWindow.getResetTime());
					mVideoPlayPresenter.next();
				});
			}
			// An already showing popup keeps its content; only its countdown is restarted with the
			// new duration.
			if (!mSportResetPopWindow.isShowing()) {
				mSportResetPopWindow.setKcal(totalKcal, iconResId, msg);
				mSportResetPopWindow.setNextSport(nextItem);
				mSportResetPopWindow.show();
				mVideoPlayPresenter.playResetVoice();
			}
			mSportResetPopWindow.startProgressWithAnimation(resetDuration);
		}
	}

	@Override
	public Context getViewContext() {
		return this;
	}

	@Override
	public void setSportName(String currentName, String nextName,String progress) {
		currentSportNameText.setText(currentName);

		if (!StringUtils.isEmpty(nextName))
			nextSportNameText.setText("下一个：" + nextName);
		else
			nextSportNameText.setText("");
		sportnameText.setText(currentName);

		// progress is expected as "current/total", for example "3/8": the label reads 全程进度3/8 and
		// the bar is set to 3, with its max set to the item count in initOverAllProgress. The part
		// before the first '/' must parse as an integer.
		overallProgressText.setText(String.format("全程进度%s", progress));

		String []progressArray=progress.split("/");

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

	@Override
	public void onBackPressed() {
		showQuitDialog();
	}

	/**
	 * The dialog is built once, so the message picked on the first call stays for later calls.
	 * Showing it pauses playback; "继续坚持" resumes and "结束训练" closes the activity.
	 */
	public void showQuitDialog() {
		String tipContent = "当前结束训练，训练数据将无法保存,确定结束吗？";
		if (mVideoPlayPresenter.isTask()) {
			tipContent = "确定要退出运动任务吗？";
		}
		if (mQuitDialog == null) {
			mQuitDialog = new AlertDialog.Builder(this)
					.setTitle("温馨提示：")
					.setMessage(tipContent)
					.setPositiveButton("继续坚持", new DialogInterface.OnClickListener() { //设置对话框的按钮
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mQuitDialog.dismiss();
							resume();
						}
					})
					.setNegativeButton("结束训练", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mQuitDialog.dismiss();
							finish();
						}
					}).create();
		}

		if (!mQuitDialog.isShowing()) {
			mQuitDialog.show();
			pause();
		}

	}

	
	
	/**
	 * The first call creates and shows the dialog; afterwards the isShowing check keeps it from
	 * being shown twice. "取消" only dismisses it; "跳过" also advances to the next item.
	 */
	public void showVideoErrorDialog() {
		if (videoErrorDialog == null) {
			String tipContent = "视频播放错误！请跳过此运动？";
			videoErrorDialog = new AlertDialog.Builder(this)
					.setTitle("温馨提示：")
					.setMessage(tipContent)
					.setPositiveButton("取消", new DialogInterface.OnClickListener() { //设置对话框的按钮
						@Override
						public void onClick(DialogInterface dialog, int which) {
							videoErrorDialog.dismiss();
						}
					})
					.setNegativeButton("跳过", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							videoErrorDialog.dismiss();
							mVideoPlayPresenter.next();
						}
					}).create();
			videoErrorDialog.show();
		}

		if (!videoErrorDialog.isShowing()) {
			videoErrorDialog.show();
		}

	}

	@Override
	public void showRecordUploadDialog() {
		String tipContent = "运动数据上传失败，点击确定按钮重新上传！";
		AlertDialog recordUploadDialog = new AlertDialog.Builder(this)
				.setTitle("温馨提示：")
				.setMessage(tipContent)
				.setPositiveButton("取消", new DialogInterface.OnClickListener() { //设置对话框的按钮
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setNegativeButton("跳过", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mVideoPlayPresenter.finishTask();
					}
				}).create();
		recordUploadDialog.show();
	}

	@Override
	public void showLogin() {
		// The result comes back in onActivityResult under REQUEST_CODE_SHOWLOGIN.
		startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_SHOWLOGIN);
	}

	@Override
	public void jumpToSportFinish(TrainingSportRecordModel mTrainingSportRecord
			,int sportCount,int currentDay) {
		// Passes the task flag on so the finish screen knows the mode, then closes this activity.
		TrainingSportFinishActivity.launchActivity(this, mTrainingSportRecord,sportCount,currentDay,mVideoPlayPresenter.isTask());
		finish();
	}


	/**
	 * Last known playback position from saved state, pause or onSaveInstanceState; resume seeks to
	 * it when it lies inside the video's duration.
	 */
	private int progress;

	//保存当前播放进度，重建时恢复
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		progress = (int) videoView.getCurrentPosition();
		outState.putInt("progress", progress);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resumes the rest popup before the presenter, mirroring onPause.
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
		// pause() returns early while the rest popup is showing, so video state is left alone
		// during a rest.
		pause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void pause() {
		// Pausing is skipped while the rest popup is up, and does nothing unless the tag says
		// playing.
		if (mSportResetPopWindow != null && mSportResetPopWindow.isShowing()) {
			return;
		}
		if (isPlaying()) {
			progress = (int) videoView.getCurrentPosition();
			videoView.pause();
			mVideoPlayPresenter.handlerPause();

			// Stops any running hide animation and resets the bar's animated view properties, then
			// makes the bar visible so it stays on screen while paused.
			mWindowOutAnimation.cancel();
			ViewHelper.clear(popwindowLayout);
			popwindowLayout.setVisibility(View.VISIBLE);
			playBtn.setTag("暂停");
			playBtn.setBackgroundResource(STASUS_PAUSE);

		}
	}

	public void resume() {
		// Acts only when the tag says paused. With progress 12000 and a duration of 30000 it seeks
		// to 12000; a progress outside 0 up to the duration just starts from the player's current
		// position.
		if (!isPlaying()) {
			mVideoPlayPresenter.handlerResume();
			if (progress > -1 && progress < videoView.getDuration())
				seekTo(progress);
			else
				videoView.start();

			playBtn.setTag("播放");
			// A visible bar is hidden by the out animation once playback resumes.
			if (popwindowLayout.getVisibility() == View.VISIBLE) {
				mWindowOutAnimation.start();
			}
			playBtn.setBackgroundResource(STASUS_PLAY);
		}
	}


	@Override
	public void onDestroy() {
		try {

			// Starts file deletion first; every step here is inside the try, so an exception is
			// printed and super.onDestroy still runs.
			new DeleteFileThread(errorMp4Map).start();
			if (mVideoPlayPresenter != null) {
				mVideoPlayPresenter.detachView();
			}
			if (videoView != null)
				videoView.stopPlayback();
			if (mSportResetPopWindow != null)
				mSportResetPopWindow.destroy();

		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();

	}


	/**
	 * Logs a statistics event, then puts the list under the same key that init reads back.
	 */
	public static void launchActivity(Context ctx, TrainingSportMetaListDto exerciseSportListDto) {
		EventStatisticsUtil.onEvent(ctx, "拓展训练播放_V1");
		Bundle bundle = new Bundle();
		bundle.putSerializable("exerciseSportListDto", exerciseSportListDto);

		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(ctx, VideoViewPlayActivity.class);
		ctx.startActivity(intent);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_CODE_SHOWLOGIN:
				// After login, RESULT_OK lets the presenter finish the task, while a cancelled
				// login closes the activity.
				switch (resultCode) {
					case Activity.RESULT_OK:
						mVideoPlayPresenter.finishTask();
						break;
					case Activity.RESULT_CANCELED:
						finish();
						break;
					default:
						break;
				}
				break;
			default:
				break;

		}
	}

	/**
	 * Receives the activity's own map, not a copy, so it deletes every path queued before
	 * onDestroy. Files that no longer exist are skipped, and the result of delete is ignored.
	 */
	class DeleteFileThread extends Thread {
		private Map<String,String> errorMp4Map=new HashMap<>();

		public DeleteFileThread(Map<String, String> errorMp4Map) {
			this.errorMp4Map = errorMp4Map;
		}

		@Override
		public void run() {

			for (String key : errorMp4Map.keySet()) {
				File file=new File(key);
				if (file.exists()){
					file.delete();
				}
			}
		}
	}
}
