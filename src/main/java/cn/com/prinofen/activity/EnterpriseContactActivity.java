/*
 * Shows one enterprise's directory as a stack of list fragments, one per department level, each
 * listing sub-departments (type 0) and then members (type 1) read from content providers and
 * filtered by the static orgId and the current user. Tapping a department pushes a child fragment
 * onto the back stack under a breadcrumb title. Tapping a member opens either the user's own
 * profile or a contact screen. Typing in the search box hides the tree and runs an async member
 * query whose cursor is shown by handleMembers. A DEPT_LIST extra can open the tree at a deep
 * department, and a "more" popup offers bulk SMS and leaving the enterprise.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentBreadCrumbs;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.analytics.MobileNumberChecker;
import cn.com.prinofen.Account2;
import cn.com.prinofen.adapter.EnterpriseContactAdapter;
import cn.com.prinofen.adapter.EnterpriseContactSearchListAdapter;
import cn.com.prinofen.text.PopupUtil;
import cn.com.prinofen.common.biz.query.SearchSortUtil;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.model.EnterpriseContactBean;
import cn.com.prinofen.protobuf.enterprise.DeptInfo;
import cn.com.prinofen.protobuf.enterprise.OrgInfo;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.OrgDeptCache;
import cn.com.prinofen.util.DeptHelper;
import cn.com.prinofen.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 企业通讯录
 */
public class EnterpriseContactActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "EnterpriseContactActivity";
	/**
	 * Built in code by initView rather than inflated, handed to the breadcrumbs, and hidden
	 * through HIDE_BUTTON_MORE once a sub-department fragment is opened.
	 */
	private ImageButton mButtonMore;
	private FragmentBreadCrumbs crumbs;
	/*
	 * 所在的企业ID
	 */
	private static String orgId;
	/*
	 * 所在的企业NAME
	 */
	private static String orgName;
	/*
	 * 当前的title
	 */
	private String lastTitle;
	/**
	 * Intent extra key for a comma-separated chain of department ids; onCreate reads it twice,
	 * into both tag and deptString.
	 */
	public static final String DEPT_LIST = "dept_list";
	public static final String ORG_NAME = "org_name";

	private EditText mEditTextSearch;
	private Button mButtonClearSearch;
	private ImageView mAudioSearch;

	/**
	 * Carries the no-result image as its background only while a search is active; the background
	 * is reset to 0 whenever it is hidden.
	 */
	private ImageView mContactEmptyView;
	private AsyncQueryHandler mQueryHandler;

	/**
	 * Main-thread handler shared with every fragment built by newInstance; fragments post
	 * HIDE_BUTTON_MORE and onActivityResult posts AUDIO_TO_TEXT_FINISH.
	 */
	private Handler mHandler;

	public static final int TOKEN_SEARCH_DEPT_INSIDE_MEMBERS = 2;
	/**
	 * Tokens for mQueryHandler; searchMembers only starts queries with
	 * TOKEN_SEARCH_ENTERPRISE_MEMBERS.
	 */
	public static final int TOKEN_SEARCH_ENTERPRISE_MEMBERS = 3;
	/**
	 * Any value other than "0", including null, hides the more button in setPopViewEvent.
	 */
	private String tag;
	private ListView mSearchResultListView;
	private FrameLayout enterprise_fragment;
	/**
	 * Message "what" for mHandler; it shares the value 3 with TOKEN_SEARCH_ENTERPRISE_MEMBERS, but
	 * the two go to different handlers, so they never meet.
	 */
	private static final int HIDE_BUTTON_MORE = 3;
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; AUDIO_TO_TEXT_FINISH
	 * below is a handler message code, not a request code.
	 */
	private static final int REQUEST_CODE_BULKSMS = 2;
	private static final int REQUEST_CODE_AUDIO_TO_TEXT = 1;
	private static final int AUDIO_TO_TEXT_FINISH = 0;

	private Animation menuAnim;
	private LinearLayout menuView;
	private PopupWindow popupWindow;
	private View popupBackground;
	/**
	 * Replaced by a freshly inflated view each time the more button is tapped, and popupWindow is
	 * replaced with it.
	 */
	private ViewGroup popupView; // 点击更多按钮之后的弹出框

	private Animation bgAnim;

	/**
	 * Popup offsets in pixels relative to the more button, recomputed on every tap in
	 * initButtonMoreItem.
	 */
	private int xoff;
	private int yoff;

	/**
	 * True while the search box holds non-blank text; it decides whether search results or the
	 * empty image may show, and whether Back clears the search or leaves the screen.
	 */
	private boolean isSearching = false;

	/**
	 * Created on the first non-empty search result; later results only swap the cursor into it.
	 */
	private EnterpriseContactSearchListAdapter searchAdapter;

	private ProgressDialogF progressDialogF;

	private String deptString;

	/**
	 * 企业成员搜索
	 */
	private class EnterpriseMemberSearchHandler extends AsyncQueryHandler {

		public EnterpriseMemberSearchHandler(ContentResolver cr) {
			super(cr);
		}

		/**
		 * A null cursor is dropped, and each token is routed to its handler method on the main
		 * thread.
		 */
		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			super.onQueryComplete(token, cookie, cursor);
			if (cursor == null) {
				return;
			}
			switch (token) {
			case TOKEN_SEARCH_DEPT_INSIDE_MEMBERS:
				handleDeptMembers(cursor);
				break;
			case TOKEN_SEARCH_ENTERPRISE_MEMBERS:
				handleMembers(cursor);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 企业通讯录
	 *
	 */
	public static class EnterpriseContactFragment extends ListFragment {
		/**
		 * Set only by newInstance and not kept in the arguments, so a fragment the system
		 * recreates has a null handler; onListItemClick checks for this.
		 */
		private Handler handler;
		/**
		 * Rebuilt in every onCreate: department rows first, then member rows, which is the order
		 * the adapter shows.
		 */
		ArrayList<EnterpriseContactBean> list = new ArrayList<EnterpriseContactBean>();

		/**
		 * The department id goes into the arguments under "id", so it survives recreation; "0" is
		 * used for the top level.
		 */
		static EnterpriseContactFragment newInstance(String ownerId,
				Handler mHandler) {
			EnterpriseContactFragment f = new EnterpriseContactFragment();

			// Supply the id as an argument.
			Bundle args = new Bundle();
			args.putString("id", ownerId);
			f.setArguments(args);
			f.handler = mHandler;

			return f;
		}

		/**
		 * Both queries run synchronously on the main thread before the view exists; if they return
		 * no rows, no adapter is set.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			getActivity().getTitle().toString();
			list.clear();
			// A fragment without arguments falls back to the top level "0".
			String id = "0";
			if (getArguments() != null) {
				id = getArguments().getString("id");
			}
			getDept(id);
			getMember(id);
			if (list != null && list.size() > 0) {
				setListAdapter(new EnterpriseContactAdapter(getActivity(), list));
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			return inflater.inflate(R.layout.fragment_enterprise_contact_list,
					container, false);
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			// The adapter stores each row's data in a view holder tag; for department rows
			// memberId carries the department id.
			EnterpriseContactAdapter.EnterpriseContactViewHolder mHolder = (EnterpriseContactAdapter.EnterpriseContactViewHolder) v
					.getTag();
			String deptId = mHolder.memberId;
			String title = mHolder.nameText.getText().toString();
			String mobile = mHolder.mobileNo;
			String userId = mHolder.userId;
			int type = mHolder.memberType;

			// Department row: replace the current level and add the change to the back stack so
			// Back returns to the parent department, with the name as breadcrumb title.
			if (type == 0) {
				EnterpriseContactFragment newFragment = EnterpriseContactFragment
						.newInstance(deptId, handler);

				FragmentTransaction ft = getActivity()
						.getSupportFragmentManager().beginTransaction();
				ft.setBreadCrumbTitle(title);
				ft.replace(R.id.enterprise_fragment, newFragment);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.addToBackStack(null);
				ft.commit();

				getActivity().setTitle(title);
				// The more button is hidden as soon as any child level opens; a fragment with a
				// null handler skips this step.
				if (!TextUtils.isEmpty(title) && handler != null) {
					Message msg = handler.obtainMessage();
					msg.what = HIDE_BUTTON_MORE;
					handler.sendMessage(msg);
				}
			} else if (type == 1) {
				// A row whose mobile equals the logged-in user's opens the user's own profile; any
				// other member, including one with a null mobile, opens the contact screen with
				// the extras below.
				if (mobile != null && mobile.equals(Account2.getMobileNo())) {
					PrinofenLog.debug("xjf", "current user's mobile is ："
							+ Account2.getMobileNo()
							+ " and contact's mobile is：" + mobile);

					startActivity(new Intent(getActivity(),
							UserInfoActivity.class));
				} else {
					PrinofenLog.debug("xjf", "current user's mobile is ："
							+ Account2.getMobileNo()
							+ " and contact's mobile is：" + mobile);
					Intent intent = new Intent(getActivity(),
							ContactNewInfoActivity.class);
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE",
							mobile);
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME",
							title);
					intent.putExtra("source", "EnterpriseContactActivity");
					intent.putExtra("org_name", orgName);
					intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",
							userId);
					startActivity(intent);
				}
			}
		}

		/**
		 * Children of deptId come from the architecture table: rows whose parent_dept_id is deptId
		 * in orgId, owned by the current user; each becomes a type 0 bean with its member count
		 * and an avatar taken from object_id.
		 */
		private void getDept(String deptId) {
			Cursor cursor = null;
			String selection = null;
			String SelectVal = "parent_dept_id = ? and enterprise_id = ?";
			String UserId = "ower_id = " + Account2.getUserId();
			selection = SelectVal + " and " + UserId;
			PrinofenLog.debug("xjf", "deptID is：" + deptId);

			cursor = getActivity().getContentResolver().query(
					ProviderUris.enterpriseArchitectureUri, null, selection,
					new String[] { deptId, String.valueOf(orgId) }, null);
			// A null cursor or any read error ends the loop with no message; rows added before
			// that remain in the list.
			try {
				if (cursor.moveToFirst()) {
					do {
						EnterpriseContactBean bean = new EnterpriseContactBean();
						bean.setId(cursor.getString(cursor
								.getColumnIndex("dept_id")));
						bean.setName(cursor.getString(cursor
								.getColumnIndex("dept_name")));
						bean.setMemberCount(cursor.getInt(cursor
								.getColumnIndex("member_num")));
						bean.setAvatar(cursor.getString(cursor
								.getColumnIndex("object_id")));
						bean.setType(0);
						list.add(bean);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}

		/**
		 * Members come from the contact table by dept_id and enterprise; each becomes a type 1
		 * bean with member count 0, a level from identify and its user id.
		 */
		private void getMember(String deptIds) {
			Cursor cursor = null;
			String selection = null;
			String SelectVal = "dept_id = ? and enterprise_id = ?";
			String UserId = "ower_id = " + Account2.getUserId();
			selection = SelectVal + " and " + UserId;
			PrinofenLog.debug("xjf", "query member");

			cursor = getActivity().getContentResolver().query(
					ProviderUris.enterpriseContactUri, null, selection,
					new String[] { deptIds, String.valueOf(orgId) }, null);
			try {
				if (cursor.moveToFirst()) {
					do {
						EnterpriseContactBean bean = new EnterpriseContactBean();
						bean.setId(cursor.getString(cursor
								.getColumnIndex("dept_id")));
						bean.setName(cursor.getString(cursor
								.getColumnIndex("name")));
						bean.setMobileNo(cursor.getString(cursor
								.getColumnIndex("mobile_no")));

						bean.setMemberCount(0);
						bean.setAvatar(cursor.getString(cursor
								.getColumnIndex("uri")));
						bean.setType(1);
						bean.setLevel(cursor.getString(cursor
								.getColumnIndex("identify")));
						bean.setUserID(cursor.getString(cursor
								.getColumnIndex("user_id")));
						list.add(bean);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
	}

	/**
	 * Order matters: the extras must be read before initView, because setPopViewEvent, reached
	 * through createPoupWindow, reads tag, orgId and orgName.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enterprise_contact);
		mQueryHandler = new EnterpriseMemberSearchHandler(getContentResolver());
		// Created before any fragment so newInstance can hand it on; it drives the more button and
		// fills in the search box after audio input.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HIDE_BUTTON_MORE:
					mButtonMore.setVisibility(View.GONE);
					break;
				case AUDIO_TO_TEXT_FINISH:
					String searchKeyString = null;
					if (msg.obj != null) {
						searchKeyString = (String) msg.obj;
					}
					mEditTextSearch.setText(searchKeyString);
					mButtonClearSearch.setVisibility(View.VISIBLE);
					mAudioSearch.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		};
		Intent getIntent = this.getIntent();
		orgName = getIntent.getStringExtra("org_name");
		// tag and deptString both read the "dept_list" extra; getExtras() is dereferenced here, so
		// the activity expects to be started with extras.
		tag = getIntent.getExtras().getString("dept_list");
		orgId = getIntent.getStringExtra("ORGID");

		deptString = getIntent.getStringExtra(DEPT_LIST);

		PrinofenLog.debug(TAG, "Dept LinkList is ："+ deptString);


		initView();

		// The root fragment is added without a back stack entry, so Back at the top level leaves
		// the screen; after recreation the FragmentManager restores the existing stack instead.
		if (savedInstanceState == null) {
			// Do first time init: create the list fragment.

			EnterpriseContactFragment firstFragment = EnterpriseContactFragment
					.newInstance("0", mHandler);

			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.add(R.id.enterprise_fragment, firstFragment);
			ft.commit();
		}

		// DEPT_LIST holds comma-separated dept ids and only the part after the last comma is used;
		// for "5,12" firstLevelId is "12". With no comma, lastIndexOf gives -1, so the whole
		// string is used. This block is skipped when fragments were restored from
		// savedInstanceState.
		if (savedInstanceState == null && deptString != null && !"0".equals(deptString)) {
			String firstLevelId = deptString.substring(deptString
					.lastIndexOf(",") + 1);

			// Each entry holds "name,id", as the split below shows: strs[0] is the name and
			// strs[1] the id.
			ArrayList<String> forFragmentString = new ArrayList<String>();
			forFragmentString.addAll(DeptHelper.collectDeptNames(this,
					firstLevelId));

			String strs[] = null;
			// Walking from the last entry to the first pushes one fragment per entry, so the
			// fragment for entry 0 ends up on top and visible.
			for (int i = forFragmentString.size() - 1; i >= 0; i--) {
				strs = forFragmentString.get(i).split(",");

				// 拿到id和名称，new一个Fragment，做相应的处理
				addFragmentToStack(strs[1], strs[0]);
			}

			DeptHelper.reset();
		}

		crumbs.scroll();
	}

	/**
	 * The breadcrumbs get deep-link mode when DEPT_LIST names a department. The search box starts
	 * non-focusable so it takes no focus or keyboard until tapped.
	 */
	private void initView() {
		mButtonMore = new ImageButton(this);
		mButtonMore
				.setBackgroundResource(R.drawable.conversationlist_header_more_drawable);
		crumbs = (FragmentBreadCrumbs) findViewById(R.id.breadcrumbs);
		if (deptString != null && !"0".equals(deptString)) {
			crumbs.setActivity(this, true, orgName, mButtonMore);
		} else {
			crumbs.setActivity(this, false, orgName, mButtonMore);
			crumbs.setTitle(orgName, null);
		}

		enterprise_fragment = (FrameLayout) findViewById(R.id.enterprise_fragment);
		// Needs mButtonMore, created above, because setPopViewEvent attaches its listener and sets
		// its visibility.
		createPoupWindow();

		mEditTextSearch = (EditText) findViewById(R.id.mentionSearch);
		mButtonClearSearch = (Button) findViewById(R.id.buttonClearSearch);
		mAudioSearch = (ImageView) findViewById(R.id.imageview_audio_search);

		mEditTextSearch.setHint(R.string.hint_search);
		mEditTextSearch.setSelected(false);
		mEditTextSearch.clearFocus();
		mEditTextSearch.setFocusable(false);
		mEditTextSearch.setFocusableInTouchMode(false);
		mAudioSearch.setOnClickListener(this);
		mButtonClearSearch.setOnClickListener(this);
		mEditTextSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Focus is enabled only on tap. The current title is saved as lastTitle unless it
				// already is the search hint, so clearing the search restores the department
				// title.
				mEditTextSearch.setFocusable(true);
				mEditTextSearch.setFocusableInTouchMode(true);
				mEditTextSearch.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) EnterpriseContactActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mEditTextSearch, 0);
				if (!getString(R.string.hint_search).equals(
						getTitle().toString().trim())) {
					lastTitle = getTitle().toString().trim();
				}
			}
		});
		mEditTextSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear button and the voice-search icon swap places: clear while there is
				// text, voice when the text is blank.
				if (s.toString().trim().length() > 0) {
					mButtonClearSearch.setVisibility(View.VISIBLE);
					mAudioSearch.setVisibility(View.GONE);
				} else {
					mButtonClearSearch.setVisibility(View.GONE);
					mAudioSearch.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every change triggers a search: blank text restores the tree, hides the keyboard
				// and ends searching; any other text hides the tree and breadcrumbs. searchMembers
				// with an empty key only hides the result views.
				String searchKey = s.toString().trim();

				if (searchKey.length() <= 0) {
					setTitle(lastTitle);
					enterprise_fragment.setVisibility(View.VISIBLE);
					crumbs.setVisibility(View.VISIBLE);
					mEditTextSearch.clearFocus();
					mEditTextSearch.setFocusable(false);
					mEditTextSearch.setFocusableInTouchMode(false);
					NetworkUtil.hideSoftInput(
							EnterpriseContactActivity.this, (View) null);
					isSearching = false;
					mEditTextSearch.setHint(R.string.hint_search);
					PrinofenLog.debug("EnterpriseContactActivity", "no text !!!!!!!");
				} else {
					setTitle(R.string.hint_search);
					enterprise_fragment.setVisibility(View.GONE);
					crumbs.setVisibility(View.GONE);
					isSearching = true;
				}
				searchMembers(searchKey);
			}
		});
		mSearchResultListView = (ListView) findViewById(R.id.search_result_list);
		// Touching the results hides the keyboard; returning false lets the list still scroll and
		// receive item clicks.
		mSearchResultListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mEditTextSearch.clearFocus();
				NetworkUtil.hideSoftInput(
						EnterpriseContactActivity.this, (View) null);
				return false;
			}
		});
		mContactEmptyView = (ImageView) findViewById(R.id.no_result);
		// Used by doQuitCompany while the quit request is pending; touches outside do not cancel
		// it.
		progressDialogF = new ProgressDialogF(this);
		progressDialogF.setIndeterminate(true);
		progressDialogF.setCanceledOnTouchOutside(false);
	}

	/**
	 * 企业成员搜索
	 *
	 * @param searchKey
	 *            搜索字符串
	 */
	private void searchMembers(String searchKey) {
		// The key is turned into a condition over sort_key, name and mobile_no, then narrowed to
		// the current owner and to orgId, which is bound as the single selection argument. The
		// query runs off the main thread and returns through onQueryComplete to handleMembers.
		if (TextUtils.isEmpty(searchKey)) {
			mSearchResultListView.setVisibility(View.GONE);
			mContactEmptyView.setVisibility(View.GONE);
			mContactEmptyView.setBackgroundResource(0);
		} else {
			String selection = SearchSortUtil.buildSearchCondition(searchKey,
					null, "sort_key", "name",
					"mobile_no");
			String userid = "ower_id = " + Account2.getUserId();
			String enterId = "enterprise_id = ?";
			String result = selection + " and " + userid;
			selection = result + " and " + enterId;
			mQueryHandler.startQuery(TOKEN_SEARCH_ENTERPRISE_MEMBERS, null,
					ProviderUris.enterpriseContactUri, null, selection,
					new String[] { String.valueOf(orgId) },
					null);
		}

	}

	/**
	 * A new popup is inflated on every tap, replacing the one from createPoupWindow. measure(0,0)
	 * measures it unconstrained so its content width is known. Example: density 2, anchor 80×60
	 * px, popup 200 px wide: 51dp = 102 px, yoff = (int)(102 − (51 + 30)) = 21 and xoff = 80 − 200
	 * + 10 = −110, so the popup's right edge sits 10 px past the anchor's.
	 */
	private void initButtonMoreItem(View v) {
		LayoutInflater mInflater = (LayoutInflater) this
				.getApplicationContext().getSystemService(
						LAYOUT_INFLATER_SERVICE);

		popupView = (ViewGroup) mInflater.inflate(
				R.layout.dialog_popmenu_enterprise_contact, null, true);
		popupWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		setPopViewEvent(popupView);
		// 设置弹出框的弹出位置
		popupView.measure(0, 0);
		int width = v.getMeasuredWidth();
		int height = v.getMeasuredHeight();

		int titlt_width = dip2px(this, 51);
		double tem1 = titlt_width / 2.0;
		double tem2 = height / 2.0;
		yoff = (int) (titlt_width - (tem1 + tem2));
		xoff = width
				+ (0 - popupWindow.getContentView().getMeasuredWidth())
				+ 10;

		// 以下拉的形式弹出
		popupWindow.showAsDropDown(v, xoff, yoff);
	}

	/**
	 * Rows found: the empty image is hidden and the cursor goes to the adapter. The list becomes
	 * visible only if a search is still active, because a result can arrive after the text was
	 * cleared.
	 */
	private void handleMembers(Cursor cursor) {
		PrinofenLog.debug(TAG, "search result");
		if (cursor != null && cursor.getCount() > 0) {
			mContactEmptyView.setVisibility(View.GONE);
			mContactEmptyView.setBackgroundResource(0);
			if (searchAdapter == null) {
				searchAdapter = new EnterpriseContactSearchListAdapter(this,
						cursor, null, false);
				mSearchResultListView.setAdapter(searchAdapter);
				mSearchResultListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// These view tags are set by the search adapter; a match on the
								// user's own mobile opens the user's own profile, as in the
								// fragment.
								String mobile = (String) view
										.getTag(R.id.tag_enterprise_mobile);
								String name = (String) view
										.getTag(R.id.tag_enterprise_name);
								String ro_user_id = (String) view
										.getTag(R.id.tag_enterprise_userId);
								if (mobile != null
										&& mobile.equals(Account2
												.getMobileNo())) {
									PrinofenLog.debug(
											TAG,
											"Current loginUser's mobile is："
													+ Account2.getMobileNo()
													+ " and contact's mobile is："
													+ mobile);

									startActivity(new Intent(
											EnterpriseContactActivity.this,
											UserInfoActivity.class));
								} else {
									PrinofenLog.debug(
											TAG,
											"Current loginUser's mobile is："
													+ Account2.getMobileNo()
													+ " and contact's mobile is："
													+ mobile);
									Intent intent = new Intent(
											EnterpriseContactActivity.this,
											ContactNewInfoActivity.class);
									intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE",
											mobile);
									intent.putExtra("name", name);
									intent.putExtra("source",
											"EnterpriseContactActivity");
									intent.putExtra("org_name", orgName);
									intent.putExtra(
											"cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",
											ro_user_id);
									startActivity(intent);
								}
							}
						});
			} else {
				searchAdapter.changeCursor(cursor);
			}
			PrinofenLog.debug(TAG, "--------------end--------------");
			if (isSearching) {
				mSearchResultListView.setVisibility(View.VISIBLE);
			}
		} else {
			// An empty cursor is closed here because no adapter takes it; the no-result image
			// appears only while searching.
			if (cursor != null) {
				cursor.close();
			}
			mSearchResultListView.setVisibility(View.GONE);
			if (isSearching) {
				mContactEmptyView.setVisibility(View.VISIBLE);
				mContactEmptyView
						.setBackgroundResource(R.drawable.nosearch_contact_tip);
			}
		}
	}

	/** 获取部门下内部成员 */
	private void handleDeptMembers(Cursor cursor) {

	}

	/**
	 * Builds the initial popup and loads the enter animations used by setShowPopupAnim.
	 */
	private void createPoupWindow() {
		LayoutInflater mInflater = (LayoutInflater) this
				.getApplicationContext().getSystemService(
						LAYOUT_INFLATER_SERVICE);
		popupView = (ViewGroup) mInflater.inflate(
				R.layout.dialog_popmenu_enterprise_contact, null, true);

		popupBackground = popupView.findViewById(R.id.popwindow_bg);
		menuView = (LinearLayout) popupView.findViewById(R.id.item_layout);

		bgAnim = AnimationUtils.loadAnimation(this,
				R.anim.popmenu_dialog_bg_enter_anim);
		menuAnim = AnimationUtils.loadAnimation(this,
				R.anim.popmenu_dialog_enter_anim);

		popupWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.Popmenu_Anim);

		setPopViewEvent(popupView);
	}

	/**
	 * Wires the menu items to onClick and sets item visibility. Both the send-SMS item and the
	 * divider start hidden and are shown only when orgId is among the SMS-enabled organisations.
	 */
	private void setPopViewEvent(ViewGroup popupView) {
		RelativeLayout btnSendSms = (RelativeLayout) popupView
				.findViewById(R.id.enterprise_send_sms);
		ImageView enterprise_line = (ImageView) popupView
				.findViewById(R.id.dialog_popmenu_enterprise_contact_line);
		btnSendSms.setOnClickListener(this);

		RelativeLayout btnQuitCompany = (RelativeLayout) popupView
				.findViewById(R.id.enterprise_quit_company);
		btnQuitCompany.setOnClickListener(this);
		LinearLayout mLinearLayout = (LinearLayout) popupView
				.findViewById(R.id.popwindow_layout);
		mLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupUtil.dismissIfShowing(popupWindow);
			}
		});
		mButtonMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initButtonMoreItem(v);
			}
		});
		if (!"0".equals(tag)) {
			mButtonMore.setVisibility(View.GONE);
			requestWindowTitle(false, mButtonMore);
		} else {
			requestWindowTitle(false, mButtonMore);
			// When DeptHelper reports an auth type for this organisation, the quit item and
			// divider are hidden.
			if (DeptHelper.hasAuthType(getApplicationContext(), orgId)) {
				btnQuitCompany.setVisibility(View.GONE);
				enterprise_line.setVisibility(View.GONE);
			} else
				btnQuitCompany.setVisibility(View.VISIBLE);
		}

		// 群发短信
		List<OrgInfo> listData = DeptHelper
				.getSmsEnabledOrgs(getApplicationContext());
		btnSendSms.setVisibility(View.GONE);
		enterprise_line.setVisibility(View.GONE);

		if (listData != null && listData.size() > 0)
			for (OrgInfo temChacObj : listData) {
				// Organisation ids are compared as strings, so orgId must be the plain decimal
				// form of getOrgId().
				if (orgId != null && orgId.equals("" + temChacObj.getOrgId())) {
					btnSendSms.setVisibility(View.VISIBLE);
					if (btnQuitCompany.getVisibility() == View.VISIBLE) {
						// The divider shows only when both items are visible; INVISIBLE keeps its
						// space without drawing it.
						enterprise_line.setVisibility(View.VISIBLE);
					} else {
						enterprise_line.setVisibility(View.INVISIBLE);
					}
				}
			}
	}

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel for positive values, for example
	 * 51dp at density 1.5 gives (int)(76.5 + 0.5) = 77.
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Depends on createPoupWindow having set all four fields; otherwise it does nothing.
	 */
	private void setShowPopupAnim() {
		if (popupBackground != null && menuView != null
				&& bgAnim != null && menuAnim != null) {
			menuView.startAnimation(menuAnim);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enterprise_send_sms:
			sendSMS();
			// 收起软键盘
			NetworkUtil.hideSoftInput(this, mEditTextSearch);
			PopupUtil.dismissIfShowing(popupWindow);
			break;
		case R.id.enterprise_quit_company:
			PopupUtil.dismissIfShowing(popupWindow);
			showQuitDialog();
			break;
		// Emptying the text fires afterTextChanged, which brings back the tree and breadcrumbs.
		case R.id.buttonClearSearch:
			mEditTextSearch.setText("");
			break;
		// The title is saved the same way as on tapping the search box. Voice input needs a
		// network; its text comes back through onActivityResult.
		case R.id.imageview_audio_search:
			if (!getString(R.string.hint_search).equals(
					getTitle().toString().trim())) {
				lastTitle = getTitle().toString().trim();
			}
			if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
				startActivityForResult(new Intent(EnterpriseContactActivity.this,
						AudioToTextDialogActivity.class),
						REQUEST_CODE_AUDIO_TO_TEXT);
			} else {
				DialogToasts.makeToastFromResource(getApplicationContext(),
						R.string.activity_conversation_audio_to_text_nonetwork, Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	private void showQuitDialog() {
		AlertDialogF.AlertDialogBuilder builder = new AlertDialogF.AlertDialogBuilder(this)
			.setTitle(R.string.title_kicked)
			.setNegativeButton("取消", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.setMessage("确定退出该企业？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					doQuitCompany();
				}
			});
		builder.create().show();
	}

	/**
	 * 退出企业
	 */
	private void doQuitCompany() {
		Intent intent = new Intent("cn.com.prinofen.logic.enterpriselogic.action_quitorgcompany");
		intent.putExtra("cn.com.prinofen.logic.enterpriselogic.extra_orgid", Long.parseLong(orgId));
		if (progressDialogF != null) {
			progressDialogF.setMessage(R.string.progress_quit_company_waiting);
			progressDialogF.show();
		}
		sendAction(intent, new ActionCallback() {
			@Override
			public void callback(Intent result) {
				if (progressDialogF != null && progressDialogF.isShowing()) {
					progressDialogF.dismiss();
				}
				// A missing status code reads as −1, which handleNativeStatusCode does not handle,
				// so it falls to the failure toast.
				int statusCode = result.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
						-1);
				if (!handleNativeStatusCode(statusCode)) {
					switch (statusCode) {
						case 200:
							DialogToasts.makeToast(getApplicationContext(),
									"退出企业成功", Toast.LENGTH_SHORT).show();
							// On success the local enterprise row and the cached organisation and
							// departments are removed before leaving the screen.
							String selection = "org_id = ? and ower_id = " + Account2.getUserId();
							getContentResolver().delete(ProviderUris.enterpriseUri, selection,
									new String[] { String.valueOf(orgId) });
							//删除缓存中的此企业
							OrgDeptCache orgDeptCache = OrgDeptCache.getInstance();
							try {
								List<OrgInfo> orgList = orgDeptCache.getOrgList();
								if(orgList!=null){
									// Only the first matching organisation is removed; the break
									// stops the loop there.
									for (int i = 0; i < orgList.size(); i++) {
										if (orgList.get(i) != null && orgId.equals(orgList.get(i).getOrgId() + "")) {
											orgList.remove(i);
											break;
										}
									}
								}

								List<DeptInfo> deptList = orgDeptCache.getDeptList();
								if(null!=deptList){
									for (int i = 0; i < deptList.size(); i++) {
										if (deptList.get(i) != null && orgId.equals(deptList.get(i).getOrgId() + "")) {
											deptList.remove(i);
											// Every matching department is removed; i-- makes the
											// loop check the same index again. Example: [A(org 5),
											// B(org 5), C] removes A at 0, B moves to 0, and i
											// returns to 0, so B is removed too.
											i--;
										}
									}
								}
							} catch (Exception e) {
								PrinofenLog.error(TAG, e.toString());
							}
							// Goes through the override below, so an active search is cleared
							// instead of leaving the screen.
							onBackPressed();
							break;
						default:
							DialogToasts.makeToast(getApplicationContext(),
									"退出企业失败", Toast.LENGTH_SHORT).show();
							break;
					}
				}
			}

		});
	}

	/**
	 * Handles the negative local error codes: −100, −101 and −104 show the network hint and −102
	 * shows the send-failed hint. It returns true when a toast was shown, and false lets the
	 * caller handle the code as a server status.
	 */
	private boolean handleNativeStatusCode(int statusCode) {
		switch (statusCode) {
		case -104:
		case -101:
			DialogToasts.makeToastFromResource(getApplicationContext(),
					R.string.hint_network_disconnected_setting, Toast.LENGTH_LONG).show();
			return true;

		case -100:
			DialogToasts.makeToastFromResource(getApplicationContext(),
					R.string.hint_network_disconnected_setting, Toast.LENGTH_LONG).show();
			return true;

		case -102:
			DialogToasts.makeToastFromResource(getApplicationContext(),
					R.string.nativecode_error_toast_request_send_failed, Toast.LENGTH_LONG).show();
			return true;
		}
		return false;
	}

	/**
	 * carrier_status stays 0 when the user row is missing or the read fails. Status 0 opens the
	 * SMS composer for a result; 1 shows the arrears message; any other value does nothing.
	 */
	private void sendSMS() {
		int carrier_status = 0;
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(
					ContentUris.withAppendedId(ProviderUris.userUri,
							Long.valueOf(PrinofenConfig.getUserId())),
					new String[] { "carrier",
							"carrier_status" }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					carrier_status = cursor.getInt(cursor
							.getColumnIndex("carrier_status"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		if (isMobileNumber()) {
			if (carrier_status == 0) {
				Intent smsIntent = new Intent(this, SmsSendActivity.class);
				smsIntent.putExtra(
						"EXTRA_LONG_SELECT_ENTERPRISE_ID",
						Long.parseLong(orgId));
				smsIntent.putExtra("ORGNAME", orgName);
				smsIntent.putExtra("FROM", 0);
				startActivityForResult(smsIntent, REQUEST_CODE_BULKSMS);
			} else if (carrier_status == 1) {
				DialogToasts.makeToast(
						this,
						getString(R.string.public_error_arrearage),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			DialogToasts.makeToast(this, getString(R.string.only_cmcc_can_send_sms),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Voice text is posted to mHandler, which puts it into the search box and so starts a search.
	 * A bulk-SMS result opens the composer again with the selected contacts and this enterprise.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_AUDIO_TO_TEXT:
			if (Activity.RESULT_OK == resultCode) {
				if (data != null) {
					String audioResult = data
							.getStringExtra("audio_search_result");
					if (!TextUtils.isEmpty(audioResult)) {
						Message msg = mHandler.obtainMessage();
						msg.obj = audioResult;
						msg.what = AUDIO_TO_TEXT_FINISH;
						mHandler.sendMessage(msg);
					}
				}
			}
			break;
		case REQUEST_CODE_BULKSMS:
			if (Activity.RESULT_OK == resultCode) {
				if (data != null) {
					ArrayList<Parcelable> listData = data
							.getParcelableArrayListExtra("EXTRA_SMS_SELECT_ORG_FRIENDS");
					Intent intent = new Intent(this, SmsSendActivity.class);
					intent.putExtra("EXTRA_SMS_SELECT_ORG_FRIENDS", listData);
					intent.putExtra(
							"EXTRA_LONG_SELECT_ENTERPRISE_ID",
							Long.parseLong(orgId));
					intent.putExtra("ORGNAME", orgName);
					startActivity(intent);
				}
			}
			break;
		}
	}

	// 将Fragment加入堆栈中
	private void addFragmentToStack(String id, String name) {
		// Instantiate a new fragment.
		EnterpriseContactFragment newFragment = EnterpriseContactFragment
				.newInstance(id, mHandler);

		// Each call adds one back stack entry, so Back removes these deep-linked levels one at a
		// time.
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();

		ft.setBreadCrumbTitle(name);

		// Replace whatever is in the fragment container with new fragment
		// and add the transaction to  the back stack.
		ft.replace(R.id.enterprise_fragment, newFragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.addToBackStack(null);

		// Commit the transaction.
		ft.commit();

		// The title follows the newest fragment, so after the loop in onCreate it is the name of
		// the last fragment pushed.
		setTitle(name);

		PrinofenLog.debug("xjf", "new fragment id is " + id + " ,name is " + name);
	}

	/**
	 * Back first closes an open popup and consumes the key, so the screen stays open.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null
				&& popupWindow.isShowing()) {
			PopupUtil.dismissIfShowing(popupWindow);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads mobile_no and carrier for the current user. A null or empty carrier, or a non-empty
	 * "mobile-no-dist" setting, makes the result depend on the number ranges in
	 * MobileNumberChecker; otherwise the carrier must be one of the three listed codes. Example:
	 * no setting and carrier "CMHK" gives true.
	 */
	private boolean isMobileNumber() {
		String mobileno = "";
		String carrier = "";
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(
					ProviderUris.userUri,
					new String[] { "mobile_no",
							"carrier" },
							"_id=? ",
							new String[] { String.valueOf(Account2
									.getUserId()) }, null);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					mobileno = cursor.getString(cursor
							.getColumnIndex("mobile_no"));
					carrier = cursor.getString(cursor
							.getColumnIndex("carrier"));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		String mobileNo_dist = ConfigReader.getAccountNavValue(this,
				Account2.getLoginName(),
				"mobile-no-dist",
				null);
		boolean isMobile = false;
		if (!TextUtils.isEmpty(mobileNo_dist) || TextUtils.isEmpty(carrier)) {
			// The number must parse as a long here, or parseLong throws.
			if (mobileno != null
					&& mobileno.length() > 0
					&& (MobileNumberChecker.isAnyMobileNumber(this,
							Long.parseLong(mobileno)) || MobileNumberChecker
							.isVirtualMobileNumber(this,
									Long.parseLong(mobileno)))) {
				isMobile = true;
			}
		} else {
			isMobile = carrier.equals("CMCC") || carrier.equals("CMHK")
					|| carrier.equals("VCMCC");
		}
		return isMobile;
	}

	@Override
	public void onBackPressed() {
		PrinofenLog.debug("xjf", "onBackPressed");
		// While searching, emptying the text triggers afterTextChanged, which restores the tree;
		// otherwise Back is passed to BaseActivity's onTitleBackPressed.
		if (isSearching) {
			PrinofenLog.debug("xjf", "onBackPressed is searching");
			mEditTextSearch.setEnabled(true);
			mEditTextSearch.setText("");
			mEditTextSearch.clearFocus();
			mEditTextSearch.setFocusable(false);
			mEditTextSearch.setFocusableInTouchMode(false);
		} else {
			PrinofenLog.debug("xjf", "onBackPressed not searching");
			super.onTitleBackPressed();
		}
	}
}
