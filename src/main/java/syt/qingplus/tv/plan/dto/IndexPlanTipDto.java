/*
 * Carries the home screen tip's title, content and left button text from the parsed index to
 * MainTipDialog, and through a Parcel as three strings. Reading must follow the writing order of
 * title, content, leftBtn, because a Parcel keeps no field names.
 */
package syt.qingplus.tv.plan.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The tip the home screen shows in MainTipDialog.
 */
public class IndexPlanTipDto implements Parcelable {
    /**
     * Any of the three strings may be null, and writeString and readString carry null through
     * unchanged.
     */
    private String title;
    private String content;
    private String leftBtn;

    public IndexPlanTipDto() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLeftBtn() {
        return leftBtn;
    }

    public void setLeftBtn(String leftBtn) {
        this.leftBtn = leftBtn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.leftBtn);
    }

    protected IndexPlanTipDto(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.leftBtn = in.readString();
    }

    public static final Parcelable.Creator<IndexPlanTipDto> CREATOR = new Parcelable.Creator<IndexPlanTipDto>() {
        @Override
        public IndexPlanTipDto createFromParcel(Parcel source) {
            return new IndexPlanTipDto(source);
        }

        @Override
        public IndexPlanTipDto[] newArray(int size) {
            return new IndexPlanTipDto[size];
        }
    };
}
