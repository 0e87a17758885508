/*
 * Holds one contact's profile, presence, grouping and avatar data for any kind of contact
 * (platform buddy, mobile address-book contact, chat stranger or local address-book entry), told
 * apart by the flag. Most members are plain accessors; the derived views combine the shared
 * fields: getShowName falls back from local name to nickname to getSID, getContactState folds the
 * raw presence code into coarse states that isOffline and isSmsOnline test, and getGroupIds parses
 * the ';'-separated group string. setFlag should be called before setScoreLevel, because the level
 * is ignored once the flag says mobile buddy. Identity for getId and equals is the URI.
 */
package cn.com.prinofen.ftlb.model;

import cn.com.prinofen.ftlb.common.Logger;
import cn.com.prinofen.ftlb.common.StrResource;
import cn.com.prinofen.ftlb.common.Utility;

/**
 * 使用Contact来标示一个联系人<br>
 * 无论是移动通讯录还是飞信好友还是其他都可以用Contact来标示<br>
 * <b>便于获取分组ID，获取显示姓名等</b>
 * 所以提供了相应的方法来获取
 */
public class Contact extends BaseDataElement{

	//移动通讯录联系人
	public static final int MOBILE_BUDDY        = 1;
	//飞信好友
	public static final int PRINOFEN_BUDDY        = 0;
	//聊天陌生人
	public static final int CHAT_BUDDY          = 2;
	//本地通讯录好友
	public static final int ADDRESS_BUDDY       = 3;
	
	//性别：保密
	public static final byte GENDER_SECRET      = 0;
	//性别：男
	public static final byte GENDER_MALE        = 1;
	//性别：女
	public static final byte GENDER_FEMALE      = 2;

	//登录设备类型
	public static final byte DEVICE_PC          = 0;
	public static final byte DEVICE_SMARTPHONE  = 1;
	public static final byte DEVICE_WAP         = 2;
	public static final byte DEVICE_SMS1        = 3;
	public static final byte DEVICE_J2ME1       = 4;
	public static final byte DEVICE_ROBOT       = 5;
	public static final byte DEVICE_WEB         = 6;

	//联系人字段索引
	public static final int CONTACT_VERSION      = 0x04;
	public static final int CONTACT_URI          = 0x05;
	public static final int CONTACT_MOBILE_NO    = 0x06;
	public static final int CONTACT_NICKNAME     = 0x07;
	public static final int CONTACT_REALNAME     = 0x08;
	public static final int CONTACT_IMPRESA      = 0x09;
	public static final int CONTACT_PERSONAL_EMAIL = 0x0A;
	public static final int CONTACT_WORK_EMAIL   = 0x0B;
	public static final int CONTACT_OTHER_EMAIL  = 0x0C;
	public static final int CONTACT_PRIMARY_EMAIL  = 0x0D;
	public static final int CONTACT_GROUPID      = 0x0E;
	public static final int CONTACT_NAME         = 0x0F;
	public static final int CONTACT_LOCAL_NAME   = 0x10;
	public static final int CONTACT_STATE        = 0x11;
	public static final int CONTACT_RELATION_STATUS = 0x12;
	public static final int CONTACT_DESC         = 0x13;
	public static final int CONTACT_DEVICE_ID    = 0x14;
	public static final int CONTACT_SMS          = 0x15;
	public static final int CONTACT_LEVEL        = 0x16;
	public static final int CONTACT_DEVICE_CAPS_ENABLEGROUP = 0x17;
	public static final int CONTACT_UPDATA_DEVICE_CAPS = 0x18;
	public static final int CONTACT_PRE_ID       = 0x19;
	public static final int CONTACT_GENDER       = 0x1A;
	public static final int CONTACT_BIRTH_DATE   = 0x1B;
	public static final int CONTACT_PROFILE      = 0x1C;
	public static final int CONTACT_PROVISIONING = 0x1D;
	public static final int CONTACT_IVR_ENABLED  = 0x1E;
	public static final int CONTACT_ISBLOCKED    = 0x1F;
	public static final int CONTACT_PORTRAIT_CRC = 0x20;
	
	/**
	 * Marked transient, so default Java serialization leaves the raw avatar bytes out and they
	 * come back null.
	 */
	private transient byte imageData[];
	private String avatarImageaType;
	
	//地址本好友默认不是飞信好友
	public boolean addressIsBuddy = false;
	
	//性别
	private byte m_gender = GENDER_SECRET;
	private String age = "";

	//一个联系人可能有三个邮箱 数组中的位置决定之
	public static final int EMAIL_PERSONAL = 0;
	public static final int EMAIL_WORK = 1;
	public static final int EMAIL_OTHER = 2;
	/**
	 * Fixed three slots indexed by EMAIL_PERSONAL, EMAIL_WORK and EMAIL_OTHER; the single-address
	 * getters and setters index into whatever array is held here.
	 */
	public String[] email = new String[3];
	//生日 形式为yyyy-MM-dd
	private String m_birth_date = null;
	//省份
	private String m_province;
	
	//电话
	private String m_workPhone = "";
	private String m_homePhone = "";
	private String m_otherPhone = "";

	private String m_impresa; 
	
	private String m_statusShow;
	
	//天气城市 默认-1
	private String m_WeatherCity = "-1";
	
	//联系人在线状态
	public static final int STATE_OFFLINE		= 0;
	public static final int STATE_AWAY			= 100;
	public static final int STATE_OUTTOLUNCH	= 150;
	public static final int STATE_RIGHTBACK		= 300;
	public static final int STATE_ONLINE		= 400;
	public static final int STATE_PHONE			= 500;
	public static final int STATE_BUSY			= 600;
	public static final int STATE_DND			= 800;
	public static final int STATE_MEETING		= 850;
	public static final int STATE_HIDE			= -1;
	
	/**
	 * Raw presence code as received; getContactState and isOffline read it through the coarse
	 * mapping, while getDesc() reads it unmapped.
	 */
	private int m_state = STATE_OFFLINE;
	
	//联系人类型：飞信好友、移动通讯录好友、陌生人、地址本好友
	private int m_flag; 

	//联系人URI
	private String m_uri;
	private String m_userID;
	//真实姓名
	private String m_realName;
	private int m_primary_email;
	//联系人信息版本
	private String m_version;
	//手机号 未设置时可从tel形式的URI中提取
	private String m_mobile_no;
	//本地显示名称
	private String m_localName;
	//飞信好友昵称
	private String m_nickName = null;
	//联系人所对应的组IDs 以";"分隔
	private String m_groupIds;
	//编辑时的目标分组IDs
	private String m_destGroupIds[];
	//选中状态
	private boolean checked;
	
	//民族、城市
	private String nation;
	private String m_city;
	
	//飞信等级
	private int m_scoreLevel;
	//飞信VIP等级
	private String m_vipLevel;
	//状态描述 非预定义状态时使用
    private String desc;
    //好友验证关系 见RELATION_*
    private int m_relation_status;
    private String device_id;
    private boolean ivr_enabled;
    private boolean device_caps_enableGroup;
    private boolean updata_device_caps;
    
    //短信状态
    private String sms = SMS_RECEIVED;

    //可接收飞信短信时的短信状态
    public static final String SMS_RECEIVED = "0.0:0:0";
    
    private String m_profile; 
    
    //初始化信息
    private boolean provisioning = true;
    
    //联系人信息是否已更新
    private boolean isContactorInfoUpdated = false;

	//是否已屏蔽
    private boolean isBlocked = false;

	//头像CRC
    private String m_portrait_crc;
	private String m_uid; 
	//是否VIP
	private boolean m_isVip;
	//飞客版本
	private String m_feikeVersion;
	//是否有新飞客
	private boolean m_hadNewFeike;
    
    public static final int RELATION_NOT_VALIDATE = 0;
    public static final int RELATION_PASS_VALIDATE = 1;
    public static final int RELATION_REJECTED = 2;

	/**
	 * Starts with an empty group string rather than null, so getGroupIds reports the default-group
	 * label instead of splitting a null value.
	 */
	public Contact(){
		setGroupIds("");
	}
	
	/**
	 * 构造方法
	 * @param uri 联系人URI
	 */
	public Contact(String uri) {
		// The URI is set first, so getId, getSID and equals work right after construction.
		setUri(uri);
		setGroupIds("");
	}
	
	public String getUserID() {
		return m_userID;
	}
	
	public void setUserID(String userid) {
		m_userID = userid;
	}
	
	/**
	 * 此联系人是否为地址本好友：true 是地址本好友
	 */
	public boolean isAddressIsBuddy() {
		return addressIsBuddy;
	}

	/**
	 * 设置标志位，标志联系人是否为地址本好友 true 是
	 * @param addressIsBuddy 是否是地址本好友
	 */
	public void setAddressIsBuddy(boolean addressIsBuddy) {
		this.addressIsBuddy = addressIsBuddy;
	}

	protected void log(Class clazz, String msg) {
        Logger.log(clazz, msg);
    }

    /**
     * 获取联系人的手机号
     * <br>未设置手机号且URI为tel形式时 从URI中提取
	 * @return 联系人手机号码
     */
    public String getMobile_no() {
    	// Lazily derives the number from any URI containing "tel", taking everything after the
    	// first colon, e.g. "tel:123" gives "123"; with no colon indexOf returns -1 and the whole
    	// URI is kept. The result is cached in m_mobile_no, so a later setUri does not change it
    	// unless setMobile_no(null) is called first.
    	if(m_mobile_no==null && getUri()!=null && getUri().indexOf("tel")!=-1){
    		int off = getUri().indexOf(":");
    		m_mobile_no = getUri().substring(off+1);
    	}
        return m_mobile_no;
    }
    
    /**
     * 设置联系人手机号码
     * @param mobilePhone 手机号码
     */
    public void setMobile_no(String mobilePhone) {
    	this.m_mobile_no = mobilePhone;
    }

    /**
     * 获取联系人的本地显示名称
     * @return 本地显示名称
     */
    public String getLocalName() {
        return m_localName;
    }
    
    /**
     * 设置联系人显示名称
     * @param localName 显示名称
     */
    public void setLocalName(String localName) {
    	m_localName = localName;
    }
    
    /**
     * 获取联系人昵称
     * @return 联系人昵称
     */
    public String getNickName() {
        return m_nickName;
    }
    
    /**
     * 设置联系人昵称
     * @param nickName 联系人昵称
     */
    public void setNickName(String nickName) {
    	m_nickName = nickName;
    }

    /**
     * 获取联系人显示名称
     * <br>优先本地名称 其次昵称 都为空时使用飞信号
     * @return 联系人显示名称
     */
    public String getShowName() {
		// Local name wins, then nickname, then the SID; when both names are blank the SID is
		// written into m_nickName, so getNickName returns it from then on.
		String show_name = "";
        if(m_flag == Contact.MOBILE_BUDDY){
            if(m_localName== null || m_localName.trim().length() == 0) {
                if(m_nickName == null || m_nickName.trim().length() == 0) {
                    m_nickName = getSID();
                }
                show_name = m_nickName;
            } else {
                show_name = m_localName;
            }
        }else{
        	// For every non-mobile contact whose provisioning flag is false the SID is returned
        	// directly, ignoring local name and nickname and leaving m_nickName untouched.
        	if(!provisioning)
        		return getSID();
        	else{
	            if(m_localName== null || m_localName.trim().length() == 0) {
	                if(m_nickName == null || m_nickName.trim().length() == 0) {
	                    m_nickName = getSID();
	                }
	                show_name = m_nickName;
	            } else {
	                show_name = m_localName;
	            }
        	}
        }
        return show_name;
    }
    
    /**
     * 获取联系人当前分组ID组 没有分组时返回默认组
     * @return 分组IDs
     */
    public String[] getGroupIds() {
    	// Turns the stored ';'-separated string into ids; when nothing usable is found the result
    	// is a one-element array holding the fixed default-group label, so callers always get at
    	// least one entry.
    	String[] strs = Utility.split(m_groupIds, ";");
    	String[] grps = null;
    	// Trailing-separator case: if the pieces are "1", "2" and an empty last piece, only the
    	// first two are kept, giving {"1","2"}.
    	if (strs.length > 1 && (strs[strs.length-1]==null || strs[strs.length-1].length()==0)) {
			grps = new String[strs.length-1];
			for (int i = 0; i < grps.length; i++) {
				// Empty pieces in the middle are skipped but their slots stay null, so the
				// returned array can hold null entries; isInGroup checks for them.
				if (strs[i] != null && strs[i].length() != 0) {
					grps[i] = strs[i];
				}
			}
			boolean isAllEmpty = true;
			if (grps != null)
				for (int j = 0; j < grps.length; j++) {
					if (grps[j] != null) {
						isAllEmpty = false;
						break;
					}
				}
			// Input such as ";;" leaves every slot null, so the default-group label is returned
			// instead.
			if (isAllEmpty || grps == null) {
				grps = new String[] { "\u672a\u5206\u7ec4" };
			}
		} else {
			// No trailing empty piece: an empty result or an empty first piece maps to the
			// default-group label, otherwise the pieces are returned as they are.
			if (strs.length == 0 || "".equals(strs[0])) {
				strs = new String[] { "\u672a\u5206\u7ec4" };
			}
			grps = strs;
		}
		return grps;
    }
    
    /**
     * 判断该联系人是否属于一个组，如果该联系人没有属于任何一个组则属于默认组：未分组
     * @param groupId 分组ID
     * @return 是否属于该组
     */
    public boolean isInGroup(String groupId) {
    	boolean isDefault = false;
		String[] groups = getGroupIds();
		for (int i = 0; i < groups.length; i++) {
			// Compares against the trimmed argument, so " 5 " matches group "5"; a null groupId
			// throws NullPointerException. An ungrouped contact matches only the default-group
			// label.
			if (groups[i]!=null && groups[i].equals(groupId.trim())) {
				isDefault = true;
				break;
			}
		}
		return isDefault;
    }
    
    /**
     * 获取组ID 形式为\"id1;id2\"
     * @return 返回自带分隔符的ID组
     */
    public String getGroupIDStr() {
    	return m_groupIds;
    }
    
    /**
     * 设置组ID
     * @param groupIds 以";"分隔的ID组
     */
    public void setGroupIds(String groupIds) {
		// Null or empty is stored as "" and returns early; only a non-empty value also clears the
		// pending destination groups, so an edit started with setDestGroupIds survives a clear.
		if (groupIds == null || groupIds.length() == 0) {
			m_groupIds = "";
			return;
		}
		m_groupIds = groupIds;
		m_destGroupIds = null;
    }
    
    /**
     * 设置目标分组IDs 便于编辑
     * @param groupIds
     */
    public void setDestGroupIds(String[] groupIds) {
    	m_destGroupIds = groupIds;
    }
    
    /**
     * 将目标分组设置为groupId
     * @param groupId
     */
    public void setDestGroupId(String groupId) {
    	m_destGroupIds = new String[]{groupId};
    }
    
	/**
	 * 设置Contact为Checked
	 * @param checked
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	
	/**
	 * 返回当前Contact是否Checked
	 */
	public boolean isChecked() {
		return checked;
	}

	/**
	 * 获取目标分组IDs 未设置时同getGroupIds()
	 * @return 分组IDs
	 */
    public String[] getDestGroupIds() {
    	// Until a destination is chosen, the destination equals the current grouping as parsed by
    	// getGroupIds.
    	return m_destGroupIds == null ? getGroupIds() : m_destGroupIds;
    }

    /**
     * 获取联系人当前状态 
     * @return 当前状态
     */
    public int getState() {
        return m_state;
    }
    
    /**
     * 设置联系人状态 
     * @param state 状态值字符串
     */
    public void setState(String state) {
        // Integer.parseInt throws NumberFormatException for null or non-numeric text, which leaves
        // the old state in place.
        m_state = Integer.parseInt(state);
    }
    
    /**
     * 设置状态 
     * @param presenceStat 状态值
     */
    public void setStata(int presenceStat){
    	m_state = presenceStat;
    }
    
    /**
     * 获取好友验证关系
     * @return m_relation_status
     */
    public int getRelation_Status() {
        return m_relation_status;
    }
    
    /**
     * 设置好友验证关系
     * @param relation_status
     */
    public void setRelation_Status(String relation_status) {
    	// Blank input is ignored, and a parse failure is only logged, so the previous relation
    	// status is kept in both cases.
    	try {
			if (relation_status != null
					&& relation_status.trim().length() > 0) {
				m_relation_status = Integer.parseInt(relation_status);
			}
		} catch (Exception ex) {
			log(this.getClass(), "->" + "setRelation_Status" + " " + ex.toString());
		}
    }

	/**
	 * 获取好友类型
	 * @return 分类值
	 */
    public int getFlag() {
        // m_flag has no initializer, so a new contact reads as PRINOFEN_BUDDY (0) until setFlag is
        // called.
        return m_flag;
    }
    
    /**
     * @return m_flag == MOBILE_BUDDY
     */
	public boolean isMobileBuddy() {
		return getFlag() == MOBILE_BUDDY;
	}
	
	/**
	 * @return m_flag == PRINOFEN_BUDDY
	 */
	public boolean isPrinofenBuddy() {
		return getFlag() == PRINOFEN_BUDDY;
	}
	
	/**
	 * @return m_flag == CHAT_BUDDY
	 */
	public boolean isChatBuddy() {
		return getFlag() == CHAT_BUDDY;
	}
	
	/**
	 * @return m_flag == ADDRESS_BUDDY
	 */
	public boolean isAddressBuddy() {
		return getFlag() == ADDRESS_BUDDY;
	}
	
	/**
	 * 设置好友类型 移动通讯录好友 飞信好友 陌生人 地址本好友
	 * @param flag
	 */
    public void setFlag(int flag) {
        m_flag = flag;
    }
    
    /**
     * @return m_impresa;
     */
    public String getImpresa() {
        return m_impresa;
    }
    
    /**
     * @param impresa
     */
    public void setImpresa(String impresa) {
    	m_impresa = impresa;
    }

    public String getStatusShow() {
        return m_statusShow;
    }
    public void setStatusShow(String statusShow) {
    	m_statusShow = statusShow;
    }

    /**
     * 获取用户飞信等级
     * @return 飞信等级
     */
    public int getScoreLevel() {
        return m_scoreLevel;
    }
    
    /**
     * 设置飞信等级 移动通讯录好友不设置
     * @param level 等级字符串
     */
    public void setScoreLevel(String level) {
    	// Checks the flag at call time; if setFlag(MOBILE_BUDDY) comes later, a level already
    	// parsed stays. Non-numeric text throws NumberFormatException.
    	if (m_flag != Contact.MOBILE_BUDDY) {
    	    m_scoreLevel = Integer.parseInt(level);
    	}
    }
    
    /**
     * 设置URI
     * @param uri 联系人URI
     */
    public void setUri(String uri){
    	this.m_uri = uri;
    }

    /**
     * 获取飞信URI
     */
    public String getUri() {
        return m_uri;
    }
    
    /**
     * 设置真实姓名
     * @param m_realName
     */
	public void setRealName(String m_realName) {
		this.m_realName = m_realName;
	}

	public String getRealName() {
		return m_realName;
	}

	/**
	 * 设置联系人性别
	 * @param gender 性别表中的字符串 或者是性别索引数字
	 */
    public void setGender(String gender) {
    	try{
	    	// Text matching an entry of STR_GENDERTABLE stores that entry's index; otherwise
	    	// non-blank text is parsed as the index itself, e.g. "2" gives GENDER_FEMALE. Parse
	    	// failures are logged and the old gender is kept.
	    	for(int i=0;i<StrResource.STR_GENDERTABLE.length;i++){
	    		if(StrResource.STR_GENDERTABLE[i].equals(gender)){
	    			m_gender = (new Integer(i)).byteValue();
	    			return;
	    		}
	    	}
	        if(gender!=null && gender.trim().length() > 0)
	            m_gender = Byte.parseByte(gender);
    	}catch(NumberFormatException ex){
			log(getClass(), ex.toString());
    	}catch(Exception e){
			log(getClass(), e.toString());
    	}
    }
    
    public byte getGenderToIndex(){
    	return m_gender;
    }
    
    /**
     * 获取性别字符串 根据字符串数组位置来决定返回
     * @return 性别信息
     */
    public String getGenderToString() {
		// The stored index is used directly into STR_GENDERTABLE, so it must lie within that
		// table; a numeric value parsed by setGender is not range-checked.
		return StrResource.STR_GENDERTABLE[m_gender];
    }

    public void setPrimary_email(String primary_email) {
        // Blank input leaves the previous index; non-numeric text throws NumberFormatException to
        // the caller.
        if(primary_email!=null && primary_email.trim().length() > 0)
            m_primary_email = Integer.parseInt(primary_email);
    }
    
    public int getPrimary_email() {
        return m_primary_email;
    }

    public void setVersion(String version) {
        this.m_version = version;
    }
    
    public String getVersion() {
        return m_version;
    }
    
    public void setBirth_date(String birth_date) {
        m_birth_date = birth_date;
    }
    
    public void setBirth_date(int year, int month, int day) throws ApplicationException{
        // The year bounds keep the year at exactly four digits for the yyyy-MM-dd form; the day's
        // upper bound is checked per month in the switch below.
        if(year<1000 || year>9999 || month<1 || month>12 || day<1){
        	log(getClass(), "-> Birthday parameters are wrong!");
            throw new ApplicationException("-> Birthday parameters are wrong!");
        }
        
        // Leap-year rule example: 1900 is divisible by 100 but not by 400, so February 29 is
        // rejected; 2000 is divisible by 400 and accepts it.
        switch(month){
        case 1:
        case 3:
        case 5:
        case 7:
        case 8:
        case 10:
        case 12:
            //31 days
            if(day > 31){
            	log(getClass(), "-> Birthday parameters are wrong!");
                throw new ApplicationException("-> Birthday parameters are wrong!");
            }
            break;
        // February allows 29 days in a leap year and 28 days otherwise.
        case 2:
            //28 or 29 days
            if(day > (((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) ? 29 : 28)){
            	log(getClass(), "-> Birthday parameters are wrong!");
                throw new ApplicationException("-> Birthday parameters are wrong!");
            }
            break;
        case 4:
        case 6:
        case 9:
        case 11:
            //30 days
            if(day > 30){
            	log(getClass(), "-> Birthday parameters are wrong!");
                throw new ApplicationException("-> Birthday parameters are wrong!");
            }
            break;
        }

        // Month and day are zero-padded to two digits, so (1990, 3, 7) gives the pieces 1990, -,
        // 03, -, 07, which are joined by Utility.combinStrings.
        String s_year = String.valueOf(year);
        String s_month;
        String s_day;
        if(month < 10)
            s_month = "0" + String.valueOf(month);
        else
            s_month = String.valueOf(month);
        if(day < 10)
            s_day = "0" + String.valueOf(day);
        else
            s_day = String.valueOf(day);
        m_birth_date = Utility.combinStrings(new String[] {s_year, "-", s_month, "-", s_day});
    }
    
    public String getBirth_date() {
        return m_birth_date;
    }
    
    public void setIvr_enabled(boolean ivr_enabled) {
        this.ivr_enabled = ivr_enabled;
    }
    
    public boolean isIvr_enabled(){
    	return this.ivr_enabled;
    }
    
    public void setDevice_id(String device_id) {
    	this.device_id = device_id;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * 获取当前状态描述 非预定义状态时返回desc
     * @return 状态描述
     */
    public String getDesc() {
    	// Uses the raw state, not getContactState, so only the exact predefined codes get a fixed
    	// label; any other code, e.g. 450, returns the free-text desc, which may be null.
    	String showDesc = desc;
    	switch (getState()) {
    	case Contact.STATE_ONLINE:
    		showDesc = "\u5728\u7ebf";
    		break;
    	case Contact.STATE_AWAY:
    		showDesc = "\u79bb\u5f00";
    		break;
    	case Contact.STATE_BUSY:
    		showDesc = "\u5fd9\u788c";
    		break;
    	case Contact.STATE_DND:
    		showDesc = "\u514d\u6253\u6270";
    		break;
    	case Contact.STATE_HIDE:
    		showDesc = "\u9690\u8eab";
    		break;
    	case Contact.STATE_OFFLINE:
    		showDesc = "\u79bb\u7ebf";
    		break;
    	case Contact.STATE_OUTTOLUNCH:
    		showDesc = "\u5916\u51fa\u7528\u9910";    
    		break;
    	case Contact.STATE_PHONE:
    		showDesc = "\u63a5\u542c\u7535\u8bdd";
    		break;
    	case Contact.STATE_RIGHTBACK:
    		showDesc = "\u9a6c\u4e0a\u56de\u6765";
    		break;
    	case Contact.STATE_MEETING:
    		showDesc = "\u4f1a\u8bae\u4e2d";
    		break;
    	default:
    		break;
    	}
        return showDesc;
    }
    
    /**
     * 获取指定状态的描述
     * @param cntState 状态值
     * @return 状态描述 未知状态返回"未知"
     */
    public String getDesc(int cntState) {
    	// Unlike getDesc(), unknown codes give a fixed unknown label here and desc is never
    	// consulted.
    	String showDesc = "";
    	switch (cntState) {
    	case Contact.STATE_ONLINE:
    		showDesc = "\u5728\u7ebf";
    		break;
    	case Contact.STATE_AWAY:
    		showDesc = "\u79bb\u5f00";
    		break;
    	case Contact.STATE_BUSY:
    		showDesc = "\u5fd9\u788c";
    		break;
    	case Contact.STATE_DND:
    		showDesc = "\u514d\u6253\u6270";
    		break;
    	case Contact.STATE_HIDE:
    		showDesc = "\u9690\u8eab";
    		break;
    	case Contact.STATE_OFFLINE:
    		showDesc = "\u79bb\u7ebf";
    		break;
    	case Contact.STATE_OUTTOLUNCH:
    		showDesc = "\u5916\u51fa\u7528\u9910";    
    		break;
    	case Contact.STATE_PHONE:
    		showDesc = "\u63a5\u542c\u7535\u8bdd";
    		break;
    	case Contact.STATE_RIGHTBACK:
    		showDesc = "\u9a6c\u4e0a\u56de\u6765";
    		break;
    	case Contact.STATE_MEETING:
    		showDesc = "\u4f1a\u8bae\u4e2d";
    		break;
    	default:
    		showDesc = "\u672a\u77e5";
    		break;
    	}
        return showDesc;
    }

	public void setDevice_caps_enableGroup(boolean device_caps_enableGroup) {
		this.device_caps_enableGroup = device_caps_enableGroup;
	}

	public boolean isDevice_caps_enableGroup() {
		return device_caps_enableGroup;
	}

	public void setUpdata_device_caps(boolean updata_device_caps) {
		this.updata_device_caps = updata_device_caps;
	}

	public boolean isUpdata_device_caps() {
		return updata_device_caps;
	}
	
	public void setSms(String sms){
		this.sms = sms;
	}

	/**
	 * The URI is the identity used by equals, so contacts with the same URI compare equal.
	 */
	@Override
	public String getId() {
		return getUri();
	}
	
	public String getSms(){
		if (getFlag()==Contact.CHAT_BUDDY) {
			// Chat buddies always get this fixed value whatever sms holds, so
			// canReceivePrinofenSMS() is false for them.
			return "36500.0:0:0";
		}
		return this.sms;
	}

	public String getProfile() {
		return m_profile;
	}

	public void setProfile(String m_profile) {
		this.m_profile = m_profile;
	}

	public void setProvisioning(boolean provisioning) {
		this.provisioning = provisioning;
	}

	public boolean isProvisioning() {
		return provisioning;
	}

	public boolean isContactorInfoUpdated() {
		return isContactorInfoUpdated;
	}

	public void setContactorInfoUpdated(boolean isContactorInfoUpdated) {
		this.isContactorInfoUpdated = isContactorInfoUpdated;
	}
	
	public String getPersonalEmail() {
		return email[EMAIL_PERSONAL];
	}

	public void setPersonalEmail(String email) {
		this.email[EMAIL_PERSONAL] = email;
	}

	public String getWorkEmail() {
		return email[EMAIL_WORK];
	}

	public void setWorkEmail(String email) {
		this.email[EMAIL_WORK] = email;
	}

	public String getOtherEmail() {
		return email[EMAIL_OTHER];
	}

	public void setOtherEmail(String email) {
		this.email[EMAIL_OTHER] = email;
	}
	
	public String[] getEmail() {
		// Returns the internal array itself, so changes made by the caller change this contact's
		// addresses.
		return email;
	}

	/**
	 * The single-address getters and setters index slots 0 to 2 of this array, so a shorter array
	 * makes them throw ArrayIndexOutOfBoundsException.
	 */
	public void setEmail(String [] email) {
		this.email = email;
	}

	public boolean isBlocked() {
		return isBlocked;
	}

	public void setBlocked(boolean isBlocked) {
		this.isBlocked = isBlocked;
	}

	public String getPortrait_crc() {
		return m_portrait_crc;
	}

	public void setPortrait_crc(String portrait_crc) {
		this.m_portrait_crc = portrait_crc;
	}

	public void setUid(String uid) {
		this.m_uid = uid;
	}

	public String getUid() {
		return m_uid;
	}
	
	public String getWorkPhone() {
		return m_workPhone;
	}

	public void setWorkPhone(String workPhone) {
		m_workPhone = workPhone;
	}
	
	public String getProvince() {
		return m_province;
	}

	public void setProvince(String province) {
		m_province = province;
	}

	public boolean isVip() {
		return m_isVip;
	}
	
	public void setVip(boolean isVip) {
		this.m_isVip = isVip;
	}
	
	public String getVipLevel() {
		return m_vipLevel;
	}
	
	public void setVipLevel(String vipLevel) {
		m_vipLevel = vipLevel;
	}

	public String getSID() {
		return Utility.uriToSid(getUri());
	}

	public String getWeatherCity() {
		return m_WeatherCity;
	}

	public void setWeatherCity(String weatherCity) {
		m_WeatherCity = weatherCity;
	}
	
	public String getHomePhone() {
		return m_homePhone;
	}

	public void setHomePhone(String phone) {
		m_homePhone = phone;
	}
	
	public String getOtherPhone() {
		return m_otherPhone;
	}

	public void setOtherPhone(String phone) {
		m_otherPhone = phone;
	}
	
	@Override
	public boolean equals(Object c){
		// Two distinct objects are equal only if both URIs are set and equal; a contact with a
		// null URI equals only itself.
		return (c==this)?true:
			((c instanceof Contact) && getId()!=null && getId().equals(((Contact)c).getId()));
	}

	public String getFeikeVersion() {
		return m_feikeVersion;
	}

	public void setFeikeVersion(String feikeVersion) {
		m_feikeVersion = feikeVersion;
	}
	
	public boolean isHadNewFeike() {
		return m_hadNewFeike;
	}

	public void setHadNewFeike(boolean hadNewFeike) {
		this.m_hadNewFeike = hadNewFeike;
	}
		
	//等级按三进制拆分：金、银、铜各占一位 27级及以上为3金
	public int getGold(){
		// The level is read as base-3 digits: bronze is the units digit, silver the threes and
		// gold the nines. Level 14 = 1*9 + 1*3 + 2 gives gold 1, silver 1 and bronze 2. From level
		// 27 up the badge is capped at three gold with no silver or bronze.
		int []result = new int [3];
		if(getScoreLevel() >= 27){
			return 3;
		}else{
			int n = 0;
			int target = getScoreLevel();
			while (true) { 
				if(target>0){ 
					result[n] = target%3; 
					n++; 
					target/=3; 
				}else{ 
					break; 
				} 
			} 
			// Below 27 the level has at most three base-3 digits, so the array is large enough; a
			// zero or negative level skips the loop and all three digits stay 0.
			return result[2];
		}
	}
	
	public int getSilver(){
		int []result = new int [3];
		if(this.getScoreLevel() >= 27){
			return 0;
		}else{
			int n = 0;
			int target = getScoreLevel();
			while (true) { 
				if(target>0){ 
					result[n] = target%3; 
					n++; 
					target/=3; 
				}else{ 
					break; 
				} 
			} 
			// Middle base-3 digit; for level 14 the loop fills {2,1,1}, so this returns 1.
			return result[1];
		}
	}
	
	public int getBronze(){
		int []result = new int [3];
		if(this.getScoreLevel() >= 27){
			return 0;
		}else{
			int n = 0;
			int target = getScoreLevel();
			while (true) { 
				if(target>0){ 
					result[n] = target%3; 
					n++; 
					target/=3; 
				}else{ 
					break; 
				} 
			} 
			// Lowest base-3 digit; for level 14 this returns 2.
			return result[0];
		}
	}
	
	public boolean isSmsOnline(){
		// False whenever the coarse state is away, online or busy; otherwise true only if getSms
		// is the default value, so a chat buddy is never reported here.
		if((this.getContactState() == Contact.STATE_AWAY 
				|| this.getContactState() == Contact.STATE_ONLINE
				|| this.getContactState() == Contact.STATE_BUSY))
			return false;
		return this.getSms().equals("0.0:0:0");
	}

	public boolean isOffline(){
		// Any coarse state other than away, online or busy counts as offline, including the hidden
		// state -1.
		int state = getContactState();
		return !(state == Contact.STATE_ONLINE || state == Contact.STATE_AWAY
			|| state == Contact.STATE_BUSY);
	}
	
	/**
	 * 根据飞信号设置URI
	 * @param num 飞信号
	 */
	public void setPrinofenNo(String num){
		// Builds the URI from the number alone with a "sip:" prefix, so getSID and getId are based
		// on this value from then on.
		this.setUri("sip:" + num);
	}
	
	/**
	 * 将状态归并为 离开、在线、忙碌、离线 之一 隐身和离线原样返回
	 */
	public int getContactState(){
		// 0 and -1 pass through unchanged. Codes 100 to 399 become AWAY, 400 to 499 ONLINE, 500
		// and up BUSY, and anything else, such as 50 or -5, OFFLINE. For example 150 maps to 100
		// and 850 to 600.
		int contactState = m_state;
		if(m_state!=-1 && m_state!=0){
			if(m_state>=Contact.STATE_AWAY &&  m_state<Contact.STATE_ONLINE)
				contactState=Contact.STATE_AWAY;
			else if(m_state>=Contact.STATE_ONLINE &&  m_state<Contact.STATE_PHONE)
				contactState=Contact.STATE_ONLINE;
			else if(m_state>=Contact.STATE_PHONE)
				contactState=Contact.STATE_BUSY;
			else
				contactState = Contact.STATE_OFFLINE;
		}
		return contactState;
	}
	
	/**
	 * 获取用户的登陆设备类型
	 * @return 设备类型 见DEVICE_*
	 */
	public byte getDeviceId(){
		byte deviceId = DEVICE_SMARTPHONE;//未识别的设备视为智能手机
		// Without a device id the contact is classed as SMS, whatever the state.
		if (device_id != null) {
			// State 499 is checked before any prefix, so it marks a robot even when the device id
			// starts with "PCCL" or another known prefix.
			if (m_state == 499){
				deviceId = DEVICE_ROBOT;
			} else if (device_id.startsWith("PCCL")) {
				deviceId = DEVICE_PC;
			} else if (device_id.startsWith("JTEA")) {
				deviceId = DEVICE_J2ME1;
			}else if (device_id.startsWith("WAPP")) {
				deviceId = DEVICE_WAP;
			}else if (device_id.startsWith("ROBT")) {
				deviceId = DEVICE_ROBOT;
			}else if (device_id.startsWith("WEBB")) {
				deviceId = DEVICE_WEB;
			}
		} else {
			deviceId = DEVICE_SMS1;
		}
		return deviceId;
	}
	
	/**
	 * 设置头像二进制数据
	 * @param imageData 头像二进制数据
	 */
	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}
	
	/**
	 * 获取头像二进制数据
	 * @return imageData
	 */
	public byte[] getImageData() {
		return imageData;
	}

	/**
	 * 设置头像类型
	 * @param avatarImageType gif/jpeg/bmp/png
	 */
	public void setAvatarImageaType(String avatarImageType) {
		this.avatarImageaType = avatarImageType;
	}

	/**
	 * 获取头像类型
	 */
	public String getAvatarImageaType() {
		return avatarImageaType;
	}

	/**
	 * 获取用户所在城市
	 * @return 城市
	 */
	public String getCity() {
		return m_city;
	}

	public void setCity(String city) {
		m_city = city;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}
	
	/**
	 * @return 民族
	 */
	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	
	/**
	 * 获取飞信号 移动通讯录好友和地址本好友返回空串
	 * @return 飞信号
	 */
	public String getPrinofenNo() {
		// Only contacts flagged as platform buddy or chat buddy have a number here; mobile and
		// address-book contacts get an empty string.
		return !isMobileBuddy() && !isAddressBuddy()?getSID():"";
	}
	
	/**
	 * 判断当前联系人是否能接受飞信短信
	 * @return true 可以 false 不可以
	 */
	public boolean canReceivePrinofenSMS() {
		// Goes through getSms, so a chat buddy is always false; other contacts are true until
		// setSms stores a different value, since the field starts as SMS_RECEIVED.
		return getSms().equals(SMS_RECEIVED);
	}
	
	/**
	 * validate if the contact is robot
	 * @return true: yes; false: no
	 */
	public boolean isRobot() {
		// Matches the robot cases of getDeviceId: state 499 or a "ROBT" prefix, but only when a
		// device id is present; with a null device id the result is false even at state 499.
		if (device_id != null) {
			if (m_state == 499) {
				return true;
			}
			if (device_id.startsWith("ROBT")) {
				return true;
			}
		}
		return false;
	}
}
