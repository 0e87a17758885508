package cn.com.prinofen.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * The one camera of the scanner: opens and closes it, runs the preview, hands single preview
 * frames to the decoder and knows the square on screen (the framing rectangle) where codes are
 * read. init is called on each resume, get returns the manager.
 */
public final class CameraManager {

	private static final int MIN_FRAME_SIDE = 240;
	private static final int MAX_FRAME_SIDE = 900;

	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private boolean previewing;
	private Rect framingRect;
	private Rect framingRectInPreview;
	private Point previewSize;

	private CameraManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public synchronized boolean isOpen() {
		return camera != null;
	}

	/** Opens the back camera and shows its preview in the holder's surface. */
	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		Camera theCamera = camera;
		if (theCamera == null) {
			theCamera = Camera.open();
			if (theCamera == null) {
				throw new IOException("No camera");
			}
			camera = theCamera;
		}
		theCamera.setPreviewDisplay(holder);
		Camera.Size size = theCamera.getParameters().getPreviewSize();
		previewSize = size == null ? null : new Point(size.width, size.height);
		framingRect = null;
		framingRectInPreview = null;
	}

	public synchronized void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
			framingRect = null;
			framingRectInPreview = null;
		}
	}

	public synchronized void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	public synchronized void setTorch(boolean on) {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
			if (parameters.getSupportedFlashModes() != null && parameters.getSupportedFlashModes().contains(mode)) {
				parameters.setFlashMode(mode);
				camera.setParameters(parameters);
			}
		}
	}

	/**
	 * The next preview frame goes to the handler as message what, with its width and height as
	 * arg1 and arg2 and the YUV bytes as obj.
	 */
	public synchronized void requestPreviewFrame(final Handler handler, final int what) {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					if (handler != null && previewSize != null) {
						handler.obtainMessage(what, previewSize.x, previewSize.y, data).sendToTarget();
					}
				}
			});
		}
	}

	/** The centred square on screen, five eighths of the shorter side, where a code is read. */
	public synchronized Rect getFramingRect() {
		if (framingRect == null) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
			side = Math.max(MIN_FRAME_SIDE, Math.min(MAX_FRAME_SIDE, side));
			int left = (metrics.widthPixels - side) / 2;
			int top = (metrics.heightPixels - side) / 3;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/** The framing rectangle in preview frame coordinates; the preview is landscape. */
	public synchronized Rect getFramingRectInPreview() {
		if (framingRectInPreview == null) {
			Rect rect = new Rect(getFramingRect());
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			if (previewSize == null || metrics.widthPixels == 0 || metrics.heightPixels == 0) {
				return null;
			}
			int screenLong = Math.max(metrics.widthPixels, metrics.heightPixels);
			int screenShort = Math.min(metrics.widthPixels, metrics.heightPixels);
			rect.left = rect.left * previewSize.x / screenLong;
			rect.right = rect.right * previewSize.x / screenLong;
			rect.top = rect.top * previewSize.y / screenShort;
			rect.bottom = rect.bottom * previewSize.y / screenShort;
			framingRectInPreview = rect;
		}
		return framingRectInPreview;
	}

	/** The part of a preview frame inside the framing rectangle, as ZXing reads it. */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRectInPreview();
		if (rect == null || rect.right > width || rect.bottom > height) {
			return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		}
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
	}
}
