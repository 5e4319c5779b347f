/*
 * Checks that UserModel.syncUserInfo turns a parsed login result into AppContext state. Before the
 * sync there is no login, no current user and an empty server id. Afterwards the id, token and a
 * per-user database name are set, and the user derives BMI and a gender coefficient from the
 * synced profile.
 */
package syt.qingplus.tv.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import syt.qingplus.tv.api.Result;
import syt.qingplus.tv.auth.model.UserModel;
import syt.qingplus.tv.main.AppContext;

@RunWith(RobolectricTestRunner.class)
public class UserStoreTest {

    @Test
    public void syncedUserBecomesCurrent() {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        assertFalse(app.isLogin());
        assertNull(app.getCurrentUser());
        assertEquals("", app.getServerId());

        // head.ret is 2 here and the sync still takes effect, so syncing does not depend on ret
        // being 0.
        Result login = Result.parse("{\"head\":{\"ret\":2},\"data\":{\"userid\":\"u7\",\"tokenid\":\"tok\","
                + "\"sex\":\"男\",\"age\":30,\"height\":180,\"currentWeight\":81}}");
        UserModel.syncUserInfo(login, app);

        assertTrue(app.isLogin());
        assertEquals("u7", app.getServerId());
        assertEquals("tok", app.getToken());
        assertEquals("u7.db", app.getDatabaseName());
        UserModel user = app.getCurrentUser();
        assertEquals("u7", user.getUserid());
        // BMI is weight over height in metres squared: 81 / 1.8² = 81 / 3.24 = 25.0.
        assertEquals(25.0, user.getBmi(), 0.001);
        assertEquals(1.1, user.getGenderCoefficient(), 0.001);

        user.setSex("女");
        assertEquals(0.8, user.getGenderCoefficient(), 0.001);
        user.setHeight(0);
        // A height of 0 yields a BMI of 0, not an infinite or NaN value.
        assertEquals(0, user.getBmi(), 0.001);
    }
}
