/*
 * Shows the work entries of the person whose master id arrives in the intent, and lets the
 * logged-in owner open, add and delete them. onCreate wires up three controls: the list, the
 * title-bar delete/complete toggle and the add row. It then requests the list once, if a network
 * is available. A delete started from the adapter's item callback calls the server, removes the
 * entry locally and broadcasts a Del sync intent. A receiver registered at the end of onCreate and
 * unregistered in onDestroy applies Add and Update broadcasts. Every path reads and changes the
 * adapter's lstSource, which is the shared state of this screen.
 */
package com.obvalin.beside.ui.activity.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.com.prinofen.R;
import cn.com.prinofen.util.AppReceivers;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.json.handler.BesideJsonHandler;
import com.obvalin.beside.json.response.BesideWorkInfoResponse;
import com.obvalin.beside.json.response.GenericResponse;
import com.obvalin.beside.model.BesideSyncPersonInfoData;
import com.obvalin.beside.model.BesideWorkItemData;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.ui.adapter.BesidePersonWorkAdapter;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.GetData;
import com.obvalin.beside.utils.network.NetworkHelpers;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 自己的工作信息
 *
 */
public class BesidePersonInfoWorkActivity extends BaseActivity implements View.OnClickListener{
	
	private ListView _lvWork;
	private RelativeLayout _layoutAddWork;
	private Button _btnDelete;
	private BesidePersonWorkAdapter _adapter;
	private List<BesideWorkItemData> _lstSource;
	/**
	 * When the extra is absent this is 0. It is sent to the server as-is and compared with
	 * Account.getUserId() to decide whether owner-only actions apply.
	 */
	private long _masterId;//查看自己work传登录的masterid
	/**
	 * Key under which callers must put the long master id read in onCreate.
	 */
	public static String EXTRA_WORK_MASTERID = "extra_work_masterid";
	//sync
	private PersonInfoSyncReceiver mInfoSyncReceiver;
	
	private String TAG = BesidePersonInfoWorkActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beside_activity_personinfo_work);
		String title = getResources().getString(R.string.beside_person_page_my_work_title);
		setTitle(title);
		_masterId = getIntent().getLongExtra(EXTRA_WORK_MASTERID, 0);
		View v = getLayoutInflater().inflate(R.layout.beside_button_sendbroadcast, null);
		setTitleRightView(v);
		_btnDelete = (Button) v.findViewById(R.id.button_send_broadcast_id);
		_btnDelete.setText(getResources().getString(R.string.beside_person_work_delete));
		_btnDelete.setOnClickListener(this);
		// Stays hidden until a fetch returns at least one entry or an Add sync arrives.
		_btnDelete.setVisibility(View.GONE);
		
		_layoutAddWork = (RelativeLayout) findViewById(R.id.layout_work_add_id);
		_layoutAddWork.setOnClickListener(this);
		_lvWork = (ListView) findViewById(R.id.listview_person_work_id);
		_lvWork.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the editor with the tapped entry and the master id. Only a null entry is
				// skipped, so position must still lie within lstSource.
				if(_adapter.lstSource.get(position) != null){
					BesideWorkItemData data = _adapter.lstSource.get(position);
					LogSystem.i(TAG, "-->> setOnItemClickListener recordid="+data.id);
					Intent i = new Intent(BesidePersonInfoWorkActivity.this, BesidePersonAddWorkActivity.class);
					i.putExtra(BesidePersonAddWorkActivity.EXTRA_PERSON_MASTERID, _masterId);
					i.putExtra(BesidePersonAddWorkActivity.EXTRA_WORK_INFO, data);
					startActivity(i);
				}
				
			}
		});
		_lstSource = new ArrayList<BesideWorkItemData>();
		_adapter = new BesidePersonWorkAdapter(this, _lstSource);
		_adapter.setListViewItemClickListener(new BesidePersonWorkAdapter.ListViewItemClickListener() {
			@Override
			public void itemOnClick(final BesideWorkItemData data) {
				// The adapter calls this with the entry to delete. The DEL_WORK request goes out
				// by the entry's id, and nothing changes locally until the server replies.
				if(NetworkHelpers.isNetworkAvailable(BesidePersonInfoWorkActivity.this)){
					GetData getData = new GetData(BesidePersonInfoWorkActivity.this);
					getData.deleteWorkInfo(BesidePersonAddWorkActivity.DEL_WORK, data.id, new AsyncHttpResponseHandler(){
						@Override
						public void onSuccess(int status, String content) {
							super.onSuccess(status, content);
							LogSystem.i(TAG, "-->> deleteWorkInfo onSuccess content="+content);
							if(!TextUtils.isEmpty(content)){
								BesideJsonHandler<GenericResponse> handler = new BesideJsonHandler<GenericResponse>(BesidePersonInfoWorkActivity.this, GenericResponse.class);
								GenericResponse res = handler.parseToBean(content);
								// The list changes only on status 200 and only if the entry is
								// still present, so a repeated reply cannot remove or broadcast
								// twice. Resetting the label and the adapter to Normal mode ends
								// edit mode, which is why the add row is shown again afterwards.
								if(res != null && res.status == 200){
									if(_adapter.lstSource.contains(data)){
										_btnDelete.setText(getResources().getText(R.string.beside_person_work_delete));
										_adapter.lstSource.remove(data);
										_adapter.setModel(BesidePersonWorkAdapter.Model.Normal);
										//发送同步 del
										Intent intent = new Intent("com.obvalin.beside.ui.activity.sync.personinfo");
										BesideSyncPersonInfoData syncData = new BesideSyncPersonInfoData();
										syncData.infoType = BesideSyncPersonInfoData.PersonInfoType.Working;
										syncData.operType = BesideSyncPersonInfoData.OperType.Del;
										syncData.data = data;
										intent.putExtra(BesideSyncPersonInfoData.EXTRA_SYNC_PERSONINFO_DATA, syncData);
										sendBroadcast(intent);
										// Once the last entry is gone, the list and the toggle are
										// hidden, the same as on an empty fetch.
										if(_adapter.lstSource != null && _adapter.lstSource.isEmpty()){
											_lvWork.setVisibility(View.GONE);
											_btnDelete.setVisibility(View.GONE);
										}
										_layoutAddWork.setVisibility(View.VISIBLE);
									}
								}
							}
						}
						
						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
						}
					});
				}else{
					ToastUtils.showShortToast(BesidePersonInfoWorkActivity.this, R.string.toast_no_neetwork);
				}
				
			}
		});
		_lvWork.setAdapter(_adapter);
		
		// The list is fetched only here. With no network only a toast appears, and a failed
		// request is passed to the superclass with no retry.
		if(NetworkHelpers.isNetworkAvailable(this)){
			GetData getData = new GetData(this);
			getData.getWorkInfoList(_masterId, new AsyncHttpResponseHandler(){

				@Override
				public void onSuccess(int status, String content) {
					super.onSuccess(status, content);
					LogSystem.i(TAG, "-->> getWorkInfoList onSuccess content="+content);
					if(!TextUtils.isEmpty(content)){
						BesideJsonHandler<BesideWorkInfoResponse> handler = new BesideJsonHandler<BesideWorkInfoResponse>(BesidePersonInfoWorkActivity.this, BesideWorkInfoResponse.class);
						BesideWorkInfoResponse res = handler.parseToBean(content);
						if(res != null){
							if(res.status == 200){
								//获取data成功
								if(res.data != null && res.data.length > 0){
									_adapter.lstSource.clear();
									List<BesideWorkItemData> data = Arrays.asList(res.data);
									_adapter.lstSource.addAll(data);
									Collections.sort(_adapter.lstSource, new SortByWorkDate());
									_btnDelete.setVisibility(View.VISIBLE);
									_adapter.notifyDataSetChanged();
								}else{
									//显示内容为空提示
									_lvWork.setVisibility(View.GONE);
									_btnDelete.setVisibility(View.GONE);
								}
							}else{
								// Any status other than 200 is only logged, so the list keeps what
								// it held.
								LogSystem.i(TAG, String.format("-->> getWorkInfoList status=%s, 无效参数", res.status));
							}
						}
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
				}
				
			});
		}else{
			ToastUtils.showShortToast(this, R.string.toast_no_neetwork);
		}
		//注册数据同步
		mInfoSyncReceiver = new PersonInfoSyncReceiver();
		// Registered after the fetch is started, so sync broadcasts from the editor are received
		// while this screen lives.
		AppReceivers.register(this, mInfoSyncReceiver, new IntentFilter("com.obvalin.beside.ui.activity.sync.personinfo"));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//取消注册数据同步
		try {
			// Wrapped because unregisterReceiver throws when the receiver is not registered. The
			// error is logged rather than crashing teardown.
			unregisterReceiver(mInfoSyncReceiver);
		} catch (Exception e) {
			LogSystem.e(TAG, "unreg recv ex: " + e.getMessage());
		}
	}
	
	@Override
	protected void onTitleBackPressed() {
		super.onTitleBackPressed();
		BesideInitUtil.reportWrapper(163800015L);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.layout_work_add_id) {
			// Adding is ignored in Edit mode. The cap counts the adapter's current entries, so
			// with 10 shown the toast appears and no editor opens.
			if(_adapter.getModel() != BesidePersonWorkAdapter.Model.Edit){
				// 最多只能添加10条
				if (_adapter.getCount() >= 10) {
					ToastUtils.showShortToast(BesidePersonInfoWorkActivity.this, "只能添加10条");
				} else {
					BesideInitUtil.reportWrapper(162000024L);
					Intent i = new Intent(BesidePersonInfoWorkActivity.this, BesidePersonAddWorkActivity.class);
					i.putExtra(BesidePersonAddWorkActivity.EXTRA_PERSON_MASTERID, _masterId);
					startActivity(i);
				}
			}
		} else if (id == R.id.button_send_broadcast_id) {
			// Only the owner may toggle. The current mode is read from the button label: if it
			// shows "complete", edit mode ends and the add row returns; otherwise edit mode starts
			// and the add row hides. Any code that changes the mode must set the label to match.
			if (_masterId == Account.getUserId()) {
				if (_btnDelete.getText().equals(
						getResources().getText((R.string.beside_person_work_complete)))) {
					_adapter.setModel(BesidePersonWorkAdapter.Model.Normal);
					_layoutAddWork.setVisibility(View.VISIBLE);
					_btnDelete.setText(getResources().getText(R.string.beside_person_work_delete));
				} else {
					BesideInitUtil.reportWrapper(162000025L);
					_adapter.setModel(BesidePersonWorkAdapter.Model.Edit);
					_layoutAddWork.setVisibility(View.GONE);
					_btnDelete.setText(getResources().getText(R.string.beside_person_work_complete));
				}
			}
		}
	}
	
	/**
	 * Orders entries by ascending beginyear and returns 0 for equal years. Collections.sort is
	 * stable, so for example years 2015a, 2012, 2015b sort to 2012, 2015a, 2015b.
	 */
	class SortByWorkDate implements Comparator<BesideWorkItemData> {
		@Override
		public int compare(BesideWorkItemData arg0, BesideWorkItemData arg1) {
			int ret = 0;
			if (arg0.beginyear > arg1.beginyear)
				ret = 1;
			else if (arg0.beginyear < arg1.beginyear)
				ret = -1;
			return ret;
		}
	}
	
	/**
	 * 工作信息同步
	 */
	public class PersonInfoSyncReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 接收广播
			if (intent.getAction().equals("com.obvalin.beside.ui.activity.sync.personinfo")) {
				Serializable data = intent
						.getSerializableExtra(BesideSyncPersonInfoData.EXTRA_SYNC_PERSONINFO_DATA);
				if (data != null && data instanceof BesideSyncPersonInfoData) {
					BesideSyncPersonInfoData personInfoData = (BesideSyncPersonInfoData) data;
					switch (personInfoData.infoType) {
					case Working:
						// Sync changes apply only when viewing one's own list.
						if (Account.getUserId() == _masterId && _adapter.lstSource != null){
							switch (personInfoData.operType) {
							// Add expects a single entry. It re-shows the list and the toggle if
							// an earlier empty state hid them, appends the entry and re-sorts.
							case Add:
								if (_lvWork.getVisibility() != View.VISIBLE) {
									_btnDelete.setVisibility(View.VISIBLE);
									_lvWork.setVisibility(View.VISIBLE);
								}
								_adapter.lstSource.add((BesideWorkItemData) personInfoData.data);
								Collections.sort(_adapter.lstSource, new SortByWorkDate());
								break;
							case Update:
								_adapter.lstSource.clear();
								// Update expects an array. It replaces every entry in the order
								// given, without sorting. Del and any other type fall through with
								// no change, though the adapter is still notified.
								BesideWorkItemData[] workData = (BesideWorkItemData[]) personInfoData.data;
								for (BesideWorkItemData itemData : workData) {
									_adapter.lstSource.add(itemData);
								}
								break;

							default:
								break;
							}
							_adapter.notifyDataSetChanged();
						}
						break;
					default:
						break;
				}
				}
				
			}
		}
	}
}
