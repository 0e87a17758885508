/*
 * Converts an AddresslistIdDetailCombo between a tagged binary stream, JSON and XML, using field 1
 * for addresslistId, 2 for the addresslistDetail bytes and 3 for type. In binary the detail
 * travels as one length-delimited byte string; in JSON it becomes an array of numbers and in XML
 * one element per byte. Both parsers keep a local map from field number to a list of values. If
 * the field-2 list is non-empty when parsing ends, it becomes the byte array. Unknown binary
 * fields go into data's unknown-field set, which the writer and the cached size computation add
 * after the known fields.
 */
package com.obvalin.sdk.user.relations;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.UnknownField;
import com.obvalin.superpojo.UnknownFieldSet;
import com.obvalin.superpojo.io.ByteString;
import com.obvalin.superpojo.io.CodedInputStream;
import com.obvalin.superpojo.io.CodedOutputStream;
import com.obvalin.superpojo.io.XmlInputStream;
import com.obvalin.superpojo.io.XmlOutputStream;
import com.obvalin.superpojo.util.ArrayUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamException;

public class AddresslistIdDetailComboBuilder extends Builder<AddresslistIdDetailCombo> {

    /**
     * Cached result of getSerializedSize, where -1 means not computed. It is never reset once set.
     */
    private int memoizedSerializedSize = -1;

    @SuppressWarnings("unchecked")
    @Override
    public void parsePbFrom(CodedInputStream input) throws IOException {

        // Local to one parse call; maps field number 2 to a list of byte values that, if non-empty
        // at end of input, replaces addresslistDetail.
        Map<Integer, List<Object>> repeatedLists = new HashMap<Integer, List<Object>>();

        while (true) {
            // Tags combine the field number and wire type 2 (length-delimited): 10 = 1<<3|2, 18 =
            // 2<<3|2, 26 = 3<<3|2. Tag 0 ends the loop.
            int tag = input.readTag();
            switch (tag) {
                case 0: {
                    if (repeatedLists.get(2) != null && repeatedLists.get(2).size() > 0) {
                        // The list size fixes the array length, so three collected values give a
                        // 3-byte array.
                        byte[] addresslistDetail = new byte[repeatedLists.get(2).size()];
                        ArrayUtil.listToArray(repeatedLists.get(2), addresslistDetail);
                        data.setAddresslistDetail(addresslistDetail);
                    }
                    return;
                }
                case 10: {
                    data.putSerializationFieldTag(1);
                    data.setAddresslistId(input.readString());
                    break;
                }
                case 18: {
                    data.putSerializationFieldTag(2);
                    List<Object> innerList = repeatedLists.get(2);
                    if (innerList == null) {
                        innerList = new LinkedList<Object>();
                        repeatedLists.put(2, innerList);
                    }
                    byte temp = 0;
                    // Reads the whole length-delimited value of field 2 into a new byte array and
                    // stores it as addresslistDetail; a later field-2 entry replaces it.
                    data.setAddresslistDetail(input.readBytes().toByteArray());
                    if (temp != (byte) 0)
                        innerList.add(temp);
                    break;
                }
                case 26: {
                    data.putSerializationFieldTag(3);
                    data.setType(input.readString());
                    break;
                }
                default:
                    // Other tags go into data's unknown-field set so that writePbTo can write them
                    // back.
                    data.getUnknownFields().parseUnknownField(tag, input);
            }
        }
    }

    @Override
    public void writePbTo(CodedOutputStream output) throws IOException {
        if (!isInitialized()) {
            throw new RuntimeException("required field is null,so stop write.");
        }

        // Caches the size before writing; its return value is not used here.
        getSerializedSize();

        // Written in field-number order 1, 2, 3, which differs from the entity's declaration
        // order.
        if (data.getAddresslistId() != null) {
            output.writeString(1, data.getAddresslistId());
        }
        if (data.getAddresslistDetail() != null) {
            // The loop body runs only when the array holds at least one byte. It then writes the
            // whole array once as a single field-2 entry and breaks. A 3-byte array gives one
            // entry carrying 3 bytes; an empty array writes no field 2 at all.
            verify: for (byte value : data.getAddresslistDetail()) {
                if (Byte.valueOf(value) != null) {
                    output.writeBytes(2, ByteString.copyFrom(data.getAddresslistDetail()));
                    break verify;
                }
            }
        }
        if (data.getType() != null) {
            output.writeString(3, data.getType());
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
        if (data.getAddresslistId() != null) {
            size += CodedOutputStream.computeStringSize(1, data.getAddresslistId());
        }
        if (data.getAddresslistDetail() != null) {
            // Mirrors the check in writePbTo so the size counts field 2 exactly when it is
            // written; an empty array adds nothing.
            verify: for (byte value : data.getAddresslistDetail()) {
                if (Byte.valueOf(value) != null) {
                    size += CodedOutputStream.computeBytesSize(2, ByteString.copyFrom(data.getAddresslistDetail()));
                    break verify;
                }
            }
        }
        if (data.getType() != null) {
            size += CodedOutputStream.computeStringSize(3, data.getType());
        }
        size += data.getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject json = new JsonObject();

        json.addProperty("addresslistId", data.getAddresslistId() != null ? data.getAddresslistId().toString(): null);
        // Unlike the string fields, a null detail leaves the key out. Each byte becomes a signed
        // number, so bytes 0x01 and 0xFF give [1,-1].
        if (data.getAddresslistDetail() != null) {
            JsonArray array = new JsonArray();
            for (Byte element : data.getAddresslistDetail()) {
                if (element != null) {
                    array.add(new JsonPrimitive(element));
                }
            }
            json.add("addresslistDetail", array);
        }
        json.addProperty("type", data.getType() != null ? data.getType().toString(): null);

        // Unknown fields are listed by field number under unknownFieldSet.fieldMap, one object per
        // occurrence with its data text in "t" and its wire format. Numbers whose iterator is null
        // are skipped.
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
        output.writeStartRoot("AddresslistIdDetailCombo");
        if (data.getAddresslistId() != null) {
            output.writeStartElement("addresslistId");
            output.write(data.getAddresslistId());
            output.writeEndElement("addresslistId");
        }
        if (data.getAddresslistDetail() != null) {
            // Each byte gets its own addresslistDetail element, so a 2-byte array writes two
            // elements in array order.
            for (Byte value : data.getAddresslistDetail()) {
                if (value == null) {
                    continue;
                }
                output.writeStartElement("addresslistDetail");
                output.write(value);
                output.writeEndElement("addresslistDetail");
            }
        }
        if (data.getType() != null) {
            output.writeStartElement("type");
            output.write(data.getType());
            output.writeEndElement("type");
        }
    }

    @Override
    public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
        @SuppressWarnings("unchecked")
        Map<Integer, List<Object>> repeatedLists = new HashMap<Integer, List<Object>>();
        input.moveStartRoot("AddresslistIdDetailCombo");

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
            // Known elements may appear in any order. A repeated addresslistId or type overwrites
            // the earlier value, while each addresslistDetail element adds one byte.
            if (edge.equals("addresslistId")) {
                input.nextEvent();
                data.setAddresslistId(input.readString());
            } else if (edge.equals("addresslistDetail")) {
                List<Object> innerList = repeatedLists.get(2);
                if (innerList == null) {
                    innerList = new ArrayList<Object>();
                    repeatedLists.put(2, innerList);
                }
                Byte value = input.readByte();
                // A null from readByte is not added, so it does not count toward the array length.
                if (value != null) {
                    innerList.add(value);
                }

            } else if (edge.equals("type")) {
                input.nextEvent();
                data.setType(input.readString());
            } else {
                // Unknown elements are reported on standard error and skipped.
                System.err.println(String.format("Not found [%s] node.", edge));
            }
        }
        // Only a non-empty list replaces addresslistDetail; with no addresslistDetail elements the
        // entity keeps its previous value.
        if (repeatedLists.get(2) != null && repeatedLists.get(2).size() > 0) {
            byte[] addresslistDetail = new byte[repeatedLists.get(2).size()];
            ArrayUtil.listToArray(repeatedLists.get(2), addresslistDetail);
            data.setAddresslistDetail(addresslistDetail);
        }
    }

    /**
     * The entity passed here is what all methods of this builder read and fill.
     */
    public AddresslistIdDetailComboBuilder(AddresslistIdDetailCombo data) {
        super(data);
    }

}
