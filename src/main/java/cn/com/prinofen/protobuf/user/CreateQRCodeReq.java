/*
 * Holds a QR code request under @ProtoMember numbers 1 to 4: an id string, an int uritype, and two
 * int sizes named length and wide. The TYPE_ constants 0 to 2 are declared alongside.
 */
package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class CreateQRCodeReq extends ProtoEntity {

	@ProtoMember(1)
	private String id;
	
	@ProtoMember(2)
	private int uritype;
	
	@ProtoMember(3)
	private int length;
	
	@ProtoMember(4)
	private int wide;

	/**
	 * Nothing checks uritype against these constants. Because 0 is also the default, a request
	 * whose uritype was never set reads as TYPE_CONTACT.
	 */
	public static final int TYPE_CONTACT = 0;
	
	public static final int TYPE_PG = 1;
	
	public static final int TYPE_PUBLICPLAT = 2;
	
	
	
	@Override
	public String toString() {
		// With id a, uritype 1, length 200 and wide 200, this prints id == a,, uritype == 1 ,,
		// length == 200,, wide == 200.
		return "id == " + id + ",, " + "uritype == " + uritype + " ,, length == " + length + ",, wide == " + wide;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getUritype() {
		return uritype;
	}

	public void setUritype(int uritype) {
		this.uritype = uritype;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getWide() {
		return wide;
	}

	public void setWide(int wide) {
		this.wide = wide;
	}

	
}
