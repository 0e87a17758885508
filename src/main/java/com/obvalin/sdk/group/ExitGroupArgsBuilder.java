/*
 * Converts an ExitGroupArgs, holding only groupId, between binary protobuf-style encoding, a Gson
 * JsonObject and XML. Unrecognised binary tags are kept in the UnknownFieldSet, and writePbTo,
 * getSerializedSize and toJsonObject output them again.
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

public class ExitGroupArgsBuilder extends Builder<ExitGroupArgs> {
	/**
	 * Byte count cached by getSerializedSize; -1 means not yet computed.
	 */
	private int memoizedSerializedSize = -1;

	public ExitGroupArgsBuilder(ExitGroupArgs _data) {
		super(_data);		
	}	


	/**
	 * Reads keys until a tag of 0. Tag 10 is field 1, length-delimited (1<<3|2).
	 */
	@Override
	public void parsePbFrom(CodedInputStream in) throws IOException {
		while (true) {
			int tag = in.readTag();
			switch(tag) {
			case 0:
				return;
			case 10: { // string groupId = 1
				data.putSerializationFieldTag(1);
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


	/**
	 * Writes groupId only when it is non-null, then the stored unknown fields.
	 */
	@Override
	public void writePbTo(CodedOutputStream out) throws IOException {  	
		if (!isInitialized()) {
			throw new RuntimeException("required field is null,so stop write.");
		}
		getSerializedSize();//ensure size compute.        
		if(data.getGroupId() != null)
			out.writeString(1, data.getGroupId());
		data.getUnknownFields().writeUnknownField(out);
	}


	/**
	 * Uses the same null test as writePbTo and caches the total; later calls return the cache
	 * without reading data again.
	 */
	@Override
	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size != -1)
			return size;

		size = 0;
		if(data.getGroupId() != null) {
			size += CodedOutputStream.computeStringSize(1, data.getGroupId());
		}
		size += data.getUnknownFields().getSerializedSize();
		memoizedSerializedSize = size;
		return size;
	}


	/**
	 * A null groupId becomes a JSON null rather than a missing key. Unknown fields nest as
	 * unknownFieldSet.fieldMap, keyed by number text, each with an array of {t, wireFormat}.
	 */
	@Override
	public JsonObject toJsonObject() {
		JsonObject jo =new JsonObject();
		String key;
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
	 * There are no required fields, so this returns true.
	 */
	public boolean isInitialized() {
		return true;
	}

	/**
	 * groupId is left out when null; unknown fields are not written to XML.
	 */
	@Override
	public void writeXmlTo(XmlOutputStream out) throws XMLStreamException {
		out.writeStartRoot("ExitGroupArgs");
		if(data.getGroupId() != null) {
			out.writeStartElement("groupId");
			out.write(data.getGroupId());
			out.writeEndElement("groupId");
		}
	}


	/**
	 * Root attributes are printed to standard error and skipped. Child elements are matched until
	 * readName(start) gives null, and unknown names are only reported.
	 */
	@Override
	public void parseXmlFrom(XmlInputStream in) throws XMLStreamException {
		in.moveStartRoot("ExitGroupArgs");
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
			if(key.equals("groupId")) {
				in.nextEvent();
				data.setGroupId(in.readString());
				continue;
			}
			System.err.println(String.format("Not found [%s] node.", key));
		}        
	}


}
