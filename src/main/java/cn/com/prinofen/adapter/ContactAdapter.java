/*
 * Adapts a contacts cursor into an alphabetically sectioned list whose rows slide sideways to
 * reveal call actions. changeCursor rebuilds the cursor so that copies of rows with attention = 1
 * come first, followed by the full original cursor. Rows whose services contain "50" go ahead of
 * the other attention rows, and attentioncount records the size of that leading starred block.
 * Separators and the pinned header compare the sort_key initial of neighbouring rows in curCursor.
 * Portraits load at once or are queued until loadImage runs. Searching builds LIKE selections per
 * groupId, and touches forwarded by the list drive the focused SlidingItem.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.ContactListActivity;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.filter.CursorFilter;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.ContactListUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.PullDownRefreshListView;
import cn.com.prinofen.view.SlidingItem;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 联系人列表adapter
 */
public class ContactAdapter extends BaseContactAdapter {

	private static final String fTag = "ContactAdapter";
	private final Context mContext;
	/* 联色人列表 只要onListener 一个监听 */
	private final View.OnClickListener mOnClickListener;
	/**
	 * Base portrait URL read from config for the logged-in user, with a fixed path appended; it is
	 * both the request base and the prefix of bitmap cache keys.
	 */
	private final String mPortraitUrl;
	private final File mPortraitDir;
	private final String[] relationShip;
	private final PinnedHeaderListView mContactListView;
	private String prinofenCallConfigValue;
	/**
	 * 联系人筛选的Filter
	 */
	public CursorFilter mCursorFilter;

	/**
	 * Merged cursor built by getNewCursor; getCursor returns this instead of the base cursor, so
	 * every position lookup indexes the reordered rows.
	 */
	public Cursor curCursor;
	/** getNewCursor交给activity管理的cursor */
	private final ArrayList<Cursor> mManagedCursors = new ArrayList<Cursor>();
	public FilterQueryProvider mFilterQueryProvider;
	private final ContactListActivity mActivity;
	/** false代表普通分组模式 、true代表组成员模式 */
	private boolean mGroupModel = false;

	/**
	 * Last LIKE clause built by runQueryOnBackgroundThread; it stays null until a non-empty
	 * constraint arrives and keeps its old value after the constraint is cleared.
	 */
	private String mSelection = null;

	/** 分组信息 */
	private String groupId = "-1";
	/**
	 * 关注联系人数量
	 */
	private int attentioncount = 0;

	/** 需要加载的图片集合 */
	private final LinkedHashMap<ImageView, String[]> cacheNeedLoadImage = new LinkedHashMap<ImageView, String[]>();

	/**
	 * When true, portraits are requested directly on bind; when false, bind shows a cached bitmap
	 * or the default icon and queues the view for loadImage.
	 */
	private boolean isFirstShow = true;

	private static final int STATUS_BLOCK = 4;
	/**
	 * 是否滚动到最大值
	 */
	private boolean isfirst = true;
	/**
	 * 按下时的列表位置
	 */
	private int mPosition;
	/**
	 * 按下和移动是的X,Y,以及slop值
	 */
	private float mDownX;
	private float mDownY;

	/** 搜索输入框 */
	private EditText mSearchText;

	/**
	 * The context must be a ContactListActivity, because it is cast at the end; a different
	 * context throws ClassCastException after the callback is already registered.
	 */
	public ContactAdapter(Context context, Cursor c,
			final PinnedHeaderListView listView, View.OnClickListener l,
			String prinofenCallConfigValue) {
		super(context, c, listView, l);
		mContext = context;
		mPortraitUrl = ConfigReader.getConfigValue(mContext, Account2.getLoginName(),
				"portrait-url", null) + "hds/GetPortrait.aspx?";
		mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
		relationShip = context.getResources().getStringArray(
				R.array.contact_relationship);
		mContactListView = listView;
		this.prinofenCallConfigValue = prinofenCallConfigValue;
		// Routes the list's horizontal touch stream into onSolllerTouchEvent and lets the list
		// collapse whichever sliding row was last focused.
		mContactListView
				.setHorizontalSlidingCallBack(new PinnedHeaderListView.HorizontalSlidingCallBack() {

					@Override
					public void horizontalSliding(MotionEvent ev,
							PinnedHeaderListView listView) {
						onSolllerTouchEvent(ev, listView);
					}

					@Override
					public void scrollback() {
						if (mFocusedItemView != null) {
							mFocusedItemView.scrollback();
						}
					}
				});

		// The indexer is built from the raw initial cursor offset by the list header count, before
		// any attention rows are merged in.
		updateIndexer(c, mContactListView.getHeaderViewsCount());
		mOnClickListener = l;
		mActivity = (ContactListActivity) context;
	}

	/**
	 * 内部类 联系人ViewHolder 只new一次
	 */
	public static class ContactViewHolder {
		/**
		 * 联系人字头TextView
		 */
		public TextView separatorTextView;
		/**
		 * 联系人字头背景frameView
		 */
		public LinearLayout separatorFrame;
		/**
		 * 分割线
		 */
		public LinearLayout separator;
		/**
		 * 联系人昵称TextView
		 */
		public TextView nicknameView;
		/**
		 * 联系人心情TextView
		 */
		public TextView moodphraseView;
		/**
		 * 联系人头像ImageView
		 */
		public ImageView portraitView;
		/** 联系人是否关闭 */
		public TextView closedView;
		/** 联系人弹出打电话详情页 */
		public View layerView;
		/**
		 * 滑动自定义组件
		 */
		public SlidingItem slidingItem;
	}

	/**
	 * Caches the pinned header's TextView; it is created on the first configurePinnedHeader call
	 * and stored as the header's tag.
	 */
	private class HeaderViewHolder {
		TextView headerText;
	}

	/**
	 * 刷新联系人TASK
	 */
	private final RefreshTask mTask = new RefreshTask();
	/**
	 * Posts RefreshTask on the thread that built the adapter; onContentChanged uses it to debounce
	 * re-queries.
	 */
	private final Handler mRefreshHandler = new Handler();

	/**
	 * Asks the activity to re-query the whole contact Uri with no selection or arguments.
	 */
	private class RefreshTask implements Runnable {

		@Override
		public void run() {
			mActivity.startQueryContact(ProviderUris.contactUri, null, null);
		}
	}

	/*
	 * 定义两个类型的item
	 */
	private static final int TYPE_SEPARATOR = 0;
	private static final int TYPE_SEPARATOR_NO = 1;
	// item类型总数
	private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR_NO + 1;

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	/**
	 * Inside the attention block only position 0 gets the star separator; after it, a row gets a
	 * separator when its initial differs from the previous row's. Example: with attentioncount 3,
	 * position 0 gives TYPE_SEPARATOR and 2 gives TYPE_SEPARATOR_NO; position 5 with initial "B"
	 * after an "A" row gives TYPE_SEPARATOR.
	 */
	@Override
	public int getItemViewType(int position) {
		int type;
		if (position < attentioncount) {
			type = (position == 0) ? TYPE_SEPARATOR : TYPE_SEPARATOR_NO;
		} else {
			Cursor cursor = getCursor();
			String alpha = null;
			// If the move fails, alpha stays null, and the overload then returns a separator
			// because null never equals the previous initial.
			if (cursor.moveToPosition(position)) {
				alpha = getAlpha(cursor.getString(cursor
						.getColumnIndex("sort_key")));
			}
			type = getItemViewType(alpha, position);
		}
		return type;
	}

	@Override
	public Cursor getCursor() {
		return curCursor;
	}

	/**
	 * Returns 1 only when a previous row exists and has the same initial; position 0 or a
	 * differing initial gives 0. It leaves curCursor on position - 1.
	 */
	public int getItemViewType(String alpha, int position) {
		String alphaP = null;
		if (curCursor.moveToPosition(position - 1)) {
			alphaP = getAlpha(curCursor.getString(curCursor
					.getColumnIndex("sort_key")));
		}
		return (alphaP != null && alphaP.equals(alpha)) ? 1 : 0;
	}

	/**
	 * Builds one row: the separator views come from the inflated item layout, the name, mood,
	 * portrait and layer views come from the SlidingItem content, and the sliding item is added
	 * into the info layout. The holder is kept as the view tag for bindView and the touch handler.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		/* 初始化联系人ViewHolder */
		ContactViewHolder viewHolder = new ContactViewHolder();

		SlidingItem slidingView = null;
		// prinofenCallConfigValue must not be null. The last SlidingItem argument depends on whether
		// it is "0".
		if (prinofenCallConfigValue.equals("0")) {
			slidingView = new SlidingItem(mContext, R.layout.item_sliding,
					prinofenCallConfigValue, 166);
		} else {
			slidingView = new SlidingItem(mContext, R.layout.item_sliding,
					prinofenCallConfigValue, 249);
		}

		View view = LayoutInflater.from(context).inflate(
				R.layout.item_contact, null);

		RelativeLayout relativeLayout = (RelativeLayout) view
				.findViewById(R.id.relativelayout_contact_info);

		/* 联系人字头textview */
		viewHolder.separatorFrame = (LinearLayout) view
				.findViewById(R.id.separatorframeView);

		viewHolder.separatorTextView = (TextView) view.findViewById(R.id.separatorTextView);

		viewHolder.separator = (LinearLayout) view.findViewById(R.id.separator);

		/* 联系人昵称textview */
		viewHolder.nicknameView = (TextView) slidingView
				.getmViewContent()
				.findViewById(R.id.textview_contact_nickname);

		/* 联系人心情textview */
		viewHolder.moodphraseView = (TextView) slidingView
				.getmViewContent()
				.findViewById(R.id.textview_contact_moodphrase);

		viewHolder.portraitView = (ImageView) slidingView.getmViewContent().findViewById(
				R.id.contactImageView);

		viewHolder.layerView = slidingView.getmViewContent().findViewById(
				R.id.view_layer);
		// The same listener is set again on every bindView, so recycled rows keep it.
		viewHolder.layerView.setOnClickListener(mOnClickListener);

		viewHolder.closedView = (TextView) slidingView.getmViewContent().findViewById(
				R.id.isclose);
		viewHolder.slidingItem = slidingView;

		relativeLayout.addView(slidingView);
		view.setTag(viewHolder);
		return view;
	}

	/**
	 * 异步下载头像
	 */
	private void cacheNeedLoadImage(ImageView imageView, String[] imgdata) {
		// ImageViews are recycled across binds, so any queued entry and any loading task keyed by
		// this view's hash code are dropped before the new contact's portrait is decided.
		cacheNeedLoadImage.remove(imageView);
		ImageDisplayer.removeLoadingTask(imageView.hashCode());

		String path = imgdata[0];
		String tag = imgdata[1];
		if (isFirstShow) {
			doLoad(imageView, imgdata);
		} else {
			// The cache key is base URL + path + "_" + tag; on a miss the view is queued and shows
			// the default contact icon until loadImage runs.
			final Bitmap bmp = ImageDisplayer
					.getCachedBitmap(mPortraitUrl + path + "_" + tag);

			if (bmp == null) {
				cacheNeedLoadImage.put(imageView, imgdata);

				final Bitmap bmpLoading = ImageDisplayer
						.loadResourceBitmap(mContext,
								R.drawable.default_icon_contact);
				imageView.setImageBitmap(bmpLoading);

			} else {
				imageView.setImageBitmap(bmp);
			}
		}
	}

	public void setIsFirstShow(boolean isFirstShow) {
		this.isFirstShow = isFirstShow;
	}

	/**
	 * 加载头像
	 */
	@Override
	public void loadImage() {
		// Loads every queued view in insertion order (LinkedHashMap) and then empties the queue;
		// setting isFirstShow back to true makes later binds load directly.
		synchronized (cacheNeedLoadImage) {
			isFirstShow = true;
			for (ImageView imageView : cacheNeedLoadImage.keySet()) {
				final String[] values = cacheNeedLoadImage.get(imageView);
				doLoad(imageView, values);
			}
			cacheNeedLoadImage.clear();
		}
	}

	/**
	 * 异步下载头像
	 */
	public void doLoad(ImageView imageView, String[] values) {

		// values[0] is the contact's uri column and values[1] its portrait_crc, as packed by
		// bindView.
		String path = values[0];
		String tag = values[1];
		String url = PrinofenConfig.buildRequestUrl(mPortraitUrl, path, tag);

		ImageDisplayOptions options = new ImageDisplayOptions();
		options.key = mPortraitDir.getAbsolutePath();
		options.url = mPortraitUrl + path;
		options.path = path;
		options.tag = tag;
		options.loadingResId = 0;
		ImageDisplayer.displayImage(mContext, url, imageView, options,
				R.drawable.default_icon_contact);

	}

	/**
	 * 获取状态
	 */
	@Override
	public int getPinnedHeaderState(int position) {

		// Returns 0 for the list's own header rows, 1 inside the attention block, and 2 at the
		// first row after it. Beyond that, it compares the initials of cursor rows position - 1
		// and position: 2 when they differ, 1 when they match or the first is missing. Example:
		// with 1 header and attentioncount 2, position 0 gives 0, position 2 gives 1, and position
		// 3 gives 2.
		int index = position - mContactListView.getHeaderViewsCount();

		if (index >= 0) {
			if (index < attentioncount) {
				return 1;
			} else if (index == attentioncount) {
				return 2;
			} else {
				Cursor cursor = getCursor();
				if (cursor != null) {
					String alpha = null;
					if (cursor.moveToPosition(position - 1)) {
						alpha = getAlpha(cursor.getString(cursor
								.getColumnIndex("sort_key")));
					}

					String alphaP = null;
					if (cursor.moveToNext()) {
						alphaP = getAlpha(cursor.getString(cursor
								.getColumnIndex("sort_key")));
					}
					return (alpha != null && !alpha.equals(alphaP)) ? 2 : 1;
				}
			}
		}
		return 0;
	}

	/**
	 * 更新右边根据首字母浮动状态
	 */
	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		HeaderViewHolder holder = (HeaderViewHolder) header.getTag();
		if (holder == null) {
			holder = new HeaderViewHolder();
			holder.headerText = (TextView) header.findViewById(R.id.header_text);
			header.setTag(holder);
		}

		// Converts to a cursor index; the attention block always shows a star, other rows show
		// their initial, and a failed move leaves the previous text.
		position = position - mContactListView.getHeaderViewsCount();
		if (position < attentioncount) {
			holder.headerText.setText("★");
		} else {
			Cursor cursor = getCursor();
			if (cursor.moveToPosition(position)) {
				final String headerText = getAlpha(cursor.getString(cursor
						.getColumnIndex("sort_key")));
				holder.headerText.setText(headerText);
			}
		}
	}

	/**
	 * 绑定联系人数据
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		// The position is captured first because moveToPrevious and getItemViewType later move the
		// shared cursor.
		int position = cursor.getPosition();

		/* 初始化ViewHolder */
		ContactViewHolder holder = (ContactViewHolder) view.getTag();

		/* 联系人属性赋值 */
		int contactIdIndex = cursor.getInt(cursor
				.getColumnIndex("user_id"));
		String contactSidString = cursor.getString(cursor
				.getColumnIndex("sid"));
		String localNickName = cursor.getString(cursor
				.getColumnIndex("local_name"));
		String globalNickName = cursor.getString(cursor
				.getColumnIndex("nick_name"));
		String moodphrase = cursor.getString(cursor
				.getColumnIndex("impresa"));
		String mobileString = cursor.getString(cursor
				.getColumnIndex("mobile_no"));
		String alpha = getAlpha(cursor.getString(cursor
				.getColumnIndex("sort_key")));
		String contactIamgeUriString = cursor.getString(cursor
				.getColumnIndex("uri"));
		int contactStatus = cursor.getInt(cursor
				.getColumnIndex("contact_status"));
		// Only "services" is mandatory here (IllegalArgumentException if absent); the other
		// columns are looked up leniently.
		String sManager = cursor.getString(cursor
				.getColumnIndexOrThrow("services"));
		int closeServiceStatus = cursor.getInt(cursor
				.getColumnIndex("basic_service_status"));
		String headurlTag = cursor.getString(cursor
				.getColumnIndex("portrait_crc"));

		// group_id is present only in the group-view queries, so it defaults to 0 when the column
		// is missing.
		int groupID = 0;
		int groupIDIndex = cursor.getColumnIndex("group_id");
		if (groupIDIndex > -1) {
			groupID = cursor.getInt(groupIDIndex);
		}
		String carrier = cursor.getString(cursor
				.getColumnIndex("carrier"));
		cursor.getInt(cursor.getColumnIndex("attention"));
		// 每次绑定之前滚动到中间控件
		holder.slidingItem.scrollback();

		// Resets the image tags to 0 on each bind, so a recycled view carries no value from its
		// previous contact.
		holder.layerView.setTag(R.id.contactImageView, 0);
		view.setTag(R.id.contactImageView, 0);
		view.setTag(R.id.contact_status_tag, contactStatus);
		// 设置联系人nickname
		localNickName = (!TextUtils.isEmpty(localNickName) && localNickName.trim()
				.length() > 0) ? localNickName
				: (!TextUtils.isEmpty(globalNickName) && globalNickName.trim()
						.length() > 0) ? globalNickName : contactSidString;
		// The displayed name falls back from a non-blank local name to a non-blank nick name to
		// the sid; e.g. local "  " with nick "Ann" shows "Ann". The name colour depends on whether
		// services contains "50".
		if (!TextUtils.isEmpty(sManager) && sManager.contains("50")) {
			holder.nicknameView.setTextColor(mContext.getResources().getColor(
					R.color.vip_name_color));
		} else {
			holder.nicknameView.setTextColor(0xff202123);
		}
		String newAlpha = NameFormatter.format(localNickName);
		holder.nicknameView.setText(newAlpha);

		// 设置是否开通和彩信
		if (closeServiceStatus == 1) {
			// Only a status of exactly 1 hides the closed label; any other value shows it.
			holder.closedView.setVisibility(View.GONE);
		} else {
			holder.closedView.setVisibility(View.VISIBLE);
		}
		// 设置moodphrase
		holder.moodphraseView.setText(NameFormatter.format(moodphrase));
		holder.layerView.setOnClickListener(mOnClickListener);
		// The layer view is tagged, under its own id, with the list position including the header
		// offset, plus the user id, so the shared click listener can locate the row.
		holder.layerView.setTag(holder.layerView.getId(), position
				+ mContactListView.getHeaderViewsCount());
		holder.layerView.setTag(R.id.contact_userid_tag, contactIdIndex);
		view.setTag(R.id.contact_userid_tag, contactIdIndex);
		// When sid is null, the mobile number stands in as the row's sid tag.
		view.setTag(R.id.contact_sid_tag,
				(contactSidString != null) ? contactSidString : mobileString);
		view.setTag(R.id.contact_groupid_tag, groupID);
		cacheNeedLoadImage(holder.portraitView, new String[] { contactIamgeUriString,
				headurlTag });
		// Reads the previous row's attention flag; moving the cursor here is why position was
		// saved earlier.
		int preProperty = 0;
		if (cursor.moveToPrevious()) {
			preProperty = cursor.getInt(cursor
					.getColumnIndex("attention"));
		}
		int type = -1;
		if (position < attentioncount) {
			if (position == 0) {
				holder.separator.setVisibility(View.VISIBLE);
				holder.separatorTextView.setText("★");
			} else {
				holder.separator.setVisibility(View.GONE);
				holder.separatorTextView.setText(null);
			}
		} else {
			type = getItemViewType(alpha, position);
			// The first row after the block is forced to show a separator when the row before it
			// is an attention row. Example: attentioncount 2 with an "A" contact at row 1 and
			// position 2 also "A" would otherwise hide the "A" header.
			if (preProperty == 1 && position == attentioncount) {
				type = TYPE_SEPARATOR;
			}
			switch (type) {
			case TYPE_SEPARATOR:
				holder.separator.setVisibility(View.VISIBLE);
				holder.separatorTextView.setText(alpha);
				break;
			case TYPE_SEPARATOR_NO:
				holder.separator.setVisibility(View.GONE);
				holder.separatorTextView.setText(null);
				break;
			}
		}
		// Resets the background on each bind because views are recycled.
		view.setBackgroundResource(R.color.white);

		// 联系人点击弹出功能
		ContactListUtil.CLUOnClickListener cluOnClickListener = new ContactListUtil.CLUOnClickListener(
				mActivity, String.valueOf(contactIdIndex),
				contactIamgeUriString, contactSidString, globalNickName,
				headurlTag, moodphrase, mobileString, contactStatus, carrier,
				context, holder.slidingItem, closeServiceStatus);
		// Each bind builds a fresh listener holding this contact's fields and hands it, with
		// carrier, status and mobile number, to the sliding item's action buttons.
		holder.slidingItem.setPrinofenCallAndMultPersonPhone(cluOnClickListener, carrier,
				contactStatus, mobileString);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// Runs once, on the first request for position 2: the list's max scroll becomes the
			// height of child 1. isfirst is cleared before the call, so an exception here is not
			// retried.
			if (position == 2 && isfirst && mContactListView != null) {
				isfirst = false;
				mContactListView.setMaxScroll(mContactListView
						.getChildAt(1).getHeight());
			}
		} catch (Exception e) {
		}
		return super.getView(position, convertView, parent);
	}

	@Override
	public CharSequence convertToString(Cursor cursor) {
		// Returns the cursor's toString, or an empty string for null.
		return (cursor == null) ? "" : cursor.toString();
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		Cursor newCursor = null;

		// groupId is concatenated unquoted; "0" means no group, "-1" means all contacts, and any
		// other value selects that group_id in the group view.
		String groupModel = "group_id=" + groupId + " and is_blocked =0";
		if (!TextUtils.isEmpty(constraint) && !constraint.equals("")) {

			char a[] = {};
			a = constraint.toString().toCharArray();
			StringBuffer sb = new StringBuffer();
			// Each character is followed by a wildcard, so "ab" becomes "a%b%" and "o'k" becomes
			// "o''%k%", matching the characters in order with gaps allowed.
			for (int i = 0, s = a.length; i < s; i++) {
				// 单引号转义, 防止破坏SQL语句
				sb.append((a[i] == '\'' ? "''" : String.valueOf(a[i])) + "%");
			}
			// sort_key, sid, nick_name and local_name may match anywhere (leading %), while
			// mobile_no must start with the first character; e.g. "13" gives mobile_no LIKE
			// '1%3%'.
			mSelection = "sort_key LIKE '%"
					+ sb
					+ "' or"
					+ " mobile_no LIKE '"
					+ sb
					+ "' or"
					+ " sid LIKE '%"
					+ sb
					+ "' or"
					+ " nick_name LIKE '%"
					+ sb
					+ "' or"
					+ " local_name LIKE '%"
					+ sb
					+ "'";
			if ("0".equals(groupId)) {
				newCursor = mContext.getContentResolver().query(
						ProviderUris.contactGroupViewUri,
						null,
						"((group_id is NULL or group_id=0 ) and is_blocked =0 ) and ("
								+ mSelection + " ) ", null, null);
			} else if ("-1".equals(groupId)) {
				newCursor = mContext.getContentResolver().query(
						ProviderUris.contactUri, null, "is_blocked=0 and ("
								+ mSelection + ")", null, null);
			} else {
				newCursor = mContext.getContentResolver().query(
						ProviderUris.contactGroupViewUri,
						null,
						groupModel + " and (" + mSelection + " ) ",
						null,
						null);
			}
		} else {
			if ("0".equals(groupId)) {
				newCursor = mContext.getContentResolver().query(
						ProviderUris.contactGroupViewUri,
						null,
						"(group_id is NULL or group_id=0 ) and is_blocked =0",
						null,
						null);
			} else if ("-1".equals(groupId)) {
				// This branch passes no selection, so it carries no is_blocked condition.
				newCursor = mContext.getContentResolver().query(
						ProviderUris.contactUri, null, null, null, null);
			} else {
				newCursor = mContext.getContentResolver().query(
						ProviderUris.contactGroupViewUri, null, groupModel,
						null, null);
			}

		}
		return newCursor;
	}

	public String getSelection() {
		return this.mSelection;
	}

	@Override
	public Filter getFilter() {
		// A single CursorFilter is created on first use and reused for every later call.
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
	public void changeCursor(Cursor cursor) {
		// A null cursor is ignored entirely. Otherwise the activity is told whether the result is
		// empty, cursors from the previous merge are released from activity management, and only
		// then is the new merged cursor built and installed.
		if (cursor != null) {
			if (cursor.getCount() <= 0) {
				mActivity.setSearchContactList(true);
			} else {
				mActivity.setSearchContactList(false);
			}
			for (Cursor managed : mManagedCursors) {
				mActivity.stopManagingCursor(managed);
			}
			mManagedCursors.clear();
			curCursor = getNewCursor(cursor);
			super.changeCursor(curCursor);
		}
	}

	/**
	 * Copies attention rows into two MatrixCursors: rows whose services contain "50" go into
	 * vCurson, the rest into attCurson, and values are copied as strings. The result is vCurson,
	 * attCurson, then the whole original cursor, so attention rows appear twice. Example: 10 rows,
	 * 2 with attention (one with "50") gives 12 rows and attentioncount 2.
	 */
	public Cursor getNewCursor(Cursor cursor) {
		final MatrixCursor attCurson, vCurson;
		final String[] columnNames = cursor.getColumnNames();
		attCurson = new MatrixCursor(columnNames);
		vCurson = new MatrixCursor(columnNames);

		// All three cursors are registered with the activity and remembered, so the next
		// changeCursor can stop managing them.
		manageCursor(vCurson);
		manageCursor(attCurson);
		manageCursor(cursor);

		if (null != cursor && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				final int isPropertyIndex = cursor.getInt(cursor
						.getColumnIndex("attention"));
				String sManager = cursor.getString(cursor
						.getColumnIndexOrThrow("services"));
				if (isPropertyIndex == 1) {
					if (!TextUtils.isEmpty(sManager) && sManager.contains("50")) {
						final MatrixCursor.RowBuilder builder = vCurson
								.newRow();
						for (int j = 0; j < cursor.getColumnCount(); j++) {
							builder.add(cursor.getString(cursor
									.getColumnIndex(columnNames[j])));
						}
					} else {
						final MatrixCursor.RowBuilder builder = attCurson
								.newRow();
						for (int j = 0; j < cursor.getColumnCount(); j++) {
							builder.add(cursor.getString(cursor
									.getColumnIndex(columnNames[j])));
						}
					}
				}
			}
		}
		attentioncount = attCurson.getCount() + vCurson.getCount();
		Cursor newCursor = null;
		// With any "50" rows a nested MergeCursor is built; otherwise attCurson is prepended only
		// if the original cursor has a first row; with no attention rows the original cursor is
		// returned.
		if (vCurson.getCount() > 0) {
			newCursor = new MergeCursor(new Cursor[] { vCurson, attCurson });
			manageCursor(newCursor);
			newCursor = new MergeCursor(new Cursor[] { newCursor, cursor });
		} else if (attCurson != null && attCurson.getCount() > 0) {
			if (cursor != null && cursor.moveToFirst()) {
				newCursor = new MergeCursor(new Cursor[] { attCurson, cursor });
			}
		}
		// Closes the matrix cursors that ended up unused in the result.
		if (attCurson != null && newCursor == null) {
			attCurson.close();
		}
		if (vCurson != null && vCurson.getCount() == 0) {
			vCurson.close();
		}
		return null != newCursor ? newCursor : cursor;
	}

	private void manageCursor(Cursor c) {
		mActivity.startManagingCursor(c);
		mManagedCursors.add(c);
	}

	/**
	 * 筛选填入的字符
	 */
	@Override
	protected void onContentChanged() {
		// With text in the search box, the filter is re-run and the empty state is set from the
		// cursor currently held, since Filter.filter runs asynchronously. Otherwise any pending
		// refresh is cancelled and a new one is posted 400 ms later, so a burst of changes
		// triggers one query.
		if (mSearchText != null) {
			final String text = mSearchText.getText().toString();
			if (!TextUtils.isEmpty(text)) {
				getFilter().filter(text);
				if (getCursor() != null && !getCursor().isClosed()
						&& getCount() > 0) {
					mActivity.setSearchContactList(false);
				} else {
					mActivity.setSearchContactList(true);
				}
				return;
			}
		}
		mRefreshHandler.removeCallbacks(mTask);
		mRefreshHandler.postDelayed(mTask, 400);
	}

	public void setSearchText(EditText searchText) {
		mSearchText = searchText;
	}

	public void setGroupModel(boolean groupModel) {
		mGroupModel = groupModel;
	}

	public boolean getGroupModel() {
		return mGroupModel;
	}

	/**
	 * "0" and "-1" are special values in runQueryOnBackgroundThread; any other string is used as a
	 * group_id.
	 */
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * Closes curCursor, the merged cursor, when it is open; it does nothing before the first
	 * changeCursor.
	 */
	@Override
	public void closeCursor() {
		Cursor cursor = getCursor();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	/**
	 * Set on a down over a row and cleared on up.
	 */
	boolean mFlag = false;
	/**
	 * Becomes true once a move qualifies as a horizontal slide; reset on up.
	 */
	private boolean canSlided;
	boolean mSlided = false;
	private boolean mListScroll;
	/**
	 * Fixed slop in pixels shared by all movement tests below.
	 */
	private int mTouchSlop = 10;
	/**
	 * Sliding item under the last down; the list's scrollback callback collapses it.
	 */
	SlidingItem mFocusedItemView;
	/**
	 * Adapter position of the last touched row, or -1 after hideListItem collapses it; it starts
	 * at 0.
	 */
	int mLastSlideViewWithStatusOnPosition;

	/**
	 * 左右侧滑
	 * 
	 * @param ev
	 *            触摸事件
	 */
	public void onSolllerTouchEvent(MotionEvent ev,
			PullDownRefreshListView mListView) {
		// On a down over a different row, the previously touched row is collapsed; touching the
		// same row again sets mSlided unless its item is already scrolled. On a move, a mostly
		// vertical drag marks a list scroll unless mSlided is set. A horizontal drag past slop
		// with little vertical travel starts a slide; e.g. a down at (100,200) and a move to
		// (130,204) gives dx 30 > 10 and dy 4 < 10.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			mDownX = x;
			mDownY = y;
			mPosition = mListView.pointToPosition(x, y);
			if (mPosition != -1) {
				mFlag = true;
				if (mPosition != mLastSlideViewWithStatusOnPosition) {
					// 收起最后的是侧滑状态
					hideListItem(
							mListView,
							mLastSlideViewWithStatusOnPosition
									- mListView.getFirstVisiblePosition());
				} else {
					// 收起有侧滑state
					mSlided = true;
				}
				View view = mListView.getChildAt(mPosition
						- mListView.getFirstVisiblePosition());
				if (view != null) {
					ContactAdapter.ContactViewHolder holder = (ContactAdapter.ContactViewHolder) view
							.getTag();
					if (holder != null) {
						mFocusedItemView = holder.slidingItem;
						if (mFocusedItemView != null) {
							mFocusedItemView.onRequireTouchEvent(ev);
						}
						if (mFocusedItemView.getScrollX() != 0) {
							mSlided = false;
						}
					}
				}

			}
			break;
		case MotionEvent.ACTION_MOVE:

			if (mListScroll == false
					&& Math.abs(ev.getX() - mDownX) < mTouchSlop
					&& Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				mListScroll = true;
			}

			if (mSlided) {
				mListScroll = false;
			}

			if (!mListScroll) {

				/* 第一次侧滑 */
				if (mSlided) {
					mListView.requestDisallowInterceptTouchEvent(true);

					if (Math.abs(ev.getX() - mDownX) > mTouchSlop
							&& Math.abs(ev.getY() - mDownY) > mTouchSlop) {
						canSlided = true;
					}
				}

				/* 未侧滑 */
				if (!canSlided) {
					if (Math.abs(ev.getX() - mDownX) > mTouchSlop
							&& Math.abs(ev.getY() - mDownY) < mTouchSlop) {
						canSlided = true;
					}
				}

				/* 侧滑 */
				if (canSlided) {
					mListView.requestDisallowInterceptTouchEvent(true);
					MotionEvent motionEvent = MotionEvent.obtain(ev);
					// A copy of the event is sent to the list as CANCEL, so the list drops its own
					// press or scroll while the original event drives the sliding item; the copy
					// is recycled afterwards.
					motionEvent.setAction(MotionEvent.ACTION_CANCEL
							| (ev.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
					mListView.onTouchEvent(motionEvent);
					motionEvent.recycle();
					if (mFocusedItemView != null) {
						mFocusedItemView.onRequireTouchEvent(ev);
					}
				} else if (mSlided) {
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			mSlided = false;
			canSlided = false;
			mListScroll = false;
			mFlag = false;
			if (mFocusedItemView != null) {
				mFocusedItemView.onRequireTouchEvent(ev);
			}
			// Remembers the row so the next down can collapse it if another row is touched.
			mLastSlideViewWithStatusOnPosition = mPosition;
			break;

		default:
			break;
		}
	}

	/**
	 * childIndex is relative to the first visible child. A missing child leaves the remembered
	 * position unchanged, and a tag that is not a ContactViewHolder is caught as
	 * ClassCastException.
	 */
	public void hideListItem(PullDownRefreshListView mListView, int childIndex) {
		if (mListView != null) {
			View view = mListView.getChildAt(childIndex);
			if (view != null) {
				try {
					ContactAdapter.ContactViewHolder holder = (ContactAdapter.ContactViewHolder) view
							.getTag();
					if (holder != null && holder.slidingItem != null) {
						holder.slidingItem.scrollback();
					}
					mLastSlideViewWithStatusOnPosition = -1;
				} catch (ClassCastException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
