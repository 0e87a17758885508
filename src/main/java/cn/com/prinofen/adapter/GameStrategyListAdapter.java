/*
 * Builds a list of game strategy entries, each row showing an icon, a title and a summary. For
 * each row the icon URL is chosen from three sizes by the screen level that NetworkUtil reports
 * for the host activity. The icon is then loaded through ImageDisplayer, keyed by the game
 * directory. Every bind also resets the row's selector background and attaches a click listener.
 * refreshAdapterData replaces the list and redraws.
 */
package cn.com.prinofen.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.parse.xml.GameStrategyListInfo;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.CircularImage;

import com.obvalin.beside.utils.cache.ImageFetcher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GameStrategyListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * mTitle and mDetailUrl are overwritten on each getView call, so after a layout pass they hold
	 * the values of whichever row was bound last.
	 */
	private String mTitle;
	private String mDetailUrl;

	/**
	 * This field is public, so other code can read or swap the list directly. It must stay
	 * non-null because getCount calls size on it.
	 */
	public List<GameStrategyListInfo> mStrategyDataList = new ArrayList<GameStrategyListInfo>();

	private File mPortraitDir;
	private final ImageFetcher mImageFetcher;


	/**
	 * The context must be an Activity, because getView casts it for the screen level lookup.
	 */
	public GameStrategyListAdapter(Context context,ArrayList<GameStrategyListInfo> strategyDataList) {
		mContext = context;
		this.mStrategyDataList = strategyDataList;
		mPortraitDir = PrinofenConfig.getGameDir();
		mImageFetcher = ImageFetcher.getFetcherInstance(mContext);
	}

	@Override
	public int getCount() {
		return mStrategyDataList.size();
	}

	public void refreshAdapterData(List<GameStrategyListInfo> gameStrategyListInfo) {
		this.mStrategyDataList = gameStrategyListInfo;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return mStrategyDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		StrategyItemHolder holder = null;
		// A row is inflated only when no recycled view is offered, and its holder is kept in the
		// view tag.
		if (convertView == null) {
			holder = new StrategyItemHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_game_strategy, null);
			holder.divider = convertView.findViewById(R.id.mdottedline);
			holder.title = (TextView)convertView.findViewById(R.id.item_strategy_title);
			holder.summary = (TextView)convertView.findViewById(R.id.item_strategy_sendcondtitle);
			holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.strategy_item_layout);
			holder.icon = (CircularImage)convertView.findViewById(R.id.strategy_icon);
			convertView.setTag(holder);
		}else{
			holder = (StrategyItemHolder) convertView.getTag();
		}

		GameStrategyListInfo mGameStrategyListInfo = mStrategyDataList.get(position);

		if(TextUtils.isEmpty(mTitle)){
			mTitle = "";
		}
		mTitle = mGameStrategyListInfo.getmTitle();
		PrinofenLog.log("robin", "getView() title:" + mTitle);
		String summary = mGameStrategyListInfo.getmSummary();

		if(TextUtils.isEmpty(mDetailUrl)){
			mDetailUrl = "";
		}
		mDetailUrl = mGameStrategyListInfo.getDetailsurl();
		PrinofenLog.log("robin", "getView() detailurl:" + mDetailUrl);
		// icon size chosen by the screen level of the activity
		String iconUrl = "";
		// Level 0 picks the base icon, 1 the middle icon and 2 the high icon. Any other level
		// leaves the URL as the empty string. The level is queried again for each comparison, so
		// up to three calls are made per row.
		if (NetworkUtil.getScreenLevel((Activity) mContext) == 0) {
			iconUrl = mGameStrategyListInfo.getmStrategyIcon();
		}else if (NetworkUtil.getScreenLevel((Activity) mContext) == 1) {
			iconUrl = mGameStrategyListInfo.getmStrategyMiddleIcon();
		}else if (NetworkUtil.getScreenLevel((Activity) mContext) == 2) {
			iconUrl = mGameStrategyListInfo.getmStrategyHighIcon();
		}
		ImageDisplayOptions options = new ImageDisplayOptions();
		options.key = mPortraitDir.getAbsolutePath();
		options.url = iconUrl;
		options.loadingResId = 8;
		PrinofenLog.log("robin", iconUrl);
		ImageDisplayer.displayImage(mContext, iconUrl,holder.icon, options, R.drawable.more_color_cloud);	
		holder.title.setText(mTitle);
		holder.summary.setText(summary);
		// The background is reapplied on every bind, so recycled rows always carry the shared
		// middle-item selector.
		holder.itemLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.comm_item_middle_selector));
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}

	private class StrategyItemHolder{
		private TextView title;
		private TextView summary;
		private View itemLayout;
		private View divider;
		private CircularImage icon;
	}

}
