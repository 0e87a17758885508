/*
 * Converts an ApproveInviteJoinNtfItem, which holds an invited user ID and an invited group
 * nickname, to and from a tagged binary wire format, JSON and XML. The builder wraps the item
 * passed to its constructor and reads and writes it through the inherited data field. Binary
 * parsing fills both string fields and stores every other tag in the item's unknown field set.
 * writePbTo and toJsonObject emit that set again, while the XML methods handle only the two named
 * fields. getSerializedSize caches its result in memoizedSerializedSize, and writePbTo calls it
 * before writing.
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

public class ApproveInviteJoinNtfItemBuilder extends
		Builder<ApproveInviteJoinNtfItem> {
	/**
	 * A value of -1 means the size has not been computed yet; any other value is returned as is by
	 * getSerializedSize.
	 */
	private int memoizedSerializedSize = -1;

	public ApproveInviteJoinNtfItemBuilder(ApproveInviteJoinNtfItem data) {
		super(data);
	}

	@Override
	public void parsePbFrom(CodedInputStream input) throws IOException {
		while (true) {
			// Tags combine field number and wire type as (field << 3) | type, so 10 is field 1 and
			// 18 is field 2, both length-delimited strings (type 2). A tag of 0 ends the loop, and
			// any other tag is kept as an unknown field.
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return;
			case 10:
				// Records that field 1 appeared in the input before the value is stored; field 2
				// below does the same.
				data.putSerializationFieldTag(1);
				data.setInvitedUserId(input.readString());
				break;
			case 18:
				data.putSerializationFieldTag(2);
				data.setInvitedGroupNickname(input.readString());
				break;
			default:
				data.getUnknownFields().parseUnknownField(tag, input);
				break;
			}
		}
	}

	@Override
	public void writePbTo(CodedOutputStream output) throws IOException {
		if (!this.isInitialized()) {
			throw new RuntimeException(
					"required field is null,so stop write.");
		}
		// Fills the memoized size before any bytes are written; the returned value is not used
		// here.
		getSerializedSize();

		// A null field is left out of the output entirely, while an empty string is still written.
		if (data.getInvitedUserId() != null) {
			output.writeString(1, data.getInvitedUserId());
		}
		if (data.getInvitedGroupNickname() != null) {
			output.writeString(2, data.getInvitedGroupNickname());
		}

		data.getUnknownFields().writeUnknownField(output);
	}

	@Override
	public int getSerializedSize() {
		int hasserializedsize = memoizedSerializedSize;
		// The sum is worked out only on the first call; later calls return the cached total even
		// if the item's fields have changed since.
		if (hasserializedsize == -1) {
			int size = 0;
			if (data.getInvitedUserId() != null) {
				size += CodedOutputStream.computeStringSize(1,
						data.getInvitedUserId());
			}
			if (data.getInvitedGroupNickname() != null) {
				size += CodedOutputStream.computeStringSize(2,
						data.getInvitedGroupNickname());
			}

			// Unknown fields count toward the size because writePbTo writes them back after the
			// known ones.
			size += data.getUnknownFields().getSerializedSize();
			memoizedSerializedSize = size;
			hasserializedsize = memoizedSerializedSize;
		}
		return hasserializedsize;
	}

	public JsonObject toJsonObject() {
		JsonObject json = new JsonObject();
		// A null field becomes a JSON null property rather than being omitted.
		json.addProperty(
				"invitedUserId",
				(data.getInvitedUserId() == null) ? null : data
						.getInvitedUserId().toString());
		json.addProperty("invitedGroupNickname",
				(data.getInvitedGroupNickname() == null) ? null : data
						.getInvitedGroupNickname().toString());
		if (getData() != null && getData().getUnknownFields() != null
				&& getData().getUnknownFields().getNumbers() != null) {
			UnknownFieldSet unknownFieldSet = getData().getUnknownFields();
			Iterator<Integer> it = unknownFieldSet.getNumbers();
			JsonObject fieldMap = new JsonObject();
			// Builds fieldMap as field number to an array of entries; for example, two unknown
			// values under field 5 give "5": [{t, wireFormat}, {t, wireFormat}]. A number whose
			// iterator is null is skipped and gets no key.
			while (it.hasNext()) {
				JsonArray array = new JsonArray();
				Integer integer = it.next();
				Iterator<UnknownField> itt = unknownFieldSet
						.getUnknowFields(integer);
				if (itt == null) {
					continue;
				}
				while (itt.hasNext()) {
					UnknownField unknownField = itt.next();
					JsonObject tempJson = new JsonObject();
					tempJson.addProperty("t", unknownField.getData().toString());
					tempJson.addProperty("wireFormat",
							unknownField.getWireFormat());
					array.add(tempJson);
				}
				fieldMap.add(String.valueOf(integer), array);
			}
			JsonObject unknownFieldSetJson = new JsonObject();
			unknownFieldSetJson.add("fieldMap", fieldMap);
			json.add("unknownFieldSet", unknownFieldSetJson);
		}

		return json;
	}

	public boolean isInitialized() {
		return true;
	}

	@Override
	public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {
		// Only non-null fields get an element, and unknown fields are not written to XML.
		output.writeStartRoot("ApproveInviteJoinNtfItem");
		if (data.getInvitedUserId() != null) {
			output.writeStartElement("invitedUserId");
			output.write(data.getInvitedUserId());

			output.writeEndElement("invitedUserId");
		}
		if (data.getInvitedGroupNickname() != null) {
			output.writeStartElement("invitedGroupNickname");
			output.write(data.getInvitedGroupNickname());

			output.writeEndElement("invitedGroupNickname");
		}
	}

	@Override
	public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
		input.moveStartRoot("ApproveInviteJoinNtfItem");
		String attributeName = null;
		String s = null;
		String nodeName = null;
		// seq is passed to readName for each node, and a null name ends the node loop.
		int seq = input.getCurrentSeq();

		// No attribute maps to a field, so each one is read, reported on standard error and
		// skipped.
		while (input.hasAttributeNext()) {
			input.nextAttribute();
			attributeName = input.readName();
			if (attributeName == null) {
				break;
			}
			s = input.readString();
			System.err.println(String.format(
					"Not found [%s] attribute.skip value [%s]",
					new Object[] { attributeName, s }));
		}
		while (input.hasNodeNext()) {
			input.nextEvent();
			nodeName = input.readName(seq);
			if (nodeName == null) {
				break;
			}

			if (nodeName.equals("invitedUserId")) {
				// Advances from the element start to its content before reading the string.
				input.nextEvent();
				s = input.readString();
				data.setInvitedUserId(s);

			} else if (nodeName.equals("invitedGroupNickname")) {
				input.nextEvent();
				s = input.readString();
				data.setInvitedGroupNickname(s);

			} else {
				// Unrecognised child elements are reported and ignored, which leaves the item
				// unchanged.
				System.err.println(String.format("Not found [%s] node.",
						new Object[] { nodeName }));
			}
		}
	}
}
