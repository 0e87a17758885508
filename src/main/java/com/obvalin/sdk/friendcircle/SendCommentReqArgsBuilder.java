/*
 * Converts a SendCommentReqArgs held in data to and from a tagged binary stream, XML and a Gson
 * JsonObject, covering one long infoId and three strings. parsePbFrom reads tags until tag 0, sets
 * the matching fields and passes any other tag to data's unknown-field set. writePbTo checks
 * isInitialized and fills the cached size, then writes the fields in number order followed by the
 * unknown fields. Null strings are left out of the binary output, the size and the XML, and they
 * become JSON nulls.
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

public class SendCommentReqArgsBuilder extends Builder<SendCommentReqArgs> {

	/**
	 * Cached byte size, where -1 means not computed. Nothing here resets it, so later edits to
	 * data leave the cached value stale.
	 */
	private int	memoizedSerializedSize	= -1;

	public SendCommentReqArgsBuilder(SendCommentReqArgs data) {
		super(data);
	}

	public void parsePbFrom(CodedInputStream cis) throws IOException {
		int tag;
		while (true) {
			// Tags are the field number times 8 plus a wire code. Tag 8 is field 1, read with
			// readInt64. Tags 18, 26 and 34 are fields 2 to 4 (2*8+2, 3*8+2, 4*8+2), each read as
			// a string.
			tag = cis.readTag();
			switch (tag) {
				case 0:// finish
					return;
				case 8: // Field 1: infoId
				{
					// For each recognized tag, the field number is recorded in data before the
					// setter runs.
					data.putSerializationFieldTag(1);
					long v = cis.readInt64();
					data.setInfoId(v);
				}
				break;
				case 18: // Field 2: commentUserId
				{
					data.putSerializationFieldTag(2);
					String v = cis.readString();
					data.setCommentUserId(v);
				}
				break;
				case 26: // Field 3: commentedUserId
				{
					data.putSerializationFieldTag(3);
					String v = cis.readString();
					data.setCommentedUserId(v);
				}
				break;
				case 34: // Field 4: commentText
				{
					data.putSerializationFieldTag(4);
					String v = cis.readString();
					data.setCommentText(v);
				}
				break;
				default:
					// An unrecognized tag, or a known number with another wire code, goes with cis
					// to data's unknown-field set and is written back by writePbTo.
					data.getUnknownFields().parseUnknownField(tag, cis);
					break;
			}
		}
	}

	public void writePbTo(CodedOutputStream cos) throws IOException {
		if (!isInitialized()) {
			throw new RuntimeException("required field is null,so stop write.");
		}
		// Fills memoizedSerializedSize; the return value is ignored.
		getSerializedSize();
		// A zero infoId is written only when data.hasValue(1) is true. Each string is written
		// whenever it is non-null, so an empty string is still emitted.
		if (data.getInfoId() != 0L || data.hasValue(1)) {
			cos.writeInt64(1, data.getInfoId());
		}
		if (data.getCommentUserId() != null) {
			cos.writeString(2, data.getCommentUserId());
		}
		if (data.getCommentedUserId() != null) {
			cos.writeString(3, data.getCommentedUserId());
		}
		if (data.getCommentText() != null) {
			cos.writeString(4, data.getCommentText());
		}
		data.getUnknownFields().writeUnknownField(cos);
	}

	public int getSerializedSize() {
		int size = 0;
		int memoizedSize = this.memoizedSerializedSize;
		// After the first computation, every call returns that size, even if data has changed
		// since.
		if (memoizedSize != -1) {
			return memoizedSize;
		}
		// These conditions must stay identical to writePbTo's, or the cached size will disagree
		// with the bytes actually written.
		if (data.getInfoId() != 0L || data.hasValue(1)) {
			size += CodedOutputStream.computeInt64Size(1, data.getInfoId());
		}
		if (data.getCommentUserId() != null) {
			size += CodedOutputStream.computeStringSize(2, data.getCommentUserId());
		}
		if (data.getCommentedUserId() != null) {
			size += CodedOutputStream.computeStringSize(3, data.getCommentedUserId());
		}
		if (data.getCommentText() != null) {
			size += CodedOutputStream.computeStringSize(4, data.getCommentText());
		}
		memoizedSize = size + data.getUnknownFields().getSerializedSize();
		this.memoizedSerializedSize = memoizedSize;
		return memoizedSize;
	}

	/**
	 * No field is required, so any data passes the check in writePbTo.
	 */
	public boolean isInitialized() {
		return true;
	}

	public void writeXmlTo(XmlOutputStream xos) throws XMLStreamException {
		xos.writeStartRoot("SendCommentReqArgs");
		// infoId is always written, even as 0, while each string element is omitted when null.
		xos.writeStartElement("infoId");
		xos.write(Long.valueOf(data.getInfoId()));
		xos.writeEndElement("infoId");
		if (data.getCommentUserId() != null) {
			xos.writeStartElement("commentUserId");
			xos.write(data.getCommentUserId());
			xos.writeEndElement("commentUserId");
		}
		if (data.getCommentedUserId() != null) {
			xos.writeStartElement("commentedUserId");
			xos.write(data.getCommentedUserId());
			xos.writeEndElement("commentedUserId");
		}
		if (data.getCommentText() != null) {
			xos.writeStartElement("commentText");
			xos.write(data.getCommentText());
			xos.writeEndElement("commentText");
		}
	}

	public void parseXmlFrom(XmlInputStream xis) throws XMLStreamException {
		xis.moveStartRoot("SendCommentReqArgs");
		int start = xis.getCurrentSeq();
		String attributeName;
		String value;
		// Every root attribute is unrecognized, so each one is logged to stderr with its value and
		// skipped.
		while (xis.hasAttributeNext()) {
			xis.nextAttribute();
			attributeName = xis.readName();
			if (attributeName == null) {
				break;
			}
			value = xis.readString();
			System.err.println(String.format("Not found [%s] attribute.skip value [%s]", attributeName, value));
		}
		String fieldTag;
		Long v;
		while (xis.hasNodeNext()) {
			xis.nextEvent();
			// Names are resolved relative to the root's sequence number, start; a null name stops
			// reading.
			fieldTag = xis.readName(start);
			if (fieldTag == null) {
				break;
			}
			if (fieldTag.equals("infoId")) // Field 1: infoId
			{
				xis.nextEvent();
				v = xis.readLong();
				// A null Long keeps the previous infoId. The string fields below are set even when
				// readString returns null.
				if (v != null) {
					data.setInfoId(v);
				}
			} else if (fieldTag.equals("commentUserId")) // Field 2: commentUserId
			{
				xis.nextEvent();
				String v2 = xis.readString();
				data.setCommentUserId(v2);
			} else if (fieldTag.equals("commentedUserId")) // Field 3: commentedUserId
			{
				xis.nextEvent();
				String v2 = xis.readString();
				data.setCommentedUserId(v2);
			} else if (fieldTag.equals("commentText")) // Field 4: commentText
			{
				xis.nextEvent();
				String v2 = xis.readString();
				data.setCommentText(v2);
			} else {
				// An unknown element name is logged and leaves data unchanged.
				System.err.println(String.format("Not found [%s] node.", fieldTag));
			}
		}
	}

	public JsonObject toJsonObject() {
		JsonObject superjson = new JsonObject();
		superjson.addProperty("infoId", data.getInfoId());
		// A null string becomes a JSON null; otherwise the value is copied as is.
		superjson.addProperty("commentUserId", data.getCommentUserId() == null ? null : data.getCommentUserId().toString());
		superjson.addProperty("commentedUserId", data.getCommentedUserId() == null ? null : data.getCommentedUserId().toString());
		superjson.addProperty("commentText", data.getCommentText() == null ? null : data.getCommentText().toString());

		// Unknown fields are nested as unknownFieldSet.fieldMap, keyed by field number. Each
		// number maps to an array of objects holding t and wireFormat, and the block is added only
		// when the set and its number iterator are non-null.
		if (getData() != null && getData().getUnknownFields() != null && getData().getUnknownFields().getNumbers() != null) {
			UnknownFieldSet set = getData().getUnknownFields();
			Iterator<Integer> numbers = set.getNumbers();
			JsonObject unknownFields = new JsonObject();
			while (numbers.hasNext()) {
				JsonArray unknownItemArray = new JsonArray();
				Integer number = numbers.next();
				Iterator<UnknownField> unknownFieldList = set.getUnknowFields(number);
				// A number with no iterator is skipped and gets no key.
				if (unknownFieldList == null) {
					continue;
				}
				while (unknownFieldList.hasNext()) {
					UnknownField unknown = unknownFieldList.next();
					JsonObject unknownJson = new JsonObject();
					unknownJson.addProperty("t", unknown.getData().toString());
					unknownJson.addProperty("wireFormat", unknown.getWireFormat());
					unknownItemArray.add(unknownJson);
				}
				unknownFields.add(String.valueOf(number), unknownItemArray);
			}
			JsonObject fieldNode = new JsonObject();
			fieldNode.add("fieldMap", unknownFields);
			superjson.add("unknownFieldSet", fieldNode);
		}
		return superjson;
	}

}
