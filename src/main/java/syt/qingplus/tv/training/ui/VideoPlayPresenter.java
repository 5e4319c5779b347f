/*
 * Runs the playback of one day's workout: it walks an index through a list of exercises and, for
 * each one, drives the view's video, labels, background music and voice clips. For each exercise,
 * play() sets up the exercise and queues a chain of guidance clips. When that chain completes, the
 * view is asked to run the countdown, which calls back into showCutDownAnimation. The closing "go"
 * clip posts to mCountdownHandler, which reloads the video and calls handlerResume to start a 100
 * ms Timer. Each tick goes to mTimeHandler, which advances currentTime, updates the count and,
 * past maxTime, calls finishSport to add time and calories to the record and then show a rest
 * window or upload the result. attachView must run before any other call, because it creates the
 * four players that every other method uses.
 */
package syt.qingplus.tv.training.ui;

import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.recyclerview.animators.internal.ViewHelper;

import syt.qingplus.tv.R;
import syt.qingplus.tv.api.Result;
import syt.qingplus.tv.api.URLs;
import syt.qingplus.tv.api.ValidationHttpResponseHandler;
import syt.qingplus.tv.auth.model.UserModel;
import syt.qingplus.tv.base.BasePresenter;
import syt.qingplus.tv.main.AppContext;
import syt.qingplus.tv.training.local.TrainingSportMetaModel;
import syt.qingplus.tv.training.local.TrainingSportRecordModel;
import syt.qingplus.tv.training.remote.TrainingApi;
import syt.qingplus.tv.training.remote.VoiceDto;
import syt.qingplus.tv.utils.CommonUtil;
import syt.qingplus.tv.utils.DoubleUtil;
import syt.qingplus.tv.utils.DownLoadUtil;
import syt.qingplus.tv.utils.EventStatisticsUtil;

public class VideoPlayPresenter implements BasePresenter<VideoPlayView> {
    private VideoPlayView mView;
    /**
     * Created in initPlayer: tips plays the chained guidance clips, coach plays countdown and
     * coach lines, bg loops the exercise music.
     */
    public MediaPlayerHelper tipsPlayer, coachPlayer, bgPlayer;
    private MediaPlayerHelper timerPlayer;// 私有专门用来播放绘制时间计数音
    private List<TrainingSportMetaModel> sportData;
    /**
     * currentCount runs from 0 up to maxCount; cutDownCount keeps the last countdown number shown,
     * and -1 means the countdown has finished.
     */
    private int currentPosition, cutDownCount, currentItemKcal, maxCount, currentCount;
    Timer timer;
    /**
     * isTiming is true for timed exercises (compute type 1); isTask is true in task mode, where
     * the prev/next buttons are left alone and time is credited per exercise.
     */
    private boolean isTiming, isTask;
    /**
     * Both in milliseconds; currentTime grows by 100 on each timer tick and is reset by
     * initAttributes and cumulativeKcal.
     */
    private long maxTime, currentTime;
    /**
     * Milliseconds per counted repetition, set from the exercise's repeat video rate.
     */
    private int intervalTime = 1;
    /**
     * 0 means not yet computed; getGenderIndex fills it in, together with userBmi, on first use.
     */
    private float genderIndex;
    private double userBmi;
    /**
     * Clips played during the rest window; one is picked at random on each call.
     */
    private String[] resetVoicePaths = new String[]{"/rest_001.mp3"};
    private TrainingSportRecordModel mTrainingSportRecord;
    private int sportCount;
    private int totalDay;
    private int currentDay;

    /**
     * Zeroes the record's calories and seconds, so totals always start from this session, and
     * treats free state 0 as task mode.
     */
    public VideoPlayPresenter(TrainingSportMetaListDto exerciseSportListDto) {
        timer = new Timer();
        sportData = exerciseSportListDto.getDayTrainingSportList();
        mTrainingSportRecord = exerciseSportListDto.getTrainingSportRecord();
        totalDay = exerciseSportListDto.getTotalDay();
        isTask = exerciseSportListDto.getFreeState() == 0;
        mTrainingSportRecord.setCalories(0);
        mTrainingSportRecord.setSeconds(0);
        currentDay = mTrainingSportRecord.getDay();
    }

    /**
     * Keeps the view, builds the players, lets the view prepare its video widget and then plays
     * the exercise at index 0.
     */
    public void attachView(VideoPlayView view) {
        mView = new WeakReference<VideoPlayView>(view).get();
        initPlayer();
        mView.initVideoView();
        play();
    }

    /**
     * Clears pending countdown posts before releasing the players, so a late message can't start
     * audio on a released player; clearing mView then makes both handlers ignore any later
     * messages.
     */
    public void detachView() {
        if (mCountdownHandler != null)
            mCountdownHandler.removeCallbacksAndMessages(null);
        MediaPlayerHelper.desoroyMedia(bgPlayer.getMediaPlayer(),
                coachPlayer.getMediaPlayer(), timerPlayer.getMediaPlayer(), tipsPlayer.getMediaPlayer());
        handlerPause();
        timer = null;
        mView = null;
    }

    public void onResume() {//还原背景音乐播放
        bgPlayer.resume();
    }

    /**
     * Unlike handlerPause, this also pauses timerPlayer but leaves the Timer running and the tips
     * chain untouched.
     */
    public void onPause() {//需要停止所有音乐
        bgPlayer.pause();
        coachPlayer.pause();
        timerPlayer.pause();
    }

    public boolean isViewNull() {
        return mView == null;
    }

    /**
     * timerPlayer and tipsPlayer use the coach type but are separate instances, so count clicks,
     * guidance and coach lines can overlap without cutting each other off.
     */
    public void initPlayer() {
        coachPlayer = new MediaPlayerHelper(mView.getViewContext(), MediaPlayerHelper.MediaPlayerType.TYPE_COACH_PLAYER);
        bgPlayer = new MediaPlayerHelper(mView.getViewContext(), MediaPlayerHelper.MediaPlayerType.TYPE_BGMUSIC_PLAYER);
        timerPlayer = new MediaPlayerHelper(mView.getViewContext(), MediaPlayerHelper.MediaPlayerType.TYPE_COACH_PLAYER);
        tipsPlayer = new MediaPlayerHelper(mView.getViewContext(), MediaPlayerHelper.MediaPlayerType.TYPE_COACH_PLAYER);
    }

    /**
     * The current exercise's calories are credited before moving; at the end of the list the index
     * is put back and nothing is replayed.
     */
    public void next() {
        cumulativeKcal(getCurrentItem());
        currentPosition++;
        if (isValidPosition()) {
            play();
        } else {
            // Undo the increment so currentPosition stays within the list.
            currentPosition--;
        }
    }

    /**
     * Mirrors next(): at index 0 the move to -1 is undone, but calories have still been credited
     * and currentTime reset to 0.
     */
    public void last() {
        cumulativeKcal(getCurrentItem());
        currentPosition--;
        if (isValidPosition()) {
            play();
        } else {
            currentPosition++;
        }
    }

    /**
     * 1、绑定当前运动动作和下一个动作
     * 2、加载对应视频
     * 3、初始化时间
     * 4、隐藏左右切换按钮
     */
    public void play() {
        // Buttons are updated first because they depend on the new currentPosition; initAttributes
        // must run before the time and count labels, which show its freshly reset values.
        if (!isViewNull()) {
            changeLeftAndRightBtnStatus();
            TrainingSportMetaModel item = getItem(currentPosition);
            if (item != null) {
                mView.initVideo(DownLoadUtil.getRepeatVideoPath(item.getRepeatVideoUrl()),
                        item.getIsStatic() == 1);
                TrainingSportMetaModel nextItem = getItem(currentPosition + 1);
                // The progress label is 1-based, e.g. index 2 of 8 exercises shows "3/8"; the next
                // name is empty on the last exercise.
                mView.setSportName(item.getSportName(), nextItem == null ? "" : nextItem.getSportName(),
                        currentPosition + 1 + "/" + sportData.size());
                initAttributes(item);//设置参数
                String time = CommonUtil.generateTime(currentTime);
                mView.setCurrentTime(time);
                mView.setCurrentCount(currentCount + "/" + maxCount);
                playBackgroundMusic(item.getRepeatMusicUrl());//背景音乐
                playTipVoice(item);//当前动作引导音
            }
        }
    }

    /**
     * Builds the spoken introduction for an exercise and plays it as one chain; its completion
     * listener is what starts the countdown, so the timer never starts before the guidance ends.
     */
    public void playTipVoice(TrainingSportMetaModel item) {
        if (mCountdownHandler != null) {//停止掉所有内容
            mCountdownHandler.removeCallbacksAndMessages(null);//先停掉之前的
            handlerPause();
            tipsPlayer.setIsPause(false);
            coachPlayer.setIsPause(false);
        }
        playBackgroundMusic(item.getRepeatMusicUrl());
        List<String> voicesPath = new ArrayList<>();
        // The lead-in clip depends on position: first, last or any other exercise.
        if (currentPosition == 0) {
            voicesPath.add("/first_motion_m.mp3");
        } else {
            if (isLastSport()) {
                voicesPath.add("/last_motion_m.mp3");
            } else {
                voicesPath.add("/next_motion_m.mp3");
            }
        }
        voicesPath.add(item.getSportNameUrl());// 拼接 音效
        voicesPath.add("/one_group_m.mp3");
        // Speaks the target number, e.g. maxCount 12 gives "/n_12.mp3"; this relies on
        // initAttributes having run first.
        voicesPath.add("/n_" + maxCount + ".mp3");
        if (isTiming) {
            voicesPath.add("/second.mp3");// 根据计时或计数拼接单位音效
        } else {
            voicesPath.add("/time_m.mp3");// 根据计时或计数拼接单位音效
        }
        tipsPlayer.setTipsVoicePath(null);
        tipsPlayer.setTipsVoicePath(voicesPath);
        // When the guidance chain ends, pending countdown posts are dropped, everything is paused
        // and the coach is un-paused, because showCutDownAnimation and playCutDownPlayer do
        // nothing while the coach player is paused.
        tipsPlayer.setTipVoiceCompleteListener((x) -> {
                if (mCountdownHandler != null) {
                    mCountdownHandler.removeCallbacksAndMessages(null);
                    handlerPause();
                    coachPlayer.setIsPause(false);
                    mView.showCutDownAnimation(3);// 播放倒计时动画
                }
        });
        tipsPlayer.playTipsVoices();
    }

    private void initAttributes(TrainingSportMetaModel item) {
        // A counted exercise uses its times value; a timed one has 0 times, and seconds divided by
        // 1000 become the count, e.g. 30000 ms gives 30.
        maxCount = item.getTimes() == 0 ? item.getSeconds() / 1000 : item.getTimes();
        maxTime = item.getSeconds();
        if (maxTime == 0) {
            // Without a fixed duration, length is count times video rate, e.g. 10 reps at 2000 ms
            // gives maxTime 20000.
            maxTime = maxCount * item.getRepeatVideoRate();
        }
        currentTime = 0;
        initIntervalTime(item);
        currentCount = 0;
        isTiming = item.getComputeType() == 1;
    }

    /**
     * @param item
     * 运动词条上获取时间间隔
     */
    public void initIntervalTime(TrainingSportMetaModel item) {
        intervalTime = item.getRepeatVideoRate();
        // A rate of zero or less falls back to 1000 ms, which also keeps count() from dividing by
        // zero.
        intervalTime = intervalTime <= 0 ? 1000 : intervalTime;
    }

    /**
     * 更改左右按键的状态
     */
    private void changeLeftAndRightBtnStatus() {
        if (!isViewNull()) {
            // In task mode the buttons are not touched; in free mode both are shown, then the left
            // is hidden on the first exercise and the right on the last.
            if (!isTask) {
                mView.showLeftBtn();
                mView.showRightBtn();
                if (currentPosition == 0) {
                    mView.hideLeftBtn();
                }
                if (isLastSport()) {
                    mView.hideRightBtn();
                }
            }
        }
    }

    private void playBackgroundMusic(String url) {
        // Uses the downloaded copy when it exists, otherwise streams from the file server URL.
        if (DownLoadUtil.isMusicExsit(url)) {
            bgPlayer.playBackgroundMedia(DownLoadUtil.getMusicPath(url));
        } else {
            bgPlayer.playBackgroundMedia(URLs.URL_API_FILE_URL + url);
        }
    }

    /**
     * 1、如果是计时动作，按照此动作的时间长度计数
     * 2、如果是计数动作，那么需要播放相应数字序号的音效，更新计数文字，并让视频从头播放
     */
    private void count() {
        if (!isViewNull()) {
            int count = 0;
            if (isTiming) {// 计时在此
                // Timed: completed intervals, e.g. currentTime 2300 with interval 1000 gives 2, so
                // the first number appears after a full interval.
                count = (int) (currentTime / intervalTime);
            } else {// 计数动作在此
                // Counted: the +1 makes the first repetition count at the very first 100 ms tick,
                // e.g. 100 / 1000 + 1 = 1.
                count = (int) (currentTime / intervalTime) + 1;
            }
            // Each number is handled once, because it must exceed currentCount, and counting stops
            // at maxCount even if the timer runs on to maxTime.
            if (count > currentCount && count <= maxCount) {
                currentCount = count;
                Map<Integer, VoiceDto> map = getCurrentItem().getVoiceMap();//每次播放时先判断map里是不是有3 2 1
                timerPlayer.setCompleteListener(null);
                if (!isTiming) {// 进行引导播放
                    // Voices the repetition number just reached, e.g. "/n_4.mp3".
                    timerPlayer.playCoachMedia(getCurrentVoicePath());// 每秒播放
                }
                if (map.containsKey(currentCount)) {// 当前计数有对应的教练语音
                    final VoiceDto voice = map.get(currentCount);
                    if (isTiming) {
                        coachPlayer.playCoachMedia(voice.getUrl());
                    } else {
                        // For counting items the coach line waits until the count clip ends, and
                        // the listener removes itself after one use.
                        timerPlayer.setCompleteListener((x) -> {// 教练当前语音播放完后再播放
                            coachPlayer.playCoachMedia(voice.getUrl());
                            timerPlayer.setCompleteListener(null);
                        });
                    }
                }
                if (!isTiming) {// 刷新view
                    // Counted exercises restart the loop video on every repetition so each rep is
                    // shown from its start.
                    mView.seekTo(0);
                }
                mView.setCurrentCount(currentCount + "/" + maxCount);
            }
        }
    }

    public String getCurrentVoicePath() {
        return "/n_" + currentCount + ".mp3";
    }

    /**
     * A cancelled Timer can't be scheduled again, which is why handlerResume builds a new one;
     * ticks already posted are dropped so none arrive after the stop.
     */
    public void removeTimeHandler() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        if (mTimeHandler != null) {
            mTimeHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Stops the clock and pauses music, guidance and coach, but not timerPlayer; it also serves as
     * the common reset step before resuming or starting a new exercise.
     */
    public void handlerPause() {
        removeTimeHandler();
        if (bgPlayer != null) {
            bgPlayer.pause();
        }
        if(tipsPlayer != null) {
            tipsPlayer.pause();
        }
        if (coachPlayer != null) {
            coachPlayer.pause();
        }
    }

    /**
     * Resumes whichever stage was interrupted: the guidance chain, the countdown, or the exercise
     * timer.
     */
    public void handlerResume() {
        // Pausing first ensures only one Timer is ever running after a resume.
        handlerPause();
        if (bgPlayer != null) {
            bgPlayer.resume();
        }
        // A tips completion listener is set, so the guidance chain is played again.
        if (tipsPlayer != null && tipsPlayer.getTipVoiceCompleteListener() != null) {
            tipsPlayer.setIsPause(false);
            tipsPlayer.playTipsVoices();
        } else {
            // cutDownCount is 0 or more only while the countdown is still running; it restarts
            // from that number.
            if (cutDownCount >= 0) {
                coachPlayer.setIsPause(false);
                mView.showCutDownAnimation(cutDownCount);
            } else {
                // Restarts ticking only while the exercise is within one second past maxTime;
                // later than that it has already been finished by mTimeHandler.
                if (currentTime <= maxTime + 1000) {
                    removeTimeHandler();
                    // Ticks every 100 ms with no initial delay; each tick is posted to
                    // mTimeHandler so that state changes and view updates happen on that handler's
                    // thread.
                    this.timer = new Timer();
                    this.timer.scheduleAtFixedRate(new TimerTask() {
                        public void run() {
                            mTimeHandler.sendEmptyMessage(0);//处理Timer
                        }
                    }, 0, 100);
                }
            }
        }
    }

    /**
     * 1、累加当前动作的时间和卡路里
     * 2、最后一个动作则上传记录，否则显示休息窗口
     */
    public void finishSport() {
        // sportCount counts only exercises that actually reached the end, and order records the
        // 1-based position of the last one finished.
        if (!isViewNull()) {
            if (isValidPosition()) {
                TrainingSportMetaModel item = getCurrentItem();
                if (item != null) {
                    sportCount++;
                    mTrainingSportRecord.setOrder(currentPosition + 1);
                    // Time is credited before calories, and the calorie total must be updated
                    // before showKcalLike reads it for the rest window.
                    cumulativeTime(item);
                    cumulativeKcal(item);
                    boolean isLastSport = isLastSport();
                    if (isLastSport) {
                        finishTask();
                    } else {
                        // Not the last exercise, so the rest window shows the running calorie
                        // total and the next exercise.
                        showKcalLike(item);
                    }
                    mView.stopVideo();
                }
            }
        }
    }

    /**
     * Sends the finished training, or asks a guest to log in first. After a login or a failed
     * upload the activity calls it again, so that the last exercise is not counted twice.
     */
    public void finishTask() {
        EventStatisticsUtil.onEvent(mView.getViewContext(), "训练播放结束_V1");
        //1.首先判断是否登陆
        if (AppContext.getInstance().getCurrentUser() == null) {
            mView.showLogin();
        } else {
            //2.如果登陆了 则进行记录上传
            String sportid = mTrainingSportRecord.getSportId();
            int day = mTrainingSportRecord.getDay();
            int second = mTrainingSportRecord.getSeconds();
            int kcal = mTrainingSportRecord.getCalories();
            // The numeric task code for today is turned into text for the request.
            String taskcode = CommonUtil.getTodayTaskCode() + "";
            // A success result opens the finish screen; a non-OK result or a transport failure
            // shows the upload dialog.
            TrainingApi.finishTraining(day, second, kcal, AppContext.getInstance().getServerId(),
                    sportid, taskcode, new ValidationHttpResponseHandler() {
                        @Override
                        public void onComplete(Result result) {
                            super.onComplete(result);
                            if (result.OK()) {
                                mView.jumpToSportFinish(mTrainingSportRecord, sportCount, currentDay);
                            } else {
                                mView.showRecordUploadDialog();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String errorMessage, String responseString) {
                            super.onFailure(statusCode, errorMessage, responseString);
                            mView.showRecordUploadDialog();
                        }
                    });
        }
    }

    /**
     * With an item in task mode the exercise's full seconds are added once (30000 ms adds 30); in
     * free mode each call adds one second, which mTimeHandler triggers once per elapsed second.
     */
    private void cumulativeTime(TrainingSportMetaModel item) {
        if (item != null && isTask) {
            mTrainingSportRecord.setSeconds(mTrainingSportRecord.getSeconds() + item.getSeconds() / 1000);
        } else if (!isTask) {
            mTrainingSportRecord.setSeconds(mTrainingSportRecord.getSeconds() + 1);
        }
    }

    /**
     * Adds rest seconds to the record on top of the exercise time.
     */
    public void sumResetTime(int resettime) {
        mTrainingSportRecord.setSeconds(mTrainingSportRecord.getSeconds() + resettime);
    }

    /**
     * Credits calories only if time has elapsed, and zeroes currentTime afterwards, so calling it
     * again, e.g. from next() after finishSport, adds nothing.
     */
    private void cumulativeKcal(TrainingSportMetaModel item) {
        if (item != null) {
            if (currentTime != 0) {
                String intensity = item.getIntensity();
                float index;
                if ("难".equals(intensity)) {
                    index = 0.012f;
                } else if ("中".equals(intensity)) {
                    index = 0.01f;
                } else {
                    index = 0.009f;
                }
                // Seconds are whole (integer division), and getGenderIndex is evaluated before
                // userBmi is read, so BMI is loaded in time. Example: 21000 ms, male 1.1, BMI 20,
                // medium 0.01 gives 21 × 1.1 × 20 × 0.01 = 4.62, plus 0.5, truncated to 5.
                currentItemKcal = (int) (((currentTime / 1000) * getGenderIndex() * userBmi * index) + 0.5);//四舍五入
                currentTime = 0;
                mTrainingSportRecord.setCalories(mTrainingSportRecord.getCalories() + currentItemKcal);
            }
        }
    }

    /**
     * Computed once and cached; a guest counts as BMI 21.6 with the female factor 0.8, and any
     * value other than the male string also gets 0.8.
     */
    public float getGenderIndex() {
        if (genderIndex == 0) {
            String sex;
            UserModel user = AppContext.getInstance().getCurrentUser();
            if (user == null) {
                userBmi = 21.6;
                sex = "女";
            } else {
                userBmi = user.getBmi();
                sex = user.getSex();
            }
            genderIndex = "男".equals(sex) ? 1.1f : 0.8f;
        }
        return genderIndex;
    }

    /**
     * Turns the running calorie total into a food comparison for the rest window: under 110
     * divides by 21, under 378 by 110, otherwise by 378. For example, 231 kcal gives 2.1 of the
     * middle item; 0 kcal leaves the first icon and an empty label.
     */
    private void showKcalLike(TrainingSportMetaModel item) {
        int totalKcal = mTrainingSportRecord.getCalories();
        int resId = R.mipmap.icon_ped_dates_white;
        String goodString = "";
        if (totalKcal > 0 && totalKcal < 110) {// 大于0
            resId = R.mipmap.icon_ped_dates_white;
            goodString = DoubleUtil.decimalOne((double) totalKcal / 21) + "颗大红枣";
        } else if (totalKcal >= 110 && totalKcal < 378) {// 大于等于110
            resId = R.mipmap.icon_ped_startbucks_white;
            goodString = DoubleUtil.decimalOne((double) totalKcal / 110) + "杯星巴克";
        } else if (totalKcal >= 378) {// 大于等于378
            resId = R.mipmap.icon_ped_cake_white;
            goodString = DoubleUtil.decimalOne((double) totalKcal / 378) + "块奶油蛋糕";
        }
        mView.showResetWindow(item.getTakeRest(), mTrainingSportRecord.getCalories(),
                resId, goodString, getItem(currentPosition + 1));// 将是休息时间 消耗卡路里水果 动作 以及下一个的动作名字和图片
    }

    /**
     * Clears the coach completion listener first so a pending countdown callback doesn't fire when
     * the rest clip ends.
     */
    public void playResetVoice() {
        int random = new Random().nextInt(resetVoicePaths.length);
        coachPlayer.setCompleteListener(null);
        coachPlayer.playCoachMedia(resetVoicePaths[random]);
    }

    public TrainingSportMetaModel getCurrentItem() {
        TrainingSportMetaModel item = getItem(currentPosition);
        return item;
    }

    /**
     * Returns null for an empty list or an index outside it, which play() uses to show an empty
     * next-exercise name on the last item.
     */
    public TrainingSportMetaModel getItem(int position) {
        return !CommonUtil.isListEmpty(sportData) && position > -1
                && position < sportData.size() ? sportData.get(position)
                : null;
    }

    public boolean isValidPosition() {
        return !CommonUtil.isListEmpty(sportData) && currentPosition > -1
                && currentPosition < sportData.size();
    }

    /**
     * Compares only the index with the last slot; with an empty list that slot is -1, so this
     * returns false.
     */
    public boolean isLastSport() {
        return currentPosition == sportData.size() - 1;
    }

    public boolean isTask() {
        return isTask;
    }

    /**
     * 倒计时结束后重新加载当前动作视频并继续计时
     */
    private Handler mCountdownHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Acts only if the view is still attached and reports its video as playing; otherwise
            // the countdown ends without starting the timer.
            if (!isViewNull() && mView.isPlaying()) {
                TrainingSportMetaModel item = getItem(currentPosition);
                if (item != null) {
                    mView.initVideo(DownLoadUtil.getRepeatVideoPath(item.getRepeatVideoUrl()), item.getIsStatic() == 1 ? true : false);
                    // Adds a fixed 9 seconds to the record each time a countdown completes.
                    mTrainingSportRecord.setSeconds(mTrainingSportRecord.getSeconds() + 9);
                    handlerResume();
                }
            }
        };
    };

    /**
     * Timer tick: every 100 ms it updates the count; on whole seconds it also refreshes the clock,
     * credits free-mode time and checks for the end.
     */
    private Handler mTimeHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (!isViewNull()) {
                currentTime += 100;
                // currentTime always grows by 100 from a multiple of 100, so exactly every tenth
                // tick lands on a whole second.
                if (currentTime % 1000 != 0) {
                    count();// 每隔100毫秒刷新一次view view,包括数字 文字
                } else {
                    String time = CommonUtil.generateTime(currentTime);
                    mView.setCurrentTime(time);
                    count();
                    cumulativeTime(null);//每秒执行一次，自由训练时累加训练时间
                    // Checked only on whole seconds, so with maxTime 20000 the exercise ends at
                    // 21000, when the time first exceeds it.
                    if (currentTime > maxTime) {// 这里处理下一个
                        removeTimeHandler();
                        finishSport();// 进行下一步工作
                    }
                }
            }
        };
    };
    private Runnable mTimeRunable = () -> mTimeHandler.sendEmptyMessage(0);

    /**
     * Fades a view in over 500 ms, making it visible when the fade starts and clearing animated
     * properties through ViewHelper at the end; it uses no presenter state.
     */
    public static Animator getWindowInAnimation(final View view) {
        final ValueAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        animator.setDuration(500);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ViewHelper.clear(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        return animator;
    }

    /**
     * Fades a view out over 1500 ms, then sets it to GONE and clears its animated properties.
     */
    public static Animator getWinowOutAnimation(final View view) {
        final ValueAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        animator.setDuration(1500);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                ViewHelper.clear(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        return animator;
    }

    /**
     * Recursive countdown: each step shows a number shrinking from 1.8× to normal size over one
     * second, plays its sound, then calls itself with count - 1; from 3 it shows 3, 2, 1, GO, and
     * then stops at -1.
     */
    public void showCutDownAnimation(final TextView view, final int count) {// 间隔运动停顿时播放 4秒的倒数动画 然后切换动画
        // Stored before any check, so a paused or finished countdown leaves the number
        // handlerResume needs, and a call with -1 marks the countdown as done.
        cutDownCount = count;
        if (count >= 0 && !coachPlayer.isPause()) {// 首先判断是否时间已结束 是否处于暂停状态
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleX", 1.8f, 1.0f);
            PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat("scaleY", 1.8f, 1.0f);
            final ValueAnimator mValueAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvhY, pvhZ).setDuration(1000);
            // Count 0 is the last visible step and shows "GO" in place of a number.
            if (count == 0) {// 倒计时结束显示GO
                view.setText("GO");
            } else {
                view.setText("" + (count));
            }
            playCutDownPlayer(count);// 播放倒数声音
            mValueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                    // Continuing from the end listener chains the steps one second apart.
                    showCutDownAnimation(view, count - 1);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancelled step hides the label but doesn't continue the chain;
                    // handlerResume restarts it from cutDownCount.
                    view.setVisibility(View.GONE);
                }
            });
            mValueAnimator.start();
        }
    }

    /**
     * Plays the countdown sound for one step; like showCutDownAnimation it does nothing while the
     * coach player is paused or the count is negative.
     */
    private void playCutDownPlayer(int count) {
        coachPlayer.setCompleteListener(null);
        if (count >= 0 && !coachPlayer.isPause()) {
            // Counts of 3 or more all use the "3" clip.
            if (count >= 3) {
                coachPlayer.playCoachMedia("/n_3.mp3");
            } else {
                if (count <= 0) {
                    // On the final step the go clip gets a one-shot listener that posts one
                    // countdown message after 500 ms, removing any earlier posts, so
                    // mCountdownHandler runs at most once per countdown.
                    coachPlayer.setCompleteListener((x) -> {
                            if (mCountdownHandler != null) {
                                mCountdownHandler.removeCallbacksAndMessages(null);
                                mCountdownHandler.sendEmptyMessageDelayed(0, 500);
                            }
                            coachPlayer.setCompleteListener(null);
                    });
                    coachPlayer.playCoachMedia("/go_m.mp3");
                } else {
                    coachPlayer.playCoachMedia("/n_" + count + ".mp3");
                }
            }
        }
    }
}
