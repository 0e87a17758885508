package com.obvalin.beside.model;

public class ShareCards extends BaseData implements Cloneable {

    /**
     * 默认序列化ID
     */
    private static final long serialVersionUID = 1L;
    /**
     * 标题
     */
    public String title;
    /**
     * 内容
     */
    public String content;

    /**
     * 资源uri
     */
    public String uri;

    /**
     * IntenttType 跳转类型
     */
    public int type;
    /**
     * 跳转URL
     */
    public String navigationurl;

    /**
     * 工作
     */
    public BesideWorkItemData[] work;
    /**
     * 教育
     */
    public BesideEduItemData[] school;
    /**
     * 约会
     */
    public BesideDateItemData appointment;
    /**
     * 爱好
     */
    public BesideHobItemData[] updatemsg;
    /**
     * 赞
     */
    public BesidePersonalPraiseData[] praisemsg;
    /**
     * 签到
     */
    public BesideSigninItemData signin;
    /**
     * 个人信息
     */
    public PersonInfo userpage;

    /**
     * 求助
     */
    public BesideHelpItemData help;

    /**
     * 来源广播信息
     */
    public BroadCastNews sourcedata;

    /**
     * 用户自己的表情包ID 0表示普通表 非0是用户自己的表情包
     */
    public int expreId;
    /**
     * 分账额颜色json数据
     */
    public String source;
    /**
     * 表情描述信息 表情起始 -结束 颜色颜色值 0 5 "255255255" 6 10 85110255
     */
    public int expreDescId;
    /**
     * 资源头像 url
     */
    public String portraituri;

    /**
     * 卡片ID
     */
    public long id;

    /**
     * 广播ID
     */
    public long sourceid;

    /**
     * 卡片原创对应的广播ID
     */
    public long authorid;

    /**
     * 导航页数据
     */
    public NavDisplay navigation;

    /**
     * 广播导航页原作者名称 -2 导航页为特意飞秒广播
     */
    public String author;

    /**
     * 卡片缩略图url
     */
    public String thumburi;

    /**
     * @see Attachment 附件类型 0 无 1-图 是否是图加文 2视频 5语音 7语音加图 9表情图
     */
    public int attachmenttype;

    /**
     * 点赞时使用：0全部
     */
    public int range;
    /**
     * 卡片类型：0表示点赞,1-工作，2-学校，3-约会，4-爱好，5-项目(求助),6-签到
     */
    public int category;

    public ShareCards() {
    }

    /**
     * Shallow copy except for sourcedata, which is cloned too so that changes to the copy's
     * broadcast do not reach this card. work, school, userpage, navigation and the other objects
     * stay shared between both copies.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        ShareCards clone = null;
        // If cloning fails, the trace is printed and null is returned rather than an exception
        // being thrown.
        try {
            clone = (ShareCards) super.clone();
            if (clone.sourcedata != null) {
                clone.sourcedata = (BroadCastNews) sourcedata.clone();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }

}
