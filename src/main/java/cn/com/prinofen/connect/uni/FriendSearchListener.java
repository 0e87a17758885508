package cn.com.prinofen.connect.uni;

import android.os.Bundle;

/**
 * A screen that searches friends to mention: when it is made again from a saved state, BaseActivity
 * hands it the state instead of loading its data anew.
 */
public interface FriendSearchListener {

	void onRestartAct(Bundle savedInstanceState);
}
