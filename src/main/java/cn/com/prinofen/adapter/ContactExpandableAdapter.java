/*
 * Feeds a pinned-header expandable contact list: group rows come from the supplied cursor, and
 * each group's children come from a fresh query for contacts in that group whose status is 1.
 * Group rows show a name, a child count and an expand arrow, while child rows are wrapped in a
 * SlidingItem and tagged with user id, sid and group id. Avatars go through cacheNeedLoadImage:
 * while isFirstShow is true they load at once, otherwise cached bitmaps are shown and misses are
 * queued until loadImage runs. A long press on a group gathers a capped list of contacts with
 * supported carriers for a context menu, and the pinned header state and content are recomputed
 * from list positions.
 */
package cn.com.prinofen.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorTreeAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.ContactListActivity;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.text.SmsUtils;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.ContactListUtil;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.SlidingItem;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderExpandableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ContactExpandableAdapter extends CursorTreeAdapter implements
		PinnedHeaderExpandableListView.PinnedHeaderExpandableListAdapter {
	private static final String TAG = "ContactExpandableAdapter";
	private static final String RECORD_GROUP_SIZE = "recordGroupSize";
	private final Context mContext;
	private final String mPortraitUrl;
	private final File mPortraitDir;
	private final ContactListActivity mActivity;
	/**
	 * Each getChildrenCursor call overwrites this, so closeChildCursor can reach only the most
	 * recent child cursor.
	 */
	private Cursor childC;
	/**
	 * Row count of the latest getBuddyLists query, taken before carrier filtering and the size
	 * cap, and passed to the context menu on long press.
	 */
	private int groupcount;
	/** 分组id的列索引值 */

	private int groupIdColumnIndex = 0;

	/** 当前的PinnedHeader的状态 */
	private int mCurrentPinnedHeaderState = 0;
	/**
	 * Reused on every group long press: y becomes the pressed view's top on screen and x half its
	 * width.
	 */
	protected final PointF downPoint = new PointF();
	private final PinnedHeaderExpandableListView expandlistview_contact;

	/**
	 * Avatar views waiting for a real image, each mapped to its {portraitUri, portraitCrc}.
	 * Because cacheNeedLoadImage removes before it puts, a recycled view keeps only its latest
	 * pair.
	 */
	private final LinkedHashMap<ImageView, String[]> cacheNeedLoadImage = new LinkedHashMap<ImageView, String[]>();
	private String prinofenCallConfigValue;
	/**
	 * While true, avatars start loading as soon as a row is bound. While false, only cached
	 * bitmaps are shown and misses are deferred to loadImage.
	 */
	private boolean isFirstShow = true;

	public ContactExpandableAdapter(Cursor cursor, Context context,
			boolean autoRequery,
			PinnedHeaderExpandableListView expandlistview_contact,
			String prinofenCallConfigValue) {
		super(cursor, context, autoRequery);
		this.mContext = context;
		this.expandlistview_contact = expandlistview_contact;
		mPortraitUrl = ConfigReader.getConfigValue(mContext, Account2.getLoginName(),
				"portrait-url", null)
				+ "hds/GetPortrait.aspx?";
		mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
		// The cast requires the context to be a ContactListActivity, which is then handed to each
		// child click listener.
		mActivity = (ContactListActivity) mContext;
		// The column index is read once from the first cursor and reused for every later group
		// cursor, so later cursors must keep the same column layout.
		groupIdColumnIndex = cursor.getColumnIndex("group_id");
		this.prinofenCallConfigValue = prinofenCallConfigValue;
	}

	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
	}

	@Override
	protected Cursor getChildrenCursor(Cursor groupCursor) {
		// 查询该分组下状态为1的联系人
		childC = ((Activity) mContext).managedQuery(
				ProviderUris.contactGroupViewUri, null,
				"group_id= ? and contact_status = ?",
				new String[] { groupCursor.getString(groupIdColumnIndex),
						"1" }, null);

		return childC;
	}

	/**
	 * 关闭Group游标和Child游标
	 */
	public void closeChildCursor() {
		// Closes the adapter's current group cursor and the last child cursor, skipping either one
		// if it is null or already closed.
		final Cursor groupCursor = getCursor();
		if (groupCursor != null && !groupCursor.isClosed()) {
			groupCursor.close();
		}
		if (childC != null && !childC.isClosed()) {
			childC.close();
		}

	}

	@Override
	protected View newGroupView(Context context, Cursor cursor,
			boolean isExpanded, ViewGroup parent) {
		final View headView = LayoutInflater.from(context).inflate(
				R.layout.item_contact_group_expandable, null);
		final GroupViewHolder viewHolder = new GroupViewHolder();
		viewHolder.nameView = (TextView) headView
				.findViewById(R.id.contact_group_name_tv);
		viewHolder.countView = (TextView) headView
				.findViewById(R.id.contact_group_count_tv);
		headView.setTag(viewHolder);
		return headView;
	}

	private class GroupViewHolder {
		public TextView nameView;
		public TextView countView;

	}

	@Override
	protected void bindGroupView(View view, Context context, Cursor cursor,
			boolean isExpanded) {

		final GroupViewHolder viewHolder = (GroupViewHolder) view.getTag();
		final String groupName = cursor.getString(cursor
				.getColumnIndex("group_name"));
		final int groupId = cursor.getInt(cursor
				.getColumnIndex("group_id"));
		viewHolder.nameView.setText(groupName);
		// The cursor position is used as the group position, both for the child count and for the
		// click handler's expand or collapse.
		final int groupPosition = cursor.getPosition();
		int childrenCount = getChildrenCount(groupPosition);
		viewHolder.countView.setText(childrenCount + "");
		if (isExpanded) {
			viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.triangle_down, 0, 0, 0);
		} else {
			viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.triangle, 0, 0, 0);
		}
		view.setOnLongClickListener(new View.OnLongClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onLongClick(View p1) {
				// The menu anchor is placed at the row's screen top and half its width before the
				// capped buddy list and groupcount go to the context menu.
				int[] location = new int[2];
				p1.getLocationOnScreen(location);
				downPoint.y = location[1];
				downPoint.x = p1.getWidth() / 2;
				ArrayList<Integer> list = getBuddyLists(groupId);
				PrinofenLog.debug(TAG, "list.size:  " + list.size());
				ContactListUtil.getInstance().showContextMenu(mContext, p1, downPoint, list, groupcount);
				return true;
			}

		});

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// A tap toggles expansion; any exception from the list view is only logged.
					if (expandlistview_contact
							.isGroupExpanded(groupPosition)) {
						expandlistview_contact
								.collapseGroup(groupPosition);
					} else {

						expandlistview_contact.expandGroup(groupPosition);
					}
				} catch (Exception e) {
					PrinofenLog.error(TAG, e.getMessage());
				}

			}
		});
	}

	/**
	 * 获取分组中运营商符合条件的好友ID列表
	 */
	public ArrayList<Integer> getBuddyLists(int groupId) {
		Cursor cursor = null;
		ArrayList<Integer> list = new ArrayList<Integer>();

		// The size cap is the credit value for the account's service code when one is set,
		// otherwise the general credit limit.
		final int carrier_status = Account2.getServiceCode() != null ? SmsUtils
				.lookupCreditValue(Account2.getServiceCode(), mContext)
				: SmsUtils.getCreditLimit(mContext);

		try {

			cursor = mContext.getContentResolver().query(
					ProviderUris.contactGroupViewUri, null,
					"group_id= ? and contact_status = ? and ower_id= ?",
					new String[] { String.valueOf(groupId),
							"1",
							String.valueOf(PrinofenConfig.getUserId()) }, null);
			// If the query returns null, this getCount throws; the catch below swallows it and an
			// empty list is returned.
			groupcount = cursor.getCount();

			while (cursor != null && cursor.moveToNext()) {

				// 达到数量上限时停止
				if (list.size() >= carrier_status) {
					// Stops once the cap is reached. For example, a cap of 3 with five supported
					// contacts returns the first three, and a cap of 0 returns an empty list.
					break;
				}

				final int userId = cursor.getInt(cursor
						.getColumnIndex("user_id"));
				final String sid = cursor.getString(cursor
						.getColumnIndex("sid"));
				final String uri = cursor.getString(cursor
						.getColumnIndex("uri"));

				final String carrier = cursor.getString(cursor
						.getColumnIndex("carrier"));
				PrinofenLog.debug(TAG, "userid : " + userId + " sid :" + sid
						+ " uri :" + uri + "carrier:" + carrier
						+ "cursorscount  :" + cursor.getCount());
				// Contacts whose carrier is not supported are skipped, as are rows with a null
				// carrier below, so only supported, non-null carriers are added.
				if (!NetworkUtil.isSupportedCarrier(carrier)) {
					continue;
				}

				if (carrier == null) {
					continue;
				}
				list.add(userId);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			// The cursor is closed here whether the loop finished, broke early or threw.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}

		}
		return list;
	}

	@Override
	protected View newChildView(Context context, Cursor cursor,
			boolean isLastChild, ViewGroup parent) {
		final View _view = LayoutInflater.from(context).inflate(
				R.layout.expandable_item_contact, null);
		final ChildViewHolder childViewHolder = new ChildViewHolder();
		SlidingItem sliding;
		// prinofenCallConfigValue must be non-null here. "0" passes 166 (206 - 40) to SlidingItem;
		// any other value passes 249.
		if (prinofenCallConfigValue.equals("0")) {
			sliding = new SlidingItem(mContext,
					R.layout.item_sliding_expandable, prinofenCallConfigValue,
					206 - 40);
		} else {

			sliding = new SlidingItem(mContext,
					R.layout.item_sliding_expandable, prinofenCallConfigValue,
					249);
		}
		// The inflated row becomes the SlidingItem's content, and the holder is tagged on the
		// SlidingItem, because that is the view bindChildView later receives.
		sliding.setContentView(_view);
		childViewHolder.separatorView = (TextView) _view
				.findViewById(R.id.separatorTextView);
		// The separator is hidden on every child row.
		childViewHolder.separatorView.setVisibility(View.GONE);

		childViewHolder.nicknameView = (TextView) _view
				.findViewById(R.id.textview_contact_nickname);
		childViewHolder.moodPhraseView = (TextView) _view
				.findViewById(R.id.textview_contact_moodphrase);
		childViewHolder.avatarView = (ImageView) _view
				.findViewById(R.id.contactImageView);
		childViewHolder.layerView = _view.findViewById(R.id.view_layer);
		childViewHolder.closeView = (TextView) _view
				.findViewById(R.id.isclose);

		sliding.setTag(childViewHolder);
		return sliding;
	}

	private class ChildViewHolder {
		public TextView separatorView;
		public TextView nicknameView;
		public TextView moodPhraseView;
		public ImageView avatarView;
		public View layerView;
		public TextView closeView;
	}

	private void cacheNeedLoadImage(ImageView avatarView, String[] value) {
		// A recycled view may now belong to another contact, so its stale queued entry is dropped
		// and any pending load keyed by the view's hash code is cancelled.
		cacheNeedLoadImage.remove(avatarView);
		ImageDisplayer.removeLoadingTask(avatarView.hashCode());
		final String portraitUri = value[0];
		final String portraitCrc = value[1];
		if (isFirstShow) {
			// 重新显示
			doLoad(avatarView, value);
		} else {
			// The cache key is the base URL, uri, '_' and crc; for example, uri "u1" and crc "7"
			// give base + "u1_7".
			Bitmap avatar = ImageDisplayer.getCachedBitmap(mPortraitUrl
					+ portraitUri + '_' + portraitCrc);
			if (avatar == null) {
				// On a cache miss, the view is queued for loadImage and shows the default contact
				// icon for now.
				cacheNeedLoadImage.put(avatarView, value);
				avatar = ImageDisplayer.loadResourceBitmap(mContext,
						R.drawable.default_icon_contact);
			}
			avatarView.setImageBitmap(avatar);
		}
	}

	public void setIsFirstShow(boolean flag) {
		isFirstShow = flag;
	}

	/**
	 * Turns immediate loading back on and starts a load for every queued view. The queue is not
	 * cleared here, and entries leave it only when the same view is bound again.
	 */
	public void loadImage() {
		synchronized (cacheNeedLoadImage) {
			isFirstShow = true;
			for (ImageView avatarView : cacheNeedLoadImage.keySet()) {
				doLoad(avatarView, cacheNeedLoadImage.get(avatarView));
			}

		}
	}

	public void doLoad(ImageView avatarView, String[] value) {
		final String portraitUri = value[0];
		final String portraitCrc = value[1];
		// The download URL is the base URL followed by Uri=<uri>&Size=96&c=<encoded
		// credential>&version=<crc>.
		final StringBuilder urlBuilder = new StringBuilder(mPortraitUrl
				+ "Uri=").append(portraitUri).append("&Size=")
				.append(96).append("&c=")
				.append(Account2.getEncodedCredential()).append("&version=")
				.append(portraitCrc);
		final String downloadUrl = urlBuilder.toString();
		ImageDisplayOptions options = new ImageDisplayOptions();
		// The options hold the portrait directory, the base URL plus uri, the uri and the crc, and
		// loadingResId is set to 0.
		options.key = mPortraitDir.getAbsolutePath();
		options.url = mPortraitUrl + portraitUri;
		options.path = portraitUri;
		options.tag = portraitCrc;
		options.loadingResId = 0;
		ImageDisplayer.displayImage(mContext, downloadUrl, avatarView, options,
				R.drawable.default_icon_contact);
	}

	@Override
	protected void bindChildView(View view, Context context, final Cursor cursor,
			boolean isLastChild) {
		final ChildViewHolder childViewHolder = (ChildViewHolder) view.getTag();
		int userId = cursor
				.getInt(cursor.getColumnIndex("user_id"));
		String sid = cursor.getString(cursor.getColumnIndex("sid"));
		String localName = cursor.getString(cursor
				.getColumnIndex("local_name"));
		String nickName = cursor
				.getString(cursor.getColumnIndex("nick_name"));
		final String moodPhrase = cursor.getString(cursor
				.getColumnIndex("impresa"));
		final String mobileNo = cursor.getString(cursor
				.getColumnIndex("mobile_no"));
		final String portraitUri = cursor.getString(cursor
				.getColumnIndex("uri"));
		final String portraitCrc = cursor.getString(cursor
				.getColumnIndex("portrait_crc"));

		final int contactStatus = cursor.getInt(cursor
				.getColumnIndex("contact_status"));
		final int basicServiceStatus = cursor.getInt(cursor
				.getColumnIndex("basic_service_status"));
		final String services = cursor.getString(cursor
				.getColumnIndexOrThrow("services"));
		// The group_id column is optional in child rows; when it is absent, the group id tag is 0.
		int currentGroupId = 0;
		int groupIdColumnIndex = cursor
				.getColumnIndex("group_id");
		if (groupIdColumnIndex > -1) {
			currentGroupId = cursor.getInt(groupIdColumnIndex);
		}
		childViewHolder.layerView.setTag(R.id.contactImageView, 0);
		view.setTag(R.id.contactImageView, 0);
		view.setTag(R.id.contact_status_tag, contactStatus);

		String Name;
		// The display name falls back from local name to nickname to sid, and blank or
		// whitespace-only names count as empty. For example, local "  " and nick "Ann" give "Ann".
		if (TextUtils.isEmpty(localName) || localName.trim().length() <= 0) {
			if (TextUtils.isEmpty(nickName) || nickName.trim().length() <= 0) {
				Name = sid;
			} else {
				Name = nickName;
			}
		} else {
			Name = localName;
		}

		// The VIP colour is applied when services contains "50" anywhere as a substring, so a
		// value such as "150" also matches.
		if (!TextUtils.isEmpty(services) && services.contains("50")) {
			childViewHolder.nicknameView.setTextColor(mContext.getResources()
					.getColor(R.color.vip_name_color));
		} else {
			childViewHolder.nicknameView.setTextColor(mContext.getResources()
					.getColor(R.color.nickname_black));
		}

		Name = NameFormatter.format(Name);

		childViewHolder.nicknameView.setText(Name);

		// The close marker is hidden only when basic service status is exactly 1; any other value
		// shows it.
		if (basicServiceStatus == 1) {
			childViewHolder.closeView.setVisibility(View.GONE);
		} else {
			childViewHolder.closeView.setVisibility(View.VISIBLE);
		}

		childViewHolder.moodPhraseView.setText(NameFormatter
				.format(moodPhrase));

		// The layer view is keyed by its own id with the child cursor position plus the list's
		// header view count.
		childViewHolder.layerView.setTag(childViewHolder.layerView.getId(),
				cursor.getPosition() + expandlistview_contact.getHeaderViewsCount());
		childViewHolder.layerView.setTag(R.id.contact_userid_tag, userId);

		view.setTag(R.id.contact_userid_tag, userId);
		// When sid is null, the mobile number is stored as the sid tag instead.
		view.setTag(R.id.contact_sid_tag, sid != null ? sid : mobileNo);
		view.setTag(R.id.contact_groupid_tag, currentGroupId);
		// 进行异步加载联系人头像
		cacheNeedLoadImage(childViewHolder.avatarView, new String[] {
				portraitUri, portraitCrc });
		// A recycled SlidingItem gets a white background and scrollback before its click listener
		// and call controls are set for the new contact.
		view.setBackgroundResource(R.color.white);
		((SlidingItem) view).scrollback();
		String carrier = cursor.getString(cursor
				.getColumnIndex("carrier"));

		ContactListUtil.CLUOnClickListener clickListener = new ContactListUtil.CLUOnClickListener(
				mActivity, userId + "", portraitUri, sid, nickName,
				portraitCrc, moodPhrase, mobileNo, contactStatus, carrier,
				context, view, basicServiceStatus);
		((SlidingItem) view).setPrinofenCallAndMultPersonPhone(
				clickListener, carrier, contactStatus, mobileNo);
	}

	/**
	 * Returns 0 when both positions are negative, or when only a group row is visible and that
	 * group is collapsed. Returns 2 when childPosition is its group's last child, for example
	 * child 3 in a group of 4, and 1 otherwise. The result is also stored in
	 * mCurrentPinnedHeaderState.
	 */
	@Override
	public int getPinnedHeaderState(int groupPosition, int childPosition) {
		// 先判断firstVisibleItem和groupPosition,secondVisibleItem和childPosition的关系
		// 当firstVisibleItem和secondVisibleItem都为负数时，隐藏PinnedHeader
		if (groupPosition < 0 && childPosition < 0) {
			mCurrentPinnedHeaderState = 0;
		}
		// 当前组项的childView是否都显示出来了，只有当GroupPos和ChildPos都对应时才会生效
		else if (childPosition >= 0 && childPosition == getChildrenCount(groupPosition) - 1) {
			mCurrentPinnedHeaderState = 2;
		}
		// 如果组项没展开或者只显示了组项，则显示为空
		else if (childPosition < 0
				&& !expandlistview_contact.isGroupExpanded(groupPosition)) {
			mCurrentPinnedHeaderState = 0;
		} else {
			mCurrentPinnedHeaderState = 1;
		}
		return mCurrentPinnedHeaderState;
	}

	@Override
	public void configurePinnedHeader(View header, int groupPos, int childPos,
			int alpha) {
		// The header is tagged with its group position and filled the same way as bindGroupView:
		// name, child count and an arrow matching the group's current expansion.
		header.setTag(groupPos);
		Cursor cursor = getGroup(groupPos);
		// 绑定显示的内容
		String groupName = cursor.getString(cursor
				.getColumnIndex("group_name"));
		int groupCount = getChildrenCount(groupPos);
		TextView nameView = (TextView) header
				.findViewById(R.id.contact_group_name_tv);
		TextView countView = (TextView) header
				.findViewById(R.id.contact_group_count_tv);
		nameView.setText(groupName);
		countView.setText(String.valueOf(groupCount));
		if (expandlistview_contact.isGroupExpanded(groupPos)) {
			nameView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.triangle_down, 0, 0, 0);
		} else {
			nameView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.triangle, 0, 0, 0);
		}

	}

}
