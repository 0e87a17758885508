/*
 * Lets the user write an impression of a friend and submits it through GetData.addFriendImpress
 * when a network is available. Status 200 shows a success toast and, depending on whether
 * EXTRA_FROM_ACTIVITY was given, either returns the text as the activity result or broadcasts a
 * sync add event, then closes. Status 206 and other statuses only show a toast, and a transport
 * failure shows a toast and leaves the screen open.
 */
package com.obvalin.beside.ui.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.prinofen.R;

import com.obvalin.beside.json.handler.BesideJsonHandler;
import com.obvalin.beside.json.response.GenericResponse;
import com.obvalin.beside.model.BesideSyncPersonInfoData;
import com.obvalin.beside.model.FriendImpressData;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.DynamicCache;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.GetData;
import com.obvalin.beside.utils.network.NetworkHelpers;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class BesideAddImpressActivity extends BaseActivity implements View.OnClickListener
{
	private String TAG = BesideAddImpressActivity.class.getSimpleName();
	private Button _btnAdd;

	private EditText _txtAddImpress;

	/**
	 * Friend the impression is about; 0 when EXTRA_FRIEND_ID is missing. It is sent with the
	 * request and used as masterid and personid in the broadcast.
	 */
	private long _friendId;

	public static String EXTRA_FRIEND_ID = "extra_friend_id";

	public static String RESULT_ADD_IMPRESS = "result_add_impress";

	private DynamicCache _dbCache;

	/**
	 * intent 启动类 ， 
	 */
	public static String EXTRA_FROM_ACTIVITY = "extra_from_activity";

	/**
	 * Null or empty selects the activity-result path on success; any other value selects the
	 * broadcast path.
	 */
	private String _fromActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beside_activity_add_friend_impress);
		setTitle(getResources().getString(R.string.beside_friend_add_impress_title));
		_dbCache = new DynamicCache(this);
		Intent intent = getIntent();
		_friendId = intent.getLongExtra(EXTRA_FRIEND_ID, 0);
		_fromActivity = intent.getStringExtra(EXTRA_FROM_ACTIVITY);
		View rightview = getLayoutInflater().inflate(R.layout.beside_button_sendbroadcast, null);
		setTitleRightView(rightview);

		_txtAddImpress = (EditText) findViewById(R.id.edittext_add_impress);
		_btnAdd = (Button) rightview.findViewById(R.id.button_send_broadcast_id);
		_btnAdd.setText(getResources().getString(R.string.beside_friend_add_impress_save));
		_btnAdd.setOnClickListener(this);

	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.button_send_broadcast_id)
		{
			// Not trimmed, so text made only of spaces passes the empty check and is sent.
			String impress = _txtAddImpress.getText().toString();
			if (TextUtils.isEmpty(impress))
			{
				ToastUtils.showShortToast(this, R.string.beside_friend_no_add_impress);
				return;
			}
			else
			{
				// Connectivity is checked first, so an offline tap shows the no-network toast
				// without building a request.
				if (NetworkHelpers.isNetworkAvailable(this))
				{
					GetData gd = new GetData(this);

					gd.addFriendImpress(_friendId, impress, new AsyncHttpResponseHandler()
					{
						@Override
						public void onSuccess(int statusCode, String content)
						{
							super.onSuccess(statusCode, content);
							LogSystem.i(TAG, "-->> addFriendImpress onSuccess content=" + content);
							if (!TextUtils.isEmpty(content))
							{
								BesideJsonHandler<GenericResponse> handler = new BesideJsonHandler<GenericResponse>(
										BesideAddImpressActivity.this, GenericResponse.class);
								GenericResponse baseResp = handler.parseToBean(content);
								if (baseResp != null)
								{
									if (baseResp.status == 200)
									{
										ToastUtils.showShortToast(BesideAddImpressActivity.this,
												R.string.beside_friend_add_impress_success);
										if (TextUtils.isEmpty(_fromActivity))
										{//为空表示从个人资料页跳转过来的。

											Intent intent = new Intent();
											// Reads the EditText again when the reply arrives
											// rather than reusing impress, so the caller gets
											// whatever the field holds at that moment.
											intent.putExtra(RESULT_ADD_IMPRESS, _txtAddImpress
													.getText().toString());
											setResult(Activity.RESULT_OK, intent);
										}
										else//不为空表示从同步数据广播页面0.0
										{
											// Builds a local impression record instead of using a
											// server copy. The author is the current account, and
											// createddatetime is the current time in epoch
											// milliseconds as a decimal string.
											FriendImpressData data = new FriendImpressData();
											data.impression = _txtAddImpress.getText().toString();
											data.masterid = _friendId;
											data.userid = Account.getUserId();
											data.username = Account.getUserName();
											data.createddatetime = String.valueOf(System
													.currentTimeMillis());
											Intent i = new Intent(
													"com.obvalin.beside.ui.activity.sync.personinfo");
											BesideSyncPersonInfoData _data = new BesideSyncPersonInfoData();
											_data.infoType = BesideSyncPersonInfoData.PersonInfoType.Imp;
											_data.operType = BesideSyncPersonInfoData.OperType.Add;
											_data.data = data;
											_data.personid = _friendId;
											i.putExtra(BesideSyncPersonInfoData.EXTRA_SYNC_PERSONINFO_DATA, _data);
											sendBroadcast(i);
										}

										// Both branches close the screen; the broadcast branch
										// sets no result, so its caller receives RESULT_CANCELED.
										BesideAddImpressActivity.this.finish();

									}
									else if (baseResp.status == 206)
									{
										ToastUtils.showShortToast(BesideAddImpressActivity.this, "你今天已评价过该好友");
									}
									else
									{
										ToastUtils.showShortToast(BesideAddImpressActivity.this,
												R.string.beside_friend_add_impress_failed);
									}

								}
							}

						}

						@Override
						public void onFailure(Throwable error, String content)
						{
							// As with a non-200 reply, the screen stays open with the text intact,
							// so the user can tap save again.
							super.onFailure(error, content);
							ToastUtils.showShortToast(BesideAddImpressActivity.this,
									R.string.beside_friend_add_impress_failed);
						}
					});
				}
				else
				{
					ToastUtils.showShortToast(this, R.string.toast_no_neetwork);
				}

			}
		}
	}
}
