package cn.com.prinofen.protobuf.voip;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**  
 * 类说明：VoIP 新 充值余额查询接口中的余额项
 */ 
public class VoipBalance extends ProtoEntity {
	
	/**用户账号分类*/
	@ProtoMember(1)
	private String category;
	
	
	/**账号余额（根据不同的用户账户分类，包月用户返回剩余分钟数；包日用户返回剩余次数；扣费用户返回余额；各个单位都是分钟）*/
	@ProtoMember(2)
	private int	usableAmount;
	
	/**用户积分到期时间*/
	@ProtoMember(3)
	private String subExpireTime;
	
	
	/** @return category 用户账号分类 */
	public String getCategory() {
		return category;
	}
	/**
	 * @param category 用户账号分类 to set
	 */
	public void setCategory(String category) {
		this.category = category;
	}
	
	/** @return usableAmount 账号余额（根据不同的用户账户分类，包月用户返回剩余分钟数；包日用户返回剩余次数；扣费用户返回余额；各个单位都是分钟） */
	public int getUsableAmount() {
		// The unit depends on category: remaining minutes for monthly users, remaining uses for
		// daily users, and balance for charged users. Read category before showing this number.
		return usableAmount;
	}
	/**
	 * @param usableAmount 账号余额（根据不同的用户账户分类，包月用户返回剩余分钟数；包日用户返回剩余次数；扣费用户返回余额；各个单位都是分钟） to set
	 */
	public void setUsableAmount(int usableAmount) {
		this.usableAmount = usableAmount;
	}
	
	/** @return subExpireTime 用户积分到期时间 */
	public String getSubExpireTime() {
		// This is kept as a plain String; no date format is parsed or checked here.
		return subExpireTime;
	}
	/**
	 * @param subExpireTime 用户积分到期时间 to set
	 */
	public void setSubExpireTime(String subExpireTime) {
		this.subExpireTime = subExpireTime;
	}
	@Override
	public String toString() {
		return "VoipBalance [category=" + category + ", usableAmount=" + usableAmount + ", subExpireTime=" + subExpireTime + "]";
	}
	
}
