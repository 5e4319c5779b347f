package syt.qingplus.tv.auth.model;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

import syt.qingplus.tv.api.Result;
import syt.qingplus.tv.main.AppContext;

/**
 * The logged-in user, stored by UserDao in the user's own database.
 */
@DatabaseTable(tableName = "user")
public class UserModel {
    public static final String MALE = "男";

    @DatabaseField(id = true)
    private String userid;
    @DatabaseField
    private String sex;
    @DatabaseField
    private int age;
    /** 身高, cm */
    @DatabaseField
    private int height;
    /** 体重, kg */
    @DatabaseField
    private double currentWeight;

    public UserModel() {
    }

    /**
     * Stores the user that a login result carries ({"userid","sex","age","height",
     * "currentWeight","tokenid"} in its data): the user's own database becomes current, and the
     * token and server id follow the user.
     */
    public static void syncUserInfo(Result result, Context context) {
        try {
            JSONObject data = new JSONObject(result.getData());
            UserModel user = new UserModel();
            user.userid = data.getString("userid");
            user.sex = data.optString("sex");
            user.age = data.optInt("age");
            user.height = data.optInt("height");
            user.currentWeight = data.optDouble("currentWeight", 0);
            AppContext appContext = (AppContext) context.getApplicationContext();
            appContext.setDatabaseName(user.userid + ".db");
            appContext.refreshUserDao();
            appContext.getUserDao().updateUser(user);
            appContext.setServerId(user.userid);
            appContext.setToken(data.optString("tokenid", appContext.getToken()));
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    public String getUserid() {
        return userid;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public double getCurrentWeight() {
        return currentWeight;
    }

    public void setCurrentWeight(double currentWeight) {
        this.currentWeight = currentWeight;
    }

    /**
     * kg / m², 0 while the height is unknown.
     */
    public double getBmi() {
        if (height <= 0) {
            return 0;
        }
        double meters = height / 100.0;
        return currentWeight / (meters * meters);
    }

    /**
     * The calorie factor of the user's sex, as the guided training counts it: 1.1 for men, 0.8
     * otherwise.
     */
    public double getGenderCoefficient() {
        return genderCoefficient(sex);
    }

    public static double genderCoefficient(String sex) {
        return MALE.equals(sex) ? 1.1 : 0.8;
    }
}
