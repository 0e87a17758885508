/*
 * Service settings screen whose rows open feedback and help, check for updates, toggle fast friend
 * matching and close the service. doInit reads the user properties once and, through
 * setVisiableView, sets the matching row's label. It hides both account rows when no mobile number
 * is bound or fast matching is locked, and disables their labels while the account is closing.
 * Actions that need confirmation show a DialogFactory dialog with this activity as listener, and
 * onWarningDialogOK carries out the chosen action before passing the id to the superclass.
 */
package cn.com.prinofen.android.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.client.core.model.UserProperties;
import cn.com.prinofen.android.logic.PrinofenAccountManager;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.logic.config.ConversationSettings;
import cn.com.prinofen.android.common.ActionLogger;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.DialogFactory;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.common.SysConstants;

/**
 * 服务管理
 */
public class ServiceManageActivity extends BaseActivity implements
		View.OnClickListener{

	/**
	 * 意见反馈
	 */
	private RelativeLayout mFeedback;
	
	/**
	 * 检查更新
	 */
	private RelativeLayout mCheckUpdate;
	
	/**
	 * 新版本提示
	 */
	private TextView mCheckUpdateNote;
	
	/**
	 * 帮助
	 */
	private RelativeLayout mHelp;
	
	/**
	 * 条件判断
	 */
	private UserProperties mUserProperties;
	
	/**
	 * Rows take clicks; their labels only get text and enabled state.
	 */
	private LinearLayout mLinearLayoutFastMakingFriend;	
	private TextView mTextViewFastMakingFriend;
	private LinearLayout  mLinearLayoutClosePrinofenView;	
	private TextView  mTextViewclosePrinofen;
	
	
	@Override
	protected void addInterestedThing() {				
		
	}
	
	@Override
	protected void deleteInterestedThing() {		
		
	}
	
	@Override
	public void doInit() {
		// When this is null every row keeps its layout defaults, and later clicks on the two
		// account rows only toast or do nothing.
		mUserProperties = getApp().getUserProperties();

		// Runs after mUserProperties is assigned; called earlier it would see null and change
		// nothing.
		setVisiableView();
		
		if (mUserProperties != null) {
			// 服务关闭检验
			if(mUserProperties.isClosing())
			{
				mTextViewFastMakingFriend.setEnabled(false);
				mTextViewclosePrinofen.setEnabled(false);						
			}
			else if (mUserProperties.isFastMatchLocked()) {
				mLinearLayoutFastMakingFriend.setVisibility(View.GONE);
				mLinearLayoutClosePrinofenView.setVisibility(View.GONE);
			}		
			
		}

		// Attached whatever the checks above decided.
		mLinearLayoutFastMakingFriend.setOnClickListener(this);
		mLinearLayoutClosePrinofenView.setOnClickListener(this);
		
		// The note is only ever made visible here, never hidden.
		if (ConversationSettings.isUpdateAvailable()) {
			mCheckUpdateNote.setVisibility(View.VISIBLE);			
		}
	}

	@Override
	public void doInitFindView() {
		setTitle(getString(R.string.service_manage));
		mFeedback = (RelativeLayout)findViewById(R.id.relativelayout_feedback);
		mFeedback.setOnClickListener(this);
		
		mCheckUpdate = (RelativeLayout)findViewById(R.id.relativelayout_check_update);
		mCheckUpdateNote = (TextView) findViewById(R.id.textview_advice_update_note);
		mCheckUpdate.setOnClickListener(this);
		mHelp = (RelativeLayout)findViewById(R.id.relativelayout_help);
		mHelp.setOnClickListener(this);
		
				
		mLinearLayoutFastMakingFriend = (LinearLayout) findViewById(R.id.linearlayout_fast_making_friend);
		mTextViewFastMakingFriend = (TextView)findViewById(R.id.textview_fast_making_friend);
		mLinearLayoutClosePrinofenView = (LinearLayout) findViewById(R.id.linearlayout_close_prinofen);
		mTextViewclosePrinofen = (TextView) findViewById(R.id.textview_close_prinofen);		
	}
	
	private void setVisiableView()
	{
		if(mUserProperties!= null)
		{
			// Label offers the opposite of the current state, so an open matching feature shows
			// the close text.
			if(mUserProperties.isMatchFriendsOpen())
			{		
				mTextViewFastMakingFriend.setText(AppContext.getString(R.string.close_match_friends));
			}
			else 
				mTextViewFastMakingFriend.setText(AppContext.getString(R.string.open_match_friends));
				
			// An unbound number hides both rows here, and doInit's checks may hide them again.
			if(!mUserProperties.isBoundMobile())
			{
				mLinearLayoutFastMakingFriend.setVisibility(View.GONE);
				mLinearLayoutClosePrinofenView.setVisibility(View.GONE);						
			}			
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_service_manager;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relativelayout_feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.relativelayout_help:
			startActivity(new Intent(this, HelpActivity.class));
			break;
		case R.id.relativelayout_check_update:
            ActionLogger.log((byte) 76);    
			// A false return shows the no-update toast; a true return leaves the feedback to the
			// manager.
			if(!PortraitManager.getInstance().checkUpdate(true, 0)){
				ToastUtils.show(R.string.updata_info_not_need, true);
			}
			break;
		case R.id.linearlayout_fast_making_friend:
		{
			// Turning matching off asks for confirmation and ends in closeFastMatch via
			// onWarningDialogOK; turning it on happens at once.
			if (mUserProperties != null && mUserProperties.isBoundMobile()) {
				if (mUserProperties.isMatchFriendsOpen()) {
					// 取消匹配功能
					showDialog(SysConstants.DIALOG_CLOSE_FRIEND);
				} else {
					// 开通匹配功能
					PortraitManager.getFriendManager().setFastMatch(true);
				}
			} else {
				ToastUtils.show(R.string.bind_mobile_number_need, false);
			}
			break;
		}
		case R.id.linearlayout_close_prinofen:
		{
			// A bound number gets the confirmation; otherwise a closing account gets the
			// bind-number toast, and any other case does nothing.
			if (mUserProperties != null && mUserProperties.isBoundMobile()) {

				// 确认关闭飞信
				showDialog(SysConstants.DIALOG_UNSUBSCRIBE_PRINOFEN);
			} else if (mUserProperties != null && mUserProperties.isClosing()) {
				ToastUtils.show(R.string.bind_mobile_number_need, false);
			}
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		// 关闭飞信
		case SysConstants.DIALOG_UNSUBSCRIBE_PRINOFEN:
			// Passing this as listener routes confirmation to onWarningDialogOK with the same id.
			dialog = DialogFactory.createDialog(this, id, getString(R.string.dialog_unsubscribePrinofen), getString(android.R.string.ok), getString(android.R.string.cancel), this);			
			break;
			
		case SysConstants.DIALOG_CLOSE_FRIEND:
			dialog = DialogFactory.createDialog(this, id, getString(R.string.dialog_closeFriend), getString(android.R.string.ok), getString(android.R.string.cancel), this);
			break;
			
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	@Override
	protected void onLogicEventUI(Object sender, int event, Object[] args) {
	}
	

	@Override
	public void onWarningDialogOK(int id) {
		// Cases match the literal ids 8 and 17; any other id reaches only the superclass.
		switch (id) {
		//关闭飞信
		case 8:
			// Confirming dialog 8 closes the service, then logs the account out.
			PrinofenAccountManager.unsubscribe();
			PrinofenAccountManager.logout();
			break;
		//关闭快速匹配好友	
		case 17:
			PortraitManager.getFriendManager().closeFastMatch();
			break;			
		default:
			break;
		}
		// Called for every id, after this class's own action.
		super.onWarningDialogOK(id);
	}
}
