/*
 * Describes one public account as a flat record of twelve fields, tagged @ProtoMember 1 to 12 in
 * declaration order: two ids, display text, a portrait value, category, type, fan count, a 400
 * number, a friend flag, a uri and a category name. It extends ProtoEntity and also declares
 * Serializable, and its own fields are all primitives or Strings.
 */
package cn.com.prinofen.protobuf.publicplatform;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.io.Serializable;

/**
 * 公号信息结构
 *
 */
public class HotInfo extends ProtoEntity implements Serializable{

    /**
     * sid under member 1 and userid under member 11 are separate int fields, so setting one does
     * not change the other.
     */
    public int getSid(){
        return sid;
    }

    public void setSid(int sid){
        this.sid = sid;
    }

    public String getNickName(){
        return nickName;
    }

    public void setNickName(String nickName){
        this.nickName = nickName;
    }

    public String getImpresa(){
        return impresa;
    }

    public void setImpresa(String impresa){
        this.impresa = impresa;
    }

    public int getPortraitCrc(){
        return portraitCrc;
    }

    public void setPortraitCrc(int portraitCrc){
        this.portraitCrc = portraitCrc;
    }

    public int getCategory(){
        return category;
    }

    public void setCategory(int category){
        this.category = category;
    }

    public int getUserType(){
        return userType;
    }

    public void setUserType(int userType){
        this.userType = userType;
    }

    /**
     * The fan count is kept as a String rather than a number, so callers need to parse it before
     * using it as a number and may get null.
     */
    public String getFansCount(){
        return fansCount;
    }

    public void setFansCount(String fansCount){
        this.fansCount = fansCount;
    }

    /**
     * number400 is also a String, so leading zeros or separators are kept as given.
     */
    public String getNumber400(){
        return number400;
    }

    public void setNumber400(String number400){
        this.number400 = number400;
    }

    /**
     * The getter is named getIsFriend rather than isFriend, and it returns false until
     * setIsFriend(true) runs.
     */
    public boolean getIsFriend(){
        return isFriend;
    }

    public void setIsFriend(boolean isFriend){
        this.isFriend = isFriend;
    }

    public String getUri(){
        return uri;
    }

    public void setUri(String uri){
        this.uri = uri;
    }

    public int getUserid(){
        return userid;
    }

    public void setUserid(int userid){
        this.userid = userid;
    }

    /**
     * categoryName is stored next to the int category with no link between them, so each one needs
     * its own setter call.
     */
    public String getCategoryName(){
        return categoryName;
    }

    public void setCategoryName(String categoryName){
        this.categoryName = categoryName;
    }

    /** 联系人编号 */
    @ProtoMember(1)
    private int sid;

    /** 昵称 */
    @ProtoMember(2)
    private String nickName;

    /** impresa */
    @ProtoMember(3)
    private String impresa;

    /** 头像信息 */
    @ProtoMember(4)
    private int portraitCrc;

    /** 订阅分类 */
    @ProtoMember(5)
    private int category;

    /** 类型 */
    @ProtoMember(6)
    private int userType;

    /** 粉丝数量 */
    @ProtoMember(7)
    private String fansCount;

    /** 400 号码 */
    @ProtoMember(8)
    private String number400;

    /** 是否是好友 */
    @ProtoMember(9)
    private boolean isFriend;

    /** 用户uri */
    @ProtoMember(10)
    private String uri;

    /** 用户userid */
    @ProtoMember(11)
    private int userid;

    /** 类别名 */
    @ProtoMember(12)
    private String categoryName;

    @Override
    public String toString(){
        // Prints all twelve fields, and null Strings appear as the text null.
        return "HotInfo [sid=" + sid + ", nickName=" + nickName + ", impresa=" + impresa + ", portraitCrc="
                + portraitCrc + ", category=" + category + ", userType=" + userType + ", fansCount=" + fansCount
                + ", number400=" + number400 + ", isFriend=" + isFriend + ", uri=" + uri + ", userid=" + userid
                + ", categoryName=" + categoryName + "]";
    }
}
