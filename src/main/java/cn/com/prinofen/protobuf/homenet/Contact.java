/*
 * Holds one home-network member as the client sees it: mobile number, user id, short number,
 * friend or celebrity flag, profile strings, online state, family-relationship state and package
 * member category, as ProtoEntity members 1 to 10. Each field has a getter and setter that store
 * and return the value as given, with no checks or conversion. The status and category codes are
 * bare ints, and their meanings are written only on the fields.
 */
package cn.com.prinofen.protobuf.homenet;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class Contact extends ProtoEntity {
    /**
     * 成员手机号
     */
    @ProtoMember(1)
    private String mobile;
    /**
     * 成员UserID
     */
    @ProtoMember(2)
    private int userid;
    /**
     * Held as an int, so leading zeros are not kept: a short number typed as 05 is stored and
     * returned as 5.
     */
    @ProtoMember(3)
    private int shortnumber;
    /**
     * 0名友，1名人
     */
    @ProtoMember(4)
    private int ismaster;
    /**
     * 签名
     */
    @ProtoMember(5)
    private String impresa;
    /**
     * 头像地址
     */
    @ProtoMember(6)
    private String uri;
    /**
     * 昵称
     */
    @ProtoMember(7)
    private String nickname;
    /**
     * 飞信在线状态：1彩视状态；2在线；3隐身在线；4不在线；点击灰右键不显示；普通灰正常显示；
     */
    @ProtoMember(8)
    private int prinofenStatus;
    /**
     * 家庭关系状态：1-2名友关系；2-受邀请；3-同意；4-已拒绝；5-已退出家庭网
     */
    @ProtoMember(9)
    private int homeStatus;
    /**
     * 套餐成员类别，1：大圈成员(三级成员)，2：普通成员(四级)
     */
    @ProtoMember(10)
    private int isNewCharageType;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getShortnumber() {
        return shortnumber;
    }

    public void setShortnumber(int shortnumber) {
        this.shortnumber = shortnumber;
    }

    /**
     * Returns 0 both for a friend and for a Contact whose value was never set, because 0 is the
     * int default and also a listed code.
     */
    public int getIsmaster() {
        return ismaster;
    }

    public void setIsmaster(int ismaster) {
        this.ismaster = ismaster;
    }

    public String getImpresa() {
        return impresa;
    }

    public void setImpresa(String impresa) {
        this.impresa = impresa;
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

    /**
     * Returns the raw code; no mapping to the 1 to 4 online states happens in this class.
     */
    public int getPrinofenStatus() {
        return prinofenStatus;
    }

    public void setPrinofenStatus(int prinofenStatus) {
        this.prinofenStatus = prinofenStatus;
    }

    /**
     * 0 is not among the listed codes 1 to 5, and it is what an unset field holds, so a 0 read
     * here matches no relationship state.
     */
    public int getHomeStatus() {
        return homeStatus;
    }

    public void setHomeStatus(int homeStatus) {
        this.homeStatus = homeStatus;
    }

    /**
     * Only 1 and 2 are listed categories; any other int is stored and returned unchanged.
     */
    public int getIsNewCharageType() {
        return isNewCharageType;
    }

    public void setIsNewCharageType(int isNewCharageType) {
        this.isNewCharageType = isNewCharageType;
    }

    @Override
    public String toString() {
        // Strings that were never set print as the text null.
        return "Contact [mobile=" + mobile + ",userid=" + userid + ",shortnumber=" + shortnumber + ",ismaster="
                + ismaster + ",impresa=" + impresa + ",uri=" + uri + ",nickname=" + nickname + ",prinofenStatus="
                + prinofenStatus + ",homeStatus=" + homeStatus + "]";
    }
}
