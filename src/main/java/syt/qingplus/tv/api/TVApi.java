/*
 * Static entry points that build the request for each TV endpoint and send it through
 * ApiHttpClient. Methods that take a ValidationHttpResponseHandler use the overloads that add the
 * token and log in again when no token is stored or the server answers ret 2.
 * getChallengeStartTime uses the plain handler and sends no token. The user id comes from the
 * caller for the two GET queries and from AppContext's server id for every JSON post.
 */
package syt.qingplus.tv.api;

import com.blankj.utilcode.utils.StringUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import syt.qingplus.tv.main.AppContext;
import syt.qingplus.tv.main.MainActivity;
import syt.qingplus.tv.video.VideoModel;

public class TVApi {
    public static void getAllPlan(String userid, ValidationHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // A null or empty userid is left out of the query rather than sent blank.
        if (!StringUtils.isEmpty(userid)) {
            params.put("userid", userid);
        }
        ApiHttpClient.get(URLs.GET_TV_INDEX, params, handler);
    }

    public static void getPlanM7Detail(String id, String userid, ValidationHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        if (!StringUtils.isEmpty(userid)) {
            params.put("userid", userid);
        }
        ApiHttpClient.get(URLs.GET_PLAN_FREE_DETAIL, params, handler);
    }

    /**
     * 获取运动挑战开始时间
     * @param handler
     */
    public static void getChallengeStartTime(NaturalHttpResponseHandler handler) {
        // The parameter set stays empty, so the request carries only the URL.
        RequestParams params = new RequestParams();
        ApiHttpClient.get(URLs.M7_GETCHALLENGESTARTTIME, params, handler);
    }

    /**
     * 提交运动计划
     * @param videoModel
     * @param handler
     */
    public static void submitSport(VideoModel videoModel, ValidationHttpResponseHandler handler) {
        JSONObject params = new JSONObject();
        // If a put throws, the catch only prints it, and the post is still sent with the fields
        // put so far.
        try {
            params.put("calorie", videoModel.getKcal());
            params.put("day", videoModel.getDay());
            params.put("id", videoModel.getId());
            params.put("itemid", videoModel.getItemId());
            params.put("orderno", videoModel.getOrderNo());
            params.put("schemenumber", videoModel.getSchemeNumber());
            params.put("stagecode", videoModel.getStageCode());
            params.put("starttime", videoModel.getStartTime());
            params.put("time", videoModel.getTime());
            params.put("type", videoModel.getType());
            // The user id is taken from AppContext, not from videoModel.
            params.put("userid", AppContext.getInstance().getServerId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiHttpClient.post(AppContext.getInstance(), URLs.SUBMIT_SPORT, params, handler);
    }

    /**
     * 获取课程库
     * @param handler
     */
    public static void getCourseLib(ValidationHttpResponseHandler handler) {
        JSONObject params = new JSONObject();
        try {
            params.put("userid", AppContext.getInstance().getServerId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiHttpClient.post(AppContext.getInstance(), URLs.GET_COURSE_LIB, params, handler);
    }

    /**
     * 订阅课程
     * @param courseid
     * @param type
     * @param handler
     */
    public static void subscribeCourse(String courseid, String type, ValidationHttpResponseHandler handler) {
        JSONObject params = new JSONObject();
        try {
            params.put("courseid", courseid);
            params.put("type", type);
            params.put("userid", AppContext.getInstance().getServerId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 通知课程库刷新
        MainActivity.refresh = true;
        // The flag is raised before the request is sent, so it is set whether or not the
        // subscription succeeds.
        ApiHttpClient.post(AppContext.getInstance(), URLs.SUBSCRIBE_COURSE, params, handler);
    }

    /**
     * 获取课程详情
     * @param courseid
     * @param type
     * @param handler
     */
    public static void getCourseDetail(String courseid, String type, ValidationHttpResponseHandler handler) {
        JSONObject params = new JSONObject();
        try {
            params.put("courseid", courseid);
            params.put("type", type);
            params.put("userid", AppContext.getInstance().getServerId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiHttpClient.post(AppContext.getInstance(), URLs.GET_COURSE_COURSEDETAIL, params, handler);
    }
}
