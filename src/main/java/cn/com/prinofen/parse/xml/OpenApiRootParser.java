/*
 * Reads an XML document from a byte buffer and refreshes stored values when its version changes.
 * After setInputStream, parserAms compares the openapi element's version attribute with the
 * caller's stored version. On a mismatch it saves the new version, and the text of the verifyApp,
 * getAppList and getAppInfo elements, in PrinofenConfig.GlobalShareStore. needUpdate then reports
 * the result.
 */
package cn.com.prinofen.parse.xml;

import cn.com.prinofen.store.PrinofenConfig;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class OpenApiRootParser
{
  private InputStream mInputStream;
  private boolean mNeedUpdate = true;
  private String mVersion = "";
  
  public boolean needUpdate()
  {
    return this.mNeedUpdate;
  }

  public void parserAms(String storedVersion)
  {
    try
    {
      XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
      parser.setInput(this.mInputStream, "UTF-8");
      // A parse error jumps to the catch, and any values already stored stay in the store.
      for (int i = parser.getEventType(); i != XmlPullParser.END_DOCUMENT; i = parser.next())
      {
        switch (i)
        {
        case XmlPullParser.START_TAG:
            if ("openapi".equals(parser.getName()))
            {
                this.mVersion = parser.getAttributeValue("", "version");
                if (this.mVersion.equals(storedVersion))
                {
                  this.mNeedUpdate = false;
                }
                else
                {
                  PrinofenConfig.GlobalShareStore.putString("ROOT_APP_VERSION", mVersion);
                  this.mNeedUpdate = true;
                }
            }
            // Because mNeedUpdate starts true, tags before any openapi element are stored too;
            // after a matching version, later tags are skipped.
            if (this.mNeedUpdate)
            {
              if ("verifyApp".equals(parser.getName()))
              {
                PrinofenConfig.GlobalShareStore.putString("VERIFY_APP", parser.nextText());
                break;
              }
              
              if ("getAppList".equals(parser.getName()))
              {
                PrinofenConfig.GlobalShareStore.putString("GET_APP_LIST", parser.nextText());
                break;
              }
              
              if ("getAppInfo".equals(parser.getName()))
              {
                PrinofenConfig.GlobalShareStore.putString("GET_APP_INFO", parser.nextText());
                break;
              }
            }
            break;
        default:
            break;
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void setInputStream(byte[] bytes)
  {
    // One parse reads the stream to its end, so set it again before parsing a second time.
    this.mInputStream = new ByteArrayInputStream(bytes, 0, bytes.length);
  }
  
  public InputStream getInputStream()
  {
	  return this.mInputStream;
  }
  
}
