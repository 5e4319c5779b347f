/*
 * Wraps one shared static AsyncHttpClient that all API calls go through; setHttpClient must run
 * first, since the other methods use the client without a null check. Every get and post resets
 * the timeout and User-Agent before sending, and most overloads that take the project's own
 * handlers also pass the request to initRetry so it can be replayed. Overloads taking a
 * ValidationHttpResponseHandler attach the stored token and keep it out of the logs.
 */
package syt.qingplus.tv.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import syt.qingplus.tv.main.AppContext;

import timber.log.Timber;

public class ApiHttpClient {

	public static AsyncHttpClient client;
	public static final String GET = "GET";
	public static final String POST = "POST";

	public static AsyncHttpClient getHttpClient() {
		return client;
	}

	public static void cancelAll(Context context) {
		client.cancelRequests(context, true);
	}

	/**
	 * Runs before every request, so the timeout is set again each time: 60 s when isUpLoadFile is
	 * true, 15 s otherwise. The User-Agent is rebuilt from the current package info as well.
	 */
	public static void setTimeOut(boolean isUpLoadFile) {
		client.setTimeout(isUpLoadFile ? 60000 : 15000);
		ApiHttpClient.setUserAgent(ApiClientHelper.getUserAgent(AppContext.getInstance()));
	}

	public static void setHttpClient(AsyncHttpClient httpClient) {
		client = httpClient;
		// These headers and the redirect setting are stored on the shared client, so they apply to
		// all later requests.
		client.addHeader("Accept-Language", Locale.getDefault().toString());
		client.addHeader("Connection", "Keep-Alive");
		client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
		ApiHttpClient.setUserAgent(ApiClientHelper.getUserAgent(AppContext.getInstance()));
	}

	public static void setUserAgent(String userAgent) {
		client.setUserAgent(userAgent);
	}

	public static void get(String url, RequestParams params, NaturalHttpResponseHandler responseHandler) {
		setTimeOut(false);
		responseHandler.initRetry(params, null, GET, url);
		client.get(url, params, responseHandler);
		Timber.i("HTTP-URL" + GET + "===》" + url + "?" + params);
	}

	public static void get(String url, RequestParams params, ValidationHttpResponseHandler responseHandler) {
		setTimeOut(false);
		AppContext appContext = AppContext.getInstance();
		// The token is sent twice: as the tokenid query parameter here and as the auth_token
		// header below. The header is added to the shared client, so it also stays on later
		// requests.
		params.put("tokenid", appContext.getToken());
		responseHandler.initRetry(client, null, params, null, GET, url);
		client.addHeader("auth_token", appContext.getToken());
		client.get(url, params, responseHandler);
		// 参数中含有token，不写入日志
		Timber.i("HTTP-URL" + GET + "===》" + url);
	}

	/**
	 * Plain form post with a library handler, so no token and no retry details; the parameters are
	 * written to the log in full.
	 */
	public static void post(String url, RequestParams params, TextHttpResponseHandler responseHandler) {
		setTimeOut(false);
		client.post(url, params, responseHandler);
		Timber.i("HTTP-URL" + POST + "===》" + url + "?" + params);
		Timber.i("HTTP-PARAMS" + POST + "===>" + params.toString());
	}

	/**
	 * Unlike the JSON overload, this does not call initRetry, so the handler's stored request
	 * fields keep their earlier values.
	 */
	public static void post(String url, RequestParams params, NaturalHttpResponseHandler responseHandler) {
		setTimeOut(false);
		client.post(url, params, responseHandler);
		Timber.i("HTTP-URL" + POST + "===>" + url);
		Timber.i("HTTP-PARAMS" + POST + "===>" + params.toString());
	}
	
	public static void post(Context context, String url, JSONObject requestJson, NaturalHttpResponseHandler responseHandler) {
		setTimeOut(false);
		responseHandler.initRetry(null, requestJson, POST, url);
		StringEntity entity;
		entity = new StringEntity(requestJson.toString(), "UTF-8");
		client.post(context, url, entity, "application/json", responseHandler);
		Timber.i("HTTP-URL" + POST + "===>" + url);
		Timber.i("HTTP-PARAMS" + POST + "===>" + requestJson.toString());
	}

	public static void post(Context context, String url, JSONObject requestJson, ValidationHttpResponseHandler responseHandler) {
		try {
			setTimeOut(false);
			AppContext appContext = AppContext.getInstance();
			// Any JSONException inside this try skips all remaining steps, including sending the
			// request, and is only printed.
			requestJson.put("tokenid", appContext.getToken());
			responseHandler.initRetry(client, context, null, requestJson, POST, url);
			StringEntity entity = new StringEntity(requestJson.toString(), "UTF-8");
			client.addHeader("auth_token", appContext.getToken());
			client.post(context, url, entity, "application/json", responseHandler);
			Timber.i("HTTP-URL" + POST + "===>" + url);
			// 日志中去掉token
			JSONObject logJson = new JSONObject(requestJson.toString());
			// The token is removed from a copy reparsed from the text, so requestJson keeps
			// tokenid for the handler that stored it through initRetry.
			logJson.remove("tokenid");
			Timber.i("HTTP-PARAMS" + POST + "===>" + logJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
