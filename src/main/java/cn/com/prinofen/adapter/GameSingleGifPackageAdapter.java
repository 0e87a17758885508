/*
 * Lists the gift packages of one game. Each row shows the gift type as a bracketed label followed
 * by the title, then a second title line, and records the gift id on the row view. setData
 * replaces both the list and the icon string, then redraws.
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

import com.obvalin.beside.utils.cache.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

public class GameSingleGifPackageAdapter extends BaseAdapter {
	private final Context mContext;
	/**
	 * The icon string is stored by the constructor and by setData, but getView never reads it.
	 */
	private String mIcon;
	private List<GameSingleGiftInfo> mGameSingleGiftInfo = new ArrayList<GameSingleGiftInfo>();
	private final ImageFetcher mImageFetcher;

	public GameSingleGifPackageAdapter(Context context,List<GameSingleGiftInfo> singlegift,String icon) {
		mContext = context;
		mIcon = icon;
		mGameSingleGiftInfo = singlegift;
		
		mImageFetcher = ImageFetcher.getFetcherInstance(mContext);
	}

	@Override
	public int getCount() {
    	// There is no null check here, so the list given to the constructor or to setData must be
    	// non-null.
    	return mGameSingleGiftInfo.size();
    }

	@Override
    public Object getItem(int position) {
		return mGameSingleGiftInfo.get(position);
    }

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers cannot tell rows apart by id.
		return 0;
	}
	
	public void setData(List<GameSingleGiftInfo> GameSingleGiftInfo,String icon){
		mIcon = icon;
		mGameSingleGiftInfo = GameSingleGiftInfo;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		GiftItemHolder holder;
		if (convertView == null) {
			holder = new GiftItemHolder();
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_game_gifts_third_listview, null);
			
			holder.title = (TextView)convertView.findViewById(R.id.gift_type);
			holder.secondTitle = (TextView)convertView.findViewById(R.id.gift_second_title);
			convertView.setTag(holder);
		}else{
			holder = (GiftItemHolder) convertView.getTag();
		}
		GameSingleGiftInfo item = (GameSingleGiftInfo)getItem(position);
		// Type 1 maps to 活动 and 2 to 任务, while 3 or any other value keeps the default 普通. For
		// example, type 2 with title "A" renders as "【任务】   A".
		int type = item.getmType();
		String gifttype = "普通";
		if(type == 1){
			gifttype = "活动";
		}else if (type == 2) {
			gifttype = "任务";
		}else if (type == 3) {
			gifttype = "普通";
		}
		String title = item.getmTitle();
		holder.title.setText("【"+gifttype+"】" + "   " + title);
		holder.secondTitle.setText(item.getmSecondTitle());
		// The gift id goes into a keyed tag, which sits beside the holder in the plain tag.
		// Recycling still finds the holder, and the id can be read back from the row view.
		convertView.setTag(R.id.game_gift_id, item.getmGiftId());
		return convertView;
	}

	private class GiftItemHolder {
		TextView title;
		TextView secondTitle;
	}
}
