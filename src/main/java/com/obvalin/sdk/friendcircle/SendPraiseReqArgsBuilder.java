/*
 * Converts a SendPraiseReqArgs, a long id as field 1 and a string user id as field 2, to and from
 * a binary tag stream and XML, and renders it as a Gson JsonObject. parsePbFrom fills the wrapped
 * data object and keeps unmatched tags as unknown fields. writePbTo writes the two fields and then
 * those unknown fields back. Before writing, it has getSerializedSize compute and cache the byte
 * count.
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

public class SendPraiseReqArgsBuilder extends Builder<SendPraiseReqArgs>{

	/**
	 * Cached byte count; -1 means not yet computed, and any other value is returned unchanged by
	 * getSerializedSize.
	 */
	private int memoizedSerializedSize = -1;
	public SendPraiseReqArgsBuilder(SendPraiseReqArgs data) {
		super(data);
	}

	/** 从数据流转换成对象 **/
	public void parsePbFrom(CodedInputStream input) throws IOException {
		int tag = 0;
		// readTag returns 0 at the end of input, which ends the loop. Each tag packs the field
		// number with the wire type, so 8 is field 1 as a varint and 18 is field 2 as
		// length-delimited.
		while ((tag = input.readTag()) != 0) {
			switch (tag) {
			case 8: /*1 << 3 | WireFormat.WIRETYPE_VARINT*/ 
				// Recording the tag marks field 1 as present, so hasValue(1) later lets a parsed
				// id of 0 still be written out.
				data.putSerializationFieldTag(1);
				long praisedInfoId1 = input.readInt64();
				data.setPraisedInfoId(praisedInfoId1);
				break;

			case 18: /*2 << 3 | WireFormat.WIRETYPE_LENGTH_DELIMITED*/ 
				data.putSerializationFieldTag(2);
				String praisedUserId2 = input.readString();
				data.setPraisedUserId(praisedUserId2);
				break;

			default:
				// Tags not matched above are kept in the unknown-field set, so writePbTo can emit
				// them again after the known fields.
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

		// An id of 0 is skipped unless it was present on input. This test must match the one in
		// getSerializedSize, or the cached size would differ from the bytes written.
		if (data.getPraisedInfoId() != 0L || data.hasValue(1)) {
			writer.writeInt64(1, data.getPraisedInfoId());
		}
		// A null user id is left out of the stream entirely; an empty string is still written.
		if (data.getPraisedUserId() != null) {
			writer.writeString(2, data.getPraisedUserId());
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
		if (data.getPraisedInfoId() != 0|| data.hasValue(1)) {
			size += CodedOutputStream.computeInt64Size(1, data.getPraisedInfoId());
		}
		if (data.getPraisedUserId() != null) {
			size += CodedOutputStream.computeStringSize(2, data.getPraisedUserId());
		}
		size1 = size + data.getUnknownFields().getSerializedSize();
		memoizedSerializedSize = (int) size1;
		this.memoizedSerializedSize = memoizedSerializedSize;
		return memoizedSerializedSize;
	}

	public JsonObject toJsonObject() {
		JsonObject out = new JsonObject();
		// The id is always present in the JSON, 0 included, while a null user id becomes a JSON
		// null property.
		out.addProperty("praisedInfoId", data.getPraisedInfoId());
		out.addProperty("praisedUserId", data.getPraisedUserId() != null ? data.getPraisedUserId().toString() : null);
		// Unknown fields become unknownFieldSet.fieldMap, keyed by field number as a string. Each
		// entry is an array of objects holding the value's string form under t and its wireFormat;
		// a number whose iterator is null gets no key.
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
		writer.writeStartRoot("SendPraiseReqArgs");

		writer.writeStartElement("praisedInfoId");
		// Unlike the user id, the id element is written even when it is 0.
		writer.write(Long.valueOf(data.getPraisedInfoId()));
		writer.writeEndElement("praisedInfoId");
		if (data.getPraisedUserId() != null) {
			writer.writeStartElement("praisedUserId");
			writer.write(data.getPraisedUserId());
			writer.writeEndElement("praisedUserId");
		}
	}

	public void parseXmlFrom(XmlInputStream reader) throws XMLStreamException {
		reader.moveStartRoot("SendPraiseReqArgs");

		int seq = reader.getCurrentSeq();
		while (reader.hasAttributeNext()) {
			reader.nextAttribute();
			// read attribute value.
			String key = reader.readName();
			if (key == null) {
				break;
			}
			String value = reader.readString();
			// Root attributes are never mapped to fields; each one is reported on standard error
			// and skipped.
			System.err.println(String.format("Not found [%s] attribute.skip value [%s]",key,value));
		}

		while (reader.hasNodeNext()) {
			reader.nextEvent();
			String memberName = reader.readName(seq);
			if (memberName == null) {
				return;
			}

			if (memberName.equals("praisedInfoId")) {
				reader.nextEvent();
				Long temp = reader.readLong();
				// A null number leaves the current id unchanged, whereas a null string below does
				// overwrite the user id.
				if (temp != null) {
					data.setPraisedInfoId(temp);
				}
			}
			else if (memberName.equals("praisedUserId")) {
				reader.nextEvent();
				String temp1 = reader.readString();
				data.setPraisedUserId(temp1);
			}
			else {
				System.err.println(String.format("Not found [%s] node.",memberName));
			}
		}
	}
}
