/*
 * Shows stored phrases from LogicSet as text rows. The first five rows get a send icon and the
 * rest a receive icon. The list is filled when the adapter is created. initListDate refills it by
 * clearing the inherited list before adding the current entries.
 */
package cn.com.prinofen.android.model.adapters;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.core.LogicSet;

public class PastLanguageListAdapter extends SimpleListAdapter
{

    public PastLanguageListAdapter()
    {
        super();

        initListDate();
    }

    public void initListDate()
    {
        clear();
        // Every element added here must be a String, because getView casts each item to String.
        addChild(LogicSet.getInstance().getBypastLanguage());
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
            convertView = Utility.getLayoutInflater().inflate(R.layout.list_item_smiley, null);

        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        TextView text = (TextView) convertView.findViewById(R.id.text);
        TextView smiley = (TextView) convertView.findViewById(R.id.smiley);

        String item = (String) m_childList.get(position);
        // 前五项显示发送图标，其余显示接收图标
        if (position < 5)
            icon.setImageResource(R.drawable.icon_send_talk);
        else
            icon.setImageResource(R.drawable.icon_receive_talk);

        text.setText(item);
        // The white text color goes through Utility.invokeMethodInLePhone, which is given the
        // setTextColor name, its int parameter type and the color.
        Utility.invokeMethodInLePhone(TextView.class, text, "setTextColor", new Class[] { int.class },
                new Object[] { Color.WHITE });
        // INVISIBLE, unlike GONE, keeps the smiley view's space in the row layout.
        smiley.setVisibility(View.INVISIBLE);

        return convertView;
    }

}
