/*
 * One member of a KV network, as listed in GetVNetDetailRspArgs.memList: mobile number, membership
 * state, short number, creator flag, start and end dates, online state, user id and the profile
 * strings uri, nickname and impresa, as members 1 to 11. Each accessor stores or returns its field
 * as given. The Date fields are mutable objects held by reference.
 */
package cn.com.prinofen.protobuf.homenet;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.Date;

public class VNetMember extends ProtoEntity {
    /**
     * 手机号
     */
    @ProtoMember(1)
    private long mobileNo;
    /**
     * 成员状态:0-未订购,1-已接收短信未进行操作，2-接受邀请，3-拒绝邀请
     */
    @ProtoMember(2)
    private int vnetMemberStatus;
    /**
     * 短号,00或30
     */
    @ProtoMember(3)
    private int shorNumber;
    /**
     * 是否为向量网创建者
     */
    @ProtoMember(4)
    private boolean isMaster;
    /**
     * 开通时间
     */
    @ProtoMember(5)
    private Date startDate;
    /**
     * 到期时间
     */
    @ProtoMember(6)
    private Date endDate;
    /**
     * 在线状态：1彩视状态；2在线；3隐身在线；4不在线；点击灰右键不显示；普通灰正常显示；
     */
    @ProtoMember(7)
    private int feitionStatus;
    /**
     * 飞信userId
     */
    @ProtoMember(8)
    private int userID;
    /**
     * uri, nickname and impresa mirror Contact's fields of the same names, though their member
     * numbers differ.
     */
    @ProtoMember(9)
    private String uri;
    @ProtoMember(10)
    private String nickname;
    @ProtoMember(11)
    private String impresa;

    /**
     * Contact keeps its mobile as a String, but here it is a long, so converting from a Contact
     * needs Long.parseLong, which throws on non-digit text.
     */
    public long getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(long mobileNo) {
        this.mobileNo = mobileNo;
    }

    /**
     * 0 is a listed state (not ordered) and also the int default, so a member whose state was
     * never set cannot be told apart from one that has not ordered.
     */
    public int getVnetMemberStatus() {
        return vnetMemberStatus;
    }

    public void setVnetMemberStatus(int vnetMemberStatus) {
        this.vnetMemberStatus = vnetMemberStatus;
    }

    /**
     * As an int, the short number 00 is stored as 0, and 30 is stored as 30.
     */
    public int getShorNumber() {
        return shorNumber;
    }

    public void setShorNumber(int shorNumber) {
        this.shorNumber = shorNumber;
    }

    public boolean isMaster() {
        return isMaster;
    }

    public void setIsMaster(boolean isMaster) {
        this.isMaster = isMaster;
    }

    /**
     * Returns the stored Date itself, so a caller that calls setTime on it changes this member's
     * start date.
     */
    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /**
     * Same reference behaviour as the start date; a null end date is returned as null.
     */
    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * The listed codes run from 1 to 4, so the default 0 matches no online state.
     */
    public int getFeitionStatus() {
        return feitionStatus;
    }

    public void setFeitionStatus(int feitionStatus) {
        this.feitionStatus = feitionStatus;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImpresa() {
        return impresa;
    }

    public void setImpresa(String impresa) {
        this.impresa = impresa;
    }

    @Override
    public String toString() {
        // Dates print through Date.toString in the JVM's default time zone, and a null date prints
        // as null.
        return "VNetMember [mobileNo=" + mobileNo + ", vnetMemberStatus=" + vnetMemberStatus + ", shorNumber="
                + shorNumber + ", isMaster=" + isMaster + ", startDate=" + startDate + ", endDate=" + endDate
                + ", feitionStatus=" + feitionStatus + ", userID=" + userID + ", uri=" + uri + ", nickname="
                + nickname + ", impresa=" + impresa + "]";
    }

}
