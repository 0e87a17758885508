/*
 * Shows a user's help profile header above a pull-to-refresh list of help notices, running one of
 * two paths depending on the host activity. In MyHelpMainPageActivity, onCreateView calls
 * initData, which fills the header and list from cache or otherwise calls simulateDropListView.
 * The list's refresh listener runs loadFromServer, which fetches the profile and, only on success,
 * the first notice page through LoadHelpNoticeDataListener. In HelpNoticeActivity the list is
 * filled from the activity's own data and pulling is disabled. On one's own profile the header
 * button opens a dialog for picking up to three role tags; tagData and mSendTags carry that
 * selection between the grid, the dialog buttons and the server commit.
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
import com.obvalin.beside.model.HelpMsgData;
import com.obvalin.beside.model.HelpPersonInfo;
import com.obvalin.beside.model.HelpTag;
import com.obvalin.beside.ui.adapter.BesideHelpMyMsgAdapter;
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
import java.util.List;

public class MyHelpGetMsgFragment extends Fragment implements View.OnClickListener {
	
	private String TAG = MyHelpGetMsgFragment.class.getSimpleName();
	
	/**
	 * Set in onAttach only when the host is MyHelpMainPageActivity or HelpNoticeActivity, and left
	 * null for any other host; onCreate and every view method read it.
	 */
	private Activity mActivity;
	
	/**
	 * Read from the fragment arguments, -1 when the key is absent and 0 when there are no
	 * arguments; it is compared with Account.getUserId() to set isHost.
	 */
	private long mUserId;
	
	private String mStrUserName;
	
	private BesideEngine mEngine;
	
	private BesideHelpManager mBesideHelpManager;
	
	private HelpPersonInfo mUserInfoContact;
	
	private View mUserInfoView;
	
	private View mUserInfoLayout;
	
	private ImageView mAvatar;
	
	private TextView mUserName;
	
	private TextView mAageAndCity;
	
	private TextView mTagTitle;
	
	private TextView mTag;
	
	private ImageButton mSendMsg;
	
	private View mHelpCursor;
	
	private View mJoinCursor;
	
	private View mMsgCursor;
	
	private TextView mMsgText;
	
	private TextView mHelpText;
	
	private TextView mJoinText;
	
	private CustomListView lvJoin;
	
	private View mHelpLayout;
	
	private View mJoinLayout;
	
	private View mMsgLayout;
	
	private View mTitleLayout;
	
	/**
	 * True when the shown profile belongs to the logged-in user; it picks the edit-tag or
	 * send-message icon and decides whether the message tab is shown.
	 */
	private boolean isHost;
	
	private ImageFetcher mImageFetcher;
	
	/**
	 * Cleared only when refreshMyHelpNotice finds a network, so while offline each later call
	 * tries again, and after one success further calls do nothing.
	 */
	private boolean mIsFirst = true;
	
	private BesideHelpMyMsgAdapter mHelpMsgAdapter;
	
	private ImageView mGender;
	
	private HelpPersonalTagAdapter adapter;
	
	/**
	 * Every tag returned by the server, backing the dialog grid; each tag's isChecked flag is what
	 * the grid shows as selected.
	 */
	private List<HelpTag> tagData = new ArrayList<HelpTag>();
	
	/**
	 * Current dialog selection, capped at three by the grid click handler; it is emptied after a
	 * successful commit, a failed commit or a cancel.
	 */
	private List<HelpTag> mSendTags = new ArrayList<HelpTag>();
	
	private Dialog tagsDialog;
	
	/**
	 * A second copy of the title bar in the fragment layout, shown over the list once the inline
	 * title header has scrolled away; the mStick* views mirror the inline title views.
	 */
	private View mStickTitle;
	
	private View mStickMsgLayout;
	
	private View mStickJoinLayout;
	
	private View mStickHelpLayout;
	
	private View mStickMsgCursor;
	
	private View mStickJoinCursor;
	
	private View mStickHelpCursor;
	
	private TextView mStickMsgText;
	
	private TextView mStickJoinText;
	
	private TextView mStickHelpText;
	
	/**
	 * Becomes true only when initTagList's load succeeds; until then a click on the send_msg
	 * button is ignored.
	 */
	private boolean isTagClickabled;
	
	private LinearLayout layoutNoData; 
	
	private TextView tvNodata;
	
	
	/**
	 * This same list instance is handed to mHelpMsgAdapter, and every update mutates it in place
	 * and then calls notifyDataSetChanged.
	 */
	private ArrayList<HelpMsgData> mHelpMsgList = new ArrayList<HelpMsgData>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mActivity is already set here because onAttach runs before onCreate.
		mEngine = BesideEngine.getEngine(mActivity);
		mBesideHelpManager = mEngine.getManager(BesideHelpManager.class);
		if (getArguments() != null) {
			mUserId = getArguments().getLong("extra_user_id",-1);
			mStrUserName =  getArguments().getString("extra_user_name");
		}
		isHost = mUserId  ==  Account.getUserId();
		mImageFetcher = ImageFetcher.getFetcherInstance(mActivity);
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof MyHelpMainPageActivity) {
			mActivity = (MyHelpMainPageActivity) activity;
		} else if (activity instanceof HelpNoticeActivity) {
			mActivity = (HelpNoticeActivity) activity;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.beside_layout_help_personalpage,container, false);
		// Inflated without a parent because they are attached later as list header views through
		// addHeaderView.
		mUserInfoView = inflater.inflate(R.layout.beside_help_personal_userinfo_layout, null);
		mTitleLayout = inflater.inflate(R.layout.beside_help_personal_title_layout, null);
		initUserInfoView();
		// initHeaderView also looks up the title layouts and points mMsgText at the help title
		// text; the lookups below repeat this, so after onCreateView mMsgText refers to the
		// message title text instead.
		initHeaderView();
		initTagList();
		mHelpLayout = mTitleLayout.findViewById(R.id.help_title_help_layout);
		mJoinLayout = mTitleLayout.findViewById(R.id.help_title_join_layout);
		mMsgLayout = mTitleLayout.findViewById(R.id.help_title_msg_layout);
		lvJoin = (CustomListView) view.findViewById(R.id.listview_favor_id);
		mStickTitle = view.findViewById(R.id.stick_title_layout);
		 mStickMsgLayout = mStickTitle.findViewById(R.id.help_title_msg_layout);
		 mStickJoinLayout = mStickTitle.findViewById(R.id.help_title_join_layout);
		 mStickHelpLayout = mStickTitle.findViewById(R.id.help_title_help_layout);
		 
		 mStickHelpCursor = mStickTitle.findViewById(R.id.imageview_cursor_help_id);
		 mStickJoinCursor = mStickTitle.findViewById(R.id.imageview_cursor_join_id);
		 mStickMsgCursor = mStickTitle.findViewById(R.id.imageview_cursor_msg_id);
		 // The message tab starts selected in the sticky bar: its cursor is visible and the other
		 // two are hidden, matching the inline title.
		 mStickMsgCursor.setVisibility(View.VISIBLE);
		 mStickJoinCursor.setVisibility(View.INVISIBLE);
		 mStickHelpCursor.setVisibility(View.INVISIBLE);
		 mMsgText = (TextView) mTitleLayout.findViewById(R.id.textview_msg_title_id);
		 mMsgText.setTextColor(mActivity.getResources().getColor(R.color.beside_help_mine_tag_color));
		 mJoinText = (TextView) mTitleLayout.findViewById(R.id.textview_join_title_id);
		 mJoinText.setTextColor(mActivity.getResources().getColor(R.color.sendbroadcast_permission_text_color));
		 mStickMsgText = (TextView) mStickTitle.findViewById(R.id.textview_msg_title_id);
		 mStickMsgText.setTextColor(mActivity.getResources().getColor(R.color.beside_help_mine_tag_color));
		 mStickJoinText = (TextView) mStickTitle.findViewById(R.id.textview_join_title_id);
		 mStickJoinText.setTextColor(mActivity.getResources().getColor(R.color.sendbroadcast_permission_text_color));
		
		// Tab and user-info clicks are handled by the main page activity itself; under
		// HelpNoticeActivity these views get no listener.
		if (mActivity instanceof MyHelpMainPageActivity) {
			mHelpLayout.setOnClickListener((MyHelpMainPageActivity) mActivity);
			mJoinLayout.setOnClickListener((MyHelpMainPageActivity) mActivity);
			mMsgLayout.setOnClickListener((MyHelpMainPageActivity) mActivity);
			mUserInfoLayout.setOnClickListener((MyHelpMainPageActivity) mActivity);
			
			mStickHelpLayout.setOnClickListener((MyHelpMainPageActivity) mActivity);
			mStickJoinLayout.setOnClickListener((MyHelpMainPageActivity) mActivity);
			mStickMsgLayout.setOnClickListener((MyHelpMainPageActivity) mActivity);
		}
		
		// The message tab appears only on the user's own profile, in both the inline and the
		// sticky bar.
		if (isHost) {
			mMsgLayout.setVisibility(View.VISIBLE);
			mStickMsgLayout.setVisibility(View.VISIBLE);
		} else {
			mMsgLayout.setVisibility(View.GONE);
			mStickMsgLayout.setVisibility(View.GONE);
		}
		
		lvJoin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mActivity instanceof HelpNoticeActivity) {
					// The reported event id depends on which activity hosts the list.
					BesideInitUtil.reportWrapper(163900036L);
				} else {
					BesideInitUtil.reportWrapper(163900050L);
				}
				// The list position counts header views (user info and title on the main page), so
				// they are subtracted to index mHelpMsgList. Header rows and positions outside the
				// list are ignored.
				int pos = position - lvJoin.getHeaderViewsCount();
				if (pos < 0 || pos >= mHelpMsgList.size()) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(mActivity, HelpDetailActivity.class);
				intent.putExtra(HelpDetailActivity.HELP_HID, mHelpMsgList.get(pos).helpid);
				startActivity(intent);
			}
		});
		
		lvJoin.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				if (mActivity instanceof MyHelpMainPageActivity) {
					// The sticky title shows once the first visible row index reaches 2; for
					// example, firstVisibleItem 1 hides it and 3 shows it. This only applies on
					// the main page.
					if (firstVisibleItem < 2) {
						mStickTitle.setVisibility(View.GONE);
					} else {
						mStickTitle.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		layoutNoData = (LinearLayout)view.findViewById(R.id.layout_favor_no_data_id);
		tvNodata = (TextView) view.findViewById(R.id.textview_favor_no_data_id);
		tvNodata.setText("暂无消息");
		if (mHelpMsgList == null) {
			mHelpMsgList = new ArrayList<HelpMsgData>();
		}
		mHelpMsgAdapter = new BesideHelpMyMsgAdapter(mActivity, mHelpMsgList, mUserId);
		lvJoin.setAdapter(mHelpMsgAdapter);
		lvJoin.setOnRefreshListener(new com.obvalin.beside.ui.view.CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Every pull from the start, including one begun by simulateDropListView, reloads
				// the profile and then the first notice page.
				loadFromServer();
			}
		});
		
		lvJoin.setOnScrollLastLinstener(new CustomListView.OnScrollLastItemLinstener() {
			@Override
			public void handleEvent() {
				// Load-more uses the adapter's last reply id as the cursor; the listener appends
				// results for a nonzero id and treats 0 as a full refresh.
				long replyid = mHelpMsgAdapter.getLastReplyid();
				mBesideHelpManager.loadHelpNoticeFromServer(new LoadHelpNoticeDataListener(replyid), false, replyid);
			}
		});
		
		// The notice activity supplies its own list, so pulling is disabled and its data is copied
		// in; an empty or null list leaves the list unchanged, and clearNotice runs in either
		// case.
		if (mActivity instanceof HelpNoticeActivity) {
			List<HelpMsgData> list = ((HelpNoticeActivity)mActivity).getData();
			lvJoin.setMode(PullToRefreshBase.Mode.DISABLED);
			if (list != null && !list.isEmpty()) {
				mHelpMsgList.clear();
				mHelpMsgList.addAll(list);
				mHelpMsgAdapter.notifyDataSetChanged();
			}
			((HelpNoticeActivity)mActivity).clearNotice();
		}
		
		if (mActivity instanceof MyHelpMainPageActivity) {
			initData();
		}

		return view;
		
	}

	private void initTagList() {
		// Loads every tag once per view creation. Server tags whose roleid matches an entry
		// already in mSendTags are marked checked, and that entry takes the server's rolename.
		mBesideHelpManager.loadAllTagFromServer(new BaseManager.LoadDataListener<HelpTag>() {
			@Override
			public void onFinish(List<HelpTag> data) {
				for (HelpTag tada : data) {
					for (HelpTag sendTag : mSendTags) {
						if (tada.roleid == sendTag.roleid) {
							sendTag.rolename = tada.rolename;
							tada.isChecked = true;
						}
					}
				}
				
				// The contents are replaced in place so that the grid adapter built in initTags,
				// which holds tagData, sees the new tags.
				if (tagData != null && tagData.size() != 0) {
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
	
	public void refreshMyHelpNotice(){
		if (mIsFirst) {
			if (NetworkHelpers.isNetworkAvailable(mActivity)) {
				mIsFirst = false;
				// Enables pulling from the top, which the HelpNoticeActivity path disables, before
				// calling simulateDropListView.
				lvJoin.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				lvJoin.simulateDropListView();
			} else {
				Toast.makeText(mActivity, R.string.toast_no_neetwork, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void initHeaderView() {
		mHelpLayout = mTitleLayout.findViewById(R.id.help_title_help_layout);
		mJoinLayout = mTitleLayout.findViewById(R.id.help_title_join_layout);
		mMsgLayout = mTitleLayout.findViewById(R.id.help_title_msg_layout);
		if (mActivity instanceof MyHelpMainPageActivity) {
			mHelpLayout.setOnClickListener((MyHelpMainPageActivity) mActivity);
			mJoinLayout.setOnClickListener((MyHelpMainPageActivity) mActivity);
			mMsgLayout.setOnClickListener((MyHelpMainPageActivity) mActivity);
		}
		
		mHelpCursor = mTitleLayout.findViewById(R.id.imageview_cursor_help_id);
		mJoinCursor = mTitleLayout.findViewById(R.id.imageview_cursor_join_id);
		mMsgCursor = mTitleLayout.findViewById(R.id.imageview_cursor_msg_id);
		mMsgCursor.setVisibility(View.VISIBLE);
		mJoinCursor.setVisibility(View.INVISIBLE);
		mHelpCursor.setVisibility(View.INVISIBLE);
		mMsgText = (TextView) mTitleLayout.findViewById(R.id.textview_help_title_id);
		mMsgText.setTextColor(mActivity.getResources().getColor(R.color.sendbroadcast_permission_text_color));
		mJoinText = (TextView) mTitleLayout.findViewById(R.id.textview_join_title_id);
		mJoinText.setTextColor(mActivity.getResources().getColor(R.color.beside_help_mine_tag_color));
		
	}

	private void initUserInfoView() {
		mUserInfoLayout = mUserInfoView;
		// mUserInfoLayout is the same view as mUserInfoView, so the main page's click listener
		// attached to it covers the whole user-info header.
		mAvatar = (ImageView)mUserInfoLayout.findViewById(R.id.avatar);
		mUserName = (TextView)mUserInfoLayout.findViewById(R.id.help_person_username);
		mAageAndCity = (TextView)mUserInfoLayout.findViewById(R.id.age_and_city);
		mTagTitle = (TextView)mUserInfoLayout.findViewById(R.id.tag_title);
		mTag = (TextView)mUserInfoLayout.findViewById(R.id.tag);
		mSendMsg = (ImageButton)mUserInfoLayout.findViewById(R.id.send_msg);
		mGender = (ImageView)mUserInfoLayout.findViewById(R.id.gender);
		if (isHost) {
			mSendMsg.setImageResource(R.drawable.beside_help_edit_tag);
		} else {
			mSendMsg.setImageResource(R.drawable.beside_help_send_msg);
		}

		// A tap on the avatar opens the person's data with a true flag, while the non-host send
		// button uses false; either way the report id depends on isHost.
		mAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isHost) {
					BesideInitUtil.reportWrapper(163900043L);
				} else {
					BesideInitUtil.reportWrapper(163900052L);
				}
				UISwitch uiSwitch = new UISwitch();
				uiSwitch.lookupOrConversationPersonData(mActivity, true, mUserId,
				mStrUserName, "");
			}
		});
		mSendMsg.setOnClickListener(this);
	}
	
	private void initData() {
		
		// With no cached profile nothing else happens here: no headers are added and no load is
		// started.
		mUserInfoContact = mBesideHelpManager.loadUserInfoFromCache(mUserId);
		
		if (mUserInfoContact != null) {
			//加载数据到 用户信息控件
			setDataToUserInfoView(mUserInfoContact);
			
			//添加用户个人信息View 和 title View
			if (mActivity instanceof MyHelpMainPageActivity ) {
				lvJoin.addHeaderView(mUserInfoView);
				lvJoin.addHeaderView(mTitleLayout);
			}
			
			// 获取消息内容
			List<HelpMsgData> list = mBesideHelpManager.loadNoticeFromCache("" + mUserId);
			if (list != null && !list.isEmpty()) {
				//加载数据到 消息列表控件
				lvJoin.setMode(PullToRefreshBase.Mode.BOTH);
				mHelpMsgList.clear();
				mHelpMsgList.addAll(list);
				mHelpMsgAdapter.notifyDataSetChanged();
				LogSystem.i(TAG, "-->> onCreateView load cache data.");
			} else if (NetworkHelpers.isNetworkAvailable(mActivity)) {
				lvJoin.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				lvJoin.simulateDropListView();
			} else {
				Toast.makeText(mActivity, R.string.toast_no_neetwork, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void loadFromServer() {
		
		mBesideHelpManager.loadUserInfoFromServer(new BaseManager.LoadDataListener<HelpPersonInfo>() {
			@Override
			public void onFinish(List<HelpPersonInfo> data) {
				// The notice request is chained after a successful profile load. An empty result
				// or a failure shows the error text and ends the pull instead.
				if (!data.isEmpty()) {
					
					tvNodata.setVisibility(View.GONE);
					
					mUserInfoContact = data.get(0);
					
					//加载数据到 用户信息控件
					setDataToUserInfoView(mUserInfoContact);
					
					//添加用户个人信息View 和 title View; the list's own pull header is always there
					if (lvJoin.getHeaderViewsCount() <= 1 && mActivity instanceof MyHelpMainPageActivity) {
						lvJoin.addHeaderView(mUserInfoView);
						lvJoin.addHeaderView(mTitleLayout);
					}
					
					//从服务器获取消息列表数据
					mBesideHelpManager.loadHelpNoticeFromServer(new LoadHelpNoticeDataListener(0), true, 0);
				} else {
					tvNodata.setVisibility(View.VISIBLE);
					tvNodata.setText("获取个人信息失败提示....");
					lvJoin.onRefreshComplete();
				}
			}
			
			@Override
			public void onFailed(String error) {
				tvNodata.setVisibility(View.VISIBLE);
				tvNodata.setText("获取个人信息失败提示....");
				lvJoin.onRefreshComplete();
			}
		}, mUserId);
	}
	
	/** 
	 * 设置用户信息数据到控件上
	 */
    private void setDataToUserInfoView(HelpPersonInfo data) {
    	
		// The avatar loads with rounded options and a default contact drawable.
		DisplayImageOptions options = mImageFetcher.getHelpRoundedOptions(R.drawable.beside_contact_default);
		mImageFetcher.loadImage(data.portraituri, mAvatar, options, null);
		// A sex of "男" selects the male icon and any other non-null value the female one; null
		// hides the gender view.
		if (data.sex != null) {
			if (data.sex.equals("男")) {
				mImageFetcher.loadImage("", mGender, R.drawable.beside_help_gender_male);
			} else {
				mImageFetcher.loadImage("", mGender, R.drawable.beside_help_gender_female);
			}
		} else {
			mGender.setVisibility(View.GONE);
		}

		if (data.nickname != null) {
			mUserName.setText(data.nickname);
		} else {
			
			mUserName.setText("");
		}
		
		// Shown as age, a separator and region, for example 25 | region.
		mAageAndCity.setText(data.age + " | " + data.userregion);
		
		// A null or empty tag shows the placeholder text in grey; otherwise the tag text is shown
		// in white.
		if (data.usertag != null && !TextUtils.isEmpty(data.usertag)) {
			mTag.setText(data.usertag);
			mTag.setTextColor(Color.WHITE);
		} else {
			mTag.setText("未填写");
			mTag.setTextColor(Color.parseColor("#cccccc"));
		}
    }
    
    private void showDialog() {
		AlertDialogF.Builder builder = new AlertDialogF.Builder(mActivity);
		builder.setTitle("你觉得自己是：");
		// The dialog is not cancelable, so only its two buttons end it, and both leave mSendTags
		// empty except when the positive button is pressed with nothing selected.
		builder.setCancelable(false);
		
		View view = LayoutInflater.from(mActivity).inflate(R.layout.beside_help_personal_dialog, null);
		builder.setView(view);
		
		initTags(view);		
		
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// With no tag selected, nothing is sent and the user is asked to pick a role.
				if (mSendTags.size() > 0) {
					
					mBesideHelpManager.commiteTag(mSendTags, new BesideHelpManager.CallBackListener() {
						@Override
						public void onSuccess() {
							//完成设置，播放动画
							ScaleAnimation anim = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, mTag.getWidth()/2,  mTag.getHeight()/2); 
							anim.setDuration(500);
							mTag.startAnimation(anim);
							mTag.setTextColor(Color.WHITE);
							
							StringBuffer sb = new StringBuffer();
							//获取所有的tags
							for (HelpTag helpTag : mSendTags) {
								// 拼接成字符串
								sb.append(helpTag.rolename).append("、");
							}
							// Each name is followed by a separator and the last one is dropped;
							// for example, names A and B build A、B、 and become A、B. The size check
							// above guarantees at least one separator.
							sb.deleteCharAt(sb.length() - 1);
							//设置tag显示
							mTag.setText(sb.toString());
							
							//拼接tag id
							StringBuffer ids = new StringBuffer();
							// The ids are joined with commas and no trailing comma; for example,
							// roleids 3 and 7 give "3,7", the form that onClick splits when the
							// dialog opens next.
							for (int i = 0; i< mSendTags.size(); i++) {
								if (i == mSendTags.size() - 1) {
									ids.append(mSendTags.get(i).roleid);
								} else {
									ids.append(mSendTags.get(i).roleid + ",");
								}
							}
							
							// The cached profile keeps the new ids and names, so the next edit
							// pre-selects them.
							mUserInfoContact.usertagid = ids.toString();
							mUserInfoContact.usertag = sb.toString();
							//更新用户信息
							mBesideHelpManager.updatePersonInfo(mUserInfoContact, mUserInfoContact.userid);
							//清空数据
							mSendTags.clear();
						}
						
						@Override
						public void onFaild() {
							// On failure the selection is undone in both the grid flags and
							// mSendTags.
							for (HelpTag helpTag : tagData) {
								helpTag.isChecked = false;
							}
							mSendTags.clear();
							ToastUtils.showShortToast(mActivity, "设置失败,请稍后再试");
						}
					});
				} else {
					ToastUtils.showShortToast(mActivity, "请选择一个角色");
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// 取消时清除已选择的tag
				for (HelpTag helpTag : tagData) {
					helpTag.isChecked = false;
				}
				mSendTags.clear();
				dialog.cancel();
			}
		});

		tagsDialog = builder.create();
		tagsDialog.show();
	}

    private void initTags(View view) {
    	GridView gv_tag = (GridView) view.findViewById(R.id.tag_gv);
    	ProgressBar pb_loading = (ProgressBar) view.findViewById(R.id.loading_progress);
    	
		adapter = new HelpPersonalTagAdapter(mActivity, tagData);
		gv_tag.setAdapter(adapter);
		
		gv_tag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes tagData directly because the grid has no header rows.
				HelpTag tada = tagData.get(position);
				
				//如果之前选中状态，点击后变成不选中
				if (tada.isChecked) {
					tada.isChecked = false;
					
					int index = -1;
					
					// The match is by roleid rather than by identity because entries built in
					// onClick from usertagid are separate HelpTag objects from those in tagData.
					for (int i = 0; i< mSendTags.size(); i++) {
						HelpTag tag = mSendTags.get(i);
						if (tag.roleid == tada.roleid) {
							index = i;
							break;
						}
					}
					if (index != -1) {
						mSendTags.remove(index);
					}
					
					
					int index2 = -1;
					
					for (int i = 0; i< tagData.size(); i++) {
						HelpTag tag = tagData.get(i);
						if (tag.roleid == tada.roleid) {
							index2 = i;
							break;
						}
					}
					if (index2 != -1) {
						tagData.set(index2, tada);
					}
					
				} else { //之前未选中，点击后变成选中状态（最多选3个）
					// A fourth selection is refused with a toast and the tag stays unchecked.
					if (mSendTags.size() < 3) {
						
						tada.isChecked = true;
						mSendTags.add(tada);
						
						int index = -1;
						
						for (int i = 0; i< tagData.size(); i++) {
							HelpTag tag = tagData.get(i);
							if (tag.roleid == tada.roleid) {
								index = i;
								break;
							}
						}
						if (index != -1) {
							tagData.set(index, tada);
						}
					} else {
						ToastUtils.showLongToast(mActivity, R.string.beside_help_tag_toast);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
    }
    
    @Override
	public void onDestroy() {
		super.onDestroy();
	}
    
    /**
     * Handles a notice page. replyid 0 means a full refresh that replaces the list, and any other
     * value means a load-more that appends to it.
     */
    private class LoadHelpNoticeDataListener implements BaseManager.LoadDataListener<HelpMsgData> {
    	
    	public long replyid;

		public LoadHelpNoticeDataListener(long replyid) {
			this.replyid = replyid;
		}
    	
		@Override
		public void onFinish(List<HelpMsgData> data) {
			if (replyid == 0) {
				// An empty first page clears the list and shows the no-data layout; an empty
				// load-more page only shows a toast that there is no more content.
				if (data != null && !data.isEmpty()) {
					layoutNoData.setVisibility(View.GONE);
					mHelpMsgList.clear();
					mHelpMsgList.addAll(data);
					mHelpMsgAdapter.notifyDataSetChanged();
				} else {
					mHelpMsgList.clear();
					mHelpMsgAdapter.notifyDataSetChanged();
					layoutNoData.setVisibility(View.VISIBLE);
				}
			} else {
				if (data != null && !data.isEmpty()) {
					mHelpMsgList.addAll(data);
					mHelpMsgAdapter.notifyDataSetChanged();
				} else {
					ToastUtils.showShortToast(mActivity, "没有内容了");
				}
			}
			
			// Both pull directions are enabled after any first page, and both the refresh and
			// load-more completions are signalled.
			lvJoin.setMode(PullToRefreshBase.Mode.BOTH);
			lvJoin.onRefreshComplete();
			lvJoin.handEventComplete();
			
		}

		@Override
		public void onFailed(String error) {
			Toast.makeText(mActivity, R.string.toast_serverbad, Toast.LENGTH_SHORT).show();
			LogSystem.e(TAG, "-->> LoadAllHelpDataListener onFailed. error=" + error);
			
			lvJoin.setMode(PullToRefreshBase.Mode.BOTH);
			// On failure, only the completion matching the request type is signalled.
			if (replyid == 0) {
				lvJoin.onRefreshComplete();
			} else {
				lvJoin.handEventComplete();
			}
		}
		
	}

	@Override
    public  void onClick(View v) {
		switch (v.getId()) {
			case R.id.send_msg:
			    LogSystem.i(TAG, "-->> isTagClickabled-----" + isTagClickabled);
				if (isTagClickabled) {
					// The owner edits tags; for anyone else the button opens the person's data for
					// messaging.
					if (mUserId == Account.getUserId() ) {  // 用户自己资料数据编辑模式 
						if (mUserInfoContact.usertagid != null && !TextUtils.isEmpty(mUserInfoContact.usertagid)) {
							
							// Stored ids such as "3,7" become two HelpTag entries with roleids 3
							// and 7. tagData then supplies their names and marks the matching grid
							// items checked.
							String[] sstagIds = mUserInfoContact.usertagid.split(",");
							
							for (int i = 0; i< sstagIds.length; i++) {
								
								HelpTag tag = new HelpTag();
								tag.roleid = Integer.parseInt(sstagIds[i]);
								mSendTags.add(tag);
							}

							for (HelpTag tagData2 : tagData) {
								for (HelpTag tag : mSendTags) {
									if (tagData2.roleid == tag.roleid) {
										tag.rolename = tagData2.rolename;
										tagData2.isChecked = true;
									}
								}
							}
						}
						showDialog();
					} else {
						BesideInitUtil.reportWrapper(163900053L);
						UISwitch uiSwitch = new UISwitch();
						uiSwitch.lookupOrConversationPersonData(mActivity, false, mUserId,
						mStrUserName, "");
					}
				}
				break;

		}
    }


}
