/*
 * Parses a friend's bill detail from UTF-8 XML bytes into a GameFriendsBillDetailInfo. A config
 * start tag creates the info, and later scalar tags fill it. An apps element is consumed by a
 * nested loop that builds one GameFriendsBillDetailItem per app element and appends it on the app
 * end tag. Both loops share the same parser and eventType, so the inner loop must leave the parser
 * on </apps> for the outer next() to resume at the right event. Any exception yields null instead
 * of a partial result.
 */
package cn.com.prinofen.parse.xml;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GameFriendsBillDetailParser {

    /**
     * config must open before any other field tag, since every setter writes to the info it
     * creates. A field tag seen first throws, and the method returns null.
     */
    public static GameFriendsBillDetailInfo parserGameFriendsBillDetail(byte[] xmlData) {
        GameFriendsBillDetailInfo mInfo = null;
        GameFriendsBillDetailItem item = null;
        try {
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserFactory.newPullParser();
            // 设置xml文件数据源
            ByteArrayInputStream bs = new ByteArrayInputStream(xmlData, 0, xmlData.length);
            parser.setInput(bs, "UTF-8");
            int eventType = parser.getEventType();
            // 根据事件不同进行解析
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("config".equals(parser.getName())) {
                            mInfo = new GameFriendsBillDetailInfo();
                        }
                        else if ("userid".equals(parser.getName())) {
                            // userid, amount, offsAmount and state go through Integer.parseInt
                            // with no empty check. Unlike fetionid, an empty or non-numeric value
                            // throws and the whole result becomes null.
                            mInfo.setmUserid(Integer.parseInt(parser.nextText()));
                        }
                        else if ("nickname".equals(parser.getName())) {
                            mInfo.setmNickname(parser.nextText());
                        }
                        else if ("localname".equals(parser.getName())) {
                            mInfo.setmLocalname(parser.nextText());
                        }
                        else if ("fetionid".equals(parser.getName())) {
                            String fetionid = parser.nextText();
                            // An empty fetionid is skipped, and the field stays 0.
                            if (!TextUtils.isEmpty(fetionid))
                                mInfo.setmFetionid(Integer.parseInt(fetionid));
                        }
                        else if ("mobileno".equals(parser.getName())) {
                            mInfo.setmMobileno(parser.nextText());
                        }
                        else if ("amount".equals(parser.getName())) {
                            // This branch runs only outside apps. Inside apps the inner loop reads
                            // amount tags first, so they land on the item instead.
                            mInfo.setmAmount(Integer.parseInt(parser.nextText()));
                        }
                        else if ("offsAmount".equals(parser.getName())) {
                            mInfo.setmOffsAmount(Integer.parseInt(parser.nextText()));
                        }
                        else if ("state".equals(parser.getName())) {
                            mInfo.setmState(Integer.parseInt(parser.nextText()));
                        }
                        else if ("apps".equals(parser.getName())) {

                            // The inner loop starts on the apps start tag itself, which matches
                            // none of its names, so it is passed over before the first next().
                            boolean spotFibbleTag = true;
                            // Events inside apps never reach the outer switch, so tags such as
                            // amount are read there only by the inner switch.
                            while (spotFibbleTag) {
                                switch (eventType) {
                                    case XmlPullParser.START_TAG:
                                        if ("app".equals(parser.getName())) {
                                            item = new GameFriendsBillDetailItem();
                                        }
                                        else if ("appid".equals(parser.getName())) {
                                            item.setmAppid(parser.nextText());
                                        }
                                        else if ("appname".equals(parser.getName())) {
                                            item.setmAppname(parser.nextText());
                                        }
                                        else if ("amount".equals(parser.getName())) {
                                            item.setmAmount(Integer.parseInt(parser.nextText()));
                                        }
                                        else if ("offsAmount".equals(parser.getName())) {
                                            item.setmOffsAmount(Integer.parseInt(parser.nextText()));
                                        }
                                        else if ("lasttime".equals(parser.getName())) {
                                            item.setmLasttime(parser.nextText());
                                        }
                                        else if ("appIcon".equals(parser.getName())) {
                                            item.setmAppIcon(parser.nextText());
                                        }
                                        else if ("appMiddleIcon".equals(parser.getName())) {
                                            item.setmAppMiddleIcon(parser.nextText());
                                        }
                                        else if ("appHightIcon".equals(parser.getName())) {
                                            item.setmAppHightIcon(parser.nextText());
                                        }
                                        break;
                                    case XmlPullParser.END_TAG:
                                        if ("apps".equals(parser.getName())) {
                                            // Ends the inner loop. The parser stays on </apps>, so
                                            // the outer loop's next() reaches the event after it.
                                            spotFibbleTag = false;
                                        }
                                        // An app end tag adds the finished item once and clears
                                        // it, so a second end tag without a new start adds
                                        // nothing.
                                        if ("app".equals(parser.getName())) {
                                            if (item != null) {
                                                mInfo.addApps(item);
                                                item = null;
                                            }
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                if (spotFibbleTag)
                                    eventType = parser.next();
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // Unlike the banner and detail parsers, any failure discards the info and returns
            // null, so callers must check for null.
            mInfo = null;
            e.printStackTrace();
        }
        return mInfo;
    }

}
