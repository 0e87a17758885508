/*
 * Lets the user edit five common phrases and store them in the shared preferences from
 * LocalConfig. doInit fills the five text fields from preference keys str_Phrase_0 to
 * str_Phrase_4. When key 0 is absent it uses the default string array instead. Only after that
 * does it attach the text watcher, so loading does not count as an edit. Any later text change,
 * including a clear button, sets isNeedSave. OK saves only when that flag is set; cancel and the
 * back key ask through warning dialog 0 before discarding. Every path ends with RESULT_OK or
 * RESULT_CANCELED for the caller.
 */
package cn.com.prinofen.android.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.core.LocalConfig;

public class EditCommonPhraseActivity extends AbstractBaseActivity implements View.OnClickListener,TextWatcher
{
	/**
	 * Fields and clear buttons pair by index: clear button i empties field i, and field i is
	 * stored under key str_Phrase_i.
	 */
	private EditText m_editText[] = new EditText[5];
	private Button m_clean[] = new Button[5];
	private Button m_OK;
	private Button m_cancel;
	/**
	 * Working copy of the phrases; saveCommonPhrase overwrites it from the fields and then writes
	 * indices 0 to 4, so it must hold at least five entries by then.
	 */
	private String strPhrase[];
	/**
	 * Dirty flag: set by onTextChanged, cleared after a save or when the user declines to save in
	 * dialog 0.
	 */
	private boolean isNeedSave = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getContentView() 
	{
		return R.layout.activity_common_phrase;
	}

	@Override
	public void doInitFindView() 
	{
		m_editText[0] = (EditText)findViewById(R.id.EditText1);
		m_editText[1] = (EditText)findViewById(R.id.EditText2);
		m_editText[2] = (EditText)findViewById(R.id.EditText3);
		m_editText[3] = (EditText)findViewById(R.id.EditText4);
		m_editText[4] = (EditText)findViewById(R.id.EditText5);
		
		m_clean[0] = (Button)findViewById(R.id.clean1);
		m_clean[1] = (Button)findViewById(R.id.clean2);
		m_clean[2] = (Button)findViewById(R.id.clean3);
		m_clean[3] = (Button)findViewById(R.id.clean4);
		m_clean[4] = (Button)findViewById(R.id.clean5);
		
		m_OK = (Button)findViewById(R.id.OK);
		m_cancel = (Button)findViewById(R.id.cancel);
		
	}

	@Override
	public void doInit() 
	{
		for(int i=0;i<m_clean.length;i++)
		{
			m_clean[i].setOnClickListener(this);
		}
		m_OK.setOnClickListener(this);
		m_cancel.setOnClickListener(this);
		
		SharedPreferences sp = LocalConfig.getPreferences();
		// The presence of key 0 is the only test for saved phrases; keys 1 to 4 fall back to an
		// empty string if missing.
		if(sp.contains("str_Phrase_0"))
		{
			strPhrase = new String[5];
			strPhrase[0] = sp.getString("str_Phrase_0", "");
			strPhrase[1] = sp.getString("str_Phrase_1", "");
			strPhrase[2] = sp.getString("str_Phrase_2", "");
			strPhrase[3] = sp.getString("str_Phrase_3", "");
			strPhrase[4] = sp.getString("str_Phrase_4", "");
		}
		else
		{
			strPhrase = Utility.getContext().getResources().getStringArray(R.array.str_phrase_default);
		}
		
		if(strPhrase!=null)
		{
			int length = strPhrase.length;
			// Copies only as many entries as there are fields, e.g. a seven-item default array
			// fills the five fields and its last two items are ignored.
			if(m_editText.length < length)
			{
				length = m_editText.length;
			}
			for(int i=0;i<length;i++)
			{
				m_editText[i].setText(strPhrase[i]);
			}
		}
		
		// Registered after the initial setText calls; attaching earlier would mark the screen
		// dirty on open, and cancel would then always show the save prompt.
		for(int i=0;i<m_editText.length;i++)
		{
			m_editText[i].addTextChangedListener(this);
		}
		
	}

	@Override
	protected void handleMessage(int datakey, int dataAction, Object datas) 
	{
		
	}

	@Override
	public void onClick(View v) 
	{
		switch( v.getId() )
		{
			// Clearing goes through setText, so the text watcher marks the screen dirty.
			case R.id.clean1:
				m_editText[0].setText("");
				break;
				
			case R.id.clean2:
				m_editText[1].setText("");
				break;
				
			case R.id.clean3:
				m_editText[2].setText("");
				break;
				
			case R.id.clean4:
				m_editText[3].setText("");
				break;
				
			case R.id.clean5:
				m_editText[4].setText("");
				break;
				
			// OK without edits skips the preference write but still reports RESULT_OK.
			case R.id.OK:
				if(isNeedSave)
				{
					saveCommonPhrase();
				}
				setResult(Activity.RESULT_OK);
				finish();
				break;
				
			// With unsaved edits the decision moves to dialog 0, whose callbacks set the result
			// and finish the activity.
			case R.id.cancel:
				if(isNeedSave)
				{
					showDialog(0);
				}
				else
				{
					setResult(Activity.RESULT_CANCELED);
					finish();
				}				
				break;
			default:
				break;
		}
	}
	
	private void saveCommonPhrase()
	{
		if(strPhrase==null)
		{
			return;
		}
		
		// Each field overwrites its slot, so a cleared field is stored as an empty string.
		for(int i=0;i<m_editText.length;i++)
		{
			String str = m_editText[i].getText().toString();
			if(str!=null)
			{
				strPhrase[i] = str;
			}
		}
		
		SharedPreferences sp = LocalConfig.getPreferences();
		SharedPreferences.Editor e = sp.edit();
		e.putString("str_Phrase_0", strPhrase[0]);
		e.putString("str_Phrase_1", strPhrase[1]);
		e.putString("str_Phrase_2", strPhrase[2]);
		e.putString("str_Phrase_3", strPhrase[3]);
		e.putString("str_Phrase_4", strPhrase[4]);
		// commit writes synchronously, before the flag is reset and the toast is shown.
		e.commit();
		isNeedSave = false;
		Toast.makeText(Utility.getContext(), "保存成功！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void dofinish() 
	{
		finish();
	}

	@Override
	protected int[] doGetRegisterDataListenerTypes() 
	{
		return null;
	}

	@Override
	public void doSwitchLayout(int id) {
		
	}
	
	/**
	 * Back follows the same rule as the cancel button: prompt when dirty, otherwise finish with
	 * RESULT_CANCELED.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = false;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(isNeedSave)
			{
				showDialog(0);
			}
			else
			{
				setResult(Activity.RESULT_CANCELED);
				finish();
			}	
			ret = true;
		}
		else
		{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog;
		switch (id) 
		{
		case 0:
			// Dialog 0 uses this activity as its listener, so its two buttons arrive in
			// onWarningDialogOK and onWarningDialogCancel with id 0.
			dialog = createWarningDialog(this, 0, getString(R.string.edit_common_phrase_is_save)
					, this.getApplication().getResources().getString(R.string.yes)
					, this.getApplication().getResources().getString(R.string.no)
					, this);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	
	@Override
	public void onWarningDialogOK(int id) 
	{
		switch (id) 
		{
		case 0:
			saveCommonPhrase();
			setResult(Activity.RESULT_OK);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onWarningDialogCancel(int id) 
	{
		switch (id) 
		{
		case 0:
			isNeedSave = false;
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) 
	{
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) 
	{
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) 
	{
		// Any change in any of the five fields marks the whole set dirty, even if the text ends up
		// as it was.
		isNeedSave = true;
	}
}
