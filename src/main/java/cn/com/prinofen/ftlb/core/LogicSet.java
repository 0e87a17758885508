package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.common.Logger;
import cn.com.prinofen.ftlb.common.SysConstants;
import cn.com.prinofen.ftlb.common.Utility;
import cn.com.prinofen.ftlb.core.comm.SysVariable;
import cn.com.prinofen.ftlb.interfaces.IAbility;
import cn.com.prinofen.ftlb.interfaces.listener.DataListener;
import cn.com.prinofen.ftlb.interfaces.listener.ViewsSwitchListener;
import cn.com.prinofen.ftlb.model.Action;
import cn.com.prinofen.ftlb.model.ApplicationException;
import cn.com.prinofen.ftlb.model.Dialog;
import cn.com.prinofen.ftlb.model.Properties;
import cn.com.prinofen.ftlb.model.Request;
import cn.com.prinofen.ftlb.model.SMS;
import cn.com.prinofen.ftlb.model.SMSGroup;
import cn.com.prinofen.ftlb.model.SecurityCode;
import java.util.Timer;
import java.util.TimerTask;

public class LogicSet {
	private static LogicSet m_instance = null;
	private CoreModule m_cm; // LogicSet 对CoreModule的引用
	long readLocalContactsEnd;
	long readLocalContactsStart;
	
	protected static Properties propInst=null;

	private LogicSet(){
	}
	
	/**
	 * This is a lazy singleton guarded by SysConstants.syncLogicSet. After doDestroy, the next
	 * call builds a new instance with a new RequestDispatch.
	 */
	public static LogicSet getLogicSet(){
		synchronized(SysConstants.syncLogicSet){
			if(m_instance == null) m_instance = new LogicSet();
			return m_instance;
		}
	}
	static void doDestroy(){
		synchronized(SysConstants.syncLogicSet){
			m_instance = null;
		}
	}
	
	
	/**
	 * 设定日志记录，用于统计
	 * @param fid
	 * @param tid
	 * @param type 取值 1 到 3
	 */
	public void setTraceLog(String fid, String tid, int type) {
		// Blank IDs and types outside 1 to 3 are ignored without any notice.
		if (fid == null || fid.trim().length() <= 0
				|| tid == null || tid.trim().length() <=0
				|| type < 1 || type > 3) {
			return;
		}
		
		TraceLog.setValue(fid, tid, type);
	}
	/**
	 * 设定日志记录，用于统计
	 * @param fid
	 * @param tid
	 * @param type 取值 1 到 3
	 */
	public void setTraceLog(String fid, String tid, int type, int value, String memo) {

		if (fid == null || fid.trim().length() <= 0
				|| tid == null || tid.trim().length() <=0
				||type < 1 || type > 3) {
			return;
		}
		TraceLog.setValue(fid, tid, type, value, memo);
	}
	
	/**
	 * 提交反馈信息。
	 * @param title ：String  标题
	 * @param content ：String 详细内容
	 */
	public void commitFeedback(String title,  String content){
		// Blank content sends nothing, and a blank title is left out of the request.
		if(content == null || content.trim().length() <= 0)
			return;
		Action feedbackAction = new Action(6);
		if(title != null && (title.trim().length() > 0))
			feedbackAction.addParameter("title", title);
		feedbackAction.addParameter("content", content);
		feedbackAction.setServerMsgType(216);
		sendActionRequest(feedbackAction);
	}

	/**
	 * 获得在用户设定中保存的内容。
	 * @return 用户设定
	 */
	public Properties getProperties() {
		// Properties are loaded once into a static field and then reused. doDestroy does not clear
		// this field. If nothing is stored, an empty Properties is used.
		if(propInst==null){
			propInst = (Properties)getBaseDataElement("properties",6);
			if(propInst==null){
				propInst = new Properties();
			}
		}
		return propInst;
	}

	/**
	 * 设置用户手机号码。
	 * @param phoneNumber
	 */
	public void setUserPhone(String phoneNumber) {
		getLogicSet().getProperties().setString(Properties.USER_PHONE,phoneNumber);
	}
	
	/**
	 * wifi 时候服务器地址。
	 * @param serverAddr
	 */
	public void setServerAddress(String serverAddr){
		getLogicSet().getProperties().setString(Properties.TEST_SERVER_ADDRESS,serverAddr);
	}
	
	/**
	 * 设置fetion版本
	 * @param version
	 */
	public void setPrinofenVersion(String version){
		// These setters write global SysConstants fields, so a change applies to every user of
		// those fields.
		SysConstants.FETIONNOWVERSION = version;
	}
	/**
	 * 获取终端类型号
	 * @return
	 */
	public String getTerminalType(){
		return SysConstants.TERMINALTYPE;
	}
	/**
	 * 设置终端类型号
	 * @param type  
	 */
	public void setTerminalType(String type){
		SysConstants.TERMINALTYPE = type;
	}
	/**
	 * 获得基带版本
	 * @return 
	 */
	public String getBasebandVersion(){
		return SysConstants.basebandVersion;
	}
	/**
	 * 设置基带版本
	 * @param version
	 */
	public void setBasebandVersion(String version){
		SysConstants.basebandVersion = version;
	}
	/**
	 * 获得渠道号
	 * @return
	 */
	public String getPlatformNo(){
		return SysConstants.platformNo;
	}
	/**
	 * 设置渠道号
	 * @param ptNo
	 */
	public void setPlatformNo(String ptNo){
		SysConstants.platformNo = ptNo;
	}
	
	/**
	 * 获得手机型号
	 * @return
	 */
	public String getMobileModel(){
		return SysConstants.mobileModel;
	}
	/**
	 * 设置手机型号
	 * @param model
	 */
	public void setMobileModel(String model){
		SysConstants.mobileModel = model;
	}
	/**
	 * 获取fetion版本
	 * @return
	 */
	public String getPrinofenVersion(){
		return SysConstants.FETIONNOWVERSION;
	}
	/**
	 * 设置头像请求的大小
	 * @param size
	 */
	public void setPersonalPortaitSize(String size){
		getLogicSet().getProperties().setString(Properties.PERSONAL_PORTRAIT_SIZE,size);
	}
	public void setContactPortaitSize(String size){
		getLogicSet().getProperties().setString(Properties.CONTACT_PORTRAIT_SIZE,size);
	}
	public void setClusterPortaitSize(String size){
		getLogicSet().getProperties().setString(Properties.CLUSTER_PORTRAIT_SIZE,size);
	}
	/**
	 * 设置头像的类型
	 * @param type
	 */
	public void setPersonalPortaitType(String type){
		getLogicSet().getProperties().setString(Properties.PERSONAL_PORTRAIT_TYPE,type);
	}
	public void setContactPortaitType(String type){
		getLogicSet().getProperties().setString(Properties.CONTACT_PORTRAIT_TYPE,type);
	}
	public void setClusterPortaitType(String type){
		getLogicSet().getProperties().setString(Properties.CLUSTER_PORTRAIT_TYPE,type);
	}
	public void regetPimContact(){
		Action action=new Action(96);
		sendActionRequest(action);
	}
	/**
	 * 终端能力注册
	 * @param ability 能力接口
	 * @param type 能力类型 
	 * @return
	 */
	public boolean registerAbility(IAbility ability, int type){
		boolean flag=false;
		if(ability!=null){
			try {
				// The method returns true once handleRequest returns without an exception.
				// tryToNotifyReady runs only after that. If tryToNotifyReady throws, the exception
				// is logged and false is returned.
				Request initAbilityReq = new Request(this.getClass().getName(), 5, 501);
				initAbilityReq.addParameter("element", ability);
				initAbilityReq.addParameter("type", Utility.getIntegerByValue(type));
				m_requestHandler.handleRequest(initAbilityReq);
				flag = true;
				tryToNotifyReady(type);
			} catch (Exception e) {
				Logger.log(this.getClass(), e);
			}
		}
		return flag;
	}

	/**
	 * 更新或删除一条短信(主要针对未发送的短信)
	 * @param sms 更新sms
	 * @param updateType 更新类型
	 */
	public void updateASMS(SMS sms,int updateType){
		if(sms!=null){
			Action action=new Action(84);
			action.addParameter("object", sms);
			// This key ends with a space, and whoever reads the parameter must use the same
			// string. updateSMSGroup uses the same key.
			action.addParameter("update sms type ", new Integer(updateType));
			sendActionRequest(action);
		}
	}
	
	/**
	 * 更新或删除短信分组
	 * @param smsgroup 新的短信分组
	 * @param updateType 更新类型
	 */
	public void updateSMSGroup(SMSGroup smsgroup,int updateType){
		try {
			// The group action is sent only when the data container returns SMS elements for type
			// 12. An ApplicationException is printed and the update is dropped.
			if(smsgroup!=null && m_cm.getDataContainer().getSMSElements(null,12,false)!=null){
				Action action=new Action(85);
				action.addParameter("object", smsgroup);
				action.addParameter("update sms type ", new Integer(updateType));
				sendActionRequest(action);
			}
		} catch (ApplicationException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 创建一个sms编辑
	 * @param newSMS 新sms
	 */
	public void createSMSSession(SMS newSMS){
		this.createSMSSession(newSMS,false);
	}
	
	/**
	 * 创建一个sms编辑
	 * @param newSMS 新sms
	 * @param dontModify 作为 n_modify 参数传入
	 */
	public void createSMSSession(SMS newSMS,boolean dontModify){
		if(newSMS!=null){
			// A null address and an address that fails the phone check each show an alert and send
			// nothing.
			if(newSMS.getAddress()==null){
				showAlert("请选择要转发的好友");
			}else if(!Utility.checkPhoneNumber(newSMS.getAddress())){
				showAlert("输入有误，请检查接收者号码！");
			}else{
				Action action=new Action(86);
				action.addParameter("object", newSMS);
				action.addParameter("n_modify", new Boolean(dontModify));
				m_cm.executeAction(action);
			}
		}
	}
	
	/**
	 * 注册数据监听器
	 * @param dataListener 注册或注销的监听器
	 */
	public void registerDataListener(DataListener dataListener) {
		if(dataListener!=null){
			try{
				Request registerReq = new Request(this.getClass().getName(), 2, 201);
				registerReq.addParameter("type", Utility.getIntegerByValue(1));
				registerReq.addParameter("listener", dataListener);
				m_requestHandler.handleRequest(registerReq);
			} catch (Exception e) {
				Logger.log(this.getClass(), e);
			}
		}
	}

	public void registerDataListener(DataListener dataListener,int[] focusDataType) {
		if(dataListener!=null){
			try{
				Request registerReq = new Request(this.getClass().getName(), 2, 201);
				registerReq.addParameter("type", Utility.getIntegerByValue(1));
				registerReq.addParameter("listener", dataListener);
				registerReq.addParameter("names", focusDataType);
				//关注具体的数据类型的回调要比关心所有数据类型的回调优先。
				if(focusDataType!=null&&focusDataType.length>0){
					registerReq.setPriority(127);
				}
				m_cm.registerListenerForDirect(registerReq);
			} catch (Exception e) {
				Logger.log(this.getClass(), e);
			}
		}
	}
	public void registerDataListener(DataListener dataListener,int focusDataType) {
		if(dataListener!=null){
			int[] focusDataTypeArray = { focusDataType };
			this.registerDataListener(dataListener, focusDataTypeArray);
		}
	}
	private void registerDataListener(DataListener dataListener,int[] focusDataType,String[] focusDataID){
		// The type and ID arrays must both be non-null and the same length. Otherwise only a log
		// line is written and nothing is registered.
		if (focusDataType == null || focusDataID == null
				|| focusDataType.length != focusDataID.length)
			Logger.log(this.getClass(), "-> length of focusDataType must equals to the length of focusDataID!");
		else{
			if(dataListener!=null){
				try{
					Request registerReq = new Request(this.getClass().getName(), 2, 201);
					registerReq.addParameter("type", Utility.getIntegerByValue(1));
					registerReq.addParameter("listener", dataListener);
					registerReq.addParameter("names", focusDataType);
					registerReq.addParameter("ids", focusDataID);
					m_requestHandler.handleRequest(registerReq);
				} catch (Exception e) {
					Logger.log(this.getClass(), e);
				}
			}
		}
	}
	
	/**
	 * This always passes arrays of length 1, so the length check in the private overload passes.
	 */
	public void registerDataListener(DataListener dataListener,int focusDataType,String focusDataID){
		Logger.log(this.getClass(), "-------start register data listener.");
		if(dataListener!=null){
			int[] focusDataTypeArray = { focusDataType };
			String[] focusDataIDArray = { focusDataID };
			this.registerDataListener(dataListener,focusDataTypeArray, focusDataIDArray);
		}
	}
	
	/**
	 * 注冊界面監聽器
	 */
	public void registerViewListener(ViewsSwitchListener viewListener){
		if(viewListener!=null){
			try{
				Request registerReq = new Request(this.getClass().getName(), 4, 201);
				registerReq.addParameter("type", Utility.getIntegerByValue(2));
				registerReq.addParameter("listener", viewListener);
				m_requestHandler.handleRequest(registerReq);
			} catch (Exception e) {
				Logger.log(this.getClass(), e);
			}
		}
	}
	
	/**
	 * 注销数据监听器
	 * @param dataListener 注册或注销的监听器
	 */
	public void unregisterDataListener(DataListener dataListener) {
		if(dataListener!=null){
			try{
				Request unregisterReq = new Request(this.getClass().getName(), 2, 202);
				unregisterReq.addParameter("type", Utility.getIntegerByValue(1));
				unregisterReq.addParameter("listener", dataListener);
				m_requestHandler.handleRequest(unregisterReq);
			} catch (Exception e) {
				Logger.log(this.getClass(), e);
			}
		}
	}
	
	/**
	 * 注销界面监听器
	 */
	public void unregisterViewListener(ViewsSwitchListener viewListener) {
		if(viewListener!=null){
			try{
				Request unregisterReq = new Request(this.getClass().getName(), 4, 202);
				unregisterReq.addParameter("type", Utility.getIntegerByValue(2));
				unregisterReq.addParameter("listener", viewListener);
				m_requestHandler.handleRequest(unregisterReq);
			} catch (Exception e) {
				Logger.log(this.getClass(), e);
			}
		}
	}
	

	private boolean hasNoGroupBuddy = false;
	private boolean hasChatBuddy = false;
	private int m_keyAbilityState = 0	;
	private RequestDispatch m_requestHandler = new RequestDispatch();
	public String getUserName() {
		String  sid = getLogicSet().getProperties().getString(Properties.USER_INPUT_SID);
		String phone = getLogicSet().getProperties().getString(Properties.USER_INPUT_PHONE);
		String account = "";

		// The phone number wins when it is non-blank. Otherwise the SID is returned as stored.
		if(phone != null && phone.trim().length() > 0)
		{
			account = phone;
		}
		else
		{
			account = sid;
		}
		return account;
	}
	/**
	 * WIFI 重置账号和登录信息
	 */
	public void resetWifiAccountInfo(){
		// Only the input SID and phone are cleared. USER_SID, USER_PHONE and the password are
		// kept.
		this.getProperties().setString(Properties.USER_INPUT_SID, "");
		this.getProperties().setString(Properties.USER_INPUT_PHONE, "");
		this.getProperties().setBool(Properties.SYSTEM_AUTO_LOGIN, false);
		this.getProperties().setBool(Properties.SAVE_PASSWORD, false);
	}
	/**
	 * 设置自动登陆
	 * @param isAuto 
	 */
	public void setAutoLogin(boolean isAuto){
		System.out.println("enter setAutoLogin L-527 -------------------------->>>>>>>>>>>>>>>>>>>");
		getProperties().setBool(Properties.SYSTEM_AUTO_LOGIN, isAuto);
	}
	/**
	 * 是否自动登陆
	 * @return if isAutoLogin
	 */
	public boolean isAutoLogin(){
		return getProperties().getBool(Properties.SYSTEM_AUTO_LOGIN);
	}
	
	/**
	 * 设置记住密码
	 * @param savePass
	 */
	public void savePassword(boolean savePass){
		getProperties().setBool(Properties.SAVE_PASSWORD, savePass);
	}

	/**
	 * 返回到待机界面
	 * @param info 提示信息
	 */
	public void backToReadyState(String info){
		Action backReady=new Action(95);
		backReady.addParameter("message", info);
		// The dialog's confirm button carries action 95 with the same message.
		Dialog tipDlg = new Dialog(info, "确定", backReady,null, null, null, null);
		m_cm.notifyUpperPlatform(null,68, 239, tipDlg);
	}
	/**
	 * 使用CMWAP方式登录。
	 */
	public void loginByCMWAP() {
		// A stored method of 0 or CMWAP counts as no switch. Any other stored value marks a switch
		// and sets nextLoginState to 217. The method is saved as CMWAP before login() reads it.
		int accessmethod = getProperties().getInt(Properties.LOGIN_NET_ACCESS);
		if(accessmethod == (int )0 || accessmethod == (int)SysConstants.LOGIN_NET_ACCESS_CMWAP)
		{
			SysVariable.isSwitchedAccessMethod = false;
		}
		else
		{
			SysVariable.isSwitchedAccessMethod = true;
			SysVariable.nextLoginState = 217;
		}
		getProperties().setInt(Properties.LOGIN_NET_ACCESS, SysConstants.LOGIN_NET_ACCESS_CMWAP);
		this.login();
	}
	
	/**
	 * 使用wifi方式登录。
	 */
	public void loginByWIFI(String userName,String password) {
		try{
			// The same switch rule as loginByCMWAP applies, but checked against WIFI.
			int accessmethod = getProperties().getInt(Properties.LOGIN_NET_ACCESS);
			if(accessmethod == (int )0 || accessmethod == (int)SysConstants.LOGIN_NET_ACCESS_WIFI)
			{
				SysVariable.isSwitchedAccessMethod = false;
			}
			else
			{
				SysVariable.isSwitchedAccessMethod = true;
				SysVariable.nextLoginState = 217;
			}
			// The name must be longer than 4 characters after trim and the password must not be
			// blank. Otherwise nothing is stored and no login starts, but the switch flags set
			// above stay changed.
			if(userName!=null&&userName.trim().length()>4&&password!=null&&password.trim().length()>0){
				
				String val_userPhone = "";
				String val_userSid = "";
				
				String valOld_userPhone = getProperties().getString(Properties.USER_INPUT_PHONE).trim();
				String valOld_userSid = getProperties().getString(Properties.USER_INPUT_SID).trim();
				
				getProperties().setString(Properties.USER_ACCOUNT, userName);
				// Names shorter than 11 characters after trim are treated as an SID, and longer
				// ones as a phone number. For example, a 9-character name sets val_userSid, and
				// val_userPhone stays "".
				if(userName.trim().length() < 11) 
					val_userSid = userName.trim();
				else
					val_userPhone = userName.trim();
				
				// Old account data is wiped only when a stored phone or SID is non-empty and
				// differs from the new one. Switching from a stored phone to an SID counts as a
				// change, because the new phone is then "". The auto-login and save-password flags
				// are read before cleanDB and written back after it, so they survive the wipe.
				if((valOld_userPhone != null && (valOld_userPhone.length() > 0) && !valOld_userPhone.equals(val_userPhone))
						|| (valOld_userSid != null && (valOld_userSid.length() > 0) && !valOld_userSid.equals(val_userSid)))
				{
					//清除老的账号资料数据
					//保存密码和自动登陆状态
					boolean isAuto = getProperties().getBool(Properties.SYSTEM_AUTO_LOGIN);
					boolean isSavePassword = getProperties().getBool(Properties.SAVE_PASSWORD);
					Properties.cleanDB();
					Action clearAllLocalData = new Action(97);
			        m_cm.executeAction(clearAllLocalData);
					getProperties().setBool(Properties.SYSTEM_AUTO_LOGIN, isAuto);
					getProperties().setBool(Properties.SAVE_PASSWORD, isSavePassword);
				}
				
				// All four account fields are cleared first, so only the SID or the phone from
				// this login is left set, never a value from an earlier login.
				this.getProperties().setString(Properties.USER_INPUT_SID, "");
				this.getProperties().setString(Properties.USER_SID, "");
				this.getProperties().setString(Properties.USER_INPUT_PHONE, "");
				this.getProperties().setString(Properties.USER_PHONE, "");
				
				// When the name was taken as an SID, val_userPhone is "" (length 0), so this
				// branch stores the SID.
				if(val_userPhone.length()<11){
					getProperties().setString(Properties.USER_INPUT_SID, val_userSid);
					getProperties().setString(Properties.USER_SID,val_userSid);
				}else{
					getProperties().setString(Properties.USER_INPUT_PHONE, val_userPhone);
					getProperties().setString(Properties.USER_PHONE,val_userPhone);
				}
				getProperties().setString(Properties.USER_PASSWORD,password.trim());
				getProperties().setInt(Properties.LOGIN_NET_ACCESS, SysConstants.LOGIN_NET_ACCESS_WIFI);
				this.login();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 登录入口
	 */
	protected void login() {
		// Nothing is sent while sysState is 220.
		if(SysVariable.sysState != 220)
		{
			SysVariable.reg2Sent=false;
			//重登录时，可以respone服务器发过来的命令
			SysVariable.dontResponseToServer = false;
			SysConstants.LOGIN_RETRY_NAV = false;
			//初始化常用短语
			getLogicSet().getProperties().initCommonPhrase();
			
			Action loginAction = new Action(6);
			System.out.println("Login nextLoginState = " + SysVariable.nextLoginState);
			
			SysVariable.isCloseConntLogin = false;
			// If a sign-in address and adapter are configured for the current access method, they
			// replace the active ones. nextLoginState is then forced to 218, overriding the 217
			// set by loginByCMWAP or loginByWIFI.
			if(getLogicSet().getProperties().getInt(Properties.LOGIN_NET_ACCESS) == SysConstants.LOGIN_NET_ACCESS_WIFI
				&& SysConstants.s_s_client_wifi_sign_in.trim().length() > 0
				&& SysConstants.s_s_wifi_smartphone_adapter.trim().length() > 0)
			{
				SysConstants.s_s_client_sign_in = SysConstants.s_s_client_wifi_sign_in;
				SysConstants.s_s_smartphone_adapter = SysConstants.s_s_wifi_smartphone_adapter;
				SysVariable.nextLoginState = 218;
			}
			if(getLogicSet().getProperties().getInt(Properties.LOGIN_NET_ACCESS) == SysConstants.LOGIN_NET_ACCESS_CMWAP
					&& SysConstants.s_s_client_cmwap_sign_in.trim().length() > 0
					&& SysConstants.s_s_cmwap_smartphone_adapter.trim().length() > 0)
			{
				SysConstants.s_s_client_sign_in = SysConstants.s_s_client_cmwap_sign_in;
				SysConstants.s_s_smartphone_adapter = SysConstants.s_s_cmwap_smartphone_adapter;
				SysVariable.nextLoginState = 218;
			}

			// 218 and 221 send message type 102, and 219 sends 103. 224 marks a close-connection
			// login and falls through to the default branch on purpose. The default branch sends
			// 101 and shows the connecting notice unless this is a reconnection or a test
			// connection.
			switch (SysVariable.nextLoginState) {
			case 218:
			case 221:
				loginAction.setServerMsgType(102);
				loginAction.addParameter("c_callid", new Long(1));
				break;
			case 219:
				loginAction.addParameter("callid", new Long(1));
				loginAction.addParameter("cseqid", new Integer(1));
				loginAction.setServerMsgType(103);
				break;
			case 224:
				SysVariable.isCloseConntLogin = true;
			default:
				System.out.println("enter line 764 get sysConfig");
				if(!SysVariable.isReConnection&&!SysVariable.isTestConnection){
					this.notifyPlatformDataListener(50,
							218, "正在连接到服务器...");
				}
				loginAction.addParameter("c_callid", new Long(1));
				loginAction.addParameter("duplicate", new Boolean(false));
				loginAction.setServerMsgType(101);
				break;
			}
			this.sendActionRequest(loginAction);
		}
	}
	
	/**
	 * 发送退出命令,然后调用系统退出。
	 */
	public void logout() {
		// Pending requests are dropped before anything else. The exit timer is started before the
		// log-off message is sent, so destroy0(false) runs 3000 ms later whether or not the server
		// answers.
		m_requestHandler.removeAllRequest();
		
		//3 秒后调用系统退出
		Timer delayQuit=new Timer();
		delayQuit.schedule(new TimerTask(){
			public void run() {
				destroy0(false);
			}}, 3000L);
		
		Action logOffAction = new Action(6);
		logOffAction.setServerMsgType(122);
		
		logOffAction.addParameter("callid", new Long(1));
		this.sendActionRequest(logOffAction);

	}
	
	/**
	 * 提交反机器人验证码 
	 * @param securCode 包含反机器人验证码的 SecurityCode 对象
	 */
	public void commitSecurityCode(SecurityCode securCode) {
		if(securCode != null){
			// The progress notice goes out first, then the code is sent directly through m_cm with
			// message type 102.
			notifyPlatformDataListener(50,
					219, "正在验证中...");
			Action getSSIC = new Action(6);
			getSSIC.setServerMsgType(102);
			getSSIC.addParameter("securCode", securCode);
			m_cm.executeAction(getSSIC);
		}
	}
	
	/**
	 * 重新获取验证码
	 * @param securCode 包含反机器人验证码的 SecurityCode 对象
	 */
	public void getNewSecurityCode(SecurityCode securCode) {
		if(securCode != null){
			notifyPlatformDataListener(50,
					219, "正在获取中...");
			Action getSecurityCode = new Action(6);
			getSecurityCode.setServerMsgType(212);
			getSecurityCode.addParameter("securCode", securCode);
			m_cm.executeAction(getSecurityCode);
		}
	}
	
	/**
	 * 返回上一级。
	 */
	public void back() {
			Request req = new Request(this.getClass().getName(),
					4, 248);
			req.addParameter("type", Utility
					.getIntegerByValue(2));
			m_requestHandler.handleRequest(req);		
	}



	public void recordResult(int datakey, int dataAction, Object data) {
	}
	
	/**
	 * 获取指定业务的服务说明。
	 * subType 取值：
	 * 231 <=> "Imps"
	 * 233 <=> "FriendMatching"
	 * 234 <=> "AddressBook"
	 * @param subType 请求的订阅类型 
	 */
	public void reqSubDisc(int subType)
	{
		String str;
		// Only 231, 233 and 234 are accepted. Any other value reports "参数无效" and sends nothing.
		switch(subType)
		{
		case 231:
			str = "Imps";
			break;
		case 233:
			str = "FriendMatching";
			break;
		case 234:
			str = "AddressBook";
			break;
		default:
			notifyPlatformDataListener(59,211, "参数无效");
			return;
		}
		Action getServDesc = new Action(6);
		getServDesc.setServerMsgType(181);
		// This is the same message type 181 as reqSubTariff. Only the "value" parameter differs.
		getServDesc.addParameter("value","SvcAgreement");
		getServDesc.addParameter("attributes",str);
		this.sendActionRequest(getServDesc);
	}
	/**
	 * 获取指定的资费。
	 * subType 取值：
	 * 231 <=> "Imps"
	 * 233 <=> "FriendMatching"
	 * 234 <=> "AddressBook"
	 * @param subType 请求的订阅类型 
	 */
	public void reqSubTariff(int subType)
	{
		String str;
		switch(subType)
		{
		case 231:
			str = "Imps";
			break;
		case 233:
			str = "FriendMatching";
			break;
		case 234:
			str = "AddressBook";
			break;
		default:
			notifyPlatformDataListener(59,211, "参数无效");
			return;
		}
		Action getChargeDesc = new Action(6);
		getChargeDesc.setServerMsgType(181);
		getChargeDesc.addParameter("value","FeeText");
		getChargeDesc.addParameter("attributes",str);
		this.sendActionRequest(getChargeDesc);
	}



}
