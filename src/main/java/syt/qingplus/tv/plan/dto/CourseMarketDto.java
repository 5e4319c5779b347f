/*
 * Bundles a list of CommonListDto sections with a String-keyed map of PlanDto, and carries both
 * through a Parcel. The list goes through writeList and readList, which use the generic value
 * path; CommonListDto is Serializable, so each element is written in serialized form. The map is
 * written as a count followed by key/value pairs, and the Parcel constructor reads back exactly
 * that layout.
 */
package syt.qingplus.tv.plan.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseMarketDto implements Parcelable {
    private List<CommonListDto> thinList;

    private Map<String,PlanDto> itemMap;

    public CourseMarketDto() {
    }

    public CourseMarketDto(List<CommonListDto> thinList, Map<String, PlanDto> itemMap) {
        this.thinList = thinList;
        this.itemMap = itemMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.thinList);
        // itemMap must be non-null here, because size() is called on it directly. The no-arg
        // constructor leaves it null until setItemMap or the two-argument constructor sets it.
        dest.writeInt(this.itemMap.size());
        // Entries are written in the map's iteration order. On read they go into a HashMap, so the
        // original order is not kept.
        for (Map.Entry<String, PlanDto> entry : this.itemMap.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeParcelable(entry.getValue(), flags);
        }
    }

    protected CourseMarketDto(Parcel in) {
        // The list must exist before readList, which only appends into the list it is given. If a
        // null list was written, reading it back yields this empty list rather than null.
        this.thinList = new ArrayList<CommonListDto>();
        in.readList(this.thinList, CommonListDto.class.getClassLoader());
        int itemMapSize = in.readInt();
        // The map is presized with the stored count. For example, a count of 3 reads three
        // key/PlanDto pairs.
        this.itemMap = new HashMap<String, PlanDto>(itemMapSize);
        for (int i = 0; i < itemMapSize; i++) {
            String key = in.readString();
            PlanDto value = in.readParcelable(PlanDto.class.getClassLoader());
            this.itemMap.put(key, value);
        }
    }

    public List<CommonListDto> getThinList() {
        return thinList;
    }

    public void setThinList(List<CommonListDto> thinList) {
        this.thinList = thinList;
    }

    public Map<String, PlanDto> getItemMap() {
        return itemMap;
    }

    public void setItemMap(Map<String, PlanDto> itemMap) {
        this.itemMap = itemMap;
    }

    public static final Parcelable.Creator<CourseMarketDto> CREATOR = new Parcelable.Creator<CourseMarketDto>() {
        @Override
        public CourseMarketDto createFromParcel(Parcel source) {
            return new CourseMarketDto(source);
        }

        @Override
        public CourseMarketDto[] newArray(int size) {
            return new CourseMarketDto[size];
        }
    };
}
