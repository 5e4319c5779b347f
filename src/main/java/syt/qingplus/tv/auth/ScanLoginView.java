/*
 * Callbacks a login screen implements for QR display, success and expiry.
 */
package syt.qingplus.tv.auth;

import android.graphics.Bitmap;

public interface ScanLoginView {
    void setQRcodeBitmap(Bitmap bitmap);
    void loginSuccess();
    void loginOvertime();
}
