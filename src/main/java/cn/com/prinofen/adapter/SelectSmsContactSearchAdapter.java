/*
 * Supplies the rows of a contact search list for SMS selection, one row per SelectContactBean.
 * Each row shows the bean's label, its parent department path from DeptHelper, and an avatar
 * loaded through ImageDisplayer. Row backgrounds alternate by position. update replaces the list
 * and redraws.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.model.SelectContactBean;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.DeptHelper;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;

import java.io.File;
import java.util.List;

public class SelectSmsContactSearchAdapter extends BaseAdapter {
	
	private List<SelectContactBean> mSearchFriendList;
	private final Context mContext;
	private final String mPortraitUrl;
	private final File mPortraitDir;

	/**
	 * class for contact item view layout.
	 */
	static class SmsContactViewHolder {
		public TextView nicknameView;
		public TextView deptView;
		public ImageView avatarView;
	}

	public SelectSmsContactSearchAdapter(Context context, List<SelectContactBean> list) {
		mContext = context;
		mSearchFriendList = list;
		// The portrait directory and base URL are resolved once, for the login current at
		// construction.
		mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
		mPortraitUrl = ConfigReader.getValue(mContext, Account2.getLoginName(), "portrait-url", null)
				+ "hds/GetPortrait.aspx?";
	}

	/**
	 * update the list.
	 * 
	 * @param d data
	 */
	public void update(List<SelectContactBean> d) {
		mSearchFriendList = d;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// There is no null guard, so the list must be non-null whenever the list view asks for
		// rows.
		return mSearchFriendList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mSearchFriendList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		SelectContactBean bean = mSearchFriendList.get(position);
		SmsContactViewHolder holder = null;
		
		// A holder is created only when a view is inflated; recycled views return it from their
		// tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.select_sms_contact_item, null);
			holder = new SmsContactViewHolder();
			holder.nicknameView = (TextView) convertView
					.findViewById(R.id.textview_contact_nickname);
			holder.avatarView = (ImageView) convertView
					.findViewById(R.id.contactImageView);
			holder.deptView = (TextView) convertView
					.findViewById(R.id.textview_contact_deptname);		
			convertView.setTag(holder);
		} else {
			holder = (SmsContactViewHolder) convertView.getTag();
		}
		
		String deptId=bean.getDept_Id();
		String deptName="";
		
		// The parent departments of the bean's department are turned into one path string. An
		// empty path leaves deptName empty, which also clears a recycled row's old text.
		String parentDeptName = DeptHelper.formatDeptPath(DeptHelper.getParentDepts(mContext,deptId));
		if (!TextUtils.isEmpty(parentDeptName)) {
			if (!TextUtils.isEmpty(deptName)) {
				deptName += " ";
			}
			deptName += parentDeptName;
		}
		holder.deptView.setText(deptName);
		holder.nicknameView.setText(bean.getLable());
		
		String crc = bean.getCrc();
		// Request URL built from the base URL, the bean's URI and its CRC.
		String photoUrl = PrinofenConfig.buildRequestUrl(
				mPortraitUrl, bean.getUri(), crc);
		 
		ImageDisplayOptions options = new ImageDisplayOptions();
        options.key = mPortraitDir.getAbsolutePath();
        // The option URL is the base URL plus the URI with no CRC, unlike photoUrl, while the path
        // and tag carry the URI and CRC.
        options.url = mPortraitUrl + bean.getUri();
        options.path = bean.getUri();
        options.tag = crc;
        options.loadingResId = 800; 

		// After the load starts, the background is picked from ImageResourceIds by (position + 1)
		// % 2, so position 0 uses index 1, position 1 uses index 0, and so on alternately.
		ImageDisplayer.displayImage(mContext, photoUrl, holder.avatarView,
        		options, R.drawable.default_icon_contact);
		// 奇偶行交替背景
		convertView.setBackgroundResource(ImageResourceIds.resourceIds[((position + 1) % 2)]);
		return convertView;
	}
}
