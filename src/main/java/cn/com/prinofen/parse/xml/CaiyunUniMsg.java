/*
 * Holds one message record as a mutable bean: each private field has a plain getter and setter
 * that store and return values as given, with no validation, defaults or conversion. Numeric codes
 * such as direction, importance and state are plain ints. List-like fields (receivers, invitees,
 * copy lists) stay single delimited strings that this class never splits. The content list is an
 * array of CaiyunMsgCtn held by reference.
 */
package cn.com.prinofen.parse.xml;

public class CaiyunUniMsg 
{   
    
	private String msgID;	//彩云消息ID
	private String oID;		//原始消息ID
	private String usr;		//所属用户
	/**
	 * rcv, cc and bcc are each kept as one joined string; callers split on the comma themselves,
	 * and nothing here trims spaces or drops empty entries.
	 */
	private String rcv;		//接收方,目标号码，多个号码以,隔开
	private String snd;		//发送方,消息发送方，如果是群组消息，表明是群组ID
	private String ttl;		//消息标题
	private int ttlType; 	//标题的文本格式
	private int mType;      //消息类型
	/**
	 * An unset direction is 0, which the scale above reads as upstream, so a message built without
	 * setDrct counts as upstream.
	 */
	private int drct;      	//消息方向（0-上行,1-下行）
	private int lType;
	/**
	 * t uses a semicolon as separator, unlike rcv, cc and bcc which use commas, so one split
	 * routine cannot serve all four.
	 */
	private String t;       //被邀请的成员，多个用户以;隔开
	private String ot;
	/**
	 * sz and osz are ints, so they hold at most 2147483647; a larger size cannot be stored here.
	 */
	private int sz;         //消息大小
	private int osz;       	//数据库优化后的消息大小
	private int flt;       	//过滤标识
	private String cc;     	//抄送方，成员间以逗号隔开
	private String bcc;     //密送方，成员间以逗号隔开
	private String ctlg;    //附件大类，目前暂填0
	private String txt;    	//文本或JSON格式串，暂时无法确认该字段中会存放什么信息
	private int txtType;    //txt的文本格式（0-普通文本，1-JSON格式，2-XML格式）
	private String mCls;    //附件的类型，目前暂填1,表示显示链StrUtil.CAIYUN_NEW
	private String mdType;  //文件类型，用两个字节描述，如“3D”
	private String pID;    	//目前暂填0
	/**
	 * impt is not range-checked; a new instance holds 0, which lies outside the 1 to 5 scale, so 0
	 * only means the value was never set or was set to 0 explicitly.
	 */
	private int impt;      	//重要性（1-很高，2-高，3-普通，4-低，5-很低）
	private int dFlg;      	//是否删除（0-未删除 ，1-已删除）
	private int rdFlg;     	//是否已读（0-未读 ，1-已读）
	private int rpFlg;     	//是否已回复（0-未回信 ，1-已回信）
	private int fwdFlg;     //是否已转发（0-未转发 ，1-已转发）
	/**
	 * A new instance has state 0, which the scale above reads as not pushed, so an unset state
	 * cannot be told apart from a real not-pushed one.
	 */
	private int state;    	//消息状态。0：未推送、1：已推送、2：推送失败、 3:发送中、4：发送失败
	private String cmnt;    //批注
	private int cNum;       //查询到的草稿当前正在发送的草稿的个数
	private String attachInfo;  //标准版彩云消息需要返回消息本身来进行PCS下载
	//精彩语音优化字段
	private int duration;
	private String channel;
	private String extInfo;
	/**
	 * setCtnLst stores the caller's array and getCtnLst returns that same array, so changes made
	 * through either side are seen by the other; the field stays null until set.
	 */
	private CaiyunMsgCtn[] ctnLst;

	public String getMsgID() {
		return msgID;
	}

	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}

	/**
	 * Accessor names keep the field's lowercase leading letter (getoID, getmType, getlType,
	 * getpID, getdFlg, getcNum); callers must use exactly these spellings.
	 */
	public String getoID() {
		return oID;
	}

	public void setoID(String oID) {
		this.oID = oID;
	}

	public String getUsr() {
		return usr;
	}

	public void setUsr(String usr) {
		this.usr = usr;
	}

	public String getRcv() {
		return rcv;
	}

	public void setRcv(String rcv) {
		this.rcv = rcv;
	}

	public String getSnd() {
		return snd;
	}

	public void setSnd(String snd) {
		this.snd = snd;
	}

	public String getTtl() {
		return ttl;
	}

	public void setTtl(String ttl) {
		this.ttl = ttl;
	}

	public int getTtlType() {
		return ttlType;
	}

	public void setTtlType(int ttlType) {
		this.ttlType = ttlType;
	}

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	public int getDrct() {
		return drct;
	}

	public void setDrct(int drct) {
		this.drct = drct;
	}

	public int getlType() {
		return lType;
	}

	public void setlType(int lType) {
		this.lType = lType;
	}

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getOt() {
		return ot;
	}

	public void setOt(String ot) {
		this.ot = ot;
	}

	public int getSz() {
		return sz;
	}

	public void setSz(int sz) {
		this.sz = sz;
	}

	public int getOsz() {
		return osz;
	}

	public void setOsz(int osz) {
		this.osz = osz;
	}

	public int getFlt() {
		return flt;
	}

	public void setFlt(int flt) {
		this.flt = flt;
	}

	public String getCc() {
		return cc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public String getBcc() {
		return bcc;
	}

	public void setBcc(String bcc) {
		this.bcc = bcc;
	}

	public String getCtlg() {
		return ctlg;
	}

	public void setCtlg(String ctlg) {
		this.ctlg = ctlg;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public int getTxtType() {
		return txtType;
	}

	public void setTxtType(int txtType) {
		this.txtType = txtType;
	}

	public String getmCls() {
		return mCls;
	}

	public void setmCls(String mCls) {
		this.mCls = mCls;
	}

	public String getMdType() {
		return mdType;
	}

	public void setMdType(String mdType) {
		this.mdType = mdType;
	}

	public String getpID() {
		return pID;
	}

	public void setpID(String pID) {
		this.pID = pID;
	}

	public int getImpt() {
		return impt;
	}

	public void setImpt(int impt) {
		this.impt = impt;
	}

	public int getdFlg() {
		return dFlg;
	}

	public void setdFlg(int dFlg) {
		this.dFlg = dFlg;
	}

	public int getRdFlg() {
		return rdFlg;
	}

	public void setRdFlg(int rdFlg) {
		this.rdFlg = rdFlg;
	}

	public int getRpFlg() {
		return rpFlg;
	}

	public void setRpFlg(int rpFlg) {
		this.rpFlg = rpFlg;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getFwdFlg() {
		return fwdFlg;
	}

	public void setFwdFlg(int fwdFlg) {
		this.fwdFlg = fwdFlg;
	}

	public String getCmnt() {
		return cmnt;
	}

	public void setCmnt(String cmnt) {
		this.cmnt = cmnt;
	}

	public int getcNum() {
		return cNum;
	}

	public void setcNum(int cNum) {
		this.cNum = cNum;
	}

	public String getAttachInfo() {
		return attachInfo;
	}

	public void setAttachInfo(String attachInfo) {
		this.attachInfo = attachInfo;
	}

	
	public int getDuration() {
		return duration;
	}

	
	public void setDuration(int duration) {
		this.duration = duration;
	}

	
	public String getChannel() {
		return channel;
	}

	
	public void setChannel(String channel) {
		this.channel = channel;
	}

	
	public String getExtInfo() {
		return extInfo;
	}

	
	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}

	
	public CaiyunMsgCtn[] getCtnLst() {
		return ctnLst;
	}

	
	public void setCtnLst(CaiyunMsgCtn[] ctnLst) {
		this.ctnLst = ctnLst;
	}

}
