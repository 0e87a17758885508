package cn.com.prinofen.protobuf.voip;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 类说明：VoIP 5.0 检测VoIP用户接口(新)的响应参数
 */
public class CheckUserVoipStatusV5RspArgs extends ProtoEntity {

	/** 403:违反实名制注册要求 **/
	public static final int CHECK_STATUS_CODE_403 = 403;
	
	/**404:实名制未登记，跳转到实名制登记页面*/
	public static final int CHECK_STATUS_CODE_404 = 404;
	
	/**486 没有开通VoIP业务或账户冻结 200 没有开通VoIP业务可以开通 否则正常 */
	public static final int CHECK_STATUS_CODE_486 = 486;
	
	/**返回状态码,用户是否为VoIP用户（无、开、冻结、未完成金卡V）*/
	@ProtoMember(1)
	private int statusCode;
	
	/**VoIP账号（若用户已经是VoIP用户则返回, 当且仅当statusCode取值为200的情况下返回，prinofenVoIPHead放于此结构内）*/
	@ProtoMember(2)
	private ImsAccount account;
	
	/**文字提示，xml*/
	@ProtoMember(3)
	private WebPage webPage;
	
	/**状态提示*/
	@ProtoMember(4)
	private String statusTips;
	
	/** @return statusCode 返回状态码,用户是否为VoIP用户（无、开、冻结、未完成金卡V） */
	public int getStatusCode() {
		// Compare with the CHECK_STATUS_CODE_* constants; 200 has no constant in this class.
		return statusCode;
	}
	/**
	 * @param statusCode 返回状态码,用户是否为VoIP用户（无、开、冻结、未完成金卡V） to set
	 */
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	
	/** @return statusTips 状态提示 */
	public String getStatusTips() {
		return statusTips;
	}
	/**
	 * @param statusTips 状态提示 to set
	 */
	public void setStatusTips(String statusTips) {
		this.statusTips = statusTips;
	}
	
	/** @return webPage 文字提示，xml */
	public WebPage getWebPage() {
		return webPage;
	}
	/**
	 * @param webPage 文字提示，xml to set
	 */
	public void setWebPage(WebPage webPage) {
		this.webPage = webPage;
	}
	/**
	 * 返回 VoIP账号（若用户已经是VoIP用户则返回, 当且仅当statusCode取值为200的情况下返回，prinofenVoIPHead放于此结构内）
	 * @return account
	 */
	public ImsAccount getAccount() {
		// This can be null. Per the field comment it is filled only for statusCode 200, so check
		// it before use on 403, 404 or 486.
		return account;
	}
	/**
	 * 设置为 VoIP账号（若用户已经是VoIP用户则返回, 当且仅当statusCode取值为200的情况下返回，prinofenVoIPHead放于此结构内）
	 * @param account
	 */
	public void setAccount(ImsAccount account) {
		this.account = account;
	}
	

	@Override
	public String toString() {
	    StringBuilder sb = new StringBuilder();
	    sb.append("CheckUserVoipStatusV5RspArgs [statusCode=").append(statusCode);
	    
	    // Only pwd (masked) and usableAmount of the account appear here; the other ImsAccount fields are
	    // left out.
	    sb.append(this.account == null ? "account=null" : (", account.pwd=" +(account.getPwd() == null ? "null" : "***") + ", account.usableAmount=" +account.getUsableAmount()));
	    // A null statusTips is left out entirely rather than printed as null.
	    sb.append(statusTips == null ? "" : (", statusTips=" +statusTips));
	    // webPage is shown only by title and url.
	    sb.append(webPage == null ? "webPage==null" : (", webPage.title=" + webPage.getTitle() + ", webPage.url=" +webPage.getUrl()));
	    
	    sb.append("  ]");
		return sb.toString();
	}

	
}
