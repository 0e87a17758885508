/*
 * An Android screen for finding public platform accounts by keyword. Typing enables the search
 * button. A search URL-encodes the keyword and sends it as an action intent through the inherited
 * sendAction, and its callback refills the list that backs the adapter. A registered broadcast
 * receiver later updates the friend status of rows, either by position or by open id. Tapping a
 * row opens the contact info screen and passes the row position under the same extra key that the
 * receiver reads back. The single list mSearchArrayList is shared by the adapter, the search
 * callback, the clear button and the receiver.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.adapter.PublicPlatformContactListAdapter;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.parse.xml.PublicPlatformContactParser.PublicPlatformContact;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.zxing.qrcode.activity.CaptureActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 公共平台查找好友页面
 * 根据关键字查找好友,接收服务器完成查找好友后的intent，解析内容，初始化列表内容
 */
public class SearchPublicPlatformActivity extends BasePublicPlatformActivity {
	/**
	 * The adapter is given this same list object, and the list is only cleared and refilled in
	 * place, so adapter positions and receiver positions always index the same rows.
	 */
	private ArrayList<PublicPlatformContact> mSearchArrayList;
	private PublicPlatformContactListAdapter mPublicPlatformContactAdapter;
	/**
	 * Set in beforeTextChanged and read in afterTextChanged to decide whether the clear button
	 * shows and the search button is clickable.
	 */
	private CharSequence curSeq;								//记录输入框内容变化时输入框内输入字符串本身
	private OnPublicContactClickListener mOnPublicContactClickListener;										//点击事件监听器
	private View mSearchButton;																				//搜索按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (DebugLog.enabled) {
			DebugLog.log("SearchPublicPlatformActivity-->onCreate");
		}
		// When the activity is already finishing, super.onCreate is skipped and no views,
		// listeners or receiver are set up.
		if (!isFinishing()) {
			super.onCreate(savedInstanceState);
			setTitle(R.string.activity_add_public_platform_title);
			PrinofenLog.debug("PublicPlatformBroadcast", "Activity created... ");
			initView();
			if(!NetworkUtil.isNetworkAvailable(this)){
				DialogToasts.makeToastFromResource(this, R.string.hint_network_disconnected_setting, Toast.LENGTH_LONG).show();
			}
        	// The scan entry shares the click listener with the search and clear buttons, and that
        	// listener tells them apart by view id.
        	mScanDecodeLinearLayout.setOnClickListener(mOnPublicContactClickListener);    
			// 注册关注公共平台的广播接收器
			IntentFilter intentFilter = new IntentFilter();
			// This action must match the string checked inside attentionBroadcastReceiver, or
			// updates reach the receiver and are ignored.
			intentFilter.addAction("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_UPDATE_SEARCH_LIST");
			AppReceivers.register(this, attentionBroadcastReceiver, intentFilter);
		}
	}
	
	/**
	 * @方法描述 : 加载listview中头部headerView
	 * @return void
	 */
	@Override
	protected void setHeaderView() {
		// Stores the header layout in the inherited mHeaderView field, inflated with no parent.
		mHeaderView = getLayoutInflater().inflate(R.layout.public_platform_search_header_view, null);
	}
	
	/**
	 * @方法描述 : 初始化视图组件
	 * @return void
	 */
	private void initView() {
		mOnPublicContactClickListener = new OnPublicContactClickListener();
		setSerachTextSize();
		mSearchButton = findViewById(R.id.imageview_public_platform_search);
		mSearchButton.setOnClickListener(mOnPublicContactClickListener);
		// The button starts disabled and is only enabled by the text watcher once the input is
		// non-empty.
		mSearchButton.setClickable(false);
		mButtonClearSearch.setOnClickListener(mOnPublicContactClickListener);
		
		mSearchArrayList = new ArrayList<PublicPlatformContact>();
		mPublicPlatformContactAdapter = new PublicPlatformContactListAdapter (this, false);
		mPublicPlatformContactAdapter.setData(mSearchArrayList);
		
		curSeq = null;
		mEditTextSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				curSeq = s;
			}

			@Override
			public void onTextChanged(CharSequence s, int start,int before, int count) {
				onEditTextChanged(s, start, before, count);
			}

			@Override
			public void afterTextChanged(Editable s) {
				mEditTextSearch.getSelectionStart();
				mEditTextSearch.getSelectionEnd();
				// A non-empty input shows the clear button and enables search, and an empty one
				// hides the button and disables search again.
				if (curSeq.length() > 0) {
					mButtonClearSearch.setVisibility(View.VISIBLE);
					mSearchButton.setClickable(true);
				} else {
					mButtonClearSearch.setVisibility(View.INVISIBLE);
					mSearchButton.setClickable(false);
				}
			}
		});
		mPublicAccountListView.setAdapter(mPublicPlatformContactAdapter);		
		mPublicAccountListView.setOnItemClickListener(new OnPublicContactListItemClickListener());
		// The keyboard's search key reuses the search button's handler, so its empty-keyword and
		// network checks apply. Returning false leaves the default editor handling in place.
		mEditTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					mSearchButton.performClick();
				}
				return false;
			}

		});
			
		// Touching the list drops focus from the search box and hides the keyboard. Returning
		// false lets the list still scroll and receive item clicks.
		mPublicAccountListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mEditTextSearch.setSelected(false);
				mEditTextSearch.clearFocus();
				NetworkUtil.hideSoftInput(SearchPublicPlatformActivity.this, null);
				return false;
			}
		});
		
	}
	
	/**
	 * @方法描述 : 根据屏幕分辨率选择搜索框内字体大小
	 * @return void
	 */
	private void setSerachTextSize() {
		// 获取屏幕分辨率
		Display display = getWindowManager().getDefaultDisplay();
		// Only these three exact sizes take the custom text size. For example, 720x1280 matches,
		// while 768x1280 keeps the layout's size.
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		if ((screenWidth == 480 && screenHeight == 800)
				|| (screenWidth == 720 && screenHeight == 1280)
				|| (screenWidth == 1080 && screenHeight == 1920)) {
			mEditTextSearch.setTextSize(getResources().getDimension(
					R.dimen.public_plat_search_text));
		}
	}
	
	/**
	 * Handles clicks for search, clear and scan, dispatching on the clicked view's id.
	 */
	class OnPublicContactClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageview_public_platform_search:
				String text = null;
				try {
					// Encodes the input as form data, so "a b" becomes "a+b". If encoding throws,
					// text stays null and nothing is sent. A spaces-only input such as "  "
					// becomes "++", which is not empty, so it is still sent.
					text = URLEncoder.encode(mEditTextSearch.getText().toString(), "utf-8");
				} catch (UnsupportedEncodingException e) {
					PrinofenLog.error("PublicPlatform", e.getMessage());
				}
				if (!TextUtils.isEmpty(text)) {
					if(!NetworkUtil.isNetworkAvailable(SearchPublicPlatformActivity.this)){
						DialogToasts.makeToastFromResource(SearchPublicPlatformActivity.this, R.string.hint_network_disconnected_setting, Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_SEARCH_PUBLIC_PLATFORM_FRIENDS");
						intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_SEARCH_FRIENDS_KEYWORD", text);
						// Search type "3" is sent as a string along with the encoded keyword.
						intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_SEARCH_FRIENDS_TYPE", "3");
						// The dialog is shown before sending, and searchPublicFriendsResult closes
						// it when the callback arrives.
						mProgressDialog.show();
						sendAction(intent, new ActionCallback() {
							@Override
							public void callback(Intent data) {
								searchPublicFriendsResult(data);
							}
						});
					}
				}
				break;
			case R.id.button_clear_search:
				// Emptying the list and setting the adapter again clears the displayed rows.
				if (!mSearchArrayList.isEmpty()) {
					mSearchArrayList.clear();
				}
				mPublicAccountListView.setAdapter(mPublicPlatformContactAdapter);		
				
				NetworkUtil.hideSoftInput(SearchPublicPlatformActivity.this, null);
				// Setting empty text runs the text watcher, so onEditTextChanged sees empty input
				// with an empty list, hides the list and shows the scan entry.
				mEditTextSearch.setText("");
				mButtonClearSearch.setVisibility(View.INVISIBLE);
				mSearchButton.setClickable(false);
				break;
			case R.id.item_scan_decode:
				Intent intent = new Intent(SearchPublicPlatformActivity.this, CaptureActivity.class);			
		        startActivity(intent);
				 // Records a fixed behavior id for the scan entry.
				 BehaviorTally.recordTrace(160040261);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * @方法描述 : 根据搜索到的用户输入好友名对好友列表数据进行刷新
	 * @param intent : void
	 * @return
	 */
	private void searchPublicFriendsResult(Intent intent) {
		// 关闭进度条
		if (mProgressDialog.isShowing()) {
			mProgressDialog.cancel();
		}
		// A missing status extra defaults to -1, which falls into the error branch like any code
		// other than 200.
		int statueCode = intent.getIntExtra(
				"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
		Bundle bundle;
		if (statueCode == 200) {
			bundle = intent.getBundleExtra("queryBundle");
			// A null bundle counts as no results. A non-null but empty bundle matches neither
			// branch, so the list and UI stay as they were.
			if(bundle == null) {
				updateUiAfterSearch(false);
				DialogToasts.makeToastFromResource(this, R.string.activity_public_platform_contact_no_friends, Toast.LENGTH_SHORT).show() ;
			}else if (bundle != null && !bundle.isEmpty()) {
				ArrayList<PublicPlatformContact> arrayList = (ArrayList<PublicPlatformContact>) bundle.getSerializable("queryInfoList");
				if (!arrayList.isEmpty()) {
					if (arrayList.size() == 0) {
						updateUiAfterSearch(false);
						DialogToasts.makeToastFromResource(this, R.string.activity_public_platform_contact_no_friends, Toast.LENGTH_SHORT).show() ;
					}else {
						updateUiAfterSearch(true);
					} 
					// Clears and refills rather than replacing the list, keeping the reference
					// that the adapter and receiver hold.
					if (!mSearchArrayList.isEmpty()) {
						mSearchArrayList.clear();
					}
					mSearchArrayList.addAll(arrayList);
					mPublicPlatformContactAdapter.setData(mSearchArrayList);
				} else {
					updateUiAfterSearch(false);
					DialogToasts.makeToastFromResource(this, R.string.activity_public_platform_contact_no_friends, Toast.LENGTH_SHORT).show() ;
				}
			}
		} else {
			// Any failure status gives one of two toasts: a network hint when offline, otherwise a
			// server error message.
			if(!NetworkUtil.isNetworkAvailable(this)){
				DialogToasts.makeToastFromResource(this, R.string.hint_network_disconnected_setting, Toast.LENGTH_SHORT).show();  
			}else {
				DialogToasts.makeToastFromResource(this,R.string.activity_public_platform_contact_server_error, Toast.LENGTH_SHORT).show();
			}
			updateUiAfterSearch(false);
		}
	}
		
	/**
	 * @方法描述 : 输入内容为空且没有搜索结果时，隐藏列表并显示扫码入口
	 * @param s
	 * @param start
	 * @param before
	 * @param count : void
	 * @return
	 */
	@Override
	protected void onEditTextChanged(CharSequence s, int start, int before,
			int count) {
		// Trimming makes whitespace-only input count as empty. The scan entry only replaces the
		// list when there are also no results, so typing over existing results leaves them
		// visible.
		if (TextUtils.isEmpty(s.toString().trim()) && mSearchArrayList.isEmpty()) {
			mPublicAccountListView.setVisibility(View.GONE);
        	mScanDecodeLinearLayout.setVisibility(View.VISIBLE);    	
		}
	}

	class OnPublicContactListItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Connectivity is checked before opening a contact, and offline taps only show a
			// toast.
			if(!NetworkUtil.isNetworkAvailable(SearchPublicPlatformActivity.this)){
				DialogToasts.makeToastFromResource(SearchPublicPlatformActivity.this, R.string.hint_network_disconnected_setting, Toast.LENGTH_LONG).show();
			}else {
				toPbulicPlatformContactInfoActivity(position);
			}
		}	
	}
	
	private BroadcastReceiver attentionBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_UPDATE_SEARCH_LIST".equals(intent.getAction())) {
				// A position of -1 means the sender gave no row index, and the code then falls
				// back to matching by open id.
				int position = intent.getIntExtra("PulicPlatformActivityPositionForAttention", -1);
				String result = intent.getStringExtra("PulicPlatformActivityPositionForAttentionResult");
				String publicId = intent.getStringExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_HAVE_ATTENTION_PUBLIC_OPENID");
				PrinofenLog.debug("PublicPlatformBroadcast", "position = " + position + ", result = " + result+ ", publicId = " + publicId);
				if(position != -1) {
					// The result must be exactly "true" or "false" and the index must be in range.
					// For example, position 3 with two rows is ignored.
					if (("true".equals(result) || "false".equals(result))
							&& position >= 0 && position < mSearchArrayList.size()) {
						mSearchArrayList.get(position).setmIsFriend(result);
						mPublicPlatformContactAdapter.notifyDataSetChanged();
					}
				} else {
					if (publicId != null) {
						// Updates only the first contact whose open id matches, and on this path
						// result is stored without checking its value.
						for (PublicPlatformContact c : mSearchArrayList) {
							if (c.getOpenSid().equals(publicId)) {
								c.setmIsFriend(result);
								mPublicPlatformContactAdapter.notifyDataSetChanged();
								break;
							}
						}
					}
				}
			}
		}
	};
	
	/**
	 * @方法描述 : 点击公共平台联系人时跳转至联系人信息页面
	 * @param position : void
	 * @return
	 */
	private void toPbulicPlatformContactInfoActivity(int position) {
		// If the adapter returns null for this position, no screen is started.
		PublicPlatformContact contact = (PublicPlatformContact) mPublicPlatformContactAdapter.getItem(position);
		Intent intent = new Intent(SearchPublicPlatformActivity.this, PublicPlatformContactInfoActivity.class);
		if (contact != null) {
			intent.putExtra("intent_from_activity", "SearchPublicPlatformActivity");
			intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_CONTACT_NICKNAME", contact.getNickName());
			intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_CONTACT_ISFRIEND", contact.getmIsFriend());
			intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_FRIEND_SID", contact.getOpenSid());
			intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_CONTACT_IMPRESA", contact.getmImpresa());
			intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_CONTACT_NUMBER400", contact.getmNumber400());
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", contact.getmUserID());
			// Sends the row position under the key the receiver reads, so an update carrying it
			// targets this row.
			intent.putExtra("PulicPlatformActivityPositionForAttention", position);
			startActivity(intent);
			PrinofenLog.debug("PublicPlatformBroadcast", "startActivity... ");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (DebugLog.enabled) {
			DebugLog.log("SearchPublicPlatformActivity-->onResume");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(null != mPublicPlatformContactAdapter){
			// Clears the adapter's image cache whenever the screen stops, not only when it is
			// destroyed.
			mPublicPlatformContactAdapter.clearImgCache();
		}
	}

	@Override
	protected void onDestroy() {
		// Drops the adapter and list references, then unregisters the receiver after
		// super.onDestroy.
		if (mPublicPlatformContactAdapter != null) {
			mPublicPlatformContactAdapter = null;
		}
		if (mSearchArrayList != null) {
			mSearchArrayList.clear();
			mSearchArrayList = null;
		}
		super.onDestroy();
		if (DebugLog.enabled) {
			DebugLog.log("SearchPublicPlatformActivity-->onDestroy");
		}
		unregisterReceiver(attentionBroadcastReceiver);
	}	

}
