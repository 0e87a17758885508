/*
 * Fills a grid with one cell per video album, showing the folder name and a thumbnail of its top
 * image path loaded through VideoThumbnailLoader. Each cell's image view is tagged with its path,
 * and load callbacks find their target by that tag, so a recycled cell now showing another album
 * is not overwritten. The adapter registers itself as the grid's scroll listener: cache misses are
 * recorded while the user touch-scrolls and are requested together once scrolling goes idle.
 * destroy shuts the loader down.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.model.ImageBean;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.image.ImageLoader3;
import cn.com.prinofen.util.image.VideoThumbnailLoader;
import cn.com.prinofen.view.MyImageView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频相册列表
 * 
 *
 */
public class VideoGroupAdapter extends BaseAdapter implements AbsListView.OnScrollListener{
	private final List<ImageBean> list;
	protected LayoutInflater mInflater;
	private VideoThumbnailLoader imageLoader;
	private final GridView mGridView;
	
	/**
	 * Requested thumbnail size in pixels, converted from ImageLoader3.thumbnailSize in dip and
	 * used for both sides.
	 */
	private final Point mPoint = new Point(0, 0);
	/**
	 * Pending loads keyed by the image view's hashCode, so a reused view keeps only its latest
	 * path; insertion order is preserved.
	 */
	private LinkedHashMap<Integer,String> cache;
	
	/**
	 * Set on touch scroll and cleared only in loadImageFromFile; a fling neither sets nor clears
	 * it.
	 */
	private boolean isScrolling=false;
	public VideoGroupAdapter(Context mContext, List<ImageBean> list, GridView gridView) {
		this.list = list;
		this.mGridView=gridView;
		mInflater = LayoutInflater.from(mContext);
		imageLoader = new VideoThumbnailLoader();
		gridView.setOnScrollListener(this);
		cache=new LinkedHashMap<Integer,String>();
		mPoint.set((int)NetworkUtil.dipToPx(mContext, ImageLoader3.thumbnailSize), (int)NetworkUtil.dipToPx(mContext, ImageLoader3.thumbnailSize));
	}
	
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}

	public void loadImage(ImageView imageView,String path){
		Bitmap data=imageLoader.getCachedBitmap(path);
		if(data!=null){
			imageView.setImageBitmap(data);
		}else{
			imageView.setImageResource(R.drawable.friends_sends_pictures_no);
			// Every miss is recorded, even when it is also requested right away, so the next idle
			// pass requests it again.
			cache.put(imageView.hashCode(), path);
			if(!isScrolling){
			imageLoader.load(imageView.hashCode(), path, mPoint, new VideoThumbnailLoader.LoadCallback() {

				@Override
				public void onLoaded(Bitmap bitmap, String imagePath) {
					// Looking the view up by tag, instead of using the captured view, drops
					// results for views that were retagged with another path.
					ImageView iv = (ImageView) mGridView.findViewWithTag(imagePath);
					if (bitmap != null && iv != null) {
						iv.setImageBitmap(bitmap);
					}
				}
			});
			}
		}
	}
	
	public void loadImageFromFile(){
		// Requests every pending entry, then empties the map and re-enables immediate loading.
		synchronized (cache) {
			for(Map.Entry<Integer, String> entry : cache.entrySet()){
				imageLoader.load(entry.getKey(), entry.getValue(), mPoint, new VideoThumbnailLoader.LoadCallback() {
					@Override
					public void onLoaded(Bitmap bitmap, String imagePath) {
						ImageView iv = (ImageView) mGridView.findViewWithTag(imagePath);
						if (bitmap != null && iv != null) {
							iv.setImageBitmap(bitmap);
						}
					}
				});
			}
			cache.clear();
			isScrolling=false;
		}
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageBean bean = list.get(position);
		String path = bean.getTopImagePath();

		GroupViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new GroupViewHolder();
			convertView = mInflater.inflate( R.layout.album_grid_group_item, null);
			viewHolder.image = (MyImageView) convertView.findViewById(R.id.group_image);
			viewHolder.title = (TextView) convertView.findViewById(R.id.group_title);
			viewHolder.image.setOnMeasureListener(new MyImageView.OnMeasureListener() {
				@Override
				public void onMeasureSize(int width, int height) {
				}
			});
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupViewHolder) convertView.getTag();
			// Clears the old thumbnail before the new path is loaded.
			viewHolder.image.setImageResource(R.drawable.friends_sends_pictures_no);
		}
		viewHolder.title.setText(bean.getFolderName());
		// The tag must be set before loadImage is called, because the load callbacks find the view
		// by it.
		viewHolder.image.setTag(path);
		
		loadImage(viewHolder.image,path);
		return convertView;
	}
	
	public void destroy() {
		imageLoader.shutdown();
	}
	
	public static class GroupViewHolder {
		public MyImageView image;
		public TextView title;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Going idle flushes the pending map. A touch scroll only sets the flag, so later
			// misses are queued rather than requested.
			loadImageFromFile();
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			isScrolling = true;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
