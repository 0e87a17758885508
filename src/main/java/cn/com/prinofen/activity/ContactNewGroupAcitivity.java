/*
 * Screen that either creates a new contact group or renames an existing one, chosen by the mode
 * passed in the starting intent. onCreate reads that mode, builds the views and creates a
 * broadcast receiver. A submit click checks the name and the network, shows a progress dialog and
 * sends a create or rename action intent through sendAction. The result comes back as a broadcast
 * carrying the same action string, and showHint handles it: it dismisses the progress dialog, then
 * either finishes the screen or shows a toast. The receiver is registered in onResume and
 * unregistered in onPause, so results are handled only while the screen is in the foreground.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactNewGroupAcitivity extends BaseActivity 
    implements View.OnClickListener {
    
    /**
     * Log tag passed to PrinofenLog in this class.
     */
    private static String fTag = "ContactNewGroupAcitivity";
    private EditText mGroupNameEt;
    private Button mSubmitBt;
    private View mClearBtn;
    private View contactNewGroup;
    
    /** 设置进度条 */
    private ProgressDialogF mProgressDialog;
    
    private BroadcastReceiver mReceiver;

    /**
     * Intent extra keys read by getIntentData; to open in rename mode, a caller puts GROUP_TYPE as
     * 1 together with GROUP_ID and GROUP_NAME.
     */
    public static final String GROUP_TYPE		= "GROUP_TYPE";
    
    public static final String GROUP_ID			= "GROUP_ID";
    
    public static final String GROUP_NAME		= "GROUP_NAME";
    
    /** 0 新建，1修改  */
    int group_type = 0;
    
    /**
     * Read only when group_type is 1; if the GROUP_ID extra is missing, it becomes -100.
     */
    int	group_id;
    
    /**
     * Stays null in create mode; in rename mode it prefills the name field.
     */
    String	group_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DebugLog.debugEnabled)
            DebugLog.log("ContactNewGroupAcitivity-->onCreate");
        
        // The layout must be set before initViews, whose findViewById lookups depend on it.
        setContentView(R.layout.activity_contact_new_group);

        // Must run before initViews and before the title is chosen, because both read group_type,
        // and initViews also reads group_name.
        getIntentData();//获取数据
        
        initViews();
        setListener();
        // mSubmitBt is created in initViews, so this call must come after it.
        requestWindowTitle(false, mSubmitBt);
        
        if ( 0 == group_type )
        	setTitle(R.string.activity_contact_new_group);
        else
        	setTitle(R.string.activity_contact_amend_group);
        // Only creates the receiver; registration happens in onResume.
        registerBroadcast();
    }
    
    /**
     * 获取数据
     */
	public void getIntentData() {
		Intent intent = getIntent();
        // The default is the field's current value of 0, so a missing extra means create mode. Any
        // value other than 0 selects the rename title and the rename path in onClick, but only 1
        // reads the id and the name.
        group_type = intent.getIntExtra(GROUP_TYPE, group_type);
        PrinofenLog.log(fTag, "group_type: " + group_type);
        if ( 1 == group_type ){
	        group_id = intent.getIntExtra(GROUP_ID,-100);
	        PrinofenLog.log(fTag, "group_id: " + group_id);
	        group_name = intent.getStringExtra(GROUP_NAME);
        }
	}

    private void initViews() {
        
        contactNewGroup = findViewById(R.id.contactnewgroup);
        
        mGroupNameEt = (EditText) findViewById(R.id.edittext_groupname);
        
        // 清空文本框
        mClearBtn = findViewById(R.id.clearButton);
        
        // 拿到actionBar中的确定按钮
        mSubmitBt = (Button) LayoutInflater.from(this).inflate(
                R.layout.actionbar_btn_layout, null);
        
        // The button is inflated with no parent and is not part of the content view. onClick
        // routes it only if it carries the id submitButton.
        mSubmitBt.setText(R.string.activity_editusername_submit);
        
        // 设置loading
        mProgressDialog = new ProgressDialogF(this);
        mProgressDialog.setIndeterminate(true);
        // Nothing in this class cancels the sent action when the dialog is cancelled, so the
        // result broadcast can still arrive and run showHint.
        mProgressDialog.setCancelable(true);
        
        // 监听输入框
        mGroupNameEt.addTextChangedListener(new GroupTextWatcher());

        // The text watcher was added above, so this setText fires onTextChanged and shows the
        // clear button for a non-empty prefilled name.
        if (1 == group_type ) {
        	mGroupNameEt.setText(group_name);
			NetworkUtil.setCursorEnd(mGroupNameEt);
		}
    }
    
    private void setListener() {
        mSubmitBt.setOnClickListener(this);
        mClearBtn.setOnClickListener(this);
        // Any touch on the root view hides the soft keyboard. Returning true consumes the touch.
        contactNewGroup.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				InputMethodManager inputMethodManager=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
	            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);  
	            return true;
			}
		});
    }

    /**
     * 监听输入的字
     */
    class GroupTextWatcher implements TextWatcher {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            
            // The clear button is shown only while the field holds text; INVISIBLE keeps its
            // layout space.
            if (s.length() == 0) {
                mClearBtn.setVisibility(View.INVISIBLE);
                
            } else {
                mClearBtn.setVisibility(View.VISIBLE);
                
            }
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            
        }
        
    }
    
    private void registerBroadcast() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showHint(intent);
            }
        };
    }
    
    private void showHint(Intent intent) {
        String action = intent.getAction();
        // A missing code gives -1, which falls to the default branch and shows the internal-error
        // toast.
        int code = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
        PrinofenLog.log(fTag, "code: " + code);
        // The progress dialog is dismissed before branching, so it closes whatever the result.
        dismissProgress();
        
        // These action strings are the same ones that doCreateGroup and updataBuddyListInfo send
        // and that onResume filters on. The reply reuses the request's action, which tells the two
        // flows apart.
        if (action.equals("cn.com.prinofen.logic.UserLogic.ACTION_CREATEBUDDYLIST")) {//新建
            switch (code) {
            case 200:
                // Code 200 means success, and the screen closes.
                finish();
                
                break;
            case 500:
                // 包含NULL表情的
                DialogToasts.makeToastFromResource(ContactNewGroupAcitivity.this,
                		R.string.input_limit_emoji,
                        Toast.LENGTH_LONG).show();
                
                break;
            //group count limit
            case 520:
                // Only the create flow has a case for 520. In the rename flow, 520 falls to the
                // default internal-error toast.
                DialogToasts.makeToastFromResource(ContactNewGroupAcitivity.this,
                        R.string.activity_contact_new_group_limit_count,
                        3000).show();
                
                break;
            
            default:
                DialogToasts.makeToastFromResource(ContactNewGroupAcitivity.this,
                        R.string.activity_contact_internal_error,
                        3000).show();
                
                break;
            }
            
        } else if( action.equals("cn.com.prinofen.logic.UserLogic.UPDATA_USER_CONTACT_GROUD_URL") ){
        	
        	// Rename results are handled like create results, minus the 520 case.
        	switch (code) {
            case 200:
            	finish();
                
                break;
            case 500:
                // 包含NULL表情的
                DialogToasts.makeToastFromResource(ContactNewGroupAcitivity.this,
                		R.string.input_limit_emoji,
                        3000).show();
                
                break;
            default:
                DialogToasts.makeToastFromResource(ContactNewGroupAcitivity.this,
                        R.string.activity_contact_internal_error,
                        3000).show();
                break;
            }
        	
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.clearButton:
            // Setting empty text fires the watcher, which hides the clear button.
            mGroupNameEt.setText("");
            mGroupNameEt.setHint(getString(R.string.activity_contact_new_group_hint));
            
            break;
        
        case R.id.submitButton:
            
            BehaviorTally.recordTraceId(160040289, 21);
            BehaviorTally.recordTraceId(160040291, 21);
            
            // The name is trimmed, so a whitespace-only name counts as empty and is ignored with
            // no toast.
            String name = mGroupNameEt.getText().toString().trim();
            
            // 输入框为空
            if (name.isEmpty()) {
                return;
                
            }
            
            // 网络连接不存在
            if (!NetworkUtil.isNetworkAvailable(ContactNewGroupAcitivity.this)) {
                DialogToasts.makeToastFromResource(ContactNewGroupAcitivity.this,
                        R.string.hint_network_disconnected_setting,
                        3000).show();
                
                return;
                
            }
            
            // In create mode, doCreateGroup shows the progress dialog itself. In rename mode, it
            // is shown here, just before sending.
            if ( 0 == group_type ) {
	            // 创建分组
	            doCreateGroup(name.trim());
            } else {
            	// With group_id equal to -1, the click does nothing: no progress and no request.
            	if ( -1 != group_id ) {
	            	// 等待
	                showProgress();
            		updataBuddyListInfo(group_id, name.trim());
            	}
			}
            
            break;
        
        default:
            break;
        }
        
    }
    
    /** 显示等待条 */
    private void showProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.setMessage(getString(R.string.progress_dispose_hint_waiting));
            mProgressDialog.show();
        }
        
    }
    
    /** 关闭等待条 */
    private void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        
    }
    
    /**
     * The group name travels under the create-name extra key, and the result returns by broadcast
     * to showHint.
     */
    private void doCreateGroup(String name) {
        // 等待
        showProgress();
        
        // 创建分组
        Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_CREATEBUDDYLIST");
        intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_CREATE_GROUP_NAME", name);
        
        // sendAction returns before any result. The reply arrives later as a broadcast with this
        // same action.
        sendAction(intent);
        
    }
    
    @Override
    protected void onResume() {
        // Registration is redone on each resume and paired with the unregister in onPause. A reply
        // sent while the screen is paused does not reach this receiver, so the progress dialog
        // stays up.
        IntentFilter filter = new IntentFilter();
        
        filter.addAction("cn.com.prinofen.logic.UserLogic.ACTION_CREATEBUDDYLIST");
        filter.addAction("cn.com.prinofen.logic.UserLogic.UPDATA_USER_CONTACT_GROUD_URL");
        
        AppReceivers.register(this, mReceiver, filter);
        
        
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        unregisterReceiver(mReceiver);
        
        super.onPause();
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, so the dialog is closed as the screen goes away.
        dismissProgress();
        
    }
    

    /***
     * 修改组名
     * @param buddyId
     * @param buddyName
     */
	public void updataBuddyListInfo(int buddyId,String buddyName){
    	
        // 拼好intent
    	Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.UPDATA_USER_CONTACT_GROUD_URL");
    	PrinofenLog.log(fTag, "buddyid: " + buddyId);
		// The rename flow uses the keys "buddyid" and "buddyName", which differ from the create
		// flow's extra key.
		intent.putExtra("buddyid", buddyId);
		intent.putExtra("buddyName", buddyName);
        
        sendAction(intent);
    }
    
	 private InputFilter inputFilter = new InputFilter() {
    	 Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                 Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
    	 
         @Override
         public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
             Matcher emojiMatcher = emoji.matcher(source);
             if (emojiMatcher.find()) {
                 // 不支持
                 DialogToasts.makeToast(ContactNewGroupAcitivity.this, getString(R.string.activity_contact_new_group_limit_emoji),
                         Toast.LENGTH_LONG).show();
                 return "";
             }
             return null;
         }
     };
     
}
