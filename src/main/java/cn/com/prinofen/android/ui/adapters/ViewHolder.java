package cn.com.prinofen.android.ui.adapters;

import android.graphics.drawable.AnimationDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The views of one message row of a chat, kept in the row's tag so they are looked up once.
 */
final class ViewHolder {

	AnimationDrawable sendStepLeftAnimation;
	AnimationDrawable sendStepRightAnimation;
	TextView nickname;
	TextView content;
	AnimationDrawable playingAnimation;
	ImageView playingAudio;
	ImageView loudspeaker;
	ImageView sendStepLeft;
	ImageView sendStepRight;
	FrameLayout imageFrame;
	ImageView picture;
	ImageView mask;
	ProgressBar waitingProgress;
	TextView progressText;
	LinearLayout root;
	LinearLayout messageBody;
	TextView timeBox;
	ImageView unreadAudio;
	LinearLayout picMessageBody;
}
