/*
 * Lets the user report another user by ticking one or more reasons, then sends them together with
 * a summary of recent messages. onCreate reads the target's id and nickname and the app version,
 * registers a receiver for the report result, fills the fixed reason list and binds it to a
 * CheckAdapter. Tapping rows toggles CheckAdapter.isSelected and enables the send button only
 * while a reason is chosen. The send button shows a progress dialog and sends a request carrying
 * getReason's codes and getMessage's text. The receiver closes the dialog and then opens
 * InformComplainSuccessActivity or shows a toast.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.adapter.CheckAdapter;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.FontManager;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *         举报界面
 */
public class InformComplainActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    private final String TAG = "InformComplainActivity";
    private  ListView mListview;
    private  Button mInformBtn;
    private IntentFilter mIntentFilter;
    private  BroadcastReceiver mReceiver;
    private  List<String> informCauseList;
    private  String complain_type;
    private  String fNickName;
    private  String fUserId;
    private  String versionName;
    private  ProgressDialogF dialog;
    /**
     * Intent extra keys a caller uses to pass the reported user's id and nickname; getIntentData
     * reads them.
     */
    public static final String EXTRA_USER_ID = "complain_userid";
    public static final String EXTRA_USERINFO_NICK_NAME = "complain_username";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrinofenLog.log(TAG, "onCreate");
        if(DebugLog.debugEnabled){
            DebugLog.log("InformComplainActivity-->onCreate");
        }
        setContentView(R.layout.inform_complain_layout);
        setTitle(R.string.inform_complain);
        // Order matters: initAction builds the filter and receiver that AppReceivers.register needs.
        // getDate must fill informCauseList before initView hands it to the adapter.
        getIntentData();
        initAction();
        AppReceivers.register(this, mReceiver, mIntentFilter);
        getDate();
        initView();
    }

    /**
     *  广播的意图过滤器
     *      ACTION_INFORM
     */
    private void initAction() {
        // Each object is built only once, so repeated calls never replace a receiver that may
        // already be registered.
        if (null == mIntentFilter) {
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("cn.com.fetionlauncher.logic.AccountLogic.ACTION_INFORM");
        }
        if (null == mReceiver) {
            mReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // The outgoing request in onClick and this result broadcast share the same
                    // action string.
                    if ("cn.com.fetionlauncher.logic.AccountLogic.ACTION_INFORM".equals(action)) {
                        if(dialog != null && dialog.isShowing()){
                            dialog.dismiss();
                        }
                        // A missing status code reads as 0, so it is handled as a failure.
                        int statusCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", 0);
                        // 200 is success, and the success screen replaces this one. For any other
                        // code, the toast distinguishes a lost connection from a refused report.
                        if (statusCode == 200) {
                            // 跳转到投诉成功
                            Intent mIntent = new Intent();
                            mIntent.setClass(InformComplainActivity.this, InformComplainSuccessActivity.class);
                            startActivity(mIntent);
                            finish();
                        } else if (!NetworkUtil.isNetworkConnected(InformComplainActivity.this)) {
                            DialogToasts.makeToastFromResource(InformComplainActivity.this,
                                    R.string.hint_network_disconnected_setting, Toast.LENGTH_SHORT).show();

                        } else {
                            DialogToasts.makeToastFromResource(InformComplainActivity.this,
                                    R.string.activity_public_platform_inform_confirm_faild, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            };
        }
    }

    private void initView() {
        mInformBtn = (Button) findViewById(R.id.inform_btu);
        mListview = (ListView) findViewById(R.id.inform_cause_list);
        CheckAdapter adapter = new CheckAdapter(InformComplainActivity.this, informCauseList);
        mListview.setAdapter(adapter);
        mListview.setOnItemClickListener(this);
        mInformBtn.setOnClickListener(this);
    }

    public void getIntentData() {
        
        try {
            // Version of the installed app, sent along with the report. It falls back to an empty
            // string if the package lookup throws.
            versionName = getApplicationContext().getPackageManager().getPackageInfo(
                    getApplicationContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "";
        }
        fNickName = getIntent().getStringExtra(EXTRA_USERINFO_NICK_NAME);
        fUserId = getIntent().getStringExtra(EXTRA_USER_ID);
    }

    /**
     * Recomputes the reason codes after each row tap. An empty result means nothing is ticked, so
     * the send button is disabled.
     */
    public void changeViewState() {
        complain_type = getReason();
        if (TextUtils.isEmpty(complain_type)) {
            mInformBtn.setEnabled(false);
        } else {
            mInformBtn.setEnabled(true);
        }
    }

    /**
     * The order here fixes the row positions that CheckAdapter.isSelected is keyed by. getReason
     * matches these exact labels, so a label changed here must be changed there too.
     */
    private  List<String> getDate() {
        informCauseList = new ArrayList<String>();
        informCauseList.add("骚扰/广告");
        informCauseList.add("色情/反动");
        informCauseList.add("诈骗");
        informCauseList.add("恶意网址");
        informCauseList.add("其他");
        return informCauseList;
    }

    /**
     * Builds a text digest of at most the ten latest messages for the reported user: the query
     * filters on target and sorts by send_sort_key descending. Each row adds a bracketed
     * placeholder for a media type, the unwrapped text for font-tagged content, or the card time
     * for content containing object. Rows matching none of these add nothing, and entries are
     * joined with no separator.
     */
    private String getMessage() {
        StringBuilder builder = new StringBuilder();
        String content = null;
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(ProviderUris.messageUri, null, "target=?",
                    new String[] { fUserId }, "send_sort_key" + " DESC" + " limit 10");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    content = cursor.getString(cursor.getColumnIndex("content"));
                    String contentType = cursor.getString(cursor.getColumnIndex("content_type"));
                    // Rows without a content type are skipped entirely.
                    if (!TextUtils.isEmpty(contentType)) {
                        if (contentType.equals("text/pic")
                                || contentType.equals("text/multiplepic")) {
                            builder.append("[图片]");
                        } else if (contentType.equals("text/audio")) {
                            builder.append("[语音]");
                        } else if (contentType.equals("text/voice")) {
                            builder.append("[音频]");
                        } else if (contentType.equals("text/video")) {
                            builder.append("[视频]");
                        } else if (contentType.equals("text/ce")) {
                            builder.append("[表情]");
                        } else if (contentType.equals("text/readburnobj")) {
                            builder.append("[阅后即焚]");
                        } else if (contentType.equals("text/card")) {
                            builder.append("[名片]");
                        } else if (contentType.equals("text/outcard")) {
                            builder.append("[卡片]");
                        } else if (FontManager.isFontTag(content)) {
                        	String[] strings = FontManager.parseFaceEx(content);
                        	// parseFaceEx splits the tagged content. When both parts are present
                        	// the second one is used; otherwise the font tags are stripped from
                        	// the whole content.
                        	if(strings[0] != null && strings[1] != null){
                        		builder.append("" + MessageObjectUtil.unwrapObjectElement(strings[1]));
                        	}else{
                        		content = FontManager.stripFontTags(content, FontManager.fontCloseTag);
	                            builder.append("" + MessageObjectUtil.unwrapObjectElement(content));
                        	}
                        } else if(content.contains("object")){
                            List<CardMessage> messageObjectEntries = MessageObjectUtil.parseObjects(content);
                            CardMessage messageObjectEntry = messageObjectEntries.get(0);
                            content = messageObjectEntry.getCardTime();
                            builder.append(content);
                        }
                    }
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }finally{
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return builder.toString();
    }

    /**
     * Turns ticked rows into comma-terminated codes in list order: 骚扰/广告 gives 1, 色情/反动 gives 2,
     * 诈骗 gives 3, 恶意网址 gives 4 and 其他 gives 9. Example: rows 0 and 4 ticked give "1,9,", and no
     * ticks give an empty string.
     */
    private  String getReason() {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < informCauseList.size(); i++) {
            boolean isSelected = CheckAdapter.isSelected.get(i);
            if (isSelected) {
                if (informCauseList.get(i).equals("骚扰/广告")) {
                    sb.append("1,");
                } else if (informCauseList.get(i).equals("色情/反动")) {
                    sb.append("2,");
                } else if (informCauseList.get(i).equals("诈骗")) {
                    sb.append("3,");
                }else if (informCauseList.get(i).equals("恶意网址")) {
                    sb.append("4,");
                }else if (informCauseList.get(i).equals("其他")) {
                    sb.append("9,");
                }
            }
        }

        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inform_btu:
                // The dialog is created once and reused; the result receiver dismisses it.
                if(dialog == null){
                    dialog = new ProgressDialogF(InformComplainActivity.this, R.style.loading_dialog);
                    dialog.setMessage("处理中，请稍候...");
                }
                dialog.show();
                // Reasons are read again here so the request carries the selection at the moment
                // of sending.
                complain_type = getReason();
                Intent intent = new Intent();
                intent.setAction("cn.com.fetionlauncher.logic.AccountLogic.ACTION_INFORM");
                intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_ID", fUserId);
                intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USERINFO_NICK_NAME", fNickName);
                intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_COMPLAIN_FIREND_RESOURCE_REASON", complain_type);
                intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_COMPLAIN_FIREND_RESOURCE_CONTENT", getMessage());
                intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_COMPLAIN_APP_RESOURCE_VERSIONNAME", versionName);
                // The result comes back later as the ACTION_INFORM broadcast handled by the
                // receiver built in initAction.
                sendAction(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's tick icon holds the selection state. Its visibility is flipped and then
        // written to isSelected at this position, so the map and the screen stay in step.
        CheckAdapter.ViewHolder holder = (CheckAdapter.ViewHolder) view.getTag();
        if (isVisiable(holder.selectIcon)) {
            holder.selectIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.VISIBLE);
        }
        CheckAdapter.isSelected.put(position, isVisiable(holder.selectIcon));
        changeViewState();
    }

    private  boolean isVisiable(View view) {
        // A view counts as visible only when it is neither GONE nor INVISIBLE.
        return View.GONE != view.getVisibility() && View.INVISIBLE != view.getVisibility();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
        if(DebugLog.debugEnabled){
            DebugLog.log("InformComplainActivity-->onDestroy");
        }
    }
}
