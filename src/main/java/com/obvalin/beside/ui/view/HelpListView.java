/*
 * Customizes its pull-to-refresh parent: the library's smooth scroll runs for 300 ms, and the
 * loading layouts built for pulling from the start and from the end get fixed labels. The init
 * override only defers to the superclass.
 */
package com.obvalin.beside.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * 这是自定义求助列表的View
 */
public class HelpListView extends CustomListView {

    /**
     * 构造方法
     * 
     * @param context
     *            上下文
     */
    public HelpListView(Context context) {
        super(context);
    }

    /**
     * 构造方法
     * 
     * @param context
     *            上下文
     * @param attrs
     *            属性值的集合
     */
    public HelpListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 构造方法
     * 
     * @param context
     *            上下文
     * @param mode
     *            模式
     */
    public HelpListView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
        init(context);
    }

    /**
     * 构造方法
     * 
     * @param context
     *            上下文
     * @param mode
     *            模式
     * @param style
     *            动画
     */
    public HelpListView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style) {
        super(context, mode, style);
        init(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
    }

    @Override
    protected int getPullToRefreshScrollDuration() {
        // Duration in milliseconds that the library uses for its smooth scrolls, such as returning
        // the header after release.
        return 300;
    }

    @Override
    protected LoadingLayout createLoadingLayout(Context context, PullToRefreshBase.Mode mode, TypedArray a) {
        // Builds the library's default layout first, then overwrites only its texts; modes other
        // than the two checked keep the default labels.
        LoadingLayout proxy = super.createLoadingLayout(context, mode, a);

        if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
            // The same text is set for the pull, refreshing and release states, so the label stays
            // constant through the whole gesture.
            proxy.setPullLabel("下拉加载一个求助");
            proxy.setRefreshingLabel("下拉加载一个求助");
            proxy.setReleaseLabel("下拉加载一个求助");

        } else if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
            // The layout for pulling up from the end gets its own fixed label in all three states.
            proxy.setPullLabel("上拉忆往昔");
            proxy.setRefreshingLabel("上拉忆往昔");
            proxy.setReleaseLabel("上拉忆往昔");
        }

        return proxy;
    }
}
