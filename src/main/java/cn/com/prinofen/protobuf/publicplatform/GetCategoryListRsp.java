package cn.com.prinofen.protobuf.publicplatform;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * Response entry of GetCategoryList.
 */
public class GetCategoryListRsp extends ProtoEntity {

	@ProtoMember(1)
	private int statusCode;

	@ProtoMember(2)
	private List<CategoryInfo> categoryInfo;

	@ProtoMember(3)
	private long categoryListVersion;

	@Override
	public String toString() {
		return "GetCategoryListRsp [statusCode=" + statusCode + ", categoryInfo=" + categoryInfo
				+ ", categoryListVersion=" + categoryListVersion + "]";
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public List<CategoryInfo> getCategoryInfo() {
		return categoryInfo;
	}

	public void setCategoryInfo(List<CategoryInfo> categoryInfo) {
		this.categoryInfo = categoryInfo;
	}

	public long getCategoryListVersion() {
		return categoryListVersion;
	}

	public void setCategoryListVersion(long categoryListVersion) {
		this.categoryListVersion = categoryListVersion;
	}
}
