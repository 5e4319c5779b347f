/*
 * Checks, under Robolectric, that the application built from the manifest sets itself up: it is
 * the singleton, an HTTP client exists, the update checker gets a URL built from the build flavor,
 * the update JSON parser maps fields or gives null, and the device id is made once.
 */
package syt.qingplus.tv.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;


import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lzh.framework.updatepluginlib.UpdateConfig;
import org.lzh.framework.updatepluginlib.model.Update;
import org.robolectric.RobolectricTestRunner;

import syt.qingplus.tv.BuildConfig;
import syt.qingplus.tv.api.ApiHttpClient;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    @Test
    public void startsFromTheManifest() throws Exception {
        // The cast holds only if the manifest names AppContext as the application class.
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        assertSame(app, AppContext.getInstance());
        assertNotNull(ApiHttpClient.getHttpClient());

        String channel = app.getAppChannel();
        assertEquals(BuildConfig.FLAVOR, channel);
        // The host is the system property api.updatehost when set, else the default; the URL is
        // host + "/app/info/" + channel + "/syt.qingplus.tv.json".
        assertEquals(System.getProperty("api.updatehost", "https://files.vendor.example") + "/app/info/" + channel
                + "/syt.qingplus.tv.json", UpdateConfig.getConfig().getUrl());

        Update update = UpdateConfig.getConfig().getJsonParser()
                .parse("{\"downloadUrl\":\"http://x/a.apk\",\"versionCode\":241,\"version\":\"2.2.3\",\"readme\":\"r\"}");
        assertEquals(241, update.getVersionCode());
        assertEquals("2.2.3", update.getVersionName());
        assertEquals("http://x/a.apk", update.getUpdateUrl());
        // Input that is not JSON must make the parser return null, not throw.
        assertEquals(null, UpdateConfig.getConfig().getJsonParser().parse("not json"));
    }

    @Test
    public void deviceIdIsMadeOnceAndKept() {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        String id = app.getDeviceId_2();
        assertEquals(36, id.length());
        // A second call must give the same string, so the id is kept and not made again.
        assertEquals(id, app.getDeviceId_2());
    }
}
