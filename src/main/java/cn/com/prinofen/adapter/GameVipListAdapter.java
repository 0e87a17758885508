/*
 * Shows a list of VIP-only game offers, each row having an icon, a title and a second title. The
 * icon URL is chosen from three sizes by the host activity's screen level and loaded with the game
 * directory as cache key. Tapping a row opens GameVipOnlyDetailActivity, passing that row's
 * exclusivity id. refreshAdapterData replaces the list and redraws.
 */
package cn.com.prinofen.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.GameVipOnlyDetailActivity;
import cn.com.prinofen.parse.xml.GameVipOnlyInfo;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.CircularImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GameVipListAdapter  extends BaseAdapter{
	Context mContext;
	/**
	 * The absolute path of this directory becomes the cache key for each row icon.
	 */
	private final File mPortraitDir;
	List<GameVipOnlyInfo> mGameVipOnlyList = new ArrayList<GameVipOnlyInfo>();

	/**
	 * The context must be an Activity, since getView casts it for the screen level, and it is also
	 * used to start the detail screen.
	 */
	public GameVipListAdapter(Context context,List<GameVipOnlyInfo> GameVipOnlyList) {
		mContext = context;
		this.mGameVipOnlyList = GameVipOnlyList;
		mPortraitDir = PrinofenConfig.getGameDir();
	}

	public void refreshAdapterData(List<GameVipOnlyInfo> mGameVipOnlyList) {
		this.mGameVipOnlyList = mGameVipOnlyList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// There is no null guard, so the list passed in must be non-null.
		return mGameVipOnlyList.size();
	}

	@Override
	public Object getItem(int position) {
		return mGameVipOnlyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VipItemHolder holder = null;
		// A row is inflated only when there is nothing to recycle, and its holder is cached in the
		// view tag afterwards.
		if (convertView == null) {
			holder = new VipItemHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_game_vip_only, null);
			holder.title = (TextView)convertView.findViewById(R.id.item_strategy_title);
			holder.summary = (TextView)convertView.findViewById(R.id.item_strategy_sendcondtitle);
			holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.strategy_item_layout);
			holder.icon = (CircularImage)convertView.findViewById(R.id.vip_only_icon);
			holder.divider = convertView.findViewById(R.id.mdottedline);
			convertView.setTag(holder);
		}else{
			holder = (VipItemHolder) convertView.getTag();
		}
		
		// The row's item is captured as final so the click listener can use it. Because the
		// listener is rebound on each bind, a tap always refers to the item currently shown.
		final GameVipOnlyInfo mGameVipOnlyListInfo = mGameVipOnlyList.get(position);
		String title = mGameVipOnlyListInfo.getmTitle();
		String summary = mGameVipOnlyListInfo.getmSecondTitle();
		// icon size chosen by the screen level of the activity
		String iconUrl = "";
		// Level 0 selects getmIcon, 1 getmMiddleIcon and 2 getmHighIcon. Any other level leaves an
		// empty URL.
		if (NetworkUtil.getScreenLevel((Activity) mContext) == 0) {
			iconUrl = mGameVipOnlyListInfo.getmIcon();
		}else if (NetworkUtil.getScreenLevel((Activity) mContext) == 1) {
			iconUrl = mGameVipOnlyListInfo.getmMiddleIcon();
		}else if (NetworkUtil.getScreenLevel((Activity) mContext) == 2) {
			iconUrl = mGameVipOnlyListInfo.getmHighIcon();
		}
		ImageDisplayOptions options = new ImageDisplayOptions();
		options.key = mPortraitDir.getAbsolutePath();
		options.url = iconUrl;
		options.loadingResId = 8;
		ImageDisplayer.displayImage(mContext, iconUrl,holder.icon, options, R.drawable.more_color_cloud);	
		
		holder.title.setText(title);
		holder.summary.setText(summary);
		// Each bind resets the selector background, so recycled rows never keep another state.
		holder.itemLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.comm_item_middle_selector));
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PrinofenLog.log("robin", "item click");
				// The exclusivity id is read when the tap happens, from the item captured at bind
				// time.
				String Exclusivityid = mGameVipOnlyListInfo.getmExclusivityid();
				PrinofenLog.log("robin", "Exclusivityid:"+Exclusivityid);
				Intent intent = new Intent();
				// Only the exclusivity id string goes into the intent, not the whole item.
				intent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_EXCLUSIVITY_ID", Exclusivityid);
				intent.setClass(mContext, GameVipOnlyDetailActivity.class);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}
	private class VipItemHolder{
		private TextView title;
		private TextView summary;
		private View itemLayout;
		private View divider;
		private CircularImage icon;
	}
}
