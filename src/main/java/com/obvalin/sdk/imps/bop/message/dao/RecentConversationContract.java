/*
 * Names the recent_conversation table and its columns, and fixes the codes for conversation types,
 * message status and system-generated categories. Its column interface extends
 * MessageContract.MessageColumns, so a recent-conversation row is addressed with every message
 * column plus the three added here.
 */
package com.obvalin.sdk.imps.bop.message.dao;

public class RecentConversationContract
{
    // 最近会话表
    public static final String RECENT_CONVERSATION_DIRECTORY = "recent_conversation";

    // 最近会话
    public static final class RecentConversation implements RecentConversationColumns
    {
        /* 短信会话 */
        public static final int CONVERSATION_TYPE_SMS = 1;

        /* 普通消息 */
        public static final int CONVERSATION_TYPE_MESSAGE = 0;

        /* 消息接受 */
        public static final int MESSAGE_STATUS_ACCEPT = 1;

        /* 消息拒绝 */
        public static final int MESSAGE_STATUS_REJECT = 2;

        /**
         * The private constructor stops instantiation; the class carries only its codes and the
         * column names it inherits. Conversation types use 0 for a plain message and 1 for SMS,
         * while message status uses 1 and 2.
         */
        private RecentConversation()
        {
        }

    }

    public interface RecentConversationColumns extends MessageContract.MessageColumns
    {

        /**
         * 最后一条消息的激活时间
         */
        String LAST_ACTIVE_DATE = "last_active_date";

        /**
         * 发送时填则saveContact，接收时为推送nickname
         */
        String SENDER_NICKNAME = "sender_nickname";
        
        /**
         * 未读消息数
         */
        String UNREAD_COUNT = "unread_count";

    }

    /**
     * 虚拟类别
     */
    public static final class SystemCategory
    {
        /**
         * 系统通知
         */
        public static final int SYSTEM_INFO_MSG = 1;

        /**
         * 系统消息会话标识
         */
        public static final String SYSTEM_MSG_TARGET = "system_target";

        /**
         * 空间新鲜事投放
         */
        public static final String SPACE_MSG_TARGET = "space_target";

        /**
         * 手机通讯录好友加入
         */
        public static final int BUDDY_ACTION_REQUEST_MSG = -1;

        /**
         * 公众号发过来的好友添加消息
         */
        public static final int BUDDY_ACTION_PUBLIC_MOBILE = -2;

        /**
         * 对公众号发送添加好友请求后,公众号的响应消息
         */
        public static final int BUDDY_ACTION_PUBLIC_MOBILE_RESPONSE = -3;

        /**
         * 要进入群组请求被批准
         */
        public static final int BUDDY_ACTION_APPROVE_JOINGROUP_RESULT = -4;

        /**
         * 邀请加入群组
         */
        public static final int BUDDY_ACTION_INVITE_JOINGROUP = -5;

        /**
         * 申请加入群组
         */
        public static final int BUDDY_ACTION_APPLY_JOINGROUP = -6;

        /**
         * 群组解散
         */
        public static final int BUDDY_ACTION_GROUP_DISMISS = -7;

        /**
         * 空间投放-推荐热点
         */
        public static final int BUDDY_ACTION_SPACE_HOTSPOT = -8;

        /**
         * 添加手机号码被拒绝
         */
        public static final int BUDDY_ACTION_ADD_REJUECTED = -9;

        /**
         * The private constructor stops instantiation. The buddy-action codes are the negatives -1
         * to -9, none equal to SYSTEM_INFO_MSG's 1, and the two targets are strings rather than
         * numbers.
         */
        private SystemCategory()
        {
        }
    }

}
