package cn.com.prinofen.protobuf.voip;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**  
 * 类说明：VoiP5.0 挂机接口  
 */ 
public class VoipHangUpV5ReqArgs extends ProtoEntity {

	/**被检测的用户号码（飞信号码）*/
	@ProtoMember(1)
	private String recipientNo;
	
	/**是否是固话号码接入IMS（真实对端号码）*/
	@ProtoMember(2)
	private int isFixedLine;
	
	/**本次通话时长（单位：秒）*/
	@ProtoMember(3)
	private int durationTime;
	
	/**本次实名制登记标识,当需要做实名制请求时参数必填（本地生成）*/
	@ProtoMember(4)
	private String recordIdentify;
	
	/**
	 * 获取 被检测的用户号码（飞信号码）
	 * @return String
	 */
	public String getRecipientNo() {
		// The number is a String here but a long in CheckUserVoipStatusV5ReqArgs, so convert when
		// reusing the number from the status check.
		return recipientNo;
	}
	/**
	 *  设置 被检测的用户号码（飞信号码）
	 * @param recipientNo 被检测的用户号码（飞信号码）
	 */
	public void setRecipientNo(String recipientNo) {
		this.recipientNo = recipientNo;
	}
	/**
	 * 获取 本次实名制登记标识
	 * @return String
	 */
	public String getRecordIdentify() {
		return recordIdentify;
	}
	/**
	 *  设置 本次实名制登记标识
	 *  @param recordIdentify 本次实名制登记标识
	 */
	public void setRecordIdentify(String recordIdentify) {
		this.recordIdentify = recordIdentify;
	}
	/**
	 * 获取 是否是固话号码接入IMS（真实对端号码）
	 * @return int
	 */
	public int getIsFixedLine() {
		return isFixedLine;
	}
	/**
	 *  设置 是否是固话号码接入IMS（真实对端号码）
	 * @param isFixedLine 是否是固话号码接入IMS（真实对端号码）
	 */
	public void setIsFixedLine(int isFixedLine) {
		this.isFixedLine = isFixedLine;
	}
	/**
	 * 获取 本次通话时长（单位：秒）
	 * @return int
	 */
	public int getDurationTime() {
		return durationTime;
	}
	/**
	 *  设置 本次通话时长（单位：秒）
	 * @param durationTime 本次通话时长（单位：秒）
	 */
	public void setDurationTime(int durationTime) {
		// The time is in seconds, so a two-minute call is 120. VoipBalance counts minutes, so
		// divide by 60 before comparing.
		this.durationTime = durationTime;
	}
	@Override
	public String toString() {
		return "VoipHangUpV5ReqArgs [recipientNo=" + recipientNo + ", isFixedLine=" + isFixedLine + ", durationTime=" + durationTime
				+ ", recordIdentify=" + recordIdentify + "]";
	}
	
}
