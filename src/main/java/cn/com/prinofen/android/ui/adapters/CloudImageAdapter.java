/*
 * Shows cloud images as square thumbnails. The side length is fixed at construction from screen
 * density. getView asks the thumbnail loader for a bitmap of that size and shows a loading panel
 * whenever none is returned. setData swaps in the list and refreshes the view.
 */
package cn.com.prinofen.android.ui.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.logic.PortraitManager;

import com.huawei.nd.bean.share.ContentInfo;

import java.util.ArrayList;

public class CloudImageAdapter  extends BaseAdapter{
	private int item_w_h;//图片的宽高
	
	private ArrayList mImageList;

	public CloudImageAdapter(Activity activity) {
		super();
		// Converts 100 density-independent pixels to device pixels: a density of 2.0 gives 200,
		// and 1.5 gives 150.
		this.item_w_h = (int)(ToastUtils.getDensity(activity)*100f);
		this.mImageList = new ArrayList();
	}

	@Override
	public int getCount() {
		return mImageList==null?0:mImageList.size();
	}

	@Override
	public ContentInfo getItem(int position) {
		// Out-of-range positions give null rather than throwing.
		if(position >= getCount() || position < 0)
			return null;
		synchronized (mImageList) {	
			return (ContentInfo)mImageList.get(position);
		}	
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContentInfo item = getItem(position);

		View view;
		CloudImageHolder holder;

		if(convertView == null){
			holder = new CloudImageHolder(this);

			view = ToastUtils.getLayoutInflater().inflate(R.layout.item_cloud_img_scale, null);

			holder.image = (ImageView) view.findViewById(R.id.imageview_item);
			holder.loadingParent = (LinearLayout) view.findViewById(R.id.loading_parent);

			view.setTag(holder);
		}else{
			holder = (CloudImageHolder)convertView.getTag();
			view = convertView;
			// Before a view is reused, the drawing-cache bitmap of its old image view, if any, is
			// recycled.
			Bitmap map = holder.image.getDrawingCache();
			if(map != null){
				map.recycle();
			}
		}
		
		// A null result means no thumbnail is ready, so the image hides and the loading panel
		// shows; otherwise the reverse.
		Bitmap map = PortraitManager.thumbnailLoader().loadThumbnail(item, item_w_h, item_w_h);
		
		if(map == null){
			holder.image.setVisibility(View.GONE);
			holder.loadingParent.setVisibility(View.VISIBLE);
		}else{
			holder.image.setImageBitmap(map);
			holder.image.setVisibility(View.VISIBLE);
			holder.loadingParent.setVisibility(View.GONE);
		}
        
        // Square layout params of the computed side are set on each bind.
        view.setLayoutParams(new AbsListView.LayoutParams(item_w_h, item_w_h));
		// Stores the item under the layout id as key, so it sits beside the holder tag without
		// replacing it, and click code can get the item from the view.
		view.setTag(R.layout.item_cloud_img_scale, item);
		
		return view;
	}

	public void setData(ArrayList data){
		// Keeps the caller's list rather than a copy. Null is allowed and makes getCount return 0.
		mImageList = data;
		notifyDataSetChanged();
	}
}
