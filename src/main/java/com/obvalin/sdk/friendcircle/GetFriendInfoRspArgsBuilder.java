/*
 * Converts a GetFriendInfoRspArgs object to and from a tag-based binary encoding, JSON and XML,
 * reading and writing the object passed to the constructor. Field 1 carries the version as a
 * 64-bit integer, and field 2 repeats once per FriendInfo, with each nested entry encoded through
 * its own FriendInfoBuilder. Binary parsing keeps tags it does not recognise in the object's
 * unknown-field set, and writePbTo writes them back after the known fields. getSerializedSize
 * works out the encoded length once and caches it, and writePbTo calls it before writing any
 * bytes.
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

public class GetFriendInfoRspArgsBuilder extends Builder<GetFriendInfoRspArgs>{
    //cached result of getSerializedSize(), -1 until computed
    private int memoizedSerializedSize = -1;

    public GetFriendInfoRspArgsBuilder(GetFriendInfoRspArgs data) {
        super(data);
    }

    @Override
    public void parsePbFrom(CodedInputStream input) throws IOException {
        int number;
        while (true) {
            number = input.readTag();
            // Each tag is field number times 8 plus wire type, so 8 is field 1 as a varint and 18
            // is field 2 as a length-delimited block; a tag of 0 ends the message.
            switch (number) {
            case 0:
                return;
            case 8://1
                // Records field 1 on the data object before its value is read; writePbTo writes a
                // version of 0 only when hasValue(1) is true.
                data.putSerializationFieldTag(1);
                data.setVersion(input.readInt64());
                break;
            case 18://2
                data.putSerializationFieldTag(2);
                // Entries are appended to the list already on the object, which is created on
                // first use, so parsing into an object that already holds infos adds to them
                // rather than replacing them.
                List<FriendInfo> list2 = data.getInfos();
                if (list2 == null) {
                    list2 = new ArrayList<FriendInfo>();
                    data.setInfos(list2);
                }
                FriendInfo entry2 = new FriendInfo();{
                    // Reads the length-prefixed nested message directly into entry2 through a
                    // fresh FriendInfoBuilder.
                    input.readMessage(new FriendInfoBuilder(entry2));
                }if (entry2 != null) {
                    list2.add(entry2);
                }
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

        // Fills the size cache before any bytes are written; the returned length is not used here.
        getSerializedSize();

        //version line 1
        if (data.getVersion() != 0 || data.hasValue(1)) {
            output.writeInt64(1, data.getVersion());
        }

        // Each non-null entry becomes its own field-2 record; a null list or null entries produce
        // nothing.
        if (data.getInfos() != null) {
            for (FriendInfo entry : data.getInfos()) {
                if (entry != null) {
                    output.writeMessage(2, new FriendInfoBuilder(entry));
                }
            }
        }
        // Unknown fields gathered while parsing go out last, after the known fields.
        data.getUnknownFields().writeUnknownField(output);
    }

    @Override
    public int getSerializedSize() {
        int serialize = memoizedSerializedSize;
        if (serialize == -1) {
            serialize = 0;
            
            // Uses the same conditions as writePbTo, so the cached length matches the bytes
            // actually written.
            if (data.getVersion() != 0 || data.hasValue(1)) {
                // Example: a version of 5 adds a 1-byte tag and a 1-byte varint, 2 bytes, before
                // the infos and unknown-field sizes are added.
                serialize += CodedOutputStream.computeInt64Size(1, data.getVersion());
            }

            if (data.getInfos() != null) {
                
                for (FriendInfo entry : data.getInfos()) {
                    if (entry != null) {
                        // A new FriendInfoBuilder is made for each entry, so each nested size is
                        // measured from the entry as it is at this moment.
                        serialize += CodedOutputStream.computeMessageSize(2, new FriendInfoBuilder(entry));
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
        
        // version is always emitted, 0 included, while infos appears only when the list is
        // non-null.
        object.addProperty("version", data.getVersion());
        
        if (data.getInfos() != null) {
            JsonArray arry = new JsonArray();
            for (FriendInfo entry : data.getInfos()) {
                if (entry != null) {
                    arry.add(entry.toJsonObject());
                }
            }
            object.add("infos", arry);
        }
        // Unknown fields become unknownFieldSet.fieldMap, keyed by field number as a string; each
        // value is an array of objects holding the stored data's toString() under t and its
        // wireFormat.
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
     * Checks no field and returns true in every case, so writePbTo never throws its exception.
     */
    public boolean isInitialized() {
        return true;
    }

    @Override
    public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {
        // version is written in every case, then one infos element per non-null entry holding the
        // whole FriendInfo; a null or empty list writes no infos element.
        output.writeStartRoot("GetFriendInfoRspArgs");

        output.writeStartElement("version");
        output.write(data.getVersion());
        output.writeEndElement("version");

        List<FriendInfo> list1 = data.getInfos();
        if (list1 != null) {
            for (FriendInfo entry : list1) {
                if (entry != null) {
                    output.writeStartElement("infos");
                    output.write(entry);
                    output.writeEndElement("infos");
                }
            }
        }
    }

    @Override
    public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
        input.moveStartRoot("GetFriendInfoRspArgs");
        // Saved once after moving to the root and passed to each readName call in the node loop
        // below.
        int depth = input.getCurrentSeq();
        // Root attributes map to no field here; each one is read, reported on standard error and
        // dropped.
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
                // A null name ends the node loop.
                break;
            }
            if (nodeName.equals("version")) {
                // Steps to the element's content before reading; when readLong gives null, the
                // version stays as it was.
                input.nextEvent();
                Long value = input.readLong();
                if (value != null) {
                    data.setVersion(value);
                }
            }
            else
            if (nodeName.equals("infos")) {
                // As in binary parsing, each infos element is appended to the existing list, which
                // is created on first use.
                List<FriendInfo> list1 = data.getInfos();
                if (list1 == null) {
                    list1 = new ArrayList<FriendInfo>();
                    data.setInfos(list1);
                }
                FriendInfo item = input.readMessage(FriendInfo.class);
                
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
