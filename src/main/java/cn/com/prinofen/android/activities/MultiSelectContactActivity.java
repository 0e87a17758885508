/*
 * Shows a searchable, expandable contact list where the user picks several contacts for one of
 * several modes, chosen by an integer type from the launching intent. The modes are creating or
 * extending a multi-user chat (2, 6), a voice session (4), batch SMS (3) and a cluster invitation
 * (5). onCreate and onStart read the launch extras; doSwitchLayout inflates the page, and
 * initAdapterData installs a contact filter and a selection cap on the shared adapter. Client data
 * pushes reach the adapter through doProcessor and handleMessage. The confirm button turns the
 * selection into a Request, and onRequestFinshed reports the result, navigates and re-enables the
 * button.
 */
package cn.com.prinofen.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.ContactFilter;
import cn.com.prinofen.android.common.FinalContact;
import cn.com.prinofen.android.common.LhcRequest;
import cn.com.prinofen.android.common.Task;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.interfaces.DialogListener;
import cn.com.prinofen.android.model.adapters.ContactEfficientAdapter;
import cn.com.prinofen.android.util.FLog;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.ConfigElement;
import cn.com.prinofen.javacore.v11.models.Conversation;
import cn.com.prinofen.javacore.v11.models.Request;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * 拆分功能：创建讨论组、邀请成员、语音会议、短信群发、群成员添加的多选通讯录
 */
public class MultiSelectContactActivity extends AbstractBaseActivity
		implements ContactEfficientAdapter.SelectChangeLinstener, ExpandableListView.OnChildClickListener,DialogListener, TextWatcher , Task{
	private ExpandableListView contactListView;
	private View view;
	private TextView title;
	private TextView titleNumber;
	private EditText selectEditText;
	/**
	 * Separator placed between the per-status name groups in the cluster-invite result toast.
	 */
	private final String NEXT_LINE = "\n";
	private ContactEfficientAdapter adapter;
	/**
	 * View id this screen was opened from; it picks the branch taken in back(). onCreate turns a
	 * missing or zero extra into 4.
	 */
	private int fromViewID;
	private ContactFilter mContactFilter;
	/**
	 * Mode from the intent: 2, 3, 4, 5 and 6 choose the cap, filter and title in initAdapterData
	 * and the request sent on confirm.
	 */
	private int mType;
	private Long mCallId;
    private Button mConfirmButton;
    private Handler mHandler;

	/**
	 * mMax holds the selection cap computed in initAdapterData, and the title's remaining count is
	 * mMax minus the current selection.
	 */
	private String mImSessionID;private int mMax;
	/**
	 * Filled only in SMS mode with the already-present URIs (empty values), then handed to the
	 * adapter; access is synchronized on the map itself.
	 */
	private Map<String, String> mAlreadyContacts = new HashMap<String, String>();
	/**
	 * Participants already in the target, passed by the caller. When non-null they lower the chat
	 * cap, are excluded by the chat filter, keep the first group collapsed and change back
	 * navigation.
	 */
	private String[] existContants;
	private String selectClusterUrl;
 
	/**
	 * Runs on every start, before super.onStart, so fields are set before the base class
	 * continues. Extras of the wrong type are ignored and leave the fields as they were.
	 */
	@Override
	public void onStart() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
				if (bundle != null) {
					mType = bundle.getInt("CONTACT_KEY_CONTACT_ACTIVITY_TYPE", 0);
					Object title = bundle.getString("obj");
					if (title != null && title instanceof String) {
						setTitle(title.toString(), "");
					}
					Object ca = bundle.getSerializable("call id");
					if (ca != null && ca instanceof Long) {
						mCallId = (Long) ca;
					}
					Object contanctOb = bundle
							.getSerializable("ACTIVITY_KEY_CONTACTS");
					if (contanctOb != null && contanctOb instanceof String[]) {
						existContants = (String[]) contanctOb;
					}
					Object clusterob= bundle.getSerializable("ACTIVITY_KEY_CLUSTER");
					if (clusterob != null &&clusterob instanceof String) {
						selectClusterUrl = (String)clusterob;
					}
				}
		}
		super.onStart();
	}
	/**
	 * Callback for requests built by the confirm listener. Cluster-invite replies are handled
	 * inside a Runnable posted to mHandler, while conversation replies navigate directly.
	 */
	@Override
	public void onRequestFinshed(Request req) {
		switch (req.getType()) {
		case Constants.REQ_INVITE_JOIN_CLUSTER:
			mHandler.post(new Runnable() {
				@Override
				public void run() {
                    // A 200 reply carries a Hashtable from contact URI to a per-contact status
                    // string; any other code produces one fixed toast.
                    switch (req.getResponseCode()) {
                        case 200:
                            Object ob = req.getResponse();
                            if (ob != null) {
                                Hashtable ht = (Hashtable) ob;
                                Enumeration e = ht.keys();
                                // The FinalContact array that the confirm listener stored under
                                // "object", used to turn each returned URI back into a display
                                // name.
                                FinalContact[] fcs = (FinalContact[]) req.getParameter("object");
                                FinalContact tempFc = null;
                                String code_200 = "";
                                String code_434 = "";
                                String code_409 = "";
                                String code_437 = "";
                                String code_438 = "";
                                String code_441 = "";
                                while (e.hasMoreElements()) {
                                    String uri = (String) e.nextElement();
                                    tempFc = null;
                                    for (FinalContact fc : fcs) {
                                        if (fc.getUri().equals(uri)) {
                                            tempFc = fc;
                                            break;
                                        }
                                    }
                                    // URIs in the reply that were not among the submitted contacts
                                    // are skipped.
                                    if (tempFc == null) {
                                        continue;
                                    }
                                    String code = (String) ht.get(uri);
                                    // An empty status is treated the same as 200; statuses other
                                    // than the listed ones add no name to any group.
                                    if (code.equals("")) {
                                        code_200 += tempFc.getNameFromContact();
                                        code_200 += ",";
                                    } else if (code.equals("200")) {
                                        code_200 += tempFc.getNameFromContact();
                                        code_200 += ",";
                                    } else if (code.equals("434")) {
                                        code_434 += tempFc.getNameFromContact();
                                        code_434 += ",";
                                    } else if (code.equals("409")) {
                                        code_409 += tempFc.getNameFromContact();
                                        code_409 += ",";
                                    } else if (code.equals("437")) {
                                        code_437 += tempFc .getNameFromContact();
                                        code_437 += ",";
                                    } else if (code.equals("438")) {
                                        // Names for status 438 are wrapped in square brackets,
                                        // unlike the other groups.
                                        code_438 += "[" + tempFc.getNameFromContact()
                                                + "]";
                                        code_438 += ",";
                                    } else if (code.equals("441")) {
                                        code_441 += tempFc.getNameFromContact();
                                        code_441 += ",";
                                    }
                                }
                                // Each non-empty group loses its trailing comma and gets its
                                // status message appended, with groups joined by newlines. For
                                // example, a reply {a:"200", b:"434"} for Ann and Bob gives "Ann"
                                // plus the 200 text, a newline, then "Bob" plus the 434 text.
                                String show = "";
                                if (!code_200.equals("")) {
                                    code_200 = code_200.substring(0, code_200.length() - 1);
                                    code_200 += getString(R.string.invite_join_group_200);
                                    show += code_200;
                                }
                                if (!code_434.equals("")) {
                                    if (!show.equals("")) {
                                        show += NEXT_LINE;
                                    }
                                    code_434 = code_434.substring(0, code_434.length() - 1);
                                    code_434 += getString(R.string.invite_join_group_434);
                                    show += code_434;
                                }
                                if (!code_409.equals("")) {
                                    if (!show.equals("")) {
                                        show += NEXT_LINE;
                                    }
                                    code_409 = code_409.substring(0, code_409.length() - 1);
                                    code_409 += getString(R.string.invite_join_group_409);
                                    show += code_409;
                                }
                                if (!code_437.equals("")) {
                                    if (!show.equals("")) {
                                        show += NEXT_LINE;
                                    }
                                    code_437 = code_437.substring(0, code_437.length() - 1);
                                    code_437 += getString(R.string.invite_join_group_437);
                                    show += code_437;
                                }
                                if (!code_438.equals("")) {
                                    if (!show.equals("")) {
                                        show += NEXT_LINE;
                                    }
                                    code_438 = code_438.substring(0, code_438.length() - 1);
                                    code_438 += getString(R.string.invite_join_group_438);
                                    show += code_438;
                                }
                                if (!code_441.equals("")) {
                                    if (!show.equals("")) {
                                        show += NEXT_LINE;
                                    }
                                    code_441 = code_441.substring(0, code_441.length() - 1);
                                    code_441 += getString(R.string.invite_join_group_441);
                                    show += code_441;
                                }
                                // No toast is shown when no returned URI matched a submitted
                                // contact.
                                if (!show.equals("")) {
                                    Toast.makeText(Utility.getContext(), show,
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                            break;
                        case 436:
                            // show is declared in this case and reused by the later cases, since a
                            // switch body is a single scope.
                            String show = getString(R.string.invite_join_group_436);
                            Toast.makeText(Utility.getContext(), show, Toast.LENGTH_SHORT)
                                    .show();
                            break;
                        case 522:
                            show = getString(R.string.invite_join_group_522);
                            Toast.makeText(Utility.getContext(), show, Toast.LENGTH_SHORT)
                                    .show();
                            break;
                        default:
                            show = getString(R.string.cluster_invite_error);
                            Toast.makeText(Utility.getContext(), show, Toast.LENGTH_SHORT)
                                    .show();
                            break;
                    }
					// Every cluster-invite outcome ends by switching to view 6.
					switchViews(6, null);
				}
			});
			break;
		// Both open and invite replies lead to view 14 on a 200 code. The conversation id is taken
		// from the response, or from mImSessionID when the response is null; other codes cause no
		// navigation.
		case Constants.REQ_OPEN_CONVERSATION:
		case Constants.REQ_INVITE_JOIN_CONVERSATION:
			if (req.getResponseCode() == 200) {
				Conversation con = (Conversation) req.getResponse();
				
				Intent intent = new Intent();
				if (con == null) {
					intent.putExtra("CONTACT_KEY_IMSESSION", mImSessionID);
				} else {
					intent.putExtra("CONTACT_KEY_IMSESSION", con.getId());
				}
				switchViews(14, intent);
			}
			break;
		default:
			break;
		}
		// Re-enabled after every request type, undoing the disable done when an open-conversation
		// or cluster request is sent.
		setConfirmButtonEnable(true);
	}
	@Override
	protected int getContentView() {
		// Base layout only; the real page is inflated in doSwitchLayout and set through mHandler.
		return R.layout.fetiondefault;
	}

	@Override
	public void doInit() {
		// The Handler binds to the looper of the thread running doInit. Any message it receives
		// sets the inflated page as the content view, which is how onStartTask shows the page.
		mHandler = new Handler(){
        	@Override
        	public void handleMessage(Message msg) {
        		setContentView(view);
    		}
        };
	}

	@Override
	public void doInitFindView() {
		// The adapter is created and put in search mode here, before switchLayout, because
		// doSwitchLayout binds it to the list and initAdapterData configures it.
		adapter = new ContactEfficientAdapter(this, false,true);
		adapter.setSearchState(true);
		switchLayout(1);
	}

	@Override
	protected void handleMessage(int datakey, int dataAction, Object datas) {
		// The first non-null contact batch (key 0, action 0) on view 0 or 1 switches to layout 2.
		// A null group update (key 4) on view 1 switches to layout 0.
		if ((m_view_id == 0 || m_view_id == 1)
				&& (datas != null && dataAction == 0 && datakey ==0)) {
			switchLayout(2);
		} else if (m_view_id == 1 && datas == null && datakey == 4) {
			switchLayout(0);
		}
         // If contact data arrives while the list exists but the adapter holds no contacts, the
         // filter and cap are applied again.
         if(datakey== 0&& adapter.getContactCount() == 0
         		&& contactListView!=null){
         	initAdapterData(mType);
         }
	}
	@Override
	public void doProcessor(int datakey, int dataAction, Object datas) {
		// Keys are 0 for contacts, 4 for groups, 10 for config and 12 for portraits. Exceptions in
		// each branch are printed and swallowed, so a bad batch does not stop later ones.
		switch (datakey) {
		case 0:
			try {
				switch (dataAction) {
				case 0:
                    if (datas != null) {
                        // Accepts either an array or a single element, and wraps a single element
                        // in a one-item array for the adapter.
                        if (datas instanceof BaseDataElement[]) {
                            BaseDataElement[] contacts = (BaseDataElement[]) datas;
                            FLog.e("DATA_CONTACT ContactActivity", "SysConstants.ACT_TYPE_DATA_ADD");
                            adapter.addContact(contacts);
                        } else {
                            adapter
                                    .addContact(new BaseDataElement[] { (BaseDataElement) datas });
                        }
                    }
					break;
				case 3:
					FLog.e("DATA_CONTACT SysConstants.ACT_TYPE_DATA_CLEAR","ACT_TYPE_DATA_CLEAR");
					// Clear action: passing false to clearContactData.
					adapter.clearContactData(false);
					break;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			break;
		case 4:
			switch (dataAction) {
			case 0:
				try {
                    if (datas != null) {
                        if (datas instanceof BaseDataElement[]) {
                            BaseDataElement[] groups = (BaseDataElement[]) datas;
                            FLog.e("DATA_GROUP SysConstants.ACT_TYPE_DATA_ADD", groups.length + "");
                            adapter.addGroup(groups);
                        } else {
                            adapter.addGroup(new BaseDataElement[] { (BaseDataElement) datas });
                        }
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			break;
		case 10:
			try {
                if (datas != null) {
                    // Scans the config elements for the contact-parse-over entry and passes its
                    // value to clearContactData. Boolean(String) is true only for "true" in any
                    // case, so any other text passes false.
                    BaseDataElement[] cs = (BaseDataElement[]) datas;
                    for (int i = 0; i < cs.length; i++) {
                        if (cs[i].getId().equals(
                                Constants.CONFIG_CONTACT_PARSE_OVER)) {
                            boolean b = new Boolean(((ConfigElement) cs[i])
                                    .getValue());
                            adapter.clearContactData(b);

                            break;

                        }
                    }
                }
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			break;
		case 12:
			try {
				switch (dataAction) {
					case 0:
						BaseDataElement[] bd = (BaseDataElement[]) datas;
						if (bd != null) {
							// An empty array is not passed to the adapter.
							if (bd.length != 0)
								adapter.addPortait((BaseDataElement[]) datas);
						}
						break;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			break;
		
		}
	}

	/**
	 * Sets the selection cap, the title and the contact filter for the mode. Any type not listed
	 * keeps a cap of 7 and the accept-all filter. The config value counts only if it is all
	 * digits; otherwise a fixed default is used.
	 */
	private void initAdapterData(int type) {
		int max = 7;
		mContactFilter = new IvrContactFilter();
		switch (type) {
		case 2: {// 创建讨论
			ConfigElement ce = (ConfigElement) mPrinofenClient.getData(
					Constants.CONFIG_PRM_MAX_TEMPGROUP_PARTICIPANTS,
					10);
			if (ce != null && ce.getValue()!= null
					&& ce.getValue().matches("[0-9]+")) {
				// Chat cap is one less than the configured value, minus any existing participants.
				// For example, a config of "32" with 5 existing gives 31 - 5 = 26, shown as
				// "26人可选".
				max = Integer.parseInt(ce.getValue())-1;
			} else {
				max =31;
			}

			if(existContants!=null){
				max-=existContants.length;
			}
			setTitle(getString(R.string.title_multiuser_chat),max+"");
			mContactFilter = new MultContactFilter(existContants);
		}
			break;
		// Same rules as mode 2: configured value minus one, default 31, reduced by existing
		// participants.
		case 6: {// 讨论组加人
			ConfigElement ce = (ConfigElement) mPrinofenClient.getData(
					Constants.CONFIG_PRM_MAX_TEMPGROUP_PARTICIPANTS,
					10);
			if (ce != null && ce.getValue()!= null
					&& ce.getValue().matches("[0-9]+")) {
				max = Integer.parseInt(ce.getValue())-1;
			} else {
				max =31;
			}

			if(existContants!=null){
				max-=existContants.length;
			}
			setTitle(getString(R.string.title_multiuser_chat),max+"");
			mContactFilter = new MultContactFilter(existContants);
		}
			break;
		// One less than the configured value, default 7; existing participants do not reduce it,
		// and every contact passes the filter.
		case 4://语音会议
		{
			ConfigElement ce = (ConfigElement) mPrinofenClient.getData(
					Constants.CONFIG_PRM_MAX_IVR_PARTICIPANTS,
					10);
			if (ce != null && ce.getValue()!= null
					&& ce.getValue().matches("[0-9]+")) {
				max = Integer.parseInt(ce.getValue())-1;
			} else {
				max =7;
			}
			mContactFilter = new IvrContactFilter();
			setTitle(getString(R.string.title_multiuser_voice), max+"");
			break;
		}
		// SMS cap is the configured value unchanged, default 64. Existing URIs are not subtracted;
		// they go into mAlreadyContacts for the adapter instead.
		case 3: {//群发短信
			ConfigElement ce = (ConfigElement) mPrinofenClient.getData(
					Constants.CONFIG_PRM_BATCH_SMS_MAX_RECEIVERS,
					10);
			if (ce != null && ce.getValue() != null
					&& ce.getValue().matches("[0-9]+")) {
				max = Integer.parseInt(ce.getValue());
			} else {
				max = 64;
			}
			if(existContants!=null){
				synchronized(mAlreadyContacts){
					for(String uri :existContants){
						mAlreadyContacts.put(uri,"");
					}
				}
			}
			
			setTitle(getString(R.string.title_multiuser_sms), max+"");
			adapter.setAlreadyContacts(mAlreadyContacts);
			adapter.setIsSmsSelect(true);
			mContactFilter = new SmsContactFilter(existContants);
		}
			break;
		// Cluster cap is the configured value unchanged, default 64. A null title keeps the
		// current title text and only updates the count.
		case 5: {// 群加人
			ConfigElement ce = (ConfigElement) mPrinofenClient.getData(
					Constants.CONFIG_PRM_MAX_JOINGROUP_INVITE_COUNT,
					10);
			if (ce != null && ce.getValue()!= null
					&& ce.getValue().matches("[0-9]+")) {
				max = Integer.parseInt(ce.getValue());
			} else {
				max =64;
			}
			setTitle(null,max+"");
			mContactFilter = new ClusterContactFilter();
			break;
		}
		}
		// Stored for the limit toast and the remaining-count title.
		mMax = max ;
		adapter.setSelectMaxCount(max);
		adapter.addContactFilter(mContactFilter);
	}

	/**
	 * requestWindowFeature has to come before content is set, so it runs before super.onCreate.
	 * getExtras() is dereferenced directly, so the launch intent must carry extras.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		fromViewID = getIntent().getExtras().getInt("from_view_id");
		fromViewID = fromViewID == 0 ? 4 : fromViewID;
		mImSessionID = getIntent().getExtras().getString("CONTACT_KEY_IMSESSION_ID");
		super.onCreate(savedInstanceState);
	}

	/**
	 * Installs the custom title layout on each call, but looks up its two TextViews only once. A
	 * null titleString leaves the title text as it is; the number is shown with the suffix "人可选"
	 * ("selectable").
	 */
	private void setTitle(String titleString,String number) {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.muti_title);
		if(title==null){
			title = (TextView) findViewById(R.id.title_title);
			titleNumber= (TextView)findViewById(R.id.title_number);
		}
		if (titleString != null) {
			title.setText(titleString);
		}
		titleNumber.setText(number+"人可选");
	}

	/**
	 * Expands each group that has children. Group 0 stays collapsed when existing participants
	 * were passed in.
	 */
	private void expandAllGroup(ExpandableListView contactListView,
			ContactEfficientAdapter adapter) {
		int size = adapter.getGroupCount();
		for (int i = 0; i < size; i++) {
			if (i == 0) {
				if (existContants != null && existContants.length > 0) {
					continue;
				}
			}
			if (adapter.getChildrenCount(i) == 0) {
				continue;
			}
			contactListView.expandGroup(i);
		}
	}
	/**
	 * Accepts every contact; this is the default filter and the one used for mode 4.
	 */
	private static class IvrContactFilter extends ContactFilter{

		public IvrContactFilter() {
		}

		@Override
		public boolean filter(FinalContact contact) {
			return true;
		}

		@Override
		public String getId() {
			return "ivr filter";
		}
	}
	/**
	 * Cluster mode: keeps contacts with relation status 1 and contact type 0 that are neither
	 * blocked nor robots.
	 */
	private static class ClusterContactFilter extends ContactFilter{

		public ClusterContactFilter() {
		}

		@Override
		public boolean filter(FinalContact contact) {
			return (contact.getRelationStatus() == 1) 
			&& (!contact.isBlocked())&&contact.getContact().getContactType() == 0&&!contact.getContact().isRobot();
		}

		@Override
		public String getId() {
			return "cluter filter";
		}
	}
	/**
	 * SMS mode: keeps contacts whose SMS status string is exactly the given literal, with relation
	 * status 1, not blocked and not robots.
	 */
	private static class SmsContactFilter extends ContactFilter{
		String[] existContants; 
		public SmsContactFilter(String[] contants) {
			if(contants !=null&& contants.length !=0){
				existContants = contants;
				// Sorts the caller's array in place; it is the same array as the activity's
				// existContants, so that array is reordered too.
				Arrays.sort(existContants);
			}
		}

		@Override
		public boolean filter(FinalContact contact) {
			return (contact.getContact().getSmsOnlineStatus().equals("0.0:0:0"))
					&& (contact.getRelationStatus() == 1) 
					&& (!contact.isBlocked())&&
					(!contact.getContact().isRobot());
			  
		}

		@Override
		public String getId() {
			return "sms filter";
		}
	}
	/**
	 * Chat modes: rejects existing participants, then keeps contacts whose online state is neither
	 * 499 nor 0, with relation status 1 and contact type 0, not blocked and not robots.
	 */
	private static class MultContactFilter extends ContactFilter {

		String[] existContants; 
		public MultContactFilter(String[] contants) {
			if(contants !=null&& contants.length !=0){
				existContants = contants;
				// Sorts the shared array in place. The lookup in filter is a linear scan, so the
				// order does not affect the result.
				Arrays.sort(existContants);
			}
		}

		@Override
		public boolean filter(FinalContact contact) {
			if (existContants != null) {
				for (String existContant : existContants) {
					if (existContant != null
							&& existContant.equals(contact.getUri())) {
						return false;
					}
				}
			}
			return (contact.getContact().getOnlineState() != 499) 
					&& (contact.getContact().getOnlineState() != 0)
					&& (contact.getRelationStatus() == 1) 
					&& (contact.getContact().getContactType() == 0)
					&& (!contact.isBlocked())&&(!contact.getContact().isRobot());
		}

		@Override
		public String getId() {
			return "mutl filter";
		}

	}
	@Override
	public void afterTextChanged(Editable editable) {
		String newText = editable.toString().toLowerCase().trim();
		try {
			adapter.filterContact(newText);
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
	public void onTextChanged(CharSequence s, int start,int before, int count) {
		
	}

	/**
	 * A false return from changeSelectState means the cap was reached, so the limit toast is shown
	 * with mMax. The title then shows mMax minus the selected count, for example 26 - 3 = 23.
	 * Returning true consumes the click.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		if (!adapter.changeSelectState(v, groupPosition, childPosition)) {
			Toast.makeText(this,
					String.format(getString(R.string.multiuser_max), mMax),
					Toast.LENGTH_SHORT).show();
		}
		setTitle(null, String.valueOf(mMax-adapter.getSelectContact().length));
		return true;
	}

	@Override
	protected int[] doGetRegisterDataListenerTypes() {
		return new int[] { -1, 4, 2, 0, 1, 12 };
	}

	@Override
	public void dofinish() {
		// The adapter is stopped after finish() has been called, so its work ends along with the
		// screen.
		finish();
		adapter.stop();
	}

	@Override
	public void doSwitchLayout(int id) {
		view = LayoutInflater.from(this).inflate(R.layout.activity_contact_page, null);
		view.findViewById(R.id.infoText).requestFocus();
		contactListView = (ExpandableListView) view.findViewById(R.id.contactListView);
		contactListView.setDivider(null);
		contactListView.setAdapter(adapter);
		contactListView.setOnChildClickListener(this);
		adapter.setChangeLinstener(this);
		selectEditText = (EditText) view.findViewById(R.id.selectEditText);
		selectEditText.addTextChangedListener(this);
		registerForContextMenu(contactListView);
		selectEditText.setVisibility(View.VISIBLE);
		initAdapterData(mType);
		onStartTask(null);
		RelativeLayout bottombarlayout=(RelativeLayout) view.findViewById(R.id.button_bar);
		View_bottomconfrimbar bottomView=new View_bottomconfrimbar(this);
		bottomView.setButtonComfirmListener(bottomBarCofirmListener);
		bottomView.setButtonCancelListener(bottomBarCancelListener);
		bottombarlayout.addView(bottomView.getView(),bottomView.getParams());
		// The confirm button is looked up only after the bottom bar has been added to the page,
		// since it lives inside that bar. Until then setConfirmButtonEnable does nothing.
		mConfirmButton = (Button) view.findViewById(R.id.bottombar_confirm);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * Chooses where to go from the origin view, whether existing participants were passed, and the
	 * mode. Targets are a view switch (4, 6 or the origin, with the session id) or finish().
	 */
	private void back(){
		switch (fromViewID) {
		case 4:
		{
			if (existContants == null) {
				switchViews(4, null);
			} else if (mType == 2) {
				switchViews(fromViewID, mImSessionID);
			} else {
				finish();
			}
		}
			break;

		// From view 6, existing participants finish the screen, and mode 5 without them returns to
		// view 6. Any other mode without existing participants triggers no action.
		case 6: {
			if (existContants != null) {
				finish();
			} else if (mType == 5) {
				switchViews(6, null);
			}
		}
			break;
		// From view 13, returning to the origin carries the session id in an Intent for modes 2, 3
		// and 5 with existing participants, and for mode 5 without them.
		case 13:
		{ 	
			if (existContants != null) {
				if (mType == 2 || mType == 3 || mType == 5) {
					Intent intent = new Intent();
					intent.putExtra("CONTACT_KEY_IMSESSION",mImSessionID);
					switchViews(fromViewID, intent);
				} else {
					finish();
				}
			} else {

				if (mType == 2 || mType == 3) {
					switchViews(4, null);
				} else if (mType == 5) {
					Intent intent = new Intent();
					intent.putExtra("CONTACT_KEY_IMSESSION",mImSessionID);
					switchViews(fromViewID, intent);
				} else {
					finish();
				}
			}
		}
			break;
		// From view 25 in mode 2 with existing participants, RESULT_CANCELED is set before
		// switching back to the origin with the session id.
		case 25: {
			if (existContants != null) {
				if (mType == 2) {
					setResult(RESULT_CANCELED);
					switchViews(fromViewID, mImSessionID);
				} else {
					finish();
				}
			} else {

				switchViews(4, null);

			}
		}
			break;
		default:
			finish();
		}
	}
	/**
	 * Builds the URI list from the adapter's selection. With nothing selected it shows a "please
	 * select contacts" toast, and while reconnecting it returns without any message.
	 */
	private View.OnClickListener bottomBarCofirmListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FinalContact[] contacts =adapter.getSelectContact();
			String[] uris=new String[contacts.length];
			for(int i=0;i<contacts.length;i++){
				uris[i]=contacts[i].getUri();
			}
			if(uris == null || uris.length==0){
				Toast.makeText(Utility.getContext(), "请选择联系人!",Toast.LENGTH_SHORT).show();
				return;
			}else{
				if(Utility.isReconnecting()){
					return;
				}else{
					Integer type=cn.com.prinofen.javacore.v11.common.Utility.intToInteger(1);
					switch (mType) {
					// Without existing participants it opens a type-1 conversation and disables
					// confirm until the reply arrives. With them it sends an invite carrying the
					// call id and switches to view 14 at once, without waiting for the reply.
					case 2:
						if(existContants == null){
							// 创建会话
							type = cn.com.prinofen.javacore.v11.common.Utility.intToInteger(1);
							Request req = new Request(
									Constants.REQ_OPEN_CONVERSATION,
									MultiSelectContactActivity.this);
							req.addParameter("conversation_type",type);
							req.addParameter("conversation_atds",uris);
							mPrinofenClient.handleRequest(req);
							setConfirmButtonEnable(false);
						} else {
							type = cn.com.prinofen.javacore.v11.common.Utility.intToInteger(1);
							Request req = new Request(
									Constants.REQ_INVITE_JOIN_CONVERSATION,
									MultiSelectContactActivity.this);
							req.addParameter("conversation_type",type);
							req.addParameter("conversation_atds",uris);
							req.addParameter("callid",mCallId);
							mPrinofenClient.handleRequest(req);
							Intent intent = new Intent();
							intent.putExtra("CONTACT_KEY_IMSESSION",mImSessionID);
							switchViews(14, intent);
						}
						break;
					// A new SMS conversation uses type 3 for one recipient and 6 for several. With
					// existing participants it instead updates the participants as type 6 with the
					// call id and switches straight to view 14.
					case 3:
						if(existContants == null){
							if(uris.length == 1){
								type = cn.com.prinofen.javacore.v11.common.Utility.intToInteger(3);
							}else{
								type = cn.com.prinofen.javacore.v11.common.Utility.intToInteger(6);
							}
							Request req = new Request(
									Constants.REQ_OPEN_CONVERSATION,
									MultiSelectContactActivity.this);
							req.addParameter("conversation_type",type);
							req.addParameter("conversation_atds",uris);
							mPrinofenClient.handleRequest(req);
							setConfirmButtonEnable(false);
						}else {
							type = cn.com.prinofen.javacore.v11.common.Utility.intToInteger(6);
							Request req = new Request(
									Constants.REQ_SET_CONVERSATION_PARTICIPANT,
									MultiSelectContactActivity.this);
							req.addParameter("conversation_type",type);
							req.addParameter("conversation_atds",uris);
							req.addParameter("callid",mCallId);
							mPrinofenClient.handleRequest(req);
							Intent intent = new Intent();
							intent.putExtra("CONTACT_KEY_IMSESSION",mImSessionID);
							switchViews(14, intent);
						}
						break;
					case 5:
						// The contacts array is passed along so onRequestFinshed can map returned
						// URIs back to names; confirm stays disabled until the reply.
						Request req = new Request(Constants.REQ_INVITE_JOIN_CLUSTER,MultiSelectContactActivity.this);
						req.addParameter("contactUri", uris);
						req.addParameter("cluster_uri", selectClusterUrl);
						req.addParameter("object",contacts);
						mPrinofenClient.handleRequest(req);
						setConfirmButtonEnable(false);
						break;
					}
				}
			}
		}
	};
	/**
	 * Cancel behaves exactly like the back key.
	 */
	private View.OnClickListener bottomBarCancelListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            back();
		}
	};

    @Override
    public void onStartTask(LhcRequest req) {
        mHandler.sendEmptyMessage(0);
    }

    private void setConfirmButtonEnable(boolean enable) {
        // Null-guarded because the button exists only after doSwitchLayout has run.
        if (mConfirmButton != null) {
            mConfirmButton.setEnabled(enable);
        }
        
    }

	/**
	 * Adapter callback for selection changes made outside onChildClick; it refreshes the remaining
	 * count shown in the title.
	 */
	@Override
	public void notifySelectChange() {
		setTitle(null, String.valueOf(mMax-adapter.getSelectContact().length));
	}
}
