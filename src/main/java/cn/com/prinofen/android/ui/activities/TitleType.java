package cn.com.prinofen.android.ui.activities;

public enum TitleType {
	NOTITLE, FULLSCRREN, CUSTOM
}
