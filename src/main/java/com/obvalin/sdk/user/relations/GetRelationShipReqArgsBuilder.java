/*
 * Serializes and parses GetRelationShipReqArgs, an int extent number and two user ID strings, in
 * binary, JSON and XML form. The binary reader maps tags to fields and keeps any other tag as an
 * unknown field. writePbTo caches the total size through getSerializedSize, then writes the fields
 * in number order, followed by the unknown fields. JSON and XML output use the same data getters,
 * and XML parsing reads child elements back by name.
 */
package com.obvalin.sdk.user.relations;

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

public class GetRelationShipReqArgsBuilder extends
		Builder<GetRelationShipReqArgs> {
	public GetRelationShipReqArgsBuilder(GetRelationShipReqArgs d) {
		super(d);
	}

	private int memoizedSerializedSize = -1;

	/**
	 * A tag is the field number times 8 plus the wire type: 8 is field 1 as a varint, while 18 and
	 * 26 are fields 2 and 3, length-delimited. A repeated field overwrites the earlier value, and
	 * tag 0 ends the loop.
	 */
	public void parsePbFrom(CodedInputStream input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return;
			case 8: {
				data.putSerializationFieldTag(1);
				data.setExtentNo(input.readInt32());
				break;
			}
			case 18: {
				data.putSerializationFieldTag(2);
				data.setTargetUserId(input.readString());
				break;
			}
			case 26: {
				data.putSerializationFieldTag(3);
				data.setStartuserId(input.readString());
				break;
			}
			default: {
				data.getUnknownFields().parseUnknownField(tag, input);
				break;
			}
			}
		}
	}

	public void writePbTo(CodedOutputStream output) throws IOException {
		if (!isInitialized()) {
			throw new RuntimeException("required field is null,so stop write.");
		}
		getSerializedSize();
		{
			// extentNo is written when non-zero or when hasValue(1) is true, and null strings are
			// left out. getSerializedSize must test the same conditions so the cached size
			// matches.
			if (data.getExtentNo() != 0 || data.hasValue(1)) {
				output.writeInt32(1, data.getExtentNo());
			}
		}
		{
			if (data.getTargetUserId() != null) {
				output.writeString(2, data.getTargetUserId());
			}
		}
		{
			if (data.getStartuserId() != null) {
				output.writeString(3, data.getStartuserId());
			}
		}
		data.getUnknownFields().writeUnknownField(output);
	}

	/**
	 * Sums the included fields' tagged sizes and the unknown fields' size in a long, narrows the
	 * total to int and caches it in memoizedSerializedSize, where -1 means not yet computed.
	 */
	public int getSerializedSize() {
		int res = this.memoizedSerializedSize;
		if (res == -1) {
			long size = 0;
			{
				if (data.getExtentNo() != 0 || data.hasValue(1)) {
					size += CodedOutputStream.computeInt32Size(1,
							data.getExtentNo());
				}
			}
			{
				if (data.getTargetUserId() != null) {
					size += CodedOutputStream.computeStringSize(2,
							data.getTargetUserId());
				}
			}
			{
				if (data.getStartuserId() != null) {
					size += CodedOutputStream.computeStringSize(3,
							data.getStartuserId());
				}
			}
			size += data.getUnknownFields().getSerializedSize();
			res = (int) size;
			this.memoizedSerializedSize = res;
		}
		return res;
	}

	/**
	 * All three keys are always present. A null user ID becomes JSON null rather than being
	 * omitted.
	 */
	public JsonObject toJsonObject() {
		JsonObject json = new JsonObject();
		{
			json.addProperty("extentNo", data.getExtentNo());
			json.addProperty("targetUserId", data.getTargetUserId() == null ? null
					: data.getTargetUserId().toString());
			json.addProperty("startuserId", data.getStartuserId() == null ? null
					: data.getStartuserId().toString());
		}

		// Unknown fields are grouped by field number, and each entry gives the field's data as
		// text under t, plus its wireFormat.
		if (getData() != null && getData().getUnknownFields() != null
				&& getData().getUnknownFields().getNumbers() != null) {
			UnknownFieldSet unknownFields = getData().getUnknownFields();
			Iterator<Integer> iter = unknownFields.getNumbers();
			JsonObject fieldMapJson = new JsonObject();
			JsonArray filedArray;
			JsonObject filedJson;
			while (iter.hasNext()) {
				filedArray = new JsonArray();
				Integer key = iter.next();
				Iterator<UnknownField> iterTemp = unknownFields
						.getUnknowFields(key);
				if (iterTemp != null) {
					while (iterTemp.hasNext()) {
						filedJson = new JsonObject();
						UnknownField field = iterTemp.next();
						filedJson.addProperty("t", field.getData().toString());
						filedJson
								.addProperty("wireFormat", field.getWireFormat());
						filedArray.add(filedJson);
					}
					fieldMapJson.add(String.valueOf(key), filedArray);
				}
			}
			JsonObject unknownFieldSetJson = new JsonObject();
			unknownFieldSetJson.add("fieldMap", fieldMapJson);
			json.add("unknownFieldSet", unknownFieldSetJson);
		}
		return json;
	}

	public boolean isInitialized() {
		return true;
	}

	/**
	 * extentNo is always written, even when 0. Each user ID element appears only when its value is
	 * non-null.
	 */
	public void writeXmlTo(XmlOutputStream stream) throws XMLStreamException {
		stream.writeStartRoot("GetRelationShipReqArgs");
		{
			stream.writeStartElement("extentNo");
			stream.write(data.getExtentNo());
			stream.writeEndElement("extentNo");
		}
		{
			if (data.getTargetUserId() != null) {
				stream.writeStartElement("targetUserId");
				stream.write(data.getTargetUserId());
				stream.writeEndElement("targetUserId");
			}
		}
		{
			if (data.getStartuserId() != null) {
				stream.writeStartElement("startuserId");
				stream.write(data.getStartuserId());
				stream.writeEndElement("startuserId");
			}
		}
	}

	/**
	 * Logs and skips root attributes, then reads children by name. Unrecognised names are logged
	 * to standard error and skipped.
	 */
	public void parseXmlFrom(XmlInputStream stream) throws XMLStreamException {
		stream.moveStartRoot("GetRelationShipReqArgs");
		int depath = stream.getCurrentSeq();
		while (stream.hasAttributeNext()) {
			stream.nextAttribute();
			String attr = stream.readName();
			if (attr == null)
				break;
			String value = stream.readString();
			System.err.println(String
					.format("Not found [%s] attribute.skip value [%s]", attr,
							value));
		}
		while (stream.hasNodeNext()) {
			stream.nextEvent();
			String ele = stream.readName(depath);
			if (ele == null)
				break;
			if (ele.equals("extentNo")) {
				// Moves from the start tag to its content before reading. A null readInt result
				// keeps the current extentNo, which may be the default 1.
				stream.nextEvent();
				Integer item = stream.readInt();
				if (item != null) {
					data.setExtentNo(item);
				}
				continue;
			}
			if (ele.equals("targetUserId")) {
				stream.nextEvent();
				// Unlike extentNo, a null string read here replaces the current value.
				data.setTargetUserId(stream.readString());
				continue;
			}
			if (ele.equals("startuserId")) {
				stream.nextEvent();
				data.setStartuserId(stream.readString());
				continue;
			}
			if (true) {
				System.err.println(String.format("Not found [%s] node.", ele));
			}
		}
	}
}
