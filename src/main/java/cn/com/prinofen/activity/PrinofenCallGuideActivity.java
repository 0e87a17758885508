/*
 * Shows a three-page guide in a ViewPager, where each page plays an animated GIF, each page has an
 * indicator dot, and only the last page has an enter button. onCreate inflates one page per entry
 * in gif_res, decodes each GIF and attaches it, then wires the pager. onPageSelected starts the
 * selected page's GIF and moves the grey dot from prePosition to the new page. The clickable flag
 * gates onClick: each click clears it, and it is set again only when a GIF finishes. Tapping a
 * page toggles the title bar, and onTouch consumes a leftward drag on the last page.
 */
package cn.com.prinofen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.view.GuideViewPager;

import com.chinaMobile.MobileAgent;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 飞信呼
 */
public class PrinofenCallGuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener {
	private static final String TAG = "GuideActivity";
	private GuideViewPager mViewPager;
	/**
	 * One dot per page, taken from the first children of point_layout; the layout must hold at
	 * least as many children as there are pages.
	 */
	private ImageView[] imgs;
	private LinearLayout pointLLayout;
    private int count;
    
	/**
	 * Index of the page last selected; onTouch and onClick read it.
	 */
	private int currentPosition = 0;
	// 记录上一次点的位置
	private int prePosition = 0;
	private List<View> views;
	private List<GifImageView> gifImageViews;
	/**
	 * Whether a page tap currently has the title bar shown.
	 */
	private boolean titleFlag = false;
	// 用于回收gifdrawable
	private List<GifDrawable> gifs;
	private HashMap<Integer, GifDrawable> cache = new HashMap<Integer, GifDrawable>();
	/**
	 * This array sets the page count: three GIFs give three pages, indices 0 to 2.
	 */
	private int[] gif_res = new int[] { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3 };

	private List<Button> goBtns;
	private List<TextView> jumpTextViews;
	/**
	 * Cleared by every click that reaches onClick and set back when any GIF's animation completes;
	 * while it is false, onClick ignores clicks.
	 */
	boolean clickable=true;
	/**
	 * X of the last ACTION_DOWN, used to tell the drag direction.
	 */
	private float mDownX;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(DebugLog.DEBUG) {
			DebugLog.log(TAG+"-->onCreate");
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prinofen_call_guide);
		// The title bar starts hidden; page taps toggle it through titleFlag.
		mTitleBarView.setVisibility(View.GONE) ;
		mViewPager = (GuideViewPager) findViewById(R.id.viewpager);
		views = new ArrayList<View>();
		gifImageViews = new ArrayList<GifImageView>();
		goBtns = new ArrayList<Button>();
		gifs = new ArrayList<GifDrawable>();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < gif_res.length; i++) {
			// Each page is a separate inflation of the same layout, so view ids repeat across
			// pages and are looked up within each page.
			View subViews = inflater.inflate(R.layout.prinofen_call_guide, null);
			gifImageViews.add((GifImageView) subViews.findViewById(R.id.image_iv));
			goBtns.add((Button) subViews.findViewById(R.id.guid_goto_login));
			views.add(subViews);
			// gifs must hold index i before setGifImageDrawable(i) reads it; getGifDrawable
			// returns null on a decode error, and setGifImageDrawable catches and logs the
			// resulting failure.
			gifs.add(getGifDrawable(gif_res[i]));
			setGifImageDrawable(i);

			// With three pages, only index 2 shows the enter button and gets this activity as its
			// click listener.
			switch (i) {
			case 2:// 最后一页显示进入按钮
				goBtns.get(i).setVisibility(View.VISIBLE);
				goBtns.get(i).setOnClickListener(this);
				break;
			default:// 第一页和第二页隐藏进入按钮
				goBtns.get(i).setVisibility(View.GONE);
				break;
			}

		}
		// Only the first GIF starts here; the others start when their page is selected in
		// onPageSelected.
		gifs.get(0).start();
		pointLLayout = (LinearLayout) findViewById(R.id.point_layout);
		count = views.size();
		imgs = new ImageView[count];
		for (int i = 0; i < count; i++) {
			imgs[i] = (ImageView) pointLLayout.getChildAt(i);
			imgs[i].setTag(i);
		}
		// Marks page 0 as current; setCurrentPoint later repaints the previous dot white and the
		// new one grey.
		imgs[prePosition].setBackgroundResource(R.drawable.point_grey);
		mViewPager.setAdapter(new MyPagerAdapter(views));
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setOnTouchListener(this);
		mViewPager.setScrollble(true);
		mViewPager.setCurrentItem(0);
		// A limit of 2 keeps both other pages attached whichever page is shown, so with three
		// pages none is destroyed while swiping.
		mViewPager.setOffscreenPageLimit(2);
	}

	/**
	 * Serves the pre-inflated page views; instantiateItem attaches a page and returns the view
	 * itself as its key, which isViewFromObject matches by identity.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		private List<View> views;

		public MyPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public int getCount() {
			return views != null ? views.size() : 0;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			// Each instantiation installs a fresh listener that flips titleFlag: the first tap
			// shows the title bar with empty text, and the next tap hides it.
			views.get(position).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PrinofenLog.log("fetioncallguide", "viewPager的点击事件");
					if (!titleFlag) {
						mTitleBarView.setVisibility(View.VISIBLE) ;
						mTitleTextView.setText("");
						titleFlag = true;
					} else {
						mTitleBarView.setVisibility(View.GONE) ;
						titleFlag = false;
					}

				}
			});
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		PrinofenLog.log(TAG, "onPageScrolled");
	}

	@Override
	public void onPageSelected(int selected) {
		PrinofenLog.log(TAG, "onPageSelected == " + selected);
		currentPosition = selected;
		gifs.get(selected).start();
		setCurrentPoint(selected);
		prePosition = selected;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		PrinofenLog.log(TAG, "onPageScrollStateChanged state:" + state);
		// The settling state is only logged.
		if(state == ViewPager.SCROLL_STATE_SETTLING){
			PrinofenLog.log(TAG,"回收gif");
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		PrinofenLog.log(TAG, "当前位置是:" + currentPosition);
		//获得当前坐标的事件，根据 x轴坐标的移动变化，判断左右滑动
		
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			//（当前横坐标-按下时的原点横坐标）<0,向左滑动；在最后一页时拦截
			if (event.getX() - mDownX < 0 && currentPosition == gif_res.length - 1) {
				PrinofenLog.log(TAG, "向左滑动");
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Attaches gifs.get(position) to that page's image view and adds a completion listener that
	 * stops the GIF and re-enables clicks. Any Throwable, such as from a null drawable left by a
	 * failed decode, is logged, and that page then shows no GIF.
	 */
	public void setGifImageDrawable(int position) {

		try {
			final GifDrawable gif = gifs.get(position);
			gif.addAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationCompleted() {
					gif.stop();
					clickable=true;
				}
			});
			gifImageViews.get(position).setImageDrawable(gif);
		} catch (Throwable e) {
			PrinofenLog.log(TAG, "setGifImageDrawable---->>", e);
		}
	}

	@Override
	public void onClick(View v) {
		// With three pages, the enter button on the last page is the only view given this
		// listener, so a click from it clears the flag before the switch runs.
		if(clickable){
			clickable=false;
		switch (v.getId()) {

		case R.id.guid_goto_login:// 跳转飞信呼页
			jumpPrinofenCall();
			break;
		case R.id.next:// 底部的下一页
			PrinofenLog.log(TAG, "currentPosition:" + currentPosition);
			if (currentPosition == 3)
				jump();
			else {
				// 跳转到下一页
				mViewPager.setCurrentItem(currentPosition + 1);
			}

			break;
		case R.id.prev:// 底部的上一页
			mViewPager.setCurrentItem(currentPosition - 1);
			break;
		default:
			break;
		}
		}
	}

	/**
	 * Records in the global store that the guide has been shown, then opens MainActivity when the
	 * cached login check passes, otherwise LoginActivity with needCheckV4 set; in both cases this
	 * activity finishes.
	 */
	private void jump() {
		PrinofenConfig.GlobalShareStore.putBoolean("IS_SHOWED_NEW_GUIDE", true);
		if (PrinofenConfig.UserShareStore.isCanLoginForCache(getApplicationContext())) {
			Intent mainIntent = new Intent(PrinofenCallGuideActivity.this,MainActivity.class);
			startActivity(mainIntent);
			overridePendingTransition(R.anim.activity_alpha_action,R.anim.activity_scale_action);

		} else {
			Intent intent = new Intent(PrinofenCallGuideActivity.this,LoginActivity.class);
			intent.putExtra("needCheckV4", true);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_alpha_action,R.anim.activity_scale_action);

		}
		finish();
	}
	
	/**
	 * 跳转到 飞信呼页面
	 */
	private void jumpPrinofenCall() {
		// Uses the same transition as jump and finishes, so Back does not return to the guide.
		Intent intent = new Intent(PrinofenCallGuideActivity.this,FunctionLeadingActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_alpha_action,R.anim.activity_scale_action);
		finish();
		
	}

	/**
	 * Pulses the view: scale goes between 0.6 and 1.0 and alpha between 0.25 and 1.0, twice in
	 * each 1500 ms cycle (3000 / 2), repeating forever.
	 */
	private void showAnima(ImageView imageView) {
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, "scaleY",0.6f, 1.0f, 0.6f, 1.0f, 0.6f);
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, "scaleX",0.6f, 1.0f, 0.6f, 1.0f, 0.6f);
		ObjectAnimator alpha = ObjectAnimator.ofFloat(imageView, "alpha",0.25f, 1.0f, 0.25f, 1.0f, 0.25f);
		
		scaleY.setRepeatCount(ValueAnimator.INFINITE);
		scaleX.setRepeatCount(ValueAnimator.INFINITE);
		alpha.setRepeatCount(ValueAnimator.INFINITE);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(scaleY, scaleX, alpha);
		set.setInterpolator(new AccelerateInterpolator());
		set.setDuration(3000 / 2).start();

	}
	
	/**
	 * Decodes the GIF resource; on failure it logs the message and returns null. A decoded
	 * drawable is also stored in cache under the current page index.
	 */
	public GifDrawable getGifDrawable(int id) {
		GifDrawable gifDrawable = null;

		try {
			gifDrawable = new GifDrawable(getResources(), id);
			cache.put(currentPosition, gifDrawable);// 把当前正在使用的缓存起来
		} catch (Exception e) {
			PrinofenLog.log("getGifDrawable", e.getMessage());
		}

		return gifDrawable;
	}

	/**
	 * 设置当前引导页小圆点
	 */
	private void setCurrentPoint(int position) {

		// Out-of-range positions and reselecting the same page change nothing; e.g. with count 3,
		// positions -1 and 3 are ignored.
		if (position < 0 || position > count - 1 || prePosition == position) {
			return;
		}

		imgs[prePosition].setBackgroundResource(R.drawable.point_white);
		imgs[position].setBackgroundResource(R.drawable.point_grey);
	}

	@Override
	protected void onResume() {
		// MobileAgent is notified before super in both onResume and onPause.
		MobileAgent.onResume(this);
		super.onResume();
		if(DebugLog.DEBUG) {
			DebugLog.log(TAG+"-->onResume");
		}
	}
	
	@Override
	protected void onPause() {
		MobileAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each non-null decoded GIF is recycled to release its memory; null entries from failed
		// decodes are skipped.
		for (int i = 0; i < gifs.size(); i++) {
			GifDrawable gifDrawable = gifs.get(i);
			if (gifDrawable != null) {
				gifDrawable.recycle();
			}
		}
		if(DebugLog.DEBUG) {
			DebugLog.log(TAG+"-->onDestroy");
		}
	}
	
	
}
