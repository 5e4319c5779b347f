/*
 * Wraps three M7 challenge calls as GET requests. Each method packs its arguments into
 * RequestParams under fixed lowercase keys and hands them, with a URL constant, to ApiHttpClient,
 * so the result arrives only through the given handler.
 */
package syt.qingplus.tv.m7exercise;

import com.loopj.android.http.RequestParams;

import syt.qingplus.tv.api.ApiHttpClient;
import syt.qingplus.tv.api.URLs;
import syt.qingplus.tv.api.ValidationHttpResponseHandler;

public class M7ExerciseApi {

    /**
     * 获取挑战
     *
     * @param userid
     * @param responseHandler
     */
    public static void getChallenge(String userid, ValidationHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("userid", userid);
        ApiHttpClient.get(URLs.M7_GETCHALLENGE, params, responseHandler);
    }

    /**
     * 获取挑战开启时间
     *
     * @param handler
     */
    public static void getChallengeStartTime(ValidationHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // No parameters are sent, but the empty RequestParams is still passed.
        ApiHttpClient.get(URLs.M7_GETCHALLENGESTARTTIME, params, handler);
    }

    /**
     * 完成挑战
     *
     * @param userid
     * @param calorie
     * @param time
     * @param sportid
     * @param day
     * @param starttime
     * @param orderno
     * @param responseHandler
     */
    public static void finishChallenge(String userid, int calorie, int time, String sportid, int day, String starttime, String orderno, ValidationHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("userid", userid);
        // The int values are sent as text in the query string, like the string arguments.
        params.put("calorie", calorie);
        params.put("time", time);
        params.put("sportid", sportid);
        params.put("day", day);
        params.put("starttime", starttime);
        params.put("orderno", orderno);
        ApiHttpClient.get(URLs.M7_FINISH_CHALLENGE, params, responseHandler);
    }

}
