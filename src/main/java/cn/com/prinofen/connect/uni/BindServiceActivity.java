/*
 * Shows the services a user can bind and runs the bind flow for one of them. The service list is
 * requested only once status 0 reports 2, either at once or from onStatueChange. The filtered list
 * is kept in servicesList and shown through the adapter. A click on an entry with an empty summary
 * either opens the credential dialog, which sends bindService, or opens BindServiceWebViewActivity
 * for a result. Replies are matched to requests by the stored call ids, and the local database is
 * updated to agree with the server list.
 */
package cn.com.prinofen.connect.uni;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.android.ui.view.dialogs.PrinofenAlertDialog;
import cn.com.prinofen.connect.uni.adapter.BindServiceAdapter;
import cn.com.prinofen.connect.uni.service.ConnectManager;
import cn.com.prinofen.connect.uni.service.StatusListener;
import cn.com.prinofen.connect.uni.service.UniUrls;
import cn.com.prinofen.connect.uni.error.ConnectException2;
import cn.com.prinofen.connect.uni.model.BindResult;
import cn.com.prinofen.connect.uni.model.BindingService;
import cn.com.prinofen.connect.uni.model.DataEntity;
import cn.com.prinofen.connect.uni.model.FeedList;
import cn.com.prinofen.connect.uni.model.PersistentModel;
import cn.com.prinofen.connect.uni.model.RequestResult;
import cn.com.prinofen.connect.uni.model.UserCKey;
import cn.com.prinofen.connect.uni.ui.CustomProgressDialog;
import cn.com.prinofen.connect.uni.util.ErrorMessages;
import cn.com.prinofen.connect.uni.util.ImageUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BindServiceActivity extends TitleActivity implements
		AdapterView.OnItemClickListener, StatusListener {
	private ListView bindingServiceListview;
	private BindServiceAdapter bindServiceAdapter;
	private static final int BIND_SERVER_WINDOWS_DIALOG = 0;
	private static final int BIND_SERVER_LOADING_DIALOG = 1;
	private LayoutInflater inflater;
	private RelativeLayout dialogLayout;
	EditText accountEditText;
	EditText passwordEditText;
	/**
	 * Replies arrive through onRequestSuccess and onRequestFail, and each is handled only when its
	 * call id equals one of these stored ids.
	 */
	int bindingServiceCallId = 0;
	private int bindServiceListCallId = 0;
	private int bindServiceCertificateId = 0;
	private ProgressBar progressBar;
	/**
	 * Holds the filtered list that the adapter shows, so a list position indexes straight into it;
	 * it stays null until the list request succeeds.
	 */
	List servicesList;
	private UserCKey key;

	String  account;
	String  password;
	public static final  int  BINGSERVICEACT=11;
	/**
	 * The position that was clicked for password binding; the dialog's OK handler and the bind
	 * reply both read the entry at this index.
	 */
	public int  viewPosition;
	public static final int DIALOG_ID = 1;
    private static final int TIMESPAN = 12*60;

	@Override
	protected View preInfoView() {
		return LayoutInflater.from(this)
				.inflate(R.layout.uni_bind_service, null);
	}

	@Override
	protected int getCountTAG() {
		return DIALOG_ID;
	}

	@Override
	protected void initView() {
		bindingServiceListview = (ListView) findViewById(R.id.uni_List_bind_service);
		progressBar = (ProgressBar) findViewById(R.id.uni_binding_progressBar);
		bindingServiceListview.setOnItemClickListener(this);
		bindingServiceListview.setVerticalScrollBarEnabled(false);
		inflater = LayoutInflater.from(this);
		// The dialog layout is inflated once and reused by the dialog, so the two fields keep
		// their text until they are cleared.
		dialogLayout = (RelativeLayout) inflater.inflate(
				R.layout.uni_bindservice_dialog, null);
		accountEditText = (EditText) dialogLayout
				.findViewById(R.id.uni_account_EditText);
		passwordEditText = (EditText) dialogLayout
				.findViewById(R.id.uni_password_EditText);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The web view activity sets this code when Back is pressed, so the list is always
		// reloaded on return, whatever the outcome in the page.
		if(resultCode==BindServiceWebViewActivity.BINGSERVICEWEBVIEWACT){
			bindingServiceListview.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			initDate();
		}
         
	}

	@Override
	protected void initDate() {
		this.setTitle(getResources().getString(R.string.uni_bind_page));
		// not in status 2 yet: wait for the status change before requesting
		if(ConnectManager.getInstance().getStatusManager().getStatus(0) != 2){
			ConnectManager.getInstance().getStatusManager().addListener(this);
		}else{
			bindServiceListCallId = ConnectManager.getInstance().getRequestManager().requestBindingServices("all", this);
		}
	}
	@Override
	protected void onRequestSuccess(int requestCallid, RequestResult obj) {
		if (bindServiceListCallId == requestCallid
				&& obj instanceof FeedList) {
			// Keeps only enabled entries. Those with a summary are inserted at index 0, so bound
			// entries come out in reverse server order: A(summary), B, C(summary) becomes [C, A,
			// B].
			FeedList  _fs = new FeedList();
			for(BindingService _bs:(Iterable<BindingService>) (FeedList) obj){
				if(_bs.isEnabled()){
					// bound services go to the top of the list
					if(!TextUtils.isEmpty(_bs.getSummary())){
						_fs.add(0, _bs);
					}else{
						_fs.add(_bs);
					}
				}
			}
		    // Reconciles the database with the filtered list before it becomes the shown list.
		    runBindingServce(_fs);
		    servicesList =  _fs;
		    
			bindServiceAdapter = new BindServiceAdapter(this, _fs);
			bindingServiceListview.setAdapter(bindServiceAdapter);
			bindingServiceListview.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		} else if (bindingServiceCallId == requestCallid) {
			BindResult result = (BindResult) obj;
			
			if (result != null) {
				// Code 801 is tested before the success flag and closes both dialogs with its own
				// message.
				if (result.getCode() == 801) {
					Toast
							.makeText(this, R.string.uni_bind_binded_fail_message,
									Toast.LENGTH_SHORT).show();
					dismissDialog(BIND_SERVER_LOADING_DIALOG);
					dismissDialog(BIND_SERVER_WINDOWS_DIALOG);
				} else if (result.isSuccess() && result.getData() != null) {

					BindingService _bindingService = (BindingService) result
							.getData();
					// The stored record at viewPosition is deleted, updated in memory with the
					// server's summary and the enabled and pending flags, then saved again. This
					// works only because viewPosition still points at the clicked entry.
					ConnectManager.getInstance().getDatabase().delete(
							(PersistentModel) servicesList
									.get(viewPosition));
					((BindingService) servicesList.get(viewPosition))
							.setEnabled(true);
                    
					String summary = _bindingService.getSummary();

					((BindingService) servicesList.get(viewPosition))
							.setSummary(summary);
					((BindingService) servicesList.get(viewPosition))
							.setPending(true);
                    
			
					dismissDialog(BIND_SERVER_LOADING_DIALOG);
					dismissDialog(BIND_SERVER_WINDOWS_DIALOG);
					bindServiceAdapter.notifyDataSetChanged();
					ConnectManager.getInstance().getDatabase().save(
							(DataEntity) servicesList.get(viewPosition));
					accountEditText.getEditableText().clear();
					passwordEditText.getEditableText().clear();
					Toast.makeText(this, R.string.uni_bind_sucess,
							Toast.LENGTH_SHORT).show();
				} else {
					
					// Only the loading dialog is closed here, and the entry is marked disabled in
					// memory without being saved.
					dismissDialog(BIND_SERVER_LOADING_DIALOG);
					((BindingService) servicesList.get(viewPosition))
							.setEnabled(false);
					Toast.makeText(this, R.string.uni_bind_failure,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	protected void onRequestFail(int requestCallid, ConnectException2 error) {

		if (requestCallid == bindServiceListCallId) {
		
			// Uses the message derived from the error, with the string resource as the default
			// text.
			String  errmsage = ErrorMessages.getMessage( error, getResources().getString(R.string.uni_bind_info_get_failure_messsage)) ;
			progressBar.setVisibility(View.GONE);
			if (!isFinishing()) {
				Toast.makeText(this,
						errmsage,
						Toast.LENGTH_SHORT).show();
			}
		} else if (requestCallid == bindingServiceCallId) {
			// On a transport failure the credential dialog is shown again with the text still in
			// the fields, so the user can retry.
			showDialog(BIND_SERVER_WINDOWS_DIALOG);
			dismissDialog(BIND_SERVER_LOADING_DIALOG);
			// -1: no network available
			if (ImageUtils.getNetworkType(this) == -1) {
				Toast.makeText(this, R.string.uni_networkerror,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.uni_bind_failure,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// The framework creates each id's dialog once and reuses it, which is why dialogLayout can
		// be attached here.
		case  BIND_SERVER_WINDOWS_DIALOG:
			PrinofenAlertDialog alertDialog = new PrinofenAlertDialog(this);
			dialog = alertDialog;
			alertDialog.setTitle(R.string.uni_bind_prompt_title);
			alertDialog.setView(dialogLayout);
			alertDialog.setButton1(android.R.string.ok,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							account = accountEditText.getText().toString();
						    password = passwordEditText.getText().toString();
							// Both fields must be non-empty. Otherwise a prompt appears and the
							// dialog stays open without sending anything.
							if (account.length() > 0
									&& password.length() > 0) {
								bindingServiceCallId = ConnectManager.getInstance()
										.getRequestManager().bindService(
												((BindingService) servicesList
														.get(viewPosition)).getServiceKey(),
												account, password,
												BindServiceActivity.this);
								dismissDialog(BIND_SERVER_WINDOWS_DIALOG);
								showDialog(BIND_SERVER_LOADING_DIALOG);
							} else {
								Toast
										.makeText(
												BindServiceActivity.this,
												R.string.uni_bind_prompt_message,
												Toast.LENGTH_SHORT).show();
							}
						}
					});
			alertDialog.setButton2(android.R.string.cancel, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDialog(BIND_SERVER_WINDOWS_DIALOG);
				}
			});
			break;
			
		case BIND_SERVER_LOADING_DIALOG:
			CustomProgressDialog customProgressDialog = new CustomProgressDialog(
					this);
			dialog = customProgressDialog;
			customProgressDialog
					.setMessage(R.string.uni_bind_service_dialog_progress);
			break;
		}
		if (dialog == null) {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {

		// Only entries with an empty summary respond to a click; entries that already have a
		// summary are ignored.
		if (servicesList != null
				&& servicesList.get(position) != null
				&& TextUtils.isEmpty(((BindingService) servicesList
						.get(position)).getSummary())) {
			if (((BindingService) servicesList.get(position)).isPasswordAuth()) {
				viewPosition = position;
				accountEditText.getEditableText().clear();
				passwordEditText.getEditableText().clear();
				passwordEditText.clearFocus();
				accountEditText.requestFocus();
				showDialog(BIND_SERVER_WINDOWS_DIALOG);
			}else{
				// A network type of -1 is treated as no network, as in onRequestFail.
				if(ImageUtils.getNetworkType(this) == -1){
					Toast.makeText(this,
							R.string.uni_networkerror,
							Toast.LENGTH_SHORT).show();
				}else{
					// With no current user the click does nothing.
					if(ConnectManager.getCurrentUser() != null){
					  Uri  uri = Uri.parse(ImageUtils.buildUrl(new StringBuilder(UniUrls.BASE_URL).append(UniUrls.BIND_PATH).
							  append(String.format("?src=6&serviceId=%1$s",((BindingService) servicesList.get(position)).getServiceKey())).toString()));
                      Intent  intent = new Intent(this,BindServiceWebViewActivity.class);
                      intent.setData(uri);
                      startActivityForResult(intent, BINGSERVICEACT);
					}
				}
			}
		}
	}

	/**
	 * Runs three passes. First, the enabled server entries are mapped by key. Second, stored
	 * records that have a summary are collected, and any whose key is missing from the server map
	 * are deleted. Third, enabled server entries with no bound stored record are marked pending
	 * and saved. With server {A, B} and stored bound {B, C}, C is deleted, A is saved as pending
	 * and B is left alone.
	 */
	private void runBindingServce(List list){
		List dataList =ConnectManager.getInstance().getDatabase().queryAll(BindingService.class);
		Map _bindingmap = new HashMap();
		Map _serverMap = new HashMap();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			BindingService service =  (BindingService)iter.next();
			if(service.isEnabled()){
				_serverMap.put(service.getKey(), service);
			}
		}
		
		for (Iterator iter = dataList.iterator(); iter.hasNext();) {
			BindingService service =  (BindingService)iter.next();
			if(!TextUtils.isEmpty(service.getSummary())){
				_bindingmap.put(service.getKey(), service);		
				if(!_serverMap.containsKey(service.getKey())){
					ConnectManager.getInstance().getDatabase().delete(service);
				}
			}
		}
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			BindingService service =  (BindingService)iter.next();
			if(service.isEnabled()){
				if(!_bindingmap.containsKey(service.getKey())){
					service.setPending(true);
					ConnectManager.getInstance().getDatabase().save((DataEntity) service);
				}
			}
		}
	}
	

	@Override
	public void onStatueChange(byte event, byte status) {
		   // Only event 0 is handled. Status 2 starts the list request. Status 3 posts the refresh
		   // to the UI thread.
		   if(event == 0){
			   if( status == 2){
				   
				   bindServiceListCallId = ConnectManager.getInstance().getRequestManager().requestBindingServices("all", this);
			   }else if(status == 3){
				   runOnUiThread(new  BindServiceRefresh(this));
			   }
		   }
		
	}
	@Override
	protected void onStop() {
		// The listener is dropped on stop, so a status change while stopped is missed; onRestart
		// covers that case.
		ConnectManager.getInstance().getStatusManager().removeListener(this);
		super.onStop();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// A null list with the spinner still visible means the first load never finished, so
		// loading starts again.
		if (servicesList == null && progressBar.getVisibility() == View.VISIBLE) {
			initDate();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back always returns RESULT_OK and finishes, whether or not anything was bound.
			BindServiceActivity.this.setResult(Activity.RESULT_OK);
			BindServiceActivity.this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
