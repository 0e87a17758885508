/*
 * Draws each conversation row. The item layout is inflated once, and its message TextView is
 * cached in the view tag. The row is then filled with a fixed label and a newline that do not
 * depend on position.
 */
package cn.com.prinofen.android.model.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;

public class ConversationListAdapter extends IMSessionAdapter 
{

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
        TextView msgBody;
        if (convertView == null) {
            convertView = Utility.getLayoutInflater().inflate(
                    R.layout.conversation_list_item, null);
            msgBody = (TextView) convertView.findViewById(R.id.msgBody);
            // The tag holds the TextView, so recycled rows skip findViewById.
            convertView.setTag(msgBody);
        } else {
            msgBody = (TextView) convertView.getTag();
        }
        
        StringBuffer sb = new StringBuffer();
        
        sb.append("说：");
        sb.append("\n");
        
        msgBody.setText(sb.toString());
		return convertView;
	}
	
}
