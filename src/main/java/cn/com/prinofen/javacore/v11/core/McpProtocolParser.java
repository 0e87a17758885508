/*
 * Decodes binary frames received from the server and turns them into calls on a protocol handler
 * and on the core module. parseMcp splits a buffer into length-prefixed frames and reads each
 * frame's header table. Server requests are routed by method and event code to notification
 * parsers. Server responses are matched to the request that was sent, then routed by that
 * request's type. Bodies are a tag-byte tree that parseMcpBody turns into McpNode objects keyed by
 * tag, method and event, so every parser looks nodes up by precomputed numbers. The 401 challenge
 * step creates a session key held here, which later registration and keep-alive responses use to
 * decrypt credentials.
 */
package cn.com.prinofen.javacore.v11.core;

import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.common.Utility;
import cn.com.prinofen.javacore.v11.interfaces.IAlgorithm;
import cn.com.prinofen.javacore.v11.mcp.Consts;
import cn.com.prinofen.javacore.v11.mcp.Header;
import cn.com.prinofen.javacore.v11.mcp.Method;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.Cluster;
import cn.com.prinofen.javacore.v11.models.ConfigElement;
import cn.com.prinofen.javacore.v11.models.Contact;
import cn.com.prinofen.javacore.v11.models.ContactInfo;
import cn.com.prinofen.javacore.v11.models.Conversation;
import cn.com.prinofen.javacore.v11.models.Message;
import cn.com.prinofen.javacore.v11.models.Request;
import cn.com.prinofen.javacore.v11.models.UserProperties;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds per-session state: the crypto implementation, the session key and a contact-list paging
 * flag. Registration responses and contact-list pages of one session must therefore pass through
 * the same instance, in arrival order.
 */
public class McpProtocolParser {

	/**
	 * Core module used for logging, for finding sent requests, for issuing follow-up requests and
	 * for its numbered data slots. Slot 3 is read back as Cluster objects, slot 5 receives
	 * Conversation objects and slot 9 receives UserProperties.
	 */
	private final CoreModule m_coreModule;

	/**
	 * Receives the decoded values of every notification and response; it is built from the same
	 * core module in the constructor.
	 */
	private final McpProtocolHandler m_mcpProtocolHanler;

	/**
	 * Stays null until setAlgorithm is called. The 401 challenge parser and the keep-alive parser
	 * call it directly, so it must be set before those responses arrive. The second registration
	 * step skips decryption while it is null.
	 */
	private IAlgorithm m_algorithm;

	/**
	 * Source of the 32 random bytes that become the session key in the challenge step.
	 */
	private final SecureRandom m_random = new SecureRandom();

	/**
	 * AES key generated only after the server signature verifies in parseSVCReg1. parseSVCReg2 and
	 * parseSVCReg3 decrypt the credentials element with it, so they rely on that step having run
	 * first.
	 */
	private byte[] m_sessionKey;
	
	/**
	 * True once any page of the current paged contact list carried a buddies section; page 1
	 * resets it and the last page reads it.
	 */
	private boolean hasBuddy=false;

	/**
	 * Refuses a null core module because every parse path logs through it and the handler is built
	 * from it.
	 */
	protected McpProtocolParser(final CoreModule ft) {

		if (ft == null) {
			throw new IllegalArgumentException("Need core module instance!");
		}

		m_coreModule = ft;
		// The handler shares the core module, so both objects act on the same session data.
		m_mcpProtocolHanler = new McpProtocolHandler(ft);
	}

	/**
	 * Walks every frame packed into one received buffer; for each frame it reads the fixed prefix,
	 * then the headers, then hands the body range to a response or request parser. Body parsers
	 * read the byte array directly by offset, so the stream is skipped forward afterwards to stay
	 * aligned.
	 */
	protected void parseMcp(byte[] mcp) {

		ByteArrayInputStream bis = new ByteArrayInputStream(mcp);
		// For a ByteArrayInputStream, available() at the start equals the whole buffer length, and
		// later calls give the unread remainder; offsets are computed from that difference.
		int bisLength = bis.available();
		int nextIndex = 0;
		try {
			// nextIndex is the end offset of the current frame. The loop stops once the frame ends
			// reach the buffer length.
			while (nextIndex < bisLength) {

				final int lowerByte = bis.read();
				final int highByte = bis.read();

				// Big-endian 16-bit frame length, despite the variable names: bytes 0x01 and 0x2C
				// give 0x012C = 300.
				int mcpLength = ((lowerByte & 0xff) << 8) | (highByte & 0xff);
				// The length covers the whole frame from its first length byte, since the frame
				// start is later taken as nextIndex - mcpLength. Frames of 40 and 25 bytes
				// therefore end at offsets 40 and 65.
				nextIndex += mcpLength;
				// One prefix byte is read and discarded.
				bis.read();

				// Message type byte; only its response bit is tested here, and it is passed
				// unchanged to the printer.
				int msgType = bis.read();
				// Number of header entries that parseMcpHeader must read next; 0 means no headers.
				int headerCount = bis.read();

				Hashtable headers;
				int i;
				int method = 0;
				int event = 0;
				// Stays -1 for server requests, which carry no status code; the printer receives
				// it either way.
				int stateCode = -1;
				// Server Response
				if ((Consts.MCP_RESPONSE_BIT & msgType) == Consts.MCP_RESPONSE_BIT) {
					// Status code, big-endian over two bytes: 0x01 then 0x91 gives 0x0100 + 0x91 =
					// 401.
					stateCode = bis.read();
					stateCode = (stateCode << 8) & 0xFF00;
					stateCode += (bis.read() & 0xFF);
					headers = parseMcpHeader(bis, headerCount);
					// Call id and sequence number identify the request this response answers.
					// Absent or non-numeric headers yield 0.
					long callId = parseLongHeader(headers, Header.HEADER_I);
					int cseqId = parseIntHeader(headers, Header.HEADER_Q);
					// Bytes consumed so far, which is the offset in mcp where this frame's body
					// starts.
					i = (bisLength - bis.available());
					// Header type 24 is stored under HEADER_N as an Integer, hence the cast rather
					// than a string parse.
					if (headers.get(Utility.intToInteger(Header.HEADER_N)) != null) {
						event = ((Integer) headers.get(Utility.intToInteger(Header.HEADER_N)))
								.intValue();
					}
					m_coreModule
							.log(
									getClass(),
									"------------------ Parsing MCP Message (Server Response) -------------------");
					// Logs a readable dump of the frame, covering its whole byte range from the
					// frame start to nextIndex.
					new McpProtocolPrinter(m_coreModule, headers, msgType,
							parseIntegerHeader(headers, Header.HEADER_QMETHOD),
							event, stateCode, mcp, nextIndex - mcpLength, i,
							nextIndex).printMcpString();
					// Looks up the pending request by call id and sequence number. When nothing
					// matches, the response is only printed and then skipped.
					Request req = m_coreModule.getAndRemoveSentRequest(callId,
							cseqId, true);
					if (req != null) {
						// Only statuses 200 to 522 and 603 reach a parser. A 100 status is dropped
						// silently, and anything else is logged as unrecognized.
						if ((stateCode >= 200 && stateCode <= 522)
								|| stateCode == 603) {
							parseMcpResponse(req, stateCode, callId, cseqId,
									headers, mcp, i, nextIndex);
						} else if (stateCode != 100) {
							m_coreModule
									.log(
											getClass(),
											new IllegalArgumentException(
													"Unrecognized state code! "
															+ stateCode));
						}
					}
					// Moves the stream to the next frame; the body parsers read the array by index
					// and never advance the stream themselves.
					bis.skip(nextIndex - i);
				} else {
					// Server Request
					method = bis.read();
					// For these eight method codes the method byte is followed by a NUL-terminated
					// string; for every other code it is followed by two bytes. Both are read only
					// to reach the headers.
					if (method != Method.METHOD_M
							&& method != Method.METHOD_BN
							&& method != Method.METHOD_A
							&& method != Method.METHOD_I
							&& method != Method.METHOD_C
							&& method != Method.METHOD_B
							&& method != Method.METHOD_IN
							&& method != Method.METHOD_O) {
						// two-byte field, not used here
						bis.read();
						bis.read();
					} else {
						// The string is consumed and discarded.
						readString(bis, (byte) 0);
					}
					headers = parseMcpHeader(bis, headerCount);
					// Body start offset for this request frame, measured the same way as for
					// responses.
					i = (bisLength - bis.available());

					// Requests with METHOD_N are acknowledged with an OK request before the body
					// is printed or parsed. The reply carries the call id, sequence number and
					// method taken from this frame.
					if (method == Method.METHOD_N) {
						// SIP INFO REQ
						long callId = parseLongHeader(headers, Header.HEADER_I);
						int cseqId = parseIntHeader(headers, Header.HEADER_Q);
						Request rspOK = new Request(Constants.REQ_NTF_RSP_OK, null);
						rspOK.addParameter("callid", new Long(callId));
						rspOK.addParameter("cseqid", Utility
								.intToInteger(cseqId));
						rspOK.addParameter("method", Utility
								.intToInteger(method));
						// Queued through the core module; a failure while parsing the body
						// afterwards does not stop this acknowledgement.
						m_coreModule.doExecuteRequest(rspOK);
					}
					m_coreModule
							.log(
									getClass(),
									"------------------ Parsing MCP Message (Server Request) -------------------");
					new McpProtocolPrinter(m_coreModule, headers, msgType,
							method, parseIntegerHeader(headers, Header.HEADER_N), stateCode, mcp,
							nextIndex - mcpLength, i, nextIndex).printMcpString();
					// The body range passed on runs from i to nextIndex, so body parsers never
					// read past this frame.
					parseMcpRequest(method, headers, mcp, i, nextIndex);
					bis.skip(nextIndex - i);
				}
			}
		} catch (Exception ex) {
			// The try block wraps the whole loop, so an exception in one frame also drops any
			// later frames in the same buffer.
			m_coreModule.log(getClass(), ex);
		} catch (Error e) {
			// Errors are logged by message only and end processing of this buffer as well.
			m_coreModule.log(getClass(), e.getMessage());
		} finally {
			if(bis!=null){
				try {
					bis.close();
				} catch (IOException ioe) {
					m_coreModule.log(getClass(), ioe);
				}
			}
		}
	}

	/**
	 * Routes a server request first by method code, then for some codes by the event number from
	 * the type-24 header. Each target builds its own node tree from the body range. Exceptions
	 * thrown by any target are caught and logged here, so one bad notification does not reach
	 * parseMcp's loop.
	 */
	private void parseMcpRequest(int method, Hashtable headers, byte[] body,
			int textIndex, int mcpLength) {
		try {
			// 0 when the frame had no type-24 header, which falls through to the default branches
			// below.
			int eventType = parseIntegerHeader(headers, Header.HEADER_N);
			// Method codes 3 and 7 share the notification routing; 6 is a message, 5 an
			// invitation, 13, 2 and 1 have their own parsers, and 4 and 14 are ignored.
			switch (method) {
			case 3:
			case 7: {
				switch (eventType) {
				case 59:
					eventType = 59;
					parseNTFPresenceV4(headers, body, textIndex, mcpLength,
							method, eventType);
					break;
				case 56:
					m_coreModule.log(getClass(), "contact list parse start:"
							+ System.currentTimeMillis());
					// Clears data slot 0 before the contact list page is parsed, so each
					// contact-list notification starts from a refreshed slot.
					m_coreModule.refreshData(0);
					eventType = 56;
					parseNTFContactList(headers, body, textIndex, mcpLength,
							method, eventType);
					m_coreModule.log(getClass(), "contact list parse end:"
							+ System.currentTimeMillis());
					break;
				case 54:
					eventType = 54;
					parseNTFSyncUserInfoV4(headers, body, textIndex, mcpLength,
							method, eventType);
					break;
				case 66:
					// The event number 66 is passed as a literal, which keeps node keys consistent
					// with the case being handled.
					parseNTFContact(headers, body, textIndex, mcpLength, method,
							66);
					break;
				case 72:
					eventType = 72;
					parseNTFConversation(headers, body, textIndex, mcpLength,
							method, eventType);
					break;
				case 49:
					eventType = 49;
					parseNTFSubscribeService(headers, body, textIndex,
							mcpLength, method, eventType);
					break;
				case 50:
					eventType = 50;
					parseNTFUnsubscribeService(headers, body, textIndex,
							mcpLength, method, eventType);
					break;
				case 52:
					// eventType still holds 52 here, since it was read from the header and matched
					// this case.
					parseNTFRegistration(headers, body, textIndex, mcpLength,
							method, eventType);
					break;
				case 83:
					// Refreshes data slot 3 before the group list is rebuilt from this
					// notification.
					m_coreModule.refreshData(3);
					eventType = 83;
					parseNTFPGGroupList(headers, body, textIndex, mcpLength,
							method, eventType);
					break;
				case 84:
					eventType = 84;
					parseNTFPGGroup(headers, body, textIndex, mcpLength,
							method, eventType);
					break;
				default:
					break;
				}
			}

				break;
			// For method 6, event 81 goes to the system-message parser and every other event is
			// treated as an incoming chat message.
			case 6: {
				switch (eventType) {
				case 81:
					parseNTFSystemMsg(headers, body, textIndex, mcpLength,
							method, eventType);
					break;
				default:
					parseUASReceiveMsg(headers, body, textIndex, mcpLength,
							method, eventType);
					break;
				}
			}

				break;
			case 5: {
				// Always passes true for this flag.
				boolean voiceClipSupport = true;
				parseUASInviteIm(headers, body, textIndex, mcpLength, method,
						eventType, voiceClipSupport);
			}
				break;
			case 13: {
				parseHeaderO(headers, body, textIndex, method, eventType);
			}
				break;
			case 2: {
				parseUASByeIm(headers, method);
			}
				break;
			// These two method codes are accepted and ignored, so they are not logged as
			// unrecognized.
			case 4:
			case 14: {
				// do nothing
			}
				break;
			case 1: {
				parseAck(headers, body, textIndex, mcpLength);
			}
				break;
			default: {
				// Any other method code is only logged, together with the event number.
				m_coreModule.log(getClass(),new StringBuffer().append("Unrecognized mcp server request to parse! event type = "+ eventType).toString());
				break;
			}
			}
		} catch (Exception ex) {
			m_coreModule.log(getClass(), ex);
		} catch (Error e) {
			m_coreModule.log(getClass(), e.toString());
		}
	}

    /**
     * Handles unsubscribe results. The body holds either a container of event nodes or a single
     * event node. Keys follow the parseMcpBody formula: 209602 = 194 | (3 << 16) | (50 << 8), so
     * they match only when the frame carried method 3 and event 50. Any exception from missing
     * nodes is logged by the catch at the end.
     */
    private void parseNTFUnsubscribeService(Hashtable headers,byte[] body, int textIndex, int mcpLength, int method, int eventType) {
	    try {
    		McpNode mcpNode = new McpNode(body);
    		parseMcpBody(body,textIndex,mcpLength,method,eventType,mcpNode);
    		
    		McpNode eventsNode = mcpNode.findNode(209602);
    		McpNode[] eventNode =null;
    		// Without the container element, a one-slot array holds the single event element, so
    		// the same loop below covers both shapes.
    		if(eventsNode==null){
    		    eventNode = new McpNode[1];
    		    eventNode[0] = mcpNode.findNode(209603);
    		}else{
    		    eventNode =eventsNode.getChildNodes();
    		}
    
    		if(eventNode!=null){
        		for(int i=0;i<eventNode.length;i++){
        		    // Only events whose type attribute reads UnsubscribeResult are passed on;
        		    // other event types in the same body are skipped.
        		    String eventTypeStr = eventNode[i].getProperty(209536);
        		    if("UnsubscribeResult".equals(eventTypeStr)){
        		        McpNode service = eventNode[i].findNode(209605);
        		        // The service element's two attributes go to the handler as strings,
        		        // unparsed.
        		        m_mcpProtocolHanler.handleNTFUnsubscribeService(service.getProperty(209538), service.getProperty(209539));
        		    }
        		}
    		}
	    } catch (Exception e) {
            m_coreModule.log(getClass(), e);
        }
	}

    /**
     * Mirror of the unsubscribe parser for event 49: 209346 = 194 | (3 << 16) | (49 << 8). The
     * type attribute must read SubscribeResult for an event to reach the handler.
     */
    private void parseNTFSubscribeService(Hashtable headers, byte[] body,
			int textIndex, int mcpLength, int method, int eventType) {
		try {
			McpNode mcpNode = new McpNode(body);
			parseMcpBody(body,textIndex,mcpLength,method,eventType,mcpNode);
		
			McpNode eventsNode = mcpNode.findNode(209346);
			McpNode[] eventNode = null;
			if(eventsNode == null){
			   eventNode = new McpNode[1];
	           eventNode[0] = mcpNode.findNode(209347);
			} else {
			    // A container element takes precedence over a lone event element when both are
			    // present.
			    eventNode = eventsNode.getChildNodes();
			}
		
			if(eventNode!=null){
				for(int i=0;i<eventNode.length;i++){
				    String eventTypeStr = eventNode[i].getProperty(209280);
				    if("SubscribeResult".equals(eventTypeStr)){
				        McpNode service = eventNode[i].findNode(209349);
                        m_mcpProtocolHanler.handleNTFSubscribeService(service.getProperty(209282), service.getProperty(209283));
				    }
				}
			}
        } catch (Exception e) {
            m_coreModule.log(getClass(), e);
        }
	}

	/**
	 * Scans the top-level children for buddy applications and forwards each one with its sender,
	 * description, type, time and index. Nested events are not visited because only direct
	 * children are read.
	 */
	private void parseNTFContact(Hashtable headers, byte[] body,int textIndex, int mcpLength, int method, int eventType) {
		McpNode mcpNode = new McpNode(body);
		parseMcpBody(body,textIndex,mcpLength,method,eventType,mcpNode);
		
		McpNode[] eventNode = mcpNode.getChildNodes();
		if(eventNode!=null){
			for(int i=0;i<eventNode.length;i++){
			    // Key 213632 = 128 | (3 << 16) | (66 << 8); as the event type is fixed at 66,
			    // these keys match only when the method is 3.
			    String eventTypeStr = eventNode[i].getProperty(213632);
			    if("AddBuddyApplication".equals(eventTypeStr)){
			        McpNode applicationNode = eventNode[i].findNode(213700);
			        
			        String userId = applicationNode.getProperty(213633);
			        String uri=applicationNode.getProperty(213634);
			        String desc=applicationNode.getProperty(213635);
			        String type=applicationNode.getProperty(213632);
			        String time=applicationNode.getProperty(213636);
			        String tempObj = applicationNode.getProperty(213637);
			        // The index defaults to 0 when the attribute is absent. A non-numeric value
			        // throws NumberFormatException, which parseMcpRequest catches and logs.
			        int index = 0;
			        if(tempObj != null){
			        	index = Integer.parseInt(tempObj);
			        }
			        
			        // Called once for each matching application, so one notification can add
			        // several entries.
			        m_mcpProtocolHanler.handleAddBuddyApplication(userId,uri,desc,type,time,index);
			        m_coreModule.log(getClass(), "NTF_Contact -> "+eventTypeStr + " -> uri="+uri);
			    }
			}
		}
	}

	/**
	 * Builds a system message from either the raw body text or structured nodes, depending on the
	 * content-type header. It notifies the handler only when some text was found.
	 */
	private void parseNTFSystemMsg(Hashtable headers, byte[] body, int textIndex, int mcpLength, int method, int eventType){
        //get headers
        String msgID = parseStringHeader(headers, Header.HEADER_XI);
        String type = parseStringHeader(headers, Header.HEADER_C);
        String msg = null;
        String url=null;
        //get mcpNode
        McpNode mcpNode = new McpNode(body);
        parseMcpBody(body,textIndex,mcpLength,method,eventType,mcpNode);
        
        // With a plain-text content type the whole body text is the message and no URL is looked
        // for.
        if (type!=null && type.equals("text/plain")) {
            msg = mcpNode.getText();
        } else {
            // Otherwise the message comes from a child element whose own type attribute says
            // text/plain; any other content type leaves msg null and nothing is forwarded.
            McpNode msgNode = mcpNode.findNode(414148);
            if(msgNode!=null && "text/plain".equals(msgNode.getProperty(414083))){
                msg=msgNode.getText();
            }
            // The URL element is optional and is read only in the structured case.
            McpNode urlNode=mcpNode.findNode(414149);
            if(urlNode!=null){
            	url=urlNode.getText();
            }
            
        }
        
        // A missing message suppresses the notification even when a URL was found.
        if(msg!=null){
            m_mcpProtocolHanler.handleSystemMessage(msgID, msg, url);
        }

	}

	// SIP INVITE IM请求
	protected void parseUASInviteIm(Hashtable headers, byte[] body,int textIndex, int mcpLength, int method, int eventType,boolean support_amr) {
		// Capability flags come from the repeatable type-28 or type-35 header. parseMcpHeader
		// collects those into a Vector in arrival order.
		boolean support_voiceClip = false;
		boolean support_save_history = false;
		Vector sup = (Vector) parseObjectHeader(headers, Header.HEADER_K);
		// When the header is absent, both flags stay false.
		if (sup != null && sup.size() > 0) {
			Enumeration en = sup.elements();
			while (en.hasMoreElements()) {
				String temp = (String) en.nextElement();
				if (temp.equals("VoiceClip")) {
					support_voiceClip = true;
				} else if (temp.equals("SaveHistory")) {
					support_save_history = true;
				}
			}
		}
		
		McpNode mcpNode = new McpNode(body);
		parseMcpBody(body,textIndex,mcpLength,method,eventType,mcpNode);
		// The session description is read as body text; the media tests below run on this string.
		String text = mcpNode.getText();
		
		String inviteUri = parseStringHeader(headers,Header.HEADER_F);
		long callID = parseLongHeader(headers,Header.HEADER_I);
		int cseqID = parseIntHeader(headers,Header.HEADER_Q);
		
		// The message media line is checked first, so a body naming both message and ivr media is
		// treated as an IM invitation.
		if(text.indexOf("m=message")>=0){
			// The participant list starts with the inviter and then adds each distinct a=user:
			// line found in the body.
			m_mcpProtocolHanler.handleImInviting(callID,cseqID, inviteUri, support_voiceClip,support_save_history,getPartipant(text,inviteUri));			
		}else if(text.indexOf("m=ivr")>=0){
			m_mcpProtocolHanler.handleInvitingIVR(callID, cseqID, inviteUri,getPartipant(text,inviteUri));
		}else{
			// Any other media type is answered as invalid for this call id and sequence number,
			// with the request's method code.
			m_mcpProtocolHanler.handleToServerRspInvalidType(callID, cseqID, method);
		}
	}
	
	/**
	 * Splits the body on CRLF and collects the inviter plus every a=user: value, in order and
	 * without duplicates. For invite URI sip:0 and lines a=user:sip:1, a=user:sip:2, a=user:sip:1,
	 * the result is sip:0, sip:1, sip:2.
	 */
	private Vector getPartipant(String str,String inviteUri){
		String[] splitString = Utility.split(str,"\r\n");
		Vector uriVector = new Vector();
		uriVector.addElement(inviteUri);
		for (int i = 0; i < splitString.length; i++) {
			if(splitString[i].startsWith("a=user:")){
				// Vector.contains compares with equals, so repeated users are kept only once, even
				// if one of them is the inviter.
				if(!(uriVector.contains(splitString[i].substring("a=user:".length())))){
					uriVector.addElement(splitString[i].substring(("a=user:").length()));
				}
			  }
		}
		return uriVector;
	}

	/**
	 * Reads call id, sequence number and three capability flags from the headers, then answers the
	 * request; the body is not read.
	 */
	private void parseHeaderO(Hashtable headers, byte[] body,int textIndex, int method, int eventType) {
		long callId = parseLongHeader(headers,Header.HEADER_I);
		int cseqId = parseIntHeader(headers,Header.HEADER_Q);
		
        boolean isVoliceClip=false;
        boolean isShareContent=false;
        boolean isFragment=false;

        //parse capabilities
        Vector headerK = (Vector) parseObjectHeader(headers,Header.HEADER_K);
        if(headerK != null){
            Enumeration en = headerK.elements();
            while (en.hasMoreElements()) {
                String item = (String) en.nextElement();
                if (item.equals("VoiceClip")) {
                    isVoliceClip = true;                    
                } else if (item.equals("ShareContent")) {
                    isShareContent = true;
                } else if (item.equals("text/html-fragment")){
                    isFragment=true;
                }
            }
        }
        // The flags are passed in a different order from the one in which they are parsed.
        m_mcpProtocolHanler.handleMsgImUasImessionRsp(callId, cseqId,method, isShareContent, isFragment, isVoliceClip);
	}
	
	/**
	 * Collects sender, optional group URI, sender name, time and body text for an incoming message
	 * and hands them to the handler in one call.
	 */
	protected void parseUASReceiveMsg(Hashtable headers, byte[] body,int textIndex, int mcpLength, int method, int eventType) {
		long callId = parseLongHeader(headers,Header.HEADER_I);
		int cseqId = parseIntHeader(headers,Header.HEADER_Q);
		String inviteUri = parseStringHeader(headers,Header.HEADER_F);
        // A header that is absent becomes null through parseStringHeader.
        String tempGroupUri=parseStringHeader(headers,Header.HEADER_SO);
		String senderName=parseStringHeader(headers, Header.HEADER_M);
		
		//parse message
		McpNode mcpNode = new McpNode(body);
		parseMcpBody(body,textIndex,mcpLength,method,eventType,mcpNode);
		// The text comes from the offset the body parser recorded for the text run.
		String message = mcpNode.getText();
		String time = parseStringHeader(headers,Header.HEADER_D); 
        
		m_coreModule.log(getClass(),new StringBuffer().append("MSG_IM_UAS recive message is :" + message).toString());

		m_mcpProtocolHanler.handleMsgImUasImession(callId, cseqId, inviteUri, tempGroupUri, senderName, message, time,method);

	}
	
	/**
	 * Closes an IM session named by call id and sequence number; only headers are read.
	 */
	protected void parseUASByeIm(Hashtable headers, int method) {
		long callId = parseLongHeader(headers,Header.HEADER_I);
		int cseqId = parseIntHeader(headers,Header.HEADER_Q);
		String inviteUri = parseStringHeader(headers,Header.HEADER_F);
		m_mcpProtocolHanler.handleByeImUasImession(callId, cseqId,method, inviteUri);
	}

	/**
	 * Reads bytes until the given terminator or end of stream and decodes them as UTF-8. The
	 * terminator is consumed but not included, so the stream stays at the start of the next field.
	 */
	private String readString(ByteArrayInputStream bis, byte skip) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		int temp;
		while (true) {
			temp = bis.read();
			// At end of stream, read() returns -1, so a missing terminator yields the remaining
			// bytes instead of looping.
			if (temp == skip || temp == -1) {
				break;
			}
			baos.write(temp);
		}
		String s = null;
		try {
			s = new String(baos.toByteArray(), "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			m_coreModule.log(getClass(), ex);
		}
		// Returns null only if UTF-8 decoding is unsupported.
		return s;
	}

	/**
	 * Reads headerCount entries, each starting with a type byte, into a table keyed by Integer
	 * type. Most values are NUL-terminated strings. Type 24 becomes an Integer under HEADER_N, and
	 * types 28 and 35 collect Vectors. A later entry of a string type replaces an earlier one.
	 */
	private Hashtable parseMcpHeader(ByteArrayInputStream bis, int headerCount) {
		Hashtable headers = new Hashtable();

		for (int i = 0; i < headerCount; i++) {
			final int headerType = bis.read();
			// These header types carry a single NUL-terminated UTF-8 string each.
			if (headerType == 16
					|| headerType == 17
					|| headerType == 26
					|| headerType == 20
					|| headerType == 21
					|| headerType == 25
					|| headerType == 29
					|| headerType == 31
					|| headerType == 34
					|| headerType == 36
					|| headerType == 37
					|| headerType == 23
					|| headerType == 22) {
				headers.put(Utility.intToInteger(headerType), readString(bis,
						(byte) 0));
			} else if (headerType == 19) {
				// Type 19 is a string followed by one extra byte; that byte is stored separately
				// as an Integer under HEADER_QMETHOD. Response parsers later use it as the method
				// code when building node keys.
				headers.put(Utility.intToInteger(headerType), readString(bis,
						(byte) 0));
				headers.put(Utility.intToInteger(Header.HEADER_QMETHOD), Utility.intToInteger(bis.read()));
			} else if (headerType == 24) {
				// Type 24 is a big-endian 16-bit value: bytes 0x00 and 0x48 give 72.
				final int lowerByte = bis.read();
				final int highByte = bis.read();
				int value = ((lowerByte & 0xff) << 8) | (highByte & 0xff);
				// Stored under HEADER_N rather than under 24, which is why callers read the event
				// number with the Integer accessor.
				headers
						.put(Utility.intToInteger(Header.HEADER_N),
								Utility.intToInteger(value));
			} else if (headerType == 28 
					|| headerType == 35) {
				// Repeatable types: each occurrence appends to the Vector already stored under its
				// type, so K-style capability lists keep all values in order.
				Vector temp = new Vector();
				if (headers.containsKey(Utility
						.intToInteger(headerType))) {
					temp = (Vector) headers.get(Utility
							.intToInteger(headerType));
				}
				temp.addElement(readString(bis, (byte) 0));
				headers.put(Utility.intToInteger(headerType), temp);
			}
		}
		// A type byte outside these lists is dropped without consuming any value bytes, so its
		// value would be read as the following type byte.
		return headers;
	}

	/**
	 * Copies every byte from start to the end of the array. A start equal to the length gives an
	 * empty array, and a larger one throws NegativeArraySizeException.
	 */
	public static byte[] getMcpBody(byte[] response, int start) {
		byte[] result = new byte[response.length - start];
		for (int i = 0; i < result.length; i++) {
			result[i] = response[start + i];
		}

		return result;
	}

	/**
	 * Parses a string header as an int; a missing header or a non-numeric value gives 0 because
	 * the exception is swallowed.
	 */
	private int parseIntHeader(final Hashtable headers, final int headerKey) {
		int i = 0;
		try {
			i = Integer.parseInt((String) headers.get(Utility
					.intToInteger(headerKey)));
		} catch (Exception ignore) {
		}
		return i;
	}
    
    /**
     * For headers stored as Integer objects (types 24 and 19's method byte); a missing key or a
     * String value gives 0.
     */
    private int parseIntegerHeader(final Hashtable headers, final int headerKey) {
        int i = 0;
        try {
            i = ((Integer) headers.get(Utility
                    .intToInteger(headerKey))).intValue();
        } catch (Exception ignore) {
        }
        return i;
    }

	/**
	 * Same as parseIntHeader but for 64-bit values such as call ids; failures give 0.
	 */
	private long parseLongHeader(final Hashtable headers, final int headerKey) {
		long l = 0;
		try {
			l = Long.parseLong((String) headers.get(Utility
					.intToInteger(headerKey)));
		} catch (Exception ignore) {
		}
		return l;
	}

	/**
	 * Returns the raw stored value, which is a Vector for repeatable headers and null when absent.
	 */
	private Object parseObjectHeader(final Hashtable headers,
			final int headerKey) {
		return headers.get(Utility.intToInteger(headerKey));
	}

	/**
	 * Returns null when the header is absent. It returns "" only when the stored value is not a
	 * String, for example a Vector.
	 */
	private String parseStringHeader(final Hashtable headers,
			final int headerKey) {
		String s = "";
		try {

			s = (String) headers.get(Utility.intToInteger(headerKey));
		} catch (Exception ignore) {
		}
		return s;
	}

	/**
	 * @param source
	 *            消息体的byte数组
	 * @param beginIndex
	 *            开始位置
	 * @param mcpLength
	 *            消息的结束位置
	 * @param method
	 *            消息头中method信息
	 * @param event
	 *            消息头中event信息
	 * @param parent
	 *            mcpNode
	 * @return 本次解析消耗的字节数
	 */
	protected int parseMcpBody(byte[] source, int beginIndex, int mcpLength,
			int method, int event, McpNode parent) {
		// Each byte with the XML bit set is a marker. An element marker opens a node, an end
		// marker closes it, and any other marker is an attribute whose NUL-terminated value
		// follows. A byte without the bit starts a text run. Attribute and text positions are
		// stored as offsets into source, not as copies.
		int cursor = beginIndex;
		// False until the first element marker of this call has been seen. That first marker names
		// the node this call fills; later element markers open children.
		boolean isOneLevel = false;
		// Bounded by the frame end, so parsing never runs into the next frame in the same buffer.
		while (cursor < mcpLength) {
			byte temp = source[cursor++];
			if ((Consts.XML & temp) == Consts.XML) {
				// An end marker stops this level. Its byte is already counted in cursor, so the
				// parent skips past it.
				if((Consts.XML_END_ELEMENT & temp) == Consts.XML_END_ELEMENT){
					break;//如果是末尾则退出循环
				}
				if ((Consts.XML_ELEMENT & temp) == Consts.XML_ELEMENT) {
					// A nested element: the child call starts at the child's own marker and
					// returns the bytes it used, which are added to continue after its end marker.
					if (isOneLevel) {
						McpNode childNode = new McpNode(source);
						parent.addChildNode(childNode);
						//修正游标位置,由于退出后游标后移一位,所以要减去一位,从添加属性头开始遍历
						cursor--;
						int childLength = parseMcpBody(source, cursor, mcpLength, method, event, childNode);
						cursor += childLength;
					} else {
						isOneLevel = true;
						// Node type and attribute keys share one formula. Tag 0xC2 (194) with
						// method 3 and event 50 gives 194 | 196608 | 12800 = 209602. Event codes
						// above 255 would overlap the method bits.
						parent.setType((temp & 0xff) | (method << 16) | (event << 8));
					}
				} else {
					if (parent != null) {
						// The key is stored with the offset of the value's first byte; the value
						// runs up to its NUL terminator.
						parent.addProperty(
										(temp & 0xff) | (method << 16)	| (event << 8), cursor);
					}  else {
						m_coreModule.log(getClass(), new IllegalArgumentException("Unexpected property! "));
					}
					// Skips the value and its terminator. The bound is the array end, not
					// mcpLength, so an unterminated last value stops there.
					while (cursor < source.length && source[cursor++] != 0)
						;
				}
			} else {
				if (parent != null) {
					// Records the position following the byte just read as the node's text offset.
					parent.setTextIndex(cursor);
				} else {
					m_coreModule.log(getClass(),new IllegalArgumentException("Unexpected property! "));
				}
				while (cursor < source.length && source[cursor++] != 0)
					;
			}
		}
		// Bytes consumed, including a closing end marker. The recursive call above depends on this
		// count to resume the parent's scan.
		return cursor - beginIndex;
	}

	/**
	 * NTF_SyncUserInfo.v4协议：同步个人信息、配置、联系人列表、积分、服务和配额。
	 * 
	 * @param headers
	 * @param body
	 * @param textIndex
	 * @param mcpLength
	 * @param method
	 * @param eventType
	 */
	protected void parseNTFSyncUserInfoV4(Hashtable headers, byte[] body, int textIndex, int mcpLength, int method, int eventType) {
		// Applies a full-sync notification section by section: personal data, settings, group and
		// buddy changes, score and services. Each section is looked up independently and skipped
		// when absent. Keys use method 3 and event 54, so 210629 = 197 | (3 << 16) | (54 << 8).
		McpNode mcpNode = new McpNode(body);
		parseMcpBody(body,textIndex,mcpLength,method,eventType,mcpNode);
		
		//PERSONAL
		McpNode personalNode = mcpNode.findNode(210629);
		if(personalNode!=null){
			String version=personalNode.getProperty(210561);
			String userId=personalNode.getProperty(210563);
			String prinofenId=personalNode.getProperty(210564);
			String mobileNumber=personalNode.getProperty(210565);
			String uri=personalNode.getProperty(210566);
			String realname=personalNode.getProperty(210567);
			String nickname=personalNode.getProperty(210568);
			String gender=personalNode.getProperty(210569);
			String imprea=personalNode.getProperty(210570);
			String portraitCRC=personalNode.getProperty(210571);
			String birthDate=personalNode.getProperty(210572);
			// Region values are dot-separated and the third part is used: "a.b.c" or "a.b.c.d"
			// gives "c". Any other count, or a missing attribute, leaves "-1".
			String userRegion="-1";
			String tempString = personalNode.getProperty(210577);
			if(tempString!=null){
				String[] userRegions = Utility.tokenize(tempString,".");
				if(userRegions.length==3||userRegions.length==4){
					userRegion = userRegions[2];
				}
			}
			String profile=personalNode.getProperty(210578);
			String homePhone=personalNode.getProperty(210583);
			String workPhone=personalNode.getProperty(210584);
			String otherPhone=personalNode.getProperty(210585);
			String personalEmail=personalNode.getProperty(210586);
			String workEmail=personalNode.getProperty(210587);
			String otherEmail=personalNode.getProperty(210588);
			String primaryEmail=personalNode.getProperty(210589);
			String globalPermission=personalNode.getProperty(210592);
			String smsOnlineStatus=personalNode.getProperty(210593);
			
			// The city is taken the same way from a second dotted attribute, also defaulting to
			// "-1".
			String regionCity="-1";
			tempString=personalNode.getProperty(210576);
			if(tempString!=null){
				String[] regions = Utility.tokenize(tempString,".");
				if(regions.length==3||regions.length==4){
					regionCity=regions[2];
				}
			}
			
			// A null request with status 200 marks this update as server-pushed rather than the
			// answer to a local request.
			m_mcpProtocolHanler.handleUserInfoUpdate(null, 200, version, userId, prinofenId, mobileNumber, uri, realname, nickname, gender, imprea, portraitCRC, birthDate, userRegion, profile, homePhone, workPhone, otherPhone, personalEmail, workEmail, otherEmail, primaryEmail, globalPermission, smsOnlineStatus, regionCity);
		}
		
		//CONFIGS
		McpNode configsNode = mcpNode.findNode(210630);
		// Each setting node holds its name in an attribute and its value in its text. Only four
		// names are recognized, and the handler gets a single call with nulls for settings that
		// are absent.
		if(configsNode!=null){
			McpNode[] configNodes = configsNode.getChildNodes();
			if(configNodes!=null){
				String city = null;
				String weatherRegion = null;
				String directsmsRec = null;
				String alv2Setwarn = null;

				for(int i=0;i<configNodes.length;i++){
					String name = configNodes[i].getProperty(210567);
					if("weather-city".equals(name)){
						city = configNodes[i].getText();
					}else if("weather-region".equals(name)){
						weatherRegion = configNodes[i].getText();
					}else if("directsms-rec".equals(name)){
						directsmsRec = configNodes[i].getText();
					}else if("alv2-setwarn".equals(name)){
						alv2Setwarn = configNodes[i].getText();
					}
				}
				m_mcpProtocolHanler.handleConfigChange(city, weatherRegion, directsmsRec, alv2Setwarn);
			}
		}
		
		//BUDDY-LISTS
		McpNode buddylists = mcpNode.findNode(210632);
		if(buddylists!=null){
			String contactListVersion=buddylists.getProperty(210561);
			// The list version is forwarded before any group or buddy changes from the same
			// section.
			m_mcpProtocolHanler.handleContactListVersionChange(contactListVersion);
			
			//GROUPS
			McpNode groupsNode = buddylists.findNode(210633);
			if(groupsNode!=null){
				McpNode[] groupNodes = groupsNode.getChildNodes();
				if(groupNodes!=null && groupNodes.length != 0){
					// Each group change is forwarded on its own as a one-element array with a null
					// request and status 200. Actions other than add, update and remove are
					// ignored.
					for(int i=0;i<groupNodes.length; i++){
						String action=groupNodes[i].getProperty(210600);
						String id = groupNodes[i].getProperty(210601);
						String name = groupNodes[i].getProperty(210567);
						
						if("add".equals(action)){
							m_mcpProtocolHanler.handleCreateBuddyList(null, 200, null, new String[]{id}, new String[]{name});
						}else if("update".equals(action)){
							m_mcpProtocolHanler.handleModifyBuddyList(null, 200, null, new String[]{id}, new String[]{name});
						}else if("remove".equals(action)){
							m_mcpProtocolHanler.handleDeleteBuddyList(null, 200, null, new String[]{id});
						}
					}
				}
			}
			
			//BUDDIES
			McpNode buddiesListNode = mcpNode.findNode(210635);
			// Searched from the root, not inside the buddy-lists node, but only when a buddy-lists
			// section exists.
			if(buddiesListNode!=null){
				McpNode[] buddiesNode = buddiesListNode.getChildNodes();
				if(buddiesNode!=null){
					for(int i=0;i<buddiesNode.length;i++){
						if(buddiesNode[i] != null){
							// Type 0 with false routes to ordinary buddy changes; chat friends
							// below use true and the blacklist uses type 2.
							parseContactNode(buddiesNode[i],0,false);
						}
					}
				}
			}
			
			//CHAT-FRIENDS
			McpNode chatsListNode = mcpNode.findNode(210637);
			if(chatsListNode!=null){
				McpNode[] chatFriendsNode = chatsListNode.getChildNodes();
				if(chatFriendsNode!=null){
					for(int i=0;i<chatFriendsNode.length;i++){
						if(chatFriendsNode[i] != null){
							parseContactNode(chatFriendsNode[i],0,true);
						}
					}
				}
			}
			
			//BLACKLIST
			McpNode blacklistNode = mcpNode.findNode(210639);
			if(blacklistNode!=null){
				McpNode[] blacksNode = blacklistNode.getChildNodes();
				if(blacksNode != null){
					for(int i=0;i<blacksNode.length;i++){
						if(blacksNode[i] != null){
							parseContactNode(blacksNode[i],2,false);
						}
					}
				}
			}
		}
		//SCORE
		McpNode score = mcpNode.findNode(210641);
		if(score!=null){
			String value = score.getProperty(210609);
			String level = score.getProperty(210610);
			String levelScore = score.getProperty(210611);
			
			// Score, level and level score are passed as raw strings.
			m_mcpProtocolHanler.handlePersonalScore(value, level, levelScore);
		}
		
		//SERVICES
		McpNode services = mcpNode.findNode(210642);
		if(services!=null){
			McpNode[] serviceNodes = services.getChildNodes();
			String[] servicesID = null;
			// servicesID stays null for an empty services element, and entries stay null for null
			// child nodes.
			if(serviceNodes==null || serviceNodes.length==0){
			}else{
				servicesID = new String[serviceNodes.length];
				for(int i=0;i<serviceNodes.length;i++){
					if(serviceNodes[i]!=null){
						String id = serviceNodes[i].getProperty(210601);
						servicesID[i] = id;
					}
				}
			}
			
			m_mcpProtocolHanler.handlepersonalServices(servicesID);
		}
		
		//QUOTAS
		McpNode quotas = mcpNode.findNode(210644);
		if(quotas!=null){
			McpNode[] quotaNodes = quotas.getChildNodes();
			if(quotaNodes!=null && quotaNodes.length>0){
				for(int i=0;i<quotaNodes.length;i++){
					int type = quotaNodes[i].getType();
					// Only quota children whose element type equals 210645 are examined.
					if(210645 == type){
						McpNode[] limitNodes = quotaNodes[i].getChildNodes();
						if(limitNodes!=null){
							for(int j=0;j<limitNodes.length;j++){
								if(limitNodes[j]!=null){
									String name = limitNodes[j].getProperty(210567);
									if("max-buddies".equals(name)){
										limitNodes[j].getProperty(210609);
									}else if("max-groupadmin-count".equals(name)){
										limitNodes[j].getProperty(210609);
									}else if("max-joingroup-count".equals(name)){
										limitNodes[j].getProperty(210609);
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Reads the shared contact attributes once and picks a handler: type 0 splits into chat friend
	 * or buddy by the flag, and any other type is treated as a blacklist change.
	 */
	private void parseContactNode(McpNode node,int type,boolean isChatFirend){
		String action = node.getProperty(210600);
		String reason=node.getProperty(210602);
		String userID=node.getProperty(210563);
		String userUri = node.getProperty(210566);
		String localName = node.getProperty(210603);
		String groupId = node.getProperty(210604);
		String feikeVersion = node.getProperty(210605);
		String relationStatus = node.getProperty(210606);
		String onlineNotify = node.getProperty(210607);
		String permissionValues = node.getProperty(210608);
		
		if(type == 0){
			if(isChatFirend){
				m_mcpProtocolHanler.handleChatFriendChange(action, reason, userID, userUri, localName, groupId, feikeVersion, relationStatus, onlineNotify, permissionValues);
			}else{
				m_mcpProtocolHanler.handleBuddyChange(action, reason, userID, userUri, localName, groupId, feikeVersion, relationStatus, onlineNotify, permissionValues);
			}
		}else{
			m_mcpProtocolHanler.handleBlockBuddyChange(action, reason, userID, userUri, localName, groupId, feikeVersion, relationStatus, onlineNotify, permissionValues);
		}
	}
	
	/**
	 * Handles one page of a paged contact list. Page 1 starts a new list, every valid page may add
	 * groups, buddies, chat friends and blacklist entries, and the last page closes the list.
	 * hasBuddy carries across calls, so pages must arrive in order starting with page 1.
	 */
	private void parseNTFContactList(Hashtable headers, byte[] body,
			int textIndex, int mcpLength, int method, int eventType) {
		McpNode mcpNode = new McpNode(body);
		parseMcpBody(body,textIndex,mcpLength,method,eventType,mcpNode);
		McpNode versionNode = mcpNode.findNode(211140);
		String newVersion = versionNode.getProperty(211073);
		// Page number and page count must be numeric; a parse failure is caught by parseMcpRequest
		// and the page is dropped.
		int pageNo = Integer.parseInt(versionNode.getProperty(211086));
		int pageCount=Integer.parseInt(versionNode.getProperty(211087));
		// Valid paging means 1 <= pageNo <= pageCount. Anything else, such as 0 or 3 of 2, is
		// treated as a finished list.
		if(pageNo>0&&pageCount>0&&pageNo<=pageCount){
			// Only the first page resets the flag and announces the start, so a page-2
			// notification alone adds data without a start event.
			if(pageNo == 1){
				hasBuddy=false;
				m_mcpProtocolHanler.handleContactListStart(newVersion);
			}

			McpNode buddylists = mcpNode.findNode(211141);
			if(buddylists!=null){
				McpNode[] buddylist = buddylists.getChildNodes();
				if(buddylist!=null){
					// One extra slot is kept for the built-in recent-contacts group, appended
					// after the server's groups.
					String[] ids = new String[buddylist.length+1];
					String[] names = new String[buddylist.length+1];
					int i = 0;
					for (i = 0; i < buddylist.length; i++) {
						if(buddylist[i]!=null){
							ids[i]=buddylist[i].getProperty(211074);
							names[i]=buddylist[i].getProperty(211075);
						}
					}
					// After the loop, i equals buddylist.length, which is the extra last slot. For
					// 3 server groups, the fixed group goes into index 3.
					ids[i]=Constants.GROUP_RECENTLY;
					// Display name shown for that fixed group.
					names[i]="最近联系人";
					m_mcpProtocolHanler.handleAddGroup(ids, names, newVersion);
				}

			}
			
			McpNode buddiesListNode = mcpNode.findNode(211143);
			String[][] buddies=null;
			if(buddiesListNode!=null){
				// Set as soon as a buddies element appears on any page, even an empty one, so the
				// last page sends no empty-list notice.
				if(!hasBuddy){
					hasBuddy=true;
				}
				McpNode[] buddiesNode = buddiesListNode.getChildNodes();
				if(buddiesNode!=null){
					// Eight columns per buddy. Rows for null nodes or for entries without a user
					// id stay all null, so the array length always equals the child count.
					buddies = new String[buddiesNode.length][8];
					for(int i=0;i<buddiesNode.length;i++){
						if(buddiesNode[i] != null){
							String userId=buddiesNode[i].getProperty(211076);
							if(userId!=null&&userId.length()>0){
								buddies[i][0]=userId;
								buddies[i][1]=buddiesNode[i].getProperty(211077);
								buddies[i][2]=buddiesNode[i].getProperty(211078);
								buddies[i][3]=buddiesNode[i].getProperty(211079);
								buddies[i][4]=buddiesNode[i].getProperty(211080);
								buddies[i][5]=buddiesNode[i].getProperty(211081);
								// Column 6 is the constant "1" for buddies, and chat friends below
								// use "0"; columns 1 to 5 and 7 come from the node attributes.
								buddies[i][6]="1";
								buddies[i][7]=buddiesNode[i].getProperty(211083);
							}
						}
					}
				}
			}
			//如果是空列表,就通知上层添加空列表补丁
			if(pageNo == pageCount&&!hasBuddy){
				// Example: with pageCount 2 and no buddies element on either page, page 2 sends
				// this empty array before any chat friends. A buddies element on page 1 suppresses
				// it.
				m_mcpProtocolHanler.handleAddBuddy(new String[0][], newVersion);
			}

			// Buddies from this page are forwarded with the page's version; each page adds its own
			// batch.
			if(buddies!=null){
				m_mcpProtocolHanler.handleAddBuddy(buddies, newVersion);
			}
			
			McpNode chatsListNode = mcpNode.findNode(211145);
			if(chatsListNode!=null){
				McpNode[] chatFriendsNode = chatsListNode.getChildNodes();
				if(chatFriendsNode!=null){
					// Chat-friend rows also have eight columns, but only the id, name and marker
					// columns are filled.
					String[][] chatFriends = new String[chatFriendsNode.length][8];
					for(int i=0;i<chatFriendsNode.length;i++){
						if(chatFriendsNode[i] != null){
							String userId = chatFriendsNode[i].getProperty(211076);
							if(userId!=null){
								chatFriends[i][0]=userId;
								chatFriends[i][1]=chatFriendsNode[i].getProperty(211077);
								chatFriends[i][6]="0";
							}
						}
					}
					m_mcpProtocolHanler.handleAddChatFriend(chatFriends, newVersion);
				}
			}
			
			McpNode blacklistNode = mcpNode.findNode(211147);
			if(blacklistNode!=null){
				McpNode[] blacksNode = blacklistNode.getChildNodes();
				if(blacksNode!=null){
					// Blacklist rows hold just id and name.
					String[][] blackFriends = new String[blacksNode.length][2];
					for(int i=0;i<blacksNode.length;i++){
						if(blacksNode[i] != null){
							String userId=blacksNode[i].getProperty(211076);
							if(userId!=null){
								blackFriends[i][0]=userId;
								blackFriends[i][1]=blacksNode[i].getProperty(211077);
							}
						}
					}
					m_mcpProtocolHanler.handleAddBlackList(blackFriends, newVersion);
				}
			}
			// The finish notice follows the last page's data, so receivers see all batches first.
			if(pageNo==pageCount){
				m_mcpProtocolHanler.handleContactListFinished(newVersion);
			}
		}else{
			//分页信息无效,则通知上层联系人列表已拉完
			m_mcpProtocolHanler.handleContactListFinished(newVersion);
			// Creates an empty slot 0 when nothing is stored yet, so readers find an empty list
			// rather than none.
			if (m_coreModule
					.getData(0) == null) {
				m_coreModule
						.putData(
								new BaseDataElement[] {},
								0);
			}
		}
	}

	/**
	 * Applies presence changes: the user's own entry updates only the SMS online status, and every
	 * other contact gets personal-data and presence-state updates. Keys use method 3 and event 59,
	 * so 211907 = 195 | (3 << 16) | (59 << 8).
	 */
	protected void parseNTFPresenceV4(Hashtable heanders, byte[] body,
			int textIndex, int mcpLength, int method, int eventType) {
		McpNode mcpNode = new McpNode(body);
		parseMcpBody(body,textIndex,mcpLength,method,eventType,mcpNode);
		
		McpNode eventNode = mcpNode.findNode(211907);
		// The event element is required; without it this throws, and parseMcpRequest logs the
		// failure.
		String type=eventNode.getProperty(211840);
		if("PresenceChanged".equals(type)){
			McpNode contactsNode = mcpNode.findNode(211908);
			if(contactsNode!=null){
				McpNode[] contactNodes = contactsNode.getChildNodes();
				if(contactNodes!=null){
					// The current user's id separates self-updates from contact updates.
					String myUesrId = m_coreModule.getUserProperties().getId();
					for(int i=0;i<contactNodes.length;i++){
						McpNode tempContactNode = contactNodes[i];
						String userId = tempContactNode.getProperty(211841);
						//Myself
						if((userId != null) && (userId.equals(myUesrId))){
							// For the user's own entry only the SMS status is forwarded; its
							// presence element is not read.
							McpNode myNode = tempContactNode.findNode(211910);
							if(myNode!=null) {
								String smsOnlineStatus = myNode.getProperty(211854);
								m_mcpProtocolHanler.handleUserSmsOnlineStatus(smsOnlineStatus);
							}
						}else{
							McpNode personalNode = tempContactNode.findNode(211910);
							if(personalNode!=null){
								String version = personalNode.getProperty(211842);
								String sid = personalNode.getProperty(211843);
								String uri = personalNode.getProperty(211844);
								String mobileNumber = personalNode.getProperty(211845);
								String carrier = personalNode.getProperty(211846);
								String carrierStatus = personalNode.getProperty(211847);
								String basicServiceStatus = personalNode.getProperty(211848);
								String scoreLevel = personalNode.getProperty(211849);
								String services = personalNode.getProperty(211850);
								String nickname = personalNode.getProperty(211851);
								String impresa = personalNode.getProperty(211852);
								String portraitCrc = personalNode.getProperty(211853);
								String smsOnlineStatus = personalNode.getProperty(211854);
								String feikeVersion = personalNode.getProperty(211855);
								
								// The presence version is written to slot 10 for each contact with
								// personal data, so the last such contact's version is the one
								// kept.
								m_coreModule.putData(new ConfigElement(Constants.CONFIG_PRESENCE_VERSION, version), 10);
								
								m_mcpProtocolHanler.handlePresenceChangePersonal(userId, sid, uri, mobileNumber, carrier, carrierStatus, basicServiceStatus, scoreLevel, services, nickname, impresa, portraitCrc, smsOnlineStatus, feikeVersion);
							}
							
							// Presence state is forwarded separately from personal data; a contact
							// may carry either element alone.
							McpNode presenceNode = tempContactNode.findNode(211911);
							if(presenceNode!=null){
								String state=presenceNode.getProperty(211857);
								String description=presenceNode.getProperty(211858);
								String deviceId = presenceNode.getProperty(211859);
								String deviceType = presenceNode.getProperty(211860);
								String deviceCapbilities = presenceNode.getProperty(211861);
								
								m_mcpProtocolHanler.handlePresenceChangeState(userId, state,description, deviceId, deviceType, deviceCapbilities);
							}
						}
					}
				}
			}
		}
		m_coreModule.log(getClass(), "!!!!!!!!!!!!!!!!!!!!!!!!!!!!end at "+System.currentTimeMillis());
		m_coreModule.log(getClass(), "end persence at"+System.currentTimeMillis());
	}

	/**
	 * Rebuilds the user's group list from a notification. It forwards URIs and identity bytes when
	 * groups are present; when none are present it may replace slot 3 with an empty list. Keys use
	 * method 3 and event 83 (218052 = 196 | (3 << 16) | (83 << 8)).
	 */
	private void parseNTFPGGroupList(Hashtable heanders, byte[] body,
			int textIndex, int mcpLength, int method, int eventType) {
		try {
			McpNode mcpNode = new McpNode(body);
			parseMcpBody(body, textIndex, mcpLength, method, eventType, mcpNode);
			McpNode groupsNode = mcpNode.findNode(218052);
			if (groupsNode != null) {
				String version = groupsNode
						.getProperty(217985);
				McpNode[] groupNodes = groupsNode.getChildNodes();
				if (groupNodes != null && groupNodes.length > 0) {
					String[] uris = new String[groupNodes.length];
					byte[] identities = new byte[groupNodes.length];
					for (int i = 0; i < groupNodes.length; i++) {
						uris[i] = groupNodes[i]
								.getProperty(217986);
						// The identity must be a decimal in the byte range -128 to 127; anything
						// else throws and the whole list is dropped through the catch.
						identities[i] = Byte.parseByte(groupNodes[i]
								.getProperty(217987));
					}
					m_mcpProtocolHanler.handleNTFPGGroupList(uris,identities,version);
				}else{
					//没有数据
					if (version != null
							&& !version
									.equals(m_coreModule
											.getDataVersion(3))) {
						// An empty group element clears local groups only when it carries a
						// version that differs from the stored one, so an unchanged empty list is
						// ignored.
						notifyRemoteDataEmpty();
					}
				}
			}else{
				//没有数据
				notifyRemoteDataEmpty();
			}
		} catch (Exception e) {
			m_coreModule.log(getClass(), e);
		}
	}
	
	  /**
	   * Removes slot 3 and stores an empty array in its place, leaving the slot present but empty.
	   */
	  private void notifyRemoteDataEmpty(){
		 m_coreModule
					.removeData(3);
			m_coreModule
					.putData(
							new BaseDataElement[] {},
							3);
	   }
	
	/**
	 * Routes a group event by its type attribute to approval, deletion, expulsion, member
	 * destruction, group property, invitation, application and personal-policy handling. Unknown
	 * types are ignored. Keys use method 3 and event 84.
	 */
	private void parseNTFPGGroup(Hashtable headers, byte[] body,
			int textIndex, int mcpLength, int method, int eventType) {
		McpNode mcpNode = new McpNode(body);
		parseMcpBody(body, textIndex, mcpLength, method, eventType, mcpNode);
		McpNode eventNode = mcpNode.findNode(218307);
		if (eventNode != null) {
			String nodeType = eventNode.getProperty(218240);
			// An approval result carries both approver and applicant details in one authorization
			// element.
			if ("ApproveResult".equals(nodeType)) {
				McpNode authorizeNode = eventNode
						.findNode(218308);
				String groupUri = authorizeNode
						.getProperty(218241);
				String result = authorizeNode
						.getProperty(218242);
				String approverUri = authorizeNode
						.getProperty(218243);
				String approverNickname = authorizeNode
						.getProperty(218244);
				String approveNote = authorizeNode
						.getProperty(218247);
				String applicantUri = authorizeNode
						.getProperty(218245);
				String applicantNickName = authorizeNode
						.getProperty(218246);
				
				m_mcpProtocolHanler.handleApproveResult(groupUri, result, approverUri, approverNickname, approveNote, applicantUri, applicantNickName);

			} else if ("GroupDeleted".equals(nodeType)) {
				McpNode groupNode = eventNode
						.findNode(218309);
				String groupUri = groupNode.getProperty(218248);
				String groupName = groupNode
						.getProperty(218249);
				
				m_mcpProtocolHanler.handleDeleteGroup(groupUri, groupName);
			} else if ("DeleteMember".equals(nodeType)) {
				// Every child of the event whose type equals 218310 is one expelled member and
				// produces its own handler call.
				McpNode[] memberNodes = eventNode.getChildNodes();
				if (memberNodes != null) {
					for (int i = 0; i < memberNodes.length; i++) {
						if (218310 == memberNodes[i]
								.getType()) {
							String groupUri = memberNodes[i]
									.getProperty(218241);

							String groupName = memberNodes[i]
									.getProperty(218250);
							String memberUri = memberNodes[i]
									.getProperty(218248);
							String adminUri = memberNodes[i]
									.getProperty(218251);

							String adminName = memberNodes[i]
									.getProperty(218252);
							m_mcpProtocolHanler.handleExpelGroup(groupUri, groupName, memberUri, adminUri, adminName);
						}
					}
				}
			} else if ("MemberDestroyed".equals(nodeType)) {
				// Describes a member leaving, with reason, identity and the begin and destroy
				// times, all as raw strings.
				McpNode groupNode = eventNode
						.findNode(218309);
				String groupUri = groupNode.getProperty(218248);
				String memberUri = groupNode
						.getProperty(218254);
				String reason = groupNode
						.getProperty(218259);
				String nickname = groupNode
						.getProperty(218255);
				String identity = groupNode
						.getProperty(218256);
				String beginTime = groupNode
						.getProperty(218257);
				String destroyTime = groupNode
						.getProperty(218258);
				
				m_mcpProtocolHanler.handleManagerQuitGroup(groupUri, memberUri, reason, nickname, identity, beginTime, destroyTime);
			} else if ("PresenceChanged".equals(nodeType)) {// group 属性变更
			
				// This branch has its own catch, so a bad group entry is logged with a prefix
				// instead of propagating to parseMcpRequest.
				try {

					McpNode[] groupNodes = eventNode.getChildNodes();
					if (groupNodes != null && groupNodes.length != 0) {
						for (int j = 0; j < groupNodes.length; j++) {
							String groupUri = groupNodes[j]
									.getProperty(218248);
							// Children without a group URI are skipped; each remaining child is
							// one group whose properties changed.
							if (groupUri != null) {
								String version = groupNodes[j]
										.getProperty(218260);
								String name = groupNodes[j]
										.getProperty(218249);
								String portraitCrc = groupNodes[j]
										.getProperty(218264);
								String category = groupNodes[j]
										.getProperty(218261);
								String impresa = groupNodes[j]
										.getProperty(218262);
								String callBoard = groupNodes[j]
										.getProperty(218263);
								String validType = groupNodes[j]
										.getProperty(218266);
								String identity = groupNodes[j]
										.getProperty(218256);
								String memberCount = groupNodes[j]
										.getProperty(218267);

								String onlineMember = groupNodes[j]
										.getProperty(218268);

								String type = groupNodes[j]
										.getProperty(218269);		
								
								String smsPolicy = groupNodes[j]
										.getProperty(218270);

								String msgPolicy = groupNodes[j]
										.getProperty(218271);
								String rank = groupNodes[j]
										.getProperty(218272);
								String maxRank = groupNodes[j]
										.getProperty(218273);

								m_mcpProtocolHanler.handlePGPresenceChanged(groupUri, version, name, category, impresa, callBoard, validType, identity, memberCount, onlineMember, type, rank, maxRank, smsPolicy, msgPolicy, portraitCrc);
							}
						}
					}
				} catch (Exception e) {
					m_coreModule.log(getClass(),
							new StringBuffer()
									.append(
											"ERROR: parseNTFPGGroup PresenceChanged Exception:")
									.append(e.toString()).toString());
				}
			} else if ("InviteJoinGroup".equals(nodeType)) {
				McpNode inviteNode = eventNode
						.findNode(218317);
				String clusterUri = inviteNode
						.getProperty(218241);
				String clusterName = inviteNode
						.getProperty(218250);
				String category = inviteNode
						.getProperty(218283);
				String introduc = inviteNode
						.getProperty(218284);
				String inviteUri = inviteNode
						.getProperty(218289);
				String inviteName = inviteNode
						.getProperty(218290);
				
				m_mcpProtocolHanler.handleNTFInviteJoinGroup(clusterUri,clusterName,category,introduc,inviteUri,inviteName);
			} else if ("ApplyGroup".equals(nodeType)) {// 申请成为群成员
				// Turns a join application into an on-screen conversation of type 11 instead of
				// calling the handler.
				McpNode appGroupNode = eventNode
						.findNode(218309);
				String groupUri = appGroupNode
						.getProperty(218248);
				McpNode userNode = appGroupNode
						.findNode(218311);
				String userUri = userNode
						.getProperty(218248);
				String userNickname = userNode
						.getProperty(218255);
				String userNote = userNode
						.getProperty(218274);
	
				Conversation conversation = new Conversation();
				Contact contact = new Contact();
				contact.setUri(userUri);
				contact.setNickname(userNickname);
				// Uses the stored cluster from slot 3 when present, otherwise a placeholder built
				// from the URI, so the message always has a cluster.
				Cluster cluster = (Cluster) m_coreModule.getData(groupUri,
						3);// 获取cluster
				if (cluster == null)
					cluster = new Cluster(groupUri);
				// The call id is the current time in milliseconds, not a server call id.
				conversation.setCallId(System.currentTimeMillis()); //设置conversation的id
				conversation.setType(11); // 申请成为群成员消息类型
				Message message = new Message(Utility.getCurrentTime(), contact,
						cluster, userNote, 11);// 消息
				conversation.addMessage(message, true);
				// chatLogic runs before the conversation is unhidden and stored in slot 5.
				m_coreModule.chatLogic(conversation, message);
				conversation.setIsHide(false);
				m_coreModule.putData(conversation,
						5); // 添加到信息列表
			} else if ("PGHandleApplication".equals(nodeType)) {
				McpNode authorizesNode = eventNode
						.findNode(745153);
				// Each authorization under this element becomes its own conversation in
				// handleClusterApplication.
				handleClusterApplication(authorizesNode);
			} else if ("PGUpdatePersonalInfo".equals(nodeType)) {
				McpNode results = eventNode
						.findNode(218305);
				if(results != null){
					McpNode personalPerperties = results
							.findNode(218314);
					if (personalPerperties != null) {
						McpNode[] personalPerpertie = personalPerperties
								.getChildNodes();
						if (personalPerpertie != null
								&& personalPerpertie.length != 0) {
							// PG信息的处理
							for (int i = 0; i < personalPerpertie.length; i++) {
								String groupUri = null;
								// The message policy defaults to 1 when the attribute is absent; a
								// present value must parse as a byte.
								byte msgRecvPolicy = 1;
				
								groupUri = personalPerpertie[i]
										.getProperty(218241);
				
								if (personalPerpertie[i]
										.getProperty(218271) != null)
									msgRecvPolicy = Byte
											.parseByte(personalPerpertie[i]
													.getProperty(218271));
				
								// Passes the stored group from slot 3, which may be null, along
								// with its URI.
								m_mcpProtocolHanler.handlePGUpdatePersonalInfoSingleItem(m_coreModule.getData(groupUri, 3),groupUri,msgRecvPolicy);
							
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Reads the registration event's type attribute and forwards it. A body without the event
	 * element is only logged as parsed.
	 */
	protected void parseNTFRegistration(Hashtable headers, byte[] body,
			int textIndex, int mcpLength, int method, int eventType) {
		try {
			McpNode mcpNode = new McpNode(body);
			parseMcpBody(body, textIndex, mcpLength, method, eventType, mcpNode);
			McpNode eventNode = mcpNode
					.findNode(210115);
			if (eventNode != null) {
				String eventType1 = eventNode
						.getProperty(210048);
				m_mcpProtocolHanler.handleRegistration(eventType1);
			}
			m_coreModule.log(getClass(), "NTF registration parse ok!");
		} catch (Exception e) {
			m_coreModule.log(getClass(), e);
		}
	}

	/**
	 * Dispatches a matched server response by the type of the request linked to the stored one.
	 * Each parser builds its own node tree and settles the request through the handler or
	 * setResponse. Response keys use the method from HEADER_QMETHOD and the event from HEADER_N,
	 * unless a parser passes 0.
	 */
	private void parseMcpResponse(Request request, int statusCode, long reqCallId, int reqCseqId, Hashtable headers, byte[] body,int textIndex,int mcpLength) {
		// The linked request, not the stored one, decides the branch and receives the result.
		Request req = request.getLinkedRequest();
		int reqType = req.getType();
		switch (reqType) {
		case Constants.REQ_REG1: {
			parseSVCReg1(req, statusCode, reqCallId, reqCseqId, headers);
			m_coreModule.log(getClass(), "reg1 end at:"+System.currentTimeMillis());
			break;
		}
		case Constants.REQ_REG2: {
			parseSVCReg2(req, statusCode, reqCallId, reqCseqId, headers, body,textIndex, mcpLength);
			m_coreModule.log(getClass(), "reg2 end at :"+System.currentTimeMillis());
			break;
		}
		case Constants.REQ_KEEPALIVE: {
			parseSVCReg3(statusCode, reqCallId, reqCseqId, headers, body,textIndex,mcpLength);
			break;
		}
		case Constants.REQ_LOGOUT: {
			parseSVCUnreg(statusCode, req);
			break;
		}
		case Constants.REQ_GET_CONTACT_INFO: {
			parseSVCGetContactInfoV4(req, statusCode, reqCallId, reqCseqId, headers, body,textIndex,mcpLength);
			break;
		}
		case Constants.REQ_SET_CONTACT_INFO: {
			parseSVCSetContactsInfoV4(req, statusCode, reqCallId, reqCseqId, headers, body,textIndex,mcpLength);
			break;
		}
		case Constants.REQ_ADD_BUDDY: {
			parseSVCAddBuddy(req, statusCode, reqCallId, reqCseqId, headers, body,textIndex,mcpLength);
			break;
		}
		case Constants.REQ_DELETE_BUDDY: {
			parseSVCDeleteBuddy(req, statusCode, reqCallId, reqCseqId, headers, body,textIndex,mcpLength);
			break;
		}
		case Constants.REQ_SET_USERINFO: {
			parseSVCSetUserInfo(statusCode, reqCallId, reqCseqId, headers, body,textIndex,mcpLength,req);
			break;
		}
		case Constants.REQ_CHANGE_CLUSTER_MSG_POLICY: {
			parseSVCPGUpdatePersonalInfo(req, statusCode, reqCallId, reqCseqId, headers, body,textIndex,mcpLength);
			break;
		}
		case Constants.REQ_SUBSCRIBESERVICE: {
			m_coreModule.log(getClass(), "onRequestStateChange -> SER_MES_TYPE_SVC_SUBSCRIBESERVICE");
			parseSVCSubscribeService(statusCode, reqCallId, reqCseqId, headers, body,textIndex,mcpLength,req);
			break;
		}
		case Constants.REQ_UNSUBSCRIBESERVICE: {
			m_coreModule.log(getClass(), "onRequestStateChange -> SER_MES_TYPE_SVC_UNSUBSCRIBESERVICE");
			parseSVCUnSubscribeService(statusCode, reqCallId, reqCseqId, headers, body,textIndex,mcpLength,req);
			break;
		}
		case Constants.REQ_MATCH_FRIENDS: {
			m_coreModule.log(getClass(), "onRequestStateChange -> SER_MES_TYPE_SVC_MATCHFRIENDS");
			parseSVCMatchFriends(statusCode, reqCallId, reqCseqId, headers, body,textIndex,mcpLength,req);
			break;
		}
		case Constants.REQ_SET_PRESENCE: {
			parseSVCSetPresence(req, statusCode, reqCallId, reqCseqId, headers,
					body,textIndex,mcpLength);
			break;
		}
		case Constants.REQ_UNSUBSCRIBE_IIC: {
			parseSVCUnsubscribeIIC(req, statusCode);
			break;
		}
		case Constants.REQ_SEND_OFFLINE_MESSAGE: {
			parseSVCSendOfflineMessage(req, statusCode, reqCallId, reqCseqId,
					headers, body,textIndex,mcpLength);
			break;
		}
		// Opening a conversation and inviting into one share the same response handling.
		case Constants.REQ_OPEN_CONVERSATION:
		case Constants.REQ_INVITE_JOIN_CONVERSATION: {
			parseInviteUacV4(req, statusCode, reqCallId, reqCseqId, headers);
			break;
		}
		case Constants.REQ_RESPONSE_BUDDY_INVITE: {
			parseSVCHandleContactRequestV4(req, statusCode, reqCallId,
					reqCseqId, headers, body,textIndex,mcpLength);
			break;
		}
		case Constants.REQ_DELETE_CHATFRIEND: {
			parseSVCDeleteChatFriendV4(req, statusCode, reqCallId, reqCseqId,
					headers, body,textIndex,mcpLength);
			break;
		}
		case Constants.REQ_CREATE_BUDDYLIST: {
			parseSVCCreateBuddyList(req, statusCode, reqCallId, reqCseqId,
					headers, body,textIndex,mcpLength);
			break;
		}
		case Constants.REQ_DELETE_BUDDYLIST: {
			parseSVCDeleteBuddyList(req, statusCode, reqCallId, reqCseqId,
					headers, body,textIndex,mcpLength);
			break;
		}
		case Constants.REQ_SET_BUDDYLIST: {
			parseSVCModifyBuddyList(req, statusCode, reqCallId, reqCseqId,
					headers, body,textIndex,mcpLength);
			break;
		}
		case Constants.REQ_ADD_BUDDY_TO_BALCKLIST: {
			parseSVCAddBlacklist(req, statusCode, reqCallId, reqCseqId,
					headers, body,textIndex,mcpLength);
			break;
		}
		case Constants.REQ_REMOVE_FROM_BLACKLIST: {
			parseSVCRemoveBlacklist(req, statusCode, reqCallId, reqCseqId,
					headers, body,textIndex,mcpLength);
			break;
		}
		case Constants.REQ_INVITE_MOBILE_BUDDY: {
			parseSVCInviteUserV4(req, statusCode, reqCallId, reqCseqId,
					headers, body,textIndex,mcpLength);
			break;
		}
		case Constants.REQ_SEND_PRINOFEN_SMS: {
			parseSVCSendSMS(req, statusCode, reqCallId, reqCseqId, headers,
					body,textIndex,mcpLength);
			break;
		}
		case Constants.REQ_CLUSTER_SEARCH:{
			parseSVCPGSearchGroup(req, statusCode, reqCallId, reqCseqId, headers, body,textIndex,mcpLength);
			break;
		}
		case Constants.REQ_INVITE_JOIN_CLUSTER:{
			parseSVCPGInviteJoinGroup(req, statusCode, reqCallId, reqCseqId, headers, body,textIndex,mcpLength);
			break;
		}
		case Constants.REQ_CONVERSATION_KEEPALIVE:{
			parseUACKeepAlive(req, headers, statusCode, reqCallId);
			break;
		}
		case Constants.REQ_QUIT_CLUSTER:{
			parseSVCPGQuitGroup(req, statusCode, reqCallId, reqCseqId,
					headers, body,textIndex,mcpLength);
			break;
		}
		case Constants.REQ_RESPONSE_CLUSTER_INVITE:{
			parseSVCHandleInviteJoinGroup(req, statusCode);
			break;
		}
		case Constants.REQ_OPEN_CLUSTER_CONVERSATION:{
			parseUACInviteCluster(req, statusCode, reqCallId, reqCseqId,headers,body);
			break;
		}
		case Constants.REQ_CLOSE_CONVERSATION: {
			parseUACByeIm(req, statusCode,reqCallId);
			break;
		}
		case Constants.REQ_SEND_NORMAL_MESSAGE: {
			parseUACMsgIm(req, statusCode, reqCallId, reqCseqId, headers);
			break;
		}		
		case Constants.REQ_APPLY_JOIN_CLUSTER:{
           parseSVCPGApplyGroup(req, statusCode, reqCallId, reqCseqId,headers, body,textIndex,mcpLength);
           break;
		}
		case Constants.REQ_HANDLE_CLUSTER_APPLICATION:{
			parseClusterApplication(req, statusCode, reqCallId, reqCseqId,headers, body,textIndex,mcpLength);
			break;
		}
		case Constants.REQ_INVITE_TO_DOWNLOAD_MC:{
			parseInviteToDownloadMC(req, statusCode, reqCallId, reqCseqId,headers, body,textIndex,mcpLength);
			break;
		}
		case Constants.REQ_GET_CLUSTER_MEMBERS:{
			parsePGGetGroupMembers(req, statusCode, reqCallId, reqCseqId,headers, body,textIndex,mcpLength);
			break;
		}
		case Constants.REQ_CREATE_CLUSTER:{
			pasrseCreateCluster(req, statusCode, reqCallId, reqCseqId,headers, body,textIndex,mcpLength);
			break;
		}
		case Constants.REQ_DEL_CLUSTER:{
			pasrseDeleteCluster(req, statusCode, reqCallId, reqCseqId,headers, body,textIndex,mcpLength);
			break;
		}
		case Constants.REQ_DELETE_CLUSTER_MEMBER:{
			pasrseDeleteClusterMember(req, statusCode, reqCallId, reqCseqId,headers, body,textIndex,mcpLength);
			break;
		}
		case Constants.REQ_INVITE_IVR:{
			parseHandleInviteIvrUac(statusCode, reqCallId, reqCseqId,headers, body);
			break;
		}
		case Constants.REQ_START_IVR:{
			parseHandleStartVoiceChat(statusCode, headers, body,textIndex,mcpLength);
			break;
		}
		// A request type with no branch here leaves the request without a response and only logs.
		default: {
			m_coreModule.log(getClass(),"Unrecognized mcp client response to parse!");
		}
		}
	}

	/**
	 * Builds a table mapping the cluster URI to an n-by-2 array of member attributes. A non-200
	 * status or a missing group still returns an empty table, never null.
	 */
	private void pasrseDeleteClusterMember(Request req, int statusCode,long reqCallId, int reqCseqId, Hashtable headers, byte[] body,int textIndex, int mcpLength) {
		Hashtable result=new Hashtable();
		if(statusCode==200&&body!=null){
			McpNode mcpNode = new McpNode(body);
			parseMcpBody(body, textIndex, mcpLength, parseIntegerHeader(headers,
					Header.HEADER_QMETHOD), parseIntegerHeader(
					headers, Header.HEADER_N), mcpNode);		
			McpNode results = mcpNode.findNode(747457);
			McpNode group =results.findNode(747458);
			if(group!=null){
				String clusterUri=group.getProperty(747392);
				McpNode[] members =group.getChildNodes();
				// With no members the array is 0 by 2, so the caller always finds an array under
				// the cluster URI.
				int[] dims={members != null ? members.length : 0,2};
				String[][] memberArray=(String[][])Array.newInstance( java.lang.String.class , dims);
				if(members!=null&&members.length!=0){
					for(int i=0;i<members.length;i++){
						memberArray[i][0]=members[i].getProperty(747392);
						memberArray[i][1]=members[i].getProperty(747393);
					}
				}
				result.put(clusterUri, memberArray);
			}
		}
		req.setResponse(statusCode, result);
	}

	private void pasrseDeleteCluster(Request req, int statusCode,
			long reqCallId, int reqCseqId, Hashtable headers, byte[] body,
			int textIndex, int mcpLength) {
		String uri=null;
		if(statusCode==200&&body!=null){
			McpNode mcpNode = new McpNode(body);
			parseMcpBody(body, textIndex, mcpLength, parseIntegerHeader(headers,
					Header.HEADER_QMETHOD), parseIntegerHeader(
					headers, Header.HEADER_N), mcpNode);
			// The three lookups chain without null checks, so a 200 response must contain both
			// nested elements.
			uri = mcpNode.findNode(747201).findNode(747202).getProperty(747136);
		}			
		req.setResponse(statusCode, uri);
	}

	/**
	 * On success returns a table under short fixed keys: list version, group URI, attribute
	 * version, and major and minor member-list versions. On failure the response value is null.
	 */
	private void pasrseCreateCluster(Request req, int statusCode,
			long reqCallId, int reqCseqId, Hashtable headers, byte[] body,
			int textIndex, int mcpLength) {
		Hashtable result=null;
		if(statusCode==200&&body!=null){
			McpNode mcpNode = new McpNode(body);
			parseMcpBody(body, textIndex, mcpLength, parseIntegerHeader(headers,
					Header.HEADER_QMETHOD), parseIntegerHeader(
					headers, Header.HEADER_N), mcpNode);
			McpNode results = mcpNode.findNode(746945);
			String glv = results.findNode(746947).getProperty(746891);
			McpNode group = results.findNode(746946);
			String uri=group.getProperty(746892);
			String attsVersion=group.getProperty(746893);
			String membListMajorVer=group.getProperty(746894);
			String membListMinorVer=group.getProperty(746895);
			result=new Hashtable();
			result.put("ccglv", glv);
			result.put("ccgu", uri);
			result.put("ccgav", attsVersion);
			result.put("ccgmlmjv", membListMajorVer);
			result.put("ccgmlmnv", membListMinorVer);
		}
		req.setResponse(statusCode, result);
	}

	/**
	 * Converts one page of members into Contact objects and returns them with the page number and
	 * total pages. The result stays null when the response is not 200 or has no members.
	 */
	private void parsePGGetGroupMembers(Request req, int statusCode,
			long reqCallId, int reqCseqId, Hashtable headers, byte[] body,
			int textIndex, int mcpLength) {
		Hashtable result=null;
		if(statusCode==200&&body!=null){
			McpNode mcpNode = new McpNode(body);
			parseMcpBody(body, textIndex, mcpLength, parseIntegerHeader(headers,
					Header.HEADER_QMETHOD), parseIntegerHeader(
					headers, Header.HEADER_N), mcpNode);
			McpNode results = mcpNode.findNode(744385);
			McpNode group = results.findNode(744386);
			String clusterUri=group.getProperty(744320);
			String pageNO=group.getProperty(744323);
			String totalPage=group.getProperty(744325);
			McpNode[] members =group.getChildNodes();
			if(members!=null){
				Contact[] cMembers=new Contact[members.length];
				for(int i=0;i<members.length;i++){
					String uri=members[i].getProperty(744320);
					String nickname=members[i].getProperty(744326);
					String identity=members[i].getProperty(744327);
					String userID= members[i].getProperty(744328);
					String t6svcID=members[i].getProperty(744329);
					String presence=members[i].getProperty(744330);
					
					cMembers[i] = new Contact();
					cMembers[i].setClusterUri(clusterUri);
					cMembers[i].setUri(uri);
					cMembers[i].setNickname(nickname);
					cMembers[i].setClusterIdentity(identity);
					cMembers[i].setClusterUserId(userID);
					cMembers[i].setClusterServiceID(t6svcID);
					cMembers[i].setClusterPresence(presence);
				}
				result=new Hashtable();
				result.put("c_p_no", pageNO);
				result.put("c_p_size", totalPage);
				result.put("c_p_list", cMembers);
			}
		}
		req.setResponse(statusCode, result);	
	}
	
	//邀请指定用户下载最新版客户端
	private void parseInviteToDownloadMC(Request req, int statusCode,
			long reqCallId, int reqCseqId, Hashtable headers, byte[] body,
			int textIndex, int mcpLength) {
		// Only 404 and 486 responses are searched for a reason; 285 and every other status report
		// null.
		String reason=null;
		if(statusCode==285){
			
		}else if(statusCode==404||statusCode==486){
			if(body!=null){
				McpNode mcpNode = new McpNode(body);
				parseMcpBody(body, textIndex, mcpLength, parseIntegerHeader(headers,
						Header.HEADER_QMETHOD), parseIntegerHeader(
						headers, Header.HEADER_N), mcpNode);
				McpNode errorNode = mcpNode.findNode(737476);
				if(errorNode!=null){
					reason=errorNode.getProperty(737410);
				}
			}
		}
		req.setResponse(statusCode, reason);
	}

	/**
	 * On 200, forwards the removed buddy's URI, or null when the buddy element is missing. Other
	 * statuses report null straight away. An exception while parsing is only logged, so the
	 * handler gets no call in that case.
	 */
	private void parseSVCDeleteBuddy(Request req, int statusCode,
			long reqCallId, int reqCseqId, Hashtable headers, byte[] body,
			int textIndex, int mcpLength) {
		if (statusCode == 200) {
			try {
				McpNode mcpNode = new McpNode(body);
				parseMcpBody(body, textIndex, mcpLength, parseIntegerHeader(
						headers, Header.HEADER_QMETHOD),
						parseIntegerHeader(headers, Header.HEADER_N),
						mcpNode);
				McpNode buddyNode = mcpNode
						.findNode(738244);
				if (buddyNode != null) {
					
					m_mcpProtocolHanler.handleDeleteBuddy(req, statusCode, buddyNode
							.getProperty(738176));
					
					m_coreModule.log(getClass(),
							new StringBuffer()
									.append(
											"SVC_DeleteBuddy parse OK! delete buddy uri =")
									.append(
											buddyNode
													.getProperty(738176))
									.toString());
				} else {
					m_mcpProtocolHanler.handleDeleteBuddy(req,statusCode, null);

					m_coreModule.log(getClass(),
							"ERROR: parseSVCDeleteBuddy DON'T FOUND S_DeleteBuddyV4_BUDDY Element");
				}
			} catch (Exception ex) {
				m_coreModule.log(getClass(), ex);
			}
		} else {
			m_mcpProtocolHanler.handleDeleteBuddy(req,statusCode, null);
		}

	}

	/**
	 * Sends one invitation result. When the response lists several contacts, the loop keeps only
	 * the last one's URI, code and reason. For a non-200 status all three stay null.
	 */
	private void parseSVCInviteUserV4(Request req, int statusCode,
			long reqCallId, int reqCseqId, Hashtable headers, byte[] body,
			int textIndex, int mcpLength) {	
		String uri=null;
		String codeStr=null;
		String errorReason=null;
		if (statusCode == 200) {
			McpNode mcpNode = new McpNode(body);
			parseMcpBody(body, textIndex, mcpLength, parseIntegerHeader(
					headers, Header.HEADER_QMETHOD),
					parseIntegerHeader(headers, Header.HEADER_N),
					mcpNode);
			McpNode[] contactNodes= mcpNode.findNode(737218).getChildNodes();
			for(int i=0;i<contactNodes.length;i++){
				uri=contactNodes[i].getProperty(737153);
				codeStr=contactNodes[i].getProperty(737155);
				errorReason=contactNodes[i].getProperty(737156);
			}
		}
		
		m_mcpProtocolHanler.handleInviteMobileUser(req,statusCode, uri, codeStr, errorReason);
	}
	
	/**
	 * Reuses the buddy deletion handler with the removed chat friend's user id, which is null on
	 * non-200 responses.
	 */
	private void parseSVCDeleteChatFriendV4(Request req, int statusCode,
			long reqCallId, int reqCseqId, Hashtable headers, byte[] body,
			int textIndex, int mcpLength) {
		String userId = null;
		try {
			if (statusCode == 200) {
				McpNode mcpNode = new McpNode(body);
				parseMcpBody(body, textIndex, mcpLength, parseIntegerHeader(
						headers, Header.HEADER_QMETHOD),
						parseIntegerHeader(headers, Header.HEADER_N),
						mcpNode);
				McpNode friendNode = mcpNode
						.findNode(738756);
				
				userId = friendNode
						.getProperty(738688);
				

				m_coreModule.log(getClass(),
						new StringBuffer()
								.append(
										"SVC_DeleteChatFriend parse OK! delete buddy userId =")
								.append(
										friendNode
												.getProperty(738688))
								.toString());
			}
			m_mcpProtocolHanler.handleDeleteBuddy(req,statusCode, userId);
			
		} catch (Exception ex) {
			m_coreModule.log(getClass(), ex);
		}
	}

	/**
	 * A 200 response notifies only when the presence element exists; its basic status may still be
	 * null. Non-200 responses notify with null.
	 */
	private void parseSVCSetPresence(Request req, int statusCode,
			long reqCallId, int reqCseqId, Hashtable headers, byte[] body,
			int textIndex, int mcpLength) {

		try {

			if (statusCode == 200) {
				String basicStatusCode = null;
				McpNode mcpNode = new McpNode(body);
				parseMcpBody(body, textIndex, mcpLength, parseIntegerHeader(
						headers, Header.HEADER_QMETHOD),
						parseIntegerHeader(headers, Header.HEADER_N),
						mcpNode);
				McpNode presenceNode = mcpNode
						.findNode(735170);
				if (presenceNode != null) {
					McpNode tempNode = presenceNode.findNode(735171);
					if(tempNode!= null) {
						basicStatusCode = tempNode.getProperty(735104);
					}					
					m_mcpProtocolHanler.handleSetPresence(req,statusCode, basicStatusCode);
				}
			} else {
				m_mcpProtocolHanler.handleSetPresence(req,statusCode, null);
			}
		} catch (Exception e) {
			m_coreModule.log(getClass(), e);
		}
	}

	/**
	 * No body is read; the handler gets only the request and status.
	 */
	public void parseSVCUnsubscribeIIC(Request req, int statusCode) {
		try {
			m_coreModule.log(getClass(), "UnsubscribeIIC parse ok!");

			m_mcpProtocolHanler.handleUnsubscribeIIC(req, statusCode);
			
		} catch (Exception e) {
			m_coreModule.log(getClass(), e);
		}
	}

	/**
	 * Handles the reply to the first registration step. On 401 it verifies the server's signed
	 * key, builds an encrypted response with a new session key and marks the step as 200. On 400
	 * it asks for the socket to close. The request is then settled with the final status.
	 */
	protected void parseSVCReg1(Request request, int statusCode,
			long reqCallId, int reqCseqId, Hashtable headers) {
		try {
			if (statusCode == 401) {
				// The client nonce sent with the first request; it is part of the signed text.
				String cnonce = (String) request.getParameter("cnonce");
				// Fields are cut off one after another from the WWW-Authenticate text, so they
				// must appear in the order algorithm, nonce, key, signature.
				String authenticate = Utility.getWWWAuthenticate(headers);
				
				// Skips the name plus two characters (= and the opening quote); the value ends at
				// the next quote. For algorithm="A",nonce="N" this yields A and leaves N",... for
				// the nonce search.
				int index = authenticate.indexOf("algorithm") + "algorithm".length() + 2;
				authenticate = authenticate.substring(index, authenticate.length());
				String algorithm = authenticate.substring(0, authenticate.indexOf("\""));
				
				index = authenticate.indexOf("nonce") + "nonce".length() + 2;
				authenticate = authenticate.substring(index, authenticate.length());
				String nonce = authenticate.substring(0, authenticate.indexOf("\""));
				
				index = authenticate.indexOf("key") + "key".length() + 2;
				authenticate = authenticate.substring(index, authenticate.length());
				String keyTemp = authenticate.substring(0, authenticate.indexOf("\""));
				
				// 内置的服务端RSA公钥(128字节模数 + 指数),用于校验签名
				String STATICK = "D00D049C454E3E9A770AD7426B7964E00B6B3385DB93B2A04C9AE4472C09B0A72E909CE09D63DC25F0D8C6A905075BE2E653392E69B80201223B70326C7FBCC99F4ACB9E6F6CFAF692AB4AE076EC091890689F169308AB23F45EF36BA91E48D5CE5840B5F5A4A87E2023B1B48B71E1B454BBB4FD47B563BD8EA6F4ED13FE6D8F010001";
				// The hex text becomes raw bytes; the first 128 form the modulus and the rest the
				// exponent.
				byte[] key = Utility.toBinaryArray(STATICK);
				// Holds one leading zero byte followed by 128 modulus bytes.
				byte[] modulus = new byte[129];
				
				modulus[0] = 0;
				// For example, 131 decoded bytes give a 3-byte exponent.
				byte[] exponent = new byte[key.length-128];
				System.arraycopy(key, 0, modulus, 1, modulus.length-1);
				System.arraycopy(key, modulus.length-1, exponent, 0, exponent.length);
				
				index = authenticate.indexOf("signature") + "signature".length() + 2;
				authenticate = authenticate.substring(index, authenticate.length());
				String signatureTemp = authenticate.substring(0, authenticate.indexOf("\""));
				byte[] signature = Utility.toBinaryArray(signatureTemp);
				
				// The signed text joins client nonce, server key hex and server nonce with colons,
				// and is checked as UTF-8 bytes.
				String signOriginSrc = cnonce + ":" + keyTemp + ":" + nonce;
				m_coreModule.log(getClass(), "---------------->>>>>>>>>>>>>>>>begin to use signVerify<<<<<<<<<<<<<<---------------------------");

				byte[] signOriginSrcBinary = signOriginSrc.getBytes("UTF-8");
				
				// Verification with the built-in key decides whether the key offered by the server
				// is used at all. If it fails, the status stays 401 and no session key is made.
				boolean signVerifyResult = m_algorithm.RSASignatureVerify(signature, signOriginSrcBinary, modulus, exponent);
				if(signVerifyResult){
					m_coreModule.log(getClass(), "---------------->>>>>>>>>>>>>>>>use signVerify result is true<<<<<<<<<<<<<<---------------------------");
					// The server key is split into modulus and exponent the same way; the modulus
					// array is reused, so its leading zero byte is kept.
					key = Utility.toBinaryArray(keyTemp);
					exponent = new byte[key.length-128];
					System.arraycopy(key, 0, modulus, 1, modulus.length-1);
					System.arraycopy(key, modulus.length-1, exponent, 0, exponent.length);
					
					String password = m_coreModule.getUserProperties().getPassword();
					
					byte[] nonceArray = nonce.getBytes("UTF-8");
					byte[] aseKey = new byte[32];
					// A fresh 32-byte AES key is made for each challenge and kept in m_sessionKey
					// for the later decryption steps.
					m_random.nextBytes(aseKey);
					m_sessionKey = aseKey;
					// Hashes a fixed prefix plus the password as UTF-8.
					byte[] hashValue = m_algorithm.SHA_1(new StringBuffer().append("im.example:").append(password).toString().getBytes("UTF-8"));
					byte[] hashFinalValue = hashValue;
					// Nonce bytes, the hash and the session key are passed to Utility.join in that
					// order, and the joined bytes are encrypted with the server's key.
					byte[] data = m_algorithm.RSAEncrypt(Utility.join(nonceArray, hashFinalValue, aseKey), modulus, exponent);
					String response = Utility.bytesToHex(data);
					// Call id, sequence number, hex response and algorithm are kept on the user
					// properties for the next registration request.
					m_coreModule.getUserProperties().setFirstCallID(reqCallId);
					m_coreModule.getUserProperties().setFirstCseqID(reqCseqId);
					m_coreModule.getUserProperties().setResponse(response);
					m_coreModule.getUserProperties().setAlgorithm(algorithm);
					
					m_coreModule.log(getClass(), "<<<<<<<<<<<<<<<<-------------Ready to REG2 ---------------->>>>>>>>>>>>>");
					// Reporting 200 tells the waiting request that the challenge was answered.
					statusCode = 200;
				}
			} else if (statusCode == 400) {
				// A 400 reply asks the core module to close the socket.
				Request closeSocket = new Request(Constants.REQ_CLOSE_SOCKET, null);
				m_coreModule.doExecuteRequest(closeSocket);
			}
			request.setResponse(statusCode, null);
		} catch (Exception ex) {
			// Any failure is logged as text, and the request is left without a response.
			m_coreModule.log(getClass(), ex.toString());
		}
	}

	/**
	 * Completes registration. It stores the id from header F, reads the client IP, decrypts and
	 * stores credentials with the session key, keeps header W, and passes the interval from header
	 * X to the handler. The body is parsed with event 0, so 590027 = 203 | (9 << 16).
	 */
	private void parseSVCReg2(Request req, int statusCode, long reqCallId,
			int reqCseqId, Hashtable headers, byte[] body,
			int textIndex, int mcpLength) {
		try {
			McpNode mcpNode = new McpNode(body);
			parseMcpBody(body, textIndex, mcpLength, parseIntegerHeader(
					headers, Header.HEADER_QMETHOD), 0, mcpNode);
			Integer fKey = Utility.intToInteger(Header.HEADER_F);
			// When present, header F replaces the id on the user properties, which are then saved
			// to slot 9.
			if(headers.get(fKey)!=null){
				String headerF = headers.get(fKey).toString();
				UserProperties up = m_coreModule.getUserProperties();
				up.setPrinofenId(headerF);
				m_coreModule.putData(up, 9);
			}
			
			String clientIp=null;
			McpNode clientNode=mcpNode.findNode(590027);
			if(clientNode!=null){
				clientIp=clientNode.getProperty(589961);
			}
			
			McpNode credentialsNode = mcpNode.findNode(590034); //ssic
			if(credentialsNode!=null){
				String kernel = credentialsNode.getProperty(589972);
				// Decryption needs a non-empty value and a configured algorithm; otherwise the
				// credentials element is ignored.
				if(!Utility.isEmpty(kernel)&&m_algorithm != null){
				    byte[] byteKernel = Utility.BASE64Decode(kernel);
					final byte[] aseKey = m_sessionKey;
					// Base64 text is decoded and AES-decrypted with the key made in the challenge
					// step, so this must follow a successful parseSVCReg1.
					String decrypt = m_algorithm.AESDecrypt(byteKernel, aseKey);
					String decrypt1=null;
					try {
						decrypt1 = new String(decrypt.getBytes("utf-8"));
						UserProperties up = m_coreModule.getUserProperties();
						up.setSsic(decrypt1);
						//保存后,还需要定期发送这个ssic
						m_coreModule.insertSSICKeepAliveTask(decrypt1);
						m_coreModule.putData(up, 9);	
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			// The interval is 0 when header X is missing or not numeric.
			int interval = parseIntHeader(headers, Header.HEADER_X);
			Integer wKey = Utility.intToInteger(Header.HEADER_W);
			if(headers.get(wKey)!=null){
				String header_w =  headers.get(wKey).toString();
				m_coreModule.getUserProperties().setHeader_w(header_w);
			}
			
			// The handler is called even when no IP or credentials were found.
			m_mcpProtocolHanler.handleReg2Response(req,statusCode, reqCallId, reqCseqId, clientIp,interval);
			
			m_coreModule.log(getClass(), "end reg2 at "+System.currentTimeMillis());
		} catch (Exception ex) {
			m_coreModule.log(getClass(), ex);
		}
	}

	/**
	 * Forwards the logout result; no body is read.
	 */
	private void parseSVCUnreg(int statusCode, Request req) {
		try {
			m_mcpProtocolHanler.handleUnreg(req,statusCode);
			
			m_coreModule.log(getClass(), "Unreg 1 parse OK!");
		} catch (Exception e) {
			m_coreModule.log(getClass(), e);
		}

	}

	/**
	 * Handles the keep-alive reply. On 200 it schedules the next keep-alive with interval X and
	 * the next sequence number, and refreshes the stored credentials from the body. On any other
	 * status it cancels the keep-alive task for this call id.
	 */
	private void parseSVCReg3(int statusCode, long reqCallId, int reqCseqId,
			Hashtable headers, byte[] body,
			int textIndex, int mcpLength) {
		if (statusCode == 200) {
			// The next keep-alive uses sequence number reqCseqId + 1, for example 7 after 6.
			m_coreModule.updateReg3(parseIntHeader(headers,Header.HEADER_X), reqCseqId+1);
			McpNode mcpNode = new McpNode(body);
			parseMcpBody(body, textIndex, mcpLength, parseIntegerHeader(
					headers, Header.HEADER_QMETHOD),
					parseIntegerHeader(headers, Header.HEADER_N),
					mcpNode);
			
			//取ssic
			McpNode credentialsNode = mcpNode.findNode(603074); //ssic
			if(credentialsNode!=null){
				String kernel = credentialsNode.getProperty(603009);
				if(!Utility.isEmpty(kernel)){
					byte[] byteKernel = Utility.BASE64Decode(kernel);
					final byte[] aseKey = m_sessionKey;
					// Uses the session key from the challenge step, as parseSVCReg2 does.
					String decrypt = m_algorithm.AESDecrypt(byteKernel, aseKey);
					String decrypt1=null;
					try {
						decrypt1 = new String(decrypt.getBytes("utf-8"));
						UserProperties up = m_coreModule.getUserProperties();
						up.setSsic(decrypt1);
						//保存后,还需要定期发送这个ssic
						m_coreModule.insertSSICKeepAliveTask(decrypt1);
						m_coreModule.putData(up, 9);					
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
				}
			}
		} else {
			m_coreModule.removeConvKeepAliveTask(reqCallId);
			m_coreModule.log(getClass(), "ERROR GOT IT , TYPE = REG_KEEPONLINE , STOP KEEPONLINE");
		}
	}

	/**
	 * The handler is told only the status; the service attribute in the body is read but nothing
	 * from it is passed on.
	 */
	public void parseSVCSubscribeService(int statusCode, long reqCallId,
			int reqCseqId, Hashtable headers, byte[] body,
			int textIndex, int mcpLength, Request r) {
		try {
			if (statusCode == 200) {
				McpNode mcpNode = new McpNode(body);
				parseMcpBody(body, textIndex, mcpLength, parseIntegerHeader(
						headers, Header.HEADER_QMETHOD),
						parseIntegerHeader(headers, Header.HEADER_N),
						mcpNode);
				
				McpNode service = mcpNode.findNode(733635);
				if(service!=null){
					service.getProperty(733568);
				}
			}
			m_coreModule.log(getClass(),"SubscribeService parse OK!");
			
			m_mcpProtocolHanler.handleSubscribeService(r, statusCode);
			
		} catch (Exception e) {
			m_coreModule.log(getClass(), e);
		}
	}

	/**
	 * Same shape as the subscribe parser, with keys offset for the unsubscribe method and event.
	 */
	public void parseSVCUnSubscribeService(int statusCode, long reqCallId,
			int reqCseqId, Hashtable headers, byte[] body,
			int textIndex, int mcpLength, Request r) {
		try {
			if (statusCode == 200) {
				McpNode mcpNode = new McpNode(body);
				parseMcpBody(body, textIndex, mcpLength, parseIntegerHeader(
						headers, Header.HEADER_QMETHOD),
						parseIntegerHeader(headers, Header.HEADER_N),
						mcpNode);
				McpNode service = mcpNode.findNode(733891);
				if(service!=null){
					service.getProperty(733824);
				}
			}
			m_mcpProtocolHanler.handleUnsubscribeService(r, statusCode);
		
		} catch (Exception e) {
			m_coreModule.log(getClass(), e);
		}
	}

	/**
	 * Converts each matched friend into a ContactInfo with profile fields and an online state.
	 * ctts stays null for non-200 statuses or an empty list.
	 */
	public void parseSVCMatchFriends(int statusCode, long reqCallId,
			int reqCseqId, Hashtable headers, byte[] body,
			int textIndex, int mcpLength, Request r) {
		ContactInfo[] ctts = null;
		try {
			if (statusCode == 200) {
				McpNode mcpNode = new McpNode(body);
				parseMcpBody(body, textIndex, mcpLength, parseIntegerHeader(
						headers, Header.HEADER_QMETHOD),
						parseIntegerHeader(headers, Header.HEADER_N),
						mcpNode);
				
				McpNode friendsNode = mcpNode.findNode(741317);
				if(friendsNode!=null){
					McpNode[] friendNodes = friendsNode.getChildNodes();
					if(friendNodes==null || friendNodes.length==0){
					}else{
						ctts = new ContactInfo[friendNodes.length];
						for(int i=0;i<friendNodes.length;i++){
							String uri = friendNodes[i].getProperty(741259);
							String nickName = friendNodes[i].getProperty(741249);
							String age = friendNodes[i].getProperty(741260);
							String gender = friendNodes[i].getProperty(741252);
							String impresa = friendNodes[i].getProperty(741261);
							String nation = friendNodes[i].getProperty(741253);
							String online = friendNodes[i].getProperty(741257);
							String birthday = friendNodes[i].getProperty(741256);
							String province = friendNodes[i].getProperty(741254);
							String city = friendNodes[i].getProperty(741255);
							String portrait = friendNodes[i].getProperty(741258);
							ctts[i] = new ContactInfo(uri);
							ctts[i].setNickname(nickName);
							// A missing impresa becomes an empty string, while other missing
							// fields stay null.
							ctts[i].setImpresa(impresa==null?"":impresa);//no impresa
							ctts[i].setGender(gender);
							ctts[i].setBirthDate(birthday);
							ctts[i].setProvince(province);
							ctts[i].setCity(city);	
							ctts[i].setAge(age);
							ctts[i].setNation(nation);
							// "1" maps to state 0 and "0" maps to state 400; any other value also
							// gives 0. State is left unset when the attribute is missing.
							if(online!=null){
								int onlineState = 0;
								if(online.equals("1")){
									onlineState = 0;
								}else if(online.equals("0")){
									onlineState = 400;
								}
								ctts[i].setState(String.valueOf(onlineState));
							}						
						}
					}
				}
			}
			m_coreModule.log(getClass(), "match friends parse ok!");
			
			m_mcpProtocolHanler.handleMatchFriends(r, statusCode, ctts);
		
		} catch (Exception e) {
			m_coreModule.log(getClass(), e);
		}
	}

	/**
	 * On 200, forwards the updated profile fields with nulls for the fields this response does not
	 * carry. A 200 without the personal element sends no update. Other statuses send an all-null
	 * update and log the code.
	 */
	protected void parseSVCSetUserInfo(int statusCode, long reqCallId,
			int reqCseqId, Hashtable headers, byte[] body,
			int textIndex, int mcpLength,Request req) {
		try {
			if (statusCode == 200) {
				McpNode mcpNode = new McpNode(body);
				parseMcpBody(body, textIndex, mcpLength, parseIntegerHeader(
						headers, Header.HEADER_QMETHOD),
						parseIntegerHeader(headers, Header.HEADER_N),
						mcpNode);
				McpNode personalNode = mcpNode
						.findNode(734659);
				if (personalNode != null) {
					String version = personalNode
							.getProperty(734616);
					String name = personalNode.getProperty(734592);
					String nickname = personalNode.getProperty(734593);
					String gender = personalNode.getProperty(734594);
					String impresa = personalNode.getProperty(734595);
					String birthDate = personalNode.getProperty(734596);
					String userRegion = personalNode.getProperty(734598);
					String profile = personalNode.getProperty(734599);
					String homePhone = personalNode.getProperty(734604);
					String workPhone = personalNode.getProperty(734605);
					String otherPhone = personalNode.getProperty(734606);
					String personalEmail = personalNode.getProperty(734607);
					String workEmail = personalNode.getProperty(734608);
					String otherEmail = personalNode.getProperty(734609);
					String primaryEmail = personalNode.getProperty(734610);
					String globalPermission = personalNode.getProperty(734613);
					String onlineStatus =  personalNode.getProperty(734614);
					
					m_mcpProtocolHanler.handleUserInfoUpdate(req, statusCode, version, null, null, null, null, name, nickname, gender, impresa, null, birthDate, userRegion, profile, homePhone, workPhone, otherPhone, personalEmail, workEmail, otherEmail, primaryEmail, globalPermission, onlineStatus, null);
				}
			} else {
				
				m_mcpProtocolHanler.handleUserInfoUpdate(req, statusCode, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
				m_coreModule.log(getClass(),
						new StringBuffer().append("SVC_SetPersonalInfo error code:")
								.append(statusCode).toString());
			}
		} catch (Exception e) {
			m_coreModule.log(getClass(), e);
		}
		
	}
	
	/**
	 * Builds one nine-slot row for each child whose type equals 737732. Index 4 is never filled,
	 * and other children leave a null row. The contacts element is required; if it is absent the
	 * lookup throws, the catch logs it and no handler call is made.
	 */
	protected void parseSVCAddBuddy(Request req, int statusCode,
			long reqCallId, int reqCseqId, Hashtable headers, byte[] body,
			int textIndex, int mcpLength) {
		try {
			if (statusCode == 200) {
				McpNode mcpNode = new McpNode(body);
				parseMcpBody(body, textIndex, mcpLength, parseIntegerHeader(
						headers, Header.HEADER_QMETHOD),
						parseIntegerHeader(headers, Header.HEADER_N),
						mcpNode);
				McpNode contactsNode = mcpNode
						.findNode(737730);
				String version = contactsNode
						.getProperty(737672);
				
				McpNode buddiesNode = mcpNode
						.findNode(737731);
				if (buddiesNode != null) {
					McpNode[] buddyNodes = buddiesNode.getChildNodes();
					if (buddyNodes != null) {
						// One row per child, so the array length equals the child count even when
						// some rows stay null.
						String[][] buddies = new String[buddyNodes.length][];
						for (int i = 0; i < buddyNodes.length; i++) {
							McpNode buddyNode = buddyNodes[i];
							if (737732 == buddyNode
									.getType()) {
								String[] buddyInfo = new String[9];
								buddyInfo[0] = buddyNode
										.getProperty(737673);
								buddyInfo[1] = buddyNode
										.getProperty(737664);
								buddyInfo[2] = buddyNode
										.getProperty(737665);
								buddyInfo[3] = buddyNode
										.getProperty(737666);
								
								buddyInfo[5] = buddyNode
										.getProperty(737676);
								buddyInfo[6] = buddyNode
										.getProperty(737677);
								
								buddyInfo[7] = buddyNode
										.getProperty(737674);
								buddyInfo[8] = buddyNode
										.getProperty(737675);
								
								buddies[i] = buddyInfo;
							}
						}
						
						m_mcpProtocolHanler.handleAddBuddy(req,statusCode, buddies, version);
					}
				}
			} else {
				// Failures are reported with a null array and version, cast to select the matching
				// handler overload.
				m_mcpProtocolHanler.handleAddBuddy(req,statusCode, (String[][]) null, null);
				m_coreModule.log(getClass(), "AddBuddy Failed!");
			}
		} catch (Exception e) {
			m_coreModule.log(getClass(), new StringBuffer().append(
					"SVC_AddBuddy ERROR：").append(e.toString()).toString());
		}

	}

	/**
	 * The body is parsed for every status. Without the contact element, or on a non-200 status,
	 * the handler gets a call with all values null. Only a 200 with the element forwards the full
	 * profile.
	 */
	protected void parseSVCGetContactInfoV4(Request req, int statusCode,
			long reqCallId, int reqCseqId, Hashtable headers, byte[] body,
			int textIndex, int mcpLength) {
		McpNode resultsNode = new McpNode(body);
		parseMcpBody(body, textIndex, mcpLength, parseIntegerHeader(headers,
				Header.HEADER_QMETHOD), parseIntegerHeader(headers,
				Header.HEADER_N), resultsNode);
		McpNode contactNode = resultsNode
				.findNode(735682);
		if (contactNode != null) {
			String userId = contactNode.getProperty(735616);
			if (statusCode == 200) {
				String uri = contactNode.getProperty(735618);
				String version = contactNode.getProperty(735617);
				String registerEmail=contactNode.getProperty(735619);
				String sid = contactNode.getProperty(735620);
				String mobileNumber = contactNode.getProperty(735621);
				String realname = contactNode.getProperty(735622);
				String nickname = contactNode.getProperty(735623);
				String gender = contactNode.getProperty(735624);
				String impresa = contactNode.getProperty(735625);
				String protraitCrc = contactNode.getProperty(735626);
				String birthDate = contactNode.getProperty(735627);
				String birthdayValid = contactNode.getProperty(735628);
				String carrier = contactNode.getProperty(735629);
				String carrierStatus = contactNode.getProperty(735630);
				String carrierRegion = contactNode.getProperty(735631);
				String basicServiceStatus = contactNode.getProperty(735632);
				String userRegion = contactNode.getProperty(735633);
				String profile = contactNode.getProperty(735634);
				String bloodType =  contactNode.getProperty(735635);
				String occupation = contactNode.getProperty(735636);
				String hobby = contactNode.getProperty(735637);
				String jobTitle = contactNode.getProperty(735638);
				String homePhone = contactNode.getProperty(735639);
				String workPhone = contactNode.getProperty(735640);
				String otherPhone = contactNode.getProperty(735641);
				String personalEmail = contactNode.getProperty(735642);
				String workEmail = contactNode.getProperty(735643);
				String otherEmail = contactNode.getProperty(735644);
				String primaryEmail = contactNode.getProperty(735645);
				String company = contactNode.getProperty(735646);
				String companyWebsite = contactNode.getProperty(735647);
				String emailBlindingAlias = contactNode.getProperty(735648);
				String scoreLevel = contactNode.getProperty(735649);
				
				m_mcpProtocolHanler.handleContactInfo(req,statusCode, userId, uri, version,registerEmail,sid, mobileNumber, realname, nickname, gender, impresa, protraitCrc, birthDate, birthdayValid, carrier, carrierStatus, carrierRegion, basicServiceStatus, userRegion, profile, bloodType, occupation, hobby, jobTitle, homePhone, workPhone, otherPhone, personalEmail, workEmail, otherEmail, primaryEmail, company, companyWebsite, emailBlindingAlias, scoreLevel);
			} else {
				m_mcpProtocolHanler.handleContactInfo(req,statusCode, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
			}
			m_coreModule.log(getClass(), "parseContactsInfoNode parse OK!");
		}else{
			m_mcpProtocolHanler.handleContactInfo(req,statusCode, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
		}
	}

	/**
	 * A 200 reply forwards the contact's local name, version, permission and group list, but only
	 * when the contact element exists. Other statuses forward nulls.
	 */
	private void parseSVCSetContactsInfoV4(Request req, int statusCode,
			long reqCallId, int reqCseqId, Hashtable headers, byte[] body,
			int textIndex, int mcpLength) {
		m_coreModule.log(getClass(), "===START -> parseSVCSetContactsInfoV4===");
		if (statusCode == 200) {
			McpNode mcpNode = new McpNode(body);
			parseMcpBody(body, textIndex, mcpLength, parseIntegerHeader(headers,
					Header.HEADER_QMETHOD), parseIntegerHeader(
					headers, Header.HEADER_N), mcpNode);
			
			McpNode contactNode = mcpNode
					.findNode(735939);
			if (contactNode != null) {
				String userId = contactNode
						.getProperty(735872);
				String localName = contactNode
						.getProperty(735873);
				String feikeVersion = contactNode
						.getProperty(735875);
				String permission = contactNode
						.getProperty(735876);
				String buddyList = contactNode
						.getProperty(735877);
				m_coreModule.log(getClass(), "===END -> parseSVCSetContactsInfoV4===");
				m_mcpProtocolHanler.handleSetContactInfo(req, statusCode, userId, localName, feikeVersion, permission, buddyList);
			}
		}else{
			m_mcpProtocolHanler.handleSetContactInfo(req, statusCode, null, null, null, null, null);
		}
	}
	
	/**
	 * Collects name and id pairs for the created groups in parallel arrays, with the list version.
	 * A 200 reply missing any nested element sends nothing.
	 */
	private void parseSVCCreateBuddyList(Request req, int statusCode,
			long reqCallId, int reqCseqId, Hashtable headers, byte[] body,
			int textIndex, int mcpLength) {
		m_coreModule.log(getClass(), "===START -> parseSVCCreateBuddyList===");
		if (statusCode == 200) {
			McpNode mcpNode = new McpNode(body);
			parseMcpBody(body, textIndex, mcpLength, parseIntegerHeader(headers,
					Header.HEADER_QMETHOD), parseIntegerHeader(
					headers, Header.HEADER_N), mcpNode);
			
			McpNode contactsNode = mcpNode
					.findNode(736450);
			if (contactsNode != null) {
				String contactsVersion = contactsNode
						.getProperty(736385);
				McpNode buddyListsNode = contactsNode
						.findNode(736451);
				if (buddyListsNode != null) {
					McpNode[] buddyListNodes = buddyListsNode
							.getChildNodes();
					if (buddyListNodes!=null) {
						String[] listNames=new String[buddyListNodes.length];
						String[] listId=new String[buddyListNodes.length];
						for(int i=0;i<buddyListNodes.length;i++){
							listNames[i]=buddyListNodes[i].getProperty(736384);
							listId[i]=buddyListNodes[i].getProperty(736386);
						}
						
						m_mcpProtocolHanler.handleCreateBuddyList(req,statusCode,contactsVersion,listId,listNames);
					}
				}
			}
		}else{
			m_mcpProtocolHanler.handleCreateBuddyList(req, statusCode, null, null, null);
		}			
	}
	
	/**
	 * Collects the ids of the deleted groups, with the list version.
	 */
	private void parseSVCDeleteBuddyList(Request req, int statusCode,
			long reqCallId, int reqCseqId, Hashtable headers, byte[] body,
			int textIndex, int mcpLength) {
		m_coreModule.log(getClass(), "===START -> parseSVCDeleteBuddyList===");
		if (statusCode == 200) {
			McpNode mcpNode = new McpNode(body);
			parseMcpBody(body, textIndex, mcpLength, parseIntegerHeader(headers,
					Header.HEADER_QMETHOD), parseIntegerHeader(
					headers, Header.HEADER_N), mcpNode);
			
			McpNode contactsNode = mcpNode
					.findNode(736706);
			if (contactsNode != null) {
				String contactsVersion = contactsNode.getProperty(736641);
				McpNode buddyListsNode = contactsNode.findNode(736707);
				if (buddyListsNode != null) {
					McpNode[] buddyListNodes = buddyListsNode.getChildNodes();
					if (buddyListNodes != null) {
						String[] listId = new String[buddyListNodes.length];
						for (int i = 0; i < buddyListNodes.length; i++) {
							listId[i] = buddyListNodes[i]
									.getProperty(736640);
						}
						
						m_mcpProtocolHanler.handleDeleteBuddyList(req, statusCode, contactsVersion, listId);
					}
				}
			}
		}else{
			m_mcpProtocolHanler.handleDeleteBuddyList(req, statusCode, null, null);
		}
	}
	
	/**
	 * Reads name and id per group for the modify reply; the id and name keys sit in the reverse
	 * order of the create reply.
	 */
	private void parseSVCModifyBuddyList(Request req, int statusCode,
			long reqCallId, int reqCseqId, Hashtable headers, byte[] body,
			int textIndex, int mcpLength) {
		m_coreModule.log(getClass(), "===START -> parseSVCModifyBuddyList===");
		if (statusCode == 200) {
			McpNode mcpNode = new McpNode(body);
			parseMcpBody(body, textIndex, mcpLength, parseIntegerHeader(headers,
					Header.HEADER_QMETHOD), parseIntegerHeader(
					headers, Header.HEADER_N), mcpNode);
			
			McpNode contactsNode = mcpNode
					.findNode(736962);
			if (contactsNode != null) {
				String contactsVersion = contactsNode
						.getProperty(736898);
				McpNode buddyListsNode = contactsNode
						.findNode(736963);
				if (buddyListsNode != null) {
					McpNode[] buddyListNodes = buddyListsNode
							.getChildNodes();
					if (buddyListNodes!=null) {
						String[] listNames=new String[buddyListNodes.length];
						String[] listId=new String[buddyListNodes.length];
						for(int i=0;i<buddyListNodes.length;i++){
							listNames[i]=buddyListNodes[i].getProperty(736897);
							listId[i]=buddyListNodes[i].getProperty(736896);
						}
						
						m_mcpProtocolHanler.handleModifyBuddyList(req, statusCode, contactsVersion, listId, listNames);
					}
				}
			}
		}else{
			m_mcpProtocolHanler.handleModifyBuddyList(req, statusCode, null, null, null);
		}
	}
	
	/**
	 * Forwards each newly blocked entry as its own handler call, so one request can be notified
	 * several times. A non-200 status gives a single call with nulls.
	 */
	private void parseSVCAddBlacklist(Request req, int statusCode,
			long reqCallId, int reqCseqId, Hashtable headers, byte[] body,
			int textIndex, int mcpLength) {
		if (statusCode == 200) {
			McpNode mcpNode = new McpNode(body);
			parseMcpBody(body, textIndex, mcpLength, parseIntegerHeader(headers,
					Header.HEADER_QMETHOD), parseIntegerHeader(headers,
					Header.HEADER_N), mcpNode);
			McpNode contactsNode = mcpNode
					.findNode(739010);
			if (contactsNode != null) {
				McpNode blackListNode = contactsNode
						.findNode(739011);
				if (blackListNode != null) {
					McpNode[] blockedNode = blackListNode.getChildNodes();
					if (blockedNode != null && blockedNode.length > 0) {
						for (int i = 0; i < blockedNode.length; i++) {
							String uri = blockedNode[i].getProperty(738944);
							// When the first URI attribute is missing, a second attribute key is
							// tried.
							if (uri == null)
								uri = blockedNode[i].getProperty(738948);
							
							m_mcpProtocolHanler.handleAddToBlacklist(req, statusCode, blockedNode[i].getProperty(738947), blockedNode[i].getProperty(738945), uri);
							m_coreModule.log(getClass(),
									"SVC_AddToBlacklist parse OK!");
						}
					}
				}
			}
		}else{
			m_mcpProtocolHanler.handleAddToBlacklist(req, statusCode, null, null, null);
		}				
	}

	/**
	 * Like the blacklist add parser, it notifies once per removed entry on 200 and once with null
	 * on failure.
	 */
	private void parseSVCRemoveBlacklist(Request req, int statusCode,
			long reqCallId, int reqCseqId, Hashtable headers, byte[] body,
			int textIndex, int mcpLength) {
		if (statusCode == 200) {
			McpNode mcpNode = new McpNode(body);
			parseMcpBody(body, textIndex, mcpLength, parseIntegerHeader(headers,
					Header.HEADER_QMETHOD), parseIntegerHeader(headers,
					Header.HEADER_N), mcpNode);
			McpNode contactsNode = mcpNode
					.findNode(739266);
			if (contactsNode != null) {
				McpNode blackListNode = contactsNode
						.findNode(739267);
				if (blackListNode != null) {
					McpNode[] blockedNode = blackListNode.getChildNodes();
					if (blockedNode != null && blockedNode.length > 0) {
						for (int i = 0; i < blockedNode.length; i++) {
							
							m_mcpProtocolHanler.handleRemoveFromBlacklist(req, statusCode, blockedNode[i].getProperty(739200));
							m_coreModule.log(getClass(),
									"SVC_RemoveFromBlacklist parse OK!");
						}
					}
				}
			}
		}else{
			m_mcpProtocolHanler.handleRemoveFromBlacklist(req, statusCode, null);
		}
		
	}
	
	/**
	 * On 200, updates the list version when present and adds the accepted buddy through the same
	 * path as pushed buddy changes, with action "add". The request is then completed for every
	 * status.
	 */
	private void parseSVCHandleContactRequestV4(Request req, int statusCode,
			long reqCallId, int reqCseqId, Hashtable headers, byte[] body,
			int textIndex, int mcpLength) {
		if (statusCode == 200) {
			McpNode mcpNode = new McpNode(body);
			parseMcpBody(body, textIndex, mcpLength, parseIntegerHeader(headers,
					Header.HEADER_QMETHOD), parseIntegerHeader(headers,
					Header.HEADER_N), mcpNode);
			
			McpNode contactsNode = mcpNode.findNode(738498);
			if(contactsNode!=null){
				String version = contactsNode.getProperty(738441);
				if(version != null){
					m_mcpProtocolHanler.handleContactListVersionChange(version);
				}
				McpNode buddyNode = contactsNode.findNode(738500);
				// The buddy element must be present inside the contacts element.
				String userId=buddyNode.getProperty(738432);
				String localName=buddyNode.getProperty(738434);
				String buddyLists = buddyNode.getProperty(738435);
				String relationStatus = buddyNode.getProperty(738442);
				String onlineOntify = buddyNode.getProperty(738436);
				String permission = buddyNode.getProperty(738443);
				String userUri = buddyNode.getProperty(738444);
				
				m_mcpProtocolHanler.handleBuddyChange("add", null, userId, userUri, localName, buddyLists, null, relationStatus, onlineOntify, permission);
			}
		}
		m_mcpProtocolHanler.handleHandleContactRequestV4(req, statusCode);
	}

	/**
	 * Fills parallel arrays per group with URI, state, nickname and two policy bytes, then sends
	 * them in one call. Missing policy attributes leave 0, which differs from the default of 1 in
	 * the pushed notification.
	 */
	private void parseSVCPGUpdatePersonalInfo(Request req, int statusCode,
			long reqCallId, int reqCseqId, Hashtable headers, byte[] body,
			int textIndex, int mcpLength) {
		try {
			if(statusCode == 200){
				McpNode mcpNode = new McpNode(body);
				parseMcpBody(body,textIndex,mcpLength,parseIntegerHeader(headers, 
						Header.HEADER_QMETHOD),parseIntegerHeader(headers, 
								Header.HEADER_N),mcpNode);
				McpNode personalInfoNode = mcpNode.findNode(744642);
				
				if(personalInfoNode != null){
					McpNode[] personalInfoNodes = personalInfoNode.getChildNodes();
					if(personalInfoNodes != null && personalInfoNodes.length != 0){
						
						String[] groupUri = new String[personalInfoNodes.length];
						String[] state = new String[personalInfoNodes.length];
						String[] nickname = new String[personalInfoNodes.length];
						byte[] smsRecvPolicy = new byte[personalInfoNodes.length];
						byte[] msgRecvPolicy = new byte[personalInfoNodes.length];

						for (int i = 0; i < groupUri.length; i++) {
							groupUri[i] = personalInfoNodes[i]
									.getProperty(744576);
							state[i] = personalInfoNodes[i]
									.getProperty(744581);
							nickname[i] = personalInfoNodes[i]
									.getProperty(744577);
							if (personalInfoNodes[i]
									.getProperty(744579) != null)
								msgRecvPolicy[i] = Byte
										.parseByte(personalInfoNodes[i]
												.getProperty(744579));
								
							if (personalInfoNodes[i]
									.getProperty(744578) != null)
									smsRecvPolicy[i] = Byte
										.parseByte(personalInfoNodes[i]
												.getProperty(744578));
						}
						
						m_mcpProtocolHanler.handleUpdatePersonalInfo(req, statusCode, groupUri,state,nickname,smsRecvPolicy, msgRecvPolicy);
					}
				}
				m_coreModule.log(getClass(), "parse PGUpdatePersonalInfo ok");
			}else{
				m_mcpProtocolHanler.handleUpdatePersonalInfo(req, statusCode, null, null, null, null, null);
			}
		} catch (Exception e) {
			m_coreModule.log(getClass(), e);
		}
	}
	
	/**
	 * The group URI comes from the stored request's cluster_uri parameter, not from the response.
	 */
	private void parseSVCHandleInviteJoinGroup(Request req, int statusCode) {
		String uri = (String) req.getParameter("cluster_uri");
		m_mcpProtocolHanler.handleHandleInviteJoinGroup(req, statusCode, uri);
	}

	/**
	 * Only 200 and 202 are handled. With a non-empty target URI header, the call id, target and
	 * interval X are forwarded; other statuses do nothing.
	 */
	private void parseUACInviteCluster(Request req, int statusCode,
			long reqCallId, int reqCseqId, Hashtable headers, byte[] body) {
		if (statusCode == 200 || statusCode == 202) {
			String targetUri = parseStringHeader(headers,Header.HEADER_T);
			int x = parseIntHeader(headers,Header.HEADER_X);
			if(targetUri!=null&&targetUri.length()>0){
				m_mcpProtocolHanler.handleInviteClusterUac(reqCallId, targetUri, x);
			}else{
				m_coreModule.log(getClass(), new StringBuffer().append("ERROR: targetUri : ").append(targetUri)
                        .toString());
			}
		}
	}
	
    /**
     * Passes contacts straight to the handler; nothing here parses them.
     */
    public void updatePresence(Contact[] data) {
    	m_mcpProtocolHanler.handlePresence(data);
    }

	/**
	 * 提供设定加密算法接口
	 * 
	 * @param algorithm
	 */
	protected void setAlgorithm(IAlgorithm algorithm) {
		// Must run before any challenge or keep-alive response is parsed, since those call the
		// algorithm object directly.
		m_algorithm = algorithm;
	}

	/**
	 * Method-1 requests from the server end here with no effect.
	 */
	private void parseAck(Hashtable headers, byte[] body,
			int textIndex, int mcpLength) {
	}

	
	/**
	 * Looks for an error element whenever there is a body, whatever the status, and passes its
	 * reason, or null, along with the status.
	 */
	private void parseSVCSendOfflineMessage(Request req, int statusCode,
			long reqCallId, int reqCseqId, Hashtable headers, byte[] body,
			int textIndex, int mcpLength) {
		String errorReason = null;
		if (body != null && body.length != 0) {
			McpNode mcpNode = new McpNode(body);
			parseMcpBody(body, textIndex, mcpLength, parseIntegerHeader(headers,
					Header.HEADER_QMETHOD), parseIntegerHeader(headers,
					Header.HEADER_N), mcpNode);
			McpNode errorNode = mcpNode.findNode(412610);
			if (errorNode != null) {
				errorReason = errorNode.getProperty(412544);
			}
		}		
		
		m_mcpProtocolHanler.handleOfflineMessage(req, statusCode, errorReason);
	}
	
	/**
	 * Reports an SMS result with an optional error reason. The error element is looked up under
	 * the key for individual or for group sends, then under two other keys in turn, with tag 194
	 * and method 6 throughout. 412610 is event 75 and 413122 is event 77, while the fallbacks are
	 * events 76 and 78. So whichever of these events the response carried, its error element is
	 * found.
	 */
	private void parseSVCSendSMS(Request req, int statusCode,
			long reqCallId, int reqCseqId, Hashtable headers, byte[] body,
			int textIndex, int mcpLength) {
		String errorReason = null;
		String uri = parseStringHeader(headers,Header.HEADER_T);
		boolean isClusterSMS = false;
		// A target URI containing "PG" selects the group-send keys.
		if(uri!=null && uri.indexOf("PG")!=-1){
			isClusterSMS = true;
		}
		if (body != null && body.length != 0) {
			McpNode mcpNode = new McpNode(body);
			parseMcpBody(body, textIndex, mcpLength, parseIntegerHeader(headers,
					Header.HEADER_QMETHOD), parseIntegerHeader(headers,
					Header.HEADER_N), mcpNode);
			
			int element;
			if(isClusterSMS){
				element = 413122;
			}else{
				element = 412610;
			}
			
			int attribute;
			if(isClusterSMS){
				attribute = 413056;
			}else{
				attribute = 412544;
			}
			McpNode errorNode = mcpNode.findNode(element);
			if (errorNode != null) {
				errorReason = errorNode.getProperty(attribute);
			}
			
			// 未找到时依次尝试其它出错节点
			if(errorNode == null){
				errorNode = mcpNode.findNode(412866);
				if(errorNode != null){
					errorReason = errorNode.getProperty(412800);
				}
			}
			
			if(errorNode == null){
				errorNode = mcpNode.findNode(413378);
				if (errorNode != null) {
					errorReason = errorNode.getProperty(413312);
				}
			}
		}
		
		// The target URI and the group flag go to the handler along with the reason.
		m_mcpProtocolHanler.handleSendSMS(req, statusCode, errorReason, uri, isClusterSMS);
	}

	/**
	 * Processes conversation events from children whose type equals 215235. A Bye event ends the
	 * conversation with its reason; any other event type is forwarded once per member URI, with
	 * the type string unchanged.
	 */
	private void parseNTFConversation(Hashtable headers, byte[] body, int textIndex, int mcpLength, int method, int eventType){
	    long callId = parseLongHeader(headers,Header.HEADER_I);
		int cseqId = parseIntHeader(headers,Header.HEADER_Q);
		
		McpNode mcpNode = new McpNode(body);
		parseMcpBody(body,textIndex,mcpLength,method,eventType,mcpNode);
		
		if (mcpNode != null) {
		    McpNode[] eventNodes = mcpNode.getChildNodes();
            if (eventNodes != null) {
                for (int i = 0; i < eventNodes.length; i++) {
                    McpNode eventNode = eventNodes[i];
                    if (eventNode != null && eventNode.getType() == 215235) {
                        String type = eventNode.getProperty(215168);
                        if ("Bye".equals(type)) {
                        	String reason = eventNode.getProperty(215170);
                        	m_mcpProtocolHanler.handleBNConversationBye(callId, cseqId, reason);
                        } else {
                            McpNode[] memberNodes = eventNode.getChildNodes();
                            if (memberNodes != null) {
                                for (int j = 0; j < memberNodes.length; j++) {
                                    String memberUri = memberNodes[j].getProperty(215169);
                                    m_mcpProtocolHanler.handleConversationEvnet(callId, cseqId, type ,memberUri);
                                }
                            }
                        }
                    }
                }
            }
		}
	}
	
	
	/**
	 * Forwards the close result with the call id; the body is not read.
	 */
	private void parseUACByeIm(Request req, int statusCode,
			long reqCallId) {
		m_mcpProtocolHanler.handleByeConversation(req, statusCode, reqCallId);
	}
    
	/**
	 * Forwards the raw header table so the handler can read whatever it needs.
	 */
	private void parseUACMsgIm(Request req, int statusCode,
			long reqCallId, int reqCseqId, Hashtable headers) {
		m_mcpProtocolHanler.handleMegImUas(statusCode, req, reqCallId, reqCseqId, headers);
	}
	
	
	/**
	 * The interval from header X is used only on 200; otherwise 0 is passed with the failing
	 * status.
	 */
	private void parseUACKeepAlive(Request req,Hashtable headers,
			int statusCode,	long reqCallId) {
		int x = 0;
		if (statusCode == 200) {
			x = parseIntHeader(headers,Header.HEADER_X);
		}
		
		m_mcpProtocolHanler.handleUACKeepAlive(req, x, statusCode, reqCallId);
	}
	
	/**
	 * Converts a search result page into parallel arrays of group fields, with page size and group
	 * count. A group element without numeric page attributes throws, and the catch logs it without
	 * calling the handler.
	 */
	private void parseSVCPGSearchGroup(Request req, int statusCode,
			long reqCallId, int reqCseqId, Hashtable headers, byte[] body,
			int textIndex, int mcpLength) {
		int page_size=0;
		int group_count=0;
		String [] uri=null;
		String [] name=null;
		String [] category=null;
		String [] introduce=null;
		String [] limitMember=null;
		String [] allMember=null;
		String [] validType=null;
		String [] rank=null;
		
		try {
			if (statusCode == 200) {
				McpNode mcpNode = new McpNode(body);
				parseMcpBody(body, textIndex, mcpLength, parseIntegerHeader(
						headers, Header.HEADER_QMETHOD),
						parseIntegerHeader(headers, Header.HEADER_N),
						mcpNode);
				McpNode groupsNode = mcpNode.findNode(742853);
				if(groupsNode!=null){
					page_size=Integer.parseInt(groupsNode.getProperty(742792));
					group_count=Integer.parseInt(groupsNode.getProperty(742793));
					McpNode[] groupNodes = groupsNode.getChildNodes();
					if(groupNodes==null || groupNodes.length==0){
					}else{
						uri=new String[groupNodes.length];
						name=new String[groupNodes.length];
						category=new String[groupNodes.length];
						introduce=new String[groupNodes.length];
						limitMember=new String[groupNodes.length];
						allMember=new String[groupNodes.length];
						validType=new String[groupNodes.length];
						rank=new String[groupNodes.length];
						for(int i=0;i<groupNodes.length;i++){
							uri[i]=groupNodes[i].getProperty(742794);
							name[i]=groupNodes[i].getProperty(742795);
							category[i]=groupNodes[i].getProperty(742785);
							introduce[i]=groupNodes[i].getProperty(742796);
							// allMember and limitMember use distinct attribute keys and are passed
							// to the handler in that order.
							allMember[i]=groupNodes[i].getProperty(742797);
							limitMember[i]=groupNodes[i].getProperty(742798);
							validType[i]=groupNodes[i].getProperty(742799);
							rank[i]=groupNodes[i].getProperty(742801);
						}
					}
				}
			}
			
			m_mcpProtocolHanler.handleSearchGroup(req, statusCode, page_size, group_count, uri, name, category, introduce, allMember, limitMember, validType, rank);
		
		} catch (Exception e) {
			m_coreModule.log(getClass(), e);
		}
		
	}
	
	/**
	 * On 200 maps each invited user URI to its own status string, with "200" when none is given.
	 * For non-200 responses the map and group URI stay null.
	 */
	private void parseSVCPGInviteJoinGroup(Request req, int statusCode,
			long reqCallId, int reqCseqId, Hashtable headers, byte[] body,
			int textIndex, int mcpLength) {
		try {
			Hashtable users=null;
			String groupUri=null;
			if (statusCode == 200) {
				McpNode mcpNode = new McpNode(body);
				parseMcpBody(body, textIndex, mcpLength, parseIntegerHeader(
						headers, Header.HEADER_QMETHOD),
						parseIntegerHeader(headers, Header.HEADER_N),
						mcpNode);
				McpNode groupNode = mcpNode.findNode(743874);
				groupUri=groupNode.getProperty(743808);
				users=new Hashtable();
				McpNode[] userNodes=groupNode.getChildNodes();
				if(userNodes==null || userNodes.length==0){
					
				}else{
					users=new Hashtable();
					for(int i=0;i<userNodes.length;i++){
						String statusCodeStr=userNodes[i].getProperty(743812);
						if(statusCodeStr==null){statusCodeStr="200";}
						users.put(userNodes[i].getProperty(743808), statusCodeStr);
					}
				}
			}
			
			m_mcpProtocolHanler.handleInviteJoinGroup(req, statusCode, users, groupUri);
			
		} catch (Exception e) {
			m_coreModule.log(getClass(), e);
		}
	}
	
	/**
	 * Forwards the left group's URI, which is null unless a 200 reply contains the group element.
	 */
	private void parseSVCPGQuitGroup(Request req, int statusCode,
			long reqCallId, int reqCseqId, Hashtable headers, byte[]  body,
			int textIndex, int mcpLength) {
		String clusterUri=null;
		
		try {
			if (statusCode == 200) {
				McpNode mcpNode = new McpNode(body);
				parseMcpBody(body, textIndex, mcpLength, parseIntegerHeader(
						headers, Header.HEADER_QMETHOD),
						parseIntegerHeader(headers, Header.HEADER_N),
						mcpNode);
				McpNode groupNode = mcpNode.findNode(743618);
				if (groupNode != null) {
					clusterUri=groupNode.getProperty(743552);
				}
			}
			
			m_mcpProtocolHanler.handleDeleteGroup(req, statusCode, clusterUri);	
		
		} catch (Exception e) {
			m_coreModule.log(getClass(), e);
		}
	}
	
	/**
	 * Accepts 200 and 202. The numeric status from the body defaults to 0 when the status element
	 * is missing.
	 */
	private void parseSVCPGApplyGroup(Request req, int statusCode,
			long reqCallId, int reqCseqId, Hashtable headers, byte[] body,
			int textIndex, int mcpLength) {
		
		String uri=null;
		int statusValue = 0;
		
		try {
			if (statusCode == 200 || statusCode == 202) {
				McpNode mcpNode = new McpNode(body);
				parseMcpBody(body, textIndex, mcpLength, parseIntegerHeader(
						headers, Header.HEADER_QMETHOD),
						parseIntegerHeader(headers, Header.HEADER_N),
						mcpNode);
				McpNode groupNode = mcpNode.findNode(743106);
				
				if (groupNode != null) {
					uri=groupNode.getProperty(743040);
				}
				//status node 
				McpNode statusNode = mcpNode.findNode(743108);
				if(statusNode!=null){
					statusValue=Integer.parseInt(statusNode.getProperty(743043));
				}
			}
			
			m_mcpProtocolHanler.handleApplyGroup(req, statusCode, uri, statusValue);			
        
		} catch (Exception e) {
			m_coreModule.log(getClass(), e);
		}
		
	}
	
	/**
	 * A failed open is only logged. On 200 the expiry from header X goes to the handler.
	 */
	private void parseInviteUacV4(Request req, int statusCode,
			long reqCallId, int reqCseqId, Hashtable headers) {
		if (statusCode != 200) {
			m_coreModule.log(getClass(),"open session error");
		} else {
			int expires = parseIntHeader(headers, Header.HEADER_X);
			m_mcpProtocolHanler.handleInviteUacV4(req, reqCallId, reqCseqId, expires);
		}
	}

	/**
	 * Creates one conversation of type 12 per authorization, using the per-entry status or "200"
	 * as its response code. Each is shown via chatLogic and then stored in slot 5, as for join
	 * applications.
	 */
	private void handleClusterApplication(McpNode authorizesNode) {
		McpNode[] authNodes=authorizesNode.getChildNodes();
        if (authNodes==null||authNodes.length==0)
        	return;
        for(int i=0;i<authNodes.length;i++){
        	String groupUri=authNodes[i].getProperty(745088);
        	String applyUserUri=authNodes[i].getProperty(745089);
        	String statusCodeAtt=authNodes[i].getProperty(745092);
        	if(statusCodeAtt==null)statusCodeAtt="200";
        	Contact contact=new Contact();
        	contact.setUri(applyUserUri);
        	Cluster cluster = (Cluster) m_coreModule.getData(groupUri, 3);
        	if(cluster==null) cluster=new Cluster(groupUri);
        	Conversation conversation=new Conversation();
        	conversation.setCallId(System.currentTimeMillis());
        	conversation.setType(12);
        	conversation.setResponseCode(statusCodeAtt);
        	Message message=new Message(Utility.getCurrentTime(),contact,cluster,"",	12);
        	conversation.addMessage(message,true);
        	m_coreModule.chatLogic(conversation, message);
    		conversation.setIsHide(false);
   		 	m_coreModule.putData(conversation, 5);
        }
	}
	
	/**
	 * Responses to this request type end here without settling the request.
	 */
	private void parseClusterApplication(Request req, int statusCode,
			long reqCallId, int reqCseqId, Hashtable headers, byte[] body,
			int textIndex, int mcpLength) {
	}

	/**
	 * Updates the invited participant in the shared IVR conversation according to the status. It
	 * works under a lock on that conversation and only when the target URI from header T belongs
	 * to it.
	 */
	protected void parseHandleInviteIvrUac(int statusCode, long reqCallId,
			int reqCseqId, Hashtable headers, byte[] body) {

		String targetUri = (String) headers.get(Utility
				.getIntegerByValue(Header.HEADER_T));
		if(!Utility.isEmpty(targetUri)){
			// The lock keeps the existence check and the state update in one step.
			synchronized (IvrListener.conversation) {
				if(IvrListener.conversation.getParticipant(targetUri) != null) {
				switch (statusCode) {
				// On 200 the participant state becomes 6 and a follow-up request carrying the call
				// id, sequence number and target URI is issued.
				case 200:
					IvrListener.conversation.getParticipant(targetUri)
							.setIvrState(6);
					Request reqAck = new Request(0, null);
					reqAck.addParameter("callid", Long.toString(reqCallId));
					reqAck.addParameter("cseqid", Integer.toString(reqCseqId));
					reqAck.addParameter("contactUri", targetUri);
					m_coreModule.handleRequest(reqAck);
					break;
				// On 487 a follow-up request with the same parameters is issued and the state is
				// left unchanged.
				case 487:
					Request reqBye = new Request(0, null);
					reqBye.addParameter("callid", Long.toString(reqCallId));
					reqBye.addParameter("cseqid", Integer.toString(reqCseqId));
					reqBye.addParameter("contactUri", targetUri);
					m_coreModule.handleRequest(reqBye);
					break;
				// These three statuses set the participant state to 7; any other status changes
				// nothing.
				case 488:
				case 504:
				case 603:
					IvrListener.conversation.getParticipant(targetUri)
							.setIvrState(7);
					break;
				default:
					break;
				}
			  }
			}
		}
	}

	/**
	 * Parses a 200 reply to starting a voice chat with event 0, reading the chat element and the
	 * list of failed user ids. Parse errors are logged.
	 */
	private void parseHandleStartVoiceChat(int statusCode, Hashtable headers,
			byte[] body, int textIndex, int mcpLength) {
		if (statusCode == 200) {
			try {
				McpNode mcpNode = new McpNode(body);
				parseMcpBody(body, textIndex, mcpLength, parseIntegerHeader(
						headers, Header.HEADER_QMETHOD), 0, mcpNode);
				McpNode voiceChatNode = mcpNode
						.findNode(741570);
				if (voiceChatNode != null) {
					voiceChatNode.getProperty(741504);
				}
				McpNode failedUsersNode = mcpNode
						.findNode(741573);
				if (failedUsersNode != null) {
					McpNode[] failedUserNodes = failedUsersNode.getChildNodes();
					if (failedUserNodes != null && failedUserNodes.length != 0) {
						String[] failedUserSids = new String[failedUserNodes.length];
						for (int i = 0; i < failedUserNodes.length; i++) {
							failedUserSids[i] = failedUserNodes[i]
									.getProperty(741505);
						}
					}
				}
			} catch (Exception e) {
				m_coreModule.log(getClass(), e);
			}

		}
	}
}
