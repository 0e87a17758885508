package cn.com.prinofen.android.logic.presence;

public enum PresenceStatus {
	ONLINE, OFFLINE, LOGGING
}
