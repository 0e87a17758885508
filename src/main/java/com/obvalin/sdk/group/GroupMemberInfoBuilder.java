/*
 * Converts a GroupMemberInfo to and from protobuf-style binary, XML and a Gson JSON tree, always
 * on the one data object given to the constructor. Two string fields (userId, groupNicName) and
 * two numeric fields (identity as a byte, userConfig as an int) map to field numbers 1 to 4.
 * parsePbFrom stores unrecognised tags in the object's unknown-field set, which writePbTo emits
 * after the known fields. getSerializedSize caches the encoded length in memoizedSerializedSize on
 * its first call, and writePbTo makes that call before writing.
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

public class GroupMemberInfoBuilder extends Builder<GroupMemberInfo> {

    public GroupMemberInfoBuilder(GroupMemberInfo t) {
        super(t);
    }

    /**
     * -1 means not yet computed. No shown code resets it, so it reflects data as it was when the
     * size was first requested.
     */
    private int memoizedSerializedSize = -1;

    /**
     * Reads until readTag returns 0. Each known tag overwrites its field, so the last occurrence
     * wins.
     */
    @Override
    public void parsePbFrom(CodedInputStream input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return;
                // 0xa = (1 << 3) | 2 and 0x12 = (2 << 3) | 2: fields 1 and 2 are length-delimited
                // strings.
                case 0xa: {
                    data.putSerializationFieldTag(1);
                    data.setUserId(input.readString());
                    break;
                }
                case 0x12: {
                    data.putSerializationFieldTag(2);
                    data.setGroupNicName(input.readString());
                    break;
                }
                // 0x18 = (3 << 3) | 0, a varint for field 3. It is read as int32 and then cast to
                // byte, so only the low 8 bits survive: 300 becomes 44.
                case 0x18: {
                    data.putSerializationFieldTag(3);
                    data.setIdentity((byte) input.readInt32());
                    break;
                }
                // 0x20 = (4 << 3) | 0, a varint for field 4.
                case 0x20: {
                    data.putSerializationFieldTag(4);
                    data.setUserConfig(input.readInt32());
                    break;
                }
                default: {
                    // Every other tag, including a known number with an unexpected wire type, is
                    // kept as an unknown field and written back later.
                    data.getUnknownFields().parseUnknownField(tag, input);
                }
            }
        }
    }

    /**
     * Writes fields 1 to 4 in order, then the unknown fields, using the same conditions as
     * getSerializedSize.
     */
    @Override
    public void writePbTo(CodedOutputStream output) throws IOException {
        if (!isInitialized()) {
            throw new RuntimeException("required field is null,so stop write.");
        }
        // Fills the size cache first; the returned value is not used here.
        getSerializedSize();
        if (data.getUserId() != null) {
            output.writeString(1, data.getUserId());
        }
        if (data.getGroupNicName() != null) {
            output.writeString(2, data.getGroupNicName());
        }
        // The byte is widened to int for writing, so a stored -56 goes out as int32 -56, not as
        // the 200 that may have been received. A zero identity is written only if hasValue(3) is
        // true.
        if (data.getIdentity() != 0 || data.hasValue(3)) {
            output.writeInt32(3, data.getIdentity());
        }
        if (data.getUserConfig() != 0 || data.hasValue(4)) {
            output.writeInt32(4, data.getUserConfig());
        }
        data.getUnknownFields().writeUnknownField(output);
    }

    /**
     * Must stay in step with writePbTo's conditions. For example, with only userConfig set and no
     * unknown fields, the result is computeInt32Size(4, userConfig).
     */
    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size == -1) {
            size = 0;
            if (data.getUserId() != null) {
                size += CodedOutputStream.computeStringSize(1, data.getUserId());
            }
            if (data.getGroupNicName() != null) {
                size += CodedOutputStream.computeStringSize(2, data.getGroupNicName());
            }
            if (data.getIdentity() != 0 || data.hasValue(3)) {
                size += CodedOutputStream.computeInt32Size(3, data.getIdentity());
            }
            if (data.getUserConfig() != 0 || data.hasValue(4)) {
                size += CodedOutputStream.computeInt32Size(4, data.getUserConfig());
            }
            size += data.getUnknownFields().getSerializedSize();
            // Stored so that later calls skip the computation.
            memoizedSerializedSize = size;
        }
        return size;
    }

    /**
     * All four keys are always present: null strings become JSON null, and identity is added as
     * its signed byte value.
     */
    @Override
    public JsonObject toJsonObject() {
        JsonObject json = new JsonObject();
        json.addProperty("userId", data.getUserId() != null ? data.getUserId().toString() : null);
        json.addProperty("groupNicName", data.getGroupNicName() != null ? data.getGroupNicName().toString() : null);
        json.addProperty("identity", data.getIdentity());
        json.addProperty("userConfig", data.getUserConfig());
        // Unknown fields are exported only when the set and its number iterator exist. Each number
        // becomes a key whose array holds one object per stored value, with t and wireFormat.
        if (getData() != null && getData().getUnknownFields() != null && getData().getUnknownFields().getNumbers() != null) {
            UnknownFieldSet fieldSet = getData().getUnknownFields();
            Iterator<Integer> numberssIt = fieldSet.getNumbers();
            JsonObject jsonMap = new JsonObject();
            while (numberssIt.hasNext()) {
                JsonArray jsonArray = new JsonArray();
                Integer number = numberssIt.next();
                Iterator<UnknownField> unknowFieldsIt = fieldSet.getUnknowFields(number);
                // A number with a null field iterator gets no key in fieldMap.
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
     * Writes a GroupMemberInfo root. userId and groupNicName are written only when non-null;
     * identity and userConfig are always written, even when zero.
     */
    @Override
    public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {
        output.writeStartRoot("GroupMemberInfo");
        if (data.getUserId() != null) {
            output.writeStartElement("userId");
            output.write(data.getUserId());
            output.writeEndElement("userId");
        }
        if (data.getGroupNicName() != null) {
            output.writeStartElement("groupNicName");
            output.write(data.getGroupNicName());
            output.writeEndElement("groupNicName");
        }
        output.writeStartElement("identity");
        output.write(data.getIdentity());
        output.writeEndElement("identity");

        output.writeStartElement("userConfig");
        output.write(data.getUserConfig());
        output.writeEndElement("userConfig");
    }

    /**
     * Elements are matched by name in any order, and unrecognised names are logged to standard
     * error and skipped.
     */
    @Override
    public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
        input.moveStartRoot("GroupMemberInfo");
        // Root depth, which keeps readName to direct children of the root. A null name stops the
        // loop.
        int nodeDeep = input.getCurrentSeq();
        // Root attributes correspond to no field; each is logged and ignored.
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
            if (nodeName.equals("userId")) {
                input.nextEvent();
                data.setUserId(input.readString());
            } else if (nodeName.equals("groupNicName")) {
                input.nextEvent();
                data.setGroupNicName(input.readString());
            } else if (nodeName.equals("identity")) {
                input.nextEvent();
                // identity is read with readByte rather than readInt, matching the byte field. If
                // the result is null, the previous identity is kept.
                Byte value = input.readByte();
                if (value != null) {
                    data.setIdentity(value);
                }
            } else if (nodeName.equals("userConfig")) {
                input.nextEvent();
                Integer value = input.readInt();
                // If readInt yields null, userConfig is left unchanged.
                if (value != null) {
                    data.setUserConfig(value);
                }
            } else {
                System.err.println(java.lang.String.format("Not found [%s] node.", nodeName));
            }
        }
    }
}
