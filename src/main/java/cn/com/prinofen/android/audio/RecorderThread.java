package cn.com.prinofen.android.audio;

public class RecorderThread {
}
