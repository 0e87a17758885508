/*
 * Shows the current user's blacklist in a pinned-header list with a letter index down the side.
 * onCreate wires the views and listeners, then asks the logic layer for fresh blacklist data
 * through requestBlackList. A status of 200 leads to a reload from the blacklist provider: an
 * async query through QueryHandler on the first load, or a requery of the adapter's cursor after
 * that. onResume does the same reload, and the first completed query creates the adapter. Touching
 * a letter looks up row counts in the provider and scrolls the list to the first row of that
 * letter.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.adapter.BaseContactAdapter;
import cn.com.prinofen.adapter.BlackListAdapter;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.view.FastLetterIndexView;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;
import android.widget.AdapterView;

import java.lang.ref.WeakReference;

/**
 * 黑名单列表Activity
 */
public class BlackListActivity extends BaseActivity {
    /**
     * Token shared by every blacklist query, so cancelOperation with it drops any query still
     * pending before a new one starts.
     */
    protected static final int BLACKLIST_QUERY_TOKEN = 1;
    protected QueryHandler mBackgroundQueryHandler;
    protected BaseContactAdapter bmAdapter;
    private BlackListAdapter mAdapter;
    private PinnedHeaderListView mBlackListView;
    private FastLetterIndexView mFastLetterIndexView;
    private TextView mTextViewToastIndex;
    private TextView mNoBlackListTextView;
    /**
     * Handler message code for hiding the letter toast; the touch listener also compares the
     * list's child count against it.
     */
    private final int fFastLetterToastIndex = 1;
    /**
     * The toast stays on screen this long after the finger lifts, unless a new touch removes the
     * pending message first.
     */
    private final long fMsgDelayMillisGoneToastIndex = 500L;
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case fFastLetterToastIndex:
                    mTextViewToastIndex.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };
    private ProgressDialogF mProgressDialog;
    private View.OnClickListener mOnClickListener;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist);
        setTitle(R.string.activity_setting_blacklist);
        if (DebugLog.enabled) {
            DebugLog.log("BlackListActivity-->onCreate");
        }
        initViews();
        initEvents();
        // Created after initViews and initEvents, because onQueryComplete needs mBlackListView and
        // passes mOnClickListener into the adapter.
        mBackgroundQueryHandler = new QueryHandler(BlackListActivity.this);
        requestBlackList();
    }

    /**
     * 请求黑名单数据
     */
    public void requestBlackList() {
        // The logic layer answers through the callback. Only status code 200 reloads the list; any
        // other code, including the default -1 when the extra is absent, shows a failure toast.
        final Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_GET_BLACKLIST");
        sendAction(intent, new ActionCallback() {

            @Override
            public void callback(Intent extra) {
                if (200 == extra.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1)) {
                    if (mAdapter != null) {
                        mAdapter.getCursor().requery();
                        mAdapter.notifyDataSetChanged();
                        PrinofenLog.log("BlackListActivity", "callback-->reQuery");
                    } else {
                        // No adapter yet means no query has finished, so this starts one and the
                        // adapter is built in onQueryComplete.
                        mBackgroundQueryHandler.cancelOperation(BLACKLIST_QUERY_TOKEN);
                        mBackgroundQueryHandler.startQuery(BLACKLIST_QUERY_TOKEN, null, ProviderUris.blacklistUri, getQueryBlackListProjection(), "ower_id =?", new String[]{getUserId(-1) + ""}, null);
                    }
                } else {
                    DialogToasts.makeToast(BlackListActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 初始化事件
     */
    private void initEvents() {
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int keyTag = v.getId();
                // The row position is stored on the view as a tag whose key is the view's own id,
                // so the same id must be used as the key when the tag is set.
                int position = (Integer) v.getTag(keyTag);
                // Forwards to the item click listener set below, passing the position as the id
                // too, so a click on a child view acts like a click on the whole row.
                mBlackListView.getOnItemClickListener().onItemClick(mBlackListView, v, position, position);
            }
        };
        mBlackListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                BehaviorTally.recordTrace(160070003);
                Intent intent = new Intent(BlackListActivity.this, ContactNewInfoActivity.class);
                // The user id tag is optional; without it the detail screen opens with only the
                // isBlack flag.
                if (view.getTag(R.id.contact_userid_tag) != null) {
                    intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", view.getTag(R.id.contact_userid_tag).toString());
                }
                intent.putExtra("isBlack", true);
                startActivity(intent);
            }
        });
        // Runs for every touch event on the index view. The visibility switch drives the floating
        // letter, and the position lookup runs on every event, including moves.
        mFastLetterIndexView.setOnTouchLetterListener(new FastLetterIndexView.OnTouchLetterListener() {

            @Override
            public void onTouchLetter(MotionEvent event, int count, String letter) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A new press removes any pending hide message, so a toast from an earlier
                        // touch is not hidden halfway through this one.
                        mHandler.removeMessages(fFastLetterToastIndex);
                        mTextViewToastIndex.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP: {
                        mHandler.sendEmptyMessageDelayed(fFastLetterToastIndex, fMsgDelayMillisGoneToastIndex);
                        break;
                    }
                    // This is the last case, so falling out of it without a break has the same
                    // effect as the ACTION_UP branch.
                    case MotionEvent.ACTION_CANCEL: {
                        mHandler.sendEmptyMessageDelayed(fFastLetterToastIndex, fMsgDelayMillisGoneToastIndex);
                    }
                }
                if (mTextViewToastIndex.getVisibility() == View.VISIBLE) {
                    mTextViewToastIndex.setText(letter);
                }
                int position = -1;
                // The jump only happens when the list shows more than one child view.
                if (mBlackListView.getChildCount() > fFastLetterToastIndex) {
                    Uri allGroupContact = ProviderUris.blacklistUri;
                    Cursor cursor = null;
                    Cursor currentCursor = null;
                    Cursor prevCursor = null;
                    if (!letter.equals("#")) {
                        // Matches rows whose sort key starts with the touched letter, compared in
                        // lowercase, so "B" and "b" give the same result.
                        String sql = "contact_status=1 AND LOWER(SUBSTR(sort_key,1,1)) =\"" + letter.toLowerCase() + "\"";
                        String prevLetterSql = "contact_status=1 AND special_characters=0 AND LOWER(SUBSTR(sort_key,1,1))<\""
                                + letter.toLowerCase() + "\"";
                        try {
                            currentCursor = getContentResolver().query(allGroupContact, null, sql, null, null);
                            if (currentCursor != null && currentCursor.getCount() > 0) {
                                // The count of earlier rows is looked up only when the letter has
                                // rows of its own. Otherwise position stays -1 and the list does
                                // not move.
                                prevCursor = getContentResolver().query(allGroupContact, null, prevLetterSql, null, null);
                            }
                            if (prevCursor != null && prevCursor.getCount() >= 0) {
                                // The number of rows sorted before the letter is that letter's
                                // first index. For example, 3 rows under a and 2 under b give
                                // position 5 for c.
                                position = prevCursor.getCount();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (prevCursor != null) {
                                prevCursor.close();
                            }
                            if (currentCursor != null) {
                                currentCursor.close();
                            }
                        }
                    } else {
                        try {
                            // For "#", the jump target comes after every row whose sort key starts
                            // at or below 'z', which puts it after the letter sections.
                            String sql = "LOWER(SUBSTR(sort_key,1,1))<='z' AND  special_characters=0";
                            cursor = getContentResolver().query(allGroupContact, null, sql, null, null);
                            position = cursor.getCount();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                    if (-1 != position) {
                        // Header views come before the adapter rows, so their count is added to
                        // reach the real list row.
                        mBlackListView.setSelection(position + mBlackListView.getHeaderViewsCount());
                    }
                }
            }
        });
    }

    /**
     * 初始化Views
     */
    private void initViews() {
        mBlackListView = (PinnedHeaderListView) findViewById(R.id.pinnedheaderlistview_contact);
        mFastLetterIndexView = (FastLetterIndexView) findViewById(R.id.fastLetterIndexView);
        mTextViewToastIndex = (TextView) findViewById(R.id.textview_toast_index);
        mNoBlackListTextView = (TextView) findViewById(R.id.noContactListLayout);
    }

    @Override
    protected void onResume() {
        // On a return to the screen, an existing cursor is requeried in place. The letter index is
        // shown only when there are rows to jump to.
        if (mAdapter != null) {
            mAdapter.getCursor().requery();
            mAdapter.notifyDataSetChanged();
            if (mAdapter.getCursor().getCount() > 0) {
                mFastLetterIndexView.setVisibility(View.VISIBLE);
            } else {
                mFastLetterIndexView.setVisibility(View.GONE);
            }
        } else {
            mBackgroundQueryHandler.cancelOperation(BLACKLIST_QUERY_TOKEN);// 取消上一次的查询
            mBackgroundQueryHandler.startQuery(BLACKLIST_QUERY_TOKEN, null, ProviderUris.blacklistUri,
                    getQueryBlackListProjection(), "ower_id =?", new String[]{getUserId(-1) + ""}, null);
        }
        super.onResume();
    }

    /**
     * The projection adds a correlated subquery that copies basic_service_status from the contact
     * row with the same user_id. The blacklist cursor then carries that column under the same
     * name.
     */
    private String[] getQueryBlackListProjection() {
        StringBuilder sb = new StringBuilder();
        sb.append("(select ").append("basic_service_status").append(" from ").append("contact")
                .append(" where ").append("contact").append(".").append("user_id").append(" = ")
                .append("blacklist").append(".").append("user_id").append(") as ")
                .append("basic_service_status");
        return new String[]{
                "*",
                sb.toString()
        };
    }

    @Override
    public void onBackPressed() {
        BehaviorTally.recordTrace(160070002);
        super.onBackPressed();
    }

    /**
     * Runs provider queries off the main thread. onQueryComplete is called back on the thread that
     * created this handler, which here is the main thread from onCreate.
     */
    private class QueryHandler extends AsyncQueryHandler {

        private WeakReference<Activity> mActivity;

        public QueryHandler(Context context) {
            super(context.getContentResolver());
            mActivity = new WeakReference<Activity>((Activity) context);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);

            Activity activity = mActivity.get();
            PrinofenLog.log("BlackListActivity", "queryComplete");
            // Results that arrive after the activity has gone or begun finishing are not shown,
            // and their cursor is closed below.
            if (activity != null && !activity.isFinishing()) {
                if (mAdapter == null) {
                    // The first result creates the adapter and hands the cursor's lifecycle to the
                    // activity with startManagingCursor.
                    mAdapter = new BlackListAdapter(activity, cursor, mBlackListView, mOnClickListener);
                    mBlackListView.setAdapter(mAdapter);
                    startManagingCursor(cursor);
                } else {
                    Cursor oldCursor = mAdapter.getCursor();
                    // A new cursor replaces the old one. The old cursor stops being managed and is
                    // closed so it is not leaked; the same cursor only needs a redraw.
                    if (oldCursor != cursor) {
                        mAdapter.changeCursor(cursor);
                        if (oldCursor != null) {
                            stopManagingCursor(oldCursor);
                            oldCursor.close();
                        }
                        startManagingCursor(cursor);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // With an empty result the letter index is hidden, since no letter has a row to
                // jump to.
                if (mAdapter.getCursor().getCount() == 0) {
                    mFastLetterIndexView.setVisibility(View.GONE);
                } else {
                    mFastLetterIndexView.setVisibility(View.VISIBLE);
                }
            } else if (cursor != null) {
                cursor.close();
            }
        }
    }

}
