/*
 * Shows one user's help posts as a paged, pull-to-refresh list topped by two header views, a
 * profile card and a tab bar, plus a sticky copy of the tab bar that appears once the headers
 * scroll away. onCreateView reads the user id, name, sid and refresh flag from the arguments and
 * wires up the list, then initData fills it from the cache or starts a server load through
 * loadFromServer. Reaching the end requests the next page, keyed on the adapter's last hid.
 * LoadMyHelpDataListener replaces or appends to mBesideHelpList, which the adapter shares, and
 * HelpNotifyDataListener applies engine deletions and updates to that list until onDestroy
 * unregisters it. For the profile owner the card's button opens a dialog to pick up to three role
 * tags, loaded by initTagList, and commits them; for other viewers it opens the person screen
 * through UISwitch.
 */
package com.obvalin.beside.ui.activity.help;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.BesideEngine;
import com.obvalin.beside.manager.BesideHelpManager;
import com.obvalin.beside.model.BesideHelpItemData;
import com.obvalin.beside.model.HelpItemData;
import com.obvalin.beside.model.HelpPersonInfo;
import com.obvalin.beside.model.HelpTag;
import com.obvalin.beside.ui.adapter.BesideHelpMainAdapter;
import com.obvalin.beside.ui.adapter.HelpPersonalTagAdapter;
import cn.com.prinofen.dialog.AlertDialogF;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.prinofen.UISwitch;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.NetworkHelpers;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Must be hosted by a MyHelpMainPageActivity, because onAttach casts the activity to it and the
 * profile card and both tab bars send their clicks to it.
 */
public class MyHelpGetHelpFragment extends Fragment implements
View.OnClickListener {

	private String TAG = MyHelpGetHelpFragment.class.getSimpleName();

	private LinearLayout layoutNoData;
	private TextView tvNodata;

	private CustomListView lvHelp;
	private BesideHelpMainAdapter mHelpMainAdapter;

	/**
	 * Set in onAttach, which the fragment lifecycle runs before onCreate, so onCreate can already
	 * hand it to the engine and the image fetcher.
	 */
	private MyHelpMainPageActivity mActivity;

	private View mStickTitle;
	private View mStickHelpLayout;
	private View mStickJoinLayout;
	private View mStickMsgLayout;
	private View mStickHelpCursor;
	private View mStickJoinCursor;
	private View mStickMsgCursor;
	private TextView mStickHelpText;
	private TextView mStickJoinText;

	private BesideHelpManager mBesideHelpManager;
	private BesideEngine mEngine;
	private BesideEngine.DataListener<HelpItemData> mHelpNotifyDataListener;

	/**
	 * The same list instance is given to the adapter, so every load clears and refills it in place
	 * and then calls notifyDataSetChanged; assigning a new list would leave the adapter on the old
	 * one.
	 */
	private List<HelpItemData> mBesideHelpList;

	private ImageFetcher mImageFetcher;

	private long mUserId;
	private String mStrUserName;
	private String mUserSid;
	/**
	 * When true, initData ignores the cached list and goes straight to a server refresh.
	 */
	private boolean isDoingRefresh;
	/**
	 * True when the shown user is the signed-in account; it picks the message-tab visibility, the
	 * button icon, the report ids and what onClick does.
	 */
	private boolean isHost;

	private View mUserInfoView;
	private View mTitleLayout;

	private View mHelpLayout;
	private View mJoinLayout;
	private View mMsgLayout;
	private View mHelpCursor;
	private View mJoinCursor;
	private View mMsgCursor;

	private View mUserInfoLayout;
	private TextView mUserName;
	private TextView mAageAndCity;
	private TextView mTagTitle;
	private ImageView mAvatar;
	private ImageButton mSendMsg;
	private ImageView mGender;
	private TextView mTag;

	private TextView mHelpText;
	private TextView mJoinText;

	/**
	 * Set only in initData from the cache; onClick and the dialog's onSuccess read and update it.
	 */
	private HelpPersonInfo mUserInfoContact;

	/**
	 * All selectable tags; the same list backs HelpPersonalTagAdapter, and each tag's isChecked
	 * flag is the dialog's selection state.
	 */
	private List<HelpTag> tagData = new ArrayList<HelpTag>();
	private Dialog tagsDialog;
	private HelpPersonalTagAdapter adapter;
	/**
	 * Tags to commit, capped at three by initTags; onClick fills it from the saved usertagid
	 * before the dialog opens, and closing the dialog clears it.
	 */
	private List<HelpTag> mSendTags = new ArrayList<HelpTag>();
	/**
	 * Becomes true only after initTagList's load succeeds; until then onClick ignores taps for
	 * both owner and visitor.
	 */
	private boolean isTagClickabled;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mEngine = BesideEngine.getEngine(mActivity);
		mBesideHelpManager = mEngine.getManager(BesideHelpManager.class);
		mHelpNotifyDataListener = new HelpNotifyDataListener();
		// Registered for the fragment's whole life; onDestroy removes it with the same listener
		// object.
		mEngine.registDataListener(BesideHelpItemData.class,
				mHelpNotifyDataListener);

		mBesideHelpList = new ArrayList<HelpItemData>();
		mImageFetcher = ImageFetcher.getFetcherInstance(mActivity);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MyHelpMainPageActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A missing id defaults to -1, which is then compared with the account id to set isHost.
		mUserId = getArguments().getLong("extra_user_id", -1);
		mStrUserName = getArguments().getString("extra_user_name");
		mUserSid = getArguments().getString("extra_user_sid");
		isDoingRefresh = getArguments()
				.getBoolean("extra_is_doingrefresh", false);
		isHost = (mUserId == Account.getUserId());

		View view = inflater
				.inflate(R.layout.beside_layout_help_personalpage, container,
						false);

		// Inflated with no parent so that initData can add them to the list as header views.
		mUserInfoView = inflater.inflate(
				R.layout.beside_help_personal_userinfo_layout, null);
		mTitleLayout = inflater.inflate(
				R.layout.beside_help_personal_title_layout, null);

		// initHeadView and initStickHeadView must run before the isHost block below, because they
		// assign mMsgLayout and mStickMsgLayout.
		initUserInfoView();
		initHeadView();
		initStickHeadView(view);

		initTagList();

		if (isHost) {
			mMsgLayout.setVisibility(View.VISIBLE);
			mStickMsgLayout.setVisibility(View.VISIBLE);
		} else {
			mMsgLayout.setVisibility(View.GONE);
			mStickMsgLayout.setVisibility(View.GONE);
		}

		lvHelp = (CustomListView) view.findViewById(R.id.listview_favor_id);

		lvHelp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				if (isHost) {
					// Reports a different event id for the owner than for other viewers.
					BesideInitUtil.reportWrapper(163900045l);
				} else {
					BesideInitUtil.reportWrapper(163900055l);
				}

				// firstVisibleItem and position count the header views. With both headers added,
				// position 2 maps to mBesideHelpList index 0. Taps on a header or a footer
				// are ignored.
				int temp = position - lvHelp.getHeaderViewsCount();
				if (temp < 0 || temp >= mBesideHelpList.size()) {
					return;
				}
				HelpItemData helpData = mBesideHelpList.get(temp);
				Intent intent = new Intent(mActivity,
						HelpDetailActivity.class);
				intent.putExtra(HelpDetailActivity.EXTRA_HELP_INFO,
						helpData);
				startActivity(intent);
			}
		});

		// Ignores presses on headers and footers. Only the owner's rows are handed to the adapter
		// for deletion, but any in-range press returns true, so it is consumed for visitors too.
		lvHelp.getRefreshableView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {

						int temp = position - lvHelp.getHeaderViewsCount();
						if (temp < 0 || temp >= mBesideHelpList.size()) {
							return false;
						}

						if (mUserId == Account.getUserId()) {
							mHelpMainAdapter
							.deleteMyHelpOrMyJoinItem(mBesideHelpList
									.get(temp));
						}
						return true;
					}
				});

		lvHelp.getRefreshableView().setOnScrollListener(
				new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

						// Show the sticky tab bar once both header views have scrolled away
						boolean bFlag = (firstVisibleItem < 2);

						if (bFlag) {
							mStickTitle.setVisibility(View.GONE);
						} else {
							mStickTitle.setVisibility(View.VISIBLE);
						}
					}
				});

		layoutNoData = (LinearLayout) view
				.findViewById(R.id.layout_favor_no_data_id);
		tvNodata = (TextView) view.findViewById(R.id.textview_favor_no_data_id);
		tvNodata.setText(getResources().getString(
				R.string.beside_my_help_help_no_data));

		// The adapter shares mBesideHelpList; when it reports a data change through this listener,
		// the fragment shows the empty-state layout.
		mHelpMainAdapter = new BesideHelpMainAdapter(mActivity, mBesideHelpList,
				this, mUserId);
		mHelpMainAdapter
		.setHelpDataChangedNotifyListener(new BesideHelpMainAdapter.HelpDataChangedNotifyListener() {
			@Override
			public void onHelpDataChangedNotify() {
				layoutNoData.setVisibility(View.VISIBLE);
			}
		});
		lvHelp.setAdapter(mHelpMainAdapter);

		// A pull-down always reloads from the first page, marked by hid 0.
		lvHelp.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadFromServer();
			}
		});

		// Paging passes the adapter's last hid as the cursor. For example, if the last shown hid
		// is 57, the request and its listener both carry 57, so the results are appended rather
		// than replacing the list.
		lvHelp.setOnScrollLastLinstener(new CustomListView.OnScrollLastItemLinstener() {

			@Override
			public void handleEvent() {

				long lastHid = mHelpMainAdapter.getLastHid();
				LogSystem.i(TAG, "-->> mHelpMainAdapter.getLastHid()====."
						+ lastHid);
				mBesideHelpManager.loadHelpListFromServer(mUserId,
						new LoadMyHelpDataListener(lastHid), lastHid);
			}
		});

		initData();

		return view;
	}

	/**
	 * Loads all tags asynchronously. Any tag already in mSendTags is marked checked and lends its
	 * rolename to the mSendTags entry, then tagData is refilled in place so the dialog adapter
	 * keeps the same list.
	 */
	private void initTagList() {

		mBesideHelpManager.loadAllTagFromServer(new BaseManager.LoadDataListener<HelpTag>() {

			@Override
			public void onFinish(List<HelpTag> data) {
				for (HelpTag tag : data) {
					for (HelpTag mSendTag : mSendTags) {
						if (tag.roleid == mSendTag.roleid) {
							mSendTag.rolename = tag.rolename;
							tag.isChecked = true;
						}
					}
				}
				// Clearing only a non-empty list ends the same as always clearing; either way
				// tagData ends up holding exactly the new data.
				if (tagData == null || tagData.size() == 0) {
				} else {
					tagData.clear();
				}
				tagData.addAll(data);
				isTagClickabled = true;
			}

			@Override
			public void onFailed(String error) {
				isTagClickabled = false;
			}
		});

	}

	/**
	 * Builds the sticky tab bar, using the same view ids as the header bar. It starts with the
	 * help tab selected: its cursor is visible and it has the highlight colour.
	 */
	private void initStickHeadView(View view) {
		mStickTitle = view.findViewById(R.id.stick_title_layout);
		mStickMsgLayout = mStickTitle.findViewById(R.id.help_title_msg_layout);
		mStickJoinLayout = mStickTitle
				.findViewById(R.id.help_title_join_layout);
		mStickHelpLayout = mStickTitle
				.findViewById(R.id.help_title_help_layout);

		mStickHelpLayout.setOnClickListener(mActivity);
		mStickJoinLayout.setOnClickListener(mActivity);
		mStickMsgLayout.setOnClickListener(mActivity);

		mStickHelpCursor = mStickTitle
				.findViewById(R.id.imageview_cursor_help_id);
		mStickJoinCursor = mStickTitle
				.findViewById(R.id.imageview_cursor_join_id);
		mStickMsgCursor = mStickTitle.findViewById(R.id.imageview_cursor_msg_id);

		mStickHelpCursor.setVisibility(View.VISIBLE);
		mStickJoinCursor.setVisibility(View.INVISIBLE);
		mStickMsgCursor.setVisibility(View.INVISIBLE);

		mStickHelpText = (TextView) mStickTitle
				.findViewById(R.id.textview_help_title_id);
		mStickHelpText.setTextColor(mActivity.getResources().getColor(
				R.color.beside_help_mine_tag_color));
		mStickJoinText = (TextView) mStickTitle
				.findViewById(R.id.textview_join_title_id);
		mStickJoinText.setTextColor(mActivity.getResources().getColor(
				R.color.sendbroadcast_permission_text_color));
	}

	/**
	 * Builds the header tab bar with the same initial selection as the sticky copy, so the two
	 * look identical when one replaces the other.
	 */
	private void initHeadView() {
		mHelpLayout = mTitleLayout.findViewById(R.id.help_title_help_layout);
		mJoinLayout = mTitleLayout.findViewById(R.id.help_title_join_layout);
		mMsgLayout = mTitleLayout.findViewById(R.id.help_title_msg_layout);

		mHelpLayout.setOnClickListener(mActivity);
		mJoinLayout.setOnClickListener(mActivity);
		mMsgLayout.setOnClickListener(mActivity);

		mHelpCursor = mTitleLayout.findViewById(R.id.imageview_cursor_help_id);
		mJoinCursor = mTitleLayout.findViewById(R.id.imageview_cursor_join_id);
		mMsgCursor = mTitleLayout.findViewById(R.id.imageview_cursor_msg_id);

		mHelpCursor.setVisibility(View.VISIBLE);
		mJoinCursor.setVisibility(View.INVISIBLE);
		mMsgCursor.setVisibility(View.INVISIBLE);

		mHelpText = (TextView) mTitleLayout.findViewById(R.id.textview_help_title_id);
		mHelpText.setTextColor(mActivity.getResources().getColor(
				R.color.beside_help_mine_tag_color));
		mJoinText = (TextView) mTitleLayout.findViewById(R.id.textview_join_title_id);
		mJoinText.setTextColor(mActivity.getResources().getColor(
				R.color.sendbroadcast_permission_text_color));
	}

	private void initUserInfoView() {
		mUserInfoLayout = mUserInfoView;
		mUserInfoLayout.setOnClickListener(mActivity);
		mAvatar = (ImageView) mUserInfoLayout.findViewById(R.id.avatar);
		mUserName = (TextView) mUserInfoLayout
				.findViewById(R.id.help_person_username);
		mAageAndCity = (TextView) mUserInfoLayout.findViewById(R.id.age_and_city);
		mTagTitle = (TextView) mUserInfoLayout.findViewById(R.id.tag_title);
		mTag = (TextView) mUserInfoLayout.findViewById(R.id.tag);
		mSendMsg = (ImageButton) mUserInfoLayout.findViewById(R.id.send_msg);
		mGender = (ImageView) mUserInfoLayout.findViewById(R.id.gender);

		// Both icons share the fragment's onClick; the isHost branch there decides what a tap
		// does.
		if (isHost) {
			mSendMsg.setImageResource(R.drawable.beside_help_edit_tag);
		} else {
			mSendMsg.setImageResource(R.drawable.beside_help_send_msg);
		}

		mAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (isHost) {
					BesideInitUtil.reportWrapper(163900043l);
				} else {
					BesideInitUtil.reportWrapper(163900052l);
				}

				new UISwitch().lookupOrConversationPersonData(mActivity, true,
						mUserId, mStrUserName, mUserSid);
			}
		});

		mSendMsg.setOnClickListener(this);
	}

	/**
	 * Does nothing unless a cached profile exists; in that case the list gets no headers and no
	 * data. With a profile: the refresh flag forces a server load, otherwise a non-empty cache is
	 * shown directly, and an empty cache also falls back to the server. Offline, only a toast is
	 * shown.
	 */
	private void initData() {
		mUserInfoContact = mBesideHelpManager.loadUserInfoFromCache(mUserId);
		if (mUserInfoContact != null) {
			setDataToUserInfoView(mUserInfoContact);
			// Adding the user info first and the tab bar second gives the two header rows that the
			// click offset and the sticky-bar check both count.
			lvHelp.addHeaderView(mUserInfoView);
			lvHelp.addHeaderView(mTitleLayout);

			if (isDoingRefresh) {
				if (NetworkHelpers.isNetworkAvailable(mActivity)) {
					// Limits the list to pull-from-start while the first load runs; the load
					// listener restores BOTH when it finishes.
					lvHelp.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					lvHelp.simulateDropListView();
				} else {
					Toast.makeText(mActivity, R.string.toast_no_neetwork,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				List<HelpItemData> cacheData = mBesideHelpManager
						.loadMyHelpListFromCache(mUserId);
				if (cacheData != null && !cacheData.isEmpty()) {
					lvHelp.setMode(PullToRefreshBase.Mode.BOTH);
					mBesideHelpList.clear();
					mBesideHelpList.addAll(cacheData);
					mHelpMainAdapter.notifyDataSetChanged();
					LogSystem.i(TAG, "-->> onCreateView load cache data.");
				} else {
					if (NetworkHelpers.isNetworkAvailable(mActivity)) {
						lvHelp.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						lvHelp.simulateDropListView();
					} else {
						Toast.makeText(mActivity, R.string.toast_no_neetwork,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	/**
	 * hid 0 tells both the manager and LoadMyHelpDataListener that this is a first-page load.
	 */
	private void loadFromServer() {
		mBesideHelpManager.loadHelpListFromServer(mUserId,
				new LoadMyHelpDataListener(0), 0);
	}

	/**
	 * mLastHid chooses the mode: 0 means a refresh that replaces the list and ends with
	 * onRefreshComplete, and any other value means a page that is appended and ends with
	 * handEventComplete.
	 */
	private class LoadMyHelpDataListener implements
	BaseManager.LoadDataListener<HelpItemData> {

		private long mLastHid;

		public LoadMyHelpDataListener(long lastHid) {
			mLastHid = lastHid;
		}

		@Override
		public void onFinish(List<HelpItemData> data) {

			// An empty first page clears the list and shows the empty state; for the owner it also
			// calls clearRelatedHelpDataFromDb with argument 2.
			if (mLastHid == 0L) {
				if (data == null || data.isEmpty()) {
					LogSystem.i(TAG, "-->> LoadAllHelpDataListener data.count=0");
					lvHelp.setMode(PullToRefreshBase.Mode.BOTH);
					lvHelp.onRefreshComplete();

					mBesideHelpList.clear();
					mHelpMainAdapter.notifyDataSetChanged();
					layoutNoData.setVisibility(View.VISIBLE);
					if (isHost) {
						mBesideHelpManager.clearRelatedHelpDataFromDb(2);
					}
				} else {
					LogSystem.i(TAG, "--->> LoadAllHelpDataListener onFinish. data.count="
							+ data.size());
					mBesideHelpList.clear();
					mBesideHelpList.addAll(data);
					layoutNoData.setVisibility(View.GONE);

					mHelpMainAdapter.notifyDataSetChanged();

					lvHelp.setMode(PullToRefreshBase.Mode.BOTH);
					lvHelp.onRefreshComplete();
				}
			} else {
				// A non-empty page is appended after the current rows. An empty page leaves the
				// list unchanged and shows a "no more content" toast.
				if (data != null && !data.isEmpty()) {
					LogSystem.i(TAG, "--->> LoadAllHelpDataListener onFinish.getmore data.count="
							+ data.size());
					mBesideHelpList.addAll(data);

					mHelpMainAdapter.notifyDataSetChanged();
				} else {
					ToastUtils.showShortToast(mActivity, "没有内容了");
				}
				lvHelp.setMode(PullToRefreshBase.Mode.BOTH);
				lvHelp.handEventComplete();
			}
		}

		@Override
		public void onFailed(String error) {
			Toast.makeText(mActivity, R.string.toast_serverbad,
					Toast.LENGTH_SHORT).show();

			LogSystem.e(TAG, "-->> LoadAllHelpDataListener onFailed. error="
					+ error);
			lvHelp.setMode(PullToRefreshBase.Mode.BOTH);
			// Ends whichever indicator this request started: the paging one for a nonzero hid, the
			// refresh one for hid 0.
			if (mLastHid != 0L) {
				lvHelp.handEventComplete();
			} else {
				lvHelp.onRefreshComplete();
			}
		}
	}

	/**
	 * Loads the rounded avatar with a default image. The gender icon is male only when sex equals
	 * "男", female for any other non-null value, and hidden when sex is null. The tag line shows
	 * usertag in white, or a grey placeholder when usertag is empty.
	 */
	private void setDataToUserInfoView(HelpPersonInfo contact) {

		DisplayImageOptions options = mImageFetcher.getHelpRoundedOptions(R.drawable.beside_contact_default);
		mImageFetcher.loadImage(contact.portraituri, mAvatar, options, null);

		if (contact.sex != null) {
			if (contact.sex.equals("男")) {
				mImageFetcher.loadImage("", mGender, R.drawable.beside_help_gender_male);
			} else {
				mImageFetcher.loadImage("", mGender, R.drawable.beside_help_gender_female);
			}
		} else {
			mGender.setVisibility(View.GONE);
		}
		if (contact.nickname != null) {
			mUserName.setText(contact.nickname);
		} else {
			mUserName.setText("");
		}
		mAageAndCity.setText(contact.age + " | "
				+ contact.userregion);
		if (contact.usertag != null
				&& !TextUtils.isEmpty((contact.usertag))) {
			mTag.setText(contact.usertag);
			mTag.setTextColor(Color.WHITE);
		} else {
			mTag.setText("未填写");
			mTag.setTextColor(Color.parseColor("#cccccc"));
		}
	}

	// 主页tag

	private void showDialog() {
		// Not cancelable, so only the two buttons close it. Each button leaves mSendTags cleared:
		// confirm once the server replies, cancel always.
		AlertDialogF.Builder builder = new AlertDialogF.Builder(mActivity);
		builder.setTitle("你觉得自己是：");
		builder.setCancelable(false);
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View view = inflater.inflate(R.layout.beside_help_personal_dialog,
				null);
		builder.setView(view);
		initTags(view);
		// With no tag selected, confirm only shows a toast asking for a role, and nothing is sent.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mSendTags.size() > 0) {
					mBesideHelpManager.commiteTag(mSendTags,
							new BesideHelpManager.CallBackListener() {

						@Override
						public void onSuccess() {

							// Scales the tag text from 1.5x down to normal size around its centre
							// over 500 ms.
							ScaleAnimation animation = new ScaleAnimation(
									1.5f, 1.0f, 1.5f, 1.0f, mTag.getWidth() / 2,
									mTag.getHeight() / 2);
							animation.setDuration(500);
							mTag.startAnimation(animation);
							mTag.setTextColor(Color.WHITE);

							// Joins the names with "、" and then drops the trailing separator; for
							// example, A and B become "A、B". The size check above guarantees there
							// is a separator to delete.
							StringBuffer sb = new StringBuffer();
							for (HelpTag tag : mSendTags) {
								sb.append(tag.rolename).append("、");
							}
							sb.deleteCharAt(sb.length() - 1);
							mTag.setText(sb.toString());
							// Joins the role ids with commas and no trailing comma; for example,
							// roleids 3 and 7 give "3,7", the format onClick splits.
							StringBuffer sbb = new StringBuffer();
							for (int i = 0; i < mSendTags.size(); i++) {
								if (i == mSendTags.size() - 1) {
									sbb.append(mSendTags.get(i).roleid);
								} else {
									sbb.append(mSendTags.get(i).roleid)
									.append(",");
								}
							}

							// Writing the result back into mUserInfoContact means the next onClick
							// pre-selects these same tags.
							mUserInfoContact.usertagid = sbb.toString();
							mUserInfoContact.usertag = sb.toString();

							mBesideHelpManager.updatePersonInfo(mUserInfoContact,
									mUserInfoContact.userid);
							mSendTags.clear();
						}

						@Override
						public void onFaild() {
							ToastUtils.showShortToast(mActivity,
									"设置失败,请稍后再试");
							// On failure every tag is unchecked and the selection is dropped, so
							// the next dialog starts from the saved usertagid again.
							for (HelpTag tag : tagData) {
								tag.isChecked = false;
							}
							mSendTags.clear();
						}
					});
				} else {
					ToastUtils.showShortToast(mActivity, "请选择一个角色");
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Cancel discards the whole selection, including the tags pre-checked by onClick.
				for (HelpTag tag : tagData) {
					tag.isChecked = false;
				}
				mSendTags.clear();
				dialog.cancel();
			}
		});
		tagsDialog = builder.create();
		tagsDialog.show();
	}

	/**
	 * A tap on a checked tag unchecks it; a tap on an unchecked tag checks it if fewer than three
	 * are selected. mSendTags and the isChecked flags in tagData are kept in step.
	 */
	private void initTags(View view) {

		GridView gv = (GridView) view.findViewById(R.id.tag_gv);
		ProgressBar progress = (ProgressBar) view
				.findViewById(R.id.loading_progress);

		adapter = new HelpPersonalTagAdapter(mActivity, tagData);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				HelpTag curTag = tagData.get(position);
				if (curTag.isChecked) {
					// 反选 是选中 变成非选中
					curTag.isChecked = false;
					// Matches by roleid rather than by object, because the entries onClick puts in
					// mSendTags are new HelpTag objects, not the ones in tagData.
					int pos = -1;
					for (int i = 0; i < mSendTags.size(); i++) {
						if (mSendTags.get(i).roleid == curTag.roleid) {
							pos = i;
							break;
						}
					}
					if (pos != -1) {
						mSendTags.remove(pos);
					}
					int p = -1;
					for (int i = 0; i < tagData.size(); i++) {
						if (tagData.get(i).roleid == curTag.roleid) {
							p = i;
							break;
						}
					}
					if (p != -1) {
						tagData.set(p, curTag);
					}

				} else {
					// For example, with three tags already selected, a fourth tap changes nothing
					// and shows the limit toast.
					if (mSendTags.size() < 3) {
						// 选中便成选中
						curTag.isChecked = true;
						mSendTags.add(curTag);
						int p = -1;
						for (int i = 0; i < tagData.size(); i++) {
							if (tagData.get(i).roleid == curTag.roleid) {
								p = i;
								break;
							}
						}
						if (p != -1) {
							tagData.set(p, curTag);
						}
					} else {
						// 提示添加
						ToastUtils.showLongToast(mActivity,
								R.string.beside_help_tag_toast);
					}
				}

				// Redraws the grid so the checked state of every tag matches tagData.
				adapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mEngine.unRegistDataListener(mHelpNotifyDataListener);
	}

	public void onUpdate(long hid, HelpItemData data, Object extra) {
	}

	/**
	 * Removes every entry with this hid; the inner listener's onDelete removes only the first
	 * match.
	 */
	public void onDelete(long hid, HelpItemData data, Object extra) {
		Iterator<HelpItemData> itor = mBesideHelpList.iterator();
		while (itor.hasNext()) {
			if (itor.next().hid == hid) {
				itor.remove();
			}
		}
		mHelpMainAdapter.notifyDataSetChanged();
	}

	/**
	 * Receives engine change events for help items; only deletions and updates change the list,
	 * while adds and refreshes are ignored.
	 */
	private class HelpNotifyDataListener implements
	BesideEngine.DataListener<HelpItemData> {

		@Override
		public void onAdd(HelpItemData data, Object extra) {
		}

		@Override
		public void onDelete(long hid, HelpItemData data, Object extra) {
			int position = -1;
			for (int i = 0; i < mBesideHelpList.size(); i++) {

				if (mBesideHelpList.get(i).hid == hid) {
					position = i;
					break;
				}
			}
			if (position != -1) {
				mBesideHelpList.remove(position);
				mHelpMainAdapter.notifyDataSetChanged();

				if (mBesideHelpList.isEmpty()) {
					layoutNoData.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onUpdate(long hid, HelpItemData data, Object extra) {

			int position = -1;
			for (int i = 0; i < mBesideHelpList.size(); i++) {

				if (mBesideHelpList.get(i).hid == hid) {
					position = i;
					break;
				}
			}
			if (position != -1) {
				mBesideHelpList.set(position, data);
				mHelpMainAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onRefresh(List<HelpItemData> data, Object extra) {
		}
	}

	/**
	 * Only mSendMsg uses this listener. The owner gets the tag dialog, pre-filled from the saved
	 * tags; any other viewer goes to the person screen through UISwitch.
	 */
	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.send_msg) {
			LogSystem.i(TAG, "-->> isTagClickabled-----" + isTagClickabled);
		}

		if (isTagClickabled) {
			if (mUserId == Account.getUserId()) {
				if (mUserInfoContact.usertagid != null
						&& !TextUtils.isEmpty(mUserInfoContact.usertagid)) {
					// Turns a saved value such as "3,7" into placeholder tags that carry only a
					// roleid; names and checked flags are then copied from tagData.
					// Integer.parseInt throws NumberFormatException if a part is not a number.
					String[] ids = mUserInfoContact.usertagid.split(",");
					for (int i = 0; i < ids.length; i++) {
						HelpTag tag = new HelpTag();
						tag.roleid = Integer.parseInt(ids[i]);
						mSendTags.add(tag);
					}
					for (HelpTag sameTag : tagData) {
						for (HelpTag st : mSendTags) {
							if (sameTag.roleid == st.roleid) {
								st.rolename = sameTag.rolename;
								sameTag.isChecked = true;
							}
						}
					}
				}
				showDialog();
			} else {
				// Reports the visitor's tap, then passes false to UISwitch, where the avatar tap
				// passes true.
				BesideInitUtil.reportWrapper(163900053l);

				new UISwitch().lookupOrConversationPersonData(mActivity, false,
						mUserId, mStrUserName, mUserSid);
			}
		}
	}
}
