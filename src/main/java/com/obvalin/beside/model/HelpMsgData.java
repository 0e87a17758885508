/*
 * Maps one help notification to a row of the help_notice table through ORMLite, one column per
 * annotated field. A row holds the poster, the id of the person asked for help, post time,
 * content, an attachment link and reply data.
 */
package com.obvalin.beside.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * [功能简述] 求助通知信息管理的实体类
 *
 */
@DatabaseTable(tableName = "help_notice")
public class HelpMsgData extends BaseData {


    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable while the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 9179973964333325772L;

    @DatabaseField
    public long login_user_id;

    /**
     * 用户id
     */
    @DatabaseField
    public long userid;

    /**
     * 求助对象人id
     */
    @DatabaseField
    public long helpid;

    /**
     * 头像
     */
    @DatabaseField
    public String mportraiturl;

    /**
     * 求助时间
     */
    @DatabaseField
    public long mposttime;
    /**
     * 帖子作者
     */
    @DatabaseField
    public String author;

    /**
     * 求助内容
     */
    @DatabaseField
    public String helpcontent;

    /**
     * 求助相关 图片链接
     */
    @DatabaseField
    public String helpattachment;

    @DatabaseField
    public String replycontent;

    @DatabaseField
    public long replyid;
}
