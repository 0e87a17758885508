/*
 * Runs the expression management screen as two tabs, each an EmManagerFragment built over a pair
 * of EmotionDownloadManager lists and a set of type codes. EmFragmentTabAdapter switches between
 * the fragments from the radio group and is told which tab type was requested through an intent
 * extra. The title bar's sort button forwards its click to whichever fragment is current, so
 * fragments and the tab adapter must be set up in onCreate before that button can be used.
 */
package cn.com.prinofen.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.adapter.EmFragmentTabAdapter;
import cn.com.prinofen.adapter.EmShopDragListAdapter;
import cn.com.prinofen.adapter.ReExpressionEditAdapter;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.bean.emshop.EmModel;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.EmotionDownloadManager;
import cn.com.prinofen.view.DragListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑表情管理界面
 */
public class ReExpressionEditActivity extends BaseActivity {
    ListView Expressionlistview;
    EmShopDragListAdapter installAdapter;
    ReExpressionEditAdapter Expressionadapter;
    DragListView draglistView;
    protected RadioButton normalRadioButton, ecretionRadioButton;
    protected Button mButton;
    ArrayList<EmModel.EmExpression> mexpressions;
    public List<Fragment> fragments;
    EmFragmentTabAdapter tabAdapter;
    EmModel em;

    /**
     * Type codes handed to the two fragments; they are filled by initExpressionArrayList before
     * any fragment is created.
     */
    ArrayList<Integer> ecreationType = new ArrayList<Integer>();
    ArrayList<Integer> normalType = new ArrayList<Integer>();

    private RadioGroup mRadioGroup;
    private TextView em_list_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (DebugLog.enabled) {
            DebugLog.log("ExpressionManagerActivity-->onDestroy");
        }
        super.onCreate(savedInstanceState);
        BehaviorTally.recordTrace(160070163);
        setContentView(R.layout.expression_manager);
        normalRadioButton = (RadioButton) findViewById(R.id.normal_expression);
        ecretionRadioButton = (RadioButton) findViewById(R.id.ecretion_expression);
        mRadioGroup = (RadioGroup) findViewById(R.id.expression_manager_tab_radio);
        // Inflated with no parent and then placed in the window title by requestWindowTitle.
        mButton = (Button) LayoutInflater.from(this).inflate(R.layout.title_button, null);
        mButton.setText(getString(R.string.em_shop_edit_btn_sort));
        titleConnection.setVisibility(View.VISIBLE);
        requestWindowTitle(true, mButton);
        // Forwards the click to the current tab; the cast holds because initView adds only
        // EmManagerFragment instances.
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((EmManagerFragment) tabAdapter.getCurrentFragment()).clickEventHander();
            }
        });
        // The list must exist before initView adds the fragments to it.
        fragments = new ArrayList<Fragment>();
        setTitle(getString(R.string.em_shop_edit_title));
        initView();
    }


    private void initView() {
        initExpressionArrayList();
        // May be null when the launching intent carries no such extra; it is passed unchanged to
        // the tab adapter.
        String ecretion_type = getIntent().getStringExtra("cn.com.prinofen.expression.ecretion.type");
        // Index 0 gets the emotion lists with normalType and index 1 the shop lists with
        // ecreationType; the tab adapter receives them in that order.
        for (int i = 0; i < 2; i++) {
            if (i == 0) {
                EmManagerFragment managerFragment = new EmManagerFragment(EmotionDownloadManager.emotionList, EmotionDownloadManager.emotionPendingList, normalType);
                fragments.add(managerFragment);
            } else {
                EmManagerFragment managerFragment = new EmManagerFragment(EmotionDownloadManager.shopList, EmotionDownloadManager.shopPendingList, ecreationType);
                fragments.add(managerFragment);
            }
        }
        tabAdapter = new EmFragmentTabAdapter(this, fragments, R.id.expression_tab_content, mRadioGroup, ecretion_type);
    }

    /**
     * Called once per onCreate; the lists are fields, so another call would append the same codes
     * again.
     */
    private void initExpressionArrayList() {
        ecreationType.add(4);
        ecreationType.add(5);

        normalType.add(0);
        normalType.add(1);
        normalType.add(3);

    }


}
