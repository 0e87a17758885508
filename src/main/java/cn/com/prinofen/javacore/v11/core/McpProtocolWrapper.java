/*
 * Serializes client protocol messages into length-prefixed byte arrays. Most builder methods fill
 * a Hashtable keyed by Integer header numbers, write an optional body into a ByteArrayOutputStream
 * with the element, attribute and text writers, and pass both to createMcpMessage.
 * createMcpMessage writes the fixed prefix, gets the header count from countHeaders and the header
 * bytes from headersToMCP, appends the body, patches the two-byte length and hands the result to
 * McpProtocolPrinter. The CoreModule given to the constructor is the only shared state: builders
 * read user properties, configuration data, data versions and trace logs from it, and SVC_Reg1
 * also writes the mobile number and password into it. Exceptions inside createMcpMessage are
 * logged rather than thrown, so callers must treat a null return as failure.
 */
package cn.com.prinofen.javacore.v11.core;

import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.common.Utility;
import cn.com.prinofen.javacore.v11.mcp.Consts;
import cn.com.prinofen.javacore.v11.mcp.Header;
import cn.com.prinofen.javacore.v11.mcp.Method;
import cn.com.prinofen.javacore.v11.models.ConfigElement;
import cn.com.prinofen.javacore.v11.models.Request;
import cn.com.prinofen.javacore.v11.models.UserProperties;
import cn.com.prinofen.javacore.v11.network.SocketSendConnectionThread;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The Sipc protocol wrapper package can covert encapuslation data
 * to binary stream package according to parameters.
 */
public class McpProtocolWrapper {
    /**
     * createMcpMessage compares connectType only against this constant, so any other byte value,
     * not just SIPC_RESPONSE_MESSAGE, makes it build a response with a status code.
     */
    private static final byte SIPC_REQUEST_MESSAGE = 0;
    /**
     * Passed as connectType by the response builders (NTF_RSP_Ok, UAS_RSP_Option,
     * UAS_RSP_InviteIm, ivrRing, INVITE_RSP_IVR_UAS and INVITE_RSP_TimeOut), so that two status
     * bytes replace the method byte and domain.
     */
    private static final byte SIPC_RESPONSE_MESSAGE = 1;
    /**
     * Supplies user properties, configuration data, data versions and logging to every builder; it
     * is set once in the constructor and is non-null from then on, which is why no other method
     * checks it.
     */
    private CoreModule m_coreModule;

    /**
     * Creates a new <code>McpProtocolWrapper</code> instance.
     *
     * @param cm a <code>CoreModule</code> value
     */
    protected McpProtocolWrapper(final CoreModule cm) {
        // Rejecting null here is what lets every other method call m_coreModule without a null
        // check.
        if (cm == null) {
            throw new IllegalArgumentException("Need core module instance!");
        } else {
            m_coreModule = cm;
        }
    }

    /**
     * Appends a value to the vector stored under the given header key.
     */
    public void addSupportedHeader(final Hashtable headers, final String Supported, final int header) {
        Vector temp = new Vector();
        // Keys are boxed through Utility.intToInteger because headersToMCP casts every key back to
        // Integer; Hashtable lookup then matches by Integer equality, not by identity.
        if (headers.containsKey(Utility.intToInteger(header))) {
            temp = (Vector) headers.get(Utility.intToInteger(header));
        }
        // An existing vector is changed in place, so anyone else holding that Vector sees the new
        // value too. Values are appended in call order and duplicates are kept, each later written
        // as its own header entry by headersToMCP.
        temp.addElement(Supported);
        // Needed when the key was absent, to store the new vector; for an existing one it
        // re-stores the same object. If the value already under this key is not a Vector, the cast
        // above throws ClassCastException before this line.
        headers.put(Utility.intToInteger(header), temp);
    }

    /**
     * Create a sip request binary data by parameters.
     * @param connectType byte - means request or response
     * @param method int - request's method type
     * @param statusCode int - the response's type
     * @param header Hashtable - the header will be send
     * @param body byte[] - the body bytes
     * @return byte[] - the sip package
     */
    public byte[] createMcpMessage(
            final byte connectType,
            final int method,
            final int statusCode,
            final Hashtable header,
            final byte[] body) {
        // Stays null if anything before toByteArray throws, so a failure while encoding returns
        // null; an exception thrown after the array exists (for example by the printer) still
        // returns the finished bytes.
        byte[] mcpMessage = null;
        try {
            // Layout built here: two length bytes, one zero byte, the message-type byte, the
            // header-count byte, then for a request the method byte and a domain, or for a
            // response a two-byte status code, then the encoded headers and finally the body.
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // two length bytes, filled in once the message is complete
            baos.write(new byte[] {0x00, 0x00});
            // A fixed zero byte sits between the length field and the message type in every
            // message.
            baos.write(0x00);
            int msgType;
            // The request branch masks VERSION_MCP with MCP_VERSION_MASK, while the response
            // branch ORs in MCP_RESPONSE_BIT; the same msgType value is later handed to the
            // printer.
            if (connectType == SIPC_REQUEST_MESSAGE) {
                msgType = (Consts.VERSION_MCP & Consts.MCP_VERSION_MASK);
            } else {
                msgType = Consts.VERSION_MCP | Consts.MCP_RESPONSE_BIT;
            }

            // ByteArrayOutputStream.write(int) keeps only the low eight bits, so msgType, the
            // header count and the method are each sent as a single byte; a count of 300 would be
            // sent as 44.
            baos.write(msgType);
            // The count must agree with what headersToMCP emits: a HEADER_K vector holding three
            // strings adds two to the table size because each string becomes its own entry.
            baos.write(countHeaders(header));
            if (connectType == SIPC_REQUEST_MESSAGE) {
                // The method is sent only for requests; for responses it is not written, but
                // headersToMCP still uses it as the byte that follows the HEADER_Q value.
                baos.write(method);
                // Methods 1 to 6 plus 13 and 14 carry the user's domain as a zero-terminated UTF-8
                // string. Every other method, such as 9, 11 and 12 used below, carries the fixed
                // Consts.DOMAIN_PRINOFEN value instead.
                if (method == Method.METHOD_BN
                        || method == Method.METHOD_C
                        || method == Method.METHOD_IN
                        || method == Method.METHOD_O
                        || method == Method.METHOD_I
                        || method == Method.METHOD_B
                        || method == Method.METHOD_A
                        || method == Method.METHOD_M) {
                    // The user domain is read from the shared properties each time, so the domain
                    // current at build time is sent; a null domain throws here, and the method
                    // logs and returns null.
                    final byte[] b = m_coreModule
                            .getUserProperties().getUserDomain().getBytes("UTF-8");
                    baos.write(b);
                    // The zero terminator marks where the domain ends and the encoded headers
                    // begin.
                    baos.write(0x00);
                } else {
                    baos.write(Consts.DOMAIN_PRINOFEN);
                }
            } else {
                // response status code
                baos.write(statusCode >> 8 & 0xff);
                // Status code as two big-endian bytes, high byte first: 200 becomes 0x00 0xC8 and
                // 504 becomes 0x01 0xF8 (504 = 256 + 248); only the low 16 bits of statusCode are
                // kept.
                baos.write(statusCode & 0xff);
            }
            // method is passed so the HEADER_Q entry can be followed by the method byte; an
            // exception other than IOException from a bad header value propagates out of
            // headersToMCP into the catch below.
            final byte[] headerbytes = headersToMCP(method, header);
            baos.write(headerbytes);
            // A null body throws NullPointerException at body.length, which the catch logs,
            // returning null; an empty body adds nothing.
            if (body.length > 0) {
                baos.write(body);
            }

            // The length is patched in after the fact because it covers the whole array, including
            // the two length bytes themselves: a 300-byte message gets byte 0 = 1 and byte 1 = 44.
            // Sizes above 65535 keep only their low 16 bits.
            mcpMessage = baos.toByteArray();
            mcpMessage[1] = (byte) (mcpMessage.length & 0xff);
            mcpMessage[0] = (byte) (mcpMessage.length >> 8 & 0xff);
            // The event number is taken from HEADER_N when present and is zero otherwise; it is
            // used only for the printer. A non-Integer value makes the cast throw after the array
            // is built, so the message is still returned after logging.
            int event = 0;
            if (header.get(Utility.intToInteger(Header.HEADER_N)) != null) {
                event = ((Integer) header.get(Utility.intToInteger(Header.HEADER_N)));
            }
            m_coreModule.log(getClass(),
                             "-------------------------- Wrapping MCP Message --------------------------");
            // The printer gets the whole message plus offsets: 0 as the start, the total length
            // minus the body length as the end of the header section, and the total length; a
            // 40-byte message with a 10-byte body has its headers ending at offset 30.
            final McpProtocolPrinter sp = new McpProtocolPrinter(
                    m_coreModule,
                    header,
                    msgType,
                    method,
                    event,
                    -1,
                    mcpMessage,
                    0,
                    mcpMessage.length - body.length,
                    mcpMessage.length);
            sp.printMcpString();
        } catch (Exception ex) {
            // Exceptions are logged and never rethrown; mcpMessage then holds null or the complete
            // array, depending on where the failure happened.
            m_coreModule.log(getClass(), ex);
        }
        return mcpMessage;
    }
    /**
     * Return byte[]
     * @param method int
     * request's method type
     * @param htHeaders Hashtable
     * the header hashtable witch will be send
     * @return byte[]
     * a array of bytes representating a header
     */
    public byte[] headersToMCP(final int method, final Hashtable htHeaders) {
        // Returns null when the stream throws IOException; other exceptions, such as a null value
        // or a value of the wrong type, are not caught here and reach the caller.
        byte[] bs;
        try {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Integer key;
            String tempValue = "";
            // Hashtable enumeration order follows hashing, not insertion, so the order of headers
            // on the wire is not the order in which builders put them; only the HEADER_TEMP_A
            // value is forced to the end.
            for (final Enumeration en = htHeaders.keys(); en.hasMoreElements(); ) {
                // Every key must be an Integer, or this cast throws ClassCastException and the
                // whole encoding fails.
                key = (Integer) en.nextElement();
                // HEADER_Q is the one header followed by the method byte after its zero
                // terminator: a sequence value "7" with method m is written as key byte, the
                // character 7, 0, then m.
                if (key.intValue() == Header.HEADER_Q) {
                    baos.write((byte) key.intValue());
                    baos.write(((String) htHeaders.get(key)).getBytes("UTF-8"));
                    baos.write(0x00);
                    baos.write(method);
                } else if (key.intValue() == Header.HEADER_E) {
                    baos.write(((Integer) htHeaders.get(key)).byteValue());
                } else if (key.intValue() == Header.HEADER_N) {
                    baos.write((byte) key.intValue());
                    final int value = ((Integer) htHeaders.get(key))
                    .intValue();
                    final byte[] bytevalue = {(byte) (value >> 8 & 0xff),
                            (byte) (value & 0xff)};
                    baos.write(bytevalue);
                } else if (key.intValue() == Header.HEADER_K) {
                    final Vector temp = (Vector) htHeaders.get(key);
                    for (final Enumeration enu = temp.elements(); enu.hasMoreElements(); ) {
                        baos.write(key.byteValue());
                        baos.write(((String) enu.nextElement()).getBytes("UTF-8"));
                        baos.write(0x00);
                    }
                } else if (key.intValue() == Header.HEADER_TEMP_A) {
                    // written last, under key 16
                    tempValue = (String) htHeaders.get(key);
                } else {
                    // Default form for all other keys: key byte, UTF-8 value, zero terminator; the
                    // value must be a String, and a null or non-String value throws.
                    baos.write((byte) key.intValue());
                    baos.write(((String) htHeaders.get(key)).getBytes("UTF-8"));
                    baos.write(0x00);
                }
            }
            // A null or empty TEMP_A value writes nothing. Otherwise it is written under HEADER_A
            // after every other header, so when a HEADER_A entry already exists, as in SVC_Reg2
            // given a code, the message carries two HEADER_A entries.
            if (!Utility.isEmpty(tempValue)) {
                baos.write(Header.HEADER_A);
                baos.write(tempValue.getBytes("UTF-8"));
                baos.write(0x00);
            }
            bs = baos.toByteArray();
        } catch (final IOException ex) {
            m_coreModule.log(getClass(), ex);
            bs = null;
        }
        return bs;
    }

    /**
     * Output Attribute
     * @param baos ByteArrayOutputStream
     * @param p_enmAttribute int
     * @param p_strAttributeVaue String
     */
    public void mcpAttributeToByte(final ByteArrayOutputStream baos,
                                          final int p_enmAttribute,
                                          final String p_strAttributeVaue) {
        // Tag byte: the attribute id is ANDed with XML_ATTRIBUTE_MASK and ORed with
        // XML_ATTRIBUTE_PREFIX, then cast to one byte. A trimmed UTF-8 value and a zero terminator
        // follow. A null value is written as an empty string, so the attribute is still present;
        // callers that want it left out must test before calling.
        try {
            baos.write( (byte) (Consts.XML_ATTRIBUTE_MASK & p_enmAttribute |
                                Consts.XML_ATTRIBUTE_PREFIX));
            baos.write( (p_strAttributeVaue == null ? "" :
                         p_strAttributeVaue.trim())
                       .getBytes("UTF-8"));
            baos.write(0);
        } catch (final IOException ex) {
            m_coreModule.log(getClass(),
                             ex);
        }
    }

    /**
     * Output Element
     * @param baos ByteArrayOutputStream
     * @param p_enmElement int
     */
    public void mcpElementToByte(final ByteArrayOutputStream baos,
                                        final int p_enmElement) {
        // Only the id bits under XML_ELEMENT_MASK survive, then the element flag is ORed in and
        // the result cut to one byte. Each start must be paired with mcpElementEndToByte for the
        // same id, closed in reverse nesting order, or the body will not be balanced.
        baos.write( (byte) (Consts.XML_ELEMENT_MASK & p_enmElement | Consts.XML_ELEMENT));
    }

    /**
     * Output Element end
     * @param baos ByteArrayOutputStream
     * @param p_enmElement int
     */
    public void mcpElementEndToByte(final ByteArrayOutputStream baos,
                                           final int p_enmElement) {
        // Uses the same mask as mcpElementToByte but ORs in XML_END_ELEMENT, so the start and end
        // markers for one id differ only in their flag bits.
        baos.write( (byte) (Consts.XML_ELEMENT_MASK & p_enmElement | Consts.XML_END_ELEMENT));
    }

    /**
     * Output Text
     * @param baos ByteArrayOutputStream
     * @param txt String
     */
    public void mcpTextToByte(final ByteArrayOutputStream baos,
                                     final String txt) {
        // Text is framed by a zero byte on each side; null text becomes empty and yields two zero
        // bytes. Trimming drops leading and trailing whitespace, which removes the final CRLF of
        // the session descriptions built by the INVITE methods.
        try {
            baos.write(0);
            baos.write( (txt == null ? "" : txt.trim()).getBytes("UTF-8"));
            baos.write(0);
        } catch (final IOException ex) {
            m_coreModule.log(getClass(), ex);
        }
    }

    /**
     * count headers
     * @param headers Hashtable
     * @return int
     */
    public int countHeaders(final Hashtable headers) {
        // The result becomes the one-byte header count in createMcpMessage and mirrors
        // headersToMCP, where a HEADER_K vector expands into one entry per element while every
        // other key counts once.
        final Integer tempInteger = Utility.intToInteger(Header.HEADER_K);
        int i;
        if (headers.containsKey(tempInteger)) {
            try {
                final Vector tempKVector = (Vector) headers.get(tempInteger);
                int length = 0;
                // Non-null elements are counted one by one: a table with four keys, one of them a
                // K vector of two strings, gives 4 + 2 - 1 = 5.
                for (int i1 = 0; i1 < tempKVector.size(); i1++) {
                    if (tempKVector.elementAt(i1) != null) {
                        length++;
                    }
                }
                // The minus one removes the K key itself, which is replaced by its elements; an
                // empty vector gives the table size minus one, and headersToMCP then writes no K
                // entry.
                i = headers.size() + length - 1;
            } catch (final Exception e) {
                m_coreModule.log(getClass(),
                                 "ERROR: getheaderSize " + e.
                                 toString());
                i = headers.size();
            }
        } else {
            i = (byte) headers.size();
        }
        return i;
    }

    /**
     * SVC_UnsubscribeIIC
     * @param callID long
     * @param cseqID int
     * @param sid String
     * @return byte[]
     */
    public byte[] SVC_UnsubscribeIIC(final long callID, final int cseqID, final String sid) {
        // Builds a request with four headers and an empty body; HEADER_N carries event 48, and
        // callID and cseqID are sent as decimal strings.
        final int method = Method.METHOD_S;
        final Hashtable htHeader = new Hashtable();
        // Hashtable rejects null values, so a null sid throws NullPointerException here, outside
        // any catch, before a message is built.
        htHeader.put(Utility.intToInteger(Header.HEADER_F),
                     sid);
        htHeader.put(Utility.intToInteger(Header.HEADER_N),
                     Utility.intToInteger(48));
        htHeader.put(Utility.intToInteger(
                Header.HEADER_I),
                     String.valueOf(callID));
        htHeader.put(Utility.intToInteger(
                Header.HEADER_Q),
                     String.valueOf(cseqID));

        // Nothing is written to this stream, so a zero-length body is passed and createMcpMessage
        // appends nothing after the headers.
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                method,
                0,
                htHeader,
                baos.toByteArray());
        return mcpMessage;
    }

    /**
     * SVC_Reg1
     * @param request Request
     * @param callID long
     * @param cseqID int
     * @param sid String
     * @param terminalType String
     * @param clientVersion String
     * @return byte[]
     */
    public byte[] SVC_Reg1(final Request request,
                             final long callID,
                             final int cseqID,
                             final String sid,
                           String terminalType,
                           String clientVersion)
    {
        // Stays null when any step below throws, because the catch only logs.
        byte[] mcpMessage = null;
        final byte method = Method.METHOD_R;
        try {
            // The random value is stored in the request under "cnonce" and also sent as
            // HEADER_QMETHOD, so later handling that reads the request sees the same value that
            // went out.
            final String randomNum = Utility.getRandomNumber();
            request.addParameter("cnonce", randomNum);
            // user_name and user_pwd from the request are written into the shared user properties
            // before the message is built, so the mobile number read a few lines below already
            // reflects this request.
            final Object objName = request.getParameter("user_name");
            if (objName != null) {
                m_coreModule.getUserProperties().setMobileNumber(objName.toString());
            }
            final Object objPwd = request.getParameter("user_pwd");
            if (objPwd != null) {
                m_coreModule.getUserProperties().setPassword(objPwd.toString());
            }

            // When sid is null or empty and a non-blank mobile number is known, the HEADER_F value
            // becomes the mobile form, for example <12345>;id-type=mobile; otherwise sid is used
            // as text.
            String hf = String.valueOf(sid);
            final String mobileNo = m_coreModule.getUserProperties().getMobileNumber();
            if ( (sid == null || sid.equals("")) && mobileNo != null &&
                !mobileNo.trim().equals(""))
            {
                hf = "<" + mobileNo + ">;id-type=mobile";
            }
            final Hashtable htHeader = new Hashtable();
            htHeader.put(Utility.intToInteger(Header.HEADER_F),
                         hf);
            htHeader.put(Utility.intToInteger(Header.HEADER_I),
                         String.valueOf(callID));
            htHeader.put(Utility.intToInteger(Header.HEADER_QMETHOD),
                         randomNum); //random number
            // terminalType and clientVersion are quoted into one value: "A" and "1.0" produce
            // type="A",version="1.0".
            htHeader.put(Utility.intToInteger(Header.HEADER_CL),
                         "type=\"" + terminalType + "\",version=\"" + clientVersion + "\"");
            htHeader.put(Utility.intToInteger(
                    Header.HEADER_Q),
                         String.valueOf(cseqID));
            // HEADER_L is always the text "0" in this message.
            htHeader.put(Utility.intToInteger(
                    Header.HEADER_L),
                         "0");
            // An empty body is passed; the builder returns whatever createMcpMessage returns,
            // including null when encoding fails.
            mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                                          method,
                                          0,
                                          htHeader,
                                          (new ByteArrayOutputStream()).
                                          toByteArray());
        } catch (final Exception ex) {
            m_coreModule.log(getClass(), ex);
        }

        return mcpMessage;
    }

    /**
     * SVC_Reg2
     * @param callID long
     * @param cseqID int
     * @param sid String
     * @param ssic String
     * @param clientType String
     * @param IMEI String
     * @param clientVersion String
     * @param presence String
     * @param algorithm String
     * @param response String
     * @param code String
     * @param imsi String
     * @return byte[]
     */
    public byte[] SVC_Reg2(final long callID,
                             final int cseqID,
                             final String sid,
                             String ssic,
                             final String clientType,
                             final String IMEI,
                             final String clientVersion,
                             final String presence,
                             final String algorithm,
                             final String response,
                             final String code,
                           String imsi) {
        // HEADER_F follows the same sid-or-mobile rule as SVC_Reg1, but nothing is written into
        // the user properties here.
        final int method = Method.METHOD_R;
        String hf = String.valueOf(sid);
        final String mobileNo = m_coreModule.getUserProperties().getMobileNumber();
        if ( (sid == null || sid.equals("")) && mobileNo != null &&
            !mobileNo.trim().equals("")) {
            hf = "<" + mobileNo + ">;id-type=mobile";
        }
        // With a non-empty imsi, a stored ssic2 replaces the ssic argument; without one, the
        // stored ssic is used and imsi is cleared, so the imsi element at the end of the body is
        // left out. An empty imsi leaves the ssic argument as given.
        if(! Utility.isEmpty(imsi)){
            if(!Utility.isEmpty(m_coreModule.getUserProperties().getM_ssic2())){
                // The suffix closes and reopens the quotes that the header below adds: a stored
                // ssic2 "X" yields CMWAP ssic="X",type="2".
                ssic = m_coreModule.getUserProperties().getM_ssic2() + "\",type=\"2";
            }else{
                ssic = m_coreModule.getUserProperties().getSsic();
                imsi = null;
            }
        }
        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.intToInteger(Header.HEADER_F),
                     hf);
        // Login net access 3 sends a Digest value built from algorithm and response, and ssic is
        // then not used; any other value sends the CMWAP ssic form.
        if(m_coreModule.getUserProperties().getLoginNetAccess() == 3){
            htHeader.put(Utility.
                    intToInteger(Header.HEADER_A),
                    "Digest algorithm=\"" + algorithm + "\", response=\"" +
                    response + "\"");
        }else{
            htHeader.put(Utility.
                    intToInteger(Header.HEADER_A),
                    "CMWAP ssic=\"" +
                    ssic + "\"");
        }

        // Only a non-empty code adds the TEMP_A entry, combining the stored header_w text, the
        // code and the stored chid; headersToMCP writes it last under HEADER_A.
        if (code != null && !code.equals("")) {
            htHeader.put(Utility.
                         intToInteger(Header.HEADER_TEMP_A),
                         m_coreModule.getUserProperties().getHeader_w() + ",response=\"" +
                         code + "\",chid=\"" + m_coreModule.getUserProperties().getChid() +
                         "\"");
        }
        htHeader.put(Utility.intToInteger(Header.HEADER_I),
                     String.valueOf(callID));
        htHeader.put(Utility.intToInteger(
                Header.HEADER_Q),
                     String.valueOf(cseqID));

        // The body is a nested tree; each start written below is closed in reverse order, and the
        // outer 590016 element is closed last.
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 590016);
        mcpElementToByte(baos, 590018);
        mcpAttributeToByte(baos, 589952, clientType);
        mcpAttributeToByte(baos, 589953, clientVersion);
        // oem_tag is read from configuration type 10 and defaults to empty; the attribute itself
        // is written in every case.
        String oemTag = "";
        if(null != m_coreModule.getData("oem_tag", 10)){
            oemTag = ((ConfigElement)m_coreModule.getData("oem_tag", 10)).getValue();
        }
        mcpAttributeToByte(baos, 589954, oemTag);
        // The IMEI attribute is written only when the value has non-whitespace content.
        if(IMEI != null && IMEI.trim().length() > 0){
            mcpAttributeToByte(baos, 589965, IMEI);
        }
        mcpElementEndToByte(baos, 590018);

        mcpElementToByte(baos, 590019);
        mcpAttributeToByte(baos, 589955, "17");
        mcpElementEndToByte(baos, 590019);

        mcpElementToByte(baos, 590020);
        mcpAttributeToByte(baos, 589955, "F");
        mcpElementEndToByte(baos, 590020);

        // The two nested entries carry data versions 9 and 0 from the core module, each paired
        // with the fixed text v4default.
        mcpElementToByte(baos, 590021);
        mcpElementToByte(baos, 590022);
        mcpAttributeToByte(baos, 589957, m_coreModule.getDataVersion(9));
        mcpAttributeToByte(baos, 589958, "v4default");
        mcpElementEndToByte(baos, 590022);
        mcpElementToByte(baos, 590023);
        mcpAttributeToByte(baos, 589957, m_coreModule.getDataVersion(0));
        mcpAttributeToByte(baos, 589959, "v4default");
        mcpElementEndToByte(baos, 590023);
        mcpElementEndToByte(baos, 590021);

        // A null or empty presence is sent as "400"; any other value is sent as given.
        final String s = (presence == null || "".equals(presence)) ? "400" :
                         presence;
        mcpElementToByte(baos, 590024);
        mcpElementToByte(baos, 590025);
        mcpAttributeToByte(baos, 589955, s);
        // An attribute with an empty value still costs two bytes: the tag byte and a single zero.
        mcpAttributeToByte(baos, 589960, "");
        mcpElementEndToByte(baos, 590025);
        mcpElementEndToByte(baos, 590024);
        mcpElementToByte(baos, 590026);
        // Data version 3 is sent together with a fixed policy list.
        mcpAttributeToByte(baos, 589957, m_coreModule.getDataVersion(3));
        mcpAttributeToByte(baos, 589958, "sms-recv-policy;msg-recv-policy");
        mcpElementEndToByte(baos, 590026);

        // The same net-access test as for the Digest header: value 3 also adds an element with a
        // fixed loopback address.
        if(m_coreModule.getUserProperties().getLoginNetAccess() == 3){
            mcpElementToByte(baos, 590034);
            mcpAttributeToByte(baos, 589971, "127.0.0.1");
            mcpElementEndToByte(baos, 590034);
        }
        // imsi may have been cleared above when no ssic2 was stored, in which case this element is
        // omitted.
        if (!Utility.isEmpty(imsi)) {
            mcpElementToByte(baos, 590036);
            mcpAttributeToByte(baos, 589955, imsi);
            mcpElementEndToByte(baos, 590036);
        }
        mcpElementEndToByte(baos, 590016);
        return createMcpMessage(SIPC_REQUEST_MESSAGE,
                                      method,
                                      0,
                                      htHeader,
                                      baos.toByteArray());
    }

    /**
     * SVC_subPresence
     * @param callID long
     * @param cseqID int
     * @param sid String
     * @return byte[]
     */
    public byte[] SVC_subPresence(final long callID,
            final int cseqID,
            final String sid){
        // Event 59; the body carries the configured presence version when one exists, otherwise
        // "0".
        final int method = Method.METHOD_SUB;
        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.intToInteger(Header.HEADER_F),
                sid);
        htHeader.put(Utility.intToInteger(Header.HEADER_N),
                Utility.intToInteger(59));
        htHeader.put(Utility.intToInteger(Header.HEADER_I),
                String.valueOf(callID));
        htHeader.put(Utility.intToInteger(
                Header.HEADER_Q),
                String.valueOf(cseqID));
        String version = "0";
        final ConfigElement ce = (ConfigElement)m_coreModule.getData(Constants.CONFIG_PRESENCE_VERSION, 10);
        if(ce != null && ce.getValue() != null){
            version = ce.getValue();
        }
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // One inner element holds two fixed v4default attributes followed by the version, closed
        // in reverse nesting order.
        mcpElementToByte(baos, 801728);
        mcpElementToByte(baos, 801730);
        mcpAttributeToByte(baos, 801664, "v4default");
        mcpAttributeToByte(baos, 801665, "v4default");
        mcpAttributeToByte(baos, 801666, version);
        mcpElementEndToByte(baos, 801730);
        mcpElementEndToByte(baos, 801728);
        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                                      method,
                                      0,
                                      htHeader,
                                      baos.toByteArray());
        return mcpMessage;
    }

    /**
     * SVC_NTFYOk
     * @param callID long
     * @param cseqID int
     * @param method int
     * @param from_uri String
     * @return byte[]
     */
    public byte[] NTF_RSP_Ok(final long callID, final int cseqID,
                            final int method, final String from_uri) {
        // Builds a 200 response for the given method; the method byte is not written for a
        // response, but headersToMCP appends it after the HEADER_Q value and the printer receives
        // it.
        final Hashtable htHeader = new Hashtable();
        // Needed because Hashtable.put throws on null values; without from_uri the response simply
        // has no HEADER_F.
        if (from_uri != null) {
            htHeader.put(Utility.intToInteger(
                    Header.HEADER_F), from_uri);
        }
        htHeader.put(Utility.intToInteger(
             Header.HEADER_I),
             String.valueOf(callID));
        htHeader.put(Utility.intToInteger(
             Header.HEADER_Q),
             String.valueOf(cseqID));
        final byte[] mcpMessage = createMcpMessage(SIPC_RESPONSE_MESSAGE,
                method,
                200,
                htHeader,
                (new ByteArrayOutputStream()).toByteArray());
        return mcpMessage;
    }

    /**
     * 用于SVC_UserInfo
     */
    public byte[] SVC_SetUserInfoV4(final long callID,
                             final int cseqID,
                             final String sid,
                          String nickname,
                          String gender,
                          String impresa,
                          String name,
                          String birth_date,
                          String user_region,
                          String profile,
                          String phone,
                          String email,
                          String globalPermission,
                          String smsOnlineStatus) {

        // Event 53. Each profile field is written only when non-null, so a null leaves that field
        // out of the body while an empty string sends it with an empty value.
        final int method = Method.METHOD_S;
        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.intToInteger(Header.HEADER_F), sid);
        htHeader.put(Utility.intToInteger(Header.HEADER_N),
                     Utility.intToInteger(53));
        htHeader.put(Utility.intToInteger(Header.HEADER_I),
                     String.valueOf(callID));
        htHeader.put(Utility.intToInteger(
                Header.HEADER_Q),
                     String.valueOf(cseqID));
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 734656);
        mcpElementToByte(baos, 734658);
        mcpElementToByte(baos, 734659);
        if (name != null) {
            mcpAttributeToByte(baos, 734592, name.trim());
        }
        // nickname and impresa are passed without trim here, but mcpAttributeToByte trims every
        // value, so the bytes match the trimmed fields.
        if (nickname != null) {
            mcpAttributeToByte(baos, 734593, nickname);
        }
        if (gender != null) {
            mcpAttributeToByte(baos, 734594, gender.trim());
        }
        if (impresa != null) {
            mcpAttributeToByte(baos, 734595, impresa);
        }
        // A birth date also adds attribute 734597 with the value "1"; without a birth date neither
        // is sent.
        if (birth_date != null) {
            mcpAttributeToByte(baos, 734596, birth_date.trim());
            mcpAttributeToByte(baos, 734597,
                               String.valueOf(1));
        }
        if (user_region != null) {
            mcpAttributeToByte(baos, 734598, user_region.trim());
        }
        if (profile != null) {
            mcpAttributeToByte(baos, 734599, profile.trim());
        }
        // A phone value is written under three attribute ids, and an email value likewise under
        // three more below.
        if(phone != null){
            mcpAttributeToByte(baos, 734604, phone.trim());
            mcpAttributeToByte(baos, 734605, phone.trim());
            mcpAttributeToByte(baos, 734606, phone.trim());
       }
       if(email != null){
           mcpAttributeToByte(baos, 734607, email.trim());
           mcpAttributeToByte(baos, 734608, email.trim());
           mcpAttributeToByte(baos, 734609, email.trim());
       }

       if(globalPermission != null){
           mcpAttributeToByte(baos, 734613, globalPermission.trim());
       }
       if(smsOnlineStatus != null){
           mcpAttributeToByte(baos, 734614, smsOnlineStatus.trim());
       }

        // Attribute 734615 is sent as "0" whatever the other fields hold.
        mcpAttributeToByte(baos, 734615, "0");
        mcpElementEndToByte(baos, 734659);
        mcpElementEndToByte(baos, 734658);
        mcpElementEndToByte(baos, 734656);
        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                method,
                0,
                htHeader,
                baos.toByteArray());
        return mcpMessage;
    }

    /**
     * SVC_Reg3
     * @param callID long
     * @param cseqID int
     * @param sid String
     * @param isNeedGetCredentials boolean
     * @return byte[]
     */
    public byte[] SVC_Reg3(final long callID, final int cseqID,
                             final String sid, final boolean isNeedGetCredentials) {
        // Tracks whether the outer 603072 element still needs opening; it turns false once opened,
        // so the element is opened at most once and closed at the end only when it was opened.
        boolean isNeedArgs = true;
        final int method = Method.METHOD_R;
        String hf = String.valueOf(sid);
        final String mobileNo = m_coreModule.getUserProperties().getMobileNumber();
        if ( (sid == null || sid.equals("")) && mobileNo != null &&
            !mobileNo.trim().equals("")) {
            hf = "<" + mobileNo + ">;id-type=mobile";
        }
        final Hashtable htHeader = new Hashtable();
        // header
        htHeader.put(Utility.intToInteger(Header.HEADER_F), hf);
        htHeader.put(Utility.intToInteger(Header.HEADER_N), Utility.intToInteger(51));
        htHeader.put(Utility.intToInteger(Header.HEADER_I),String.valueOf(callID));
        htHeader.put(Utility.intToInteger(Header.HEADER_Q),String.valueOf(cseqID));

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Needs both the flag and net access 3; when either fails and there are no trace logs, the
        // body stays empty.
        if(isNeedGetCredentials && m_coreModule.getUserProperties().getLoginNetAccess() ==
                                   3){
            mcpElementToByte(baos,
                             603072);
            isNeedArgs = false;
            mcpElementToByte(baos, 603074);
            mcpAttributeToByte(baos, 603008, "127.0.0.1");
            mcpElementEndToByte(baos, 603074);
        }
        // Trace logs are drained into the body; with no logs and no credentials branch the message
        // is sent with an empty body.
        if (TraceLog.hasNormalValue() || TraceLog.hasErrorValue()) {
            if(isNeedArgs){
                mcpElementToByte(baos,603072);
                isNeedArgs = false;
            }
            if (TraceLog.hasNormalValue()) {//客户端正常操作类日志
                mcpElementToByte(baos, 603076);
                // Each log section starts with the fixed value "01", then one element per
                // TraceRecord holding its fid, tid, value and type (or memo for errors), plus the
                // current time from Utility.getCalendar.
                mcpAttributeToByte(baos, 603012, "01");
                TraceRecord traceRecord;
                for (final Enumeration e = TraceLog.getNormalValue();
                                e.hasMoreElements(); ) {
                    traceRecord = (TraceRecord) e.nextElement();
                    mcpElementToByte(baos, 603077);
                    mcpAttributeToByte(baos, 603013,
                                       traceRecord.getFid());
                    mcpAttributeToByte(baos, 603014,
                                       traceRecord.getTid());
                    mcpAttributeToByte(baos, 603015,
                                       traceRecord.getValue());
                    mcpAttributeToByte(baos, 603016,
                                       String.valueOf(traceRecord.getType()));
                    mcpAttributeToByte(baos, 603017,
                                     Utility.getCalendar("", "","") );
                    mcpElementEndToByte(baos, 603077);
                }

                mcpElementEndToByte(baos, 603076);
                // Records are cleared right after being written and before the message is built,
                // so each is sent at most once and is not restored if createMcpMessage later
                // fails.
                TraceLog.clearNormal();
            }
            if (TraceLog.hasErrorValue()) {//客户端错误类日志
                mcpElementToByte(baos, 603078);
                mcpAttributeToByte(baos, 603012, "01");
                TraceRecord traceRecord;
                for (final Enumeration e = TraceLog.getErrorValue();
                                e.hasMoreElements();) {
                    traceRecord = (TraceRecord) e.nextElement();
                    mcpElementToByte(baos, 603079);
                    mcpAttributeToByte(baos, 603013,
                                       traceRecord.getFid());
                    mcpAttributeToByte(baos, 603014,
                                       traceRecord.getTid());
                    mcpAttributeToByte(baos, 603015,
                                       traceRecord.getValue());
                    mcpAttributeToByte(baos, 603018,
                                       traceRecord.getMemo());
                    mcpAttributeToByte(baos, 603017,
                                       Utility.getCalendar("","", ""));
                    mcpElementEndToByte(baos, 603079);
                }

                mcpElementEndToByte(baos, 603078);
                // Same rule for error records: cleared as soon as they have been written into the
                // body.
                TraceLog.clearError();
            }
        }
        // Closes the outer element only when the credentials branch or the trace branch opened it.
        if(!isNeedArgs){
            mcpElementEndToByte(baos,603072);
        }

        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                                      method,
                                      0,
                                      htHeader,
                                      baos.toByteArray());
        return mcpMessage;
    }

    /**
     * 发送服务
     * @param callID long
     * @param cseqID int
     * @param sid String
     * @param service_id String
     * @return byte[]
     */
    byte[] SVC_SubscribeService(final long callID, final int cseqID,
                              final String sid, final String service_id) {
        // Package-private; event 49 with a three-level body that holds a single service id
        // attribute, null sent as empty.
        final byte method = Method.METHOD_S;
        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_F),
                     sid);
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_N),
                     Utility.getIntegerByValue(49));
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_I),
                     String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(
                Header.HEADER_Q),
                     String.valueOf(cseqID));

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 733632);
        mcpElementToByte(baos, 733634);
        mcpElementToByte(baos, 733635);
        mcpAttributeToByte(baos, 733568, service_id);
        mcpElementEndToByte(baos, 733635);
        mcpElementEndToByte(baos, 733634);
        mcpElementEndToByte(baos, 733632);
        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                method,
                0,
                htHeader,
                baos.toByteArray());
        return mcpMessage;
    }

    /**
     * 取消发送服务
     * @param callID long
     * @param cseqID int
     * @param sid String
     * @param service_id String
     * @return byte[]
     */
    byte[] SVC_UnsubscribeService(final long callID,
                                final int cseqID,
                                final String sid,
                                final String service_id) {
        // Mirrors SVC_SubscribeService with event 50 and its own element and attribute ids.
        final byte method = Method.METHOD_S;
        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_F),
                     sid);
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_N),
                     Utility.getIntegerByValue(50));
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_I),
                     String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(
                Header.HEADER_Q),
                     String.valueOf(cseqID));

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 733888);
        mcpElementToByte(baos, 733890);
        mcpElementToByte(baos, 733891);
        mcpAttributeToByte(baos, 733824, service_id);
        mcpElementEndToByte(baos, 733891);
        mcpElementEndToByte(baos, 733890);
        mcpElementEndToByte(baos, 733888);
        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                method,
                0,
                htHeader,
                baos.toByteArray());
        return mcpMessage;
    }

    byte[] SVC_MatchFriends(final long callID,
                               final int cseqID,
                               final String sid,
                               final byte page_size,
                               final String nickname,
                               final String start_age,
                               final String end_age,
                               final String gender,
                               final String smart_client_online,
                               final String province,
                               final String city,
                               final String birthday,
                               final String portrait) {
        // Event 79; the body holds the page size, then the optional search filters, then a fixed
        // "all" entry.
        final byte method = Method.METHOD_S;

        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_F),
                     sid);
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_N),
                     Utility.getIntegerByValue(
                79));
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_I),
                     String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(
                Header.HEADER_Q),
                     String.valueOf(cseqID));

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();

        mcpElementToByte(baos, 741312);
        mcpElementToByte(baos, 741314);
        // page_size is a signed byte, so String.valueOf gives its decimal text: 20 becomes "20".
        mcpAttributeToByte(baos, 741248, String.valueOf(page_size));
        mcpElementEndToByte(baos, 741314);


        mcpElementToByte(baos, 741315);
        // Each filter is sent only when it has non-whitespace content; the value is passed
        // untrimmed, but mcpAttributeToByte trims it.
        if (nickname != null && nickname.trim().length() != 0) {
            mcpAttributeToByte(baos, 741249, nickname);
        }
        if (start_age != null && start_age.trim().length() != 0) {
            mcpAttributeToByte(baos, 741250, start_age);
        }
        if (end_age != null && end_age.trim().length() != 0) {
            mcpAttributeToByte(baos, 741251, end_age);
        }
        // A gender of "0" is treated like no gender and left out.
        if (gender != null && gender.trim().length() != 0 &&
            !gender.equals("0")) {
            mcpAttributeToByte(baos, 741252, gender);
        }
        // Birthday is written before province and city, so attribute order in the body does not
        // follow the attribute ids.
        if (birthday != null && birthday.trim().length() != 0) {
            mcpAttributeToByte(baos, 741256, birthday);
        }
        if (province != null && province.trim().length() != 0) {
            mcpAttributeToByte(baos, 741254, province);
        }
        if (city != null && city.trim().length() != 0) {
            mcpAttributeToByte(baos, 741255, city);
        }
        if (smart_client_online != null &&
            smart_client_online.trim().length() != 0) {
            mcpAttributeToByte(baos, 741257,
                               smart_client_online);
        }
        if (portrait != null &&
            portrait.trim().length() != 0) {
            mcpAttributeToByte(baos, 741258,
                               portrait);
        }
        mcpElementEndToByte(baos, 741315);

        mcpElementToByte(baos, 741316);
        // The "all" value reuses attribute id 741248, the same id used for the page size, inside a
        // different element.
        mcpAttributeToByte(baos, 741248, "all");
        mcpElementEndToByte(baos, 741316);
        mcpElementEndToByte(baos, 741312);
        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                method,
                0,
                htHeader,
                baos.toByteArray());
        return mcpMessage;
    }

    /**
     *
     * @param callID long
     * @param cseqID int
     * @param sid String
     * @param desc String
     * @param mobile_uri String
     * @return byte[]
     */
    public byte[] UAC_InviteIm(final long callID,
                                 final int cseqID,
                                 final String sid,
                                 final String desc,
                                 final String mobile_uri) {
        // Event 63. desc is sent when non-null even if empty, while mobile_uri must be non-empty
        // to be sent.
        final int method = Method.METHOD_S;
        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.intToInteger(Header.HEADER_F),
                     sid);
        htHeader.put(Utility.intToInteger(
                Header.HEADER_N),
                     Utility.intToInteger(
                63));
        htHeader.put(Utility.intToInteger(Header.HEADER_I),
                     String.valueOf(callID));
        htHeader.put(Utility.intToInteger(
                Header.HEADER_Q),
                     String.valueOf(cseqID));
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 737216);
        mcpElementToByte(baos, 737218);
        if (desc != null) {
            mcpAttributeToByte(baos, 737152, desc);
        }
        // Element 737219 is opened and closed even without mobile_uri, so the body stays balanced
        // either way.
        mcpElementToByte(baos, 737219);
        if (mobile_uri != null && mobile_uri.length() > 0) {
            mcpAttributeToByte(baos, 737153,
                               mobile_uri);
        }
        mcpElementEndToByte(baos, 737219);
        mcpElementEndToByte(baos, 737218);
        mcpElementEndToByte(baos, 737216);
        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                                      method,
                                      0,
                                      htHeader,
                                      baos.toByteArray());
        return mcpMessage;
    }

    /**
     * 添加一个联系人
     * @param callID long
     * @param cseqID int
     * @param sid String
     * @param con String[][]
     * @param isMobileNumber boolean
     * @param desc String
     * @param localName String
     * @return byte[]
     */
    public byte[] SVC_AddBuddyV4(final long callID,
            final int cseqID,
            final String sid,
            String[][] con,
            boolean isMobileNumber,
            String desc,
            String localName){

        // Event 65; one 737732 element is written per non-null row of con, where row[0] is the id
        // and row[1] an optional extra value.
        final int method = Method.METHOD_S;
        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.intToInteger(Header.HEADER_F),
                sid);
        htHeader.put(Utility.intToInteger(
                Header.HEADER_N),
                Utility.intToInteger(
                65));
        htHeader.put(Utility.intToInteger(Header.HEADER_I),
                String.valueOf(callID));
        htHeader.put(Utility.intToInteger(
                Header.HEADER_Q),
                String.valueOf(cseqID));


        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 737728);
        mcpElementToByte(baos, 737730);
        mcpElementToByte(baos, 737731);
        // con must be non-null or this loop throws NullPointerException outside any catch; a
        // non-null row with fewer than two entries throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < con.length; i++) {
            final String[] contact = con[i];
            if (contact != null) {
                mcpElementToByte(baos, 737732);
                String uri;
                // One flag sets the prefix for every row: an id 123 becomes tel:123 or sip:123.
                if(isMobileNumber){
                    uri = "tel:" + contact[0];
                }else{
                    uri = "sip:" + contact[0];
                }
                mcpAttributeToByte(baos, 737664, uri);
                if(contact[1] != null){
                    mcpAttributeToByte(baos, 737666, contact[1]);
                }
                // desc and localName are repeated inside every contact element, not sent once for
                // the whole list.
                if(desc != null){
                    mcpAttributeToByte(baos, 737668, desc);
                }
                if(localName != null){
                    mcpAttributeToByte(baos, 737665, localName);
                }
                mcpElementEndToByte(baos, 737732);
            }
        }
        mcpElementEndToByte(baos, 737731);
        mcpElementEndToByte(baos, 737730);
        mcpElementEndToByte(baos, 737728);

        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                method,
                0,
                htHeader,
                baos.toByteArray());
        return mcpMessage;
    }

    public byte[] SVC_GetContactInfoV4(final long callID,
            final int cseqID,
            final String sid,
            final String contactUserId,
            final String contactUri,
            final String version){

        // Event 57. The contact is named by user id when one is given, by URI only when the id is
        // null, and by neither when both are null.
        final int method = Method.METHOD_S;
        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.intToInteger(Header.HEADER_F), sid);
        htHeader.put(Utility.intToInteger(Header.HEADER_N),
                Utility.intToInteger(57));
        htHeader.put(Utility.intToInteger(Header.HEADER_I), String.valueOf(callID));
        htHeader.put(Utility.intToInteger(
                Header.HEADER_Q), String.valueOf(cseqID));

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 735680);
        mcpElementToByte(baos, 735682);
        if(contactUserId != null){
            mcpAttributeToByte(baos, 735616, contactUserId);
        }else if(contactUri != null){
            mcpAttributeToByte(baos, 735618, contactUri);
        }
        // The version attribute is optional and follows whichever identifier was chosen.
        if(version != null){
            mcpAttributeToByte(baos, 735617, version);
        }
        mcpElementEndToByte(baos, 735682);
        mcpElementEndToByte(baos, 735680);
        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                method,
                0,
                htHeader,
                baos.toByteArray());
        return mcpMessage;
    }

    public byte[] SVC_SetContactInfoV4(final long callID,
            final int cseqID,
            final String sid,
            final String userID,
            final String local_name,
            final String online_notify,
            final String feikeVersion,
            final String permission,
            final String buddy_list){


        // Event 58; userID is always written (null becoming empty) and the five other fields only
        // when non-null.
        final int method = Method.METHOD_S;

        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.intToInteger(Header.HEADER_F), sid);
        htHeader.put(Utility.intToInteger(Header.HEADER_I),
                String.valueOf(callID));
        htHeader.put(Utility.intToInteger(Header.HEADER_Q),
                String.valueOf(cseqID));
        htHeader.put(Utility.intToInteger(Header.HEADER_N),
                Utility.intToInteger(58));

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 735936);
        mcpElementToByte(baos, 735938);
        mcpElementToByte(baos, 735939);
        mcpAttributeToByte(baos, 735872, userID);
        if(local_name != null){
            mcpAttributeToByte(baos, 735873, local_name);
        }
        if(online_notify != null){
            mcpAttributeToByte(baos, 735874, online_notify);
        }
        if(feikeVersion != null){
            mcpAttributeToByte(baos, 735875, feikeVersion);
        }
        if(permission != null){
            mcpAttributeToByte(baos, 735876, permission);
        }
        if(buddy_list != null){
            mcpAttributeToByte(baos, 735877, buddy_list);
        }
        mcpElementEndToByte(baos, 735939);
        mcpElementEndToByte(baos, 735938);
        mcpElementEndToByte(baos, 735936);
        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                method,
                0,
                htHeader,
                baos.toByteArray());
        return mcpMessage;
    }
    /**
     * 创建组
     * @param callID long
     * @param cseqID int
     * @param sid String
     * @param name_value String
     * @return byte[]
     */
    public byte[] SVC_CreateBuddyList(final long callID,
                                    final int cseqID,
                                    final String sid,
                                    final String name_value) {
        // Event 60; four nested levels surround a single name attribute and are closed in reverse
        // order.
        final int method = Method.METHOD_S;
        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.intToInteger(Header.HEADER_F), sid);
        htHeader.put(Utility.intToInteger(Header.HEADER_N),
                Utility.intToInteger(60));
        htHeader.put(Utility.intToInteger(Header.HEADER_I), String.valueOf(callID));
        htHeader.put(Utility.intToInteger(
                Header.HEADER_Q), String.valueOf(cseqID));

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 736448);
        mcpElementToByte(baos, 736450);
        mcpElementToByte(baos, 736451);
        mcpElementToByte(baos, 736452);
        mcpAttributeToByte(baos, 736384, name_value);
        mcpElementEndToByte(baos, 736452);
        mcpElementEndToByte(baos, 736451);
        mcpElementEndToByte(baos, 736450);
        mcpElementEndToByte(baos, 736448);
        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                method,
                0,
                htHeader,
                baos.toByteArray());
        return mcpMessage;
    }


    public byte[] SVC_DeleteChatFriendV4(final long callID,
            final int cseqID,
            final String sid,
            final String userId){
        // Event 69 with the same four-level shape around the user id.
        final int method = Method.METHOD_S;
        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.intToInteger(Header.HEADER_F), sid);
        htHeader.put(Utility.intToInteger(Header.HEADER_N),
                Utility.intToInteger(69));
        htHeader.put(Utility.intToInteger(Header.HEADER_I), String.valueOf(callID));
        htHeader.put(Utility.intToInteger(
                Header.HEADER_Q), String.valueOf(cseqID));

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 738752);
        mcpElementToByte(baos, 738754);
        mcpElementToByte(baos, 738755);
        mcpElementToByte(baos, 738756);
        mcpAttributeToByte(baos, 738688, userId);
        mcpElementEndToByte(baos, 738756);
        mcpElementEndToByte(baos, 738755);
        mcpElementEndToByte(baos, 738754);
        mcpElementEndToByte(baos, 738752);
        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                method, 0, htHeader, baos.toByteArray());
        return mcpMessage;
    }


    public byte[] SVC_DeleteBuddyV4(final long callID,
            final int cseqID,
            final String sid,
            final String user_id){
        // Event 67; same shape as SVC_DeleteChatFriendV4 with its own element and attribute ids.
        final int method = Method.METHOD_S;
        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.intToInteger(Header.HEADER_F), sid);
        htHeader.put(Utility.intToInteger(Header.HEADER_N),
                Utility.intToInteger(67));
        htHeader.put(Utility.intToInteger(Header.HEADER_I), String.valueOf(callID));
        htHeader.put(Utility.intToInteger(
                Header.HEADER_Q), String.valueOf(cseqID));

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 738240);
        mcpElementToByte(baos, 738242);
        mcpElementToByte(baos, 738243);
        mcpElementToByte(baos, 738244);
        mcpAttributeToByte(baos, 738176, user_id);
        mcpElementEndToByte(baos, 738244);
        mcpElementEndToByte(baos, 738243);
        mcpElementEndToByte(baos, 738242);
        mcpElementEndToByte(baos, 738240);
        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                method, 0, htHeader, baos.toByteArray());
        return mcpMessage;
    }

    /**
     * SVC_Delete BuddyList
     * @param callID long
     * @param cseqID int
     * @param sid String
     * @param buddy_list_id int
     * @return byte[]
     */
    public byte[] SVC_DeleteBuddyList(final long callID,
                                    final int cseqID,
                                    final String sid,
                                    final int buddy_list_id) {
        // Event 61; the int list id is sent as decimal text, so 3 becomes "3".
        final int method = Method.METHOD_S;

        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.intToInteger(Header.HEADER_F), sid);
        htHeader.put(Utility.intToInteger(Header.HEADER_N),
                Utility.intToInteger(61));
        htHeader.put(Utility.intToInteger(Header.HEADER_I), String.valueOf(callID));
        htHeader.put(Utility.intToInteger(
                Header.HEADER_Q), String.valueOf(cseqID));

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 736704);
        mcpElementToByte(baos, 736706);
        mcpElementToByte(baos, 736707);
        mcpElementToByte(baos, 736708);
        mcpAttributeToByte(baos, 736640, String.valueOf(buddy_list_id));
        mcpElementEndToByte(baos, 736708);
        mcpElementEndToByte(baos, 736707);
        mcpElementEndToByte(baos, 736706);
        mcpElementEndToByte(baos, 736704);
        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                method, 0, htHeader, baos.toByteArray());
        return mcpMessage;
    }


    public byte[] SVC_SetBuddyListInfo(final long callID,
            final int cseqID,
            final String sid,
            final int buddy_list_id,
            final String name){
        // Event 62; sends the list id as decimal text and the new name, a null name becoming
        // empty.
        final int method = Method.METHOD_S;

        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.intToInteger(Header.HEADER_F), sid);
        htHeader.put(Utility.intToInteger(Header.HEADER_N),
                Utility.intToInteger(62));
        htHeader.put(Utility.intToInteger(Header.HEADER_I), String.valueOf(callID));
        htHeader.put(Utility.intToInteger(
                Header.HEADER_Q), String.valueOf(cseqID));

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 736960);
        mcpElementToByte(baos, 736962);
        mcpElementToByte(baos, 736963);
        mcpElementToByte(baos, 736964);
        mcpAttributeToByte(baos, 736896, String.valueOf(buddy_list_id));
        mcpAttributeToByte(baos, 736897, name);
        mcpElementEndToByte(baos, 736964);
        mcpElementEndToByte(baos, 736963);
        mcpElementEndToByte(baos, 736962);
        mcpElementEndToByte(baos, 736960);

        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                method, 0, htHeader, baos.toByteArray());
        return mcpMessage;
    }



    public byte[] SVC_RemoveFromBlacklist(final long callID,
            final int cseqID,
            final String sid,
            final String userId){
        // Event 71; the body carries a single user id inside four nested levels.
        final int method = Method.METHOD_S;

        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.intToInteger(Header.HEADER_F), sid);
        htHeader.put(Utility.intToInteger(Header.HEADER_N),
                Utility.intToInteger(71));
        htHeader.put(Utility.intToInteger(Header.HEADER_I), String.valueOf(callID));
        htHeader.put(Utility.intToInteger(
                Header.HEADER_Q), String.valueOf(cseqID));

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 739264);
        mcpElementToByte(baos, 739266);
        mcpElementToByte(baos, 739267);
        mcpElementToByte(baos, 739268);
        mcpAttributeToByte(baos, 739200, userId);
        mcpElementEndToByte(baos, 739268);
        mcpElementEndToByte(baos, 739267);
        mcpElementEndToByte(baos, 739266);
        mcpElementEndToByte(baos, 739264);

        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                method, 0, htHeader, baos.toByteArray());
        return mcpMessage;
    }



    public byte[] SVC_AddToBlacklist(final long callID,
            final int cseqID,
            final String sid,
            final String[] userUris,
            final String[] localNames){
        // Event 70; userUris and localNames are parallel arrays paired by index.
        final int method = Method.METHOD_S;

        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.intToInteger(Header.HEADER_F), sid);
        htHeader.put(Utility.intToInteger(Header.HEADER_N),
                Utility.intToInteger(70));
        htHeader.put(Utility.intToInteger(Header.HEADER_I), String.valueOf(callID));
        htHeader.put(Utility.intToInteger(
                Header.HEADER_Q), String.valueOf(cseqID));

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 739008);
        mcpElementToByte(baos, 739010);
        mcpElementToByte(baos, 739011);
        // When either array is null or their lengths differ, no entries are written and a log line
        // is emitted, but the request is still built with an empty list element.
        if(userUris != null && localNames != null && userUris.length == localNames.length){
            for(int i = 0; i < userUris.length; i++){
                mcpElementToByte(baos, 739012);
                mcpAttributeToByte(baos, 738944, userUris[i]);
                mcpAttributeToByte(baos, 738945, localNames[i]);
                mcpElementEndToByte(baos, 739012);
            }
        }else{
            m_coreModule.log( getClass(),
                              "SVC_AddToBlacklist userUris.length != localNames.length");
        }
        mcpElementEndToByte(baos, 739011);
        mcpElementEndToByte(baos, 739010);
        mcpElementEndToByte(baos, 739008);

        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                method, 0, htHeader, baos.toByteArray());
        return mcpMessage;
    }


    public byte[] SVC_SetPresenceV4(final long callID,
            final int cseqID,
            final String sid,
            final String presence_value){

        // Event 55.
        final int method = Method.METHOD_S;

        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.intToInteger(Header.HEADER_F), sid);
        htHeader.put(Utility.intToInteger(Header.HEADER_N), Utility.intToInteger(55));
        htHeader.put(Utility.intToInteger(Header.HEADER_I), String.valueOf(callID));
        htHeader.put(Utility.intToInteger(
                Header.HEADER_Q), String.valueOf(cseqID));

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 735168);
        mcpElementToByte(baos, 735170);
        // A null or empty value sends only the wrapper elements with no presence entry; "-1" is
        // sent as "0" and every other value unchanged.
        if(presence_value != null && !"".equals(presence_value)){
            final String s = "-1".equals(presence_value) ? "0" : presence_value;
            mcpElementToByte(baos, 735171);
            mcpAttributeToByte(baos, 735104, s);
            mcpElementEndToByte(baos, 735171);
        }
        mcpElementEndToByte(baos, 735170);
        mcpElementEndToByte(baos, 735168);
        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                method, 0, htHeader, baos.toByteArray());
        return mcpMessage;
    }


    /**
     * 注销
     * @param callID long
     * @param cseqID int
     * @param sid String
     * @return byte[]
     */
    public byte[]  SVC_Logout(final long callID, final int cseqID, final String sid) {
        // Logout reuses METHOD_R, adds HEADER_X set to "0" and carries no HEADER_N.
        final int method = Method.METHOD_R;
        final Hashtable htHeader = new Hashtable();
        // header
        htHeader.put(Utility.intToInteger(Header.HEADER_F), sid);
        htHeader.put(Utility.intToInteger(Header.HEADER_X), "0");
        htHeader.put(Utility.intToInteger(Header.HEADER_I),String.valueOf(callID));
        htHeader.put(Utility.intToInteger(Header.HEADER_Q),String.valueOf(cseqID));

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The outer element is written whenever either trace log has values, even if
        // MOBILE_ERROR_TYPE then excludes both sections and leaves it empty.
        if (TraceLog.hasNormalValue() || TraceLog.hasErrorValue()) {

            mcpElementToByte(baos,590016);
            // MOBILE_ERROR_TYPE 1 or 3 sends the normal records and 2 or 3 sends the error
            // records, so 3 sends both.
            if (TraceLog.hasNormalValue()
                && (Constants.MOBILE_ERROR_TYPE == 1 || Constants.MOBILE_ERROR_TYPE == 3)) {//客户端正常操作类日志
                mcpElementToByte(baos, 590030);
                mcpAttributeToByte(baos, 589966, "01");
                TraceRecord traceRecord;
                for (final Enumeration e = TraceLog.getNormalValue(); e.hasMoreElements();) {
                    traceRecord = (TraceRecord) e.nextElement();
                    mcpElementToByte(baos, 590031);
                    mcpAttributeToByte(baos, 589967,traceRecord.getFid());
                    mcpAttributeToByte(baos, 589968,traceRecord.getTid());
                    mcpAttributeToByte(baos, 589955,traceRecord.getValue());
                    mcpAttributeToByte(baos, 589952,String.valueOf(traceRecord.getType()));
                    mcpAttributeToByte(baos, 589969,Utility.getCalendar("", "","") );
                    mcpElementEndToByte(baos, 590031);
                }
                mcpElementEndToByte(baos, 590030);
            }
            if ( TraceLog.hasErrorValue()
                && (Constants.MOBILE_ERROR_TYPE == 2 || Constants.MOBILE_ERROR_TYPE == 3)) {//客户端错误类日志
                mcpElementToByte(baos, 590032);
                mcpAttributeToByte(baos, 589966, "01");
                TraceRecord traceRecord;
                for (final Enumeration e = TraceLog.getErrorValue(); e.hasMoreElements();) {
                    traceRecord = (TraceRecord) e.nextElement();
                    mcpElementToByte(baos, 590033);
                    mcpAttributeToByte(baos, 589967,traceRecord.getFid());
                    mcpAttributeToByte(baos, 589968,traceRecord.getTid());
                    mcpAttributeToByte(baos, 589955,traceRecord.getValue());
                    mcpAttributeToByte(baos, 589970,traceRecord.getMemo() );
                    mcpAttributeToByte(baos, 589969,Utility.getCalendar("","", "") );
                    mcpElementEndToByte(baos, 590033);
                }
                mcpElementEndToByte(baos, 590032);
            }
            // Unlike SVC_Reg3, the records are not cleared here, so they stay in TraceLog after
            // the logout message is built.
            mcpElementEndToByte(baos,590016);
        }
        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                method,
                0,
                htHeader,
                baos.toByteArray());
        return mcpMessage;
    }


    /**
     * SVC_PGApplyGroup
     * @param callID long
     * @param cseqID int
     * @param sid String
     * @param uri String
     * @param nickname String
     * @param desc String
     * @return byte[]
     */
    public byte[] SVC_PGApplyGroup(final long callID,
            final int cseqID,
            final String sid,
            final String uri,
            final String nickname,
            final String desc) {
        // Event 86; uri, nickname and desc are always written, null values as empty strings.
        final int method = Method.METHOD_S;
        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.intToInteger(Header.HEADER_F), sid);
        htHeader.put(Utility.intToInteger(Header.HEADER_N),
                     Utility.intToInteger(86));
        htHeader.put(Utility.intToInteger(Header.HEADER_I), String.valueOf(callID));
        htHeader.put(Utility.intToInteger(Header.HEADER_Q),    String.valueOf(cseqID));
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 743104);
        mcpElementToByte(baos, 743106);
        mcpAttributeToByte(baos, 743040, uri);
        mcpAttributeToByte(baos, 743041, nickname);
        mcpAttributeToByte(baos, 743042, desc);
        mcpElementEndToByte(baos, 743106);
        mcpElementEndToByte(baos, 743104);
        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                                                   method,
                                                   0,
                                                   htHeader,
                                                   baos.toByteArray());
          return mcpMessage;
    }

    /**
     * 申请退出飞聊
     * @param callID long
     * @param cseqID int
     * @param sid String
     * @param uri String
     * @return byte[]
     */
    public byte[] SVC_PGQuitGroup(final long callID, final int cseqID, final String sid,
            final String uri) {
        // Event 88; the body carries only the group uri.
        final int method = Method.METHOD_S;
        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.intToInteger(Header.HEADER_F), sid);
        htHeader.put(Utility.intToInteger(Header.HEADER_N),
                     Utility.intToInteger(88));
        htHeader.put(Utility.intToInteger(Header.HEADER_I), String.valueOf(callID));
        htHeader.put(Utility.intToInteger(Header.HEADER_Q),    String.valueOf(cseqID));
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 743616);
        mcpElementToByte(baos, 743618);
        mcpAttributeToByte(baos, 743552, uri);
        mcpElementEndToByte(baos, 743618);
        mcpElementEndToByte(baos, 743616);
        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                                                   method, 0, htHeader,
                                                   baos.toByteArray());
        return mcpMessage;
    }

    /**
     * SVC_PGInviteJoinGroup
     *
     * @param contactsUri String[]
     * @param grpUri String
     * @return byte[]
     */
    public byte[] SVC_PGInviteJoinGroup(final long callID,
            final int cseqID,
            final String sid,
           String[] contactsUri,
           String grpUri) {
        // Event 89; the inviter's nickname is taken from the shared user properties, not from a
        // parameter.
        final int method = Method.METHOD_S;
        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.intToInteger(Header.HEADER_F), sid);
        htHeader.put(Utility.intToInteger(Header.HEADER_N),
                     Utility.intToInteger(89));
        htHeader.put(Utility.intToInteger(Header.HEADER_I), String.valueOf(callID));
        htHeader.put(Utility.intToInteger(Header.HEADER_Q),    String.valueOf(cseqID));

        final UserProperties con = m_coreModule.getUserProperties();
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 743872);
        mcpElementToByte(baos, 743874);
        mcpAttributeToByte(baos, 743808, grpUri);
        mcpAttributeToByte(baos, 743809, con.getNickname());
        // contactsUri must be non-null. Each URI gets its own element with the fixed value "w106",
        // reusing attribute id 743808, the id that also carries the group URI.
        for (int i = 0; i < contactsUri.length; i++) {
            mcpElementToByte(baos, 743875);
            mcpAttributeToByte(baos, 743808, contactsUri[i]);
            mcpAttributeToByte(baos, 743811, "w106");
            mcpElementEndToByte(baos, 743875);
        }

        mcpElementEndToByte(baos, 743874);
        mcpElementEndToByte(baos, 743872);
        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                                                   method, 0, htHeader,
                                                   baos.toByteArray());
        return mcpMessage;
    }

    /**
     * 处理飞聊邀请
     *
     * @param nickName String
     * @param grpUri String
     * @return byte[]
     */
    public byte[] SVC_PGHandleInviteJoinGroup(final long callID,
            final int cseqID,
            final String sid,
            final String nickName,
            final String grpUri) {
        // Event 90; attribute 744068 is sent as "1" on every call.
        final int method = Method.METHOD_S;
        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.intToInteger(Header.HEADER_F), sid);
        htHeader.put(Utility.intToInteger(Header.HEADER_N),
                     Utility.intToInteger(90));
        htHeader.put(Utility.intToInteger(Header.HEADER_I), String.valueOf(callID));
        htHeader.put(Utility.intToInteger(Header.HEADER_Q),    String.valueOf(cseqID));

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 744128);
        mcpElementToByte(baos, 744130);
        mcpAttributeToByte(baos, 744064, grpUri);
        mcpAttributeToByte(baos, 744065, nickName);
        mcpAttributeToByte(baos, 744068, "1");
        mcpElementEndToByte(baos, 744130);
        mcpElementEndToByte(baos, 744128);
        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                                                   method, 0, htHeader,
                                                   baos.toByteArray());
        return mcpMessage;
    }

    /**
     * 搜索飞聊社区
     *
     * @param callID long
     * @param cseqID int
     * @param sid String
     * @param gsid String
     * @param category String
     * @param tags String
     * @param page_no String
     * @param keywords String
     * @return byte[]
     */
    public byte[] SVC_PGSearchGroup(final long callID,
            final int cseqID,
            final String sid,
                                  final String gsid,
                                  final String category,
                                  final String tags,
                                  final String page_no,
                                  final String keywords) {
        // Event 85.
        final int method = Method.METHOD_S;
        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.intToInteger(Header.HEADER_F), sid);
        htHeader.put(Utility.intToInteger(Header.HEADER_N),
                     Utility.intToInteger(85));
        htHeader.put(Utility.intToInteger(Header.HEADER_I), String.valueOf(callID));
        htHeader.put(Utility.intToInteger(Header.HEADER_Q),    String.valueOf(cseqID));

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();

        mcpElementToByte(baos, 742848);
        // gsid gets its own element only when non-null; the filter element is always opened, holds
        // only the non-null filters, and is followed by a fixed "all" entry.
        if (gsid != null) {
            mcpElementToByte(baos, 742850);
            mcpAttributeToByte(baos, 742784, gsid);
            mcpElementEndToByte(baos, 742850);
        }
        mcpElementToByte(baos, 742851);
        if (category != null) {
            mcpAttributeToByte(baos, 742785, category);
        }
        if (tags != null) {
            mcpAttributeToByte(baos, 742786, tags);
        }
        if (page_no != null) {
            mcpAttributeToByte(baos, 742787, page_no);
        }
        if (keywords != null) {
            mcpAttributeToByte(baos, 742788, keywords);
        }
        mcpElementEndToByte(baos, 742851);
        mcpElementToByte(baos, 742852);
        mcpAttributeToByte(baos, 742791, "all");
        mcpElementEndToByte(baos, 742852);
        mcpElementEndToByte(baos, 742848);
        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                                                   method, 0, htHeader,
                                                   baos.toByteArray());
        return mcpMessage;
    }

    /**
     * SVC_InviteUAC_V4
     * @param callID long
     * @param cseqID int
     * @param sid String
     * @param uri String[]
     * @param supports Vector
     * @return byte[]
     */
    public byte[] SVC_InviteUAC_V4(final long callID,
                                final int cseqID,
                                final String sid,
                                final String[] uri,
                                final Vector supports) {
        // METHOD_I with no HEADER_N; because METHOD_I is in the user-domain list, createMcpMessage
        // writes the current user domain after the method byte.
        final int method = Method.METHOD_I;
        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.intToInteger(Header.HEADER_F), sid);
        //设置CM发数据包支持
        if (supports != null) {
            htHeader.put(Utility.intToInteger(Header.HEADER_K), supports);
        }
        htHeader.put(Utility.intToInteger(Header.HEADER_I), String.valueOf(callID));
        htHeader.put(Utility.intToInteger(Header.HEADER_Q), String.valueOf(cseqID));
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The body text has two fixed lines and then one a=user: line per URI: for URIs A and B it
        // reads s=session, m=message, a=user:A, a=user:B, each ending in CRLF, with the final CRLF
        // removed by the trim in mcpTextToByte.
        final StringBuffer sb = new StringBuffer();
        sb.append("s=session");
        sb.append("\r\n");
        sb.append("m=message");
        sb.append("\r\n");
        // uri must be non-null; an empty array leaves only the two fixed lines.
        for (int i = 0; i < uri.length; i++) {
            sb.append("a=user:");
            sb.append(uri[i]);
            sb.append("\r\n");
        }
        mcpTextToByte(baos, new String(sb));
        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                method, 0, htHeader, baos.toByteArray());

        return mcpMessage;
    }


    /**
     * 发SMS User为字符串
     * @param to_uri String
     * @param message String
     */
    public byte[] SVC_SendSMS(final long callID, final int cseqID,
                              final String sid,
                              final String to_uri,
                              final String message,
                              final boolean isClusterSMS)    {
        // METHOD_M is in the user-domain list; the body is the message text framed by zero bytes.
        final int method = Method.METHOD_M;
        final Hashtable htHeader = new Hashtable();

        htHeader.put(Utility.intToInteger(Header.HEADER_F), sid);
        htHeader.put(Utility.intToInteger(Header.HEADER_T), to_uri);
        // isClusterSMS selects event 78, otherwise event 76.
        if (isClusterSMS) {
            htHeader.put(Utility.intToInteger(Header.HEADER_N),
                         Utility.intToInteger(78));
        } else {
            htHeader.put(Utility.intToInteger(Header.HEADER_N),
                         Utility.intToInteger(76));
        }
        htHeader.put(Utility.intToInteger(Header.HEADER_I), String.valueOf(callID));
        htHeader.put(Utility.intToInteger(Header.HEADER_Q), String.valueOf(cseqID));

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpTextToByte(baos, message);
        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                                                    method, 0, htHeader, baos.toByteArray());
        return mcpMessage;
    }


    public byte[] SVC_SendOfflineMessage(final long callID,
            final int cseqID,
            final String sid,
            final String to_uri,
            final String message){
        // Same as UAC_MSG_Im except that to_uri has no null check, so a null to_uri throws at the
        // put.
        final int method = Method.METHOD_M;
        final Hashtable htHeader = new Hashtable();

        htHeader.put(Utility.intToInteger(Header.HEADER_F), sid);
        htHeader.put(Utility.intToInteger(Header.HEADER_T), to_uri);

        // A fresh supports vector with SaveHistory is sent as HEADER_K, alongside HEADER_C set to
        // text/plain.
        final Vector supports = new Vector();
        supports.addElement("SaveHistory");
        htHeader.put(Utility.intToInteger(Header.HEADER_K), supports);
        htHeader.put(Utility.intToInteger(Header.HEADER_C), "text/plain");

        htHeader.put(Utility.intToInteger(Header.HEADER_I), String.valueOf(callID));
        htHeader.put(Utility.intToInteger(Header.HEADER_Q), String.valueOf(cseqID));

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpTextToByte(baos, message);
        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                                                    method, 0, htHeader, baos.toByteArray());
        return mcpMessage;
    }

    /**
     * 以Message方式发送消息
     *
     * @param target String
     * @param message String
     * @return byte[]
     */
    public byte[] UAC_MSG_Im(final long callID, final int cseqID,
            final String sid,
            final String target,
            final String message) {
        // METHOD_M request whose body is the message text framed by zero bytes.
        final int method = Method.METHOD_M;
        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.intToInteger(Header.HEADER_F),sid);
        // target is optional; the check avoids Hashtable's NullPointerException on null values,
        // and without it the message has no HEADER_T.
        if (target != null) {
                htHeader.put(Utility.intToInteger(Header.HEADER_T), target);
        }

        final Vector supports = new Vector();
        supports.addElement("SaveHistory");
        htHeader.put(Utility.intToInteger(Header.HEADER_K), supports);
        htHeader.put(Utility.intToInteger(Header.HEADER_C), "text/plain");

        htHeader.put(Utility.intToInteger(Header.HEADER_I),
                     String.valueOf(callID));
        htHeader.put(Utility.intToInteger(Header.HEADER_Q),
                     String.valueOf(cseqID));
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpTextToByte(baos, message);

        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                method, 0, htHeader, baos.toByteArray());
        return mcpMessage;
    }

    public byte[] UAC_InviteClusterIm(final long callID,
            final int cseqID,
            final String sid,
            final String clusterUri){
        // The byte method constant is widened to int when passed to createMcpMessage.
        final byte method = Method.METHOD_I;
        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.intToInteger(Header.HEADER_F), sid);
        htHeader.put(Utility.intToInteger(Header.HEADER_T), clusterUri);
        htHeader.put(Utility.intToInteger(Header.HEADER_I),String.valueOf(callID));
        htHeader.put(Utility.intToInteger(Header.HEADER_Q),String.valueOf(cseqID));
        // The support list comes from Utility.getConversationSupports(2); it must be a non-null
        // Vector, since countHeaders and headersToMCP both treat the HEADER_K value as one.
        htHeader.put(Utility.intToInteger(Header.HEADER_K),
                Utility.getConversationSupports(2));
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // The body reads the static local IP and port from SocketSendConnectionThread and the
        // user's URI at build time; its last line carries no CRLF.
        final StringBuffer sb = new StringBuffer();
        sb.append("v=0\r\n");
        sb.append("o=-0 0 IN IP4 ");sb.append(SocketSendConnectionThread.g_localIp);
        sb.append("\r\n");
        sb.append("s=session\r\n");
        sb.append("c=IN IP4 ");sb.append(SocketSendConnectionThread.g_localIp);
        sb.append("\r\n");
        sb.append("t=0 0\r\n");
        sb.append("m=message ");sb.append(SocketSendConnectionThread.g_localPort);sb.append(" sip ");sb.append(m_coreModule.getUserProperties().getUri());
        mcpTextToByte(baos, sb.toString());
        return createMcpMessage(SIPC_REQUEST_MESSAGE, method, 0, htHeader, baos.toByteArray());
    }

    /**
     * UAC_AckIm
     * @param callID long
     * @param cseqID int
     * @param sid String
     * @param to_uri String
     * @return byte[]
     */
    public byte[] UAC_AckIm(final long callID, final int cseqID,
            final String sid,
            final String to_uri) {
        // METHOD_A is in the user-domain list; the request has headers only and an empty body.
        final int method = Method.METHOD_A;
        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.intToInteger(Header.HEADER_F),
                     sid);
        htHeader.put(Utility.intToInteger(Header.HEADER_T), to_uri);
        htHeader.put(Utility.intToInteger(Header.HEADER_I),
                     String.valueOf(callID));
        htHeader.put(Utility.intToInteger(Header.HEADER_Q),
                     String.valueOf(cseqID));
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();

        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                                      method,
                                      0,
                                      htHeader,
                                      baos.toByteArray());
        return mcpMessage;
    }

    /**
     * UAC_ByeIm
     * @param callID long
     * @param cseqID int
     * @param sid String
     * @param target String
     * @return byte[]
     */
    public byte[] UAC_ByeIm(final long callID, final int cseqID,
            final String sid,
            final String target) {
        // METHOD_B request; target is optional and only added when non-null, and the body is
        // empty.
        final int method = Method.METHOD_B;
        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.intToInteger(Header.HEADER_F), sid);
        if (target != null) {
            htHeader.put(Utility.intToInteger(Header.HEADER_T), target);
        }
        htHeader.put(Utility.intToInteger(Header.HEADER_I),
                     String.valueOf(callID));
        htHeader.put(Utility.intToInteger(Header.HEADER_Q),
                     String.valueOf(cseqID));
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();

        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                                      method, 0, htHeader,
                                      baos.toByteArray());
        return mcpMessage;
    }

    /**
     * 被叫OPTION响应包
     */
    public byte[] UAS_RSP_Option(final int method, final long callID,
                            final int cseqID, final String from_uri, int state, final Vector sup) {
        // Response carrying the caller-supplied status state; from_uri is put without a null
        // check, so it must be non-null.
        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.intToInteger(Header.HEADER_F), from_uri);
        htHeader.put(Utility.intToInteger(Header.HEADER_I),
                     String.valueOf(callID));
        htHeader.put(Utility.intToInteger(Header.HEADER_Q),
                     String.valueOf(cseqID));
        //设置CM发数据包支持
        if (sup != null) {
            htHeader.put(Utility.intToInteger(Header.HEADER_K), sup);
        }
        final byte[] mcpMessage = createMcpMessage(SIPC_RESPONSE_MESSAGE,
                method, state, htHeader,
                                      (new ByteArrayOutputStream()).
                                      toByteArray());
        return mcpMessage;
    }

    /**
     * 被叫INVITEClient响应包
     */
    public byte[] UAS_RSP_InviteIm(final long callID,
                                    final int cseqID,
                                    final String sid,
                                   final boolean supportVoiceClip,
                                   final boolean supportHistory,
                                    final int stateCode) {
        // Response to METHOD_I; the status bytes come from stateCode.
        final int method = Method.METHOD_I;
        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.intToInteger(Header.HEADER_F), sid);
        // HEADER_K is added only when at least one flag is set; with both set it lists VoiceClip
        // then SaveHistory, written as two separate entries.
        if(supportVoiceClip || supportHistory){
            final Vector supports = new Vector();
            if(supportVoiceClip){
                supports.addElement("VoiceClip");
            }
            if(supportHistory){
                supports.addElement("SaveHistory");
            }
            htHeader.put(Utility.intToInteger(Header.HEADER_K), supports);
        }
        htHeader.put(Utility.intToInteger(Header.HEADER_I),
                     String.valueOf(callID));
        htHeader.put(Utility.intToInteger(Header.HEADER_Q),String.valueOf(cseqID));
        final byte[] mcpMessage = createMcpMessage(SIPC_RESPONSE_MESSAGE,
                method,
                stateCode,
                htHeader,
                (new ByteArrayOutputStream()).toByteArray());
        return mcpMessage;
    }
    /**
     * Set Personal Setting
     * @return byte[]
     */
    public byte[] SVC_PGSetPersonalInfo(final long callID,
            final int cseqID,
            final String sid,
            final String[] groupUri,
            final String[] nickname,
            final String[] smsRecvPolicy,
            final String[] msgRecvPolicy) {

        // Event 92; groupUri drives the loop and the three other arrays are parallel to it.
        final byte method = Method.METHOD_S;
        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.intToInteger(Header.HEADER_F), sid);
        htHeader.put(Utility.intToInteger(Header.HEADER_N),
                     Utility.intToInteger(
                92));
        htHeader.put(Utility.intToInteger(Header.HEADER_I), String.valueOf(callID));
        htHeader.put(Utility.intToInteger(Header.HEADER_Q),    String.valueOf(cseqID));
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 744640);
        mcpElementToByte(baos, 744642);
        if (groupUri != null && groupUri.length != 0) {
            // An optional array is used only when its length equals that of groupUri: three group
            // URIs with two nicknames sends no nicknames at all.
            final boolean isSetNickName = (nickname!=null
                    && nickname.length==groupUri.length)? true:false;
            final boolean isSetSmsRecvPolicy =
                                    (smsRecvPolicy!=null
                    && smsRecvPolicy.length==groupUri.length)? true:false;
            final boolean isSetMsgRecvPolicy =
                                    (msgRecvPolicy!=null
                    && msgRecvPolicy.length==groupUri.length)? true:false;
            for(int i = 0; i < groupUri.length; i++) {
                // A null group URI skips its whole element, including any values at that index in
                // the other arrays.
                if(null != groupUri[i]) {
                    mcpElementToByte(baos, 744643);
                    mcpAttributeToByte(baos, 744576,
                                       groupUri[i]);
                    if((isSetNickName) && (null !=nickname[i])) {
                        mcpAttributeToByte(baos,
                                           744577, nickname[i]);
                    }
                    if((isSetSmsRecvPolicy)
                       && (null != smsRecvPolicy[i])) {
                        // The value is already a non-null String, so String.valueOf returns it
                        // unchanged.
                        mcpAttributeToByte(baos, 744578,
                                           String.valueOf(smsRecvPolicy[i]));
                    }
                    if(isSetMsgRecvPolicy
                    && (null != msgRecvPolicy[i])) {
                        mcpAttributeToByte(baos, 744579,
                                           String.valueOf(msgRecvPolicy[i]));
                    }
                    mcpElementEndToByte(baos, 744643);
                }
            }
        }
        mcpElementEndToByte(baos, 744642);
        mcpElementEndToByte(baos, 744640);
        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                                      method, 0, htHeader,
                                      baos.toByteArray());
        return mcpMessage;
    }

    public byte[] UAC_keepaliveIm(final long callID,
            final int cseqID,
            final String sid,
            final String targetUri){
        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.intToInteger(Header.HEADER_F), sid);
        int method;
        // A target selects METHOD_IN plus HEADER_T; without one METHOD_O is used. Both methods are
        // in the user-domain list.
        if (targetUri != null) {
            htHeader.put(Utility.intToInteger(Header.HEADER_T), targetUri);
            method = Method.METHOD_IN;
        }else{
            method = Method.METHOD_O;
        }

        // KeepAlive is sent as the only HEADER_K entry and the body is empty.
        final Vector supports = new Vector();
        supports.addElement("KeepAlive");
        htHeader.put(Utility.intToInteger(Header.HEADER_K), supports);

        htHeader.put(Utility.intToInteger(Header.HEADER_I), String.valueOf(callID));
        htHeader.put(Utility.intToInteger(Header.HEADER_Q), String.valueOf(cseqID));

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                                      method, 0, htHeader,
                                      baos.toByteArray());
        return mcpMessage;
    }

    /**
     * Returns an empty message.
     * @param callID long
     * @param cseqID int
     * @return byte[]
     */
    public byte[] SVC_PartialContent(final long callID, final int cseqID) {
        // Returns a new zero-length array without building headers or calling createMcpMessage.
        return new byte[0];
    }

    /**
     * Handle Contact Request
     *
     * @param callID long
     * @param cseqID int
     * @param sid String
     * @param userId String
     * @param result String
     * @param localName String
     * @param buddy_lists String
     * @param publicMN String
     * @param publicName String
     * @return byte[]
     */
    public byte[] SVC_HandleContactRequestV4(final long callID,
                                       final int cseqID,
                                       final String sid,
                                       final String userId,
                                       final String result,
                                       final String localName,
                                       final String buddy_lists,
                                       final String publicMN,
                                       final String publicName) {

        // Event 68; userId and result are always written, null values as empty strings.
        final int method = Method.METHOD_S;
        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.intToInteger(Header.HEADER_F), sid);
        htHeader.put(Utility.intToInteger(Header.HEADER_N),
                     Utility.intToInteger(68));
        htHeader.put(Utility.intToInteger(Header.HEADER_I), String.valueOf(callID));
        htHeader.put(Utility.intToInteger(Header.HEADER_Q),    String.valueOf(cseqID));

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 738496);
        mcpElementToByte(baos, 738498);
        mcpElementToByte(baos, 738499);
        mcpElementToByte(baos, 738500);
        mcpAttributeToByte(baos, 738432, userId);
        mcpAttributeToByte(baos, 738433, result);
        if(localName != null){
            mcpAttributeToByte(baos, 738434, localName);
        }

        // The buddy-list attribute is present in every message: the given text when non-empty,
        // otherwise an empty value.
        if(buddy_lists != null && buddy_lists.length() > 0){
            mcpAttributeToByte(baos, 738435, buddy_lists);
        }else{
            mcpAttributeToByte(baos, 738435, "");
        }

        // publicMN and publicName are added only when non-null, after the buddy-list attribute.
        if(publicMN != null){
            mcpAttributeToByte(baos, 738437, publicMN);
        }
        if(publicName != null){
            mcpAttributeToByte(baos, 738438, publicName);
        }
        mcpElementEndToByte(baos, 738500);
        mcpElementEndToByte(baos, 738499);
        mcpElementEndToByte(baos, 738498);
        mcpElementEndToByte(baos, 738496);

        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                method, 0, htHeader, baos.toByteArray());
        return mcpMessage;
    }

    public byte[] handleClusterApplication(final long callID, final int cseqID,
                                          final String sid, final Request req){
        // Event 94; values are read from request parameters under these keys and cast to String,
        // so a non-String value throws ClassCastException.
        final int method = Method.METHOD_S;
        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.intToInteger(Header.HEADER_F), sid);
        htHeader.put(Utility.intToInteger(Header.HEADER_N),
                     Utility.intToInteger(94));
        htHeader.put(Utility.intToInteger(Header.HEADER_I), String.valueOf(callID));
        htHeader.put(Utility.intToInteger(Header.HEADER_Q),    String.valueOf(cseqID));

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 745152);
        mcpElementToByte(baos, 745154);
        mcpElementToByte(baos, 745155);
        final String clusterUri = (String)req.getParameter("cluster_uri");
        final String applyUserUri = (String)req.getParameter("contactUri");
        final String adv = (String)req.getParameter("pg_app_adv");
        final String note = (String)req.getParameter("pg_app_note");

        // Each of the four values is optional and is written only when the request holds it.
        if(clusterUri != null){
            mcpAttributeToByte(baos, 745088, clusterUri);
        }
        if(applyUserUri != null){
            mcpAttributeToByte(baos, 745089, applyUserUri);
        }
        if(adv != null){
            mcpAttributeToByte(baos, 745090, adv);
        }
        if(note != null){
            mcpAttributeToByte(baos, 745091, note);
        }
        mcpElementEndToByte(baos, 745155);
        mcpElementEndToByte(baos, 745154);
        mcpElementEndToByte(baos, 745152);
        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                method, 0, htHeader, baos.toByteArray());
        return mcpMessage;
    }

    public byte[] handleInviteToDownloadMC(final long callID, final int cseqID,
                               final String sid, final Request req){
        // Event 64; the c_mn and phrase parameters are both optional.
        final int method = Method.METHOD_S;
        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.intToInteger(Header.HEADER_F), sid);
        htHeader.put(Utility.intToInteger(Header.HEADER_N),
                     Utility.intToInteger(64));
        htHeader.put(Utility.intToInteger(Header.HEADER_I), String.valueOf(callID));
        htHeader.put(Utility.intToInteger(Header.HEADER_Q),    String.valueOf(cseqID));

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 737472);
        mcpElementToByte(baos, 737474);
        mcpElementToByte(baos, 737475);
        final String contactMobileNO = (String)req.getParameter("c_mn");
        final String phrase = (String)req.getParameter("phrase");
        if(contactMobileNO != null){
            mcpAttributeToByte(baos, 737408, contactMobileNO);
        }
        if(phrase != null){
            mcpAttributeToByte(baos, 737409, phrase);
        }
        mcpElementEndToByte(baos, 737475);
        mcpElementEndToByte(baos, 737474);
        mcpElementEndToByte(baos, 737472);
        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                method, 0, htHeader, baos.toByteArray());
        return mcpMessage;
    }

    public byte[] handlePGGetGroupMembers(final long callID, final int cseqID,
            final String sid, final Request req){
        // Event 91; the keys "page size" and "page no" contain spaces, and all four attributes are
        // written even when missing, as empty values.
        final int method = Method.METHOD_S;
        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.intToInteger(Header.HEADER_F), sid);
        htHeader.put(Utility.intToInteger(Header.HEADER_N),
                     Utility.intToInteger(91));
        htHeader.put(Utility.intToInteger(Header.HEADER_I), String.valueOf(callID));
        htHeader.put(Utility.intToInteger(Header.HEADER_Q),    String.valueOf(cseqID));

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 744384);
        mcpElementToByte(baos, 744386);
        final String groupUri = (String)req.getParameter("cluster_uri");
        final String attribute = (String)req.getParameter("attributes");
        final String pageSize = (String)req.getParameter("page size");
        final String pageNO = (String)req.getParameter("page no");
        mcpAttributeToByte(baos, 744320, groupUri);
        mcpAttributeToByte(baos, 744321, attribute);
        mcpAttributeToByte(baos, 744322, pageSize);
        mcpAttributeToByte(baos, 744323, pageNO);

        mcpElementEndToByte(baos, 744386);
        mcpElementEndToByte(baos, 744384);
        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                method, 0, htHeader, baos.toByteArray());
        return mcpMessage;
    }

    /**
     * INVITE
     * @return byte[]
     */
    public byte[] INVITE_IVR_UAC(final long callID,
                               final int cseqID,
                               final String sid,
                               final String domain,
                               final String to_uri,
                               final Vector users) {
        // METHOD_I request to to_uri whose body is a voice session description.
        final byte method = Method.METHOD_I;
        final Hashtable htHeader = new Hashtable();

        htHeader.put(Utility.getIntegerByValue(Header.HEADER_F), sid);
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_T), to_uri);
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_I), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_Q), String.valueOf(cseqID));

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();

        final StringBuffer sb = new StringBuffer();
        sb.append("v=0");
        sb.append("\r\n");
        sb.append("o=- 0 0 IN IP4 ");
        sb.append(SocketSendConnectionThread.g_localIp);
        sb.append("\r\n");
        sb.append("s=VoiceChat");
        sb.append("\r\n");
        sb.append("c=IN IP4 ");
        sb.append(SocketSendConnectionThread.g_localIp);
        sb.append("\r\n");
        sb.append("t=0 0");
        sb.append("\r\n");
        // users must be non-null and hold Strings; each element becomes an a= line in vector
        // order.
        for (final Enumeration en = users.elements(); en.hasMoreElements(); ) {
            sb.append("a=");
            sb.append( (String) en.nextElement());
            sb.append("\r\n");
        }
        // The final line joins sid and domain with @, so sid abc and domain d give m=ivr 0 sip
        // abc@d, with no CRLF after it.
        sb.append("m=ivr 0 sip ");
        sb.append(sid);
        sb.append("@");
        sb.append(domain);

        mcpTextToByte(baos, new String(sb));
        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                                      method,
                                      0,
                                      htHeader,
                                      baos.toByteArray());
        return mcpMessage;
    }

    /**
     * Builds a Trying (100) message for an INVITE.
     * @param callID long
     * @param cseqID int
     * @param from String
     * @return byte[]
     */
    private byte[] INVITE_RSP_Trying(final long callID,
                                    final int cseqID,
                                    final String from) {
        final byte method = Method.METHOD_I;
        final Hashtable htHeader = new Hashtable();

        htHeader.put(Utility.getIntegerByValue(Header.HEADER_F), from);
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_I), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_Q), String.valueOf(cseqID));

        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                method, 100, htHeader,
                                      (new ByteArrayOutputStream()).
                                      toByteArray());
        return mcpMessage;
    }

    public byte[] ivrRing(final long callID,
                               final int cseqID,
                               final String from) {
        final byte method = Method.METHOD_I;
        final Hashtable htHeader = new Hashtable();

        htHeader.put(Utility.getIntegerByValue(Header.HEADER_F), from);
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_I), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_Q), String.valueOf(cseqID));

        // Status 180 is written as the bytes 0x00 0xB4, with an empty body.
        final byte[] mcpMessage = createMcpMessage(SIPC_RESPONSE_MESSAGE,
                method, 180, htHeader,
                                      (new ByteArrayOutputStream()).
                                      toByteArray());
        return mcpMessage;
    }

    /**
     * SVC_IVRINVITE被叫，OK响应
     */
    public byte[] INVITE_RSP_IVR_UAS(final long callID, final int cseqID,
                                final String from_uri) {
        // A 200 response whose body puts the local IP and port as ip:port in both the o= and c=
        // lines, then an m=ivr line with the local port and the caller's from_uri.
        final byte method = Method.METHOD_I;
        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_F), from_uri);
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_I), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_Q), String.valueOf(cseqID));
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();

        final StringBuffer sb = new StringBuffer();
        sb.append("v=0\r\n");
        sb.append("o=- 0 0 IN IP4 ");
        sb.append(SocketSendConnectionThread.g_localIp);
        sb.append(":");
        sb.append(SocketSendConnectionThread.g_localPort);
        sb.append("\r\n");
        sb.append("s=session\r\n");
        sb.append("c=IN IP4 ");
        sb.append(SocketSendConnectionThread.g_localIp);
        sb.append(":");
        sb.append(SocketSendConnectionThread.g_localPort);
        sb.append("\r\n");
        sb.append("t=0 0\r\n");
        sb.append("m=ivr ");
        sb.append(SocketSendConnectionThread.g_localPort);
        sb.append(" sip ");
        sb.append(from_uri);
        mcpTextToByte(baos, sb.toString());

        final byte[] mcpMessage = createMcpMessage(SIPC_RESPONSE_MESSAGE,
                method, 200, htHeader, baos.toByteArray());
        return mcpMessage;
    }

    public byte[] INVITE_RSP_TimeOut(final long callID,
                                    final int cseqID,
                                    final String from_uri) {
        final byte method = Method.METHOD_I;
        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_F), from_uri);
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_I), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_Q), String.valueOf(cseqID));

        // Status 504 becomes the bytes 0x01 0xF8; headers only.
        final byte[] mcpMessage = createMcpMessage(SIPC_RESPONSE_MESSAGE,
                                      method, 504, htHeader,
                                      (new ByteArrayOutputStream()).
                                      toByteArray());
        return mcpMessage;
    }

    public byte[] ACK_IVR_UAC(final long callID,
                             final int cseqID,
                             final String sid,
                             final String to_uri) {
        final byte method = Method.METHOD_A;
        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_F), sid);
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_T), to_uri);
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_I), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_Q), String.valueOf(cseqID));

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();

        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE, method, 0, htHeader,
                baos.toByteArray());
        return mcpMessage;
    }

    public byte[] CANCEL_IVR_UAC(final long callID, final int cseqID,
                             final String sid,
                             final String to_uri) {
        // Same header set with METHOD_C, which is in the user-domain list.
        final byte method = Method.METHOD_C;
        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_F), sid);
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_T), to_uri);
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_I), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_Q), String.valueOf(cseqID));

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();

        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE, method, 0, htHeader,
                baos.toByteArray());
        return mcpMessage;
    }

    /**
     * 开始语音留言
     */
    public byte[] SVC_StartVoiceChat(final long callID,
                                    final int cseqID,
                                    String sid,
                                    String BeginDate,
                                    Vector users) {
        // Event 80; the body holds the begin date, then one participant element per user.
        final byte method = Method.METHOD_S;
        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_F), sid);
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_N),
                     Utility.getIntegerByValue(80));
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_I), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_Q), String.valueOf(cseqID));
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 741568);
        mcpElementToByte(baos, 741570);
        mcpAttributeToByte(baos, 741504, BeginDate);
        mcpElementEndToByte(baos, 741570);
        mcpElementToByte(baos, 741571);
        // users must be non-null and hold Strings; each URI is converted with Utility.uriToSid
        // before it is sent.
        for(final Enumeration en = users.elements(); en.hasMoreElements(); ) {
            mcpElementToByte(baos, 741572);
            mcpAttributeToByte(baos, 741505,
                               Utility.uriToSid( (String) en.nextElement()));

            mcpElementEndToByte(baos, 741572);
        }
        mcpElementEndToByte(baos, 741571);
        mcpElementEndToByte(baos, 741568);
        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                method, 0, htHeader, baos.toByteArray());
        return mcpMessage;
    }

    public byte[] deleteCluster(final long callID, final int cseqID,
                                           final String sid, final Request req){
        // Event 102; the group URI comes from the "del cluster" parameter, and a missing one is
        // sent as an empty attribute.
        final String clusterUri = (String)req.getParameter("del cluster");

        final byte method = Method.METHOD_S;
        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_F), sid);
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_N),
                     Utility.getIntegerByValue(102));
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_I), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_Q), String.valueOf(cseqID));
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 747200);
        mcpElementToByte(baos, 747202);
        mcpAttributeToByte(baos, 747136, clusterUri);
        mcpElementEndToByte(baos, 747202);
        mcpElementEndToByte(baos, 747200);
        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                method, 0, htHeader, baos.toByteArray());
        return mcpMessage;
    }

    /**
     * createCluster
     * @param callID long
     * @param cseqID int
     * @param sid String
     * @param req Request
     * @return byte[]
     */
    public byte[] createCluster(final long callID,
            final int cseqID,
            final String sid,
            final Request req) {

        // Event 101; every value comes from a request parameter and must be a String or null.
        final String name = (String) req.getParameter("c_name");
        final String category = (String) req.getParameter("c_category");
        final String tags = (String) req.getParameter("c_tags");
        final String intro = (String) req.getParameter("c_intro");
        final String bulletin = (String) req.getParameter("c_bulletin");
        final String approvedType = (String) req.getParameter("c_j_type");
        final String enableSearch = (String) req.getParameter("c_es");
        final String provinceCode = (String) req.getParameter("c_p_code");
        final String cityCode = (String) req.getParameter("c_c_code");
        final String groupType = (String) req.getParameter("c_g_type");
        final byte method = Method.METHOD_S;
        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_F), sid);
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_N),
                     Utility.getIntegerByValue(101));
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_I), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_Q), String.valueOf(cseqID));
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 746944);
        mcpElementToByte(baos, 746946);
        // Name, category, intro, bulletin, join type and search flag are written in every case
        // (null as empty); tags, province code, city code and group type only when present.
        mcpAttributeToByte(baos, 746880, name);
        mcpAttributeToByte(baos, 746881, category);
        if (tags != null) {
            mcpAttributeToByte(baos, 746882, tags);
        }
        mcpAttributeToByte(baos, 746883, intro);
        mcpAttributeToByte(baos, 746884, bulletin);
        mcpAttributeToByte(baos, 746886, approvedType);
        mcpAttributeToByte(baos, 746887, enableSearch);
        if (provinceCode != null) {
            mcpAttributeToByte(baos, 746888, provinceCode);
        }
        if (cityCode != null) {
            mcpAttributeToByte(baos, 746889, cityCode);
        }
        if (groupType != null) {
            mcpAttributeToByte(baos, 746890, groupType);
        }
        mcpElementEndToByte(baos, 746946);
        mcpElementEndToByte(baos, 746944);
        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                method, 0, htHeader, baos.toByteArray());
        return mcpMessage;
    }

    public byte[] delClusterMember(final long callID,
            final int cseqID,
            final String sid,
            final Request req){
        // Event 103; dcmus must hold a String[], as the cast throws otherwise and a null array
        // throws in the loop below.
        String clusterUri = (String) req.getParameter("dcmgu");
        final String[] uris = (String[]) req.getParameter("dcmus");

        final byte method = Method.METHOD_S;
        final Hashtable htHeader = new Hashtable();
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_F), sid);
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_N),
                     Utility.getIntegerByValue(103));
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_I), String.valueOf(callID));
        htHeader.put(Utility.getIntegerByValue(Header.HEADER_Q), String.valueOf(cseqID));
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mcpElementToByte(baos, 747456);
        mcpElementToByte(baos, 747458);
        mcpAttributeToByte(baos, 747392, clusterUri);
        // Each member URI reuses attribute id 747392, the same id that carries the group URI,
        // inside its own element.
        for (int i = 0; i < uris.length; i++) {
            mcpElementToByte(baos, 747459);
            mcpAttributeToByte(baos, 747392, uris[i]);
            mcpElementEndToByte(baos, 747459);
        }
        mcpElementEndToByte(baos, 747458);
        mcpElementEndToByte(baos, 747456);
        final byte[] mcpMessage = createMcpMessage(SIPC_REQUEST_MESSAGE,
                method, 0, htHeader, baos.toByteArray());
        return mcpMessage;
    }

}
