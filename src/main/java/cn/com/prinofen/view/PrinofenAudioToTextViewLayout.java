/*
 * A voice-to-text control built on an inflated layout whose tip text doubles as its state:
 * press-to-speak, speaking or recognizing. Clicks move through that state and hand the recognition
 * work to a VoiceToTextBottomView, whose end-of-speech callbacks are forwarded to the registered
 * listener. Entering the recognizing state arms a ten-second Handler timer, which cancels and
 * resets if recognition is still running when it fires. A reset either calls the finish listener
 * or restores the initial tip and icon itself.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.util.NetworkUtil;

public class PrinofenAudioToTextViewLayout extends FrameLayout {
	private static final int WHAT_AUDIO_TO_TEXT_TIMER	= 10003;//转换文本定时器，超时仍在识别则结束
	/**
	 * Delay in milliseconds: 10 * 1000 = 10 s.
	 */
	private static final int AUDIO_TO_TEXT_TIMER = 10*1000;
	public interface kedaListener
	{
		void onEndOfSpeech();
		void onEnd();
	}
	public interface KedaFinishListener
	{
		void onFinished();
	}
	private Context mContext;
    private ImageView mImageViewAudioToText;
    private TextView mTextviewAudioTip;
    private VoiceToTextBottomView mVoiceToTextBottomView;
    
    private kedaListener mListener;
    private KedaFinishListener mFinishListener;
    
	public PrinofenAudioToTextViewLayout(Context context) {
		super(context);
		init(context);
	}
    public PrinofenAudioToTextViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
    public PrinofenAudioToTextViewLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
    private void init(Context context) {
    	mContext = context;
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View viewContent = inflater.inflate(R.layout.prinofen_audio_to_text_view_layout, null);
    	
    	mImageViewAudioToText = (ImageView)viewContent.findViewById(R.id.imageview_audio_to_text);
    	mTextviewAudioTip = (TextView)viewContent.findViewById(R.id.textview_audio_tip);
    	mVoiceToTextBottomView = (VoiceToTextBottomView)viewContent.findViewById(R.id.imageview_audio_to_text_gray);
    	// Forwards the child's callbacks. The null checks let either listener stay unset.
    	mVoiceToTextBottomView.setOnKedaListener(new VoiceToTextBottomView.kedaListener()
		{
    		@Override
			public void onEndOfSpeech()
			{
				if(null != mListener)
					mListener.onEndOfSpeech();
			}
			@Override
			public void onEnd()
			{
				if(null != mListener)
					mListener.onEnd();
			}
		});
    	addView(viewContent);
    	this.setOnClickListener(new OnClickListener()
    	{
			@Override
			public void onClick(View v)
			{
				// Ignores clicks while this view or an ancestor is hidden.
				if(!isShown())
					return;
				if(NetworkUtil.isNetworkAvailable(mContext))
				{
					// The state is matched by comparing the tip text with the same string
					// resources that set it. If the tip holds any other text, a click does
					// nothing.
					if(getStateString().equals(getResources().getString(R.string.activity_conversation_is_speaking)))
					{//听写状态，点击结束录音
						kedaStopListening();
						kedaChangeStatueToRecognizeing();
					}
					else if(getStateString().equals(getResources().getString(R.string.activity_conversation_is_recognizing)))
					{//转换文本状态，点击取消录音，结束转换文本状态
						kedaCancel();
						kedaFinishAndReset();
					}
					else if(getStateString().equals(getResources().getString(R.string.activity_conversation_press_to_speak)))
					{//初始状态，点击开始录音
						kedaStartListening();
					}
				}
				else
				{
					// Without a network, no state changes and only a toast is shown.
					DialogToasts.makeToastFromResource(mContext, R.string.activity_conversation_audio_to_text_nonetwork, Toast.LENGTH_LONG).show();
				}
			}
		});
	}
    public String getStateString()
    {
    	return mTextviewAudioTip.getText().toString();
    }
    public void setOnKedaListener(kedaListener listener)
    {
    	mListener = listener;
    }
    public void setOnKedaFinishListener(KedaFinishListener listener)
    {
    	mFinishListener = listener;
    }
    public void kedaStartListening()
    {
    	mVoiceToTextBottomView.kedaStartListening();
    	mTextviewAudioTip.setText(R.string.activity_conversation_is_speaking);
    	mImageViewAudioToText.setImageResource(R.drawable.audio_to_text_bottom_yellow_selector);
    }
    public void kedaStopListening()
    {
    	mVoiceToTextBottomView.kedaStopListening();
    }
    public void kedaCancel()
    {
    	mVoiceToTextBottomView.kedaCancel();
    }
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the view.
     */
    private final Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case WHAT_AUDIO_TO_TEXT_TIMER:
				kedaCheckRecognizeing();
				break;
			}
		}
	};
	public void kedaChangeStatueToRecognizeing()
	{
		// Clears any pending timer first, so at most one timeout is queued and every entry into
		// recognizing restarts the full 10 s.
		if(mHandler.hasMessages(WHAT_AUDIO_TO_TEXT_TIMER))
			mHandler.removeMessages(WHAT_AUDIO_TO_TEXT_TIMER);
		mHandler.sendMessageDelayed(mHandler.obtainMessage(WHAT_AUDIO_TO_TEXT_TIMER, null), AUDIO_TO_TEXT_TIMER);
		mTextviewAudioTip.setText(R.string.activity_conversation_is_recognizing);
		mImageViewAudioToText.setImageResource(R.drawable.record_audio_icon_dark_yellow);
		mVoiceToTextBottomView.kedaChangeStatueToRecognizeing();
	}

	public void kedaCheckRecognizeing()
	{
		// Acts only if the state is still recognizing. If a click has already reset it, the
		// timeout does nothing.
		if(getStateString().equals(getResources().getString(R.string.activity_conversation_is_recognizing)))
		{//超时仍在识别，取消并恢复初始状态
			kedaCancel();
			kedaFinishAndReset();
		}
		// Drops any timeout still queued so it cannot fire again after this check.
		if(mHandler.hasMessages(WHAT_AUDIO_TO_TEXT_TIMER))
			mHandler.removeMessages(WHAT_AUDIO_TO_TEXT_TIMER);
	}
	/**
	 * 自动结束并恢复到开始听写状态
	 */
	public void kedaFinishAndReset()
	{
		mVoiceToTextBottomView.kedaFinishAndReset();
    	// With a finish listener set, the tip text and icon are left unchanged here. Without one,
    	// the press-to-speak state is restored directly.
    	if(null != mFinishListener)
    		mFinishListener.onFinished();
    	else
    	{
    		mTextviewAudioTip.setText(R.string.activity_conversation_press_to_speak);
    		mImageViewAudioToText.setImageResource(R.drawable.audio_to_text_bottom_yellow_selector);
    	}
	}
	/**
	 * 获取识别结果
	 */
	public String getResult()
	{
		return mVoiceToTextBottomView.getRecogResult();
	}
	/**
	 * 清空识别结果
	 */
	public void clearResult()
	{
		mVoiceToTextBottomView.kedaClearResult();
	}
}
