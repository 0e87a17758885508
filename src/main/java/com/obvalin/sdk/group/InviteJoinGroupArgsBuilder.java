/*
 * Serializes an InviteJoinGroupArgs, a list of InviteJoinGroupInfo entries, to and from
 * protobuf-style binary, JSON and XML. Each entry is encoded by a new InviteJoinGroupInfoBuilder,
 * so this class only manages the list: it creates the list on first read, appends entries in
 * stream order and skips null entries on every output path. Unrecognised binary tags go to the
 * data's unknown field set and are written back after the list.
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class InviteJoinGroupArgsBuilder extends Builder<InviteJoinGroupArgs> {
	/**
	 * -1 until getSerializedSize runs; after that the first sum is returned for every later call.
	 */
	private int memoizedSerializedSize = -1;
	public InviteJoinGroupArgsBuilder(InviteJoinGroupArgs data) {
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
				// Tag 10 is field 1 with wire type 2 (1 << 3 | 2), a length-delimited nested
				// message; each occurrence adds one entry.
				case 10: 
				{
					data.putSerializationFieldTag(1);
					List<InviteJoinGroupInfo> inviteJoinGroupInfosList = data.getInviteJoinGroupInfos();
					// The list is created lazily, so data keeps a null list when no field 1 tag
					// appears.
					if(inviteJoinGroupInfosList == null){
						inviteJoinGroupInfosList = new ArrayList<InviteJoinGroupInfo>();
						data.setInviteJoinGroupInfos(inviteJoinGroupInfosList);
					}
					InviteJoinGroupInfo inviteJoinGroupInfosObject = new InviteJoinGroupInfo();
					// readMessage runs InviteJoinGroupInfoBuilder over the nested bytes, filling
					// the fresh object through its builder.
					stream.readMessage(new InviteJoinGroupInfoBuilder(inviteJoinGroupInfosObject));
					if(inviteJoinGroupInfosObject != null){
						inviteJoinGroupInfosList.add(inviteJoinGroupInfosObject);						}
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
		if (data.getInviteJoinGroupInfos()!=null) {
			// Entries are written in list order and null entries are skipped, so a list [a, null,
			// b] writes two field 1 messages.
			for(InviteJoinGroupInfo item : data.getInviteJoinGroupInfos()){
				if(item != null){
					stream.writeMessage(1, new InviteJoinGroupInfoBuilder(item));
				}
			}
		}
		UnknownFieldSet unknowFields = data.getUnknownFields();
		unknowFields.writeUnknownField(stream);
	}

	public int getSerializedSize() {
		int cachedSize = memoizedSerializedSize;
		if (cachedSize == -1) {
			long bodySize = 0;
			if(data.getInviteJoinGroupInfos()!=null){
				for(InviteJoinGroupInfo item : data.getInviteJoinGroupInfos()){
					if(item != null){
						// A fresh builder per entry means no nested size cache is shared with the
						// builders that writePbTo creates.
						bodySize += CodedOutputStream.computeMessageSize(1, new InviteJoinGroupInfoBuilder(item));
					}
				}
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
			// A null list omits the key; an empty list gives an empty array, and null entries are
			// dropped.
			if(data.getInviteJoinGroupInfos() != null) {
				JsonArray listArray = new JsonArray();
				for(InviteJoinGroupInfo  tmp : data.getInviteJoinGroupInfos()) {
					if(tmp != null) {
						listArray.add(tmp.toJsonObject());
					}
				}
				json.add("inviteJoinGroupInfos",listArray);
			}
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
		stream.writeStartRoot("InviteJoinGroupArgs");
		if (data.getInviteJoinGroupInfos()!=null) {
			for(InviteJoinGroupInfo item : data.getInviteJoinGroupInfos()){
				if(item != null){
					// Each entry gets its own inviteJoinGroupInfos element, matching how
					// parseXmlFrom appends one entry per element.
					stream.writeStartElement("inviteJoinGroupInfos");
					stream.write(item);
					stream.writeEndElement("inviteJoinGroupInfos");
				}
			}
		}
	}

	public void parseXmlFrom(XmlInputStream stream) throws XMLStreamException{

		stream.moveStartRoot("InviteJoinGroupArgs");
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
			if(subName .equals("inviteJoinGroupInfos")){
				List<InviteJoinGroupInfo> inviteJoinGroupInfosList = data.getInviteJoinGroupInfos();
				if(inviteJoinGroupInfosList == null){
					inviteJoinGroupInfosList = new ArrayList<InviteJoinGroupInfo>();
					data.setInviteJoinGroupInfos(inviteJoinGroupInfosList);
				}
				// Unlike scalar fields, there is no nextEvent before reading: readMessage returns
				// the parsed entry, and a null result is not added.
				InviteJoinGroupInfo item = stream.readMessage(InviteJoinGroupInfo.class);
				if(item != null){
					inviteJoinGroupInfosList.add(item);
				}
				continue;
			}
			// Other child names are only logged; the loop moves on to the next event.
			System.err.println(String.format("Not found [%s] node.", subName));
		}
	}
}
