/*
 * Shows the total size of the app's cache directory and, when the clean button is pressed, deletes
 * it recursively and closes. onCreate binds the views and computes the size right away;
 * getFileSize walks the tree to sum file lengths, bytes2kb formats that sum, and
 * deleteAllFilesOfDir removes children before their parent directory.
 */
package syt.qingplus.tv.auth;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.utils.FileUtils;

import java.io.File;
import java.math.BigDecimal;

import syt.qingplus.tv.R;

public class CacheActivity extends Activity implements View.OnClickListener {

    Button cancelButton;
    Button cleanButton;
    ProgressBar progressBar;
    TextView cacheSizeTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cache);
        cancelButton = (Button)findViewById(R.id.cache_cancel_button);
        cleanButton = (Button)findViewById(R.id.cache_clean_button);
        progressBar = (ProgressBar)findViewById(R.id.cache_progress_bar);
        cacheSizeTextView = (TextView)findViewById(R.id.cache_size_hint_text);
        cancelButton.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
        progressBar.setVisibility(View.VISIBLE);
        cacheSizeTextView.setText("当前缓存");
        // showCache runs on the main thread inside onCreate, so the progress bar made visible
        // above is hidden again before onCreate returns.
        showCache();
    }

    void showCache() {
        cacheSizeTextView.setText("当前缓存" + bytes2kb(getFileSize(getCacheDir())));
        progressBar.setVisibility(View.GONE);
    }

    void clearCache() {
        deleteAllFilesOfDir(getCacheDir());
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.cache_cancel_button:
                finish();
                break;
            case R.id.cache_clean_button:
                // The size text is not refreshed after deleting because the activity finishes
                // immediately.
                clearCache();
                finish();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //取得文件夹大小
    public static long getFileSize(File f) {
        long size = 0;
        try {
            // listFiles returns null for a non-directory or an unreadable one, so such a path adds
            // nothing to the total.
            File flist[] = f.listFiles();
            if (flist != null) {
                for (int i = 0; i < flist.length; i++) {
                    if (flist[i].isDirectory()) {
                        size += getFileSize(flist[i]);
                    } else {
                        size += flist[i].length();
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            // Any exception discards the partial total, so the caller sees 0 rather than an
            // undercount.
            return 0;
        }

        return size;
    }

    private String bytes2kb(long bytes) {
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);
        // Rounds up to two decimals, e.g. 1,572,864 bytes / 1,048,576 = 1.5, which prints "1.5MB".
        float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        String res = null;
        // Exactly 1 MB gives 1.0, which is not greater than 1, so it falls through and prints
        // "1024.0KB"; an empty cache prints "0.0KB".
        if (returnValue > 1) {
            res = returnValue + "MB";
        } else {
            BigDecimal kilobyte = new BigDecimal(1024);
            returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP)
                    .floatValue();
            res = returnValue + "KB";
        }
        return res;
    }

    /**
     * 以递归方式删除文件或目录（包括目录中的文件和子目录）
     *
     * @param path 文件或目录
     */
    public static void deleteAllFilesOfDir(File path) {
        if (!path.exists())
            return;
        if (path.isFile()) {
            // A plain file is deleted directly with no recursion.
            FileUtils.deleteFile(path.getPath());
            return;
        }
        File[] files = path.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                deleteAllFilesOfDir(files[i]);
            }
        }
        // The directory is deleted only after its children, since a non-empty directory cannot be
        // removed; for the cache directory this removes the directory itself too.
        FileUtils.deleteFile(path.getPath());
        return;
    }
}
