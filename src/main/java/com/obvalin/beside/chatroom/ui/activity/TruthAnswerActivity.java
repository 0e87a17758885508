/*
 * Takes a typed answer to a truth question and sends it to another chat user. The question text
 * and target come from the launching intent's "question" and "invitedName" extras. While typing, a
 * TextWatcher updates a character counter capped by a 40-character filter, and enables the send
 * button only for non-blank text. Sending calls ChatRoomManager.sendTruthAnswerTextMessage and
 * closes the screen. The title bar's back action asks for confirmation when text would be lost.
 */
package com.obvalin.beside.chatroom.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;

import com.obvalin.beside.chatroom.logic.ChatRoomManager;
import com.obvalin.beside.manager.BesideEngine;
import com.obvalin.beside.ui.activity.BaseActivity;

public class TruthAnswerActivity extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener{
	private boolean FirstClick = true; 	
	private int RESULT_CODE = 111;
	private String question;
	private EditText et_truth_answer;
	private TextView btn_truth_answer_ok;
	private Button btn_send;
	private TextView tv_question;
	private TextView tv_num;
	protected BesideEngine mEngine;
	protected ChatRoomManager mChatRoomManager;
	private InputMethodManager mInputMethodManager;
	private String invitedName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beside_activity_chatroom_turth_answer);
		showOrHideTitleBar(0);
		setTitle(R.string.beside_chatroom_truth_answer);
		hideBackgroundRightView();
		
		LinearLayout  layout = (LinearLayout) findViewById(R.id.ll);
		tv_question = (TextView) findViewById(R.id.tv_question);
		et_truth_answer =(EditText) findViewById(R.id.et_truth_answer);
		question = getIntent().getStringExtra("question");
		invitedName = getIntent().getStringExtra("invitedName");
		mInputMethodManager = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
		mEngine = BesideEngine.getEngine(mContext);
		mChatRoomManager = mEngine.getManager(ChatRoomManager.class);
		mTitleViewLeft.setOnClickListener(this);
		
		
		tv_num=(TextView) findViewById(R.id.tv_num);
		tv_num.setText("0");
		tv_question.setText(question);//显示题目
		btn_truth_answer_ok=(TextView) findViewById(R.id.btn_truth_answer_ok);//发送按钮
		if(btn_truth_answer_ok != null){
			btn_truth_answer_ok.setVisibility(View.VISIBLE);
		}
		
		btn_truth_answer_ok.setOnClickListener(this);
		et_truth_answer.requestFocus();
		
		//设置最大输入长度
		et_truth_answer.setFilters(new  InputFilter[]{
		        new InputFilter.LengthFilter(40)  
		});
		et_truth_answer.setOnClickListener(this);
		et_truth_answer.setOnFocusChangeListener(this);
		et_truth_answer.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The field's text is read rather than s. Blank means empty after trim, but the
				// counter shows the raw length: "  " disables the button yet shows 2.
				String answer = et_truth_answer.getText().toString();
				 if (answer.trim().length() <= 0) {
					 btn_truth_answer_ok.setClickable(false);
					 btn_truth_answer_ok.setEnabled(false);
					 btn_truth_answer_ok.setTextColor(Color.GRAY);
				} else {
					et_truth_answer.setTextColor(mContext.getResources().getColor(R.color.beside_chatroom_truth_answer_font_color));
					btn_truth_answer_ok.setClickable(true);
					btn_truth_answer_ok.setEnabled(true);
					btn_truth_answer_ok.setTextColor(mContext.getResources().getColor(R.color.beside_chatroom_ok_button));
				}
				 //显示字数
				 int  num = answer.length();
				 Log.i("num","num:"+ num);
				 tv_num.setText(num+"");
				 // 40 matches the LengthFilter limit, so the alternate counter color marks a full
				 // field.
				 if(num >= 40){
					 tv_num.setTextColor(mContext.getResources().getColor(R.color.beside_chatroom_truth_question_count_font_color));
				 }else{
					 tv_num.setTextColor(mContext.getResources().getColor(R.color.beside_chatroom_truth_question_count_font_default_color));
				 }
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			event.getDownTime();
			
			break;
		case MotionEvent.ACTION_UP:
			event.getEventTime();
			
			break;  
		}

		return true;
	}
	
	@Override
	public void onClick(View v) {
		String answer = et_truth_answer.getText().toString();
		if(R.id.et_truth_answer == v.getId()){
			showKeyboard(true);
		}else if(R.id.btn_truth_answer_ok == v.getId()){
			// Checks the untrimmed length. Before any typing the watcher has not run, so the
			// button is still clickable and this toast covers the empty case.
			if(answer.length() <= 0){
				Toast.makeText(mContext, "未输入答案", Toast.LENGTH_SHORT).show();
			}else{
				//发送真心话回答的消息(目标，问题，回答)
				mChatRoomManager.sendTruthAnswerTextMessage(invitedName, question, answer);
				finish();
			}	
			
		}else if(R.id.beside_linearlayout_left == v.getId()){
			
			// Non-empty text triggers a confirm dialog. Confirming goes back through
			// onTitleBackPressed, and cancelling only closes the dialog.
			if(!"".equals(answer)){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("输入的内容将丢失");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onTitleBackPressed();												
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
					}
				});
				builder.show();
			} else {
				onTitleBackPressed();
			}
			
		}

	}

	
	/**
	 * Uses SHOW_IMPLICIT; passing false does nothing rather than hiding the keyboard.
	 */
	private void showKeyboard( boolean show ) {
		if( show ) {
			mInputMethodManager.showSoftInput( et_truth_answer, InputMethodManager.SHOW_IMPLICIT );
		}
	}



	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
	}


}
