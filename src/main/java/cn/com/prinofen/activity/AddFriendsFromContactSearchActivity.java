/*
 * Offers a separate search screen over contacts that are not yet friends, without the mobile-only
 * filter of the main list. onCreate binds the views, loads every such contact through initData
 * into an AddFriendsFromContactSearchAdapter, and then attaches a text watcher. Each text change
 * runs a new query and swaps in a fresh SearchFromContactAdapter, closing the cursor of the
 * previous search adapter. The cancel button finishes the screen with its own transition
 * animations.
 */
package cn.com.prinofen.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.adapter.AddFriendsFromContactSearchAdapter;
import cn.com.prinofen.adapter.SearchFromContactAdapter;
import cn.com.prinofen.common.biz.query.SearchSortUtil;
import cn.com.prinofen.common.biz.query.OrderByBuilder;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.store.StoreUris;
import cn.com.prinofen.util.DebugLog;

public class AddFriendsFromContactSearchActivity extends BaseActivity implements View.OnClickListener{
	
    /**log标签**/
    private static final String fTag = "AddFriendsFromContactSearchActivity";
	Button btn_cancel;
	EditText search_Edit;
	ListView contactSearch_listView;
	private AddFriendsFromContactSearchAdapter addFromContactAdapter;
	private View.OnClickListener mOnClickListener;
	private SearchFromContactAdapter searchAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs ahead of super.onCreate and setContentView, so the no-title request is made before
		// the window content exists.
		requestWindowNoTitle(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friends_from_contact_search);
		
		btn_cancel = (Button) findViewById(R.id.add_from_contact_search_cancel_btn);
		search_Edit = (EditText) findViewById(R.id.add_from_contact_search_btn);
		contactSearch_listView = (ListView) findViewById(R.id.add_from_contact_search_listview);
		
		btn_cancel.setOnClickListener(this);
		initData();
		search_Edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String searchStr = search_Edit.getText().toString().trim();
				String selection = "isfriend=0";
				// Empty or all-space text keeps only the isfriend 0 condition, like the first list.
				if(!TextUtils.isEmpty(searchStr))
				{
					// Same search condition over sort_key, phone and name as the main list, with
					// the user's own number excluded when it is known or can be loaded from the
					// database.
					selection= "isfriend=0 and (" + SearchSortUtil.buildSearchCondition(searchStr,null, 
							"sort_key",
							"phone",
							"name") + ")";
					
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
					Cursor cursor = AddFriendsFromContactSearchActivity.this.getContentResolver().query(StoreUris.systemContactUri, null,
							selection, null , orderBy);
					// Only the previous search adapter is tracked here; the cursor from initData
					// stays open after the first swap and is closed in onDestroy.
					SearchFromContactAdapter oldAdapter = searchAdapter;
					searchAdapter = new SearchFromContactAdapter(AddFriendsFromContactSearchActivity.this, cursor, mOnClickListener);
					contactSearch_listView.setAdapter(searchAdapter);
					// The old cursor is closed only after the new adapter is on the list, so the
					// list never reads a closed cursor.
					if (oldAdapter != null && oldAdapter.getCursor() != null) {
						oldAdapter.getCursor().close();
					}
					searchAdapter.notifyDataSetChanged();
					
				} catch (Exception e) {
					// A failed query is only logged and the last list stays shown.
					PrinofenLog.error(fTag, e.toString());
				}
			}
		});
	}
	
	/*
	 * 数据初始化
	 */
	private void initData(){
		try {
    		OrderByBuilder sortRule = new OrderByBuilder();
    		sortRule.byColumn("sub_prinofen").byDescending().byText();
			String orderBy = SearchSortUtil.toOrderBy(sortRule);
			// Unlike the main list, every non-friend row is loaded, and an adapter is set even
			// when the cursor is empty.
			Cursor cursor = this.getContentResolver().query(StoreUris.systemContactUri, null, "isfriend=0", null, orderBy);
			if (cursor != null) {
				PrinofenLog.debug("AddFriendsFromContactActivity", "查询到的条数：     "+cursor.getCount());
				addFromContactAdapter = new AddFriendsFromContactSearchAdapter(AddFriendsFromContactSearchActivity.this, 
						cursor, contactSearch_listView, mOnClickListener);      
				contactSearch_listView.setAdapter(addFromContactAdapter);
			}
		} catch (Exception e) {
			PrinofenLog.error(fTag, e.toString());
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.add_from_contact_search_cancel_btn:
			finish();
			// Called right after finish so the two given animations replace the default transition
			// for this close.
			overridePendingTransition(R.anim.activity_from_contact_translate_out, R.anim.activity_from_contact_translate_in);
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (DebugLog.enabled) {
			DebugLog.log("AddFriendsFromContactSearchActivity-->onResume");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (DebugLog.enabled) {
			DebugLog.log("AddFriendsFromContactSearchActivity-->onDestroy");
		}
		// Closes both the last search cursor and the initial cursor, either of which may still be
		// open.
		if(searchAdapter != null && searchAdapter.getCursor() != null )
		{
			searchAdapter.getCursor().close();
		}
		if(addFromContactAdapter != null && addFromContactAdapter.getCursor() != null )
		{
			addFromContactAdapter.getCursor().close();
		}
	}
}
