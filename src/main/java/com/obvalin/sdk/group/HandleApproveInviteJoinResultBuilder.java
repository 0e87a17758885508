/*
 * Serializes a HandleApproveInviteJoinResult, whose only value is an int statusCode, to and from
 * protobuf-style binary, JSON and XML. Binary parsing keeps unrecognised tags in the data's
 * unknown field set, and writePbTo and toJsonObject carry that set back out. getSerializedSize
 * caches its first result, and writePbTo calls it before writing.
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

public class HandleApproveInviteJoinResultBuilder extends Builder<HandleApproveInviteJoinResult> {
	/**
	 * -1 means not yet computed; once set, the stored size is returned on every later call, even
	 * if data changes.
	 */
	private int memoizedSerializedSize = -1;
	public HandleApproveInviteJoinResultBuilder(HandleApproveInviteJoinResult data) {
		super(data);
	}

	public void parsePbFrom(CodedInputStream stream) throws IOException {
int tag;
		// Loops until readTag yields 0; each tag is the field number shifted left three bits plus
		// the wire type.
		parseTag : while (true) {
			tag = stream.readTag();
			switch(tag){
				case 0: 
				{
					break parseTag;
					
					}
				// Tag 8 is field 1 with wire type 0 (1 << 3 | 0), the varint statusCode.
				case 8: 
				{
					data.putSerializationFieldTag(1);
					data.setStatusCode(stream.readInt32());
					break;
					}
				default:
				{
					UnknownFieldSet unknowFields = data.getUnknownFields();
					unknowFields.parseUnknownField(tag, stream);
					break;
				}
			}
		}
	}

	public void writePbTo(CodedOutputStream stream) throws IOException {
		if(!isInitialized()){
			throw new RuntimeException("required field is null,so stop write.");
		}
		// The result is discarded; the call only fills the size cache before writing.
		getSerializedSize();
		if (
			data.getStatusCode() != 0 || data.hasValue(1)	) {
			stream.writeInt32(1, data.getStatusCode() );
		}
		UnknownFieldSet unknowFields = data.getUnknownFields();
		unknowFields.writeUnknownField(stream);
	}

	public int getSerializedSize() {
		int cachedSize = memoizedSerializedSize;
		if (cachedSize == -1) {
			long bodySize = 0;
			// Uses the same condition as writePbTo so the counted size matches the bytes written;
			// the long sum is narrowed to int when stored.
			bodySize = data.getStatusCode()==0 && !data.hasValue(1) ? bodySize : bodySize + CodedOutputStream.computeInt32Size(1, data.getStatusCode());
			UnknownFieldSet unknowFields = data.getUnknownFields();
			bodySize += unknowFields.getSerializedSize();
			memoizedSerializedSize = (int)bodySize;
			cachedSize = memoizedSerializedSize;
		}
		return cachedSize;
	}

	public JsonObject toJsonObject(){
		JsonObject json = new JsonObject();
		json.addProperty("statusCode", data.getStatusCode());
			// Unknown fields go under unknownFieldSet.fieldMap, keyed by field number, each an
			// array of {t, wireFormat} objects; a number whose iterator is null gets no key.
			if(getData() != null && getData().getUnknownFields() != null && getData().getUnknownFields().getNumbers() != null) {
		 	UnknownFieldSet unknownFields = getData().getUnknownFields();
			Iterator<Integer> iterator = unknownFields.getNumbers();
			JsonObject fieldMap = new JsonObject();
			JsonObject unknownFieldSet = new JsonObject();
				while(iterator.hasNext()) {
				JsonArray jarray = new JsonArray();
				Integer num = iterator.next();
				Iterator<UnknownField> iteratorUnknownField = unknownFields.getUnknowFields(num);
					if(iteratorUnknownField != null) {
						while(iteratorUnknownField.hasNext()) {
							UnknownField field = iteratorUnknownField.next();
							JsonObject obj = new JsonObject();
							obj.addProperty("t", field.getData().toString());
							obj.addProperty("wireFormat", field.getWireFormat());
							jarray.add(obj);
						}
						fieldMap.add("" + num, jarray); 
					}
				}
			unknownFieldSet.add("fieldMap", fieldMap);
			json.add("unknownFieldSet", unknownFieldSet);
			}
		return json;
	}

	public boolean isInitialized(){
		return true;
	}
	/**
	 * Unlike writePbTo, always writes statusCode, even when it is 0.
	 */
	public void writeXmlTo(XmlOutputStream stream) throws XMLStreamException {
		stream.writeStartRoot("HandleApproveInviteJoinResult");
		stream.writeStartElement("statusCode");
		stream.write(data.getStatusCode());
		stream.writeEndElement("statusCode");
	}

	public void parseXmlFrom(XmlInputStream stream) throws XMLStreamException{

		stream.moveStartRoot("HandleApproveInviteJoinResult");
		int seq = stream.getCurrentSeq();
		// Attributes map to no field; each is logged to standard error and skipped.
		while(stream.hasAttributeNext()){
			stream.nextAttribute();
			String attrName = stream.readName();
			if(attrName == null){
				break;
			}
			String attrValue = stream.readString();
			System.err.println(String.format("Not found [%s] attribute.skip value [%s]", attrName , attrValue));
		}
		while(stream.hasNodeNext()){
			stream.nextEvent();
			String subName = stream.readName(seq);
			if(subName == null){
				break;
			}
			if(subName .equals("statusCode")){
				// Steps from the start element to its text before reading; a null int leaves
				// statusCode unchanged.
				stream.nextEvent();
				Integer statusCode = stream.readInt();
				if(statusCode != null){
					data.setStatusCode(statusCode);
				}
				continue;
			}
			System.err.println(String.format("Not found [%s] node.", subName));
		}
	}
}
