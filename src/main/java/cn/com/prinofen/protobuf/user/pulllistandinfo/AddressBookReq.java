package cn.com.prinofen.protobuf.user.pulllistandinfo;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the addressBookReqList list of UploadAddressBookReqArgs.
 */
public class AddressBookReq extends ProtoEntity {

	@ProtoMember(1)
	private String name;

	@ProtoMember(2)
	private Long mobile;

	@Override
	public String toString() {
		return "AddressBookReq [name=" + name + ", mobile=" + mobile + "]";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getMobile() {
		return mobile;
	}

	public void setMobile(Long mobile) {
		this.mobile = mobile;
	}
}
