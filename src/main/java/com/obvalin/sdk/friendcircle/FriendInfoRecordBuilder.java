/*
 * Converts a FriendInfoRecord to and from a protobuf-style binary encoding, XML and a JSON view.
 * parsePbFrom reads tagged fields into the shared data object until a zero tag and keeps unmatched
 * tags in its unknown-field set. writePbTo and getSerializedSize apply the same presence tests to
 * each field. The publish date travels as a fixed64 count of 100 ns ticks, shifted by the default
 * time-zone offset and clamped at both ends.
 */
package com.obvalin.sdk.friendcircle;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.UnknownField;
import com.obvalin.superpojo.UnknownFieldSet;
import com.obvalin.superpojo.io.CodedInputStream;
import com.obvalin.superpojo.io.CodedOutputStream;
import com.obvalin.superpojo.io.XmlInputStream;
import com.obvalin.superpojo.io.XmlOutputStream;
import com.obvalin.superpojo.util.Formater;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import javax.xml.stream.XMLStreamException;

public class FriendInfoRecordBuilder extends Builder<FriendInfoRecord> {

	public FriendInfoRecordBuilder(FriendInfoRecord data) {
		super(data);
		memoizedSerializedSize = -1;
	}

	/**
	 * Holds the encoded size, with -1 meaning not yet computed; getSerializedSize fills it on
	 * first use, and this class assigns it nowhere else.
	 */
	private int memoizedSerializedSize;

	public void parsePbFrom(CodedInputStream input) throws IOException {
		while (true) {
			// A tag is the field number shifted left three bits ORed with the wire type: 8 is
			// field 1 varint, 18 and 26 are fields 2 and 3 length-delimited, 33 is field 4
			// fixed64.
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return;
				case 8:
					data.putSerializationFieldTag(1);
					data.setInfoId(input.readInt64());
					break;
				case 18:
					data.putSerializationFieldTag(2);
					data.setContent(input.readString());
					break;
				case 26:
					data.putSerializationFieldTag(3);
					data.setUserId(input.readString());
					break;
				case 33:
				{
					data.putSerializationFieldTag(4);
					long ticks = input.readFixed64();

					Date newDate;
					// writePbTo writes any date at or past this bound as a larger constant, which
					// lands in this branch and comes back as the fixed maximum Date.
					if (ticks > 2534022719990000000L) {
						// too large: clamp to the max date, no time zone adjustment
						newDate = new Date(253402271999000L);
					} else {
						//更新ticks
						if (ticks == -621355968000000000L) {
							ticks = -621357696000000000L;
						}

						// ticks are 100 ns units
						long newDateLong = (ticks / 10000);//毫秒
						// The offset is looked up at the unadjusted instant and subtracted,
						// undoing writePbTo: with an offset of 3,600,000 ms, 36,010,000,000 ticks
						// give 3,601,000 ms, then a Date of 1,000 ms.
						int offset = TimeZone.getDefault().getOffset(newDateLong);
						newDate = new Date(newDateLong - offset);
					}

					data.setPublishDate(newDate);
				}
				break;
				default:
					// Any other tag, including fields 1 to 4 with an unexpected wire type, goes to
					// the unknown-field set, whose contents writePbTo and toJsonObject later emit.
					data.getUnknownFields().parseUnknownField(tag, input);
			}
		}
	}

	@Override
	public void writePbTo(CodedOutputStream output) throws IOException {
		// isInitialized here always returns true, so this exception is not thrown by this class.
		if (!isInitialized()) {
			throw new RuntimeException("required field is null,so stop write.");
		}
		// Fills the size cache before any bytes are written; the returned value is not used.
		getSerializedSize();
		// A zero infoId is written only when hasValue(1) reports it set; otherwise the default is
		// left out.
		if (data.getInfoId() != 0 || data.hasValue(1)) {
			output.writeInt64(1, data.getInfoId());
		}
		if (data.getContent() != null) {
			output.writeString(2, data.getContent());
		}
		if (data.getUserId() != null) {
			output.writeString(3, data.getUserId());
		}
		if (data.getPublishDate() != null) {
			Date date = data.getPublishDate();
			// Adds the local offset and scales milliseconds to ticks: a Date of 1,000 ms with
			// offset 0 becomes 10,000,000 ticks.
			Long ticks = (date.getTime() + TimeZone.getDefault().getOffset(date.getTime())) * 10000;
			if (ticks >= 2534022719990000000L) {
				ticks = 2534023007999999999L;
			} else if (ticks < -621355968000000000L) {
				ticks = -621355968000000000L;
			}

			output.writeFixed64(4, ticks);
		}
		data.getUnknownFields().writeUnknownField(output);
	}

	/*
	 * (Non Java-doc)
	 * 
	 * @see com.obvalin.superpojo.Builder#getSerializedSize()
	 */
	public int getSerializedSize() {
		// These tests mirror writePbTo field by field; changing one without the other makes the
		// cached size disagree with the bytes written.
		if (this.memoizedSerializedSize == -1) {
			long tempsize = 0;

			if (data.getInfoId() != 0 || data.hasValue(1)) {
				tempsize += CodedOutputStream.computeInt64Size(1, data.getInfoId());
			}
			if (data.getContent() != null) {
				tempsize += CodedOutputStream.computeStringSize(2, data.getContent());
			}
			if (data.getUserId() != null) {
				tempsize += CodedOutputStream.computeStringSize(3, data.getUserId());
			}
			if (data.getPublishDate() != null) {
				Date date = data.getPublishDate();
				Long ticks = (date.getTime() + TimeZone.getDefault().getOffset(date.getTime())) * 10000;

				if (ticks >= 2534022719990000000L) {
					ticks = 2534023007999999999L;
				} else if (ticks < -621355968000000000L) {

					ticks = -621355968000000000L;
				}

				tempsize += CodedOutputStream.computeFixed64Size(4, ticks);
			}
			tempsize += data.getUnknownFields().getSerializedSize();
			// The long total is narrowed to int when stored.
			this.memoizedSerializedSize = (int) tempsize;
		}
		return this.memoizedSerializedSize;
	}

	public JsonObject toJsonObject() {
		JsonObject object = new JsonObject();
		object.addProperty("infoId", data.getInfoId());
		object.addProperty("content", data.getContent() != null ? data.getContent().toString()
				: null);
		object.addProperty("userId", data.getUserId() != null ? data.getUserId().toString() : null);
		// Null strings and a null date become JSON null properties; a present date is formatted as
		// text with Formater.DATA_FORMAT.
		object.addProperty("publishDate",
				data.getPublishDate() != null ? Formater.DATA_FORMAT.format(data.getPublishDate())
						: null);

		if (getData() != null) {
			if (getData().getUnknownFields() != null) {
				if (getData().getUnknownFields().getNumbers() != null) {
					UnknownFieldSet unknownFieldSet = getData().getUnknownFields();
					// Unknown fields are grouped by number under unknownFieldSet.fieldMap, each
					// holding an array of objects with the value's text under "t" and its wire
					// format; a number whose iterator is null gets no entry.
					Iterator<Integer> ints = unknownFieldSet.getNumbers();
					JsonObject fieldMap = new JsonObject();
					while (ints.hasNext()) {
						JsonArray arry = new JsonArray();
						int number = ints.next();
						Iterator<UnknownField> unknowfieldSet = unknownFieldSet
								.getUnknowFields(number);
						if (unknowfieldSet != null) {
							while (unknowfieldSet.hasNext()) {
								UnknownField field = unknowfieldSet.next();
								JsonObject fileData = new JsonObject();
								fileData.addProperty("t", field.getData().toString());
								fileData.addProperty("wireFormat", field.getWireFormat());
								arry.add(fileData);
							}
							fieldMap.add(String.valueOf(number), arry);
						}
					}
					JsonObject fieldMapObject = new JsonObject();
					fieldMapObject.add("fieldMap", fieldMap);

					object.add("unknownFieldSet", fieldMapObject);
				}

			}

		}

		return object;
	}

	public boolean isInitialized() {
		return true;
	}

	@Override
	public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {
		// infoId and publishDate are always written, content and userId only when non-null;
		// unknown fields are not written to XML.
		output.writeStartRoot("FriendInfoRecord");
		output.writeStartElement("infoId");
		output.write(data.getInfoId());
		output.writeEndElement("infoId");
		if (data.getContent() != null) {
			output.writeStartElement("content");
			output.write(data.getContent());
			output.writeEndElement("content");
		}
		if (data.getUserId() != null) {
			output.writeStartElement("userId");
			output.write(data.getUserId());
			output.writeEndElement("userId");
		}
		output.writeStartElement("publishDate");
		output.write(data.getPublishDate(), "");
		output.writeEndElement("publishDate");
	}

	@Override
	public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
		input.moveStartRoot("FriendInfoRecord");
		String nodeName = null;
		String attributeName = null;
		int seq = input.getCurrentSeq();

		while (input.hasAttributeNext()) {
			input.nextAttribute();
			attributeName = input.readName();
			if (attributeName == null) {
				break;
			}
			// The record has no attribute fields, so each attribute is reported on standard error
			// and skipped.
			String attributeValue = input.readString();
			System.err.println(String.format("Not found [%s] attribute.skip value [%s]",
					attributeName, attributeValue));
		}

		while (input.hasNodeNext()) {
			input.nextEvent();
			nodeName = input.readName(seq);
			if (nodeName == null) {
				break;
			}
			if (nodeName.equals("infoId")) {
				input.nextEvent();
				java.lang.Long value = input.readLong();
				// A null number leaves infoId unchanged, while content, userId and publishDate are
				// assigned even when null.
				if (value != null) {
					data.setInfoId(value);
				}
				continue;
			}
			if (nodeName.equals("content")) {
				input.nextEvent();
				java.lang.String value = input.readString();
				data.setContent(value);
				continue;
			}
			if (nodeName.equals("userId")) {
				input.nextEvent();
				java.lang.String value = input.readString();
				data.setUserId(value);
				continue;
			}
			if (nodeName.equals("publishDate")) {
				input.nextEvent();
				java.util.Date value = input.readUtilDate("");
				data.setPublishDate(value);
				continue;
			}

			System.err.println(String.format("Not found [%s] node.", nodeName));
		}
	}
}
