/*
 * Shows phone contacts from the system contact store that are mobile numbers and not yet friends,
 * sorted by sub_prinofen, and lets the user filter them by typing. initView runs one query with
 * bound arguments and sets the list adapter. After that, every text change in the search box runs
 * a new query, puts a fresh AddFriendsFromContactAdapter on the list and closes the cursor it
 * replaced. The field addFromContactAdapter holds the adapter whose cursor is current, and
 * onDestroy closes that last cursor. Tapping a row reads the contact fields the adapter stored as
 * view tags and opens either the user's own profile or a contact detail screen.
 */
package cn.com.prinofen.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.adapter.AddFriendsFromContactAdapter;
import cn.com.prinofen.adapter.SearchFromContactAdapter;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.common.biz.query.SearchSortUtil;
import cn.com.prinofen.common.biz.query.OrderByBuilder;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.store.StoreUris;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;

public class AddFriendsFromContactActivity extends BaseActivity implements View.OnClickListener{
	
    /**log标签**/
    private static final String fTag = "AddFriendsFromContactActivity";
    
    /**
     * Extra key under which the caller's name is handed to the contact detail screen.
     */
    private final String INTENTACTIVITY = "IntentActivity";
    
	private Button clear_search_btn;		//清除内容按钮
	private EditText search_edit;            //搜索框
	private ImageView no_answer_image;		//无搜索内容时
	private ListView add_from_contact_ListView;
	private AddFriendsFromContactAdapter addFromContactAdapter;
	private LinearLayout add_from_contact_Linear;
	private SearchFromContactAdapter searchAdapter;
	
	float y;
	float final_height;
	private View.OnClickListener mOnClickListener;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.enabled) {
			DebugLog.log("SearchNumberActivity-->onCreate");
		}
		setContentView(R.layout.activity_add_friends_from_contact);
		setTitle(R.string.add_friends_from_contact_title);
		initView();
		
	}
	
	/**
	 * Looks up the views, loads the first list and registers the search box and list listeners;
	 * onCreate calls it right after setContentView, since every findViewById here needs that
	 * layout.
	 */
	private void initView(){
		
		no_answer_image = (ImageView) findViewById(R.id.view_no_search_answer);
		search_edit=(EditText) findViewById(R.id.prinofen_searchphone_edit);
    	add_from_contact_Linear = (LinearLayout) findViewById(R.id.linearlayout_base);
    	clear_search_btn=(Button) findViewById(R.id.clear_search_btn);
    	clear_search_btn.setVisibility(View.INVISIBLE);
    	clear_search_btn.setFocusable(false);
    	clear_search_btn.setOnClickListener(this);
    	
    	add_from_contact_ListView = (ListView) findViewById(R.id.add_from_contact_listview);
    	try {
    		// Bound to the two placeholders in the selection, so the first list holds rows with
    		// isfriend 0 and ismobile 1, the same filter the search writes as literals.
    		String [] selectionArgs = new String[]{ "0" , "1"};
    		OrderByBuilder sortRule = new OrderByBuilder();
    		// Sorted by sub_prinofen, descending and compared as text. The search query below uses
    		// the same order.
    		sortRule.byColumn("sub_prinofen").byDescending().byText();
			String orderBy = SearchSortUtil.toOrderBy(sortRule);
			Cursor cursor = this.getContentResolver().query(StoreUris.systemContactUri, null, "isfriend=? and ismobile=?", selectionArgs, orderBy);
			// An adapter is set only when the query returns at least one row. An empty result
			// closes the cursor and leaves the list without an adapter and addFromContactAdapter
			// null, which the text watcher handles by treating the old cursor as null.
			if (cursor != null && cursor.moveToFirst()) {
				PrinofenLog.debug(fTag, "jfkdjkfdk:    "+cursor.getString(cursor.getColumnIndex("sub_prinofen")));
				addFromContactAdapter = new AddFriendsFromContactAdapter(AddFriendsFromContactActivity.this, 
																		cursor, 
																		add_from_contact_ListView,
																		mOnClickListener);      
				add_from_contact_ListView.setAdapter(addFromContactAdapter);
			} else if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			PrinofenLog.error(fTag, e.toString());
		}
    	
    	
    	// The clear button turns off focus on the box, so a tap has to turn focusability back on
    	// before focus and the soft keyboard can be requested.
    	search_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				search_edit.setFocusable(true);
				search_edit.setFocusableInTouchMode(true);
				search_edit.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(search_edit, 0);

			}
		});
    	search_edit.addTextChangedListener(new TextWatcher() {
			// Latest text from onTextChanged, read in afterTextChanged to decide whether the clear
			// button shows.
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(temp.length() > 0){

					clear_search_btn.setVisibility(View.VISIBLE);
				}
				else {
					// Empty text also hides the no-answer image, shows the list and hides the
					// keyboard; the query below still runs, so the image comes back if that full
					// list is empty.
					clear_search_btn.setVisibility(View.INVISIBLE);
					no_answer_image.setVisibility(View.GONE);
					add_from_contact_ListView.setVisibility(View.VISIBLE);
					//关闭键盘
					NetworkUtil.hideKeyboard(AddFriendsFromContactActivity.this, null);
				}
				
				// The trimmed text from the box itself drives the query, so leading and trailing
				// spaces do not change the filter.
				String searchStr = search_edit.getText().toString().trim();
				String selection = "isfriend=0 and ismobile=1";
				// Text that is empty or only spaces keeps only the isfriend and ismobile filter of
				// the first list.
				if(!TextUtils.isEmpty(searchStr))
				{
					selection= "isfriend=0 and ismobile=1 and (" + SearchSortUtil.buildSearchCondition(searchStr,null, 
							"sort_key",
							"phone",
							"name") + ")";
					
					// The user's own number is excluded from results; if it is not in memory the
					// account is reloaded from the database once, and when it is still empty no
					// phone condition is added.
					String mobileNo = Account2.getMobileNo();
					if(TextUtils.isEmpty(mobileNo)){
						Account2.loadAccountFromDb();
						mobileNo = Account2.getMobileNo();
					}
					if(!TextUtils.isEmpty(mobileNo)){
						selection += " and phone <> " +mobileNo;
					}
				}
				OrderByBuilder sortRule = new OrderByBuilder();
				sortRule.byColumn("sub_prinofen").byDescending().byText();
				String orderBy = SearchSortUtil.toOrderBy(sortRule);
				try {
					Cursor cursor = AddFriendsFromContactActivity.this.getContentResolver().query(StoreUris.systemContactUri, null,
							selection, null , orderBy);
					// The old cursor is taken before the adapter is replaced and closed only after
					// the list holds the new adapter, so the list never points at a closed cursor;
					// the identity check keeps a reused cursor from being closed.
					Cursor oldCursor = addFromContactAdapter != null ? addFromContactAdapter.getCursor() : null;
					addFromContactAdapter = new AddFriendsFromContactAdapter(AddFriendsFromContactActivity.this,cursor, add_from_contact_ListView, mOnClickListener);
					add_from_contact_ListView.setAdapter(addFromContactAdapter);
					if (oldCursor != null && oldCursor != cursor) {
						oldCursor.close();
					}
					addFromContactAdapter.notifyDataSetChanged();
					
					// An empty result swaps the list for the no-answer image, and a result with
					// rows brings the list back.
					if(addFromContactAdapter.isEmpty() || addFromContactAdapter==null){
						no_answer_image.setVisibility(View.VISIBLE);
						add_from_contact_ListView.setVisibility(View.GONE);
					} else {
						no_answer_image.setVisibility(View.GONE);
						add_from_contact_ListView.setVisibility(View.VISIBLE);
					}
					
				} catch (Exception e) {
					// A failure is only logged, and the list keeps whatever adapter it had at that
					// point.
					PrinofenLog.error(fTag, e.toString());
				}
				
			}
		});
    	add_from_contact_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				BehaviorTally.recordTraceId(160040284, 21);
				// The tapped row view carries the tags that OnClickAction reads.
				OnClickAction(view);
			}
		});

	}
	
	/**
	 * Reads contact fields stored as tags on the tapped row. A missing string tag becomes "" and a
	 * missing sub_prinofen becomes 0.
	 */
	private void OnClickAction(View v) {
		String userId = null;
		String name1 = null;
		String phone1 = null;
		String crc1 = null;
		String sid = null;
		String uri = null;
		String carrier = null;
		int subPrinofen = 0;
		if (v.getTag(R.id.add_contact_userid_tag) == null) {
			userId = "";
		} else {
			userId = v.getTag(R.id.add_contact_userid_tag).toString();
		}
		if (v.getTag(R.id.add_contact_name_tag) == null) {
			name1 = "";
		} else {
			name1 = v.getTag(R.id.add_contact_name_tag).toString();
		}
		if (v.getTag(R.id.add_contact_phone_tag) == null) {
			phone1 = "";
		} else {
			phone1 = v.getTag(R.id.add_contact_phone_tag).toString();
		}
		if (v.getTag(R.id.add_contact_crc_tag) == null) {
			crc1 = "";
		} else {
			crc1 = v.getTag(R.id.add_contact_crc_tag).toString();
		}
		
		if(v.getTag(R.id.add_contact_sid_tag) == null){
			sid = "";
		}else{
			sid = v.getTag(R.id.add_contact_sid_tag).toString();
		}
		
		if(v.getTag(R.id.add_contact_uri_tag) == null){
			uri = "";
		}else{
			uri = v.getTag(R.id.add_contact_uri_tag).toString();
		}
		
		if(v.getTag(R.id.add_contact_cmcc_tag) == null){
			carrier = "";
		}else{
			carrier = v.getTag(R.id.add_contact_cmcc_tag).toString();
		}
		if (v.getTag(R.id.add_contact_fesion_tag)==null) {
			subPrinofen = 0;
		}else{
			// The tag has to hold an Integer; the cast fails on any other type.
			subPrinofen = (Integer) v.getTag(R.id.add_contact_fesion_tag);
		}
		PrinofenLog.debug(fTag, "走到这儿没    ："+carrier);
		Intent i = new Intent();
		// A row whose user id equals the signed-in account's id opens the own profile screen with
		// no extras; any other row opens the contact detail screen with all the fields read above.
		if (String.valueOf(Account2.getUserId()).equals(userId)) {
			i.setClass(this, UserInfoActivity.class);
		} else {
			i.setClass(this, ContactNewInfoActivity.class);
			// A sub_prinofen of -1 is passed on as 0.
			i.putExtra("sub_prinofen",subPrinofen!=-1?subPrinofen:0);
			i.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", userId);
			i.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID", sid);
			i.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME", name1);
			i.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE", phone1);
			i.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_PORTRAIT", crc1);
			i.putExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI", uri);
			i.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_CARRIER", carrier);
			i.putExtra(INTENTACTIVITY, "AddFriendsFromContactActivity");
		}
		startActivity(i);
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.clear_search_btn:
			// Setting empty text fires afterTextChanged. That hides the clear button and reloads
			// the list with the first list's isfriend and ismobile filter.
			search_edit.setText("");
			no_answer_image.setVisibility(View.GONE);
			add_from_contact_ListView.setVisibility(View.VISIBLE);
			// After focus is dropped the box stays unfocusable until it is tapped again, when its
			// click listener restores focusability.
			search_edit.clearFocus();
			search_edit.setFocusable(false);
			search_edit.setFocusableInTouchMode(false);
			//关闭键盘
			NetworkUtil.hideKeyboard(AddFriendsFromContactActivity.this, null);
			break;
		}
	}
	private void hide_soft() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

	}
	@Override
	protected void onResume() {
		super.onResume();
		if (DebugLog.enabled) {
			DebugLog.log("AddFriendsFromContactActivity-->onResume");
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (DebugLog.enabled) {
			DebugLog.log("AddFriendsFromContactActivity-->onDestroy");
		}
		// Only the current adapter's cursor is left open here, since each replaced one was closed
		// when the search swapped adapters.
		if(addFromContactAdapter != null && addFromContactAdapter.getCursor() != null )
		{
			addFromContactAdapter.getCursor().close();
		}
	}
}
