package com.obvalin.beside.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.model.BesideHelpItemData;
import com.obvalin.beside.model.HelpItemData;
import com.obvalin.beside.utils.UIUtils;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.prinofen.UISwitch;

/**
 * The head of a request for help: who asks, when, the question, its first picture if it has one, and
 * how many answered. Tapping the asker opens the asker's page, unless the list belongs to that user
 * already.
 */
public class BesideHelpHeaderLayout extends LinearLayout {

    private final long mUserId;
    private final ImageView mPortrait;
    private final TextView mName;
    private final TextView mTime;
    private final TextView mContent;
    private final ImageView mPicture;
    private final TextView mAnswers;

    /**
     * @param userId the user whose list this is, or -1
     */
    public BesideHelpHeaderLayout(Context context, long userId) {
        super(context);
        mUserId = userId;
        setOrientation(VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        LinearLayout top = new LinearLayout(context);
        top.setOrientation(HORIZONTAL);
        mPortrait = new ImageView(context);
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        top.addView(mPortrait, new LayoutParams(size, size));
        LinearLayout who = new LinearLayout(context);
        who.setOrientation(VERTICAL);
        who.setPadding(pad, 0, 0, 0);
        mName = new TextView(context);
        mTime = new TextView(context);
        who.addView(mName);
        who.addView(mTime);
        top.addView(who);
        addView(top);
        mContent = new TextView(context);
        mContent.setPadding(0, pad, 0, pad);
        addView(mContent);
        mPicture = new ImageView(context);
        mPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mPicture.setPadding(0, 0, 0, pad);
        addView(mPicture, new LayoutParams(size * 2, size * 2 + pad));
        mAnswers = new TextView(context);
        addView(mAnswers);
    }

    /**
     * Shows the request for help.
     */
    public void setHelpItemLayout(final BesideHelpItemData item, HelpItemData help) {
        if (item == null) {
            return;
        }
        ImageFetcher.getFetcherInstance(getContext()).loadImage(item.portraituri, mPortrait,
                R.drawable.beside_contact_default);
        mName.setText(item.username);
        mTime.setText(UIUtils.getTimeAgo(item.time, getContext()));
        // fontcolor is the help's text mode, not a colour: the question stands on its own line
        mContent.setText(item.content);
        if (item.images != null && !item.images.isEmpty()) {
            mPicture.setVisibility(VISIBLE);
            ImageFetcher.getFetcherInstance(getContext()).loadImage(item.images.get(0).thumburi_m, mPicture,
                    R.drawable.beside_help_default_logo);
        } else {
            mPicture.setVisibility(GONE);
        }
        mAnswers.setText(item.answercount + "个回答");
        View.OnClickListener openAsker = item.userid == mUserId ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UISwitch().lookupOrConversationPersonData(getContext(), true, item.userid);
            }
        };
        mPortrait.setOnClickListener(openAsker);
        mName.setOnClickListener(openAsker);
    }
}
