/*
 * Pairs a tip object with a list of index items, for passing through a Parcel. The tip uses
 * writeParcelable, which records its class so that readParcelable can find its creator through the
 * given class loader. The items use writeTypedList, which stores no per-element class, so the
 * reading side must supply IndexItemDto.CREATOR. The two fields must be read in the order they
 * were written.
 */
package syt.qingplus.tv.plan.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MainDto implements Parcelable {

    private IndexPlanTipDto tipsDto;

    private List<IndexItemDto> indexItems;

    public MainDto() {
    }

    public MainDto(IndexPlanTipDto tipsDto, List<IndexItemDto> indexItems) {
        this.tipsDto = tipsDto;
        this.indexItems = indexItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.tipsDto, flags);
        // A null list is written as a marker that createTypedArrayList turns back into null, so a
        // null indexItems survives the round trip.
        dest.writeTypedList(this.indexItems);
    }

    protected MainDto(Parcel in) {
        this.tipsDto = in.readParcelable(IndexPlanTipDto.class.getClassLoader());
        this.indexItems = in.createTypedArrayList(IndexItemDto.CREATOR);
    }

    public IndexPlanTipDto getTipsDto() {
        return tipsDto;
    }

    public void setTipsDto(IndexPlanTipDto tipsDto) {
        this.tipsDto = tipsDto;
    }

    public List<IndexItemDto> getIndexItems() {
        return indexItems;
    }

    public void setIndexItems(List<IndexItemDto> indexItems) {
        this.indexItems = indexItems;
    }

    public static final Parcelable.Creator<MainDto> CREATOR = new Parcelable.Creator<MainDto>() {
        @Override
        public MainDto createFromParcel(Parcel source) {
            return new MainDto(source);
        }

        @Override
        public MainDto[] newArray(int size) {
            return new MainDto[size];
        }
    };
}
