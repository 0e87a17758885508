/*
 * Parses a UTF-8 XML byte buffer with a pull parser into a list of GameVipOnlyInfo entries, one
 * per exclusivity element. The method walks parser events in document order. The exclusivities
 * start tag creates the list, each exclusivity start tag opens a new entry, child tags fill that
 * entry through nextText, and the exclusivity end tag appends it. Any exception is printed and the
 * list built so far is returned, or null if no exclusivities tag was reached.
 */
package cn.com.prinofen.parse.xml;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GameVipOnlyParser
{
   
    /**
     * A null buffer fails inside the try at buf.length, so the trace is printed and null is
     * returned.
     */
    public ArrayList<GameVipOnlyInfo> parseGameVipOnlyInfo(byte[] buf)
    {
    	ArrayList<GameVipOnlyInfo> list = null;
    	GameVipOnlyInfo exInfo = null;
        try {
        	
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            ByteArrayInputStream bais = new ByteArrayInputStream(buf, 0, buf.length);
            parser.setInput(bais, "UTF-8");
            
            int event = parser.getEventType();
             
            while (event != XmlPullParser.END_DOCUMENT) 
            {
            	switch(event)
            	{
            	case XmlPullParser.START_DOCUMENT:
                    break;
            	case XmlPullParser.START_TAG:
            		
            		// The statisticsid and type values go through Integer.valueOf, so text such as
            		// "a1" throws and ends parsing through the catch, returning the entries
            		// appended before it.
            		if (parser.getName().equals("exclusivities"))
            		{
            			list = new ArrayList<GameVipOnlyInfo>();
            		}else if(parser.getName().equals("exclusivity"))
            		{
            			// Each exclusivity start tag replaces exInfo with a fresh entry that the
            			// following child tags fill.
            			exInfo = new GameVipOnlyInfo();
            		}
            		else if (parser.getName().equals("exclusivityid"))
            			exInfo.setExclusivityId(parser.nextText());
            		
            		else if (parser.getName().equals("title"))
            			exInfo.setmTitle(parser.nextText());
            		else if (parser.getName().equals("secondTitle"))
            			exInfo.setmSecondTitle(parser.nextText());
            		else if (parser.getName().equals("icon"))
            			exInfo.setmIcon(parser.nextText());
            		else if (parser.getName().equals("middleIcon"))
            			exInfo.setmMiddleIcon(parser.nextText());
            		else if (parser.getName().equals("hightIcon"))
            			exInfo.setmHighIcon(parser.nextText());
            		else if (parser.getName().equals("statisticsid"))
            			exInfo.setmStatisticsid(Integer.valueOf(parser.nextText()));
            		else if (parser.getName().equals("type"))
            			exInfo.setmType(Integer.valueOf(parser.nextText()));

            		break;
            		
            	case XmlPullParser.END_TAG:
            		
            		// Clearing exInfo after appending means a second exclusivity end tag without a
            		// new start tag adds nothing.
            		if (parser.getName().equals("exclusivity") && exInfo != null)
            		{
            			list.add(exInfo);
            			
            			exInfo = null;
            		}
            		
            		break;
            
            	}
            	
                // After nextText the parser sits on the child's end tag, so next() moves past it
                // rather than re-reading the text.
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return list;
    }
    
}
