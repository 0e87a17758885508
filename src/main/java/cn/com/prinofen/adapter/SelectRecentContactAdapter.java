/*
 * Supplies the rows of a recent-contacts list inside SelectContactsExpandActivity, one row per
 * FriendInfo. getView branches on the friend flag string: "0" is a person, "1" a discussion group,
 * "2" a group, and "3" is shown as "我的电脑". Each branch reads checked state from the activity's
 * maps: mCheckedMap keyed by user id for "0" and "3", and mCheckedGroupMap keyed by group URI for
 * "1" and "2". It then sets the label, writes the item's identity into view tags and starts an
 * avatar load through ImageDisplayer. The pinned-header methods report state 0 and configure
 * nothing.
 */
package cn.com.prinofen.adapter;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.activity.SelectContactsExpandActivity;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.model.FriendInfo;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.RegexUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;

import com.obvalin.util.StringUtils2;

import java.io.File;
import java.util.List;

public class SelectRecentContactAdapter extends BaseAdapter implements
		PinnedHeaderListView.PinnedHeaderListAdapter {

	private List<FriendInfo> mData;
	/**
	 * Kept as the concrete activity rather than a Context, because getView reads its public
	 * checked maps and content resolver.
	 */
	private final SelectContactsExpandActivity mContext;
	private final String mPortraitUrl;
	/**
	 * Base URL for group avatars, used only by the flag "2" branch.
	 */
	private String mGroupPortraitUrl;
	private final File mPortraitDir;
	/**
	 * A value of 1 hides the checkbox on every row.
	 */
	private int mSelectedMode;

	/**
	 * class for contact item view layout.
	 */
	static class ContactViewHolder {
		public TextView nicknameView;
		public TextView separatorView;
		public ImageView avatarView;
		public CheckBox checkBox;
		public LinearLayout separatorRoot;
	}

	/**
	 * constructor.
	 * 
	 * @param activity
	 *            SelectContactsExpandActivity
	 * @param list
	 *            data
	 * @param selectedMode
	 *            selection mode
	 */
	public SelectRecentContactAdapter(SelectContactsExpandActivity activity,
			List<FriendInfo> list, int selectedMode) {

		mContext = activity;
		mData = list;
		// Cache directory for portraits; its absolute path becomes the image cache key for contact
		// and group avatars.
		mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
		mPortraitUrl = ConfigReader.getValue(mContext,
				Account2.getLoginName(), "portrait-url",
				null)
				+ "hds/GetPortrait.aspx?";
		mGroupPortraitUrl = ConfigReader.getValue(mContext,
				Account2.getLoginName(), "get-group-portrait",
				null)
				+ "?";
		mSelectedMode = selectedMode;
	}

	@Override
	public int getCount() {
		// No null guard here, so mData must be non-null before the list asks for rows.
		return mData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mData.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendInfo friendInfo = mData.get(position);

		ContactViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_select_contact_other, null);
			holder = new ContactViewHolder();
			holder.separatorView = (TextView) convertView
					.findViewById(R.id.separatorTextView);
			holder.separatorRoot = (LinearLayout) convertView
					.findViewById(R.id.ll_separator_root);
			holder.nicknameView = (TextView) convertView
					.findViewById(R.id.textview_contactnickname);
			holder.avatarView = (ImageView) convertView
					.findViewById(R.id.contactImageView);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox);
			// Visibility is set only at inflation. The mode is fixed for the adapter's life, so
			// recycled rows already have the right state.
			if(mSelectedMode==1){
				holder.checkBox.setVisibility(View.GONE);	
			}
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}

		// The separator is hidden on every bind, whatever the item kind.
		holder.separatorRoot.setVisibility(View.GONE);

		if ("0".equals(friendInfo.getFriendFlag())) { // 联系人
			int userid = friendInfo.getUserId();
			String sid = friendInfo.getSid();
			String name = friendInfo.getName();
			String nickName = friendInfo.getNickName();
			String mobileno = friendInfo.getMobileNo();
			String uri = friendInfo.getImageUrl();
			// Both checks are needed because the map may hold false entries; only a key mapped to
			// true shows as checked.
			if (mContext.mCheckedMap.containsKey(userid)
					&& mContext.mCheckedMap.get(userid)) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}

			// 优先显示名字，其次昵称、手机号，最后sid
			String final_display_name = "";
			// Name and nickname must contain a non-whitespace character. The mobile number must
			// also be 11 digits: a 1, then 3 to 8, then nine more digits. So "13000000000"
			// qualifies, while "12000000000" fails and falls back to sid.
			if (!TextUtils.isEmpty(name) && name.trim().length() > 0) {
				final_display_name = name;
			} else if (!TextUtils.isEmpty(nickName)
					&& nickName.trim().length() > 0) {
				final_display_name = nickName;
			} else if (!TextUtils.isEmpty(mobileno)
					&& mobileno.trim().length() > 0
					&& RegexUtil.matches("^[1][3-8]\\d{9}$", mobileno)) {
				final_display_name = mobileno;
			} else {
				final_display_name = sid;
			}

			// The formatted name is used for both the visible text and the nickname tag, so both
			// stay the same.
			String finalDisplayName = NameFormatter.format(final_display_name);

			holder.nicknameView.setText(finalDisplayName);

			// Contact rows store the user id as a String and the kind value 1 under
			// contactImageView; group rows store the URI and kind 2 or 3.
			convertView.setTag(R.id.contact_userid_tag, "" + userid);
			convertView.setTag(R.id.contact_nickname_tag, finalDisplayName);
			convertView.setTag(R.id.contactImageView, Integer.valueOf(1));
			convertView.setTag(R.id.contact_uri_tag, uri);
			convertView.setTag(R.id.contact_crc_tag, friendInfo.getCrc());

			String thisuri = null;
			Cursor cursor = null;
			try {
				// Looks up the locally stored portrait uri for this user id, taking the first
				// matching row. Any exception is printed and ignored, which leaves thisuri null,
				// and the cursor is closed in finally either way.
				cursor = mContext.getContentResolver().query(
						ProviderUris.CONTACT_URI,
						new String[] { "uri",
								"portrait_crc" },
						"user_id=?",
						new String[] { "" + userid }, null);
				if (cursor != null && cursor.moveToFirst()) {
					thisuri = cursor.getString(0);
					cursor.getString(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			String portraitUrl = ConfigReader
					.getValue(mContext, Account2.getLoginName(),
							"portrait-url",
							null) + "hds/GetPortrait.aspx?";
			// When the provider has no uri, the FriendInfo's own image URL is used instead.
			if (StringUtils2.isEmpty(thisuri)) {
				thisuri = uri;
			}
			final String photoUrl = PrinofenConfig.buildRequestUrl(portraitUrl,
					thisuri,
					friendInfo.getCrc());
			if (StringUtils2.isEmpty(photoUrl)) {

			}
			PrinofenLog.debug("SelectRecentContactAdapter", "photoUrl"
					+ photoUrl);
			ImageDisplayOptions options = new ImageDisplayOptions();
			options.key = mPortraitDir.getAbsolutePath();
			// The cache entry is keyed by the portrait directory, addressed by photoUrl with
			// thisuri appended, and tagged with the CRC; caching is on.
			options.url = photoUrl + thisuri;
			options.path = thisuri;
			options.tag = friendInfo.getCrc();
			options.useCache = true;
			ImageDisplayer.displayImage(mContext, photoUrl,
					holder.avatarView, options, R.drawable.default_icon_contact);
		} else if ("1".equals(friendInfo.getFriendFlag())) { // 讨论组
			String lable = friendInfo.getGroupName();
			String uri = friendInfo.getGroupUri();
			// Group selection is keyed by the group URI string, not by a user id.
			if (mContext.mCheckedGroupMap.containsKey(uri)
					&& mContext.mCheckedGroupMap.get(uri)) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
			holder.nicknameView.setText(lable);

			convertView.setTag(R.id.contact_userid_tag, uri);
			convertView.setTag(R.id.contact_nickname_tag, lable);
			convertView.setTag(R.id.contact_crc_tag, friendInfo.getCrc());
			convertView.setTag(R.id.contactImageView, Integer.valueOf(2));

			int resId = R.drawable.icon_discuss_group_new;

			ImageDisplayOptions options = new ImageDisplayOptions();
			// Discussion groups load no remote image; a null URL is passed along with the
			// discussion-group drawable.
			ImageDisplayer.displayImage(mContext, null, holder.avatarView,
					options, resId);
		} else if ("2".equals(friendInfo.getFriendFlag())) {// 群
			String lable = friendInfo.getGroupName();
			String uri = friendInfo.getGroupUri();
			if (mContext.mCheckedGroupMap.containsKey(uri)
					&& mContext.mCheckedGroupMap.get(uri)) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
			holder.nicknameView.setText(lable);

			convertView.setTag(R.id.contact_userid_tag, uri);
			convertView.setTag(R.id.contact_nickname_tag, lable);
			convertView.setTag(R.id.contact_crc_tag, friendInfo.getCrc());
			convertView.setTag(R.id.contactImageView, Integer.valueOf(3));

			// Group avatars are requested from mGroupPortraitUrl with the group URI and CRC.
			final String photoUrl = PrinofenConfig.buildRequestUrl(
					mGroupPortraitUrl, friendInfo.getGroupUri(),
					friendInfo.getCrc());
			ImageDisplayOptions options = new ImageDisplayOptions();
			options.key = mPortraitDir.getAbsolutePath();
			options.url = photoUrl;
			options.path = friendInfo.getGroupUri();
			options.tag = friendInfo.getCrc();
			options.useCache = true;
			ImageDisplayer.displayImage(mContext, photoUrl,
					holder.avatarView, options, R.drawable.icon_pgroup_list);
		} else if ("3".equals(friendInfo.getFriendFlag())) { // 我的电脑
			int userid = friendInfo.getUserId();
			String uri = friendInfo.getImageUrl();
			if (mContext.mCheckedMap.containsKey(userid)
					&& mContext.mCheckedMap.get(userid)) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
			holder.nicknameView.setText("我的电脑");

			convertView.setTag(R.id.contact_userid_tag, "" + userid);
			convertView.setTag(R.id.contact_nickname_tag, "我的电脑");
			convertView.setTag(R.id.contact_uri_tag, uri);
			// Explicit nulls overwrite kind and CRC tags that a recycled view may still hold from
			// a contact or group row.
			convertView.setTag(R.id.contactImageView, null);
			convertView.setTag(R.id.contact_crc_tag, null);

			int resId = R.drawable.conversation_pc_header;
			ImageDisplayOptions options = new ImageDisplayOptions();
			ImageDisplayer.displayImage(mContext, null, holder.avatarView,
					options, resId);
		}
		// A flag outside "0" to "3" returns the row with only its separator hidden, so a recycled
		// view keeps its previous content.
		return convertView;

	}

	/**
	 * set data.
	 * 
	 * @param list
	 *            list
	 */
	public void setData(List<FriendInfo> list) {
		// notifyDataSetChanged is not called here; the caller must trigger the redraw.
		mData = list;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// Returns 0 for every position, the same state whatever row is at the top.
		return 0;
	}

	@Override
	public void configurePinnedHeader(View pinnView, int section, int position) {
	}

}
