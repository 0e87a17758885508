package cn.com.prinofen.connect.uni.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.ToastUtils;

/**
 * It draws one filled bar that follows the ViewFlow scroll. When fadeOutTime > 0, each scroll
 * restarts a FadeTimerTask, and the view hides when the fade animation ends.
 */
public class CircleFlowIndicator extends View implements
		Animation.AnimationListener, ViewFlowListener
{

	/** The Constant STYLE_STROKE. */
	private static final int STYLE_STROKE = 0;

	/**
	 * The Constant STYLE_FILL.
	 */
	private static final int STYLE_FILL = 1;

	/**
	 * The radius.
	 */
	private float radius = 4;

	/**
	 * The fade out time.
	 */
	int fadeOutTime = 0;

	/**
	 * The ma int paint active.
	 */
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * The current scroll.
	 */
	private float currentScroll = 0;

	/**
	 * The current scroll final.
	 */
	private float currentScrollFinal = 0;

	/**
	 * The timer.
	 */
	private FadeTimerTask timer;

	/**
	 * The view flow.
	 */
	private ViewFlow viewFlow;

	/**
	 * The flow width.
	 */
	private int flowWidth = 0;

	/**
	 * The animation.
	 */
	Animation animation;

	/**
	 * The animation listener.
	 */
	public Animation.AnimationListener animationListener = this;

	/**
	 * The m centered.
	 */
	private boolean mCentered = false;

	/**
	 * The cute value.
	 */
	private int cuteValue = 0;

	/**
	 * Instantiates a new circle flow indicator.
	 * 
	 * @param context
	 *            the context
	 */
	public CircleFlowIndicator(Context context) {
		super(context);
		mPaintActive.setStyle(Paint.Style.FILL);
		mPaintActive.setColor(Color.RED);

	}

	/**
	 * Instantiates a new circle flow indicator.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaintActive.setStyle(Paint.Style.FILL);
		mPaintActive.setColor(context.getResources().getColor(R.color.uni_tab_yellow_color));

	}

	/**
	 * 屏幕方向.
	 * 
	 * @param activity
	 *            the activity
	 * @return the string
	 */
	@SuppressWarnings("deprecation")
	public static String ScreenOrient(Activity activity) {

		int screenOrt = Configuration.ORIENTATION_PORTRAIT;

		// Orientation comes from display width against height, not from Configuration. It returns
		// "1" for portrait and "2" for landscape. A square display counts as portrait.
		screenOrt = activity.getWindowManager().getDefaultDisplay().getWidth() > activity
				.getWindowManager().getDefaultDisplay().getHeight() ? Configuration.ORIENTATION_LANDSCAPE
				: Configuration.ORIENTATION_PORTRAIT;

		if (screenOrt == Configuration.ORIENTATION_PORTRAIT) {
			return "1";
		} else {
			return "2";
		}
	}

	/**
	 * Measure height.
	 * 
	 * @param measureSpec
	 *            the measure spec
	 * @return the int
	 */
	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// For example, radius 4 and no padding give 2*4 + 1 = 9 px. With AT_MOST this is
			// capped at the spec size.
			result = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}

		return result;
	}

	/**
	 * Measure width.
	 * 
	 * @param measureSpec
	 *            the measure spec
	 * @return the int
	 */
	private int measureWidth(int measureSpec) {
		int specModeW = MeasureSpec.getMode(measureSpec);
		int specSizeW = MeasureSpec.getSize(measureSpec);

		if (specModeW != MeasureSpec.EXACTLY) {
			int count = 3;
			if (viewFlow != null) {

				count = viewFlow.getViewsCount();
			}
			// For example, 3 views at radius 4 give 24 + 8 + 1 = 33 px plus padding. With no
			// viewFlow, 3 views are assumed.
			int result = (int) (getPaddingLeft() + getPaddingRight()
					+ (2 * count * radius) + (count - 1) * radius + 1);

			if (specModeW == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSizeW);
			}
			specSizeW = result;
		}
		return specSizeW;

	}

	/**
	 * Reset timer.
	 */
	private void resetTimer() {
		if (fadeOutTime > 0) {
			if (timer != null && timer.running) {
				timer.reset();
			} else {
				timer = new FadeTimerTask(this);
				timer.execute();
			}

		}
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		setVisibility(GONE);
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationStart(Animation arg0) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewFlow.getViewsCount() == 0) {
			return;
		}
		// getWidth is divided by an int, so the bar width is truncated: 301 / 3 gives 100.
		// viewFlow must be set before the first draw.
		float size = getWidth() / viewFlow.getViewsCount();
		float tataltheWidth = getRight() - getLeft();
		// The scroll is in screen pixels and is scaled to this view's width. For example, a view
		// 300 wide on a 600 px screen with scroll 600 gives 300. With 3 views the bar then starts
		// at 100.
		currentScrollFinal = currentScroll * tataltheWidth / ToastUtils.getDisplayMetrics((Activity) getContext()).widthPixels;
		float start = currentScrollFinal / (viewFlow.getViewsCount());
		// cuteValue insets the bar by the same amount on both sides.
		float left = start + size - cuteValue;// 调节值
		canvas.drawRect(start + cuteValue, 0, left, getMeasuredHeight(), mPaintActive);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width takes the spec size whatever the mode. Only the height is computed.
		int specSizeW = MeasureSpec.getSize(widthMeasureSpec);

		int specSizeH = measureHeight(heightMeasureSpec);

		setMeasuredDimension(specSizeW, specSizeH);
	}

	public void onOrientationChange() {
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {

		// Each scroll makes the indicator visible again and restarts the fade timer before
		// redrawing.
		setVisibility(VISIBLE);
		resetTimer();

		currentScroll = h;
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
	}

	/**
	 * Sets the cute value.
	 */
	public void setCuteValue() {
		setCuteValue(40);
	}

	/**
	 * Sets the cute value.
	 * 
	 * @param dp
	 *            the new cute value
	 */
	public void setCuteValue(int dp) {
		// The value is in dp. For example, 40 dp at density 2 becomes 80 px on each side of the
		// bar.
		this.cuteValue = ((int) (dp * getContext().getResources()
				.getDisplayMetrics().density));
	}

	/**
	 * Sets the fill color.
	 * 
	 * @param color
	 *            the new fill color
	 */
	public void setFillColor(int color) {
		mPaintActive.setColor(color);
		invalidate();
	}

	@Override
	public void setViewFlow(ViewFlow view) {

		resetTimer();
		viewFlow = view;

		// This records the width at the moment the flow is set.
		flowWidth = getWidth();
		invalidate();
	}

}
