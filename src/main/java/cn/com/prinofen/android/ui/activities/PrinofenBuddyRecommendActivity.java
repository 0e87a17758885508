/*
 * Lists the contacts recommended in an IM session and lets the user either send one of them a
 * friend request or delete them from the list. The session is found by a key in the Intent extras.
 * Its buddy ids, except "10086", fill the adapter, with boss contacts placed after the others.
 * Adding or deleting a contact removes its row from the adapter and records the contact. Boss
 * contacts are removed from DataService store 20 and added to BossList. Other contacts are
 * appended to the BuddyIdList saved as session type 17, and the session's display names are
 * rebuilt from the ids that remain. Add results arrive as event 105 and are shown as toasts.
 */
package cn.com.prinofen.android.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.ActionLogger;
import cn.com.prinofen.android.common.DialogFactory;
import cn.com.prinofen.android.common.PreferenceHelper;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.common.ToolbarActionListener;
import cn.com.prinofen.android.logic.ConversationManager;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.logic.contact.BossList;
import cn.com.prinofen.android.ui.adapters.PrinofenBuddyRecommendAdapter;
import cn.com.prinofen.core.client.DataService;
import cn.com.prinofen.core.client.model.BaseSession;
import cn.com.prinofen.core.client.model.BuddyIdList;
import cn.com.prinofen.core.client.model.Contact;
import cn.com.prinofen.core.client.model.IMSession;
import cn.com.prinofen.client.core.model.UserProperties;

import java.util.ArrayList;
import java.util.List;

public class PrinofenBuddyRecommendActivity extends BaseActivity
        implements View.OnClickListener, ToolbarActionListener {
    /**
     * The close view sends a synthetic back key.
     */
    private View mClose;

    private ListView mListView;
    private PrinofenBuddyRecommendAdapter mAdapter;
    private IMSession mConversation;
    /**
     * mSelItem is the contact chosen most recently, by the add button or by a long press. The
     * context menu, the warning dialog and deleteRecommendBuddy all share it, and
     * deleteRecommendBuddy reads its user id.
     */
    private Contact mSelItem;
    private RelativeLayout cancelRecommendLayout;
    /**
     * This text is turned into a link; clicking it reaches onUrlClick.
     */
    private TextView settingPage;


    @Override
    public void doInitFindView() {
        mClose = findViewById(R.id.imageview_sessionclose);
        mClose.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.listview_prinofen_buddy_recommend);
        registerForContextMenu(mListView);
        cancelRecommendLayout = (RelativeLayout) findViewById(R.id.cancel_recommend_Layout);
        settingPage = (TextView) findViewById(R.id.cancel_recommend_prinofen_friends);
    }

    @Override
    public void doInit() {
        Bundle bundle = getIntent().getExtras();
        // The bundle is used without a null check, so the Intent must carry CONTACT_KEY_IMSESSION.
        mConversation = ConversationManager.getConversation(bundle.getString("CONTACT_KEY_IMSESSION"));
        ConversationManager.saveConversation(mConversation);
        mAdapter = new PrinofenBuddyRecommendAdapter(this);
        mListView.setAdapter(mAdapter);
        initData();
        // This activity is passed as the link listener, so a click on the settings text comes back
        // through onUrlClick.
        DialogFactory.linkify(settingPage, settingPage.getText().toString(), this);
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_prinofen_buddy_recommend;
    }

    @Override
    protected LayoutState getDefaultLayout() {
        return LayoutState.LOADING;
    }

    @Override
    protected void addInterestedThing() {
        // Subscribes only to event 105, the add-buddy result.
        PortraitManager.getPortraitManager().registerListener(this,
                new int[]{105});
    }

    @Override
    protected void deleteInterestedThing() {
        PortraitManager.getPortraitManager().unregisterListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {//关闭
            case R.id.imageview_sessionclose:
                // Close builds a back key press and feeds it to onKeyDown, so it takes the same
                // path as the hardware back key.
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
                break;
            case R.id.imageview_add_buddy:
                // The row position comes from the view tag. It stays -1 when there is no tag, and
                // the click is ignored in that case or when the list is empty.
                int position = -1;
                if (v.getTag() != null) {
                    position = (Integer) v.getTag();
                }
                if (position == -1 || mAdapter.getCount() == 0)
                    return;
                mSelItem = (Contact) mAdapter.getItem(position);
                addRecommendFriend(mSelItem);
                break;
            default:
                break;
        }

    }

    /**
     * The request carries the user's nickname, or the user name when the nickname is null or
     * empty. A null contact is ignored.
     */
    public void addRecommendFriend(Contact contact) {
        if (contact != null) {
            UserProperties selfuser = getApp().getUserProperties();
            String name;
            if (selfuser.getNickName() != null && selfuser.getNickName().length() != 0) {
                name = selfuser.getNickName();
            } else {
                name = selfuser.getUserName();
            }
            PortraitManager.getPortraitManager().addBuddy(contact, name, "0");
            //删除添加成功的好友在列表中显示
            mAdapter.deleteChild(mSelItem);
            // The contact's URI leaves the session, and the contact is also recorded through
            // deleteRecommendBuddy. Both happen at once, before the 105 result is known, so the
            // row does not come back if the request fails.
            mConversation.removeBuddyUri(contact.getUri());
            deleteRecommendBuddy(contact);
        }
    }

    @Override
    protected void onLogicEventUI(Object achieved, int event, Object[] params) {
        if (achieved == PortraitManager.getPortraitManager()) {
            switch (event) {
                // 添加好友结果
                case 105:
                    // params[0] is read as the success flag. On failure, params[1] is read as an
                    // Integer error code, and any code other than 521 gets the generic failure
                    // toast.
                    if ((Boolean) params[0]) {
                        ToastUtils.show(R.string.add_buddy_application, true);
                    } else {
                        Integer errorCode = (Integer) params[1];
                        // 已经是好友
                        if (521 == errorCode) {
                            ToastUtils.show(R.string.add_buddy_application_failed_already_buddy, true);
                        } else {
                            ToastUtils.show(R.string.add_buddy_application_failed, true);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Menu item 75 opens warning dialog 32. Every item, handled or not, reports the
            // selection as consumed.
            case 75:
                showDialog(32);
                break;

            default:
                break;
        }
        return true;
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View view,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        // The long-pressed row's contact is stored in mSelItem so that the dialog confirmation can
        // act on it later.
        int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        mSelItem = (Contact) mAdapter.getItem(position);
        if (mSelItem != null) {
            menu.setHeaderTitle(R.string.alert);
            menu.add(0, 75, 0, getString(R.string.str_delete_record));
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 32:
                // Dialog 32 reports its confirmation to onWarningDialogOK with the same id.
                dialog = DialogFactory.createWarningDialog(this, 32,
                        getString(R.string.tip_delete_recommend_contact), getString(android.R.string.ok), getString(android.R.string.cancel), this);
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public void onWarningDialogOK(int resId) {
        switch (resId) {
            case 32:
                // Deletes the contact chosen in onCreateContextMenu. The base class still gets the
                // callback for every id.
                mAdapter.deleteChild(mSelItem);
                deleteRecommendBuddy(mSelItem);
                break;
            default:
                break;
        }
        super.onWarningDialogOK(resId);
    }

    private void deleteRecommendBuddy(Contact contact) {
        // Every deletion is logged before either branch runs.
        ActionLogger.log((byte) 20);
        if (contact.isBoss()) {
            removeFromBossList(contact.getUri());
        } else {
            // Store type 17 holds a single BuddyIdList at index 0. The id is added only if it is
            // not already there, or a new list is made when none is stored, and the list is then
            // saved back.
            BaseSession[] sessions = DataService.getInstance().getSessions(17);
            String idName = contact.getUserId();
            String sessionName = "";
            BuddyIdList buddyIdList;
            if (sessions != null && sessions.length > 0) {
                buddyIdList = (BuddyIdList) sessions[0];
                if (!buddyIdList.contains(idName)) {
                    buddyIdList.add(idName);
                }
            } else {
                buddyIdList = new BuddyIdList();
                buddyIdList.add(idName);
            }
            DataService.getInstance().save(buddyIdList, 17);
            // This removes mSelItem's id. Both callers pass mSelItem as the contact, so it is the
            // same id.
            mConversation.removeBuddyId(mSelItem.getUserId());
            String[] idList = mConversation.getBuddyIds();
            if (idList != null && idList.length > 0) {
                // Display names are rebuilt from the remaining ids, skipping "10086". For example,
                // contacts named "Ann" and "Bob" give "Ann,Bob,", and the trailing comma is then
                // cut to give "Ann,Bob". With no remaining ids, an empty string is set.
                for (String id : idList) {
                    if (!id.equals("10086")) {
                        Contact contactTemp = mConversation.getContact(id);
                        sessionName = sessionName + contactTemp.getDisplayName() + ",";
                    }

                }
                if (sessionName.length() > 1) {
                    sessionName = sessionName.substring(0, sessionName.length() - 1);
                }
            }
            mConversation.setDisplayNames(sessionName);
        }
    }

    /**
     * Boss contacts are removed from DataService store 20 and added to BossList, not to the type
     * 17 list.
     */
    private void removeFromBossList(String uri) {
        DataService.getInstance().remove(uri, 20);
        BossList.add(uri);
    }


    private void initData() {
        // Boss contacts are appended after the others, and order within each group is kept. For
        // example, ids [b1, c1, 10086, c2] with b1 a boss give c1, c2, b1.
        List<Contact> contactList = new ArrayList<Contact>(5);//其他用户
        List<Contact> bossList = new ArrayList<Contact>(5);//老板用户
        String[] contacts = mConversation.getBuddyIds();
        if (contacts != null && contacts.length > 0) {
            for (String contactId : contacts) {
                if (!contactId.equals("10086")) {
                    Contact contact = mConversation.getContact(contactId);
                    if (contact.isBoss()) {
                        bossList.add(contact);
                    } else {
                        contactList.add(contact);
                    }
                }
            }
        }
        contactList.addAll(bossList);
        mAdapter.setData(contactList);
        // Leaves the default loading layout even when the list is empty.
        switchLayout(LayoutState.NORMAL);
    }


    @Override
    public void onUrlClick(String text) {
        // Any link click opens settings, whatever the link text.
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The notice is shown while the "upload_address" preference is true, which is also the
        // default when it is unset. It is checked on every resume, so a change made in settings
        // shows on return.
        if (PreferenceHelper.getBoolean("upload_address", true)) {
            cancelRecommendLayout.setVisibility(View.VISIBLE);
        } else {
            cancelRecommendLayout.setVisibility(View.GONE);
        }
    }
}
