/*
 * Holds the outcome of one operation as a mutable carrier: success and stop flags, a description,
 * an IM session, a received file's body, type, name, title and received-so-far length, and deleted
 * SMS data. Each member is a plain setter/getter pair with no validation. Callers fill only the
 * fields an operation needs, and the rest stay null, false or zero.
 */
package cn.com.prinofen.ftlb.model;

public class ComplexResult 
{	
	
	//操作单的执行结果标识
	private boolean m_operationResult;
	//操作单是否已经停止
	private boolean m_operationStop;
    //返回的描述
    private String m_disc = null;
    //IM会话
    private IMSession imSession = null;
    
    //接收文件的内容
    private byte[] m_fileBody = null;
    //接收文件的类型
    private String m_fileType = null;
    //文件名
	private String m_fileName = null;
	//当前接收到的长度
	private long m_currentLenght = 0;
	//标题
	private String m_title = null;
	//已经删除的短信
	private SMS m_deletedSms;
	/**
	 * Unlike the single deleted message above, this holds an array of groups, and the setter
	 * stores the caller's array reference as given.
	 */
	private SMSGroup[] m_deleteSMSGroup = null;
	
	
	
	
	public void setOperationResult(boolean optResult)
	{
		this.m_operationResult = optResult;
	}
	
	public boolean getOperationResult(){
		return m_operationResult;
	}
	
	public void setOperationStop(boolean optResult)
	{
		this.m_operationStop = optResult;
	}
	
	public boolean isOperationStop(){
		return m_operationStop;
	}
	
	public void setDisc(String disc)
	{
		this.m_disc = disc;
	}
	
	public String getDisc(){
		return m_disc;
	}
	
	public void setImSession(IMSession imSession)
	{
		this.imSession = imSession;
	}
	
	public IMSession getImSession()
	{
		return imSession;
	}
	
    public void setFileBody(byte[] body){
    	this.m_fileBody = body;
    }
	
    public byte[] getFileBody(){
		return m_fileBody;
	}
    
    public void setFileType(String fileType){
    	this.m_fileType = fileType;
    }
	
    public String getFileType(){
		return m_fileType;
	}
    
    public void setFileName(String fileName){
    	this.m_fileName = fileName;
    }
	
    public String getFileName(){
		return m_fileName;
	}
    
    public void setCurrentLenght(long currentLenght){
    	this.m_currentLenght = currentLenght;
    }
	
    public long getCurrentLenght(){
		return m_currentLenght;
	}
    
    /**
     * This length comes from the stored body, unlike the current length, which is set separately.
     * It needs setFileBody with a non-null array first; with the default null body it throws
     * NullPointerException.
     */
    public long getFileLenght(){
    	return m_fileBody.length;
    }
    
    public String toString()
    {
    	// Returns only the description, so printing a result that has no description gives null.
    	return m_disc;
    }
    
    public void setTitle(String title){
    	this.m_title = title;
    }
	
    public String getTitle(){
		return m_title;
	}
    
    public void setDeletedSms(SMS sms){
    	m_deletedSms = sms;
    }
    
    public SMS getDeletedSms(){
    	return m_deletedSms;
    }
    
    public void setDeleteSMSGroup(SMSGroup[] SMSGroup){
    	this.m_deleteSMSGroup = SMSGroup;
    }
    
    public SMSGroup[] getDeleteSMSGroup(){
		return m_deleteSMSGroup;
	}
}
