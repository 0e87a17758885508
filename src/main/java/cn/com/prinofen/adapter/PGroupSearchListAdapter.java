/*
 * Shows group search results held in parallel lists, where index i of each list describes the same
 * group, as rows with name, category name, member count and portrait. The lists arrive through the
 * constructor or setData and are kept as given. getCount uses mGroupNameList alone, so every other
 * list read for a position must be at least as long. getItem packs one position's values into an
 * array, and setTopGroup and getStatus only store and return a flag.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.CircularImage;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PGroupSearchListAdapter extends BaseAdapter {

	private  Context mContext = null;							// 上下文对象
	private List<String> mGroupNameList = null;						// 群名列表
	private List<String> mGroupUriList = null;						// URI列表
	private List<String> mGroupIntroduceList = null;				// 介绍列表
	private ArrayList<String> mGroupMembersList = null;				// 成员数列表
	private List<String> mGroupIdList = null;						// ID列表
	private List<String> mGroupCategoryNameList = null;				// 类别名列表
	private DisplayImageOptions options;

	private Boolean isTopGroup = true;

	private final View.OnClickListener mOnClickListener;
	private final String mGroupPortraitUrl;
	private final File mPortraitDir;
	

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文对象
	 * @param groupNameList
	 *            群名列表
	 * @param groupUriList
	 *            URI列表
	 * @param groupIntroduceList
	 *            介绍列表
	 * @param groupMembersList
	 *            成员数列表
	 */
	public PGroupSearchListAdapter(Context context,
			List<String> groupNameList, List<String> groupUriList,
			List<String> groupIntroduceList, ArrayList<String> groupMembersList
			, List<String> groupIdList
			, List<String> groupCategoryIdList
			, List<String> groupCategoryNameList
			, List<Integer> isTopGroupList
			, View.OnClickListener onClickListener) {
		
		// Creates the shared portrait directory if it does not exist yet, before any portrait is
		// loaded.
		mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
		if(!mPortraitDir.exists()){
			mPortraitDir.mkdirs();
		}
		
		// Group portrait base URL: the "get-group-portrait" config value for the logged-in account
		// with "?" appended.
		mGroupPortraitUrl = ConfigReader.getConfig(context,
				Account2.getLoginName(), "get-group-portrait", null) + "?";
		
		options = new DisplayImageOptions.Builder().cacheOnDisc()
				.cacheInMemory().showImageOnFail(R.drawable.contact_default)
				.build();

		this.mContext = context;
		this.mGroupNameList = groupNameList;
		this.mGroupUriList = groupUriList;
		this.mGroupIntroduceList = groupIntroduceList;
		this.mGroupMembersList = groupMembersList;
		this.mGroupIdList = groupIdList;
		this.mGroupCategoryNameList = groupCategoryNameList;
		this.mOnClickListener = onClickListener;
	}
	

	/**
	 * 设置数据
	 */
	public void setData(List<String> groupNameList, List<String> groupUriList,
			List<String> groupIntroduceList, ArrayList<String> groupMembersList
			, List<String> groupIdList
			, List<String> groupCategoryIdList
			, List<String> groupCategoryNameList
			, List<Integer> isTopGroupList){

		// Only the list references are replaced; the list redraws once the caller calls
		// notifyDataSetChanged.
		this.mGroupNameList = groupNameList;
		this.mGroupUriList = groupUriList;
		this.mGroupIntroduceList = groupIntroduceList;
		this.mGroupMembersList = groupMembersList;
		this.mGroupIdList = groupIdList;
		this.mGroupCategoryNameList = groupCategoryNameList;
	}

	public void setTopGroup(Boolean isTopGroup) {
		this.isTopGroup = isTopGroup;
	}

	public Boolean getStatus() {
		return isTopGroup;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A recycled view is reused only when it is a RelativeLayout, whose holder is read back
		// from its tag; otherwise a new row is inflated and its holder attached. Both branches
		// fill the same three texts, and the view named for the introduction shows the category
		// name.
		if (convertView != null && convertView instanceof RelativeLayout) {
			vh = (ViewHolder) convertView.getTag();
			vh.nameText.setText(this.mGroupNameList.get(position));
			vh.introductionText.setText(this.mGroupCategoryNameList
					.get(position));

			// The count gets the suffix 人, so "12" shows as "12人".
			vh.memberCountText
					.setText(this.mGroupMembersList.get(position) + "人");
		} else {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_pg_group_search_list, null);
			vh = new ViewHolder();
			vh.nameText = (TextView) convertView
					.findViewById(R.id.textview_groupname);
			vh.introductionText = (TextView) convertView
					.findViewById(R.id.textview_group_introduction);
			vh.memberCountText = (TextView) convertView
					.findViewById(R.id.textview_groupmember_count);
			vh.avatarImage = (CircularImage) convertView
					.findViewById(R.id.imageview_groupavatar);
			
			vh.nameText.setText(this.mGroupNameList.get(position));
			vh.introductionText.setText(this.mGroupCategoryNameList
					.get(position));
			vh.memberCountText.setText(this.mGroupMembersList.get(position)
					+ "人");
			convertView.setTag(vh);
		}
		String groupUri = mGroupUriList.get(position);
		// Group portraits are always requested with crc "0", which also goes in opt.tag.
		final String requestUrl = PrinofenConfig.buildRequestUrl(mGroupPortraitUrl, groupUri, "0");
		ImageDisplayOptions opt = new ImageDisplayOptions();
		opt.key = mPortraitDir.getAbsolutePath();
		opt.url = mGroupPortraitUrl + groupUri;
		opt.path = groupUri;
		opt.tag = "0";
		opt.useCache = true;
		opt.maxWidth = 800;
		
		ImageDisplayer.displayImage(mContext,requestUrl,vh.avatarImage,opt,R.drawable.default_icon_contact);
		
		// (position + 1) % 2 alternates the background between two entries of resourceIds: index 1
		// for even positions, 0 for odd ones.
		convertView.setBackgroundResource(ImageResourceIds.resourceIds[(position + 1) % 2]);
		return convertView;
	}

	@Override
	public int getCount() {
		// Row count follows mGroupNameList alone and is 0 when it is null.
		return mGroupNameList != null ? mGroupNameList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns an eight-slot array holding uri, name, introduction and member count in slots 0
		// to 3, plus the id in slot 4 when mGroupIdList is set; the rest stay null. Returns null
		// when the name, introduction or uri list is null.
		String[] pgroupBase = null;
		if (this.mGroupNameList != null && this.mGroupIntroduceList != null
				&& this.mGroupUriList != null) {
			pgroupBase = new String[8];
			pgroupBase[0] = this.mGroupUriList.get(position);
			pgroupBase[1] = this.mGroupNameList.get(position);
			pgroupBase[2] = this.mGroupIntroduceList.get(position);
			pgroupBase[3] = this.mGroupMembersList.get(position);
			if (this.mGroupIdList != null) {
				pgroupBase[4] = this.mGroupIdList.get(position);
			}
		}
		return pgroupBase;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	private class ViewHolder {
		TextView nameText;
		TextView introductionText;
		TextView memberCountText;
		CircularImage avatarImage;

	}

}
