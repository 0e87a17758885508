/*
 * Parses UTF-8 XML notification bytes into a NoticeData by copying the attributes of a notifyitem
 * element, and keeps that item's mtitle as the display content. The two parse methods run the same
 * steps. Each returns null for null or empty input, otherwise a NoticeData that stays empty when
 * no notifyitem appears. XML and IO errors are logged and the partly filled object returned, while
 * a bad number leaves the method as an exception.
 */
package cn.com.prinofen.parse.xml;

import cn.com.prinofen.test.Stopwatch;

import com.obvalin.beside.model.NoticeData;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SystemNotifyContentParser {
	/**
	 * Attribute names looked up, without namespace, on the notifyitem element.
	 */
	public final static String ATTR_AUTHOR = "author";
	public final static String ATTR_CONTENT = "content";
	public final static String ATTR_MARKID = "markid";
	public final static String ATTR_MAUTHORID = "mauthorid";
	public final static String ATTR_MMARKNAME = "mmarkname";
	public final static String ATTR_MPORTRAITURL = "mportraiturl";
	public final static String ATTR_MPOSTTIME = "mposttime";
	public final static String ATTR_MSOURCECONTENT = "msourcecontent";
	public final static String ATTR_MTITLE = "mtitle";
	public final static String ATTR_POSTID = "postid";
	public final static String ATTR_SUBTYPE = "subtype";
	public final static String ATTR_TITLE = "title";
	public final static String ATTR_POPUPCONTENT = "popupcontent";
	public final static String TAG_NOTIFYITEM = "notifyitem";

	/**
	 * Holds the mtitle of the most recent notifyitem either parse method has read; null before
	 * that.
	 */
	private String displayConetnt;

	public String getDisplayConetnt() {
		return displayConetnt;
	}

	public final static String TYPE_ABNORMALBEHAVIOR_NOTIFY = "AbnormalBehavior";
	public final static String TYPE_BESIDEGROUPNOTIFY = "BesideGroupNotify";
	public final static String TYPE_BESIDENOTIFY = "BesideNotify";
	public final static String TYPE_USERDYNAMICS_NOTIFY = "UserDynamicsChanged";
	public final static String TYPE_MOBILEMAILBOX_NOTIFY = "MobileMailBoxChanged";
	public final static String TYPE_ADDBUDDYREFUSED = "AddBuddyRefused";

	public NoticeData parseNearbyGroupContent(byte[] datas) {
		NoticeData noticeData = null;
		if (datas != null && datas.length > 0) {
			noticeData = new NoticeData();

			XmlPullParserFactory factory;
			try {
				factory = XmlPullParserFactory.newInstance();

				XmlPullParser parser;
				parser = factory.newPullParser();

				// Parser input comes from the whole array, decoded with the UTF-8 encoding passed
				// here.
				parser.setInput(new ByteArrayInputStream(datas, 0,
						datas.length), "UTF-8");

				int eventType = parser.getEventType();

				while (XmlPullParser.END_DOCUMENT != eventType) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:

						break;
					case XmlPullParser.START_TAG:
						new StringBuilder();
						String tagName = parser.getName();
						// If several notifyitem elements occur, each overwrites all fields, so the
						// last one wins.
						if (tagName.equals(TAG_NOTIFYITEM)) {
							noticeData.author = parser.getAttributeValue(null,
									ATTR_AUTHOR);
							noticeData.content = parser.getAttributeValue(null,
									ATTR_CONTENT);
							// Long.valueOf throws NumberFormatException for a missing (null) or
							// non-numeric attribute; only XML and IO exceptions are caught, so
							// this one leaves the method.
							noticeData.markid = Long.valueOf(parser
									.getAttributeValue(null, ATTR_MARKID));
							noticeData.mauthorid = Long.valueOf(parser
									.getAttributeValue(null, ATTR_MAUTHORID));
							noticeData.mmarkname = parser.getAttributeValue(
									null, ATTR_MMARKNAME);
							noticeData.mportraiturl = parser.getAttributeValue(
									null, ATTR_MPORTRAITURL);
							noticeData.mposttime = Long.valueOf(parser
									.getAttributeValue(null, ATTR_MPOSTTIME));
							noticeData.msourcecontent = parser
									.getAttributeValue(null, ATTR_MSOURCECONTENT);
							noticeData.mtitle = parser.getAttributeValue(null,
									ATTR_MTITLE);
							noticeData.postid = Long.valueOf(parser
									.getAttributeValue(null, ATTR_POSTID));
							// subtype follows the same rule with Integer.valueOf, so its value
							// must fit in an int.
							noticeData.subtype = Integer.valueOf(parser
									.getAttributeValue(null, ATTR_SUBTYPE));
							// Same value as mtitle, kept on this parser so getDisplayConetnt can
							// return it after the call.
							displayConetnt = parser.getAttributeValue(null,
									ATTR_MTITLE);

						}

						break;
					case XmlPullParser.END_TAG:

						break;
					}
					eventType = parser.next();
				}
				// Reached only when the document is read to its end without an exception.
				Stopwatch.stop("parser");
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return noticeData;

	}

	/**
	 * Same steps and fields as parseNearbyGroupContent, and it writes the same displayConetnt
	 * field.
	 */
	public NoticeData parseNearbyContent(byte[] datas) {
		NoticeData noticeData = null;
		if (datas != null && datas.length > 0) {
			noticeData = new NoticeData();

			XmlPullParserFactory factory;
			try {
				factory = XmlPullParserFactory.newInstance();

				XmlPullParser parser;
				parser = factory.newPullParser();

				parser.setInput(new ByteArrayInputStream(datas, 0,
						datas.length), "UTF-8");

				int eventType = parser.getEventType();

				while (XmlPullParser.END_DOCUMENT != eventType) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						new StringBuilder();
						String tagName = parser.getName();
						if (tagName.equals(TAG_NOTIFYITEM)) {
							noticeData.author = parser.getAttributeValue(null,
									ATTR_AUTHOR);
							noticeData.content = parser.getAttributeValue(null,
									ATTR_CONTENT);
							// A missing or non-numeric markid, mauthorid, mposttime or postid
							// throws NumberFormatException out of this method, as the catches
							// cover only XML and IO errors.
							noticeData.markid = Long.valueOf(parser
									.getAttributeValue(null, ATTR_MARKID));
							noticeData.mauthorid = Long.valueOf(parser
									.getAttributeValue(null, ATTR_MAUTHORID));
							noticeData.mmarkname = parser.getAttributeValue(
									null, ATTR_MMARKNAME);
							noticeData.mportraiturl = parser.getAttributeValue(
									null, ATTR_MPORTRAITURL);
							noticeData.mposttime = Long.valueOf(parser
									.getAttributeValue(null, ATTR_MPOSTTIME));
							noticeData.msourcecontent = parser
									.getAttributeValue(null, ATTR_MSOURCECONTENT);
							noticeData.mtitle = parser.getAttributeValue(null,
									ATTR_MTITLE);
							noticeData.postid = Long.valueOf(parser
									.getAttributeValue(null, ATTR_POSTID));
							noticeData.subtype = Integer.valueOf(parser
									.getAttributeValue(null, ATTR_SUBTYPE));
							displayConetnt = parser.getAttributeValue(null,
									ATTR_MTITLE);

						}

						break;
					case XmlPullParser.END_TAG:

						break;
					}
					eventType = parser.next();
				}
				// Skipped whenever an exception ends parsing early.
				Stopwatch.stop("parser");
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return noticeData;

	}
}
