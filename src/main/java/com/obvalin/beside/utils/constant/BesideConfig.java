/*
 * Shared constants for the app: the name of the initialisation preference file and its key, and
 * the maximum character counts for posting, reporting, replying, asking for help and friends'
 * comments.
 */
package com.obvalin.beside.utils.constant;

public class BesideConfig {
    /**
     * app初始化配置表
     */
    public static final String SHARE_PREFERENCE_NAME_BASE = "beside_config";
    public static final String SP_CONFIG_APP_INIT = "app_init";
    /**
     * 发布悄悄话，字数上限
     */
    public static final int SEND_BROADCAST_WORD_NUMBER_LIMIT = 4000;
    /**
     * 发布举报，字数上限
     */
    public static final int REPORT_BROADCAST_WORD_NUMBER_LIMIT = 400;
    /**
     * 悄悄话回复，字数上限
     */
    public static final int SEND_BROADCAST_REPLY_LIMIT = 400;
    /**
     * 发布求助，字数上限
     */
    public static final int SEND_HELP_LIMIT = 60;
    /**
     * 发布举报，字数上限
     */
    public static final int SEND_REPORT_LIMIT = 135;
    /**
     * 悄悄话详情中好友发的评论，字数上限
     */
    public static final int FRIEND_BROADCAST_WORDS_LIMIT = 170;

}
