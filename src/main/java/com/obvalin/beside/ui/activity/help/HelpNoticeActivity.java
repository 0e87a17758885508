/*
 * Shows notice messages. It takes the HelpMsgData list from the NOTICE_EXTRA intent extra, titles
 * the screen, hides the right title area and hosts a MyHelpGetMsgFragment in
 * layout_help_notice_fragment. getData hands out the received list, and clearNotice resets both
 * notice counts kept by NoticeManager.
 */
package com.obvalin.beside.ui.activity.help;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.manager.NoticeManager;
import com.obvalin.beside.model.HelpMsgData;

import java.util.ArrayList;
import java.util.List;

public class HelpNoticeActivity extends BaseFragmentActivity {
	public static String NOTICE_EXTRA = "notice_extra";
	private ArrayList<HelpMsgData> msgDatas = new ArrayList<HelpMsgData>();
	private Fragment mFragment;
	private FragmentManager mFragmentManager;
	private NoticeManager mNoticeManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      setContentView(R.layout.beside_activity_help_notice_layout);
     // Must follow setContentView, because mTitleRightView is looked up there.
     requestWindowNoRightTitle();
      mNoticeManager = mEngine.getManager(NoticeManager.class);
      // Replaces the empty initial list; if the extra is missing, the field becomes null and
      // getData returns null.
      msgDatas = (ArrayList<HelpMsgData>) getIntent().getSerializableExtra(
              NOTICE_EXTRA);
      // Works because the title bar stays on for this screen, so setContentView has looked up
      // mTitleTextView.
      mTitleTextView.setText("\u6d88\u606f\u901a\u77e5");
      mFragmentManager = getSupportFragmentManager();
      mFragment = mFragmentManager.findFragmentById(R.id.layout_help_notice_fragment);
      // After recreation the fragment manager already holds the fragment, so a new one is added
      // only when the container is empty, which avoids a duplicate.
      if (mFragment == null) {
          mFragment = new MyHelpGetMsgFragment();
          FragmentTransaction transaction = mFragmentManager.beginTransaction();
          transaction.add(R.id.layout_help_notice_fragment, mFragment);
          transaction.show(mFragment);
          transaction.commit();
      }
    }
	
	public List<HelpMsgData> getData(){
		return msgDatas;
	}
	public void clearNotice(){
		mNoticeManager.clearAskForHelpNoticeCount();
		mNoticeManager.clearPartakeNoticeCount();
	}
	
	@Override
	public void onBackPressed() {
		// Reports the fixed code before normal back handling; the left title button also reaches
		// this through the dispatched back key events.
		BesideInitUtil.reportWrapper(163900037l);
		super.onBackPressed();
	}
}
