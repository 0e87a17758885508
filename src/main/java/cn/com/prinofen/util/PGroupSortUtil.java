/*
 * Lays out a grid of group categories inside a container, HORIZONTAL_MAX (four) tiles per row, and
 * opens PGroupSortListActivity with the tapped category. The constructor builds a fixed default
 * list of 23 named categories, a name-to-icon map and ids taken from RecommendTagSourceHolder.
 * setDefaultData lays out that list and setData lays out a list the caller passes. Either way,
 * each row is inflated, its tiles are sized from their measured size and its dividers are
 * shortened. setOnClick then fills the row's tiles, and each filled tile carries its GroupCategory
 * as its view tag for onClick to read.
 */
package cn.com.prinofen.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.activity.PGroupSortListActivity;
import cn.com.prinofen.parse.xml.GroupCategory;
import cn.com.prinofen.parse.xml.SubCategory;
import cn.com.prinofen.util.category.RecommendTagSourceHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*****************************************************************
 * 公用分类的工具类
 ******************************************************************/
public class PGroupSortUtil implements View.OnClickListener {

	/**
	 * 日志标签
	 */
	private final String TAG = PGroupSortUtil.class.getSimpleName();

	/**
	 * 当前的上下文
	 */
	private Activity mActivity = null;

	/**
	 * 记录容器
	 */
	private ViewGroup mViewGroup = null;

	/**
	 * 扫描容器中的子View
	 */
	private int[] inViewArr = { R.id.in_pg_sort_one, R.id.in_pg_sort_two,
			R.id.in_pg_sort_three, R.id.in_pg_sort_four };

	/**
	 * 扫描横向分割线
	 */
	private int[] viewArrH = { R.id.view_pgroup_top_sort_h_one,
			R.id.view_pgroup_top_sort_h_two, R.id.view_pgroup_top_sort_h_three,
			R.id.view_pgroup_top_sort_h_four };

	/**
	 * 扫描竖向分割线
	 */
	private int[] viewArrV = { R.id.view_pgroup_top_sort_v_one,
			R.id.view_pgroup_top_sort_v_two, R.id.view_pgroup_top_sort_v_three };

	/**
	 * 每行最多的分类数
	 */
	private int HORIZONTAL_MAX = 4;

	/**
	 * 分割线减少权值
	 */
	private int SPACING_VALUE = 25;

	/**
	 * 数据源
	 */
	private List<GroupCategory> mData = null;

	/**
	 * 数据名称与标签键值对
	 */
	private HashMap<String, Integer> mResouceMap = null;

	/**
	 * 默认大标签的图片
	 */
	private int[] resouceArr = { R.drawable.group_classify_game,
			R.drawable.group_classify_emotional_communication,
			R.drawable.group_classify_constellation,
			R.drawable.group_classify_hobby,
			R.drawable.group_classify_film_television_music,
			R.drawable.group_classify_fashion,
			R.drawable.group_classify_cartoon, R.drawable.group_classify_fate,
			R.drawable.group_classify_food, R.drawable.group_classify_tour,
			R.drawable.group_classify_industry_exchange,
			R.drawable.group_classify_photography,
			R.drawable.group_classify_music, R.drawable.group_classify_car,
			R.drawable.group_classify_football,
			R.drawable.group_classify_finance,
			R.drawable.group_classify_health, R.drawable.group_classify_parents,
			R.drawable.group_classify_colleague, R.drawable.group_classify_city,
			R.drawable.group_classify_exam, R.drawable.group_classify_house,
			R.drawable.group_classify_others };

	public PGroupSortUtil(Activity activity, ViewGroup container) {
		this.mActivity = activity;
		this.mViewGroup = container;
		// The row width follows the number of tile ids, so adding an id to inViewArr (and a
		// matching entry to viewArrH) widens every row.
		HORIZONTAL_MAX = inViewArr.length;
		// Must run after mActivity is assigned, because initResources passes it to
		// RecommendTagSourceHolder.
		initResources();
	}

	/**
	 * 初始化view
	 */
	private void initView(ViewGroup container) {
		// Only a null list skips this. An empty list gives zero rows, so nothing is added.
		if (mData != null && mData.size() >= 0) {
			// The row count is the ceiling of size / HORIZONTAL_MAX. For example, 23 categories at
			// 4 per row: 23 % 4 = 3, so 23 / 4 + 1 = 6 rows, and the last row holds 3 tiles.
			int MAX = mData.size() % HORIZONTAL_MAX == 0 ? mData.size()
					/ HORIZONTAL_MAX : mData.size() / HORIZONTAL_MAX + 1;
			// 记录节点
			for (int j = 0; j < MAX; j++) {
				// Each row is a fresh inflation. It is only attached to the container after its
				// tiles are sized and filled.
				View v = LayoutInflater.from(mActivity).inflate(
						R.layout.item_pg_search_sort, null);
				// 遍历子节点
				for (int i = 0; i < inViewArr.length; i++) {
					// 抽取主节点
					View node = v.findViewById(inViewArr[i]);
					View h = v.findViewById(viewArrH[i]);
					// UNSPECIFIED specs give the tile's natural size from its content, since it is
					// not attached yet.
					node.measure(MeasureSpec.makeMeasureSpec(0,
							MeasureSpec.UNSPECIFIED), MeasureSpec
							.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
					int width = node.getMeasuredWidth();
					int height = node.getMeasuredHeight();
					// 设置主节点的高度
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) node
							.getLayoutParams();
					// The tile height becomes the larger measured side. For example, width 80 and
					// height 60 give height 80.
					params.height = width > height ? width : height;
					node.setLayoutParams(params);
					// 设置横向分割线的宽度
					LinearLayout.LayoutParams paramsH = (LinearLayout.LayoutParams) h
							.getLayoutParams();
					// The divider length is that same side minus SPACING_VALUE dp converted by
					// NetworkUtil.dpToPx. If the conversion gives 50 px for 25 dp, a side of 200
					// px becomes 150 px.
					paramsH.width = (width > height ? width : height)
							- (int) NetworkUtil.dpToPx(mActivity,
									SPACING_VALUE);
					h.setLayoutParams(paramsH);
					// viewArrV has three ids for four tiles, so this step runs for the first three
					// tiles only, which keeps i inside viewArrV.
					if (viewArrV.length > i) {
						// 抽取纵向节点
						View vertical = v.findViewById(viewArrV[i]);
						// 设置纵向分割线的高度
						LinearLayout.LayoutParams paramsV = (LinearLayout.LayoutParams) vertical
								.getLayoutParams();
						paramsV.height = (width > height ? width : height)
								- (int) NetworkUtil.dpToPx(mActivity,
										SPACING_VALUE);
						vertical.setLayoutParams(paramsV);
					}
				}
				// 设置数据
				setOnClick(v, j, mData);
				// Rows are appended without clearing the container, so each call adds to whatever
				// is already there.
				container.addView(v);
			}
		}
	}

	/**
	 * 初始化view
	 */
	private void initView(ViewGroup container, List<GroupCategory> mData) {
		// Same layout as the default version, but it reads the passed list. Icons still come from
		// mResouceMap, so any name outside the default set shows group_classify_others.
		if (mData != null && mData.size() >= 0) {
			int MAX = mData.size() % HORIZONTAL_MAX == 0 ? mData.size()
					/ HORIZONTAL_MAX : mData.size() / HORIZONTAL_MAX + 1;
			// 记录节点
			for (int j = 0; j < MAX; j++) {
				View v = LayoutInflater.from(mActivity).inflate(
						R.layout.item_pg_search_sort, null);
				// 遍历子节点
				for (int i = 0; i < inViewArr.length; i++) {
					// 抽取主节点
					View node = v.findViewById(inViewArr[i]);
					View h = v.findViewById(viewArrH[i]);
					node.measure(MeasureSpec.makeMeasureSpec(0,
							MeasureSpec.UNSPECIFIED), MeasureSpec
							.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
					int width = node.getMeasuredWidth();
					int height = node.getMeasuredHeight();
					// 设置主节点的高度
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) node
							.getLayoutParams();
					params.height = width > height ? width : height;
					node.setLayoutParams(params);
					// 设置横向分割线的宽度
					LinearLayout.LayoutParams paramsH = (LinearLayout.LayoutParams) h
							.getLayoutParams();
					paramsH.width = (width > height ? width : height)
							- (int) NetworkUtil.dpToPx(mActivity,
									SPACING_VALUE);
					h.setLayoutParams(paramsH);
					if (viewArrV.length > i) {
						// 抽取纵向节点
						View vertical = v.findViewById(viewArrV[i]);
						// 设置纵向分割线的高度
						LinearLayout.LayoutParams paramsV = (LinearLayout.LayoutParams) vertical
								.getLayoutParams();
						paramsV.height = (width > height ? width : height)
								- (int) NetworkUtil.dpToPx(mActivity,
										SPACING_VALUE);
						vertical.setLayoutParams(paramsV);
					}
				}
				// 设置数据
				setOnClick(v, j, mData);
				container.addView(v);
			}
		}
	}

	/**
	 * Adds the 23 default categories in the same order as resouceArr, so the k-th name gets
	 * resouceArr[k] as its icon. Keep both sequences aligned when adding or reordering.
	 */
	private void initResources() {
		// The map is created once and reused. mData is replaced on every call.
		if (mResouceMap == null) {
			mResouceMap = new HashMap<String, Integer>();
		}
		// 数据源
		mData = new ArrayList<GroupCategory>();
		// 游戏
		GroupCategory groupCategory = new GroupCategory();
		groupCategory.setName("游戏");
		mData.add(groupCategory);
		mResouceMap.put(groupCategory.getName(), resouceArr[0]);
		// 情感
		groupCategory = new GroupCategory();
		groupCategory.setName("情感");
		mData.add(groupCategory);
		mResouceMap.put(groupCategory.getName(), resouceArr[1]);
		// 星座血型
		groupCategory = new GroupCategory();
		groupCategory.setName("星座血型");
		mData.add(groupCategory);
		mResouceMap.put(groupCategory.getName(), resouceArr[2]);
		// 兴趣爱好
		groupCategory = new GroupCategory();
		groupCategory.setName("兴趣爱好");
		mData.add(groupCategory);
		mResouceMap.put(groupCategory.getName(), resouceArr[3]);
		// 娱乐
		groupCategory = new GroupCategory();
		groupCategory.setName("娱乐");
		mData.add(groupCategory);
		mResouceMap.put(groupCategory.getName(), resouceArr[4]);
		// 时尚
		groupCategory = new GroupCategory();
		groupCategory.setName("时尚");
		mData.add(groupCategory);
		mResouceMap.put(groupCategory.getName(), resouceArr[5]);
		// 动漫
		groupCategory = new GroupCategory();
		groupCategory.setName("动漫");
		mData.add(groupCategory);
		mResouceMap.put(groupCategory.getName(), resouceArr[6]);
		// 恋爱
		groupCategory = new GroupCategory();
		groupCategory.setName("恋爱");
		mData.add(groupCategory);
		mResouceMap.put(groupCategory.getName(), resouceArr[7]);
		// 美食
		groupCategory = new GroupCategory();
		groupCategory.setName("美食");
		mData.add(groupCategory);
		mResouceMap.put(groupCategory.getName(), resouceArr[8]);
		// 旅游
		groupCategory = new GroupCategory();
		groupCategory.setName("旅游");
		mData.add(groupCategory);
		mResouceMap.put(groupCategory.getName(), resouceArr[9]);
		// 行业交流
		groupCategory = new GroupCategory();
		groupCategory.setName("行业交流");
		mData.add(groupCategory);
		mResouceMap.put(groupCategory.getName(), resouceArr[10]);
		// 摄影
		groupCategory = new GroupCategory();
		groupCategory.setName("摄影");
		mData.add(groupCategory);
		mResouceMap.put(groupCategory.getName(), resouceArr[11]);
		// 音乐
		groupCategory = new GroupCategory();
		groupCategory.setName("音乐");
		mData.add(groupCategory);
		mResouceMap.put(groupCategory.getName(), resouceArr[12]);
		// 汽车
		groupCategory = new GroupCategory();
		groupCategory.setName("汽车");
		mData.add(groupCategory);
		mResouceMap.put(groupCategory.getName(), resouceArr[13]);
		// 运动
		groupCategory = new GroupCategory();
		groupCategory.setName("运动");
		mData.add(groupCategory);
		mResouceMap.put(groupCategory.getName(), resouceArr[14]);
		// 投资理财
		groupCategory = new GroupCategory();
		groupCategory.setName("投资理财");
		mData.add(groupCategory);
		mResouceMap.put(groupCategory.getName(), resouceArr[15]);
		// 健康养生
		groupCategory = new GroupCategory();
		groupCategory.setName("健康养生");
		mData.add(groupCategory);
		mResouceMap.put(groupCategory.getName(), resouceArr[16]);
		// 奶爸辣妈
		groupCategory = new GroupCategory();
		groupCategory.setName("奶爸辣妈");
		mData.add(groupCategory);
		mResouceMap.put(groupCategory.getName(), resouceArr[17]);
		// 同学同事
		groupCategory = new GroupCategory();
		groupCategory.setName("同学同事");
		mData.add(groupCategory);
		mResouceMap.put(groupCategory.getName(), resouceArr[18]);
		// 同城约会
		groupCategory = new GroupCategory();
		groupCategory.setName("同城约会");
		mData.add(groupCategory);
		mResouceMap.put(groupCategory.getName(), resouceArr[19]);
		// 培训学习
		groupCategory = new GroupCategory();
		groupCategory.setName("培训学习");
		mData.add(groupCategory);
		mResouceMap.put(groupCategory.getName(), resouceArr[20]);
		// 置业安家
		groupCategory = new GroupCategory();
		groupCategory.setName("置业安家");
		mData.add(groupCategory);
		mResouceMap.put(groupCategory.getName(), resouceArr[21]);
		// 其他
		groupCategory = new GroupCategory();
		groupCategory.setName("其他");
		mData.add(groupCategory);
		mResouceMap.put(groupCategory.getName(), resouceArr[22]);
		// Ids are filled in by name after all names are set. If the holder returns null, the ids
		// are left unset.
		Map<String, SubCategory> map = RecommendTagSourceHolder.getInstance()
				.getSubCategoryMap(mActivity);
		if (map != null) {
			for (GroupCategory g : mData) {
				// Every default name is expected to be a key of the returned map. get returns null
				// for an absent name, and getId on that would throw.
				g.setId(map.get(g.getName()).getId());
			}
		}
	}

	/**
	 * 数据转移
	 * 
	 * @param mData
	 */
	public void setData(List<GroupCategory> mData) {
		// The passed list is only read here and in setOnClick for this row pass; mData is not
		// changed.
		this.initView(mViewGroup, mData);
	}

	public void setDefaultData() {
		// Lays out the default list built in the constructor.
		initView(mViewGroup);
	}

	/**
	 * 设置监听事件
	 */
	@SuppressWarnings("deprecation")
	private void setOnClick(View v, int startPos, List<GroupCategory> mData) {
		if (v != null) {
			// This is the index of the row's first item. Row 5 starts at 20, so with 23 items
			// slots 0–2 are filled and slot 3 is hidden.
			int start = startPos * HORIZONTAL_MAX;
			for (int i = 0; i < inViewArr.length; i++) {
				View node = v.findViewById(inViewArr[i]);
				TextView sort = (TextView) node
						.findViewById(R.id.tv_pgroup_top_sort);
				// Slots past the end of the list are hidden with INVISIBLE, which keeps their
				// space so the row stays aligned. They get no tag or listener, so taps there do
				// nothing.
				if ((start + i) >= mData.size()) {
					sort.setVisibility(View.INVISIBLE);
				} else {
					// The icon is looked up by category name, with group_classify_others as the
					// fallback for unmapped names.
					GroupCategory mGroupCategory = mData.get(start + i);
					// 分类名
					sort.setText(mGroupCategory.getName());
					// 顶部图片
					Drawable d = mActivity.getResources().getDrawable(
							mResouceMap.get(mGroupCategory.getName()) == null ? R.drawable.group_classify_others
									: mResouceMap
											.get(mGroupCategory.getName()));
					// setCompoundDrawables uses the drawable's existing bounds, so they are set to
					// its minimum size first. Without this the icon would not be drawn at a usable
					// size.
					d.setBounds(0, 0, d.getMinimumWidth(),
							d.getMinimumHeight());
					sort.setCompoundDrawables(null, d, null, null);
					node.setOnClickListener(this);
					// onClick relies on this tag to know which category was tapped.
					node.setTag(mGroupCategory);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Views with no tag are ignored.
		Object obj = v.getTag();
		if (obj != null) {
			GroupCategory mGroupCategory = (GroupCategory) obj;
			// Passes the category's id and name. The TAGS extra holds the category-id key string
			// as its value, while PGroupTagUtil puts the label key there instead.
			Intent intent = new Intent(mActivity, PGroupSortListActivity.class);
			intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_CATEGOTY",
					mGroupCategory.getId());
			intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_NAME",
					mGroupCategory.getName());
			intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_TAGS",
					"cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_CATEGOTY");
			mActivity.startActivity(intent);
		}
	}
}
