package cn.com.prinofen.protobuf.publicplatform;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the categoryInfo list of GetCategoryListRsp.
 */
public class CategoryInfo extends ProtoEntity {

	@ProtoMember(1)
	private int categoryId;

	@ProtoMember(2)
	private String categoryName;

	@Override
	public String toString() {
		return "CategoryInfo [categoryId=" + categoryId + ", categoryName=" + categoryName + "]";
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
}
