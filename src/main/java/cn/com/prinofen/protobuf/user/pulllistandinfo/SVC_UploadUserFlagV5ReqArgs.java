/*
 * Carries a user flag upload: the user id, a unique device identifier, phone number, Android
 * version, upload time and type, and a list of UserFlagArgs entries holding the flag data.
 */
package cn.com.prinofen.protobuf.user.pulllistandinfo;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class SVC_UploadUserFlagV5ReqArgs extends ProtoEntity {

    /**
     * Unlike the contact requests, userId here defaults to 0 rather than -1.
     */
    @ProtoMember(1)
    private int userId;

    /**
     * appkey和mac地址拼接后sha1加密生成
     */
    @ProtoMember(2)
    private String uniqueID;

    /**
     * 手机号码
     */
    @ProtoMember(3)
    private long mobileNo;

    /**
     * 安卓版本号
     */
    @ProtoMember(4)
    private String androidVersion;

    /**
     * 上传时间,"yyyy-MM-dd HH:mm"格式
     */
    @ProtoMember(5)
    private String uploadTime;

    /**
     * 发送类型，0表示上传，1表示插卡
     */
    @ProtoMember(6)
    private int uploadType;

    /**
     * 手机图标数据
     */
    @ProtoMember(7)
    private List<UserFlagArgs> userFlagArgs;

    /**
     * Explicit no-argument constructor; every field starts at its Java default of 0 or null.
     */
    public SVC_UploadUserFlagV5ReqArgs() {
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    /**
     * Held as a long, so only digits fit; a leading zero or a plus sign cannot be kept.
     */
    public long getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(long mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    /**
     * No format check is made here; the string is stored exactly as given.
     */
    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public int getUploadType() {
        return uploadType;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public List<UserFlagArgs> getUserFlagArgs() {
        return userFlagArgs;
    }

    public void setUserFlagArgs(List<UserFlagArgs> userFlagArgs) {
        this.userFlagArgs = userFlagArgs;
    }

    @Override
    public String toString() {
        // Prints all seven fields, rendering the flag list through UserFlagArgs.toString for each
        // entry.
        return "SVC_UploadUserFlagV5ReqArgs [userId=" + userId + ", uniqueID='" + uniqueID + ", mobileNo=" + mobileNo
                + ", androidVersion='" + androidVersion + ", uploadTime='" + uploadTime + ", uploadType=" + uploadType
                + ", userFlagArgsList=" + userFlagArgs + "]";
    }
}
