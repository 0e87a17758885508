/*
 * Converts a MsgResponseArgs to and from protobuf-style binary, JSON and XML, with field 1 rmsId,
 * field 2 isupmsg and field 3 a nested MessageEntityArgs. Field 3 is delegated to a
 * MessageEntityArgsBuilder created in the constructor, which writePbTo, getSerializedSize and
 * writeXmlTo use. The size is cached after the first getSerializedSize call, and writePbTo makes
 * that call before writing.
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

public class MsgResponseArgsBuilder extends Builder<MsgResponseArgs> {
	/**
	 * Built only when the entity already has MsgContent at construction. A MsgContent set later,
	 * including by parsePbFrom or parseXmlFrom on this builder, is not used by the write methods,
	 * which skip field 3 while this is null.
	 */
	private MessageEntityArgsBuilder messageEntityArgsBuilder3 = null;
	/**
	 * Holds -1 until getSerializedSize first runs; nothing here resets it afterwards.
	 */
	private int memoizedSerializedSize;
	public MsgResponseArgsBuilder(MsgResponseArgs data) {
		super(data);
		if(data.getMsgContent() != null) {
			messageEntityArgsBuilder3 = new MessageEntityArgsBuilder(data.getMsgContent());
		}
		this.memoizedSerializedSize = -1;
	}

	@Override
	public void parsePbFrom(CodedInputStream input) throws IOException {
		int tag = 0;
		for (;;) {
			tag = input.readTag();
			switch(tag) {
				case 0: 
					return;
				case 10: {
					this.data.putSerializationFieldTag(1);
					this.data.setRmsId(input.readString());
					break;			
				}
				case 16: {
					this.data.putSerializationFieldTag(2);
					this.data.setIsupmsg(input.readBool());
					break;
				}							
				// Tag 26 is field 3 length-delimited (3 times 8 plus 2); the nested bytes fill a
				// new MessageEntityArgs through its own builder before it replaces MsgContent.
				case 26: {
					this.data.putSerializationFieldTag(3);
					MessageEntityArgs msgContent = new MessageEntityArgs();
					input.readMessage(new MessageEntityArgsBuilder(msgContent));
					this.data.setMsgContent(msgContent);
					break;
				}							
				// Unmatched tags are stored as unknown fields, which writePbTo writes back after
				// field 3.
				default: {
					this.data.getUnknownFields().parseUnknownField(tag, input);
				}			
			}
			
			
		}
	}
	
	@Override
	public void writePbTo(CodedOutputStream output) throws IOException {
		if(!isInitialized()){
			throw new RuntimeException("required field is null,so stop write.");
		}
		getSerializedSize();
		if(data.getRmsId() != null) {
			output.writeString(1, data.getRmsId());
		}
		// isupmsg is written even when false, unlike rmsId, which is skipped when null.
		Boolean isupmsg = data.isIsupmsg();
		output.writeBool(2, isupmsg);
		if(messageEntityArgsBuilder3 != null){
			output.writeMessage(3, messageEntityArgsBuilder3);			
		}
		data.getUnknownFields().writeUnknownField(output);
	}
	
	@Override
	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		if(size != -1) return size;
		size = 0;
		if(data.getRmsId() != null) {
			size += CodedOutputStream.computeStringSize(1, data.getRmsId());
		}
		Boolean isupmsg = data.isIsupmsg();
		size += CodedOutputStream.computeBoolSize(2, isupmsg);
		if(messageEntityArgsBuilder3 != null){
			size += CodedOutputStream.computeMessageSize(3, messageEntityArgsBuilder3);
		}
		size += data.getUnknownFields().getSerializedSize();
		memoizedSerializedSize = size;
		return size;
	}
	
	@Override
	public JsonObject toJsonObject(){
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("rmsId", data.getRmsId() != null ? data.getRmsId().toString() : null);
		jsonObject.addProperty("isupmsg", data.isIsupmsg());
		// MsgContent nests the child's own JSON object, or JSON null when absent.
		jsonObject.add("MsgContent", data.getMsgContent() != null ? data.getMsgContent().toJsonObject() : null);
		if(getData() != null && getData().getUnknownFields() != null && getData().getUnknownFields().getNumbers() != null) {
			UnknownFieldSet unknownFieldSet = getData().getUnknownFields();
			Iterator<Integer> iterator = unknownFieldSet.getNumbers();
			JsonObject fieldMap = new JsonObject();
			while(iterator.hasNext()) {
				JsonArray fieldArray = new JsonArray();
				Integer item = iterator.next();
				Iterator<UnknownField> unknownFieldList = unknownFieldSet.getUnknowFields(item);
				if(unknownFieldList != null) {
					while(unknownFieldList.hasNext()){
						UnknownField field = unknownFieldList.next();
						JsonObject temp = new JsonObject();
						temp.addProperty("t", field.getData().toString());
						temp.addProperty("wireFormat", field.getWireFormat());
						fieldArray.add(temp);
					}
					fieldMap.add(String.valueOf(item), fieldArray);
				}
			}
			JsonObject unknownFieldSetObj = new JsonObject();
			unknownFieldSetObj.add("fieldMap", fieldMap);
			jsonObject.add("unknownFieldSet", unknownFieldSetObj);
		}
		return jsonObject;
	}
	
	public boolean isInitialized() {
			return true;
	}

	@Override
	public void writeXmlTo(XmlOutputStream xmlOutputStream) throws XMLStreamException {
		xmlOutputStream.writeStartRoot("MsgResponseArgs");
		if(data.getRmsId() != null) {
			xmlOutputStream.writeStartElement("rmsId");
			xmlOutputStream.write(data.getRmsId());
			xmlOutputStream.writeEndElement("rmsId");
		}
		// isupmsg always appears; the MsgContent element appears when set, but its content is
		// written only when the nested builder exists.
		xmlOutputStream.writeStartElement("isupmsg");
		xmlOutputStream.write(data.isIsupmsg());
		xmlOutputStream.writeEndElement("isupmsg");
		if(data.getMsgContent() != null) {
			xmlOutputStream.writeStartElement("MsgContent");
			if(messageEntityArgsBuilder3 != null) {
				xmlOutputStream.write(messageEntityArgsBuilder3);
			}
			xmlOutputStream.writeEndElement("MsgContent");
		}
	}
	
	@Override
	public void parseXmlFrom(XmlInputStream xmlInputStream) throws XMLStreamException {
		String itemName;
		xmlInputStream.moveStartRoot("MsgResponseArgs");
		int rootNodeSeq = xmlInputStream.getCurrentSeq();
		while (xmlInputStream.hasAttributeNext()) {
			xmlInputStream.nextAttribute();
			itemName = xmlInputStream.readName();
			
			if (itemName == null) {
				break;
			}
			String itemValue = xmlInputStream.readString();
			System.err.println(String.format("Not found [%s] attribute.skip value [%s]", itemName, itemValue));                		
		}

		while(xmlInputStream.hasNodeNext()) {
			xmlInputStream.nextEvent();
			itemName = xmlInputStream.readName(rootNodeSeq);
			if (itemName == null) {
				break;
			}
			if (itemName.equals("rmsId")) {
				xmlInputStream.nextEvent();
				this.data.setRmsId(xmlInputStream.readString());
			} else if (itemName.equals("isupmsg")) {
				xmlInputStream.nextEvent();
				// A null from readBoolean leaves isupmsg unchanged.
				Boolean item = xmlInputStream.readBoolean();
				if (item != null) {
					this.data.setIsupmsg(item);
				}
			} else if (itemName.equals("MsgContent")) {
				// The nested element is read whole by readMessage, without the extra nextEvent the
				// scalar elements take.
				this.data.setMsgContent(xmlInputStream.readMessage(MessageEntityArgs.class));
			} else {
				System.err.println(String.format("Not found [%s] node.", itemName));
			}
		}
	}
}
