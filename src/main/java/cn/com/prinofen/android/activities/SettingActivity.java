/*
 * Shows a fixed three-row settings list and sends each tap to another screen. The rows come from
 * parallel arrays of title and explanation string resources, plus a flag array that marks every
 * row enabled. The row is picked by the clicked view's id: 0 switches to view 9 and finishes,
 * while 1 and 2 start SettingSystemActivity and PermissionSettingActivity. Back switches to view
 * 4. Results returned for request codes 1 and 2 are kept in mIntent.
 */
package cn.com.prinofen.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.model.adapters.SettingAdapter;

public class SettingActivity extends AbstractBaseActivity implements AdapterView.OnItemClickListener{
    private ListView m_listView;
    private SettingAdapter m_adapter;
    /**
     * Index-aligned with m_setting_data_explain and m_setting_isdata; all three need the same
     * length, one entry per row.
     */
    private int [] m_setting_data ={
            R.string.mySetting,
            R.string.systemSetting,
            R.string.securitySetting
    };
    
    private int [] m_setting_data_explain ={
            R.string.mySetting_explain,
            R.string.systemSetting_explain,
            R.string.securitySetting_explain
    };
    
    private boolean[] m_setting_isdata;
    private Intent mIntent;
    private final int SETTINGSYSTEMACT = 1;
    private final int PERMISSIONSETTINGACT = 2;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected int getContentView() {
        // Returns -1 because doInitFindView builds the ListView in code and sets it directly as
        // the content view.
        return -1;
    }
    
    @Override
    public void doInit() {

    }

    @Override
    public void doInitFindView() {
        m_listView = new ListView(this);
        // All three rows start enabled; a row whose view is disabled ignores taps in onItemClick.
        m_setting_isdata = new boolean[] { true, true, true };
        m_adapter = new SettingAdapter(m_setting_data,m_setting_isdata,m_setting_data_explain);
        m_listView.setAdapter(m_adapter);
        m_listView.setCacheColorHint(
                getResources().getColor(R.color.transparent_background));//去掉cacheColorHint
        // Replaces the default cacheColorHint and selector with a transparent hint and the list_hl
        // highlight.
        m_listView.setSelector(R.drawable.list_hl);
        setContentView(m_listView);
        m_listView.setOnItemClickListener(this);
        m_listView.setDividerHeight(0);//去掉行分隔线
    }

    @Override
    protected void handleMessage(int datakey, int dataAction,
            Object datas) {
      
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the clicked view's id, not position, to pick the action, so rows work only if their
        // views carry ids 0 to 2.
        switch(view.getId()){
        case 0:
            if(view.isEnabled()){
                // Logs trace code 20, switches to view 9 and finishes this activity, so back does
                // not return here.
                Utility.setTraceLog(20);
                mIntent = null;
                switchViews(9, null);
                finish();
            }
            break;
        case 1:
            if(view.isEnabled()){
                mIntent = null;
                Intent intent = new Intent();
                intent.setClass(this, SettingSystemActivity.class);
                startActivity(intent);
            }
            break;
        case 2:
            if(view.isEnabled()){
            	mIntent = null;
            	Intent intent = new Intent();
				intent.setClass(this, PermissionSettingActivity.class);
				startActivity(intent);
            }
            break;
        default:
            break;
        }
    }
    
    
    
    @Override
    public void dofinish() {
        this.finish();
    }
    @Override
    protected int[] doGetRegisterDataListenerTypes() {
        // Returns null instead of a key array, and handleMessage is empty.
        return null;
    }
    
    @Override
    public void doSwitchLayout(int view_id) {
        
    }

    @Override
    public boolean onKeyDown(int keyCode , KeyEvent event){
        boolean flag = false;
        switch(keyCode){
        case KeyEvent.KEYCODE_BACK:
            // Back is consumed and goes to view 4 rather than finishing through super.onKeyDown.
            switchViews(4, null);
        	flag = true;
            break;
        default:
            flag = super.onKeyDown(keyCode, event);
            break;
        }
        return flag;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A non-null result for either request code replaces mIntent, so the most recent result
        // wins.
        if (requestCode == SETTINGSYSTEMACT && data != null) {
            mIntent = data;
        }
        
        if (requestCode == PERMISSIONSETTINGACT && data != null) {
			mIntent = data;
		}
        
    }



}
