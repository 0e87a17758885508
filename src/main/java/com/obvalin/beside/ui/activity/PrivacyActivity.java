/*
 * Lets the user choose who can see a post being composed (public, friends or members only, only
 * me, or a friend grouping) and pick other groups and the friend circle to sync it to, then hands
 * the choice back to the caller through setResult. onCreate copies the launch extras into fields,
 * and initView then builds the screen, hides options by sender type and share mode, and fires two
 * async requests whose handlers fill mGroupCache and mGroupList. mPrivacyType holds the current
 * choice as -1, -2, -3 or a grouping id. onCheckedChanged, onActivityResult and grouping row
 * clicks rewrite it along with mPrivacyName and privacy_textview, and the complete button packs
 * these fields into the result Intent.
 */
package com.obvalin.beside.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.json.handler.BesideJsonHandler;
import com.obvalin.beside.json.response.FriendGroupingListResponse;
import com.obvalin.beside.json.response.SimpleGroupsResponse;
import com.obvalin.beside.model.FriendGrouping;
import com.obvalin.beside.model.SimpleGroups;
import com.obvalin.beside.ui.activity.group.SelectGroupActivity;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.network.GetData;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as its own click listener for the complete button and grouping button, and as the radio
 * group's listener for the visibility options.
 */
public class PrivacyActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    public static final String TAG = PrivacyActivity.class.getSimpleName();
    /**
     * Request code for SelectGroupActivity; its result sets a friend grouping as the visibility
     * choice.
     */
    public static final int CODE_GET_SELECT_GROUP = 1;
    /**
     * Result for this code also carries a group uri, public flag and isFromGroup, and shows the
     * plain name as the label.
     */
    public static final int CODE_GET_SELECT_MYGROUP = 2;

    /**
     * Used both to read the initial privacy type from the launching Intent and to pass grouping_id
     * to SelectGroupActivity.
     */
    public static final String EXTRA_GROUPING_ID = "extra_grouping_id";
    public static final String EXTRA_GROUP_URI = "extra_group_uri";
    public static final String EXTRA_GROUP_IS_PUBLIC = "group_ispublic";
    /**
     * Key under which the filtered mGroupList is handed to SelectGroupActivity.
     */
    public static final String EXTRA_GROUPING_LIST = "extra_grouping_list";

    private Context mContext;
    private TextView mCompleteButton;
    // radiogroup
    private RadioGroup mRadioGroup;
    private RadioButton mPublicRadioBtn;
    private RadioButton mFriendsRadioBtn;
    private RadioButton mOnlyMeRadioBtn;
    private RadioButton mGroupingRadioBtn;
    /**
     * Last visibility button the user settled on; onClick re-checks it when the grouping button is
     * tapped, and onActivityResult unchecks and nulls it once a grouping result makes the grouping
     * button the checked one.
     */
    private RadioButton tempRadioButton;
    private View groupLine;
    private View friendsLine;
    private View publicLine;
    private View onlyMeLine;

    /**
     * Codes used in this class: -1 public, -2 friends or members, -3 only me; -5 leaves every
     * button unchecked in initView; any other value is treated as a friend grouping id.
     */
    private long mPrivacyType = -1; // 权限类型，默认公开
    /**
     * Grouping id returned by SelectGroupActivity and sent back to it on the next launch so it can
     * show the prior pick.
     */
    private long grouping_id;
    private String mPrivacyName; // 权限名字
    private GroupingAdapter mGroupingAdapter;

    // 好友分组功能
    private ArrayList<FriendGrouping> mGroupList = new ArrayList<FriendGrouping>();
    /**
     * Chooses which launch extras onCreate reads, which rows initView shows, which label format
     * onCheckedChanged uses and which extras the complete button returns.
     */
    private boolean mSendFromPerson = true;
    private RelativeLayout privacy_sync_friend_circle; // 同步到朋友圈的总区域
    private ImageView sync_friendcircle_icon; // 同步到朋友圈Icon
    private RelativeLayout sync_groups; // 同步到指定群组的总区域
    private TextView privacy_sync_groups_title; // 显示文字
    private ImageView privacy_sync_groups_right_icon; // 显示在右边的带向下的箭头函数
    private ImageView privacy_sync_groups_icon; // 显示在左边的是否选中的选项
    private String groupName; // 广播来自群组的名字
    private TextView privacy_textview; // 显示的文字
    private CheckBox privacy_group_name; // 显示群组名字
    private String groupUri;
    /**
     * The friend-circle click handler only flips between 0 and 1; any other value is never changed
     * by that handler.
     */
    private int syncFriend;// 同步到朋友圈。0为没选中，1为选中
    /**
     * Set only for group senders, defaulting to -100 when the extra is missing; the group list
     * handler removes the group whose id equals it unless it is -100.
     */
    private long currentGroupId;
    private boolean is2Dynamic;
    private boolean is2Group;
    private boolean isGroupPublic;
    private String mShareGroupName;
    /**
     * Text placed in parentheses after groupName for group senders; written only inside
     * onCheckedChanged, so it is null until a radio change there sets it.
     */
    private String permission;
    private View uponLine;

    /**************** 同步到群组 *****************/
    private ListView privacy_sync_groups_listview; // 同步到其群组的列表
    /**
     * Filled by collationData from the flagged rows of mGroupCache and returned under
     * result_code_share_group.
     */
    private ArrayList<SimpleGroups> mSelectGroup = new ArrayList<SimpleGroups>(); // 选择的群组列表
    /**
     * Groups loaded by getGroupList; each SimpleGroups carries its own isSelect flag, which
     * GroupAdapter, the list item listener and onCheckedChanged all read or reset.
     */
    private ArrayList<SimpleGroups> mGroupCache = new ArrayList<SimpleGroups>(); // 群组列表缓存
    private ImageFetcher mImageFetcher; // 图片加载器

    /**
     * Kept true while at least one row of mGroupCache is flagged by the item listener; for
     * personal senders a false value makes the result carry an empty group list.
     */
    private boolean sync_groups_checked; // 是否选中同步到群组
    private String selectedGroupName;
    /**
     * Passed to and returned from SelectGroupActivity; reset to 0 whenever a fixed option is
     * chosen.
     */
    private int selectPosition = 0; // 选中的position
    /**
     * May be null when the extra is absent; once the group list arrives, rows with these ids are
     * flagged as selected.
     */
    private long[] mSelectedFromOthers; // 从其他页面传过来的已选中的群ids
    /**
     * Returned to the caller as group_ispublic; comes from the launch extra or a
     * CODE_GET_SELECT_MYGROUP result.
     */
    private int isPublic = 0; // 该广播对应的群是否是公开群
    /**
     * Stays -1 unless a CODE_GET_SELECT_MYGROUP result sets it; returned as isFromGroup.
     */
    private int isFromGroup = -1;
    private GroupAdapter mGroupAdapter; // 群列表适配器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this; // 传入上下文
        // Every extra is read before initView runs, because initView decides visibility and
        // checked state from these fields.
        mSendFromPerson = getIntent().getBooleanExtra("send_broadcast_from_person", true); // 判断是否为个人发送，默认为个人发送

        // Default -1 means a caller that passes nothing gets the public option preselected.
        mPrivacyType = getIntent().getLongExtra(EXTRA_GROUPING_ID, -1); // 动态修改的时候选中状态初始化
        is2Dynamic = getIntent().getBooleanExtra("issharedynamic", false); // 是否点击的是分享给动态操作
        is2Group = getIntent().getBooleanExtra("issharegroup", false); // 是否点击的是分组操作
        isGroupPublic = getIntent().getBooleanExtra("issharegrouppublic", true);
        mShareGroupName = getIntent().getStringExtra("sharedgroupname");
        mSelectedFromOthers = getIntent().getLongArrayExtra("selected_group");

        // The layout must be set before initView, whose findViewById calls would otherwise return
        // null.
        setContentView(R.layout.beside_activity_privacy);

        // Shared loader that GroupAdapter uses to draw group portraits.
        mImageFetcher = ImageFetcher.getFetcherInstance(mContext);
        // Personal senders receive preselection data (label, position, uri, public flag); group
        // senders receive their group name, the friend-circle flag and their own group id.
        if (mSendFromPerson) {
            selectedGroupName = getIntent().getStringExtra("send_broadcast_from_person_group_name");
            selectPosition = getIntent().getIntExtra("selectPosition", 0);
            groupUri = getIntent().getStringExtra(EXTRA_GROUP_URI);
            isPublic = getIntent().getIntExtra(EXTRA_GROUP_IS_PUBLIC, 0);
        } else {
            groupName = getIntent().getStringExtra("send_broadcast_from_group_name");
            syncFriend = getIntent().getIntExtra("sync_to_friend_circle", 0);
            currentGroupId = getIntent().getLongExtra("current_group_id", -100);
        }
        // Runs last so every field read above is ready for the visibility and checked-state
        // decisions.
        initView();
    }

    @Override
    public void onBackPressed() {
        // 统计返回按键的点击次数
        BesideInitUtil.reportWrapper(162200027);
        super.onBackPressed();
    }

    /**
     * 回传过来的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, leaving the current choice unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE_GET_SELECT_GROUP) {
                // Missing extras fall back to -1, which would make mPrivacyType read as public.
                mPrivacyType = data.getLongExtra("PrivacyType", -1);
                mPrivacyName = data.getStringExtra("PrivacyName");
                grouping_id = data.getLongExtra("PrivacyGroupId", -1);
                selectPosition = data.getIntExtra("selectPosition", -1);
                String name = "指定分组";
                mGroupingRadioBtn.setChecked(true); // 选中指定分组
                mGroupingRadioBtn.setButtonDrawable(R.drawable.beside_visible_range_selected);
                // Label is a fixed prefix followed by the grouping name in parentheses.
                privacy_textview.setText(name + "(" + mPrivacyName + ")");

                // The grouping button now shows the choice, so the earlier button is unchecked and
                // forgotten.
                if (tempRadioButton != null && !tempRadioButton.equals(mGroupingRadioBtn)) {
                    tempRadioButton.setChecked(false);
                    tempRadioButton = null;
                }
                // A grouping is not public, so group sync flags are cleared and the list
                // collapsed, matching the rule that only public posts can sync to groups.
                mGroupAdapter.allClear();
                privacy_sync_groups_listview.setVisibility(View.GONE);
                privacy_sync_groups_icon.setImageResource(R.drawable.beside_publish_dynamic_sync_nonselected);
            } else if (requestCode == CODE_GET_SELECT_MYGROUP) {
                // Same reading as above plus the group's public flag, origin flag and uri, which
                // the complete button returns.
                mPrivacyType = data.getLongExtra("PrivacyType", -1);
                mPrivacyName = data.getStringExtra("PrivacyName");
                grouping_id = data.getLongExtra("PrivacyGroupId", -1);
                selectPosition = data.getIntExtra("selectPosition", -1);
                isPublic = data.getIntExtra("isPublic", 0);
                isFromGroup = data.getIntExtra("isFromGroup", -1);
                groupUri = data.getStringExtra("PrivacyGroupUri");

                // Shows the plain name without a prefix, unlike the grouping case.
                privacy_textview.setText(mPrivacyName);
                if (tempRadioButton != null && !tempRadioButton.equals(mGroupingRadioBtn)) {
                    tempRadioButton.setChecked(false);
                    tempRadioButton = null;
                }
                mGroupAdapter.allClear();
                privacy_sync_groups_listview.setVisibility(View.GONE);
                privacy_sync_groups_icon.setImageResource(R.drawable.beside_publish_dynamic_sync_nonselected);
                mGroupingRadioBtn.setButtonDrawable(R.drawable.beside_publish_dynamic_sync_nonselected);
            }

        }
    }

    /**
     * 封装页面数据
     */
    @SuppressLint("NewApi")
    private void initView() {
        // Title bar gets a complete button on the right, routed to onClick.
        setTitle(getResources().getString(R.string.beside_privacy_title));
        View view = getLayoutInflater().inflate(R.layout.beside_button_complete, null);
        setTitleRightView(view);
        mCompleteButton = (TextView) view.findViewById(R.id.button_complete_id);
        mCompleteButton.setOnClickListener(this);

        mRadioGroup = (RadioGroup) findViewById(R.id.privacy_radiogroup);

        mPublicRadioBtn = (RadioButton) findViewById(R.id.privacy_radiobutton_public);
        publicLine = findViewById(R.id.privacy_radiobutton_public_line);
        // Public is the default remembered button; the mPrivacyType switch further down may
        // replace it.
        tempRadioButton = mPublicRadioBtn;
        mFriendsRadioBtn = (RadioButton) findViewById(R.id.privacy_radiobutton_friends);
        friendsLine = findViewById(R.id.privacy_radiobutton_friends_line);
        mOnlyMeRadioBtn = (RadioButton) findViewById(R.id.privacy_radiobutton_onlyme);
        onlyMeLine = findViewById(R.id.privacy_radiobutton_onlyme_line);

        /** 同步到朋友圈 与 同步到其群组 */
        privacy_sync_friend_circle = (RelativeLayout) findViewById(R.id.privacy_sync_friend_circle); // 同步到朋友圈
        sync_friendcircle_icon = (ImageView) findViewById(R.id.privacy_sync_friendcircle_icon);
        sync_groups = (RelativeLayout) findViewById(R.id.privacy_sync_groups);
        privacy_sync_groups_title = (TextView) findViewById(R.id.privacy_sync_groups_title);
        privacy_sync_groups_right_icon = (ImageView) findViewById(R.id.privacy_sync_groups_right_icon);
        privacy_sync_groups_icon = (ImageView) findViewById(R.id.privacy_sync_groups_icon);
        privacy_group_name = (CheckBox) findViewById(R.id.privacy_group_name);
        groupLine = findViewById(R.id.privacy_radiobutton_grouping_line);
        // The group-name checkbox shows or hides the whole radio group of visibility options.
        privacy_group_name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mRadioGroup.setVisibility(View.VISIBLE);
                } else {
                    mRadioGroup.setVisibility(View.GONE);
                }
            }
        });
        uponLine = findViewById(R.id.privacy_group_name_upon_line);
        privacy_textview = (TextView) findViewById(R.id.privacy_textview);
        // Personal senders see no group sync area, friend-circle row or group checkbox; a
        // non-empty preselected group name becomes the label.
        if (mSendFromPerson) { // 个人广播过来的
            sync_groups.setVisibility(View.GONE);
            privacy_sync_groups_title.setText("同步到群组");
            privacy_sync_friend_circle.setVisibility(View.GONE);
            privacy_group_name.setVisibility(View.GONE);
            uponLine.setVisibility(View.GONE);
            if (selectedGroupName != null && !selectedGroupName.equals("")) {
                privacy_textview.setText(selectedGroupName);
            }
        } else {
            // Group senders get the sync areas; the radio group is indented and the public divider
            // re-laid with a left margin, while the other dividers are hidden.
            sync_groups.setVisibility(View.VISIBLE);
            mRadioGroup.setPadding(getResources().getDimensionPixelSize(R.dimen.privacy_padding_left), 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.privacy_padding_left_line_height));
            params.setMargins(getResources().getDimensionPixelSize(R.dimen.privacy_padding_left_line), 0, 0, 0);
            publicLine.setLayoutParams(params);
            friendsLine.setVisibility(View.GONE);
            groupLine.setVisibility(View.GONE);
            onlyMeLine.setVisibility(View.GONE);
            privacy_sync_groups_title.setText("同步到其他群组");
            privacy_sync_friend_circle.setVisibility(View.VISIBLE);
            privacy_group_name.setVisibility(View.VISIBLE);
            uponLine.setVisibility(View.VISIBLE);
            privacy_group_name.setText(groupName);
            // For groupName "A", type -1 gives "A(公开)" and -2 gives "A(仅成员)"; other types leave
            // the layout's text.
            if (mPrivacyType == -1) {
                privacy_textview.setText(groupName + "(公开)");
            } else if (mPrivacyType == -2) {
                privacy_textview.setText(groupName + "(仅成员)");
            }

            if (syncFriend == 1) { // 同步到朋友圈
                sync_friendcircle_icon.setImageResource(R.drawable.beside_visible_range_selected);
            } else if (syncFriend == 0) {
                sync_friendcircle_icon.setImageResource(R.drawable.beside_publish_dynamic_sync_nonselected);
            }
        }

        // Hidden until the friend grouping list loads; its own click listener sends taps to
        // onClick as well as to the radio group.
        mGroupingRadioBtn = (RadioButton) findViewById(R.id.privacy_radiobutton_grouping);
        mGroupingRadioBtn.setOnClickListener(this); // 设置监听
        mGroupingRadioBtn.setVisibility(View.GONE);
        groupLine.setVisibility(View.GONE);

        /******************* 同步到其他群组列表 **************/
        privacy_sync_groups_listview = (ListView) findViewById(R.id.privacy_sync_groups_listview);
        mGroupAdapter = new GroupAdapter();
        privacy_sync_groups_listview.setAdapter(mGroupAdapter);
        // Toggles the tapped row; on deselect it scans all rows so the header icon and
        // sync_groups_checked stay checked while any other row is flagged. Example: rows 0 and 2
        // flagged, tap 2, row 0 is still flagged so the header stays checked.
        privacy_sync_groups_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                boolean select = false;
                // Position indexes mGroupCache directly, since GroupAdapter shows that list in
                // order.
                if (!mGroupCache.get(position).isSelect()) {
                    select = true;
                }
                mGroupAdapter.select(position, select);
                if (select) {
                    sync_groups_checked = true;
                    privacy_sync_groups_icon.setImageResource(R.drawable.beside_visible_range_selected);
                } else {
                    for (int i = 0; i < mGroupCache.size(); i++) {
                        if (mGroupCache.get(i).isSelect) {
                            sync_groups_checked = true;
                            privacy_sync_groups_icon.setImageResource(R.drawable.beside_visible_range_selected);
                            // Stops at the first remaining flagged row; the fall-through below
                            // runs only when none is left.
                            return;
                        }
                    }
                    sync_groups_checked = false;
                    privacy_sync_groups_icon.setImageResource(R.drawable.beside_publish_dynamic_sync_nonselected);
                }
            }
        });
        // Expands or collapses the group list and swaps the arrow icon, but only while the public
        // button is checked; otherwise only a toast is shown.
        sync_groups.setOnClickListener(new View.OnClickListener() { // 同步到其否群组区域;点击该区域，显示该区域下的列表，如果是再点，就进行隐藏
                    @Override
                    public void onClick(View v) {
                        if (!mPublicRadioBtn.isChecked()) {
                            ToastUtils.showShortToast(mContext, "非公开动态不能同步到群组");
                            return;
                        }
                        if (!privacy_sync_groups_listview.isShown()) {
                            privacy_sync_groups_listview.setVisibility(View.VISIBLE);
                            privacy_sync_groups_right_icon.setImageResource(R.drawable.beside_broadcastlist_filtertype_dimiss);
                        } else {
                            privacy_sync_groups_listview.setVisibility(View.GONE);
                            privacy_sync_groups_right_icon.setImageResource(R.drawable.beside_broadcastlist_filtertype_show);
                        }

                    }
                });
        // Flips syncFriend between 1 and 0 with its icon, but only while the public button is
        // checked.
        privacy_sync_friend_circle.setOnClickListener(new View.OnClickListener() { // 同步到朋友圈区域
                    @Override
                    public void onClick(View v) {
                        if (!mPublicRadioBtn.isChecked()) {
                            ToastUtils.showShortToast(mContext, "非公开动态不能同步到朋友圈");
                            return;
                        }
                        BesideInitUtil.reportWrapper(162200031);
                        if (syncFriend == 1) { // 同步到朋友圈
                            syncFriend = 0;
                            sync_friendcircle_icon.setImageResource(R.drawable.beside_publish_dynamic_sync_nonselected);
                        } else if (syncFriend == 0) {
                            syncFriend = 1;
                            sync_friendcircle_icon.setImageResource(R.drawable.beside_visible_range_selected);
                        }
                    }
                });
        // Share-to-dynamic mode keeps only the public and friends options.
        if (is2Dynamic) {
            mGroupingRadioBtn.setVisibility(View.GONE);
            mOnlyMeRadioBtn.setVisibility(View.GONE);
            onlyMeLine.setVisibility(View.GONE);
            groupLine.setVisibility(View.GONE);
            friendsLine.setVisibility(View.GONE);
        } else if (is2Group) {
            mGroupingRadioBtn.setVisibility(View.GONE);
            mOnlyMeRadioBtn.setVisibility(View.GONE);
            onlyMeLine.setVisibility(View.GONE);
            groupLine.setVisibility(View.GONE);
            friendsLine.setVisibility(View.GONE);
            if (isGroupPublic) {
                mFriendsRadioBtn.setChecked(true);
                privacy_textview.setText("仅成员");
            }
            mFriendsRadioBtn.setText("仅成员");
        } else if (!mSendFromPerson) {
            mFriendsRadioBtn.setText(getResources().getString(R.string.beside_send_broadcast_permission_only_member));
            mOnlyMeRadioBtn.setVisibility(View.GONE);
        } else {
            // Only personal senders outside share modes load friend groupings, so only they can
            // ever see the grouping button.
            initFriendGroupList(); // 获取分组列表
        }
        // Tracks isSelected flags on mGroupList; it is created here in initView, before the
        // grouping list is ever touched through it.
        mGroupingAdapter = new GroupingAdapter();
        // 单选状态
        if (mPrivacyType == -1) {
            mPublicRadioBtn.setChecked(true);
            tempRadioButton = mPublicRadioBtn;
        } else if (mPrivacyType == -2) {
            mFriendsRadioBtn.setChecked(true);
            tempRadioButton = mFriendsRadioBtn;
            // 仅成员广播发送数据统计
            BesideInitUtil.reportWrapper(162200030);
        } else if (mPrivacyType == -3) {
            mOnlyMeRadioBtn.setChecked(true);
            tempRadioButton = mOnlyMeRadioBtn;
        } else if (mPrivacyType != -5) {
            mGroupingRadioBtn.setChecked(true);
            mGroupingRadioBtn.setButtonDrawable(R.drawable.beside_visible_range_selected);
            tempRadioButton = mGroupingRadioBtn;
        }

        // Overwritten with the public name whatever the type, so the complete button's empty-name
        // check passes until a radio change or doData sets a matching name.
        mPrivacyName = getResources().getString(R.string.beside_send_broadcast_permission_public);
        // The group list is requested for every sender type and mode.
        getGroupList(); // 获取群组列表
        // Preselected ids show the header as checked before the list has even arrived.
        if (mSelectedFromOthers != null && mSelectedFromOthers.length > 0) { // 同步到群组有默认选中的群组
            privacy_sync_groups_icon.setImageResource(R.drawable.beside_visible_range_selected);
            sync_groups_checked = true;
        }
        // Attached last so the setChecked calls above do not trigger onCheckedChanged's reporting
        // and resets.
        mRadioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * 选择的群组类进行数组的重新组织
     */
    private void collationData() {
        // Appends every flagged entry of mGroupCache to mSelectGroup in list order.
        for (SimpleGroups s : mGroupCache) {
            if (s.isSelect()) {
                mSelectGroup.add(s);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reports an event, then validates and packs the choice into the result Intent.
            case R.id.button_complete_id: // 点击完成按钮，返回选择结果
                BesideInitUtil.reportWrapper(162200028);
                // An empty name blocks completion with a toast and keeps the screen open.
                if (TextUtils.isEmpty(mPrivacyName)) {
                    ToastUtils.showLongToast(mContext, "您还没有选择");
                } else if (is2Dynamic || is2Group) {
                    Intent is2Dynamic2Group = new Intent();
                    is2Dynamic2Group.putExtra("is2DynamicOrIs2Group", privacy_textview.getText().toString().trim());
                    setResult(RESULT_OK, is2Dynamic2Group);// 结束本Activity 并返回数据
                    finish();
                } else {
                    // Personal senders return the label under two keys, the type code,
                    // friend-circle flag, group flags and uri, the selected groups and the
                    // grouping position.
                    if (mSendFromPerson) {
                        collationData(); // 整理选中的群组
                        Intent data = new Intent();
                        data.putExtra("result_code_privacy_name", privacy_textview.getText().toString().trim());
                        data.putExtra("selectGroupName", privacy_textview.getText().toString().trim());
                        data.putExtra("result_code_privacy_id", mPrivacyType);
                        data.putExtra("sync_to_friend_circle", syncFriend);
                        data.putExtra("group_ispublic", isPublic);
                        data.putExtra("isFromGroup", isFromGroup);
                        data.putExtra("PrivacyGroupUri", groupUri);
                        // With the header unchecked, an empty list replaces the collated groups,
                        // so flagged rows are not returned.
                        if (!sync_groups_checked) {
                            mSelectGroup = new ArrayList<SimpleGroups>();
                        }
                        data.putExtra("result_code_share_group", mSelectGroup);
                        data.putExtra("selectPosition", selectPosition);
                        setResult(RESULT_OK, data);// 结束本Activity 并返回数据
                        finish();
                    } else {
                        // Group senders return label, type code, friend-circle flag and collated
                        // groups, with no header check applied.
                        Intent data = new Intent();
                        data.putExtra("result_code_privacy_name", privacy_textview.getText().toString().trim());
                        data.putExtra("result_code_privacy_id", mPrivacyType);
                        data.putExtra("sync_to_friend_circle", syncFriend);
                        collationData();
                        data.putExtra("result_code_share_group", mSelectGroup);
                        setResult(RESULT_OK, data);// 结束本Activity 并返回数据
                        finish();
                    }
                }
                break;
            case R.id.privacy_radiobutton_grouping: // 点击指定分组，进入分组选择界面
                // Re-checks the previously chosen button so the grouping button does not stay
                // checked before a grouping is actually picked in SelectGroupActivity.
                if (tempRadioButton != null) {
                    tempRadioButton.setChecked(true);
                }
                // 当点击分组的时候需要重新进入到分组界面
                Intent intent = new Intent();
                intent.setClass(this, SelectGroupActivity.class);
                // Hands over the current grouping id, the loaded groupings, type code and position
                // so the chooser can reflect the current pick.
                intent.putExtra(EXTRA_GROUPING_ID, grouping_id);
                intent.putExtra(EXTRA_GROUPING_LIST, mGroupList);
                intent.putExtra("PrivacyGroupId", mPrivacyType);
                intent.putExtra("selectPosition", selectPosition);
                startActivityForResult(intent, CODE_GET_SELECT_GROUP);
                break;

            default:
                break;
        }
    }

    /**
     * 单选radiogroup的状态改变，需要进行状态的切换
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Public resets the type to -1 and the name, restores sync_groups_checked if any row is
        // still flagged, clears grouping flags and position, and remembers this button.
        if (checkedId == mPublicRadioBtn.getId()) {
            // Only group senders record the "公开" text and report an extra event; the second report
            // below runs for every sender.
            if (!mSendFromPerson) {
                if (mPublicRadioBtn.isChecked()) {
                    permission = "公开";
                    BesideInitUtil.reportWrapper(162200029);
                }
            }
            // 统计点击公开按钮的次数
            BesideInitUtil.reportWrapper(160400039);
            mPrivacyType = -1;
            mPrivacyName = getResources().getString(R.string.beside_send_broadcast_permission_public);
            // This loop can set sync_groups_checked to true but never to false.
            for (SimpleGroups s : mGroupCache) {
                if (s.isSelect()) {
                    sync_groups_checked = true;
                }
            }
            mGroupingAdapter.allClear();
            selectPosition = 0;
            mGroupingRadioBtn.setButtonDrawable(R.drawable.beside_publish_dynamic_sync_nonselected);
            tempRadioButton = mPublicRadioBtn;

        } // 把选中的状态传递过来，设置点击的属性
        else if (checkedId == mFriendsRadioBtn.getId()) {
            // Friends option: personal senders get the friends-only name and lose group sync;
            // group senders get the members-only name and lose group and friend-circle sync.
            if (mSendFromPerson) {
                // 统计点击仅好友按钮的次数
                BesideInitUtil.reportWrapper(160400040);
                mPrivacyName = getResources().getString(R.string.beside_send_broadcast_permission_only_friend);
                sync_groups_checked = false;
                if (mFriendsRadioBtn.isChecked()) {
                    privacy_sync_groups_listview.setVisibility(View.GONE);
                    privacy_sync_groups_icon.setImageResource(R.drawable.beside_publish_dynamic_sync_nonselected);
                    privacy_sync_groups_right_icon.setImageResource(R.drawable.beside_broadcastlist_filtertype_show);
                }
            } else {
                mPrivacyName = getResources().getString(R.string.beside_send_broadcast_permission_only_member);
                if (mFriendsRadioBtn.isChecked()) {
                    privacy_sync_groups_listview.setVisibility(View.GONE);
                    privacy_sync_groups_icon.setImageResource(R.drawable.beside_publish_dynamic_sync_nonselected);
                    privacy_sync_groups_right_icon.setImageResource(R.drawable.beside_broadcastlist_filtertype_show);
                    permission = "仅成员";
                    sync_friendcircle_icon.setImageResource(R.drawable.beside_publish_dynamic_sync_nonselected);
                    syncFriend = 0;
                }
            }
            // In share-to-group mode the label is set here because the common label update below
            // is skipped.
            if (is2Group) {
                privacy_textview.setText("仅成员");
            }
            // Both sender types end with type -2, all grouping and group-sync flags cleared, and
            // this button remembered.
            mPrivacyType = -2;
            mGroupingAdapter.allClear();
            mGroupAdapter.allClear();
            selectPosition = 0;
            mGroupingRadioBtn.setButtonDrawable(R.drawable.beside_publish_dynamic_sync_nonselected);
            tempRadioButton = mFriendsRadioBtn;
        } else if (checkedId == mOnlyMeRadioBtn.getId()) {
            // Only-me sets type -3, drops group sync and clears every grouping and group flag.
            sync_groups_checked = false;
            mGroupingAdapter.allClear();
            selectPosition = 0;
            // 统计点击仅自己按钮的次数
            BesideInitUtil.reportWrapper(160400042);
            mPrivacyType = -3;
            mPrivacyName = getResources().getString(R.string.beside_send_broadcast_permission_only_me);
            mGroupingAdapter.allClear();
            mGroupAdapter.allClear();
            if (mOnlyMeRadioBtn.isChecked()) {
                privacy_sync_groups_listview.setVisibility(View.GONE);
                privacy_sync_groups_icon.setImageResource(R.drawable.beside_publish_dynamic_sync_nonselected);
                privacy_sync_groups_right_icon.setImageResource(R.drawable.beside_broadcastlist_filtertype_show);
            }
            mGroupingRadioBtn.setButtonDrawable(R.drawable.beside_publish_dynamic_sync_nonselected);
            tempRadioButton = mOnlyMeRadioBtn;
        } else if (checkedId == mGroupingRadioBtn.getId()) {
            // Only reports the tap and resets the drawable; mPrivacyType changes only when
            // SelectGroupActivity returns a result.
            sync_groups_checked = false;
            // 统计点击指定分组按钮的次数
            BesideInitUtil.reportWrapper(160400041);

            if (mGroupingRadioBtn.isChecked()) {
            }
            mGroupingRadioBtn.setButtonDrawable(R.drawable.beside_publish_dynamic_sync_nonselected);
        } else if (checkedId == R.id.privacy_sync_groups) { // 同步到其他群组
            // Shows a toast when the current type is not public, then still reports the event.
            if (mPrivacyType != -1) {
                ToastUtils.showShortToast(mContext, "不能选择"); // 位于下半部分的列表进行设置
            }
            // 统计点击同步到群组按钮的次数
            BesideInitUtil.reportWrapper(162200032);
            mGroupingRadioBtn.setButtonDrawable(R.drawable.beside_publish_dynamic_sync_nonselected);
        }
        // Refreshes the label outside share-to-group mode: personal senders see mPrivacyName;
        // group senders see groupName with permission in parentheses, for example "A(仅成员)".
        if (!is2Group) {
            if (mSendFromPerson) {
                privacy_textview.setText(mPrivacyName);
            } else {
                privacy_textview.setText(groupName + "(" + permission + ")");
            }
        }

    }

    /**
     * 处理权限的类型
     */
    public void doData() {
        // Matches mPrivacyType against each loaded grouping; a match is flagged, supplies
        // mPrivacyName and checks the grouping button. This lets a preset grouping id show its
        // real name once the list arrives.
        for (FriendGrouping group : mGroupList) {
            if (group.friendgroupid == mPrivacyType) {
                group.isSelected = true;
                mPrivacyName = group.friendgroupname;
                mGroupingRadioBtn.setChecked(true);
            }

        }
    }

    /**
     * 获取群组列表
     */
    private void getGroupList() {
        // Fires the group list request; GroupingAsyncHttpResponseHandler fills mGroupCache when it
        // answers.
        GroupingAsyncHttpResponseHandler groupingAsyncHttpResponseHandler = new GroupingAsyncHttpResponseHandler();
        new GetData(mContext).getSimpleGroupsList(groupingAsyncHttpResponseHandler);

    }

    /**
     * 获取分组类型
     */
    private void initFriendGroupList() {
        // Fires the friend grouping request to the configured URL;
        // FriendGroupAsyncHttpResponseHandler fills mGroupList.
        FriendGroupAsyncHttpResponseHandler friendGroupAsyncHttpResponseHandler = new FriendGroupAsyncHttpResponseHandler();
        new GetData(mContext).getFriendGroupingList(Config.getFriendGroupingListUrl(),
                friendGroupAsyncHttpResponseHandler);

    }

    /**
     * Handles the group list response; onFinish and onFailure only defer to the base class, so a
     * failed request leaves mGroupCache empty.
     */
    private class GroupingAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, String content) {
            super.onSuccess(statusCode, content);
            BesideJsonHandler<SimpleGroupsResponse> handler = new BesideJsonHandler<SimpleGroupsResponse>(mContext,
                    SimpleGroupsResponse.class);
            SimpleGroupsResponse response = null;
            // An empty body, a parse result of null, a status other than 200 or an empty data
            // array each hide the group list.
            if (!TextUtils.isEmpty(content)) {
                response = handler.parseToBean(content);
                if (response != null && response.status == 200) {
                    if (response.data != null && response.data.length > 0) {
                        // Appends the response entries to mGroupCache, which GroupAdapter shows.
                        mGroupCache.addAll(Arrays.asList(response.data));
                        // 如果是从群组页面过来的，过滤掉该群
                        if (currentGroupId != -100) {
                            // Removes the sender's own group; the break right after removal ends
                            // the loop before the iterator is used again on the changed list.
                            for (SimpleGroups s : mGroupCache) {
                                if (s.groupid == currentGroupId) {
                                    mGroupCache.remove(s);
                                    break;
                                }
                            }
                        }
                        // 标记从其他页面传过来的已选中的群组
                        if (mSelectedFromOthers != null && mSelectedFromOthers.length > 0) {
                            // Flags each row whose id appears in the preselected array; cost is
                            // rows times ids.
                            for (SimpleGroups s : mGroupCache) {
                                for (int i = 0; i < mSelectedFromOthers.length; i++) {
                                    if (s.groupid == mSelectedFromOthers[i]) {
                                        s.isSelect = true;
                                    }
                                }
                            }
                        }
                        // Redraws the list with the new rows and flags.
                        mGroupAdapter.notifyDataSetChanged();
                    } else {
                        privacy_sync_groups_listview.setVisibility(View.GONE);
                    }
                } else {
                    privacy_sync_groups_listview.setVisibility(View.GONE);
                }
            } else {
                privacy_sync_groups_listview.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
        }
    }

    /**
     * Handles the friend grouping response; failure leaves the grouping button hidden.
     */
    private class FriendGroupAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, String content) {
            super.onSuccess(statusCode, content);
            BesideJsonHandler<FriendGroupingListResponse> handler = new BesideJsonHandler<FriendGroupingListResponse>(
                    mContext, FriendGroupingListResponse.class);
            FriendGroupingListResponse response = null;
            if (!TextUtils.isEmpty(content)) {
                response = handler.parseToBean(content);
                // Proceeds only with status 200 and non-null data; otherwise nothing changes.
                if (response != null && response.status == 200 && response.data != null) {
                    List<FriendGrouping> list = Arrays.asList(response.data);
                    for (FriendGrouping mFriendGrouping : list) {
                        // Entries with id 8888 are skipped and never reach mGroupList.
                        if (mFriendGrouping.friendgroupid != 8888) { // 过滤掉 永远不显示
                                                                     // friendgroupid
                                                                     // 为8888的分组
                            mGroupList.add(mFriendGrouping);
                        }
                    }
                    // Runs after mGroupList is complete so the preset type can be matched against
                    // every grouping.
                    doData();
                    mGroupingAdapter.updataList();
                    // Only a successful response reveals the grouping button and its divider.
                    mGroupingRadioBtn.setVisibility(View.VISIBLE);
                    groupLine.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
        }
    }

    /**
     * Caches the row's radio button so recycled grouping rows avoid another findViewById.
     */
    static class ViewHolder {
        RadioButton radiobtn;
    }

    /**
     * 分组列表适配器
     */
    class GroupingAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mGroupList != null ? mGroupList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void updataList() {
            notifyDataSetChanged();
        }

        /**
         * Single choice: picking an unselected row clears all others; picking the selected row
         * changes nothing but still refreshes.
         */
        public void select(int position) {
            if (!mGroupList.get(position).isSelected()) {
                mGroupList.get(position).setSelected(true);
                for (int i = 0; i < mGroupList.size(); i++) {
                    if (i != position) {
                        mGroupList.get(i).setSelected(false);
                    }
                }
            }

            notifyDataSetChanged();
        }

        /**
         * Clears every grouping flag, used when a fixed option or a result replaces the grouping
         * choice.
         */
        public void allClear() {
            for (int i = 0; i < mGroupList.size(); i++) {
                mGroupList.get(i).setSelected(false);
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates a row only when none is recycled, then reuses the tagged holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.beside_listview_item_privacy, null);
                holder = new ViewHolder();
                holder.radiobtn = (RadioButton) convertView.findViewById(R.id.privacy_list_item_radiobtn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.radiobtn.setChecked(mGroupList.get(position).isSelected());
            holder.radiobtn.setText(mGroupList.get(position).friendgroupname);
            // 监听选择
            holder.radiobtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    select(position);
                    // Tapping a row makes the grouping id the type code and its name the label
                    // text for completion.
                    mPrivacyType = mGroupList.get(position).friendgroupid;
                    mPrivacyName = mGroupList.get(position).friendgroupname;

                }
            });
            return convertView;
        }
    }

    /**
     * Cached views of one group row for GroupAdapter.
     */
    static class Holder {

        ImageView groupHeadImg;
        ImageView selectedImg;
        TextView groupName;
        TextView groupContent;
    }

    /**
     * 群列表汇总适配器，用于显示和操作群列表
     */
    class GroupAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mGroupCache != null ? mGroupCache.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for positions outside the list rather than throwing.
            return (mGroupCache != null && !mGroupCache.isEmpty() && position < mGroupCache.size()) ? mGroupCache
                    .get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Sets one row's flag without touching others, so several groups can be chosen.
         */
        public void select(int position, boolean select) {
            mGroupCache.get(position).setSelect(select);
            notifyDataSetChanged();
        }

        public void allClear() {
            // Skips work and the refresh when no groups are loaded.
            if (mGroupCache != null && mGroupCache.size() > 0) {
                for (SimpleGroups s : mGroupCache) {
                    s.setSelect(false);
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.beside_listview_item_share, null);
                holder = new Holder();
                holder.selectedImg = (ImageView) convertView.findViewById(R.id.item_share_select_imageview);
                holder.groupHeadImg = (ImageView) convertView.findViewById(R.id.item_share_group_head_imageview);
                holder.groupName = (TextView) convertView.findViewById(R.id.item_share_group_name_textview);
                holder.groupContent = (TextView) convertView.findViewById(R.id.item_share_group_content_textview);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Reads the entry through getItem; positions come from getCount, so they are within
            // mGroupCache.
            SimpleGroups group = (SimpleGroups) getItem(position);
            // Flagged rows show the selected icon; others show the unselected one.
            if (group.isSelect()) {
                holder.selectedImg.setImageResource(R.drawable.beside_publish_dynamic_sync_selected);
            } else {
                holder.selectedImg.setImageResource(R.drawable.beside_publish_dynamic_sync_nonselected);
            }

            // Portraits load as rounded images with a default contact placeholder.
            DisplayImageOptions options = mImageFetcher
                    .getRoundedOptions(R.drawable.beside_contact_default);
            mImageFetcher.loadImage(group.portraiturl, holder.groupHeadImg, options, null);
            holder.groupName.setText(group.groupname);
            return convertView;
        }
    }
}
