/*
 * Holds the head.ret code, the head.msg text and the data payload of an API reply; parse fills it
 * from the response text, and ret 0 means success.
 */
package syt.qingplus.tv.api;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Result implements Serializable {
    private static final long serialVersionUID = -4944244436234548938L;
    /**
     * The default is -1, so a reply with no head, or one that fails to parse, never counts as OK.
     */
    private int ret = -1;
    private String msg;
    private String data;
    public static final int CACHE_RET = -1001;

    // 返回是否成功。
    public boolean OK() {
        return ret == 0;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Example: {"head":{"ret":0,"msg":"ok"},"data":{"a":1}} gives ret 0, msg ok and data as the
     * text {"a":1}, because getString converts the nested object to text. A JSONException, such as
     * a head without ret, stops parsing at that point, so msg and data then stay null.
     */
    public static Result parse(String jsonStr) {
        Result rs = new Result();
        try {
            JSONObject jo = new JSONObject(jsonStr);
            JSONObject head = null;
            if (jo.has("head")) {
                head = jo.getJSONObject("head");
                int ret = head.getInt("ret");
                if (head.has("msg")) {
                    String msg = head.getString("msg");
                    rs.setMsg(msg);
                }
                rs.setRet(ret);
            }
            if (jo.has("data")) {
                rs.setData(jo.getString("data"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rs;
    }

    /**
     * Reads a flat reply where ret and msg sit at the top level instead of under head. If msg is
     * missing, ret is still set but msg stays null.
     */
    public static Result parseQQHealthResponseInfo(String jsonStr) {
        Result rs = new Result();
        try {
            JSONObject jo = new JSONObject(jsonStr);
            rs.setRet(jo.getInt("ret"));
            rs.setMsg(jo.getString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rs;
    }

    @Override
    public String toString() {
        return "Result{" +
                "ret=" + ret +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
