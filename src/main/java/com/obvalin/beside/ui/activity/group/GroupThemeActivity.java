/*
 * Shows a group's themes as a paged list loaded from the server. It lets the user open a theme or
 * start a broadcast to the group, and lets admins (level 1 or 2) pin and unpin themes. onCreate
 * reads the group identity from the intent, and initView wires the title bar and admin button,
 * then fakes a pull-down so onRefresh loads the first page; scrolling to the end loads the next
 * page after the last theme id. Replies land in mGroupTheme, which the inner adapter reads
 * directly and redraws through updata. The isAdminSelect flag turns on per-row pin buttons; each
 * server-confirmed pin flips the theme's top field and adjusts count, and leaving admin mode from
 * the title button re-sorts pinned themes first.
 */
package com.obvalin.beside.ui.activity.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.json.handler.BesideJsonHandler;
import com.obvalin.beside.json.response.GenericResponse;
import com.obvalin.beside.json.response.GroupThemeResponse;
import com.obvalin.beside.model.ThemeModel;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.ui.activity.broadcast.SendBroadcastActivity;
import com.obvalin.beside.ui.activity.topic.BesideThemeListActivity;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.GetData;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.HttpStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class GroupThemeActivity extends BaseActivity implements View.OnClickListener
{
    public static final String EXTRA_GROUP_THEME_NAME = "extra_group_theme_name";
    /**
     * Key for the admin level, read into mLevel; only levels 1 and 2 reveal the admin button.
     */
    public static final String EXTRA_GROUP_THEME_ADMIN = "extra_group_theme_admin";
    private final static String TAG = GroupThemeActivity.class.getSimpleName();
    /**
     * Most themes that may be pinned at once; a pin tap is refused once count reaches this, but
     * unpinning is always allowed.
     */
    private static final int SELECT_MAX = 3;
    /**
     * Values of mCurrentLoadingStyle: a fresh load replaces the list and ends the pull-down
     * indicator, a load-more appends and ends the footer indicator.
     */
    public static final int GET_DATA_LOADING_FRESH = 0;
    public static final int GET_DATA_LOADING_MORE = 1;
    private Context mContext;
    private View mNoData;

    private CustomListView mGroupThemeList;
    private GroupThemeAdapter mGroupThemeAdapter;

    private Button mAdminBtn;
    
    /**
     * Set just before each list request and read again when its reply arrives, because the
     * response handler keeps no mode of its own.
     */
    private int mCurrentLoadingStyle;
    private String mGroupUri;
    
    /**
     * Admin level from the intent; defaults to 0, which hides the admin button.
     */
    private int mLevel = 0;
    /**
     * The list the adapter reads in place; cleared and refilled on refresh, appended on load-more,
     * reordered by dateSort.
     */
    private ArrayList<ThemeModel> mGroupTheme = new ArrayList<ThemeModel>();
    /**
     * Refilled with clones of mGroupTheme each time admin mode is entered.
     */
    private ArrayList<ThemeModel> mGroupThemeCache = new ArrayList<ThemeModel>();
    private boolean isAdminSelect = false;
    /**
     * Number of pinned themes, recomputed by deepCopy on entering admin mode and moved by one on
     * each successful pin or unpin.
     */
    private int count = 0;

    private String mGroupName;
    private long mGroupId ;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.beside_activity_group_theme);
        
        mCurrentLoadingStyle = GET_DATA_LOADING_FRESH;
        mContext = this;

        Intent intent = getIntent();
        mLevel = intent.getIntExtra(EXTRA_GROUP_THEME_ADMIN, 0);
        mGroupUri = intent.getStringExtra("send_broadcast_group_uri");
        mGroupName = intent.getStringExtra("send_broadcast_group_name");
        // -100 is the fallback when the caller sent no group id.
        mGroupId = intent.getLongExtra("send_broadcast_group_id", -100l);
        
        initView();
        
    }
    
    private void initView()
    {
        setTitle(getResources().getString(R.string.beside_group_theme_title));
        
        setBackgroundRightView(R.drawable.beside_add_defalut_broadcast_button_drawable);
        mTitleRightView.setOnClickListener(this);
        
        mAdminBtn = (Button)findViewById(R.id.group_theme_admin_btn);
        mAdminBtn.setOnClickListener(this);
        isShowAdminBtn();
        
        mNoData = findViewById(R.id.activity_no_data_view_id);
        mNoData.setVisibility(View.GONE);
        
        initList();
        // Must follow initList, since it uses the list view set there; the simulated pull fires
        // onRefresh, which requests the first page.
        releaseToRefershListView();
    }
    
    private void releaseToRefershListView()
    {
        mGroupThemeList.simulateDropListView();
    }
    
    private void initList()
    {
        mGroupThemeAdapter = new GroupThemeAdapter();

        mGroupThemeList = (CustomListView)findViewById(R.id.gourp_theme_listview);
        mGroupThemeList.setAdapter(mGroupThemeAdapter);
        // 实现ListView的刷新
        mGroupThemeList.setOnRefreshListener(new CustomListView.OnRefreshListener()
        {

            @Override
            public void onRefresh()
            {
                // Recorded before the request so onFinish and onSuccess treat the reply as a
                // replacement.
                mCurrentLoadingStyle = GET_DATA_LOADING_FRESH;
                // 刷新分组主题数据
                getThemeDate(0);
            }
        });

        // 实现ListView的加载更多
        mGroupThemeList.setOnScrollLastLinstener(new CustomListView.OnScrollLastItemLinstener()
        {

            @Override
            public void handleEvent()
            {
                // The last loaded theme's id is the paging cursor; this needs at least one loaded
                // theme, since getLastTheme reads the final element.
                mCurrentLoadingStyle = GET_DATA_LOADING_MORE;
                // 加载更多分组主题数据
                getThemeDate(mGroupThemeAdapter.getLastTheme());
            }
        });

        mGroupThemeList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                BesideInitUtil.reportWrapper(162300024);
                // Click positions count header views, so they are shifted back to data indexes;
                // with one header, position 1 maps to mGroupTheme index 0.
                ThemeModel theme = mGroupTheme.get(position - mGroupThemeList.getHeaderViewsCount());
                Intent intent = new Intent(GroupThemeActivity.this, BesideThemeListActivity.class);
                intent.putExtra("extra_theme_title", theme.title);
                intent.putExtra("extra_theme_id", theme.themeid);
                intent.putExtra("send_broadcast_group_uri", mGroupUri);
                intent.putExtra("send_broadcast_from_person", false);
                intent.putExtra("send_broadcast_group_name", mGroupName);
                intent.putExtra("send_broadcast_group_id", mGroupId);
                startActivity(intent);
            }
        });
    }
    
    

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The title's right button has two roles: it leaves admin mode while it is on, and
            // otherwise opens the broadcast composer for this group.
            case R.id.beside_view_title_right_id:
            {
                if (isAdminSelect)
                {
                    isAdminSelect = false;
                    // Sorting before the redraw moves newly pinned themes to the top and newly
                    // unpinned ones down among the rest.
                    dateSort();
                    mGroupThemeAdapter.updata(isAdminSelect);
                    mAdminBtn.setVisibility(View.VISIBLE);
                }else {
                    BesideInitUtil.reportWrapper(162300025);
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("send_broadcast_from_person", false);
                    intent.putExtra("extra_send_broadcast_from_group_theme", true);
                    intent.putExtra("send_broadcast_group_uri", mGroupUri);
                    intent.putExtra("send_broadcast_belong", 31);
                    intent.putExtra("send_broadcast_group_name", mGroupName);
                    intent.putExtra("send_broadcast_group_id", mGroupId);
                    intent.setClass(this, SendBroadcastActivity.class);
                    startActivity(intent);
                }
            }
                break;
            case R.id.group_theme_admin_btn:
            {
                BesideInitUtil.reportWrapper(162300027);
                // Entering admin mode: deepCopy also resets count to the number of currently
                // pinned themes, which the SELECT_MAX check depends on.
                isAdminSelect = true;
                mGroupThemeCache.clear();
                mGroupThemeCache.addAll(deepCopy(mGroupTheme));
                // Counterpart of showWindowRightTitle, which onBackPressed calls when it leaves
                // admin mode.
                requestWindowNoRightTitle();
                mAdminBtn.setVisibility(View.GONE);
            }
                break;
                
            default:
                break;
        }
        
    }

    private void isShowAdminBtn()
    {
        if (mLevel == 1 || mLevel == 2)
        {
            mAdminBtn.setVisibility(View.VISIBLE);
        }else {
            mAdminBtn.setVisibility(View.GONE);
        }
        
    }

    /**
     * Holds no data of its own; every method reads the outer mGroupTheme, so that list must change
     * on the UI thread before updata is called.
     */
    class GroupThemeAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return mGroupTheme != null ? mGroupTheme.size() : 0;
        }
        
        /**
         * The argument is ignored; rows read the outer isAdminSelect while binding, so updating
         * that field and then calling this is enough.
         */
        public void updata(boolean isAdmin)
        {
            notifyDataSetChanged();
        }
        

        @Override
        public Object getItem(int position)
        {
            return mGroupTheme.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        /**
         * Throws if the list is empty, so callers must only ask for it after a page has loaded.
         */
        public long getLastTheme()
        {
            return mGroupTheme.get(getCount() - 1).themeid;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ThemeModel theme = mGroupTheme.get(position);
            ViewHolder holder ;
            // Recycled rows keep their ViewHolder in the view tag, so the findViewById lookups
            // happen only once per inflated row.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.beside_listview_item_group_topic, null);
                holder = new ViewHolder();
                holder.topBtn = (Button)convertView.findViewById(R.id.group_topic_top_btn);
                holder.titleText = (TextView)convertView.findViewById(R.id.group_topic_title_text);
                holder.contentText = (TextView)convertView.findViewById(R.id.group_topic_content_text);
                holder.dateText = (TextView)convertView.findViewById(R.id.group_topic_date_text);
                holder.selectTopBtn = (Button)convertView.findViewById(R.id.group_topic_select_btn);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder)convertView.getTag();
            }
            
            holder.titleText.setText(theme.title);
            holder.contentText.setText(theme.feedcount + "条议题");
            holder.dateText.setText(theme.time);
            
            if (isAdminSelect)
            {
                holder.selectTopBtn.setVisibility(View.VISIBLE);
            }else {
                holder.selectTopBtn.setVisibility(View.GONE);
            }
            
            // The listener is set again on every bind so it captures this position's theme rather
            // than the one a recycled row last showed.
            holder.selectTopBtn.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    boolean b = getTop(theme.top);
                    // b is the current pinned state; with count at 3, pinning a fourth theme only
                    // shows a toast, while unpinning a pinned one still goes to the server.
                    if(!b && count >= SELECT_MAX){
                        ToastUtils.showShortToast(mContext, getString(R.string.beside_group_theme_top_max));
                    }else {
                       topTheme(b,theme);
                    }
                }
            });
            
            // A pinned theme shows the pin marker and its button reads "取消置顶" (unpin); an unpinned
            // one hides the marker and reads "置顶" (pin).
            if (getTop(theme.top))
            {
                holder.topBtn.setVisibility(View.VISIBLE);
                holder.selectTopBtn.setText("取消置顶");
            }else {
                holder.topBtn.setVisibility(View.GONE);
                holder.selectTopBtn.setText("置顶");
            }
            
            return convertView;
        }
        
    }
    
    static class ViewHolder
    {
        Button topBtn; // 置顶按钮
        TextView titleText; // 主题
        TextView contentText; // 一共多少条议题
        TextView dateText; // 日期
        Button selectTopBtn; // 选中置顶按钮
    }
    
    /**
     * An empty list also hides the admin button, since there is nothing to pin.
     */
    private void showNoData(){
        mNoData.setVisibility(View.VISIBLE);
        mAdminBtn.setVisibility(View.GONE);
    }
    
    /**
     * Clones each theme and, as a side effect, recounts pinned themes into count; a theme whose
     * clone fails is logged and left out of the copy but still counted.
     */
    private ArrayList<ThemeModel> deepCopy(ArrayList<ThemeModel> src)
    {
        ArrayList<ThemeModel> dest = new ArrayList<ThemeModel>();
        count = 0;
        for (ThemeModel obj : src)
        {
            if (getTop(obj.top)) {
                count++;
            }
            try
            {
                dest.add((ThemeModel)obj.clone());
            }
            catch (CloneNotSupportedException e)
            {
                LogSystem.d(TAG,"CloneNotSupportedException = " + e);
            }
        }
        
        return dest;
    }
    
    /**
     * Rebuilds mGroupTheme as the pinned themes in their current order followed by the unpinned
     * ones in descending time order.
     */
    private void dateSort()
    {
        ArrayList<ThemeModel> top = new ArrayList<ThemeModel>();
        ArrayList<ThemeModel> not = new ArrayList<ThemeModel>();
        for (ThemeModel obj : mGroupTheme)
        {
            if (getTop(obj.top)) {
                top.add(obj);
            }else {
                not.add(obj);
            }
        }
        
        Collections.sort(not, new Comparator<ThemeModel>()
        {
            @Override
            public int compare(ThemeModel lhs, ThemeModel rhs)
            {
                // Times are compared as text, character by character, so this ordering follows the
                // order of the strings themselves.
                return lhs.time.compareTo(rhs.time);
            }
        });
        
        // Reversing the ascending sort puts the greatest time string first.
        Collections.reverse(not);
        
        int len = top.size();
        // Inserting at index len is the same as appending, so pinned themes stay ahead of the
        // sorted rest.
        top.addAll(len,not);
        
        for (ThemeModel obj : top)
        {
            LogSystem.d(TAG,obj.title + "\t\t" +  obj.top + "\n");
        }
        
        // Refilled in place rather than replaced, because the adapter holds no list and always
        // reads this field.
        mGroupTheme.clear();
        mGroupTheme.addAll(top);
        
    }
    
    /**
     * Only the exact string "1" counts as pinned; null, "0" or any other value is treated as not
     * pinned.
     */
    private boolean getTop(String top)
    {
        return "1".equals(top);
    }
    
    @Override
    public void onBackPressed()
    {
        // In admin mode, back leaves that mode and restores the title button instead of closing
        // the screen; unlike the title-button exit, it does not re-sort.
        if(isAdminSelect){
            isAdminSelect = false;
            showWindowRightTitle();
            mGroupThemeAdapter.updata(isAdminSelect);
            mAdminBtn.setVisibility(View.VISIBLE);
        }else {
            super.onBackPressed();
        }
    }
    
    /**
     * b is the theme's pinned state before the request; the handler flips it only after the server
     * confirms.
     */
    private void topTheme(boolean b,ThemeModel theme){
        TopThemeAsyncHttpResponseHandler response = new TopThemeAsyncHttpResponseHandler(b,theme);
        new GetData(mContext).groupTopTheme(b, 
                mGroupUri, theme.themeid, response);
    }

    private void getThemeDate(long lastThemeId)
    {
        GroupThemeAsyncHttpResponseHandler response = new GroupThemeAsyncHttpResponseHandler();
        // Requests pages of 20 after lastThemeId; 0 is passed for the first page.
        new GetData(mContext).getGroupThemeList(20, lastThemeId, mGroupUri, response);
    }

    
    private class GroupThemeAsyncHttpResponseHandler extends
    AsyncHttpResponseHandler
    {

        @Override
        public void onFinish()
        {
            // Only the indicator matching the current load style is stopped, so the other one is
            // left as it is.
            if (mCurrentLoadingStyle == GET_DATA_LOADING_FRESH)
            {
                mGroupThemeList.onRefreshComplete();
            }
            else
            {
                mGroupThemeList.handEventComplete();
            }
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, String content)
        {
            super.onSuccess(statusCode, content);

            BesideJsonHandler handler = new BesideJsonHandler<GroupThemeResponse>(mContext,
                    GroupThemeResponse.class);
                    
                    // An empty body changes nothing; onFinish still stops the loading indicator.
                    if (!TextUtils.isEmpty(content)) {
                        GroupThemeResponse result = (GroupThemeResponse)handler.parseToBean(content);
                        // A body that fails to parse, or whose status is not 200, shows the empty
                        // view without clearing rows already loaded.
                        if(result == null || result.status != 200){
                            showNoData();
                        }else {
                            if(result.data != null){
                                int start = 0;
                                if (mCurrentLoadingStyle == GET_DATA_LOADING_FRESH) {
                                    mGroupTheme.clear();
                                    mGroupTheme.addAll(Arrays.asList(result.data));
                                    // An empty first page redraws the cleared list and returns
                                    // before title wrapping, leaving the empty view shown.
                                    if (mGroupTheme.size() == 0) {
                                        mGroupThemeAdapter.updata(isAdminSelect);
                                        showNoData();
                                        return;
                                    }
                                }else {
                                    // start marks where the new page begins, so only it is
                                    // wrapped; with 20 themes already loaded and 20 new ones,
                                    // indexes 20 to 39 get '#' and earlier titles are not wrapped
                                    // twice.
                                    start = mGroupTheme.size();
                                    mGroupTheme.addAll(Arrays.asList(result.data));
                                }
                                mNoData.setVisibility(View.GONE);
                                // Titles are wrapped before the redraw so new rows first appear in
                                // their '#' form.
                                doTitleAdd(start);
                                mGroupThemeAdapter.updata(isAdminSelect);
                            }else {
                                showNoData();
                            }
                        }
                    }
        }

        @Override
        public void onFailure(Throwable error, String content)
        {
            // No message or list change on failure; the loading indicator is still stopped in
            // onFinish.
            super.onFailure(error, content);
        }
    }
    
    /**
     * Wraps each title from index from onwards, that is the page just added, in '#', so topic
     * becomes #topic#.
     */
    public void doTitleAdd(int from){
        for (int i = from; i < mGroupTheme.size(); i++)
        {
            ThemeModel item = mGroupTheme.get(i);
            item.title = "#" + item.title + "#";
        }
    }
    
    private class TopThemeAsyncHttpResponseHandler extends
    AsyncHttpResponseHandler
    {
        /**
         * The theme row to update, shared with mGroupTheme, so changing its top field changes what
         * the adapter shows.
         */
        private ThemeModel theme;
        /**
         * Pinned state before the request; after a confirmed reply it is flipped to the new state.
         */
        private boolean isTop;
        
        public TopThemeAsyncHttpResponseHandler(boolean b,ThemeModel theme){
            this.theme = theme;
            isTop = b;
        }

        @Override
        public void onSuccess(int statusCode, String content)
        {
            super.onSuccess(statusCode, content);
            // A non-200 HTTP status and a body status other than 200 both end in the same failure
            // toast, leaving the theme unchanged.
            if (statusCode != HttpStatus.SC_OK)
            {
                ToastUtils.showShortToast(mContext, getResources().getString(
                        R.string.beside_group_theme_top_failed));
            }
            
            else
            {
                BesideJsonHandler handler = new BesideJsonHandler<GenericResponse>(mContext,
                        GenericResponse.class);
                GenericResponse responses = handler.parseToBean(content);

                
                if (responses == null || responses.status != HttpStatus.SC_OK)
                {
                    ToastUtils.showShortToast(mContext, getResources().getString(
                            R.string.beside_group_theme_top_failed));
                }
                else
                {
                    // After the flip isTop is the new state; for example, pinning an unpinned
                    // theme raises count by one and sets top to "1".
                    isTop = !isTop;
                    if (isTop) {
                        count++;
                        theme.top = "1";
                    }else {
                        count--;
                        theme.top = "0";
                    }
                    // Only the row content is redrawn; the list order stays as it is until
                    // dateSort runs on leaving admin mode.
                    mGroupThemeAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onFailure(Throwable error, String content)
        {
            // A transport failure shows the same toast as a rejected reply, and count and the
            // theme stay unchanged.
            ToastUtils.showShortToast(mContext, getResources().getString(
                    R.string.beside_group_theme_top_failed));
            super.onFailure(error, content);
        }
    }

}
