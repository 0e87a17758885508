/*
 * Keeps two static snapshots of device audio routing, one for the system and one for the SDK, each
 * holding speakerphone, Bluetooth A2DP and microphone-mute flags read from the platform
 * AudioManager. Each save call reads the current flags into its snapshot, and the matching restore
 * call writes them back, so save must run before restore; restoring with no snapshot does nothing.
 */
package com.huawei.sci;

import android.content.Context;
import android.media.AudioManager;

public class SciAudioManager {

  private final static String TAG = "SCI";

  /**
   * Null until the first saveSysCfg with a non-null context; later saves overwrite this same
   * object, so only the latest snapshot is restored.
   */
  static private AudioInfo sysAudioInfo = null;
  /**
   * Null until saveSdkCfg runs and again after clearSdkCfg; restoreSdkCfg does nothing while it is
   * null.
   */
  static private AudioInfo sdkAudioInfo = null;
  
  /**
   * Plain mutable holder; instances live only in the two static fields above and are updated in
   * place.
   */
  static class AudioInfo {
  boolean isSpeakerphoneOn = false;
  boolean isBluetoothA2dpOn = false;
  boolean isMicrophoneMute = false;
  int streamVolume = 0;
  @Override
  public String toString() {
  return "AudioInfo [" +
      " isBluetoothA2dpOn=" + isBluetoothA2dpOn +
      " isMicrophoneMute=" + isMicrophoneMute +
      " streamVolume=" + streamVolume +
       "]";
  }
  }

  public static void saveSysCfg(Context context) {
    // A null context skips the whole save, leaving any earlier snapshot unchanged.
    if (context != null) {
      AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

      if (sysAudioInfo == null) {
        sysAudioInfo = new AudioInfo();
      }
      sysAudioInfo.isSpeakerphoneOn = audioManager.isSpeakerphoneOn();
      sysAudioInfo.isBluetoothA2dpOn = audioManager.isBluetoothA2dpOn();
      sysAudioInfo.isMicrophoneMute = audioManager.isMicrophoneMute();
      SciLog.d(TAG, "SciAudioManager.saveSysCfg[" + sysAudioInfo.toString() + "]");
    }
  }

  public static void restoreSysCfg(Context context) {
    SciLog.d(TAG, "SciAudioManager.restoreSysCfg()");

    if (context != null) {
      AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
      // Without a prior save there is nothing to write back, so the device settings are left as
      // they are.
      if (sysAudioInfo != null) {
        audioManager.setSpeakerphoneOn(sysAudioInfo.isSpeakerphoneOn);
        audioManager.setBluetoothA2dpOn(sysAudioInfo.isBluetoothA2dpOn);
        audioManager.setMicrophoneMute(sysAudioInfo.isMicrophoneMute);
        SciLog.d(TAG, "SciAudioManager.restoreSysCfg[" + sysAudioInfo.toString() + "]");
      }
    }
  }

  public static void clearSdkCfg(Context context) {
    if (sdkAudioInfo != null) {
      // Dropping the snapshot means a following restoreSdkCfg changes nothing until saveSdkCfg is
      // called again.
      sdkAudioInfo = null;
    }
  }


  public static void saveSdkCfg(Context context) {
    if (context != null) {
      AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

      // Both branches read the same three flags; the first call allocates the holder, later calls
      // refresh it in place.
      if (sdkAudioInfo == null) {
        sdkAudioInfo = new AudioInfo();
        sdkAudioInfo.isSpeakerphoneOn = audioManager.isSpeakerphoneOn();
        sdkAudioInfo.isBluetoothA2dpOn = audioManager.isBluetoothA2dpOn();
        sdkAudioInfo.isMicrophoneMute = audioManager.isMicrophoneMute();
      } else {
        sdkAudioInfo.isSpeakerphoneOn = audioManager.isSpeakerphoneOn();
        sdkAudioInfo.isBluetoothA2dpOn = audioManager.isBluetoothA2dpOn();
        sdkAudioInfo.isMicrophoneMute = audioManager.isMicrophoneMute();
      }
      SciLog.d(TAG, "SciAudioManager.saveSdkConfig[" + sdkAudioInfo.toString() + "]");
    }
  }

  public static void restoreSdkCfg(Context context) {
    SciLog.d(TAG, "SciAudioManager.restoreSdkConfig()");
    if (context != null) {
      AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

      // For example, if saveSdkCfg ran with the speakerphone on and something later turned it off,
      // this block turns it back on.
      if (sdkAudioInfo != null) {
        audioManager.setSpeakerphoneOn(sdkAudioInfo.isSpeakerphoneOn);
        audioManager.setBluetoothA2dpOn(sdkAudioInfo.isBluetoothA2dpOn);
        audioManager.setMicrophoneMute(sdkAudioInfo.isMicrophoneMute);
        SciLog.d(TAG, "SciAudioManager.restoreSdkCfg[" + sdkAudioInfo.toString() + "]");
      }
    }
  }
}
