/*
 * Encodes and decodes one GetSmsCodeRspRets (retCode, smsKey, smsValue) as protobuf wire data,
 * JSON and XML, reading and writing the wrapped data object in place. Protobuf parsing records
 * each field it sees with putSerializationFieldTag, and routes any tag it doesn't recognise into
 * the object's unknown-field set. writePbTo and getSerializedSize apply the same per-field skip
 * rules, so the cached size matches the bytes written. Unknown fields appear in protobuf and JSON
 * output but not in XML output.
 */
package com.obvalin.sdk.sms;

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

/**
 * 回执
 *
 */
public class GetSmsCodeRspRetsBuilder extends Builder<GetSmsCodeRspRets> {

	/**
	 * 序列化的字节数
	 */
	private int memoizedSerializedSize = -1;

	/**
	 * 实例化Builder
	 * 
	 * @param data
	 *            数据对象
	 */
	public GetSmsCodeRspRetsBuilder(GetSmsCodeRspRets data) {
		super(data);
	}

	@Override
	public void parsePbFrom(CodedInputStream input) throws IOException {
		// Reading stops at tag 0, which readTag yields at the end of input; each tag packs the
		// field number and wire type as (field << 3) | type.
		for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
			switch (tag) {

			case 0:
				return;
			// Tag 8 is (1 << 3) | 0, field 1 as a varint; the field is marked present before its
			// value is stored.
			case 8: {
				// retCode 1
				this.data.putSerializationFieldTag(1);
				this.data.setRetCode(input.readInt32());
				break;
			}
			// Tag 18 is (2 << 3) | 2 and tag 26 is (3 << 3) | 2, fields 2 and 3 as
			// length-delimited strings.
			case 18: {
				// smsKey 2
				this.data.putSerializationFieldTag(2);
				this.data.setSmsKey(input.readString());
				break;
			}
			case 26: {
				// smsValue 3
				this.data.putSerializationFieldTag(3);
				this.data.setSmsValue(input.readString());
				break;
			}
			// Tags not matched above, such as a newer field 4, are kept in the unknown-field set
			// so writePbTo can emit them again.
			default: {
				this.data.getUnknownFields().parseUnknownField(tag, input);
				break;
			}
			}
		}
	}

	@Override
	public void writePbTo(CodedOutputStream output) throws IOException {
		if (!this.isInitialized()) {
			throw new RuntimeException("required field is null,so stop write.");
		}
		// Fills the memoized size before any bytes are written.
		this.getSerializedSize();
		// A retCode of 0 is skipped unless field 1 is marked present, so an explicit 0 can still
		// be written.
		if (this.data.getRetCode() != 0 || this.data.hasValue(1)) {
			// retCode 1
			output.writeInt32(1, this.data.getRetCode());
		}
		if (this.data.getSmsKey() != null) {
			// smsKey 2
			output.writeString(2, this.data.getSmsKey());
		}
		if (this.data.getSmsValue() != null) {
			// smsValue 3
			output.writeString(3, this.data.getSmsValue());
		}

		// Unknown fields are written after all known fields, in whatever form the unknown-field
		// set stores them.
		this.data.getUnknownFields().writeUnknownField(output);
	}

	@Override
	public int getSerializedSize() {
		// -1 means the size has not been computed yet; after the first call the cached value is
		// returned, so changes made to data after that call are not counted.
		int size = this.memoizedSerializedSize;
		if (size == -1) {

			size = 0;
			long cs = 0;
			// For example, retCode 5 takes 2 bytes (1 tag byte, 1 varint byte) and smsKey "abc"
			// takes 5 bytes (tag, length, 3 bytes), giving 7 before unknown fields.
			if (this.data.getRetCode() != 0 || this.data.hasValue(1)) {
				// retCode 1
				size += CodedOutputStream.computeInt32Size(1, this.data.getRetCode());
			}
			if (this.data.getSmsKey() != null) {
				// smsKey 2
				size += CodedOutputStream.computeStringSize(2, this.data.getSmsKey());
			}
			if (this.data.getSmsValue() != null) {
				// smsValue 3
				size += CodedOutputStream.computeStringSize(3, this.data.getSmsValue());
			}
			cs = size + this.data.getUnknownFields().getSerializedSize();
			size = (int) cs;
			this.memoizedSerializedSize = size;
		}
		return size;
	}

	/**
	 * There are no required fields, so the check in writePbTo always passes.
	 */
	public boolean isInitialized() {
		return true;
	}

	@Override
	public JsonObject toJsonObject() {

		// retCode is always written, even when it is 0; null strings become JSON null values
		// rather than being left out.
		JsonObject obj = new JsonObject();
		// retCode 1
		obj.addProperty("retCode", this.data.getRetCode());
		// smsKey 2
		obj.addProperty("smsKey", this.data.getSmsKey() == null ? null : this.data.getSmsKey().toString());
		// smsValue 3
		obj.addProperty("smsValue", this.data.getSmsValue() == null ? null : this.data.getSmsValue().toString());

		// Unknown fields are grouped by field number, e.g.
		// {"fieldMap":{"7":[{"t":"...","wireFormat":2}]}}, with one array entry for each
		// occurrence of that field.
		if (this.getData() != null && this.getData().getUnknownFields() != null
				&& this.getData().getUnknownFields().getNumbers() != null) {
			UnknownFieldSet uFieldSet = this.getData().getUnknownFields();
			Iterator<Integer> numbers = uFieldSet.getNumbers();
			JsonObject fieldMap = new JsonObject();
			while (numbers.hasNext()) {
				JsonArray array = new JsonArray();
				Integer fieldId = numbers.next();
				Iterator<UnknownField> uFields = uFieldSet.getUnknowFields(fieldId);
				if (uFields != null) {
					while (uFields.hasNext()) {
						UnknownField uField = uFields.next();
						JsonObject field = new JsonObject();
						field.addProperty("t", uField.getData().toString());
						field.addProperty("wireFormat", uField.getWireFormat());
						array.add(field);
					}
					fieldMap.add(String.valueOf(fieldId), array);
				}
			}
			JsonObject unknownFieldSet = new JsonObject();
			unknownFieldSet.add("fieldMap", fieldMap);
			obj.add("unknownFieldSet", unknownFieldSet);

		}
		return obj;
	}

	@Override
	public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {
		// Unlike protobuf output, retCode is always written here, including 0, while null strings
		// produce no element at all.
		output.writeStartRoot("GetSmsCodeRspRets");

		{
			// retCode 1
			output.writeStartElement("retCode");
			output.write(this.data.getRetCode());
			output.writeEndElement("retCode");
		}

		if (this.data.getSmsKey() != null) {
			// smsKey 2
			output.writeStartElement("smsKey");
			output.write(this.data.getSmsKey());
			output.writeEndElement("smsKey");
		}
		if (this.data.getSmsValue() != null) {
			// smsValue 3
			output.writeStartElement("smsValue");
			output.write(this.data.getSmsValue());
			output.writeEndElement("smsValue");
		}
	}

	@Override
	public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
		input.moveStartRoot("GetSmsCodeRspRets");
		String nodeName = null;
		String attributeName = null;
		int currentSeq = input.getCurrentSeq();
		// Attributes on the root element are read only to be logged to standard error, then
		// ignored.
		while (input.hasAttributeNext()) {
			// 解析属性
			input.nextAttribute();
			attributeName = input.readName();
			if (attributeName == null) {
				break;
			}
			String attributeValue = input.readString();
			System.err.println(String.format("Not found [%s] attribute.skip value [%s]", attributeName, attributeValue));
		}
		// Child elements are matched by name; a null name from readName(currentSeq) ends the loop,
		// and names that don't match are logged and skipped.
		while (input.hasNodeNext()) {

			input.nextEvent();
			nodeName = input.readName(currentSeq);
			if (nodeName == null) {
				break;
			}

			if (nodeName.equals("retCode")) {
				// retCode 1
				input.nextEvent();
				// If readInt returns null, retCode keeps its previous value.
				Integer valueretCode = input.readInt();
				if (valueretCode != null) {
					this.data.setRetCode(valueretCode);
				}
				continue;
			}
			if (nodeName.equals("smsKey")) {
				// smsKey 2
				input.nextEvent();
				this.data.setSmsKey(input.readString());
				continue;
			}
			if (nodeName.equals("smsValue")) {
				// smsValue 3
				input.nextEvent();
				this.data.setSmsValue(input.readString());
				continue;
			}

			System.err.println(String.format("Not found [%s] node.", nodeName));

		}
	}
}
