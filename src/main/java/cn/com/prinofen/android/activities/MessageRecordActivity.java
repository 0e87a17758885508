/*
 * Shows the stored chat history with one contact or one group, one page of PAGE_SIZE messages at a
 * time. The messages are grouped under date headers. doInitFindView reads the target from the
 * launching intent's bundle and calls initMessageData. On first use, initMessageData counts the
 * records and works out the page count; on every call it loads the current page into m_dateList
 * and m_messageMap, which are rendered as a date block per day. The options menu moves m_page and
 * rebuilds the whole view, clears the history, or opens a conversation whose result arrives in
 * onRequestFinshed.
 */
package cn.com.prinofen.android.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import cn.com.prinofen.R;
import cn.com.prinofen.android.controller.PhoneBookOperate;
import cn.com.prinofen.android.core.AgentWraper;
import cn.com.prinofen.android.interfaces.RichTextListener;
import cn.com.prinofen.android.model.adapters.RichTextOperationOptionListAdapter;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.common.Utility;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.Cluster;
import cn.com.prinofen.javacore.v11.models.Contact;
import cn.com.prinofen.javacore.v11.models.Conversation;
import cn.com.prinofen.javacore.v11.models.Message;
import cn.com.prinofen.javacore.v11.models.Request;
import cn.com.prinofen.javacore.v11.models.UserProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MessageRecordActivity extends AbstractBaseActivity implements
		RichTextListener, View.OnCreateContextMenuListener {

	/**
	 * Keys read from the bundle stored under PARAM_CONTACT_PARAM. PARAM_CONTACT_TYPE is a boolean:
	 * true means PARAM_CONTACT holds a serialized Contact, false means a Cluster.
	 */
	public static final String PARAM_CONTACT = "contact history";
	public static final String PARAM_CONTACT_PARAM = "contact param";
	public static final String PARAM_FROM_ID = "from id";
	public static final String PARAM_FROM_PARAM = "from p";
	public static final String PARAM_CONTACT_TYPE = "type";
	private static String DATE_FORMAT = "yyyy-MM-dd";
	private static String TIME_FORMAT = "[yyyy-MM-dd kk:mm:ss]";

	/**
	 * Messages per page; also the fetch size passed to getChatRecords.
	 */
	private static int PAGE_SIZE = 18;

	private LayoutInflater m_inflater;
	/**
	 * The Contact or Cluster whose history is shown, rebuilt from the intent bundle on each
	 * doInitFindView; many branches below treat anything that is not a Contact as a Cluster.
	 */
	private BaseDataElement m_contextItem;
	private RichTextOperationOptionListAdapter m_richTextTelOption;
	/**
	 * Messages grouped by their "yyyy-MM-dd" day, while m_dateList keeps the days in the order
	 * they were first met, so rendering follows the order the records were fetched in.
	 */
	private Map<String, List<Message>> m_messageMap = new HashMap<String, List<Message>>();
	private List<String> m_dateList = new LinkedList<String>();
	/**
	 * Zero-based index of the page shown; changed only by the page up/down menu items.
	 */
	private int m_page = 0;
	private int m_pageCount = 0;
	private int m_lastPageCount;
	private int m_messageCount;
	private int mFromId;
	private String mFromParam;
	/**
	 * Gates the one-time count and page computation in initMessageData; reset after clearing
	 * records so the counts are redone.
	 */
	private boolean mIsInit;
	private ScrollView mainScroll;

	private static final int DIALOG_ID_DELETE_RECORD = 70;

	private static final int MENU_ITEM_REPLY = 1;
	private static final int MENU_ITEM_CLEAR = 2;
	private static final int MENU_ITEM_PAGE_DOWN = 3;
	private static final int MENU_ITEM_PAGE_UP = 4;

	/**
	 * 当前用户的uri
	 */
	private String myUri;
	/**
	 * Body text of the message whose context menu was opened last, used by the copy item.
	 */
	private String selectItem;

	private String getChatDataType(BaseDataElement item) {
		return Utility.getChatDataType(item);
	}

	/**
	 * Appends the message to its day's list, creating the list and recording the day in m_dateList
	 * on the day's first message only, so each date appears once in m_dateList.
	 */
	private void insertIntoMessageMap(Message messages) {
		String date = DateFormat.format(DATE_FORMAT, messages.getTime())
				.toString();
		if (!m_messageMap.containsKey(date)) {
			List<Message> list = new ArrayList<Message>();
			m_dateList.add(date);
			m_messageMap.put(date, list);
		}
		List<Message> list = m_messageMap.get(date);
		list.add(messages);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// The tip stays null when the item is neither a Cluster nor a Contact.
		case DIALOG_ID_DELETE_RECORD:
			String tip = null;
			if (m_contextItem instanceof Cluster) {
				tip = getString(R.string.str_hint_clear_convers_logs);
			} else if (m_contextItem instanceof Contact) {
				tip = getString(R.string.str_hint_clear_chat_logs);
			}
			dialog = createYesNoWarningDialog(this,
					DIALOG_ID_DELETE_RECORD, tip, this);
			break;

		// The list dialog is created with id 107, which is the id onListDialogOK switches on.
		case SysConstants.DIALOG_RICH_TEXT_TEL_LIST_TEXT:
			dialog = createListDialog(this,
					107, m_richTextTelOption
							.getRichText(), m_richTextTelOption, 0, this);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		// showDialog reuses a dialog once it has been created, so the title is reset here on every
		// show to the number most recently tapped.
		case SysConstants.DIALOG_RICH_TEXT_TEL_LIST_TEXT:
			dialog.setTitle(m_richTextTelOption.getRichText());
			m_richTextTelOption.notifyDataSetChanged();
			break;
		}
		dialog.setOwnerActivity(this);
		super.onPrepareDialog(id, dialog);

	}

	@Override
	public void onListDialogOK(int id, CharSequence[] items, int selectedItem) {
		switch (id) {
		case 107:
			// Index 0 calls the tapped number, 1 passes it to skipSms, and 2 passes it to
			// PhoneBookOperate.putNumberToNewContact; other indices do nothing.
			switch (selectedItem) {
			case 0:
				cn.com.prinofen.android.common.Utility.makeACall(this, m_richTextTelOption.getRichText());
				return;
			case 1:
				cn.com.prinofen.android.common.Utility.skipSms(this, m_richTextTelOption.getRichText());
				return;
			case 2:
				PhoneBookOperate.putNumberToNewContact(this, null, m_richTextTelOption.getRichText());
				return;
			}
		}
	}

	/**
	 * Builds one date block: a header with the day, then one inflated message row per message in
	 * list order, all added to a vertical layout.
	 */
	private View createDateMessageRecordView(String date, List<Message> list) {
		LinearLayout viewLayout = (LinearLayout) m_inflater.inflate(R.layout.cmcc_list_record_date,
				null, false);
		TextView tvDate = (TextView) viewLayout.findViewById(R.id.tv_date);
		tvDate.setText(date);

		for (int i = 0; i < list.size(); i++) {
			Message tempMessage = list.get(i);
			
			View messageView = m_inflater.inflate(
					R.layout.activity_conversation_message, null, false);
			LinearLayout note = (LinearLayout) messageView.findViewById(R.id.note);
			TextView nickName = (TextView) messageView.findViewById(R.id.nickName);
			TextView time = (TextView) messageView.findViewById(R.id.time);
			TextView body = (TextView) messageView.findViewById(R.id.body);
			
			// Type 1 keeps the layout's default nickname; type 2 overrides any name with a fixed
			// red label.
			if (tempMessage.getType() != 1
					&& tempMessage.getShowName() != null) {
				nickName.setText(tempMessage.getShowName());
			}
			if (tempMessage.getType() == 2) {
				nickName.setText("群短信");
				nickName.setTextColor(getResources().getColor(R.color.red));
			}
			time.setText(DateFormat.format(TIME_FORMAT, tempMessage.getTime()));
			String extraString = null;
			if(cn.com.prinofen.android.common.Utility.isLephone()){
				extraString = " ";
			}
			
			// The payload is either a String or a String array whose first element is the text;
			// any other type would fail the cast below.
			if (tempMessage.getObject() instanceof String) {
				String bodyText = (String) tempMessage.getObject();
				if(extraString != null){
					bodyText += extraString;
				}
				// Carriage returns become newlines before the text is turned into a spannable.
				// Passing this as listener routes taps on numbers, links and mail addresses to the
				// onRichTextClick_ methods, and LinkMovementMethod is what makes those spans react
				// to taps.
				body.setText(cn.com.prinofen.android.common.Utility.buildPlainMessageSpannable(this,this, bodyText
						.toString().replaceAll("\r", "\n").getBytes(),
						false));
				body.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				String bodyText = ((String[]) tempMessage.getObject())[0];
				if(extraString != null){
					bodyText += extraString;
				}
				body.setText(cn.com.prinofen.android.common.Utility.buildPlainMessageSpannable(
						this,this,
						bodyText.toString().replaceAll(
								"\r", "\n").getBytes(), false));
				body.setMovementMethod(LinkMovementMethod
						.getInstance());
			}
			// myUri must already be set by doInitFindView; messages sent by the current user get a
			// different background from received ones.
			if (myUri.equals(tempMessage.getSenderUri())) {
				note.setBackgroundColor(getResources().getColor(
						R.color.conversationBG0));
			} else {
				note.setBackgroundColor(getResources().getColor(
						R.color.conversationBG1));
			}
			messageView.setLongClickable(true);
			messageView.setOnCreateContextMenuListener(this);
			viewLayout.addView(messageView);
		}
		return viewLayout;
	}
	
	/**
	 * On first call, computes the total and page counts. For example, 40 records give remainder 4,
	 * so there are 3 pages and the last holds 4; 36 records give remainder 0, so there are 2 pages
	 * and the last holds 18; 0 records give 0 pages. After that it fetches PAGE_SIZE records from
	 * offset start, and end is not read.
	 */
	private void initMessageData(String tag, int start, int end) {		
		if (!mIsInit) {
			m_page = 0;
			// Records are written to the database before counting, so the row count and page
			// fetches see them.
			mPrinofenClient.putChatRecordsToDB();
			m_messageCount = mPrinofenClient.getChatRecordsRowNum(tag);
			m_lastPageCount = m_messageCount %PAGE_SIZE;
			if(m_lastPageCount != 0){
				m_pageCount = m_messageCount/PAGE_SIZE + 1;
			}else{
				m_lastPageCount = PAGE_SIZE ;
				m_pageCount = m_messageCount/PAGE_SIZE;
			}
			mIsInit = true;
		}
		if (m_messageCount != 0) {
			Message[] elements = mPrinofenClient.getChatRecords(tag, start,PAGE_SIZE);
			if (elements != null) {
				for (int i = 0; i < elements.length; i++) {
					insertIntoMessageMap(elements[i]);
				}
			}
		}
	}

	@Override
	public void onRequestFinshed(Request req) {
		// Completes the reply request built in onOptionsItemSelected. Only a 200 response switches
		// screens, passing the new conversation's id as the extra; 13 is used for a single chat
		// and 15 for a group chat.
		switch (req.getType())

		{
		case Constants.REQ_OPEN_CONVERSATION: {
			switch (req.getResponseCode()) {
			case 200: {
				Conversation con = (Conversation) req.getResponse();
				Intent intent = new Intent();
				intent.putExtra("CONTACT_KEY_IMSESSION", con.getId());
				switchViews(13, intent);
				break;
			}
			default:
				break;
			}
			break;
		}
		case Constants.REQ_OPEN_CLUSTER_CONVERSATION: {
			switch (req.getResponseCode()) {
			case 200: {
				Conversation con = (Conversation) req.getResponse();
				Intent intent = new Intent();
				intent.putExtra("CONTACT_KEY_IMSESSION", con.getId());
				switchViews(15, intent);
				break;
			}
			default:
				break;
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_ITEM_REPLY, 0, R.string.menu_item_reply);
		menu.add(0, MENU_ITEM_PAGE_UP, 0, R.string.menu_item_page_up);
		menu.add(0, MENU_ITEM_PAGE_DOWN, 0, R.string.menu_item_page_down);
		menu.add(0, MENU_ITEM_CLEAR, 0, R.string.menu_item_clear);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_ITEM_REPLY:
			Request req;
			if (m_contextItem instanceof Contact) {
				req = new Request(Constants.REQ_OPEN_CONVERSATION, this);
				// Anything not a Contact is cast to Cluster, so a null m_contextItem would fail
				// here.
				req.addParameter("conversation_type", 1); // 单聊会话
				req.addParameter("conversation_atds",
						new String[] { ((Contact) m_contextItem).getUri() });
			} else {
				// 群聊
				req = new Request(Constants.REQ_OPEN_CLUSTER_CONVERSATION, this);
				req.addParameter("cluster_uri", ((Cluster) m_contextItem).getId());
				req.addParameter("conversation_type", 2);
				req.addParameter("conversation_atds",
						new String[] { m_contextItem.getId() });
			}
			mPrinofenClient.handleRequest(req);
			break;
		case MENU_ITEM_CLEAR:
			showDialog(DIALOG_ID_DELETE_RECORD);
			break;
		// Rebuilds the view for the previous page, then scrolls to its bottom: the record layout's
		// measured height minus the scroll view's height.
		case MENU_ITEM_PAGE_UP:
			m_page--;
			doInitFindView();
			LinearLayout viewLayout = (LinearLayout) findViewById(R.id.ly_record);
			int innerheight = viewLayout.getMeasuredHeight();
			mainScroll.scrollTo(0, innerheight - mainScroll.getHeight());
			break;
		// Rebuilds for the next page and scrolls to the top; onPrepareOptionsMenu hides these
		// items at the first and last pages.
		case MENU_ITEM_PAGE_DOWN:
			m_page++;
			doInitFindView();
			mainScroll.scrollTo(0, 0);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onWarningDialogOK(int id) {
		switch (id) {
		case DIALOG_ID_DELETE_RECORD:
			// After deleting, mIsInit is cleared so doInitFindView recounts the records, which at
			// zero shows the empty-history layout.
			AgentWraper.removeChatRecords(m_contextItem);
			mIsInit = false;
			doInit();
			doInitFindView();
			break;
		}
		super.onWarningDialogOK(id);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Reply is offered to a Contact only when its contact type is not 2, it is not blocked and
		// its relation status is 1. It is offered to a Cluster only when its receive policy is 1
		// and its identity is neither 4 nor 5; otherwise it stays hidden.
		boolean canReply = false;
		if (m_contextItem instanceof Contact) {
			Contact c = (Contact) m_contextItem;
			canReply = c.getContactType() != 2
					&& !c.isBlocked()
					&& c.getRelationStatus() == 1;
		} else if (m_contextItem instanceof Cluster) {
			Cluster c = (Cluster) m_contextItem;
			canReply = c.getMsgRecvPolicy() == 1;
			switch (c.getIdentity()) {
			case 4:
			case 5:
				canReply = false;
				break;
			}
		}
		menu.findItem(MENU_ITEM_REPLY).setVisible(canReply);
		menu.findItem(MENU_ITEM_CLEAR).setVisible(m_messageCount !=0);
		menu.findItem(MENU_ITEM_PAGE_UP).setVisible(m_page != 0);
		// With 3 pages, page down shows on pages 0 and 1 and hides on page 2; with 0 pages it
		// always hides.
		menu.findItem(MENU_ITEM_PAGE_DOWN).setVisible((m_page != m_pageCount -1) && (m_pageCount != 0));
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected int[] doGetRegisterDataListenerTypes() {
		return null;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Captures the tapped row's body text now, because the copy item handled in
		// onContextItemSelected no longer has the view.
		super.onCreateOptionsMenu(menu);

		TextView textView = (TextView) v.findViewById(R.id.body);
		selectItem = textView.getText().toString();

		menu.setHeaderTitle(R.string.menu_info_option);
		menu.add(0, 6, 0, R.string.menu_copy);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 6:
			if (selectItem != null && selectItem.length() > 0) {
				cn.com.prinofen.android.common.Utility.copy2ClipboardManager(this, selectItem);
			}
			break;
		}
		return true;
	}

	/**
	 * Rebuilds the whole screen for the current m_page: it reloads the current user's uri, clears
	 * the grouped data, re-reads the target from the intent, loads one page and renders it. It is
	 * called again after each page change and after clearing.
	 */
	@Override
	public void doInitFindView() {
		mainScroll = (ScrollView) findViewById(R.id.mainscroll);
		UserProperties properties = (UserProperties) mPrinofenClient
				.getData(9)[0];
		myUri = properties.getUri();
		m_inflater = LayoutInflater.from(this);
		// Both collections are cleared before loading, so only the current page's messages are
		// ever held.
		m_dateList.clear();
		m_messageMap.clear();

		Bundle bundle = getIntent().getBundleExtra(PARAM_CONTACT_PARAM);
		if (bundle != null) {
			mFromId = bundle.getInt(PARAM_FROM_ID);
			mFromParam = bundle.getString(PARAM_FROM_PARAM);
			if (bundle.getBoolean(PARAM_CONTACT_TYPE)) {
				m_contextItem = Contact
						.internalize(bundle.getByteArray(PARAM_CONTACT));
			} else {
				m_contextItem = Cluster.internalize(bundle
						.getByteArray(PARAM_CONTACT));
			}
		}
		if (m_contextItem != null) {
			String type = getChatDataType(m_contextItem);
			// A null chat data type is replaced by an empty tag before querying the records.
			if (type == null) {
				type = "";
			}
			initMessageData(type, m_page * PAGE_SIZE, m_page * PAGE_SIZE
					+ PAGE_SIZE);
		}
		if (m_contextItem != null) {
			String title;
			if (m_contextItem instanceof Contact) {
				title = ((Contact) m_contextItem).getShowName();
			} else {

				title = ((Cluster) m_contextItem).getClusterName();
			}
			setTitle(title);
			// No records at all shows the empty-history layout. Records counted but none grouped
			// for this page shows child 1 of the content animator, as does a missing target.
			if (m_messageCount == 0) {
				switchLayout(0,getString(R.string.str_chat_logs_null));
			} else {
		    	LinearLayout viewLayout = (LinearLayout)findViewById(R.id.ly_record);
		    	viewLayout.removeAllViews();
				if(m_dateList.size() == 0 || m_messageMap.size() == 0 ){
					((ViewAnimator) findViewById(R.id.va_content))
					.setDisplayedChild(1);
					return;
				}
				((ViewAnimator) findViewById(R.id.va_content))
						.setDisplayedChild(0);
				Iterator<String> iterator = m_dateList.iterator();
				while (iterator.hasNext()) {
					String date = iterator.next();
					viewLayout.addView(createDateMessageRecordView(date, m_messageMap.get(date)));	
				}
			}
		} else {
			((ViewAnimator) findViewById(R.id.va_content))
					.setDisplayedChild(1);
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_message_record;
	}

	@Override
	public void doInit() {
		cn.com.prinofen.android.common.Utility.setTraceLog(26);
	}

	@Override
	public void doSwitchLayout(int type) {

	}

	@Override
	protected void handleMessage(int datakey, int dataAction, Object datas) {
	}

	@Override
	public void onRichTextClick_All(String all) {

	}

	/**
	 * A new adapter is made for each tapped number before the dialog is shown, so the dialog title
	 * follows the last tap.
	 */
	@Override
	public void onRichTextClick_TEL(String tel) {
		m_richTextTelOption = new RichTextOperationOptionListAdapter(tel);
		showDialog(SysConstants.DIALOG_RICH_TEXT_TEL_LIST_TEXT);
	}

	@Override
	public void onRichTextClick_URL(String url) {
		cn.com.prinofen.android.common.Utility.skipBrowser(this, url);
	}

	@Override
	public void onRichTextClick_MAIL(String mail) {
		cn.com.prinofen.android.common.Utility.skipMail(this, mail);
	}

	/**
	 * Back returns to the screen id taken from the bundle, passing the saved param as the
	 * conversation extra only when one was given; the event is still passed to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = null;
			if (mFromParam != null) {
				intent = new Intent();
				intent.putExtra("CONTACT_KEY_IMSESSION", mFromParam);
			}
			switchViews(mFromId, intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void dofinish() {
		finish();
	}
}
