/*
 * Lets the user create or edit an SMS template with a title and a body that may hold
 * "<nickname></nickname>" placeholders, then submits it through sendAction. initData fills the
 * fields from intent extras. Text watchers keep each placeholder covered by a SmsNameSpan, update
 * the insert button's label, and enable Save only when both title and body hold non-blank text.
 * The insert button adds or removes a placeholder, and Save encodes the title and the text around
 * each placeholder with TextCodec before sending. On a 200 status the decoded values go to
 * SMSTemplateInfoActivity, as a new screen when creating or as result code 20 when editing.
 */
package cn.com.prinofen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.TextCodec;
import cn.com.prinofen.view.CustomToast;
import cn.com.prinofen.view.SmsNameSpan;

import java.util.Timer;
import java.util.TimerTask;

public class SMSTemplateEditActivity extends BaseActivity implements OnClickListener {

	private EditText etTitle;
	private EditText etContent;
	private TextView btInsert;
	private TextView tvSave;
	private String templateName;
	private String templateContent;
	private int templateId;
	/**
	 * Set in initData when the intent carries the CREATE_TEMPLATE extra with its own value. In the
	 * save callback it chooses between opening the info screen and returning result 20.
	 */
	boolean iscreateTemplate ;
	/** 最大输入字数 */
	private static int CONTENT_LENGTH = 1024;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_template_edit);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		// The "Edit" extra picks the mode: without it the title reads create and Save starts
		// disabled until the watchers see both fields filled.
		String title = getIntent().getStringExtra("Edit");
		tvSave = new TextView(this);
		tvSave.setText("保存");
		tvSave.setBackgroundResource(R.drawable.button_confirm_bar_bg);
		tvSave.setTextColor(getResources().getColorStateList(R.color.title_btn_text_color_selector));
		if (title == null || "".equals(title)) {
			setTitle(R.string.sms_model_create);
			tvSave.setEnabled(false);
		} else {
			setTitle(R.string.sms_model_eidt);
		}
		requestWindowTitle(false, tvSave);
		
		this.etTitle = (EditText) findViewById(R.id.sms_template_edit_title_layout_et);
		etTitle.setSelection(etTitle.getText().toString().length());
		this.etContent = (EditText) findViewById(R.id.sms_template_edit_content_layout_et);
		// Every change to the body passes through ContentLengthFilter before it reaches the text,
		// including text set in initData.
		etContent.setFilters(new InputFilter[]{new ContentLengthFilter()});
		this.btInsert = (TextView) findViewById(R.id.sms_template_edit_bt_insert_name);
		// After a 300 ms delay the timer cancels itself and toggles the soft keyboard so it comes
		// up over the body, unless the activity is already finishing.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				timer.cancel();
				if (SMSTemplateEditActivity.this.isFinishing()) {
					return;
				}
				InputMethodManager imm = (InputMethodManager) etContent.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 300);
	}

	private void initData() {
		// Defaults to 0 when absent; the same id is sent with Save and passed on after a
		// successful save.
		templateId = getIntent().getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_ID", 0);
		templateName = getIntent().getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_NAME");
		templateContent = getIntent().getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_CONTENT");
		if (SMSTemplateActivity.CREATE_TEMPLATE.equals(getIntent().getStringExtra(SMSTemplateActivity.CREATE_TEMPLATE))) {
			iscreateTemplate = true;
		}

		if (templateName != null && !"".equals(templateName)) {
			etTitle.setText(templateName);
		}
		etContent.requestFocus();
		if (templateContent != null && !"".equals(templateContent)) {
			// Spans are set on a SpannableString before setText so the placeholders show as
			// SmsNameSpan at once, and the button switches to its cancel label.
			if(templateContent.contains("<nickname></nickname>")){
				btInsert.setText("取消称呼");
				SpannableString contentStr = new SpannableString(templateContent);
				int end = 0;
				// Each search resumes just past the previous match, so spans never overlap; for
				// "Hi <nickname></nickname>!" the first match is at 3, the span covers 3 to 24,
				// and the search from 24 finds nothing and breaks.
				while(true){
					if(templateContent.indexOf("<nickname></nickname>",end)>=0){
						int indexStart = templateContent.indexOf("<nickname></nickname>",end);
						contentStr.setSpan(new SmsNameSpan(SMSTemplateEditActivity.this), indexStart, indexStart+"<nickname></nickname>".length()
								, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						end = indexStart + "<nickname></nickname>".length();
					}else{
						break;
					}
				}
				etContent.setText(contentStr);
			}else{
				etContent.setText(templateContent);
			}
			//设置光标显示位置
			etContent.setSelection(templateContent.length());
		} else {
			// Absent or empty content becomes "" and the cursor starts at 0.
			templateContent = "";
			//设置光标显示位置
			etContent.setSelection(0);
		}
	}

	private void initListener() {
		btInsert.setOnClickListener(this);
		tvSave.setOnClickListener(this);
		

		etTitle.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Save needs non-blank text in both fields; this watcher checks the title side and
				// the body watcher checks the other.
				if(!"".equals(s.toString().trim()) && s.toString().trim().length()>0 && !"".equals(etContent.getText().toString().trim())){
					tvSave.setEnabled(true);
				}else{
					tvSave.setEnabled(false);
				}
			}
		});
		
		etContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Spans are rebuilt on every edit: old ones are removed first so typing, deleting
				// or pasting never leaves a span over text that is no longer a placeholder, then
				// each remaining occurrence gets a new span as in initData.
				if(s.toString().contains("<nickname></nickname>")){
					SmsNameSpan[] spans = etContent.getText().getSpans(0, s.length(), SmsNameSpan.class);
					for(int i = 0; i < spans.length; i++){
						etContent.getText().removeSpan(spans[i]);
					}
					int end = 0;
					String textstr = s.toString();
					while(true){
						if(textstr.indexOf("<nickname></nickname>",end)>=0){
							int indexStart = s.toString().indexOf("<nickname></nickname>",end);
							s.setSpan(new SmsNameSpan(SMSTemplateEditActivity.this), indexStart, indexStart+"<nickname></nickname>".length()
									, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							end = indexStart + "<nickname></nickname>".length();
						}else{
							break;
						}
					}
					// The button label follows whether any placeholder is present, matching the
					// branch onClick will take.
					btInsert.setText(getString(R.string.sms_center_cancel_name));
				}else{
					SmsNameSpan[] spans = etContent.getText().getSpans(0, s.length(), SmsNameSpan.class);
					for(int i = 0; i < spans.length; i++){
						etContent.getText().removeSpan(spans[i]);
					}
					btInsert.setText(getString(R.string.sms_center_add_name));
				}
				//保存按钮是否可用
				if(!"".equals(s.toString().trim()) && s.toString().trim().length()>0 && !"".equals(etTitle.getText().toString().trim())){
					tvSave.setEnabled(true);
				}else{
					tvSave.setEnabled(false);
				}
			}
		});

	}
	@Override
	public void onStop() {
		// Hides the keyboard opened by the timer once the screen stops.
		NetworkUtil.hideSoftInput(SMSTemplateEditActivity.this, (View) null);
		super.onStop();
	}
	
	/**
	 * 重写onclick方法
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == btInsert.getId()) {
			this.templateContent = etContent.getText().toString();
			if (this.templateContent == null){
				this.templateContent = "";
			}
			// When a placeholder exists, the button removes only its first occurrence and moves
			// the cursor to the end; otherwise it inserts one at the cursor.
			if (this.templateContent.contains("<nickname></nickname>")) {
				if(this.templateContent.contains("<nickname></nickname>")){
					int nameIndex = this.templateContent.indexOf("<nickname></nickname>");
					etContent.getText().delete(nameIndex, nameIndex+"<nickname></nickname>".length());
				}else{
					etContent.setText(etContent.getText().insert(etContent.getSelectionStart(), "<nickname></nickname>"));
				}
				//设置光标位置
				etContent.setSelection(etContent.getText().length());
			} else {
				// Refuses the insert once the body holds 1003 chars or more, so the 21-char
				// placeholder cannot push it past CONTENT_LENGTH.
				if (this.templateContent.length() >= (CONTENT_LENGTH - "<nickname></nickname>".length())){
					DialogToasts.makeToast(SMSTemplateEditActivity.this, "已超出字数上限",Toast.LENGTH_SHORT).show();
				}else {
					int iCursorStart = etContent.getSelectionStart();
				    Editable edit = etContent.getEditableText();
				    // A cursor at or past the end, or -1 when there is no selection, makes the
				    // placeholder append instead.
				    if (iCursorStart < 0 || iCursorStart >= edit.length()) {
				        edit.append("<nickname></nickname>");
				    } else {
				        edit.insert(iCursorStart, "<nickname></nickname>");
				    }
				}
			}
		} else if (v.getId() == tvSave.getId()) {
			this.templateName = etTitle.getText().toString();
			
			// Only the name and the text between placeholders are encoded; the placeholder markers
			// themselves go out unencoded.
			templateName = TextCodec.encode(templateName);
			String content = etContent.getText().toString();
			// split keeps trailing empty strings, so every placeholder sits between two pieces.
			// For example, "a<nickname></nickname>" splits to ["a", ""] and becomes
			// encode("a") followed by the placeholder and encode("").
			String[] parts = content.split("<nickname></nickname>", -1);
			StringBuffer userContent = new StringBuffer();
			if(parts.length>0){
				for (int i = 0; i < parts.length; i++) {
					userContent.append(TextCodec.encode(parts[i]));
					if(i < parts.length-1){
						userContent.append("<nickname></nickname>");
					}
				}
			}else{
				// Content that splits to an empty array is handled here.
				if (content.contains("<nickname></nickname>")) {
					userContent.append("<nickname></nickname>");
				} else {
					userContent.append(TextUtils.isEmpty(content)?"":TextCodec.encode(content));
				}
			}
			templateContent = userContent.toString();
			
			// A blank name or a missing network is reported by toast and nothing is sent.
			if(TextUtils.isEmpty(templateName.trim())&&"".equals(templateName.trim())){
				DialogToasts.makeToast(SMSTemplateEditActivity.this, "短信模板名称不能为空", Toast.LENGTH_SHORT).show();
			}else if(!NetworkUtil.isNetworkAvailable(SMSTemplateEditActivity.this)){
				DialogToasts.makeToast(SMSTemplateEditActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
			}else{
				// The dialog stays up until the callback, which dismisses it whatever the status.
				final ProgressDialogF progressDialog = new ProgressDialogF(SMSTemplateEditActivity.this);
				progressDialog.setIndeterminate(true);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage(this.getString(R.string.voip_call_saving));
				progressDialog.show();
				Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.EXTRA_CREATE_OR_UPDATA_SMS_TEMPLATE");
				intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_ID", templateId);
				intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_NAME", templateName);
				intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_CONTENT", templateContent);

				sendAction(intent, new ActionCallback() {

					@Override
					public void callback(Intent intent) {
						// A missing status reads as -1 and falls through to the generic failure
						// toast; 500 gets the input-limit message instead.
						int state = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
						if (200 == state) {
							CustomToast.makeText_SMS(SMSTemplateEditActivity.this, R.drawable.account_upgrade_succeed, R.string.sms_model_sava_succeed,
									Toast.LENGTH_LONG).show();
							Intent intent2update = new Intent(SMSTemplateEditActivity.this, SMSTemplateInfoActivity.class);
							intent2update.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_ID", templateId);
							// The receiving screen gets decoded text in both modes.
							intent2update.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_NAME", TextCodec.decode(templateName));
							intent2update.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_CONTENT", TextCodec.decode(templateContent));
							if (iscreateTemplate) {
								startActivity(intent2update);
							} else {
								// SMSTemplateInfoActivity checks for result code 20 together with
								// its request code 22.
								setResult(20, intent2update);
							}
							finish();
						} else {
							if(500 == state){
								//特殊符号
								DialogToasts.makeToastFromResource(SMSTemplateEditActivity.this, R.string.input_limit_emoji, Toast.LENGTH_SHORT).show();
							}else{
							CustomToast.makeText_SMS(SMSTemplateEditActivity.this, R.drawable.account_upgrade_error, R.string.sms_model_sava_fail,
									Toast.LENGTH_LONG).show();
							}
						}
						progressDialog.dismiss();
					}
				});
			}
		}
	}

	/**
	 * Caps the content at CONTENT_LENGTH chars by trimming the incoming text to the room left. The
	 * current length counts dest, excluding any range being replaced. For example, with
	 * 1000 chars present and 30 arriving, only 24 are kept.
	 */
	class ContentLengthFilter implements InputFilter {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			CharSequence returnStr = source;
			// dend - dstart is the length being replaced, so a selection overwritten by pasted
			// text frees its room first.
			int destLen = getCharacterNum(dest.toString()) - (dend - dstart);
			int sourceLen = getCharacterNum(source.toString());
			
			if (sourceLen + destLen > CONTENT_LENGTH) {
				returnStr = returnStr.subSequence(0, (CONTENT_LENGTH - destLen));
				DialogToasts.makeToast(SMSTemplateEditActivity.this, "已超出字数上限",Toast.LENGTH_SHORT).show();
			}

			return returnStr;

		}
		
		/**
		 * Counts UTF-16 chars, so a surrogate pair counts as two and a placeholder as its full 21.
		 */
		public int getCharacterNum(String content) {
			if (content == null || "".equals(content)) {
				return 0;
			} else {
				return content.length();
			}
		}
	}
}
