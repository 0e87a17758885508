package cn.com.prinofen.ftlb.model;

/**
 * 即时消息类定义与组群相关消息的定义。 包括接收的消息和发送的消息.
 * 
 */
public class IMMessage extends BaseDataElement {
	public static final String CHAT = "chat";
	/**
	 * 开始
	 */
	public static final byte FILE_MESSAGE_STATE_START = 0;
	/**
	 * 传输中
	 */
	public static final byte FILE_MESSAGE_STATE_RUNING = 1;
	/**
	 * 完成
	 */
	public static final byte FILE_MESSAGE_STATE_END = 2;
	/**
	 * 取消
	 */
	public static final byte FILE_MESSAGE_STATE_CANCEL = 3;
	/**
	 * 失败
	 */
	public static final byte FILE_MESSAGE_STATE_FAILURE = 4;
	/**
	 * 不支持
	 */
	public static final byte FILE_MESSAGE_STATE_NO_SUPPORT = 5;
	/**
	 * 拒绝
	 */
	public static final byte FILE_MESSAGE_STATE_DENY = 6;

	/**
	 * 1对1
	 */
	public static final int TYPE_ONE_VS_ONE = 0;
	/**
	 * 群聊
	 */
	public static final int TYPE_MULTI = 1;
	/**
	 * 组群聊天
	 */
	public static final int TYPE_CLUSTER = 2;
	/**
	 * IVR回拨
	 */
	public static final int TYPE_IVR = 3;
	/**
	 * 语音留言
	 */
	public static final int TYPE_VOICE = 4;
	/**
	 * 发送短信
	 */
	public static final int TYPE_SMS = 5;
	/**
	 * 短信
	 */
	public static final int TYPE_PRINOFEN_SMS = 6;
	/**
	 * 群组群发短信
	 */
	public static final int TYPE_CLUSETR_SMS = 7;
	/**
	 * 系统提示 有人进入 有人取消
	 */
	public static final int TYPE_SYSTEM_TIP = 8;
	/**
	 * 群发短信 出错提示
	 */
	public static final int TYPE_SYSTEM_ERROR = 9;
	/**
	 * 群发短信
	 */
	public static final int TYPE_MULIT_SMS = 10;
	/**
	 * 群组公告
	 */
	public static final int TYPE_CLUSETR_BULLETIN = 15;

	/**
	 * 仅用于保存接收的文件类型.
	 */
	public static final int TYPE_FILE_RECEIVER = 12;
	/**
	 * 仅用于保存发送的文件类型.
	 */
	public static final int TYPE_FILE_SEND = 11;
	
	/**
	 * The type values are not grouped by meaning. 11 and 12 are files, 13 and 14 are voice, and 15
	 * is the bulletin.
	 */
	public static final int TYPE_VOICE_SNED = 13;
	public static final int TYPE_VOICE_RECEIVER = 14;

	private String m_contactorURI;
	/**
	 * 时间.
	 */
	private String m_date = new String();

	/**
	 * 消息体
	 */
	private String m_body;
	/**
	 * 是否用于界面显示
	 */
	private boolean m_hadGet = false;
	/**
	 * 用于聊天界面显示的字符串
	 */
	private String m_showName = null;

	/**
	 * 信息类型.
	 */
	private int m_type = TYPE_ONE_VS_ONE;

	/**
	 * -1 means no file state has been set. The states that are set use the FILE_MESSAGE_STATE
	 * constants 0 to 6.
	 */
	private byte fileMessageState = -1;

	/**
	 * 文件名称.
	 */
	private String fileName;

	/**
	 * 文件大小.
	 */
	private int fileSize;

	/**
	 * 总传输次数.
	 */
	private int maxCount;

	/**
	 * 当前传输次数.
	 */
	private int currentCount;

	/**
	 * 文件数据.
	 */
	private byte[] fileBody;

	/**
	 * 文件类型.
	 */
	private String fileType;
	/**
	 * 文件接收的地址.
	 */
	private String fileReceiveDownLoadUrl;

	/**
	 * 是否取消
	 */
	private boolean isCanceled = false;
	/**
	 * message chat time
	 */
	private long chatTime;

	/**
	 * 
	 * 默认构造方法
	 * 
	 */
	public IMMessage() {

	}

	/**
	 * 通过时间、联系人、消息体、显示信息、类型构造消息
	 * 
	 * @param time
	 *            时间
	 * @param contactor
	 *            联系人
	 * @param object
	 *            消息内容
	 * @param showName
	 *            消息显示信息
	 * @param type
	 *            消息类型
	 */
	public IMMessage(String time, Contact contactor, String object,
			String showName, int type) {
		// The time is stored as given. A null contactor leaves the sender URI null.
		this.setDate(time);

		if (contactor != null) {
			this.set_contactor(contactor.getUri());
		}

		this.setBody(object);
		this.setType(type);

		this.setShowName(showName);
	}

	public boolean isHadGet() {
		return m_hadGet;
	}

	/**
	 * This flag only records whether the message was taken for display. Nothing in this class
	 * reads it.
	 */
	public void setHadGet(boolean hadGet) {
		this.m_hadGet = hadGet;
	}

	/**
	 * 用于构造聊天信息、状态提示消息 不能用于构造系统消息
	 * 
	 * 如果是系统消息 请用setType 方法加以区分
	 * 
	 * @param time
	 * @param contactor
	 * @param object
	 * @param showName
	 */
	public IMMessage(String time, Contact contactor, String object,
			String showName) {
		// The type defaults to TYPE_ONE_VS_ONE. Other types must be set with setType afterwards.
		this(time, contactor, object, showName, TYPE_ONE_VS_ONE);
	}

	/**
	 * 设置消息发送的时间.
	 * 
	 * @param date
	 *            消息发送的时间.
	 */
	public void setDate(String date) {
		// This may replace the initial empty string with null.
		this.m_date = date;
	}

	/**
	 * 获取消息发送的时间.
	 * 
	 * @return 消息发送的时间.
	 */
	public String getDate() {
		return m_date;
	}

	/**
	 * 设置消息的发送者.
	 * 
	 * @param contactor
	 *            消息的发送者.
	 */
	public void set_contactor(String contactor) {
		m_contactorURI = contactor;
	}

	/**
	 * 获取消息的发送者.
	 * 
	 * @return 消息的发送者.
	 */
	public String get_contactor() {
		return m_contactorURI;
	}

	/**
	 * 设置消息内容.
	 * 
	 * @param body
	 *            消息内容.
	 */
	public void setBody(String body) {
		this.m_body = body;
	}

	/**
	 * 获取消息内容.
	 * 
	 * @return 消息内容.
	 */
	public String getBody() {
		return m_body;
	}

	/**
	 * 取得消息类型.
	 * 
	 * @return 消息文本类型.
	 */
	public int getType() {

		return m_type;
	}

	/**
	 * 设置消息类型.
	 * 
	 * @param type
	 *            消息文本类型.
	 */
	public void setType(int type) {
		this.m_type = type;
	}

	/**
	 * 获取显示名
	 * 
	 * @return 显示名称
	 */
	public String getShowName() {
		return m_showName;
	}

	/**
	 * 设置显示名
	 * 
	 * @param name
	 *            显示名称 ;
	 */
	public void setShowName(String name) {
		m_showName = name;
	}

	/**
	 * 有用可以进行排序
	 */
	@Override
	public String getId() {
		// The id is chatTime in decimal. It is "0" until setChatTime is called, and messages with
		// equal chatTime share an id.
		return (new StringBuffer()).append("").append(chatTime).toString();
	}

	public void setFileMessageState(byte fileMessageState) {
		this.fileMessageState = fileMessageState;
	}

	public byte getFileMessageState() {
		return fileMessageState;
	}

	/**
	 * 设置文件名称.
	 * 
	 * @param fileName
	 *            文件名称.
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * 获取文件名称.
	 * 
	 * @return 文件名称.
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * 设置文件大小.
	 * 
	 * @param fileSize
	 *            文件大小.
	 */
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * 获取文件大小.
	 * 
	 * @return 文件大小.
	 */
	public int getFileSize() {
		return fileSize;
	}

	/**
	 * 设置总传输次数.
	 * 
	 * @param maxCount
	 *            总传输次数.
	 */
	public void setMaxCount(int maxCount) {
		// maxCount and currentCount are not checked against each other or against zero.
		this.maxCount = maxCount;
	}

	/**
	 * 获取总传输次数.
	 * 
	 * @return 总传输次数.
	 */
	public int getMaxCount() {
		return maxCount;
	}

	/**
	 * 设置当前传输次数.
	 * 
	 * @param currentCount
	 *            当前传输次数.
	 */
	public void setCurrentCount(int currentCount) {
		this.currentCount = currentCount;
	}

	/**
	 * 
	 * 获取当前传输次数.
	 * 
	 * @return 当前传输次数.
	 */
	public int getCurrentCount() {
		return currentCount;
	}

	/**
	 * 设置文件数据.
	 * 
	 * @param fileBody
	 *            文件数据.
	 */
	public void setFileBody(byte[] fileBody) {
		// The array reference is stored without copying, so later changes by the caller show
		// through.
		this.fileBody = fileBody;
	}

	/**
	 * 获取文件数据.
	 * 
	 * @return 文件数据.
	 */
	public byte[] getFileBody() {
		return fileBody;
	}

	/**
	 * 设置文件类型.
	 * 
	 * @param fileType
	 *            文件类型.
	 */
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	/**
	 * 获取文件类型.
	 * 
	 * @return 文件类型.
	 */
	public String getFileType() {
		return fileType;
	}

	/**
	 * 设置文件接收的下载地址.
	 * 
	 * @param fileReceiveDownLoadUrl
	 *            文件地址.
	 */
	public void setFileReceiveDownLoadUrl(String fileReceiveDownLoadUrl) {
		this.fileReceiveDownLoadUrl = fileReceiveDownLoadUrl;
	}

	/**
	 * 获取文件接收的下载地址.
	 * 
	 * @return 文件地址.
	 */
	public String getFileReceiveDownLoadUrl() {
		return fileReceiveDownLoadUrl;
	}

	/**
	 * 设置标记是否取消发送.
	 * 
	 * @param isCanceled
	 */
	public void setIsCanceled(boolean isCanceled) {
		// This flag is independent of fileMessageState. Setting it does not change the state.
		this.isCanceled = isCanceled;
	}

	/**
	 * 获得是否取消发送文件的标记.
	 * 
	 * @return 是否取消.
	 */
	public boolean getIsCanceled() {
		return this.isCanceled;
	}

	/**
	 * chatTime also determines getId.
	 */
	public void setChatTime(long currentTime) {
		chatTime = currentTime;

	}

	public long getChatTime() {
		return chatTime;
	}
}
