/*
 * Lets the user build a list of at most four group labels, by typing them, tapping recommended
 * labels, or starting from a comma-joined string passed in the launching intent. Every path into
 * the selected list goes through dynamicAddView, which enforces the limit and rejects duplicates,
 * and the selected flow layout's own children are the only record of the chosen labels. On submit
 * the labels are joined with commas: in group-info mode they are sent as a network action and the
 * reply's status code decides the outcome, while in create mode they go back to the caller as the
 * activity result. initViews must run before setListener and initData, because both use the views
 * it looks up.
 */
package cn.com.prinofen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.category.RecommendTagSourceHolder;
import cn.com.prinofen.view.PrinofenFlowLayout;
import cn.com.prinofen.view.PrinofenFlowLayout.onChildCountListener;
import cn.com.prinofen.view.GroupLabelView;

import java.util.List;

/**
 * EXTRA_TYPE picks between the create flow, which returns a result, and the info flow, which
 * submits over the network; a missing extra means the create flow.
 */
public class PGroupEditLabelActivity extends BaseActivity implements OnClickListener {
	/*
	 * 传递参数类型
	 */
	public static final String EXTRA_TYPE = "EXTRA_TYPE";
	// 群uri
	public static final String EXTRA_GROUP_URI = "EXTRA_GROUP_URI";
	// 群类型，收到界面跳转时，需要推荐标签使用
	public static final String EXTRA_GROUP_CATEGORY = "EXTRA_GROUP_CATEGORY";
	//设置/编辑好的标签内容，与","连接字符串传输给上级页面
	public static final String EXTRA_CONTENT = "EXTRA_CONTENT";
	
	/*
	 * 跳转类型
	 */
	// 群创建界面
	public static final int TYPE_GROUP_CREATE = 0;
	// 群信息界面
	public static final int TYPE_GROUP_INFO = 1;

	/**
	 * 群的Uri,fromType为1才有用
	 */
	private String groupUri;
	/**
	 * 群类型，推荐标签需要使用
	 */
	private String groupCategory;
	/**
	 * 标签输入框
	 */
	private EditText mEditText;
	/**
	 * 点击进行添加的View
	 */
	private ImageButton mButton;

	/**
	 * 群主请添加标签
	 */
	private TextView mLabelPrompt;

	/**
	 * 已添加标签容器
	 */
	private PrinofenFlowLayout mAddLabelLayout;

	/**
	 * 推荐标签容器
	 */
	private PrinofenFlowLayout mRecommendLabelLayout;

	/**
	 * 跳转类型
	 */
	private int fromType;
	/**
	 * 提交
	 */
	private Button mGroupsLabelSubmit;

	/**
	 * Built once in initViews and shown only while an edit-label request is pending in the
	 * group-info flow.
	 */
	private ProgressDialogF mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up its views, and initData adds label
		// views, so it must come after initViews.
		setContentView(R.layout.activity_add_group_label);
		this.setTitle(R.string.textview_groups_label);
		initViews();
		setListener();
		initData();
	}

	private void initData() {
		// 跳转类型
		fromType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_GROUP_CREATE);
		// groupUri
		groupUri = getIntent().getStringExtra(EXTRA_GROUP_URI);
		// 已有标签提示
		String cacheContent = getIntent().getStringExtra(EXTRA_CONTENT);
		// 群类型,推荐标签需要使用
		groupCategory = getIntent().getStringExtra(EXTRA_GROUP_CATEGORY);

		// 将提示的标签显示
		if (!TextUtils.isEmpty(cacheContent)) {
			// String.split drops trailing empty pieces and the check below skips inner ones, so
			// "a,,b," yields only "a" and "b". This is also how the trailing comma written on
			// submit is undone.
			String[] contents = cacheContent.split(",");
			for (String content : contents) {
				if (!TextUtils.isEmpty(content)) {
					// 显示标签内容，控制相应的UI的显示隐藏
					if (mLabelPrompt.getVisibility() == View.VISIBLE
							|| mAddLabelLayout.getVisibility() == View.GONE) {
						// The first label swaps the empty-state prompt for the layout; the remove
						// handler in dynamicAddView swaps them back when the last label goes.
						mAddLabelLayout.setVisibility(View.VISIBLE);
						mLabelPrompt.setVisibility(View.GONE);
					}
					// Passing -1 lets dynamicAddView use the current child count as the position.
					dynamicAddView(content, -1);
				}
			}
		}

		// 推荐标签显示处理
		final List<String> labels = getRecommendGroupLabels();

		// The recommendation source may return null or an empty list; either way no recommended
		// views are added.
		if (labels != null && labels.size() > 0) {
			for (int i = 0; i < labels.size(); i++) {
				final View labelView = GroupLabelView.createLabelViewWithDel(
						PGroupEditLabelActivity.this, labels.get(i), i);
				GroupLabelView
						.addLabelView(PGroupEditLabelActivity.this,
								mRecommendLabelLayout, labelView, 0);
				labelView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping a recommendation copies it into the selected labels; the
						// recommended view itself stays in place.
						if (mLabelPrompt.getVisibility() == View.VISIBLE
								|| mAddLabelLayout.getVisibility() == View.GONE) {
							mAddLabelLayout.setVisibility(View.VISIBLE);
							mLabelPrompt.setVisibility(View.GONE);
						}
						// 标签
						TextView labelTv = (TextView) labelView
								.findViewById(R.id.tv_label_child_tvshow);
						String labelStr = labelTv.getText().toString();
						// 找出位置
						int i = -1;
						// The loop does not break, so if the list holds the same text twice, the
						// last matching index is used as the position.
						for (int j = 0; j < labels.size(); j++) {
							if (labels.get(j).equals(labelStr)) {
								i = j;
							}
						}
						// 添加显示
						dynamicAddView(labelStr, i);
					}
				});
			}
		}
		// the recommended labels (and the group categories) shown next time come from the network
		getRecommendGroupLabelsFromNet();
	}

	/**
	 * 根据群类型拿推荐标签
	 */
	private List<String> getRecommendGroupLabels() {
		// The labels come from whatever the holder returns for groupCategory, which may be null if
		// the intent lacked it.
		return RecommendTagSourceHolder.getInstance().getRandomSubValues(
				getApplicationContext(), groupCategory);
	}

	/**
	 * 去网络拿热门标签
	 */
	private void getRecommendGroupLabelsFromNet() {
		Intent intent = new Intent("cn.com.prinofen.logic.PGroupLogic.ACTION_PGROUP_NET_TAG");
		// When offline, no request is sent and nothing is reported to the user; only the locally
		// held recommendations are shown.
		if(NetworkUtil.isConnected(this)){
		    sendAction(intent);
		}
	}

	/**
	 * 添加标签到群标签控件
	 * 
	 */
	private void dynamicAddView(String content, int position) {
		// 限制添加标签个数
		int index = mAddLabelLayout.getChildCount();
		// Four is the cap, matching the check in the child-count callback set up in initViews. For
		// example, with four labels already shown, a fifth tap only shows the limit toast.
		if (index == 4) {
			DialogToasts.makeToastFromResource(PGroupEditLabelActivity.this,
					R.string.groups_label_limit, Toast.LENGTH_SHORT).show();
			return;
		}

		// 判断是否已存在
		for (int i = 0; i < index; i++) {
			View view = mAddLabelLayout.getChildAt(i);
			TextView textView = (TextView) view
					.findViewById(R.id.tv_label_child_tvshow);
			// The comparison is exact and case-sensitive, so "Music" and "music" both count as new
			// labels.
			if (content.equals(textView.getText().toString())) {
				// 提示已存在
				DialogToasts.makeToastFromResource(PGroupEditLabelActivity.this, R.string.groups_label_exist, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// 添加标签显示
		if (position == -1) {
			position = index;
		}
		// position only reaches createLabelViewWithDel; the selected list's order is whatever
		// addLabelView produces with the 0 passed here.
		final View labelView = GroupLabelView.createLabelViewWithDel(
				PGroupEditLabelActivity.this, content, position);
		GroupLabelView.addLabelView(PGroupEditLabelActivity.this,
				mAddLabelLayout, labelView, 0);

		labelView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView voteOptionDelImg = (ImageView) labelView
						.findViewById(R.id.iv_label_child_del);
				// The remove listener is attached only on a tap while the delete icon is showing.
				// So a label is removed by long-pressing it, tapping it, then tapping its icon.
				if (voteOptionDelImg.getVisibility() == View.VISIBLE) {
					/*
					 * 事件的传递是由父容器传递给子容器;所以 再点击事件传递的过程中:
					 * 点击事件首先会传递给父容器，如果父容器拦截了，就不在传递给子容器
					 * 但是在分发的过程中，无论如何，都会将事件传递给子容器(父容器必须将点击事件传递给子容器)
					 */
					// 设置点击移除触发事件
					voteOptionDelImg.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							mAddLabelLayout.removeView(labelView);
							// Removing the last label brings the prompt back and hides the empty
							// layout.
							if (mAddLabelLayout.getChildCount() == 0) {
								mLabelPrompt.setVisibility(View.VISIBLE);
								mAddLabelLayout.setVisibility(View.GONE);
							}

						}
					});
				}
			}
		});

		// 长按显示删除按钮，并关闭其他标签的删除按钮
		labelView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				View voteOptionDelImg = labelView
						.findViewById(R.id.iv_label_child_del);
				// Long press shows this label's delete icon and hides every other one, so at most
				// one icon is visible at a time. It returns true so the press is consumed and the
				// tap listener does not also fire.
				if (voteOptionDelImg.getVisibility() == View.GONE) {

					labelView.findViewById(R.id.iv_label_child_del)
							.setVisibility(View.VISIBLE);
					setAddLabelCloseDel(mAddLabelLayout, labelView);
				}
				return true;
			}
		});
	}

	/**
	 * Hides the delete icon of every child in flowLayout except view; passing a view that is not a
	 * child hides them all.
	 */
	private void setAddLabelCloseDel(PrinofenFlowLayout flowLayout, View view) {
		int index = flowLayout.getChildCount();
		for (int i = 0; i < index; i++) {
			if (flowLayout.getChildAt(i) != view) {
				if (flowLayout.getChildAt(i)
						.findViewById(R.id.iv_label_child_del).getVisibility() == View.VISIBLE) {
					flowLayout.getChildAt(i)
							.findViewById(R.id.iv_label_child_del)
							.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 设置点击事件
	 */
	private void setListener() {
		mAddLabelLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View childView, MotionEvent event) {
				// Only ACTION_DOWN is inspected. Android passes the view the listener is set on,
				// the layout itself, as childView. Returning false leaves the event for normal
				// dispatch to the labels.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					for (int i = 0; i < mAddLabelLayout.getChildCount(); i++) {
						if (mAddLabelLayout.getChildAt(i) == childView) {
							return true;
						}
					}
					// 关闭添加视图中删除按钮的显示
					setAddLabelCloseDel(mAddLabelLayout, childView);
					return false;
				}
				return false;
			}

		});

		mButton.setOnClickListener(this);
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A lone comma, even with surrounding spaces, is wiped at once, since comma is the
				// separator in EXTRA_CONTENT.
				if (",".equals(s.toString().trim())) {
					mEditText.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 判断是否未空，为空则后面的button为不可点击
				if (TextUtils.isEmpty(s.toString().trim())
						|| ",".equals(s.toString().trim())) {
					mButton.setClickable(false);
					mButton.setEnabled(false);
				} else {
					mButton.setClickable(true);
					mButton.setEnabled(true);
				}
			}
		});

	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		mEditText = (EditText) findViewById(R.id.edittext_label_add);
		mButton = (ImageButton) findViewById(R.id.imageview_add_label_search);
		// Starts disabled until the TextWatcher in setListener sees usable text.
		mButton.setClickable(false);
		mButton.setEnabled(false);
		mLabelPrompt = (TextView) findViewById(R.id.tv_group_labels_prompt);
		mAddLabelLayout = (PrinofenFlowLayout) findViewById(R.id.ffl_label_select);
		mRecommendLabelLayout = (PrinofenFlowLayout) findViewById(R.id.ffl_label_recommend);
		initTitleButton();
		mAddLabelLayout.setCallBack(new onChildCountListener() {

			@Override
			public void getChildCount(int index) {
				// At four labels the input is disabled and its hint switches to the limit message,
				// so no fifth label can be typed; any other count re-enables it.
				if(index == 4){					
				    mEditText.setBackgroundResource(R.drawable.group_inputbox_disable);
				    mEditText.setEnabled(false);
				    mEditText.setHint(R.string.groups_label_limit);
			    }else{
			        mEditText.setBackgroundResource(R.drawable.group_inputbox);
			        mEditText.setEnabled(true);
			        mEditText.setHint(R.string.textview_groups_label_write);
			    }
			}
		});
		
		mProgressDialog = new ProgressDialogF(this);
        mProgressDialog.setIndeterminate(true);
        // Touches outside do not cancel the dialog; it closes only when the edit-label callback
        // calls dismiss.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage(getString(R.string.progress_submit_waiting));
	}

	@Override
	protected void onTitleBackPressed() {
		super.onTitleBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_add_label_search:
			// "," is the separator in EXTRA_CONTENT, so it cannot appear inside a label.
			String content = mEditText.getText().toString().replace(",", "").trim();
			if (!TextUtils.isEmpty(content)) {
				// 显示标签内容，控制相应的UI的显示隐藏
				if (mLabelPrompt.getVisibility() == View.VISIBLE
						|| mAddLabelLayout.getVisibility() == View.GONE) {
					mAddLabelLayout.setVisibility(View.VISIBLE);
					mLabelPrompt.setVisibility(View.GONE);
				}
				dynamicAddView(content, -1);
			}
			// The field is cleared even when the label was rejected as a duplicate or over the
			// limit.
			mEditText.setText("");

			break;
		case R.id.submitButton:
			BehaviorTally.recordTrace(160040295);
			// 点击提交
			StringBuilder strBuilder = new StringBuilder();
			// Labels are joined in child order, each followed by a comma, so two labels give
			// "a,b," and none give "".
			if (mAddLabelLayout.getVisibility() == View.VISIBLE
					&& mAddLabelLayout.getChildCount() > 0) {
				int index = mAddLabelLayout.getChildCount();

				for (int i = 0; i < index; i++) {
					View view = mAddLabelLayout.getChildAt(i);
					TextView textView = (TextView) view
							.findViewById(R.id.tv_label_child_tvshow);
					strBuilder.append(textView.getText().toString()).append(",");
				}
			}
			// fromType is TYPE_GROUP_INFO only when the caller passed it; a missing extra means
			// the create flow.
			if (fromType == TYPE_GROUP_INFO) {
				// 在群信息界面编辑时，向网络端请求
				if(NetworkUtil.isConnected(this)){
				    mProgressDialog.show();
				    Intent intent = new Intent("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_EDIT_GROUP_LABEl");
				    intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI", groupUri);
				    intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_LABELS", strBuilder.toString());
				    sendAction(intent, new ActionCallback() {
					
					    @Override
					    public void callback(Intent intent) {
					        mProgressDialog.dismiss();
						    // A reply without a status code reads as -1 and falls to the default
						    // message, as does any code not listed.
						    int code = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",-1);
						    switch (code) {
                            case 200:
                                // Only status 200 closes the screen; every other code leaves the
                                // labels on screen so the user can retry.
                                finish();
                                break;
                            case 401:
                                DialogToasts.makeToastFromResource(PGroupEditLabelActivity.this, R.string.groups_label_messagee_401, Toast.LENGTH_LONG).show();
                                break;
                            case 403:
                                DialogToasts.makeToastFromResource(PGroupEditLabelActivity.this, R.string.groups_label_messagee_403, Toast.LENGTH_LONG).show();
                                break;
                            case 404:
                                DialogToasts.makeToastFromResource(PGroupEditLabelActivity.this, R.string.groups_label_messagee_404, Toast.LENGTH_LONG).show();
                                break;
                            case 433:
                                DialogToasts.makeToastFromResource(PGroupEditLabelActivity.this, R.string.groups_label_messagee_433, Toast.LENGTH_LONG).show();
                                break;
                            default:
                            	DialogToasts.makeToastFromResource(PGroupEditLabelActivity.this, R.string.groups_label_messagee_500, Toast.LENGTH_LONG).show();
                                break;
                            }
					    }
				    });
				}else{
				    // When offline, the progress dialog is not shown and no request is sent.
				    DialogToasts.makeToastFromResource(this, R.string.hint_network_disconnected_setting, Toast.LENGTH_LONG).show();
				}

			} else {
				// 在创建群界面进行编辑时，返回上级页面
				Intent intent = new Intent();
				intent.putExtra(EXTRA_CONTENT, strBuilder.toString());
				// The caller must check for result code 12, not RESULT_OK, to read EXTRA_CONTENT.
				setResult(12, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
    protected void onResume() {
	    super.onResume();
	    if(DebugLog.enabled){
	    	DebugLog.print("PGroupEditLabelActivity-->onResume");
	    }
    }

	private void initTitleButton() {
		// The submit button is inflated separately and placed in the window title; its click goes
		// to the same onClick switch through the submitButton id.
		mGroupsLabelSubmit = (Button) LayoutInflater.from(this).inflate(
				R.layout.button_submit, null);
		mGroupsLabelSubmit.setText(R.string.activity_feedback_submit);
		requestWindowTitle(false, mGroupsLabelSubmit);
		mGroupsLabelSubmit.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(DebugLog.enabled){
	    	DebugLog.print("PGroupEditLabelActivity-->onDestroy");
	    }
	}

}
