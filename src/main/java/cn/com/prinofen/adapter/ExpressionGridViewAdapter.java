/*
 * Shows a package's materials as a grid of thumbnails and opens a preview popup for a long-pressed
 * cell. Each cell's ImageView carries its position as a tag, which the long-click listener reads
 * back to pick the material from mList. Thumbnails load with cache options built from the portrait
 * directory and the portrait URL configured for the stored login name.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.prinofen.R;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.bean.emshop.EmInfoBean;
import cn.com.prinofen.bean.emshop.EmModel.EmExpression;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.PriviewPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExpressionGridViewAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<EmExpression.Material> mList;
	private final File mPortraitDir;
	private final String mPortraitUrl;
	
	public ExpressionGridViewAdapter(Context context, ArrayList<EmExpression.Material> mList){
		this.mContext = context;
		this.mList = mList;
		// The stored login name, empty by default, selects the portrait-url config entry.
		String loginName = PrinofenConfig.UserShareStore.getString("USER_LONIN_NAME", "");
		this.mPortraitUrl = ConfigReader.readConfig(mContext, loginName,
				"portrait-url", null) + "hds/GetPortrait.aspx?";
		this.mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
	}
	
	public void setData(List<EmInfoBean> data){
		
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list shows an empty grid.
		return mList == null?0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder holder;
		if (convertView == null) {
			holder = new GridViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.expression_gridview_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
			convertView.setTag(holder);
		}else{
			holder = (GridViewHolder) convertView.getTag();
		}
		final String url = mList.get(position).getThumb();
		// The long-click handler reads the row index back from this tag, so it is set on every
		// bind, with or without a thumb.
		holder.imageView.setTag(position);
		// With a null thumb no load is started. Otherwise the thumb serves as display URL and
		// cache file name, while the options url is the portrait base plus the thumb.
		if (url != null) {
			ImageDisplayOptions options = new ImageDisplayOptions();
			options.cacheDir = mPortraitDir.getAbsolutePath();
			options.url = mPortraitUrl + url;
			options.fileName = url;
			options.isEmotion = true;
			options.cacheEnabled = true;
			ImageDisplayer.displayImage(mContext, url, holder.imageView,  options, R.drawable.emshop_em_icon_b);
		}
		
		holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				// The tag is the Integer set in getView, so String.valueOf and parseInt give back
				// that position.
				int index = Integer.parseInt(String.valueOf(arg0.getTag()));
				EmExpression.Material material = mList.get(index);
				if(material != null){
					// Anchors the popup on the cell's parent with a y offset of -200; returning
					// false leaves the long press unconsumed.
					PriviewPopupWindow.showPopView(material, (View)arg0.getParent(), 0, 0-200);
				}
				return false;
			}
		});
		return convertView;
	}
	
	private static class GridViewHolder {
		public ImageView imageView;
	}

}
