/*
 * Adapter for a help feed list that binds three row kinds: type 1 help request rows drawn by
 * BesideHelpHeaderLayout, type 2 "my role" tag pickers and type 3 "interested roles" tag pickers,
 * which share one inflated layout. Tag selections live in adapter-level lists that processMyRole
 * resets on every bind and the grid click listeners fill. Each picker's confirm button carries the
 * row type and the HelpItemData as view tags, so onClick can submit the matching selection through
 * BesideHelpManager and drop the row on success. deleteMyHelpOrMyJoinItem confirms with a dialog,
 * then deletes or shields the item depending on the hosting fragment, removes it by hid and tells
 * the listener when the list becomes empty. A pull-refresh flag triggers a one-shot slide-in
 * animation on the first row.
 */
package com.obvalin.beside.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.json.response.GenericResponse;
import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.BesideEngine;
import com.obvalin.beside.manager.BesideHelpManager;
import com.obvalin.beside.model.BesideHelpItemData;
import com.obvalin.beside.model.HelpItemData;
import com.obvalin.beside.model.HelpTag;
import com.obvalin.beside.ui.activity.help.MyHelpGetHelpFragment;
import com.obvalin.beside.ui.activity.help.MyHelpMainPageActivity;
import cn.com.prinofen.dialog.AlertDialogF;
import com.obvalin.beside.ui.dialog.ProgressDialogF;
import com.obvalin.beside.ui.view.BesideHelpHeaderLayout;
import com.obvalin.beside.ui.view.MyRoleGridView;
import com.obvalin.beside.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 求助信息列表的Adapter*/
public class BesideHelpMainAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Null when the two-argument constructor is used; deleteMyHelpOrMyJoinItem tests it with
     * instanceof, so a null fragment takes the shield branch.
     */
    private Fragment mFragment;
    private Activity mActivity;
    private BesideEngine mEngine;
    private BesideHelpManager mBesideHelpManager;

    /**
     * Holds the caller's list itself rather than a copy, so the removals in the delete, shield and
     * submit callbacks also change the caller's list.
     */
    public List<HelpItemData> mDataSource;
    /**
     * Tags shown in the "my role" grid; mSendTags holds the checked subset, which the click
     * listener caps at three.
     */
    private List<HelpTag> mMyRoleTags = new ArrayList<HelpTag>();
    /**
     * Tags shown in the interest grid; mSendInterestTags holds the checked subset, with no size
     * cap.
     */
    private List<HelpTag> mInteresTags = new ArrayList<HelpTag>();
    private List<HelpTag> mSendInterestTags = new ArrayList<HelpTag>();
    private List<HelpTag> mSendTags = new ArrayList<HelpTag>();
    /**
     * Replaced each time a type 2 or type 3 row is bound, so it refers only to the most recently
     * bound grid's adapter.
     */
    private HelpPersonalTagAdapter adapter;
    private ProgressDialogF mProgressDialog;

    /**
     * Vertical start offset for the first-row slide-in, recomputed in getView from the dimension
     * that matches the row type.
     */
    private int mHeight = 0;
    /**
     * One-shot flag: set by setAnimation and cleared after the first row animates.
     */
    private boolean isPull = false;
    private HelpDataChangedNotifyListener mListener;
    /**
     * Stays -1 unless the four-argument constructor supplies a user id; it is passed to every
     * BesideHelpHeaderLayout this adapter creates.
     */
    private long mUserId = -1;

    /**
     * Fired only when a successful delete or shield leaves mDataSource empty.
     */
    public interface HelpDataChangedNotifyListener {
        public void onHelpDataChangedNotify();
    }

    /**
     * This constructor creates no progress dialog and sets no fragment; only the two longer
     * constructors build mProgressDialog.
     */
    public BesideHelpMainAdapter(Activity activity, List<HelpItemData> data) {
        this.mActivity = activity;
        this.mDataSource = data;
        mEngine = BesideEngine.getEngine(activity);
        mBesideHelpManager = mEngine.getManager(BesideHelpManager.class);

    }

    public BesideHelpMainAdapter(Activity activity, List<HelpItemData> mDataSource2, Fragment fragment) {
        this.mActivity = activity;
        this.mFragment = fragment;
        this.mDataSource = mDataSource2;
        mEngine = BesideEngine.getEngine(activity);
        mBesideHelpManager = mEngine.getManager(BesideHelpManager.class);

        // The dialog is built once with the "deleting" message and is shown and dismissed around
        // each delete or shield request.
        mProgressDialog = new ProgressDialogF(mActivity, R.style.beside_help_dialog_style,
                R.layout.beside_dialog_help_sending);
        mProgressDialog.setMessage(mActivity.getString(R.string.beside_help_dialog_deleting));
    }

    public BesideHelpMainAdapter(Activity activity, List<HelpItemData> mDataSource2, Fragment fragment, long userId) {
        this.mActivity = activity;
        this.mFragment = fragment;
        this.mDataSource = mDataSource2;
        this.mUserId = userId;
        mEngine = BesideEngine.getEngine(activity);
        mBesideHelpManager = mEngine.getManager(BesideHelpManager.class);

        mProgressDialog = new ProgressDialogF(mActivity, R.style.beside_help_dialog_style,
                R.layout.beside_dialog_help_sending);
        mProgressDialog.setMessage(mActivity.getString(R.string.beside_help_dialog_deleting));
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setData(List<HelpItemData> data) {
        this.mDataSource = data;
    }

    public void setHelpDataChangedNotifyListener(HelpDataChangedNotifyListener listener) {
        this.mListener = listener;
    }

    /**
     * 获取集合数据中的最后一个问答项。用于判断上拉加载更多的最后一项
     */
    public long getLastHid() {
        // Returns the hid of the last item, or 0 for a null or empty list; for example, items with
        // hids 10, 7, 3 give 3.
        if (mDataSource != null && !mDataSource.isEmpty()) {

            return mDataSource.get(mDataSource.size() - 1).hid;
        }
        return 0;
    }

    /** true为下拉刷新 ,false为上拉刷新*/
    public void setAnimation(boolean animation) {
        // Passing true makes the next getView for position 0 play the slide-in animation.
        isPull = animation;
    }


    @Override
    public int getItemViewType(int position) {
        // Maps item.type 1, 2 and 3 to the same view type; a null item or any other type gives 0,
        // which keeps results inside the four types declared below.
        HelpItemData item = mDataSource.get(position);
        if (item != null) {
            if (item.type == 1) {//求助
                return 1;
            } else if (item.type == 2) {//我的身份
                return 2;
            } else if (item.type == 3) {//我感兴趣的人
                return 3;
            }
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Four view types (0–3), so ListView recycles a convertView only into a row of the same
        // type.
        return 4;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        if (mDataSource != null && !mDataSource.isEmpty()) {
            return mDataSource.size();
        }
        return 0;
    }

    @Override
    public HelpItemData getItem(int i) {
        if (mDataSource != null && !mDataSource.isEmpty()) {

            return mDataSource.get(i);
        } else return null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id; items expose no stable id here.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        int viewType = getItemViewType(position);
        // Type 2 and type 3 rows inflate the same layout but store the grid in different holder
        // fields (roleView or interestView), and processMyRole reads the field that matches the
        // row type.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            switch (viewType) {
                case 1:
                    // For help rows, the header layout itself is the row view; its holder keeps
                    // only helpItemLayout.
                    BesideHelpHeaderLayout helpItemLayout = new BesideHelpHeaderLayout(mActivity, mUserId);
                    convertView = helpItemLayout;
                    viewHolder.helpItemLayout = helpItemLayout;
                    break;
                case 2:
                    convertView = LayoutInflater.from(mActivity).inflate(R.layout.beside_help_myrole_layout, null);
                    viewHolder.roleView = (MyRoleGridView) convertView.findViewById(R.id.myrole_gridview);
                    viewHolder.titleView = (TextView) convertView.findViewById(R.id.myrole_title_text);
                    viewHolder.button = (TextView) convertView.findViewById(R.id.myrole_select_btn);
                    viewHolder.bottomView = (TextView) convertView.findViewById(R.id.myrole_bottom_view);
                    viewHolder.iconView = (ImageView) convertView.findViewById(R.id.myrole_tag_icon);
                    break;
                case 3:
                    convertView = LayoutInflater.from(mActivity).inflate(R.layout.beside_help_myrole_layout, null);
                    viewHolder.interestView = (MyRoleGridView) convertView.findViewById(R.id.myrole_gridview);
                    viewHolder.titleView = (TextView) convertView.findViewById(R.id.myrole_title_text);
                    viewHolder.button = (TextView) convertView.findViewById(R.id.myrole_select_btn);
                    viewHolder.bottomView = (TextView) convertView.findViewById(R.id.myrole_bottom_view);
                    viewHolder.iconView = (ImageView) convertView.findViewById(R.id.myrole_tag_icon);
                    break;
                default:
                    break;
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The animation offset follows the row's own height dimension: the item height for help
        // rows, the tag item height for the others.
        if (viewType == 1) {
            mHeight = (int) (mActivity.getResources().getDimension(R.dimen.beside_help_item_height));
        } else {
            mHeight = (int) (mActivity.getResources().getDimension(R.dimen.beside_help_tag_item));
        }

        HelpItemData helpItemData = mDataSource.get(position);


        if (helpItemData != null && helpItemData.type == 1) {//求助
            // Only the first BesideHelpItemData of the item is shown; the item must hold at least
            // one entry.
            BesideHelpItemData besideHelpItemData = helpItemData.helpItemDatas.get(0);
            if (besideHelpItemData != null) {
                viewHolder.helpItemLayout.setHelpItemLayout(besideHelpItemData, helpItemData);
            }
        }

        if (helpItemData != null && (helpItemData.type == 2 ||
                helpItemData.type == 3)) {
            processMyRole(viewHolder, helpItemData);
        }

        // The first row gets a top margin as padding, except when hosted by
        // MyHelpMainPageActivity; the else branch zeroes the padding because a recycled view may
        // still carry it.
        if (position == 0 && !(mActivity instanceof MyHelpMainPageActivity)) {

            int mTop = (int) mActivity.getResources().getDimension(R.dimen.beside_help_item_margin_top);
            convertView.setPadding(0, mTop, 0, 0);
        } else {
            convertView.setPadding(0, 0, 0, 0);
        }
        // Slides the first row down from -mHeight to 0 over 500 ms; for example, an 80px dimension
        // starts the row 80px above its slot. Clearing isPull limits this to one row per
        // setAnimation(true).
        if (isPull && position == 0) {
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -mHeight, 0);
            translateAnimation.setDuration(500);
            convertView.startAnimation(translateAnimation);
            isPull = false;
        }
        return convertView;
    }


    /**
     * Rebuilds the tag list from the item's array on every bind, clears every isChecked flag and
     * empties the pending selection, so a row that is rebound starts with nothing selected.
     */
    public void processMyRole(ViewHolder holder, final HelpItemData itemData) {
        if (itemData != null && itemData.type == 2) {
            holder.iconView.setImageResource(R.drawable.beside_help_main_myrole_icon);
            holder.titleView.setText(mActivity.getResources().getString(R.string.beside_help_my_role_text));
            mMyRoleTags.clear();
            mSendTags.clear();
            // Arrays.asList wraps the item's own array, so the loop below resets isChecked on the
            // HelpTag objects stored in the item as well.
            mMyRoleTags.addAll(Arrays.asList(itemData.myroles));
            for (HelpTag item : mMyRoleTags) {
                item.isChecked = false;
            }
            // A fresh tag adapter per bind; the grid's click listener reaches it through
            // parent.getAdapter() rather than this field.
            adapter = new HelpPersonalTagAdapter(mActivity, mMyRoleTags);
            holder.roleView.setAdapter(adapter);
            holder.bottomView.setVisibility(View.VISIBLE);
            final ViewHolder finalViewHolder = holder;
            // Toggles a tag. Unchecking removes the first selected entry with the same roleid.
            // Checking succeeds only while fewer than three are selected; with three already
            // selected, a fourth tap shows a toast and changes nothing.
            holder.roleView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    HelpTag tag = mMyRoleTags.get(position);
                    if (tag.isChecked) {//已经是选中状态了 取消选中
                        tag.isChecked = false;
                        int index = -1;
                        for (int j = 0; j < mSendTags.size(); j++) {
                            if (mSendTags.get(j).roleid == tag.roleid) {
                                index = j;
                                break;
                            }
                        }
                        if (index != -1) {
                            mSendTags.remove(index);
                        }

                        // tag is the same object stored in mMyRoleTags, so the isChecked change is
                        // already visible in the list; this lookup writes that object back at its
                        // roleid's index.
                        int index2 = -1;
                        for (int j = 0; j < mMyRoleTags.size(); j++) {
                            if (mMyRoleTags.get(j).roleid == tag.roleid) {
                                index2 = j;
                                break;
                            }
                        }
                        if (index2 != -1) {
                            mMyRoleTags.set(index2, tag);
                        }
                    } else {
                        if (mSendTags.size() < 3) {
                            tag.isChecked = true;
                            mSendTags.add(tag);
                            int index = -1;
                            for (int j = 0; j < mMyRoleTags.size(); j++) {
                                if (mMyRoleTags.get(j).roleid == tag.roleid) {
                                    index = j;
                                    break;
                                }
                            }

                            if (index != -1) {
                                mMyRoleTags.set(index, tag);
                            }
                        } else {
                            ToastUtils.showLongToast(mActivity, R.string.beside_help_tag_toast);
                        }

                    }

                    // The confirm button looks pressed whenever at least one tag is selected, then
                    // the grid redraws to show the new checked state.
                    if (mSendTags.size() > 0) {
                        finalViewHolder.button.setBackgroundResource(R.drawable.beside_help_main_role_press);
                    } else {
                        finalViewHolder.button.setBackgroundResource(R.drawable.beside_help_main_role_unpress);
                    }
                    ((HelpPersonalTagAdapter) parent.getAdapter()).notifyDataSetChanged();
                }
            });
            // After the reset above mSendTags is empty, so a freshly bound role row starts with
            // the unpressed background.
            if (mSendTags.size() > 0) {
                holder.button.setBackgroundResource(R.drawable.beside_help_main_role_press);
            } else {
                holder.button.setBackgroundResource(R.drawable.beside_help_main_role_unpress);
            }
            // Integer 1 marks this as the role row for onClick; the second tag stores the item
            // under a drawable resource id, which serves only as a unique tag key.
            holder.button.setTag(1);
            holder.button.setTag(R.drawable.beside_help_main_myrole_icon, itemData);
            // The adapter itself handles the confirm click through onClick.
            holder.button.setOnClickListener(this);

        } else if (itemData != null && itemData.type == 3) {
            holder.iconView.setImageResource(R.drawable.beside_help_main_role_icon);
            holder.titleView.setText(mActivity.getResources().getString(R.string.beside_help_interest_role_text));
            mInteresTags.clear();
            mSendInterestTags.clear();
            mInteresTags.addAll(Arrays.asList(itemData.myinterestroles));
            for (HelpTag item : mInteresTags) {
                item.isChecked = false;
            }
            adapter = new HelpPersonalTagAdapter(mActivity, mInteresTags);
            holder.interestView.setAdapter(adapter);
            final ViewHolder finalViewHolder2 = holder;
            holder.interestView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Unchecking scans the whole selection without stopping, so the last entry
                    // with a matching roleid is removed; checking has no limit.
                    HelpTag tag = mInteresTags.get(position);
                    if (tag.isChecked) {//已经选中的 就删除
                        int index = -1;
                        for (int i = 0; i < mSendInterestTags.size(); i++) {
                            if (mSendInterestTags.get(i).roleid == tag.roleid) {
                                index = i;
                            }

                        }
                        if (index != -1) {
                            mSendInterestTags.remove(index);
                        }
                        tag.isChecked = false;
                        // The list slot is found by the clicked grid position, unlike the role
                        // grid, which looks it up by roleid.
                        mInteresTags.set(position, tag);
                    } else {
                        tag.isChecked = true;
                        mSendInterestTags.add(tag);
                        mInteresTags.set(position, tag);
                    }
                    if (mSendInterestTags.size() > 0) {
                        finalViewHolder2.button.setBackgroundResource(R.drawable.beside_help_main_role_press);
                    } else {
                        finalViewHolder2.button.setBackgroundResource(R.drawable.beside_help_main_role_unpress);
                    }
                    ((HelpPersonalTagAdapter) parent.getAdapter()).notifyDataSetChanged();
                }
            });
            if (mSendInterestTags.size() > 0) {
                holder.button.setBackgroundResource(R.drawable.beside_help_main_role_press);
            } else {
                holder.button.setBackgroundResource(R.drawable.beside_help_main_role_unpress);
            }
            // The interest row hides the bottom text, which the role row shows.
            holder.bottomView.setVisibility(View.GONE);
            // Integer 2 marks the interest row for onClick, and the item is stored under this
            // row's own drawable key.
            holder.button.setTag(2);
            holder.button.setTag(R.drawable.beside_help_main_role_icon, itemData);
            holder.button.setOnClickListener(this);
        }
    }


    /**
     * Only the fields for the row's type are filled: help rows set helpItemLayout, and picker rows
     * set all the others except whichever grid field belongs to the other picker type.
     */
    private class ViewHolder {
        public BesideHelpHeaderLayout helpItemLayout;
        public MyRoleGridView roleView;
        public MyRoleGridView interestView;
        public TextView titleView;
        public TextView bottomView;
        public TextView button;
        public ImageView iconView;
    }
/**删除我的求助或者屏蔽别人的求助成功后刷新界面*/
    public void deleteMyHelpOrMyJoinItem(final HelpItemData data) {
        // The confirmation title depends on the hosting fragment: delete-my-help text for
        // MyHelpGetHelpFragment, remove-join text otherwise, including when mFragment is null.
        int title = mFragment instanceof MyHelpGetHelpFragment ? R.string.beside_help_dialog_delete_help_confirm :
                R.string.beside_help_dialog_delete_remove_join;

        int tips = R.string.ok;

        AlertDialogF.Builder builder = new AlertDialogF.Builder(mActivity);
        builder.setTitle(mActivity.getString(title));
        builder.setCancelable(true);
        builder.setPositiveButton(tips, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The progress dialog stays up until the request's onFinish or onFailed dismisses
                // it.
                mProgressDialog.show();
                if (mFragment instanceof MyHelpGetHelpFragment) {//是我的求助
                    // Reports an event id before the delete request is sent.
                    BesideInitUtil.reportWrapper(163900019);
                    mBesideHelpManager.deleteHelpRequest(new BaseManager.LoadDataListener<GenericResponse>() {

                        @Override
                        public void onFinish(List<GenericResponse> result) {
                            mProgressDialog.dismiss();
                            // A null or empty result dismisses the dialog but leaves the list
                            // untouched and shows no toast.
                            if (result == null || result.isEmpty()) {

                                return;
                            }
                            // Removes the first item with the same hid; the break is required
                            // because removing during a for-each and then continuing would throw
                            // ConcurrentModificationException.
                            for (HelpItemData item : mDataSource) {
                                if (item.hid == data.hid) {
                                    mDataSource.remove(item);
                                    break;
                                }
                            }
                            // The listener is told only when this removal empties the list.
                            if (mDataSource.isEmpty()) {
                                if (mListener != null) {
                                    mListener.onHelpDataChangedNotify();
                                }
                            }

                            ToastUtils.showShortToast(mActivity, R.string.toast_operation_delete_success);
                            notifyDataSetChanged();

                        }

                        @Override
                        public void onFailed(String errorInfo) {
                            mProgressDialog.dismiss();
                            ToastUtils.showShortToast(mActivity, R.string.toast_operation_delete_failed);
                        }
                    }, data);
                } else {   //屏蔽该信息
                    // Any host other than MyHelpGetHelpFragment shields the help entry instead of
                    // deleting it, after reporting a different event id.
                    BesideInitUtil.reportWrapper(163900025);
                    mBesideHelpManager.shieldHelpJoinRequest(new BaseManager.LoadDataListener<GenericResponse>() {
                        @Override
                        public void onFinish(List<GenericResponse> result) {
                            mProgressDialog.dismiss();
                            // As in the delete branch, a null or empty result changes nothing
                            // besides dismissing the dialog.
                            if (result == null || result.isEmpty()) {
                                return;
                            }
                            // Same hid-based single removal as the delete branch, with break for
                            // the same reason.
                            for (HelpItemData item : mDataSource) {
                                if (item.hid == data.hid) {
                                    mDataSource.remove(item);
                                    break;
                                }
                            }

                            if (mDataSource.isEmpty()) {
                                if (mListener != null) {
                                    mListener.onHelpDataChangedNotify();
                                }
                            }
                            // Shield success uses the attention-success message instead of the
                            // delete message.
                            ToastUtils.showShortToast(mActivity, R.string.beside_help_attention_success);
                            notifyDataSetChanged();

                        }

                        @Override
                        public void onFailed(String errorInfo) {
                            mProgressDialog.dismiss();
                            ToastUtils.showShortToast(mActivity, R.string.beside_help_attention_failed);
                        }
                    }, data);
                }

            }

        });
        // Cancel only closes the dialog; no request is sent.
        builder.setNegativeButton(R.string.besidegroup_dialog_clean_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        Dialog dialog = builder.create();
        // Touching outside the dialog cancels it, the same as the cancel button.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();


    }

    /** 身份标签选择后确定按钮的点击处理*/
    @Override
    public void onClick(View v) {
        // Only the picker confirm button is handled; its Integer tag (1 = role row, 2 = interest
        // row) selects which selection to submit.
        if (v.getId() == R.id.myrole_select_btn) {
            final int type = ((Integer) v.getTag()).intValue();
            if (type == 1) {//我的身份
                // With nothing selected, tapping confirm sends nothing.
                if (mSendTags.size() > 0) {

                    // On success, the row is removed from the list and its stored tag data is
                    // deleted through the manager. onFaild does nothing, so the row and its
                    // selection stay as they are.
                    mBesideHelpManager.commiteTag(mSendTags, new BesideHelpManager.CallBackListener() {

                        @Override
                        public void onSuccess() {
                            // The item comes from the keyed tag set in processMyRole, so the
                            // removal targets the exact object bound to this row.
                            HelpItemData itemData = (HelpItemData) v.getTag(R.drawable.beside_help_main_myrole_icon);
                            //标签已提交,移除该项
                            mDataSource.remove(itemData);
                            mBesideHelpManager.deleteTagData(itemData);
                            notifyDataSetChanged();
                            ToastUtils.showShortToast(mActivity, "保存成功");
                        }

                        @Override
                        public void onFaild() {
                        }
                    });
                }
            } else if (type == 2) {//我感兴趣的人
                // Same flow as the role row, using the interest selection and the interest row's
                // tag key.
                if (mSendInterestTags.size() > 0) {

                    // Success removes the interest row and its stored tag data; a failure leaves
                    // everything unchanged.
                    mBesideHelpManager.commitMyInterestRole(mSendInterestTags, new BesideHelpManager.CallBackListener() {

                        @Override
                        public void onSuccess() {
                            // Reads the item under the interest row's drawable key, matching the
                            // key set in processMyRole for type 3.
                            HelpItemData itemData = (HelpItemData) v.getTag(R.drawable.beside_help_main_role_icon);
                            //标签已提交,移除该项
                            mDataSource.remove(itemData);
                            mBesideHelpManager.deleteTagData(itemData);
                            notifyDataSetChanged();
                            ToastUtils.showShortToast(mActivity, "保存成功");
                        }

                        @Override
                        public void onFaild() {
                        }
                    });
                }
            }
        }
    }

}
