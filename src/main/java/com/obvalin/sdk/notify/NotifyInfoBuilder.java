/*
 * Converts a NotifyInfo between its three string fields and a tagged binary wire format, JSON and
 * XML. The builder wraps the object given to its constructor. parsePbFrom fills the fields and
 * keeps unrecognised tags in the unknown field set; writePbTo writes that set back after the known
 * fields, and toJsonObject lists it under unknownFieldSet. getSerializedSize caches the encoded
 * length in memoizedSerializedSize, and writePbTo triggers that calculation first. The XML methods
 * cover only the three named fields.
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

public class NotifyInfoBuilder extends Builder<NotifyInfo> {
	/**
	 * A value of -1 means the size is not computed. Once it is set, the cached size is returned
	 * without looking at the fields again.
	 */
	private int memoizedSerializedSize = -1;

	public NotifyInfoBuilder(NotifyInfo data) {
		super(data);
	}

	@Override
	public void parsePbFrom(CodedInputStream input) throws IOException {
		while (true) {
			// Each tag is (field << 3) | wireType, so 10, 18 and 26 are fields 1, 2 and 3 with
			// wire type 2, the length-delimited type used for strings. Tag 0 stops parsing.
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return;
			case 10:
				// Marks field 1 as seen before storing its value; fields 2 and 3 below do the
				// same.
				data.putSerializationFieldTag(1);
				data.setNotifyType(input.readString());
				break;
			case 18:
				data.putSerializationFieldTag(2);
				data.setNotifyBody(input.readString());
				break;
			case 26:
				data.putSerializationFieldTag(3);
				data.setMessageId(input.readString());
				break;
			default:
				// Unrecognised tags are kept rather than dropped, so writePbTo can emit them
				// again.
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
		// Computes and caches the size before writing; the return value is discarded.
		getSerializedSize();

		// Fields are written in field-number order, and only when non-null.
		if (data.getNotifyType() != null) {
			output.writeString(1, data.getNotifyType());
		}
		if (data.getNotifyBody() != null) {
			output.writeString(2, data.getNotifyBody());
		}
		if (data.getMessageId() != null) {
			output.writeString(3, data.getMessageId());
		}

		data.getUnknownFields().writeUnknownField(output);
	}

	@Override
	public int getSerializedSize() {
		int hasserializedsize = memoizedSerializedSize;
		// Each non-null string adds its tag plus its length-prefixed bytes through
		// computeStringSize. A null string adds nothing, so the sum matches what writePbTo emits.
		if (hasserializedsize == -1) {
			int size = 0;
			if (data.getNotifyType() != null) {
				size += CodedOutputStream.computeStringSize(1,
						data.getNotifyType());
			}
			if (data.getNotifyBody() != null) {
				size += CodedOutputStream.computeStringSize(2,
						data.getNotifyBody());
			}
			if (data.getMessageId() != null) {
				size += CodedOutputStream.computeStringSize(3,
						data.getMessageId());
			}

			size += data.getUnknownFields().getSerializedSize();
			memoizedSerializedSize = size;
			hasserializedsize = memoizedSerializedSize;
		}
		return hasserializedsize;
	}

	public JsonObject toJsonObject() {
		JsonObject json = new JsonObject();
		// Null strings become JSON null properties, so all three keys are always present.
		json.addProperty("notifyType",
				(data.getNotifyType() == null) ? null : data.getNotifyType()
						.toString());
		json.addProperty("notifyBody",
				(data.getNotifyBody() == null) ? null : data.getNotifyBody()
						.toString());
		json.addProperty("messageId",
				(data.getMessageId() == null) ? null : data.getMessageId()
						.toString());
		if (getData() != null && getData().getUnknownFields() != null
				&& getData().getUnknownFields().getNumbers() != null) {
			UnknownFieldSet unknownFieldSet = getData().getUnknownFields();
			Iterator<Integer> it = unknownFieldSet.getNumbers();
			JsonObject fieldMap = new JsonObject();
			// Unknown fields are grouped by number; for example, number 7 with one stored value
			// yields "7": [{"t": ..., "wireFormat": ...}]. A number whose iterator is null is
			// skipped and gets no key.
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
		// Elements appear in field order and only for non-null fields; unknown fields have no XML
		// form.
		output.writeStartRoot("NotifyInfo");
		if (data.getNotifyType() != null) {
			output.writeStartElement("notifyType");
			output.write(data.getNotifyType());
			output.writeEndElement("notifyType");
		}
		if (data.getNotifyBody() != null) {
			output.writeStartElement("notifyBody");
			output.write(data.getNotifyBody());
			output.writeEndElement("notifyBody");
		}

		if (data.getMessageId() != null) {
			output.writeStartElement("messageId");
			output.write(data.getMessageId());

			output.writeEndElement("messageId");
		}
	}

	@Override
	public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
		input.moveStartRoot("NotifyInfo");
		String attributeName = null;
		String s = null;
		String nodeName = null;
		// seq is passed to readName for each node, and a null name ends the node loop.
		int seq = input.getCurrentSeq();

		// No attribute maps to a field, so each is logged to standard error with its value and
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

			if (nodeName.equals("notifyType")) {
				// Moves from the element start to its text before reading it; the other branches
				// follow the same two steps.
				input.nextEvent();
				s = input.readString();
				data.setNotifyType(s);

			} else if (nodeName.equals("notifyBody")) {
				input.nextEvent();
				s = input.readString();
				data.setNotifyBody(s);

			} else if (nodeName.equals("messageId")) {
				input.nextEvent();
				s = input.readString();
				data.setMessageId(s);
			} else {
				// Elements other than the three known names are logged and ignored.
				System.err.println(String.format("Not found [%s] node.",
						new Object[] { nodeName }));
			}
		}
	}
}
