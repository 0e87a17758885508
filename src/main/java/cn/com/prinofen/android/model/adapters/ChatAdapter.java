/*
 * Renders each chat message row from the activity_conversation_message layout, on top of
 * IMSessionAdapter.
 */
package cn.com.prinofen.android.model.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;

public class ChatAdapter extends IMSessionAdapter {
	
	public ChatAdapter() {
		super();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A recycled convertView is reused as it is, so it must come from this same layout.
		if( convertView==null ) {
			convertView = Utility.getLayoutInflater().inflate(R.layout.activity_conversation_message, null);
		}
		
		TextView nickname = (TextView) convertView.findViewById(R.id.nickName);  
		TextView datetime = (TextView) convertView.findViewById(R.id.time);
		TextView message = (TextView) convertView.findViewById(R.id.body);
		
		return convertView;
	}

	
}
