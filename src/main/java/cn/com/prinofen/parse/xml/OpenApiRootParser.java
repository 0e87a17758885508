package cn.com.prinofen.parse.xml;

import cn.com.prinofen.store.PrinofenConfig;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads an openapi XML document from the bytes given to setInputStream. It compares the document's
 * version with a stored one and, on a mismatch, copies endpoint texts into the shared store.
 */
public class OpenApiRootParser
{
  private InputStream mInputStream;
  private boolean mNeedUpdate = true;
  private String mVersion = "";
  
  public boolean needUpdate()
  {
    return this.mNeedUpdate;
  }

  /**
   * Call setInputStream first. The byte stream is consumed, so a second call needs fresh bytes.
   */
  public void parserAms(String paramString)
  {
    try
    {
      XmlPullParserFactory localXmlPullParserFactory = XmlPullParserFactory.newInstance();
      XmlPullParser localXmlPullParser = localXmlPullParserFactory.newPullParser();
      localXmlPullParser.setInput(this.mInputStream, "UTF-8");
      // The value 1 is XmlPullParser.END_DOCUMENT.
      for (int i = localXmlPullParser.getEventType(); i != 1; i = localXmlPullParser.next())
      {
        switch (i)
        {
        case XmlPullParser.START_TAG:
            if ("openapi".equals(localXmlPullParser.getName()))
            {
                this.mVersion = localXmlPullParser.getAttributeValue("", "version");
                // A matching version clears mNeedUpdate, so the tags that follow are skipped and
                // the stored endpoint values stay unchanged.
                if (this.mVersion.equals(paramString))
                {
                  this.mNeedUpdate = false;
                }
                else
                {
                  PrinofenConfig.GlobalShareStore.putString("ROOT_APP_VERSION", mVersion);
                  this.mNeedUpdate = true;
                }
            }
            // mNeedUpdate starts as true, so matching tags that come before the openapi tag are
            // also stored.
            if (this.mNeedUpdate)
            {
              if ("verifyApp".equals(localXmlPullParser.getName()))
              {
                PrinofenConfig.GlobalShareStore.putString("VERIFY_APP", localXmlPullParser.nextText());
                // This break leaves the switch only; the loop goes on to the next event.
                break;
              }
              
              if ("getAppList".equals(localXmlPullParser.getName()))
              {
                PrinofenConfig.GlobalShareStore.putString("GET_APP_LIST", localXmlPullParser.nextText());
                break;
              }
              
              if ("getAppInfo".equals(localXmlPullParser.getName()))
              {
                PrinofenConfig.GlobalShareStore.putString("GET_APP_INFO", localXmlPullParser.nextText());
                break;
              }
            }
            break;
        default:
            break;
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public void setInputStream(byte[] paramInputStream)
  {
    this.mInputStream = new ByteArrayInputStream(paramInputStream, 0, paramInputStream.length);
  }
  
  public InputStream getInputStream()
  {
	  return this.mInputStream;
  }
  
}
