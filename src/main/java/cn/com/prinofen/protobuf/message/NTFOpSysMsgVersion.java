package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Body of command 30231, which the server pushes and the client does not answer.
 */
public class NTFOpSysMsgVersion extends ProtoEntity {

	@ProtoMember(1)
	private int version;

	@Override
	public String toString() {
		return "NTFOpSysMsgVersion [version=" + version + "]";
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
