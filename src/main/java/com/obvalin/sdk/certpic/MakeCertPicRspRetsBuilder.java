/*
 * Converts a MakeCertPicRspRets to and from a tagged binary stream, a JSON object and XML,
 * covering its two int fields and three string fields. For binary and JSON it also covers the
 * unknown fields kept on the object. parsePbFrom and writePbTo use field numbers 1 to 5, matching
 * the entity's @Field ids. writePbTo and getSerializedSize apply identical inclusion rules, so the
 * cached size matches what is written.
 */
package com.obvalin.sdk.certpic;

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

public class MakeCertPicRspRetsBuilder extends Builder<MakeCertPicRspRets> {

	public MakeCertPicRspRetsBuilder(MakeCertPicRspRets makeCertPicRspRets) {
		super(makeCertPicRspRets);
	}

	@Override
	public void parsePbFrom(CodedInputStream in) throws IOException {
		// Each tag is the field number shifted left by 3 plus the wire type. Tags 8 and 16 are
		// fields 1 and 2 with type 0. Tags 26, 34 and 42 are fields 3, 4 and 5 with type 2 as
		// strings, e.g. 3 << 3 | 2 = 26. Tag 0 ends parsing, and any other tag goes to the unknown
		// field set.
		while (true) {
			int tag = in.readTag();
			switch (tag) {
			case 0: {
				return;
			}
			default: {
				data.getUnknownFields().parseUnknownField(tag, in);
				break;
			}
			case 8: {
				data.putSerializationFieldTag(1);
				data.setRetCode(in.readInt32());

				break;
			}
			case 16: {
				data.putSerializationFieldTag(2);
				data.setPicType(in.readInt32());

				break;
			}
			case 26: {
				data.putSerializationFieldTag(3);
				data.setCertPicKey(in.readString());

				break;
			}
			case 34: {
				data.putSerializationFieldTag(4);
				data.setCertPicBase64Str(in.readString());

				break;
			}
			case 42: {
				data.putSerializationFieldTag(5);
				data.setCertPicValue(in.readString());

				break;
			}
			}
		}
	}

	@Override
	public void writePbTo(CodedOutputStream out) throws IOException {
		if (!isInitialized()) {
			throw new RuntimeException("required field is null,so stop write.");
		}
		getSerializedSize();

		// An int is written when it is non-zero or when hasValue reports its field as set. A
		// string is written whenever it is non-null, so an empty string is still written while a
		// null one is omitted.
		if (data.getRetCode() != 0 || data.hasValue(1)) {
			out.writeInt32(1, data.getRetCode());
		}
		if (data.getPicType() != 0 || data.hasValue(2)) {
			out.writeInt32(2, data.getPicType());
		}
		if (data.getCertPicKey() != null) {
			out.writeString(3, data.getCertPicKey());
		}
		if (data.getCertPicBase64Str() != null) {
			out.writeString(4, data.getCertPicBase64Str());
		}
		if (data.getCertPicValue() != null) {
			out.writeString(5, data.getCertPicValue());
		}
		data.getUnknownFields().writeUnknownField(out);
	}

	/**
	 * -1 marks no cached size; after the first getSerializedSize the value is reused even if
	 * fields change later.
	 */
	private int memoizedSerializedSize = -1;

	@Override
	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size != -1) {
			return size;
		}
		size = 0;

		if (data.getRetCode() != 0 || data.hasValue(1)) {
			size += CodedOutputStream.computeInt32Size(1, data.getRetCode());
		}
		if (data.getPicType() != 0 || data.hasValue(2)) {
			size += CodedOutputStream.computeInt32Size(2, data.getPicType());
		}
		if (data.getCertPicKey() != null) {
			size += CodedOutputStream.computeStringSize(3, data.getCertPicKey());
		}
		if (data.getCertPicBase64Str() != null) {
			size += CodedOutputStream.computeStringSize(4, data.getCertPicBase64Str());
		}
		if (data.getCertPicValue() != null) {
			size += CodedOutputStream.computeStringSize(5, data.getCertPicValue());
		}
		size += data.getUnknownFields().getSerializedSize();
		memoizedSerializedSize = size;
		return size;
	}

	public boolean isInitialized() {
		return true;
	}

	@Override
	public JsonObject toJsonObject() {
		JsonObject jsonObject = new JsonObject();

		// Both ints always appear, and a null string becomes a JSON null property through Gson's
		// addProperty.
		jsonObject.addProperty("retCode", Integer.valueOf(data.getRetCode()));
		jsonObject.addProperty("picType", Integer.valueOf(data.getPicType()));
		jsonObject.addProperty("certPicKey", data.getCertPicKey() != null ? data.getCertPicKey().toString() : null);
		jsonObject.addProperty("certPicBase64Str",
				data.getCertPicBase64Str() != null ? data.getCertPicBase64Str().toString() : null);
		jsonObject.addProperty("certPicValue", data.getCertPicValue() != null ? data.getCertPicValue().toString() : null);

		// no unknown field set to add
		if (getData() == null || getData().getUnknownFields() == null || getData().getUnknownFields().getNumbers() == null) {
			return jsonObject;
		}

		UnknownFieldSet unknownFieldSet = getData().getUnknownFields();

		if (unknownFieldSet != null) {
			Iterator<Integer> numbers = unknownFieldSet.getNumbers();
			JsonObject feildMap = new JsonObject();
			// Builds fieldMap keyed by the field number as text. For example, number 9 with two
			// stored values gives "9": [{"t": ..., "wireFormat": ...}, {...}]. Numbers whose
			// iterator is null get no entry.
			while (numbers.hasNext()) {
				JsonArray array = new JsonArray();
				Integer i = numbers.next();
				Iterator<UnknownField> iterator = unknownFieldSet.getUnknowFields(i);
				if (iterator != null) {
					while (iterator.hasNext()) {
						UnknownField field = iterator.next();
						JsonObject unknowFieldObject = new JsonObject();
						unknowFieldObject.addProperty("t", field.getData().toString());
						unknowFieldObject.addProperty("wireFormat", Integer.valueOf(field.getWireFormat()));
						array.add(unknowFieldObject);
					}
					feildMap.add(String.valueOf(i), array);
				}
			}

			JsonObject object = new JsonObject();
			object.add("fieldMap", feildMap);
			jsonObject.add("unknownFieldSet", object);
		}

		return jsonObject;
	}

	@Override
	public void writeXmlTo(XmlOutputStream out) throws XMLStreamException {
		// retCode and picType are always emitted, null strings are left out, and unknown fields
		// are not written to XML.
		out.writeStartRoot("MakeCertPicRspRets");
		out.writeStartElement("retCode");
		out.write(Integer.valueOf(data.getRetCode()));
		out.writeEndElement("retCode");
		out.writeStartElement("picType");
		out.write(Integer.valueOf(data.getPicType()));
		out.writeEndElement("picType");
		if (data.getCertPicKey() != null) {
			out.writeStartElement("certPicKey");
			out.write(data.getCertPicKey());
			out.writeEndElement("certPicKey");
		}
		if (data.getCertPicBase64Str() != null) {
			out.writeStartElement("certPicBase64Str");
			out.write(data.getCertPicBase64Str());
			out.writeEndElement("certPicBase64Str");
		}
		if (data.getCertPicValue() != null) {
			out.writeStartElement("certPicValue");
			out.write(data.getCertPicValue());
			out.writeEndElement("certPicValue");
		}
	}

	@Override
	public void parseXmlFrom(XmlInputStream in) throws XMLStreamException {
		String name = null;
		String tmp = null;
		in.moveStartRoot("MakeCertPicRspRets");

		final int seq = in.getCurrentSeq();

		// Root attributes are never mapped to fields; each one is read, printed to standard error
		// and skipped.
		while (in.hasAttributeNext()) {

			in.nextAttribute();
			// 获取结点名称
			name = in.readName();
			if (name == null) {
				break;
			}

			tmp = in.readString();
			System.err.println(String.format("Not found [%s] attribute.skip value [%s]", name, tmp));
		}

		while (in.hasNodeNext()) {
			in.nextEvent();
			name = in.readName(seq);
			if (name == null) {
				break;
			}

			if (name.equals("retCode")) {

				// nextEvent steps from the start element to its text before the value is read; a
				// null int leaves the field unchanged.
				in.nextEvent();
				Integer i = in.readInt();
				if (i != null) {
					data.setRetCode(i);
				}
				continue;
			}

			if (name.equals("picType")) {

				in.nextEvent();
				Integer i = in.readInt();
				if (i != null) {
					data.setPicType(i);
				}
				continue;
			}

			if (name.equals("certPicKey")) {

				// String fields are set straight from readString, so whatever it returns replaces
				// the current value.
				in.nextEvent();
				data.setCertPicKey(in.readString());
				continue;
			}

			if (name.equals("certPicBase64Str")) {

				in.nextEvent();
				data.setCertPicBase64Str(in.readString());
				continue;
			}

			if (name.equals("certPicValue")) {

				in.nextEvent();
				data.setCertPicValue(in.readString());
				continue;
			}

			// Child elements with other names are only reported on standard error.
			System.err.println(String.format("Not found [%s] node.", name));
			continue;
		}
	}
}
