/*
 * Holds one group entry, with its group details, a member's profile fields, a location and a
 * broadcast preview, and maps it to the group_list table through ORMLite. Fields marked
 * @DatabaseField become columns, while groupcheck, groupmark, broadcastData and isSelect live only
 * in memory. The broadcast array reaches the database only as the JSON string json_broadcast. Call
 * toJson before writing a row and toBroadcast after reading one, or the array and the column drift
 * apart. The other methods are plain accessors over public fields, so callers may use either the
 * field or the accessor.
 */
package com.obvalin.beside.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "group_list")
public class PersonGroupData extends BaseData {

    private static final long serialVersionUID = -3917930502943662433L;

    @DatabaseField
    public long userid;

    @DatabaseField
    public long groupid;

    @DatabaseField
    public long markerid;

    @DatabaseField
    public String markername;

    /**
     * Not annotated, so not stored: after a row is loaded from group_list, this and groupmark are
     * 0 until set again.
     */
    public int groupcheck;

    public int groupmark;

    /** 群名称 **/
    @DatabaseField
    public String groupname;

    /** 图像ID **/
    @DatabaseField
    public String portraiturl;

    @DatabaseField
    public String category;

    @DatabaseField
    public long members;

    @DatabaseField
    public String notice;

    @DatabaseField
    public String portraituri;

    @DatabaseField
    public String sex;

    @DatabaseField
    public String nickname;

    @DatabaseField
    public String distance;

    @DatabaseField
    public String mood;

    @DatabaseField
    public long age;

    @DatabaseField
    public long sid;

    @DatabaseField
    public int position;

    @DatabaseField
    public String introduction;

    @DatabaseField
    public String constellation;

    @DatabaseField
    public String samefriends;

    @DatabaseField
    public String groupuri;

    @DatabaseField
    public long login_user_id;

    @DatabaseField
    public int lswitch; // 线下会话显示开关，是否隐藏

    @DatabaseField
    public long logicpool;

    @DatabaseField
    public int identity;// 群成员身份 10群成员 20特邀成员 30 管理员 40群主

    /**
     * Starts at -1 rather than 0, so an object never given a value isn't read as "not a friend".
     * The column also stores -1 if the row is saved unset.
     */
    @DatabaseField
    public int isFriend = -1;// 0不是好友，1是好友

    /**
     * The -1 default means a freshly built entry shows no unread mark until the flag is set.
     */
    @DatabaseField
    public int hasUnReadFlag = -1; // -1：无未读，0：对我不可见，1：对我可见

    @DatabaseField
    public int belong; // 标识此群组放在哪个集合中 0:already_marked_list, 1:unmark_list

    /**
     * In-memory form of json_broadcast. It is not a column, so it is null after a row is loaded
     * until toBroadcast runs.
     */
    public BroadCastNews[] broadcastData;

    /**
     * JSON of a BroadCastNewsConverter wrapping broadcastData, shaped like {"data":[...]}; toJson
     * writes it and toBroadcast reads it.
     */
    @DatabaseField
    public String json_broadcast;

    /**
     * Wraps the array in a converter so the JSON is an object with a data key rather than a bare
     * array, then overwrites json_broadcast. With broadcastData null, Gson's default omits the
     * null field and the result is {}.
     */
    public void toJson() {
        Gson gson = new Gson();
        BroadCastNewsConverter converter = new BroadCastNewsConverter();
        converter.data = this.broadcastData;
        json_broadcast = gson.toJson(converter);
    }

    /**
     * Inverse of toJson. A null or empty json_broadcast leaves broadcastData as it is rather than
     * clearing it. The string {} gives a converter whose data is null, so broadcastData becomes
     * null.
     */
    public void toBroadcast() {
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(json_broadcast)) {
            BroadCastNewsConverter bc = gson.fromJson(json_broadcast, BroadCastNewsConverter.class);
            broadcastData = bc.data;
        }
    }

    /**
     * Gives the array the field name data, which fixes the JSON key that both toJson and
     * toBroadcast rely on.
     */
    class BroadCastNewsConverter {
        public BroadCastNews[] data;
    }

    @DatabaseField
    public double lat;

    @DatabaseField
    public double longt;

    /**
     * Selection flag kept in memory only. It is not a column, so it is false for every loaded row.
     */
    public boolean isSelect = false;

    @DatabaseField
    public String lastBroadName;

    @DatabaseField
    public String lastBroadContent;

    public String getLastBroadName() {
        return lastBroadName;
    }

    public void setLastBroadName(String lastBroadName) {
        this.lastBroadName = lastBroadName;
    }

    public String getLastBroadContent() {
        return lastBroadContent;
    }

    public void setLastBroadContent(String lastBroadContent) {
        this.lastBroadContent = lastBroadContent;
    }

    public double getLongt() {
        return longt;
    }

    public void setLongt(double longt) {
        this.longt = longt;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public int getBelong() {
        return belong;
    }

    public void setBelong(int belong) {
        this.belong = belong;
    }

    public long getLogicpool() {
        return logicpool;
    }

    public void setLogicpool(long logicpool) {
        this.logicpool = logicpool;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public int getHasUnReadFlag() {
        return hasUnReadFlag;
    }

    public void setHasUnReadFlag(int hasUnReadFlag) {
        this.hasUnReadFlag = hasUnReadFlag;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    public int getLswitch() {
        return lswitch;
    }

    public void setLswitch(int lswitch) {
        this.lswitch = lswitch;
    }

    public long getUserid() {
        return userid;
    }

    public int getGroupcheck() {
        return groupcheck;
    }

    public void setGroupcheck(int groupcheck) {
        this.groupcheck = groupcheck;
    }

    public int getGroupmark() {
        return groupmark;
    }

    public void setGroupmark(int groupmark) {
        this.groupmark = groupmark;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public long getGroupid() {
        return groupid;
    }

    public void setGroupid(long groupid) {
        this.groupid = groupid;
    }

    public long getMarkerid() {
        return markerid;
    }

    public void setMarkerid(long markerid) {
        this.markerid = markerid;
    }

    public String getMarkername() {
        return markername;
    }

    public void setMarkername(String markername) {
        this.markername = markername;
    }

    public String getPortraiturl() {
        return portraiturl;
    }

    public void setPortraiturl(String portraiturl) {
        this.portraiturl = portraiturl;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public long getMembers() {
        return members;
    }

    public void setMembers(long members) {
        this.members = members;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getPortraituri() {
        return portraituri;
    }

    public void setPortraituri(String portraituri) {
        this.portraituri = portraituri;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public long getAge() {
        return age;
    }

    public void setAge(long age) {
        this.age = age;
    }

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getSamefriends() {
        return samefriends;
    }

    /**
     * Both setSameFriends and setSamefriends write samefriends, so either spelling has the same
     * effect.
     */
    public void setSameFriends(String samefriends) {
        this.samefriends = samefriends;
    }

    public BroadCastNews[] getBroadcastData() {
        return broadcastData;
    }

    public void setBroadcastData(BroadCastNews[] broadcastData) {
        this.broadcastData = broadcastData;
    }

    public String getGroupuri() {
        return groupuri;
    }

    public void setGroupuri(String groupuri) {
        this.groupuri = groupuri;
    }

    public void setSamefriends(String samefriends) {
        this.samefriends = samefriends;
    }

}
