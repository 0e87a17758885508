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

/**
 * Lists the open IM sessions. A tap is routed by session type to a chat or to a handler screen.
 * Manager events from the listeners registered in addInterestedThing come back through
 * onLogicEventUI to refresh the list.
 */
public class SessionListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    private static final int CONTEXT_MENU_CLOSE_CONVERSATION = 1;

    private static final int DIALOG_SESSION_CLOSEALL = 2;

    private SessionListAdapter mAdapter;

    /**
     * Set by onItemClick, onCreateContextMenu and onClick. Menu and dialog callbacks that run
     * later act on it, so it must already point at the chosen session when dialog 75 or the close
     * menu item fires.
     */
    private IMSession mFocusSession;

    private ListView mListView;

    private UserProperties mUserProperties;

    /**
     * paramInt is the dialog id. It is handed to removeDialog, so the next showDialog rebuilds the
     * view and re-reads the preference. It is also forwarded to onTextAndCheckBoxDialogOK to pick
     * the action.
     */
    private Dialog createTextAndCheckBoxDialog(final Context paramContext, final int paramInt) {
        View localView = LayoutInflater.from(paramContext).inflate(R.layout.dialog_text_and_checkbox, null);
        localView.findViewById(R.id.warningImg).setVisibility(8);
        TextView localTextView = (TextView) localView.findViewById(R.id.warningText);
        localTextView.setText(R.string.tip_delete_recommend_contact);
        final CheckBox localCheckBox = (CheckBox) localView.findViewById(R.id.addToBlackList);
        localCheckBox.setVisibility(0);
        localCheckBox.setTag(localTextView);
        // The checkbox is the inverse of "upload_address". With the default of true the box starts
        // unchecked; checked means upload_address is false.
        localCheckBox.setChecked(!PreferenceHelper.getBoolean("upload_address", true));
        localCheckBox.setText(R.string.do_not_recommend_buddy);
        PrinofenAlertDialog localPrinofenAlertDialog = new PrinofenAlertDialog(paramContext);
        localPrinofenAlertDialog.setInfo(localView);
        localPrinofenAlertDialog.setButton1(17039370, new View.OnClickListener() {
            public void onClick(View paramView) {
                if (paramContext instanceof Activity) {
                    ( (Activity) paramContext).removeDialog(paramInt);
                }
                // The preference is written before the callback so its inverted meaning is stored
                // whatever the callback does.
                PreferenceHelper.putBoolean("upload_address", !localCheckBox.isChecked());
                SessionListActivity.this.onTextAndCheckBoxDialogOK(paramInt, localCheckBox.isChecked());
            }
        });
        localPrinofenAlertDialog.setButton3(17039360, new View.OnClickListener() {
            public void onClick(View paramView) {
                if (paramContext instanceof Activity) {
                    ( (Activity) paramContext).removeDialog(paramInt);
                }
            }
        });
        localPrinofenAlertDialog.setOnCancelListener(new ConnectResourceCreator(this, paramContext, paramInt));
        return localPrinofenAlertDialog;
    }

    /**
     * Only dialog 75 has an action. It closes mFocusSession whether or not the box is checked; the
     * box only changes the stored preference.
     */
    final void onTextAndCheckBoxDialogOK(int paramInt, boolean paramBoolean) {
        switch (paramInt) {
            case 75:
                closeConversation(this.mFocusSession);
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches on getType(). For types 4 and 17 the session type may be rewritten to 1 before
     * the chat opens, so this call changes the session as well as reading it.
     */
    private void openSession(IMSession session) {
        switch (session.getType()) {
            case 4:
            case 17:
                try {
                    Intent i = new Intent(this, ConversationActivity.class);
                    i.putExtra("type", 17);
                    // Only participant index 0 is used. An empty array throws, the catch below
                    // prints it, and the tap then does nothing.
                    String str = session.getParticipantUris()[0];
                    // Lower-casing makes the prefix test case-insensitive, so "SIP:" and "Tel:"
                    // also take the plain chat path.
                    if (str.toLowerCase().startsWith("sip:") || str.toLowerCase().startsWith("tel:")) {
                        session.setType(1);
                        ChatLauncher.open(this, session.getKey());
                        return;
                    }
                    Contact con = PortraitManager.getContactManager().findContact(str);
                    if (con == null) {
                        // An unknown URI gets a built contact so the type test below has something
                        // to read.
                        con = ToastUtils.buildContact(str, null);
                    }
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
                // The conversation is only re-created when online, the session has no call id or a
                // status of 0, and the member's status is nonzero. The chat opens in every case.
                if (PortraitManager.getLoginManager().getStatus() == PresenceStatus.ONLINE && (session.getCallId() == 0L || session.getStatus() == 0) && session.getType() != 3) {
                    Contact localContact = session.getMember(session.getTargetUri());
                    if (localContact != null && localContact.getStatus() != 0)
                        PortraitManager.getSessionManager().createConversation(session.getParticipantUris(), Long.valueOf(0L));
                }
                ChatLauncher.open(this, session.getKey());
                break;
            case 8:
                if (PortraitManager.getLoginManager().getStatus() == PresenceStatus.ONLINE) {
                    Intent localIntent4 = new Intent(this, FriendRequestActivity.class);
                    localIntent4.putExtra("callid", session.getCallId());
                    // The payload must be a String[]; any other type throws ClassCastException,
                    // which is not caught here.
                    localIntent4.putExtra("description", (String[]) session.getMessage().getPayload());
                    localIntent4.putExtra("CONTACT_KEY_IMSESSION", session.getKey());
                    startActivity(localIntent4);
                    return;
                }
                ToastUtils.show(R.string.toast_offline_error, true);
                return;
            case 9:
                ChatMessage localChatMessage = session.getMessage();
                if (localChatMessage == null)
                    return;
                String[] strArr2 = (String[]) localChatMessage.getPayload();
                Intent localIntent2 = new Intent(this, ConfirmInfoActivity.class);
                // The payload must have at least six entries, since indices 0, 1 and 5 are read. A
                // shorter array throws before any screen starts.
                localIntent2.putExtra("cluster_invite_uri", strArr2[0]);
                localIntent2.putExtra("cluster_invite_name", strArr2[1]);
                localIntent2.putExtra("cluster_invite_contact_name", strArr2[5]);
                localIntent2.putExtra("conversation_call_id", session.getCallId());
                localIntent2.putExtra("CONTACT_KEY_IMSESSION", session.getKey());
                localIntent2.putExtra("activity_action_id", 0);
                startActivity(localIntent2);
                return;
            case 14:
                // onItemClick set mFocusSession to this same session just before, so the close and
                // the respond refer to one session.
                closeConversation(this.mFocusSession);
                PortraitManager.getSessionManager().respond(1, session.getAttachment().getData());
                return;
            case 15:
                Intent localIntent5 = new Intent(this, PrinofenBuddyRecommendActivity.class);
                localIntent5.putExtra("CONTACT_KEY_IMSESSION", session.getKey());
                startActivity(localIntent5);
                return;
            case 16:
                ActionLogger.log((byte) -48);
                Intent localIntent1 = new Intent(this, MailListActivity.class);
                localIntent1.putExtra("CONTACT_KEY_IMSESSION", session.getKey());
                startActivity(localIntent1);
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
            // The listed types and any unknown type open a plain chat, the same as types 2 and 5.
            default:
                ChatLauncher.open(this, session.getKey());
                return;
            case 18:
                if (PortraitManager.getLoginManager().getStatus() == PresenceStatus.ONLINE) {
                    Intent localIntent3 = new Intent(this, PublicPhoneNumberActivity.class);
                    localIntent3.putExtra("CONTACT_KEY_IMSESSION", session.getKey());
                    startActivity(localIntent3);
                    return;
                }
                ToastUtils.show(R.string.toast_offline_error, true);
                return;
            case 19:
                if (PortraitManager.getLoginManager().getStatus() == PresenceStatus.ONLINE) {
                    Intent localIntent6 = new Intent(this, PublicPhoneNumberResponseActivity.class);
                    localIntent6.putExtra("CONTACT_KEY_IMSESSION", session.getKey());
                    startActivity(localIntent6);
                    return;
                }
                ToastUtils.show(R.string.toast_offline_error, true);
                return;
        }
    }

    protected void addInterestedThing() {
        // These event ids pair with the cases in onLogicEventUI. A manager's events reach that
        // method only if listed here.
        PortraitManager.getSessionManager().addListener(this, new int[]{11, 12, 4, 7});
        PortraitManager.getContactManager().addListener(this, new int[]{2});
        PortraitManager.getSystemManager().addListener(this, new int[]{8});
    }

    public void closeConversation(IMSession session) {
        if (session != null)
            PortraitManager.getSessionManager().closeSession(session.getKey());
    }

    public void creatConversationSuccess(Object paramObject) {
        IMSession session = (IMSession) paramObject;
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

    /**
     * mListView comes from doInitFindView, which must run first. The adapter is still created when
     * the list is null, so the adapter calls elsewhere keep working.
     */
    public void doInit() {
        this.mAdapter = new SessionListAdapter(this, this.mListView);
        if (this.mListView != null) {
            this.mListView.setAdapter(this.mAdapter);
            this.mListView.setOnItemClickListener(this);
            this.mEmptyView.setText(getString(R.string.conversation_no_datas));
        }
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
        return LayoutState.EMPTY;
    }

    public void onCheckedChanged(CompoundButton btn, boolean paramBoolean) {
        ActionLogger.log(!paramBoolean ? (byte) 77 : (byte) 78);
    }

    /**
     * Portrait and close buttons carry their IMSession as the view tag. mFocusSession is updated
     * even when the lookup below finds nothing, and in that case nothing opens.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageview_session_portrait:
            case R.id.closebtn:
                IMSession localIMSession = (IMSession) view.getTag();
                ContactItem localContactItem;
                if (localIMSession != null) {
                    this.mFocusSession = localIMSession;
                    switch (localIMSession.getType()) {
                        default:
                            break;
                        case 1:
                        case 3:
                        case 4:
                        case 7:
                            localContactItem = ContactLookup.find(localIMSession.getTargetUri());
                            if (localContactItem != null) {
                                ChatLauncher.open(this, localContactItem.getId());
                                return;
                            }
                            break;
                        case 2:
                        case 5:
                            Cluster localCluster = ClusterManager.find(localIMSession.getTargetUri());
                            if (localCluster != null) {
                                ChatLauncher.open(this, localCluster);
                                return;
                            }
                            break;
                        case 17:
                            // Participant index 0 is read without a length check. An empty array
                            // throws here, and nothing catches it.
                            localContactItem = PortraitManager.getContactManager().findContactItem(localIMSession.getParticipantUris()[0]);
                            if (localContactItem != null) {
                                ChatLauncher.openStranger(this, localContactItem.getId());
                                return;
                            }
                            break;
                    }
                }
                break;
        }
    }

    public boolean onContextItemSelected(MenuItem paramMenuItem) {
        // Type 15 sessions need confirmation through dialog 75, which returns true at once. Other
        // sessions close immediately and the item is still passed to super.
        if (paramMenuItem.getItemId() == CONTEXT_MENU_CLOSE_CONVERSATION)
            if (this.mFocusSession != null && this.mFocusSession.getType() == 15) {
                showDialog(75);
                return true;
            } else {
                closeConversation(this.mFocusSession);
            }
        return super.onContextItemSelected(paramMenuItem);
    }

    public void onCreateContextMenu(ContextMenu paramContextMenu, View v, ContextMenu.ContextMenuInfo paramContextMenuInfo) {
        super.onCreateContextMenu(paramContextMenu, v, paramContextMenuInfo);
        // The cast holds because only mListView, an AdapterView, is registered for the context
        // menu. The position indexes the adapter directly.
        int i = ((AdapterView.AdapterContextMenuInfo) paramContextMenuInfo).position;
        this.mFocusSession = (IMSession) this.mAdapter.getItem(i);
        paramContextMenu.setHeaderTitle(R.string.alert);
        paramContextMenu.add(0, CONTEXT_MENU_CLOSE_CONVERSATION, 0, R.string.menu_exit_session);
    }

    /**
     * Managed dialogs are built once per id and reused until removeDialog. Dialog 75 removes
     * itself from its buttons so its checkbox state is rebuilt each time.
     */
    public Dialog onCreateDialog(int id) {
        Dialog localDialog = null;
        switch (id) {
            default:
                break;
            case 75:
                localDialog = createTextAndCheckBoxDialog(this, id);
                break;
            case DIALOG_SESSION_CLOSEALL:
                localDialog = DialogFactory.createWarningDialog(this, id, getString(R.string.session_colseall_alert), this);
                break;
        }
        return localDialog;
    }

    public void onItemClick(AdapterView parent, View paramView, int paramInt, long arg4) {
        // Focus is recorded before opening because openSession's case 14 closes mFocusSession.
        this.mFocusSession = (IMSession) this.mAdapter.getItem(paramInt);
        openSession(this.mFocusSession);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bool = true;
        // keyCode 4 is consumed and routed to backToDesk. Returning true stops the default
        // handling; every other key goes to super.
        if (keyCode == 4)
            backToDesk();
        else
            bool = super.onKeyDown(keyCode, event);
        return bool;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    protected void onLogicEventUI(Object paramObject, int paramInt, Object[] params) {
        // The event source is matched by reference against the manager singletons, so events from
        // any other object are ignored.
        if (paramObject == PortraitManager.getSessionManager())
            switch (paramInt) {
                case 4:
                case 7:
                case 12:
                    // params[0] carries the full session list. A session is shown only if it has a
                    // last message, an unread count above 0, or non-empty last-message text. For
                    // example, a session with a null message, 0 unread and "" text is hidden.
                    ArrayList localArrayList = (ArrayList) params[0];
                    ArrayList ints = new ArrayList();
                    for (int i = 0; i < localArrayList.size(); ++i)
                        if ((((IMSession) localArrayList.get(i)).getLastMessage() != null) ||
                                (((IMSession) localArrayList.get(i)).getUnreadCount() > 0)
                                || ((((IMSession) localArrayList.get(i)).getLastMessageText() != null) && !(((IMSession) localArrayList.get(i)).getLastMessageText().equals("")))) {
                            ints.add(localArrayList.get(i));
                        }
                    mAdapter.updateAdapter(ints);
                    Logger.debug("Update UI by Session Number = " + ints.size());
                    // updateUi must come after updateAdapter because it reads getCount() to choose
                    // between the NORMAL and EMPTY layouts.
                    updateUi();
                    mAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    creatConversationSuccess(params[0]);
                    break;
            }
        else if (paramObject == PortraitManager.getSystemManager())
            switch (paramInt) {
                case 8:
                    // params[0] must be an Integer resource id; it is shown as a toast.
                    int resId = ((Integer) params[0]).intValue();
                    ToastUtils.show(resId, false);
                    break;
            }
        else if (paramObject == PortraitManager.getContactManager())
            switch (paramInt) {
                case 2:
                    mAdapter.refreshList();
                    break;
            }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = true;
        Intent intent;
        switch (item.getItemId()) {
            case 47:
                ActionLogger.log((byte) 30);
                intent = new Intent(this, MultiSelectContactActivity.class);
                intent.putExtra("CONTACT_KEY_CONTACT_ACTIVITY_TYPE", 2);
                startActivity(intent);
                break;
            case 48:
                // With null properties nothing is shown. Otherwise the checks run in order: SMS
                // enabled, then mobile binding needed, then limited user. Only the first that
                // matches acts.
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
                // Item 118 always returns true and bypasses super. The confirmation appears only
                // while sessions exist.
                if (this.mAdapter.getIMStSize() > 0) {
                    showDialog(DIALOG_SESSION_CLOSEALL);
                }
                return success;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on every open, so the close-all item is absent whenever
        // getIMStSize() is 0.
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
        PortraitManager.getSessionManager().setCurrentView(this, 1);
    }

    /**
     * Before closing everything, the user ids of members of type 15 sessions are added to the
     * BuddyIdList kept under DataService slot 17. The first loaded entry is reused when present,
     * and an id already in it is not added again.
     */
    public void onWarningDialogOK(int paramInt) {
        switch (paramInt) {
            default:
                break;
            case DIALOG_SESSION_CLOSEALL:
                BaseSession[] arrayOfBaseSession = DataService.getInstance().load(17);
                int count = this.mAdapter.getCount();
                if (count > 0) {

                    for (int i = 0; i < count; ++i) {
                        IMSession session = (IMSession) this.mAdapter.getItem(i);

                        if ((session != null) && (session.getType() == 15)) {
                            String[] arrayOfString = session.getParticipantUris();
                            if ((arrayOfString == null) || (arrayOfString.length <= 0)) {
                                continue;
                            }
                            String str2 = null;

                            for (String str1 : arrayOfString) {
                                if (str1 != null && str1.length() > 0) {
                                    Contact localContact = session.getMember(str1);
                                    if (localContact != null) {
                                        str2 = localContact.getUserId();
                                    }
                                    if (str2 != null) {
                                        BuddyIdList localBuddyIdList;
                                        if ((arrayOfBaseSession != null) && (arrayOfBaseSession.length > 0)) {
                                            localBuddyIdList = (BuddyIdList) arrayOfBaseSession[0];
                                            if (!localBuddyIdList.contains(str2)) {
                                                localBuddyIdList.add(str2);
                                            }
                                        } else {
                                            localBuddyIdList = new BuddyIdList();
                                            localBuddyIdList.add(str2);
                                            arrayOfBaseSession = new BaseSession[]{localBuddyIdList};
                                        }
                                        DataService.getInstance().save(localBuddyIdList, 17);
                                    }
                                }
                            }
                        }
                    }
                }
                // All sessions close through ConversationManager, not through closeConversation
                // per item, and this is logged once.
                ConversationManager.closeAll();
                ActionLogger.log((byte) 64);
                break;
        }
    }

    public void updateUi() {
        // The layout is switched only when it differs, so repeated list updates do not switch it
        // again.
        if (this.mAdapter.getCount() > 0) {
            if (this.currentLayout != LayoutState.NORMAL)
                switchLayout(LayoutState.NORMAL);
        } else if (this.currentLayout != LayoutState.EMPTY) {
            switchLayout(LayoutState.EMPTY);
        }

    }
}
