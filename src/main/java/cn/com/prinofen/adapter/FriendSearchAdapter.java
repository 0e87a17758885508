/*
 * Turns a list of FriendInfo search results into rows, choosing one of six display branches by the
 * item's friend flag string, "0" to "5". Each branch sets the row's name and source label, stores
 * identifying values as keyed tags on the row and on its layer view, attaches the constructor's
 * click listener to the layer view, and asks ImageDisplayer to load a portrait or group icon.
 * Portrait base URLs are read once in the constructor from configuration for the logged-in account
 * and reused for every row. A flag outside the six gets only the hidden department text, the flag
 * tag and the alternating background.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.model.FriendInfo;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.util.DeptHelper;
import cn.com.prinofen.util.EnterpriseUtil;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.RegexUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;

import java.io.File;
import java.util.List;

public class FriendSearchAdapter extends BaseAdapter {
	/** Context */
	private final Context mContext;
	/** 显示数据 */
	private final List<FriendInfo> mSearchFriendList;
	/** 点击事件 */
	private final View.OnClickListener mOnClickListener;
	private final File mPortraitDir;
	private final String mGroupPortraitUrl;
	private final String mPortraitUrl;

	/**
	 * Keeps the caller's list by reference rather than copying it, so whoever changes that list
	 * must call notifyDataSetChanged before the next layout pass.
	 */
	public FriendSearchAdapter(final Context context,
			List<FriendInfo> mSearchFriendList, View.OnClickListener mOnClickListener) {
		mContext = context;
		this.mSearchFriendList = mSearchFriendList;
		this.mOnClickListener = mOnClickListener;
		// Resolved once; its absolute path becomes the cache key of every ImageDisplayOptions
		// built in getView.
		mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
		// The trailing "?" lets a group URI be appended straight after it, as the flag "3" branch
		// does when it builds portraitButton.url from this base plus the group URI.
		mGroupPortraitUrl = ConfigReader.getConfigValue(mContext, Account2.getLoginName(),
				"get-group-portrait", null) + "?";
		// Base for personal portraits in flags "0", "4", "1" and "5"; each branch appends its own
		// image key to it.
		mPortraitUrl = ConfigReader.getConfigValue(mContext, Account2.getLoginName(),
				"portrait-url", null) + "hds/GetPortrait.aspx?";

	}

	@Override
	public int getCount() {
		return mSearchFriendList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSearchFriendList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so it changes whenever items move in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		// The item is looked up before any view is created, so a position outside the list throws
		// before anything is inflated.
		FriendInfo searchInfo = mSearchFriendList.get(position);

		if (view == null) {
			// 创建视图
			LayoutInflater inflater = LayoutInflater.from(mContext);
			// Inflated with a null parent, so layout parameters come from the list rather than the
			// layout's root.
			view = inflater.inflate(R.layout.item_search_all_group_new, null);
			holder = new ViewHolder();

			holder.nameView = (TextView) view
					.findViewById(R.id.textview_contact_nickname);
			holder.portraitView = (ImageView) view
					.findViewById(R.id.contactImageView);
			holder.layerView = view.findViewById(R.id.view_layer);
			holder.optionView = (TextView) view
					.findViewById(R.id.button_contact_option);
			holder.deptView = (TextView) view.findViewById(R.id.tv_enterprise_dept);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Rows are recycled, so the department line is hidden on every bind and only the flag "5"
		// branch shows it again.
		holder.deptView.setVisibility(View.GONE);
		// 初始化数据
		if ("0".equals(searchInfo.getFriendFlag())) {
			// Flag "0": the tags below mix int and String values; userid is stored as an int here,
			// while flags "1" and "5" store it as a String.
			holder.optionView.setText("来自飞信好友");
			int userId = searchInfo.getUserId();
			String sid = searchInfo.getSid();
			String name = searchInfo.getName();
			String nickName = searchInfo.getNickName();
			String impreaString = searchInfo.getImpresa();
			String phone = searchInfo.getMobileNo();
			String imageUrl = searchInfo.getImageUrl();
			String cmccType = searchInfo.getCarrier();
			int groupId = searchInfo.getGroupId();
			// The contact status goes only on the row view; the layer view never receives it.
			view.setTag(R.id.contact_status_tag,
					searchInfo.getContactStatus());

			// The displayed name falls back from name to nickname to phone to sid. For example,
			// with blank name and nickname and a phone of "12345", the regex fails and sid is
			// shown.
			if (TextUtils.isEmpty(name) || name.trim().length() <= 0) {
				if (TextUtils.isEmpty(nickName) || nickName.trim().length() <= 0) {
					// The phone is used only if it is 11 digits, starts with 1 and has 3 to 8 as
					// its second digit; any other value drops through to sid.
					if (TextUtils.isEmpty(phone) || phone.trim().length()<=0 || !RegexUtil.matches("^[1][3-8]\\d{9}$", phone)) {
						name = sid;
					} else {
						name = phone;
					}
				} else {
					name = nickName;
				}
			}

			name = NameFormatter.format(name);

			holder.nameView.setText(name);

			impreaString = NameFormatter.format(impreaString);
			holder.layerView.setOnClickListener(this.mOnClickListener);
			// Position is stored under the layer view's own id, so the listener can read it from
			// the view it is handed.
			holder.layerView.setTag(holder.layerView.getId(), position);
			holder.layerView.setTag(R.id.contact_userid_tag, userId);
			holder.layerView.setTag(R.id.contact_phone_tag, "");
			view.setTag(R.id.contact_userid_tag, userId);
			// When sid is null the phone is stored in its place, so this tag holds an identifier
			// whenever either value is present.
			view.setTag(R.id.contact_sid_tag, sid == null ? phone : sid);
			view.setTag(R.id.contact_groupid_tag, groupId);
			holder.layerView.setTag(R.id.contactImageView, 0);
			view.setTag(R.id.contactImageView, 0);
			view.setTag(R.id.contact_cmcc_tag, cmccType);
			view.setTag(R.id.contact_subfetion_tag, 1);
			view.setTag(R.id.contact_name_tag, "");
			view.setTag(R.id.contact_phone_tag, "");

			String crc = searchInfo.getCrc();
			// The request URL is built from the portrait base, the image URL and the crc, while
			// the options keep the plain base-plus-image URL, the image path and the crc
			// separately.
			String portraitViewFilePath = PrinofenConfig.buildRequestUrl(mPortraitUrl, imageUrl, crc);
			ImageDisplayOptions portraitButton = new ImageDisplayOptions();
			portraitButton.key = mPortraitDir.getAbsolutePath();
			portraitButton.url = mPortraitUrl + imageUrl;
			portraitButton.path = imageUrl;
			portraitButton.tag = crc;
			portraitButton.loadingResId = 800;
			ImageDisplayer.displayImage(mContext, portraitViewFilePath,
					holder.portraitView, portraitButton,
					R.drawable.default_icon_contact);
		} else if ("4".equals(searchInfo.getFriendFlag())) {

			// Flag "4": the name falls back to nickname when empty, then to sid when still blank
			// or only spaces.
			holder.optionView.setText("来自公众好友");

			int userId = searchInfo.getUserId();
			String name = searchInfo.getName();
			if (TextUtils.isEmpty(name)) {
				name = searchInfo.getNickName();
			}
			String sid = searchInfo.getSid();
			String imageUrl = searchInfo.getImageUrl();
			String crc = searchInfo.getCrc();
			int type = searchInfo.getType();
			if (TextUtils.isEmpty(name) || name.trim().length() <= 0) {
				name = sid;
			}
			name = NameFormatter.format(name);

			holder.nameView.setText(name);

			holder.layerView.setOnClickListener(this.mOnClickListener);
			holder.layerView.setTag(holder.layerView.getId(), position);
			holder.layerView.setTag(R.id.contact_userid_tag, userId);
			holder.layerView.setTag(R.id.contact_sid_tag, sid);
			view.setTag(R.id.contact_userid_tag, userId);
			view.setTag(R.id.contact_sid_tag, sid);
			view.setTag(R.id.contact_name_tag, name);
			// The image tag is 10 when type is 2 and 1 for every other type.
			if (type == 2) {
				holder.layerView.setTag(R.id.contactImageView, 10);
				view.setTag(R.id.contactImageView, 10);
			} else {
				holder.layerView.setTag(R.id.contactImageView, 1);
				view.setTag(R.id.contactImageView, 1);
			}
			String localPortraitFilePath = PrinofenConfig.buildRequestUrl(mPortraitUrl, imageUrl, "" + crc);

			// A crc of "0" swaps the built request URL for a fixed default-avatar address; the
			// options below are switched to it as well, with their tag cleared.
			if (crc.equals("0")) {
				localPortraitFilePath = "http://images.example/images/defalut_avatar.jpg";
			}

			ImageDisplayOptions portraitButton = new ImageDisplayOptions();
			portraitButton.key = mPortraitDir.getAbsolutePath();
			portraitButton.url = mPortraitUrl + imageUrl;
			portraitButton.path = imageUrl;
			portraitButton.tag = crc;

			if (crc.equals("0")) {
				portraitButton.url = localPortraitFilePath;
				portraitButton.tag = null;
			}
			portraitButton.loadingResId = 800;
			// Only this branch and the flag "3" branch turn useCache on; flags "0", "1" and "5"
			// leave it at its default.
			portraitButton.useCache = true;
			ImageDisplayer.displayImage(mContext, localPortraitFilePath,
					holder.portraitView, portraitButton,
					R.drawable.default_icon_contact);
		} else if ("2".equals(searchInfo.getFriendFlag())) {
			// Flag "2": a null URL with default options, so the row shows only the group drawable
			// passed as fallback.
			holder.optionView.setText("来自讨论组");
			String groupName = searchInfo.getGroupName();
			String groupUri = searchInfo.getGroupUri();
			groupName = NameFormatter.format(groupName);
			holder.nameView.setText(groupName);
			holder.layerView.setOnClickListener(this.mOnClickListener);
			holder.layerView.setTag(holder.layerView.getId(), position);
			// Under the userid key this branch stores the group URI string, not a numeric id.
			holder.layerView.setTag(R.id.contact_userid_tag, groupUri);
			view.setTag(R.id.contact_userid_tag, groupUri);
			holder.layerView.setTag(R.id.contactImageView, 2);
			view.setTag(R.id.contactImageView, 2);
			ImageDisplayOptions portraitButton = new ImageDisplayOptions();
			ImageDisplayer.displayImage(mContext, null, holder.portraitView,
					portraitButton, R.drawable.icon_discuss_group_new);
		} else if ("3".equals(searchInfo.getFriendFlag())) {
			// Flag "3": like flag "2", but the group icon is loaded from the group portrait base
			// plus the group URI, keyed by crc.
			holder.optionView.setText("来自飞信群");
			String groupName = searchInfo.getGroupName();
			String groupUri = searchInfo.getGroupUri();
			String crc = searchInfo.getCrc();
			groupName = NameFormatter.format(groupName);
			holder.nameView.setText(groupName);
			holder.layerView.setOnClickListener(this.mOnClickListener);
			holder.layerView.setTag(holder.layerView.getId(), position);
			holder.layerView.setTag(R.id.contact_userid_tag, groupUri);
			view.setTag(R.id.contact_userid_tag, groupUri);
			holder.layerView.setTag(R.id.contactImageView, 3);
			view.setTag(R.id.contactImageView, 3);
			String portraitViewFilePath = PrinofenConfig.buildRequestUrl(mGroupPortraitUrl, groupUri, crc);
			
			ImageDisplayOptions portraitButton = new ImageDisplayOptions();
			portraitButton.key = mPortraitDir.getAbsolutePath();
			portraitButton.url = mGroupPortraitUrl + groupUri;
			portraitButton.path = groupUri;
			portraitButton.tag = crc;
			portraitButton.loadingResId = 800;
			portraitButton.useCache = true;
			ImageDisplayer.displayImage(mContext, portraitViewFilePath,
					holder.portraitView, portraitButton,
					R.drawable.icon_pgroup_list);
		} else if ("1".equals(searchInfo.getFriendFlag())) {
			// Flag "1": the name is formatted as it is, with no fallback to nickname or sid, so a
			// blank name shows blank.
			holder.optionView.setText("来自通讯录联系人");
			String phone = searchInfo.getMobileNo();
			String name = searchInfo.getName();
			// Concatenating with "" turns the int id into a String, for example 42 becomes "42".
			String userId = "" + searchInfo.getUserId();
			String sid = searchInfo.getSid();
			int isCMCC = searchInfo.getIsCMCC();
			int isSubPrinofen = searchInfo.getSub_Prinofen();

			name = NameFormatter.format(name);

			holder.nameView.setText(name);

			holder.layerView.setTag(R.id.contactImageView, 4);
			view.setTag(R.id.contactImageView, 4);
			holder.layerView.setOnClickListener(this.mOnClickListener);
			holder.layerView.setTag(holder.layerView.getId(), position);
			holder.layerView.setTag(R.id.contact_sid_tag, sid);
			holder.layerView.setTag(R.id.contact_userid_tag, userId);
			holder.layerView.setTag(R.id.contact_phone_tag, phone);
			holder.layerView.setTag(R.id.contact_name_tag, name);
			// The option label carries the position under its own id and the same contact tags,
			// although no listener is set on it here.
			holder.optionView.setTag(holder.optionView.getId(), position);
			holder.optionView.setTag(R.id.contact_userid_tag, userId);
			holder.optionView.setTag(R.id.contact_name_tag, name);
			holder.optionView.setTag(R.id.contact_cmcc_tag, isCMCC);
			holder.optionView.setTag(R.id.contact_sid_tag, sid);
			view.setTag(R.id.contact_phone_tag, phone);
			view.setTag(R.id.contact_name_tag, name);
			view.setTag(R.id.contact_cmcc_tag, isCMCC);
			view.setTag(R.id.contact_userid_tag, userId);
			view.setTag(R.id.contact_sid_tag, sid);
			view.setTag(R.id.contact_subfetion_tag, isSubPrinofen);
			// The portrait key comes from sid, and the item's image URL field is passed in the crc
			// position.
			String portraitKey = NetworkUtil.getPortraitKey(sid);
			String imageCrc = searchInfo.getImageUrl();
			String portraitViewFilePath = PrinofenConfig.buildRequestUrl(mPortraitUrl, portraitKey, imageCrc);
			ImageDisplayOptions portraitButton = new ImageDisplayOptions();
			portraitButton.key = mPortraitDir.getAbsolutePath();
			portraitButton.url = mPortraitUrl + portraitKey;
			portraitButton.path = portraitKey;
			portraitButton.tag = imageCrc;
			portraitButton.loadingResId = 800;
			ImageDisplayer.displayImage(mContext, portraitViewFilePath,
					holder.portraitView, portraitButton,
					R.drawable.default_icon_contact);
		} else if ("5".equals(searchInfo.getFriendFlag())) {
			// 来自企业通讯录联系人
			holder.optionView.setText("来自企业通讯录联系人");
			// Only this branch shows the department line cleared at the top of getView.
			holder.deptView.setVisibility(View.VISIBLE);
			// 切换行业源和部门信息
			String deptIdString = searchInfo.getDeptId();
			String orgIdString = searchInfo.getOrgId();
			String deptNameString = "", industryNameString = "";

			// The line reads org name, then a space, then the parent department path; with an
			// empty org name it is just the path, and with both empty it is blank.
			industryNameString = EnterpriseUtil.getOrgName(mContext, orgIdString);

			if (!TextUtils.isEmpty(industryNameString)) {
				deptNameString += industryNameString;
			}

			String parentDeptNamesString = DeptHelper
					.formatDeptPath(DeptHelper.getParentDepts(mContext,
							deptIdString));

			if (!TextUtils.isEmpty(parentDeptNamesString)) {
				if (!TextUtils.isEmpty(deptNameString)) {
					deptNameString += " ";
				}
				deptNameString += parentDeptNamesString;
			}
			holder.deptView.setText(deptNameString);

			// 设置数据
			String phone = searchInfo.getMobileNo();
			String name = searchInfo.getName();
			String userId = "" + searchInfo.getUserId();
			String uri = searchInfo.getUri();

			name = NameFormatter.format(name);

			holder.nameView.setText(name);

			holder.layerView.setTag(R.id.contactImageView, 4);
			view.setTag(R.id.contactImageView, 4);
			holder.layerView.setOnClickListener(this.mOnClickListener);
			holder.layerView.setTag(holder.layerView.getId(), position);
			holder.layerView.setTag(R.id.contact_userid_tag, userId);
			holder.layerView.setTag(R.id.contact_phone_tag, phone);
			holder.layerView.setTag(R.id.contact_name_tag, name);
			holder.optionView.setTag(holder.optionView.getId(), position);
			holder.optionView.setTag(R.id.contact_name_tag, name);
			view.setTag(R.id.contact_phone_tag, phone);
			view.setTag(R.id.contact_name_tag, name);
			view.setTag(R.id.contact_userid_tag, userId);
			view.setTag(R.id.contact_cmcc_tag, searchInfo.getCarrier());
			// Enterprise contacts carry an empty sid and a sub-Prinofen flag of 0 on the row view.
			view.setTag(R.id.contact_sid_tag, "");
			view.setTag(R.id.contact_subfetion_tag, 0); // 此用户暂不是飞信好友
			String imageCrc = searchInfo.getImageUrl();
			// Enterprise portraits are keyed by the contact's uri rather than by sid or image URL.
			String portraitViewFilePath = PrinofenConfig.buildRequestUrl(mPortraitUrl, uri, imageCrc);
			ImageDisplayOptions portraitButton = new ImageDisplayOptions();
			portraitButton.key = mPortraitDir.getAbsolutePath();
			portraitButton.url = mPortraitUrl + uri;
			portraitButton.path = uri;
			portraitButton.tag = imageCrc;
			portraitButton.loadingResId = 800;
			ImageDisplayer.displayImage(mContext, portraitViewFilePath,
					holder.portraitView, portraitButton,
					R.drawable.default_icon_contact);

		}

		// Set after every branch, including an unknown flag, so the layer view always carries the
		// current flag.
		holder.layerView.setTag(R.id.contact_flag_tag,
				searchInfo.getFriendFlag());
		// The background alternates by position: position 0 uses index 1, position 1 uses index 0,
		// position 2 uses index 1 again.
		view.setBackgroundResource(ImageResourceIds.resourceIds[(position + 1) % 2]);
		return view;
	}

	/**
	 * Caches the row's child views so a recycled row skips findViewById on each bind.
	 */
	static class ViewHolder {
		/** 联系人名字 */
		public TextView nameView;
		/** 联系人头像 */
		public ImageView portraitView;
		/** 所在层 */
		public View layerView;
		/** 来自什么地方 */
		public TextView optionView;
		/** 联系人部门 */
		public TextView deptView;
	}
}
