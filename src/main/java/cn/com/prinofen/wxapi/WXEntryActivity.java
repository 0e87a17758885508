/*
 * Handles WeChat SDK callbacks and turns each share response into a toast, then closes the
 * activity. Both onCreate and onNewIntent pass the incoming intent to the SDK, which calls back
 * onResp on this handler. On success, it reads the current user's stored packet id from the
 * content provider and hands an intent built from it and config values to sendAction.
 */
package cn.com.prinofen.wxapi;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.activity.BaseActivity;
import android.widget.Toast;
import cn.com.prinofen.store.ProviderUris;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private IWXAPI api;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The API must be created and registered before handleIntent below, which dispatches to
		// onReq or onResp.
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true); 
		api.registerApp("WX_APP_ID_PLACEHOLDER");
		Log.i("PrinofenPacket", "WXEntryActivity onCreate...");
		setContentView(R.layout.activity_transparent);
		
		api.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() in step with the newest intent delivered to an already
		// running instance.
		setIntent(intent);
		api.handleIntent(intent, this);
	}


	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		int result = 0;

		// Only errCode 0 triggers the success request; -2 and -4 map to cancel and deny messages,
		// and any other code maps to unknown.
		switch (resp.errCode) {
		case 0: // ERR_OK = 0的定义
			result = R.string.errcode_success;
			sendShareSuccessRequest(); // 发送分享成功消息
			break;
		case -2: // ERR_USER_CANCEL = -2的定义
			result = R.string.errcode_cancel;
			break;
		case -4: // ERR_AUTH_DENIED = -4的定义
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}
		Log.i("PrinofenPacket", "onResp = "+getString(result));
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		// Runs after every response, whatever the code.
		finish();
	}

	private void sendShareSuccessRequest() {
		Cursor cursor = null;
		try {
			// Selects only the row whose _id equals the current user id; a null cursor or no row
			// returns without sending anything.
			cursor = getContentResolver().query( ProviderUris.userUri, new String[] { "prinofen_call_share_packetid" }, "_id"
					+ "=? ", new String[] { String.valueOf(Account2.getUserId())}, null);
			
			if(cursor == null){
				return;
			}
			
			if(!cursor.moveToFirst()){
				return;
			}
			
			String packetId = cursor.getString(cursor.getColumnIndex("prinofen_call_share_packetid"));
			
			Intent intent = new Intent("ACTION_PRINOFEN_CALL_PACKET_WXSHARE");
			intent.putExtra("PRINOFEN_CALL_PACKET_TAG", 2);
			intent.putExtra("PRINOFEN_CALL_PACKET_ID", packetId);
			String callUrl = ConfigReader.getConfig(WXEntryActivity.this, "gift-money-url", null);
			// Swaps the last path segment, so "base/gift/get.do" becomes "base/gift/add.do".
			intent.putExtra("PRINOFEN_CALL_PACKET_URL", callUrl.substring(0, callUrl.lastIndexOf("/")).concat("/add.do"));
			intent.putExtra("PRINOFEN_CALL_PACKET_CREATELIMIT", 100);
			intent.putExtra("PRINOFEN_CALL_PACKET_USER_UID", Account2.getUserId());
			intent.putExtra("PRINOFEN_CALL_PACKET_DURATION", Integer.valueOf(ConfigReader.getConfig(WXEntryActivity.this, "gift-money-timelength", null)));
			sendAction(intent);
		}finally{
			// Closes the cursor on every exit, including the early returns.
			if(cursor != null){
				cursor.close();
			}
		}
		
	}
	
	
}
