/*
 * Lets the user pick members and departments of one enterprise and hands the picked list back to
 * the caller. The launching intent seeds the selected-contact list and two checked maps, one for
 * members and one for departments. The company and department rows open
 * SelectEnterpriseContactActivity with that state, and its result replaces the state here. Typing
 * in the search box runs an asynchronous query on the enterprise contact provider, and tapping a
 * result toggles that member in both the list and the member map. The horizontal strip shows the
 * current picks and removes one when tapped. updateUi recounts the picks into the submit button,
 * and submit, or back when the source allows it, returns the list under
 * EXTRA_SMS_SELECT_ORG_FRIENDS.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.adapter.EnterpriseContactSearchListAdapter;
import cn.com.prinofen.adapter.SelecteFriendAdapter;
import cn.com.prinofen.common.biz.query.SearchSortUtil;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.model.SelectContactBean;
import cn.com.prinofen.protobuf.enterprise.DeptInfo;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.OrgDeptCache;
import cn.com.prinofen.util.DeptHelper;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.ContactListUtils;
import cn.com.prinofen.view.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 选择企业主页
 */
public class SelectEnterpriseContactIndexActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SelectEnterpriseContactIndexActivity";
    /**
     * 语音输入完成
     */
    private static final int AUDIO_TO_TEXT_FINISH = 0;
    /**
     * Request code for AudioToTextDialogActivity; its text comes back in onActivityResult and is
     * forwarded to mHandler as an AUDIO_TO_TEXT_FINISH message.
     */
    private static final int REQUEST_CODE_AUDIO_TO_TEXT = 1;
    /**
     * 搜索企业成员
     */
    public static final int TOKEN_SEARCH_ENTERPRISE_MEMBERS = 3;
    //搜索成员handler
    private AsyncQueryHandler mQueryHandler;
    //企业通讯录家目录的父布局
    private LinearLayout mCompanyContactViewContainer;
    /**
     * Preferences file named after the current user id, opened in onCreate.
     */
    private SharedPreferences mCompanySharedPre;
    //确定按钮
    private Button btn_multiselect_submit;
    //企业名称部分的布局
    private RelativeLayout mChooseDeptLayout;
    //横向list
    private HorizontalListView mHorizontalList;
    //已选联系人适配器
    public SelecteFriendAdapter mSelecteFriendAdapter;
    /**
     * The picked contacts that are shown in the strip and returned to the caller. onActivityResult
     * can swap in a new list object, so any adapter built over the old list has to be rebuilt,
     * which that method does.
     */
    public ArrayList<SelectContactBean> mSelectedFriends;
    //editText的清除按钮
    private Button mButtonClearSearch;
    //搜索结果的listview
    private ListView mSearchResultListView;
    /**
     * Created on the first non-empty search result and reused afterwards through changeCursor and
     * changeMap.
     */
    private EnterpriseContactSearchListAdapter searchAdapter;
    //没有查询结果imageView
    private ImageView mContactEmptyView;
    //搜索输入框
    private EditText mEditTextSearch;
    //语音搜索按钮
    private ImageView mAudioSearch;
    //判断是否正在搜索
    private boolean isSearching = false;
    // 传入的已选列表大小
    public int mPrevSelectedListSize = 0;
    //已选中的企业成员
    public HashMap<String, Boolean> mCheckedEnterpriseMap = new HashMap<String, Boolean>();
    //已选中的企业部门
    public HashMap<String, Boolean> mCheckedEnterpriseDeptMap = new HashMap<String, Boolean>();
    //获取打开的来源
    private int from;
    //可选人数上限
    public int upLimitCount = 0;
    //已选择的联系人列表
    private ArrayList<Integer> mSelectedList = new ArrayList<Integer>();
    /**
     * onCreate overwrites this with the ORGNAME extra, which may be null; initCompanyData adds the
     * company row only when it is non-empty.
     */
    private String orgName = "";
    public String UserMobile;
    //短信权限
    private int authority;
    /**
     * Used for both the department header and the company and department rows, so every return
     * from SelectEnterpriseContactActivity goes through the same onActivityResult branch. It
     * shares the value 3 with the query token, but request codes and query tokens are matched by
     * separate mechanisms.
     */
    private final int REQUEST_CODE_FORWARD_ENTERPRISE = 3;
    /**
     * Kept as a string: it is passed on as the ORGID extra, bound as the enterprise_id query
     * argument and parsed to a long in initCompanyData.
     */
    private String orgId = "";
    /**
     * Shows the organization name; its text is sent on as org_name whenever a child picker is
     * opened.
     */
    private TextView name;
    /**
     * choose_member and choose_dept are headings that are hidden while search mode is active.
     */
    private TextView choose_member;
    private TextView choose_dept;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_enterprise_index);
        setTitle(R.string.title_activity_select_enterprise_index);
        //拿到Intent
        Intent intent = getIntent();
        orgName = intent.getStringExtra("ORGNAME");
        orgId = intent.getStringExtra("ORGID");
        // Defaults to -1 when absent. The value 2 limits searches to the departments of this
        // organization, and the value is passed unchanged to the child pickers.
        authority = intent.getIntExtra("EXTRA_INTEGER_SMS_ABILITY", -1);
        // Created before initView, because the TextWatcher registered there can call
        // searchMembers, which uses this handler.
        mQueryHandler = new EnterpriseMemberSearchHandler(getContentResolver());
        mCompanySharedPre = getSharedPreferences("" + Account2.getUserId(), Context.MODE_PRIVATE);
        // A source of 2 or 4 makes both back paths set the current selection as the result.
        from = getIntent().getIntExtra("FROM", 0);
        UserMobile = PrinofenConfig.UserShareStore.getString("USER_MOBILE_NUMBER", "15100000004");
        // The extra may be absent. putValueEnterprise is called before the null replacement below,
        // and it returns early on null itself.
        mSelectedFriends = getIntent().getParcelableArrayListExtra("horizontal_checked_friends");
        putValueEnterprise(mCheckedEnterpriseMap, mCheckedEnterpriseDeptMap, mSelectedFriends);
        if (mSelectedFriends == null) {
            mSelectedFriends = new ArrayList<SelectContactBean>();
        }
        // The order matters. initView binds the views that initCompanyData fills, initSourceData
        // needs the strip and submit button to exist, and setListener attaches handlers to those
        // same views.
        initView();
        initCompanyData();
        initSourceData();
        setListener();
        // Assigned at the end of onCreate. Its only sender is onActivityResult, which runs later.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case AUDIO_TO_TEXT_FINISH:
                        String audioText = null;
                        if (msg.obj != null) {
                            audioText = (String) msg.obj;
                        }
                        // setText fires the TextWatcher, which enters search mode and starts the
                        // query. The visibility changes below repeat what onTextChanged already
                        // does for non-blank text.
                        mEditTextSearch.setText(audioText);
                        mButtonClearSearch.setVisibility(View.VISIBLE);
                        mAudioSearch.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * @param checkedEnterprise     企业成员
     * @param checkedEnterpriseDept 企业部门
     * @param selectedFriends
     * @Description 根据选择的list，判断去填写对应的Map
     */
    private void putValueEnterprise(HashMap<String, Boolean> checkedEnterprise, HashMap<String, Boolean> checkedEnterpriseDept, ArrayList<SelectContactBean> selectedFriends) {
        // Builds the two checked maps from the list that was passed in. Entries typed
        // enterprise_dept go into the department map and entries typed enterprise_member go into
        // the member map, keyed by target; other types are skipped. Each value is true, so having
        // a key means checked, and a target that appears twice ends up as one key.
        if (selectedFriends == null || selectedFriends.size() == 0) {
            return;
        }
        for (SelectContactBean contacInfo : selectedFriends) {
            //开启部门在Map里面设为true
            if ("enterprise_dept".equals(contacInfo.getEnterprise_type())) {

                checkedEnterpriseDept.put(contacInfo.getTarget(), true);
            }
            //开启成员在Map里面设为true
            if ("enterprise_member".equals(contacInfo.getEnterprise_type())) {
                checkedEnterprise.put(contacInfo.getTarget(), true);
            }
        }
    }

    /**
     * 初始化页面Item
     */
    public void initView() {
        //View
        choose_member = (TextView) findViewById(R.id.tv_select_enterprise_member);
        // choose_dept, name, the company container and the department header are hidden or shown
        // together with the search state in afterTextChanged.
        choose_dept = (TextView) findViewById(R.id.tv_select_enterprise_dept);
        name = (TextView) findViewById(R.id.tv_select_enterprise_dept_name);
        mCompanyContactViewContainer = (LinearLayout) findViewById(R.id.ll_select_enterprise);

        mChooseDeptLayout = (RelativeLayout) findViewById(R.id.rl_select_enterprise_dept_info);
        mChooseDeptLayout.setOnClickListener(this);
        mEditTextSearch = ((EditText) findViewById(R.id.search_edittext));
        mButtonClearSearch = ((Button) findViewById(R.id.btn_clear_search));
        mAudioSearch = (ImageView) findViewById(R.id.imageview_audio_search);
        // The search box starts out unfocusable so the soft keyboard stays closed. The click
        // listener below makes it focusable and opens the keyboard only when the user taps it.
        mEditTextSearch.setHint(R.string.hint_search);
        mEditTextSearch.setSelected(false);
        mEditTextSearch.clearFocus();
        mEditTextSearch.setFocusable(false);
        mEditTextSearch.setFocusableInTouchMode(false);
        mAudioSearch.setOnClickListener(this);
        mButtonClearSearch.setOnClickListener(this);
        mEditTextSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditTextSearch.setFocusable(true);
                mEditTextSearch.setFocusableInTouchMode(true);
                mEditTextSearch.requestFocus();
                //呼出软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEditTextSearch, 0);
            }
        });

        mEditTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed text decides which button shows: the clear button when text is present,
                // otherwise the voice button. Text made only of spaces counts as empty.
                if (s.toString().trim().length() > 0) {
                    mButtonClearSearch.setVisibility(View.VISIBLE);
                    mAudioSearch.setVisibility(View.GONE);
                } else {
                    mButtonClearSearch.setVisibility(View.GONE);
                    mAudioSearch.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-blank trimmed text enters search mode and hides the company and department
                // views. Blank text restores them, drops focus and hides the keyboard. In both
                // cases searchMembers runs, and for blank text it only hides the result and empty
                // views. For example, typing "li" then clearing it searches "li" once, then runs
                // the blank branch and leaves search mode.
                String target = s.toString().trim();
                if (target.length() > 0) {
                    setTitle(R.string.hint_search);
                    isSearching = true;
                    choose_dept.setVisibility(View.GONE);
                    choose_member.setVisibility(View.GONE);
                    mCompanyContactViewContainer.setVisibility(View.GONE);
                    mChooseDeptLayout.setVisibility(View.GONE);
                } else {
                    setTitle(R.string.title_activity_select_enterprise_index);
                    choose_dept.setVisibility(View.VISIBLE);
                    choose_member.setVisibility(View.VISIBLE);
                    mCompanyContactViewContainer.setVisibility(View.VISIBLE);
                    mChooseDeptLayout.setVisibility(View.VISIBLE);
                    mEditTextSearch.clearFocus();
                    mEditTextSearch.setFocusable(false);
                    mEditTextSearch.setFocusableInTouchMode(false);
                    NetworkUtil.hideSoftInput(SelectEnterpriseContactIndexActivity.this, mEditTextSearch);

                    isSearching = false;
                    mEditTextSearch.setHint(R.string.hint_search);

                }
                searchMembers(target);
            }
        });
        mSearchResultListView = (ListView) findViewById(R.id.search_result_list);
        // Touching the result list drops focus from the search box and hides the keyboard.
        // Returning false lets the list still scroll and receive item clicks.
        mSearchResultListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mEditTextSearch.setSelected(false);
                mEditTextSearch.clearFocus();
                NetworkUtil.hideSoftInput(SelectEnterpriseContactIndexActivity.this, null);
                return false;
            }
        });
        mContactEmptyView = (ImageView) findViewById(R.id.no_result);

        //横向ListView
        mHorizontalList = (HorizontalListView) findViewById(R.id.horizontallist_selected_friend);
        //提交按钮
        btn_multiselect_submit = (Button) findViewById(R.id.btn_multiselect_submit);
    }

    /**
     * @Description 初始化数据
     */
    public void initSourceData() {
        // The extra may be absent, and then mSelectedList becomes null and mPrevSelectedListSize
        // stays 0.
        mSelectedList = getIntent().getIntegerArrayListExtra("selected_contact");
        if (mSelectedList != null) {
            //用于计算所选人数
            mPrevSelectedListSize = mSelectedList.size();
        }
        btn_multiselect_submit.setText(android.R.string.ok);
        // The button starts disabled; the updateUi call below enables it at once if the seeded
        // maps already give a count above zero.
        btn_multiselect_submit.setEnabled(false);//初始化时不可用
        mSelecteFriendAdapter = new SelecteFriendAdapter(this, mSelectedFriends, upLimitCount);
        mHorizontalList.setAdapter(mSelecteFriendAdapter);
        //更新按钮
        updateUi();
    }


    /**
     * Tapping a chip in the strip removes that pick from the list and from the map that matches
     * its type by target. Department entries go to the department map and every other type goes to
     * the member map. While search results are showing, the search adapter gets the updated member
     * map so that row's checkbox clears.
     */
    class OnHorizontalListItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            SelectContactBean contactInfo = mSelecteFriendAdapter.getItem(position);
            if (contactInfo != null) {
                final String uri = contactInfo.getTarget();//从对象中去到Uri
                //删除已经选择的项列表中的一项
                ContactListUtils.removeContact(mSelectedFriends, contactInfo);
                //撤销某个部门选择，修改map中部门的列表
                if ("enterprise_dept".equals(contactInfo.getEnterprise_type())) {
                    mCheckedEnterpriseDeptMap.remove(uri);
                } else {
                    mCheckedEnterpriseMap.remove(uri);
                }
                if (isSearching && searchAdapter != null) {
                    searchAdapter.changeMap(mCheckedEnterpriseMap);
                    searchAdapter.notifyDataSetChanged();
                }
                updateUi();
                mSelecteFriendAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 设置监听事件
     */
    private void setListener() {
        btn_multiselect_submit.setOnClickListener(this);
        mHorizontalList.setOnItemClickListener(new OnHorizontalListItemClickListener());
    }

    /**
     * 单击事件
     */
    @Override
    public void onClick(View v) {
        // Every click arrives here; the view id chooses between opening the department picker,
        // clearing the search, starting voice input and submitting.
        switch (v.getId()) {
            case R.id.rl_select_enterprise_dept_info:
                //跳转选择部门
                Intent targetIntent = new Intent(this, SelectEnterpriseContactActivity.class);
                targetIntent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE", 2);
                targetIntent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.SELECTED_MODE", 5);
                targetIntent.putExtra("dept_list", "0");
                targetIntent.putExtra("select_type", 0);
                targetIntent.putExtra("org_name", name.getText().toString());
                targetIntent.putExtra("ORGID", orgId + "");
                targetIntent.putExtra("EXTRA_INTEGER_SMS_ABILITY", authority);
                targetIntent.putExtra("FROM", 2);
                targetIntent.putParcelableArrayListExtra("horizontal_checked_friends", mSelectedFriends);
                targetIntent.putStringArrayListExtra("checked_group_friends", ContactListUtils.mapToList(mCheckedEnterpriseMap));
                targetIntent.putStringArrayListExtra("checked_enterprise_dept", ContactListUtils.mapToList(mCheckedEnterpriseDeptMap));
                startActivityForResult(targetIntent, REQUEST_CODE_FORWARD_ENTERPRISE);

                break;
            case R.id.btn_clear_search:
                // Clearing the text fires the TextWatcher's blank branch, which leaves search
                // mode.
                mEditTextSearch.setText("");
                break;
            case R.id.imageview_audio_search:

                // Voice input is started only when a network is available; otherwise the user gets
                // a long toast.
                if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                    Intent audioSearch = new Intent(this, AudioToTextDialogActivity.class);
                    startActivityForResult(audioSearch, REQUEST_CODE_AUDIO_TO_TEXT);
                } else {
                    DialogToasts.makeToastFromResource(
                            getApplicationContext(), R.string.activity_conversation_audio_to_text_nonetwork, Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.btn_multiselect_submit:
                // Returns the current selection and closes. The button can only be clicked after
                // updateUi has enabled it for a count above zero.
                Intent data2 = new Intent();
                data2.putExtra("EXTRA_SMS_SELECT_ORG_FRIENDS", mSelectedFriends);
                setResult(Activity.RESULT_OK, data2);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the company container from scratch. It adds one company row when orgName is
     * non-empty and orgId is non-null, then one "my department" row for each cached department
     * whose org id equals orgId, labelled with that department's path from DeptHelper.
     */
    private void initCompanyData() {
        mCompanyContactViewContainer.removeAllViews();
        OrgDeptCache orgDeptCache = OrgDeptCache.getInstance();
        // 企业名称取自传入数据
        if (!TextUtils.isEmpty(orgName)) {
            name.setText(orgName);
            if (orgId != null)
                setCompanyItemData(orgName, getResources().getString(R.string.my_company), Long.parseLong(orgId));

        }
        List<DeptInfo> mDeptInfoList = orgDeptCache.getDeptList();
        // With no cached departments, only the company row, if any, is shown.
        if (mDeptInfoList == null || mDeptInfoList.size() <= 0) {
            return;
        }
        for (DeptInfo deptInfo : mDeptInfoList) {
            if (deptInfo != null && deptInfo.getOrgId() == Long.parseLong(orgId)) {
                setCompanyItemData(DeptHelper.getDeptPath(this, deptInfo.getDeptId() + ""), getResources().getString(R.string.my_department), deptInfo.getOrgId());
            }
        }
    }

    /**
     * The myJob label decides the kind of row. If it equals the my_department string, the first
     * parameter is a department path: the row shows it formatted and sends the raw path as
     * dept_list. Otherwise the row is the company row, shows the name as it is and sends dept_list
     * "0". The parameter named orgName hides the field, and the org_name extra is read from the
     * name view instead.
     */
    private void setCompanyItemData(String orgName, final String myJob, final long orgId) {
        View view = getLayoutInflater().inflate(R.layout.company_item_layout, null);

        String showDeptName;
        if (getResources().getString(R.string.my_department).equals(myJob)) {
            showDeptName = DeptHelper.formatDeptPath(orgName);
            view.findViewById(R.id.companyImage).setVisibility(View.GONE);
            view.findViewById(R.id.deptImage).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.companyImage).setVisibility(View.VISIBLE);
            view.findViewById(R.id.deptImage).setVisibility(View.GONE);
            showDeptName = orgName;

        }
        ((TextView) view.findViewById(R.id.companyName)).setText(showDeptName);
        ((TextView) view.findViewById(R.id.companyMyJob)).setText(myJob);
        //根据orgId 按部门获取对应的联系人
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent enterpriseMainIntent = new Intent(SelectEnterpriseContactIndexActivity.this, SelectEnterpriseContactActivity.class);
                enterpriseMainIntent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE", 2);
                enterpriseMainIntent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.SELECTED_MODE", 5);
                // The same myJob check as above picks the dept_list value, so the click matches
                // how the row was drawn.
                if (getResources().getString(R.string.my_department).equals(myJob)) {
                    enterpriseMainIntent.putExtra("dept_list", orgName);
                } else {
                    enterpriseMainIntent.putExtra("dept_list", "0");
                }
                enterpriseMainIntent.putExtra("select_type", 1);
                enterpriseMainIntent.putExtra("FROM", 2);
                enterpriseMainIntent.putExtra("org_name", name.getText().toString());
                enterpriseMainIntent.putExtra("EXTRA_INTEGER_SMS_ABILITY", authority);
                enterpriseMainIntent.putExtra("ORGID", orgId + "");
                enterpriseMainIntent.putParcelableArrayListExtra("horizontal_checked_friends", mSelectedFriends);
                enterpriseMainIntent.putStringArrayListExtra("checked_group_friends", ContactListUtils.mapToList(mCheckedEnterpriseMap));
                enterpriseMainIntent.putStringArrayListExtra("checked_enterprise_dept", ContactListUtils.mapToList(mCheckedEnterpriseDeptMap));
                startActivityForResult(enterpriseMainIntent, REQUEST_CODE_FORWARD_ENTERPRISE);
            }
        });
        mCompanyContactViewContainer.addView(view);
    }

    /**
     * @Description 设置主界面的右上角
     */
    public int updateUi() {
        int count = mCheckedEnterpriseMap.size();
        if (mCheckedEnterpriseDeptMap.size() > 0) {
            Iterator<Map.Entry<String, Boolean>> it = mCheckedEnterpriseDeptMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Boolean> entry = it.next();
                count += DeptHelper.getDeptMemberNum(this, entry.getKey());
            }
        }
        if (count > 0) {
            btn_multiselect_submit.setEnabled(true);
            if (count > 9999) {
                btn_multiselect_submit.setText("确定(9999+)");
            } else {
                btn_multiselect_submit.setText(String.format(getResources().getString(R.string.sure_number), count));
            }

        } else {
            btn_multiselect_submit.setEnabled(false);
            btn_multiselect_submit.setText("确定");
        }
        return count;
    }


    /**
     * 搜索企业通讯录联系人
     *
     * @param key
     */
    private void searchMembers(String key) {
        if (TextUtils.isEmpty(key)) {
            mSearchResultListView.setVisibility(View.GONE);
            mContactEmptyView.setVisibility(View.GONE);
            mContactEmptyView.setBackgroundResource(0);
        } else {
            String searchMobileCondition = SearchSortUtil.buildSearchCondition(key, null, "sort_key", "name", "mobile_no");
            String filterorgId = searchMobileCondition + " and " + "enterprise_id" + " = ?";
            // The only placeholder, for enterprise_id, is bound here; the other values are written
            // into the selection text directly.
            String[] selectionArgs = new String[]{String.valueOf(orgId)};
            String ide = "ower_id" + " = " + Account2.getUserId();
            String selectionId = filterorgId + " and " + ide + " and " + "mobile_no" + " != " + Account2.getMobileNo();
            //authority为2时，仅搜索本企业下自己部门的成员
            if (authority == 2) {
                List<DeptInfo> mDeptInfoList = OrgDeptCache.getInstance().getDeptList();

                if (mDeptInfoList != null && mDeptInfoList.size() > 0) {
                    // For authority 2 this adds a dept_id IN list made from the sub-department ids
                    // of every cached department in this organization. If the cache is empty, no
                    // department filter is added.
                    String filterId = "dept_id" + " in (";
                    for (DeptInfo deptInfo : mDeptInfoList) {
                        if (deptInfo != null && orgId.equals(deptInfo.getOrgId() + "")) {
                            // Reset before each department's collectSubDeptIds call.
                            DeptHelper.reset();
                            List<String> childDeptIds = DeptHelper.collectSubDeptIds(this, deptInfo.getDeptId() + "");
                            // Only departments with at least one child id add entries to the IN
                            // list, and each entry added is one of the collected child ids.
                            if (childDeptIds != null && childDeptIds.size() > 0) {
                                for (String childDeptId : childDeptIds) {
                                    filterId = filterId + " " + childDeptId + ",";
                                }
                            }
                        }
                    }
                    // Removes the comma left after the last id. For example, ids 5 and 7 build
                    // "dept_id in ( 5, 7," and end up as "dept_id in ( 5, 7 )".
                    if (filterId.endsWith(",")) {
                        filterId = filterId.substring(0, filterId.length() - 1);
                    }
                    filterId = filterId + " )";
                    selectionId = selectionId + " and " + filterId;
                }
            }
            // The query runs asynchronously. Its cursor comes back to
            // EnterpriseMemberSearchHandler.onQueryComplete under this token and is then passed to
            // handleMembers.
            mQueryHandler.startQuery(TOKEN_SEARCH_ENTERPRISE_MEMBERS, null,
                    ProviderUris.enterpriseContactUri, null, selectionId, selectionArgs, null);
        }
    }

    /**
     * A non-empty cursor hides the empty image and is shown in the result list. The adapter is
     * built the first time and later gets the new cursor and the current member map. The list only
     * becomes visible if the user is still in search mode, because a query can finish after the
     * box was cleared. An empty cursor is closed, and the no-result image appears only in search
     * mode.
     */
    private void handleMembers(Cursor cursor) {
        PrinofenLog.log(TAG, "handleMembers");
        if (cursor != null && cursor.getCount() > 0) {
            mContactEmptyView.setVisibility(View.GONE);
            mContactEmptyView.setBackgroundResource(0);
            if (null == searchAdapter) {
                searchAdapter = new EnterpriseContactSearchListAdapter(SelectEnterpriseContactIndexActivity.this, cursor, null, true);
                searchAdapter.changeMap(mCheckedEnterpriseMap);
                mSearchResultListView.setAdapter(searchAdapter);
                mSearchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> view, View target, int position, long id) {
                        onClickSearchListAction(target);
                    }
                });
            } else {
                searchAdapter.changeMap(mCheckedEnterpriseMap);
                searchAdapter.changeCursor(cursor);
            }
            PrinofenLog.log(TAG, "--------------end--------------");
            if (isSearching) {
                mSearchResultListView.setVisibility(View.VISIBLE);
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
            mSearchResultListView.setVisibility(View.GONE);
            if (isSearching) {
                mContactEmptyView.setVisibility(View.VISIBLE);
                mContactEmptyView.setBackgroundResource(R.drawable.nosearch_contact_tip);
            }
        }
    }

    /**
     * 企业通讯录
     *
     * @param view
     */
    public void onClickSearchListAction(final View view) {
        // Reads the member's fields from the tags on the tapped row and builds a member-type bean.
        // It first removes any entry with the same identity, so toggling never adds a duplicate.
        // The row checkbox then decides the direction: unchecked means check it, add the bean and
        // put its target in the member map; checked means uncheck it and remove it from both.
        if (null != view) {
            EnterpriseContactSearchListAdapter.ContactViewHolder holder = (EnterpriseContactSearchListAdapter.ContactViewHolder) view.getTag();
            String mobile_no = (String) view.getTag(R.id.tag_enterprise_mobile);
            String contact = (String) view.getTag(R.id.tag_enterprise_name);
            String uri = (String) view.getTag(R.id.tag_enterprise_uri);
            String target = (String) view.getTag(R.id.tag_enterprise_id);
            String carrier = (String) view.getTag(R.id.tag_enterprise_carrier);
            String deptId = (String) view.getTag(R.id.tag_enterprise_deptId);
            SelectContactBean contactInfo = new SelectContactBean();
            contactInfo.setTarget(target);
            contactInfo.setLable(contact);
            contactInfo.setUri(uri);
            contactInfo.setMobile_No(mobile_no);
            contactInfo.setCarrier(carrier);
            contactInfo.setEnterprise_type("enterprise_member");
            contactInfo.setDept_Id(deptId);
            // 先从已选列表中删除此联系人
            ContactListUtils.removeContact(mSelectedFriends, contactInfo);

            //进行选框判断
            //如果checkbox已经选中的话，则进行反选删除操作
            if (!holder.checkBox.isChecked()) {
                //进行选中处理
                holder.checkBox.setChecked(true);
                mSelectedFriends.add(contactInfo); // 添加到所选人List
                putValueGroupMap(contactInfo, true);
            } else {
                holder.checkBox.setChecked(false);
                //反选处理
                ContactListUtils.removeContact(mSelectedFriends, contactInfo);
                putValueGroupMap(contactInfo, false);
            }
            updateUi();
            // The adapter gets the updated map so rows redrawn later show the new check state.
            searchAdapter.changeMap(mCheckedEnterpriseMap);
            mSelecteFriendAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 判断Map是否入值
     *
     * @param contactInfo
     * @param b
     */
    private void putValueGroupMap(SelectContactBean contactInfo, boolean b) {
        // A true flag puts the target in the member map and a false flag removes it, so the map
        // only ever holds checked targets.
        String uri = contactInfo.getTarget();
        if (b)
            mCheckedEnterpriseMap.put(uri, b);
        else
            mCheckedEnterpriseMap.remove(uri);
    }

    /**
     * 处理语音搜索结果
     */
    private Handler mHandler;

    @Override
    public void onBackPressed() {
        PrinofenLog.log(TAG, "onBackPressed");
        // For sources 2 and 4 the result is set before anything else. If this back press only
        // leaves search mode, a later finish still returns this selection.
        if (2 == from || 4 == from) {
            Intent data2 = new Intent();
            data2.putExtra("EXTRA_SMS_SELECT_ORG_FRIENDS", mSelectedFriends);
            setResult(Activity.RESULT_OK, data2);
        }
        // In search mode, back clears the text and leaves search mode through the TextWatcher
        // instead of closing the screen.
        if (isSearching) {
            PrinofenLog.log(TAG, "onBackPressed is searching");
            mEditTextSearch.setEnabled(true);
            mEditTextSearch.setText("");
            mEditTextSearch.clearFocus();
            mEditTextSearch.setFocusable(false);
            mEditTextSearch.setFocusableInTouchMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onTitleBackPressed() {
        PrinofenLog.log(TAG, "onTitleBackPressed");
        // Same rules as onBackPressed, applied to the title-bar back button.
        if (2 == from || 4 == from) {
            Intent data2 = new Intent();
            data2.putExtra("EXTRA_SMS_SELECT_ORG_FRIENDS", mSelectedFriends);
            setResult(Activity.RESULT_OK, data2);
        }
        if (isSearching) {
            PrinofenLog.log(TAG, "onTitleBackPressed is searching");
            mEditTextSearch.setEnabled(true);
            mEditTextSearch.setText("");
            mEditTextSearch.clearFocus();
            mEditTextSearch.setFocusable(false);
            mEditTextSearch.setFocusableInTouchMode(false);
        } else {
            super.onTitleBackPressed();
        }
    }

    /**
     * Created in onCreate, so AsyncQueryHandler delivers onQueryComplete on the main thread, where
     * touching views is allowed. A null cursor and any other token are ignored, so handleMembers
     * only ever gets a non-null cursor.
     */
    private class EnterpriseMemberSearchHandler extends android.content.AsyncQueryHandler {
        public EnterpriseMemberSearchHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie,
                                       Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            if (cursor != null) {
                switch (token) {
                    case TOKEN_SEARCH_ENTERPRISE_MEMBERS:
                        //查询企业通信录
                        handleMembers(cursor);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 回调结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_AUDIO_TO_TEXT:
                // The recognized text reaches the search box through mHandler, and only when it is
                // non-empty.
                if (Activity.RESULT_OK == resultCode && null != data) {
                    String audioSearchResult = data.getStringExtra("audio_search_result");
                    if (!TextUtils.isEmpty(audioSearchResult)) {
                        Message message = mHandler.obtainMessage();
                        message.obj = audioSearchResult;
                        message.what = AUDIO_TO_TEXT_FINISH;
                        mHandler.sendMessage(message);
                    }
                }
                break;
            case REQUEST_CODE_FORWARD_ENTERPRISE:
                if (Activity.RESULT_OK == resultCode && null != data) {
                    // The selection list is replaced by whatever the child returns. Each map is
                    // replaced when its returned list is non-empty and cleared when it is empty,
                    // so only a missing list keeps the current map.
                    mSelectedFriends = data.getParcelableArrayListExtra("horizontal_checked_friends");
                    ArrayList<String> checkedEnterpriseList = data.getStringArrayListExtra("checked_group_friends");
                    if (checkedEnterpriseList != null && checkedEnterpriseList.size() > 0) {
                        mCheckedEnterpriseMap = ContactListUtils.listToMap(checkedEnterpriseList);
                    } else if (checkedEnterpriseList != null) {
                        mCheckedEnterpriseMap.clear();
                    }
                    ArrayList<String> checkedEntDeptList = data.getStringArrayListExtra("checked_enterprise_dept");
                    if (checkedEntDeptList != null && checkedEntDeptList.size() > 0) {
                        mCheckedEnterpriseDeptMap = ContactListUtils.listToMap(checkedEntDeptList);
                    } else if (checkedEntDeptList != null) {
                        mCheckedEnterpriseDeptMap.clear();
                    }

                    // If the child sends this action extra, the returned selection goes straight
                    // to this screen's caller and the screen closes. Otherwise the strip adapter
                    // is rebuilt over the new list object and the button count is refreshed.
                    if (data.getIntExtra("cn.com.prinofen.SelectEnterpriseContactActivity_action", -1) != -1) {
                        Intent data2 = new Intent();
                        data2.putExtra("EXTRA_SMS_SELECT_ORG_FRIENDS", mSelectedFriends);
                        setResult(Activity.RESULT_OK, data2);
                        finish();
                    } else {
                        mSelecteFriendAdapter = new SelecteFriendAdapter(this, mSelectedFriends, upLimitCount);
                        mHorizontalList.setAdapter(mSelecteFriendAdapter);
                        //更新按钮
                        updateUi();
                        mSelecteFriendAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }
}
