/*
 * Describes one list section whose kind is an int code from TYPE. Its items are kept as a raw
 * fastjson JSONArray and its extra settings as a raw JSONObject. The item class is chosen only at
 * read time: getData and getExt turn the stored JSON back into text and parse it into the class
 * the caller asks for. That is why one holder can serve every section kind.
 */
package syt.qingplus.tv.plan.dto;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * 列表数据,按TYPE区分类型
 */
public class CommonListDto implements Serializable {

    /**
     * Compared against the TYPE constants. The default of 0 matches none of them.
     */
    private int type;
    private String title;
    private String viewName;

    private String eventId;

    private JSONObject ext;

    public JSONObject getExt() {
        return ext;
    }

    public void setExt(JSONObject ext) {
        this.ext = ext;
    }

    public String getViewName() {
        return viewName;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public JSONArray getArray() {
        return array;
    }

    public void setArray(JSONArray array) {
        this.array = array;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    private JSONArray array;

    /**
     * Returns null, not an empty list, when array is null and also when parsing fails, because the
     * exception is only printed. Callers must check for null. Parsing from the text form means the
     * elements come back as new tClass instances rather than as the JSONObjects held in array.
     */
    public <T> List<T> getData(Class<T> tClass) {
        List<T> list = null;
        try {
            if (array != null) {
                list = JSON.parseArray(array.toString(), tClass);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Follows the same rules as getData: a missing ext or a failed parse both give null. Each call
     * parses again and returns a new object.
     */
    public <T> T getExt(Class<T> tClass) {
        T t = null;
        try {
            if (ext != null) t = JSON.parseObject(ext.toString(), tClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    @Override
    public String toString() {
        // eventId and ext are left out of this text.
        return "CommonListDto{" +
                "type=" + type +
                ", title='" + title + '\'' +
                ", viewName='" + viewName + '\'' +
                ", array=" + array +
                '}';
    }

    /**
     * A true result covers both a null array and an empty one. A false result does not mean
     * getData will succeed, since parsing can still fail and return null.
     */
    public boolean isDataEmpty() {
        return array == null || array.size() == 0;
    }

    /**
     * The codes are not contiguous. Among the constants listed here, 3, 5 and 21 have no name, so
     * code that switches on type needs a default branch.
     */
    public static class TYPE {
        public static final int RECOMMEND_USERS = 1;
        public static final int PLAN_SET = 2;
        public static final int RECOMMEND_PLAN = 4;
        public static final int RECOMMEND_TOPIC = 6;
        public static final int RECOMMEND_GOODS = 7;
        public static final int RECOMMEND_DETAIL_ARTICLE = 8;
        public static final int RECOMMEND_DETAIL_PLAN = 9;
        public static final int RECOMMEND_FEED = 10;
        public static final int RECOMMEND_USEFUL_ARTICLE = 11;
        public static final int PLAN_IMAGE = 12;
        /**
         * 金刚位
         */
        public static final int PLAN_HORIZONTAL_DISPLAY = 13;

        /**
         * 我的方案
         */
        public static final int MY_PLAN = 14;
        /**
         * 奖金挑战
         */
        public static final int PLAN_BONUS_CHALLENGE = 15;
        /**
         * 奖金挑战获奖者
         */
        public static final int PLAN_PRIZE_WINNER = 16;

        public static final int PLAN_PRIZE_PLAN = 17;
        /**
         * 我的饮食
         */
        public static final int THIN_MY_DIET_PLAN = 18;
        /**
         * 我的运动
         */
        public static final int THIN_MY_SPORT_PLAN = 19;

        public static final int THIN_MY_PRIZE_CHALLENGE = 20;

        public static final int THIN_CUSTOM_PLAN = 22;
        /**
         * 各种活动
         */
        public static final int THIN_ACTIVITY = 23;

        /**
         * 秘书交换
         */
        public static final int THIN_SECRETARY_EXCHANGE = 24;
    }

}
