/*
 * Serializes and parses GetContactStatuReqArgs, which holds a list of user ID strings, in three
 * forms: protobuf-style binary through CodedInputStream and CodedOutputStream, JSON through Gson,
 * and XML through XmlInputStream and XmlOutputStream. Every method reads or fills the data object
 * held by the Builder base class. writePbTo first calls getSerializedSize, which caches the byte
 * count. Both methods skip the same null entries, so the cached count matches the bytes written.
 * Binary fields the parser does not recognise are kept in the data's unknown field set, written
 * back after the known fields and listed in the JSON output.
 */
package com.obvalin.sdk.user.relations;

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

public class GetContactStatuReqArgsBuilder extends
        Builder<GetContactStatuReqArgs> {
    public GetContactStatuReqArgsBuilder(GetContactStatuReqArgs d) {
        super(d);
    }

    /**
     * Cached result of getSerializedSize, where -1 means not yet computed. Nothing here clears it,
     * so it reflects the data as it was on the first call.
     */
    private int memoizedSerializedSize = -1;

    /**
     * Reads tags until tag 0 and appends each field-1 string to the user list. The list is created
     * on first use, so entries already present are kept. Any other tag is stored as an unknown
     * field instead of being dropped.
     */
    public void parsePbFrom(CodedInputStream input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
            case 0:
                return;
            // Tag 10 is field 1 (10 >> 3 = 1) with wire type 2 (10 & 7 = 2), the length-delimited
            // type that writeString(1, ...) produces.
            case 10: {
                data.putSerializationFieldTag(1);
                List<String> list = data.getUserList();
                if (list == null) {
                    list = new ArrayList<String>();
                    data.setUserList(list);
                }
                String item = input.readString();
                if (item != null) {
                    list.add(item);
                }
                break;
            }
            default: {
                data.getUnknownFields().parseUnknownField(tag, input);
                break;
            }
            }
        }
    }

    /**
     * Writes each non-null user as its own field-1 entry, so a list of three names gives three
     * repeated entries, followed by the unknown fields.
     */
    public void writePbTo(CodedOutputStream output) throws IOException {
        if (!isInitialized()) {
            throw new RuntimeException(
                    "required field is null,so stop write.");
        }
        // Called only to fill the size cache; the returned value is not used here.
        getSerializedSize();
        if (data.getUserList() != null) {
            for (String item : data.getUserList()) {
                if (item != null) {
                    output.writeString(1, item);
                }
            }
        }
        data.getUnknownFields().writeUnknownField(output);
    }

    /**
     * Sums each non-null entry's tagged size and the unknown fields' size in a long, then narrows
     * the total to int and caches it. A null or empty list leaves only the unknown fields' size,
     * which may be 0. A result of 0 is cached like any other value, since only -1 means unset.
     */
    public int getSerializedSize() {
        int res = this.memoizedSerializedSize;
        if (res == -1) {
            long size = 0;
            {
                if (data.getUserList() != null) {
                    for (String item : data.getUserList()) {
                        if (item != null) {
                            size += CodedOutputStream.computeStringSize(1,
                                    item);
                        }
                    }
                }
            }
            size += data.getUnknownFields().getSerializedSize();
            res = (int) size;
            this.memoizedSerializedSize = res;
        }
        return res;
    }

    /**
     * The userList array holds only non-null names and is omitted when the list is null. fieldMap
     * keys are field numbers as strings, and each maps to entries giving the field's data as text
     * under t, plus its wireFormat.
     */
    public JsonObject toJsonObject() {
        JsonObject json = new JsonObject();
        {
            if (data.getUserList() != null) {
                JsonArray arr = new JsonArray();
                for (String item : data.getUserList()) {
                    if (item != null) {
                        arr.add(new JsonPrimitive(item));
                    }
                }
                json.add("userList", arr);
            }
        }

        if (getData() != null && getData().getUnknownFields() != null
                && getData().getUnknownFields().getNumbers() != null) {
            UnknownFieldSet unknownFields = getData().getUnknownFields();
            Iterator<Integer> iter = unknownFields.getNumbers();
            JsonObject fieldMapJson = new JsonObject();
            JsonArray filedArray;
            JsonObject filedJson;
            while (iter.hasNext()) {
                filedArray = new JsonArray();
                Integer key = iter.next();
                Iterator<UnknownField> iterTemp = unknownFields
                        .getUnknowFields(key);
                if (iterTemp != null) {
                    while (iterTemp.hasNext()) {
                        filedJson = new JsonObject();
                        UnknownField field = iterTemp.next();
                        filedJson.addProperty("t", field.getData().toString());
                        filedJson
                                .addProperty("wireFormat", field.getWireFormat());
                        filedArray.add(filedJson);
                    }
                    fieldMapJson.add(String.valueOf(key), filedArray);
                }
            }
            JsonObject unknownFieldSetJson = new JsonObject();
            unknownFieldSetJson.add("fieldMap", fieldMapJson);
            json.add("unknownFieldSet", unknownFieldSetJson);
        }
        return json;
    }

    public boolean isInitialized() {
        return true;
    }

    /**
     * Writes one userList element per non-null name under the root, repeating the element name
     * rather than wrapping the names in a list element.
     */
    public void writeXmlTo(XmlOutputStream stream) throws XMLStreamException {
        stream.writeStartRoot("GetContactStatuReqArgs");
        if (data.getUserList() != null) {
            for (String item : data.getUserList()) {
                if (item != null) {
                    stream.writeStartElement("userList");
                    stream.write(item);
                    stream.writeEndElement("userList");
                }
            }
        }
    }

    /**
     * Moves to the GetContactStatuReqArgs root and records its depth, logs and skips every
     * attribute, then reads child elements until readName at that depth returns null.
     */
    public void parseXmlFrom(XmlInputStream stream) throws XMLStreamException {
        stream.moveStartRoot("GetContactStatuReqArgs");
        int depath = stream.getCurrentSeq();
        while (stream.hasAttributeNext()) {
            stream.nextAttribute();
            String attr = stream.readName();
            if (attr == null)
                break;
            String value = stream.readString();
            System.err.println(String
                    .format("Not found [%s] attribute.skip value [%s]", attr,
                            value));
        }
        while (stream.hasNodeNext()) {
            stream.nextEvent();
            String ele = stream.readName(depath);
            if (ele == null)
                break;
            // Each userList element appends one name, so the list is rebuilt in document order. A
            // null value is not added.
            if (ele.equals("userList")) {
                List<String> list = data.getUserList();
                if (list == null) {
                    list = new ArrayList<String>();
                    data.setUserList(list);
                }
                String item = stream.readString();
                if (item != null) {
                    list.add(item);
                }
                continue;
            }
            if (true) {
                System.err.println(String.format("Not found [%s] node.", ele));
            }
        }
    }

}
