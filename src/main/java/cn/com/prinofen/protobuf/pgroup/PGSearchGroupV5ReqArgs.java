package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 40123; the server answers with PGSearchGroupV5RspArgs.
 */
public class PGSearchGroupV5ReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private String category;

	@ProtoMember(2)
	private int pageNo;

	@ProtoMember(3)
	private int pageSize;

	@ProtoMember(4)
	private String resultAttributes;

	@ProtoMember(5)
	private String label;

	@ProtoMember(6)
	private String sid;

	@ProtoMember(7)
	private String keywords;

	@Override
	public String toString() {
		return "PGSearchGroupV5ReqArgs [category=" + category + ", pageNo=" + pageNo
				+ ", pageSize=" + pageSize + ", resultAttributes=" + resultAttributes + ", label=" + label
				+ ", sid=" + sid + ", keywords=" + keywords + "]";
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getResultAttributes() {
		return resultAttributes;
	}

	public void setResultAttributes(String resultAttributes) {
		this.resultAttributes = resultAttributes;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
}
