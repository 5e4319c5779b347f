/*
 * Tests the 7-day challenge detail screen, M7DetailActivity, with StubServerRule for an unpaid
 * user, a paid user and a guest. open builds the screen for plan c1 of type 2, text reads a
 * TextView, row finds the day row fragment, and statuses joins each day's PlanItemDto status in
 * order. The paid test plays days 1 and 2 through PLVideoViewActivity on a 3000 ms
 * ShadowMediaPlayer clip. After each clip it waits for the detail to reload its statuses.
 */
package syt.qingplus.tv.m7exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syt.qingplus.tv.testing.StubServerRule.await;

import android.app.Activity;
import android.content.Intent;
import android.support.v17.leanback.app.RowsFragment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.pili.pldroid.player.widget.PLVideoView;

import java.time.Duration;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import syt.qingplus.tv.R;
import syt.qingplus.tv.api.Result;
import syt.qingplus.tv.auth.model.UserModel;
import syt.qingplus.tv.main.AppContext;
import syt.qingplus.tv.plan.dto.PlanDto;
import syt.qingplus.tv.plan.dto.PlanItemDto;
import syt.qingplus.tv.testing.Screen;
import syt.qingplus.tv.testing.StubServerRule;
import syt.qingplus.tv.video.PLVideoViewActivity;
import syt.qingplus.tv.video.VideoModel;

@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * The plan travels as the planDto extra with only id, type and name set; the title shown on
     * screen is that name.
     */
    private static ActivityController<M7DetailActivity> open() {
        PlanDto plan = new PlanDto();
        plan.setId("c1");
        plan.setType("2");
        plan.setName("7天奖金挑战");
        Intent intent = new Intent(AppContext.getInstance(), M7DetailActivity.class).putExtra("planDto", plan);
        return Robolectric.buildActivity(M7DetailActivity.class, intent).setup();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static RowsFragment row(Activity detail) {
        // The day row is a RowsFragment held in m7_detail_day_row_frame, and the Screen click
        // helpers take the fragment rather than the frame view.
        return (RowsFragment) detail.getFragmentManager().findFragmentById(R.id.m7_detail_day_row_frame);
    }

    /**
     * Joins statuses with single spaces and trims the end, so four days with statuses 5, 4, 4, 4
     * give "5 4 4 4".
     */
    private static String statuses(Activity detail) {
        StringBuilder sb = new StringBuilder();
        for (Object item : Screen.rowItems(detail, R.id.m7_detail_day_row_frame)) {
            sb.append(((PlanItemDto) item).getStatus()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void unpaidUserIsSentToTheRechargeTip() {
        // Only a userid is synced and setPaid is not called, so the user is logged in but unpaid.
        UserModel.syncUserInfo(Result.parse("{\"data\":{\"userid\":\"u1001\"}}"), AppContext.getInstance());
        M7DetailActivity detail = open().get();
        await(() -> !Screen.rowItems(detail, R.id.m7_detail_day_row_frame).isEmpty());
        assertEquals("7天奖金挑战", text(detail, R.id.m7_plan_title));
        assertEquals("训练简介：坚持完成每天的训练即可瓜分奖金", text(detail, R.id.m7_plan_desc));
        assertEquals(detail.getString(R.string.m7_rule_text), text(detail, R.id.m7_plan_rule));
        assertEquals("5 4 4 4", statuses(detail));

        // For an unpaid user, the recharge tip opens by itself once the detail loads, and opens
        // again when the open-challenge button is clicked.
        Intent tip = shadowOf(detail).getNextStartedActivity();
        assertEquals(M7PayTipActivity.class.getName(), tip.getComponent().getClassName());
        detail.findViewById(R.id.ll_open_challenge).performClick();
        Intent again = shadowOf(detail).getNextStartedActivity();
        assertEquals(M7PayTipActivity.class.getName(), again.getComponent().getClassName());

        M7PayTipActivity pay = Robolectric.buildActivity(M7PayTipActivity.class, again).setup().get();
        assertEquals(detail.getString(R.string.challenge_recharge), text(pay, R.id.tip_text));
        // getCreatedFromResId reports which drawable resource the tip image was set from.
        assertEquals(R.mipmap.tv_bg_deposit_method, shadowOf(((ImageView) pay.findViewById(R.id.tip_image)).getDrawable()).getCreatedFromResId());
        pay.onBackPressed();
        assertTrue(pay.isFinishing());

        // Day 1, with status 4, only shows a toast. Day 0, with status 5, starts a preview whose
        // VideoModel carries that same status.
        Screen.clickRowItem(row(detail), 0, 1);
        assertEquals("该运动尚未解锁", ShadowToast.getTextOfLatestToast());
        Screen.clickRowItem(row(detail), 0, 0);
        VideoModel preview = shadowOf(detail).getNextStartedActivity().getExtras().getParcelable("Video");
        assertEquals(5, preview.getStatus());
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land")
    public void paidUserPlaysTheCurrentDayAndTheDetailReloads() {
        UserModel.syncUserInfo(Result.parse("{\"data\":{\"userid\":\"u1001\"}}"), AppContext.getInstance());
        // Once the server marks u1001 paid, the button shows the started state, loses focus and
        // background, and no tip opens on load.
        stub.server().setPaid("u1001");
        ActivityController<M7DetailActivity> controller = open();
        M7DetailActivity detail = controller.get();
        await(() -> !Screen.rowItems(detail, R.id.m7_detail_day_row_frame).isEmpty());
        assertEquals("已开启挑战", text(detail, R.id.tv_m7_open_challenge_text));
        assertFalse(detail.findViewById(R.id.ll_open_challenge).isFocusable());
        assertNull(detail.findViewById(R.id.ll_open_challenge).getBackground());
        assertEquals(R.mipmap.tv_ic_ok_yellow, shadowOf(((ImageView) detail.findViewById(R.id.iv_challenge)).getDrawable()).getCreatedFromResId());
        assertNull(shadowOf(detail).getNextStartedActivity());
        // For a paid user the statuses are 5 0 -1 -1, and clicking day 2, which has -1, only shows
        // a toast.
        assertEquals("5 0 -1 -1", statuses(detail));

        Screen.clickRowItem(row(detail), 0, 2);
        assertEquals("该运动尚未解锁", ShadowToast.getTextOfLatestToast());
        // each day's video is played to its end and submitted; back on the detail, it reloads
        String files = stub.server().base() + "/files/";
        // The served video720.mp4 is registered with a 3000 ms duration and no preparation delay,
        // so the shadow player can run it to its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(files + "video720.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Expected statuses after day 1 and then day 2. Each played day turns to 1, day 2 goes
        // from -1 to 0 after day 1, and after day 2 the last day shows 3.
        String[] reloaded = {"5 1 0 -1", "5 1 1 3"};
        for (int day = 1; day <= 2; day++) {
            Screen.clickRowItem(row(detail), 0, day);
            Intent play = shadowOf(detail).getNextStartedActivity();
            assertEquals(PLVideoViewActivity.class.getName(), play.getComponent().getClassName());
            // The detail is paused before the player opens and resumed once refreshPlan is true,
            // and only then is its reload awaited.
            controller.pause();
            PLVideoViewActivity player = Robolectric.buildActivity(PLVideoViewActivity.class, play).setup().get();
            await(((PLVideoView) player.findViewById(R.id.video_view))::isPlaying);
            // 3500 ms of looper time runs past the 3000 ms clip, so playback reaches its end
            // before refreshPlan is awaited.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
            await(() -> PLVideoViewActivity.refreshPlan);
            controller.resume();
            String expected = reloaded[day - 1];
            await(() -> expected.equals(statuses(detail)));
        }
        // the cards are reused: no done or current day shows a lock
        shadowOf(Looper.getMainLooper()).idle();
        // Days 1 to 3 are the days whose status changed during the test, and each card's iv_lock
        // must be GONE.
        for (int day = 1; day <= 3; day++) {
            assertEquals(View.GONE, Screen.rowItemView(row(detail), 0, day).findViewById(R.id.iv_lock).getVisibility());
        }
    }

    @Test
    public void guestIsToldToLogInAndOpensTheChallengeScreen() {
        // With no user synced, no tip opens on load and clicking day 1 toasts a not-logged-in
        // message.
        M7DetailActivity detail = open().get();
        await(() -> !Screen.rowItems(detail, R.id.m7_detail_day_row_frame).isEmpty());
        assertNull(shadowOf(detail).getNextStartedActivity());
        Screen.clickRowItem(row(detail), 0, 1);
        assertEquals("您尚未登陆", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.ll_open_challenge).performClick();
        M7PayTipActivity own = Robolectric.buildActivity(M7PayTipActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // A guest's tip shows challenge_open text, where an unpaid user got challenge_recharge.
        assertEquals(detail.getString(R.string.challenge_open), text(own, R.id.tip_text));

        // launchActivity is a static starter, and the intent it fires is picked up from the
        // detail's shadow.
        M7AwardActivity.launchActivity(detail);
        M7AwardActivity award = Robolectric.buildActivity(M7AwardActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals(detail.getString(R.string.challenge_award), text(award, R.id.tip_text));
        award.onBackPressed();
        assertTrue(award.isFinishing());
    }
}
