/*
 * Central agent contract that also handles requests, because it extends RequestHandler. It reads,
 * writes and removes BaseDataElement data grouped by integer data type, and keeps a version string
 * and a size for each type. Listeners register for data events per type, for agent events and for
 * user property changes. start takes a number, pswd, uri, version strings, an auth method, a
 * DataStorageAgent, and arrays of outgoing and incoming connection agents. Chat records are read,
 * counted and removed by sipuri, and a FileAgent can be set for them.
 */
package cn.com.prinofen.javacore.v11.interfaces;

import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.Message;

public interface PrinofenAgent extends RequestHandler {

	public BaseDataElement[] getData(int dataType);

	/**
	 * Looks up a single element by its key within the given data type.
	 */
	public BaseDataElement getData(String key, int dataType);

	public void putData(BaseDataElement body, int dataType);

	public void putData(BaseDataElement[] data, int dataType);

	public void removeData(String key, int dataType);

	public void removeData(int dataType);

	public void removeAllData();
	
	public void removeAllStarts(String[] starts);
	
	/**
	 * Registration is per data type, and removeDataEventListener takes the type as well.
	 */
	public void addDataEventListener(DataEventListener l, int dataType);

	public void removeDataEventListener(DataEventListener l, int dataType);

	public void setVersion(int dataType, String version);

	public String getDataVersion(int dataType);

	/**
	 * outgoing and incomming are ConnectionAgent arrays, so each entry can be an HttpAgent or a
	 * SocketAgent.
	 */
	public void start(String number, String pswd, String uri,
			String clientVersion, String protocolVersion, String authMethod,
			DataStorageAgent dsAgent, ConnectionAgent[] outgoing,
			ConnectionAgent[] incomming);
	
	public void addPrinofenStateListener(PrinofenEventListener l);
	
	public void removePrinofenStateListener(PrinofenEventListener l);
	

	public void setDataStorageAgent(DataStorageAgent dsAgent);
	
	public void setTraceLog(String fileLoc, String fileNameHead, int limSize, int numOfFiles, String filter);

	public void startCoreThread();
	
	public void setIMEI(String imei);
	
	public int getDataSize(int dataType);
	
	public void startSSICUpdating();

	
	public Message[] getChatRecords(String sipuri);
	/**
	 * Paged form of the lookup: start and num pick the slice, and getChatRecordsRowNum gives the
	 * total row count.
	 */
	public Message[] getChatRecords(String sipuri,int start,int num);
	public int getChatRecordsRowNum(String sipuri);
	public void removeChatRecords(String sipuri);
	public void setFileAgent(FileAgent fileAgent);
	public void putChatRecordsToDB();
	public void closeDB();
	
	public void addUserPropertyListener(UserPropertiesListener l);
	/**
	 * The name is spelled removeUserPropertyListner, and implementations and callers must use it
	 * exactly.
	 */
	public void removeUserPropertyListner(UserPropertiesListener l);
}
