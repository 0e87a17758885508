/*
 * Encodes and decodes a NewFriendInfoNotify entity whose only named field is userId, in a tagged
 * binary form, JSON and XML. Binary parsing sets userId from field 1 and passes every other tag to
 * the entity's unknown-field set, which writePbTo appends after userId and getSerializedSize
 * counts. getSerializedSize caches its total in memoizedSerializedSize, and writePbTo calls it
 * before writing anything.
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

import java.io.IOException;
import java.util.Iterator;

import javax.xml.stream.XMLStreamException;

/**
 * Builder
 */
public class NewFriendInfoNotifyBuilder extends Builder<NewFriendInfoNotify>{
	
	/**
	 * ctor
	 */
	public NewFriendInfoNotifyBuilder(NewFriendInfoNotify bean) {
		super(bean);
	}
	
	/**
	 * Stays -1 until getSerializedSize first runs; after that the stored total is returned as is.
	 */
	private int memoizedSerializedSize = -1;

	/**
	 * parsePbFrom
	 */
	@Override
	public void parsePbFrom(CodedInputStream input) throws IOException {
        // Loops until readTag yields 0. Tag 10 is field 1 with wire type 2, that is 1 << 3 | 2.
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                	return;
                case 10 :
                {
                	data.putSerializationFieldTag(1);
                    data.setUserId(input.readString());
                    break;
                }
                default :
                    // Other tags are handed to the unknown-field set rather than skipped here, so
                    // writePbTo and toJsonObject include them.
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
        // Only fills the size cache; the value returned is not used here.
        getSerializedSize();
        // A null userId writes no field 1, so the output holds only the unknown fields, or nothing
        // at all.
        if (data.getUserId() != null) {
            output.writeString(1, data.getUserId());
        }
        data.getUnknownFields().writeUnknownField(output);
	}


	/**
	 * getSerializedSize
	 */
	@Override
	public int getSerializedSize() {
        long size = memoizedSerializedSize;
        if (size == -1) {
            size = 0;
            // Must test the same condition as writePbTo, so that the cached size matches the bytes
            // written.
            if (data.getUserId() != null) {
                size += CodedOutputStream.computeStringSize(1, data.getUserId());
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
		JsonObject jb = new JsonObject();
		// A null userId still appears in the JSON, with the value null.
		jb.addProperty("userId", data.getUserId() != null ? data.getUserId().toString() : null);
		// Unknown fields are grouped by field number into arrays of objects with t and wireFormat
		// under unknownFieldSet.fieldMap; a number whose iterator is null is left out.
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
		// userId is the only child element written, and only when it is non-null.
		out.writeStartRoot("NewFriendInfoNotify");
        if (data.getUserId() != null) {
            out.writeStartElement("userId");
            out.write(data.getUserId());
            out.writeEndElement("userId");
        }
        
	}

	/**
	 * parseXmlFrom
	 */
	@Override
	public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
		String name = null;
		input.moveStartRoot("NewFriendInfoNotify");
        int  seq    = input.getCurrentSeq();
		// Root attributes are not mapped to fields; each is printed to standard error and skipped.
		while(input.hasAttributeNext()) {
			input.nextAttribute();
			if((name = input.readName()) == null) break;
            String value = input.readString();
            System.err.println(String.format("Not found [%s] attribute.skip value [%s]", name, value));
		}
		// Nodes are read until readName(seq) returns null; userId is set after one more nextEvent,
		// and any other name is only logged.
		while (input.hasNodeNext()) {
			input.nextEvent();
			if ((name = input.readName(seq)) == null) break;
            if(name.equals("userId")){
	            input.nextEvent();
	            data.setUserId(input.readString());
	    
            } else {
            	System.err.println(String.format("Not found [%s] node.", name));
            }
		}
	}

	
}
