/*
 * Lets the user build a public-cluster search, either by category and subcategory plus a keyword
 * or by an exact cluster number, and hands the query to ClusterSearchListActivity. getContentView
 * reads the search type from the launching intent and picks the layout, and doInitFindView then
 * binds only the views that layout has. Category names arrive from the cluster manager as event 6
 * and are cached in mBdes and mClusterCategory. The list dialogs report picks through
 * onListDialogOK, which keeps categoryID and category_subclassID as indices where 0 means "any"
 * and n means server entry n-1.
 */
package cn.com.prinofen.android.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.protocol.data.ServerResponse;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.logic.cluster.ClusterManager;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.DialogFactory;
import cn.com.prinofen.android.common.StringUtil;
import cn.com.prinofen.android.interfaces.ListDialogListener;

import java.util.Vector;

public class ClusterSearchActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener, ListDialogListener {

	/**
	 * Dialog id for the top-level category list. It is also the request code that lets
	 * onListDialogOK tell which list answered.
	 */
	private static final int CATEGORY_SEARCH = 0;

	/**
	 * Dialog id for the subcategory list, used the same way as CATEGORY_SEARCH.
	 */
	private static final int CATEGORY_SUB_SEARCH = 1;
	/**
	 * 用于选择操作数据类型
	 */
	public static final String KEY_TYPE = "key_type";

	/**
	 * 分类搜索
	 */
	public static final int TYPE_BY_CATEGORY = 1;

	/**
	 * 精确搜索
	 */
	public static final int TYPE_BY_ACCURATE = 2;

	/**
	 * Index into mClusterCategory. Entry 0 is the "any" entry, so the matching server category is
	 * mBdes[categoryID - 1].
	 */
	private int categoryID = 0;

	/**
	 * Index into mClusterSubCategory. 0 means any subcategory; otherwise it picks subcategory
	 * element category_subclassID - 1 of the chosen category.
	 */
	private int category_subclassID = 0;

	private int mType = TYPE_BY_CATEGORY;

	private EditText mKeyword;

	/**
	 * Name of the category confirmed last time, so the subcategory choice is reset only when the
	 * category really changes.
	 */
	private String tempCategory = "";

	private View categoryView;

	private View category_subclassView;

	private TextView categoryTip;

	private TextView categorySubTip;

	private Button mAccept;

	private Button mCancel;

	/**
	 * Server categories from event 6. It stays null until that event arrives.
	 */
	private ServerResponse.BaseSession[] mBdes;

	/**
	 * Display list for the category dialog. Entry 0 is the "any" string and entry i is the name of
	 * mBdes[i-1], so it is one longer than mBdes.
	 */
	private String[] mClusterCategory;

	private String[] mClusterSubCategory;

	private final ClusterManager mClusterLogic = PortraitManager.getClusterManager();

	private void initType(int type) {
		mType = type;
	}

	/**
	 * 依据服务器返回的消息重新设置分类
	 * 
	 * @param params
	 */
	private void resetTheCategory(Object[] params) {
		try {
			// params[0] must be an array of ClusterCategory objects. A failed cast or an empty
			// params array is caught and logged, and the previous lists stay in place.
			ServerResponse.BaseSession[] bdes = (ServerResponse.BaseSession[]) (params[0]);
			if (bdes != null) {
				mBdes = bdes;
				// Example: three server categories give a four-entry array, with "any" followed by
				// the three names.
				mClusterCategory = new String[mBdes.length + 1];
				mClusterCategory[0] = getString(R.string.any_cluster);
				int index = 1;
				for (ServerResponse.BaseSession bd : mBdes) {
					ServerResponse.ClusterCategory si = (ServerResponse.ClusterCategory) bd;
					mClusterCategory[index] = si.getName();
					index++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void addInterestedThing() {
		// Subscribes only to event 6, the category list reply handled in onLogicEventUI.
		mClusterLogic.addListener(this, new int[] { 6 });
	}

	@Override
	protected void deleteInterestedThing() {
		mClusterLogic.removeListener(this);
	}

	@Override
	public void doInit() {
		// The subcategory dialog holds just the "any" entry until a category is chosen.
		mClusterSubCategory = new String[] { getString(R.string.any_cluster) };
	}

	@Override
	public void doInitFindView() {
		switch (mType) {
		case TYPE_BY_CATEGORY: {
			categoryView = findViewById(R.id.relativelayout_category);
			categoryTip = (TextView) findViewById(R.id.textview_category_tip);

			category_subclassView = findViewById(R.id.relativelayout_category_subclass);
			categorySubTip = (TextView) findViewById(R.id.textview_categorysub_tip);

			categoryView.setOnClickListener(this);
			category_subclassView.setOnClickListener(this);
		}
		// 分类搜索同样需要关键字输入框和按钮，继续执行下面的初始化
		case TYPE_BY_ACCURATE: {
			mKeyword = (EditText) findViewById(R.id.edittext_keyword);
			mAccept = (Button) findViewById(R.id.OK);
			mAccept.setText(android.R.string.search_go);
			mCancel = (Button) findViewById(R.id.cancel);
			mAccept.setOnClickListener(this);
			mCancel.setOnClickListener(this);
			break;
		}
		default: {
			break;
		}
		}
	}

	@Override
	protected int getContentView() {
		// -1 is returned when the type matches neither case.
		int view = -1;
		Bundle b = getIntent().getExtras();
		// With no extras, b is null and getInt throws. The exception is logged and mType keeps its
		// default, TYPE_BY_CATEGORY.
		try {
			mType = b.getInt(KEY_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (mType) {
		case TYPE_BY_CATEGORY: {
			setTitle(R.string.title_category_search);
			view = R.layout.activity_cluster_search_category;
			break;
		}
		case TYPE_BY_ACCURATE: {
			setTitle(R.string.title_accurate_search);
			view = R.layout.activity_cluster_search_accurate;
			break;
		}
		default: {
			break;
		}
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v == mAccept) {
			// Slots: 0 holds the category id and 1 the keyword for a category search; 2 holds the
			// cluster number for an exact search.
			String params[] = new String[3];
			switch (mType) {
			case TYPE_BY_CATEGORY: {
				// The "any" category sends an empty id. If a category is chosen but mBdes is still
				// null, params[0] stays null.
				if (categoryID == 0) {
					params[0] = "";
				} else if (mBdes != null) {
					Vector subclass = ((ServerResponse.ClusterCategory) mBdes[categoryID - 1])
							.getSubCategories();
					// A subcategory index of 0 searches the whole parent category by its own id.
					// Example: categoryID 2 and category_subclassID 3 use element 2 of mBdes[1]'s
					// subcategory vector.
					if (category_subclassID == 0) {
						params[0] = ((ServerResponse.ClusterCategory) mBdes[categoryID - 1]).getId();
					} else {
						params[0] = ((ServerResponse.ClusterCategory) subclass
								.elementAt(category_subclassID - 1)).getId();
					}
				}
				params[1] = mKeyword.getText().toString();
				// 跳转界面显示搜索结果
				Intent intent = new Intent(this, ClusterSearchListActivity.class);
				intent.putExtra("categoryText", params[0]);
				intent.putExtra("keyWord", params[1]);
				intent.putExtra("type", mType);
				startActivity(intent);
				break;
			}
			// 精确搜索
			case TYPE_BY_ACCURATE: {
				int len = 0;
				params[2] = mKeyword.getText().toString();
				if (params[2] != null)
					len = params[2].length();

				// A valid number of five or more characters opens the result list. A valid number
				// of length 0 shows the "empty" toast. Anything else, including a valid number of
				// one to four characters, falls through to the format-error toast.
				if (StringUtil.isValidNumber(params[2])) {
					// 长度不小于5的字符串才搜索
					if (len >= 5) {
						Intent i = new Intent(this,
								ClusterSearchListActivity.class);
						i.putExtra("id", params[2]);
						i.putExtra("type", mType);
						startActivity(i);
						break;
					} else if (len == 0) {
						// 群号为空
						Toast.makeText(AppContext.getContext(),
								getString(R.string.cluster_number_is_null),
								Toast.LENGTH_LONG).show();
						break;
					}
				}
				// 群号格式错误
				Toast.makeText(AppContext.getContext(),
						getString(R.string.cluster_number_is_error),
						Toast.LENGTH_LONG).show();
				break;

			}
			default:
				break;
			}
		} else if (v == mCancel) {
			back();
		} else if (v == categoryView) {
			showDialog(CATEGORY_SEARCH);
		} else if (v == category_subclassView) {
			// Removing the dialog first makes onCreateDialog rebuild it from the current
			// mClusterSubCategory; otherwise showDialog would reuse the dialog built the first
			// time.
			removeDialog(CATEGORY_SUB_SEARCH);
			showDialog(CATEGORY_SUB_SEARCH);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog nd;
		switch (id) {
		case CATEGORY_SEARCH: {
			// The list opens with the current categoryID preselected, and the activity serves as
			// both context and listener.
			nd = DialogFactory
					.createListDialog(mClusterCategory, categoryID, this, id,
							AppContext.getString(R.string.classification),
							getString(android.R.string.ok),
							getString(android.R.string.cancel), this);
			break;
		}
		case CATEGORY_SUB_SEARCH: {
			nd = DialogFactory.createListDialog(mClusterSubCategory, category_subclassID,
					this, id, AppContext
							.getString(R.string.child_classification),
					getString(android.R.string.ok), getString(android.R.string.cancel),
					this);
			break;
		}
		default: {
			nd = super.onCreateDialog(id);
		}
		}
		return nd;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		switch (position) {
		case 0: {
			mClusterSubCategory = new String[] { getString(R.string.any_cluster) };
			break;
		}
		default: {
			// position maps to mBdes[position - 1], matching the display list built by
			// resetTheCategory.
			ServerResponse.ClusterCategory bd = (ServerResponse.ClusterCategory) mBdes[position - 1];
			if (bd != null) {
				Vector subclass = bd.getSubCategories();
				int len = subclass.size();
				if (position == mClusterCategory.length - 1) {
					mClusterSubCategory = new String[len];
					mClusterSubCategory[0] = getString(R.string.any_cluster);
				} else {
					mClusterSubCategory = new String[len + 1];
					mClusterSubCategory[0] = getString(R.string.any_cluster);
					for (int i = 1; i < len + 1; i++) {
						ServerResponse.ClusterCategory subItem = (ServerResponse.ClusterCategory) subclass
								.elementAt(i - 1);
						mClusterSubCategory[i] = subItem.getName();
					}
				}
			}
			break;
		}
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

	@Override
	public void onListDialogCancel(int requestCode, ListAdapter adapter) {
	}

	@Override
	public void onListDialogOK(int requestCode, ListAdapter adapter,
			int innerIndex) {
		int i = 0;
		switch (requestCode) {
		case CATEGORY_SEARCH: {
			// Stored before the switch so both branches start from the new index.
			categoryID = innerIndex;
			switch (innerIndex) {
			// Choosing "any" resets both indices and both labels, and leaves a single subcategory
			// entry.
			case 0: {
				mClusterSubCategory = new String[] { AppContext
						.getString(R.string.random) };
				categoryID = 0;
				category_subclassID = 0;
				categoryTip.setText(AppContext.getString(R.string.random));
				categorySubTip.setText(AppContext.getString(R.string.random));
				break;
			}
			default: {
				ServerResponse.ClusterCategory bd = (ServerResponse.ClusterCategory) mBdes[innerIndex - 1];
				if (bd != null) {
					Vector subclass = bd.getSubCategories();
					int len = subclass.size();
					// 如果公开分类选择最后一组
					if (innerIndex == mClusterCategory.length - 1) {
						mClusterSubCategory = new String[1];
						mClusterSubCategory[0] = AppContext
								.getString(R.string.random);
					} else {
						mClusterSubCategory = new String[len + 1];
						mClusterSubCategory[0] = AppContext
								.getString(R.string.random);
						for (i = 1; i < len + 1; i++) {
							ServerResponse.ClusterCategory subItem = (ServerResponse.ClusterCategory) subclass
									.elementAt(i - 1);
							// A null subcategory item leaves its slot null.
							if (subItem != null) {
								mClusterSubCategory[i] = subItem.getName();
							}
						}
					}
					categoryTip.setText(bd.getName());
					// 上次选择的项
					if (!tempCategory.equals(bd.getName())) {
						categorySubTip.setText(mClusterSubCategory[0]
								.toString());
						category_subclassID = 0;
					}
					tempCategory = bd.getName();
				}
				break;
			}
			}
			break;
		}
		case CATEGORY_SUB_SEARCH: {
			category_subclassID = innerIndex;
			// innerIndex indexes the list built by the latest category confirmation.
			categorySubTip.setText(mClusterSubCategory[innerIndex].toString());
			break;
		}
		default: {
			break;
		}
		}
	}

	@Override
	protected void onLogicEventUI(Object obj, int event, Object[] params) {
		// Events from any other source are ignored.
		if (obj == mClusterLogic) {
			switch (event) {
			case 6:
				resetTheCategory(params);
				break;
			}
		}
	}
}
