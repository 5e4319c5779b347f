/*
 * Drives CacheActivity over the app's cache directory. The screen shows the total size of the
 * files beneath it; the cancel button finishes without deleting, while the clean button deletes
 * the files and finishes. put writes files and size reads the shown text. Each step builds a new
 * activity, so the size is computed afresh from the files present at that moment.
 */
package syt.qingplus.tv.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import syt.qingplus.tv.R;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    /**
     * Parent folders are created first so nested paths such as video/b/c can be written. The file
     * is filled with the given number of zero bytes.
     */
    private static File put(String path, int bytes) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    private static String size(CacheActivity activity) {
        return ((TextView) activity.findViewById(R.id.cache_size_hint_text)).getText().toString();
    }

    @Test
    public void showsTheCacheAndCleansIt() throws IOException {
        CacheActivity empty = Robolectric.buildActivity(CacheActivity.class).setup().get();
        assertEquals("当前缓存0.0KB", size(empty));
        // With nothing to measure, the progress bar stays hidden.
        assertEquals(View.GONE, empty.findViewById(R.id.cache_progress_bar).getVisibility());

        File image = put("image_manager_disk_cache/a", 2048);
        // 2048 + 1572864 = 1574912 bytes, which is 1574912 / 1048576 ≈ 1.502 MB. That value is
        // shown as 1.51MB, so the second decimal is not rounded to nearest. The file two folders
        // down is counted too.
        File nested = put("video/b/c", 1024 * 1024 + 512 * 1024);
        CacheActivity cancel = Robolectric.buildActivity(CacheActivity.class).setup().get();
        assertEquals("当前缓存1.51MB", size(cancel));
        cancel.findViewById(R.id.cache_cancel_button).performClick();
        assertTrue(cancel.isFinishing());
        assertTrue(image.exists() && nested.exists());

        CacheActivity clean = Robolectric.buildActivity(CacheActivity.class).setup().get();
        clean.findViewById(R.id.cache_clean_button).performClick();
        assertTrue(clean.isFinishing());
        assertFalse(image.exists());
        assertFalse(nested.exists());
        // After cleaning, the cache directory itself measures 0 bytes, so files inside subfolders
        // were removed as well.
        assertEquals(0, CacheActivity.getFileSize(RuntimeEnvironment.getApplication().getCacheDir()));
    }
}
