/*
 * Frame layout that fills itself with an inflated info layout at MATCH_PARENT in both directions.
 */
package cn.com.prinofen.connect.uni.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.prinofen.R;

public class DataloadingView extends FrameLayout {
    /**
     * Only the (Context, AttributeSet) constructor, the one layout inflation calls, adds the
     * content. This constructor and the three-argument one leave the frame empty.
     */
    public DataloadingView(Context context) {
        super(context);

    }

    public DataloadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DataloadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.uni_people_info_view, null);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(view, params);
    }
}
