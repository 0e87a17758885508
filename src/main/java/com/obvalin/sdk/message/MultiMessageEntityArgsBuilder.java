/*
 * Serializes a MultiMessageEntityArgs to and from a protobuf-style binary form, JSON and XML,
 * working directly on the wrapped data object inherited from Builder. The binary path has three
 * coordinated methods: parsePbFrom fills data tag by tag, getSerializedSize computes and caches
 * the encoded length, and writePbTo emits fields 1 to 4 in order and then any unknown fields kept
 * from parsing. The nested message is encoded through a MessageEntityBuilder captured once in the
 * constructor. The send date travels on the wire as a 64-bit tick count, converted to and from
 * java.util.Date using the default time zone.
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
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import javax.xml.stream.XMLStreamException;

public class MultiMessageEntityArgsBuilder extends Builder<MultiMessageEntityArgs> {
    /**
     * Built only in the constructor from the message present at that time; writePbTo,
     * getSerializedSize and writeXmlTo use it for field 3, so a message set on data later by
     * parsePbFrom or parseXmlFrom is not reached through this field.
     */
    private MessageEntityBuilder messageEntityBuilder = null;
    /**
     * Cached encoded length, -1 until getSerializedSize first computes it; nothing here resets it,
     * so later changes to data do not change the returned size.
     */
    private int memoizedSerializedSize;

    public MultiMessageEntityArgsBuilder(MultiMessageEntityArgs _data) {
        super(_data);
        if(_data.getMessage()!= null){
            this.messageEntityBuilder = new MessageEntityBuilder(_data.getMessage());
        }
        memoizedSerializedSize = -1;
    }

    @Override
    public void parsePbFrom(CodedInputStream input) throws IOException {
        for(;;){
            // Each tag packs the field number and wire type as (field << 3) | type, so 10, 18 and
            // 26 are fields 1 to 3 as length-delimited values and 33 is field 4 as a fixed 64-bit
            // value; a tag of 0 ends parsing.
            int tag = input.readTag();
            switch(tag){
                case 0:
                    return;
                default:{
                    // Unmatched tags are kept in the unknown field set, which writePbTo and
                    // getSerializedSize append after the known fields, so they survive a round
                    // trip.
                    data.getUnknownFields().parseUnknownField(tag, input);
                  break;
                }
                case 10:{
                    data.putSerializationFieldTag(1);
                    String fromBopId = input.readString();
                    data.setFromBopId(fromBopId);
                    
                  break;
                }
                case 18:{
                    data.putSerializationFieldTag(2);
                    // Field 2 is repeated: each occurrence appends one string and the list is
                    // created on first use, so two tag-18 entries yield a two-element list.
                    List<String> toBopId = data.getToBopId();
                    if(toBopId == null){
                        toBopId = new ArrayList<String>();
                        data.setToBopId(toBopId);
                    }
                    String toBopId_item = input.readString();
                    if (toBopId_item != null) {
                        toBopId.add(toBopId_item);
                    }
                    
                  break;
                }
                case 26:{
                    data.putSerializationFieldTag(3);
                    // The nested message is decoded into a fresh MessageEntity through its own
                    // builder before being stored on data; messageEntityBuilder is left unchanged.
                    MessageEntity message = new MessageEntity();
                    MessageEntityBuilder messageBuilder = new MessageEntityBuilder(message);
                    input.readMessage(messageBuilder);
                    data.setMessage(message);
                    
                  break;
                }
                case 33:{
                    data.putSerializationFieldTag(4);
                    // .NET ticks (100ns units) converted to local epoch milliseconds
                    long senddate = input.readFixed64();
                    // Values above the upper bound are clamped to a fixed millisecond value, and
                    // the one exact lower-bound value maps through a separate constant. Any other
                    // value is divided by 10000 to turn 100 ns ticks into milliseconds and then
                    // shifted by the default zone's offset; for example, 10,000,000 ticks becomes
                    // 1,000 ms, then -3,599,000 in a zone one hour ahead of UTC.
                    if (senddate > 2534022719990000000L) {
                            senddate = 253402271999000L;
                    } else if (senddate == -621355968000000000L) {
                            senddate = (-621357696000000000L / 10000L
                                            - TimeZone.getDefault().getOffset(-621357696000000000L / 10000L));
                    } else {
                            senddate = senddate / 10000L
                                            - TimeZone.getDefault().getOffset(senddate / 10000L);
                    }
                    java.util.Date senddate_senddate = new java.util.Date(senddate);
                    data.setSenddate(senddate_senddate);
                    
                  break;
                }
            }
        }
    }

    @Override
    public void writePbTo(CodedOutputStream output) throws IOException {
        // isInitialized below always returns true, so this check never throws for this type.
        if(!isInitialized()){
            throw new RuntimeException("required field is null,so stop write.");
        }
        // Called so that memoizedSerializedSize is filled; the returned length is not used here.
        getSerializedSize();
        if (data.getFromBopId() != null) {
            output.writeString(1, data.getFromBopId());
        }
        if (data.getToBopId() != null) {
            // Null entries are skipped, matching getSerializedSize so that the computed length
            // agrees with the bytes written.
            for (String s : data.getToBopId()) {
                if (s != null) {
                    output.writeString(2, s);
                }
            }
        }
        if(this.messageEntityBuilder != null){
            output.writeMessage(3, this.messageEntityBuilder);
        }
        if(data.getSenddate() != null){
          // Reverses the parsing step: add the default zone offset, scale milliseconds to ticks,
          // then clamp between the two constants; for example, 1,000 ms in a UTC zone is written
          // as 10,000,000.
          long senddate_value = data.getSenddate().getTime();
          senddate_value += TimeZone.getDefault().getOffset(senddate_value);
          senddate_value = senddate_value * 10000L;
          if (senddate_value >= 2534022719990000000L) {
                  senddate_value = 2534023007999999999L;
          } else if (senddate_value < -621355968000000000L) {
                  senddate_value = -621355968000000000L;
          }
          output.writeFixed64(4, senddate_value);
        }
        
        // Unknown fields kept by parsePbFrom are written last.
        data.getUnknownFields().writeUnknownField(output);
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // -1 marks a size not yet computed; each branch below mirrors a write in writePbTo, so the
        // two must change together.
        if(size==-1){
            size = 0;
            if (data.getFromBopId() != null) {
                size += CodedOutputStream.computeStringSize(1, data.getFromBopId());
            }
            if (data.getToBopId() != null) {
                for (String s : data.getToBopId()) {
                    if (s != null) {
                        size += CodedOutputStream.computeStringSize(2, s);
                    }
                }
            }
            if(this.messageEntityBuilder != null){
                size += CodedOutputStream.computeMessageSize(3, this.messageEntityBuilder);
            }
            // Uses the same conversion and clamping as writePbTo; fixed64 has a constant width, so
            // only the date's presence affects the size.
            if(data.getSenddate() != null){
                long senddate_value = data.getSenddate().getTime();
                senddate_value += TimeZone.getDefault().getOffset(senddate_value);
                senddate_value = senddate_value * 10000L;
                if (senddate_value >= 2534022719990000000L) {
                        senddate_value = 2534023007999999999L;
                } else if (senddate_value < -621355968000000000L) {
                        senddate_value = -621355968000000000L;
                }
                size += CodedOutputStream.computeFixed64Size(4, senddate_value);
            }
            size += data.getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
        }
        return size;
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject jsonObject = new JsonObject();

        // A null value becomes JSON null through Gson, whereas toBopId is omitted entirely when
        // its list is null and its null entries are dropped.
        jsonObject.addProperty("fromBopId", data.getFromBopId() != null ? data.getFromBopId().toString() : null);
        if (data.getToBopId() != null) {
            JsonArray jsonArray_toBopId = new JsonArray();
            for (String s : data.getToBopId()) {
                if (s != null) {
                    jsonArray_toBopId.add(new JsonPrimitive(s));
                }
            }
            jsonObject.add("toBopId", jsonArray_toBopId);
        }
        // Rendered from data's current message rather than from messageEntityBuilder.
        jsonObject.add("message", data.getMessage() != null ? data.getMessage().toJsonObject() : null);
        jsonObject.addProperty("senddate", data.getSenddate() != null ? Formater.DATA_FORMAT.format(data.getSenddate()) : null);
        // Unknown fields are grouped under unknownFieldSet.fieldMap, keyed by field number, each
        // value an array of objects holding the field data as text (t) and its wireFormat; numbers
        // whose iterator is null are left out.
        if (this.getData() != null && this.getData().getUnknownFields() != null &&this.getData().getUnknownFields().getNumbers() != null) {
            UnknownFieldSet ufs = this.getData().getUnknownFields();
            Iterator<Integer> it = ufs.getNumbers();
            JsonObject fieldMap = new JsonObject();
            while (it.hasNext()) {
                JsonArray jsonArray = new JsonArray();
                Integer fieldNumber = it.next();
                Iterator fields = ufs.getUnknowFields(fieldNumber);
                if (fields != null) {
                    while (fields.hasNext()) {
                        UnknownField unknownField = (UnknownField) fields.next();
                        JsonObject obj = new JsonObject();
                        obj.addProperty("t", unknownField.getData().toString());
                        obj.addProperty("wireFormat", unknownField.getWireFormat());
                        jsonArray.add(obj);
                    }
                    fieldMap.add(String.valueOf(fieldNumber), jsonArray);
                }
            }
            JsonObject unknownFieldSet = new JsonObject();
            unknownFieldSet.add("fieldMap", fieldMap);
            jsonObject.add("unknownFieldSet", unknownFieldSet);
        }

        return jsonObject;
    }


    public boolean isInitialized() {
        return true;
    }

    @Override
    public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {
        // Elements are written only for non-null fields, except senddate, which is always emitted.
        output.writeStartRoot("MultiMessageEntityArgs");
        if(data.getFromBopId() != null){
            output.writeStartElement("fromBopId");
            output.write(data.getFromBopId());
            output.writeEndElement("fromBopId");
        }
        if(data.getToBopId() != null){
            for(String toBopId : data.getToBopId()){
	            if(toBopId != null){
		            output.writeStartElement("toBopId");
		            output.write(toBopId);
		            output.writeEndElement("toBopId");
                }
            }
        }
        if(data.getMessage() != null){
            output.writeStartElement("message");
            // If the message was set on data after construction, messageEntityBuilder is null and
            // the element is written empty.
            if(this.messageEntityBuilder != null){
                output.write(this.messageEntityBuilder);
            }
            output.writeEndElement("message");
        }
        output.writeStartElement("senddate");
        output.write(data.getSenddate(),"");
        output.writeEndElement("senddate");
    }

    @Override
    public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
	    input.moveStartRoot("MultiMessageEntityArgs");
	
	    List<String> toBopId_children= null;
	    
	    // The root's sequence number is captured once and passed to each readName call below.
	    int seq = input.getCurrentSeq();
	    // Attributes map to no field: each one is reported on standard error and skipped.
	    while(input.hasAttributeNext()){
		    input.nextAttribute();
		    String attr = input.readName();
		    if(attr == null){
			    break;
		    }else{
		        String value = input.readString();
		        System.err.println(String.format("Not found [%s] attribute.skip value [%s]",attr,value));
		    }
	    }
	
	    // Children are matched by element name and may come in any order; a null name ends the
	    // loop, and unknown names are only reported on standard error.
	    while(input.hasNodeNext()){
		    input.nextEvent();
		    String child = input.readName(seq);
            if(child == null){
		        break;
	        }else if(child.equals("fromBopId")){
	            input.nextEvent();
	            String _sfromBopId = null;
	            _sfromBopId = input.readString();
	            data.setFromBopId(_sfromBopId);
	        }else if(child.equals("toBopId")){
	            // Each toBopId element appends one entry, creating the list on first use, as
	            // parsePbFrom does.
	            toBopId_children = data.getToBopId();
	            if(toBopId_children == null){
                    toBopId_children = new ArrayList<String>();
                    data.setToBopId(toBopId_children);
                }
                String toBopId_children_item = null;
                toBopId_children_item = input.readString();
                if(toBopId_children_item != null){
                    toBopId_children.add(toBopId_children_item);
                }
	        }else if(child.equals("message")){
	            MessageEntity smessage = null;
	            // Only data's message is set; messageEntityBuilder keeps the value from
	            // construction.
	            smessage = input.readMessage(MessageEntity.class);
	            data.setMessage(smessage);
	        }else if(child.equals("senddate")){
	            java.util.Date ssenddate = null;
	            input.nextEvent();
	            ssenddate = input.readUtilDate("");
	            data.setSenddate(ssenddate);
	        }else{
		        System.err.println(String.format("Not found [%s] node.",child));
	        }
        }
    }
}
