/*
 * Stores one notification as a row of the notice table through ORMLite, one column per annotated
 * field, with groupId mapped to the column groupid. The attachment list is not a column; it is
 * kept as the JSON text jsonAttachment. list2Json must therefore run before saving and json2List
 * after loading to move data between the two.
 */
package com.obvalin.beside.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息内容管理的实体类
 * 
 */
@DatabaseTable(tableName = "notice")
public class NoticeData extends BaseData {

    private static final long serialVersionUID = -8826943296075211760L;

    /** 子消息类型 **/
	@DatabaseField
	public int subtype;

	/** 消息ID **/
	@DatabaseField
	public long postid;

	/** 内容 **/
	@DatabaseField
	public String content;

	/** 作者 **/
	@DatabaseField
	public String author;
	/**
	 * 评论的帖子的标题
	 */
	@DatabaseField
	public String mtitle;

	/** 相关id （用户id、帧线id、话题id） **/
	@DatabaseField
	public long mauthorid;

	/** 相关内容（帖子作者指的是帖子内容） **/
	@DatabaseField
	public String msourcecontent;

	/** 发表时间（毫秒） **/
	@DatabaseField
	public long mposttime;

	/** 帧线or标签 **/
	@DatabaseField
	public String mmarkname;

	@DatabaseField
	public String mportraiturl;

	/** 消息归属类型 1-好友动态  2-与我相关 0 未知 **/
	@DatabaseField
	public int relatedtype;

	/** 消息状态：默认status=0，未读,status=1 已读 **/
	@DatabaseField
	public int notice_status;

	/** 消息type类型，共7种**/
	@DatabaseField
	public String type;

	@DatabaseField(columnName = "groupid")
	public long groupId;

	@DatabaseField
	public long markid;

	/** [评论回复id] **/
	@DatabaseField
    public long commentid;
	/** 
	 * 被回复的id
	 */
	@DatabaseField
    public long parentid;

	@DatabaseField
	public String groupuri;

	@DatabaseField
	public String groupname;

	/** 发表人id **/
	@DatabaseField
	public long postuid;

	public List<Attachment> attachment = new ArrayList<Attachment>();
	@DatabaseField
	public String jsonAttachment;
	/** 帖子类型**/
	@DatabaseField
	public int posttype;

	@DatabaseField
    public long login_user_id;

	@Override
	public String toString() {
		// Leaves out mmarkname, mportraiturl, markid, postuid, login_user_id and both forms of the
		// attachments.
		return "NoticeData subtype=" + subtype + ", postid=" + postid
				+ ", content=" + content + ", author=" + author + ", mtitle="
				+ mtitle + ", mauthorid=" + mauthorid + ", msourcecontent="
				+ msourcecontent + ", mposttime=" + mposttime
				+ ", notice_status=" + notice_status + ", groupId=" + groupId
				+ ", groupuri=" + groupuri + ", groupname=" + groupname+", relatedtype="+relatedtype
						+", type="+type+", parentid="+parentid+", commentid="+commentid+", posttype="+posttype
				+ "]";
	}

	public void list2Json() {
		// A null list leaves jsonAttachment as it was. An empty list is written as the JSON text
		// of an empty array.
		if (attachment != null) {
			Gson gson = new Gson();
			jsonAttachment = gson.toJson(attachment);
		}
	}

	public void json2List() {
		// Null or empty text is skipped. Parsed entries are appended to attachment, so calling
		// this twice on the same object lists each attachment twice.
		if (jsonAttachment != null && !jsonAttachment.isEmpty()) {

			Gson gson = new Gson();
			Type type = new TypeToken<List<Attachment>>() {}.getType();
			List<Attachment> bellCategoryLst = new ArrayList<Attachment>();
			bellCategoryLst = gson.fromJson(jsonAttachment, type);
			attachment.addAll(bellCategoryLst);
		}
	}

}
