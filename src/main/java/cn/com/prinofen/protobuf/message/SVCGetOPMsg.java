package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of the GetOPMsg service; tags number the fields in order.
 */
public class SVCGetOPMsg extends ProtoEntity {

	/** Operation type of the public platform proxy request that carries this request. */
	public static final String getOpMsgNum = "5";

	@ProtoMember(1)
	private String version;

	@ProtoMember(2)
	private int count;

	@ProtoMember(3)
	private String region;

	@Override
	public String toString() {
		return "SVCGetOPMsg [version=" + version + ", count=" + count + ", region=" + region + "]";
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}
}
