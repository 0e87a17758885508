/*
 * Shows a list of contacts that are not blocked and have contact_status 1, and returns the one the
 * user taps to the caller. onCreate starts an asynchronous query through ContactQueryHandler and
 * installs a FriendListAdapter that has no cursor yet. When the query finishes on the main thread,
 * onQueryComplete gives the cursor to that adapter. A tap copies the row's user id, sid and uri
 * tags, which the adapter's bindView stored on the row view, into the result intent and finishes
 * the activity. onDestroy closes whatever cursor the adapter holds.
 */
package cn.com.prinofen.test.performance;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import cn.com.prinofen.R;
import cn.com.prinofen.activity.BaseActivity;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.view.PullDownRefreshListView;
import android.widget.AdapterView;

import java.lang.ref.WeakReference;

public class FriendListActivity extends BaseActivity{

    /**选择所有分组**/
    public static final String ALL_GROUP_ID = "-1";
    private FriendListAdapter mAdapter;
    private PullDownRefreshListView friendListView;
    protected FriendListAdapter bmAdapter;
    /**联系人查询 Token*/
    protected static final int CONTACT_QUERY_TOKEN = 1;
    /** 联系人分组查询 Token */
    protected static final int CONTACT_GROUP_QUERY_TOKEN = 2;
    /** 联系人查询Handler */
    protected ContactQueryHandler mBackgroundQueryHandler;
    private View.OnClickListener mOnClickListener;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_list);
        setTitle(R.string.select_friend_title);
        friendListView = (PullDownRefreshListView) findViewById(R.id.friend_listView);
        // The handler must exist before startQueryContact on the next line, which uses it. Results
        // come back through the main looper after onCreate returns, so bmAdapter is already set by
        // then.
        mBackgroundQueryHandler = new ContactQueryHandler(this);
        startQueryContact(ProviderUris.contactUri, null, null);
        friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
           
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reuses the launching intent as the result so its extras go back to the caller
                // along with the three tags. The sid tag holds the mobile number when the row has
                // no sid.
                Intent intent = FriendListActivity.this.getIntent();
                intent.putExtra("targetId", view.getTag(R.id.contact_userid_tag).toString());
                intent.putExtra("sid", view.getTag(R.id.contact_sid_tag).toString());
                intent.putExtra("uri", view.getTag(R.id.contact_uri_tag).toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        
        // The adapter starts empty, and rows appear only when onQueryComplete hands it a cursor.
        bmAdapter = new FriendListAdapter(this, null, friendListView, mOnClickListener);
        mAdapter = bmAdapter;
        friendListView.setAdapter(mAdapter);
    }

    @Override
    protected void onDestroy() {
        // The adapter owns the cursor it was last given, so it is closed here before the activity
        // goes away.
        if (bmAdapter != null) {
            bmAdapter.closeCursor();
        }
        super.onDestroy();
    }
    
    protected void refreshSearchResult(boolean val) {
        
    }
    public void startQueryContact(Uri contactUri, String groupId,
            String[] contactIds) {
        
        
        // Pending queries under both tokens are cancelled so an older result cannot replace the
        // cursor from this newer request.
        mBackgroundQueryHandler.cancelOperation(CONTACT_QUERY_TOKEN);
        mBackgroundQueryHandler.cancelOperation(CONTACT_GROUP_QUERY_TOKEN);
        // The status value is passed as a bound selection argument ("1") rather than written into
        // the SQL text.
        mBackgroundQueryHandler.startQuery(CONTACT_QUERY_TOKEN, null,
                contactUri, null, "is_blocked=0 and contact_status=?",
                new String[] { String.valueOf(1) }, null);
    }
    /*********************
     * 查询联系人列表Handler<br/>
     ***********************/
    private class ContactQueryHandler extends AsyncQueryHandler {

        /**
         * A weak reference means a query still running does not keep a destroyed activity in
         * memory.
         */
        protected final WeakReference<FriendListActivity> activityRef;

        public ContactQueryHandler(Context context) {
            super(context.getContentResolver());
            activityRef = new WeakReference<FriendListActivity>(
                    (FriendListActivity) context);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor c) {
            FriendListActivity activity = activityRef.get();
            // Results that reach a gone or finishing activity are not handed to any adapter, so
            // the cursor is closed here instead of leaking.
            if (activity != null && !activity.isFinishing()) {
                if (c != null && c.getCount() > 0) {
                    refreshSearchResult(true);
                } else {
                    refreshSearchResult(false);
                }
                if (bmAdapter != null && c != null) {
                    // The notification URI decides which provider changes make the adapter's
                    // onContentChanged fire. Group queries watch the group view and all others
                    // watch the contact table.
                    if (CONTACT_GROUP_QUERY_TOKEN == token) {
                        c.setNotificationUri(getContentResolver(),
                                ProviderUris.contactGroupViewUri);
                    } else {
                        c.setNotificationUri(getContentResolver(),
                                ProviderUris.contactUri);
                    }
                    c.getCount();
                    bmAdapter.changeCursor(c);
                }
            } else {
                if (c != null) {
                    c.close();
                }
            }
        }
    }
}
