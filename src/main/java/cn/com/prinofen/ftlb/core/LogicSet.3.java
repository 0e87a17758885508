package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.common.Logger;
import cn.com.prinofen.ftlb.common.SysConstants;
import cn.com.prinofen.ftlb.common.Utility;
import cn.com.prinofen.ftlb.core.comm.SysVariable;
import cn.com.prinofen.ftlb.model.Action;
import cn.com.prinofen.ftlb.model.BaseDataElement;
import cn.com.prinofen.ftlb.model.Contact;
import cn.com.prinofen.ftlb.model.Group;
import cn.com.prinofen.ftlb.model.IMSession;
import cn.com.prinofen.ftlb.model.Properties;
import java.util.Vector;

public class LogicSet {
    private CoreModule m_cm;
    
    
    /**
     * 发起语音会话
     * @param attenders 要邀请的所有联系人
     */
    public void createIvrSession(Contact[] attenders){
    	int p_max_ivr_participants= 7;
    	if (SysConstants.s_p_max_ivr_participants!=null && SysConstants.s_p_max_ivr_participants.length()!=0){
    		// The caller occupies row 0 of m_IVRAttenderInfo, so one is subtracted to get the
    		// invitee limit. For example, a configured value of "8" allows 7 invitees and 8 rows.
    		// If the value is unset or empty, 7 invitees are allowed. A non-numeric value throws
    		// NumberFormatException out of this method.
    		p_max_ivr_participants = Integer.parseInt(SysConstants.s_p_max_ivr_participants)-1;
    	}
    	
    	// This check runs before any state is touched, so a rejected call leaves hadIVR and the
    	// invite-running flag unchanged.
    	if (attenders.length>p_max_ivr_participants)
    	{
    		this.m_cm.showSimpleDialog("最多只能邀请7人参与多人语聊");
    		return;
    	}

    	if(SysVariable.hadIVR){
    		notifyPlatformDataListener(59, 211, "当前已经发起语聊，无法连续发起。");
    		return;
    	}
    	if(this.m_cm!= null){
    		this.m_cm.setIvrInviteRunning(true);
    	}
    	
    	Vector uris = new Vector();
    	uris.addElement(LogicSet.getLogicSet().getProperties().getString(Properties.USER_URI));
    	
    	final IMSession ims = new IMSession((byte) 0, true);
        this.addDataElement(ims, 7);
        this.notifyPlatformDataListener(7, 211, ims);
        
        // This flag stays set until startIvrChat, acceptIVRInvite or refuseIVRInvite clears it,
        // and until then another createIvrSession is refused.
        SysVariable.hadIVR = true;
        ims.setSenderUri(LogicSet.getLogicSet().getProperties().getString(Properties.USER_URI));
        ims.setTargetUri(LogicSet.getLogicSet().getProperties().getString(Properties.USER_URI));
        
        //添加一条开始语音会话的消息至消息列表中
        String timeInView = Utility.getTimeinView();
        this.addText(ims, "发起语音聊天邀请", (Contact)(this.getBaseDataElements(null, 4))[0], timeInView, 3);
        
        ims.setNewMsgCount(0);
        
        //邀请列表数据提交至视图
        ims.m_IVRAttenderInfo = new Object[attenders.length+1][];
		// Row 0 is always the local user, and row i holds attenders[i-1]. The columns are [0] URI,
		// [1] call id (read by startIvrChat, not set here), [2] status string ("0" means pending
		// and "1" is counted as accepted by startIvrChat), [3] display name, and [4] the Long
		// 60000, which is set on row 0 only.
		ims.m_IVRAttenderInfo[0] = new Object[5];
	    ims.m_IVRAttenderInfo[0][0] = this.getLogicSet().getProperties().getString(Properties.USER_URI);
	    ims.m_IVRAttenderInfo[0][3] = this.getLogicSet().getProperties().getString(Properties.USER_NICKNAME);

	    
		ims.m_IVRAttenderInfo[0][4] = new Long(60*1000);
		
		for(int i=1;i<ims.m_IVRAttenderInfo.length;i++){
			ims.m_IVRAttenderInfo[i] = new Object[5];
			ims.m_IVRAttenderInfo[i][0] = attenders[i-1].getUri();
			ims.m_IVRAttenderInfo[i][2] = String.valueOf(0);
			ims.m_IVRAttenderInfo[i][3] = attenders[i-1].getShowName();
			//设置ims的参与者
			ims.setAttenders((String)ims.m_IVRAttenderInfo[i][0],(String)ims.m_IVRAttenderInfo[i][3],true);
		}
		
		// One invite action (149) is sent per invitee. Each one carries the same vector, which
		// holds only the user's URI.
		for (int i=1;i<ims.m_IVRAttenderInfo.length;i++){
			//请求服务器主动邀请
			Action a = new Action(6);
			a.setServerMsgType(149);
	
			a.addParameter("object_Vector", uris);
			a.addParameter("object", attenders[i-1]);
			a.addParameter("ivr im session", ims);
	
			sendActionRequest(a);
		}
		
		this.openSession(ims);
		
		// The waiting dialog runs on its own thread so this method returns after the invites are
		// queued.
		new Thread(){
			public void run(){
				m_cm.showWaitingDialog(SysConstants.LOAD_TYPE_IVR_INVITE, m_cm.getView(m_cm.getCurrentViewNO()), ims, true);
			}
		}.start();
    }
    
    public void createIvrSession(Contact[] attenders,String lastSessionIdForIVR){
		// This is stored before delegating, so it stays set even when the invite is rejected by
		// the checks.
		SysVariable.lastSessionIdForIVR = lastSessionIdForIVR;
		createIvrSession(attenders);
	}
	
	/*
	 * 开始语聊
	 */
	public void startIvrChat(){
		// The IVR session is looked up by the user's own URI because createIvrSession sets both
		// sender and target to that URI.
		IMSession ims = (IMSession)m_cm.getImsessionByUri(getLogicSet().getProperties().getString(Properties.USER_URI));
		if (ims==null)
			return;
		
		this.m_cm.notifyViewSwitch(4, null);
		
		// This loop starts at 1 to skip the user's own row. Anyone whose status is null, empty or
		// "0" has not accepted yet, so a cancel (151) is sent for them before the start request. A
		// non-numeric status makes Byte.parseByte throw.
		for(int i=1;i<ims.m_IVRAttenderInfo.length;i++){
			//通知服务器取消该用户的邀请,连续点击开始发起的话,正在被邀请的联系人需要发出取消邀请的请求
			if(ims.m_IVRAttenderInfo[i][2] == null ||((String)ims.m_IVRAttenderInfo[i][2]).length() ==0 || Byte.parseByte((String)ims.m_IVRAttenderInfo[i][2])==0){
				Contact a = new Contact();
				a.setUri((String)ims.m_IVRAttenderInfo[i][0]);
				
				Action action = new Action(6);
				action.setServerMsgType(151);
				action.addParameter("object", a);
				action.addParameter("callid", ims.m_IVRAttenderInfo[i][1]);
				action.addParameter("cseqid", Utility.getIntegerByValue(1));
				sendActionRequest(action);
			
				
			}
		}
		m_cm.setIvrInviteRunning(false);
		//组包发送开始语聊请求
		Vector attenders = new Vector();
		// This loop starts at 0, so row 0 joins the start list only if its status is "1".
		// createIvrSession leaves row 0's status unset.
		for(int i=0;i<ims.m_IVRAttenderInfo.length;i++){
			if(ims.m_IVRAttenderInfo[i][2] != null &&((String)ims.m_IVRAttenderInfo[i][2]).length() > 0 && 1 == Byte.parseByte((String)ims.m_IVRAttenderInfo[i][2])){
				attenders.addElement(ims.m_IVRAttenderInfo[i][0]);
				
			}
		}

		Action a = new Action(6);
		a.setServerMsgType(152);

		a.addParameter("object_Vector", attenders);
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
    	Action action = new Action(6);
		// The call and sequence ids come from SysVariable rather than from the session. The
		// session is then removed and hadIVR and isRing are cleared so a new IVR can be started.
		action.addParameter("callid", new Long(SysVariable.tempCallID));
		action.addParameter("cseqid", new Integer(SysVariable.tempCseqID));
		action.addParameter("object", ims.m_IVRAttenderInfo[0][0]);
		action.setServerMsgType(164);
		sendActionRequest(action);
		
		this.deleteDataElement(ims.getId(), 7);
		this.notifyPlatformDataListener(7, 212, ims);
		
		SysVariable.hadIVR = false;
		SysVariable.isRing = false;
		notifyPlatformDataListener(59, 211, "您已经接受了对方的飞信语聊邀请，请等待电话拨入。");
    	
    }
    
    
    
    public void refuseIVRInvite(IMSession ims){
    	Action action = new Action(6);
		action.addParameter("callid", new Long(SysVariable.tempCallID));
		action.addParameter("cseqid", new Integer(SysVariable.tempCseqID));
		action.addParameter("object", ims.m_IVRAttenderInfo[0][0]);
		action.setServerMsgType(165);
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
			int __Y = birth.getCurrentYear()-birth.getYear();
			int __M = birth.getCurrentMonth()-birth.getMonth();
			int __D = birth.getCurrentDay()-birth.getDay();
			
			// The age must be at least 2 full years. A year difference of 2 passes only once this
			// year's birthday month and day have been reached.
			age_legal &= (__Y>=3) || ((__Y==2) && (__M>0||(__M==0&&__D>=0)));
			// The age must be below 100. A year difference of 100 passes only while this year's
			// birthday is still ahead, so the age is 99.
			age_legal &= (__Y<=99) || ((__Y==100) && (__M<0||(__M==0&&__D<0)));
			if (!age_legal){
				this.m_cm.showSimpleDialog("年龄应该在2-99之间");
				return false;
			}
		}

    	
    	//判断心情短语
    	String impresa = personInfo.getImpresa();
    	// The mood phrase is limited to 256 characters. A null phrase is accepted.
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
		Action modifyInfo = new Action(6);
		modifyInfo.addParameter("object", personInfo);
		modifyInfo.setServerMsgType(123);
		sendActionRequest(modifyInfo);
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
		Action getInfo = new Action(6);
		getInfo.addParameter("object", con);
		getInfo.addParameter("attributes", "mobile-no;province;city;name;nickname;portrait-crc;gender;ivr-enabled;"
		        + "birth-date;birthday-valid;personal-email;work-email;work-phone;other-email;primary-email;impresa");
		getInfo.setServerMsgType(125);
		getInfo.addParameter("c_callid", new Long(6L));
		sendActionRequest(getInfo);
	}

	/**
	 * 得到匹配好友的个人信息
	 * @param contact
	 */
	public void getMatchFriendInfo(Contact contact) {
		Action getInfo = new Action(6);
		getInfo.addParameter("object", contact);
		getInfo.addParameter("attributes", "mobile-no;province;city;name;nickname;portrait-crc;gender;ivr-enabled;"
		        + "birth-date;birthday-valid;personal-email;work-email;work-phone;other-email;primary-email;impresa");
		getInfo.setServerMsgType(125);
		getInfo.addParameter("c_callid", new Long(6L));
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
		Action getInfo = new Action(6);
		getInfo.addParameter("object", con);
		getInfo.addParameter("attributes", "mobile-no;province;city;name;nickname;portrait-crc;gender;ivr-enabled;"
		        + "birth-date;birthday-valid;personal-email;work-email;work-phone;other-email;primary-email;impresa");
		getInfo.setServerMsgType(125);
		// This variant sends a view-jump flag, while the other variants send c_callid 6.
		getInfo.addParameter("jump view", new Boolean(yn));
		sendActionRequest(getInfo);
	}
    
    /**
	 * 修改联系人信息：本地飞信名称
	 */
	public void updateContactInfo(Contact con, String localname) {
		Action a = new Action(6);
		a.setServerMsgType(130);
		a.addParameter("object", con);
		a.addParameter("local_name", localname);
		sendActionRequest(a);
	}
    
    /**
     * 添加到黑名单
     */
    public void addToBlackList(Contact selectedContact) {
		addToBlackList(new Contact[] {selectedContact});
	}
    
    /**
     * 添加到黑名单
     */
    public void addToBlackList(Contact[] selectedContact) {
		Action addToBlackList = new Action(6);
		addToBlackList.setServerMsgType(138);
		addToBlackList.addParameter("object", selectedContact);
		sendActionRequest(addToBlackList);
	}
    
    
    public void removeFromBlackList(Contact selectedContact) {
		removeFromBlackList(new Contact[] {selectedContact});
	}
    
    public void removeFromBlackList(Contact[] selectedContact) {
		Action removeFromBlackList = new Action(6);
		removeFromBlackList.addParameter("object", selectedContact);
		removeFromBlackList.setServerMsgType(139);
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
	    	// Only both values being null counts as empty. Empty strings go on to the later
	    	// checks.
	    	if(mobilePhone == null && prinofen ==null){
	    		isEmpty = true;
	    	}
	    	if(con != null && !isEmpty){
	    		boolean flag = false;
	    		if((mobilePhone != null && mobilePhone.equals(this.getProperties().getString(Properties.USER_PHONE)))
	    				|| (prinofen != null && prinofen.equals(this.getProperties().getString(Properties.USER_SID)))){
	    			flag = true;
	    		}
	    		if(flag){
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
    				// Chat buddies and contacts with relation status 0 or 2 are ignored in the
    				// duplicate search.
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
				if (((Contact) conList[index]).isInGroup("未分组")){
					isInNonameGroup = true;
				}
    			//找到DESTGROUPID
    			if(isInNonameGroup){
    				error +="，所在组 " + "\"" + "未分组" + "\"";
    			} else{
	    			String[] DEST_IDs = ((Contact) conList[index]).getDestGroupIds();
            		// The group name is added to the message only when the contact belongs to
            		// exactly one group.
            		if(DEST_IDs != null && DEST_IDs.length == 1){
	        			BaseDataElement[] groups = this.getBaseDataElements(null,
	        					1);
	        			for (int i = 0; i < groups.length; i++) {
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
    		e.printStackTrace();
		}
		
    	Action addBuddy = new Action(6);
		addBuddy.setServerMsgType(126);

		// An 11-digit mobile becomes a "tel:" URI. A 9-character URI is sent with ismobile false.
		// Any other form is sent without an ismobile parameter.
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

		// These two names are cleared to an empty group id string before sending.
		if(con.getGroupIDStr().equals("陌生人") || con.getGroupIDStr().equals("未分组")){
			con.setGroupIds("");
		}
		
		addBuddy.addParameter("desc", desc);
		addBuddy.addParameter("object", con);
		sendActionRequest(addBuddy);
		return true;
	}
    
    /**
     * 再次邀请
     */
    public void reInvite(Contact con, String desc, String userPhoneNum) {
    	this.addContact(con, desc, userPhoneNum);
    }
    
    /**
     * 删除好友
     * @param con
     */
    public void delContact(Contact con) {
    	if (con != null) {
    		Action delBuddy = new Action(6);
			delBuddy.addParameter("object", con);
			// Flags 0, 1 and 2 select messages 127, 129 and 128. Any other flag leaves the message
			// type unset, and the action is still sent.
			switch (con.getFlag()) {
			case 0:
				delBuddy.setServerMsgType(127);
				break;
			case 1:
				delBuddy.setServerMsgType(129);
				break;
			case 2:
				delBuddy.setServerMsgType(128);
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
    	boolean flag = false;
    	if (bdes != null) {
    		for (int j = 0; j < bdes.length; j++) {
				Contact con = (Contact) bdes[j];
				String[] ids = con.getGroupIds();
				// This reads only the first group id, so every contact needs a non-empty id array.
				if(ids[0].equals("未分组")){
					count++ ;
				}
				if(count > 1){
					flag = false;
					break;
				}
				// The result is true only after scanning the whole list with exactly one match. An
				// empty or null list returns false.
				if(j == bdes.length-1 && count ==1){
					flag = true;
				}
			}
    	}
    	return flag;
    }
        
    /**
     * 判断是否只有一个飞聊好友
     * @return
     */
    public boolean isHaveOneChatBuddy(){
    	BaseDataElement[] bdes = getBaseDataElements(null, 0);
    	int count = 0;
    	boolean flag = false;
    	if (bdes != null) {
    		for (int j = 0; j < bdes.length; j++) {
				Contact con = (Contact) bdes[j];
				if(con.isChatBuddy()){
					count++ ;
				}
				if(count > 1){
					flag = false;
					break;
				}
				// The result is true only after scanning the whole list with exactly one chat
				// buddy. The loop stops early at the second one.
				if(j == bdes.length-1 && count ==1){
					flag = true;
				}
			}
    	}
    	return flag;
    }
}
