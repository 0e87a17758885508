package cn.com.prinofen.protobuf.sms;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * One entry of the scheduleSms list of SSGetAllTimerScheduleSmsDetailsV5RspArgs.
 */
public class ScheduleSmsNewArgs extends ProtoEntity {

	@ProtoMember(1)
	private String id;

	@ProtoMember(2)
	private String version;

	@ProtoMember(3)
	private int displayType;

	@ProtoMember(4)
	private int type;

	@ProtoMember(5)
	private String message;

	@ProtoMember(6)
	private int sendStatus;

	@ProtoMember(7)
	private String sendTime;

	@ProtoMember(8)
	private int receipt;

	@ProtoMember(9)
	private List<RespReceiverArgs> receiver;

	@Override
	public String toString() {
		return "ScheduleSmsNewArgs [id=" + id + ", version=" + version + ", displayType=" + displayType
				+ ", type=" + type + ", message=" + message + ", sendStatus=" + sendStatus
				+ ", sendTime=" + sendTime + ", receipt=" + receipt + ", receiver=" + receiver + "]";
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getDisplayType() {
		return displayType;
	}

	public void setDisplayType(int displayType) {
		this.displayType = displayType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public int getReceipt() {
		return receipt;
	}

	public void setReceipt(int receipt) {
		this.receipt = receipt;
	}

	public List<RespReceiverArgs> getReceiver() {
		return receiver;
	}

	public void setReceiver(List<RespReceiverArgs> receiver) {
		this.receiver = receiver;
	}
}
