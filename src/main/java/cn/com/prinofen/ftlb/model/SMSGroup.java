/*
 * Keeps one group's messages in an ordered Vector, with an id, a name and a size that is stored on
 * its own. Messages are appended at the end. They are replaced or removed by comparing getSMSId
 * with a given id, and the newest one is read back with getLastSMS.
 */
package cn.com.prinofen.ftlb.model;

import java.util.Vector;

public class SMSGroup extends BaseDataElement {

    private String m_id;
    private int m_size;
    private Vector m_smsContainer = new Vector();
    private String name = ""; // 群组名称
 
    public void SMSGroup(){
		
    }
    public void setId(String id) {
        this.m_id = id;
    }

    public String getId() {
        return this.m_id;
    }

    public void setSize(int size) {
        this.m_size = size;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    public int getSize() {
        return this.m_size;
    }

    /**
     * Counts the messages actually held. This can differ from getSize, because m_size changes only
     * through setSize.
     */
    public int getPullSMSSize() {
        return this.m_smsContainer.size();
    }

    public void addSMS(final SMS sms) {
        if (sms != null) {
            m_smsContainer.addElement(sms);
        }
    }

    /**
     * Removes only the first message whose id equals the given one. A null id or no match leaves
     * the group unchanged.
     */
    public void deleteSpecialSMSBy(String id){
	if(id != null){
	    for(int i=0; i<m_smsContainer.size(); i++){
		if((((SMS)m_smsContainer.elementAt(i)).getSMSId()).equals(id)){
		    m_smsContainer.removeElementAt(i);
		    return;
		}
	    }
	}
    }

    public void updateSpecialSMSBy(String id, SMS sms){
	if(id != null){
	    for(int i=0; i<m_smsContainer.size(); i++){
		if((((SMS)m_smsContainer.elementAt(i)).getSMSId()).equals(id)){
		    m_smsContainer.setElementAt(sms,i);
		    return;
		}
	    }
	}
    }

    public void deleteAllSMS() {
        m_smsContainer.removeAllElements();
    }

    /**
     * Returns the live container, so changes made through it alter this group.
     */
    public Vector getAllSMS() {
        return this.m_smsContainer;
    }


    public SMS getLastSMS() {
       return m_smsContainer.size() > 0 ? (SMS)m_smsContainer.lastElement() : null;
    }
    public String getName(){
		return name;
    }
}
