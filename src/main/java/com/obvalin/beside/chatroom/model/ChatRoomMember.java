/*
 * Persisted profile of a chat room member, with ORMLite columns for id, nickname, portrait, sex
 * and version. clone makes a shallow copy through Object.clone and returns null instead of
 * throwing if cloning is refused.
 */
package com.obvalin.beside.chatroom.model;

import com.obvalin.beside.model.BaseData;
import com.j256.ormlite.field.DatabaseField;

public class ChatRoomMember extends BaseData implements Cloneable {
	
	private static final long serialVersionUID = -3542798759429993136L;
	
	@DatabaseField
	public String userid;
    @DatabaseField
    public String nickname;
    @DatabaseField
	public String portrait;
    @DatabaseField
	public int sex;
    @DatabaseField
	public String version;
    
    @Override
    public Object clone() throws CloneNotSupportedException {
       ChatRoomMember mced = null;
        try {
            mced = (ChatRoomMember) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return mced;
    }
}
