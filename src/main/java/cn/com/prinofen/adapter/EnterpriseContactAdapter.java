/*
 * Fills an enterprise directory list in which each entry is either a department or a member.
 * getView reuses rows through a holder kept as the view's tag, copies the entry's id, type, mobile
 * number and user id into it, and switches the layout by type. Departments get a member-count
 * field and a long divider. Members get an avatar and a short divider, with the avatar loaded from
 * the portrait server configured for the logged-in account and cached under the shared portrait
 * directory.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.model.EnterpriseContactBean;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.CircularImage;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;

/**
 * 描述: 企业联系人列表
 */

public class EnterpriseContactAdapter extends BaseAdapter {

	private Context mContext = null;
	private ArrayList<EnterpriseContactBean> mEnterpriseMembersList = null;
	private final String mPortraitUrl;
	private final File mPortraitDir = PrinofenConfig
	.getPublicDir(PrinofenConfig.portraitDir);
	private DisplayImageOptions options;

	public EnterpriseContactAdapter(Context context, ArrayList<EnterpriseContactBean> members) {
		// Creates the portrait directory if it is missing; its path is also the image cache key
		// used in getView.
		if(!mPortraitDir.exists()){
			mPortraitDir.mkdirs();
		}
		// Base URL: the portrait-url config value for the logged-in account, followed by the
		// portrait path.
		mPortraitUrl = ConfigReader.getConfigValue(context, Account2.getLoginName(), "portrait-url", null)
				+ "hds/GetPortrait.aspx?";
		// Universal Image Loader options with disk and memory caching, showing contact_default on
		// failure.
		options = new DisplayImageOptions.Builder().cacheOnDisc().cacheInMemory()
		.showImageOnFail(R.drawable.contact_default).build();
		
		
		this.mContext = context;
		mEnterpriseMembersList = members;
	}

	/**
	 * Replaces the list by reference only; the list view is not notified here.
	 */
	public void setData(ArrayList<EnterpriseContactBean> members) {
		mEnterpriseMembersList = members;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EnterpriseContactViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_enterprise_memberlist, null);
			viewHolder = new EnterpriseContactViewHolder();
			viewHolder.avatarLayout = (FrameLayout) convertView.findViewById(R.id.avatar_layout);
			viewHolder.avatarImage = (CircularImage) convertView.findViewById(R.id.member_avatar);// 头像
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.name);// name
			viewHolder.memberCountText = (TextView) convertView.findViewById(R.id.memberCount);// 人数
			viewHolder.longLine = convertView.findViewById(R.id.long_line);
			viewHolder.shortLine = convertView.findViewById(R.id.short_line);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (EnterpriseContactViewHolder) convertView.getTag();
		}
		// Nothing is bound when the list is null or empty, so the row keeps whatever the recycled
		// view showed.
		if (mEnterpriseMembersList != null && mEnterpriseMembersList.size() > 0) {
			// The entry's identifiers go into the holder, which is also the row's tag, so code
			// holding the row view can read them through getTag.
			viewHolder.memberId = mEnterpriseMembersList.get(position).getId();
			viewHolder.nameText.setText(mEnterpriseMembersList.get(position).getName());
			viewHolder.memberType = mEnterpriseMembersList.get(position).getType();
			viewHolder.mobileNo = mEnterpriseMembersList.get(position).getMobileNo();
			viewHolder.userId = mEnterpriseMembersList.get(position).getUserID();
			// Type 0 is a department and 1 a member; any other type leaves visibility as the
			// recycled row had it.
			if (mEnterpriseMembersList.get(position).getType() == 0) {
				viewHolder.memberCountText.setVisibility(View.VISIBLE);
				viewHolder.avatarLayout.setVisibility(View.GONE);//部门不显示头像
				viewHolder.longLine.setVisibility(View.VISIBLE);
				viewHolder.shortLine.setVisibility(View.GONE);
			} else if (mEnterpriseMembersList.get(position).getType() == 1) {
				
				viewHolder.memberCountText.setVisibility(View.GONE);
				viewHolder.avatarLayout.setVisibility(View.VISIBLE);
				viewHolder.longLine.setVisibility(View.GONE);
				viewHolder.shortLine.setVisibility(View.VISIBLE);
				String avatarUrl = mEnterpriseMembersList.get(position).getAvatar();
				// Two URLs are built here: the buildRequestUrl result is the source passed to
				// ImageDisplayer, while the options carry the base URL plus the avatar name.
				// default_icon_contact is the fallback drawable.
				String mDesAvatarUrl = PrinofenConfig.buildRequestUrl(mPortraitUrl, avatarUrl,"");
				ImageDisplayOptions imageDisplayOptions = new ImageDisplayOptions();
				imageDisplayOptions.key = mPortraitDir.getAbsolutePath();
				imageDisplayOptions.url = mPortraitUrl+avatarUrl;
				imageDisplayOptions.path = avatarUrl;
				imageDisplayOptions.tag = "";
				imageDisplayOptions.useCache = true;
				imageDisplayOptions.loadingResId = 800;
				ImageDisplayer.displayImage(mContext,mDesAvatarUrl, viewHolder.avatarImage, imageDisplayOptions,R.drawable.default_icon_contact);
			}
		}
		return convertView;
	}

	public class EnterpriseContactViewHolder {
		/** 成员名称 */
		public TextView nameText;
		/** 成员头像 */
		public CircularImage avatarImage;
		/** 成员头像 */
		FrameLayout avatarLayout;
		/** 群组成员人数 */
		public TextView memberCountText;
		/** 成员号码 */
		public String mobileNo;
		/** 成员uesrId */
		public String userId;
		/** 成员/部门id */
		public String memberId;
		/** 成员/部门type  0：部门，1：成员*/
		public int memberType;
		/**部门与成员分隔线*/
		View longLine;
		View shortLine;
	}

	@Override
	public int getCount() {
		return (mEnterpriseMembersList != null ? mEnterpriseMembersList.size()
				: 0);
	}

	@Override
	public Object getItem(int position) {
		// Returns null only when the list is null; an out-of-range position throws.
		return (mEnterpriseMembersList != null ? mEnterpriseMembersList.get(position): null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
