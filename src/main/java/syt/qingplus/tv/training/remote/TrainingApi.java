/*
 * Builds query parameters for three training endpoints and sends each one as an HTTP GET through
 * ApiHttpClient. The calls return at once, and results arrive only through the caller's handler.
 */
package syt.qingplus.tv.training.remote;

import com.blankj.utilcode.utils.TimeUtils;
import com.loopj.android.http.RequestParams;

import syt.qingplus.tv.api.ApiHttpClient;
import syt.qingplus.tv.api.URLs;
import syt.qingplus.tv.api.ValidationHttpResponseHandler;

public class TrainingApi {
	

	public static void getTrainingList(String userid, String type, ValidationHttpResponseHandler mHandler) {
		RequestParams params = new RequestParams();
		params.put("userid", userid);
		params.put("type", type);
		ApiHttpClient.get(URLs.V4_5_GET_TRAINING_LIST, params, mHandler);
	}

	public static void getTrainingInfo(String userid, String sportId, ValidationHttpResponseHandler mHandler) {
		RequestParams params = new RequestParams();

		params.put("sportid", sportId);
		// The type is fixed to "P" here, unlike getTrainingList, where the caller picks it.
		params.put("type", "P");
		params.put("userid", userid);
		ApiHttpClient.get(URLs.V4_5_GET_TRAINING_INFO, params, mHandler);
	}

	public static void finishTraining(int day, int second, int kcal, String userid, String sportid, String taskcode,
			ValidationHttpResponseHandler mHandler) {
		RequestParams params = new RequestParams();
		params.put("day", day);
		params.put("second", second);
		params.put("kcal", kcal);
		params.put("userid", userid);
		params.put("sportid", sportid);
		params.put("taskcode", taskcode);
		// The finish time is stamped from the device clock when the request is built; it is not
		// taken from the caller.
		params.put("finishtime", TimeUtils.getCurTimeString());
		ApiHttpClient.get(URLs.V4_5_FINISHTRAINING, params, mHandler);
	}

}
