/*
 * Shows the list of conversations, keeps it in step with data-listener updates for key 5, and lets
 * the user open or close conversations. handleMessage applies each update to the adapter: action 0
 * adds visible conversations and sends close requests for types 11 and 12, action 1 adds and
 * refreshes, action 2 deletes, and action 3 clears. After the update it switches between layout 2
 * (list present) and layout 3 (list empty). m_focusSession is shared by the item-click,
 * context-menu and dialog callbacks, so a conversation must be chosen before the single-close
 * confirmation is accepted.
 */
package cn.com.prinofen.android.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.android.interfaces.DialogListener;
import cn.com.prinofen.android.model.adapters.SessionListAdapter;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.Conversation;
import cn.com.prinofen.javacore.v11.models.Message;
import cn.com.prinofen.javacore.v11.models.Request;

/**
 * 会话列表Activity
 */
public class SessionListActivity extends AbstractBaseActivity implements DialogListener, AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView        m_listView;
    private SessionListAdapter m_adapter;
    /**
     * Set by onItemClick or onCreateContextMenu; read by onContextItemSelected and by
     * onWarningDialogOK for dialog 33, so it holds the last conversation the user touched.
     */
    private Conversation  m_focusSession;

    /**
     * Item ids for both the context menu (open, close) and the options menu (close all); they only
     * need to differ within one menu.
     */
    private static final int        MENU_OPEN       = 0;
    private static final int        MENU_CLOSE      = 1;
    private static final int        MENU_CLOSE_ALL  = 2;
    
    private ImageView mMenu;
    private ImageView mBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
    
     /**
      * Back is consumed: Utility.backToDesk runs and true is returned, so super.onKeyDown never
      * sees the back key.
      */
     @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            boolean flag = false;
            switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Utility.backToDesk(this);
                flag = true;
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
            }
            return flag;
        }

     @Override
     public void onStart() {
        super.onStart();
     }
     
    @Override
    public void doAddActivity() {

    }

    @Override
    public void doInit() {
        // init binds this adapter to the list, so it must exist before init runs, and it keeps its
        // contents across layout switches.
        m_adapter = new SessionListAdapter();
    }

    @Override
    public void doInitFindView() {
    	init();
    }
    
    public void init(){
        // Each call inflates a fresh layout, so the list and both buttons are looked up and wired
        // again; doSwitchLayout(2) relies on this.
        setContentView(R.layout.activity_tab_list_view_page);
    	 //找到listview
        m_listView = (ListView)findViewById(R.id.ListView);
        // Only the list is null-checked; the layout must still contain btnMenu and btnBack or the
        // listener calls below fail.
        if (m_listView != null) {
            m_listView.setAdapter(m_adapter);
            m_listView.setDivider(null);
            m_listView.setOnItemClickListener(this);
            m_listView.setCacheColorHint(
                    getResources().getColor(R.color.transparent_background));
            // Needed so a long press on a row reaches onCreateContextMenu.
            registerForContextMenu(m_listView);
        }
        //找到layout上的button
        mMenu = (ImageView)findViewById(R.id.btnMenu);
        mBack = (ImageView)findViewById(R.id.btnBack);
        
        //注册两个事件
        mMenu.setOnClickListener(this);
        mBack.setOnClickListener(this);
        
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        
        switch (id) {
            case SysConstants.DIALOG_SESSION_CLOSE:
                // The ids 33 and 34 given to the dialogs come back in onWarningDialogOK, which
                // picks the request by matching them.
                dialog = createYesNoWarningDialog(this,
                        33,
                        getString(R.string.session_colse_alert),
                        this);
                break;
            case SysConstants.DIALOG_SESSION_CLOSEALL:
                dialog = createYesNoWarningDialog(this,
                        34,
                        getString(R.string.session_colseall_alert),
                        this);
                break;
            default:
                break;
        }
            
        return dialog;
    }

    @Override
    protected int getContentView() {
        // Starting at 1 means the first update always differs from both 2 and 3, so handleMessage
        // switches away from the loading layout.
        m_view_id = 1;
        return R.layout.fetionloadingfortab;
    }

    @Override
    protected void handleMessage(final int datakey, final int dataAction,
            final Object datas) {
        switch (datakey) {
            case 5:
                if (datas != null) {
                    switch (dataAction) {
                        case 0:
                            // Null entries are skipped. Conversations of type 11 or 12 are never
                            // listed; each gets a REQ_CLOSE_CONVERSATION request with its call id,
                            // conversation id and an "is close cluster" flag of true. Others are
                            // added unless isHide() is true.
                            BaseDataElement[] imSession = (BaseDataElement[])datas;
                            for (BaseDataElement aimSession : imSession) {
                            	Conversation conversation=(Conversation)aimSession;
                            	if(aimSession != null && (conversation.getType() == 11 || conversation.getType() == 12)){
                        			Request loginRequest =new Request(Constants.REQ_CLOSE_CONVERSATION,null);
                        			loginRequest.addParameter("callid", conversation.getCallId());
                        			loginRequest.addParameter("convId", conversation.getId());
                        			loginRequest.addParameter("is close cluster", new Boolean(true));
                        			mPrinofenClient.handleRequest(loginRequest);
                        		}
                            	else{
	                                if (aimSession != null && !((Conversation)aimSession).isHide()) {
	                                    m_adapter.addIMSession(conversation);
	                                }
                            	}
                            }
                            break;
                        case 1:
                            // Bulk add, then updateIMSession on the adapter.
                            m_adapter.addIMSessions((BaseDataElement[])datas);
                            m_adapter.updateIMSession();
                            break;
                        case 2:
                            m_adapter.delIMSession((BaseDataElement[])datas);
                            break;
                        case 3:
                            m_adapter.delIMSessionAll();
                            break;
                    }
                }
                break;
        }
        
        // Runs for actions 0 to 3 even when datas was null. Example: after action 3 clears the
        // adapter, getCount() is 0 and the view switches to 3; the next add gives a count of 1 and
        // switches to 2, where doSwitchLayout re-runs init.
        switch (datakey) {
        case 5:
        switch (dataAction) {
        case 0:
        case 1:
        case 2:
        case 3:
            if(m_adapter.getCount()>0)
            {
                if(m_view_id != 2)
                { 
                	switchLayout(2);
                }
            }else{
                if(m_view_id != 3)
                {
                	switchLayout(3);
                }
            }
            // Without this the list view would not redraw the adapter changes made above.
            m_adapter.notifyDataSetChanged();
            break;
        default:
            
            break;
        }
        break;
         }    
       }

    // ------------------------------------菜单------------------------------------------
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both menu callbacks rebuild through setMenu, so the close-all entry follows the current
        // conversation count.
        setMenu(menu);
        return super.onPrepareOptionsMenu(menu);
      
    }

	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        setMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }
    
    public void setMenu(Menu menu){
        // Cleared first so repeated prepare calls never add the item twice; with no conversations
        // the menu ends up empty.
        menu.clear();
        if (m_adapter.getIMStSize() > 0) {
            menu.add(0, MENU_CLOSE_ALL, 0, R.string.menu_closeall).setIcon(R.drawable.sessionclosemenu);
        }
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, 
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Only long presses on the list build this menu; the row position picks the conversation
        // that the chosen item will act on.
        if (m_listView.equals(v)) {
            AdapterView.AdapterContextMenuInfo amenuInfo = 
                (AdapterView.AdapterContextMenuInfo)menuInfo;
            int index = amenuInfo.position;
            menu.setHeaderTitle(R.string.session_title);
            m_focusSession = (Conversation)m_adapter.getItem(index); 
            menu.add(0, MENU_OPEN, 0, R.string.menu_open_session);
            menu.add(0, MENU_CLOSE, 0, R.string.menu_exit_session);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_OPEN:
               openSession(m_focusSession);
                break;
            case MENU_CLOSE:
                // Closing waits for the confirmation dialog; the request is sent from
                // onWarningDialogOK.
                showDialog(SysConstants.DIALOG_SESSION_CLOSE);
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_CLOSE_ALL:
                // The count is checked again because it may have dropped to zero after the menu
                // was built.
                if (m_adapter.getIMStSize() > 0) {
                    showDialog(SysConstants.DIALOG_SESSION_CLOSEALL);
                }
                break;
        }
        // Returns true for every item, so the superclass handler is never reached.
        return true;
    }
    
    
    @Override
    public void onWarningDialogOK(final int id) {
        switch (id) {
            case 33:
                // Dialog 33 closes m_focusSession with the same three parameters handleMessage
                // uses; dialog 34 sends REQ_CLOSE_ALL_CONV with no parameters.
                Request loginRequest =new Request(Constants.REQ_CLOSE_CONVERSATION,null);
    			loginRequest.addParameter("callid", m_focusSession.getCallId());
    			loginRequest.addParameter("convId", m_focusSession.getId());
    			loginRequest.addParameter("is close cluster", new Boolean(true));
    			mPrinofenClient.handleRequest(loginRequest);
                break;
            case 34:
                mPrinofenClient.handleRequest(new Request(Constants.REQ_CLOSE_ALL_CONV, null));
                break;
        }
    }

    @Override
    protected int[] doGetRegisterDataListenerTypes() {
        // Key 5 is the only one handleMessage acts on.
        return new int[] {5
                };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        m_focusSession = (Conversation)m_adapter.getItem(position);   
        openSession(m_focusSession); 
    }

    private void openSession(Conversation conversation) {
    	// Type 1 and any unlisted type open view 13 with the conversation id. Type 8 opens view 23
    	// with the call id, id and the last message's object as a String array. Type 9 opens view
    	// 72 only when a last message exists, reading its String array at indexes 0, 1 and 5, so
    	// that array needs at least six entries.
    	int type = conversation.getType();
		switch (type) {
        case 1:
                Intent intent = new Intent();
		        intent.putExtra("CONTACT_KEY_IMSESSION",
		        		conversation.getId());
		        switchViews(13, intent);
            
            break;
        case 8:
        	Bundle b = new Bundle();
            b.putLong("callid",
                    conversation.getCallId());
            b.putStringArray("description", (String[])conversation.getLastMessage().getObject());
            b.putString("CONTACT_KEY_IMSESSION",conversation.getId());                        
            switchViews(23, b);        	
            break;
        case 9:
            Message msg = conversation.getLastMessage();
            if (msg != null) {
                String[] str = (String[])msg.getObject();
                Bundle bundle = new Bundle();
                bundle.putString("cluster_invite_uri", str[0]);
                bundle.putString("cluster_invite_name", str[1]);
                bundle.putString("cluster_invite_contact_name", str[5]);
                bundle.putLong("conversation_call_id",
                        conversation.getCallId());
                bundle.putString("CONTACT_KEY_IMSESSION",conversation.getId());               
                bundle.putInt("activity_action_id",0);
                Intent in = new Intent();
                in.putExtras(bundle);
                switchViews(72, in);
           } 
            break;
        default:
            Intent intent1 = new Intent();
            intent1.putExtra("CONTACT_KEY_IMSESSION",
            		conversation.getId());
            switchViews(13, intent1);
            break;
    }
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btnMenu:{
                // The options menu opens through onPrepareOptionsMenu, so it shows close-all only
                // when conversations exist.
                openOptionsMenu();
                break;
                }
            case R.id.btnBack:{
                // The keyboard is hidden first, then a synthetic back-down event goes through
                // onKeyDown, so the on-screen back button acts like the hardware key.
                Utility.hideSoftInputFromWindow(this, v);
                onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                break;
            }
            default:
                break;
        }
    }
    
    /**
     * 布局切换
     */
    @Override
    public void doSwitchLayout(int view_id) {
    	// Only view 2 needs init to inflate and wire the list; other ids get no extra setup here.
    	if(view_id == 2)
    	{
    		init();
    	}
    }
    
    @Override
    public void setview_id(int mViewId){
    	super.setview_id(mViewId);
        // In the empty layout (3) the menu button is a different view, so its click listener is
        // attached again.
        if(mViewId==3){
            findViewById(R.id.btnMenu).setOnClickListener(this);
            findViewById(R.id.btnMenu).setOnClickListener(this);
        }
    }
}
