/*
 * ListView that measures itself tall enough to show all of its rows, rather than a smaller window
 * that scrolls.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import android.widget.ListView;

/**
 * ClassName:GameListView
 * Function: 以 AT_MOST 最大高度测量，使列表展开全部内容
 */
public class GameListView extends ListView {

    public GameListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE>>2 keeps the size within the 30 bits a MeasureSpec reserves for size, so it
        // cannot spill into the mode bits.
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
