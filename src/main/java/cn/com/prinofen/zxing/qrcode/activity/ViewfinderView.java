package cn.com.prinofen.zxing.qrcode.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import cn.com.prinofen.zxing.camera.CameraManager;

/**
 * Drawn over the camera preview of CaptureActivity: dims everything outside the framing
 * rectangle, outlines it, and moves a scan line down through it while scanning.
 */
public final class ViewfinderView extends View {

	private static final long ANIMATION_DELAY = 20L;
	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = Color.GREEN;
	private static final int LINE_STEP = 5;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private CameraManager cameraManager;
	private GradientDrawable lineDrawable;
	private int lineTop = -1;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCameraManager(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (cameraManager == null) {
			return;
		}
		Rect frame = cameraManager.getFramingRect();
		if (frame == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(MASK_COLOR);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(FRAME_COLOR);
		canvas.drawRect(frame, paint);

		if (lineDrawable == null) {
			lineDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
					new int[] {Color.TRANSPARENT, FRAME_COLOR, Color.TRANSPARENT});
		}
		if (lineTop < frame.top || lineTop >= frame.bottom - LINE_STEP) {
			lineTop = frame.top;
		} else {
			lineTop += LINE_STEP;
		}
		lineDrawable.setBounds(frame.left, lineTop, frame.right, lineTop + LINE_STEP);
		lineDrawable.draw(canvas);
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	public void drawViewfinder() {
		invalidate();
	}

	/** Drops the scan line drawable when the scanner closes; it is made again if drawn later. */
	public void recycleLineDrawable() {
		lineDrawable = null;
	}
}
