/*
 * Converts a GetHomePageReqArgs object to and from a tag-based binary encoding, JSON and XML,
 * reading and writing the object passed to the constructor. Fields 1 to 4 carry userId as a
 * string, homePageVersion and localLastInfoId as 64-bit integers, and count as a 32-bit integer.
 * Tags it does not recognise while parsing are kept in the object's unknown-field set and are
 * written back after the known fields. getSerializedSize computes the binary length once and
 * caches it, and writePbTo calls it first.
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

public class GetHomePageReqArgsBuilder extends Builder<GetHomePageReqArgs>{
	//cached result of getSerializedSize(), -1 until computed
    private int memoizedSerializedSize = -1;

    public GetHomePageReqArgsBuilder(GetHomePageReqArgs data) {
        super(data);
    }

    @Override
    public void parsePbFrom(CodedInputStream input) throws IOException {
        int number;
        while (true) {
            number = input.readTag();
            // Tags are field number times 8 plus wire type: 10 is field 1 as a length-delimited
            // string, and 16, 24 and 32 are fields 2, 3 and 4 as varints; 0 ends the message.
            switch (number) {
            case 0:
                return;
            case 10://1
                // Each case records its field number on the data object before reading the value;
                // writePbTo writes a numeric field whose value is 0 only when hasValue reports
                // that number.
                data.putSerializationFieldTag(1);
                data.setUserId(input.readString());
                break;
            case 16://2
                data.putSerializationFieldTag(2);
                data.setHomePageVersion(input.readInt64());
                break;
            case 24://3
            	data.putSerializationFieldTag(3);
            	data.setCount(input.readInt32());
            	break;
            case 32://4
            	data.putSerializationFieldTag(4);
            	data.setLocalLastInfoId(input.readInt64());
            	break;
            default:
                // Any other tag is stored with its value in the unknown-field set.
                data.getUnknownFields().parseUnknownField(number, input);
                }
        }
    }

    @Override
    public void writePbTo(CodedOutputStream output) throws IOException {
        if (!isInitialized()) {
            throw new RuntimeException(
                    "required field is null,so stop write.");
        }

        // Fills the size cache before any bytes are written; the result is discarded here.
        getSerializedSize();
        
        //userId line 1
        if (data.getUserId() != null) {
            // A null userId writes nothing for field 1.
            output.writeString(1, data.getUserId());
        }
        
        //homePageVersion line 2
        if (data.getHomePageVersion() != 0 || data.hasValue(2)) {
            // Each numeric field is skipped when it is 0 unless hasValue is true for its number;
            // getSerializedSize applies the same rule.
            output.writeInt64(2, data.getHomePageVersion());
        }
        
        //count line 3
        if (data.getCount() != 0 || data.hasValue(3)) {
        	output.writeInt32(3, data.getCount());
        }
        
        //localLastInfoId line 4
        if (data.getLocalLastInfoId() != 0 || data.hasValue(4)) {
        	output.writeInt64(4, data.getLocalLastInfoId());
        }
        
        // Unknown fields collected while parsing are appended last.
        data.getUnknownFields().writeUnknownField(output);
    }

    @Override
    public int getSerializedSize() {
        int serialize = memoizedSerializedSize;
        if (serialize == -1) {
            serialize = 0;
            
            // Mirrors every condition in writePbTo, so the cached size equals the number of bytes
            // written.
            if (data.getUserId() != null) {
                // Example: a 3-character ASCII userId with homePageVersion 7 gives (1 tag + 1
                // length + 3) + (1 tag + 1 varint) = 7 bytes, before the unknown-field size is
                // added.
                serialize += CodedOutputStream.computeStringSize(1, data.getUserId());
            }
            
            if (data.getHomePageVersion() != 0 || data.hasValue(2)) {
                serialize += CodedOutputStream.computeInt64Size(2, data.getHomePageVersion());
            }
            
            if (data.getCount() != 0 || data.hasValue(3)) {
            	// Example: a count of 300 needs 9 bits, which is 2 varint bytes, so with its
            	// 1-byte tag this adds 3.
            	serialize += CodedOutputStream.computeInt32Size(3, data.getCount());
            }
            
            if (data.getLocalLastInfoId() != 0 || data.hasValue(4)) {
            	serialize += CodedOutputStream.computeInt64Size(4, data.getLocalLastInfoId());
            }

            serialize += data.getUnknownFields().getSerializedSize();
            memoizedSerializedSize = serialize;
        }
        return serialize;
    }
    
    @Override
    public JsonObject toJsonObject() {
        JsonObject object = new JsonObject();
        // A null userId becomes a JSON null under userId; the three numbers are always emitted, 0
        // included.
        object.addProperty("userId", data.getUserId() != null ? data.getUserId().toString() : null);
        object.addProperty("homePageVersion", data.getHomePageVersion());
        object.addProperty("count", data.getCount());
        object.addProperty("localLastInfoId", data.getLocalLastInfoId());
        // Unknown fields become unknownFieldSet.fieldMap, keyed by field number as a string; each
        // value is an array of objects holding the data's toString() under t and its wireFormat,
        // and a field number whose iterator is null gets no key.
        if (getData() != null) {
            if (getData().getUnknownFields() != null) {
                if (getData().getUnknownFields().getNumbers() != null) {
                    UnknownFieldSet unknownSet = getData().getUnknownFields();
                    Iterator<Integer> fieldNumbers = unknownSet.getNumbers();
                    JsonObject fieldMap = new JsonObject();
                    while (fieldNumbers.hasNext()) {
                        JsonArray arry = new JsonArray();
                        Integer fieldNumber = fieldNumbers.next();
                        Iterator<UnknownField> unknownFields = unknownSet.getUnknowFields(fieldNumber);
                        if (unknownFields != null) {
                            while (unknownFields.hasNext()) {
                                UnknownField unknowoMap = unknownFields.next();
                                // This local JsonObject hides the builder's data field inside this
                                // loop body.
                                JsonObject data = new JsonObject();
                                data.addProperty("t", unknowoMap.getData().toString());
                                data.addProperty("wireFormat", unknowoMap.getWireFormat());
                                arry.add(data);
                            }
                            fieldMap.add(String.valueOf(fieldNumber), arry);
                        }
                    }
                    JsonObject filedSet = new JsonObject();
                    filedSet.add("fieldMap", fieldMap);
                    object.add("unknownFieldSet", filedSet);
                }
            }
        }
        return object;
    }

    /**
     * Checks no field and returns true in every case, so writePbTo never throws.
     */
    public boolean isInitialized() {
        return true;
    }

    @Override
    public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {
        // userId is written only when it is non-null, while the three numbers are always written,
        // so the XML can hold a 0 that the binary form leaves out.
        output.writeStartRoot("GetHomePageReqArgs");

        //userId line 1
        if (data.getUserId() != null) {
            output.writeStartElement("userId");
            output.write(data.getUserId());
            output.writeEndElement("userId");
        }
        
        output.writeStartElement("homePageVersion");
        output.write(data.getHomePageVersion());
        output.writeEndElement("homePageVersion");
        
        output.writeStartElement("count");
        output.write(data.getCount());
        output.writeEndElement("count");
        
        output.writeStartElement("localLastInfoId");
        output.write(data.getLocalLastInfoId());
        output.writeEndElement("localLastInfoId");
    }

    @Override
    public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
        input.moveStartRoot("GetHomePageReqArgs");
        // Saved once after moving to the root and passed to each readName call in the node loop; a
        // null name ends that loop.
        int depth = input.getCurrentSeq();
        // Root attributes map to no field; each one is read, reported on standard error and
        // skipped.
        while (input.hasAttributeNext()) {
            input.nextAttribute();
            String attrName = input.readName();
            if (null == attrName) {
                break;
            }
            String value = input.readString();
            System.err.println(String.format(
                    "Not found [%s] attribute.skip value [%s]", attrName, value));
        }
        while (input.hasNodeNext()) {
            input.nextEvent();
            String nodeName = input.readName(depth);
            if (null == nodeName) {
                break;
            }
            if (nodeName.equals("userId")) {
                // Moves to the element's text first; userId is set from readString with no null
                // check.
                input.nextEvent();
                data.setUserId(input.readString());
            }
            else if (nodeName.equals("homePageVersion")) {
                input.nextEvent();
                // A null from readLong leaves homePageVersion as it was; the same holds for count
                // and localLastInfoId below.
                Long value = input.readLong();
                if (value != null) {
                    data.setHomePageVersion(value);
                }
            }
            else if (nodeName.equals("count")) {
            	input.nextEvent();
                Integer value = input.readInt();
                if (value != null) {
                	data.setCount(value);
                }
            }
            else if (nodeName.equals("localLastInfoId")) {
            	input.nextEvent();
                Long value = input.readLong();
                if (value != null) {
                	data.setLocalLastInfoId(value);
                }
            }
            else {
                // Unrecognised child elements are reported on standard error and otherwise
                // ignored.
                System.err.println(String.format("Not found [%s] node.", nodeName));
            }
        }
    }
}
