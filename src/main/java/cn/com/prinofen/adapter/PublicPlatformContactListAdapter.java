/*
 * Shows public-account contacts either as list rows or as grid cells, chosen once at construction.
 * List rows carry impresa text, a followed marker and alternating backgrounds. In grid mode the
 * entry with open sid "-1" becomes a "查看更多" cell. Each newly inflated view is recorded in allView,
 * which getAllItem exposes. setData must be called before the adapter is asked for its count.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.parse.xml.PublicPlatformContactParser.PublicPlatformContact;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.CircularImage;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class PublicPlatformContactListAdapter extends BaseAdapter {
	
	/** 是否是GRIDVIEW **/
	private final boolean isGridview;
	/** 保存所有view **/
	private ArrayList<View> allView;
	
	/**
	 * 获取所有view
	 */
	public ArrayList<View> getAllItem() {
		// Returns the live list, not a copy; it grows only when getView inflates a new view, so a
		// recycled view is never added twice.
		return allView;
	}
	
	/**
	 * @param isGridview 是否以GridView形式显示
	 */
	public PublicPlatformContactListAdapter(Context mContex, boolean isGridview) {
        this.mContex = mContex;
        this.isGridview = isGridview;
        pubFriendImageCache = new HashMap<String, SoftReference<Bitmap>>();
        // The portrait base URL joins this login's "portrait-url" config value with the
        // GetPortrait endpoint.
        mPortraitUrl = ConfigReader.getConfigValue(mContex, Account2.getLoginName(), "portrait-url", null)  + "hds/GetPortrait.aspx?";
        mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
        allView = new ArrayList<View>();
    }
	
	public void setData(ArrayList<PublicPlatformContact> m_data) {
		// Keeps the list as given and asks the attached view to redraw.
		this.m_data = m_data;
		notifyDataSetChanged();
    }
	
	/** 清除缓存 **/
	public void clearImgCache(){
		pubFriendImageCache.clear();
	}

    private final Context mContex;
    
    //缓存图片
    private final HashMap<String, SoftReference<Bitmap>> pubFriendImageCache;
    
    private ArrayList<PublicPlatformContact> m_data;
    
    private final String mPortraitUrl;
    private final File mPortraitDir;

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
        // Every row reports id 0.
        return 0;
    }

    /**
	 * isGridview=false时显示简介和好友标记；
	 * isGridview=true且open_sid为-1时显示“查看更多”
	 */
    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
		PublicPlatformContact contact = m_data.get(position);
		final PublicPlatformContactViewHolder viewHolder;
		if(view==null){
			// Since isGridview never changes, a recycled view always has the matching layout; the
			// introduce and friend views exist only in list mode.
			if(!isGridview){
				view = LayoutInflater.from(mContex).inflate(R.layout.pubfriend_item_contact, null);
			}else{
				view = LayoutInflater.from(mContex).inflate(R.layout.item_public_platform_new, null);
			}
			viewHolder=new PublicPlatformContactViewHolder();
			viewHolder.nicknameView=(TextView) view.findViewById(R.id.textview_contact_nickname);
			viewHolder.portraitView=(CircularImage) view.findViewById(R.id.contactImageView);
			viewHolder.verifyView = (ImageView) view.findViewById(R.id.iv_contact_verify);
			if(!isGridview){
				viewHolder.introduceView=(TextView) view.findViewById(R.id.textview_contact_introduce);
				viewHolder.isFriendView=(TextView) view.findViewById(R.id.textview_contact_isfriend);
			}
			view.setTag(viewHolder);
			allView.add(view);
		}else{
			viewHolder=(PublicPlatformContactViewHolder) view.getTag();
		}

		//头像
		String portrait = contact.getPortrait();
		String crc = contact.getmPortrait_crc();
		// displayImage gets the built request URL, while the options hold the plain URL, file
		// name, crc and local portrait directory.
		String contactPortraitUrl = PrinofenConfig.buildRequestUrl(this.mPortraitUrl, portrait, crc);
		
		ImageDisplayOptions options = new ImageDisplayOptions();
		options.localDir = mPortraitDir.getAbsolutePath();
		options.url = mPortraitUrl + portrait;//真实地址 
		options.fileName = portrait;
		options.crc = crc;
		options.roundCorner = true;
		options.circular = true;
		ImageDisplayer.displayImage(mContex, contactPortraitUrl, viewHolder.portraitView, options, R.drawable.public_friend_img_default);
		
		viewHolder.nicknameView.setText(contact.getNickName());

		if (!isGridview) {
			// Followed only when isFriend equals "true"; with the literal first, a null flag
			// counts as not followed.
			if ("true".equals(contact.getmIsFriend())) {
				viewHolder.isFriendView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.isFriendView.setVisibility(View.GONE);
			}
			viewHolder.introduceView.setText(contact.getmImpresa());
		}
		
		// 设置界面的背景
		if (!isGridview) {
			// Alternates between two background entries: position 0 uses index 1, position 1 uses
			// index 0, and so on.
			view.setBackgroundResource(ImageResourceIds.resourceIds[(position + 1) % 2]);
		}

		// 设置“查看更多”相关信息
		if (contact.getOpenSid().equals("-1") && isGridview) {// "查看更多"时
			// Replaces the portrait and name set above for the sentinel entry.
			viewHolder.portraitView.setImageResource(R.drawable.public_platform_more_recommend);
			viewHolder.nicknameView.setText("查看更多");
			viewHolder.verifyView.setVisibility(View.GONE);
			// The view id becomes -1, matching the sentinel sid.
			view.setId(-1);
		} else if (isGridview) {
			// Restores the verify icon on a recycled cell that an earlier "查看更多" binding hid.
			viewHolder.verifyView.setVisibility(View.VISIBLE);
		}
        return view;
    }

    /**
	 * view holder
	 */
	private static class PublicPlatformContactViewHolder{
		public CircularImage portraitView;
		public TextView nicknameView;
		public ImageView verifyView;
		public TextView introduceView;
		public TextView isFriendView;
	}

}
