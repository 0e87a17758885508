/*
 * Converts a KickOutGroupArgs value between a protobuf-style binary wire format, a Gson JsonObject
 * and XML. It reads from and writes to the data object passed to the Builder base class. Two
 * string fields are handled, numbered 1 and 2 on the wire. Wire fields that match no known tag are
 * kept in the data object's unknown-field set, so writePbTo writes them back out and toJsonObject
 * lists them. getSerializedSize caches its result in a builder field, and writePbTo calls it
 * before writing. The XML methods cover only the two named fields and ignore unknown fields.
 */
package com.obvalin.sdk.group;

import com.obvalin.superpojo.Builder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class KickOutGroupArgsBuilder extends Builder<KickOutGroupArgs>
{
    public KickOutGroupArgsBuilder(KickOutGroupArgs data)
    {
        super(data);
    }

    /**
     * Cached byte count of the binary encoding, where -1 means not yet computed. After
     * getSerializedSize sets it, the value is reused, so it reflects the field values as they were
     * at that first computation.
     */
    private int memoizedSerializedSize = -1;

    @Override
    public void parsePbFrom(com.obvalin.superpojo.io.CodedInputStream input) throws java.io.IOException
    {
        // readTag returns 0 at the end of input, which ends the loop. Each tag packs the field
        // number and wire type as (number << 3) | type.
        for (int tag = input.readTag(); tag != 0; tag = input.readTag())
        {
            switch (tag)
            {
                // 10 = (1 << 3) | 2, meaning field 1 with the length-delimited wire type used for
                // strings. 18 below is field 2 in the same way.
                case 10:
                {
                    data.putSerializationFieldTag(1);
                    data.setGroupId(input.readString());
                    break;
                }
                case 18:
                {
                    data.putSerializationFieldTag(2);
                    data.setKickedUserId(input.readString());
                    break;
                }
                // Any other tag lands here and is kept for re-writing. That includes field 1 or 2
                // sent with a different wire type, for example tag 8, which is field 1 as a
                // varint.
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
        // A null field is left out of the output entirely, which matches the terms summed in
        // getSerializedSize.
        if (data.getGroupId() != null)
        {
            output.writeString(1, data.getGroupId());
        }
        if (data.getKickedUserId() != null)
        {
            output.writeString(2, data.getKickedUserId());
        }
        // Unknown fields captured by parsePbFrom are appended after the known ones.
        data.getUnknownFields().writeUnknownField(output);
    }

    @Override
	 public int getSerializedSize() 
	 { 
	    int size = memoizedSerializedSize; 
	    // Sums the tag and length-prefixed string size of each non-null field, then adds the
	    // unknown fields. The total is stored so that later calls skip this work.
	    if (size == -1) 
	    { 
	      size = 0; 
	      if (data.getGroupId() != null) { 
	        size += com.obvalin.superpojo.io.CodedOutputStream 
	          .computeStringSize(1, data.getGroupId()); 
	      } 
	      if (data.getKickedUserId() != null) { 
	        size += com.obvalin.superpojo.io.CodedOutputStream 
	          .computeStringSize(2, data.getKickedUserId()); 
	      } 
	      size += data.getUnknownFields().getSerializedSize(); 
	      memoizedSerializedSize = size; 
	    } 
	    return size; 
	} 
 
/**
 * Both known fields are always present as keys, with JSON null standing in for a null value.
 * Unknown fields, if any, go under unknownFieldSet.fieldMap, keyed by field number, each key
 * holding an array of {t, wireFormat} objects. For example, an unknown field 5 seen twice becomes
 * "5" with two entries.
 */
public JsonObject toJsonObject()
    {
        JsonObject jsonField = new JsonObject();
        if(data.getGroupId() != null)
        {
            jsonField.addProperty("groupId", data.getGroupId().toString());
        }
        else
        {
            jsonField.addProperty("groupId", (String)null);
        }
        if(data.getKickedUserId() != null)
        {
            jsonField.addProperty("kickedUserId", data.getKickedUserId().toString());
        }
        else
        {
            jsonField.addProperty("kickedUserId", (String)null);
        }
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
	     * Opens the root element and writes one child element for each non-null field; a null
	     * field produces no element.
	     */
	    public void writeXmlTo(com.obvalin.superpojo.io.XmlOutputStream output) throws javax.xml.stream.XMLStreamException
    {
        output.writeStartRoot("KickOutGroupArgs");
        if(data.getGroupId() != null) {
            output.writeStartElement("groupId");
            output.write(data.getGroupId());
            output.writeEndElement("groupId");
        }
        if(data.getKickedUserId() != null) {
            output.writeStartElement("kickedUserId");
            output.write(data.getKickedUserId());
            output.writeEndElement("kickedUserId");
        }
    }

    public void parseXmlFrom(com.obvalin.superpojo.io.XmlInputStream input) throws javax.xml.stream.XMLStreamException
    {
        input.moveStartRoot("KickOutGroupArgs");
        // Sequence number of the root, passed to readName below so that child names are read
        // relative to this root.
        int current = input.getCurrentSeq();
        // Attributes on the root match no field; each one is reported on standard error and
        // skipped.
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
        while (input.hasNodeNext())
        {
            input.nextEvent();
            // A null name ends parsing of the children.
            String name = input.readName(current);
            if (name == null) {
                break;
            }
            if(name.equals("groupId"))
            {
                // Moves one event past the start element to its text before reading the value.
                input.nextEvent();
                data.setGroupId(input.readString());
                continue;
            }
            if(name.equals("kickedUserId"))
            {
                input.nextEvent();
                data.setKickedUserId(input.readString());
                continue;
            }
            // An unrecognised element is reported on standard error, and the loop goes on to the
            // next node.
            System.err.println(String.format("Not found [%s] node.", name));
        }
    }
}
