/*
 * Lists phone contacts from PhoneContactListAdapter, with OK and Cancel buttons. Tapping a row
 * toggles its selection inside the adapter. OK returns the adapter's selected address under
 * "address" with RESULT_OK and finishes, while Cancel finishes without setting a result.
 * doProcessor forwards contact data for key 0 to the adapter: action 0 adds the contacts and
 * action 1 updates each non-null Contact.
 */
package cn.com.prinofen.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.PhoneContact;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.model.adapters.PhoneContactListAdapter;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.Contact;

import java.util.ArrayList;

public class SelectAddressListActivity extends AbstractBaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView m_listView;
	private Button m_OK;
	private Button m_cancel;
	private PhoneContactListAdapter m_adapter;
	private ArrayList<PhoneContact> m_arrayListDatas;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected int getContentView() {
		return R.layout.list_view_2_button;
	}

	public void doInitFindView() {

		this.m_listView = (ListView) this.findViewById(R.id.listView);
		this.m_OK = (Button) this.findViewById(R.id.OK);
		this.m_cancel = (Button) this.findViewById(R.id.cancel);

		this.m_OK.setOnClickListener(this);
		this.m_cancel.setOnClickListener(this);

	}

	public void doInit() {
		m_adapter = new PhoneContactListAdapter();
		// The adapter is filled when it is constructed. If it has no rows, a long toast tells the
		// user, but the empty list is still shown.
		if (m_adapter.getCount() == 0) {
			Toast.makeText(Utility.getContext(), R.string.phone_people_null,
					Toast.LENGTH_LONG).show();
		}
		m_listView.setAdapter(m_adapter);
		m_listView.setDividerHeight(0);
		m_listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		m_listView.setOnItemClickListener(this);
		registerForContextMenu(m_listView);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Selection is tracked by the adapter rather than by the ListView's own checked state;
		// getSelectedAddress reads it later.
		m_adapter.changeChildSelectedState(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			this.finish();
			break;
		case R.id.OK:
			Intent data = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("address", m_adapter.getSelectedAddress());
			data.putExtras(bundle);
			setResult(RESULT_OK, data);
			this.finish();
			break;
		}
	}

	protected void handleMessage(int datakey, int dataAction, Object datas) {

	}

	public void doProcessor(int datakey, int dataAction, Object datas) {
		// Null or empty arrays are ignored, as are any data keys other than 0 and actions other
		// than 0 and 1.
		if (datas != null) {
			if (((BaseDataElement[]) datas).length > 0) {
				switch (datakey) {
				case 0:
					switch (dataAction) {
					case 0:
						m_adapter.addContacts((BaseDataElement[]) datas);
						break;
					case 1:
						Contact contact;
						for (BaseDataElement bde : (BaseDataElement[]) datas) {
							contact = (Contact) bde;
							if (contact != null) {
								m_adapter.updateContant(contact);
							}
						}
						break;
					default:
						break;
					}
					break;
				}
			}

		}
	}

	public void dofinish() {
		this.finish();
	}

	protected int[] doGetRegisterDataListenerTypes() {
		// Subscribes only to data key 0, the single key that doProcessor handles.
		return new int[] { 0 };
	}

	public void doSwitchLayout(int id) {

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls finish and still passes the event on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dofinish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
