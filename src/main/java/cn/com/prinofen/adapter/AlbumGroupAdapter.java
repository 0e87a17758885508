/*
 * Shows album folders in a grid: each cell has the folder name and its top image. getView tags
 * each image view with its image path and calls loadImage. loadImage uses a cached bitmap if one
 * exists; otherwise it shows a placeholder, records the request in a pending map, and starts a
 * load only while the grid is not scrolling. Touch scrolling sets the scrolling flag, and the idle
 * state runs loadImageFromFile, which requests every pending entry, clears the map and resets the
 * flag. Load callbacks find their target view by path tag, so a cell reused for another folder
 * does not get the old bitmap. destroy shuts the loader down.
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
import cn.com.prinofen.view.MyImageView;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册目录Adapter
 * 
 * @ClassName AlbumGroupAdapter
 */
public class AlbumGroupAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	private final List<ImageBean> list;
	protected LayoutInflater mInflater;
	private ImageLoader3 imageLoader;
	private final GridView mGridView;
	/**
	 * The thumbnail size, converted from dip to pixels in the constructor, is passed as the target
	 * size of every load.
	 */
	private final Point mPoint = new Point(0, 0);
	/**
	 * Pending requests keyed by ImageView hash code. A reused view that asks again overwrites its
	 * older path, so each view has at most one pending path. Iteration follows insertion order.
	 */
	private LinkedHashMap<Integer, String> cache;
	private boolean isScrolling = false;

	public AlbumGroupAdapter(Context context, List<ImageBean> list, GridView gridView) {
		this.list = list;
		this.mGridView = gridView;
		this.mInflater = LayoutInflater.from(context);
		this.imageLoader = new ImageLoader3();
		gridView.setOnScrollListener(this);
		cache = new LinkedHashMap<Integer, String>();
		mPoint.set((int) NetworkUtil.dip2px(context, ImageLoader3.thumbnailSize),
				(int) NetworkUtil.dip2px(context, ImageLoader3.thumbnailSize));
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void loadImage(ImageView imageView, String imagePath) {
		Bitmap bm = imageLoader.getCachedBitmap(imagePath);
		if (bm != null) {
			imageView.setImageBitmap(bm);
		} else {
			imageView.setImageResource(R.drawable.friends_sends_pictures_no);
			// The entry is recorded whether or not a load starts now.
			cache.put(imageView.hashCode(), imagePath);
			if (!isScrolling) imageLoader.load(imageView.hashCode(), imagePath, mPoint, new ImageLoader3.LoadCallback() {

				@Override
				public void onLoaded(Bitmap bm, String imagePath) {
					// The path is used as a view tag, so a lookup finds nothing once the cell has
					// been rebound to another path, and the bitmap is then dropped.
					ImageView imageViewByTag = (ImageView) mGridView.findViewWithTag(imagePath);
					if (bm != null && imageViewByTag != null) {
						imageViewByTag.setImageBitmap(bm);
					}
				}
			});
		}
	}

	// Loads every image that was deferred while the grid was scrolling
	public void loadImageFromFile() {
		// The lock is held while all pending loads are queued and the map is cleared.
		synchronized (cache) {
			Iterator<Integer> iterator = cache.keySet().iterator();
			while (iterator.hasNext()) {
				int key = iterator.next();
				String imagePath = cache.get(key);
				imageLoader.load(key, imagePath, mPoint, new ImageLoader3.LoadCallback() {

					@Override
					public void onLoaded(Bitmap bm, String imagePath) {
						ImageView imageViewByTag = (ImageView) mGridView.findViewWithTag(imagePath);
						if (bm != null && imageViewByTag != null) {
							imageViewByTag.setImageBitmap(bm);
						}
					}
				});
			}
			cache.clear();
			// Only this method and a touch scroll change the flag.
			isScrolling = false;
		}
	}

	public static class AlbumGroupHolder {
		public MyImageView image;
		public TextView title;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		AlbumGroupHolder holder;
		ImageBean item = list.get(position);
		String imagePath = item.getTopImagePath();
		if (convertView == null) {
			holder = new AlbumGroupHolder();
			convertView = mInflater.inflate(R.layout.album_grid_group_item, null);
			holder.image = (MyImageView) convertView.findViewById(R.id.group_image);
			holder.title = (TextView) convertView.findViewById(R.id.group_title);

			holder.image.setOnMeasureListener(new MyImageView.OnMeasureListener() {
				@Override
				public void onMeasureSize(int width, int height) {
				}
			});

			convertView.setTag(holder);
		} else {
			holder = (AlbumGroupHolder) convertView.getTag();
			// A reused cell is reset to the placeholder first, so the previous folder's image does
			// not show while the new one loads.
			holder.image.setImageResource(R.drawable.friends_sends_pictures_no);
		}

		holder.title.setText(item.getFolderName());

		// The tag must be set before loadImage, because load callbacks look the view up by this
		// path.
		holder.image.setTag(imagePath);

		loadImage(holder.image, imagePath);

		return convertView;
	}

	/**
	 * Stops the image loader; call it when the grid is no longer used.
	 */
	public void destroy() {
		imageLoader.shutdown();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Idle loads what was deferred; only SCROLL_STATE_TOUCH_SCROLL sets the flag, and a fling
		// state changes nothing here.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			loadImageFromFile();
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			isScrolling = true;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		return;
	}

}
