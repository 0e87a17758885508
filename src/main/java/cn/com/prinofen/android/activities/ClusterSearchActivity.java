/*
 * Collects cluster search criteria in one of two modes, category search (41) or exact search by
 * number (42), and opens ClusterSearchListActivity with them for a result. The "type" extra sets
 * the mode, which picks the layout and the views that get bound. In category mode the categories
 * arrive as data key 11 in handleMessage. They are sorted by id, the "其他" entry is moved last, and
 * they fill the first spinner; picking an entry there refills the second spinner with that
 * category's children. mIsForResult records whether the list screen was opened, and dofinish
 * finishes this screen only when it was not.
 */
package cn.com.prinofen.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.ClusterCategoryItem;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

public class ClusterSearchActivity extends AbstractBaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * True while a list screen opened from here is expected back; dofinish then leaves this
	 * activity open.
	 */
	private boolean mIsForResult;
	/**
	 * Holds the latest created instance; ClusterSearchListActivity uses it to finish this screen.
	 */
	public static ClusterSearchActivity mInstance;
	/** 标题 41：分类检索，42：精确检索 */
	private int type = 41;
	/** 关键字 */
	private EditText keyword;
	/** 确定 取消 */
	private Button accept, cancel;
	/** 分类查找所用控件 */
	private Spinner category, category_subclass;
	/**
	 * Labels for the first spinner: index 0 is "任意" and index i holds the name of bdes[i - 1].
	 */
	private String[] clusterCategory;
	/**
	 * Labels for the second spinner, rebuilt on each category selection, again with "任意" at index
	 * 0.
	 */
	private String[] clusterSubCategory;
	/**
	 * Categories from data key 11, sorted by id with "其他" last; spinner positions map to this
	 * array minus one.
	 */
	private BaseDataElement[] bdes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The mode is read before super.onCreate is called. If the extras hold no "type", getInt
		// returns 0 and getContentView gives -1; if there are no extras at all, the exception is
		// caught and the default 41 stays.
		Bundle bundle = getIntent().getExtras();
		try {
			// 获取传来的数据
			initType(bundle.getInt("type"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mInstance = this;

		super.onCreate(savedInstanceState);
	}

	/**
	 * @param type
	 *            确定 分类查找 或 精确查找
	 */
	private void initType(int type) {
		this.type = type;
	}

	@Override
	protected int getContentView() {
		// Stays -1 for any type other than 41 or 42, and the title is set only in those two cases.
		int layout = -1;
		switch (type) {
		// 分类查找
		case 41:
			setTitle(R.string.title_category_search);
			layout = R.layout.activity_cluster_category_search;
			break;
		// 精确查找
		case 42:
			setTitle(R.string.title_accurate_search);
			layout = R.layout.activity_cluster_accurate_search;
			break;

		default:
			break;
		}
		return layout;
	}

	@Override
	public void doInit() {
	}

	@Override
	public void doInitFindView() {

		// Case 41 has no break, so category mode binds the spinners and then falls into case 42 to
		// bind the keyword field and both buttons as well.
		switch (type) {
		// 分类查找
		case 41:
			category = (Spinner) findViewById(R.id.category);
			category_subclass = (Spinner) findViewById(R.id.category_subclass);
			// If the categories arrived earlier the spinner is filled now; otherwise handleMessage
			// fills it when data key 11 comes in.
			if (clusterCategory != null) {
				ArrayAdapter<CharSequence> adapter = Utility.getArrayAdapter(
						this, clusterCategory);
				category.setAdapter(adapter);
				category.setOnItemSelectedListener(this);
			}
			// 精确查找
		case 42:
			keyword = (EditText) findViewById(R.id.keyword);
			accept = (Button) findViewById(R.id.accept);
			cancel = (Button) findViewById(R.id.cancel);
			accept.setOnClickListener(this);
			cancel.setOnClickListener(this);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == accept) {
			// Nothing happens while Utility reports a reconnect in progress.
			if (Utility.isReconnecting()) {
				return;
			}
			// Slots: 0 is the category id, 1 the category keyword, 2 the exact number.
			String keyinfo[] = new String[3];
			Bundle bundle = new Bundle();
			bundle.putInt("type", type);
			switch (type) {
			case 42:

				// 精确检索
				keyinfo[2] = keyword.getText().toString();
				int len = 0;
				if (keyinfo[2] != null) {
					len = keyinfo[2].length();
				}
				// Text the number check rejects gets the error toast whatever its length. For
				// accepted text, five or more characters opens the list, no characters gives the
				// empty-number toast, and one to four gives the error toast; for example "123" is
				// refused and "12345" is sent as "id".
				if (!Utility.isAllNumber(keyinfo[2])) {

					Toast
							.makeText(Utility.getContext(),
									getString(R.string.cluster_number_is_error),
									Toast.LENGTH_LONG).show();
				} else {
					if (len >= 5) {
						bundle.putString("id", keyinfo[2]);
						mIsForResult = true;
						Utility.skipActivityForResult(this,
								ClusterSearchListActivity.class, bundle, 201);
					} else if (len == 0) {
						Toast
								.makeText(Utility.getContext(),
										getString(R.string.cluster_number_is_null),
										Toast.LENGTH_LONG).show();
					} else {
						Toast
								.makeText(Utility.getContext(),
										getString(R.string.cluster_number_is_error),
										Toast.LENGTH_LONG).show();
					}
				}
				break;
			case 41:

				// 分类检索
				if (category.getSelectedItemPosition() == 0) {

					keyinfo[0] = "";

				} else if (bdes != null) {
					// Positions are one past array indexes because of the leading "任意". For
					// example, category position 3 reads bdes[2]; subclass position 0 then sends
					// bdes[2]'s own id, and subclass position 2 sends the id of its child at index
					// 1. If bdes is null, keyinfo[0] stays null.
					Vector vec = ((ClusterCategoryItem) bdes[category
							.getSelectedItemPosition() - 1]).getChildren();
					if (category_subclass.getSelectedItemPosition() == 0) {
						keyinfo[0] = ((ClusterCategoryItem) bdes[category
								.getSelectedItemPosition() - 1]).getId();
					} else {
						keyinfo[0] = ((ClusterCategoryItem) vec
								.elementAt(category_subclass
										.getSelectedItemPosition() - 1)).getId();
					}
				}
				keyinfo[1] = keyword.getText().toString();

				bundle.putString("categoryText", keyinfo[0]);
				bundle.putString("keyWord", keyinfo[1]);
				// Both modes set the flag before launching with request code 201, so dofinish does
				// not close this screen meanwhile.
				mIsForResult = true;
				Utility.skipActivityForResult(this,
						ClusterSearchListActivity.class, bundle, 201);
				break;
			}

		} else if (v == cancel) {
			// Cancel and the back key share this path: clear the flag, then call switchViews(6,
			// null).
			mIsForResult = false;
			switchViews(6, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 对BaseDataElement 数组进行重新排序 "其他" 排列到数组的末尾
	public void orderBaseDataElement(BaseDataElement bdes[]) {
		// The item is swapped, not shifted: only the first item whose trimmed name is "其他" trades
		// places with the last one, so [A, 其他, C, D] becomes [A, D, C, 其他]. Every element must be
		// a ClusterCategoryItem, and an empty array is left unchanged.
		int size = bdes.length;
		for (int i = 0; i < size; i++) {
			ClusterCategoryItem item = (ClusterCategoryItem) bdes[i];
			if (item.getName().trim().equals("其他")) {
				BaseDataElement tempBde = bdes[i];
				bdes[i] = bdes[size - 1];
				bdes[size - 1] = tempBde;
				break;
			}
		}
	}

	@Override
	protected void handleMessage(int datakey, int dataAction, Object datas) {
		switch (datakey) {
		case 11:
			if (datas != null) {
				try {
					// The sort runs in place on the received array, which bdes also refers to.
					bdes = (BaseDataElement[]) datas;
					Arrays.sort(bdes, comparator);
					// 对bdes 数组进行重新排序 "其他" 排列到数组的末尾
					orderBaseDataElement(bdes);
					// One extra slot holds the leading "任意", so 3 categories give 4 labels.
					clusterCategory = new String[bdes.length + 1];
					clusterCategory[0] = "任意";
					int i = 1;
					for (BaseDataElement bde : bdes) {
						ClusterCategoryItem item = (ClusterCategoryItem) bde;
						clusterCategory[i] = item.getName();
						i++;
					}
					if (clusterCategory != null) {

						ArrayAdapter<CharSequence> adapter = Utility
								.getArrayAdapter(this, clusterCategory);
						category.setAdapter(adapter);

						category.setOnItemSelectedListener(this);
					}
				} catch (Exception e) {
					// Any failure in this block is printed and not rethrown.
					e.printStackTrace();
				}
			}
			break;

		}
	}

	private Comparator<BaseDataElement> comparator = new Comparator<BaseDataElement>() {
		public int compare(BaseDataElement object1, BaseDataElement object2) {
			// Orders by compareTo of the ids; handleMessage sorts with this before moving "其他"
			// last.
			return object1.getId().compareTo(object2.getId());
		}
	};

	@Override
	protected int[] doGetRegisterDataListenerTypes() {
		// 11 is the only data key handleMessage acts on.
		return new int[] { 11 };
	}

	@Override
	public void doSwitchLayout(int type) {

	}

	public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
		switch (pos) {
		case 0:
			// The "任意" category offers only "任意" as its subcategory.
			clusterSubCategory = new String[1];
			clusterSubCategory[0] = "任意";
			break;
		default:
			ClusterCategoryItem item = (ClusterCategoryItem) bdes[pos - 1];
			if (item != null) {
				Vector v1 = item.getChildren();
				int len = v1.size();
				// The last position, clusterCategory.length - 1 (for example 4 with four
				// categories), gets only "任意" and its children are ignored; after the reordering
				// in handleMessage this is the "其他" entry when one exists.
				if (pos == clusterCategory.length - 1) {
					clusterSubCategory = new String[1];
					clusterSubCategory[0] = "任意";
				} else {
					clusterSubCategory = new String[len + 1];
					clusterSubCategory[0] = "任意";
					for (int i = 1; i < len + 1; i++) {
						clusterSubCategory[i] = ((ClusterCategoryItem) v1
								.elementAt(i - 1)).getName();
					}
				}
			}
			break;
		}

		if (clusterSubCategory != null) {
			// Each selection replaces the second spinner's adapter with the new labels.
			ArrayAdapter<CharSequence> adapter = Utility.getArrayAdapter(this,
					clusterSubCategory);
			category_subclass.setAdapter(adapter);
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true and is handled like cancel.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				mIsForResult = false;
				switchViews(6, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void dofinish() {
		if(!mIsForResult)
			finish();
	}
}
