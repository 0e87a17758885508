/*
 * Binds a VerifyCertPicReqArgs object to three encodings: XML, a protobuf-style tagged binary
 * form, and a Gson JsonObject. Two string fields are carried, certPicKey as field 1 and
 * verifyValue as field 2, and they are read into and written from the object passed to the
 * constructor. A null field is left out of XML and binary output and appears as JSON null. The
 * binary size is computed once and cached, and writePbTo fills that cache before writing. Unknown
 * binary fields are kept on the data object and written back after the known ones.
 */
package com.obvalin.sdk.certpic;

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

public class VerifyCertPicReqArgsBuilder extends Builder<VerifyCertPicReqArgs> {
    /**
     * -1 marks the size as not yet computed; getSerializedSize returns any other value as is.
     */
    private int memoizedSerializedSize = -1;

    public VerifyCertPicReqArgsBuilder(VerifyCertPicReqArgs data) {
        super(data);
    }

    /**
     * Returns true without checking any field, so the guard in writePbTo never throws for this
     * type.
     */
    public boolean isInitialized() {
        return true;
    }

    @Override
    public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
        // Positions on the VerifyCertPicReqArgs root; its sequence number is kept and passed to
        // readName for each child node.
        input.moveStartRoot("VerifyCertPicReqArgs");
        int nodeSeq = input.getCurrentSeq();
        // No root attributes are recognised, so each one is read, printed to stderr and skipped.
        while (input.hasAttributeNext()) {
            input.nextAttribute();
            String name = input.readName();
            if (name == null) {
                break;
            }

            String value = input.readString();
            System.err.println(String.format("Not found [%s] attribute.skip value [%s]", name, value));
        }

        while (input.hasNodeNext()) {
            input.nextEvent();

            String nodeName = input.readName(nodeSeq);

            // A null name ends the child loop; an unrecognised name is printed to stderr and that
            // node is skipped.
            if (nodeName == null) {
                break;
            } else if (nodeName.equals("certPicKey")) {
                // Steps from the start element to its content before the text is read.
                input.nextEvent();

                this.data.setCertPicKey(input.readString());
            } else if (nodeName.equals("verifyValue")) {
                input.nextEvent();

                this.data.setVerifyValue(input.readString());
            } else {
                System.err.println(String.format("Not found [%s] node.", nodeName));
            }
        }
    }


    @Override
    public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {
        output.writeStartRoot("VerifyCertPicReqArgs");

        // Each element is written only for a non-null value, so parseXmlFrom later leaves an
        // absent field untouched.
        if (this.data.getCertPicKey() != null) {
            output.writeStartElement("certPicKey");
            output.write(this.data.getCertPicKey());
            output.writeEndElement("certPicKey");
        }
        if (this.data.getVerifyValue() != null) {
            output.writeStartElement("verifyValue");
            output.write(this.data.getVerifyValue());
            output.writeEndElement("verifyValue");
        }
    }



    @Override
    public void parsePbFrom(CodedInputStream input) throws IOException {
        while (true) {
            // Field 1 with wire type 2 (length-delimited) gives (1<<3)|2 = 10, and field 2 gives
            // 18. A tag of 0 returns. Any other tag is stored as an unknown field so that a later
            // writePbTo writes it out again.
            int tag = input.readTag();
            // tag = (field number << 3) | wire type
            switch (tag) {
                case 0:
                    return;
                case 10:
                    this.data.putSerializationFieldTag(1);
                    this.data.setCertPicKey(input.readString());
                    break;
                case 18:
                    this.data.putSerializationFieldTag(2);
                    this.data.setVerifyValue(input.readString());
                    break;
                default:
                    this.data.getUnknownFields().parseUnknownField(tag, input);
            }
        }
    }

    @Override
    public void writePbTo(CodedOutputStream output) throws IOException {
        if (!isInitialized()) {
            throw new RuntimeException("required field is null,so stop write.");
        }
        // Computes and caches the size; the returned value is not used here.
        getSerializedSize();
        if (this.data.getCertPicKey() != null) {
            output.writeString(1, this.data.getCertPicKey());
        }
        if (this.data.getVerifyValue() != null) {
            output.writeString(2, this.data.getVerifyValue());
        }

        this.data.getUnknownFields().writeUnknownField(output);
    }

    @Override
    public int getSerializedSize() {
        // Summed as a long, then narrowed to int when cached.
        long size = memoizedSerializedSize;
        if (size == -1) {
            size = 0;

            if (this.data.getCertPicKey() != null) {
                size += CodedOutputStream.computeStringSize(1, this.data.getCertPicKey());
            }
            if (this.data.getVerifyValue() != null) {
                size += CodedOutputStream.computeStringSize(2, this.data.getVerifyValue());
            }

            size += this.data.getUnknownFields().getSerializedSize();
            // Later calls return this cached total without reading the data again.
            memoizedSerializedSize = (int) size;
        }
        return memoizedSerializedSize;
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject jsonObject = new JsonObject();

        // A null field is added as JSON null rather than omitted.
        jsonObject.addProperty("certPicKey", this.data.getCertPicKey() != null ? this.data.getCertPicKey().toString() : null);
        jsonObject.addProperty("verifyValue", this.data.getVerifyValue() != null ? this.data.getVerifyValue().toString() : null);

        // Unknown fields are grouped by field number. Each number becomes a key in fieldMap, and
        // its array holds one {t, wireFormat} object per stored value, all nested under
        // unknownFieldSet. For example, two unknown values under field 5 produce "5" with a
        // two-element array.
        if (this.getData() != null && this.getData().getUnknownFields() != null && this.getData().getUnknownFields().getNumbers() != null) {
            UnknownFieldSet ufs = this.getData().getUnknownFields();
            Iterator<Integer> iterator = ufs.getNumbers();

            JsonObject fieldMap = new JsonObject();
            while (iterator.hasNext()) {
                JsonArray ja = new JsonArray();
                Integer key = iterator.next();
                Iterator<UnknownField> i = ufs.getUnknowFields(key);
                if (i != null) {
                    while (i.hasNext()) {
                        UnknownField uf = i.next();

                        JsonObject j = new JsonObject();

                        j.addProperty("t", uf.getData().toString());
                        j.addProperty("wireFormat", uf.getWireFormat());

                        ja.add(j);

                    }

                    fieldMap.add(String.valueOf(key), ja);
                }
            }
            JsonObject j2 = new JsonObject();
            j2.add("fieldMap", fieldMap);
            jsonObject.add("unknownFieldSet", j2);
        }
        return jsonObject;
    }

}
