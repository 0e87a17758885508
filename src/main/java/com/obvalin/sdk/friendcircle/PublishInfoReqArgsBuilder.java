/*
 * Converts a PublishInfoReqArgs entity to and from a tagged binary form, JSON and XML. Binary
 * parsing sets the user id, content and recvType from fields 1 to 3, appends each field-4 string
 * to contactId, and passes every other tag to the entity's unknown-field set. writePbTo writes the
 * same fields in that order and then the unknown set. getSerializedSize mirrors those conditions
 * and caches the total, which writePbTo fills before writing. XML handles only the four named
 * fields.
 */
package com.obvalin.sdk.friendcircle;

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

/**
 * Builder
 */
public class PublishInfoReqArgsBuilder extends Builder<PublishInfoReqArgs>{
	
	/**
	 * ctor
	 */
	public PublishInfoReqArgsBuilder(PublishInfoReqArgs bean) {
		super(bean);
	}
	
	/**
	 * -1 until getSerializedSize first runs; afterwards that cached total is returned without
	 * rereading the entity.
	 */
	private int memoizedSerializedSize = -1;

	/**
	 * parsePbFrom
	 */
	@Override
	public void parsePbFrom(CodedInputStream input) throws IOException {
        // Reads tags until readTag yields 0. Tags pack number << 3 | wire type: 10, 18 and 34 are
        // fields 1, 2 and 4 with type 2 (length-delimited), and 24 is field 3 with type 0
        // (varint).
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                	return;
                case 10 :
                {
                	data.putSerializationFieldTag(1);
                    data.setPublistUserId(input.readString());
                    break;
                }
                case 18 :
                {
                	data.putSerializationFieldTag(2);
                    data.setContent(input.readString());
                    break;
                }
                case 24 :
                {
                	data.putSerializationFieldTag(3);
                    data.setRecvType(input.readInt32());
                    break;
                }
                case 34 :
                {
                	data.putSerializationFieldTag(4);
                	// Field 4 repeats, with each occurrence appending one string. The list is
                	// created on the first occurrence, so a message with no field 4 leaves
                	// contactId as it was, and a null from readString adds nothing.
                	List<String> array = data.getContactId();
                	if(array == null) {
                		array = new ArrayList<String>();
                		data.setContactId(array);
                	}
                	String value;
                   	if((value = input.readString()) != null){
                   		array.add(value);
                	}
                    break;
                }
                default :
                    // Unrecognized tags go to the unknown-field set, which writePbTo writes back
                    // after the known fields.
                    data.getUnknownFields().parseUnknownField(tag, input);
            }
        }
	}

	/**
	 * writePbTo
	 */
	@Override
	public void writePbTo(CodedOutputStream output) throws IOException {
		if (!isInitialized()) {
            throw new RuntimeException("required field is null,so stop write.");
		}
        // The return value is discarded; this only fills memoizedSerializedSize.
        getSerializedSize();
        if (data.getPublistUserId() != null) {
            output.writeString(1, data.getPublistUserId());
        }
        if (data.getContent() != null) {
            output.writeString(2, data.getContent());
        }
        // A zero recvType is written only when hasValue(3) is true; otherwise 0 produces no
        // field-3 bytes.
        if (data.getRecvType() != 0 || data.hasValue(3)) {
            output.writeInt32(3, data.getRecvType());
        }
        // Each non-null element is written as its own field-4 entry. For example, ["a", null, "b"]
        // writes two entries, which parse back as ["a", "b"].
        if (data.getContactId() != null) {
            for (String item : data.getContactId()) {
            	if(item != null){
            		output.writeString(4, item);
            	}
            }
        }
        data.getUnknownFields().writeUnknownField(output);
	}


	/**
	 * getSerializedSize
	 */
	@Override
	public int getSerializedSize() {
        // The sum is kept in a long and narrowed to int for both the cache and the result.
        long size = memoizedSerializedSize;
        if (size == -1) {
            size = 0;
            if (data.getPublistUserId() != null) {
                size += CodedOutputStream.computeStringSize(1, data.getPublistUserId());
            }
            if (data.getContent() != null) {
            	size += CodedOutputStream.computeStringSize(2, data.getContent());
            }
            if (data.getRecvType() != 0 || data.hasValue(3)) {
            	size += CodedOutputStream.computeInt32Size(3, data.getRecvType());
            }
            // Skips null elements exactly as writePbTo does, so the size counts only entries that
            // are actually written.
            if (data.getContactId() != null) {
                for (String item : data.getContactId()) {
                	if(item != null){
                    	size += CodedOutputStream.computeStringSize(4, item);
                	}
                }
            }
            size += data.getUnknownFields().getSerializedSize();
            memoizedSerializedSize = (int) size;
        }
        return (int)size;
	}

	/**
	 * toJsonObject
	 */
	@Override
	public JsonObject toJsonObject() {
		// Null strings appear as JSON null, and recvType is always added as a number.
		JsonObject jb = new JsonObject();
		jb.addProperty("publistUserId", data.getPublistUserId() != null ? data.getPublistUserId().toString() : null);
		jb.addProperty("content", data.getContent() != null ? data.getContent().toString() : null);
		jb.addProperty("recvType", data.getRecvType());
		// A null list leaves out the contactId key, while an empty list gives an empty array; null
		// elements are dropped.
		if (data.getContactId() != null) {
			JsonArray ary = new JsonArray();
			for (String item : data.getContactId()) {
				if(item != null){
					ary.add(new JsonPrimitive(item));
				}
			}
			jb.add("contactId", ary);
		}

		// Unknown fields are grouped by field number into arrays of objects with t and wireFormat
		// under unknownFieldSet.fieldMap; numbers whose iterator is null are omitted.
		if (getData() != null && getData().getUnknownFields() != null
				&& getData().getUnknownFields().getNumbers() != null) {
			UnknownFieldSet ufs = getData().getUnknownFields();
			Iterator<Integer> keys = ufs.getNumbers();
			UnknownField uknown;
			JsonObject sub = new JsonObject();
			while (keys.hasNext()) {
				JsonArray sary = new JsonArray();
				Integer key = keys.next();
				Iterator ufields = ufs.getUnknowFields(key);
				if (ufields != null) {
					while (ufields.hasNext()) {
						uknown = (UnknownField) ufields.next();
						JsonObject internal = new JsonObject();
						internal.addProperty("t", uknown.getData().toString());
						internal.addProperty("wireFormat", uknown.getWireFormat());
						sary.add(internal);
					}
					sub.add(String.valueOf(key), sary);
				}
			}
            JsonObject unknownFields = new JsonObject();
            unknownFields.add("fieldMap", sub);
			jb.add("unknownFieldSet", unknownFields);
		}

		return jb;
	}

	/**
	 * isInitialized
	 * @return boolean
	 */
    public boolean isInitialized() {
        return true;
    }

	/**
	 * writeXmlTo
	 */
	@Override
	public void writeXmlTo(XmlOutputStream out) throws XMLStreamException {
		out.writeStartRoot("PublishInfoReqArgs");
        if (data.getPublistUserId() != null) {
            out.writeStartElement("publistUserId");
            out.write(data.getPublistUserId());
            out.writeEndElement("publistUserId");
        }
        if (data.getContent() != null) {
            out.writeStartElement("content");
            out.write(data.getContent());
            out.writeEndElement("content");
        }
        // recvType is always written, even when 0, unlike in the binary form.
        out.writeStartElement("recvType");
        out.write(Integer.valueOf(data.getRecvType()));
        out.writeEndElement("recvType");
        // Writes one contactId element per non-null item, in list order.
        if (data.getContactId() != null) {
            for (String item : data.getContactId()) {
            	if(item != null){
                    out.writeStartElement("contactId");
                    out.write(item);
                    out.writeEndElement("contactId");
            	}
            }
        }
        
	}

	/**
	 * parseXmlFrom
	 */
	@Override
	public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
		String name = null;
		input.moveStartRoot("PublishInfoReqArgs");
        int  seq    = input.getCurrentSeq();
		// Root attributes match no field; each is printed to standard error and skipped.
		while(input.hasAttributeNext()) {
			input.nextAttribute();
			if((name = input.readName()) == null) break;
            String value = input.readString();
            System.err.println(String.format("Not found [%s] attribute.skip value [%s]", name, value));
		}
		// Child nodes are handled until readName(seq) returns null, with seq taken right after
		// moveStartRoot. Single-valued elements overwrite earlier values, and unknown names are
		// only logged.
		while (input.hasNodeNext()) {
			input.nextEvent();
			if ((name = input.readName(seq)) == null) break;
            if(name.equals("publistUserId")){
	            input.nextEvent();
	            data.setPublistUserId(input.readString());
	    
            } else if(name.equals("content")){
	            input.nextEvent();
	            data.setContent(input.readString());
	    
            } else if(name.equals("recvType")){
	            input.nextEvent();
	            Integer value  = input.readInt();
	            // A null from readInt leaves recvType unchanged.
	            if(value != null) {
		            data.setRecvType((int)value);
		        }
            } else if(name.equals("contactId")){
            	// Each contactId element appends to the list, creating it on the first one, so
            	// repeated elements add up instead of replacing one another.
            	List<String> items = data.getContactId();
            	if(items == null) {
                    items = new ArrayList<String>();
            		data.setContactId(items);
            	}
            	String value  = input.readString();
            	if(value != null){
	            	items.add(value);
	            }
            } else {
            	System.err.println(String.format("Not found [%s] node.", name));
            }
		}
	}

	
}
