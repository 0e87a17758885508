/*
 * Shows a four-page swipeable introduction, then leaves it for the main screen or the login
 * screen. onCreate inflates one page for each entry of gif_res and gives each page its image. Only
 * the last page shows its login button. MyPagerAdapter serves those prebuilt views to the
 * GuideViewPager. onPageSelected keeps currentPosition in step with the pager, and onTouch and
 * onClick read it to decide when to call jump. jump records that the guide was shown, starts the
 * next screen and finishes this one.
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

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.view.GuideViewPager;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        View.OnTouchListener {
    private final static String TAG = "GuideActivity";
    private GuideViewPager mViewPager;
    private List<View> views;
    private List<ImageView> ImageViews;
    private List<Button> goBtns;
    private int prePosition = 0;
    private int count; // 当前页面的个数
    private HashMap<Integer, GifDrawable> cache = new HashMap<Integer, GifDrawable>();
    /**
     * Index of the page the pager last reported as selected. It starts at 0, which matches
     * setCurrentItem(0) in onCreate, and onTouch and onClick use it to detect the last page.
     */
    private int currentPosition;
    private int gif_res[] = { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4 };
    boolean clickable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(DebugLog.debugEnabled){
            DebugLog.log("GuideActivity-->onCreate");
        }
        super.onCreate(savedInstanceState);
        requestWindowNoTitle(true);
        setContentView(R.layout.activity_guide);
        mViewPager = (GuideViewPager) findViewById(R.id.viewpager);
        views = new ArrayList<View>();
        ImageViews = new ArrayList<ImageView>();
        goBtns = new ArrayList<Button>();
        LayoutInflater inflater = LayoutInflater.from(this);

        // Builds one page per GIF resource, so the page count equals gif_res.length, which is 4.
        // The lists views, ImageViews and goBtns stay index-aligned, so get(i) on each refers to
        // the same page.
        for (int i = 0; i < gif_res.length; i++) {
            View view = inflater.inflate(R.layout.guide, null);
            ImageViews.add((ImageView) (view.findViewById(R.id.image_iv)));
            views.add(view);
            ImageViews.get(i).setBackgroundResource(gif_res[i]);
            goBtns.add((Button) (view.findViewById(R.id.guid_goto_login)));
            // Index 3 is the last of the four pages, and only that page's button gets this
            // activity as its click listener.
            if (i == 3) {
            	// 最后一页登录按钮
                goBtns.get(i).setVisibility(View.VISIBLE);
                goBtns.get(i).setOnClickListener(this);
            } else {
                goBtns.get(i).setVisibility(View.GONE);
            }
        }
        count = views.size();
        mViewPager.setAdapter(new MyPagerAdapter(views));
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setScrollble(true);
        mViewPager.setCurrentItem(0);
        // Keeps up to two pages on each side of the current one attached, so with four pages at
        // most one page is detached at any time.
        mViewPager.setOffscreenPageLimit(2);
        // The touch listener sees each event before the pager's own handling; when onTouch returns
        // false, normal swiping goes on.
        mViewPager.setOnTouchListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        PrinofenLog.log(TAG, "onPageScrolled");
    }

    @Override
    public void onPageSelected(int position) {
        PrinofenLog.log(TAG, "onPageSelected" + " == " + position);
        // Both fields get the same index; onTouch and onClick read currentPosition.
        currentPosition = position;
        prePosition = position;

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        PrinofenLog.log(TAG, "onPageScrollStateChanged state:" + state);
        if (state == 2) {
            PrinofenLog.log(TAG, "回收gif");
        }
    }
    private float mDownX;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        PrinofenLog.log(TAG, "当前位置是:" + currentPosition);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Remembers where the finger went down; every later move of the same gesture is
                // compared against this one point.
                mDownX = event.getX();
                break;
        case MotionEvent.ACTION_MOVE:
            float mLastX = event.getX();
            // A leftward drag on the last page leaves the guide. Example: down at x=500 and a move
            // at x=480 give 480-500=-20 < 0, so on page 3 jump runs and the event is consumed. On
            // pages 0 to 2 the move falls through to return false, and the pager scrolls as usual.
            if(mLastX - mDownX < 0 && currentPosition == gif_res.length-1){
                PrinofenLog.log(TAG, "向左滑动");
                // 第四页时，向左滑动就到登录页
                jump();
                return true;
            }
        default:
            break;
        }
        return false;
    }


    /**
     * Serves the prebuilt page views from the list passed in instead of inflating a view per
     * position. instantiateItem returns the page view itself as the key object, which is why
     * isViewFromObject compares by identity.
     */
    public class MyPagerAdapter extends PagerAdapter {
        private List<View> views;

        public MyPagerAdapter(List<View> views) {
            this.views = views;
        }

        /**
         * Detaches the page from the pager but keeps it in the list, so instantiateItem can add
         * the same view again when the page comes back into range.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));

        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            if (views != null) {
                return views.size();
            }
            return 0;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onClick(View view) {
    	// The first click clears the flag, and nothing shown sets it back, so only one click on
    	// any handled view is ever acted on.
    	if(clickable){
    		clickable =false;
    		switch (view.getId()) {
    		case R.id.guid_goto_login:
    			jump();
    			break;
    		case R.id.next:
    			PrinofenLog.log(TAG, "currentPosition:" + currentPosition);
    			// On pages 0 to 2, next advances one page; on page 3 it leaves the guide the same
    			// way the login button does.
    			if(currentPosition != 3){
    				mViewPager.setCurrentItem(currentPosition + 1);
    			}else{
    				jump();
    			}
    			break;
    		case R.id.prev:
    			mViewPager.setCurrentItem(currentPosition - 1);
    			break;
    		default:
    			break;
    		}
    	}
    }
    
    /**
     * Sets the flag before starting the next screen, then finishes so Back does not return to the
     * guide. Once the guide is finishing, later calls (more move events of the same drag) do
     * nothing.
     */
    private void jump(){
        if (isFinishing()) {
            return;
        }
        PrinofenConfig.GlobalShareStore.putBoolean("IS_SHOWED_NEW_GUIDE", true);
        // Picks the destination. A usable cached login goes straight to MainActivity; otherwise
        // LoginActivity opens with needCheckV4 set. Both paths use the same transition animations.
        boolean canLogin = PrinofenConfig.UserShareStore.isCanLoginForCache(getApplicationContext());
        if(canLogin){
            startActivity(new Intent(this, MainActivity.class));
            this.overridePendingTransition(R.anim.activity_alpha_action, R.anim.activity_scale_action);
        }else{
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("needCheckV4", true);
            startActivity(intent);
            this.overridePendingTransition(R.anim.activity_alpha_action, R.anim.activity_scale_action);
        }
        finish();
    	
    }

    private void showAnima(final ImageView view) {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "scaleY", 0.6f, 1.0f, 0.6f, 1.0f, 0.6f); // 按钮变大变小
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleX", 0.6f, 1.0f, 0.6f, 1.0f, 0.6f);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(view, "alpha", 0.25f, 1f, 0.25f, 1f, 0.25f); // 按钮透明度
        animator1.setRepeatCount(ValueAnimator.INFINITE);
        animator2.setRepeatCount(ValueAnimator.INFINITE);
        animator3.setRepeatCount(ValueAnimator.INFINITE);
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(animator1, animator2, animator3);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.setDuration(1500).start();
    }

    public GifDrawable getGifDrawable(int resId) {
        GifDrawable bitmap = null;
        try {
            bitmap = new GifDrawable(getResources(), resId);
            cache.put(currentPosition, bitmap);
        } catch (Exception e) {
            PrinofenLog.log("getGifDrawable", e.getMessage());
        }
        return bitmap;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(DebugLog.debugEnabled){
            DebugLog.log("GuideActivity-->onResume");
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(DebugLog.debugEnabled){
            DebugLog.log("GuideActivity-->onDestroy");
        }
    }

}
