/*
 * Turns rows of a system-message cursor into list items and handles their refuse button. newView
 * inflates a row and stores a SystemMessageViewHolder as its tag. bindView resets that recycled
 * holder and configures it in two stages: first by operation type and result, which set status
 * text and buttons, then by msg_type, which sets title, content, portrait, tags and listeners and
 * can override the first stage. The SystemMessageListActivity handles clicks and long clicks and
 * gets row data through view tags keyed by resource ids. RefusedBtnOnClick updates the provider
 * row or sends an add-request action, and helper queries fill in missing names, uris and portrait
 * checksums.
 */
package cn.com.prinofen.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.activity.AddBuddyRefusedActivity;
import cn.com.prinofen.activity.SystemMessageListActivity;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.RegexUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.CircularImage;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This Adapter class provide the views of System Message for use in ListView.
 * 
 */
public class SystemMesssageAdapter extends BaseSyncLoadAdapter {

	/**
	 * Log tag passed to PrinofenLog when bindView meets a view without a holder.
	 */
	public static final String TAG = "SystemMesssageAdapter";
	/**
	 * Shared public portrait directory; its absolute path is the cache key in every
	 * ImageDisplayOptions built in bindView, for both person and group portraits.
	 */
	private final File mPortraitDir;
	/**
	 * Base for person portraits: the configured portrait host plus a fixed page path ending in
	 * "?", so a sender uri appended to it forms the request.
	 */
	private final String mPortraitUrl;
	/**
	 * Base for group portraits: the configured group-portrait address plus "?", to which a group
	 * identifier is appended.
	 */
	private final String mGroupPortraitUrl;
	/**
	 * Prefix put before the HH:mm time by getTimeDiff when a message is one calendar day old.
	 */
	private final String YESTERDAY = "昨天";

	/**
	 * The owning activity, kept typed so it can be registered as click and long-click listener and
	 * used for strings, colours, content queries and sendAction.
	 */
	private final SystemMessageListActivity mActivity;

	/**
	 * @param activity
	 *            The activity the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param cursor
	 *            The cursor from which to get the data.
	 */
	public SystemMesssageAdapter(SystemMessageListActivity activity,
			Cursor cursor) {

		// The base class receives the activity as context; mContext and getCursor used later come
		// from it.
		super(activity, cursor, true);
		this.mActivity = activity;

		// Both portrait bases are read once per adapter for the logged-in account, so an account
		// or configuration change needs a new adapter.
		mPortraitDir = PrinofenConfig
				.getPublicDir(PrinofenConfig.portraitDir);

		mPortraitUrl = ConfigReader.readConfig(activity,
				Account2.getLoginName(), "portrait-url", null)
				+ "hds/GetPortrait.aspx?";
		mGroupPortraitUrl = ConfigReader.readConfig(activity,
				Account2.getLoginName(), "get-group-portrait", null)
				+ "?";

	}

	/**
	 * Make a view to hold each row.
	 * 
	 * @see android.widget.ListAdapter#getView(int, View, ViewGroup)
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflated without a parent, so the row is not attached here; the ListView attaches it
		// after getView returns.
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_system_message_listview, null);
		// The holder caches all child lookups once per inflated row, so bindView never calls
		// findViewById on recycled rows.
		SystemMessageViewHolder holder = new SystemMessageViewHolder();

		holder.timeTip = (TextView) view
				.findViewById(R.id.textview_time_tip);
		holder.content = (TextView) view
				.findViewById(R.id.textview_msg_content);
		holder.bottomText = (TextView) view.findViewById(R.id.system_msg_bottom);
		holder.title = (TextView) view.findViewById(R.id.textview_msg_title);
		holder.user = (TextView) view.findViewById(R.id.textview_msg_user);
		holder.photo = (CircularImage) view
				.findViewById(R.id.imageview_user_photo);

		holder.mainContent = view.findViewById(R.id.main_content_layout);
		holder.separator = view.findViewById(R.id.separator_view);

		holder.refusedButton = (Button) view.findViewById(R.id.btn_refused);
		holder.agreeButton = (Button) view.findViewById(R.id.btn_agreen);

		holder.buttonLayout = (RelativeLayout) view.findViewById(R.id.btn_layout);
		// Default row state: no buttons, no separator, content visible. bindView sets these again
		// because recycled rows keep whatever the last bind left.
		holder.buttonLayout.setVisibility(View.GONE);
		holder.separator.setVisibility(View.GONE);
		holder.content.setVisibility(View.VISIBLE);

		view.setTag(holder);

		return view;
	}

	/**
	 * Formats a message time as a time of day for today, "yesterday" plus the
	 * time for yesterday, or month, day and time otherwise.
	 * 
	 * @param time
	 *            time in the form yyyy-MM-dd HH:mm:ss
	 * @return the formatted time, or the input if it cannot be parsed
	 */
	private String getTimeDiff(String time) {
		// First pass parses only the yyyy-MM-dd prefix, which gives local midnight of the message
		// day, and compares it with today's midnight made by formatting and re-parsing now.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date = sdf.parse(time);
			long diff = sdf.parse(sdf.format(new Date())).getTime()
					- date.getTime();
			// Whole days between the two midnights. Example: a message sent at 23:50 the previous
			// day gives a difference of 86,400,000 ms, so days is 1 and the result is the
			// yesterday prefix plus "23:50".
			int days = (int) (diff / (1000 * 24 * 60 * 60));
			// Second pass parses the full timestamp so the displayed clock time is the message's
			// own, not midnight.
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date = sdf.parse(time);
			sdf = new SimpleDateFormat("HH:mm");

			// A time later than today gives a negative day count and, like anything two or more
			// days old, falls to the month-day-time format.
			switch (days) {
			case 0:
				return sdf.format(date);
			case 1:
				return YESTERDAY + sdf.format(date);
			default:
				return new SimpleDateFormat("MM月dd日 HH:mm")
						.format(date);
			}
		} catch (ParseException e) {
			// On any parse failure the raw input string is shown unchanged.
			PrinofenLog.error(getClass().getCanonicalName(), "ParseException", e);
		}
		return time;
	}

	/**
	 * Bind an existing view to the data pointed to by cursor
	 * 
	 * @see android.widget.ListAdapter#getView(int, View, ViewGroup)
	 */
	@Override
	public void bindView(View view, final Context context, Cursor cursor) {

		// The row's _id is the key used later for tags and for the provider update in
		// RefusedBtnOnClick.
		final int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
		cursor.getInt(cursor.getColumnIndex("msg_id"));
		final String msg_sender_identifier = cursor.getString(cursor
				.getColumnIndex("msg_sender_identifier"));
		String msg_sender_uri = cursor.getString(cursor
				.getColumnIndex("msg_sender_uri"));
		// Title, content and both content extras go through NameFormatter before display or
		// tagging; extra1 is used as "my nickname" and extra2 as "other nickname" in the texts
		// below.
		final String msg_tittle = NameFormatter.format(cursor.getString(cursor
				.getColumnIndex("msg_title")));
		String msg_content = NameFormatter.format(cursor.getString(cursor
				.getColumnIndex("msg_content")));
		final String msg_my_nickname = NameFormatter.format(cursor.getString(cursor
				.getColumnIndex("msg_content_extra1")));
		final String msg_other_nickname = NameFormatter.format(cursor.getString(cursor
				.getColumnIndex("msg_content_extra2")));
		final int msg_type = cursor.getInt(cursor.getColumnIndex("msg_type"));
		final int msg_operation_type = cursor.getInt(cursor
				.getColumnIndex("msg_operation_type"));
		final int msg_operation_result = cursor.getInt(cursor
				.getColumnIndex("msg_operation_result"));
		final String msg_create_time = cursor.getString(cursor
				.getColumnIndex("msg_create_time"));
		final String msg_url = cursor.getString(cursor
				.getColumnIndex("msg_url"));

		cursor.getString(cursor.getColumnIndex("begin_time"));
		cursor.getString(cursor.getColumnIndex("end_time"));
		cursor.getInt(cursor.getColumnIndex("auto"));
		cursor.getString(cursor.getColumnIndex("content_type"));
		cursor.getString(cursor.getColumnIndex("event_type"));
		cursor.getInt(cursor.getColumnIndex("show_once"));
		
		// A view that did not come from newView has no holder; it is skipped after logging,
		// leaving its old content.
		if (view.getTag() == null) {
			PrinofenLog.warn(TAG, "bindView() view.getTag() == null");
			return;
		}
		
		SystemMessageViewHolder holder = (SystemMessageViewHolder) view.getTag();
		// Relative time text as described in getTimeDiff.
		final String timeDiff = getTimeDiff(msg_create_time);

		holder.timeTip.setText(timeDiff);
		// Long clicks on the row always go to the activity, whatever the message type.
		holder.mainContent.setOnLongClickListener(mActivity);
		// The status line carries the sender id, inviter data, my nickname, row id and operation
		// result as tags, so the activity can read them from that view; the group uri key gets the
		// same sender identifier as the user id key.
		holder.bottomText.setTag(R.id.system_message_userid, msg_sender_identifier);
		holder.bottomText.setTag(R.id.system_message_group_groupuri,
				msg_sender_identifier);
		holder.bottomText.setTag(R.id.system_message_group_inviter_nickname,
				msg_content);
		holder.bottomText.setTag(R.id.system_message_group_inviter_uri, msg_sender_uri);
		holder.bottomText.setTag(R.id.system_message_group_my_nickname,
				msg_my_nickname);
		holder.bottomText.setTag(R.id.system_message_messageid, rowId);
		holder.bottomText.setTag(R.id.tag_pg_status, msg_operation_result);
		holder.mainContent.setTag(R.id.system_message_messageid, rowId);
		// Recycled rows may still show buttons or separators from a previous message, so both are
		// hidden before the stages decide again.
		holder.buttonLayout.setVisibility(View.GONE);
		holder.separator.setVisibility(View.GONE);
		
		holder.photo.setClickable(true);
		holder.photo.setClickable(true);
		// Clears any photo click listener from a previous bind; message types that want photo
		// clicks set it again below.
		holder.photo.setOnClickListener(null);

		holder.agreeButton.setTag(R.id.system_message_messageid, rowId);
		// Title as shown in the user line and inserted into content strings; case -2 may replace
		// it with a contact-derived name.
		String tittile = NameFormatter.format(msg_tittle);
		// Display name for the sender, used to build labels such as "title(name)" when it differs
		// from the title.
		String nickName = NetworkUtil.getDisplayName(mActivity, msg_sender_identifier);

		// Operation type 3 rows are notices with no sender line: photo and user hidden, row not
		// clickable unless a url is present below.
		if (3 == msg_operation_type) {
			holder.photo.setVisibility(View.GONE);
			holder.user.setVisibility(View.GONE);
			holder.mainContent.setOnClickListener(null);
			holder.content.setText(msg_content);
			holder.separator.setVisibility(View.GONE);

			if (1 == msg_type) {
				holder.title.setText("");
				holder.bottomText.setVisibility(View.VISIBLE);
				holder.content.setVisibility(View.VISIBLE);
				holder.bottomText.setGravity(Gravity.LEFT);
				// With a url, the status line shows the formatted address in blue, the url is
				// tagged under the address string id on both the status line and the agree button,
				// and the whole row becomes clickable with type 1 tagged on it.
				if (!TextUtils.isEmpty(msg_url)) {
					holder.bottomText.setText(mActivity.getString(R.string.system_message_address, msg_url));
					holder.bottomText.setTextColor(mActivity.getResources().getColor(R.color.blue));
					holder.bottomText.setTag(R.string.system_message_address, msg_url);
					holder.agreeButton.setTag(R.string.system_message_address, msg_url);
					holder.mainContent.setOnClickListener(mActivity);
					holder.mainContent.setTag(R.id.main_content_layout, msg_type);
				} else {
					// Without a url the status line stays visible but empty.
					holder.bottomText.setText("");
				}
			} else {
				// Other notice types show one middle-ellipsized content line and hide the status
				// line.
				holder.content.setSingleLine(true);
				holder.content.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
				
				holder.bottomText.setVisibility(View.GONE);
			}

		} else {
			// All other operation types show portrait, user line and a one-line content truncated
			// in the middle.
			holder.photo.setVisibility(View.VISIBLE);
			holder.bottomText.setVisibility(View.VISIBLE);
			holder.content.setVisibility(View.VISIBLE);
			holder.bottomText.setGravity(Gravity.RIGHT);
			holder.user.setVisibility(View.VISIBLE);
			holder.content.setSingleLine(true);
			holder.content.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
			// 需要处理的。
			if (3 == msg_operation_result) {
				/* 3,系统消息更新操作结果，我的操作 。 */
				holder.bottomText.setTextColor(mActivity.getResources().getColor(R.color.blue));
				
				// Result 3 is the pending state: the agree and refuse buttons show, the status
				// line hides and the row itself takes no click.
				holder.buttonLayout.setVisibility(View.VISIBLE);
				holder.content.setVisibility(View.VISIBLE);
				
				// My nickname from extra1 wins over the raw content when it is non-empty.
				String contentVal = TextUtils.isEmpty(msg_my_nickname) ? msg_content : msg_my_nickname;
				
				holder.content.setText(contentVal);
				holder.separator.setVisibility(View.VISIBLE);
				holder.bottomText.setVisibility(View.GONE);
				holder.mainContent.setOnClickListener(null);
				if (msg_type == -1) {
					holder.title.setText(R.string.system_message_friend_accept);
					holder.refusedButton
							.setText(R.string.system_message_answer_mobile_ignore);
				} else {
					holder.refusedButton
							.setText(R.string.system_message_answer_mobile_ignore);
				}
			
			} else {
				holder.mainContent.setOnClickListener(null);
			}

			// Each listed result hides the buttons and shows a grey status text; results 0 and 2
			// both show the ignore text. Result 3 and any unlisted value have no case, so the
			// state set above stays.
			switch (msg_operation_result) {
			case 0:
				holder.title.setText(R.string.system_message_group_accept);
				holder.buttonLayout.setVisibility(View.GONE);
				holder.separator.setVisibility(View.VISIBLE);
				holder.bottomText.setVisibility(View.VISIBLE);
				holder.content.setVisibility(View.VISIBLE);
				holder.bottomText.setText(R.string.system_message_list_ignore);
				holder.bottomText.setTextColor(mActivity.getResources().getColor(R.color.system_msg_treate_color));
				break;
			case 1:
				/* 已同意 */
				holder.title.setText(R.string.system_message_friend_accept);
				holder.buttonLayout.setVisibility(View.GONE);
				holder.separator.setVisibility(View.VISIBLE);
				holder.bottomText.setVisibility(View.VISIBLE);
				holder.content.setVisibility(View.VISIBLE);
				holder.bottomText.setText(R.string.system_message_list_accepted);
				holder.bottomText.setTextColor(mActivity.getResources().getColor(R.color.system_msg_treate_color));
				break;
			case 2:
				/* 已婉拒 */
				holder.title.setText(R.string.system_message_friend_accept);
				holder.buttonLayout.setVisibility(View.GONE);
				holder.separator.setVisibility(View.VISIBLE);
				holder.content.setVisibility(View.VISIBLE);
				holder.bottomText.setVisibility(View.VISIBLE);
				holder.bottomText.setText(R.string.system_message_list_ignore);
				holder.bottomText.setTextColor(mActivity.getResources().getColor(R.color.system_msg_treate_color));
				break;
			case 4:
				/* 已处理 */
				holder.title.setText(R.string.system_message_friend_accept);
				holder.buttonLayout.setVisibility(View.GONE);
				holder.separator.setVisibility(View.VISIBLE);
				
				holder.bottomText.setVisibility(View.VISIBLE);
				holder.content.setVisibility(View.VISIBLE);
				
				holder.bottomText.setText(R.string.system_message_list_treated);
				holder.bottomText.setTextColor(mActivity.getResources().getColor(R.color.system_msg_treate_color));
				break;
			case 5:
				/* 已告知   */
				holder.title.setText(R.string.system_message_friend_accept);
				holder.buttonLayout.setVisibility(View.GONE);
				// Result 5 is the only status that also hides the separator.
				holder.separator.setVisibility(View.GONE);
				holder.bottomText.setVisibility(View.VISIBLE);
				holder.content.setVisibility(View.VISIBLE);
				holder.bottomText.setText(R.string.system_message_list_info);
				holder.bottomText.setTextColor(mActivity.getResources().getColor(R.color.system_msg_treate_color));
				break;
				
			case 6:
				holder.title.setText(R.string.system_message_friend_accept);
				holder.buttonLayout.setVisibility(View.GONE);
				holder.separator.setVisibility(View.VISIBLE);
				holder.content.setVisibility(View.VISIBLE);
				holder.bottomText.setVisibility(View.VISIBLE);
				holder.bottomText.setText(R.string.system_message_list_count_limit);
				holder.bottomText.setTextColor(mActivity.getResources().getColor(R.color.system_msg_treate_color));
				break;

			case 7:
				holder.title.setText(R.string.system_message_group_accept);
				holder.buttonLayout.setVisibility(View.GONE);
				holder.separator.setVisibility(View.VISIBLE);
				holder.bottomText.setVisibility(View.VISIBLE);
				holder.content.setVisibility(View.VISIBLE);
				holder.bottomText.setText(R.string.system_message_treated);
				holder.bottomText.setTextColor(mActivity.getResources().getColor(R.color.system_msg_treate_color));
				break;
			}
		}
				
				// Per message type: title, content, click targets and portrait
				switch (msg_type) {
				// This switch runs after the status switch, so its title, content and visibility
				// changes win; an unlisted msg_type keeps only the first stage. Type -7 is a group
				// deletion notice: no buttons, group title as user line, and a group portrait
				// fetched by the sender identifier.
				case -7:
					holder.separator.setVisibility(View.GONE);
					holder.buttonLayout.setVisibility(View.GONE);

					holder.content.setSingleLine(true);
					holder.content.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
					
					holder.title.setText(R.string.system_message_group_notify);
					holder.user.setText(tittile);
					holder.content.setText(mActivity.getString(R.string.system_message_pgroup_delete, tittile));
					holder.mainContent.setTag(R.id.main_content_layout, -7);

					// Group portrait request: group base with the sender identifier, empty third
					// argument; the default group icon shows until or unless an image loads.
					String url = PrinofenConfig.buildRequestUrl(
							mGroupPortraitUrl, msg_sender_identifier, "");
					ImageDisplayOptions options = new ImageDisplayOptions();
					options.key = mPortraitDir.getAbsolutePath();
					options.url = mGroupPortraitUrl + msg_sender_identifier;
					options.path = msg_sender_identifier;
					options.loadingResId = 0;
					options.tag = "";
					options.useCache = true;

					ImageDisplayer.displayImage(mContext, url, holder.photo,
							options, R.drawable.icon_pgroup_list);
					// The photo carries the group identifier (options.path) under the inviter-uri
					// key.
					holder.photo
							.setTag(R.id.system_message_group_inviter_uri,
									options.path);
					break;
				case -9:
				case -2:
				case -1:
					// Types -9, -2 and -1 are person-to-person friend messages sharing single-line
					// content and the person portrait logic after the branch.
					holder.content.setSingleLine(true);
					holder.content.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
					
					if (msg_type == -9) {
						holder.title.setText(R.string.system_message_friend_accept);
						holder.photo.setOnClickListener(mActivity);
						holder.photo.setTag(R.id.main_content_layout, -1);
						holder.photo.setTag(R.id.system_message_userid, msg_sender_identifier);
						if (!TextUtils.isEmpty(nickName)) {
							// Example: title "A" and display name "B" give the user line "A(B)";
							// equal names or an empty display name give just "A".
							if (tittile.equals(nickName)) {
								holder.user.setText(tittile);
							} else {
								holder.user.setText(tittile + "(" + nickName + ")");
							}
						} else {
							holder.user.setText(tittile);
						}
						holder.content.setVisibility(View.VISIBLE);
						// Type -9 shows a fixed rejection text and hides the status line and
						// separator, with no button listeners set.
						holder.content.setText(R.string.system_message_rejuect_buddy);
						holder.mainContent.setTag(R.id.main_content_layout, -1);
						
						holder.separator.setVisibility(View.GONE);
						holder.bottomText.setVisibility(View.GONE);
					} else if (msg_type == -2) {
						holder.title.setText(R.string.system_message_friend_accept);
						// An empty title is replaced by a name looked up from contacts, and that
						// name also fills the content string below.
						if (TextUtils.isEmpty(tittile)) {
							tittile = formatTitle(msg_sender_identifier);
							holder.user.setText(tittile);
						} else {
							if (TextUtils.isEmpty(nickName)) {
								holder.user.setText(tittile);
							} else {
								if (tittile.equals(nickName)) {
									holder.user.setText(tittile);
								} else {
									holder.user.setText(tittile + "(" + nickName + ")");
								}
							}
						}
						holder.photo.setOnClickListener(mActivity);
						// The photo carries -3 under the layout key while the row and agree button
						// carry -2.
						holder.photo.setTag(R.id.main_content_layout, -3);
						holder.content.setText(mActivity.getString(R.string.system_message_mobile, tittile));
						holder.mainContent.setTag(R.id.main_content_layout, -2);
						holder.agreeButton.setTag(R.id.main_content_layout, -2);
						holder.agreeButton.setTag(R.id.system_message_userid, msg_sender_identifier);
						holder.agreeButton.setOnClickListener(mActivity);
						// Refusing a -2 message marks the row with operation result 2.
						holder.refusedButton.setOnClickListener(new RefusedBtnOnClick(
								msg_sender_identifier, msg_content,
								msg_sender_uri, tittile, rowId+"", false, -2));
					} else {
						holder.title.setText(R.string.system_message_friend_accept);
						holder.photo.setOnClickListener(mActivity);
						holder.photo.setTag(R.id.main_content_layout, -1);
						holder.photo.setTag(R.id.system_message_userid, msg_sender_identifier);
						if (!TextUtils.isEmpty(nickName)) {
							if (tittile.equals(nickName)) {
								holder.user.setText(tittile);
							} else {
								holder.user.setText(tittile + "(" + nickName + ")");
							}
						} else {
							holder.user.setText(tittile);
						}
						// Type -1 shows the raw content; the agree button carries sender, inviter,
						// my nickname, status and type so the activity can act on it.
						holder.content.setText(msg_content);
						holder.mainContent.setTag(R.id.main_content_layout, -1);
						holder.agreeButton.setTag(R.id.system_message_userid, msg_sender_identifier);
						
						holder.agreeButton.setTag(R.id.system_message_group_groupuri,
								msg_sender_identifier);
						holder.agreeButton.setTag(R.id.system_message_group_inviter_nickname, msg_content);
						holder.agreeButton.setTag(R.id.system_message_group_inviter_uri, msg_sender_uri);
						holder.agreeButton.setTag(R.id.system_message_group_my_nickname, msg_my_nickname);
						holder.agreeButton.setTag(R.id.tag_pg_status, msg_operation_result);
						holder.agreeButton.setTag(R.id.main_content_layout, msg_type);
						holder.agreeButton.setOnClickListener(mActivity);
						// Refusing a -1 message sends the add-request action through
						// submitFriends.
						holder.refusedButton.setOnClickListener(new RefusedBtnOnClick(
								msg_sender_identifier,
								msg_content, msg_sender_uri,
								tittile, rowId+"", false, -1));
					}							
					
					
					// When the row has no sender uri, getUrl looks it up by sender id in contacts
					// and then the blacklist; a miss gives an empty string.
					if (TextUtils.isEmpty(msg_sender_uri)) {
						msg_sender_uri = getUrl(msg_sender_uri, msg_sender_identifier);
					}
					// Person portrait request with an empty checksum argument and empty cache tag;
					// the default contact icon is used as fallback.
					String imgUrl = PrinofenConfig.buildRequestUrl(mPortraitUrl,
							msg_sender_uri, "");
					ImageDisplayOptions imgOptions = new ImageDisplayOptions();
					imgOptions.key = mPortraitDir.getAbsolutePath();
					imgOptions.url = mPortraitUrl + msg_sender_uri;
					imgOptions.path = msg_sender_uri;
					imgOptions.loadingResId = 0;
					imgOptions.tag = "";
					imgOptions.useCache = true;
					ImageDisplayer.displayImage(mContext, imgUrl, holder.photo,
							imgOptions, R.drawable.default_icon_contact);
					// The resolved uri, not the row's original value, is stored on the photo.
					holder.photo.setTag(
							R.id.system_message_group_inviter_uri,
							msg_sender_uri);

					break;
				case -5:
					holder.content.setSingleLine(true);
					holder.content.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
					// Type -5 is a group join invitation; the agree button carries the group,
					// inviter and my nickname, and refusal resets the operation result to 0.
					holder.title.setText(R.string.system_message_group_accept);
					if (1 == msg_operation_result) {
						/* 1,系统消息更新操作结果，接收 */
						holder.content.setText(mActivity.getString(R.string.system_message_approve_joingroup_accept));
					} else if (2 == msg_operation_result) {
						holder.content.setText(mActivity.getString(R.string.system_message_approve_joingroup_reject));
					} else if (4 == msg_operation_result) {
						holder.content.setText(mActivity.getString(R.string.system_message_list_treated));
					} else if (3 == msg_operation_result) {
						// Of these result branches only the result 3 status-line text stays
						// visible, because the content text is replaced by the invitation text
						// just below.
						holder.bottomText.setText(mActivity.getString(R.string.system_message_list_my_operation));
					}						
					holder.user.setText(tittile);
					holder.content.setText(mActivity.getString(R.string.system_message_invited_joingroup, msg_content));
					holder.mainContent.setTag(R.id.main_content_layout, -5);
					String urlGroup = PrinofenConfig.buildRequestUrl(
							mGroupPortraitUrl, msg_sender_identifier, "");
					ImageDisplayOptions optionsGroup = new ImageDisplayOptions();
					optionsGroup.key = mPortraitDir.getAbsolutePath();
					optionsGroup.url = mGroupPortraitUrl + msg_sender_identifier;
					optionsGroup.path = msg_sender_identifier;
					optionsGroup.loadingResId = 0;
					optionsGroup.tag = "";
					optionsGroup.useCache = true;
					ImageDisplayer.displayImage(mContext, urlGroup, holder.photo,
							optionsGroup, R.drawable.icon_pgroup_list);
					holder.photo
							.setTag(R.id.system_message_group_inviter_uri,
									optionsGroup.path);
					
					// Agree-button tags let the activity tell a -5 invitation apart and join the
					// right group as the right nickname.
					holder.agreeButton.setTag(
							R.id.main_content_layout, -5);
					holder.agreeButton.setTag(
							R.id.system_message_group_groupuri,
							msg_sender_identifier);
					holder.agreeButton.setTag(
							R.id.system_message_group_my_nickname,
							msg_my_nickname);
					holder.agreeButton.setTag(
							R.id.system_message_group_inviter_uri,
							msg_sender_uri);
					holder.agreeButton.setTag(
							R.id.system_message_group_inviter_nickname,
							msg_content);
					
					holder.agreeButton.setOnClickListener(mActivity);
					holder.refusedButton.setOnClickListener(new RefusedBtnOnClick(
							msg_sender_identifier,
							msg_content, msg_sender_uri,
							tittile, rowId+"", false, -5));
					break;
				// Type -6 is a group message whose result 1 also makes the row clickable; the
				// result content is again replaced below.
				case -6:
					holder.content.setSingleLine(true);
					holder.content.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
					holder.title.setText(R.string.system_message_group_accept);
			
					if (1 == msg_operation_result) {
						/* 1,系统消息更新操作结果，接收 */
						holder.content.setText(mActivity.getString(R.string.system_message_approve_joingroup_accept));
						holder.mainContent.setOnClickListener(mActivity);
					} else if (2 == msg_operation_result) {
						holder.content.setText(mActivity.getString(R.string.system_message_approve_joingroup_reject));
					} else if (4 == msg_operation_result) {
						holder.content.setText(mActivity.getString(R.string.system_message_list_treated));
					} else if (3 == msg_operation_result) {
						holder.bottomText.setText(mActivity.getString(R.string.system_message_list_my_operation));
					}					
					holder.user.setText(tittile);

					// Empty or blank content falls back to a name derived from the sender uri,
					// which is also what the refuse listener captures.
					if (TextUtils.isEmpty(msg_content) || TextUtils.isEmpty(msg_content.trim()) ) {
						 msg_content = NetworkUtil.getNameFromUri(msg_sender_uri);
					}
					
					// Shown content prefers my nickname over the (possibly derived) content.
					String contennt = TextUtils.isEmpty(msg_my_nickname) ? msg_content : msg_my_nickname;
					
					holder.content.setText(contennt);
					String urls = PrinofenConfig.buildRequestUrl(
							mGroupPortraitUrl, msg_sender_identifier, "");
					ImageDisplayOptions optionss = new ImageDisplayOptions();
					optionss.key = mPortraitDir.getAbsolutePath();
					optionss.url = mGroupPortraitUrl + msg_sender_identifier;
					optionss.path = msg_sender_identifier;
					optionss.loadingResId = 0;
					optionss.tag = "";
					optionss.useCache = true;
					ImageDisplayer.displayImage(mContext, urls, holder.photo,
							optionss, R.drawable.icon_pgroup_list);
					holder.photo
							.setTag(R.id.system_message_group_inviter_uri,
									optionss.path);
					
					// Only type, group and inviter uri are tagged on the agree button for -6;
					// refusal resets the result to 0.
					holder.agreeButton.setTag(
							R.id.main_content_layout, -6);
					holder.agreeButton.setTag(
							R.id.system_message_group_groupuri,
									msg_sender_identifier);
					holder.agreeButton.setTag(
							R.id.system_message_group_inviter_uri,
									msg_sender_uri);
					holder.agreeButton.setOnClickListener(mActivity);
					holder.refusedButton.setOnClickListener(new RefusedBtnOnClick(
							msg_sender_identifier, msg_content,
							msg_sender_uri, tittile, rowId+"", false, -6));
					break;
				// Types -10 and -3 are friend responses with no buttons or status line; the
				// portrait request adds the contact's portrait checksum.
				case -10:
				case -3:
					holder.content.setSingleLine(true);
					holder.content.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
					holder.title.setText(R.string.system_message_friend_accept);
					if (!TextUtils.isEmpty(nickName)) {
						if (tittile.equals(nickName)) {
							holder.user.setText(tittile);
						} else {
							holder.user.setText(tittile + "(" + nickName + ")");
						}
					} else {
						holder.user.setText(tittile);
					}

					switch (msg_type) {
					case -10:
						// For -10 an empty content shows the verify-request text with the title;
						// any content shows the fixed accept text instead.
						if (TextUtils.isEmpty(msg_content)) {
							holder.content.setText(mActivity.getString(R.string.system_message_add_request_verify, tittile));
						} else {
							holder.content.setText(mActivity.getString(R.string.system_message_add_accept2));
						}

						holder.mainContent.setTag(R.id.main_content_layout, -10);
						holder.photo.setOnClickListener(mActivity);
						holder.photo.setTag(R.id.main_content_layout, -10);
						holder.photo.setTag(R.id.system_message_userid, msg_sender_identifier);
						// msg_url stored here is overwritten after this switch by the resolved
						// sender uri under the same key.
						holder.photo
								.setTag(R.id.system_message_group_inviter_uri,
										msg_url);
						
						break;
					case -3:
						holder.photo.setOnClickListener(mActivity);
						holder.photo.setTag(R.id.main_content_layout, -3);
						holder.photo.setTag(R.id.system_message_userid, msg_sender_identifier);
						holder.photo
								.setTag(R.id.system_message_group_inviter_uri,
										msg_url);
						holder.content.setText(mActivity.getString(R.string.system_message_public_mobile_response_ok));
						holder.mainContent.setTag(R.id.main_content_layout, -3);
						break;
					default:
						break;
					}

					holder.bottomText.setVisibility(View.GONE);
					holder.buttonLayout.setVisibility(View.GONE);
					holder.separator.setVisibility(View.GONE);
					
					String uri = msg_sender_uri;
					if(TextUtils.isEmpty(uri)) {
						uri = getUrl(uri, msg_sender_identifier);
					}
					// The contact's portrait_crc is passed to the request builder and used as the
					// cache tag, unlike other types which pass empty strings.
					String crc = getCRC(msg_sender_identifier);
					
					String purl = PrinofenConfig.buildRequestUrl(mPortraitUrl,uri, crc);
					ImageDisplayOptions poptions = new ImageDisplayOptions();
					poptions.key = mPortraitDir.getAbsolutePath();
					poptions.url = mPortraitUrl + uri;
					poptions.path = uri;
					poptions.loadingResId = 0;
					poptions.tag = crc;
					poptions.useCache = true;
					ImageDisplayer.displayImage(mContext, purl, holder.photo,
							poptions, R.drawable.default_icon_contact);
					// Replaces the msg_url tag set in the inner switch with the uri used for the
					// portrait.
					holder.photo.setTag(R.id.system_message_group_inviter_uri, uri);
					
					break;
					
				// Type -12 is a member invitation needing approval; content combines inviter
				// content, invitee nickname (extra2) and the title, replacing the result text set
				// just above.
				case -12:	
					holder.title.setText(R.string.system_message_group_accept);
					if (1 == msg_operation_result) {
						/* 1,系统消息更新操作结果，接收 */
						holder.content.setText(mActivity.getString(R.string.system_message_approve_joingroup_accept));
						holder.mainContent.setOnClickListener(mActivity);
					} else if (2 == msg_operation_result) {
						holder.content.setText(mActivity.getString(R.string.system_message_approve_joingroup_reject));
					} else if (4 == msg_operation_result) {
						holder.content.setText(mActivity.getString(R.string.system_message_list_treated));
					} else if (3 == msg_operation_result) {
						holder.bottomText.setText(mActivity.getString(R.string.system_message_list_my_operation));
					}						
					holder.user.setText(tittile);
					holder.content.setText(mActivity.getString(R.string.system_message_invited_member_joingroup, msg_content, msg_other_nickname, tittile));
					
					String urlgroup = PrinofenConfig.buildRequestUrl(
							mGroupPortraitUrl, msg_sender_identifier, "");
					ImageDisplayOptions optionsgroup = new ImageDisplayOptions();
					optionsgroup.key = mPortraitDir.getAbsolutePath();
					optionsgroup.url = mGroupPortraitUrl + msg_sender_identifier;
					optionsgroup.path = msg_sender_identifier;
					optionsgroup.loadingResId = 0;
					optionsgroup.tag = "";
					optionsgroup.useCache = true;
					ImageDisplayer.displayImage(mContext, urlgroup, holder.photo,
							optionsgroup, R.drawable.icon_pgroup_list);
					holder.photo.setTag(R.id.system_message_group_inviter_uri,
							optionsgroup.path);
					holder.agreeButton.setTag(
							R.id.main_content_layout, -12);
					holder.agreeButton.setTag(
							R.id.system_message_group_groupuri,
							msg_sender_identifier);
					// Here the my-nickname key gets the title, and the invitee uri key gets
					// extra1, so the activity receives both invitee fields separately.
					holder.agreeButton.setTag(
							R.id.system_message_group_my_nickname,
							tittile);
					holder.agreeButton.setTag(
							R.id.system_message_group_inviter_uri,
							msg_sender_uri);
					holder.agreeButton.setTag(
							R.id.system_message_group_invitee_uri,
							msg_my_nickname);
					holder.agreeButton.setTag(
							R.id.system_message_group_inviter_nickname,
							msg_content);
					holder.agreeButton.setTag(
							R.id.system_message_group_invitee_nickname,
							msg_other_nickname);
					
					holder.agreeButton.setOnClickListener(mActivity);
					// Refusing -12 resets the row's operation result to 0.
					holder.refusedButton.setOnClickListener(new RefusedBtnOnClick(
							msg_sender_identifier, msg_content,
							msg_sender_uri, tittile, rowId+"", false, -12));
					break;
				// Type -13 mirrors -5 except for its -13 type tag on the row and agree button,
				// which lets the activity tell them apart.
				case -13:
					holder.content.setSingleLine(true);
					holder.content.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
					holder.title.setText(R.string.system_message_group_accept);
					
					if (1 == msg_operation_result) {
						/* 1,系统消息更新操作结果，接收 */
						holder.content.setText(mActivity.getString(R.string.system_message_approve_joingroup_accept));
					} else if (2 == msg_operation_result) {
						holder.content.setText(mActivity.getString(R.string.system_message_approve_joingroup_reject));
					} else if (4 == msg_operation_result) {
						holder.content.setText(mActivity.getString(R.string.system_message_list_treated));
					} else if (3 == msg_operation_result) {
						holder.bottomText.setText(mActivity.getString(R.string.system_message_list_my_operation));
					}					
					holder.user.setText(tittile);

					holder.content.setText(mActivity.getString(R.string.system_message_invited_joingroup, msg_content));
					
					holder.mainContent.setTag(R.id.main_content_layout, -13);
					String urlgroups = PrinofenConfig.buildRequestUrl(
							mGroupPortraitUrl, msg_sender_identifier, "");
					ImageDisplayOptions optionsgroups = new ImageDisplayOptions();
					optionsgroups.key = mPortraitDir.getAbsolutePath();
					optionsgroups.url = mGroupPortraitUrl + msg_sender_identifier;
					optionsgroups.path = msg_sender_identifier;
					optionsgroups.loadingResId = 0;
					optionsgroups.tag = "";
					optionsgroups.useCache = true;
					ImageDisplayer.displayImage(mContext, urlgroups, holder.photo,
							optionsgroups, R.drawable.icon_pgroup_list);
					holder.photo.setTag(R.id.system_message_group_inviter_uri,
							optionsgroups.path);
					
					holder.agreeButton.setTag(
							R.id.main_content_layout, -13);
					holder.agreeButton.setTag(
							R.id.system_message_group_groupuri,
							msg_sender_identifier);
					holder.agreeButton.setTag(
							R.id.system_message_group_my_nickname,
							msg_my_nickname);
					holder.agreeButton.setTag(
							R.id.system_message_group_inviter_uri,
							msg_sender_uri);
					holder.agreeButton.setTag(
							R.id.system_message_group_inviter_nickname,
							msg_content);
					
					holder.agreeButton.setOnClickListener(mActivity);
					holder.refusedButton.setOnClickListener(new RefusedBtnOnClick(
							msg_sender_identifier, msg_content,
							msg_sender_uri, tittile, rowId+"", false, -13));
					break;
					
				// Type -14 is an invitation-success notice: buttons and separator hidden, no
				// button listeners, content naming my nickname and the title.
				case -14:
						
						holder.separator.setVisibility(View.GONE);
						holder.buttonLayout.setVisibility(View.GONE);

						holder.content.setSingleLine(true);
						holder.content.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
										
						holder.title.setText(R.string.system_message_group_accept);
						if (1 == msg_operation_result) {
							/* 1,系统消息更新操作结果，接收 */
							holder.content.setText(mActivity.getString(R.string.system_message_approve_joingroup_accept));
						} else if (2 == msg_operation_result) {
							holder.content.setText(mActivity.getString(R.string.system_message_approve_joingroup_reject));
						} else if (4 == msg_operation_result) {
							holder.content.setText(mActivity.getString(R.string.system_message_list_treated));
						} else if (3 == msg_operation_result) {
							holder.bottomText.setText(mActivity.getString(R.string.system_message_list_my_operation));
						}					
						holder.user.setText(tittile);
						
						holder.content.setText(mActivity.getString(R.string.system_message_member_invite_success_notify, msg_my_nickname, tittile));
						holder.mainContent.setTag(R.id.main_content_layout, -14);

						String urlURl = PrinofenConfig.buildRequestUrl(
								mGroupPortraitUrl, msg_sender_identifier, "");
						ImageDisplayOptions optionsImg = new ImageDisplayOptions();
						optionsImg.key = mPortraitDir.getAbsolutePath();
						optionsImg.url = mGroupPortraitUrl + msg_sender_identifier;
						optionsImg.path = msg_sender_identifier;
						optionsImg.loadingResId = 0;
						optionsImg.tag = "";
						optionsImg.useCache = true;

						ImageDisplayer.displayImage(mContext, urlURl, holder.photo,
								optionsImg, R.drawable.icon_pgroup_list);
						holder.photo
								.setTag(R.id.system_message_group_inviter_uri,
										optionsImg.path);
						break;
					
				// Type -4 keeps its result-based content (no later override), adds result 6 for
				// the member limit, and makes the photo clickable with type, status and group id
				// tagged on it.
				case -4:
					holder.user.setText(tittile);
					
					holder.title.setText(R.string.system_message_group_accept);
					holder.content.setVisibility(View.VISIBLE);
					holder.content.setSingleLine(true);
					holder.content.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
					holder.photo.setOnClickListener(mActivity);
					if (1 == msg_operation_result) {
						/* 1,系统消息更新操作结果，接收 */
						holder.content.setText(mActivity.getString(R.string.system_message_approve_joingroup_accept));
					} else if (2 == msg_operation_result) {
						holder.content.setText(mActivity.getString(R.string.system_message_approve_joingroup_reject));
					} else if (4 == msg_operation_result) {
						holder.content.setText(mActivity.getString(R.string.system_message_list_treated));
					} else if (6 == msg_operation_result) {
						holder.content.setText(mActivity.getString(R.string.system_message_list_count_limit));
					}	

					holder.bottomText.setVisibility(View.GONE);
					holder.separator.setVisibility(View.GONE);
					holder.buttonLayout.setVisibility(View.GONE);
					
					if(msg_my_nickname != null) {
						holder.separator.setVisibility(View.GONE);
					}
					
					holder.photo.setTag(R.id.main_content_layout, -4);
					holder.photo.setTag(R.id.tag_pg_status, msg_operation_result);
					// Row tags mirror the photo's type and status so both click targets carry the
					// same data.
					holder.mainContent.setTag(R.id.main_content_layout, msg_type);
					holder.mainContent.setTag(R.id.tag_pg_status, msg_operation_result);
					holder.photo.setTag(R.id.system_message_group_groupuri, msg_sender_identifier);
					
					String urlR = PrinofenConfig.buildRequestUrl(
							mGroupPortraitUrl, msg_sender_identifier, "");
					ImageDisplayOptions optionsI = new ImageDisplayOptions();
					optionsI.key = mPortraitDir.getAbsolutePath();
					optionsI.url = mGroupPortraitUrl + msg_sender_identifier;
					optionsI.path = msg_sender_identifier;
					optionsI.loadingResId = 0;
					optionsI.tag = "";
					optionsI.useCache = true;

					ImageDisplayer.displayImage(mContext, urlR, holder.photo,
							optionsI, R.drawable.icon_pgroup_list);
					holder.photo
							.setTag(R.id.system_message_group_inviter_uri,
									optionsI.path);
					
					break;
				}
				
				

	}
	
	
	 /**
	  * Picks a readable name for a user id from the contact provider, using the first matching row
	  * only.
	  */
	 private String formatTitle(String userId) {
		 Cursor c = null;
			String nickName = null;
			try {
				c = mActivity.getContentResolver().query(ProviderUris.contactUri,
						new String[] { "sid", "local_name" , "nick_name", "mobile_no" },
						"user_id = ? ", new String[] { userId }, null);

				if (c != null) {
					if (c.moveToFirst()) {
						String sid = c.getString(0);
						String localName = c.getString(1);
						String fxNickName = c.getString(2);
						String mobile = c.getString(3);
						// Falls back to the sid if choosing a name fails
						nickName = sid;
						// Priority: non-blank local name, then non-blank nickname, then a mobile
						// number, then sid.
						if (!TextUtils.isEmpty(localName)
								&& !TextUtils.isEmpty(localName.trim())) {
							nickName = localName;
						} else if (!TextUtils.isEmpty(fxNickName)
								&& !TextUtils.isEmpty(fxNickName.trim())) {
							nickName = fxNickName;
						}  else if (!TextUtils.isEmpty(mobile)
								&& !TextUtils.isEmpty(mobile.trim())&& RegexUtil.matches("^[1][3-8]\\d{9}$", mobile)) {
							nickName = mobile;
						} else {
							nickName = sid;
						}
					}
				}
			} catch (Exception e) {
				// Any query failure is printed and the name found so far, possibly null, is still
				// formatted and returned; no matching row also leaves it null.
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
			}
			return NameFormatter.format(nickName);
		}
	 
	 /**
	  * Looks up the sender's uri in the contacts, then in the blacklist.
	  */
	 private String getUrl(String uri, String userId) {
		 Cursor cursor = null;
		 String result = "";
		 try {
				// An empty user id skips both queries and returns the empty string.
				if (!TextUtils.isEmpty(userId)) {
					cursor = mContext.getContentResolver().query(
							ProviderUris.contactUri,
							new String[] { "uri" }, "user_id" + "=?",
							new String[] { userId }, null);

					if (cursor != null) {
						if (cursor.moveToFirst()) {
							result = cursor.getString(0);
						}
						// The contact cursor is closed here because the variable is reused for the
						// blacklist query; only the last cursor is closed in finally.
						cursor.close();
					}
					
					 // A blacklist entry, when present, replaces the uri found in contacts.
					 cursor = mContext.getContentResolver().query(
								ProviderUris.blacklistUri,
								new String[] { "uri" }, "user_id" + "=?",
								new String[] { userId }, null);
					 if (cursor != null) {
							if (cursor.moveToFirst()) {
								result = cursor.getString(0);
							}
						}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {		
				if (cursor != null) {
					cursor.close();
				}
			}
		 return result;
	 }
	 
	 
	 /**
	  * Returns the contact's portrait_crc for a user id, or an empty string when the id is empty,
	  * no contact matches or the query fails.
	  */
	 private String getCRC(String userId) {
		 Cursor cursor = null;
		 String crc = "";
		 try {
			 if (!TextUtils.isEmpty(userId)) {
				cursor = mContext.getContentResolver().query(
						ProviderUris.contactUri,
						new String[] { "portrait_crc" }, "user_id" + "=?",
						new String[] { userId }, null);

				if (cursor != null) {
					if (cursor.moveToFirst()) {
						crc = cursor.getString(0);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {		
			if (cursor != null) {
				cursor.close();
			}
		}
		 
		 return crc;
		 
	 }
	 
	@Override
	public void closeCursor() {
		// Skips cursors already closed or never set, so calling this more than once is harmless.
		Cursor cursor = getCursor();
		if (cursor == null || cursor.isClosed()) {
			return;
		}
		cursor.close();
	}

	/**
	 * System Message View Holder
	 */
	private class SystemMessageViewHolder {
		TextView timeTip;
		TextView user;
		TextView content;
		/**
		 * Besides the status text, this view carries the row's identifiers as tags for click
		 * handling.
		 */
		TextView bottomText;
		TextView title;
		CircularImage photo;
		/**
		 * Row container: long clicks always reach the activity, plain clicks only for types that
		 * register it; carries type and status tags.
		 */
		View mainContent;
		View separator;
		Button refusedButton;
		Button agreeButton;
		/**
		 * Holds the agree and refuse buttons; shown only for the pending result 3.
		 */
		RelativeLayout buttonLayout;
	}

	/**
	 * Refuse-button listener created per bind with the row's values captured, so it acts on the
	 * row that was displayed even after the holder is reused.
	 */
	private class RefusedBtnOnClick implements View.OnClickListener {

		private final String msg_sender_identifier;
		private final String msg_content;
		private final String msg_sender_uri;
		private final String msg_tittle;
		/**
		 * Row _id as a decimal string, used as the provider selection argument and as the
		 * messageId extra.
		 */
		private final String mId;
		/**
		 * Only forwarded as the "type" extra when starting the refusal activity.
		 */
		private final boolean isInfo;
		/**
		 * Message type the listener was created for; it selects the action in onClick.
		 */
		private final int flag;

		public RefusedBtnOnClick(String msg_sender_identify, String msg_content,
				String msg_sender_uri, String msg_tittle, String mId, boolean info, int flag) {
			this.msg_sender_identifier = msg_sender_identify;
			this.msg_content = msg_content;
			this.msg_sender_uri = msg_sender_uri;
			this.msg_tittle = msg_tittle;
			this.mId = mId;
			this.isInfo = info;
			this.flag = flag;
		}

		@Override
		public void onClick(View v) {
			// Flags -6, -5, -12 and -13 reset the row's operation result to 0 and -2 sets it to 2;
			// unlisted flags do nothing.
			if(flag == -6) {
				ContentValues values = new ContentValues();
				values.put("msg_operation_result", 0);
				// Updates only the system-message row whose _id equals the captured id.
				mActivity.getContentResolver().update(ProviderUris.systemMessageUri, values, "_id=?", new String[]{String.valueOf(mId)});
			} else if(flag == -9) {
				// Starts the refusal screen with request code 10000 and the captured message
				// values.
				Intent intent = new Intent(mActivity, AddBuddyRefusedActivity.class);
				intent.putExtra("type", isInfo);
				toActivity(intent, 10000);
			} else if (flag == -1) {
				mActivity.getIntent();
				if (10000 == flag || -1 == flag) {
					// The only path that contacts the server; it needs msg_sender_identifier to be
					// numeric.
					submitFriends(mId, msg_sender_identifier);
				}
			} else if (-5 == flag){
				ContentValues values = new ContentValues();
				values.put("msg_operation_result", 0);
				mActivity.getContentResolver().update(ProviderUris.systemMessageUri, values, "_id=?", new String[]{String.valueOf(mId)});
			} else if (-2 == flag) {
				ContentValues values = new ContentValues();
				values.put("msg_operation_result", 2);
				mActivity.getContentResolver().update(ProviderUris.systemMessageUri, values, "_id=?", new String[]{String.valueOf(mId)});
			} else if (-12 == flag) {
				ContentValues values = new ContentValues();
				values.put("msg_operation_result", 0);
				mActivity.getContentResolver().update(ProviderUris.systemMessageUri, values, "_id=?", new String[]{String.valueOf(mId)});
			} else if (flag == -13) {
				ContentValues values = new ContentValues();
				values.put("msg_operation_result", 0);
				mActivity.getContentResolver().update(ProviderUris.systemMessageUri, values, "_id=?", new String[]{String.valueOf(mId)});
			}
			
		}

		/**
		 * 跳转到对应的Activity中。
		 */
		private void toActivity(Intent intent, int requestCode) {
			// Passes all captured row values so the started activity needs no cursor.
			intent.putExtra("msg_sender_identifier", msg_sender_identifier);
			intent.putExtra("msg_content", msg_content);
			intent.putExtra("msg_sender_uri", msg_sender_uri);
			intent.putExtra("msg_title", msg_tittle);
			intent.putExtra("msg_id", mId);
			// The request code is also stored under the adapter's simple class name,
			// "SystemMesssageAdapter".
			intent.putExtra(SystemMesssageAdapter.class.getSimpleName(), requestCode);
			mActivity.startActivityForResult(intent, requestCode);
		}

		/**
		 * Sends the add-friend request processing action when the network is
		 * available.
		 */
		private Intent submitFriends(String mId, String uId) {
			// Action name dispatched through the activity's sendAction; accept value 2 is the
			// refusal choice used here.
			String action = "cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_ADD_REQUEST";
			Intent intent = new Intent(action);
			intent.putExtra("accept", 2);
			if (mId != null) {
				// Integer.valueOf throws NumberFormatException for non-numeric text; the row id
				// always parses, the sender id must be a decimal integer.
				intent.putExtra("messageId", Integer.valueOf(mId));
			}

			if (uId != null) {
				intent.putExtra("userId", Integer.valueOf(uId));
			}

			intent.putExtra("msg_sender_identifier", intent.getStringExtra("msg_sender_identifier"));
			// Offline, the intent is built but not sent and no row is updated, so the message
			// stays pending.
			if (NetworkUtil.isNetworkConnected(mActivity)) {
				mActivity.sendAction(intent);
			}

			// Returns the built intent whether or not it was sent.
			return intent;
		}
	}
}
