/*
 * Call control bar that inflates its layout into itself and wires the hang-up, end, mute and
 * speaker controls to this class. Taps on the mute and speaker rows flip their checkboxes. Every
 * checkbox change and every other click is then passed on to the listeners stored by
 * setOnCheckedChangeListener and setOnClickListener. setSpeakerphoneOn turns the speakerphone on
 * or off while keeping the voice-call volume.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import cn.com.prinofen.R;
import cn.com.prinofen.PrinofenLog;

public class BottomBar extends LinearLayout implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener
{

    private LayoutInflater mInflater;
    public CheckBox cbSpeaker;
    public CheckBox cbMute;
    public LinearLayout layoutMute;
    public LinearLayout layoutSpeaker;
    private View.OnClickListener clickListener;
    private LinearLayout tabLayout;
    private LinearLayout btEnd;
    private Context mContext;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    public AudioManager audioManager;
    private int currVolume;
    public boolean isAudio = false;

    public BottomBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.initialize(context);
    }

    public BottomBar(Context context)
    {
        super(context, null);
    }

    private void initialize(Context context)
    {
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated views to the bar, so the findViewById calls
        // below can find them.
        mInflater.inflate(R.layout.common_video_bottom, this);

        btEnd = (LinearLayout) findViewById(R.id.end_video_btn);
        tabLayout = (LinearLayout) findViewById(R.id.tab_bottom);

        layoutMute = (LinearLayout) findViewById(R.id.layout_mute);
        layoutSpeaker = (LinearLayout) findViewById(R.id.layout_speaker);

        cbSpeaker = (CheckBox) findViewById(R.id.speaker_checkbox);
        cbMute = (CheckBox) findViewById(R.id.mute_checkbox);

        findViewById(R.id.hangup_bt).setOnClickListener(this);
        btEnd.setOnClickListener(this);
        layoutMute.setOnClickListener(this);
        layoutSpeaker.setOnClickListener(this);
        cbSpeaker.setOnCheckedChangeListener(this);
        cbMute.setOnCheckedChangeListener(this);
        audioManager = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Overridden so the listener receives clicks from the bar's child controls rather than being
     * registered on the bar itself; it must be set before the first such click.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener)
    {
        clickListener = listener;
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener)
    {
        checkedChangeListener = listener;
    }

    /**
     * true hides the end button and shows the tab row; false does the reverse.
     */
    public void setEndButtonVisibility(boolean visibility)
    {
        if (visibility)
        {
            btEnd.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            btEnd.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {

        // With only a default case, every checkbox change is forwarded, including changes caused
        // by the row taps in onClick; a checked listener must be set beforehand.
        switch (buttonView.getId())
        {
        default:
            checkedChangeListener.onCheckedChanged(buttonView, isChecked);
            break;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // Toggling the checkbox here fires onCheckedChanged, so a row tap reaches the listener
        // just as a tap on the box would.
        case R.id.layout_mute:
            boolean cbMuteCheck = cbMute.isChecked();
            cbMute.setChecked(!cbMuteCheck);
            break;
        case R.id.layout_speaker:
            boolean cbSpeakerCheck = cbSpeaker.isChecked();
            PrinofenLog.log("audiochatactivity", "speaker_checkbox  onclick "
                    + cbSpeakerCheck);
            cbSpeaker.setChecked(!cbSpeakerCheck);
            break;
        // Hang-up and end button clicks land here.
        default:
            clickListener.onClick(v);
            break;
        }
    }

    public boolean btEndIsShown()
    {
        return btEnd.isShown();
    }

    public void setSpeakerphoneOn(boolean on)
    {
        // The voice-call volume read first is written back after the routing change, so the level
        // stays as it was.
        currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        if (on)
        {
            audioManager.setSpeakerphoneOn(true);
            audioManager.setRouting(AudioManager.MODE_NORMAL,
                    AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                    currVolume, 0);
            PrinofenLog.log("audiochatactivity", "speaker_checkbox " + on);
        }
        else
        {
            PrinofenLog.log("audiochatactivity", "speaker_checkbox " + on);
            audioManager.setSpeakerphoneOn(false);
            audioManager.setRouting(AudioManager.MODE_NORMAL,
                    AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                    currVolume, 0);
            // Only the off path also puts audio into in-call mode.
            audioManager.setMode(AudioManager.MODE_IN_CALL);

        }

    }

}
