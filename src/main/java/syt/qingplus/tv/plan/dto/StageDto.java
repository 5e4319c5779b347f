/*
 * Describes one stage with a day string, an int open flag, a name and a stage code, and carries it
 * through a Parcel. writeToParcel and the Parcel constructor both follow declaration order: day,
 * isOpen, name, stageCode. PlanDetailDto rebuilds lists of stages through createTypedArrayList
 * with this CREATOR, so CREATOR must stay public and static.
 */
package syt.qingplus.tv.plan.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class StageDto implements Parcelable {
    private String day;
    private int isOpen;
    private String name;
    private int stageCode;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStageCode() {
        return stageCode;
    }

    public void setStageCode(int stageCode) {
        this.stageCode = stageCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString records null as its own marker and readString returns null for it. A null
        // day or name therefore survives the round trip.
        dest.writeString(this.day);
        // isOpen and stageCode are plain ints, so an unset value is written and read back as 0.
        dest.writeInt(this.isOpen);
        dest.writeString(this.name);
        dest.writeInt(this.stageCode);
    }

    public StageDto() {
    }

    protected StageDto(Parcel in) {
        this.day = in.readString();
        this.isOpen = in.readInt();
        this.name = in.readString();
        this.stageCode = in.readInt();
    }

    public static final Parcelable.Creator<StageDto> CREATOR = new Parcelable.Creator<StageDto>() {
        @Override
        public StageDto createFromParcel(Parcel source) {
            return new StageDto(source);
        }

        @Override
        public StageDto[] newArray(int size) {
            return new StageDto[size];
        }
    };
}
