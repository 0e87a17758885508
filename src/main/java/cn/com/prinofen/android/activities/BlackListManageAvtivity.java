/*
 * Lists blacklisted contacts and lets the user remove one. Data events with key 2 reach
 * doProcessor, which adds, removes or clears adapter entries. handleMessage then picks layout id 2
 * or layout id 0 with the empty-blacklist text, and refreshes the list. Tapping or center-pressing
 * a row stores that contact in mCurrentContact and shows a confirm dialog; its OK sends a
 * remove-from-blacklist request for that contact. A one-second timer started in doInit falls back
 * to the empty text if no contacts have arrived.
 */
package cn.com.prinofen.android.activities;

import android.app.Dialog;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.android.model.adapters.BlackListManageAdapter;
import cn.com.prinofen.android.util.FLog;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.Contact;
import cn.com.prinofen.javacore.v11.models.Request;

public class BlackListManageAvtivity extends AbstractBaseActivity implements
        android.widget.AdapterView.OnItemClickListener {
    /**
     * Created in doInitFindView and shared by the list view, the data processor and the click and
     * key handlers.
     */
    private BlackListManageAdapter adapter;
    private ListView mBlackListView;
    /**
     * Set by the last click or center press; onWarningDialogOK reads its id, so it must be set
     * before the dialog is confirmed.
     */
    private Contact mCurrentContact;
    /**
     * True once an add batch holds at least one contact; each add batch overwrites it, so a later
     * empty batch sets it back to false.
     */
    private boolean mIsInit = false;
    private Handler handler = new Handler();

    @Override
    public void doInit() {
        // If no non-empty contact batch has come within 1000 ms, show the empty-blacklist text
        // instead of waiting on.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mIsInit) {
                    switchLayout(0,
                            getString(R.string.blacklist_is_null));
                }
            }
        }, 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back goes to view code 4 instead of finishing this screen; every other key returns false
        // and is left to the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            switchViews(4, null);
            handled = true;
        }
        return handled;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case SysConstants.DIALOG_DELETE_FROM_BLACKLIST:
                dialog = createWarningDialog(this, id,
                        getString(R.string.is_Unblock),
                        getString(R.string.ok),
                        getString(R.string.cancel), this);
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public void onWarningDialogOK(int id) {
        switch (id) {
            // Only dialog id 1 is handled here. While reconnecting it returns before super, so
            // nothing is sent; otherwise the request carries the current contact's id under "user
            // id", and super.onWarningDialogOK still runs after the break.
            case 1:
                if (!Utility.isReconnecting()) {
                    Request request = new Request(Constants.REQ_REMOVE_FROM_BLACKLIST, null);
                    request.addParameter("user id", mCurrentContact.getId());
                    getAgent().handleRequest(request);
                    break;
                } else {
                    return;
                }
        }
        super.onWarningDialogOK(id);
    }

    @Override
    public void doInitFindView() {
        setTitle(R.string.str_black_list);
        adapter = new BlackListManageAdapter();
        TextView t = (TextView) findViewById(R.id.str_default);
        t.setText(getString(R.string.blacklist_is_null));
        // Until contacts arrive, layout 1 is shown along with the default empty-blacklist text.
        switchLayout(1);
    }

    @Override
    protected int getContentView() {
        return R.layout.fetiondefault;
    }

    @Override
    protected void handleMessage(int datakey, int dataAction, Object datas) {
        // The adapter, already changed by doProcessor, decides the layout: with rows it switches
        // to 2 only if not already there and then refreshes; with none it falls back to 0 only
        // while 2 is current.
        if (datakey == 2) {
            if (adapter.getCount() > 0) {
                if (m_view_id != 2) {
                    switchLayout(2);
                }
                adapter.notifyDataSetChanged();
            } else {
                if (m_view_id == 2) {
                    switchLayout(0,
                            getString(R.string.blacklist_is_null));
                }
            }
        }
    }

    @Override
    public void doProcessor(int datakey, int dataAction, Object datas) {
        switch (datakey) {
            case 2:
                // Action 0 adds a batch, 2 removes a batch and 3 clears everything. Each batch
                // must be a BaseDataElement[], and action 0 entries must be Contacts or the cast
                // throws.
                switch (dataAction) {
                case 0:
                    if (datas != null) {
                        BaseDataElement[] contacts = ((BaseDataElement[]) datas);
                        mIsInit = contacts.length > 0;
                        for (BaseDataElement c : contacts) {
                            adapter.addToBlackList((Contact) c);
                        }
                    }
                    break;
                case 2:
                    BaseDataElement[] contact = ((BaseDataElement[]) datas);
                    for (BaseDataElement c : contact) {
                        adapter.delToBlackList(c);
                    }
                    break;
                case 3:
                    adapter.clearData();
                    break;
                default:
                    break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int[] doGetRegisterDataListenerTypes() {
        // Data types this screen listens for; only key 2 is acted on here.
        return new int[] { -1, 2 };
    }

    @Override
    public void doSwitchLayout(int id) {
        // The same layout is used whatever id is asked for; the list view is rebound to the
        // existing adapter, so its rows survive a switch.
        setContentView(R.layout.activity_black_list);
        mBlackListView = (ListView) findViewById(R.id.listView);
        mBlackListView.setOnItemClickListener(this);
        mBlackListView.setAdapter(adapter);
        mBlackListView.setDividerHeight(0);
    }

    @Override
    public void dofinish() {
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            try {
                int selectedIndex = mBlackListView.getSelectedItemPosition();
                // getSelectedItemPosition gives -1 when no row holds focus, so a center press then
                // does nothing; the event is passed to super either way.
                if (selectedIndex != (-1)) {
                    mCurrentContact = adapter.getItem(selectedIndex);
                    FLog.i("SelectedItemPosition = " + selectedIndex);
                    showDialog(SysConstants.DIALOG_DELETE_FROM_BLACKLIST);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        int selectedIndex = position;
        // Any exception from the lookup is printed and no dialog is shown.
        if (selectedIndex != (-1)) {
            try {
                mCurrentContact = adapter.getItem(selectedIndex);
                showDialog(SysConstants.DIALOG_DELETE_FROM_BLACKLIST);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
