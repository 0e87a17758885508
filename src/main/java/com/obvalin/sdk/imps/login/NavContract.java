/*
 * Holds only string constants: two sets of column names scoped by account and node, the
 * configuration fetch address in host-name and IP form, two directory names, and the key names
 * expected in a navigation configuration, grouped into client, servers and parameters sections.
 * Nothing here has behaviour. Each nested class pairs a NODE section name with the keys expected
 * inside that section, so a key is only meaningful together with its class's NODE.
 */
package com.obvalin.sdk.imps.login;

public class NavContract {

    /**
     * One row per account and node name carrying a version; _ID, ACCOUNT_NAME and NODE_NAME use
     * the same strings as in NavInfoColumns, so both sets can be matched on those names.
     */
    public interface NavNodeColumns {
        public static final String _ID = "_id";
        public static final String ACCOUNT_NAME = "account_name";
        public static final String NODE_NAME = "node_name";
        public static final String VERSION = "version";
    }

    /**
     * Same identifying columns as NavNodeColumns plus a NAV_KEY and NAV_VALUE pair, so each row of
     * this set holds a single setting rather than a version.
     */
    public interface NavInfoColumns {
        public static final String _ID = "_id";
        public static final String ACCOUNT_NAME = "account_name";
        public static final String NODE_NAME = "node_name";
        public static final String NAV_KEY = "nav_key";
        public static final String NAV_VALUE = "nav_value";
    }

    /**
     * Host-name form of the configuration endpoint; NAV_URL_OFFICIAL_IP below points to the same
     * path under a literal IP address.
     */
    public static final String NAV_URL_OFFICIAL    = "http://mnav.prinofen.com.cn/mnav/getnetsystemconfig.aspx";


    public static final String NAV_URL_OFFICIAL_IP = "http://203.0.113.1/mnav/getnetsystemconfig.aspx";


    /**
     * Directory names that match the two column sets above, so node data and info data are kept
     * under different names.
     */
    public static final String NAV_NODE_DIRECTORY  = "nav_node";

    public static final String NAV_INFO_DIRECTORY  = "nav_info";


    /**
     * Keys inside the client section named by NODE; each constant is one key to look up within
     * that section.
     */
    public static class Client {

        public static final String NODE = "client";

        public static final String COMPATIBLE = "compatible";

        public static final String HIGHEST = "highest";

        public static final String DESC = "desc";

        public static final String VERSION = "version";
        
        /**
         * The key text ends in -uri while the constant name says URL, so lookups must use this
         * constant rather than a string derived from its name.
         */
        public static final String INSTALL_URL = "install-uri";
    }


    /**
     * Keys inside the servers section; values are lower-case and hyphenated except CARRIER_REGION,
     * which uses an underscore, so key text cannot be rebuilt from constant names by a simple
     * rule.
     */
    public static class Servers {

        public static final String NODE = "servers";
        // 获取短信验证码Url
        public static final String GET_SMS_CODE_URL = "get-sms-code-url";
        // 获取短信验证码Url
        public static final String GET_SMS_CODE_2 = "get-sms-code-2-url";
        // 获取图片验证码Url
        public static final String GET_PIC_CODE_URL = "get-pic-code-url";
        // bs服务，在线或登录
        public static final String NET_SUB_SERVICE = "net-sub-service";

        //多级路由
        public static final String CONFIG_MULTIPLE_TURN = "multiple-turn";

        public static final String SMART_PHONE_ADAPTER_V5 = "smartphone-adapter-v5";

        // 天气服务API
        public static final String WEATHER_INFO_URL = "weather-info-url";

        // 动感表情服务API
        public static final String DYNAMIC_EMOTION_URL = "system-emotion-info-url";

        public static final String DXBD_URL = "dxbd-url";
        // mobile-no-dist号码所在地区API
        public static final String MOBILE_NO_DIST = "mobile-no-dist";
        // carrier_region获取州县和区码信息
        public static final String CARRIER_REGION = "carrier_region";
        
        public static final String PORTRAIT_URL = "portrait-url";

        // 获取免费送时长最大发送数
        public static final String BATCH_SMS_MAX_RECEIVERS = "batch-sms-max-receivers";

        //获取VIP的送时长最大发送数
        public static final String BATCH_SMS_MAX_RECEIVERS_VIP = "vip-send-time-sms-max-receivers";

        // 获取开通VIP的地址
        public static final String OPEN_VIP_URL = "open-vip-url";

        // 解析用户订购模式
        public static final String GET_SVC_ORDER_STATUS = "get-svc-order-status";

        public static final String GET_AMS_CONFIG = "get-ams-config";

        // 查询安装下载地址接口
        public static final String CHECK_APP_UPDATE_URL = "check-app-update-url";

        // 获取推荐好友总地址
        public static final String GET_Recommend_Friends = "get-bossbuddy-url";

        // 查看推荐好友列表地址
        public static final String VIEW_Recommend_Friends = "view-bossbuddynotify-url";

        // 添加好友通知
        public static final String ADD_Recommend_Friends = "add-bossbuddynotify-url";

        /**
         * Several key texts differ from their constant names, here and in VIP_WAP, FESION_PAY and
         * the recommend-friends keys, so search by value when matching configuration data to a
         * constant.
         */
        public static final String BESIDE_ADDRESS_URL = "mylife-server-address";

        public static final String VIP_WAP = "vip-wap-address";

        //意见反馈服务器地址
        public static final String FEEDBACK_ADDRESS_URL = "feedback-address";

        //计费接入服务器地址
        public static final String FESION_PAY = "fxshop-url";

        // 下发行为采集日志地址
        public static final String MOBILE_BEHAVIOR_LOG="mobile-behavior-url";
        // 下发错误采集日志地址
        public static final String MOBILE_ERROR_LOG="mobile-error-url";
        /**
         * Suffixed variants of the MOBILE_NO_DIST key, each a separate entry with its own value.
         */
        public static final String MOBILE_NO_DIST_CT="mobile-no-dist-ct";
        public static final String MOBILE_NO_DIST_CUCC="mobile-no-dist-cucc";
        
        public static final String UPLOAD_SHARE_CONTENT = "upload-share-content";
        // 获取群组头像
        public static final String GET_GROUP_PORTRAIT = "get-group-portrait";
        //一次性获取群图片状态接口
        public static final String MULTIPLE_CHECK_GROUPPIC_URL="multiple-check-grouppic-url";
        //一次性获取群图片下载服务
        public static final String MULTIPLE_DOWNLOAD_GROUPPIC_URL="multiple-download-grouppic-url";
        //一次性获取群图片上传服务
        public static final String MULTIPLE_UPLOAD_GROUPPIC_URL="multiple-upload-grouppic-url";
        //设置群内成员最大数量
        public static final String MAX_DISCUSSGROUP_USER_COUNT="max-discussgroup-user-count";
        //设置群内成员最大加入群数
        public static final String MAX_JOIN_DISCUSSGROUP_COUNT="max-join-discussgroup-count";

    }

    /**
     * Keys inside the parameters section named by NODE; these hold limits and type lists rather
     * than addresses.
     */
    public static class Parameters {
        public static final String NODE = "parameters";

        public static final String MAX_SHARE_CONTENT_SIZE = "max-share-content-size";

        public static final String FORBIDDEN_SHARE_CONTENT_TYPE =
                "forbidden-share-content-type";
        
        /**
         * A plain semicolon, which has no special regex meaning, so it can be passed to
         * String.split unchanged to break the forbidden-type value into entries.
         */
        public static final String FORBIDDEN_SHARE_CONTENT_TYPE_SEPARATOR =
                ";";

        public static final String MAX_MESSAGE_LENGTH =
                "max-msg-length";

        public static final String MAX_SMS_LENGTH = "max-sms-length";

    }

}
