/*
 * Supplies the image cells of a grid view: each cell loads one URL from the given list through the
 * shared image fetcher. With no URL list, the grid still shows a fixed number of cells that keep
 * the layout's own content and load nothing.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.prinofen.R;

import com.obvalin.beside.utils.cache.ImageFetcher;

import java.util.ArrayList;

/**
 * 游戏详情中间分隔带 ImageView GridView 适配器
 *
 */
public class GameGridViewAdapter extends BaseAdapter {

	/**
	 * This is a public, mutable static, so any change to it affects every instance that has no URL
	 * list.
	 */
	public static int DERAULT_IMAGE_SIZE = 4;
	
	private final Context mContext;

	private final ArrayList<String> mImageUrls;

	private final ImageFetcher mImageFetcher;
	
	public GameGridViewAdapter(Context context,ArrayList<String> urls) {
		this.mContext = context;
		mImageFetcher = ImageFetcher.getFetcherInstance(mContext);
		this.mImageUrls = urls;
	}

	@Override
	public int getCount() {
		// For example, a null list gives 4 placeholder cells, while an empty list gives 0 cells.
		if (this.mImageUrls == null) {
			return DERAULT_IMAGE_SIZE;
		}

		return this.mImageUrls.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img;
		
		// A new cell view is inflated on every call and convertView is not reused, so each cell
		// starts from the layout's default image.
		View view = View.inflate(mContext, R.layout.item_game_gridview, null);
		
		if (this.mImageUrls != null) {
			img = (ImageView) view.findViewById(R.id.ImageIcon);
			String url = this.mImageUrls.get(position);
			// The download-background drawable is passed as the fallback image while the URL
			// loads.
			this.mImageFetcher.loadImage(url, img, R.drawable.appdetail_bg_download);
		}
		return view;
	}

}
