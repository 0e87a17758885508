/*
 * Lets the user revoke a game's authorization after confirming in a dialog. onCreate reads the
 * token, scopes, name, icon, app id and statistics id from the starting intent, fills the views,
 * and registers a receiver for the invalid-token action. Confirming shows a progress dialog and
 * sends that action with the app id and token. The receiver then dismisses the dialog and either
 * finishes with RESULT_OK or shows a failure toast.
 */
package cn.com.prinofen.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.adapter.GameOauthListAdapter;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DownloadManager;
import cn.com.prinofen.util.DebugLog;

import com.obvalin.util.StringUtils2;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class GameCancelAuthorizeActivity extends BaseActivity
{

	/**
	 * Separates scopes in the scopes extra, so "read##write" shows as two rows.
	 */
	public static final String SCOPE_SEPREATOR = "##";
	private ListView listView;
	private GameOauthListAdapter adapter;
	private String token;
	private String scopes;
	private String appid;
	private String name;
	private String icon;
	private ProgressDialogF mProgressDialogF;
	private BroadcastReceiver mReceiver;
	private IntentFilter mIntentFilter;
	private String statisticsid;
	private ImageFetcher mImageFetcher;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (DebugLog.DEBUG)
			DebugLog.log("GameCancelAuthorizeActivity-->onCreate");
		setContentView(R.layout.activity_game_cancel_authroize);
		setTitle(R.string.activity_game_cancel_authrize);

		mProgressDialogF = new ProgressDialogF(this);
		// Created here but shown only when cancelOauth runs.
		mProgressDialogF.setMessage("取消中，请稍候...");
		
		token = getIntent().getStringExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_OAUTH_TOKEN");
		scopes = getIntent().getStringExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_OAUTH_SCOPES");
		name = getIntent().getStringExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_DETAIL_INFO");
		icon = getIntent().getStringExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_DETIAL_ICON");
		appid = getIntent().getStringExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_ID");
		statisticsid = getIntent().getStringExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_DETAIL_STATISTICSID");
		
		mImageFetcher = ImageFetcher.getFetcherInstance(this);
		initView();
		initAction();
	}

	public void initView()
	{
		View btnRevoke = findViewById(R.id.login_backupfail);
		btnRevoke.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Confirmation dialog. Both buttons log traces tagged with statisticsid, and only
				// the positive button calls cancelOauth.
				Dialog alerDialog = new AlertDialogF.AlertDialogBuilder(
						GameCancelAuthorizeActivity.this)
						.setTitle(R.string.dialog_title_alert)
						.setMessage("真的要取消关联吗？")
						.setPositiveButton("取消关联",
								new DialogInterface.OnClickListener()
								{

									@Override
									public void onClick(DialogInterface dialog,
											int which)
									{
										BehaviorTally.recordTrace(160080039);
										BehaviorTally.recordPageTraceWithPage("002",statisticsid,"009",160090003);
										cancelOauth();
									}

								})
						.setNegativeButton("下次再说",
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog,
											int which)
									{
										BehaviorTally.recordTrace(160080040);
										BehaviorTally.recordPageTraceWithPage("002",statisticsid,"010",160090004);
										dialog.dismiss();
									}
								}).create();
				// A tap outside the dialog does not close it, so the user must choose a button.
				alerDialog.setCanceledOnTouchOutside(false);
				alerDialog.show();

			}
		});

		listView = (ListView) findViewById(R.id.game_listview_oauth);
		adapter = new GameOauthListAdapter(this);
		// An empty or missing scopes extra leaves the adapter without data and the list empty.
		if (!StringUtils2.isEmpty(scopes))
			adapter.setData(scopes.split(SCOPE_SEPREATOR));
		TextView tvName = (TextView) findViewById(R.id.game_name);
		if (!StringUtils2.isEmpty(name))
			tvName.setText(name);
		ImageView imageLogo = (ImageView) findViewById(R.id.game_icon);
		// Shows the default logo until the icon loads; only the completion callback does anything.
		mImageFetcher.loadImage(icon, imageLogo, R.drawable.game_default_logo, new ImageLoadingListener()
		{
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				
			}

			// Passes half the loaded bitmap's width to DownloadManager.roundCorners (48 for a
			// 96-pixel image) and shows that result in place of the loaded bitmap.
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				((ImageView)view).setImageBitmap(DownloadManager.roundCorners(loadedImage, loadedImage.getWidth()/2));
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		listView.setAdapter(adapter);
	}

	public void cancelOauth()
	{
		// The dialog stays up until the receiver in initAction gets the invalid-token reply.
		mProgressDialogF.show();
		
		Intent intent = new Intent();
		intent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_ID", appid);
		intent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_OAUTH_TOKEN", token);
		// This same action is filtered by the receiver registered in initAction, which is how the
		// result comes back.
		intent.setAction("cn.com.prinofen.logic.GameLogic.ACTION_GAME_INVALID_TOKEN");
		sendAction(intent);
	}
	
	private void initAction()
	{
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("cn.com.prinofen.logic.GameLogic.ACTION_GAME_INVALID_TOKEN");
		mReceiver = new BroadcastReceiver()
		{
			
			@Override
			public void onReceive(Context context, Intent intent)
			{
				String action = intent.getAction();
				if(action.equals("cn.com.prinofen.logic.GameLogic.ACTION_GAME_INVALID_TOKEN"))
				{
					if (mProgressDialogF != null && mProgressDialogF.isShowing())
					{
						mProgressDialogF.dismiss();
					}
					
					// A missing status extra defaults to -1, so it fails like any status other
					// than 200.
					int res = intent.getIntExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_DETAIL_STATUS", -1);
					if(res == 200)
					{
						// The reply intent is returned as the result data, so the calling screen
						// receives its extras.
						GameCancelAuthorizeActivity.this.setResult(RESULT_OK,intent);
						finish();
					}
					else
					{
						Toast.makeText(GameCancelAuthorizeActivity.this, "取消关联失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		
		AppReceivers.register(this, mReceiver,mIntentFilter);
	}

	@Override
    protected void onDestroy()
	{
		// The receiver registered in initAction during onCreate is unregistered here before the
		// base class tears the activity down.
		if(mReceiver != null)
		{
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroy();
		if (DebugLog.DEBUG)
			DebugLog.log("GameCancelAuthorizeActivity-->onDestroy");
	}
	
	@Override
	protected void onTitleBackPressed()
	{
		// Logs a trace for leaving by the title back button before the base class handles it.
		BehaviorTally.recordTrace(160080041);
		super.onTitleBackPressed();
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		if (DebugLog.DEBUG)
			DebugLog.log("GameCancelAuthorizeActivity-->onResume");
	}
	
	

}
