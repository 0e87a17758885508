/*
 * One person row in lists of praises, follows and visitors, with recordType telling which list it
 * belongs to. It carries a profile summary, today and total counters for praises and visitors,
 * position and distance, relation flags, and the offset and logicpool values used to order or
 * continue the list.
 */
package com.obvalin.beside.model;

public class FavorMeOrOtherPersonData extends BaseData {
    private static final long serialVersionUID = -3917930654897662433L;
    //0:别人赞过我;1:我赞过别人;2:我关注的;3:我的访客;4:谁关注我;5:更多关注列表;6:更多访客列表
    public int recordType;
    public long userid;
    public long sid;
    public String nickname;
    public String sex;
    public int age;
    public String constellation;
    public String mood;
    public String portraituri;
    public int praisercounttoday; // 今日被赞数
    public int praisercountall; // 共计被赞数
    public int visitorcounttoday; // 今日访客
    public int visitorcountall; // 总访问人数
    public double lat;
    public double longt;
    public String userregion;
    // 距离
    public int distanceInt;
    public String latestbroad;

    public long offset; // 偏移量
    public long logicpool;//用于web接口排序字典

    public String originalUri;
    public String thumbUri;
    public String uri;
    public int groupCount;
    public int isblack;
    public int isattention;
    public int isshield;
    /* 1好友，2无关系*/
    public int isFriend;
    public String time; // 时间戳
}
