/*
 * Shows the participants of a conversation in a list with a two-button bottom bar, and lets the
 * user open a participant's info or invite them as a friend through a context menu. onCreate reads
 * the source view id, activity type and session id from the intent extras before calling
 * super.onCreate. Data arriving through doProcessor fills the adapter: conversation records (key
 * 5) select the session whose id matches the passed session id, and portrait records (key 12)
 * attach decoded head images to matching contacts, while handleMessage refreshes the list. Back
 * and cancel reopen a screen chosen by the session type, and any non-cancelled result from a
 * started screen closes this one with RESULT_OK.
 */
package cn.com.prinofen.android.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.model.adapters.ParticipantDetailsListAdapter;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.Contact;
import cn.com.prinofen.javacore.v11.models.Conversation;
import cn.com.prinofen.javacore.v11.models.Message;
import cn.com.prinofen.javacore.v11.models.Portrait;

import java.io.IOException;

public class ParticipantDetailsActivity extends AbstractBaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	/**
	 * Extra key that the info screen receives with the value 1.
	 */
	public static final String BACK_WAY = "BACK_WAY";
	/**
	 * Context menu item ids, matched again in onContextItemSelected; MENU_CANCL only opens the
	 * options menu.
	 */
	private static final int MENU_GET_INFO = 0;
	private static final int MENU_INVIDE_FRIEND = 1;
	private static final int MENU_CANCL = 2;
	private static final int LISTVIEW = 3;
	private static final int BOTTOMBARVIEW = 4;

	/**
	 * Read from "from_view_id", defaulting to 4 when the key is absent.
	 */
	private int fromViewID;
	/**
	 * Set by both tap and long press before the context menu is built, so the menu and its actions
	 * always refer to the row last touched.
	 */
	private Contact mCurrentContact;
	private ParticipantDetailsListAdapter m_adapter;
	private ListView m_listView;
	/**
	 * Set false whenever another screen is started for a result and reset to true in
	 * onActivityResult.
	 */
	private boolean finishIt = true;
	public static final int PD = 1;

	private RelativeLayout bottomBarViewLayout;//底部按钮布局

	private View_bottomconfrimbar bottomconfrimbarView;//底部按钮view
	
	/**
	 * Stays null until doProcessor receives a conversation whose id equals imSessionID; several
	 * actions here depend on it being set.
	 */
	private Conversation m_currentIMSession;//消息对象的引用
	private String imSessionID = "";//传回来的消息ID	
	private int mType;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			try
			{
				// Any exception while reading extras is swallowed, leaving the fields at their
				// defaults.
				fromViewID = getIntent().getExtras().getInt(
						"from_view_id", 4);
				mType = bundle.getInt("CONTACT_KEY_CONTACT_ACTIVITY_TYPE",0);
				imSessionID = bundle.getString("CONTACT_KEY_IMSESSION_ID");
			}
			catch (Exception e)
			{
			}
		}
		super.onCreate(savedInstanceState);
	}
	@Override
	protected int getContentView()
	{
		// Returns -1 because doInit sets the layout itself with setContentView.
		return -1;
	}

	@Override
	public void doInitFindView()
	{

	}

	@SuppressWarnings("deprecation")
	@Override
	public void doInit()
	{
		setContentView(R.layout.activity_participantdetails);
		
		m_adapter = new ParticipantDetailsListAdapter();

		m_listView = (ListView) findViewById(R.id.participantdetails_listview);
		m_listView.setAdapter(m_adapter);
		m_listView.setSelector(getResources().getDrawable(
				R.drawable.select));
		m_listView.setCacheColorHint(getResources().getColor(
				R.color.transparent_background));
		m_listView.setOnItemClickListener(this);
		m_listView.setOnItemLongClickListener(this);
		m_listView.setDividerHeight(0);
		//底部按钮布局及布局ui
		bottomBarViewLayout = (RelativeLayout) findViewById(R.id.button_bar);
		bottomconfrimbarView = new View_bottomconfrimbar(this);
		bottomBarViewLayout.addView(bottomconfrimbarView.getView(),
				bottomconfrimbarView.getParams());
		bottomconfrimbarView.setButtonCancelListener(bottomBarCancelListener);
		bottomconfrimbarView.setButtonComfirmListener(bottomBarCofirmListener);
		// The confirm text is chosen from whatever session is known at this moment.
		bottomconfrimbarView.setButtonComfirmText(getComfirmStr());
		bottomconfrimbarView.setButtonCancelText("取消");
		
		registerForContextMenu(m_listView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		mCurrentContact = (Contact) m_adapter.getItem(position);
		// A single tap stores the contact and then shows the same context menu a long press would.
		openContextMenu(view);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id)
	{
		mCurrentContact = (Contact) m_adapter.getItem(position);

		// Returning false leaves the long press unconsumed, so the context menu registered in
		// doInit still appears.
		return false;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo)
	{
		menu.setHeaderTitle(R.string.menu_participant_operate);
		menu.add(0, MENU_GET_INFO, 0, R.string.menu_participant_get_info);
		// On non-Lephone devices the menu has info, cancel and, only for eligible contacts,
		// invite; on Lephone it has info plus an invite item that is always present but disabled
		// for ineligible contacts.
		if (!Utility.isLephone())
		{
			menu.add(0, MENU_CANCL, 0, R.string.menu_participant_cancl);
			if (canInvide(mCurrentContact))
			{
				menu.add(0, MENU_INVIDE_FRIEND, 0,
						R.string.menu_participant_invide_friend);
			}
			
		}else
		{
			menu.add(0, MENU_INVIDE_FRIEND, 0,
						R.string.menu_participant_invide_friend).setEnabled(
						canInvide(mCurrentContact));
		}
	}
	/**
	 * 判断联系人是否可以被邀请好友
	 */
	private boolean canInvide(Contact contact)
	{
		// Eligible when the contact type is 2 or the relation status is 0 or 2; for example type 1
		// with status 1 gives false.
		return contact.getContactType() == 2
				|| contact.getRelationStatus() == 0
				|| contact.getRelationStatus() == 2;
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case MENU_GET_INFO:
				try
				{
					Bundle bundle = new Bundle();
					Contact temp = null;
					// A contact without an id is replaced by a temporary Contact with id "temp_id"
					// and type 2. It carries only the URI and Prinofen id, so the info screen still
					// gets an externalized record.
					if (mCurrentContact.getId() == null)
					{
						
						temp = new Contact("temp_id");
						temp
								.setContactType(2);
						temp.setUri(mCurrentContact.getUri());
						temp.setPrinofenId(mCurrentContact.getPrinofenId());
					}
					if (temp == null)
						{
						// externalize can throw IOException; the catch below still opens the info
						// screen, just without any extras.
						bundle.putByteArray("CONTACT_KEY_CONTACT", mCurrentContact.externalize());
					} else
					{
						bundle.putByteArray("CONTACT_KEY_CONTACT", temp.externalize());
					}					
					bundle.putString("CONTACT_KEY_IMSESSION_ID", imSessionID);
					bundle.putInt(BACK_WAY, 1);
					// Started with request code -1; finishIt is cleared so the result handling can
					// close this screen.
					Utility.skipActivityForResult(this,
							ContactInfoActivity.class, bundle, -1);
					finishIt = false;
				}
				catch (IOException e)
				{
					Utility.skipActivityForResult(this,
							ContactInfoActivity.class, null, -1);
					finishIt = false;
				}
				break;
			case MENU_CANCL:
				openOptionsMenu();
				break;
			case MENU_INVIDE_FRIEND:
				invideFriend(mCurrentContact);
				break;
			default:
				break;
		}
		return super.onContextItemSelected(item);
	}

	private void invideFriend(Contact contact)
	{
		try
		{
			Bundle bundle = new Bundle();
			bundle.putString("STR_ME", contact.getNickname());
			bundle.putInt("from_view_id", 25);
			// A non-empty mobile number is sent as STR_MOBILE_NUM; otherwise the contact's SID
			// goes under STR_PRINOFEN_NUM.
			if (contact != null)
			{
				if (contact.getMobileNumber() == null
						|| "".equals(contact.getMobileNumber()))
				{
					bundle.putString("STR_PRINOFEN_NUM", contact.getSID());
				}
				else
				{
					bundle.putString("STR_MOBILE_NUM", contact.getMobileNumber());
				}
			}
			bundle.putBoolean("isForResult", true);
			// Opens view 22 with isForResult set, so the invite screen is expected to report back.
			switchViews(22, bundle);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		finishIt = true;
		// Any result other than cancel ends this screen with RESULT_OK; a cancelled result keeps
		// it open.
		if (resultCode != RESULT_CANCELED)
		{
			setResult(RESULT_OK);
			ParticipantDetailsActivity.this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void doProcessor(int datakey, int dataAction, Object datas)
	{
		switch (datakey)
		{
			// Portrait records, actions 0 and 1: each portrait is matched to the first contact
			// whose URI equals the portrait id, and its bytes are decoded into that contact's head
			// image.
			case 12:
				switch (dataAction)
				{
					case 0:
					case 1:
						if (datas != null)
						{
							try
							{
								BaseDataElement[] bdes = (BaseDataElement[]) datas;
								Contact[] cs = m_adapter.getContacts();
								if (cs != null)
									for (BaseDataElement bde : bdes)
									{
										Portrait portrait = (Portrait) bde;
										for (Contact contact : cs)
											if (portrait.getId().equals(
													contact.getUri()))
											{
												Bitmap bitmap = BitmapFactory
														.decodeByteArray(
																portrait
																		.getData(),
																0,
																portrait
																		.getData().length);
												// Undecodable image data yields null and is skipped;
												// the break stops after the first matching contact.
												if (bitmap != null)
													m_adapter
															.addContactsHead(
																	contact
																			.getUri(),
																	bitmap);
												break;
											}
									}
							}
							catch (Exception e)
							{
								// A wrong element type or missing data fails the cast or lookup
								// and is only printed.
								e.printStackTrace();
							}
						}
						break;
					default:
						break;
				}

				break;
			case 5:
				switch (dataAction)
				{
					case 0:
						if (datas != null)
						{
							try
							{
								// Only action 0 is handled; the first conversation whose id equals
								// imSessionID becomes the current session.
								BaseDataElement[] imMessions = (BaseDataElement[]) datas;
								for (BaseDataElement bde : imMessions)
								{
									Conversation c = (Conversation) bde;
									//得到所查找的消息对象
									if (c.getId().equals( imSessionID))
									{
										m_currentIMSession = c;
										break;
									}
								}
								// If no conversation matches, the previous session, possibly null,
								// is passed to the adapter.
								m_adapter.initIMSession(m_currentIMSession);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
				}
			default:
				break;
		}
	}
	@Override
	protected void handleMessage(int datakey, int dataAction, Object datas)
	{
		// Keys 0, 5 and 12 with actions 0 to 2 all make the adapter reload its data and redraw the
		// list.
		switch (datakey)
		{
			case 0:
			case 5:
				switch (dataAction)
				{
					case 0:
					case 1:
					case 2:
						m_adapter.updata();
						m_adapter.notifyDataSetChanged();
						break;
					default:
						break;
				}
				break;
			case 12:
				switch (dataAction)
				{
					case 0:
					case 1:
					case 2:
						m_adapter.updata();
						m_adapter.notifyDataSetChanged();
						break;
					default:
						break;
				}
			default:
				break;
		}
	}
	@Override
	public void doSwitchLayout(int id)
	{
	}

	@Override
	public void dofinish()
	{
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		if ((keyCode == KeyEvent.KEYCODE_BACK))
		{
			// Back reopens the session screen when a session is known, otherwise only sets
			// RESULT_OK; in both cases this screen closes and the key is consumed.
			if (m_currentIMSession != null)
			{			
				this.openSession(m_currentIMSession);
			}else
			{
				setResult(RESULT_OK);
			}
			finish();

			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected int[] doGetRegisterDataListenerTypes()
	{
		// These keys must cover those handled in doProcessor and handleMessage.
		return new int[]
		{
				5,
				12,
				0
		};
	}

	private String getComfirmStr()
	{
		String result = "";
		if (m_currentIMSession != null)
		{
			// Conversation type 6 uses a string resource; every other type, or no session at all,
			// uses the literal label.
			if (m_currentIMSession.getType() == 6)
			{
				result = getApplicationContext()
						.getString(R.string.menu_compile_actors);
			}
			else
			{
				result = "继续邀请";
			}
		}
		else
		{
			result = "继续邀请";
		}
		return result;
	}

	private View.OnClickListener bottomBarCofirmListener = new View.OnClickListener()
	{
		
		public void onClick(View v)
		{
			// Starts contact multi-select with request code 6, passing the session id, activity
			// type 2, all current participants and the call id; without a session it only shows a
			// toast.
			if (m_currentIMSession != null)
			{
				Bundle b = new Bundle();
				b.putInt("from_view_id", 25);
				b.putString("CONTACT_KEY_IMSESSION_ID",imSessionID);
				b.putInt("CONTACT_KEY_CONTACT_ACTIVITY_TYPE", 2);
				b.putSerializable(
						"ACTIVITY_KEY_CONTACTS",
						m_currentIMSession
								.getAllParticipant());
				
				b.putSerializable("call id",m_currentIMSession.getCallId());
				Utility.skipActivityForResult(ParticipantDetailsActivity.this,
						MultiSelectContactActivity.class, b,6);
				finishIt = false;
			}else
			{
				Toast.makeText(ParticipantDetailsActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
			}
			
		}
	};

	private View.OnClickListener bottomBarCancelListener = new View.OnClickListener()
	{
		
		public void onClick(View v)
		{
			// Unlike the back key, cancel sets no result before finishing.
			if (m_currentIMSession != null)
			{
				openSession(m_currentIMSession);
			}
			finish();			
		}
	};

	/**
	 * 打开消息界面
	 */
	private void openSession(Conversation conversation)
	{
		// Types 1 and any unlisted type go to view 13 with the session id; type 8 goes to view 23;
		// type 9 goes to view 72 only when a last message exists.
		switch (conversation.getType())
		{
			case 1:
		
				Intent intent = new Intent();
				intent.putExtra("CONTACT_KEY_IMSESSION", conversation.getId());
				switchViews(13, intent);
				break;
			case 8:
				Bundle b = new Bundle();
				b.putLong("callid",conversation.getCallId());
				// The last message's object must be a String array, or the cast throws.
				b.putStringArray("description", (String[]) (conversation.getLastMessage()
						.getObject()));
				b.putString("CONTACT_KEY_IMSESSION", conversation.getId());
				switchViews(23,b);
				break;
			case 9:
				Message msg= conversation.getLastMessage();
				if (msg != null) 
				{
					// Reads indices 0, 1 and 5, so the array must hold at least six entries.
					String[] str = (String[]) msg.getObject();
					Bundle bundle = new Bundle();
					
						bundle.putString("cluster_invite_uri",
								str[0]);// 邀请者号码
						bundle.putString(
								"cluster_invite_name",
								str[1]);// 群名称
						bundle.putString(
								"cluster_invite_contact_name",
								str[5]);// 联系人
					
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
									
				Intent intent2 = new Intent();
				intent2.putExtra("CONTACT_KEY_IMSESSION", conversation.getId());
				switchViews(13, intent2);
				break;
				
		}
	
	}

}
