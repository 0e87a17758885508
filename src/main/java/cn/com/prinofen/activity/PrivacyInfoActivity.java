/*
 * Shows three privacy switches and keeps each one in step with PrinofenConfig.UserShareStore.
 * onCreate sets the layout and title, then doInit sets up each switch in the same order of steps.
 * It reads the stored value and sets the checked state before any listener is attached, so nothing
 * is written back at startup. It then attaches a checked-change listener that both redraws the
 * switch and stores the new value, and finally paints the switch from the stored value.
 */
package cn.com.prinofen.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import cn.com.prinofen.R;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.view.PrinofenSwitch;

/**
 * Screen of three privacy switches. Each switch is mirrored to a boolean in
 * PrinofenConfig.UserShareStore under its own key, and a key that has never been written reads as
 * true.
 */
public class PrivacyInfoActivity extends BaseActivity implements OnClickListener {

    private View mInviteView;
    private PrinofenSwitch mSwitchPublicMo;
    private PrinofenSwitch mSwitchRangercontact;
    private PrinofenSwitch mSwitchPublicBirthDay;
    

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.enabled) {
			DebugLog.log("PrivacyInfoActivity-->onCreate");
		}
		setContentView(R.layout.activity_privacyinfo);
		setTitle(R.string.personinfother);
		doInit();
	}

    @Override
    protected void onResume() {
        super.onResume();
        if (DebugLog.enabled) {
            DebugLog.log("PrivacyInfoActivity-->onResume");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (DebugLog.enabled) {
            DebugLog.log("PrivacyInfoActivity-->onDestroy");
        }
    }


	/**
	 * The three switch init methods do not depend on each other; the invite row is wired last.
	 */
	private void doInit() {
		initRangerConactSetting();
		initPublicMo();
		initPublicBirthDay();
		initView();
	}
	   
    private void initView() {
		mInviteView = findViewById(R.id.invitesetting);
		mInviteView.setOnClickListener(this);
	}
	
    private void initPublicMo() {

		mSwitchPublicMo = (PrinofenSwitch) findViewById(R.id.switch_public_mo);
		// setChecked runs while no checked-change listener is attached, so this starting state is
		// not stored again and the switch is not redrawn here; the block at the end of the method
		// does that.
		mSwitchPublicMo.setChecked(
				PrinofenConfig.UserShareStore.getBoolean3("IS_PUBLIC_MO", true));
		// The click handler does no work of its own; state changes reach the store only through
		// the checked-change listener.
		mSwitchPublicMo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		mSwitchPublicMo.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The background and the checkedChangeRight/Left call always change together:
				// switch_on pairs with Right and switch_off with Left, the same pairing used for
				// the first paint below.
				if (isChecked)
				{
					mSwitchPublicMo.setBackgroundResource(R.drawable.switch_on);
					mSwitchPublicMo.checkedChangeRight();
				}
				else
				{
					mSwitchPublicMo.setBackgroundResource(R.drawable.switch_off);
					mSwitchPublicMo.checkedChangeLeft();
				}
				
				// Every change writes the new value under IS_PUBLIC_MO, so a later getBoolean3
				// call returns it instead of its default of true.
				if (isChecked) {
					 PrinofenConfig.UserShareStore.putBoolean("IS_PUBLIC_MO", true);
				 } else {
					 PrinofenConfig.UserShareStore.putBoolean("IS_PUBLIC_MO",false);

			 	}
			}
		});
		// Paints the switch from the stored value, because the earlier setChecked call ran with no
		// listener attached. Example: a stored false gives switch_off and checkedChangeLeft.
		if (PrinofenConfig.UserShareStore.getBoolean3("IS_PUBLIC_MO", true)) {
			mSwitchPublicMo.setBackgroundResource(R.drawable.switch_on);
			mSwitchPublicMo.checkedChangeRight();
		} else {
			mSwitchPublicMo.setBackgroundResource(R.drawable.switch_off);
			mSwitchPublicMo.checkedChangeLeft();
		}
     }

    private void initPublicBirthDay() {

		mSwitchPublicBirthDay = (PrinofenSwitch) findViewById(R.id.switch_publicbirthday);
		// Same order of steps as the public-mo switch, under the key IS_PUBLIC_BIRTHDAY: the
		// checked state is set before the listener exists and the redraw is done by hand at the
		// end.
		mSwitchPublicBirthDay.setChecked(
				PrinofenConfig.UserShareStore.getBoolean3("IS_PUBLIC_BIRTHDAY", true));
		mSwitchPublicBirthDay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		mSwitchPublicBirthDay.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
				{
					mSwitchPublicBirthDay.setBackgroundResource(R.drawable.switch_on);
					mSwitchPublicBirthDay.checkedChangeRight();
				}
				else
				{
					mSwitchPublicBirthDay.setBackgroundResource(R.drawable.switch_off);
					mSwitchPublicBirthDay.checkedChangeLeft();
				}
				
				if (isChecked) {
					 PrinofenConfig.UserShareStore.putBoolean("IS_PUBLIC_BIRTHDAY", true);
				 } else {
					 PrinofenConfig.UserShareStore.putBoolean("IS_PUBLIC_BIRTHDAY", false);

			 	}
			}
		});
		if ( PrinofenConfig.UserShareStore.getBoolean3("IS_PUBLIC_BIRTHDAY", true)) {
			mSwitchPublicBirthDay.setBackgroundResource(R.drawable.switch_on);
			mSwitchPublicBirthDay.checkedChangeRight();
		} else {
			mSwitchPublicBirthDay.setBackgroundResource(R.drawable.switch_off);
			mSwitchPublicBirthDay.checkedChangeLeft();
		}
     }

    private void initRangerConactSetting() {

		mSwitchRangercontact = (PrinofenSwitch) findViewById(R.id.switch_stranger_contact);
		// Same order of steps under the key IS_STRANGER_CONTACT; doInit sets up this switch first.
		mSwitchRangercontact.setChecked(
				PrinofenConfig.UserShareStore.getBoolean3("IS_STRANGER_CONTACT", true));
		mSwitchRangercontact.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		mSwitchRangercontact
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							mSwitchRangercontact
									.setBackgroundResource(R.drawable.switch_on);
							mSwitchRangercontact.checkedChangeRight();
						} else {
							mSwitchRangercontact
									.setBackgroundResource(R.drawable.switch_off);
							mSwitchRangercontact.checkedChangeLeft();
						}

						if (isChecked) {
							 PrinofenConfig.UserShareStore.putBoolean("IS_STRANGER_CONTACT",
									true);
						} else {
							PrinofenConfig.UserShareStore.putBoolean("IS_STRANGER_CONTACT",
									false);

						}
					}
				});
		if (PrinofenConfig.UserShareStore.getBoolean3("IS_STRANGER_CONTACT", true)) {
			mSwitchRangercontact.setBackgroundResource(R.drawable.switch_on);
			mSwitchRangercontact.checkedChangeRight();
		} else {
			mSwitchRangercontact.setBackgroundResource(R.drawable.switch_off);
			mSwitchRangercontact.checkedChangeLeft();
		}
    }

	/**
	 * Registered only on the invite-setting row in initView, and takes no action for any view.
	 */
	@Override
	public void onClick(View v) {
	}

}
