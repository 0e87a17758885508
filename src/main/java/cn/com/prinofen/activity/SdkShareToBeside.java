/*
 * Shows a confirmation dialog for content that another app hands over in an intent, and broadcasts
 * that content through PrinofenBesideChannel when the user confirms. The content arrives either as
 * a string, parsed field by field with MessageObjectUtil, or as a list of maps, of which only the
 * first is used. The constructor decides which of these applies, and isString(infos) repeats that
 * choice wherever the two forms differ. If the intent carries a user id that differs from the
 * logged-in account, sharing is refused. Otherwise sending shows a progress dialog, then after one
 * second a result dialog that returns to the caller or stays.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.App;
import cn.com.prinofen.R;
import cn.com.prinofen.dialog.AlertDialogF.AlertDialogBuilder;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.ImageLoadHelper;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.ShareResultHelper;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;

import com.obvalin.beside.prinofen.PrinofenBesideChannel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用于其他应用分享到身边
 */
public class SdkShareToBeside {

	private Activity context;
	private ProgressDialogF mProgressDialog;
	/**
	 * Only one of infos and info carries the content: infos when the extra is a non-empty string,
	 * otherwise info, which is the first map of the serialized list.
	 */
	private HashMap<String, String> info;

	private String infos;
	private int myUserId;
	private String appinfo;
	/**
	 * Holds the full text of the description box, kept current by editDescribeWatcher. It stays
	 * null until the user types, and it is read only when map content is sent.
	 */
	private String mDescribe ;

	
	/**
	 * Everything, including the dialogs, is shown from the constructor, so creating an instance is
	 * enough to start the share flow.
	 */
	public SdkShareToBeside(Activity a ,Intent intent){
		this.context = a;
		infos = intent
				.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT");

		// When the string extra is empty, the same key must hold a serialized ArrayList of HashMap
		// with at least one element, or the cast or get(0) fails.
		if (!TextUtils.isEmpty(infos) && !(infos == null)) {
		} else {
			info = ((ArrayList<HashMap<String, String>>) intent
					.getSerializableExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT"))
					.get(0);
		}
		// A value of -1 means the caller sent no user id, and then no account check is done.
		myUserId = intent.getIntExtra("userIdSdk", -1);
		appinfo = intent.getStringExtra("appBackTo");
		
		mProgressDialog = new ProgressDialogF(context);
		
		// A mismatch is detected only when an id was actually supplied and differs from
		// Account2.getUserId().
		if (myUserId != -1 && myUserId != Account2.getUserId() ) {
			UserIdDifferentDialog();
		} else {
			ShareToBeside();
		}
		
	}
	
	// 当传入的用户ID与当前登录的用户ID不一致时提示
	public void UserIdDifferentDialog() {
		Dialog dialog = new AlertDialogBuilder(
				context)
				.setTitle(R.string.public_dialog_title)
				.setMessage(R.string.app_share_valid)
				.setNeutralButton(
						context.getResources().getString(
								R.string.app_back_to, appinfo),
						(dialog1, which) -> {
							dialog1.dismiss();
							backToApp3rd();
						}).create();
		dialog.show();

		// Any dismissal, including the button and the back key, leads back to the calling app, so
		// this dialog never continues into sharing.
		dialog.setOnDismissListener((dialog1) -> {
			backToApp3rd();
		});

	}

	
	/**
	 * 分享对话框的创建
	 */
	private void ShareToBeside() {
		View view;
		if(isString(infos)){
			view = BindViewString(infos);
		}else{
			view = BindView(info);
		}
		AlertDialogBuilder builder = new AlertDialogBuilder(context);
		builder.setView(view);
		builder.setTitle(isString(infos) ? MessageObjectUtil.extractFieldValue("name", infos):info.get("name"));
		// Being non-cancelable, the dialog can only end through send or cancel, and cancel also
		// returns to the caller.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.app_msg_send, (arg0, arg1) -> {
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setMessage(context.getString(R.string.progress_message_sending));
			mProgressDialog.show();
			//分享到身边广播
			PrinofenBesideChannel channe = PrinofenBesideChannel.getChannelInstance();
			if(isString(infos)){
				channe.shareGameToBroadcast(infos);
			}else{
				// On the map path the stored thumb is replaced by its built thumbnail URL before
				// the map is broadcast; the string path sends infos unchanged.
				String url = info.get("thumb");
				info.put("thumb", ImageLoadHelper.buildThumbUrl(url));
				// Only when appinfo equals the literal "应用" is the content sent as an app share,
				// with sourceId "0" and the description in a separate map. Any other value,
				// including null, sends it as a game share under "broadcastcontent".
				if (appinfo != null && appinfo.equals("应用")) {// 来源：0=应用
					HashMap<String, String> mpp = new HashMap<>();
					mpp.put("content", mDescribe);
					info.put("sourceId", "0");
					channe.shareToBroadcast(this.info, mpp);
				} else {
					info.put("broadcastcontent", mDescribe);
					channe.shareGameToBroadcast(info);
				}
			}
			// The wait is a fixed 1000 ms, not tied to the broadcast call. The Handler is bound to
			// the thread running this click callback, so the dismiss and the result dialog run
			// there.
			new Handler().postDelayed(() -> {
				mProgressDialog.dismiss();
				shareGameFinish();

			}, 1000);
			
		});
		builder.setNegativeButton(android.R.string.cancel, (arg0, arg1) -> {
			arg0.dismiss();
			backToApp3rd();
		});
		builder.show();
	}

	/**
	 * Returns true only for a non-null, non-empty string.
	 */
	private boolean isString(final String s){
		return !TextUtils.isEmpty(s) && !(s == null) && !"".equals(s);
	}
	
	/**
	 * Builds the result view with its success flag set to true. "Back to" returns to the caller
	 * through backToApp3rd, while "stay" only dismisses and leaves the activity open.
	 */
	private void shareGameFinish() {
		ShareResultHelper result = new ShareResultHelper();
		Dialog dialog = new AlertDialogBuilder(context)
				.setView(result.createResultView(context, true))
				.setNegativeButton(
						context.getResources().getString(
								R.string.app_back_to, appinfo),
						(arg0, arg1) -> {
							arg0.dismiss();
							backToApp3rd();
						})
						.setPositiveButton(R.string.app_stay_in,
								(arg0, arg1) -> arg0.dismiss()).create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}

	/**
	 * Builds the map preview from the "desc", "source" and "thumb" keys, and attaches the watcher
	 * so the description box feeds mDescribe.
	 */
	public View BindView(HashMap<String, String> mpp) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.dialog_app_msg_preview, null);
		ImageView image = (ImageView) v
				.findViewById(R.id.iv_gamelink_thumb);
		TextView tv = (TextView) v.findViewById(R.id.tv_gamelink_desc);
		TextView source = (TextView) v.findViewById(R.id.tv_msg_gamelink_source);

		EditText addDescribe = (EditText) v
				.findViewById(R.id.edittext_add_describe_beside);
		addDescribe.addTextChangedListener(editDescribeWatcher);

		tv.setText(mpp.get("desc"));
		source.setText(mpp.get("source"));
		loadImageMsgByUrl(image,
				ImageLoadHelper.buildThumbUrl(mpp.get("thumb")));
		return v;
	}

	/**
	 * Builds the string preview from fields extracted out of s. The description box is hidden
	 * here, so mDescribe is never filled on this path, and the thumb URL is used as given rather
	 * than rebuilt.
	 */
	public View BindViewString(String s) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.dialog_app_msg_preview, null);
		ImageView image = (ImageView) v
				.findViewById(R.id.iv_gamelink_thumb);
		TextView tv = (TextView) v.findViewById(R.id.tv_gamelink_desc);
		TextView source = (TextView) v
				.findViewById(R.id.tv_msg_gamelink_source);

		EditText addDescribe = (EditText) v
				.findViewById(R.id.edittext_add_describe_beside);
		addDescribe.setVisibility(View.GONE);

		CardMessage mCardMessage = new CardMessage();

		mCardMessage.setType(MessageObjectUtil.extractFieldValue("type", s));
		mCardMessage.setName(MessageObjectUtil.extractFieldValue("name", s));
		mCardMessage.setUrl(MessageObjectUtil.extractFieldValue("url", s));
		mCardMessage.setThumb(MessageObjectUtil.extractFieldValue("thumb", s));
		mCardMessage.setSource(MessageObjectUtil.extractFieldValue("source", s));
		mCardMessage.setDesc(MessageObjectUtil.extractFieldValue("desc", s));

		tv.setText(mCardMessage.getDesc());
		source.setText("来自：" + mCardMessage.getSource());
		loadImageMsgByUrl(image, mCardMessage.getThumb());
		return v;
	}

	/**
	 * Only afterTextChanged does work: it copies the whole current text, so mDescribe always
	 * matches the box.
	 */
	private TextWatcher editDescribeWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			mDescribe = s.toString();
		}
	};

	/*
	 * 加载消息图片
	 */

	private void loadImageMsgByUrl(ImageView imgView, String sUrl) {
		// Images are cached under the public message image directory with maxSize 100, and the
		// default message icon is shown as the placeholder.
		ImageDisplayOptions opt = new ImageDisplayOptions();
		opt.cachePath = PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir)
				.getAbsolutePath();
		opt.maxSize = 100;
		opt.url = sUrl;
		ImageDisplayer.displayImage(context, sUrl, imgView, opt,
				R.drawable.conversation_image_message_icon_default);
	}

	/**
	 * Moves the activity to the back and finishes it. Any exception from these steps is caught and
	 * reported as a long toast instead.
	 */
	public void backToApp3rd() {
		try {
			App app = App.getInstance();
			app.moveActivityToBack(context);
			context.finish();
		} catch (Exception e) {
			DialogToasts.makeToast(context, "返回三方应用有误！", Toast.LENGTH_LONG)
					.show();
		}
	}
	
}
