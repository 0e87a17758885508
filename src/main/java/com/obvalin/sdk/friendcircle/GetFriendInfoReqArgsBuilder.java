/*
 * Converts a GetFriendInfoReqArgs, with fields userId, version, conut and localLastInfoId, to and
 * from a protobuf-style binary encoding, XML and a JSON view. parsePbFrom fills the data object
 * tag by tag until a zero tag, keeping unmatched tags as unknown fields. writePbTo and
 * getSerializedSize use the same per-field presence tests, and the size is computed once and
 * cached. XML parsing reads child elements by name and reports anything else on standard error.
 */
package com.obvalin.sdk.friendcircle;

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

public class GetFriendInfoReqArgsBuilder extends Builder<GetFriendInfoReqArgs> {

	public GetFriendInfoReqArgsBuilder(GetFriendInfoReqArgs data) {
		super(data);
		memoizedSerializedSize = -1;
	}

	/**
	 * -1 marks the size as not yet computed; getSerializedSize stores the total here on first use.
	 */
	private int memoizedSerializedSize;

	public void parsePbFrom(CodedInputStream input) throws IOException {
		while (true) {
			// Tag 10 is field 1 length-delimited; 16, 24 and 32 are fields 2, 3 and 4 as varints
			// (field number shifted left three bits, ORed with the wire type).
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return;
				case 10:
					data.putSerializationFieldTag(1);
					data.setUserId(input.readString());
					break;
				case 16:
					data.putSerializationFieldTag(2);
					data.setVersion(input.readInt64());
					break;
				case 24:
					data.putSerializationFieldTag(3);
					// Field 3 is read as a 32-bit varint, unlike the two 64-bit fields around it.
					data.setConut(input.readInt32());
					break;
				case 32:
					data.putSerializationFieldTag(4);
					data.setLocalLastInfoId(input.readInt64());
					break;
				default:
					// Any unmatched tag is stored in the unknown-field set and written back after
					// the known fields.
					data.getUnknownFields().parseUnknownField(tag, input);
			}
		}
	}

	@Override
	public void writePbTo(CodedOutputStream output) throws IOException {
		// isInitialized always returns true here, so this exception is never raised.
		if (!isInitialized()) {
			throw new RuntimeException("required field is null,so stop write.");
		}
		// Fills the size cache before writing; the result is not used.
		getSerializedSize();
		if (data.getUserId() != null) {
			output.writeString(1, data.getUserId());
		}
		// For each numeric field, zero is written only when hasValue reports that field number
		// set; a null userId is skipped.
		if (data.getVersion() != 0 || data.hasValue(2)) {
			output.writeInt64(2, data.getVersion());
		}
		if (data.getConut() != 0 || data.hasValue(3)) {
			output.writeInt32(3, data.getConut());
		}
		if (data.getLocalLastInfoId() != 0 || data.hasValue(4)) {
			output.writeInt64(4, data.getLocalLastInfoId());
		}
		data.getUnknownFields().writeUnknownField(output);
	}

	/*
	 * (Non Java-doc)
	 * 
	 * @see com.obvalin.superpojo.Builder#getSerializedSize()
	 */
	public int getSerializedSize() {
		// These tests must match writePbTo one for one, or the cached size will not match the
		// bytes written.
		if (this.memoizedSerializedSize == -1) {
			long tempsize = 0;

			if (data.getUserId() != null) {
				tempsize += CodedOutputStream.computeStringSize(1, data.getUserId());
			}
			if (data.getVersion() != 0 || data.hasValue(2)) {
				tempsize += CodedOutputStream.computeInt64Size(2, data.getVersion());
			}
			if (data.getConut() != 0 || data.hasValue(3)) {
				tempsize += CodedOutputStream.computeInt32Size(3, data.getConut());
			}
			if (data.getLocalLastInfoId() != 0 || data.hasValue(4)) {
				tempsize += CodedOutputStream.computeInt64Size(4, data.getLocalLastInfoId());
			}
			tempsize += data.getUnknownFields().getSerializedSize();
			// The long total is narrowed to int when cached.
			this.memoizedSerializedSize = (int) tempsize;
		}
		return this.memoizedSerializedSize;
	}

	public JsonObject toJsonObject() {
		JsonObject object = new JsonObject();
		// A null userId becomes a JSON null; the numeric fields are always present, zero included.
		object.addProperty("userId", data.getUserId() != null ? data.getUserId().toString() : null);
		object.addProperty("version", data.getVersion());
		object.addProperty("conut", data.getConut());
		object.addProperty("localLastInfoId", data.getLocalLastInfoId());
		if (getData() != null) {
			if (getData().getUnknownFields() != null) {
				if (getData().getUnknownFields().getNumbers() != null) {
					UnknownFieldSet unknownFieldSet = getData().getUnknownFields();
					// Unknown fields are grouped by number under unknownFieldSet.fieldMap, each an
					// array of objects with the value's text under "t" and its wire format;
					// numbers with a null iterator are left out.
					Iterator<Integer> ints = unknownFieldSet.getNumbers();
					JsonObject fieldMap = new JsonObject();
					while (ints.hasNext()) {
						JsonArray arry = new JsonArray();
						int number = ints.next();
						Iterator<UnknownField> unknowfieldSet = unknownFieldSet.getUnknowFields(number);
						if (unknowfieldSet != null) {
							while (unknowfieldSet.hasNext()) {
								UnknownField field = unknowfieldSet.next();
								JsonObject fileData = new JsonObject();
								fileData.addProperty("t", field.getData().toString());
								fileData.addProperty("wireFormat", field.getWireFormat());
								arry.add(fileData);
							}
							fieldMap.add(String.valueOf(number), arry);
						}
					}
					JsonObject fieldMapObject = new JsonObject();
					fieldMapObject.add("fieldMap", fieldMap);
					object.add("unknownFieldSet", fieldMapObject);
				}

			}

		}
		return object;
	}

	public boolean isInitialized() {
		return true;
	}

	@Override
	public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {
		output.writeStartRoot("GetFriendInfoReqArgs");
		// userId is written only when non-null, while the three numeric elements are always
		// written; unknown fields never reach XML.
		if (data.getUserId() != null) {
			output.writeStartElement("userId");
			output.write(data.getUserId());
			output.writeEndElement("userId");
		}
		output.writeStartElement("version");
		output.write(data.getVersion());
		output.writeEndElement("version");
		output.writeStartElement("conut");
		output.write(data.getConut());
		output.writeEndElement("conut");
		output.writeStartElement("localLastInfoId");
		output.write(data.getLocalLastInfoId());
		output.writeEndElement("localLastInfoId");
	}

	@Override
	public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
		input.moveStartRoot("GetFriendInfoReqArgs");
		String nodeName = null;
		String attributeName = null;
		int seq = input.getCurrentSeq();

		while (input.hasAttributeNext()) {
			input.nextAttribute();
			attributeName = input.readName();
			if (attributeName == null) {
				break;
			}
			String attributeValue = input.readString();
			// This type defines no attributes, so every attribute is reported on standard error
			// and skipped.
			System.err.println(String.format("Not found [%s] attribute.skip value [%s]", attributeName, attributeValue));
		}

		while (input.hasNodeNext()) {
			input.nextEvent();
			// readName receives the root's sequence number captured before the loop; a null name
			// stops parsing.
			nodeName = input.readName(seq);
			if (nodeName == null) {
				break;
			}
			if (nodeName.equals("userId")) {
				input.nextEvent();
				java.lang.String value = input.readString();
				data.setUserId(value);
				continue;
			}
			if (nodeName.equals("version")) {
				input.nextEvent();
				java.lang.Long value = input.readLong();
				// A null number leaves the field unchanged, while userId above is assigned even
				// when null.
				if (value != null) {
					data.setVersion(value);
				}
				continue;
			}
			if (nodeName.equals("conut")) {
				input.nextEvent();
				java.lang.Integer value = input.readInt();
				if (value != null) {
					data.setConut(value);
				}
				continue;
			}
			if (nodeName.equals("localLastInfoId")) {
				input.nextEvent();
				java.lang.Long value = input.readLong();
				if (value != null) {
					data.setLocalLastInfoId(value);
				}
				continue;
			}
			// Elements with any other name are reported on standard error and ignored.
			System.err.println(String.format("Not found [%s] node.", nodeName));
		}
	}
}
