/*
 * Feeds a list of cause strings to a list view, one text row per string, for an
 * InformComplainActivity. Construction stores the list and seeds the static isSelected map with
 * false for every index. getView reuses rows through ViewHolder, so each recycled row is inflated
 * and searched for its views only once.
 */
package cn.com.prinofen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.activity.InformComplainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private List<String> informCauseList = new ArrayList<String>();
	/**
	 * Static, so every adapter instance shares one map; each construction with a non-empty list
	 * replaces it.
	 */
	public static Map<Integer, Boolean> isSelected;
	private InformComplainActivity context;
	
	public CheckAdapter(InformComplainActivity context, List<String> informCauseList) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.informCauseList = informCauseList;
		init();
	}
	
	// 初始化isSelected的数据
	private void init() {
		// With a null or empty list the map is not reassigned and keeps whatever it held before.
		if (informCauseList != null && informCauseList.size() > 0) {
			isSelected = new HashMap<Integer, Boolean>();
			for (int i = 0; i < informCauseList.size(); i++) {
				isSelected.put(i, false);
			}
		}
	}
	
	@Override
	public int getCount() {
		return informCauseList.size();
	}

	@Override
	public Object getItem(int position) {
		return informCauseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh row is inflated and its views are cached in the tag; a recycled row reuses the
		// cached holder, so only the text needs updating.
		if (convertView == null) {
			holder = new ViewHolder();
			// 获得ViewHolder对象
			// 导入布局并赋值给convertview
			convertView = mInflater.inflate(R.layout.infrom_complain_item, null);
			holder.causeText = (TextView) convertView.findViewById(R.id.inform_cause_text);
			holder.selectIcon = (ImageView) convertView.findViewById(R.id.inform_cause_select);
			// 为view设置标签
			convertView.setTag(holder);
		} else {
			// 取出holder
			holder = (ViewHolder) convertView.getTag();
		}
		String cause = informCauseList.get(position);
		holder.causeText.setText(cause);

		return convertView;
	}

	// 每个convert view都会引用一个ViewHolder，这样就省去了每次都要findViewById()了
	public class ViewHolder {
		public ImageView selectIcon;
		public TextView causeText;
	}
}
