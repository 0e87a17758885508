/*
 * Fetches ringtone details (id, song name and singer) for a mobile number over the service's
 * socket channel. onHandleAction reads the number from the incoming intent, and
 * getRingtoneSongName wraps it as JSON inside a RingtoneReq with proxy request type "1". The
 * response listener parses the JSON reply and, only on success, writes the three details onto that
 * same intent and broadcasts it. Every other outcome ends quietly with no broadcast.
 */
package cn.com.prinofen.logic;

import android.content.Intent;
import android.util.Log;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.protobuf.Ringtone.RingtoneReq;
import cn.com.prinofen.protobuf.Ringtone.RingtoneRsp;
import cn.com.prinofen.service.PrinofenService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 彩铃接口
 * 
 * 
 */
public class RingtoneLogic extends BaseLogic {
	private final String fTag = "RingtoneLogic";
	/**
	 * The only action this logic registers; its broadcast reuses it.
	 */
	public static final String ACTION_RINGTONE = "cn.com.prinofen.logic.RingtoneLogin.ACTION_RINGTONE";
	/**
	 * The number is read from EXTRA_MOBILENUMBER; the other three extras are written only after a
	 * successful lookup.
	 */
	public static final String EXTRA_MOBILENUMBER = "cn.com.prinofen.logic.sevice.logic.RingtoneServiceLogic.EXTRA_MOBILENUMBER";
	public static final String EXTRA_RINGTONE_ID = "cn.com.prinofen.logic.VoipLogic.EXTRA_RINGTONE_ID";
	public static final String EXTRA_SONGNAME = "cn.com.prinofen.logic.VoipLogic.EXTRA_SONGNAME";
	public static final String EXTRA_SINGERNAME = "cn.com.prinofen.logic.VoipLogic.EXTRA_SINGERNAME";

	private final PrinofenService mService;

	public RingtoneLogic(PrinofenService service) {
		super(service);
		mService = service;

		List<String> actions = new ArrayList<String>();
		actions.add(ACTION_RINGTONE);
		mService.registerAction(this, actions);
	}

	public void getRingtoneSongName(final Intent intent, String mobileNumber) {

		JSONObject json = new JSONObject();
		// If the put fails the exception is only printed and the request still goes out. A null
		// number makes JSONObject.put drop the key, so the request body is "{}".
		try {
			json.put("mobileNo", mobileNumber);
			PrinofenLog.log("ly", "mobileNumber===" + mobileNumber);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		RingtoneReq ringtoneReq = new RingtoneReq();
		ringtoneReq.setProxyReqType("1");
		ringtoneReq.setProxyReqBody(json.toString());
		SocketRequest req = new SocketRequest<>(
				ringtoneReq,
				new NetworkManager2.SocketResponseListener<RingtoneRsp>() {

					@Override
                    public void onSocketResponse(boolean client,
							RingtoneRsp rspArgs, int errorCode) {
						// rspArgs is read only when client is true. Any other combination, or a
						// status other than 200, produces no broadcast.
						if (client && rspArgs.getStatusCode() == 200) {

							try {
								// The reply body must be JSON carrying retCode and codeDesc. A
								// missing key throws JSONException, which is printed and ends the
								// callback without a broadcast.
								JSONObject json = new JSONObject(
										rspArgs.getProxyRspBody());
								int retCode = json.getInt("retCode");
								String errDesc = json.getString("codeDesc");
     							Log.e("ly",
										"rspArgs.getProxyRspBody()="
												+ rspArgs.getProxyRspBody());
								// Only retCode 10000 counts as success. The resp object must then
								// hold ringtoneId, songName and singerName, or JSONException stops
								// the broadcast.
								if (retCode == 10000) {
									String ringtoneId = json
											.getJSONObject("resp").getString(
													"ringtoneId");
									String songName = json.getJSONObject("resp")
											.getString("songName");
									String singerName = json
											.getJSONObject("resp").getString(
													"singerName");

									Log.e("ly", "retCode=" + retCode);
									Log.e("ly", "errDesc=" + errDesc);
									Log.e("ly", "ringtoneId=" + ringtoneId);
									Log.e("ly", "songName=" + songName);
									intent.putExtra(EXTRA_RINGTONE_ID,
											ringtoneId);
									intent.putExtra(EXTRA_SONGNAME, songName);
									intent.putExtra(EXTRA_SINGERNAME,
											singerName);
									// Broadcasts the original intent, which keeps ACTION_RINGTONE
									// and the number extra alongside the new result extras.
									mService.sendBroadcast(intent);

								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

				});
		mService.sendRequest(req);

	}

	@Override
	public void onHandleAction(Intent intent) {
		String action = intent.getAction();
		Log.v("TAG", "AccountLogic.onHandleAction-==" + action);
		// Other actions are ignored; getRingtoneSongName can also be called directly with any
		// intent, which is then the one broadcast.
		if (ACTION_RINGTONE.equals(action)) {
			String mobileNumber = intent
					.getStringExtra(EXTRA_MOBILENUMBER);
			getRingtoneSongName(intent, mobileNumber);
		}
	}

}
