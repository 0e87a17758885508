/*
 * Lets the user pick groups from a list passed in the intent and attach each one to the current
 * mark, whose id and name also come from the intent. The OK button stays disabled until
 * OnCheckGroupListener sees at least one checked box. Pressing it shows the progress dialog and
 * runs AddBesideGroup, which sends one add request per checked group from a background thread,
 * together with the current longitude and latitude. Groups answered with status 200 are updated
 * and broadcast through DataMonitor, and the activity closes once the task finishes, whatever the
 * results.
 */
package com.obvalin.beside.ui.activity.group;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.center.DataMonitor;
import com.obvalin.beside.json.response.BesidePersonGroupListResponse;
import com.obvalin.beside.model.PersonGroupData;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.ui.adapter.BesideGroupListAdapter;
import com.obvalin.beside.ui.dialog.ProgressDialogF;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.network.GetData;

import java.util.ArrayList;

public class ChoiceGroupActivity extends BaseActivity implements View.OnClickListener {
    private CustomListView mChoiceGroupListView;
    private BesideGroupListAdapter mChoiceGroupListAdapter;
    private ProgressDialogF mLoadingProgressDialog;
    private View mNoDataView;
    private Button mRightButton;
    /**
     * Intent keys that the caller must fill; if the intent has no extras, getExtras returns null
     * and onCreate throws.
     */
    public static final String MY_UNMARK_GROUP_LIST = "my_unmark_group_list";
    public static final String CURRENT_MARK_ID = "current_mark_id";
    public static final String CURRENT_MARK_NAME = "current_mark_name";
    private ArrayList<PersonGroupData> mMyUnmarkGroupListData;

    private long mCurrentMarkId;
    private String mCurrentMarkName;
    /**
     * States accepted by switchLayout; any other value leaves the views unchanged.
     */
    public static final int STATE_LOADING = 1;
    public static final int STATE_NO_DATA = 2;
    public static final int STATE_NORMAL = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.beside_activity_besidepersonlist);
        setTitle(R.string.choicegroup_title);

        mCurrentMarkId = getIntent().getExtras().getLong(CURRENT_MARK_ID);
        mCurrentMarkName = getIntent().getExtras().getString(CURRENT_MARK_NAME);
        mMyUnmarkGroupListData = (ArrayList<PersonGroupData>) getIntent().getSerializableExtra(MY_UNMARK_GROUP_LIST);
        // The OK button is built in code and starts disabled, with no click listener, until a
        // group is checked.
        mRightButton = new Button(mContext);
        mRightButton.setFocusable(false);
        mRightButton.setText(R.string.ok);
        mRightButton.setEnabled(false);
        mRightButton.setClickable(false);
        setTitleRightView(mRightButton);
        // 初始化控件
        mNoDataView = findViewById(R.id.activity_besideperson_no_data_view_id);
        mChoiceGroupListView = (CustomListView) findViewById(R.id.activity_besideperson_listview_id);

        mLoadingProgressDialog = new ProgressDialogF(this);
        mLoadingProgressDialog.setIndeterminate(true);
        mLoadingProgressDialog.setCanceledOnTouchOutside(false);
        mLoadingProgressDialog.setMessage(R.string.activity_broadcastlist_progress_dialog_body);

        // The data arrives already in the intent, so the loading state is entered and left again
        // within onCreate.
        switchLayout(STATE_LOADING);

        mChoiceGroupListAdapter = new BesideGroupListAdapter(this, mMyUnmarkGroupListData, 3);
        // The same list seeds both the rows and the checkbox states.
        mChoiceGroupListAdapter.setCheckBoxList(mMyUnmarkGroupListData);
        mChoiceGroupListAdapter.setmOnCheckGroupListener(new OnCheckGroupListener());
        mChoiceGroupListView.setAdapter(mChoiceGroupListAdapter);
        switchLayout(STATE_NORMAL);
    }

    private void showProgressDialog(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    private void dimissProgressDiaog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void switchLayout(int state) {
        switch (state) {
        case STATE_LOADING:
            showProgressDialog(mLoadingProgressDialog);
            mNoDataView.setVisibility(View.GONE);
            mChoiceGroupListView.setVisibility(View.GONE);
            break;
        case STATE_NO_DATA:
            dimissProgressDiaog(mLoadingProgressDialog);
            mNoDataView.setVisibility(View.VISIBLE);
            mChoiceGroupListView.setVisibility(View.GONE);
            break;
        case STATE_NORMAL:
            dimissProgressDiaog(mLoadingProgressDialog);
            mNoDataView.setVisibility(View.GONE);
            mChoiceGroupListView.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    /**
     * checkGroupListData and checkSize are filled in doInBackground and read in onPostExecute,
     * which AsyncTask runs only after doInBackground returns.
     */
    class AddBesideGroup extends AsyncTask<Long, Void, int[]> {
        ArrayList<PersonGroupData> checkGroupListData;
        int checkSize;

        @Override
        protected int[] doInBackground(Long... params) {
            checkGroupListData = mChoiceGroupListAdapter.getCheckGroupList();
            checkSize = checkGroupListData.size();
            // result[i] holds the status for checkGroupListData.get(i), so both loops walk the two
            // in step.
            int result[] = new int[checkSize];
            BesidePersonGroupListResponse retResponse;

            for (int i = 0; i < checkSize; i++) {
                PersonGroupData mAddSuccessGroupData;

                mAddSuccessGroupData = checkGroupListData.get(i);
                // Requests run one after another, so the task's duration grows with each checked
                // group.
                retResponse = new GetData(mContext).addBesideGroup(Config.beside_group_add_url(),
                        mAddSuccessGroupData.getGroupuri(), mCurrentMarkId,
                        BesideInitUtil.getBesideInitUtilInstance().mLongitude,
                        BesideInitUtil.getBesideInitUtilInstance().mLatitude);
                result[i] = retResponse.status;
                if (result[i] == 200) {
                    // On 200 the distance is taken from the first response element, and the mark
                    // id and name are stored on the same object that is broadcast afterwards.
                    mAddSuccessGroupData.setDistance(retResponse.data[0].getDistance());
                    mAddSuccessGroupData.setMarkerid(mCurrentMarkId);
                    mAddSuccessGroupData.setMarkername(mCurrentMarkName);

                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(int[] retResponse) {
            if (retResponse != null) {
                for (int i = 0; i < checkSize; i++) {

                    // Only status 200 is broadcast and 207 shows a toast; any other status passes
                    // silently before the activity closes.
                    if (retResponse[i] == 200)
                        DataMonitor.getInstance().notifyDataListener(35, 1048576, checkGroupListData.get(i));
                    else if (retResponse[i] ==207){
                        ToastUtils.showShortToast(mContext, R.string.beside_group_add_landmark_unused_message);
                    }
                }

            }
            dimissProgressDiaog(mLoadingProgressDialog);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // This listener is attached to the button only while at least one group is checked.
        if (view == mRightButton) {// ok
            BesideInitUtil.reportWrapper(163100011L);
            showProgressDialog(mLoadingProgressDialog);
            new AddBesideGroup().execute(4L);
        }

    }

    public class OnCheckGroupListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The clicked view's tag is expected to be a boolean array of check states; for
            // example, {false, true, false} finds a true entry and enables the button.
            boolean[] checkStates = (boolean[]) v.getTag();
            boolean isCheckFlag = false;

            int size = checkStates.length;
            for (int i = 0; i < size; i++) {
                if (checkStates[i]) {
                    isCheckFlag = true;
                    break;
                }
            }

            if (isCheckFlag) {
                mRightButton.setEnabled(true);
                mRightButton.setClickable(true);
                mRightButton.setOnClickListener(ChoiceGroupActivity.this);
            } else {
                mRightButton.setEnabled(false);
                mRightButton.setClickable(false);
                // Removing the listener as well ensures a disabled button cannot start the task.
                mRightButton.setOnClickListener(null);
            }
        }

    }
}
