/*
 * Login screen that shows a server-issued QR code and waits for the user to scan it, using
 * ScanLoginPresenter for fetching and polling. Two intent extras decide the layout and where
 * success leads. From the splash screen it offers a visitor-mode button. A splash or re-login
 * success opens MainActivity, while other callers get RESULT_OK. Back and the expiry dialog let
 * the user leave, and onDestroy detaches the presenter so late callbacks stop.
 */
package syt.qingplus.tv.auth;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import syt.qingplus.tv.R;
import syt.qingplus.tv.base.BaseActivity;
import syt.qingplus.tv.main.MainActivity;
import syt.qingplus.tv.utils.DisplayUtils;
import syt.qingplus.tv.utils.EventStatisticsUtil;

public class LoginActivity extends BaseActivity implements ScanLoginView {

    public static final int LOGIN_REQUEST_CODE = 11;

    ScanLoginPresenter mScanLoginPresenter;
    ImageView qrCodeImage;
    Button visitorModeButton;

    private boolean isReLogin = false; //是否是重新登录
    boolean isFromSplashActivity = false; //是否从启动页跳转而来

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isFromSplashActivity = getIntent().getBooleanExtra("isFromSplashActivity", false);
        isReLogin = getIntent().getBooleanExtra("isReLogin", false);

        //1.获取View中组件，二维码UI载体加载相应UI
        //2.二维码，登录相关业务初始化
        mScanLoginPresenter = new ScanLoginPresenter(this, this);
        // Both branches call setContentView, so the layout exists before findViewById below; only
        // the splash layout is searched for the visitor button.
        if(isFromSplashActivity) {
            logInFromSplashActivity();
        }
        else {
            logInFromInsideApplication();
        }

        //设置App图标，生成二维码
        mScanLoginPresenter.generateQRcodeBitmap(DisplayUtils.dip2px(this, 300), DisplayUtils.dip2px(this, 300),
                BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        // setQRcodeBitmap dereferences qrCodeImage, so this must be assigned before the
        // presenter's request delivers the bitmap.
        qrCodeImage = (ImageView) findViewById(R.id.ECoder_image);
        //二维码UI载体获取焦点
        qrCodeImage.setFocusableInTouchMode(true);
        // visitorModeButton is only assigned in the splash branch and stays null otherwise.
        if(visitorModeButton != null) {
            visitorModeButton.requestFocus();
        }
    }

    private void logInFromSplashActivity() {
        setContentView(R.layout.activity_login);
        visitorModeButton = (Button) findViewById(R.id.button_enter_in);
        // Visitor mode records an analytics event, then enters MainActivity without logging in.
        visitorModeButton.setOnClickListener((View view) -> {
            //统计
            EventStatisticsUtil.onEvent(LoginActivity.this, "游客模式_V1");
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });
    }

    private void logInFromInsideApplication() {
        setContentView(R.layout.activity_login_01);
    }

    //显示生成的二维码
    @Override
    public void setQRcodeBitmap(Bitmap bitmap) {
        // Polling starts only after the code is shown, because the poll request sends the QR
        // content fetched with it.
        qrCodeImage.setImageBitmap(bitmap);
        //开始登录请求认证
        mScanLoginPresenter.wait4Login();
    }

    @Override
    public void loginSuccess() {
        Toast.makeText(LoginActivity.this, "登录成功！", Toast.LENGTH_SHORT).show();
        // Splash and re-login entries have no caller waiting on a result, so they open
        // MainActivity; otherwise the caller receives RESULT_OK.
        if(isFromSplashActivity) {
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
        }
        else if(isReLogin){
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
        }
        else {
            setResult(RESULT_OK);
        }
        finish();
    }

    //点击返回键，则finish出栈
    @Override
    public void onBackPressed() {
        // super is not called; finishing here with RESULT_CANCELED lets a caller tell that login
        // was abandoned.
        setResult(RESULT_CANCELED);
        finish();
    }

    //二维码过期，弹出提示框，提示是否继续登录或退出
    @Override
    public void loginOvertime() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示").setMessage("当前登录二维码已失效，是否继续登录？");
        builder.setNegativeButton("继续登录", (DialogInterface dialog, int which) -> {
            // wait4Login resets the request counter, so the same QR code gets a fresh round of
            // polls.
            mScanLoginPresenter.wait4Login();
        });
        builder.setPositiveButton("退出", (DialogInterface dialog, int which) -> {
            finish();
        });
        builder.setOnCancelListener((DialogInterface dialog) -> {
            finish();
        });
        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mScanLoginPresenter != null) {
            // destory removes pending poll callbacks and nulls the view, so later responses
            // neither reschedule nor touch this finished activity.
            mScanLoginPresenter.destory();
            mScanLoginPresenter = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
