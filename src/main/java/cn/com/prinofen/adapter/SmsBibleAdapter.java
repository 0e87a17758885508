/*
 * Binds a cursor of SMS categories to list rows that show each category's name and its message
 * count in parentheses. newView inflates a row and caches its views in a ViewHolder tag. bindView
 * fills those views, styles the last row differently, and stores the name, tab_id and count as
 * keyed tags on the row.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.activity.SmsBibleActivity;

/**
 * 短信种类选择Adapter
 */
public class SmsBibleAdapter extends CursorAdapter
{
    private class ViewHolder
    {
        TextView numberText;// 短信个数
        TextView nameText;// 类型名称
        RelativeLayout container;
    }

    private final SmsBibleActivity mContext;

    public SmsBibleAdapter(Context context, Cursor c)
    {
        super(context, c);
        // The context must be an SmsBibleActivity; any other Context fails this cast at
        // construction.
        mContext = (SmsBibleActivity) context;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        View view = null;
        // A null cursor yields a null view instead of an inflated row.
        if (cursor == null)
        {
            return view;
        }
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.item_smsbible, null);
        ViewHolder holder = new ViewHolder();
        holder.container = (RelativeLayout) view.findViewById(R.id.item_smsbible_linl);
        holder.nameText = (TextView) view.findViewById(R.id.textview_smsbible_name);
        holder.numberText = (TextView) view.findViewById(R.id.textview_smsbible_number);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        ViewHolder holder = (ViewHolder) view.getTag();
        // 短信类别名称
        String name = cursor.getString(cursor.getColumnIndex("name"));
        // 短信总条数
        int messageCount = cursor.getInt(cursor
                .getColumnIndex("msgcount"));
        // 短信类别id
        int smsBibleId = cursor.getInt(cursor
                .getColumnIndex("tab_id"));

        // The last row gets the bottom-item selector and all others get the middle-item selector,
        // so a row is restyled on rebind if it stops being last.
        if (cursor.isLast())
        {
            holder.container.setBackgroundResource(R.drawable.comm_item_under_selector);
        }
        else
        {
            holder.container.setBackgroundResource(R.drawable.comm_item_middle_selector);
        }
        // The name, tab_id and count are stored on the row under resource-id keys; 12 messages
        // display as "(12)".
        view.setTag(R.id.textview_smsbible_name, name);
        view.setTag(R.id.smsbible_id, smsBibleId);
        view.setTag(R.id.textview_smsbible_content, messageCount);
        holder.nameText.setText(name);
        holder.numberText.setText("(" + messageCount + ")");
    }

    public void closeCursor()
    {
        // Closes the current cursor only when it exists and is not already closed.
        Cursor cursor = getCursor();

        if (cursor != null)
        {
            if (!cursor.isClosed())
            {
                cursor.close();
            }
        }
    }

}
