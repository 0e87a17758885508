/*
 * Serves a list of Topic items to an offset-based list adapter, answering count, item and id
 * lookups by position.
 */
package com.obvalin.beside.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.obvalin.beside.model.Topic;

import java.util.List;

public class TopicAdapter extends BaseOffsetAdapter implements View.OnClickListener {

    protected List<Topic> mTopics = null;

    public TopicAdapter(List<Topic> topics) {
        mTopics = topics;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mTopics == null ? 0 : mTopics.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing; with three topics, position 3 or
        // -1 returns null.
        return (mTopics.size() > position && position >= 0) ? mTopics.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Out-of-range positions give -1 instead of a topic id.
        return (mTopics.size() > position && position >= 0) ? mTopics.get(position).id : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public void onClick(View v) {

    }

}
