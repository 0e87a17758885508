package cn.com.prinofen.protobuf.publicplatform;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * Response entry of QueryOpUse.
 */
public class QueryOpUseRsp extends ProtoEntity {

	@ProtoMember(1)
	private List<QueryInfo> result;

	@ProtoMember(2)
	private int statusCode;

	@Override
	public String toString() {
		return "QueryOpUseRsp [result=" + result + ", statusCode=" + statusCode + "]";
	}

	public List<QueryInfo> getResult() {
		return result;
	}

	public void setResult(List<QueryInfo> result) {
		this.result = result;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
}
