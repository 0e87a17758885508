package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.common.Logger;
import cn.com.prinofen.ftlb.common.SysConstants;
import cn.com.prinofen.ftlb.common.Utility;
import cn.com.prinofen.ftlb.core.comm.SysVariable;
import cn.com.prinofen.ftlb.core.mcp.constants.Consts;
import cn.com.prinofen.ftlb.interfaces.IXmlPullParser;
import cn.com.prinofen.ftlb.model.Action;
import cn.com.prinofen.ftlb.model.ApplicationException;
import cn.com.prinofen.ftlb.model.Contact;
import cn.com.prinofen.ftlb.model.McpNode;
import cn.com.prinofen.ftlb.model.Properties;
import cn.com.prinofen.ftlb.model.Request;
import cn.com.prinofen.ftlb.model.SecurityCode;
import cn.com.prinofen.ftlb.model.XmlNode;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Turns server replies into model objects and follow-up actions: XML login replies, binary MCP
 * frames and contact nodes. Results go out through m_cm and m_smh.
 */
class ServerMsgParser {

	private final CoreModule m_cm;

	private final ServerMsgHandler m_smh;

	/***************************************************************************
	 * 解析登陆服务的SSIC消息
	 * 
	 * @param xn
	 *            xml根节点
	 */
	protected void parseGetSSIC(XmlNode xn, Action parentAction) {

		if (xn != null) {

			/***********************************************
			 * 错误情况（如果获取SSIC信息失败的话，直接提升错误信息给上层平台）
			 **********************************************/
			String status_code = null;
			String user_status = null;

			if ("results".equals(xn.getType())) {
				status_code = xn.getProperty("status-code");
			}

			// 401 means a wrong password. It is reported and parsing stops.
			if (status_code != null && status_code.trim().equals("401")) {
				m_cm.notifyUpperPlatform(null, 50,
						260,
				"输入的密码错误！请重新输入");
				return;
			}

			// 421 asks for a verification code and 420 means the last code was wrong or expired.
			// Both report to the platform and, if a verification node came back, start fetching a
			// new code image.
			if (status_code != null && (status_code.trim().equals("421") || status_code.trim().equals("420"))) {
				System.out
				.println("ServerParser L-2112 SSIC recevied result is 421 start verification------------>>>>>>>>>>>>>>>>>>>");
				String info = "";
				SecurityCode securCode = null;
				XmlNode subNode = xn.findNode("verification");
				if (subNode != null) {
					info = subNode.getProperty("text");
					securCode = new SecurityCode();
					securCode.setUse(subNode.getProperty("algorithm"));
					securCode.setType(subNode.getProperty("type"));
					securCode.setText(info);
					securCode.setTips(subNode.getProperty("tips"));
				}
				if (status_code.trim().equals("421")) {
					// For 421 the server's text is shown, falling back to a fixed prompt when it
					// is missing or blank.
					if (info == null || info.trim().length() <= 0) {
						info = "密码错误！正在获取验证码...";
					}
				} else {
					info = "验证码错误或超时！正在重新获取验证码...";
				}
				m_cm.notifyUpperPlatform(null,
						50, 219, info);
				if (securCode != null) {
					Action getSecurityCode = new Action(6);
					getSecurityCode
					.setServerMsgType(212);
					getSecurityCode.addParameter("securCode",
							securCode);
					m_cm.executeAction(getSecurityCode);
				}
				return;
			}

			/***********************************************
			 * 获取SSIC成功，保存用户资料
			 **********************************************/
			else {
				System.out
				.println("ServerParser L-2130 SSIC recevied successed ------------>>>>>>>>>>>>>>>>>>>");
				
				// 保存uri和sid，用户变化时先清空本地数据
				XmlNode subNode = xn.findNode("user");
				if (subNode != null) {
					String uri = subNode.getProperty("uri");
					String sidOld = LogicSet.getLogicSet().getProperties()
					.getString(Properties.USER_SID);
					// Login type is read before any clearing and written back after it, so it
					// survives a user change.
					String sidNew = Utility.uriToSid(uri);
					int loginType = LogicSet.getLogicSet().getProperties().getInt(
							Properties.LOGIN_NET_ACCESS);
					
					// A different non-empty stored SID means another user is logging in. Local
					// data is cleared before the new user's URI and SID are written.
					if (sidOld != null
							&& sidOld.trim().length() > 0
							&& !sidOld.equals(sidNew)) {
						// 清空数据库
						Properties.cleanDB();

						// 清空所有有关个人信息的数据
						Action clearAllLocalData = new Action(97);
						m_cm.executeAction(clearAllLocalData);
					}
					LogicSet.getLogicSet().getProperties().setString(
							Properties.USER_URI, uri);
					LogicSet.getLogicSet().getProperties().setString(
							Properties.USER_SID, sidNew);
					LogicSet.getLogicSet().getProperties().setString(
							Properties.USER_DOMAIN, Utility.uriToDomain(uri));
					LogicSet.getLogicSet().getProperties().setString(
							Properties.USER_PHONE,subNode.getProperty("mobile-no"));
					LogicSet.getLogicSet().getProperties().setInt(
							Properties.LOGIN_NET_ACCESS, loginType);

					if (LogicSet.getLogicSet().getProperties().getInt(
							Properties.LOGIN_NET_ACCESS) == SysConstants.LOGIN_NET_ACCESS_WIFI) {
						LogicSet.getLogicSet().getProperties().setString(
								Properties.USER_ID,
								subNode.getProperty("user-id"));
					}
					user_status = subNode.getProperty("user-status");

				}

				XmlNode credentialNode = xn
				.findNode("credential");
				if (credentialNode != null) {
					if (LogicSet.getLogicSet().getProperties().getInt(
							Properties.LOGIN_NET_ACCESS) == SysConstants.LOGIN_NET_ACCESS_CMWAP) {
						// 对于cmwap用户
						m_cm.m_ssic = credentialNode.getText();
						m_cm.m_get_ssic_time = System.currentTimeMillis();
						// The credential expiry is taken 100 s early and converted to ms. For
						// example, an expiry of 3600 s gives 3500000 ms.
						m_cm.m_expire_ssic_time = (Utility
								.getSSICExpireTime(m_cm.m_ssic) - 100) * 1000;
					} else {
						// 非cmwap用户，判断凭证所属的域
						String domain = credentialNode
						.getProperty("domain");
						// Outside CMWAP, only a credential for the prinofen.com.cn domain is kept.
						// The credential comes from its "c" attribute rather than its text.
						if (domain != null
								&& domain.trim().equals("prinofen.com.cn")) {
							m_cm.m_ssic = credentialNode
							.getProperty("c");
							m_cm.m_expire_ssic_time = (Utility
									.getSSICExpireTime(m_cm.m_ssic) - 100) * 1000;
						}
					}
				}

				/***********************************************
				 * 200OK (成功)
				 **********************************************/
				if ("200".equals(status_code) && "101".equals(user_status)) {
					System.out
					.println("ServerParser L-2215 SSIC ------------>>>>>>>>>>>>>>>>>>>");
					if ((Action) parentAction
							.getParameter("script") == null) {
						if (SysVariable.isReConnection) {
						}

						boolean isRegIIC;
						// A missing "is reg iic" parameter counts as false.
						if (parentAction
								.getParameter("is reg iic") == null) {
							isRegIIC = false;
						} else {
							isRegIIC = (Boolean) parentAction
							.getParameter("is reg iic");
						}
						// 判断是否是请求IIC,如果是请求IIC转交m_smh处理
						if (isRegIIC) {
							Object contact = parentAction
							.getParameter("object");
							m_smh.handleRegSuccess(contact);
						} else {
							if (SysVariable.isTestConnection) {
								// 测试连接
								Action testConnectionAction = new Action(
										6);
								testConnectionAction.addParameter(
										"callid",
										new Long(1));
								testConnectionAction.addParameter(
										"cseqid",
										new Integer(1));
								testConnectionAction
								.setServerMsgType(193);
								testConnectionAction
								.addParameter(
										String
										.valueOf(104),
										new Boolean(true));
								m_cm.executeAction(testConnectionAction);
							} else {
								if (LogicSet.getLogicSet()
										.getProperties()
										.getBool(
												Properties.SYSTEM_AUTO_LOGIN)) {
									// 自动登陆，发送注册请求
									System.out
									.println("ServerParser L-2243 SSIC ------------>>>>>>>>>>>>>>>>>>>");
									Action sendReg2 = new Action(
											6);
									sendReg2.addParameter(
											"callid",
											new Long(1));
									sendReg2.addParameter("cseqid",
											new Integer(1));

									if (LogicSet
											.getLogicSet()
											.getProperties()
											.getInt(
													Properties.LOGIN_NET_ACCESS) == SysConstants.LOGIN_NET_ACCESS_CMWAP) {
										sendReg2.setServerMsgType(103);
									} else {
										System.out
										.println("ServerParser L-2245 send reg-1 request ------------>>>>>>>>>>>>>>>>>>>");
										sendReg2
										.setServerMsgType(213);
									}
									// reg2Sent is set before the action runs. Only the auto-login
									// path sets it.
									SysVariable.reg2Sent = true;
									m_cm.executeAction(sendReg2);
								} else {
									// 非自动登陆
									SysVariable.nextLoginState = 221;
									SysVariable.sysState = 221;
									// Auto-login is already false here, so only
									// isNeedJudgeAutoLogin decides whether login stops at state
									// 217 or registration is sent.
									if (SysVariable.isNeedJudgeAutoLogin
											&& !LogicSet
											.getLogicSet()
											.getProperties()
											.getBool(
													Properties.SYSTEM_AUTO_LOGIN)) {
										SysVariable.nextLoginState = 217;
									} else {
										Action sendReg2 = new Action(
												6);
										sendReg2
										.addParameter(
												"callid",
												new Long(1));
										sendReg2.addParameter(
												"cseqid",
												new Integer(1));
										if (LogicSet
												.getLogicSet()
												.getProperties()
												.getInt(
														Properties.LOGIN_NET_ACCESS) == SysConstants.LOGIN_NET_ACCESS_CMWAP) {
											sendReg2.setServerMsgType(103);
										} else {
											sendReg2
											.setServerMsgType(213);
										}
										m_cm.executeAction(sendReg2);
									}
								}
							}
						}
					}
				}

				/***********************************************
				 * 未开通飞信(98, 99, 404)
				 **********************************************/
				else if ("98".equals(user_status)
						|| "99".equals(user_status)
						|| "404".equals(status_code)) {
					m_cm.notifyUpperPlatform(null,
							50,
							229,
					"该号码未开通飞信");
				}

				/***********************************************
				 * 200OK SSIC (100暂停服务)
				 **********************************************/
				else if ("100".equals(user_status)) {
					m_cm.notifyUpperPlatform(
							null,
							50,
							263,
					"您的账号暂停服务。" + "导致暂停服务的情况有可能是："
					+ "非移动用户登录或者是您的手机已欠费。");
				} else {

					/***********************************************
					 * 失败或其他情况（从服务器收到登陆信息，但是服务不让登陆）
					 **********************************************/
					// 重新连接
					if (SysVariable.isReConnection) {
						m_cm.handleReConnectionFaild("建立网络连接失败\n按5键进行连接测试",
								false);

						SysVariable.nextLoginState = 217;
						m_cm.notifyUpperPlatform(null,
								50,
								217,
						"登录失败。");
					}
					// 测试连接
					else if (SysVariable.isTestConnection) {
						// 测试连接失败界面
						m_smh.handleUpdateTestPage("连接手机验证测试失败！",
								true, false);
						SysVariable.isTestConnection = false;
					}
					else if (SysVariable.isCloseConntLogin) {
						m_cm.handleReConnectionFaild("登录失败。", true);

						SysVariable.nextLoginState = 217;

						m_cm.notifyUpperPlatform(null,
								50,
								217,
						"登录失败。");
					} else {
						m_cm.handleReConnectionFaild("登录失败。", true);

						SysVariable.nextLoginState = 217;
						m_cm.notifyUpperPlatform(null,
								50,
								217,
						"登录失败");
					}

				}
			}
		}
	}

	/***************************************************************************
	 * 解析获取验证码消息
	 * 
	 * @param xn
	 * @param parentAction
	 */
	protected void parseGetSecurityCode(XmlNode xn, Action parentAction) {

		if (xn != null) {
			String valueI, valueII;
			SecurityCode securCode = null;

			if ("results".equals(xn.getType())) {

				/***********************************************
				 * 错误，将错误提升给上层平台
				 **********************************************/
				XmlNode subNode = xn.findNode("error");
				if (subNode != null) {
					valueI = subNode.getProperty("code");
					valueII = subNode.getProperty("user-msg");
					// A missing error code, 400 or 500 ends processing. Other error codes still go
					// on to read the picture.
					if (valueI == null || valueI.trim().equals("400")
							|| valueI.trim().equals("500")) {
						// 从服务器获取的验证图片消息无效
						m_cm.notifyUpperPlatform(
								null,
								50,
								219,
								valueII);
						return;
					}
				}

				/***********************************************
				 * 获取验证码图片数据
				 **********************************************/
				subNode = xn.findNode("pic-certificate");
				if (subNode != null) {
					valueI = subNode.getProperty("id");
					valueII = subNode.getProperty("pic");

					if (valueI != null && valueI.trim().length() > 0
							&& valueII != null && valueII.trim().length() > 0) {

						// The SecurityCode from the parent action is filled in place. It stays
						// null when no usable id and picture came back.
						securCode = (SecurityCode) parentAction
						.getParameter("securCode");
						securCode.setCodeID(valueI);

						securCode.setValue(Utility.BASE64Decode(valueII));
					}
				}

				/***********************************************
				 * 切换到验证码界面
				 **********************************************/
				if (ViewsManager.getInstance().getCurrentViewID() != 70) {
					m_cm
					.notifyViewSwitch(
							70,
							securCode);
				} else {

					// 更新验证码
					m_cm
					.notifyUpperPlatform(
							null,
							50,
							261,
							"更新验证码完成，请重新输入");
					// 观察者通知详细信息，显示处理
					m_cm.notifyUpperPlatform(
							null,
							83,
							603,
							securCode);
				}
			}
		}

	}

	/***************************************************************************
	 * 解析MCP,报头和报体
	 * 
	 * @param receiveData
	 *            byte数组源数据
	 */
	protected void parseMcp(byte[] receiveData) {

		ByteArrayInputStream bis = new ByteArrayInputStream(receiveData);
		int bisLength = bis.available();
		try {
			// Frame layout: message type byte, header count byte, then a request method plus one
			// argument, or a response state code. Headers follow, and the rest of the frame is the
			// body.
			int msgType = bis.read();
			int headerCount = bis.read();
			int method = -1;
			int stateCode = -1;
			
			if ((SysConstants.MCP_RESPONSE_BIT & msgType) != SysConstants.MCP_RESPONSE_BIT) {

				// ~~~~~~~~~~~~~~~~~~
				// Server Request MSG
				// ~~~~~~~~~~~~~~~~~~

				String log = "---------------- Server REQUEST Message ----------------";

				// 现在读取消息和事件
				method = bis.read();

				// These methods carry a zero-terminated string argument. All other methods carry a
				// single byte.
				if ((method == 6 || method == 3 || method == 1 || method == 5
						|| method == 4 || method == 2 || method == 14 || method == 13)) {
					ReadString(bis, (byte) 0);
				} else {
					bis.read();
				}

				// Head
				Hashtable headers = parseMcpHeader(bis, headerCount);

				long callId = Utility.getCallID(headers);
				int cseqId = Utility.getCSeq(headers);

				// Body
				int bodyIndex = bisLength - bis.available();

				// method为7时直接回复服务器
				if (method == 7) {

					Action rspOK = new Action(
							6);
					rspOK.addParameter("callid",
							new Long(callId));
					rspOK.addParameter(
							"cseqid",
							Utility.getIntegerByValue(cseqId));
					rspOK.addParameter(
							"method",
							Utility.getIntegerByValue(method));

					rspOK.setServerMsgType(162);
					
					m_cm.executeAction(rspOK);
				}

				// 利用method和body处理事件
				doEventRequest(method, headers, receiveData, bodyIndex);

				// Print
				String logString = Utility.toString(headers, msgType,
						Utility.getMcpBody(receiveData, bodyIndex), method,
						stateCode);
				
				m_cm.log(getClass(), "\r\n" + log + "\r\n" + logString);

			} else {

				// ~~~~~~~~~~~~~~~~~~~~
				// Server Response MSG
				// ~~~~~~~~~~~~~~~~~~~~

				String log = "---------------- Server RESPONSE Message ----------------";

				// Status Code
				stateCode = Utility.getStateCode(bis);

				// Head
				Hashtable headers = parseMcpHeader(bis, headerCount);

				long callId = Utility.getCallID(headers);
				int cseqId = Utility.getCSeq(headers);

				// Body
				int bodyIndex = bisLength - bis.available();

				// Print
				String logString = Utility.toString(headers, msgType,
						Utility.getMcpBody(receiveData, bodyIndex), method,
						stateCode);
				
				m_cm.log(getClass(), "\r\n" + log + "\r\n" + logString);
				
				System.out.println("\r\n" + log + "\r\n" + logString);
				
				Request req = m_cm.requireOriginalRequest(callId, cseqId,
						false);

				if (req != null) {
					Action action = (Action) req
					.getParameter("action");

					if (action != null) {
						// A final reply removes the pending request (flag true) before dispatch,
						// so it is handled only once.
						if (stateCode >= 200 && stateCode <= 522
								|| stateCode == 603) {
							// 当消息接受的是2XX到522的消息或者是603消息的情况
							m_cm.requireOriginalRequest(callId, cseqId,
									true);

							// 利用action和body处理事件
							doEventResponse(
									action,
									stateCode,
									callId,
									cseqId,
									headers,
									receiveData,
									bodyIndex);

						} else if (stateCode == 100) {
							// 当消息接受的是1XX消息的情况，超时时间加60s
							long expiresTime = ((Long) req
									.getParameter("expiresTime")).longValue()
									+ 60000;
							req.addParameter("expiresTime", new Long(
									expiresTime));
						} else {
							// unknown state code
							m_cm
							.log(
									getClass(),
									new IllegalArgumentException(
											"Unrecognized state code! "
											+ stateCode));
						}
					}
				}
			}
		}

		catch (Exception ex) {
			m_cm.log(getClass(), ex);
		} catch (Error er) {
			m_cm.log(getClass(), er.getMessage());
		}

		finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException ioe) {
					m_cm.log(getClass(), ioe);
				}
			}
		}
	}

	/**
	 * Reads headerCount header ids and their values into a table keyed by header id.
	 */
	private Hashtable parseMcpHeader(ByteArrayInputStream bis, int headerCount) {

		Hashtable headers = new Hashtable();
		for (int i = 0; i < headerCount; i++) {
			int hd = bis.read();

			// 报头一个参数
			if (hd == 16 || hd == 17 || hd == 26
					|| hd == 20 || hd == 21
					|| hd == 25 || hd == 29 || hd == 31
					|| hd == 34 || hd == 36 || hd == 37
					|| hd == 23
					|| hd == 22
					|| hd == 38
					|| hd == 39) {
				headers.put(Utility.getIntegerByValue(hd),
						ReadString(bis, (byte) 0));
			} else if (hd == 19) {// 报头要求两个参数
				headers
				.put(Utility
						.getIntegerByValue(hd), ReadString(bis, (byte) 0));
				headers
				.put(
						Utility
						.getIntegerByValue(95),
						Utility
								.getIntegerByValue(bis
										.read()));
			} else if (hd == 24) {
				headers
				.put(
						Utility
						.getIntegerByValue(24),
						Utility
								.getIntegerByValue(bis
										.read()));
			} else if (hd == 28 || hd == 35) {// 报头可能有多个参数
				Vector temp = new Vector();
				// Repeated list headers append to the Vector already stored under key 28 instead
				// of replacing it.
				if (headers
						.containsKey(Utility
								.getIntegerByValue(28))) {
					temp = (Vector) headers.get(Utility
							.getIntegerByValue(28));
				}
				temp.addElement(ReadString(bis, (byte) 0));
				headers.put(Utility.getIntegerByValue(hd), temp);
			}
		}

		return headers;
	}

	/**
	 * Parses one MCP node from source starting at beginIndex and returns how many bytes it
	 * consumed, so a recursive call's result can be added to the caller's index. Stops after an
	 * end-element byte or at the end of the array.
	 */
	protected int parseMcpBody(byte[] source, int beginIndex, int method,
			int event, McpNode parent) {

		int index = beginIndex;

		// 第一个元素标识给出节点的type,之后的元素标识是子节点
		boolean flag = false;

		while (index < source.length)  {
			byte checkByte = source[index];
			index++;

			// 如果是属性标识
			if ((Consts.XML_BIT & checkByte) == Consts.XML_BIT) {
				if ((Consts.XML_END_ELEMENT_PREFIX & checkByte) == Consts.XML_END_ELEMENT_PREFIX) {
					break;
				} else if ((Consts.XML_ELEMENT_PREFIX & checkByte) == Consts.XML_ELEMENT_PREFIX) {
					// The first element byte names this node; any later element byte starts a
					// child. The index is stepped back so the child's own parse reads that byte as
					// its type.
					if (flag) {
						index--;
						McpNode mn = new McpNode(source, index);
						// 读取子节点的ID，并把该子节点加入到父节点中去
						parent.addChildNode(mn);

						index += this.parseMcpBody(source, index, method,
								event, mn);

					} else {
						// Type packs method, event and tag byte into one int so the same tag byte
						// under different methods stays distinct. For example, method 3, event 9
						// and byte 0x84 give 0x030984.
						parent.setType((checkByte & 0xff) | method << 16
								| event << 8);// 设置节点的type属性,第一个出现的属性

						flag = true;
					}
					continue;
				} else if (parent != null) {
					// Property keys use the same packing as the type. The value stored is the
					// offset of its zero-terminated string in source, not a copy, so source must
					// stay unchanged while the node is read.
					parent.addProperty(
									(checkByte & 0xff) | method << 16 | event
											<< 8, index);
				} else {
					m_cm.log(
							getClass(),
							new IllegalArgumentException(
									"Unexpected property! "));
				}

				// skip the zero!!!
				while (index < source.length && source[index++] != 0) {
					;
				}
			} else // 如果不是属性标识的话,就是该节点的值
			{
				if (parent != null) {
					// Text is likewise kept as an offset into source and then skipped up to its
					// terminating zero.
					parent.setTextIndex(index);

				} else {
					m_cm.log(
							getClass(),
							new IllegalArgumentException(
									"Unexpected property! "));
				}
				// 跳过到结尾的0
				while (index < source.length && source[index++] != 0) {
				}
			}
		}

		// Byte count including the end-element byte, so the parent resumes right after this child.
		return index - beginIndex;
	}

	/***************************************************************************
	 * 解析xml格式数据
	 * 
	 * @param parser
	 * @return xml格式对象
	 * @throws IOException
	 */
	private XmlNode parseNextTag(IXmlPullParser parser)
	throws IOException {
		XmlNode xn = new XmlNode();
		xn.setType(parser.getName());

		// 属性读取
		int ii = parser.getAttributeCount();
		for (int i = 0; i < ii; i++) {
			xn.addProperties(parser.getAttributeName(i), parser
					.getAttributeValue(i));
		}

		// 遍历元素
		try {
			// Reads children recursively until this tag's end or the document end. A later text
			// event replaces earlier text.
			while (true) {
				int nextEventType = parser.next();

				// 2: 开始标签, 3: 结束标签, 1: 文档结束, 4: 文本
				if (nextEventType == 2) {
					XmlNode nextNode = parseNextTag(parser);
					xn.addChildNode(nextNode);
				} else if ((nextEventType == 3)
						|| (nextEventType == 1))
				{
					break;
				}

				else if (nextEventType == 4) {
					xn.setText(parser.getText());
				}
			}
		} catch (ApplicationException e) {
			e.printStackTrace();
		}

		return xn;
	}

	/**
	 * flag 2 puts the contact in the stranger group, and -1 marks it blocked instead of setting a
	 * flag. Every non-null node adds one Contact to contactVec.
	 */
	private void parseContactNode(McpNode[] mcpNodes, Vector contactVec,int flag){
		if(mcpNodes != null) {
			for (int j = 0; j < mcpNodes.length; j++) {
				if (mcpNodes[j] != null) {
					Contact contact = new Contact();

					// 保存联系人的uri
					contact.setUri(mcpNodes[j].getProperty(211844));

					// 保存联系人的本地名称
					contact.setLocalName(mcpNodes[j]
					                              .getProperty(211845));

					// 获取联系人的buddy_list
					
					String buddy_list = mcpNodes[j].getProperty(211846);

					// 为null时归入陌生人分组，为空字符串时归入未分组
					if (flag == 2) {
						// 陌生人只能分到陌生人分组
						contact.setGroupIds("陌生人");
						contact
								.setRelation_Status(String
										.valueOf(1));
						Logger
								.log(
										getClass(),
										"---------contact list --- chat buddy uri:"
												+ contact.getUri());
					} else {
						// Outside flag 2, a null buddy list means stranger and an empty one means
						// ungrouped.
						if(buddy_list == null){
							contact.setGroupIds("陌生人");
						}
						else if(buddy_list.length() == 0){
							contact.setGroupIds("未分组");
						}
						else {
							contact.setGroupIds(buddy_list);
						}
					}
					// 联系人关系状态
					String relationStatus = mcpNodes[j]
					                                 .getProperty(211847);
					// For flag 2 this replaces the relation status set above.
					contact.setRelation_Status(relationStatus);

					// 联系人飞客属性
					String feikeVersion = mcpNodes[j]
					                               .getProperty(211849);

					// A missing, empty or "0" version means the contact has no feike. New feike is
					// flagged when the local version is absent or differs.
					if (feikeVersion != null
							&& feikeVersion.length() > 0
							&& !feikeVersion
							.equals("0")) {
						contact.setFeikeVersion(feikeVersion);
						String localFeikeVersion = m_cm
						.getFeikeVersion(contact.getId());

						if (localFeikeVersion == null
								|| !localFeikeVersion.equals(feikeVersion)) {
							contact.setHadNewFeike(true);
						}
					}

					// 联系人的飞信号码
					String userId = mcpNodes[j]
					                          .getProperty(211850);
					contact.setUserID(userId);

					// 加入到联系人列表中
					if (flag != -1) {
						// 如果联系人有效的话
						contact.setFlag(flag);
					} else {
						contact.setBlocked(true);
					}
					contactVec.addElement(contact);

				}
			}
		}
	}

}
