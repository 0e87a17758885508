/*
 * Checks a group's or the buddy list's member count against configured limits and tells the user
 * with an upgrade dialog or a toast. checkGroupLimit and checkBuddyLimit each get a current count
 * from a content provider and three limit strings from ConfigReader. Each then calls
 * updateLimitFlags before showLimitDialog, because the dialog branch is chosen from the isFull and
 * isNearLimit fields that call sets. The single instance and the static context are shared by
 * every caller, so the flags and context in use are those of the latest call.
 */
package cn.com.prinofen.util;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.store.ProviderUris;

/**
 * 群主人数到最大成员限制
 *
 */
public class MemberLimitUtil {
    /**
     * 设置群限制为单例模式
     */
    public static MemberLimitUtil instance = null;

    /**
     * 是否达到人数上线，默认为false
     */
    private boolean isFull;
    /**
     * 是否快到人数上限
     */
    private boolean isNearLimit;
    /**
     * 应用上下文
     */
    private static Context context;

    /**
     * 获取单例
     */
    public static MemberLimitUtil getInstance(Context context2) {
        // The static context is replaced on every call, even when the instance already exists, so
        // queries and dialogs use whichever context was passed last.
        context = context2;
        if (null == instance) {
            // Created on the first call and returned unchanged by later calls.
            instance = new MemberLimitUtil();
        }
        return instance;
    }

    /**
     * 群到最大成员人数判断方法
     *
     * @param isOwner      是否为群主
     * @param number       群号
     * @param currentCount 当前人数
     */
    public void checkGroupLimit(boolean isOwner, String number, int currentCount) {
        // With a group number, a stored row overrides both the passed isOwner and currentCount;
        // with null, or when no row matches, the caller's values are used.
        if (number != null) {
            Cursor mCursor = null;
            try {
                String where = "uri=?";
                String[] values = {number};
                // Selects group rows whose uri column equals the number, which is bound as a
                // selection argument.
                mCursor = context.getContentResolver().query(ProviderUris.GROUP_URI, null, where,
                        values, null);
                if (mCursor != null) {
                    // Only the first matching row is read.
                    if (mCursor.moveToNext()) {
                        int identity = mCursor.getInt(mCursor.getColumnIndex("identity"));
                        currentCount = mCursor.getInt(mCursor
                                .getColumnIndex("current_member_count"));
                        // Identity 1 marks the owner; any other stored value sets isOwner to false
                        // even if the caller passed true.
                        isOwner = identity == 1 ? true : false;
                    }
                }
            } catch (Exception e) {
                // A failed query is only printed, so any values assigned before the failure are
                // kept.
                e.printStackTrace();
            } finally {
                if (mCursor != null) {
                    // Closed in finally so the cursor is released on both the normal path and the
                    // exception path.
                    mCursor.close();
                }
            }
        }
        // Each limit is read as a string with null as the default and is passed straight into the
        // message format arguments.
        String groupMaxUser = ConfigReader.getValue(context, "max-groupuser-count", null);
        String vipGroupMaxUser = ConfigReader.getValue(context, "max-vip-groupuser-count", null);
        String vipYearGroupMaxUser = ConfigReader.getValue(context, "max-vipyear-groupuser-count", null);
        String notVipMax = context.getString(R.string.not_vip_group_to_maximum, groupMaxUser,
                vipGroupMaxUser);
        String notYearVipMax = context.getString(R.string.not_year_vip_group_to_maximum,
                vipGroupMaxUser, vipYearGroupMaxUser);
        // With a limit of "500", a count of 501 picks main_group_to_maximum while 500 picks
        // group_to_maximum formatted with 500; a missing limit skips the parse, and a non-numeric
        // one makes Integer.valueOf throw out of this method.
        String maxUser = TextUtils.isEmpty(vipYearGroupMaxUser)
                ? context.getString(R.string.group_to_maximum, vipYearGroupMaxUser)
                : (currentCount > Integer.valueOf(vipYearGroupMaxUser)
                ? context.getString(R.string.main_group_to_maximum)
                : context.getString(R.string.group_to_maximum, vipYearGroupMaxUser));
        // Must run before showLimitDialog, which reads the flags set here.
        updateLimitFlags(currentCount, vipGroupMaxUser, vipYearGroupMaxUser);
        // needShowDialog is false here, so a non-owner gets only the toast.
        showLimitDialog(isOwner, maxUser, notYearVipMax, notVipMax, false);
    }

    /**
     * 好友人数上限判断方法
     */
    public void checkBuddyLimit() {
        Cursor mCursor = null;
        // Stays 0 when the query returns no cursor, returns no rows or throws.
        int currentcount = 0;
        String groupMaxUser = ConfigReader.getValue(context, "max-buddies", null);
        String vipGroupMaxUser = ConfigReader.getValue(context, "max-vip-buddies", null);
        String vipYearGroupMaxUser = ConfigReader.getValue(context, "max-vipyear-buddies", null);
        String notVipMax = context.getString(R.string.not_vip_friends_to_maximum, groupMaxUser,
                vipGroupMaxUser);
        String notYearVipMax = context.getString(R.string.not_year_vip_friends_to_maximum,
                vipGroupMaxUser, vipYearGroupMaxUser);
        // Unlike the group check, this message always carries the yearly limit, with no variant
        // for counts already above it.
        String maxUser = context.getString(R.string.friends_to_maximum, vipYearGroupMaxUser);
        try {
            // No selection, so every row of the user table is counted.
            mCursor = context.getContentResolver().query(ProviderUris.userUri, null, null, null,
                    null);
            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    // getCount gives the number of rows in the whole result, not the position
                    // reached.
                    currentcount = mCursor.getCount();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        updateLimitFlags(currentcount, vipGroupMaxUser, vipYearGroupMaxUser);
        // needShowDialog is true, so the buddy check always shows a dialog and never the toast.
        showLimitDialog(false, maxUser, notYearVipMax, notVipMax, true);
    }

    /**
     * 更新上限标志，一类为到达最大值，一类为最大值与普通会员最大值之间
     *
     * @param currentcount      当前数量
     * @param vipGroupMaxUser   VIP群最大人数
     * @param vipYearGroupMaxUser 会员群最大人数
     */
    private void updateLimitFlags(int currentcount, String vipGroupMaxUser,
            String vipYearGroupMaxUser) {
        // Cleared first because the singleton keeps these fields between checks, and a previous
        // result could otherwise pick the wrong dialog.
        isFull = false;
        isNearLimit = false;
        // Integer.valueOf needs both VIP limits to be numeric config values. A missing value
        // leaves both flags cleared; a non-numeric value throws NumberFormatException here.
        if (TextUtils.isEmpty(vipGroupMaxUser) || TextUtils.isEmpty(vipYearGroupMaxUser)) {
            return;
        }
        // With limits "200" and "500", a count of 500 or more sets isFull, a count from 200 to 499
        // sets isNearLimit, and a count below 200 leaves both false.
        if (currentcount >= Integer.valueOf(vipYearGroupMaxUser)) {
            isFull = true;
        } else if (currentcount >= Integer.valueOf(vipGroupMaxUser)
                && currentcount <= Integer.valueOf(vipYearGroupMaxUser)) {
            isNearLimit = true;
        }
    }

    /**
     * 是否到达上限最大值=会员群
     */
    private boolean isAtLimit() {
        // Service code 62 counts as at the limit whatever the current count is.
        return Account2.hasServiceCode62() || isFull;
    }

    /**
     * 是否即将到达会员群上线=VIP群
     */
    private boolean shouldShowYearVipOffer() {
        // Any of service codes 50, 56 or 53 selects the yearly offer even when the count is below
        // both limits.
        return Account2.hasServiceCode50() || Account2.hasServiceCode56()
                || Account2.hasServiceCode53() || isNearLimit;
    }

    /**
     * 弹出框代码，提示用户充值
     *
     * @param isOwner        是否为群主
     * @param yearVipMessage 提示消息内容
     * @param notYearVipMessage 提示消息内容
     * @param notVipMessage 提示消息内容
     * @param needShowDialog 是否开启对话框
     */
    private void showLimitDialog(boolean isOwner, String yearVipMessage, String notYearVipMessage,
            String notVipMessage, boolean needShowDialog) {

        // A dialog appears when the caller is the owner or asks for one; otherwise the last branch
        // shows a toast.
        if (isOwner || needShowDialog) {
            final AlertDialogF.AlertDialogBuilder b = new AlertDialogF.AlertDialogBuilder(context);
            b.setTitle(R.string.public_dialog_title);

            // The at-limit case is tested first, so it wins when both helper methods return true.
            if (isAtLimit()) {
                b.setMessage(yearVipMessage);
                b.setPositiveButton(context.getText(R.string.limit_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The at-limit dialog has only this one button, which just
                                // dismisses it.
                                dialog.dismiss();
                            }
                        });


            } else if (shouldShowYearVipOffer()) {
                b.setMessage(notYearVipMessage);
                b.setPositiveButton(context.getText(R.string.open_year_vip),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the flow through openVip2 and records a fixed trace id;
                                // this listener does not call dismiss itself.
                                VipOpenUtil.openVip2(context);
                                BehaviorTally
                                        .recordTrace(160070122);
                            }
                        });
                b.setNegativeButton(context.getText(R.string.limit_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });


            } else {
                // Reached when neither count flag is set and none of the listed service codes
                // applies.
                b.setMessage(notVipMessage);
                b.setPositiveButton(context.getText(R.string.open_vip),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                VipOpenUtil.openVip(context);
                                BehaviorTally.recordTrace(
                                        160040087);
                            }
                        });

                b.setNegativeButton(context.getText(R.string.limit_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Cancelling here also records a trace, unlike the cancel button
                                // of the yearly dialog.
                                BehaviorTally.recordTrace(
                                        160040088);
                            }
                        });
            }
            b.create().show();
        } else if (!isOwner && !needShowDialog) {
            // Reached only for a non-owner in a group check, since checkBuddyLimit always passes
            // needShowDialog as true.
            DialogToasts.makeToast(context,
                    R.string.textview_pgroup_accept_group_number_reach_limit,
                    Toast.LENGTH_LONG).show();
        }
    }
}
