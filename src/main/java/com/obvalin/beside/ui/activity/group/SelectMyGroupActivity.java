/*
 * Lets the user pick one group from a list and choose whether the post is public or members-only,
 * then hands the choice back to the caller as an activity result. The list arrives either as an
 * intent extra or, if that extra is missing, from a network request whose handler fills mGroups
 * and then builds the UI. Which row is selected lives in each SimpleGroups item's select flag,
 * while the chosen group's id, uri, name, position and the public/members-only choice live in
 * activity fields. Row taps, the radio buttons and the initial selection all update those fields,
 * and the complete button reads them.
 */
package com.obvalin.beside.ui.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.json.handler.BesideJsonHandler;
import com.obvalin.beside.json.response.SimpleGroupsResponse;
import com.obvalin.beside.model.SimpleGroups;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.utils.network.GetData;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * <p>Title: SelectMyGroupActivity.java</p>
 * <p>类说明:发现 - 指定群</p>
 */
public class SelectMyGroupActivity extends BaseActivity implements View.OnClickListener {
    public static final String PRIVACY_GROUP_ID = "PrivacyGroupId";
    public static final String PRICACYTYPE = "PrivacyType";
    public static final String PRIVACYNAME = "PrivacyName";
    public static final String PRIVACY_SELECT_POSTION_IN_LIST = "SelectPositionInList";

    private TextView mCompleteButton;

    private GroupingAdapter mGroupingAdapter;
    private ListView mListView;
    private ArrayList<SimpleGroups> mGroups = new ArrayList<SimpleGroups>();
    private long mPrivacyType = -1;
    private long groupId;
    private String mPrivacyName;
    private boolean mSelect = false;
    private boolean select = false;
    private int selectPosition;
    private int isPublic = 0;
    private int mPub = 0;
    private String groupUri;
    private boolean mItemClick = false;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beside_sendbroadcast_selectgroup);
        Intent intent = getIntent();
        // This is null when the caller passed no list, which sends onCreate down the network path
        // below.
        mGroups = (ArrayList<SimpleGroups>)intent.getSerializableExtra("extra_grouping_list");
        // A value of -1 means nothing is preselected; see initView.
        selectPosition = intent.getIntExtra("selectPosition", 0);
        isPublic = intent.getIntExtra("group_ispublic", 0);
        groupUri = intent.getStringExtra("extra_group_uri");
        if (mGroups != null) {
            initView();
        } else {
            // An empty list is put in place first so that getCount and the handler's addAll have a
            // list to work on; initView then runs only after a successful, non-empty response.
            mGroups = new ArrayList<SimpleGroups>();
            getGroupList();
        }
	}

	private void initView() {
        setTitle("指定群");
        View rightView = getLayoutInflater().inflate(R.layout.beside_button_complete, null);
        setTitleRightView(rightView);
        mCompleteButton = (TextView) rightView.findViewById(R.id.button_complete_id);
        mCompleteButton.setOnClickListener(this);
        
        mListView = (ListView) findViewById(R.id.privacy_sync_groups_listview);
        mGroupingAdapter = new GroupingAdapter();
        mListView.setAdapter(mGroupingAdapter);
        // A row tap copies the tapped group's fields into the shared state that the complete
        // button returns, and enables the button.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                mItemClick = true;
                mGroupingAdapter.select(position);
                groupId = mGroups.get(position).groupid;
                mPrivacyName = mGroups.get(position).groupname;
                groupUri = mGroups.get(position).groupuri;
                if (!mCompleteButton.isEnabled()) {
                    mCompleteButton.setEnabled(true);
                }
                selectPosition = position;
                mGroupingAdapter.notifyDataSetChanged();
            }
        });
        // With no preselection, completing stays disabled until the user picks a row.
        if (selectPosition == -1) {
            mCompleteButton.setEnabled(false);
        } else if (mGroups.size() > 0) {
            // Every group is scanned, so if several share the uri, the last match wins because
            // each match overwrites the fields.
            for (int i = 0; i < mGroups.size(); i++) {
                if (groupUri != null && groupUri.equals(mGroups.get(i).groupuri)) {
                    mGroupingAdapter.select(i);
                    groupId = mGroups.get(i).groupid;
                    groupUri = mGroups.get(i).groupuri;
                    mPrivacyType = mGroups.get(i).groupid;
                    mPrivacyName = mGroups.get(i).groupname;
                    select = true;
                }
            }
            // If the uri found no match, the selection falls back to the passed position. For
            // example, an unknown uri with selectPosition 2 selects row 2. selectPosition must be
            // below mGroups.size(), or get throws.
            if (!select || groupUri == null) {
                mGroupingAdapter.select(selectPosition);
                groupId = mGroups.get(selectPosition).groupid;
                groupUri = mGroups.get(selectPosition).groupuri;
                mPrivacyType = mGroups.get(selectPosition).groupid;
                mPrivacyName = mGroups.get(selectPosition).groupname;
            }
            if (!mCompleteButton.isEnabled()) {
                mCompleteButton.setEnabled(true);
            }
        } else {
            // An empty list leaves completing disabled.
            mCompleteButton.setEnabled(false);
        }
    }
	
	/**
	 * The request runs asynchronously; the list is filled later in
	 * GroupingAsyncHttpResponseHandler.onSuccess.
	 */
	private void getGroupList() {
        GroupingAsyncHttpResponseHandler handler = new GroupingAsyncHttpResponseHandler();
        GetData groupData = new GetData(mContext);
        groupData.getSimpleGroupsList(handler);
    }
	
	class GroupingAdapter extends BaseAdapter {

		@Override
		public int getCount() {
            return mGroups != null ? mGroups.size() : 0;
		}

		public void updataList() {
			this.notifyDataSetChanged();
		}

		/**
		 * Other rows' flags are cleared only when the target row was not already selected. A
		 * redraw is requested in both cases.
		 */
		public void select(int position) {
            if (!mGroups.get(position).isSelect()) {
                mGroups.get(position).setSelect(true);
                for (int i = 0; i < mGroups.size(); i++) {
                    if (i != position) {
                        mGroups.get(i).setSelect(false);
                    }
                }
            }
            notifyDataSetChanged();
		}

		public void allClear() {
			for (int i = 0; i < mGroups.size(); i++) {
                mGroups.get(i).setSelect(false);
			}
			this.notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The id equals the position, so onItemClick receives the same value for both.
			return position;
		}

		/**
		 * Rows are recycled, and a recycled row carries its ViewHolder in the view tag.
		 */
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			LayoutInflater mInflater = LayoutInflater.from(SelectMyGroupActivity.this);

			if (view == null) {
				view = mInflater.inflate(R.layout.beside_listview_item_privacy, null);
				holder = new ViewHolder();
				holder.radiobtn = (RadioButton) view.findViewById(R.id.privacy_list_item_radiobtn);
				holder.radiogroup = (RadioGroup) view.findViewById(R.id.privacy_list_item_radiogroup);

				holder.radioPub = (RadioButton) view.findViewById(R.id.privacy_list_item_radio_public);
				holder.radioPri =  (RadioButton) view.findViewById(R.id.privacy_list_item_radio_private);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// The checked state and visibility are set on every bind because a recycled view still
			// shows the state of the row it last displayed.
			holder.radiobtn.setChecked(mGroups.get(position).isSelect());
            if (mGroups.get(position).isSelect()) {
                holder.radiogroup.setVisibility(View.VISIBLE);
                // Every redraw of the selected row resets mSelect from isPublic. The choice
                // between public and members-only is kept in isPublic, so it survives a rebind.
                if (isPublic == 0) {
                    holder.radioPub.setChecked(true);
                    mSelect = false;
                } else {
                    holder.radioPri.setChecked(true);
                    mSelect = true;
                }
            } else {
                holder.radiogroup.setVisibility(View.GONE);
            }
            holder.radiobtn.setText(mGroups.get(position).groupname);
			// The listener is created again on each bind so that the captured position matches the
			// row now shown. Tapping a row's radio button resets the choice to public before
			// selecting it.
			holder.radiobtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isPublic = 0;
                    select(position);
                    groupId = mGroups.get(position).groupid;
                    mPrivacyName = mGroups.get(position).groupname;
                    groupUri = mGroups.get(position).groupuri;
                    if (!mCompleteButton.isEnabled()) {
                        mCompleteButton.setEnabled(true);
                    }
                    selectPosition = position;
                }
			});

			// Picking the public option sets isPublic 0 and mSelect false, and any other option
			// sets them to 1 and true. Each change reports its own event code.
			holder.radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.privacy_list_item_radio_public) {
                        BesideInitUtil.reportWrapper(160400064l);
                        mSelect = false;
                        isPublic = 0;
                    } else {
                        BesideInitUtil.reportWrapper(160400065l);
                        mSelect = true;
                        isPublic = 1;
                    }
                }
            });
			return view;
		}

	}
	
	/**
	 * The complete button turns the current selection into the result extras.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.button_complete_id:
            BesideInitUtil.reportWrapper(160400063l);
            Intent intent = new Intent();
            // The label suffix follows mSelect. For example, the name "Foo" with mSelect false
            // becomes "Foo(公开)" and isPublic 0, while mSelect true gives "Foo(仅成员)" and isPublic
            // 1.
            if (mSelect) {
                mPub = 1;
                mPrivacyName = mPrivacyName + "(仅成员)";
            } else {
                mPub = 0;
                mPrivacyName = mPrivacyName + "(公开)";
            }
            intent.putExtra("isFromGroup", 0);
            intent.putExtra("PrivacyGroupUri", groupUri);
            intent.putExtra("isPublic", mPub);
            // PrivacyType is always -5 here, whatever the group.
            intent.putExtra("PrivacyType", -5);
            intent.putExtra("PrivacyName", mPrivacyName);
            intent.putExtra("PrivacyGroupId", groupId);
            intent.putExtra("selectPosition", selectPosition);
            // The result has to be set before finish so that the caller receives it with
            // RESULT_OK.
            setResult(RESULT_OK, intent);
            finish();
            break;

        default:
            break;
		}

	}

	/**
	 * The holder caches a row's views so that getView does not look them up again when a row is
	 * recycled.
	 */
	static class ViewHolder {
		RadioButton radiobtn;
		RadioButton radioPub;
		RadioButton radioPri;
		RadioGroup radiogroup;
	}
	
	private class GroupingAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

        @Override
        public void onFinish() {
            super.onFinish();

        }

        @Override
        public void onSuccess(int statusCode, String content) {
            super.onSuccess(statusCode, content);

            BesideJsonHandler<SimpleGroupsResponse> jsonHandler = new BesideJsonHandler<SimpleGroupsResponse>(
                    mContext, SimpleGroupsResponse.class);

            // An empty body, a parse failure, a status other than 200 or an empty data array all
            // leave mGroups empty and initView unrun.
            if (!TextUtils.isEmpty(content)) {
                // 解析为JavaBean对象
                SimpleGroupsResponse response = jsonHandler.parseToBean(content);
                if (response != null && response.status == 200) {
                    if (response.data != null && response.data.length > 0) {
                        // The parsed groups are appended to the list that onCreate created, and
                        // the list view is then built around them.
                        mGroups.addAll(Arrays.asList(response.data));
                        initView();
                    }
                }
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            // A failed request changes nothing on screen.
            super.onFailure(error, content);

        }
    }
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The report is sent after the default back handling; no result is set on this path, so
		// the caller gets RESULT_CANCELED.
		BesideInitUtil.reportWrapper(160400062l);
	}

}
