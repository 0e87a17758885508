package cn.com.prinofen.protobuf.Email;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 30401; the server answers with ACK_BindOrgEmail.
 */
public class SVC_BindOrgEmail extends ProtoEntity {

	@ProtoMember(1)
	private String emailAccount;

	@ProtoMember(2)
	private long mobile;

	@ProtoMember(3)
	private String emailPwd;

	@Override
	public String toString() {
		return "SVC_BindOrgEmail [emailAccount=" + emailAccount + ", mobile=" + mobile + "]";
	}

	public String getEmailAccount() {
		return emailAccount;
	}

	public void setEmailAccount(String emailAccount) {
		this.emailAccount = emailAccount;
	}

	public long getMobile() {
		return mobile;
	}

	public void setMobile(long mobile) {
		this.mobile = mobile;
	}

	public String getEmailPwd() {
		return emailPwd;
	}

	public void setEmailPwd(String emailPwd) {
		this.emailPwd = emailPwd;
	}
}
