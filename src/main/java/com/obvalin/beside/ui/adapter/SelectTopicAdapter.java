package com.obvalin.beside.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.model.SelectThemeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The topics to pick, sorted by letter; the first topic of each letter shows the letter above it.
 */
public class SelectTopicAdapter extends BaseAdapter {

    private final Context mContext;
    private List<SelectThemeModel> mList;

    public SelectTopicAdapter(Context context, List<SelectThemeModel> list) {
        mContext = context;
        mList = list != null ? list : new ArrayList<SelectThemeModel>();
    }

    /**
     * Shows these topics instead, e.g. those matching what was typed.
     */
    public void updateListView(ArrayList<SelectThemeModel> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** True when the topic is the first of its letter. */
    boolean isFirstOfLetter(int position) {
        String letter = mList.get(position).getSortLetters();
        return letter != null && (position == 0 || !letter.equals(mList.get(position - 1).getSortLetters()));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (10 * mContext.getResources().getDisplayMetrics().density);
            TextView letter = new TextView(mContext);
            letter.setPadding(pad, pad / 2, pad, pad / 2);
            TextView title = new TextView(mContext);
            title.setId(R.id.item_select_topic_title);
            title.setPadding(pad, pad, pad, pad);
            row.addView(letter);
            row.addView(title);
        }
        SelectThemeModel model = mList.get(position);
        TextView letter = (TextView) row.getChildAt(0);
        letter.setVisibility(isFirstOfLetter(position) ? View.VISIBLE : View.GONE);
        letter.setText(model.getSortLetters());
        ((TextView) row.getChildAt(1)).setText(model.title);
        return row;
    }
}
