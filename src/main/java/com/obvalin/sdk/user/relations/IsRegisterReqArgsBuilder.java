/*
 * Converts an IsRegisterReqArgs request, whose only field is a repeated list of destIds strings,
 * between object form and protobuf bytes, XML and Gson JSON. Parsing appends each incoming string
 * to the data's list and creates the list on first use; writing, sizing and JSON output all skip
 * null entries. Protobuf tags other than field 1 are kept as unknown fields and written back,
 * while unknown XML names are only logged.
 */
package com.obvalin.sdk.user.relations;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.UnknownField;
import com.obvalin.superpojo.io.CodedInputStream;
import com.obvalin.superpojo.io.CodedOutputStream;
import com.obvalin.superpojo.io.XmlInputStream;
import com.obvalin.superpojo.io.XmlOutputStream;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.stream.XMLStreamException;

@SuppressWarnings("deprecation")
public class IsRegisterReqArgsBuilder extends Builder<IsRegisterReqArgs> {
	public IsRegisterReqArgsBuilder(IsRegisterReqArgs data) {
		super(data);
	}

	/**
	 * Cached result of getSerializedSize; -1 means not yet computed, and nothing in this class
	 * resets it.
	 */
	private int memoizedSerializedSize = -1;

	public void parsePbFrom(CodedInputStream input) throws IOException {
		for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
			switch (tag) {

			// 0xA is field 1 with wire type 2, and every occurrence is one string, so three
			// destIds arrive as three tag-1 records.
			case 0xA: { // field number 1
				data.putSerializationFieldTag(1);
				List<String> destIds = data.getDestIds();
				// The list is created only when absent; an existing list keeps its entries and
				// grows.
				if (destIds == null) {
					destIds = new ArrayList<String>();
					data.setDestIds(destIds);
				}
				String item = input.readString();
				if (item != null) {
					destIds.add(item);
				}
			}
				break;
			default:
				// Other tags are preserved, so writePbTo emits them again after destIds.
				data.getUnknownFields().parseUnknownField(tag, input);
				break;
			}
		}
	}

	public void writePbTo(CodedOutputStream output) throws IOException {

		if (!isInitialized()) {
			throw new RuntimeException("required field is null,so stop write.");
		}
		getSerializedSize(); // computes and caches the serialized size
		// repeated string destIds = 1;
		if (data.getDestIds() != null) {
			// Each non-null string is written as its own tag-1 record, in list order.
			for (String item : data.getDestIds()) {
				if (item != null) {
					output.writeString(1, item);
				}
			}
		}

		data.getUnknownFields().writeUnknownField(output);
	}

	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size == -1) {
			size = 0;
			// repeated string destIds = 1;
			if (data.getDestIds() != null) {
				for (String item : data.getDestIds()) {
					if (item != null) {
						// Each string costs one tag byte, a varint length and its UTF-8 bytes; for
						// example "abc" adds 1 + 1 + 3 = 5, and a null or empty list adds 0.
						size += CodedOutputStream.computeStringSize(1, item);
					}
				}
			}

			size = size + data.getUnknownFields().getSerializedSize();
			memoizedSerializedSize = size;
		}
		return size;
	}

	/**
	 * No field is required, so the check in writePbTo never throws.
	 */
	public boolean isInitialized() {
		return true;
	}

	public JsonObject toJsonObject() {

		JsonObject object = new JsonObject();

		// Start String destIds
		if (data.getDestIds() != null) {
			JsonArray destIds = new JsonArray();
			for (String item : data.getDestIds()) {
				if (item != null) {
					destIds.add(new JsonPrimitive(item));
				}
			}
			object.add("destIds", destIds);
		}
		// End String destIds

		if (getData() == null) {
			return object;
		}

		if (getData().getUnknownFields() == null || getData().getUnknownFields().getNumbers() == null) {
			return object;
		}
		// Unknown fields are keyed by field number as a string, and each entry gives the value's
		// toString as t and its wire format.
		Iterator<Integer> keyIt = getData().getUnknownFields().getNumbers();
		JsonObject fieldMap = new JsonObject();

		Iterator<UnknownField> fields;
		Integer key;
		JsonArray unknownField;
		while (keyIt.hasNext()) {
			unknownField = new JsonArray();
			key = keyIt.next();
			fields = getData().getUnknownFields().getUnknowFields(key);
			if (fields == null) {
				continue;
			}

			while (fields.hasNext()) {
				UnknownField field = fields.next();
				JsonObject item = new JsonObject();
				item.addProperty("t", field.getData().toString());
				item.addProperty("wireFormat", field.getWireFormat());
				unknownField.add(item);
			}
			fieldMap.add(String.valueOf(key), unknownField);
		}

		JsonObject unknownFieldSet = new JsonObject();
		unknownFieldSet.add("fieldMap", fieldMap);
		object.add("unknownFieldSet", unknownFieldSet);
		return object;

	}

	public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
		// <message name="IsRegisterReqArgs">
		input.moveStartRoot("IsRegisterReqArgs");
		int level = input.getCurrentSeq();

		// Root attributes are logged to stderr and discarded.
		while (input.hasAttributeNext()) {
			input.nextAttribute();
			String name = input.readName();
			if (name == null) {
				break;
			}

			String value = input.readString();
			System.err.println(String.format("Not found [%s] attribute.skip value [%s]", name, value));
		}
		while (input.hasNodeNext()) {
			input.nextEvent();
			String name = input.readName(level);
			if (name == null)
				break;

			// <field name="destIds" type="string" index="1" />

			if (name.equals("destIds")) {
				// Each destIds element appends one string, and a null read adds nothing.
				List<String> destIds = data.getDestIds();
				if (destIds == null) {
					destIds = new ArrayList<String>();
					data.setDestIds(destIds);
				}
				String destId = input.readString();
				if (destId != null) {
					destIds.add(destId);
				}
			} else {
				// Other element names are logged and dropped.
				System.err.println(String.format("Not found [%s] node.", name));
			}

		}

	}

	public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {

		// <message name="IsRegisterReqArgs">
		output.writeStartRoot("IsRegisterReqArgs");
		// <field name="destIds" type="string" index="1" />
		if (data.getDestIds() != null) {
			// Each non-null string becomes a separate destIds element, so a null or empty list
			// writes only the root.
			for (String destId : data.getDestIds()) {
				if (destId != null) {
					output.writeStartElement("destIds");
					output.write(destId);
					output.writeEndElement("destIds");
				}
			}
		}
	}
}
