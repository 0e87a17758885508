/*
 * Converts a MessageEntityArgs between protobuf bytes, JSON and XML. The constructor wraps the
 * entity's MessageEntity, if any, in a MessageEntityBuilder once, and the protobuf writer and size
 * calculation use that builder rather than the current message field. The date travels as a
 * fixed64 tick count: UTC milliseconds plus the default time zone offset, times 10000. It is
 * clamped to a range on write and converted back on read. Unknown protobuf tags are kept, written
 * back out, and listed in the JSON form.
 */
package com.obvalin.sdk.message;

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

public class MessageEntityArgsBuilder extends Builder<MessageEntityArgs> {

	/**
	 * Set only in the constructor. A message assigned later, including by parsePbFrom, is
	 * therefore neither sized nor written; when this is null, field 3 is omitted.
	 */
	private MessageEntityBuilder messageBuilder = null;
	/**
	 * Compute the Serialized size .
	 */
	private int memoizedSerializedSize = -1;

	public MessageEntityArgsBuilder(MessageEntityArgs data) {
		super(data);
		if (data.getMessage() != null)
			messageBuilder = new MessageEntityBuilder(data.getMessage());
		memoizedSerializedSize = -1;
	}

	/**
	 * Parse the data from input stream Parsing Protocol Buffers.
	 */
	public void parsePbFrom(CodedInputStream output) throws IOException {
		while (true) {
			int tag = output.readTag();
			// Tags are the field number shifted left three bits, OR'ed with the wire type. 0xa, 18
			// and 26 are fields 1 to 3 as length-delimited data, 0x21 is field 4 as fixed64, and 0
			// ends parsing.
			switch (tag) {
			default:
				data.getUnknownFields().parseUnknownField(tag, output);
				break;
			case 0:
				return;
			case 0xa: {
				// FromBopId
				this.data.putSerializationFieldTag(1);
				this.data.setFromBopId(output.readString());
				break;
			}

			case 18: {

				data.putSerializationFieldTag(2);
				data.setToBopId(output.readString());
			}
				break;
			case 26: {
				data.putSerializationFieldTag(3);
				// The nested message is parsed into a fresh MessageEntity through its own builder,
				// then assigned, replacing any earlier value.
				MessageEntity _msg = new MessageEntity();
				MessageEntityBuilder _msgBuilder = new MessageEntityBuilder(_msg);
				output.readMessage(_msgBuilder);
				data.setMessage(_msg);
			}
				break;
			case 0x21:
				// Senddate
				this.data.putSerializationFieldTag(4);
				long tickValue = output.readFixed64();
				long msec = 0;
				// Ticks above the upper bound map to one fixed millisecond value. The exact lower
				// clamp value is converted from a separate constant. Any other tick count is
				// divided by 10000, and the zone offset is then subtracted. For example, in a zone
				// eight hours ahead, 288,000,000,000 ticks give 28,800,000 - 28,800,000 = 0, the
				// epoch.
				if (tickValue > 2534022719990000000L)
					msec = 253402271999000L;
				else if (tickValue == -621355968000000000L)
					msec = 0L - 621357696000000000L / 10000L - TimeZone.getDefault().getOffset(0L - 621357696000000000L / 10000L);
				else
					msec = tickValue / 10000L - TimeZone.getDefault().getOffset(tickValue / 10000L);
				Date _date2 = new Date(msec);
				data.setSenddate(_date2);
				break;
			}
		}
	}

	/**
	 * Write the data to the output stream. Parsing Protocol Buffers.
	 */
	public void writePbTo(CodedOutputStream output) throws IOException {
		if (!this.isInitialized()) {
			throw new RuntimeException("required field is null,so stop write.");
		}
		getSerializedSize();
		// Null strings and a null date are left off the wire, so parsing those bytes leaves the
		// matching fields untouched.
		if (data.getFromBopId() != null) {
			output.writeString(1, data.getFromBopId());
		}
		if (data.getToBopId() != null) {
			output.writeString(2, data.getToBopId());
		}
		if (messageBuilder != null) {
			output.writeMessage(3, messageBuilder);
		}

		if (data.getSenddate() != null) {
			Date tobj = data.getSenddate();
			long msec = tobj.getTime();
			// For the epoch in a zone eight hours ahead, (0 + 28,800,000) × 10000 =
			// 288,000,000,000, which parsePbFrom turns back into 0.
			Long tickValue = (msec + TimeZone.getDefault().getOffset(tobj.getTime())) * 10000L;
			// Counts at or above the upper bound become a larger fixed maximum, and counts below
			// the lower bound become the lower bound. getSerializedSize repeats this same clamp.
			if (tickValue >= 2534022719990000000L)
				tickValue = 2534023007999999999L;
			else if (tickValue < -621355968000000000L)
				tickValue = -621355968000000000L;
			output.writeFixed64(4, tickValue);
		}
		data.getUnknownFields().writeUnknownField(output);
	}

	/**
	 * Compute the serialized size
	 */
	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size != -1)
			return size;
		long sizeLong = 0;

		if (data.getFromBopId() != null) {
			sizeLong += CodedOutputStream.computeStringSize(1, data.getFromBopId());
		}
		if (data.getToBopId() != null) {
			sizeLong += CodedOutputStream.computeStringSize(2, data.getToBopId());
		}
		if (messageBuilder != null) {
			sizeLong += CodedOutputStream.computeMessageSize(3, messageBuilder);
		}
		if (data.getSenddate() != null) {
			Date tobj = data.getSenddate();
			Long tickValue = (tobj.getTime() + TimeZone.getDefault().getOffset(tobj.getTime())) * 10000L;
			if (tickValue >= 2534022719990000000L)
				tickValue = 2534023007999999999L;
			else if (tickValue < -621355968000000000L)
				tickValue = -621355968000000000L;
			sizeLong += CodedOutputStream.computeFixed64Size(4, tickValue);
		}
		sizeLong += data.getUnknownFields().getSerializedSize();
		size = (int) sizeLong;
		memoizedSerializedSize = size;
		return size;

	}

	public JsonObject toJsonObject() {
		JsonObject retObj = new JsonObject();
		// Null fields become JSON nulls. The nested message supplies its own toJsonObject, and the
		// date is formatted with Formater.DATA_FORMAT.
		retObj.addProperty("fromBopId", data.getFromBopId() != null ? data.getFromBopId().toString() : null);
		retObj.addProperty("toBopId", data.getToBopId() != null ? data.getToBopId().toString() : null);
		retObj.add("message", data.getMessage() != null ? data.getMessage().toJsonObject() : null);
		retObj.addProperty("senddate", data.getSenddate() != null ? Formater.DATA_FORMAT.format(data.getSenddate()) : null);

		JsonObject fieldMap = null;
		// Unknown fields are grouped by field number under unknownFieldSet.fieldMap, each entry
		// holding t and wireFormat.
		if (getData() != null && getData().getUnknownFields() != null && getData().getUnknownFields().getNumbers() != null) {
			UnknownFieldSet ufs = getData().getUnknownFields();
			Iterator<Integer> it = ufs.getNumbers();
			fieldMap = new JsonObject();
			Iterator<UnknownField> ufList;
			while (it.hasNext()) {
				JsonArray jsonArray = new JsonArray();
				Integer number = it.next();
				ufList = ufs.getUnknowFields(number);
				if (ufList != null) {
					while (ufList.hasNext()) {
						UnknownField unknowField = ufList.next();
						JsonObject jo0 = new JsonObject();
						jo0.addProperty("t", unknowField.getData().toString());
						jo0.addProperty("wireFormat", unknowField.getWireFormat());
						jsonArray.add(jo0);
					}
					fieldMap.add(String.valueOf(number), jsonArray);
				}
			}
			JsonObject ufsRoot = new JsonObject();
			ufsRoot.add("fieldMap", fieldMap);
			retObj.add("unknownFieldSet", ufsRoot);
		}
		return retObj;
	}

	/**
	 * Check if all required fields have values assigned.
	 */
	public boolean isInitialized() {
		return true;
	}

	public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {
		output.writeStartRoot("MessageEntityArgs");
		if (data.getFromBopId() != null) {
			output.writeStartElement("fromBopId");
			output.write(data.getFromBopId());
			output.writeEndElement("fromBopId");
		}
		if (data.getToBopId() != null) {
			output.writeStartElement("toBopId");
			output.write(data.getToBopId());
			output.writeEndElement("toBopId");
		}
		if (data.getMessage() != null) {
			output.writeStartElement("message");
			if (messageBuilder != null)
				output.write(messageBuilder);
			output.writeEndElement("message");
		}
		// Unlike the other elements, senddate is written even when null, using an empty format
		// string. The message element is emitted whenever the entity has a message, but gets
		// content only if messageBuilder exists.
		output.writeStartElement("senddate");
		output.write(data.getSenddate(), "");
		output.writeEndElement("senddate");
	}

	public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
		input.moveStartRoot("MessageEntityArgs");
		int _currentSeq = input.getCurrentSeq();
		while (input.hasAttributeNext()) {
			input.nextAttribute();
			String name = input.readName();
			if (name == null)
				break;

			String value = input.readString();
			System.err.println(String.format("Not found [%s] attribute.skip value [%s]", name, value));
		}
		while (input.hasNodeNext()) {
			input.nextEvent();
			String name = input.readName(_currentSeq);
			if (name == null)
				break;

			if (name.equals("fromBopId")) {
				input.nextEvent();
				data.setFromBopId(input.readString());
			} else if (name.equals("toBopId")) {
				input.nextEvent();
				data.setToBopId(input.readString());
			} else if (name.equals("message")) {
				MessageEntity _tmp = input.readMessage(MessageEntity.class);
				data.setMessage(_tmp);
			} else if (name.equals("senddate")) {
				input.nextEvent();
				data.setSenddate(input.readUtilDate(""));
			} else
				System.err.println(String.format("Not found [%s] node.", name));

		}
	}
}
