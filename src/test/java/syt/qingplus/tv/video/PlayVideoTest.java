/*
 * Robolectric tests that drive the two video player activities with remote keys and clicks against
 * a stub server. They check playback, seeking, resolution switching, the quit dialog and what
 * happens when a day's video ends. Each test logs a user into the AppContext singleton, builds a
 * day's VideoModel from the stub's plan detail, and starts the activity with it. Advancing the
 * paused main looper's clock then lets the shadow media play. State shared across steps includes
 * AppContext, the static PLVideoViewActivity.refreshPlan flag and the stub server's records, so
 * the order of calls inside each test matters.
 */
package syt.qingplus.tv.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syt.qingplus.tv.testing.StubServerRule.await;
import static syt.qingplus.tv.testing.StubServerRule.call;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.pili.pldroid.player.widget.PLVideoView;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import syt.qingplus.tv.R;
import syt.qingplus.tv.api.Result;
import syt.qingplus.tv.api.TVApi;
import syt.qingplus.tv.auth.LoginActivity;
import syt.qingplus.tv.auth.model.UserModel;
import syt.qingplus.tv.m7exercise.M7AwardActivity;
import syt.qingplus.tv.main.AppContext;
import syt.qingplus.tv.plan.dto.PlanDetailDto;
import syt.qingplus.tv.plan.dto.PlanItemDto;
import syt.qingplus.tv.testing.Screen;
import syt.qingplus.tv.testing.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void media() {
        // The port comes from the stub.port system property. These URLs must equal the ones the
        // stub's plan detail hands out, because ShadowMediaPlayer only knows media registered
        // under the exact data source string.
        String files = "http://127.0.0.1:" + Integer.getInteger("stub.port") + "/files/";
        // MediaInfo(3000, 0) gives a 3000 ms clip with no preparation delay, so the 720 video
        // shows "00:03". Playing 3500 ms in the tests runs past its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(files + "video720.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The 480 clip lasts 4000 ms, so after a resolution switch the duration text turns to
        // "00:04", which is how the tests see the switch happen.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(files + "video480.mp4"), new ShadowMediaPlayer.MediaInfo(4000, 0));
    }

    /**
     * Feeds a minimal server result with a user id, sex, height and weight into
     * UserModel.syncUserInfo. Calling it again with the same id, as the guest test does, logs that
     * user back in.
     */
    private static void login(String userid) {
        UserModel.syncUserInfo(Result.parse("{\"data\":{\"userid\":\"" + userid + "\",\"sex\":\"男\",\"height\":175,\"currentWeight\":70}}"),
                AppContext.getInstance());
    }

    /** The model of a day, as the plan detail's row builds it from the server's detail. */
    private static VideoModel day(String planId, String type, int day) {
        // call runs the request against the stub and returns its Result, whose data is parsed into
        // the plan detail.
        PlanDetailDto detail = JSON.parseObject(call(h -> TVApi.getCourseDetail(planId, type, h)).getData(), PlanDetailDto.class);
        // Items are stages, each a list of days. The first item whose day number matches wins, and
        // a missing day fails the test with an AssertionError naming it.
        for (List<PlanItemDto> stage : detail.getItems()) {
            for (PlanItemDto item : stage) {
                if (item.getDay() == day) {
                    return VideoModel.video2VideoModel(item, detail);
                }
            }
        }
        throw new AssertionError("no day " + day);
    }

    /**
     * Unlike day, this indexes the first stage by position. So day 0 is the first entry, and a
     * position past the end throws IndexOutOfBoundsException. The request uses AppContext's server
     * id, so it must run after login.
     */
    private static VideoModel challengeDay(String id, int day) {
        PlanDetailDto detail = JSON.parseObject(call(h -> TVApi.getPlanM7Detail(id, AppContext.getInstance().getServerId(), h)).getData(),
                PlanDetailDto.class);
        return VideoModel.video2VideoModel(detail.getItems().get(0).get(day), detail);
    }

    private static ActivityController<PLVideoViewActivity> play(VideoModel model) {
        // setup() takes the activity through create, start and resume, so playback has begun by
        // the time it is returned.
        return Robolectric.buildActivity(PLVideoViewActivity.class, PLVideoViewActivity.getIntent(AppContext.getInstance(), model)).setup();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void playFor(long millis) {
        // idleFor moves the main looper's clock forward and runs the tasks that fall due. The
        // shadow player's position and the seek bar updates follow this clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The remote alone drives the player: OK pauses and resumes, the arrows reach its buttons. */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land")
    public void theRemoteDrivesThePlayer() {
        login("u1001");
        call(h -> TVApi.subscribeCourse("p2", "7", h));
        PLVideoViewActivity activity = play(day("p2", "7", 1)).get();
        PLVideoView video = activity.findViewById(R.id.video_view);
        await(video::isPlaying);
        assertEquals("00:03", text(activity, R.id.text_duration));
        assertEquals("高清", text(activity, R.id.resolution_text));
        SeekBar seekBar = activity.findViewById(R.id.seekbar);
        // Fast forward is off unless the model enables it, so the right arrow must leave progress
        // where it was.
        assertFalse(seekBar.isEnabled());
        playFor(1000);
        int before = seekBar.getProgress();
        Screen.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        playFor(250);
        assertEquals(before, seekBar.getProgress());

        Screen.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(video.isPlaying());
        Screen.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(video.isPlaying());
        // Restarting from the last button puts playback back near the start. Less than 1000 ms
        // after 300 ms of play shows it went back from the 1000+ already played.
        activity.findViewById(R.id.btn_last).performClick();
        playFor(300);
        assertTrue(video.getCurrentPosition() < 1000);

        // paused, the arrows reach the next button and back to play
        Screen.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Screen.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        Screen.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Screen.press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        Screen.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(video.isPlaying());
        // A position at or past 1000 ms separates this from the restart above, which left it under
        // 1000, so the next button's click took effect.
        assertTrue(video.getCurrentPosition() >= 1000);

        // and down to the resolution, whose choices are above it
        Screen.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Screen.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        Screen.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        // Two presses up from the resolution button reach the choice whose clip lasts 4000 ms, as
        // the awaited duration proves. await is needed because the switch reloads the video.
        Screen.press(activity, KeyEvent.KEYCODE_DPAD_UP);
        Screen.press(activity, KeyEvent.KEYCODE_DPAD_UP);
        Screen.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        await(() -> "00:04".equals(text(activity, R.id.text_duration)));
        assertEquals("标清", text(activity, R.id.resolution_text));
        assertTrue(video.isPlaying());

        activity.onBackPressed();
        // Back opens the quit dialog and pauses. Its buttons go by id, not label: text_cancle
        // carries the end-training text and ends the activity, while text_confirm resumes play.
        Dialog quit = ShadowDialog.getLatestDialog();
        assertEquals("结束训练", ((TextView) quit.findViewById(R.id.text_cancle)).getText().toString());
        assertFalse(video.isPlaying());
        quit.findViewById(R.id.text_confirm).performClick();
        assertTrue(video.isPlaying());
        quit.findViewById(R.id.text_cancle).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fastForwardOnlyWhenTheModelAllowsIt() {
        login("u1001");
        call(h -> TVApi.subscribeCourse("p2", "7", h));
        VideoModel model = day("p2", "7", 1);
        // Turning on fast forward in the model is the only difference from the first test's
        // seeking check.
        model.setUseFastForward(true);
        PLVideoViewActivity activity = play(model).get();
        PLVideoView video = activity.findViewById(R.id.video_view);
        await(video::isPlaying);
        SeekBar seekBar = activity.findViewById(R.id.seekbar);
        playFor(2000);
        int before = seekBar.getProgress();
        Screen.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        playFor(250);
        // With fast forward on, one right press moves progress by exactly 150. The video position
        // must be at least that far.
        assertEquals(before + 150, seekBar.getProgress());
        assertTrue(video.getCurrentPosition() >= before + 150);
    }

    @Test
    public void finishingSubmitsTheSportForAUser() {
        login("u1001");
        call(h -> TVApi.subscribeCourse("p2", "7", h));
        VideoModel model = day("p2", "7", 1);
        PLVideoViewActivity activity = play(model).get();
        PLVideoView video = activity.findViewById(R.id.video_view);
        await(video::isPlaying);
        // 3500 ms runs past the 3000 ms clip, so the end-of-video submission fires. The finish
        // dialog then shows the sport name once the stub answers.
        playFor(3500);
        await(() -> ShadowDialog.getLatestDialog() != null
                && "晨间拉伸".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_sport_name)).getText().toString()));
        Dialog finish = ShadowDialog.getLatestDialog();
        assertEquals("1", ((TextView) finish.findViewById(R.id.text_sport_times)).getText().toString());
        assertTrue(PLVideoViewActivity.refreshPlan);
        // Afterwards the stub's detail for the subscribed plan lists day 1 with status 1, day 2
        // with 0 and day 3 with -1.
        assertEquals("[1:1, 2:0, 3:-1]", statuses("p2", "7"));
        finish.findViewById(R.id.text_confirm).performClick();
        assertTrue(activity.isFinishing());

        // a submission that fails offers the retry dialog
        PLVideoViewActivity again = play(day("p2", "7", 2)).get();
        await(((PLVideoView) again.findViewById(R.id.video_view))::isPlaying);
        // With the stub stopped, the second day's submission fails. That fail path shows the toast
        // and a dialog whose confirm button offers manual submission.
        stub.server().stop();
        playFor(3500);
        await(() -> "数据上传失败，请重新上传".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("手动提交数据", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_confirm)).getText().toString());
    }

    private static String statuses(String planId, String type) {
        // Builds "[day:status, ...]" from the first stage only; for example, three days give
        // "[1:1, 2:0, 3:-1]". The opening bracket is written with the first item, so an empty
        // stage yields just "]".
        PlanDetailDto detail = JSON.parseObject(call(h -> TVApi.getCourseDetail(planId, type, h)).getData(), PlanDetailDto.class);
        StringBuilder sb = new StringBuilder();
        for (PlanItemDto item : detail.getItems().get(0)) {
            sb.append(sb.length() == 0 ? "[" : ", ").append(item.getDay()).append(':').append(item.getStatus());
        }
        return sb.append(']').toString();
    }

    @Test
    public void guestSubmitsAfterLoggingIn() {
        login("u1001");
        call(h -> TVApi.subscribeCourse("p2", "7", h));
        VideoModel model = day("p2", "7", 1);
        // The model is fetched while logged in. Switching to the guest database and clearing the
        // server id then makes isLogin false before playback starts.
        AppContext.getInstance().setDatabaseName("guest.db");
        AppContext.getInstance().refreshUserDao();
        AppContext.getInstance().setServerId("");
        assertFalse(AppContext.getInstance().isLogin());

        PLVideoViewActivity activity = play(model).get();
        await(((PLVideoView) activity.findViewById(R.id.video_view))::isPlaying);
        playFor(3500);
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog guest = ShadowDialog.getLatestDialog();
        assertEquals("手动提交数据", ((TextView) guest.findViewById(R.id.text_confirm)).getText().toString());
        // For a guest, manual submission starts LoginActivity for a result instead of submitting.
        guest.findViewById(R.id.text_confirm).performClick();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        login("u1001");
        // Logging in again before delivering RESULT_OK lets the activity submit on return, so the
        // finish dialog appears and the plan detail shows the same statuses as a direct
        // submission.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, null);
        await(() -> "晨间拉伸".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_sport_name)).getText().toString()));
        assertEquals("[1:1, 2:0, 3:-1]", statuses("p2", "7"));
    }

    @Test
    public void challengeLastDayOffersTheAwardAndPreviewJustCloses() {
        login("u1001");
        // The challenge detail is requested for a paid user. Playing position 0 is the preview,
        // which just finishes the activity at the end instead of showing a dialog.
        stub.server().setPaid("u1001");
        PLVideoViewActivity preview = play(challengeDay("c1", 0)).get();
        await(((PLVideoView) preview.findViewById(R.id.video_view))::isPlaying);
        playFor(3500);
        await(preview::isFinishing);

        // Positions 1 and 2 are submitted straight through the API with 10 kcal each, so position
        // 3 is the last day left. The test expects its status to read 3.
        for (int day = 1; day <= 2; day++) {
            VideoModel done = challengeDay("c1", day);
            done.setKcal(10);
            call(h -> TVApi.submitSport(done, h));
        }
        VideoModel last = challengeDay("c1", 3);
        assertEquals(3, last.getStatus());
        PLVideoViewActivity activity = play(last).get();
        await(((PLVideoView) activity.findViewById(R.id.video_view))::isPlaying);
        playFor(3500);
        await(() -> ShadowDialog.getLatestDialog() != null
                && "7天奖金挑战".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_sport_name)).getText().toString()));
        // Confirming the finish dialog opens the award dialog. Its text_cancle button is the one
        // that starts M7AwardActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_confirm).performClick();
        Dialog award = ShadowDialog.getLatestDialog();
        award.findViewById(R.id.text_cancle).performClick();
        assertEquals(M7AwardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoViewActivityPlaysWithItsOwnResolutionPicker() {
        login("u1001");
        call(h -> TVApi.subscribeCourse("p2", "7", h));
        VideoModel model = day("p2", "7", 1);
        // VideoViewActivity takes the model as a serializable extra instead of going through
        // PLVideoViewActivity.getIntent.
        Intent intent = new Intent(AppContext.getInstance(), VideoViewActivity.class).putExtra(VideoViewActivity.VIDEO, model);
        ActivityController<VideoViewActivity> controller = Robolectric.buildActivity(VideoViewActivity.class, intent).setup();
        VideoViewActivity activity = controller.get();
        VideoView video = activity.findViewById(R.id.video_player);
        // Without a choice, the 720 URL from the model's map is loaded and labelled as the higher
        // resolution.
        assertEquals(model.getVideoUrlMap().get("720"), shadowOf(video).getVideoURIString());
        assertEquals("高清", text(activity, R.id.resolution_text));
        assertTrue(video.isPlaying());
        // left before the video is prepared, the play button plays on
        controller.pause();
        assertFalse(video.isPlaying());
        activity.findViewById(R.id.play_btn).performClick();
        assertTrue(video.isPlaying());
        controller.resume();

        MediaPlayer player = new MediaPlayer();
        // A fresh MediaPlayer passed to the captured listener stands in for the VideoView
        // finishing preparation. After that, the play button must keep the video playing.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        activity.findViewById(R.id.play_btn).performClick();
        assertTrue(video.isPlaying());

        activity.findViewById(R.id.resolution_text).performClick();
        ((LinearLayout) activity.findViewById(R.id.resolution_select_layout)).getChildAt(0).performClick();
        assertEquals(model.getVideoUrlMap().get("480"), shadowOf(video).getVideoURIString());
        assertEquals("标清", text(activity, R.id.resolution_text));
    }
}
