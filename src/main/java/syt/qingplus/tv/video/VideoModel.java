/*
 * Holds one plan video's identifiers, playback settings and result fields. video2VideoModel builds
 * it from a plan's item and detail, and it travels between Android components as a Parcelable. The
 * two calorie methods compute from the stored coefficient, while kcal, time and startTime are only
 * set and read. writeToParcel and the Parcel constructor must handle the fields in the same order
 * with matching types. A new field has to be added at the same position in both.
 */
package syt.qingplus.tv.video;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

import syt.qingplus.tv.auth.model.UserModel;
import syt.qingplus.tv.plan.dto.PlanDetailDto;
import syt.qingplus.tv.plan.dto.PlanItemDto;
import syt.qingplus.tv.utils.DoubleUtil;

/**
 * What PLVideoViewActivity plays and, once finished, submits (TVApi.submitSport). type: 2 a
 * challenge video, 3 a video that is not submitted; status as PlanItemDto's.
 */
public class VideoModel implements Parcelable {
    private String id;
    private String itemId;
    private int day;
    private String orderNo;
    private String schemeNumber;
    private int stageCode;
    private int type;
    private int status;
    private String title;
    private String videoPath;
    /**
     * Maps a resolution key to its video address; resolution holds the key whose address equals
     * videoPath.
     */
    private Map<String, String> videoUrlMap;
    private String resolution;
    private List<Integer> timeNodes;
    private boolean useFastForward;
    private double coefficient;
    private double kcal;
    private int time;
    private String startTime;

    /**
     * Empty constructor, so a model can be built field by field through the setters.
     */
    public VideoModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getSchemeNumber() {
        return schemeNumber;
    }

    public void setSchemeNumber(String schemeNumber) {
        this.schemeNumber = schemeNumber;
    }

    public int getStageCode() {
        return stageCode;
    }

    public void setStageCode(int stageCode) {
        this.stageCode = stageCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public Map<String, String> getVideoUrlMap() {
        return videoUrlMap;
    }

    public void setVideoUrlMap(Map<String, String> videoUrlMap) {
        this.videoUrlMap = videoUrlMap;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public List<Integer> getTimeNodes() {
        return timeNodes;
    }

    public void setTimeNodes(List<Integer> timeNodes) {
        this.timeNodes = timeNodes;
    }

    public boolean isUseFastForward() {
        return useFastForward;
    }

    public void setUseFastForward(boolean useFastForward) {
        this.useFastForward = useFastForward;
    }

    public double getCoefficient() {
        return coefficient;
    }

    public void setCoefficient(double coefficient) {
        this.coefficient = coefficient;
    }

    public double getKcal() {
        return kcal;
    }

    public void setKcal(double kcal) {
        this.kcal = kcal;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * The model of a plan's day: the plan's ids, scheme and stage, the day's video (the address
     * and resolutions, time nodes and type) and its status.
     */
    public static VideoModel video2VideoModel(PlanItemDto item, PlanDetailDto detail) {
        VideoModel model = new VideoModel();
        // Plan-level identifiers come from the detail, and the day's fields come from the item.
        model.id = detail.getId();
        model.orderNo = detail.getOrderNo();
        model.schemeNumber = detail.getSchemeNumber();
        model.stageCode = detail.getStageCode();
        model.itemId = item.getId();
        model.day = item.getDay();
        model.type = item.getType();
        model.status = item.getStatus();
        model.title = item.getName();
        model.coefficient = item.getCoefficient();
        model.useFastForward = item.isUseFastForward();
        model.timeNodes = item.getTimeNodes();
        model.videoUrlMap = item.getVideoUrlMap();
        model.videoPath = item.getVideoUrl();
        // Without a URL map, resolution stays null.
        if (model.videoUrlMap != null) {
            for (Map.Entry<String, String> entry : model.videoUrlMap.entrySet()) {
                // Compares by equals on each stored address, so every value in the map must be
                // non-null.
                if (entry.getValue().equals(model.videoPath)) {
                    // There is no break, so if several resolutions share the played address, the
                    // last one in the map's iteration order wins.
                    model.resolution = entry.getKey();
                }
            }
        }
        return model;
    }

    /**
     * Calories of a challenge video: the video's coefficient (kcal per kg and minute) times the
     * weight in kg and the minutes played, to one decimal.
     */
    public double getM7SportCalorie(double weight, int seconds) {
        // Example: coefficient 0.1, weight 60 and 300 seconds give 0.1 * 60 * 300 / 60 = 30.0.
        return DoubleUtil.decimalOne(coefficient * weight * seconds / 60.0);
    }

    /**
     * Calories of a free plan's video, as the plan detail estimates them: minutes played times
     * the video's coefficient, the sex's factor and the BMI, to one decimal.
     */
    public double getFreeSportCalorie(int seconds, double bmi, String sex) {
        // Example: with a sex factor of 1, coefficient 0.1, BMI 22 and 600 seconds, the result is
        // 10 * 0.1 * 1 * 22 = 22.0.
        return DoubleUtil.decimalOne(seconds / 60.0 * coefficient * UserModel.genderCoefficient(sex) * bmi);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.itemId);
        dest.writeInt(this.day);
        dest.writeString(this.orderNo);
        dest.writeString(this.schemeNumber);
        dest.writeInt(this.stageCode);
        dest.writeInt(this.type);
        dest.writeInt(this.status);
        dest.writeString(this.title);
        dest.writeString(this.videoPath);
        // Read back by readHashMap, so the receiver always gets a HashMap whatever map type was
        // written.
        dest.writeMap(this.videoUrlMap);
        dest.writeString(this.resolution);
        dest.writeList(this.timeNodes);
        // The boolean goes into the parcel as a byte, 1 or 0, and is read back as true for any
        // non-zero value.
        dest.writeByte(this.useFastForward ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.coefficient);
        dest.writeDouble(this.kcal);
        dest.writeInt(this.time);
        dest.writeString(this.startTime);
    }

    protected VideoModel(Parcel in) {
        this.id = in.readString();
        this.itemId = in.readString();
        this.day = in.readInt();
        this.orderNo = in.readString();
        this.schemeNumber = in.readString();
        this.stageCode = in.readInt();
        this.type = in.readInt();
        this.status = in.readInt();
        this.title = in.readString();
        this.videoPath = in.readString();
        this.videoUrlMap = in.readHashMap(String.class.getClassLoader());
        this.resolution = in.readString();
        // Read back as an ArrayList, the partner of writeList in writeToParcel.
        this.timeNodes = in.readArrayList(Integer.class.getClassLoader());
        this.useFastForward = in.readByte() != 0;
        this.coefficient = in.readDouble();
        this.kcal = in.readDouble();
        this.time = in.readInt();
        this.startTime = in.readString();
    }

    /**
     * Android finds this creator by its required name, CREATOR, when it rebuilds models from a
     * Parcel.
     */
    public static final Parcelable.Creator<VideoModel> CREATOR = new Parcelable.Creator<VideoModel>() {
        @Override
        public VideoModel createFromParcel(Parcel source) {
            return new VideoModel(source);
        }

        @Override
        public VideoModel[] newArray(int size) {
            return new VideoModel[size];
        }
    };
}
