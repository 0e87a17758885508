/*
 * Shows the members of one group, named by the conversation target in the starting intent, in a
 * pinned-header list with a search box header, a letter index strip and voice search. onCreate
 * builds the views first and then the adapter, because the adapter is given the row click listener
 * made in initView. Typed or spoken search text goes to the adapter's filter. Touching the letter
 * strip runs count queries against the same member provider to find the list position of the first
 * member under that letter. Row taps, direct or forwarded from child views, open either the user's
 * own profile or a contact's detail screen.
 */
package cn.com.prinofen.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.adapter.DGroupMemberAdapter;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.view.FastLetterIndexView;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

public class DGroupMemberActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEditTextSearch;
    private PinnedHeaderListView mMemberListView;
    private DGroupMemberAdapter mMembersAdapter;
    private Button mButtonClearSearch;
    private ImageView mAudioSearch;
    private FastLetterIndexView mFastLetterIndexView;// 执行滚动快速检索的view
    private TextView mTextViewToastIndex;
    private ProgressDialogF progressDialog;

    private View mNoSearchMember;
    /**
     * Search box row, inflated on its own and added as the list's first header, so data rows sit
     * after the header count in list positions.
     */
    private View mHeaderViewSearchbox;

    // 将列表子视图的点击转交给列表项点击处理
    private View.OnClickListener mOnClickListener;
    // 隐藏快速索引提示的handler消息类型
    private final int fFastLetterToastIndex = 1;
    // 从手指抬起到toast消失的毫秒值,滑动情况下参数
    private final long fMsgDelayMillisGoneToastIndex = 500;

    /**
     * Handler message type for a finished voice conversion; its value 0 differs from the
     * index-hide type 1, so both share the switch in mHandler.
     */
    private static final int AUDIO_TO_TEXT_FINISH = 0;
    /**
     * Request code for the voice dialog, checked in onActivityResult; it lives apart from the
     * message types, so sharing the value 1 with them does not clash.
     */
    private static final int REQUEST_CODE_AUDIO_TO_TEXT = 1;

    /**
     * Created on the main thread during construction, so it runs on that looper and can touch the
     * views directly.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case fFastLetterToastIndex:// 快速索引toast隐藏
                    mTextViewToastIndex.setVisibility(View.GONE);
                    break;
                case AUDIO_TO_TEXT_FINISH:// 语音转换成文本完成
                    // A message with no string clears the search box, because setText then
                    // receives null.
                    String result = null;
                    if (null != msg.obj) {
                        result = (String) msg.obj;
                    }
                    // Setting the text also fires the search box TextWatcher, which filters the
                    // list again and sets the button visibility from the trimmed text.
                    mEditTextSearch.setText(result);
                    mButtonClearSearch.setVisibility(View.VISIBLE);
                    mAudioSearch.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Group identifier from the intent; it is bound as the argument of every member query and
     * passed to the adapter.
     */
    private String dGroupUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (DebugLog.enabled) {
            DebugLog.log("DGroupMemberActivity-->onCreate");
        }
        super.onCreate(savedInstanceState);
        // If the extra is absent this stays null, and the queries then bind String.valueOf(null),
        // which is the text "null".
        dGroupUri = getIntent().getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
        setContentView(R.layout.activity_group_member);
        setTitle(R.string.dgroup_member);
        // initView must run before initAdapter: the adapter is built with mOnClickListener, and
        // the list must already carry the search header.
        initView();
        initAdapter();
    }

    private void initView() {
        mMemberListView = (PinnedHeaderListView) findViewById(R.id.pinnedheaderlistview_groupmember);
        mTextViewToastIndex = (TextView) findViewById(R.id.textview_toast_index);
        mFastLetterIndexView = (FastLetterIndexView) findViewById(R.id.fastLetterIndexView);
        mNoSearchMember = findViewById(R.id.textview_noSearchGroupmember);
        mHeaderViewSearchbox = getLayoutInflater().inflate(R.layout.item_contact_searchbox, null);
        mEditTextSearch = (EditText) mHeaderViewSearchbox.findViewById(R.id.edittext_search_content);
        mEditTextSearch.setHint(R.string.dgroup_member_search_hint);
        mButtonClearSearch = (Button) mHeaderViewSearchbox.findViewById(R.id.clear_search_button);
        mAudioSearch = (ImageView) mHeaderViewSearchbox.findViewById(R.id.imageview_audio_search);
        mAudioSearch.setOnClickListener(this);
        mButtonClearSearch.setOnClickListener(this);
        // The header is added here, before initAdapter calls setAdapter, which older ListView
        // versions require.
        mMemberListView.addHeaderView(mHeaderViewSearchbox);

        // 点击的位置保存在view以自身id为key的tag中
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a child view whose tag under its own id holds 5 is reported as a click
                // at list position 5 with id 5; the stored value is passed unchanged, without
                // adding the header count.
                int index = (Integer) v.getTag(v.getId());
                mMemberListView.getOnItemClickListener().onItemClick(mMemberListView, v, index, index);
            }
        };
        mMemberListView.setOnItemClickListener(new OnGroupMemberItemClickListener());

        // 列表有触摸事件时，搜索框失去焦点
        mMemberListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the list still handle the same touch for scrolling and item
                // clicks.
                mEditTextSearch.setSelected(false);
                mEditTextSearch.clearFocus();
                return false;
            }
        });
        // Starts with the search box unfocused, so the list has focus when the screen opens.
        mEditTextSearch.setSelected(false);
        mEditTextSearch.clearFocus();
        mEditTextSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 如果搜索框没有内容，则右侧显示语音搜索按钮
                if (s.toString().trim().length() > 0) {
                    mButtonClearSearch.setVisibility(View.VISIBLE);
                    mAudioSearch.setVisibility(View.GONE);
                } else {
                    mButtonClearSearch.setVisibility(View.GONE);
                    mAudioSearch.setVisibility(View.VISIBLE);
                }
                // Filtering uses mMembersAdapter, which exists only when the query in initAdapter
                // returned a cursor.
                mMembersAdapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Called with the touch event, the touched entry's index in the strip and its label; index
        // 0 is treated as the top of the list.
        mFastLetterIndexView.setOnTouchLetterListener(new FastLetterIndexView.OnTouchLetterListener() {
            @Override
            public void onTouchLetter(MotionEvent event, int position, String s) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 每次当手指按下时，移除延时隐藏提示的消息
                        mHandler.removeMessages(fFastLetterToastIndex);
                        mTextViewToastIndex.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Lifting or cancelling schedules the hide 500 ms later; moves send
                        // nothing, so the hint stays up and keeps updating while the finger
                        // slides.
                        mHandler.sendEmptyMessageDelayed(fFastLetterToastIndex,
                                fMsgDelayMillisGoneToastIndex);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mHandler.sendEmptyMessageDelayed(fFastLetterToastIndex,
                                fMsgDelayMillisGoneToastIndex);
                        break;
                }
                if (mTextViewToastIndex.getVisibility() == View.VISIBLE) {
                    mTextViewToastIndex.setText(s);
                }
                // With at most one child on screen there is nothing past the search header to
                // scroll to.
                if (mMemberListView.getChildCount() <= 1) {
                    return;
                }
                // The first index entry scrolls back to the search header and focuses the search
                // box.
                if (position == 0) {
                    mMemberListView.setSelection(0);
                    mEditTextSearch.requestFocus();
                } else {
                    // i becomes the number of matching members that come before the target
                    // section, or stays -1 when the list should not move.
                    int i = -1;

                    String searchContent = mEditTextSearch.getText().toString();
                    String selecSearch = null;
                    // The search text becomes a LIKE pattern with each character followed by %, so
                    // "ab" gives '%a%b%' and matches any value holding a with b somewhere after
                    // it. The pattern is tried on sort_key, sid, nick_name and local_name, so the
                    // counts cover only members that match in one of those columns.
                    if (!TextUtils.isEmpty(searchContent)) {
                        char[] Char = searchContent.toString().toCharArray();
                        StringBuffer sb = new StringBuffer();
                        for (char cc : Char) {
                            // 单引号需转义，避免拼入SQL语句
                            sb.append((cc == '\'' ? "''" : String.valueOf(cc)) + "%");
                        }
                        selecSearch = "sort_key LIKE '%" + sb.toString() + "' or " + "sid" + " LIKE '%"
                                + sb.toString() + "' or " + "nick_name" + " LIKE '%" + sb.toString() + "' or "
                                + "local_name" + " LIKE '%" + sb.toString() + "' ";
                    }
                    // Limits every count to members of this group, the same condition initAdapter
                    // uses for the list itself.
                    String selection = "user_id in (select user_id from dgroup_relationship where group_uri=?)";
                    String groupUriArg = String.valueOf(dGroupUri);

                    // For "#" the count covers every member with special_characters 0 whose sort
                    // key starts at or before 'z'; with 7 such members i is 7 and the jump lands
                    // on the first row after them.
                    if (s.equals("#")) {
                        Cursor cursor = null;
                        try {
                            StringBuffer sb =
                                    new StringBuffer("LOWER(SUBSTR(sort_key,1,1))<='z' AND  special_characters=0");
                            if (!TextUtils.isEmpty(selecSearch)) {
                                sb.append(" AND ( " + selecSearch + " )");
                            }
                            cursor =
                                    getContentResolver().query(
                                            ProviderUris.dgroupMemberUri, null, selection + " and (" + sb.toString()
                                                    + ")", new String[] {groupUriArg}, null);
                            i = cursor.getCount();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any query failure leaves i at -1 so the list is not moved.
                            i = -1;
                        } finally {
                            if (null != cursor) {
                                cursor.close();
                            }
                        }
                    } else {
                        Cursor cursor = null;
                        Cursor cursor2 = null;
                        try {
                            StringBuffer sb =
                                    new StringBuffer("LOWER(SUBSTR(sort_key,1,1)) =?");
                            if (!TextUtils.isEmpty(selecSearch)) {
                                sb.append(" AND ( " + selecSearch + " )");
                            }
                            cursor2 =
                                    getContentResolver().query(
                                            ProviderUris.dgroupMemberUri, null, selection + " and (" + sb.toString()
                                                    + ")",
                                            new String[] {groupUriArg, s.toLowerCase()}, null);
                            if (cursor2 != null && (cursor2.getCount() > 0)) {
                                i = 0;
                                // Then counts members with special_characters 0 whose first letter
                                // sorts before the touched one; for "C" with two members under a
                                // and one under b, i is 3.
                                sb =
                                        new StringBuffer("LOWER(SUBSTR(sort_key,1,1))<'"
                                                + (s.toLowerCase()) + "' AND  special_characters=0");
                                if (!TextUtils.isEmpty(selecSearch)) {
                                    sb.append(" AND ( " + selecSearch + " )");
                                }
                                cursor =
                                        getContentResolver().query(
                                                ProviderUris.dgroupMemberUri, null, selection + " and (" + sb.toString()
                                                        + ")",
                                                new String[] {groupUriArg}, null);
                                if ((cursor != null) && (cursor.getCount() >= 0)) {
                                    i = cursor.getCount();
                                } else {
                                    i = -1;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            i = -1;
                        } finally {
                            // Both cursors are closed here, whichever of them the branch opened
                            // and whether or not a query threw.
                            if (cursor != null) {
                                cursor.close();
                            }
                            if (cursor2 != null) {
                                cursor2.close();
                            }
                        }
                    }
                    if (-1 != i) {
                        // Adds the header count so the target lands below the search header: i of
                        // 3 with one header selects list position 4.
                        mMemberListView.setSelection(i + mMemberListView.getHeaderViewsCount());
                    }
                }
            }

        });
    }

    /**
     * Shows or hides the view that says no member matched the search.
     */
    public void setSearchMember(boolean show) {
        if (show) {
            mNoSearchMember.setVisibility(View.VISIBLE);
        } else {
            mNoSearchMember.setVisibility(View.GONE);
        }
    }

    // 是否正在搜索
    public boolean isSearchNow() {
        // True whenever the search box holds any text, including only spaces.
        String str = mEditTextSearch.getText().toString();
        return !TextUtils.isEmpty(str) || !str.equals("");
    }

    /**
     * 搜索框失去焦点
     */
    @Override
    protected void onResume() {
        // Clearing before super.onResume leaves the search box unfocused and unselected each time
        // the screen comes back.
        if (null != mEditTextSearch) {
            mEditTextSearch.setSelected(false);
            mEditTextSearch.clearFocus();
        }
        super.onResume();
        if (DebugLog.enabled) {
            DebugLog.log("DGroupMemberActivity-->onResume");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Closes the member cursor that initAdapter handed to the adapter; skipped when no adapter
        // was ever made.
        if (null != mMembersAdapter) {
            mMembersAdapter.closeCursor();
        }
        super.onDestroy();
        if (DebugLog.enabled) {
            DebugLog.log("DGroupMemberActivity-->onDestroy");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_search_button:// 恢复成原来的内容
                // Emptying the text also fires the TextWatcher, which clears the filter and shows
                // the voice button again.
                mEditTextSearch.setText("");
                mEditTextSearch.setHint(R.string.dgroup_member_search_hint);
                mAudioSearch.setVisibility(View.VISIBLE);
                break;
            case R.id.imageview_audio_search:// 语音搜索
                // The voice dialog starts only when a network is available; otherwise a long toast
                // is shown and nothing else changes.
                if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                    Intent intent = new Intent(DGroupMemberActivity.this, AudioToTextDialogActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_AUDIO_TO_TEXT);
                } else {
                    DialogToasts.makeToastFromResource(
                            getApplicationContext(),
                            R.string.activity_conversation_audio_to_text_nonetwork,
                            Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    private void initAdapter() {
        // Rows are ordered by special_characters and then by sort_key in localized order, so rows
        // with special_characters 0 come first; the letter index counts rely on this order to turn
        // a count into a position.
        final String selection =
                "user_id in (select user_id from dgroup_relationship where group_uri=?)";
        try {
            Cursor cursor =
                    getContentResolver().query(
                            ProviderUris.dgroupMemberUri,
                            null,
                            selection,
                            new String[] {String.valueOf(dGroupUri)},
                            "special_characters ASC , sort_key COLLATE LOCALIZED ASC"
                                    );
            // When the query returns null or throws, no adapter is set and the list shows only its
            // header.
            if (null != cursor) {
                mMembersAdapter = new DGroupMemberAdapter(this, cursor, mMemberListView, mOnClickListener, dGroupUri);
                mMemberListView.setAdapter(mMembersAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mMemberListView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.widget_list_section, mMemberListView, false));
        mMemberListView.setEnabledPinnedHeaderDynamicAlphaEffect(true);
        mMemberListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Subtracts one for the search header, so the pinned section header follows the
                // first visible data row.
                mMemberListView.onPinnedHeaderScroll(firstVisibleItem - 1);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

        });
    }

    // 处理语音跳转回来的返回值
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_AUDIO_TO_TEXT:
                if (resultCode == RESULT_OK && data != null) {
                    String result = data.getStringExtra("audio_search_result");
                    if (!TextUtils.isEmpty(result)) {
                        // Filters at once with the spoken text, then posts it through mHandler to
                        // place it in the search box.
                        mMembersAdapter.getFilter().filter(result);
                        Message msg = mHandler.obtainMessage();
                        msg.obj = result;
                        msg.what = AUDIO_TO_TEXT_FINISH;
                        mHandler.sendMessage(msg);
                    }
                }
                break;
            default:
                break;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 点击进入联系人详情或个人资料详情
     * 
     */
    class OnGroupMemberItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row view carries the user id, nickname and sid as tags keyed by resource ids;
            // the id is compared as text with the signed-in account's id.
            String userId = view.getTag(R.id.contact_userid_tag).toString();
            Intent intent = new Intent();
            // The user's own row opens the profile screen with no extras; other rows open contact
            // details with the user id and, when tagged, the nickname and sid.
            if (String.valueOf(Account2.getUserId()).equals(userId)) {
                intent.setClass(DGroupMemberActivity.this, UserInfoActivity.class);
            } else {
                intent.setClass(DGroupMemberActivity.this, ContactNewInfoActivity.class);
                intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", userId);
                if (view.getTag(R.id.contact_nickname_tag) != null) {
                    intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME",
                            view.getTag(R.id.contact_nickname_tag).toString());
                }
                if (view.getTag(R.id.contact_sid_tag) != null) {
                    intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID",
                            view.getTag(R.id.contact_sid_tag).toString());
                }
            }
            startActivity(intent);

        }
    }
}
