/*
 * Shows the draggable expression list layout under the fixed title "表情管理"; initView only looks up
 * the DragListView, keeping it in a local variable that is not stored.
 */
package cn.com.prinofen.activity;

import android.os.Bundle;

import cn.com.prinofen.R;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.view.DragListView;

/** 
 * 拖动的表情管理ListView
 */
public class ReExpressionManagerActivity extends BaseActivity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    if (DebugLog.enabled) {
            DebugLog.log("ExpressionManagerActivity-->onDestroy");
        }
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_expression_manager_re);
	    setTitle("表情管理");
	    initView();
    }
	private void initView() {
		DragListView draglistView=(DragListView) findViewById(R.id.em_draglistview);
	}
}
