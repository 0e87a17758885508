/*
 * Shows the profile of a found or suggested contact and offers an add-friend action. doInit fills
 * the fields from one of two sources, chosen by getFromView(). Arriving from
 * RecommendFriendsActivity or AddressListActivity, it reads a serialized Contact and requests a
 * portrait. Arriving from anywhere else, it reads a set of string extras. PortraitManager answers
 * the portrait request with event 7, which carries a ContactDetail that updateContactInfo copies
 * onto the fields. The add-friend row opens AddContactActivity for a result, and a successful
 * result closes this screen as well.
 */
package cn.com.prinofen.android.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.sdk.core.model.Contact;
import cn.com.prinofen.sdk.core.model.ContactDetail;
import cn.com.prinofen.sdk.core.util.PrinofenNumberUtil;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.AvatarUtils;

public class FastMakingFriendsContactInfoActivity extends BaseActivity
implements View.OnClickListener {
	public static final int VIEWNUM = 800;
	private static final int REQUEST_DEFAULT = 1;
	/**
	 * Status labels shown in stateTextView, chosen in doInit from the numeric state extra.
	 */
	private final String STATE_OFFLINE = "(离线)";
	private final String STATE_ONLINE = "(在线)";
	private final String STATE_BUSY = "(忙碌)";
	private final String STATE_HIDE = "(隐身)";
	private final String STATE_AWAY = "(离开)";
	private TextView nicknameTextView;
	private TextView stateTextView;
	private TextView moodphraseTextView;
	private TextView provinceTextView;
	private TextView cityTextView;
	private TextView genderTextView;
	private TextView ageTextView;
	private TextView birthdayTextView;
	private TextView prinofenIdText;
	private ImageView iv_vip_lv;
	private LinearLayout prinofenIdView;
	private LinearLayout vipView;

	private String mUri = "";
	private String mLoginState = "";
	private String[] mGenders;
	/**
	 * Set from the caller's extras; when true, pressing back reports RESULT_OK before finishing.
	 */
	private boolean isForResult = false;
	private ContactDetail contactInfo;
	private LinearLayout addfriend;
	private Contact mContact;
	/**
	 * Copies the ContactDetail from PortraitManager onto the fields. Null text values are skipped,
	 * so whatever doInit set stays visible. Gender has no null check: its code indexes mGenders
	 * directly, so code 1 picks the second entry of str_gender. mGenders is loaded only on the
	 * Contact path of doInit.
	 */
	private void updateContactInfo() {
		if(contactInfo!=null)
		{
		if (contactInfo.getImpresa() != null) {
			this.moodphraseTextView.setText(contactInfo.getImpresa());
		}

		if (contactInfo.getProvince() != null) {
			this.provinceTextView.setText(AppContext.getProvinceName(this, contactInfo.getProvince()));
		}
		if (contactInfo.getCity() != null) {
			cityTextView.setText(AppContext.getCityName(this, contactInfo.getProvince(), contactInfo.getCity()));
		}
		this.genderTextView.setText(mGenders[contactInfo.getGender()]);
		if (contactInfo.getAge() != null) {
			this.ageTextView.setText(contactInfo.getAge());
		}
		if (contactInfo.getBirthday() != null) {
			this.birthdayTextView.setText(contactInfo.getBirthday());
		}
		}
	}

	
	@Override
	protected void addInterestedThing() {
		// Listens only for event 7, the same id handled in onLogicEventUI; deleteInterestedThing
		// removes the listener.
		PortraitManager.getInstance().registerListener(this, new int[]{
				7
		});
	}

	@Override
	protected void deleteInterestedThing() {
		PortraitManager.getInstance().unregisterListener(this);
	}

	@Override
	public void doInit() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(RecommendFriendsActivity.class.getName().equals(getFromView())||AddressListActivity.class.getName().equals(getFromView()))
		{
			mGenders = this.getResources().getStringArray(R.array.str_gender);
			// On this path the Contact is decoded from bytes and no other extras are read, so
			// isForResult stays false and mUri stays empty.
			mContact = Contact.fromBytes(bundle.getByteArray("CONTACT_KEY_CONTACT"));
			String strUri = "sip:";
			// The address-list path asks for the portrait by "tel:" plus the formatted mobile
			// number. The other path uses "sip:" plus the Prinofen id.
			if(AddressListActivity.class.getName().equals(getFromView())){
				strUri="tel:"+AppContext.formatPhoneNumber(mContact.getMobile());
			}else{
				strUri += mContact.getPrinofenId();
			}
			PortraitManager.getInstance().requestPortrait(strUri);
			nicknameTextView.setText(mContact.getNickName());
			// No presence is known on this path, so the state line is hidden and the Prinofen id
			// row is shown instead.
			stateTextView.setVisibility(View.GONE);
			prinofenIdText.setText(mContact.getPrinofenId());
			prinofenIdView.setVisibility(View.VISIBLE);
			vipView.setBackgroundResource(R.drawable.roundlist_body);
			Bitmap bitmap_head = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.viplevel);
			Bitmap roundBitmap = AvatarUtils.toRoundedBitmap(bitmap_head, 5, 1);
			iv_vip_lv.setImageBitmap(roundBitmap);
		}else if (bundle != null) {
			mUri = bundle.getString("fast_making_friend_contactinfo_uri");
			String nickName = bundle.getString("fast_making_friend_contactinfo_nickname");
			String impresa = bundle.getString("fast_making_friend_contactinfo_impresa");
			String gender = bundle.getString("fast_making_friend_contactinfo_gender");
			String birthdate = bundle.getString("fast_making_friend_contactinfo_birthdate");
			String province = bundle.getString("fast_making_friend_contactinfo_province");
			String city = bundle.getString("fast_making_friend_contactinfo_city");
			String age = bundle.getString("fast_making_friend_contactinfo_age");
			String sstate = bundle.getString("fast_making_friend_contactinfo_state");
			isForResult = bundle.getBoolean("isForResult");
			provinceTextView.setText(AppContext.getProvinceName(this, province));
			cityTextView.setText(AppContext.getCityName(this, province, city));
			nicknameTextView.setText(nickName);
			moodphraseTextView.setText(impresa);
			iv_vip_lv.setImageBitmap(AvatarUtils.toRoundedBitmap(
					BitmapFactory.decodeResource(this.getResources(), R.drawable.viplevel), 5,
					1));
			// The state extra must be an integer string, or Integer.valueOf throws. Known codes
			// are 0 offline, 400 online, 100 away, -1 hidden and 600 busy. Any other code leaves
			// mLoginState unchanged, which is initially the empty string.
			int state = Integer.valueOf(sstate);
			switch (state) {
			case 0:
				mLoginState = STATE_OFFLINE;
				break;
			case 400:
				mLoginState = STATE_ONLINE;
				break;
			case 100:
				mLoginState = STATE_AWAY;
				break;
			case -1:
				mLoginState = STATE_HIDE;
				break;
			case 600:
				mLoginState = STATE_BUSY;
				break;
			}
			stateTextView.setText(mLoginState);
			genderTextView.setText(gender);
			ageTextView.setText(age);
			birthdayTextView.setText(birthdate);
		}

		setTitle(R.string.phone_contact_info);
	}

	@Override
	public void doInitFindView() {
		this.nicknameTextView = (TextView)findViewById(R.id.textview_nickname);
		this.stateTextView = (TextView)findViewById(R.id.textview_state);
		this.moodphraseTextView = (TextView)findViewById(R.id.textview_moodphrase);
		iv_vip_lv = (ImageView) findViewById(R.id.imageview_vip_level);
		this.provinceTextView = (TextView)findViewById(R.id.textview_province);
		this.cityTextView = (TextView)findViewById(R.id.textview_city);
		this.genderTextView = (TextView)findViewById(R.id.textview_gender);
		this.ageTextView = (TextView)findViewById(R.id.textview_age);
		this.birthdayTextView = (TextView)findViewById(R.id.textview_birthday);
		this.prinofenIdText = (TextView)findViewById(R.id.textview_fetionid);
		this.prinofenIdView = (LinearLayout)findViewById(R.id.linearlayout_fetionid);
		this.vipView = (LinearLayout)findViewById(R.id.linearlayout_vip);
		addfriend = (LinearLayout) findViewById(R.id.linearlayout_addfriend);
		this.addfriend.setOnClickListener(this);

	}

	@Override
	protected int getContentView() {
		return R.layout.activity_fast_making_friends_info;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from AddContactActivity closes this screen; a cancel leaves it
		// open.
		if (requestCode == REQUEST_DEFAULT && resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if(v.equals(addfriend))
		{
			Intent intent = new Intent(this,AddContactActivity.class);
			// The number defaults to one derived from mUri, which is set only on the extras path.
			// The recommend path replaces it with the contact's id. The address-list path also
			// sends the formatted mobile number and the contact's nickname as LOCAL_NAME.
			String prinofenNo = PrinofenNumberUtil.getPrinofenNumber(mUri);
			if(RecommendFriendsActivity.class.getName().equals(getFromView()))
			{
				prinofenNo = mContact.getPrinofenId();
				intent.putExtra("IS_RECOMMEND_FRIEND", true);
			}
			if(AddressListActivity.class.getName().equals(getFromView())){
				intent.putExtra("MOBILE_NUM", AppContext.formatPhoneNumber(mContact.getMobile()));
				intent.putExtra("LOCAL_NAME", mContact.getNickName());
			}
			intent.putExtra("PRINOFEN_NUM", prinofenNo);
			intent.putExtra("isForResult", true);
			startActivityForResult(intent, REQUEST_DEFAULT);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result =false;
		// Back is consumed here and finishes directly, first setting RESULT_OK if the caller asked
		// for a result. Other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isForResult)
			{
				this.setResult(RESULT_OK);
			}
			finish();
			result = true;
		}else{
			
			result = super.onKeyDown(keyCode, event);
		} 
		return result;
	}
	
	@Override
	protected void onLogicEventUI(Object source, int eventID, Object[] params) {
		
		// Only PortraitManager events are handled. Event 7 with a non-empty params array carries
		// the ContactDetail as its first element.
		if (source == PortraitManager.getInstance()) {
			switch (eventID) {
			case 7:
				if (params!=null&&params.length>0) {
					contactInfo = (ContactDetail) params[0];
					updateContactInfo();
				}
				break;
			}
		}
	}

}
