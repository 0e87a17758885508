/*
 * Encodes a PullMsgReqArgs, which holds an int count as field 1 and a long syncKey as field 2, to
 * and from a protobuf-style binary form, JSON and XML. parsePbFrom reads both as varints into the
 * wrapped data object, getSerializedSize caches the encoded length, and writePbTo writes the same
 * fields followed by unknown fields retained from parsing. JSON and XML output always include both
 * values, while the binary form skips a zero unless hasValue is true for that field.
 */
package com.obvalin.sdk.message;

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

public class PullMsgReqArgsBuilder extends Builder<PullMsgReqArgs> {
    /**
     * Encoded length cached by the first getSerializedSize call, -1 before that; it is never reset
     * here, so later edits to data leave it unchanged.
     */
    private int memoizedSerializedSize;

    public PullMsgReqArgsBuilder(PullMsgReqArgs _data) {
        super(_data);
        memoizedSerializedSize = -1;
    }

    @Override
    public void parsePbFrom(CodedInputStream input) throws IOException {
        for(;;){
            // Tag 8 is field 1 and tag 16 is field 2, both with varint wire type (field << 3 | 0);
            // tag 0 stops parsing.
            int tag = input.readTag();
            switch(tag){
                case 0:
                    return;
                default:{
                    // Unmatched tags are stored in the unknown field set and re-emitted by
                    // writePbTo.
                    data.getUnknownFields().parseUnknownField(tag, input);
                  break;
                }
                case 8:{
                    data.putSerializationFieldTag(1);
                    int count = input.readInt32();
                    data.setCount(count);
                    
                  break;
                }
                case 16: {
                    data.putSerializationFieldTag(2);
                    long syncKey = input.readInt64();
                    data.setSyncKey(syncKey);
                    
                    break;
                }
            }
        }
    }

    @Override
    public void writePbTo(CodedOutputStream output) throws IOException {
        // isInitialized always returns true, so this never throws.
        if(!isInitialized()){
            throw new RuntimeException("required field is null,so stop write.");
        }
        // Fills the cached size; the returned value is unused here.
        getSerializedSize();
        // A zero count is written only when hasValue(1) is true: a count of 5 is always written,
        // while a count of 0 with hasValue(1) false is omitted.
        if(data.getCount() != 0 || data.hasValue(1)){
            output.writeInt32(1, data.getCount());
        }
        if(data.getSyncKey() != 0 || data.hasValue(2)) {
            output.writeInt64(2, data.getSyncKey());
        }
        
        data.getUnknownFields().writeUnknownField(output);
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if(size==-1){
            size = 0;
            // These conditions must match writePbTo exactly so that the cached length equals the
            // bytes written.
            if(data.getCount() != 0 || data.hasValue(1)){
                size += CodedOutputStream.computeInt32Size(1, data.getCount());
            }
            if (data.getSyncKey() != 0 || data.hasValue(2)) {
                size += CodedOutputStream.computeInt64Size(2, data.getSyncKey());
            }
            size += data.getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
        }
        return size;
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject jsonObject = new JsonObject();

        // Both values are always present, even when zero, unlike in the binary encoding.
        jsonObject.addProperty("count", data.getCount());
        jsonObject.addProperty("syncKey", data.getSyncKey());
        // Unknown fields appear under unknownFieldSet.fieldMap, keyed by field number, each as an
        // array of objects with t and wireFormat properties.
        if (this.getData() != null && this.getData().getUnknownFields() != null &&this.getData().getUnknownFields().getNumbers() != null) {
            UnknownFieldSet ufs = this.getData().getUnknownFields();
            Iterator<Integer> it = ufs.getNumbers();
            JsonObject fieldMap = new JsonObject();
            while (it.hasNext()) {
                JsonArray jsonArray = new JsonArray();
                Integer fieldNumber = it.next();
                Iterator fields = ufs.getUnknowFields(fieldNumber);
                if (fields != null) {
                    while (fields.hasNext()) {
                        UnknownField unknownField = (UnknownField) fields.next();
                        JsonObject obj = new JsonObject();
                        obj.addProperty("t", unknownField.getData().toString());
                        obj.addProperty("wireFormat", unknownField.getWireFormat());
                        jsonArray.add(obj);
                    }
                    fieldMap.add(String.valueOf(fieldNumber), jsonArray);
                }
            }
            JsonObject unknownFieldSet = new JsonObject();
            unknownFieldSet.add("fieldMap", fieldMap);
            jsonObject.add("unknownFieldSet", unknownFieldSet);
        }

        return jsonObject;
    }


    public boolean isInitialized() {
        return true;
    }

    @Override
    public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {
        // Both elements are always written, including zero values.
        output.writeStartRoot("PullMsgReqArgs");
        output.writeStartElement("count");
            output.write(Integer.valueOf(data.getCount()));
        output.writeEndElement("count");
        output.writeStartElement("syncKey");
        output.write(Long.valueOf(data.getSyncKey()));
        output.writeEndElement("syncKey");
    }

    @Override
    public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
        input.moveStartRoot("PullMsgReqArgs");
        
        int seq = input.getCurrentSeq();
        // Attributes carry no fields here; each is printed to standard error and skipped.
        while(input.hasAttributeNext()){
            input.nextAttribute();
            String attr = input.readName();
		    if(attr == null){
			    break;
		    }else{
		        String value = input.readString();
		        System.err.println(String.format("Not found [%s] attribute.skip value [%s]",attr,value));
		    }
        }
	
        // Children are read by name in any order until readName returns null; unrecognised names
        // are only logged.
        while(input.hasNodeNext()){
            input.nextEvent();
            String child = input.readName(seq);
            if(child == null){
                break;
            }else if(child.equals("count")){
                input.nextEvent();
                Integer smscList_children_item;
                // A null result from readInt leaves the previous count in place; otherwise the
                // Integer is unboxed into the field.
                smscList_children_item = input.readInt();
                if(smscList_children_item != null){
                    data.setCount(smscList_children_item);
                }
            }else if(child.equals("syncKey")){
                input.nextEvent();
                Long smscList_children_item;
                // As with count, a null Long keeps the existing syncKey.
                smscList_children_item = input.readLong();
                if(smscList_children_item != null){
                    data.setSyncKey(smscList_children_item);
                }
            }else{
                System.err.println(String.format("Not found [%s] node.",child));
            }
        }
    }
}
