/*
 * Public constants for intent actions, intent extra keys and notification subtype codes. Intents
 * match actions and extras by exact string value, so changing a value breaks any sender or
 * receiver still using the old text. Most actions use the cn.com.prinofen prefix, while the three
 * ACTION_START_* values use com.prinofen.beside. The four BESIDE_NOTIFY_SUBTYPE values run from 1
 * to 4.
 */
package com.obvalin.beside.prinofen;

public class PrinofenBesideConstant {
    /* metal服务后台通信的服务的Action */
    public static final String ACTION_START_SERVICE = "com.prinofen.beside.PrinofenBesideCommunication";
    /* metal服务数据回调的Action */
    public static final String ACTION_START_ACTIVITY_NOTICE_UI = "com.prinofen.beside.notice.ui";
    /* 灵信广播列表页面的Action */
    public static final String ACTION_START_ACTIVITY_BROADCAST_LIST = "com.prinofen.beside.broadcast.list";

    /*广播的Action*/
    public static final String ACTION_PAGE_SELF = "cn.com.prinofen.action.userinfo";
    public static final String ACTION_PAGE_CONTACT_RECOMMEND = "cn.com.prinofen.action.recommend.contact";
    /**
     * Unlike its neighbours this action is in the com.prinofen.beside namespace; it pairs with
     * KEY_ACTION_PAGE_PERSONAL for its user id extra.
     */
    public static final String ACTION_PAGE_PERSONAL = "com.prinofen.beside.personal.page";
    public static final String ACTION_PAGE_CONTACT = "cn.com.prinofen.action.contactinfo";
    public static final String ACTION_PAGE_CONVERSATION = "cn.com.prinofen.action.conversation";
    public static final String ACTION_PAGE_GROUP_INFO = "cn.com.prinofen.action.groupinfo";
    public static final String ACTION_PAGE_GROUP_CONVERSATION = "cn.com.prinofen.action.groupconversation";
    public static final String ACTION_ADD_CONTACT = "cn.com.prinofen.action.addcontact";
    /**
     * Differs from ACTION_PAGE_CONTACT, just as ACTION_OPEN_CONVERSATION differs from
     * ACTION_PAGE_CONVERSATION, so a filter for one of a pair never matches the other.
     */
    public static final String ACTION_SHOW_CONTACTINFO = "cn.com.prinofen.action.contact.action_show_contactinfo";
    public static final String ACTION_OPEN_CONVERSATION = "cn.com.prinofen.action.conversation.action_open_conversation";
    public static final String ACTION_PGROUP_OPEN_CONVERSATION = "cn.com.prinofen.action.conversation.action_pgroup_open_conversation";
    public static final String ACTION_SHOW_PGROUPINFO = "cn.com.prinofen.action.pggroup.show_pgroupinfo";
    //用户设置
    public static final String ACTION_SHOW_SETTING = "cn.com.prinofen.action.show_settingactivity";
    public static final String EXTRA_KEY = "extra_key";//添加的intent extra key
    public static final String EXTRA_SERVICE_NOTICE = "extra_service_notice";//metal服务通知提醒intent extra
    public static final String EXTRA_SERVICE_NOTICE_DATA = "extra_service_notice_data";//metal服务通知提醒数据intent extra

    public static final String EXTRA_SERVICE_INIT_BESIDE = "extra_service_init_beside";
    /*用户数据的key*/
    public static final String KEY_USERID = "cn.com.prinofen.key.contact.KEY_USERID";
    /*群id的KEY*/
    public static final String KEY_GROUPID = "cn.com.prinofen.key.pggroup.KEY_GROUPID";
    /*个人页面的key*/
    public static final String KEY_ACTION_PAGE_PERSONAL = "extra_userid";
    /*会话参数key*/
    public static final String KEY_TARGET = "cn.com.prinofen.key.conversation.KEY_TARGET";
    /**
     * This string differs from KEY_USERID, so a user id stored under one key is not found under
     * the other.
     */
    public static final String KEY_USERID_ACTION_PAGE_CONTACT = "cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID";
    /**
     * Has the same value as the two keys below it. The three read the same extra, and writing two
     * of them into one Intent keeps only the last value.
     */
    public static final String KEY_ID_ACTION_PAGE_CONVERSATION = "cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET";
    public static final String KEY_GROUP_URI_ACTION_PAGE_GROUP_CONVERSATION = "cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET";
    public static final String KEY_URI_ACTION_PAGE_GROUP_INFO = "cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET";


    // 兴趣圈子或者公众账号有未读灵信
    public static final int BESIDE_NOTIFY_SUBTYPE_INTEREST_POSITION_NEW_BROADCAST = 1;
    // 我的灵信收到新的评论
    public static final int BESIDE_NOTIFY_SUBTYPE_MYBROADCAST_RECEIVE_NEW_COMMENT = 2;
    // 我的评论收到新的评论
    public static final int BESIDE_NOTIFY_SUBTYPE_MYCOMMENT_RECEIVE_NEW_COMMENT = 3;
    // 我的灵信被喜欢
    public static final int BESIDE_NOTIFY_SUBTYPE_MYBROADCAST_BESHARED = 4;

}
