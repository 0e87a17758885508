/*
 * Bundles an add-buddy request: a list of AddBuddyV5BuddyReq entries, one per contact, and a
 * CertificationReqArgs verification part, under @ProtoMember numbers 1 and 2.
 */
package cn.com.prinofen.protobuf.user;

import cn.com.prinofen.protobuf.account.CertificationReqArgs;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class AddBuddyV5ReqArgs extends ProtoEntity{

	@ProtoMember(1)
	private List<AddBuddyV5BuddyReq> buddies;
	
	@ProtoMember(2)
	private CertificationReqArgs verification;
		
	
	
	@Override
	public String toString() {
		// The list is printed through List.toString, so each AddBuddyV5BuddyReq appears in its own
		// format. A list that was never set prints as null.
		return "AddBuddyV5ReqArgs [buddies=" + buddies + ", verification=" + verification + "]";
	}

	public CertificationReqArgs getVerification() {
		return verification;
	}

	public void setVerification(CertificationReqArgs verification) {
		this.verification = verification;
	}

	public List<AddBuddyV5BuddyReq> getBuddies() {
		return buddies;
	}

	public void setBuddies(List<AddBuddyV5BuddyReq> buddies) {
		this.buddies = buddies;
	}
	
}
