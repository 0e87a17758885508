/*
 * Backs a GridView of chosen contacts, each shown as a label with a remove button, and lets each
 * one delete its contact from the shared list. A removal updates the grid's visibility and the
 * search EditText hint, and asks the hosting SmsSendActivity to resize the grid.
 * setmSelectContacts swaps in a new list and refreshes.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.activity.SmsSendActivity;
import cn.com.prinofen.model.SelectContactBean;

import java.util.ArrayList;

public class SmsSendMutiselectGridViewAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	protected LayoutInflater mInflater;

	private ArrayList<SelectContactBean> mSelectContacts;

	private GridView gridView;

	private Context mContext;

	private EditText searchEdit;

	public ArrayList<SelectContactBean> getmSelectContacts() {
		return mSelectContacts;
	}

	public void setmSelectContacts(
			ArrayList<SelectContactBean> mSelectContacts) {
		this.mSelectContacts = mSelectContacts;
		notifyDataSetChanged();
	}

	/**
	 * context must be an SmsSendActivity, because the remove handler casts it to call
	 * setListViewHeightBasedOnChildren. The list is held by reference, so removals also change the
	 * caller's list.
	 */
	public SmsSendMutiselectGridViewAdapter(Context context,
			ArrayList<SelectContactBean> selectContacts, GridView gridview,
			EditText searchEdit) {
		this.mInflater = LayoutInflater.from(context);
		mContext = context;
		mSelectContacts = selectContacts;
		this.gridView = gridview;
		this.searchEdit = searchEdit;
	}

	@Override
	public int getCount() {
		return (mSelectContacts != null) ? mSelectContacts.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mSelectContacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ParticipantViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.participant_item, null);
			holder = new ParticipantViewHolder();
			holder.labelView = (TextView) convertView
					.findViewById(R.id.capsule_left);
			holder.removeButton = (ImageView) convertView
					.findViewById(R.id.capsule_right);
			convertView.setTag(holder);
		} else {
			holder = (ParticipantViewHolder) convertView.getTag();
		}

		String label = mSelectContacts.get(position).getLable();
		if (TextUtils.isEmpty(label)) {
			// A null or empty label is shown as a fixed placeholder text instead.
			label = "未命名";
		}
		holder.labelView.setText(label);
		// A new listener is set on every bind so it carries this bind's position. After a removal,
		// notifyDataSetChanged rebinds the rows and so refreshes those positions.
		holder.removeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// remove(int) deletes by index. Removing position 1 from [A, B, C] leaves [A, C],
				// and C's item is rebound at position 1.
				mSelectContacts.remove(position);
				// 删除联系人后已选人员集合不为空时，重新设置已选人员区域高度
				if (mSelectContacts.size() > 0) {
					gridView.setVisibility(View.VISIBLE);
					searchEdit.setHint("");
					// The grid height is recomputed between two refreshes, after the row count has
					// changed.
					notifyDataSetChanged();
					((SmsSendActivity) mContext)
							.setListViewHeightBasedOnChildren(gridView);
					notifyDataSetChanged();
				} else {
					// With no contacts left the grid is hidden and the search field shows its add
					// hint again; this branch requests no refresh.
					gridView.setVisibility(View.GONE);
					searchEdit.setHint(R.string.activity_bulksms_add_hint);
				}

			}
		});

		return convertView;
	}

	public static class ParticipantViewHolder {

		public TextView labelView;

		public ImageView removeButton;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
