/*
 * Binds rows of a contact cursor into the black-list screen's pinned-header list. Each row shows a
 * display name, an optional status label and a portrait, plus a letter separator whenever its
 * sort_key letter differs from the previous row's. getItemViewType compares the getAlpha letter of
 * the current and previous rows, newView fixes the separator's visibility from that type, and
 * bindView fills in the name, the tags and the separator text. Portrait loads pass through
 * cacheNeedLoadImage, which remembers the latest path for each ImageView and loads at once only
 * while isFirstShow is true; loadImage sets that flag back and replays every remembered load.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.BlackListActivity;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.filter.CursorFilter;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.RegexUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;

import java.io.File;
import java.util.HashMap;

public class BlackListAdapter extends BaseContactAdapter{
	/**
	 * Both view types must stay between 0 and TYPE_MAX_COUNT - 1, as the list requires of
	 * getItemViewType; type 1 marks a row that continues the previous row's letter group and so
	 * hides its separator.
	 */
	private static final int TYPE_SEPARATOR_NO = 1;

	private static final int TYPE_SEPARATOR = 0;

	private static final int TYPE_MAX_COUNT = 2;
	
	private static final int STATUS_BLOCK = 4;//屏蔽的好友状态
	/**
	 * 筛选条件的监听接口
	 */
	public FilterQueryProvider mFilterQueryProvider;
	/**
	 * 筛选条件过滤器
	 */
	public CursorFilter mCursorFilter;

	private final PinnedHeaderListView mBlackListView;
	/** 点击事件监听 */
	private final View.OnClickListener mOnClickListener;
	/** 头像地址 */
	private final String mPortraitUrl;
	/**头像缓存目录**/
	private final File mPortraitDir;
	
	private final BlackListActivity mActivity;

	private boolean mGroupModel =false;
	
	private final Context mContext;
	
	@SuppressWarnings("unused")
	private final String relationShip[];
	
	/**
	 * Latest [uri, crc] pair for each ImageView; a recycled ImageView overwrites its own entry, so
	 * the map holds one request per view rather than per row.
	 */
	private final HashMap<ImageView, String[]> cacheNeedLoadImage = new HashMap<ImageView, String[]>();
	
	/**
	 * While true, portrait loads start as soon as a row is bound; while false they are only
	 * recorded until loadImage runs.
	 */
	private boolean isFirstShow = true;
	
	public BlackListAdapter(Context context, Cursor c, PinnedHeaderListView blackListView,
            View.OnClickListener onClickListener) {
		super(context, c, blackListView, onClickListener);
		this.mContext = context;
		// Base address for portrait requests: the per-login "portrait-url" setting followed by the
		// fixed request path.
		this.mPortraitUrl = ConfigReader.getValue(context,Account2.getLoginName(),"portrait-url", null)+"hds/GetPortrait.aspx?";
		
		mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
		relationShip = context.getResources().getStringArray(
				R.array.contact_relationship);
		mBlackListView = blackListView;
		// The header count is passed with the cursor because list positions, unlike cursor
		// positions, include header views.
		updateIndexer(c, mBlackListView.getHeaderViewsCount());
		mOnClickListener = onClickListener;
		
		// Throws ClassCastException unless the context is a BlackListActivity.
		mActivity = (BlackListActivity) context;
	}
	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}
	@Override
	public int getItemViewType(int position) {
		// before stays null for the first row, because moving to position -1 fails, so the first
		// row always gets a separator; the cursor ends on position when that row exists.
		String before = null, now = "";
		Cursor cursor = getCursor();
		// 获取前一个item
		if (cursor.moveToPosition(position - 1)) {
			before = getAlpha(cursor.getString(cursor
					.getColumnIndex("sort_key")));
		}
		// 获取当前的item
		if (cursor.moveToPosition(position)) {
			now = getAlpha(cursor.getString(cursor.getColumnIndex("sort_key")));
		}
		// 与前一项首字母相同时不显示分隔栏
		return ((before != null) && before.equals(now)) ? TYPE_SEPARATOR_NO
				: TYPE_SEPARATOR;
	}
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final int pos = cursor.getPosition();
		final int type = getItemViewType(pos);
		BlackListViewHolder holder = new BlackListViewHolder();
		View view = LayoutInflater.from(context).inflate(R.layout.item_blacklist, null);
		holder.separatorText = (TextView) view
                .findViewById(R.id.separatorTextView);
		holder.separatorLayout = (LinearLayout) view
				.findViewById(R.id.separator);
		holder.statusView = (TextView) view.findViewById(R.id.isclose);
		// Separator visibility is set only at inflation; this holds because the list reuses a view
		// only for rows of the same view type.
		switch(type){
		case TYPE_SEPARATOR:
			holder.separatorLayout.setVisibility(View.VISIBLE);
			break;
		case TYPE_SEPARATOR_NO:
			holder.separatorLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
		holder.nicknameText = (TextView) view
                .findViewById(R.id.textview_contact_nickname);
		holder.portraitView = (ImageView) view
                .findViewById(R.id.contactImageView);
		holder.clickLayer = view
                .findViewById(R.id.view_layer);
		holder.clickLayer.setOnClickListener(mOnClickListener);
		view.setTag(holder);
		return view;
	}
	private void cacheNeedLoadImage(final ImageView imageView,
			final String path[]) {
		
		// put replaces any earlier path for this ImageView, so a recycled view keeps only the row
		// it now shows.
		cacheNeedLoadImage.put(imageView, path);
		//如果是第一次显示
		 
		final String uri = path[0];
		final String crc = path[1];
		if (isFirstShow) {
			doLoad(imageView, path);
		}

	}
	public void setIsFirstShow(boolean isFirstShow) {
		this.isFirstShow = isFirstShow;
	}
	@Override
	public void loadImage() {
		// Locks the map during the replay; isFirstShow is set back to true so rows bound
		// afterwards load immediately.
		synchronized (cacheNeedLoadImage) {
			isFirstShow = true;
			for (ImageView imageView : cacheNeedLoadImage.keySet()) {
				doLoad(imageView, cacheNeedLoadImage.get(imageView));
			}
		}
	}
	
	public void doLoad(final ImageView imageView, final String path[]) {
		final String uri = path[0];
		final String crc = path[1];
		// The request URL combines the base address, uri and crc; the crc is also the options tag,
		// the portrait directory is the options key, and default_icon_contact is the fallback
		// image.
		final String url = PrinofenConfig.buildRequestUrl(mPortraitUrl, uri,
				crc);
		ImageDisplayOptions builder = new ImageDisplayOptions();
		builder.key = mPortraitDir.getAbsolutePath();
		builder.url = mPortraitUrl + uri;
		builder.path = uri;
		builder.tag = crc;
		builder.loadingResId = 0;
		
		ImageDisplayer.displayImage(mContext, url, imageView, builder,
				R.drawable.default_icon_contact);
	}
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		BlackListViewHolder holder = (BlackListViewHolder) view.getTag();
		int userId = cursor.getInt(cursor
				.getColumnIndex("user_id"));
		String sid = cursor.getString(cursor
				.getColumnIndex("sid"));
		// 本地名
		String localName = cursor
				.getString(cursor
						.getColumnIndex("local_name"));
		// 个人昵称
		String nickName = cursor.getString(cursor
				.getColumnIndex("nick_name"));
		// 手机
		String mobileNo = cursor.getString(cursor
				.getColumnIndex("mobile_no"));
		String getFirstLetter = getAlpha(cursor.getString(cursor
				.getColumnIndex("sort_key")));
		String URI = cursor.getString(cursor
				.getColumnIndex("uri"));
		int contactStatus = cursor.getInt(cursor.getColumnIndex("contact_status"));//通过这个判断联系人是否是屏蔽状态
		//获取关闭飞信列表的status
		int status = cursor.getInt(cursor.getColumnIndex("basic_service_status"));
		// getColumnIndexOrThrow throws IllegalArgumentException if is_vip is missing, while the
		// other lookups return -1.
		int isVip = cursor.getInt(cursor
				.getColumnIndexOrThrow("is_vip"));
		String CRC = cursor.getString(cursor
				.getColumnIndex("portrait_crc"));
		// These tags travel with the recycled view, so each one is rewritten on every bind to
		// avoid keeping a previous row's values.
		holder.clickLayer.setTag(R.id.contactImageView, Integer.valueOf(0));
		view.setTag(R.id.contactImageView, Integer.valueOf(0));
		view.setTag(R.id.contact_status_tag, Integer.valueOf(contactStatus));
		// A basic_service_status of 0 hides the status label; any other value shows it.
		if (status == 0) {
			holder.statusView.setVisibility(View.GONE);
		} else {
			holder.statusView.setVisibility(View.VISIBLE);
		}
		// Name fallback: local_name, then nick_name, then mobile_no if it is 11 digits starting
		// with 1 and a second digit 3 to 8, else sid; blank values count as empty. Example: an
		// empty local name, a nickname of spaces and mobile 13812345678 show the number, while
		// mobile 12345 falls through to sid.
		if (TextUtils.isEmpty(localName) || localName.trim().length() <= 0) {
			if (TextUtils.isEmpty(nickName) || nickName.trim().length() <= 0) {
				if (TextUtils.isEmpty(mobileNo) || mobileNo.trim().length() <= 0
						|| !RegexUtil.matches("^[1][3-8]\\d{9}$", mobileNo)) {
					localName = sid;
				} else {
					localName = mobileNo;
				}
			} else {
				localName = nickName;
			}
		}
		// is_vip 1 shows the name in red; any other value uses opaque dark gray 0xff202123.
		if(isVip == 1 ){
			holder.nicknameText.setTextColor(Color.RED);
		}else{
			holder.nicknameText.setTextColor(0xff202123);
		}
		String name = NameFormatter.format(localName);
		holder.nicknameText.setText(name);
		holder.clickLayer.setOnClickListener(mOnClickListener);
		// Stores the list position, which is the cursor position plus the header views; with one
		// header, cursor row 3 is tagged 4.
		holder.clickLayer.setTag(holder.clickLayer.getId(),
				Integer.valueOf(cursor.getPosition()+mBlackListView.getHeaderViewsCount()));
		holder.clickLayer.setTag(R.id.contact_userid_tag,
				Integer.valueOf(userId));
		view.setTag(R.id.contact_userid_tag,
				Integer.valueOf(userId));
		// The sid tag falls back to the mobile number when sid is null.
		String setTag = sid;
		if(sid == null){
			setTag = mobileNo;
		}
		view.setTag(R.id.contact_sid_tag, setTag);
		view.setTag(R.id.textview_contact_nickname, name);

		cacheNeedLoadImage(holder.portraitView,new String[]{URI,CRC});
		
		String before = null;
		// 获取前一个item
		if (cursor.moveToPrevious()) {
			before = getAlpha(cursor.getString(cursor
					.getColumnIndex("sort_key")));
		}
		if (before != null && before.equals(getFirstLetter)) {
			holder.separatorText.setText(null);
		} else {
			holder.separatorText.setText(getFirstLetter);
		}
		view.setBackgroundResource(R.color.white);
	}
	@Override
	public CharSequence convertToString(Cursor cursor) {
		// A null cursor gives an empty string; otherwise the cursor's own toString.
		return cursor == null ? "" : cursor.toString();
	} 
	/**
	 * 创建过滤器
	 *
	 * @return
	 */
	@Override
	public Filter getFilter() {
		// Created on the first call and reused after that.
		if (mCursorFilter == null) {
			mCursorFilter = new CursorFilter(this);
		}
		return mCursorFilter;
	}

	/**
	 * 获取 上下文选择器
	 *
	 * @return
	 */
	@Override
	public FilterQueryProvider getFilterQueryProvider() {
		return mFilterQueryProvider;
	}

	/**
	 * 设置上下文选择器
	 *
	 * @param provider
	 */
	@Override
	public void setFilterQueryProvider(FilterQueryProvider provider) {
		mFilterQueryProvider = provider;
	}
	
	public void setGroupModel(boolean groupModel) {
		this.mGroupModel = groupModel;
	}
	public boolean getGroupModel() {
		return mGroupModel;
	}
	
	/**关闭游标**/
	@Override
	public void closeCursor(){
		Cursor cursor = getCursor();
		// The isClosed check avoids a second close; with no cursor nothing happens.
		if(cursor != null && !cursor.isClosed()){
			cursor.close();
		}
	}
	/**
	 * Views of one inflated row, kept in the row's tag so bindView needs no findViewById calls.
	 */
	static class BlackListViewHolder{
		public LinearLayout separatorLayout;
		public TextView nicknameText;
		public ImageView portraitView;
		public View clickLayer;
		public TextView separatorText;
		private TextView statusView;
	}
	
}
