/*
 * Reads and writes the single int32 statusCode of a DeleteMsgResult in protobuf, JSON and XML
 * form, all working on the entity given to the constructor. Both writePbTo and toJsonObject also
 * carry along tags that parsePbFrom did not recognise and stored as unknown fields.
 * getSerializedSize caches its first result, and writePbTo calls it before emitting anything. XML
 * parsing first skips root attributes, then reads child nodes until none remain, logging names it
 * does not know.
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
import java.util.Iterator;

import javax.xml.stream.XMLStreamException;

public class DeleteMsgResultBuilder extends Builder<DeleteMsgResult> {

	/**
	 * Compute the Serialized size .
	 */
	private int memoizedSerializedSize = -1;

	public DeleteMsgResultBuilder(DeleteMsgResult data) {
		super(data);
	}

	/**
	 * Parse the data from input stream Parsing Protocol Buffers.
	 */
	public void parsePbFrom(CodedInputStream output) throws IOException {
		while (true) {
			int tag = output.readTag();
			// Tag 8 is field 1 with wire type 0 (varint), the encoding of statusCode. Tag 0 stops
			// parsing, and all other tags are stored as unknown fields.
			switch (tag) {
			default:
				data.getUnknownFields().parseUnknownField(tag, output);
				break;
			case 0:
				return;
			case 8: {
				data.putSerializationFieldTag(1);
				data.setStatusCode(output.readInt32());
			}
				break;

			}
		}
	}

	/**
	 * Write the data to the output stream. Parsing Protocol Buffers.
	 */
	public void writePbTo(CodedOutputStream output) throws IOException {
		if (!this.isInitialized()) {
			throw new RuntimeException("required field is null,so stop write.");
		}
		getSerializedSize();
		// The default 0 is written only when hasValue(1) holds, mirroring the check in
		// getSerializedSize.
		if (data.getStatusCode() != 0 || data.hasValue(1)) {
			output.writeInt32(1, data.getStatusCode());
		}
		data.getUnknownFields().writeUnknownField(output);
	}

	/**
	 * Compute the serialized size
	 */
	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size != -1)
			return size;

		long sizeLong = 0;
		if (data.getStatusCode() != 0 || data.hasValue(1)) {
			// Under protobuf rules this is one tag byte plus the varint. For example, statusCode
			// 200 takes 1 + 2 = 3 bytes, while a negative int32 is sign-extended to 10 value
			// bytes.
			sizeLong += CodedOutputStream.computeInt32Size(1, data.getStatusCode());
		}
		sizeLong += data.getUnknownFields().getSerializedSize();
		size = (int) sizeLong;
		memoizedSerializedSize = size;
		return size;
	}

	public JsonObject toJsonObject() {
		JsonObject retObj = new JsonObject();
		retObj.addProperty("statusCode", data.getStatusCode());
		JsonObject fieldMap = null;
		// Each unknown field number becomes a JSON array of objects holding t and wireFormat.
		// Numbers whose iterator is null are left out. The unknownFieldSet wrapper still appears,
		// possibly empty, whenever getNumbers is non-null.
		if (getData() != null && getData().getUnknownFields() != null && getData().getUnknownFields().getNumbers() != null) {
			UnknownFieldSet ufs = getData().getUnknownFields();
			Iterator<Integer> it = ufs.getNumbers();
			fieldMap = new JsonObject();
			Iterator<UnknownField> ufList;
			while (it.hasNext()) {
				JsonArray jsonArray = new JsonArray();
				Integer number = it.next();
				ufList = ufs.getUnknowFields(number);
				if (ufList != null) {
					while (ufList.hasNext()) {
						UnknownField unknowField = ufList.next();
						JsonObject jo0 = new JsonObject();
						jo0.addProperty("t", unknowField.getData().toString());
						jo0.addProperty("wireFormat", unknowField.getWireFormat());
						jsonArray.add(jo0);
					}
					fieldMap.add(String.valueOf(number), jsonArray);
				}
			}
			JsonObject ufsRoot = new JsonObject();
			ufsRoot.add("fieldMap", fieldMap);
			retObj.add("unknownFieldSet", ufsRoot);
		}
		return retObj;
	}

	/**
	 * Check if all required fields have values assigned.
	 */
	public boolean isInitialized() {
		return true;
	}

	public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {
		output.writeStartRoot("DeleteMsgResult");
		output.writeStartElement("statusCode");
		output.write(data.getStatusCode());
		output.writeEndElement("statusCode");
	}

	public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
		input.moveStartRoot("DeleteMsgResult");
		// This sequence is taken right after entering the root and passed to readName. The node
		// loop ends when readName returns null for it.
		int _currentSeq = input.getCurrentSeq();
		while (input.hasAttributeNext()) {
			input.nextAttribute();
			String name = input.readName();
			if (name == null)
				break;

			String value = input.readString();
			System.err.println(String.format("Not found [%s] attribute.skip value [%s]", name, value));
		}
		while (input.hasNodeNext()) {
			input.nextEvent();
			String name = input.readName(_currentSeq);
			if (name == null)
				break;

			if (name.equals("statusCode")) {
				input.nextEvent();
				// readInt returns a boxed value, so a null leaves the current statusCode
				// unchanged.
				Integer value = input.readInt();
				if (value != null)
					data.setStatusCode(value);
			} else {
				System.err.println(String.format("Not found [%s] node.", name));
			}

		}
	}
}
