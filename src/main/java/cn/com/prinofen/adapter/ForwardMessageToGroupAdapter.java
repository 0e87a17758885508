/*
 * Binds cursor rows of groups offered as forward targets, in one of two ways chosen by the type
 * string. "discuss" rows read group_uri and group_name and load a portrait from a local file named
 * by the MD5 of the id, while "group" rows read uri, name and portrait_crc and request the
 * portrait by URL with the CRC attached. Each bound view carries the id, name and CRC as tags, and
 * its checkbox mirrors the owning activity's mCheckedGroupMap. newView builds and caches the row's
 * child views once; bindView fills them for each cursor position.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.ShowMessageForwardGroupActivity;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.CircularImage;

import java.io.File;
import java.util.regex.Pattern;

public class ForwardMessageToGroupAdapter extends BaseSyncLoadAdapter {

	private final File mPortraitDir;

	/**
	 * Configured base URL for the logged-in account with "?" appended; it is the request base and
	 * also the prefix of the cache URL in bindView.
	 */
	private final String mGroupPortraitUrl;

	private final ShowMessageForwardGroupActivity context;

	/**
	 * A value of 1 hides the checkbox, but it is read only in newView, so setSelectMode must be
	 * called before rows are created to affect them.
	 */
	private int mSelectedMode;

	String type;
	public ForwardMessageToGroupAdapter(ShowMessageForwardGroupActivity context,
			Cursor c, String type) {
		super(context, c);
		this.context = context;
		this.type = type;

		mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
		mGroupPortraitUrl = ConfigReader.getConfigValue(context, Account2.getLoginName(),
				"get-group-portrait", null) + "?";
	}

	public void setSelectMode(int mode) {
		mSelectedMode = mode;
	}

	@Override
	public void closeCursor() {
		final Cursor cursor = getCursor();
		// Closes only a cursor that exists and is still open, so repeated calls do nothing
		// further.
		if (cursor != null && !cursor.isClosed())
			cursor.close();
	}

	@Override
	public View newView(Context context, final Cursor cursor, ViewGroup parent) {
		final View itemView = View.inflate(context, R.layout.item_select_contact_other,
				null);
		final GroupViewHolder holder = new GroupViewHolder();
		holder.avatarView = (CircularImage) itemView
				.findViewById(R.id.contactImageView);
		holder.avatarView.setFocusable(false);
		holder.avatarView.setClickable(false);
		holder.nicknameView = (TextView) itemView
				.findViewById(R.id.textview_contactnickname);
		holder.nicknameView.setFocusable(false);

		holder.nicknameView.setVisibility(View.VISIBLE);

		holder.separatorLayout = (LinearLayout) itemView
				.findViewById(R.id.ll_separator_root);

		holder.checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
		holder.separatorLayout.setVisibility(View.GONE);

		if (mSelectedMode == 1) {
			holder.checkBox.setVisibility(View.GONE);
		}
		itemView.setTag(holder);
		return itemView;
	}

	@Override
	public void bindView(final View view, final Context context,
			final Cursor cursor) {
		final GroupViewHolder groupViewHolder = (GroupViewHolder) view.getTag();

		String groupid = null;
		
		if(type.equals("discuss")){
			groupid = cursor.getString(cursor
					.getColumnIndex("group_uri"));
			String groupName = cursor.getString(cursor
					.getColumnIndex("group_name"));
			
			
			// These tags let click handlers read the id, name and CRC from the row view without
			// the cursor; discussion groups always get CRC "0".
			view.setTag(R.id.contact_userid_tag, groupid);
			view.setTag(R.id.contact_nickname_tag, groupName);
			// UI包含群头像CRC值
			view.setTag(R.id.contact_crc_tag, "0");

			groupViewHolder.nicknameView.setText(groupName);
			// 显示头像
			File portraitFile = new File(mPortraitDir, Md5Util.computeStringMd5(groupid)
				+ PrinofenConfig.pngExt);
			final String portraitPath = portraitFile.getAbsolutePath();
			ImageDisplayOptions option = new ImageDisplayOptions();
			option.maxSize = 800;
			
			// The local portrait path serves as default path, URL and the path passed to
			// displayImage.
			option.defaultPath = portraitPath;
			option.url = portraitPath;
			ImageDisplayer.displayImage(mContext, option.defaultPath,
					groupViewHolder.avatarView, option,
					R.drawable.icon_discuss_group_new);
		}else if(type.equals("group")){
			groupid = cursor.getString(cursor
					.getColumnIndex("uri"));
			String groupName = cursor.getString(cursor
					.getColumnIndex("name"));
			String crc = cursor.getString(cursor
					.getColumnIndex("portrait_crc"));
			view.setTag(R.id.contact_userid_tag, groupid);
			view.setTag(R.id.contact_nickname_tag, groupName);
			// UI包含群头像CRC值
			view.setTag(R.id.contact_crc_tag, crc);

			groupViewHolder.nicknameView.setText(groupName);
			// A stock group icon is set first so a recycled row does not keep the previous group's
			// portrait while the new one loads.
			groupViewHolder.avatarView.setImageResource(R.drawable.icon_contact_group);
			// The request URL carries the id and CRC, while the options cache the image under the
			// group id in the portrait directory with the CRC as its tag.
			String requestUrl = PrinofenConfig.buildRequestUrl(
					mGroupPortraitUrl, groupid, crc);
			ImageDisplayOptions options = new ImageDisplayOptions();
			options.path = mPortraitDir.getAbsolutePath();
			options.url = mGroupPortraitUrl + groupid;
			options.key = groupid;
			options.tag = crc;
			options.maxSize = 800;
			options.useCache = true;
			ImageDisplayer.displayImage(mContext, requestUrl,
					groupViewHolder.avatarView, options, R.drawable.icon_pgroup_list);
		}
		


		// Checked only when the map holds this id mapped to true; absent or false ids are
		// unchecked explicitly because a reused row may still be checked from its previous
		// binding.
		if(this.context.mCheckedGroupMap.containsKey(groupid)){
			if(this.context.mCheckedGroupMap.get(groupid)){
				groupViewHolder.checkBox.setChecked(true);
			}else{
				groupViewHolder.checkBox.setChecked(false);

			}

		}else{
			groupViewHolder.checkBox.setChecked(false);
		}

	}
	/**
	 * 处理显示的标题
	 */
	protected String getAlpha(String str) {
		// Returns the upper-cased first character of the trimmed text when it is an ASCII letter,
		// else "#": "  bob" gives "B", while "3d", null or a blank string gives "#".
		if (str == null)
			return "#";
		if (str.trim().length() == 0)

			return "#";
		char c = str.trim().substring(0, 1).charAt(0);
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			return (c + "").toUpperCase();
		} else {
			return "#";
		}
	}

	/**
	 * Holds a row's child views so bindView avoids repeated findViewById calls.
	 */
	public class GroupViewHolder {
		CircularImage avatarView;
		TextView nicknameView;
		LinearLayout separatorLayout;
		CheckBox checkBox;
	}

}
