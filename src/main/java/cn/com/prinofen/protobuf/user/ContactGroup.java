package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the contactGroups list of GetContactGroupRspArgs.
 */
public class ContactGroup extends ProtoEntity {

	@ProtoMember(1)
	private int id;

	@ProtoMember(2)
	private String name;

	@Override
	public String toString() {
		return "ContactGroup [id=" + id + ", name=" + name + "]";
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
