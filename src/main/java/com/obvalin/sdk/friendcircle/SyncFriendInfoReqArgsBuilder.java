/*
 * Converts a SyncFriendInfoReqArgs, which carries one string user id as field 1, to and from a
 * binary tag stream and XML, and renders it as JSON. parsePbFrom stores the id and keeps unmatched
 * tags as unknown fields, which writePbTo writes back after the id. getSerializedSize caches its
 * result in a builder field.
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

public class SyncFriendInfoReqArgsBuilder extends Builder<SyncFriendInfoReqArgs>{

	/**
	 * -1 marks the size as not yet computed.
	 */
	private int memoizedSerializedSize = -1;
	public SyncFriendInfoReqArgsBuilder(SyncFriendInfoReqArgs data) {
		super(data);
	}

	/** 从数据流转换成对象 **/
	public void parsePbFrom(CodedInputStream input) throws IOException {
		int tag = 0;
		while ((tag = input.readTag()) != 0) {
			switch (tag) {
			// Tag 10 is field 1 with the length-delimited wire type; readTag returning 0 ends the
			// loop.
			case 10: /*1 << 3 | WireFormat.WIRETYPE_LENGTH_DELIMITED*/ 
				// The field number is recorded as seen, though writePbTo tests only for a non-null
				// id.
				data.putSerializationFieldTag(1);
				String userId1 = input.readString();
				data.setUserId(userId1);
				break;

			default:
				this.data.getUnknownFields().parseUnknownField(tag, input);
				break;
			}
		}
	}

	/** 把对象写进流 **/
	public void writePbTo(CodedOutputStream writer) throws IOException {		
		if (!isInitialized()) {
			throw new RuntimeException(
					"required field is null,so stop write.");
		}

		this.getSerializedSize();

		// A null user id produces no bytes, so the message can hold nothing but unknown fields.
		if (data.getUserId() != null) {
			writer.writeString(1, data.getUserId());
		}
		data.getUnknownFields().writeUnknownField(writer);
		return;
	}

	/** 返回这个消息的序列化大小 **/
	public int getSerializedSize() {
		int memoizedSerializedSize = this.memoizedSerializedSize;
		if (memoizedSerializedSize != -1) {
			return memoizedSerializedSize;
		}

		int size = 0;
		long size1 = 0;
		if (data.getUserId() != null) {
			size += CodedOutputStream.computeStringSize(1, data.getUserId());
		}
		// Unknown fields count toward the size because writePbTo writes them too.
		size1 = size + data.getUnknownFields().getSerializedSize();
		memoizedSerializedSize = (int) size1;
		this.memoizedSerializedSize = memoizedSerializedSize;
		return memoizedSerializedSize;
	}

	public JsonObject toJsonObject() {
		JsonObject out = new JsonObject();
		// A null id is emitted as an explicit JSON null rather than omitted.
		out.addProperty("userId", data.getUserId() != null ? data.getUserId().toString() : null);
		// Unknown fields are listed under unknownFieldSet.fieldMap, keyed by field number, each
		// value an array of objects with t and wireFormat.
		if (getData() != null && getData().getUnknownFields() != null && getData().getUnknownFields().getNumbers() != null) {
			UnknownFieldSet ufs = getData().getUnknownFields();
			Iterator<Integer> it = ufs.getNumbers();
			JsonObject jos = new JsonObject();
			while (it.hasNext()) {
				JsonArray jas = new JsonArray();
				Integer im = it.next();
				Iterator<UnknownField> it2 = ufs.getUnknowFields(im);
				if (it2 != null) {
					while (it2.hasNext()) {
						UnknownField uf = it2.next();
						JsonObject jo = new JsonObject();
						jo.addProperty("t", uf.getData().toString());
						jo.addProperty("wireFormat", uf.getWireFormat());
						jas.add(jo);
					}
					jos.add(String.valueOf(im), jas);
				}
			}
			JsonObject ufso = new JsonObject();
			ufso.add("fieldMap", jos);
			out.add("unknownFieldSet", ufso);
		}
		return out;
	}

	public boolean isInitialized() {
		return true;
	}

	public void writeXmlTo(XmlOutputStream writer) throws XMLStreamException {
		writer.writeStartRoot("SyncFriendInfoReqArgs");

		// With a null id, only the root start is written here.
		if (data.getUserId() != null) {
			writer.writeStartElement("userId");
			writer.write(data.getUserId());
			writer.writeEndElement("userId");
		}
	}

	public void parseXmlFrom(XmlInputStream reader) throws XMLStreamException {
		reader.moveStartRoot("SyncFriendInfoReqArgs");

		int seq = reader.getCurrentSeq();
		while (reader.hasAttributeNext()) {
			reader.nextAttribute();
			// read attribute value.
			String key = reader.readName();
			if (key == null) {
				break;
			}
			String value = reader.readString();
			// No attributes are mapped to fields; each is printed to standard error and skipped.
			System.err.println(String.format("Not found [%s] attribute.skip value [%s]",key,value));
		}

		while (reader.hasNodeNext()) {
			reader.nextEvent();
			String memberName = reader.readName(seq);
			if (memberName == null) {
				return;
			}

			if (memberName.equals("userId")) {
				reader.nextEvent();
				String temp = reader.readString();
				// A null string from the reader overwrites any id already set.
				data.setUserId(temp);
			}
			else {
				System.err.println(String.format("Not found [%s] node.",memberName));
			}
		}
	}
}
