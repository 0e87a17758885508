package cn.com.prinofen.android.ui;

public class ActivityTracker {
}
