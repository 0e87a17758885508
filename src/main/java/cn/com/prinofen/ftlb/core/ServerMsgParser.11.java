package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.common.SysConstants;
import cn.com.prinofen.ftlb.common.Utility;
import cn.com.prinofen.ftlb.core.comm.SysVariable;
import cn.com.prinofen.ftlb.model.Action;
import cn.com.prinofen.ftlb.model.IMMessage;
import cn.com.prinofen.ftlb.model.IMSession;
import cn.com.prinofen.ftlb.model.McpNode;
import cn.com.prinofen.ftlb.model.ZWPData;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/*
 * 处理服务器事件消息的类
 */
class ServerMsgParser {

	private final CoreModule m_cm;
    private final ServerMsgHandler m_smh; // ServerMsgHandler 对象的引用

    /**
     * 解析ZWS内容
     *
     * @param statusCode --statusCode 应答状态同HTTP代码
     * @param body --body 数据区
     */
    private void parseZWP(int statusCode, byte[] body, Hashtable headers, Action action) {
        // statusCode is the outer transport status. The page's own status comes separately in the
        // http-code header.
        if (statusCode == 200) {
            String httpCode = (String) headers.get("http-code");
            // A ZWP file response is not rendered as a page. It is reported through the error path
            // with code -1.
            if(isZwpFile(headers)){
                m_smh.handleWapAppRequestError(-1, action);
            }else{
                if ("200".equals(httpCode)) {
                    int bodyLength = body.length;
                    int reciveLength = 0;
                    m_cm.log(this.getClass(), "parseZWP recive body length is: " + bodyLength);
                    DataInputStream dis = new DataInputStream(
                        new ByteArrayInputStream(body));
                    Object tempObj = action.getParameter("ZwpElementHandle");
                    int type = ((Integer) action.getParameter("zwporwap")).intValue();
                    String tempUrl = null;
                    // The URL key depends on the request kind. For 190 the real page address is in
                    // requestUrl, because target holds the common page URL, as the link builders
                    // below set it up. For 188 the address is target itself.
                    if(type == 190){
                    	tempUrl = (String) action.getParameter("requestUrl");
                    }else if(type == 188){
                    	tempUrl = (String) action.getParameter("target");
                    }else{
                    	m_cm.log(this.getClass(), "==parseZWP zwapOrwap type unKnown==");
                    	return;
                    }
                    String domain = null;
                    // Only absolute http or https URLs can serve as the base for resolving
                    // relative hrefs. Without one the whole body is dropped.
                    if (tempUrl != null && tempUrl.length() > 0 &&
                        (tempUrl.startsWith("http://") ||
                         tempUrl.startsWith("https://"))) {
                        domain = tempUrl;
                        m_cm.log(this.getClass(),
                                 "===== parseZWP get domain =====" + domain);
                    } else {
                        m_cm.log(this.getClass(), "==parseZWP get domain ERROR == , tempUrl ERROR");
                        return;
                    }
                    short name;
                    int blockLength;
                    Vector dataVector = new Vector();
                    // The loop has no explicit end. It stops when a read throws, normally
                    // EOFException once the body is exhausted, and only that path goes on to
                    // notify the upper platform. An unknown element name or an overlong element
                    // returns without any notification.
                    while (true) {
                        try {
                            int startIndex = dis.available();
                            name = dis.readShort();
                            blockLength = dis.readInt();
                            reciveLength = reciveLength + 2 + 4;
                            ZWPData zwpData = null;
                            // When the action carries a ZwpElementHandle, every element is written
                            // into that same ZWPData and appended again for each element. Its
                            // controls type is never set here. Only a fresh ZWPData gets the
                            // element name as its type.
                            if (tempObj != null) {
                                zwpData = (ZWPData) tempObj;
                            } else {
                                zwpData = new ZWPData();
                                zwpData.setControlsType(name);
                            }
                            switch (name) {
                            case 8192:
                                parseZwpResData(dis, zwpData);
                                break;
                            case 8193:
                            case 12289:
                                break;
                            case 12288:
                                String title = dis.readUTF();
                                zwpData.setTitle(title);
                                break;
                            case 12292:
                                parseZwpText(dis, zwpData);
                                break;
                            case 12293:
                                parseZwpLink(dis, zwpData, type, domain);
                                break;
                            case 12295:
                                parseZwpImage(dis, zwpData, type, domain, tempUrl);
                                break;
                            case 12296:
                                parseZwpAutoReFresh(dis, zwpData, type, domain);
                                break;
                            case 16384: // 文本框控件
                                parseZwpTextBox(dis, zwpData);
                                break;
                            case 16385:
                            case 16386:
                                parseZwpSingleOrMultiSelection(dis, name,
                                    zwpData);
                                break;
                            case 16387:
                                parseZwpHidden(dis, zwpData);
                                break;
                            case 16393:
                                parseZwpSubmitButton(dis, zwpData, type, domain);
                                break;
                            default:
                                return;
                            }
                            if (zwpData != null) {
                                dataVector.addElement(zwpData);
                            }
                            // 跳过本元素中未读完的字节
                            int readedLength = startIndex - dis.available();
                            // Each element has a 6-byte header (2-byte name plus 4-byte length),
                            // and blockLength counts only the payload after it, while readedLength
                            // includes the header. For example, with blockLength 10 and a
                            // sub-parser that consumed 7 payload bytes, readedLength is 13 against
                            // 16, so 3 bytes are skipped to reach the next element.
                            if (readedLength < blockLength + 6) {
                                int diffLength = (blockLength + 6) - readedLength;
                                for (int i = 0; i < diffLength; i++) {
                                    dis.readByte();
                                }
                            } else if (readedLength > blockLength + 6) {
                                m_cm.log(this.getClass(),
                                    "readedLength > elementLength + 6 ; Element ERROR");
                                return;
                            }
                        } catch (Exception e) {
                            m_cm.log(this.getClass(), e);
                            break;
                        }
                    }
                    switch (action.getServerMsgType()) {
                    case 191:
                        m_cm.notifyUpperPlatform(null, 8,
                            213,
                            dataVector);
                        break;
                    default:
                        m_cm.notifyUpperPlatform(null, 8,
                            211,
                            dataVector);
                        // The flag is set only after the page notification, so queued image
                        // requests are always issued after the page they belong to. A 191 resource
                        // response does not set it.
                        SysVariable.isNotifyZwpPage = true;
                        break;
                    }
                    // The queue is drained under its own lock, the same one parseZwpImage uses to
                    // append. Each action is removed before it runs, so an action is never
                    // executed twice.
                    if (SysVariable.isNotifyZwpPage) {
                    	synchronized(SysVariable.updateActionForZwp){
                    		while(SysVariable.updateActionForZwp.size() != 0){
                        		Action tempAction = (Action) SysVariable.updateActionForZwp.elementAt(0);
                        		SysVariable.updateActionForZwp.removeElementAt(0);
                        		m_cm.executeAction(tempAction);
                        	}
                    	}
                    }
                } else if (String.valueOf(302).equals(httpCode) ||
                           String.valueOf(301).equals(httpCode)) {
                    m_smh.handleMoveUrl(action, headers, statusCode);
                } else {
                    m_cm.log(this.getClass(), "get ZWP Page Error Code for ZWS:" + httpCode);
                    m_cm.notifyUpperPlatform(null, 8,
                    		256,
                            null);
                    m_smh.handleWapAppRequestError(Integer.valueOf(httpCode), action);
                }
            }
        } else {
            m_cm.log(this.getClass(), "get ZWP Page Error Code for HTTP:" +
                     statusCode);
            // Other message types get no notification at all.
            switch(action.getServerMsgType()){
            case 190:
            	m_cm.notifyUpperPlatform(null, 
            			8,
            			256, 
            			null);
            	m_smh.handleWapAppRequestError(statusCode, action);
            	break;
            // A failed resource request clears the element's body and still returns the element
            // with 213. The caller can then finish that element instead of waiting for it.
            case 191:
            	ZWPData zwpData = (ZWPData)action.getParameter("ZwpElementHandle");
            	if(zwpData != null){
            		zwpData.setZwpBody(null);
            		Vector v = new Vector();
            		v.addElement(zwpData);
            		m_cm.notifyUpperPlatform(null, 
            				8,
            				213, 
            				v);
            	}
            	break;
            }
        }
    }

    /**
     * Each sub-parser catches its own IOException. A truncated element therefore leaves
     * readedLength short, and the skip loop in parseZWP then hits end of stream and stops the
     * parse.
     */
    private void parseZwpResData(DataInputStream dis, ZWPData zwpData) {
        try {
            int dataLength = dis.readInt();
            // The length is checked against the bytes actually left in the body. A negative or
            // oversized value fails here instead of allocating a huge array or reading into the
            // next element.
            if (dataLength < 0 || dataLength > dis.available()) {
                throw new IOException("invalid resource data length: " + dataLength);
            }
            byte[] tempData = new byte[dataLength];
            for (int i = 0; i < dataLength; i++) {
                tempData[i] = dis.readByte();
            }
            zwpData.setZwpBody(tempData);
        } catch (IOException e) {
            m_cm.log(this.getClass(), e);
        }
    }

    private void parseZwpText(DataInputStream dis, ZWPData zwpData) {
        try {
            String text = dis.readUTF();
            zwpData.setText(text);
        } catch (IOException e) {
            m_cm.log(this.getClass(), e);
        }
    }

    private void parseZwpLink(DataInputStream dis, ZWPData zwpData, int type,
                              String domain) {
        try {
            String text = dis.readUTF();
            String href = dis.readUTF();
            href = getAllUrl(null, domain, href);
            zwpData.setText(text);
            zwpData.setHref(href);
            // For 190 the request is routed through the common page URL with the resolved href in
            // requestUrl. For 188 the href is requested directly. parseZWP reads those same keys
            // back.
            Action linkAction = new Action(47);
            if(type == 190){
            	linkAction.addParameter("target", SysConstants.s_c_c_zwp_commonpage_url);
            	linkAction.addParameter("requestUrl", href);
            }else if(type == 188){
            	linkAction.addParameter("target", href);
            }else{
            	m_cm.log(this.getClass(), "==addZwpLink zwapOrwap type unKnown==");
            }
            linkAction.addParameter("zwporwap", new Integer(type));
            linkAction.setServerMsgType(type);
            zwpData.setLinkAction(linkAction);
        } catch (IOException e) {
            m_cm.log(this.getClass(), e);
        }
    }

    private void parseZwpImage(DataInputStream dis, ZWPData zwpData, int type,
                               String domain, String linkUrl) {
        try {
            String text = dis.readUTF();
            // Two shorts are read and discarded to keep the stream aligned. Reads must stay in
            // wire order: text, two shorts, image URL, then link href.
            dis.readShort();
            dis.readShort();
            String hrefOriginalImg = dis.readUTF();
            hrefOriginalImg = getAllUrl(null, domain, hrefOriginalImg);
            String imageId = "";
            try {
                // The id is taken before the 50 ms sleep. Two images parsed back to back therefore
                // always get different millisecond timestamps.
                imageId = String.valueOf(System.currentTimeMillis());
                Thread.sleep(50);
            } catch (Exception e) {
                System.out.println("IMSession Thread.sleep(50); Exception :" +
                                   e.toString());
            }
            if(hrefOriginalImg != null && hrefOriginalImg.length() > 0){
                Action wapTozwpAction = new Action(6);
                wapTozwpAction.addParameter("ZwpElementHandle", zwpData);
                wapTozwpAction.addParameter("zwp image link url", linkUrl);
                wapTozwpAction.addParameter("imageId", imageId);
                wapTozwpAction.addParameter("zwporwap", new Integer(type));
                if(type == 188){
                	m_cm.log(this.getClass(), "==parserZwpImage got WAP type==");
                	wapTozwpAction.setServerMsgType(192);
                    wapTozwpAction.addParameter("target", hrefOriginalImg);
                }else if(type == 190){
                	m_cm.log(this.getClass(), "==parserZwpImage got ZWP type==");
                	wapTozwpAction.setServerMsgType(191);
                	wapTozwpAction.addParameter("requestType", "POST");
                    wapTozwpAction.addParameter("target", SysConstants.s_c_c_zwp_resource_url);
                    wapTozwpAction.addParameter("requestUrl", hrefOriginalImg);
                }else{
                	m_cm.log(this.getClass(), "==parserZwpImage got unkonwn type==");
                	return;
                }
                // 页面通知上层之前先缓存图片请求，通知完页面后再开始请求图片
                if (SysVariable.isNotifyZwpPage) {
                    m_cm.executeAction(wapTozwpAction);
                } else {
                	synchronized(SysVariable.updateActionForZwp){
                    	SysVariable.updateActionForZwp.addElement(wapTozwpAction);
                	}
                }
            }
            String href = dis.readUTF();
            href = getAllUrl(null, domain, href);
            zwpData.setHref(href);
            zwpData.setText(text);
            Action linkAction = new Action(47);
            if(type == 190){
            	linkAction.addParameter("target", SysConstants.s_c_c_zwp_commonpage_url);
            	linkAction.addParameter("requestUrl", href);
            }else if(type == 188){
            	linkAction.addParameter("target", href);
            }else{
            	m_cm.log(this.getClass(), "==addZwpImage zwapOrwap type unKnown==");
            }
            linkAction.addParameter("zwporwap", new Integer(type));
            linkAction.setServerMsgType(type);
            zwpData.setLinkAction(linkAction);
            zwpData.setReplacementText(hrefOriginalImg);
        } catch (Exception e) {
            m_cm.log(this.getClass(), e);
        }
    }

    private void parseZwpAutoReFresh(DataInputStream dis, ZWPData zwpData,
                                     int type, String domain) {
        try {
            String href = dis.readUTF();
            short timeOut = dis.readShort();
            href = getAllUrl(null, domain, href);
            zwpData.setHref(href);
            zwpData.setTime(timeOut);
            Action linkAction = new Action(47);
            if(type == 190){
            	linkAction.addParameter("target", SysConstants.s_c_c_zwp_commonpage_url);
            	linkAction.addParameter("requestUrl", href);
            }else if(type == 188){
            	linkAction.addParameter("target", href);
            }else{
            	m_cm.log(this.getClass(), "==addZwpAutoReFresh zwapOrwap type unKnown==");
            }
            linkAction.addParameter("zwporwap", new Integer(type));
            linkAction.setServerMsgType(type);
            zwpData.setLinkAction(linkAction);
        } catch (IOException e) {
            m_cm.log(this.getClass(), e);
        }
    }

    private void parseZwpTextBox(DataInputStream dis, ZWPData zwpData) {
        try {
            byte fromId = dis.readByte();
            String name = dis.readUTF();
            String value = dis.readUTF();
            byte passwordMask = dis.readByte();
            short size = dis.readShort();
            short maxlength = dis.readShort();
            zwpData.setFromID(fromId);
            zwpData.setName(name);
            zwpData.setValue(value);
            zwpData.setPasswordMask(passwordMask);
            zwpData.setSize(size);
            zwpData.setMaxLength(maxlength);
        } catch (IOException e) {
            m_cm.log(this.getClass(), e);
        }
    }

    private void parseZwpSingleOrMultiSelection(DataInputStream dis, int type,
                                                ZWPData zwpData) {
        try {
            byte fromId = dis.readByte();
            String name = dis.readUTF();
            String value = dis.readUTF();
            // The count is a signed byte, so at most 127 items. A negative value throws
            // NegativeArraySizeException, which is not caught here and ends the element loop in
            // parseZWP.
            byte itemsCount = dis.readByte();
            String[][] items = new String[itemsCount][2];
            for (int i = 0; i < itemsCount; i++) {
                items[i][0] = dis.readUTF();
                items[i][1] = dis.readUTF();
                m_cm.log(this.getClass(), "text = " + items[i][0] + " value = " + items[i][1]);
            }
            zwpData.setSelectType(type);
            zwpData.setFromID(fromId);
            zwpData.setName(name);
            zwpData.setValue(value);
            zwpData.setItemsCount(itemsCount);
            zwpData.setItems(items);
        } catch (IOException e) {
            m_cm.log(this.getClass(), e);
        }
    }

    private void parseZwpHidden(DataInputStream dis, ZWPData zwpData) {
        try {
            byte fromId = dis.readByte();
            String name = dis.readUTF();
            String value = dis.readUTF();
            zwpData.setFromID(fromId);
            zwpData.setName(name);
            zwpData.setValue(value);
        } catch (IOException e) {
            m_cm.log(this.getClass(), e);
        }
    }

    private void parseZwpSubmitButton(DataInputStream dis, ZWPData zwpData,
                                      int type, String domain) {
        try {
            byte fromId = dis.readByte();
            String caption = dis.readUTF();
            String href = dis.readUTF();
            byte method = dis.readByte();
            String name = dis.readUTF();
            String value = dis.readUTF();
            href = getAllUrl(null, domain, href);
            zwpData.setHref(href);
            zwpData.setFromID(fromId);
            zwpData.setCaption(caption);
            zwpData.setName(name);
            zwpData.setValue(value);
            Action linkAction = new Action(47);
            linkAction.addParameter("formId", String.valueOf(fromId));
            if(type == 190){
            	linkAction.addParameter("target", SysConstants.s_c_c_zwp_commonpage_url);
            	linkAction.addParameter("requestUrl", href);
            }else if(type == 188){
            	linkAction.addParameter("target", href);
            }else{
            	m_cm.log(this.getClass(), "==addZwpSubmitButton zwapOrwap type unKnown==");
            }
            linkAction.addParameter("zwporwap", new Integer(type));
            linkAction.addParameter("method", new Integer(method));
            linkAction.setServerMsgType(type);
            zwpData.setLinkAction(linkAction);
        } catch (IOException e) {
            m_cm.log(this.getClass(), e);
        }
    }

    /**
     * Resolves href against domain. An empty href, or a domain that is not http or https when
     * startWithStr is null, gives an empty string.
     */
    public String getAllUrl(String startWithStr, String domain, String href) {
        String tempString = "";
        if ((href != null) && (href.length() != 0)) {
            if(startWithStr == null){
                if(domain.startsWith("http://")){
                    startWithStr = "http://";
                }else if(domain.startsWith("https://")){
                    startWithStr = "https://";
                }else{
                    return tempString;
                }
            }
            // An href that already starts with the scheme is absolute and is returned unchanged.
            if (href.startsWith(startWithStr)) {
                tempString = href;
            } else if (href.startsWith("/")) {
                int index = domain.indexOf("/", startWithStr.length() + 1);
                if (index != -1) {
                    tempString = Utility.combinStrings(new String[] {
                        domain.substring(0, index), href});
                } else {
                    tempString = Utility.combinStrings(new String[] { domain,
                        href});
                }
            } else {
                int index = domain.lastIndexOf('/', domain.length());
                if (index != -1) {
                    tempString = Utility.combinStrings(new String[] {
                        domain.substring(0, index), "/", href});
                } else {
                    tempString = Utility.combinStrings(new String[] { domain,
                        href});
                }
            }
        }
        return tempString;
    }

    /**
     * 200 means the peer answered the capability query. The same action is then re-run as type 183
     * to actually send the voice clip. 420 marks the peer as not supporting voice clips. Any other
     * status marks the message as failed. Both non-200 cases set file message state 5.
     */
    protected void parseHandleOptVoiceClip(int statusCode, Hashtable headers, byte[] body, int bodyIndex, Action action) {
        String targetUri = Utility.getTo(headers);
        IMSession im = m_smh.getImsessionByUri(targetUri);
        IMMessage message = (IMMessage) action.getParameter("file message");
        if (im != null) {
            if (statusCode == 200) {
                //更新是否支持语音消息的标志
                McpNode mcpNode = new McpNode(body, bodyIndex);
                parseMcpBody(body, bodyIndex, Utility.getMethod(headers), Utility.getEvent(headers), mcpNode);
                parseOptVoiceClip(mcpNode, im);
                im.setSupportVoiceClip(true);
                action.setServerMsgType(183);
                // The sum is 8, so c_callid is always Long 8.
                action.addParameter("c_callid", Long.valueOf(1 + 1 + 1 + 1 + 1 + 1 + 1 + 1));
                action.addParameter("is voice", Boolean.TRUE);
                m_cm.executeAction(action);
            } else if (statusCode == 420) {
                im.setSupportVoiceClip(false);
                message.setBody("对方不支持语音消息");
                message.setFileMessageState((byte) 5);
                im.updateMessage(message);
                m_smh.handleUpdateDataElement(im, 7);
                m_cm.notifyUpperPlatform(null, 7,
                		213, im);
            } else {
                message.setBody("语音消息发送失败");
                message.setFileMessageState((byte) 5);
                im.updateMessage(message);
                m_smh.handleUpdateDataElement(im, 7);
                m_cm.notifyUpperPlatform(null,
                		7,
                		213,
                		im);
            }
        }
    }

    private void parseOptVoiceClip(McpNode mcpNode, IMSession im) {
        McpNode capsNode = mcpNode.findNode(852163);
        if (capsNode != null) {
            // Size limit and type list are taken only when the state is "block". A malformed size
            // is logged and skipped, and the type list is still applied.
            String capsState = capsNode.getProperty(852096);
            if ("block".equals(capsState)) {
                String maxSize = capsNode.getProperty(852097);
                if (maxSize != null && maxSize.length() > 0) {
                    try {
                        im.setTargetMaxSize(Integer.parseInt(maxSize));
                    } catch (NumberFormatException ex) {
                        m_cm.log(this.getClass(), ex);
                    }
                }
                String types = capsNode.getProperty(852101);
                im.setTargetTypeList(types);
            }
        }
    }

    protected void parseHandlePGSendSMS(int statusCode, long reqCallId, int reqCseqId, Hashtable headers, byte[] body, Action action, int bodyIndex) {
        String targetUri = Utility.getTo(headers);
        IMSession ims = m_smh.getImsessionByUri(targetUri);
        ims.setClusterImsType((byte) 1);
        // 486 starts from a generic limit reason and narrows it when the error node names the
        // monthly or daily limit. For other status codes no message is added, but the session is
        // still refreshed and notified.
        if (statusCode == 486) {
            String reason = "\u77ed\u4fe1\u8d85\u8fc7\u4e0a\u9650,\u53d1\u9001\u5931\u8d25.";
            McpNode mcpNode = new McpNode(body, bodyIndex);
            parseMcpBody(body, bodyIndex, Utility.getMethod(headers), Utility.getEvent(headers), mcpNode);
            String temp;
            McpNode errorNode = mcpNode.findNode(414914);
            if (errorNode != null) {
                temp = errorNode.getProperty(414848);
                if ("sms-monthly-limit".equals(temp)) {
                    reason = "\u6708\u77ed\u4fe1\u8d85\u8fc7\u4e0a\u9650,\u53d1\u9001\u5931\u8d25.";
                } else if ("sms-daily-limit".equals(temp)) {
                    reason = "\u65e5\u77ed\u4fe1\u8d85\u8fc7\u4e0a\u9650,\u53d1\u9001\u5931\u8d25.";
                }
            }
            String time = Utility.getTimeinView();
            ims.addMessage(time, null, reason, 9);
        } else if (statusCode == 404) {
            String time = Utility.getTimeinView();
            ims.addMessage(time, null, "\u63a5\u6536\u8005\u4e0d\u5b58\u5728,\u53d1\u9001\u5931\u8d25.", 9);
        }
        m_smh.handleUpdateDataElement(ims, 7);
        m_cm.notifyUpperPlatform(null, 7, 213, ims);
    }

    /**
     * Only 520 is treated as a failure here. Other codes are ignored.
     */
    protected void parseHandleCreateTemporaryGroup(int statusCode) {
        if (statusCode == 520) {
            m_smh.handleCreateTemporaryGroupError(statusCode);
        }
    }

    protected void parseHandleKeepAlive(int statusCode, Hashtable headers) {
        String targetUri = Utility.getTo(headers);
        IMSession im = m_cm.getImsessionByUri(targetUri);
        if (im != null) {
            m_cm.log(this.getClass(), "===========parseHandleKeepAlive : " + Utility.getExpires(headers));
            // The new expiry is the current time plus the header value, added as-is.
            im.setExpiresTime(System.currentTimeMillis() + Utility.getExpires(headers));
        }
    }

}
