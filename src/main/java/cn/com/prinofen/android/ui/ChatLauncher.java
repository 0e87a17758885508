package cn.com.prinofen.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.com.prinofen.android.ui.activities.AddressListActivity;
import cn.com.prinofen.android.ui.activities.ConversationActivity;
import cn.com.prinofen.android.ui.activities.MainActivityGroup;

/**
 * Opens the chat screen of a conversation, and takes the user back to the main screen.
 */
public class ChatLauncher {

	/** Opens the chat screen of the conversation with the id. */
	public static void startChat(Context context, String conversationId) {
		Intent intent = new Intent(context, ConversationActivity.class);
		intent.putExtra(ConversationActivity.CONVERSATION_ID, conversationId);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void launchChat(Context context, String conversationId) {
		startChat(context, conversationId);
	}

	public static void open(Context context, String conversationId) {
		startChat(context, conversationId);
	}

	public static void openSession(Context context, String conversationId) {
		startChat(context, conversationId);
	}

	/** Opens the chat screen of the conversation with the uri (contact or group). */
	public static void openChat(Context context, String uri) {
		startChat(context, uri);
	}

	/** The main screen, in front of the screens above it, which close */
	public static void openMainActivity(Activity activity) {
		Intent intent = new Intent(activity, MainActivityGroup.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}

	/** Closes the screen and brings the main screen back. */
	public static void backToMain(Activity activity) {
		openMainActivity(activity);
		activity.finish();
	}

	/** The main screen after a sign-in; the sign-in screen closes. */
	public static void launch(Activity activity) {
		backToMain(activity);
	}

	/** Back on the main screen: the client goes to the background, it keeps running. */
	public static void back(Activity activity) {
		activity.moveTaskToBack(true);
	}

	public static void openAddressList(Activity activity) {
		activity.startActivity(new Intent(activity, AddressListActivity.class));
	}
}
