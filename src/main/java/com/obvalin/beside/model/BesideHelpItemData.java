/*
 * Serializable help post with author profile, content, reply list and attached images. The images
 * list can be flattened into the jsonImage string with list2Json and rebuilt with json2List, both
 * through Gson. relationshipConvert turns a relationship code into a Chinese label.
 */
package com.obvalin.beside.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BesideHelpItemData extends BaseData {

	private static final long serialVersionUID = 8077242052001562840L;
	private String TAG = BesideHelpItemData.class.getSimpleName();
	public long hid;
	public int isreader;//0：非围观用户,1：围观者
	public long userid;// 用户userid
	public int isown;
	public String sex;
	public int age;
	public String userregion;
	public String usertag;
	public long time;
	public String portraituri;
	public String username;
	public int fontcolor;
	public String content;
	public int answercount;
	public int belong;
	public String all_replys;
	public String share;
	public String reward;
	// 0:已悬赏，1: 已采纳，2:未帮助，3: 删除
	public int isadopt;
	public String relationship;
	public int relationshiptype;
	public List<CommonContacticon> commentUserList = new ArrayList<CommonContacticon>();
	public List<Attachment> images = new ArrayList<Attachment>();
	public List<BesideHelpReplyItem> reply; 
	public String jsonImage;
	/** 单聊的目标会话id */
	public String msgkey;
	public long login_user_id;

	/**
	 * Overwrites jsonImage with the Gson JSON of the current images list; an empty list gives
	 * "[]".
	 */
	public void list2Json(){
		Gson gson = new Gson();
		jsonImage = gson.toJson(images);
	}
	
	/**
	 * Appends rather than replaces: calling it twice, or on a list already filled, repeats the
	 * decoded images; a null jsonImage makes Gson return null and leaves images unchanged.
	 */
	public void json2List(){
		List<Attachment> list = json2Image();
		if(list!=null){
			images.addAll(list);
		}
	}
	
	private List<Attachment> json2Image() {
		List<Attachment> attachments = null;
		Gson gson = new Gson();
		// The TypeToken keeps the List<Attachment> element type that erasure would drop, so Gson
		// builds Attachment objects for each element.
		Type type = new TypeToken<List<Attachment>>() {}.getType();
		attachments = gson.fromJson(jsonImage,type);
		return attachments;
	}
	
	public String relationshipConvert(int relationshiptype1) {
		String str = "";
		switch (relationshiptype1) {
		case 1:
			str = "朋友";
			break;
		case 2:
			str = "同事";
			break;
		case 3:
			str = "同学";
			break;
		case 4:
			str = "朋友的朋友";
			break;
		default:
			break;
		}
		return str;
	}
}
