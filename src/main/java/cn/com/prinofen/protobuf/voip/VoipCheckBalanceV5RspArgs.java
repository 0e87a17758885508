/*
 * Response of the balance query: a status code under tag 1 and a list of per-category VoipBalance
 * items under tag 2, held without any checks.
 */
package cn.com.prinofen.protobuf.voip;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**  
 * 类说明 VoIP 5.0新 充值余额查询接口的响应参数
 */
public class VoipCheckBalanceV5RspArgs extends ProtoEntity {

	/** 返回状态码,用户是否为VoIP用户（无、开、冻结、未完成金卡V） */
	@ProtoMember(1)
	private int statusCode;

	/** 用于显示用户账号分类和账号余额 */
	@ProtoMember(2)
	private List<VoipBalance> balanceList;

	/** @return statusCode 返回状态码,用户是否为VoIP用户（无、开、冻结、未完成金卡V） */
	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * @param statusCode
	 *            返回状态码,用户是否为VoIP用户（无、开、冻结、未完成金卡V） to set
	 */
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * Returns the stored list itself, so it is null until set, and changes made through it show in
	 * this object.
	 */
	public List<VoipBalance> getBalanceList() {
		return balanceList;
	}

	public void setBalanceList(List<VoipBalance> balanceList) {
		this.balanceList = balanceList;
	}

	/**
	 * The list prints through List.toString, which uses VoipBalance.toString per item, or as
	 * "null" when unset.
	 */
	@Override
	public String toString() {
		return "VoipCheckBalanceV5RspArgs [statusCode=" + statusCode + ", balanceList=" + balanceList + "]";
	}

}
