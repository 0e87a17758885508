/*
 * Screen for adding a new work entry (company, position, work period) to a person's profile, or
 * editing one passed in through the intent. onCreate reads the person id and optional existing
 * entry, and _modifyData decides the mode for the rest of the screen: null means add, non-null
 * means update. Tapping the period row opens PersonAddWorkDateDialog, whose choice is written back
 * into _tvWorkTime as text. The title-bar button validates the three inputs, then calls
 * addWorkInfo or updateWorkInfo, which parse that text, send it through GetData, and on a good
 * response broadcast the change for other screens to sync.
 */
package com.obvalin.beside.ui.activity.personal;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.json.handler.BesideJsonHandler;
import com.obvalin.beside.json.response.BesideWorkInfoResponse;
import com.obvalin.beside.model.BesideSyncPersonInfoData;
import com.obvalin.beside.model.BesideWorkItemData;
import com.obvalin.beside.ui.activity.BaseActivity;
import cn.com.prinofen.dialog.AlertDialogF;
import com.obvalin.beside.ui.dialog.PersonAddWorkDateDialog;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.GetData;
import com.obvalin.beside.utils.network.NetworkHelpers;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Also acts as the click listener for both the period row and the title-bar button, telling them
 * apart by view id in onClick.
 */
public class BesidePersonAddWorkActivity extends BaseActivity implements View.OnClickListener
{
    public static String EXTRA_PERSON_MASTERID = "extra_person_masterid";
    
    public static String EXTRA_WORK_INFO       = "extra_work_info";
    
    /**
     * Operation codes passed as the third argument of GetData.addWorkInfo; this screen sends
     * ADD_WORK for new entries and UPD_WORK for edits.
     */
    public static int    ADD_WORK              = 4;
    
    public static int    UPD_WORK              = 2;
    
    public static int    DEL_WORK              = 1;
    
    private String       TAG                   = BesidePersonAddWorkActivity.class.getSimpleName();
    
    private Button       _btnOk;
    
    private EditText     _txtCompany;
    
    private EditText     _txtPosition;
    
    private RelativeLayout     _layoutWorkTime;
    
    private TextView     _tvWorkTime;
    
    /**
     * Entry being edited, from EXTRA_WORK_INFO; null when the screen was opened to add a new
     * entry, which routes onClick to addWorkInfo instead of updateWorkInfo.
     */
    private BesideWorkItemData _modifyData;
    
    /**
     * Id of the person the entry belongs to, from EXTRA_PERSON_MASTERID; falls back to 0 when the
     * extra is absent.
     */
    private long               _masterid;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.beside_activity_work_add);
        
        setTitle(getResources().getString(R.string.beside_person_page_my_work_title));
        
        _layoutWorkTime = (RelativeLayout)findViewById(R.id.layout_add_work_date_id);
        
        _layoutWorkTime.setOnClickListener(this);
        
        _tvWorkTime = (TextView)findViewById(R.id.textview_add_work_worktime_id);
        
        _txtCompany = (EditText)findViewById(R.id.txt_add_work_company_id);
        
        _txtPosition = (EditText)findViewById(R.id.txt_add_work_position_id);
        
        Intent intent = getIntent();
        
        _masterid = intent.getLongExtra(EXTRA_PERSON_MASTERID, 0);
        
        _modifyData = (BesideWorkItemData)intent.getSerializableExtra(EXTRA_WORK_INFO);
        
        // The confirm button lives in an inflated layout placed in the title bar, so it has to be
        // looked up on buttonView rather than through the activity's findViewById.
        View buttonView = this.getLayoutInflater().inflate(
                R.layout.beside_button_sendbroadcast, null);
        
        setTitleRightView(buttonView);
        
        _btnOk = (Button)buttonView.findViewById(R.id.button_send_broadcast_id);
        
        _btnOk.setText(getResources().getString(R.string.beside_person_work_complete));
        
        _btnOk.setOnClickListener(this);
        
        // In edit mode the fields are pre-filled; otherwise _tvWorkTime keeps the placeholder text
        // from the layout, which the later checks compare against.
        if (_modifyData != null)
        {
            _txtCompany.setText(_modifyData.company);
            
            _txtPosition.setText(_modifyData.position);
            
            _tvWorkTime.setText(_modifyData.workTime);
        }
        
    }
    
    @Override
    public void onBackPressed()
    {
        // 判断是否有信息输入
        String company = _txtCompany.getText().toString();
        
        String position = _txtPosition.getText().toString();
        
        String workTime = _tvWorkTime.getText().toString();
        
        // Nothing has been entered when both text fields are empty and the period row still shows
        // the beside_person_work_add_worktime placeholder; only then does back close without
        // asking.
        if (TextUtils.isEmpty(company) && TextUtils.isEmpty(position) && workTime.equals(getResources().getString(R.string.beside_person_work_add_worktime)))
        {
            finish();
        }
        else
        {
            // Otherwise the user must confirm discarding the input; the positive button finishes
            // the activity, the negative one has an empty handler, so the screen stays open.
            AlertDialogF.Builder builder = new AlertDialogF.Builder(BesidePersonAddWorkActivity.this);
            builder.setTitle(getResources().getString(R.string.beside_setting_stranger_noinfo_confirm_title));
            builder.setMessage(getResources().getString(R.string.beside_person_work_add_abandon));
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.beside_person_work_comfirm_ok,
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            BesidePersonAddWorkActivity.this.finish();
                        }
                    });
            builder.setNegativeButton(R.string.beside_person_work_comfirm_cancel,
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    });
            Dialog alertDialog = builder.create();
            // Touching outside the dialog cancels it too, which also leaves the screen open.
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
        }
        
    }
    
    /**
     * Returns true only when company and position are both non-empty and a period has been chosen
     * (the text no longer equals the placeholder); onClick shows an alert toast on false.
     */
    private boolean validateControl()
    {
        String company = _txtCompany.getText().toString();
        
        String position = _txtPosition.getText().toString();
        
        String workTime = _tvWorkTime.getText().toString();
        
        if ((TextUtils.isEmpty(company) || TextUtils.isEmpty(position) || workTime.equals(getResources().getString(R.string.beside_person_work_add_worktime))))
        {
            return false;
        }
        
        return true;
        
    }
    
    /**
     * Sends the edited values for the existing entry, using _modifyData.id, so it must only be
     * called when _modifyData is non-null, as onClick ensures.
     */
    private void updateWorkInfo()
    {
        
        String workTime = _tvWorkTime.getText().toString();
        
        // The displayed period may hold the "now" label in place of the dialog's current value; it
        // is swapped back to the number before parsing. For example, if the text is "2010-" plus
        // the label and current were 2015, the text becomes "2010-2015".
        String now = getResources().getString(R.string.beside_person_add_work_now);
        
        if (workTime.contains(now))
        {
            workTime = workTime.replace(now, String.valueOf(PersonAddWorkDateDialog.current));
        }
        
        // The period is expected as two numbers joined by "-"; Integer.parseInt throws
        // NumberFormatException if either part is not numeric, and a text without "-" leaves index
        // 1 out of range.
        String[] workTimeSplit = workTime.split("-");
        
        final GetData getData = new GetData(this);
        
        getData.addWorkInfo(_masterid, _modifyData.id, UPD_WORK, Integer.parseInt(workTimeSplit[0]), Integer.parseInt(workTimeSplit[1]), _txtCompany.getText()
                .toString(), _txtPosition.getText().toString(), new AsyncHttpResponseHandler()
        {
            
            @Override
            public void onSuccess(int statusCode, String content)
            {
                super.onSuccess(statusCode, content);
                
                LogSystem.i(TAG, "-->> updateWorkInfo onSuccess content=" + content);
                
                // An empty body is ignored silently, with neither a broadcast nor a failure toast.
                if (!TextUtils.isEmpty(content))
                {
                    BesideJsonHandler<BesideWorkInfoResponse> handler = new BesideJsonHandler<BesideWorkInfoResponse>(
                            BesidePersonAddWorkActivity.this, BesideWorkInfoResponse.class);
                    
                    BesideWorkInfoResponse response = handler.parseToBean(content);
                    
                    // Success requires a parsed response with status 200 and a non-empty data
                    // array; any other outcome shows the failure toast.
                    if (response != null && response.status == 200 && response.data != null && response.data.length > 0)
                    {
                        
                        // 执行广播
                        Intent intent = new Intent(
                                "com.obvalin.beside.ui.activity.sync.personinfo");
                        
                        // The update broadcast carries the whole response.data array and no person
                        // id, unlike the add path, which sends just the first item together with
                        // the person id.
                        BesideSyncPersonInfoData data=new BesideSyncPersonInfoData();
                        data.infoType=BesideSyncPersonInfoData.PersonInfoType.Working;
                        data.operType=BesideSyncPersonInfoData.OperType.Update;
                        data.data=response.data;
                        intent.putExtra(BesideSyncPersonInfoData.EXTRA_SYNC_PERSONINFO_DATA, data);
                        BesidePersonAddWorkActivity.this.sendBroadcast(intent);
                    }
                    else
                    {
                        ToastUtils.showShortToast(BesidePersonAddWorkActivity.this, R.string.beside_person_add_work_failed);
                    }
                    
                }
                
            }
            
            // Network or HTTP failure only logs and shows the failure toast; the entered values
            // are not kept anywhere by this code.
            @Override
            public void onFailure(Throwable error, String content)
            {
                super.onFailure(error, content);
                
                LogSystem.i(TAG, "-->> updateWorkInfo onFailure error=" + error + " content=" + content);
                
                ToastUtils.showShortToast(BesidePersonAddWorkActivity.this, R.string.beside_person_add_work_failed);
            }
            
        });
        
    }
    
    /**
     * Same parsing and request as updateWorkInfo, but with entry id 0 and ADD_WORK, because the
     * entry does not exist on the server yet.
     */
    private void addWorkInfo()
    {
        String workTime = _tvWorkTime.getText().toString();
        
        String now = getResources().getString(R.string.beside_person_add_work_now);
        
        if (workTime.contains(now))
        {
            workTime = workTime.replace(now, String.valueOf(PersonAddWorkDateDialog.current));
        }
        
        String[] workTimeSplit = workTime.split("-");
        
        final GetData getData = new GetData(this);
        
        getData.addWorkInfo(_masterid, 0, ADD_WORK, Integer.parseInt(workTimeSplit[0]), Integer.parseInt(workTimeSplit[1]), _txtCompany.getText()
                .toString(), _txtPosition.getText().toString(), new AsyncHttpResponseHandler()
        {
            
            @Override
            public void onSuccess(int statusCode, String content)
            {
                super.onSuccess(statusCode, content);
                
                LogSystem.i(TAG, "-->> addWorkInfo onSuccess content=" + content);
                
                if (!TextUtils.isEmpty(content))
                {
                    BesideJsonHandler<BesideWorkInfoResponse> handler = new BesideJsonHandler<BesideWorkInfoResponse>(
                            BesidePersonAddWorkActivity.this, BesideWorkInfoResponse.class);
                    
                    BesideWorkInfoResponse response = handler.parseToBean(content);
                    
                    // On success the first returned item becomes the new entry; its workTime is
                    // overwritten with the displayed text, so it may contain the "now" label
                    // rather than the numeric value sent to the server.
                    if (response != null && response.status == 200 && response.data != null && response.data.length > 0)
                    {
                        // 添加
                        BesideWorkItemData data = response.data[0];
                        data.workTime=_tvWorkTime.getText().toString();
                        // 执行广播
                        Intent intent = new Intent(
                                "com.obvalin.beside.ui.activity.sync.personinfo");
                        
                        BesideSyncPersonInfoData d=new BesideSyncPersonInfoData();
                        d.infoType=BesideSyncPersonInfoData.PersonInfoType.Working;
                        d.operType=BesideSyncPersonInfoData.OperType.Add;
                        d.data=data;
                        // The person id goes along so receivers can tell whose profile gained the
                        // entry.
                        d.personid=_masterid;
                        intent.putExtra(BesideSyncPersonInfoData.EXTRA_SYNC_PERSONINFO_DATA, d);
                        BesidePersonAddWorkActivity.this.sendBroadcast(intent);
                        
                    }
                    else
                    {
                        ToastUtils.showShortToast(BesidePersonAddWorkActivity.this, R.string.beside_person_add_work_failed);
                    }
                    
                }
                
            }
            
            @Override
            public void onFailure(Throwable error, String content)
            {
                super.onFailure(error, content);
                
                LogSystem.i(TAG, "-->> addWorkInfo onFailure error=" + error + " content=" + content);
                
                ToastUtils.showShortToast(BesidePersonAddWorkActivity.this, R.string.beside_person_add_work_failed);
            }
            
        });
        
    }
    
    /**
     * Dispatches clicks from the title-bar button and the period row.
     */
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        
        if (id == R.id.button_send_broadcast_id)
        {
            // Validation runs before the network check, so incomplete input is reported even when
            // offline.
            if (!validateControl())
            {
                ToastUtils.showShortToast(this, R.string.beside_person_work_add_all_alert);
            }
            else
            {
                if (NetworkHelpers.isNetworkAvailable(this))
                {
                    if (_modifyData != null)
                    {
                        // The argument passed to reportWrapper differs between the edit path and
                        // the add path.
                        BesideInitUtil.reportWrapper(163800013L);
                        updateWorkInfo();
                    }
                    else
                    {
                        BesideInitUtil.reportWrapper(163800012L);
                        addWorkInfo();
                    }
                    
                    // finish is called right after the request is started, not from the response
                    // callbacks, so the screen closes while the request is still in flight; the
                    // callbacks still use the activity as their context for toasts and the
                    // broadcast.
                    finish();
                }
                else
                {
                    ToastUtils.showShortToast(this, R.string.toast_no_neetwork);
                }
                
            }
        }
        else if (id == R.id.layout_add_work_date_id)
        {
            // The soft keyboard is hidden using the decor view's window token so it does not cover
            // the date dialog; peekDecorView can return null, hence the check.
            View currentFocusView = this.getWindow().peekDecorView();
            if (currentFocusView != null)
            {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
            }
            
            String workTime = _tvWorkTime.getText().toString();
            
            // Zero year and month are passed to the dialog when no period has been chosen yet.
            int workYear = 0;
            
            int workMonth = 0;
            
            // When a period is already shown, it is converted back to numbers the same way as in
            // addWorkInfo so the dialog opens at the current choice.
            if (!workTime.equals(getResources().getString(R.string.beside_person_work_add_worktime)))
            {
                String now = getResources().getString(R.string.beside_person_add_work_now);
                if (workTime.contains(now))
                {
                    workTime = workTime.replace(now, String.valueOf(PersonAddWorkDateDialog.current));
                }
                
                String[] tmp = workTime.split("-");
                
                workYear = Integer.parseInt(tmp[0]);
                
                workMonth = Integer.parseInt(tmp[1]);
            }
            
            final PersonAddWorkDateDialog dialog = new PersonAddWorkDateDialog(this, workYear, workMonth);
            
            dialog.setCanceledOnTouchOutside(true);
            
            // The listener applies the reverse of the earlier substitution, replacing every
            // occurrence of the current value's digits with the "now" label; it then shows the
            // result and closes the dialog. With current at 2015, "2010-2015" would be displayed
            // as "2010-" followed by the label.
            dialog.setWorkDateSelectedListener(new PersonAddWorkDateDialog.WorkDateSelectedListener()
            {
                
                @Override
                public void workDateSelected(String workDate)
                {
                    String now = String.valueOf(PersonAddWorkDateDialog.current);
                    if (workDate.contains(now))
                    {
                        workDate = workDate.replace(now, getResources().getString(R.string.beside_person_add_work_now));
                    }
                    
                    _tvWorkTime.setText(workDate);
                    dialog.dismiss();
                }
            });
            
            dialog.show();
        }
        
    }
}
