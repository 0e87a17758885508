package com.huawei.nd.xml;

import org.dom4j.Document;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a dom4j document as UTF-8 XML, without indentation.
 */
public class XMLUtil {

    public static void transfer(Document document, OutputStream out) throws IOException {
        OutputFormat format = OutputFormat.createCompactFormat();
        format.setEncoding("UTF-8");
        XMLWriter writer = new XMLWriter(out, format);
        writer.write(document);
        writer.flush();
    }
}
