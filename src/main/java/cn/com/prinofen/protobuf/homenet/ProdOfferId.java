package cn.com.prinofen.protobuf.homenet;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the prodOfferIdList list of GetPackageListRspArgs.
 */
public class ProdOfferId extends ProtoEntity {

	@ProtoMember(1)
	private String name;

	@ProtoMember(2)
	private String price;

	@ProtoMember(3)
	private String details;

	@ProtoMember(4)
	private int prodOfferId;

	@Override
	public String toString() {
		return "ProdOfferId [name=" + name + ", price=" + price + ", details=" + details
				+ ", prodOfferId=" + prodOfferId + "]";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public int getProdOfferId() {
		return prodOfferId;
	}

	public void setProdOfferId(int prodOfferId) {
		this.prodOfferId = prodOfferId;
	}
}
