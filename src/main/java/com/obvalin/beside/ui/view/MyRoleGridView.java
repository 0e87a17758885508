/*
 * A GridView that measures to the full height of its content, so all rows show when it is placed
 * inside a scrolling parent.
 */
package com.obvalin.beside.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyRoleGridView extends GridView {

    public MyRoleGridView(Context context) {
        super(context);
    }

    public MyRoleGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRoleGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let the grid take its full height so it can sit inside a scrolling parent
        int newmeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // MAX_VALUE shifted right by two fits the size bits of a MeasureSpec without overwriting
        // the mode bits.
        super.onMeasure(widthMeasureSpec, newmeasureSpec);
    }
}
