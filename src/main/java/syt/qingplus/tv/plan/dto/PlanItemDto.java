/*
 * Describes one day of a plan, with its video sources, timing and scoring inputs, and moves it
 * between screens as a Parcelable. The fourteen fields are written and read in one fixed order. A
 * byte stands for the boolean, and generic map and list writes carry the URL map and the time
 * nodes. Any change to a field must be made to writeToParcel and the Parcel constructor together.
 */
package syt.qingplus.tv.plan.dto;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;
import java.util.Map;

/**
 * One day (video) of a plan. status: -1 locked, 0 playable, 1 done, 2 missed, 3 done with a bonus,
 * 4 stage not open, 5 free preview; type is the video type VideoModel plays it as.
 */
public class PlanItemDto implements Parcelable {
    private String id;
    private String name;
    private String pic;
    private int day;
    private int status;
    private int type;
    private String requiredEqu;
    /**
     * finishNumber is kept as text, not as a count.
     */
    private String finishNumber;
    private int trainingTime;
    /**
     * Stored as a double and parceled with writeDouble, so fractional values survive the round
     * trip.
     */
    private double coefficient;
    private boolean useFastForward;
    private String videoUrl;
    /**
     * Maps strings to strings. Both the single videoUrl and this map are carried, each on its own.
     */
    private Map<String, String> videoUrlMap;
    private List<Integer> timeNodes;

    public PlanItemDto() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRequiredEqu() {
        return requiredEqu;
    }

    public void setRequiredEqu(String requiredEqu) {
        this.requiredEqu = requiredEqu;
    }

    public String getFinishNumber() {
        return finishNumber;
    }

    public void setFinishNumber(String finishNumber) {
        this.finishNumber = finishNumber;
    }

    public int getTrainingTime() {
        return trainingTime;
    }

    public void setTrainingTime(int trainingTime) {
        this.trainingTime = trainingTime;
    }

    public double getCoefficient() {
        return coefficient;
    }

    public void setCoefficient(double coefficient) {
        this.coefficient = coefficient;
    }

    public boolean isUseFastForward() {
        return useFastForward;
    }

    public void setUseFastForward(boolean useFastForward) {
        this.useFastForward = useFastForward;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public Map<String, String> getVideoUrlMap() {
        return videoUrlMap;
    }

    public void setVideoUrlMap(Map<String, String> videoUrlMap) {
        this.videoUrlMap = videoUrlMap;
    }

    public List<Integer> getTimeNodes() {
        return timeNodes;
    }

    public void setTimeNodes(List<Integer> timeNodes) {
        this.timeNodes = timeNodes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.pic);
        dest.writeInt(this.day);
        dest.writeInt(this.status);
        dest.writeInt(this.type);
        dest.writeString(this.requiredEqu);
        dest.writeString(this.finishNumber);
        dest.writeInt(this.trainingTime);
        dest.writeDouble(this.coefficient);
        // true is written as 1 and false as 0, and reading treats any nonzero byte as true.
        dest.writeByte(this.useFastForward ? (byte) 1 : (byte) 0);
        dest.writeString(this.videoUrl);
        // writeMap tags each key and value with its type, so readHashMap can rebuild the strings.
        // A null map reads back as null.
        dest.writeMap(this.videoUrlMap);
        // writeList tags each Integer the same way, and a null list reads back as null from
        // readArrayList.
        dest.writeList(this.timeNodes);
    }

    protected PlanItemDto(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.pic = in.readString();
        this.day = in.readInt();
        this.status = in.readInt();
        this.type = in.readInt();
        this.requiredEqu = in.readString();
        this.finishNumber = in.readString();
        this.trainingTime = in.readInt();
        this.coefficient = in.readDouble();
        this.useFastForward = in.readByte() != 0;
        this.videoUrl = in.readString();
        // The class loader of String is enough for String values. readHashMap returns a HashMap
        // whatever map type was written.
        this.videoUrlMap = in.readHashMap(String.class.getClassLoader());
        // readArrayList returns an ArrayList of Integer whatever List type was written.
        this.timeNodes = in.readArrayList(Integer.class.getClassLoader());
    }

    /**
     * Used by Parcel to rebuild items through the constructor above; newArray supports typed array
     * reads.
     */
    public static final Parcelable.Creator<PlanItemDto> CREATOR = new Parcelable.Creator<PlanItemDto>() {
        @Override
        public PlanItemDto createFromParcel(Parcel source) {
            return new PlanItemDto(source);
        }

        @Override
        public PlanItemDto[] newArray(int size) {
            return new PlanItemDto[size];
        }
    };
}
