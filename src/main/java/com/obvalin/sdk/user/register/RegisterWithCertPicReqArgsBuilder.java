/*
 * Converts a RegisterWithCertPicReqArgs between the entity, a tagged binary encoding, JSON and
 * XML. parsePbFrom reads tags until a 0 tag, filling regType and four strings and sending any
 * other tag into the entity's unknown-field set; writePbTo emits the same fields in number order,
 * then the unknown ones. getSerializedSize sums the binary length once and caches it in this
 * builder, and writePbTo fills that cache first. XML output uses a named root with one child per
 * field, and XML parsing logs and drops attributes and elements it does not know.
 */
package com.obvalin.sdk.user.register;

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

public class RegisterWithCertPicReqArgsBuilder extends Builder<RegisterWithCertPicReqArgs>{

  /**
   * -1 marks an uncomputed size; once set, nothing in this class clears it, so setter calls on the
   * entity made afterwards do not change the cached value.
   */
  private int       memoizedSerializedSize      = -1;

  public RegisterWithCertPicReqArgsBuilder(RegisterWithCertPicReqArgs data){
    super(data);
  }

  @Override
  public void parsePbFrom(CodedInputStream input) throws IOException{

    while (true){
      // Tags follow the protobuf layout of field number shifted left three bits with the wire type
      // below: 8 is field 1 as a varint, and 18, 26, 34 and 42 are fields 2 to 5 as
      // length-delimited strings, e.g. 42 = 5 << 3 | 2.
      int tag = input.readTag();
      switch (tag){
      case 0:
        return;
      // Java takes default only when no case matches, wherever it sits; unmatched fields are
      // stored so they survive a later write.
      default: {
        data.getUnknownFields().parseUnknownField(tag, input);
        break;
      }
      // regType
      case 8:
        // Marks field 1 with the number the write and size code pass to hasValue, so a received
        // regType of 0 can still be written back.
        data.putSerializationFieldTag(1);
        data.setRegType(input.readInt32());
        break;
      // regValue
      case 18:
        data.putSerializationFieldTag(2);
        data.setRegValue(input.readString());
        break;
      // pwd
      case 26:
        data.putSerializationFieldTag(3);
        data.setPwd(input.readString());
        break;
      // certPicKey
      case 34:
        data.putSerializationFieldTag(4);
        data.setCertPicKey(input.readString());
        break;
      // certPicValue
      case 42:
        data.putSerializationFieldTag(5);
        data.setCertPicValue(input.readString());
        break;
      }
    }

  }
  @Override
  public void writePbTo(CodedOutputStream output) throws IOException{
    if (!isInitialized()){
      throw new RuntimeException("required field is null,so stop write.");
    }
    // Computes and caches the size before writing; the result itself is not used here.
    getSerializedSize();

    // regType
    if (data.getRegType() != 0 || data.hasValue(1)){
      output.writeInt32(1, data.getRegType());
    }

    // regValue
    if (data.getRegValue() != null){
      output.writeString(2, data.getRegValue());
    }

    // pwd
    if (data.getPwd() != null){
      output.writeString(3, data.getPwd());
    }

    // certPicKey
    if (data.getCertPicKey() != null){
      output.writeString(4, data.getCertPicKey());
    }

    // certPicValue
    if (data.getCertPicValue() != null){
      output.writeString(5, data.getCertPicValue());
    }

    // Unknown fields go last, after fields 1 to 5.
    data.getUnknownFields().writeUnknownField(output);
  }
  public int getSerializedSize(){
    int memoizedSerializedSize = this.memoizedSerializedSize;

    if (memoizedSerializedSize != -1)
      return memoizedSerializedSize;

    // Each check below mirrors the one in writePbTo, so the total matches the bytes that method
    // writes.
    memoizedSerializedSize = 0;

    // regType
    if (data.getRegType() != 0 || data.hasValue(1)){
      memoizedSerializedSize += CodedOutputStream.computeInt32Size(1, data.getRegType());
    }

    // regValue
    if (data.getRegValue() != null){
      memoizedSerializedSize += CodedOutputStream.computeStringSize(2, data.getRegValue());
    }

    // pwd
    if (data.getPwd() != null){
      memoizedSerializedSize += CodedOutputStream.computeStringSize(3, data.getPwd());
    }

    // certPicKey
    if (data.getCertPicKey() != null){
      memoizedSerializedSize += CodedOutputStream.computeStringSize(4, data.getCertPicKey());
    }

    // certPicValue
    if (data.getCertPicValue() != null){
      memoizedSerializedSize += CodedOutputStream.computeStringSize(5, data.getCertPicValue());
    }

    memoizedSerializedSize += data.getUnknownFields().getSerializedSize();

    // Stored only after the full sum is known.
    this.memoizedSerializedSize = memoizedSerializedSize;

    return memoizedSerializedSize;
  }
  public JsonObject toJsonObject(){
    JsonObject res = new JsonObject();
     // regType
    res.addProperty("regType", data.getRegType() );
    

    // regValue
    res.addProperty("regValue", data.getRegValue() != null ? data.getRegValue().toString() : null);
    

    // pwd
    res.addProperty("pwd", data.getPwd() != null ? data.getPwd().toString() : null);
    

    // certPicKey
    res.addProperty("certPicKey", data.getCertPicKey() != null ? data.getCertPicKey().toString() : null);
    

    // certPicValue
    res.addProperty("certPicValue", data.getCertPicValue() != null ? data.getCertPicValue().toString() : null);
    

    // fieldMap keys are field numbers as strings; unknown field 9 seen twice becomes "9" holding
    // two {t, wireFormat} objects.
    if (getData() != null && getData().getUnknownFields() != null && getData().getUnknownFields().getNumbers() != null){
      UnknownFieldSet unknownFiles = getData().getUnknownFields();
      Iterator<Integer> numbers = unknownFiles.getNumbers();

      JsonObject fieldMap = new JsonObject();

      while (numbers.hasNext()){
        JsonArray unknownarray = new JsonArray();
        Integer key = numbers.next();
        Iterator ufItr = unknownFiles.getUnknowFields(key);
        // Numbers with no iterator are skipped and get no key.
        if (ufItr == null){
          continue;
        }
        while (ufItr.hasNext()){
          JsonObject unknownFieldObj = new JsonObject();
          UnknownField uf = (UnknownField) ufItr.next();
          unknownFieldObj.addProperty("t", uf.getData().toString());
          unknownFieldObj.addProperty("wireFormat", uf.getWireFormat());
          unknownarray.add(unknownFieldObj);
        }

        fieldMap.add(String.valueOf(key), unknownarray);

      }

      JsonObject unknownFieldsSet = new JsonObject();
      unknownFieldsSet.add("fieldMap", fieldMap);

      res.add("unknownFieldSet", unknownFieldsSet);
    }
    return res;
  }
  /**
   * Checks no fields, so the guard in writePbTo never fires for this type.
   */
  public boolean isInitialized(){
    return true;
  }
  public void writeXmlTo(XmlOutputStream output) throws XMLStreamException{
    output.writeStartRoot("RegisterWithCertPicReqArgs");

    // regType
    output.writeStartElement("regType");
    // Unlike the string fields, regType is always written, even when 0.
    output.write(data.getRegType());
    output.writeEndElement("regType");

    // regValue
    if (data.getRegValue() != null){
      output.writeStartElement("regValue");
      output.write(data.getRegValue());
      output.writeEndElement("regValue");
    }

    // pwd
    if (data.getPwd() != null){
      output.writeStartElement("pwd");
      output.write(data.getPwd());
      output.writeEndElement("pwd");
    }

    // certPicKey
    if (data.getCertPicKey() != null){
      output.writeStartElement("certPicKey");
      output.write(data.getCertPicKey());
      output.writeEndElement("certPicKey");
    }

    // certPicValue
    if (data.getCertPicValue() != null){
      output.writeStartElement("certPicValue");
      output.write(data.getCertPicValue());
      output.writeEndElement("certPicValue");
    }

  }
  public void parseXmlFrom(XmlInputStream input) throws XMLStreamException{

    input.moveStartRoot("RegisterWithCertPicReqArgs");
    // Sequence of the root element, handed to readName for each child node.
    int disSeq = input.getCurrentSeq();

    // read attr
    while (input.hasAttributeNext()){
      input.nextAttribute();
      String n = input.readName();
      if (n == null){
        break;
      }

      String value = input.readString();
      // Attributes carry no data here; each is reported on standard error and dropped.
      System.err.println(String.format("Not found [%s] attribute.skip value [%s]", n, value));
    }

    // read node
    while (input.hasNodeNext()){
      input.nextEvent();
      String nodeName = input.readName(disSeq);
      if (nodeName == null){
        // A null name ends child parsing.
        break;
      }

      if (nodeName.equals("regType")){
        // regType
        {
          input.nextEvent();
          Integer value = input.readInt();
          // If no integer is read, the current regType, initially 0, is kept.
          if (value != null){
            data.setRegType(value);
          }
        }
      } else if (nodeName.equals("regValue")){
        // regValue
        {
          input.nextEvent();
          data.setRegValue(input.readString());
        }
      } else if (nodeName.equals("pwd")){
        // pwd
        {
          input.nextEvent();
          data.setPwd(input.readString());
        }
      } else if (nodeName.equals("certPicKey")){
        // certPicKey
        {
          input.nextEvent();
          data.setCertPicKey(input.readString());
        }
      } else if (nodeName.equals("certPicValue")){
        // certPicValue
        {
          input.nextEvent();
          data.setCertPicValue(input.readString());
        }
      } else{
        // Unlike the binary parser, unrecognised elements are logged and lost rather than kept as
        // unknown fields.
        System.err.println(String.format("Not found [%s] node.", nodeName));
      }
    }
  }

}
