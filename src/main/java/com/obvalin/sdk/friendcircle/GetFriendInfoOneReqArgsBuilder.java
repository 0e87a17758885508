/*
 * Converts a GetFriendInfoOneReqArgs, whose only known field is infoId, to and from a
 * protobuf-style binary encoding, XML and a JSON view. Binary parsing reads tags into the data
 * object until a zero tag and keeps unmatched tags as unknown fields, which writePbTo emits after
 * infoId. getSerializedSize applies the same presence test as writePbTo and caches its result.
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

public class GetFriendInfoOneReqArgsBuilder extends Builder<GetFriendInfoOneReqArgs> {


	public GetFriendInfoOneReqArgsBuilder(GetFriendInfoOneReqArgs data) {
		super(data);
		memoizedSerializedSize = -1;
	}

	/**
	 * -1 marks the size as not yet computed; only the constructor and getSerializedSize assign it.
	 */
	private int memoizedSerializedSize;

	public void parsePbFrom(CodedInputStream input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return;
				// Tag 8 is field 1 with varint wire type (1 shifted left three bits, ORed with 0).
				case 8:
					data.putSerializationFieldTag(1);
					data.setInfoId(input.readInt64());
					break;
				default:
					// Every other tag, including field 1 with another wire type, is stored in the
					// unknown-field set.
					data.getUnknownFields().parseUnknownField(tag, input);
			}
		}
	}

	@Override
	public void writePbTo(CodedOutputStream output) throws IOException {
		// isInitialized always returns true here, so this branch never throws.
		if (!isInitialized()) {
			throw new RuntimeException("required field is null,so stop write.");
		}
		getSerializedSize();
		// Zero is written only when hasValue(1) reports the field set; otherwise the default is
		// omitted.
		if (data.getInfoId() != 0 || data.hasValue(1)) {
			output.writeInt64(1, data.getInfoId());
		}
		data.getUnknownFields().writeUnknownField(output);
	}

	/*
	 * (Non Java-doc)
	 * 
	 * @see com.obvalin.superpojo.Builder#getSerializedSize()
	 */
	public int getSerializedSize() {
		// The first call computes and caches the size; later calls return the cached value.
		if (this.memoizedSerializedSize == -1) {
			long tempsize = 0;

			if (data.getInfoId() != 0 || data.hasValue(1)) {
				tempsize += CodedOutputStream.computeInt64Size(1, data.getInfoId());
			}

			tempsize += data.getUnknownFields().getSerializedSize();
			this.memoizedSerializedSize = (int) tempsize;
		}
		return this.memoizedSerializedSize;
	}

	public JsonObject toJsonObject() {
		JsonObject object = new JsonObject();
		object.addProperty("infoId", data.getInfoId());
		if (getData() != null) {
			if (getData().getUnknownFields() != null) {
				// Each unknown field number maps to an array of objects holding the value's text
				// under "t" and its wire format.
				if (getData().getUnknownFields().getNumbers() != null) {
					UnknownFieldSet unknownFieldSet = getData().getUnknownFields();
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
		output.writeStartRoot("GetFriendInfoOneReqArgs");
		output.writeStartElement("infoId");
		// infoId is always written, even when zero; unknown fields are not written to XML.
		output.write(data.getInfoId());
		output.writeEndElement("infoId");
	}

	@Override
	public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
		input.moveStartRoot("GetFriendInfoOneReqArgs");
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
			// No attributes are defined for this type, so each one is reported on standard error
			// and skipped.
			System.err.println(String.format("Not found [%s] attribute.skip value [%s]", attributeName, attributeValue));
		}

		while (input.hasNodeNext()) {
			input.nextEvent();
			nodeName = input.readName(seq);
			if (nodeName == null) {
				break;
			}
			if (nodeName.equals("infoId")) {
				input.nextEvent();
				java.lang.Long value = input.readLong();
				// A null number leaves the current infoId unchanged.
				if (value != null) {
					data.setInfoId(value);
				}
				continue;
			}
			// Other element names are reported on standard error and ignored.
			System.err.println(String.format("Not found [%s] node.", nodeName));
		}
	}
}
