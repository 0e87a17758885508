package cn.com.prinofen.protobuf.user.pulllistandinfo;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * Response of command 20124, answering UploadAddressBookReqArgs.
 */
public class UploadAddressBookRspArgs extends ProtoEntity {

	@ProtoMember(1)
	private int statusCode;

	@ProtoMember(2)
	private List<AddressBookRsp> addressBookRspList;

	@Override
	public String toString() {
		return "UploadAddressBookRspArgs [statusCode=" + statusCode
				+ ", addressBookRspList=" + addressBookRspList + "]";
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public List<AddressBookRsp> getAddressBookRspList() {
		return addressBookRspList;
	}

	public void setAddressBookRspList(List<AddressBookRsp> addressBookRspList) {
		this.addressBookRspList = addressBookRspList;
	}
}
