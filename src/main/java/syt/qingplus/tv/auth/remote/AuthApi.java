/*
 * Sends the user-data GET request with the device id as its deviceId parameter, and the given
 * handler receives the response.
 */
package syt.qingplus.tv.auth.remote;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import syt.qingplus.tv.api.ApiHttpClient;
import syt.qingplus.tv.api.NaturalHttpResponseHandler;
import syt.qingplus.tv.api.URLs;

public class AuthApi {

    /**
     * 获取用户数据
     */
    public static void getUserData(Context mContext, NaturalHttpResponseHandler mHandler, String deviceId){
        RequestParams params=new RequestParams();
        params.put("deviceId", deviceId);
        ApiHttpClient.get(URLs.USER_GETDATA_URL, params, mHandler);
    }
}
