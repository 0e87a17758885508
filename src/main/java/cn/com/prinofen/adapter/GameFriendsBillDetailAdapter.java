/*
 * Builds read-only list rows for one friend's game bill entries, each showing an app name, an
 * icon, a signed amount and a time label. getView inflates a row once, caches its views in a
 * holder stored as the row's tag, and on every call fills them from the item at that position.
 * setShowTime turns the item's compact time string into a today, yesterday or full date-time
 * label. setData swaps in a new list and asks the list view to redraw.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.parse.xml.GameFriendsBillDetailItem;
import cn.com.prinofen.view.CircularImage;

import com.obvalin.beside.utils.cache.ImageFetcher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 游戏账单好友详情适配器
 *
 */
public class GameFriendsBillDetailAdapter extends BaseAdapter {

	private ArrayList<GameFriendsBillDetailItem> mList = new ArrayList<GameFriendsBillDetailItem>();
	private Context mContext;
	private final ImageFetcher mImageFetcher;

	public GameFriendsBillDetailAdapter(Context context,
			ArrayList<GameFriendsBillDetailItem> list) {
		this.mContext = context;
		// The caller's list is kept by reference, not copied, so changes made to it appear once
		// notifyDataSetChanged runs.
		this.mList = list;
		// The fetcher is obtained once here and reused by every getView call to load row icons.
		mImageFetcher = ImageFetcher.getFetcherInstance(mContext);
	}

	public void setData(ArrayList<GameFriendsBillDetailItem> list) {
		this.mList = list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return this.mList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot be used to tell rows apart.
		return 0;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row is disabled, so the list does not treat rows as clickable or selectable.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BillDetailViewHolder mViewHolder = null;
		if (convertView == null) {
			// Inflating with a null root means the row's root layout parameters from the XML are
			// not applied by a parent.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_game_friends_bill_detail, null);
			mViewHolder = new BillDetailViewHolder();
			mViewHolder.avatar = (CircularImage) convertView.findViewById(R.id.game_grid_img);
			mViewHolder.nickname = (TextView) convertView.findViewById(R.id.textview_game_nickname);
			mViewHolder.status = (TextView) convertView.findViewById(R.id.textview_game_bill_status);
			mViewHolder.number = (TextView) convertView.findViewById(R.id.textview_game_bill_number);
			
			// Storing the holder as the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (BillDetailViewHolder) convertView.getTag();
		}
		
		GameFriendsBillDetailItem item = this.mList.get(position);
		mViewHolder.nickname.setText(item.getmAppname());
		setShowTime(item.getmLasttime(),mViewHolder);
		
		mImageFetcher.loadImage(item.getmAppIcon(), mViewHolder.avatar, R.drawable.icon);
		String text = this.mContext.getResources().getString(R.string.textview_bill_game_amount);
		String number;
		// Only positive amounts get a plus sign and the red color, so 5 gives "+5" in red, while
		// -3 gives "-3" and 0 gives "0", both in blue.
		if (item.getmAmount() > 0) {
			number = "+" + item.getmAmount();
			mViewHolder.number.setTextColor(this.mContext.getResources().getColor(R.color.game_friend_bill_number_red));
		} else {
			number = String.valueOf(item.getmAmount());
			mViewHolder.number.setTextColor(this.mContext.getResources().getColor(R.color.game_friend_bill_number_bule));
		}
		// The resource string is used as a format pattern into which the signed amount text is
		// substituted.
		mViewHolder.number.setText(String.format(text, number));	
		
		return convertView;
	}

	private void setShowTime(String time,BillDetailViewHolder mViewHolder) {
		// These steps give the current local day's midnight in milliseconds, which the checks
		// below use as the split between today and yesterday.
		Time time2 = new Time();
		time2.setToNow();
		time2.hour = 0;
		time2.minute = 0;
		time2.second = 0;
		long dateT = time2.toMillis(false);
		
		try {
			// The input must be yyyyMMddHHmm. If it does not parse, the exception is logged
			// and the status text is cleared.
			Date mDate = new SimpleDateFormat("yyyyMMddHHmm").parse(time);
			String text = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(mDate);	
			StringBuilder mBuilder = new StringBuilder();
			// A time 9.5 hours after midnight is in (0, 24h), so the label is the today text plus
			// " 09:30"; a time 3 hours before midnight falls in the yesterday branch and gives the
			// yesterday text plus " 21:00". A time exactly at midnight, or more than a day away,
			// gets the full date.
			if(mDate.getTime() - dateT >0 && mDate.getTime() - dateT < 1000*60*60*24){
				mBuilder.append(mContext.getResources().getString(R.string.textview_game_show_today_time));
				// Characters 10 to 16 of "yyyy/MM/dd HH:mm" are the space and HH:mm.
				mBuilder.append(text.substring(10, 16));
			}else if(mDate.getTime() - dateT <0 && dateT - mDate.getTime() < 1000*60*60*24){
				mBuilder.append(mContext.getResources().getString(R.string.textview_game_show_yesterday_time));
				mBuilder.append(text.substring(10, 16));
			}else{
				// All 16 characters, so the full date and time are shown.
				mBuilder.append(text.substring(0, 16));
			}
			mViewHolder.status.setText(mBuilder.toString());	//设置时间
		} catch (Exception e) {
			mViewHolder.status.setText("");
			PrinofenLog.log("jdoe", e.getMessage());
		}
		
	}

	/**
	 *  好友账单详情
	 */
	
	class BillDetailViewHolder {
		private CircularImage avatar;	//头像
		private TextView nickname;		//游戏昵称
		private TextView status;		//游戏最后一次交易状态
		private TextView number;		//游戏份额
	}
}
