/*
 * Adapter for an IVR invited list that reports no rows and no items, so a list bound to it shows
 * nothing. Its row view inflates the invited-list item layout only when no recycled view is given.
 * It also offers a status-to-color table and two fixed status queries.
 */
package cn.com.prinofen.android.model.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;

public class IVRInvitedListAdapter extends IMSessionAdapter
{

    @Override
    public int getCount()
    {
        // With zero rows, a list bound to this adapter never asks getView for a row.
        return 0;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Color resources per invite state, indexed in the order wait, accept, reject, timeout,
     * cancel. Indexes outside 0 to 4 throw ArrayIndexOutOfBoundsException.
     */
    public static final int[] IVR_STATUS_BG_COLOR = new int[] { R.color.ivr_statr_wait,
            R.color.ivr_statr_accept, R.color.ivr_statr_reject, R.color.ivr_statr_timeout,
            R.color.ivr_statr_cancel };

    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = Utility.getLayoutInflater().inflate(R.layout.ivr_invited_list_item, null);
        }

        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        TextView nickname = (TextView) convertView.findViewById(R.id.nickname);
        TextView state = (TextView) convertView.findViewById(R.id.state);

        return convertView;

    }

    public boolean isIvrOver()
    {
        return true;
    }

    public boolean isCanStartIvrChat()
    {
        return false;
    }

}
