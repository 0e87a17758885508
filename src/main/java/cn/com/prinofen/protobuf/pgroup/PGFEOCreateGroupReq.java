package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 40212; the server answers with PGFEOCreateGroupRsp.
 */
public class PGFEOCreateGroupReq extends ProtoEntity {

	@ProtoMember(1)
	private String name;

	@ProtoMember(2)
	private String location;

	@Override
	public String toString() {
		return "PGFEOCreateGroupReq [name=" + name + ", location=" + location + "]";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
