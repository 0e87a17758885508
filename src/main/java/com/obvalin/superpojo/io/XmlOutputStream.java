package com.obvalin.superpojo.io;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.SuperPojo;
import com.obvalin.superpojo.util.Formater;

import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes pojos as XML for the builders: each pojo is an element named after its class, each field a
 * child element named after the field holding its value as text, a nested pojo its own element
 * inside the field's element. An element a builder leaves open is closed when its pojo ends.
 */
public class XmlOutputStream {

    private final XMLStreamWriter writer;

    private final LinkedList<String> openElements = new LinkedList<String>();

    public XmlOutputStream(Writer out) throws XMLStreamException {
        writer = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
    }

    /**
     * Opens the element of a pojo.
     */
    public void writeStartRoot(String name) throws XMLStreamException {
        writeStartElement(name);
    }

    public void writeStartElement(String name) throws XMLStreamException {
        writer.writeStartElement(name);
        openElements.push(name);
    }

    public void writeEndElement(String name) throws XMLStreamException {
        if (!name.equals(openElements.peek())) {
            throw new XMLStreamException("end of " + name + " while " + openElements.peek() + " is open");
        }
        openElements.pop();
        writer.writeEndElement();
    }

    /**
     * Writes a value as the text of the open element: a pojo or a builder's pojo as a nested element,
     * an enum by its name, a date in Formater.DATA_FORMAT, anything else as its string. Null writes
     * nothing.
     */
    public void write(Object value) throws XMLStreamException {
        if (value instanceof SuperPojo) {
            writeNested(((SuperPojo) value).newBuilder());
        } else if (value instanceof Builder) {
            writeNested((Builder<?>) value);
        } else if (value instanceof Enum) {
            writer.writeCharacters(((Enum<?>) value).name());
        } else if (value instanceof Date) {
            write((Date) value, "");
        } else if (value != null) {
            writer.writeCharacters(String.valueOf(value));
        }
    }

    /**
     * Writes a date in the given SimpleDateFormat pattern, or in Formater.DATA_FORMAT for "".
     */
    public void write(Date date, String pattern) throws XMLStreamException {
        if (date != null) {
            String text;
            if (pattern == null || pattern.length() == 0) {
                synchronized (Formater.DATA_FORMAT) {
                    text = Formater.DATA_FORMAT.format(date);
                }
            } else {
                text = new SimpleDateFormat(pattern).format(date);
            }
            writer.writeCharacters(text);
        }
    }

    private void writeNested(Builder<?> builder) throws XMLStreamException {
        int depth = openElements.size();
        builder.writeXmlTo(this);
        while (openElements.size() > depth) {
            writeEndElement(openElements.peek());
        }
    }

    /**
     * Closes the elements still open and flushes the text out.
     */
    public void flush() throws XMLStreamException {
        while (!openElements.isEmpty()) {
            writeEndElement(openElements.peek());
        }
        writer.flush();
    }
}
