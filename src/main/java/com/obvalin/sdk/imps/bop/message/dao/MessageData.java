/*
 * Holds one message's fields as a mutable bean: each private field has a plain getter and setter
 * with no checks or conversion. The field names follow MessageContract's message columns only
 * loosely (from_userid, rmsId, syncId), and nothing here maps between a row and this object, so
 * any loading or saving code must set each field itself.
 */
package com.obvalin.sdk.imps.bop.message.dao;

public class MessageData
{
    private String from_userid;
    
    /**
     * Primitive fields start at 0 and String fields start at null until a setter runs.
     */
    private long id;
    
    private String owner_id;
    
    private String target;
    
    private String message_type;
    
    private String content_type;
    
    private String content;
    private String extend;
    /**
     * The creation time is kept as text rather than a Date, so its format is whatever the setter's
     * caller supplies.
     */
    private String create_time;
    
    private String msg_id;
    
    /**
     * Until it is set, send_status is 0, which is none of the SendStatus codes 1 to 3, while
     * read_status's default 0 equals ReadStatus.UNREAD.
     */
    private int send_status;
    
    private int action_flag;
    
    private int read_status;
    
    private String sort_key;
    /**
     * syncId is a long while sort_key and rmsId are strings; the setters accept any value,
     * including null for the strings.
     */
    private long syncId;
    private String rmsId;
    
    public String getRmsId() {
		return rmsId;
	}

	public void setRmsId(String rmsId) {
		this.rmsId = rmsId;
	}

	private String from_nickname;
    
    private int eventType;
    
    public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public String getFrom_userid()
    {
        return from_userid;
    }
    
    public void setFrom_userid(String from_userid)
    {
        this.from_userid = from_userid;
    }
    
    public long getId()
    {
        return id;
    }
    
    public void setId(long id)
    {
        this.id = id;
    }
    
    public String getOwner_id()
    {
        return owner_id;
    }
    
    public void setOwner_id(String owner_id)
    {
        this.owner_id = owner_id;
    }
    
    public String getTarget()
    {
        return target;
    }
    
    public void setTarget(String target)
    {
        this.target = target;
    }
    
    public String getMessage_type()
    {
        return message_type;
    }
    
    public void setMessage_type(String message_type)
    {
        this.message_type = message_type;
    }
    
    public String getContent_type()
    {
        return content_type;
    }
    
    public void setContent_type(String content_type)
    {
        this.content_type = content_type;
    }
    
    public String getContent()
    {
        return content;
    }
    
    public void setContent(String content)
    {
        this.content = content;
    }
    
    public String getCreate_time()
    {
        return create_time;
    }
    
    public void setCreate_time(String create_time)
    {
        this.create_time = create_time;
    }
    
    public String getMsg_id()
    {
        return msg_id;
    }
    
    public void setMsg_id(String msg_id)
    {
        this.msg_id = msg_id;
    }
    
    public int getSend_status()
    {
        return send_status;
    }
    
    public void setSend_status(int send_status)
    {
        this.send_status = send_status;
    }
    
    public int getRead_status()
    {
        return read_status;
    }
    
    public void setRead_status(int read_status)
    {
        this.read_status = read_status;
    }
    
    public int getAction_flag()
    {
        return action_flag;
    }

	public void setAction_flag(int action_flag)
	{
		this.action_flag = action_flag;
	}

	public String getSort_key()
	{
		return sort_key;
	}

	public void setSort_key(String sort_key)
	{
		this.sort_key = sort_key;
	}

	public long getSyncId() {
		return syncId;
	}

	public void setSyncId(long syncId) {
		this.syncId = syncId;
	}

	private String message_attribute;

	public String getMessage_attribute() {
		return message_attribute;
	}

	public void setMessage_attribute(String message_attribute) {
		this.message_attribute = message_attribute;
	}

	public String getFrom_nickname() {
		return from_nickname;
	}

	public void setFrom_nickname(String from_nickname) {
		this.from_nickname = from_nickname;
	}

	public String getExtend() {
		return extend;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}
    
}
