/*
 * Holds one plan card's data from the index and the course library, and moves it between screens
 * as a Parcelable of twelve fields. writeToParcel and the Parcel constructor must list the fields
 * in the same order and with the same types. A field added to one but not the other shifts every
 * later read. SearchFragment matches on name, and IndexItemDto rebuilds its plan lists through
 * CREATOR.
 */
package syt.qingplus.tv.plan.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A plan (course) card as the index and the course library list it. subscribed: 0 added, 1 not
 * added, 2 not added by a guest.
 */
public class PlanDto implements Parcelable {
    private String id;
    /**
     * type is text here, unlike the int type of PlanItemDto, so the two cannot be compared
     * directly.
     */
    private String type;
    private String name;
    private String pic;
    private String requiredEqu;
    /**
     * status holds a number and statusName holds text; each one is parceled on its own.
     */
    private int status;
    private String statusName;
    /**
     * progress is kept as text, not as a number.
     */
    private String progress;
    /**
     * A new PlanDto starts at 0, which the class comment reads as added.
     */
    private int subscribed;
    private int currentDay;
    private int totalDay;
    private int sort;

    public PlanDto() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getRequiredEqu() {
        return requiredEqu;
    }

    public void setRequiredEqu(String requiredEqu) {
        this.requiredEqu = requiredEqu;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public int getSubscribed() {
        return subscribed;
    }

    public void setSubscribed(int subscribed) {
        this.subscribed = subscribed;
    }

    public int getCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(int currentDay) {
        this.currentDay = currentDay;
    }

    public int getTotalDay() {
        return totalDay;
    }

    public void setTotalDay(int totalDay) {
        this.totalDay = totalDay;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.name);
        dest.writeString(this.pic);
        dest.writeString(this.requiredEqu);
        dest.writeInt(this.status);
        dest.writeString(this.statusName);
        dest.writeString(this.progress);
        dest.writeInt(this.subscribed);
        dest.writeInt(this.currentDay);
        dest.writeInt(this.totalDay);
        dest.writeInt(this.sort);
    }

    /**
     * Reads back in the exact write order: id, type, name, pic, requiredEqu, status, statusName,
     * progress, subscribed, currentDay, totalDay, sort.
     */
    protected PlanDto(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.name = in.readString();
        this.pic = in.readString();
        this.requiredEqu = in.readString();
        this.status = in.readInt();
        this.statusName = in.readString();
        this.progress = in.readString();
        this.subscribed = in.readInt();
        this.currentDay = in.readInt();
        this.totalDay = in.readInt();
        this.sort = in.readInt();
    }

    /**
     * Used by Parcel and by IndexItemDto's createTypedArrayList to rebuild plans; newArray serves
     * typed array reads.
     */
    public static final Parcelable.Creator<PlanDto> CREATOR = new Parcelable.Creator<PlanDto>() {
        @Override
        public PlanDto createFromParcel(Parcel source) {
            return new PlanDto(source);
        }

        @Override
        public PlanDto[] newArray(int size) {
            return new PlanDto[size];
        }
    };
}
