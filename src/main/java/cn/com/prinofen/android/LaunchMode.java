package cn.com.prinofen.android;

public enum LaunchMode {
	LAUNCH_BY_SPIRIT, LAUNCH_BY_USER
}
