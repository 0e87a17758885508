/*
 * Converts a GetHomePageRspArgs object to and from a tag-based binary encoding, JSON and XML,
 * working on the object passed to the constructor. Field 1 carries homePageVersion as a 64-bit
 * integer, and field 2 repeats once per FriendInfoRecord, with each record nested through its own
 * FriendInfoRecordBuilder. Tags that are not recognised while parsing go to the object's
 * unknown-field set and are written back after the known fields. getSerializedSize computes the
 * length once and caches it, and writePbTo calls it before writing.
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class GetHomePageRspArgsBuilder extends Builder<GetHomePageRspArgs>{
	//cached result of getSerializedSize(), -1 until computed
    private int memoizedSerializedSize = -1;

    public GetHomePageRspArgsBuilder(GetHomePageRspArgs data) {
        super(data);
    }

    @Override
    public void parsePbFrom(CodedInputStream input) throws IOException {
        int number;
        while (true) {
            number = input.readTag();
            // A tag is field number times 8 plus wire type: 8 is field 1 as a varint, 18 is field
            // 2 as a length-delimited block, and 0 ends the message.
            switch (number) {
            case 0:
                return;
            case 8://1
                // Records field 1 on the data object before reading it; writePbTo writes a
                // homePageVersion of 0 only when hasValue(1) is true.
                data.putSerializationFieldTag(1);
                data.setHomePageVersion(input.readInt64());
                break;
            case 18://2
                data.putSerializationFieldTag(2);
                // Records are appended to the list already on the object, which is created on
                // first use, so repeated parsing into one object accumulates entries.
                List<FriendInfoRecord> list2 = data.getFriendInfos();
                if (list2 == null) {
                    list2 = new ArrayList<FriendInfoRecord>();
                    data.setFriendInfos(list2);
                }
                FriendInfoRecord entry2 = new FriendInfoRecord();{
                    // Reads the length-prefixed nested record directly into entry2 through a fresh
                    // FriendInfoRecordBuilder.
                    input.readMessage(new FriendInfoRecordBuilder(entry2));
                }if (entry2 != null) {
                    list2.add(entry2);
                }
                break;
            default:
                // Any other tag is kept with its value in the unknown-field set.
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

        // Fills the size cache before any bytes are written; the return value is unused here.
        getSerializedSize();
        
        //homePageVersion line 1
        if (data.getHomePageVersion() != 0 || data.hasValue(1)) {
            output.writeInt64(1, data.getHomePageVersion());
        }

        if (data.getFriendInfos() != null) {
        	for (FriendInfoRecord entry : data.getFriendInfos()) {
                if (entry != null) {
                    // Each non-null record becomes its own field-2 message; a null list or null
                    // entries write nothing.
                    output.writeMessage(2, new FriendInfoRecordBuilder(entry));
                }
            }
        }
        // Unknown fields from parsing are written after the known fields.
        data.getUnknownFields().writeUnknownField(output);
    }

    @Override
    public int getSerializedSize() {
        int serialize = memoizedSerializedSize;
        if (serialize == -1) {
            serialize = 0;
            
            // Uses the same conditions as writePbTo, so the cached total matches the bytes
            // actually written.
            if (data.getHomePageVersion() != 0 || data.hasValue(1)) {
                // Example: a homePageVersion of 1000 needs 10 bits, which is 2 varint bytes, so
                // with its tag this adds 3.
                serialize += CodedOutputStream.computeInt64Size(1, data.getHomePageVersion());
            }

            if (data.getFriendInfos() != null) {
            	for (FriendInfoRecord entry : data.getFriendInfos()) {
                    if (entry != null) {
                        // A new FriendInfoRecordBuilder per record means each nested size is taken
                        // from the record as it is now.
                        serialize += CodedOutputStream.computeMessageSize(2, new FriendInfoRecordBuilder(entry));
                    }
                }
            }

            serialize += data.getUnknownFields().getSerializedSize();
            memoizedSerializedSize = serialize;
        }
        return serialize;
    }
    
    @Override
    public JsonObject toJsonObject() {
        JsonObject object = new JsonObject();
        
        // homePageVersion is always emitted, 0 included; friendInfos appears only when the list is
        // non-null.
        object.addProperty("homePageVersion", data.getHomePageVersion());
        
        if (data.getFriendInfos() != null) {
            JsonArray arry = new JsonArray();
            for (FriendInfoRecord entry : data.getFriendInfos()) {
                if (entry != null) {
                    arry.add(entry.toJsonObject());
                }
            }
            object.add("friendInfos", arry);
        }
        // Unknown fields become unknownFieldSet.fieldMap, keyed by field number as a string, each
        // mapped to an array of objects with the data's toString() under t and its wireFormat.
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
                        // A field number whose iterator is null gets no key in fieldMap.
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
        // homePageVersion is always written, then one friendInfos element per non-null record
        // holding the whole record; a null or empty list writes none.
        output.writeStartRoot("GetHomePageRspArgs");

        output.writeStartElement("homePageVersion");
        output.write(data.getHomePageVersion());
        output.writeEndElement("homePageVersion");

        List<FriendInfoRecord> list1 = data.getFriendInfos();
        if (list1 != null) {
            for (FriendInfoRecord entry : list1) {
                if (entry != null) {
                    output.writeStartElement("friendInfos");
                    output.write(entry);
                    output.writeEndElement("friendInfos");
                }
            }
        }
    }

    @Override
    public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
        input.moveStartRoot("GetHomePageRspArgs");
        // Saved once after moving to the root and passed to each readName call below; a null name
        // ends the node loop.
        int depth = input.getCurrentSeq();
        // Root attributes map to no field; each is read, reported on standard error and dropped.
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
            if (nodeName.equals("homePageVersion")) {
                // Steps to the element's content before reading; a null from readLong leaves
                // homePageVersion unchanged.
                input.nextEvent();
                Long value = input.readLong();
                if (value != null) {
                    data.setHomePageVersion(value);
                }
            }
            else
            if (nodeName.equals("friendInfos")) {
                // Each friendInfos element is appended to the existing list, which is created on
                // first use, as in binary parsing.
                List<FriendInfoRecord> list1 = data.getFriendInfos();
                if (list1 == null) {
                    list1 = new ArrayList<FriendInfoRecord>();
                    data.setFriendInfos(list1);
                }
                FriendInfoRecord item = input.readMessage(FriendInfoRecord.class);
                
                if (item != null) {
                    list1.add(item);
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
