/*
 * Builds HTTP requests for the client's server calls and hands each one to the core module for
 * sending. These calls cover navigation config, SSIC, registration, portraits, feedback, error
 * traces and several other services. Most methods read a base URL with getData(key, 10) and add a
 * path or query string. They then build a header Hashtable and an XML, form or byte body, and pass
 * everything to CoreModule.sendHttpRequest with a fixed numeric type and the caller's Request. The
 * CoreModule passed to the constructor is the only shared state. User properties such as the SSIC,
 * mobile number, user id and login net access mode are read from it on every call, so they need to
 * be set before a method that uses them runs.
 */
package cn.com.prinofen.javacore.v11.core;

import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.common.Utility;
import cn.com.prinofen.javacore.v11.models.AmsData;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.ConfigElement;
import cn.com.prinofen.javacore.v11.models.Request;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The HTTP Protocol Wrapper
 *
 */
public class HttpProtocolWrapper
{

    /**
     * Supplies config values, user properties, logging and the HTTP sender. It is assigned only in
     * the constructor, which rejects null, so no method checks it again.
     */
    private CoreModule m_coreModule;

    /**
     * Construct a new <code>HttpProtocolWrapper</code>.
     * 
     * @param cm
     * {@link CoreModule}
     */
    protected HttpProtocolWrapper(CoreModule cm)
    {
        // Failing here lets every method dereference m_coreModule without a null check.
        if (cm == null)
        {
            throw new IllegalArgumentException("Need core module instance!");
        }
        m_coreModule = cm;
    }

    /**
     * Sends the navigation request for the system configuration, including
     * the locally known config versions for J2ME clients.
     */
    public void getNAVConfig(String platform, String clientVersion, Request req)
    {
        // Logs the send time in epoch milliseconds before the body is built.
        m_coreModule.log(getClass(), new StringBuffer().append("send nav at:")
                .append(System.currentTimeMillis()).toString());
        // Non-J2ME clients keep all three entries at -1; only J2ME clients replace them with
        // stored versions from getVersions.
        String[] versions = { "-1", "-1", "-1" };
        String uri = "/mnav/getsystemconfig.aspx";
        // The client type comes from the request here, whereas getSSIC asks the core module. A
        // missing value is treated as J2ME, which also turns on the version lookup below.
        String clientType = (String) req.getParameter("client_type");
        if (clientType == null)
        {
            clientType = "J2ME";
        }
        if (clientType.equals("J2ME"))
        {
            versions = this.getVersions();
        }
        // The client type is joined with + inside the first fragment, while version and platform
        // are separate fragments for combinStrings.
        String body = Utility.combinStrings(new String[] {
                "<config><client type=\"" + clientType + "\" version=\"",
                clientVersion, "\" platform=\"", platform, "\"/>" });
        // Net access mode 3 switches to getnetsystemconfig.aspx and adds a user element. An
        // 11-character trimmed mobile number wins over the Prinofen id. With neither, no user
        // element is added.
        if (m_coreModule.getUserProperties().getLoginNetAccess() == 3)
        {
            String userId = m_coreModule.getUserProperties().getPrinofenId();
            String mobileNo = m_coreModule.getUserProperties()
                    .getMobileNumber();
            uri = "/mnav/getnetsystemconfig.aspx";
            // The 11-character test uses the trimmed number, but the untrimmed mobileNo is what
            // gets inserted.
            if (mobileNo != null && mobileNo.trim().length() == 11)
            {
                body = Utility.combinStrings(new String[] { body,
                        "<user mobile-no=\"", mobileNo, "\"/>" });
            }
            else if (userId != null && userId.trim().length() > 0)
            {
                body = Utility.combinStrings(new String[] { body,
                        "<user sid=\"", userId, "\"/>" });
            }
        }
        // Indices follow getVersions: 0 servers, 1 service-no, 2 parameters. Example: J2ME with
        // nothing stored, platform "S60", version "1.0" and a mode other than 3 gives
        // <config><client type="J2ME" version="1.0" platform="S60"/><servers
        // version="-1"/><service-no version="-1"/><parameters
        // version="-1"/><credential/></config>.
        body = Utility.combinStrings(new String[] { body,
                "<servers version=\"", versions[0],
                "\"/><service-no version=\"", versions[1],
                "\"/><parameters version=\"", versions[2],
                "\"/><credential/>", "</config>" });
        Hashtable headers = new Hashtable();
        headers.put("Content-Type", "text/xml");
        headers.put("Accept-Charset", "utf-8");
        headers.put("Accept-Language", "zh-cn");
        // send nav request
        m_coreModule.sendHttpRequest(201, Utility
                .combinStrings(new String[] {
                        "http://",
                        ((ConfigElement) m_coreModule.getData(
                                Constants.CONFIG_NAV_SERVER_ADDRESS,
                                10))
                                .getValue(), uri }), headers, "POST", body, req);

    }

    /**
     * Returns three entries in the order servers, service-no, parameters. An entry stays "-1" when
     * its config element is absent.
     */
    private String[] getVersions()
    {
        // Each key is looked up twice, once for the null check and once for the value. A present
        // element whose value is null puts null into that slot.
        String[] versions = { "-1", "-1", "-1" };
        if ((ConfigElement) m_coreModule.getData(
                Constants.CONFIG_NAV_SERVERS_VERSION,
                10) != null)
        {
            versions[0] = ((ConfigElement) m_coreModule.getData(
                    Constants.CONFIG_NAV_SERVERS_VERSION,
                    10)).getValue();
        }

        if ((ConfigElement) m_coreModule.getData(
                Constants.CONFIG_NAV_SERVICE_NO_VERSION,
                10) != null)
        {
            versions[1] = ((ConfigElement) m_coreModule.getData(
                    Constants.CONFIG_NAV_SERVICE_NO_VERSION,
                    10)).getValue();
        }

        if ((ConfigElement) m_coreModule.getData(
                Constants.CONFIG_NAV_PARAMETERS_VERSION,
                10) != null)
        {
            versions[2] = ((ConfigElement) m_coreModule.getData(
                    Constants.CONFIG_NAV_PARAMETERS_VERSION,
                    10)).getValue();
        }

        return versions;
    }

    /**
     * Sends the system config request with an empty credential to obtain
     * the SSIC.
     */
    public void getSSIC(String platform, String clientVersion, Request req)
    {
        m_coreModule.log(getClass(), new StringBuffer().append("send nav at:")
                .append(System.currentTimeMillis()).toString());
        String uri = "/mnav/getsystemconfig.aspx";
        // Unlike getNAVConfig, the client type comes from the core module rather than from the
        // request; null still falls back to J2ME.
        String clientType = m_coreModule.getClientType();
        if (clientType == null)
        {
            clientType = "J2ME";
        }
        String body = Utility.combinStrings(new String[] {
                "<config><client type=\"" + clientType + "\" version=\"",
                clientVersion, "\" platform=\"", platform, "\"/>" });
        // Same mode-3 handling as getNAVConfig: the alternate URI plus a user element, taken from
        // the 11-character mobile number first and the user id second.
        if (m_coreModule.getUserProperties().getLoginNetAccess() == 3)
        {
            String userId = m_coreModule.getUserProperties().getPrinofenId();
            String mobileNo = m_coreModule.getUserProperties()
                    .getMobileNumber();
            uri = "/mnav/getnetsystemconfig.aspx";
            if (mobileNo != null && mobileNo.trim().length() == 11)
            {
                body = Utility.combinStrings(new String[] { body,
                        "<user mobile-no=\"", mobileNo, "\"/>" });
            }
            else if (userId != null && userId.trim().length() > 0)
            {
                body = Utility.combinStrings(new String[] { body,
                        "<user sid=\"", userId, "\"/>" });
            }
        }
        // No servers, service-no or parameters version elements are sent here, only the empty
        // credential, so the body is shorter than getNAVConfig's.
        body = Utility.combinStrings(new String[] { body,
                "<credential/>", "</config>" });
        // Uses the same three headers as getNAVConfig but sends with type 203 instead of 201.
        Hashtable headers = new Hashtable();
        headers.put("Content-Type", "text/xml");
        headers.put("Accept-Charset", "utf-8");
        headers.put("Accept-Language", "zh-cn");
        // send nav request
        m_coreModule.sendHttpRequest(203, Utility
                .combinStrings(new String[] {
                        "http://",
                        ((ConfigElement) m_coreModule.getData(
                                Constants.CONFIG_NAV_SERVER_ADDRESS,
                                10))
                                .getValue(), uri }), headers, "POST", body, req);

    }

    /**
     * Sent as a form-encoded POST, type 202, to the subscription service URL. The nick name is
     * URL-encoded; gender is appended as given. A null value leaves that field empty, e.g.
     * "NickName=&Gender=".
     */
    public void regIIC(Request req)
    {
        // The parameter key contains a space and has to match the caller's key exactly.
        String nickName = (String)req.getParameter("nick name");
        String gender = (String)req.getParameter("gender");
        StringBuffer regBody = new StringBuffer();

        regBody.append("NickName=");
        if (nickName != null)
        {
            // Only the nick name is URL-encoded. Gender is appended raw, so it must already be
            // valid in a form body.
            regBody.append(Utility.URLEncode(nickName));
        }
        regBody.append("&Gender=");
        if (gender != null)
        {
            regBody.append(gender);
        }
        regBody.append("&RequestSource=");
        // A fixed tail follows the two user fields, and OemTag is sent with an empty value.
        regBody.append("Client.Mobile.Java.&ExternalOrderFlag=01000000000000000000000000000000&SendSuccessNotifySms=false&OemTag=");
        Hashtable headers = new Hashtable();
        headers.put("Content-Type",
                "application/x-www-form-urlencoded;charset=utf-8");
        // The configured subscription URL is used as it stands, with no path appended.
        m_coreModule.sendHttpRequest(202,
                ((ConfigElement) m_coreModule.getData(
                        Constants.CONFIG_SVR_SUB_SERVICE,
                        10)).getValue(), headers,
                "POST", regBody.toString(), req);
    }

    /**
     * get cluster category data
     */
    public void getClusterCategory(Request req)
    {
        // The version is fixed at "0"; no stored category version is looked up.
        String version = "0";
        // The header table stays empty and the GET body is an empty string.
        Hashtable headers = new Hashtable();
        // send request
        m_coreModule.sendHttpRequest(205,
                new StringBuffer().append(
                        ((ConfigElement) m_coreModule.getData(
                                Constants.CONFIG_SVR_GROUP_CATEGORY,
                                10)).getValue()).append(
                        "/nav/GetGroupCategory.aspx?version=").append(version)
                        .toString(), headers, "GET", "", req);

    }

    /**
     * To get AmsUrl and do some resolving works on it. The second parameter
     * should not be null
     */
    public void getAMSConfig(String platform, Request req)
    {

        String amsURL = ((ConfigElement) m_coreModule.getData(
                Constants.CONFIG_SVR_AMS_URL, 10))
                .getValue();
        // client_type is joined with +, so a missing value ends up as the text null inside the
        // body.
        String clientType = (String)req.getParameter("client_type");
        String clientVersion = (String)req.getParameter("client_version");

        if (amsURL == null || !amsURL.startsWith("http://"))// check if URL
        // correct
        {
            return;
        }

        // send http request to get AmsConfig

        String appVersion = "0";
        // Both versions default to "0" and are replaced by non-null values from the AmsData stored
        // under "ams_data", fetched with getData(..., 8).
        String newsVersion = "0";

        AmsData ad = (AmsData) m_coreModule.getData("ams_data",
                8);
        if (ad != null)
        {

            if (ad.getAppVersion() != null)
            {
                appVersion = ad.getAppVersion();
            }
            if (ad.getNewsVersion() != null)
            {
                newsVersion = ad.getNewsVersion();
            }
        }

        // Example: app version "3", no news version, type "J2ME", version "1.0", platform "S60"
        // gives <config amsversion="3" newsversion="0"><client type="J2ME" version="1.0"
        // platform="S60"/></config>.
        String body = Utility.combinStrings(new String[] {
                "<config amsversion=\"", appVersion, "\" newsversion=\"",
                newsVersion, "\"><client type=\"" + clientType
                + "\" version=\"", clientVersion, "\" platform=\"", platform,
                "\"/></config>" });

        // "getamsconfig.aspx" is appended directly to the AMS URL, so the configured value must
        // end with its own separator.
        Hashtable headers = new Hashtable();

        headers.put("Content-Type", "text/xml");
        // StringBuffer.append writes a null SSIC as the text null, giving the cookie "ssic=null".
        headers.put("Cookie", new StringBuffer().append("ssic=").append(
                m_coreModule.getUserProperties().getSsic()).toString());

        // send App catalogue request.
        m_coreModule.sendHttpRequest(204,
                new StringBuffer().append(amsURL).append("getamsconfig.aspx")
                        .toString(), headers, "POST", body, req);

    }

    /**
     * To get weather information by specified city code
     */
    public void getWeatherInfo(String cityCode, Request req)
    {
        String weatherUrl = ((ConfigElement)m_coreModule.getData(Constants.CONFIG_HTTP_APP_WEATHER_INFO_URL, 10)).getValue();

        if ((weatherUrl == null) || !weatherUrl.startsWith("http://")
                || cityCode == null)
        {
            return;
        }

        try
        {
            // combinStrings receives a single pre-built string. Example: base B and city code
            // "101" give B?CityCode=101, and the city code is not URL-encoded.
            String url = Utility.combinStrings(new String[]
            { new StringBuffer().append(weatherUrl).append("?CityCode=").append(
                    cityCode).append("").toString() });
            Hashtable headers = new Hashtable();
            headers.put("Cookie", new StringBuffer().append("ssic=").append(
                    m_coreModule.getUserProperties().getSsic()).toString());
            // This request asks for UTF-8 and English, unlike the zh-cn headers used by the
            // navigation requests.
            headers.put("Accept-Charset", "UTF-8");
            headers.put("Accept-Language", "en");
            // send weather request
            m_coreModule.sendHttpRequest(206,
                    url, headers, "GET", "", req);
        }
        catch (ClassCastException e)
        {
            // A ClassCastException raised inside the try block is logged and not rethrown.
            m_coreModule.log(getClass(), e);
        }
    }

    /**
     * Sends a plain GET to a caller-supplied URL with no headers and an empty body, using type
     * 207.
     */
    public void getHttpDownload(String url, Request req)
    {
        Hashtable headers = new Hashtable();
        m_coreModule.sendHttpRequest(
                207, url, headers, "GET", "", req);
    }

    /**
     * To get a general info.As notice,news etc
     */
    public void getGeneralInfo(String typeValue, String attribute,
            Request req)
    {
        Hashtable headers = new Hashtable();
        String body = "";
        // The query is ?T=typeValue&p1=attribute&p2=S with neither value encoded. Example: "N" and
        // "5" append ?T=N&p1=5&p2=S to the configured URL.
        m_coreModule.sendHttpRequest(
                216,
                new StringBuffer().append(
                        ((ConfigElement) m_coreModule.getData(
                                Constants.CONFIG_SVR_GET_GENERAL_INFO,
                                10)).getValue())
                        .append("?T=").append(typeValue).append("&p1=").append(
                                attribute).append("&p2=S").toString(), headers,
                "GET", body, req);
    }
    
    public void createFeedback(String title,String content, Request req)
    {
        // Title and content go into CDATA sections without escaping, and a null for either becomes
        // the text null.
        String body = Utility.combinStrings(new String[]{new StringBuffer().append("<feedback>").
                append("<title><![CDATA[").append(title).append("]]></title>").
                append("<content><![CDATA[").append(content).append("]]></content>").
                append("</feedback>").toString()});
        
        Hashtable headers = new Hashtable();
        // feedback_domain takes one fixed value for login net access mode 3 and another for every
        // other mode.
        if (m_coreModule.getUserProperties().getLoginNetAccess() == 3)
        {
            headers.put("feedback_domain", "im-service.example");
        }
        else
        {
            headers.put("feedback_domain", "127.0.0.2");
        }
        // The ssic and user id headers are added only when set, because Hashtable.put throws
        // NullPointerException on a null value.
        if (m_coreModule.getUserProperties().getSsic() != null)
        {
            headers.put("ssic", m_coreModule.getUserProperties().getSsic());
        }
        if (m_coreModule.getUserProperties().getPrinofenId() != null)
        {
            headers.put("prinofenId", m_coreModule.getUserProperties().getPrinofenId());
        }
        headers.put("productVesion", "text/xml");
        headers.put("actionType", "1");
        
        // Passes null where the other methods pass a Request, since this method is not given one;
        // the type is 217.
        m_coreModule.sendHttpRequest(217,
                ((ConfigElement) m_coreModule.getData(
                        Constants.CONFIG_SVR_FEEDBACK,
                        10))
                        .getValue(), headers, "POST", body, null);
    }

    /**
     * get the security picture.
     */
    public void getSecurityCode(Request request)
    {
        // The request is sent only when the configured picture-code URL is non-blank, and the
        // algorithm query is fixed.
        String picCodeUrl = ((ConfigElement) m_coreModule.getData(
                Constants.CONFIG_SVR_GET_PIC_CODE_URL,
                10)).getValue();
        if(picCodeUrl != null && !picCodeUrl.trim().equals(""))
        {
        String body = "";
        Hashtable headers = new Hashtable();
        // An explicit Content-Length of 0 matches the empty body of this GET.
        headers.put("Content-Length", "0");
        headers.put("Accept-Language", "zh-cn");
        this.m_coreModule.sendHttpRequest(218,
                new StringBuffer().append(picCodeUrl).append(
                        "?algorithm=picc-MobileCode").toString(),
                headers, "GET", body, request);
        }
    }
    
    /**
     * send trace info to server.
     */
    public void sendTrace(Request request)
    {
        // Unlike most methods, a missing config element is tolerated: bde is null-checked before
        // the cast, and an empty URL returns without sending.
        String traceUrl = null;
        BaseDataElement bde = m_coreModule.getData(
                Constants.CONFIG_SVR_ERROR_URL, 10);
        if (bde != null)
        {
            traceUrl = ((ConfigElement) bde).getValue();
        }
        if (Utility.isEmpty(traceUrl))
        {
            return;
        }

        StringBuffer sb = new StringBuffer();
        // Nothing is sent unless TraceLog holds error values; all of them are batched into one
        // <errors> document.
        if (TraceLog.hasErrorValue())
        {
            sb.append("<errors platform=\"");
            sb.append(this.m_coreModule.getM_clientPlatform()).append("\" ");
            // The uid attribute carries the user's mobile number, and a null number is written as
            // the text null.
            sb.append("uid=\"").append(
                    this.m_coreModule.getUserProperties().getMobileNumber())
                    .append("\" ");
            sb.append("client-version=\"").append(
                    this.m_coreModule.getM_clientVersion()).append("\">");
            Enumeration e = TraceLog.getErrorValue();
            while (e.hasMoreElements())
            {
                // Each TraceRecord becomes one <error> element. Its value and memo are escaped for
                // the attributes; the other fields are inserted as they are.
                TraceRecord traceRecord = (TraceRecord) e.nextElement();
                sb.append("<error ");
                sb.append("fid=\"").append(traceRecord.getFid()).append("\" ");
                sb.append("tid=\"").append(traceRecord.getTid()).append("\" ");
                // String.valueOf turns a null value or memo into "null" before escaping, so
                // escapeAttr always receives a non-null string here.
                sb.append("value=\"").append(escapeAttr(String.valueOf(traceRecord.getValue()))).append(
                        "\" ");
                sb.append("memo=\"").append(escapeAttr(String.valueOf(traceRecord.getMemo()))).append("\" ");
                // Each record's time comes from Utility.getCalendar("", "", ""), called while
                // building the body, not from the TraceRecord.
                sb.append("time=\"").append(Utility.getCalendar("", "", ""))
                        .append("\">");
                sb.append("</error>");
            }
            sb.append("</errors>");
            String body = sb.toString();
            Hashtable headers = new Hashtable();
            headers.put("Accept-Language", "zh-cn");
            headers.put("Credence", "02.16");

            // Posts the batch to the configured error URL with type 218, passing the caller's
            // request.
            this.m_coreModule.sendHttpRequest(
                    218, traceUrl, headers, "POST",
                    body, request);
        }

    }
    
    /**
     * Replaces &, <, > and " with entities and copies every other character. Example: a<b&"c
     * becomes a&lt;b&amp;&quot;c. Apostrophes pass through unchanged; its only caller puts the
     * result inside double-quoted attributes. A null argument throws NullPointerException on
     * s.length().
     */
    private static String escapeAttr(String s)
    {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                // A single pass over the input means the & inside an entity produced here is never
                // escaped a second time.
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * set cluster head portrait
     */
	public void setClusterPortrait(Request req)
	{
		// The group uri is appended raw, whereas getClusterPortrait URL-encodes its uri.
		String clusterUri = (String)req.getParameter("uri");
		String getSetGroupPortraitUrl = ((ConfigElement) m_coreModule.getData(
						Constants.CONFIG_SVR_GET_SET_GROUP_PORTRAIT,
						10)).getValue();

		// The base URL is followed directly by "setgroupportrait.aspx?group-uri=", so the
		// configured value must end with its own separator.
		String url = new StringBuffer().append(getSetGroupPortraitUrl).append(
				"setgroupportrait.aspx?group-uri=").append(clusterUri).toString();    
                
            if (url == null || url.trim().length() <= 0) 
            {   
                return; 
            }
            
            // The picture bytes are sent as the raw body, with
            // Content-Type taken from "p_file_type".
            String fileType = (String)req.getParameter("p_file_type");            
            // p_file_body must hold a byte[], or this cast throws ClassCastException.
            byte[] data = (byte[]) req.getParameter("p_file_body");
            
            Hashtable headers = new Hashtable();
            // Content-Type comes from p_file_type; if that parameter is missing, Hashtable.put
            // throws NullPointerException.
            headers.put("Content-Type", fileType);
            headers.put("Cookie", new StringBuffer().append("ssic=")
                .append(m_coreModule.getUserProperties().getSsic()).toString());

            m_coreModule.sendHttpRequest(338, url,
                headers, "POST", data, req);
	}
    
    
    /**
     * get cluster head portrait
     */
    public void getClusterPortrait(Request req)
    {
        String body = "";
        // The file type is sent as Content-Type on this GET, whereas getPortrait sends it as
        // Accept.
        String fileType = (String)req.getParameter("p_file_type");
        String uri  = (String)req.getParameter("uri");
        String size = (String)req.getParameter("p_size");
        String getSetGroupPortraitUrl = ((ConfigElement) m_coreModule.getData(
                Constants.CONFIG_SVR_GET_SET_GROUP_PORTRAIT,
                10)).getValue();

        // The query goes straight onto the base URL with no page name. uri and SSIC are
        // URL-encoded, but size is not. Example: uri U and size "96" give
        // base?Uri=enc(U)&c=enc(ssic)&Size=96.
        String url = new StringBuffer().append(getSetGroupPortraitUrl)
                .append("?Uri=").append(Utility.URLEncode(uri)).append("&c=")
                .append(
                        Utility.URLEncode(m_coreModule.getUserProperties()
                                .getSsic())).append("&Size=").append(size)
                .toString();

        Hashtable headers = new Hashtable();
        headers.put("Content-Type", fileType);
        this.m_coreModule.sendHttpRequest(339,
                url, headers, "GET", body, req);

    }

    /**
     * set self portrait,include head portrait and portrait resource.
     * 
     */
    public void setSelfPortrait(Request req)
    {
        String fileType = (String)req.getParameter("p_file_type");

        byte[] data = (byte[])req.getParameter("p_file_body");

        String getSetPortraitUrl;
        // A location parameter overrides the configured portrait base; in both cases
        // "setportrait.aspx" is appended to form the target.
        if (req.getParameter("location") == null)
        {
            getSetPortraitUrl = ((ConfigElement) m_coreModule.getData(
                    Constants.CONFIG_SVR_GET_SET_PORTRAIT,
                    10)).getValue();

        }
        else
        {
            getSetPortraitUrl = (String) req.getParameter("location");
        }

        // The full target URL is stored on the request under "uri" before the send, overwriting
        // any earlier value.
        req.addParameter("uri", new StringBuffer()
                .append(getSetPortraitUrl).append("setportrait.aspx")
                .toString());

        Hashtable headers = new Hashtable();
        // A missing p_file_type makes Hashtable.put throw NullPointerException, as in
        // setClusterPortrait.
        headers.put("Content-Type", fileType);
        headers.put("Cookie", new StringBuffer().append("ssic=").append(
                m_coreModule.getUserProperties().getSsic()).toString());

        // The raw bytes are posted as the body, as in setClusterPortrait.
        m_coreModule.sendHttpRequest(340,
                new StringBuffer().append(getSetPortraitUrl).append(
                        "setportrait.aspx").toString(), headers, "POST", data,
                req);
    }

    /**
     * Fetches a portrait. Without a location parameter, it builds
     * getportrait.aspx?Uri=enc(uri)&c=enc(ssic)&Size=size from the configured base. With one, that
     * location is the whole URL, and uri, size and SSIC are not used.
     */
    public void getPortrait(Request req)
    {
        String uri = (String)req.getParameter("uri");
        String fileType = (String)req.getParameter("p_file_type");
        String size = (String)req.getParameter("p_size");
        String url;
        if (req.getParameter("location") == null)
        {
            String getSetPortraitUrl = ((ConfigElement) m_coreModule
                    .getData(Constants.CONFIG_SVR_GET_SET_PORTRAIT,
                            10)).getValue();

            url = new StringBuffer().append(getSetPortraitUrl).append(
                    "getportrait.aspx?Uri=").append(Utility.URLEncode(uri))
                    .append("&c=").append(
                            Utility.URLEncode(m_coreModule.getUserProperties()
                                    .getSsic())).append("&Size=").append(size)
                    .toString();
        }
        else
        {
            url = (String) req.getParameter("location");
        }
        Hashtable headers = new Hashtable();
        // The file type goes in the Accept header.
        headers.put("Accept", fileType);

        this.m_coreModule.sendHttpRequest(341,
                url, headers, "GET", "", req);
    }

    /**
     * Creates its own REQ_DEL_PORTRAIT request with "uri" set to the configured base. It then
     * POSTs an empty body with the SSIC cookie to the base plus "deletePortrait.aspx", or returns
     * when the base is null or empty.
     */
    public void delPortrait()
    {
        Request req = new Request(Constants.REQ_DEL_PORTRAIT, null);
        Hashtable headers = new Hashtable();
        headers.put("Cookie", new StringBuffer().append("ssic=").append(
                m_coreModule.getUserProperties().getSsic()).toString());
        String url = ((ConfigElement) m_coreModule.getData(
                Constants.CONFIG_SVR_GET_SET_PORTRAIT,
                10)).getValue();
        req.addParameter("uri", url);
        if (url == null || url.length() < 1)
        {
            return;
        }
        this.m_coreModule.sendHttpRequest(342,
                new StringBuffer().append(url).append("deletePortrait.aspx")
                        .toString(), headers, "POST", "", req);
    }

    public void getSSIC2(Request req)
    {
        String uri = "/mnav/GetSSIC2.aspx";
        String imsi = null;
        Object objImsi = req.getParameter("imsi");
        // toString accepts any parameter type; without an imsi parameter, the body becomes
        // <credential imsi="null"/>.
        if (objImsi != null)
        {
            imsi = objImsi.toString();
        }
        String body = new StringBuffer().append("<credential imsi=\"").append(
                imsi).append("\"/>").toString();
        Hashtable headers = new Hashtable();
        headers.put("Content-Type",
                "application/x-www-form-urlencoded; charset=utf-8");
        m_coreModule.sendHttpRequest(230, Utility.combinStrings(new String[]
        { "http://",
                ((ConfigElement) m_coreModule.getData(
                        Constants.CONFIG_NAV_SERVER_ADDRESS,
                        10)).getValue(), uri }),
                headers, "POST", body, req);
    }

    /**
     * To get recommend friend list.
     * 
     * @param req
     * <code>Request</code> The request, carrying the number of recommend
     * friends as "count"
     */
    public void getRecommendedFriends(Request req)
    {
        // A missing BOSS buddy config element throws NullPointerException on getValue before any
        // header is set.
        String uri = ((ConfigElement) m_coreModule
                .getData(Constants.CONFIG_GET_BOSSBUDDY_URL,
                        10)).getValue();
        String count = (String) req.getParameter("count");
        Hashtable headers = new Hashtable();
        headers.put("Content-Type", "text/xml");
        headers.put("Accept-Charset", "utf-8");
        headers.put("Accept-Language", "zh-cn");

        // The variable ssic holds the full request URL, uri + "?c=" + encoded
        // SSIC, plus "&count=" + count when a count is given.
        String ssic = Utility.combinStrings(new String[]
                        { uri, "?c=", Utility.URLEncode(m_coreModule.getUserProperties().getSsic()) });

        // count is appended unencoded. Example: count "10" gives base?c=enc(ssic)&count=10, while
        // a null count leaves only base?c=enc(ssic).
        if (count != null)
        {
            ssic = Utility.combinStrings(new String[]
                            { ssic, "&count=", count });
        }

        m_coreModule.sendHttpRequest(356, ssic,
                headers, "GET", "", req);
    }
    
    /**
     * notify the IMPS that add some recommended friends.
     * 
     * @param req
     * <code>Request</code> The request, carrying the user id as "user id"
     */
    public void notifyAddRecommendedFriends(Request req)
    {
        String userId = (String) req.getParameter("user id");
        String uri = ((ConfigElement) m_coreModule
                .getData(Constants.CONFIG_ADD_BOSSBUDDY_NOTIFY_URL,
                        10)).getValue();
        Hashtable headers = new Hashtable();
        headers.put("Content-Type", "text/xml");
        headers.put("Accept-Charset", "utf-8");
        headers.put("Accept-Language", "zh-cn");

        // The URL is base?c=enc(ssic)&userid=userId; the SSIC is encoded, the user id is not. Sent
        // as a GET with type 357.
        m_coreModule.sendHttpRequest(357, Utility
                .combinStrings(new String[]
                               { uri, "?c=", Utility.URLEncode(m_coreModule.getUserProperties().getSsic()),
                                "&userid=", userId }), headers, "GET", "", req);

    }


}
