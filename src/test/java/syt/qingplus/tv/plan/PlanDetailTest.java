/*
 * Tests the plan detail screen, which is opened with a PlanDto in its intent. It checks the texts
 * shown for a staged plan and for a plan of type 7. It checks adding a plan: a guest is sent to
 * login, while a signed-in user subscribes, and the open library reloads. It checks switching
 * stages through a dialog and what a click on a locked or an open day does. Day cards are read as
 * "day:status" strings, so a whole row compares with one string.
 */
package syt.qingplus.tv.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syt.qingplus.tv.testing.StubServerRule.await;

import android.app.Dialog;
import android.content.Intent;
import android.support.v17.leanback.app.RowsFragment;
import android.support.v17.leanback.widget.ListRow;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import syt.qingplus.tv.R;
import syt.qingplus.tv.api.Result;
import syt.qingplus.tv.auth.LoginActivity;
import syt.qingplus.tv.auth.model.UserModel;
import syt.qingplus.tv.main.AppContext;
import syt.qingplus.tv.main.MainActivity;
import syt.qingplus.tv.plan.dto.PlanDto;
import syt.qingplus.tv.plan.dto.PlanItemDto;
import syt.qingplus.tv.testing.Screen;
import syt.qingplus.tv.testing.StubServerRule;
import syt.qingplus.tv.video.PLVideoViewActivity;
import syt.qingplus.tv.video.VideoModel;

@RunWith(RobolectricTestRunner.class)
public class PlanDetailTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Only id, type, name "plan <id>" and the subscribed value are set; the screen loads the rest
     * from the server.
     */
    static PlanDto plan(String id, String type, int subscribed) {
        PlanDto plan = new PlanDto();
        plan.setId(id);
        plan.setType(type);
        plan.setName("plan " + id);
        plan.setSubscribed(subscribed);
        return plan;
    }

    /**
     * setup() runs create, start and resume; the plan goes under the extra planDto, the same key
     * the main screen and library put it under.
     */
    static ActivityController<PlanFreeDetailActivity> open(PlanDto plan) {
        Intent intent = new Intent(AppContext.getInstance(), PlanFreeDetailActivity.class).putExtra("planDto", plan);
        return Robolectric.buildActivity(PlanFreeDetailActivity.class, intent).setup();
    }

    static RowsFragment row(PlanFreeDetailActivity detail) {
        // The day row's fragment, for clicking its cards by row and index.
        return (RowsFragment) detail.getFragmentManager().findFragmentById(R.id.plan_detail_day_row_frame);
    }

    /**
     * Each day card becomes day + ":" + status; for example day 1 and day 2, both with status -1,
     * read "[1:-1, 2:-1]" through List.toString. Every item is cast to PlanItemDto.
     */
    static List<String> items(PlanFreeDetailActivity detail) {
        List<String> items = new ArrayList<>();
        for (Object item : Screen.rowItems(detail, R.id.plan_detail_day_row_frame)) {
            items.add(((PlanItemDto) item).getDay() + ":" + ((PlanItemDto) item).getStatus());
        }
        return items;
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsThePlanAndItsDays() {
        UserModel.syncUserInfo(Result.parse("{\"data\":{\"userid\":\"u1001\",\"sex\":\"男\",\"height\":175,\"currentWeight\":70}}"),
                AppContext.getInstance());
        PlanFreeDetailActivity staged = open(plan("p1", "4", 1)).get();
        // Only the days are waited on; the texts are asserted after, as they come with the same
        // load.
        await(() -> !items(staged).isEmpty());
        assertEquals("plan p1", text(staged, R.id.plan_detail_name_text));
        assertEquals("2个阶段，共4天", text(staged, R.id.plan_detail_totaldays_text));
        assertEquals("训练简介:分阶段循序渐进的燃脂训练", text(staged, R.id.plan_detail_desc_text));
        // Before the plan is added both days of the first stage show -1; adding turns day 1 to 0,
        // as the next test shows.
        assertEquals("[1:-1, 2:-1]", items(staged).toString());

        // types 7 and 8: the extension names, the calorie figure from the first day for a user
        PlanFreeDetailActivity stretch = open(plan("p2", "7", 1)).get();
        await(() -> !items(stretch).isEmpty());
        assertEquals("初级  消耗:12千卡  10分钟  ", text(stretch, R.id.plan_detail_totaldays_text));
    }

    @Test
    public void addingAPlanAndChoosingAStage() {
        PlanFreeDetailActivity asGuest = open(plan("p1", "4", 1)).get();
        // With no user synced, the add button starts login for a result and subscribes nothing.
        asGuest.findViewById(R.id.plan_detail_add_button).performClick();
        Intent login = shadowOf(asGuest).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        UserModel.syncUserInfo(Result.parse("{\"data\":{\"userid\":\"u1001\"}}"), AppContext.getInstance());
        // Cleared first, so the assertion after adding proves the add set it.
        MainActivity.refresh = false;
        // The library is opened and loaded first, so the test can watch it reload after the add
        // and mark p1 in its first row.
        PlanLibActivity lib = Robolectric.buildActivity(PlanLibActivity.class).setup().get();
        PlanLibFragment libFragment = (PlanLibFragment) lib.getFragmentManager().findFragmentById(R.id.plan_lib_fragment);
        await(() -> libFragment.getAdapter().size() == 3);
        PlanFreeDetailActivity detail = open(plan("p1", "4", 1)).get();
        await(() -> !items(detail).isEmpty());
        // The stage bar stays hidden here and is used only after the plan is added.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_stage).getVisibility());
        detail.findViewById(R.id.plan_detail_add_button).performClick();
        // The add reloads the days: day 1 goes from -1 to 0 while day 2 stays -1, and the button
        // text changes.
        await(() -> "[1:0, 2:-1]".equals(items(detail).toString()));
        assertEquals("已添加", text(detail, R.id.plan_detail_add_button));
        assertTrue(MainActivity.refresh);
        await(() -> libFragment.getAdapter().size() == 3
                && ((PlanDto) ((ListRow) libFragment.getAdapter().get(0)).getAdapter().get(1)).getSubscribed() == 0);

        assertEquals("适应期", text(detail, R.id.tv_stage_name));
        // The stage bar opens a dialog listing stages; child 1 is the second stage, which swaps
        // the day row to days 3 and 4, both with status 4.
        detail.findViewById(R.id.ll_stage).performClick();
        Dialog stages = ShadowDialog.getLatestDialog();
        ((LinearLayout) stages.findViewById(R.id.lv_stages)).getChildAt(1).performClick();
        assertEquals("提升期", text(detail, R.id.tv_stage_name));
        assertEquals("[3:4, 4:4]", items(detail).toString());
    }

    @Test
    public void playableDayOpensThePlayerAndLockedDaysToast() {
        UserModel.syncUserInfo(Result.parse("{\"data\":{\"userid\":\"u1001\"}}"), AppContext.getInstance());
        // The type 7 plan p2 has three days; after adding, only day 1 reads status 0.
        PlanFreeDetailActivity detail = open(plan("p2", "7", 1)).get();
        await(() -> !items(detail).isEmpty());
        detail.findViewById(R.id.plan_detail_add_button).performClick();
        await(() -> "[1:0, 2:-1, 3:-1]".equals(items(detail).toString()));

        // Day 2, still at -1, only shows a toast and starts no activity.
        Screen.clickRowItem(row(detail), 0, 1);
        assertEquals("您尚未订阅该方案", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());

        // Day 1 starts the player with a VideoModel under "Video" that carries the plan id, the
        // day and a video path under the server's base URL.
        Screen.clickRowItem(row(detail), 0, 0);
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(PLVideoViewActivity.class.getName(), play.getComponent().getClassName());
        VideoModel video = play.getExtras().getParcelable("Video");
        assertEquals("p2", video.getId());
        assertEquals(1, video.getDay());
        assertEquals(stub.server().base() + "/files/video720.mp4", video.getVideoPath());
    }
}
