/*
 * Runs the contact-list screen. It inflates a searchable expandable list backed by a
 * ContactEfficientAdapter, turns option-menu, context-menu, child-click, key and button events
 * into dialogs or Request objects for the agent, and applies contact, group, user-property,
 * portrait and config data events to the adapter. Menu and click handlers first store the touched
 * row in currentGroup and currentContact. The dialogs built in onCreateDialog and the OK callbacks
 * read those fields later, so they must be set before such a dialog is shown. Search mode saves
 * each group's expand state on entry, filters on every text change and restores the saved state
 * through an adapter UI-update callback on exit.
 */
package cn.com.prinofen.android.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.android.common.MessageRecordLoader;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.controller.AlgorithmProxy;
import cn.com.prinofen.android.core.AgentWraper;
import cn.com.prinofen.android.core.LocalConfig;
import cn.com.prinofen.android.core.Reconnect;
import cn.com.prinofen.android.core.Updater;
import cn.com.prinofen.android.interfaces.DialogListener;
import cn.com.prinofen.android.model.Dialogs.PrinofenAlertDialog;
import cn.com.prinofen.android.model.Dialogs.SimpleProgressDialog;
import cn.com.prinofen.android.model.adapters.ContactEfficientAdapter;
import cn.com.prinofen.android.services.PrinofenService;
import cn.com.prinofen.android.util.FLog;
import cn.com.prinofen.android.util.Util;
import cn.com.prinofen.javacore.v11.PrinofenLib;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.ConfigElement;
import cn.com.prinofen.javacore.v11.models.Contact;
import cn.com.prinofen.javacore.v11.models.Conversation;
import cn.com.prinofen.javacore.v11.models.Group;
import cn.com.prinofen.javacore.v11.models.Portrait;
import cn.com.prinofen.javacore.v11.models.Request;
import cn.com.prinofen.javacore.v11.models.UserProperties;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Contact list tab. It routes option menu picks, context menu picks, list child clicks and dialog
 * results to Prinofen requests. It also keeps a search mode that filters the list and restores the
 * groups' expand state when search ends.
 */
public class ContactActivity extends AbstractBaseActivity implements
		ContactEfficientAdapter.ContactListener, ExpandableListView.OnChildClickListener,
		DialogListener, TextWatcher, CompoundButton.OnCheckedChangeListener,
		View.OnClickListener {

	private static final int VIEW_SEARCH_NULL = -111;
	private int mState;
	/**
	 * Holds the grouped contact data, the show mode and the search filter. It is built in
	 * doInitFindView and attached to the list in init, so it has to exist before init runs.
	 */
	private ContactEfficientAdapter adapter;
	private ExpandableListView contactListView;
	private EditText selectEditText;
	private View selectView;
	/**
	 * The contact from the last long press or child click. Dialog builders and OK handlers read it
	 * after the menu has closed, so it stays set until the next press or click replaces it.
	 */
	private Contact currentContact;
	/**
	 * The group of the last long-pressed or clicked row. The add-group paths set it to null so
	 * that isDuplicate treats every existing name as a clash and the rename dialog is not used.
	 */
	private Group currentGroup;
	private Group currentGroupContact;
	/**
	 * Filled from user-property data events (data key 9 in handleMessage). It is null until the
	 * first such event arrives, which onPrepareOptionsMenu and addServiceMenu check for.
	 */
	private UserProperties mProperties;
	/**
	 * Created in onCreateDialog for the simple progress dialog id and kept so that its progress
	 * can be driven after creation.
	 */
	private SimpleProgressDialog mSimpleProgressDialog;
	private String me;
	private Resources resources;
	private final int MAX;

	public ContactActivity() {
		MAX = 8;
	}

	/**
	 * Returns the activity stored in onCreate, or null before that call and after onDestroy.
	 */
	public static ContactActivity getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored before init because the delete-confirmation OK button reaches this activity only
		// through mInstance.
		mInstance = this;
		init();
		FLog.e("contact activity oncreate", System.currentTimeMillis() + "");
	}

	@Override
	public void onStart() {
		// Drops any leftover contact-loading progress dialog so that it is not shown again on
		// return. onStop does the same.
		removeDialog(SysConstants.DIALOG_GET_CONTACT_DATA);
		// The flag is cleared before the request is sent, so one login success produces one
		// navigation-config request even if onStart runs again.
		if (needRefreshMnavAfterLoginSuccess) {
			needRefreshMnavAfterLoginSuccess = false;
			Request requestNav = new Request(Constants.REQ_GET_NAV_CONFIG, null);
			// Both branches add the same client_type, platform and client_version fields. Only the
			// non-WAP branch also adds an AlgorithmProxy under "algorithm".
			if (LoginActivity.isLoginByWap()) {
				requestNav
						.addParameter("client_type", "Android");
				requestNav.addParameter("platform", Utility.getPlatfrom());
				requestNav
						.addParameter("client_version", Utility.getVersion());
			} else {
				requestNav
						.addParameter("client_type", "Android");
				requestNav.addParameter("platform", Utility.getPlatfrom());
				requestNav
						.addParameter("client_version", Utility.getVersion());
				requestNav
						.addParameter("algorithm", new AlgorithmProxy());
			}

			// Added on both paths, after the login-type specific fields.
			requestNav.addParameter("resume_network", "resume");
			getAgent().handleRequest(requestNav);
		}
		super.onStart();

	}

	@Override
	public void doAddActivity() {

	}

	/**
	 * Key of a logout request parameter. When it holds true and the response code is 200 or -999,
	 * onRequestFinshed exits at once.
	 */
	private static final String EXIT_FLAG = "EXIT_FLAG";
	private static ContactActivity mInstance;

	/**
	 * Fallback exit that the quit path posts three seconds ahead. onRequestFinshed removes it when
	 * a logout carrying EXIT_FLAG finishes first, so that path runs exit() once.
	 */
	private Runnable exitRunner = new Runnable() {
		@Override
		public void run() {
			exit();
		}
	};

	/**
	 * Body text of the open-friend and PIM-backup dialogs. The general-info reply sets it just
	 * before DIALOG_OPEN_FRIEND is shown.
	 */
	private String mSubscriptionDisc = "";
	private String mOpenPrinofenDisc = "";
	private String mPopupMessage = "";
	/**
	 * Body text of the service-result and unsubscribe-success dialogs.
	 */
	private String mServiceResult = "";

	/**
	 * Android calls this once per id and keeps the result until removeDialog. A dialog whose text
	 * comes from currentContact, currentGroup or a message field therefore shows the values
	 * present when it was first built, unless it is removed before being shown again.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case SysConstants.DIALOG_MESSAGE:
			dialog = createInfoDialog(this, id, mPopupMessage, this);
			break;
		case SysConstants.DIALOG_CONCENT_SERVICE_FAIL:// 连接数据服务异常
			dialog = createWarningDialog(this, id, resources
					.getString(R.string.connectServiceFail), resources
					.getString(R.string.connectTest), resources
					.getString(R.string.cancel), this);
			break;

		case SysConstants.DIALOG_OPEN_SERVICE:
			dialog = createWarningDialog(this, id, mOpenPrinofenDisc, resources
					.getString(R.string.ok), resources
					.getString(R.string.cancel), this);
			break;
		case SysConstants.DIALOG_UNSUBSCRIBE_PRINOFEN:
			dialog = createWarningDialog(this, id, resources
					.getString(R.string.dialog_unsubscribePrinofen), resources
					.getString(R.string.ok), resources
					.getString(R.string.cancel), this);
			break;
		case SysConstants.DIALOG_UNSUBSCRIBE_PRINOFEN_SUCCESS:
			dialog = createWarningDialog(this, id, mServiceResult, resources
					.getString(R.string.ok), null, this);
			break;
		case SysConstants.DIALOG_UPDATE:
			dialog = createWarningDialog(this, id, resources
					.getString(R.string.needUpdate), resources
					.getString(R.string.ok), resources
					.getString(R.string.cancel), this);
			break;
		case SysConstants.DIALOG_UPDATE_ENFORCE:
			dialog = createWarningDialog(this, id, resources
					.getString(R.string.mustUpdate), resources
					.getString(R.string.ok), resources
					.getString(R.string.cancel), this);
			break;
		case SysConstants.DIALOG_SIMPLE_PROGRESS_DIALOG:
			// Progress starts at one step out of a maximum of eight.
			mSimpleProgressDialog = createDeterminateProgressDialog(this, id,
					resources.getString(R.string.update), this);
			mSimpleProgressDialog.incrementProgressBy(1);
			mSimpleProgressDialog.setMax(8);
			dialog = mSimpleProgressDialog;
			break;
		case SysConstants.DIALOG_UPDATE_SUCCESS:
			dialog = createWarningDialog(this, id, resources
					.getString(R.string.updateSuccess), resources
					.getString(R.string.ok), null, this);
			break;
		case SysConstants.DIALOG_LOGOUT:
			dialog = createWarningDialog(this, id, resources
					.getString(R.string.dialog_logout), resources
					.getString(R.string.ok), resources
					.getString(R.string.cancel), this);
			break;
		case SysConstants.DIALOG_EXIT:
			dialog = createWarningDialog(this, id, resources
					.getString(R.string.dialog_exit_prinofen), resources
					.getString(R.string.yes), resources
					.getString(R.string.no), this);
			break;
		case SysConstants.DIALOG_OPEN_FRIEND:
			dialog = createWarningDialog(this, id, mSubscriptionDisc,
					getString(R.string.next), getString(R.string.cancel), this);
			break;
		case SysConstants.DIALOG_CLOSE_FRIEND:
			dialog = createWarningDialog(this, id, getString(R.string.dialog_closeFriend), getString(R.string.ok), resources
					.getString(R.string.cancel), this);
			break;
		case SysConstants.DIALOG_OPEN_FRIEND_WAITING:
			dialog = createWarningDialog(this, id, resources
					.getString(R.string.openFriend), resources
					.getString(R.string.ok), resources
					.getString(R.string.cancel), this);
			break;
		case SysConstants.DIALOG_OPEN_PIM_BACKUP:
			dialog = createWarningDialog(this, id, mSubscriptionDisc,
					getString(R.string.next), getString(R.string.cancel), this);
			break;

		case SysConstants.DIALOG_CLOSE_ADDRESSBACKUP:
			dialog = createWarningDialog(this, id, resources
					.getString(R.string.dialog_closeAddressBackup), resources
					.getString(R.string.ok), resources
					.getString(R.string.cancel), this);
			break;
		case SysConstants.DIALOG_UNSUBSCRIBE_PRINOFEN_FAILURE:
			dialog = createWarningDialog(this, id, resources
					.getString(R.string.dialog_unsubscribePrinofenFailure),
					resources.getString(R.string.ok), null, this);
			break;
		case SysConstants.DIALOG_ABOUT:
			dialog = Utility.createAboutDialog(this, id, Utility
					.getAboutInfo(this), this);
			break;
		case SysConstants.DIALOG_NOT_LOGGED:
			dialog = createInfoDialog(this, id, getString(R.string.dialog_cant_chat), this);
			break;
		// Opens empty for a new group. The typed name goes through onInputDialogOK and
		// checkGroupName before any request is sent.
		case SysConstants.DIALOG_GROUP_ADD://create group
			dialog = createInputDialog(this, id, resources.getString(R.string.dialog_entryGroupName), resources.getString(R.string.enterText),
					"", false, this, 10);
			break;
		// Prefilled with the current group's name, so currentGroup must be non-null here. The
		// group context menu sets it before offering rename.
		case SysConstants.DIALOG_GROUP_RENAME://rename group
			dialog = createInputDialog(this, id, resources.getString(R.string.dialog_entryGroupName), resources.getString(R.string.enterText),
					currentGroup.getName(), false, this, 10);
			break;
		case SysConstants.DIALOG_CONTACT_DELETE:
			// The blacklist checkbox starts checked when the contact is already blocked.
			dialog = createTextAndCheckBoxDialog(this, id, currentContact
					.isBlocked());
			break;
		case SysConstants.DIALOG_CONTACT_DELETE_SUCCESS:
			dialog = createWarningDialog(this, id, resources
					.getString(R.string.delete_success), resources
					.getString(R.string.ok), null, this);
			break;
		case SysConstants.DIALOG_COPY_TO_GROUP:
			// The choices come from adapter.getGroupNamesExcept. onListDialogOK maps the chosen
			// label back to a group with getGroupByName.
			String[] str = adapter.getGroupNamesExcept(currentContact);
			dialog = createListDialog(this, id, resources
					.getString(R.string.select_copy_to_group), str, 0, this);

			break;
		case SysConstants.DIALOG_MOVE_TO_GROUP:
			String[] groupNames = adapter.getGroupNamesExcept(currentContact);
			dialog = createListDialog(this, id, resources
					.getString(R.string.select_move_to_group), groupNames, 0,
					this);

			break;

		case SysConstants.DIALOG_DELETE_FROM_GROUP:
			String warning = resources.getString(R.string.delete_from_group);
			// The resource text holds an "X" placeholder that is replaced with the contact's show
			// name. The blacklist and delete prompts use the same pattern.
			warning = warning.replace("X", currentContact.getShowName());
			dialog = createWarningDialog(this, id, warning, resources
					.getString(R.string.ok), resources
					.getString(R.string.cancel), this);
			break;

		case SysConstants.DIALOG_ADD_TO_BLACKLIST_CONFIRM:
			String tmp = resources.getString(R.string.add_to_blacklist_confirm);
			tmp = tmp.replace("X", currentContact.getShowName());
			dialog = createWarningDialog(this, id, tmp, resources
					.getString(R.string.ok), resources
					.getString(R.string.cancel), this);
			break;

		case SysConstants.DIALOG_INVITE_OPEN_PRINOFEN:
			// Here X becomes the contact's mobile number, and the input starts with the user's own
			// nickname, so mProperties must already be loaded.
			String discription = resources.getString(R.string.dialog_invite_open_prinofen);
			discription = discription.replace("X", currentContact.getMobileNumber());
			dialog = this.createInputDialog(this, 
					id, 
					discription, 
					null, 
					mProperties.getNickname(), 
					false, 
					this);
			break;
			
		case SysConstants.DIALOG_GET_CONTACT_DATA:
			dialog = createIndeterminateProgressDialog(this, id,
					resources.getString(R.string.dialog_get_contact_data),
					true, this);
			break;
		case SysConstants.DIALOG_SERVICE_RESULT_ACCEPTED:
			dialog = createOKWarningDialog(this, id, mServiceResult, this);
			break;
		case SysConstants.DIALOG_SERVICE_RESULT:
			dialog = createOKWarningDialog(this, id, mServiceResult, this);
			break;
		case SysConstants.DIALOG_MY_STATE:
			// Maps the current presence code to the row to preselect: 400 gives row 0, 600 row 1,
			// -1 row 2 and 100 row 3, and any other code stays on row 0. onListDialogOK maps the
			// rows back to the same codes.
			int defaultState1 = 0;
			int state = mProperties.getState();
			if (state == 400) {//away
				defaultState1 = 0;
			}
			if (state == 600) {//busy
				defaultState1 = 1;
			}
			if (state == -1) {//offline
				defaultState1 = 2;
			}
			if (state == 100) {//hidden
				defaultState1 = 3;
			}
			dialog = createListDialog(this, id, getString(R.string.menu_myState), 
					getResources().getStringArray(R.array.my_state), defaultState1, this);
			break;
			
		case SysConstants.DIALOG_SHOW_TYPE:
			// Show mode 0 preselects row 0 and mode 1 preselects row 1. Any other mode keeps row
			// 0.
			int showTypeDef = 0;
			showTypeDef = adapter.getShowMode() == 0 ? 0 : showTypeDef;
			showTypeDef = adapter.getShowMode() == 1 ? 1 : showTypeDef;				
			dialog = createListDialogNoButton(this, id, 	
					getString(R.string.menu_show_type),
					getResources().getStringArray(R.array.menu_show_type), 
					showTypeDef, this);
		
			break;
		case SysConstants.DIALOG_NOT_UPDATE_VERSION:
			// The cast relies on createOKWarningDialog returning a PrinofenAlertDialog, which is
			// needed to change its title.
			PrinofenAlertDialog prinofenDialog = (PrinofenAlertDialog) createOKWarningDialog(
					this, id, getResources().getString(
							R.string.updata_info_not_need), this);
			prinofenDialog.setTitle(getResources().getString(
					R.string.lo_soon_alert_title));
			dialog = prinofenDialog;
			break;
		case 0x33://update check need
			// Uses the three-argument builder overload, not the private delete-confirmation
			// builder in this class.
			dialog = createTextAndCheckBoxDialog(this, 0x33, this);
			break;
		case 0x34://update check must
			dialog = createTextAndCheckBoxDialog(this, 0x34, this);
			break;
		case SysConstants.DIALOG_GROUP_REMOVE:
			dialog = createWarningDialog(this, id, resources.getString(R.string.dialog_group_remove), resources.getString(R.string.ok), resources.getString(R.string.cancel), this);
			break;
		case SysConstants.DIALOG_GROUP_CLEAR:
			dialog = createWarningDialog(this, id, resources.getString(R.string.dialog_group_clear), resources.getString(R.string.ok), resources.getString(R.string.cancel), this);
			break;
		case SysConstants.DIALOG_QUIT_TO_BLACKLIST_CONFIRM:
			String strDis = resources.getString(R.string.quit_to_blacklist_confirm);
			strDis = strDis.replace("X", currentContact.getShowName());
			dialog = createWarningDialog(this, id, strDis, resources.getString(R.string.ok), resources.getString(R.string.cancel), this);
			break;
		case SysConstants.DIALOG_CONFIRM_ADD_FRIEND:
			dialog = createWarningDialog(this, id, resources.getString(R.string.dialog_confirm_add_friend), resources.getString(R.string.yes), resources.getString(R.string.no), this);
			break;
		case SysConstants.DIALOG_ADD_CONTACT_AGAIN:
			dialog = createWarningDialog(this, id, resources.getString(R.string.dialog_add_contact_again), resources.getString(R.string.yes), resources.getString(R.string.no), this);
			break;
		default:
			// Ids not listed here are built by the superclass.
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Rebuilds the menu every time it opens, so the items follow the current search state and
	 * friend-match subscription. removeGroup(0) removes last time's top-level items, which were
	 * added with Menu.NONE (0). The submenu children in groups 28 and 46 go away together with
	 * their parent items.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.removeGroup(0);
		// order starts at Menu.FIRST and goes up by one per top-level item, so items appear in the
		// order they are added.
		int order = Menu.FIRST;
		menu.add(Menu.NONE, 23, order++, R.string.menu_myState)
				.setIcon(R.drawable.my_state);
		SubMenu mSubMenu = menu.addSubMenu(Menu.NONE,
				28, order++,
				R.string.menu_contact_manage).setIcon(R.drawable.contact_manage);
		mSubMenu.add(28, 29, 1,
				R.string.menu_contact_manage_add);
		mSubMenu.add(28, 32, 1, 
				R.string.menu_contact_manage_blacklist);
		// The friend-match entry appears only when the properties are known and the subscription
		// flag is set.
		if (mProperties != null && mProperties.isScribeFriendMatch()) {
			mSubMenu.add(28, 33, 1,
					R.string.menu_contact_manage_match_friend);
		}
		SubMenu multiuser_operate = menu.addSubMenu(Menu.NONE,
				46, order++,
				R.string.menu_multiuser_operate).setIcon(R.drawable.multi_manipulate);
		multiuser_operate.add(46, 47, 
				1, R.string.menu_multiuser_operate_chat);
		multiuser_operate.add(46, 48, 
				1, R.string.menu_multiuser_operate_multiuser_sms);
		
		menu.add(Menu.NONE, 34, order++,
				R.string.menu_show_type).setIcon(R.drawable.show_type);	
		// Find (30) and cancel-find (301) take the same slot. onOptionsItemSelected sends 30 to
		// beginSearch and 301 to endSearch.
		if (!adapter.isSearch()) {
			menu.add(Menu.NONE, 30, order++,
					R.string.menu_contact_manage_find)
					.setIcon(R.drawable.find_friend);
		} else {
			menu.add(Menu.NONE, 301, order++,
					R.string.menu_contact_manage_find_cancel)
					.setIcon(R.drawable.find_friend);
		}
		if (menu.findItem(40) != null) {
			menu.findItem(40).setVisible(true);
		}
		if (menu.findItem(23) != null) {
			menu.findItem(23).setVisible(true);
		}
		if (menu.findItem(29) != null) {
			menu.findItem(29).setVisible(true);
		}
		if (menu.findItem(32) != null) {
			menu.findItem(32).setVisible(true);
		}
		if (menu.findItem(47) != null) {
			menu.findItem(47).setVisible(true);
		}
		if (menu.findItem(49) != null) {
			menu.findItem(49).setVisible(true);
		}
		// Show-type is hidden during a search, because the filtered list is not grouped by the
		// chosen mode.
		if (adapter.isSearch()) {
			Utility.setMenuVisible(menu, 34, false);
		} else {
			Utility.setMenuVisible(menu, 34, true);
		}
		menu.add(Menu.NONE, 2, order++, R.string.instal).setIcon(
				R.drawable.setting);
		menu.add(Menu.NONE, 16, order++, R.string.help).setIcon(
				R.drawable.help);
		menu.add(Menu.NONE, 17, order++, R.string.about).setIcon(
				R.drawable.about);
		menu.add(Menu.NONE, 15, order++, R.string.menu_updata_info);
		menu.add(Menu.NONE, 13, order++, R.string.logout).setIcon(
				R.drawable.logout);
		menu.add(Menu.NONE, 14, order++, R.string.exit).setIcon(R.drawable.exit);
		return true;
	}

	/**
	 * Replaces any existing service submenu (id 3). It offers close-friend (5) when friend
	 * matching is subscribed and open-friend (4) otherwise, plus close-service (10).
	 * onOptionsItemSelected handles all three ids.
	 */
	private SubMenu addServiceMenu(Menu menu, int order) {
		menu.removeItem(3);
		SubMenu serviceSubMenu = menu.addSubMenu(Menu.NONE, 3,
				order, R.string.service).setIcon(R.drawable.service);
		if (mProperties != null && mProperties.isScribeFriendMatch()) {
			serviceSubMenu.add(3, 
					5, 4, 
					R.string.closeFriend);
		} else {
			serviceSubMenu.add(3, 
					4, 4, 
					R.string.openFriend);
		}
		serviceSubMenu.add(3, 
				10, 4, 
				R.string.closePrinofen);
		return serviceSubMenu;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Maps menu ids to actions, and most of them also record a trace code through
		// Utility.setTraceLog. Every path except the reconnecting guard still returns the
		// superclass result.
		switch (item.getItemId()) {
		case 2:
			switchViews(10, null);
			break;
		case 4:
			// The network request is skipped while Utility reports a reconnect. The same guard
			// appears in the dialog OK handlers.
			if (Utility.isReconnecting()) return true;
			getGeneralInfo();
			break;
		case 5:
			showDialog(SysConstants.DIALOG_CLOSE_FRIEND);
			break;
		case 10:
			showDialog(SysConstants.DIALOG_UNSUBSCRIBE_PRINOFEN);
			break;
		case 13:
			showDialog(SysConstants.DIALOG_LOGOUT);
			break;
		case 14:
			Utility.setTraceLog(21);
			showDialog(SysConstants.DIALOG_EXIT);
			break;
		case 15:
			FLog.e("ContactActivity", "SysConstants.MENU_CHECK_UPDATES");
			Updater.showUpdataDialog(ContactActivity.this);
			break;
		case 16:
			switchViews(30, null);
			break;
		case 17:
			showDialog(SysConstants.DIALOG_ABOUT);
			break;
		case 23:
			showDialog(SysConstants.DIALOG_MY_STATE);
			break;
		case 28://contact manager
			Utility.setTraceLog(5);
			break;
		case 29:
			Utility.setTraceLog(13);
			addFriend(null, null, true);
			break;
		case 30:
			Utility.setTraceLog(14);
			beginSearch();
			break;
		case 32:
			Utility.setTraceLog(15);
			switchViews(5, null);
			break;
		case 33:
			switchViews(35, null);
			break;
		case 34:
			showDialog(SysConstants.DIALOG_SHOW_TYPE);
			Utility.setTraceLog(8);
			break;
		case 40:
			Utility.setTraceLog(16);
			// currentGroup is cleared so that the add dialog and isDuplicate treat the name as a
			// new group.
			currentGroup = null;
			showDialog(SysConstants.DIALOG_GROUP_ADD);
			break;
		case 46:
			Utility.setTraceLog(6);
			break;
		case 47:
			{
				Utility.setTraceLog(17);
				// Both multi-select launches pass source view id 4. They differ only in the
				// activity-type extra, 2 here and 3 below.
				Intent multiSelectIntent = new Intent();
				multiSelectIntent
						.setClass(this, MultiSelectContactActivity.class);
				Bundle b = new Bundle();
				b.putInt("from_view_id", 4);
				b
						.putInt(
								"CONTACT_KEY_CONTACT_ACTIVITY_TYPE",
								2);
				multiSelectIntent.putExtras(b);
				startActivity(multiSelectIntent);
			}
			break;
		case 48:
			{
				Utility.setTraceLog(18);
				Intent multiSelectIntent = new Intent();
				multiSelectIntent
						.setClass(this, MultiSelectContactActivity.class);
				Bundle b = new Bundle();
				b.putInt("from_view_id", 4);
				b
						.putInt(
								"CONTACT_KEY_CONTACT_ACTIVITY_TYPE",
								3);
				multiSelectIntent.putExtras(b);
				startActivity(multiSelectIntent);
			}
			break;
		case 49:
			Toast.makeText(this, R.string.close_IVR, Toast.LENGTH_SHORT).show();
			Utility.setTraceLog(19);
			break;
		case 50:
			Utility.setTraceLog(7);
			switchViews(66, null);
			break;
		case 62:
		// Both ids toggle the online-only filter.
		case 63:
			adapter.showOnlineContact(!adapter.isShowOnlineContact());
			break;
		case 64:
			// Switches between show modes 0 and 1.
			if (adapter.getShowMode() == 0) {
				adapter.setShowMode(1);
			} else {
				adapter.setShowMode(0);
			}
			break;
		case 301:
			endSearch();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void beginSearch() {
		// The expand state is saved before the adapter enters search mode. afterTextChanged
		// expands groups while filtering, which would otherwise overwrite the saved state.
		pushExpandState();
		showSelectEditText(true);
		adapter.setSearchState(true);
	}

	private void endSearch() {
		showSelectEditText(false);
		// The restore is deferred to the adapter's UI-update callback so that it runs after the
		// unfiltered groups are back. Restoring earlier would apply the flags to the filtered
		// list.
		adapter.setOnUIUpdate(new Runnable() {
			
			@Override
			public void run() {
				popExpandState();
			}
		});
		adapter.setSearchState(false);
	}

	/**
	 * One expanded flag per group index. pushExpandState fills it and a restore that completes
	 * empties it.
	 */
	private List<Boolean> expandStates = new ArrayList<Boolean>(16);

	/**
	 * 保存展开状态
	 */
	private void pushExpandState() {
		// Cleared first so that a second beginSearch replaces the saved flags instead of appending
		// to them.
		expandStates.clear();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			expandStates.add(contactListView.isGroupExpanded(i));
		}
	}

	/**
	 * 恢复展开状态
	 */
	private void popExpandState() {
		// With nothing saved, for example endSearch without an earlier beginSearch, the groups
		// keep their current state.
		if (!expandStates.isEmpty()) {
			try {
				// If more groups exist than were saved, get(i) throws. The empty catch then stops
				// the loop, and the saved flags stay in place.
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					if (expandStates.get(i))
						contactListView.expandGroup(i);
					else
						contactListView.collapseGroup(i);
				}
				expandStates.clear();
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onResume() {
		// 强制刷新搜索栏
		if (selectView.getVisibility() == View.VISIBLE) {
			selectView.setVisibility(View.GONE);
			selectView.setVisibility(View.VISIBLE);
		}

		super.onResume();
	}

	/**
	 * Showing only makes the bar visible. Hiding it also brings back the list frame and the list,
	 * hides infoText and empties the query.
	 */
	private void showSelectEditText(boolean isShow) {
		if (isShow) {
			if (selectView.getVisibility() != View.VISIBLE)
				selectView.setVisibility(View.VISIBLE);
		} else {
			if (selectView.getVisibility() != View.GONE) {
				showFrameIndex(0);
				selectView.setVisibility(View.GONE);
				// The watcher is detached while the text is cleared so that setText("") does not
				// reach afterTextChanged and filter the adapter again.
				selectEditText.removeTextChangedListener(this);
				selectEditText.setText("");
				selectEditText.addTextChangedListener(this);
				infoText.setVisibility(View.GONE);
				contactListView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Stops the adapter before the superclass teardown. mInstance is cleared last so that
		// getInstance returns null afterwards.
		adapter.stop();
		super.onDestroy();
		mInstance = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret = true;
		// Back leaves search mode when the bar is visible and the adapter is searching. Otherwise
		// Utility.backToDesk moves to the home screen instead of finishing the activity. Both
		// cases return true to consume the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击返回按钮
			if (selectEditText != null
					&& selectView.getVisibility() == View.VISIBLE
					&& adapter.isSearch()) {
				endSearch();
			} else {
				Utility.backToDesk(this);
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Collapses only the groups that have children.
	 */
	private void collapseAllGroup() {
		int size = adapter.getGroupCount();
		for (int i = 0; i < size; i++) {
			if (adapter.getChildrenCount(i) != 0) {
				contactListView.collapseGroup(i);
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		boolean ret = false;
		// The search key toggles search mode and returns false. Other keys defer to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {// 点击search按钮
			if (adapter.isSearch()) {
				endSearch();
			} else {
				beginSearch();
			}
		} else {
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The packed position encodes the row type, the group index and, for child rows, the child
		// index.
		long index = ((ExpandableListView.ExpandableListContextMenuInfo) menuInfo).packedPosition;
		int type = ExpandableListView.getPackedPositionType(index);
		int groupPosition = ExpandableListView.getPackedPositionGroup(index);
		int childPosition = ExpandableListView.getPackedPositionChild(index);

		// Stored before any branch, because every dialog and handler launched from this menu reads
		// currentGroup.
		currentGroupContact = adapter.getGroup(groupPosition);
		currentGroup = currentGroupContact;
		// Child rows get contact actions. Group rows get group actions, but only in show mode 0.
		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			currentContact = adapter.getChild(groupPosition, childPosition)
					.getContact();
			menu.setHeaderTitle(currentContact.getShowName());
			
			if (currentContact.getContactType() == 2) {// 手机联系人
				menu.add(Menu.NONE, 61, Menu.NONE,
						R.string.add_friend);
			}

			// Relation status 0 or 2 on a non-phone contact offers a re-invite. The send-message
			// item below requires the opposite statuses, so the two never appear together.
			if (((currentContact.getRelationStatus() == 0)
					|| (currentContact.getRelationStatus() == 2))
					&& (currentContact.getContactType() != 2)) {
				menu.add(Menu.NONE, 51, Menu.NONE,
						R.string.invite_again);
			}
			if (((currentContact.getContactType() == 0) 
					|| (currentContact.getContactType() == 1))
					&& (!currentContact.isBlocked())
					&& (currentContact.getRelationStatus() != 0)
					&& (currentContact.getRelationStatus() != 2)) {
				menu.add(Menu.NONE, 52, Menu.NONE,
						R.string.send_message);
			}
			// Also requires this exact SMS online status string. The item reuses id 23, which
			// onContextItemSelected turns into a type-3 session.
			if (!currentContact.isBlocked() 
					&& (currentContact.getContactType() == 0 || currentContact
					.getContactType() == 1)
					&& currentContact.getRelationStatus() == 1
					&& currentContact.getSmsOnlineStatus().equals("0.0:0:0")) {
				menu.add(Menu.NONE, 23,
						Menu.NONE, R.string.send_prinofen_message);
			}

			menu.add(Menu.NONE, 56, Menu.NONE,
					R.string.look_data);
			
			if(currentContact.getRelationStatus() == 1){
					 menu.add(Menu.NONE, 50,
			         Menu.NONE, R.string.menu_chat_logs);
			}

			if (!currentContact.isBlocked()
					&& (currentContact.getContactType() == 0 || currentContact
							.getContactType() == 1)
					&& currentContact.getRelationStatus() == 1) {
				menu.add(Menu.NONE, 57,
						Menu.NONE, R.string.set_competence);
			}

			if (currentContact.isBlocked()) {
				menu.add(Menu.NONE, 59,
						Menu.NONE, R.string.delete_from_blacklist);
			} else {
				menu.add(Menu.NONE, 58,
						Menu.NONE, R.string.add_to_blacklist);
			}
			// Delete is not offered inside the recent-contacts group.
			if (!currentGroup.getId().equals(Constants.GROUP_RECENTLY)) {
				menu.add(Menu.NONE, 31, Menu.NONE, R.string.delete);
			}

			if (adapter.getShowMode() == 0) {
				// Moving needs at least one other group name to pick from.
				if (!currentGroup.getId().equals(Constants.GROUP_RECENTLY)
						&& currentContact.getContactType() != 2
						&& adapter.getGroupCount() > 0
						&& adapter.getGroupNamesExcept(currentContact).length > 0) {
					menu.add(Menu.NONE, 43, Menu.NONE,
							R.string.move_to_group);
				}
				// Remove-from-group appears for a buddy in more than one custom group, or for any
				// contact in the recent group. The OK handler's GROUP_RECENTLY branch then removes
				// it from recents instead of editing its groups.
				if ((currentContact.getCustomGroups().length > 1)
						&& ((currentContact.getContactType() == 1) || (currentContact
								.getContactType() == 0))) {
					menu.add(Menu.NONE, 45, Menu.NONE,
							R.string.remove_from_group);
				} else if (currentGroup.getId().equals(
						Constants.GROUP_RECENTLY)) {
					menu.add(Menu.NONE, 45, Menu.NONE,
							R.string.remove_from_group);
				}
			}

			if (currentContact.getContactType() == 1 && Utility.isACT_TYPE_DATA_STATE_LOGGED()) {
				menu.add(Menu.NONE, 
						60, 
						Menu.NONE, 
						R.string.invite_open_prinofen);
			}
		} 
		else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
			// Add-group is always offered. Rename needs a non-system group, remove also needs that
			// group to be empty, and clear only appears for a non-empty recent group.
			if(adapter.getShowMode() == 0) {
				menu.setHeaderTitle(adapter.getGroup(groupPosition).getName());
				menu.add(Menu.NONE, 40, Menu.NONE,
						R.string.menu_group_manage_add);
				if(currentGroup != null && !Utility.isSysGroup(currentGroup))  {
					menu.add(Menu.NONE, 41, Menu.NONE,
							R.string.rename_group);
					if(adapter.getChildrenCount(groupPosition) == 0)
						menu.add(Menu.NONE, 42, Menu.NONE,
								R.string.remove_group);
				}
				
				if(currentGroup.getId().equals(Constants.GROUP_RECENTLY) 
						&& adapter.getChildrenCount(groupPosition) != 0){
					menu.add(Menu.NONE, 
							65, 
							Menu.NONE, 
							R.string.menu_group_clear);
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Most items open a dialog whose OK handler sends the request. Removing from the blacklist
		// (59) sends its request at once, and items 50, 56 and 57 open other views.
		switch (item.getItemId()) {
		case 23:
			Utility.setTraceLog(23);
			// A type-3 session with this one contact. onRequestFinshed opens the chat view when
			// the conversation request returns 200.
			createSession(3,
					new Contact[] { currentContact });
			break;
		case 31:
			Utility.setTraceLog(29);
			showDialog(SysConstants.DIALOG_CONTACT_DELETE);
			break;
		case 40:
			Utility.setTraceLog(16);
			currentGroup = null;
			showDialog(SysConstants.DIALOG_GROUP_ADD);
			break;
		case 41:
			showDialog(SysConstants.DIALOG_GROUP_RENAME);
			break;
		case 42:
			showDialog(SysConstants.DIALOG_GROUP_REMOVE);
			break;
		case 43:
			Utility.setTraceLog(30);
			showDialog(SysConstants.DIALOG_MOVE_TO_GROUP);
			break;
		case 44:
			showDialog(SysConstants.DIALOG_COPY_TO_GROUP);
			break;
		case 45:
			showDialog(SysConstants.DIALOG_DELETE_FROM_GROUP);
			break;
		case 50:
			Bundle b2 = new Bundle();
			try {
				// The contact is serialized for the history view. On IOException the bundle simply
				// has no contact bytes.
				b2.putByteArray("contact history", currentContact.externalize());
			} catch (IOException e2) {
			}
			b2.putBoolean("type", true);
			b2.putInt("from id", 4);
			switchViews(67, b2);
			break;
		case 51:
			addFriend(currentGroup, currentContact, false);
			break;
		case 52:
			Utility.setTraceLog(22);
			createSession(1,
					new Contact[] { currentContact });
			break;
		case 56:
			Utility.setTraceLog(25);
			try {
				switchViews(26, currentContact.externalize());
			} catch (IOException e) {
				// If serializing the contact fails, the detail view still opens, with no data.
				switchViews(26, null);
			}
			break;
		case 57:
			Bundle b1 = new Bundle();
			b1.putString("user id", currentContact.getId());
			// Copies six permission values into a serializable map for the permission view.
			HashMap<String, String> permission = new HashMap<String, String>(5);
			permission.put("identity", currentContact.getPermission("identity"));
			permission.put("phone", currentContact.getPermission("phone"));
			permission.put("email", currentContact.getPermission("email"));
			permission.put("birthday", currentContact.getPermission("birthday"));
			permission.put("presence", currentContact.getPermission("presence"));
			permission.put("ivr", currentContact.getPermission("ivr"));

			b1.putSerializable("permission", permission);
			switchViews(38, b1);
			break;
		case 58:
			Utility.setTraceLog(28);
			showDialog(SysConstants.DIALOG_ADD_TO_BLACKLIST_CONFIRM);
			break;
		case 59:
			if (Utility.isReconnecting()) return true;
			Request quitBack = new Request(Constants.REQ_REMOVE_FROM_BLACKLIST, null);
			quitBack.addParameter("user id", currentContact.getId());
			
			getAgent().handleRequest(quitBack);
			break;
		case 60:
			showDialog(SysConstants.DIALOG_INVITE_OPEN_PRINOFEN);
			break;
		case 61:
			addFriend(null, currentContact, true);
			break;
		case 65:
			showDialog(SysConstants.DIALOG_GROUP_CLEAR);
			break;
		}

		return super.onContextItemSelected(item);
	}

	@Override
	protected int getContentView() {
		// A loading layout. The real page is inflated in init and swapped in by doSwitchLayout.
		return R.layout.fetionloadingfortab;
	}

	private View view;
	private TextView frameLayout;//search == null
	private TextView infoText;

	@Override
	public void doInit() {
	}

	@Override
	public void doInitFindView() {
		// Builds the adapter and caches the resources. init and onCreateDialog rely on both, so
		// this must run before them.
		adapter = new ContactEfficientAdapter(this, true);
		adapter.setContactListener(this);
		resources = getResources();
	}

	private View mBottomMenuBar;
	private View mBackImageButton;
	private View mMenuImageButton;
	private void init() {
		// The contact page is inflated once and kept in view. It is not displayed until
		// doSwitchLayout sets it as the content view.
		view = LayoutInflater.from(this).inflate(R.layout.activity_contact_page, null);
		frameLayout =  (TextView)view.findViewById(R.id.str_search_null);
		contactListView = (ExpandableListView) view
				.findViewById(R.id.contactListView);
		selectEditText = (EditText) view.findViewById(R.id.selectEditText);
		selectView = view.findViewById(R.id.select_layout);
		// This activity is the text watcher, so each edit reaches afterTextChanged.
		selectEditText.addTextChangedListener(this);
		infoText = (TextView) view.findViewById(R.id.infoText);
		contactListView.setDivider(null);
		contactListView.setChildDivider(null);
		contactListView.setAdapter(adapter);
		contactListView.setOnChildClickListener(this);
		
		mBottomMenuBar = view.findViewById(R.id.button_bar);
		mBottomMenuBar.setOnClickListener(this);
		mMenuImageButton = view.findViewById(R.id.btnMenu);
		mMenuImageButton.setOnClickListener(this);
		mBackImageButton = view.findViewById(R.id.btnBack);
		mBackImageButton.setOnClickListener(this);
		// A long press on the list goes through onCreateContextMenu.
		registerForContextMenu(contactListView);
	}

	@Override
	public void doSwitchLayout(int layout) {
		// Ignores the layout argument and always shows the page inflated in init.
		setContentView(view);
	}

	private Dialog createTextAndCheckBoxDialog(final Context context,
			final int id, boolean checked) {

		// Builds the delete-contact confirmation with a blacklist checkbox. The checkbox tag holds
		// the message TextView so that onCheckedChanged can switch between the plain and the
		// add-to-blacklist wording. OK, cancel and back all remove the dialog by id, so the next
		// showDialog rebuilds it with the current contact's name and block state.
		String delete_confirm = resources.getString(R.string.delete_confirm);

		delete_confirm = delete_confirm.replace("X", currentContact
				.getShowName());

		View view = LayoutInflater.from(context).inflate(
				R.layout.alert_dialog_text_and_checkbox, null);

		ImageView iv = (ImageView) view.findViewById(R.id.warningImg);

		iv.setImageResource(R.drawable.warning_icon);
		iv.setVisibility(View.VISIBLE);

		TextView t = (TextView) view.findViewById(R.id.warningText);
		t.setText(delete_confirm);

		final CheckBox addToBlackList = (CheckBox) view
				.findViewById(R.id.addToBlackList);
		addToBlackList.setVisibility(View.VISIBLE);

		addToBlackList.setChecked(checked);
		addToBlackList.setTag(t);

		addToBlackList.setOnCheckedChangeListener(this);

		PrinofenAlertDialog dialog = new PrinofenAlertDialog(context);
		dialog.setInfo(view);
		dialog.setButton1(R.string.ok, new View.OnClickListener() {
			public void onClick(View v) {
				if (context instanceof Activity) {
					((Activity) context).removeDialog(id);
				}
				// Goes through the static instance rather than the context, so mInstance must be
				// non-null when OK is pressed.
				ContactActivity.mInstance
						.onTextAndCheckBoxDialogOK(id, addToBlackList
								.isChecked());
			}
		});
		dialog.setButton3(R.string.cancel, new View.OnClickListener() {
			public void onClick(View v) {
				if (context instanceof Activity) {
					((Activity) context).removeDialog(id);
				}
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
				if (context instanceof Activity) {
					((Activity) context).removeDialog(id);
				}
			}
		});
		return dialog;
	}

	private void onTextAndCheckBoxDialogOK(int id, boolean checked) {
		// Only id 26 is handled. The contact is deleted, and then its blacklist entry is added or
		// removed to match the checkbox. Both requests are sent one after the other without
		// waiting for the delete to finish.
		if (Utility.isReconnecting()) return;
		switch (id) {
		case 26:
			Request delete;
			// Phone contacts (type 2) use the chat-friend delete request, and all other types use
			// the buddy delete request.
			if (currentContact.getContactType() == 2) {
				delete = new Request(Constants.REQ_DELETE_CHATFRIEND, null);
			} else {
				delete = new Request(Constants.REQ_DELETE_BUDDY, null);
			}
			delete.addParameter("user id", currentContact.getId());
			mPrinofenClient.handleRequest(delete);
			if (checked) {
				Request blackList = new Request(Constants.REQ_ADD_BUDDY_TO_BALCKLIST, null);
				// The blacklist request takes arrays of URIs and nicknames, here with one element
				// each.
				blackList.addParameter("uri", new String[]{currentContact
						.getUri()});
				blackList.addParameter("userinfo_nickname", new String[]{currentContact
						.getNickname()});
				mPrinofenClient.handleRequest(blackList);
			} else {
				Request defreeRequest = new Request(Constants.REQ_REMOVE_FROM_BLACKLIST, null);
				defreeRequest.addParameter("user id", currentContact.getId());
				mPrinofenClient.handleRequest(defreeRequest);
			}
			break;
		}
	}

	@Override
	public void onInputDialogOK(int id, String value) {
		// Handles three input dialogs by fixed id: 25 renames currentGroup, 24 creates a group,
		// and 36 sends an invitation that uses the typed text as its description. A group name
		// rejected by checkGroupName only shows a toast.
		if (Utility.isReconnecting()) return;
		switch (id) {
		case 25:
			if (checkGroupName(value)) {
				Request defreeRequest = new Request(Constants.REQ_SET_BUDDYLIST, null);
				// Group ids must be numeric strings here, because parseInt throws
				// NumberFormatException otherwise.
				defreeRequest.addParameter("buddylistId",
						Integer.parseInt(currentGroup.getId()));
				defreeRequest.addParameter("buddylistName", value);
				getAgent().handleRequest(defreeRequest);
			}
			break;
		case 24:
			if (checkGroupName(value)) {
				Request defreeRequest = new Request(
						Constants.REQ_CREATE_BUDDYLIST, null);
				defreeRequest.addParameter("buddylistName", value);
				getAgent().handleRequest(defreeRequest);
			}
			break;
		case 36:
			if(value == null || value.trim().length() == 0) {
				Toast.makeText(this, 
						getString(R.string.toast_entry_prinofen_desc_null), 
						Toast.LENGTH_SHORT).show();
			}else {
				// Unlike the group requests, this one registers the activity as its listener so
				// that onRequestFinshed can toast the result.
				Request request = new Request(Constants.REQ_INVITE_MOBILE_BUDDY, this);
				request.addParameter("uri", currentContact.getUri());
				request.addParameter("description", value);
				getAgent().handleRequest(request);
			}
			break;
		}

	}

	private boolean checkGroupName(String value) {
		// v keeps the untrimmed text so that isDuplicate can check both forms. The callers send
		// the original, untrimmed value.
		String v = value;
		value = value.trim();
		boolean ok = true;
		// Checks run in this order: empty name, then one of three system group labels, then a
		// duplicate. Each failure shows its own toast. Example: "  Friends " trims to "Friends"
		// and passes when no group has that name or when it is currentGroup's own name.
		if (value.length() == 0) {
			ok = false;
			Toast.makeText(this, getString(R.string.group_null_error),
					Toast.LENGTH_SHORT).show();
		} else if (value.equals(getString(R.string.group_recent_sontacts))
				|| value.equals(getString(R.string.group_default))
				|| value.equals(getString(R.string.group_chat_contacts))) {
			ok = false;
			Toast.makeText(this, getString(R.string.group_system_error),
					Toast.LENGTH_SHORT).show();
		} else if (isDuplicate(value, v)) {
			ok = false;
			Toast.makeText(this, getString(R.string.group_duplicate),
					Toast.LENGTH_SHORT).show();
		}
		return ok;
	}

	private boolean isDuplicate(String value, String v) {
		// A clash is a group found under either the trimmed or the raw name, unless the trimmed
		// name equals currentGroup's name, so renaming a group to its own name passes. With
		// currentGroup null, as on the add-group path, any match counts.
		return (currentGroup == null || !value.equals(currentGroup.getName()))
				&& (adapter.getGroupByName(value) != null || adapter
						.getGroupByName(v) != null);

	}

	@Override
	public void onProgressDialogCancel(int id) {
		// Every id is passed to the superclass.
		switch (id) {
		default:
			super.onProgressDialogCancel(id);
		}
	}

	private void collapseAll() {
		// Used by the show-mode callback so that the newly chosen mode starts with its groups
		// collapsed.
		for (int i = 0; i < contactListView.getCount(); i++) {
			contactListView.collapseGroup(i);
		}
	}

	@Override
	public void onListDialogOK(int id, CharSequence[] items, int selectedItem) {
		switch (id) {
		// Id 44 only changes the show mode and sends no request, so it is handled before the
		// reconnecting guard. The other ids send requests and are skipped during a reconnect.
		case 44:
			switch(selectedItem) {
			case 0:
				adapter.setShowMode(0);
				break;
			case 1:
				adapter.setShowMode(1);
				break;
			default:
				break;
			}
			// The callback runs after the adapter's next UI update, collapses the groups and then
			// unregisters itself, so later updates leave the expand state alone.
			adapter.setOnUIUpdate(new Runnable() {
				public void run() {
					collapseAll();
					adapter.setOnUIUpdate(null);
				}
			});
			break;
		default:
			if (Utility.isReconnecting()) return;
			switch (id) {
		case 43:
			// Rows map back to presence codes 400, 600, -1 and 100, the same table the my-state
			// dialog uses to preselect a row.
			switch (selectedItem) {
			case 0:
				Utility.setTraceLog(9);
				AgentWraper.setPresence(null, 400);
				break;
			case 1:
				Utility.setTraceLog(10);
				AgentWraper.setPresence(null, 600);
				break;
			case 2:
				Utility.setTraceLog(11);
				AgentWraper.setPresence(null, -1);
				break;
			case 3:
				Utility.setTraceLog(12);
				AgentWraper.setPresence(null, 100);
				break;
		}
			break;
		case 30:
			// Move: rebuilds the contact's group ids, joined by ";", without the current group,
			// then appends the target id. Example: groups {1,3}, current 1 and target 5 give
			// "3;5".
			String cid = currentGroup.getId();
			String[] groups = currentContact.getCustomGroups();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < groups.length; i++) {
				if (!cid.equals(groups[i])) {
					sb.append(groups[i]).append(";");
				}
			}
			String tid = adapter.getGroupByName(items[selectedItem]).getId();
			sb.append(tid);

			Request defreeRequest = new Request(Constants.REQ_SET_CONTACT_INFO, null);
			defreeRequest.addParameter("buddyList", sb
					.toString());
			defreeRequest.addParameter("user id", currentContact.getId());
			getAgent().handleRequest(defreeRequest);

			break;
		case 29:
			// Copy: keeps every existing group id and appends the target. Example: groups {1,3}
			// and target 5 give "1;3;5".
			String[] groups1 = currentContact.getCustomGroups();
			StringBuffer sb1 = new StringBuffer();
			for (int i = 0; i < groups1.length; i++) {
				sb1.append(groups1[i]).append(";");
			}
			String tid1 = adapter.getGroupByName(items[selectedItem]).getId();
			sb1.append(tid1);

			Request permission = new Request(Constants.REQ_SET_CONTACT_INFO, null);
			permission.addParameter("buddyList", sb1
					.toString());
			permission.addParameter("user id", currentContact.getId());
			getAgent().handleRequest(permission);

			break;
		}}
	}

	@Override
	public void onWarningDialogOK(int id) {

		// Logout and quit run even during a reconnect. Every other id is ignored while Utility
		// reports reconnecting.
		switch (id) {
		case 14:
			// Logout clears the login, switches view, posts a notification, shows a toast and
			// clears the cached nickname before finishing this activity.
			LoginActivity.logout();
			switchViews(71, null);
			Utility.notify(7, null, 0, true, false,
					null);
			Toast.makeText(Utility.getContext(), "注销成功", Toast.LENGTH_LONG)
					.show();
			PrinofenService.getInstance().getUserProperties().setNickname(null);
			finish();
			FLog.flush();
			break;
		case 15:
			// Quit stops reconnecting, asks the agent to quit and posts exitRunner three seconds
			// later as a fallback. A finished logout carrying EXIT_FLAG true cancels the fallback
			// and exits at once.
			Reconnect.getInstance().onExit();

			AgentWraper.quit(this);

			mHandler.postDelayed(exitRunner, 3000);
			FLog.flush();
			break;
		default:
			if (Utility.isReconnecting()) return;
			switch (id) {
			case 8:
				Request unsubscribeRequest = new Request(Constants.REQ_UNSUBSCRIBE_IIC, null);
				mPrinofenClient.handleRequest(unsubscribeRequest);
				break;
			case 9:
				// Ends the process immediately, without the exit() path.
				System.exit(0);
				break;
			case 10:
				showDialog(SysConstants.DIALOG_SIMPLE_PROGRESS_DIALOG);
				break;
			case 11:
				showDialog(SysConstants.DIALOG_SIMPLE_PROGRESS_DIALOG);
				break;
			case 16:
				showDialog(SysConstants.DIALOG_OPEN_FRIEND_WAITING);
				break;
			case 17:
				unsubscribeService();
				break;
			case 18:
				subscribeService();
				break;
			case 28:
				removeDialog(SysConstants.DIALOG_CONTACT_DELETE_SUCCESS);
				break;
			case 31:
				// In the recent group the contact is only dropped from recents. In any other group
				// the buddy list is rewritten without currentGroup's id. Example: groups {2,4,7}
				// with current 4 give "2;7;", trailing separator included.
				if (currentGroup.getId().equals(Constants.GROUP_RECENTLY)) {
					Request request = new Request(Constants.REQ_REMOVE_RECENT_CONTACT, null);
					request.addParameter("user id", currentContact.getId());
					getAgent().handleRequest(request);
				} else {
					String cid = currentGroup.getId();
					String[] groups = currentContact.getCustomGroups();
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < groups.length; i++) {
						if (!cid.equals(groups[i])) {
							sb.append(groups[i]).append(";");

						}
					}
					Request defreeRequest = new Request(Constants.REQ_SET_CONTACT_INFO, null);
					defreeRequest.addParameter("user id", currentContact.getId());
					defreeRequest.addParameter("buddyList", sb
							.toString());
					getAgent().handleRequest(defreeRequest);
				}
				break;
			case 33:
				Request orgRequest = new Request(Constants.REQ_ADD_BUDDY_TO_BALCKLIST, null);
				orgRequest.addParameter("uri", new String[]{currentContact.getUri()});
				orgRequest.addParameter("userinfo_nickname", new String[]{currentContact.getNickname()});
				getAgent().handleRequest(orgRequest);
				break;
			case 0x33:
				Updater.updateMe(this,false);
				break;
			case 0x34:
				Updater.updateMe(this,true);
				break;
			case 251:
				// Counts non-system groups and refuses removal when fewer than two remain, so the
				// last user group cannot be deleted. Example: with two user groups the count is 2
				// and the delete is sent, while with one the handler only shows a toast.
				int count = 0;
				Group[] gs = adapter.getAllGroup();
				for (int i = 0; i < gs.length; i++) {
					if (!Utility.isSysGroup(gs[i])) {
						count++;
					}
				}
				if (count < 2) {
					Toast.makeText(this, getString(R.string.group_last_cant_remove), Toast.LENGTH_SHORT).show();
				} else {
					Request defreeRequest = new Request(Constants.REQ_DELETE_BUDDYLIST, null);
					defreeRequest.addParameter("buddylistId",
							Integer.parseInt(currentGroup.getId()));
					getAgent().handleRequest(defreeRequest);
				}
				break;
			case 252:
				// Clears every recent contact, so it needs no current contact.
				Request defreeRequest = new Request(Constants.REQ_CLEAR_RECENT_CONTACT, null);
				getAgent().handleRequest(defreeRequest);
				break;
			case 331:
				Request blacklistRequestDel = new Request(Constants.REQ_REMOVE_FROM_BLACKLIST, null);
				blacklistRequestDel.addParameter("user id", currentContact.getId());
				mPrinofenClient.handleRequest(blacklistRequestDel);
				
				break;
			case 361:
				addFriend(currentGroup, currentContact, true);
				break;
			case 362://再次邀请
				addFriend(currentGroup, currentContact, false);
				break;
			}
			break;
		}
	}
	
	@Override
	public void onCheckBoxWarningDialogOK(int id, boolean checked) {
		// For 0x33, a checked box turns the update tip off for next time, because the stored flag
		// is the inverse of the checkbox.
		FLog.e("onCheckBoxWarningDialogOK", "id=" + id + " checked=" + checked);
		switch(id) {
		case 0x33:
			Updater.setShowTipNextTime(!checked);
			break;
		}
	}
	
	/**
	 * 创建会话
	 * @param sessionType
	 * @param contacts
	 */
	private void createSession(int sessionType, Contact[] contacts) {
		// Builds an open-conversation request for contacts[0]'s URI, with the session type as
		// conversation_type. Type 1 sends only when exactly one contact is given. Type 3 uses
		// contacts[0] whatever the length. Any other type or count sends nothing. The reply
		// reaches onRequestFinshed because this activity is the listener.
		Request req = null;
		switch(sessionType) {
		case 1:
			if(contacts.length == 1) {
				req = new Request(Constants.REQ_OPEN_CONVERSATION, this);
				req.addParameter("conversation_type", cn.com.prinofen.javacore.v11.common.Utility.intToInteger(sessionType));
				req.addParameter("conversation_atds", new String[]{contacts[0].getUri()});
			}else if(contacts.length > 1) {
				
			}
			break;
		case 3 : 
			req = new Request(Constants.REQ_OPEN_CONVERSATION, this);
			req.addParameter("conversation_type", cn.com.prinofen.javacore.v11.common.Utility.intToInteger(sessionType));
			req.addParameter("conversation_atds", new String[]{contacts[0].getUri()});
			break;
		}
		if(req != null) {
			mPrinofenClient.handleRequest(req);
		}
	}
	
	@Override
	public void onRequestFinshed(final Request req) {
		// Branches on the request type. The general-info and invite branches, and the toasts
		// through makeToast, post their UI work to mHandler. The conversation branch calls
		// switchViews directly.
		switch (req.getType()) {
		case Constants.REQ_OPEN_CONVERSATION:
			switch (req.getResponseCode()) {
			// Only 200 opens the session view, and other codes are ignored.
			case 200:
				Conversation con = (Conversation) req.getResponse();
				Intent intent = new Intent();
				intent.putExtra("CONTACT_KEY_IMSESSION", con.getId());
				switchViews(13, intent);
				break;
			}
			break;
		case Constants.REQ_GET_GENERAL_INFO:
			mHandler.post(new Runnable() {
				public void run() {
					switch (req.getResponseCode()) {
						case 200:
							Object info = req.getResponse();
							// A null response and a non-200 code both show the open-friend dialog
							// with a fixed failure text, so the dialog opens in every case.
							if (info == null)
								mSubscriptionDisc = "获取资费描述信息失败";
							else
								mSubscriptionDisc = info.toString();
							showDialog(SysConstants.DIALOG_OPEN_FRIEND);
						break;
						default:
							mSubscriptionDisc = "获取资费描述信息失败";
							showDialog(SysConstants.DIALOG_OPEN_FRIEND);
						break;
					}
				}
			});
			break;
		case Constants.REQ_SUBSCRIBESERVICE:
			switch (req.getResponseCode()) {
			case 200:
				makeToast(getResources().getString(R.string.toast_subscribe_service_ok));
				break;
			default:
				makeToast(getResources().getString(R.string.toast_subscribe_service_failed));
				break;
			}
			break;
		case Constants.REQ_UNSUBSCRIBESERVICE:
			switch (req.getResponseCode()) {
			case 200:
				makeToast(getResources().getString(R.string.toast_unsubscribe_service_ok));
				break;
			default:
				makeToast(getResources().getString(R.string.toast_unsubscribe_service_failed));
				break;
			}
			break;
		case Constants.REQ_LOGOUT:
			Object p = req.getParameter(EXIT_FLAG);
			boolean exit = false;
			if (p != null) {
				exit = (Boolean) p;
			}
			// Exits only when EXIT_FLAG is true and the code is 200 or -999. The pending
			// exitRunner is removed first so that exit() does not run a second time.
			if ((req.getResponseCode() != 200 && req.getResponseCode() != -999)
					|| !exit) {
				return;
			}
			mHandler.removeCallbacks(exitRunner);
			exit();

			break;
			
		case Constants.REQ_INVITE_MOBILE_BUDDY:
			mHandler.post(new Runnable() {
				public void run() {
					if(req.getResponseCode() == 200) {
						Toast.makeText(ContactActivity.this, 
								getString(R.string.dialog_invite_open_prinofen_send_success), 
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ContactActivity.this, 
								getString(R.string.dialog_invite_open_prinofen_send_error), 
								Toast.LENGTH_SHORT).show();
					}
			    }
			});
			break;
		}
	}

	private void makeToast(final String str) {
		// Posts to mHandler so that request callbacks can show a long toast through the
		// application context.
		mHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(Utility.getContext(), str,
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 添加好友
	 */
	private void addFriend(Group group, Contact contact, boolean isSearch) {
		// Fills the add-friend bundle with the user's nickname, then the contact's mobile number
		// if it is non-empty or else its SID, an optional local name and the group name, and opens
		// view 22. Any exception, such as one from a null mProperties, is printed and nothing
		// opens.
		try {
			Bundle bundle = new Bundle();
			bundle.putString("STR_ME", mProperties.getNickname());
			if (contact != null) {
				if (contact.getMobileNumber() != null
						&& !contact.getMobileNumber().equals("")) {
					bundle.putString("STR_MOBILE_NUM", contact
							.getMobileNumber());
				} else {
					bundle.putString("STR_PRINOFEN_NUM", contact.getSID());
				}
				if(!Util.isEmpty(contact.getLocalName()))
					bundle.putString("STR_LOCAL_NAME", contact.getLocalName());
			}
			if (group != null) {
				bundle.putString("STR_GROUP_NAME", group.getName());
			}
			switchViews(22, bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 只获取资费描述,不进行业务配置
	private void getGeneralInfo() {
		// The reply goes to onRequestFinshed, which sets mSubscriptionDisc and shows the
		// open-friend dialog.
		Request req = new Request(Constants.REQ_GET_GENERAL_INFO, this);
		req.addParameter("generalInfoType", "AgreementAndFee");
		req.addParameter("attributes", "FriendMatching");
		PrinofenLib.getPrinofenAgent().handleRequest(req);
	}

	/**
	 * 订制
	 */
	private void subscribeService() {
		// The success and failure toasts come from the REQ_SUBSCRIBESERVICE branch of
		// onRequestFinshed.
		Request req = new Request(Constants.REQ_SUBSCRIBESERVICE, this);
		req.addParameter("attributes", "FriendMatching");
		PrinofenLib.getPrinofenAgent().handleRequest(req);
	}

	/**
	 * 退订好友匹配
	 */
	private void unsubscribeService() {
		// The application object is passed as the listener here, not this activity as in
		// subscribeService.
		Request req = new Request(Constants.REQ_UNSUBSCRIBESERVICE, (PrinofenApplication)getApplication());
		req.addParameter("attributes", 
				"FriendMatching");
		PrinofenLib.getPrinofenAgent().handleRequest(req);
	}

	@Override
	protected int[] doGetRegisterDataListenerTypes() {
		// Data keys this activity registers for. Key 12 (portraits) is not in the list;
		// doProcessor adds it once contact parsing is reported complete.
		return new int[] { -1, 9, 0, 4, 10 };
	}

	@Override
	protected void handleMessage(int datakey, int dataAction, Object datas) {
		switch (datakey) {
		case 0:
			// For key 0 with action 0, switches to layout 2 while still on view 0 or 1 and data is
			// present, then refreshes the adapter.
			if (dataAction == 0) {
				if ((m_view_id == 0 || m_view_id == 1)
						&& datas != null) {
					switchLayout(2);
				}
				adapter.notifyDataSetChanged();
			}
			break;
		case 9:
			if (datas != null) {
				if (datas instanceof BaseDataElement[]) {
					BaseDataElement[] user = (BaseDataElement[]) datas;
					if (user != null && user.length > 0) {
						// Caches the user properties and copies the mobile and service numbers
						// into LocalConfig.
						mProperties = (UserProperties) user[0];

						if(mProperties != null)  {
							if (mProperties.getMobileNumber() != null) {
								LocalConfig.setMobileNO(mProperties
										.getMobileNumber());
							}
							if (mProperties.getPrinofenId() != null) {
								LocalConfig.setPrinofenNO(mProperties
										.getPrinofenId());
								// Record migration is attempted only once the user id is known,
								// because the loader uses it.
								updateRecord();
							}
							// A user status of 102 empties the adapter.
							if(mProperties.getUserStatus() == 102) 
								adapter.clearData();
						}
					}
				}
			}
			break;
		}

	}

	/**
	 * 升级message record
	 */
	private void updateRecord() {
		// Runs the message-record migration at most once per stored flag. If the flag is missing
		// and old records exist, a background thread converts them and then stores the flag. If no
		// old records exist, the flag is stored at once.
		ConfigElement config = (ConfigElement) mPrinofenClient.getData(SysConstants.CONFIG_UPDATE_RECORD,
				10);
		if (config == null) {
			final MessageRecordLoader loader = new MessageRecordLoader(this);
			if (loader.checkOldRecord()) {
				// Runs off the UI thread. The flag is stored only after update returns, so an
				// exception inside update leaves it unset and the check runs again later.
				new Thread() {
					public void run() {
						loader.update(mProperties.getPrinofenId());

						ConfigElement newConfig = new ConfigElement(SysConstants.CONFIG_UPDATE_RECORD, "true");
						mPrinofenClient.putData(newConfig, 10);

					}
				}.start();
			} else {
				config = new ConfigElement(SysConstants.CONFIG_UPDATE_RECORD, "true");
				mPrinofenClient.putData(config, 10);
			}
		}

	}

	@Override
	public void doProcessor(int datakey, int dataAction, Object datas) {

		// Applies add (0), update (1), delete (2) and clear (3) actions for contacts (key 0) and
		// groups (key 4) to the adapter, wrapping a single element in a one-item array. The whole
		// switch sits in one try, so an exception in any branch is only printed.
		FLog.e("ContactActivity: datakey=" + datakey + "\tdataAction="
				+ dataAction + "\tdatas=" + (datas == null ? "" : datas));

		try {
			switch (datakey) {
			case 0:
				switch (dataAction) {
				case 0: {
					if (datas != null) {
						FLog
								.e("add contact", System.currentTimeMillis()
										+ "");
						if (datas instanceof BaseDataElement[]) {
							BaseDataElement[] contacts = (BaseDataElement[]) datas;
							FLog
									.e("DATA_CONTACT ContactActivity",
											"SysConstants.ACT_TYPE_DATA_ADD");

							adapter.addContact(contacts);
						} else {
							adapter
									.addContact(new BaseDataElement[] { (BaseDataElement) datas });
						}
					}
					break;
				}
				case 1:
					// Contact updates are skipped until the adapter holds both groups and
					// contacts.
					if (datas != null && !adapter.groupIsNull()
							&& !adapter.contactIsNull()) {
						if (datas instanceof BaseDataElement[]) {
							BaseDataElement[] contacts = (BaseDataElement[]) datas;
							FLog
									.e("DATA_CONTACT ContactActivity",
											"SysConstants.ACT_TYPE_DATA_UPDATE");
							adapter.updateContact(contacts,
									"3");
						} else {
							adapter
									.updateContact(
											new BaseDataElement[] { (BaseDataElement) datas },
											"3");
						}
					}
					break;
				case 2:
					if (datas != null) {
						if (datas instanceof BaseDataElement[]) {
							BaseDataElement[] contacts = (BaseDataElement[]) datas;
							FLog
									.e("DATA_CONTACT ContactActivity",
											"SysConstants.ACT_TYPE_DATA_DELETE");
							adapter.deleteContact(contacts);
						} else {
							adapter
									.deleteContact(new BaseDataElement[] { (BaseDataElement) datas });
						}
					}
					break;
				case 3:
					FLog
							.e("DATA_CONTACT SysConstants.ACT_TYPE_DATA_CLEAR",
									"ACT_TYPE_DATA_CLEAR");
					adapter.clearContactData(false);
					break;
				}
				break;
			case 4:
				switch (dataAction) {
				case 0:
					if (datas != null) {
						if (datas instanceof BaseDataElement[]) {
							FLog
									.e("add group:"
											+ System.currentTimeMillis()
											+ "，"
											+ ((BaseDataElement[]) datas).length);
							BaseDataElement[] contacts = (BaseDataElement[]) datas;
							FLog
									.e("DATA_GROUP SysConstants.ACT_TYPE_DATA_ADD: "
											+ contacts.length);
							adapter.addGroup(contacts);
						} else {
							adapter
									.addGroup(new BaseDataElement[] { (BaseDataElement) datas });
						}
					}
					break;
				case 1:
					if (datas != null) {
						if (datas instanceof BaseDataElement[]) {
							BaseDataElement[] contacts = (BaseDataElement[]) datas;
							FLog.e("SysConstants.ACT_TYPE_DATA_UPDATE: "
									+ contacts.length);
							adapter.updateGroup(contacts);
						} else {
							adapter
									.updateGroup(new BaseDataElement[] { (BaseDataElement) datas });
						}
					}
					break;
				case 2:
					if (datas != null) {
						if (datas instanceof BaseDataElement[]) {
							BaseDataElement[] contacts = (BaseDataElement[]) datas;
							FLog
									.e(
											"DATA_GROUP SysConstants.ACT_TYPE_DATA_DELETE",
											contacts.length + "");
							adapter.deleteGroup(contacts);
						} else {
							adapter
									.deleteGroup(new BaseDataElement[] { (BaseDataElement) datas });
						}
					}
					break;
				case 3:
					FLog
							.e("DATA_GROUP SysConstants.ACT_TYPE_DATA_CLEAR",
									"ACT_TYPE_DATA_CLEAR");
					adapter.clearGroupData();

					break;
				}
				break;
			case 9:
				if (datas != null) {
					if (datas instanceof BaseDataElement[]) {
						BaseDataElement[] user = (BaseDataElement[]) datas;
						if (user != null && user.length > 0) {
							UserProperties property = (UserProperties) user[0];
							FLog.e("asdasd", property.toString());
							Utility.setUSER_ID(property.getId());
							boolean update = false;
							BaseDataElement digest = mPrinofenClient.getData(
									property.getUri(),
									12);
							// A portrait is fetched when no cached digest exists and the user's
							// CRC is set and not "0", or when the cached CRC differs from the
							// user's.
							if (digest == null
									&& property.getPortrait_crc() != null
									&& !property.getPortrait_crc().equals("0")) {
								update = true;
							} else if ((Portrait) digest != null
									&& !((Portrait) digest).getCrc().equals(
											property.getPortrait_crc())) {
								update = true;
							}
							if (update) {
								Request request = new Request(
										Constants.REQ_GET_PORTRAIT, null);
								request.addParameter("uri", property.getUri());
								request.addParameter("p_crc", property
										.getPortrait_crc());
								request.addParameter("p_file_type",
										"image/jpeg,image/gif,image/bmp,image/png");
								request.addParameter("p_size", "64");
								mPrinofenClient.handleRequest(request);
							}
						}
					}
				}
				break;
			case 12:
				switch (dataAction) {
				case 0:
				case 1:
					// Portrait add and update both go to addPortait, which expects an array.
					if (datas != null)
						adapter.addPortait((BaseDataElement[]) datas);
					break;
				}
				break;
			case 10:
				if (datas != null) {
					BaseDataElement[] cs = (BaseDataElement[]) datas;
					// For config key 10: the download-portrait entry sets the adapter flag. The
					// contact-parse-over entry clears contact data with its value and, when true,
					// starts listening to key 12 for portraits.
					for (int i = 0; i < cs.length; i++) {
						if (cs[i].getId().equals(
								SysConstants.CONFIG_DOWNLOAD_PORTRAIT)) {
							// new Boolean(String) is true only for "true", ignoring case, and
							// false for any other value, null included.
							boolean b = new Boolean(((ConfigElement) cs[i])
									.getValue()).booleanValue();
							adapter.setIsDownLoadPortrait(b);
						} else if (cs[i].getId().equals(
								Constants.CONFIG_CONTACT_PARSE_OVER)) {
							boolean b = new Boolean(((ConfigElement) cs[i])
									.getValue()).booleanValue();
							adapter.clearContactData(b);
							if (b)
								mPrinofenClient.addDataEventListener(this,
										12);
						}
					}
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onContactDataNull() {
	}

	@Override
	public void onSearchResultNull() {
		// Adapter callback: an empty search result replaces the list with the empty-result text.
		showFrameIndex(1);
	}

	/**
	 * 展开所有组
	 */
	private void expandAllGroup(ExpandableListView contactListView,
			ContactEfficientAdapter adapter) {
		// Expands only non-empty groups so that search hits are visible at once.
		int size = adapter.getGroupCount();
		for (int i = 0; i < size; i++) {
			if (adapter.getChildrenCount(i) != 0) {
				contactListView.expandGroup(i);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The query is lowercased and trimmed, so "Ann " filters as "ann". Every non-empty group
		// is then expanded, and errors are printed.
		String newText = s.toString().toLowerCase();
		try {
			adapter.filterContact(newText.trim());
			expandAllGroup(contactListView, adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Stores the clicked row in currentGroup and currentContact, then acts by contact type.
		// Types 0 and 1 with relation 0 or 2 ask to add the contact again unless the connection is
		// closed; otherwise they open a type-1 chat if the contact is not blocked. A blocked
		// type-0 contact offers to leave the blacklist. Type 2 offers add-friend only when logged
		// in. Always returns true.
		Contact contact = adapter.getChild(groupPosition, childPosition)
				.getContact();
		Group group = adapter.getGroup(groupPosition);
		int relation = contact.getRelationStatus();
		int flag = contact.getContactType();

		currentGroup = group;
		currentContact = contact;

		switch (flag) {
		case 0:
			if(relation == 0 || relation == 2) {
				if(!Utility.isACT_TYPE_DATA_STATE_CLOSECONNT())
					showDialog(SysConstants.DIALOG_ADD_CONTACT_AGAIN);
			}else if (!contact.isBlocked())
                createSession(1, new Contact[]{currentContact});
			else if(contact.isBlocked() && !Utility.isACT_TYPE_DATA_STATE_CLOSECONNT())
				showDialog(SysConstants.DIALOG_QUIT_TO_BLACKLIST_CONFIRM);
			break;
		case 1:
			if(relation == 0 || relation == 2) {
				if(!Utility.isACT_TYPE_DATA_STATE_CLOSECONNT())
					showDialog(SysConstants.DIALOG_ADD_CONTACT_AGAIN);
			}
			else if(!contact.isBlocked())
				createSession(1, 
						new Contact[]{currentContact});
			break;
		case 2:
			if(Utility.isACT_TYPE_DATA_STATE_LOGGED()) {
				showDialog(SysConstants.DIALOG_CONFIRM_ADD_FRIEND);
			}
			break;
		}
		FLog.e("open session", System.currentTimeMillis()+"");
		return true;
	}

	/* 显示好友或者结果为空时的界面
	 * */
	private void showFrameIndex(int index) {
		// Index 0 shows the list and hides the empty-result text. Any other index does the
		// reverse.
		if (index == 0) {
			frameLayout.setVisibility(View.GONE);
			contactListView.setVisibility(View.VISIBLE);
		} else {
			frameLayout.setVisibility(View.VISIBLE);
			contactListView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStop() {
		// Removes the loading dialog so that it is not brought back with the activity.
		removeDialog(SysConstants.DIALOG_GET_CONTACT_DATA);
		super.onStop();
	}

	@Override
	public void exit() {
		// Saves the language data before Utility.exit. The logout-with-exit path and exitRunner
		// both end here.
		logicSet.saveBypastLanguageData();
		Utility.exit(ContactActivity.this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Reads the message TextView from the tag set in createTextAndCheckBoxDialog and rewrites
		// it with the contact's name in the wording that matches the checkbox.
		if (isChecked) {
			TextView t = (TextView) buttonView.getTag();
			String delete_confirm_addToBlackList = resources
					.getString(R.string.delete_confirm_addToBlackList);
			delete_confirm_addToBlackList = delete_confirm_addToBlackList
					.replace("X", currentContact.getShowName());
			t.setText(delete_confirm_addToBlackList);
		} else {
			TextView t = (TextView) buttonView.getTag();
			String delete_confirm_addToBlackList = resources
					.getString(R.string.delete_confirm);
			delete_confirm_addToBlackList = delete_confirm_addToBlackList
					.replace("X", currentContact.getShowName());
			t.setText(delete_confirm_addToBlackList);
		}

	}
	
	@Override
	public void onClick(View v) {
		// Taps on the bottom bar itself do nothing. The menu button clears focus from the search
		// field before opening the options menu. The back button hides the keyboard and replays a
		// back key through onKeyDown.
		if (v.equals(mBottomMenuBar)) {
			//do nothing
		}else {
			if (v.equals(mMenuImageButton)) {
				selectEditText.clearFocus();
				openOptionsMenu();
			} else if (v.equals(mBackImageButton)){
				Utility.hideSoftInputFromWindow(ContactActivity.this, mBackImageButton);
				onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			}
		}
	}

	@Override
	public void onSearchResultNotify() {
		// Non-empty search results bring the list back.
		showFrameIndex(0);
	}

	@Override
	public void onContactDataNotify() {
		// Switches to layout 2 once the adapter reports data, unless view 2 is already showing.
		if (getview_id() != 2) {
			switchLayout(2);
		}
	}
}
