/*
 * Feeds a horizontal strip of games held by a GameHorizontalListView, with each cell showing the
 * game's home icon and a notice badge. Taps are ignored while the strip reports horizontal
 * movement, so a scroll that ends over an icon does not open that game. An accepted tap logs two
 * traces. If the notice is 1, it clears the notice in the content provider and on the item,
 * redraws the strip and broadcasts the hot-point status action. It then raises
 * GameLogic.isNeedUpateProgress and opens GameDescriptionActivity with the item.
 * refreshListAdapter replaces the list and redraws.
 */
package cn.com.prinofen.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.prinofen.R;
import cn.com.prinofen.activity.GameDescriptionActivity;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.logic.GameLogic;
import cn.com.prinofen.parse.xml.GameAppItem;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.StoreUris;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.GameHorizontalListView;

import com.obvalin.beside.utils.cache.ImageFetcher;

import java.util.List;

public class GamePlatformNoSDKlistAdapter extends BaseAdapter{
	private Context mContext;
	private List<GameAppItem> mGridList;
	private final ImageFetcher mImageFetcher;
	
	/**
	 * This is the strip this adapter serves. It is queried at tap time to tell a scroll from a
	 * tap.
	 */
	private GameHorizontalListView mNoSDKListView;
	public GamePlatformNoSDKlistAdapter(Context context,List<GameAppItem> gridList,GameHorizontalListView noSDKListView){
		mContext = context;
		mGridList = gridList;
		mImageFetcher = ImageFetcher.getFetcherInstance(mContext);
		mNoSDKListView = noSDKListView;
	}
	public void refreshListAdapter(List<GameAppItem> gridList){
		this.mGridList = gridList;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list yields zero cells rather than an exception.
		return mGridList == null ? 0 :mGridList.size();
	}

	@Override
	public Object getItem(int position) {
		return mGridList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		NoSdkItemHolder holder = null;
		if(convertView == null){
			// A cell is inflated only when none can be reused, and its holder is kept in the view
			// tag for later binds.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_game_platform_nosdk_horizonview,null);
			holder = new NoSdkItemHolder();
			holder.icon = (ImageView)convertView.findViewById(R.id.game_grid_img);
		    holder.noticeBadge = (ImageView)convertView.findViewById(R.id.item_app_notice_id);
			convertView.setTag(holder);
		}else{
			holder = (NoSdkItemHolder) convertView.getTag();
		}
		if(mGridList != null){
			ImageDisplayOptions options = new ImageDisplayOptions();
			// Icons here are cached under the public directory from PrinofenConfig.amsDir, not the
			// game directory that the grid adapter uses.
			options.key = PrinofenConfig.getPublicDir(PrinofenConfig.amsDir).getAbsolutePath();
			options.url = mGridList.get(position).getHomeIcon();
			options.loadingResId = 8;
			ImageDisplayer.displayImage(mContext, mGridList.get(position).getHomeIcon(),holder.icon, options, R.drawable.game_not_sdk_default_bg);
			// Both visibility branches are needed because recycled cells keep the last item's
			// badge state.
			if(mGridList.get(position).getNotice() > 0){
				holder.noticeBadge.setVisibility(View.VISIBLE);
			}else{
				holder.noticeBadge.setVisibility(View.GONE);
			}
			// The item is fetched once per bind so the listener edits this exact object in place,
			// for example setting its notice to 0.
			final GameAppItem itemData = (GameAppItem)getItem(position);
			holder.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// isHorizonMove is read when the click fires, so a drag in progress suppresses
					// both the logging and the navigation.
					if(!mNoSDKListView.isHorizonMove()){
						BehaviorTally.recordTrace(160080081);
						BehaviorTally.recordPageTrace("002",itemData.getStatisticsid(),"011");
						if(!TextUtils.isEmpty(itemData.getNotice()+"")){
							if(itemData.getNotice() == 1){
								String [] whereArgs = {itemData.getAppId()};
								ContentValues values = new ContentValues();
								values.put("notice_type", 0);
								mContext.getContentResolver().update(StoreUris.gameAppUri, values, "app_id =? ", whereArgs);
								itemData.setNotice(0);
								// The strip is redrawn immediately, so the next bind of this cell
								// sees notice 0 and hides the badge.
								notifyDataSetChanged();
								//发送广播，告知首页热点的变化情况
								Intent hotpointIntent = new Intent();
								hotpointIntent.setAction("cn.com.prinofen.GamePlatform.GAME_HOT_POINT_STATUS_RECEIVER_ACTION");
								mContext.sendBroadcast(hotpointIntent);
							}
						}
						// The static flag on GameLogic is set before the detail screen starts. It
						// is set on every accepted tap, whatever the notice value.
						GameLogic.isNeedUpateProgress = true;
						Intent intent = new Intent(mContext,GameDescriptionActivity.class);
						intent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_DETAIL_INFO", itemData);
						mContext.startActivity(intent);
					}
				}
			});

		}
		
		return convertView;
	}
	private class NoSdkItemHolder{
		private ImageView icon;
		private ImageView noticeBadge;
	}
	

}
