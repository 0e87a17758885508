/*
 * Serializes and parses a SendMsgResult in three forms: protobuf-style binary through
 * CodedInputStream and CodedOutputStream, JSON through Gson, and XML through the library's XML
 * streams. Every method reads or writes the wrapped data object directly, so parsing changes that
 * object in place. Binary writing first fills a cached size, then emits fields 1 to 5 in number
 * order, then any unknown fields kept from parsing. The send time goes on the wire as a fixed
 * 64-bit count in ten-thousandths of a millisecond, shifted by the default time zone offset, and
 * both directions clamp it to fixed bounds.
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

public class SendMsgResultBuilder extends Builder<SendMsgResult> {

	/**
	 * Cached result of getSerializedSize, where -1 means not yet computed; nothing here resets it,
	 * so edits to data after the first call are not reflected in it.
	 */
	private int memoizedSerializedSize= -1;
	
	
	
	
	public SendMsgResultBuilder(SendMsgResult data) {
		super(data);
	}

	@Override
	public void parsePbFrom(CodedInputStream input) throws IOException {
		// Reads tags until readTag returns 0, which ends the message; each tag is the field number
		// times 8 plus the wire type, for example 33 = 4*8+1 for the fixed 64-bit send time. A
		// field that repeats in the input overwrites the earlier value.
		while (true) {
			int tag = input.readTag();
			switch(tag)
			{
			case 0:
			  return;
			case 8:{
				// Records field 1 as present; writing checks hasValue(1) so that a parsed status
				// code of zero is still emitted.
				data.putSerializationFieldTag(1);
				data.setStatusCode(input.readInt32());
				break;
				}
			case 18:{
				data.putSerializationFieldTag(2);
				data.setReason(input.readString());
				break;
				}
			case 26:{
				data.putSerializationFieldTag(3);
				data.setMessageId(input.readString());
				break;
				}
			case 33:{
				data.putSerializationFieldTag(4);
				// Converts the raw value to epoch milliseconds by dividing by 10000 and
				// subtracting the default zone's offset at sd/10000; with a +3600000 ms offset,
				// 36010000000 / 10000 = 3601000, minus 3600000, gives 1000 ms. Values above the
				// upper bound become a fixed millisecond value, and the exact lower bound maps to
				// its own fixed constant.
				long sd = input.readFixed64();
				Long t = null;
				if(sd  > 2534022719990000000L)
				{
					t = 253402271999000L;
				}
				else if(sd ==  -621355968000000000L)
				{
					t = (-621357696000000000L/10000)-TimeZone.getDefault().getOffset(-621357696000000000L/10000);
				}
				else
				{
					t =  (sd /10000)-TimeZone.getDefault().getOffset(sd/10000);
				}
				Date sendTime = new Date(t);
				data.setSendTime(sendTime);
				break;
				}
			case 40:{
				data.putSerializationFieldTag(5);
				data.setSyncId(input.readInt64());
				break;
				}
			default:
				// Any other tag, including tags for fields 1 to 5 with an unexpected wire type, is
				// kept in the unknown field set, and writePbTo writes it out again.
				data.getUnknownFields().parseUnknownField(tag, input);
			}
		}
	}

	@Override
	public void writePbTo(CodedOutputStream output) throws IOException {
		// isInitialized always returns true in this class, so writing is never refused here.
		if(!this.isInitialized()){
			throw new RuntimeException("required field is null,so stop write.");
		}
		// Fills memoizedSerializedSize before any field is written; the returned value is not used
		// here.
		this.getSerializedSize();
		// Zero is the default, so a zero status code is skipped unless field 1 was recorded as
		// present; syncId below follows the same rule with field 5.
		if(data.getStatusCode()!=0 || data.hasValue(1))
			output.writeInt32(1, data.getStatusCode());
		if(data.getReason()!=null){
			output.writeString(2, data.getReason());
		}
		if(data.getMessageId()!=null){
			output.writeString(3, data.getMessageId());
		}
		if(data.getSendTime()!=null ){
			Date date = data.getSendTime();
			// Reverses the parse conversion by adding the zone offset and multiplying by 10000;
			// results at or above the upper bound become a fixed maximum, and results below the
			// lower bound are raised to it. The same steps appear in getSerializedSize.
			Long t =  (date.getTime()+TimeZone.getDefault().getOffset(date.getTime()))*10000;
			if(t>=2534022719990000000l){
				t = 2534023007999999999l;
			}else if(t<-621355968000000000l){
				t = -621355968000000000l;
			}
			output.writeFixed64(4, t);
		}
		if(data.getSyncId()!=0 || data.hasValue(5))
			output.writeInt64(5, data.getSyncId());
		// Unknown fields kept from parsing are appended after the known fields.
		data.getUnknownFields().writeUnknownField(output);
	}

	@Override
	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		// Returns the cached size without looking at data again.
		if (size != -1) return size;
		
		size = 0;
		if(data.getStatusCode()!=0 || data.hasValue(1))
			size += CodedOutputStream.computeInt32Size(1, data.getStatusCode());
		if(data.getReason()!=null){
			size += CodedOutputStream.computeStringSize(2, data.getReason());
		}
		if(data.getMessageId()!=null){
			size += CodedOutputStream.computeStringSize(3, data.getMessageId());
		}
		if(data.getSendTime()!=null ){
			Date date = data.getSendTime();
			Long t =  (date.getTime()+TimeZone.getDefault().getOffset(date.getTime()))*10000;
			if(t>=2534022719990000000l){
				t = 2534023007999999999l;
			}else if(t<-621355968000000000l){
				t = -621355968000000000l;
			}
			size += CodedOutputStream.computeFixed64Size(4, t);
		}
		if(data.getSyncId()!=0 || data.hasValue(5))
			size += CodedOutputStream.computeInt64Size(5, data.getSyncId());
		size+=data.getUnknownFields().getSerializedSize();
		memoizedSerializedSize = size;
		return size;
	}

	@Override
	public JsonObject toJsonObject() {
		JsonObject json = new JsonObject();
		// statusCode and syncId are always present; a null reason, messageId or sendTime is added
		// as JSON null, and the send time is formatted with Formater.DATA_FORMAT.
		json.addProperty("statusCode", data.getStatusCode());
		json.addProperty("reason", data.getReason()!=null?data.getReason().toString():null);
		json.addProperty("messageId", data.getMessageId()!=null?data.getMessageId().toString():null);
		json.addProperty("sendTime", data.getSendTime()!=null?Formater.DATA_FORMAT.format(data.getSendTime()):null);
		json.addProperty("syncId", data.getSyncId());
	
		// Unknown fields are listed under unknownFieldSet.fieldMap, keyed by field number, each as
		// an array of {t, wireFormat} objects where t is the data's toString; a number with no
		// field iterator is left out.
		if(getData()!=null && getData().getUnknownFields()!=null && getData().getUnknownFields().getNumbers()!=null){
			UnknownFieldSet unknownFields = getData().getUnknownFields();
			Iterator<Integer> fields = unknownFields.getNumbers();
			JsonObject unknownFieldMap = new JsonObject();
			while(fields.hasNext()){
				JsonArray jsonArr = new JsonArray();
				Integer sequence = fields.next();
				Iterator<UnknownField> itUnknowFields = unknownFields.getUnknowFields(sequence);
				if(itUnknowFields==null)
					continue;
				while(itUnknowFields.hasNext()){
					UnknownField unknownField = itUnknowFields.next();
					JsonObject jsonTmp = new JsonObject();
					jsonTmp.addProperty("t", unknownField.getData().toString());
					jsonTmp.addProperty("wireFormat", unknownField.getWireFormat());
					jsonArr.add(jsonTmp);
				}
				unknownFieldMap.add(String.valueOf(sequence), jsonArr);
			}
			JsonObject jsonUnknownFieldSet = new JsonObject();
			jsonUnknownFieldSet.add("fieldMap", unknownFieldMap);
			json.add("unknownFieldSet", jsonUnknownFieldSet);
		}
		return json;
	}

	public boolean isInitialized() {
		return true;
	}
	@Override
	public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {
		// The statusCode, sendTime and syncId elements are always written, and reason and
		// messageId only when non-null; unknown fields are not written to XML.
		output.writeStartRoot("SendMsgResult");
		output.writeStartElement("statusCode");
		output.write(data.getStatusCode());
		output.writeEndElement("statusCode");
		if(data.getReason()!=null){
			output.writeStartElement("reason");
			output.write(data.getReason());
			output.writeEndElement("reason");
		}
		if(data.getMessageId()!=null){
			output.writeStartElement("messageId");
			output.write(data.getMessageId());
			output.writeEndElement("messageId");
		}
		output.writeStartElement("sendTime");
		output.write(data.getSendTime(), "");
		output.writeEndElement("sendTime");
		output.writeStartElement("syncId");
		output.write(data.getSyncId());
		output.writeEndElement("syncId");
	}

	@Override
	public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
		input.moveStartRoot("SendMsgResult");
		// Child names are read relative to this depth, and a null name ends the node loop.
		int deepness = input.getCurrentSeq();
		// The root's attributes match no field, so each one is logged to stderr and skipped.
		while(input.hasAttributeNext())
		{
			input.nextAttribute();
			String attributeName = input.readName();
			if(attributeName==null){
				break;
			}
			String attributeValue = input.readString();
			System.err.println(String.format("Not found [%s] attribute.skip value [%s]", attributeName,attributeValue));
		}
		while(input.hasNodeNext())
		{
			input.nextEvent();
			String nodeName = input.readName(deepness);
			if(nodeName==null){
				break;
			}
			if(nodeName.equals("statusCode")){
				// Advances one event before reading the value; a null readInt keeps the current
				// status code, and syncId below is handled the same way.
				input.nextEvent();
				Integer statusCode = input.readInt();
				if(statusCode!=null)
					data.setStatusCode(statusCode);
				continue;
			}
			else if(nodeName.equals("reason")){
				input.nextEvent();
				data.setReason(input.readString());
				continue;
			}
			else if(nodeName.equals("messageId")){
				input.nextEvent();
				data.setMessageId(input.readString());
				continue;
			}
			else if(nodeName.equals("sendTime")){
				input.nextEvent();
				Date sendTime = input.readUtilDate("");
				data.setSendTime(sendTime);
				continue;
			}
			else if(nodeName.equals("syncId")){
				input.nextEvent();
				Long syncId = input.readLong();
				if(syncId!=null)
					data.setSyncId(syncId);
				continue;
			}
			else{
				// An unrecognized child element is only logged, and the loop moves on to the next
				// event.
				System.err.println(String.format("Not found [%s] node.", nodeName));
			}
		}
	}

}
