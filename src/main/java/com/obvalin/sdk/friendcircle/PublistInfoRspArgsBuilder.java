/*
 * Converts a PublistInfoRspArgs held in the inherited data field to and from a tagged binary
 * stream, XML and a Gson JsonObject. parsePbFrom fills data field by field until tag 0 and keeps
 * unrecognized tags in data's unknown-field set. writePbTo and getSerializedSize emit or measure
 * the same three fields plus those unknown fields. The publish time is held as a Date, but in the
 * binary stream it is a fixed 64-bit count: the millisecond value is scaled by 10000 and shifted
 * by the default time zone's offset.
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

public class PublistInfoRspArgsBuilder extends Builder<PublistInfoRspArgs>
{

	/**
	 * Cached byte size from getSerializedSize, where -1 means not yet computed. Nothing here
	 * resets it, so changes made to data after the first size call are not reflected in it.
	 */
	private int	memoizedSerializedSize	= -1;

	public PublistInfoRspArgsBuilder(PublistInfoRspArgs data)
	{
		super(data);
	}

	public void parsePbFrom(CodedInputStream cis) throws IOException
	{
		while (true)
		{
			// Each tag packs the field number times 8 plus a wire code. Tags 8 and 16 are fields 1
			// and 2, read with readInt64. Tag 25 is 3*8+1, field 3, read as fixed64.
			int tag = cis.readTag();
			switch (tag)
			{
				// Tag 0 is the only normal way out of the loop; otherwise the method ends only by
				// an exception from cis.
				case 0:// finish
					return;
				case 8: // Field 1: homePageVersion
				{
					data.putSerializationFieldTag(1);
					data.setHomePageVersion(cis.readInt64());
				}
					break;
				case 16: // Field 2: infoId
				{
					data.putSerializationFieldTag(2);
					data.setInfoId(cis.readInt64());
				}
					break;
				case 25: // Field 3: publishTime
				{
					data.putSerializationFieldTag(3);
					long readFixed64Value = cis.readFixed64();
					// Raw values above this threshold become the fixed millisecond value
					// 253402271999000, with no time-zone adjustment. An exact match of the next
					// constant is swapped for a different constant before the usual scaling.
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
						// Divides by 10000 and subtracts the default zone's offset at that
						// instant. For example, a raw 36000000000 gives 3600000 ms, and in a zone
						// whose offset there is 3600000 the resulting Date is 0.
						readFixed64Value = (readFixed64Value / 10000l) - java.util.TimeZone.getDefault().getOffset((readFixed64Value / 10000l));
					}
					java.util.Date tmp3 = new java.util.Date(readFixed64Value);
					data.setPublishTime(tmp3);
				}
					break;
				default:
				{
					// Any other tag, including field 1, 2 or 3 arriving with a different wire
					// code, is handed with cis to data's unknown-field set. writePbTo later writes
					// it back and toJsonObject lists it.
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
		// Called only to fill memoizedSerializedSize; the returned value is not used here.
		getSerializedSize();
		// A zero is skipped unless data.hasValue reports the field number, so a nonzero value is
		// always written.
		if (data.getHomePageVersion() != 0L || data.hasValue(1))
		{
			cos.writeInt64(1, data.getHomePageVersion());
		}
		if (data.getInfoId() != 0L || data.hasValue(2))
		{
			cos.writeInt64(2, data.getInfoId());
		}
		if (data.getPublishTime() != null)
		{
			java.util.Date tmp = data.getPublishTime();
			// Reverses the read conversion: it adds the zone offset to the epoch milliseconds and
			// multiplies by 10000. For example, 1000 ms with offset 0 becomes 10000000.
			java.lang.Long tmp2 = (tmp.getTime() + java.util.TimeZone.getDefault().getOffset(tmp.getTime())) * 10000l;
			// Results at or above the upper threshold are replaced by a fixed, slightly larger
			// value, and results below the lower bound are raised to that bound.
			if (tmp2 >= 2534022719990000000l)
			{
				tmp2 = 2534023007999999999l;
			}
			else if (tmp2 < -621355968000000000l)
			{
				tmp2 = -621355968000000000l;
			}
			cos.writeFixed64(3, tmp2);
		}
		// Unknown fields are written after all known fields, which go out in field-number order.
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
		// Every test and the date conversion here mirror writePbTo so the cached size matches the
		// bytes written. Changing one method without the other breaks that match.
		if (data.getHomePageVersion() != 0L || data.hasValue(1))
		{
			size += CodedOutputStream.computeInt64Size(1, data.getHomePageVersion());
		}
		if (data.getInfoId() != 0L || data.hasValue(2))
		{
			size += CodedOutputStream.computeInt64Size(2, data.getInfoId());
		}
		if (data.getPublishTime() != null)
		{
			java.util.Date tmp = data.getPublishTime();
			long tmp2 = (tmp.getTime() + java.util.TimeZone.getDefault().getOffset(tmp.getTime())) * 10000l;
			if (tmp2 >= 2534022719990000000l)
			{
				tmp2 = 2534023007999999999l;
			}
			else if (tmp2 < -621355968000000000l)
			{
				tmp2 = -621355968000000000l;
			}
			size += CodedOutputStream.computeFixed64Size(3, tmp2);
		}
		memoizedSize = size + data.getUnknownFields().getSerializedSize();
		this.memoizedSerializedSize = memoizedSize;
		return memoizedSize;
	}

	public boolean isInitialized()
	{
		// No field is required, so this returns true for any data and the check in writePbTo
		// always passes.
		return true;
	}

	public void writeXmlTo(XmlOutputStream xos) throws XMLStreamException
	{
		// Both longs are written even when zero, and publishTime is passed to xos even when null,
		// each time with an empty format string.
		xos.writeStartRoot("PublistInfoRspArgs");
		xos.writeStartElement("homePageVersion");
		xos.write(Long.valueOf(data.getHomePageVersion()));
		xos.writeEndElement("homePageVersion");
		xos.writeStartElement("infoId");
		xos.write(Long.valueOf(data.getInfoId()));
		xos.writeEndElement("infoId");
		xos.writeStartElement("publishTime");
		xos.write(data.getPublishTime(), "");
		xos.writeEndElement("publishTime");
	}

	public void parseXmlFrom(XmlInputStream xis) throws XMLStreamException
	{
		xis.moveStartRoot("PublistInfoRspArgs");
		int start = xis.getCurrentSeq();
		// No attribute is recognized: each one on the root is logged to stderr with its value and
		// then skipped.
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
			if (fieldTag.equals("homePageVersion")) // Field 1: homePageVersion
			{
				xis.nextEvent();
				// A null Long leaves the current value in data unchanged. publishTime, by
				// contrast, is set even when readUtilDate returns null.
				Long v = xis.readLong();
				if (v != null)
				{
					data.setHomePageVersion(v.longValue());
				}
			}
			else if (fieldTag.equals("infoId")) // Field 2: infoId
			{
				xis.nextEvent();
				Long v = xis.readLong();
				if (v != null)
				{
					data.setInfoId(v.longValue());
				}
			}
			else if (fieldTag.equals("publishTime")) // Field 3: publishTime
			{
				xis.nextEvent();
				java.util.Date tmp = xis.readUtilDate("");
				data.setPublishTime(tmp);
			}

			else
			{
				// An unrecognized element name is only logged, and no field changes.
				System.err.println(String.format("Not found [%s] node.", fieldTag));
			}
		}
	}

	public JsonObject toJsonObject()
	{
		JsonObject superjson = new JsonObject();
		superjson.addProperty("homePageVersion", data.getHomePageVersion());
		superjson.addProperty("infoId", data.getInfoId());
		// A null publishTime becomes a JSON null; any other value is formatted with
		// Formater.DATA_FORMAT.
		superjson.addProperty("publishTime", data.getPublishTime() == null ? null : Formater.DATA_FORMAT.format(data.getPublishTime()));

		// Unknown fields are added only when the set and its number iterator are non-null. They
		// appear under unknownFieldSet.fieldMap, keyed by field number; for example, key 7 maps to
		// an array with one object per value, each holding t and wireFormat.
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
				// A number with no field iterator is skipped and gets no key.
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
