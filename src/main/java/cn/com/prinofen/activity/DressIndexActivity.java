/*
 * Shows three entries (expressions, chat backgrounds and colorful bubbles), each with a thumbnail
 * view and a badge view. On every resume the three new-item flags are read from UserShareStore,
 * and showEmThumb shows an entry's thumbnail and badge when its flag is set and a stored path
 * exists, or hides both when the flag is clear. A receiver, registered in onCreate and
 * unregistered in onDestroy, shows an entry's thumbnail and badge whenever that entry's broadcast
 * arrives, without looking at the flags. Clicking an entry clears its stored flag and opens its
 * screen, so the entry is hidden on the next resume.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.expression.shop.FeixinEmShop;
import cn.com.prinofen.expression.shop.IFeixinEmShop;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.EmotionStoreDao;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.util.image.ImageDisplayOptions;

public class DressIndexActivity extends BaseActivity implements
		View.OnClickListener {

	private final static String TAG = "DressIndexActivity";
	private static final int ROUND_PIEXLS = 15;
	//个性装扮列表
	private ImageView mTabIvMorePrinofenEm;
	private ImageView mTabIvMorePrinofenChat;
	private ImageView mTabIvMorePrinofenBubble;
	//新消息角标
	private ImageView mTabIvMorePrinofenEmNew;
	private ImageView mTabIvMorePrinofenChatNew;
	private ImageView mTabIvMorePrinofenBubbleNew;

	/**
	 * Both are built on the first onCreate of an instance and passed together to
	 * AppReceivers.register; the null checks only matter if onCreate ran again on the same object.
	 */
	private IntentFilter mIntentFilter;
	private BroadcastReceiver mReceiver;

	/**
	 * Copies of the stored flags taken in onResume. Clicks clear the stored flag but not these
	 * copies, so the change shows only after the next onResume.
	 */
	private boolean isEmNewMessage;
	private boolean isChatBackgroundNewMessage;
	private boolean isBubbleNewMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dress_item);
		setTitle(R.string.dress_store);

		mTabIvMorePrinofenEm = (ImageView) findViewById(R.id.imageview_more_express_store);
		mTabIvMorePrinofenChat = (ImageView) findViewById(R.id.imageview_more_chat_background);
		mTabIvMorePrinofenBubble = (ImageView) findViewById(R.id.imageview_more_color_bubble);
		mTabIvMorePrinofenEmNew = (ImageView) findViewById(R.id.tab_iv_more_prinofen_em);
		mTabIvMorePrinofenChatNew = (ImageView) findViewById(R.id.tab_iv_more_prinofen_chat);
		mTabIvMorePrinofenBubbleNew = (ImageView) findViewById(R.id.tab_iv_more_prinofen_bubble);
		
		// The filter holds exactly the three actions the receiver below branches on.
		if (mIntentFilter == null) {
			mIntentFilter = new IntentFilter();
			mIntentFilter.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEW_EXPRESSION");
			mIntentFilter.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEW_CONVERSATION_BACKGROUND");
			mIntentFilter.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEW_COLORFUL_BUBBLES");
		}

		if (mReceiver == null) {

			// Unlike showEmThumb, this never hides anything and ignores the flags: a broadcast
			// with a non-empty stored path makes the thumbnail and badge visible, while an empty
			// path changes nothing.
			mReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					String intentAction = intent.getAction();
					
					PrinofenLog.log(TAG,"onReceive===========");
					
					if ("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEW_CONVERSATION_BACKGROUND"
							.equals(intentAction)) {
						// The broadcast itself carries no path; the thumbnail path is re-read from
						// the shared store, so it shows whatever was last saved under this key.
						String chartThumb = PrinofenConfig.UserShareStore.getString(
								"chart_bg_selected_path", null);
						if (!TextUtils.isEmpty(chartThumb)) {
							mTabIvMorePrinofenChat.setVisibility(View.VISIBLE);
							mTabIvMorePrinofenChatNew.setVisibility(View.VISIBLE);
							
							PrinofenLog.log(TAG,"chartThumb>>>>>"+chartThumb);

							// All six thumbnail loads in this class build the same options: key is
							// the public emotion directory path, url and path are both the stored
							// thumbnail path, and animation and caching are on. The empty-icon
							// drawable is passed alongside.
							ImageDisplayOptions option = new ImageDisplayOptions();
							option.key = PrinofenConfig.getPublicDir(
									PrinofenConfig.emotionDir).getAbsolutePath();
							
							PrinofenLog.log(TAG,"option.diskCachePath>>>>>"+option.key);

							option.url = chartThumb;
							option.path = chartThumb;
							option.animate = true;
							option.useCache = true;
							ImageDisplayer.displayImage(DressIndexActivity.this,
									chartThumb, mTabIvMorePrinofenChat, option,
									R.drawable.prinofen_expression_icon_empty);
						}
					} else if ("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEW_COLORFUL_BUBBLES"
							.equals(intentAction)) {
						String bubbleThumb = PrinofenConfig.UserShareStore.getString(
								"bubble_selected_path", null);
						
						PrinofenLog.log(TAG,"bubbleThumb>>>>>"+bubbleThumb);
						
						if (!TextUtils.isEmpty(bubbleThumb)) {
							mTabIvMorePrinofenBubble.setVisibility(View.VISIBLE);
							mTabIvMorePrinofenBubbleNew.setVisibility(View.VISIBLE);

							ImageDisplayOptions option = new ImageDisplayOptions();
							option.key = PrinofenConfig.getPublicDir(
									PrinofenConfig.emotionDir).getAbsolutePath();
							
							PrinofenLog.log(TAG,"option.diskCachePath>>>>>"+option.key);

							option.url = bubbleThumb;
							option.path = bubbleThumb;
							option.animate = true;
							option.useCache = true;
							ImageDisplayer.displayImage(DressIndexActivity.this,
									bubbleThumb, mTabIvMorePrinofenBubble,
									option, R.drawable.prinofen_expression_icon_empty);

						}
					} else if ("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEW_EXPRESSION"
							.equals(intentAction)) {
						
						String expressionThumb = PrinofenConfig.UserShareStore
								.getString("expression_selected_path",
										null);
						if (!TextUtils.isEmpty(expressionThumb)) {
							mTabIvMorePrinofenEm.setVisibility(View.VISIBLE);
							mTabIvMorePrinofenEmNew.setVisibility(View.VISIBLE);
							
							PrinofenLog.log(TAG,"expressionThumb>>>>>"+expressionThumb);

							ImageDisplayOptions option = new ImageDisplayOptions();
							option.key = PrinofenConfig.getPublicDir(
									PrinofenConfig.emotionDir).getAbsolutePath();
							
							PrinofenLog.log(TAG,"option.diskCachePath>>>>>"+option.key);

							option.url = expressionThumb;
							option.path = expressionThumb;
							option.animate = true;
							option.useCache = true;
							ImageDisplayer.displayImage(DressIndexActivity.this,
									expressionThumb, mTabIvMorePrinofenEm,
									option, R.drawable.prinofen_expression_icon_empty);
						}
					}
				}
			};
		}

		// Registered here and unregistered in onDestroy, so badges keep updating for as long as
		// the activity exists, not only while it is in the foreground.
		AppReceivers.register(this, mReceiver, mIntentFilter);
	}

	@Override
	protected void onResume() {
		// Read before showEmThumb runs, so each resume reflects flags cleared by the clicks below;
		// a missing key counts as false.
		isEmNewMessage = PrinofenConfig.UserShareStore.getBoolean("prinofen_new_expression", false);
		isChatBackgroundNewMessage = PrinofenConfig.UserShareStore.getBoolean("prinofen_new_conversation_background", false);
		isBubbleNewMessage = PrinofenConfig.UserShareStore.getBoolean("prinofen_new_colorful_bubbles", false);
		
		showEmThumb();
		
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. Each branch clears the matching stored flag if the
		// local copy says it was set, and opens that entry's screen.
		switch (v.getId()) {
		// 飞信笑脸入口
		case R.id.layout_more_express_store:
			// A non-zero init error triggers one retry through EmotionStoreDao.initShop. If the
			// code is still non-zero, its message from InitErrorMessage is shown in a toast, and
			// the break leaves without opening the shop or clearing the flag.
			if (FeixinEmShop.getInstance().getInitErrorCode() != 0) {
				EmotionStoreDao.initShop(getApplicationContext(), this);
				int i = FeixinEmShop.getInstance().getInitErrorCode();
				if (i != 0) {
					DialogToasts.makeToast(this,
							""
									+ IFeixinEmShop.InitErrorMessage[i],
							Toast.LENGTH_LONG).show();
					break;
				}
			}
			// Only the stored flag is cleared; isEmNewMessage keeps its old value until onResume
			// re-reads it after the user returns here.
			if (isEmNewMessage) {
				PrinofenConfig.UserShareStore.putBoolean("prinofen_new_expression", false);
			}
			startActivity(new Intent(this, EmShopActivity.class));
			break;
			// 聊天背景
		case R.id.layout_more_chat_background :
			if (isChatBackgroundNewMessage) {
				PrinofenConfig.UserShareStore.putBoolean("prinofen_new_conversation_background", false);
			}
			startActivity(new Intent(this,
					ConversationBackgroundManagerActivity.class));
			break;
		case R.id.layout_more_color_bubble:
			// Here the screen is started before the flag is cleared, unlike the other two entries.
			// Both steps happen within this click, so the next onResume still reads false.
			BehaviorTally.recordTraceType(160070169, 21);
			startActivity(new Intent(this, BubblesIndexActivity.class));
			if (isBubbleNewMessage) {
				PrinofenConfig.UserShareStore.putBoolean("prinofen_new_colorful_bubbles", false);
			}
			break;
		default:
			break;
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	/**
	 * 显示三个按键缩略图
	 */
	private void showEmThumb() {
		
		// Each of the three sections follows the same rule. If the flag is set and the path is
		// non-empty, it shows the thumbnail and badge and loads the image. If the flag is clear,
		// it hides both with INVISIBLE, which keeps their space in the layout.
		PrinofenLog.log(TAG,"showEmThumb()===========isEmNewMessage===="+isEmNewMessage+"isChatBackgroundNewMessage===="+isChatBackgroundNewMessage+"isBubbleNewMessage===="+isBubbleNewMessage);
		
		if (isEmNewMessage) {
			String expressionThumb = PrinofenConfig.UserShareStore.getString(
					"expression_selected_path", null);
			// An empty path only skips this section; its views are left as they were.
			if (!TextUtils.isEmpty(expressionThumb)) {
			mTabIvMorePrinofenEm.setVisibility(View.VISIBLE);
			mTabIvMorePrinofenEmNew.setVisibility(View.VISIBLE);
			
			PrinofenLog.log(TAG,"expressionThumb>>>>>"+expressionThumb);

			ImageDisplayOptions option = new ImageDisplayOptions();
			option.key = PrinofenConfig.getPublicDir(PrinofenConfig.emotionDir)
					.getAbsolutePath();
			
			PrinofenLog.log(TAG,"option.diskCachePath>>>>>"+option.key);

			option.url = expressionThumb;
			option.path = expressionThumb;
			option.animate = true;
			option.useCache = true;
			ImageDisplayer.displayImage(this, expressionThumb,
					mTabIvMorePrinofenEm, option,
					R.drawable.prinofen_expression_icon_empty);
			}
		} else {
			mTabIvMorePrinofenEm.setVisibility(View.INVISIBLE);
			mTabIvMorePrinofenEmNew.setVisibility(View.INVISIBLE);
		}

		if (isChatBackgroundNewMessage) {
			String chartThumb = PrinofenConfig.UserShareStore.getString(
					"chart_bg_selected_path", null);
			// An empty path only skips this section; its views are left as they were.
			if (!TextUtils.isEmpty(chartThumb)) {
			mTabIvMorePrinofenChat.setVisibility(View.VISIBLE);
			mTabIvMorePrinofenChatNew.setVisibility(View.VISIBLE);
			
			PrinofenLog.log(TAG,"chartThumb>>>>>"+chartThumb);

			ImageDisplayOptions option = new ImageDisplayOptions();
			option.key = PrinofenConfig.getPublicDir(PrinofenConfig.emotionDir)
					.getAbsolutePath();
			
			PrinofenLog.log(TAG,"option.diskCachePath>>>>>"+option.key);

			option.url = chartThumb;
			option.path = chartThumb;
			option.animate = true;
			option.useCache = true;
			ImageDisplayer.displayImage(this, chartThumb, mTabIvMorePrinofenChat,
					option, R.drawable.prinofen_expression_icon_empty);
			}
		} else {
			// Example: after the chat background entry was opened, its stored flag is false, so on
			// return this branch hides its thumbnail and badge even if a path is still stored.
			mTabIvMorePrinofenChat.setVisibility(View.INVISIBLE);
			mTabIvMorePrinofenChatNew.setVisibility(View.INVISIBLE);
		}

		if (isBubbleNewMessage) {
			String bubbleThumb = PrinofenConfig.UserShareStore.getString(
					"bubble_selected_path", null);
			
			PrinofenLog.log(TAG,"bubbleThumb>>>>>"+bubbleThumb);
			
			// As in the sections above, an empty bubble path only skips this section; its views
			// are left as they were.
			if (!TextUtils.isEmpty(bubbleThumb)) {
				mTabIvMorePrinofenBubble.setVisibility(View.VISIBLE);
				mTabIvMorePrinofenBubbleNew.setVisibility(View.VISIBLE);

				ImageDisplayOptions option = new ImageDisplayOptions();
				option.key = PrinofenConfig.getPublicDir(PrinofenConfig.emotionDir)
						.getAbsolutePath();
				
				PrinofenLog.log(TAG,"option.diskCachePath>>>>>"+option.key);

				option.url = bubbleThumb;
				option.path = bubbleThumb;
				option.animate = true;
				option.useCache = true;
				ImageDisplayer.displayImage(this, bubbleThumb,
						mTabIvMorePrinofenBubble, option,
						R.drawable.prinofen_expression_icon_empty);
			}
		} else {
			mTabIvMorePrinofenBubble.setVisibility(View.INVISIBLE);
			mTabIvMorePrinofenBubbleNew.setVisibility(View.INVISIBLE);
		}
	}
}
