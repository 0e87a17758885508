/*
 * Binds cursor rows of public accounts to grid cells, each with a portrait, a display name and a
 * remove icon. newView inflates a cell, attaches the caller's remove listener and records the cell
 * in allView. bindView fills the cell from the current row and copies the contact's open sid, user
 * id and name onto both the cell and its remove icon as view tags, where a click handler can read
 * them. Filtering goes through a lazily created CursorFilter, and the FilterQueryProvider is
 * whatever the caller sets.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.filter.CursorFilter;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;

import java.io.File;
import java.util.ArrayList;

public class PublicPlatformShowNewAdapter extends BaseSyncLoadAdapter implements CursorFilter.FilterListener {

	private final Context mContext;
	public FilterQueryProvider mFilterQueryProvider;
	public CursorFilter mCursorFilter;

	/** 网络图片URL **/
	private final String mPortraitUrl;

	/** 头像图片文件夹路径 **/
	private final File mPortraitDir;

	/** 保存所有view **/
	private ArrayList<View> allView;

	/**
	 * 获取所有view
	 */
	public ArrayList<View> getAllItem() {
		// Returns the live list of every cell newView has inflated, not a copy.
		return allView;
	}
	
	private final View.OnClickListener mOnClickListener;

	/**
	 * @param listener 移除图标的点击监听
	 */
	public PublicPlatformShowNewAdapter(Context context, Cursor cursor, GridView gridView, View.OnClickListener listener) {
		super(context, cursor, true);
		mContext = context;
		mOnClickListener = listener;
		// The portrait base URL joins this login's "portrait-url" config value with the
		// GetPortrait endpoint.
		mPortraitUrl = ConfigReader.getConfigValue(mContext, Account2.getLoginName(),
				"portrait-url", null)
				+ "hds/GetPortrait.aspx?";
		mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
		allView = new ArrayList<View>();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewgroup) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_public_platform_new, null);
		PublicPlatformShowNewViewHolder viewHolder = new PublicPlatformShowNewViewHolder();
		
		viewHolder.nicknameView = (TextView) view.findViewById(R.id.textview_contact_nickname);
		viewHolder.portraitView = (ImageView) view.findViewById(R.id.contactImageView);
		viewHolder.verifyView = (ImageView) view.findViewById(R.id.iv_contact_verify);
		viewHolder.removeIconView = (ImageView) view.findViewById(R.id.remove_icon);
		// The listener is attached once per inflated cell; bindView refreshes the tags on the icon
		// for each row.
		viewHolder.removeIconView.setOnClickListener(mOnClickListener);
		view.setTag(viewHolder);
		allView.add(view);

		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		PublicPlatformShowNewViewHolder viewHolder = (PublicPlatformShowNewViewHolder) view.getTag();
		// The cursor must contain the user_id, local_name, nick_name, uri, verify, open_sid and
		// portrait_crc columns; getColumnIndex gives -1 for a missing one.
		int userId = cursor.getInt(cursor.getColumnIndex("user_id"));
		
		// 显示名称：nick_name and local_name
		String nickName = cursor.getString(cursor.getColumnIndex("local_name"));
		// local_name wins; nick_name is used only when local_name is null or empty.
		if (TextUtils.isEmpty(nickName)) {
			nickName = cursor.getString(cursor.getColumnIndex("nick_name"));
		}
		// 头像标志：portrait 和 portrait_crc
		String portrait = cursor.getString(cursor.getColumnIndex("uri"));// 头像路径
		cursor.getString(cursor.getColumnIndex("verify"));
		
		viewHolder.nicknameView.setText(nickName);

		// 移除图标，显示名称及其标志操作
		int openSid = cursor.getInt(cursor.getColumnIndex("open_sid"));// open_sid
		int portrait_crc = cursor.getInt(cursor.getColumnIndex("portrait_crc"));// 头像crc
		
		// Tags are keyed by resource ids; the category tag is the fixed value 5 on every cell.
		view.setTag(R.id.conversation_message_category, 5);// 聊天消息类别
		view.setTag(R.id.contact_userid_tag, userId);//USERID
		view.setTag(R.id.contact_sid_tag, openSid);
		view.setTag(R.id.contact_name_tag, nickName);// 显示名称
		
		viewHolder.removeIconView.setTag(R.id.contact_sid_tag, openSid);
		viewHolder.removeIconView.setTag(R.id.contact_name_tag, nickName);
		viewHolder.removeIconView.setTag(R.id.contact_userid_tag, userId);
		
		// Hidden on every bind; nothing in this adapter shows it again.
		viewHolder.removeIconView.setVisibility(View.GONE);// 隐藏移除按钮

		// The crc is read as an int and passed as text, so 0 becomes "0".
		String contactPortraitUrl = PrinofenConfig.buildRequestUrl(mPortraitUrl, portrait, portrait_crc + "");
		ImageDisplayOptions options = new ImageDisplayOptions();
		options.localDir = mPortraitDir.getAbsolutePath();
		options.url = mPortraitUrl + portrait;// 真实地址
		options.fileName = portrait;
		options.crc = portrait_crc + "";
		options.roundCorner = true;
		options.circular = true;

		// A null or empty uri swaps the request URL for a fixed default avatar address, with the
		// same options and fallback drawable.
		if (!TextUtils.isEmpty(portrait)) {
			ImageDisplayer.displayImage(mContext, contactPortraitUrl,
					viewHolder.portraitView, options,
					R.drawable.public_friend_img_default);
		} else {
			ImageDisplayer.displayImage(mContext,
					"http://static.example/images/defalut_avatar.jpg",
					viewHolder.portraitView, options,
					R.drawable.public_friend_img_default);
		}
	}

	private static class PublicPlatformShowNewViewHolder {
		public ImageView portraitView;
		public TextView nicknameView;
		public ImageView verifyView;
		public ImageView removeIconView;
	}

	@Override
	public CharSequence convertToString(Cursor cursor) {
		// Returns the cursor object's own toString, or empty text when there is no cursor.
		return cursor == null ? "" : cursor.toString();
	}

	@Override
	public Filter getFilter() {
		// Created on the first call and then reused, with this adapter as its listener.
		if (mCursorFilter == null) {
			mCursorFilter = new CursorFilter(this);
		}
		return mCursorFilter;
	}

	@Override
	public FilterQueryProvider getFilterQueryProvider() {
		return mFilterQueryProvider;
	}

	@Override
	public void setFilterQueryProvider(FilterQueryProvider filterQueryProvider) {
		mFilterQueryProvider = filterQueryProvider;
	}

	@Override
	public void closeCursor() {
		Cursor cursor = getCursor();
		// The isClosed check makes a second call do nothing.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
}
