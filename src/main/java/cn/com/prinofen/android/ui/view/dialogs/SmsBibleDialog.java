/*
 * Shows a dialog of SMS text templates in tabs: tab 0 is a local favorites list, and the later
 * tabs come page by page from the conversation logic. Tabs passed to show or onUpdate are appended
 * to mSmsBibleTabs. A tab's position in that list is also its tab-bar view id and its index into
 * the parallel lists of list views, adapters, footers and loaded flags that initView builds once.
 * Scrolling to the bottom of a remote tab requests its next page, and onUpdate then refreshes the
 * views, advances the tab's page counter and clears the loading flag. Picking a message appends it
 * to the conversation and closes the dialog, while favorites persist in SharedPreferences under
 * the user key prefix.
 */
package cn.com.prinofen.android.ui.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.core.data.model.SmsBibleMessage;
import cn.com.prinofen.core.data.model.SmsBibleTab;
import cn.com.prinofen.android.logic.ConversationManager;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.logic.presence.PresenceStatus;
import cn.com.prinofen.android.common.ActionLogger;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.PreferenceHelper;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.ui.activities.ConversationActivity;

import java.util.ArrayList;
import java.util.List;

public class SmsBibleDialog extends Dialog implements View.OnClickListener {

	/**
	 * Each favorite's content is stored under user prefix + SMS_INDEX + position, and their count
	 * under user prefix + SMS_NUMBER, in the preferences file named by SMSFAVORITE.
	 */
	private static final String SMS_INDEX = "SMS_INDEX";
	private static final String SMS_NUMBER = "SMS_NUMBER";
	private static final String SMSFAVORITE = "smsfavorite";
	/**
	 * Once the favorites list holds this many entries, adding another is refused with a toast.
	 */
	private static final int MAX_SMS_NUM = 60; // 最大短信数
	/**
	 * Index of the shown tab. The constructor sets it to 1, so the first remote tab is the default
	 * unless an offline start switches to tab 0.
	 */
	int mCurrentTabId = 0;
	/**
	 * Field initializers run before the constructor body, so this starts at 0, not 1.
	 */
	private int mPreviousTabId = mCurrentTabId;
	/**
	 * Tab whose list initView first places in the container, so show must set it before calling
	 * update.
	 */
	private int selectIndex = 1;
	/**
	 * Used only to find the last page: a total of 20 messages gives 20 / 8 = 2 in integer
	 * division.
	 */
	private final int fPageSize = 8;
	private List mAdapters;
	private boolean[] mIsLoadeds;
	private Dialog mDialog;
	private List mListViews;
	private List mFooterViews;
	/**
	 * Set when scrolling sends a page request and cleared by onUpdate or dismiss, so only one
	 * scroll request is pending at a time.
	 */
	boolean mIsLoading = false;
	/**
	 * ARGB colour with alpha 0x99, giving a semi-transparent footer once the list already has
	 * rows.
	 */
	private final int fFooterBackground = 0x992E3239;
	/**
	 * While true, the footer shows an error text instead of the progress spinner.
	 */
	private boolean mIsOffline = false;
	/**
	 * Favorites in display order, newest first. Each change is handed to adapter 0 and written
	 * back to preferences.
	 */
	ArrayList myFavoriteSMS = new ArrayList();
	SmsBibleMessage msg = null;
	List mSmsBibleTabs;
	ConversationActivity mCconversationActivity;
	private AbsListView.OnScrollListener mOnScrollListener;
	private LinearLayout mLayoutTabBar;
	private RelativeLayout mLayoutListView;
	private ConversationManager mConversationLogic;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private TextView smsAlertView;

	public SmsBibleDialog(ConversationActivity activity, ConversationManager conversationLogic) {
		super(activity, R.style.MyDialog);
		mCurrentTabId = 1;
		this.mCconversationActivity = activity;
		mConversationLogic = conversationLogic;
		setContentView(R.layout.dialog_smsbible);
		mLayoutListView = (RelativeLayout) findViewById(R.id.layout_smsbible_listview);
		smsAlertView = (TextView) findViewById(R.id.sms_alert_textview);
		mLayoutTabBar = (LinearLayout) findViewById(R.id.layout_smsbible_tabbar);
		mOnScrollListener = new AbsListView.OnScrollListener() {

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滑到底部再获取
				if (view.getLastVisiblePosition() == view.getAdapter()
						.getCount() - 1) {
					// The favorites tab is local and has no pages to fetch.
					if (mSmsBibleTabs == null || mCurrentTabId == 0) {
						return;
					}
					int loadedPageCount = getCurrentPageIndex(mCurrentTabId);
					// Example with a total of 20: pageCount is 2, so a counter of 2 requests page
					// 3, and a counter of 3 stops further requests.
					int pageCount = ((SmsBibleTab) mSmsBibleTabs
							.get(mCurrentTabId)).getTotalCount()
							/ fPageSize;
					if (loadedPageCount > pageCount) {
						return;
					}

					// The footer is redrawn before the flag is set, so it shows the spinner and
					// count for the request just sent.
					if (!mIsLoading) {
						sendRequestGetSmsBible(loadedPageCount + 1);
						updateLoadingItem();
						mIsLoading = true;
					}
				}
			}
		};

		mOnItemClickListener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View view,
					int position, long id) {
				// A footer row added with addFooterView(View) carries null data, so the instanceof
				// check skips it.
				Object obj = parent.getAdapter().getItem(position);
				if (obj != null && obj instanceof SmsBibleMessage) {
					mCconversationActivity
							.appendText((SmsBibleMessage) obj);
					dismiss();
				}
			}
		};
		
		// The favorites tab must be first so that remote tabs appended later start at index 1.
		// Requests pass the list position, not this id.
		SmsBibleTab tab = new SmsBibleTab();

		tab.setId(-1);
		tab.setName(AppContext.getString(R.string.SMS_myFavorites));
		mSmsBibleTabs = new ArrayList();
		mSmsBibleTabs.add(tab);
	}

	/**
	 * One adapter per tab. Each row shows numbered message text and a favorite toggle.
	 */
	class SmsBibleAdapter extends BaseAdapter {

		List mMsgs;

		public SmsBibleAdapter(Context Context) {
			mContext = Context;
		}

		private Context mContext;

		/**
		 * Shared by every row of this adapter and cleared before each row is built.
		 */
		private StringBuffer text = new StringBuffer();

		public int getCount() {
			if (mMsgs != null)
				return mMsgs.size();
			return 0;
		}

		public Object getItem(int position) {
			SmsBibleMessage msg = null;
			if (mMsgs != null)
				msg = (SmsBibleMessage) mMsgs.get(position);
			return msg;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			SmsBibleMessage data = null;
			if (mMsgs != null && mMsgs.size() > 0) {
				data = (SmsBibleMessage) mMsgs.get(position);
			}
			View view = null;
			ViewHolder holder = null;
			if (convertView == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.item_smsbible_msg, null);
				holder = new ViewHolder(this);
				holder.textView = (TextView) view
						.findViewById(R.id.textview_smsbible_msg);
				holder.favoriteButton = (ImageButton) view
						.findViewById(R.id.myFavoritesSMS);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			
			// A recycled row may still carry the highlight colour from a click, so the background
			// is reset on every bind.
			view.setBackgroundColor(mContext.getResources().getColor(android.R.color.background_light));
			
			// On the favorites tab every row counts as a favorite, so the button always shows
			// active and a click removes the entry.
			if (isMymyFavoriteSMS(data)) {
				holder.favoriteButton
						.setImageResource(R.drawable.icon_collect_active_sms);
			} else {
				holder.favoriteButton
						.setImageResource(R.drawable.icon_collect_hover_sms);
			}
			if (data != null) {
				text.delete(0, text.length());
				// The content is parsed as HTML, so markup inside a message is rendered. Row 0
				// starts with a bold "1、".
				text.append("<b>").append((position + 1)).append("、</b>")
						.append(data.getContent());
				holder.textView.setText(Html.fromHtml(text.toString()));
			}

			// The listeners are recreated on every bind so they capture this row's position. They
			// read mCurrentTabId when clicked, not when bound.
			holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ActionLogger.logAction((byte) -64);
					if (isMymyFavoriteSMS((SmsBibleMessage) mMsgs
							.get(position))) {
						delSMSFromMyFavorite((SmsBibleMessage) mMsgs
								.get(position));
						((ImageButton) v)
								.setImageResource(R.drawable.icon_collect_normal_sms);
					} else {
						if (myFavoriteSMS.size() >= MAX_SMS_NUM) {
							ToastUtils.show(R.string.SMS_myFavorites_erro, true);
							return;
						}
						if (mCurrentTabId == 0)
							return;
						addSMSToMyFavorite((SmsBibleMessage) mMsgs
								.get(position));
						((ImageButton) v)
								.setImageResource(R.drawable.icon_collect_active_sms);
					}
				}
			});

			// Highlights the row, then does the same as the item click listener: appends the
			// message and closes the dialog.
			view.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					v.setBackgroundColor(AppContext.getContext().getResources().getColor(R.color.sms_select_color));
					SmsBibleMessage obj = (SmsBibleMessage) mMsgs.get(position);
					if (obj != null && obj instanceof SmsBibleMessage) {
						mCconversationActivity
								.appendText(obj);
						dismiss();
					}
				}
			});

			return view;
		}

		public void setData(List objs) {
			mMsgs = objs;
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Reads back what saveSMSToLocal wrote. A missing entry comes back as empty content, and every
	 * message's number is set to the count, not to its position.
	 */
	private void ExtractSMSData() {
		int num = getInt(
				PreferenceHelper.getUserKeyPrefix() + SMS_NUMBER, 0);
		for (int i = 0; i < num; i++) {
			SmsBibleMessage msg = new SmsBibleMessage(new SmsBibleTab());
			msg.setNumber(String.valueOf(num));
			msg.setContent(getSharedPreferences()
					.getString(
							PreferenceHelper.getUserKeyPrefix() + SMS_INDEX
									+ String.valueOf(i), ""));
			myFavoriteSMS.add(msg);
		}
	}

	/**
	 * Puts msg first unless a favorite with the same non-empty content exists. With [A, B], adding
	 * C gives [C, A, B], while adding a copy of A removes the new entry and leaves [A, B]. The
	 * list reference is replaced, so the new list is handed to adapter 0 and persisted.
	 */
	final void addSMSToMyFavorite(SmsBibleMessage msg) {
		ArrayList tempArray;
		int num = myFavoriteSMS.size();
		if (num == 0) {
			myFavoriteSMS.add(msg);
		} else {
			tempArray = new ArrayList();
			tempArray.add(msg);
			for (int i = 0; i < num; ++i) {
				SmsBibleMessage curmsg = (SmsBibleMessage) myFavoriteSMS.get(i);
				tempArray.add(curmsg);
				if (!"".equals(msg.getContent())) {
					if (msg.getContent().equals(curmsg.getContent())) {
						tempArray.remove(msg);
					}
				}
			}
			myFavoriteSMS = tempArray;
		}
		((SmsBibleAdapter) mAdapters.get(0)).setData(myFavoriteSMS);
		saveSMSToLocal();
	}

	/**
	 * List.remove matches by SmsBibleMessage.equals, so the argument must be equal to a stored
	 * entry.
	 */
	final void delSMSFromMyFavorite(SmsBibleMessage msg) {
		if (myFavoriteSMS.size() != 0) {
			myFavoriteSMS.remove(msg);
		}
		((SmsBibleAdapter) mAdapters.get(0)).setData(myFavoriteSMS);
		saveSMSToLocal();
		setAlertViewVisible();
	}

	/**
	 * 获取当前页数
	 */
	final int getCurrentPageIndex(int tabId) {
		// tabId must be a valid index, because List.get throws for one out of range. A null tab
		// gives -1, which onUpdate turns into 0.
		if (mSmsBibleTabs == null || mSmsBibleTabs.get(tabId) == null) {
			return -1;
		}
		return ((SmsBibleTab) mSmsBibleTabs.get(tabId)).getCurrentPage();
	}

	private int getInt(String key, int defaultValue) {
		return getSharedPreferences().getInt(key, defaultValue);
	}

	private SharedPreferences getSharedPreferences() {
		return getContext().getSharedPreferences(
				SMSFAVORITE, Context.MODE_PRIVATE);
	}

	/**
	 * Builds views only while the tab bar is empty, so repeated update calls don't add duplicate
	 * tabs.
	 */
	private void initView() {
		if (mLayoutTabBar.getChildCount() == 0 && mSmsBibleTabs != null) {
			int countTab = mSmsBibleTabs.size();
			if (countTab > 0) {
				mListViews = new ArrayList(countTab);
				mAdapters = new ArrayList(countTab);
				mFooterViews = new ArrayList(countTab);
				mIsLoadeds = new boolean[countTab];
				for (int i = 0; i < countTab; i++) {
					TextView tabTextView = (TextView) LayoutInflater.from(
							getContext()).inflate(
							R.layout.item_smsbible_tab_name, null);
					// The id is the tab index, and onClick reads it back as mCurrentTabId.
					tabTextView.setId(i);
					tabTextView.setText(((SmsBibleTab) mSmsBibleTabs.get(i)).getName());
					tabTextView.setOnClickListener(this);
					mLayoutTabBar.addView(tabTextView, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
					ListView listView = (ListView) LayoutInflater.from(
							getContext()).inflate(
							R.layout.dialog_smsbible_listview, null);
					View footerView = LayoutInflater.from(getContext())
							.inflate(R.layout.item_smsbible_footer, null);
					// Only remote tabs get a loading footer, and it is added before setAdapter so
					// the list wraps the adapter with footer support.
					if (i != 0) {
						listView.addFooterView(footerView);
					}
					SmsBibleAdapter adapter = new SmsBibleAdapter(getContext());
					listView.setAdapter(adapter);

					listView.setOnScrollListener(mOnScrollListener);
					listView.setOnItemClickListener(mOnItemClickListener);
					mListViews.add(listView);
					// The favorites footer is stored too, so the lists stay aligned by index.
					mFooterViews.add(footerView);
					mAdapters.add(adapter);
					if (i == selectIndex) {
						setSelectedTabTextView(tabTextView);
						mLayoutListView.addView(listView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
						// Only the selected tab is marked loaded here. The others request page 1
						// on their first selection.
						mIsLoadeds[i] = true;
					} else {
						setUnSelectedTabTextView(tabTextView);
						mIsLoadeds[i] = false;
					}
				}
			}
		}
		setAlertViewVisible();
	}

	@Override
	public void dismiss() {
		// Clears the flag so that a request still unanswered at close doesn't block scroll loading
		// when the dialog is shown again.
		mIsLoading = false;
		super.dismiss();
	}

	private void putInt(String key, int value) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putInt(key, value);
		// commit writes synchronously before returning.
		editor.commit();
	}

	private void putString(String key, String value) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Writes the count, then every entry by position. Keys beyond a smaller new count stay in the
	 * file but are never read, since ExtractSMSData stops at the count.
	 */
	private void saveSMSToLocal() {
		int number = myFavoriteSMS.size();
		putInt(
				PreferenceHelper.getUserKeyPrefix() + SMS_NUMBER, number);
		for (int i = 0; i < number; ++i) {
			SmsBibleMessage msg = (SmsBibleMessage) myFavoriteSMS.get(i);
			putString(
					PreferenceHelper.getUserKeyPrefix() + SMS_INDEX
							+ String.valueOf(i), msg.getContent());
		}
	}

	private void selectedTab() {
		if (mLayoutTabBar.getChildCount() > 0) {
			setSelectedTabTextView((TextView) mLayoutTabBar
					.getChildAt(mCurrentTabId));
			setUnSelectedTabTextView((TextView) mLayoutTabBar
					.getChildAt(mPreviousTabId));
		}
		setAlertViewVisible();
	}

	final void sendRequestGetSmsBible(int pageIndex) {
		// Asks for one page of the current tab by its index. The answer arrives later through
		// onUpdate.
		mConversationLogic.requestSmsBible(mCurrentTabId, pageIndex);
	}

	private void setAlertViewVisible() {
		// The empty-list alert appears only on the favorites tab when it has no entries.
		if (myFavoriteSMS.size() == 0 && mCurrentTabId == 0) {
			smsAlertView.setVisibility(View.VISIBLE);
		} else {
			smsAlertView.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置当前页数
	 * 
	 * @param tabId
	 * @param pageIndex
	 */
	private void setCurrentPageIndex(int tabId, int pageIndex) {
		if (mSmsBibleTabs != null) {
			SmsBibleTab tab = (SmsBibleTab) mSmsBibleTabs.get(tabId);
			if (tab != null) {
				tab.setCurrentPage(pageIndex);
			}
		}
	}

	private void setSelectedTabTextView(TextView tv) {
		if (tv != null) {
			tv.setTextColor(0xff1080bc);
			tv.setBackgroundResource(R.drawable.smsbible_tab_selected_bg);
			tv.setPadding(10, 5, 10, 5);
		}
	}

	private void setUnSelectedTabTextView(TextView tv) {
		if (tv != null) {
			tv.setTextColor(0xff8c8c8c);
			tv.setBackgroundDrawable(null);
			tv.setPadding(10, 5, 10, 5);
		}
	}

	/**
	 * On success, a progress dialog still up from the logging-in path of show is replaced by this
	 * dialog. On failure both close and a toast is shown. Adapter 0 gets the favorites either way
	 * once the views exist.
	 */
	private void update(boolean success) {
		if (mSmsBibleTabs != null && success) {
			if (mDialog != null && mDialog.isShowing()) {
				super.show();
				mDialog.dismiss();
			}
			initView();
			updateAdapterData();
			updateLoadingItem();
		} else {
			if (mDialog != null) {
				mDialog.dismiss();
			}
			dismiss();
			ToastUtils.show(R.string.toast_start_record_error, true);
		}
		// 视图未初始化时没有适配器
		if (mAdapters != null) {
			((SmsBibleAdapter) mAdapters.get(0)).setData(myFavoriteSMS);
		}
	}

	private void updateAdapterData() {
		List<SmsBibleMessage> datas = null;
		if (mSmsBibleTabs != null) {
			datas = ((SmsBibleTab) mSmsBibleTabs.get(mCurrentTabId)).getMessages();
		}
		if (datas == null || mAdapters == null) {
			return;
		}
		((SmsBibleAdapter) mAdapters.get(mCurrentTabId)).setData(datas);
		if (!mIsLoadeds[mCurrentTabId]) {
			mIsLoadeds[mCurrentTabId] = true;
		}
	}

	final void updateLoadingItem() {
		// Returns early when the views are unbuilt, the index is out of range or the favorites tab
		// is shown, since tab 0 has no footer.
		if (mSmsBibleTabs == null
				|| !(mSmsBibleTabs.size() - 1 >= mCurrentTabId)
				|| mSmsBibleTabs.get(mCurrentTabId) == null
				|| mListViews == null || mFooterViews == null
				|| mCurrentTabId == 0) {
			return;
		}
		View footerView = (View) mFooterViews.get(mCurrentTabId);
		List<SmsBibleMessage> messages = ((SmsBibleTab) mSmsBibleTabs.get(mCurrentTabId))
				.getMessages();
		// Once every message is loaded (total 20, 20 loaded), the footer is removed, and nothing
		// adds it back.
		if (messages != null
				&& ((SmsBibleTab) mSmsBibleTabs.get(mCurrentTabId)).getTotalCount() <= messages
						.size()) {
			if ((((ListView) mListViews.get(mCurrentTabId))
					.getFooterViewsCount() > 0)) {
				((ListView) mListViews.get(mCurrentTabId))
						.removeFooterView(footerView);
			}
		}

		if (((ListView) mListViews.get(mCurrentTabId)).getFooterViewsCount() > 0) {
			if (mIsOffline) {
				ProgressBar progressBar = (ProgressBar) footerView
						.findViewById(R.id.progressbar_smsbible_footerview_loading);
				progressBar.setVisibility(View.GONE);
				TextView textViewLoading = (TextView) footerView
						.findViewById(R.id.textview_smsbible_footerview_loading);
				textViewLoading.setText(R.string.toast_start_record_error);
			} else {
				ProgressBar progressBar = (ProgressBar) footerView
						.findViewById(R.id.progressbar_smsbible_footerview_loading);
				progressBar.setVisibility(View.VISIBLE);
				// When the list has no rows, the footer stands alone and gets the rounded
				// background.
				if (mAdapters != null
						&& ((SmsBibleAdapter) mAdapters
								.get(mCurrentTabId)).getCount() == 0) {
					footerView
							.setBackgroundResource(R.drawable.smsbible_rounded_corners_bg);
				} else {
					footerView
							.setBackgroundColor(fFooterBackground);
				}
				if (mSmsBibleTabs.get(mCurrentTabId) != null) {
					TextView textView = (TextView) footerView
							.findViewById(R.id.textview_smsbible_footerview_loading);
					// The string resource is filled with the loaded count and the tab's total.
					textView.setText(getContext().getResources().getString(
							R.string.smsbible_loading,
							messages == null ? 0 : messages.size(),
							((SmsBibleTab) mSmsBibleTabs.get(mCurrentTabId)).getTotalCount()));
				}
			}
		}
	}

	public String getString(String key, String defValue) {
		return getSharedPreferences().getString(key, defValue);
	}

	/**
	 * Matches by content text, so a separate object with the same text counts as a favorite.
	 */
	public boolean isMymyFavoriteSMS(SmsBibleMessage msg) {
		if (mCurrentTabId == 0) {
			return true;
		} else {
			int num = myFavoriteSMS.size();
			for (int i = 0; i < num; ++i) {
				if (msg.getContent().equals(
						((SmsBibleMessage) myFavoriteSMS.get(i)).getContent())) {
					return true;
				}
			}
		}
		return false;
	}

	public void onClick(View v) {
		mPreviousTabId = mCurrentTabId;
		// The clicked tab view's id is its index.
		mCurrentTabId = v.getId();
		if (mCurrentTabId == 0) {
			ActionLogger.logAction((byte) -65);
		}
		if (mPreviousTabId != mCurrentTabId) {// 选中改变
			selectedTab();
			if (mListViews != null) {
				// Both lists are removed before the current one is added, because addView throws
				// for a child that already has a parent.
				mLayoutListView.removeView((View) mListViews.get(mPreviousTabId));
				mLayoutListView.removeView((View) mListViews.get(mCurrentTabId));
				mLayoutListView.addView((View) mListViews.get(mCurrentTabId), new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			updateAdapterData();
			// updateAdapterData has just marked tabs with messages as loaded, so only tabs still
			// without messages request page 1.
			if (!mIsLoadeds[mCurrentTabId]) {
				sendRequestGetSmsBible(1);
			}
		}
		updateLoadingItem();
	}

	public void onUpdate(boolean success,
			List tabs) {
		// Appends every tab passed in, then refreshes the views. After that the current tab's page
		// counter goes up by one per response.
		for (int i = 0; i < tabs.size(); i++) {
			mSmsBibleTabs.add(tabs.get(i));
		}
		mIsOffline = false;
		update(success);
		setCurrentPageIndex(mCurrentTabId,
				getCurrentPageIndex(mCurrentTabId) + 1);
		mIsLoading = false;
	}

	public void setOffline(boolean isOffline) {
		mIsOffline = isOffline;
		// 离线情况下默认显示我的最爱
		if (mIsOffline && mSmsBibleTabs != null && mSmsBibleTabs.size() == 1) {
			mCurrentTabId = 0;
		}
		updateLoadingItem();
		// Applies only once initView has built the loaded flags.
		if (mIsLoadeds != null && mIsLoadeds.length > mCurrentTabId && !mIsLoadeds[mCurrentTabId]) {
			sendRequestGetSmsBible(1);
		}
	}

	public void show(List tabs) {
		// Preferences are read only when the in-memory list is empty.
		if (myFavoriteSMS.size() == 0)
			ExtractSMSData();

		if (tabs != null) {
			for (int i = 0; i < tabs.size(); i++) {
				mSmsBibleTabs.add(tabs.get(i));
			}
		}
		if (mConversationLogic.isReady()) {
			super.show();
			// Must be set before update, because initView uses it to choose the initially shown
			// list.
			selectIndex = 1;
			update(true);
		} else if (PortraitManager.getInstance().isLoggingIn()) {
			if (mDialog == null) {
				// This dialog itself is shown later, by update, when a successful onUpdate
				// arrives.
				mDialog = new ProgressPrinofenDoingDialog(getContext(), getContext().getString(R.string.loading));
				mDialog.setOnCancelListener(new SmsBibleCancelListener(this));
			}
			mDialog.show();
			// Requests page 1 of the current tab, which the constructor set to 1.
			sendRequestGetSmsBible(1);
		} else {
			// An offline start opens on the favorites tab. If none of the three branches applies,
			// nothing is shown.
			if (PortraitManager.getInstance().getPresenceStatus() == PresenceStatus.OFFLINE
					&& !mConversationLogic.isReady()) {
				super.show();
				selectIndex = 0;
				mCurrentTabId = 0;
				update(true);
			}
		}
	}
}
