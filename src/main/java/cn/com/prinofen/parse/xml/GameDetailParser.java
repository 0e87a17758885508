/*
 * Reads a game detail XML string into one GameDetailInfo, setting a field for each known tag
 * wherever it appears in the document. Repeated icon and image tags are joined into single strings
 * separated by URL_SEPARATE. Other repeated tags overwrite, so the last one wins. Unknown tags and
 * end tags are skipped.
 */
package cn.com.prinofen.parse.xml;

import android.util.Xml;

import com.obvalin.util.StringUtils2;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

public class GameDetailParser {
    
    /**
     * Joins successive icon or image values; for example, a.png then b.png gives a.png##b.png.
     */
    public static final String URL_SEPARATE = "##";
    
    public GameDetailInfo parseGameDetailInfo(String xml) {
        GameDetailInfo detailInfo = new GameDetailInfo();
        try {
            
            ByteArrayInputStream inStream = new ByteArrayInputStream(xml.getBytes("UTF-8"));  
            XmlPullParser xmlParser = Xml.newPullParser();  
            xmlParser.setInput(inStream,"UTF-8"); 
            int event = xmlParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {  
                switch (event) {  
                case XmlPullParser.START_DOCUMENT:  
                    break;  
                case XmlPullParser.START_TAG:  
                    // The name is read only on start tags here, where the parser supplies one.
                    String name = xmlParser.getName();
                    if (name.equals("name")) {
                        detailInfo.setName(xmlParser.nextText());
                    } else if (name.equals("type")) {
                        detailInfo.setType(xmlParser.nextText());
                    } else if (name.equals("owner")) {
                        detailInfo.setOwner(xmlParser.nextText());
                    } else if (name.equals("url")) {
                        detailInfo.setUrl(xmlParser.nextText());
                    } else if (name.equals("launch")) {
                        detailInfo.setLaunch(xmlParser.nextText());
                    } else if (name.equals("sign")) {
                        //Nothing to do
                    } else if (name.equals("icon")) {
                        // The first icon is stored as is, and each later one is appended after the
                        // separator, so icons a, b and c give a##b##c.
                        String icon = detailInfo.getIcons();
                        if(StringUtils2.isEmpty(icon)){
                            detailInfo.setIcons(xmlParser.nextText());
                        }else{
                            detailInfo.setIcons(icon + URL_SEPARATE + xmlParser.nextText());
                        }
                    } else if (name.equals("image")) {
                        String image = detailInfo.getImages();
                        if(StringUtils2.isEmpty(image)){
                            detailInfo.setImages(xmlParser.nextText());
                        }else{
                            detailInfo.setImages(image + URL_SEPARATE + xmlParser.nextText());
                        }
                    } else if (name.equals("desc")) {
                        detailInfo.setDesc(xmlParser.nextText());
                    }else if (name.equals("statisticsid")) {
                        detailInfo.setStatisticsid(xmlParser.nextText());
                    }
                    else if (name.equals("isNestSdk")) {
                        // isNestSdk must be a decimal int. Any other text throws and stops
                        // parsing, leaving later tags unread.
                        detailInfo.setIsNestSdk(Integer.parseInt(xmlParser.nextText()));
                    }
                    break;   
                case XmlPullParser.END_TAG:  
                    break;  
                }   
                event = xmlParser.next(); 
            }
        } catch (Exception e) {
            // Failures are printed, and the partly filled info is returned; the result is the
            // object created at the top, so it is never null.
            e.printStackTrace();
        }
        return detailInfo;
    }

}
