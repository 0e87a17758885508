/*
 * Binds the contact cursor to list rows that have letter section headers, portraits and tags that
 * the list's click handlers read. getItemViewType and bindView both compare the sort_key letter of
 * a row with the row before it, so a header appears only where the letter changes. Both move the
 * shared cursor to do so. bindView picks the display name, stores ids on the views and queues the
 * portrait through cacheNeedLoadImage, which loads it at once or from cache depending on
 * isFirstShow. When data changes, onContentChanged either reruns the search filter
 * (runQueryOnBackgroundThread, scoped by groupId) or, after 400 ms with no further change, asks
 * FriendListActivity to query all contacts again.
 */
package cn.com.prinofen.test.performance;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.adapter.BaseContactAdapter;
import cn.com.prinofen.adapter.ImageResourceIds;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.filter.CursorFilter;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.util.RegexUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import android.widget.ListView;

import java.io.File;
import java.util.HashMap;

@SuppressWarnings("deprecation")
public class FriendListAdapter extends BaseContactAdapter {

    /**
     * Created lazily by getFilter and reused for every later search.
     */
    public CursorFilter mCursorFilter;
    public FilterQueryProvider mFilterQueryProvider;
    private boolean mGroupModel = false;
    /**
     * The two view types are separate so recycled rows keep the header visibility set in newView.
     * TYPE_MAX_COUNT must stay equal to their count.
     */
    private static final int TYPE_SEPARATOR = 0;
    private static final int TYPE_SEPARATOR_NO = 1;
    /** 头像路径 */
    private final String mPortraitUrl;
    private final File mPortraitDir;
    private String mSelection = null;
    private EditText mSearchText;
    private static final int TYPE_MAX_COUNT = 2;
    private final Context mContext;
    /**
     * "-1" means all contacts, "0" means contacts in no group, and any other value is matched
     * against group_id in runQueryOnBackgroundThread.
     */
    private String groupId = "-1";
    private static final int STATUS_BLOCK = 4;
    private final View.OnClickListener mOnClickListener;
    private final String[] relationShip;
    /** 缓存头像信息 */
    private final HashMap<ImageView, String[]> cacheNeedLoadImage = new HashMap<ImageView, String[]>();
    private final ListView mContactListView;
    
    /**
     * While true, portraits go through the full doLoad path. When false, only the cached image or
     * the default background is shown.
     */
    private boolean isFirstShow = true;
    
    private final FriendListActivity mActivity;
    
    /**
     * A single task instance lets onContentChanged cancel a pending reload before it posts a new
     * one.
     */
    private final RefreshTask mTask = new RefreshTask();
    private final Handler mRefreshHandler = new Handler();
    static class ViewHolder {
        public TextView separatorView;
        public TextView nicknameView;
        public TextView moodView;
        public ImageView portraitView;
        public View layerView;
    }
    
    public FriendListAdapter(Context context, Cursor c, ListView listView,
            View.OnClickListener onClickListener) {
        super(context, c, listView, onClickListener);
        mContext = context;
        mPortraitUrl = ConfigReader.getConfigValue(mContext, Account2.getLoginName(),
                "portrait-url", null) + "hds/GetPortrait.aspx?"; 
        mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
        relationShip = context.getResources().getStringArray(
                R.array.contact_relationship);
        mContactListView = listView;
        updateIndexer(c, mContactListView.getHeaderViewsCount());
        mOnClickListener = onClickListener;
        mActivity = (FriendListActivity) context;
    }
    @Override
    public int getItemViewType(int position) {
        // Compares getAlpha of this row's sort_key with the previous row's. At position 0 there is
        // no previous row, so a header is returned. For example, if rows 0, 1 and 2 give A, A, B,
        // the types are SEPARATOR, NO and SEPARATOR. The cursor is left on this row.
        String preAlpha = null;
        Cursor cursor = getCursor();
        if (cursor.moveToPosition(position - 1)) {
            preAlpha = getAlpha(cursor.getString(cursor
                    .getColumnIndex("sort_key")));
        }
        String alpha = "";
        if (cursor.moveToPosition(position)) {
            alpha = getAlpha(cursor.getString(cursor
                    .getColumnIndex("sort_key")));
        }

        if (preAlpha != null && preAlpha.equals(alpha)) {
            return TYPE_SEPARATOR_NO;
        }
        return TYPE_SEPARATOR;
    }
    
    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }
    
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The type fixes the header's visibility once, when the view is created. bindView later
        // only sets the header text.
        int type = getItemViewType(cursor.getPosition());

        ViewHolder viewHolder = new ViewHolder();
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_contact_performancetest, null);
        viewHolder.separatorView = (TextView) view
                .findViewById(R.id.separatorTextView);
        switch (type) {
        case TYPE_SEPARATOR:
            viewHolder.separatorView.setVisibility(View.VISIBLE);
            break;
        case TYPE_SEPARATOR_NO:
            viewHolder.separatorView.setVisibility(View.GONE);
            break;
        }

        viewHolder.nicknameView = (TextView) view
                .findViewById(R.id.textview_contact_nickname);
        viewHolder.moodView = (TextView) view
                .findViewById(R.id.textview_contact_moodphrase);
        viewHolder.portraitView = (ImageView) view
                .findViewById(R.id.contactImageView);
        viewHolder.layerView = view.findViewById(R.id.view_layer);
        viewHolder.layerView.setOnClickListener(mOnClickListener);
        view.setTag(viewHolder);
        return view;
    }
    /**
     * 加载图片
     * 
     * @param portraitView
     * @param info
     *            联系人URI与头像CRC
     */
    private void cacheNeedLoadImage(ImageView portraitView, String[] info) {
        // 缓存等待加载的图片
        cacheNeedLoadImage.put(portraitView, info);
        // info holds the contact uri, used as the path, and the portrait crc, used as the tag. It
        // matches the array built in bindView.
        String path = info[0];
        String tag = info[1];
        if (isFirstShow) {
            doLoad(portraitView, info);
        } else {
            ImageDisplayer.showImageOrBackground(mContext, portraitView,
                    (mPortraitUrl + path + "_" + tag),
                    R.drawable.default_icon_contact, false);
        }
    }
    public void setIsFirstShow(boolean isFirstShow) {
        this.isFirstShow = isFirstShow;
    }
    @Override
    public void loadImage() {
        // Turns full loading back on and reloads every cached view with the last info bound to it.
        synchronized (cacheNeedLoadImage) {
            isFirstShow = true;
            for (ImageView portraitView : cacheNeedLoadImage.keySet()) {
                doLoad(portraitView, cacheNeedLoadImage.get(portraitView));
            }
        }
    }
    public void doLoad(ImageView portraitView, String[] info) {
        String path = info[0];
        String tag = info[1];
        // The request URL comes from the portrait base URL, the path and the tag. The options also
        // give the portrait directory as the cache key and request no loading image.
        String url = PrinofenConfig.buildRequestUrl(mPortraitUrl, path,tag);
        ImageDisplayOptions options = new ImageDisplayOptions();
        options.key = mPortraitDir.getAbsolutePath();
        options.url = mPortraitUrl + path;
        options.path = path;
        options.tag = tag;
        options.loadingResId = 0;
        ImageDisplayer.displayImage(mContext, url, portraitView, options,
                R.drawable.default_icon_contact);
    }
    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        ViewHolder viewHolder = (ViewHolder) view.getTag();
        // Every column is looked up with getColumnIndex except is_vip, which uses
        // getColumnIndexOrThrow and throws if the cursor lacks that column.
        int userId = cursor.getInt(cursor
                .getColumnIndex("user_id"));
        String sId = cursor.getString(cursor
                .getColumnIndex("sid"));
        String name = cursor.getString(cursor
                .getColumnIndex("local_name"));
        String nickName = cursor.getString(cursor
                .getColumnIndex("nick_name"));
        String phraseMood = cursor.getString(cursor
                .getColumnIndex("impresa"));
        String mobilNo = cursor.getString(cursor
                .getColumnIndex("mobile_no"));
        String sort = cursor.getString(cursor
                .getColumnIndex("sort_key"));
        sort = getAlpha(sort);
        String uri = cursor.getString(cursor
                .getColumnIndex("uri"));
        // 获取联系人状态
        int status = cursor.getInt(cursor
                .getColumnIndex("contact_status"));
        /* 取出VIP标识 */
        int isVip = cursor.getInt(cursor
                .getColumnIndexOrThrow("is_vip"));
        String crc = cursor.getString(cursor.getColumnIndex("portrait_crc"));
        
        viewHolder.layerView.setTag(R.id.contactImageView, 0);
        view.setTag(R.id.contactImageView, 0);
        view.setTag(R.id.contact_status_tag, status);

        // The display name falls back from local_name to nick_name, then to mobile_no if it is an
        // 11-digit number starting with 1 whose second digit is 3 to 8, and finally to sid. Blank
        // and whitespace-only values count as missing at each step.
        if (TextUtils.isEmpty(name) || name.trim().length() <= 0) {
            if (TextUtils.isEmpty(nickName) || nickName.trim().length() <= 0) {
                if (!TextUtils.isEmpty(mobilNo)
                        && mobilNo.trim().length() > 0
                        && RegexUtil.matches("^[1][3-8]\\d{9}$", mobilNo)) {
                    name = mobilNo;
                } else {
                    name = sId;
                }
            } else {
                name = nickName;
            }
        }
        /* VIP为1，则设置为红色 */
        if (isVip == 1) {
            viewHolder.nicknameView.setTextColor(Color.RED);
        } else {
            viewHolder.nicknameView.setTextColor(0xFF202123);
        }
        name = NameFormatter.format(name);
        viewHolder.nicknameView.setText(name);
        viewHolder.moodView.setText(phraseMood);
        viewHolder.layerView.setOnClickListener(mOnClickListener);
        // The layer's own id keys its list position, which is the cursor row plus header views.
        // For example, cursor row 0 under one header view gives 1.
        viewHolder.layerView.setTag(viewHolder.layerView.getId(), cursor.getPosition()+mContactListView.getHeaderViewsCount());// 将联系信息与此VIEW绑定
        viewHolder.layerView.setTag(R.id.contact_userid_tag, userId);
        view.setTag(R.id.contact_userid_tag, userId);
        // Callers read this tag as the sid. When the row has no sid, the mobile number is stored
        // instead.
        view.setTag(R.id.contact_sid_tag, (sId == null ? mobilNo : sId));
        view.setTag(R.id.contact_uri_tag, uri);
        cacheNeedLoadImage(viewHolder.portraitView, new String[] {uri,crc});
        String preAlpha = null;
        // This moves the cursor back one row and leaves it there. On the first row moveToPrevious
        // fails, preAlpha stays null and the header letter is shown.
        if (cursor.moveToPrevious()) {
            preAlpha = getAlpha(cursor.getString(cursor
                    .getColumnIndex("sort_key")));
        }
        if (preAlpha != null && preAlpha.equals(sort)) {
            viewHolder.separatorView.setText(null);
        } else {
            viewHolder.separatorView.setText(sort);
        }
        // Alternates the row background by cursor position. Even rows use resourceIds[1] and odd
        // rows use resourceIds[0].
        view.setBackgroundResource(ImageResourceIds.resourceIds[(cursor
                .getPosition() + 1) % 2]);
    }
    private boolean isfirst = true;
    @Override
    public View getView(int position, View convertView,
            android.view.ViewGroup parent) {
        try {
            // On the first request for position 2, the list's maximum scroll is set to the height
            // of its second child. The flag is cleared before the call, so if the call throws, for
            // example because fewer than two children are laid out, the error is ignored and not
            // retried.
            if (position == 2 && isfirst && mContactListView != null) {
                isfirst = false;
                ((cn.com.prinofen.view.PullDownRefreshListView) mContactListView).setMaxScroll(mContactListView.getChildAt(1).getHeight());
            }
        } catch (Exception e) {
            // 计算最大滑动距离失败时忽略
        }
        return super.getView(position, convertView, parent);
    };
    @Override
    public CharSequence convertToString(Cursor cursor) {

        return cursor == null ? "" : cursor.toString();
    }
    /**
     * 按条件查询结果(选择联系人界面)
     */
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // Used only for a specific group id, which is inserted into the SQL text unquoted.
        final String selectionBase = "group_id=" + groupId + " and is_blocked =0";
        Cursor cursor = null;

        if (!TextUtils.isEmpty(constraint) && !constraint.equals("")) {
            // Each character is followed by %, so "ab" becomes "a%b%" and matches any value
            // containing a and then b. A single quote is written as two single quotes.
            char[] searchChar = constraint.toString().toCharArray();
            StringBuffer seq = new StringBuffer();
            for (char c : searchChar) {
                // 转义单引号，避免破坏SQL语句
                if (c == '\'') {
                    seq.append("''%");
                } else {
                    seq.append(c + "%");
                }
            }

            // mobile_no has no leading %, so it matches only from the start of the number. The
            // other four columns match anywhere. mSelection keeps the last non-empty search when
            // the constraint is empty.
            mSelection = "sort_key LIKE '%" + seq
            + "' or mobile_no LIKE '"
            + seq + "' or sid LIKE '%"
            + seq + "' or nick_name"
            + " LIKE '%" + seq + "' or "
            + "local_name"
            + " LIKE '%" + seq + "'";

            // Group "0" also accepts rows whose group_id is NULL. "-1" searches the contact table,
            // and other ids search the group view.
            if ("0".equals(groupId)) {
                cursor = mContext.getContentResolver().query(
                        ProviderUris.contactGroupViewUri, null,
                        "((group_id is NULL or group_id=0 ) and "
                        + "is_blocked =0 ) and ("
                        + mSelection + " ) ", null, null);
            } else if ("-1".equals(groupId)) {
                cursor = mContext.getContentResolver().query(ProviderUris.contactUri, null,
                        "is_blocked=0" + " and ("+mSelection + ")", null, null);
            } else {
                cursor = mContext.getContentResolver().query(
                        ProviderUris.contactGroupViewUri, null,
                        selectionBase + " and (" + mSelection + " ) ", null,
                        null);
            }

        } else {
            if ("0".equals(groupId)) {
                cursor = mContext.getContentResolver().query(
                        ProviderUris.contactGroupViewUri, null,
                        "(group_id is NULL or group_id=0 ) and "
                        + "is_blocked =0", null,
                        null);
            } else if ("-1".equals(groupId)) {
                cursor = mContext.getContentResolver().query(ProviderUris.contactUri, null,
                        "is_blocked=0", null, null);
            } else {
                cursor = mContext.getContentResolver().query(
                        ProviderUris.contactGroupViewUri, null, selectionBase,
                        null, null);
            }
        }

        return cursor;
    }
    public String getSelection() {
        return mSelection;
    }

    @Override
    public Filter getFilter() {

        if (mCursorFilter == null) {
            mCursorFilter = new CursorFilter(this);
        }
        return mCursorFilter;
    }

    @Override
    public FilterQueryProvider getFilterQueryProvider() {
        return mFilterQueryProvider;
    }

    @Override
    public void setFilterQueryProvider(FilterQueryProvider filterQueryProvider) {
        mFilterQueryProvider = filterQueryProvider;
    }

    /**
     * 改变游标，cursor为空时忽略
     *
     * @param cursor
     */
    @Override
    public void changeCursor(Cursor cursor) {
        // A null cursor is ignored, so the current cursor stays bound.
        if (cursor != null) {
            if (cursor.getCount() <= 0) {
            }
            super.changeCursor(cursor);
        }
    }

    /**
     * 描述： 数据源刷新回调
     */
    @Override
    protected void onContentChanged() {

        String select = null;
        // A non-empty search box reruns the filter so the list keeps showing search results, and
        // the delayed full reload below is skipped.
        if (mSearchText != null) {
            select = mSearchText.getText().toString();
            if (!TextUtils.isEmpty(select)) {
                getFilter().filter(select);
                if (getCursor() == null || getCount() <= 0) {
                }
                return;
            }
        }
        // Debounces reloads. For example, three changes 100 ms apart lead to a single query 400 ms
        // after the last one.
        mRefreshHandler.removeCallbacks(mTask);
        mRefreshHandler.postDelayed(mTask, 400);
    }
    public void setSearchText(EditText editText) {
        mSearchText = editText;
    }
    public void setGroupModel(boolean groupModel) {
        mGroupModel = groupModel;
    }

    public boolean getGroupModel() {
        return mGroupModel;
    }
    public void setGroupId(String id) {
        this.groupId = id;
    }
    @Override
    public void closeCursor() {
        final Cursor cursor = getCursor();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
    private class RefreshTask implements Runnable {

        @Override
        public void run() {
            // Reloads through the activity's AsyncQueryHandler, which cancels pending queries, and
            // always asks for all unblocked contacts whatever groupId holds.
            mActivity.startQueryContact(ProviderUris.contactUri, null, null);
        }
    }
}
