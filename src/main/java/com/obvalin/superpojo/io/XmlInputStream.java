package com.obvalin.superpojo.io;

import com.obvalin.superpojo.SuperPojo;
import com.obvalin.superpojo.util.EnumParser;
import com.obvalin.superpojo.util.Formater;

import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads the XML that XmlOutputStream writes, for the builders. A builder moves to its pojo's
 * element (moveStartRoot), notes its depth (getCurrentSeq), reads the element's attributes, then
 * steps through its children: readName(depth) skips to the next direct child and gives its name, or
 * null at the end of the pojo's element. The read methods give the text of the current element or
 * attribute; the number readers give null for empty text.
 */
public class XmlInputStream {

    private final XMLStreamReader reader;

    /** Depth of the current element; the pojo's root element is at 1 in a document of its own. */
    private int depth;

    /** Index of the current attribute, -1 when reading elements. */
    private int attribute = -1;

    public XmlInputStream(Reader in) throws XMLStreamException {
        XMLInputFactory factory = XMLInputFactory.newInstance();
        factory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        reader = factory.createXMLStreamReader(in);
    }

    /**
     * Moves to the start of the element called name (the current one if it is that element).
     */
    public void moveStartRoot(String name) throws XMLStreamException {
        while (!(reader.isStartElement() && reader.getLocalName().equals(name))) {
            if (reader.getEventType() == XMLStreamConstants.END_DOCUMENT) {
                throw new XMLStreamException("no element " + name);
            }
            advance();
        }
        attribute = -1;
    }

    public int getCurrentSeq() {
        return depth;
    }

    public boolean hasAttributeNext() {
        return reader.isStartElement() && attribute + 1 < reader.getAttributeCount();
    }

    public void nextAttribute() {
        attribute++;
    }

    public boolean hasNodeNext() throws XMLStreamException {
        return reader.hasNext();
    }

    public void nextEvent() throws XMLStreamException {
        advance();
    }

    /**
     * The name of the current attribute, or of the current element.
     */
    public String readName() {
        if (attribute >= 0) {
            return reader.getAttributeLocalName(attribute);
        }
        return reader.hasName() ? reader.getLocalName() : null;
    }

    /**
     * Skips to the next child of the element at depth parentDepth and gives its name; null when that
     * element (or the document) ends first.
     */
    public String readName(int parentDepth) throws XMLStreamException {
        while (true) {
            int event = reader.getEventType();
            if (event == XMLStreamConstants.START_ELEMENT && depth == parentDepth + 1) {
                return reader.getLocalName();
            }
            if (event == XMLStreamConstants.END_DOCUMENT
                    || (event == XMLStreamConstants.END_ELEMENT && depth <= parentDepth)) {
                return null;
            }
            advance();
        }
    }

    public String readString() throws XMLStreamException {
        return text();
    }

    public Integer readInt() throws XMLStreamException {
        String text = text();
        return text.length() == 0 ? null : Integer.valueOf(text.trim());
    }

    public Long readLong() throws XMLStreamException {
        String text = text();
        return text.length() == 0 ? null : Long.valueOf(text.trim());
    }

    public Byte readByte() throws XMLStreamException {
        String text = text();
        return text.length() == 0 ? null : Byte.valueOf(text.trim());
    }

    public Boolean readBoolean() throws XMLStreamException {
        String text = text();
        return text.length() == 0 ? null : Boolean.valueOf(text.trim());
    }

    /**
     * A date in the given SimpleDateFormat pattern, or in Formater.DATA_FORMAT for "".
     */
    public Date readUtilDate(String pattern) throws XMLStreamException {
        String text = text();
        if (text.length() == 0) {
            return null;
        }
        try {
            if (pattern == null || pattern.length() == 0) {
                synchronized (Formater.DATA_FORMAT) {
                    return Formater.DATA_FORMAT.parse(text.trim());
                }
            }
            return new SimpleDateFormat(pattern).parse(text.trim());
        } catch (ParseException e) {
            throw new XMLStreamException("not a date: " + text);
        }
    }

    /**
     * An enum constant by its name, or by its number.
     */
    @SuppressWarnings("unchecked")
    public <E extends Enum<E>> E readEnum(Class<E> enumClass) throws XMLStreamException {
        String text = text().trim();
        if (text.length() == 0) {
            return null;
        }
        if (text.matches("-?\\d+")) {
            return (E) EnumParser.parseInt(enumClass, Integer.parseInt(text));
        }
        return Enum.valueOf(enumClass, text);
    }

    /**
     * Reads the nested element of a pojo of the given class.
     */
    public <T extends SuperPojo> T readMessage(Class<T> clazz) throws XMLStreamException {
        T pojo;
        try {
            pojo = clazz.newInstance();
        } catch (Exception e) {
            throw new XMLStreamException("cannot create " + clazz.getName());
        }
        pojo.newBuilder().parseXmlFrom(this);
        return pojo;
    }

    /**
     * The current attribute's value, or the text of the current element: from its start, or from
     * inside it, up to its end (where it leaves the reader). "" for an empty element.
     */
    private String text() throws XMLStreamException {
        if (attribute >= 0) {
            return reader.getAttributeValue(attribute);
        }
        int elementDepth = depth;
        if (reader.isStartElement()) {
            advance();
        }
        StringBuilder text = new StringBuilder();
        while (!(reader.isEndElement() && depth == elementDepth) && reader.hasNext()) {
            if (depth == elementDepth && (reader.isCharacters() || reader.getEventType() == XMLStreamConstants.CDATA)) {
                text.append(reader.getText());
            }
            advance();
        }
        return text.toString();
    }

    private void advance() throws XMLStreamException {
        if (reader.isEndElement()) {
            depth--;
        }
        reader.next();
        attribute = -1;
        if (reader.isStartElement()) {
            depth++;
        }
    }
}
