/*
 * Converts a CreateGroupArgs between binary protobuf-style encoding, a Gson JsonObject and XML by
 * reading and setting fields on the inherited data object. parsePbFrom keeps tags it does not
 * recognise in the object's UnknownFieldSet, and writePbTo, getSerializedSize and toJsonObject
 * emit that set again. writePbTo and getSerializedSize apply the same presence test to each field,
 * so the cached size matches the bytes written.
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

public class CreateGroupArgsBuilder extends Builder<CreateGroupArgs> {
	/**
	 * Byte count cached by getSerializedSize; -1 means not yet computed.
	 */
	private int memoizedSerializedSize = -1;

	public CreateGroupArgsBuilder(CreateGroupArgs _data) {
		super(_data);		
	}	


	/**
	 * Reads keys until a tag of 0. Each key is the field number shifted left three bits plus the
	 * wire type, so 10 is field 1 length-delimited (1<<3|2), 16 is field 2 varint (2<<3|0), 26 is
	 * field 3 and 32 is field 4.
	 */
	@Override
	public void parsePbFrom(CodedInputStream in) throws IOException {
		while (true) {
			int tag = in.readTag();
			switch(tag) {
			case 0:
				return;
			case 10: { // string groupName = 1
				data.putSerializationFieldTag(1);
				data.setGroupName(in.readString());
				break;
			}
			case 16: { // int32 groupType = 2
				data.putSerializationFieldTag(2);
				data.setGroupType(in.readInt32());
				break;
			}
			case 26: { // string nickName = 3
				data.putSerializationFieldTag(3);
				data.setNickName(in.readString());
				break;
			}
			case 32: { // int32 groupConfig = 4
				data.putSerializationFieldTag(4);
				data.setGroupConfig(in.readInt32());
				break;
			}
			default:
			{
				// Any other tag, including a field number above 4, is passed with the stream to
				// the unknown-field set so it is written again later.
				data.getUnknownFields().parseUnknownField(tag, in);//读取未知域
				break;
			}
			}
		}    
	}


	/**
	 * Writes fields in number order 1 to 4, then the stored unknown fields.
	 */
	@Override
	public void writePbTo(CodedOutputStream out) throws IOException {  	
		if (!isInitialized()) {
			throw new RuntimeException("required field is null,so stop write.");
		}
		getSerializedSize();//ensure size compute.        
		if(data.getGroupName() != null)
			out.writeString(1, data.getGroupName());
		// A groupType of 0 is skipped unless hasValue(2) reports the field, so a default zero
		// costs no bytes.
		if(data.getGroupType() != 0 ||  data.hasValue(2))
			out.writeInt32(2, data.getGroupType());
		if(data.getNickName() != null)
			out.writeString(3, data.getNickName());
		if(data.getGroupConfig() != 0 ||  data.hasValue(4))
			out.writeInt32(4, data.getGroupConfig());
		data.getUnknownFields().writeUnknownField(out);
	}


	/**
	 * Sums the encoded size of each field that writePbTo would write, under the same tests, plus
	 * the unknown fields. It stores the total, and later calls return that stored value without
	 * reading data again.
	 */
	@Override
	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size != -1)
			return size;

		size = 0;
		if(data.getGroupName() != null) {
			size += CodedOutputStream.computeStringSize(1, data.getGroupName());
		}
		if(data.getGroupType() != 0 ||  data.hasValue(2)) {
			size += CodedOutputStream.computeInt32Size(2, data.getGroupType());
		}
		if(data.getNickName() != null) {
			size += CodedOutputStream.computeStringSize(3, data.getNickName());
		}
		if(data.getGroupConfig() != 0 ||  data.hasValue(4)) {
			size += CodedOutputStream.computeInt32Size(4, data.getGroupConfig());
		}
		size += data.getUnknownFields().getSerializedSize();
		memoizedSerializedSize = size;
		return size;
	}


	/**
	 * A null string becomes a JSON null rather than a missing key, and the int fields are always
	 * present, even at 0.
	 */
	@Override
	public JsonObject toJsonObject() {
		JsonObject jo =new JsonObject();
		String key;
		key="groupName";
		if(data.getGroupName()!=null){
			jo.addProperty(key, data.getGroupName().toString());
		}else{
			jo.addProperty(key, (String)null);
		}
		key="groupType";
		jo.addProperty(key, data.getGroupType());
		key="nickName";
		if(data.getNickName()!=null){
			jo.addProperty(key, data.getNickName().toString());
		}else{
			jo.addProperty(key, (String)null);
		}
		key="groupConfig";
		jo.addProperty(key, data.getGroupConfig());
    	// Unknown fields nest as unknownFieldSet.fieldMap, keyed by field number as text, each
    	// with an array of {t, wireFormat}. For example, two stored entries for field 7 give "7"
    	// with two elements, and a number whose iterator is null gets no key.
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
	 * There are no required fields to check, so this returns true and the exception in writePbTo
	 * is not raised.
	 */
	public boolean isInitialized() {
		return true;
	}

	/**
	 * String elements are left out when null, while groupType and groupConfig are always written;
	 * unknown fields are not written to XML.
	 */
	@Override
	public void writeXmlTo(XmlOutputStream out) throws XMLStreamException {
		out.writeStartRoot("CreateGroupArgs");
		if(data.getGroupName() != null) {
			out.writeStartElement("groupName");
			out.write(data.getGroupName());
			out.writeEndElement("groupName");
		}
		out.writeStartElement("groupType");
		out.write(data.getGroupType());
		out.writeEndElement("groupType");
		if(data.getNickName() != null) {
			out.writeStartElement("nickName");
			out.write(data.getNickName());
			out.writeEndElement("nickName");
		}
		out.writeStartElement("groupConfig");
		out.write(data.getGroupConfig());
		out.writeEndElement("groupConfig");
	}


	/**
	 * Root attributes are printed to standard error and skipped. Child elements are then matched
	 * by name until readName(start) gives null. Unlike parsePbFrom, this method does not call
	 * putSerializationFieldTag.
	 */
	@Override
	public void parseXmlFrom(XmlInputStream in) throws XMLStreamException {
		in.moveStartRoot("CreateGroupArgs");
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
			if(key.equals("groupName")) {
				in.nextEvent();
				data.setGroupName(in.readString());
				continue;
			}
			if(key.equals("groupType")) {
				in.nextEvent();
				// A null from readInt leaves groupType unchanged.
				Integer value = in.readInt();
				if(value != null)
					data.setGroupType(value);
				continue;
			}
			if(key.equals("nickName")) {
				in.nextEvent();
				data.setNickName(in.readString());
				continue;
			}
			if(key.equals("groupConfig")) {
				in.nextEvent();
				Integer value = in.readInt();
				if(value != null)
					data.setGroupConfig(value);
				continue;
			}
			// An unrecognised element name is only reported, and no field changes.
			System.err.println(String.format("Not found [%s] node.", key));
		}        
	}


}
