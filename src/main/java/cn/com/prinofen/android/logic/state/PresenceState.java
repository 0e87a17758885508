package cn.com.prinofen.android.logic.state;

public enum PresenceState {
	ONLINE
}
