/*
 * Serializes an InviteJoinGroupInfo, three optional strings (groupId, invitedUserId and
 * userNickname as fields 1 to 3), to and from protobuf-style binary, JSON and XML.
 * InviteJoinGroupArgsBuilder uses it for each list entry. A null string is left out of the binary
 * and XML output but appears as a JSON null. Unrecognised binary tags are kept in the data's
 * unknown field set and written after the known fields.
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

public class InviteJoinGroupInfoBuilder extends Builder<InviteJoinGroupInfo> {
	/**
	 * -1 until first computed; afterwards the stored size is returned, even if a field changes.
	 */
	private int memoizedSerializedSize = -1;
	public InviteJoinGroupInfoBuilder(InviteJoinGroupInfo data) {
		super(data);
	}

	public void parsePbFrom(CodedInputStream stream) throws IOException {
int tag;
		parseTag : while (true) {
			tag = stream.readTag();
			switch(tag){
				case 0: 
				{
					break parseTag;
					
					}
				// Tags 10, 18 and 26 are fields 1, 2 and 3 with wire type 2 (for example 2 << 3 |
				// 2 = 18), each a length-delimited string.
				case 10: 
				{
					data.putSerializationFieldTag(1);
					// A repeated tag overwrites the earlier value, so the last occurrence wins.
					data.setGroupId(stream.readString());
					break;
					}
				case 18: 
				{
					data.putSerializationFieldTag(2);
					data.setInvitedUserId(stream.readString());
					break;
					}
				case 26: 
				{
					data.putSerializationFieldTag(3);
					data.setUserNickname(stream.readString());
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
		// The result is discarded; the call only fills the size cache.
		getSerializedSize();
		// Only null is skipped: an empty string is still written as a zero-length field.
		if (
			data.getGroupId()!=null
			) {
			stream.writeString(1, data.getGroupId() );
		}
		if (
			data.getInvitedUserId()!=null
			) {
			stream.writeString(2, data.getInvitedUserId() );
		}
		if (
			data.getUserNickname()!=null
			) {
			stream.writeString(3, data.getUserNickname() );
		}
		UnknownFieldSet unknowFields = data.getUnknownFields();
		unknowFields.writeUnknownField(stream);
	}

	public int getSerializedSize() {
		int cachedSize = memoizedSerializedSize;
		if (cachedSize == -1) {
			long bodySize = 0;
			// Each non-null string adds its tagged size, matching what writePbTo emits; the long
			// total is narrowed to int when cached.
			if(data.getGroupId()!=null){
				bodySize += CodedOutputStream.computeStringSize(1, data.getGroupId());
			}
			if(data.getInvitedUserId()!=null){
				bodySize += CodedOutputStream.computeStringSize(2, data.getInvitedUserId());
			}
			if(data.getUserNickname()!=null){
				bodySize += CodedOutputStream.computeStringSize(3, data.getUserNickname());
			}
			UnknownFieldSet unknowFields = data.getUnknownFields();
			bodySize += unknowFields.getSerializedSize();
			memoizedSerializedSize = (int)bodySize;
			cachedSize = memoizedSerializedSize;
		}
		return cachedSize;
	}

	public JsonObject toJsonObject(){
		JsonObject json = new JsonObject();
		// A null value is added as JSON null, so all three keys are always present.
		json.addProperty("groupId", data.getGroupId() == null ? null : data.getGroupId().toString());
		json.addProperty("invitedUserId", data.getInvitedUserId() == null ? null : data.getInvitedUserId().toString());
		json.addProperty("userNickname", data.getUserNickname() == null ? null : data.getUserNickname().toString());
			// Unknown fields are grouped by number under unknownFieldSet.fieldMap as arrays of {t,
			// wireFormat}; a number whose iterator is null is left out.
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
	public void writeXmlTo(XmlOutputStream stream) throws XMLStreamException {
		stream.writeStartRoot("InviteJoinGroupInfo");
		// Null fields produce no element, so on a round trip parseXmlFrom leaves those fields
		// untouched.
		if(data.getGroupId() != null) {
			stream.writeStartElement("groupId");
			stream.write(data.getGroupId());
			stream.writeEndElement("groupId");
		}
		if(data.getInvitedUserId() != null) {
			stream.writeStartElement("invitedUserId");
			stream.write(data.getInvitedUserId());
			stream.writeEndElement("invitedUserId");
		}
		if(data.getUserNickname() != null) {
			stream.writeStartElement("userNickname");
			stream.write(data.getUserNickname());
			stream.writeEndElement("userNickname");
		}
	}

	public void parseXmlFrom(XmlInputStream stream) throws XMLStreamException{

		stream.moveStartRoot("InviteJoinGroupInfo");
		// seq is passed to readName so child names are read for this root; a null name ends the
		// loop.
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
			if(subName .equals("groupId")){
				// Advances from the start element to its text before reading the string.
				stream.nextEvent();
				data.setGroupId(stream.readString());
				continue;
			}
			if(subName .equals("invitedUserId")){
				stream.nextEvent();
				data.setInvitedUserId(stream.readString());
				continue;
			}
			if(subName .equals("userNickname")){
				stream.nextEvent();
				data.setUserNickname(stream.readString());
				continue;
			}
			// Other child names are only logged; the loop moves on.
			System.err.println(String.format("Not found [%s] node.", subName));
		}
	}
}
