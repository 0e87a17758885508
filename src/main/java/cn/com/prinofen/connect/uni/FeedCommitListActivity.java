package cn.com.prinofen.connect.uni;

import android.os.Bundle;

import cn.com.prinofen.connect.uni.model.StatusMessage;
import cn.com.prinofen.connect.uni.service.ConnectManager;

/**
 * The connect tab host opened from the count of new comments (the "uni_StatusMessage" extra):
 * it starts on the comments, and the counts it was opened with are taken as seen.
 */
public class FeedCommitListActivity extends MainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTabHost().setCurrentTabByTag(TAB_COMMENTS);
		if (getIntent().getParcelableExtra("uni_StatusMessage") != null
				&& ConnectManager.getInstance() != null) {
			ConnectManager.getInstance().getModelStore().put(new StatusMessage());
		}
	}
}
