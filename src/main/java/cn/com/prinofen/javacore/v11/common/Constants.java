/*
 * Collects, as public static fields of one class, the fixed values the client passes between its
 * parts. These include server status codes, request identifiers, string keys for parameter maps
 * and HTTP headers, configuration keys, data-type and data-event indexes, presence states, URL
 * fragments and format templates. A few String.valueOf and new String initializers run when the
 * class is first initialized, and one int is not final. Every other field is a compile-time
 * constant that Java copies into each class that reads it, so changing one means recompiling those
 * readers. Numbers repeat across groups, so a value only means something alongside the request,
 * response or event it belongs to.
 */
package cn.com.prinofen.javacore.v11.common;

/**
 * The class holds only static fields and declares no constructor, so Java supplies a public
 * no-argument one. Callers read the values through the class name, as in Constants.CODE_OK; an
 * instance would carry no state of its own.
 */
public class Constants {

    /**
     * The key is held as text made of hexadecimal digits, not as a java.security key object, so a
     * caller that needs a key object must parse it first. Being a final String literal, it is
     * inlined into every class that references it, so replacing the key means rebuilding those
     * classes as well as this one.
     */
    public static final String LOGIN_WIFI_PUBLIC_KEY         = "D00D049C454E3E9A770AD7426B7964E00B6B3385DB93B2A04C9AE4472C09B0A72E909CE09D63DC25F0D8C6A905075BE2E653392E69B80201223B70326C7FBCC99F4ACB9E6F6CFAF692AB4AE076EC091890689F169308AB23F45EF36BA91E48D5CE5840B5F5A4A87E2023B1B48B71E1B454BBB4FD47B563BD8EA6F4ED13FE6D8F010001";
    
    /**
     * The charset is given by name, in the form that String.getBytes(String) and new
     * String(byte[], String) accept. Those overloads declare the checked
     * UnsupportedEncodingException, so callers must catch or declare it even though every Java
     * platform is required to support UTF-8.
     */
    public static final String NETWORK_ENCODING              = "UTF-8";

    public static final String TEMP_GROUP                    = "TempGroup";
    
    
    /**
     * HTTP method tokens are case-sensitive, so this value and HTTP_GET must stay in upper case to
     * be recognised as the standard methods.
     */
    public static final String HTTP_POST                     = "POST";
    
    public static final String HTTP_GET                      = "GET";
    
    public static final String HTTP_START                    = "http://";
    
    public static final String HTTPS_START                   = "https://";

    /**
     * The two close reasons are distinct literals that differ in their text, not in case alone.
     * Matching with equals against these constants picks exactly one of them.
     */
    public static final String CONVERSATION_CLOSE_MAXTIME    = "MaxTime";

    public static final String CONVERSATION_CLOSE_MAXIDLE    = "MaxIdle";

    public static final String AMS_TYPE_HOME                 = "HOME";

    public static final String AMS_TYPE_CHAT                 = "CHAT";

    /**
     * The values do not follow the field names. AMS_TYPE_ZWP holds "WAP" and AMS_TYPE_WAP holds
     * "CMWAP", so an incoming type string "WAP" matches AMS_TYPE_ZWP. Match on the values, never
     * on a name built from the field.
     */
    public static final String AMS_TYPE_ZWP                  = "WAP";

    public static final String AMS_TYPE_WAP                  = "CMWAP";

    public static final String AMS_TYPE_PHONE                = "PHONE";

    public static final String AMS_TYPE_APP                  = "APP";
    
    public static final String AMS_CONFIG_POSTFIX            = "getamsconfig.aspx";
    
    /**
     * This fragment and AMS_FRIENDSPACE_URL_REPLACE_FID appear word for word inside
     * WAP_FRIENDSPACE_URL_POSTFIX. String.replace with one of them swaps just that placeholder. On
     * its own, String.format(this, "42") gives "userid=42".
     */
    public static final String AMS_FRIENDSPACE_URL_REPLACE_USERID = "userid=%s";
    
    public static final String AMS_FRIENDSPACE_URL_REPLACE_FID = "fid=%s";
    
    public static final String AMS_ICON_POSTFIX              = "java_76x70.png";

    public static final int    CONVERSATION_ZERO             = 0;

    public static final String CONVERSATION_EVENT_USERLEFT   = "UserLeft";

    /**
     * The event is spelled "UserEntered", in the past tense, unlike the field name, so a match
     * must use this constant's value. "UserLeft" and "UserFailed" complete the set of three
     * conversation event names.
     */
    public static final String CONVERSATION_EVENT_USERENTER  = "UserEntered";

    public static final String CONVERSATION_EVENT_USERFAILED = "UserFailed";
    
    /**
     * Both SMS status strings follow the same pattern: a decimal number, then two colon-separated
     * integers. They differ only in the first field, 0.0 here and 36500.0 in SMS_OFFLINE_FOREVER.
     * Splitting either on ':' yields three parts, for example "36500.0", "0", "0".
     */
    public static final String SMS_ONLINE                    = "0.0:0:0";

    public static final String SMS_OFFLINE_FOREVER           = "36500.0:0:0";
    
    /**
     * The gender codes are the strings "0", "1" and "2". Integer.parseInt turns them into 0 to 2,
     * and any other string matches none of the three constants.
     */
    public static final String GENDER_SECRET                 = "0";

    public static final String GENDER_MALE                   = "1";

    public static final String GENDER_FEMALE                 = "2";
    
    public static final String GENERAL_INFO_TYPE_AGREEMENTANDFEE = "AgreementAndFee";

    public static final String GENERAL_INFO_TYPE_FEETEXT         = "FeeText";
    
    /**
     * The service names are matched as exact, case-sensitive strings.
     * GENERAL_INFO_SVC_FRIENDMATCHING and SERVICE_FRIENDMATCHING_ID both hold "FriendMatching", so
     * either constant identifies the same service string.
     */
    public static final String GENERAL_INFO_SVC_IMPS              = "Imps";
    
    public static final String GENERAL_INFO_SVC_DIRECTSMS         = "DirectSMS";
    
    public static final String GENERAL_INFO_SVC_FRIENDMATCHING    = "FriendMatching";
    
    public static final String GENERAL_INFO_SVC_VODAFONEFEDERATION = "VodafoneFederation";

    /**
     * The access-mode values are 1 for CMWAP and 3 for WiFi, and no constant here is defined as 2.
     * A switch over these two values therefore sends 2, or any other number, to its default
     * branch.
     */
    public static final int    LOGIN_NET_ACCESS_CMWAP              = 1;

    public static final int    LOGIN_NET_ACCESS_WIFI               = 3;

    /**
     * The three answers to a buddy request are the consecutive values 0, 1 and 2, so a valid
     * answer lies in 0..2 and can index an array of length 3. An int field that was never assigned
     * reads 0, which is BUUDY_REQUEST_DENIED.
     */
    public static final int    BUUDY_REQUEST_DENIED                = 0;

    public static final int    BUUDY_REQUEST_ACCEPTTED             = 1;

    public static final int    BUUDY_REQUEST_IGNORED               = 2;

    // ssi返回信息
    // 302移动公司地址暂时移动
    public static final int    CODE_MOVED_TEMPORATILY_ERROR        = 302;

    /**
     * 301 and 302 are both HTTP 3xx redirect statuses, so integer division by 100 puts them in the
     * same class: 301 / 100 and 302 / 100 both give 3.
     */
    public static final int    CODE_MOVED_PERMANENTLY_ERROR        = 301;

    // 服务器为注册
    public static final int    CODE_NOT_FOUND_ERROR                = 404;

    /**
     * RESPONSE_REQUEST_INTERNAL_ERROR is defined from this field, so changing it changes both.
     * SERVER_ERROR also holds 500 but as its own literal, so it would keep 500 after such a
     * change.
     */
    public static final int    CODE_INTERNAL_ERROR                 = 500;

    // 服务被禁用
    public static final int    CODE_EXTERNAL_ERROR                 = 400;

    // 禁止访问
    public static final int    CODE_METHOD_NOT_ALLOWED             = 405;

    // 响应正常
    public static final int    CODE_OK                             = 200;

    /**
     * The value is negative, so it cannot equal a three-digit HTTP status sent by a server. That
     * lets a local network failure travel in the same int as server status codes without clashing.
     */
    public static final int    CODE_NETWORK_ERROR                  = -999;

    // mhts返回信息
    public static final int    CODE_PARTIAL_CONTENT                = 206;

    // ssi返回信息
    public static final int    PASSWORD_ERROR                      = 401;

    /**
     * 458 is not among the standard HTTP statuses, and no other constant in this class holds 458.
     * It can therefore be recognised from its value alone, unlike 404 or 406, which several
     * constants share.
     */
    public static final int    CODE_REQUEST_TIMEOUT                = 458;

    /**
     * 202 is also the value of REQ_REG_IIC, a request identifier. A single int that might hold
     * either a status or a request identifier cannot tell the two apart by value.
     */
    public static final int    CODE_REQUEST_ACCEPTED               = 202;

    // 本地异常
    public static final int    CODE_CANT_GOT_ZWPFILE               = -1;

    // MAP连接状态
    public static final int    MAP_NOT_CONNECTED                   = 0;

    /**
     * Java starts an unassigned int field at 0, so such a field reads as MAP_NOT_CONNECTED. Only
     * this constant holds 1, so comparing with it is the one test that separates the connected
     * state from both others.
     */
    public static final int    MAP_CONNECTED                       = 1;

    public static final int    MAP_DISCONNECTED                    = 2;

    // 请求格式错误码
    public static final int    REQUEST_FORMAT_ERROR                = CODE_EXTERNAL_ERROR;

    // 响应请求格式错误码
    public static final int    RESPONSE_REQUEST_FORMAT_ERROR       = REQUEST_FORMAT_ERROR;

    // 响应请求的发送对象不存在错误码
    public static final int    RESPONSE_REQUEST_CLUSTER_NOT_EXIST  = 404;

    // 响应请求加入飞信群个数经过限制错误码
    public static final int    RESPONSE_REQUEST_REACH_GROUP_COUNT_UP_LIMIT = 437;

    // 响应请求希望加入的群已经是成员错误码
    public static final int    RESPONSE_REQUEST_ALREADY_IS_MEMBER  = 434;

    // 响应请求未被邀请错误码
    public static final int    RESPONSE_REQUEST_NOT_BE_INVITED     = 438;

    // 响应想要添加的群成员未订阅飞信用户错误码
    public static final int    RESPONSE_REQUEST_NOT_SUBSCRIB_PRINOFEN = 439;

    // 响应飞信群成员达到最大个数错误码
    public static final int    RESPONSE_REQUEST_REACH_GROUP_MEMBER_COUNT_UP_LIMIT = 409;

    // 内部服务器错误码
    public static final int    RESPONSE_REQUEST_INTERNAL_ERROR     = CODE_INTERNAL_ERROR;

    // 未定义错误
    public static final int    RESPONSE_UNDEFINED                  = 0;

    // -------------请求值-------------
    // 发送MAP
    public static final int    REQ_SEND_MAP                       = 100;

    // 发送http请求
    public static final int    REQ_SEND_HTTP                      = 101;

    // 关闭SOCKET
    public static final int    REQ_CLOSE_SOCKET                   = 102;

    // 处理接收到的数据
    public static final int    REQ_HANDLE_RECEIVE_DATA            = 103;

    // 启动HTTP socket接收线程
    public static final int    REQ_START_HTTP_RECEIVE_THREAD      = 105;
    
    //清空本地数据库
    public static final int    REQ_CLEAR_LOCAL_DB                 = 104; 
    
    //report network failed in event process thread
    public static final int    REQ_REPORT_NETWORK_FAILED          = 106; 
    
    //report server disconnected in event process thread
    public static final int    REQ_REPORT_SERVER_DISCONNECTED     = 107; 
    
    // 获取导航地址配置
    public static final int    REQ_GET_NAV_CONFIG                 = 201;

    // 注册二代身份标识
    public static final int    REQ_REG_IIC                        = 202;

    // 获取IIC SSIC码
    public static final int    REQ_GET_SSIC                       = 203;

    // 获取AMS配置信息
    public static final int    REQ_GET_AMS                        = 204;

    // 获取集群类别信息
    public static final int    REQ_GET_CLUSTER_CATEGORY           = 205;

    // 操作失败请求值
    public static final int    REQ_MHTP_ERROR                     = 231;

    // 获取天气信息
    public static final int    REQ_GET_WEATHER_INFO               = 206;

    // 下载东西http请求
    public static final int    REQ_DOWNLOAD                       = 207;

    // 用户登陆
    public static final int    REQ_LOGIN                          = 208;

    // 邀请加入集群
    public static final int    REQ_INVITE_JOIN_CLUSTER            = 212;

    // 改变集群消息策略
    public static final int    REQ_CHANGE_CLUSTER_MSG_POLICY      = 210;

    // 退出集群群
    public static final int    REQ_QUIT_CLUSTER                   = 211;

    // 添加好友
    public static final int    REQ_ADD_BUDDY                      = 209;

    // 删除好友
    public static final int    REQ_DELETE_BUDDY                   = 213;

    // 联系人信息设置
    public static final int    REQ_SET_CONTACT_INFO               = 214;

    // 重新统计未读消息
    public static final int    REQ_RECOUNT_UNREADMSG              = 215;

    // 获取最新网络信息请求
    public static final int    REQ_GET_GENERAL_INFO               = 216;

    // 用户提交反馈信息案件请求值
    public static final int    REQ_COMMIT_FEEDBACK                = 217;

    // 获取校验码
    public static final int    REQ_GET_CODE                       = 218;

    // 追踪
    public static final int    REQ_SEND_TRACE                     = 219;

    // 获取最近联系人信息
    public static final int    REQ_GET_CONTACT_LIST               = 220;

    // 邀请音频视频会话
    public static final int    REQ_INVITE_IVR                     = 221;

    // 取消邀请音频视频会话
    public static final int    REQ_CANCLE_IVR                     = 222;

    // 邀请综合会话超时
    public static final int    REQ_TIMEOUT_IVR                    = 223;

    // 音频视频会话端更新了展现
    public static final int    REQ_RING_IVR                       = 224;

    // 接受音频视频会话
    public static final int    REQ_ACCEPT_IVR                     = 227;

    // 结束音频视频会话
    public static final int    REQ_END_IVR                        = 226;

    // 通知开始IIC会话
    public static final int    REQ_START_IVR                      = 225;

    // 拒绝Ring音视频会话
    public static final int    REQ_REFUSE_IVR                     = 228;

    // 收到ending确认信息给服务器发送ack信息
    public static final int    REQ_ACK_IVR                        = 229;

    // 获取ssic2信息
    public static final int    REQ_GET_SSIC2                      = 230;

    // 注册消息
    public static final int    REQ_REG1                           = 300;

    // 注册消息
    public static final int    REQ_REG2                           = 301;

    // 收到通知消息返回OK信息
    public static final int    REQ_NTF_RSP_OK                     = 302;

    // 服务器保活请求
    public static final int    REQ_KEEPALIVE                      = 303;

    // 注销二代身份标识请求
    public static final int    REQ_UNSUBSCRIBE_IIC                = 306;

    // 发送用户基本信息
    public static final int    REQ_SET_USERINFO                   = 304;

    // Logout
    public static final int    REQ_LOGOUT                         = 307;

    // 订阅在线状态
    public static final int    REQ_SCRIBE_PRESENCE                = 308;

    // 集群搜索
    public static final int    REQ_CLUSTER_SEARCH                 = 309;

    // 打开集群回话
    public static final int    REQ_OPEN_CLUSTER_CONVERSATION      = 312;

    // 打开会话
    public static final int    REQ_OPEN_CONVERSATION              = 311;

    // 设置在线状态
    public static final int    REQ_SET_PRESENCE                   = 310;

    // 获取联系人信息
    public static final int    REQ_GET_CONTACT_INFO               = 313;

    // 响应会话消息
    public static final int    REQ_RESPONSE_INVITE                = 314;

    // 关闭会话
    public static final int    REQ_CLOSE_CONVERSATION             = 315;

    // 发送消息
    public static final int    REQ_SEND_MESSAGE                   = 316;

    // 发送普通短信
    public static final int    REQ_SEND_NORMAL_MESSAGE            = 317;

    // 发送离线消息
    public static final int    REQ_SEND_OFFLINE_MESSAGE           = 318;

    // 发送飞信消息
    public static final int    REQ_SEND_PRINOFEN_SMS                = 319;

    // 回复懂妞或者手机联系人好友邀请
    public static final int    REQ_RESPONSE_MESSAGE               = 320;

    // 会话邀请好友
    public static final int    REQ_INVITE_JOIN_CONVERSATION       = 321;

    // 从黑名单移除
    public static final int    REQ_REMOVE_FROM_BLACKLIST          = 322;

    // 添加好友到黑名单
    public static final int    REQ_ADD_BUDDY_TO_BALCKLIST         = 326;

    // 创建分类
    public static final int    REQ_CREATE_BUDDYLIST               = 323;

    // 重命名分类
    public static final int    REQ_SET_BUDDYLIST                  = 325;

    // 删除分类
    public static final int    REQ_DELETE_BUDDYLIST               = 324;

    // 删除好友聊天记录
    public static final int    REQ_DELETE_CHATFRIEND              = 328;

    // 响应添加好友请求
    public static final int    REQ_RESPONSE_BUDDY_INVITE          = 329;

    // 响应群组邀请
    public static final int    REQ_RESPONSE_CLUSTER_INVITE        = 330;

    // 申请加入群组
    public static final int    REQ_APPLY_JOIN_CLUSTER             = 331;
    
    // 清除最近联系人
    public static final int    REQ_CLEAR_RECENT_CONTACT           = 332;
    
    // 删除最近联系人
    public static final int    REQ_REMOVE_RECENT_CONTACT          = 333;
    
    // 手机联系人邀请
    public static final int    REQ_INVITE_MOBILE_BUDDY            = 334;
    
    // 关闭所有会话
    public static final int    REQ_CLOSE_ALL_CONV                 = 337;
    
    // 移除请求
    public static final int    REQ_REMOVE_REQUEST                 = 336;
    
    // 保活超时
    public static final int    REQ_KEEPALIVE_TIMEOUT              = 335;
    
    // 会话保活
    public static final int    REQ_CONVERSATION_KEEPALIVE         =  327;
    
    // 设置群头像
    public static final int    REQ_SET_CLUSTER_PORTRAIT           = 338;
    
    // 获取群头像
    public static final int    REQ_GET_CLUSTER_PORTRAIT           = 339;
    
    // 设置自己的头像
    public static final int    REQ_SET_SELF_PORTRAIT              = 340;

    // 获取自己或联系人头像
    public static final int    REQ_GET_PORTRAIT                   = 341;

    // 删除所有的头像资源
    public static final int    REQ_DEL_PORTRAIT                   = 342;
    
    //订阅服务
    public static final int    REQ_SUBSCRIBESERVICE               = 343;
    
    //反订阅服务
    public static final int    REQ_UNSUBSCRIBESERVICE             = 344;
    
    //头像匹配
    public static final int    REQ_MATCH_FRIENDS                  = 345;
    
    //处理入群申请
    public static final int    REQ_HANDLE_CLUSTER_APPLICATION     = 346;
    
    // 邀请手机联系人下载飞信
    public static final int    REQ_INVITE_TO_DOWNLOAD_MC              = 347;
    
    // 邀请下载飞信：邀请过于频繁
    public static final int    INVITE_TO_DOWNLOAD_MC_E_FREQUENTLY     = 486;
    
    // 邀请下载飞信：非移动用户
    public static final int    INVITE_TO_DOWNLOAD_MC_E_NOT_CM         = 404;
    
    // 邀请下载飞信：WAP PUSH发送成功
    public static final int    INVITE_TO_DOWNLOAD_MC_E_WAP_PUSH_OK    = 285;
    
    /**
     * The reason codes are the strings "0" and "1", not ints. Compare them with equals, because ==
     * on strings tests object identity, and the int 0 never equals the String "0".
     */
    public static final String INVITE_TO_DOWNLOAD_MC_E_REASON_UNKNOWN_QUOTA = "0";
    
    public static final String INVITE_TO_DOWNLOAD_MC_E_REASON_OVER_DAY_LIMIT = "1";
    
    //跟踪用户行为
    public static final int    REQ_TRACE                          = 348;
    
    // 跟踪类型
    public static final int    TRACE_TYPE_POINTED                 = 1;
    
    /**
     * The trace types run from 1 to 4, so an int left at its default of 0 matches none of them. A
     * switch over the four needs a default branch to handle that case.
     */
    public static final int    TRACE_TYPE_TIME                    = 2;
    
    public static final int    TRACE_TYPE_OPERATED                = 3;
    
    public static final int    TRACE_TYPE_ERROR                   = 4;
    
    //清除未读消息
    public static final int    REQ_CLEAR_UNREAD_MSG               = 349;
    
    //获取集群成员
    public static final int    REQ_GET_CLUSTER_MEMBERS            = 350;
    
    //清除请求池
    public static final int    REQ_CLEAR_REQUEST_POOL             = 351;
    
    //设置会话参与者
    public static final int    REQ_SET_CONVERSATION_PARTICIPANT   = 352;
    
    // 删除飞信群
    public static final int    REQ_DEL_CLUSTER                    = 353;
    
    // 创建飞信群
    public static final int    REQ_CREATE_CLUSTER                 = 354;
    
    //删除集群成员
    public static final int    REQ_DELETE_CLUSTER_MEMBER          = 355;
    
    /**
     * 获取推荐好友
     */
    public static final int    REQ_GET_RECOMMEND_FRIENDS           = 356;
    
    /**
     * 增加推荐好友
     */
    public static final int    REQ_NOTIFY_ADD_RECOMMEND_FRIENDS     = 357;
    
    // 推荐好友数据字段下标
    public static final int    RECOMMEND_FRIEND_UID                 = 0;
    
    public static final int    RECOMMEND_FRIEND_TYPE                = 1;
    
    public static final int    RECOMMEND_REIEND_SID                 = 2;
    
    public static final int    RECOMMEND_FRIEND_NAME                = 3;
    
    /**
     * RECOMMEND_FRIEND_UID through this field mark slots 0 to 4 of one recommended-friend record,
     * so the array holding a record needs length 5. For example,
     * record[RECOMMEND_FRIEND_FRIEND_COUNT] reads index 4, and an array of length 4 throws
     * ArrayIndexOutOfBoundsException there.
     */
    public static final int    RECOMMEND_FRIEND_FRIEND_COUNT        = 4;
    
    public static final String GROUP_DEFAULT_ID             = "";                  // 默认分组id

    /**
     * The codes 424, 420 and 421 are plain ints. 421 is also the value of INVITE_IM_ERROR_421, so
     * which meaning applies depends on the request that got the reply.
     */
    public static final int    MORE_THAN_REQUIRED_NUM       = 424;                 // 时间间隔上次获取超过24小时

    public static final int    SECURITY_CODE_VALIDATE_FAILURE = 420;               // 客户端连续获取安全码次数超过每次有效期限制

    public static final int    SECURITY_CODE_CHALLENGE      = 421;

    // SID错误
    public static final int    SSIC_UNREGISTERED            = 404;

    // 服务出错
    public static final int    SSIC_SERVER_ERROR            = 405;

    // 破解
    public static final int    SSIC_BLACK_LIST              = 97;

    // 用户退订飞信服务
    public static final int    SSIC_UNSUBSCRIBED            = 98;

    // 飞信业务不存在，可以再次申请
    public static final int    SSIC_SERVICE_OFF             = 99;

    // 用户帐号和密码不匹配
    public static final int    SSIC_UNAVAILABLE             = 100;

    // 认证通过
    public static final int    SSIC_AUTHENTICATED           = 101;

    // SIM卡被替换
    public static final int    SSIC_SIM_CARD_CHANGE         = 102;

    // 解密错误
    public static final int    REG2_DECRYP_ERROR            = 406;

    // 发送大数据出错
    public static final int    INVITE_IM_ERROR_406          = 406;

    // 身份信息发生变化
    public static final int    IDENTITY_CHANGE              = 430;

    // 未绑定邮箱
    public static final int    UNBOUND_EMAIL                = 435;

    // 不允许多终端同时登录
    public static final int    NOT_ALLOW_MULTI_LOGIN        = 436;

    // 服务器不支持西门子手机的多终端登录
    public static final int    LOGGED_NOT_SUPPORT_MULTI     = 438;

    // 取消邀请失败，会话ID不匹配
    public static final int    INVITE_IM_ERROR_421          = 421;

    // 签名失败
    public static final int    INVITE_IM_ERROR_495          = 495;

    // 客户端版本过低
    public static final int    VERSION_TOO_LOW              = 409;

    // 用户不在当前服务器
    public static final int    USER_NOTIN_CURRENTSERVER     = 410;

    // 接收方忙
    public static final int    INVITE_IM_ERROR_486          = 486;

    // 接收方拒绝
    public static final int    RESPONSE_DECLINE             = 603;

    // 点对点会话失败
    public static final int    INVITE_IM_ERROR_460          = 460;

    // 会话邀请重复
    public static final int    RESPONSE_NOT_FOUND           = 404;

    // 加好友时，添加自己到黑名单（自己加自己）
    public static final int    ADD_TO_BLACK_ERROR           = 520;

    // 邀请入群出错 封杀
    public static final int    CLUSTER_INVITE_JOIN_ERROR_406 = 406;

    // 邀请入群出错 邀请次数过多
    public static final int    CLUSTER_INVITE_JOIN_ERROR_433 = 433;

    // 邀请入群出错 创建房开销超出限制
    public static final int    CLUSTER_INVITE_JOIN_ERROR_435 = 435;

    // 邀请入群出错 群房人加入群房数量超过规定额
    public static final int    CLUSTER_INVITE_JOIN_ERROR_436 = 436;

    // 邀请入群出错 群房人员不允许加入群
    public static final int    CLUSTER_INVITE_JOIN_ERROR_522 = 522;

    // 改变入群类型失败 未授权用户切换
    public static final int    CLUSTER_APPROVERESULT_ERROR_401 = 401;

    // 改变入群类型失败 用户拒绝操作
    public static final int    CLUSTER_APPROVERESULT_ERROR_403 = 403;

    // 改变入群类型失败 未找到群房
    public static final int    CLUSTER_APPROVERESULT_ERROR_404 = 404;

    // 改变入群类型失败 属性
    public static final int    CLUSTER_APPROVERESULT_ERROR_406 = 406;

    // 改变入群类型失败 群单完成
    public static final int    CLUSTER_APPROVERESULT_ERROR_409 = 409;

    // 改变入群类型失败 任务结束
    public static final int    CLUSTER_APPROVERESULT_ERROR_461 = 461;

    // 改变入群类型失败 查询不到与群房相关成员
    public static final int    CLUSTER_APPROVERESULT_ERROR_520 = 520;

    // 改变入群类型失败 邀请列表中的成员非群房人
    public static final int    CLUSTER_APPROVERESULT_ERROR_521 = 521;

    // 改变入群类型失败 邀请列表中的人不允许进群房
    public static final int    CLUSTER_APPROVERESULT_ERROR_522 = 522;

    // 邀请发送成功
    public static final int    CLUSTER_APPROVERESULT_INVITING = 201;

    // 配置文件错误
    public static final int    RESPONSE_CONFIG_ERROR        = 900;

    // 无法连接Socket错误
    public static final int    RESPONSE_NO_SOCKET_AGENT     = 902;

    // Socket不能使用错误
    public static final int    RESPONSE_SOKCET_UNAVAILABLE  = 901;

    // 直接发送没有加入会话
    public static final int    HANDLE_INVITE_522            = 522;

    // 直接未回复
    public static final int    HANDLE_INVITE_520            = 520;

    // 集群成员已经达到最上限制
    public static final int    CLUSTER_HANDLE_INVITE_ERROR_409 = 409;

    // 群创建pg订阅个数太多
    public static final int    CLUSTER_HANDLE_INVITE_ERROR_437 = 437;

    // 集群成员已经有对方
    public static final int    CLUSTER_HANDLE_INVITE_ERROR_434 = 434;

    // 非好友关系
    public static final int    CLUSTER_HANDLE_INVITE_ERROR_438 = 438;

    // 群对应PG好友不存在
    public static final int    CLUSTER_HANDLE_INVITE_ERROR_404 = 404;

    // 非好友关系
    public static final int    CLUSTER_HANDLE_INVITE_ERROR_439 = 439;

    /**
     * These are the exact strings that String.valueOf(boolean) produces. Boolean.parseBoolean
     * reads "true" in any case as true, and reads every other string, null included, as false.
     */
    public static final String BOOLEAN_FALSE                   = "false"; // 源参数bool类型的false值

    public static final String BOOLEAN_TRUE                    = "true";  // 源参数bool类型的true值

    public static final String HTML_FTAGMENT                   = "text/html-fragment ";

    public static final String HTTP_WEATHER_INFO_URL_POSTFIX     = "GetWeatherInfo.aspx";

    /**
     * The invalid city code is kept as a string. Integer.parseInt gives -1 for it, but checks on
     * the raw value need equals against this constant.
     */
    public static final String INVALID_CITY_CODE                 = "-1";

    public static final String MIME_TYPE_TEXT_PLAIN              = "text/plain";

    public static final String MIME_TYPE_TEXT_XML                = "text/xml";

    /**
     * The data-type indexes from DATA_CONTACT to DATA_CLUSTER_MEMBER run from 0 to 14 without gaps
     * or repeats. Each therefore fits an array sized by TOTAL_DATA_TYPES.
     */
    public static final int    DATA_CONTACT                      = 0;

    public static final int    DATA_CONTACT_INFO                 = 1;

    public static final int    DATA_BLOCK_CONTACT                = 2;

    public static final int    DATA_CLUSTER                      = 3;

    public static final int    DATA_GROUP                        = 4;

    public static final int    DATA_CONVERSATION                 = 5;

    public static final int    DATA_PIM                          = 6;

    public static final int    DATA_HTTP_DATA                    = 7;

    public static final int    DATA_AMS                          = 8;

    public static final int    DATA_USER_PROPERTIES              = 9;

    public static final int    DATA_CONFIG                       = 10;

    public static final int    DATA_CLUSTER_CATEGORY             = 11;

    public static final int    DATA_PORTRAIT                     = 12;

    public static final int    DATA_CHAT_RECORD                  = 13;   

    public static final int    DATA_CLUSTER_MEMBER               = 14;  

    /**
     * This count is the highest data index plus one: 14 + 1 = 15. A new data type would take 15
     * and need this count raised to 16; otherwise arrays sized by it would be one slot short and
     * throw on the new index.
     */
    public static final int    TOTAL_DATA_TYPES                  = 15;

    /**
     * The data-event kinds are 0 to 4 in the order add, update, remove, clear, notify. An unset
     * int reads 0, which is DATA_EVENT_ADD.
     */
    public static final int    DATA_EVENT_ADD                    = 0;

    public static final int    DATA_EVENT_UPDATE                 = 1;

    public static final int    DATA_EVENT_REMOVE                 = 2;

    public static final int    DATA_EVENT_CLEAR                  = 3;

    public static final int    DATA_EVENT_NOTIFY                 = 4;

    public static final String PARA_ATTRIBUTES                   = "attributes";

    public static final String PARA_LISTENER                     = "listener";

    /**
     * This key and PARA_CONTENT_TYPE both hold "Content-Type". Used in one map, they name the same
     * entry, so a value stored under one is read back, or overwritten, through the other.
     */
    public static final String PARA_MIME_TYPE                    = "Content-Type";

    public static final String PARA_CONVERSATION                 = "conversation";

    public static final String PARA_CONVERSATION_ID              = "convId";
    
    public static final String PARA_CLIENT_TYPE                  = "client_type";
    
    public static final String PARA_CLIENT_VERSION               = "client_version";
    
    public static final String PARA_PLATFORM                     = "platform";

    public static final String PARA_CONVERSATION_TYPE            = "conversation_type";

    public static final String PARA_CONVERSATION_ATENDEES        = "conversation_atds";

    public static final String PARA_URI                          = "uri";

    public static final String PARA_CONTENT                      = "content";

    public static final String PARA_OBJECT                       = "object";

    public static final String PARA_PHRASE                       = "phrase";

    public static final String PARA_CONTENT_TYPE                 = "Content-Type";

    public static final String PARA_CONTENT_LENGTH               = "Content-Length";

    public static final String PARA_BUDDYLIST                    = "buddyList";

    public static final String PARA_C2S_FEEDBACK_DOMAIN          = "feedback_domain";

    public static final String PARA_C2S_SID                      = "prinofenId";

    public static final String PARA_C2S_PRODUCT_VERSION          = "productVesion";

    public static final String PARA_C2S_ACTION_TYPE              = "actionType";

    public static final String PARA_C2S_REDIRECTED_NUM           = "re_loc_num";

    public static final String PARA_C2S_SSIC                     = "ssic";

    public static final String PARA_CONTACTS                     = "contacts";

    public static final String PARA_CUSTOM_HEADERS               = "custom_headers";

    public static final String PARA_RESPONSE_CODE                = "response_code";

    public static final String PARA_REQUEST_DATA                 = "request_data";

    public static final String PARA_LOGIN_ACCESS                 = "login_access";

    /**
     * Several parameter keys contain spaces, such as "nick name", "user id" and "page no". They
     * are matched only as whole, exact strings, so any lookup must use these constants rather than
     * retyped text.
     */
    public static final String PARA_NICK_NAME                    = "nick name";

    public static final String PARA_LOCAL_NAME                   = "localName";

    public static final String PARA_USER_ID                      = "user id";

    public static final String PARA_PUBLIC_NAME                  = "public name";

    public static final String PARA_PUBLIC_MOBILE_NO             = "public mobile";

    public static final String PARA_START_AGE                    = "start age";

    public static final String PARA_END_AGE                      = "end age";

    public static final String PARA_GENDER                       = "gender";

    public static final String PARA_PAGE_NO                      = "page no";

    public static final String PARA_PAGE_SIZE                    = "page size";

    public static final String PARA_COUNT                        = "count";

    public static final String PRAR_CLUSTER_PAGE_NO              = "g_pg_no";

    public static final String PAAR_CREATE_CLUSTER_CATEGORY      = "c_category";

    public static final String PARA_CREATE_CLUSTER_CITY_CODE         = "c_c_code";

    public static final String PARA_CREATE_CLUSTER_BULLETIN          = "c_bulletin";

    public static final String PARA_CREATE_CLUSTER_INTRODUCE         = "c_intro";

    public static final String PARA_CREATE_CLUSTER_JOIN_APPROVED_TYPE = "c_j_type";

    public static final String PARA_CREATE_CLUSTER_PROVINCE_CODE      = "c_p_code";

    public static final String PARA_CREATE_CLUSTER_ENABLE_SEARCHED    = "c_es";

    public static final String PARA_CREATE_CLUSTER_TAGS               = "c_tags";

    public static final String PARA_CRETEA_CLUSTER_GROUP_TYPE         = "c_g_type";

    public static final String PRAR_CREATE_CLUSTER_NAME              = "c_name";

    public static final String PARA_CLUSTER_TAGS                     = "g_tags";

    public static final String PARA_CLUSTER_KEYWORDS                 = "gkeywords";

    public static final String PARA_CLUSTER_GROUP_COUNT              = "group_count";

    public static final String PARA_CLUSTER_NICKNAME                 = "clusterNickname";

    public static final String PARA_USER_NAME                        = "user_name";

    public static final String PARA_USER_PWD                         = "user_pwd";

    public static final String PARA_USER_PROFILE                     = "user_profile";

    public static final String PARA_USER_REGION                      = "user_region";

    public static final String PARA_PORTRAIT                         = "portrait";

    public static final String PARA_PORTRAIT_CRC                     = "p_crc";

    public static final String PARA_PORTRAIT_FILE_SIZE               = "p_size";

    public static final String PARA_PORTRAIT_FILE_BODY               = "p_file_body";

    public static final String PARA_PORTRAIT_FILE_TYPE               = "p_file_type";

    public static final String PARA_CONTACT_MOBILE_NO                = "c_mn";

    public static final String PARA_CLUSTER_URI                      = "cluster_uri";

    public static final String PARA_IS_MOBILE_NUMBER                 = "is_moblieNo";

    public static final String PARA_PARTIAL_REQ_FLAG                 = "partialReqFlag";

    public static final String PARA_FIRST_REQ_FLAG                   = "firstReqFlag";

    public static final String PARA_IS_PARTIAL_REQUEST               = "is_partial_request";

    public static final String PARA_IS_SYNCHRONOUS                   = "synchronous";

    public static final String PARA_NEED_EVENT                       = "need_event";

    public static final String PARA_SUSPENDING_FLOATER               = "suspending_floater";

    public static final String PARA_SUSPENDING_MSG                   = "suspending_msg";

    public static final String PARA_SMART_CLIENT_ONLINE              = "smart client online";

    public static final String PARA_ONLINE_NOTIFY                    = "onlineNotify";

    public static final String PARA_RESPONSE_STATUS_CODE             = "status_code";

    public static final String PARA_SERVER_DATA                      = "server_data";

    public static final String PARA_DOWNLOAD_URL                     = "url";

    /**
     * HTTP treats header field names as case-insensitive, but a Java map keyed by these strings
     * compares them exactly. Going through the constants keeps the spelling and case the same
     * wherever the headers are read or written.
     */
    public static final String PARA_PRAGMA                           = "Pragma";

    public static final String PARA_ACCEPT                           = "Accept";

    public static final String PARA_ACCEPT_CHARSET                   = "Accept-Charset";

    public static final String PARA_ACCEPT_LANGUAGE                  = "Accept-Language";

    public static final String PARA_COOKIE                           = "Cookie";

    public static final String PARA_SUPPORTVOICECLIP                 = "supportvoiceclip";

    public static final String PARA_SUPPORTSAVEHISTORY               = "supportsavehistory";

    public static final String PARA_VERSION                          = "version";

    public static final String PARA_CLUSTER_CATEGORY                 = "gcategory";

    public static final String PARA_CLUSTER_MSG_POLICY               = "clusterMsgPolicy";

    public static final String PARA_CLUSTER_SMS_POLICY               = "clusterSmsPolicy";

    /**
     * The key "del cluster" contains a space. It is unrelated to PARA_CLUSTER_URI ("cluster_uri"),
     * so the two address separate entries in a parameter map.
     */
    public static final String PARA_DELE_CLUSTER_URI                 = "del cluster";                         // 删除集群

    public static final String PARA_CALLID                           = "callid";

    public static final String PARA_CSEQID                           = "cseqid";

    public static final String PARA_CNONCE                           = "cnonce";

    /**
     * PARAM_ALGORITHM on the next line holds the same "algorithm". Likewise PARA_BIRTHDAY and
     * PERMISSION_BIRTHDAY both hold "birthday", so keys from these pairs collide if they share a
     * map.
     */
    public static final String PARA_ALGORITHM                        = "algorithm";

    public static final String PARAM_ALGORITHM                       = "algorithm";

    public static final String PARAM_SECURITY_CODE                   = "securCode";

    public static final String PARA_METHOD                           = "method";

    public static final String PARA_CLUSTER_ID                       = "gsid";

    public static final String PARA_CITY                             = "city";

    public static final String PARA_PROVINCE                         = "province";

    public static final String PARA_IS_CLUSTER_SMS                   = "cluster sms";

    public static final String PARA_IS_FROM_BOSS                     = "boss";

    public static final String PARA_BIRTHDAY                         = "birthday";

    /**
     * The permission values do not repeat the field names: PERMISSION_BE_ADDED is "buddy",
     * PERMISSION_STRANGER_MESSAGE is "contact" and PERMISSION_IDENTITY is "identity". Compare
     * against the values given here.
     */
    public static final String PERMISSION_BE_ADDED                   = "buddy";                               // 直接添加好友对应的权限

    public static final String PERMISSION_PRESENCE                   = "presence";                            // 精确状态对应的权限

    public static final String PERMISSION_PHONE                      = "phone";                         // 电话权限(设置手机号码)

    public static final String PERMISSION_EMAIL                      = "email";                         // 邮箱权限(设置邮箱)

    public static final String PERMISSION_BUSINESS                   = "business";                            // 公司权限(设置公司资料)

    public static final String PERMISSION_IVR                        = "ivr";

    public static final String PERMISSION_BIRTHDAY                   = "birthday";                       // 公开生日

    public static final String PERMISSION_IDENTITY                   = "identity";                         // 公开自己的常用身份

    public static final String PERMISSION_STRANGER_MESSAGE           = "contact";                          // 接收陌生人信息权限

    public static final String PARA_AMS_ID                           = "ams_id";

    public static final String PARA_AMS_SOURCE                       = "ams_source";

    public static final String PARA_IMSI                             = "imsi";

    public static final String PARA_LOCATION                         = "location";

    public static final String PARA_GENERAL_INFO_TYPE                = "generalInfoType";

    public static final String PARA_MESSAGE_CONTENT                  = "msg content";

    public static final String PARA_CONTACT_NICKNAME                 = "contactNickname";

    public static final String PARA_ACTION_TYPE                      = "action_type";

    public static final String PARA_PRESENCE_VALUE                   = "presence_val";

    public static final String PARA_BUDDYLIST_NAME                   = "buddylistName";

    public static final String PARA_BUDDYLIST_ID                     = "buddylistId";

    public static final String PARA_PERMISSION                       = "permission";

    public static final String PARA_CONTACT_URI                      = "contactUri";

    public static final String PARA_USER_NICKNAME                    = "userinfo_nickname";

    public static final String PARA_USER_IMPRESA                     = "userinfo_impresa";

    public static final String PARA_USER_BRITH_DATE                  = "userinfo_birthD";

    public static final String PARA_USER_GENDER                      = "userinfo_gender";

    public static final String PARA_USER_PHONE                       = "userinfo_phone";

    public static final String PARA_USER_EMAIL                       = "userinfo_email";

    public static final String PARA_USER_SMSONLINESTATUS             = "userinfo_smsOnlineStatus";

    public static final String PARA_USER_GLOBAL_PERMISSION           = "userinfo_globalPermissioon";

    public static final String PARA_IS_NEED_CLOSE_CLUSTERCONV        = "is close cluster";

    public static final String PARA_RESUME_NETWORK                   = "resume_network";

    public static final String PARA_CONVERSATION_CHANGE_VISIBLE      = "change_visible";

    public static final String PARA_FEIKE_VER                        = "feikeVertion";

    public static final String PARA_OEMTAG                           = "oem_tag";


    public static final String ZWP_RESOURCE_URL_POSTFIX              = "res2zwp.ashx";

    public static final String ZWP_COMMONPAGE_URL_POSTFIX            = "url2zwp.ashx";
    
    public static final String ZWP_WMLPAGEPARSE_URL_POSTFIX          = "data2zwp.ashx";
    
    /**
     * This postfix and the two that follow already contain a query string that starts with '?'.
     * Any further parameter must be joined with '&', as in WAP_MYSPACE_URL_POSTFIX + "&x=1".
     */
    public static final String WAP_MYSPACE_URL_POSTFIX               = "space/myspace/layout.action?f=client0001&tp=v32";
    
    public static final String WAP_VIP_URL_POSTFIX                   = "portal/vip.action?do=layout&f=client0001&tp=v32";
    
    /**
     * String.format fills the two %s placeholders in order, fid first and userid second. For
     * example, String.format(WAP_FRIENDSPACE_URL_POSTFIX, "7", "9") gives a path containing
     * "fid=7&f=client0001&userid=9". Swapping the two arguments swaps the ids.
     */
    public static final String WAP_FRIENDSPACE_URL_POSTFIX           = "space/index/space.action?do=space&spaceto=friendspace&fid=%s&f=client0001&userid=%s&tp=v32";
    
    public static final String SHARE_CONTENT                         = "ShareContent";

    public static final String PARA_FROM_PAGE                        = "pageId";

    /**
     * These keys are built with String.valueOf, so they are not compile-time constants. They are
     * computed when the class initializes, read from this class at run time rather than copied
     * into callers, and cannot serve as case labels in a switch on strings. Each holds decimal
     * text, for example "1" here and "8193" for CONFIG_CLUSTER_MSGRECVPOLICY_DENY.
     */
    public static final String CONFIG_NAV_SERVER_ADDRESS             = String.valueOf(1);

    public static final String CONFIG_PRINOFEN_SERVER                  = String.valueOf(2);

    public static final String CONFIG_USER_MOBILE                    = String.valueOf(9);

    public static final String CONFIG_CLUSTER_MSGRECVPOLICY_DENY     = String.valueOf(8193);

    public static final String CONFIG_FRIENDS_ONLINE_TIPS            = String.valueOf(8196);

    public static final String CONFIG_MESSAGE_VOICE_PROMPT           = String.valueOf(8197);

    public static final String CONFIG_MESSAGE_SHAKE_PROMPT           = String.valueOf(8198);

    public static final String CONFIG_CONVERSATION_SHOW_TIME         = String.valueOf(8199);

    public static final String CONFIG_AUTO_LOGIN                     = String.valueOf(8200);

    public static final String CONFIG_LOGIN_INVISIBLE                = String.valueOf(8201);

    public static final String CONFIG_FONT_SIZE                      = String.valueOf(8202);

    public static final String CONFIG_SKIN_SETTING                   = String.valueOf(8203);

    public static final String CONFIG_CHAT_RECORD                    = String.valueOf(8204);

    /**
     * Every CONFIG_ key in this class has a different number, and so a different string. A new key
     * must take a number none of them uses; otherwise the two would be indistinguishable wherever
     * keys are compared as text.
     */
    public static final String CONFIG_NAV_SERVERS_VERSION            = String.valueOf(4097);

    public static final String CONFIG_NAV_SERVICE_NO_VERSION         = String.valueOf(4098);

    public static final String CONFIG_NAV_PARAMETERS_VERSION         = String.valueOf(4099);

    public static final String CONFIG_NAV_CLIENT_VERSION             = String.valueOf(4100);

    public static final String CONFIG_CFG_MOBILE_NUMBER              = String.valueOf(4353);

    public static final String CONFIG_CFG_CARRIER                    = String.valueOf(4354);

    public static final String CONFIG_SVR_SMARTPHONE_ADAPTER         = String.valueOf(4609);

    public static final String CONFIG_SVR_WAP_CLIENT_SIGN_IN         = String.valueOf(4610);

    public static final String CONFIG_SVR_SUB_SERVICE                = String.valueOf(4611);

    public static final String CONFIG_SVR_GROUP_CATEGORY             = String.valueOf(4612);

    public static final String CONFIG_SVR_GET_PIC_CODE_URL           = String.valueOf(4613);

    public static final String CONFIG_SVR_WAP_PRINOFEN_URL             = String.valueOf(4614);

    public static final String CONFIG_SVR_ZWS_URL                    = String.valueOf(4615);

    public static final String CONFIG_SVR_WAP_WEATHER_URL            = String.valueOf(4616);

    public static final String CONFIG_SVR_GET_GENERAL_INFO           = String.valueOf(4617);

    public static final String CONFIG_SVR_GET_SET_PORTRAIT           = String.valueOf(4618);

    public static final String CONFIG_SVR_GET_SET_GROUP_PORTRAIT     = String.valueOf(4619);

    public static final String CONFIG_SVR_UPLOAD_SHARE_CONTENT       = String.valueOf(4620);

    public static final String CONFIG_SVR_SET_PERSONAL_INFO          = String.valueOf(4621);

    public static final String CONFIG_SVR_SYNCML_SERVER              = String.valueOf(4623);

    public static final String CONFIG_SVR_GET_ADDRESSBOOK_CONFIG     = String.valueOf(4624);

    public static final String CONFIG_SVR_SET_ADDRESSBOOK_INFO       = String.valueOf(4625);

    public static final String CONFIG_SVR_GET_ADDRESSBOOK_INFO       = String.valueOf(4626);

    public static final String CONFIG_SVR_WEATHER_INFO_URL           = String.valueOf(4627);

    public static final String CONFIG_SVR_AMS_URL                    = String.valueOf(4628);

    public static final String CONFIG_SVR_UPLOAD_PHOTO_URL           = String.valueOf(4629);

    public static final String CONFIG_SVR_SEND_MESSAGE_URL           = String.valueOf(4630);

    public static final String CONFIG_SVR_EMOTION_CFG_URL            = String.valueOf(4631);

    public static final String CONFIG_SVR_MHTS_URL                   = String.valueOf(4632);

    public static final String CONFIG_SVR_FEEDBACK                   = String.valueOf(4633);

    public static final String CONFIG_SVR_BEHAVIOR_URL               = String.valueOf(4640);

    public static final String CONFIG_SVR_ERROR_URL                  = String.valueOf(4641);

    public static final String CONFIG_SVRN_SMS                       = String.valueOf(4865);

    public static final String CONFIG_SVRN_IVR                       = String.valueOf(4866);

    public static final String CONFIG_SVRN_CALL_CENTER               = String.valueOf(4867);

    /**
     * The keys from CONFIG_PRM_MAX_MSG_LENGTH to CONFIG_PRM_ERROR_TYPE cover 5121 to 5137 in steps
     * of one, and the CLNT keys that follow cover 5376 to 5382.
     */
    public static final String CONFIG_PRM_MAX_MSG_LENGTH             = String.valueOf(5121);

    public static final String CONFIG_PRM_MAXPARTICIPATIONS          = String.valueOf(5122);

    public static final String CONFIG_PRM_BATCH_SMCONFIG_MAX_RECEIVERS = String.valueOf(5123);

    public static final String CONFIG_PRM_MAX_SMCONFIG_LENGTH          = String.valueOf(5124);

    public static final String CONFIG_PRM_MAX_IVR_PARTICIPANTS         = String.valueOf(5125);

    public static final String CONFIG_PRM_IVR_INVITE_TIMEOUT           = String.valueOf(5126);

    public static final String CONFIG_PRM_PORTRAIT_FILE_TYPE           = String.valueOf(5127);

    public static final String CONFIG_PRM_MAX_TEMPGROUP_PARTICIPANTS   = String.valueOf(5128);

    public static final String CONFIG_PRM_GROUPCATEGORY_VERSION        = String.valueOf(5129);

    public static final String CONFIG_PRM_MAX_JOINGROUP_INVITE_COUNT   = String.valueOf(5130);

    public static final String CONFIG_PRM_MAX_VOICE_CLIP_SIZE          = String.valueOf(5131);

    public static final String CONFIG_PRM_VOICE_CLIP_ENCODING          = String.valueOf(5132);

    public static final String CONFIG_PRM_ENABLE_SEARCH_SERVICE        = String.valueOf(5133);

    public static final String CONFIG_PRM_ENABLE_ADDRESSBOOK           = String.valueOf(5134);

    public static final String CONFIG_PRM_BATCH_SMS_MAX_RECEIVERS      = String.valueOf(5135);

    public static final String CONFIG_PRM_MAX_SMS_LENGTH               = String.valueOf(5136);

    public static final String CONFIG_PRM_ERROR_TYPE                   = String.valueOf(5137);

    public static final String CONFIG_CLNT_HIGHEST                     = String.valueOf(5376);

    public static final String CONFIG_CLNT_COMPATIBLE                  = String.valueOf(5377);

    public static final String CONFIG_CLNT_INSTALL_URI                 = String.valueOf(5378);

    public static final String CONFIG_CLNT_DESC                        = String.valueOf(5379);

    public static final String CONFIG_PRESENCE_VERSION                 = String.valueOf(5380);

    public static final String CONFIG_GET_BOSSBUDDY_URL                = String.valueOf(5381);

    public static final String CONFIG_ADD_BOSSBUDDY_NOTIFY_URL         = String.valueOf(5382);

    public static final String CONFIG_HTTP_APP_WEATHER_INFO_URL        = String.valueOf(5633);

    public static final String CONFIG_RECENT_CONTACT                   = String.valueOf(5889);

    public static final String CONFIG_CONTACT_SHOW_STATUS              = String.valueOf(6145);

    public static final String CONFIG_CONTACT_PARSE_OVER               = String.valueOf(6146);
    
    /**
     * The special group ids sit at the ends of the int range: this one is Integer.MIN_VALUE and
     * GROUP_BLACKLIST is Integer.MAX_VALUE, followed by MAX_VALUE - 1 and MAX_VALUE - 2.
     * Integer.parseInt reads all four without error, but adding 1 to GROUP_BLACKLIST as an int
     * wraps around to this group's value.
     */
    public static final String GROUP_RECENTLY          ="-2147483648";  //"最近联系人"

    public static final String GROUP_BLACKLIST          ="2147483647";  //黑名单

    public static final String GROUP_CHAT_ID          ="2147483646";    //手机联系人

    public static final String GROUP_ALREADY_ID          ="2147483645";  //已经添加那边
    
    public static final int DEFAULT_CONVERSATION_KEEPALIVE_TIME = 600; // 默认会话保活时间为10分钟
    
    public static final String KEEP_ALIVE = "KeepAlive";
    
    public static final String SAVE_HISTORY = "SaveHistory";
    
    /**
     * The value is built with new String(byte[]) using the platform default charset, so it is not
     * a compile-time constant and cannot be a switch label. It is one object created when the
     * class loads, so a string with equal content made elsewhere matches it only with equals, not
     * with ==.
     */
    public static final String INVALID_MESSAGE    = new String(new byte[]{20,7,6});
    
    /**
     * This field is not final, so unlike the rest of the class it is one shared mutable int. A new
     * value assigned by any class is seen by every later reader. It starts at 0 and is always read
     * at run time, never inlined.
     */
    public static int 	MOBILE_ERROR_TYPE    = 0;
    
    public static final String VOICE_CLIP = "VoiceClip";
    
    /**
     * This count and SOCKET_RETRY_INTERVAL combine as 3 × 5000, giving 15000 units of waiting
     * across all retries in whatever time unit the caller sleeps with.
     */
    public static final int SOCKET_RETRY_TIMES = 3;
    
    public static final int SOCKET_RETRY_INTERVAL = 5000;
    
    /**
     * The two system URIs both begin with "sip:-1" and differ only after that, so they must be
     * matched as whole strings, not by prefix.
     */
    public static final String SYSTEM_MSG_URI4CONVERSATION = "sip:-123456";
    
    public static final String SYSTEM_MESSAGE_URI = "sip:-111111";
    
    /**
     * The limit is declared as a byte, so it can hold at most 127. The value 20 fits, and it
     * widens to int without a cast when compared with an int such as a list size.
     */
    public static final byte MAX_RECENT_CONTACT_COUNT = 20; //最近联系人最大数量
    
    public static final int MAX_MESSAGE_COUNT = 50; //创建会话后发消息的条数
    
    public static final String PRINOFEN_SERVICES_DOMAINS_TEMP =  "prinofen.com.cn";
    
    public static final String PORTRAIT_SIZE_96         =   "96";   //96宽头像固定值
    
    public static final String PORTRAIT_SIZE_64         =   "64";   //64宽头像固定值
    
    public static final String PORTRAIT_SIZE_48         =   "48";    //48宽头像固定值
    
    public static final String PORTRAIT_SIZE_32         =   "32";    //32宽头像固定值    
    
    public static final String PORTRAIT_SIZE_24         =   "24";    //24宽头像固定值    
    
    public static final String PORTRAIT_IMAGE_PNG      =   "image/png";     //头像-图片类型
    
    /**
     * Splitting this list on "," yields the four single types defined below, in the order JPEG,
     * GIF, BMP, PNG. Each part equals one of those constants, with no spaces to trim.
     */
    public static final String PORTRAIT_IMAGE_ALL      =   "image/jpeg,image/gif,image/bmp,image/png";
    
    public static final String PORTRAIT_IMAGE_JPEG     =   "image/jpeg";
    
    public static final String PORTRAIT_IMAGE_GIF      =   "image/gif";
    
    public static final String PORTRAIT_IMAGE_BMP      =   "image/bmp";
    
    public static final String KEY_GET_CLUSTER_MEMBER_PAGE_SIZE           = "c_p_size";
    
    public static final String KEY_GET_CLUSTER_MEMBER_PAGE_NO             = "c_p_no";
    
    public static final String KEY_GET_CLUSTER_MEMBER_LIST                = "c_p_list";
    
    public static final String PARA_DESCRIPTION                           = "description";//namecard,pretextmsg等
    
    public static final String PARA_TITLE                                 = "title";
    
    public static final String MHTS_GUID_PREFIX = "xz4BBcV";
        
    /**
     * MHTS_FIRST_REQUEST and MHTS_RESENT_REQUEST are char values, not strings. Appending one to a
     * String with + adds that character, but adding two chars together gives an int sum: 'i' + 's'
     * is 105 + 115 = 220.
     */
    public static final char MHTS_FIRST_REQUEST = 'i';
        
    public static final char MHTS_RESENT_REQUEST = 's';
        
    public static final String PARA_RESPONSE                   = "response";
    
    /**
     * KEY_DELETE_CLUSTER_MEMBER_CLUSTER_URI ("dcmcu") and PARA_DELETE_CLUSTER_MEMBER_CLUSTER_URI
     * ("dcmgu") differ in one letter. They are two separate keys and never address the same entry.
     */
    public static final String KEY_DELETE_CLUSTER_MEMBER_CLUSTER_URI     =   "dcmcu";
    
    public static final String PARA_DELETE_CLUSTER_MEMBER_CLUSTER_URI           = "dcmgu";
    
    public static final String PARA_DELETE_CLUSTER_MEMBER_URIS           = "dcmus";
    
    public static final String KEY_CREATE_CLUSTER_GROUP_URI               = "ccgu";
    
    public static final String KEY_CREATE_CLUSTER_GROUP_LIST_VERSION      = "ccglv";
    
    public static final String KEY_CREATE_CLUSTER_GROUP_ATTRIBUTES_VERSION = "ccgav";
    
    public static final String KEY_CREATE_CLUSTER_GROUP_MEMBER_LIST_MAJOR_VERSION = "ccgmlmjv";
    
    public static final String KEY_CREATE_CLUSTER_GROUP_MEMBER_LIST_MINOR_VERSION = "ccgmlmnv";
    
    /**
     * The VIP ids are two-digit strings of equal length, so String.compareTo orders them the same
     * way as the numbers: "50" < "51" < "52". That only holds while every id has the same number
     * of digits.
     */
    public static final String SERVICE_HIGH_VIP_ID         = "52"; //大客户VIP
    
    public static final String SERVICE_MIDDLE_VIP_ID         = "51"; //中客户VIP
    
    public static final String SERVICE_LOW_VIP_ID         = "50";       //低客户VIP
    
    public static final String SERVICE_FRIENDMATCHING_ID  ="FriendMatching"; //头像匹配
    
    public static final String PARA_APPROVE_NOTE          ="pg_app_note";        //加入集群时的留言
    
    public static final String PARA_APPROVE_DAVICE          ="pg_app_adv";        //加入集群时的介绍
    
    /**
     * Only SERVICE_STATE_ENABLE is positive, so for these three values the tests state > 0 and
     * state == SERVICE_STATE_ENABLE agree. An unset int reads 0, which is
     * SERVICE_STATE_REGISTER_DISABLE.
     */
    public static final int SERVICE_STATE_DISABLE           = -1;
    
    public static final int SERVICE_STATE_REGISTER_DISABLE  = 0;
    
    public static final int SERVICE_STATE_ENABLE            = 1;
    
    public static final String SEND_SMS_DAILY_LIMIT          ="sms-daily-limit";   
    
    public static final String SEND_SMS_MONTHLY_LIMIT        ="sms-monthly-limit"; 
    
    //100, 无论我是否在线，对方只要发送短信都可以收到
    public static final int STATE_AWAY = 100;
    
    //600, 只能收到在线消息
    public static final int STATE_BUSY = 600;
    
    // 400, 在线, WEB client在线时是这个状态
    public static final int STATE_ONLINE = 400;
    
    // 0, 隐身
    public static final int STATE_HIDE = 0;
    
    /**
     * RESPONSE_OK repeats CODE_OK (200) and SERVER_ERROR repeats CODE_INTERNAL_ERROR (500), each
     * as a separate literal. Editing one member of a pair leaves the other unchanged.
     */
    public static final int RESPONSE_CONTINUE = 100;
    
    public static final int RESPONSE_OK = 200;
    
    public static final int SERVER_ERROR = 500;
    
    public static final int SERVER_MAINTAIN = 530;
    
    /**
     * The event codes reuse numbers from other groups. 600 is also STATE_BUSY, 100 is also
     * STATE_AWAY and RESPONSE_CONTINUE, 200 is also CODE_OK, and 500 is also SERVER_ERROR. A
     * handler must already know it holds an event code before comparing with these; the events
     * from 500 to 508 are consecutive.
     */
    public static final int PRINOFEN_EVENT_SERVER_DISCONNECTED = 600;
    
    public static final int PRINOFEN_EVENT_NETWORK_FAILED = 601;
    
    public static final int PRINOFEN_EVENT_CONTACT_ONLINE = 200;
    
    public static final int PRINOFEN_EVENT_NEW_MESSAGE = 100;
    
    public static final int PRINOFEN_EVENT_SEND_MESSAGE = 101;
    
    public static final int PRINOFEN_EVENT_UNSUBSCRIBED = 501;
    
    public static final int PRINOFEN_EVENT_DEREGISTERED = 500;
    
    public static final int PRINOFEN_EVENT_SERVER_MAINTAINS = 502;
    
    public static final int PRINOFEN_EVENT_LOGIN_TIMES_LIMIT = 503;
    
    public static final int PRINOFEN_EVENT_SID_CHANGED = 504;
    
    public static final int PRINOFEN_EVENT_BINDING_SUCCESS = 505;
    
    public static final int PRINOFEN_EVENT_UNBINDING_SUCCESS = 506;
    
    public static final int PRINOFEN_EVENT_EMAIL_CHANGED = 507;
    
    public static final int PRINOFEN_EVENT_LOGOUT = 508;
    
	public static final String MCP_V4_DEFAULT = "v4default";

	public static final String get_certificate_picSms = "";

	public static final String get_certificate_sms = "";

	public static final String get_certificate_userPic = "";

	public static final String s_s_get_certificate_generalPic = "";

	public static final String s_s_get_certificate_generalSms = "";
}
