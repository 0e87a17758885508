/*
 * Feeds group member rows to a list view, each showing a member's portrait and display name, with
 * pixel sizes derived from the screen height. The member list is held by reference and changed
 * through fillMembers, which replaces, merges or removes entries, refreshes the view and then
 * notifies the optional change listener. getView reuses or inflates a row through newView, which
 * caches the name and icon views in a ViewHolder tag. bindView then fills that holder and tags the
 * row with the member's id, name, sid and URI. Item and icon heights set beforehand only affect
 * rows inflated afterwards.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.protobuf.pgroup.PGFEOGetGroupMembersGroupRsp;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.TextCodec;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;

public class PGFEOGroupMemberAdapter extends BaseAdapter {
	private final File mPortraitDir;
	private final String mPortraitUrl;
	/**
	 * Row height used when no positive height was set: 140 pixels on a 1280-pixel-high screen,
	 * scaled linearly.
	 */
	private final int DEFAULT_MEMBER_ITEM_HEIGHT;
	protected DisplayImageOptions mOptions;

	public static enum FillMode {
		REPLACE, ADD, DELETE
	}

	public static interface OnMemberChangeListener {
		public void onMemberChange();
	}

	private Context mContext;
	private ArrayList<PGFEOGetGroupMembersGroupRsp> mMembers;
	private int mMemberItemHeight;
	private int mMemberIcoHeight;
	private OnMemberChangeListener mOnMemberChangeListener;
	/**
	 * Screen height divided by 1280, or 0.75 when that ratio is under 0.2; it multiplies every
	 * pixel size in a row.
	 */
	private final float mScale;

	public PGFEOGroupMemberAdapter(Context context,
			ArrayList<PGFEOGetGroupMembersGroupRsp> members,
			int displayMetricsHeight) {
		// Base URL from the account config; PrinofenConfig.buildRequestUrl later adds the member URI
		// and crc after the trailing "?".
		mPortraitUrl = ConfigReader.getString(context, Account2.getLoginName(),
				"portrait-url", null)
				+ "hds/GetPortrait.aspx?";

		mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);

		mOptions = new DisplayImageOptions.Builder().cacheOnDisc()
				.cacheInMemory().showImageOnFail(R.drawable.contact_default)
				.build();
		mMembers = members;
		mContext = context;
		// Example: a height of 1920 gives 1.5 and a default row of 210 px, while a height of 200
		// gives 0.156, so 0.75 and a 105 px row are used.
		float scale = displayMetricsHeight / 1280.0f;
		// very small screens fall back to a fixed scale
		mScale = scale < 0.2 ? 0.75f : scale;
		DEFAULT_MEMBER_ITEM_HEIGHT = (int) (140 * mScale);
	}

	public void setOnMemberChangeListener(
			OnMemberChangeListener onMemberChangeListener) {
		this.mOnMemberChangeListener = onMemberChangeListener;
	}

	public void setMemberItemHeight(int height) {
		// Zero or negative stores 0, which newView reads as "use DEFAULT_MEMBER_ITEM_HEIGHT"; rows
		// already inflated keep their old height.
		mMemberItemHeight = height <= 0 ? 0 : height;
	}

	public void setMemIcoHeight(int height) {
		// 0 makes the icon container wrap its content.
		mMemberIcoHeight = height <= 0 ? 0 : height;
	}

	public void fillMembers(ArrayList<PGFEOGetGroupMembersGroupRsp> members,
			FillMode fillMode) {
		// A null list is accepted only for REPLACE, where it clears the adapter so getCount
		// returns 0.
		if (members == null && fillMode != FillMode.REPLACE) {
			return;
		}
		// With no current list, ADD becomes a plain replacement and DELETE has nothing to remove.
		if (mMembers == null) {

			if (fillMode == FillMode.ADD) {
				fillMode = FillMode.REPLACE;
			} else {
				if (fillMode == FillMode.DELETE) {
					return;
				}
			}
		}
		if (fillMode == FillMode.REPLACE) {
			// The caller's list is stored as is, so later changes made to it through the caller
			// show up here.
			mMembers = members;
		} else if (fillMode == FillMode.ADD) {
			// Removes entries equal to existing members from the passed list itself before
			// appending, so members already shown are not added again; the argument is modified.
			members.removeAll(mMembers);
			mMembers.addAll(members);
		} else if (fillMode == FillMode.DELETE) {
			mMembers.removeAll(members);
		}
		// The view is refreshed before the listener runs, so the listener sees the updated count.
		notifyDataSetChanged();
		if (mOnMemberChangeListener != null) {
			mOnMemberChangeListener.onMemberChange();
		}
	}

	@Override
	public int getCount() {
		return mMembers == null ? 0 : mMembers.size();
	}

	@Override
	public Object getItem(int position) {
		return mMembers == null ? null : mMembers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = newView(mContext);
		}
		bindView(view, mContext, mMembers.get(position));
		// Stores the position on the row so code holding only the View can tell which item it
		// shows.
		view.setTag(R.id.first_visible_position, position);

		return view;
	}

	public void bindView(View view, Context context,
			final PGFEOGetGroupMembersGroupRsp member) {
		// Rows must come from newView, which sets this holder tag.
		ViewHolder holder = (ViewHolder) view.getTag();
		int userId = member.getUserId();
		String nickname = member.getIicnickname();
		String uri = member.getUri();
		if (TextUtils.isEmpty(nickname) && TextUtils.isEmpty(nickname)
				&& TextUtils.isEmpty(nickname)) {
			// An empty nickname falls back to the sid parsed from the member URI, or null when
			// none can be parsed.
			if (!TextUtils.isEmpty(NetworkUtil.getSidFromUri(uri))) {
				nickname = NetworkUtil.getSidFromUri(uri);
			} else {
				nickname = null;
			}
		}
		nickname = TextCodec.unescapeXml(nickname);
		// The crc is passed as text both into the request URL and into the display options.
		String crc = "" + member.getCrc();
		String portraiturl = member.getUri();
		holder.nameView.setText(nickname);
		// The user id, nickname, sid and URI are kept as view tags, so code that receives only the
		// row or icon view can read them.
		holder.iconView.setTag(R.id.contact_userid_tag, userId);
		view.setTag(R.id.contact_userid_tag, userId);
		view.setTag(R.id.contact_nickname_tag, nickname);
		view.setTag(R.id.contact_sid_tag, portraiturl == null ? null
				: NetworkUtil.getSidFromUri(portraiturl));
		view.setTag(R.id.pgroup_member_uri_tag, portraiturl);
		String portraitUriToPrinofenUrl = PrinofenConfig.buildRequestUrl(
				mPortraitUrl, portraiturl, crc);
		ImageDisplayOptions options = new ImageDisplayOptions();
		options.cacheDirPath = mPortraitDir.getAbsolutePath();
		options.url = mPortraitUrl + portraiturl;
		options.key = portraiturl;
		options.crc = crc;
		options.maxSize = 800;
		options.isRound = false;
		// Loads the portrait from the built URL into the icon, with the default contact drawable
		// as the fallback, and hands the cache directory, key and crc along in options.
		ImageDisplayer.displayImage(mContext, portraitUriToPrinofenUrl,
				holder.iconView, options, R.drawable.default_icon_contact);
	}

	public View newView(Context context) {
		LayoutInflater factory = LayoutInflater.from(context);
		// Inflated without a parent, so the root may have no layout params; in that case new
		// AbsListView params are created below.
		View view = factory.inflate(R.layout.item_pgfeogroup_member, null);
		AbsListView.LayoutParams rootParams = (AbsListView.LayoutParams) view
				.getLayoutParams();
		int memberItemHeight = mMemberItemHeight == 0 ? DEFAULT_MEMBER_ITEM_HEIGHT
				: mMemberItemHeight;
		if (rootParams == null) {
			rootParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, memberItemHeight, 0);
		} else {
			rootParams.height = memberItemHeight;
		}
		view.setLayoutParams(rootParams);
		ViewHolder holder = new ViewHolder();
		holder.iconView = (ImageView) view.findViewById(R.id.iv_member_ico);
		holder.nameView = (TextView) view.findViewById(R.id.tv_member_name);

		RelativeLayout.LayoutParams tvNameParams = (RelativeLayout.LayoutParams) holder.nameView
				.getLayoutParams();
		if (tvNameParams == null) {
			tvNameParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		// The name margin and text size scale like the row: at mScale 1.5 they are a 27 px margin
		// and 42 px text.
		tvNameParams.topMargin = (int) (18 * mScale);
		holder.nameView.setLayoutParams(tvNameParams);
		holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28 * mScale);

		View containerView = view.findViewById(R.id.container_members);
		RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) containerView
				.getLayoutParams();
		// The icon container is square: the set icon height is used for both sides, or
		// WRAP_CONTENT when none was set.
		int icoHeight = mMemberIcoHeight > 0 ? mMemberIcoHeight
				: ViewGroup.LayoutParams.WRAP_CONTENT;
		if (containerParams == null) {
			containerParams = new RelativeLayout.LayoutParams(icoHeight,
					icoHeight);
		} else {
			containerParams.height = icoHeight;
			containerParams.width = icoHeight;
		}
		containerView.setLayoutParams(containerParams);
		view.setTag(holder);
		return view;
	}

	/**
	 * Returns the uppercased first non-blank character when it is a letter A to Z, and "#"
	 * otherwise, including for null or blank input; for example " bob" gives "B" and "7x" gives
	 * "#".
	 */
	protected String getAlpha(String str) {
		if (str == null) {
			return "#";
		}
		String sortkey = str.trim();
		if (sortkey.length() == 0) {
			return "#";
		}
		String key = sortkey.charAt(0) + "";
		String pinyin = key.toUpperCase();
		if ("ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(pinyin)) {
			return pinyin;
		} else {
			return "#";
		}
	}

	static class ViewHolder {
		public TextView nameView;
		public ImageView iconView;
	}

}
