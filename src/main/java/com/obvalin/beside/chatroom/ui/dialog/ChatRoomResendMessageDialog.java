/*
 * Shows a two-button prompt for a chat message and re-sends that message when the right button is
 * tapped; either button then closes the dialog. onCreate inflates the layout and routes both
 * buttons to onClick. resendMessage records the send on the hosting ChatRoomActivity and gets the
 * ChatRoomManager from BesideEngine. It then picks the manager call that matches msg.msgtype,
 * casting msg to the subclass that call expects. The context passed in must therefore be a
 * ChatRoomActivity.
 */
package com.obvalin.beside.chatroom.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.chatroom.logic.ChatRoomManager;
import com.obvalin.beside.chatroom.model.AdventureMessage;
import com.obvalin.beside.chatroom.model.AudioMessage;
import com.obvalin.beside.chatroom.model.BaseMessage;
import com.obvalin.beside.chatroom.model.DicePointMessage;
import com.obvalin.beside.chatroom.model.ImageMessage;
import com.obvalin.beside.chatroom.model.TextMessage;
import com.obvalin.beside.chatroom.model.TruthAnswerMessage;
import com.obvalin.beside.chatroom.model.TruthQuestionMessage;
import com.obvalin.beside.chatroom.ui.activity.ChatRoomActivity;
import com.obvalin.beside.manager.BesideEngine;

@SuppressLint("NewApi")
public class ChatRoomResendMessageDialog extends Dialog implements
		View.OnClickListener {

	private static final String TAG = ChatRoomDialog.class.getSimpleName();
	private LinearLayout mUnlikeTaLl;
	private LinearLayout mLookInfoLl;
	private TextView mLookInfoTV;
	private TextView mCancleTV;

	private View.OnClickListener mListener;
	private Context mContext;
	private BaseMessage msg;
	private long uid;
	private String nickname;

	/**
	 * The context is cast to ChatRoomActivity on resend, so it must be one. msg is kept as the one
	 * message this dialog acts on.
	 */
	public ChatRoomResendMessageDialog(Context context, BaseMessage msg,
			int theme) {
		super(context, theme);
		this.mContext = context;
		this.msg = msg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain both button ids, since initView dereferences them without a null
		// check.
		setContentView(R.layout.beside_dialog_popmenu_chatroom_resend_message);
		initView();
	}

	/**
	 * 初始化布局文件
	 */
	private void initView() {
		final TextView left = (TextView) this
				.findViewById(R.id.beside_dialog_button_left);
		final TextView right = (TextView) this
				.findViewById(R.id.beside_dialog_button_right);

		left.setOnClickListener(this);
		right.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Only the right button resends; the left one just closes. The dismiss runs after the
		// resend calls have been started.
		if (v.getId() == R.id.beside_dialog_button_right) {
			resendMessage(msg);
		}
		this.dismiss();
	}

	private void resendMessage(BaseMessage msg) {
		((ChatRoomActivity) mContext).recordSendMsg();
		ChatRoomManager chatRoomManager = BesideEngine.getEngine(mContext)
				.getManager(ChatRoomManager.class);
		// Types with no case here send nothing, but the dialog still closes in onClick.
		switch (msg.msgtype) {
		case ChatMessageType_Text: {
			chatRoomManager.resendTextMessage((TextMessage) msg);
			break;
		}
		case ChatMessageType_Image: {
			chatRoomManager.resendImageMessage((ImageMessage) msg);
			break;
		}
		case ChatMessageType_Audio: {
			chatRoomManager.resendAudioMessage((AudioMessage) msg);
			break;
		}
			// 游戏消息
		case ChatMessageType_Create_Adventure: {
			// Adventure messages go through game creation again, with true as the first argument,
			// rather than a dedicated resend call.
			chatRoomManager.createAdventureGame(true,(AdventureMessage) msg);
			break;
		}
		case ChatMessageType_DiceNumber: {
			chatRoomManager.resendDicePointMessage((DicePointMessage) msg);
			break;
		}
		case ChatMessageType_Truth_Question: {
			// The cast throws ClassCastException if the object's class does not match its msgtype.
			TruthQuestionMessage message = (TruthQuestionMessage) msg;
			chatRoomManager.resendTruthTextMessage(msg);
			break;
		}
		case ChatMessageType_Truth_Answer: {
			TruthAnswerMessage message = (TruthAnswerMessage) msg;
			chatRoomManager.resendTruthAnswerTextMessage(msg);
			break;
		}
		}
	}

}
