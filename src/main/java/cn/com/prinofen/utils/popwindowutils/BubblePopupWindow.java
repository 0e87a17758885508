/*
 * Implements a popup window that is added straight to the WindowManager and drawn as a speech
 * bubble with an arrow. setContentView supplies the content and, through it, the Context and
 * WindowManager. showAtLocation then builds the layout params and wraps the content in a padded
 * frame with a bubble background and up/down arrow images. It computes where the popup goes above
 * or below the point, aims the visible arrow at it and adds the window. While the popup is
 * showing, PopupViewContainer tracks which child is pressed and clips the pressed-state drawables
 * to that child's horizontal span, so only that item looks highlighted. dismiss removes the
 * window, detaches the content so it can be shown again, and notifies the listener.
 */
package cn.com.prinofen.utils.popwindowutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import cn.com.prinofen.R;

public class BubblePopupWindow {
	/**
	 * Draws the wrapped drawable only inside the horizontal strip [start, end) across the full
	 * bounds height. Setting start and end equal hides it completely.
	 */
	private class ClipDrawable extends ProxyDrawable {

		int start;
		int end;
		
		public ClipDrawable(Drawable r) {
			super(r);
		}

		/**
		 * invalidateSelf makes the owning view redraw with the new strip.
		 */
		public void setClipRange(int start, int end) {
			this.start = start;
			this.end = end;
			invalidateSelf();
		}
		
		@Override
		public void draw(Canvas canvas) {
			Rect rect = getBounds();
			// If end is not greater than start, nothing is drawn. The container uses (0, 0) to
			// clear the highlight.
			if (end > start) {
				int save = canvas.save();
				canvas.clipRect(start, 0, end, rect.height());
				wrapped.draw(canvas);
				canvas.restoreToCount(save);
			}
		}
		
	}
	
	/**
	 * 弹出窗口的根视图.
	 */
	private class PopupViewContainer extends FrameLayout {
		
		private static final String TAG = "PopupWindow.PopupViewContainer";
		
		/**
		 * The child currently found pressed after the last touch dispatch. It is compared with the
		 * new one so the clip ranges are only recomputed when the pressed child changes.
		 */
		View pressedView = null;

		public PopupViewContainer(Context context) {
			super(context);
		}

		@Override
		protected int[] onCreateDrawableState(int extraSpace) {
			int[] drawableState;

			// aboveAnchor is set by positionArrow, so background selectors can style the bubble
			// differently when it sits above its point.
			if (aboveAnchor) {
				// 1 more needed for the above anchor state
				drawableState = super.onCreateDrawableState(extraSpace + 1);
				View.mergeDrawableStates(drawableState, ABOVE_ANCHOR_STATE);
			} else {
				drawableState = super.onCreateDrawableState(extraSpace);
			}
			return drawableState;
		}

		/*
		 * Dispatch back key events to the dismiss handler
		 */
		@Override
		public boolean dispatchKeyEvent(final KeyEvent event) {
			boolean handled = true;

			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// Without a dispatcher state the back key cannot be tracked, so it is handled like
				// any other key.
				if (getKeyDispatcherState() == null) {
					handled = super.dispatchKeyEvent(event);
					return handled;
				}

				// The first back ACTION_DOWN is tracked and consumed. The matching ACTION_UP
				// dismisses only if it was tracked and not canceled, so a back press that began
				// elsewhere does not close the popup.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getRepeatCount() == 0) {
					KeyEvent.DispatcherState state = getKeyDispatcherState();
					if (state != null) {
						state.startTracking(event, this);
					}
					return handled;
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					KeyEvent.DispatcherState state = getKeyDispatcherState();
					if (state != null && state.isTracking(event)
							&& !event.isCanceled()) {
						dismiss();
						return handled;
					}
				}
				handled = super.dispatchKeyEvent(event);
			} else {
				handled = super.dispatchKeyEvent(event);
			}
			return handled;
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent event) {
			boolean handled = true;
			// This local shadows the field of the same name. Below, the field holds the previous
			// pressed child and the local holds the current one.
			View pressedView = null;
			int left = 0, right = 0;
			// A touch interceptor that returns true consumes the event before any child or
			// highlight handling.
			if (touchInterceptor != null && touchInterceptor.onTouch(this, event)) {
				return handled;
			}

			handled = super.dispatchTouchEvent(event);
			// The pressed child is looked up after normal dispatch, so its pressed state already
			// reflects this event.
			pressedView = findPressedView(contentView);
			if (this.pressedView != null || pressedView != null) {
				if (this.pressedView != pressedView) {
					this.pressedView = pressedView;
					if (this.pressedView != null) {
						// The pressed child's rect is first converted into contentView
						// coordinates. There a left of 0 or a right equal to contentView's width
						// marks the first or last item.
						pressedView.getDrawingRect(pressedRect);
						getRectOnParent(pressedView, contentView, pressedRect);
						boolean extremeLeft = false;
						boolean extremeRight = false;

						if (pressedRect.left == 0) {
							extremeLeft = true;
						}

						if (pressedRect.right == contentView.getWidth()) {
							extremeRight = true;
							// For the last item the highlight extends to the container's full
							// width. For the first item left stays 0. This way the end items'
							// highlight covers the frame edge as well.
							right = popupContainer.getWidth();
						}

						// For a side that is not at an edge, the rect is converted again into
						// contentFrame coordinates, which is the space the background clip uses.
						if (!extremeLeft || !extremeRight) {
							pressedView.getDrawingRect(pressedRect);
							getRectOnParent(pressedView, contentFrame,
									pressedRect);
							if (!extremeLeft) {
								left = pressedRect.left;
							}
							if (!extremeRight) {
								right = pressedRect.right;
							}
						}
						backgroundPressed.setClipRange(left, right);
						// The arrows are children of the container, which is offset by arrowMargin
						// from contentFrame. Adding arrowMargin and subtracting the arrow's left
						// converts the range into arrow coordinates. Example: left 40, right 100,
						// arrow left 70, margin 5 gives a clip from -25 to 35.
						arrowUpPressed.setClipRange(
								left - arrowUpView.getLeft() + arrowMargin,
								right - arrowUpView.getLeft() + arrowMargin);
						arrowDownPressed.setClipRange(
								left - arrowDownView.getLeft() + arrowMargin,
								right - arrowDownView.getLeft() + arrowMargin);
					} else {
						// No child is pressed any more, so all three highlights are hidden.
						backgroundPressed.setClipRange(0, 0);
						arrowUpPressed.setClipRange(0, 0);
						arrowDownPressed.setClipRange(0, 0);
					}
					contentFrame.invalidate();
				}
			}
			return handled;
		}

		/**
		 * Adds each view's top and left offsets while walking up until parent is reached. parent
		 * must be an ancestor of view.
		 */
		private void getRectOnParent(View view, View parent, Rect rect) {
			if (view != parent) {
				rect.top += view.getTop();
				rect.bottom += view.getTop();
				rect.left += view.getLeft();
				rect.right += view.getLeft();
				getRectOnParent((View) view.getParent(), parent, rect);
			}
		}

		/**
		 * Depth-first search in child order. It returns the view itself if pressed, otherwise the
		 * first pressed descendant, or null.
		 */
		private View findPressedView(View view) {
			if (view.isPressed()) {
				return view;
			}
			if (view instanceof ViewGroup) {
				ViewGroup viewGroup = (ViewGroup) view;
				for (int i = 0; i < viewGroup.getChildCount(); i++) {
					if ((view = findPressedView(viewGroup.getChildAt(i))) != null)
						return view;
				}
			}
			return null;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			boolean handled = true;
			final int x = (int) event.getX();
			final int y = (int) event.getY();

			// An ACTION_DOWN outside the container's bounds, or an ACTION_OUTSIDE event, dismisses
			// the popup and counts as handled.
			if ((event.getAction() == MotionEvent.ACTION_DOWN)
					&& ((x < 0) || (x >= getWidth()) || (y < 0) || (y >= getHeight()))) {
				dismiss();
			} else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
				dismiss();
			} else {
				handled = super.onTouchEvent(event);
			}

			return handled;
		}

		@Override
		public void sendAccessibilityEvent(int eventType) {
			// Accessibility events are sent on behalf of the content view so that its content is
			// announced instead of the wrapper.
			if (contentView != null) {
				contentView.sendAccessibilityEvent(eventType);
			} else {
				super.sendAccessibilityEvent(eventType);
			}
		}
	}
	
	/**
	 * Extra drawable state added while the bubble is above its point.
	 */
	private static final int[] ABOVE_ANCHOR_STATE = new int[] { android.R.attr.state_above_anchor, };
	/**
	 * Only negative values are applied, overriding the computed height in showAtLocation and
	 * update.
	 */
	private int heightSetting;
	private int widthSetting;
	/**
	 * Weak so the popup does not keep the anchor alive. It is read by the scroll listener and
	 * cleared by unregisterScrollListener.
	 */
	private WeakReference<View> anchorRef;
	/**
	 * 背景
	 */
	private Drawable background = null;
	/**
	 * 是否能获得焦点.
	 */
	private boolean focusable;
	/**
	 * Read by computeFlags: 1 adds FLAG_ALT_FOCUSABLE_IM to a non-focusable popup, and 2 adds it
	 * to a focusable one.
	 */
	private int inputMethodMode = 0;
	private int softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED;
	/** 用来显示popupWindow的view. */
	private View contentView;
	private boolean touchable = true;
	/**
	 * requested* values come from the setters. resolved* values are those last copied into the
	 * layout params by createLayoutParams or update.
	 */
	private int requestedHeight;
	private int resolvedHeight;
	private int requestedWidth;
	private int resolvedWidth;
	/**
	 * 是否接收外部触摸，<b>默认</b>是<code> false</code>
	 */
	private boolean watchOutsideTouch = false;

	/**
	 * The frame that holds contentView and carries the bubble background. It is rebuilt on every
	 * show.
	 */
	private FrameLayout contentFrame;
	private DismissListener dismissListener;
	private ImageView arrowUpView;
	private ImageView arrowDownView;
	/**
	 * Set by positionArrow. It drives the above-anchor drawable state and the default animation.
	 */
	private boolean aboveAnchor;
	private WindowManager windowManager;
	/**
	 * Root view added to the WindowManager. It is null until shown and again after dismiss.
	 */
	private View popupContainer;
	private Context context;
	private boolean showing;
	/**
	 * Set to true by showAtLocation. While no explicit animation style is set, it selects the
	 * direction-based animation.
	 */
	private boolean anchored;
	/** 能不要超出屏幕不啊<br/><strong>默认:true</strong> */
	private boolean limitToScreen = true;
	private int windowType = -1;
	/** 设置是否不超过屏幕<br/><strong>默认:true</strong> */
	private boolean keepInScreen = true;
	/** 滚动到目标<br/><strong>默认:true</strong> */
	private boolean scrollToShow = true;
	private boolean layoutInsetDecor = false;
	/** 设置是否能在屏幕上可以直接布局 [全屏] */
	private boolean layoutInScreen;
	/** 除屏幕外的按键操作非模式 */
	private boolean notTouchModal;
	/** 触摸内容事件 */
	private View.OnTouchListener touchInterceptor;
	/**
	 * 位置类
	 */
	private int[] locationInWindow = new int[2];
	
	private int[] locationOnScreen = new int[2];
	/** 
	 * 按压操作的区域
	 */
	private Rect pressedRect = new Rect();
	/**
	 * Pressed-state layers whose clip ranges are updated by dispatchTouchEvent. They are created
	 * in buildPopupView.
	 */
	private ClipDrawable backgroundPressed;
	private ClipDrawable arrowUpPressed;
	private ClipDrawable arrowDownPressed;
	/**
	 * Used as the window type in createLayoutParams.
	 */
	private int windowType1000 = 1000;
	private boolean ignoreCheekPresses = false;
	/** 加载动画风格 <br/><code>-1</code>表示默认*/
	private int animationStyle = -1;
	private boolean clipEnabled = true;
	private int anchorOffsetX;
	private int anchorOffsetY;
	
	/**
	 * The popup's requested width and height, captured in buildPopupView. WRAP_CONTENT makes the
	 * positioning code measure the container instead.
	 */
	private int contentWidth;
	private int contentHeight;
	/** <strong>默认</strong>左右边距：5 */
	private int arrowMargin = 5;

	/**
	 * 创建气泡对话框<br/>
	 */
	public BubblePopupWindow() {
		// Content, Context and WindowManager stay unset until setContentView is called.
		this(null, 0, 0);
	}

	/**
	 * 创建
	 * @param width <code>int</code>
	 * @param height <code>int</code>
	 */
	public BubblePopupWindow(int width, int height) {
		this(null, width, height);
	}

	public BubblePopupWindow(View contentView, int width, int height,
			boolean focusable) {
		// The Context and WindowManager come from the content view. Without one, setContentView
		// must supply them before the popup is shown.
		if (contentView != null) {
			context = contentView.getContext();
			windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
		}
		setContentView(contentView);
		setWidth(width);
		setHeight(height);
		setFocusable(focusable);
	}

	/**
	 * 创建气泡对话框<br/>
	 * @param contentView <code>View</code> 需要显示的视图
	 * @param width <code>int</code> 宽度
	 * @param height <code>int</code> 高度
	 */
	public BubblePopupWindow(View contentView, int width, int height) {
		this(contentView, width, height, false);
	}

	public void setBackgroundDrawable(Drawable background) {
		this.background = background;
	}

	/**
	 * 设置窗口的内容视图.
	 * 
	 * @param contentView
	 *            View
	 */
	public void setContentView(View contentView) {
		// Changing content while showing is ignored.
		if (isShowing()) {
			return;
		}

		this.contentView = contentView;

		// The first non-null content view fixes the Context and WindowManager. Later content views
		// do not replace them.
		if (context == null && this.contentView != null) {
			context = this.contentView.getContext();
		}

		if (windowManager == null && this.contentView != null) {
			windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
		}
	}

	/**
	 * 设置是否能获取焦点
	 * 
	 * @param focusable
	 *            true 如果pop up窗口需要获取焦点,否则为 false
	 */
	public void setFocusable(boolean focusable) {
		this.focusable = focusable;
	}

	/**
	 * 设置外部触摸能否被接受
	 * 
	 * @param touchable
	 *            true if the popup should receive outside touches, false
	 *            otherwise
	 */
	public void setOutsideTouchable(boolean touchable) {
		watchOutsideTouch = touchable;
	}

	public void setHeight(int height) {
		// Used at the next show. It may be WRAP_CONTENT, which makes positioning measure the
		// container.
		this.requestedHeight = height;
	}

	public void setWidth(int width) {
		this.requestedWidth = width;
	}

	/**
	 * 根据锚点视图计算弹出位置.
	 * 
	 * @return true 如果显示在锚点上方
	 */
	private boolean computePositionForAnchor(View anchor, WindowManager.LayoutParams p,
			int xoffset, int yoffset) {

		// p.x and p.y start at the anchor's window position plus offsets. With BOTTOM gravity, y
		// is later turned into a distance from the root's bottom.
		anchor.getLocationInWindow(locationInWindow);

		boolean onTop = true;
		// shown over the middle of the anchor
		boolean atAnchorCenter = false;
		
		View root = anchor.getRootView();

		p.x = locationInWindow[0] + xoffset;
		p.y = locationInWindow[1] + yoffset;
		
		p.gravity = Gravity.BOTTOM | Gravity.LEFT;
		
		anchor.getLocationOnScreen(locationOnScreen);
		Rect displayFrame = new Rect();
		anchor.getWindowVisibleDisplayFrame(displayFrame);
		Rect windowFrame = new Rect();
		anchor.getGlobalVisibleRect(windowFrame);
		// try measuring the view, select gravity bottom if it does not fit above
		// anchor
		int width = contentWidth;
		int height = contentHeight;
		// A WRAP_CONTENT side is measured with UNSPECIFIED specs, so its natural size is used for
		// fitting.
		if (contentWidth == ViewGroup.LayoutParams.WRAP_CONTENT || contentHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
			popupContainer.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			if (contentWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
				width = popupContainer.getMeasuredWidth();
			}
			if (contentHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
				height = popupContainer.getMeasuredHeight();
			}
		}
		
		// Centring example: anchor at screen x 100, width 80, popup width 120 gives p.x = 100 + 40
		// - 60 = 80.
		if (width > 0) {
			// align popup to the center of anchor
			p.x = locationOnScreen[0] + anchor.getWidth() / 2 - width / 2 + xoffset;
		}

		// The position is recomputed when the bubble would rise above the display frame or run
		// past the root's right edge.
		if (locationOnScreen[1] + yoffset - height < displayFrame.top || 
				p.x + width - root.getWidth() > 0) {
			// Asks ancestors to scroll the anchor and the popup-sized rect into view, then
			// re-reads the anchor's location after the scroll.
			if (scrollToShow) {
				int scrollX = anchor.getScrollX();
				int scrollY = anchor.getScrollY();
				Rect rect = new Rect(scrollX, scrollY, scrollX + width + xoffset, scrollY + height
						+ anchor.getHeight() + yoffset);
				anchor.requestRectangleOnScreen(rect, true);
				anchor.getLocationInWindow(locationInWindow);
				if (width > 0) {
					// align popup to the center of anchor
					p.x = locationInWindow[0] + anchor.getWidth() / 2 - width / 2 + xoffset;
				} else {
					p.x = locationInWindow[0] + xoffset;
				}
				p.y = locationInWindow[1] + yoffset;
				anchor.getLocationOnScreen(locationOnScreen);
			}
			if (locationOnScreen[1] + yoffset - height < displayFrame.top) {
				// If there is no room above or below, the bubble is placed at the anchor's
				// vertical centre. Otherwise it goes below with TOP gravity.
				if (height + windowFrame.bottom + yoffset > displayFrame.bottom) {
					// show at top
					p.y = windowFrame.top + windowFrame.height() / 2 + yoffset;
					atAnchorCenter = true;
					onTop = true;
				} else {
					onTop = false;
					p.y = locationInWindow[1] + anchor.getHeight() + yoffset;
					p.gravity = Gravity.TOP | Gravity.LEFT;
					atAnchorCenter = false;
				}
			} else {
				onTop = true;
				atAnchorCenter = false;
				p.y = locationInWindow[1] + yoffset;
			}
		}

		// Slides the popup left when its right edge passes the display width, then clamps its left
		// edge to the display frame.
		if (keepInScreen) {
			int screenWidth = displayFrame.right - displayFrame.left;
			int right = p.x + width;
			if (right > screenWidth) {
				final int slideLeftBy = right - screenWidth;
				p.x -= slideLeftBy;
			}
			if (p.x < displayFrame.left) {
				p.x = displayFrame.left;
				p.width = Math.min(p.width, screenWidth);
			}

			if (onTop && !atAnchorCenter) {
				// fix negative y value
				int top = locationOnScreen[1] + yoffset - contentHeight;
				if (top < 0) {
					p.y = top + p.y;
				}
				
			} else {
				p.y = Math.max(p.y, displayFrame.top);
			}
			p.gravity |= Gravity.DISPLAY_CLIP_VERTICAL;
		}

		// BOTTOM gravity measures y from the bottom, so the top-based y is flipped against the
		// root height.
		if (onTop && !atAnchorCenter) {
			p.y = root.getHeight() - p.y;
		}

		// The arrow's x inside the popup is the anchor's centre minus the popup's left edge.
		int arrowPos = locationOnScreen[0] + anchor.getWidth() / 2 + xoffset - p.x;
		
		// Both shifts move the bubble toward its point: with BOTTOM gravity a smaller y moves it
		// down by 5dp, and with TOP gravity it moves up by 3dp.
		if (onTop) {
			/* 设置距边框上沿的距离 */
			int extraPosition = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources()
					.getDisplayMetrics()));
			p.y -= extraPosition;
			
		} else {
			/* 设置距边框下沿的距离 */
			int extraPosition = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources()
					.getDisplayMetrics()));
			p.y -= extraPosition;
		}

		positionArrow(onTop, arrowPos);
		
		return onTop;
		
	}

	/**
	 * A popup above the point shows the down arrow, and one below shows the up arrow. The other
	 * arrow is made INVISIBLE, so it still takes up space. The margin centres the arrow on
	 * arrowPos using its measured width.
	 */
	private void positionArrow(boolean onTop, int arrowPos) {
		aboveAnchor = onTop;

		ImageView show = onTop ? arrowDownView : arrowUpView;
		ImageView hide = onTop ? arrowUpView : arrowDownView;

		int arrowWidth = show.getMeasuredWidth();

		show.setVisibility(View.VISIBLE);

		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) show
				.getLayoutParams();
		param.leftMargin = arrowPos - arrowWidth / 2;

		hide.setVisibility(View.INVISIBLE);
	}

	/**
	 * 建立弹出视图(如果contentView未定义,抛出异常)
	 */
	private void buildPopupView(WindowManager.LayoutParams p) {

		// All three come from setContentView. Showing without them fails here.
		if (contentView == null || context == null || windowManager == null) {
			throw new IllegalStateException("You must specify a valid content "
					+ "view by calling setContentView() before attempting to "
					+ "show the popup.");
		}

		// Tree: container, then containerFrame with padding, then contentFrame with the bubble
		// background, then contentView. The two arrows are direct children of the container.
		PopupViewContainer container = new PopupViewContainer(context);
		
		/* 设置背景边框界限 */
		FrameLayout containerFrame = new FrameLayout(context);
		int extraPaddingTop = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources()
        		.getDisplayMetrics()));
		int extraPaddingBottom = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources()
        		.getDisplayMetrics()));
		// The 12dp top and bottom padding leaves room for the arrows pinned to the container's top
		// and bottom edges.
		containerFrame.setPadding(arrowMargin, extraPaddingTop, arrowMargin, extraPaddingBottom);
		container.addView(containerFrame, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

		Drawable bgDrawable = null;
		Drawable bgArrowUp = null;
		Drawable bgArrowDown = null;

		contentFrame = new FrameLayout(context);

		containerFrame.addView(contentFrame, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

		bgDrawable = context.getResources().getDrawable(R.drawable.bubble_popup_bg);
		backgroundPressed = new ClipDrawable(context.getResources().getDrawable(R.drawable.bubble_popup_bg_pressed));
		// The pressed layer is drawn over the normal background. It is visible only within its
		// clip range.
		LayerDrawable drawable = new LayerDrawable(new Drawable[] { bgDrawable,
				backgroundPressed });

		contentFrame.setBackgroundDrawable(drawable);

		// the contentView cannot have bounds larger than the parent so we need
		// to wrap it and pass some padding
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);

		// This fails if contentView already has a parent. dismiss removes it from contentFrame so
		// a later show can add it again.
		contentFrame.addView(contentView, lp);

		arrowUpView = new ImageView(context);
		FrameLayout.LayoutParams arrowLp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP
						| Gravity.LEFT);
		arrowUpPressed = new ClipDrawable(context.getResources().getDrawable(R.drawable.bubble_popup_arrow_up_pressed));
		bgArrowUp = new LayerDrawable(new Drawable[] {
				context.getResources().getDrawable(R.drawable.bubble_popup_arrow_up),
				arrowUpPressed });
		arrowUpView.setBackgroundDrawable(bgArrowUp);
		container.addView(arrowUpView, arrowLp);

		arrowDownView = new ImageView(context);
		FrameLayout.LayoutParams arrowLpd = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.LEFT);
		arrowDownPressed = new ClipDrawable(
				context.getResources().getDrawable(R.drawable.bubble_popup_arrow_down_pressed));
		bgArrowDown = new LayerDrawable(
				new Drawable[] { context.getResources().getDrawable(R.drawable.bubble_popup_arrow_down),
						arrowDownPressed });
		arrowDownView.setBackgroundDrawable(bgArrowDown);
		container.addView(arrowDownView, arrowLpd);

		this.popupContainer = container;

		// The requested size is kept for positioning, which measures the container when either
		// side is WRAP_CONTENT.
		contentWidth = p.width;
		contentHeight = p.height;
	}

	private void addPopupToWindow(WindowManager.LayoutParams p) {
		if (context != null) {
			p.packageName = context.getPackageName();
		}
		windowManager.addView(popupContainer, p);
	}

	private WindowManager.LayoutParams createLayoutParams(IBinder token) {
		WindowManager.LayoutParams p = new WindowManager.LayoutParams();

		p.gravity = Gravity.LEFT | Gravity.TOP;
		// The requested size is copied into both the params and the resolved fields.
		p.width = resolvedWidth = requestedWidth;
		p.height = resolvedHeight = requestedHeight;
		if (background != null) {
			// A background's opacity sets the pixel format. Without a background the window is
			// translucent.
			p.format = background.getOpacity();
		} else {
			p.format = PixelFormat.TRANSLUCENT;
		}
		p.flags = computeFlags(p.flags);
		/* 弹出框的类型 */
		p.type = windowType1000;
		p.token = token;
		p.softInputMode = softInputMode;
		// The hash code keeps window titles of separate popups apart.
		p.setTitle("PopupWindow:" + Integer.toHexString(hashCode()));

		return p;
	}

	private int computeFlags(int curFlags) {
		/* 清除下面重新计算的标志 */
		curFlags &= ~(WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		if (ignoreCheekPresses) {
			curFlags |= WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES;
		}
		// input method mode: 1 = needed, 2 = not needed
		if (!focusable) {
			curFlags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			if (inputMethodMode == 1) {
				curFlags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
			}
		} else if (inputMethodMode == 2) {
			curFlags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		}
		if (!touchable) {
			curFlags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		}
		if (watchOutsideTouch) {
			curFlags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		}
		if (!limitToScreen) {
			curFlags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		}
		if (layoutInScreen) {
			curFlags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		}
		if (layoutInsetDecor) {
			curFlags |= WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
		}
		if (notTouchModal) {
			curFlags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		}
		return curFlags;
	}

	/**
	 * An explicit style wins. Otherwise an anchored popup animates by direction, and any other
	 * popup uses 0.
	 */
	private int getAnimationStyle() {
		if (animationStyle == -1) {
			if (anchored) {
				return aboveAnchor ? R.style.DropDownUp : R.style.DropDownDown;
			} else {
				return 0;
			}
		} else {
			return animationStyle;
		}
	}

	/**
	 * Places the bubble centred on the point (x, y), above it when there is room, and returns
	 * whether it went above.
	 */
	private boolean computePosition(WindowManager.LayoutParams p, int x, int y, View anchor) {

		View root = anchor.getRootView();

		p.x = x;
		p.y = y;
		p.gravity = Gravity.BOTTOM | Gravity.LEFT;
		
		Rect displayFrame = new Rect();
		anchor.getWindowVisibleDisplayFrame(displayFrame);

		// try measuring the view, select gravity bottom if it does not fit
		// above anchor
		boolean onTop = true;
		int width = contentWidth;
		int height = contentHeight;
		if (contentWidth == ViewGroup.LayoutParams.WRAP_CONTENT || contentHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
			popupContainer.measure(View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED));
			if (contentWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
				width = popupContainer.getMeasuredWidth();
			}
			if (contentHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
				height = popupContainer.getMeasuredHeight();
			}
		}
		
		if (width > 0) {
			// align popup to the center of anchor
			p.x = x - width / 2;
		}

		// Taken together, the popup goes above whenever y - height is at least displayFrame.top,
		// and otherwise below with TOP gravity.
		if ((y - height >= displayFrame.top && x + width - root.getWidth() <= 0)
				|| y - height >= displayFrame.top) {
			// show at top
			onTop = true;
		} else {
			p.gravity = Gravity.TOP | Gravity.LEFT;
			onTop = false;
		}

		// get screen width
		int screenWidth = 0;
		screenWidth = (displayFrame.right - displayFrame.left);

		if (keepInScreen) {
			int right = p.x + width;
			if (right > screenWidth) {
				final int slideLeftBy = right - screenWidth;
				p.x -= slideLeftBy;
			}

			if(p.x < displayFrame.left) {
				p.x = displayFrame.left;
				p.width = Math.min(p.width, screenWidth);
			}

			if (onTop) {
				// fix negative y value
				if (y - contentHeight < 0) {
					p.y = y - contentHeight + p.y;
				}
			} else {
				p.y = Math.max(p.y, displayFrame.top);
			}
			p.gravity |= Gravity.DISPLAY_CLIP_VERTICAL;
		}
		if (onTop) {
			p.y = root.getHeight() - p.y;
		}
		
		// The arrow is kept 60px in from the left and 40px in from a near right edge. Example:
		// screen width 480, x 460, popup width 200: p.x = 360 slides to 280, and 480 - 460 = 20 <
		// 40 puts the arrow at 140.
		if(x - p.x < 60) {
			positionArrow(onTop, 60);
		} else if(screenWidth != 0 && screenWidth-x < 40) {
			positionArrow(onTop, x-p.x-40);
		} else {
			positionArrow(onTop, x - p.x);
		}
		
		return onTop;
	}

	/**
	 * 如果当前活动窗口,将其关闭.
	 */
	public void dismiss() {
		// Does nothing unless the popup is showing.
		if (isShowing() && popupContainer != null) {
			showing = false;

			unregisterScrollListener();
			try {
				// A failure to remove the window is printed, and the finally block still resets
				// the state and notifies the listener.
				windowManager.removeViewImmediate(popupContainer);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (popupContainer != contentView
						&& popupContainer instanceof ViewGroup) {
					// Detaching contentView lets the next show add it to a new contentFrame.
					contentFrame.removeView(contentView);
				}
				popupContainer = null;

				if (dismissListener != null) {
					dismissListener.onDismiss();
				}
			}

		}
	}

	/**
	 * 关闭监听事件
	 * 
	 * @param onDismissListener
	 *            视图将要被掩埋的监听
	 */
	public void setOnDismissListener(BubblePopupWindow.DismissListener onDismissListener) {
		this.dismissListener = onDismissListener;
	}

	/**
	 * 判断是否显示
	 * 
	 * @return true 如果window是可以显示的
	 */
	public boolean isShowing() {
		return showing;
	}

	/**
	 * Returns silently if the popup is already showing or has no content. The steps must run in
	 * this order: the params need the anchor's window token, positioning measures the container
	 * that buildPopupView creates, and the animation depends on the direction chosen during
	 * positioning.
	 */
	public void showAtLocation(View anchor, int x, int y) {
		if (isShowing() || contentView == null) {
			return;
		}

		unregisterScrollListener();

		showing = true;
		anchored = true;
		WindowManager.LayoutParams params = createLayoutParams(anchor.getWindowToken());
		buildPopupView(params);
		computePosition(params, x, y, anchor);

		if (heightSetting < 0) {
			params.height = resolvedHeight = heightSetting;
		}

		if (widthSetting < 0) {
			params.width = resolvedWidth = widthSetting;
		}

		params.windowAnimations = getAnimationStyle();

		addPopupToWindow(params);
	}
	
	
	
	/**
	 * Repositions the popup from its anchor when a scroll changes the layout. It acts only while
	 * anchorRef holds a live anchor and the popup is showing.
	 */
	private ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {

		@Override
		public void onScrollChanged() {

			View anchor = null;
			if (anchorRef != null) {
				anchor = anchorRef.get();
			}

			if (anchor != null && popupContainer != null) {
				WindowManager.LayoutParams p = (WindowManager.LayoutParams) popupContainer
						.getLayoutParams();
				computePositionForAnchor(anchor, p, anchorOffsetX, anchorOffsetY);
				update(p.x, p.y, -1, -1, true);
			}
		}
	};

	/**
	 * Detaches the scroll listener from the anchor's tree observer and forgets the anchor.
	 */
	private void unregisterScrollListener() {
		View anchor = null;
		if (anchorRef != null) {
			anchor = anchorRef.get();
		}
		if (anchor != null) {
			ViewTreeObserver vto = anchor.getViewTreeObserver();
			vto.removeOnScrollChangedListener(scrollChangedListener);
		}
		anchorRef = null;
	}

	/**
	 * A width or height of -1 means unchanged. updateViewLayout is called only when force is true
	 * or a size, position, animation or flag actually changed.
	 */
	public void update(int x, int y, int width, int height, boolean force) {
		if (width != -1) {
			resolvedWidth = width;
			setWidth(width);
		}

		if (height != -1) {
			resolvedHeight = height;
			setHeight(height);
		}

		if (!isShowing() || contentView == null) {
			return;
		}
		
		WindowManager.LayoutParams p = (WindowManager.LayoutParams) popupContainer
				.getLayoutParams();

		int newWidth = widthSetting < 0 ? widthSetting : resolvedWidth;
		if (width != -1 && p.width != newWidth) {
			p.width = newWidth;
			resolvedWidth = newWidth;
			force = true;
		}

		int newHeight = heightSetting < 0 ? heightSetting
				: resolvedHeight;
		if (height != -1 && p.height != newHeight) {
			p.height = newHeight;
			resolvedHeight = newHeight;
			force = true;
		}

		if (p.x != x) {
			p.x = x;
			force = true;
		}

		if (p.y != y) {
			p.y = y;
			force = true;
		}

		int animationStyle = getAnimationStyle();
		if (animationStyle != p.windowAnimations) {
			p.windowAnimations = animationStyle;
			force = true;
		}

		int flags = computeFlags(p.flags);
		if (flags != p.flags) {
			p.flags = flags;
			force = true;
		}

		if (force) {
			windowManager.updateViewLayout(popupContainer, p);
		}
	}

	/**
	 * 窗口关闭时的监听接口
	 */
	public interface DismissListener {
		/**
		 * Called after the window has been removed.
		 */
		void onDismiss();
	}

}
