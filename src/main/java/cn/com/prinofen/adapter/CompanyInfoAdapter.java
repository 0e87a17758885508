/*
 * Builds one list row per company name, showing the name, one contact's name and email, and a
 * stack of department lines. For each row it looks up the org id for the name through DeptHelper,
 * then scans the address list and the department list for entries whose org id, as text, equals
 * it. Each matching department is expanded by DeptHelper.collectDeptNames into name-and-id
 * strings, and createTextView turns each expansion into one right-aligned TextView.
 * DeptHelper.reset is called after every collectDeptNames call, so the two calls are paired for
 * each department.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.protobuf.enterprise.AddressInfo;
import cn.com.prinofen.protobuf.enterprise.DeptInfo;
import cn.com.prinofen.util.DeptHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 有关企业信息
 */
public class CompanyInfoAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Row count and row order come from this list, and each position indexes it directly, so it
	 * must not be null.
	 */
	private List<String> companyName;
	private List<DeptInfo> deptInfos;
	private List<AddressInfo> addressInfos;

	public CompanyInfoAdapter(Context context, List<String> list,
			List<AddressInfo> addressInfos, List<DeptInfo> deptInfos) {
		this.mInflater = LayoutInflater.from(context);
		this.companyName = list;
		this.context = context;
		this.deptInfos = deptInfos;
		this.addressInfos = addressInfos;
	}

	@Override
	public int getCount() {
		return companyName.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows expose no item object, so code that needs a row's company must read it from the
		// list it passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CompanyInfoHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.company_info_layout, null);
			holder = new CompanyInfoHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CompanyInfoHolder) convertView.getTag();
		}
		holder.companyNameView.setText(companyName.get(position));
		// orgID
		String orgId = DeptHelper.getOrgIdByName(context,
				companyName.get(position));
		// Clearing first matters because a recycled row still holds the previous company's texts;
		// when no address matches, both fields stay blank.
		holder.staffNameView.setText("");
		holder.staffMailView.setText("");
		if (addressInfos != null && addressInfos.size() > 0) {
			// The loop does not stop at the first match, so when two addresses share the org id
			// the later one in the list is what shows.
			for (AddressInfo info : addressInfos) {
				// The org id is compared as text, so a numeric id of 42 matches only the string
				// "42"; a null orgId matches nothing.
				if (String.valueOf(info.getOrgId()).equals(orgId)) {
					holder.staffNameView.setText(info.getName());
					holder.staffMailView.setText(info.getEmail());
				}
			}
		}
		// One inner list is added for each department of this org, and each inner list later
		// becomes one TextView.
		ArrayList<ArrayList<String>> childsList = new ArrayList<ArrayList<String>>();
		if (deptInfos != null && deptInfos.size() > 0) {
			for (DeptInfo info : deptInfos) {
				if (info != null) {
					String deptId = String.valueOf(info.getDeptId());
					String orgId1 = String.valueOf(info.getOrgId());
					if (orgId1.equals(orgId)) {
						ArrayList<String> list = new ArrayList<String>();
						PrinofenLog.log("CompanyInfoAdapter", "orgID : " + orgId1);
						PrinofenLog.log("CompanyInfoAdapter", "deptId : " + deptId);
						List<String> deptNameAndIDList = DeptHelper
								.collectDeptNames(context, deptId);
						list.addAll(deptNameAndIDList);
						childsList.add(list);
						// The helper is reset right after each collection, before the next
						// department is collected.
						DeptHelper.reset();
					}
				}
			}
			// This also runs when no department matched, and the empty list then just empties the
			// container.
			createTextView(childsList, holder.deptContainer);
		}

		return convertView;
	}

	/**
	 * [方法描述]-增加文本
	 */
	private void createTextView(ArrayList<ArrayList<String>> childsList,
			ViewGroup layout) {
		// Views are removed first because a recycled row's container still holds the previous
		// company's department lines.
		layout.removeAllViews();
		if (childsList != null && childsList.size() > 0) {
			for (List<String> deptNameAndIDList : childsList) {
				String deptname = "";
				if (deptNameAndIDList != null && deptNameAndIDList.size() > 0) {
					// Only the first three entries are used, and each entry must contain a comma,
					// since the name is the text before it.
					if (deptNameAndIDList.size() > 3) {
						deptNameAndIDList = deptNameAndIDList.subList(0, 3);
					}
					PrinofenLog.log("CompanyInfoAdapter", "deptNameAndIDList : "
							+ deptNameAndIDList);
					// Entries are walked from last to first, so ["Sales,12","East,3","Corp,1"]
					// gives "Corp-East-Sales": the last entry opens the text and each earlier one
					// is added after a dash.
					for (int i = deptNameAndIDList.size() - 1; i >= 0; i--) {
						String deptNameAndID = deptNameAndIDList.get(i);
						String deptName = deptNameAndID.substring(0,
								deptNameAndID.indexOf(","));
						if (i == deptNameAndIDList.size() - 1) {
							deptname += deptName;
						} else {
							deptname += ("-" + deptName);
						}
					}
				}
				PrinofenLog.log("CompanyInfoAdapter", "deptname : " + deptname);
				// A TextView is added for every inner list, including an empty one, which shows as
				// a blank line.
				TextView textView = new TextView(context);
				textView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				textView.setGravity(Gravity.RIGHT);
				textView.setSingleLine(false);
				textView.setTextColor(context.getResources().getColor(
						R.color.gray_666666));
				// With no unit given, setTextSize uses scaled pixels, so this is 15sp.
				textView.setTextSize(15);
				textView.setText(deptname);
				layout.addView(textView);
			}
		}
	}

	/**
	 * Caches the four child views found once when a row is inflated, so getView does no lookups
	 * for recycled rows.
	 */
	class CompanyInfoHolder {
		public TextView companyNameView;
		public LinearLayout deptContainer;
		public TextView staffNameView;
		public TextView staffMailView;

		public CompanyInfoHolder(View view) {
			companyNameView = (TextView) view
					.findViewById(R.id.textview_company_name);
			deptContainer = (LinearLayout) view
					.findViewById(R.id.activity_company_info_department_container);
			staffNameView = (TextView) view
					.findViewById(R.id.textview_staff_name);
			staffMailView = (TextView) view
					.findViewById(R.id.textview_staff_mail);
		}
	}
}
