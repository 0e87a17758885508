/*
 * Builds and parses the msg/cmd/args XML used for public-service messages. Each builder wraps its
 * values in args elements under a cmd whose type names the message kind, escaping attribute values
 * through escapeAttr. unbuildPositionMsg reads the position form back into a new instance, storing
 * the coordinate in title and the explanation in desc. Only that method fills title and desc.
 */
package cn.com.prinofen.protocol.socket;

import cn.com.prinofen.text.TextFormatter;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 公众服务相关协议格式化工具类
 */
public class PublicPlatformMessage
{

    public String title;
    public String desc;

    /**
     * <p>
     * 构建一个包含语音信息的xml，参数包括filename，filesize和放在服务器上的url
     * </p>
     * 
     * @param filename
     * @param filesize
     * @param url
     * @return 字符串
     */
    public static String buildAudioReportMsg(String filename, String filesize, String url)
    {
        // Values are written in a fixed order: filetype, transmittype, filename, filesize, url.
        // The first two are constant.
        StringBuffer buf = new StringBuffer();
        buf.append("<msg>");
        buf.append("<cmd type=\"audio-content\">");
        buf.append("<args key=\"filetype\" value=\"share-content\"/>");
        buf.append("<args key=\"transmittype\" value=\"block\"/>");
        buf.append("<args key=\"filename\" value=\"").append(escapeAttr(filename)).append("\"/>");
        buf.append("<args key=\"filesize\" value=\"").append(escapeAttr(filesize)).append("\"/>");
        buf.append("<args key=\"url\" value=\"").append(escapeAttr(url)).append("\"/>");
        buf.append("</cmd>");
        buf.append("</msg>");
        return buf.toString();
    }

    /**
     * 构建位置信息类型的消息体
     * 
     * @param coordinate
     *            精度和纬度
     * @param explain
     *            位置信息的文字描述
     * @return 位置信息的xml格式字符串
     */
    public static String buildPositionMsg(String coordinate, String explain)
    {
        StringBuffer buf = new StringBuffer();
        buf.append("<msg>");
        buf.append("<cmd type=\"position\">");
        buf.append("<args key=\"coordinate\" value=\"").append(escapeAttr(coordinate)).append("\"/>");
        buf.append("<args key=\"explain\" value=\"").append(escapeAttr(explain)).append("\"/>");
        buf.append("</cmd>");
        buf.append("</msg>");
        return buf.toString();
    }

    /**
     * Passes null through unchanged, and the builders append it, which StringBuffer renders as the
     * four characters null.
     */
    private static String escapeAttr(String value)
    {
        return value == null ? null : TextFormatter.escapeXml(value);
    }

    /**
     * 解析位置信息类型的消息体
     * 
     * @param msg
     * @return 经度和纬度为title;描述为desc
     */
    public static PublicPlatformMessage unbuildPositionMsg(String msg)
    {
        PublicPlatformMessage pm = null;
        // msg must not be null, since getBytes is called on it outside the try.
        ByteArrayInputStream bis = new ByteArrayInputStream(msg.getBytes());
        XmlPullParser pp;
        try
        {
            pp = XmlPullParserFactory.newInstance().newPullParser();
            pp.setInput(bis, "UTF-8");
            int type = pp.getEventType();
            while (type != XmlPullParser.END_DOCUMENT)
            {
                String tag = pp.getName();
                switch (type)
                {
                    case XmlPullParser.START_TAG:
                        if ("args".equalsIgnoreCase(tag))
                        {
                            // Relies on key being the first attribute and value the second, the
                            // order buildPositionMsg writes. The parser has already resolved
                            // entities, so no unescaping is needed.
                            String temp = pp.getAttributeValue(0);
                            if ("coordinate".equalsIgnoreCase(temp))
                            {
                                pm.title = pp.getAttributeValue(1);
                            }
                            else if ("explain".equalsIgnoreCase(temp))
                            {
                                pm.desc = pp.getAttributeValue(1);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:

                        break;
                    // The first event is START_DOCUMENT, so pm exists before any args tag is
                    // reached.
                    case XmlPullParser.START_DOCUMENT:
                        pm = new PublicPlatformMessage();
                        break;
                }
                type = pp.next();
            }
        }
        catch (IOException e)
        {
            // Parse errors are printed, and the partly filled object, or null, is returned.
            e.printStackTrace();
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        return pm;
    }
}
