/*
 * Shows friend nicknames from the shared friend search and updates them as results arrive. The
 * adapter observes the search: update stores the new List and posts one UPDATE_DATA message.
 * handleMessage runs on the thread that built the adapter, moves the stored result into the shown
 * list and refreshes the view. The constructor registers the observer and starts an empty search
 * to fill the list at once, and onLeave deregisters it.
 */
package cn.com.prinofen.connect.uni.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.connect.uni.model.Friend;
import cn.com.prinofen.connect.uni.service.ConnectManager;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 搜索好友的adapter，作为好友搜索的观察者，
 *	当搜索结果有变时，通过Handler更新视图。
 */
public class SearchFriendAdapter extends BaseAdapter implements Handler.Callback,Observer{
	/**
	 * Written by update. friends, the list that getView reads, changes only in handleMessage on
	 * the handler's thread.
	 */
	private List searchResultFriends;
	private List friends;
	private Context context;
	private Handler handler;
	private static final int UPDATE_DATA = 9;

	public SearchFriendAdapter(Context context) {
		this.context = context;
		// Handler(Callback) binds to the current thread's looper, so the constructor has to run on
		// a thread that has a looper.
		handler=new Handler(this);
		ConnectManager.getInstance().getFriendSearch().addObserver(this);
		ConnectManager.getInstance().getFriendSearch().search("");
	}

	@Override
	public int getCount() {
		return friends == null ? 0 : friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends == null ? null : (Friend) friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendViewHolder viewHolder;
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.uni_search_friend_item, parent, false);
			viewHolder = new FriendViewHolder();
			viewHolder.name = (TextView) v.findViewById(R.id.search_friend_textview);
			v.setTag(viewHolder);
		} else {
			viewHolder = (FriendViewHolder) v.getTag();
		}
		Friend friend=(Friend)friends.get(position);
		viewHolder.name.setText(friend.getNickname());
		return v;
	}
	

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case UPDATE_DATA:
			friends = searchResultFriends;
			notifyDataSetChanged();
			break;
		default:
			break;
		}
		// Returns true for every message, so the Handler's own handleMessage is never called.
		return true;
	}

	public void onLeave(){
		ConnectManager.getInstance().getFriendSearch().deleteObserver(this);
	}

	public void setSearchStr(String s) {
		// A null string searches as the empty string, as the constructor does.
		ConnectManager.getInstance().getFriendSearch().search(s == null?"":s);
	}

	@Override
	public void update(Observable o, Object arg) {
		// A non-List argument keeps the last result but still triggers a refresh.
		if(arg instanceof List){
			searchResultFriends = ((List)arg);
		}
		// Pending update messages are removed first, so several results arriving in quick
		// succession lead to a single refresh with the latest list.
		handler.removeMessages(UPDATE_DATA);
		handler.obtainMessage(UPDATE_DATA).sendToTarget();
	}
}
