package cn.com.prinofen.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A member of a group as a mention (@name) names it: the member's id and shown name. It goes
 * between screens as a Parcelable.
 */
public class GroupMember implements Parcelable {

    public final String id;
    public final String name;

    public GroupMember(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    public static final Creator<GroupMember> CREATOR = new Creator<GroupMember>() {
        @Override
        public GroupMember createFromParcel(Parcel in) {
            return new GroupMember(in.readString(), in.readString());
        }

        @Override
        public GroupMember[] newArray(int size) {
            return new GroupMember[size];
        }
    };
}
