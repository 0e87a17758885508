/*
 * Shows one contact's profile and lets the user edit that contact's local name. doInit runs more
 * than once. On the first run it fills the views from the Contact passed in the intent and sends
 * requests for full contact info and a portrait. Later runs are posted to the handler when those
 * replies arrive, and they show the fresh ContactInfo and bitmap. Flags isInit and isInfoNameSet
 * keep those reruns from resending requests or overwriting the user's edits. doProcessor takes
 * portrait updates (key 12) and contact updates (key 0), and the back key saves a changed local
 * name before navigating.
 */
package cn.com.prinofen.android.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.android.common.FinalContact;
import cn.com.prinofen.android.common.PicFactory;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.core.Reconnect;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.Contact;
import cn.com.prinofen.javacore.v11.models.ContactInfo;
import cn.com.prinofen.javacore.v11.models.Portrait;
import cn.com.prinofen.javacore.v11.models.Request;

public class ContactInfoActivity extends AbstractBaseActivity {

	/**
	 * Loaded once per process and indexed directly by ContactInfo.getGender(), so a gender value
	 * must fall inside the array bounds.
	 */
	private static String[] GENDERS = null;

	private Contact m_Contact = null;
	private ContactInfo contactInfo = null;
	private ImageView mCutImageView = null;
	private ImageView mFetionhead = null;
	private ImageView mLevel = null;
	private TextView nickName;
	private TextView moodphrase;
	private TextView m_fetionid;
	private TextView m_phone;
	private EditText con_info_name = null;
	private TextView m_province;
	private Button m_btn_about_vip = null;
	private TextView m_gender;
	private TextView m_workphone;
	private TextView m_birthday;
	private TextView m_email;
	private ImageView iv_vip_lv;
	/**
	 * Read from the BACK_WAY extra. A value of 1 means the screen was opened from a conversation
	 * and returns there on back, and any other value returns to view 4.
	 */
	private int backway;
	private boolean isInit;
	private boolean isInfoNameSet;
	/**
	 * The local name last known to the server, trimmed. The back key compares the edited text
	 * against it to decide whether a save request is needed.
	 */
	private String name;
	private Handler handler = new Handler();

	/**
	 * These two keys match the branches in doProcessor: 0 for contact updates and 12 for portrait
	 * updates.
	 */
	@Override
	protected int[] doGetRegisterDataListenerTypes() {
		return new int[] { 0, 12 };
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_contact_info;
	}

	@Override
	public void doInit() {

		if (null == GENDERS) {
			GENDERS = getResources().getStringArray(R.array.str_gendertable);
		}

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			backway = bundle.getInt("BACK_WAY");
			// The contact arrives as bytes and is rebuilt with Contact.internalize, so each doInit
			// rebuilds it again from the intent.
			byte[] contact = bundle.getByteArray("CONTACT_KEY_CONTACT");
			if (contact != null) {
				m_Contact = Contact.internalize(contact);
			}
		}
		// Once a contact-info reply has been stored, this branch takes priority. The m_Contact
		// branch below only fills the first screen.
		if (contactInfo != null) {
			m_fetionid.setText(contactInfo.getPrinofenId() == null ? "" : contactInfo.getPrinofenId());
			m_phone.setText(contactInfo.getMobileNumber() == null ? "" : contactInfo.getMobileNumber());

			m_gender.setText(GENDERS[contactInfo.getGender()]);

			if (contactInfo.getProvince() != null) {
				m_province.setText(Utility
						.getProvinceNameByProvinceCode(this, contactInfo.getProvince()));
			}

			if (contactInfo.getWorkPhone() != null) {
				m_workphone.setText(contactInfo.getWorkPhone());
			}

			if (contactInfo.getWorkEmail() != null) {
				m_email.setText(contactInfo.getWorkEmail());
			}

			if (contactInfo.getBirthday() != null && contactInfo.isBirthdayValid()) {
				m_birthday.setText(contactInfo.getBirthday());
			}
			// The display name falls back from nickname to Prinofen id to mobile number. An empty
			// string counts as missing.
			String sn;
			if (contactInfo.getNickname() != null
					&& contactInfo.getNickname().length() != 0) {
				sn = contactInfo.getNickname();
			} else {
				sn = contactInfo.getPrinofenId();
			}
			if (sn == null || sn.length() == 0) {
				sn = contactInfo.getMobileNumber();
			}
			nickName.setText(sn);

			if (contactInfo.getImpresa() != null) {
				moodphrase.setText(contactInfo.getImpresa());
			}

			// The local name goes into the edit box only once, so a later rerun caused by a
			// portrait or another reply keeps what the user typed.
			if (!isInfoNameSet) {
				con_info_name.setText(contactInfo.getLocalName());
				con_info_name.setSelection(contactInfo.getLocalName() == null ? 0
						: contactInfo.getLocalName().length());
				isInfoNameSet = true;
			}

			levelBitmap = PicFactory.getLevelBitmap(contactInfo.getScoreLevel(),
					this);

		} else if (m_Contact != null) {
			// After the first pass, reruns skip this whole branch, so the info and portrait
			// requests go out once.
			if (isInit) {
			} else {
				m_fetionid
						.setText(m_Contact.getPrinofenId() == null ? "" : m_Contact
								.getPrinofenId());
				m_phone.setText(m_Contact.getMobileNumber() == null ? ""
						: m_Contact.getMobileNumber());
				con_info_name.setText(m_Contact.getLocalName());
				con_info_name
						.setSelection(m_Contact.getLocalName() == null ? 0 : m_Contact
								.getLocalName().length());
				// Contacts of type 2 get a read-only name field, and onKeyDown skips saving for
				// them when backway is 1.
				if (m_Contact.getContactType() == 2) {
					con_info_name.setEnabled(false);
					con_info_name.setInputType(InputType.TYPE_NULL);
				}

				if (m_Contact.getLocalName() == null) {
					name = "";
				} else {
					name = m_Contact.getLocalName();
				}
				name = (name == null ? "" : name);

				nickName.setText(m_Contact.getNickname());
				
				if(m_Contact.isVip() == true){
					nickName.setTextColor(getResources().getColor(R.color.red));
				}
				
				moodphrase.setText(m_Contact.getImpresa());

				Bitmap bm = PicFactory.createContactStateIcon(new FinalContact(m_Contact),this);
				if (bm != null) {
					mCutImageView.setImageBitmap(bm);
				}

				levelBitmap = (PicFactory.getLevelBitmap(m_Contact.getScoreLevel(), this));

				// Passes index 4 for VIP contacts and 1 otherwise to PicFactory.createCutBitmap,
				// together with 5, to choose the image shown for the VIP level.
				int index =1;
				if(m_Contact.isVip()){
					index =4;
				}
				Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.viplevel);
				iv_vip_lv.setImageBitmap(PicFactory.createCutBitmap(bit, 5, index));

				isInit = true;

				Request contactRequest = new Request(Constants.REQ_GET_CONTACT_INFO, this);
				// Contacts whose id is "temp_id" are looked up by uri, since that id does not
				// identify them. All others are looked up by user id.
				if (m_Contact.getId().equals("temp_id")) {
					contactRequest.addParameter("uri", m_Contact
							.getUri());
				} else {
					contactRequest
							.addParameter("user id", m_Contact.getId());
				}
				mPrinofenClient.handleRequest(contactRequest);

				// A portrait is requested only when none is loaded yet and the contact has a CRC
				// other than "-1". The reply comes back through doProcessor under key 12.
				if (bitmap == null && m_Contact.getPortraitCrc() != null && !m_Contact.getPortraitCrc().equals("-1")) {
					Request portraitRequest = new Request(Constants.REQ_GET_PORTRAIT, null);
					portraitRequest.addParameter("uri", m_Contact.getUri());
					portraitRequest.addParameter("p_file_type", "image/jpeg,image/gif,image/bmp,image/png");
					portraitRequest.addParameter("p_size", "64");
					mPrinofenClient.handleRequest(portraitRequest);
				}
			}
		}
		// Cached bitmaps are applied after either branch, so a portrait or level image set by a
		// posted runnable shows on the next doInit.
		if (bitmap != null) {
			mFetionhead.setImageBitmap(bitmap);
		}
		if (levelBitmap != null) {
			mLevel.setVisibility(View.VISIBLE);
			mLevel.setImageBitmap(levelBitmap);
		} else {
			mLevel.setVisibility(View.GONE);
		}
	}

	/**
	 * Called after every contact-info reply, including failed ones, so the spinners never stay
	 * visible.
	 */
	private void removeProgressBar() {
		findViewById(R.id.con_info_age_progress_bar).setVisibility(View.GONE);
		findViewById(R.id.con_info_birthday_progress_bar).setVisibility(View.GONE);
		findViewById(R.id.con_info_email_progress_bar).setVisibility(View.GONE);
		findViewById(R.id.con_info_fetionid_progress_bar).setVisibility(View.GONE);
		findViewById(R.id.con_info_fetionphone_progress_bar).setVisibility(View.GONE);
		findViewById(R.id.con_info_province_progress_bar).setVisibility(View.GONE);
		findViewById(R.id.iv_vip_lv_progress_bar).setVisibility(View.GONE);
		findViewById(R.id.level_info_progress_bar).setVisibility(View.GONE);
		findViewById(R.id.con_info_sex_progress_bar).setVisibility(View.GONE);
	}

	/**
	 * Both bitmaps are set only on the handler thread and then drawn by doInit.
	 */
	private Bitmap bitmap;
	private Bitmap levelBitmap = null;

	private void updateState(Contact contact) {
		Bitmap bm = PicFactory.createContactStateIcon(
				new FinalContact(contact), this);
		if (bm != null) {
			mCutImageView.setImageBitmap(bm);
		}
	}

	/**
	 * On a non-200 reply, contactInfo is set to null. doInit then falls to the m_Contact branch,
	 * which isInit already skips, so the first screen stays as it is and only the progress bars
	 * are hidden.
	 */
	@Override
	public void onRequestFinshed(Request rst) {
		if (rst.getType() == Constants.REQ_GET_CONTACT_INFO) {

			ContactInfo contactInfoN = null;
			if (rst.getResponseCode() == 200) {
				contactInfoN = (ContactInfo) rst.getResponse();
			}
			final ContactInfo c = contactInfoN;
			// The work is posted to the handler because the views must be touched on the thread
			// that created the handler, the one that built this activity.
			handler.post(new Runnable() {
				public void run() {
					contactInfo = c;
					doInit();
					removeProgressBar();
				}
			});
		} else if (rst.getType() == Constants.REQ_SET_CONTACT_INFO) {
			processSetContactInfo(rst);

		}
	}

	private void processSetContactInfo(final Request req) {
		handler.post(new Runnable() {
			public void run() {
				int code = req.getResponseCode();
				String message = "";
				// Only 200, 400, 404 and 500 have messages. Any other code leaves message empty,
				// and no toast is shown.
				switch (code) {
				case 200:
					message = getString(R.string.set_contact_info);
					break;
				case 400:
					message = getString(R.string.set_contact_info_400);
					break;
				case 404:
					message = getString(R.string.set_contact_info_404);
					break;
				case 500:
					message = getString(R.string.set_contact_info_500);
					break;
				}
				if (!message.equals("")) {
					Toast.makeText(ContactInfoActivity.this, message,
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Binds the view fields that doInit and updateState write to, so it must run before them.
	 */
	@Override
	public void doInitFindView() {
		LinearLayout linearTop = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.contact_head, null);
			linearTop.setBackgroundColor(getResources().getColor(
					R.color.contact_head));
		mCutImageView = (ImageView) this.findViewById(R.id.device);
		mLevel = (ImageView) this.findViewById(R.id.level_info);
		mFetionhead = (ImageView) this.findViewById(R.id.fetionhead);
		nickName = (TextView) this.findViewById(R.id.nickname);
		moodphrase = (TextView) this.findViewById(R.id.moodphrase);
		iv_vip_lv = (ImageView) this.findViewById(R.id.iv_vip_lv);
		moodphrase.setVisibility(View.VISIBLE);

		m_fetionid = (TextView) this.findViewById(R.id.con_info_fetionid);

		m_phone = (TextView) this.findViewById(R.id.con_info_fetionphone);
		con_info_name = (EditText) this.findViewById(R.id.con_info_name);

		m_province = (TextView) this.findViewById(R.id.con_info_province);
		m_btn_about_vip = (Button) this.findViewById(R.id.con_info_btn_about_vip);

		m_gender = (TextView) this.findViewById(R.id.con_info_gender);

		m_workphone = (TextView) this.findViewById(R.id.con_info_age);

		m_birthday = (TextView) this.findViewById(R.id.con_info_birthday);

		m_email = (TextView) this.findViewById(R.id.con_info_email);
		moodphrase.setSelected(true);

	}

	@Override
	public void doSwitchLayout(int layoutId) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean re = false;
		// Back either saves the name or skips the save, then always navigates and returns true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backway == 1
					&& m_Contact.getContactType() == 2) {
			} else {
				// Example: the stored name is "Bob" and the field holds " Bobby ". After trimming,
				// "Bobby" does not equal "Bob", so a save is sent with localName "Bobby".
				if (!con_info_name.getText().toString().trim().equals(name)) {
					// While a reconnect is running, the change is not sent and name keeps its old
					// value. Only a toast tells the user.
					if (Reconnect.getInstance().isReconnecting()){
						PrinofenApplication.getInstance().makeToast(R.string.reconnecting_error);
					}else{
						// name is updated before the request is sent, so pressing back again with
						// the same text does not send a second save.
						name = con_info_name.getText().toString().trim();
						Request req = new Request(
								Constants.REQ_SET_CONTACT_INFO, this);
						req.addParameter("localName", name);
						req.addParameter("user id", m_Contact.getId());
						mPrinofenClient.handleRequest(req);
					}
				}
			}
			// In the conversation case, the activity reports RESULT_OK and passes the session id
			// from the intent to view 25 before it finishes.
			if (backway == 1) {
				this.setResult(RESULT_OK);
				Bundle b = this.getIntent().getExtras();
				String mImSessionID = b.getString("CONTACT_KEY_IMSESSION_ID");
				this.switchViews(25, mImSessionID);
				finish();
			} else {
				this.switchViews(4, null);
			}
			re = true;
		} else {
			re = super.onKeyDown(keyCode, event);
		}
		return re;
	}

	@Override
	protected void handleMessage(int datakey, int dataAction, Object datas) {

	}

	/**
	 * Runs off the handler thread. It finds the matching element in the array and then posts any
	 * view change back through the handler.
	 */
	@Override
	public void doProcessor(int datakey, int dataAction, Object datas) {
		// A null payload is ignored for every key.
		if (null == datas) {
			return;
		} else if (datakey == 12) {
			switch (dataAction) {
			case 0:
			case 1:
				String id = null;
				if (m_Contact != null) {
					id = m_Contact.getUri();
				} else if (contactInfo != null) {
					id = contactInfo.getUri();
				}
				if (id != null) {
					BaseDataElement[] portraits = (BaseDataElement[]) datas;
					for (int i = 0; i < portraits.length; i++) {
						if (portraits[i].getId().equals(id)) {
							final Portrait portrait = (Portrait) portraits[i];
							// The bytes are decoded here, before posting, so that only assigning
							// the bitmap and running doInit happen on the handler thread.
							final Bitmap b = BitmapFactory.decodeByteArray(
									portrait.getData(), 0, portrait.getData().length);
							handler.post(new Runnable() {
								public void run() {
									bitmap = b;
									doInit();
								}
							});
						}
					}
				}
				break;
			default:
				break;
			}
		} else if (datakey == 0) {
			switch (dataAction) {
			case 0:
			case 1:
				String id = null;
				if (m_Contact != null) {
					id = m_Contact.getId();
				} else if (contactInfo != null) {
					id = contactInfo.getId();
				}
				if (id != null) {
					BaseDataElement[] contacts = (BaseDataElement[]) datas;
					for (int i = 0; i < contacts.length; i++) {
						if (contacts[i].getId().equals(id)) {
							final Contact contact = (Contact) contacts[i];
							handler.post(new Runnable() {
								public void run() {
									updateState(contact);
								}
							});
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Closes the activity without sending the name save that the back key would send.
	 */
	public void dofinish() {
		finish();
	}
}
