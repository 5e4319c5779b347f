/*
 * One end-to-end test follows a visitor from the launcher intent to the home screen, with
 * StubServerRule answering the API. It checks that the launch target is LoginOptionsActivity and
 * that a QR image arrives after exactly one code request. It also checks that the enter button
 * starts MainActivity and finishes the login screen, and which plans each home row holds. Two
 * helpers, names and list, turn row items and expected strings into lists that assertEquals can
 * compare.
 */
package syt.qingplus.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syt.qingplus.tv.testing.StubServerRule.await;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import syt.qingplus.tv.auth.LoginOptionsActivity;
import syt.qingplus.tv.main.MainActivity;
import syt.qingplus.tv.plan.dto.PlanDto;
import syt.qingplus.tv.testing.Screen;
import syt.qingplus.tv.testing.StubServerRule;

/**
 * Runs the app as a user starts it, from the launcher, against the stand-in server, and prints
 * what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void launcherShowsQrCodeAndVisitorReachesHome() {
        // The launch intent is resolved through the package manager, so the test follows the
        // manifest's launcher entry instead of naming an activity itself.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginOptionsActivity.class.getName(), launch.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginOptionsActivity.class, launch).setup().get();
        ImageView qr = login.findViewById(R.id.qr_code_image);
        // The QR image arrives asynchronously. Once it is a BitmapDrawable, the next line requires
        // that the server has recorded exactly one issued code.
        await(() -> qr.getDrawable() instanceof BitmapDrawable);
        assertEquals(1, stub.server().qrCodes().size());
        Screen.print("launcher, QR code " + stub.server().qrCodes().get(0), login);

        // button_enter_in enters without logging in. The login screen must start MainActivity and
        // finish itself.
        login.findViewById(R.id.button_enter_in).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());

        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Only the plan row is waited for; the other rows are read as they stand once it is
        // filled.
        await(() -> !Screen.rowItems(main, R.id.index_plan_row).isEmpty());
        Screen.print("home", main);
        // A visitor's own row holds no items at all.
        assertEquals(new ArrayList<>(), names(Screen.rowItems(main, R.id.index_my_row)));
        assertEquals(list("7天奖金挑战"), names(Screen.rowItems(main, R.id.index_m7_row)));
        assertEquals(list("21天燃脂计划", "晨间拉伸", "核心塑形", "臀腿紧致"), names(Screen.rowItems(main, R.id.index_plan_row)));
        assertNotNull(main);
    }

    /**
     * Each item becomes its plan name when it is a PlanDto and its simple class name otherwise, so
     * cards of other types still appear in the compared list.
     */
    static List<String> names(List<Object> items) {
        List<String> names = new ArrayList<>();
        for (Object item : items) {
            names.add(item instanceof PlanDto ? ((PlanDto) item).getName() : item.getClass().getSimpleName());
        }
        return names;
    }

    /**
     * Builds a mutable ArrayList of the expected names, keeping the given order.
     */
    static List<String> list(String... names) {
        return new ArrayList<>(java.util.Arrays.asList(names));
    }
}
