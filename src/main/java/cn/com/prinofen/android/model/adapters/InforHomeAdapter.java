/*
 * Renders a two-level list of groups and their entries, using the group and child storage
 * inherited from EfficientListAdapter. Each group row shows the group's name. Each child row shows
 * the entry's name, plus a separator line above the first child of its group only. New entries are
 * filed under the group each node reports for itself.
 */
package cn.com.prinofen.android.model.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.AmsGroup;
import cn.com.prinofen.android.common.AmsNode;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.javacore.v11.models.AmsData;

import java.util.ArrayList;

public final class InforHomeAdapter extends EfficientListAdapter
{
    private ArrayList<AmsData> m_childList;

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = Utility.getLayoutInflater().inflate(R.layout.infor_group, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.item_name);

        // The stored group at this position must be an AmsGroup, or the cast throws
        // ClassCastException.
        AmsGroup amsGroup = (AmsGroup) getGroup(groupPosition);

        textView.setText(amsGroup.getName());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = Utility.getLayoutInflater().inflate(R.layout.infor_child, null);
        }

        AmsGroup group = (AmsGroup) getGroup(groupPosition);
        TextView topLine = (TextView) convertView.findViewById(R.id.top_line);
        // Rows are recycled, so visibility is set on both branches. Otherwise a reused first-child
        // row would keep its line at a lower position.
        if (childPosition == 0)
            topLine.setVisibility(View.VISIBLE);
        else
            topLine.setVisibility(View.GONE);

        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        TextView tv = (TextView) convertView.findViewById(R.id.channel_name);
        // The stored child must be an AmsNode for the cast to succeed.
        AmsNode amsNode = (AmsNode) getChild(groupPosition, childPosition);
        tv.setText(amsNode.getName());

        return convertView;
    }

    public void addChild(AmsNode amsNode)
    {
        // The group comes from the node itself, so the node must already carry its AmsGroup.
        addChild(amsNode, amsNode.getAmsGroup(), false);
    }

}
