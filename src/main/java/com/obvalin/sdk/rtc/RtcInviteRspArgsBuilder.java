/*
 * Serializes an RtcInviteRspArgs, whose only known field is the int retCode, to and from protobuf,
 * JSON and XML. Protobuf parsing stores retCode and keeps other fields in the unknown-field set;
 * writePbTo and getSerializedSize include that set and toJsonObject lists it. JSON and XML output
 * always contain retCode, while protobuf output may omit a zero value. The computed size is cached
 * in memoizedSerializedSize.
 */
package com.obvalin.sdk.rtc;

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

public class RtcInviteRspArgsBuilder extends Builder<RtcInviteRspArgs> {

	public RtcInviteRspArgsBuilder(RtcInviteRspArgs data) {
		super(data);
		this.memoizedSerializedSize = -1;
	}

	@Override
	public void parsePbFrom(CodedInputStream in) throws IOException {
		for (;;) {
			int tag = in.readTag();
			switch (tag) {
			case 0:
				return;
			// Tag 8 is field 1 with varint wire type (1 shifted left three bits, plus 0).
			case 8: {
				data.putSerializationFieldTag(1);
				data.setRetCode(in.readInt32());
				break;
			}
			default:
				data.getUnknownFields().parseUnknownField(tag, in);
			}
		}
	}

	public void writePbTo(CodedOutputStream out) throws IOException {
		if (!isInitialized()) {
			throw new RuntimeException("required field is null,so stop write.");
		}
		getSerializedSize();
		// A zero retCode is written only when data.hasValue(1) reports field 1. For example,
		// retCode 0 without it produces no field-1 bytes, while retCode 5 is always written. The
		// same test in getSerializedSize keeps the size consistent with what is written.
		if ((this.data.getRetCode() != 0) || (this.data.hasValue(1)))
			out.writeInt32(1, this.data.getRetCode());
		this.data.getUnknownFields().writeUnknownField(out);
	}

	/**
	 * Stays -1 until first computed; after that the cached value is returned without rechecking
	 * retCode.
	 */
	private int memoizedSerializedSize;

	public int getSerializedSize() {
		int size;
		int memoized = this.memoizedSerializedSize;
		if (memoized != -1) {
			size = memoized;
			return size;
		}
		size = 0;
		if ((this.data.getRetCode() != 0) || (this.data.hasValue(1)))
			size += CodedOutputStream.computeInt32Size(1, this.data.getRetCode());
		size = size + this.data.getUnknownFields().getSerializedSize();
		this.memoizedSerializedSize = size;
		return size;
	}

	public JsonObject toJsonObject() {
		JsonObject jsonObject = new JsonObject();
		// retCode is always present in JSON as a number, even when zero.
		jsonObject.addProperty("retCode", Integer.valueOf(this.data.getRetCode()));
		if ((this.getData() == null) || (this.getData().getUnknownFields() == null)
				|| (this.getData().getUnknownFields().getNumbers() == null)) {
			return jsonObject;
		}
		UnknownFieldSet unknownFields = this.getData().getUnknownFields();
		Iterator<Integer> iterator = unknownFields.getNumbers();
		JsonObject j1 = new JsonObject();
		while (iterator.hasNext()) {
			JsonArray jsonArray = new JsonArray();
			Integer num = iterator.next();
			Iterator<UnknownField> iteratorUnknownField = unknownFields.getUnknowFields(num
					.intValue());
			if (iteratorUnknownField != null) {
				while (iteratorUnknownField.hasNext()) {
					UnknownField unknownField = iteratorUnknownField.next();
					JsonObject jsonObject2 = new JsonObject();
					jsonObject2.addProperty("t", unknownField.getData().toString());
					jsonObject2.addProperty("wireFormat",
							Integer.valueOf(unknownField.getWireFormat()));
					jsonArray.add(jsonObject2);
				}
				j1.add(String.valueOf(num), jsonArray);
			}
		}
		JsonObject j2 = new JsonObject();
		j2.add("fieldMap", j1);
		jsonObject.add("unknownFieldSet", j2);
		return jsonObject;
	}

	public boolean isInitialized() {
		return true;
	}

	public void writeXmlTo(XmlOutputStream out) throws XMLStreamException {
		out.writeStartRoot("RtcInviteRspArgs");

		// Unlike protobuf output, the XML element is written for every retCode, including 0.
		out.writeStartElement("retCode");
		out.write(Integer.valueOf(this.data.getRetCode()));
		out.writeEndElement("retCode");
	}

	public void parseXmlFrom(XmlInputStream in) throws XMLStreamException {
		in.moveStartRoot("RtcInviteRspArgs");
		int currentSeq = in.getCurrentSeq();
		while (true) {
			if (!in.hasAttributeNext()) {
				break;
			}
			in.nextAttribute();
			String attributeName = in.readName();
			if (attributeName == null) {
				break;
			}
			String value = in.readString();
			System.err.println(String.format(
					"Not found [%s] attribute.skip value [%s]", new Object[] { attributeName, value }));
		}
		while (true) {
			if (!in.hasNodeNext()) {
				break;
			}
			in.nextEvent();
			String nodeName = in.readName(currentSeq);
			if (nodeName == null) {
				break;
			}
			if (nodeName.equals("retCode")) {
				in.nextEvent();

				// readInt may yield null, in which case retCode keeps its previous value.
				Integer ret = in.readInt();
				if (ret != null)
					this.data.setRetCode(ret.intValue());
				continue;
			}
			// Other child nodes are reported on standard error, and the loop continues.
			System.err.println(String
					.format("Not found [%s] node.", new Object[] { nodeName }));
		}
	}
}
