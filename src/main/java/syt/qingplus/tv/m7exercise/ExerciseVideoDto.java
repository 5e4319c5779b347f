/*
 * Describes one exercise video: its urls and picture url, counts, size, resolution, equipment, a
 * status code, a calorie coefficient, a map of more urls, and the day it belongs to.
 * M7CardPresenter turns the STATUS_ constants into card icons. getCalorie and getDayInfo derive
 * display values from the stored numbers. The object is parceled field by field, and writeToParcel
 * and the Parcel constructor must list fields in the same order, with day after the map entries.
 * Otherwise every later field is read from the wrong slot.
 */
package syt.qingplus.tv.m7exercise;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class ExerciseVideoDto implements Parcelable {

    /**
     * M7CardPresenter shows a lock and darkens the card for STATUS_LOCK, a finish icon for
     * STATUS_COMPLETED and a dismiss icon for STATUS_UNDONE. STATUS_TOBECOMPLETE, like any other
     * value, shows no icon.
     */
    public static final int STATUS_COMPLETED = 1;
    public static final int STATUS_UNDONE = 2;
    public static final int STATUS_TOBECOMPLETE = 3;
    public static final int STATUS_LOCK = 4;

    private String videoUrl;
    private String videoPicUrl;
    private int times;
    private double videoSize;
    private int resolution;
    private String resolutionName;
    private String courseSummary;
    private int type;
    private int status;
    private String apparatus;
    private double coefficient;
    /**
     * Must be non-null when parceling, since writeToParcel reads its size first.
     */
    private Map<String, String> videoUrlMap;

    /**
     * Written to the parcel last, after the map entries. Used by getDayInfo and by the card title.
     */
    private int day;

    public Map<String, String> getVideoUrlMap() {
        return videoUrlMap;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setVideoUrlMap(Map<String, String> videoUrlMap) {
        this.videoUrlMap = videoUrlMap;
    }

    public double getCoefficient() {
        return coefficient;
    }

    public void setCoefficient(double coefficient) {
        this.coefficient = coefficient;
    }

    public String getApparatus() {
        return apparatus;
    }

    public void setApparatus(String apparatus) {
        this.apparatus = apparatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoPicUrl() {
        return videoPicUrl;
    }

    public void setVideoPicUrl(String videoPicUrl) {
        this.videoPicUrl = videoPicUrl;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public double getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(double videoSize) {
        this.videoSize = videoSize;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public String getResolutionName() {
        return resolutionName;
    }

    public void setResolutionName(String resolutionName) {
        this.resolutionName = resolutionName;
    }

    public String getCourseSummary() {
        return courseSummary;
    }

    public void setCourseSummary(String courseSummary) {
        this.courseSummary = courseSummary;
    }

    /**
     * Computed in double and truncated toward zero by the int cast. For example, coefficient 6.5,
     * weight 60 and times 10 give 6.5*60/60*10 = 65. Coefficient 5, weight 50 and times 3 give
     * 12.5, which truncates to 12. A weight of 0 gives 0.
     */
    public int getCalorie(double weight) {
        return (int) (coefficient * weight / 60 * times);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Puts day into the label 第N天, so day 3 gives 第3天. %s works because the int is boxed and
     * printed through toString.
     */
    public String getDayInfo() {
        return String.format("第%s天", day);
    }

    public ExerciseVideoDto() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.videoUrl);
        dest.writeString(this.videoPicUrl);
        dest.writeInt(this.times);
        dest.writeDouble(this.videoSize);
        dest.writeInt(this.resolution);
        dest.writeString(this.resolutionName);
        dest.writeString(this.courseSummary);
        dest.writeInt(this.type);
        dest.writeInt(this.status);
        dest.writeString(this.apparatus);
        dest.writeDouble(this.coefficient);
        // The map is written as a count followed by alternating key and value strings. For
        // example, one entry writes 1, key, value.
        dest.writeInt(this.videoUrlMap.size());
        for (Map.Entry<String, String> entry : this.videoUrlMap.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeInt(this.day);
    }

    protected ExerciseVideoDto(Parcel in) {
        this.videoUrl = in.readString();
        this.videoPicUrl = in.readString();
        this.times = in.readInt();
        this.videoSize = in.readDouble();
        this.resolution = in.readInt();
        this.resolutionName = in.readString();
        this.courseSummary = in.readString();
        this.type = in.readInt();
        this.status = in.readInt();
        this.apparatus = in.readString();
        this.coefficient = in.readDouble();
        // The count read here decides how many key/value string pairs follow before day.
        int videoUrlMapSize = in.readInt();
        this.videoUrlMap = new HashMap<>(videoUrlMapSize);
        for (int i = 0; i < videoUrlMapSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.videoUrlMap.put(key, value);
        }
        // Read last because writeToParcel writes day after the map.
        this.day = in.readInt();
    }

    public static final Parcelable.Creator<ExerciseVideoDto> CREATOR = new Parcelable.Creator<ExerciseVideoDto>() {
        @Override
        public ExerciseVideoDto createFromParcel(Parcel source) {
            return new ExerciseVideoDto(source);
        }

        @Override
        public ExerciseVideoDto[] newArray(int size) {
            return new ExerciseVideoDto[size];
        }
    };
}
