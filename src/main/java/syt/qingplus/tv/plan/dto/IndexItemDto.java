/*
 * Carries one home index row, with its title and plan list, between screens as a Parcelable.
 * MainActivity reads the type to choose which row fragment receives the item. The Parcel
 * constructor reads the fields in the same order writeToParcel writes them.
 */
package syt.qingplus.tv.plan.dto;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * One row of the home index; type (CommonListDto.TYPE) says which row: MY_PLAN, PLAN_BONUS_CHALLENGE,
 * or the catalogue row for any other.
 */
public class IndexItemDto implements Parcelable {
    private int type;
    private String title;
    private List<PlanDto> sportList;

    public IndexItemDto() {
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

    public List<PlanDto> getSportList() {
        return sportList;
    }

    public void setSportList(List<PlanDto> sportList) {
        this.sportList = sportList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.title);
        // A null list is written as a marker and read back as null by createTypedArrayList, so an
        // absent list survives the round trip.
        dest.writeTypedList(this.sportList);
    }

    protected IndexItemDto(Parcel in) {
        this.type = in.readInt();
        this.title = in.readString();
        // Each plan is rebuilt through PlanDto.CREATOR, which must read exactly what
        // PlanDto.writeToParcel writes.
        this.sportList = in.createTypedArrayList(PlanDto.CREATOR);
    }

    public static final Parcelable.Creator<IndexItemDto> CREATOR = new Parcelable.Creator<IndexItemDto>() {
        @Override
        public IndexItemDto createFromParcel(Parcel source) {
            return new IndexItemDto(source);
        }

        @Override
        public IndexItemDto[] newArray(int size) {
            return new IndexItemDto[size];
        }
    };
}
