/*
 * Converts a DelAddressListReqArgs, whose only known field is its list of address ids, between a
 * tagged binary stream, JSON and XML. The ids form a repeated field 1: each id is a separate entry
 * on write, and each entry read is appended to the list in order. Null ids are skipped in both
 * directions. Binary fields with other tags go into data's unknown-field set, which writePbTo
 * writes back and getSerializedSize counts. The size is cached for this builder once computed.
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

public class DelAddressListReqArgsBuilder extends Builder<DelAddressListReqArgs> {

    /**
     * Cached size, -1 until first computed and never reset afterwards.
     */
    private int memoizedSerializedSize = -1;

    @SuppressWarnings("unchecked")
    @Override
    public void parsePbFrom(CodedInputStream input) throws IOException {

        while (true) {
            // Tag 10 is field 1 with wire type 2 (1<<3|2), a length-delimited string. Tag 0 ends
            // the loop.
            int tag = input.readTag();
            switch (tag) {
                case 0: {
                    return;
                }
                case 10: {
                    data.putSerializationFieldTag(1);
                    // The list is created only when the first id arrives, and ids are appended to
                    // any list data already holds. Entries "a", "b", "c" therefore land as a, b, c
                    // after any existing ids.
                    List<String> addressIds = data.getAddressIds();
                    if (addressIds == null) {
                        addressIds = new ArrayList<String>();
                        data.setAddressIds(addressIds);
                    }
                    String temp = input.readString();
                    if (temp != null)
                        addressIds.add(temp);
                    break;
                }
                default:
                    // Other tags go into data's unknown-field set.
                    data.getUnknownFields().parseUnknownField(tag, input);
            }
        }
    }

    @Override
    public void writePbTo(CodedOutputStream output) throws IOException {
        if (!isInitialized()) {
            throw new RuntimeException("required field is null,so stop write.");
        }

        getSerializedSize();

        // One field-1 entry per non-null id, so ["a", null, "b"] writes two entries; a null or
        // empty list writes none.
        if (data.getAddressIds() != null) {
            for (String value : data.getAddressIds()) {
                if (value != null) {
                    output.writeString(1, value);
                }
            }
        }

        data.getUnknownFields().writeUnknownField(output);
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        // Skips null ids just as writePbTo does, so the size matches the bytes written.
        if (data.getAddressIds() != null) {
            for (String value : data.getAddressIds()) {
                if (value != null) {
                    size += CodedOutputStream.computeStringSize(1, value);
                }
            }
        }
        size += data.getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject json = new JsonObject();

        // A null list leaves the key out, an empty list gives "addressIds":[], and null ids are
        // left out of the array.
        if (data.getAddressIds() != null) {
            JsonArray array = new JsonArray();
            for (String element : data.getAddressIds()) {

                if (element != null) {
                    array.add(new JsonPrimitive(element));
                }
            }
            json.add("addressIds", array);
        }

        // Unknown fields are grouped by field number under unknownFieldSet.fieldMap, one object
        // per occurrence. A number with a null iterator is skipped.
        if (getData()!= null && getData().getUnknownFields() != null && getData().getUnknownFields().getNumbers() != null) {
            UnknownFieldSet unknownFieldSet = getData().getUnknownFields();
            Iterator<Integer> iterator = unknownFieldSet.getNumbers();
            JsonObject fieldMap = new JsonObject();
            while (iterator.hasNext())
            {
                JsonArray item = new JsonArray();
                Integer number = iterator.next();
                Iterator<UnknownField> unknowFields = unknownFieldSet.getUnknowFields(number);

                if (unknowFields != null) {
                    while (unknowFields.hasNext()) {
                        UnknownField uf = unknowFields.next();
                        JsonObject uf1 = new JsonObject();
                        uf1.addProperty("t", uf.getData().toString());
                        uf1.addProperty("wireFormat", uf.getWireFormat());
                        item.add(uf1);
                    }
                    fieldMap.add(String.valueOf(number), item);
                }
            }
            JsonObject unknownFieldSetJsonObject = new JsonObject();
            unknownFieldSetJsonObject.add("fieldMap", fieldMap);
            json.add("unknownFieldSet", unknownFieldSetJsonObject);
        }
        return json;
    }

    /**
     * Always true, so the check in writePbTo never throws.
     */
    public boolean isInitialized() {
        return true;
    }

    @Override
    public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {
        output.writeStartRoot("DelAddressListReqArgs");
        // Writes one addressIds element per non-null id, in list order.
        if (data.getAddressIds() != null) {
            for (String value : data.getAddressIds()) {
                if (value == null) {
                    continue;
                }
                output.writeStartElement("addressIds");
                output.write(value);
                output.writeEndElement("addressIds");
            }
        }
    }

    @Override
    public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
        input.moveStartRoot("DelAddressListReqArgs");

        int findLevel = input.getCurrentSeq();

        // Root attributes are reported on standard error and not stored.
        while (input.hasAttributeNext()) {
            input.nextAttribute();
            String edge = input.readName();
            if (edge == null) {
                break;
            } else {
                String skipString = input.readString();
                System.err.println(String.format("Not found [%s] attribute.skip value [%s]", edge, skipString));
            }
        }
        while (input.hasNodeNext()) {
            input.nextEvent();
            String edge = input.readName(findLevel);
            if (edge == null) {
                break;
            }
            // Each addressIds element appends one id, creating the list on first use, so repeated
            // elements build the list in document order. A null read value is skipped.
            if (edge.equals("addressIds")) {
                List<String> addressIds = data.getAddressIds();
                if (addressIds == null) {
                    addressIds = new ArrayList<String>();
                    data.setAddressIds(addressIds);
                }
                String value = input.readString();
                if (value != null) {
                    addressIds.add(value);
                }
            } else {
                // Other elements are reported on standard error and ignored.
                System.err.println(String.format("Not found [%s] node.", edge));
            }
        }
    }

    /**
     * The entity passed here is what all methods of this builder read and fill.
     */
    public DelAddressListReqArgsBuilder(DelAddressListReqArgs data) {
        super(data);
    }

}
