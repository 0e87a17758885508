package cn.com.prinofen.android.ui.activities;

public enum LayoutState {
	NORMAL, LOADING, EMPTY
}
