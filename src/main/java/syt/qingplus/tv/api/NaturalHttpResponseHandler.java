/*
 * Turns loopj text callbacks into simpler hooks for subclasses: onFailure with a readable message,
 * and on success onComplete with the parsed Result followed by onSuccess with the raw text.
 * Transport errors are mapped to short Chinese messages. A 200 reply whose head.ret is not 0 goes
 * to the same onFailure hook, with ret as the status code and the server's msg as the message.
 */
package syt.qingplus.tv.api;

import com.blankj.utilcode.utils.NetworkUtils;
import com.blankj.utilcode.utils.StringUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

import syt.qingplus.tv.main.AppContext;

import timber.log.Timber;

public class NaturalHttpResponseHandler extends TextHttpResponseHandler {

	private AppContext appContext = AppContext.getInstance();

	private String retryUrl;
	private RequestParams requestParams;
	private JSONObject jsonParams;
	private String requestType;

	public NaturalHttpResponseHandler() {
		super();
	}

	public void initRetry(RequestParams params, JSONObject jsonParams, String requestType, String retryUrl){
		this.requestParams = params;
		this.jsonParams = jsonParams;
		this.requestType = requestType;
		this.retryUrl = retryUrl;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		Timber.i("HTTP-response:" + responseString);
		// With no connection the no-network text is used whatever the exception says. A null,
		// empty or "null" message gives the generic retry text, one containing "timed out" gives
		// the timeout text, one containing "Connection to" gives the generic text, and any other
		// message is passed on unchanged.
		String errMsg = throwable.getMessage();
		if (!NetworkUtils.isConnected(appContext)) {
			errMsg = "没有可用的网络";
		} else if (StringUtils.isEmpty(errMsg) || (errMsg != null && errMsg.equals("null"))) {
			errMsg = "请求失败，请重试";
		} else {
			if (errMsg != null && errMsg.contains("timed out")) {
				errMsg = "连接超时";
			} else if (errMsg != null && errMsg.contains("Connection to")) {
				errMsg = "请求失败，请重试";
			}
		}
		onFailure(statusCode,  errMsg, responseString);
	}

	/**
	 * Empty hook for subclasses. statusCode holds the HTTP status for transport errors but the
	 * server's ret value for business errors.
	 */
	public void onFailure(int statusCode, String errMsg, String responseString) {

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		// Only status 200 is handled here; for any other success status none of the hooks below is
		// called.
		if (statusCode == 200) {
			Timber.i("HTTP-response:" + responseString);
			Result res = Result.parse(responseString);
			try {
				// An unparseable body leaves ret at its default of -1, so it reaches onFailure
				// with a null message. An exception thrown by onComplete or onSuccess is also sent
				// to onFailure, together with the HTTP status.
				if(res.getRet() == 0){
					onComplete(res);
					onSuccess(statusCode, responseString);
				} else {
					onFailure(res.getRet(), res.getMsg(), responseString);
				}
			} catch (Exception e) {
				e.printStackTrace();
				onFailure(statusCode, e.getMessage(), responseString);
			}
		}
	}

	public void onSuccess(int statusCode, String responseString) throws Exception {
	}

	public void onComplete(Result result) {
	}
}
