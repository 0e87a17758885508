/*
 * Defines the table names, column names and stored code values for the SDK's message storage, so
 * DAO code builds its SQL from shared strings. The five DIRECTORY strings are table names:
 * NotifyDataStore passes NOTIFY_DIRECTORY and NOTIFY_OFFLINE_DIRECTORY as the table argument of
 * its insert and query calls. The column interfaces hold only String constants, and an interface
 * that extends another inherits its column names. The nested classes fix the integer or string
 * codes written into those columns, so a writer and a reader agree only when both use the same
 * constant.
 */
package com.obvalin.sdk.imps.bop.message.dao;

import com.obvalin.sdk.imps.bop.contract.BaseContract;

/**
 * Holds only constants; nothing here opens a database or checks that a value belongs to its
 * column.
 */
public class MessageContract
{
    public static final String MESSAGE_DIRECTORY = "message";

    public static final String RICH_TEXT_MESSAGE_DIRECTORY = "rich_text_message";

    public static final String GROUP_MESSAGE_DIRECTORY = "group_message";

    public static final String NOTIFY_OFFLINE_DIRECTORY = "offline_notify";

    public static final String NOTIFY_DIRECTORY = "notify";

    /**
     * The values are the literal column names, and some differ from the constant name: FROM_USERID
     * maps to send_userid and MESSAGEHISTORYID to rmsId.
     */
    public interface MessageColumns extends BaseContract.BaseColumns
    {
        /**
         * 加密后的标识
         */
        String MSG_ID = "msg_id";

        String MSG_ATTRIBUTE = "msg_attribute";

        String EVENT_TYPE = "event_type";

        // 小视频，二次编辑，阅后即焚，各种上传或者下载类型
        String CONTENT_TYPE = "content_type";

        String MSG_TYPE = "msg_type";

        String CONTENT = "content";

        String CREATE_DATE = "create_date";

        String SEND_STATUS = "send_status";

        String READ_STATUS = "read_status";

        String FROM_USERID = "send_userid";

        String TARGET_ID = "target_id";

        String SYNC_ID = "sync_id";

        String SEND_RECEIVE_FLAG = "send_receive_flag";

        String FROM_NICKNAME = "send_nickname";
        
        // messageHistoryId 用户存储唯一的消息值
        String MESSAGEHISTORYID = "rmsId";

    }

    /**
     * Extends MessageColumns, so a rich-text row is addressed with every plain message column plus
     * these file and media columns.
     */
    public interface RichTextMessageColumns extends MessageColumns
    {
        String FILE_NAME = "file_name";

        String FILE_MD5 = "file_md5";

        String URL = "url";

        String SAVE_PATH = "save_path";

        String FILE_SIZE = "file_size";

        String PROCESS_SIZE = "process_size";

        String RECEIVE_STATUS = "receive_status";

        String THUMB_SAVE_PATH = "thumb_save_path";

        String TIME = "time";

        String FILE_WIDTH = "file_width";

        String FILE_HEIGHT = "file_height";

        String BITRATE = "bitrate";

    }

    /**
     * Does not extend MessageColumns, so MSG_ID, MSG_TYPE and CREATE_DATE are declared again here
     * with the same strings. NotifyDataStore writes the literal 0 or 1 into handle_flag and 1 or 2
     * into handle_result, the same numbers that TreatedFlag and TreatedResult define.
     */
    public interface NotifyMessageColumns extends BaseContract.BaseColumns
    {

        String SOURCE_USER = "source_user";

        /**
         * 0,是未处理 1，是已经处理
         */
        String HANDLE_FALG = "handle_flag";

        /**
         * 1,是同意,2是拒绝
         */
        String HANDLE_RESULT = "handle_result";

        /**
         * 加密后的标识
         */
        String MSG_ID = "msg_id";

        /**
         * 消息类型
         */
        String MSG_TYPE = "msg_type";

        String CREATE_DATE = "create_date";

        /**
         * 被邀请者id
         */
        String GROUP_INVITED_USERID = "invited_userid";

        /**
         * 被邀请者名字
         */
        String GROUP_INVITED_NICKNAME = "invited_nickName";

        String GROUP_ID = "group_id";

        /**
         * NotifyDataStore fills this with System.currentTimeMillis() written as a decimal string
         * when the row is inserted.
         */
        String SEND_SORT_KEY = "send_sort_key";

    }

    /**
     * offlineNotify表
     */
    public interface OfflineNotifyColumns extends BaseContract.BaseColumns
    {

        /**
         * NotifyDataStore fills these four columns, plus owner_id, from NotifyMessageArgs, and
         * looks rows up by owner_id together with NOTIFY_ID.
         */
        String NOTIFY_ID = "notify_id";

        String FROM_USERID = "from_userID";

        String TO_USERID = "to_userid";

        String NOTIFY_TYPE = "notify_type";
    }

    /**
     * 消息类型
     */
    public static class MessageType
    {
        /**
         * TEXT and TEXT_PLAIN hold the same string, so a stored value equal to either constant
         * matches both. These values are compared as exact strings, not by constant name.
         */
        public static final String TEXT = "text/plain";

        /**
         * 纯文本格式
         */
        public static final String TEXT_PLAIN = "text/plain";

        /**
         * 位置
         */
        public static final String TEXT_LOCATION = "text/location";

        /**
         * 图片
         */
        public static final String TEXT_PIC = "text/pic";
        /**
         * 鲜彩信 视频
         */
        public static final String TEXT_VIDEO = "text/video";
        /**
         * 鲜彩信 音频
         */
        public static final String TEXT_AUDIO = "text/audio";

        /**
         * 文件
         */
        public static final String TEXT_FILE = "text/file";

        /**
         * 超链接
         */
        public static final String TEXT_HYPERLINK = "text/hyperlink";

        /**
         * 游戏邀请
         */
        public static final String TEXT_GAMELINK = "text/gamelink";
        
        /**
         * 阅后即焚文本
         */
        public static final String TEXT_READBURNOBJ = "text/readburnobj";
        
        /**
         * 语音阅后即焚
         */
        public static final String TEXT_AUDIOLINK = "text/audiolink";
        
        /**
         * 阅后即焚视频
         */
        public static final String TEXT_VIDEOLINK = "text/videolink";
        
        /**
         * 编辑后聊天内容
         */
        public static final String TEXT_CE = "text/ce";
        
        /**
         * 编辑后语音
         */
        public static final String TEXT_CEAUDIO = "text/ceaudio";
        
        /**
         * 编辑后文字
         */
        public static final String TEXT_CETEXT = "text/cetext";
        
        /**
         * 转发多个图文
         */
        public static final String TEXT_MULTIPICTEXT = "text/multpictext";
        
        /**
         * 转发图文
         */
        public static final String TEXT_SINGLEPICTEXT = "text/singlepictext";
        /**
         * 富文本
         */
        public static final String TEXT_MIXPICTEXT = "text/mixpictext";
        /**
         * 转发文本
         */
        public static final String TEXT_TEXTLINK = "text/textlink";
        /**
         * 名片
         */
        public static final String TEXT_CARD = "text/card";
        /**
         * 转发名片
         */
        public static final String TEXT_OUTCARD = "text/outcard";
        /**
         * 转发邮件
         */
        public static final String TEXT_EMAIL = "text/email";

        /*
         * 转发多条图片
         */
        public static final String TEXT_MULTIPLEPIC = "text/multiplepic";
    }

    /**
     * 发送状态
     */
    public static class SendStatus
    {
        /**
         * 该消息发送成功
         */
        public static final int SUCCESS = 1;

        /**
         * 该消息正在发送
         */
        public static final int SENDING = 2;

        /**
         * 该消息发送失败
         */
        public static final int FAILED = 3;
    }

    /**
     * 接收状态
     */
    public static class ReceiveStatus
    {
        /**
         * 该消息未接收
         */
        public static final int NOT_RECEIVED = 0;

        /**
         * 该消息接收成功
         */
        public static final int SUCCESS = 1;

        /**
         * 该消息接收中
         */
        public static final int RECEIVING = 2;

        /**
         * 该消息收取失败
         */
        public static final int FAILED = 3;
    }

    /**
     * 阅读状态
     */
    public static class ReadStatus
    {
        /**
         * 该消息未读
         */
        public static final int UNREAD = 0;

        /**
         * 该消息已读
         */
        public static final int READ = 1;
    }

    /**
     * 发送接收标记
     */
    public static class SendFlag
    {
        /**
         * 发送的消息
         */
        public static final int SEND = 1;

        /**
         * 接收到的消息
         */
        public static final int RECEIVE = 2;
    }

    /**
     * 是否已经被点击过，或者同意过
     */
    public static class ClickStatus
    {
        /**
         * 该消息未被点击过
         */
        public static final int UNSELECTED = 0;

        /**
         * 该消息被点击过
         */
        public static final int CLICKED = 1;
    }

    /**
     * 是否被处理
     */
    public static class TreatedFlag
    {
        /**
         * 该消息未被处理
         */
        public static final int UNTREATED = 0;

        /**
         * 该消息被处理
         */
        public static final int TREATED = 1;
    }

    /**
     * 处理结果
     */
    public static class TreatedResult
    {
        /**
         * agree
         */
        public static final int AGREE = 1;

        /**
         * refuse
         */
        public static final int REFUSE = 2;
    }

    /**
     * 事件类型
     */
    public static class EventType
    {

        /**
         * The event codes are the distinct integers 1 to 3; a MessageData whose eventType was
         * never set reads 0, which matches none of them.
         */
        public static final int FORCE_OFFLINE_MSG = 1;

        public static final int PG_MSG = 2;

        public static final int NOTIFY_MSG = 3;
    }
}
