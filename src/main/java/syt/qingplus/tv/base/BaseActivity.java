/*
 * Gives each screen the shared AppContext once super.onCreate has run, plus one reused progress
 * dialog that is dismissed when the screen is destroyed.
 */
package syt.qingplus.tv.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import syt.qingplus.tv.main.AppContext;

/**
 * Base of the app's screens: holds the application and one progress dialog.
 */
public class BaseActivity extends Activity {
    protected AppContext appContext;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = AppContext.getInstance();
    }

    public void showProgressDialog(String message) {
        // A finishing screen is skipped, since showing a dialog on its window can fail.
        if (isFinishing()) {
            return;
        }
        // The dialog is created once and reused, so later calls only change its message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before destruction so its window does not outlive the screen.
        dismissProgressDialog();
        super.onDestroy();
    }
}
