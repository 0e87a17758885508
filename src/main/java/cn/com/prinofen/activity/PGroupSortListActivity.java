/*
 * Shows a paged list of groups found by tag or by category, chosen by the launching intent's
 * extras. onCreate builds the list and its footer, reads the extras and sends the first request.
 * Each request goes out as an intent through sendAction, and its reply comes back to showResult,
 * which appends the page to seven parallel lists and binds them to a PGroupSearchListAdapter.
 * Scrolling the footer into view while idle requests the next page, and pageNo, isLoading and the
 * accumulated row count decide whether another request is allowed. Tapping a row opens
 * PGroupInfoActivity with that group's fields.
 */
package cn.com.prinofen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.adapter.PGroupSearchListAdapter;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.util.NetworkUtil;

import java.util.ArrayList;

public class PGroupSortListActivity extends BaseActivity{
	
	private final String TAG = "PGroupSortListActivity";
	
    /**
     * Page to request next. It starts at 1 and showResult advances it only when at least one row
     * has been collected, so (pageNo-1)*20 is the row count that a run of full 20-row pages would
     * reach.
     */
    private int pageNo = 1;

	/**
	 * True from sending a request until its reply reaches showResult. The scroll listener checks
	 * it, so a second idle scroll to the footer cannot send a duplicate request.
	 */
	private boolean isLoading;
    
	/**
	 * The seven lists below are read as parallel: index i in each describes the same group. Each
	 * page's results are appended to them in the same order.
	 */
	private ArrayList<String> groupNameList;
	
	private ArrayList<String> groupUriList;
	
	private ArrayList<String> groupIntroduceList;
	
	private ArrayList<String> groupMembersList;
	
	private ArrayList<String> groupIdList;
	
	private ArrayList<String> groupCategoryList;
	
	private ArrayList<String> groupCategoryNameList;
	
	private ArrayList<Integer> joinTypeList;
	
	private View mFooterView;

	private ProgressDialogF progressDialog;

	private PGroupSearchListAdapter adapter;

	/**
	 * 载入更多
	 */
	private int lastVisibleIndex;

	private String category;

	private String label;

	private String flag;

	/**
	 * Starts at Integer.MAX_VALUE so the "no more data" check in showResult cannot match before
	 * the first reply. After a reply it holds the number of rows collected so far.
	 */
	private int totalCount = Integer.MAX_VALUE;

	private ListView mListView;

	/**
	 * Creates the list on first use, as the getters below also do. Callers never receive null, and
	 * the same instance is reused for every page.
	 */
	public ArrayList<String> getGroupNameList() {
		if(groupNameList == null){
			groupNameList = new ArrayList<String>();
		}
		return groupNameList;
	}

	public ArrayList<String> getGroupUriList() {
		if(groupUriList == null){
			groupUriList = new ArrayList<String>();
		}
		return groupUriList;
	}

	public ArrayList<String> getGroupIntroduceList() {
		if(groupIntroduceList == null){
			groupIntroduceList = new ArrayList<String>();
		}
		return groupIntroduceList;
	}

	public ArrayList<String> getGroupMembersList() {
		if(groupMembersList == null){
			groupMembersList = new ArrayList<String>();
		}
		return groupMembersList;
	}
	
	public ArrayList<String> getGroupIdList(){
		if(groupIdList == null){
			groupIdList = new ArrayList<String>();
		}
		return groupIdList;
	}
	
	public ArrayList<String> getGroupCategoryList(){
		if(groupCategoryList == null){
			groupCategoryList = new ArrayList<String>();
		}
		return groupCategoryList;
	}
	
	public ArrayList<String> getGroupCategoryNameList(){
		if(groupCategoryNameList == null){
			groupCategoryNameList = new ArrayList<String>();
		}
		return groupCategoryNameList;
	}
	
	public ArrayList<Integer> getJoinTypeList(){
		if(joinTypeList == null){
			joinTypeList = new ArrayList<Integer>();
		}
		return joinTypeList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pgroup_sort_list);
		// Views must exist first, because getIntentData shows the progress dialog created here and
		// the reply writes to mListView and mFooterView.
		initViews();
		getIntentData();
		setListener();
	}

	private void setListener() {
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row carries no data item, so tapping it yields null and is ignored.
				// Data rows are read as a String[] in the order uri, name, introduce, members,
				// photo URL, category, join type.
				String[] info = (String[]) mListView.getItemAtPosition(position);
				if(info != null){
					Intent pgInfo = new Intent(PGroupSortListActivity.this, PGroupInfoActivity.class);
					pgInfo.putExtra("SHOW_INFO_BY_URI", info[0]);
					pgInfo.putExtra("SHOW_INFO_NAME", info[1]);
					pgInfo.putExtra("SHOW_INFO_INTRODUCE", info[2]);
					pgInfo.putExtra("SHOW_INFO_MEMBERS", info[3]);
					pgInfo.putExtra("SHOW_INFO_PHOTO_URL", info[4]);
					pgInfo.putExtra("SHOW_INFO_CATEGORY", info[5]);
					pgInfo.putExtra("SHOW_INFO_JOINTYPE", info[6]);
					startActivity(pgInfo);
					BehaviorTally.recordTrace(160040157);
				}
			}
		});
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// 滚动停止
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					PrinofenLog.log(TAG, "lastVisibleIndex == " + lastVisibleIndex
							+ " <<<====>> adapter.getCount() ==== "
							+ (adapter == null ? "null" : String.valueOf(adapter.getCount())));

					// lastVisibleIndex equals adapter.getCount() only when the footer, which sits
					// just after the last data row, is the last visible row. With 20 rows, the
					// footer is at position 20.
					if (adapter != null && !isLoading && lastVisibleIndex == adapter.getCount()) {
						mFooterView.setVisibility(View.VISIBLE);
						
						// A row count below (pageNo-1)*20 (a short last page) ends paging. Removing the footer means
						// lastVisibleIndex can no longer reach getCount(), so this branch never
						// requests again.
						if((pageNo-1)*20 > adapter.getCount()){
							
							mListView.removeFooterView(mFooterView);
							
							DialogToasts.makeToast(PGroupSortListActivity.this, 
									"没有更多数据！搜索结果" + totalCount + "条", 
									Toast.LENGTH_SHORT).show();
							
						}else{
							
							if (!getServerData(label, category, flag)) {
								// 加载失败
								mFooterView.setVisibility(View.GONE);
							}
						}
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index of the last visible row, footer included. For example, firstVisibleItem 12
				// with 9 visible rows gives 20, which matches a 20-row adapter and means the
				// footer is showing.
				lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
	}

	/**
	 * Reads the search mode and keys from the launching intent and sets the title. It then shows
	 * the dialog before the first request, so that showResult or the offline branch can dismiss
	 * it.
	 */
	private void getIntentData(){
		label = getIntent().getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_LABEL");
		category = getIntent().getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_CATEGOTY");
		flag = getIntent().getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_TAGS");
		initTitleName(getIntent().getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_NAME"));
		progressDialog.show();
		getServerData(label, category, flag);
	}
	
	private void initTitleName(String title){
		setTitle(title);
	}
	
	/**
	 * Sends the request for page pageNo. flag selects a tag search with label or a category search
	 * with category, and the matching value must be non-null. Returns true only when a request was
	 * sent. Returns false when offline (after dismissing the dialog and showing a hint) or when
	 * neither mode matched.
	 */
	private boolean getServerData(String label, String category, String flag) {
		Intent broadcastIntent = null;
		
		if(flag != null && label != null
				&& "cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_LABEL".equals(flag)){
			broadcastIntent = new Intent("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SEARCH_TAG");
			broadcastIntent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_LABEL", label);
			broadcastIntent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_PAGENO", pageNo);
		}else if(flag != null && category != null
				&& "cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_CATEGOTY".equals(flag)){
			broadcastIntent = new Intent("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SEARCH_CATEGORY");
			broadcastIntent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_CATEGOTY", category);
			broadcastIntent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_PAGENO", pageNo);
		}
		
		// The network check runs before sending, so an offline scroll returns false and the scroll
		// listener hides the footer.
		if (!NetworkUtil.isConnected(this)) {
			dissProgressDialog(progressDialog);

			DialogToasts.makeToastFromResource(this,
					R.string.hint_network_disconnected_setting,
					Toast.LENGTH_LONG).show();
			
			return false;
		}else if(broadcastIntent != null){
			isLoading = true;
			// The reply intent reaches showResult through this callback. pageNo was copied into
			// the extra above, and only showResult advances it once the reply arrives.
			sendAction(broadcastIntent, new ActionCallback() {
				@Override
				public void callback(Intent intent) {
					showResult(intent);
				}
			});
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Handles one reply. It clears the dialog and isLoading first, so later scrolls may request
	 * again even when the status is an error.
	 */
	private void showResult(Intent intent) {
		dissProgressDialog(progressDialog);
		isLoading = false;

		// A missing status code reads as -1 and falls to the error branch, like any code other
		// than 200.
		switch (intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1)) {
		case 200:
			//请求成功
			ArrayList<String> nameList = intent.getStringArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_NAMES");
			ArrayList<String> uriList = intent.getStringArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_URIS");
			ArrayList<String> introduceList = intent.getStringArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_INTRODUCES");
			ArrayList<String> MembersList = intent.getStringArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_MEMBERS");
			ArrayList<String> CategoryList = intent.getStringArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_CATEGORYS");
			ArrayList<Integer> JoinTypeList = intent.getIntegerArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_JOINTYPE");
			ArrayList<String> CategoryNameList = intent.getStringArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_CATEGORY_NAME");
			totalCount = intent.getIntExtra(
					"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_COUNT", Integer.MAX_VALUE);
			
			// Compares the rows already shown with the server's count from this reply, before the
			// new page is appended.
			if(adapter != null && adapter.getCount() == totalCount){
				DialogToasts.makeToast(PGroupSortListActivity.this, "没有更多数据", 
						Toast.LENGTH_SHORT).show();
			}
			
			// Each list is appended only when its extra is present, so a page missing one extra
			// leaves that list shorter than the others.
			if(nameList != null){
				getGroupNameList().addAll(nameList);
			}
			
			if(uriList != null){
				getGroupUriList().addAll(uriList);
			}
			
			if(introduceList != null){
				getGroupIntroduceList().addAll(introduceList);
			}
			
			if(MembersList != null){
				getGroupMembersList().addAll(MembersList);
			}
			
			if(CategoryList != null){
				getGroupCategoryList().addAll(CategoryList);
			}
			
			if(CategoryNameList != null){
				getGroupCategoryNameList().addAll(CategoryNameList);
			}
			
			if(JoinTypeList != null){
				getJoinTypeList().addAll(JoinTypeList);
			}
			
			// The getter never returns null, so totalCount is replaced by the number of rows
			// collected so far. For example, pages of 20 and 15 rows leave it at 35, which the
			// toast on the scroll path also shows.
			if(getGroupNameList() != null){
				totalCount = getGroupNameList().size();
			}

			// pageNo advances only when rows exist. With no rows at all, the empty-result toast
			// appears and pageNo stays at 1.
			if(totalCount > 0){
				pageNo++;
			}else{
				DialogToasts.makeToast(PGroupSortListActivity.this, "没有找到符合条件的群哦", 
						Toast.LENGTH_LONG).show();
			}
			
			if (adapter == null) {
				// The first successful reply creates the adapter over the getter lists. The two
				// null arguments are passed as they stand.
				adapter = new PGroupSearchListAdapter(this, getGroupNameList(), getGroupUriList(),
						getGroupIntroduceList(), getGroupMembersList(), null, 
						getGroupCategoryList(), getGroupCategoryNameList(), getJoinTypeList(), null);
				mListView.setAdapter(adapter);
				// 结果不足10条时隐藏页脚
				if (10 > totalCount) {
					mFooterView.setVisibility(View.GONE);
				}
			} else {
				// Later replies rebind the same lists and hide the footer until the next idle
				// scroll to the bottom shows it again.
				adapter.setData(getGroupNameList(), getGroupUriList(), 
						getGroupIntroduceList(), getGroupMembersList(), null, 
						getGroupCategoryList(), getGroupCategoryNameList(), getJoinTypeList());
				adapter.notifyDataSetChanged();
				mFooterView.setVisibility(View.GONE);
			}
			
			break;
		default:
			// A non-200 reply picks its hint by current connectivity: the server-error text when
			// online, the disconnected hint otherwise.
			if (NetworkUtil.isConnected(this)) {
				DialogToasts.makeToastFromResource(this,
						R.string.dg_toast_server_error, Toast.LENGTH_LONG)
						.show();
			} else {
				DialogToasts
						.makeToastFromResource(this,
								R.string.hint_network_disconnected_setting,
								Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	private void initViews() {
		mListView = (ListView) findViewById(R.id.lv_pgroup_list);
		
		progressDialog = new ProgressDialogF(this);
		progressDialog.setMessage(R.string.load_more_broadcast_foot);
		// The footer is inflated without a parent and shows a loading text and spinner. It becomes
		// the list's last row.
		mFooterView = LayoutInflater.from(this).inflate(
				R.layout.item_smsbible_footer, null);
		TextView textView = (TextView) mFooterView.findViewById(R.id.textview_smsbible_footerview_loading);
		textView.setText(getResources().getString(R.string.activity_smsbible_loading));
		mFooterView.findViewById(R.id.progressbar_smsbible_footerview_loading)
				.setVisibility(View.VISIBLE);
		mFooterView.setClickable(false);
		mFooterView.setTag(false);

		// The footer is added here, before setAdapter runs in showResult. On older Android
		// versions, adding a footer after setAdapter throws.
		mListView.addFooterView(mFooterView);
	}
	
	/**
	 * Dismisses only a dialog that is showing, so it can be called on every reply and on the
	 * offline path.
	 */
	private void dissProgressDialog(ProgressDialogF pd){
		if(pd != null && pd.isShowing()){
			pd.dismiss();
		}
	}
	
}
