package cn.com.prinofen.ftlb.core;
import cn.com.prinofen.ftlb.common.Utility;
import cn.com.prinofen.ftlb.core.mcp.constants.Consts;
import cn.com.prinofen.ftlb.model.Cluster;
import cn.com.prinofen.ftlb.model.Properties;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// Builds SIP-style and MCP-encoded server messages (invites, replies, keep-alives, group and
// contact service calls) and holds the helpers that write MCP elements, attributes and text.
public class ServerMsgWrapper {

    /**
     * The sid goes under header 26 and the target URI under 29. Call ID and sequence number go
     * under 20 and 19 as decimal strings.
     */
    private byte[] INVITE_IM_UAC(long callID, int cseqID, String sid,
            String domain, String to_uri, String netAddress, int port, boolean supportAMR) {
        byte method = 5;
        Hashtable htHeader = new Hashtable();

        htHeader.put(Utility.getIntegerByValue(26), sid);
        htHeader.put(Utility.getIntegerByValue(29), to_uri);
        // Header 28 is kept as a Vector; addSupportedHeader appends "VoiceClip" to it.
        if(supportAMR){
            addSupportedHeader(htHeader,"VoiceClip",28);
        }
        htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(19),
                String.valueOf(cseqID));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        StringBuffer sb = new StringBuffer();
        sb.append("v=0\r\n");
        sb.append("o=-0 0 IN IP4 ");
        sb.append(netAddress);
        sb.append(":");
        sb.append(port);
        sb.append("\r\n");
        sb.append("s=session\r\n");
        sb.append("c=IN IP4 ");
        sb.append(netAddress);
        sb.append(":");
        sb.append(port);
        sb.append("\r\n");
        sb.append("t=0 0\r\n");
        // For sid "123" and domain "d", the media line reads "m=message <port> sip sip:123@d;p=2".
        sb.append("m=message ");
        sb.append(port);
        sb.append(" sip sip:");
        sb.append(sid);
        sb.append("@");
        sb.append(domain);
        sb.append(";p=2");

        // mcpTextToByte trims this body. It ends with ";p=2", so nothing is lost, but a trailing
        // "\r\n" appended here would be dropped.
        mcpTextToByte(baos, sb.toString());

        return createMcpMessage((byte) 0, method, 0, htHeader, baos.toByteArray());
    }



    private byte[] SVC_StartVoiceChat(long callID, int cseqID, String sid,
            String BeginDate,Vector users) {
        byte method = 11;
        Hashtable htHeader = new Hashtable();

        htHeader.put(Utility.getIntegerByValue(26), sid);
        htHeader.put(Utility.getIntegerByValue(24), Utility
                .getIntegerByValue(92));
        htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(19),
                String.valueOf(cseqID));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 744640);
        mcpElementToByte(baos, 744642);
        mcpAttributeToByte(baos, 744576, BeginDate);
        mcpElementEndToByte(baos, 744642);

        mcpElementToByte(baos, 744643);
        // Each user must be a String URI and is reduced with Utility.uriToSid. An empty Vector
        // still writes the opening and closing 744643 markers.
        Enumeration en = users.elements();
        while(en.hasMoreElements()){
            mcpElementToByte(baos, 744644);
            mcpAttributeToByte(baos, 744577, 
                    Utility.uriToSid((String)en.nextElement()));
            mcpElementEndToByte(baos, 744644);
        }
        mcpElementEndToByte(baos, 744643);
        
        mcpElementEndToByte(baos, 744640);

        return createMcpMessage((byte) 0, method, 0, htHeader, baos.toByteArray());
    }

    private byte[] INVITE_RSP_TimeOut(long callID, int cseqID, String from_uri) {
        byte method = 5;
        Hashtable htHeader = new Hashtable();

        htHeader.put(Utility.getIntegerByValue(26), from_uri);
        htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(19),
                String.valueOf(cseqID));

        // This reply uses first argument 1 with status 504 and an empty body.
        return createMcpMessage((byte) 1, method, 504,
                htHeader, new ByteArrayOutputStream().toByteArray());
    }

    private byte[] NTF_RSP_OK(long callID, int cseqID, byte _method) {
        byte method = _method;
        Hashtable htHeader = new Hashtable();

        htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(19),
                String.valueOf(cseqID));

        return createMcpMessage((byte) 1, method, 200, htHeader,
                new ByteArrayOutputStream().toByteArray());
    }

    private byte[] NTF_RSP_OK(long callID, int cseqID, byte _method,
            String from_uri) {
        byte method = _method;
        Hashtable htHeader = new Hashtable();

        htHeader.put(Utility.getIntegerByValue(26), from_uri);
        htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(19),
                String.valueOf(cseqID));

        return createMcpMessage((byte) 1, method, 200, htHeader,
                new ByteArrayOutputStream().toByteArray());
    }

    private byte[] INVITE_RSP_IVR_UAS(long callID, int cseqID, String from_uri,
            String netAddress, int port) {
        byte method = 5;
        Hashtable htHeader = new Hashtable();

        htHeader.put(Utility.getIntegerByValue(26), from_uri);
        htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(19),
                String.valueOf(cseqID));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        StringBuffer sb = new StringBuffer();
        sb.append("v=0\r\n");
        sb.append("o=- 0 0 IN IP4 ");
        sb.append(netAddress);
        sb.append(":");
        sb.append(port);
        sb.append("\r\n");
        sb.append("s=session\r\n");
        sb.append("c=IN IP4 ");
        sb.append(netAddress);
        sb.append(":");
        sb.append(port);
        sb.append("\r\n");
        sb.append("t=0 0\r\n");
        sb.append("m=ivr ");
        sb.append(port);
        sb.append(" sip ");
        sb.append(from_uri);

        mcpTextToByte(baos, sb.toString());

        return createMcpMessage((byte) 1, method, 200, htHeader,
                baos.toByteArray());
    }

    private byte[] ACK_IM_UAC(long callID, int cseqID, String sid, String to_uri) {
        byte method = 1;
        Hashtable htHeader = new Hashtable();

        htHeader.put(Utility.getIntegerByValue(26), sid);
        htHeader.put(Utility.getIntegerByValue(29), to_uri);
        htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(19),
                String.valueOf(cseqID));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        return createMcpMessage((byte) 0, method, 0, htHeader, baos
                .toByteArray());
    }

    private byte[] INFO_UpgradeSession_UAC(long callID, int cseqID,
            String sid, String to_uri, Vector participant_uris) {
        byte method = 14;
        Hashtable htHeader = new Hashtable();

        htHeader.put(Utility.getIntegerByValue(26), sid);
        htHeader.put(Utility.getIntegerByValue(29), to_uri);
        htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(19),
                String.valueOf(cseqID));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        mcpElementToByte(baos, 917705);
        mcpElementToByte(baos, 917706);
        // Participant URIs are written unchanged, not converted to sids. An empty Vector leaves an
        // empty 917706 element.
        Enumeration en = participant_uris.elements();
        while (en.hasMoreElements()) {
            mcpElementToByte(baos, 917707);
            mcpAttributeToByte(baos, 917639, (String) en
                    .nextElement());
            mcpElementEndToByte(baos, 917707);
        }
        mcpElementEndToByte(baos, 917706);
        mcpElementEndToByte(baos, 917705);

        return createMcpMessage((byte) 0, method, 0, htHeader, baos
                .toByteArray());
    }

    private byte[] SVC_AddParticipant(long callID, int cseqID,
            String sid, String group_uri, String participant_uri) {
        byte method = 11;
        Hashtable htHeader = new Hashtable();

        htHeader.put(Utility.getIntegerByValue(26), sid);
        htHeader.put(Utility.getIntegerByValue(29), group_uri);
        htHeader.put(Utility.getIntegerByValue(24), Utility
                .getIntegerByValue(89));
        htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(19),
                String.valueOf(cseqID));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 743872);
        mcpElementToByte(baos, 743874);
        mcpAttributeToByte(baos, 743552, group_uri);
        mcpElementToByte(baos, 743875);
        mcpAttributeToByte(baos, 743808, participant_uri);
        mcpElementEndToByte(baos, 743875);
        mcpElementEndToByte(baos, 743874);
        mcpElementEndToByte(baos, 743872);

        return createMcpMessage((byte) 0, method, 0, htHeader, baos
                .toByteArray());
    }

    private byte[] INVITE_RSP_Trying(long callID, int cseqID, String from) {
        byte method = 5;
        Hashtable htHeader = new Hashtable();

        htHeader.put(Utility.getIntegerByValue(26), from);
        htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(19),
                String.valueOf(cseqID));

        return createMcpMessage((byte) 0, method, 100,
                htHeader, new ByteArrayOutputStream().toByteArray());
    }

    private byte[] INVITE_RSP_IM_UAS(long callID, int cseqID, String from_uri,
            boolean supportVoiceClip, String netAddress, int port,
            boolean supportAMR) {
        byte method = 5;
        Hashtable htHeader = new Hashtable();

        htHeader.put(Utility.getIntegerByValue(26), from_uri);
        // VoiceClip is advertised only when both flags are true.
        if (supportVoiceClip && supportAMR) {
            addSupportedHeader(htHeader,"VoiceClip",28);
        }
        htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(19),
                String.valueOf(cseqID));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        StringBuffer sb = new StringBuffer();
        // Unlike the other SDP bodies here, the o= and c= lines carry the address without a port.
        // The m= line names the local user's URI from the stored properties rather than from_uri.
        sb.append("v=0\r\n");
        sb.append("o=- 0 0 IN IP4 ");
        sb.append(netAddress);
        sb.append("\r\n");
        sb.append("s=session\r\n");
        sb.append("c=IN IP4 ");
        sb.append(netAddress);
        sb.append("\r\n");
        sb.append("t=0 0\r\n");
        sb.append("m=message ");
        sb.append(port);
        sb.append(" sip ");
        sb.append(LogicSet.getLogicSet().getProperties().getString(
                Properties.USER_URI));

        mcpTextToByte(baos, sb.toString());

        return createMcpMessage((byte) 1, method, 200, htHeader,
                baos.toByteArray());
    }

    private byte[] SVC_SetGlobalPermission(long callID, int cseqID, String sid,
            String values) {
        byte method = 11;
        Hashtable htHeader = new Hashtable();

        htHeader.put(Utility.getIntegerByValue(26), sid);
        htHeader.put(Utility.getIntegerByValue(24), Utility
                .getIntegerByValue(81));
        htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(19),
                String.valueOf(cseqID));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 741824);
        mcpElementToByte(baos, 741826);
        mcpAttributeToByte(baos, 741760, values);
        mcpElementEndToByte(baos, 741826);
        mcpElementEndToByte(baos, 741824);

        return createMcpMessage((byte) 0, method, 0, htHeader, baos
                .toByteArray());
    }

    private byte[] SVC_SetPresence(long callID, int cseqID, String sid,
            String presence_value, String smsState) {
        byte method = 11;
        Hashtable htHeader = new Hashtable();

        htHeader.put(Utility.getIntegerByValue(26), sid);
        htHeader.put(Utility.getIntegerByValue(24), Utility
                .getIntegerByValue(58));
        htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(19),
                String.valueOf(cseqID));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 735936);
        mcpElementToByte(baos, 735938);
        // The presence element is left out when the value is null, empty or "-1". The enclosing
        // elements are always written, so a call with neither value sends an empty 735938 element.
        if (!(presence_value == null || "-1".equals(presence_value) || ""
                .equals(presence_value))) {
            mcpElementToByte(baos, 735939);
            mcpAttributeToByte(baos, 735872, presence_value);
            mcpElementEndToByte(baos, 735939);
        }

        // The sms element carries "sms" as its attribute, followed by smsState as trimmed text.
        if (smsState != null && smsState.length() != 0) {
            mcpElementToByte(baos, 735940);
            mcpAttributeToByte(baos, 735874, "sms");
            mcpTextToByte(baos, smsState);
            mcpElementEndToByte(baos, 735940);
        }
        mcpElementEndToByte(baos, 735938);
        mcpElementEndToByte(baos, 735936);

        return createMcpMessage((byte) 0, method, 0, htHeader, baos
                .toByteArray());
    }

    private byte[] OPT_KeepAlive_UAC(long callID, int cseqID, String sid,
            String to_uri) {
        byte method = 13;
        Hashtable htHeader = new Hashtable();

        htHeader.put(Utility.getIntegerByValue(26), sid);
        htHeader.put(Utility.getIntegerByValue(29), to_uri);
        htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(19),
                String.valueOf(cseqID));
        // The keep-alive is flagged through header 28 rather than a body, which stays empty.
        addSupportedHeader(htHeader,"KeepAlive",28);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        return createMcpMessage((byte) 0, method, 0, htHeader, baos
                .toByteArray());
    }
    
    /**
     * Appends to the Vector already stored under the header key, or starts a new one. Repeated
     * calls therefore accumulate entries rather than replace them. An existing non-Vector value
     * under that key throws ClassCastException.
     */
    public void addSupportedHeader(Hashtable headers, String Supported, int header){
        Vector temp=new Vector();
        if(headers.containsKey(Utility.getIntegerByValue(header))){
            temp =(Vector)headers.get(Utility.getIntegerByValue(header));
        }
        temp.addElement(Supported);
        headers.put(Utility.getIntegerByValue(header), temp);
    }

    /**
     * Serializes the header table into wire bytes. Hashtable enumeration order does not follow the
     * order of the put calls, so callers cannot control the sequence in which headers appear.
     * Returns null if a write throws IOException.
     */
    private byte[] headerList(byte method, Hashtable htHeaders) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            Enumeration en = htHeaders.keys();
            while (en.hasMoreElements()) {
                Integer key = (Integer) en.nextElement();
                // Header 19 is written as the key byte, the UTF-8 value, a 0 terminator and then
                // the method byte, so the method code travels inside this header.
                if (key.intValue() == 19) {
                    baos.write((byte) key.intValue());// 头名称
                    baos.write(Utility.UTF8GetBytes((String)htHeaders.get(key)));// 值
                    baos.write(0);
                    baos.write(method);// sip method
                    continue;
                } else if (key.intValue() == 18) {
                    baos.write(((Integer) htHeaders.get(key)).byteValue());
                    continue;
                } else if (key.intValue() == 24) {
                    baos.write((byte) key.intValue());// 头名称
                    baos.write(((Integer) htHeaders.get(key)).byteValue());// 值
                    continue;
                } else if(key.intValue() == 28){
                    Vector temp = new Vector();
                    temp=(Vector)htHeaders.get(key);
                    Enumeration enu = temp.elements();
                    while(enu.hasMoreElements()){
                        baos.write(key.byteValue());
                        baos.write(Utility.UTF8GetBytes((String)enu.nextElement()));
                        baos.write(0);
                    }
                    continue;
                }
                // Any other key must map to a String, or the cast throws ClassCastException. Only
                // the low 8 bits of each key are written.
                baos.write((byte) key.intValue());
                baos.write(Utility.UTF8GetBytes((String)htHeaders.get(key)));
                baos.write(0);
            }

            return baos.toByteArray();
        } catch (IOException ex) {
            log(getClass(), ex);
        }

        return null;
    }

    /**
     *<mcp>
     **/
    public void mcpElementToByte(ByteArrayOutputStream baos, int p_enmElement) {
        // & binds tighter than |, so the id is masked first and the prefix is ORed on. Each
        // element costs a single byte. The end marker differs only by its prefix, so start and end
        // calls must pass the same id.
        baos
                .write((byte) (Consts.XML_ELEMENT_MASK & p_enmElement | Consts.XML_ELEMENT_PREFIX));
    }

    /**
     * <p>
     * 添加属性
     * </p>
     */
    public void mcpAttributeToByte(ByteArrayOutputStream baos,
            int p_enmAttribute, String p_strAttributeVaue) {
        try {
            // An attribute is written as a marker byte, the trimmed UTF-8 value and a 0
            // terminator. A null value is written as an empty string, so the attribute is still
            // present. If a write throws, the marker may already be in the stream.
            baos
                    .write((byte) (Consts.XML_ATTRIBUTE_MASK & p_enmAttribute | Consts.XML_ATTRIBUTE_PREFIX));
            baos.write(Utility.UTF8GetBytes((p_strAttributeVaue == null ? ""
                    : p_strAttributeVaue.trim())));
            baos.write(0);
        } catch (IOException ex) {
            log(getClass(), ex);
        }
    }

    /**
     *</mcp>
     **/
    public void mcpElementEndToByte(ByteArrayOutputStream baos, int p_enmElement) {
        baos
                .write((byte) (Consts.XML_ELEMENT_MASK & p_enmElement | Consts.XML_END_ELEMENT_PREFIX));
    }
    private byte[] SVC_PGGetGroupInfo(long callID, int cseqID,
            String sid, String attributes,Cluster[] tempCluster) {
        byte method = 11;
        Hashtable htHeader = new Hashtable();

        htHeader.put(Utility.getIntegerByValue(26), sid);
        htHeader.put(Utility.getIntegerByValue(24), Utility
                .getIntegerByValue(103));
        htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(19),
                String.valueOf(cseqID));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 747456);
        mcpElementToByte(baos, 747458);
        mcpAttributeToByte(baos, 747392, attributes);
        // A null or empty array, or null entries, add nothing. The attributes value is written in
        // every case.
        if(tempCluster!=null&&tempCluster.length !=0){
            for(int i=0;i<tempCluster.length;i++){
                if(tempCluster[i]!=null){
                    mcpElementToByte(baos, 747459);
                    mcpAttributeToByte(baos, 747393, tempCluster[i].getGroupUriValue());
                    mcpAttributeToByte(baos, 747394, tempCluster[i].getVersion());
                    mcpElementEndToByte(baos, 747459);
                }
            }
        }
        mcpElementEndToByte(baos, 747458);

        mcpElementEndToByte(baos, 747456);

        return createMcpMessage((byte) 0, method, 0, htHeader, baos
                .toByteArray());
    }

    /**
     * <p>
     * 添加文本
     * </p>
     * @param baos
     */
    public void mcpTextToByte(ByteArrayOutputStream baos, String txt) {
        try {
            // Text is framed by a 0 byte on each side. Leading and trailing whitespace is trimmed,
            // and null becomes empty.
            baos.write(0);
            baos.write(Utility.UTF8GetBytes(txt == null ? "" : txt.trim()));
            baos.write(0);
        } catch (IOException ex) {
            log(getClass(), ex);
        }
    }

    /**
     * Uses the same framing as mcpTextToByte but keeps surrounding whitespace.
     */
    public void mcpTextToByteNotTrim(ByteArrayOutputStream baos, String txt) {
        try {
            baos.write(0);
            baos.write(Utility.UTF8GetBytes(txt == null ? "" : txt));
            baos.write(0);
        } catch (IOException ex) {
            log(getClass(), ex);
        }
    }
    private byte[] SVC_PGHandleInviteJoinGroup(long callID, int cseqID,
            String sid, String grpUri,String result) {
        byte method = 11;
        Hashtable htHeader = new Hashtable();

        htHeader.put(Utility.getIntegerByValue(26), sid);
        htHeader.put(Utility.getIntegerByValue(24), Utility
                .getIntegerByValue(126));
        htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(19),
                String.valueOf(cseqID));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 753344);
        mcpElementToByte(baos, 753346);
        mcpAttributeToByte(baos, 753280, grpUri);
        // The nickname comes from the stored properties; a null nickname is sent as an empty
        // attribute.
        mcpAttributeToByte(baos, 753281, LogicSet.getLogicSet().getProperties().getString(Properties.USER_NICKNAME));
        mcpAttributeToByte(baos, 753282, result);
        mcpElementEndToByte(baos, 753346);
        mcpElementEndToByte(baos, 753344);
        return createMcpMessage((byte) 0, method, 0, htHeader, baos
                .toByteArray());
    }
    private byte[] SVC_SetContactInfo(long callID, int cseqID, String sid,
            String userID, String feikeVersion) {
        byte method = 11;
        Hashtable htHeader = new Hashtable();

        htHeader.put(Utility.getIntegerByValue(26), sid);
        htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(19),
                String.valueOf(cseqID));
        // Header 24 is put after 19 here, but headerList does not follow insertion order, so this
        // position has no effect on the output.
        htHeader.put(Utility.getIntegerByValue(24), Utility
                .getIntegerByValue(127));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 753600);
        mcpElementToByte(baos, 753602);
        mcpElementToByte(baos, 753603);
        mcpAttributeToByte(baos, 753536, userID);
        mcpAttributeToByte(baos, 753539, feikeVersion);
        mcpElementEndToByte(baos, 753603);
        mcpElementEndToByte(baos, 753602);
        mcpElementEndToByte(baos, 753600);

        return createMcpMessage((byte) 0, method, 0, htHeader, baos
                .toByteArray());
    }
}
