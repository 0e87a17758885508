/*
 * Shows home-network members from a cursor as single name rows. A blank nickname falls back to the
 * mobile number, and masters get a highlight colour. newView saves the text view's original
 * colours so bindView can restore them on reused rows. closeCursor closes the adapter's cursor if
 * it is still open.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.prinofen.R;

public class HomeVNetMemberAdapter extends BaseSyncLoadAdapter {

	Context context;
	
	public HomeVNetMemberAdapter(Context context, Cursor cursor) {
		super(context, cursor);
		this.context = context;
	}
	

	@Override
	public void closeCursor() {
		Cursor cursor = getCursor();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View homeVnetView = LayoutInflater.from(context).inflate(R.layout.item_homevnetwork_member, null);
		MemberHolder holder = new MemberHolder();
		holder.memberNameText = (TextView) homeVnetView.findViewById(R.id.textview_member_name);
		// Captured before any bind changes the colour, so non-master rows get the layout's own
		// colours back.
		holder.defaultTextColors = holder.memberNameText.getTextColors();
		
		homeVnetView.setTag(holder);
		
		return homeVnetView;
	}
	
	@Override
	public void bindView(View homeVnetView, Context context, Cursor cursor) {
		MemberHolder holder = (MemberHolder) homeVnetView.getTag();
		
		String nickname = cursor.getString(cursor.getColumnIndex("nickname"));	
		
		String mobile = cursor.getString(cursor.getColumnIndex("mobile"));
		
		// Read as text, so only the exact string "1" marks a master.
		String ismaster = cursor.getString(cursor.getColumnIndex("ismaster"));
		
		if(TextUtils.isEmpty(nickname.trim())){
			nickname = mobile;
		}
		holder.memberNameText.setText(nickname);
		
		if(ismaster.equals("1")){
			// Same highlight colour the network list uses for master names.
			holder.memberNameText.setTextColor(Color.parseColor("#3695d9"));
		} else {
			holder.memberNameText.setTextColor(holder.defaultTextColors);
		}
		
		// The nickname is tagged on both the row and its text view for click handlers.
		homeVnetView.setTag(R.id.textview_member_name, nickname);
		holder.memberNameText.setTag(R.id.textview_member_name, nickname);
		
	}
	
	class MemberHolder {
		public TextView memberNameText;
		public ColorStateList defaultTextColors;
	}
	
}
