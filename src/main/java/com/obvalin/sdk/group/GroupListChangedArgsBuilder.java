/*
 * Converts a GroupListChangedArgs to and from protobuf-style binary, XML and a Gson JSON tree,
 * working on the single data object passed to the constructor. It has three string fields
 * (groupId, groupName, actionType) and one int field (groupType, number 4). parsePbFrom maps each
 * known tag to a setter and keeps every other tag as an unknown field; writePbTo writes the known
 * fields in number order and then replays those unknown fields. getSerializedSize caches the
 * encoded length in memoizedSerializedSize on its first call, and writePbTo triggers that call
 * before writing. XML output always includes groupType but omits null strings.
 */
package com.obvalin.sdk.group;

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

public class GroupListChangedArgsBuilder extends Builder<GroupListChangedArgs> {

    public GroupListChangedArgsBuilder(GroupListChangedArgs t) {
        super(t);
    }

    /**
     * -1 marks the size as not yet computed. Once it is set, no shown code clears it, so later
     * edits to data are not reflected in the cached value.
     */
    private int memoizedSerializedSize = -1;

    /**
     * Loops until readTag returns 0, the end of the message. A field seen twice keeps its last
     * value.
     */
    @Override
    public void parsePbFrom(CodedInputStream input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return;
                // Fields 1 to 3 are all length-delimited strings: 0xa = (1 << 3) | 2, 0x12 = (2 <<
                // 3) | 2 and 0x1a = (3 << 3) | 2.
                case 0xa: {
                    // Marks field 1 as seen; the int branch marks 4, the number that the write
                    // path checks with hasValue.
                    data.putSerializationFieldTag(1);
                    data.setGroupId(input.readString());
                    break;
                }
                case 0x12: {
                    data.putSerializationFieldTag(2);
                    data.setGroupName(input.readString());
                    break;
                }
                case 0x1a: {
                    data.putSerializationFieldTag(3);
                    data.setActionType(input.readString());
                    break;
                }
                // 0x20 = (4 << 3) | 0, a varint for field 4. Unlike GroupInfo, tag 0x18 here falls
                // through to the unknown-field branch.
                case 0x20: {
                    data.putSerializationFieldTag(4);
                    data.setGroupType(input.readInt32());
                    break;
                }
                default: {
                    // Keeps unrecognised tags, including known numbers with another wire type, so
                    // that they are written out again after the known fields.
                    data.getUnknownFields().parseUnknownField(tag, input);
                }
            }
        }
    }

    /**
     * Emits actionType as field 3 between groupName and groupType, matching the order used when
     * sizing.
     */
    @Override
    public void writePbTo(CodedOutputStream output) throws IOException {
        if (!isInitialized()) {
            throw new RuntimeException("required field is null,so stop write.");
        }
        // Computes and caches the size ahead of writing; the result is discarded here.
        getSerializedSize();
        if (data.getGroupId() != null) {
            output.writeString(1, data.getGroupId());
        }
        if (data.getGroupName() != null) {
            output.writeString(2, data.getGroupName());
        }
        if (data.getActionType() != null) {
            output.writeString(3, data.getActionType());
        }
        // A zero groupType is written only if hasValue(4) is true, so a plain default zero is left
        // out of the output.
        if (data.getGroupType() != 0 || data.hasValue(4)) {
            output.writeInt32(4, data.getGroupType());
        }
        data.getUnknownFields().writeUnknownField(output);
    }

    /**
     * Applies the same conditions as writePbTo, so adding or changing a field means editing both.
     * With only actionType set, the size is just computeStringSize(3, actionType) plus the unknown
     * fields.
     */
    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size == -1) {
            size = 0;
            if (data.getGroupId() != null) {
                size += CodedOutputStream.computeStringSize(1, data.getGroupId());
            }
            if (data.getGroupName() != null) {
                size += CodedOutputStream.computeStringSize(2, data.getGroupName());
            }
            if (data.getActionType() != null) {
                size += CodedOutputStream.computeStringSize(3, data.getActionType());
            }
            if (data.getGroupType() != 0 || data.hasValue(4)) {
                size += CodedOutputStream.computeInt32Size(4, data.getGroupType());
            }
            size += data.getUnknownFields().getSerializedSize();
            // Later calls return this stored sum without reading data again.
            memoizedSerializedSize = size;
        }
        return size;
    }

    /**
     * All four keys are always present: null strings become JSON null, and groupType appears even
     * when zero.
     */
    @Override
    public JsonObject toJsonObject() {
        JsonObject json = new JsonObject();
        json.addProperty("groupId", data.getGroupId() != null ? data.getGroupId().toString() : null);
        json.addProperty("groupName", data.getGroupName() != null ? data.getGroupName().toString() : null);
        json.addProperty("actionType", data.getActionType() != null ? data.getActionType().toString() : null);
        json.addProperty("groupType", data.getGroupType());
        // Unknown fields are exported only when the set and its number iterator are non-null. Each
        // number maps to an array of objects holding the raw value's toString under t, plus
        // wireFormat.
        if (getData() != null && getData().getUnknownFields() != null && getData().getUnknownFields().getNumbers() != null) {
            UnknownFieldSet fieldSet = getData().getUnknownFields();
            Iterator<Integer> numberssIt = fieldSet.getNumbers();
            JsonObject jsonMap = new JsonObject();
            while (numberssIt.hasNext()) {
                JsonArray jsonArray = new JsonArray();
                Integer number = numberssIt.next();
                Iterator<UnknownField> unknowFieldsIt = fieldSet.getUnknowFields(number);
                // A number whose field iterator is null produces no key in fieldMap.
                if (unknowFieldsIt != null) {
                    while (unknowFieldsIt.hasNext()) {
                        UnknownField unknowFields = unknowFieldsIt.next();
                        JsonObject jo = new JsonObject();
                        jo.addProperty("t", unknowFields.getData().toString());
                        jo.addProperty("wireFormat", unknowFields.getWireFormat());
                        jsonArray.add(jo);
                    }
                    jsonMap.add(String.valueOf(number), jsonArray);
                }
            }
            JsonObject ufs = new JsonObject();
            ufs.add("fieldMap", jsonMap);
            json.add("unknownFieldSet", ufs);
        }
        return json;
    }

    /**
     * No field is required, so this returns true.
     */
    public boolean isInitialized() {
        return true;
    }

    /**
     * Writes the GroupListChangedArgs root, then groupId, groupName and actionType only when
     * non-null, and groupType always.
     */
    @Override
    public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {
        output.writeStartRoot("GroupListChangedArgs");
        if (data.getGroupId() != null) {
            output.writeStartElement("groupId");
            output.write(data.getGroupId());
            output.writeEndElement("groupId");
        }
        if (data.getGroupName() != null) {
            output.writeStartElement("groupName");
            output.write(data.getGroupName());
            output.writeEndElement("groupName");
        }
        if (data.getActionType() != null) {
            output.writeStartElement("actionType");
            output.write(data.getActionType());
            output.writeEndElement("actionType");
        }
        output.writeStartElement("groupType");
        output.write(data.getGroupType());
        output.writeEndElement("groupType");
    }

    /**
     * Fields are matched by element name, so their order in the XML does not matter; unknown
     * elements are logged to standard error and skipped.
     */
    @Override
    public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
        input.moveStartRoot("GroupListChangedArgs");
        // Root depth, which limits readName to direct children. A null name from readName ends the
        // loop.
        int nodeDeep = input.getCurrentSeq();
        // Root attributes do not map to any field; each is read, logged and discarded.
        while (input.hasAttributeNext()) {
            input.nextAttribute();
            String attName = input.readName();
            if (attName == null) break;
            String attValue = input.readString();
            System.err.println(java.lang.String.format("Not found [%s] attribute.skip value [%s]", attName, attValue));
        }
        while (input.hasNodeNext()) {
            input.nextEvent();
            String nodeName = input.readName(nodeDeep);
            if (nodeName == null)
                break;
            if (nodeName.equals("groupId")) {
                input.nextEvent();
                data.setGroupId(input.readString());
            } else if (nodeName.equals("groupName")) {
                input.nextEvent();
                data.setGroupName(input.readString());
            } else if (nodeName.equals("actionType")) {
                // Steps from the start tag onto the element's content before reading the string.
                input.nextEvent();
                data.setActionType(input.readString());
            } else if (nodeName.equals("groupType")) {
                input.nextEvent();
                Integer value = input.readInt();
                // If readInt returns null, the existing groupType is left as it was.
                if (value != null) {
                    data.setGroupType(value);
                }
            } else {
                System.err.println(java.lang.String.format("Not found [%s] node.", nodeName));
            }
        }
    }
}
