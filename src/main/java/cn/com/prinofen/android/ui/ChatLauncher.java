package cn.com.prinofen.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;

import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.android.model.ModelReader;
import cn.com.prinofen.android.ui.activities.AddContactActivity;
import cn.com.prinofen.android.ui.activities.AddressListActivity;
import cn.com.prinofen.android.ui.activities.ClusterManagerActivity;
import cn.com.prinofen.android.ui.activities.ContactManagerActivity;
import cn.com.prinofen.android.ui.activities.ConversationActivity;
import cn.com.prinofen.android.ui.activities.MainActivityGroup;

/**
 * Opens the chat screen of a conversation, and takes the user back to the main screen.
 */
public class ChatLauncher {

	private static final ChatLauncher INSTANCE = new ChatLauncher();

	/** The one launcher that the screens hold */
	public static ChatLauncher getInstance() {
		return INSTANCE;
	}

	private static Intent chatIntent(Context context, String conversationId) {
		Intent intent = new Intent(context, ConversationActivity.class);
		intent.putExtra(ConversationActivity.CONVERSATION_ID, conversationId);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	/** Opens the chat screen of the conversation with the id. */
	public static void startChat(Context context, String conversationId) {
		context.startActivity(chatIntent(context, conversationId));
	}

	/**
	 * Opens the chat with a contact or group, given as any of the core's models of it (or a
	 * ContactItem): the conversation of its uri, or of its user id where the model has no uri.
	 */
	public static void startChat(Context context, Object model) {
		startChat(context, ModelReader.readString(model, "getUri", "getUserId", "getId"));
	}

	/** Opens the chat and puts the text (shared or forwarded) in it, to be sent on. */
	public static void launchChat(Context context, String conversationId, String content) {
		Intent intent = chatIntent(context, conversationId);
		intent.putExtra("activity_content_conversation_share", content);
		context.startActivity(intent);
	}

	public static void launchChat(Context context, Object contact) {
		startChat(context, contact);
	}

	public static void open(Context context, Object cluster) {
		startChat(context, cluster);
	}

	/** Opens the chat with someone who is no buddy, by the id found for him. */
	public static void openStranger(Context context, String id) {
		startChat(context, id);
	}

	/** The details of a buddy, who is handed over in the byte form of his model. */
	public static void showContactInfo(Activity activity, Object contact) {
		showModel(activity, ContactManagerActivity.class, contact);
	}

	/** The details of a group, handed over in the byte form of its model. */
	public static void showClusterInfo(Activity activity, Object cluster) {
		showModel(activity, ClusterManagerActivity.class, cluster);
	}

	private static void showModel(Activity activity, Class<?> screen, Object model) {
		Intent intent = new Intent(activity, screen);
		if (model instanceof BaseDataElement) {
			try {
				intent.putExtra("obj", ((BaseDataElement) model).externalize());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		activity.startActivity(intent);
	}

	/** Someone who is no buddy: his numbers and name, on the screen that adds him as a buddy. */
	public static void showStrangerInfo(Activity activity, String mobileNumber, String prinofenNumber,
			String name, String groupName) {
		startAddFriend(activity, prinofenNumber, mobileNumber, name, groupName);
	}

	/** The screen that adds a buddy, filled with what is known of him; all may be null. */
	public static void startAddFriend(Activity activity, String prinofenNumber, String mobileNumber,
			String localName, String groupName) {
		Intent intent = new Intent(activity, AddContactActivity.class);
		intent.putExtra(AddContactActivity.PRINOFEN_NUM, prinofenNumber);
		intent.putExtra(AddContactActivity.MOBILE_NUM, mobileNumber);
		intent.putExtra(AddContactActivity.LOCAL_NAME, localName);
		intent.putExtra(AddContactActivity.GROUP_NAME, groupName);
		activity.startActivity(intent);
	}

	/** A contact of the address book as a buddy to add: his number, user id and name. */
	public static void openChat(Activity activity, String mobileNumber, String userId, String name,
			String groupName) {
		startAddFriend(activity, userId, mobileNumber, name, groupName);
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
