/*
 * Shows one row per selected contact with its current label and an editable new name, and records
 * each edit in the caller's fixedNames map under that contact's target. The constructor can insert
 * an entry for the logged-in user, built from Account2 data, at the top of the list. getView
 * recycles rows through SenderNameViewHolder and swaps in a fresh TextWatcher on each bind. Each
 * edit is stored against the position kept in the EditText's tag. getFixedNames hands the same map
 * back to the caller.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.model.SelectContactBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 群发短信修改发送人名称界面的适配器
 */
public class SmsModifySenderNameAdapter extends BaseAdapter {

	private final static String TAG = "SmsModifySenderNameAdapter";

	private Context mContext;

	private ArrayList<SelectContactBean> selectContactBeanArrayList;

	private HashMap<String, String> fixedNames;

	private boolean hasMySelf;

	/**
	 * If the list is null or empty and hasMySelf is false, the constructor returns before
	 * fixedNames and hasMySelf are stored. fixedNames then stays null, so getFixedNames returns
	 * null and edits are not recorded. With hasMySelf, a null list is replaced by a new one. The
	 * self entry is inserted at index 0 of the very list object passed in, so the caller's list
	 * also grows by one.
	 */
	public SmsModifySenderNameAdapter(Context context,
			ArrayList<SelectContactBean> selectContactBeanArrayList,
			HashMap<String, String> fixedNames, boolean hasMySelf) {
		mContext = context;
		this.selectContactBeanArrayList = selectContactBeanArrayList;
		if (selectContactBeanArrayList == null
				|| selectContactBeanArrayList.size() == 0) {
			if (!hasMySelf) {
				return;
			}
		}
		if (selectContactBeanArrayList == null) {
			selectContactBeanArrayList = new ArrayList<SelectContactBean>();
			this.selectContactBeanArrayList = selectContactBeanArrayList;
		}
		this.fixedNames = fixedNames;
		this.hasMySelf = hasMySelf;
		if (hasMySelf) {
			SelectContactBean contactBean = new SelectContactBean();
			// The self label falls back to the sid as text when the nickname is empty. The target
			// is the user id as text, which is the key this row's edits are stored under.
			String myLable = !TextUtils.isEmpty(Account2
					.getNickName()) ? Account2.getNickName()
					: String.valueOf(Account2.getSid());
			contactBean.setLable(myLable);
			contactBean.setTarget(String.valueOf(Account2
					.getUserId()));
			selectContactBeanArrayList.add(0, contactBean);

		}
	}

	@Override
	public int getCount() {
		return selectContactBeanArrayList == null ? 0 : selectContactBeanArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return selectContactBeanArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		SenderNameViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_sms_modify_sender_name, null);
			holder = new SenderNameViewHolder();
			holder.oldNameView = (TextView) convertView
					.findViewById(R.id.sms_old_name);
			holder.newNameEdit = (EditText) convertView
					.findViewById(R.id.sms_new_name);
			convertView.setTag(holder);
		} else {
			holder = (SenderNameViewHolder) convertView.getTag();
		}
		// The previous watcher is detached before the text is reset. Otherwise the reset below
		// would fire it and be recorded in fixedNames as if the user had typed it.
		if (holder.textWatcher != null) {
			holder.newNameEdit.removeTextChangedListener(holder.textWatcher);
		}
		// The position lives in the EditText tag so the watcher looks up the row's target when the
		// edit happens rather than capturing it.
		holder.newNameEdit.setTag(position);
		holder.oldNameView
				.setText(selectContactBeanArrayList.get(position).getLable());
		holder.newNameEdit
				.setText(selectContactBeanArrayList.get(position).getLable());

		final SenderNameViewHolder viewHolder = holder;

		/**
		 * 编辑框文字输入改变监听
		 */
		holder.textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (selectContactBeanArrayList != null && fixedNames != null) {
					// The key is the target of the row named by the tag, and the value is the
					// whole text, including an empty string when the field is cleared.
					fixedNames.put(selectContactBeanArrayList.get(
							(Integer) viewHolder.newNameEdit.getTag()).getTarget(),
							s.toString());
				}

			}
		};
		holder.newNameEdit.addTextChangedListener(holder.textWatcher);

		/**
		 * 编辑框获取焦点时将光标移到文字末尾
		 */

		holder.newNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					((EditText) v).setSelection(((EditText) v).getText()
							.length());
				}
			}
		});
		/**
		 * 根据发送人的id取出map集合中，是否存在用户修改过的新的发送人名字，如果是修改过的，则取出修改过的名字方
		 * 赋给EditTex，否则直接赋值选择人的名字
		 */
		if (fixedNames != null) {
			// The watcher is attached by now, so each setText here fires afterTextChanged and
			// stores the shown name under the row's target. Every row that has been displayed
			// therefore gets an entry in fixedNames. Example: a row labelled Ann with no stored
			// edit puts Ann under its target. A stored empty string also falls back to the label.
			String newName = fixedNames.get(selectContactBeanArrayList.get(
					position).getTarget());
			if (!TextUtils.isEmpty(newName)) {
				holder.newNameEdit.setText(newName);
			} else {
				holder.newNameEdit.setText(selectContactBeanArrayList.get(
						position).getLable());
			}
		}

		return convertView;
	}

	public HashMap<String, String> getFixedNames() {
		return this.fixedNames;
	}

	class SenderNameViewHolder {

		TextView oldNameView;
		EditText newNameEdit;
		TextWatcher textWatcher;

	}
}
