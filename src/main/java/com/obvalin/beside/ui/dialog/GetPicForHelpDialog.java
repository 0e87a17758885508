/*
 * Shows a fixed-width, untitled dialog with a continuously spinning icon and a cancel text, and a
 * touch outside does not close it. Clicks on the icon or the cancel text are forwarded to the
 * caller's listener. The dialog never dismisses itself, so the listener must close it.
 */
package com.obvalin.beside.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

public class GetPicForHelpDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView mTvCancle;
    private ImageView mIcon;
    private RelativeLayout mRl;

    private View.OnClickListener mListener;

    /**
     * The listener is read at click time, so it can be set at any point; while it is null, clicks
     * do nothing.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.mListener = listener;
    }

    public GetPicForHelpDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.beside_activity_get_pic_help_dialog);
        // The width is a dimension resource converted to pixels, and the height wraps the content.
        int width = getWindow().getContext().getResources()
                .getDimensionPixelSize(R.dimen.beside_share_dynamic_dialog_width);
        getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        mTvCancle = (TextView) this.findViewById(R.id.beside_get_person_info_cancle);
        mTvCancle.setTextColor(context.getResources().getColor(
                R.color.broadcast_maker_color));

        mIcon = (ImageView) findViewById(R.id.beside_help_getpic_icon);

        mIcon.setOnClickListener(this);
        mTvCancle.setOnClickListener(this);

        // The icon spins from 0 to 359 degrees around its own centre, one turn every 900 ms, and
        // repeats without end.
        RotateAnimation rotate = new RotateAnimation(0f,359f,Animation.RELATIVE_TO_SELF, 0.5f , Animation.RELATIVE_TO_SELF, 0.5f);//设置动画
        rotate.setDuration(900);//设置动画持续时间
        rotate.setRepeatCount(Animation.INFINITE);//设置重复次数
        rotate.setFillAfter(false);//动画执行完后是否停留在执行完的状态
        mIcon.startAnimation(rotate);
        
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onClick(v);
        }
    }
}
