package cn.com.prinofen.connect.uni.ui;

/**
 * Told by a PeopleInfoView which of its buttons was tapped.
 */
public interface PeopleInfoClickListener {
	void onMessageclick();

	void onPortraitclick();
}
