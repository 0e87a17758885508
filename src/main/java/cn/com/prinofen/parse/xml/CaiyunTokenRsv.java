package cn.com.prinofen.parse.xml;

/**
 * The Caiyun (cloud storage) token answer: the token and its expiry (seconds since 1970), the account, the rif address, and the login details that come with it.
 */
public class CaiyunTokenRsv {

    private String token;
    private String loginid;
    private String heartime;
    private String userid;
    private String account;
    private int expiretime;
    private String authToken;
    private String areaCode;
    private String lastloginip;
    private int atExpiretime;
    private String rifurl;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getHeartime() {
        return heartime;
    }

    public void setHeartime(String heartime) {
        this.heartime = heartime;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getExpiretime() {
        return expiretime;
    }

    public void setExpiretime(int expiretime) {
        this.expiretime = expiretime;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getLastloginip() {
        return lastloginip;
    }

    public void setLastloginip(String lastloginip) {
        this.lastloginip = lastloginip;
    }

    public int getAtExpiretime() {
        return atExpiretime;
    }

    public void setAtExpiretime(int atExpiretime) {
        this.atExpiretime = atExpiretime;
    }

    public String getRifurl() {
        return rifurl;
    }

    public void setRifurl(String rifurl) {
        this.rifurl = rifurl;
    }
}
