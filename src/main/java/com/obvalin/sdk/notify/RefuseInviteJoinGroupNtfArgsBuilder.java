/*
 * Converts a RefuseInviteJoinGroupNtfArgs, a group id plus a list of nested items, to and from
 * protobuf-style binary, JSON and XML. Each item is handled as a nested message: for binary
 * reading, writing and sizing, a new RefuseInviteJoinGroupNtfItemBuilder is wrapped around it,
 * while JSON and XML go through the item itself or the stream's message support. Parsing fills the
 * wrapped object in place, appending items to any existing list. Unrecognised binary fields are
 * kept and written back, and the binary size is cached after the first computation.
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class RefuseInviteJoinGroupNtfArgsBuilder extends Builder<RefuseInviteJoinGroupNtfArgs> {

	/**
	 * -1 means not yet computed; after the first getSerializedSize call, the cached total is
	 * returned, including the item sizes as they were then.
	 */
	private int memoizedSerializedSize = -1;

	public RefuseInviteJoinGroupNtfArgsBuilder(RefuseInviteJoinGroupNtfArgs data) {
		super(data);
	}

	@Override
	public void parsePbFrom(CodedInputStream in) throws IOException {
		int tag = 0;
		// Loops until readTag returns 0 at the end of input.
		while ((tag = in.readTag()) != 0) {
			switch (tag) {
			// 10 = field 1 (1*8) with wire type 2, the length-delimited group id string.
			case 10:
				data.putSerializationFieldTag(1);
				data.setGroupId(in.readString());
				break;
			// 18 = field 2 (2*8) with wire type 2; each record is one embedded item, so n records
			// yield n list entries.
			case 18:
				data.putSerializationFieldTag(2);
				List<RefuseInviteJoinGroupNtfItem> fields = data.getRefuseList();
				if (fields == null) {
					fields = new ArrayList<RefuseInviteJoinGroupNtfItem>();
					data.setRefuseList(fields);
				}
				RefuseInviteJoinGroupNtfItem tmpItem = new RefuseInviteJoinGroupNtfItem();
				// readMessage hands the length-delimited bytes to a fresh item builder, which
				// fills tmpItem field by field.
				in.readMessage(new RefuseInviteJoinGroupNtfItemBuilder(tmpItem));
				if (tmpItem != null) {
					fields.add(tmpItem);
				}
				break;
			// Other tags go to the unknown-field set and are emitted again at the end of
			// writePbTo.
			default:
				data.getUnknownFields().parseUnknownField(tag, in);
			}
		}
	}

	@Override
	public void writePbTo(CodedOutputStream out) throws IOException {
		if (!isInitialized()) {
			throw new RuntimeException(
					"required field is null,so stop write.");
		}
		// Fills the cached size; the returned value is not used.
		getSerializedSize();
		if (data.getGroupId() != null) {
			out.writeString(1, data.getGroupId());
		}
		if (data.getRefuseList() != null) {
			// Null items are skipped; each other item is written as an embedded field-2 message
			// through its own item builder.
			for (RefuseInviteJoinGroupNtfItem tmpObj : data.getRefuseList()) {
				if (tmpObj != null)
					out.writeMessage(2, new RefuseInviteJoinGroupNtfItemBuilder(tmpObj));
			}
		}
		data.getUnknownFields().writeUnknownField(out);
	}

	@Override
	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size != -1)
			return size;
		long tmpSize = 0;
		if (data.getGroupId() != null) {
			tmpSize += CodedOutputStream.computeStringSize(1, data.getGroupId());
		}
		if (data.getRefuseList() != null) {
			for (RefuseInviteJoinGroupNtfItem tmpObj : data.getRefuseList()) {
				if (tmpObj != null)
					tmpSize += CodedOutputStream.computeMessageSize(2,new RefuseInviteJoinGroupNtfItemBuilder(tmpObj));
			}
		}
		tmpSize += data.getUnknownFields().getSerializedSize();
		// The long total is cast to int when stored.
		memoizedSerializedSize = (int) tmpSize;
		return memoizedSerializedSize;
	}

	@Override
	public JsonObject toJsonObject() {
		JsonObject jo = new JsonObject();
		// A null groupId is still added, as a JSON null, so the key is always present; refuseList
		// is omitted entirely when the list is null.
		jo.addProperty("groupId", data.getGroupId() == null ? null : data.getGroupId().toString());
		if (data.getRefuseList() != null) {
			JsonArray array = new JsonArray();
			List<RefuseInviteJoinGroupNtfItem> fields = data.getRefuseList();
			for (int j = 0; j < fields.size(); j++) {
				RefuseInviteJoinGroupNtfItem item = fields.get(j);
				if (item == null)
					continue;
				array.add(item.toJsonObject());
			}
			jo.add("refuseList", array);
		}
		// Unknown fields are listed under unknownFieldSet.fieldMap by field number, each with its
		// data text t and wireFormat.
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
		out.writeStartRoot("RefuseInviteJoinGroupNtfArgs");
		// groupId is written only when non-null; each non-null item becomes its own refuseList
		// element.
		if (data.getGroupId() != null) {
			out.writeStartElement("groupId");
			out.write(data.getGroupId());
			out.writeEndElement("groupId");
		}
		if (data.getRefuseList() != null) {
			List<RefuseInviteJoinGroupNtfItem> fields = data.getRefuseList();
			if (fields != null) {
				for (int j = 0; j < fields.size(); j++) {
					RefuseInviteJoinGroupNtfItem tmpObj = fields.get(j);
					if (tmpObj == null)
						continue;
					out.writeStartElement("refuseList");
					out.write(tmpObj);
					out.writeEndElement("refuseList");
				}
			}
		}
	}

	@Override
	public void parseXmlFrom(XmlInputStream in) throws XMLStreamException {
		in.moveStartRoot("RefuseInviteJoinGroupNtfArgs");
		// The root's sequence lets readName(startSeq) return null once parsing leaves this
		// element, ending the loop.
		final int startSeq = in.getCurrentSeq();
		String key = null;
		// Attributes carry no fields; each is logged to standard error and dropped.
		while (in.hasAttributeNext()) {
			in.nextAttribute();
			key = in.readName();
			if (key == null) {
				break;
			}
			String value = in.readString();
			System.err.println(String.format("Not found [%s] attribute.skip value [%s]", key, value));
		}
		while (in.hasNodeNext()) {
			in.nextEvent();
			key = in.readName(startSeq);
			if (key == null)
				break;
			if (key.equals("groupId")) {
				// Steps from the start tag to its text before reading the id.
				in.nextEvent();
				data.setGroupId(in.readString());
				continue;
			}
			if (key.equals("refuseList")) {
				List<RefuseInviteJoinGroupNtfItem> fields = data.getRefuseList();
				if (fields == null) {
					fields = new ArrayList<RefuseInviteJoinGroupNtfItem>();
					data.setRefuseList(fields);
				}
				// The stream builds the item from the nested element; a null result adds nothing
				// to the list.
				RefuseInviteJoinGroupNtfItem tmpItem = in.readMessage(RefuseInviteJoinGroupNtfItem.class);
				if (tmpItem != null) {
					fields.add(tmpItem);
				}
				continue;
			}
			// Unknown elements are logged, not stored.
			System.err.println(String.format("Not found [%s] node.", key));
		}
	}

}
