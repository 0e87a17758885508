/*
 * Base for screens that show a fixed, non-refreshable list, where each row is one map from getData
 * and its "key" value fills the setting_item_id text of the row layout.
 */
package com.obvalin.beside.ui.activity;

import android.os.Bundle;
import android.widget.SimpleAdapter;

import cn.com.prinofen.R;

import com.obvalin.beside.ui.view.CustomListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;
import java.util.Map;

abstract public class BaseProvinceActivity extends BaseActivity {

    protected CustomListView mListView;
    protected List<Map<String, String>> mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs inside a subclass's super.onCreate, so getData is called before any code that
        // follows that super call.
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.beside_activity_listview);
        mListView = (CustomListView) findViewById(R.id.beside_listview);
        String[] from = { "key" };
        int[] to = { R.id.setting_item_id };
        mData = getData();
        SimpleAdapter adapter = new SimpleAdapter(this, mData, R.layout.beside_setting_listview_item, from, to);
        mListView.setAdapter(adapter);

        // Both pull gestures are turned off; the list is filled once from getData.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.getRefreshableView().setDividerHeight(2);
    }

    public abstract List<Map<String, String>> getData();

}
