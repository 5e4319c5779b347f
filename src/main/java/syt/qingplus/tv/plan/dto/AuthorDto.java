/*
 * Holds two text fields and carries them through an Android Parcel. The platform rebuilds
 * instances through the static CREATOR, which calls the Parcel constructor.
 */
package syt.qingplus.tv.plan.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthorDto implements Parcelable {
    private String recDesc;
    private String desc;

    public String getRecDesc() {
        return recDesc;
    }

    public void setRecDesc(String recDesc) {
        this.recDesc = recDesc;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is desc, then recDesc, which is not the declaration order. The Parcel
        // constructor reads in this same order, so reordering only one side would swap the two
        // values.
        dest.writeString(this.desc);
        dest.writeString(this.recDesc);
    }

    public AuthorDto() {
    }

    protected AuthorDto(Parcel in) {
        this.desc = in.readString();
        this.recDesc = in.readString();
    }

    public static final Parcelable.Creator<AuthorDto> CREATOR = new Parcelable.Creator<AuthorDto>() {
        @Override
        public AuthorDto createFromParcel(Parcel source) {
            return new AuthorDto(source);
        }

        @Override
        public AuthorDto[] newArray(int size) {
            return new AuthorDto[size];
        }
    };
}
