package cn.com.prinofen.javacore.v11.interfaces;

import cn.com.prinofen.javacore.v11.models.Message;

/**
 * file agent interface
 *
 */
public interface FileAgent {
	/*file operation interface*/
	public Message[] get(String ownersip,String sip);
	/**
	 * Every operation is keyed first by ownersip, then by the peer sip.
	 */
	public void put(String ownersip,String sip,Message messages[]);
	public void remove(String ownersip,String sip);
	
	/*parses get pagination*/
	public Message[] get(String ownersip,String sip,int startrownum,int row);
	/**
	 * Row count pairs with the paged get to bound startrownum and row.
	 */
	public int getRowsNumber(String ownersip,String sip);
	
	/*one by one way for insert message*/
	public void put(String ownersip,String sip,Message message);
	/*clean the starts.*/
	public void removeAllStarts(String ownersip, String sipuris[]);
	
	/*version controler*/
	public String getVersion(String ownersip,String sip);
	public void setVersion(String ownersip,String groupuri,String version);
	
}
