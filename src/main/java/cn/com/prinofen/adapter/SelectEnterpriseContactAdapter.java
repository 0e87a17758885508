/*
 * Binds a list of enterprise directory entries, departments (type 0) and people (type 1), to rows
 * of a contact-picking list. getView reuses rows through a ViewHolder kept as the row's tag,
 * copies the entry's fields into it, and then styles the row by type. Checked state is read from
 * maps on the hosting SelectEnterpriseContactActivity, so the context passed in must be that
 * activity. Department checkboxes report changes to the supplied listener and refuse empty
 * departments. getChildCount queries the department provider to decide whether a department row
 * shows an arrow.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.SelectEnterpriseContactActivity;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.fragment.SelectEnterpriseContactFragment;
import cn.com.prinofen.model.EnterpriseContactBean;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.EnterpriseUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.CircularImage;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;

public class SelectEnterpriseContactAdapter extends BaseAdapter {
	
	private Context mContext = null;
	private ArrayList<EnterpriseContactBean> mEnterpriseMembersList = null;
	private final File mPortraitDir;
	private DisplayImageOptions options;
	private final String mPortraitUrl;
	/**
	 * Receives checked-state changes from department checkboxes; it is attached only when
	 * department rows are selectable.
	 */
	private SelectEnterpriseContactFragment.PrinofenCheckOnclickListener mCheckOnclickListener;
	private int select_type;
	/**
	 * Together with select_type, decides whether rows are selectable: from == 1 hides checkboxes
	 * on both row types, while select_type == 1 hides them only on department rows.
	 */
	private int from;

	
	public SelectEnterpriseContactAdapter(Context context,ArrayList<EnterpriseContactBean> list,int select_type,int from,SelectEnterpriseContactFragment.PrinofenCheckOnclickListener checkOnclickListener){
		// Portraits are cached in this directory, so it is created up front before any image is
		// written.
		mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
		if (!mPortraitDir.exists()) {
			mPortraitDir.mkdirs();
		}
		// The base ends in "?" so that request parameters or the portrait uuid can be appended
		// directly.
		mPortraitUrl = ConfigReader.getConfigValue(context, Account2.getUserId(), "portrait-url", null)+ "hds/GetPortrait.aspx?";
	    options = new DisplayImageOptions.Builder()
												.cacheOnDisc()
												.cacheInMemory()
												.showImageOnFail(R.drawable.contact_default)
												.build();
		this.select_type = select_type;
		this.from = from;
		mContext = context;
		mEnterpriseMembersList = list;
		mCheckOnclickListener = checkOnclickListener;
	}
	

	
	/**
	 * Swaps the list reference without copying. The click handler reads the field when a click
	 * happens, so it sees the new list. Rows change only once the adapter is told the data
	 * changed.
	 */
	public void setData(ArrayList<EnterpriseContactBean> enterpriseMembersList){
		mEnterpriseMembersList = enterpriseMembersList;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_enterprise_contact, null);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			holder.avatarLayout = (FrameLayout) convertView.findViewById(R.id.avatar_layout);
			holder.avatarView = (CircularImage)convertView.findViewById(R.id.member_avatar);
			holder.nameView = (TextView)convertView.findViewById(R.id.name);
			holder.longLine = convertView.findViewById(R.id.long_line);
			holder.shortLine = convertView.findViewById(R.id.short_line);
			holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_select_enterprise_arrow);
			// Storing the holder as the tag lets recycled rows skip the findViewById lookups on
			// later binds.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Guards the bind against a null or empty list.
		if(mEnterpriseMembersList!=null && mEnterpriseMembersList.size()>0){
			// For both row types departmentId takes getId(), while accountId and userId both take
			// getUserID().
			holder.departmentId = mEnterpriseMembersList.get(position).getId();
			holder.accountId = mEnterpriseMembersList.get(position).getUserID();
			holder.nameView.setText(mEnterpriseMembersList.get(position).getName());
			holder.type = mEnterpriseMembersList.get(position).getType();
			holder.mobileNo = mEnterpriseMembersList.get(position).getMobileNo();
			holder.uri = mEnterpriseMembersList.get(position).getUri();
			holder.userId = mEnterpriseMembersList.get(position).getUserID();
			holder.carrier = mEnterpriseMembersList.get(position).getCarrier();
			//如果是部门
			if(mEnterpriseMembersList.get(position).getType()==0){
				
				// Department rows have no avatar and use the full-width divider. Person rows use
				// the short one.
				holder.avatarLayout.setVisibility(View.GONE);
				holder.longLine.setVisibility(View.VISIBLE);
				holder.shortLine.setVisibility(View.GONE);
				//如果已经勾选
				if(((SelectEnterpriseContactActivity)mContext).mCheckedEnterpriseDeptMap.containsKey(holder.departmentId)
						&& ((SelectEnterpriseContactActivity)mContext).mCheckedEnterpriseDeptMap.get(holder.departmentId)){
					// Both branches set the state explicitly, because a recycled row would
					// otherwise keep the previous entry's check.
					holder.checkBox.setChecked(true);
				}else{
					holder.checkBox.setChecked(false);
				}

                // In this mode department rows work only as navigation: the checkbox is hidden and
                // the arrow is always shown.
                if(from == 1 || select_type == 1){
                    holder.checkBox.setClickable(false);
                    holder.checkBox.setVisibility(View.GONE);
                    holder.arrowView.setVisibility(View.VISIBLE);
                }else{
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setClickable(true);
                    // The position tag is how the click handler below finds the entry behind this
                    // checkbox.
                    holder.checkBox.setTag(position);
                    holder.checkBox.setOnCheckedChangeListener(mCheckOnclickListener);
                    // A CompoundButton toggles itself before onClick runs, so the listener has
                    // already seen the new state. For a department with neither sub-departments
                    // nor addresses, the listener therefore sees a check followed at once by the
                    // uncheck below.
                    holder.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CheckBox checkBox = (CheckBox)v;
                            if(!EnterpriseUtil.hasSubDepts(mContext, mEnterpriseMembersList.get((Integer)checkBox.getTag()).getId())&&
                                    !EnterpriseUtil.hasAddressesInDept(mContext, mEnterpriseMembersList.get((Integer)checkBox.getTag()).getId())){
                                checkBox.setChecked(false);
                                DialogToasts.makeToast(mContext, "该部门不含任何成员，无法选择", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });


                    // Only sub-departments are counted here, not members. INVISIBLE, rather than
                    // GONE, keeps the arrow's space in the row.
                    if(getChildCount(mEnterpriseMembersList.get(position).getId()) == 0){
                        // 没有子节点,隐藏箭头
                        holder.hasChildren = false;
                        holder.arrowView.setVisibility(View.INVISIBLE);
                    }else{
                        // 复用的行可能隐藏了箭头
                        holder.arrowView.setVisibility(View.VISIBLE);
                        // A checked department gets the gray arrow. Both cases mark the row as
                        // having children.
                        if(holder.checkBox.isChecked()){
                            holder.hasChildren = true;
                            holder.arrowView.setImageResource(R.drawable.icn_enterprise_arrow_gray);
                        }else{
                            holder.hasChildren = true;
                            holder.arrowView.setImageResource(R.drawable.icn_enterprise_arrow);
                        }
                    }
                }
			}		
			// 如果是人员
			else if(mEnterpriseMembersList.get(position).getType()==1){
				// Person rows ignore select_type, so they keep their checkbox whenever from is not
				// 1.
				if(from == 1){
				    holder.checkBox.setVisibility(View.GONE);
                }else{
                    holder.checkBox.setVisibility(View.VISIBLE);
                }

                holder.arrowView.setVisibility(View.GONE);
				holder.avatarLayout.setVisibility(View.VISIBLE);
				holder.longLine.setVisibility(View.GONE);
				holder.shortLine.setVisibility(View.VISIBLE);
				//	获取头像
				String uuid = mEnterpriseMembersList.get(position).getAvatar();
				// The uuid doubles as the cached file name below.
				holder.avatarId = uuid;
				// The display call uses the URL from buildRequestUrl, while options.url below is
				// the plain base plus uuid.
				String url = PrinofenConfig.buildRequestUrl(mPortraitUrl, uuid, "");
				
				// This local options shadows the DisplayImageOptions field of the same name for
				// the rest of this branch.
				ImageDisplayOptions options  = new ImageDisplayOptions();
				options.cachePath = mPortraitDir.getAbsolutePath();  // 头像缓存路径
				options.url = mPortraitUrl+uuid; // 头像地址
				options.fileName = uuid; // 头像名字
				options.tag = "";
				options.persistent = true;
				options.size = 800;
				
				ImageDisplayer.display(this.mContext,url,holder.avatarView,options,R.drawable.default_icon_contact); // 加载图片显示
				
				//如果已经勾选
				if(!TextUtils.isEmpty(holder.accountId)&&((SelectEnterpriseContactActivity)mContext).mCheckedEnterpriseMap.containsKey(holder.accountId)
						&&((SelectEnterpriseContactActivity)mContext).mCheckedEnterpriseMap.get(holder.accountId)){
					// Person selection is keyed by accountId, which is the entry's userID. An
					// empty id never counts as checked.
					holder.checkBox.setChecked(true);
				}else{
					holder.checkBox.setChecked(false);
				}
				
				
			}
			
		}
		return convertView;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is not asked to bind anything.
		return mEnterpriseMembersList!=null?mEnterpriseMembersList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return mEnterpriseMembersList!=null?mEnterpriseMembersList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they are not stable across setData.
		return position;
	}
	
	
	
	/**
	 * Returns the number of department rows whose parent_dept_id equals deptId and whose owner
	 * column matches the current user. The deptId is bound as a query argument, while the user id
	 * is concatenated into the clause. For example, two child departments give a cursor with 2
	 * rows and a result of 2.
	 */
	private int getChildCount(String deptId){
		String owner_id_where = "ower_id = " + Account2.getUserId();
		String where = "parent_dept_id = ? and " //根据部门id查找部门表
				+ owner_id_where;
		Cursor cursor = mContext.getContentResolver().query(ProviderUris.ETP_DEPARTMENT_URI,null,
				where, new String[]{deptId}, null);
		int childCount = 0;
		try {
			// moveToFirst fails on an empty cursor, which leaves the count at 0.
			if(cursor != null && cursor.moveToFirst()){
				childCount = cursor.getCount();
			}
		} catch (Exception e) {
			// 查询失败时按没有子部门处理
			childCount = 0;
		}finally{
			// The cursor is closed in finally, so it is released even when counting throws.
			if(cursor != null){
				cursor.close();
			}
		}
		return childCount;
	}
	
	
	
	/**
	 * Holds a row's views plus the ids copied from its entry at the last bind. Code holding the
	 * row view can read the entry from it without indexing the list.
	 */
	public class ViewHolder {
		FrameLayout avatarLayout;
		public CheckBox checkBox;
		public CircularImage avatarView;
		public ImageView arrowView;
		public String departmentId;  //部门id
		public String accountId;  //成员account_id
		public String mobileNo;  //成员mobile_num
		public String uri; //成员uri
		public String avatarId; //成员头像id
		public String userId; //成员userId
		public String carrier; //成员运营商
		public int type; //成员类型    0-部门 1-成员
		public TextView nameView; //成员姓名
		/**
		 * Set only on the selectable-department path. Elsewhere a recycled holder keeps its
		 * earlier value.
		 */
		public boolean hasChildren;
		View longLine;
		View shortLine;
		
	}
	

}
