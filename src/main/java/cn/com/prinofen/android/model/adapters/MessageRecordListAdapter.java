/*
 * Array-backed adapter whose rows reuse the conversation message layout. The context and rich-text
 * listener given at construction are passed to Utility's spannable builder to produce each row's
 * body.
 */
package cn.com.prinofen.android.model.adapters;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.interfaces.RichTextListener;

public class MessageRecordListAdapter extends ArrayAdapter
{

    private Context m_context;
    private RichTextListener m_richTextListener;

    public MessageRecordListAdapter(Context context, int textViewResourceId, RichTextListener richTextListener)
    {
        // textViewResourceId goes only to ArrayAdapter; the getView below inflates its own layout
        // and does not use it.
        super(context, textViewResourceId);

        m_context = context;
        m_richTextListener = richTextListener;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Inflates only when no recycled row is given, since every position uses the same layout.
        if (convertView == null)
        {
            convertView = Utility.getLayoutInflater().inflate(R.layout.activity_conversation_message, null);
        }

        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.note);
        TextView nickName = (TextView) convertView.findViewById(R.id.nickName);
        TextView time = (TextView) convertView.findViewById(R.id.time);
        TextView body = (TextView) convertView.findViewById(R.id.body);

        // The body is built from this empty string, regardless of the item at the position.
        String strBodyText = "";

        body.setText(Utility.buildPlainMessageSpannable(m_context, m_richTextListener, strBodyText.getBytes(), false));

        // Link movement lets clickable spans in the body react to taps.
        body.setMovementMethod(LinkMovementMethod.getInstance());

        return convertView;
    }

}
