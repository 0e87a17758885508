/*
 * Converts a SendGroupMessageArgs value between a protobuf-style binary wire format, a Gson
 * JsonObject and XML, working on the data object held by the Builder base class. Thirteen fields
 * are numbered 1 to 13 on the wire. Twelve of them are strings. Field 9, supportList, is repeated,
 * so each element becomes its own wire entry and parsing appends to a lazily created list. Field
 * 11 is a boolean and is always written, even when false. Wire fields that match no known tag go
 * to the data object's unknown-field set, which writePbTo writes back out and toJsonObject lists.
 * getSerializedSize caches its result, and writePbTo calls it first.
 */
package com.obvalin.sdk.group;

import com.obvalin.superpojo.Builder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class SendGroupMessageArgsBuilder extends Builder<SendGroupMessageArgs>
{
    public SendGroupMessageArgsBuilder(SendGroupMessageArgs data)
    {
        super(data);
    }

    /**
     * Cached byte count of the binary encoding, where -1 means not yet computed. Once
     * getSerializedSize sets it, the value is reused unchanged, so it reflects the fields as they
     * were at that first computation.
     */
    private int memoizedSerializedSize = -1;

    @Override
    public void parsePbFrom(com.obvalin.superpojo.io.CodedInputStream input) throws java.io.IOException
    {
        // readTag returns 0 at the end of input, which ends the loop. Each tag is (field number <<
        // 3) | wire type, and all string cases use wire type 2.
        for (int tag = input.readTag(); tag != 0; tag = input.readTag())
        {
            switch (tag)
            {
                // 10 = (1 << 3) | 2, meaning field 1, the messageId string.
                case 10:
                {
                    data.putSerializationFieldTag(1);
                    data.setMessageId(input.readString());
                    break;
                }
                // 18 = (2 << 3) | 2, meaning field 2.
                case 18:
                {
                    data.putSerializationFieldTag(2);
                    data.setEventName(input.readString());
                    break;
                }
                // 26 = (3 << 3) | 2, meaning field 3.
                case 26:
                {
                    data.putSerializationFieldTag(3);
                    data.setContentType(input.readString());
                    break;
                }
                // 34 = (4 << 3) | 2, meaning field 4.
                case 34:
                {
                    data.putSerializationFieldTag(4);
                    data.setFromUserId(input.readString());
                    break;
                }
                // 42 = (5 << 3) | 2, meaning field 5.
                case 42:
                {
                    data.putSerializationFieldTag(5);
                    data.setFromNickName(input.readString());
                    break;
                }
                // 50 = (6 << 3) | 2, meaning field 6.
                case 50:
                {
                    data.putSerializationFieldTag(6);
                    data.setEpid(input.readString());
                    break;
                }
                // 58 = (7 << 3) | 2, meaning field 7.
                case 58:
                {
                    data.putSerializationFieldTag(7);
                    data.setToGroupId(input.readString());
                    break;
                }
                // 66 = (8 << 3) | 2, meaning field 8.
                case 66:
                {
                    data.putSerializationFieldTag(8);
                    data.setMsgContent(input.readString());
                    break;
                }
                // 74 = (9 << 3) | 2, meaning field 9. It is repeated, so each occurrence in the
                // input adds one element. For example, three tag-74 entries yield a list of three
                // strings in input order.
                case 74:
                {
                    data.putSerializationFieldTag(9);
                    java.util.List<String> list = data.getSupportList();
                    // The list is created only when the first element arrives. Without any field 9
                    // in the input, supportList stays as it was.
                    if (list == null)
                    {
                        list = new java.util.ArrayList<String>();
                        data.setSupportList(list);
                    }
                    String value = input.readString();
                    // A null read result is not added to the list.
                    if (value != null)
                    {
                        list.add(value);
                    }                    break;
                }
                // 82 = (10 << 3) | 2, meaning field 10.
                case 82:
                {
                    data.putSerializationFieldTag(10);
                    data.setSmsMsgId(input.readString());
                    break;
                }
                // 88 = (11 << 3) | 0, meaning field 11 with the varint wire type, read as a
                // boolean.
                case 88:
                {
                    data.putSerializationFieldTag(11);
                    data.setHasAuthorization(input.readBool());
                    break;
                }
                // 98 = (12 << 3) | 2, meaning field 12.
                case 98:
                {
                    data.putSerializationFieldTag(12);
                    data.setSource(input.readString());
                    break;
                }
                // 106 = (13 << 3) | 2, meaning field 13.
                case 106:
                {
                    data.putSerializationFieldTag(13);
                    data.setSn(input.readString());
                    break;
                }
                // Any other tag is kept for re-writing. That includes a known field number sent
                // with a different wire type, for example tag 90, which is field 11 as a
                // length-delimited value.
                default:
                {
                    data.getUnknownFields().parseUnknownField(tag, input);
                    break;
                }
            }
        }
    }

    @Override
    public void writePbTo(com.obvalin.superpojo.io.CodedOutputStream output) throws java.io.IOException
    {
        // Throws before any byte is written if isInitialized reports false.
        if (!isInitialized())
        {
            throw new RuntimeException("required field is null,so stop write.");
        }
        // Fills memoizedSerializedSize ahead of writing; the returned value is not used here.
        getSerializedSize();
        // Fields are written in ascending number order, and each null string field is skipped.
        if (data.getMessageId() != null)
        {
            output.writeString(1, data.getMessageId());
        }
        if (data.getEventName() != null)
        {
            output.writeString(2, data.getEventName());
        }
        if (data.getContentType() != null)
        {
            output.writeString(3, data.getContentType());
        }
        if (data.getFromUserId() != null)
        {
            output.writeString(4, data.getFromUserId());
        }
        if (data.getFromNickName() != null)
        {
            output.writeString(5, data.getFromNickName());
        }
        if (data.getEpid() != null)
        {
            output.writeString(6, data.getEpid());
        }
        if (data.getToGroupId() != null)
        {
            output.writeString(7, data.getToGroupId());
        }
        if (data.getMsgContent() != null)
        {
            output.writeString(8, data.getMsgContent());
        }
        // Each non-null element gets its own field-9 entry, so a list of ["a", null, "b"] writes
        // two entries.
        if (data.getSupportList() != null)
        {
            for(String value : data.getSupportList())
            {
                if (value != null)
                {
                    output.writeString(9, value);
                }
            }
        }
        if (data.getSmsMsgId() != null)
        {
            output.writeString(10, data.getSmsMsgId());
        }
        // Written unconditionally, so a false value still takes up a tag and one byte.
        output.writeBool(11, data.isHasAuthorization());
        if (data.getSource() != null)
        {
            output.writeString(12, data.getSource());
        }
        if (data.getSn() != null)
        {
            output.writeString(13, data.getSn());
        }
        // Unknown fields captured by parsePbFrom are appended after the known ones.
        data.getUnknownFields().writeUnknownField(output);
    }

    @Override
	 public int getSerializedSize() 
	 { 
	    int size = memoizedSerializedSize; 
	    // Adds up exactly the entries writePbTo emits: each non-null string, each non-null list
	    // element, the boolean and the unknown fields. The total is stored so that later calls
	    // skip this work.
	    if (size == -1) 
	    { 
	      size = 0; 
	      if (data.getMessageId() != null) { 
	        size += com.obvalin.superpojo.io.CodedOutputStream 
	          .computeStringSize(1, data.getMessageId()); 
	      } 
	      if (data.getEventName() != null) { 
	        size += com.obvalin.superpojo.io.CodedOutputStream 
	          .computeStringSize(2, data.getEventName()); 
	      } 
	      if (data.getContentType() != null) { 
	        size += com.obvalin.superpojo.io.CodedOutputStream 
	          .computeStringSize(3, data.getContentType()); 
	      } 
	      if (data.getFromUserId() != null) { 
	        size += com.obvalin.superpojo.io.CodedOutputStream 
	          .computeStringSize(4, data.getFromUserId()); 
	      } 
	      if (data.getFromNickName() != null) { 
	        size += com.obvalin.superpojo.io.CodedOutputStream 
	          .computeStringSize(5, data.getFromNickName()); 
	      } 
	      if (data.getEpid() != null) { 
	        size += com.obvalin.superpojo.io.CodedOutputStream 
	          .computeStringSize(6, data.getEpid()); 
	      } 
	      if (data.getToGroupId() != null) { 
	        size += com.obvalin.superpojo.io.CodedOutputStream 
	          .computeStringSize(7, data.getToGroupId()); 
	      } 
	      if (data.getMsgContent() != null) { 
	        size += com.obvalin.superpojo.io.CodedOutputStream 
	          .computeStringSize(8, data.getMsgContent()); 
	      } 
	      // Each non-null element is counted with its own tag, as in writePbTo.
	      if (data.getSupportList() != null) 
	      { 
	        for (String value : data.getSupportList()) 
	        { 
	          if (value != null) 
	          { 
	              size += com.obvalin.superpojo.io.CodedOutputStream 
	                .computeStringSize(9, value); 
	          } 
	        } 
	      } 
	      if (data.getSmsMsgId() != null) { 
	        size += com.obvalin.superpojo.io.CodedOutputStream 
	          .computeStringSize(10, data.getSmsMsgId()); 
	      } 
	      // Counted unconditionally, because writePbTo always writes field 11.
	      size += com.obvalin.superpojo.io.CodedOutputStream 
	        .computeBoolSize(11, data.isHasAuthorization()); 
	      if (data.getSource() != null) { 
	        size += com.obvalin.superpojo.io.CodedOutputStream 
	          .computeStringSize(12, data.getSource()); 
	      } 
	      if (data.getSn() != null) { 
	        size += com.obvalin.superpojo.io.CodedOutputStream 
	          .computeStringSize(13, data.getSn()); 
	      } 
	      // Includes the bytes of the unknown fields replayed by writePbTo.
	      size += data.getUnknownFields().getSerializedSize(); 
	      memoizedSerializedSize = size; 
	    } 
	    return size; 
	} 
 
/**
 * Each scalar field is always present as a key, holding JSON null when its value is null.
 * isHasAuthorization is always a boolean. supportList appears only when the list is non-null.
 * Unknown fields, if any, go under unknownFieldSet.fieldMap, keyed by field number, each key
 * holding an array of {t, wireFormat} objects.
 */
public JsonObject toJsonObject()
    {
        JsonObject jsonField = new JsonObject();
        if(data.getMessageId() != null)
        {
            jsonField.addProperty("messageId", data.getMessageId().toString());
        }
        else
        {
            jsonField.addProperty("messageId", (String)null);
        }
        if(data.getEventName() != null)
        {
            jsonField.addProperty("eventName", data.getEventName().toString());
        }
        else
        {
            jsonField.addProperty("eventName", (String)null);
        }
        if(data.getContentType() != null)
        {
            jsonField.addProperty("contentType", data.getContentType().toString());
        }
        else
        {
            jsonField.addProperty("contentType", (String)null);
        }
        if(data.getFromUserId() != null)
        {
            jsonField.addProperty("fromUserId", data.getFromUserId().toString());
        }
        else
        {
            jsonField.addProperty("fromUserId", (String)null);
        }
        if(data.getFromNickName() != null)
        {
            jsonField.addProperty("fromNickName", data.getFromNickName().toString());
        }
        else
        {
            jsonField.addProperty("fromNickName", (String)null);
        }
        if(data.getEpid() != null)
        {
            jsonField.addProperty("epid", data.getEpid().toString());
        }
        else
        {
            jsonField.addProperty("epid", (String)null);
        }
        if(data.getToGroupId() != null)
        {
            jsonField.addProperty("toGroupId", data.getToGroupId().toString());
        }
        else
        {
            jsonField.addProperty("toGroupId", (String)null);
        }
        if(data.getMsgContent() != null)
        {
            jsonField.addProperty("msgContent", data.getMsgContent().toString());
        }
        else
        {
            jsonField.addProperty("msgContent", (String)null);
        }
        // A null list omits the key, while an empty list gives an empty array.
        if(data.getSupportList() != null)
        {
            JsonArray fieldJsonArraySupportList = new JsonArray();
            for (String value : data.getSupportList())
            {
                // Null elements are dropped, so ["a", null] becomes ["a"].
                if (value != null)
                {
                    fieldJsonArraySupportList.add(new JsonPrimitive(value));
                }
            }
            jsonField.add("supportList", fieldJsonArraySupportList);
        }
        if(data.getSmsMsgId() != null)
        {
            jsonField.addProperty("smsMsgId", data.getSmsMsgId().toString());
        }
        else
        {
            jsonField.addProperty("smsMsgId", (String)null);
        }
        // The JSON key keeps the "is" prefix of the getter, unlike the XML element name, which is
        // the same text.
        jsonField.addProperty("isHasAuthorization", data.isHasAuthorization());
        if(data.getSource() != null)
        {
            jsonField.addProperty("source", data.getSource().toString());
        }
        else
        {
            jsonField.addProperty("source", (String)null);
        }
        if(data.getSn() != null)
        {
            jsonField.addProperty("sn", data.getSn().toString());
        }
        else
        {
            jsonField.addProperty("sn", (String)null);
        }
        // Groups unknown fields by field number. For example, an unknown field 20 seen twice
        // becomes "20" with two entries.
        if (getData() != null && getData().getUnknownFields() != null && getData().getUnknownFields().getNumbers() != null)
        {
            com.obvalin.superpojo.UnknownFieldSet unknowFields = getData().getUnknownFields();
            java.util.Iterator<Integer> numbers = unknowFields.getNumbers();
            JsonObject fieldMap = new JsonObject();
            while (numbers.hasNext())
            {

                JsonArray fieldJsonArray = new JsonArray();
                Integer tag = numbers.next();
                java.util.Iterator<com.obvalin.superpojo.UnknownField> unknowFieldArray = unknowFields.getUnknowFields(tag);
                // A field number whose entry iterator is null is left out of fieldMap.
                if (unknowFieldArray != null)
                {

                    while (unknowFieldArray.hasNext())
                    {
                        com.obvalin.superpojo.UnknownField entry = unknowFieldArray.next();
                        JsonObject mapEntry = new JsonObject();
                        mapEntry.addProperty("t", entry.getData().toString());
                        mapEntry.addProperty("wireFormat", entry.getWireFormat());
                        fieldJsonArray.add(mapEntry);
                    }
                    fieldMap.add(String.valueOf(tag), fieldJsonArray);
                }
            }
            JsonObject jsonUnknow = new JsonObject();;
            jsonUnknow.add("fieldMap", fieldMap);
            jsonField.add("unknownFieldSet", jsonUnknow);
        }

        return jsonField;
    }

    /**
     * Checks no field values and returns true.
     */
    public boolean isInitialized()
    {
        return true;
    }
	
    /**
     * Opens the root element and writes one child element for each non-null field, in wire-number
     * order.
     */
    public void writeXmlTo(com.obvalin.superpojo.io.XmlOutputStream output) throws javax.xml.stream.XMLStreamException
    {
        output.writeStartRoot("SendGroupMessageArgs");
        if(data.getMessageId() != null) {
            output.writeStartElement("messageId");
            output.write(data.getMessageId());
            output.writeEndElement("messageId");
        }
        if(data.getEventName() != null) {
            output.writeStartElement("eventName");
            output.write(data.getEventName());
            output.writeEndElement("eventName");
        }
        if(data.getContentType() != null) {
            output.writeStartElement("contentType");
            output.write(data.getContentType());
            output.writeEndElement("contentType");
        }
        if(data.getFromUserId() != null) {
            output.writeStartElement("fromUserId");
            output.write(data.getFromUserId());
            output.writeEndElement("fromUserId");
        }
        if(data.getFromNickName() != null) {
            output.writeStartElement("fromNickName");
            output.write(data.getFromNickName());
            output.writeEndElement("fromNickName");
        }
        if(data.getEpid() != null) {
            output.writeStartElement("epid");
            output.write(data.getEpid());
            output.writeEndElement("epid");
        }
        if(data.getToGroupId() != null) {
            output.writeStartElement("toGroupId");
            output.write(data.getToGroupId());
            output.writeEndElement("toGroupId");
        }
        if(data.getMsgContent() != null) {
            output.writeStartElement("msgContent");
            output.write(data.getMsgContent());
            output.writeEndElement("msgContent");
        }
        // Each non-null element becomes its own supportList element, repeated once per value,
        // which parseXmlFrom collects back into the list.
        if(data.getSupportList() != null) {
            for (String value : data.getSupportList())
            {
                if (value != null)
                {
                    output.writeStartElement("supportList");
                    output.write(value);
                    output.writeEndElement("supportList");
                }
            }
        }
        if(data.getSmsMsgId() != null) {
            output.writeStartElement("smsMsgId");
            output.write(data.getSmsMsgId());
            output.writeEndElement("smsMsgId");
        }
        // Always written, because the boolean has no null state.
        output.writeStartElement("isHasAuthorization");
        output.write(data.isHasAuthorization());
        output.writeEndElement("isHasAuthorization");
        if(data.getSource() != null) {
            output.writeStartElement("source");
            output.write(data.getSource());
            output.writeEndElement("source");
        }
        if(data.getSn() != null) {
            output.writeStartElement("sn");
            output.write(data.getSn());
            output.writeEndElement("sn");
        }
    }

    /**
     * Reads child elements of the root by name into data. Attributes and unknown element names are
     * reported on standard error and otherwise ignored.
     */
    public void parseXmlFrom(com.obvalin.superpojo.io.XmlInputStream input) throws javax.xml.stream.XMLStreamException
    {
        input.moveStartRoot("SendGroupMessageArgs");
        int current = input.getCurrentSeq();
        // Attributes on the root match no field; each one is logged and skipped.
        while (input.hasAttributeNext())
        {
            input.nextAttribute();
            String name = input.readName();
            if (name == null) {
                break;
            }
            String value = input.readString();
            System.err.println(String.format("Not found [%s] attribute.skip value [%s]", name, value));
        }
        // Children may come in any order. A repeated name other than supportList overwrites the
        // earlier value.
        while (input.hasNodeNext())
        {
            input.nextEvent();
            // readName is given the root's sequence number from getCurrentSeq; a null result ends
            // the loop.
            String name = input.readName(current);
            if (name == null) {
                break;
            }
            if(name.equals("messageId"))
            {
                // Moves one event past the start element to its text before reading the value.
                input.nextEvent();
                data.setMessageId(input.readString());
                continue;
            }
            if(name.equals("eventName"))
            {
                input.nextEvent();
                data.setEventName(input.readString());
                continue;
            }
            if(name.equals("contentType"))
            {
                input.nextEvent();
                data.setContentType(input.readString());
                continue;
            }
            if(name.equals("fromUserId"))
            {
                input.nextEvent();
                data.setFromUserId(input.readString());
                continue;
            }
            if(name.equals("fromNickName"))
            {
                input.nextEvent();
                data.setFromNickName(input.readString());
                continue;
            }
            if(name.equals("epid"))
            {
                input.nextEvent();
                data.setEpid(input.readString());
                continue;
            }
            if(name.equals("toGroupId"))
            {
                input.nextEvent();
                data.setToGroupId(input.readString());
                continue;
            }
            if(name.equals("msgContent"))
            {
                input.nextEvent();
                data.setMsgContent(input.readString());
                continue;
            }
            // Each supportList element appends one value, so repeated elements rebuild the list in
            // document order.
            if(name.equals("supportList"))
            {
                // The list is created only when the first element is found.
                java.util.List<String> list = data.getSupportList();
                if (list == null)
                {
                    list = new java.util.ArrayList<String>();
                    data.setSupportList(list);
                }
                input.nextEvent();
                String value = input.readString();
                if (value != null)
                {
                    list.add(value);
                }                continue;
            }
            if(name.equals("smsMsgId"))
            {
                input.nextEvent();
                data.setSmsMsgId(input.readString());
                continue;
            }
            if(name.equals("isHasAuthorization"))
            {
                input.nextEvent();
                // A null result leaves the current value of hasAuthorization unchanged.
                Boolean isHasAuthorization = input.readBoolean();
                if(isHasAuthorization != null) {
                    data.setHasAuthorization(isHasAuthorization);
                }
                continue;
            }
            if(name.equals("source"))
            {
                input.nextEvent();
                data.setSource(input.readString());
                continue;
            }
            if(name.equals("sn"))
            {
                input.nextEvent();
                data.setSn(input.readString());
                continue;
            }
            // An unrecognised element is reported on standard error, and the loop goes on to the
            // next node.
            System.err.println(String.format("Not found [%s] node.", name));
        }
    }
}
