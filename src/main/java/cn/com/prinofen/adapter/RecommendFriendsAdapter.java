/*
 * Binds recommended-friend rows from a cursor: a nickname, a shield icon, a coloured relationship
 * line and a portrait loaded from the server. newView builds each row once and attaches the shared
 * click listener to the avatar, the option button and the option button's parent. bindView then
 * stores the row's list position and its contact fields as keyed tags on those views and on the
 * row, so the listener can read everything from the view it receives. The portrait base URL and
 * its directory are resolved once in the constructor.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.CircularImage;

import java.io.File;

public class RecommendFriendsAdapter extends BaseSyncLoadAdapter {
	private final View.OnClickListener mOnClickListener;
	private final ListView mRecommendListView;
	private final String mPortraitUrl;
	private final File mPortraitDir ;

	public RecommendFriendsAdapter(Context context, Cursor c, ListView listview, View.OnClickListener onClickListener) {
		super(context, c);
		this.mContext = context;
		this.mOnClickListener = onClickListener;
		this.mRecommendListView = listview;
		// The base portrait URL is the configured portrait-url for the logged-in account followed
		// by the fixed GetPortrait path. bindView appends the encoded sid and the portrait crc to
		// it.
		this.mPortraitUrl = ConfigReader.getString(mContext, Account2.getLoginName(), "portrait-url", null) + "hds/GetPortrait.aspx?";
		this.mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_recommend_friends, null);
		RecommendHolder holder = new RecommendHolder();
		// 基本字段
		holder.separatorView = (TextView) view.findViewById(R.id.separatorTextView);
		holder.rootView = view.findViewById(R.id.contactImageView_root);
		holder.nicknameView = (TextView) view.findViewById(R.id.textview_contact_nickname);
		holder.avatarView = (CircularImage) view.findViewById(R.id.contactImageView);
		// The same listener goes on the avatar, the option button and the option parent, and each
		// of these views carries the row position under its own view id as the tag key.
		holder.avatarView.setOnClickListener(mOnClickListener);
		holder.relationshipView = (TextView) view.findViewById(R.id.textview_contact_relationship);
		holder.optionButton = (Button) view.findViewById(R.id.imageview_contact_option);
		holder.optionParent = (LinearLayout) view.findViewById(R.id.imageview_contact_option_parent);
		holder.shieldView = (ImageView) view.findViewById(R.id.iv_new_recommend_shield);
		// click
		holder.optionButton.setFocusable(false);
		holder.optionButton.setOnClickListener(mOnClickListener);
		holder.optionParent.setOnClickListener(mOnClickListener);
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final RecommendHolder holder = (RecommendHolder) view.getTag();

		final String userid = cursor.getString(cursor.getColumnIndex("user_id"));
		final String contactType = cursor.getString(cursor.getColumnIndex("contactType"));
		final String type = cursor.getString(cursor.getColumnIndex("type"));
		final String sid = cursor.getString(cursor.getColumnIndex("sid"));
		final String name = NameFormatter.format(cursor.getString(cursor.getColumnIndex("name")));
		final String nick = NameFormatter.format(cursor.getString(cursor.getColumnIndex("nick")));
		final String nameN = NameFormatter.format(cursor.getString(cursor.getColumnIndex("localName")));
		final String mobileNo = cursor.getString(cursor.getColumnIndex("mobileNo"));
		final String contactAvatarBg = cursor.getString(cursor.getColumnIndex("portrait_crc"));
		final String flag = cursor.getString(cursor.getColumnIndex("flag"));

		// 显示昵称
		if (!TextUtils.isEmpty(nick)) {
			holder.nicknameView.setText(nick);
		} else {
			holder.nicknameView.setText(sid);
		}
		// Only flag "1" shows the shield, compared without regard to case.
		if (flag.equalsIgnoreCase("1")) {
			holder.shieldView.setVisibility(View.VISIBLE);
		} else {
			holder.shieldView.setVisibility(View.GONE);
		}
		// set tags
		int position = cursor.getPosition() + mRecommendListView.getHeaderViewsCount();
		holder.avatarView.setTag(holder.avatarView.getId(), position);
		holder.optionButton.setTag(holder.optionButton.getId(), position);
		holder.optionParent.setTag(holder.optionParent.getId(), position);
		// The option button, the row and the avatar each hold their own copy of the contact fields
		// under resource-id keys, so the listener can read them from whichever view was clicked.
		// The option button is the only one of the three without the type.
		holder.optionButton.setTag(R.id.contact_userid_tag, userid);
		holder.optionButton.setTag(R.id.recommend_friends_sid, sid);
		holder.optionButton.setTag(R.id.recommend_friends_mobileNo, mobileNo);
		holder.optionButton.setTag(R.id.recommend_background, contactAvatarBg);
		holder.optionButton.setTag(R.id.recommend_friends_name, nick);
		holder.optionButton.setTag(R.id.recommend_friends_flag, flag);

		view.setTag(R.id.contact_userid_tag, userid);
		view.setTag(R.id.recommend_friends_flag, flag);
		view.setTag(R.id.recommend_friends_name, nick);
		view.setTag(R.id.textview_contact_relationship, type);
		view.setTag(R.id.recommend_friends_sid, sid);
		view.setTag(R.id.recommend_friends_mobileNo, mobileNo);
		view.setTag(R.id.recommend_background, contactAvatarBg);
		holder.avatarView.setTag(R.id.contact_userid_tag, userid);
		holder.avatarView.setTag(R.id.recommend_friends_name, nick);
		holder.avatarView.setTag(R.id.textview_contact_relationship, type);
		holder.avatarView.setTag(R.id.recommend_friends_sid, sid);
		holder.avatarView.setTag(R.id.recommend_friends_mobileNo, mobileNo);
		holder.avatarView.setTag(R.id.recommend_background, contactAvatarBg);
		holder.avatarView.setTag(R.id.recommend_friends_flag, flag);

		// 隐藏加飞信按钮
		if (null != contactType && contactType.equals("0")) {
			holder.optionButton.setVisibility(View.INVISIBLE);
			holder.optionParent.setVisibility(View.INVISIBLE);
		} else {
			holder.optionButton.setVisibility(View.VISIBLE);
			holder.optionParent.setVisibility(View.VISIBLE);
		}
		// 隐藏分隔字母
		holder.separatorView.setVisibility(View.GONE);
		// 显示import string和name string
		// 通讯录的
		if (type.equals("1")) {

			if (!TextUtils.isEmpty(nameN)) {
				SpannableString spanString = new SpannableString(context.getResources().getString(R.string.recommend_activity_addressbook) + nameN);
				// The fixed offsets assume a 7-character address-book prefix: grey from 0 to 7,
				// blue from 7 to the end. A 7-character prefix plus "Li" gives spans 0–7 and 7–9.
				spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#60a0dd")), 7, spanString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.relationshipView.setText(spanString);
			} else {
				holder.relationshipView.setText(R.string.recommend_activity_addressbook_old);
			}
		} else {
			if (!TextUtils.isEmpty(name)) {
				SpannableString spanString = new SpannableString(context.getResources().getString(R.string.recommend_activity_stranger) + name);
				// The same split applies to the stranger prefix, but at 6 characters.
				spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#60a0dd")), 6, spanString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.relationshipView.setText(spanString);
			} else {
				holder.relationshipView.setText(R.string.recommend_activity_stranger_old);
			}
		}

		// The encoded sid goes into the request URL, the options url and the options path. The
		// portrait crc goes into both the request URL and options.tag.
		String encodeedSid = NetworkUtil.encode(sid);
		final String url = PrinofenConfig.buildRequestUrl(mPortraitUrl, encodeedSid, contactAvatarBg);
		ImageDisplayOptions options = new ImageDisplayOptions();
		options.key = mPortraitDir.getAbsolutePath();
		options.url = mPortraitUrl + encodeedSid;
		options.path = encodeedSid;
		options.tag = contactAvatarBg;
		options.loadingResId = 800;
		ImageDisplayer.displayImage(mContext, url, holder.avatarView, options, R.drawable.default_icon_contact);
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	/**
	 * Closes the cursor only when it is non-null and still open, so a second call does nothing.
	 */
	@Override
	public void closeCursor() {
		Cursor cursor = getCursor();
		if(cursor != null && !cursor.isClosed()){
			cursor.close();
		}
	}

	static class RecommendHolder {
		// 基本的
		public TextView separatorView;
		public View rootView;
		public TextView nicknameView;// 昵称
		public CircularImage avatarView;// 头像
		public TextView relationshipView;// 关系
		public Button optionButton;
		public LinearLayout optionParent;
		public ImageView shieldView;
	}

}
