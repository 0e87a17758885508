/*
 * Converts a GetRelationShipRspArgs response between its object form and protobuf wire bytes, XML
 * and Gson JSON, reading and writing the wrapped data object in place. It handles five scalar
 * fields, the isEnd flag and a repeated list of AddressListRelationsEntity items, and each item is
 * encoded through its own AddressListRelationsEntityBuilder. Protobuf parsing appends to existing
 * lists and keeps unrecognised tags in the data's unknown-field set, which writePbTo and
 * toJsonObject emit again; XML parsing only logs unrecognised names. getSerializedSize caches its
 * first result, so later calls reflect the data as it was at that first call.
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.stream.XMLStreamException;

@SuppressWarnings("deprecation")
public class GetRelationShipRspArgsBuilder extends Builder<GetRelationShipRspArgs> {
	public GetRelationShipRspArgsBuilder(GetRelationShipRspArgs data) {
		super(data);
	}

	/**
	 * Holds -1 until getSerializedSize first runs, then the computed byte count; nothing in this
	 * class sets it back to -1.
	 */
	private int memoizedSerializedSize = -1;

	public void parsePbFrom(CodedInputStream input) throws IOException {
		// Reads tags until readTag returns 0, which marks the end of input in protobuf; each tag
		// is (field number << 3) | wire type, so 0x8 is field 1 as a varint and 0x12 is field 2 as
		// a length-delimited value.
		for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
			switch (tag) {

			case 0x8: // field number 1
				// Each known case records its field number through putSerializationFieldTag before
				// it sets the value.
				data.putSerializationFieldTag(1);
				data.setRetCode(input.readInt32());
				break;
			case 0x12: // field number 2
				data.putSerializationFieldTag(2);
				data.setRetDesc(input.readString());
				break;
			case 0x18: // field number 3
				data.putSerializationFieldTag(3);
				data.setExtentNo(input.readInt32());
				break;
			case 0x22: // field number 4
				data.putSerializationFieldTag(4);
				data.setTargetUserId(input.readString());
				break;
			case 0x28: // field number 5
				data.putSerializationFieldTag(5);
				data.setEnd(input.readBool());
				break;
			case 0x32: // field number 6
				data.putSerializationFieldTag(6);
				data.setNextuserId(input.readString());
				break;
			// 0x3A is field 7 with wire type 2, and each occurrence carries one length-delimited
			// entity, so a list of three relations arrives as three separate tag-7 records.
			case 0x3A: { // field number 7
				data.putSerializationFieldTag(7);
				List<com.obvalin.sdk.user.relations.entity.AddressListRelationsEntity> relations = data.getRelations();
				// The list is created only for the first relation; if data already held a list,
				// new entities are appended to it rather than replacing it.
				if (relations == null) {
					relations = new ArrayList<com.obvalin.sdk.user.relations.entity.AddressListRelationsEntity>();
					data.setRelations(relations);
				}
				com.obvalin.sdk.user.relations.entity.AddressListRelationsEntity item = new com.obvalin.sdk.user.relations.entity.AddressListRelationsEntity();
				input.readMessage(new com.obvalin.sdk.user.relations.entity.AddressListRelationsEntityBuilder(item));
				if (item != null) {
					relations.add(item);
				}
			}
				break;
			default:
				// Any other tag, including a known field number sent with a different wire type
				// (for example 0x10, field 2 as a varint), is kept in the unknown-field set so
				// writePbTo can write it back.
				data.getUnknownFields().parseUnknownField(tag, input);
				break;
			}
		}
	}

	public void writePbTo(CodedOutputStream output) throws IOException {

		// isInitialized in this class always returns true, so this check never throws here.
		if (!isInitialized()) {
			throw new RuntimeException("required field is null,so stop write.");
		}
		getSerializedSize(); // computes and caches the serialized size
		// int32 retCode = 1;
		if (data.getRetCode() != 0 || data.hasValue(1)) {
			output.writeInt32(1, data.getRetCode());
		}
		// string retDesc = 2;
		if (data.getRetDesc() != null) {
			output.writeString(2, data.getRetDesc());
		}
		// int32 extentNo = 3;
		if (data.getExtentNo() != 0 || data.hasValue(3)) {
			output.writeInt32(3, data.getExtentNo());
		}
		// string targetUserId = 4;
		if (data.getTargetUserId() != null) {
			output.writeString(4, data.getTargetUserId());
		}
		// bool isEnd = 5;
		output.writeBool(5, data.isEnd());
		// string nextuserId = 6;
		if (data.getNextuserId() != null) {
			output.writeString(6, data.getNextuserId());
		}
		// repeated com.obvalin.sdk.user.relations.entity.AddressListRelationsEntity
		// relations = 7;
		if (data.getRelations() != null) {
			for (com.obvalin.sdk.user.relations.entity.AddressListRelationsEntity item : data.getRelations()) {
				// Null list entries are skipped here, in getSerializedSize and in toJsonObject
				// alike, so the cached size counts exactly the entities that are written.
				if (item != null) {
					output.writeMessage(7, new com.obvalin.sdk.user.relations.entity.AddressListRelationsEntityBuilder(item));
				}
			}
		}

		// Unknown fields collected by parsePbFrom are written after all known fields.
		data.getUnknownFields().writeUnknownField(output);
	}

	public int getSerializedSize() {
		// Example: retCode 0 with hasValue(1) false, extentNo 0 with hasValue(3) false, all
		// strings null, isEnd false, no relations and no unknown fields gives 2, which is only the
		// isEnd field.
		int size = memoizedSerializedSize;
		if (size == -1) {
			size = 0;
			// int32 retCode = 1;
			if (data.getRetCode() != 0 || data.hasValue(1)) {
				size += CodedOutputStream.computeInt32Size(1, data.getRetCode());
			}
			// string retDesc = 2;
			if (data.getRetDesc() != null) {
				size += CodedOutputStream.computeStringSize(2, data.getRetDesc());
			}
			// int32 extentNo = 3;
			if (data.getExtentNo() != 0 || data.hasValue(3)) {
				size += CodedOutputStream.computeInt32Size(3, data.getExtentNo());
			}
			// string targetUserId = 4;
			if (data.getTargetUserId() != null) {
				size += CodedOutputStream.computeStringSize(4, data.getTargetUserId());
			}
			// bool isEnd = 5;
			size += CodedOutputStream.computeBoolSize(5, data.isEnd());
			// string nextuserId = 6;
			if (data.getNextuserId() != null) {
				size += CodedOutputStream.computeStringSize(6, data.getNextuserId());
			}
			// repeated com.obvalin.sdk.user.relations.entity.AddressListRelationsEntity
			// relations = 7;
			if (data.getRelations() != null) {
				for (com.obvalin.sdk.user.relations.entity.AddressListRelationsEntity item : data.getRelations()) {
					if (item != null) {
						size += CodedOutputStream.computeMessageSize(7, new com.obvalin.sdk.user.relations.entity.AddressListRelationsEntityBuilder(item));
					}
				}
			}

			size = size + data.getUnknownFields().getSerializedSize();
			memoizedSerializedSize = size;
		}
		return size;
	}

	/**
	 * No field is treated as required, so writePbTo never rejects the data.
	 */
	public boolean isInitialized() {
		return true;
	}

	public JsonObject toJsonObject() {

		JsonObject object = new JsonObject();
		// Int and boolean fields are always present in the JSON, and a null string becomes a JSON
		// null rather than being omitted.
		object.addProperty("retCode", data.getRetCode());
		object.addProperty("retDesc", data.getRetDesc() != null ? data.getRetDesc().toString() : null);
		object.addProperty("extentNo", data.getExtentNo());
		object.addProperty("targetUserId", data.getTargetUserId() != null ? data.getTargetUserId().toString() : null);
		object.addProperty("isEnd", data.isEnd());
		object.addProperty("nextuserId", data.getNextuserId() != null ? data.getNextuserId().toString() : null);

		// Start com.obvalin.sdk.user.relations.entity.AddressListRelationsEntity
		// relations
		if (data.getRelations() != null) {
			JsonArray ja = new JsonArray();
			for (com.obvalin.sdk.user.relations.entity.AddressListRelationsEntity item : data.getRelations()) {
				if (item != null) {
					ja.add(item.toJsonObject());
				}
			}
			object.add("relations", ja);
		}
		// End com.obvalin.sdk.user.relations.entity.AddressListRelationsEntity
		// relations

		if (getData() == null) {
			return object;
		}

		// Unknown fields are grouped under their field number as a string key, and each entry
		// holds the raw value's toString as t and its wire format; for example, two occurrences of
		// field 9 give fieldMap {"9": [entry, entry]}.
		if (getData().getUnknownFields() == null || getData().getUnknownFields().getNumbers() == null) {
			return object;
		}
		Iterator<Integer> keyIt = getData().getUnknownFields().getNumbers();
		JsonObject fieldMap = new JsonObject();

		Iterator<UnknownField> fields;
		Integer key;
		JsonArray unknownField;
		while (keyIt.hasNext()) {
			unknownField = new JsonArray();
			key = keyIt.next();
			fields = getData().getUnknownFields().getUnknowFields(key);
			// A field number with no field iterator gets no key in fieldMap.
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
		// <message name="GetRelationShipRspArgs">
		input.moveStartRoot("GetRelationShipRspArgs");
		// level records the root's depth; child names are read relative to it, and a null name
		// ends the loop.
		int level = input.getCurrentSeq();

		// Root attributes are not mapped to any field; each one is reported on stderr and
		// discarded.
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

			// <field name="retCode" type="int32" index="1" />

			if (name.equals("retCode")) {
				// The reader steps from the start element to its content before reading; a null
				// int leaves retCode unchanged, while the string fields below are set even when
				// readString returns null.
				input.nextEvent();
				Integer retCode = input.readInt();
				if (retCode != null) {
					data.setRetCode(retCode);
				}
			}
			// <field name="retDesc" type="string" index="2" />

			else if (name.equals("retDesc")) {
				input.nextEvent();
				data.setRetDesc(input.readString());
			}
			// <field name="extentNo" type="int32" index="3" />

			else if (name.equals("extentNo")) {
				input.nextEvent();
				Integer extentNo = input.readInt();
				if (extentNo != null) {
					data.setExtentNo(extentNo);
				}
			}
			// <field name="targetUserId" type="string" index="4" />

			else if (name.equals("targetUserId")) {
				input.nextEvent();
				data.setTargetUserId(input.readString());
			}
			// <field name="isEnd" type="bool" index="5" />

			else if (name.equals("isEnd")) {
				input.nextEvent();
				Boolean isEnd = input.readBoolean();
				if (isEnd != null) {
					data.setEnd(isEnd);
				}
			}
			// <field name="nextuserId" type="string" index="6" />

			else if (name.equals("nextuserId")) {
				input.nextEvent();
				data.setNextuserId(input.readString());
			}
			// <field name="relations" type="message" index="7" />

			else if (name.equals("relations")) {
				// Each relations element adds one entity, appended to any existing list just as in
				// parsePbFrom.
				List<com.obvalin.sdk.user.relations.entity.AddressListRelationsEntity> relations = data.getRelations();
				if (relations == null) {
					relations = new ArrayList<com.obvalin.sdk.user.relations.entity.AddressListRelationsEntity>();
					data.setRelations(relations);
				}
				com.obvalin.sdk.user.relations.entity.AddressListRelationsEntity relation = input.readMessage(com.obvalin.sdk.user.relations.entity.AddressListRelationsEntity.class);
				if (relation != null) {
					relations.add(relation);
				}
			} else {
				// Unrecognised elements are only logged, and unlike parsePbFrom nothing is kept
				// for writing back.
				System.err.println(String.format("Not found [%s] node.", name));
			}

		}

	}

	public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {

		// <message name="GetRelationShipRspArgs">
		output.writeStartRoot("GetRelationShipRspArgs");
		// <field name="retCode" type="int32" index="1" />
		output.writeStartElement("retCode");
		// retCode, extentNo and isEnd are always written, even when zero or false; null strings
		// and null relation entries are left out.
		output.write(data.getRetCode());
		output.writeEndElement("retCode");
		// <field name="retDesc" type="string" index="2" />
		if (data.getRetDesc() != null) {
			output.writeStartElement("retDesc");
			output.write(data.getRetDesc());
			output.writeEndElement("retDesc");
		}
		// <field name="extentNo" type="int32" index="3" />
		output.writeStartElement("extentNo");
		output.write(data.getExtentNo());
		output.writeEndElement("extentNo");
		// <field name="targetUserId" type="string" index="4" />
		if (data.getTargetUserId() != null) {
			output.writeStartElement("targetUserId");
			output.write(data.getTargetUserId());
			output.writeEndElement("targetUserId");
		}
		// <field name="isEnd" type="bool" index="5" />
		output.writeStartElement("isEnd");
		output.write(data.isEnd());
		output.writeEndElement("isEnd");
		// <field name="nextuserId" type="string" index="6" />
		if (data.getNextuserId() != null) {
			output.writeStartElement("nextuserId");
			output.write(data.getNextuserId());
			output.writeEndElement("nextuserId");
		}
		// <field name="relations" type="message" index="7" />
		if (data.getRelations() != null) {
			// Each entity becomes its own relations element, and the unknown-field set is not
			// written to XML.
			for (com.obvalin.sdk.user.relations.entity.AddressListRelationsEntity relation : data.getRelations()) {
				if (relation != null) {
					output.writeStartElement("relations");
					output.write(relation);
					output.writeEndElement("relations");
				}
			}
		}
	}
}
