/*
 * Shows the members of one group so the user can pick one, and lets group managers promote, demote
 * or remove members from the same list. The group URI and a list of user ids to hide come from the
 * starting Intent. The signed-in user's id is always added to that hidden list. Rows cached in the
 * group_member table are shown at once, then a fetch action refreshes them, and the list is
 * re-queried when it answers. A search box, voice input and a letter index bar re-query or scroll
 * the list. A long press opens role and delete dialogs, and each of these sends an action whose
 * callback reports the result in a toast.
 */
package cn.com.prinofen.activity;

import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.adapter.SelectGroupMemberAdapter;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.common.biz.query.OrderByBuilder;
import cn.com.prinofen.common.biz.query.SearchOptions;
import cn.com.prinofen.common.biz.query.SearchSortUtil;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.model.GroupMember;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.DatabaseUtils;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.GroupMentionHelper;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.view.FastLetterIndexView;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;
import android.widget.AbsListView;
import android.widget.AdapterView;

/**
 * 选择群成员界面
 */
public class SelectGroupMemberActivity extends BaseActivity implements View.OnClickListener {

    protected static final String TAG = "PGroupMemberActivity";

    private PinnedHeaderListView mMemberListView;

    private SelectGroupMemberAdapter mMembersAdapter;

    private TextView mTextViewToastIndex;

    private FastLetterIndexView mFastLetterIndexView;

    /**
     * Message code sent to mHandler to hide the letter bubble. It must differ from
     * AUDIO_TO_TEXT_FINISH (0) because both codes go through the same handler.
     */
    private final int fFastLetterToastIndex = 1;

    /**
     * How long the letter bubble stays up after the finger lifts from the index bar, or the touch
     * is cancelled.
     */
    private final long fMsgDelayMillisGoneToastIndex = 500L;

    private ProgressDialogF progressDialog;

    private Button mButtonClearSearch;

    private ImageView mAudioSearch;

    private EditText mEditTextSearch;

    private View.OnClickListener mOnClickListener;

    /**
     * Rows ahead of the identity-3 members. The letter index adds this to its jump positions. It
     * is loaded from the table in onCreate and replaced by the count the fetch callback sends, if
     * that callback carries one.
     */
    private int adminMemberCount = 0;

    private String mGroupUri;

    private InnerUtils mInnerUtils;

    private View mHeaderViewSearchbox;

    /**
     * A ready-made SQL list such as "('12','34')" from buildExcludeIdList. It is pasted straight
     * after "not in" in every member query, so it must stay a parenthesised, quoted list and never
     * be empty.
     */
    private String mExcludeIds;

    private View mNoSearchMember;

    /**
     * 请求码：语音转换文字
     */
    private static final int REQUEST_CODE_AUDIO_TO_TEXT = 1;
    /**
     * 消息：语音转换文字结束
     */
    private static final int AUDIO_TO_TEXT_FINISH = 0;

    /**
     * 标记是否正在进行语音识别
     */
    private boolean mIsAudioRecognizing;

    /**
     * The steps run in a fixed order. mExcludeIds is built first because the admin count, the
     * adapter and every search query paste it in. initView runs before initGroupMember because
     * initAdapter passes mOnClickListener and needs the list view that initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (DebugLog.DEBUG) {
            DebugLog.log(TAG + "-->onCreate");
        }

        mGroupUri = getIntent().getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
        mExcludeIds = getIntent().getStringExtra(GroupMentionHelper.EXCLUDE_IDS_EXTRA);
        // The caller's ids are normalised and the signed-in user's own id is appended, so the
        // current user never appears in the list.
        mExcludeIds = buildExcludeIdList(mExcludeIds, String.valueOf(Account2.getUserId()));

        mInnerUtils = new InnerUtils();

        // 判断网络状态
        if (!NetworkUtil.isNetworkAvailable(this)) {
            DialogToasts.makeToastFromResource(this, R.string.hint_network_disconnected_setting, Toast.LENGTH_LONG)
                    .show();
        }
        setContentView(R.layout.activity_group_member);
        setTitle(R.string.group_member);

        // 初始化界面View，包括listview,提示文字
        initView();
        // 初始化群管理员的个数
        initGroupAdminMemberCount();
        // 初始化群成员cursor,数据库游标
        initGroupMember();
        // The receiver is keyed by the group URI read above.
        registerFinishActivityReceiver(mGroupUri);
    }

    /**
     * 生成排除的用户id列表，格式为 ('id1','id2',...)
     */
    private static String buildExcludeIdList(String ids, String selfId) {
        // Example: ids " '12', 34,''" and selfId "99" split into "'12'", " 34" and "''". The first
        // loses its quotes and becomes 12. The second is trimmed to 34. The third becomes empty
        // and is skipped. Each kept value goes through Android's sqlEscapeString, which quotes it
        // and doubles inner quotes, and the result is "('12','34','99')". A null or empty ids
        // gives "('99')".
        StringBuilder list = new StringBuilder("(");
        if (!TextUtils.isEmpty(ids)) {
            for (String id : ids.split(",")) {
                String value = id.trim();
                // A value already wrapped in single quotes is unwrapped, and its doubled quotes
                // are undone, so the escape below does not quote it twice.
                if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
                    value = value.substring(1, value.length() - 1).replace("''", "'");
                }
                if (value.length() == 0) {
                    continue;
                }
                list.append(android.database.DatabaseUtils.sqlEscapeString(value)).append(",");
            }
        }
        list.append(android.database.DatabaseUtils.sqlEscapeString(selfId)).append(")");
        return list.toString();
    }

    /**
     * 初始化群管理员的数量
     */
    private void initGroupAdminMemberCount() {
        // Counts this group's rows whose identity is not 3, leaving out hidden users. The jump
        // offset of the letter index is built on this count.
        Cursor cursor = null;
        try {
            StringBuffer selection = new StringBuffer();
            selection.append("group_uri=?");
            selection.append(" AND ");
            selection.append("identity!=3");
            selection.append(" AND ");
            // mExcludeIds is a quoted list that is already escaped, so it is concatenated into the
            // SQL rather than bound, and only the group URI uses a "?" placeholder.
            selection.append("user_id not in " + mExcludeIds);
            cursor = this.getContentResolver().query(ProviderUris.groupMemberUri, null, selection.toString(),
                    new String[] {
                        mGroupUri
                    }, null);
            if (cursor != null) {
                // The count is taken only when at least one row exists. With no rows,
                // adminMemberCount keeps its earlier value, which is 0 at first. Errors are
                // printed and swallowed, so a failed query also leaves it unchanged.
                if (cursor.moveToNext()) {
                    adminMemberCount = cursor.getCount();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * 初始化界面View
     */
    private void initView() {
        mMemberListView = (PinnedHeaderListView) findViewById(R.id.pinnedheaderlistview_groupmember);
        mTextViewToastIndex = (TextView) findViewById(R.id.textview_toast_index);
        mFastLetterIndexView = (FastLetterIndexView) findViewById(R.id.fastLetterIndexView);
        mNoSearchMember = findViewById(R.id.textview_noSearchGroupmember);

        // 頭部搜索框
        mHeaderViewSearchbox = getLayoutInflater().inflate(R.layout.item_contact_searchbox, null);
        // The search box, clear button and mic icon live in a header view. The list therefore
        // carries one header row, and that row shifts every adapter position by one.
        mEditTextSearch = (EditText) mHeaderViewSearchbox.findViewById(R.id.edittext_search);
        mEditTextSearch.setHint(R.string.group_member_search_hint);
        mButtonClearSearch = (Button) mHeaderViewSearchbox.findViewById(R.id.button_clear_search);
        mAudioSearch = (ImageView) mHeaderViewSearchbox.findViewById(R.id.imageview_audio_search);
        mAudioSearch.setOnClickListener(this);
        mButtonClearSearch.setOnClickListener(this);
        // The header is added before initAdapter calls setAdapter.
        mMemberListView.addHeaderView(mHeaderViewSearchbox);

        // Click handler that is handed to the adapter. It reads the row position the adapter
        // stored as an Integer tag under the clicked view's own id, then forwards it to the list's
        // item click listener. Sub-views therefore select a member the same way a row tap does. A
        // view without that tag would make the cast fail.
        mOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag(v.getId());
                mMemberListView.getOnItemClickListener().onItemClick(mMemberListView, v, position,
                        Long.valueOf(position));
            }
        };

        // Row taps return the chosen member to the caller; see OnGroupMemberItemClickListener.
        mMemberListView.setOnItemClickListener(new OnGroupMemberItemClickListener());
        mMemberListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 此處暫且這樣處理，當ListView觸摸的時候，搜索區域軟件盤隱藏
                mEditTextSearch.setSelected(false);
                mEditTextSearch.clearFocus();
                // Returning false lets the list keep handling the touch for scrolling and clicks.
                // The handler only takes focus away from the search box.
                return false;
            }
        });
        // 條目長按
        mMemberListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows without the identity tag, such as the search header, get no menu. Returning
                // false lets the long press fall through.
                if (view.getTag(R.id.pgroup_member_tag) == null) {
                    return false;
                }
                final int identity = (Integer) view.getTag(R.id.pgroup_member_tag);
                int userIdShort = (Integer) view.getTag(R.id.contact_userid_tag);
                String userId = String.valueOf(Account2.getUserId());
                // The signed-in user's own identity is read from the local table, and is 0 if the
                // user is not found. With 0, neither branch below opens a menu.
                int identify = getUserIdentify(mGroupUri, userId);
                final String uri = view.getTag(R.id.pgroup_member_uri_tag).toString();
                String deleteThisMember = getString(R.string.gp_delete_this_member);
                String cancelNormalManager = getString(R.string.gp_cancel_normal_manager);
                String addNormalManager = getString(R.string.gp_add_normal_manager);
                // cluster2 and cluster3 list the role change first and delete second. showDialog
                // relies on this: choice 0 changes the role and choice 1 deletes. cluster1 holds
                // only the delete choice.
                final String[] cluster1 = {
                        deleteThisMember
                };
                final String[] cluster2 = {
                        cancelNormalManager, deleteThisMember
                };
                final String[] cluster3 = {
                        addNormalManager, deleteThisMember
                };
                // The last showDialog argument is the identity to set. A viewer with identity 1
                // who long-presses a 2 is offered a change to 3, and a press on a 3 offers a
                // change to 2. A viewer with identity 2 may only delete identity-3 rows, which is
                // passed as -1. Every other pairing returns false.
                PrinofenLog.log(TAG, "长按删除被删除人的身份：identify" + identity);
                // 判斷當前用戶是不是管理員
                if (identify == 1) {
                    // 当前登入的用户是root, 则改变的普通管理员
                    if (identity == 2) {
                        // 普通管理员
                        showDialog(cluster2, uri, userIdShort, 3);
                        return true;
                    } else if (identity == 3) {
                        // 普通成员
                        showDialog(cluster3, uri, userIdShort, 2);
                        return true;
                    }
                } else if (identify == 2) {
                    if (identity == 3) {
                        // 普通成员
                        showDialog(cluster1, uri, userIdShort, -1);
                        return true;
                    }
                }
                return false;
            }
        });
        // 进入此界面时，EditText框默认不获取焦点
        mEditTextSearch.setSelected(false);
        mEditTextSearch.clearFocus();
        mEditTextSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Records a usage event for each edit of the search text.
                BehaviorTally.recordTrace(160040178);

                // 正在转换的过程不需要处理搜索框放大镜的显示\隐藏
                if (!mIsAudioRecognizing) {
                    // Trimmed text decides which icon shows, so a box holding only spaces still
                    // shows the mic and hides the clear button.
                    if (s.toString().trim().length() > 0) {
                        mButtonClearSearch.setVisibility(View.VISIBLE);
                        mAudioSearch.setVisibility(View.GONE);
                    } else {
                        mButtonClearSearch.setVisibility(View.GONE);
                        mAudioSearch.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs the search after each edit. It is skipped while voice recognition is
                // filling the box. When the box is emptied, the hint switches to the generic
                // search hint.
                if (s == null) {
                    return;
                }

                // 正在语音识别的过程不需要进行搜索
                if (!mIsAudioRecognizing) {
                    searchPGroupMemberByKeyword();
                }

                if (s.toString().length() <= 0) {
                    mEditTextSearch.setHint(R.string.hint_search);
                }
            }

            private void searchPGroupMemberByKeyword() {
                // The raw text is used here. A spaces-only keyword is not empty, so it goes
                // through the keyword search rather than the full reload.
                String keyword = mEditTextSearch.getText().toString();
                // 关键字为空则进行完整查询
                if (TextUtils.isEmpty(keyword)) {
                    // An empty keyword restores the full sectioned list from getAtMembers. That
                    // query differs from the search one in its followed-members section and its
                    // ordering.
                    updateGroupMember(getIntent());
                    return;
                }

                // Both clauses are ANDed onto the keyword condition. "group_uri=?" is the only
                // placeholder, which is why the query binds just mGroupUri.
                SearchOptions options = new SearchOptions();
                SearchOptions.Clause clause = new SearchOptions.Clause(SearchOptions.Position2.prefix,
                        SearchOptions.Connector.and, "group_uri=?");
                options.addClause(clause);
                options.addClause(new SearchOptions.Clause(SearchOptions.Position2.prefix,
                        SearchOptions.Connector.and, "user_id not in " + mExcludeIds));
                // The last column pulls the account part out of uri. RTRIM with the REPLACE set
                // strips back to the last ':' or '@', so each LENGTH gives that character's
                // position. Example: "sip:abc@host" gives 4 and 8, and SUBSTR(uri, 5, 3)
                // lowercased gives "abc".
                String where = SearchSortUtil.buildSearchCondition(keyword, options,
                        "pgroup_nickname", "local_name",
                        "prinofen_nickname",
                        "LOWER(SUBSTR(uri, LENGTH(RTRIM(uri,REPLACE(uri,':','')))+1 ,LENGTH(RTRIM(uri,REPLACE(uri,'@','')))-(LENGTH(RTRIM(uri,REPLACE(uri,':','')))+1)))");
                // The attention column is computed by a subquery on the contact table, matched by
                // user_id, so search rows carry the same followed flag as the full list.
                String[] projection = new String[] {
                        "_id",
                        "user_id",
                        "pgroup_nickname",
                        "prinofen_nickname",
                        "local_name",
                        "uri",
                        "identity",
                        "portrait_crc",
                        "sort_key",
                        "(select attention from contact where contact.user_id=group_member.user_id) as attention"
                };
                // No sort order is passed, so search results come back in the provider's default
                // order rather than in sections.
                Cursor cursor = SelectGroupMemberActivity.this.getContentResolver().query(
                        ProviderUris.groupMemberUri, projection, where, new String[] {
                            mGroupUri
                        }, null);
                if (cursor != null) {
                    mMembersAdapter.changeCursor(cursor);
                }
                // The letter index is hidden when nothing matches, because it could not jump
                // anywhere.
                if (cursor == null || cursor.getCount() <= 0) {
                    mFastLetterIndexView.setVisibility(View.GONE);
                } else {
                    mFastLetterIndexView.setVisibility(View.VISIBLE);
                }
            }
        });
        mFastLetterIndexView.setOnTouchLetterListener(new FastLetterIndexView.OnTouchLetterListener() {

            @Override
            public void onTouchLetter(MotionEvent event, int position, String letter) {
                // Cursor for the rows that sort before the touched letter. The finally block below
                // closes it.
                Cursor cursor = null;

                // A finger going down cancels any pending hide and shows the bubble. Lifting or
                // cancelling schedules the hide after fMsgDelayMillisGoneToastIndex. A move
                // changes nothing, so the bubble keeps following the finger.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        // 移除延迟消息
                        mHandler.removeMessages(fFastLetterToastIndex);

                        mTextViewToastIndex.setVisibility(View.VISIBLE);

                        break;
                    case MotionEvent.ACTION_UP:
                        // 延迟消息
                        mHandler.sendEmptyMessageDelayed(fFastLetterToastIndex, fMsgDelayMillisGoneToastIndex);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // 延迟消息
                        mHandler.sendEmptyMessageDelayed(fFastLetterToastIndex, fMsgDelayMillisGoneToastIndex);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                }
                // 如果成立,则容许更新显示文字
                if (mTextViewToastIndex.getVisibility() == View.VISIBLE) {
                    // The bubble text is updated only while it is visible, which is from
                    // touch-down until the delayed hide runs.
                    mTextViewToastIndex.setText(letter);
                }

                // 如有一页内容未填满以上,则跳过
                if (mMemberListView.getChildCount() > 1) {
                    // 选中第一个Item
                    if (position == 0) {
                        // 设置列表选中
                        mMemberListView.setSelection(0);
                        // 模拟用户选中焦点
                        mEditTextSearch.requestFocus();
                        return;
                    }
                    // If the user has typed a search, the jump counts only rows matching that
                    // keyword, so the position agrees with the filtered list.
                    String keyword = mEditTextSearch.getText().toString();
                    String who;
                    if (!TextUtils.isEmpty(keyword)) {
                        // Example: "ab" becomes "a%b%", and the clause becomes "sort_key LIKE
                        // '%a%b%' or uri LIKE ...". It matches any value holding 'a' and later
                        // 'b'. Single quotes are doubled because the text is concatenated into the
                        // SQL rather than bound.
                        char[] chKeyword = keyword.toString().toCharArray();
                        StringBuffer sbKeyword = new StringBuffer();
                        for (Character character : chKeyword) {
                            // 关键字的每个字符间加%以匹配所有的非确定字符
                            sbKeyword.append(character + "%");
                        }
                        // 单引号转义，避免关键字破坏SQL语句
                        final String HAVESTR = sbKeyword.toString().replace("'", "''");
                        who = "sort_key LIKE '%" + HAVESTR + "' or "
                                + "uri LIKE '%" + HAVESTR + "' or "
                                + "pgroup_nickname LIKE '%" + HAVESTR + "' or "
                                + "prinofen_nickname LIKE '%" + HAVESTR + "' ";
                    } else {
                        who = null;
                    }
                    StringBuffer selection;
                    // For a real letter the list jumps to the first member under it. For "#" it
                    // jumps past every member whose sort key starts with a letter.
                    if (!letter.equals("#")) {
                        // 如果存在对应字母
                        Cursor haveLetterCursor = null;
                        // Stays -1 unless the letter has members, and in that case the list does
                        // not scroll.
                        int result = -1;
                        try {
                            selection = new StringBuffer();
                            // 查询参数以群组uri和字母为关键字
                            selection.append("group_uri" + "=?" + " AND "
                                    + "LOWER(SUBSTR(sort_key,1,1))" + " =?");
                            if (!TextUtils.isEmpty(who)) {
                                selection.append(" AND ( " + who + " )");
                            }
                            // This query only checks that some row in the group starts with the
                            // touched letter. Its rows are never read.
                            haveLetterCursor = SelectGroupMemberActivity.this.getContentResolver().query(
                                    ProviderUris.groupMemberUri,
                                    null,
                                    selection.toString(),
                                    new String[] {
                                            mGroupUri, letter.toLowerCase()
                                    },
                                    "sort_key" + " " + "ASC");

                            if (haveLetterCursor != null && haveLetterCursor.getCount() > 0) {
                                // Counts identity-3 rows with no special characters whose sort key
                                // starts before the letter. That count is the letter's first index
                                // within the member section.
                                cursor = SelectGroupMemberActivity.this.getContentResolver().query(
                                        ProviderUris.groupMemberUri,
                                        null,
                                        new StringBuffer("group_uri"
                                                + "=? AND identity=3 AND special_characters=0"
                                                + " AND user_id not in " + mExcludeIds
                                                + " AND " + "LOWER(SUBSTR(sort_key,1,1))" + "<?")
                                                .append(TextUtils.isEmpty(who) ? "" : " AND ( " + who + " )")
                                                .toString(),
                                        new String[] {
                                                mGroupUri, letter.toLowerCase()
                                        }, "sort_key" + " ASC");
                                // Example: 5 such rows, 1 header view and adminMemberCount 2 give
                                // setSelection(8).
                                result = (cursor != null && cursor.getCount() >= 0) ? cursor.getCount() : -1;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                            if (haveLetterCursor != null) {
                                haveLetterCursor.close();
                            }
                        }

                        if (-1 != result) {
                            // The header view and the rows ahead of the identity-3 section are
                            // added so the count lands on list positions.
                            mMemberListView.setSelection(result + mMemberListView.getHeaderViewsCount()
                                    + adminMemberCount);
                        }
                    } else {
                        Cursor cursorContactsCount = null;
                        int resultContactsCount = -1;
                        try {

                            selection = new StringBuffer();
                            // The "#" jump counts every non-special identity-3 row whose first
                            // character sorts at or below 'z'. This puts the list just after the
                            // last lettered member.
                            selection.append("group_uri" + "=? AND" + " "
                                    + "LOWER(SUBSTR(sort_key,1,1))"
                                    + "<='z' AND "
                                    + " special_characters=0 AND identity=3"
                                    + " AND user_id not in " + mExcludeIds);
                            if (!TextUtils.isEmpty(who)) {
                                selection.append(" AND ( " + who + " )");
                            }
                            // Only the count is used, so the localized sort order has no effect on
                            // the result.
                            cursorContactsCount = SelectGroupMemberActivity.this.getContentResolver().query(
                                    ProviderUris.groupMemberUri,
                                    null,
                                    selection.toString(),
                                    new String[] {
                                            mGroupUri
                                    },
                                    "sort_key" + " COLLATE LOCALIZED ASC");
                            if (cursorContactsCount != null) {
                                resultContactsCount = cursorContactsCount.getCount();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (cursorContactsCount != null) {
                                cursorContactsCount.close();
                            }
                        }
                        // The same offset is added as in the letter case: the count plus header
                        // views plus adminMemberCount.
                        if (-1 != resultContactsCount) {
                            mMemberListView.setSelection(resultContactsCount + mMemberListView.getHeaderViewsCount()
                                    + adminMemberCount);
                        }
                    }

                }
            }

        });
    }

    /**
     * 功能描述： 用以在无群成员查询到时时候显示提示文本,避免列表空白，用户操作起来没有反应的情况
     * **/
    public void setSearchMember(boolean isShow) {
        // Shows or hides the "no matching member" text view.
        if (isShow) {
            mNoSearchMember.setVisibility(View.VISIBLE);
        } else {
            mNoSearchMember.setVisibility(View.GONE);
        }
    }

    public boolean isSearchNow() {
        // True exactly when the search box holds at least one character, spaces included.
        String edtSearch = mEditTextSearch.getText().toString();
        if (!TextUtils.isEmpty(edtSearch) || !edtSearch.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onResume() {
        // The null check covers a resume that happens before initView has set the field.
        if (mEditTextSearch != null) {
            mEditTextSearch.setSelected(false);
            mEditTextSearch.clearFocus();
        }
        super.onResume();

        if (DebugLog.DEBUG) {
            DebugLog.log(TAG + "-->onResume");
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // 關閉Cursor以提高性能
        if (mMembersAdapter != null) {
            // The adapter's current cursor is closed before the activity is destroyed.
            mMembersAdapter.closeCursor();
        }
        super.onDestroy();

        if (DebugLog.DEBUG) {
            DebugLog.log(TAG + "-->onDestroy");
        }

    }

    @Override
    public void onClick(View v) {
        // The clear button empties the box, which triggers afterTextChanged and with it a full
        // list reload. The mic opens the voice dialog only when the network is reachable,
        // otherwise it shows a toast.
        switch (v.getId()) {
            case R.id.button_clear_search:
                // Clearing goes through setText so the TextWatcher reloads the list and swaps the
                // icons back.
                mEditTextSearch.setText("");
                mEditTextSearch.setHint(R.string.group_member_search_hint);
                mEditTextSearch.requestFocus();
                mAudioSearch.setVisibility(View.VISIBLE);
                break;
            case R.id.imageview_audio_search:
                if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                    Intent audioToTextIntent = new Intent(this, AudioToTextDialogActivity.class);
                    startActivityForResult(audioToTextIntent, REQUEST_CODE_AUDIO_TO_TEXT);
                } else {
                    DialogToasts.makeToastFromResource(getApplicationContext(),
                            R.string.activity_conversation_audio_to_text_nonetwork, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 服务器返回状态码
     */
    public static final int SC_OK = 200;

    /**
     * Server status codes checked in the member-fetch callback. They are compared only when the
     * callback marks the code as a server code.
     */
    public static final int SC_REQ_FORMAT_ERROR = 400;

    public static final int SC_NOT_DG_MEMBER = 403;

    public static final int SC_NOT_EXIST = 404;

    public static final int SC_SERVER_ERROR = 500;

    /**
     * 
     * 初始化群成员
     */
    private void initGroupMember() {
        // 初始化adapter
        initAdapter();
        // initAdapter has already shown the cached rows. The progress dialog covers only the
        // network refresh and is dismissed on every callback path below.
        progressDialogShow();
        // Asks for all members of mGroupUri. The user-id extra is sent as 0.
        Intent pGroupIntent = new Intent("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_ALL_MEMBERS");
        pGroupIntent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI", mGroupUri);
        pGroupIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", 0);
        sendAction(pGroupIntent, new ActionCallback() {

            @Override
            public void callback(Intent intent) {
                // A missing status extra reads as -1. Codes not marked as server codes go to
                // handleNativeStatusCode, whose default case also handles -1.
                int statusCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
                boolean isServerCode = intent.getBooleanExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE",
                        false);
                // 默认值为上一次的值
                final int admin = adminMemberCount;
                // If the callback carries no admin count, the previous value is kept, so the
                // letter index offset stays usable.
                adminMemberCount = intent.getIntExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_ADMINMEMBER_COUNT",
                        admin);
                if (!isServerCode) {
                    // 先處理原生狀態碼
                    mInnerUtils.handleNativeStatusCode(statusCode, SelectGroupMemberActivity.this);
                } else {
                    switch (statusCode) {
                        case SC_OK:
                            // 群組請求成功
                            PrinofenLog.debug(TAG, "群组请求成功");
                            progerssDialogDissmis();
                            // On success the list is rebuilt from the local table, on the
                            // assumption that the fetch has already stored the new members there.
                            updateGroupMember(intent);
                            break;
                        case SC_REQ_FORMAT_ERROR:
                            // 请求格式错误
                            PrinofenLog.log(TAG, "群组请求格式错误");
                            progerssDialogDissmis();
                            DialogToasts
                                    .makeToastFromResource(SelectGroupMemberActivity.this,
                                            R.string.dg_toast_server_error, Toast.LENGTH_LONG).show();
                            break;
                        case SC_NOT_DG_MEMBER:
                            // 不是群组成员
                            PrinofenLog.log(TAG, "不是群组成员");
                            progerssDialogDissmis();
                            DialogToasts.makeToastFromResource(SelectGroupMemberActivity.this,
                                    R.string.toast_pg_not_this_member, Toast.LENGTH_LONG).show();
                            break;
                        case SC_NOT_EXIST:
                            // 群组不存在
                            PrinofenLog.log(TAG, "群组不存在");
                            progerssDialogDissmis();
                            DialogToasts.makeToastFromResource(SelectGroupMemberActivity.this,
                                    R.string.toast_pg_not_exist, Toast.LENGTH_LONG).show();
                            break;
                        case SC_SERVER_ERROR:
                            // 服务器内部错误
                            PrinofenLog.log(TAG, "服务器内部错误");
                            progerssDialogDissmis();
                            DialogToasts
                                    .makeToastFromResource(SelectGroupMemberActivity.this,
                                            R.string.dg_toast_server_error, Toast.LENGTH_LONG).show();
                            break;
                        default:
                            progerssDialogDissmis();
                            DialogToasts
                                    .makeToastFromResource(SelectGroupMemberActivity.this,
                                            R.string.dg_toast_server_error, Toast.LENGTH_LONG).show();
                            break;
                    }
                }
            }
        });
    }

    /**
     * 初始化群成员适配器
     */
    private void initAdapter() {
        // Cached rows from the local table, shown before any network answer.
        Cursor cursor = getAtMembers();
        if (cursor != null) {
            // mOnClickListener must already be built by initView, because the adapter receives the
            // reference as it is at this moment.
            mMembersAdapter = new SelectGroupMemberAdapter(this, cursor, mMemberListView, mOnClickListener, mGroupUri,
                    mExcludeIds);
            mMemberListView.setAdapter(mMembersAdapter);
            if (cursor.getCount() < 1) {
                // When no member rows exist locally, both per-group version keys are stored as 0.
                // This happens before initGroupMember sends the fetch.
                String majorKey = "GET_GROUP_MEMBER_MAJOR_VERSION" + mGroupUri;
                String minorKey = "GET_GROUP_MEMBER_MINOR_VERSION" + mGroupUri;
                PrinofenConfig.GlobalShareStore.putInt(majorKey, 0);
                PrinofenConfig.GlobalShareStore.putInt(minorKey, 0);
            }
        }
        // The pinned header inflates the section layout with the list as parent but is not
        // attached to it.
        mMemberListView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.widget_list_section, mMemberListView,
                false));
        mMemberListView.setEnabledPinnedHeaderDynamicAlphaEffect(true);
        mMemberListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // One is subtracted for the search header view so the pinned header works with
                // adapter positions. On the very first position this passes -1.
                mMemberListView.onPinnedHeaderScroll(firstVisibleItem - 1);
            }
        });

        // With no cached rows the letter index is hidden until updateGroupMember finds data.
        if (cursor == null || cursor.getCount() <= 0) {
            mFastLetterIndexView.setVisibility(View.GONE);
        }
    }

    /**
     * 根据群Uri查询群成员表并将结果装入Cursor
     * 
     * @return
     */
    private Cursor getAtMembers() {
        // 排序顺序：标志，身份，特殊字符，字母
        OrderByBuilder sortform = new OrderByBuilder().byColumn("flag").byColumn("identity")
                .bySpecialCharacters().byText();
        // Rows are sorted by flag first, so followed members (flag 1) come before the full list
        // (flag 2). Within a section they sort by identity, then special-character rows, then
        // text.
        String orderby = SearchSortUtil.toOrderBy(sortform);
        // 不含关注人列表
        String selection = "group_uri" + "=" + android.database.DatabaseUtils.sqlEscapeString(String.valueOf(mGroupUri))
                + " and " + "user_id" + " not in " + mExcludeIds;

        // 包含所有关注人
        String selectionTop =
                "attention" + " = '1'" + " and " + selection;
        // Whether a member is followed is read from the contact table by user_id, and only the
        // first SELECT uses it.
        String attentionColumn = "(select attention from contact where contact.user_id=group_member.user_id) as attention";
        String[] projection = new String[] {
                "_id",
                "user_id",
                "pgroup_nickname",
                "prinofen_nickname",
                "local_name",
                "uri",
                "identity",
                "portrait_crc",
                "sort_key",
                "special_characters"
        };
        // Joins the column names with a trailing comma, so attentionColumn or "(0) as attention"
        // can be appended straight after.
        StringBuilder sbColumns = new StringBuilder();
        for (String string : projection) {
            sbColumns.append(string).append(",");
        }
        String strColumns = sbColumns.toString();
        // 顶层：我的关注列表
        String sql1 =
                "SELECT " + strColumns + attentionColumn + ",(1) as flag FROM " + "group_member";
        // 分组：非关注列表
        String sql2 = "SELECT " + strColumns + "(0) as " + "attention" + ",(2) as flag FROM "
                + "group_member";
        // UNION ALL keeps duplicates. A followed member is returned twice: once in the flag-1
        // section and again in the flag-2 section, where attention is forced to 0. Both halves
        // must list the same columns in the same order.
        String sql = sql1 + " WHERE " + selectionTop + " UNION ALL " + sql2 + " WHERE " + selection;
        // The group URI is escaped with sqlEscapeString and embedded, so this raw query passes no
        // selection arguments.
        Cursor cursor = DatabaseUtils.DatabaseQueries.queryTable(getApplicationContext(),
                sql, null, null, null, orderby, ProviderUris.groupMemberUri);
        return cursor;
    }

    /**
     * Handler:跟踪FastLetterIndexView的index.Toast显示正在查看的index
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // AUDIO_TO_TEXT_FINISH puts the recognised text in the box, where the TextWatcher
            // searches it, and shows the clear button. fFastLetterToastIndex hides the letter
            // bubble.
            switch (msg.what) {
                case AUDIO_TO_TEXT_FINISH:
                    String result = null;
                    if (msg.obj != null) {
                        result = (String) msg.obj;
                    }
                    // A null obj sets empty text.
                    mEditTextSearch.setText(result);
                    mButtonClearSearch.setVisibility(View.VISIBLE);
                    mAudioSearch.setVisibility(View.GONE);
                    break;
                case fFastLetterToastIndex:
                    mTextViewToastIndex.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_AUDIO_TO_TEXT:
                // Only a successful result with a non-empty "audio_search_result" extra is used.
                // Cancels and empty results leave the list as it is.
                if (RESULT_OK == resultCode && data != null) {
                    String result = data.getStringExtra("audio_search_result");
                    if (!TextUtils.isEmpty(result)) {
                        // 语音识别的文字开始过滤搜索
                        mMembersAdapter.getFilter().filter(result);
                        // The text is set through the handler, so it runs after this callback
                        // returns. Its TextWatcher search then re-queries the list after the
                        // adapter filter call above.
                        Message message = mHandler.obtainMessage();
                        message.obj = result;
                        message.what = AUDIO_TO_TEXT_FINISH;
                        mHandler.sendMessage(message);
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * 内部方法
     *
     */
    private class InnerUtils {

        public void handleNativeStatusCode(int statusCode, Context context) {
            // -100 and -102 get their own messages. Any other local code, including the -1 used
            // when no status was sent, gets the network-disconnected toast. Each case also
            // dismisses the progress dialog.
            switch (statusCode) {
                case -100:// 无网络连接
                    DialogToasts.makeToastFromResource(
                            context, R.string.hint_network_disconnected_setting, Toast.LENGTH_LONG).show();
                    progerssDialogDissmis();
                    break;
                case -102:// 请求发送失败
                    DialogToasts.makeToastFromResource(
                            context, R.string.nativecode_error_toast_request_send_failed, Toast.LENGTH_LONG).show();
                    progerssDialogDissmis();
                    break;
                default:
                    DialogToasts.makeToastFromResource(
                            context, R.string.hint_network_disconnected_setting, Toast.LENGTH_LONG).show();
                    progerssDialogDissmis();
                    break;
            }
        }
    }

    class OnGroupMemberItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows without a user-id tag, such as the search header, are ignored.
            if (view.getTag(R.id.contact_userid_tag) == null) {
                return;
            }
            String userId = view.getTag(R.id.contact_userid_tag).toString();
            String nickName = view.getTag(R.id.contact_nickname_tag).toString();

            final Intent intent = new Intent();
            // The picked member is built from the row's user-id and nickname tags. The nickname
            // tag is read without a null check.
            GroupMember groupMember = new GroupMember(userId,nickName);
            intent.putExtra(GroupMentionHelper.SELECTED_MEMBERS_EXTRA, groupMember);
            // The member is returned with RESULT_CANCELED, not RESULT_OK, so a caller that tests
            // for RESULT_OK will not see it.
            setResult(RESULT_CANCELED, intent);
            finish();
            // Recorded after finish(). finish() does not stop this method, so the event is still
            // logged.
            BehaviorTally.recordTrace(160040179);
        }

    }

    public void updateGroupMember(Intent intent) {
        // Re-runs the full sectioned query, whatever is typed in the search box. The Intent
        // argument is not read here.
        Cursor cursor = getAtMembers();
        if (cursor != null) {
            mMembersAdapter.changeCursor(cursor);
        }
        // The letter index follows the same rule as in the search: hidden when there are no rows,
        // shown otherwise.
        if (cursor == null || cursor.getCount() <= 0) {
            mFastLetterIndexView.setVisibility(View.GONE);
        } else {
            mFastLetterIndexView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据群uri和用户id查询群成员表中的身份标识
     * 
     * @param groupUri
     * @param userId
     * @return int 身份识别，查不到时为0
     */
    public int getUserIdentify(String groupUri, String userId) {
        Cursor cursor = null;
        // Stays 0 when the user has no row in the group, and in that case the long-press code
        // offers no menu.
        int identify = 0;
        StringBuffer selection = new StringBuffer();
        selection.append("group_uri" + "=?" + " AND " + "user_id" + "=?");
        cursor = this.getContentResolver().query(
                ProviderUris.groupMemberUri,
                new String[] {
                        "identity"
                },
                selection.toString(), new String[] {
                        groupUri, userId
                },
                null);
        // Only the first matching row is read, and the cursor is closed whether or not a row was
        // found.
        if (cursor != null) {
            if (cursor.moveToNext()) {
                identify = cursor.getInt(cursor.getColumnIndex("identity"));
            }
            cursor.close();
        }
        return identify;
    }

    /**
     * 显示弹窗
     * 
     * @param sets
     *            选项
     * @param uri
     *            被操作者uri
     * @param userId
     *            被操作者uid
     * @param identify
     *            要设置的身份，-1 表示删除
     */
    private void showDialog(final String[] sets, final String uri, final int userId, final int identify) {
        // With identify -1 the menu holds only the delete item, so choice 0 deletes. Otherwise
        // choice 0 sets identify and choice 1 deletes.
        final AlertDialogF.AlertDialogBuilder builder = new AlertDialogF.AlertDialogBuilder(this);
        builder.setTitle(R.string.public_dialog_title).setItems(sets, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        if (identify != -1) {
                            // 特别处理a-a,a-c
                            SetPGroupMemberPremission(uri, identify);
                        } else {
                            // 删除用户
                            deletePGroupMemberDialog(uri, userId);
                        }
                        break;
                    case 1:
                        deletePGroupMemberDialog(uri, userId);
                        break;
                }
            }
        }).show();
    }

    /**
     * 删除群成员弹窗
     * 
     * @param uri
     *            被删除者uri
     * @param uid
     *            被删除者uid
     */
    private void deletePGroupMemberDialog(final String uri, final int uid) {
        // Asks for confirmation before deleting. Cancel only dismisses the dialog, while OK sends
        // the delete action.
        AlertDialogF.AlertDialogBuilder builder = new AlertDialogF.AlertDialogBuilder(this)
                .setTitle(R.string.public_dialog_title);
        builder.setMessage(R.string.gp_sure_delete_member);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The group and the member's URI are sent. The member's user id is kept only to
                // clean up the local table after the server answers.
                Intent broadcastIntent = new Intent("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_DELETE_GROUP_MEMBER");
                broadcastIntent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI", mGroupUri);
                broadcastIntent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_PERSON_URI", uri);
                sendAction(broadcastIntent, new ActionCallback() {

                    @Override
                    public void callback(Intent intent) {
                        PrinofenLog.debug(TAG, "逻辑处理完后的回调");
                        // A missing status extra reads as -100, which counts as failure.
                        int statusCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -100);
                        // Only 200 removes the row from the local table. Every other code just
                        // shows the failure toast.
                        if (statusCode == 200) {
                            // 操作成功！需要删除表格数据
                            doDeleteMemberFromDB(mGroupUri, String.valueOf(uid));
                            DialogToasts.makeToast(
                                    SelectGroupMemberActivity.this, "删除成功", Toast.LENGTH_LONG).show();
                        } else {
                            DialogToasts.makeToast(
                                    SelectGroupMemberActivity.this, "删除失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();

    }

    /**
     * 设置群成员权限
     * 
     * @param uri
     *            用户Uri
     * @param identity
     *            设置身份
     */
    private void SetPGroupMemberPremission(final String uri, final int identity) {

        // Asks for mGroupUri's member at uri to be given the identity in the extra (2 or 3, from
        // showDialog). The result is reported only in toasts, and the local table is not changed
        // here.
        Intent broadcastIntent = new Intent("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SET_GROUP_MEMBER_PREMISSION");
        broadcastIntent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI", mGroupUri);
        broadcastIntent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_PERSON_URI", uri);
        broadcastIntent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_MEMBER_IDENTIFY", identity);
        sendAction(broadcastIntent, new ActionCallback() {

            @Override
            public void callback(Intent intent) {
                // 处理完成后的回调
                int statusCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -100);
                PrinofenLog.debug(TAG, "群成员权限设置回调 statusCode：" + statusCode);
                // A negative status means a local failure such as no network. The toast text
                // depends on the requested role: 2 adds the role, 3 removes it, and any other
                // value gets the generic resource message.
                if (statusCode < 0) {
                    // 网络连接失败
                    String sTips = "";
                    if (identity == 2) {// 添加
                        sTips = "添加失败";
                    } else if (identity == 3) {// 取消
                        sTips = "取消管理员失败";
                    } else {
                        sTips = getString(R.string.textview_pgroup_info_join_send_fail);
                    }
                    DialogToasts.makeToast(SelectGroupMemberActivity.this, sTips, Toast.LENGTH_LONG).show();
                } else {
                    // Server codes each map to a fixed message. 435 and 436 show the same text,
                    // and unlisted codes fall back to the generic failure resource.
                    switch (statusCode) {
                        case 200:
                            String sTips = "设置成功";
                            if (identity == 2) {// 添加
                                sTips = "添加成功";
                            } else if (identity == 3) {// 取消
                                sTips = "取消管理员成功";
                            }
                            DialogToasts.makeToast(
                                    SelectGroupMemberActivity.this, sTips, Toast.LENGTH_LONG).show();
                            break;
                        case 400:
                            DialogToasts.makeToast(
                                    SelectGroupMemberActivity.this, "请求格式错误",
                                    Toast.LENGTH_LONG).show();
                            break;
                        case 404:
                            DialogToasts.makeToast(
                                    SelectGroupMemberActivity.this, "群不存在",
                                    Toast.LENGTH_LONG).show();
                            break;
                        case 433:
                            DialogToasts.makeToast(
                                    SelectGroupMemberActivity.this, "执行者权限不足",
                                    Toast.LENGTH_LONG).show();
                            break;
                        case 434:
                            DialogToasts.makeToast(
                                    SelectGroupMemberActivity.this, "被指定者不是群成员",
                                    Toast.LENGTH_LONG).show();
                            break;
                        case 435:
                            DialogToasts.makeToast(
                                    SelectGroupMemberActivity.this, "该成员已经是指定角色",
                                    Toast.LENGTH_LONG).show();
                            break;
                        case 436:
                            DialogToasts.makeToast(
                                    SelectGroupMemberActivity.this, "该成员已经是指定角色",
                                    Toast.LENGTH_LONG).show();
                            break;
                        case 437:
                            DialogToasts.makeToast(
                                    SelectGroupMemberActivity.this, "管理员人数达到系统上限",
                                    Toast.LENGTH_LONG).show();
                            break;
                        case 438:
                            DialogToasts.makeToast(
                                    SelectGroupMemberActivity.this, "加入的群超过系统上限",
                                    Toast.LENGTH_LONG).show();
                            break;
                        case 439:
                            DialogToasts.makeToast(
                                    SelectGroupMemberActivity.this, " 转让超管时，被转让者会员权限不足",
                                    Toast.LENGTH_LONG).show();
                            break;
                        case 440:
                            DialogToasts.makeToast(
                                    SelectGroupMemberActivity.this, "转让超管时，被转让者为非CM用户且等级不足",
                                    Toast.LENGTH_LONG).show();
                            break;
                        case 441:
                            DialogToasts.makeToast(
                                    SelectGroupMemberActivity.this, "转让超管时，被转让者已关闭服务",
                                    Toast.LENGTH_LONG).show();
                            break;
                        default:
                            DialogToasts.makeToastFromResource(SelectGroupMemberActivity.this,
                                    R.string.textview_pgroup_info_join_send_fail, Toast.LENGTH_LONG).show();
                            break;
                    }
                }
            }
        });
    }

    /**
     * 删除数据表中被剔除的人
     */
    public void doDeleteMemberFromDB(String groupUri, String userId) {
        // Removes one member row, matched by group URI and user id, both bound as arguments.
        StringBuffer selection = new StringBuffer();
        selection.append("group_uri" + "=? and " + "user_id" + "=?");
        int delCount =
                getContentResolver().delete(ProviderUris.groupMemberUri, selection.toString(), new String[] {
                        groupUri, userId
                });
        // A count of 0 means the row was already gone and nothing is logged.
        if (delCount > 0) {
            PrinofenLog.log(TAG, "删除成功");
        }
    }

    /**
     * 数据读取进度条
     */
    private void progressDialogShow() {
        // A new dialog is created on each call. progerssDialogDissmis only closes the one held in
        // progressDialog.
        progressDialog = new ProgressDialogF(this);
        progressDialog.setMessage(R.string.progress_loading_waiting);
        progressDialog.show();
    }

    private void progerssDialogDissmis() {
        // The dismiss is safe to call more than once or before any dialog exists: nothing happens
        // unless a dialog is showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onTitleBackPressed() {
        // The back press in the title bar is recorded before the default back handling runs.
        BehaviorTally.recordTrace(160040180);
        super.onTitleBackPressed();
    }
}
