/*
 * Lays out up to five round member avatars at fixed arc positions near its bottom. It animates
 * them sliding up into place (out) or collapsing toward the bottom centre (in). setDate creates
 * one invisible ImageView per member. out and in each start one TranslateAnimation per avatar, and
 * currentIndex counts their ends. When every avatar has finished, isShown flips and isAnimating
 * clears. The listener hears each avatar's animation end and each avatar tap. onDraw records the
 * point in() collapses toward, so in() needs at least one draw pass first.
 */
package com.obvalin.beside.chatroom.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import cn.com.prinofen.R;

import com.obvalin.beside.chatroom.model.ChatRoomMember;
import com.obvalin.beside.utils.ButtonUtils;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.log.LogSystem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class MenuView extends ViewGroup{
	
	/**
	 * Animation length in ms; in() gives the later half of the avatars 100 ms less.
	 */
	private static int DURATION = 500;
	
	private static final int PADDING_L_R = 10;
	private static final int PADDING_T_B = 10;
	
	/**
	 * Mirrors the children added by setDate. The animations iterate this list, while onLayout
	 * iterates the child views.
	 */
	private ArrayList<ImageView> views = new ArrayList<ImageView>();
	/**
	 * Set after the last out animation ends and cleared after the last in animation ends. It
	 * overrides View.isShown, so callers get menu state rather than visibility.
	 */
	private boolean isShown;
	/**
	 * Counts animation ends in the current pass. It resets to 0 once it reaches views.size().
	 */
	private int currentIndex;
	/**
	 * While set, new out() and in() calls return at once, so two passes never share currentIndex.
	 */
	private boolean isAnimating;

	/**
	 * Target point for in(), rewritten on every draw.
	 */
	private int startX;
	private int startY;
	/**
	 * Avatar side length in px from a dimen; each child is measured exactly to it.
	 */
	private final int SMALL_RADIUS;
	
	private MenuViewListener listener;
	/**
	 * Screen density, used to turn the dp offsets in onLayout into pixels.
	 */
	private float densityMargin;
	
	protected ImageFetcher mImageFetcher;
	private Context context;
	
	public MenuView(Context context) {
		super(context);
		SMALL_RADIUS = (int) context.getResources().getDimension(R.dimen.beside_chatroom_truth_imageview_radius);
		densityMargin = context.getResources().getDisplayMetrics().density;
		mImageFetcher = ImageFetcher.getFetcherInstance(context);
		this.context = context;
		init(context);
	}

	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		SMALL_RADIUS = (int) context.getResources().getDimension(R.dimen.beside_chatroom_truth_imageview_radius);
		densityMargin = context.getResources().getDisplayMetrics().density;
		mImageFetcher = ImageFetcher.getFetcherInstance(context);
		this.context = context;
		init(context);
	}
	
	public MenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		SMALL_RADIUS = (int) context.getResources().getDimension(R.dimen.beside_chatroom_truth_imageview_radius);
		densityMargin = context.getResources().getDisplayMetrics().density;
		mImageFetcher = ImageFetcher.getFetcherInstance(context);
		this.context = context;
		init(context);
	}

	private void init(Context context) {
		// onDraw sets the fold's target; a ViewGroup without a background is not drawn otherwise.
		setWillNotDraw(false);
	}

	/**
	 * Order matters: the avatar's index in the list decides its slot in onLayout. Avatars start
	 * INVISIBLE and become visible only when out() finishes their animation.
	 */
	public void setDate(List<ChatRoomMember>list) {
		views.clear();
		for (int i = 0; i < list .size(); i++) {
			final ChatRoomMember chatRoomMember = list.get(i);

			ImageView imageView = new ImageView(context);
			imageView.setVisibility(View.INVISIBLE);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(5, 5, 5, 5);
			DisplayImageOptions options = mImageFetcher.getRoundedOptions(R.drawable.beside_contact_default);
			mImageFetcher.loadImage(chatRoomMember.portrait,imageView,options,null);
			// A sex value of 2 picks the girl background; any other value picks the man
			// background.
			if (chatRoomMember.sex == 2
					) {
				imageView.setBackgroundResource(R.drawable.beside_chatroom_portail_girl_bg);
			} else {
				imageView.setBackgroundResource(R.drawable.beside_chatroom_portail_man_bg);
			}
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Rapid repeat taps are dropped before they reach the listener.
					if(!ButtonUtils.isFastDoubleClick())
					{
						if (listener != null) {
							LogSystem.d("MenuView", "truth headView onclick");
							listener.onHeadViewClick( chatRoomMember );
						}
					}
				}
			});

			addView(imageView);
			views.add(imageView);
		}
	}
	
	public void out() {
		// For each avatar, it slides from 200 px below its slot into place with an overshoot.
		if(isAnimating)return;
		isAnimating = true;
		int len = views.size();
		for(int i=0; i<len; i++) {
			final View itemView = views.get(i);
			TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 200, 0);
			translateAnimation.setInterpolator(new OvershootInterpolator(1.5f));
			translateAnimation.setDuration(DURATION);
			itemView.startAnimation(translateAnimation);
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation real) {
					currentIndex++;
					itemView.setVisibility(View.VISIBLE);
					if(currentIndex==views.size()) {
						isAnimating = false;
						currentIndex = 0;
						isShown = true;
					}
					// This fires once per avatar, not only after the last one.
					if(listener!=null) {
						listener.onMenuViewOut();
					}
				}
			});
		}
		
	}

	public void in() {
		// Each avatar's translation is chosen so that its centre ends at (startX, startY). For
		// example, with startX 540, left 300 and width 100, the x delta is 540-300-50=190. With
		// five avatars, len/2 is 2, so indices 2-4 take 400 ms and 0-1 take 500 ms.
		if(isAnimating)return;
		isAnimating = true;
		int len = views.size();
		for(int i=0; i<len; i++) {
			final View itemView = views.get(i);
			TranslateAnimation translateAnimation = new TranslateAnimation(0,
					this.startX - itemView.getLeft() - itemView.getWidth()/2, 
					0, 
					this.startY - itemView.getTop() - itemView.getHeight()/2);
			translateAnimation.setInterpolator(new OvershootInterpolator(1.2f));
			if (i >= len / 2) {
				translateAnimation.setDuration(DURATION - 100);
			} else {
				translateAnimation.setDuration(DURATION);
			}
			itemView.startAnimation(translateAnimation);
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation real) {
					currentIndex++;
					// The animation does not keep its end position, so the avatar is hidden here
					// rather than left snapping back into view.
					itemView.setVisibility(View.INVISIBLE);
					if(currentIndex==views.size()) {
						isAnimating = false;
						currentIndex = 0;
						isShown = false;
					}
					// This fires once per avatar; ChatRoomTruthDialog dismisses on the first call.
					if(listener!=null) {
						listener.onMenuViewIn();
					}
				}
			});
		}
	}

	public boolean isAnimating() {
		return isAnimating;
	}

	@Override
	public boolean isShown() {
		return isShown;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int childCount = getChildCount();
		if (childCount == 0) {
			setMeasuredDimension(0, 0);
			return;
		}

		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child != null) {
				child.measure(
						MeasureSpec.makeMeasureSpec(SMALL_RADIUS,
								MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(SMALL_RADIUS,
								MeasureSpec.EXACTLY));
			}
		}
		int w = getResources().getDisplayMetrics().widthPixels;
		int h = getChildAt(0).getMeasuredWidth();
		setMeasuredDimension(w, h * 2 + (w / 2 - h) + 20);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		if (childCount == 0 || getChildAt(0) == null) {
			return;
		}
		int totalWidth = getMeasuredWidth();
		int totalHeight = getMeasuredHeight();
		View singleView = getChildAt(0);
		int xMargin = (totalWidth - singleView.getMeasuredWidth()) / 4;
		// Half the avatar size; layout() turns a centre plus this radius into bounds.
		int radius = singleView.getMeasuredWidth() / 2;
		for (int i = 0; i < childCount; i++) {
			View view = getChildAt(i);
			if (view == null) {
				return;
			}


			if (childCount == 1 && i == 0) {
				// Example with density 3, totalWidth 1080 and totalHeight 710: centre x = 540+10 =
				// 550 and centre y = 710-366 = 344.
				layout(view, totalWidth / 2 + PADDING_L_R, totalHeight
						- (int) (122 * densityMargin), radius);
			}
			if (childCount == 2) {
				if (i == 0) {
					layout(view, radius
							+ (int) (100 * densityMargin), totalHeight
							- (int) (106 * densityMargin), radius);
				}
				if (i == 1) {
					layout(view, totalWidth
							- (int) (100 * densityMargin) - radius, totalHeight
							- (int) (106 * densityMargin), radius);
				}

			}

			if (childCount == 3) {
				if (i == 0) {
					layout(view, totalWidth / 2 + PADDING_L_R, totalHeight
							- (int) (122 * densityMargin), radius);
				}
				if (i == 1) {
					layout(view, radius
							+ (int) (76 * densityMargin), totalHeight
							- (int) (106 * densityMargin), radius);
				}
				if (i == 2) {
					layout(view, totalWidth
							- (int) (76 * densityMargin) - radius + PADDING_L_R, totalHeight
							- (int) (106 * densityMargin), radius);
				}
			}

			
			if (childCount == 4) {
				if (i == 0) {
					layout(view, radius
							+ (int) (12 * densityMargin), totalHeight
							- (int) (56 * densityMargin), radius);
				}
				if (i == 1) {
					layout(view, radius
							+ (int) (100 * densityMargin), totalHeight
							- (int) (106 * densityMargin), radius);
				}
				if (i == 2) {
					layout(view, totalWidth
							- (int) (100 * densityMargin) - radius, totalHeight
							- (int) (106 * densityMargin), radius);
				}
				if(i==3){
					layout(view, totalWidth
							- (int) (12 * densityMargin) - radius , totalHeight
							- (int) (56 * densityMargin), radius);
				}
			}

			if (childCount == 5) {
				if (i == 0) {
					layout(view, totalWidth / 2 + PADDING_L_R, totalHeight
							- (int) (122 * densityMargin), radius);
				}
				if (i == 1) {
					layout(view, radius
							+ (int) (76 * densityMargin), totalHeight
							- (int) (106 * densityMargin), radius);
				}
				if (i == 2) {
					layout(view, totalWidth
							- (int) (76 * densityMargin) - radius + PADDING_L_R, totalHeight
							- (int) (106 * densityMargin), radius);
				} else if (i == 3) {
					layout(view, radius
							+ (int) (12 * densityMargin), totalHeight
							- (int) (56 * densityMargin), radius);
				} else if (i == 4) {
					layout(view, totalWidth
							- (int) (12 * densityMargin) - radius, totalHeight
							- (int) (56 * densityMargin), radius);
				}
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// in() reads these values. Before the first draw they are 0, so avatars would collapse
		// toward the top-left corner.
		startX = getWidth() / 2;
		startY = getHeight() - 10;
	}

	/**
	 * Example: centre (550,344) with radius 75 gives bounds 475,269,625,419. Every avatar is then
	 * shifted up 100 px, to top 169 and bottom 319.
	 */
	private void layout(View view, int childX, int childY, int radius) {
		int left = getChildOffset_l(childX, childY, radius);
		int top = getChildOffset_t(childX, childY, radius);
		int right = getChildOffset_r(childX, childY, radius);
		int bottom = getChildOffset_b(childX, childY, radius);
		LogSystem.d("MenuView", "view layout " + " l： "+ left + "  t: " + top + "  r: " + right + "  b: " + bottom);
		
		view.layout(left, top - 100, right, bottom - 100);
	}
	
	private int getChildOffset_l(int childX, int childY, int radius) {
		return childX - radius;
	}
	
	private int getChildOffset_t(int childX, int childY, int radius) {
		return childY - radius;
	}
	
	private int getChildOffset_r(int childX, int childY, int radius) {
		return childX + radius;
	}
	
	private int getChildOffset_b(int childX, int childY, int radius) {
		return childY + radius;
	}
	
	public void setListener(MenuViewListener l) {
		listener = l;
	}
	
	/**
	 * The out and in callbacks fire per avatar as its animation ends; onHeadViewClick gets the
	 * tapped avatar's member.
	 */
	public interface MenuViewListener {
		void onMenuViewOut();
		void onMenuViewIn();
		void onHeadViewClick(ChatRoomMember chatRoomMember);
	}
}
