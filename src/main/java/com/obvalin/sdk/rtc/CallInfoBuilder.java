/*
 * Serializes a CallInfo to and from protobuf wire format, JSON and XML, reading and writing the
 * wrapped entity through its getters and setters. Null strings are left out of protobuf and XML
 * output and appear as JSON nulls. Protobuf fields the parser does not recognize go into the
 * entity's unknown-field set; they are written back after the known fields and listed in the JSON
 * output. The serialized size is computed once and cached, and writePbTo computes it before
 * writing.
 */
package com.obvalin.sdk.rtc;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.UnknownField;
import com.obvalin.superpojo.UnknownFieldSet;
import com.obvalin.superpojo.io.CodedInputStream;
import com.obvalin.superpojo.io.CodedOutputStream;
import com.obvalin.superpojo.io.XmlInputStream;
import com.obvalin.superpojo.io.XmlOutputStream;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Iterator;

import javax.xml.stream.XMLStreamException;

public class CallInfoBuilder extends  Builder<CallInfo> {

	public CallInfoBuilder(CallInfo data) {
		super(data);
	}

	public void parsePbFrom(CodedInputStream in) throws IOException {
	   for (;;) {
           // The tag packs field number and wire type: 10 is field 1 and 18 is field 2, both
           // length-delimited (number shifted left three bits, plus 2); 0 ends the message.
           int tag = in.readTag();
           switch(tag) {
           case 0:
               return;
           case 10: {
				// Marks field 1 as seen in the entity before storing the string.
				data.putSerializationFieldTag(1);
				data.setPeerUserId(in.readString());
               break;
           }
           case 18: {
				data.putSerializationFieldTag(2);
				data.setCallId(in.readString());
               break;
           }
              default:
                 // Any other tag goes to the unknown-field set, so writePbTo writes it back and
                 // toJsonObject lists it.
                 data.getUnknownFields().parseUnknownField(tag, in);
           }
        } 
	}

@Override
public void writePbTo(CodedOutputStream out) throws IOException {
	 if (!isInitialized()) {
         throw new RuntimeException ("required field is null,so stop write.");
     }
     // Fills the size cache before writing; the returned value is not used here.
     getSerializedSize();
     if(data.getPeerUserId() != null)
           out.writeString(1, data.getPeerUserId());
     if(data.getCallId() != null)
           out.writeString(2, data.getCallId());
	 data.getUnknownFields().writeUnknownField(out);
	}

	/**
	 * -1 means not yet computed; once set, the cached size is returned even if fields change
	 * afterwards.
	 */
	private int memoizedSerializedSize = -1;
	@Override
	public int getSerializedSize() {
		int size = memoizedSerializedSize;
        if (size != -1) return size;
        
        size = 0;
        if(data.getPeerUserId() != null)
           size += CodedOutputStream.computeStringSize(1, data.getPeerUserId());
        if(data.getCallId() != null)
           size += CodedOutputStream.computeStringSize(2, data.getCallId());
       	size += data.getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
	}

	public boolean isInitialized() {
		return true;
	}

	@Override
	public JsonObject toJsonObject() 
	{ 
		JsonObject jsonObject = new JsonObject(); 
		jsonObject.addProperty("peerUserId", data.getPeerUserId() != null ? data.getPeerUserId().toString() : null);
		jsonObject.addProperty("callId", data.getCallId() != null ? data.getCallId().toString() : null);
		// Unknown fields are grouped by field number under unknownFieldSet.fieldMap, each number
		// mapping to an array of {t, wireFormat} objects; a number whose field iterator is null is
		// left out.
		if(getData() != null && getData().getUnknownFields() != null && getData().getUnknownFields().getNumbers() != null)
		{
    	    UnknownFieldSet unknownFields = getData().getUnknownFields();
    	    Iterator<Integer> iterator = unknownFields.getNumbers();
    	    JsonObject j1 = new JsonObject();
    	    while(iterator.hasNext())
    	    {
    	   	    JsonArray jsonArray2 = new JsonArray();
    	   	    Integer num = iterator.next();
                Iterator<UnknownField> iteratorUnknownField = unknownFields.getUnknowFields(num);
                if (iteratorUnknownField != null)
                {
                    while (iteratorUnknownField.hasNext())
                    {
                        UnknownField unknownField = iteratorUnknownField.next();
                        JsonObject jsonObject2 = new JsonObject();
                        jsonObject2.addProperty("t", unknownField.getData().toString());
                        jsonObject2.addProperty("wireFormat", unknownField.getWireFormat());
                        jsonArray2.add(jsonObject2);
                    }
                    j1.add(String.valueOf(num), jsonArray2);
                }
    	    }
    	    JsonObject j2 = new JsonObject();
    	    j2.add("fieldMap", j1);
    	    jsonObject.add("unknownFieldSet", j2);
		}
		return jsonObject; 	
	} 

	@Override
	public void writeXmlTo(XmlOutputStream out) throws XMLStreamException {
		out.writeStartRoot("CallInfo");
		if(data.getPeerUserId() != null)
		{
			out.writeStartElement("peerUserId");
			out.write(data.getPeerUserId());
			out.writeEndElement("peerUserId");
		}
		if(data.getCallId() != null)
		{
			out.writeStartElement("callId");
			out.write(data.getCallId());
			out.writeEndElement("callId");
		}
	}

	@Override
	public void parseXmlFrom(XmlInputStream in) throws XMLStreamException {
		// currentSeq is passed to readName below so that node names are read relative to this
		// root.
		in.moveStartRoot("CallInfo");
		int currentSeq = in.getCurrentSeq();
		while(true)
		{
			// No fields are carried in attributes; each one is skipped with a message on standard
			// error.
			if(in.hasAttributeNext())
			{
				in.nextAttribute();
				String seqName = in.readName();
				if(seqName == null)
					break;
				
				String value = in.readString();
				System.err.println(String.format("Not found [%s] attribute.skip value [%s]",seqName,value));
				continue;
			}
			break;
		}
		
		while(true)
		{
			if(in.hasNodeNext())
			{
				in.nextEvent();
				String seqName = in.readName(currentSeq);
				if(seqName == null)
					break;
				if(seqName.equals("peerUserId"))
				{
					// Advances from the start tag to its content before reading the text.
					in.nextEvent();
					data.setPeerUserId(in.readString());
					continue;
				}
				if(seqName.equals("callId"))
				{
					in.nextEvent();
					data.setCallId(in.readString());
					continue;
				}
				// Unrecognized child nodes are reported on standard error, and the loop moves on.
				System.err.println(String.format("Not found [%s] node.",seqName));
				continue;
			}
			break;
		}
	}

	
}
