/*
 * Shows a grid of videos, passed in as intent extras, for the user to pick from. initData reads
 * the path and duration lists and two source flags, then initView builds a ChildVideoAdapter from
 * them with the conversation target URI and hides the bottom bar. The adapter also listens to grid
 * scrolling and is released in onDestroy. When a later screen returns result code 2 reporting that
 * all uploads succeeded, the result is passed back to the caller and this screen closes.
 */
package cn.com.prinofen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.adapter.ChildVideoAdapter;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.model.SelectImageBean;
import cn.com.prinofen.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class PlayVideoActivity extends BaseActivity {

    private GridView mGridView;
    private ChildVideoAdapter adapter;
    private List<String> list;
    private List<String> listDuration;
    private RelativeLayout rlytBotton;
    private List<SelectImageBean> selectList = new ArrayList<SelectImageBean>();
    /**
     * Source flags read from the intent and handed to the adapter in initView.
     */
    boolean isFromSmsCenter;
    private String mUri;
    boolean isFromPGroupFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DebugLog.isDebugEnabled) {
            DebugLog.log("ShowImageActivity-->onCreate");
        }
        setContentView(R.layout.activity_show_image);

        mUri = getIntent().getStringExtra("CONVERSATION_TARGET_URI");
        // initData must run first, since initView builds the adapter from the lists it reads.
        initData();
        initView();
        setTitle(R.string.textview_groups_upload_video);
    }

    private void initView() {
        mGridView = (GridView) findViewById(R.id.child_grid);
        // The lists, the grid, the number 9 and the target URI all go to the adapter as they are.
        adapter = new ChildVideoAdapter(this, list, listDuration, mGridView, 9, mUri);
        adapter.setIsFromSmsCenter(isFromSmsCenter);
        adapter.setIsFromDGroupFile(isFromPGroupFile);
        mGridView.setAdapter(adapter);
        // The adapter is both the grid's data source and its scroll listener.
        mGridView.setOnScrollListener(adapter);
        rlytBotton = (RelativeLayout) findViewById(R.id.rlytBotton);
        rlytBotton.setVisibility(View.GONE);

    }

    private void initData() {
        isFromSmsCenter = getIntent().getBooleanExtra(SmsSendActivity.EXTRA_IS_FROM_SMS_CENTER, false);
        isFromPGroupFile = getIntent().getBooleanExtra(PGroupFileListActivity.EXTRA_IS_FROM_PGROUPFILE_ACTIVITY, false);
        list = getIntent().getStringArrayListExtra("data");
        listDuration = getIntent().getStringArrayListExtra("duration");
        // The "duration" extra must be present; the loop calls size() on the list without a null
        // check.
        for (int i = 0; i < listDuration.size(); i++) {
            PrinofenLog.print("slx", "duration--->" + listDuration.get(i));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Returns false with a toast when nothing is selected; otherwise rebuilds selectList from the
     * adapter's selected paths, each marked selected with 1.
     */
    private boolean getSelectList() {
        boolean b = false;
        List<String> s;
        if (adapter.getSelectCount() == 0) {
            DialogToasts
                    .makeToastFromResource(this, R.string.send_tip_no_pic,
                            Toast.LENGTH_SHORT).show();
        } else {
            s = adapter.getSelectItems();
            selectList.clear();
            for (String ss : s) {
                SelectImageBean bean = new SelectImageBean();
                bean.setBigImagePath(ss);
                bean.setSelected(1);
                selectList.add(bean);
            }
            b = true;
        }
        return b;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2 with data is handled; other results go straight to the superclass.
        if (resultCode == 2 && data != null) {
            boolean alluploadsuccess = data.getBooleanExtra("alluploadsuccess", false);
            if (alluploadsuccess) {
                boolean isFinish = data.getBooleanExtra("isFinish", false);
                // Whenever alluploadsuccess is true, the caller receives isFinish true and result
                // code 2, and this screen closes.
                if (isFinish || alluploadsuccess) {
                    Intent intent = new Intent();
                    intent.putExtra("isFinish", true);
                    intent.putExtra("alluploadsuccess", alluploadsuccess);
                    setResult(2, intent);
                    finish();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (DebugLog.isDebugEnabled) {
            DebugLog.log("ShowImageActivity-->onDestroy");
        }
        // The adapter is always built in onCreate, so it is non-null here.
        adapter.destory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DebugLog.isDebugEnabled) {
            DebugLog.log("ShowImageActivity-->onResume");
        }
    }

}
