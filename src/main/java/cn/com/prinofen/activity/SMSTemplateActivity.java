/*
 * Shows the user's SMS templates, read from a content provider, in a pull-to-refresh list.
 * Templates are fetched from the server through sendAction only when the static oldSMSVersion
 * differs from the stored SMS_VERSION; otherwise they are read straight from the provider. A
 * ContentObserver on the template URI and the server callbacks both reload the list from the
 * provider through getSMSTemplatesFromDb, which fills the shared templates list that the adapter
 * reads. Tapping a row opens the template detail screen, and the result it returns is passed on
 * toward SmsSendActivity.
 */
package cn.com.prinofen.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.protobuf.user.SmsTemplate;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.TextCodec;
import cn.com.prinofen.view.PullDownRefreshListView;

import java.util.ArrayList;
import java.util.List;

/*
 * 短信模板列表展示
 */
public class SMSTemplateActivity extends BaseActivity implements View.OnClickListener,
		PullDownRefreshListView.OnRefreshListener {
	private ProgressDialogF progressDialog;
	private PullDownRefreshListView refreshListView;
	/**
	 * Static, so it outlives this activity instance. It starts at -2, which can never match the
	 * stored SMS_VERSION default of 0, so the first load in a process goes to the server. It is
	 * set to the stored version only after a provider query succeeds.
	 */
	private static long oldSMSVersion = -2;
	private Button btNewTemplate;
	private RelativeLayout emptyRelativeLayout;
	private List<SmsTemplate> smsTemplateList;
	private Handler handler;
	/**
	 * Extra key and value that tell SMSTemplateEditActivity to open in create mode.
	 */
	public static String CREATE_TEMPLATE = "createTemplate";
	private SMSTemplateAdapter smsTemplateAdapter;
	/**
	 * Starts true, but initData sets it to false, so the onResume that follows onCreate skips the
	 * reload initData has already handled.
	 */
	private boolean isInitData = true;
	private ImageView smstemplate_empty_iv;

	/**
	 * Built on a Handler created on the thread that builds the activity, so provider changes
	 * reload the list on that thread.
	 */
	private ContentObserver cob = new ContentObserver(new Handler()) {

		@Override
		public boolean deliverSelfNotifications() {
			return super.deliverSelfNotifications();
		}

		/**
		 * Reloads the template list when the template data changes.
		 */
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			getSMSTemplatesFromDb();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_template);
		// Every message sent to this handler shows the indeterminate progress dialog. The dialog
		// is created once and reused, and dismissed by the server callback or by
		// getSMSTemplatesFromDb.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (progressDialog == null) {
					progressDialog = new ProgressDialogF(SMSTemplateActivity.this);
				}
				progressDialog.setIndeterminate(true);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage(getString(R.string.activity_dg_getmember));
				progressDialog.show();
			}
		};
		initView();
		initData();
		initListener();
	}

	private void initListener() {
		btNewTemplate.setOnClickListener(this);
		refreshListView.setonRefreshListener(this);
		refreshListView.setTimeViewVisible();
		// Passing true for notifyForDescendants makes changes to any URI below templateUri trigger
		// a reload as well. It is unregistered in onDestroy.
		getContentResolver().registerContentObserver(ProviderUris.templateUri, true, cob);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(cob);
	}

	private void initData() {
		isInitData = false;
		// The empty view is shown first and stays visible until getSMSTemplatesFromDb finds rows.
		emptyRelativeLayout.setVisibility(View.VISIBLE);
		refreshListView.setVisibility(View.GONE);
		if (NetworkUtil.isNetworkAvailable(SMSTemplateActivity.this)) {
			// For example, if the stored version is 5 and oldSMSVersion is still -2, the templates
			// come from the server with a progress dialog. If both are 5, the provider is read
			// directly.
			if (oldSMSVersion != PrinofenConfig.UserShareStore.getLong("SMS_VERSION", 0L)) {
				getSMSTemplatesFromServer(true);
			} else {
				getSMSTemplatesFromDb();
			}
		} else {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The exact screen height in pixels picks which DialogToasts variant shows the offline
			// message.
			if (dm.heightPixels == 1920) {
				DialogToasts.makeRaisedToast(this, "请检查您的网络", Toast.LENGTH_SHORT).show();
			} else if (dm.heightPixels == 2560) {
				DialogToasts.makeHighToast(this, "请检查您的网络", Toast.LENGTH_SHORT).show();
			} else {
				DialogToasts.makeToast(this, "请检查您的网络", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onResume() {
		// On later resumes, the list reloads from the provider only if another screen has changed
		// the stored version since the last successful read.
		if (isInitData && oldSMSVersion != PrinofenConfig.UserShareStore.getLong("SMS_VERSION", 0L)) {
			getSMSTemplatesFromDb();
		}
		isInitData = true;
		super.onResume();
	}

	/**
	 * 从服务器获取短信模板列表
	 * 
	 */
	private void getSMSTemplatesFromServer(final boolean isProgress) {
		if (isProgress) {
			// The message's what value is ignored. Sending any message shows the dialog.
			handler.sendMessage(handler.obtainMessage(-1));
		}
		Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.EXTRA_GET_SMS_TEMPLATE_LIST");
		// Sends the version this screen last read. A template id of 0 is sent with it, unlike the
		// delete action, which sends a real template id.
		intent.putExtra("SMS_VERSION", oldSMSVersion);
		intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_ID", 0);
		sendAction(intent, new ActionCallback() {

			@Override
			public void callback(Intent _intent) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Only a status code of 200 counts as success. A missing code reads as -1, which
				// lands in the error toast.
				if (200 == _intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1)) {
					getSMSTemplatesFromDb();
				} else {
					DialogToasts.makeToast(SMSTemplateActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 22 comes from the row click in the adapter. With result code 20, the
		// returned data goes either to a fresh SmsSendActivity, when its static flag reports that
		// it has finished, or back to this activity's caller as the same result code. Either way,
		// this screen closes.
		if (requestCode == 22 && resultCode == 20) {
			if (SmsSendActivity.SmsSendActivityIsFinish) {
				data.setClass(this, SmsSendActivity.class);
				startActivity(data);
				finish();
			} else {
				Intent intent = new Intent(SMSTemplateActivity.this, SmsSendActivity.class);
				setResult(20, data);
				finish();
			}
		}
	}

	private List<SmsTemplate> templates;

	/**
	 * 从数据库获取短信模板列表
	 * 
	 */
	private void getSMSTemplatesFromDb() {
		Cursor cursor = null;
		// The list object is reused and cleared in place because the adapter's getCount and
		// getItem read this same field.
		if (templates == null) {
			templates = new ArrayList<>();
		}
		templates.clear();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		try {
			cursor = getContentResolver().query(ProviderUris.templateUri, null, null, null, null);
			// An empty or null result returns early. When the cursor is not null, the finally
			// block still closes it and records the stored version as read.
			if (cursor == null || cursor.getCount() == 0) {
				refreshListView.setVisibility(View.GONE);
				emptyRelativeLayout.setVisibility(View.VISIBLE);
				smstemplate_empty_iv.setVisibility(View.VISIBLE);
				return;
			}
			while (cursor.moveToNext()) {
				// getColumnIndex is looked up again for each row. Each row becomes one SmsTemplate
				// holding the id, name, content and date.
				int templateId = cursor.getInt(cursor.getColumnIndex("template_id"));
				String templateName = cursor.getString(cursor.getColumnIndex("template_name"));
				String templateContent = cursor.getString(cursor.getColumnIndex("template_content"));
				String createDate = cursor.getString(cursor.getColumnIndex("template_DATE"));
				SmsTemplate template = new SmsTemplate();
				template.setTemplateId(templateId);
				template.setTemplateName(templateName);
				template.setTemplateContent(templateContent);
				template.setCreateDate(createDate);
				templates.add(template);
			}
			if (templates.size() == 0) {
				emptyRelativeLayout.setVisibility(View.VISIBLE);
				refreshListView.setVisibility(View.GONE);
				return;
			}
		} catch (Exception e) {
			// On a read failure the cursor is closed without updating the stored version
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				oldSMSVersion = PrinofenConfig.UserShareStore.getLong("SMS_VERSION", 0L);
			}
		}
		// A new adapter is attached on every successful load instead of notifying the old one.
		// This step is also reached after a caught read failure.
		smsTemplateAdapter = new SMSTemplateAdapter();
		refreshListView.setAdapter(smsTemplateAdapter);
		refreshListView.setDividerHeight(1);
		refreshListView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		emptyRelativeLayout.setVisibility(View.GONE);
		refreshListView.setVisibility(View.VISIBLE);
	}

	private void initView() {
		setTitle(R.string.sms_model_title);
		refreshListView = (PullDownRefreshListView) findViewById(R.id.smstemplate_refreshlistview);
		btNewTemplate = (Button) findViewById(R.id.smstemplate_bt_new_template);
		emptyRelativeLayout = (RelativeLayout) findViewById(R.id.smstemplate_empty);
		smstemplate_empty_iv = (ImageView) findViewById(R.id.smstemplate_empty_iv);
		// When SmsSendActivity opens this screen with its TO_SMSTEMPLATE extra set to the matching
		// value, the new-template button is hidden.
		if (SmsSendActivity.TO_SMSTEMPLATE.equals(getIntent().getStringExtra(SmsSendActivity.TO_SMSTEMPLATE))) {
			btNewTemplate.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRefresh() {
		// getSMSTemplatesFromServer is started from doInBackground. onRefreshComplete runs as soon
		// as that method returns, not when the server callback arrives.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... arg0) {
				getSMSTemplatesFromServer(false);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				refreshListView.onRefreshComplete();
				super.onPostExecute(result);
			}
		}.execute();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == btNewTemplate.getId()) {
			Intent intent = new Intent(SMSTemplateActivity.this, SMSTemplateEditActivity.class);
			intent.putExtra(CREATE_TEMPLATE, "createTemplate");
			startActivity(intent);
		}

	}

	private class SMSTemplateAdapter extends BaseAdapter {
		/**
		 * This field is never read. Every adapter method uses the activity's templates list.
		 */
		private List<SmsTemplate> smsTemplateList;
		public Button sms_template_del_bt_show;
		public String sms_template_del_id;
		public ImageView sms_template_to_detail_iv_hidden;

		@Override
		public int getCount() {
			return templates.size();
		}

		@Override
		public Object getItem(int position) {
			return templates.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, so they change whenever the list is reloaded.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			SMSTemplateViewHolder holder = null;
			SmsTemplate template = (SmsTemplate) getItem(position);
			View view = convertView;
			// A recycled row keeps its view holder in its tag, which saves the findViewById calls
			// when that row is reused.
			if (convertView == null) {
				view = LayoutInflater.from(SMSTemplateActivity.this).inflate(R.layout.sms_template_listview_item,
						new FrameLayout(SMSTemplateActivity.this));
				holder = new SMSTemplateViewHolder();
				holder.tv_title = (TextView) view.findViewById(R.id.tv_sms_template_title);
				holder.sms_template_to_detail_iv = (ImageView) view.findViewById(R.id.sms_template_to_detail_iv);
				view.setTag(holder);
			} else {
				holder = (SMSTemplateViewHolder) view.getTag();
			}
			if (position == 0) {
				// Only the first row gets 20 pixels of top padding. Recycled views are reset to
				// zero, so a view that once showed row 0 does not keep the gap.
				view.setPadding(0, 20, 0, 0);
			} else {
				view.setPadding(0, 0, 0, 0);
			}

			// Template names are XML-unescaped before display. The raw stored name is what gets
			// passed to the detail screen.
			holder.tv_title.setText(TextCodec.unescapeXml(template.getTemplateName()));
			holder.sms_template_to_detail_iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SmsTemplate smsTemplate = templates.get(position);
					Intent intent = new Intent(SMSTemplateActivity.this, SMSTemplateInfoActivity.class);
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_ID", smsTemplate.getTemplateId());
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_NAME", smsTemplate.getTemplateName());
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_CONTENT",
							smsTemplate.getTemplateContent());
					// Starting the detail screen with request code 22 ties it to the forwarding
					// logic in onActivityResult.
					startActivityForResult(intent, 22);
				}
			});
			view.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// The dialog offers a single item, so the value of which is never checked.
					String[] items = new String[] { "删除" };
					AlertDialogF.AlertDialogBuilder builder = new AlertDialogF.AlertDialogBuilder(
							SMSTemplateActivity.this);
					builder.setTitle(R.string.public_dialog_title);
					builder.setItems(items, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.EXTRA_DELETE_SMS_TEMPLATE");
							// The delete request carries the last-read version and the id of the
							// row as it was when the dialog item was chosen.
							intent.putExtra("SMS_VERSION", oldSMSVersion);
							intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_ID",
									templates.get(position).getTemplateId());
							sendAction(intent, new ActionCallback() {

								@Override
								public void callback(Intent _intent) {
									if (200 == _intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
											-1)) {
										DialogToasts.makeToast(SMSTemplateActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
										// After a successful delete, the list reloads from the
										// provider rather than removing the row locally.
										getSMSTemplatesFromDb();
									} else {
										DialogToasts.makeToast(SMSTemplateActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
									}
								}
							});
						}
					}).show();
					return true;
				}
			});
			return view;
		}

		/**
		 * Caches the views of one row so a recycled row can be rebound without searching its view
		 * tree again.
		 */
		class SMSTemplateViewHolder {
			public TextView tv_title;
			public ImageView sms_template_to_detail_iv;
		}
	}

}
