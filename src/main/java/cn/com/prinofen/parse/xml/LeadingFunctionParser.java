/*
 * Turns one XML layout into a list of LeadingFunctionSubject entries, one per subject element,
 * with two pull-parser methods: getSubject reads a byte buffer and parserXMl reads a String. Both
 * walk events in order. A vientiance start tag writes its first attribute value to UserShareStore
 * under prinofen_function_vientiance as a side effect; subjects creates the list, subject creates
 * an entry, child tags fill it, and the subject end tag appends it. Both return as soon as the
 * subjects end tag is reached, so nothing after it is read. getSubject skips blank child text,
 * while parserXMl sets every value as read.
 */
package cn.com.prinofen.parse.xml;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.store.PrinofenConfig;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class LeadingFunctionParser
{
    /**
     * Log tag passed to PrinofenLog.
     */
    public static final String TAG = "LeadingFunctionParser";

    /**
     * Although declared to throw, every exception is caught inside; the method then returns the
     * entries collected so far, or null if no subjects tag was reached, as with a null buffer.
     */
    public List<LeadingFunctionSubject > getSubject( byte[] buf) throws Exception
    {
        List< LeadingFunctionSubject > subjects = null;
        LeadingFunctionSubject subject = null;

        try {
        

            XmlPullParser parser = XmlPullParserFactory.newInstance()
                    .newPullParser();

            ByteArrayInputStream bais = new ByteArrayInputStream(buf, 0,
                    buf.length);

            parser.setInput(bais, "UTF-8");

            int event = parser.getEventType();
            
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {

                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    // The attribute is taken by position 0, whatever its name; the log records
                    // that name. A vientiance tag without attributes throws here and ends parsing
                    // through the catch.
                    if ("vientiance".equals((parser.getName()))) {
                        String type=parser.getAttributeValue(0);
                        PrinofenLog.log(TAG, "type  "+type+ " attributname "+parser.getAttributeName(0));

                        // This write persists outside the returned list and happens as soon as the
                        // tag is seen, even if later parsing fails.
                        PrinofenConfig.UserShareStore.putString("prinofen_function_vientiance", type);
                        
                    } else  if ("subjects".equals((parser.getName()))) {
                        subjects = new ArrayList< LeadingFunctionSubject >();
                    }else if("subject".equals(parser.getName())){
                        subject=new LeadingFunctionSubject();
                    }else if("title".equals(parser.getName())){                        
                       
                        // nextText returns the element's text and leaves the parser on its end
                        // tag; text that is empty or only spaces leaves the field at its default,
                        // null for strings and 0 for ints.
                        String title=parser.nextText();
                        if (!title.trim().equals("")) {
                            subject.setTitle(title);
                        }
                    }else if("platform".equals(parser.getName())){
                        String platform=parser.nextText();
                        if (!platform.trim().equals("")) {
                            // The trim is used only for the blank check, and the untrimmed text is
                            // parsed: " 3" passes the check but makes new Integer throw, which
                            // ends parsing with the entries appended so far.
                            subject.setPlatform(new Integer(platform));
                        }
                    }else if("image".equals(parser.getName())){
                        String imageHpdi=parser.nextText();
                        if (!imageHpdi.trim().equals("")) {
                            subject.setImageHpdi(imageHpdi);
                        }
                    }else if("middleImage".equals(parser.getName())){
                        String imageXhpdi=parser.nextText();
                        if (!imageXhpdi.trim().equals("")) {
                            subject.setImageXhpdi(imageXhpdi);
                        }
                    }else if("hightImage".equals(parser.getName())){
                        String imageXxhpdi=parser.nextText();
                        if (!imageXxhpdi.trim().equals("")) {
                            subject.setImageXxhpdi(imageXxhpdi);
                        }
                    }else if("redirectType".equals(parser.getName())){
                        String redirectType=parser.nextText();
                        if (!redirectType.trim().equals("")) {
                            subject.setRedirectType(new Integer(redirectType));
                        }
                    }else if("redirect".equals(parser.getName())){
                        String redirect=parser.nextText();
                        if (!redirect.trim().equals("")) {
                           subject.setRedirect(redirect);
                        }
                    }else if("remark".equals(parser.getName())){
                        String remark=parser.nextText();
                        if (!remark.trim().equals("")) {
                            subject.setRemark(remark);
                         }
                    }else if("deployPosition".equals(parser.getName())){                        
                        String deployPosition=parser.nextText();
                        if (!deployPosition.trim().equals("")) {
                            subject.setDeployPosition(new Integer(deployPosition));
                         }
                    }else if("functionType".equals(parser.getName())){                        
                        String functionType=parser.nextText();
                        if (!functionType.trim().equals("")) {
                            subject.setFunctionType(new Integer(functionType));
                         }
                    }else if("statisticsid".equals(parser.getName())){
                        String statisticsid=parser.nextText();
                        if (!statisticsid.trim().equals("")) {
                            subject.setStatisticsid(new Integer(statisticsid));
                        }
                    }
                    
                    break;
                case XmlPullParser.END_TAG:
                    // The finished entry is appended at its end tag; the next subject start tag
                    // creates a new object, so appended entries are not overwritten.
                    if ("subject".equals(parser.getName())) {
                        subjects.add(subject);
                    }else if("subjects".equals(parser.getName())){                        
                        // Reaching the subjects end tag returns at once, so tags after it,
                        // including a later vientiance, are never seen.
                        return  subjects;
                    }
                    break;
                }
                
                // Advances to the next event; text and other event types fall through the switch
                // unhandled.
                event = parser.next();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return subjects;

    }

    /**
     * Same walk as getSubject, with the same vientiance side effect and early return, but reading
     * from a String; a null string throws at getBytes inside the try, so null is returned.
     */
    public List<LeadingFunctionSubject > parserXMl(String xmlString)
    {
        List<LeadingFunctionSubject> subjects = null;
        LeadingFunctionSubject subject = null;
        try {
        

            XmlPullParser parser = XmlPullParserFactory.newInstance()
                    .newPullParser();

            ByteArrayInputStream bais = new ByteArrayInputStream(xmlString.getBytes(), 0,
                    xmlString.getBytes().length);

            // getBytes uses the platform default charset while the parser is told UTF-8; plain
            // ASCII text reads the same either way.
            parser.setInput(bais, "UTF-8");

            int event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {

                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if ("vientiance".equals((parser.getName()))) {
                        String type=parser.getAttributeValue(0);
                        PrinofenLog.log(TAG, "type  "+type+ " attributname "+parser.getAttributeName(0));

                        PrinofenConfig.UserShareStore.putString("prinofen_function_vientiance", type);
                    } else  if ("subjects".equals((parser.getName()))) {
                        subjects = new ArrayList< LeadingFunctionSubject >();
                    }else if("subject".equals(parser.getName())){
                        subject=new LeadingFunctionSubject();
                    }else if("title".equals(parser.getName())){                        
                       
                        String title=parser.nextText();
                        // No blank check here: an empty title is stored as "", and an empty
                        // numeric tag such as <platform></platform> makes new Integer("") throw,
                        // whereas getSubject would leave 0.
                        subject.setTitle(title);
                       
                    }else if("platform".equals(parser.getName())){
                        String platform=parser.nextText();
                        subject.setPlatform(new Integer(platform));
                        
                    }else if("image".equals(parser.getName())){
                        String imageHpdi=parser.nextText();
                        subject.setImageHpdi(imageHpdi);
                    }else if("middleImage".equals(parser.getName())){
                        String imageXhpdi=parser.nextText();
                        subject.setImageXhpdi(imageXhpdi);
                    }else if("hightImage".equals(parser.getName())){
                        String imageXxhpdi=parser.nextText();
                        subject.setImageXxhpdi(imageXxhpdi);
                    }else if("redirectType".equals(parser.getName())){
                        String redirectType=parser.nextText();
                            subject.setRedirectType(new Integer(redirectType));
                    }else if("redirect".equals(parser.getName())){
                        String redirect=parser.nextText();
                        subject.setRedirect(redirect);
                    }else if("remark".equals(parser.getName())){
                        String remark=parser.nextText();
                        subject.setRemark(remark);
                         
                    }else if("deployPosition".equals(parser.getName())){                        
                        String deployPosition=parser.nextText();
                        subject.setDeployPosition(new Integer(deployPosition));
                    }else if("functionType".equals(parser.getName())){                        
                        String functionType=parser.nextText();
                        subject.setFunctionType(new Integer(functionType));
                    }else if("statisticsid".equals(parser.getName())){
                        String statisticsid=parser.nextText();
                        subject.setStatisticsid(new Integer(statisticsid));
                    }
                    
                    break;
                case XmlPullParser.END_TAG:
                    if ("subject".equals(parser.getName())) {
                        // Appends the entry built since the last subject start tag.
                        subjects.add(subject);
                    }else if("subjects".equals(parser.getName())){                        
                        // Returns early exactly as in getSubject.
                        return  subjects;
                    }
                    break;
                }
                
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return subjects;

    }
}
