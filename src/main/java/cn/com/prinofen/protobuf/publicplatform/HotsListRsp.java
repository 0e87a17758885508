package cn.com.prinofen.protobuf.publicplatform;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * Response entry of HotsList.
 */
public class HotsListRsp extends ProtoEntity {

	@ProtoMember(1)
	private List<HotInfo> result;

	@Override
	public String toString() {
		return "HotsListRsp [result=" + result + "]";
	}

	public List<HotInfo> getResult() {
		return result;
	}

	public void setResult(List<HotInfo> result) {
		this.result = result;
	}
}
