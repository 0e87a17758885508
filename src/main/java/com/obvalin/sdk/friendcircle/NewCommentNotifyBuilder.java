/*
 * Converts a NewCommentNotify entity, held in the inherited data field, to and from a tagged
 * binary form, JSON and XML. Binary parsing fills the comment user id, comment text and info id,
 * and hands every other tag to the entity's unknown-field set; writePbTo emits the same three
 * fields and then that set. getSerializedSize applies the same conditions as writePbTo and caches
 * its total, and writePbTo calls it before writing. XML carries only the three named fields, while
 * JSON also lists unknown fields.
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
public class NewCommentNotifyBuilder extends Builder<NewCommentNotify>{
	
	/**
	 * ctor
	 */
	public NewCommentNotifyBuilder(NewCommentNotify bean) {
		super(bean);
	}
	
	/**
	 * Byte count cached by getSerializedSize, with -1 meaning not yet computed; once set, later
	 * calls return it without rereading the entity.
	 */
	private int memoizedSerializedSize = -1;

	/**
	 * parsePbFrom
	 */
	@Override
	public void parsePbFrom(CodedInputStream input) throws IOException {
        // Reads tags until readTag yields 0. Each tag packs field number and wire type as number
        // << 3 | type: 10 is field 1 with type 2 (length-delimited), 18 is field 2 with type 2,
        // and 24 is field 3 with type 0 (varint).
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                	return;
                case 10 :
                {
                	data.putSerializationFieldTag(1);
                    data.setCommentUserId(input.readString());
                    break;
                }
                case 18 :
                {
                	data.putSerializationFieldTag(2);
                    data.setCommentText(input.readString());
                    break;
                }
                case 24 :
                {
                	data.putSerializationFieldTag(3);
                    data.setInfoId(input.readInt64());
                    break;
                }
                default :
                    // Any other tag goes to the unknown-field set, whose contents writePbTo
                    // appends after the known fields and toJsonObject lists under unknownFieldSet.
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
        // The return value is discarded; the call only fills memoizedSerializedSize.
        getSerializedSize();
        if (data.getCommentUserId() != null) {
            output.writeString(1, data.getCommentUserId());
        }
        if (data.getCommentText() != null) {
            output.writeString(2, data.getCommentText());
        }
        // A zero infoId is written only when hasValue(3) is true, so infoId 0 with hasValue(3)
        // false puts no field-3 bytes in the output.
        if (data.getInfoId() != 0 || data.hasValue(3)) {
            output.writeInt64(3, data.getInfoId());
        }
        data.getUnknownFields().writeUnknownField(output);
	}


	/**
	 * getSerializedSize
	 */
	@Override
	public int getSerializedSize() {
        // The sum is kept in a long while adding and narrowed to int for both the cache and the
        // result.
        long size = memoizedSerializedSize;
        // Each condition below mirrors one in writePbTo; if they differ, the cached size no longer
        // matches the bytes actually written.
        if (size == -1) {
            size = 0;
            if (data.getCommentUserId() != null) {
                size += CodedOutputStream.computeStringSize(1, data.getCommentUserId());
            }
            if (data.getCommentText() != null) {
            	size += CodedOutputStream.computeStringSize(2, data.getCommentText());
            }
            if (data.getInfoId() != 0 || data.hasValue(3)) {
            	size += CodedOutputStream.computeInt64Size(3, data.getInfoId());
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
		// Null strings still appear as JSON null properties, while infoId is always added as a
		// number.
		JsonObject jb = new JsonObject();
		jb.addProperty("commentUserId", data.getCommentUserId() != null ? data.getCommentUserId().toString() : null);
		jb.addProperty("commentText", data.getCommentText() != null ? data.getCommentText().toString() : null);
		jb.addProperty("infoId", data.getInfoId());
		// Unknown fields become unknownFieldSet.fieldMap, keyed by field number as a string, each
		// entry an array of objects with t and wireFormat; a number whose iterator is null gets no
		// entry.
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
		// Unlike the binary form, infoId is always written here, even when 0; the two string
		// elements are written only when non-null.
		out.writeStartRoot("NewCommentNotify");
        if (data.getCommentUserId() != null) {
            out.writeStartElement("commentUserId");
            out.write(data.getCommentUserId());
            out.writeEndElement("commentUserId");
        }
        if (data.getCommentText() != null) {
            out.writeStartElement("commentText");
            out.write(data.getCommentText());
            out.writeEndElement("commentText");
        }
        out.writeStartElement("infoId");
        out.write(Long.valueOf(data.getInfoId()));
        out.writeEndElement("infoId");
        
	}

	/**
	 * parseXmlFrom
	 */
	@Override
	public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
		String name = null;
		input.moveStartRoot("NewCommentNotify");
        int  seq    = input.getCurrentSeq();
		// Root attributes map to no field; each one is printed to standard error and skipped.
		while(input.hasAttributeNext()) {
			input.nextAttribute();
			if((name = input.readName()) == null) break;
            String value = input.readString();
            System.err.println(String.format("Not found [%s] attribute.skip value [%s]", name, value));
		}
		// Child nodes are handled in order until readName(seq) returns null, with seq taken right
		// after moveStartRoot. For a known element, nextEvent is called again before its value is
		// read, and a repeated element overwrites the earlier value.
		while (input.hasNodeNext()) {
			input.nextEvent();
			if ((name = input.readName(seq)) == null) break;
            if(name.equals("commentUserId")){
	            input.nextEvent();
	            data.setCommentUserId(input.readString());
	    
            } else if(name.equals("commentText")){
	            input.nextEvent();
	            data.setCommentText(input.readString());
	    
            } else if(name.equals("infoId")){
	            input.nextEvent();
	            Long value  = input.readLong();
	            // A null from readLong leaves infoId unchanged.
	            if(value != null) {
		            data.setInfoId((long)value);
		        }
            } else {
            	System.err.println(String.format("Not found [%s] node.", name));
            }
		}
	}

	
}
