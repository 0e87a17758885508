/*
 * Converts a SendCommentRspArgs held in data to and from a tagged binary stream, XML and a Gson
 * JsonObject, covering a long commentId and a Date commentTime. In the binary form commentTime is
 * a fixed 64-bit count. Reading divides by 10000 and subtracts the default time zone's offset;
 * writing adds the offset and multiplies by 10000, with clamping at both ends. getSerializedSize
 * repeats writePbTo's conversion to compute and cache the byte count, and writePbTo fills that
 * cache before writing.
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
import java.util.Iterator;

import javax.xml.stream.XMLStreamException;

public class SendCommentRspArgsBuilder extends Builder<SendCommentRspArgs>
{

	/**
	 * Cached byte size, where -1 means not yet computed. It is never reset here, so edits to data
	 * after the first call are not reflected.
	 */
	private int	memoizedSerializedSize	= -1;

	public SendCommentRspArgsBuilder(SendCommentRspArgs data)
	{
		super(data);
	}

	public void parsePbFrom(CodedInputStream cis) throws IOException
	{
		while (true)
		{
			// Tag 8 is field 1, read with readInt64. Tag 17 is 2*8+1, field 2, read as fixed64.
			int tag = cis.readTag();
			switch (tag)
			{
				case 0:// finish
					return;
				case 8: // Field 1: commentId
				{
					data.putSerializationFieldTag(1);
					data.setCommentId(cis.readInt64());
				}
					break;
				case 17: // Field 2: commentTime
				{
					data.putSerializationFieldTag(2);
					long readFixed64Value = cis.readFixed64();
					// Raw values above this threshold become the fixed millisecond value
					// 253402271999000, without any zone adjustment. An exact match of the next
					// constant is replaced by another constant before scaling.
					if (readFixed64Value > 2534022719990000000l)
					{
						readFixed64Value = 253402271999000l;
					}
					else if (readFixed64Value == -621355968000000000l)
					{
						readFixed64Value = (-621357696000000000l / 10000l) - java.util.TimeZone.getDefault().getOffset((-621357696000000000l / 10000l));
					}
					else
					{
						// For example, a raw 10000 becomes 1 ms, minus the default zone's offset
						// at that instant.
						readFixed64Value = (readFixed64Value / 10000l) - java.util.TimeZone.getDefault().getOffset((readFixed64Value / 10000l));
					}
					java.util.Date tmp3 = new java.util.Date(readFixed64Value);
					data.setCommentTime(tmp3);
				}
					break;
				default:
				{
					// Other tags, including field 1 or 2 with an unexpected wire code, are stored
					// in data's unknown-field set and written back by writePbTo.
					data.getUnknownFields().parseUnknownField(tag, cis);
					break;
				}
			}
		}
	}

	public void writePbTo(CodedOutputStream cos) throws IOException
	{
		if (!isInitialized())
		{
			throw new RuntimeException("required field is null,so stop write.");
		}
		getSerializedSize();
		// A zero commentId is written only when data.hasValue(1) is true.
		if (data.getCommentId() != 0L || data.hasValue(1))
		{
			cos.writeInt64(1, data.getCommentId());
		}
		if (data.getCommentTime() != null)
		{
			java.util.Date tmp = data.getCommentTime();
			// For example, 1000 ms with a zone offset of 0 becomes 10000000.
			java.lang.Long tmp2 = (tmp.getTime() + java.util.TimeZone.getDefault().getOffset(tmp.getTime())) * 10000l;
			// Results at or above the upper threshold become a fixed, slightly larger value, and
			// results below the lower bound are raised to it.
			if (tmp2 >= 2534022719990000000l)
			{
				tmp2 = 2534023007999999999l;
			}
			else if (tmp2 < -621355968000000000l)
			{
				tmp2 = -621355968000000000l;
			}
			cos.writeFixed64(2, tmp2);
		}
		data.getUnknownFields().writeUnknownField(cos);
	}

	public int getSerializedSize()
	{
		int size = 0;
		int memoizedSize = this.memoizedSerializedSize;
		if (memoizedSize != -1)
		{
			return memoizedSize;
		}
		// These tests and the date conversion must mirror writePbTo, or the cached size will not
		// match the written bytes.
		if (data.getCommentId() != 0L || data.hasValue(1))
		{
			size += CodedOutputStream.computeInt64Size(1, data.getCommentId());
		}
		if (data.getCommentTime() != null)
		{
			java.util.Date tmp = data.getCommentTime();
			long tmp2 = (tmp.getTime() + java.util.TimeZone.getDefault().getOffset(tmp.getTime())) * 10000l;
			if (tmp2 >= 2534022719990000000l)
			{
				tmp2 = 2534023007999999999l;
			}
			else if (tmp2 < -621355968000000000l)
			{
				tmp2 = -621355968000000000l;
			}
			size += CodedOutputStream.computeFixed64Size(2, tmp2);
		}
		memoizedSize = size + data.getUnknownFields().getSerializedSize();
		this.memoizedSerializedSize = memoizedSize;
		return memoizedSize;
	}

	public boolean isInitialized()
	{
		// No field is required, so the check in writePbTo passes for any data.
		return true;
	}

	public void writeXmlTo(XmlOutputStream xos) throws XMLStreamException
	{
		xos.writeStartRoot("SendCommentRspArgs");
		xos.writeStartElement("commentId");
		// commentId is written even when 0, and commentTime is passed even when null, each time
		// with an empty format string.
		xos.write(Long.valueOf(data.getCommentId()));
		xos.writeEndElement("commentId");
		xos.writeStartElement("commentTime");
		xos.write(data.getCommentTime(), "");
		xos.writeEndElement("commentTime");
	}

	public void parseXmlFrom(XmlInputStream xis) throws XMLStreamException
	{
		xis.moveStartRoot("SendCommentRspArgs");
		int start = xis.getCurrentSeq();
		// Root attributes are never recognized: each one is logged with its value and skipped.
		while (xis.hasAttributeNext())
		{
			xis.nextAttribute();
			String attributeName = xis.readName();
			if (attributeName == null)
			{
				break;
			}
			String value = xis.readString();
			System.err.println(String.format("Not found [%s] attribute.skip value [%s]", attributeName, value));
		}
		while (xis.hasNodeNext())
		{
			xis.nextEvent();
			// Names are read relative to the root's sequence number, start; a null name ends the
			// loop.
			String fieldTag = xis.readName(start);
			if (fieldTag == null)
			{
				break;
			}
			if (fieldTag.equals("commentId")) // Field 1: commentId
			{
				xis.nextEvent();
				// A null Long leaves commentId unchanged, whereas commentTime is set even when
				// readUtilDate returns null.
				Long v = xis.readLong();
				if (v != null)
				{
					data.setCommentId(v.longValue());
				}
			}
			else if (fieldTag.equals("commentTime")) // Field 2: commentTime
			{
				xis.nextEvent();
				java.util.Date tmp = xis.readUtilDate("");
				data.setCommentTime(tmp);
			}

			else
			{
				// An unknown element is only logged.
				System.err.println(String.format("Not found [%s] node.", fieldTag));
			}
		}
	}

	public JsonObject toJsonObject()
	{
		JsonObject superjson = new JsonObject();
		superjson.addProperty("commentId", data.getCommentId());
		// A null commentTime becomes a JSON null; any other value is formatted with
		// Formater.DATA_FORMAT.
		superjson.addProperty("commentTime", data.getCommentTime() == null ? null : Formater.DATA_FORMAT.format(data.getCommentTime()));

		// Unknown fields are added under unknownFieldSet.fieldMap, keyed by field number, only
		// when the set and its iterator exist. Each value becomes an object holding t and
		// wireFormat.
		if (getData() != null && getData().getUnknownFields() != null && getData().getUnknownFields().getNumbers() != null)
		{
			UnknownFieldSet set = getData().getUnknownFields();
			Iterator<Integer> numbers = set.getNumbers();
			JsonObject unknownFields = new JsonObject();
			while (numbers.hasNext())
			{
				JsonArray unknownItemArray = new JsonArray();
				Integer number = numbers.next();
				Iterator<UnknownField> unknownFieldList = set.getUnknowFields(number);
				// A number without an iterator gets no key.
				if (unknownFieldList == null)
				{
					continue;
				}
				while (unknownFieldList.hasNext())
				{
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
