/*
 * Lists game authorization entries fetched by broadcast and opens a cancel screen for the one
 * chosen. onCreate runs initList to find the views and set the adapter, then initAction to build
 * and register the receiver. It then creates the progress dialog, and initData shows it and sends
 * the relative request. The receiver dismisses the dialog and shows exactly one of the list, the
 * empty image or the failed image. Tapping a row starts GameCancelAuthorizeActivity with values
 * from that row's tags, and a RESULT_OK return calls initData again to refresh.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.prinofen.R;
import cn.com.prinofen.adapter.GameManageListAdapter;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;

import java.util.List;

public class GameManageActivity extends BaseActivity {
    /** ListView **/
    private ListView listView;
    /** Adapter **/
    private GameManageListAdapter adapter;
    /**
     * Shown when a successful reply holds no entries; failed is shown for any other status, and
     * the receiver keeps just one of these two or listView visible.
     */
    private ImageView empty;
    private ImageView failed;
    private ProgressDialogF mProgressDialogF;
    /** mReceiver **/
    private BroadcastReceiver mReceiver;
    /** mIntentFilter **/
    private IntentFilter mIntentFilter;

    @Override
    protected void onCreate(Bundle arg0) {
	if (DebugLog.debugEnabled)
	    DebugLog.log("GameManageActivity-->onCreate");
	super.onCreate(arg0);
	setContentView(R.layout.activity_game_platform_manage);
	setTitle(R.string.activity_game_platform_manage);
	initList();
	initAction();
	// The dialog must exist before initData, which shows it.
	mProgressDialogF = new ProgressDialogF(this);
	mProgressDialogF.setMessage("获取关联信息");
	initData();
	AppReceivers.register(this, mReceiver, mIntentFilter);
    }

    /**
     * Called at start and after a RESULT_OK return; each call shows the dialog and resends the
     * request, and the receiver dismisses it.
     */
    private void initData() {
	mProgressDialogF.show();
	Intent intent = new Intent();
	intent.setAction("cn.com.prinofen.logic.GameLogic.ACTION_GAME_GET_RELATIVE");
	sendAction(intent);
    }

    private void initAction() {
	mIntentFilter = new IntentFilter();
	mIntentFilter.addAction("cn.com.prinofen.logic.GameLogic.ACTION_GAME_GET_RELATIVE");
	mReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("cn.com.prinofen.logic.GameLogic.ACTION_GAME_GET_RELATIVE")) {
		    if (null != mProgressDialogF && mProgressDialogF.isShowing()) {
			mProgressDialogF.dismiss();
		    }
		    // A reply without the status extra gets -1 and takes the failed branch.
		    int status = intent.getIntExtra(
			    "cn.com.prinofen.logic.GameLogic.EXTRA_GAME_DETAIL_STATUS", -1);
		    if (status == 200) {
			List list = (List) intent
				.getSerializableExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_OAUTH_LIST");
			// The list goes to the adapter only when it has entries, so a null or empty reply
			// shows the empty image and leaves any earlier adapter data in place but hidden.
			if (list != null && list.size() > 0) {
			    empty.setVisibility(View.GONE);
			    failed.setVisibility(View.GONE);
			    listView.setVisibility(View.VISIBLE);
			    adapter.setData(list);
			} else {
			    empty.setVisibility(View.VISIBLE);
			    failed.setVisibility(View.GONE);
			    listView.setVisibility(View.GONE);
			}
		    } else {
			empty.setVisibility(View.GONE);
			failed.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		    }
		}
	    }
	};
	// In onCreate this runs before initData sends the request.
	AppReceivers.register(this, mReceiver, mIntentFilter);
    }

    private void initList() {
	empty = (ImageView) findViewById(R.id.emptyview);
	failed = (ImageView) findViewById(R.id.failedview);
	listView = (ListView) findViewById(R.id.activity_game_manage_listview_id);
	adapter = new GameManageListAdapter(this);
	listView.setAdapter(adapter);
	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view,
		    int position, long id) {
		BehaviorTally.recordTrace(160080038);
		Intent intent = new Intent(GameManageActivity.this,
			GameCancelAuthorizeActivity.class);
		// Each extra comes from a tag the row view carries under a view id key, so every tag must
		// be a String or null or the cast throws; the game id comes from the tag under
		// R.id.game_desc.
		intent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_OAUTH_TOKEN",
			(String) view.getTag(R.id.arrow));
		intent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_OAUTH_SCOPES",
			(String) view.getTag(R.id.scope));
		intent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_DETAIL_INFO",
			(String) view.getTag(R.id.game_name));
		intent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_DETIAL_ICON",
			(String) view.getTag(R.id.game_icon));
		intent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_ID",
			(String) view.getTag(R.id.game_desc));
		intent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_DETAIL_STATISTICSID",
			(String) view.getTag(R.id.game_manage_statisticsid));
		// Started for a result so onActivityResult can refresh the list.
		startActivityForResult(intent, 0);
	    }
	});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Only resultCode is checked, so RESULT_OK under any request code reloads the list; other
	// results leave it as it is.
	switch (resultCode) {
	case RESULT_OK:
	    initData();
	    break;
	default:
	    break;
	}
	super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
	// Clearing the field after unregistering makes this block run at most once.
	if (null != mReceiver) {
	    unregisterReceiver(mReceiver);
	    mReceiver = null;
	}
	super.onDestroy();
	if (DebugLog.debugEnabled)
	    DebugLog.log("GameManageActivity-->onDestroy");
    }

    @Override
    protected void onResume() {
	super.onResume();
	if (DebugLog.debugEnabled)
	    DebugLog.log("GameManageActivity-->onResume");
    }

}
