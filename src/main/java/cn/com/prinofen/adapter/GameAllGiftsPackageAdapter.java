/*
 * Fills the second-level gift list: each row shows one game's icon and name plus, inside a
 * LinearLayout, one child row per gift of that game. addView inflates those gift rows, labels each
 * gift's type and wires a click that records a statistics trace and then opens
 * GameGiftDetailActivity with the gift and game ids. Because gift rows are appended to the
 * container, getView either inflates a new row or clears and refills a recycled one, using the
 * position saved in the ViewHolder to decide which. refreshListAdapter swaps in a new list and
 * redraws.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.GameGiftDetailActivity;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.parse.xml.GameGiftListInfo;
import cn.com.prinofen.parse.xml.GameSingleGiftInfo;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.CircularImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 全部礼包，第二层listview的适配器
 * 
 * 展现游戏图标，内容区域是礼包的标题和摘要。每个礼包作为单独的view 添加在内容区域
 */
public class GameAllGiftsPackageAdapter extends BaseAdapter {

	/**
	 * 用户实例化的上下文
	 */
	Context mContext;

	/**
	 * The empty list is replaced by the constructor's argument, and later by refreshListAdapter;
	 * both keep the caller's reference.
	 */
	List<GameGiftListInfo> mList = new ArrayList<GameGiftListInfo>();

	/**
	 * Log tag used by the gift click handler.
	 */
	private final String fTag = "GameAllGiftsPackageAdapter";

	/**
	 * Its absolute path is the cache key for game icons.
	 */
	File mBannerDir;

	/**
	 * @param context
	 *            获取单个数据项指定的上下文。
	 * @param list
	 *            包含多个礼包项的数据项。
	 */
	public GameAllGiftsPackageAdapter(Context context, List<GameGiftListInfo> list) {
		this.mContext = context;
		this.mList = list;
		mBannerDir = PrinofenConfig.getGameDir();
	}

	@Override
	public int getCount() {
		PrinofenLog.log("kami", "" + mList.size());
		return mList.size();
	}
	
	/**
	 * Replaces the list reference and redraws at once, so the caller should not keep changing the
	 * passed list afterwards without calling this again.
	 */
	public void refreshListAdapter(List<GameGiftListInfo> newList) {
		this.mList = newList;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	/**
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	private class ViewHolder {
		/**
		 * 礼包项的分割项。
		 */
		View blankView; // 礼包项的分割view
		/**
		 * 游戏头像。
		 */
		CircularImage portraitView; // 礼包项的头像
		/**
		 * 游戏名称。
		 */
		TextView nameView;
		/**
		 * 礼包内容的容器View。
		 */
		LinearLayout layoutView;
		
		// 创建该视图时的位置，位置不同时重新创建视图
		int position;
	}

	/**
	 * 实例化第二层listview中要展现的数据项。
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item is read first because both the inflate path and the recycle path pass it to
		// addView.
		GameGiftListInfo item = (GameGiftListInfo) getItem(position);
		PrinofenLog.log("kimi", "position=" + position);
		View view = convertView;
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_game_gift_second_list, null);
			holder.blankView = view.findViewById(R.id.blank_layout);
			holder.portraitView = (CircularImage) view
					.findViewById(R.id.item_app_portrait_id);
			holder.nameView = (TextView) view.findViewById(R.id.game_name);
			holder.layoutView = (LinearLayout) view.findViewById(R.id.layout);
			holder.position = position;
			PrinofenLog.log("kimi", "addView=" + item.getmGameName());
			addView(item, holder.layoutView);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
			// Gift rows are appended into the container when the view is inflated. A recycled view
			// built for this same position has its gift rows cleared and added again, and
			// otherwise a fresh one is inflated.
			if (holder == null || holder.position != position) {
				
				holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(
						R.layout.item_game_gift_second_list, null);
				holder.blankView = view.findViewById(R.id.blank_layout);
				holder.portraitView = (CircularImage) view
						.findViewById(R.id.item_app_portrait_id);
				holder.nameView = (TextView) view.findViewById(R.id.game_name);
				holder.layoutView = (LinearLayout) view.findViewById(R.id.layout);
				holder.position = position;
				PrinofenLog.log("kimi", "addView=" + item.getmGameName());
				addView(item, holder.layoutView);
				view.setTag(holder); 
			} else {
				// Clearing is required: addView only appends, so without it each rebind of the
				// same row would add a second copy of every gift.
				holder.layoutView.removeAllViews();
				addView(item, holder.layoutView);
			}
		}
		// 初始化下载器的操作参数
		ImageDisplayOptions portraitButton = new ImageDisplayOptions();
		// The icon request uses the game directory as cache key and the game's middle icon as both
		// display URL and options URL.
		portraitButton.key = mBannerDir.getAbsolutePath();
		portraitButton.url = item.getmGameMidddleIcon();
		portraitButton.loadingResId = 8;

		// 第二层头像下载
		ImageDisplayer.displayImage(mContext, item.getmGameMidddleIcon(), holder.portraitView, portraitButton,
				R.drawable.more_color_cloud);
		
		/*** 设置游戏名称 */
		holder.nameView.setText(item.getmGameName());
		/**
		 * 判断分割线是否需要view掉。 第一条listview，不需要分割view。 其他需要。
		 * */
		if (position == 0) {
			holder.blankView.setVisibility(View.GONE);
		} else {
			holder.blankView.setVisibility(View.VISIBLE);
		}
		return view;
	}

	/**
	 * 添加礼包项到第二层listview中。
	 * */
	private void addView(final GameGiftListInfo item, LinearLayout addContainer) {
		// Inflates one child row per gift in list order; a game with no gifts leaves the container
		// empty.
		PrinofenLog.log("kimi", "游戏名称" + item.getmGameName());
		View view;
		for (final GameSingleGiftInfo gift : item.getGifts()) {
			PrinofenLog.log("kimi", "礼包标题" + gift.getmTitle());
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_game_gifts_third_listview, null);
			/*** 礼包标题 */
			TextView giftIdText = (TextView) view.findViewById(R.id.gift_type);
			/*** 礼包摘要 */
			TextView giftSecondIdText = (TextView) view
					.findViewById(R.id.gift_second_title);
			/** 礼包类型 */
			TextView giftNameText = (TextView) view
					.findViewById(R.id.gift_type_name);
			// 获取礼包类型
			int giftType = gift.getmType();
			// Type 1 maps to "活动", type 2 to "任务", and 3 or any other value, for example 7, to
			// "普通".
			String giftString = "";
			if (giftType == 1) {
				giftString = "活动";
			} else if (giftType == 2) {
				giftString = "任务";
			} else if (giftType == 3) {
				giftString = "普通";
			} else {
				giftString = "普通";
			}

			String giftIdStr = gift.getmTitle();

			giftNameText.setText(giftString);
			giftIdText.setText(giftIdStr);
			giftSecondIdText.setText(gift.getmSecondTitle());
			// Each gift row gets its own selector background so it shows press feedback on its
			// own.
			view.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.comm_item_middle_selector));
			/***
			 * 点击礼包，统计后打开礼包详情
			 */
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The trace is recorded before the detail screen starts, so it is logged even
					// if the activity launch fails.
					String statisticsid = gift.getStatisticsid();
					PrinofenLog.log(fTag, "statisticsid=" + statisticsid);
					BehaviorTally.recordPageTraceWithPage("002", statisticsid,
							"013", 160090010);

					Intent intent = new Intent(mContext,
							GameGiftDetailActivity.class);
					// The detail screen gets the gift id from the clicked gift and the app id from
					// the enclosing game item captured by the loop.
					intent.putExtra("cn.com.prinofen.logic.EXTRA_GAME_GIFT_ID", gift.getmGiftId());
					intent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_ID",
							item.getmGameAppId());
					mContext.startActivity(intent);
				}
			});
			// Each gift row is appended below the previous one in the container.
			addContainer.addView(view);
		}

	}

}
