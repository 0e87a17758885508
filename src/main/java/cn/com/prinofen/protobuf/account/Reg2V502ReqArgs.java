/*
 * Protobuf request entity for the login/registration call: nineteen fields carry ProtoMember tags
 * 1 to 19, which fix their positions on the wire. Public constants give the values expected in
 * status and isolateOnline and the bit flags for events, caps and capsex. Those three fields are
 * strings while the flags are int or long, so a caller combines the flags and turns the result
 * into text before calling the setter. formatParam is a separate static helper that joins strings
 * with semicolons. Every other method is a plain accessor or the toString dump, with no
 * validation, so any value, null included, is stored as given.
 */
package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 注册协议的请求体，版本为2.0，子版本为5.0.2<br>
 * <p>
 * 支持委托ssi认证
 * </p>
 */
public class Reg2V502ReqArgs extends ProtoEntity {
    // 定义参数取值
    /** 在线状态：隐身 */
    public static final int STATUS_HIDE = 0;

    /** 在线状态：在线 */
    public static final int STATUS_ONLINE = 400;

    /** 手机同步登录标志为开：该标示客户端用来设置登录流程和消息收发流程是否与手机同步 */
    public static final int ISOLATE_ONLINE_TRUE = 0;

    /**
     * 手机同步登录标志为关：该标示客户端用来设置登录流程和消息收发流程是否与手机同步
     */
    public static final int ISOLATE_ONLINE_FALSE = 1;

    /** USER_PARAM_ALL */
    public static final String USER_PARAM_ALL = "v4default";

    /** events:联系人状态信息 */
    public static final int EVENTS_CONTACT = 0x1;

    /** events:许可 */
    public static final int EVENTS_PERMISSION = 0x2;

    /** events:系统消息 */
    public static final int EVENTS_SYSTEM_MESSAGE = 0x4;

    /** events:个人群组 */
    public static final int EVENTS_PERSONAL_GROUP = 0x8;

    /** events:Feed */
    public static final int EVENTS_FEEDS = 0x10;

    /** events:精简模式（不需要联系人信息） */
    public static final int EVENTS_COMPACT = 0x20;

    /** events.系统通知 */
    public static final int EVENTS_SYSTEM_NOTIFY = 0x40;

    /** 自定义能力位：无任何能力 **/
    public static final int CAP_NONE = 0x0;

    /** 自定义能力位：本地和服务同步单聊 **/
    public static final int CAP_SIMPLE_IM = 0x1;

    /** 自定义能力位：本地和服务同步群聊 **/
    public static final int CAP_IM_SESSION = 0x2;

    /** 自定义能力位：本地和服务临时群聊 **/
    public static final int CAP_TEMP_GROUP = 0x4;

    /** 自定义能力位：群聊消息同步 **/
    public static final int CAP_POC = 0x8;

    /** 自定义能力位：本地个人群组 **/
    public static final int CAP_PERSONAL_GROUP = 0x10;

    /** 自定义能力位：移动定制群模式(不支持无线侦听) **/
    public static final int CAP_XENO_IM = 0x20;

    /** 自定义能力位：SMS发送消息 **/
    public static final int CAP_DIRECT_SMS = 0x40;

    /** 自定义能力位：业务层平滑升级能力 **/
    public static final int CAP_IM_RELAY = 0x100;

    /** 自定义能力位：客户端能判断出SMS消息为回执消息 **/
    public static final int CAP_SMS_TO_PRINOFEN = 0x80;

    /** 自定义能力位：v4默认能力组合 **/
    public static final int CAP_V4_DEFAULT = 503;

    /** 自定义能力位：客户端多端登录，判断登录端的类型 **/
    public static final int CAP_MULTI_CLIENT = 0x400;

    /** 自定义能力位：机器人代理 **/
    public static final int CAP_ROBOT_AGENT = 0x800;

    /** 自定义能力位：客户端接收smsto1信息 **/
    public static final int CAP_SMS_TO_PRINOFEN_V2 = 0x1000;

    /** 自定义能力位：客户端表示不接受任何陌生人消息 **/
    public static final int CAP_NOT_ACCEPT_MESSAGE = 0x2000;

    /** 自定义能力位：客户端表示为了跟上一条消息区分开，不接受非本地联系人消息 **/
    public static final int CAP_NOT_ACCEPT_CONTACTS = 0x4000;

    /** 自定义能力位：表示从短信过来的详细信息能力 **/
    public static final int CAP_CC_FROM_SMS = 0x8000;

    /** 自定义能力位：客户端表示支持离线文件 **/
    public static final int CAP_OFFLINE_FILE = 0x10000;

    /**
     * Capability bit 0x20000 (bit 17) in the caps mask; it shares no bit with any other caps
     * constant here, including the composite CAP_V4_DEFAULT (503 = 0x1F7).
     */
    public static final int CAP_SEF_MO = 0x20000;

    /** 自定义能力位：客户端表示支持短信群聊 **/
    public static final int CAP_SMS_GROUP_MSG = 0x40000;

    /** 自定义能力位：客户端表示支持离线消息图片 **/
    public static final int CAP_OFFLINE_MSG_PIC = 0x80000;

    /** 自定义能力位：客户端表示支持阿拉识别 **/
    public static final int CAP_AL_INFO = 0x100000;

    /** 自定义能力位：客户端不区分繁简轮回,需要为用户做手写转标准化处理 **/
    public static final int CAP_HARWORD_TIPS = 0x200000;

    /** 自定义能力位：客户端屏蔽未满年龄提示 **/
    public static final int CAP_AGE_HIDE_TIPS = 0x800000;

    /** 自定义能力位：客户端用作 silk语音解码 **/
    public static final int CAP_AUDIO_TRANS = 0x400000;

    /** 自定义能力位：客户端用作UTClient能力 **/
    public static final int CAP_UT_CLIENT = 0x1000000;

    /** 自定义能力位：客户端用作对接对象处理能力 **/
    public static final int CAP_OBJECT_HANDLE = 0x2000000;

    /** 自定义能力位：客户端营销能力 */
    public static final int CAP_MARKETING = 0x4000000;

    /** 自定义能力位：客户端讨论组能力 */
    public static final int CAP_DISCUSSION_GROUP = 0x20000000;

    /** 自定义能力位：支持feed广播能力 **/
    public static final int CAP_ACITVITY_SYSTEM_MSG = 0x40000000;

    /** 自定义能力位：昵称用户能力 */
    public static final int CAP_NICK_NAME_USER = 0x10000000;

    /** 自定义能力位：CC批量推送通知类消息能力 */
    public static final int CAP_SHARE_CONTENT = 0x8000000;

    /** 以下的自定义能力位在capsex中 **/

    /** 自定义扩展字段能力位：客户端表示支持voip之外，还支持nc模式下的单聊 **/
    public static final int CAPEX_NC = 0x1;

    /** 自定义扩展字段能力位：客户端表示支持群组消息云盘保存功能 **/
    public static final int CAPEX_GROUP_MULTIMEDIA = 0x100000;

    /** 自定义扩展字段能力位：客户端表示支持离线抖屏消息能力 **/
    public static final int CAPEX_OFFLINE_NUDGE = 0x4000;

    /** 自定义扩展字段能力位：客户端表示支持讨论组文件管理能力 **/
    public static final int CAPEX_DISCUSSION_GROUP_FILE = 0x10000;

    /** 自定义扩展字段能力位：客户端表示支持讨论组图片显示在聊天窗 **/
    public static final int CAPEX_DISCUSSION_GROUP_PIC = 0x8000;

    /** 自定义扩展字段能力位：客户端支持广播消息隔离 **/
    public static final int CAPEX_CCFROM_MSG = 0x80000;

    /** 自定义扩展字段能力位：客户端支持区分多端聊天的消息不再进行回执消息的发送 **/
    public static final int CAPES_CCPGMULITI_NOTIFY = 0x08000000;

    /** 自定义扩展字段能力位：客户端支持屏蔽消息提示能力 **/
    public static final int CAPES_MESSAGE_SLIENT = 0x02000000;

    /** 自定义扩展1字段能力位：客户支持我的设备模块能力和主子设备能力 */
    public static final long CAPEX_MYDEVICE = 0x80000000L;

    /** 自定义扩展字段能力位：客户端表示支持视频会议功能 **/
    public static final int CAPEX_MULTI_VIDEO = 0x40000;

    /** 自定义扩展字段能力位：客户端表示支持RTMP流功能 **/
    public static final int CAPEX_RTMP = 0x20000;
    /** 自定义扩展字段能力位：客户端表示支持群消息漫游 **/
    public static final int CAPEX_ROAMING = 0x10000000;

    /** 自定义扩展字段能力位：客户端支持im音视频通话（呼叫方） **/
    public static final int CAPEX_IMSVoip = 0x1000000;

    /** 自定义扩展字段能力位：客户端表示支持群组多媒体消息透传功能 **/
    public static final int CAPEX_DG_GROUP_MULTIMEDIA = 0x200000;

    /** 自定义扩展字段能力位：支持客户端获取定向飞信信息 **/
    public static final long CAPEX_DFF = 0x200000000L;

    /** 自定义扩展字段能力位 客户端是否具有的OrgAdress能力 */
    public static final long ORGADDR = 0x20000000000L;

    /** 自定义扩展字段能力位：客户端是否支持强制绑定手机号 */
    public static final long CAPEX_ForceBindMobile = 0x100000000000L;

    /** 自定义扩展字段能力位：客户端是否具有邮件能力 */
    public static final long CAPEX_ORG_EMAIL = 0x80000000000L;

    /** 自定义扩展字段能力位：Rcs音视频互通 */
    public static final long CAPEX_RCSVOIP = 0x10000000000L;

    /**
     * 手机号码
     */
    @ProtoMember(1)
    private long mobile;

    /**
     * regType
     */
    @ProtoMember(2)
    private int regType;

    /**
     * resType 1--server 2--os 3--dm 4--app
     */
    @ProtoMember(3)
    private int resType;

    /**
     * response
     */
    @ProtoMember(4)
    private String response;

    /**
     * 首次登录时传输设置账号信息的请求，其他请求不传
     */
    @ProtoMember(5)
    private CertificationReqArgs certification;

    /**
     * 设置初始状态，0为隐身；400为在线
     */
    @ProtoMember(6)
    private int status;

    /**
     * isolateOnline
     */
    @ProtoMember(7)
    private int isolateOnline;

    /**
     * 标识客户端平台信息
     * os=win android ios windows-phone static-wap smsservice
     * english_service...
     */
    @ProtoMember(8)
    private String platform;

    /**
     * 客户端版本号，服务直接透传给客户端
     */
    @ProtoMember(9)
    private String version;

    /**
     * 机器码（保持不变）
     */
    @ProtoMember(10)
    private String machineCode;

    /**
     * 标识客户端具备的能力信息
     */
    @ProtoMember(11)
    private String caps;

    /**
     * 扩展的能力信息
     */
    @ProtoMember(12)
    private String capsex;

    /**
     * 标识客户端需要的所有的通知消息类型
     */
    @ProtoMember(13)
    private String events;

    /**
     * oem
     */
    @ProtoMember(14)
    private String oem;

    /**
     * statistics
     */
    @ProtoMember(15)
    private String statistics;

    /**
     * 委托kernel和sys的域名信息，以分号分隔
     */
    @ProtoMember(16)
    private String credentialDomains;

    /**
     * 设备指纹(未有算法前先用机器码代替，跟机器码的区别是，可以反复重置）
     */
    @ProtoMember(17)
    private String machineFingerprint;

    /**
     * 登录类型分为：登录id用户登录 登录id虚拟用户登录
     * 目前只支持id用户登录。如果loginId为空，默认为id用户登录
     */
    @ProtoMember(18)
    private String loginId;

    /**
     * 缓存登录类型
     */
    @ProtoMember(19)
    private int cacheLoginType;

    /**
     * Dumps every field in declaration order on one line; string concatenation prints unset
     * references as null, and certification is rendered through its own toString.
     */
    @Override
    public String toString() {
        // The last three entries are joined with a bare comma, so the text ends like
        // credentialDomains=x,machineFingerprint=y,loginId=null,cacheLoginType=0] with no space
        // after those commas, unlike the earlier pairs.
        return "Reg2V502ReqArgs [mobile=" + mobile + ", regType=" + regType + ", resType=" + resType + ", response="
                + response + ", certification=" + certification + ", status=" + status + ", isolateOnline="
                + isolateOnline + ", platform=" + platform + ", version=" + version + ", machineCode=" + machineCode
                + ", caps=" + caps + ", capsex=" + capsex + ", events=" + events + ", oem=" + oem + ", statistics="
                + statistics + ", credentialDomains=" + credentialDomains + "," + "machineFingerprint="
                + machineFingerprint + "," + "loginId=" + loginId + "," + "cacheLoginType=" + cacheLoginType + "]";
    }

    /**
     * 获取mobile
     * 
     * @return mobile
     */
    public long getMobile() {
        // Returns 0 until setMobile is called, since a long field starts at zero; the value goes
        // out under tag 1.
        return mobile;
    }

    /**
     * 设置mobile
     * 
     * @param mobile mobile
     */
    public void setMobile(long mobile) {
        // Stored as a long, so numbers above Integer.MAX_VALUE (2147483647) still fit; no range or
        // sign check is made.
        this.mobile = mobile;
    }

    /**
     * 获取regType
     * 
     * @return regType
     */
    public int getRegType() {
        return regType;
    }

    /**
     * 设置regType
     * 
     * @param regType regType
     */
    public void setRegType(int regType) {
        // Accepts any int; this class defines no constants for regType, so the caller decides
        // which values are valid.
        this.regType = regType;
    }

    /**
     * 获取resType
     * 
     * @return resType
     */
    public int getResType() {
        return resType;
    }

    /**
     * 设置resType
     * 
     * @param resType resType
     */
    public void setResType(int resType) {
        // Values outside the documented 1 to 4 are stored unchanged, and a field that is never set
        // stays 0.
        this.resType = resType;
    }

    /**
     * 获取response
     * 
     * @return response
     */
    public String getResponse() {
        return response;
    }

    /**
     * 设置response
     * 
     * @param response response
     */
    public void setResponse(String response) {
        this.response = response;
    }

    /**
     * 获取certification
     * 
     * @return certification
     */
    public CertificationReqArgs getCertification() {
        return certification;
    }

    /**
     * 设置certification
     * 
     * @param certification certification
     */
    public void setCertification(CertificationReqArgs certification) {
        // Stores the reference itself, so later changes made to the same CertificationReqArgs
        // object are visible through this request.
        this.certification = certification;
    }

    /**
     * 获取status
     * 
     * @return status
     */
    public int getStatus() {
        return status;
    }

    /**
     * 设置status
     * 
     * @param status status
     */
    public void setStatus(int status) {
        // Expected values are STATUS_HIDE (0) and STATUS_ONLINE (400); because an int field starts
        // at 0, a request whose status is never set reads as hidden.
        this.status = status;
    }

    /**
     * 获取isolateOnline
     * 
     * @return isolateOnline
     */
    public int getIsolateOnline() {
        return isolateOnline;
    }

    /**
     * 设置isolateOnline
     * 
     * @param isolateOnline isolateOnline
     */
    public void setIsolateOnline(int isolateOnline) {
        // The pairing is inverted: ISOLATE_ONLINE_TRUE is 0 and ISOLATE_ONLINE_FALSE is 1, so the
        // default 0 matches ISOLATE_ONLINE_TRUE.
        this.isolateOnline = isolateOnline;
    }

    /**
     * 获取platform
     * 
     * @return platform
     */
    public String getPlatform() {
        return platform;
    }

    /**
     * 设置platform
     * 
     * @param platform platform
     */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * 获取version
     * 
     * @return version
     */
    public String getVersion() {
        return version;
    }

    /**
     * 设置version
     * 
     * @param version version
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * 获取machineCode
     * 
     * @return machineCode
     */
    public String getMachineCode() {
        return machineCode;
    }

    /**
     * 设置machineCode
     * 
     * @param machineCode machineCode
     */
    public void setMachineCode(String machineCode) {
        this.machineCode = machineCode;
    }

    /**
     * 获取caps
     * 
     * @return caps
     */
    public String getCaps() {
        return caps;
    }

    /**
     * 设置caps
     * 
     * @param caps caps
     */
    public void setCaps(String caps) {
        // Takes text although the CAP_ flags are ints, e.g. CAP_SIMPLE_IM | CAP_IM_SESSION |
        // CAP_OFFLINE_FILE = 0x1 | 0x2 | 0x10000 = 0x10003 (65539), which the caller must convert
        // to a string before passing it.
        this.caps = caps;
    }

    /**
     * 获取capsex
     * 
     * @return capsex
     */
    public String getCapsex() {
        return capsex;
    }

    /**
     * 设置capsex
     * 
     * @param capsex capsex
     */
    public void setCapsex(String capsex) {
        // The combined capsex mask must be built in a long, because CAPEX_MYDEVICE (0x80000000L)
        // and CAPEX_DFF (0x200000000L) do not fit in an int. ORing an int capsex constant into
        // that long adds no sign-extended bits, since every int capsex constant here is positive,
        // e.g. CAPEX_NC | CAPEX_MYDEVICE = 0x80000001L (2147483649).
        this.capsex = capsex;
    }

    /**
     * 获取events
     * 
     * @return events
     */
    public String getEvents() {
        return events;
    }

    /**
     * 设置events
     * 
     * @param events events
     */
    public void setEvents(String events) {
        // EVENTS_ flags occupy bits 0 to 6, e.g. EVENTS_CONTACT | EVENTS_SYSTEM_MESSAGE |
        // EVENTS_SYSTEM_NOTIFY = 0x1 | 0x4 | 0x40 = 0x45 (69), which the caller converts to text.
        this.events = events;
    }

    /**
     * 获取oem
     * 
     * @return oem
     */
    public String getOem() {
        return oem;
    }

    /**
     * 设置oem
     * 
     * @param oem oem
     */
    public void setOem(String oem) {
        this.oem = oem;
    }

    /**
     * 获取statistics
     * 
     * @return statistics
     */
    public String getStatistics() {
        return statistics;
    }

    /**
     * 设置statistics
     * 
     * @param statistics statistics
     */
    public void setStatistics(String statistics) {
        this.statistics = statistics;
    }

    /**
     * 获取credentialDomains
     * 
     * @return credentialDomains
     */
    public String getCredentialDomains() {
        return credentialDomains;
    }

    /**
     * 设置credentialDomains
     * 
     * @param credentialDomains credentialDomains
     */
    public void setCredentialDomains(String credentialDomains) {
        // formatParam yields the semicolon-separated form this field holds, e.g. formatParam("a",
        // "b") gives "a;b".
        this.credentialDomains = credentialDomains;
    }

    /**
     * 获取machineFingerprint
     *
     * @return machineFingerprint
     */
    public String getMachineFingerprint() {
        return machineFingerprint;
    }

    /**
     * 设置machineFingerprint
     *
     * @param machineFingerprint machineFingerprint
     */
    public void setMachineFingerprint(String machineFingerprint) {
        this.machineFingerprint = machineFingerprint;
    }

    /**
     * Returns null when never set, as the String field has no initializer.
     */
    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    /**
     * Defaults to 0; this class defines no constants for this field, so accepted values are not
     * checked here.
     */
    public int getCacheLoginType() {
        return cacheLoginType;
    }

    public void setCacheLoginType(int cacheLoginType) {
        this.cacheLoginType = cacheLoginType;
    }

    /**
     * 将多个参数以分号连接，仅一个参数时原样返回，无参数时返回null
     */
    public static String formatParam(String... params) {
        // The result stays null whenever params is a null array or has no elements, e.g.
        // formatParam() returns null, not an empty string.
        String eventStr = null;
        // The null check comes first because a caller can pass a null array explicitly, e.g.
        // formatParam((String[]) null).
        if (params != null && params.length > 0) {
            if (params.length == 1) {
                // A single element is returned as is, even if it is null or empty, so
                // formatParam((String) null) yields null.
                eventStr = params[0];
            } else {
                int len = params.length;
                StringBuffer sb = new StringBuffer();
                // Appends each element in order and a ';' after all but the last, e.g. ("a", "b",
                // "c") gives "a;b;c" with no trailing separator.
                for (int i = 0; i < len; i++) {
                    // StringBuffer.append(String) writes a null element as the text null and an
                    // empty element as nothing, so ("a", null) gives "a;null" and ("a", "") gives
                    // "a;".
                    sb.append(params[i]);
                    if (i != len - 1) {
                        sb.append(';');
                    }
                }
                eventStr = sb.toString();
            }
        }
        return eventStr;
    }

}
