/*
 * Binds rows of an enterprise contact search cursor into list items with a portrait, name,
 * department path and an optional selection checkbox. newView inflates each row and stores a
 * ContactViewHolder as its tag, and bindView reads that holder back, so views given to bindView
 * must come from newView. bindView also copies the row's contact columns into keyed view tags and
 * sets the checkbox from mCheckedEnterpriseMap. It takes the department text from a per-user
 * SharedPreferences cache, and on a miss computes it with getDeptStr, which walks up through
 * parent departments using the static mResult.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.CircularImage;
import android.widget.ListView;

import java.io.File;
import java.util.HashMap;

public class EnterpriseContactSearchListAdapter extends BaseSyncLoadAdapter {
    /**
     * Portrait service base: the configured portrait-url with "hds/GetPortrait.aspx?" appended;
     * each row's uri is added straight onto it.
     */
    private final String mPortraitUrl;
    private final File mPortraitDir;
    private Context mContext;

    /**
     * Static, so one buffer is shared by every instance. It holds the department path during one
     * bind and is reset to an empty string at the end of bindView, so each getDeptStr walk starts
     * from empty.
     */
    private  static String mResult = "";// 排列后最终的部门信息

    /**
     * Opened under the current user id, so each user keeps a separate cache from department id to
     * department path.
     */
    private SharedPreferences mCompanySharedPre;// 存储员工信息文件

    public static final String TAG = "PgGroupListAdapter";
    private final boolean isNeedCheck; // 是否需要多选

    public EnterpriseContactSearchListAdapter(Context context, Cursor c,
            ListView view, boolean isNeedCheck) {
        super(context, c, view);
        mContext = context;
        mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
        mPortraitUrl = ConfigReader.readConfig(mContext, Account2.getLoginName(),
                "portrait-url", null)
                + "hds/GetPortrait.aspx?";

        mCompanySharedPre = mContext.getSharedPreferences(Account2.getUserId()
                + "", Context.MODE_PRIVATE);
        this.isNeedCheck = isNeedCheck;
    }

    @Override
    public void bindView(View arg0, Context arg1, Cursor cursor) {

        // The holder is the plain tag set in newView; the keyed setTag calls below use a separate
        // store and do not overwrite it.
        ContactViewHolder holder = (ContactViewHolder) arg0
                .getTag();
        String enterpriseUserId = cursor.getString(cursor
                .getColumnIndex("user_id"));
        String enterpriseName = cursor.getString(cursor
                .getColumnIndex("name"));
        holder.nameText.setText(enterpriseName);
        arg0.setTag(R.id.tag_enterprise_mobile, cursor.getString(cursor
                .getColumnIndex("mobile_no")));
        arg0.setTag(R.id.tag_enterprise_name, enterpriseName);
        arg0.setTag(R.id.tag_enterprise_uri, cursor.getString(cursor
                .getColumnIndex("uri")));
        arg0.setTag(R.id.tag_enterprise_id, enterpriseUserId);
        // The picNo tag gets the same uri column as the uri tag, and the userId tag repeats the
        // user_id already stored as the id tag.
        arg0.setTag(R.id.tag_enterprise_picNo, cursor.getString(cursor
                .getColumnIndex("uri")));
        arg0.setTag(R.id.tag_enterprise_carrier, cursor.getString(cursor
                .getColumnIndex("carrier")));
        arg0.setTag(R.id.tag_enterprise_userId, cursor.getString(cursor
                .getColumnIndex("user_id")));
        arg0.setTag(R.id.tag_enterprise_deptId, cursor.getString(cursor
                .getColumnIndex("dept_id")));
        // A contact missing from the map or mapped to false shows unchecked. The state is set on
        // every bind because a recycled row still holds the previous row's checkbox state.
        if (mCheckedEnterpriseMap.get(enterpriseUserId) != null) {
            boolean isSelect = mCheckedEnterpriseMap.get(enterpriseUserId);
            if (true == isSelect) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        } else {
            holder.checkBox.setChecked(false);
        }

        // 设置头像
        String deptId = cursor.getString(cursor
                .getColumnIndex("dept_id"));// 部门Id
        String uri = cursor.getString(cursor
                .getColumnIndex("uri"));
        // The display URL goes through buildRequestUrl, while the cache options use the plain base
        // plus uri, with uri also as the cached file name.
        String curIconUrl = PrinofenConfig.buildRequestUrl(mPortraitUrl,
                uri, "");
        ImageDisplayOptions options = new ImageDisplayOptions();
        options.cacheDir = mPortraitDir.getAbsolutePath();
        options.url = mPortraitUrl + uri;
        options.fileName = uri;
        options.preferenceName = "";// 彩版没有好友信息SharedPreFile
        options.cacheEnabled = true;
        options.imageSize = 800;
        ImageDisplayer.displayImage(mContext, curIconUrl,
                holder.avatarImage, options, R.drawable.default_icon_contact);

       // 设置部门
        mResult = mCompanySharedPre.getString(deptId, "");
        // An empty string counts as a miss, so a department whose path resolves to empty is looked
        // up again on every bind. On a miss the computed path is committed under the department
        // id.
        if ("".equals(mResult)) {
            PrinofenLog.debug(TAG, "id is not exist ==>"+deptId);
            String m = getDeptStr(deptId);
            holder.deptText.setText(m);
            mCompanySharedPre.edit().putString(deptId, m).commit();
        }else{
            holder.deptText.setText(mResult);
            PrinofenLog.debug(TAG, "id is exist ==>"+deptId);
        }
        // Clears the shared buffer so the next walk, in any instance, starts from empty.
        mResult = "";
    }

    @Override
    public View newView(Context arg0, Cursor arg1, ViewGroup arg2) {
        LayoutInflater inflate = (LayoutInflater) arg0.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(R.layout.item_enterprise_search_list,null);
        // 创建一个viewHolder对象，实际上还是一个内部类
        ContactViewHolder holder = new ContactViewHolder();
        // 从布局中获取各组件
        holder.avatarLayout = (FrameLayout) view.findViewById(R.id.avatar_layout);
        holder.avatarImage = (CircularImage) view.findViewById(R.id.member_avatar);
        holder.nameText = (TextView) view.findViewById(R.id.name);
        holder.deptText = (TextView) view.findViewById(R.id.dept);
        holder.checkBox = (CheckBox) view.findViewById(R.id.searchCheckBox);

        // 是否需要多选
        if(isNeedCheck){
            holder.checkBox.setVisibility(View.VISIBLE);
        }else{
            holder.checkBox.setVisibility(View.GONE);
        }
        view.setTag(holder);
        return view;
    }
    // 光标发生变化时
    @Override
    protected void onContentChanged() {
        // After the base class handles the change, reports the cursor's new row count to the
        // listener, if one is set.
        super.onContentChanged();
        if (mOnCursorChangedListener != null) {
            mOnCursorChangedListener.onCursorCountChanged(getCursor().getCount());
        }
    }

    private OnCursorChangedListener mOnCursorChangedListener;
    public HashMap<String, Boolean> mCheckedEnterpriseMap = new HashMap<String, Boolean>();

    public void setOnCursorChangedListener(
            OnCursorChangedListener listener) {
        mOnCursorChangedListener = listener;
    }

    public interface OnCursorChangedListener {

        public void onCursorCountChanged(int count);
    }

    @Override
    public void closeCursor() {
        Cursor cursor = getCursor();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

    }

    private final HashMap<ImageView, String[]> cacheNeedLoadImage = new HashMap<ImageView, String[]>();

    /**
     * Looks up one department row by dept_id for the current owner and returns its name, prefixed
     * by its ancestors' names. If the query throws or finds no row, name, parent and enterprise id
     * stay empty, and an empty string is returned without recursion.
     */
    private String getDeptStr(String deptId) {
        String deptParentId = "";
        String DeptName = "";
        String enterPrsId = "";
        Cursor enterPriseDetpartmentCursor = null;
		try {
			String selections = "ower_id = " + Account2.getUserId();
			enterPriseDetpartmentCursor = mContext.getContentResolver()
					.query(ProviderUris.enterpriseArchitectureUri, null,
							"dept_id= ? and "
									+ selections, new String[] { deptId },
							null);
			if (enterPriseDetpartmentCursor != null) {
				if (enterPriseDetpartmentCursor.moveToFirst()) {
					DeptName = enterPriseDetpartmentCursor
							.getString(enterPriseDetpartmentCursor
									.getColumnIndex("dept_name"));
					deptParentId = enterPriseDetpartmentCursor.getString(enterPriseDetpartmentCursor
									.getColumnIndex("parent_dept_id"));
					enterPrsId = enterPriseDetpartmentCursor
							.getString(enterPriseDetpartmentCursor
									.getColumnIndex("enterprise_id"));
				}
			}
		} catch (Exception e) {
		} finally {
			if (enterPriseDetpartmentCursor != null) {
				enterPriseDetpartmentCursor.close();
			}
		}
        // 父部门既不是根(0)也不是企业本身时，递归拼接上级部门名称
        if (deptParentId != null
                && !"0".equals(deptParentId)
                && !enterPrsId.equals(deptParentId)) {
            // The mResult operand is read before the recursive call, so it is empty at every
            // level. For a chain C, B, A where C's parent is the enterprise: C returns "C", B
            // returns "C-B", A returns "C-B-A". Each level also writes its path to mResult.
            DeptName = mResult + getDeptStr(deptParentId) + "-" + DeptName;
            mResult = DeptName;
        }

        return DeptName;
    }


    public class ContactViewHolder {

        FrameLayout avatarLayout; // 头像
        public CircularImage avatarImage; // 头像图标
        public TextView nameText; // 联系人名字
        public TextView deptText; // 部门
        public CheckBox checkBox; // 是否选中标记
    }

    /**
     * Stores the caller's map object itself, not a copy, so later changes the caller makes appear
     * at the next bind.
     */
    public void changeMap(HashMap<String, Boolean> checkedMap){
        mCheckedEnterpriseMap = checkedMap;
    }
}
