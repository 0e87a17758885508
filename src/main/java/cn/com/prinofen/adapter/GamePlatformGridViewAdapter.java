/*
 * Backs a grid of installed games in which each cell shows a round icon, the game name, and a
 * badge when the item's notice value is positive. The list is held by reference and replaced
 * through refreshListAdapter, which makes the grid redraw. Tapping an icon first logs the tap. If
 * the item's notice is exactly 1, it sets notice_type to 0 in the matching game content provider
 * row, clears the notice on the in-memory item and broadcasts the hot-point status action. It then
 * opens GameDescriptionActivity with the tapped item attached.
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
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.activity.GameDescriptionActivity;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.parse.xml.GameAppItem;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.StoreUris;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.CircularImage;

import com.obvalin.beside.utils.cache.ImageFetcher;

import java.io.File;
import java.util.List;

public class GamePlatformGridViewAdapter extends BaseAdapter{
	private Context mContext;
	private List<GameAppItem> mGridList;
	private final ImageFetcher mImageFetcher;
	/**
	 * The game directory, whose absolute path serves as the image cache key for every icon this
	 * adapter loads.
	 */
	File mBannerDir;
	public GamePlatformGridViewAdapter(Context context,List<GameAppItem> gridList){
		mContext = context;
		mGridList = gridList;
		mImageFetcher = ImageFetcher.getFetcherInstance(mContext);
		mBannerDir = PrinofenConfig.getGameDir();
	}
	public void refreshListAdapter(List<GameAppItem> gridList){
		mGridList = gridList;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the grid can be attached before any data arrives.
		return mGridList == null ? 0 :mGridList.size();
	}

	@Override
	public Object getItem(int position) {
		return mGridList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id changes whenever the list is replaced or
		// reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GridItemHolder holder = null;
		// A cell is inflated only when there is none to reuse. The holder is stored as the view
		// tag so that recycled cells skip the findViewById lookups.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_game_platform_installed_gridview,null);
			holder = new GridItemHolder();
			holder.icon = (CircularImage)convertView.findViewById(R.id.game_grid_img);
			holder.title = (TextView)convertView.findViewById(R.id.game_grid_text);
			holder.noticeBadge = (ImageView)convertView.findViewById(R.id.item_app_notice_id);
			convertView.setTag(holder);
		}else{
			holder = (GridItemHolder) convertView.getTag();
		}
		if(mGridList != null){
			String iconUrl = mGridList.get(position).getIcon();
			ImageDisplayOptions options = new ImageDisplayOptions();
			options.key = mBannerDir.getAbsolutePath();
			options.url = iconUrl;
			options.loadingResId = 800;
			// The contact default icon is passed as the fallback drawable for this cell's image.
			ImageDisplayer.displayImage(mContext, iconUrl, holder.icon, options, R.drawable.default_icon_contact);
			// The badge must be set both ways, because a recycled cell may still show the previous
			// item's badge.
			if(mGridList.get(position).getNotice() > 0){
				holder.noticeBadge.setVisibility(View.VISIBLE);
			}else{
				holder.noticeBadge.setVisibility(View.GONE);
			}
			holder.title.setText(mGridList.get(position).getName());
			// A fresh listener is bound on every bind, so the captured position is always the item
			// this cell now shows.
			holder.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GameAppItem item = (GameAppItem)getItem(position);
					BehaviorTally.recordPageTraceWithPage("002", item.getStatisticsid(), "002", 160090001);
					if(!TextUtils.isEmpty(item.getNotice()+"")){
						// Only a notice of exactly 1 is cleared here. Any other positive value
						// leaves both the provider row and the item untouched.
						if(item.getNotice() == 1){
							String [] whereArgs = {item.getAppId()};
							ContentValues values = new ContentValues();
							values.put("notice_type", 0);
							// Updates every row of the game content provider whose app_id equals
							// this item's app id.
							mContext.getContentResolver().update(StoreUris.gameAppUri, values, "app_id =? ", whereArgs);

							item.setNotice(0);
							//发送广播，告知首页热点的变化情况
							Intent intent = new Intent();
							intent.setAction("cn.com.prinofen.GamePlatform.GAME_HOT_POINT_STATUS_RECEIVER_ACTION");
							mContext.sendBroadcast(intent);
						}
					}
					// 进入到应用详情
					BehaviorTally.recordTrace(160080080);
					Intent gameIntent = new Intent(mContext,GameDescriptionActivity.class);
					// The item object itself is put in the extra, so GameAppItem must be
					// Parcelable or Serializable for this putExtra call to compile.
					if(mGridList != null){
						gameIntent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_DETAIL_INFO", mGridList.get(position));
					}
					mContext.startActivity(gameIntent);
				}
			});
		}
		return convertView;
	}
	private class GridItemHolder{
		private CircularImage icon;
		private TextView title;
		private ImageView noticeBadge;
	}
	

}
