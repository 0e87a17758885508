/*
 * Converts a UserJoinGroupNtfArgs between a binary tag-based wire form, JSON and XML, reading from
 * and writing into the data object wrapped at construction. The binary reader records each field
 * number it meets and keeps unrecognised fields in the object's unknown-field set, which the
 * binary writer and the JSON form emit again while the XML form drops them. Every writer skips
 * null fields. The binary size is computed once and then cached in the builder.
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

public class UserJoinGroupNtfArgsBuilder extends Builder<UserJoinGroupNtfArgs> {
	/**
	 * Cached result of getSerializedSize; -1 means not yet computed, and once set it is returned
	 * without looking at the data again.
	 */
	private int memoizedSerializedSize = -1;

	public UserJoinGroupNtfArgsBuilder(UserJoinGroupNtfArgs data) {
		super(data);
	}

	@Override
	public void parsePbFrom(CodedInputStream input) throws IOException {
		// Reads tags until a 0 tag; each case value is 8 times the field number plus 2, the
		// length-delimited wire type, e.g. 26 = 3 * 8 + 2 for the source nickname.
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return;
			case 10:
				// Marks field 1 as present before storing its value; a repeated tag overwrites the
				// earlier string.
				data.putSerializationFieldTag(1);
				data.setGroupId(input.readString());
				continue;
			case 18:
				data.putSerializationFieldTag(2);
				data.setSourceUserId(input.readString());
				continue;
			case 26:
				data.putSerializationFieldTag(3);
				data.setSourecUserNickname(input.readString());
				continue;
			case 34:
				data.putSerializationFieldTag(4);
				data.setInvitedUserd(input.readString());
				continue;
			case 42:
				data.putSerializationFieldTag(5);
				data.setInvitedUserNickname(input.readString());
				continue;
			default:
				// Unrecognised tags are parsed and kept rather than skipped, so writePbTo emits
				// them again after the known fields.
				data.getUnknownFields().parseUnknownField(tag, input);
				continue;
			}
		}
	}

	@Override
	public void writePbTo(CodedOutputStream output) throws IOException {
		// isInitialized returns true, so this guard never throws for this message.
		if (!isInitialized())
			throw new RuntimeException("required field is null,so stop write.");
		// Fills the size cache before writing; the returned value is not used here.
		this.getSerializedSize();

		// Fields go out in number order 1 to 5, and a null field is left out entirely rather than
		// written as an empty string.
		if (this.data.getGroupId() != null) {
			output.writeString(1, this.data.getGroupId());
		}
		if (this.data.getSourceUserId() != null) {
			output.writeString(2, this.data.getSourceUserId());
		}
		if (this.data.getSourecUserNickname() != null) {
			output.writeString(3, this.data.getSourecUserNickname());
		}
		if (this.data.getInvitedUserd() != null) {
			output.writeString(4, this.data.getInvitedUserd());
		}
		if (this.data.getInvitedUserNickname() != null) {
			output.writeString(5, this.data.getInvitedUserNickname());
		}
		this.data.getUnknownFields().writeUnknownField(output);
	}

	@Override
	public int getSerializedSize() {
		// Returns the cached value when there is one; the first call sums the size
		// CodedOutputStream.computeStringSize gives for each non-null field.
		int size = memoizedSerializedSize;
		if (size != -1)
			return size;

		size = 0;

		  if(this.data.getGroupId() != null){
	            size += CodedOutputStream.computeStringSize(1, this.data.getGroupId());
	        }
		  if(this.data.getSourceUserId() != null){
	            size += CodedOutputStream.computeStringSize(2, this.data.getSourceUserId());
	        }
		  if(this.data.getSourecUserNickname() != null){
	            size += CodedOutputStream.computeStringSize(3, this.data.getSourecUserNickname());
	        }
		  if(this.data.getInvitedUserd() != null){
	            size += CodedOutputStream.computeStringSize(4, this.data.getInvitedUserd());
	        }
		  if(this.data.getInvitedUserNickname() != null){
	            size += CodedOutputStream.computeStringSize(5, this.data.getInvitedUserNickname());
	        }
		  // Unknown fields count toward the size because writePbTo writes them too.
		  size += this.data.getUnknownFields().getSerializedSize();
		memoizedSerializedSize = size;
		return size;
	}

	@Override
	public JsonObject toJsonObject() {
		JsonObject jsonMessage = new JsonObject();
		// Every known field appears as a key even when null; Gson's addProperty stores a null
		// string as JSON null.
		jsonMessage.addProperty("groupId", data.getGroupId() != null ? data.getGroupId().toString() : null);
		jsonMessage.addProperty("sourceUserId", data.getSourceUserId() != null ? data.getSourceUserId().toString() : null);
		jsonMessage.addProperty("sourecUserNickname", data.getSourecUserNickname() != null ? data.getSourecUserNickname().toString() : null);
		jsonMessage.addProperty("invitedUserd", data.getInvitedUserd() != null ? data.getInvitedUserd().toString() : null);
		jsonMessage.addProperty("invitedUserNickname", data.getInvitedUserNickname() != null ? data.getInvitedUserNickname().toString() : null);

		// Unknown fields go under unknownFieldSet.fieldMap, keyed by field number as a string,
		// each key holding an array of objects with t and wireFormat; e.g. two unknown entries for
		// field 7 give one key 7 with a two-element array.
		if (getData() != null && getData().getUnknownFields() != null && getData().getUnknownFields().getNumbers() != null) {
			UnknownFieldSet unknownFieldSet = getData().getUnknownFields();
			Iterator<Integer> it = unknownFieldSet.getNumbers();

			JsonObject fieldMap = new JsonObject();
			while (it.hasNext()) {
				JsonArray unknownFields = new JsonArray();

				Integer num = it.next();
				Iterator unknownFieldIterator = unknownFieldSet.getUnknowFields(num);
				// A field number whose entry iterator is null gets no key in fieldMap.
				if (unknownFieldIterator != null) {
					while (unknownFieldIterator.hasNext()) {
						UnknownField unknownField = (UnknownField) unknownFieldIterator.next();
						JsonObject tmp = new JsonObject();
						tmp.addProperty("t", unknownField.getData().toString());
						tmp.addProperty("wireFormat", unknownField.getWireFormat());
						unknownFields.add(tmp);
					}
					fieldMap.add(String.valueOf(num), unknownFields);
				}
			}

			JsonObject tmp = new JsonObject();
			tmp.add("fieldMap", fieldMap);
			jsonMessage.add("unknownFieldSet", tmp);
		}
		return jsonMessage;
	}

	/**
	 * Returns true: no field of this message is treated as required.
	 */
	public boolean isInitialized() {
		return true;
	}
	

    @Override
    public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {
        // Writes the root start and one child element per non-null field; unknown fields have no
        // XML form here.
        output.writeStartRoot("UserJoinGroupNtfArgs");
        
        if(this.data.getGroupId() != null){
            output.writeStartElement("groupId");
            output.write(this.data.getGroupId());
            output.writeEndElement("groupId");
        }
        if(this.data.getSourceUserId() != null){
            output.writeStartElement("sourceUserId");
            output.write(this.data.getSourceUserId());
            output.writeEndElement("sourceUserId");
        }
        if(this.data.getSourecUserNickname() != null){
            output.writeStartElement("sourecUserNickname");
            output.write(this.data.getSourecUserNickname());
            output.writeEndElement("sourecUserNickname");
        }
        if(this.data.getInvitedUserd() != null){
            output.writeStartElement("invitedUserd");
            output.write(this.data.getInvitedUserd());
            output.writeEndElement("invitedUserd");
        }
        if(this.data.getInvitedUserNickname() != null){
            output.writeStartElement("invitedUserNickname");
            output.write(this.data.getInvitedUserNickname());
            output.writeEndElement("invitedUserNickname");
        }
    }

    @Override
    public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
        // The root must be named UserJoinGroupNtfArgs, the name writeXmlTo uses; prevSeq is passed
        // to readName below, whose null result ends the child loop.
        input.moveStartRoot("UserJoinGroupNtfArgs");
        int prevSeq = input.getCurrentSeq();


        // Root attributes hold no fields of this message; each one is read, reported on standard
        // error and skipped.
        while (input.hasAttributeNext()) {// 获取子属性
            input.nextAttribute();

            String name = input.readName();
            if (name == null) {
                break;
            }
            String value = input.readString();
            System.err.println(String.format("Not found [%s] attribute.skip value [%s]", name, value));

        }

        while (input.hasNodeNext()) {// 获取子节点
            input.nextEvent();
            String name = input.readName(prevSeq);

            if (name == null) {
                break;
            }

            else if (name.equals("groupId")) {
                // Moves from the element start to its text before reading the value.
                input.nextEvent();
                this.data.setGroupId(input.readString());

            }
            else if (name.equals("sourceUserId")) {
                input.nextEvent();
                this.data.setSourceUserId(input.readString());

            }
            else if (name.equals("sourecUserNickname")) {
                input.nextEvent();
                this.data.setSourecUserNickname(input.readString());

            }
            else if (name.equals("invitedUserd")) {
                input.nextEvent();
                this.data.setInvitedUserd(input.readString());

            }
            else if (name.equals("invitedUserNickname")) {
                input.nextEvent();
                this.data.setInvitedUserNickname(input.readString());

            }
            else {
                // An unknown child element is only reported; its content is not kept, unlike the
                // binary path's unknown-field set.
                System.err.println(String.format("Not found [%s] node.", name));
            }
        }
    }
}
