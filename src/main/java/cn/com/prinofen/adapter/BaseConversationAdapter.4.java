package cn.com.prinofen.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PointF;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.BaseConversationUiActivity;
import cn.com.prinofen.activity.ConversationActivity;
import cn.com.prinofen.activity.SelectContactsExpandActivity;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.store.AppFileUtils;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.TextCodec;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.utils.popwindowutils.BubbleContextMenu;
import cn.com.prinofen.utils.popwindowutils.BubblePopupWindow;
import cn.com.prinofen.utils.popwindowutils.MenuItemList;
import cn.com.prinofen.widget.AbsListView;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseConversationAdapter extends BaseSyncLoadAdapter implements View.OnClickListener, View.OnLongClickListener,
		View.OnTouchListener, AbsListView.OnScrollListener {
    private static final String TAG = "BaseConversationAdapter";
	public final BaseConversationUiActivity mBaseActivity;

	public Handler mShowMoreViewHandler;
	
	protected BubblePopupWindow bubbleContextMenu;
	
	public class ContentInfo2
	{
		private String address;
		
		private String name;
		
		private String content;
		
		public String getContent() {
			return content;
		}
		
		public void setContent(String content) {
			this.content = content;
		}
		
		public String getName() {
			return name;
		}
		
		public void setName(String name) {
			this.name = name;
		}
		
		public String getAddress() {
			return address;
		}


		public void setAddress(String address) {
			this.address = address;
		}
	}
	
	class BubbleDismissListener implements BubblePopupWindow.DismissListener{

		@Override
		public void onDismiss() {
			// The field is cleared on dismiss, so it is only non-null while a menu is on screen.
			bubbleContextMenu = null;
		}
		
	}
	
	public PointF downPoint;
	public boolean isCloudRecord;
	
	private void showIsDelMenu(View v,final long id,boolean isDelMenu){
		MenuItemList menuList = new MenuItemList();
		
		final View.OnClickListener onClickListener;
		if (isDelMenu) {
			menuList.add(R.id.del_all_msg, mContext.getString(R.string.activity_conversation_delete_allmsg));
			onClickListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
							case R.id.del_msg:
								deleteMessage(id, null, null);
								break;
							case R.id.del_all_msg:
								deleteAllMessage();
								break;
							default:
								break;
							}
				}
			};
		} else {
			// The multi-picture view keeps the card JSON in its tag. The view id selects which
			// card this menu is for.
			String cardJson = (String) v.getTag(R.id.conversation_mult_pic_text);
			ArrayList<CardMessage> cardMessageList = MessageObjectUtil.parseObjects(cardJson);
			final CardMessage card = cardMessageList.get(getOneInMultPic(v.getId()));
			menuList.add(R.id.forward_msg, mBaseActivity.getString(R.string.activity_bulksms_dialog_forward));
			menuList.add(R.id.message_more, mBaseActivity.getString(R.string.message_more));
			
			onClickListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
						case R.id.message_more:
							intentToMore(id);
							break;
						case R.id.forward_msg:
							if (card != null) {
								// The card is forwarded as an OUT_CARD URL object with content
								// type 17 and "text/outcard". It has no chat id (-1).
								String article = MessageObjectUtil.buildUrlObject("OUT_CARD", card.getCardUrl(), card.getCardDesc(), card.getCardSubtitle(), "公众好友", card.getCardContent(), "", "");
								Intent intent = getTranspondIntent(article, article, 17, "text/outcard", false, -1);
								mContext.startActivity(intent);
							}
							break;
		
						default:
							break;
						}
				}
			};
		}
		
		// downPoint must already hold the touch position before the menu is shown.
		bubbleContextMenu = BubbleContextMenu.showAtLocation(v, (int)(downPoint.x), (int)(downPoint.y), menuList, onClickListener);
		bubbleContextMenu.setOnDismissListener(new BubbleDismissListener());
		cancelSpanClick(v);
	}

	protected boolean isAllowTranspond(String contentType){
		return !"text/readburnobj".equals(contentType)
				&& !"text/ce".equals(contentType)
				&& !"text/email".equals(contentType)
				&& !"text/ceaudio".equals(contentType)
				&& !"text/multpictext".equals(contentType)
				&& !"text/viop".equals(contentType)
				&& !"text/voice".equals(contentType)
				&& !"text/video_online".equals(contentType)
				&& !"text/funce".equals(contentType)
				&& !"text/voipoutcard".equals(contentType)
				&& !"info/cysharefile".equals(contentType)
				&& !"info/oldsharefile".equals(contentType)
				&& !(mBaseActivity.mTypeOfActivity == 4 && "application/cyfile".equals(contentType));
	}

	/**
	 * Offered only in ConversationActivity, for a message with no pictures, extra type "0", and no
	 * pending resend. contentType and contentTypeExtra must not be null, because equals is called
	 * on them.
	 */
	private boolean isAllowSms(String contentType, String contentTypeExtra, boolean isNeedResend, int piccount){
		return (mBaseActivity instanceof ConversationActivity && piccount == 0)
				&& contentTypeExtra.equals("0")
				&& !isNeedResend
				&& !contentType.equals("text/readburnobj")
				&& !contentType.equals("text/voice")
				&& !contentType.equals("text/video_online")
				&& !contentType.equals("text/viop")
				&& !contentType.equals("text/multiplepic")
				&& !contentType.equals("text/voipoutcard")
				;
	}

	protected Intent getTranspondIntent(String content, String formatContent, int contentType, String contentTypeExtra, boolean isSendStatusNg, long chatid){
		return getTranspondIntent(content, formatContent, contentType, contentTypeExtra, isSendStatusNg, chatid, 0);
	}

	protected Intent getTranspondIntent(String content, String formatContent, int contentType, String contentTypeExtra, boolean isSendStatusNg, long chatid, int piccount){

		Intent intent;

		// In batch mode the intent has no target activity and is not meant to be started on its
		// own. batchForwardMessage sets this flag only while it collects the selected messages.
		if (isBatchForward) {
			intent = new Intent();
		}else{
			intent = new Intent(mBaseActivity, SelectContactsExpandActivity.class);
		}

		// Cloud records are forwarded by chatid. The content is read from the local cloud message
		// store, and it stays null if no row matches.
		if (content == null && isCloudRecord) {
			// cloud records keep their content in the local store
			Cursor cursor = null;
			try {
				cursor = mBaseActivity.getContentResolver().query(
						ProviderUris.cloudMessageUri,
						null,
						"_id = ?",
						new String[] { chatid + "" },
						null);

				if (cursor != null && cursor.moveToFirst()) {
					content = cursor.getString(cursor.getColumnIndex("content"));
					PrinofenLog.debug(TAG, "content is " + content);
				}
			}catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", content);

		//网络图片
		}else if (content == null && !isCloudRecord && contentType != 25 && contentType != 26){
			ArrayList<CardMessage> cardMsgList = MessageObjectUtil.parseObjects(formatContent);
			String imageUrl = cardMsgList.get(0).getCardUrl();

			String resolvedUrl = ConfigReader.resolveUrl("CMC", imageUrl);

			// CMC images are taken as their strong thumbnail
			if (!TextUtils.isEmpty(imageUrl) && imageUrl.contains("CMC")) {
				resolvedUrl = resolvedUrl + "&thumb=thumb-strong";
			}

			content  = ImageDisplayer.getCachePath(AppFileUtils.getPublicDir(AppFileUtils.messageImageDir).getAbsolutePath(), resolvedUrl);
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", content);
		}else{
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", content);
		}

		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", formatContent);
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.MESSAGE_CONTENT_TYPE", contentType);
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", contentTypeExtra);
		intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE", 5);
		intent.putExtra("cn.com.prinofen.logic.IS_NEED_RESEND", isSendStatusNg);
		// For file types 25 and 26, the content is passed again as the file path, and the file is
		// flagged as present on the device.
		if (contentType == 25 || contentType == 26) {
			intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_IS_DEVICE_EXIST", true);
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_FILE_PATH", content);
		}else if (contentType == 28) {
			ArrayList<CardMessage> cardList = MessageObjectUtil.parseObjects(formatContent);
			if (cardList != null && cardList.size() > 0) {
				CardMessage card = cardList.get(0);
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", card.getCardFlag());
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_NAME", TextCodec.unescapeHtmlQuotes(card.getCardDesc()));
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_SUMMARY", card.getCardDate());
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_TRADE", card.getForwardTitle());
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_IDURI", card.getCardState());
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_VERIFY", card.getTargetUri());
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_OPACCOUNT", card.getContent());
			}
		}
		// A failed audio message (type 11 or 12) carries its first card object, so it can be
		// resent as it is.
		if (isSendStatusNg && (contentType == 11 || contentType == 12)) {
			ArrayList<CardMessage> cardList = MessageObjectUtil.parseObjects(formatContent);
			if (cardList != null && cardList.size() > 0) {
				CardMessage card = cardList.get(0);
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.AudioMessageLogic.EXTRA_AUDIO_MSG_OBJ", card);
			}
		}

		// Each activity type records its own trace id. Any other type records nothing.
		switch (mBaseActivity.mTypeOfActivity) {
			case 2:
				BehaviorTally.recordTrace(160030025);
				break;
			
			case 3:
				BehaviorTally.recordTrace(160030073);
				break;
				
			case 4:
				BehaviorTally.recordTrace(160030051);
				break;
			
			default:
				break;
		}
		return intent;
	}
	
	public boolean isBatchForward;
	public List<Intent> batchForwardList;
	private List<Long> dynamicPicList;
	private boolean isCantContainsFileContent;
	private boolean isCantContainsGroupFileContent;
	private List<Long> cantBatchForward;
	public ArrayList<Long> mCheckBoxSelectedList;
	
	private void showBatchForwardDialog(final Intent intent){
		
		new AlertDialogF.Builder(mBaseActivity)
		.setTitle(R.string.public_dialog_title)
		.setMessage(isCantContainsFileContent ? mBaseActivity.getString(R.string.is_batch_forward_waring) : mBaseActivity.getString(R.string.is_batch_forward_contains_file_waring))
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mBaseActivity.startActivity(intent);
			}
		}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}
	
	private void showCantBatchForwardContainsFileDialog(final Intent intent){
		
		new AlertDialogF.Builder(mBaseActivity)
		.setTitle(R.string.public_dialog_title)
		.setMessage(mBaseActivity.getString(R.string.is_can_batch_forward_contains_file_waring))
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mBaseActivity.startActivity(intent);
			}
		}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}
	
	private void showContainsFileBatchForwardDialog(final Intent intent){
		
		new AlertDialogF.Builder(mBaseActivity)
		.setTitle(R.string.public_dialog_title)
		.setMessage(mBaseActivity.getString(R.string.is_batch_forward_contains_group_file_waring))
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A null intent means no message can be forwarded. OK then posts message 5 to
				// mShowMoreViewHandler instead of opening the picker.
				if (intent == null) {
					mShowMoreViewHandler.sendEmptyMessage(5);
				}else{
					mBaseActivity.startActivity(intent);
				}
			}
		}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}
	
	private void showCantBatchForwardDialog(){
		
		new AlertDialogF.Builder(mBaseActivity)
		.setTitle(R.string.public_dialog_title)
		.setMessage(mBaseActivity.getString(R.string.is_cant_batch_forward_waring))
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mShowMoreViewHandler.sendEmptyMessage(5);
			}
		}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}
	
	/**
	 * Builds one selection intent for every checked message. The dialog shown depends on how many
	 * messages could not be forwarded and on what kinds are left.
	 */
	public void batchForwardMessage(){
		
		final Intent intent = new Intent(mBaseActivity, SelectContactsExpandActivity.class);
		intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE", 5);
		
		// Must be set before the loop, so getTranspondIntent builds targetless intents for the
		// batch list. It must be cleared afterwards, so single forwards open the contact picker
		// again.
		isBatchForward = true;
		
		int selectCount = mCheckBoxSelectedList.size();
		// The batch lists are cleared only when something is selected.
		if (mCheckBoxSelectedList != null && selectCount > 0) {
			batchForwardList.clear();
			cantBatchForward.clear();
			for (int i = 0; i < selectCount; i++) {
				addBatchForwardMessage(mCheckBoxSelectedList.get(i));
			}
		}
		
		isBatchForward = false;
		
		intent.putExtra("batch_forward_message", (Serializable)batchForwardList);
		
		int count = cantBatchForward.size();
		if (count > 0) {
			// Every selected message was rejected, so nothing is left to start. The group-file
			// dialog gets a null intent, and its OK posts message 5 instead.
			if(count > 0 && selectCount > 0 && count == selectCount){
				if (!isCantContainsGroupFileContent) {
					showContainsFileBatchForwardDialog(null);
				}else{
					showCantBatchForwardDialog();
				}
			}else{
				if (!isCantContainsGroupFileContent) {
					showContainsFileBatchForwardDialog(intent);
				}else{
					showBatchForwardDialog(intent);
				}
			}
			
		}else{
			// The can't-forward dialog is shown when nothing was collected or when every selected
			// message is a dynamic picture.
			if(batchForwardList.size() > 0 && dynamicPicList.size() != selectCount){
				if (dynamicPicList.size() > 0) {
					showBatchForwardDialog(intent);
				}else{
					if (!isCantContainsFileContent) {
						if(batchForwardList.size() == 1){
							showCantBatchForwardContainsFileDialog(intent);
							// This extra still reaches the picker even though the dialog is
							// already showing. The OK listener starts this same intent object only
							// later, when it is tapped.
							intent.putExtra("cn.com.prinofen.logic.MessageLogic.MESSAGE_CONTENT_TYPE", 25);
						}else{
							showCantBatchForwardContainsFileDialog(intent);
						}
					}else{
						mBaseActivity.startActivity(intent);
					}
				}
			}else{
				showCantBatchForwardDialog();
			}
		}
		
		
	}

}
