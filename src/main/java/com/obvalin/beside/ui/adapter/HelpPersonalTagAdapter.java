/*
 * Shows a list of HelpTag entries as buttons. Each button is labelled with the tag's rolename, and
 * its background and text color follow the tag's isChecked flag. The list is read by reference on
 * every getCount and getView call. Toggling isChecked or swapping the list with setData therefore
 * shows on the next redraw.
 */
package com.obvalin.beside.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import cn.com.prinofen.R;

import com.obvalin.beside.model.HelpTag;

import java.util.List;

public class HelpPersonalTagAdapter extends BaseAdapter {
    private Context context;
    private List<HelpTag> tags;
    private LayoutInflater inflater;

    /**
     * Only the reference is replaced; notifyDataSetChanged is not called here, so the caller has
     * to call it for the list to redraw.
     */
    public void setData(List<HelpTag> tags) {
        this.tags = tags;
    }

    public HelpPersonalTagAdapter(Context context, List<HelpTag> tags) {
        super();
        this.tags = tags;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view, and its single button is
        // cached in a ViewHolder under the plain tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.beside_help_tags_layout, null);
            holder.tagButton = (Button) convertView.findViewById(R.id.beside_help_tag_id);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tagButton.setText(tags.get(position).rolename);
        // Both branches set background and text color together, so a recycled button does not keep
        // the previous tag's checked look.
        if (tags.get(position).isChecked) {
            holder.tagButton.setBackgroundResource(R.drawable.beside_help_tag_checked_bg);
            holder.tagButton.setTextColor(context.getResources().getColor(R.color.beside_help_checked_tag_bg));
        }
        else {
            holder.tagButton.setBackgroundResource(R.drawable.beside_help_tag_unchecked_bg);
            holder.tagButton.setTextColor(context.getResources().getColor(R.color.beside_help_item_reply_color));
        }
        return convertView;
    }

    class ViewHolder {
        Button tagButton;
    }

}
