/*
 * Shows one level of an enterprise directory as a selectable list. onCreate fills the shared list
 * with the sub-departments of the department named by the "id" argument, and also that
 * department's members when select_type is 1; the adapter is then built over that list.
 * Sub-departments come from the enterprise architecture provider, or from OrgDeptCache at the
 * organisation's top level. Tapping a department opens a new instance of this fragment for it
 * through FragmentSwitcher; tapping a member either starts the VoIP call flow or hands the row to
 * the host's OnClickActionListener. Which contacts are selected is kept by the host
 * SelectEnterpriseContactActivity, and this fragment keeps its select-all checkbox in step with
 * that state.
 */
package cn.com.prinofen.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.IMSAudioActivity;
import cn.com.prinofen.activity.SelectEnterpriseContactActivity;
import cn.com.prinofen.adapter.SelectEnterpriseContactAdapter;
import cn.com.prinofen.model.EnterpriseContactBean;
import cn.com.prinofen.protobuf.enterprise.DeptInfo;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.DeptHelper;
import cn.com.prinofen.util.FragmentSwitcher;
import cn.com.prinofen.util.OrgDeptCache;
import cn.com.prinofen.util.VoipCallHelper;

import java.util.ArrayList;
import java.util.List;

public class SelectEnterpriseContactFragment extends ListFragment{
    private static final String TAG = "SelectEnterpriseContactFragment";

    /**
     * Rows for this level: department rows (type 0) first, then member rows (type 1). The adapter,
     * the check listener and isCheckAll all index or iterate this same list.
     */
    ArrayList<EnterpriseContactBean> list = new ArrayList<EnterpriseContactBean>();
    private SelectEnterpriseContactAdapter adapter;

    private String id;
    private String orgid;
    private int select_type;
    private boolean is_belong;
    /**
     * Compared with FROM_PRINOFEN_CALL to choose between calling a tapped member and selecting it.
     */
    private int   from ;

    //Activity之间的数据传递
    public static final String SELECTED_MODE = "cn.com.prinofen.activity.SelectContactsActivity.SELECTED_MODE";
    public static final String EXTRA_SOURCE_ACTIVITY = "cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE";

    public static final int SELECTED_MODE_MULTISELECT_SYSTEM = 5;
    public static final int SELECTED_MODE_SINGLE_FETIONCALL = 6;

    //请求方标识
    public static final int FROM_BULKSMS_ACTIVITY = 2;//短信群发
    public static final int FROM_PRINOFEN_CALL = 1;//网络电话--IMSAudio模块
    public CheckBox mCheckAll;
    /**
     * Set to true just before the code changes mCheckAll itself, so the checkbox listener skips
     * setSelectAll once and clears the flag instead of treating the change as a user tap.
     */
    public boolean isSetCheck = false;
    OnClickActionListener onClickActionListener;
    public interface OnClickActionListener{
        void onClickAction(View view);
    }
    public SelectEnterpriseContactFragment() {
    }

    /**
     * The host activity must implement OnClickActionListener; otherwise attaching fails with a
     * ClassCastException that names the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            onClickActionListener = (OnClickActionListener) activity;
        }catch (ClassCastException e){
            throw new ClassCastException(activity.toString() + " must implement OnClickActionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is a field, so clearing it keeps rows from a previous onCreate on the same
        // instance from being added twice.
        list.clear();
        // With no arguments, the defaults are id "0", orgid "0", select_type 1 and from 0. When
        // arguments exist but a key is missing, Bundle gives null for strings and 0 for ints, so
        // select_type then becomes 0.
        id = getArguments() != null ? getArguments().getString("id") : "0";
        orgid = getArguments() != null ? getArguments().getString("ORGID") : "0";
        select_type = getArguments() != null ? getArguments().getInt("select_type") : 1;
        from = getArguments() != null ? getArguments().getInt("from") : 0;
        int ability = getArguments() != null ? getArguments().getInt("EXTRA_INTEGER_SMS_ABILITY") : 0;
        // Only an ability of 2 turns on is_belong, which lets getDept read the top level from
        // OrgDeptCache. Child fragments built in onListItemClick never put this key, so they read
        // 0 and always query the provider.
        if (ability == 2) {
            is_belong = true;
        }
        getDept(id, orgid, is_belong);
        if (select_type == 1) {
            getMember(id, orgid);
        }
        // The adapter is created only when rows were found, so adapter stays null for an empty
        // level; AdapterNotify checks for that null.
        if (list != null && list.size() > 0) {
            adapter = new SelectEnterpriseContactAdapter(getActivity(), list, select_type, from,new PrinofenCheckOnclickListener());
            setListAdapter(adapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contactList = inflater.inflate(R.layout.fragment_enterprise_contact_list, container, false);
        LinearLayout linear = (LinearLayout) contactList.findViewById(R.id.header_all_select);
        // The select-all header shows only for a department with no sub-departments, a non-empty
        // list, and from not equal to FROM_PRINOFEN_CALL.
        if (!DeptHelper.hasSubDepts(getActivity(), id) && list!=null && list.size()>0 && from!=1) {
            linear.setVisibility(View.VISIBLE);
        } else {
            linear.setVisibility(View.GONE);
        }
        mCheckAll = (CheckBox) contactList.findViewById(R.id.checkBoxAll);
        mCheckAll.setClickable(true);
        // A user tap pushes the new state for every row to the host through setSelectAll and then
        // refreshes the rows. A programmatic change only resets isSetCheck.
        mCheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isSetCheck == false) {
                    if(getActivity() instanceof SelectEnterpriseContactActivity
                            && list != null
                            && list.size()>0
                            && getActivity() instanceof SelectEnterpriseContactActivity) {
                        ((SelectEnterpriseContactActivity) getActivity()).setSelectAll(list, isChecked);
                        AdapterNotify();
                    }
                }else {
                    isSetCheck = false;
                }
                // If the box ends up checked while the host does not hold every row, it is set
                // back to unchecked. That call comes back into this listener with isChecked false
                // and isSetCheck false, so setSelectAll is then called with false.
                if (isChecked && !isCheckAll()) {
                    mCheckAll.setChecked(false);
                }
            }
        });
        // Syncs the initial state with the host's selection. isSetCheck is set first so that this
        // check does not trigger setSelectAll.
        if (isCheckAll()) {
            isSetCheck = true;
            mCheckAll.setChecked(true);
        }
        return contactList;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The adapter stores a ViewHolder in each row's tag. Its type follows getDept and
        // getMember: 0 for a department, 1 for a member.
        SelectEnterpriseContactAdapter.ViewHolder holder = (SelectEnterpriseContactAdapter.ViewHolder) v.getTag();
        String deptIdTmp = holder.departmentId;
        String nameStr = holder.nameView.getText().toString();
        String mobileNo = holder.mobileNo;
        int type = holder.type;
        if (type == 0) {
            if (FROM_PRINOFEN_CALL == from) {
                getActivity().setTitle("选择成员");
            } else if (select_type == 0) {
                getActivity().setTitle("选择部门");
                if(!holder.hasChildren){
                    return;
                }
                if(holder.checkBox.isChecked()){
                    Toast.makeText(getActivity(), R.string.enterprise_toast_select_dept, Toast.LENGTH_LONG).show();
                    return;
                }
            } else {
                getActivity().setTitle("选择成员");
            }
            // Drilling down builds a new fragment with this one's select_type and from, and the
            // tapped department as its id. No ORGID is passed, so the child's orgid is null and
            // its queries filter by parent or department id only.
            ListFragment fragment = new SelectEnterpriseContactFragment();
            Bundle arguments = new Bundle();
            arguments.putString("id", deptIdTmp);
            arguments.putInt("select_type", select_type);
            arguments.putInt("from", from);
            arguments.putBoolean("is_belong", false);
            fragment.setArguments(arguments);
            FragmentSwitcher.getInstance().replaceFragment(nameStr, R.id.enterprise_fragment, fragment);
        } else if (type == 1) {
            if (FROM_PRINOFEN_CALL == from) {
                final Intent intent = new Intent();
                intent.setClass(getActivity(), IMSAudioActivity.class);
                intent.putExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_VOIP_CALL_NAME", nameStr);
                String callNum = TextUtils.isEmpty(mobileNo) ? "" : mobileNo;
                intent.putExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_VOIP_CALL_NUM", callNum);

                // The IMS screen opens only from the callback, after VoipCallHelper supplies the
                // password, record id and number to call. Those values are added to the intent
                // before startActivity.
                new VoipCallHelper((SelectEnterpriseContactActivity)getActivity(),Account2.getUserId() +"", "", mobileNo, "",1,new VoipCallHelper.ImsCallback() {
                    @Override
                    public void onTurnToIms(String passWord, String phoneNumber, String recordId) {
                        intent.putExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_IMS_PASSWORD", passWord);
                        intent.putExtra("cn.com.prinofen.logic.VoipLogic.ACTION_CHECK_USERVOIPSTATUS_RECORDIDENTIFY", recordId);
                        intent.putExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_VOIP_CALL_NUM",phoneNumber);
                        getActivity().startActivity(intent);
                        //从单独网络电话的入口跳转 直接调用VOIP的接口 联系人信息不会传递过去 所以这里获取不到联系人状态
                        int status = intent.getIntExtra("contact_status", -1);
                        if(status == 1){
                            //进入voip后关闭当前选择页面
                            getActivity().finish();
                        }
                    }
                });
            } else {
                // Outside the call flow the host handles the tap. Afterwards the select-all box is
                // moved to match isCheckAll, with isSetCheck raised so the listener does not treat
                // the change as a tap.
                onClickActionListener.onClickAction(v);
                if(getActivity() instanceof SelectEnterpriseContactActivity) {
                    if(isCheckAll()) {
                        if(mCheckAll.isChecked() == false) {
                            isSetCheck = true;
                            mCheckAll.setChecked(true);
                        }
                    } else {
                        if(mCheckAll.isChecked() == true) {
                            isSetCheck = true;
                            mCheckAll.setChecked(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * 点击事件监听
     */
    public class PrinofenCheckOnclickListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The adapter keeps the row position as the checkbox tag, in string form; for example
            // a tag of "3" selects list.get(3). The matching bean is passed to the host's
            // setDeptChecked.
            int i = Integer.parseInt(buttonView.getTag().toString());
            PrinofenLog.info("xjf", "checkbox点击事件" + i);
            if (list != null) {
                EnterpriseContactBean enterpriseContactBean = list.get(i);
                if (enterpriseContactBean != null) {
                    if(getActivity() instanceof SelectEnterpriseContactActivity) {
                        ((SelectEnterpriseContactActivity) getActivity()).setDeptChecked(enterpriseContactBean, isChecked);
                    }
                }
                AdapterNotify();
            }
        }
    }

    /**
     * 获取部门数据
     */
    private void getDept(String id, String orgid, boolean is_belong) {
        // The provider is queried unless is_belong is true and id is exactly "0". In that case
        // departments come from OrgDeptCache, and only when orgid is neither empty nor "0".
        Cursor cursor = null;
        if (!is_belong || TextUtils.isEmpty(id) || !id.equals("0")) {
            String selection;
            String[] selectionArgs;
            // An empty orgid drops the enterprise_id filter, so departments are matched by parent
            // id alone.
            if (TextUtils.isEmpty(orgid)) {
                selection = "parent_dept_id = ? ";
                selectionArgs = new String[]{
                        id
                };
            } else {
                selection = "parent_dept_id = ? AND enterprise_id = ? ";
                selectionArgs = new String[]{
                        id, orgid
                };
            }
            PrinofenLog.debug("xjf", "部门查询id是：" + id);

            try {
                // Rows are limited to those whose ower_id equals the current user id. The id is
                // joined into the selection as text, while id and orgid are passed as bound
                // arguments.
                selection += " and " + "ower_id" + " = " + cn.com.prinofen.Account2.getUserId();
                cursor = getActivity().
                        getContentResolver().
                        query(ProviderUris.enterpriseArchitectureUri, null, selection, selectionArgs, null);
                if (cursor != null) {
                    // Every row becomes a type 0 bean with its id, name, member count and
                    // object_id as the avatar. A failed query is caught and printed, which leaves
                    // the list with whatever was added before the failure.
                    if (cursor.moveToFirst()) {
                        do {
                            EnterpriseContactBean enterpriseContactBean = new EnterpriseContactBean();
                            enterpriseContactBean.setId(cursor.getString(cursor.getColumnIndex("dept_id")));
                            enterpriseContactBean.setName(cursor.getString(cursor.getColumnIndex("dept_name")));
                            enterpriseContactBean.setMemberCount(cursor.getInt(cursor.getColumnIndex("member_num")));
                            enterpriseContactBean.setAvatar(cursor.getString(cursor.getColumnIndex("object_id")));
                            enterpriseContactBean.setType(0);
                            list.add(enterpriseContactBean);
                        } while (cursor.moveToNext());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            if (!TextUtils.isEmpty(orgid) && !orgid.equals("0")) {
                List<DeptInfo> deptList = OrgDeptCache.getInstance().getDeptList();
                if (deptList != null && deptList.size() > 0) {
                    for (int i = 0; i < deptList.size(); i++) {
                        DeptInfo deptInfo = deptList.get(i);
                        // Only cached departments whose org id equals orgid, read as a long, are
                        // kept. They get a member count of 0 and an empty avatar because the cache
                        // supplies only the id and name.
                        if (deptInfo != null && deptInfo.getOrgId() == Long.parseLong(orgid)) {
                            EnterpriseContactBean enterpriseContactBean = new EnterpriseContactBean();
                            enterpriseContactBean.setId(deptInfo.getDeptId() + "");
                            enterpriseContactBean.setName(deptInfo.getDeptName());
                            enterpriseContactBean.setMemberCount(0);
                            enterpriseContactBean.setAvatar("");
                            enterpriseContactBean.setType(0);
                            list.add(enterpriseContactBean);
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取部门成员数据
     */
    private void getMember(String id, String orgid) {
        Cursor cursor = null;
        String selection;
        String[] selectionArgs;
        // Members of department id are selected, narrowed to orgid when one is given, in the same
        // way as in getDept.
        if (TextUtils.isEmpty(orgid)) {
            selection = "dept_id = ? ";
            selectionArgs = new String[]{
                    id
            };
        } else {
            selection = "dept_id = ? AND enterprise_id = ? ";
            selectionArgs = new String[]{
                    id, orgid
            };
        }
        String mMobileNo = Account2.getMobileNo();
        // Leaves out the signed-in user's own number from the members shown, for example rows
        // whose mobile_no equals the account's mobile number.
        if (!TextUtils.isEmpty(mMobileNo)) {
            selection += " and " + "mobile_no" + " <> " + mMobileNo;
        }
        PrinofenLog.debug("xjf", "成员查询");
        try {
            selection += " and " + "ower_id" + " = " + cn.com.prinofen.Account2.getUserId();
            cursor = getActivity().getContentResolver().query(ProviderUris.enterpriseContactUri, null, selection, selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Each row becomes a type 1 bean. The "uri" column fills both the avatar and
                    // the uri, and the user id is what isCheckAll later looks up in the host's
                    // selection map.
                    do {
                        EnterpriseContactBean enterpriseContactBean = new EnterpriseContactBean();
                        enterpriseContactBean.setId(cursor.getString(cursor.getColumnIndex("dept_id")));
                        enterpriseContactBean.setName(cursor.getString(cursor.getColumnIndex("name")));
                        enterpriseContactBean.setMobileNo(cursor.getString(cursor.getColumnIndex("mobile_no")));
                        enterpriseContactBean.setMemberCount(0);
                        enterpriseContactBean.setAvatar(cursor.getString(cursor.getColumnIndex("uri")));
                        enterpriseContactBean.setType(1);
                        enterpriseContactBean.setLevel(cursor.getString(cursor.getColumnIndex("identify")));
                        enterpriseContactBean.setAppID(cursor.getString(cursor.getColumnIndex("contact_id")));
                        enterpriseContactBean.setUri(cursor.getString(cursor.getColumnIndex("uri")));
                        enterpriseContactBean.setUserID(cursor.getString(cursor.getColumnIndex("user_id")));
                        enterpriseContactBean.setCarrier(cursor.getString(cursor.getColumnIndex("carrier")));
                        list.add(enterpriseContactBean);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void AdapterNotify() {
        // Does nothing when the level was empty and no adapter was created.
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 当前部门下的联系人是否全选上
     */
    public boolean isCheckAll() {
        // Returns true for an empty list. Otherwise it returns false as soon as any row's user id
        // is not a key in the host's mCheckedEnterpriseMap. The host is cast to
        // SelectEnterpriseContactActivity with no type check, so it must be one whenever the list
        // has rows.
        boolean isCheckAll = true;
        if(list != null && list.size()>0) {
            for(EnterpriseContactBean enterpriseContactBean : list) {
                String memberID = enterpriseContactBean.getUserID();
                if(!((SelectEnterpriseContactActivity)getActivity()).mCheckedEnterpriseMap.containsKey(memberID)) { // 遍历没选中
                    isCheckAll = false;
                }
            }
        }
        return isCheckAll;
    }
}
