/*
 * Parses a page of friends' bills from UTF-8 XML bytes into a GameFriendsBillInfo. A config start
 * tag creates the info, and pageNo and total set its counters. A friendBills element is read by a
 * nested loop that builds one GameFriendsBillItem per data element and appends it when data
 * closes. Both loops share the parser and eventType. Any exception discards everything and returns
 * null.
 */
package cn.com.prinofen.parse.xml;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GameFriendsBillParser {
    
    
    /**
     * config must come before pageNo, total and friendBills, since their handlers write to the
     * info it creates; otherwise the method returns null.
     */
    public static GameFriendsBillInfo parserGameFriendsBill(byte[] xmlData){
        GameFriendsBillInfo mInfo = null;
        GameFriendsBillItem item = null;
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
                        mInfo = new GameFriendsBillInfo();
                    } else if ("pageNo".equals(parser.getName())) {
                        // pageNo and total are parsed with no empty check, so an empty or
                        // non-numeric value makes the whole result null.
                        mInfo.setmPageNo(Integer.parseInt(parser.nextText()));
                    } else if ("total".equals(parser.getName())) {
                        mInfo.setmTotal(Integer.parseInt(parser.nextText()));
                    } else if ("friendBills".equals(parser.getName())) {
                        
                        // Rows are read in a nested loop until </friendBills>. The nested loop
                        // stops on </friendBills> without advancing, so the event right after it
                        // reaches the outer switch.
                        boolean spotFibbleTag = true;
                        while (spotFibbleTag) {
                            switch (eventType) {
                            case XmlPullParser.START_TAG:
                                if ("data".equals(parser.getName())) {
                                    item = new GameFriendsBillItem();
                                }
                                // These are separate if statements, not an else-if chain. After
                                // nextText the parser sits on the matching end tag, which has the
                                // same name, so no later test matches and each event still sets at
                                // most one field.
                                if ("userid".equals(parser.getName())) {
                                    item.setmUserid(parser.nextText());
                                }
                                if ("nickname".equals(parser.getName())) {
                                    item.setmNickname(parser.nextText());
                                }
                                if ("localname".equals(parser.getName())) {
                                    item.setmLocalname(parser.nextText());
                                }
                                if ("fetionid".equals(parser.getName())) {
                                    String fetionid = parser.nextText();
                                    // An empty fetionid leaves the item's value at 0.
                                    if (!TextUtils.isEmpty(fetionid))
                                        item.setmFetionid(Integer.parseInt(fetionid));
                                }
                                if ("mobileno".equals(parser.getName())) {
                                    item.setmMobileno(parser.nextText());
                                }
                                if ("amount".equals(parser.getName())) {
                                    // amount, offsAmount and state use Integer.parseInt with no
                                    // empty check; a bad value ends parsing, and the method
                                    // returns null.
                                    item.setmAmount(Integer.parseInt(parser.nextText()));
                                }
                                if ("offsAmount".equals(parser.getName())) {
                                    item.setmOffsAmount(Integer.parseInt(parser.nextText()));
                                }
                                if ("state".equals(parser.getName())) {
                                    item.setmState(Integer.parseInt(parser.nextText()));
                                }
                                break;
                            case XmlPullParser.END_TAG:
                                if ("friendBills".equals(parser.getName())) {
                                    spotFibbleTag = false;
                                }
                                // A data end tag adds the current row once and clears it, so rows
                                // are appended in document order and a stray end tag adds nothing.
                                if ("data".equals(parser.getName())) {
                                    if (item != null) {
                                        mInfo.addAppItem(item);
                                        item = null;
                                    }
                                }
                                break;
                            default:
                                break;
                            }
                            if (spotFibbleTag) {
                                eventType = parser.next();
                            }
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
            // The partial info is dropped, so callers see either a full page or null.
            mInfo = null;
            e.printStackTrace();
        }
        return mInfo;
    }
    
}
