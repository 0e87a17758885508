/*
 * Holds one notice for the user, such as an unread message, a friend or group invitation, an
 * unread SMS or a missed call. It also holds the data a notice may carry: the session, the sender,
 * the group and inviting contact, and a free parameter. Only type tells which kind a notice is.
 * Fields a notice never sets stay null or zero.
 */
package cn.com.prinofen.ftlb.model;

public class TipMessage extends BaseDataElement {
    /**
     * The type codes are not consecutive: 0, 2, 4, 5, 6 and 7. No constant here takes 1 or 3.
     */
    public static final int UNREAD_MESSAGE = 0;
    public static final int ADD_FRI = 2;
    public static final int ADD_CLUSTER_INVITED = 4;
    public static final int UNREAD_SMS = 6;
    public static final int IVR_INVITED = 5;
    public static final int UNREAD_CALL = 7; //未接来电
 
    private String message; 
    private Object param;
    private IMSession imSession;
    /**
     * Defaults to 0, which equals UNREAD_MESSAGE, until setType is called.
     */
    private int type ;
    private String uriForAddFriend;
    private String addTime;
    private String uriForAddCluster;
    private Cluster cluster;
    private int m_viewID;
    private String m_senderName;
    private Contact addClusterContact;//邀请加群的联系人
    /**
     * Uses the message text as the identity. Two notices with the same text share an id, and a
     * notice with no message has a null id.
     */
    public String getId() {
        return message;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setParam(Object object) {
        this.param = object;
    }

    public Object getParam() {
        return param;
    }

    public void setImSession(IMSession imsession) {
        this.imSession = imsession;
    }

    public IMSession getImSession() {
        return imSession;
    }

    public void setUriForAddFriend(String uri){
        uriForAddFriend = uri;
    }

    public String getUriForAddFriend(){
        return uriForAddFriend;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setUriForAddCluster(String uri){
        uriForAddCluster = uri;
    }

    public String getUriForAddCluster(){
        return uriForAddCluster;
    }

    public void setCluster(Cluster cluster) {
        this.cluster = cluster;
    }

    public Cluster getCluster(){
        return cluster;
    }

    public void setAddClusterContact(Contact contact){
        this.addClusterContact = contact;
    }

    public Contact getAddClusterContact(){
        return addClusterContact;
    }
    
    public void setViewID(int viewID)
    {
        m_viewID = viewID;
    }
    public int getViewID() {
        return m_viewID;
    }
    public String getSenderName() {
		return m_senderName;
	}

    public void setSenderName(String senderName) {
		this.m_senderName = senderName;
	}
}
