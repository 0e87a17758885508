/*
 * Lists authorised games for management: each row shows the app name and an icon whose loaded
 * bitmap is passed through a corner-rounding helper. setData must be called before rows exist,
 * because getCount reports 0 while no list is set. Each bound row carries the client id, icon URL,
 * token, name, scopes and statistics id under keyed tags, so code handling the row later can read
 * them without the list.
 */
package cn.com.prinofen.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.parse.xml.GameOauthInfo;
import cn.com.prinofen.util.DownloadManager;

import com.obvalin.util.StringUtil;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class GameManageListAdapter extends BaseAdapter {

	private List<GameOauthInfo> gameOauthList;
	private final ImageFetcher mImageFetcher;
	private final Activity mActivity;

	public GameManageListAdapter(Activity activity) {
		mActivity = activity;
		mImageFetcher = ImageFetcher.getFetcherInstance(mActivity);
	}

	public void setData(List<GameOauthInfo> list) {
		// A null list is replaced by an empty one, so getCount and getView never see null after
		// setData.
		if (null == list) {
			gameOauthList = new ArrayList<GameOauthInfo>();
		} else {
			gameOauthList = list;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return null == gameOauthList ? 0 : gameOauthList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup paret) {
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.item_game_platform_manage, null);
		}
		// The views are looked up on every bind, because the row keeps no holder.
		TextView gameName = (TextView) convertView
				.findViewById(R.id.game_name);
		ImageView gameIcon = (ImageView) convertView
				.findViewById(R.id.game_icon);

		GameOauthInfo gpi = gameOauthList.get(position);
		// An empty app name clears the name view.
		if (!StringUtil.isEmpty(gpi.getAppname())) {
			gameName.setText(gpi.getAppname());
		} else {
			gameName.setText("");
		}
		// The icon drawable is the fallback image; when loading completes, the bitmap is rounded
		// with half its width passed as the radius argument before being set on the view.
		mImageFetcher.loadImage(gpi.getIcon(), gameIcon,
				R.drawable.icon, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						ImageView imageView = (ImageView) view;

						imageView
								.setImageBitmap(DownloadManager.roundCorners(
										loadedImage,
										loadedImage.getWidth() / 2));
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
		// The tags are overwritten on every bind, so a recycled row always carries the values of
		// the game now shown in it.
		convertView.setTag(R.id.game_desc, gpi.getClientId());
		convertView.setTag(R.id.game_icon, gpi.getIcon());
		convertView.setTag(R.id.arrow, gpi.getToken());
		convertView.setTag(R.id.game_name, gpi.getAppname());
		convertView.setTag(R.id.scope,gpi.getScopes());
		convertView.setTag(R.id.game_manage_statisticsid,gpi.getStatisticsid());
		return convertView;
	}

}
