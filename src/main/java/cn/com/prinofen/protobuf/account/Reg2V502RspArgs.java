package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class Reg2V502RspArgs extends ProtoEntity {
    /**
     * The SC_* codes are plain ints compared by value. Every number below is distinct, and a new
     * code must not reuse one, or the two cases could not be told apart.
     */
    public static final int SC_USER_UNBIND = 493;

    public static final int SC_IS_SYSTEM_BLACKLIST = 405;

    /** 版本过低，登录失败 **/
    public static final int SC_CLIENT_VERSION_TOO_LOW = 409;

    /** 在不在服务区内 **/
    public static final int SC_NOT_IN_SERVICE_AREA = 410;

    /** 服务繁忙 **/
    public static final int SC_SERVICE_BUSY = 515;

    /** 服务维护中 **/
    public static final int SC_SERVICE_MAINTAINING = 530;

    /** 用户已锁定 **/
    public static final int SC_USER_LOCKED = 494;

    /** 验证码超时 **/
    public static final int SC_PASSWORD_TIMEOUT = 402;

    /** 验证码错误 **/
    public static final int SC_PASSWORD_ERROR = 401;

    /** 安全验证错误 **/
    public static final int SC_SECURITY_CODE_ERROR = 420;

    /** 安全验证错误已超过次数 **/
    public static final int SC_PASSWORD_ERROR_TOP_TIMES = 421;

    /** 用户不存在 **/
    public static final int SC_USER_NOT_EXIST = 404;

    /** nonec重复 **/
    public static final int SC_NOCE_REPEATED = 403;

    /** 保存密码的有效期超过最大范围 **/
    public static final int SC_SAVE_PASSWORD_EXPIRATION = 407;

    /** different machine **/
    public static final int SC_DIFF_MACHINE = 422;

    /** 登录不平滑 **/
    public static final int SC_LOGIN_FREQUENT = 424;

    /** token服务未知问题（与终端和token服务配置不一致有关） **/
    public static final int SC_TOKEN_SERVER_NOT_EXIST_OR_INCONSISTENT = 425;

    /** token校验失败（与终端和token服务配置不一致有关） **/
    public static final int SC_TOKEN_CHECK_FAIL = 466;

    /** 您的飞信密码已发生变更 **/
    public static final int SC_USER_IDENTITY_CHANGED = 430;

    /** 用户未绑定邮箱不支持退订 **/
    public static final int SC_UNSUBSCRIBE_USER_NOT_BINDING_EMAIL = 435;

    /** 该账号不允许同时登录多台设备，请稍后再试 **/
    public static final int SC_DONT_ALLOW_MULTIPLE_SIGN_ON = 436;

    /**
     * The account has logged to more than one device. kick off the others and
     * login this device! when compare to SC_IS_LOGGED_IN_MULTIPLE_CLIENTS, this
     * message can give more info to the end-user since one can't login at this
     * time, he will kick off some others and login for sure
     **/
    public static final int SC_IS_LOGGED_IN_MULTIPLE_CLIENTS = 437;

    /** 该用户已经在其他终端登录，请稍后再试 **/
    public static final int SC_IS_LOGGED_IN_NOT_SUPPORT_MULTIPLE_CLIENTS = 438;

    /** 未找到登录用户记录 **/
    public static final int SC_USER_NOT_REGISTER = 553;

    /** 服务器内部错误 **/
    public static final int SC_SERVICE_ERROR = 500;

    /** 请求频率过高，请稍后再试 **/
    public static final int SC_SMS_LOGIN_MUCH = 574;

    /** 短信密码验证短信错误 **/
    public static final int SC_SMS_LOGIN_PASSWORD_ERROR = 575;

    /** 短信密码验证短信超时 **/
    public static final int SC_SMS_LOGIN_TIMEOUT = 571;

    /** 短信密码验证码错误 **/
    public static final int SC_SMS_LOGIN_VERIFYCODE_ERROR = 573;

    /** statusCode **/
    @ProtoMember(1)
    private int statusCode;

    /** serverTime **/
    @ProtoMember(2)
    private String serverTime;

    /** certification **/
    @ProtoMember(3)
    private CertificationRspArgs certification;

    /** timeOut **/
    @ProtoMember(4)
    private int timeOut;

    /** pcActive **/
    @ProtoMember(5)
    private int pcActive;

    /** epid **/
    @ProtoMember(6)
    private String epid;

    /** credential kernel **/
    @ProtoMember(7)
    private String credentialKernel;

    /** credentials **/
    @ProtoMember(8)
    private List<Reg2RspCredential> credentials;

    /** client */
    @ProtoMember(9)
    private Reg2V5RspClient client;

    /**
     * 配额
     */
    @ProtoMember(10)
    private Reg2V5RspQuota quota;

    /**
     * 是否需要更改message key, 0 不需要, 1 需要
     */
    @ProtoMember(11)
    private int needChangeKey;

    /** 是否是umc用户 **/
    @ProtoMember(12)
    private int isUMCUser;

    /** 不同机器登陆状态 **/
    @ProtoMember(13)
    private int diffMachineLoginStatus;

    /** 强制绑定手机号码的描述接口 */
    @ProtoMember(14)
    private String forceBindMobileNoDesc;

    /** 用户部分配置项 */
    @ProtoMember(15)
    private List<UserConfigEx> configExList;

    @Override
    public String toString() {
        // Strings are wrapped in single quotes, so a null shows as 'null'. credentials and
        // configExList print through List.toString, which calls each element's toString.
        return "Reg2V502RspArgs{" + "statusCode=" + statusCode + ", serverTime='" + serverTime + '\''
                + ", certification=" + certification + ", timeOut=" + timeOut + ", pcActive=" + pcActive + ", epid='"
                + epid + '\'' + ", credentialKernel='" + credentialKernel + '\'' + ", credentials=" + credentials
                + ", client=" + client + ", quota=" + quota + ", needChangeKey=" + needChangeKey + ", isUMCUser="
                + isUMCUser + ", diffMachineLoginStatus=" + diffMachineLoginStatus + ", forceBindMobileNoDesc='"
                + forceBindMobileNoDesc + '\'' + ", configExList=" + configExList + '}';
    }

    /**
     * 获取certification<br>
     * 
     * @return certification
     */
    public CertificationRspArgs getCertification() {
        return certification;
    }

    /**
     * 设置certification<br>
     * 
     * @param certification certification
     */
    public void setCertification(CertificationRspArgs certification) {
        this.certification = certification;
    }

    /**
     * 获取credentials
     * 
     * @return credentials
     */
    public List<Reg2RspCredential> getCredentials() {
        return credentials;
    }

    /**
     * 设置credentials
     * 
     * @param credentials credentials
     */
    public void setCredentials(List<Reg2RspCredential> credentials) {
        // The list is kept by reference, not copied, so changes the caller makes afterwards show
        // up in this object and in anything serialized later.
        this.credentials = credentials;
    }

    /**
     * 获取statusCode
     * 
     * @return statusCode
     */
    public int getStatusCode() {
        // An unset field reads 0, and no SC_* constant uses 0.
        return statusCode;
    }

    /**
     * 设置statusCode
     * 
     * @param statusCode statusCode
     */
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * 获取timeOut
     * 
     * @return timeOut
     */
    public int getTimeOut() {
        return timeOut;
    }

    /**
     * 设置timeOut
     * 
     * @param timeOut timeOut
     */
    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    /**
     * 设置client
     * 
     * @param client client
     */
    public void setClient(Reg2V5RspClient client) {
        this.client = client;
    }

    /**
     * 获取credentialKernel
     * 
     * @return credentialKernel
     */
    public String getCredentialKernel() {
        return credentialKernel;
    }

    /**
     * 设置credentialKernel
     * 
     * @param credentialKernel credentialKernel
     */
    public void setCredentialKernel(String credentialKernel) {
        this.credentialKernel = credentialKernel;
    }

    /**
     * 获取epid
     * 
     * @return epid
     */
    public String getEpid() {
        return epid;
    }

    /**
     * 设置epid
     * 
     * @param epid epid
     */
    public void setEpid(String epid) {
        this.epid = epid;
    }

    /**
     * 获取serverTime
     * 
     * @return serverTime
     */
    public String getServerTime() {
        return serverTime;
    }

    /**
     * 设置serverTime
     * 
     * @param serverTime serverTime
     */
    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    /**
     * 获取pcActive
     * 
     * @return pcActive
     */
    public int getPcActive() {
        return pcActive;
    }

    /**
     * 设置pcActive
     * 
     * @param pcActive pcActive
     */
    public void setPcActive(int pcActive) {
        this.pcActive = pcActive;
    }

    /**
     * 获取quota
     * 
     * @return quota
     */
    public Reg2V5RspQuota getQuota() {
        return quota;
    }

    /**
     * 设置quota
     * 
     * @param quota quota
     */
    public void setQuota(Reg2V5RspQuota quota) {
        this.quota = quota;
    }

    /**
     * The getter keeps "Is" in its name, so bean introspection sees the property as "isUMCUser".
     */
    public int getIsUMCUser() {
        return isUMCUser;
    }

    public void setIsUMCUser(int isUMCUser) {
        this.isUMCUser = isUMCUser;
    }

    public int getDiffMachineLoginStatus() {
        return diffMachineLoginStatus;
    }

    public void setDiffMachineLoginStatus(int diffMachineLoginStatus) {
        this.diffMachineLoginStatus = diffMachineLoginStatus;
    }

    public String getForceBindMobileNoDesc() {
        return forceBindMobileNoDesc;
    }

    public void setForceBindMobileNoDesc(String forceBindMobileNoDesc) {
        this.forceBindMobileNoDesc = forceBindMobileNoDesc;
    }

    public List<UserConfigEx> getConfigExList() {
        return configExList;
    }

    public void setConfigExList(List<UserConfigEx> configExList) {
        // Kept by reference like credentials. A null list and an empty list are different states
        // here.
        this.configExList = configExList;
    }

}
