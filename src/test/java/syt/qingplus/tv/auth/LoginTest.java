/*
 * Covers QR code login on LoginOptionsActivity and LoginActivity against StubServerRule. A login
 * screen loads a code image and polls the server. Once the phone confirms, it stores the user and
 * either opens MainActivity or finishes with a result. scanAndConfirm and waitPoll move the main
 * looper clock forward 3 seconds at a time, so polls timed on that looper run without real
 * waiting. Other tests cover closing the screen during polling, a visitor's empty own row, how
 * intent extras change where login ends, and the dialog for an expired code.
 */
package syt.qingplus.tv.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syt.qingplus.tv.testing.StubServerRule.await;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import syt.qingplus.tv.R;
import syt.qingplus.tv.function.FunctionModel;
import syt.qingplus.tv.main.AppContext;
import syt.qingplus.tv.main.MainActivity;
import syt.qingplus.tv.testing.Screen;
import syt.qingplus.tv.testing.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /** Waits for the QR code, polls a few times unanswered, then the phone confirms it. */
    private void scanAndConfirm(Activity activity, int imageId, String userid) {
        ImageView qr = activity.findViewById(imageId);
        await(() -> qr.getDrawable() instanceof BitmapDrawable);
        // The first issued code is taken as the one on screen, which holds when this screen made
        // the only code request so far.
        String code = stub.server().qrCodes().get(0);
        // Two 3-second steps give the screen time to poll while the code is still unconfirmed, and
        // the screen must not have finished yet.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            await(() -> true);
        }
        assertFalse(activity.isFinishing());
        // The server must accept the confirmation for this user. The screen's next poll should
        // then log in and finish it.
        assertTrue(stub.server().confirmQrCode(code, userid));
        await(() -> activity.isFinishing() || waitPoll());
    }

    /**
     * Always returns false. It is called inside await conditions only to push the main looper 3
     * seconds ahead each time the condition is checked, so a scheduled poll can fire.
     */
    private static boolean waitPoll() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return false;
    }

    @Test
    public void launcherLoginStoresTheUserAndOpensHisHome() {
        Activity options = Robolectric.buildActivity(LoginOptionsActivity.class).setup().get();
        scanAndConfirm(options, R.id.qr_code_image, "u1002");

        AppContext app = AppContext.getInstance();
        // The confirmed user id becomes the server id, and profile fields such as sex are filled
        // in from the server's data for that user.
        assertTrue(app.isLogin());
        assertEquals("u1002", app.getServerId());
        assertEquals("女", app.getCurrentUser().getSex());
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(options).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        await(() -> !Screen.rowItems(main, R.id.index_my_row).isEmpty());
        // A logged-in user's own row starts with a FunctionModel card, while
        // visitorGetsNoAddPlanCard shows a visitor's row is empty.
        assertTrue(Screen.rowItems(main, R.id.index_my_row).get(0) instanceof FunctionModel);
    }

    @Test
    public void closingTheScreenStopsThePolling() throws InterruptedException {
        ActivityController<LoginOptionsActivity> controller = Robolectric.buildActivity(LoginOptionsActivity.class).setup();
        ImageView qr = controller.get().findViewById(R.id.qr_code_image);
        await(() -> qr.getDrawable() instanceof BitmapDrawable);
        // The presenter is fetched by reflection before the destroy, so its private requestCount
        // can still be read afterwards.
        ScanLoginPresenter presenter = ReflectionHelpers.getField(controller.get(), "mScanLoginPresenter");
        controller.pause().stop().destroy();
        // the poll in flight is answered after the close: no further poll follows
        for (int i = 0; i < 10; i++) {
            // Ten rounds of 50 ms real sleep give the network answer about half a second to
            // arrive. Each waitPoll adds 3 s of looper time, 30 s in all, yet requestCount must
            // stay at 1.
            Thread.sleep(50);
            waitPoll();
        }
        assertEquals(1, (int) ReflectionHelpers.getField(presenter, "requestCount"));
    }

    @Test
    public void visitorGetsNoAddPlanCard() {
        Activity options = Robolectric.buildActivity(LoginOptionsActivity.class).setup().get();
        options.findViewById(R.id.button_enter_in).performClick();
        Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(options).getNextStartedActivity()).setup().get();
        await(() -> !Screen.rowItems(main, R.id.index_plan_row).isEmpty());
        // Entering without a login leaves AppContext logged out.
        assertFalse(AppContext.getInstance().isLogin());
        assertTrue(Screen.rowItems(main, R.id.index_my_row).isEmpty());
    }

    @Test
    public void loginFromInsideTheAppEndsWithItsResult() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class,
                new Intent(AppContext.getInstance(), LoginActivity.class)).setup();
        LoginActivity login = controller.get();
        // Opened plainly from inside the app, LoginActivity has no enter-without-login button;
        // with isFromSplashActivity it has one.
        assertNull(login.findViewById(R.id.button_enter_in));
        scanAndConfirm(login, R.id.ECoder_image, "u1001");
        // A plain LoginActivity ends with RESULT_OK and starts nothing, handing control back to
        // its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertNull(shadowOf(login).getNextStartedActivity());

        // With isReLogin set, the same confirmation starts MainActivity instead.
        LoginActivity relogin = Robolectric.buildActivity(LoginActivity.class,
                new Intent(AppContext.getInstance(), LoginActivity.class).putExtra("isReLogin", true)).setup().get();
        scanAndConfirm(relogin, R.id.ECoder_image, "u1001");
        assertEquals(MainActivity.class.getName(), shadowOf(relogin).getNextStartedActivity().getComponent().getClassName());

        LoginActivity fromSplash = Robolectric.buildActivity(LoginActivity.class,
                new Intent(AppContext.getInstance(), LoginActivity.class).putExtra("isFromSplashActivity", true)).setup().get();
        assertNotNull(fromSplash.findViewById(R.id.button_enter_in));
        // From the splash entry, Back cancels the login and finishes the screen.
        fromSplash.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(fromSplash).getResultCode());
        assertTrue(fromSplash.isFinishing());
    }

    @Test
    public void expiredCodeAsksToGoOnOrLeave() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(AppContext.getInstance(), LoginActivity.class)).setup().get();
        ImageView qr = login.findViewById(R.id.ECoder_image);
        await(() -> qr.getDrawable() instanceof BitmapDrawable);
        // The dialog appears only once the code has expired, so the clock is moved 3 s per check
        // until a dialog exists.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null || waitPoll());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("温馨提示", shadowOf(dialog).getTitle());

        // After the negative button, the screen keeps polling: a later confirmation still logs in
        // and finishes with RESULT_OK.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(stub.server().confirmQrCode(stub.server().qrCodes().get(0), "u1001"));
        await(() -> login.isFinishing() || waitPoll());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        LoginActivity other = Robolectric.buildActivity(LoginActivity.class,
                new Intent(AppContext.getInstance(), LoginActivity.class)).setup().get();
        // loginOvertime is called directly to raise the same dialog, and its positive button must
        // finish the screen.
        other.loginOvertime();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> true);
        assertTrue(other.isFinishing());
    }
}
