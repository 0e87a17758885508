/*
 * Serializable record of one reply to a help post: author profile, floor numbers, quoted reply
 * text and time, vote counts, and adoption and deletion flags.
 */
package com.obvalin.beside.model;

public class BesideHelpReplyItem extends BaseData {

  
  private static final long serialVersionUID = 5239993241771755590L;
  public long userid;
  public long parentuserid;
  public String parentusername;
  public String parentportraituri;
  public long parentid;
  public int floor;
  public int replyfloor;
  public String replyfloorcontent;
  public long replyfloortime;
  public String replyfloornickname;
  public int isadopt;
  public long hid;
  public long time;
  public String username;
  public long replyid;
  public long agreecount;
  public long disagreecount;
  public String sex;
  public String userregion;
  public String usertag;
  public String portraituri;
  public int age;
  public String replycontent;
  public String starttime;
  public int isown; //1:代表发布此悬赏帖子的用户,0:普通用户
  public String relationship;
  public int relationshiptype;
  public int topOrStep;
  public int replyInfoDelete;//被回复消息是否被删除
  
  /**
   * Uses only its argument, not the relationshiptype field: 1 to 4 give the friend, colleague,
   * classmate and friend-of-friend labels, and anything else gives an empty string;
   * relationshipConvert(2) returns the colleague label.
   */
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
