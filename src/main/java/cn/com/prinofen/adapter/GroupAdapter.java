/*
 * Lists a user's contact groups from a cursor and lets the user rename or delete them. Each row
 * shows the group name and a member count queried from the contact-group provider. The adapter has
 * two modes. With type 0 it is a plain list, and each row is tagged with its group id. With any
 * other type, rows show edit and delete controls. The group_id field tracks which row has its
 * delete text revealed. Delete goes through a confirmation dialog, a network check and a progress
 * dialog. It then sends an action to the hosting ContactManageBuddyListActivity, and the result
 * callback reports the status through CallBack or a toast.
 */
package cn.com.prinofen.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.BaseActivity;
import cn.com.prinofen.activity.ContactManageBuddyListActivity;
import cn.com.prinofen.activity.ContactNewGroupAcitivity;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtil;

import java.util.ArrayList;

public class GroupAdapter extends CursorAdapter {

    private static String fTag       = "GroupAdapter";

    Context               mcontext;

    /**
     * Mode flag read on every bind: 0 hides the edit and delete controls, and any other value
     * shows them.
     */
    public int            type       = 0;

    /**
     * Id of the one group whose delete text is revealed in editing mode, or -1 when none is; the
     * delete icon toggles it and every bind reads it.
     */
    public int            group_id   = -1;

    Cursor        mCursor;

    CallBack         mGroupCallBack;
    private ProgressDialogF mProgressDialog;//进度条

    public GroupAdapter(Context context, Cursor c, CallBack mGroupCallBack) {
        super(context, c);

        mcontext = context;
        this.mGroupCallBack = mGroupCallBack;
        this.mCursor = c;
        // mContext is the field the CursorAdapter superclass fills from context, so this cast
        // means the adapter can only be built with a ContactManageBuddyListActivity; any other
        // context throws ClassCastException here.
        mProgressDialog = new ProgressDialogF((ContactManageBuddyListActivity)mContext);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(true);
    }

    /**
     * Fills a row made by newView, whose tag must hold the GroupViewHolder. The member count comes
     * from a new provider query on each bind. In editing mode a new MyOnClick carrying this row's
     * id and name replaces the old listeners, so a recycled view acts on the group it now shows.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        view.setVisibility(View.VISIBLE);

        GroupViewHolder holder = (GroupViewHolder)view.getTag();

        String name = cursor.getString(cursor.getColumnIndex("group_name"));
        final int id = cursor.getInt(cursor.getColumnIndex("group_id"));
        MyOnClick mMyOnClick = new MyOnClick(id, name);
        int count = getCountByGroup(id);

        holder.nameText.setText(name);// 列表显示的名称
        holder.countText.setText("(" + count + ")");

        // Browsing mode: the arrow is shown only for groups with at least one member, and the id
        // is stored on the row under contact_groupid_tag.
        if (type == 0) {
            holder.deleteButton.setVisibility(View.GONE);
            holder.deleteText.setVisibility(View.GONE);
            holder.editButton.setVisibility(View.GONE);

            if (count == 0) {
                holder.arrowView.setVisibility(View.GONE);
            } else {
                holder.arrowView.setVisibility(View.VISIBLE);
            }
            holder.editButton.setVisibility(View.GONE);

            view.setTag(R.id.contact_groupid_tag, (Integer)id);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteIcon.setImageResource(R.drawable.del_icon_0);
            holder.editButton.setVisibility(View.VISIBLE);
            holder.arrowView.setVisibility(View.GONE);
            holder.deleteText.setVisibility(View.GONE);
            holder.editButton.setOnClickListener(mMyOnClick);
            holder.deleteText.setOnClickListener(mMyOnClick);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                // 删除按钮的点击事件
                @Override
                public void onClick(View v) {
                    // Toggle: with group_id -1, tapping group 5 sets 5; tapping 5 again sets -1;
                    // tapping group 7 while 5 is set moves it to 7.
                    if (group_id != id) {
                        group_id = id;
                    } else {
                        group_id = -1;
                    }
                    // Rebinding every row is what hides the text on the row revealed before, since
                    // only the row whose id equals group_id shows it.
                    GroupAdapter.this.notifyDataSetChanged();
                }
            });

            if (group_id == id) {
                holder.deleteText.setVisibility(View.VISIBLE);
                holder.deleteIcon.setImageResource(R.drawable.del_icon_1);
            } else {
                holder.deleteText.setVisibility(View.GONE);
                holder.deleteIcon.setImageResource(R.drawable.del_icon_0);
            }
        }
    }

    /**
     * 删除分组
     * 
     * @param groupId
     */
    private void doDeleteGroup(int groupId) {
        // Packs the group id and its member user ids into the delete action and hands it to the
        // hosting activity. The progress dialog shown before this call is dismissed in the
        // callback, whatever status comes back.
        Intent i = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_DELETEBUDDYLIST");
        i.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_CONTACT_MANAGE_GROUP_ID", groupId);
        i.putIntegerArrayListExtra("cn.com.prinofen.logic.UserLogic.EXTRA_CONTACT_MANAGE_GROUP_BUDDYLISTS",
                getBuddyLists(groupId));
        ((ContactManageBuddyListActivity)mContext).sendAction(i,
                new BaseActivity.ActionCallback() {

                    @Override
                    public void callback(Intent data) {
                        dismissProgress();
                        // A missing status extra yields -1, which reaches the default branch.
                        int code = data.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);

                        PrinofenLog.debug(fTag, "code: " + code);
                        // 200 asks the owner to refresh through showNewGroup, 404 reports that the
                        // group no longer exists, 461 does nothing, and any other code shows an
                        // internal error toast for 3 seconds.
                        switch (code) {
                            case 200:
                                mGroupCallBack.showNewGroup();
                                break;
                            case 404:
                                DialogToasts.makeToast(
                                        (Activity)mContext,
                                        mcontext.getString(R.string.activity_contact_group_not_exist),
                                        3000).show();
                                break;
                            case 461:
                                break;
                            default:
                                DialogToasts.makeToast(
                                        (Activity)mContext,
                                        mcontext.getString(R.string.activity_contact_internal_error),
                                        3000).show();
                        }
                    }
                });
    }

    /** 获取分组中的联系人 */
    public ArrayList<Integer> getBuddyLists(int groupId) {
        // Collects the user_id of each member of the group whose contact_status is 1 and whose
        // owner is the user id from PrinofenConfig. An exception is printed and the rows read
        // before it are still returned, which may be none. The finally block closes the cursor
        // either way.
        Cursor queryInfo = null;
        try {
            ArrayList<Integer> contactList = new ArrayList<Integer>();
            try {
                queryInfo = mContext.getContentResolver().query(ProviderUris.contactGroupViewUri,
                        null, "group_id= ? and contact_status = ? and ower_id= ?", new String[] {
                                String.valueOf(groupId), "1", String.valueOf(PrinofenConfig.getUserId())
                        }, null);

                if (queryInfo != null && queryInfo.moveToFirst()) {
                    do {
                        contactList.add(queryInfo.getInt(queryInfo
                                .getColumnIndex("user_id")));
                    } while (queryInfo.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return contactList;
        } finally {
            if (queryInfo != null && !queryInfo.isClosed()) {
                queryInfo.close();
            }
        }
    }

    public int getCountByGroup(int groupId) {
        // Counts rows for the group with contact_status 1 using the cursor's row count; unlike
        // getBuddyLists, the query has no owner filter. A null cursor or any exception gives 0.
        Cursor cursor = null;
        try {
            try {
                cursor = mContext.getContentResolver().query(ProviderUris.contactGroupViewUri, null,
                        "group_id= ? and contact_status = ? ", new String[] {
                                String.valueOf(groupId), "1"
                        }, null);
                int count = 0;
                if (cursor != null) {
                    count = cursor.getCount();
                }

                return count;
            } catch (Exception e) {
                e.getStackTrace();
            }
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /** 显示 */
    private void showProgress() {
        // Sets the waiting message before each show; the delete confirmation calls this just
        // before doDeleteGroup.
        if (mProgressDialog != null) {
            mProgressDialog.setMessage(((ContactManageBuddyListActivity)mContext)
                    .getString(R.string.progress_dispose_hint_waiting));
            mProgressDialog.show();
        }
    }

    /** 取消 */
    private void dismissProgress() {
        // The isShowing check matters because the dialog is cancelable, so the user may already
        // have closed it when the delete callback arrives.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();//关闭ProgressDialog
        }
    }
    /**
     * Inflates a row and looks up its child views once, storing them in a GroupViewHolder as the
     * view tag so that bindView can reuse them.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.grouplist_apdate_item, null);

        GroupViewHolder holder = new GroupViewHolder();
        holder.nameText = (TextView)view.findViewById(R.id.group_name);
        holder.countText = (TextView)view.findViewById(R.id.group_count);
        holder.deleteButton = view.findViewById(R.id.del_img_onclick);
        holder.deleteIcon = (ImageView)view.findViewById(R.id.del_img);
        holder.arrowView = view.findViewById(R.id.arrow);
        holder.deleteText = (TextView)view.findViewById(R.id.del_text);
        holder.editButton = view.findViewById(R.id.ed_onclick);

        view.setTag(holder);

        return view;
    }

    // 编辑和删除的点击事件
    public class MyOnClick implements View.OnClickListener {
        /**
         * Group id and name captured when the row was bound; the edit and delete actions use them.
         */
        int    id;

        String name;

        public MyOnClick(int id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public void onClick(View v) {

            // One instance serves both the edit button and the delete text, so the clicked view's
            // id decides the action.
            switch (v.getId()) {
                case R.id.ed_onclick:

                    // 跳转到修改分组名称activity里面去
                    Intent i = new Intent(mcontext, ContactNewGroupAcitivity.class);
                    i.putExtra("GROUP_ID", id);
                    i.putExtra("GROUP_NAME", name);
                    i.putExtra("GROUP_TYPE", 1);
                    mcontext.startActivity(i);

                    break;

                case R.id.del_text:

                	// Records a behaviour tally event as soon as the delete text is tapped, even
                	// if the user then cancels the dialog.
                	BehaviorTally.recordTraceType(160040288, 21);
                    // 删除分组
                	new AlertDialogF.AlertDialogBuilder(mContext).setTitle(R.string.public_dialog_title)
                    .setMessage(R.string.activity_contact_group_del_hint)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Without a network no progress is shown and no delete action is sent;
                            // a disconnection toast appears instead.
                            if(NetworkUtil.isNetworkAvailable(mContext)) {
                                showProgress();
                                doDeleteGroup(id);
                            } else {
                                DialogToasts.makeToastFromResource(mContext, R.string.hint_network_disconnected_setting, 3000).show();
                            }
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
    	        break;

                default:
                    break;
            }
        }

    }

    // 缓存当前的视图
    public static class GroupViewHolder {
        /**
         * Child views of one row, found once in newView and read back from the view tag in
         * bindView.
         */
        public TextView  nameText;

        public TextView  countText;

        public View arrowView;

        public ImageView  deleteIcon;

        public TextView  deleteText;

        public View deleteButton;

        public View editButton;
    }

    public int getType() {
        return type;
    }

    /**
     * Only stores the mode; rows already on screen change only when they are bound again, for
     * example after notifyDataSetChanged.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Implemented by the owner of the adapter; it is called only when a delete returns status 200.
     */
    public interface CallBack {

        public void showNewGroup();

    }

}
