package cn.com.prinofen.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import cn.com.prinofen.R;
import cn.com.prinofen.adapter.PrinofenOpenApiViewPagerAdapter;

/**
 * The attachment panel under the conversation input bar: pages of ability icons (picture,
 * camera, card, ... and the open apps) in a ViewPager, with a row of dots that shows the page.
 * The screen says which abilities it offers through addAbility; the adapter builds its pages from
 * them. Ability -1 stands for all the presets.
 */
public class PrinofenOpenApiViewPager extends LinearLayout {

	/** Told the ability of a preset icon that was tapped. */
	public interface OnOpenApiItemClickListener {
		void onOpenApiItemClick(int which);
	}

	private final List<Integer> mAbilities = new ArrayList<Integer>();
	private ViewPager mViewPager;
	private PageControlView mPageControlView;
	private PrinofenAudioToTextViewLayout mAudioToTextLayout;
	private PrinofenOpenApiViewPagerAdapter mAdapter;
	private OnOpenApiItemClickListener mListener;

	public PrinofenOpenApiViewPager(Context context) {
		super(context);
		init(context);
	}

	public PrinofenOpenApiViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mViewPager = new ViewPager(context);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		mPageControlView = new PageControlView(context);
		mPageControlView.setGravity(Gravity.CENTER);
		mPageControlView.initImageSourceId(R.drawable.pagecontrol_dot_unselect, R.drawable.pagecontrol_dot_select);
		addView(mPageControlView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (mAdapter != null) {
					mAdapter.setCurrentPage(position);
				}
				mPageControlView.snapCurrentIndex(position);
			}
		});
	}

	public void addAbility(int ability) {
		if (!mAbilities.contains(ability)) {
			mAbilities.add(ability);
		}
	}

	public void removeAllAbility() {
		mAbilities.clear();
	}

	/** The abilities in the order they were added. */
	public List<Integer> getAbilities() {
		return mAbilities;
	}

	public boolean containsAbility(int ability) {
		return mAbilities.contains(ability);
	}

	public void setOnOpenApiItemClickListener(OnOpenApiItemClickListener listener) {
		mListener = listener;
		if (mAdapter != null) {
			passListener();
		}
	}

	/** Builds the pages from the abilities and shows the first. */
	public void setViewPagerAdapter(PrinofenOpenApiViewPagerAdapter adapter) {
		mAdapter = adapter;
		passListener();
		adapter.refresh();
		mViewPager.setAdapter(adapter);
		initPageControlView(adapter);
	}

	private void passListener() {
		mAdapter.setListener(mListener == null ? null : new PrinofenOpenApiViewPagerAdapter.OpenApiItemClickListener() {
			@Override
			public void onOpenApiItemClick(int ability) {
				mListener.onOpenApiItemClick(ability);
			}
		});
	}

	/** Shows one dot a page, the current page marked; no dots for a single page. */
	public void initPageControlView(PrinofenOpenApiViewPagerAdapter adapter) {
		int count = adapter.getCount();
		int current = Math.max(0, Math.min(mViewPager.getCurrentItem(), count - 1));
		adapter.setCurrentPage(current);
		mPageControlView.setCount(count);
		mPageControlView.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
		if (count > 0) {
			mPageControlView.snapCurrentIndex(current);
		}
	}

	public PrinofenOpenApiViewPagerAdapter getAdapter() {
		return mAdapter;
	}

	/** The voice input panel that takes the place of the pages while the user speaks. */
	public PrinofenAudioToTextViewLayout getPrinofenAudioToTextViewLayout() {
		if (mAudioToTextLayout == null) {
			mAudioToTextLayout = new PrinofenAudioToTextViewLayout(getContext());
			mAudioToTextLayout.setVisibility(View.GONE);
			addView(mAudioToTextLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		return mAudioToTextLayout;
	}
}
