package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the credentials list of Reg2V502RspArgs: the credential that the account holds for
 * another service's domain (the domains that XmlUtil and Account2 read credentials for).
 */
public class Reg2RspCredential extends ProtoEntity {

	@ProtoMember(1)
	private String domain;

	@ProtoMember(2)
	private String credential;

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getCredential() {
		return credential;
	}

	public void setCredential(String credential) {
		this.credential = credential;
	}
}
