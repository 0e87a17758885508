/*
 * Shows an incoming friend request and sends the user's reply to it. doInit reads a session id and
 * a five-entry description array from the intent extras, clears that session's unread count, and
 * wires the spinners and buttons that doInitFindView found. Group lists from the contact logic
 * (events 101 to 103) refill the group spinner and the name-to-id table. onClick reads the chosen
 * reply, group and local name from these, calls replyBuddyRequest, then closes the session and
 * leaves the screen.
 */
package cn.com.prinofen.android.ui.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.core.protocol.response.ContactGroup;
import cn.com.prinofen.core.protocol.response.IMSession;
import cn.com.prinofen.android.logic.ConversationManager;
import cn.com.prinofen.android.logic.ContactOperation;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.logic.contact.BossList;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.DialogFactory;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.android.interfaces.InputDialogListener2;
import cn.com.prinofen.android.ui.ChatLauncher;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class FriendRequestActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener,InputDialogListener2{
	
    private ArrayAdapter mAddTypeSelectAdapter;
	private ArrayAdapter mGroupSelectAdapter;
	/**
	 * Maps each group name to its group id. It is filled in onLogicEventUI and is only ever added
	 * to, so names from earlier lists stay in it.
	 */
	private final Hashtable groupNameGroupId = new Hashtable();
	/**
	 * Backing list of mGroupSelectAdapter. It is edited in place, so notifyDataSetChanged is
	 * enough to refresh the spinner.
	 */
	private final List groupsName = new ArrayList();
	private TextView mSelectGroupTextView;
	private TextView mSetLocalNameTextView;
	
	TextView mRequestaddu;
	Spinner mRequestarry; 
	Button   mRequestOk;
	Button   mRequestCancel;
	EditText mLocalName;
	Spinner  mSelectGroup;
	/**
	 * Request description from the intent, used only when it has exactly five entries. Entries 0
	 * and 3 go to replyBuddyRequest, entry 1 goes to setLocalName, and entry 2 is the name shown
	 * to the user.
	 */
	private String[] mParam;
	/**
	 * False until the first group event arrives. That first list only fills the spinner; later
	 * lists also move the selection.
	 */
	private boolean isInit;
	/**
	 * Replaced by the intent extra when a bundle exists, and that extra may be null; the null
	 * check in doInit covers that case.
	 */
	private String currImsessionId = "";
	private IMSession currentConversation;
	private final ConversationManager conversationLogic = PortraitManager.getConversationManager();
	private final BossList contactLogic = PortraitManager.getBossList();
	@Override
	protected void addInterestedThing() {
        // Subscribes to the three group-list events that onLogicEventUI handles.
        contactLogic.register(this, new int[]{101, 102, 103});
	}

	@Override
	protected void deleteInterestedThing() {
		contactLogic.unregister(this);
	}

	@Override
	public void doInit() {
        setTitle(R.string.add_session_title);
        
        ToastUtils.setState(1,this);
        Bundle bundle  = getIntent().getExtras();
        if(bundle!=null){
        currImsessionId = bundle.getString("CONTACT_KEY_IMSESSION");
        mParam = bundle.getStringArray("description");
        }
		         
		if(currImsessionId != null){     
	       	currentConversation = ConversationManager.getConversation(currImsessionId);
	       	// A session that is found has its unread count cleared both on the object and through
	       	// the manager.
	       	if(currentConversation != null){
	            currentConversation.clearUnreadCount();
	            ConversationManager.resetUnread(currentConversation);
	       	}
        }	
       	// Without a five-entry description, the reply spinner gets no adapter and the sender line
       	// keeps its layout text; OK then only closes the session.
       	if(mParam!=null && mParam.length==5) {
       	 mAddTypeSelectAdapter = ArrayAdapter.createFromResource(this,R.array.request_friend, android.R.layout.simple_spinner_item);
    	 mAddTypeSelectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	 mRequestarry.setAdapter(mAddTypeSelectAdapter);
      
    	 String displayName = mParam[2];	 
       	 if(displayName != null){
       	  mRequestaddu.setText(getString(R.string.request_add_u_prinofen,displayName));
       	 }
       	}
       	mRequestarry.setOnItemSelectedListener(this);		
		// The group adapter wraps groupsName directly, so it starts empty and fills as group
		// events arrive.
		mGroupSelectAdapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item,groupsName);
		mGroupSelectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSelectGroup.setAdapter(mGroupSelectAdapter);
		mRequestOk.setOnClickListener(this);
		mRequestCancel.setOnClickListener(this);
	}

	@Override
	public void doInitFindView() {
		mRequestaddu     = (TextView) findViewById(R.id.textview_request_from);
		mRequestarry     = (Spinner)  findViewById(R.id.spinner_accept_operat);
		mSelectGroup     = (Spinner) findViewById(R.id.spinner_select_group);
		mLocalName       = (EditText) findViewById(R.id.edittext_local_name);
        mRequestOk = (Button) findViewById(R.id.OK);
        mRequestCancel = (Button)findViewById(R.id.cancel);
        mSelectGroupTextView = (TextView) findViewById(R.id.textview_select_group_text);
        mSetLocalNameTextView = (TextView) findViewById(R.id.textview_local_name_text);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_friend_request;
	}
	
    private void closeConversation() {
		// Closes the current session with false as the second argument, and resets the toast state
		// the same way doInit set it.
		conversationLogic.close(currImsessionId, false);
		ToastUtils.setState(1, this);
	}
	
	   private void resetUnreadMsg(IMSession iMSession) {
		         ConversationManager.resetUnread(iMSession);
	     }

	@Override
	public void onClick(View v){
		switch(v.getId()) {
          case  R.id.OK :
         
          // With no valid description there is nothing to reply to, so OK only closes the session
          // and does not call back().
          if(mParam==null || mParam.length!=5){
        	  closeConversation();
        	  return;
          }
              String group = null;
              // group stays null when no item is selected, for example before any group list has
              // arrived.
              if(mSelectGroup.getSelectedItemPosition() != -1) {
            	  group = (String) groupNameGroupId.get(mSelectGroup.getSelectedItem());
              }
              String localName = mLocalName.getText().toString();
              int   request    = mRequestarry.getSelectedItemPosition();
              // the third choice also clears the local name and is then sent as a refusal
              if(request==2){
            	  ContactOperation.setLocalName(mParam[1], "");
            	  request--;
              }
              // The reply position becomes the fourth-from-last argument: position 0 sends "1" and
              // position 1 sends "0". Position 2 has just been lowered to 1, so it also sends "0".
              boolean needVer = (request==0)?true:false;
              contactLogic.replyBuddyRequest(mParam[0], group,String.valueOf(needVer?1:0), localName, mParam[3]);
              closeConversation();
              back();
              return;
                	  
          case  R.id.cancel:	  
          // Cancel closes the session and leaves without sending any reply.
          closeConversation();  
          back();
          return;
		}		
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
           // Reads the reply spinner rather than parent, so the current reply choice decides the
           // state. Only the first choice lets the user pick a group and enter a local name.
           if (mRequestarry.getSelectedItemPosition()==0){
        	   mSelectGroup.setEnabled(true);
        	   mSelectGroupTextView.setTextColor(getResources().getColor(R.color.skyblue));
        	   mLocalName.setEnabled(true);
        	   mLocalName.setFocusable(true);
        	   mLocalName.setFocusableInTouchMode(true);
        	   mSetLocalNameTextView.setTextColor(getResources().getColor(R.color.skyblue));
           }
           else{
        	   mSelectGroup.setEnabled(false);
        	   mSelectGroupTextView.setTextColor(getResources().getColor(R.color.coloraaa));
        	   mLocalName.setEnabled(false);
        	   // On Android, setFocusable(false) also clears focus in touch mode, which is why
        	   // only the enable branch sets that again.
        	   mLocalName.setFocusable(false);
        	   mSetLocalNameTextView.setTextColor(getResources().getColor(R.color.coloraaa));
           }
		
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
		
	}

	@Override
	protected void onLogicEventUI(Object sender, int eventId, Object[] data) {
      // Handles only events whose sender is this exact contact logic instance, compared by
      // reference.
      if(sender == contactLogic){	
	      switch(eventId){
		  case 101:
		  case 102:
		  case 103:
			// Event 101 carries the group list at index 2; events 102 and 103 carry it at index 0.
			List groups = (List) data[eventId == 101?2:0];
			// The name list is rebuilt on each event, while groupNameGroupId keeps its older
			// entries.
			groupsName.clear();
			ContactGroup myFriendsGroup = null;
			for (ContactGroup group: (List<ContactGroup>) groups) {
				if(AppContext.isInvalid(group)) continue;
				int index = AppContext.indexOf(groupsName, group.getName());
                if(index==-1) continue;
				 if(AppContext.getString(R.string.myfriends).equals(group.getName())){
					 myFriendsGroup = group;
				 } else
				   groupsName.add(index,group.getName());
				groupNameGroupId.put(group.getName(), group.getId());
			}	
			// the "my friends" group always goes first
			if(myFriendsGroup != null)
				 groupsName.add(0,myFriendsGroup.getName());


				// On later events the spinner selects the last group in the received list. The
				// first event only sets the flag.
				if(isInit){
			    mSelectGroup.setSelection(mGroupSelectAdapter.getPosition(((ContactGroup)groups.get(groups.size()-1)).getName()));
				}
				else
					isInit = true;
			
			mGroupSelectAdapter.notifyDataSetChanged();
			break;
	      }
        }
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dia;
		switch(id) {
		case SysConstants.DIALOG_GROUP_ADD:			
			// Opens a text input for a new group name. This activity is the listener, so OK lands
			// in onInputDialogOK.
			dia = DialogFactory.createInputDialog2(this, id, getString(R.string.dialog_entryGroupName),
					getString(R.string.enterText), null, this);
			break;
		default:
			dia =  super.onCreateDialog(id);
		    break;
		}
		return dia;
	}

	@Override
	public void onInputDialogCancel(int id) {
		
	}

	@Override
	public boolean onInputDialogOK(int id, String text1, TextView textView) {
		 // Id 24 creates a group from the typed text; true is returned for every id.
		 switch(id) {
		 case 24:
			BossList.createGroup(text1);
			break;
		 }
		 return true ;
	}

	@Override
    public boolean onKeyDown(int  keyCode,KeyEvent event){
        
    	switch(keyCode){
    	case KeyEvent.KEYCODE_BACK:
    		    // Back is consumed and routed through ChatLauncher.back, without closing the
    		    // session as cancel does.
    		    ChatLauncher.back(this);
    	
    	return true;
    	
    	default:
    		break;
    	}	
    	return super.onKeyDown(keyCode, event);
    }
	
}
