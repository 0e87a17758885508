/*
 * Converts a NewMsgNotifyArgs, which carries a single integer event type, to and from a tagged
 * binary wire format, JSON and XML. The builder wraps the object given to its constructor. Binary
 * parsing sets the event type and keeps other tags in the unknown field set, and the binary writer
 * and JSON output reproduce that set. getSerializedSize caches its total in
 * memoizedSerializedSize, and writePbTo computes it before writing.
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

public class NewMsgNotifyArgsBuilder extends Builder<NewMsgNotifyArgs> {
	/**
	 * A value of -1 marks the size as not yet computed.
	 */
	private int memoizedSerializedSize = -1;

	public NewMsgNotifyArgsBuilder(NewMsgNotifyArgs data) {
		super(data);
	}

	@Override
	public void parsePbFrom(CodedInputStream input) throws IOException {
		while (true) {
			// Tag 8 is field 1 with wire type 0 (varint), that is (1 << 3) | 0. Tag 0 returns, and
			// anything else is stored as an unknown field.
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return;
			case 8:
				data.putSerializationFieldTag(1);
				data.setEventType(input.readInt32());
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
		getSerializedSize();

		// A non-zero event type is always written, but zero is written only when hasValue(1) is
		// true. The same test must stay in getSerializedSize so that the computed size matches the
		// bytes written.
		if (data.getEventType() != 0 || data.hasValue(1)) {
			output.writeInt32(1, data.getEventType());
		}

		data.getUnknownFields().writeUnknownField(output);
	}

	@Override
	public int getSerializedSize() {
		int hasserializedsize = memoizedSerializedSize;
		if (hasserializedsize == -1) {
			int size = 0;

			// Mirrors the condition in writePbTo; for example, an eventType of 0 without
			// hasValue(1) adds nothing, so the total is just the unknown fields' size.
			if (data.getEventType() != 0 || data.hasValue(1)) {
				size += CodedOutputStream.computeInt32Size(1,
						data.getEventType());
			}

			size += data.getUnknownFields().getSerializedSize();
			memoizedSerializedSize = size;
			hasserializedsize = memoizedSerializedSize;
		}
		return hasserializedsize;
	}

	public JsonObject toJsonObject() {
		JsonObject json = new JsonObject();
		// The primitive int is always present, so eventType appears in the JSON even when it is 0.
		json.addProperty("eventType", data.getEventType());
		if (getData() != null && getData().getUnknownFields() != null
				&& getData().getUnknownFields().getNumbers() != null) {
			UnknownFieldSet unknownFieldSet = getData().getUnknownFields();
			Iterator<Integer> it = unknownFieldSet.getNumbers();
			JsonObject fieldMap = new JsonObject();
			// Each unknown field number maps to an array of {t, wireFormat} entries, and numbers
			// with a null iterator are skipped.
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
		output.writeStartRoot("NewMsgNotifyArgs");
		// eventType has no null check, so it is always written, boxed as an Integer for
		// output.write.
		output.writeStartElement("eventType");
		output.write(Integer.valueOf(data.getEventType()));

		output.writeEndElement("eventType");
	}

	@Override
	public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
		input.moveStartRoot("NewMsgNotifyArgs");
		String attributeName = null;
		String s = null;
		String nodeName = null;
		int seq = input.getCurrentSeq();

		// Attributes are read, reported on standard error and skipped.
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

			if (nodeName.equals("eventType")) {
				input.nextEvent();
				// readInt can return null, and in that case eventType keeps its previous value
				// instead of being set.
				Integer integer = input.readInt();
				if (integer != null) {
					data.setEventType(integer);
				}

			} else {
				// Unknown child elements are reported and otherwise ignored.
				System.err.println(String.format("Not found [%s] node.",
						new Object[] { nodeName }));
			}
		}
	}
}
