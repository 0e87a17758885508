/*
 * Home-feed item stored by ORMLite in the table feed, whose type selects the payload: broadcasts,
 * marketing or news, or friend relations. arrayToList wraps the arrays broadcast, market and
 * contact into the m-lists. list2json stores mMarket and mContacts in json_marketing and
 * json_friendship, and json2list restores only the list that type selects. mBroadcast has no json
 * column here, so this class does not persist broadcasts.
 */
package com.obvalin.beside.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * [首页信息流实体对象]<br/>
 */
@DatabaseTable(tableName="feed")
public class Feed extends BaseData implements Cloneable {

	private static final long serialVersionUID = 1L;


	/**
	 * <ul>
	 * 详情
	 * 	0:广播,1:照片,2:营销,3:好友关系
	 * </ul>
	 */
	@DatabaseField
	 public int type;
	@DatabaseField
	 public int belong;
	/**
	 * Not a column, so it is not saved with the row.
	 */
	public int position;
	@DatabaseField
	 public long bid; // '更新时间'
	@DatabaseField
	 public String groupuri;
	@DatabaseField
	 public long login_user_id;

	@DatabaseField
	public long uid;

	/**
	 * Not a column; arrayToList wraps it into mBroadcast.
	 */
	public BroadCastNews[] broadcast;
	public List<BroadCastNews> mBroadcast = new ArrayList<BroadCastNews>();

	// 2:营销
	public MarketingNews[] market;
	public List<MarketingNews> mMarket = new ArrayList<MarketingNews>();

	// 3:好友关系
	public FriendshipNews[] contact;
	public List<FriendshipNews> mContacts = new ArrayList<FriendshipNews>();

	/**
     * <ul>
     * 详情
     * 新增状态值
     * 1:过滤模式 = 0:在查询模式 2:添加模式 3:删除模式
     * </ul>
     */
	@DatabaseField
	 public int state;
	/**营销,或者新闻json*/
	@DatabaseField
	public String  json_marketing;
	/**好友关系json*/
	@DatabaseField
	public String json_friendship;
	/**
	 * 营销或者新闻list 转换成json数据
	 */
	public void list2json() {
		// Writes only the marketing and friend lists, overwriting both columns on each call; an
		// empty mMarket is stored as [].
		this.json_marketing = MarketingNews2json();
		this.json_friendship = FriendshipNews2json();
	}
	
	/**
     * 将数组转换成list
     */
    public void arrayToList() {
        // Arrays.asList returns a fixed-size list backed by the array, so adding to that list
        // afterwards, for example through json2list, throws UnsupportedOperationException, and
        // later writes to the array show through. A null or empty array keeps the existing list.
        if (broadcast != null && broadcast.length > 0) {
            mBroadcast = Arrays.asList(broadcast);
        }

        if (market != null && market.length > 0) {
            mMarket = Arrays.asList(market);
        }

        if (contact != null && contact.length > 0) {
            mContacts = Arrays.asList(contact);
        }
    }
    
    public void json2list() {
    	// Type 2 fills mMarket from json_marketing and type 3 fills mContacts from
    	// json_friendship; any other type does nothing. Items are appended, so a second call
    	// repeats them, and null or empty results are skipped.
    	switch (type) {
        case 2:
        	List<MarketingNews>lis_market = json2MarketingNews();
        	if(lis_market != null && !lis_market.isEmpty()){
        		mMarket.addAll(lis_market);
        	}
            break;
        case 3:

        	List<FriendshipNews> lis_contacts = json2FriendshipNews();
        	if(lis_contacts != null && !lis_contacts.isEmpty()){
        		mContacts.addAll(lis_contacts);
        	}
            break;
        }
     
    }
    
    /**
     * 
     * (营销消息对象转换成josn)
     * @return
     */
    public String MarketingNews2json(){
    	Gson gson = new Gson();
    	return gson.toJson(mMarket);
    }
    
    /**
     * 好友关系实体对象转换成josn
     * @return
     */
    public String FriendshipNews2json(){
    	Gson gson = new Gson();
    	return gson.toJson(mContacts);
    }
    
    /**
     * 将marketingnews的josn串转成对象
     * @return
     */
    public List<MarketingNews> json2MarketingNews(){
    	Gson gson = new Gson();
    	return gson.fromJson(this.json_marketing,new TypeToken<List<MarketingNews>>(){}.getType());
    }
    
    /**
     * 将FriendshipNews的josn串转成对象
     * @return
     */
    public List<FriendshipNews> json2FriendshipNews(){
    	Gson gson = new Gson();
    	return gson.fromJson(json_friendship, new TypeToken<List<FriendshipNews>>(){}.getType());
    }

    
    /**
     * Swaps mBroadcast for a new ArrayList of BroadCastNews clones, so the copy's broadcasts can
     * change without touching the original; the new list is made even when the old one is empty.
     * mMarket, mContacts and the arrays stay as super.clone made them. mBroadcast must be
     * non-null. A CloneNotSupportedException is printed and null is returned.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
    	Feed nfeed = null;
    	try {
    		nfeed = (Feed) super.clone();
    		List<BroadCastNews> li =  new ArrayList<BroadCastNews>();
    		for(BroadCastNews bn : nfeed.mBroadcast){
    			li.add((BroadCastNews)bn.clone());
    		}
    		nfeed.mBroadcast = li;
    	} catch (CloneNotSupportedException e) {
    		e.printStackTrace();
    	}
        return nfeed;
    }

    
}
