package cn.com.prinofen.protobuf.voip;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 20143; the server answers with VoipCheckBalanceV5RspArgs.
 */
public class VoipCheckBalanceV5ReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private String categroy;

	@Override
	public String toString() {
		return "VoipCheckBalanceV5ReqArgs [categroy=" + categroy + "]";
	}

	public String getCategroy() {
		return categroy;
	}

	public void setCategroy(String categroy) {
		this.categroy = categroy;
	}
}
