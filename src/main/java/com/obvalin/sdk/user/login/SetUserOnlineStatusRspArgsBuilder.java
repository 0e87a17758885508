/*
 * Carries a SetUserOnlineStatusRspArgs with one int field, statusCode as field 1, between the
 * object, a tagged binary stream, XML and a Gson JsonObject. Parsing fills the wrapped data in
 * place and moves any tag other than 8 into the unknown field set. Writing emits statusCode, then
 * those unknown fields, and getSerializedSize totals the same two parts once and caches the
 * result.
 */
package com.obvalin.sdk.user.login;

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

/**
 * The builder of SetUserOnlineStatusRspArgs.
*/
public class SetUserOnlineStatusRspArgsBuilder extends Builder<SetUserOnlineStatusRspArgs> {
	/**
	 * The constructor of SetUserOnlineStatusRspArgsBuilder.
	 * @param data The SetUserOnlineStatusRspArgs instance.
	 */
	public SetUserOnlineStatusRspArgsBuilder(SetUserOnlineStatusRspArgs data) {
		super(data);
	}

	@Override
	public void parsePbFrom(CodedInputStream input) throws IOException {
		// Loops until readTag yields 0; tag 8, that is 1 << 3 | 0, sets statusCode after marking
		// field 1.
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return;
			// field 1, varint
			case 8:
				data.putSerializationFieldTag(1);
				data.setStatusCode(input.readInt32());
				continue;
			}
			// Every tag besides 0 and 8 is passed with the stream to the unknown field set.
			data.getUnknownFields().parseUnknownField(tag, input);
		}
	}

	@Override
	public void writePbTo(CodedOutputStream output) throws IOException {
        if(!isInitialized()){
            throw new RuntimeException("required field is null,so stop write.");
        }
		// Computed only to prime memoizedSerializedSize; the value is ignored.
		getSerializedSize(); 
		// A statusCode of 0 is written only if hasValue(1) is true; otherwise the output holds
		// just the unknown fields.
		if(data.getStatusCode() != 0 ||data.hasValue(1)){
			output.writeInt32(1, data.getStatusCode());
		}
		data.getUnknownFields().writeUnknownField(output);
	 }

	/**
	 * -1 until the first size computation, then the stored total.
	 */
	private int memoizedSerializedSize = -1;
	@Override
	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size != -1)
			return size;

		size = 0;
		// With statusCode 0 and hasValue(1) false, field 1 adds nothing and only the unknown
		// fields count.
		if(data.getStatusCode() != 0 ||data.hasValue(1)){
			size += CodedOutputStream.computeInt32Size(1, data.getStatusCode());
		}
	
		 size += data.getUnknownFields().getSerializedSize();
		memoizedSerializedSize = size;
		return size;
	}

	/**
	 * Inspects nothing, so writePbTo does not throw here.
	 */
	public boolean isInitialized() {
			return true;
	}

	@Override
    public void writeXmlTo(XmlOutputStream out) throws XMLStreamException {
        out.writeStartRoot("SetUserOnlineStatusRspArgs");
        // statusCode is written unconditionally, including 0.
        out.writeStartElement("statusCode");
        out.write(Integer.valueOf(data.getStatusCode()));
        out.writeEndElement("statusCode");
    }

    @Override
    public void parseXmlFrom(XmlInputStream in) throws XMLStreamException {
        in.moveStartRoot("SetUserOnlineStatusRspArgs");
        int seq = in.getCurrentSeq();
        // Attributes on the root set nothing and are only logged to standard error.
        while (in.hasAttributeNext()) {
            in.nextAttribute();
            String name = in.readName();
            if (name == null)
                break;
            String value = in.readString();
            System.err.println(String.format("Not found [%s] attribute.skip value [%s]", name, value));
        }
        while (in.hasNodeNext()) {
            in.nextEvent();
            String name = in.readName(seq);
            if (name == null)
                break;
            if (name.equals("statusCode")) {
                in.nextEvent();
                java.lang.Integer statusCodeTemp = in.readInt();
                // Without this null check, a missing integer would fail on intValue(); statusCode
                // instead keeps its earlier value.
                if(statusCodeTemp != null) {
                    data.setStatusCode(statusCodeTemp.intValue());
                }
            } else {
                System.err.println(String.format("Not found [%s] node.", name));
            }
        }
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject obj = new JsonObject();
        // statusCode is always added, even as 0; unknown fields follow under
        // unknownFieldSet.fieldMap, one array per field number.
        obj.addProperty("statusCode",data.getStatusCode());
        if(getData()!=null&&getData().getUnknownFields()!=null&& getData().getUnknownFields().getNumbers()!=null){
        UnknownFieldSet unknowns = getData().getUnknownFields();
        Iterator<Integer> iterator = unknowns.getNumbers();
        if(iterator!=null){
            JsonObject sub=new JsonObject();
            while(iterator.hasNext()){
                JsonArray array = new JsonArray();
                Integer next = iterator.next();
                Iterator<UnknownField> it = unknowns.getUnknowFields(next);
                if(it!=null){
                    while(it.hasNext()){
                        UnknownField field = it.next();
                        JsonObject child=new JsonObject();
                        child.addProperty("t",field.getData().toString());
                        child.addProperty("wireFormat",field.getWireFormat());
                        array.add(child);
                    }
                    sub.add(String.valueOf(next),array);
                }
            }
            JsonObject jsonUnknown=new JsonObject();
            jsonUnknown.add("fieldMap", sub);
            obj.add("unknownFieldSet", jsonUnknown);
        }
        }
        return obj;
    }

}
