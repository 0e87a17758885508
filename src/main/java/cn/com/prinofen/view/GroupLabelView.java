/*
 * Static helpers for colored group labels. createLabelViewWithDel inflates a label layout and sets
 * its text and background. addLabelView places any view into a PrinofenFlowLayout with the same
 * margin on every side.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.util.NetworkUtil;

public class GroupLabelView {
    // 背景图片资源
    private static final int[] resourcesID = new int[]{R.drawable.group_label_blue,
            R.drawable.group_label_orange,
            R.drawable.group_label_green,
            R.drawable.group_label_red,
            R.drawable.group_label_yellow,
            R.drawable.group_label_skyblue,
            R.drawable.group_label_purple, R.drawable.group_label_navyblue};

    /**
     * 创建带删除的分组标签
     *
     * @param context
     * @param label   标签名称
     * @param index   颜色标志
     * @return
     */
    public static View createLabelViewWithDel(Context context, String label, int index) {
        // Inflated with no parent, so the root's layout attributes are not applied; addLabelView
        // supplies layout params later.
        FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(context).
                inflate(R.layout.prinofen_flowlayout_textview, null);
        TextView tvLabelName = (TextView) frameLayout.findViewById(R.id.tv_label_child_tvshow);
        // An index outside 0..7 throws ArrayIndexOutOfBoundsException.
        tvLabelName.setBackgroundResource(resourcesID[index]);
        tvLabelName.setText(label);
        return frameLayout;
    }

    /**
     * 以给定的外边距(dip)把标签添加到流式布局中
     *
     * @param context
     * @param mFlowLayout
     * @param view
     * @param margin_dmin
     */
    public static void addLabelView(Context context, PrinofenFlowLayout mFlowLayout, View view, int margin_dmin) {
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dip value goes through NetworkUtil.dipToPx and is truncated to whole pixels, then
        // used for all four margins.
        int margin = (int) NetworkUtil.dipToPx(context, margin_dmin);

        lp.setMargins(margin, margin, margin, margin);
        mFlowLayout.addView(view, lp);
    }

}
