package com.obvalin.beside.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.model.BesideHelpItemData;
import com.obvalin.beside.model.BesideHelpReplyItem;
import com.obvalin.beside.utils.UIUtils;
import com.obvalin.beside.utils.cache.ImageFetcher;

import java.util.List;

/**
 * The answers to a request for help. Each row's text, "more", agree and disagree carry the answer
 * as their tag and report taps to the screen's listener, which tells them apart by id.
 */
public class BesideHelpReplyAdapter extends BaseAdapter {

    private final Context mContext;
    private final BesideHelpItemData mQuestion;
    private final List<BesideHelpReplyItem> mReplies;
    private View.OnClickListener mListener;

    public BesideHelpReplyAdapter(Context context, BesideHelpItemData question, List<BesideHelpReplyItem> replies) {
        mContext = context;
        mQuestion = question;
        mReplies = replies;
    }

    public void setViewOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mReplies.size();
    }

    @Override
    public Object getItem(int position) {
        return mReplies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mReplies.get(position).replyid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Row row = convertView != null && convertView.getTag() instanceof Row ? (Row) convertView.getTag()
                : new Row(mContext);
        BesideHelpReplyItem item = mReplies.get(position);
        ImageFetcher.getFetcherInstance(mContext).loadImage(item.portraituri, row.portrait,
                R.drawable.beside_contact_default);
        row.name.setText(item.isadopt == 1 ? item.username + " (已采纳)" : item.username);
        row.time.setText(UIUtils.getTimeAgo(item.time, mContext));
        row.content.setText(item.replycontent);
        row.agree.setText("顶 " + item.agreecount);
        row.disagree.setText("踩 " + item.disagreecount);
        for (View v : new View[] {row.content, row.more, row.agree, row.disagree}) {
            v.setTag(item);
            v.setOnClickListener(mListener);
        }
        return row.root;
    }

    private static class Row {
        final LinearLayout root;
        final ImageView portrait;
        final TextView name;
        final TextView time;
        final TextView content;
        final TextView more;
        final TextView agree;
        final TextView disagree;

        Row(Context context) {
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            LinearLayout head = new LinearLayout(context);
            portrait = new ImageView(context);
            int size = (int) (32 * context.getResources().getDisplayMetrics().density);
            head.addView(portrait, new LinearLayout.LayoutParams(size, size));
            name = new TextView(context);
            name.setPadding(pad, 0, pad, 0);
            head.addView(name);
            time = new TextView(context);
            head.addView(time);
            more = new TextView(context);
            more.setId(R.id.help_reply_img_more_id);
            more.setText("…");
            more.setPadding(pad, 0, 0, 0);
            head.addView(more);
            root.addView(head);
            content = new TextView(context);
            content.setId(R.id.textview_item_help_question_id);
            content.setPadding(0, pad, 0, pad);
            root.addView(content);
            LinearLayout votes = new LinearLayout(context);
            agree = new TextView(context);
            agree.setId(R.id.textview_item_help_reply_ding_id);
            agree.setPadding(0, 0, pad * 2, 0);
            disagree = new TextView(context);
            disagree.setId(R.id.textview_item_help_reply_cai_id);
            votes.addView(agree);
            votes.addView(disagree);
            root.addView(votes);
            root.setTag(this);
        }
    }
}
