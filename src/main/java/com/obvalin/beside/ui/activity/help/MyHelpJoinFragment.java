/*
 * Shows the help items a user has joined, under a profile header and a tab title row, inside
 * MyHelpMainPageActivity. onCreate reads the user's id, name and sid from the arguments and
 * registers an engine listener. onCreateView wires the list and starts the tag load, then initData
 * shows cached data or starts a simulated pull-down refresh. A refresh loads the profile, adds the
 * two headers, then loads the first page of joined items; reaching the list end loads more pages.
 * mBesideHelpList backs the list adapter, while tagData and mSendTags hold the tag dialog's
 * choices.
 */
package com.obvalin.beside.ui.activity.help;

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
 * Also the click listener for the profile button (R.id.send_msg), which edits role tags on the
 * account's own page and opens the person's data on anyone else's.
 */
public class MyHelpJoinFragment extends Fragment implements View.OnClickListener {

	private String TAG = MyHelpJoinFragment.class.getSimpleName();

	private LinearLayout layoutNoData;
	private TextView tvNodata;

	/**
	 * Set from arguments in onCreate, with -1 when the "extra_user_id" argument is absent.
	 */
	private long mUserId;
	private String mStrUserName;
	private String mUserSid;

	private BesideHelpManager mBesideHelpManager;

	private BesideEngine mEngine;
	private CustomListView lvJoin;
	private BesideHelpMainAdapter mHelpMainAdapter;

	/**
	 * The same list object is handed to BesideHelpMainAdapter, so it is changed in place and
	 * followed by notifyDataSetChanged rather than replaced.
	 */
	private List<HelpItemData> mBesideHelpList = new ArrayList<HelpItemData>();
	private BesideEngine.DataListener<HelpItemData> mHelpNotifyDataListener;

	private MyHelpMainPageActivity mActivity;

	/**
	 * Stays true until refreshMyHelpJoin has started a refresh while the network was available, so
	 * that method fires at most once.
	 */
	private boolean mIsFirst = true;
	
	/**
	 * True when the viewed user is the signed-in account; it picks the button icon, the report ids
	 * and whether the message tab shows.
	 */
	private boolean isHost;
	
			
	private ImageFetcher mImageFetcher;
	
	
	private ImageView mAvatar;
	private TextView mUserName;
	private TextView mTag;
	private ImageButton mSendMsg;
	private ImageView mGender;
	private TextView mAageAndCity;
	private TextView mTagTitle;

	private View mUserInfoLayout;
	private View mTitleLayout;
	private View mUserInfoView;
	/**
	 * Null until initData finds a cached profile or loadFromServer receives one; onClick and the
	 * tag dialog's success path read it.
	 */
	private HelpPersonInfo mUserInfoContact;

	// title
		private View mMsgLayout, mHelpLayout, mJoinLayout;
		private View mMsgCursor, mHelpCursor, mJoinCursor;
		private TextView mHelpText, mJoinText;
		
	
		/**
		 * A second copy of the tab row placed in the fragment root, shown over the list once the
		 * inline header row scrolls out of view.
		 */
		private View mStickTitle, mStickMsgLayout, mStickHelpLayout, mStickJoinLayout;
		private View mStickMsgCursor, mStickHelpCursor, mStickJoinCursor;
		private TextView mStickHelpText, mStickJoinText;
		
		private HelpPersonalTagAdapter adapter;
		private Dialog tagsDialog;
		/**
		 * tagData holds every tag from the server with its isChecked flag; mSendTags holds the
		 * current dialog selection, which the grid caps at three.
		 */
		private List<HelpTag> tagData = new ArrayList<HelpTag>();
		private List<HelpTag> mSendTags = new ArrayList<HelpTag>();
		
		/**
		 * Becomes true only after loadAllTagFromServer succeeds; until then, or after a failure,
		 * the profile button does nothing.
		 */
		private boolean isTagClickabled;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host activity to be MyHelpMainPageActivity, which also handles
		// clicks on the tab layouts and the profile block.
		mActivity = (MyHelpMainPageActivity) getActivity();
		mEngine = BesideEngine.getEngine(mActivity);
		mBesideHelpManager = mEngine.getManager(BesideHelpManager.class);
		
		mHelpNotifyDataListener = new HelpNotifyDataListener();
		// Registered under the BesideHelpItemData class and removed again in onDestroy.
		mEngine.registDataListener(BesideHelpItemData.class,mHelpNotifyDataListener);
		mImageFetcher = ImageFetcher.getFetcherInstance(mActivity);
		
		// getArguments() must be non-null here, so the fragment has to be created with an
		// arguments bundle.
		mUserId = getArguments().getLong("extra_user_id", -1);
		mStrUserName = getArguments().getString(
				"extra_user_name");
		mUserSid = getArguments().getString("extra_user_sid");
		
		isHost = mUserId == Account.getUserId();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.beside_layout_help_personalpage,
				container, false);
		
		// Both header views are inflated without a parent because they are attached later with
		// addHeaderView, in initData or loadFromServer.
		mUserInfoView = inflater.inflate(R.layout.beside_help_personal_userinfo_layout, null);
		mTitleLayout = inflater.inflate(R.layout.beside_help_personal_title_layout, null);
		
		// These must run before the isHost branch below, which reads mMsgLayout and
		// mStickMsgLayout set by them.
		initUserInfoView();
		initHeadView();
		initStickHeadView(root);
		
		initTagList();
		
		// The message tab is shown on the account's own page only, in both the inline and the
		// sticky title row.
		if (isHost) {
			mMsgLayout.setVisibility(View.VISIBLE);
			mStickMsgLayout.setVisibility(View.VISIBLE);
		}else {
			mMsgLayout.setVisibility(View.GONE);
			mStickMsgLayout.setVisibility(View.GONE);
		}
		

		lvJoin = (CustomListView) root.findViewById(R.id.listview_favor_id);
		lvJoin.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				if (isHost) {
					BesideInitUtil.reportWrapper(163900047L);
				}else {
					BesideInitUtil.reportWrapper(163900059L);
				}
				// Positions count the list's header views. For example, with 2 headers, position 2
				// maps to list index 0. Taps on a header or a footer are ignored.
				int actualPosition = position - lvJoin.getHeaderViewsCount();
				if (actualPosition < 0 || actualPosition >= mBesideHelpList.size()) {
					return;
				}
				HelpItemData hid = mBesideHelpList.get(actualPosition);
				Intent intent = new Intent(mActivity, HelpDetailActivity.class);
				intent.putExtra(HelpDetailActivity.EXTRA_HELP_INFO, hid);
				startActivity(intent);

			}

		});
		// Deletion is offered only on the account's own page and is handed to the adapter;
		// returning true consumes the press in every case.
		lvJoin.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				int actualPosition = position - lvJoin.getHeaderViewsCount();
				if (mUserId == Account.getUserId() && actualPosition >= 0
						&& actualPosition < mBesideHelpList.size()) {
					mHelpMainAdapter.deleteMyHelpOrMyJoinItem(mBesideHelpList.get(actualPosition));
				}
				return true;
			}
		});
		
		lvJoin.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int[] location = new int[2];
				mTitleLayout.getLocationInWindow(location);
				// the sticky title shows once the list header has scrolled away
				if (firstVisibleItem < 2) {
					mStickTitle.setVisibility(View.GONE);
				}else {
					mStickTitle.setVisibility(View.VISIBLE);
				}
			}
		});
		
		layoutNoData = (LinearLayout) root
				.findViewById(R.id.layout_favor_no_data_id);
		tvNodata = (TextView) root.findViewById(R.id.textview_favor_no_data_id);
		tvNodata.setText(getResources().getString(
				R.string.beside_my_help_join_no_data));

		// The adapter shares mBesideHelpList and receives this fragment and the user id.
		mHelpMainAdapter = new BesideHelpMainAdapter(mActivity,
				mBesideHelpList, this,mUserId);
		mHelpMainAdapter
				.setHelpDataChangedNotifyListener(new BesideHelpMainAdapter.HelpDataChangedNotifyListener() {

					@Override
					public void onHelpDataChangedNotify() {
						lvJoin.setVisibility(View.GONE);
						layoutNoData.setVisibility(View.VISIBLE);
					}
				});
		lvJoin.setAdapter(mHelpMainAdapter);
		lvJoin.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadFromServer();
			}

		});
		lvJoin.setOnScrollLastLinstener(new CustomListView.OnScrollLastItemLinstener() {

			@Override
			public void handleEvent() {
				long offset = mHelpMainAdapter.getLastHid();
				mBesideHelpManager.loadJoinListFromServer(mUserId,
						new LoadMyJoinDataListener(offset), offset);
			}
		});
		// Runs after the adapter is set, because the cache path notifies the adapter and may
		// trigger the refresh listener.
		initData();
		return root;
	}

	/**
	 * Loads every tag asynchronously. For each server tag whose roleid matches an entry in
	 * mSendTags, it copies the name into that entry and marks the server tag checked. For example,
	 * with mSendTags holding roleid 7 and the server returning 3 and 7, tag 7 is checked and its
	 * name is copied. The result replaces tagData's contents.
	 */
	private void initTagList() {
		mBesideHelpManager.loadAllTagFromServer(new BaseManager.LoadDataListener<HelpTag>() {

			@Override
			public void onFinish(List<HelpTag> data) {
				
				for (HelpTag item : data) {
					for (HelpTag sendTag : mSendTags) {
						if (item.roleid == sendTag.roleid) {
							sendTag.rolename = item.rolename;
							item.isChecked = true;
						}
					}
				}

				// tagData is cleared and refilled in place so that a HelpPersonalTagAdapter
				// already built over the same list sees the new data.
				if (tagData != null && tagData.size() != 0) {
					tagData.clear();
				}
				tagData.addAll(data);
				
				isTagClickabled = true;
			}

			@Override
			public void onFailed(String responseResult) {
				isTagClickabled = false;
			}
		});
	}
	
	/**
	 * Public entry point for the host to trigger the first load. Without a network it only shows a
	 * toast and leaves mIsFirst true, so a later call can try again.
	 */
	public void refreshMyHelpJoin(){
		if (mIsFirst) {
			if(NetworkHelpers.isNetworkAvailable(mActivity)){
				mIsFirst = false;
				lvJoin.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				lvJoin.simulateDropListView();
			}else {
				Toast.makeText(mActivity,R.string.toast_no_neetwork,Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Marks the join tab as the selected one in the sticky row: only its cursor is visible and its
	 * text uses the highlight color.
	 */
	private void initStickHeadView(View root) {
		mStickTitle = root.findViewById(R.id.stick_title_layout);
		mStickMsgLayout = mStickTitle.findViewById(R.id.help_title_msg_layout);
		mStickJoinLayout = mStickTitle.findViewById(R.id.help_title_join_layout);
		mStickHelpLayout = mStickTitle.findViewById(R.id.help_title_help_layout);
		
		mStickHelpLayout.setOnClickListener(mActivity);
		mStickJoinLayout.setOnClickListener(mActivity);
		mStickMsgLayout.setOnClickListener(mActivity);
		
		mStickHelpCursor = mStickTitle.findViewById(R.id.imageview_cursor_help_id);
		mStickJoinCursor = mStickTitle.findViewById(R.id.imageview_cursor_join_id);
		mStickMsgCursor = mStickTitle.findViewById(R.id.imageview_cursor_msg_id);
		
		mStickJoinCursor.setVisibility(View.VISIBLE);
		mStickHelpCursor.setVisibility(View.INVISIBLE);
		mStickMsgCursor.setVisibility(View.INVISIBLE);
		
		mStickHelpText = (TextView) mStickTitle.findViewById(R.id.textview_help_title_id);
		mStickHelpText.setTextColor(mActivity.getResources().getColor(R.color.sendbroadcast_permission_text_color));
		mStickJoinText = (TextView) mStickTitle.findViewById(R.id.textview_join_title_id);
		mStickJoinText.setTextColor(mActivity.getResources().getColor(R.color.beside_help_mine_tag_color));
	}
	
	/**
	 * Same tab setup as the sticky row, applied to the inline title header that scrolls with the
	 * list.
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
		
		mJoinCursor.setVisibility(View.VISIBLE);
		mHelpCursor.setVisibility(View.INVISIBLE);
		mMsgCursor.setVisibility(View.INVISIBLE);
		
		mHelpText = (TextView) mTitleLayout.findViewById(R.id.textview_help_title_id);
		mHelpText.setTextColor(mActivity.getResources().getColor(R.color.sendbroadcast_permission_text_color));
		mJoinText = (TextView) mTitleLayout.findViewById(R.id.textview_join_title_id);
		mJoinText.setTextColor(mActivity.getResources().getColor(R.color.beside_help_mine_tag_color));
	}
	
	/**
	 * The profile block's own click goes to the activity, the avatar opens the person's data, and
	 * the icon button is handled by this fragment's onClick.
	 */
	private void initUserInfoView(){
		mUserInfoLayout =  mUserInfoView;
		mUserInfoLayout.setOnClickListener(mActivity);

		mAvatar = (ImageView) mUserInfoLayout.findViewById(R.id.avatar);
		mUserName = (TextView) mUserInfoLayout
				.findViewById(R.id.help_person_username);
		mAageAndCity = (TextView) mUserInfoLayout
				.findViewById(R.id.age_and_city);
		mTagTitle = (TextView) mUserInfoLayout.findViewById(R.id.tag_title);
		mTag = (TextView) mUserInfoLayout.findViewById(R.id.tag);
		mSendMsg = (ImageButton) mUserInfoLayout.findViewById(R.id.send_msg);
		mGender = (ImageView) mUserInfoLayout.findViewById(R.id.gender);
		if (isHost) {
			mSendMsg.setImageResource(R.drawable.beside_help_edit_tag);
		}else {
			mSendMsg.setImageResource(R.drawable.beside_help_send_msg);
		}
		mAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isHost) {
					BesideInitUtil.reportWrapper(163900043L);
				}else {
					BesideInitUtil.reportWrapper(163900052L);
				}
				UISwitch uiSwitch = new UISwitch();
				// Passes true here, whereas the non-host branch of onClick passes false for the
				// same user.
				uiSwitch.lookupOrConversationPersonData(mActivity, true, mUserId, mStrUserName,mUserSid);

			}
		});
		mSendMsg.setOnClickListener(MyHelpJoinFragment.this);
	}

	

	/**
	 * Only with a cached profile are the headers added and cached items used. With cached items
	 * the list allows both pull directions. Otherwise, given a network, a simulated pull runs
	 * onRefresh and so loadFromServer. Without a cached profile nothing loads until
	 * refreshMyHelpJoin is called.
	 */
	private void initData() {
		mUserInfoContact = mBesideHelpManager.loadUserInfoFromCache(mUserId);
		if (mUserInfoContact != null) {
			setDataToUserInfoView(mUserInfoContact);
			lvJoin.addHeaderView(mUserInfoView);
			lvJoin.addHeaderView(mTitleLayout);
			
			List<HelpItemData> list = mBesideHelpManager
					.loadMyJoinListFromCache(mUserId);
			if (list != null && !list.isEmpty()) {
				lvJoin.setMode(PullToRefreshBase.Mode.BOTH);
				mBesideHelpList.clear();
				mBesideHelpList.addAll(list);
				mHelpMainAdapter.notifyDataSetChanged();
				LogSystem.i(TAG, "-->> onCreateView load cache data.");
			} else {
				if (NetworkHelpers.isNetworkAvailable(mActivity)) {
					lvJoin.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					lvJoin.simulateDropListView();
				} else {
					Toast.makeText(mActivity, R.string.toast_no_neetwork,Toast.LENGTH_SHORT).show();
				}
			}

		}
	}


	/**
	 * Chains two requests: the profile first and, only when it arrives non-empty, the first page
	 * of joined items. An empty result or a failure ends the pull refresh and shows the failure
	 * text.
	 */
	private void loadFromServer() {
		mBesideHelpManager.loadUserInfoFromServer(new BaseManager.LoadDataListener<HelpPersonInfo>() {

			@Override
			public void onFinish(List<HelpPersonInfo> data) {
				if (!data.isEmpty()) {
					tvNodata.setVisibility(View.VISIBLE);
					tvNodata.setText(R.string.beside_my_help_join_no_data);
					mUserInfoContact = data.get(0); 
					setDataToUserInfoView(mUserInfoContact);
					// Prevents adding the two headers a second time on later refreshes; the list's
					// own pull header is always there.
					if (lvJoin.getHeaderViewsCount() <= 1) {
						lvJoin.addHeaderView(mUserInfoView);
						lvJoin.addHeaderView(mTitleLayout);
					}
					// Offset 0 makes the listener replace the whole list and finish a pull refresh
					// rather than a load-more.
					mBesideHelpManager.loadJoinListFromServer(mUserId, new LoadMyJoinDataListener(0), 0);
				}else {
					tvNodata.setVisibility(View.VISIBLE);
					tvNodata.setText("获取个人信息失败提示....");
					lvJoin.onRefreshComplete();
				}
				
			}
			
			@Override
			public void onFailed(String responseResult) {
				tvNodata.setVisibility(View.VISIBLE);
				tvNodata.setText("获取个人信息失败提示....");
				lvJoin.onRefreshComplete();
			}
		}, mUserId);
	}


	

	/**
	 * Loads the avatar with rounded options and a default drawable. The gender icon is picked by
	 * comparing sex with a fixed string: any other non-null value shows the female icon, and null
	 * hides the view. Age and region are joined as in "25 | region".
	 */
	private void setDataToUserInfoView(HelpPersonInfo userInfo) {
		DisplayImageOptions options = mImageFetcher.getHelpRoundedOptions(R.drawable.beside_contact_default);
		mImageFetcher.loadImage(userInfo.portraituri, mAvatar, options, null);
		
		if (userInfo.sex != null) {
			if (userInfo.sex.equals("男")) {
				mImageFetcher.loadImage("", mGender, R.drawable.beside_help_gender_male);
			} else {
				mImageFetcher.loadImage("", mGender, R.drawable.beside_help_gender_female);
			}
		}else {
			mGender.setVisibility(View.GONE);
		}
		if (userInfo.nickname != null) {
			mUserName.setText(userInfo.nickname);
		}else {
			mUserName.setText("");
		}
		mAageAndCity.setText(userInfo.age + " | " + userInfo.userregion);
		
		// An empty tag shows a placeholder text in gray, while a set tag is drawn in white.
		if (userInfo.usertag != null && !TextUtils.isEmpty(userInfo.usertag)) {
			mTag.setText(userInfo.usertag);
			mTag.setTextColor(Color.WHITE);
		}else {
			mTag.setText("未填写");
			mTag.setTextColor(Color.parseColor("#cccccc"));
		}
		
	}

	/**
	 * Applies change events pushed by the engine; refresh and add events are ignored here. A
	 * delete removes the first item with the matching hid and shows the no-data layout when the
	 * list becomes empty; an update replaces that item in place.
	 */
	private class HelpNotifyDataListener implements BesideEngine.DataListener<HelpItemData> {

		@Override
		public void onRefresh(List<HelpItemData> list, Object extra) {

		}

		@Override
		public void onAdd(HelpItemData info, Object extra) {
		}

		@Override
		public void onDelete(long hid, HelpItemData info, Object extra) {
			int deleteIndex = -1;
			for(int i = 0; i < mBesideHelpList.size(); i++){
				HelpItemData oldHelpInfo = mBesideHelpList.get(i);
				if(oldHelpInfo.hid == hid){
					deleteIndex = i;
					break;
				}
			}
			if(deleteIndex != -1){
				mBesideHelpList.remove(deleteIndex);
				mHelpMainAdapter.notifyDataSetChanged();
				if(mBesideHelpList.isEmpty()){
					lvJoin.setVisibility(View.GONE);
					layoutNoData.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onUpdate(long hid, HelpItemData info, Object extra) {
			int updateIndex = -1;
			for(int i = 0; i < mBesideHelpList.size(); i++){
				HelpItemData oldHelpInfo = mBesideHelpList.get(i);
				if(oldHelpInfo.hid == hid){
					updateIndex = i;
					break;
				}
			}
			if(updateIndex != -1){
				mBesideHelpList.set(updateIndex, info);
				mHelpMainAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Handles one page of joined items. The offset it was built with chooses between replacing the
	 * list (0) and appending a page (non-zero), and also which completion call ends the gesture.
	 */
	private class LoadMyJoinDataListener implements BaseManager.LoadDataListener<HelpItemData> {

		private long mLastOffset = 0;

		public LoadMyJoinDataListener(long offset) {
			mLastOffset = offset;
		}

		@Override
		public void onFinish(List<HelpItemData> data) {
			// First page: results replace the list and show it. An empty or null result clears the
			// list and shows the no-data layout. Either way the list returns to both pull modes.
			if (mLastOffset == 0) {
				if (data != null && !data.isEmpty()) {
					LogSystem.i(TAG,
							"--->> LoadAllHelpDataListener onFinish. data.count="
									+ data.size());
					mBesideHelpList.clear();
					mBesideHelpList.addAll(data);
					layoutNoData.setVisibility(View.GONE);
					lvJoin.setVisibility(View.VISIBLE);

					mHelpMainAdapter.notifyDataSetChanged();
					lvJoin.setMode(PullToRefreshBase.Mode.BOTH);
					lvJoin.onRefreshComplete();
				} else {
					LogSystem
							.i(TAG,
									"-->> LoadAllHelpDataListener data.count=0");
					lvJoin.setMode(PullToRefreshBase.Mode.BOTH);
					lvJoin.onRefreshComplete();
					mBesideHelpList.clear();
					mHelpMainAdapter.notifyDataSetChanged();
					layoutNoData.setVisibility(View.VISIBLE);
				}
			} else {
				// Load-more: results are appended; an empty page only shows a toast, and
				// handEventComplete ends the bottom loading state.
				if (data != null && !data.isEmpty()) {
					LogSystem.i(TAG,
							"--->> LoadAllHelpDataListener onFinish.getmore data.count="
									+ data.size());
					mBesideHelpList.addAll(data);
					mHelpMainAdapter.notifyDataSetChanged();
				} else {
					ToastUtils.showShortToast(mActivity, "没有内容了");
				}
				lvJoin.setMode(PullToRefreshBase.Mode.BOTH);
				lvJoin.handEventComplete();
			}
		}

		@Override
		public void onFailed(String responseResult) {
			Toast.makeText(mActivity,
					R.string.toast_serverbad, Toast.LENGTH_SHORT)
					.show();
			LogSystem.e(TAG,
					"-->> LoadAllHelpDataListener onFailed. error="
							+ responseResult);
			lvJoin.setMode(PullToRefreshBase.Mode.BOTH);
			// The completion call matches the gesture that started the load, so a failed load-more
			// does not leave the footer spinning.
			if (mLastOffset == 0) {
				lvJoin.onRefreshComplete();
			} else {
				lvJoin.handEventComplete();
			}

		}
	}

	/**
	 * Builds a non-cancelable dialog over the tag grid. Confirming with at least one tag selected
	 * commits mSendTags and, on success, updates mTag and the cached profile; failure or cancel
	 * unchecks every tag and clears the selection.
	 */
	private void showDialog() {
		AlertDialogF.Builder builder = new AlertDialogF.Builder(mActivity);
		
		builder.setTitle("你觉得自己是：");
		builder.setCancelable(false);
		
		View root = LayoutInflater.from(mActivity).inflate(R.layout.beside_help_personal_dialog, null);
		builder.setView(root);
		
		initTags(root);
		
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mSendTags.size() > 0) {
					mBesideHelpManager.commiteTag(mSendTags, new BesideHelpManager.CallBackListener() {
						
						@Override
						public void onSuccess() {
							 //文字的大小伸缩动画效果
							 ScaleAnimation animation = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, mTag.getWidth()/2, mTag.getHeight()/2);
							 animation.setDuration(500);
							 
							 mTag.startAnimation(animation);
							 
							 mTag.setTextColor(Color.WHITE);
							 
							 // Names are joined with "、" and ids with ",": tags 3 "A" and 7 "B"
							 // give the text "A、B" and the ids "3,7". The size check at 609
							 // guarantees a non-empty buffer for deleteCharAt.
							 StringBuffer sb = new StringBuffer();
							 for (HelpTag item : mSendTags) {
								sb.append(item.rolename).append("、");
							 }
							 sb.deleteCharAt(sb.length()-1);
							 
							 mTag.setText(sb.toString());
							 
							 StringBuffer sbroleId = new StringBuffer();
							 for (int i = 0; i < mSendTags.size(); i++) {
								 if(i == mSendTags.size() -1){
									 sbroleId.append(mSendTags.get(i).roleid);
								 }else {
									 sbroleId.append(mSendTags.get(i).roleid+",");
								 }
							 }
							 
							 mUserInfoContact.usertagid = sbroleId.toString();
							 mUserInfoContact.usertag = sb.toString();
							 // Stores the new tags in the cached profile so that the next onClick
							 // can seed the selection from usertagid.
							 mBesideHelpManager.updatePersonInfo(mUserInfoContact, mUserInfoContact.userid);
							 
							 mSendTags.clear();
							 
						}
						
						@Override
						public void onFaild() {
							ToastUtils.showShortToast(mActivity, "设置失败,请稍后再试");
							for (HelpTag tag : tagData) {
								tag.isChecked = false;
							}
							mSendTags.clear();
						}
					});
				}else {
					ToastUtils.showShortToast(mActivity, "请选择一个角色");
				}
			}
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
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
	 * Tapping a grid cell toggles that tag. Unchecking removes the entry with the same roleid from
	 * mSendTags. Checking adds it only while fewer than three are selected; a fourth tap shows a
	 * toast instead.
	 */
	private void initTags(View root){
		GridView gv = (GridView) root.findViewById(R.id.tag_gv);
		ProgressBar progressBar = (ProgressBar) root.findViewById(R.id.loading_progress);

		adapter = new HelpPersonalTagAdapter(mActivity, tagData);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HelpTag tag = tagData.get(position);
				if (tag.isChecked) {
					tag.isChecked = false;
					int delete = -1;
					for (int i = 0; i < mSendTags.size(); i++) {
						if (mSendTags.get(i).roleid == tag.roleid) {
							delete = i;
							break;
						}
					}
					
					if(delete != -1){
						mSendTags.remove(delete);
					}
					
					int dataDelete = -1;
					for (int i = 0; i < tagData.size(); i++) {
						if (tagData.get(i).roleid == tag.roleid) {
							dataDelete = i;
							break;
						}
					}
					
					if(dataDelete != -1){
						// Writes the tag object back at the index where the same roleid is found
						// in tagData.
						tagData.set(dataDelete, tag);
					}
				}else {
					if (mSendTags.size() < 3) {
						tag.isChecked = true;
						mSendTags.add(tag);
						
						int add = -1;
						for (int i = 0; i < tagData.size(); i++) {
							if (tagData.get(i).roleid == tag.roleid) {
								add = i;
								break;
							}
						}
						
						if(add != -1){
							tagData.set(add, tag);
						}
					}else {
						ToastUtils.showLongToast(mActivity, R.string.beside_help_tag_toast);
					}
				}
				// Redraws the grid so the checked state shown matches the flags changed above.
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so the engine stops calling this fragment after
		// it is destroyed.
		mEngine.unRegistDataListener(mHelpNotifyDataListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_msg:
			LogSystem.i(TAG, "-->> isTagClickabled-----"+isTagClickabled);
			// Ignored until the tag list has loaded, since the dialog and the name lookup below
			// depend on tagData.
			if (isTagClickabled) {
				if (mUserId == Account.getUserId()) {
					// 自己的页面
					if (mUserInfoContact.usertagid != null && !TextUtils.isEmpty(mUserInfoContact.usertagid)) {
						
						// Seeds the selection from the saved ids: "3,7" yields two HelpTags with
						// roleid 3 and 7, whose names are then taken from tagData.
						// Integer.parseInt throws NumberFormatException for any piece that is not
						// a decimal integer.
						String tagids[] = mUserInfoContact.usertagid.split(",");
						for (int i = 0; i < tagids.length; i++) {
							HelpTag tag = new HelpTag();
							tag.roleid = Integer.parseInt(tagids[i]);
							mSendTags.add(tag);
						}
						
						for (HelpTag item : tagData) {
							for (HelpTag sendTag : mSendTags) {
								if (item.roleid == sendTag.roleid) {
									sendTag.rolename = item.rolename;
									item.isChecked = true;
								}
							}
						}
					}
					showDialog();
				}else {
					// On someone else's page the button opens that person's data, with the false
					// flag, instead of the dialog.
					BesideInitUtil.reportWrapper(163900053L);
					new UISwitch().lookupOrConversationPersonData(mActivity, false, mUserId, mStrUserName,mUserSid);
				}
			}
			break;
			

		default:
			break;
		}
	}

	public void onUpdate(long infoId, HelpItemData info, Object extra) {

	}

	/**
	 * Removes every item whose hid matches, using the iterator so removal during the loop is
	 * allowed. It then notifies the adapter even when nothing was removed.
	 */
	public void onDelete(long infoId, HelpItemData info, Object extra) {
		Iterator<HelpItemData> iterator = mBesideHelpList.iterator();
		while (iterator.hasNext()) {
			HelpItemData helpInfo = iterator.next();
			if ((helpInfo.hid) == infoId) {
				iterator.remove();
			}
		}
		mHelpMainAdapter.notifyDataSetChanged();

	}
}
