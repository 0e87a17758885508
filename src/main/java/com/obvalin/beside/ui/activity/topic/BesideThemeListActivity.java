/*
 * Shows the feed list for one discussion theme and lets the user join the theme by opening the
 * broadcast composer. initView reads the theme and group extras, builds the adapter stack around
 * mList and wires refresh, paging, scroll and touch handlers. Pull-down and scroll-to-end both
 * call loadThemeBroadcastFromServer, and the LoadThemeBroadcast callback either replaces or
 * extends mList. Engine Feed events registered in initView patch mList in place until onDestroy
 * unregisters the listener.
 */
package com.obvalin.beside.ui.activity.topic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.prinofen.R;

import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.BesideEngine;
import com.obvalin.beside.manager.BroadcastManager;
import com.obvalin.beside.manager.PersonBroadcastHelper;
import com.obvalin.beside.model.Feed;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.ui.activity.broadcast.SendBroadcastActivity;
import com.obvalin.beside.ui.adapter.BroadcastAdapter;
import com.obvalin.beside.ui.adapter.BroadcastClickListener;
import com.obvalin.beside.ui.adapter.GroupListViewBuilder;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.utils.AtUtils;
import com.obvalin.beside.utils.log.LogSystem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BesideThemeListActivity extends BaseActivity implements View.OnClickListener {


    public static final String EXTRA_THEME_ID = "extra_theme_id";
    
    public static final String EXTRA_THEME_TITLE = "extra_theme_title";
    public static final String EXTRA_THEME_TITLE_RIGHTVIEW = "extra_theme_title_rightview";
    
    
    /**
     * Overwritten in initView from the intent, where a missing extra yields -1 rather than this 0.
     */
    private long mGroupId = 0;
    
    /** 通过该uri来确定group唯一性 */
    private String mGroupUri = "";

    private CustomListView mBroadCastListView;
    private GroupListViewBuilder mGroupListViewBuilder;
    private PersonBroadcastHelper mPersonBroadcastHelper;
    /** 从个人跳转过来的标志 */
    private boolean mFromPerson;
    
    private InputMethodManager mInputMethodManager;
    private View mResponseView;
    private BroadcastManager mBroadcastManager;
    private BroadcastListener mDataListener;
    
    /**
     * Handed to the builder, adapter and click listener; this class changes it in place and must
     * then call notifyDataSetChanged so the list redraws.
     */
    private List<Feed> mList = new ArrayList<Feed>();
    
    private BroadcastAdapter mAdapter;

    private boolean isTheme;
    
    /**
     * Sent with every server request; initView reads it from the intent with -1 as the default.
     */
    private long mThemeId ; // 话题id,默认为-1,供服务器拉取列表时使用
    private String mTitle ;// 话题名字
    private View mQuickBarView;
    private BroadcastClickListener mBroadcastClickListener;
    private String mThemeTitle;
    private boolean index;
    private String mGroupName;

    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the window uses a translucent pixel format from the start.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.beside_activity_besidebroadcastlist);
        // Must run before mQuickBarView and mBroadCastListView are used below, since initView is
        // where they are looked up.
        initView();
        isTheme = true;//标记为话题跳转
        setTitle("议题详情");
        // The inflated send-broadcast button becomes the title bar's right view; its clicks reach
        // onClick, which checks for this button's id.
        View view = getLayoutInflater().inflate(R.layout.beside_button_sendbroadcast, null);
        Button btn = (Button)view.findViewById(R.id.button_send_broadcast_id);
        btn.setText("参与");
        btn.setBackgroundResource(R.drawable.beside_marketing_participation);
        btn.setTextColor(Color.parseColor("#3292df"));
        setTitleRightView(view);
        btn.setOnClickListener(this);
        mQuickBarView.setVisibility(View.GONE);//隐藏快捷评论功能
        mBroadCastListView.simulateDropListView();
    }

    private void initView() {
        
        mBroadcastManager = mEngine.getManager(BroadcastManager.class);
        mPersonBroadcastHelper = mBroadcastManager.getPersonHelper();
        mDataListener = new BroadcastListener();
        mEngine.registDataListener(Feed.class, mDataListener);
        Intent intent = getIntent();
        mGroupUri = intent.getStringExtra("send_broadcast_group_uri");
        // Defaults to true when the extra is absent, which makes onClick skip the group uri and
        // keep belong at 12.
        mFromPerson = intent.getBooleanExtra("send_broadcast_from_person", true);
        mThemeId = intent.getLongExtra(EXTRA_THEME_ID, -1);
        mTitle = intent.getStringExtra(EXTRA_THEME_TITLE);
        mGroupName = intent.getStringExtra("send_broadcast_group_name");
        mGroupId = intent.getLongExtra("send_broadcast_group_id", -1);
        index = intent.getBooleanExtra(EXTRA_THEME_TITLE_RIGHTVIEW, false);
        // Drops the first and last character of the title, so "[abc]" becomes "abc"; the title
        // extra must be non-null and at least one character long, and exactly two characters leave
        // an empty string.
        mThemeTitle = mTitle.substring(1, mTitle.length() - 1);
        LogSystem.d("AttarchmentManager", "mThemeTitle" +mThemeTitle);
        mQuickBarView = (LinearLayout) this.findViewById(R.id.beside_broadcast_quickbar_view_id);
        mBroadCastListView = (CustomListView) this.findViewById(R.id.listview_broadcast);
        mResponseView = this.findViewById(R.id.beside_broadcast_response_dialog_view_id);
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //init
        mGroupListViewBuilder = new GroupListViewBuilder(mList,this);
        mAdapter = new BroadcastAdapter(this,mList,mGroupListViewBuilder);
        mBroadcastClickListener = new BroadcastClickListener(this,mList,mAdapter,mBroadcastManager,mBroadCastListView,mResponseView);
        // Always passes true here, whatever mFromPerson was read from the intent.
        mBroadcastClickListener.setFromPerson(true);
        mBroadcastClickListener.initResponseDialogView();
        mGroupListViewBuilder.setBroadcastClickListener(mBroadcastClickListener);
        mGroupListViewBuilder.setCommentFlag(0, true);//需要默认展开评论视图
        mBroadCastListView.setAdapter(mAdapter);
        mBroadCastListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            
            @Override
            public void onRefresh() {
                // A pull-down always asks from offset 0; LoadThemeBroadcast(true) then replaces
                // the whole list with the result.
                mPersonBroadcastHelper.loadThemeBroadcastFromServer(mThemeTitle,mGroupUri, 0, mThemeId,
                        mFromPerson, new LoadThemeBroadcast(true));
            }
        });
        mBroadCastListView.setOnScrollLastLinstener(new CustomListView.OnScrollLastItemLinstener() {

                    @Override
                    public void handleEvent() {
                        // A non-negative last id is used as the paging cursor; otherwise nothing
                        // is requested and the footer is reset after 500 ms.
                        if (mAdapter.getLastBroadcastId() >= 0) {
                            long index = mAdapter.getLastBroadcastId();
                            mPersonBroadcastHelper.loadThemeBroadcastFromServer(mThemeTitle,mGroupUri, index,
                                    mThemeId, mFromPerson, new LoadThemeBroadcast(false));
                        } else {
                            mBroadCastListView.postDelayed(new Runnable() {
                                
                                @Override
                                public void run() {
                                    // Limits the list to pull-from-start and closes the load-more
                                    // state, since no cursor is available to page from.
                                    mBroadCastListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    mBroadCastListView.handEventComplete();
                                }
                            }, 500);
                        }
                    }
                });
        //停止播放语音
        mBroadCastListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Converts ListView positions into adapter positions by subtracting header rows so
                // the builder can stop audio outside the visible range. With one header, first
                // visible 3 and last visible 7, the range is 2 to 6; a first position of 0 stays
                // 0, and a last position of -1 (no rows yet) becomes 0.
                int headerViewsCount = mBroadCastListView.getHeaderViewsCount();
                int firstVisiblePosition = mBroadCastListView.getRefreshableView().getFirstVisiblePosition();
                int lastVisiblePostion = mBroadCastListView.getRefreshableView().getLastVisiblePosition();
                int startPosition = firstVisiblePosition == 0 ? 0 :firstVisiblePosition - headerViewsCount;
                int endPostion  = lastVisiblePostion == -1 ? 0:lastVisiblePostion - headerViewsCount;
                if(mGroupListViewBuilder != null){
                    mGroupListViewBuilder.whetherStopAudioPlay(startPosition,endPostion);
                }
            }
        });
        mBroadCastListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the reply panel is showing, every touch is consumed so the list does not
				// scroll; lifting the finger closes the panel and the keyboard.
				if (mResponseView.getVisibility() == View.VISIBLE) {
					int action = event.getAction();
					if (MotionEvent.ACTION_UP == action) {
						hideSoftKeyBoard();
					}
					return true;
				}
				return false;
			}
		});
    }
    
    /**
     * A null collection still clears the list, so a pull-down with no result empties the screen.
     */
    private void refreshList(List<Feed> collection){
        mList.clear();
        if(collection != null){
            mList.addAll(collection);
        }
        mAdapter.notifyDataSetChanged();
    }
    
    /**
     * Also tells the click listener that the panel is closed, keeping its state in step with the
     * view's visibility.
     */
    private void hideSoftKeyBoard() {
		mResponseView.setVisibility(View.GONE);
        mBroadcastClickListener.setResponseViewShow(false);
		if (mResponseView != null) {
			mInputMethodManager.hideSoftInputFromWindow(mResponseView.getWindowToken(),0);
		}
	}
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_send_broadcast_id) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("send_broadcast_from_person", mFromPerson);
            // belong stays 12 for person posts; otherwise it becomes 31 and the group uri is added
            // so the composer knows the target group.
            int belong = 12;
            if (!mFromPerson) {
                intent.putExtra("send_broadcast_group_uri", mGroupUri);
                belong = 31;
            }
            // Passes the untrimmed title, with its outer characters kept, as the starting content.
            intent.putExtra("extra_content", mTitle);
            intent.putExtra("send_broadcast_belong",belong);
            intent.putExtra("send_broadcast_group_name", mGroupName);
            intent.putExtra("send_broadcast_group_id", mGroupId);
            intent.setClass(this, SendBroadcastActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Pairs with the registration in initView so engine events stop reaching this activity once it
     * is gone.
     */
    protected void onDestroy() {
        super.onDestroy();
            mEngine.unRegistDataListener(mDataListener);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    // Result of the user picker: each returned uid is appended to the listener's
                    // at-list and inserted into the comment box through AtUtils.
                    case 10001:
                        // 获取回传的值
                        ArrayList atMap = (ArrayList) data
                                .getSerializableExtra("uids");
                        LogSystem.d("BesideThemeListActivity", "回传数据:atMap = "+atMap);
                        mBroadcastClickListener.mCommentAtMapList.addAll(atMap);
                        
                        AtUtils atUtils = new AtUtils(this, mBroadcastClickListener.mCommentMessageEdittext,
                                mBroadcastClickListener.mCommentAtMapList);
                        atUtils.addAt(atMap);
                        // Waits 100 ms before toggling the soft keyboard so that it opens over the
                        // comment box again after returning from the picker.
                        new Handler().postDelayed(new Runnable() {
                            
                            @Override
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            //自动弹出软键盘
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }, 100);
                        break;

                }
            break;
        }
    }
    
    /**
     * Receives Feed changes from the engine. Each handler matches feeds by the broadid of their
     * first broadcast, so every feed involved needs at least one broadcast.
     */
    private class BroadcastListener implements BesideEngine.DataListener<Feed> {
        
        @Override
        public void onRefresh(List<Feed> collection, Object data) {
            
        }
        
        @Override
        public void onUpdate(long id, Feed model, Object data) {
            boolean changed = false;
            int position = -1;
            // The loop does not stop at the first hit, so if two entries share the id only the
            // last one is replaced.
            for (int i = 0;i < mList.size(); i++) {
                Feed temp = mList.get(i);
                if (temp.mBroadcast.get(0).broadid ==  id) {
                    position = i;
                }
            }
            if(position !=-1){
                mList.set(position, model);
                changed = true;
            }
            if (changed) {
                mAdapter.notifyDataSetChanged();
            }
        }
        
        @Override
        public void onAdd(Feed model, Object data) {
        	// Only new feeds whose first broadcast is in state 0 or 1 are shown, placed at the
        	// top; other states are ignored.
        	if (model.mBroadcast.get(0).state ==1 || model.mBroadcast.get(0).state == 0) {
    			mList.add(0, model);
    			mAdapter.notifyDataSetChanged();
			}
        }

        @Override
        public void onDelete(long id, Feed model, Object data) {
        	// A delete event in state 2 is ignored; otherwise every entry with the id is removed,
        	// duplicates included.
        	if(model.mBroadcast.get(0).state == 2){
                return;
            }
            boolean changed = false;
            Iterator<Feed> iterator = mList.iterator();
            while (iterator.hasNext()) {
               Feed temp = iterator.next();
                if (temp.mBroadcast.get(0).broadid == id) {
                    iterator.remove();
                    changed = true;
                }
            }
            if (changed) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * Completes one request. isPullDown picks between a full refresh and appending a page, and it
     * also decides which list indicator gets closed.
     */
    private class LoadThemeBroadcast implements BaseManager.LoadDataListener<Feed> {
        private boolean isPullDown;

        public LoadThemeBroadcast(boolean isPullDown) {
            this.isPullDown = isPullDown;
        }

        @Override
        public void onFinish(List<Feed> collection) {
            if (isPullDown) {
                mBroadCastListView.pullDownFinish();
                refreshList(collection);
            } else {
                // An empty or null page means there is no more data, so the list shows its end
                // state and mList is left as it is.
                if (collection != null && !collection.isEmpty()) {
                    mList.addAll(collection);
                    mBroadCastListView.handEventComplete();
                    mAdapter.notifyDataSetChanged();
                }else{
                    mBroadCastListView.onEndPage();
                }
            }
        }

        @Override
        public void onFailed(String error) {
            // On failure the list is left unchanged, and only the indicator for this request's
            // direction is closed so the user can try again.
            if (isPullDown) {
                mBroadCastListView.onRefreshComplete();
            } else {
                mBroadCastListView.handEventComplete();
            }
        }
        
    }
}
