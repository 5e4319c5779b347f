/*
 * Entry login screen that offers either scanning a QR code or continuing as a visitor. Both paths
 * go to MainActivity and finish this activity. ScanLoginPresenter fetches the code. Once the
 * bitmap is shown, this screen starts the presenter's polling, and when the code expires the user
 * chooses in a dialog whether to keep polling or leave.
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

import syt.qingplus.tv.R;
import syt.qingplus.tv.base.BaseActivity;
import syt.qingplus.tv.main.MainActivity;
import syt.qingplus.tv.utils.DisplayUtils;
import syt.qingplus.tv.utils.EventStatisticsUtil;

public class LoginOptionsActivity extends BaseActivity implements ScanLoginView {

    ScanLoginPresenter mScanLoginPresenter;
    Button enterButton;
    ImageView qrCodeImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_options);
        mScanLoginPresenter = new ScanLoginPresenter(this, this);
        enterButton = (Button)findViewById(R.id.button_enter_in);
        qrCodeImage = (ImageView)findViewById(R.id.qr_code_image);
        // Visitor mode logs an analytics event and skips login entirely.
        enterButton.setOnClickListener((View v)->{
            //统计
            EventStatisticsUtil.onEvent(LoginOptionsActivity.this, "游客模式_V1");
            startActivity(new Intent(LoginOptionsActivity.this, MainActivity.class));
            finish();
        });
        //设置App图标，生成二维码
        mScanLoginPresenter.generateQRcodeBitmap(DisplayUtils.dip2px(LoginOptionsActivity.this,150),
                DisplayUtils.dip2px(LoginOptionsActivity.this,150),
                BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));

    }

    @Override
    public void setQRcodeBitmap(Bitmap bitmap) {
        //显示生成的二维码
        qrCodeImage.setImageBitmap(bitmap);
        //开始登录请求认证
        mScanLoginPresenter.wait4Login();
    }

    @Override
    public void loginSuccess() {
        Toast.makeText(LoginOptionsActivity.this, "登录成功！", Toast.LENGTH_SHORT).show();
        // Unlike LoginActivity, success here always opens MainActivity.
        startActivity(new Intent(LoginOptionsActivity.this, MainActivity.class));
        finish();
    }

    @Override
    public void loginOvertime() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示").setMessage("当前登录二维码已失效，是否继续登录？");
        builder.setNegativeButton("继续登录", (DialogInterface dialog, int which) -> {
            // Restarting via wait4Login resets the counter, giving another full round of polls.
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
        // destory stops pending polls and detaches this view, so no callback reaches a destroyed
        // activity.
        mScanLoginPresenter.destory();
        mScanLoginPresenter = null;
    }
}
