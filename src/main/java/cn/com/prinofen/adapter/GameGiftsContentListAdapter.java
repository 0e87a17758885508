/*
 * Builds list rows for the contents of a gift pack, each row showing a bracketed type label
 * followed by a title, with a subtitle underneath. getView inflates a row only when none is
 * recycled, keeps its two text views in a holder tag, and builds the label from the item's numeric
 * type. setData replaces the list and redraws.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.parse.xml.GameSingleGiftInfo;

import java.util.ArrayList;

/**
 * description:礼包内容适配器
 */
public class GameGiftsContentListAdapter extends BaseAdapter{
	private ArrayList<GameSingleGiftInfo> mList = new ArrayList<GameSingleGiftInfo>();
	private Context mContext;
	
	public GameGiftsContentListAdapter(Context context, ArrayList<GameSingleGiftInfo> mList2) {
		this.mContext = context;
		// The list is stored by reference, so later edits by the caller show up after a redraw.
		this.mList = mList2;
	}

	public void setData(ArrayList<GameSingleGiftInfo> list) {
		mList = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftViewHolder mViewHolder = new GiftViewHolder();
		if(convertView == null){
			convertView = LayoutInflater.from(this.mContext).inflate(R.layout.item_game_gifts_third_listview, null);
			mViewHolder.typeText = (TextView) convertView.findViewById(R.id.gift_type);
			mViewHolder.secondTitleText = (TextView) convertView.findViewById(R.id.gift_second_title);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (GiftViewHolder) convertView.getTag();
		}
		//填充数据
		GameSingleGiftInfo item = (GameSingleGiftInfo) getItem(position);
		// Type 1 gives 【活动】 and type 2 gives 【任务】; type 3 and every other value give 【普通】. The
		// title follows after three spaces, so type 2 with title "X" gives "【任务】   X", and a null
		// title is appended as the text "null".
		int type = item.getmType();
		String typeStr = "【";
		if(type == 1){
			typeStr += "活动";
		}else if(type == 2){
			typeStr += "任务";
		}else if(type == 3){
			typeStr += "普通";
		}else{
			typeStr += "普通";
		}
		typeStr += "】";
		String title = item.getmTitle();
		typeStr += "   "+title;
		
		mViewHolder.typeText.setText(typeStr);
		mViewHolder.secondTitleText.setText(item.getmSecondTitle());
		
		
		return convertView;
	}

	class GiftViewHolder{
		TextView typeText;        //礼包――类型
		TextView secondTitleText;// 礼包副标题
	}
	
	
	
}
