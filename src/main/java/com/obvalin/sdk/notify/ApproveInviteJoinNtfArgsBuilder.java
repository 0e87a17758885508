/*
 * Serializes and parses ApproveInviteJoinNtfArgs as protobuf-style binary, JSON and XML, reading
 * and writing the wrapped data object directly. Fields 1 and 2 are strings, while field 3 is
 * repeated, and each approveList item is encoded as a nested message through a fresh
 * ApproveInviteJoinNtfItemBuilder. Binary writing fills the cached size first, then emits fields
 * in number order, then unknown fields. Null list members are skipped in every output form.
 */
package com.obvalin.sdk.notify;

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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class ApproveInviteJoinNtfArgsBuilder extends Builder<ApproveInviteJoinNtfArgs> {

	/**
	 * Cached getSerializedSize result, -1 until it is first computed; nothing here resets it.
	 */
	private int memoizedSerializedSize= -1;
	
	
	
	
	public ApproveInviteJoinNtfArgsBuilder(ApproveInviteJoinNtfArgs data) {
		super(data);
	}

	@Override
	public void parsePbFrom(CodedInputStream input) throws IOException {
		// Reads until tag 0; tags are the field number times 8 plus the wire type, so 10, 18 and
		// 26 are fields 1, 2 and 3 as length-delimited values.
		while (true) {
			int tag = input.readTag();
			switch(tag)
			{
			case 0:
			  return;
			case 10:{
				data.putSerializationFieldTag(1);
				data.setGroupId(input.readString());
				break;
				}
			case 18:{
				data.putSerializationFieldTag(2);
				data.setSourceUser(input.readString());
				break;
				}
			case 26:{
				data.putSerializationFieldTag(3);
				// Each tag 26 appends one item, and the list is created on first use, so a list
				// already on data is extended rather than replaced; three tag-26 records give
				// three items in input order.
				List<ApproveInviteJoinNtfItem> approveList = data.getApproveList();
				if(approveList == null){
					approveList = new ArrayList<ApproveInviteJoinNtfItem>();
					data.setApproveList(approveList);
				}
				ApproveInviteJoinNtfItem tag3 = new ApproveInviteJoinNtfItem();
				// The nested builder fills tag3 in place from the length-delimited bytes.
				input.readMessage(new ApproveInviteJoinNtfItemBuilder(tag3));
				if(tag3!=null)
					approveList.add(tag3);
				break;
				}
			default:
				// Tags with other field numbers or wire types are kept as unknown fields, and
				// writePbTo writes them back out.
				data.getUnknownFields().parseUnknownField(tag, input);
			}
		}
	}

	@Override
	public void writePbTo(CodedOutputStream output) throws IOException {
		if(!this.isInitialized()){
			throw new RuntimeException("required field is null,so stop write.");
		}
		// Fills the cached size before writing; the result is not used here.
		this.getSerializedSize();
		if(data.getGroupId()!=null){
			output.writeString(1, data.getGroupId());
		}
		if(data.getSourceUser()!=null){
			output.writeString(2, data.getSourceUser());
		}
		if(data.getApproveList()!=null){
			// Each non-null member becomes its own field-3 record; an empty list writes nothing,
			// so it parses back as a null list.
			for(ApproveInviteJoinNtfItem member : data.getApproveList()){
				if(member !=null){
					output.writeMessage(3, new ApproveInviteJoinNtfItemBuilder(member));
				}
			}
		}
		data.getUnknownFields().writeUnknownField(output);
	}

	@Override
	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size != -1) return size;
		
		size = 0;
		if(data.getGroupId()!=null){
			size += CodedOutputStream.computeStringSize(1, data.getGroupId());
		}
		if(data.getSourceUser()!=null){
			size += CodedOutputStream.computeStringSize(2, data.getSourceUser());
		}
		if(data.getApproveList()!=null){
			for(ApproveInviteJoinNtfItem member : data.getApproveList()){
				if(member !=null){
					// A new item builder is made for each member, so item sizes are computed fresh
					// rather than taken from an earlier cache.
					size += CodedOutputStream.computeMessageSize(3, new ApproveInviteJoinNtfItemBuilder(member));
				}
			}
		}
		size+=data.getUnknownFields().getSerializedSize();
		memoizedSerializedSize = size;
		return size;
	}

	@Override
	public JsonObject toJsonObject() {
		JsonObject json = new JsonObject();
		// A missing string is added as JSON null; approveList appears only when the list is
		// non-null and is built from each item's toJsonObject.
		json.addProperty("groupId", data.getGroupId()!=null?data.getGroupId().toString():null);
		json.addProperty("sourceUser", data.getSourceUser()!=null?data.getSourceUser().toString():null);
		if(data.getApproveList() !=null){
			JsonArray jsonarr  = new JsonArray();
			for(ApproveInviteJoinNtfItem member :data.getApproveList()){
				if(member!=null){
					jsonarr.add(member.toJsonObject());
				}
			}
			json.add("approveList", jsonarr);
		}
		// Unknown fields go under unknownFieldSet.fieldMap, keyed by field number, as in
		// SendMsgResultBuilder.
		if(getData()!=null && getData().getUnknownFields()!=null && getData().getUnknownFields().getNumbers()!=null){
			UnknownFieldSet unknownFields = getData().getUnknownFields();
			Iterator<Integer> fields = unknownFields.getNumbers();
			JsonObject unknownFieldMap = new JsonObject();
			while(fields.hasNext()){
				JsonArray jsonArr = new JsonArray();
				Integer sequence = fields.next();
				Iterator<UnknownField> itUnknowFields = unknownFields.getUnknowFields(sequence);
				if(itUnknowFields==null)
					continue;
				while(itUnknowFields.hasNext()){
					UnknownField unknownField = itUnknowFields.next();
					JsonObject jsonTmp = new JsonObject();
					jsonTmp.addProperty("t", unknownField.getData().toString());
					jsonTmp.addProperty("wireFormat", unknownField.getWireFormat());
					jsonArr.add(jsonTmp);
				}
				unknownFieldMap.add(String.valueOf(sequence), jsonArr);
			}
			JsonObject jsonUnknownFieldSet = new JsonObject();
			jsonUnknownFieldSet.add("fieldMap", unknownFieldMap);
			json.add("unknownFieldSet", jsonUnknownFieldSet);
		}
		return json;
	}

	public boolean isInitialized() {
		return true;
	}
	@Override
	public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {
		// Each non-null item is written as its own approveList element, a null string or list
		// produces no element, and unknown fields are not written to XML.
		output.writeStartRoot("ApproveInviteJoinNtfArgs");
		if(data.getGroupId()!=null){
			output.writeStartElement("groupId");
			output.write(data.getGroupId());
			output.writeEndElement("groupId");
		}
		if(data.getSourceUser()!=null){
			output.writeStartElement("sourceUser");
			output.write(data.getSourceUser());
			output.writeEndElement("sourceUser");
		}
		if(data.getApproveList()!=null){
			for(ApproveInviteJoinNtfItem member : data.getApproveList()){
				if(member!=null){
					output.writeStartElement("approveList");
					output.write(member);
					output.writeEndElement("approveList");
				}
			}
		}
	}

	@Override
	public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
		input.moveStartRoot("ApproveInviteJoinNtfArgs");
		int deepness = input.getCurrentSeq();
		// The root's attributes match no field, so each one is logged to stderr and skipped.
		while(input.hasAttributeNext())
		{
			input.nextAttribute();
			String attributeName = input.readName();
			if(attributeName==null){
				break;
			}
			String attributeValue = input.readString();
			System.err.println(String.format("Not found [%s] attribute.skip value [%s]", attributeName,attributeValue));
		}
		while(input.hasNodeNext())
		{
			input.nextEvent();
			String nodeName = input.readName(deepness);
			if(nodeName==null){
				break;
			}
			if(nodeName.equals("groupId")){
				input.nextEvent();
				data.setGroupId(input.readString());
				continue;
			}
			else if(nodeName.equals("sourceUser")){
				input.nextEvent();
				data.setSourceUser(input.readString());
				continue;
			}
			else if(nodeName.equals("approveList")){
				// Each approveList element appends one item read through readMessage, and a null
				// result is dropped.
				List<ApproveInviteJoinNtfItem> approveList = data.getApproveList();
				if(approveList == null){
					approveList = new ArrayList<ApproveInviteJoinNtfItem>();
					data.setApproveList(approveList);
				}
				ApproveInviteJoinNtfItem tag3 = input.readMessage(ApproveInviteJoinNtfItem.class);
				if(tag3!=null)
					approveList.add(tag3);
				continue;
			}
			else{
				// An unrecognized child element is only logged, and the loop moves on to the next
				// event.
				System.err.println(String.format("Not found [%s] node.", nodeName));
			}
		}
	}

}
