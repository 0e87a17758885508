/*
 * Converts a SendNotifyReqArgs to and from a tag-based binary encoding and XML, and also builds a
 * JSON view of it. Binary parsing loops over tags until tag 0. It fills notifyInfo, expireDate and
 * the toUserIds list, and passes any other tag to the unknown-field set. Binary writing emits
 * those three fields and then the retained unknown fields. The nested notifyInfo is sized and
 * written through a NotifyInfoBuilder made once in the constructor, and the encoded size is
 * computed on first request and then cached.
 */
package com.obvalin.sdk.notify;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.UnknownField;
import com.obvalin.superpojo.UnknownFieldSet;
import com.obvalin.superpojo.io.CodedInputStream;
import com.obvalin.superpojo.io.CodedOutputStream;
import com.obvalin.superpojo.io.XmlInputStream;
import com.obvalin.superpojo.io.XmlOutputStream;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class SendNotifyReqArgsBuilder extends Builder<SendNotifyReqArgs>
{
    /**
     * Cached encoded size; -1 means not yet computed, and the first getSerializedSize call
     * replaces it.
     */
    private int memoizedSerializedSize;
    /**
     * Builder used for notifyInfo by the binary size and write paths and by writeXmlTo; it stays
     * null when data had no notifyInfo at construction.
     */
    private NotifyInfoBuilder notifyInfoBuilder1 = null;

    public SendNotifyReqArgsBuilder(SendNotifyReqArgs data)
    {
        super(data);
        if (this.data.getNotifyInfo() != null)
        {
            notifyInfoBuilder1 = new NotifyInfoBuilder(this.data.getNotifyInfo());
        }

        memoizedSerializedSize = -1;

    }

    @Override
    public void parsePbFrom(CodedInputStream stream) throws IOException
    {
        while (true)
        {
            // Each tag is field number * 8 + wire type, so 10, 18 and 26 are fields 1, 2 and 3,
            // all length-delimited (type 2); each match records its field number before storing
            // the value.
            int tag = stream.readTag();
            switch (tag)
            {
                // A zero tag ends the message.
                case 0:            
                    return;
                case 10:
                    data.putSerializationFieldTag(1);
                    // The nested message is read into a fresh NotifyInfo through its own builder
                    // and then set on data, replacing any earlier value.
                    NotifyInfo notifyInfo = new NotifyInfo();
                    NotifyInfoBuilder notifyInfoBuilder = new NotifyInfoBuilder(notifyInfo);
                    stream.readMessage(notifyInfoBuilder);
                    data.setNotifyInfo(notifyInfo);
                    continue;
                case 18:
                    data.putSerializationFieldTag(2);
                    String expireDate = stream.readString();
                    data.setExpireDate(expireDate);
                    continue;
                case 26:
                    data.putSerializationFieldTag(3);
                    // Field 3 repeats: each occurrence appends one string, and the list is created
                    // and attached on first use, so two tag-26 entries "a" and "b" give [a, b].
                    List<String> toUserIds =  data.getToUserIds();
                    if(toUserIds == null){
                    	toUserIds = new ArrayList<String>();
                    	data.setToUserIds(toUserIds);
                    }
                    String toUserId = stream.readString();
                    if (toUserId != null)
                    toUserIds.add(toUserId);
                    continue;

            }
            // Unmatched tags, including a known field number sent with another wire type, are kept
            // in the unknown-field set, and writePbTo writes them back.
            data.getUnknownFields().parseUnknownField(tag, stream);
        }
    }

    @Override
    public void writePbTo(CodedOutputStream stream) throws IOException
    {
        if (!this.isInitialized())
        {
            throw new RuntimeException("required field is null,so stop write.");
        }

        // Fills the size cache before any field is written; the returned value is not used here.
        this.getSerializedSize();
        // Fields go out in number order 1, 2, 3, each skipped when null, and unknown fields go
        // last.
        if (notifyInfoBuilder1 != null)
        {
               stream.writeMessage(1, notifyInfoBuilder1);
        }
        if (data.getExpireDate() != null)
        {
            stream.writeString(2, data.getExpireDate());

        } 
        if (data.getToUserIds() != null)
        {
        	List<String> toUserIds =  data.getToUserIds();
        	// Null entries are skipped here and in getSerializedSize, so the computed size matches
        	// the bytes written.
        	for (String toUserId:toUserIds) {
        		if(toUserId!=null)
        		stream.writeString(3, toUserId);
			} 
        }
        data.getUnknownFields().writeUnknownField(stream);

    }

    @Override
    public int getSerializedSize()
    {
        // Summed in a long and narrowed to int when cached; after that, every call returns the
        // first result.
        long size = memoizedSerializedSize;
        if (size == -1)
        {
            size = 0;
            if (notifyInfoBuilder1 != null)
            {
                 // Each present field adds its key plus payload size, and repeated ids add one
                 // entry per non-null string.
                 size += CodedOutputStream.computeMessageSize(1, notifyInfoBuilder1);        
            }
            if (data.getExpireDate() != null)
            {
                size += CodedOutputStream.computeStringSize(2, data.getExpireDate());
            }
            if (data.getToUserIds() != null)
            {
            	List<String> toUserIds =  data.getToUserIds();
            	for (String toUserId:toUserIds) {
            		if(toUserId!=null)
            		size += CodedOutputStream.computeStringSize(3, toUserId);;
				} 
            }
            size += data.getUnknownFields().getSerializedSize();
            memoizedSerializedSize = (int) size;
        }
        return memoizedSerializedSize;
    }

    @Override
    public JsonObject toJsonObject()
    {
        JsonObject json = new JsonObject();

        // notifyInfo and expireDate are always present as keys and hold JSON null when absent,
        // while toUserIds appears only when the list exists, without its null entries.
        json.add("notifyInfo",  data.getNotifyInfo() == null ? null : data.getNotifyInfo() .toJsonObject());
        json.addProperty("expireDate", data.getExpireDate() == null ? null:data.getExpireDate().toString());
        if (data.getToUserIds() != null)
        {
        	JsonArray toUserIdJsonarray = new JsonArray();
        	List<String> toUserIds =  data.getToUserIds();
        	for (String toUserId:toUserIds) {
        		if(toUserId!=null)
            		toUserIdJsonarray.add(new JsonPrimitive(toUserId));
			} 
        	json.add("toUserIds", toUserIdJsonarray);
        }
        
        // Unknown fields appear as unknownFieldSet.fieldMap, keyed by field number; each value is
        // an array of objects holding the data as a string under t and its wireFormat, and a
        // number whose iterator is null gets no entry.
        if (this.getData() != null && this.getData().getUnknownFields() != null && this.getData().getUnknownFields().getNumbers() != null)
        {            
            UnknownFieldSet unknownFieldSet = this.getData().getUnknownFields();
            Iterator<Integer> fieldNums = unknownFieldSet.getNumbers();
            JsonObject fieldMap = new JsonObject();
            while (fieldNums.hasNext())
            {
                JsonArray jsonArray = new JsonArray();
                int i = fieldNums.next();
                Iterator<UnknownField> unknownFields = unknownFieldSet.getUnknowFields(i);
                if (unknownFields != null)
                {
                    while (unknownFields.hasNext())
                    {
                        UnknownField unknownField = unknownFields.next();
                        JsonObject unknownFieldValue = new JsonObject();
                        unknownFieldValue.addProperty("t", unknownField.getData().toString());
                        unknownFieldValue.addProperty("wireFormat", unknownField.getWireFormat());
                        jsonArray.add(unknownFieldValue);
                    }
                    fieldMap.add(String.valueOf(i), jsonArray);
                }
            }
            JsonObject jsonunknownFields = new JsonObject();
            jsonunknownFields.add("fieldMap", fieldMap);
            json.add("unknownFieldSet", jsonunknownFields);
        }

        return json;
    }

    /**
     * No field is treated as required, so this returns true for every state of data and writePbTo
     * never stops here.
     */
    public boolean isInitialized()
    {

        return true;
    }

    @Override
    public void writeXmlTo(XmlOutputStream stream) throws XMLStreamException
    {
        stream.writeStartRoot("SendNotifyReqArgs");
        // Elements are written only for non-null fields, and notifyInfo's content is written
        // through the builder made in the constructor.
        if (data.getNotifyInfo() != null)
        {
            stream.writeStartElement("notifyInfo");
            if (notifyInfoBuilder1 != null)
            {
                stream.write(notifyInfoBuilder1);
            }
            stream.writeEndElement("notifyInfo");
        }
        if (data.getExpireDate() != null)
        {
            stream.writeStartElement("expireDate");
            stream.write(data.getExpireDate());
            stream.writeEndElement("expireDate");
        }
        if (data.getToUserIds() != null)
        {
        	List<String> toUserIds =  data.getToUserIds();
        	// Each non-null id becomes its own toUserIds element, so [a, b] yields two sibling
        	// elements.
        	for (String toUserId:toUserIds) {
        		if(toUserId!=null){
        			stream.writeStartElement("toUserIds");
                    stream.write(toUserId);
                    stream.writeEndElement("toUserIds");
        		}
			} 
        }
    }

    @Override
    public void parseXmlFrom(XmlInputStream stream) throws XMLStreamException
    {


        stream.moveStartRoot("SendNotifyReqArgs");
        int seq = stream.getCurrentSeq();

        // Root attributes map to no field; each one is read, logged to standard error and skipped.
        while (stream.hasAttributeNext())
        {
            stream.nextAttribute();
            String name = stream.readName();
            if (name == null)
            {
                break;
            }
            String value = stream.readString();
            System.err.println(String.format("Not found [%s] attribute.skip value [%s]", name, value));
        }

        while (stream.hasNodeNext())
        {

            stream.nextEvent();
            // The root's sequence is passed for each child name, and a null name ends the loop.
            String nodeName = stream.readName(seq);


            if (nodeName == null)
            {
                break;
            }

            if (nodeName.equals("notifyInfo"))
            {

                NotifyInfo notifyInfo = stream.readMessage(NotifyInfo.class);
                data.setNotifyInfo(notifyInfo);
            }

            else if (nodeName.equals("expireDate"))
            {
                // The extra nextEvent moves from the element start to its text before reading.
                stream.nextEvent();
                String expireDate = stream.readString();
                data.setExpireDate(expireDate);
            }

            else if (nodeName.equals("toUserIds"))
            {
            	// Repeated toUserIds elements append to the list, which is created on first use; a
            	// null read adds nothing.
            	List<String> toUserIds =  data.getToUserIds();
              	if(toUserIds == null){
              		toUserIds = new ArrayList<String>();
              		data.setToUserIds(toUserIds);
              	}
              	String toUserId = stream.readString();
              	if(toUserId!=null)
              	toUserIds.add(toUserId);
            }

            else
            {
                // Unrecognised elements are logged and skipped, not kept as unknown fields.
                System.err.println(String.format("Not found [%s] node.", nodeName));
            }
        }

    }

}
