/*
 * Comment on a broadcast, with ORMLite column annotations on its fields; group comments carry
 * grouplogicpool and groupid, and replies carry the parent comment's id, user and anonymity
 * fields. The mention list atfriendlist has no column and is kept in json_at: toJson must run
 * before saving and toList after loading to rebuild it.
 */
package com.obvalin.beside.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;
import java.util.List;

public class Comment extends BaseData implements Cloneable {

    private static final long serialVersionUID = -3542798759429993136L;
    /**
     * 如果大于0表示是群里的评论
     */
    @DatabaseField
    public long grouplogicpool;
    /**
     * 如果grouplogicpoo大于0，则不为0
     */
    @DatabaseField
    public long groupid;
    @DatabaseField
    public long markerid;
    
    @DatabaseField
    public long time;
    
    /**
     * 评论的字符串时间
     */
    @DatabaseField
    public String strtime;
    /**
     * 评论id
     */
    @DatabaseField
    public long commentid;
    /**
     * 0不是自己,1是自己
     */
    @DatabaseField
    public byte isown;
    /**
     * 回复的内容
     */
    @DatabaseField
    public String content;

    /**
     * 回复者的名字
     */
    @DatabaseField
    public String username;
    @DatabaseField
    public String portraituri;

    /**
     * 回复广播的id
     */
    @DatabaseField
    public long broadid;

    /**
     * 当前评论的状态
     */
    @DatabaseField
    public int status = 0;// 0:不显示,1显示

    //0；10、显示在全部，11、显示在好友，12、显示在关注
    @DatabaseField
    public int commentBelong;

    /**
     * 用于标记没有登陆之前
     */
    @DatabaseField
    public long login_user_id;

    /**
     * 用于标记数据中是否为自己转发的
     */
    @DatabaseField
    public long updataid;

    /**
     * 当当前评论是回复人的时候才有值 父评论的id
     */
    @DatabaseField
    public long parentid;

    @DatabaseField
    public long id;
    @DatabaseField
    public long userid;
    @DatabaseField
    public long sid; // 广播的sid
    @DatabaseField
    public String markername;

    /**
     * 用于回复类型的评论,parentuid,parentusername
     */
    @DatabaseField
    public long parentuid;
    @DatabaseField
    public String parentusername;

    @DatabaseField
    public int parentanonymous;
    @DatabaseField
    public String parentanonymousuid;

    /**
     * Not a column; filled only by toList from json_at.
     */
    public ArrayList<AtModel> atfriendlist = new ArrayList<AtModel>();
    @DatabaseField
    public String json_at;

    @DatabaseField
    public int anonymous;
    @DatabaseField
    public String anonymousuid;

    /**
     * Overwrites json_at from the current list; an empty list gives [] and a null list the string
     * null.
     */
    public void toJson() {
        this.json_at = new Gson().toJson(this.atfriendlist);
    }

    /**
     * Appends, so calling it twice doubles the mentions; a null json_at gives null from Gson and
     * leaves the list unchanged.
     */
    public void toList() {
        Gson gson = new Gson();
        List<AtModel> lis = gson.fromJson(this.json_at, new TypeToken<List<AtModel>>() {
        }.getType());

        if (lis != null) {
            this.atfriendlist.addAll(lis);
        }
    }

    /**
     * Only super.clone runs here, so atfriendlist is not copied: with the plain shallow
     * Object.clone, original and copy share one list. A CloneNotSupportedException is printed and
     * null is returned.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        Comment newObj = null;
        try {
            newObj = (Comment)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return newObj;
    }

    /**
     * Meant for logging; parentanonymous, parentanonymousuid and anonymousuid are not included.
     */
    @Override
    public String toString() {
        return "Comment [time=" + time + ", strtime=" + strtime + ", commentid=" + commentid + ", isown=" + isown
                + ", content=" + content + ", username=" + username + ", portraituri=" + portraituri + ", broadid="
                + broadid + ", status=" + status + ", commentBelong=" + commentBelong + ", login_user_id="
                + login_user_id + ", updataid=" + updataid + ", parentid=" + parentid + ", id=" + id + ", markerid="
                + markerid + ", userid=" + userid + ", markername=" + markername + ", sid=" + sid + ", groupid="
                + groupid + ", grouplogicpool=" + grouplogicpool + ", parentuid=" + parentuid + ", parentusername="
                + parentusername + ", atfriendlist=" + atfriendlist + ", json_at=" + json_at + ", anonymous="
                + anonymous + "]";
    }

}
