/*
 * Serializes and parses GetContactStatuRspRets, an int status code plus a list of PresenceItem
 * messages, in binary, JSON and XML form. Nested items are encoded through a new
 * PresenceItemBuilder per item, both when sizing and when writing, and are decoded into new
 * PresenceItem objects. writePbTo fills the size cache through getSerializedSize before writing.
 * Both methods use the same conditions for including a field, so the cached size matches the
 * output. Unrecognised binary fields go to the data's unknown field set, are written back after
 * the known fields and appear in the JSON.
 */
package com.obvalin.sdk.user.relations;

import com.obvalin.sdk.user.login.PresenceItem;
import com.obvalin.sdk.user.login.PresenceItemBuilder;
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

public class GetContactStatuRspRetsBuilder extends
        Builder<GetContactStatuRspRets> {
    public GetContactStatuRspRetsBuilder(GetContactStatuRspRets d) {
        super(d);
    }

    /**
     * Cached result of getSerializedSize, where -1 means not yet computed. Once set, it is reused
     * for the life of this builder.
     */
    private int memoizedSerializedSize = -1;

    /**
     * Reads until tag 0. Tag 8 is field 1 as a varint (8 >> 3 = 1, 8 & 7 = 0) and sets the status
     * code, so a later occurrence overwrites an earlier one. Tag 18 is field 2, length-delimited
     * (18 >> 3 = 2, 18 & 7 = 2), and appends one PresenceItem.
     */
    public void parsePbFrom(CodedInputStream input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
            case 0:
                return;
            case 8: {
                data.putSerializationFieldTag(1);
                data.setStatusCode(input.readInt32());
                break;
            }
            case 18: {
                data.putSerializationFieldTag(2);
                List<PresenceItem> list = data.getResList();
                if (list == null) {
                    list = new ArrayList<PresenceItem>();
                    data.setResList(list);
                }
                // A fresh item is created for each entry and filled by readMessage through its own
                // builder, so parsed items never share state.
                PresenceItem item = new PresenceItem();
                input.readMessage(new PresenceItemBuilder(item));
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

    public void writePbTo(CodedOutputStream output) throws IOException {
        if (!isInitialized()) {
            throw new RuntimeException(
                    "required field is null,so stop write.");
        }
        getSerializedSize();
        // A zero status code is left out unless hasValue(1) is true. getSerializedSize tests the
        // same condition, and the two must stay identical or the cached size will not match the
        // bytes.
        if (data.getStatusCode() != 0 || data.hasValue(1)) {
            output.writeInt32(1, data.getStatusCode());
        }
        if (data.getResList() != null) {
            for (PresenceItem item : data.getResList()) {
                if (item != null) {
                    // Each non-null item becomes its own field-2 message. Null entries are skipped
                    // here and in the size count alike.
                    output.writeMessage(2, new PresenceItemBuilder(item));
                }
            }
        }
        data.getUnknownFields().writeUnknownField(output);
    }

    /**
     * Adds the status code's size under the same zero rule, each non-null item's tagged message
     * size and the unknown fields' size. The sum is kept in a long, narrowed to int and cached.
     */
    public int getSerializedSize() {
        int res = this.memoizedSerializedSize;
        if (res == -1) {
            long size = 0;
            {
                if (data.getStatusCode() != 0 || data.hasValue(1)) {
                    size += CodedOutputStream.computeInt32Size(1,
                            data.getStatusCode());
                }
                if (data.getResList() != null) {
                    for (PresenceItem item : data.getResList()) {
                        if (item != null) {
                            size += CodedOutputStream.computeMessageSize(2,
                                    new PresenceItemBuilder(item));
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
     * statusCode is always present, even when 0. resList appears only when the list is non-null,
     * and holds each item's own toJsonObject result.
     */
    public JsonObject toJsonObject() {
        JsonObject json = new JsonObject();
        {
            json.addProperty("statusCode", data.getStatusCode());
            if (data.getResList() != null) {
                JsonArray arr = new JsonArray();
                for (PresenceItem item : data.getResList()) {
                    if (item != null) {
                        arr.add(item.toJsonObject());
                    }
                }
                json.add("resList", arr);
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
     * Unlike the binary form, statusCode is always written, including 0. It is followed by one
     * resList element per non-null item.
     */
    public void writeXmlTo(XmlOutputStream stream) throws XMLStreamException {
        stream.writeStartRoot("GetContactStatuRspRets");
        {
            stream.writeStartElement("statusCode");
            stream.write(data.getStatusCode());
            stream.writeEndElement("statusCode");
        }
        {
            if (data.getResList() != null) {
                for (PresenceItem item : data.getResList()) {
                    if (item != null) {
                        stream.writeStartElement("resList");
                        stream.write(item);
                        stream.writeEndElement("resList");
                    }
                }
            }
        }
    }

    /**
     * After logging and skipping root attributes, handles statusCode and resList children by name.
     * Any other element name is logged to standard error.
     */
    public void parseXmlFrom(XmlInputStream stream) throws XMLStreamException {
        stream.moveStartRoot("GetContactStatuRspRets");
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
            if (ele.equals("statusCode")) {
                // Steps from the start tag to the element's content before reading. If readInt
                // gives null, the status code keeps its previous value.
                stream.nextEvent();
                Integer item = stream.readInt();
                if (item != null) {
                    data.setStatusCode(item);
                }
                continue;
            }
            // Each resList element is read as a whole PresenceItem and appended, with the list
            // created on first use.
            if (ele.equals("resList")) {
                List<PresenceItem> list = data.getResList();
                if (list == null) {
                    list = new ArrayList<PresenceItem>();
                    data.setResList(list);
                }
                PresenceItem item = stream.readMessage(PresenceItem.class);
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
