/*
 * Shows an array of permission scope strings as plain text rows that cannot be clicked or
 * selected. setData stores the array by reference and redraws; until it is called, or when it is
 * given null, the list has no rows.
 */
package cn.com.prinofen.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.prinofen.R;

public class GameOauthListAdapter extends BaseAdapter {

	private String[] scopes;
	private final Activity mActivity;

	public GameOauthListAdapter(Activity activity) {
		mActivity = activity;
	}

	public void setData(String[] scopes) {
		this.scopes = scopes;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return null == scopes ? 0 : scopes.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row is disabled, so the scope list is display only.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup paret) {
		if (convertView == null) {
			// A row view is inflated only when none is recycled; the text view is looked up again
			// on every bind.
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.item_game_oauth, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.oauth_txt);
		tv.setText(scopes[position]);
		return convertView;
	}

}
