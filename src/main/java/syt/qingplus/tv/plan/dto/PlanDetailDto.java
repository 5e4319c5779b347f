/*
 * Holds one plan's detail: its ids and names, day counters, stage list, nested item lists,
 * challenge and subscription flags, and extra names. writeToParcel and the Parcel constructor
 * follow one shared order that differs from the declaration order: id, desc, currentDay,
 * schemeNumber, name, schemeTotalDay, stages, items, stageCode, type, orderNo, subscribed,
 * challengeExplain, isChallenge, isChallenger, extNames. A new field must go in at the same
 * position on both sides, or every field after it is read from the wrong bytes.
 */
package syt.qingplus.tv.plan.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PlanDetailDto implements Parcelable {

    public PlanDetailDto() {
    }

    private String orderNo;
    private String name;
    private String schemeNumber;
    private String id;
    private int schemeTotalDay;
    private List<StageDto> stageMetaData;
    /**
     * A list of lists. The outer list is parceled with writeList, so each inner list goes through
     * the generic value path rather than a typed list.
     */
    private List<List<PlanItemDto>> items;
    private String desc;
    private int currentDay;
    private int stageCode;
    private int type;

    private String challengeExplain;
    private int isChallenge;//是否可以挑战
    private int isChallenger;//是否已挑战
    /**
     * An int flag, like isChallenge and isChallenger; it is parceled with writeInt and readInt.
     */
    private int subscribed;
    private List<String> extNames;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSchemeNumber() {
        return schemeNumber;
    }

    public void setSchemeNumber(String schemeNumber) {
        this.schemeNumber = schemeNumber;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSchemeTotalDay() {
        return schemeTotalDay;
    }

    public void setSchemeTotalDay(int schemeTotalDay) {
        this.schemeTotalDay = schemeTotalDay;
    }

    public List<StageDto> getStageMetaData() {
        return stageMetaData;
    }

    public void setStageMetaData(List<StageDto> stageMetaData) {
        this.stageMetaData = stageMetaData;
    }

    public List<List<PlanItemDto>> getItems() {
        return items;
    }

    public void setItems(List<List<PlanItemDto>> items) {
        this.items = items;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(int currentDay) {
        this.currentDay = currentDay;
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

    public String getChallengeExplain() {
        return challengeExplain;
    }

    public void setChallengeExplain(String challengeExplain) {
        this.challengeExplain = challengeExplain;
    }

    public int getIsChallenge() {
        return isChallenge;
    }

    public void setIsChallenge(int isChallenge) {
        this.isChallenge = isChallenge;
    }

    public int getIsChallenger() {
        return isChallenger;
    }

    public void setIsChallenger(int isChallenger) {
        this.isChallenger = isChallenger;
    }

    public int getSubscribed() {
        return subscribed;
    }

    public void setSubscribed(int subscribed) {
        this.subscribed = subscribed;
    }

    public List<String> getExtNames() {
        return extNames;
    }

    public void setExtNames(List<String> extNames) {
        this.extNames = extNames;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.desc);
        dest.writeInt(this.currentDay);
        dest.writeString(this.schemeNumber);
        dest.writeString(this.name);
        dest.writeInt(this.schemeTotalDay);
        // Written as a typed list without per-element class names, so the read side must rebuild
        // it with StageDto.CREATOR.
        dest.writeTypedList(this.stageMetaData);
        // Each inner list is written as a generic value. Reading it back needs a class loader that
        // can resolve its elements, which is why the constructor passes PlanItemDto's loader.
        dest.writeList(this.items);
        dest.writeInt(this.stageCode);
        dest.writeInt(this.type);
        dest.writeString(this.orderNo);
        dest.writeInt(this.subscribed);
        dest.writeString(this.challengeExplain);
        dest.writeInt(this.isChallenge);
        dest.writeInt(this.isChallenger);
        // A null extNames is written as a marker that createStringArrayList turns back into null.
        dest.writeStringList(this.extNames);
    }

    protected PlanDetailDto(Parcel in) {
        this.id = in.readString();
        this.desc = in.readString();
        this.currentDay = in.readInt();
        this.schemeNumber = in.readString();
        this.name = in.readString();
        this.schemeTotalDay = in.readInt();
        // Reads the stages in the same position they held on write, after schemeTotalDay and
        // before items.
        this.stageMetaData = in.createTypedArrayList(StageDto.CREATOR);
        // readList fills an existing list, so items is created first. A null items on the writing
        // side comes back as an empty list, not null, because the stored negative count makes
        // readList add nothing.
        this.items = new ArrayList<List<PlanItemDto>>();
        in.readList(this.items, PlanItemDto.class.getClassLoader());
        this.stageCode = in.readInt();
        this.type = in.readInt();
        this.orderNo = in.readString();
        this.subscribed = in.readInt();
        this.challengeExplain = in.readString();
        // Read right after challengeExplain, matching the write order: isChallenge first, then
        // isChallenger.
        this.isChallenge = in.readInt();
        this.isChallenger = in.readInt();
        this.extNames = in.createStringArrayList();
    }

    public static final Parcelable.Creator<PlanDetailDto> CREATOR = new Parcelable.Creator<PlanDetailDto>() {
        @Override
        public PlanDetailDto createFromParcel(Parcel source) {
            return new PlanDetailDto(source);
        }

        @Override
        public PlanDetailDto[] newArray(int size) {
            return new PlanDetailDto[size];
        }
    };
}
