/*
 * Converts a CreateGroupResult, holding resultCode and groupId, between binary protobuf-style
 * encoding, a Gson JsonObject and XML by reading and setting fields on the inherited data object.
 * Tags that parsePbFrom does not recognise are kept in the UnknownFieldSet and emitted again by
 * writePbTo, getSerializedSize and toJsonObject. Writing and size calculation use the same
 * per-field tests.
 */
package com.obvalin.sdk.group;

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

public class CreateGroupResultBuilder extends Builder<CreateGroupResult> {
	/**
	 * Byte count cached by getSerializedSize; -1 means not yet computed.
	 */
	private int memoizedSerializedSize = -1;

	public CreateGroupResultBuilder(CreateGroupResult _data) {
		super(_data);		
	}	


	/**
	 * Reads keys until a tag of 0. Tag 8 is field 1 as a varint (1<<3|0), and tag 18 is field 2
	 * length-delimited (2<<3|2).
	 */
	@Override
	public void parsePbFrom(CodedInputStream in) throws IOException {
		while (true) {
			int tag = in.readTag();
			switch(tag) {
			case 0:
				return;
			case 8: { // int32 resultCode = 1
				data.putSerializationFieldTag(1);
				data.setResultCode(in.readInt32());
				break;
			}
			case 18: { // string groupId = 2
				data.putSerializationFieldTag(2);
				data.setGroupId(in.readString());
				break;
			}
			default:
			{
				// Any other tag is passed with the stream to the unknown-field set so it is
				// written again later.
				data.getUnknownFields().parseUnknownField(tag, in);//读取未知域
				break;
			}
			}
		}    
	}


	@Override
	public void writePbTo(CodedOutputStream out) throws IOException {  	
		if (!isInitialized()) {
			throw new RuntimeException("required field is null,so stop write.");
		}
		getSerializedSize();//ensure size compute.        
		// A resultCode of 0 is skipped unless hasValue(1) reports the field.
		if(data.getResultCode() != 0 ||  data.hasValue(1))
			out.writeInt32(1, data.getResultCode());
		if(data.getGroupId() != null)
			out.writeString(2, data.getGroupId());
		data.getUnknownFields().writeUnknownField(out);
	}


	/**
	 * Adds the sizes of the fields that writePbTo would write, plus the unknown fields, and caches
	 * the total. Later calls return the cache without reading data again.
	 */
	@Override
	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size != -1)
			return size;

		size = 0;
		if(data.getResultCode() != 0 ||  data.hasValue(1)) {
			size += CodedOutputStream.computeInt32Size(1, data.getResultCode());
		}
		if(data.getGroupId() != null) {
			size += CodedOutputStream.computeStringSize(2, data.getGroupId());
		}
		size += data.getUnknownFields().getSerializedSize();
		memoizedSerializedSize = size;
		return size;
	}


	/**
	 * resultCode is always present, even at 0. A null groupId becomes a JSON null, and unknown
	 * fields nest as unknownFieldSet.fieldMap keyed by number text.
	 */
	@Override
	public JsonObject toJsonObject() {
		JsonObject jo =new JsonObject();
		String key;
		key="resultCode";
		jo.addProperty(key, data.getResultCode());
		key="groupId";
		if(data.getGroupId()!=null){
			jo.addProperty(key, data.getGroupId().toString());
		}else{
			jo.addProperty(key, (String)null);
		}
    	if(getData()!=null && getData().getUnknownFields()!=null && getData().getUnknownFields().getNumbers()!=null){
    		UnknownFieldSet ufs =getData().getUnknownFields();
    		Iterator<Integer> ints =ufs.getNumbers();
    		JsonObject jo1=new JsonObject();
    		while(ints.hasNext()){
    			JsonArray ja=new JsonArray();
    			int number=ints.next();
    			Iterator<UnknownField> it=ufs.getUnknowFields(number);
    			if(it!=null){
    				while(it.hasNext()){
    					UnknownField utf=it.next();
    					JsonObject jo_utf=new JsonObject();
    					jo_utf.addProperty("t", utf.getData().toString());
    					jo_utf.addProperty("wireFormat", utf.getWireFormat());
    					ja.add(jo_utf);
    				}
    				jo1.add(String.valueOf(number), ja);
    			}
    		}
    		JsonObject jo_ufs=new JsonObject();
    		jo_ufs.add("fieldMap", jo1);
    		jo.add("unknownFieldSet", jo_ufs);
    	}		
		return jo;
	}

	/**
	 * There are no required fields, so this returns true and writePbTo does not throw here.
	 */
	public boolean isInitialized() {
		return true;
	}

	/**
	 * resultCode is always written, while groupId is left out when null.
	 */
	@Override
	public void writeXmlTo(XmlOutputStream out) throws XMLStreamException {
		out.writeStartRoot("CreateGroupResult");
		out.writeStartElement("resultCode");
		out.write(data.getResultCode());
		out.writeEndElement("resultCode");
		if(data.getGroupId() != null) {
			out.writeStartElement("groupId");
			out.write(data.getGroupId());
			out.writeEndElement("groupId");
		}
	}


	/**
	 * Root attributes are printed to standard error and skipped. Child elements are matched by
	 * name until readName(start) gives null, and unknown names are only reported.
	 */
	@Override
	public void parseXmlFrom(XmlInputStream in) throws XMLStreamException {
		in.moveStartRoot("CreateGroupResult");
		int start = in.getCurrentSeq();
		while(in.hasAttributeNext()) {
			in.nextAttribute();
			String key = in.readName();
			if(key == null) break;
			String value = in.readString();
			System.err.println(String.format("Not found [%s] attribute.skip value [%s]", key,value));
		}

		while(in.hasNodeNext()) {
			in.nextEvent();
			String key = in.readName(start);
			if(key == null) break;
			if(key.equals("resultCode")) {
				in.nextEvent();
				// A null from readInt leaves resultCode unchanged.
				Integer value = in.readInt();
				if(value != null)
					data.setResultCode(value);
				continue;
			}
			if(key.equals("groupId")) {
				in.nextEvent();
				data.setGroupId(in.readString());
				continue;
			}
			System.err.println(String.format("Not found [%s] node.", key));
		}        
	}


}
