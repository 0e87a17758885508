/*
 * Acts as the single entry point through which the UI platform drives the client core: nearly
 * every user operation becomes an Action that sendActionRequest wraps in a Request for the
 * RequestDispatch, or that goes straight to CoreModule.executeAction. Settings are read and
 * written through one static Properties object, loaded lazily from the core's data container, and
 * much cross-module state lives in the statics of SysVariable and SysConstants. Contacts, groups,
 * clusters and sessions are read from numbered stores of the core's data container. Results return
 * to the UI through notifyPlatformDataListener and notifyPlatformViewListener. The cached
 * CoreModule m_cm starts out null and is filled only by getLogicModule or the notify and alert
 * helpers, so those must run before any method that uses m_cm directly. Registering abilities
 * collects three key bits, and once all three are present the startup and login sequence begins on
 * a new thread.
 */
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
import cn.com.prinofen.ftlb.model.BaseDataElement;
import cn.com.prinofen.ftlb.model.Cluster;
import cn.com.prinofen.ftlb.model.Contact;
import cn.com.prinofen.ftlb.model.IMMessage;
import cn.com.prinofen.ftlb.model.IMSession;
import java.util.Vector;
import cn.com.prinofen.ftlb.model.Group;
import cn.com.prinofen.ftlb.model.ClusterCategoryList;
import java.util.Hashtable;
import cn.com.prinofen.ftlb.interfaces.ICall;
import cn.com.prinofen.ftlb.model.CallRecord;
import cn.com.prinofen.ftlb.interfaces.ISMS;
import cn.com.prinofen.ftlb.interfaces.listener.CallCountListener;
import java.util.Enumeration;
import cn.com.prinofen.ftlb.model.AMSData;
import cn.com.prinofen.ftlb.model.ComplexResult;

/**
 * Per-instance state is only the dispatcher, the cached core module, the ability bitmask and the
 * two grouping flags. Everything else lives in statics, so it survives doDestroy and the next
 * getLogicSet.
 */
public class LogicSet {
	/**
	 * Read and written only while holding the SysConstants.syncLogicSet lock, in getLogicSet and
	 * doDestroy.
	 */
	private static LogicSet m_instance = null;
	/**
	 * Null after construction. getLogicModule, notifyPlatformDataListener,
	 * notifyPlatformViewListener and showAlert copy it from m_requestHandler.getCoreModule(), and
	 * many other methods dereference it directly.
	 */
	private CoreModule m_cm; // LogicSet 对CoreModule的引用
	long readLocalContactsEnd;
	long readLocalContactsStart;
	
	/**
	 * Static, so every instance shares it and doDestroy does not clear it; getProperties fills it
	 * on first use and nothing in this class resets it.
	 */
	protected static Properties propInst=null;

	/**
	 * Private, so getLogicSet is the only way to create an instance.
	 */
	private LogicSet(){
	}
	
	public static LogicSet getLogicSet(){
		// Lazy creation under the shared lock; after doDestroy the next call builds a new instance
		// with a new RequestDispatch and a null m_cm, while propInst is kept.
		synchronized(SysConstants.syncLogicSet){
			if(m_instance == null) m_instance = new LogicSet();
			return m_instance;
		}
	}
	static void doDestroy(){
		// Only drops the singleton reference; it neither stops modules nor clears static state
		// such as propInst.
		synchronized(SysConstants.syncLogicSet){
			m_instance = null;
		}
	}

	/** The core module of the logic set, taken from its request handler on first use. */
	static CoreModule getLogicModule(LogicSet logic) {
		// If the handler still has no core module, m_cm stays null and the next call asks again.
		if (logic.m_cm == null) {
			logic.m_cm = logic.m_requestHandler.getCoreModule();
		}
		return logic.m_cm;
	}

	/** The dispatcher of the modules, which exits them all. */
	static RequestDispatch getMainModule(LogicSet logic) {
		return logic.m_requestHandler;
	}

	/** Tells the platform's data listener of a loading step (such as 71, local data read). */
	static void dispatchLoadEvent(LogicSet logic, int event, Object data) {
		// Data type 50 is the same type that login, tryToNotifyReady and handleInitFail use for
		// their progress notices.
		logic.notifyPlatformDataListener(50, event, data);
	}

	/**
	 * Stops the modules and the application. With sendLogOff the server is told first; logout has
	 * sent that message already.
	 */
	private void destroy0(boolean sendLogOff) {
		if (sendLogOff) {
			// Same unregister message, with callid 1, that logout queues itself.
			Action logOffAction = new Action(Action.TYPE_SERVER_MSG);
			logOffAction.setServerMsgType(Action.SER_MES_TYPE_UNREG);
			logOffAction.addParameter("callid", new Long(1));
			sendActionRequest(logOffAction);
		}
		m_requestHandler.exit();
	}

	/** Connection mode 2 keeps the user offline; 0 and 1 go online. */
	void setNetSwitch(int mode) {
		SysVariable.m_isOnline = mode != 2;
	}
	
	
	/**
	 * 设定日志记录，用于统计
	 * @param fid
	 * @param tid
	 * @param type 取值 1 到 3
	 */
	public void setTraceLog(String fid, String tid, int type) {
		// Invalid input returns silently: for example, a blank tid or type 0 records nothing and
		// reports no error.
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

		// Same guard as the three-argument overload; value and memo go to TraceLog unchecked.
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
		// Blank content drops the whole request, while a blank title is only left out, so the
		// server then sees no "title" parameter rather than an empty one.
		if(content == null || content.trim().length() <= 0)
			return;
		Action feedbackAction = new Action(Action.TYPE_SERVER_MSG);
		if(title != null && (title.trim().length() > 0))
			feedbackAction.addParameter("title", title);
		feedbackAction.addParameter("content", content);
		feedbackAction.setServerMsgType(Action.SER_MES_TYPE_COMMIT_FEEDBACK);
		sendActionRequest(feedbackAction);
	}

	/**
	 * 获得在用户设定中保存的内容。
	 * @return 用户设定
	 */
	public Properties getProperties() {
		// On first call the settings are fetched as element id "properties" in store 6 of the
		// core's data container.
		if(propInst==null){
			propInst = (Properties)getBaseDataElement("properties",6);
			// When the core module is not ready, getBaseDataElement returns null and an empty
			// Properties is cached instead; because the static is never cleared, that empty object
			// stays in use.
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
		// Goes through the singleton rather than this, so it writes the one shared Properties
		// whichever instance is called.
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
		// This and the accessors below read and write process-wide statics in SysConstants, not
		// per-instance or persisted settings.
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
		// The portrait size and type setters below only store strings in Properties; they send
		// nothing to the server.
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
		// Like most actions here, it is queued through sendActionRequest rather than run directly
		// on the core module.
		sendActionRequest(new Action(Action.TYPE_REGET_PIM_CONTACT));
	}
	/**
	 * 终端能力注册
	 * @param ability 能力接口
	 * @param type 能力类型 
	 * @return
	 */
	public boolean registerAbility(IAbility ability, int type){
		boolean registered=false;
		// A null ability returns false without sending any request.
		if(ability!=null){
			try {
				Request initAbilityReq = new Request(this.getClass().getName(), 5, 501);
				initAbilityReq.addParameter("element", ability);
				initAbilityReq.addParameter("type", Utility.getIntegerByValue(type));
				// Request codes 5/501 with the ability under "element" and its type under "type";
				// the call counts as registered only if handleRequest returns without throwing.
				m_requestHandler.handleRequest(initAbilityReq);
				registered = true;
				// Only the low three bits of type matter to startup; for example, registering
				// types 1, 2 and 4 in any order gives state 7 and starts login, while type 1024
				// adds nothing because 1024 & 7 is 0.
				tryToNotifyReady(type);
			} catch (Exception e) {
				// Failures are only logged, and the method then returns false.
				Logger.log(this.getClass(), e);
			}
		}
		return registered;
	}

	/**
	 * 更新或删除一条短信(主要针对未发送的短信)
	 * @param sms 更新sms
	 * @param updateType 更新类型
	 */
	public void updateASMS(SMS sms,int updateType){
		if(sms!=null){
			Action action=new Action(Action.TYPE_UPDATE_A_SMS);
			action.addParameter("object", sms);
			// The key "update sms type " ends with a space, and the receiving side must use
			// exactly the same string.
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
			// The update is sent only when the core's container gives a non-null result for (null,
			// 12, false); m_cm is used directly, so it must already be set.
			if(smsgroup!=null && m_cm.getDataContainer().getSMSElements(null,12,false)!=null){
				Action action=new Action(Action.TYPE_UPDATE_SMSGROUP);
				action.addParameter("object", smsgroup);
				action.addParameter("update sms type ", new Integer(updateType));
				sendActionRequest(action);
			}
		} catch (ApplicationException e) {
			// A container failure is printed and the update is not sent.
			e.printStackTrace();
		}
	}
	

	/**
	 * 创建一个sms编辑
	 * @param newSMS 新sms
	 */
	public void createSMSSession(SMS newSMS){
		// Forwards with dontModify false.
		this.createSMSSession(newSMS,false);
	}
	
	/**
	 * 创建一个sms编辑
	 * @param newSMS 新sms
	 * @param dontModify 作为 n_modify 参数传入
	 */
	public void createSMSSession(SMS newSMS,boolean dontModify){
		if(newSMS!=null){
			// Checks run in order: a missing address prompts the user to pick a contact, and an
			// address that fails Utility.checkPhoneNumber shows an input error; only a valid
			// number creates the session.
			if(newSMS.getAddress()==null){
				showAlert("请选择要转发的好友");
			}else if(!Utility.checkPhoneNumber(newSMS.getAddress())){
				showAlert("输入有误，请检查接收者号码！");
			}else{
				Action action=new Action(Action.TYPE_CREATE_SMS_SESSION);
				action.addParameter("object", newSMS);
				action.addParameter("n_modify", new Boolean(dontModify));
				// Runs the action directly through m_cm.executeAction instead of queuing a
				// Request, so m_cm must be set.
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
				// Codes 2/201 with type 1 register a data listener; unregisterDataListener uses
				// 202 with the same type to undo it.
				Request registerReq = new Request(this.getClass().getName(), 2, 201);
				registerReq.addParameter("type", Utility.getIntegerByValue(1));
				registerReq.addParameter("listener", dataListener);
				m_requestHandler.handleRequest(registerReq);
			} catch (Exception e) {
				Logger.log(this.getClass(), e);
			}
		}
	}

	/**
	 * Unlike the one-argument form, this one bypasses the dispatcher and hands the Request to
	 * CoreModule.registerListenerForDirect.
	 */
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
				// m_cm is used without the lazy lookup, so any exception, including one from an
				// unset m_cm, is logged and the listener stays unregistered.
				m_cm.registerListenerForDirect(registerReq);
			} catch (Exception e) {
				Logger.log(this.getClass(), e);
			}
		}
	}
	public void registerDataListener(DataListener dataListener,int focusDataType) {
		if(dataListener!=null){
			// A single type is wrapped in a one-element array so it follows the array path and
			// gets priority 127.
			int[] focusDataTypeArray = { focusDataType };
			this.registerDataListener(dataListener, focusDataTypeArray);
		}
	}
	private void registerDataListener(DataListener dataListener,int[] focusDataType,String[] focusDataID){
		// The type and id arrays are parallel: entry i of focusDataType pairs with entry i of
		// focusDataID, so mismatched lengths only log and register nothing.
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
					// This form goes through the dispatcher and sets no priority, unlike the
					// array-only overload.
					m_requestHandler.handleRequest(registerReq);
				} catch (Exception e) {
					Logger.log(this.getClass(), e);
				}
			}
		}
	}
	
	public void registerDataListener(DataListener dataListener,int focusDataType,String focusDataID){
		// Logs on every call, before the null check.
		Logger.log(this.getClass(), "-------start register data listener.");
		if(dataListener!=null){
			int[] focusDataTypeArray = { focusDataType };
			String[] focusDataIDArray = { focusDataID };
			// One type with one id becomes two one-element parallel arrays.
			this.registerDataListener(dataListener,focusDataTypeArray, focusDataIDArray);
		}
	}
	
	/**
	 * 注冊界面監聽器
	 */
	public void registerViewListener(ViewsSwitchListener viewListener){
		if(viewListener!=null){
			try{
				// View listeners use codes 4/201 with type 2; unregisterViewListener sends 4/202
				// with the same type.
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
				// Mirror of the one-argument registerDataListener, with 202 in place of 201.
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
				// Mirror of registerViewListener, with 202 in place of 201.
				Request unregisterReq = new Request(this.getClass().getName(), 4, 202);
				unregisterReq.addParameter("type", Utility.getIntegerByValue(2));
				unregisterReq.addParameter("listener", viewListener);
				m_requestHandler.handleRequest(unregisterReq);
			} catch (Exception e) {
				Logger.log(this.getClass(), e);
			}
		}
	}
	

	/**
	 * Read by setGroupDisplayMode mode "3" to decide whether the "ungrouped" pseudo group is
	 * appended; setHasNoGroupBuddy also persists it.
	 */
	private boolean hasNoGroupBuddy = false;
	/**
	 * Read by setGroupDisplayMode mode "3" to decide whether the chat/stranger pseudo group is
	 * appended; setHasChatBuddy also persists it.
	 */
	private boolean hasChatBuddy = false;
	/**
	 * Bitmask of key ability types ORed in by tryToNotifyReady; once it reaches 7 it keeps that
	 * value.
	 */
	private int m_keyAbilityState = 0	;
	/**
	 * Created with the instance, so every instance has its own dispatcher; every Request and
	 * queued Action in this class goes through it, and destroy0 exits it.
	 */
	private RequestDispatch m_requestHandler = new RequestDispatch();
	public String getUserName() {
		String  sid = getLogicSet().getProperties().getString(Properties.USER_INPUT_SID);
		String phone = getLogicSet().getProperties().getString(Properties.USER_INPUT_PHONE);
		String account = "";

		// A non-blank input phone wins; otherwise the input SID is returned even if it is null or
		// empty, so a phone of "   " falls through to the SID.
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
		// Only the input fields and the two flags are cleared; USER_SID, USER_PHONE and the stored
		// password keep their values.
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
		// Debug print on every call.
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
		Action backReady=new Action(Action.TYPE_BACK_TO_READY_STATE);
		backReady.addParameter("message", info);
		// The dialog's confirm button carries backReady; data type 68 with op 239 is the pair this
		// class uses for every dialog it hands to the platform.
		Dialog tipDlg = new Dialog(info, "确定", backReady,null, null, null, null);
		m_cm.notifyUpperPlatform(null,68, 239, tipDlg);
	}
	/**
	 * 使用CMWAP方式登录。
	 */
	public void loginByCMWAP() {
		int accessmethod = getProperties().getInt(Properties.LOGIN_NET_ACCESS);
		// An unset access method (0) or one that is already CMWAP counts as no switch; any other
		// stored method marks a switch and sets nextLoginState to 217.
		if(accessmethod == 0 || accessmethod == SysConstants.LOGIN_NET_ACCESS_CMWAP)
		{
			SysVariable.isSwitchedAccessMethod = false;
		}
		else
		{
			SysVariable.isSwitchedAccessMethod = true;
			// login() has no case for 217, so it falls to the default branch, which requests the
			// system configuration, unless login itself forces 218 because both CMWAP addresses
			// are configured.
			SysVariable.nextLoginState = 217;
		}
		// The new access method is stored before login() runs, because login reads it to pick the
		// sign-in addresses.
		getProperties().setInt(Properties.LOGIN_NET_ACCESS, SysConstants.LOGIN_NET_ACCESS_CMWAP);
		this.login();
	}
	
	/**
	 * 使用wifi方式登录。
	 */
	public void loginByWIFI(String userName,String password) {
		try{
			int accessmethod = getProperties().getInt(Properties.LOGIN_NET_ACCESS);
			// Same switch detection as loginByCMWAP, but against the WIFI access method.
			if(accessmethod == 0 || accessmethod == SysConstants.LOGIN_NET_ACCESS_WIFI)
			{
				SysVariable.isSwitchedAccessMethod = false;
			}
			else
			{
				SysVariable.isSwitchedAccessMethod = true;
				SysVariable.nextLoginState = 217;
			}
			// The user name must be longer than four characters after trimming and the password
			// non-blank; otherwise the call does nothing and reports nothing.
			if(userName!=null&&userName.trim().length()>4&&password!=null&&password.trim().length()>0){
				
				String val_userPhone = "";
				String val_userSid = "";
				
				String valOld_userPhone = getProperties().getString(Properties.USER_INPUT_PHONE).trim();
				String valOld_userSid = getProperties().getString(Properties.USER_INPUT_SID).trim();
				
				getProperties().setString(Properties.USER_ACCOUNT, userName);
				// Fewer than 11 trimmed characters means a SID, otherwise a phone number; for
				// example, "123456789" is stored as a SID and an 11-digit number as a phone.
				if(userName.trim().length() < 11) 
					val_userSid = userName.trim();
				else
					val_userPhone = userName.trim();
				
				// A stored phone or SID that differs from the new one means another account: its
				// data is wiped, but the auto-login and save-password flags are read before
				// Properties.cleanDB and written back after it.
				if((valOld_userPhone != null && (valOld_userPhone.length() > 0) && !valOld_userPhone.equals(val_userPhone))
						|| (valOld_userSid != null && (valOld_userSid.length() > 0) && !valOld_userSid.equals(val_userSid)))
				{
					//清除老的账号资料数据
					//保存密码和自动登陆状态
					boolean isAuto = getProperties().getBool(Properties.SYSTEM_AUTO_LOGIN);
					boolean isSavePassword = getProperties().getBool(Properties.SAVE_PASSWORD);
					Properties.cleanDB();
					// Clears the core's local data, apart from what the action type's name
					// excludes, before the new account's settings are written.
					Action clearAllLocalData = new Action(Action.TYPE_CLEAR_ALL_LOCAL_DATA_EXCEPT_NAV);
			        m_cm.executeAction(clearAllLocalData);
					getProperties().setBool(Properties.SYSTEM_AUTO_LOGIN, isAuto);
					getProperties().setBool(Properties.SAVE_PASSWORD, isSavePassword);
				}
				
				// All four identity fields are blanked, so that only the branch below repopulates
				// one kind.
				this.getProperties().setString(Properties.USER_INPUT_SID, "");
				this.getProperties().setString(Properties.USER_SID, "");
				this.getProperties().setString(Properties.USER_INPUT_PHONE, "");
				this.getProperties().setString(Properties.USER_PHONE, "");
				
				// For a SID login val_userPhone is "", whose length 0 is below 11, so the SID
				// branch runs; for a phone login val_userPhone holds the 11 or more trimmed
				// characters and the phone branch runs.
				if(val_userPhone.length()<11){
					getProperties().setString(Properties.USER_INPUT_SID, val_userSid);
					getProperties().setString(Properties.USER_SID,val_userSid);
				}else{
					getProperties().setString(Properties.USER_INPUT_PHONE, val_userPhone);
					getProperties().setString(Properties.USER_PHONE,val_userPhone);
				}
				// The password is stored trimmed, so leading or trailing spaces typed by the user
				// are lost.
				getProperties().setString(Properties.USER_PASSWORD,password.trim());
				getProperties().setInt(Properties.LOGIN_NET_ACCESS, SysConstants.LOGIN_NET_ACCESS_WIFI);
				this.login();
			}
		}catch(Exception e){
			// Any exception is printed and login() is not reached.
			e.printStackTrace();
		}
	}
	
	/**
	 * 登录入口
	 */
	protected void login() {
		// In system state 220 the call does nothing, so repeated login requests in that state are
		// ignored.
		if(SysVariable.sysState != 220)
		{
			// These flags are reset so that a new login starts its registration afresh and answers
			// server commands again.
			SysVariable.reg2Sent=false;
			//重登录时，可以respone服务器发过来的命令
			SysVariable.dontResponseToServer = false;
			SysConstants.LOGIN_RETRY_NAV = false;
			//初始化常用短语
			getLogicSet().getProperties().initCommonPhrase();
			
			Action loginAction = new Action(Action.TYPE_SERVER_MSG);
			System.out.println("Login nextLoginState = " + SysVariable.nextLoginState);
			
			SysVariable.isCloseConntLogin = false;
			// When the WIFI access method has both dedicated addresses configured, they become the
			// active sign-in and adapter addresses and nextLoginState is forced to 218, overriding
			// any 217 set by loginByWIFI.
			if(getLogicSet().getProperties().getInt(Properties.LOGIN_NET_ACCESS) == SysConstants.LOGIN_NET_ACCESS_WIFI
				&& SysConstants.s_s_client_wifi_sign_in.trim().length() > 0
				&& SysConstants.s_s_wifi_smartphone_adapter.trim().length() > 0)
			{
				SysConstants.s_s_client_sign_in = SysConstants.s_s_client_wifi_sign_in;
				SysConstants.s_s_smartphone_adapter = SysConstants.s_s_wifi_smartphone_adapter;
				SysVariable.nextLoginState = 218;
			}
			// The same override for CMWAP; at most one of these two blocks can apply, because they
			// test different access methods.
			if(getLogicSet().getProperties().getInt(Properties.LOGIN_NET_ACCESS) == SysConstants.LOGIN_NET_ACCESS_CMWAP
					&& SysConstants.s_s_client_cmwap_sign_in.trim().length() > 0
					&& SysConstants.s_s_cmwap_smartphone_adapter.trim().length() > 0)
			{
				SysConstants.s_s_client_sign_in = SysConstants.s_s_client_cmwap_sign_in;
				SysConstants.s_s_smartphone_adapter = SysConstants.s_s_cmwap_smartphone_adapter;
				SysVariable.nextLoginState = 218;
			}

			switch (SysVariable.nextLoginState) {
			// States 218 and 221 send the SSIC request with c_callid 1.
			case 218:
			case 221:
				loginAction.setServerMsgType(Action.SER_MES_TYPE_SSIC_SEND);
				loginAction.addParameter("c_callid", new Long(1));
				break;
			// State 219 goes straight to the second registration step, with callid 1 and cseqid 1.
			case 219:
				loginAction.addParameter("callid", new Long(1));
				loginAction.addParameter("cseqid", new Integer(1));
				loginAction.setServerMsgType(Action.SER_MES_TYPE_REG_2);
				break;
			// Case 224 only sets the close-connection flag and then deliberately falls into the
			// default branch, which requests the system configuration.
			case 224:
				SysVariable.isCloseConntLogin = true;
			default:
				System.out.println("enter line 764 get sysConfig");
				// The "connecting" progress notice is suppressed for reconnections and connection
				// tests; testConnection sets the latter flag.
				if(!SysVariable.isReConnection&&!SysVariable.isTestConnection){
					this.notifyPlatformDataListener(50,
							218, "正在连接到服务器...");
				}
				loginAction.addParameter("c_callid", new Long(1));
				loginAction.addParameter("duplicate", new Boolean(false));
				loginAction.setServerMsgType(Action.SER_MES_TYPE_GETSYSTEMCONFIG_SEND);
				break;
			}
			this.sendActionRequest(loginAction);
		}
	}
	
	/**
	 * 发送退出命令,然后调用系统退出。
	 */
	public void logout() {
		// Pending requests are removed from the dispatcher before the unregister is queued.
		m_requestHandler.removeAllRequest();
		
		//3 秒后调用系统退出
		Timer delayQuit=new Timer();
		// The exit timer is armed before the message is sent, so destroy0 runs about 3000 ms later
		// whether or not the server answers; false avoids sending a second unregister.
		delayQuit.schedule(new TimerTask(){
			public void run() {
				destroy0(false);
			}}, 3000L);
		
		Action logOffAction = new Action(Action.TYPE_SERVER_MSG);
		logOffAction.setServerMsgType(Action.SER_MES_TYPE_UNREG);
		
		logOffAction.addParameter("callid", new Long(1));
		this.sendActionRequest(logOffAction);

	}
	
	/**
	 * 提交反机器人验证码 
	 * @param securCode 包含反机器人验证码的 SecurityCode 对象
	 */
	public void commitSecurityCode(SecurityCode securCode) {
		if(securCode != null){
			// Progress notice 219 is shown before the code is sent; the action runs directly on
			// m_cm, so m_cm must be set.
			notifyPlatformDataListener(50,
					219, "正在验证中...");
			Action getSSIC = new Action(Action.TYPE_SERVER_MSG);
			getSSIC.setServerMsgType(Action.SER_MES_TYPE_SSIC_SEND);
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
			// Same flow as commitSecurityCode, but with the request-new-code message type.
			notifyPlatformDataListener(50,
					219, "正在获取中...");
			Action getSecurityCode = new Action(Action.TYPE_SERVER_MSG);
			getSecurityCode.setServerMsgType(Action.SER_MES_TYPE_SECURITY_CODE_SEND);
			getSecurityCode.addParameter("securCode", securCode);
			m_cm.executeAction(getSecurityCode);
		}
	}
	
	/**
	 * 返回上一级。
	 */
	public void back() {
			// Codes 4/248 with type 2, the same type code that view-listener registration uses.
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
		// Only 231, 233 and 234 are valid; anything else notifies 59/211 with "invalid parameter"
		// and sends nothing.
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
		// Action type 6 is used as a raw number here; this request differs from reqSubTariff only
		// in its "value" of SvcAgreement instead of FeeText.
		Action getServDesc = new Action(6);
		getServDesc.setServerMsgType(Action.SER_MES_TYPE_GET_GENERALGETINFO);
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
		// Same mapping and rejection as reqSubDisc.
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
		getChargeDesc.setServerMsgType(Action.SER_MES_TYPE_GET_GENERALGETINFO);
		getChargeDesc.addParameter("value","FeeText");
		getChargeDesc.addParameter("attributes",str);
		this.sendActionRequest(getChargeDesc);
	}

    public void subscrib(int subscribeID, Contact subscribeObj) {
        switch(subscribeID) {
            // Cases 231 and 233 fall through into 234, so all three share one Action with c_callid
            // 5, which is then specialised by the inner switch.
            case 231:

            case 233:

            case 234:
                Action act = new Action(6);
                act.addParameter("c_callid", new Long(5L));

                switch(subscribeID) {
                    case 231:
                        // For 231 a contact is required; a null one produces an "empty contact"
                        // notice.
                        if (subscribeObj != null) {
                            act.setServerMsgType(Action.SER_MES_TYPE_REG_IIC_EVENT);
                            act.addParameter("object", subscribeObj);
                        } else {
                            notifyPlatformDataListener(59,
                                                           211,
                                                           "联系人为空");
                        }
                        break;

                    case 233:
                        act.addParameter("Subscribe service id", "FriendMatching");
                        act.setServerMsgType(Action.SER_MES_TYPE_SVC_SUBSCRIBESERVICE);
                        // For 233 and 234 the platform switches to view 3 right away, before any
                        // server reply; 231 switches no view.
                        notifyPlatformViewListener(3, null);
                        break;

                    case 234:
                        // Service id "7" is the same id isPimServiceisRegister checks.
                        act.addParameter("Subscribe service id", "7");
                        act.setServerMsgType(Action.SER_MES_TYPE_SVC_SUBSCRIBESERVICE);
                        notifyPlatformViewListener(3, null);
                }
                sendActionRequest(act);
                break;

            default:
                notifyPlatformDataListener(59,
                                               211,
                                               "参数无效");
        }
    }

    public void unsubscribe(int ID) {
        switch(ID) {
            case 231:
            case 233:
            case 234:
                // Unlike subscrib, no c_callid is attached, and all three valid cases switch to
                // view 3 after sending.
                Action act = new Action(6);
                switch(ID){
                    case 231:
                        act.setServerMsgType(Action.SER_MES_TYPE_SVC_UNSUBCRIBEIIC);
                        break;
                    case 233:
                        act.addParameter("Subscribe service id", "FriendMatching");
                        act.setServerMsgType(Action.SER_MES_TYPE_SVC_UNSUBSCRIBESERVICE);
                        break;
                    case 234:
                        act.addParameter("Subscribe service id", "7");
                        act.setServerMsgType(Action.SER_MES_TYPE_SVC_UNSUBSCRIBESERVICE);
                        break;
                }
                sendActionRequest(act);
                notifyPlatformViewListener(3, null);
                break;

            default:
                notifyPlatformDataListener(59,
                                               211,
                                               "参数无效");
        }
    }

    public void inviteOpenPrinofen(String phoneNo, String desc) {
        // The phone number and description are sent as given, without validation.
        Action act = new Action(Action.TYPE_SERVER_MSG);
        act.setServerMsgType(Action.SER_MES_TYPE_SVC_INVITEMOBILEUSER);
        act.addParameter("object", phoneNo);
        act.addParameter("desc", desc);
        sendActionRequest(act);
    }

    public boolean isVipServiceRegister() {
        Properties prop = LogicSet.getLogicSet().getProperties();
        getLogicSet().getProperties();
        // The user's own contact is looked up in store 4 by USER_URI.
        Contact contact = (Contact)getBaseDataElement(prop.getString(Properties.USER_URI),
                                                          4);
        return contact.isVip();
    }

    public boolean isPrinofenFriend(String phone) {
        // A linear scan of store 0 comparing mobile numbers by exact string equality, with no
        // normalisation, so a number with a country prefix does not match the bare number; a null
        // phone never matches.
        BaseDataElement[] contacts = getBaseDataElements(null,0);
        if(contacts != null){
            for (int i = 0; i < contacts.length; i++) {
                String st = ((Contact)contacts[i]).getMobile_no();
                if(st != null&&st.equals(phone)){
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isMatchServiceisRegister() {
        // A state of -1 means the service is unknown, which is reported as not registered without
        // asking isSubscriber.
        return (SysConstants.s_h_services.getserviceState("FriendMatching") != -1) ?
                SysConstants.s_h_services.isSubscriber("FriendMatching") : false;
    }

    public boolean isMatchServicesAvalible() {
        return SysConstants.s_h_services.getserviceState("FriendMatching")!=-1;
    }

    public int getMatchServicesState() {
        return SysConstants.s_h_services.getserviceState("FriendMatching");
    }

    public boolean isPimServiceisRegister() {
        // Same test as isMatchServiceisRegister, for service id "7".
        return (SysConstants.s_h_services.getserviceState("7") != -1) ?
                SysConstants.s_h_services.isSubscriber("7") : false;
    }

    public boolean isOnlyOneSessionHaveUnreadMsg() {
        // Counts visible sessions with unread messages and stops as soon as two are found; it
        // therefore returns true for zero or one such session, and false when there are no visible
        // sessions at all.
        BaseDataElement[] alls = getSessionList();
        if (alls != null) {
            int counter = 0;
            int len = alls.length;
            for (int i = 0; i < len; i++) {
                IMSession ses = (IMSession) alls[i];
                if (ses.getNewMsgCount() != 0) {
                    counter++;
                }
                if (counter >= 2) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    public void closeSession(IMSession sess) {
        if (sess == null) {
            return;
        }
        // What closing means depends on the session type: types 6 and 8 and the default case
        // delete the session, while type 7 only hides it.
        switch (sess.getImType()) {
        case 6:
            // Type 6 (created by createIvrSession) needs server messages only while the voice chat
            // has not started and the state is not 224, and they are sent only in state 222.
            if ((sess.isIvrStarted == false) && (SysVariable.sysState != 224)) {
                if (sess.m_isIVRSender) {
                    if (SysVariable.sysState == 222) {
                        // The inviting side ends or cancels the voice session depending on
                        // getIvrSessionState.
                        if (sess.getIvrSessionState() == true) {
                            Action act = new Action(Action.TYPE_IVR_END);
                            m_cm.executeAction(act);
                        } else {
                            Action act = new Action(Action.TYPE_IVR_CANCEL);
                            m_cm.executeAction(act);
                        }
                    }
                } else {
                    if (SysVariable.sysState == 222) {
                        // The invited side answers with the same invite-timeout response that
                        // refuseIVRInvite sends, using the call and sequence ids kept in
                        // SysVariable and the inviter URI from row 0 of m_IVRAttenderInfo.
                        Action act = new Action(Action.TYPE_SERVER_MSG);
                        act.addParameter("callid", new Long(SysVariable.tempCallID));
                        act.addParameter("cseqid", new Integer(SysVariable.tempCseqID));
                        act.addParameter("object", sess.m_IVRAttenderInfo[0][0]);
                        act.setServerMsgType(Action.SER_MES_TYPE_INVITE_RSP_TIMEOUT);
                        sendActionRequest(act);
                    }
                }
            }
            // Clears the one-voice-chat-at-a-time flag that createIvrSession checks.
            SysVariable.hadIVR = false;
            /* 确保未读消息清零 */
            sess.setNewMsgCount(0);
            deleteDataElement(sess.getId(), 7);
            break;
        case 7:
            // Type 7 sessions are hidden and emptied but stay in the store; the target URI is
            // looked up as a cluster in store 3 so that the cluster's listeners refresh too.
            sess.setIsHide(true);
            sess.cleanMessageContainer();
            sess.setNewMsgCount(0);
            String imUri = sess.getTargetUri();
            Cluster clstr = (Cluster) getBaseDataElement(imUri,
                    3);
            if (clstr != null) {
                notifyPlatformDataListener(3,
                                           213,
                                           clstr);
            }
            updateDataElement(sess, 7);
            notifyPlatformDataListener(7, 212, sess);
            break;
        case 8:
            // Type 8 sessions are reset and deleted locally without any server message.
            sess.setSessionState((byte) 2);
            sess.setCallId(0);
            sess.setCseqId(0);
            deleteDataElement(sess.getId(), 7);
            break;
        default:
            // The stored copy is fetched before deletion, so the object saved and announced below
            // is the one from the store when it exists.
            IMSession tempSess = (IMSession) getDataElement(sess.getId(), 7);
            // A BYE carrying the session's call and sequence ids is sent only in state 222;
            // otherwise the session is just dropped locally.
            if (SysVariable.sysState == 222) {
                Action act = new Action(Action.TYPE_SERVER_MSG);
                act.setServerMsgType(Action.SER_MES_TYPE_BYE_IM_UAC);
                act.addParameter("callid", new Long(sess.getCallId()));
                act.addParameter("cseqid", new Integer(sess.getCseqId()));
                act.addParameter("target", sess.getTargetUri());
                sendActionRequest(act);
            }
            sess.setSessionState((byte) 2);
            sess.setCallId(0);
            sess.setCseqId(0);
            deleteDataElement(sess.getId(), 7);
            isSessionExistInMemory(sess.getId());
            if (tempSess != null) {
                sess = tempSess;
            }
            break;
        }
        // Every branch ends here: the messages are saved, then the data listener (7/212) and the
        // upper platform (69/212) are told.
        sess.saveMsgWhenCloseSession();
        notifyPlatformDataListener(7, 212, sess);
        m_cm.notifyUpperPlatform(null, 69, 212, sess);
    }

    public void closeAllSession() {
        BaseDataElement[] sessions = getSessionList();
        if (sessions != null) {
            // Iterates backwards over the snapshot array; closing deletes from the store, not from
            // this array, so every visible session is visited once, and hidden sessions are never
            // included.
            int len = sessions.length - 1;
            for (int i = len; i >= 0; i--) {
                closeSession((IMSession) sessions[i]);
            }
        }
    }

    public BaseDataElement[] getSessionList() {
        // Store 7 holds the sessions; hidden ones are filtered out.
        BaseDataElement[] sessions =
                getBaseDataElements(null,7);
        Vector vect = new Vector();
        if (sessions != null) {
            for (int i = 0; i < sessions.length; i++) {
                IMSession ses = (IMSession) sessions[i];
                if (!ses.getIsHide()) {
                    vect.addElement(sessions[i]);
                }
            }
        }
        BaseDataElement[] temp;
        int len = vect.size();
        // Returns null rather than an empty array when no session is visible, so callers test for
        // null.
        if (len == 0) {
            temp = null;
        } else {
            temp = new BaseDataElement[len];
            for (int i = 0; i < len; i++) {
                temp[i] = (BaseDataElement) vect.elementAt(i);
            }
        }
        return temp;
    }

    public BaseDataElement[] getSmsSessionList() {
        BaseDataElement[] sessions = getSessionList();
        Vector vector = new Vector();
        BaseDataElement[] temp;
        if (sessions != null) {
            for (int i = 0; i < sessions.length; i++) {
                IMSession ses = (IMSession) sessions[i];
                // Session types 2, 3 and 8 count as SMS sessions.
                if (ses.getImType() == 2
                        || ses.getImType() == 3
                        || ses.getImType() == 8) {
                    vector.addElement(ses);
                }
            }
            // When visible sessions exist but none is an SMS session the result is an empty array,
            // while no visible sessions at all gives null.
            temp = new BaseDataElement[vector.size()];
            for (int i = 0; i < temp.length; i++) {
                temp[i] = (BaseDataElement) vector.elementAt(i);
            }
        } else {
            temp = null;
        }
        return temp;
    }

    public int getSmsSessionCount() {
        BaseDataElement[] bases = getSmsSessionList();
        // Both null and empty count as 0.
        if(bases!=null)
            return bases.length;
        else
            return 0;
    }

    public int getOnlineContactNum() {
        // -1 means the core module is not yet cached; the field is read without the lazy lookup,
        // so this and the next two counters stay -1 until some helper has filled m_cm.
        return (m_cm != null) ?
                    m_cm.getNumCounter(CoreModule.COUNTER_ONLINE_CONTACT) : -1;
    }

    public int getUnreadMsgNum() {
        return (m_cm != null) ?
                    m_cm.getNumCounter(CoreModule.COUNTER_IMMESSAGE) : -1;
    }

    public int getSessionNum() {
        return (m_cm != null) ?
                    m_cm.getNumCounter(CoreModule.COUNTER_IMSESSION) : -1;
    }

    public void uploadFile(IMSession iSession, String filename,
            byte[] fileBody, String fileType) {
        if (iSession != null) {
            String sTime = Utility.getTimeinView();
            // The first element of store 4 is used as the logged-in user, who becomes the
            // message's sender.
            Contact loginContact = (Contact) getBaseDataElements(null,
                    4)[0];
            IMMessage uploadFileMessage = iSession.createMessage(sTime,
                                                                            loginContact,
                                                                            "开始上传文件",
                                                                            11);
            uploadFileMessage.setFileMessageState((byte) 0);
            uploadFileMessage.setFileName(filename);
            uploadFileMessage.setFileSize(fileBody.length);
            uploadFileMessage.setFileBody(fileBody);
            uploadFileMessage.setFileType(fileType);
            //设置聊天记录中的时间
            uploadFileMessage.setChatTime(System.currentTimeMillis());
            
            int maxCount;
            // Transfers go in blocks of 8192 bytes: the count is the length divided by 8192,
            // rounded up; for example, 20000 bytes gives 2 with a remainder, so 3, 16384 gives
            // exactly 2, and anything up to 8192, including 0, gives 1.
            if(fileBody.length<=8192){
                maxCount=1;
            }else{
                maxCount=fileBody.length%8192==0?(fileBody.length/8192):(fileBody.length/8192+1);
            }
            uploadFileMessage.setMaxCount(maxCount);
            uploadFileMessage.setCurrentCount(0);
            // The message is stored in the session before any request is sent, so the UI can show
            // progress from block 0.
            iSession.updateMessage(uploadFileMessage);

            Action act = new Action(Action.TYPE_SERVER_MSG);
            act.setServerMsgType(Action.SER_MSG_TYPE_POST_SEARCHSHARECONTENT);
            //目标URI
            act.addParameter("target", iSession.getTargetUri());
            act.addParameter("file name", filename);
            act.addParameter("object", fileBody);
            act.addParameter("fileType", fileType);
            act.addParameter("file session", iSession);
            act.addParameter("file message", uploadFileMessage);
            // 判断 callid和cseqid
            if (iSession.getCallId() != 0) {
                act.addParameter("callid",
                                 new Long(iSession.getCallId()));
                act.addParameter("cseqid",
                                 new Integer(iSession.getCseqId()));
            }

            // The route depends on the target: an SMS-online contact gets the block upload
            // (c_callid 7) at once, an active session (state 1) gets the share-content post, and
            // any other session gets an IM invite that carries the file message instead of the
            // upload.
            Contact contact = (Contact)(getBaseDataElement(iSession.getTargetUri(),
                                                               0));
            if (contact.isSmsOnline()) {
                act.setServerMsgType(Action.SER_MES_TYPE_POST_BLOCKUPLOADSHARECONTENT);
                act.addParameter("c_callid", new Long(7L));
                act.addParameter("is voice", Boolean.FALSE);
                updateDataElement(iSession, 7);
                notifyPlatformDataListener(7,
                                               213, iSession);
                sendActionRequest(act);
            } else if (iSession.getSessionState() == 1) {
                updateDataElement(iSession, 7);
                notifyPlatformDataListener(7,
                                               213, iSession);
                sendActionRequest(act);
            } else {
                // Only the invite is sent in this case; the upload action built above is
                // discarded.
                iSession.setInviting(true);
                Action sessionAct = new Action(Action.TYPE_SERVER_MSG);
                sessionAct.setServerMsgType(Action.SER_MES_TYPE_INVITE_IM_UAC);
                sessionAct.addParameter("target", iSession.getTargetUri());
                sessionAct.addParameter("supportAMR", Boolean.FALSE);
                sessionAct.addParameter("is init upload file session", Boolean.TRUE);
                sessionAct.addParameter("is voice", Boolean.FALSE);
                sessionAct.addParameter("file message", uploadFileMessage);
               updateDataElement(iSession, 7);
               notifyPlatformDataListener(7,
                                               213, iSession);
               sendActionRequest(sessionAct);
            }
        }
    }

    public void downloadFile(IMSession iSession, IMMessage message) {
        if (iSession != null && message != null) {
            Action act = new Action(Action.TYPE_SERVER_MSG);
            act.setServerMsgType(Action.SER_MES_TYPE_POST_BLOCKDOWNLOADSHARECONTENT);
            // c_callid 7 marks file transfers; cancelShareContent uses the same value, while voice
            // messages use 8.
            act.addParameter("c_callid", new Long(7L));
            act.addParameter("file name", message.getFileName());
            act.addParameter("fileSize", String.valueOf(message.getFileSize()));
            act.addParameter("download url", message.getFileReceiveDownLoadUrl());
            act.addParameter("file start postion", new Long(0));
            act.addParameter("is voice", Boolean.FALSE);
            long fileSize=Long.parseLong(String.valueOf(message.getFileSize()));
            // Rejects negative sizes and sizes over Integer.MAX_VALUE before allocating a buffer
            // for the whole file.
            if (fileSize < 0 || fileSize > Integer.MAX_VALUE) {
                return;
            }
            byte[] body=new byte[(int)fileSize];
            message.setFileBody(body);
            // The first request covers bytes 0 to 8191, or the whole file when it is smaller; for
            // example, a 5000-byte file asks for 0 to 4999.
            if(fileSize>8192){
                act.addParameter("file end postion", new Long(8191));
            }else{
                act.addParameter("file end postion", new Long(fileSize-1));
            }
            act.addParameter("file session", iSession);
            act.addParameter("file message", message);
            // 判断 callid和cseqid
            if (iSession.getCallId() != 0) {
                act.addParameter("callid",
                                 new Long(iSession.getCallId()));
                act.addParameter("cseqid",
                                 new Integer(iSession.getCseqId()));
            }

            message.setBody("正在接收文件");
            message.setFileMessageState((byte) 1);
            iSession.updateMessage(message);
            updateDataElement(iSession,7);
            // Notifies through m_cm directly rather than through the helper, so m_cm must be set.
            m_cm.notifyUpperPlatform( null, 7,
                                     213,iSession);
            sendActionRequest(act);
        }
    }

    public void cancelShareContent(IMSession iSession, IMMessage message) {
        if (iSession != null && message != null) {
            // Cancels by the file-transfer c_callid 7, carrying the session and message so the
            // core can tell which transfer is meant.
            Action act = new Action(Action.TYPE_CANCEL_REQUEST);
            act.addParameter("c_callid",new Long(7L));
            act.addParameter("file session", iSession);
            act.addParameter("file message", message);
            sendActionRequest(act);
        }
    }

    public void denyShareContent(IMSession iSession, IMMessage message) {
        if (iSession != null && message != null) {
            // A local change only: no server message is sent, and state 6 marks the file as
            // refused.
            message.setBody("已拒绝文件传输");//设置聊天记录中的消息头字符串,形成自己保存的消息
            message.setFileMessageState((byte) 6);
            iSession.updateMessage(message);
            updateDataElement(iSession,7);
            notifyPlatformDataListener(7,
                                           213, iSession);
        }
    }

    public void sendVoiceMsg(IMSession iSession, String filename,
            byte[] fileBody, String fileType) {
        if (iSession != null) {
            String sTime = Utility.getTimeinView();
            Contact loginContact = (Contact) getBaseDataElements(null,
                    4)[0];
            IMMessage uploadVoiceMessage= iSession.createMessage(sTime,loginContact,
                                                                            "开始发送语音消息",
                                                                            13);
            uploadVoiceMessage.setFileMessageState((byte) 0);
            uploadVoiceMessage.setFileName(filename);
            uploadVoiceMessage.setFileSize(fileBody.length);
            uploadVoiceMessage.setFileBody(fileBody);
            uploadVoiceMessage.setFileType(fileType);
            //设置聊天记录中的时间
            uploadVoiceMessage.setChatTime(System.currentTimeMillis());
            
            // Same block count as uploadFile: the length divided by 8192, rounded up, with a
            // minimum of 1.
            int maxCount;
            if(fileBody.length<=8192){
                maxCount=1;
            }else{
                maxCount=fileBody.length%8192==0?(fileBody.length/8192):(fileBody.length/8192+1);
            }
            uploadVoiceMessage.setMaxCount(maxCount);
            uploadVoiceMessage.setCurrentCount(0);
            iSession.updateMessage(uploadVoiceMessage);

            Action act = new Action(Action.TYPE_SERVER_MSG);
            act.setServerMsgType(Action.SER_MES_TYPE_OPT_VOICECLIP_UAC);
            //目标URI
            act.addParameter("target", iSession.getTargetUri());
            act.addParameter("file name", filename);
            act.addParameter("object", fileBody);
            act.addParameter("fileType", fileType);
            act.addParameter("file session", iSession);
            act.addParameter("file message", uploadVoiceMessage);

            if (iSession.getCallId() != 0) {
                act.addParameter("callid",new Long(iSession.getCallId()));
                act.addParameter("cseqid",new Integer(iSession.getCseqId()));
            }

            // Unlike uploadFile there is no SMS-online route: an active session (state 1) sends
            // the voice clip directly, and any other session first sends an invite marked as
            // voice.
            if (iSession.getSessionState() ==1) {
                updateDataElement(iSession, 7);
                this.notifyPlatformDataListener(7,
                                                    213,
                                                    iSession);
                sendActionRequest(act);
            } else {
                iSession.setInviting(true);

                Action sessionAct = new Action(Action.TYPE_SERVER_MSG);
                sessionAct.setServerMsgType(Action.SER_MES_TYPE_INVITE_IM_UAC);
                sessionAct.addParameter("target", iSession.getTargetUri());
                sessionAct.addParameter("supportAMR", Boolean.FALSE);
                sessionAct.addParameter("is init upload file session",Boolean.TRUE);
                sessionAct.addParameter("is voice", Boolean.TRUE);
                sessionAct.addParameter("file message", uploadVoiceMessage);

                updateDataElement(iSession, 7);
                this.notifyPlatformDataListener(7,
                                                    213,
                                                    iSession);
                sendActionRequest(sessionAct);
            }
        }
    }

    public void receiverVoiceMsg(IMSession iSession, IMMessage message) {
        if (iSession != null && message != null) {
            Action act = new Action(Action.TYPE_SERVER_MSG);
            act.setServerMsgType(Action.SER_MES_TYPE_POST_BLOCKDOWNLOADSHARECONTENT);
            // c_callid 8 marks voice transfers, matching cancelVoice.
            act.addParameter("c_callid", new Long(8L));

            act.addParameter("file name", message.getFileName());//文件名
            act.addParameter("fileSize", String.valueOf(message.getFileSize()));//文件总大小
            act.addParameter("download url", message.getFileReceiveDownLoadUrl());//下载url

            //断点续传中需要的参数，需要文件的起点和终点
            //第一次下载用：
            act.addParameter("file start postion", new Long(0));
            // 判断是普通文件还是语音文件
            act.addParameter("is voice", Boolean.TRUE);
            long fileSize=Long.parseLong(String.valueOf(message.getFileSize()));
            // Same size guard and first byte range as downloadFile.
            if (fileSize < 0 || fileSize > Integer.MAX_VALUE) {
                return;
            }
            byte[] body=new byte[(int)fileSize];
            message.setFileBody(body);
            //第一次下载设置终点，断点续传每次下载8192个字节
            if(fileSize>8192){
                act.addParameter("file end postion", new Long(8191));
            }else{
                act.addParameter("file end postion", new Long(fileSize-1));
            }
            //用来存储如果发生暂停或取消下载所需要的参数
            act.addParameter("file session", iSession);
            act.addParameter("file message", message);
            // 添加call_id和cseq_id
            if (iSession.getCallId() != 0) {
                act.addParameter("callid", new Long(iSession.getCallId()));
                act.addParameter("cseqid", new Integer(iSession.getCseqId()));
            }
            message.setBody("正在接收语音消息");
            message.setFileMessageState((byte) 1);
            iSession.updateMessage(message);
            updateDataElement(iSession,7);
            m_cm.notifyUpperPlatform( null, 7,
                                     213,iSession);
            sendActionRequest(act);
        }
    }

    public void cancelVoice(IMSession session, IMMessage message) {
        if (session != null && message != null) {
            // Cancels by the voice c_callid 8.
            Action act = new Action(Action.TYPE_CANCEL_REQUEST);
            act.addParameter("c_callid", new Long(8L));
            act.addParameter("file session", session);
            act.addParameter("file message", message);
            sendActionRequest(act);
        }
    }

    public void denyVoice(IMSession session, IMMessage message) {
        if (session != null && message != null) {
            // Local only, like denyShareContent.
            message.setBody("已拒绝语音消息");//设置聊天记录中的消息头字符串,形成自己保存的消息
            message.setFileMessageState((byte) 6);
            session.updateMessage(message);
            updateDataElement(session,7);
            notifyPlatformDataListener(7,
                                           213, session);
        }
    }

    public boolean getPersonalInfo(int[] properties) {
        boolean sent = false;
        // The request is queued only when the core holds a non-empty SSIC; the return value says
        // whether it was queued, not whether it succeeded.
        String ssic = m_cm.m_ssic;
        if (ssic != null && !ssic.equals("")) {
            Action act = new Action(Action.TYPE_SERVER_MSG);
            act.setServerMsgType(Action.SER_MSG_TYPE_GET_PERSONAL_INFO);
            act.addParameter("object", properties);
            sendActionRequest(act);
            sent = true;
        }
        return sent;
    }

    public boolean testNickNameIsLegal(String name) {
        boolean legal = true;
        // Full-width spaces are trimmed before the checks.
        name = Utility.quanjiaoSpaceTrim(name);
        if (name == null || name.equals("")) {
            m_cm.showSimpleDialog("请输入昵称");
            legal = false;
        } else {
            boolean isNull=true;
            // Each one-character substring is compared with "\n" and "\r\n"; since a single
            // character can never equal "\r\n", only names made entirely of '\n' are rejected
            // here.
            for(int i=0;i<name.length();i++){
                if(!name.substring(i,i+1).equals(
                                     "\n")&&
                     !name.substring(i,i+1).equals("\r\n")){
                    isNull=false;
                }
            }
            if (isNull) {
                m_cm.showSimpleDialog("显示名称不能为空.");
                legal = false;
            }
        }
        return legal;
    }
    
    
    /**
     * 发起语音会话
     * @param attenders 要邀请的所有联系人
     */
    public void createIvrSession(Contact[] attenders){
    	// Without a configured limit 7 invitees are allowed; a configured value is reduced by one,
    	// so "8" allows 7 invitees, while the error text always says 7.
    	int p_max_ivr_participants= 7;
    	if (SysConstants.s_p_max_ivr_participants!=null && SysConstants.s_p_max_ivr_participants.length()!=0){
    		p_max_ivr_participants = Integer.parseInt(SysConstants.s_p_max_ivr_participants)-1;
    	}
    	
    	if (attenders.length>p_max_ivr_participants)
    	{
    		this.m_cm.showSimpleDialog("最多只能邀请7人参与多人语聊");
    		return;
    	}

    	// Only one voice chat may be in progress; SysVariable.hadIVR is cleared by closeSession,
    	// startIvrChat, acceptIVRInvite and refuseIVRInvite.
    	if(SysVariable.hadIVR){
    		notifyPlatformDataListener(59, 211, "当前已经发起语聊，无法连续发起。");
    		return;
    	}
    	if(this.m_cm!= null){
    		this.m_cm.setIvrInviteRunning(true);
    	}
    	
    	// This vector holds only the user's own URI and is sent with every invite below.
    	Vector uris = new Vector();
    	uris.addElement(LogicSet.getLogicSet().getProperties().getString(Properties.USER_URI));
    	
    	// The session is addressed to the user's own URI, which is how startIvrChat later finds it
    	// through getImsessionByUri.
    	final IMSession ims = new IMSession((byte) 0, true);
        this.addDataElement(ims, 7);
        this.notifyPlatformDataListener(7, 211, ims);
        
        SysVariable.hadIVR = true;
        ims.setSenderUri(LogicSet.getLogicSet().getProperties().getString(Properties.USER_URI));
        ims.setTargetUri(LogicSet.getLogicSet().getProperties().getString(Properties.USER_URI));
        
        //添加一条开始语音会话的消息至消息列表中
        String timeInView = Utility.getTimeinView();
        this.addText(ims, "发起语音聊天邀请", (Contact)(this.getBaseDataElements(null, 4))[0], timeInView, 3);
        
        ims.setNewMsgCount(0);
        
        //邀请列表数据提交至视图
        ims.m_IVRAttenderInfo = new Object[attenders.length+1][];
		ims.m_IVRAttenderInfo[0] = new Object[5];
	    ims.m_IVRAttenderInfo[0][0] = this.getLogicSet().getProperties().getString(Properties.USER_URI);
	    ims.m_IVRAttenderInfo[0][3] = this.getLogicSet().getProperties().getString(Properties.USER_NICKNAME);

	    
		ims.m_IVRAttenderInfo[0][4] = new Long(60*1000);
		
		for(int i=1;i<ims.m_IVRAttenderInfo.length;i++){
			ims.m_IVRAttenderInfo[i] = new Object[5];
			ims.m_IVRAttenderInfo[i][0] = attenders[i-1].getUri();
			// Status "0" is what startIvrChat treats as an invite still pending.
			ims.m_IVRAttenderInfo[i][2] = String.valueOf(0);
			ims.m_IVRAttenderInfo[i][3] = attenders[i-1].getShowName();
			//设置ims的参与者
			ims.setAttenders((String)ims.m_IVRAttenderInfo[i][0],(String)ims.m_IVRAttenderInfo[i][3],true);
		}
		
		// One invite action per invitee, each carrying the same session object.
		for (int i=1;i<ims.m_IVRAttenderInfo.length;i++){
			//请求服务器主动邀请
			Action a = new Action(Action.TYPE_SERVER_MSG);
			a.setServerMsgType(Action.SER_MES_TYPE_INVITE_IVR_UAC);
	
			a.addParameter("object_Vector", uris);
			a.addParameter("object", attenders[i-1]);
			a.addParameter("ivr im session", ims);
	
			sendActionRequest(a);
		}
		
		this.openSession(ims);
		
		// The waiting dialog is shown from a new thread, so this method returns at once.
		new Thread(){
			public void run(){
				m_cm.showWaitingDialog(SysConstants.LOAD_TYPE_IVR_INVITE, m_cm.getView(m_cm.getCurrentViewNO()), ims, true);
			}
		}.start();
    }
    
    public void createIvrSession(Contact[] attenders,String lastSessionIdForIVR){
		// Stored before creating the session, so the creation code can read it.
		SysVariable.lastSessionIdForIVR = lastSessionIdForIVR;
		createIvrSession(attenders);
	}
	
	/*
	 * 开始语聊
	 */
	public void startIvrChat(){
		// The voice session is the one addressed to the user's own URI; without it nothing
		// happens.
		IMSession ims = m_cm.getImsessionByUri(getLogicSet().getProperties().getString(Properties.USER_URI));
		if (ims==null)
			return;
		
		this.m_cm.notifyViewSwitch(4, null);
		
		for(int i=1;i<ims.m_IVRAttenderInfo.length;i++){
			//通知服务器取消该用户的邀请,连续点击开始发起的话,正在被邀请的联系人需要发出取消邀请的请求
			if(ims.m_IVRAttenderInfo[i][2] == null ||((String)ims.m_IVRAttenderInfo[i][2]).length() ==0 || Byte.parseByte((String)ims.m_IVRAttenderInfo[i][2])==0){
				Contact a = new Contact();
				a.setUri((String)ims.m_IVRAttenderInfo[i][0]);
				
				Action action = new Action(Action.TYPE_SERVER_MSG);
				action.setServerMsgType(Action.SER_MES_TYPE_CANCEL_IVR_UAC);
				action.addParameter("object", a);
				action.addParameter("callid", ims.m_IVRAttenderInfo[i][1]);
				action.addParameter("cseqid", Utility.getIntegerByValue(1));
				sendActionRequest(action);
			
				
			}
		}
		m_cm.setIvrInviteRunning(false);
		//组包发送开始语聊请求
		Vector attenders = new Vector();
		for(int i=0;i<ims.m_IVRAttenderInfo.length;i++){
			// Only rows whose status is "1" join the chat.
			if(ims.m_IVRAttenderInfo[i][2] != null &&((String)ims.m_IVRAttenderInfo[i][2]).length() > 0 && 1 == Byte.parseByte((String)ims.m_IVRAttenderInfo[i][2])){
				attenders.addElement(ims.m_IVRAttenderInfo[i][0]);
				
			}
		}

		Action a = new Action(Action.TYPE_SERVER_MSG);
		a.setServerMsgType(Action.SER_MES_TYPE_SVC_STARTVOICECHAT);

		a.addParameter("object_Vector", attenders);
		// The start time is formatted by Utility.getCalendar with "-", " " and ":" as separators.
		a.addParameter("ivr begin time", Utility.getCalendar("-", " ", ":"));
		sendActionRequest(a);
		
		//删除IVR中虚拟群组并通知视图更新
		this.deleteDataElement(ims.getId(), 7);
		this.notifyPlatformDataListener(7, 212, ims);
		
		SysVariable.hadIVR = false;
		m_cm.setIvrInviteRunning(false);
	}
	
	
    public void acceptIVRInvite(IMSession ims){
    	
    	//接受邀请的包
    	Action action = new Action(Action.TYPE_SERVER_MSG);
		// The response uses the call and sequence ids of the invite held in SysVariable, so it
		// answers the most recently stored invite.
		action.addParameter("callid", new Long(SysVariable.tempCallID));
		action.addParameter("cseqid", new Integer(SysVariable.tempCseqID));
		action.addParameter("object", ims.m_IVRAttenderInfo[0][0]);
		action.setServerMsgType(Action.SER_MES_TYPE_INVITE_RSP_IVR_UAS);
		sendActionRequest(action);
		
		this.deleteDataElement(ims.getId(), 7);
		this.notifyPlatformDataListener(7, 212, ims);
		
		SysVariable.hadIVR = false;
		SysVariable.isRing = false;
		notifyPlatformDataListener(59, 211, "您已经接受了对方的飞信语聊邀请，请等待电话拨入。");
    	
    }
    
    
    
    public void refuseIVRInvite(IMSession ims){
    	Action action = new Action(Action.TYPE_SERVER_MSG);
		action.addParameter("callid", new Long(SysVariable.tempCallID));
		action.addParameter("cseqid", new Integer(SysVariable.tempCseqID));
		action.addParameter("object", ims.m_IVRAttenderInfo[0][0]);
		// Refusal is sent as an invite-timeout response, the same message closeSession sends when
		// the invited side closes.
		action.setServerMsgType(Action.SER_MES_TYPE_INVITE_RSP_TIMEOUT);
		sendActionRequest(action);
		
		this.deleteDataElement(ims.getId(), 7);
		this.notifyPlatformDataListener(7, 212, ims);
		
		SysVariable.hadIVR = false;
		SysVariable.isRing = false;
		notifyPlatformDataListener(59, 211, "您已经拒绝了对方的飞信语聊邀请。");
    }
    
    /**
     * 跳转至个人信息视图
     */
    public void openPersonalInfoView() {
		// The user's own contact comes from store 4, and the view switch is unconditional.
		Contact contact = (Contact)getBaseDataElement(getLogicSet().getProperties().getString(Properties.USER_URI), 4);
		// 获取到信息后，跳转至信息界面
		jumpView(9, true, contact);
    }
	
	/**
     * 保存个人信息
     * 
     * @param personInfo
     *            个人信息
     */
    public boolean setPersonalInfo(Contact personInfo) {
    	//判断生日信息是否都合法
		if (personInfo.getBirth_date()!=null){
			boolean age_legal = true;
			cn.com.prinofen.ftlb.model.Date birth = new cn.com.prinofen.ftlb.model.Date();
			birth.setValue(personInfo.getBirth_date());
			// Y, M and D are signed differences between today and the birth date, so the two rules
			// below accept ages of 2 to 99 full years.
			int __Y = birth.getCurrentYear()-birth.getYear();
			int __M = birth.getCurrentMonth()-birth.getMonth();
			int __D = birth.getCurrentDay()-birth.getDay();
			
			// Lower bound: when the second birthday is today (Y=2, M=0, D=0) the age is legal, and
			// one day before it (Y=2, M=0, D=-1) it is not.
			age_legal &= (__Y>=3) || ((__Y==2) && (__M>0||(__M==0&&__D>=0)));
			// Upper bound: the day before the hundredth birthday (Y=100, M=0, D=-1) still passes,
			// and the birthday itself (D=0) fails.
			age_legal &= (__Y<=99) || ((__Y==100) && (__M<0||(__M==0&&__D<0)));
			if (!age_legal){
				this.m_cm.showSimpleDialog("年龄应该在2-99之间");
				return false;
			}
		}

    	
    	//判断心情短语
    	String impresa = personInfo.getImpresa();
    	// The mood phrase may be up to 256 characters.
    	if(impresa != null && impresa.length() > 256){
    		this.m_cm.showSimpleDialog("心情短语超过最大长度限制！");
    		return	false;
    	}
    	
    	
    	//判断邮箱是否合法，非空时才进行判断
		if(personInfo.getWorkEmail() != null && personInfo.getWorkEmail().trim().length() != 0){
    		String mail = personInfo.getWorkEmail();
    		if(!Utility.isEmailValid(mail)){
    			this.m_cm.showSimpleDialog("邮箱格式不合法！");
    			return	false;
    		}
    	}
		Action modifyInfo = new Action(Action.TYPE_SERVER_MSG);
		modifyInfo.addParameter("object", personInfo);
		modifyInfo.setServerMsgType(Action.SER_MES_TYPE_SVC_SETPERSONALINFO);
		sendActionRequest(modifyInfo);
		// The view switches as soon as the request is queued, before the server answers.
		this.notifyPlatformViewListener(10, null);
    	return true;
    }
    
    /**
     * 得到联系人个人信息
     * 
     * @param con
     *            联系人
     */
    public void getContactInfo(Contact con) {
		Action getInfo = new Action(Action.TYPE_SERVER_MSG);
		getInfo.addParameter("object", con);
		// The requested attributes form one semicolon-separated list; c_callid 6 tags the request.
		getInfo.addParameter("attributes", "mobile-no;province;city;name;nickname;portrait-crc;gender;ivr-enabled;"
		        + "birth-date;birthday-valid;personal-email;work-email;work-phone;other-email;primary-email;impresa");
		getInfo.setServerMsgType(Action.SER_MES_TYPE_SVC_GETCONTACTSINFO);
		getInfo.addParameter("c_callid", new Long(6L));
		sendActionRequest(getInfo);
	}

	/**
	 * 得到匹配好友的个人信息
	 * @param contact
	 */
	public void getMatchFriendInfo(Contact contact) {
		Action getInfo = new Action(Action.TYPE_SERVER_MSG);
		getInfo.addParameter("object", contact);
		getInfo.addParameter("attributes", "mobile-no;province;city;name;nickname;portrait-crc;gender;ivr-enabled;"
		        + "birth-date;birthday-valid;personal-email;work-email;work-phone;other-email;primary-email;impresa");
		getInfo.setServerMsgType(Action.SER_MES_TYPE_SVC_GETCONTACTSINFO);
		getInfo.addParameter("c_callid", new Long(6L));
		// Identical to getContactInfo apart from the extra "caller" flag.
		getInfo.addParameter("caller", new Boolean(true));
		sendActionRequest(getInfo);
	}

	
    /**
     * 得到联系人个人信息
     * 
     * @param con
     *            联系人
     * @param yn
     *            是否跳转视图
     */
    public void getContactInfo(Contact con, boolean yn) {
		Action getInfo = new Action(Action.TYPE_SERVER_MSG);
		getInfo.addParameter("object", con);
		getInfo.addParameter("attributes", "mobile-no;province;city;name;nickname;portrait-crc;gender;ivr-enabled;"
		        + "birth-date;birthday-valid;personal-email;work-email;work-phone;other-email;primary-email;impresa");
		getInfo.setServerMsgType(Action.SER_MES_TYPE_SVC_GETCONTACTSINFO);
		// This overload sends no c_callid and passes the view-jump choice to the handler.
		getInfo.addParameter("jump view", new Boolean(yn));
		sendActionRequest(getInfo);
	}
    
    /**
	 * 修改联系人信息：本地飞信名称
	 */
	public void updateContactInfo(Contact con, String localname) {
		Action a = new Action(Action.TYPE_SERVER_MSG);
		a.setServerMsgType(Action.SER_MES_TYPE_SVC_SETBUDDYINFO);
		a.addParameter("object", con);
		a.addParameter("local_name", localname);
		sendActionRequest(a);
	}
    
    /**
     * 添加到黑名单
     */
    public void addToBlackList(Contact selectedContact) {
		// Wraps the contact in a one-element array so both overloads send the same message shape.
		addToBlackList(new Contact[] {selectedContact});
	}
    
    /**
     * 添加到黑名单
     */
    public void addToBlackList(Contact[] selectedContact) {
		Action addToBlackList = new Action(Action.TYPE_SERVER_MSG);
		addToBlackList.setServerMsgType(Action.SER_MES_TYPE_SVC_ADDTOBLACKLIST);
		addToBlackList.addParameter("object", selectedContact);
		sendActionRequest(addToBlackList);
	}
    
    
    public void removeFromBlackList(Contact selectedContact) {
		removeFromBlackList(new Contact[] {selectedContact});
	}
    
    /**
     * Mirror of addToBlackList, with the removal message type.
     */
    public void removeFromBlackList(Contact[] selectedContact) {
		Action removeFromBlackList = new Action(Action.TYPE_SERVER_MSG);
		removeFromBlackList.addParameter("object", selectedContact);
		removeFromBlackList.setServerMsgType(Action.SER_MES_TYPE_SVC_REMOVEFROMBLACKLIST);
		sendActionRequest(removeFromBlackList);
	}
    
    
    /**
     * 添加好友
     * @return
     */
    public boolean addContact(Contact con, String desc, String userPhoneNum) {
    	try {
			Logger.log(getClass(), "---------call method param add buddy uri:"+con.getUri());
    		
	    	//判断是否无效号码，手机号码和飞信号不能同时为空
	    	String error = null;
	    	boolean isEmpty = false;
	    	String mobilePhone = con.getMobile_no();
	    	String prinofen = con.getPrinofenNo();
	    	// A contact needs at least a mobile number or a Prinofen number.
	    	if(mobilePhone == null && prinofen ==null){
	    		isEmpty = true;
	    	}
	    	if(con != null && !isEmpty){
	    		boolean isSelf = false;
	    		// Adding yourself is refused, detected by matching the stored USER_PHONE or
	    		// USER_SID.
	    		if((mobilePhone != null && mobilePhone.equals(this.getProperties().getString(Properties.USER_PHONE)))
	    				|| (prinofen != null && prinofen.equals(this.getProperties().getString(Properties.USER_SID)))){
	    			isSelf = true;
	    		}
	    		if(isSelf){
	    			m_cm.showSimpleDialog("对不起,不能添加自己为好友!");
	    			return false;
	    		}
	    	}
	    	else{
	    		if(con == null){
    				error = "联系人数据为空!";
    			}else if(isEmpty){
    				error = "手机号,飞信号不能全部为空!";
    			}
	    		
	    		this.m_cm.showSimpleDialog(error);
	    		return false;
	    	}
	    	
	    	//need to check desc is valid
	        if (desc == null || desc.length() < 1 || desc.trim().length()==0){
	        	m_cm.showSimpleDialog("请输入自我介绍");
	        	return false;
	        }
	        
	      //自我介绍全角空格处理
	    	desc=Utility.quanjiaoSpaceTrim(desc);
	    	if(desc != null && desc.length() >10){
	    		m_cm.showSimpleDialog("自我介绍最长10个字符！");
	    		return false;
	    	}
	        
			//如果用户输入了电话号码,判断是否合法,如果用户输入了飞信号，判断是否合法
			if (con.getMobile_no() != null) {
				error = Utility.checkMobile(con.getMobile_no());
				if (!error.equals("OK")) {
					this.m_cm.showSimpleDialog(error);
					return false;
				}
			} else {
				error = Utility.checkSID(prinofen);
				if (!error.equals("OK")) {
					this.m_cm.showSimpleDialog(error);
					return false;
				}
			}
			

	    	boolean existed = false;
	    	int index = -1;
    		BaseDataElement[] conList = getBaseDataElements(null, 0);
    		
    		if (conList != null) {
    			String tempMobileNum = null;
    			String tempPrinofenNum = null;
    			Contact tempCon = null;
    			for (int i = 0; i < conList.length; i++) {
    				tempCon = (Contact) conList[i];
    				// Chat buddies and contacts with relation status 0 or 2 are skipped, so adding
    				// one of them again is allowed.
    				if (tempCon.isChatBuddy() || tempCon.getRelation_Status() == 0
    						|| tempCon.getRelation_Status() == 2) {
    					continue;
    				}
    				if(mobilePhone != null){
    					tempMobileNum = tempCon.getMobile_no();
    					if (tempMobileNum!=null && tempMobileNum.equals(mobilePhone)) {
    						existed = true;
    						index = i;
    						break;
    					}
    				}
    				if(prinofen != null){
    					// Contact ids hold URIs, so they are converted to a SID before comparing
    					// with the entered Prinofen number.
    					tempPrinofenNum = Utility.uriToSid(tempCon.getId());
    					if (tempPrinofenNum !=null && tempPrinofenNum.equals(prinofen)) {
    						existed = true;
    						index = i;
    						break;
    					}
    				}
    			}
    		}

    		if (existed) {
    			error = "对方已经在您的好友列表中 ";
    			boolean isInNonameGroup = false;
				// The "already a friend" message names the group: "未分组" when the contact is in it,
				// otherwise the group name, but only when the contact has exactly one destination
				// group id.
				if (((Contact) conList[index]).isInGroup("未分组")){
					isInNonameGroup = true;
				}
    			//找到DESTGROUPID
    			if(isInNonameGroup){
    				error +="，所在组 " + "\"" + "未分组" + "\"";
    			} else{
	    			String[] DEST_IDs = ((Contact) conList[index]).getDestGroupIds();
            		if(DEST_IDs != null && DEST_IDs.length == 1){
	        			BaseDataElement[] groups = this.getBaseDataElements(null,
	        					1);
	        			for (int i = 0; groups != null && i < groups.length; i++) {
	        				if (groups[i].getId() != null
	        						&& groups[i].getId()
	        								.equalsIgnoreCase(
	        										DEST_IDs[0])) {
	        					String groupName = ((Group) groups[i])
	        							.getName();
	        					if (groupName != null
	        							&& groupName.length() > 0) {
	        						error +="，所在组 " + "\"" + groupName + "\"";
	        					}
	        					break;
	        				}
	        			}
            		}
    			}
    			m_cm.showSimpleDialog(error);
    			return false;
    		}
    	} catch (Exception e) {
    		// Any exception during validation refuses the add.
    		e.printStackTrace();
    		return false;
		}
		
    	Action addBuddy = new Action(Action.TYPE_SERVER_MSG);
		addBuddy.setServerMsgType(Action.SER_MES_TYPE_SVC_ADDBUDDY);

		// An 11-character mobile is checked again and becomes the URI "tel:" plus the number; a
		// 9-character URI is sent as non-mobile; other shapes get no "ismobile" flag.
		if (con.getMobile_no() != null && con.getMobile_no().length() == 11) {
			addBuddy.addParameter("ismobile", Boolean.TRUE);
			String mobileResult = Utility.checkMobile(con.getMobile_no());
			if(!"OK".equals(mobileResult)){
				m_cm.showSimpleDialog(mobileResult);
				return false;
			}
			con.setUri("tel:" + con.getMobile_no());
		}
		else if (con.getUri() != null && con.getUri().length() == 9) {
			addBuddy.addParameter("ismobile", Boolean.FALSE);
		}

		// The pseudo groups "陌生人" and "未分组" are not real groups, so the contact is sent without
		// group ids.
		if(con.getGroupIDStr().equals("陌生人") || con.getGroupIDStr().equals("未分组")){
			con.setGroupIds("");
		}
		
		addBuddy.addParameter("desc", desc);
		addBuddy.addParameter("object", con);
		sendActionRequest(addBuddy);
		// true means the request was queued, not that the friend was added.
		return true;
	}
    
    /**
     * 再次邀请
     */
    public void reInvite(Contact con, String desc, String userPhoneNum) {
    	// A re-invite is sent as a normal add, with every validation run again.
    	this.addContact(con, desc, userPhoneNum);
    }
    
    /**
     * 删除好友
     * @param con
     */
    public void delContact(Contact con) {
    	if (con != null) {
    		Action delBuddy = new Action(Action.TYPE_SERVER_MSG);
			delBuddy.addParameter("object", con);
			// The contact's flag picks the delete message: 0 for a normal buddy, 1 for a mobile
			// buddy, 2 for a chat friend.
			switch (con.getFlag()) {
			case 0:
				delBuddy.setServerMsgType(Action.SER_MES_TYPE_SVC_DELETEBUDDY);
				break;
			case 1:
				delBuddy.setServerMsgType(Action.SER_MES_TYPE_SVC_DELETEMOBILEBUDDY);
				break;
			case 2:
				delBuddy.setServerMsgType(Action.SER_MES_TYPE_SVC_DELETECHATFRIEND);
				break;
			default:
				break;
			}
			sendActionRequest(delBuddy);
    	}
	}
    
    
    /**
     * 判断是否只有一个未分组好友
     * @return
     */
    public boolean isHaveOneNoGroupBuddy(){
    	BaseDataElement[] bdes = getBaseDataElements(null, 0);
    	int count = 0;
    	boolean onlyOne = false;
    	if (bdes != null) {
    		for (int j = 0; j < bdes.length; j++) {
				Contact con = (Contact) bdes[j];
				String[] ids = con.getGroupIds();
				// Only the first group id is examined.
				if(ids[0].equals("未分组")){
					count++ ;
				}
				if(count > 1){
					onlyOne = false;
					break;
				}
				// The result is set on the last element, so exactly one match gives true; for
				// example, one match among three contacts gives true at index 2, while a second
				// match breaks out with false, and an empty store gives false.
				if(j == bdes.length-1 && count ==1){
					onlyOne = true;
				}
			}
    	}
    	return onlyOne;
    }
        
    /**
     * 判断是否只有一个飞聊好友
     * @return
     */
    public boolean isHaveOneChatBuddy(){
    	BaseDataElement[] bdes = getBaseDataElements(null, 0);
    	int count = 0;
    	boolean onlyOne = false;
    	if (bdes != null) {
    		for (int j = 0; j < bdes.length; j++) {
				Contact con = (Contact) bdes[j];
				// Same counting as isHaveOneNoGroupBuddy, for chat buddies.
				if(con.isChatBuddy()){
					count++ ;
				}
				if(count > 1){
					onlyOne = false;
					break;
				}
				if(j == bdes.length-1 && count ==1){
					onlyOne = true;
				}
			}
    	}
    	return onlyOne;
    }

	/**
	 * 系统接口:主要包括对联系人、组、群组的处理；短信的发送；接口方法的调用单元
	 */

	/**
	 * 添加组
	 * @param groupName
	 */
	public void addGroup(String groupName)
	{
		if (groupName != null )
		{
			// Full-width spaces are trimmed before the checks.
			groupName=Utility.quanjiaoSpaceTrim(groupName);
		}
		if (groupName == null || groupName.length() < 1)
		{
			showAlert("组名不能为空，请重新输入");
			return;
		}
		// The names of the system pseudo groups are reserved.
		if (groupName.equals("未分组") || groupName.equals("陌生人") || groupName.equals("最近联系人"))
		{
			showAlert("不能添加和系统默认组名称相同的组.");
			return;
		}
				
		BaseDataElement[] bdes = getBaseDataElements(null, 1);
		if (bdes != null)
		{
			for (int i = 0, length =  bdes.length; i < length; i++)
			{
				Group grp = (Group)bdes[i];
				// Duplicate names are compared exactly, so names differing only in case are
				// allowed.
				if (grp.getName() != null && grp.getName().equals(groupName))
				{
					showAlert("组名已存在，请重新输入。");
					return;
				}
			}
		}

		Action addGroup = new Action(Action.TYPE_SERVER_MSG);
		addGroup.setServerMsgType(Action.SER_MES_TYPE_SVC_CREATEBUDDYLIST);
		addGroup.addParameter("Buddy_name", groupName);
		sendActionRequest(addGroup);
	}

	public void agreeAddContact(IMSession ims, String localName, String groupId, String agree)
	{
		// Accepting ("接受") needs a target group, but refusing does not.
		if (agree.equals("接受") && (groupId == null || groupId.length() == 0))
		{
			String hint_msg = "组数据为空，请稍候再发请求！";
			m_cm.showSimpleDialog(hint_msg);
		}
		else 
		{
			// Only session type 10 is handled; other types are ignored.
			if (ims.getImType() == 10)
			{
				Hashtable params = ims.getAddBuddyMsgParams();
				Action action = new Action(Action.TYPE_SERVER_MSG);			
				action.setServerMsgType(Action.SER_MES_TYPE_SVC_HANDLECONTACTREQUEST);
				
				String type = (String)params.get("type");
				// Params "type" of "1" marks a mobile requester.
				if (type.equals("1"))
					action.addParameter("ismobile", Boolean.TRUE);
				else 
					action.addParameter("ismobile", Boolean.FALSE);
					
				Contact contact = new Contact();
				contact.setUri((String)params.get("uri"));
				
				// Any answer other than accept ("接受") or refuse ("拒绝"), including null, becomes
				// refuse-and-blacklist, and the requester is blacklisted through a separate
				// action.
				if (agree == null || (!agree.equals("拒绝") && !agree.equals("接受")))
				{
					agree = "拒绝并加入黑名单";
					addToBlackList(contact);
				}
				
				byte result = 0;
				// The result is 1 only for accept; both kinds of refusal send 0.
				if (agree.equals("接受"))
					result = 1;
				
				action.addParameter("handel_result", new Byte(result));
				
				if (localName != null && localName.length() > 0)
					contact.setLocalName(localName);
				// The pseudo groups are sent as null so the contact joins no real group.
				contact.setGroupIds((groupId != null && (groupId.equals("未分组") || groupId.equals("陌生人"))) ? null : groupId);
			
				action.addParameter("object", contact);
				
				sendActionRequest(action);	
				
				// The request session is removed after answering, and back() leaves the view.
				IMSession ims1 = (IMSession)getBaseDataElement(ims.getId(), 7); 
				if (ims1 != null)
				{
					deleteDataElement(ims1.getId(), 7);
					notifyPlatformDataListener(7, 212, ims1);
				}
				back();
			}
		}
	}
	
	public void delGroup(Group group)
	{
		if (group!= null)
		{
			String id = group.getId();
			BaseDataElement[] grps = getBaseDataElements(null, 1);
			// The last remaining group cannot be deleted.
			if (grps.length == 1)
			{
				showAlert("最后一个组不能被删除");
				return;
			}
			BaseDataElement[] bdes = getBaseDataElements(null, 0);
			// A group that still has members cannot be deleted.
			for (int i = 0, length = bdes.length; i < length; i++)
			{
				Contact ctt = (Contact)bdes[i];
				if (ctt.isInGroup(id))
				{
					showAlert("该组下存在好友，不能删除");
					return;
				}			
			}
			
			Action removeGroupAct = new Action(Action.TYPE_SERVER_MSG);
			removeGroupAct.setServerMsgType(Action.SER_MES_TYPE_SVC_DELETEBUDDYLIST);
			// Group ids are parsed as integers for the server message.
			removeGroupAct.addParameter("Buddy_id", new Integer(Integer.parseInt(id)));
			
			sendActionRequest(removeGroupAct);		
		}
	}
	
	public void renameGroup(Group group, String name)
	{
		if(name!=null){
			// Same name rules as addGroup.
			name=Utility.quanjiaoSpaceTrim(name);
		}
		if (name== null || name.length() < 1)
		{
			showAlert("组名不能为空，请重新输入");
			return;
		}
		if (name.equals("未分组") || name.equals("陌生人") || name.equals("最近联系人"))
		{
			showAlert("不能添加和系统默认组名称相同的组.");
			return;
		}		
		// Nothing is sent when the group is null or the name is unchanged.
		if (group != null && (group.getName() == null || !group.getName().equals(name)))
		{
			BaseDataElement[] bdes = getBaseDataElements(null, 1);
			for (int i = 0, length = bdes.length; i < length; i++)
			{
				Group grp = (Group)bdes[i];
				if (grp.getName() != null && grp.getName().equals(name))
				{
					showAlert("组名已存在，请重新输入。");
					return;
				}
			}
			
			String id = group.getId();
			Action renameGroup = new Action(Action.TYPE_SERVER_MSG);
			renameGroup.setServerMsgType(Action.SER_MES_TYPE_SVC_SETBUDDYLISTINFO);
			renameGroup.addParameter("Buddy_id", new Integer(Integer.parseInt(id)));
			renameGroup.addParameter("Buddy_name", name);
			
			sendActionRequest(renameGroup);		
		}
	}

	public void copyContact2Group(Contact contact, Group group)
	{
		// Skips when either argument is null or the contact is already in the group.
		if (contact == null || group == null || contact.isInGroup(group.getId()))
			return ;
			
		String oldId = contact.getGroupIDStr();
		// Appends to the ';'-separated id list; for example, "3" plus group 5 gives "3;5", and an
		// empty list gives "5".
		String newId = (oldId == null || oldId.length() < 1) ? "" : oldId + ";";
		newId += group.getId(); 
		this.setBuddyLists(contact, newId);
	}
	
	public void moveContact2Group(Contact contact, Group from, Group to)
	{
		// Requires membership in from and none in to.
		if(contact==null||to==null||from==null||!contact.isInGroup(from.getId()) || contact.isInGroup(to.getId()))
			return;
		String[] ids = contact.getGroupIds();
		StringBuffer newId = new StringBuffer("");
		
		if(ids==null||from==null)
			return;
		StringBuffer list=new StringBuffer();
		// Rebuilds the list without from and then appends to; for example, ids [3,5] moved from 3
		// to 7 give "5;7".
		for (int i = 0; i < ids.length; i++)
		{

			if (!ids[i].equals(from.getId().trim()))
			{
				list.append(ids[i]);
				list.append(";");
			}
		}				
		setBuddyLists(contact,list.append(to.getId()).toString());
		
	}
	
	public void delContactFromGroup(Contact contact, Group group)
	{
		String[] ids = contact == null ? null : contact.getGroupIds();
		// A contact must keep at least one group, so removal needs two or more ids.
		if(ids==null||ids.length<2)
			return;
		
		if(contact==null||group==null||!contact.isInGroup(group.getId()))
			return;
		
		if (ids != null)
		{
			//此方法禁止好友在未分组中 
			StringBuffer list = new StringBuffer();
			
			for (int i = 0; i < ids.length; i++)
			{
				// Drops the group's id and any blank ids; for example, [3,5,7] without 5 gives
				// "3;7".
				if (!ids[i].equals(group.getId().trim()) && ids[i].trim().length() != 0)
				{
					if (list.toString().trim().length() == 0)
					{
						list.append(ids[i]);
					}
					else
					{
						list.append(";");
						list.append(ids[i]);
					}
				}
			}
			setBuddyLists(contact, list.toString());
		}
	}
	
	/**
	 * 查看联系人权限
	 * @param contact
	 */
	public void getContactPermission(Contact contact)
	{
		Action permission = new Action(Action.TYPE_SERVER_MSG);
		permission.setServerMsgType(Action.SER_MES_TYPE_SVC_GETCONTACTPERMISSION);
		permission.addParameter("object", contact);
		sendActionRequest(permission);
	}

	/**
	 * 设置联系人权限
	 * @param contact
	 * @param permission 权限串
	 */
	private void setContactPermission(Contact contact, String permission)
	{
		Action action = new Action(Action.TYPE_SERVER_MSG);
		action.setServerMsgType(Action.SER_MES_TYPE_SVC_SETCONTACTPERMISSION);
		action.addParameter("attributes", permission);
		action.addParameter("object", contact);
		sendActionRequest(action);
		// View 4 is shown right after queuing.
		notifyPlatformViewListener(4, null);
	}
	
	public void setContactPermission(Contact ctt, int identity, int phone, int email, int birthday
			, int business, int presence, int contact, int ivr)
	{
		StringBuffer sb = new StringBuffer("");
		String temp = String.valueOf(identity);
		// Each field is added as "key=v;" only for allowed values: 0 or 1 for most keys, 1 or 2
		// for contact, and 0, 1 or 4 for ivr; for example, identity 1, phone 5 and contact 2 give
		// "identity=1;contact=2;".
		if (temp != null && (temp.equals("0") || temp.equals("1")))
			sb.append("identity=" + temp + ";");
		temp = String.valueOf(phone);
		if (temp != null && (temp.equals("0") || temp.equals("1")))
			sb.append("phone=" + temp + ";");
		temp = String.valueOf(email);
		if (temp != null && (temp.equals("0") || temp.equals("1")))
			sb.append("email=" + temp + ";");
		temp = String.valueOf(birthday);
		if (temp != null && (temp.equals("0") || temp.equals("1")))
			sb.append("birthday=" + temp + ";");
		temp = String.valueOf(business);
		if (temp != null && (temp.equals("0") || temp.equals("1")))
			sb.append("business=" + temp + ";");
		temp = String.valueOf(presence);
		if (temp != null && (temp.equals("0") || temp.equals("1")))
			sb.append("presence=" + temp + ";");
		temp = String.valueOf(contact);
		if (temp != null && (temp.equals("1") || temp.equals("2")))
			sb.append("contact=" + temp + ";");
		temp = String.valueOf(ivr);
		if (temp != null && (temp.equals("0") || temp.equals("1") 
				|| temp.equals("4")))
			sb.append("ivr=" + temp + ";");
		
		setContactPermission(ctt, sb.toString());
	}
	
	private void setBuddyLists(Contact contact, String groupIDStr)
	{
		Action action = new Action(Action.TYPE_SERVER_MSG);
		action.setServerMsgType(Action.SER_MES_TYPE_SVC_SETBUDDYLISTS);
		action.addParameter("object", contact);
		// The full ';'-separated group id string travels under "Buddy_id".
		action.addParameter("Buddy_id", groupIDStr);
		sendActionRequest(action);
	}

	private void sendActionRequest(Action action)
	{
		// Null actions are ignored.
		if (action != null)
		{
			// Every queued action is wrapped in a Request with codes 3/303 and priority 127, the
			// same priority given to focused listener registrations.
			Request request = new Request(this.getClass().getName(), 3, 303);
			request.addParameter("core_action", action);
			request.setPriority(127);
			m_requestHandler.handleRequest(request);
		}
	}
	
	public void sendPrinofenSMS(String msg, IMSession ims)
	{
		// In state 224 the message goes through the local SMS path instead of the server.
		if (SysVariable.sysState == 224)
		{
			sendSMS(msg, ims);
		}
		else if (ims != null)
		{
			if(msg==null)
				msg="";
			// The session is forced to type 2 before the message is recorded.
			ims.setImType((byte) 2);
			m_cm.addSendBypastLanguage(msg);
			BaseDataElement[] self = getBaseDataElements(null, 4);
			String time = Utility.getTimeinView();
			// Recorded locally as message type 6 before sending.
			addText(ims, msg, (Contact)self[0], time, 6);
			
			Action sendMsg = new Action(Action.TYPE_SERVER_MSG);
			sendMsg.setServerMsgType(Action.SER_MES_TYPE_MSG_MESSAGE);			
			sendMsg.addParameter("target", ims.getTargetUri());
			
			if (ims.getCallId() != 0L)
			{
				sendMsg.addParameter("callid", new Long(ims.getCallId()));
				sendMsg.addParameter("cseqid", new Integer(ims.getCseqId()));
			}	
			
			sendMsg.addParameter("message", msg);
			sendActionRequest(sendMsg);	
		}
	}
	
	/**
	 * 搜索：按群号查找群组 
	 * 
	 * @throws ApplicationException 
	 */
	public void searchClusterById(String ClusterId) throws ApplicationException
	{
		 
		// Only the length (5 to 10) is checked here; the user sees a dialog and the caller also
		// gets an ApplicationException.
		if(ClusterId==null||ClusterId.length()<5||ClusterId.length()>10){
			m_cm.showSimpleDialog("  群号必须为5-10位数字");
			ApplicationException ae = new ApplicationException(new IllegalArgumentException("群号必须为5-10位数字"));
			throw ae;
		}
		
		Cluster cluster=new Cluster();
		cluster.setClusterId(ClusterId);
		
		Action action = new Action(Action.TYPE_SERVER_MSG);
		action.setServerMsgType(Action.SER_MES_TYPE_SVC_PGSEARCHGROUP);
		action.addParameter("object", cluster);
		// Searches always start at page "0".
		action.addParameter("cluster_page_no","0");	
		sendActionRequest(action);
	}
	
	/**
	 * 搜索：按条件查找群组 
	 */
	public void searchClusterByCategory(String category,String keyword)
	{
		Cluster cluster=new Cluster();
		cluster.setCategoryId(category);
		
		Action action = new Action(Action.TYPE_SERVER_MSG);
		action.setServerMsgType(Action.SER_MES_TYPE_SVC_PGSEARCHGROUP);
		action.addParameter("object", cluster);
		action.addParameter("cluster_page_no","0");	
		if(keyword!=null&&keyword.length()>0)
		{
			action.addParameter("cluster_key_words",keyword);
		}
		else
		{
			// An empty or null keyword is sent as "".
			action.addParameter("cluster_key_words","");
		}
		sendActionRequest(action);
	}
	public String[]  getClusterCategory(){
		String defualt="任意";
		String[] cgs=null;
		String[][] categorys = null;
		// Local settings are loaded when the server list was never set.
		if(ClusterCategoryList.getInstance().isHadInit())
		{
			categorys = ClusterCategoryList.getInstance().getCategoryList();
			// When the list is marked initialised but is null, it is reloaded from settings, yet
			// this call keeps its null and returns only the default entry.
			if(categorys==null)
			{
				Logger.log(this.getClass(), "---------------get group category error!");
				initClusterCategoryFromLocal();
			}
		}
		else {
			this.initClusterCategoryFromLocal();
			categorys = ClusterCategoryList.getInstance().getCategoryList();
		}
		if(categorys!=null)
		{
			cgs=new String[categorys.length+1];
			// The first entry is always "任意" (any), followed by each row's column 0; for example,
			// rows [A,...] and [B,...] give [任意, A, B].
			cgs[0]=defualt;
			int l=categorys.length;
			for (int i = 0; i<l ; i++) {
				cgs[i+1]=categorys[i][0];
			}
		}
		else {
			cgs=new String[1];
			cgs[0]=defualt;	
		}
		return cgs;
	}
	
	/**
	 * 如果从服务端获取分类数据不成功,从配置信息中获取数据
	 */
	private void initClusterCategoryFromLocal()
	{
		int ln ;
		byte j;
		String version;
		String id;
		String list;
		// Runs only when no category list is held yet.
		if(ClusterCategoryList.getInstance().getCategoryList()==null)
		{
			Logger.log(this.getClass(), "got a cluster categroy error ,will get from local.");
			// 从配置信息中获取数据
			version=this.getProperties().getString(Properties.GROUP_CATEGORY_VERSION);
			id=this.getProperties().getString(Properties.GROUP_CATEGORY_ID);
			list=this.getProperties().getString(Properties.GROUP_CATEGORY_LIST);
			// The stored strings use ';' between rows and ':' between columns, with ids and names
			// aligned by position; for example, ids "1:11;2" and names "A:a1;B" give [[1,11],[2]]
			// and [[A,a1],[B]].
			if(id!=null&&list!=null&&id.length()!=0&&list.length()!=0){
				String[] tagCategoryIds = Utility.split(id, ";");
				String[] tagCategoryLists = Utility.split(list, ";");
				String[][] categoryIds = new String[tagCategoryIds.length][];
				String[][] categoryLists = new String[tagCategoryLists.length][];
				String temp = null;
				
				ln = tagCategoryIds.length;
				for (j = 0; j < ln; j++)
				{
					temp = tagCategoryIds[j];
					categoryIds[j] = Utility.split(temp, ":");
					
					temp = tagCategoryLists[j];
					categoryLists[j] = Utility.split(temp, ":");
				}
				ClusterCategoryList currentClusterCategoryList = ClusterCategoryList.getInstance();
				// Both arrays, the version and the init flag are updated under the list's own
				// lock, so readers that also lock never see them half set.
				synchronized (currentClusterCategoryList) {
					currentClusterCategoryList.setCategory_Id(categoryIds);
					currentClusterCategoryList.setCategoryList(categoryLists);
					currentClusterCategoryList.setVersion(version);
					currentClusterCategoryList.setHadInit(true);
				}
			}
		}
		
	}
	public String[]   getClusterSubCategory(int category){
		
		String[] subCategory=null;
		// Negative indexes give null, and 0 (the "any" main category) gives just ["任意"].
		if(category < 0){
			subCategory=null;
		}else if(category==0){
			subCategory=new String[1];
			subCategory[0]="任意";
		}else{
			// Index k is 1-based and matches getClusterCategory's positions, so it maps to row
			// k-1.
			int temp=category-1;
			String[][] categorys =null;
			
			if(ClusterCategoryList.getInstance().isHadInit())
				categorys= ClusterCategoryList.getInstance().getCategoryList();
			
			if(categorys!=null&&temp<categorys.length&&categorys[temp]!=null){
				int length=categorys[category-1].length;
				subCategory=new String[categorys[temp].length];
				for (int i = 0; i <length  ; i++) {
					subCategory[i]=categorys[temp][i];
				}
				// Column 0 holds the main category name and is shown as "任意"; for example, [A, a1,
				// a2] gives [任意, a1, a2].
				subCategory[0]="任意";
			}
		}
		return subCategory;
	}
	
	/**
	 * 群名称分类名 (返回categoryid)
	 * @param mainCategory
	 * @param subCategory
	 * @return id
	 */
	public String getCategoryId(String mainCategory,String subCategory){
		String result=null;
		if(mainCategory==null&&subCategory==null)
			result=null;
		else if(mainCategory.equals("任意"))
			result= null;
		else if(ClusterCategoryList.getInstance().isHadInit()){
			String[][] cl=ClusterCategoryList.getInstance().getCategoryList();
			String[][] ci=ClusterCategoryList.getInstance().getCategory_Id();
			String[] tmp;
			int j;
			for (int i = 0 ,clLength= cl.length; i < clLength; i++) {
				tmp =cl[i];
				if(tmp==null||tmp.length<1)
					continue;
				if(cl[i][0].equals(mainCategory)){
					// The main category's id (column 0) is the default and is replaced by a
					// matching subcategory's id; a subcategory of "任意" matches nothing, so the
					// main id is returned.
					result=ci[i][0];
					for (j = 0; j < tmp.length; j++) {
						if(cl[i][j].equals(subCategory)){
							result=ci[i][j];
							break;
						}					
					}
					break;
				}
			}
		}
		return result;
	}

    public String getClusterMainCategory(String categoryId)
    {
        if (ClusterCategoryList.getInstance().isHadInit())
        {
            String[][] cl = ClusterCategoryList.getInstance().getCategoryList();
            String[][] ci = ClusterCategoryList.getInstance().getCategory_Id();
            String[] tmp;
            int j;

            for (int i = 0, ciLength = ci.length; i < ciLength; i++)
            {
                tmp = ci[i];
                if (tmp == null || tmp.length < 1)
                {
                    continue;
                }
                for (j = 0; j < tmp.length; j++)
                {
                    // Searches every id cell and returns the row's main name, even when the match
                    // is a subcategory id.
                    if (ci[i][j].equals(categoryId))
                    {
                        return cl[i][0];
                    }
                }
            }
        }
        return null;
    }
    
    public String getClusterSubCategory(String categoryId)
    {
        if (ClusterCategoryList.getInstance().isHadInit())
        {
            String[][] cl = ClusterCategoryList.getInstance().getCategoryList();
            String[][] ci = ClusterCategoryList.getInstance().getCategory_Id();
            String[] tmp;
            int j;

            for (int i = 0, ciLength = ci.length; i < ciLength; i++)
            {
                tmp = ci[i];
                if (tmp == null || tmp.length < 1)
                {
                    continue;
                }
                for (j = 0; j < tmp.length; j++)
                {
                    // Returns the name at the same position, so a main category id yields the main
                    // name.
                    if (ci[i][j].equals(categoryId))
                    {
                        return cl[i][j];
                    }
                }
            }
        }
        return null;
    }

	/**
	 * 群所属分类名获得分类ID
	 * @param category
	 * @param subcategory
	 * @return
	 */
	public String getCategoryId(int category,int subcategory){
		
		String s=null;
		// category is 1-based as in getClusterCategory, and subcategory 0 yields the main id
		// because column 0 holds it; out-of-range indexes give null.
		if(category <= 0)
			s=null;
		else{
			int i=category-1;
			String [][] categorysId=null;
			if(ClusterCategoryList.getInstance().isHadInit())
				categorysId=ClusterCategoryList.getInstance().getCategory_Id();
						
			if(categorysId ==null||i>=categorysId.length ||
					categorysId[i]==null||subcategory>=categorysId[i].length||
						categorysId[i][subcategory]==null)
				s=null;
			else
				s=categorysId[i][subcategory];
		} 
		return s;
	}
	
	public void joinCluster(Cluster cluster,String desc){
		if(cluster==null){
			showAlert("申请的群组不存在!");
			return;
			}
		Action action = new Action(Action.TYPE_SERVER_MSG);
		action.setServerMsgType(Action.SER_MES_TYPE_SVC_PGAPPLYGROUP);
		action.addParameter("object", cluster);
		BaseDataElement[] self = getBaseDataElements(null, 4);
		if(self!=null&&self[0]!=null){
			Contact ctt= (Contact) self[0];
			// The user's nickname is sent, or "" when none is known.
			if(ctt.getNickName()!=null){
				action.addParameter("nick name", ctt.getNickName());
			}
		} 
		if(action.getParameter("nick name")==null){
			action.addParameter("nick name", "");
		}
		// Allow-all clusters receive the request at once; deny-all clusters refuse it locally.
		if(cluster.isValidAllowAll()){
			showAlert("邀请已发送，等待对方同意");
			sendActionRequest(action);
		}else if(cluster.isValidDenyAll()){
			showAlert("该群设置为拒绝所有加入申请,您不能加入!");
		}else{
			// For other clusters a dialog asks for verification text; its confirm action wraps
			// this request, and setInputValueToAction stores the text under "desc".
			Action getInputValue = new Action(Action.TYPE_GET_INPUT_VALUE);
			getInputValue.addParameter("object", action);
			Dialog clusterDiscDlg = new Dialog("输入验证信息：", "确认", getInputValue, null, null, "取消", new Action(Action.TYPE_REMOVE_DIALOG));
			clusterDiscDlg.setType(1);
			notifyPlatformDataListener(68, 239, clusterDiscDlg);
		}
		
	}
	
	public void quitCluster(Cluster cluster){
		if (cluster != null){
			Action action = new Action(Action.TYPE_SERVER_MSG);
			action.addParameter("object", cluster);
			action.setServerMsgType(Action.SER_MES_TYPE_SVC_PGQUITGROUP);
            IMSession ims= m_cm.getImsessionByUri(cluster.getId());
		    // A visible session with the cluster needs confirmation first, since quitting closes
		    // it.
		    if(ims!=null&&ims.getIsHide()==false)
		    {
		    	Dialog tipDlg = new Dialog("正在会话，如退出群会话将关闭", "确定", action, null, null, "取消", new Action(Action.TYPE_REMOVE_DIALOG));
		    	this.m_cm.notifyUpperPlatform(null, 68, 239, tipDlg);
		    }
		    else
		    {
		    	sendActionRequest(action);		    	
		    }
		}

	}

	public boolean isExistedIMSessionWith(Cluster cluster)
	{
	    IMSession ims = m_cm.getImsessionByUri(cluster.getId());
	    // Hidden sessions do not count.
	    if (ims != null && ims.getIsHide() == false) { return true; }
	    
	    return false;
	}

    /**
     * 帮助标题
     * @return String[]
     */
    public String[] getHelpTitle() {
        // A new array is built on each call.
        String[] titles = {"基本按键说明", "添加好友",
                "删除好友", "黑名单管理", "显示方式",
                "查看/修改好友资料", "组管理", "聊天",
                "查找", "群组", "速配交友", "发飞信短信",
                "拨打电话", "手机通讯录", "设置",
                "短信模式", "关闭服务", "资费说明",
                "积分等级", "屏蔽/接收群消息", "会员",
                "我的飞信", "天气预报", "开通手机通讯录"};
        return titles;
    }

    /**
     * 设置个人头像
     * 
     * @param filetype 头像格式
     * @param fileBody 头像文件流
     */
    public void setPortrait(String filetype, byte[] fileBody) {
        Action action = new Action(Action.TYPE_SERVER_MSG);
        action.setServerMsgType(Action.SER_MES_TYPE_SET_PORTRAIT);
        action.addParameter("object", fileBody);
        action.addParameter("fileType", filetype);
        sendActionRequest(action);
    }

    /**
     * 设置群头像
     * 
     * @param cluster 群对象
     * @param filetype 头像格式
     * @param fileBody 头像文件流
     */
    public void setClusterPortrait(Cluster cluster, String filetype, byte[] fileBody) {
        Action action = new Action(Action.TYPE_SERVER_MSG);
        action.setServerMsgType(Action.SER_MES_TYPE_SET_CLUSTER_PORTRAIT);
        action.addParameter("object", fileBody);
        action.addParameter("fileType", filetype);
        action.addParameter("cluster", cluster);
        sendActionRequest(action);
    }

    /**
     * 删除头像
     */
    private void delPortrait() {
        Action action = new Action(Action.TYPE_SERVER_MSG);
        action.setServerMsgType(Action.SER_MES_TYPE_DEL_PORTRAIT);
        sendActionRequest(action);
    }

    /** 查找朋友 */
    public void matchFriends(String gender, byte pageSize, String startAge,
                             String endAge, String nickName, Boolean online,
                             String province, String city, Boolean hasPortrait,
                             String birthday) {
        // Page sizes below 1 default to 10.
        if (pageSize < 1) {
            pageSize = (byte) 10;
        }
        Action action = new Action(Action.TYPE_SERVER_MSG);
        action.setServerMsgType(Action.SER_MES_TYPE_SVC_MATCHFRIENDS);
        action.addParameter("gender", gender);
        action.addParameter("start age", startAge);
        action.addParameter("end age", endAge);
        action.addParameter("nick name", nickName);
        action.addParameter("page size", new Byte(pageSize));
        System.out.println(online);
        // Both tri-state filters are left out when null; true is sent as "0" and false as "1".
        if (online != null && online.booleanValue()) {
            action.addParameter("smart client online", "0");
        } else if (online != null && !online.booleanValue()) {
            action.addParameter("smart client online", "1");
        }
        action.addParameter("province", province);
        action.addParameter("city", city);
        action.addParameter("birthday", birthday); 
        if (hasPortrait != null && hasPortrait.booleanValue()) {
            action.addParameter("portrait", "0");
        } else if (hasPortrait != null && !hasPortrait.booleanValue()) {
            action.addParameter("portrait", "1");
        }

        sendActionRequest(action);
    }

    /**
     * 设置联系人分组方式
     * 
     * @param groupMode 分组方式 1成员在线/离线，2成员设备类型，3 联系人分组
     */
    public void setGroupDisplayMode(String groupMode) {
        // 1表示成员在线/离线方式，2表示根据成员设备类型，3表示联系人分组
        byte buffBlank = 0;
        // The chosen mode is persisted first, then each contact's destination group is recomputed
        // and the groups are replaced.
        if (groupMode.equals("1")) {// 成员在线/离线分组
            getLogicSet().getProperties().setString(Properties.GROUP_BY_MODE, "1");
            BaseDataElement[] bdes = getBaseDataElements(null, 0);
            Contact ctt = null;
            if (bdes != null) {
                int size = bdes.length;
                for (int x = 0; x < size; x++) {
                    ctt = (Contact) bdes[x];
                    if (ctt != null) {
                        // Relation status 0 or 2, or a chat buddy, counts as offline whatever its
                        // presence.
                        if (ctt.getRelation_Status() == buffBlank ||
                                ctt.getRelation_Status() == 2 || ctt.isChatBuddy()) {
                            ctt.setDestGroupId("离线");
                        } else if (ctt.getContactState() == 100 ||
                                ctt.getContactState() == 400 ||
                                ctt.getContactState() == 600) {// 在线
                            ctt.setDestGroupId("在线");
                        } else if (ctt.isSmsOnline()) { // 短信在线
                            ctt.setDestGroupId("短信在线");
                        } else {// 离线
                            ctt.setDestGroupId("离线");
                        }
                    }
                }
            }
            Group online = new Group("在线", "在线");
            Group smsOnline = new Group("短信在线", "短信在线");
            Group offline = new Group("离线", "离线");
            Group[] modeGroups = {online, smsOnline, offline};
            // The three pseudo groups, always in this order, replace the group list.
            m_cm.restoreGroups(modeGroups);
            notifyPlatformDataListener(1, 249, modeGroups);
        } else if (groupMode.equals("2")) {
            // 成员设备类型
            getLogicSet().getProperties().setString(Properties.GROUP_BY_MODE, "2");
            BaseDataElement[] bdes = getBaseDataElements(null, 0);
            Contact ctt = null;
            if (bdes != null) {
                int size = bdes.length;
                for (int x = 0; x < size; x++) {
                    ctt = (Contact) bdes[x];
                    if (ctt != null) {
                        // Device ids decide the group: 0 while online goes to PC, 5 to robot, 4 or
                        // 1 while online to phone client, and 2 to WAP; the rest fall back to
                        // mobile buddy, SMS online, then offline.
                        if (ctt.getRelation_Status() == buffBlank ||
                                ctt.getRelation_Status() == 2 || ctt.isChatBuddy()) {
                            ctt.setDestGroupId("离线");
                        } else if (ctt.getDeviceId() == 0 &&
                                (ctt.getContactState() == 100 ||
                                ctt.getContactState() == 400 ||
                                ctt.getContactState() == 600)) {// 当前为PC联系人，并且状态为在线
                            ctt.setDestGroupId("PC");
                        } else if (ctt.getDeviceId() == 5) { // 机器人设备对应的组类型
                            ctt.setDestGroupId("机器人");
                        } else if ((ctt.getDeviceId() == 4 ||
                                ctt.getDeviceId() == 1) &&
                                (ctt.getContactState() == 100 ||
                                ctt.getContactState() == 400 ||
                                ctt.getContactState() == 600)) {// 当前为手机客户端联系人，并且状态为在线
                            ctt.setDestGroupId("手机终端");
                        } else if (ctt.getDeviceId() == 2) {// 当前为Wap联系人
                            ctt.setDestGroupId("WAP");
                        } else if ((ctt.getDeviceId() == 4 ||
                                ctt.getDeviceId() == 1) &&
                                (ctt.getContactState() == 100 ||
                                ctt.getContactState() == 400 ||
                                ctt.getContactState() == 600)) {// 当前为手机客户端联系人，并且状态为在线
                            ctt.setDestGroupId("手机终端");
                        } else if (ctt.getDeviceId() == 2) {// 当前为Wap联系人
                            ctt.setDestGroupId("WAP");
                        } else if (ctt.isMobileBuddy()) {// 当前为手机好友
                            ctt.setDestGroupId("手机好友");
                        } else if (ctt.isSmsOnline()) { // 短信在线
                            ctt.setDestGroupId("短信在线");
                        } else {// 离线
                            ctt.setDestGroupId("离线");
                        }
                    } 
                }
            }
            Group pc = new Group("PC", "PC");
            Group phoneClient = new Group("手机终端", "手机终端");
            Group wap = new Group("WAP", "WAP");
            Group smsOnline = new Group("短信在线", "短信在线");
            Group mobileBuddy = new Group("手机好友", "手机好友");
            Group Offline = new Group("离线", "离线");
            Group robot = new Group("机器人", "机器人"); // 机器人设备对应的组
            Group[] modeGroups = {pc, phoneClient, wap, smsOnline, mobileBuddy, Offline, robot};
            m_cm.restoreGroups(modeGroups);
            notifyPlatformDataListener(1, 249, modeGroups);
        } else if (groupMode.equals("3")) {
            //好友分组
            getLogicSet().getProperties().setString(Properties.GROUP_BY_MODE, "3");
            BaseDataElement[] bdes = getBaseDataElements(null, 0);
            Contact ctt = null;
            if (bdes != null) {
                int size = bdes.length;
                for (int x = 0; x < size; x++) {
                    ctt = (Contact) bdes[x];
                    // Destination groups become the contact's real group ids, and chat buddies
                    // move to "陌生人".
                    if (ctt.getGroupIds() != null) {
                        ctt.setDestGroupIds(ctt.getGroupIds());
                    }
                    if (ctt.isChatBuddy()) {
                        ctt.setDestGroupId("陌生人");
                    }
                }
            }
            BaseDataElement[] bds = getBaseDataElements(null, 1);
            // For example, 4 real groups with both flags set give 6 slots: indexes 0 to 3 for the
            // groups, 4 for the chat group and 5 for the no-group pseudo group.
            int size = ((hasChatBuddy) ? 1 : 0) + ((hasNoGroupBuddy) ? 1 : 0) + ((bds == null) ? 0 : bds.length);
            Group[] grps = new Group[size];
            if (bds != null) {
                for (int x = 0; x < bds.length; x++) {
                    grps[x] = (Group) bds[x];
                }
            }
            if (hasChatBuddy || hasNoGroupBuddy) {
                if (hasChatBuddy && hasNoGroupBuddy) {
                    //无分组的联系人
                    grps[grps.length - 1] = SysConstants.noGroup;
                    //陌生人分组
                    grps[grps.length - 2] = SysConstants.chatGroup;
                }else if (hasChatBuddy) {
                    //陌生人分组
                    grps[grps.length - 1] = SysConstants.chatGroup;
                } else {
                    //无分组的联系人
                    grps[grps.length - 1] = SysConstants.noGroup;
                }
            }
            // Any other mode string changes nothing at all.
            m_cm.restoreGroups(grps);
            notifyPlatformDataListener(1, 249, grps);
        }
    }

    /**
     * 设置联系人分组方式
     * 
     * @param groupMode 分组方式 1成员在线/离线，2成员设备类型，3 联系人分组
     * @param bdes 联系人
     */
    public void setGroupDisplayMode(String groupMode, Contact[] bdes) {
        // 1表示成员在线/离线方式，2表示根据成员设备类型，3表示联系人分组
        byte buffBlank = 0;
        Contact ctt = null;
        // Same rules as the no-argument form, but applied only to the contacts passed in.
        if (groupMode.equals("1")) {// 成员在线/离线分组
            getLogicSet().getProperties().setString(Properties.GROUP_BY_MODE, "1");
            if (bdes != null) {
                int size = bdes.length;
                for (int x = 0; x < size; x++) {
                    ctt = bdes[x];
                    if (ctt != null) {
                        if (ctt.getRelation_Status() == buffBlank ||
                                ctt.getRelation_Status() == 2 || ctt.isChatBuddy()) {
                            ctt.setDestGroupId("离线");
                        } else if (ctt.getContactState() == 100 ||
                                ctt.getContactState() == 400 ||
                                ctt.getContactState() == 600) {// 在线
                            ctt.setDestGroupId("在线");
                        } else if (ctt.isSmsOnline()) { // 短信在线
                            ctt.setDestGroupId("短信在线");
                        } else {// 离线
                            ctt.setDestGroupId("离线");
                        }
                    }
                }
            }

            Group online = new Group("在线", "在线");
            Group smsOnline = new Group("短信在线", "短信在线");
            Group offline = new Group("离线", "离线");
            Group[] modeGroups = {online, smsOnline, offline};
            m_cm.restoreGroups(modeGroups);
            notifyPlatformDataListener(1, 249, modeGroups);
        } else if (groupMode.equals("2")) {
            // 成员设备类型
            getLogicSet().getProperties().setString(Properties.GROUP_BY_MODE, "2");
            if (bdes != null) {
                int size = bdes.length;
                for (int x = 0; x < size; x++) {
                    ctt = bdes[x];
                    if (ctt != null) {
                        if (ctt.getRelation_Status() == buffBlank ||
                                ctt.getRelation_Status() == 2 || ctt.isChatBuddy()) {
                            ctt.setDestGroupId("离线");
                        } else if (ctt.getDeviceId() == 0 &&
                                (ctt.getContactState() == 100 ||
                                ctt.getContactState() == 400 ||
                                ctt.getContactState() == 600)) {// 当前为PC联系人，并且状态为在线
                            ctt.setDestGroupId("PC");
                        } else if (ctt.getDeviceId() == 5) { // 机器人设备对应的组类型
                            ctt.setDestGroupId("机器人");
                        } else if ((ctt.getDeviceId() == 4 ||
                                ctt.getDeviceId() == 1) &&
                                (ctt.getContactState() == 100 ||
                                ctt.getContactState() == 400 ||
                                ctt.getContactState() == 600)) {// 当前为手机客户端联系人，并且状态为在线
                            ctt.setDestGroupId("手机终端");
                        } else if (ctt.getDeviceId() == 2) {// 当前为Wap联系人
                            ctt.setDestGroupId("WAP");
                        } else if ((ctt.getDeviceId() == 4 ||
                                ctt.getDeviceId() == 1) &&
                                (ctt.getContactState() == 100 ||
                                ctt.getContactState() == 400 ||
                                ctt.getContactState() == 600)) {// 当前为手机客户端联系人，并且状态为在线
                            ctt.setDestGroupId("手机终端");
                        } else if (ctt.getDeviceId() == 2) {// 当前为Wap联系人
                            ctt.setDestGroupId("WAP");
                        } else if (ctt.isMobileBuddy()) {// 当前为手机好友
                            ctt.setDestGroupId("手机好友");
                        } else if (ctt.isSmsOnline()) { // 短信在线
                            ctt.setDestGroupId("短信在线");
                        } else {// 离线
                            ctt.setDestGroupId("离线");
                        }
                    } 
                }
            }
            Group pc = new Group("PC", "PC");
            Group phoneClient = new Group("手机终端", "手机终端");
            Group wap = new Group("WAP", "WAP");
            Group smsOnline = new Group("短信在线", "短信在线");
            Group mobileBuddy = new Group("手机好友", "手机好友");
            Group Offline = new Group("离线", "离线");
            Group robot = new Group("机器人", "机器人"); // 机器人设备对应的组
            Group[] modeGroups = {pc, phoneClient, wap, smsOnline, mobileBuddy, Offline, robot};
            m_cm.restoreGroups(modeGroups);
            notifyPlatformDataListener(1, 249, modeGroups);
        } else if (groupMode.equals("3")) {
            //好友分组
            getLogicSet().getProperties().setString(Properties.GROUP_BY_MODE, "3");
            if (bdes != null) {
                int size = bdes.length;
                for (int x = 0; x < size; x++) {
                    ctt = bdes[x];
                    if (ctt.getGroupIds() != null) {
                        ctt.setDestGroupIds(ctt.getGroupIds());
                    }
                    if (ctt.isChatBuddy()) {
                        ctt.setDestGroupId("陌生人");
                    }
                }
            }
            // Mode 3 still uses every real group from store 1.
            BaseDataElement[] bds = getBaseDataElements(null, 1);
            int size = ((hasChatBuddy) ? 1 : 0) + ((hasNoGroupBuddy) ? 1 : 0) + ((bds == null) ? 0 : bds.length);
            Group[] grps = new Group[size];
            if (bds != null) {
                for (int x = 0; x < bds.length; x++) {
                    grps[x] = (Group) bds[x];
                }
            }
            if (hasChatBuddy || hasNoGroupBuddy) {
                if (hasChatBuddy && hasNoGroupBuddy) {
                    //无分组的联系人
                    grps[grps.length - 1] = SysConstants.noGroup;
                    //陌生人分组
                    grps[grps.length - 2] = SysConstants.chatGroup;
                }else if (hasChatBuddy) {
                    //陌生人分组
                    grps[grps.length - 1] = SysConstants.chatGroup;
                } else {
                    //无分组的联系人
                    grps[grps.length - 1] = SysConstants.noGroup;
                }
            }
            m_cm.restoreGroups(grps);
            notifyPlatformDataListener(1, 249, grps);
        }
    }

    public String getGroupDisplayMode() {
        // 1表示成员在线/离线方式，2表示根据成员设备类型，3表示联系人分组
        String stmpGroupMode = null;
        stmpGroupMode = getLogicSet().getProperties().getString(Properties.GROUP_BY_MODE);
        // A missing or unknown stored mode defaults to "3".
        if (stmpGroupMode == null) {
            stmpGroupMode = "3";//默认分组
        } else if (!(stmpGroupMode.equals("1") ||
                stmpGroupMode.equals("2") || stmpGroupMode.equals("3"))) {
            stmpGroupMode = "3";
        }
        return stmpGroupMode;
    }

    /**
     * 邀请好友加入到某个群
     * 
     * @param buddys 好友
     * @param cluster 群
     */
    public void inviteBuddyJoinInCluster(Contact[] buddys, Cluster cluster) {
        if (cluster == null) {
            showAlert("邀请好友加入群参数错误");
            return;
        }
        if (buddys == null || buddys.length < 1) {
        	//为空情况的判断
            showAlert("邀请好友加入群参数错误");
            return;
        }
        // 只有超级管理员才能邀请
        if(cluster.getIdentity() != 1){
            showAlert("您不是超级管理员，不能发起邀请！");
            return;
        }
        Action action = new Action(Action.TYPE_SERVER_MSG);
        action.setServerMsgType(Action.SER_MES_TYPE_SVC_PGINVITEJOINGROUP);
        action.addParameter("object", cluster);
        action.addParameter("object array", buddys);
        sendActionRequest(action);
    }

    /**
     * 版本信息
     * @return String
     */
    public String getAbout() {
        return "飞信 Java 3.1\n版本：{0}\n示例科技 版权所有\n客服电话:555-0100\n网址：www.im-service.example";
    }


    /**
     * 添加联系人到PC通讯录
     * 
     * @param c
     */
    public void addPimContact(Contact c) {
    	// Only notifies listeners; unlike delPimContact and modifyPimContact, it does not change
    	// the data container.
    	notifyPlatformDataListener(54, 211, c);
    }

    /**
     * 删除联系人
     * 
     * @param c
     */
    public void delPimContact(Contact c) {
        deleteDataElement(c.getId(), 54);
        notifyPlatformDataListener(54, 212, c);
    }

    /**
     * 修改联系人
     * 
     * @param c
     */
    public void modifyPimContact(Contact c) {
        try {
            // 更新与该联系人手机号对应的会话
            BaseDataElement[] sessions = m_cm.getDataContainer().getBaseDataElements(null, 7);
            if (sessions != null) {
                for (int j = 0; j < sessions.length; j++) {
                    // Sessions whose target equals the contact's mobile number get the attender
                    // renamed to its nickname, or to its real name when there is none.
                    if (((IMSession) sessions[j]).getTargetUri() != null &&
                            ((IMSession) sessions[j]).getTargetUri().equals(c.getMobile_no())) {
                        IMSession gotOne = (IMSession) sessions[j];
                        String targetUri = gotOne.getTargetUri();
                        if (Utility.isStartFor12520(targetUri)) {
                            // Strips the five characters that Utility.isStartFor12520 detects.
                            targetUri = targetUri.substring(5);
                        }
                        String targetName;
                        if (c.getNickName() != null) {
                            targetName = c.getNickName();
                        } else {
                            targetName = c.getRealName();
                        }
                        gotOne.setAttenders(targetUri, targetName, true);
                        m_cm.notifyUpperPlatform(null, 7, 213, gotOne);
                    }
                }
            }
        } catch (ApplicationException e) {
            e.printStackTrace();
        }
        // The store and listeners are updated even when the session scan failed.
        this.updateDataElement(c, 54);
        notifyPlatformDataListener(54, 213, c);
    }

    /**
     * 显示群
     * @param c
     */
    public void viewCluseterInfo(Cluster c) {
    	notifyPlatformViewListener(43, c);
    }

    /**
     * 从中央通讯录中取出联系人
     */
    public void getAddressBook() {
        Action action = new Action(Action.TYPE_SERVER_MSG);
        // c_callid 5 tags the fetch, and setAddressBook uses 4.
        action.addParameter("c_callid", new Long(5));
        action.setServerMsgType(Action.SER_MES_TYPE_GET_GETADDRESSBOOK);
        sendActionRequest(action);
    }

    /**
     * 保存联系人至中央通讯录
     * 
     * @param c
     */
    public void setAddressBook(Contact c) {
        Action action = new Action(Action.TYPE_SERVER_MSG);
        action.addParameter("c_callid", new Long(4));
        action.addParameter("object", c);
        action.setServerMsgType(Action.SER_MES_TYPE_POST_SETADDRESSBOOK);
        // SSIC 未超时时才发送
        if (!m_cm.isSSICTimeOut(action)) {
            sendActionRequest(action);
        }
    }

    /**
     * 获取未接电话数目
     */
    public int getMissedCallNum() {
        // Ability 1024 is cast to ICall; -1 means the ability is absent or the core module is not
        // cached yet.
        ICall icall = (ICall) getAbility(1024);
        if (icall != null) {
            return icall.getMissedCallNum();
        }
        return -1;
    }

    /**
     * 获取相应类型的Calls
     * 
     * @param unreadSign
     */
    public void getSpecialCalls(byte unreadSign) {
        Action action = new Action(Action.TYPE_GET_SPECIAL_CALLS);
        action.addParameter("object", new Byte(unreadSign));
        sendActionRequest(action);
    }

    /**
     * 获取单个历史通话记录的详细信息
     * 
     * @param c
     */
    public void getCall(CallRecord c) {
        Action action = new Action(Action.TYPE_GET_CALL);
        action.addParameter("object", c);
        sendActionRequest(action);
    }

    /**
     * 重拨
     * 
     * @param num
     */
    public void call(String num) {
        Action act = new Action(Action.TYPE_PHONE_CALL);
        act.addParameter("object", num);
        m_cm.executeAction(act);
    }

    /**
     * 手机重拨的时候给个提示框
     * @param num
     */
    public void call(String num, boolean bFromTerminal) {
    	// A call started from the terminal first shows a charge dialog whose confirm action places
    	// the call.
    	if (!bFromTerminal) {
    		call(num);
    	}else {
    		//重拨
			Action callAct = new Action(Action.TYPE_PHONE_CALL);
			callAct.addParameter("object", num);
			Dialog tipDlg = new Dialog("本次通话通过手机发起，将产生资费。", "确定", callAct, null, null, "取消", new Action(Action.TYPE_REMOVE_DIALOG));
			m_cm.notifyUpperPlatform(null, 68, 239, tipDlg);
		}
    }

    /**
     * 删除单个历史通话记录
     * 
     * @param id
     */
    public void deleteCall(String id) {
        Action action = new Action(Action.TYPE_DELETE_CALL);
        action.addParameter("object", id);
        sendActionRequest(action);
    }

    /**
     * 删除所有历史通话记录
     */
    public void deleteAllCalls() {
        sendActionRequest(new Action(Action.TYPE_DELETE_ALL_CALLS));
    }

    public void setCallCountListener(CallCountListener cl) {
        // Ability 256 is cast to ICall; without it the listener is not set.
        ICall icall = (ICall) getAbility(256);
        if (icall != null) {
            icall.setCallCountListener(cl);
        }
    }

    public void deletePhoneBook(String pimContactID) {
        Action delPimAction = new Action(Action.TYPE_DELETE_ONE_CONTACT_FROM_PHONEBOOK);
        delPimAction.addParameter("object", pimContactID);
        sendActionRequest(delPimAction);
    }

    public String getPersonalScoreValue() {
        return getLogicSet().getProperties().getString(Properties.USER_SCORE_VALUE);
    }

    public String getPersonalExperience() {
        return getLogicSet().getProperties().getString(Properties.USER_EXPERIENCE);
    }

    public Contact getContactByPhoneNo(String phoneNo) {
        Contact ctt;
        if (phoneNo == null) {
            ctt = null;
        } else {
            // Five characters are stripped after isStartFor12520, otherwise three after
            // isStartFor86, and then the '-' characters are removed.
            if (Utility.isStartFor12520(phoneNo)) {
                phoneNo = phoneNo.substring(5);
            } else {
                if (Utility.isStartFor86(phoneNo)) {
                    phoneNo = phoneNo.substring(3);
                }
            }
            phoneNo = Utility.trimChar(phoneNo, '-');
            BaseDataElement[] bdes = null;
            try {
                bdes = getBaseDataElements(null, 0);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.log(getClass(), "读取联系人信息异常！");
            }
            if (bdes != null) {
                for (int i = 0; i < bdes.length; i++) {
                    ctt = (Contact) bdes[i];
                    // Only flag 0 or 1, unblocked contacts with relation status other than 0 or 2
                    // can match, by exact mobile number.
                    if (ctt.getFlag() == 0 || ctt.getFlag() == 1) {
                        if (!ctt.isBlocked() && ctt.getRelation_Status() != 0 && ctt.getRelation_Status() != 2) {
                            if (ctt.getMobile_no() != null && ctt.getMobile_no().equals(phoneNo)) {
                                return ctt;
                            }
                        }
                    }
                }
                return null;
            }
            ctt = null;
        }
        return ctt;
    }

    public void sendOneVsOneMSG(String msg, IMSession imsParam) {
        // In state 224 the message becomes a local SMS.
        if (SysVariable.sysState != 224) {
            Logger.log(getClass(), new StringBuffer().append("will send one vs one msg time:").append(System.currentTimeMillis()).toString());
            IMSession ims = imsParam;
            Contact receiver = null;
            String selfUri = getLogicSet().getProperties().getString(Properties.USER_URI);
            Hashtable attends = ims.getAttenders();
            Enumeration en = attends.keys();
            // The receiver is the first attender key that is not the user; with several attenders
            // Hashtable order decides, and with none the call returns silently.
            while (en.hasMoreElements()) {
                String uri = (String) en.nextElement();
                if (uri != null && !uri.equals(selfUri)) {
                    receiver = (Contact) getBaseDataElement(uri, 0);
                    break;
                }
            }
            if (receiver != null) {
                if (receiver.isBlocked()) {
                    notifyPlatformDataListener(59, 211, "对方已经被加入黑名单，不能发送消息！");
                    return;
                }
                m_cm.addSendBypastLanguage(msg);
                String time = Utility.getTimeinView();
                addText(ims, msg, (Contact) getBaseDataElements(null, 4)[0], time, 0);
                Action sendMsg = new Action(Action.TYPE_SERVER_MSG);
                sendMsg.setServerMsgType(Action.SER_MES_TYPE_MSG_MESSAGE);
                // Outside state 222 the target is the SMS prefix plus the mobile number, or the
                // SID when there is no mobile, and it is set only when longer than 6 characters.
                if (SysVariable.sysState != 222) {
                    String telNum = receiver.getMobile_no();
                    if (telNum == null || telNum.length() == 0) {
                        telNum = receiver.getSID();
                    }
                    telNum = new StringBuffer().append(SysConstants.s_s_n_sms).append(telNum).toString();
                    if (telNum != null && telNum.length() > 6) {
                        sendMsg.addParameter("target", telNum);
                    }
                } else {
                    sendMsg.addParameter("target", ims.getTargetUri());
                }
                if (ims.getCallId() != 0) {
                    sendMsg.addParameter("callid", Long.valueOf(ims.getCallId()));
                    sendMsg.addParameter("cseqid", new Integer(ims.getCseqId()));
                }
                sendMsg.addParameter("message", msg);
                Logger.log(getClass(), new StringBuffer().append("will enter core module time:").append(System.currentTimeMillis()).toString());
                // Executed directly on m_cm rather than queued.
                m_cm.executeAction(sendMsg);
                return;
            }
            return;
        }
        sendSMS(msg, imsParam);
    }

    public void sendMultiMsg(IMSession ims, String msg) {
        // Only type 4 sessions are sent; others are just logged.
        if (ims.getImType() == 4) {
            m_cm.addSendBypastLanguage(msg);
            sendMsg(ims, msg);
            return;
        }
        Logger.log(getClass(), "IMSession type is wrong!");
    }

    public void sendMultiPrinofenSMS(IMSession ims, String msg) {
        // Null or empty messages are ignored.
        if (!(msg == null || msg.equalsIgnoreCase(""))) {
            BaseDataElement[] self = getBaseDataElements(null, 4);
            String time = Utility.getTimeinView();
            m_cm.addSendBypastLanguage(msg);
            if (ims.getLastMessage() != null) {
                ims.getLastMessage().setHadGet(true);
            }
            addText(ims, msg, (Contact) self[0], time, 10);
            Hashtable attenders = ims.getAttenders();
            if (attenders != null) {
                Enumeration e = attenders.keys();
                // One SMS action per attender URI key.
                while (e.hasMoreElements()) {
                    Action sendMsg = new Action(Action.TYPE_SERVER_MSG);
                    sendMsg.setServerMsgType(Action.SER_MES_TYPE_MSG_SendSMS);
                    sendMsg.addParameter("target", (String) e.nextElement());
                    sendMsg.addParameter("message", msg);
                    sendActionRequest(sendMsg);
                }
            }
        }
    }

    protected void handleAddParticipantsSingleToMulti(Vector vec, String alreadyExistAttend) {
        Action createTemporaryGroup = new Action(Action.TYPE_SERVER_MSG);
        createTemporaryGroup.setServerMsgType(Action.SER_MES_TYPE_SVC_CREATETEMPORARYGROUP);
        createTemporaryGroup.addParameter("object", vec);
        createTemporaryGroup.addParameter("is 1v1 to multi session", Boolean.valueOf(false));
        createTemporaryGroup.addParameter("s_no_mess_t_mul", alreadyExistAttend);
        sendActionRequest(createTemporaryGroup);
    }

    protected void handleAddParticipantsToMulti(Vector vec, IMSession ims) {
        if (ims != null) {
            // URIs already attending are removed from vec, which mutates the caller's vector.
            Enumeration enu = ims.getAttenders().keys();
            while (enu.hasMoreElements()) {
                String tmp = enu.nextElement().toString();
                if (vec.contains(tmp)) {
                    vec.removeElement(tmp);
                }
            }
            // A 1:1 session (type 1) is upgraded to multi (type 4), and a never-started one takes
            // the user as resource owner.
            if (ims.getImType() == 1) {
                ims.setImType((byte) 4);
                boolean imsNotInit = false;
                if (ims.getSessionState() == 0) {
                    ims.setResourceUri(getLogicSet().getProperties().getString(Properties.USER_URI));
                    imsNotInit = true;
                }
                // The owner adds the current target and creates a temporary group, while a
                // non-owner sends a session-upgrade INFO.
                if (getLogicSet().getProperties().getString(Properties.USER_URI).equals(ims.getResourceUri())) {
                    vec.addElement(ims.getTargetUri());
                    // The sequence id is advanced on an active session and restarted at 1
                    // otherwise.
                    if (ims.getSessionState() == 1) {
                        ims.autoAddCseqId();
                    } else {
                        ims.setCseqId(1);
                    }
                    ims.setSessionState((byte) 0);
                    Action createTempGroupAction = new Action(Action.TYPE_SERVER_MSG);
                    createTempGroupAction.setServerMsgType(Action.SER_MES_TYPE_SVC_CREATETEMPORARYGROUP);
                    // Call id is left out only for a session first initialised here with no call
                    // id.
                    if (!imsNotInit || ims.getCallId() != 0) {
                        createTempGroupAction.addParameter("callid", Long.valueOf(ims.getCallId()));
                    }
                    createTempGroupAction.addParameter("cseqid", new Integer(ims.getCseqId()));
                    createTempGroupAction.addParameter("object", vec);
                    createTempGroupAction.addParameter("is 1v1 to multi session", Boolean.valueOf(true));
                    sendActionRequest(createTempGroupAction);
                    openSession(ims);
                    return;
                }
                ims.autoAddCseqId();
                Action updateSessionAction = new Action(Action.TYPE_SERVER_MSG);
                updateSessionAction.setServerMsgType(Action.SER_MES_TYPE_INFO_UPGRADESESSION_UAC);
                updateSessionAction.addParameter("callid", Long.valueOf(ims.getCallId()));
                updateSessionAction.addParameter("cseqid", new Integer(ims.getCseqId()));
                updateSessionAction.addParameter("target", ims.getTargetUri());
                updateSessionAction.addParameter("object", vec);
                sendActionRequest(updateSessionAction);
                openSession(ims);
                return;
            } else if (ims.getImType() == 4) {
                Enumeration en = vec.elements();
                while (en.hasMoreElements()) {
                    // Existing multi sessions get one add-participant message per URI, each with a
                    // new sequence id.
                    ims.autoAddCseqId();
                    Action updateSessionAction = new Action(Action.TYPE_SERVER_MSG);
                    updateSessionAction.setServerMsgType(Action.SER_MES_TYPE_SVC_ADDPARTICIPANT);
                    updateSessionAction.addParameter("callid", Long.valueOf(ims.getCallId()));
                    updateSessionAction.addParameter("cseqid", new Integer(ims.getCseqId()));
                    updateSessionAction.addParameter("tempGroupUrl", ims.getTargetUri());
                    updateSessionAction.addParameter("target", en.nextElement());
                    sendActionRequest(updateSessionAction);
                }
                return;
            } else {
                Logger.log(getClass(), new StringBuffer().append("ims.getImType() =").append(ims.getImType()).toString());
                return;
            }
        }
        // Without a session, a plain temporary group is created.
        Action createTemporaryGroup = new Action(Action.TYPE_SERVER_MSG);
        createTemporaryGroup.setServerMsgType(Action.SER_MES_TYPE_SVC_CREATETEMPORARYGROUP);
        createTemporaryGroup.addParameter("object", vec);
        createTemporaryGroup.addParameter("is 1v1 to multi session", Boolean.valueOf(false));
        sendActionRequest(createTemporaryGroup);
    }

    private void sendSMS(String smsMessage, IMSession ims) {
        m_cm.addSendBypastLanguage(smsMessage);
        BaseDataElement[] self = getBaseDataElements(null, 4);
        String time = Utility.getTimeinView();
        addText(ims, smsMessage, (Contact) self[0], time, 5);
        String targetUri = ims.getTargetUri();
        // Strips the prefixes detected by isStartFor12520 (five characters) or isStartFor86 (three
        // characters).
        if (Utility.isStartFor12520(targetUri)) {
            targetUri = targetUri.substring(5);
        } else if (Utility.isStartFor86(targetUri)) {
            targetUri = targetUri.substring(3);
        }
        Action sendMsg = new Action(Action.TYPE_SEND_SMS);
        sendMsg.addParameter("sms content", smsMessage);
        // A target that is not 11 characters is converted to a SID; both branches prepend
        // SysConstants.s_s_n_sms.
        if (targetUri == null || targetUri.length() != 11) {
            targetUri = Utility.uriToSid(targetUri);
            sendMsg.addParameter("sms address", new StringBuffer().append(SysConstants.s_s_n_sms).append(targetUri).toString());
        } else {
            sendMsg.addParameter("sms address", new StringBuffer().append(SysConstants.s_s_n_sms).append(targetUri).toString());
        }
        sendMsg.addParameter("object", ims);
        sendActionRequest(sendMsg);
    }

    public void sendApiSMS(String smsMessage, IMSession ims) {
        m_cm.addSendBypastLanguage(smsMessage);
        BaseDataElement[] self = getBaseDataElements(null, 4);
        String time = Utility.getTimeinView();
        addText(ims, smsMessage, (Contact) self[0], time, 5);
        Action sendMsg = new Action(Action.TYPE_SEND_SMS);
        sendMsg.addParameter("sms content", smsMessage);
        String targetUri = ims.getTargetUri();
        if (Utility.isStartFor12520(targetUri)) {
            targetUri = targetUri.substring(5);
        } else if (Utility.isStartFor86(targetUri)) {
            targetUri = targetUri.substring(3);
        }
        // Unlike sendSMS, no s_s_n_sms prefix is added and no SID conversion is done.
        sendMsg.addParameter("sms address", targetUri);
        sendMsg.addParameter("object", ims);
        sendActionRequest(sendMsg);
    }

    /**
     * 发送SMS
     */
    public void sendDefaultSMS(String smsMessage, IMSession ims) {
        m_cm.addSendBypastLanguage(smsMessage);
        BaseDataElement[] self = getBaseDataElements(null, 4);
        String time = Utility.getTimeinView();
        addText(ims, smsMessage, (Contact) self[0], time, 5);
        String targetUri = ims.getTargetUri();
        Action sendMsg = new Action(Action.TYPE_SEND_SMS);
        sendMsg.addParameter("sms content", smsMessage);
        // The target URI is sent unchanged.
        sendMsg.addParameter("sms address", targetUri);
        sendMsg.addParameter("object", ims);
        sendActionRequest(sendMsg);
    }

    public void deleteASMSBy(SMS sms) {
        Action action = new Action(Action.TYPE_DELETE_A_SMS_BY_ID);
        action.addParameter("object", sms);
        sendActionRequest(action);
    }

    public void deleteSessionSMS(SMSGroup[] smsGroups) {
        Action action = new Action(Action.TYPE_DELETE_SESSION_SMS_BY_ID);
        action.addParameter("object", smsGroups);
        sendActionRequest(action);
    }

    public void getSpecialSMSGroup(String phoneNumber) {
        Action action = new Action(Action.TYPE_GET_SPECIAL_SMS_GROUP);
        action.addParameter("sms address", phoneNumber);
        m_cm.executeAction(action);
    }

    public int getUnreadSMSNum() {
        // Ability 512 is cast to ISMS; -1 when it is absent.
        ISMS sSms = (ISMS) getAbility(512);
        return sSms != null ? sSms.getUnreadSMSNum() : -1;
    }

    public void deleteAllSMS() {
        sendActionRequest(new Action(Action.TYPE_DELETE_ALL_SMS));
    }

    public BaseDataElement getBaseDataElement(String id, int dataType) {
        // Goes through the dispatcher's core module each time rather than m_cm, so it works before
        // m_cm is cached; it returns null without a core module or on a container error.
        if (m_requestHandler.getCoreModule() != null) {
            try {
                return m_requestHandler.getCoreModule().getDataContainer().getBaseDataElement(id, dataType);
            } catch (ApplicationException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public BaseDataElement[] getBaseDataElements(String[] ids, int type) {
        try {
            // Same lookup rule as getBaseDataElement, returning null on failure.
            if (m_requestHandler.getCoreModule() != null) {
                return m_requestHandler.getCoreModule().getDataContainer().getBaseDataElements(ids, type);
            }
        } catch (ApplicationException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void tryToNotifyReady(int type) {
        // Only the low three bits count; startup begins once all three are set and the state is
        // not already 216.
        m_keyAbilityState |= type & 7;
        // The 216 guard stops repeated starts while starting, but the mask stays 7, so a later
        // registration in another state starts again.
        if (m_keyAbilityState == 7 && SysVariable.sysState != 216) {
            SysVariable.sysState = 216;
            notifyPlatformDataListener(50, 216, "启动中...");
            readLocalContactsStart = System.currentTimeMillis();
            readLocalContactsEnd = System.currentTimeMillis();
            new Thread() {
                public void run() {
                    readLocalContactsEnd = System.currentTimeMillis();
                    // Without a stored login type the client goes to state 224 and applies the
                    // stored connection mode instead of logging in.
                    if (getLogicSet().getProperties().getString(Properties.LOGIN_TYPE) == null) {
                        SysVariable.sysState = 224;
                        notifyPlatformDataListener(50, 224, null);
                        setNetSwitch(getLogicSet().getProperties().getInt("sys_m_connection_mode", 0));
                        return;
                    }
                    SysVariable.m_isOnline = true;
                    // Same rule as setNetSwitch: mode 2 keeps the client offline.
                    if (getLogicSet().getProperties().getInt("sys_m_connection_mode", 0) == 2) {
                        SysVariable.m_isOnline = false;
                    }
                    new Login().invoke();
                }
            }.start();
        }
    }

    public Vector getCommonPhrase() {
        return getLogicSet().getProperties().getCommonPhrase();
    }

    public void saveCommonPhrase() {
        StringBuffer sbr = new StringBuffer();
        Vector unvaryingLanguage = getLogicSet().getProperties().getCommonPhrase();
        if (unvaryingLanguage != null) {
            for (int i = 0; i < unvaryingLanguage.size(); i++) {
                sbr.append((String) unvaryingLanguage.elementAt(i));
                // Phrases are joined with '|'; for example, [a, b, c] gives "a|b|c".
                if (i < unvaryingLanguage.size() - 1) {
                    sbr.append("|");
                }
            }
            Action savePhrases = new Action(Action.TYPE_SERVER_MSG);
            savePhrases.setServerMsgType(Action.SER_MES_TYPE_SVC_SETPERSONALCONFIG);
            String[] phrases = new String[unvaryingLanguage.size()];
            unvaryingLanguage.copyInto(phrases);
            savePhrases.addParameter("object", phrases);
            getLogicSet().getProperties().setString(Properties.COMMON_PHRASE, sbr.toString());
            sendActionRequest(savePhrases);
        }
    }

    public void saveCommonPhrase(Vector newCommPhrase) {
        StringBuffer sbr = new StringBuffer();
        // The new list is stored first and read back, so what gets sent is what Properties keeps.
        getLogicSet().getProperties().saveCommonPhrase(newCommPhrase);
        Vector unvaryingLanguage = getLogicSet().getProperties().getCommonPhrase();
        if (unvaryingLanguage != null) {
            for (int i = 0; i < unvaryingLanguage.size(); i++) {
                sbr.append((String) unvaryingLanguage.elementAt(i));
                if (i < unvaryingLanguage.size() - 1) {
                    sbr.append("|");
                }
            }
            Action savePhrases = new Action(Action.TYPE_SERVER_MSG);
            savePhrases.setServerMsgType(Action.SER_MES_TYPE_SVC_SETPERSONALCONFIG);
            String[] phrases = new String[unvaryingLanguage.size()];
            unvaryingLanguage.copyInto(phrases);
            savePhrases.addParameter("object", phrases);
            getLogicSet().getProperties().setString(Properties.COMMON_PHRASE, sbr.toString());
            sendActionRequest(savePhrases);
        }
    }

    public int getSysState() {
        return SysVariable.sysState;
    }

    public void createSession(byte sessionType, Contact contact) {
        String targetUri = contact.getUri();
        IMSession ims = m_cm.getImsessionByUri(targetUri);
        // An existing session with this URI is retyped and reused.
        if (ims != null) {
            ims.setImType(sessionType);
            updateDataElement(ims, 7);
            notifyPlatformDataListener(7, 213, ims);
        } else {
            // A new session lists the contact and the user as attenders; a type-1 session to a
            // contact in state 0 is marked offline.
            ims = new IMSession(0, 0, targetUri, null, sessionType);
            ims.setAttenders(targetUri, contact.getShowName(), true);
            ims.setAttenders(getLogicSet().getProperties().getString(Properties.USER_URI), SysConstants.SELF, true);
            if (sessionType == 1 && contact.getState() == 0) {
                ims.setOfflineSession(true);
            }
            addDataElement(ims, 7);
            notifyPlatformDataListener(7, 211, ims);
        }
        if (ims != null) {
            openSession(ims);
        }
    }

    public void createSession(byte sessionType, Contact[] contact, IMSession ims) {
        int i;
        int num = 0;
        switch (sessionType) {
            // The participant limit comes from configuration for types 4 and 8; other types keep
            // 0.
            case (byte) 4:
                num = getMultiChatMaxParticipants();
                break;
            case (byte) 8:
                num = getMultiSmsMaxReceivers();
                break;
        }
        Vector v = new Vector();
        if (sessionType == 4) {
            for (i = 0; i < contact.length; i++) {
                // Type 4 keeps contacts in presence 400, 100 or 600; type 8 keeps those not in
                // state 0 or online by SMS; other types keep none.
                if (contact[i].getState() == 400 || contact[i].getState() == 100 || contact[i].getState() == 600) {
                    v.addElement(contact[i]);
                }
            }
        } else if (sessionType == 8) {
            for (i = 0; i < contact.length; i++) {
                if (contact[i].getState() != 0 || contact[i].isSmsOnline()) {
                    v.addElement(contact[i]);
                }
            }
        }
        int size = v.size();
        Contact[] contacts = new Contact[size];
        for (i = 0; i < size; i++) {
            contacts[i] = (Contact) v.elementAt(i);
        }
        if (contacts == null || contacts.length < 1) {
            notifyPlatformDataListener(59, 211, "请选择联系人");
        } else if (contacts.length > num) {
            // The text always says 32 even when the configured limit differs.
            notifyPlatformDataListener(59, 211, "多人聊天最多参与者为32人");
        } else {
            switch (sessionType) {
                case (byte) 4:
                    Contact onlineContact;
                    int onlineCounter = 0;
                    onlineContact = null;
                    for (i = 0; i < contacts.length; i++) {
                        if (!contacts[i].isOffline()) {
                            onlineCounter++;
                            onlineContact = contacts[i];
                        }
                    }
                    // With one contact or one online contact and no existing session, a plain 1:1
                    // session is opened instead.
                    if (contacts.length == 1 || onlineCounter == 1) {
                        if (ims == null) {
                            createSession((byte) 1, onlineContact);
                            return;
                        }
                    }
                    Vector targetContactors = new Vector();
                    for (i = 0; i < contacts.length; i++) {
                        targetContactors.addElement(contacts[i].getUri());
                    }
                    if (ims == null) {
                        handleAddParticipantsToMulti(targetContactors, null);
                        return;
                    } else if (!ims.isNeverInvite() || ims.getSessionState() != 0 || ims.getImType() != 1) {
                        handleAddParticipantsToMulti(targetContactors, ims);
                        return;
                    } else {
                        deleteDataElement(ims.getId(), 7);
                        notifyPlatformDataListener(7, 212, ims);
                        targetContactors.addElement(ims.getTargetUri());
                        handleAddParticipantsSingleToMulti(targetContactors, ims.getTargetUri());
                        return;
                    }
                case (byte) 8:
                    // A single receiver without a session becomes an SMS session of type 2.
                    if (contacts.length == 1 && ims == null) {
                        createSession((byte) 2, contacts[0]);
                        return;
                    }
                    IMSession ims1 = new IMSession(0, 0, null, null, (byte) 8);
                    for (i = 0; i < contacts.length; i++) {
                        ims1.setAttenders(contacts[i].getUri(), contacts[i].getShowName(), true);
                    }
                    addDataElement(ims1, 7);
                    notifyPlatformDataListener(7, 211, ims1);
                    // The new multi-SMS session is opened unless it is already current.
                    if (SysVariable.currentIMS != ims1) {
                        openSession(ims1);
                        return;
                    }
                default:
            }
        }
    }

    public void createSession(Cluster cluster, byte clusterImsType, boolean jumpView) {
        IMSession ims = cluster.getSession();
        if (ims != null) {
            boolean isNeedAdd = false;
            // A hidden session is revealed and announced with 211, a visible one with 213.
            if (ims.getIsHide()) {
                ims.setIsHide(false);
                isNeedAdd = true;
            }
            ims.setIsHide(false);
            ims.setClusterImsType(clusterImsType);
            // The session gets the core's data container attached before it is stored.
            ims.setDataContainer(m_cm.getDataContainer());
            updateDataElement(ims, 7);
            if (isNeedAdd) {
                m_cm.notifyUpperPlatform(null, 7, 211, ims);
            } else {
                m_cm.notifyUpperPlatform(null, 7, 213, ims);
            }
            if (jumpView) {
                openSession(ims);
                return;
            }
            return;
        }
        // Without a session, an invite is sent and the user is told to try again later; the caller
        // must retry once the session exists.
        notifyPlatformDataListener(59, 211, "稍后再试");
        Action createSesion = new Action(Action.TYPE_SERVER_MSG);
        createSesion.setServerMsgType(Action.SER_MES_TYPE_INVITE_IM_UAC);
        createSesion.addParameter("target", cluster.getId());
        createSesion.addParameter("supportAMR", Boolean.valueOf(false));
        m_cm.executeAction(createSesion);
        Logger.log(getClass(), "clusterSesionPage Sesion null!");
    }

	//创建群组多人聊天会话
	public void createSession(Cluster cluster,byte clusterImsType) {
		IMSession ims = cluster.getSession();
		if(ims != null) {
			boolean isNeedAdd = false;
			if(ims.getIsHide()) {
				ims.setIsHide(false);
				isNeedAdd = true;
			}
			ims.setIsHide(false);
			ims.setClusterImsType(clusterImsType);
			ims.setDataContainer(m_cm.getDataContainer());

			updateDataElement(ims, 7);
			if (isNeedAdd)
				m_cm.notifyUpperPlatform(null, 
						7, 
						211, 
						ims);
			else
				m_cm.notifyUpperPlatform(null, 
						7, 
						213, 
						ims);
			// Unlike the three-argument form, this one always opens the session.
			openSession(ims);
		} else {
			notifyPlatformDataListener(59, 
					211, "稍后再试");
			
			Action createSesion = new Action(Action.TYPE_SERVER_MSG);
			createSesion.setServerMsgType(Action.SER_MES_TYPE_INVITE_IM_UAC);
			createSesion.addParameter("target", cluster.getId());
			createSesion.addParameter("supportAMR", Boolean.FALSE);
			m_cm.executeAction(createSesion);
		Logger.log(getClass(),"clusterSesionPage Sesion null!");
		}
	}
	
	public Cluster getClusterByUri(String uri) {
		// Null or empty URIs give null without a lookup.
		if(uri == null || uri.equals("")) return null;
		BaseDataElement bde = getBaseDataElement(uri,
				3);
		if (bde != null) {
			return (Cluster) bde;
		}
		return null;
	}
	
	public void updataIMession(String id){
		IMSession temp = (IMSession)getBaseDataElement(id, 7);
		if(temp != null)
		clearMsgAndUpdateSession(temp);
	}
	
	public void openSession(IMSession session) {
		// Set before the null check, so passing null clears the current session.
		SysVariable.currentIMS = session;
		if (session != null) {
			m_cm.notifyUpperPlatform(null, 
					69, 
					212, 
					session);
			// 处理会话界面；
			switch (session.getImType()) {
			// Each type maps to its view, and every type except 6 also clears unread messages;
			// types 1 and 12 share view 13, and unknown types only get the 69/212 notice.
			case 1:
				clearMsgAndUpdateSession(session);
				notifyPlatformViewListener(13,
						session);
				break;
			case 2:
				clearMsgAndUpdateSession(session);
				notifyPlatformViewListener(
						17, session);
				break;
			case 3:
				clearMsgAndUpdateSession(session);
				notifyPlatformViewListener(
						18, session);
				break;
			case 4:
				clearMsgAndUpdateSession(session);
				notifyPlatformViewListener(14,
						session);
				break;
			case 6:
				// smslSesion;
				if (!session.m_isIVRSender) {
					notifyPlatformViewListener(21,
							session);

				} else {
					notifyPlatformViewListener(20,
							session);

				}
				break;
			case 7:
				clearMsgAndUpdateSession(session);
				notifyPlatformViewListener(
						15, session);
				break;
			case 8:
				clearMsgAndUpdateSession(session);
				notifyPlatformViewListener(19,
						session);
				break;
			case 10: // 正在忙认证申请会话
				clearMsgAndUpdateSession(session);
				notifyPlatformViewListener(23,session);
				break;
			case 11: // 推荐好友
				clearMsgAndUpdateSession(session);
				notifyPlatformViewListener(45,session);
				break;
			case 12: // 联系人申请消息
				clearMsgAndUpdateSession(session);
				notifyPlatformViewListener(
						13, session);
				break;
			}
		}
	}

	public void clearMsgAndUpdateSession(IMSession ims) {
		// 收到该会话消息/点击进入该会话
		if (SysVariable.currentIMS != ims) {
			SysVariable.currentIMS = ims;
		}
		// Zeroes unread messages before the session is stored and announced.
		ims.setNewMsgCount(0);

		m_cm.notifyUpperPlatform(null, 
				69, 
				212, 
				ims);
		updateDataElement(ims, 7);
		notifyPlatformDataListener(7,
				213, ims);
		// Type 7 session targets are cluster ids, so the cluster in store 3 is refreshed too.
		if (ims.getImType() == 7) {
			String uri = ims.getTargetUri();
			Cluster cluster = (Cluster) getBaseDataElement(uri,
					3);
			if (cluster != null) {
				updateDataElement(cluster,
						3);
				notifyPlatformDataListener(
						3,
						213,
						new Cluster[]{cluster});
			}
		}
	}

	// 从数据容器中删除数据
	private void deleteDataElement(String id, int dataType) {
		try {
			// Container failures are printed and ignored; m_cm must be set.
			m_cm.getDataContainer().deleteDataElement(id, dataType);
		} catch (ApplicationException e) {
			e.printStackTrace();
		}
	}

	public void addDataElement(BaseDataElement data, int dataType) {
		try {
			m_cm.getDataContainer().addDataElement(data, dataType);
		} catch (ApplicationException e) {
			e.printStackTrace();
		}
	}

	public void addDataElement(BaseDataElement data, String dataType) {
		try {
			m_cm.getDataContainer().addDataElement(data, dataType);
		} catch (ApplicationException e) {
			e.printStackTrace();
		}
	}

	public void addDataElements(BaseDataElement[] data, String dataType) {
		try {
			m_cm.getDataContainer().addDataElements(data, dataType);
		} catch (ApplicationException e) {
			e.printStackTrace();
		}
	}

	public void updateDataElement(BaseDataElement data, int dataType) {
		try {
			m_cm.getDataContainer().updateDataElement(data, dataType);
		} catch (ApplicationException e) {
			e.printStackTrace();
		}
	}

	// 读取失败时返回null
	private BaseDataElement getDataElement(String id, int dataType) {
		BaseDataElement baseDataElement;
		try {
			// Returns null on a container failure.
			baseDataElement = m_cm.getDataContainer().getBaseDataElement(id, dataType);
		} catch (ApplicationException e) {
			e.printStackTrace();
			baseDataElement = null;
		}
		return baseDataElement;
	}
	
	public int getMaxSmsWordCount() {
		// The configured length applies when present, otherwise 180; the message limit below
		// defaults to 400.
		return (SysConstants.s_p_max_sms_length != null && SysConstants.s_p_max_sms_length
				.length() != 0) ? Integer
				.parseInt(SysConstants.s_p_max_sms_length)
				: 180;
	}

	public int getMaxMsgWordCount() {
		return (SysConstants.s_p_max_msg_length != null && SysConstants.s_p_max_msg_length
				.length() != 0) ? Integer
				.parseInt(SysConstants.s_p_max_msg_length)
				: 400;
	}

	public String getSelfMobileNumber() {
		return SysConstants.system_mobile_no;
	}

	
	public void cancleRequest(long requestType) {
		Action removeAction = new Action(Action.TYPE_CANCEL_REQUEST);
		// The type travels as c_callid, the key this class sets to 4, 5, 6, 7 or 8 on its
		// requests.
		removeAction.addParameter("c_callid", new Long(requestType));
		m_cm.executeAction(removeAction);
	}

	// 取消链接请求
	public void cancleZwpRequest(Action linkAction) {
		String linkUrl = (String) linkAction.getParameter("requestUrl");
		// Only actions carrying "requestUrl" can be cancelled, and only "WAP" actions from
		// getZwpReqAction or getUrlAction carry it.
		if (linkUrl != null && !linkUrl.equals("")) {
			Action cancleAction = new Action(Action.TYPE_CANCLE_ZWP_REQUEST);
			cancleAction.addParameter("zwp link url", linkUrl);
			sendActionRequest(cancleAction);
		}
	}
	
	public void quitPrinofen() {
		// A forced exit is scheduled for 3000 ms later, whatever the quit actions below do.
		Timer delayQuit=new Timer();
		delayQuit.schedule(new TimerTask(){
				public void run(){	
					m_cm.forceExit();
				}
			},3000L);
		
				// 把会话消息保存在本地
					BaseDataElement[] ims = getSessionList();
					if (ims != null) {
						for (int i = 0; i < ims.length; i++) {
							((IMSession) ims[i]).saveMsgWhenCloseSession();
						}
					}
		boolean online; // "你是离线后退出飞信还是在线后退出？"
		online = getSysState() == 222;
		// Online (state 222) sends a deliberate quit; offline just exits.
		if (online) {
			// 在线主动注销action
			Action quitAct = new Action(Action.TYPE_QUIT);
			quitAct.addParameter(" is Subjective unreg", new Boolean(true));
			m_cm.executeAction(quitAct);
		} else {
			// 离线主动注销action
			try {
				m_cm.executeAction(new Action(Action.TYPE_EXIT));
				
			} catch (Exception e) {
				e.printStackTrace();
				// If the exit action throws, the exit is forced immediately.
				m_cm.forceExit();
			}
		}
	}

	public void setSystemSetting(boolean isAutoLogin,
			boolean isbuddyOnlineVoicePrompt, boolean isNewMsgVoicePrompt,
			boolean isNewMsgShakePrompt, boolean isDownloadPortrait,
			boolean isShowHelp, boolean isShowNickname, boolean isShowTime,
			boolean isRecordMessage, boolean isAccpetPrinofenSMS) {
		getLogicSet().getProperties()
				.setBool(Properties.SYSTEM_AUTO_LOGIN, isAutoLogin);
		getLogicSet().getProperties().setBool(
				Properties.SYSTEM_FRIENDS_ONLINE_VOICE_PROMPT,
				isbuddyOnlineVoicePrompt);
		getLogicSet().getProperties().setBool(
				Properties.SYSTEM_MESSAGE_VOICE_PROMPT, isNewMsgVoicePrompt);
		getLogicSet().getProperties().setBool(
				Properties.SYSTEM_MESSAGE_SHAKE_PROMPT, isNewMsgShakePrompt);
		getLogicSet().getProperties().setBool(
				Properties.SYSTEM_DOWNLOAD_PORTRAIT, isDownloadPortrait);
		getLogicSet().getProperties().setBool(Properties.SYSTEM_SHOW_HELP,
				isShowHelp);
		getLogicSet().getProperties().setBool(
				Properties.SYSTEM_CONVERSATION_SHOW_NICKNAME, isShowNickname);
		getLogicSet().getProperties().setBool(
				Properties.SYSTEM_CONVERSATION_SHOW_TIME, isShowTime);
		getLogicSet().getProperties().setBool(Properties.SYSTEM_RECORD_CHATS,
				isRecordMessage);

		boolean oldOpenPrinofenSMS = getLogicSet().getProperties().getBool(
				Properties.SYSTEM_RECEIVE_PRINOFEN_SHORTMESSAGE);
		// An unchanged SMS choice, or any state other than 222, only reports success; this method
		// never writes that flag itself.
		if (isAccpetPrinofenSMS == oldOpenPrinofenSMS
				|| SysVariable.sysState != 222) {
			notifyPlatformDataListener(59,
					211, "保存成功！");
			notifyPlatformViewListener(
					10, null);
			return;
		}

		Action smsAction = new Action(Action.TYPE_SERVER_MSG);
		smsAction.setServerMsgType(Action.SER_MES_TYPE_SVC_SETPRESENCE);
		// Accepting and declining each send their own fixed status string.
		if (isAccpetPrinofenSMS) {
			smsAction.addParameter("smsOnlineStatus", "0.0:0:0");
		} else {
			smsAction.addParameter("smsOnlineStatus", "36500.0:0:0");
		}
		sendActionRequest(smsAction);

		notifyPlatformViewListener(10,
				null);
	}

	public void setBlackberrySystemSetting(boolean isAutoLogin,
			boolean isbuddyOnlineVoicePrompt, boolean isNewMsgVoicePrompt,
			boolean isNewMsgShakePrompt, boolean isDownloadPortrait,
			boolean isShowHelp, boolean isShowNickname, boolean isShowTime,
			boolean isRecordMessage, boolean isAccpetPrinofenSMS,
			boolean isContactDispInSingleLine,
			boolean isPortraitDispInConversation, String storeDir) {
		getLogicSet().getProperties().setBool(
				Properties.CONTACT_DISP_STYLE_SINGLE_LINE,
				isContactDispInSingleLine);
		getLogicSet().getProperties().setBool(
				Properties.PORTRAIT_DISP_IN_CONVERSATION,
				isPortraitDispInConversation);
		// The three extra settings are stored before the shared ones.
		getLogicSet().getProperties().setString(Properties.STORE_DIR, storeDir);

		setSystemSetting(isAutoLogin, isbuddyOnlineVoicePrompt,
				isNewMsgVoicePrompt, isNewMsgShakePrompt, isDownloadPortrait,
				isShowHelp, isShowNickname, isShowTime, isRecordMessage,
				isAccpetPrinofenSMS);
	}

	public void setSecuritySetting(boolean openBirthday, boolean openEmail,
			boolean openPhoneNO, boolean refuseStranger, String buddyIvr,
			String otherIvr, String buddyVerify) {

		String result = "";
		result += openBirthday ? "birthday=1;" : "birthday=0;";
		result += openEmail ? "email=1;" : "email=0;";
		result += openPhoneNO ? "phone=1;" : "phone=0;";
		// contact is inverted: refusing strangers sends contact=0.
		result += refuseStranger ? "contact=0;" : "contact=1;";

		// The two voice-call choices map to one code: refuse/refuse gives 0, apply/refuse 5,
		// apply/apply 4, direct/refuse 3, direct/apply 2, direct/direct 1; any other pair adds no
		// ivr key.
		if (buddyIvr.equals("拒绝")) {
			if (otherIvr.equals("拒绝"))
				result += "ivr=0;";
		} else if (buddyIvr.equals("需向我申请")) {
			if (otherIvr.equals("拒绝"))
				result += "ivr=5;";
			else if (otherIvr.equals("需向我申请"))
				result += "ivr=4;";
		} else if (buddyIvr.equals("可直接呼叫我")) {
			if (otherIvr.equals("拒绝"))
				result += "ivr=3;";
			else if (otherIvr.equals("需向我申请"))
				result += "ivr=2;";
			else if (otherIvr.equals("可直接呼叫我"))
				result += "ivr=1;";
		}

		// Buddy verification maps refuse-all to 0, accept-all to 1 and apply to 2.
		if (buddyVerify.equals("全部拒绝")) {
			result += "buddy=0;";
		} else if (buddyVerify.equals("全部同意")) {
			result += "buddy=1;";
		} else if (buddyVerify.equals("需向我申请")) {
			result += "buddy=2;";
		}

		Action setSecurityAct = new Action(Action.TYPE_SERVER_MSG);
		setSecurityAct.setServerMsgType(Action.SER_MES_TYPE_SVC_SETGLOBALPERMISSION);
		setSecurityAct.addParameter("attributes", result);
		sendActionRequest(setSecurityAct);
		notifyPlatformViewListener(10,
				null);

	}

	public void sendClusterMsg(Cluster sender, String msg) {
		// Without a session an invite is sent and the user is asked to retry.
		if (sender.getSession() == null) {
			Action createSesion = new Action(Action.TYPE_SERVER_MSG);
			createSesion.setServerMsgType(Action.SER_MES_TYPE_INVITE_IM_UAC);
			createSesion
					.addParameter("target", sender.getId());
			createSesion.addParameter("supportAMR",
					Boolean.FALSE);
			m_cm.executeAction(createSesion);
			notifyPlatformDataListener(59,
					211, "稍后再试");
		Logger.log(getClass(),"clusterSesionPage Sesion null!");
		} else {
			sendClusterMsg(msg, sender.getSession());
		}
	}

	public void sendClusterMsg(String msg, IMSession finalIms) {
		// Only state 222 may send; the message is recorded as a recent phrase before the null
		// check.
		if (SysVariable.sysState != 222) {
			notifyPlatformDataListener(59,
					211, "登录后才可以发消息.");
			return;
		}
		m_cm.addSendBypastLanguage(msg);
		if (finalIms == null) {
			notifyPlatformDataListener(59,
					211, "稍后再试");
		Logger.log(getClass(),"clusterSesionPage Sesion null!");
		} else {
			BaseDataElement[] bes = getBaseDataElements(null,
					4);
			String source = null;
			Contact self = null;
			if (bes != null && bes.length > 0) {
				self = (Contact) bes[0];
			}
			if (self != null) {
				source = self.getNickName();
			}
			String time = Utility.getTimeinView();// 系统发出时间
			if (finalIms.getLastMessage() != null)
				finalIms.getLastMessage().setHadGet(true);
			notifyPlatformDataListener(
					7,
					213, finalIms);
		Logger.log(getClass(),time + ":" + source + "\tsend msg: " + msg);
			// sendMsg records the message as type 2 for cluster sessions.
			sendMsg(finalIms, msg);
		}
	}

	public void sendClusterSMS(String sms, IMSession imSession) {
		m_cm.addSendBypastLanguage(sms);

		if (imSession == null) {
			notifyPlatformDataListener(59,
					211, "稍后再试");
		Logger.log(getClass(),"clusterSesionPage Sesion null!");
		} else {
			// The user is looked up in store 4 by USER_URI; the message is recorded as type 7.
			Contact self = (Contact) getBaseDataElement(getLogicSet()
					.getProperties().getString(Properties.USER_URI),
					4);
			String time = Utility.getTimeinView();// 系统发出时间
			addText(imSession, sms, self, time,
					7);
			Action sendSMS = new Action(Action.TYPE_SERVER_MSG);
			sendSMS.setServerMsgType(Action.SER_MES_TYPE_MSG_PGSendSMS);
			sendSMS.addParameter("target", imSession.getTargetUri());
			sendSMS.addParameter("message", sms);
			sendActionRequest(sendSMS);
		}
	}

	/*
	 * 屏蔽/不屏蔽群组消息
	 */
	public void shieldOrNotClusterMsg(Cluster cluster) {
		// Only policies 1 and 2 with identities 1 to 3 toggle.
		if ((cluster.getMsgRecvPolicy() == 1 ||

		cluster.getMsgRecvPolicy() == 2) &&

		(cluster.getIdentity() == 1 ||

		cluster.getIdentity() == 2 ||

		cluster.getIdentity() == 3)) {

			getShowClusterMsgOrNotAction(cluster);
		}
	}

	// 获取指定群组的新消息数
	public int getClusterNewMsgCount(Cluster cluster) {
		int num = 0;
		if (cluster != null) {
			String clusterId = cluster.getId();
			try {
				BaseDataElement[] baseDateElements = getBaseDataElements(null,
						7);
				if (baseDateElements != null) {
					IMSession tempIMS;
					for (int i = 0; i < baseDateElements.length; i++) {
						tempIMS = (IMSession) baseDateElements[i];
						// The count of the first visible type-7 session whose target matches is
						// used, and exceptions give 0.
						if (tempIMS != null
								&& tempIMS.getImType() == 7
								&& !tempIMS.getIsHide()) {

							if (tempIMS.getTargetUri().equals(clusterId)) {
								num = tempIMS.getNewMsgCount();
								break;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				num = 0;
			}
		}
		return num;
	}

	/**
	 * 设置用户状态..
	 * 
	 * @param type
	 *            0 Online (400) 1 Busy (600) 2 Hidden 3 Away (100)
	 */
	public void setSelfState(int type) {
		Action setPresenceAct = new Action(Action.TYPE_SERVER_MSG);
		setPresenceAct.setServerMsgType(Action.SER_MES_TYPE_SVC_SETPRESENCE);
		// Hidden sends status "0" plus a hide flag.
		switch (type) {
		case 0:
			setPresenceAct.addParameter("persenceStatus",
					String.valueOf(400));
			break;
		case 1:
			setPresenceAct.addParameter("persenceStatus",
					String.valueOf(600));
			break;
		case 2:
			setPresenceAct.addParameter("persenceStatus",
					String.valueOf(0));
			setPresenceAct.addParameter("persenceStatus_hide", new Boolean(true));
			break;
		case 3:
			setPresenceAct.addParameter("persenceStatus",
					String.valueOf(100));
			break;
		}
		sendActionRequest(setPresenceAct);
	}

	private void sendMsg(IMSession ims, String msg) {
		String time = Utility.getTimeinView();// 系统发出时间
		BaseDataElement[] self = getBaseDataElements(null,
				4);

		// Type 4 records as type 1 and type 7 as type 2; other session types are sent without a
		// local record.
		if (ims.getImType() == 4) {
			addText(ims, msg, (Contact) self[0], time,
					1);
		} else if (ims.getImType() == 7) {
			addText(ims, msg, (Contact) self[0], time,
					2);
		}

		Action sendMsg = new Action(Action.TYPE_SERVER_MSG);
		sendMsg.setServerMsgType(Action.SER_MES_TYPE_MSG_MESSAGE);
		sendMsg.addParameter("target", ims.getTargetUri());
		if (ims.getCallId() != 0L) {
			sendMsg.addParameter("callid", new Long(ims
					.getCallId()));
			sendMsg.addParameter("cseqid", new Integer(
					ims.getCseqId()));
		}
		sendMsg.addParameter("message", msg);
		sendActionRequest(sendMsg);
	}

	private void addText(IMSession finalIms,
			String msg,
			Contact self,
			String time,
			int type) {
		// Locking the session keeps the add and the mark together.
		synchronized (finalIms) {
			finalIms.addMessage(time, self, msg, type);
			if (finalIms.getLastMessage() != null)
				finalIms.getLastMessage().setHadGet(true);
		}
	}

	private void getShowClusterMsgOrNotAction(Cluster cluster) {

		// Policy 1 becomes 2: the cluster id plus one backslash is appended to the deny list, and
		// any open session receives a BYE and is hidden, removed and cleared.
		if (cluster.getMsgRecvPolicy() == 1) {

			/**
			 * 修改策略为“不接受” 保存该群的gid到msgrecvpolicy属性中 将该群组对应的会话隐藏掉
			 */
			cluster.setMsgRecvPolicy((byte) 2);

			String clusterMsgProperty = getLogicSet().getProperties()
					.getString(
							Properties.STR_CLUSTER_MSGRECVPOLICY_DENY)
					+ cluster.getId() + "\\";
			getLogicSet().getProperties()
					.setString(
							Properties.STR_CLUSTER_MSGRECVPOLICY_DENY,
							clusterMsgProperty);
			// 隐藏会话
			String uri = cluster.getId();
			if (uri != null) {
				IMSession ims = m_cm.getImsessionByUri(uri);
				if (ims != null) {
					Action byeImAction = new Action(Action.TYPE_SERVER_MSG);
					byeImAction.setServerMsgType(Action.SER_MES_TYPE_BYE_IM_UAC);
					byeImAction.addParameter("callid", new Long(
							ims.getCallId()));
					byeImAction.addParameter("cseqid",
							new Integer(ims.getCseqId()));
					byeImAction.addParameter("target", uri);
					sendActionRequest(byeImAction);

					ims.setIsHide(true);
					deleteDataElement(ims.getId(),
							7);
					notifyPlatformDataListener(
							7,
							212,
							ims);
					ims.cleanMessageContainer();
					m_cm.notifyUpperPlatform(
							null, 
							69, 
							212, 
							ims);
				}
			}
		} else if (cluster.getMsgRecvPolicy() == 2) {

			/**
			 * 修改策略为“正常接收” 去除群的gid到msgrecvpolicy属性中 创建一个该群对应的会话并显示出来
			 */
			cluster.setMsgRecvPolicy((byte) 1);
			String oldProperty = getLogicSet().getProperties().getString(
					Properties.STR_CLUSTER_MSGRECVPOLICY_DENY);
			// Removing from the list drops the matched value plus the following separator; for
			// example, "a\b\" without "a" gives "b\".
			int index = oldProperty.indexOf(cluster.getGroupUriValue());
			if (index != -1) {
				String newProperty = oldProperty.substring(0, index)
						+ oldProperty.substring(index
								+ cluster.getGroupUriValue().length() + 1);
				getLogicSet().getProperties()
						.setString(
								Properties.STR_CLUSTER_MSGRECVPOLICY_DENY,
								newProperty);
			}
			// 为该群发起创建会话请求
			Action createSesion = new Action(Action.TYPE_SERVER_MSG);
			createSesion.setServerMsgType(Action.SER_MES_TYPE_INVITE_IM_UAC);
			createSesion.addParameter("target", cluster.getId());
			createSesion.addParameter("supportAMR", Boolean.FALSE);
			// Resuming messages opens a new session for the cluster.
			sendActionRequest(createSesion);
		}

		// The cluster is stored and announced in both cases.
		updateDataElement(cluster, 3);
		notifyPlatformDataListener(3,
				213, new Cluster[]{cluster});
	}
	
	/**
	 * 是否显示热点模块
	 * @return
	 */
	public boolean isShowImpresas(){
		return getLogicSet().getProperties().getBool(Properties.IMPRESAS);
	}
	/**
	 * 设置热点模块是否显示
	 */
	public void setShowImpresas(boolean isShow){
		 getLogicSet().getProperties().setBool(Properties.IMPRESAS, isShow);
	}


	/*
	 * 测试连接的方法
	 */
	public void testConnection() {
		Action closeSocket = new Action(Action.TYPE_CLOSE_SOCKET);
		// The socket is closed before the test begins.
		closeSocket.addParameter(" is Subjective unreg", Boolean.TRUE);
		sendActionRequest(closeSocket);

		// The test flag suppresses login's "connecting" notice.
		SysVariable.isTestConnection = true;

		// The current state is saved so the login flow can return to it.
		SysVariable.nextLoginState = getSysState();
		ComplexResult result = new ComplexResult();
		result.setOperationResult(false);
		result.setTitle("连接导航服务器测试...");
		notifyPlatformDataListener(61, 241, result);

		Action loginAction = new Action(Action.TYPE_SERVER_MSG);
		// Like login's default branch but without c_callid.
		loginAction.addParameter("duplicate", new Boolean(false));
		loginAction.setServerMsgType(Action.SER_MES_TYPE_GETSYSTEMCONFIG_SEND);
		sendActionRequest(loginAction);
	}

	/*
	 * 业务分发: 输入action,并且由其type 判断该做什么类型的业务实现,模块间的通讯也可以使用该方法实现
	 */
	public void doAction(Action act) {
		// Runs directly on m_cm, bypassing the dispatcher.
		m_cm.executeAction(act);
	}

	/**
	 * 发送掌网平台请求
	 */
	public void doZwpReqAction(Action linkAction, Vector vector) {
		if (linkAction == null) {
			return;
		}
		if (vector != null) {
			// An optional page vector goes under "page".
			linkAction.addParameter("page", vector);
		}
		if (!m_cm.isSSICTimeOut(linkAction)) {
			sendActionRequest(linkAction);
		}
	}

	/**
	 * 获取一个通用掌网平台的Action
	 */
	public Action getZwpReqAction(String type, String url) {
		Action linkAction = new Action(Action.TYPE_ZWP_SUBMIT);
		// "WAP" targets the common page URL and sends the real URL as requestUrl; "CMWAP" targets
		// the URL itself; other types give an action with no parameters.
		if ("WAP".equals(type)) {
			linkAction.addParameter("target",
					SysConstants.s_c_c_zwp_commonpage_url);
			linkAction.addParameter("requestUrl", url);
			linkAction.addParameter("zwporwap",
					new Integer(Action.SER_MES_TYPE_ZWP));
		} else if ("CMWAP".equals(type)) {
			linkAction.addParameter("target", url);
			linkAction.addParameter("zwporwap",
					new Integer(Action.SER_MES_TYPE_WAP));
		}
		return linkAction;
	}

	public Action getZwpReqActionForAms(AMSData data) {
		Action linkAction = null;
		// Type 0 uses the data's own request type and URL, 1 the weather URL, 2 the data's link;
		// other types give null.
		switch (data.getType()) {
		case 0:
			linkAction = getUrlAction(data.getZwpReqType(), data.getUrl());
			break;
		case 1:
			linkAction = getUrlAction("WAP",
					SysConstants.s_c_c_wap_weather_url);
			break;
		case 2:
			linkAction = getUrlAction("WAP",
					data.getLink());
			break;
		default:
			break;
		}

		return linkAction;
	}

	// 获取足网平台请求Action
	private Action getUrlAction(String type, String url) {
		Action linkAction = new Action(Action.TYPE_ZWP_SUBMIT);
		if ("WAP".equals(type)) {
			linkAction.addParameter("target",
					SysConstants.s_c_c_zwp_commonpage_url);
			linkAction.addParameter("requestUrl", url);
			linkAction.addParameter("zwporwap",
					new Integer(Action.SER_MES_TYPE_ZWP));
		} else if ("CMWAP".equals(type)) {
			linkAction.addParameter("target", url);
			linkAction.addParameter("zwporwap",
					new Integer(Action.SER_MES_TYPE_WAP));
		}
		return linkAction;
	}

	/**
	 * 视图切换请求，切到指定视图
	 * 
	 * @param viewID
	 *            视图类型，对应ViewsManager中定义的常量
	 * @param obj
	 *            切换时需传输的数据，可以为空
	 */
	public void jumpView(int viewID, Object obj) {
		// Sessions also get the same 69/212 notice openSession sends.
		if (obj != null && obj instanceof IMSession) {
			m_cm.notifyUpperPlatform(null, 69, 212, obj);
		}
		notifyPlatformViewListener(viewID, obj);
	}

	public void jumpView(int viewID, boolean isJump, Object obj) {
		if (isJump) {
			if (obj != null && obj instanceof IMSession) {
				m_cm.notifyUpperPlatform(null, 69, 212, obj);
			}
			notifyPlatformViewListener(viewID, obj);
		} else {
			// When not jumping, the view is only recorded.
			ViewsManager.getInstance().recordView(viewID);
		}

	}

	/**
	 * 根据能力名称获取相应能力接口。
	 * 
	 * @param ability
	 *            能力名称
	 * 
	 * @return 具体能力实例。如果没有指定类型的能力，则返回null
	 */
	private IAbility getAbility(int ability) {
		// Returns null while m_cm is unset; this helper does no lazy lookup.
		if (m_cm != null) {
			return m_cm.getAbility(ability);
		}
		return null;
	}

	public void notifyPlatformDataListener(int dataType, int opType, Object data) {
		// Lazily fills m_cm; without a core module the notice is dropped.
		if (m_cm == null) {
			m_cm = m_requestHandler.getCoreModule();
		}
		if (m_cm != null) {
			m_cm.notifyUpperPlatform(null, dataType, opType, data);
		}
	}

	private void notifyPlatformViewListener(int viewId, Object data) {
		if (m_cm == null) {
			m_cm = m_requestHandler.getCoreModule();
		}
		if (m_cm != null) {
			m_cm.notifyViewSwitch(viewId, data);
		}
	}

	private void showAlert(String str) {
		if (m_cm == null) {
			m_cm = m_requestHandler.getCoreModule();
		}
		if (m_cm != null) {
			m_cm.showSimpleDialog(str);
		}
	}

	/**
	 * 获取接收快捷短语列表语句
	 */
	public Vector getReceiveBypastLanguage() {
		// Uses m_cm directly, so it must be set.
		return m_cm.getReceiveBypastLanguage();
	}

	/**
	 * 获取发送快捷短语列表语句
	 */
	public Vector getSendBypastLanguage() {
		return m_cm.getSendBypastLanguage();
	}

	/**
	 * 返回是否有未分组好友
	 * 
	 * @return 有返回true,否则放回false
	 */
	boolean isHasNoGroupBuddy() {
		return hasNoGroupBuddy;
	}

	/**
	 * 设置是否有未分组好友
	 * 
	 * @param hasNoGroupBuddy
	 *            有返回true,否则放回false
	 */
	void setHasNoGroupBuddy(boolean hasNoGroupBuddy) {
		this.hasNoGroupBuddy = hasNoGroupBuddy;
		// The flag is persisted as well as kept in memory.
		LogicSet.getLogicSet().getProperties().setBool(
				Properties.GROUP_HAS_N0_GROUP, hasNoGroupBuddy);
	}

	/**
	 * 是否好友组中有陌生人
	 * 
	 * @return 是返回true,否则返回false
	 */
	boolean isHasChatBuddy() {
		return hasChatBuddy;
	}

	/**
	 * 设置好友组中是否有陌生人
	 * 
	 * @param hasChatBuddy
	 *            是否有陌生人
	 */
	void setHasChatBuddy(boolean hasChatBuddy) {
		this.hasChatBuddy = hasChatBuddy;
		LogicSet.getLogicSet().getProperties().setBool(
				Properties.GROUP_HAS_CHAT_GROUP, hasChatBuddy);
	}

	public String[] getSecuritySettingProperties() {
		String r = LogicSet.getLogicSet().getProperties().getString(
				Properties.S_GLOBAL_PERMISSION);
		String s[] = new String[7];
		// Defaults when nothing is stored: phone hidden, email and birthday shown, strangers
		// allowed, and both voice choices and buddy verification set to apply.
		if (r == null || r.length() == 0) {
			s[0] = "false";
			s[1] = "true";
			s[2] = "true";
			s[3] = "false";
			s[4] = "需向我申请";
			s[5] = "需向我申请";
			s[6] = "需向我申请";
		} else {

			// Stored "key=value;" pairs fill slots 0 to 6; with a non-empty string, missing keys
			// leave slots null, so "phone=1;ivr=3;" gives s[0] "true", s[4] direct, s[5] refuse
			// and nulls elsewhere.
			String rs[] = Utility.split(r, ";");
			String t[];
			for (int x = 0; x < rs.length; x++) {
				t = Utility.split(rs[x], "=");
				if (t[0].equals("phone")) {
					if (t[1].equals("0")) {
						s[0] = "false";
					} else if (t[1].equals("1")) {
						s[0] = "true";
					}
				} else if (t[0].equals("email")) {
					if (t[1].equals("0")) {
						s[1] = "false";
					} else if (t[1].equals("1")) {
						s[1] = "true";
					}
				} else if (t[0].equals("birthday")) {
					if (t[1].equals("0")) {
						s[2] = "false";
					} else if (t[1].equals("1")) {
						s[2] = "true";
					}
				} else if (t[0].equals("contact")) {
					if (t[1].equals("0")) {
						s[3] = "true";
					} else if (t[1].equals("1")) {
						s[3] = "false";
					}
				} else if (t[0].equals("ivr")) {
					if (t[1].equals("0")) {
						s[4] = "拒绝";
						s[5] = "拒绝";
					} else if (t[1].equals("1")) {
						s[4] = "可直接呼叫我";
						s[5] = "可直接呼叫我";
					} else if (t[1].equals("2")) {
						s[4] = "可直接呼叫我";
						s[5] = "需向我申请";
					} else if (t[1].equals("3")) {
						s[4] = "可直接呼叫我";
						s[5] = "拒绝";
					} else if (t[1].equals("4")) {
						s[4] = "需向我申请";
						s[5] = "需向我申请";
					} else if (t[1].equals("5")) {
						s[4] = "需向我申请";
						s[5] = "拒绝";
					}
				} else if (t[0].equals("buddy")) {
					if (t[1].equals("0")) {
						s[6] = "全部拒绝";
					} else if (t[1].equals("1")) {
						s[6] = "全部同意";
					} else if (t[1].equals("2")) {
						s[6] = "需向我申请";
					}
				}
			}

		}
		return s;
	}

	public Contact[] setPimContactBuddyAttribute() {
		Contact[] resultPimContacts = null;
		// PIM contacts come from store 82.
		BaseDataElement[] pimContacts = getBaseDataElements(null,
				82);
		if (pimContacts != null && pimContacts.length > 0) {
			Vector pimContactsV = new Vector();
			Vector pimContactsVCopy = new Vector();
			for (int k = 0; k < pimContacts.length; k++) {
				Contact pimContact = (Contact) pimContacts[k];

				// Entries of the fetched array are nulled as they are read.
				pimContacts[k] = null;

				// Contacts with neither a nickname nor a mobile number are dropped.
				if ((pimContact.getNickName() == null || pimContact
						.getNickName().trim().equals(""))) {
					if (pimContact.getMobile_no() == null
							|| pimContact.getMobile_no().trim().equals("")) {
						// 不仅对方姓名为空，手机号也为空
						continue;
					}
				}
				pimContactsV.addElement(pimContact);
				if (!(pimContact.getMobile_no() == null || pimContact
						.getMobile_no().trim().equals(""))) {
					pimContactsVCopy.addElement(pimContact);
				}
			}
			BaseDataElement[] buddyList = getBaseDataElements(null,
					0);
			if (buddyList != null && buddyList.length > 0
					&& pimContactsVCopy != null && pimContactsVCopy.size() > 0) {
				// 对联系人列表中的联系人与PIM 联系人的手机号码
				for (int i = 0; i < buddyList.length; i++) {
					Contact identicBuddy = (Contact) buddyList[i];
					// 联系人列表里面的联系人手机号
					String mobileNum = identicBuddy.getMobile_no();
					// Each buddy's trimmed mobile number is compared; a matched PIM contact takes
					// the buddy's blocked or relation status and is removed so it matches once,
					// and j-- keeps the index aligned.
					if (mobileNum != null && !mobileNum.trim().equals("")) {
						for (int j = 0; j < pimContactsVCopy.size(); j++) {
							Contact pimContact = (Contact) pimContactsVCopy
									.elementAt(j);
							// 如果pim联系人的手机号不为空则比较手机号
							if (pimContact.getMobile_no() != null
									&& pimContact.getMobile_no().trim().equals(
											mobileNum)) {
								if (identicBuddy.isBlocked()) {
									pimContact.setAddressIsBuddy(false);
									pimContact.setState(String
											.valueOf(0));
									pimContact.setBlocked(true);
								} else {
									if (identicBuddy.getRelation_Status() == 1) {
										pimContact.setAddressIsBuddy(true);
										pimContact
												.setState(String
														.valueOf(0));
									} else if (identicBuddy
											.getRelation_Status() != 1) {
										pimContact.setAddressIsBuddy(false);
										pimContact
												.setState(String
														.valueOf(0));
									} else if (identicBuddy.getFlag() == 2) {
										pimContact.setAddressIsBuddy(false);
										pimContact
												.setState(String
														.valueOf(0));
									} else {
										pimContact.setState(String
												.valueOf(identicBuddy.getState()));
										if (identicBuddy.getFlag() == 0) {
											pimContact.setAddressIsBuddy(true);
										} else {
											pimContact.setAddressIsBuddy(false);
										}
									}
								}
								pimContactsVCopy.removeElementAt(j);
								j--;
								continue;
							}
						}
					}
				}
			}
			if (pimContactsV != null) {
				// Kept contacts are returned in store order; null when store 82 is empty.
				resultPimContacts = new Contact[pimContactsV.size()];
				pimContactsV.copyInto(resultPimContacts);
				pimContactsV.removeAllElements();
			}
		}
		return resultPimContacts;
	}

	/**
	 * 答复加入群
	 * 
	 * @param isAgree
	 *            是否同意加入该群
	 */
	public void confirmJoinCluster(boolean isAgree, IMSession m_imSession) {
		Cluster cluster = null;
		// Only type 11 sessions carry the cluster.
		if (m_imSession.getImType() == 11) {
			Hashtable params = m_imSession.getAddBuddyMsgParams();
			if (params != null) {
				cluster = (Cluster) params.get("cluster");
			}
		}

		if (cluster == null) {
			return;
		}

		Action action = new Action(Action.TYPE_SERVER_MSG);
		action.setServerMsgType(Action.SER_MES_TYPE_SVC_PGHANDLEINVITEJOINGROUP);
		action.addParameter("object", cluster);

		if (m_imSession != null
				&& m_imSession.getImType() == 11) {
			// The invitation session is removed whether or not the user agrees.
			deleteDataElement(m_imSession.getId(),
					7);
			notifyPlatformDataListener(7,
					212, m_imSession);

			Cluster m_cluster = (Cluster) m_imSession
					.getAddBuddyMsgParams().get("cluster");
			String clusterName = m_cluster.getClusterName();
			action.addParameter("cluster name", clusterName);
		}

		// Refusal sends nothing to the server.
		if (isAgree) {
			action.addParameter("handel_result", "1");
			sendActionRequest(action);
		}
		notifyPlatformViewListener(6, null);
	}

	/**
	 * 在通讯录查找号码相同的联系人
	 * 
	 * @param pimContact
	 *            PIM联系人
	 * @param bdes
	 *            通讯录联系人群
	 * @return Contact 号码相同的联系人
	 */
	private Contact findIdenticBuddy(Contact pimContact, BaseDataElement[] bdes) {
		if (pimContact != null) {
			Contact con = null;
			for (int i = 0; bdes != null && i < bdes.length; i++) {
				con = ((Contact) bdes[i]);
				if (pimContact.getMobile_no().equals(con.getMobile_no())
						|| pimContact.getHomePhone().equals(con.getMobile_no())
						|| pimContact.getWorkPhone().equals(con.getMobile_no())
						|| pimContact.getOtherPhone().equals(con.getMobile_no())) {
					break;
				}
				con = null;
			}
			return con;
		}
		return null;
	}

	public boolean isReConnection() {
		return SysVariable.isReConnection;
	}

	public boolean isTestConnection() {
		return SysVariable.isTestConnection;
	}

	public Contact getBlockedContactInfo(Contact blocked) {
		// The copy carries only the nickname, local name and image.
		Contact con = (Contact) getBaseDataElement(blocked.getId(),
				0);
		if (con == null) {
			return null;
		}
		Contact info = new Contact();
		info.setNickName(con.getNickName());
		info.setLocalName(con.getLocalName());
		if (con.getImageData() != null) {
			info.setImageData(con.getImageData());
		}
		return info;
	}

	public void setFeikeContact(Contact selectedContact) {
		Action updateFekei = new Action(Action.TYPE_SERVER_MSG);
		updateFekei
				.setServerMsgType(Action.SER_MES_SVC_SETCONTACTINFO);
		updateFekei.addParameter("object", selectedContact);
		sendActionRequest(updateFekei);
	}

	public byte[] getImageData(String id) {
		Contact con = (Contact) getBaseDataElement(id, 0);
		Contact self = (Contact) getBaseDataElement(id, 4);
		// The contact store is checked first, then the user's own store.
		return con != null ? con.getImageData()
				: (self == null ? null : self.getImageData());
	}

	public void deleteChatMessage(BaseDataElement chat) {
		Action acction = new Action(Action.TYPE_CLEAR_CHAT_RECORD);
		// chat type
		String type = Utility.getChatDataType(chat);
		acction.addParameter("object", type);
		sendActionRequest(acction);
	}

	public void deleteChatMessage(BaseDataElement[] chat) {
		if (chat == null) {
			return;
		}
		Action acction = new Action(Action.TYPE_CLEAR_CHAT_RECORD_MULTI);
		String[] type = new String[chat.length];
		for (int i = 0; i < chat.length; i++) {
			type[i] = Utility.getChatDataType(chat[i]);
		}
		acction.addParameter("object", type);
		sendActionRequest(acction);
	}

	/**
	 * 修改会话类型
	 */
	public void setIMSessionType(IMSession imSession, byte type) {
		// Only types 1 to 11 are accepted; nothing is stored, only announced.
		if (imSession == null || type < 1 || type > 11) {
			return;
		}
		imSession.setImType(type);
		notifyPlatformDataListener(7,
				213, imSession);
	}

	/**
	 * 设置用户视图上输入的信息到Action实例上.
	 * 
	 * @param action
	 *            要设置的实例.
	 * @param description
	 *            用户输入信息.
	 */
	public void setInputValueToAction(Action action, String description) {
		if (action != null) {
			// Supplies "desc" to actions such as joinCluster's verification request.
			action.addParameter("desc", description);
		}
	}

	/**
	 * 设置AMS服务器图片地址到核心中
	 * 
	 * @param imgPattern
	 *            AMS服务器中找图片的地址
	 */
	public void setAMSImgPattern(String imgPattern) {
		SysConstants.AMS_ICON_POSTFIX = imgPattern;
	}

	/**
	 * 设置OEM TAG
	 * 
	 * @param oemTag
	 */
	public void setOemTag(String oemTag) {
		SysConstants.OEM_TAG = oemTag;
	}

	/**
	 * 设置平台接入足网请求头
	 * 
	 * @param platformDefineZwapUserAgent
	 *            :平台定制请求头
	 * 
	 */
	public void setZwpRequestUserAgent(String platformDefineZwapUserAgent) {
		SysConstants.ZWAP_USER_AGENT = platformDefineZwapUserAgent;
	}

	/**
	 * 设置平台定制的请求来源
	 * 
	 * @param reqSource
	 */
	public void setRequestSource(String reqSource) {
		SysConstants.REQUEST_SOURCE = reqSource;
	}

	/**
	 * 根据用户收到的信息判断上下文中的好友数据
	 * 
	 * @param uri
	 * @return
	 */
	public Contact getContactForUri(String uri) {
		BaseDataElement bde;

		// The user's own URI is looked up in store 4, any other in store 0.
		if (uri.equals(getLogicSet().getProperties().getString(
				Properties.USER_URI))) {
			bde = getBaseDataElement(uri, 4);
		} else {
			bde = getBaseDataElement(uri, 0);
		}

		if (bde != null) {
			bde = (Contact) bde;
		} else {
			bde = null;
		}

		return (Contact) bde;
	}

	/**
	 * 处理初始化过程失败的消息显示
	 */
	public void handleInitFail() {
		// State 217 makes the next login request the system configuration.
		SysVariable.nextLoginState = 217;
		notifyPlatformDataListener(50,
				217, "登录失败");
	}

	/**
	 * 获取最大好友数量
	 */
	public int getMaxBuddyNumber() {
		// No default: the configured string must parse.
		return Integer.parseInt(SysConstants.s_p_max_buddies);
	}
	
	/**
	 * 获取自己的状态
	 */
	public int getSelfState(){
		Contact tempContact;
		// Reads the user's contact from store 4 by USER_URI.
		tempContact = (Contact) this.getBaseDataElement(getLogicSet()
				.getProperties().getString(Properties.USER_URI),
				4);
		return tempContact.getState();
	}
	

	public boolean isAttenderOfSession(Contact attender) {
		if (attender == null) {
			return false;
		}
		BaseDataElement[] sessions = null;
		try {
			// Hidden sessions count too.
			sessions = m_cm.getDataContainer().getBaseDataElements(null,
					7);
			if (sessions != null) {
				for (int j = 0; j < sessions.length; j++) {
					if (((IMSession) sessions[j]).isAttender(attender)) {
						return true;
					}
				}
			}
		} catch (ApplicationException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取多选聊天最大参与方数目
	 */
	public int getMultiChatMaxParticipants() {
		return (SysConstants.s_p_maxparticipations != null && SysConstants.s_p_maxparticipations
				.length() != 0) ? Integer
				.parseInt(SysConstants.s_p_maxparticipations) : 32;
	}

	/**
	 * 获取多发短信最大接收方数目
	 */
	public int getMultiSmsMaxReceivers() {
		return (SysConstants.s_p_batch_sms_max_receivers != null && SysConstants.s_p_batch_sms_max_receivers
				.length() != 0) ? Integer
				.parseInt(SysConstants.s_p_batch_sms_max_receivers) : 64;

	}

	/**
	 * 设置平台标识
	 * 
	 * @param platformDefinedPlatform
	 */
	public void setPlatform(String platformDefinedPlatform) {
		SysConstants.PLATFORM = platformDefinedPlatform;
	}

	/**
	 * 查询手机联系人详细信息的方法外壳
	 * 
	 * @param mobileNumber
	 * @return 该手机号码的所有联系人信息
	 */
	public Contact getPimContactDetails(String mobileNumber) {

		Contact baseDataElement = null;
		try {
			baseDataElement = (Contact) m_cm.getDataContainer()
					.getBaseDataElement(mobileNumber,
							54);
		} catch (ApplicationException e) {

			e.printStackTrace();
		}
		return baseDataElement;
	}

	/**
	 * 判断该sessionID的session在内存中是否存在
	 * 
	 * @return 存在返回true,否则返回false
	 */
	public boolean isSessionExistInMemory(String sessionID) {
		try {
			BaseDataElement[] ims = m_cm.getDataContainer()
					.getBaseDataElements(null, 7);
			if (ims != null) {
				for (int i = 0; i < ims.length; i++) {

					if (ims[i] != null && ims[i].getId() != null
							&& ims[i].getId().equals(sessionID)) {
						// The memory has the requested session.
						return true;
					}
				}
			}
		} catch (ApplicationException e) {
			e.printStackTrace();
		}

		return false;
	}

	public boolean isExistMultiSessionOrClusterSession() {
		try {
			BaseDataElement[] ims = m_cm.getDataContainer()
					.getBaseDataElements(null, 7);
			if (ims != null) {
				for (int i = 0; i < ims.length; i++) {
					// Type 4 counts even when hidden, type 7 only when visible.
					if (((IMSession) ims[i]).getImType() == 4) {
						return true;
					} else if (((IMSession) ims[i]).getImType() == 7
							&& !((IMSession) ims[i]).getIsHide()) {
						return true;
					}
				}
			}
		} catch (ApplicationException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean isExistMultiSession() {
		try {
			BaseDataElement[] ims = m_cm.getDataContainer()
					.getBaseDataElements(null, 7);
			if (ims != null) {
				for (int i = 0; i < ims.length; i++) {
					if (((IMSession) ims[i]).getImType() == 4) {
						return true;
					}
				}
			}
		} catch (ApplicationException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean isExistClusterSession() {
		try {
			BaseDataElement[] ims = m_cm.getDataContainer()
					.getBaseDataElements(null, 7);
			if (ims != null) {
				for (int i = 0; i < ims.length; i++) {
					if (((IMSession) ims[i]).getImType() == 7
							&& !((IMSession) ims[i]).getIsHide()) {
						return true;
					}
				}
			}
		} catch (ApplicationException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 设置日志标记
	 * 
	 * @param isPrintLogger
	 */
	public void setPrintLogger(boolean isPrintLogger) {
		SysVariable.isPrintMcpLog = isPrintLogger;
	}

	/**
	 * 获取联系人列表中的联系人个数
	 */
	public int getBuddyCounter() {
		// 记录从联系人列表中检索到的联系人的总数
		BaseDataElement[] contacts = null;
		int totalContactCounter = 0;
		try {
			// Counts every contact in store 0, and 0 on failure.
			contacts = m_cm.getDataContainer().getBaseDataElements(null,
					0);
			// 如果联系人不为空则计算其个数
			if (contacts != null) {
				totalContactCounter = contacts.length;
			}
		} catch (ApplicationException e1) {
			e1.printStackTrace();
		}
		return totalContactCounter;
	}

	/**
	 * 根据飞信号获取好友信息
	 * 
	 * @param prinofenNo
	 * @return null 或者联系人对象
	 */
	public Contact getContactByPrinofenNo(String prinofenNo) {

		BaseDataElement[] contacts = null;
		try {
			contacts = m_cm.getDataContainer().getBaseDataElements(null,
					0);
			if (contacts != null && contacts.length > 0) {
				for (int i = 0; i < contacts.length; i++) {
					// Returns the first contact whose id equals or starts with prinofenNo. Store
					// order decides which one is returned when several match.
					if (contacts[i].getId().equals(prinofenNo)
							|| contacts[i].getId().startsWith(prinofenNo)) {
						return (Contact) contacts[i];
					}
				}
			}

		} catch (ApplicationException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 获取最大邀请好友加入群组人数
	 */
	public int getMaxInviteBuddyJoinGroupCount() {
		// Defaults to 32 invitees.
		return (SysConstants.s_p_max_joingroup_invite_count != null
				&& SysConstants.s_p_max_joingroup_invite_count.length() != 0) ? Integer
				.parseInt(SysConstants.s_p_max_joingroup_invite_count) : 32;
	}

	/**
	 * 获取IVR最大邀请参与方数目
	 */
	public int getMaxIvrParticipantsCount() {
		// Returns the raw configured value, while createIvrSession subtracts one for the user.
		return (SysConstants.s_p_max_ivr_participants != null && SysConstants.s_p_max_ivr_participants
				.length() != 0) ? Integer
				.parseInt(SysConstants.s_p_max_ivr_participants) : 7;
	}



}
