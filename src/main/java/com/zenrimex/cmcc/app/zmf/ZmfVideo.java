/*
 * Exposes the platform's video capture and rendering as static calls over one shared VideoCapture
 * instance. initialize creates that instance, and terminate tears it down. Most capture,
 * conversion and event methods first check that instance and log an error instead of acting while
 * it is null. Render methods accept any SurfaceView, work only on views that are Render instances,
 * and track views that received a start or a source in a shared set. Package-private event methods
 * fan out to registered Callback objects, while the public on* methods forward events into Zmf.
 */
package com.zenrimex.cmcc.app.zmf;

import android.app.ActivityManager;
import android.content.Context;
import android.view.SurfaceView;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class ZmfVideo {
	/**
	 * The single capture backend. Null means not initialized, and nearly every guard in this class
	 * tests it. It is set only by initialize and cleared only by terminate.
	 */
	private static VideoCapture sCapture;

	/**
	 * Pixel format codes, numbered 1 to 15, passed as pixelType to the I420 conversion methods and
	 * handed to RenderCallback.onFrame.
	 */
	public static final int PIXEL_I420 = 1;
	public static final int PIXEL_IYUV = 2;
	public static final int PIXEL_RGB24 = 3;
	public static final int PIXEL_ABGR = 4;
	public static final int PIXEL_ARGB = 5;
	public static final int PIXEL_ARGB4444 = 6;
	public static final int PIXEL_RGB565 = 7;
	public static final int PIXEL_ARGB1555 = 8;
	public static final int PIXEL_YUY2 = 9;
	public static final int PIXEL_YV12 = 10;
	public static final int PIXEL_UYVY = 11;
	public static final int PIXEL_MJPG = 12;
	public static final int PIXEL_NV21 = 13;
	public static final int PIXEL_NV12 = 14;
	public static final int PIXEL_BGRA = 15;
	
	public static final int RENDER_AUTO = -1;
	public static final int RENDER_FULL_SCREEN = 0;
	public static final int RENDER_FULL_CONTENT = 1;
	
	public static final int MIRROR_AUTO = 0;
	public static final int MIRROR_HORIZONTAL = 1;
	public static final int MIRROR_VERTICAL = 2;
	
	public static final int ROTATION_ANGLE_0 = 0;
	public static final int ROTATION_ANGLE_90 = 90;
	public static final int ROTATION_ANGLE_180 = 180;
	public static final int ROTATION_ANGLE_270 = 270;
	
	public static final int RENDER_EFFECT_NONE = 0;
	public static final int RENDER_EFFECT_BLUR = 1;
	public static final int RENDER_EFFECT_GREY = 2;
	public static final int RENDER_EFFECT_MASK = 3;
	public static final int RENDER_EFFECT_MAGNIFIER = 4;
	
	public static final int RENDER_MATCH_NONE = 0;
	public static final int RENDER_MATCH_TIMESTAMP = 1;
	
	public static final int CAPTURE_EFFECT_NONE = 0;
	public static final int CAPTURE_EFFECT_ENHANCE = 1;
	
	public static final int SOURCE_PEER = 0;
	public static final int SOURCE_CAPTURE = 1;
	public static final int SOURCE_FILE = 2;
	
	public static final int FACE_FRONT = 1;
	public static final int FACE_BACK = 2;
	
	/**
	 * Holds the last angle given to renderRotate, whether or not that rotate succeeded. No other
	 * code here reads or writes it.
	 */
	public static int sCamAngle = 0;
	
	/**
	 * Only renderStart and renderAdd put views here, and both first check instanceof Render. That
	 * is what lets renderRequestRemove cast every element to Render without a check.
	 */
	private static Set<SurfaceView> sRenders = new HashSet<SurfaceView>();
	/**
	 * A HashSet, so registering the same callback twice keeps one entry, and callbacks are
	 * notified in no fixed order.
	 */
	private static Set<Callback> sCallbacks = new HashSet<Callback>();

	/**
	 * Safe to call repeatedly: once a capture exists it returns 0 without touching anything. It
	 * fails with -1 on a null context, when Zmf.initialize returns nonzero, or when
	 * VideoCapture.create returns null.
	 */
	public synchronized static int initialize(Context androidContext) {
		if (androidContext == null) {
			logError("android context is null");
			return -1;
		}
		if (sCapture != null) {
			return 0;
		} else if (Zmf.initialize(androidContext) == 0) {
			logInfo("initialize Video");
			// Builds the capture from the application context, not from the context passed in.
			sCapture = VideoCapture.create(androidContext.getApplicationContext());
			if (sCapture != null) {
				// Rotation starts enabled for every new capture; terminate turns it off again with
				// angle 0.
				sCapture.enableRotation();
                // Copies whatever CaptureBack and CaptureFront hold at this moment. Both start
                // null, so later assignments reach CAPTURE_BACK and CAPTURE_FRONT only after a
                // terminate and a fresh initialize.
                CAPTURE_BACK = CaptureBack;
                CAPTURE_FRONT = CaptureFront;
				return 0;
			}
		}
		return -1;
	}
	
	/**
	 * The order matters: the camera driver ends before rotation is disabled and the capture
	 * reference dropped, and Zmf.terminate runs last. It always returns 0, even when nothing was
	 * initialized.
	 */
	public synchronized static int terminate() {
		trace("terminate:");
		if (sCapture != null) {
            CamDrv.camdrvTerm();
			sCapture.disableRotation(0);
			sCapture = null;
			logInfo("terminate Video");
			Zmf.terminate();
		}
		// Both sets are cleared even when no capture existed, so callbacks must be added again
		// after the next initialize.
		sCallbacks.clear();
		sRenders.clear();
		return 0;
	}
	
	/**
	 * Works before initialize, but no event reaches the callback while sCapture is null.
	 */
	public static void addCallback(Callback c) {
		sCallbacks.add(c);
	}
	
	public static void removeCallback(Callback c) {
		sCallbacks.remove(c);
	}
	
	/**
	 * Returns 0 rather than -1 when not initialized, so a count of zero can also mean failure.
	 */
	public static int captureGetCount() {
		trace("captureGetCount:");
		if (sCapture == null) {
			logError("video not initialized");
			return 0;
		}
		return sCapture.getCount();
	}
	
	/**
	 * name is an output array filled by the capture. The trace prints the array reference, not its
	 * contents.
	 */
	public static int captureGetName(int index, String[] name) {
		trace("captureGetName:" + index + "," + name);
		if (sCapture == null) {
			logError("video not initialized");
			return -1;
		}
		return sCapture.getName(index, name);
	}
	
	public static int captureRotate(String name, int angle) {
		trace("captureRotate:" + name + "," + angle);
		if (sCapture == null) {
			logError("video not initialized");
			return -1;
		}
		return sCapture.rotate(name, angle);
	}

	/**
	 * A null params passes a null JSONObject through to the capture. Unparsable text returns -1
	 * before the capture is called; for example, "{}" yields an empty object.
	 */
	public static int captureEffect(String name, int type, String params, Object[] results) {
		trace("captureEffect:" + name + "," + type + "," + params);
		if (sCapture != null) {
			JSONObject obj = null;
			if (params != null) {
				JSONTokener jsonParser = new JSONTokener(params);
				try {
					obj = new JSONObject(jsonParser);
				} catch (JSONException jsonException) {
					jsonException.printStackTrace();
					logError("invalid:"+params);
					return -1;
				}
			}
			return sCapture.effect(name, type, obj, results);
		}
		logError("video not initialized");
		return -1;
	}
	
	public static int captureStart(String name, int width, int height, int fps) {
		trace("captureStart:" + name + "," + width + "," + height + "," + fps);
		if (sCapture == null) {
			logError("video not initialized");
			return -1;
		}
		return sCapture.start(name, width, height, fps);
	}
	
	public static int captureEnableRotation() {
        trace("captureEnableRotation");
		if (sCapture == null) {
			logError("video not initialized");
			return -1;
		}
		sCapture.enableRotation();
		return 0;
	}
	
	/**
	 * The angle goes straight to the capture; terminate uses this same call with 0.
	 */
	public static int captureDisableRotation(int angle) {
		trace("disableRotation:" + angle);
		if (sCapture == null) {
			logError("video not initialized");
			return -1;
		}
		sCapture.disableRotation(angle);
		return 0;
	}
	
	public static int captureSetScreenOrientation(int ori) {
		trace("captureSetOrientation:" + ori);
		if (sCapture == null) {
			logError("video not initialized");
			return -1;
		}
		sCapture.setScreenOrientation(ori);
		return 0;
	}
	
	public static int captureStop(String name) {
		trace("captureStop:" + name);
		if (sCapture == null) {
			logError("video not initialized");
			return -1;
		}
		return sCapture.stop(name);
	}
	
	public static int captureStopAll() {
		trace("captureStopAll:");
		if (sCapture == null) {
			logError("video not initialized");
			return -1;
		}
		return sCapture.stopAll();
	}
	
	/**
	 * Chooses the view from an OpenGL ES version whose upper 16 bits are the major number.
	 * 0x00020000 is 2.0, so 0x00030001 (3.1) gives a GLES2View and 0x00010001 (1.1) gives a
	 * GLES1View. It needs no initialize and does not register the view.
	 */
	public static SurfaceView renderNew(Context androidContext, int level) {
		trace("renderNew:" + androidContext + "," + level);
        return level >= 0x00020000 ? new GLES2View(androidContext) :
        	new GLES1View(androidContext);
	}
	
	/**
	 * Reads the device's required GLES version through ActivityManager and passes it on as the
	 * level.
	 */
	public static SurfaceView renderNew(Context androidContext) {
		trace("renderNew:" + androidContext);
		ActivityManager am = (ActivityManager)androidContext.getSystemService(Context.ACTIVITY_SERVICE);
		return renderNew(androidContext, am.getDeviceConfigurationInfo().reqGlEsVersion);
	}
	
	/**
	 * The view is tracked before videoRenderStart runs, so it stays in sRenders even if the start
	 * reports failure.
	 */
	public static int renderStart(SurfaceView render) {
		trace("renderStart:" + render);
		if (render instanceof Render) {
			Render r = (Render)render;
			sRenders.add(render);
			return r.videoRenderStart();
		} else {
			logError("SurfaceView not chhild of Zmf.Render");
		}
		return -1;
	}

	/**
	 * Unlike the other render calls, this one also demands that the view is already tracked, so a
	 * Render never started or added gets -1. The view leaves the set only once it reports it is no
	 * longer active.
	 */
	public static int renderStop(SurfaceView render) {
		trace("renderStop:" + render);
		if (render instanceof Render && sRenders.contains(render)) {
			Render r = (Render)render;
			int ret = r.videoRenderStop();
			if(!r.isActive()) {
				sRenders.remove(render);
			}
			return ret;
		} else {
			logError("SurfaceView not chhild of Zmf.Render");
		}
		return -1;
	}
	
	/**
	 * Adding a source registers the view too, so a view with sources is tracked even before
	 * renderStart. A null name returns -1 without registering the view.
	 */
	public static int renderAdd(SurfaceView render, String name, int left, 
			int aspectMode) {
		trace("renderAdd:" + render + "," + name +"," + left + ","+ aspectMode);
		if (render instanceof Render) {
			if (name == null) {
				logError("render source is null");
			} else {
				Render r = (Render)render;
				sRenders.add(render);
				return  r.videoRenderAdd(name, left, aspectMode);
			}
		} else {
			logError("SurfaceView not chhild of Zmf.Render");
		}
		return -1;
	}
	
	/**
	 * Does not change tracking, since swapping one source for another leaves the view's activity
	 * unchanged from this class's point of view.
	 */
	public static int renderReplace(SurfaceView render, String oldName, String newName) {
        trace("renderRotate:" + render + "," + oldName +"," + newName);
        if (render instanceof Render) {
            if (oldName == null || newName == null) {
                logError("render source is null");
            } else {
                Render r = (Render)render;
                return  r.videoRenderReplace(oldName, newName);
            }
        } else {
            logError("SurfaceView not chhild of Zmf.Render");
        }
        return -1;
    }
	
	/**
	 * After the source is removed, the view is dropped from tracking only if it no longer reports
	 * being active.
	 */
	public static int renderRemove(SurfaceView render, String name) {
		trace("renderRemove:" + render+ "," + name);
		if (render instanceof Render) {
			if (name == null) {
				logError("render source is null");
			} else {
				Render r = (Render)render;
				int ret = r.videoRenderRemove(name);
				if(!r.isActive()) {
					sRenders.remove(render);
				}
				return ret;
			}
		} else {
			logError("SurfaceView not chhild of Zmf.Render");		
		}
		return -1;
	}
	
	/**
	 * Does not require the view to be tracked first, unlike renderStop. Set removal of an
	 * untracked view has no effect.
	 */
	public static int renderRemoveAll(SurfaceView render) {
		trace("renderRemoveAll:" + render);
		if (render instanceof Render) {
			Render r = (Render)render;
			int ret = r.videoRenderRemoveAll();
			if(!r.isActive()) {
				sRenders.remove(render);
			}
			return ret;
		} else {
			logError("SurfaceView not chhild of Zmf.Render");		
		}
		return -1;
	}
	
	/**
	 * The four float bounds pass unchanged to the Render.
	 */
	public static int renderMove(SurfaceView render, String name, 
			float left, float top, float width, float height) {
		trace("renderMove:" + render + "," + name +"," + left + "," + 
				top + "," + width + "," + height);
		if (render instanceof Render) {
			if (name == null) {
				logError("render source is null");
			} else {
				Render r = (Render)render;
				return  r.videoRenderMove(name, left, top, width, height);
			}
		} else {
			logError("SurfaceView not chhild of Zmf.Render");
		}
		return -1;
	}
	
	/**
	 * The name is checked before params is parsed, so a null name returns -1 even when params
	 * holds invalid JSON. Otherwise it parses params exactly as captureEffect does.
	 */
	public static int renderEffect(SurfaceView render, String name, int type,
			String params, Object[] results) {
		trace("renderEffect:" + render + "," + name +"," + type + "," + params);
		if (render instanceof Render) {
			Render r = (Render)render;
			if (name == null) {
				logError("render source is null");
				return -1;
			} else {
				JSONObject obj = null;
				if (params != null) {
					JSONTokener jsonParser = new JSONTokener(params);
					try {
						obj = new JSONObject(jsonParser);
					} catch (JSONException jsonException) {
						jsonException.printStackTrace();
						logError("invalid:" + params);
						return -1;
					}
				}
				return  r.videoRenderEffect(name, type, obj, results);
			}
		} else {
			logError("SurfaceView not chhild of Zmf.Render");
		}
		return -1;
	}
	
	/**
	 * Same validation and JSON handling as renderEffect, delegated to videoRenderMatch.
	 */
	public static int renderMatch(SurfaceView render, String name, int type,
			String params, Object[] results) {
		trace("renderMatch:" + render + "," + name +"," + type +"," + params);
		if (render instanceof Render) {
			Render r = (Render)render;
			if (name == null) {
				logError("render source is null");
				return -1;
			} else {
				JSONObject obj = null;
				if (params != null) {
					JSONTokener jsonParser = new JSONTokener(params);
					try {
						obj = new JSONObject(jsonParser);
					} catch (JSONException jsonException) {
						jsonException.printStackTrace();
						logError("invalid:" + params);
						return -1;
					}
				}
				return  r.videoRenderMatch(name, type, obj, results);
			}
		} else {
			logError("SurfaceView not chhild of Zmf.Render");
		}
		return -1;
	}
	
	/**
	 * location is an output array that the Render fills for the named source.
	 */
	public static int renderGetLocation(SurfaceView render, String name, float[] location) {
		trace("renderMatch:" + render + "," + name);
		if (render instanceof Render) {
			if (name == null) {
				logError("render source is null");
			} else {
				Render r = (Render)render;
				return  r.videoRenderGetLocation(name, location);
			}
		} else {
			logError("SurfaceView not chhild of Zmf.Render");
		}
		return -1;
	}
	
	public static int renderMirror(SurfaceView render, String name, int mirror) {
		trace("renderMirror:" + render + "," + name+ "," + mirror);
		if (render instanceof Render) {
			if (name == null) {
				logError("render source is null");
			} else {
				Render r = (Render)render;
				return  r.videoRenderMirror(name, mirror);
			}
		} else {
			logError("SurfaceView not chhild of Zmf.Render");
		}
		return -1;
	}
	
	public static int renderFreeze(SurfaceView render, String name, boolean freeze) {
		trace("renderFreeze:" + render + "," + name+ "," + freeze);
		if (render instanceof Render) {
			if (name == null) {
				logError("render source is null");
			} else {
				Render r = (Render)render;
				return  r.videoRenderFreeze(name, freeze);
			}
		} else {
			logError("SurfaceView not chhild of Zmf.Render");
		}
		return -1;
	}
	
	/**
	 * Records the angle in sCamAngle before calling the Render, and rotates the whole view rather
	 * than one source.
	 */
	public static int renderRotate(SurfaceView render, int angle) {
		trace("renderRotate:" + render + "," + angle);
		if (render instanceof Render) {
			Render r = (Render)render;
			sCamAngle = angle;
			return r.videoRenderRotate(angle);			
		} else {
			logError("SurfaceView not chhild of Zmf.Render");
		}
		return -1;
	}

	/**
	 * orient is an output array filled by the capture for the named device.
	 */
	public static int captureGetOrient(String name, int[] orient){
		trace("captureGetOrient:" + name + "," + orient);
		if (sCapture == null) {
			logError("video not initialized");
			return -1;
		}
		return sCapture.getOrient(name, orient);
	}
	
    public static int captureGetIndex(String name) {
        trace("captureGetIndex:" + name);
        if (sCapture == null) {
            logError("video not initialized");
            return -1;
        }
        return sCapture.getIndex(name);
    }
    
	/**
	 * Called per captured frame. Frames arriving before initialize or after terminate are dropped
	 * with an error log. Otherwise the buffer, offset and len go to Zmf as given.
	 */
	public static void onCapture(String name, int frameId, int width, int height, int offset, int len, ByteBuffer frame) {
		if (sCapture == null) {
			logError("video not initialized");
		} else {
			Zmf.onVideoCapture(name, frameId, width, height, offset, len, frame);
		}
	}
	
	public static void onRender(String name, int frameId, int width, int height, int offset, int len, ByteBuffer frame) {
		if (sCapture == null) {
			logError("video not initialized");
		} else {
			Zmf.onVideoRender(name, frameId, width, height, offset, len, frame);
		}
	}
	
	public static void onCaptureDidStop(String name) {
		trace("onCaptureDidStop:" + name);
		if (sCapture == null) {
			logError("video not initialized");
		} else {
			Zmf.onVideoCaptureDidStop(name);
		}
	}
	
	/**
	 * Forwards Zmf's int result unchanged. It needs initialize even though it does not use the
	 * capture.
	 */
	public static int renderAddCallback(RenderCallback callback) {
		trace("renderAddCallback:" + callback);
		if (sCapture == null) {
			logError("video not initialized");
			return -1;
		}
		return Zmf.videoRenderAddCallback(callback);
	}
	
	public static int renderRemoveCallback(int id) {
		trace("renderRemoveCallback:" + id);
		if (sCapture == null) {
			logError("video not initialized");
			return -1;
		}
		return Zmf.videoRenderRemoveCallback(id);
	}
	
	/**
	 * Both conversions only delegate to Zmf, but they are still refused with -1 until initialize
	 * has created a capture.
	 */
	public static int convertFromI420(ByteBuffer data, int len, ByteBuffer frameBuffer, int pixelType, int aspectMode) {
		if (sCapture == null) {
			logError("video not initialized");
			return -1;
		}
		return Zmf.convertFromI420(data, len, frameBuffer, pixelType, aspectMode);
	}
	
	public static int convertToI420(ByteBuffer frameBuffer, int len, byte[] data, int pixelType, int width, int height) {
		if (sCapture == null) {
			logError("video not initialized");
			return -1;
		}
		return Zmf.convertToI420(frameBuffer, len, data, pixelType, width, height);
	}
	
	/**
	 * The public on* render events feed Zmf. The package-private render* methods below are the
	 * ones that notify the registered Callback objects.
	 */
	public static void onRenderDidReceive(SurfaceView render, int id, String name, int width, int height) {
		trace("onRenderDidReceive:" + render + "," + name + "," + width + "," + height);
		if (sCapture == null) {
			logError("video not initialized");
		} else {
			Zmf.videoRenderDidReceive(render, id, name, width, height);
		}
	}
	
	public static void onRenderDidResize(SurfaceView render, int id, String name, int width, int height) {
		trace("onRenderDidResize:" + render + "," + name + "," + width + "," + height);
		if (sCapture == null) {
			logError("video not initialized");
		} else {
			Zmf.videoRenderDidResize(render, id, name, width, height);
		}
	}
	
	public static void onRenderDidStart(SurfaceView render, int id, String name, int width, int height) {
		trace("onRenderDidStart:" + render + "," + name + "," + width + "," + height);
		if (sCapture == null) {
			logError("video not initialized");
		} else {
			Zmf.videoRenderDidStart(render, id, name, width, height);
		}
	}
	
	public static void onRenderRequestRemove(SurfaceView render, int id, String name) {
		trace("onRenderRequestRemove:" + render + "," + name);
		if (sCapture == null) {
			logError("video not initialized");
		} else {
			Zmf.onVideoRenderRequestRemove(render, id, name);
		}
	}
	
	/**
	 * The only forwarding method without an initialize check, so errors reach Zmf in any state.
	 */
	public static void onErrorOccurred(String error) {
		Zmf.videoErrorOccurred(error);
	}
	
	/**
	 * Returns null, not an empty array, when not initialized, so callers must check for null.
	 */
	static int[] getCamParam(String name) {
		if (sCapture == null) {
			logError("video not initialized");
			return null;
		}
		return sCapture.getCamParam(name);
	}

	/**
	 * Each registered callback runs in turn. An exception from one callback stops the loop, and
	 * later callbacks are not notified.
	 */
	static void captureRequestStart(String name, int width, int height, int fps) {
		if (sCapture == null) {
			logError("video not initialized");
		} else {
			for (Callback c : sCallbacks) {
				c.captureRequestStart(name, width, height, fps);
			}
		}
	}
	
	static void captureRequestChange(String name, int width, int height, int fps) {
		if (sCapture == null) {
			logError("video not initialized");
		} else {
			for (Callback c : sCallbacks) {
				c.captureRequestChange(name, width, height, fps);
			}
		}
	}
	
	static void captureRequestStop(String name) {
		if (sCapture == null) {
			logError("video not initialized");
		} else {
			for (Callback c : sCallbacks) {
				c.captureRequestStop(name);
			}
		}
	}
	
	/**
	 * Hands every callback a pixelType of 0, a value no PIXEL_ constant uses, since those start at
	 * 1.
	 */
	static void captureDidStart(String name, int width, int height, int fps) {
		if (sCapture == null) {
			logError("video not initialized");
		} else {
			for (Callback c : sCallbacks) {
				c.captureDidStart(name, width, height, fps, 0);
			}
		}
	}
	
	static void renderRequestAdd(String name, int layer) {
		if (sCapture == null) {
			logError("video not initialized");
		} else {
			for (Callback c : sCallbacks) {
				c.renderRequestAdd(name, layer);
			}
		}
	}
	
	/**
	 * This overload notifies the callbacks directly; the overload without a view goes back through
	 * Zmf.
	 */
	static void renderRequestRemove(SurfaceView render, int layer, String name) {
		if (sCapture == null) {
			logError("video not initialized");
		} else {
			for (Callback c : sCallbacks) {
				c.renderRequestRemove(render, layer, name);
			}
		}
	}
	
	/**
	 * Looks up every tracked view that currently has the named source and forwards one request per
	 * view to Zmf. For example, two views both showing the same source name produce two calls. A
	 * source on no tracked view produces none.
	 */
	static void renderRequestRemove(int layer, String name) {
		if (sCapture == null) {
			logError("video not initialized");
		} else {
			for (SurfaceView s : sRenders) {
				Render r = (Render)s;
				if (r.has(name)) {
					Zmf.onVideoRenderRequestRemove(s, layer, name);
				}
			}
		}
	}
	
	static void renderDidReceive(SurfaceView render, int layer, String name, int width, int height) {
		if (sCapture == null) {
			logError("video not initialized");
		} else {
			for (Callback c : sCallbacks) {
				c.renderDidReceive(render, layer, name, width, height);
			}
		}
	}
	
	static void renderDidResize(SurfaceView render, int layer, String name, int width, int height) {
		if (sCapture == null) {
			logError("video not initialized");
		} else {
			for (Callback c : sCallbacks) {
				c.renderDidResize(render, layer, name, width, height);
			}
		}
	}
	
	static void renderDidStart(SurfaceView render, int layer, String name, int width, int height) {
		if (sCapture == null) {
			logError("video not initialized");
		} else {
			for (Callback c : sCallbacks) {
				c.renderDidStart(render, layer, name, width, height);
			}
		}
	}
	
	static void videoErrorOccurred(String error) {
		if (sCapture == null) {
			logError("video not initialized");
		} else {
			for (Callback c : sCallbacks) {
				c.videoErrorOccurred(error);
			}	
		}
	}
	
	/**
	 * Per-frame hook registered through renderAddCallback. Each frame arrives with its region and
	 * pixel format code.
	 */
	public static interface RenderCallback {
		boolean onFrame(String name, int frameId, int width, int height, 
				int offset, int len, ByteBuffer frame, int pixelType);
	}
	
	/**
	 * Every method here is called only from this class's package-private fan-out methods, and only
	 * while sCapture is non-null.
	 */
	public static interface Callback {
		void captureRequestStart(String name, int width, int height, int fps);
		void captureRequestChange(String name, int width, int height, int fps);
		void captureRequestStop(String name);
		void captureDidStart(String name, int width, int height, int fps, int pixelType);
		void renderRequestAdd(String name, int layer);
		void renderRequestRemove(SurfaceView render, int layer, String name);
		void renderDidReceive(SurfaceView render, int layer, String name, int width, int height);
		void renderDidResize(SurfaceView render, int layer, String name, int width, int height);
		void renderDidStart(SurfaceView render, int layer, String name, int width, int height);
		void videoErrorOccurred(String error);
	}
	
	/**
	 * Assigned only inside initialize, from CaptureFront and CaptureBack.
	 */
	public static String CAPTURE_FRONT;
	public static String CAPTURE_BACK;
	
	/**
	 * Every trace goes out at level 0, the level logDebug uses.
	 */
	private static void trace(String msg) {
		logDebug(msg);
	}
	
	/**
	 * These four wrappers map onto Zmf.zmfLog levels: 3 for errors, 2 for warnings, 1 for info and
	 * 0 for debug.
	 */
	public static void logError(String msg) {
		Zmf.zmfLog(3, msg);
	}
	
	public static void logWarn(String msg) {
		Zmf.zmfLog(2, msg);
	}
	
	public static void logInfo(String msg) {
		Zmf.zmfLog(1, msg);
	}
	
	public static void logDebug(String msg) {
		Zmf.zmfLog(0, msg);
	}
	
	/**
	 * Starts null. Its value counts only when initialize copies it into CAPTURE_BACK.
	 */
	public static String CaptureBack = null;
	
	public static String CaptureFront = null;
}
