/*
 * Holds one challenge's details (name, ids, total day count and a map from integer key to exercise
 * video) and builds them from JSON or moves them as a Parcelable. writeToParcel and the Parcel
 * constructor must stay in step. Both handle sportId, name, orderNo and totalDay, then the map
 * size, then each key followed by its video. The map must be set before parceling, because its
 * size is written unconditionally. Each video is parceled through ExerciseVideoDto's own
 * writeToParcel and CREATOR.
 */
package syt.qingplus.tv.m7exercise;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ChallengeDetailsDto implements Parcelable {

    private int totalDay;
    private String sportId;
    private String name;
    private String orderNo;
    /**
     * On the parcel it becomes a count plus key/video pairs, and the read side rebuilds it as a
     * HashMap.
     */
    private Map<Integer, ExerciseVideoDto> exerciseVideoDto;

    public int getTotalDay() {
        return totalDay;
    }

    public void setTotalDay(int totalDay) {
        this.totalDay = totalDay;
    }

    public String getSportId() {
        return sportId;
    }

    public void setSportId(String sportId) {
        this.sportId = sportId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public Map<Integer, ExerciseVideoDto> getExerciseVideoDto() {
        return exerciseVideoDto;
    }

    public void setExerciseVideoDto(Map<Integer, ExerciseVideoDto> exerciseVideoDto) {
        this.exerciseVideoDto = exerciseVideoDto;
    }

    public ChallengeDetailsDto() {
    }

    public static ChallengeDetailsDto parseObject(String jsonText) {
        // Null or empty text gives null instead of a parse error. Any other text goes to fastjson,
        // which fills the fields by their JSON names.
        if (StringUtils.isEmpty(jsonText)) {
            return null;
        }
        return JSON.parseObject(jsonText, ChallengeDetailsDto.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sportId);
        dest.writeString(this.name);
        dest.writeString(this.orderNo);
        dest.writeInt(this.totalDay);
        // The count goes first so the constructor knows how many pairs to read. For example, a map
        // of two entries writes 2, key, video, key, video.
        dest.writeInt(this.exerciseVideoDto.size());
        for (Map.Entry<Integer, ExerciseVideoDto> entry : this.exerciseVideoDto.entrySet()) {
            // The key is written with writeValue as a boxed Integer. The read side matches it with
            // readValue and Integer's class loader.
            dest.writeValue(entry.getKey());
            dest.writeParcelable(entry.getValue(), flags);
        }
    }

    protected ChallengeDetailsDto(Parcel in) {
        this.sportId = in.readString();
        this.name = in.readString();
        this.orderNo = in.readString();
        this.totalDay = in.readInt();
        int exerciseVideoDtoSize = in.readInt();
        // Pre-sized with the count just read, then filled pair by pair in the order they were
        // written.
        this.exerciseVideoDto = new HashMap<>(exerciseVideoDtoSize);
        for (int i = 0; i < exerciseVideoDtoSize; i++) {
            Integer key = (Integer) in.readValue(Integer.class.getClassLoader());
            ExerciseVideoDto value = in.readParcelable(ExerciseVideoDto.class.getClassLoader());
            this.exerciseVideoDto.put(key, value);
        }
    }

    public static final Parcelable.Creator<ChallengeDetailsDto> CREATOR = new Parcelable.Creator<ChallengeDetailsDto>() {
        @Override
        public ChallengeDetailsDto createFromParcel(Parcel source) {
            return new ChallengeDetailsDto(source);
        }

        @Override
        public ChallengeDetailsDto[] newArray(int size) {
            return new ChallengeDetailsDto[size];
        }
    };
}
