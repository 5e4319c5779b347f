/*
 * Drives QR-code login. It fetches the QR content from the server, renders it as a bitmap for the
 * view, and then polls a login endpoint through a Handler loop. The required order is
 * generateQRcodeBitmap, then setQRcodeBitmap on the view, then wait4Login, since each poll posts
 * the stored qrContent. mRunnable sends a request, and the response handler either completes login
 * or reschedules mRunnable 3 s later. After 100 requests it reports expiry instead, and destory
 * cancels pending runs and detaches the view.
 */
package syt.qingplus.tv.auth;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

import syt.qingplus.tv.api.ApiHttpClient;
import syt.qingplus.tv.api.NaturalHttpResponseHandler;
import syt.qingplus.tv.api.Result;
import syt.qingplus.tv.api.URLs;
import syt.qingplus.tv.auth.model.UserModel;
import syt.qingplus.tv.auth.utils.CodeCreator;
import syt.qingplus.tv.main.MainActivity;
import syt.qingplus.tv.utils.EventStatisticsUtil;
import syt.qingplus.tv.video.PLVideoViewActivity;

public class ScanLoginPresenter {

    /**
     * With a 3000 ms gap, 100 polls give the code roughly 300 s plus request time before
     * loginOvertime.
     */
    private final int MAX_REQUEST_COUNT = 100;
    /**
     * Passed to postDelayed, so the value is in milliseconds: 3000 is 3 s.
     */
    private final int REQUEST_REST_SECONDS = 3000;

    private ScanLoginView mScanLoginView;
    /**
     * Set true on success so a run already queued does not send another request.
     */
    private boolean isLogining = false;
    private int requestCount = 0;
    /**
     * A no-argument Handler binds to the constructing thread's looper, so mRunnable runs on the
     * activity's thread.
     */
    Handler sHandler = new Handler();

    private Context context;
    private String qrContent;

    public ScanLoginPresenter(ScanLoginView scanLoginView, Context context) {
        mScanLoginView = scanLoginView;
        this.context = context;
    }

    /**
     * 从服务器获取二维码content并生成二维码
     * @param width //图片宽
     * @param height //图片高
     * @param logoBitmap //二维码中央显示的Bitmap
     */
    public void generateQRcodeBitmap(int width, int height, Bitmap logoBitmap) {
        ApiHttpClient.get(URLs.GET_QR_CODE_URL, new RequestParams(), new NaturalHttpResponseHandler() {
            @Override
            public void onComplete(Result result) {
                super.onComplete(result);
                // Stored for getUserData, which sends it as the "url" field of every poll.
                qrContent = result.getData();
                Bitmap bitmap = CodeCreator.createQRImage(qrContent, width, height, logoBitmap);
                if (mScanLoginView != null) {
                    mScanLoginView.setQRcodeBitmap(bitmap);
                }
            }
        });
    }

    public void wait4Login() {
        // Resetting both fields lets a restart after expiry poll 100 more times; the first poll is
        // posted without delay.
        isLogining = false;
        requestCount = 0;
        sHandler.post(mRunnable);
    }

    /**
     * 轮询开启请求登录认证接口
     */
    public void getUserData() {
        JSONObject paramObject = new JSONObject();
        JSONObject jsonRequest = new JSONObject();

        try {
            paramObject.put("url", qrContent);
            jsonRequest.put("data", paramObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Counted when sent, so the run that finds the count at 100 reports expiry instead of
        // polling.
        requestCount++;

        ApiHttpClient.post(this.context, URLs.POST_POLLING_LOGIN, jsonRequest, mNaturalHttpResponseHandler);
    }

    public void destory() {
        if (sHandler != null) {
            // null removes every pending callback and message, stopping the poll loop.
            sHandler.removeCallbacksAndMessages(null);
        }
        // Both response branches check the view before rescheduling, so nulling it here ends the
        // loop even if a request is in flight.
        mScanLoginView = null;
    }

    NaturalHttpResponseHandler mNaturalHttpResponseHandler = new NaturalHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            super.onSuccess(statusCode, headers, responseString);
            //请求登录逻辑：
            //判断如果请求成功，判断返回ret==2 ？ 登录成功 ：3s之后继续请求
            if (statusCode == 200) {
                // Only a 200 response is parsed; ret 2 means the scan was confirmed, and any other
                // ret schedules the next poll.
                Result result = Result.parse(responseString);
                if (result.getRet() == 2) {
                    // Static flags tell MainActivity and PLVideoViewActivity to reload data for
                    // the new user.
                    MainActivity.refresh = true;
                    PLVideoViewActivity.refreshPlan = true;
                    //登录成功后，停止轮询 + 同步用户信息 + 通知View
                    EventStatisticsUtil.onEvent(context, "登录成功_V1");
                    isLogining = true;
                    if (sHandler != null) {
                        sHandler.removeCallbacksAndMessages(null);
                    }
                    //同步用户信息
                    UserModel.syncUserInfo(result, context);
                    if (mScanLoginView != null) {
                        mScanLoginView.loginSuccess();
                    }
                } else if (mScanLoginView != null) {
                    //3s之后继续发送请求获取登录数据；界面已销毁则停止轮询
                    sHandler.postDelayed(mRunnable, REQUEST_REST_SECONDS);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            //3s之后继续发送请求获取登录数据；界面已销毁则停止轮询
            if (mScanLoginView != null) {
                // Network or server failures are retried on the same 3 s schedule and count toward
                // the 100-request limit.
                sHandler.postDelayed(mRunnable, REQUEST_REST_SECONDS);
            }
        }
    };

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            //请求相应的接口方法
            if (requestCount < MAX_REQUEST_COUNT) {
                if (!isLogining) {
                    getUserData();
                }
            } else {
                //二维码过期之后通知View询问是否继续登录或者退出
                if (mScanLoginView != null) {
                    mScanLoginView.loginOvertime();
                }
            }
        }
    };
}
