/*
 * Converts a HandleApproveInviteJoinItem to and from binary, JSON and XML, and is used by
 * HandleApproveInviteJoinArgsBuilder for each nested list entry. The two string fields are
 * optional and left out when null. The boolean approveResult is written in every format, even when
 * false. Unrecognised binary tags go to the item's unknown-field set and come back out in binary
 * and JSON output.
 */
package com.obvalin.sdk.group;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.UnknownField;
import com.obvalin.superpojo.UnknownFieldSet;
import com.obvalin.superpojo.io.CodedInputStream;
import com.obvalin.superpojo.io.CodedOutputStream;
import com.obvalin.superpojo.io.XmlInputStream;
import com.obvalin.superpojo.io.XmlOutputStream;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Iterator;

import javax.xml.stream.XMLStreamException;

public class HandleApproveInviteJoinItemBuilder extends
		Builder<HandleApproveInviteJoinItem> {

	/**
	 * Cached binary size, -1 until the first getSerializedSize call.
	 */
	private int memoizedSerializedSize = -1;

	public HandleApproveInviteJoinItemBuilder(HandleApproveInviteJoinItem data) {
		super(data);
	}

	public void parsePbFrom(CodedInputStream input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return;
			// Tags 10 and 18 are length-delimited strings for fields 1 and 2; tag 24 is field 3 as
			// a varint ((3 << 3) | 0), read as a boolean.
			case 10:
				this.data.putSerializationFieldTag(1);
				this.data.setInvitedUserId(input.readString());
				break;
			case 18:
				this.data.putSerializationFieldTag(2);
				this.data.setInvitedUserNickname(input.readString());
				break;
			case 24:
				this.data.putSerializationFieldTag(3);
				this.data.setApproveResult(input.readBool());
				break;
			// A field 3 sent with another wire type, such as tag 26, falls through to here and is
			// stored as unknown.
			default:
				this.data.getUnknownFields().parseUnknownField(tag, input);
			}
		}
	}

	public void writePbTo(CodedOutputStream output) throws IOException {
		if (!isInitialized()) {
			throw new RuntimeException(
					"required field is null,so stop write.");
		}
		// Fills the size cache before writing; the throw above is not reached because
		// isInitialized returns true.
		getSerializedSize();

		if (this.data.getInvitedUserId() != null) {
			output.writeString(1, this.data.getInvitedUserId());
		}

		if (this.data.getInvitedUserNickname() != null) {
			output.writeString(2, this.data.getInvitedUserNickname());
		}

		// Written unconditionally, so a false result still takes two bytes on the wire: one for
		// tag 24 and one for the value.
		output.writeBool(3, this.data.getApproveResult());

		this.data.getUnknownFields().writeUnknownField(output);
	}

	public int getSerializedSize() {
		int size = this.memoizedSerializedSize;
		if (size != -1) {
			return size;
		}

		size = 0;

		if (this.data.getInvitedUserId() != null) {
			size += CodedOutputStream.computeStringSize(1,
					this.data.getInvitedUserId());
		}
		if (this.data.getInvitedUserNickname() != null) {
			size += CodedOutputStream.computeStringSize(2,
					this.data.getInvitedUserNickname());
		}

		// Counted whether true or false, matching the unconditional write; with both strings null
		// and no unknown fields, this field is the whole total.
		size += CodedOutputStream.computeBoolSize(3,
				this.data.getApproveResult());

		size += this.data.getUnknownFields().getSerializedSize();
		this.memoizedSerializedSize = size;

		return size;
	}

	public JsonObject toJsonObject() {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("invitedUserId",
				this.data.getInvitedUserId() != null ? this.data
						.getInvitedUserId().toString() : null);
		jsonObject.addProperty("invitedUserNickname", this.data
				.getInvitedUserNickname() != null ? this.data
				.getInvitedUserNickname().toString() : null);
		// approveResult is always a JSON boolean, never null, while the string fields may be null.
		jsonObject.addProperty("approveResult",
				Boolean.valueOf(this.data.getApproveResult()));
		// Unknown fields are listed under unknownFieldSet.fieldMap, keyed by field number, with
		// one {t, wireFormat} object per stored value.
		if (getData() != null && getData().getUnknownFields() != null
				&& getData().getUnknownFields().getNumbers() != null) {
			UnknownFieldSet unknownFields = getData().getUnknownFields();
			Iterator keyIter = unknownFields.getNumbers();
			JsonObject fieldMapObject = new JsonObject();
			while (keyIter.hasNext()) {
				JsonArray jsonArray = new JsonArray();
				Integer key = (Integer) keyIter.next();
				Iterator valueIter = unknownFields.getUnknowFields(key
						.intValue());
				if (valueIter != null) {
					while (valueIter.hasNext()) {
						UnknownField unknowField = (UnknownField) valueIter
								.next();
						JsonObject valueJsonObject = new JsonObject();
						valueJsonObject.addProperty("t", unknowField.getData()
								.toString());
						valueJsonObject.addProperty("wireFormat", Integer
								.valueOf(unknowField.getWireFormat()));
						jsonArray.add(valueJsonObject);
					}
					fieldMapObject.add(String.valueOf(key), jsonArray);
				}
			}
			JsonObject unknownFieldObject = new JsonObject();
			unknownFieldObject.add("fieldMap", fieldMapObject);
			jsonObject.add("unknownFieldSet", unknownFieldObject);
		}
		return jsonObject;
	}

	public boolean isInitialized() {
		return true;
	}

	public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {
		output.writeStartRoot("HandleApproveInviteJoinItem");
		if (this.data.getInvitedUserId() != null) {
			output.writeStartElement("invitedUserId");
			output.write(this.data.getInvitedUserId());
			output.writeEndElement("invitedUserId");
		}

		if (this.data.getInvitedUserNickname() != null) {
			output.writeStartElement("invitedUserNickname");
			output.write(this.data.getInvitedUserNickname());
			output.writeEndElement("invitedUserNickname");
		}

		// Always emitted, unlike the optional strings above.
		output.writeStartElement("approveResult");
		output.write(Boolean.valueOf(this.data.getApproveResult()));
		output.writeEndElement("approveResult");
	}

	public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
		input.moveStartRoot("HandleApproveInviteJoinItem");
		int seq = input.getCurrentSeq();
		// Root attributes are logged to standard error and ignored.
		while (input.hasAttributeNext()) {
			input.nextAttribute();
			String attrName = input.readName();
			if (attrName == null) {
				break;
			}
			String attrValue = input.readString();
			System.err.println(String.format(
					"Not found [%s] attribute.skip value [%s]", attrName,
					attrValue));
		}
		while (input.hasNodeNext()) {
			input.nextEvent();
			String nodeName = input.readName(seq);
			if (nodeName == null) {
				break;
			}

			if (nodeName.equals("invitedUserId")) {
				input.nextEvent();
				this.data.setInvitedUserId(input.readString());
			} else if (nodeName.equals("invitedUserNickname")) {
				input.nextEvent();
				this.data.setInvitedUserNickname(input.readString());
			} else if (nodeName.equals("approveResult")) {
				// Moves to the element text; if readBoolean yields null, the current approveResult
				// is kept.
				input.nextEvent();
				Boolean value = input.readBoolean();
				if (value != null) {
					this.data.setApproveResult(value.booleanValue());
				}
			} else {
				// Unknown elements are only logged, and unlike parsePbFrom, no field tag is
				// recorded for any XML field.
				System.err.println(String.format("Not found [%s] node.",
						new Object[] { nodeName }));
			}
		}
	}
}
