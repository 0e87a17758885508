package com.obvalin.sdk.imps.bop.relation.inter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One contact of the address list, with its relationship and register status.
 */
public class ContactData implements Parcelable {
    private String userId;
    private String name;
    private long mobile;
    private String email;
    private String version;
    private int relationship;
    private String relationshipUserId;
    private int registerStatus;
    private byte[] extension;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getMobile() {
        return mobile;
    }

    public void setMobile(long mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    public String getRelationshipUserId() {
        return relationshipUserId;
    }

    public void setRelationshipUserId(String relationshipUserId) {
        this.relationshipUserId = relationshipUserId;
    }

    public int getRegisterStatus() {
        return registerStatus;
    }

    public void setRegisterStatus(int registerStatus) {
        this.registerStatus = registerStatus;
    }

    public byte[] getExtension() {
        return extension;
    }

    public void setExtension(byte[] extension) {
        this.extension = extension;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeLong(mobile);
        dest.writeString(email);
        dest.writeString(version);
        dest.writeInt(relationship);
        dest.writeString(relationshipUserId);
        dest.writeInt(registerStatus);
        dest.writeByteArray(extension);
    }

    public static final Parcelable.Creator<ContactData> CREATOR = new Parcelable.Creator<ContactData>() {

        @Override
        public ContactData createFromParcel(Parcel source) {
            ContactData args = new ContactData();
            args.userId = source.readString();
            args.name = source.readString();
            args.mobile = source.readLong();
            args.email = source.readString();
            args.version = source.readString();
            args.relationship = source.readInt();
            args.relationshipUserId = source.readString();
            args.registerStatus = source.readInt();
            args.extension = source.createByteArray();
            return args;
        }

        @Override
        public ContactData[] newArray(int size) {
            return new ContactData[size];
        }
    };
}
