package cn.com.prinofen.protobuf.voip;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**  
 * 类说明：VoIP 5.0 检测VoIP用户接口(新)的请求参数
 */ 
public class CheckUserVoipStatusV5ReqArgs extends ProtoEntity {

	/**被检测的用户号码（飞信号码）*/
	@ProtoMember(1)
	private long recipientNo;
	
	/**是否是固话号码接入IMS（真实对端号码）*/
	@ProtoMember(2)
	private int isFixedLine;
	
	/**本次实名制登记标识,当需要做实名制请求时参数必填（本地生成）*/
	@ProtoMember(3)
	private String recordIdentify;
	
	/**加密等级*/
	@ProtoMember(4)
	private int encryption;
	
	/** @return recipientNo 被检测的用户号码（飞信号码） */
	public long getRecipientNo() {
		// The number is a long here, but VoipHangUpV5ReqArgs carries it as a String, so convert
		// when the same number is reused for hang-up.
		return recipientNo;
	}
	/**
	 * @param recipientNo 被检测的用户号码（飞信号码） to set
	 */
	public void setRecipientNo(long recipientNo) {
		this.recipientNo = recipientNo;
	}
	
	/** @return recordIdentify 本次实名制登记标识 */
	public String getRecordIdentify() {
		return recordIdentify;
	}
	/**
	 * @param recordIdentify 本次实名制登记标识 to set
	 */
	public void setRecordIdentify(String recordIdentify) {
		this.recordIdentify = recordIdentify;
	}

	/**
	 * 设置是否是固话号码接入IMS（真实对端号码）
	 * @param isFixedLine
	 */
	public void setIsFixedLine(int isFixedLine) {
	
		// The flag is an int on the wire (field 2), not a boolean, and no range is checked here.
		this.isFixedLine = isFixedLine;
	}
	
	/**
	 * 获取是否是固话号码接入IMS（真实对端号码）
	 * @return
	 */
	public int getIsFixedLine() {
	
		return this.isFixedLine;
	}
	/**
	 * 获取 加密等级
	 * @return int
	 */
	public int getEncryption() {
		return encryption;
	}
	/**
	 *  设置 加密等级
	 * @param encryption
	 */
	public void setEncryption(int encryption) {
		this.encryption = encryption;
	}
	/**
	 * Only recipientNo, isFixedLine and recordIdentify are printed; encryption does not appear in
	 * this output.
	 */
	@Override
	public String toString() {
		return "CheckUserVoipStatusV5ReqArgs [recipientNo=" + recipientNo
				+ ", isFixedLine=" + isFixedLine + ", recordIdentify="
				+ recordIdentify + "]";
	}
	

}
