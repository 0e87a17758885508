/*
 * Converts a SendPraiseRspArgs, whose only field is a Date, to and from a binary tag stream, XML
 * and JSON. On the wire the date is a fixed64 count equal to local-time milliseconds times 10000,
 * where local time adds the default time zone's offset. parsePbFrom reverses that conversion, and
 * writePbTo and getSerializedSize compute the same clamped count. Unknown tags read in are written
 * back after the date.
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

public class SendPraiseRspArgsBuilder extends Builder<SendPraiseRspArgs>{

	/**
	 * Cached byte count; -1 means not yet computed.
	 */
	private int memoizedSerializedSize = -1;
	public SendPraiseRspArgsBuilder(SendPraiseRspArgs data) {
		super(data);
	}

	/** 从数据流转换成对象 **/
	public void parsePbFrom(CodedInputStream input) throws IOException {
		int tag = 0;
		while ((tag = input.readTag()) != 0) {
			switch (tag) {
			case 9: /*1 << 3 | WireFormat.WIRETYPE_FIXED64*/ 
				data.putSerializationFieldTag(1);
				long praiseTime1 =  input.readFixed64();
				// Counts above the upper bound are read as 253402271999000 ms rather than divided.
				if (praiseTime1 > 2534022719990000000L) {
					praiseTime1 = 253402271999L * 1000;
				} else if (praiseTime1 == -621355968000000000L) {
					praiseTime1 =  (-621357696000000000L / 10000) - TimeZone.getDefault().getOffset(-621357696000000000L / 10000);
				} else {
					// Example with a zone offset of 0: a count of 10000000 becomes 1000 ms after
					// the epoch.
					praiseTime1 = (praiseTime1 / 10000) - TimeZone.getDefault().getOffset(praiseTime1 / 10000);
				}
				Date praiseTime = new Date(praiseTime1);
				data.setPraiseTime(praiseTime);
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

		if (data.getPraiseTime() != null) {
			Date temp = data.getPraiseTime();
			// Example with offset 0: a Date at 1000 ms gives 1000 * 10000 = 10000000, which
			// parsePbFrom turns back into 1000 ms.
			long tick = (temp.getTime() + TimeZone.getDefault().getOffset(temp.getTime())) * 10000;
			// Counts at or above the upper bound are replaced by one fixed larger count, and
			// counts below the lower bound are raised to that bound.
			if (tick >= 2534022719990000000L) {
				tick = 2534023007999999999L;
			} else if (tick < -621355968000000000L) {
				tick = -621355968000000000L;
			}
			writer.writeFixed64(1, tick);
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
		if (data.getPraiseTime() != null) {
			Date temp = data.getPraiseTime();
			// Repeats the conversion and clamping in writePbTo. A fixed64 field's size does not
			// depend on the count, but both methods must still agree on whether the field is
			// written.
			long tick = (temp.getTime() + TimeZone.getDefault().getOffset(temp.getTime())) * 10000;
			if (tick >= 2534022719990000000L) {
				tick = 2534023007999999999L;
			} else if (tick < -621355968000000000L) {
				tick = -621355968000000000L;
			}
			size += CodedOutputStream.computeFixed64Size(1, tick);
		}
		size1 = size + data.getUnknownFields().getSerializedSize();
		memoizedSerializedSize = (int) size1;
		this.memoizedSerializedSize = memoizedSerializedSize;
		return memoizedSerializedSize;
	}

	public JsonObject toJsonObject() {
		JsonObject out = new JsonObject();
		// The JSON carries the date formatted with Formater.DATA_FORMAT rather than the tick
		// count, and a null date becomes a JSON null.
		out.addProperty("praiseTime", data.getPraiseTime() != null ? Formater.DATA_FORMAT.format(data.getPraiseTime()) : null);
		// Unknown fields are listed by field number, each as an array of objects holding the value
		// string under t and its wireFormat.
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
		writer.writeStartRoot("SendPraiseRspArgs");

		writer.writeStartElement("praiseTime");
		// praiseTime is passed to the writer with no null check, unlike the optional members of
		// the request builders.
		writer.write(data.getPraiseTime(),"");
		writer.writeEndElement("praiseTime");
	}

	public void parseXmlFrom(XmlInputStream reader) throws XMLStreamException {
		reader.moveStartRoot("SendPraiseRspArgs");

		int seq = reader.getCurrentSeq();
		while (reader.hasAttributeNext()) {
			reader.nextAttribute();
			// read attribute value.
			String key = reader.readName();
			if (key == null) {
				break;
			}
			String value = reader.readString();
			// Root attributes are reported on standard error and skipped.
			System.err.println(String.format("Not found [%s] attribute.skip value [%s]",key,value));
		}

		while (reader.hasNodeNext()) {
			reader.nextEvent();
			String memberName = reader.readName(seq);
			if (memberName == null) {
				return;
			}

			if (memberName.equals("praiseTime")) {
				reader.nextEvent();
				// The parsed date replaces the field even when readUtilDate returns null.
				Date temp = reader.readUtilDate("");
				data.setPraiseTime(temp);
			}
			else {
				System.err.println(String.format("Not found [%s] node.",memberName));
			}
		}
	}
}
