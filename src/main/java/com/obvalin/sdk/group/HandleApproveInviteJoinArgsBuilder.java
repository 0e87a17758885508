/*
 * Converts a HandleApproveInviteJoinArgs to and from binary, JSON and XML; it has two string
 * fields and a repeated field of nested HandleApproveInviteJoinItem messages. Each nested item is
 * encoded, sized, converted and parsed through its own HandleApproveInviteJoinItemBuilder, so the
 * item's own rules, such as always writing its boolean, apply inside this message. Binary parsing
 * appends items to the list in input order and keeps unrecognised tags as unknown fields, which
 * binary and JSON output then include. Null list entries are skipped by every writer and by the
 * size calculation.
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class HandleApproveInviteJoinArgsBuilder extends
		Builder<HandleApproveInviteJoinArgs> {

	/**
	 * Cached binary size, -1 until the first getSerializedSize call, then reused on later calls.
	 */
	private int memoizedSerializedSize = -1;

	public HandleApproveInviteJoinArgsBuilder(HandleApproveInviteJoinArgs data) {
		super(data);
	}

	public void parsePbFrom(CodedInputStream input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return;
			// Tags 10, 18 and 26 are fields 1, 2 and 3 with the length-delimited wire type ((field
			// << 3) | 2); a tag of 0 ends the loop.
			case 10:
				this.data.putSerializationFieldTag(1);
				this.data.setGroupId(input.readString());
				break;
			case 18:
				this.data.putSerializationFieldTag(2);
				this.data.setSourceUser(input.readString());
				break;
			case 26:
				this.data.putSerializationFieldTag(3);
				// The list is created lazily and stored back on the data object, so later field-3
				// tags append to the same list, and an input without field 3 leaves it null.
				List listNopacked = this.data
						.getHandleList();
				if (listNopacked == null) {
					listNopacked = new ArrayList();

					this.data
							.setHandleList(listNopacked);
				}

				HandleApproveInviteJoinItem handleItem = new HandleApproveInviteJoinItem();

				// Each field-3 occurrence holds one item as a nested message, so a list of three
				// items arrives as three separate tags of 26, read one at a time.
				input.readMessage(new HandleApproveInviteJoinItemBuilder(
						handleItem));
				if (handleItem != null) {
					listNopacked.add(handleItem);
				}
				break;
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
		// Fills the size cache before writing; isInitialized always returns true, so the throw
		// above never happens.
		getSerializedSize();

		if (this.data.getGroupId() != null) {
			output.writeString(1, this.data.getGroupId());
		}

		if (this.data.getSourceUser() != null) {
			output.writeString(2, this.data.getSourceUser());
		}

		// Each non-null item is written as its own field-3 message in list order, matching how
		// parsePbFrom reads them back.
		if (this.data.getHandleList() != null) {
			for (HandleApproveInviteJoinItem handleApproveInviteJoinItem : this.data
					.getHandleList()) {
				if (handleApproveInviteJoinItem != null) {
					output.writeMessage(3,
							new HandleApproveInviteJoinItemBuilder(
									handleApproveInviteJoinItem));
				}
			}
		}
		this.data.getUnknownFields().writeUnknownField(output);
	}

	public int getSerializedSize() {
		int size = this.memoizedSerializedSize;
		if (size != -1) {
			return size;
		}

		size = 0;

		if (this.data.getGroupId() != null) {
			size += CodedOutputStream.computeStringSize(1,
					this.data.getGroupId());
		}
		if (this.data.getSourceUser() != null) {
			size += CodedOutputStream.computeStringSize(2,
					this.data.getSourceUser());
		}
		if (this.data.getHandleList() != null) {
			for (HandleApproveInviteJoinItem handleApproveInviteJoinItem : this.data
					.getHandleList()) {
				if (handleApproveInviteJoinItem != null) {
					// Each item is sized through a new builder of its own, and null entries add
					// nothing, as in writePbTo.
					size += CodedOutputStream.computeMessageSize(3,
							new HandleApproveInviteJoinItemBuilder(
									handleApproveInviteJoinItem));
				}
			}
		}

		// Unknown fields are counted so the total matches the bytes writePbTo emits.
		size += this.data.getUnknownFields().getSerializedSize();
		this.memoizedSerializedSize = size;

		return size;
	}

	public JsonObject toJsonObject() {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("groupId", this.data.getGroupId() != null ? this.data.getGroupId().toString() : null);
		jsonObject.addProperty("sourceUser", this.data.getSourceUser() != null ? this.data.getSourceUser().toString() : null);
		// handleList becomes a JSON array of each item's toJsonObject; a null list omits the key,
		// unlike the string fields, which appear as null.
		if (this.data.getHandleList() != null) {
			JsonArray jsonArray = new JsonArray();
			for (HandleApproveInviteJoinItem handleApproveInviteJoinItem : this.data
					.getHandleList()) {
				if (handleApproveInviteJoinItem != null)
					jsonArray.add(handleApproveInviteJoinItem.toJsonObject());
			}
			jsonObject.add("handleList", jsonArray);
		}
		// Unknown fields map each field number to an array of {t, wireFormat} objects under
		// unknownFieldSet.fieldMap; numbers without a value iterator are left out.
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
		output.writeStartRoot("HandleApproveInviteJoinArgs");
		if (this.data.getGroupId() != null) {
			output.writeStartElement("groupId");
			output.write(this.data.getGroupId());
			output.writeEndElement("groupId");
		}

		if (this.data.getSourceUser() != null) {
			output.writeStartElement("sourceUser");
			output.write(this.data.getSourceUser());
			output.writeEndElement("sourceUser");
		}

		// Each non-null item gets its own handleList element, so a list of two items yields two
		// sibling handleList elements.
		if (this.data.getHandleList() != null) {
			for (Iterator iterator = this.data
					.getHandleList().iterator(); iterator.hasNext();) {
				HandleApproveInviteJoinItem handleApproveInviteJoinItem = (HandleApproveInviteJoinItem) iterator
						.next();
				if (handleApproveInviteJoinItem != null) {
					output.writeStartElement("handleList");
					output.write(handleApproveInviteJoinItem);
					output.writeEndElement("handleList");
				}
			}
		}
	}

	public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
		input.moveStartRoot("HandleApproveInviteJoinArgs");
		int seq = input.getCurrentSeq();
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
			// seq, taken right after moving to the root, is passed to each readName call; a null
			// name ends the loop.
			String nodeName = input.readName(seq);
			if (nodeName == null) {
				break;
			}

			if (nodeName.equals("groupId")) {
				input.nextEvent();
				this.data.setGroupId(input.readString());
			} else if (nodeName.equals("sourceUser")) {
				input.nextEvent();
				this.data.setSourceUser(input.readString());
			} else if (nodeName.equals("handleList")) {
				// As in parsePbFrom, the list is created once and stored back, and each handleList
				// element adds one item read as a HandleApproveInviteJoinItem.
				Object listNopacked = this.data
						.getHandleList();
				if (listNopacked == null) {
					listNopacked = new ArrayList();

					this.data
							.setHandleList((List) listNopacked);
				}
				HandleApproveInviteJoinItem elementPojo = input
						.readMessage(HandleApproveInviteJoinItem.class);
				if (elementPojo != null) {
					((List) listNopacked).add(elementPojo);
				}
			} else {
				// Unrecognised elements are only logged to standard error, just as root attributes
				// were above.
				System.err.println(String.format("Not found [%s] node.",
						new Object[] { nodeName }));
			}
		}
	}
}
