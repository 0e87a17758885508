/*
 * Converts a RefuseInviteJoinGroupNtfItem, holding an invited user id and name, to and from
 * protobuf-style binary, JSON and XML; RefuseInviteJoinGroupNtfArgsBuilder uses it for each list
 * entry. Both fields are strings written only when non-null, and unrecognised binary fields are
 * kept in the data's unknown-field set and written after them. The binary size is computed once
 * and cached in the builder.
 */
package com.obvalin.sdk.notify;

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

public class RefuseInviteJoinGroupNtfItemBuilder extends Builder<RefuseInviteJoinGroupNtfItem> {

	/**
	 * -1 until getSerializedSize first runs; later calls return the stored total.
	 */
	private int memoizedSerializedSize = -1;

	public RefuseInviteJoinGroupNtfItemBuilder(RefuseInviteJoinGroupNtfItem data) {
		super(data);
	}

	@Override
	public void parsePbFrom(CodedInputStream in) throws IOException {
		int tag = 0;
		// Reads tags until readTag returns 0.
		while ((tag = in.readTag()) != 0) {
			switch (tag) {
			// 10 = field 1 with wire type 2 (1*8+2), the user id string; a repeated tag overwrites
			// the earlier value.
			case 10:
				data.putSerializationFieldTag(1);
				data.setInvitedUserId(in.readString());
				break;
			// 18 = field 2 with wire type 2 (2*8+2), the user name string.
			case 18:
				data.putSerializationFieldTag(2);
				data.setInvitedUserName(in.readString());
				break;
			// Other tags are stored as unknown fields and emitted again by writePbTo.
			default:
				data.getUnknownFields().parseUnknownField(tag, in);
			}
		}
	}

	@Override
	public void writePbTo(CodedOutputStream out) throws IOException {
		// isInitialized always returns true, so this check never throws.
		if (!isInitialized()) {
			throw new RuntimeException(
					"required field is null,so stop write.");
		}
		// Fills the cached size before writing; its result is discarded here.
		getSerializedSize();
		if (data.getInvitedUserId() != null) {
			out.writeString(1, data.getInvitedUserId());
		}
		if (data.getInvitedUserName() != null) {
			out.writeString(2, data.getInvitedUserName());
		}
		data.getUnknownFields().writeUnknownField(out);
	}

	@Override
	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size != -1)
			return size;
		long tmpSize = 0;
		// Mirrors the null checks in writePbTo, so a null field adds 0 bytes and the total matches
		// what is written.
		if (data.getInvitedUserId() != null) {
			tmpSize += CodedOutputStream.computeStringSize(1, data.getInvitedUserId());
		}
		if (data.getInvitedUserName() != null) {
			tmpSize += CodedOutputStream.computeStringSize(2, data.getInvitedUserName());
		}
		tmpSize += data.getUnknownFields().getSerializedSize();
		// Cached as int after summing in a long.
		memoizedSerializedSize = (int) tmpSize;
		return memoizedSerializedSize;
	}

	@Override
	public JsonObject toJsonObject() {
		JsonObject jo = new JsonObject();
		// Null strings are still added, as JSON nulls, so both keys always appear.
		jo.addProperty("invitedUserId", data.getInvitedUserId() == null ? null : data.getInvitedUserId().toString());
		jo.addProperty("invitedUserName", data.getInvitedUserName() == null ? null : data.getInvitedUserName().toString());
		// Unknown fields appear under unknownFieldSet.fieldMap, one array per field number.
		if (this.getData() != null && this.getData().getUnknownFields() != null
				&& this.getData().getUnknownFields().getNumbers() != null) {
			UnknownFieldSet fieldSet = this.getData().getUnknownFields();
			Iterator<Integer> it = fieldSet.getNumbers();
			JsonObject first = new JsonObject();
			while (it.hasNext()) {
				JsonArray array = new JsonArray();
				Integer key = it.next();
				Iterator<UnknownField> fif = fieldSet.getUnknowFields(key);
				if (fif != null) {
					while (fif.hasNext()) {
						UnknownField unknownField = fif.next();
						JsonObject jn = new JsonObject();
						jn.addProperty("t", unknownField.getData().toString());
						jn.addProperty("wireFormat", unknownField.getWireFormat());
						array.add(jn);
					}
					first.add(String.valueOf(key), array);
				}
			}
			JsonObject unknownFieldSet = new JsonObject();
			unknownFieldSet.add("fieldMap", first);
			jo.add("unknownFieldSet", unknownFieldSet);
		}
		return jo;
	}

	public boolean isInitialized() {
		return true;
	}

	@Override
	public void writeXmlTo(XmlOutputStream out) throws XMLStreamException {
		// Null fields produce no element, so parsing the output leaves them null.
		out.writeStartRoot("RefuseInviteJoinGroupNtfItem");
		if (data.getInvitedUserId() != null) {
			out.writeStartElement("invitedUserId");
			out.write(data.getInvitedUserId());
			out.writeEndElement("invitedUserId");
		}
		if (data.getInvitedUserName() != null) {
			out.writeStartElement("invitedUserName");
			out.write(data.getInvitedUserName());
			out.writeEndElement("invitedUserName");
		}
	}

	@Override
	public void parseXmlFrom(XmlInputStream in) throws XMLStreamException {
		in.moveStartRoot("RefuseInviteJoinGroupNtfItem");
		// readName(startSeq) returns null once the reader moves past this root, which stops the
		// node loop.
		final int startSeq = in.getCurrentSeq();
		String key = null;
		// Attributes are logged to standard error and otherwise ignored.
		while (in.hasAttributeNext()) {
			in.nextAttribute();
			key = in.readName();
			if (key == null) {
				break;
			}
			String value = in.readString();
			System.err.println(String.format(
					"Not found [%s] attribute.skip value [%s]", key, value));
		}
		while (in.hasNodeNext()) {
			in.nextEvent();
			key = in.readName(startSeq);
			if (key == null) 
				break;
			if (key.equals("invitedUserId")) {
				// Moves from the start tag to its text before reading; invitedUserName takes the
				// same step.
				in.nextEvent();
				data.setInvitedUserId(in.readString());
				continue;
			}
			if (key.equals("invitedUserName")) {
				in.nextEvent();
				data.setInvitedUserName(in.readString());
				continue;
			}
			// Unrecognised elements are logged and skipped.
			System.err.println(String.format("Not found [%s] node.", key));
		}
	}

}
