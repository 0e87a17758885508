package com.obvalin.beside.ui.activity.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obvalin.beside.http.AsyncHttpResponseHandler;
import com.obvalin.beside.http.BesideHttpClient;
import com.obvalin.beside.http.RequestParams;
import com.obvalin.beside.json.handler.BesideJsonHandler;
import com.obvalin.beside.json.response.SimpleGroupsResponse;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.SimpleGroups;
import com.obvalin.beside.model.Topic;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shares a broadcast ("share_broadcast") or, from a topic page ("fromTopic"), a topic
 * ("share_topic") into one of the user's groups: the groups are listed, and tapping one shares and
 * closes the screen.
 */
public class GroupListActivity extends BaseActivity {

    private final List<SimpleGroups> mGroups = new ArrayList<SimpleGroups>();
    private ArrayAdapter<String> mAdapter;
    private BroadCastNews mBroadcast;
    private Topic mTopic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBroadcast = (BroadCastNews) getIntent().getSerializableExtra("share_broadcast");
        if (getIntent().getBooleanExtra("fromTopic", false)) {
            mTopic = (Topic) getIntent().getSerializableExtra("share_topic");
        }
        // Through a layout id, so that the screen sits in the base frame below its title bar.
        setContentView(android.R.layout.list_content);
        setTitle("分享到群");
        ListView list = (ListView) findViewById(android.R.id.list);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                share(mGroups.get(position));
            }
        });
        loadGroups();
    }

    private void loadGroups() {
        BesideHttpClient.getClient(this).executeRequest(Config.getSimpleGroupsUrl(), null,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        SimpleGroupsResponse response = TextUtils.isEmpty(content) ? null
                                : new BesideJsonHandler<SimpleGroupsResponse>(GroupListActivity.this,
                                        SimpleGroupsResponse.class).parseToBean(content);
                        if (response == null || response.data == null || response.data.length == 0) {
                            ToastUtils.showShortToast(GroupListActivity.this, "你还没有加入群");
                            return;
                        }
                        mGroups.addAll(Arrays.asList(response.data));
                        for (SimpleGroups group : response.data) {
                            mAdapter.add(group.groupname);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        ToastUtils.showShortToast(GroupListActivity.this, "群列表获取失败");
                    }
                });
    }

    /** Shares what the screen was given into the group. */
    private void share(SimpleGroups group) {
        RequestParams params = new RequestParams("groupuri", group.groupuri);
        if (mTopic != null) {
            params.put("topicid", String.valueOf(mTopic.id));
            params.put("type", String.valueOf(mTopic.typeid));
        } else if (mBroadcast != null) {
            params.put("bid", String.valueOf(mBroadcast.broadid));
            params.put("range", "0");
        } else {
            finish();
            return;
        }
        BesideHttpClient.getClient(this).executeRequest(Config.getShareDynamic2Group(), params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        ToastUtils.showShortToast(GroupListActivity.this, "分享成功");
                        finish();
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        ToastUtils.showShortToast(GroupListActivity.this, "分享失败");
                    }
                });
    }
}
