/*
 * Converts a GroupMemberJoinNtfArgs between protobuf-style binary, JSON and XML, reading from and
 * writing into the data object held by the Builder base. Binary parsing fills the three string
 * fields from tags 10, 18 and 26 and keeps any other tag in the object's unknown-field set. Binary
 * writing and size calculation append those unknown fields after the known ones. JSON output
 * carries both known and unknown fields, while XML handles only the three known fields. The
 * encoded size is cached in the builder after the first calculation.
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

public class GroupMemberJoinNtfArgsBuilder extends Builder<GroupMemberJoinNtfArgs> {

	/**
	 * Cached binary size; -1 means not yet computed, and once set it is returned as is on every
	 * later call.
	 */
	private int memoizedSerializedSize = -1;

	public GroupMemberJoinNtfArgsBuilder(GroupMemberJoinNtfArgs data) {
		super(data);
	}

	public void parsePbFrom(CodedInputStream input) throws IOException {
        while (true) {
            // Each tag packs field number and wire type as (field << 3) | type, so 10, 18 and 26
            // are fields 1, 2 and 3 as length-delimited strings; a tag of 0 ends the loop.
            int tag = input.readTag();
            switch (tag) {
            case 0:
                return;
            case 10:
                // Records that field 1 was present in the input before its value is stored.
                this.data.putSerializationFieldTag(1);
                this.data.setGroupId(input.readString());
                break;
            case 18:
                this.data.putSerializationFieldTag(2);
                this.data.setNickName(input.readString());
                break;
            case 26:
                this.data.putSerializationFieldTag(3);
                this.data.setUserId(input.readString());
                break;
            default:
                // Any other tag, such as field 4 or a field 1 sent as a varint (tag 8), is kept as
                // an unknown field rather than dropped.
                this.data.getUnknownFields().parseUnknownField(tag, input);
            }
        }
   }

    public void writePbTo(CodedOutputStream output) throws IOException
    {
       // isInitialized always returns true here, so this throw is not reached.
       if (!isInitialized()){
          throw new RuntimeException("required field is null,so stop write.");
       }
       // Fills the size cache before any bytes are written; the returned value is not used here.
       getSerializedSize();

       // Null fields are left out of the output entirely rather than written as empty strings.
       if (this.data.getGroupId() != null) {
           output.writeString(1, this.data.getGroupId());
       }

       if (this.data.getNickName() != null) {
           output.writeString(2, this.data.getNickName());
       }

       if (this.data.getUserId() != null) {
           output.writeString(3, this.data.getUserId());
       }

       this.data.getUnknownFields().writeUnknownField(output);
   }

    public int getSerializedSize()
    {
        int size = this.memoizedSerializedSize;
        if (size != -1)
        {
            return size;
        }

        size = 0;

        if (this.data.getGroupId() != null) {
            size += CodedOutputStream.computeStringSize(1, this.data.getGroupId());
        }
        if (this.data.getNickName() != null) {
            size += CodedOutputStream.computeStringSize(2, this.data.getNickName());
        }
        if (this.data.getUserId() != null) {
            size += CodedOutputStream.computeStringSize(3, this.data.getUserId());
        }

        // Unknown fields count toward the total so it matches what writePbTo emits.
        size += this.data.getUnknownFields().getSerializedSize();
        this.memoizedSerializedSize = size;

        return size;
    }
    
    public JsonObject toJsonObject() {
		JsonObject jsonObject = new JsonObject();	
		// Gson stores a null value as JSON null, so absent fields still appear as keys, for
		// example {"groupId":null}.
		jsonObject.addProperty("groupId", this.data.getGroupId() != null ? this.data.getGroupId().toString() : null);
		jsonObject.addProperty("nickName", this.data.getNickName() != null ? this.data.getNickName().toString() : null);
		jsonObject.addProperty("userId", this.data.getUserId() != null ? this.data.getUserId().toString() : null);
		// Unknown fields become {"fieldMap": {"<number>": [{"t": ..., "wireFormat": ...}, ...]}},
		// one array entry per stored value; two values under field 7 give key "7" an array of two
		// objects.
		if (getData() != null && getData().getUnknownFields() != null
				&& getData().getUnknownFields().getNumbers() != null) {
			
			UnknownFieldSet unknownFields = getData().getUnknownFields();
			Iterator<Integer> keyIter = unknownFields.getNumbers();
			JsonObject fieldMapObject = new JsonObject();
			while (keyIter.hasNext()) {
				JsonArray jsonArray = new JsonArray();
				Integer key = keyIter.next();
				Iterator valueIter = unknownFields
						.getUnknowFields(key.intValue());
				// A field number with no value iterator is left out of fieldMap.
				if (valueIter != null) {
					while (valueIter.hasNext()) {
						UnknownField unknowField = (UnknownField) valueIter.next();
						JsonObject valueJsonObject = new JsonObject();
						valueJsonObject.addProperty("t", unknowField
								.getData().toString());
						valueJsonObject.addProperty("wireFormat",
								Integer.valueOf(unknowField.getWireFormat()));
						jsonArray.add(valueJsonObject);
					}
					fieldMapObject.add(String.valueOf(key), jsonArray);
				}
			}
			JsonObject unknownFieldObject = new JsonObject();
			unknownFieldObject.add("fieldMap", fieldMapObject);
			jsonObject.add("unknownFieldSet", unknownFieldObject);
		} 
      return jsonObject;
	}


	public boolean isInitialized() {
        return true;
   }
    
    @Override
	public void writeXmlTo(XmlOutputStream output) throws XMLStreamException{

		// Only non-null fields become child elements; unknown fields are not written to XML.
		output.writeStartRoot("GroupMemberJoinNtfArgs");
		if (this.data.getGroupId() != null) {
            output.writeStartElement("groupId");
            output.write(this.data.getGroupId());
            output.writeEndElement("groupId");
        }

		if (this.data.getNickName() != null) {
            output.writeStartElement("nickName");
            output.write(this.data.getNickName());
            output.writeEndElement("nickName");
        }

		if (this.data.getUserId() != null) {
            output.writeStartElement("userId");
            output.write(this.data.getUserId());
            output.writeEndElement("userId");
        }

	}
    
	@Override
	public void parseXmlFrom(XmlInputStream input) throws XMLStreamException{
		input.moveStartRoot("GroupMemberJoinNtfArgs");
		int seq = input.getCurrentSeq();
		// Attributes on the root are logged to standard error and skipped.
		while (input.hasAttributeNext()) {
			input.nextAttribute();
			String attrName = input.readName();
			if (attrName == null) {
				break;
			}
			String attrValue = input.readString();
			System.err.println(String.format(
					"Not found [%s] attribute.skip value [%s]", attrName,
					attrValue));
		}
		while (input.hasNodeNext()) {
			input.nextEvent();
			// seq, captured right after moving to the root, is passed to each readName call; a
			// null name ends the loop.
			String nodeName = input.readName(seq);
			if (nodeName == null) {
				break;
			}
			
			if(nodeName.equals("groupId")){
			    // Advances from the element start to its text before reading; unlike parsePbFrom,
			    // no field tag is recorded.
			    input.nextEvent();
			    this.data.setGroupId(input.readString());
			}
			else if(nodeName.equals("nickName")){
			    input.nextEvent();
			    this.data.setNickName(input.readString());
			}
			else if(nodeName.equals("userId")){
			    input.nextEvent();
			    this.data.setUserId(input.readString());
			}
			else{
				// Unrecognised elements are only logged.
				System.err.println(String.format(
						"Not found [%s] node.", nodeName));
				}
		}
	}
}
