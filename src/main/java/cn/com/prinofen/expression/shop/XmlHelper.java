package cn.com.prinofen.expression.shop;

import cn.com.prinofen.PrinofenLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads, queries (XPath) and writes the XML files that list the emoticon packages and their
 * emoticons. A file that cannot be read or written is logged and reported as null or false.
 */
public class XmlHelper {

    private static final String TAG = "XmlHelper";

    private final DocumentBuilder builder;

    public XmlHelper() throws ParserConfigurationException {
        builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
    }

    public Document newDoc() {
        return builder.newDocument();
    }

    /** Adds an element of that name under the node (the document itself for the root). */
    public Element appendNewNode(Node parent, String name) {
        Document doc = parent instanceof Document ? (Document) parent : parent.getOwnerDocument();
        Element element = doc.createElement(name);
        parent.appendChild(element);
        return element;
    }

    /**
     * The parsed file, or null. One parse at a time: the threads that install and list packages
     * share the builder, which can't parse two files at once.
     */
    public synchronized Document readDoc(String path) {
        try {
            File file = new File(path);
            return file.isFile() ? builder.parse(file) : null;
        } catch (Exception e) {
            PrinofenLog.warn(TAG, "readDoc " + path + ": " + e);
            return null;
        }
    }

    /** Writes the document to the file as UTF-8; true on success. */
    public boolean writeDoc(Document doc, String path) {
        if (doc == null) {
            return false;
        }
        try {
            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory()) {
                dir.mkdirs();
            }
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.transform(new DOMSource(doc), new StreamResult(file));
            return true;
        } catch (Exception e) {
            PrinofenLog.warn(TAG, "writeDoc " + path + ": " + e);
            return false;
        }
    }

    /** The nodes of the document that the XPath expression selects, or null. */
    public NodeList getXmlNodeListByDoc(Document doc, String xpath) {
        if (doc == null) {
            return null;
        }
        try {
            return (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, doc, XPathConstants.NODESET);
        } catch (Exception e) {
            PrinofenLog.warn(TAG, "xpath " + xpath + ": " + e);
            return null;
        }
    }

    public NodeList getXmlNodeList(String path, String xpath) {
        return getXmlNodeListByDoc(readDoc(path), xpath);
    }

    /** Removes every node that the XPath expression selects. */
    public void removeNode(Document doc, String xpath) {
        NodeList nodes = getXmlNodeListByDoc(doc, xpath);
        if (nodes == null) {
            return;
        }
        List<Node> found = new ArrayList<Node>();
        for (int i = 0; i < nodes.getLength(); i++) {
            found.add(nodes.item(i));
        }
        for (Node node : found) {
            node.getParentNode().removeChild(node);
        }
    }

    /**
     * Swaps the places of the src-th and dis-th nodes that the XPath expression selects in the
     * file, and writes the file; false when either is missing or the file cannot be written.
     */
    public boolean swapDocNode(String path, String xpath, int src, int dis) {
        Document doc = readDoc(path);
        NodeList nodes = getXmlNodeListByDoc(doc, xpath);
        if (nodes == null || src < 0 || dis < 0 || src >= nodes.getLength() || dis >= nodes.getLength()) {
            return false;
        }
        if (src == dis) {
            return true;
        }
        Node a = nodes.item(src);
        Node b = nodes.item(dis);
        Node aParent = a.getParentNode();
        Node bParent = b.getParentNode();
        Node aMark = doc.createTextNode("");
        aParent.replaceChild(aMark, a);
        bParent.replaceChild(a, b);
        aParent.replaceChild(b, aMark);
        return writeDoc(doc, path);
    }
}
