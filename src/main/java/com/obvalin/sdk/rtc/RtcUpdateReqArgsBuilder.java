/*
 * Converts an RtcUpdateReqArgs between a tagged binary format, JSON and XML, with callInfo as
 * field 1 and action as field 2; the message is held by the base Builder and reached through
 * getData(). writePbTo fills the size cache of getSerializedSize, then writes both fields followed
 * by unknown fields kept by parsePbFrom. The nested call info is written through a CallInfoBuilder
 * made in the constructor. Binary and XML output therefore use the call info object the data held
 * then, not one set later by a parse method.
 */
package com.obvalin.sdk.rtc;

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

public class RtcUpdateReqArgsBuilder extends Builder<RtcUpdateReqArgs> {
    /**
     * Null when the data had no call info at construction; neither parse method replaces it.
     */
    private CallInfoBuilder callInfoBuilder;

    public RtcUpdateReqArgsBuilder(RtcUpdateReqArgs args) {
        super(args);
        callInfoBuilder = null;
        if (this.getData().getCallInfo() != null) {
            callInfoBuilder = new CallInfoBuilder(this.getData()
                    .getCallInfo());
        }
        // -1 marks the size as not computed; Java's default 0 would be read as a cached size of 0.
        memoizedSerializedSize = -1;
    }

    @Override
    public void parsePbFrom(CodedInputStream input) throws IOException {

        // Each tag is the field number shifted left three bits plus the wire type: 10 is field 1
        // as length-delimited data, 16 is field 2 as a varint, and 0 ends the message.
        for (;;) {
            int tag = input.readTag();

            switch (tag) {
            case 0:
                // done
                return;
            case 10: {
                getData().putSerializationFieldTag(1);
                // Parses into a fresh CallInfo that is set on the data, leaving callInfoBuilder
                // untouched.
                CallInfo container = new CallInfo();
                input.readMessage(new CallInfoBuilder(container));
                this.getData().setCallInfo(container);
                break;
            }
            case 16: {
                getData().putSerializationFieldTag(2);
                this.getData().setAction(input.readInt32());
                break;
            }
            default: {
                // Other tags are kept in the unknown field set so writePbTo can emit them again.
                getData().getUnknownFields().parseUnknownField(tag, input);
                break;
            }
            }
        }
    }

    @Override
    public void writePbTo(CodedOutputStream output) throws IOException {

        if (!isInitialized()) {
            throw new RuntimeException(
                    "required field is null,so stop write.");
        }
        // 计算大小
        this.getSerializedSize();
        // Uses callInfoBuilder rather than getData().getCallInfo(), so a call info set after
        // construction is not written.
        if (callInfoBuilder != null) {
            output.writeMessage(1, callInfoBuilder);
        }
        // action 4 is always written; action 0 is written only when hasValue(2) reports field 2
        // present.
        if (this.getData().getAction() != 0
                || this.getData().hasValue(2)) {
            output.writeInt32(2, this.getData().getAction());
        }

        this.getData().getUnknownFields().writeUnknownField(output);
    }

    /**
     * Nothing in this class resets the cached size, so the first computed value is returned from
     * then on.
     */
    private int memoizedSerializedSize;

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1)
            return size;

        size = 0;

        if (callInfoBuilder != null) {
            // 将callInfoBuilder加入大小
            size += CodedOutputStream.computeMessageSize(1, callInfoBuilder);
        }
        // Conditions mirror writePbTo so the computed size matches the bytes written.
        if (this.getData().getAction() != 0
                || this.getData().hasValue(2)) {
            size += CodedOutputStream.computeInt32Size(2, this.getData()
                    .getAction());
        }

        int unknownFieldSetSize = this.getData().getUnknownFields()
                .getSerializedSize();

        size += unknownFieldSetSize;

        memoizedSerializedSize = size;

        return size;
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject json = new JsonObject();

        // A missing callInfo appears as JSON null, since Gson stores null as JsonNull; action is
        // always present, even at zero.
        json.add("callInfo", this.getData().getCallInfo() != null ? this
                .getData().getCallInfo().toJsonObject() : null);
        json.addProperty("action", this.getData().getAction());
        if (getData() != null) {
            if (getData().getUnknownFields() != null) {
                if (getData().getUnknownFields().getNumbers() != null) {
                    // Groups unknown fields by number: two entries for number 7 give "7": [{t,
                    // wireFormat}, {t, wireFormat}]. A number whose iterator is null gets no key.
                    UnknownFieldSet fields = getData().getUnknownFields();
                    Iterator<Integer> numberIterator = fields.getNumbers();
                    JsonObject fieldMap = new JsonObject();
                    while (numberIterator.hasNext()) {
                        JsonArray fieldMap_element = new JsonArray();
                        Integer number = numberIterator.next();
                        Iterator<UnknownField> unknownFieldIterator = fields
                                .getUnknowFields(number);
                        if (unknownFieldIterator != null) {
                            while (unknownFieldIterator.hasNext()) {
                                UnknownField element = unknownFieldIterator
                                        .next();
                                JsonObject jso = new JsonObject();
                                jso.addProperty("t", element.getData()
                                        .toString());
                                jso.addProperty("wireFormat",
                                        element.getWireFormat());
                                fieldMap_element.add(jso);
                            }
                            fieldMap.add(String.valueOf(number),
                                    fieldMap_element);
                        }
                    }
                    JsonObject field = new JsonObject();
                    field.add("fieldMap", fieldMap);
                    json.add("unknownFieldSet", field);
                }
            }
        }

        return json;
    }

    /**
     * No field is required, so this always returns true and writePbTo never throws here.
     */
    public boolean isInitialized() {
        boolean isInitialized = true;

        return isInitialized;
    }

    @Override
    public void writeXmlTo(XmlOutputStream out) throws XMLStreamException {
        out.writeStartRoot("RtcUpdateReqArgs");

        // The callInfo element is written when the data holds a call info, but it stays empty if
        // callInfoBuilder is null; action is always written.
        if (this.getData().getCallInfo() != null) {
            out.writeStartElement("callInfo");
            if (callInfoBuilder != null) {
                out.write(callInfoBuilder);
            }
            out.writeEndElement("callInfo");
        }

        out.writeStartElement("action");
        out.write(this.getData().getAction());
        out.writeEndElement("action");

    }

    @Override
    public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
        input.moveStartRoot("RtcUpdateReqArgs");
        int rootDeep = input.getCurrentSeq();
        // Root attributes map to no field; each is logged to standard error and skipped.
        while (input.hasAttributeNext()) {
            input.nextAttribute();
            String nodeName = input.readName();
            if (nodeName == null) {
                break;
            }
            String value = input.readString();
            System.err.println(String.format(
                    "Not found [%s] attribute.skip value [%s]", nodeName, value));
        }
        while (input.hasNodeNext()) {
            input.nextEvent();
            String nodeName = input.readName(rootDeep);
            if (nodeName == null) {
                break;
            }
            if (nodeName.equals("callInfo")) {
                // readMessage consumes the nested element itself, so no nextEvent precedes it;
                // callInfoBuilder is not updated.
                this.getData().setCallInfo(
                        input.readMessage(CallInfo.class));
            } else if (nodeName.equals("action")) {
                // Steps from the start element to its text; a null read leaves action unchanged.
                input.nextEvent();
                Integer actionInstance = input.readInt();
                if (actionInstance != null) {
                    this.getData().setAction(actionInstance);
                }
            } else {
                // Unrecognised elements are only logged; they are not kept as unknown fields the
                // way parsePbFrom keeps them.
                System.err.println(String.format("Not found [%s] node.",
                        nodeName));
            }
        }
    }
}
