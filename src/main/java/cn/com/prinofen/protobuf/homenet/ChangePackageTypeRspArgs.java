package cn.com.prinofen.protobuf.homenet;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Response arguments of ChangePackageType.
 */
public class ChangePackageTypeRspArgs extends ProtoEntity {

	@ProtoMember(1)
	private int resultCode;

	@Override
	public String toString() {
		return "ChangePackageTypeRspArgs [resultCode=" + resultCode + "]";
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
}
