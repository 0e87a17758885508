/*
 * One entry of a user's group list: the group's URI, name, type, message-reminder policy, portrait
 * descriptor, bulletin and hash, the user's identity in it, and two coded fields, tagged
 * @ProtoMember 1 to 10. Getters and setters store and return values exactly as given, with no
 * range or length checks, so the byte limits in the field comments are kept only if the sender
 * keeps them. The coded values mix types: identity, groupType and msgReceivePolicy are ints, while
 * action and tpg hold their codes as strings.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 用户群组列表中的一项
 */
public class PGGroupInfoListRsp extends ProtoEntity{
    /**
     * 0-无状态信息
     * 1 – Fetion用户群组
     * 2 – PC端群组
     * 3 – 成员数达到200人的群组
     * 255– 非常态
     **/
    @ProtoMember(1)
    private String action;
    /**
     * 群URI
     */
    @ProtoMember(2)
    private String groupURI;
    /**
     * 用户身份
     * 0 - 群成员
     * 1 – 群创建者（owner）
     */
    @ProtoMember(3)
    private int identity;

    /**
     * 群名称
     * 长度小于256个字节,包括终止NULL（空）
     */
    @ProtoMember(4)
    private String groupName;

    /**
     * 群类型
     * 0 – 限制加入
     * 1 – 无限制
    */
    @ProtoMember(5)
    private int groupType;

    /**
     * 群接受消息提醒策略
     * 0 – 无提醒
     * 1 – 提醒所有消息
     * 2 – 仅提醒@消息
     * 3 – 被@与消息提醒 @all
     */
    @ProtoMember(6)
    private int msgReceivePolicy;

    /**
     * 群头像描述
     */
    @ProtoMember(7)
    private String portraitcrc;

    /**
     * 群公告
     * 长度小于1024个字节，避免分包
     * 换行的处理方式，使用”\n”来进行表示，”\n”不会作为换行的原始字符处理，
     * 会被处理成两个字符
     * 默认为空
     */
    @ProtoMember(8)
    private String bulletin;

    /**
     * 负责计算该组所对应的流量控制策略的哈希
     * 有效长度96个字节
     *
     */
    @ProtoMember(9)
    private String hdp;

    /**
     * 群管理员权限
     * 0 – 群主
     * 1 – 管理员
     * 2 – 普通成员
     */
    @ProtoMember(10)
    private String tpg;

    /**
     * The code comes back as text, e.g. "255" rather than 255, so compare it with String.equals,
     * not as an int.
     */
    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getGroupURI() {
        return groupURI;
    }

    public void setGroupURI(String groupURI) {
        this.groupURI = groupURI;
    }

    /**
     * An entry whose identity was never set reads 0, the value the field comment lists for an
     * ordinary member.
     */
    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getMsgReceivePolicy() {
        return msgReceivePolicy;
    }

    public void setMsgReceivePolicy(int msgReceivePolicy) {
        this.msgReceivePolicy = msgReceivePolicy;
    }

    public String getPortraitcrc() {
        return portraitcrc;
    }

    public void setPortraitcrc(String portraitcrc) {
        this.portraitcrc = portraitcrc;
    }

    /**
     * A line break inside the bulletin arrives as a backslash followed by n, so split on that
     * two-character sequence rather than on the line feed character.
     */
    public String getBulletin() {
        return bulletin;
    }

    public void setBulletin(String bulletin) {
        this.bulletin = bulletin;
    }

    public String getHdp() {
        return hdp;
    }

    public void setHdp(String hdp) {
        this.hdp = hdp;
    }

    /**
     * Role code as a String, e.g. "1" for an administrator per the field comment, unlike the int
     * identity field.
     */
    public String getTpg() {
        return tpg;
    }

    public void setTpg(String tpg) {
        this.tpg = tpg;
    }

    @Override
    public String toString() {
        // String fields print without quotes, so a null field and the text "null" look the same in
        // this output.
        return "PGGroupInfoListRsp [action=" + action + ", groupURI=" + groupURI + ", identity=" + identity + ", groupName=" + groupName
                + ", groupType=" + groupType + ", msgReceivePolicy=" + msgReceivePolicy + ", portraitcrc=" + portraitcrc + ", bulletin=" + bulletin
                + ", hdp=" + hdp + ", tpg=" + tpg + "]";
    }

}
