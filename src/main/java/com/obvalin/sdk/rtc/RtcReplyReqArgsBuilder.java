/*
 * Converts an RtcReplyReqArgs between a tagged binary format, JSON and XML; the message is held by
 * the base Builder and reached through getData(). writePbTo fills the size cache of
 * getSerializedSize first. It then writes replyCode as field 1, callInfo as field 2 and sdp as
 * field 3, followed by unknown fields kept from parsing. The nested call info is written through a
 * CallInfoBuilder made in the constructor, so binary and XML output use the call info object the
 * data held at that time. parsePbFrom and parseXmlFrom store what they read into the same data
 * object.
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

public class RtcReplyReqArgsBuilder extends Builder<RtcReplyReqArgs> {
    /**
     * Null when the data had no call info at construction; neither parse method replaces it.
     */
    private CallInfoBuilder callInfoBuilder;

    public RtcReplyReqArgsBuilder(RtcReplyReqArgs args) {
        super(args);
        callInfoBuilder = null;
        if (this.getData().getCallInfo() != null) {
            callInfoBuilder = new CallInfoBuilder(this.getData()
                    .getCallInfo());
        }
        // -1 marks the size as not computed; left at Java's default 0, getSerializedSize would
        // return 0 as if it were cached.
        memoizedSerializedSize = -1;
    }

    @Override
    public void parsePbFrom(CodedInputStream input) throws IOException {

        // Each tag is the field number shifted left three bits plus the wire type: 8 is field 1 as
        // a varint, 18 and 26 are fields 2 and 3 as length-delimited data, and 0 ends the message.
        for (;;) {
            int tag = input.readTag();

            switch (tag) {
            case 0:
                // done
                return;
            case 8: {
                // Marks field 1 as seen before storing its value; fields 2 and 3 follow the same
                // pattern.
                getData().putSerializationFieldTag(1);
                this.getData().setReplyCode(input.readInt32());
                break;
            }
            case 18: {
                getData().putSerializationFieldTag(2);
                // Parses into a fresh CallInfo that is set on the data, leaving callInfoBuilder
                // untouched.
                CallInfo container = new CallInfo();
                input.readMessage(new CallInfoBuilder(container));
                this.getData().setCallInfo(container);
                break;
            }
            case 26: {
                getData().putSerializationFieldTag(3);
                this.getData().setSdp(input.readString());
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
        // A zero replyCode is still written when hasValue(1) is true; replyCode 0 with hasValue(1)
        // false emits nothing for field 1.
        if (this.getData().getReplyCode() != 0
                || this.getData().hasValue(1)) {
            output.writeInt32(1, this.getData().getReplyCode());
        }

        // Uses callInfoBuilder, not getData().getCallInfo(), so a call info set after construction
        // is not written.
        if (callInfoBuilder != null) {
            output.writeMessage(2, callInfoBuilder);
        }
        if (this.getData().getSdp() != null) {
            output.writeString(3, this.getData().getSdp());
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

        if (this.getData().getReplyCode() != 0
                || this.getData().hasValue(1))
            size += CodedOutputStream.computeInt32Size(1, this.getData()
                    .getReplyCode());

        if (callInfoBuilder != null) {
            // 将callInfoBuilder加入大小
            size += CodedOutputStream.computeMessageSize(2, callInfoBuilder);
        }
        if (this.getData().getSdp() != null) {
            size += CodedOutputStream.computeStringSize(3, this.getData()
                    .getSdp());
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

        // replyCode is always present, even at zero; a missing callInfo or sdp appears as JSON
        // null because Gson stores null values as JsonNull.
        json.addProperty("replyCode", this.getData().getReplyCode());
        json.add("callInfo", this.getData().getCallInfo() != null ? this
                .getData().getCallInfo().toJsonObject() : null);
        json.addProperty("sdp", this.getData().getSdp() != null ? this
                .getData().getSdp().toString() : null);
        if (getData() != null) {
            if (getData().getUnknownFields() != null) {
                if (getData().getUnknownFields().getNumbers() != null) {
                    // Groups unknown fields by number: two entries for number 7 give "7": [{t,
                    // wireFormat}, {t, wireFormat}], with t taken from the value's toString(). A
                    // number whose iterator is null gets no key.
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
     * No field is required, so this always returns true and the check in writePbTo never throws.
     */
    public boolean isInitialized() {
        boolean isInitialized = true;

        return isInitialized;
    }

    @Override
    public void writeXmlTo(XmlOutputStream out) throws XMLStreamException {
        // replyCode is always written, callInfo and sdp only when non-null, and unknown fields
        // never.
        out.writeStartRoot("RtcReplyReqArgs");

        out.writeStartElement("replyCode");
        out.write(this.getData().getReplyCode());
        out.writeEndElement("replyCode");

        if (this.getData().getCallInfo() != null) {
            out.writeStartElement("callInfo");
            if (callInfoBuilder != null) {
                out.write(callInfoBuilder);
            }
            out.writeEndElement("callInfo");
        }

        if (this.getData().getSdp() != null) {
            out.writeStartElement("sdp");
            out.write(this.getData().getSdp());
            out.writeEndElement("sdp");
        }

    }

    @Override
    public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
        input.moveStartRoot("RtcReplyReqArgs");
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
            if (nodeName.equals("replyCode")) {
                // Steps from the start element to its content; a null read leaves replyCode
                // unchanged.
                input.nextEvent();
                Integer replyCodeInstance = input.readInt();
                if (replyCodeInstance != null) {
                    this.getData().setReplyCode(replyCodeInstance);
                }
            } else if (nodeName.equals("callInfo")) {
                // readMessage consumes the nested element itself, so no nextEvent precedes it;
                // callInfoBuilder keeps the value set by the constructor.
                this.getData().setCallInfo(
                        input.readMessage(CallInfo.class));
            } else if (nodeName.equals("sdp")) {
                input.nextEvent();
                this.getData().setSdp(input.readString());
            } else {
                // Unrecognised elements are only logged; they are not kept as unknown fields the
                // way parsePbFrom keeps them.
                System.err.println(String.format("Not found [%s] node.",
                        nodeName));
            }
        }
    }
}
