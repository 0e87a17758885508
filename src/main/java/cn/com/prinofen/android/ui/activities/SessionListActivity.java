/*
 * Shows the user's conversation sessions in a list and routes a tap to a different screen or chat
 * depending on the session's numeric type. It also lets the user close one session from a context
 * menu, or all sessions from the options menu. The session manager pushes session lists through
 * onLogicEventUI. They are filtered, handed to SessionListAdapter, and updateUi then switches
 * between the normal and empty layouts. mFocusSession is shared state. It is set by a row click, a
 * long press or a portrait/close button tap, and later read by the context-menu handler and the
 * dialog OK handlers. doInit reads mListView, so it depends on doInitFindView having run first.
 */
package cn.com.prinofen.android.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.core.data.DataService;
import cn.com.prinofen.core.data.model.BaseSession;
import cn.com.prinofen.core.data.model.BuddyIdList;
import cn.com.prinofen.core.data.model.ChatMessage;
import cn.com.prinofen.core.data.model.Cluster;
import cn.com.prinofen.core.data.model.Contact;
import cn.com.prinofen.core.data.model.IMSession;
import cn.com.prinofen.client.core.model.UserProperties;
import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.android.model.ContactItem;
import cn.com.prinofen.android.logic.ConversationManager;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.logic.cluster.ClusterManager;
import cn.com.prinofen.android.logic.contact.ContactLookup;
import cn.com.prinofen.android.logic.presence.PresenceStatus;
import cn.com.prinofen.android.common.ActionLogger;
import cn.com.prinofen.android.common.DialogFactory;
import cn.com.prinofen.android.common.PreferenceHelper;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.common.log.Logger;
import cn.com.prinofen.android.ui.ChatLauncher;
import cn.com.prinofen.android.ui.adapters.SessionListAdapter;
import cn.com.prinofen.android.ui.view.dialogs.PrinofenAlertDialog;

import java.util.ArrayList;

public class SessionListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Item id of the single context-menu entry; onContextItemSelected matches on it.
     */
    private static final int CONTEXT_MENU_CLOSE_CONVERSATION = 1;

    /**
     * Dialog id for the close-all confirmation, used by onCreateDialog and onWarningDialogOK.
     */
    private static final int DIALOG_SESSION_CLOSEALL = 2;

    private SessionListAdapter mAdapter;

    /**
     * Session that the user last clicked, long-pressed or tapped via its portrait/close button;
     * later actions such as closing act on this session.
     */
    private IMSession mFocusSession;

    private ListView mListView;

    /**
     * Read in onOptionsItemSelected to decide whether the SMS entry may open its contact picker;
     * it stays null if the application has no connection object.
     */
    private UserProperties mUserProperties;

    /**
     * dialogId is handed to removeDialog, so the next showDialog rebuilds the
     * view and re-reads the preference. It is also forwarded to onTextAndCheckBoxDialogOK to pick
     * the action.
     */
    private Dialog createTextAndCheckBoxDialog(final Context context, final int dialogId) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_text_and_checkbox, null);
        contentView.findViewById(R.id.warningImg).setVisibility(View.GONE);
        TextView warningText = (TextView) contentView.findViewById(R.id.warningText);
        warningText.setText(R.string.tip_delete_recommend_contact);
        final CheckBox checkBox = (CheckBox) contentView.findViewById(R.id.addToBlackList);
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setTag(warningText);
        // The box shows the inverse of the "upload_address" preference, which defaults to true, so
        // with no stored value the box starts unchecked.
        checkBox.setChecked(!PreferenceHelper.getBoolean("upload_address", true));
        checkBox.setText(R.string.do_not_recommend_buddy);
        PrinofenAlertDialog dialog = new PrinofenAlertDialog(context);
        dialog.setInfo(contentView);
        dialog.setButton1(android.R.string.ok, new View.OnClickListener() {
            public void onClick(View view) {
                if (context instanceof Activity) {
                    ( (Activity) context).removeDialog(dialogId);
                }
                // The inverse is written back, so a checked box stores false. The preference is
                // saved before the action runs, whichever dialog id this is.
                PreferenceHelper.putBoolean("upload_address", !checkBox.isChecked());
                SessionListActivity.this.onTextAndCheckBoxDialogOK(dialogId, checkBox.isChecked());
            }
        });
        dialog.setButton3(android.R.string.cancel, new View.OnClickListener() {
            public void onClick(View view) {
                if (context instanceof Activity) {
                    ( (Activity) context).removeDialog(dialogId);
                }
            }
        });
        // A cancel that bypasses both buttons goes to a listener built from the same context and
        // dialogId.
        dialog.setOnCancelListener(new ConnectResourceCreator(this, context, dialogId));
        return dialog;
    }

    /**
     * Only dialog 75 has an action: it closes mFocusSession. The checkbox state arrives here but
     * the preference was already saved by the OK button, so this switch ignores it.
     */
    final void onTextAndCheckBoxDialogOK(int dialogId, boolean checked) {
        switch (dialogId) {
            case 75:
                closeConversation(this.mFocusSession);
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches on the session type. Some types need the user to be online and show an offline
     * toast otherwise; most others fall back to opening the chat by session key.
     */
    private void openSession(IMSession session) {
        switch (session.getType()) {
            case 4:
            case 17:
                try {
                    Intent i = new Intent(this, ConversationActivity.class);
                    i.putExtra("type", 17);
                    // Only the first participant URI decides the route. An empty array throws here
                    // and lands in the catch below.
                    String str = session.getParticipantUris()[0];
                    // A "sip:" or "tel:" URI turns the session into type 1 and opens it as an
                    // ordinary chat. For example, "TEL:123" also matches because the URI is
                    // lower-cased first.
                    if (str.toLowerCase().startsWith("sip:") || str.toLowerCase().startsWith("tel:")) {
                        session.setType(1);
                        ChatLauncher.open(this, session.getKey());
                        return;
                    }
                    // An unknown URI still gets a Contact built from it, so the type check below
                    // never sees null.
                    Contact con = PortraitManager.getContactManager().findContact(str);
                    if (con == null) {
                        con = ToastUtils.buildContact(str, null);
                    }
                    // Only a contact of type 1 opens ConversationActivity with extra type 17 and
                    // the contact's info. Any other contact downgrades the session to type 1 and
                    // opens the normal chat.
                    if (con.getType() == 1) {
                        i.putExtra("obj", con.getInfo());
                        startActivity(i);
                        return;
                    }
                    session.setType(1);
                    ChatLauncher.open(this, session.getKey());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 1:
                // When online, and the session either has no call id or has status 0, the target
                // member is checked. If its status is non-zero, a fresh conversation is requested
                // with the same participants before the chat opens. Example: online, callId 0,
                // member status 2 means createConversation is called and then the chat opens.
                if (PortraitManager.getLoginManager().getStatus() == PresenceStatus.ONLINE && (session.getCallId() == 0L || session.getStatus() == 0) && session.getType() != 3) {
                    Contact member = session.getMember(session.getTargetUri());
                    if (member != null && member.getStatus() != 0)
                        PortraitManager.getSessionManager().createConversation(session.getParticipantUris(), Long.valueOf(0L));
                }
                ChatLauncher.open(this, session.getKey());
                break;
            case 8:
                if (PortraitManager.getLoginManager().getStatus() == PresenceStatus.ONLINE) {
                    Intent friendRequestIntent = new Intent(this, FriendRequestActivity.class);
                    friendRequestIntent.putExtra("callid", session.getCallId());
                    // The message payload must be a String[]; it is forwarded whole as the request
                    // description.
                    friendRequestIntent.putExtra("description", (String[]) session.getMessage().getPayload());
                    friendRequestIntent.putExtra("CONTACT_KEY_IMSESSION", session.getKey());
                    startActivity(friendRequestIntent);
                    return;
                }
                ToastUtils.show(R.string.toast_offline_error, true);
                return;
            case 9:
                ChatMessage message = session.getMessage();
                if (message == null)
                    return;
                // The payload is read at indexes 0, 1 and 5 as cluster URI, cluster name and
                // inviting contact name, so it needs at least six entries.
                String[] inviteInfo = (String[]) message.getPayload();
                Intent confirmIntent = new Intent(this, ConfirmInfoActivity.class);
                confirmIntent.putExtra("cluster_invite_uri", inviteInfo[0]);
                confirmIntent.putExtra("cluster_invite_name", inviteInfo[1]);
                confirmIntent.putExtra("cluster_invite_contact_name", inviteInfo[5]);
                confirmIntent.putExtra("conversation_call_id", session.getCallId());
                confirmIntent.putExtra("CONTACT_KEY_IMSESSION", session.getKey());
                confirmIntent.putExtra("activity_action_id", 0);
                startActivity(confirmIntent);
                return;
            case 14:
                // This closes mFocusSession, not the session argument. They are the same object
                // when the call comes from onItemClick, which sets the field first.
                closeConversation(this.mFocusSession);
                PortraitManager.getSessionManager().respond(1, session.getAttachment().getData());
                return;
            case 15:
                Intent recommendIntent = new Intent(this, PrinofenBuddyRecommendActivity.class);
                recommendIntent.putExtra("CONTACT_KEY_IMSESSION", session.getKey());
                startActivity(recommendIntent);
                return;
            case 16:
                // Logs an action code before opening the mail list.
                ActionLogger.log((byte) -48);
                Intent mailIntent = new Intent(this, MailListActivity.class);
                mailIntent.putExtra("CONTACT_KEY_IMSESSION", session.getKey());
                startActivity(mailIntent);
                return;
            case 2:
            case 5:
                ChatLauncher.open(this, session.getKey());
                return;
            case 3:
            case 6:
            case 7:
            case 0:
            case 10:
            case 11:
            case 12:
            case 13:
            // Types with no dedicated branch, including the listed ones, open the chat by session
            // key.
            default:
                ChatLauncher.open(this, session.getKey());
                return;
            case 18:
                if (PortraitManager.getLoginManager().getStatus() == PresenceStatus.ONLINE) {
                    Intent publicPhoneIntent = new Intent(this, PublicPhoneNumberActivity.class);
                    publicPhoneIntent.putExtra("CONTACT_KEY_IMSESSION", session.getKey());
                    startActivity(publicPhoneIntent);
                    return;
                }
                ToastUtils.show(R.string.toast_offline_error, true);
                return;
            case 19:
                if (PortraitManager.getLoginManager().getStatus() == PresenceStatus.ONLINE) {
                    Intent publicPhoneResponseIntent = new Intent(this, PublicPhoneNumberResponseActivity.class);
                    publicPhoneResponseIntent.putExtra("CONTACT_KEY_IMSESSION", session.getKey());
                    startActivity(publicPhoneResponseIntent);
                    return;
                }
                ToastUtils.show(R.string.toast_offline_error, true);
                return;
        }
    }

    protected void addInterestedThing() {
        // Session events 4, 7 and 12 refresh the list in onLogicEventUI, contact event 2 refreshes
        // rows, and system event 8 shows a toast. Each registration is undone in
        // deleteInterestedThing.
        PortraitManager.getSessionManager().addListener(this, new int[]{11, 12, 4, 7});
        PortraitManager.getContactManager().addListener(this, new int[]{2});
        PortraitManager.getSystemManager().addListener(this, new int[]{8});
    }

    public void closeConversation(IMSession session) {
        // A null session, such as no row focused yet, is ignored.
        if (session != null)
            PortraitManager.getSessionManager().closeSession(session.getKey());
    }

    /**
     * Reached through session event 1 in onLogicEventUI. It opens the newly created conversation
     * and redraws the list; a null result does nothing.
     */
    public void creatConversationSuccess(Object result) {
        IMSession session = (IMSession) result;
        if (session != null) {
            ChatLauncher.open(this, session.getKey());
            this.mAdapter.notifyDataSetChanged();
        }
    }

    protected void deleteInterestedThing() {
        PortraitManager.getSessionManager().removeListener(this);
        PortraitManager.getContactManager().removeListener(this);
        PortraitManager.getSystemManager().removeListener(this);
    }

    public void doInit() {
        this.mAdapter = new SessionListAdapter(this, this.mListView);
        if (this.mListView != null) {
            this.mListView.setAdapter(this.mAdapter);
            this.mListView.setOnItemClickListener(this);
            this.mEmptyView.setText(getString(R.string.conversation_no_datas));
        }
        // Enables the long-press menu built in onCreateContextMenu.
        registerForContextMenu(this.mListView);
        this.mUserProperties = PrinofenApplication.getInstance().getConnection();
    }

    public void doInitFindView() {
        this.mListView = (ListView) findViewById(R.id.listview_item_list);
    }

    protected int getContentView() {
        return R.layout.activity_common_listview;
    }

    protected LayoutState getDefaultLayout() {
        // The activity starts on the empty layout until the first session event lets updateUi
        // switch to the list.
        return LayoutState.EMPTY;
    }

    public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
        // Logs code 77 when the box is cleared and 78 when it is ticked.
        ActionLogger.log(!isChecked ? (byte) 77 : (byte) 78);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageview_session_portrait:
            case R.id.closebtn:
                // The portrait and close views carry their row's IMSession in the view tag. A view
                // with no tag does nothing.
                IMSession session = (IMSession) view.getTag();
                ContactItem contactItem;
                if (session != null) {
                    this.mFocusSession = session;
                    switch (session.getType()) {
                        default:
                            break;
                        case 1:
                        case 3:
                        case 4:
                        case 7:
                            // Types 1, 3, 4 and 7 open a chat with the contact found by target
                            // URI. If the lookup finds nothing, the tap is silently dropped, and
                            // the same applies to the branches below.
                            contactItem = ContactLookup.find(session.getTargetUri());
                            if (contactItem != null) {
                                ChatLauncher.open(this, contactItem.getId());
                                return;
                            }
                            break;
                        case 2:
                        case 5:
                            Cluster cluster = ClusterManager.find(session.getTargetUri());
                            if (cluster != null) {
                                ChatLauncher.open(this, cluster);
                                return;
                            }
                            break;
                        case 17:
                            // Type 17 resolves the contact from the first participant URI and
                            // opens it as a stranger chat.
                            contactItem = PortraitManager.getContactManager().findContactItem(session.getParticipantUris()[0]);
                            if (contactItem != null) {
                                ChatLauncher.openStranger(this, contactItem.getId());
                                return;
                            }
                            break;
                    }
                }
                break;
        }
    }

    public boolean onContextItemSelected(MenuItem item) {
        // Type 15 sessions need confirmation through dialog 75 and return true at once. Other
        // sessions are closed directly and then fall through to the superclass result.
        if (item.getItemId() == CONTEXT_MENU_CLOSE_CONVERSATION)
            if (this.mFocusSession != null && this.mFocusSession.getType() == 15) {
                showDialog(75);
                return true;
            } else {
                closeConversation(this.mFocusSession);
            }
        return super.onContextItemSelected(item);
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The long-pressed row's position selects mFocusSession, so a later close acts on that row
        // and not on the last clicked one.
        int i = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        this.mFocusSession = (IMSession) this.mAdapter.getItem(i);
        menu.setHeaderTitle(R.string.alert);
        menu.add(0, CONTEXT_MENU_CLOSE_CONVERSATION, 0, R.string.menu_exit_session);
    }

    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            default:
                break;
            case 75:
                dialog = createTextAndCheckBoxDialog(this, id);
                break;
            case DIALOG_SESSION_CLOSEALL:
                // This activity is passed to the warning dialog, and its onWarningDialogOK handles
                // the confirmation.
                dialog = DialogFactory.createWarningDialog(this, id, getString(R.string.session_colseall_alert), this);
                break;
        }
        return dialog;
    }

    public void onItemClick(AdapterView parent, View view, int position, long arg4) {
        // mFocusSession is set before dispatch because some branches of openSession, such as type
        // 14, read the field and not the argument.
        this.mFocusSession = (IMSession) this.mAdapter.getItem(position);
        openSession(this.mFocusSession);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // KEYCODE_BACK is consumed and routed to backToDesk. Returning true stops the default
        // handling; every other key goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            backToDesk();
        else
            handled = super.onKeyDown(keyCode, event);
        return handled;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    protected void onLogicEventUI(Object source, int eventId, Object[] params) {
        if (source == PortraitManager.getSessionManager())
            switch (eventId) {
                case 4:
                case 7:
                case 12:
                    // The filter keeps a session only if it has a last message, a positive unread
                    // count, or a non-empty last-message text. Example: last message null, 0
                    // unread and text "" is dropped, while 3 unread is kept.
                    ArrayList sessions = (ArrayList) params[0];
                    ArrayList ints = new ArrayList();
                    for (int i = 0; i < sessions.size(); ++i)
                        if ((((IMSession) sessions.get(i)).getLastMessage() != null) ||
                                (((IMSession) sessions.get(i)).getUnreadCount() > 0)
                                || ((((IMSession) sessions.get(i)).getLastMessageText() != null) && !(((IMSession) sessions.get(i)).getLastMessageText().equals("")))) {
                            ints.add(sessions.get(i));
                        }
                    mAdapter.updateAdapter(ints);
                    Logger.debug("Update UI by Session Number = " + ints.size());
                    // Runs after the adapter has the filtered list, because updateUi chooses the
                    // layout from the adapter's count.
                    updateUi();
                    mAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    creatConversationSuccess(params[0]);
                    break;
            }
        else if (source == PortraitManager.getSystemManager())
            switch (eventId) {
                case 8:
                    // The event's first parameter is a string resource id, shown as a short toast.
                    int resId = ((Integer) params[0]).intValue();
                    ToastUtils.show(resId, false);
                    break;
            }
        else if (source == PortraitManager.getContactManager())
            switch (eventId) {
                case 2:
                    // A contact change only refreshes existing rows; the set of sessions is left
                    // unchanged.
                    mAdapter.refreshList();
                    break;
            }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = true;
        Intent intent;
        switch (item.getItemId()) {
            // Item 47 opens the multi-select contact picker in mode 2 and then falls through to
            // the superclass result.
            case 47:
                ActionLogger.log((byte) 30);
                intent = new Intent(this, MultiSelectContactActivity.class);
                intent.putExtra("CONTACT_KEY_CONTACT_ACTIVITY_TYPE", 2);
                startActivity(intent);
                break;
            case 48:
                if (this.mUserProperties != null)
                    if (this.mUserProperties.isSmsEnabled()) {
                        ActionLogger.log((byte) 31);
                        Intent intent1 = new Intent(this, MultiSelectContactActivity.class);
                        intent1.setClass(this, MultiSelectContactActivity.class);
                        intent1.putExtra("CONTACT_KEY_CONTACT_ACTIVITY_TYPE", 3);
                        startActivity(intent1);
                        break;
                    } else if (this.mUserProperties.needsBindMobile()) {
                        ToastUtils.show(R.string.bind_mobile_number_need, false);
                        break;
                    } else if (this.mUserProperties.isLimitedCmccUser()) {
                        ToastUtils.show(R.string.limited_cmcc_user, false);
                    }
                break;
            case 118:
                // Close-all asks for confirmation only when the adapter reports a positive size,
                // and it returns true without calling the superclass either way.
                if (this.mAdapter.getIMStSize() > 0) {
                    showDialog(DIALOG_SESSION_CLOSEALL);
                }
                return success;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt each time it opens, so the close-all entry appears only while the
        // adapter is non-empty.
        menu.clear();
        if (this.mAdapter.getIMStSize() > 0) {
            menu.add(0, 118, 0, R.string.menu_closeall).setIcon(
                    R.drawable.icon_menu_clear_list);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    public void onResume() {
        super.onResume();
        this.mAdapter.notifyDataSetChanged();
        // Tells the session manager this screen is the current view, with code 1, each time it
        // returns to the foreground.
        PortraitManager.getSessionManager().setCurrentView(this, 1);
    }

    public void onWarningDialogOK(int dialogId) {
        switch (dialogId) {
            default:
                break;
            case DIALOG_SESSION_CLOSEALL:
                // Loads store 17. Its first element, if any, is treated as the BuddyIdList that
                // collects user ids.
                BaseSession[] savedBuddyLists = DataService.getInstance().load(17);
                int count = this.mAdapter.getCount();
                if (count > 0) {

                    for (int i = 0; i < count; ++i) {
                        IMSession session = (IMSession) this.mAdapter.getItem(i);

                        // Only type 15 sessions contribute ids; sessions with no participant URIs
                        // are skipped.
                        if ((session != null) && (session.getType() == 15)) {
                            String[] participantUris = session.getParticipantUris();
                            if ((participantUris == null) || (participantUris.length <= 0)) {
                                continue;
                            }
                            String userId = null;

                            for (String uri : participantUris) {
                                if (uri != null && uri.length() > 0) {
                                    Contact member = session.getMember(uri);
                                    if (member != null) {
                                        userId = member.getUserId();
                                    }
                                    if (userId != null) {
                                        BuddyIdList buddyIdList;
                                        // A missing or empty store gets a new list, which is kept
                                        // in savedBuddyLists so later ids go into the same list.
                                        // Example: existing list [A] plus members A and B ends as
                                        // [A, B], with no duplicate.
                                        if ((savedBuddyLists != null) && (savedBuddyLists.length > 0)) {
                                            buddyIdList = (BuddyIdList) savedBuddyLists[0];
                                            if (!buddyIdList.contains(userId)) {
                                                buddyIdList.add(userId);
                                            }
                                        } else {
                                            buddyIdList = new BuddyIdList();
                                            buddyIdList.add(userId);
                                            savedBuddyLists = new BaseSession[]{buddyIdList};
                                        }
                                        // The list is saved after each id, so store 17 holds every
                                        // id added before any later failure.
                                        DataService.getInstance().save(buddyIdList, 17);
                                    }
                                }
                            }
                        }
                    }
                }
                // Every session is closed only after the ids above have been collected.
                ConversationManager.closeAll();
                ActionLogger.log((byte) 64);
                break;
        }
    }

    public void updateUi() {
        // Switches layout only when the target differs from currentLayout. A non-empty adapter
        // shows the list; an empty one shows the empty view.
        if (this.mAdapter.getCount() > 0) {
            if (this.currentLayout != LayoutState.NORMAL)
                switchLayout(LayoutState.NORMAL);
        } else if (this.currentLayout != LayoutState.EMPTY) {
            switchLayout(LayoutState.EMPTY);
        }

    }
}
