/*
 * Serializes an RtcInviteReqArgs to and from protobuf, JSON and XML, and hands the nested CallInfo
 * to a CallInfoBuilder. The constructor captures a builder for whatever CallInfo the entity holds
 * at that moment. Protobuf writing, size computation and XML writing all go through that captured
 * builder, while parsing creates a fresh CallInfo and stores it on the entity. Unrecognized
 * protobuf fields are kept in the unknown-field set and echoed to JSON. The size is cached after
 * the first computation.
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

public class RtcInviteReqArgsBuilder extends Builder<RtcInviteReqArgs> {

	public RtcInviteReqArgsBuilder(RtcInviteReqArgs data) {
		super(data);
		// Only a CallInfo present at construction gets a builder; one set later, including by
		// parsePbFrom, is not written by writePbTo or counted by getSerializedSize of this
		// instance.
		if (data.getCallInfo() != null)
			this.callInfoBuilder1 = new CallInfoBuilder(data.getCallInfo());
		this.memoizedSerializedSize = -1;
	}

	@Override
	public void parsePbFrom(CodedInputStream in) throws IOException {
		for (;;) {
			int tag = in.readTag();
			switch (tag) {
			case 0:
				return;
			// Tag 10 is field 1 as a length-delimited nested message; readMessage fills a new
			// CallInfo through its own builder, which then replaces any existing one.
			case 10: {
				data.putSerializationFieldTag(1);
				CallInfo property = new CallInfo();
				Builder<?> callInfoBuilder = new CallInfoBuilder(property);
				in.readMessage(callInfoBuilder);
				data.setCallInfo(property);
				break;
			}
			case 18: {
				data.putSerializationFieldTag(2);
				data.setSdp(in.readString());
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
		// Caches the size before writing; the value is not used here.
		getSerializedSize();
		// Field 1 is written as a nested message from the builder captured in the constructor, not
		// from data.getCallInfo().
		if (this.callInfoBuilder1 != null)
			out.writeMessage(1, this.callInfoBuilder1);
		if (this.data.getSdp() != null)
			out.writeString(2, this.data.getSdp());
		this.data.getUnknownFields().writeUnknownField(out);
	}

	/**
	 * The constructor sets this to -1, meaning not yet computed; later changes to the entity do
	 * not refresh it.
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
		if (this.callInfoBuilder1 != null)
			size += CodedOutputStream.computeMessageSize(1, this.callInfoBuilder1);
		if (this.data.getSdp() != null)
			size += CodedOutputStream.computeStringSize(2, this.data.getSdp());
		size = size + this.data.getUnknownFields().getSerializedSize();
		this.memoizedSerializedSize = size;
		return size;
	}

	public JsonObject toJsonObject() {
		JsonObject jsonObject = new JsonObject();
		// A null CallInfo becomes a JSON null; otherwise the nested entity supplies its own JSON
		// object.
		jsonObject.add("callInfo", this.data.getCallInfo() == null ? null : this.data.getCallInfo().toJsonObject());
		jsonObject.addProperty("sdp",
				this.data.getSdp() == null ? null : this.data.getSdp().toString());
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

	private CallInfoBuilder callInfoBuilder1;

	public void writeXmlTo(XmlOutputStream out) throws XMLStreamException {
		out.writeStartRoot("RtcInviteReqArgs");
		if (this.data.getCallInfo() != null) {
			out.writeStartElement("callInfo");
			// If the entity has a CallInfo but no builder was captured, an empty callInfo element
			// is written.
			if (this.callInfoBuilder1 != null)
				out.write(this.callInfoBuilder1);
			out.writeEndElement("callInfo");
		}
		if (this.data.getSdp() != null) {
			out.writeStartElement("sdp");
			out.write(this.data.getSdp());
			out.writeEndElement("sdp");
		}
	}

	public void parseXmlFrom(XmlInputStream in) throws XMLStreamException {
		in.moveStartRoot("RtcInviteReqArgs");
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
			if (nodeName.equals("callInfo")) {
				// The nested message is read straight from the callInfo node, unlike sdp, which
				// first advances to the text content.
				this.data.setCallInfo(in.readMessage(CallInfo.class));
				continue;
			}
			if (nodeName.equals("sdp")) {
				in.nextEvent();

				this.data.setSdp(in.readString());
				continue;
			}
			System.err.println(String
					.format("Not found [%s] node.", new Object[] { nodeName }));
		}
	}
}
