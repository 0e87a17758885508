/*
 * Declares native camera and speaker calls and adds Java-side speaker switching. Switching acts
 * only while SciCall reports at least one call; with none, both methods log and return 1 without
 * touching audio. switchSpk reads the current position from getSpkPos and flips between earphone
 * and hands-free through switchSpkTo. switchSpkTo may first route audio through Android's
 * AudioManager, then reports the position to native code through notifySpk, whose result it
 * returns.
 */
package com.huawei.sci;

import android.content.Context;
import android.media.AudioManager;

public class SciMedia {

    //CAMERA
    public static final int CAMERA_FRONT = 0;
    public static final int CAMERA_BACK = 1;
    //speaker
    public static final int SPEAKER_EARPHONE = 0;
    public static final int SPEAKER_HANDFREE = 1;
    public static final int SPEAKER_NOSET = 2;   
    
    public static native int getCameraCount();
    public static native int getCamPos();
    public static native int switchCam();
    public static native int switchCamTo(int camPos);
    public static native int getCameraRotate();   
    public static native int getCameraRotateByID(int cameraId);
    
    //speaker
    public static native int getSpkPos();
    private static native int notifySpk(int spkPos);

    //切换扬声器: route playback through the Android audio system
    private static int switchSpkToI(int spkPos) {
        SciLog.d("SCI", "SwitchSpkToI: " + spkPos);
        
        // Needs SciSys.context to be set first. Any value other than 1 (SPEAKER_HANDFREE),
        // including SPEAKER_NOSET (2), turns the speakerphone off.
        AudioManager audioManager = (AudioManager)SciSys.context.getSystemService(Context.AUDIO_SERVICE);
        if (1 == spkPos) {
            audioManager.setSpeakerphoneOn(true);
            SciLog.d("SCI", "switchSpkToI: setSpeakerphoneOn true");
        } else {
            audioManager.setSpeakerphoneOn(false); 
            SciLog.d("SCI", "switchSpkToI: setSpeakerphoneOn false");
        }

        return 0;
    }
    //native function, to switch the audio device. 
    public static native int switchSpkToX(int spkPos);


    //switch the audio device, ui call this function
    public static int switchSpk()
    {
        int result = 1;
        SciLog.d("SCI", "switchSpk!");
        
        if(0 != SciCall.getCallCount()){
            int spkPos = getSpkPos();
            // Any position other than earphone (0), such as hands-free (1), switches to earphone.
            if(spkPos == SPEAKER_EARPHONE){
                result = switchSpkTo(SPEAKER_HANDFREE);    
            }else{
                result = switchSpkTo(SPEAKER_EARPHONE);    
            }
        }else{
            SciLog.d("SCI", "can not use switchSpk to switch spk before call");    
        }

        return result;
    }
    public static int switchSpkTo(int spkPos)
    {
        int result = 1;
        SciLog.d("SCI", "SwitchSpkTo: " + spkPos);

        if(0 != SciCall.getCallCount()){
            // Android routing changes only for an establishing call or a foreground audio or video
            // call. Otherwise only native code is told the new position.
            if(SciCall.existEstablishingCall() 
               || SciCall.existFgAudioCall() 
               || SciCall.existFgVideoCall()){
                result = switchSpkToI(spkPos);
                if(0 != result){
                    SciLog.d("SCI", "switchSpkToI failed.");
                    return result;
                }
            }
            
            // Reached only if the Android step succeeded, so native state is not updated after a
            // failed routing change.
            result = notifySpk(spkPos);
        }else{
            SciLog.d("SCI", "can not use switchSpkTo to switch spk before call"); 
        }
               
        return result;
    }
}
