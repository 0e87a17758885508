/*
 * Screen for editing a short text, pre-filled from the launching intent's IMPRESA extra and kept
 * to 256 characters, with a label showing how many remain. A text watcher updates that label and
 * shows the clear-all row only while the field has text. The title-bar submit button shows a
 * progress dialog and sends the trimmed text through sendAction. The callback reads a status code:
 * 200 returns the text with RESULT_OK and finishes, 500 shows the emoji toast, and any other code
 * shows the failure toast.
 */
package cn.com.prinofen.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.util.DebugLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditImpresaActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Character limit; the counter shows this minus the current length, so 200 characters shows
	 * 56.
	 */
	private final int MAX_FEEDBACK_FONTNUMBER = 256;
	
	/**
	 * Result extra key under which the submitted, trimmed text is returned on status 200.
	 */
	public final static String ACTIVITY_RESULT_EDIT_IMPRESA = "ACTIVITY_RESULT_EDIT_IMPRESA";
	public final static String IMPRESA = "impresa";
	private EditText mImpresaContent;
	private TextView mFontNumberTextView;
	private LinearLayout mDeleteContentLinearLayout;
	/**
	 * 标题栏上的提交
	 */
	private Button mButtonSubmitView;
	private ProgressDialogF mProgressDialog;
	
	/**
	 * Captured at submit time, so the callback returns the text as it was sent, not whatever is in
	 * the field when the reply arrives.
	 */
	private String impresaText;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		if(DebugLog.debugEnabled)
		{
			DebugLog.log("EditImpresaActivity-->onCreate");
		}
		setContentView(R.layout.activity_editimpresa);
		mTitleTextView.setText(R.string.activity_editimpresa_title);
		// Inflated without a parent; requestWindowTitle then places it in the title bar.
		mButtonSubmitView = (Button) LayoutInflater.from(EditImpresaActivity.this).inflate(R.layout.titlebar_submitbtn, null);
		mButtonSubmitView.setText(R.string.activity_editusername_submit);
		mButtonSubmitView.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v)
			{
				// The dialog is created further down in onCreate, but clicks only arrive after
				// onCreate returns, so it exists by now.
				mProgressDialog.setMessage(getString(R.string.progress_dispose_hint_waiting));
				mProgressDialog.show();
				impresaText = mImpresaContent.getText().toString().trim();
				
				if(impresaText != null) 
				{
					Intent updateimpresaIntent = new Intent( "cn.com.prinofen.logic.UserLogic.ACTION_SET_USERINFO" );
					updateimpresaIntent.putExtra( "cn.com.prinofen.logic.UserLogic.EXTRA_SET_USERINFO_CONTENT", impresaText );
					updateimpresaIntent.putExtra( "cn.com.prinofen.logic.UserLogic.EXTRA_SET_USERINFO_TYPE", 2 );
					BehaviorTally.recordTrace(160070019);
					sendAction( updateimpresaIntent, new ActionCallback()
					{
						@Override
						public void callback( Intent data ) 
						{
							if(mProgressDialog != null && mProgressDialog.isShowing()){
								mProgressDialog.dismiss();
							}
							// Defaults to -1 when the reply has no status, which falls through to
							// the generic failure toast.
							int statue = data.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
							if (statue == 200) 
							{
								// Reuses the launching intent as the result, so its original
								// extras go back to the caller with the new value.
								Intent intent = EditImpresaActivity.this.getIntent();
								intent.putExtra(ACTIVITY_RESULT_EDIT_IMPRESA, impresaText);
								EditImpresaActivity.this.setResult(RESULT_OK, intent);
								EditImpresaActivity.this.finish();
							}
							else if(statue == 500)
							{
								DialogToasts.makeToastFromResource(EditImpresaActivity.this,
										R.string.input_limit_emoji, Toast.LENGTH_LONG).show();
							}
							else
							{
								DialogToasts.makeToastFromResource(EditImpresaActivity.this,
										R.string.activity_editusername_toast_fail, Toast.LENGTH_LONG).show();
							}
						}
					});
				}
				
			}
		});
		requestWindowTitle(true, mButtonSubmitView);
		mImpresaContent = (EditText) findViewById(R.id.edittext_id_impresa);
		mImpresaContent.setText(getIntent().getStringExtra(IMPRESA));
		mImpresaContent.addTextChangedListener(new ImpresaTextWatcher());
		mFontNumberTextView = (TextView) findViewById(R.id.textview_id_impresa_fontnumber);
		mDeleteContentLinearLayout = (LinearLayout) findViewById(R.id.linearlayout_id_deleteallcontent);
		mDeleteContentLinearLayout.setOnClickListener(this);
		// The watcher was added after setText, so the initial text did not fire it; the counter
		// and clear row are set here by hand, and only for non-empty text.
		String oldImpresaContent = getIntent().getStringExtra(IMPRESA);
		if(oldImpresaContent != null && !oldImpresaContent.equals("")) {
			mDeleteContentLinearLayout.setVisibility(View.VISIBLE);
			// Puts the cursor at the end, capped at the limit; a 300-character text puts it at 256
			// and the counter shows -44.
			mImpresaContent.setSelection(oldImpresaContent.length() > MAX_FEEDBACK_FONTNUMBER ? MAX_FEEDBACK_FONTNUMBER : oldImpresaContent.length());
			mFontNumberTextView.setText(String.valueOf(MAX_FEEDBACK_FONTNUMBER - oldImpresaContent.length()));
		}
		
		
		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		
		
		// Keeps the clear row hidden when the field starts empty.
		if(TextUtils.isEmpty(mImpresaContent.getText()))
		{
			mDeleteContentLinearLayout.setVisibility(View.INVISIBLE);
		}

	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
		case R.id.linearlayout_id_deleteallcontent:
			BehaviorTally.recordTrace(160070020);
			// Clearing fires the watcher, which hides the clear row and resets the counter to 256.
			mImpresaContent.setText(null);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// Only records the press; default handling still runs, so the screen closes without
			// setting a result.
			BehaviorTally.recordTrace(160070021);
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onTitleBackPressed() {
		// Same trace id as the hardware back key, so both exits are recorded alike.
		BehaviorTally.recordTrace(160070021);
		super.onTitleBackPressed();
	}
	
	
	
	class ImpresaTextWatcher implements TextWatcher{
		/**
		 * Latest text from onTextChanged, read later in afterTextChanged to test the limit.
		 */
		private CharSequence mCharSequence;
		private int selectionStart;
		private int selectionEnd;
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			mCharSequence = s;
			// Empty text hides the clear row, any text shows it.
			if(s.length()==0)
			{
				mDeleteContentLinearLayout.setVisibility(View.INVISIBLE);
			}else{
				mDeleteContentLinearLayout.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Runs on every edit, so going one over the limit shows -1 until the trim below takes
			// effect.
			int number = MAX_FEEDBACK_FONTNUMBER - s.length();
			mFontNumberTextView.setText(number + "");			
			selectionStart = mImpresaContent.getSelectionStart();
			selectionEnd = mImpresaContent.getSelectionEnd();
			// Over the limit, removes the character just before the selection start through the
			// selection end, then resets the text and restores the saved cursor position.
			if(mCharSequence.length() > MAX_FEEDBACK_FONTNUMBER)
			{
				s.delete(selectionStart - 1, selectionEnd);
				int tempSelection = selectionStart;
				mImpresaContent.setText(s);
				mImpresaContent.setSelection(tempSelection);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(DebugLog.debugEnabled)
		{
			DebugLog.log("EditImpresaActivity-->onResume");
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(DebugLog.debugEnabled)
		{
			DebugLog.log("EditImpresaActivity-->onDestroy");
		}
	}
	
	
	/**
	 * Rejects any inserted chunk that matches the pattern: it shows a toast and returns an empty
	 * string so nothing is inserted, while returning null keeps the input as typed.
	 */
	private InputFilter inputFilter = new InputFilter() {
		Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",Pattern.UNICODE_CASE |Pattern.CASE_INSENSITIVE);
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			Matcher emojiMatcher = emoji.matcher(source);
			if ( emojiMatcher.find()) {
				DialogToasts.makeToast(EditImpresaActivity.this, EditImpresaActivity.this.getString(R.string.activity_contact_new_group_limit_emoji),Toast.LENGTH_LONG).show();
				return "";
			}
			return null;
		}
	};
	
}
