/*
 * Bundles the reply to an add-buddy request: an overall status code, a list of AddBuddyV5BuddyRsp
 * results and a CertificationRspArgs verification part. The @ProtoMember numbers used are 1, 2 and
 * 4; number 3 is not assigned in this class.
 */
package cn.com.prinofen.protobuf.user;

import cn.com.prinofen.protobuf.account.CertificationRspArgs;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class AddBuddyV5RspArgs extends ProtoEntity{

	@ProtoMember(1)
	private int statusCode;
	
	@ProtoMember(2)
	private List<AddBuddyV5BuddyRsp> buddies;
	
	@ProtoMember(4)
	private CertificationRspArgs verification;
	
	
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// The list is appended through its own toString. A freshly built object prints
		// AddBuddyV5RspArgs [statusCode=0, buddies=null].
		builder.append("AddBuddyV5RspArgs [statusCode=").append(statusCode).append(", buddies=").append(buddies)
				.append("]");
		return builder.toString();
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setBuddies(List<AddBuddyV5BuddyRsp> buddies) {
		this.buddies = buddies;
	}
	
	public List<AddBuddyV5BuddyRsp> getBuddies(){
		return this.buddies;
	}
	
	public CertificationRspArgs getVerification() {
		return verification;
	}

	public void setVerification(CertificationRspArgs verification) {
		this.verification = verification;
	}
	
}
