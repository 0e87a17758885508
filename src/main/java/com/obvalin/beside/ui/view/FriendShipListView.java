/*
 * Makes a ListView measure tall enough to lay out every row, rather than the height its parent
 * offers, by replacing the height spec.
 */
package com.obvalin.beside.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class FriendShipListView extends ListView {

    public FriendShipListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FriendShipListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendShipListView(Context context) {
        super(context);
    }

    /**
     * 以最大高度测量，展开显示全部列表项
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits beside the mode bits a MeasureSpec keeps in its top two
        // bits; AT_MOST lets ListView add up its rows.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
