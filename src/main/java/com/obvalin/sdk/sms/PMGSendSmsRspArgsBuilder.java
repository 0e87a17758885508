/*
 * Converts a PMGSendSmsRspArgs to and from protobuf-style binary, JSON and XML for its four
 * fields: statusCode, reason, messageId and sendTime. parsePbFrom reads tagged values into data.
 * writePbTo and getSerializedSize apply the same presence rules, so the size computed matches the
 * bytes written. On the wire, sendTime is a fixed64 equal to local-time milliseconds times 10000,
 * and it is clamped at both ends. Tags the parser does not recognise are kept in data's unknown
 * field set and written back after the known fields.
 */
package com.obvalin.sdk.sms;

import com.obvalin.superpojo.UnknownField;
import com.obvalin.superpojo.UnknownFieldSet;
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

/**
 * Builder for com.obvalin.sdk.sms.PMGSendSmsRspArgs
 */
public class PMGSendSmsRspArgsBuilder extends com.obvalin.superpojo.Builder<PMGSendSmsRspArgs> {
    /**
     * Cached result of getSerializedSize, -1 until first computed; nothing here resets it, so
     * later changes to data do not change the returned size.
     */
    private int memoizedSerializedSize = -1;

    public PMGSendSmsRspArgsBuilder(PMGSendSmsRspArgs data) {
        super(data);
    }

    /**
     * Tags are field number times 8 plus wire type: 8 is statusCode as a varint, 18 and 26 are the
     * length-delimited reason and messageId, and 33 is sendTime as fixed64; readTag returning 0
     * ends the loop.
     */
    @Override
    public void parsePbFrom(com.obvalin.superpojo.io.CodedInputStream input)
            throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return;

                case 8:
                    // Each known field's number is recorded on data before its value is set.
                    data.putSerializationFieldTag(1);
                    data.setStatusCode(input.readInt32());
                    continue;

                case 18:
                    data.putSerializationFieldTag(2);
                    data.setReason(input.readString());
                    continue;

                case 26:
                    data.putSerializationFieldTag(3);
                    data.setMessageId(input.readString());
                    continue;

                case 33:
                    data.putSerializationFieldTag(4);
                    Long _sendtime_long = input.readFixed64();
                    // A value above the upper bound becomes a fixed millisecond value directly,
                    // with no division or zone adjustment.
                    if(_sendtime_long > 2534022719990000000L){_sendtime_long = 253402271999000L;}
                    else{
                        // One exact lower value is swapped for another constant first; otherwise
                        // the value is divided by 10000 and the default zone's offset at that
                        // instant is subtracted, so 36,000,000,000 in a zone at +3,600,000 ms
                        // gives 3,600,000 - 3,600,000 = 0 ms.
                        if(_sendtime_long == -621355968000000000L){_sendtime_long = (-621357696000000000L / 10000L) - TimeZone.getDefault().getOffset((-621357696000000000L / 10000L));}
                        else{_sendtime_long = (_sendtime_long / 10000L) - TimeZone.getDefault().getOffset((_sendtime_long / 10000L));}
                    }
                    Date _sendtime = new Date(_sendtime_long);
                    data.setSendTime(_sendtime);
                    continue;

                default:
                    // Unrecognised tags are stored in data's unknown field set and written back at
                    // the end of writePbTo.
                    data.getUnknownFields().parseUnknownField(tag, input);
                    continue;
            }
        }
    }

    @Override
    public void writePbTo(com.obvalin.superpojo.io.CodedOutputStream output)
            throws IOException {
        // isInitialized returns true in this class, so this exception is not reached here.
        if (!isInitialized()) {
            throw new RuntimeException("required field is null,so stop write.");
        }
        getSerializedSize();

        // statusCode is written when non-zero or when hasValue(1) reports it present; reason and
        // messageId are skipped when null.
        if (data.getStatusCode() != 0 || data.hasValue(1)) {
            output.writeInt32(1, data.getStatusCode());
        }
        if (data.getReason() != null) {
            output.writeString(2, data.getReason());
        }
        if (data.getMessageId() != null) {
            output.writeString(3, data.getMessageId());
        }
        if (data.getSendTime() != null) {
            Long _sendtime_long = 0L;
            Date _sendtime = data.getSendTime();
            // Reverses the parse step: the default zone's offset is added to the Date's
            // milliseconds and the sum is multiplied by 10000, so 0 ms at +3,600,000 becomes
            // 36,000,000,000.
            _sendtime_long = _sendtime.getTime()
                    + TimeZone.getDefault().getOffset(_sendtime.getTime());
            _sendtime_long *= 10000;
            // Results at or above the upper bound become a fixed maximum, and those below the
            // lower bound are raised to it; both clamped values fall in the cases parsePbFrom
            // handles specially.
            if(_sendtime_long>=2534022719990000000L){_sendtime_long = 2534023007999999999L;}
            else{
                if(_sendtime_long<-621355968000000000L){_sendtime_long = -621355968000000000L;}
            }
            output.writeFixed64(4, _sendtime_long);
        }

        data.getUnknownFields().writeUnknownField(output);
    }

    /**
     * Uses the same presence checks and sendTime clamping as writePbTo, so the cached total
     * matches the bytes written, unknown fields included.
     */
    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size == -1) {
            size = 0;
            if (data.getStatusCode() != 0 || data.hasValue(1)) {
                size += com.obvalin.superpojo.io.CodedOutputStream
                        .computeInt32Size(1, data.getStatusCode());
            }
            if (data.getReason() != null) {
                size += com.obvalin.superpojo.io.CodedOutputStream
                        .computeStringSize(2, data.getReason());
            }
            if (data.getMessageId() != null) {
                size += com.obvalin.superpojo.io.CodedOutputStream
                        .computeStringSize(3, data.getMessageId());
            }
            if (data.getSendTime() != null) {
                Long _sendtime_long = 0L;
                Date _sendtime = data.getSendTime();
                _sendtime_long = _sendtime.getTime()
                        + TimeZone.getDefault().getOffset(_sendtime.getTime());
                _sendtime_long *= 10000;
                if(_sendtime_long>=2534022719990000000L){_sendtime_long = 2534023007999999999L;}
                else{
                    if(_sendtime_long<-621355968000000000L){_sendtime_long = -621355968000000000L;}
                }
                size += com.obvalin.superpojo.io.CodedOutputStream
                        .computeFixed64Size(4, _sendtime_long);
            }

             size += data.getUnknownFields().getSerializedSize();
             memoizedSerializedSize = size;
        }
        return size;
    }
    
    /**
     * All four keys are always present, with JSON null for absent strings or date, and sendTime is
     * formatted by Formater.DATA_FORMAT.
     */
    @Override
    public JsonObject toJsonObject() {
        JsonObject jsonobject = new JsonObject();

        jsonobject.addProperty("statusCode", data.getStatusCode());
        jsonobject.addProperty("reason", data.getReason() != null? data.getReason().toString() : null);
        jsonobject.addProperty("messageId", data.getMessageId() != null? data.getMessageId().toString() : null);
        jsonobject.addProperty("sendTime", data.getSendTime() != null? Formater.DATA_FORMAT.format(data.getSendTime()) : null);

        // Unknown fields go under unknownFieldSet.fieldMap, keyed by field number; each key holds
        // an array of objects with the data as text under "t" and its wire format, and a number
        // whose iterator is null gets no key.
        if (getData() != null && getData().getUnknownFields() != null && getData().getUnknownFields().getNumbers() != null) {
            UnknownFieldSet unknownFieldSet = getData().getUnknownFields();
            Iterator<Integer> iter = unknownFieldSet.getNumbers();
            
            JsonObject object = new JsonObject();
            while (iter.hasNext()) {
                JsonArray jarr = new JsonArray();
                Integer number = iter.next();
                Iterator<UnknownField> iUnknownFields = unknownFieldSet.getUnknowFields(number);
                if (iUnknownFields != null) {
                    while (iUnknownFields.hasNext()) {
                        UnknownField field = iUnknownFields.next();
                        
                        JsonObject unknwonJObject = new JsonObject();
                        unknwonJObject.addProperty("t", field.getData().toString());
                        unknwonJObject.addProperty("wireFormat", field.getWireFormat());
                        
                        jarr.add(unknwonJObject);
                    }
                    object.add(String.valueOf(number), jarr);
                }
            }
            JsonObject tt = new JsonObject();
            tt.add("fieldMap", object);
            jsonobject.add("unknownFieldSet", tt);
        }
        return jsonobject;
    }

    public boolean isInitialized() {
        return true;
    }

    @Override
    public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {
        // The statusCode and sendTime elements are written even when unset, while reason and
        // messageId are left out when null.
        output.writeStartRoot("PMGSendSmsRspArgs");
        
        output.writeStartElement("statusCode");
        output.write(data.getStatusCode());
        output.writeEndElement("statusCode");

        if (data.getReason() != null) {
            output.writeStartElement("reason");
            output.write(data.getReason());
            output.writeEndElement("reason");
        }

        if (data.getMessageId() != null) {
            output.writeStartElement("messageId");
            output.write(data.getMessageId());
            output.writeEndElement("messageId");
        }

        output.writeStartElement("sendTime");
        output.write(data.getSendTime(),"");
        output.writeEndElement("sendTime");
    }

    /**
     * Moves to the root, logs and skips any attributes on stderr, then reads children at the
     * root's depth until readName(deep) returns null; a known element steps once with nextEvent to
     * its content, and a null statusCode leaves the field unchanged.
     */
    @Override
    public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
        input.moveStartRoot("PMGSendSmsRspArgs");
        int deep = input.getCurrentSeq();
        while(input.hasAttributeNext()){
            input.nextAttribute();
            String name = input.readName();
            if(name==null)break;
            String attrElement = input.readString();
            System.err.println(String.format("Not found [%s] attribute.skip value [%s]",name,attrElement));
        }
        while(input.hasNodeNext()) {
            input.nextEvent();
            String elementName = input.readName(deep);
            if (elementName == null) {
                break;
            }
            if (elementName.equals("statusCode")) {
                input.nextEvent();
                Integer statusCode = input.readInt();
                if(statusCode != null)
                    data.setStatusCode(statusCode);
            }else if (elementName.equals("reason")) {
                input.nextEvent();
                String reason = input.readString();
                data.setReason(reason);
            }else if (elementName.equals("messageId")) {
                input.nextEvent();
                String messageId = input.readString();
                data.setMessageId(messageId);
            }else if (elementName.equals("sendTime")) {
                input.nextEvent();
                Date sendTime = input.readUtilDate("");
                data.setSendTime(sendTime);
            }else{
                System.err.println(String.format("Not found [%s] node.",elementName));
            }
        }
    }



}
