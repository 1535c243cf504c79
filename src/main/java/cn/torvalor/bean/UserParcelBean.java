/*
 * Carries an avatar string and an int type that can pass between Android components as a
 * Parcelable.
 */
package cn.torvalor.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserParcelBean extends BaseResponse implements Parcelable {

    public String avatar;
    public int type;

    public UserParcelBean() {
    }

    /**
     * Must read in writeToParcel's order, avatar then type; a field added to one method but not
     * the other shifts every later value.
     */
    protected UserParcelBean(Parcel in) {
        avatar = in.readString();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(avatar);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserParcelBean> CREATOR = new Creator<UserParcelBean>() {
        @Override
        public UserParcelBean createFromParcel(Parcel in) {
            return new UserParcelBean(in);
        }

        @Override
        public UserParcelBean[] newArray(int size) {
            return new UserParcelBean[size];
        }
    };
}
