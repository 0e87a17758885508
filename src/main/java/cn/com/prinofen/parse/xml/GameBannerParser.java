/*
 * Turns a banner XML string into a GameBannerInfo by walking it with an Android pull parser. The
 * top-level version, sign and home values go straight onto the info. Each subject element opens a
 * new GameBannerItem, its child tags fill that item, and the closing subject tag appends it. The
 * current item is kept across events, so field tags must appear inside a subject, where that item
 * exists.
 */
package cn.com.prinofen.parse.xml;

import android.text.TextUtils;
import android.util.Xml;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

public class GameBannerParser {
    
    public GameBannerInfo parseGameBannerInfo(String xml) {
        GameBannerInfo bannerInfo = new GameBannerInfo();
        GameBannerItem bannerItem = null;
        try {
            // The string is encoded to UTF-8 bytes and the parser is given the same encoding, so
            // both sides agree on non-ASCII text.
            ByteArrayInputStream inStream = new ByteArrayInputStream(xml.getBytes("UTF-8"));  
            XmlPullParser xmlParser = Xml.newPullParser();  
            xmlParser.setInput(inStream,"UTF-8"); 
            int event = xmlParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {  
                String name = xmlParser.getName();
                switch (event) {  
                case XmlPullParser.START_DOCUMENT:  
                    break;  
                case XmlPullParser.START_TAG:  
                    // vientiane and sign take their first attribute (index 0), whatever that
                    // attribute is called.
                    if (name.equals("vientiane")) {
                        bannerInfo.setVersion(xmlParser.getAttributeValue(0));
                    } else if (name.equals("sign")) {
                        bannerInfo.setSign(xmlParser.getAttributeValue(0));
                    } else if (name.equals("home")) {
                        bannerInfo.setHome(xmlParser.nextText());
                    } else if (name.equals("subject")) {
                        // Each subject replaces the current item; the previous item was already
                        // added on its end tag.
                        bannerItem = new GameBannerItem();
                    } else if (name.equals("title")) {
                        bannerItem.setTitle(xmlParser.nextText());
                    } else if (name.equals("image")) {
                        bannerItem.setImage(xmlParser.nextText());
                    } else if (name.equals("redirectType")) {
                        bannerItem.setRedirectType(xmlParser.nextText());
                    } else if (name.equals("targetUrl")) {
                        bannerItem.setTarget(xmlParser.nextText());
                    } else if (name.equals("position")) {
                        bannerItem.setPosition(xmlParser.nextText());
                    } else if (name.equals("launch")) {
                        bannerItem.setLauncher(xmlParser.nextText());
                    } else if (name.equals("statisticsid")) {
                        bannerItem.setStatisticsid(xmlParser.nextText());
                    } else if (name.equals("authentication")) {
                        String authentication = xmlParser.nextText();
                        // An empty authentication tag leaves the int at 0. A non-numeric value
                        // throws and ends parsing.
                        if (!TextUtils.isEmpty(authentication))
                            bannerItem.setAuthentication(Integer.parseInt(authentication));
                    } else if (name.equals("domain")) {
                        bannerItem.setDomain(xmlParser.nextText());
                    }
                    break;   
                case XmlPullParser.END_TAG:  
                    if (name.equals("subject")) {
                        bannerInfo.addItem(bannerItem);
                    }
                    break;  
                }   
                event = xmlParser.next(); 
            }
        } catch (Exception e) {
            // Any failure, including a null string, is printed, and the info filled so far is
            // returned. Callers therefore get a partial result rather than an exception.
            e.printStackTrace();
        }
        return bannerInfo;
    }
    

}
