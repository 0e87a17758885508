/*
 * Parses notify payloads given as UTF-8 XML bytes and reads the attributes of the notifyitem
 * element. The result is either its subtype number, a NoticeData filled field by field, or a
 * NoticeData decoded from a JSON attribute by BesideCommonJsonHandler. All three parse methods
 * share one loop: pull events, act on the notifyitem start tag, and stop at its end tag or at the
 * end of the document. The constants name the element and the attribute keys those methods read,
 * and nothing is stored between calls.
 */
package com.obvalin.beside.utils.prinofen;

import com.obvalin.beside.json.handler.BesideCommonJsonHandler;
import com.obvalin.beside.model.NoticeData;
import com.obvalin.beside.utils.log.LogSystem;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads prinofen notify payloads, XML with a notifyitem element, as UTF-8. Each call builds its own
 * parser, so no parser state is shared between calls.
 */
public class BesideGroupNotifyContentParser {

    /**
     * Compared with the parser's local name, since the factory is namespace aware; the end tag of
     * this element stops the loop in every parse method.
     */
    public static final String TAG_NOTIFYITEM = "notifyitem";
    public static final String ATTR_SUBTYPE = "subtype";

    /**
     * Attribute keys read by parseGroupNotice: postid, markid, mauthorid and mposttime are parsed
     * as longs, subtype as an int, and the rest are kept as strings.
     */
    public static final String ATTR_POSTID = "postid";
    public static final String ATTR_GROUPURI = "groupuri";
    public static final String ATTR_GROUPNAME = "groupname";
    public static final String ATTR_MARKID = "markid";
    public static final String ATTR_CONTENT = "content";
    public static final String ATTR_AUTHOR = "author";
    public static final String ATTR_MSOURCECONTENT = "msourcecontent";
    public static final String ATTR_MTITLE = "mtitle";
    public static final String ATTR_MAUTHORID = "mauthorid";
    public static final String ATTR_MMARKNAME = "mmarkname";
    public static final String ATTR_MPOSTTIME = "mposttime";
    public static final String ATTR_MPORTRAITURL = "mportraiturl";

    public static final String ATTR_POPUPCONTENT = "popupcontent";
    public static final String ATTR_TITLE = "title";
    
    private static final String TAG = "BesideGroupNotifyContentParser";

    public BesideGroupNotifyContentParser() {
    }

    /**
     * Returns 0 for null or empty content. Any exception, including one from a missing or
     * non-numeric subtype, is printed, and the value held so far is returned.
     */
    public int parseNoticeSubtype(byte[] content) {
        int type = 0;
        if (null != content && content.length > 0) {
            try {
                XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
                pullParserFactory.setNamespaceAware(true);
                XmlPullParser parser = pullParserFactory.newPullParser();
                parser.setInput(new ByteArrayInputStream(content, 0, content.length), "UTF-8");
                boolean isEnd = false;
                // Example: for <notifyitem subtype="3"/> the parser yields START_TAG, which sets
                // 3, then END_TAG for the same empty element, so the loop stops and 3 is returned.
                while (!isEnd) {
                    int eventType = parser.next();
                    if ((eventType == XmlPullParser.START_TAG)
                            && (parser.getName()).equals(TAG_NOTIFYITEM)) {
                        type = Integer.valueOf(parser.getAttributeValue(null, ATTR_SUBTYPE));
                    }
                    if ((eventType == XmlPullParser.END_TAG)
                            && (parser.getName()).equals(TAG_NOTIFYITEM)) {
                        isEnd = true;
                    }
                    // Without this check, a payload whose notifyitem never closes, or which has
                    // none, would keep calling next() after the document has ended.
                    if (eventType == XmlPullParser.END_DOCUMENT) {
                        isEnd = true;
                    }
                }  

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return type;

    }

    /**
     * Returns null only for null or empty content; otherwise returns a NoticeData whose fields
     * stay at their defaults where no notifyitem was read. XML and IO errors are printed and the
     * partly filled object is returned. A missing or non-numeric subtype, postid, markid,
     * mauthorid or mposttime throws NumberFormatException, which is not caught here and reaches
     * the caller.
     */
    public NoticeData parseGroupNotice(byte[] content) {
        NoticeData notice = null;
        if (null != content && content.length > 0) {
            // Created before parsing, so a payload without notifyitem still yields a non-null
            // object with default fields.
            notice = new NoticeData();
            try {
                XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
                pullParserFactory.setNamespaceAware(true);
                XmlPullParser parser = pullParserFactory.newPullParser();

                parser.setInput(new ByteArrayInputStream(content, 0, content.length), "UTF-8");

                boolean isEnd = false;

                while (!isEnd) {
                    int eventType = parser.next();

                    if ((eventType == XmlPullParser.START_TAG)
                            && (parser.getName()).equals(TAG_NOTIFYITEM)) {
                        notice.subtype = Integer.valueOf(parser.getAttributeValue(null,
                                ATTR_SUBTYPE));
                        notice.postid = Long.valueOf(parser.getAttributeValue(null, ATTR_POSTID));
                        // getAttributeValue gives null for an absent attribute, so missing string
                        // fields are stored as null.
                        notice.groupuri = parser.getAttributeValue(null, ATTR_GROUPURI);
                        notice.groupname = parser.getAttributeValue(null, ATTR_GROUPNAME);
                        notice.markid = Long.valueOf(parser.getAttributeValue(null, ATTR_MARKID));
                        notice.content = parser.getAttributeValue(null, ATTR_CONTENT);
                        notice.author = parser.getAttributeValue(null, ATTR_AUTHOR);
                        notice.msourcecontent = parser.getAttributeValue(null, ATTR_MSOURCECONTENT);
                        notice.mtitle = parser.getAttributeValue(null, ATTR_MTITLE);
                        notice.mauthorid = Long.valueOf(parser.getAttributeValue(null,
                                ATTR_MAUTHORID));
                        notice.mmarkname = parser.getAttributeValue(null, ATTR_MMARKNAME);
                        notice.mposttime = Long.valueOf(parser.getAttributeValue(null,
                                ATTR_MPOSTTIME));
                        notice.mportraiturl = parser.getAttributeValue(null, ATTR_MPORTRAITURL);
                    }
                    if ((eventType == XmlPullParser.END_TAG)
                            && (parser.getName()).equals(TAG_NOTIFYITEM)) {
                        isEnd = true;
                    }
                    if (eventType == XmlPullParser.END_DOCUMENT) {
                        isEnd = true;
                    }
                } //while

            } catch (XmlPullParserException e1) {
                e1.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return notice;
    }

    /**
     * Returns null for null or empty content, or when no notifyitem start tag is reached.
     * Otherwise it returns whatever the JSON handler builds from the jsoncontent attribute. XML
     * and IO errors are printed, and the value set so far is returned.
     */
    public NoticeData parseTopicNotice(byte[] content) {
        NoticeData notice = null;
        if (null != content && content.length > 0) {
            try {
                XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
                pullParserFactory.setNamespaceAware(true);
                XmlPullParser parser = pullParserFactory.newPullParser();
                parser.setInput(new ByteArrayInputStream(content, 0, content.length), "UTF-8");
                boolean isEnd = false;
                while (!isEnd) {
                    int eventType = parser.next();

                    // Every start tag name is logged, not only notifyitem.
                    if (eventType == XmlPullParser.START_TAG) {
                        String name = parser.getName();
                        LogSystem.d(TAG,
                                "BesideGroupNotifyContentParserparseTopicNotice,parse,eventType == XmlPullParser.START_TAG ,name = "
                                        + name);
                        if (BesideGroupNotifyContentParser.TAG_NOTIFYITEM.equals(name)) {
                            // The whole notice is carried as one JSON string in this attribute,
                            // not as separate attributes as in parseGroupNotice.
                            String json = parser.getAttributeValue(null, "jsoncontent");
                            LogSystem.d(TAG,
                                    "BesideGroupNotifyContentParserparseTopicNotice,parse,json = "
                                            + json);
                            // A handler for NoticeData is built each time a notifyitem start tag
                            // is met, and its result replaces notice.
                            BesideCommonJsonHandler<NoticeData> resultHandler = new BesideCommonJsonHandler<NoticeData>(
                                    NoticeData.class);
                            notice = resultHandler.parseToBean(json);
                            LogSystem.d(TAG,
                                    "BesideGroupNotifyContentParserparseTopicNotice=finish,notice = "
                                            + notice);
                        }
                    }

                    // Ends the loop at the first closing notifyitem, so anything after it in the
                    // payload is not read.
                    if (eventType == XmlPullParser.END_TAG
                            && (parser.getName()).equals(TAG_NOTIFYITEM)) {
                        LogSystem.d(TAG, "parser is end");
                        isEnd = true;
                    }
                    if (eventType == XmlPullParser.END_DOCUMENT) {
                        isEnd = true;
                    }
                }

            } catch (XmlPullParserException e1) {
                e1.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return notice;
    }

}
