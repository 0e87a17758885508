/*
 * Reacts to emotion-package events from the emotion shop and tells the rest of the app about them
 * through broadcasts. When a package finishes installing, its files are processed on a new worker
 * thread: audio packages have each .aem file parsed, and other packages have their emotions
 * copied. The worker then posts an empty message to a handler bound to the activity's main looper,
 * and that handler sends the install-complete broadcast. A deleted package has its stored rows
 * removed by id, and a delete broadcast is sent at once.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.expression.shop.AudioExpressionDataParser;
import cn.com.prinofen.expression.shop.Em;
import cn.com.prinofen.expression.shop.EmPackage;
import cn.com.prinofen.expression.shop.FeixinEmShop;
import cn.com.prinofen.expression.shop.IFeixinCallback;
import cn.com.prinofen.util.EmotionParser;
import cn.com.prinofen.util.EmotionStoreDao;

import java.util.List;

public class V5IFeixinCallback implements IFeixinCallback {

	private final Activity mActivity;

	public V5IFeixinCallback(Activity pActivity) {
		mActivity = pActivity;
	}

	/**
	 * Builds one intent per event. The package itself is stored under the action string as its
	 * key, and its id is added again under a separate dynamic emotion id key. Null strings are
	 * skipped but empty strings are still added, so the callers here, which pass "", deliver empty
	 * title, content and callback extras. viewType is always set.
	 */
	private void appSendBroadcast(String action, EmPackage pksInfo, String title,
			String content, int tipColor, String okEvent, String cancelEvent) {
		Intent broadCastIntent = new Intent();
		broadCastIntent.setAction(action);
		if (pksInfo != null) {
			broadCastIntent.putExtra(action, pksInfo);
		}
		if (title != null) {
			broadCastIntent.putExtra("title", title);
		}
		if (content != null) {
			broadCastIntent.putExtra("content", content);
		}
		if (okEvent != null) {
			broadCastIntent.putExtra("okCallback", okEvent);
		}
		if (cancelEvent != null) {
			broadCastIntent.putExtra("cancelCallback", cancelEvent);
		}
		broadCastIntent.putExtra("viewType", tipColor);
		if (pksInfo != null) {
			broadCastIntent.putExtra("cn.com.prinofen.service.logic.expressionservicelogic.dynamic_emotion_id",
					pksInfo.getmId());
		}
		App app = (App) mActivity.getApplication();

		PrinofenLog.log("MainActivity", "onInstallCompleteEmPackage === app ===>> "
				+ app);
		if (app != null) {
			app.sendBroadcast(broadCastIntent);
		}
	}

	@Override
	public void onInstallCompleteEmPackage(String pkgId) {
		PrinofenLog.log("MainActivity", "onInstallCompleteEmPackage === pkgId ===>> "
				+ pkgId);
		EmPackage pksIno = FeixinEmShop.getInstance().getLocalEmPkg(pkgId);
		PrinofenLog.log("MainActivity", "onInstallCompleteEmPackage === pksIno ===>> "
				+ pksIno);
		// The handler is bound to the main looper, so the broadcast in handleMessage runs on the
		// UI thread even though the message is sent from a worker thread. The message content is
		// ignored.
		final Handler emHandler = new Handler(
				mActivity != null ? mActivity.getMainLooper() : null) {
			public void handleMessage(android.os.Message msg) {
				appSendBroadcast(
						"cn.com.prinofen.logic.em_shop_onInstallCompleteEmPackage_action",
						pksIno, "", "", -1, "", "");
			};
		};
		// If the shop has no local record of the package, no work is done and nothing is
		// broadcast.
		if(pksIno!=null){
			// type "3" packages carry audio emotions that are parsed separately
			if(pksIno.getmType().equals("3")){
				new Thread(new Runnable () {
					@Override
					public void run() {
						List<Em> localEms = FeixinEmShop.getInstance().getLocalEms(pksIno.getmId());
						AudioExpressionDataParser audioExpressionDataParser = new AudioExpressionDataParser();
						 if(localEms != null && localEms.size() > 0) {
							        for (int i = 0; i < localEms.size(); i++) {
							            Em audioEm = localEms.get(i);
							            String audioFilePath = audioEm.getmImage();
							            // Only entries whose image path is non-empty and ends in
							            // .aem are parsed; the other entries in the package are
							            // left untouched.
							            if(!TextUtils.isEmpty(audioFilePath) && audioFilePath.endsWith(".aem")){
							            	audioExpressionDataParser.parserEmAudio(audioFilePath, 0,audioEm.getmId());
							            }
							      }
							 }
						emHandler.sendEmptyMessage(0);
					}
				}).start();
			}else{
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (mActivity != null) {
							EmotionParser.getInstance(mActivity.getApplicationContext())
									.copyPackageEmotions(pksIno.getmId());
						}
						emHandler.sendEmptyMessage(0);
					}
				}).start();
			}
		}
	}

	@Override
	public void onInstallEmPackageError(String pkgID, int pErrCode,
			String pErrMsg) {
	}

	@Override
	public void onDeleteEmPackage(String pkgId) {
		// Only the id is known here, so the package is built from it with every other field empty.
		// appSendBroadcast still copies that id into the id extra.
		EmPackage ep = new EmPackage(pkgId,"","","","","","");
		EmotionStoreDao emDao = EmotionStoreDao.getInstance();
		emDao.deleteByPackageId(mActivity, pkgId);
		appSendBroadcast("cn.com.prinofen.logic.UserLogic.ACTION_NEW_DYNAMIC_EMOTION_DELETE" , ep, "","",-1,"","");
	}

}
