/*
 * Drives the main screen against the test server. Once a user id is synced, the screen fills three
 * leanback rows: the user's own, the M7 row and the plan catalogue. It also shows a tip dialog.
 * The user's row is reloaded when the screen restarts or when a refresh event is posted on RxBus.
 * Subscriptions go straight through TVApi with the blocking call helper, so the server's state
 * changes between two loads. The second test clicks a card in each row and checks which activity
 * starts and which plan it carries.
 */
package syt.qingplus.tv.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syt.qingplus.tv.testing.StubServerRule.await;
import static syt.qingplus.tv.testing.StubServerRule.call;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import syt.qingplus.tv.R;
import syt.qingplus.tv.api.Result;
import syt.qingplus.tv.api.TVApi;
import syt.qingplus.tv.auth.model.UserModel;
import syt.qingplus.tv.base.rxbus.RxBus;
import syt.qingplus.tv.function.FunctionModel;
import syt.qingplus.tv.m7exercise.M7DetailActivity;
import syt.qingplus.tv.main.AppContext;
import syt.qingplus.tv.main.MainActivity;
import syt.qingplus.tv.plan.dto.PlanDto;
import syt.qingplus.tv.testing.Screen;
import syt.qingplus.tv.testing.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The rule starts the server before each test and stops it after, so subscriptions made in one
     * test do not reach the next.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    private static void subscribe(String planId) {
        // Blocks until the subscription answer arrives, so the next load of the screen already
        // sees it.
        call(h -> TVApi.subscribeCourse(planId, "7", h));
    }

    @Test
    public void rowsTipAndReloads() {
        // The user id is synced before the screen opens, so every load runs as that user.
        UserModel.syncUserInfo(Result.parse("{\"data\":{\"userid\":\"u1001\"}}"), AppContext.getInstance());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Only the plan row is waited on; the other rows are asserted right after and must be
        // filled by the same pass.
        await(() -> !Screen.rowItems(main, R.id.index_plan_row).isEmpty());
        // With nothing subscribed, the user's row holds a single FunctionModel card, which the
        // second test shows opens the plan library.
        assertEquals(1, Screen.rowItems(main, R.id.index_my_row).size());
        assertTrue(Screen.rowItems(main, R.id.index_my_row).get(0) instanceof FunctionModel);
        assertEquals(1, Screen.rowItems(main, R.id.index_m7_row).size());
        assertEquals(4, Screen.rowItems(main, R.id.index_plan_row).size());

        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("欢迎使用健身TV", ((TextView) tip.findViewById(R.id.dialog_main_tip_title)).getText().toString());
        tip.findViewById(R.id.dialog_main_tip_confirm).performClick();
        assertFalse(tip.isShowing());

        // The screen is paused and stopped before subscribing, then restarted, so the reload on
        // the restart path is what adds p2 as the second card.
        controller.pause().stop();
        subscribe("p2");
        controller.restart().resume();
        await(() -> Screen.rowItems(main, R.id.index_my_row).size() == 2);
        assertEquals("p2", ((PlanDto) Screen.rowItems(main, R.id.index_my_row).get(1)).getId());
        // The flag reads false after the restart reload.
        assertFalse(MainActivity.refresh);

        subscribe("p3");
        // Posting true under this tag makes the screen reload with no lifecycle change, and p3
        // becomes the third card.
        RxBus.getDefault().post(true, "TAG_EVENT_ONREFRESH_MAIN_DATA");
        await(() -> Screen.rowItems(main, R.id.index_my_row).size() == 3);
        // Neither reload shows a new dialog: the latest one is still the first tip.
        assertEquals(ShadowDialog.getLatestDialog(), tip);
    }

    @Test
    public void cardsOpenTheirScreens() {
        UserModel.syncUserInfo(Result.parse("{\"data\":{\"userid\":\"u1001\"}}"), AppContext.getInstance());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> !Screen.rowItems(main, R.id.index_plan_row).isEmpty());

        // Card 1 of the catalogue is p2, which this test has not subscribed and which carries 2;
        // p1 below carries 0 once added.
        Screen.clickRowItem(main, R.id.index_plan_row, 1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(PlanFreeDetailActivity.class.getName(), detail.getComponent().getClassName());
        PlanDto opened = detail.getExtras().getParcelable("planDto");
        assertEquals("p2", opened.getId());
        assertEquals(2, opened.getSubscribed());

        Screen.clickRowItem(main, R.id.index_m7_row, 0);
        Intent challenge = shadowOf(main).getNextStartedActivity();
        assertEquals(M7DetailActivity.class.getName(), challenge.getComponent().getClassName());
        assertEquals("c1", ((PlanDto) challenge.getExtras().getParcelable("planDto")).getId());

        // The first card of the user's row, the FunctionModel, opens the plan library instead of a
        // plan.
        Screen.clickRowItem(main, R.id.index_my_row, 0);
        assertEquals(PlanLibActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // After subscribing p1 and posting a refresh, p1 becomes card 1 of the user's row with
        // subscribed value 0.
        subscribe("p1");
        RxBus.getDefault().post(true, "TAG_EVENT_ONREFRESH_MAIN_DATA");
        await(() -> Screen.rowItems(main, R.id.index_my_row).size() == 2);
        Screen.clickRowItem(main, R.id.index_my_row, 1);
        PlanDto mine = shadowOf(main).getNextStartedActivity().getExtras().getParcelable("planDto");
        assertEquals("p1", mine.getId());
        assertEquals(0, mine.getSubscribed());
        // the added plan is a whole card in the catalogue too
        assertEquals("p1", ((PlanDto) Screen.rowItems(main, R.id.index_plan_row).get(0)).getId());
    }
}
