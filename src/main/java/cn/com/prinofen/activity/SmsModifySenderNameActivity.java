/*
 * Lets the user edit the names used for each selected SMS recipient and returns the edited map to
 * the caller. The caller's intent supplies the selected contacts, a name map under
 * EXTRA_FIXED_NAMES and a send-to-self flag, and all three go to the adapter, which holds the
 * edits. The title-bar submit button reads the map back from the adapter, checks it and hands it
 * back with RESULT_OK before finishing.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.adapter.SmsModifySenderNameAdapter;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.model.SelectContactBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class SmsModifySenderNameActivity extends BaseActivity implements View.OnClickListener {

	private SmsModifySenderNameAdapter mAdapter;
	private ListView mModifyNameList;
	//固定昵称的键值对的key
	public static final String EXTRA_FIXED_NAMES = "EXTRA_FIXED_NAMES";
	//是否要给自己发短信的标志
	public static final String EXTRA_SEND_MYSELF = "EXTRA_SEND_MYSELF";
	private Button mButtonSubmitView;
	private ArrayList<SelectContactBean> selectContactBeanList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_modify_sender_name);
		// Must be read before findviews runs, since the adapter is built from this list.
		selectContactBeanList = getIntent().getParcelableArrayListExtra(SmsSendActivity.EXTRA_SMS_SELECT_FRIENDS);
		initTitle();
		findviews();
	}

	private void findviews() {
		mModifyNameList = (ListView) findViewById(R.id.list_sms_modifyname_show);
		mAdapter = new SmsModifySenderNameAdapter(this, selectContactBeanList,
			(HashMap<String, String>) getIntent().getSerializableExtra(EXTRA_FIXED_NAMES),
			getIntent().getBooleanExtra(EXTRA_SEND_MYSELF, false));
		mModifyNameList.setAdapter(mAdapter);
		// Keeps keyboard or d-pad selection usable: a selected row lets its children take focus
		// and moves focus into that row's name field, while with no selection the list takes focus
		// ahead of its rows.
		mModifyNameList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mModifyNameList.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
				EditText mEditText = (EditText) view.findViewById(R.id.sms_new_name);
				mEditText.requestFocus();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				mModifyNameList.setDescendantFocusability(ListView.FOCUS_BEFORE_DESCENDANTS);
			}
		});
	}

	private void initTitle() {
		mTitleTextView.setText(R.string.activity_contact_modify_sender_name);
		mButtonSubmitView = (Button) LayoutInflater.from(this).inflate(R.layout.button_submit, null);
		mButtonSubmitView.setText(R.string.activity_editusername_submit);
		
		mButtonSubmitView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The map may be null; a null map skips the check below and is returned to the
				// caller as null.
				HashMap<String, String> fixedNames = mAdapter.getFixedNames();
				if (fixedNames != null) {
					Set<java.util.Map.Entry<String, String>> entrySet = fixedNames.entrySet();
					for (java.util.Map.Entry<String, String> entry : entrySet) {
						// An entry with a non-empty key but an empty value, such as "a" mapped to
						// "", blocks submit with a toast and keeps this screen open; entries whose
						// key is empty are not checked at all.
						if (!TextUtils.isEmpty(entry.getKey()) && TextUtils.isEmpty(entry.getValue())) {
							DialogToasts.makeToast(SmsModifySenderNameActivity.this, "称呼不能为空", Toast.LENGTH_SHORT).show();
							return ;
						}
					}
				}
				Intent it = new Intent();
				it.putExtra(EXTRA_FIXED_NAMES, fixedNames);
				setResult(Activity.RESULT_OK, it);
				finish();
			}
		});
		requestWindowTitle(false, mButtonSubmitView);
	}

	@Override
	public void onClick(View v) {
	}

}
