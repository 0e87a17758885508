package cn.com.prinofen.protobuf.publicplatform;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request entry of QueryOpUser.
 */
public class QueryOpUserReq extends ProtoEntity {

	@ProtoMember(1)
	private String keyword;

	@ProtoMember(2)
	private int searchType;

	@Override
	public String toString() {
		return "QueryOpUserReq [keyword=" + keyword + ", searchType=" + searchType + "]";
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getSearchType() {
		return searchType;
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}
}
