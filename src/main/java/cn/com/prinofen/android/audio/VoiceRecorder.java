package cn.com.prinofen.android.audio;

public class VoiceRecorder {
}
