package cn.com.prinofen.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TabHost;

import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.util.AppReceivers;

/**
 * The main screen after login: tabs for the conversation list, the contacts, beside's Discover
 * page (BesideActivity, labelled "Nearby") and "more". An
 * intent with "viewId" (the simple name of a tab's activity, as PageIntentUtil sends it) opens
 * that tab; one from the notification bar (ISNOTIFYBARCLICK), the SMS dialog or a conversation's
 * back key opens the conversations, and the back key of the settings opened from the SMS dialog
 * ("extra_from_dialog_setting") the "more" tab. Content that another app shares to beside
 * (JumpActivity's "share_to_beside") is handed on to SdkShareToBeside. The
 * conversation tab shows the unread count (MESSAGECOUNT) until ConversationListActivity reports
 * that nothing is unread.
 */
public class MainActivity extends TabActivity {

    public static final String ISNOTIFYBARCLICK = "cn.com.prinofen.activity.MainActivity.ISNOTIFYBARCLICK";
    public static final String MESSAGECOUNT = "cn.com.prinofen.activity.MainActivity.MESSAGECOUNT";

    private static final String TAG = "MainActivity";
    private static final String TAB_CONVERSATION = "ConversationListActivity";
    private static final String TAB_CONTACT = "ContactListActivity";
    private static final String TAB_BESIDE = "BesideActivity";
    private static final String TAB_MORE = "MoreActivity";

    private TabHost tabHost;

    private final BroadcastReceiver noNewMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showUnreadCount(0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrinofenLog.debug(TAG, "onCreate");
        tabHost = getTabHost();
        addTab(TAB_CONVERSATION, getString(R.string.main_tab_conversation), ConversationListActivity.class);
        addTab(TAB_CONTACT, getString(R.string.main_tab_contact), ContactListActivity.class);
        addTab(TAB_BESIDE, getString(R.string.textview_home_beside), BesideActivity.class);
        addTab(TAB_MORE, getString(R.string.main_tab_more), MoreActivity.class);
        AppReceivers.register(this, noNewMessageReceiver,
                new IntentFilter(ConversationListActivity.NOTIFY_MAINACTIVITY_REMOVE_NEWMESSAGE));
        selectTab(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        selectTab(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getApplication() instanceof App) {
            ((App) getApplication()).onActivityResumed(this, false);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(noNewMessageReceiver);
        if (getApplication() instanceof App) {
            ((App) getApplication()).onActivityDestroyed(this);
        }
        super.onDestroy();
    }

    private void addTab(String tag, String label, Class<?> cls) {
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(label).setContent(new Intent(this, cls)));
    }

    private void selectTab(Intent intent) {
        if (intent == null) {
            return;
        }
        String viewId = intent.getStringExtra("viewId");
        if (TAB_CONTACT.equals(viewId) || "SystemContactActivity".equals(viewId)) {
            tabHost.setCurrentTabByTag(TAB_CONTACT);
        } else if (TAB_CONVERSATION.equals(viewId) || intent.getBooleanExtra(ISNOTIFYBARCLICK, false)
                || intent.getBooleanExtra("extra_from_dialog_content", false)
                || intent.getBooleanExtra("conversation_back", false)) {
            tabHost.setCurrentTabByTag(TAB_CONVERSATION);
        } else if (intent.getBooleanExtra("extra_from_dialog_setting", false)) {
            tabHost.setCurrentTabByTag(TAB_MORE);
        }
        if (intent.getBooleanExtra("share_to_beside", false)) {
            new SdkShareToBeside(this, intent);
        }
        if (intent.hasExtra(MESSAGECOUNT)) {
            showUnreadCount(intent.getIntExtra(MESSAGECOUNT, 0));
        }
    }

    /**
     * The conversation tab's label carries the unread count, when there is one.
     */
    private void showUnreadCount(int count) {
        android.view.View indicator = tabHost.getTabWidget().getChildTabViewAt(0);
        android.widget.TextView title = indicator == null ? null
                : (android.widget.TextView) indicator.findViewById(android.R.id.title);
        if (title != null) {
            String label = getString(R.string.main_tab_conversation);
            title.setText(count > 0 ? label + " (" + count + ")" : label);
        }
    }
}
