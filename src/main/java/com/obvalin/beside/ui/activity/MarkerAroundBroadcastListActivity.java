/*
 * Implements click, list-scroll, scroll-state and expression-tap callbacks with empty bodies, so
 * every such event delivered to this activity does nothing, and no layout or data is set up here.
 */
package com.obvalin.beside.ui.activity;

import android.view.View;

import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.ui.view.expression.PrinofenExpressionViewPagerAdapter;

public class MarkerAroundBroadcastListActivity extends BaseActivity implements View.OnClickListener,
        CustomListView.OnListViewScrollListener, CustomListView.OnScrollChangeStateLinstener,
        PrinofenExpressionViewPagerAdapter.PrinofenExpressionClickListener {

    public void onClick(View v) {

    }

    public void onListViewScrollListener(float y, float deltaY) {

    }

    public void scrollChangeState(int state) {

    }

    public void clickPrinofenExpression(int index) {

    }

    public void clickDeleteButton() {

    }

}
