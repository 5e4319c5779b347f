/*
 * Response handler for requests that need a login token. It maps errors the same way as the plain
 * handler. When a reply says ret 2 or no token is stored, it calls the quick-login endpoint, saves
 * the new token and replays the original request. initRetry must run before sending, because the
 * replay uses the client, context, parameters, method and URL stored there. A retry counter limits
 * the number of login attempts, and replay results reach the subclass through the same onComplete,
 * onSuccess and onFailure hooks.
 */
package syt.qingplus.tv.api;

import android.content.Context;

import com.blankj.utilcode.utils.NetworkUtils;
import com.blankj.utilcode.utils.StringUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONException;
import org.json.JSONObject;

import syt.qingplus.tv.main.AppContext;

import timber.log.Timber;

public class ValidationHttpResponseHandler extends TextHttpResponseHandler{

	protected AppContext appContext = AppContext.getInstance();

	/**
	 * Null until initRetry sets it; without a client, quickLogin only increments the counter.
	 */
	private AsyncHttpClient client;
	private Context context;

	private String retryUrl;
	private RequestParams requestParams;
	private JSONObject jsonParams;
	private String requestType;
	/**
	 * Counts quick-login attempts over the whole life of this handler. Only quickLogin increments
	 * it and nothing resets it, so a reused handler keeps its count.
	 */
	private int retryCount;
	/**
	 * Inside the anonymous handlers below, an unqualified onFailure or onSuccess would resolve to
	 * the anonymous class's own methods, so the outer hooks are reached through this reference.
	 */
	private ValidationHttpResponseHandler mHandler=this;

	public ValidationHttpResponseHandler() {
		super();
	}

	public void initRetry(AsyncHttpClient client, Context context, RequestParams params, JSONObject jsonParams, String requestType, String retryUrl){
		this.client = client;
		this.context = context;
		this.requestParams = params;
		this.jsonParams = jsonParams;
		this.requestType = requestType;
		this.retryUrl = retryUrl;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// Uses the same message mapping as the plain handler; the response is logged only after
		// the subclass hook has run.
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
		Timber.i("HTTP-" + requestType + "-response:" + responseString);
	}

	public void onFailure(int statusCode, String errMsg, String responseString) {

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		if (statusCode == 200) {
			Timber.i("HTTP-" + requestType + "-response:" + responseString);
			Result res = Result.parse(responseString);
			Timber.e("", "" + retryCount);
			// ret为2或本地没有token时，先快速登录再重试
			if(res.getRet() == 2 || StringUtils.isEmpty(appContext.getToken())){
				if(retryCount < 6){
					quickLogin();
				}
			} else if(retryCount <= 7){
				// ret 0 calls onComplete and then onSuccess; any other ret goes to onFailure with
				// ret as the status code.
				if(res.getRet() == 0) {
					try {
						onComplete(res);
						onSuccess(statusCode, responseString);
					} catch (Exception e) {
						e.printStackTrace();
						Timber.e("HTTP:" + e.toString());
						onFailure(statusCode, e.getMessage(), responseString);
					}
				} else {
					onFailure(res.getRet(), res.getMsg(), responseString);
				}
			}
		}
	}

	public void onSuccess(int statusCode, String responseString) throws Exception {
	}

	public void onComplete(Result result) {
	}


	/**
	 * The attempt is counted before sending, so the limit holds even when the login request itself
	 * fails.
	 */
	private void quickLogin(){
		retryCount++;
		if (client != null) {
			client.get(getLoginUrl(), new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					if (statusCode == 200) {
						// 响应中含有token，不写入日志
						Timber.i("HTTP-" + requestType + "-response: quicklogin");
						try {
							JSONObject res = new JSONObject(responseString);
							int ret = res.getJSONObject("head").getInt("ret");
							// A nonzero ret ends without any callback to the subclass; a malformed
							// login response is reported as a failure.
							if (ret == 0) {
								JSONObject dataJson = res.getJSONObject("data");
								if (dataJson != null) {
									String token = dataJson.getString("tokenid");
									// The new token is stored in AppContext before the replay,
									// because retry reads it from there.
									appContext.setToken(token);
									retry();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mHandler.onFailure(statusCode, e.getMessage(), responseString);
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// Login transport errors pass on the raw exception message, without the
					// mapping that the outer onFailure applies.
					mHandler.onFailure(statusCode, throwable.getMessage(), responseString);
					Timber.i("HTTP-" + requestType + "-response+" + responseString);
				}
			});
		}
	}

	/**
	 * Replays the stored request with the fresh token, writing it over the earlier tokenid in the
	 * saved parameters or JSON body. A method other than GET or POST is not replayed.
	 */
	private void retry(){
		if("GET".equals(requestType)){
			requestParams.put("tokenid", appContext.getToken());
			client.get(retryUrl, requestParams, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					if (statusCode == 200) {
						Timber.i("HTTP-" + requestType + "-response:" + responseString);
						Result res = Result.parse(responseString);
						if(res.getRet() == 2 || StringUtils.isEmpty(appContext.getToken())){
							// A second ret 2 starts another login, which increments retryCount
							// again, up to the limit onSuccess uses; past it the request fails.
							if (retryCount < 6) {
								quickLogin();
							} else {
								mHandler.onFailure(res.getRet(), res.getMsg(), responseString);
							}
						} else{
							try {
								onComplete(res);
								mHandler.onSuccess(statusCode, responseString);
							} catch (Exception e) {
								e.printStackTrace();
								mHandler.onFailure(statusCode, e.getMessage(), responseString);
							}
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					mHandler.onFailure(statusCode, throwable.getMessage(), responseString);
					Timber.i("HTTP-" + requestType + "-response:" + responseString);
				}
			});
		} else if("POST".equals(requestType)){
			try {
				// JSONObject.put replaces the tokenid that is already present from the first send.
				jsonParams.put("tokenid", appContext.getToken());
				StringEntity entity = new StringEntity(jsonParams.toString(), "UTF-8");
				client.post(context, retryUrl, entity, "application/json", new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						if (statusCode == 200) {
							Timber.i("HTTP-" + requestType + "-response:" + responseString);
							Result res = Result.parse(responseString);
							if(res.getRet() == 2 || StringUtils.isEmpty(appContext.getToken())){
								if (retryCount < 6) {
									quickLogin();
								} else {
									mHandler.onFailure(res.getRet(), res.getMsg(), responseString);
								}
							} else {
								try {
									onComplete(res);
									mHandler.onSuccess(statusCode, responseString);
								} catch (Exception e) {
									e.printStackTrace();
									mHandler.onFailure(statusCode, e.getMessage(), responseString);
								}
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						mHandler.onFailure(statusCode, throwable.getMessage(), responseString);
						Timber.i("HTTP-" + requestType + "-response:" + responseString);
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * The device id and server id are added to the query as they are, without encoding.
	 */
	public String getLoginUrl() {
		return URLs.USER_QUICKLOGIN_URL + "?mobileid=" + appContext.getDeviceId_2() + "&desc=ANDROID&product=fit&usersid=" + appContext.getServerId();
	}
}
