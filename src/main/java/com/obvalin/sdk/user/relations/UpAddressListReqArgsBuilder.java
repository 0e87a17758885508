/*
 * Converts an UpAddressListReqArgs between the protobuf wire format, JSON and XML. It reads and
 * writes two fields: a type string (field 1) and a repeated list of AddresslistIdDetailCombo
 * messages (field 2). Each nested message goes through its own AddresslistIdDetailComboBuilder.
 * Protobuf tags that match neither field are kept in the data's unknown-field set, written back
 * after the known fields and shown in JSON. writePbTo computes and caches the encoded size before
 * writing, and the cache is never reset, so the size reflects the data as it was on the first
 * call.
 */
package com.obvalin.sdk.user.relations;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.io.CodedInputStream;
import com.obvalin.superpojo.io.CodedOutputStream;

import java.io.IOException;

/**
 * 上传联系人名单
 *
 */
public class UpAddressListReqArgsBuilder extends Builder<UpAddressListReqArgs> {

    public UpAddressListReqArgsBuilder(UpAddressListReqArgs data) {
        super(data);
    }

    /**
     * Cached byte count of the protobuf encoding; -1 means not yet computed. Once it is set,
     * getSerializedSize returns it without reading data again.
     */
    private int memoizedSerializedSize = -1;

    /**
     * Reads tags until tag 0, which marks the end of input and returns. Each tag is the field
     * number times eight plus the wire type, so 10 is field 1 and 18 is field 2, both
     * length-delimited.
     */
    public void parsePbFrom(CodedInputStream input) throws IOException {

        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return;

                // 通讯录类型
                case 10:{
                    data.putSerializationFieldTag(1);
                    data.setType(input.readString());
                    break;
                }
                // 电话通讯录列表
                case 18:{
                    // Field 2 is repeated: every occurrence appends one more element, so three
                    // tag-18 entries in the input yield a list of three.
                    data.putSerializationFieldTag(2);
                    java.util.List<com.obvalin.sdk.user.relations.AddresslistIdDetailCombo> addressList = data.getAddressList();
                    // A list already set on data is appended to rather than replaced; a new one is
                    // created only when none is set.
                    if (addressList == null) {
                        addressList = new java.util.ArrayList<AddresslistIdDetailCombo>();
                        data.setAddressList(addressList);
                    }
                    com.obvalin.sdk.user.relations.AddresslistIdDetailCombo value = new com.obvalin.sdk.user.relations.AddresslistIdDetailCombo();
                    // The nested builder fills value in place from the length-delimited bytes that
                    // follow the tag.
                    input.readMessage(new AddresslistIdDetailComboBuilder(value));
                    if (value != null)  addressList.add(value);
                    break;
                }
    
                default:
                    // Any other tag is kept in the unknown-field set so that writePbTo can emit it
                    // again.
                    data.getUnknownFields().parseUnknownField(tag, input);
                    break;
            }

        }

    }

    /**
     * Writes type, then each list element, then the unknown fields. Null values and null list
     * elements are skipped, so a null or empty list writes nothing for field 2.
     */
    public void writePbTo(CodedOutputStream output) throws IOException {
        if (!isInitialized()) {
            throw new RuntimeException("required field is null,so stop write.");
        }
        // Fills the size cache; the returned value is not used here.
        getSerializedSize();

        // 通讯录类型
        if (data.getType() != null) {
            output.writeString(1, data.getType());
        }
        // 电话通讯录列表
        if (data.getAddressList() != null) {
                for (com.obvalin.sdk.user.relations.AddresslistIdDetailCombo addressList : data.getAddressList()) {
                    if (addressList != null) {
                        output.writeMessage(2, new AddresslistIdDetailComboBuilder(addressList));
                    }
                }
        }

        data.getUnknownFields().writeUnknownField(output);

    }

    /**
     * Sums the encoded size of each present field with the same null checks as writePbTo. For
     * example, a list of two non-null combos and one null adds two field-2 message sizes.
     */
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size == -1) {
            size = 0;

            // 通讯录类型
            if (data.getType() != null) {
                size += CodedOutputStream.computeStringSize(1, data.getType());
            }
            // 电话通讯录列表
            int AddressListSize = 0;
            if (data.getAddressList() != null) {
                    for (com.obvalin.sdk.user.relations.AddresslistIdDetailCombo addressList : data.getAddressList()) {
                        if (addressList != null) {
                            AddressListSize += CodedOutputStream.computeMessageSize(2, new AddresslistIdDetailComboBuilder(addressList));
                        }
                    }
            }
            size += AddressListSize;
            // Unknown fields count toward the total because writePbTo writes them.
            size += data.getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
        }
        return size;
    }

    /**
     * Builds a JSON object. "type" is always present, as JSON null when unset. "addressList"
     * appears only when the list is set, holding each non-null element's own JSON. An
     * "unknownFieldSet" object holds "fieldMap", keyed by field number.
     */
    public com.google.gson.JsonObject toJsonObject() {
        com.google.gson.JsonObject jsonObject = new com.google.gson.JsonObject();

        {
            jsonObject.addProperty("type", data.getType() != null ? data.getType().toString() : null);
        }
        if (data.getAddressList() != null) {
            com.google.gson.JsonArray jsonArray = new com.google.gson.JsonArray();
                for (com.obvalin.sdk.user.relations.AddresslistIdDetailCombo addressList : data.getAddressList()) {
                    if (addressList != null) {
                        jsonArray.add(addressList.toJsonObject());
                    }
                }
            jsonObject.add("addressList", jsonArray);
        }
        // Each unknown field number maps to an array of objects carrying the field's data as text
        // under "t" and its wire format. For example, field 7 seen twice becomes "7" with two
        // entries.
        if (this.getData() != null && this.getData().getUnknownFields() != null && this.getData().getUnknownFields().getNumbers() != null) {
            com.obvalin.superpojo.UnknownFieldSet unknownFieldSet = this.getData().getUnknownFields();
            java.util.Iterator<Integer> iterator = unknownFieldSet.getNumbers();
            com.google.gson.JsonObject unknownFieldJsonObject = new com.google.gson.JsonObject();
            while (iterator.hasNext()) {
                com.google.gson.JsonArray fieldArray = new com.google.gson.JsonArray();
                Integer number = iterator.next();
                java.util.Iterator<? extends com.obvalin.superpojo.UnknownField> unknownFields = unknownFieldSet.getUnknowFields(number);
                    if(unknownFields != null){
                        while (unknownFields.hasNext()) {
                            com.obvalin.superpojo.UnknownField unknowField = unknownFields.next();
                            com.google.gson.JsonObject unknownFieldObj = new com.google.gson.JsonObject();
                            unknownFieldObj.addProperty("t", unknowField.getData().toString());
                            unknownFieldObj.addProperty("wireFormat", unknowField.getWireFormat());
                            fieldArray.add(unknownFieldObj);
                        }
                        unknownFieldJsonObject.add(String.valueOf(number), fieldArray);
                    }
            }
            com.google.gson.JsonObject unknownFieldSetJsonObject = new com.google.gson.JsonObject();
            unknownFieldSetJsonObject.add("fieldMap", unknownFieldJsonObject);
            jsonObject.add("unknownFieldSet", unknownFieldSetJsonObject);
        }
        return jsonObject;
    }


    /**
     * No field is checked, so the guard in writePbTo always passes.
     */
    public boolean isInitialized() {
        return true;
    }



    /**
     * Writes a root element named UpAddressListReqArgs. It holds a type element when type is set
     * and one addressList element per non-null list entry; unknown fields are not written to XML.
     */
    public void writeXmlTo(com.obvalin.superpojo.io.XmlOutputStream output) throws javax.xml.stream.XMLStreamException {

        output.writeStartRoot("UpAddressListReqArgs");
        if (data.getType() != null) {
                output.writeStartElement("type");
                output.write(data.getType());
                output.writeEndElement("type");
        }

        if (data.getAddressList() != null) {
                for (com.obvalin.sdk.user.relations.AddresslistIdDetailCombo addressList : data.getAddressList()) {
                    if (addressList != null) {
                        output.writeStartElement("addressList");
                        output.write(addressList);
                        output.writeEndElement("addressList");
                    }
                }

        }


    }

    /**
     * Reads the root element. Root attributes and unrecognized child nodes are reported on
     * standard error and skipped.
     */
    public void parseXmlFrom(com.obvalin.superpojo.io.XmlInputStream input) throws javax.xml.stream.XMLStreamException {

        input.moveStartRoot("UpAddressListReqArgs");
        // The root's position is captured here and passed to readName for each child.
        int seq = input.getCurrentSeq();
        while (input.hasAttributeNext()) {
            input.nextAttribute();
            String attributeName = input.readName();
            if (attributeName == null) {
                break;
            } else {
                String attributeValue = input.readString();
                System.err.println(java.lang.String.format("Not found [%s] attribute." + "skip value [%s]", attributeName, attributeValue));
            }
        }


        while (input.hasNodeNext()) {
            input.nextEvent();
            // A null name ends the loop.
            String nodeName = input.readName(seq);
            if (nodeName == null) {
                break;
            } else if (nodeName.equals("type")) {
                // Moves one more event before reading the element's text.
                input.nextEvent();
                data.setType(input.readString());


            } else if (nodeName.equals("addressList")) {
                // As in parsePbFrom, repeated addressList elements append to one list, which is
                // created only if data has none.
                java.util.List<com.obvalin.sdk.user.relations.AddresslistIdDetailCombo> addressList = data.getAddressList();
                if (addressList == null) {
                    addressList = new java.util.ArrayList<AddresslistIdDetailCombo>();
                    data.setAddressList(addressList);
                }
                com.obvalin.sdk.user.relations.AddresslistIdDetailCombo value =  input.readMessage(com.obvalin.sdk.user.relations.AddresslistIdDetailCombo.class);
                if (value != null)  addressList.add(value);

            } else {
                System.err.println(java.lang.String.format("Not found [%s] node.", nodeName));
            }
        }
    }



}
