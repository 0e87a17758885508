package cn.com.prinofen.protobuf.sms;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.ArrayList;
import java.util.List;

/**
 * Request of command 30116; the server answers with SSDeleteScheduleSmsV5RspArgs.
 */
public class SSDeleteScheduleSmsV5ReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private ArrayList<String> id;

	@Override
	public String toString() {
		return "SSDeleteScheduleSmsV5ReqArgs [id=" + id + "]";
	}

	public ArrayList<String> getId() {
		return id;
	}

	public void setId(ArrayList<String> id) {
		this.id = id;
	}
}
