package cn.com.prinofen.android.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.core.AgentWraper;
import cn.com.prinofen.android.interfaces.RichTextListener;
import cn.com.prinofen.android.model.adapters.IMSessionAdapter;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.Conversation;
import cn.com.prinofen.javacore.v11.models.Request;

/**
 * The chat screen of one conversation (views 13 to 19). The conversation id comes in the extra
 * "CONTACT_KEY_IMSESSION"; its messages are listed and a typed text is sent with request 316.
 */
public class ConversationActivity extends AbstractBaseActivity implements
		View.OnClickListener, RichTextListener {
	private ListView mMessages;
	private EditText mContent;
	private Button mSend;
	private IMSessionAdapter mAdapter;
	private Conversation mConversation;

	@Override
	protected int getContentView() {
		return R.layout.activity_im_conversation;
	}

	@Override
	public void doInitFindView() {
		mMessages = (ListView) findViewById(R.id.listview_messages);
		mContent = (EditText) findViewById(R.id.edittext_content);
		mSend = (Button) findViewById(R.id.button_send);
		mSend.setOnClickListener(this);
	}

	@Override
	public void doInit() {
		String id = getIntent().getStringExtra("CONTACT_KEY_IMSESSION");
		mConversation = (Conversation) mPrinofenClient.getData(id, 5);
		if (mConversation == null) {
			// The conversation was closed meanwhile.
			finish();
			return;
		}
		setTitle(mConversation.getNamesString());
		mAdapter = new IMSessionAdapter(this, this);
		mAdapter.setMySelfContact(AgentWraper.getUserProperties());
		mAdapter.initIMSession(mConversation);
		mMessages.setAdapter(mAdapter);
		showMessages();
	}

	/** Lists the messages and marks them read. */
	private void showMessages() {
		mAdapter.updateMessage(mConversation.getMessages());
		mAdapter.notifyDataSetChanged();
		mMessages.setSelection(mAdapter.getCount() - 1);
		if (mConversation.getUnreadMsgCount() > 0) {
			Request req = new Request(Constants.REQ_CLEAR_UNREAD_MSG, null);
			req.addParameter("conversation", mConversation);
			mPrinofenClient.handleRequest(req);
		}
	}

	@Override
	public void onClick(View v) {
		String content = mContent.getText().toString();
		if (v != mSend || content.trim().length() == 0) {
			return;
		}
		Request req = new Request(Constants.REQ_SEND_MESSAGE, null);
		req.addParameter("callid", new Long(mConversation.getCallId()));
		req.addParameter("msg content", content);
		req.addParameter("conversation", mConversation);
		mPrinofenClient.handleRequest(req);
		mContent.setText("");
	}

	@Override
	protected int[] doGetRegisterDataListenerTypes() {
		return new int[] { 5 };
	}

	@Override
	protected void handleMessage(int datakey, int dataAction, Object datas) {
		// Events 0 and 1 carry changed conversations; this screen follows its own one.
		if (datakey != 5 || dataAction > 1 || datas == null || mAdapter == null) {
			return;
		}
		for (BaseDataElement bde : (BaseDataElement[]) datas) {
			if (bde != null && mConversation.getId().equals(bde.getId())) {
				mConversation = (Conversation) bde;
				mAdapter.updateConversation(mConversation);
				showMessages();
			}
		}
	}

	@Override
	public void doSwitchLayout(int newViewId) {
	}

	@Override
	public void dofinish() {
		finish();
	}

	@Override
	public void onRichTextClick_All(String all) {
	}

	@Override
	public void onRichTextClick_URL(String url) {
		Utility.skipBrowser(this, url);
	}

	@Override
	public void onRichTextClick_TEL(String tel) {
		Utility.makeACall(this, tel);
	}

	@Override
	public void onRichTextClick_MAIL(String mail) {
		Utility.skipMail(this, mail);
	}
}
