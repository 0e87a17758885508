/*
 * Replies to a profile-info request with a status code and a Personal object, as @ProtoMember 1
 * and 2. The Personal object is stored and returned by reference, so a change made through the
 * caller's copy also shows here.
 */
package cn.com.prinofen.protobuf.user;

import cn.com.prinofen.protobuf.receiver.Personal;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class AddProfileInfoRspArgs extends ProtoEntity {	
	@ProtoMember(1)
	private int statusCode;
	@ProtoMember(2)
	private Personal personal;
	
	
	
	@Override
	public String toString() {
		return "AddProfileInfoRspArgs [statusCode=" + statusCode + ", personal=" + personal + "]";
	}



	public int getStatusCode() {
		return statusCode;
	}



	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}



	public Personal getPersonal() {
		return personal;
	}



	public void setPersonal(Personal personal) {
		this.personal = personal;
	}
	
}
