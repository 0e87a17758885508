/*
 * Shows one SMS template read-only, decoding its name and content from intent extras with
 * TextCodec and marking each "<nickname></nickname>" with a SmsNameSpan. Edit opens
 * SMSTemplateEditActivity with request code 22 and the "Edit" flag. A result code 20 from that
 * screen carries the updated, already decoded values, which redraw both fields. Use hands the
 * content to SmsSendActivity, by starting it or by returning it as result 20, and then closes this
 * screen.
 */
package cn.com.prinofen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.util.TextCodec;
import cn.com.prinofen.view.PrinofenEditText;
import cn.com.prinofen.view.SmsNameSpan;

public class SMSTemplateInfoActivity extends BaseActivity implements OnClickListener {

	private TextView tvEdit;
	private TextView tvTitle;
	private PrinofenEditText tvContent;
	private Button btUse;

	private int templateId;
	private String templateName;
	private String templateContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_template_info);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		setTitle(R.string.sms_model_info_title);
		tvEdit = new TextView(this);
		tvEdit.setText("编辑");
		tvEdit.setBackgroundResource(R.drawable.button_confirm_bar_bg);
		tvEdit.setTextColor(getResources().getColorStateList(R.color.title_btn_text_color_selector));
		requestWindowTitle(false, tvEdit);
		this.tvTitle = (TextView) findViewById(R.id.sms_template_info_title_layout_et);
		this.tvContent = (PrinofenEditText) findViewById(R.id.sms_template_info_content_layout_et);
		this.btUse = (Button) findViewById(R.id.smstemplate_info_use);
	}

	private void initData() {
		// Defaults to -1 when absent, unlike the edit screen's 0; it is forwarded unchanged when
		// editing.
		templateId = getIntent().getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_ID", -1);
		templateName = getIntent().getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_NAME");
		templateName = TextCodec.decode(templateName);
		templateContent = getIntent().getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_CONTENT");
		templateContent = TextCodec.decode(templateContent);
		tvTitle.setText(templateName);
		// Uses the same span loop as the edit screen: each match is marked and the search resumes
		// at its end, so two placeholders back to back get spans 0 to 21 and 21 to 42.
		if (templateContent.contains("<nickname></nickname>")) {
			SpannableString nameStatrStr = new SpannableString(templateContent);
			int start = 0;
			while (true) {
				if (templateContent.indexOf("<nickname></nickname>", start) >= 0) {
					int indexStart = templateContent.indexOf("<nickname></nickname>", start);
					nameStatrStr.setSpan(new SmsNameSpan(SMSTemplateInfoActivity.this), indexStart,
							indexStart + "<nickname></nickname>".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					start = indexStart + "<nickname></nickname>".length();
				} else {
					break;
				}
			}
			this.tvContent.setText(nameStatrStr);
		} else {
			this.tvContent.setText(this.templateContent);
		}

	}

	private void initListener() {
		this.tvEdit.setOnClickListener(this);
		this.btUse.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the edit screen's save path returns 20, and 22 is the request code used when it was
		// started from here.
		if ((requestCode == 22)
				&& (resultCode == 20)) {
			// Not decoded again because the edit screen decoded these values before setResult.
			templateContent = data.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_CONTENT");
			templateName = data.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_NAME");
			if (templateContent.contains("<nickname></nickname>")) {
				SpannableString nameStatrStr = new SpannableString(templateContent);
				int start = 0;
				while (true) {
					if (templateContent.indexOf("<nickname></nickname>", start) >= 0) {
						int indexStart = templateContent.indexOf("<nickname></nickname>", start);
						nameStatrStr.setSpan(new SmsNameSpan(SMSTemplateInfoActivity.this), indexStart,
								indexStart + "<nickname></nickname>".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						start = indexStart + "<nickname></nickname>".length();
					} else {
						break;
					}
				}
				this.tvContent.setText(nameStatrStr);
			} else {
				this.tvContent.setText(this.templateContent);
			}
			tvTitle.setText(templateName);
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == this.tvEdit.getId()) {
			Intent intent = new Intent(SMSTemplateInfoActivity.this, SMSTemplateEditActivity.class);
			intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_ID", templateId);
			intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_NAME", templateName);
			intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_CONTENT", templateContent);
			// This flag makes the edit screen show the edit title with Save enabled.
			intent.putExtra("Edit", "Edit");
			startActivityForResult(intent, 22);
		} else if (v.getId() == this.btUse.getId()) {// 进短信发送界面
			// When the flag is set a new SmsSendActivity is started; otherwise the content goes
			// back to the caller as result 20.
			if(SmsSendActivity.SmsSendActivityIsFinish){
				Intent intent = new Intent();
				intent.putExtra(SmsSendActivity.EXTRA_SMS_CONTENT, templateContent);
				intent.setClass(SMSTemplateInfoActivity.this,SmsSendActivity.class);
				startActivity(intent);
			}else{
				Intent use = new Intent();
				use.putExtra(SmsSendActivity.EXTRA_SMS_CONTENT, templateContent);
				this.setResult(20, use);
			}
		// Finishes only after Use; after Edit this screen stays open to receive the result.
		this.finish();
		}
	}

}
