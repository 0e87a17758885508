package cn.com.prinofen.android.logic;

public enum UpdateReason {
	BY_NETWORK
}
