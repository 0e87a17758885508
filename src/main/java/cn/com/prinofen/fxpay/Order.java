package cn.com.prinofen.fxpay;

import java.io.Serializable;

/**
 * One payment order of the Fxpay payment flow: who is paid (merchant, app, service), for what
 * content, how many and how much, and where the result is posted. It travels serialized, as the
 * "order" extra of the payment result broadcast that PayReceiver gets; every value is text.
 */
public class Order implements Serializable {

	private static final long serialVersionUID = 1L;

	private String merchantId;
	private String token;
	private String notifyUrl;
	private String apOrderId;
	private String account;
	private String accountType;
	private String apId;
	private String appId;
	private String appName;
	private String serviceCode;
	private String apContentId;
	private String apContentName;
	private String count;
	private String amount;
	private String orderTime;

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getToken() {
		return token;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public String getApOrderId() {
		return apOrderId;
	}

	public String getAccount() {
		return account;
	}

	public String getAccountType() {
		return accountType;
	}

	public String getApId() {
		return apId;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppName() {
		return appName;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public String getApContentId() {
		return apContentId;
	}

	public String getApContentName() {
		return apContentName;
	}

	public String getCount() {
		return count;
	}

	public String getAmount() {
		return amount;
	}

	public String getOrderTime() {
		return orderTime;
	}
}
