/*
 * A clickable title-bar view whose tap can do three things, in this order: start a preset
 * navigation Intent, pop up a menu dialog placed at a given title bar, and notify a click
 * listener. Instances are normally made through Builder. Builder gathers popup items and the
 * navigation Intent into a ContextParam and applies it to the view's
 * TitleRightContextMenuControler. That controller holds the state onClick reads, namely
 * navgationIntent and mPopMenuDialog.
 */
package cn.com.prinofen.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.dialog.PopMenuDialog;
import cn.com.prinofen.util.NetworkUtil;

import java.util.LinkedHashMap;

public class PrinofenConversationTitleRightContextView extends RelativeLayout implements
        android.view.View.OnClickListener {

    private Context mContext;

    private TitleRightContextMenuControler contextMenuControler;

    private View mTitleBarView;

    private OnViewClickListener mOnViewClickListener;

    public PrinofenConversationTitleRightContextView(Context context, AttributeSet attrs) {

        super(context, attrs);
        init(context);
    }

    public PrinofenConversationTitleRightContextView(Context context) {

        super(context);
        init(context);
    }

    public void setTitleBar(View titleBar) {

        mTitleBarView = titleBar;
    }

    private void init(Context context) {

        this.mContext = context;
        contextMenuControler = new TitleRightContextMenuControler(context);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (contextMenuControler.navgationIntent != null) {
            // The cast requires the view's context to be an Activity; the keyboard is hidden
            // before the new screen opens.
            NetworkUtil.hideInput((Activity) this.getContext(), this);
            mContext.startActivity(contextMenuControler.navgationIntent);
            // The Intent's BehaviorTally extra picks which trace code is recorded; any other value
            // or a missing extra records nothing.
            if ("DG".equals(contextMenuControler.navgationIntent
                    .getStringExtra("BehaviorTally"))) {

                BehaviorTally.recordTrace(160030057);
            }
            else if ("PG".equals(contextMenuControler.navgationIntent
                    .getStringExtra("BehaviorTally"))) {

                BehaviorTally.recordTrace(160030035);
            }

        }
        if (contextMenuControler.mPopMenuDialog != null) {
            // The dialog is positioned with whatever setTitleBar stored, which is null if
            // setTitleBar was never called.
            contextMenuControler.mPopMenuDialog.setDialogLoaction(mTitleBarView);
            contextMenuControler.mPopMenuDialog.show();
            contextMenuControler.mPopMenuDialog.setCanceledOnTouchOutside(true);
        }
        if (mOnViewClickListener != null) {
            mOnViewClickListener.onClickListener(this);
        }
    }

    public static class ItemAction {

        /**
         * The default action only closes the dialog; subclasses override run to act on the chosen
         * item.
         */
        public void run(Item item, PopMenuDialog mPopMenuDialog) {

            mPopMenuDialog.dismiss();
        }
    }

    public static class Item {

        public int name;

        public int icon;

        public int behaviour;

    }

    public static class Builder {

        private final TitleRightContextMenuControler.ContextParam param;

        private final Context mContext;

        public Builder(Context context) {

            this.mContext = context;
            param = new TitleRightContextMenuControler.ContextParam();
        }

        /**
         * The map is created lazily and keeps insertion order. Item does not override equals, so
         * each Item instance is its own key, and adding the same instance again replaces its
         * action.
         */
        public Builder addPopupItem(Item item, ItemAction action) {

            if (param.popupItems == null) {
                param.popupItems = new LinkedHashMap<Item, ItemAction>();
            }
            param.popupItems.put(item, action);
            return this;
        }

        public Builder setNavigation(Intent intent) {

            param.navgationIntent = intent;
            return this;
        }

        public PrinofenConversationTitleRightContextView create() {

            PrinofenConversationTitleRightContextView view = new PrinofenConversationTitleRightContextView(
                mContext);
            // The view is built with the single-argument constructor, so its controller already
            // exists when the collected parameters are applied to it.
            param.apply(view.contextMenuControler);
            return view;
        }
    }

    public interface OnViewClickListener {

        void onClickListener(View v);
    }
}
