/*
 * Central list of endpoint addresses, each built once at class initialisation from hosts that the
 * api.host, api.m7host and api.filehost system properties can override. Most endpoints join HOST
 * with a path starting with /ws. The challenge endpoints use M7_HOST, whose default already ends
 * in /ws, and the file addresses use plain http with FILEHOST.
 */
package syt.qingplus.tv.api;

/**
 * 接口URL管理
 */
public class URLs {
	/**
	 * host
	 */
	public static String HOST = System.getProperty("api.host", "https://api.healthapp.example");

	public static String HTTP = "http://";

	public static String URL_SPLITTER = "/";

	/**
	 * Static initialisers run in order, so every field derived from HOST keeps the value HOST had
	 * when the class loaded; assigning HOST later does not change them.
	 */
	public static final String URL_API_HOST = HOST + URL_SPLITTER;

	public final static String APIURL = URL_API_HOST + "ws";

	public static final String M7_HOST = System.getProperty("api.m7host", "http://task.healthapp.example/ws");

	public static String FILEHOST = System.getProperty("api.filehost", "file.healthapp.example");

	public static String URL_API_FILEHOST = HTTP + FILEHOST + URL_SPLITTER;

	public static String URL_API_FILE_URL = HTTP + FILEHOST;

	public static String USER_QUICKLOGIN_URL = HOST + "/ws/common/user/quicklogin";

	public static String USER_GETDATA_URL = HOST + "/ws/fit/common/getosstoken";

	public static String GET_QR_CODE_URL = HOST + "/ws/tv/v1/login/qrcode";

	public static String POST_POLLING_LOGIN = HOST + "/ws/tv/v1/login/checklogin";

	public static String GET_PLAN_FREE_DETAIL = HOST + "/plan/v1/tv/scheme/tvsportdetail";

	public static String M7_GETCHALLENGE = M7_HOST + "/task/v1/challenge/getchallengedetails";

	public static String M7_GETCHALLENGESTARTTIME = M7_HOST + "/task/v1/challenge/getstarttime";

	public static String M7_FINISH_CHALLENGE = M7_HOST + "/task/v1/challenge/finishchallenge";

	/**
	 * With api.host set to H, GET_TV_INDEX becomes H followed by /ws/task/v2/tv/index.
	 */
	public static String GET_TV_INDEX = HOST + "/ws/task/v2/tv/index";
	public static String GET_COURSE_LIB = HOST + "/ws/task/v2/tv/courselib";
	public static String GET_COURSE_COURSEDETAIL = HOST + "/ws/task/v2/tv/tvcoursedetail";
	public static String SUBSCRIBE_COURSE = HOST + "/ws/task/v2/tv/sub";//课程订阅取消订阅接口
	public static String SUBMIT_SPORT = HOST + "/ws/task/v2/tv/submitsport";//运动完成后提交运动数据接口

	public static String V4_5_GET_TRAINING_LIST = HOST + "/ws/fit/v4.5/training/list";//训练列表
	public static String V4_5_GET_TRAINING_INFO = HOST + "/ws/fit/v4.5/training/info";//训练详情
	public static String V4_5_FINISHTRAINING = HOST + "/ws/fit/v4.5/training/finish";//提交训练记录

}
