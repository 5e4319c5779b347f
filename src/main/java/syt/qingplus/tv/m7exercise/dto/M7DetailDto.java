/*
 * Holds the details of one plan as a mutable bean with getters and setters, and can be passed
 * between Android components as a Parcelable. writeToParcel writes every field in a fixed order
 * and the Parcel constructor reads them back in that same order; CREATOR is what the framework
 * calls to rebuild an instance. Any field added to one side must be added to the other at the same
 * position.
 */
package syt.qingplus.tv.m7exercise.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import syt.qingplus.tv.plan.dto.AuthorDto;

public class M7DetailDto implements Parcelable {

    private String id;
    private String itemId;
    private int currentDay;
    private int exerciseType;
    /**
     * Kept as an int rather than a boolean, and written and read with writeInt and readInt.
     */
    private int hasBuy;
    private int hasEvent;
    private int hasHandlingOrder;
    private int isExercise;
    private String desc;
    private String guidePageUrl;
    private AuthorDto author;
    /**
     * May be null: writeTypedList writes a -1 length for null and createTypedArrayList turns that
     * back into null.
     */
    private List<M7DetailItemDto> items;
    private String orderNo;
    private String schemeNumber;

    /**
     * name, price, totalDay and requiredEqu come last in the parcel, after schemeNumber, even
     * though they are declared here.
     */
    private String name;

    private double price;
    private int totalDay;
    private String requiredEqu;

    public String getRequiredEqu() {
        return requiredEqu;
    }

    public void setRequiredEqu(String requiredEqu) {
        this.requiredEqu = requiredEqu;
    }

    public int getTotalDay() {
        return totalDay;
    }

    public void setTotalDay(int totalDay) {
        this.totalDay = totalDay;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(int currentDay) {
        this.currentDay = currentDay;
    }

    public int getExerciseType() {
        return exerciseType;
    }

    public void setExerciseType(int exerciseType) {
        this.exerciseType = exerciseType;
    }

    public int getHasBuy() {
        return hasBuy;
    }

    public void setHasBuy(int hasBuy) {
        this.hasBuy = hasBuy;
    }

    public int getHasEvent() {
        return hasEvent;
    }

    public void setHasEvent(int hasEvent) {
        this.hasEvent = hasEvent;
    }

    public int getHasHandlingOrder() {
        return hasHandlingOrder;
    }

    public void setHasHandlingOrder(int hasHandlingOrder) {
        this.hasHandlingOrder = hasHandlingOrder;
    }

    public int getIsExercise() {
        return isExercise;
    }

    public void setIsExercise(int isExercise) {
        this.isExercise = isExercise;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getGuidePageUrl() {
        return guidePageUrl;
    }

    public void setGuidePageUrl(String guidePageUrl) {
        this.guidePageUrl = guidePageUrl;
    }

    public AuthorDto getAuthor() {
        return author;
    }

    public void setAuthor(AuthorDto author) {
        this.author = author;
    }

    public List<M7DetailItemDto> getItems() {
        return items;
    }

    public void setItems(List<M7DetailItemDto> items) {
        this.items = items;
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

    /**
     * Empty instance meant to be filled through the setters.
     */
    public M7DetailDto() {
    }


    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.itemId);
        dest.writeInt(this.currentDay);
        dest.writeInt(this.exerciseType);
        dest.writeInt(this.hasBuy);
        dest.writeInt(this.hasEvent);
        dest.writeInt(this.hasHandlingOrder);
        dest.writeInt(this.isExercise);
        dest.writeString(this.desc);
        dest.writeString(this.guidePageUrl);
        // writeParcelable also records the class name, and a null author is written as a null
        // marker that reads back as null.
        dest.writeParcelable(this.author, flags);
        dest.writeTypedList(this.items);
        dest.writeString(this.orderNo);
        dest.writeString(this.schemeNumber);
        dest.writeString(this.name);
        dest.writeDouble(this.price);
        dest.writeInt(this.totalDay);
        dest.writeString(this.requiredEqu);
    }



    /**
     * Reached only through CREATOR; each read must match the write order in writeToParcel exactly.
     */
    protected M7DetailDto(Parcel in) {
        this.id = in.readString();
        this.itemId = in.readString();
        this.currentDay = in.readInt();
        this.exerciseType = in.readInt();
        this.hasBuy = in.readInt();
        this.hasEvent = in.readInt();
        this.hasHandlingOrder = in.readInt();
        this.isExercise = in.readInt();
        this.desc = in.readString();
        this.guidePageUrl = in.readString();
        // The AuthorDto class loader is needed so readParcelable can find the class named in the
        // parcel.
        this.author = in.readParcelable(AuthorDto.class.getClassLoader());
        // Rebuilds each item through M7DetailItemDto.CREATOR, in the order they were written.
        this.items = in.createTypedArrayList(M7DetailItemDto.CREATOR);
        this.orderNo = in.readString();
        this.schemeNumber = in.readString();
        this.name = in.readString();
        this.price = in.readDouble();
        this.totalDay = in.readInt();
        this.requiredEqu = in.readString();
    }

    public static final Creator<M7DetailDto> CREATOR = new Creator<M7DetailDto>() {
        @Override
        public M7DetailDto createFromParcel(Parcel source) {
            return new M7DetailDto(source);
        }

        @Override
        public M7DetailDto[] newArray(int size) {
            // The array comes back filled with nulls; the framework fills the slots.
            return new M7DetailDto[size];
        }
    };
}
