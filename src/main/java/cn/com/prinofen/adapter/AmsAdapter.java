/*
 * Shows a list of app entries held in m_data, replaced as a whole by setData. Each row gets an
 * icon chosen by screen density, a title, a mark badge, and a spacer label when a new app group
 * starts. Tapping a row's layout sends a Message to the handler passed to the constructor,
 * carrying the click kind, the position and the AppInfo. The context must be an Activity, because
 * getView casts it to read the density level.
 */
package cn.com.prinofen.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.R;
import cn.com.prinofen.parse.xml.AmsInfo.AppInfo;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.view.CircularImage;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class AmsAdapter extends BaseAdapter {

	/**
	 * Value put in Message.what when a row layout is tapped.
	 */
	public static final int	CLICK_INDEX_LAYOUT					= 0;

	/**
	 * Bundle key under which the tapped AppInfo is sent.
	 */
	public static final String	BUNDLE_KEY_APPINFODATA	= "amsData";

	
	private final Context mContext;
	private final Handler mHandle;
	private final HashMap<String, SoftReference<Bitmap>> pubFriendImageCache;
	private final String mPortraitUrl;
	private final File mPortraitDir;
	/**
	 * setData stores the caller's list itself, not a copy, so later changes to that list show up
	 * here after a refresh.
	 */
	private ArrayList<AppInfo> m_data = new ArrayList<AppInfo>();
	public AmsAdapter(Context contex, Handler handler) {
		mContext = contex;
		mHandle = handler;
		pubFriendImageCache = new HashMap<String, SoftReference<Bitmap>>();
		mPortraitUrl = ConfigReader.getProperty(mContext, Account2.getLoginName(), "portrait-url", null)+"hds/GetPortrait.aspx?";
		mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.amsDir);
	}

	@Override
	public int getCount() {
		return m_data.size();
	}

	@Override
	public Object getItem(int position) {
		return m_data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		AmsHolder holder;

		if (convertView == null) {
			holder = new AmsHolder();
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ams_applist, null);
			
			holder.image = (CircularImage) convertView.findViewById(R.id.ams_grid_img);
			holder.title = (TextView) convertView.findViewById(R.id.ams_grid_title);
			holder.spaceTip = (TextView)convertView.findViewById(R.id.ams_item_space_tip);
			holder.spaceTip.setClickable(false);
			holder.layout = (LinearLayout)convertView.findViewById(R.id.item_layout_more_ams);
			holder.tipImage = (ImageView)convertView.findViewById(R.id.tab_iv_more_ams_item_tip);
			convertView.setTag(holder);
		} else {
			holder = (AmsHolder) convertView.getTag();
		}
		// The listener is rebuilt on every bind, so a reused view always reports its current
		// position.
		holder.layout.setOnClickListener(new OnItemChildClickListener(CLICK_INDEX_LAYOUT,position));
		AppInfo item = m_data.get(position);
		
		// Density levels 0, 1 and 2 pick icon, middleIcon and hightIcon. Any other level leaves
		// the path as "" when it is passed to the loader.
		String amsImagePath="";
		if(NetworkUtil.getDensityLevel((Activity) mContext)  ==0){
			amsImagePath = item.getmApp_icon();
		} else if(NetworkUtil.getDensityLevel((Activity) mContext) ==1 ){
			amsImagePath = item.getmApp_middleIcon();
		}else if(NetworkUtil.getDensityLevel((Activity) mContext) ==2 ){
			amsImagePath = item.getmApp_hightIcon();
		}
		ImageDisplayOptions options = new ImageDisplayOptions();
	    options.key = mPortraitDir.getAbsolutePath();
	    options.url = amsImagePath;
	    options.loadingResId = 8;
	    ImageDisplayer.displayImage(mContext, amsImagePath, holder.image, options, R.drawable.more_color_cloud);
	    
		holder.title.setText(item.getmApp_name());
		
		// Mark 1 shows the badge and 0 hides it with GONE. Any other value leaves whatever
		// visibility the reused view had.
		if(item.getIfMark()==1){
			holder.tipImage.setVisibility(View.VISIBLE);
		}else if(item.getIfMark()==0){
			holder.tipImage.setVisibility(View.GONE);
		}
		
		// Across all branches, the spacer is shown only when an item's group differs from the
		// previous item's, and never for position 0 or a single-item list. Example: groups [1, 1,
		// 2, 3] give spacers at positions 2 and 3 only.
		if(m_data.size()>1){
			if(position == 0){//如果position是0时
				if(m_data.get(position).getmApp_appGroup() == m_data.get(position+1).getmApp_appGroup()){
					holder.spaceTip.setVisibility(View.GONE);
				}else{
					holder.spaceTip.setVisibility(View.GONE);
				}
			} else if(m_data.size()-1 == position){//如果position是最后一个时
				if(m_data.get(position).getmApp_appGroup() != m_data.get(position-1).getmApp_appGroup()){
					holder.spaceTip.setVisibility(View.VISIBLE);
				}else{
					holder.spaceTip.setVisibility(View.GONE);
				}
			} else {
				if(m_data.get(position).getmApp_appGroup() != m_data.get(position-1).getmApp_appGroup()
						&& m_data.get(position).getmApp_appGroup() != m_data.get(position+1).getmApp_appGroup()){
					holder.spaceTip.setVisibility(View.VISIBLE);
				} else if(m_data.get(position).getmApp_appGroup() != m_data.get(position-1).getmApp_appGroup()
						&& m_data.get(position).getmApp_appGroup() == m_data.get(position+1).getmApp_appGroup()){
					holder.spaceTip.setVisibility(View.VISIBLE);
				} else if(m_data.get(position).getmApp_appGroup() == m_data.get(position-1).getmApp_appGroup()
						&& m_data.get(position).getmApp_appGroup() != m_data.get(position+1).getmApp_appGroup()){
					holder.spaceTip.setVisibility(View.GONE);
				} else if(m_data.get(position).getmApp_appGroup() == m_data.get(position-1).getmApp_appGroup()
						&& m_data.get(position).getmApp_appGroup() == m_data.get(position+1).getmApp_appGroup()){
					holder.spaceTip.setVisibility(View.GONE);
				}
			}	
		
		}else{
			holder.spaceTip.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	private class AmsHolder {

		private LinearLayout layout;
		private CircularImage image;
		private TextView title;
		private ImageView tipImage;
		private TextView spaceTip;
	}
	
	private class OnItemChildClickListener implements View.OnClickListener{

		private final int clickIndex;
		private final int position;

			public OnItemChildClickListener(int clickIndex,int position){
				this.clickIndex = clickIndex;
				this.position = position;
			}


			@Override
			public void onClick(View view) {

				Message msg = new Message();
				msg.what = clickIndex;
				msg.arg1 = position;
				Bundle bundle = new Bundle();
				// AppInfo is cast to Serializable, so it must implement it. The item is read from
				// m_data at click time, so after setData the position indexes the new list.
				bundle.putSerializable(BUNDLE_KEY_APPINFODATA,(Serializable) m_data.get(position));
				msg.setData(bundle);
				mHandle.sendMessage(msg);

			}



		}
	
	/**
	 * Replaces the list and tells attached views to rebind.
	 */
	public void setData(ArrayList<AppInfo> accounts) {
		this.m_data = accounts;
		notifyDataSetChanged();
	}

	/**
	 * Only empties the soft-reference bitmap map.
	 */
	public void clearImgCache() {
		pubFriendImageCache.clear();
	}

	@SuppressWarnings("unused")
	private String cacheImagePath;

}
