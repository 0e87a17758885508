/*
 * Shows an animated dice roll for a chat-room dice message. setMsg starts a frame animation. A
 * countdown timer then lowers the message's remaining play time in 100 ms steps, swaps in the face
 * image for the rolled point, and passes the message to ChatRoomManager. Each setMsg call cancels
 * any running timer first.
 */
package com.obvalin.beside.chatroom.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import cn.com.prinofen.R;

import com.obvalin.beside.chatroom.logic.ChatRoomManager;
import com.obvalin.beside.chatroom.model.DicePointMessage;
import com.obvalin.beside.manager.BesideEngine;
import com.obvalin.beside.utils.log.LogSystem;

public class ShakeView extends ImageView {
	private DicePointMessage msg;
	/**
	 * Index 0 is a placeholder, so point values 1 to 6 index their face drawable directly.
	 */
	private int[] res = new int[] { -1, R.drawable.beside_chatroom_adventure_dice_one_press,
			R.drawable.beside_chatroom_adventure_dice_two_press,
			R.drawable.beside_chatroom_adventure_dice_three_press, R.drawable.beside_chatroom_adventure_dice_four_press,
			R.drawable.beside_chatroom_adventure_dice_five_press, R.drawable.beside_chatroom_adventure_dice_six_press };

	public ShakeView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private Context context;

	public ShakeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public ShakeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		manager = BesideEngine.getEngine(context).getManager(ChatRoomManager.class);

	}

	private AnimationDrawable shakeAnim = null;

	public void setMsg(DicePointMessage msg) {
		this.setImageResource(R.anim.beside_chatroom_adventure_shakeview_anim);
		// The drawable is read after setImageResource, so shakeAnim is the animation just set,
		// which refreshUI then starts or stops.
		shakeAnim = (AnimationDrawable) this.getDrawable();
		this.msg = msg;
		refreshUI();
	}

	private void refreshUI() {
		if (count != null) {
			count.cancel();
		}

		// With no play time left, the face is shown and the message sent at once, without a timer.
		if (msg.lastPlayTime <= 0) {
			LogSystem.d("shake", "refreshUI  refreshUI  ");
			shakeAnim.stop();
			this.setImageResource(res[Integer.valueOf(msg.point)]);
			manager.sendDicePointMessage(msg);

		} else {
			shakeAnim.start();
			// The extra 1000 ms lets the timer outlast the onTick countdown; lastPlayTime 2000
			// gives a 3000 ms timer ticking every 100 ms.
			count = new MyCount(msg.lastPlayTime + 1000, 100, msg);
			count.start();

		}
	}

	private ChatRoomManager manager;

	private MyCount count;

	class MyCount extends CountDownTimer {
		private DicePointMessage tag;

		public MyCount(long millisInFuture, long countDownInterval, DicePointMessage tag) {

			super(millisInFuture, countDownInterval);
			this.tag = tag;
		}

		@Override
		public void onFinish() {
			LogSystem.d("shake", "onFinish  onFinish");
			manager.sendDicePointMessage(tag);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// A timer whose message has been replaced by a later setMsg stops itself.
			if (tag.tag != msg.tag) {
				MyCount.this.cancel();
				return;
			}
			if (msg.lastPlayTime <= 0) {
				shakeAnim.stop();
				ShakeView.this.setImageResource(res[Integer.valueOf(msg.point)]);
				Log.e("shake", "[STOP]....." + msg.toString());
			} else {
				// The shared msg is lowered by the tick interval, so the message itself holds the
				// remaining time.
				msg.lastPlayTime = msg.lastPlayTime - 100;
				Log.d("shake", msg.toString());
			}
		}
	}
}
