/*
 * Converts a PullMsgResults between a protobuf-style binary format, JSON and XML. It covers a
 * status code, a repeated list of MessageEntityArgs, a completion flag and a sync key. parsePbFrom
 * fills the wrapped data object in place and keeps unrecognised tags in its unknown field set.
 * writePbTo and getSerializedSize then add those tags back after the known fields. Nested entries
 * are handled by wrapping each one in a new MessageEntityArgsBuilder.
 */
package com.obvalin.sdk.message;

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

public class PullMsgResultsBuilder extends Builder<PullMsgResults> {
	
	public PullMsgResultsBuilder(PullMsgResults data) {
		super(data);
	}

	@Override
	public void parsePbFrom(CodedInputStream input) throws IOException {
		// Reads tags until tag 0, which marks the end of the input or of the enclosing embedded
		// message. A tag is the field number shifted left three bits plus the wire type, so 8, 24
		// and 32 are varint fields 1, 3 and 4, and 18 is length-delimited field 2.
		int tag = 0;
		while (true) {
			tag = input.readTag();
			switch (tag) {
			case 8:
				data.putSerializationFieldTag(1);
				data.setStatusCode(input.readInt32());
				break;
			case 18:
				data.putSerializationFieldTag(2);
				// Field 2 repeats: each occurrence appends one entry, and the list is created and
				// attached to data only when the first entry arrives, so input without field 2
				// leaves the list null.
				List<MessageEntityArgs> tempList0 = data.getReadMsgResponseArgsList();
				if(tempList0 == null){
					tempList0 = new ArrayList<MessageEntityArgs>();
					data.setReadMsgResponseArgsList(tempList0);
				}
				MessageEntityArgs t0 = new MessageEntityArgs();
				input.readMessage(new MessageEntityArgsBuilder(t0));
				if (t0 != null) {
					tempList0.add(t0);
				}
				break;
			case 24:
				data.putSerializationFieldTag(3);
				data.setCompleted(input.readBool());
				break;
			case 32:
				data.putSerializationFieldTag(4);
				data.setSyncKey(input.readInt64());
				break;
			case 0:
				return;
			default:
				// Any other tag goes to the unknown field set, including a known field number with
				// an unexpected wire type, such as 16 for field 2.
				data.getUnknownFields().parseUnknownField(tag, input);

			}
		}
	}

	@Override
	public void writePbTo(CodedOutputStream output) throws IOException {
		if (!isInitialized()) {
			throw new RuntimeException("required field is null,so stop write.");
		} else {
			// Fills the size cache before any bytes are written.
			getSerializedSize();
			// A zero status code is still emitted when hasValue(1) is true; otherwise zero is left
			// out.
			if (data.getStatusCode() != 0 || data.hasValue(1)) {
				output.writeInt32(1, data.getStatusCode());
			}
			// Null entries are skipped; each remaining entry is written in list order as an
			// embedded message under field 2.
			if (((data.getReadMsgResponseArgsList()) != null)) {
				for (MessageEntityArgs t0 : data.getReadMsgResponseArgsList()) {
					if(t0 != null)
						output.writeMessage(2, new MessageEntityArgsBuilder(t0));
				}
			}
			// The completion flag is written unconditionally, even when false.
			output.writeBool(3, data.isCompleted());
			if (data.getSyncKey() != 0 || data.hasValue(4)) {
				output.writeInt64(4, data.getSyncKey());
			}
			// Unknown fields come last, after the known fields in ascending number order.
			data.getUnknownFields().writeUnknownField(output);
		}

	}

	/**
	 * -1 means not yet computed.
	 */
	private int memoizedSerializedSize = -1;

	@Override
	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		// Uses the same conditions as writePbTo, field by field, so the total matches the bytes
		// written. Example: status 0 without hasValue(1), a null list, completed false, sync key 0
		// and no unknown fields leaves only computeBoolSize(3, false), which is 2 bytes (one tag
		// byte, one value byte).
		if (size == -1) {
			size = 0;
			if (data.getStatusCode() != 0 || data.hasValue(1)) {
				size += CodedOutputStream.computeInt32Size(1,
						data.getStatusCode());
			}
			if (((data.getReadMsgResponseArgsList()) != null)) {
				for (MessageEntityArgs t0 : data.getReadMsgResponseArgsList()) {
					if(t0 != null)
						size += CodedOutputStream.computeMessageSize(2,
								new MessageEntityArgsBuilder(t0));
				}
			}
			size += CodedOutputStream.computeBoolSize(3, data.isCompleted());
			if (data.getSyncKey() != 0 || data.hasValue(4)) {
				size += CodedOutputStream.computeInt64Size(4, data.getSyncKey());
			}
			size += data.getUnknownFields().getSerializedSize();
			// Computed once; later calls return this total without reading data again.
			memoizedSerializedSize = size;
		}
		return size;
	}

	@Override
	public JsonObject toJsonObject() {
		JsonObject json = new JsonObject();
		json.addProperty("statusCode", data.getStatusCode());
		// The list key appears only for a non-null list, and null entries are dropped; the three
		// scalar fields are always present.
		if (((data.getReadMsgResponseArgsList()) != null)) {
			JsonArray list = new JsonArray();
			for (MessageEntityArgs t0 : data.getReadMsgResponseArgsList()) {
				if(t0 != null)
					list.add(t0.toJsonObject());
			}
			json.add("readMsgResponseArgsList", list);
		}
		json.addProperty("isCompleted", data.isCompleted());
		json.addProperty("syncKey", data.getSyncKey());
		// Unknown fields are grouped by field number under unknownFieldSet.fieldMap. Each number
		// maps to an array of objects that hold the field data as text under "t" and its wire
		// format.
		if (null != getData() && null != getData().getUnknownFields() && null != getData().getUnknownFields().getNumbers()) {
			UnknownFieldSet unknownFieldSet = getData().getUnknownFields();
			Iterator numbers = unknownFieldSet.getNumbers();
			JsonObject unknownFieldMap = new JsonObject();
			while (numbers.hasNext()) {
				JsonArray unknownFields = new JsonArray();
				Integer number = (Integer) numbers.next();
				Iterator<UnknownField> unknowFields = unknownFieldSet.getUnknowFields(number.intValue());
				if (null != unknowFields) {
					UnknownField field;
					JsonObject unknownField;
					// The update clause adds each finished object to the array after the body
					// builds it.
					for (; unknowFields.hasNext(); unknownFields.add(unknownField)) {
						field = unknowFields.next();
						unknownField = new JsonObject();
						unknownField.addProperty("t", field.getData().toString());
						unknownField.addProperty("wireFormat", field.getWireFormat());
					}

					unknownFieldMap.add(String.valueOf(number),
							unknownFields);
				}
			}
			JsonObject unknownFieldSetJson = new JsonObject();
			unknownFieldSetJson.add("fieldMap", unknownFieldMap);
			json.add("unknownFieldSet", unknownFieldSetJson);
		}
		return json;
	}

	/**
	 * Returns true for any content, so writePbTo always goes on to write.
	 */
	public boolean isInitialized() {
		return true;
	}

	@Override
	public void writeXmlTo(XmlOutputStream out) throws XMLStreamException {
		// The XML has no unknown fields. Each list entry becomes its own readMsgResponseArgsList
		// element.
		out.writeStartRoot("PullMsgResults");
		out.writeStartElement("statusCode");
		out.write(data.getStatusCode());
		out.writeEndElement("statusCode");
		if (((data.getReadMsgResponseArgsList()) != null)) {
			for (MessageEntityArgs t0 : data.getReadMsgResponseArgsList()) {
				if(t0 != null){
					out.writeStartElement("readMsgResponseArgsList");
					out.write(t0);
					out.writeEndElement("readMsgResponseArgsList");
				}
			}
		}
		out.writeStartElement("isCompleted");
		out.write(data.isCompleted());
		out.writeEndElement("isCompleted");
		out.writeStartElement("syncKey");
		out.write(data.getSyncKey());
		out.writeEndElement("syncKey");
	}

	@Override
	public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
		input.moveStartRoot("PullMsgResults");
		int endDepth = input.getCurrentSeq();
		// Root attributes map to no field; each is read and reported on standard error.
		while (input.hasAttributeNext()) {
			input.nextAttribute();
			String name = input.readName();
			if (null == name)
				break;
			String value = input.readString();
			System.err.println(String.format("Not found [%s] attribute.skip value [%s]", new Object[] { name, value }));
		}

		while (input.hasNodeNext()) {
			input.nextEvent();
			String name = input.readName(endDepth);
			if (null == name)
				break;
			if (name.equals("statusCode")) {
				// Steps to the element's content before reading; a null result leaves the current
				// value unchanged.
				input.nextEvent();
				Integer temp = input.readInt();
				if (temp != null)
					data.setStatusCode(temp);
				continue;
			}
			if (name.equals("readMsgResponseArgsList")) {
				List<MessageEntityArgs> tempList0 = data.getReadMsgResponseArgsList();
				if(tempList0 == null){
					tempList0 = new ArrayList<MessageEntityArgs>();
					data.setReadMsgResponseArgsList(tempList0);
				}
				MessageEntityArgs t0  = input.readMessage(MessageEntityArgs.class);
				if (t0 != null)
					tempList0.add(t0);
				continue;
			}
			if (name.equals("isCompleted")) {
				input.nextEvent();
				Boolean temp = input.readBoolean();
				if (temp != null)
					data.setCompleted(temp);
				continue;
			}
			if (name.equals("syncKey")) {
				input.nextEvent();
				Long temp = input.readLong();
				if (temp != null)
					data.setSyncKey(temp);
				continue;
			}
			// A name matching no field is reported on standard error, and the loop moves on to the
			// next event.
			System.err.println(String.format("Not found [%s] node.", new Object[] { name }));

		}
	}

}
