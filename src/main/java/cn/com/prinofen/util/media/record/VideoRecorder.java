/*
 * Records camera video to a file with a live preview on a SurfaceHolder. startPreview opens the
 * camera, then sizes and configures its preview. startRecording hands that same camera to a new
 * MediaRecorder, so the preview must already be running. A Handler tick counts whole seconds,
 * reports them to the RecordListener and stops at the time limit; stopRecording, recorder errors
 * and the file-size limit all end in the same stop path. releaseCamera gives the camera back,
 * after which startPreview can open it again.
 */
package cn.com.prinofen.util.media.record;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.CameraProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceHolder;

import cn.com.prinofen.PrinofenLog;

import com.obvalin.beside.utils.video.Util;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

/**
 * 视频录像机
 *
 */
@SuppressLint("InlinedApi")
public class VideoRecorder
{
	/**
	 * 类的构造方法
	 * 
	 * @param surfaceHolder 预览句柄
	 * @param activity 所属Activity
	 */
	public VideoRecorder(SurfaceHolder surfaceHolder, Activity activity)
	{
    	this.surfaceHolder = surfaceHolder;
    	this.activity = activity;
    	// Handler() binds to the calling thread's Looper, so tickTask and its callbacks run on the
    	// thread that built this recorder, which must have a Looper.
    	handler = new Handler();
    	getSdkFlag();
    	try 
    	{
    		camcorderProfile = CamcorderProfile.get(1);
		} 
    	catch (Exception e) 
		{
			camcorderProfile = CamcorderProfile.get(1);
		}
	}

	/**
	 * 根据SDK版本返回标志值：SDK 11及以上返回4，否则返回0
	 * 
	 * @return 标志值
	 */
	private static int getSdkFlag()
	{
		int flag = 0;
		if (Build.VERSION.SDK_INT >= 11)
		{
			flag = 4;
		}
		
		return flag;
	}
	
	/**
	 * 设置回调接口
	 * 
	 * @param listener 回调接口
	 */
	public void setListener(RecordListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * 打开预览画面
	 * 
	 * @param orientation 横竖屏标记值
	 */
	public void startPreview(int orientation)
	{
		try 
		{
			// Runs only when no camera is held; a repeat call while one is open does nothing and
			// sends no callback.
			if (camera == null)
			{
			   /*
				* grab some references and normalization the display view
				*/
	            camera = Camera.open();//Open an instance of the camera
	            
	            // configurePreviewSize must run first: it reads the camera's parameters and sets
	            // previewWidth and previewHeight, which configureCameraParameters then applies.
	            configurePreviewSize();
	            configureCameraParameters();
	            
	    		camera.stopPreview();
	    		
	            camera.setPreviewDisplay(surfaceHolder);
	            camera.setDisplayOrientation(orientation);
				camera.startPreview();//Display preview

				if (listener != null)
				{
					listener.onRecordPre();
				}
			}
		}
		catch (Exception ex)
		{
			// Any failure drops the camera, so camera is null again and a later call starts over.
			releaseCamera();
			if (listener != null)
			{
				listener.onRecordPreError();
			}
		}
	}
	
	/**
	 * configure preview size
	 */
	private void configurePreviewSize()
	{
		cameraParameters = camera.getParameters();
		
		// Below SDK 11, and on any reflection or lookup failure, the preview takes the profile's
		// video frame size.
		if (Build.VERSION.SDK_INT >= 11)
		{
			Camera.Size previewSize;
		    Class cameraClass = cameraParameters.getClass();
		    
		    try 
		    {
			  // getDeclaredMethod throws when either method is absent, which lands in the catch
			  // and its profile-size fallback.
			  Method getSupportedVideoSizes = cameraClass.getDeclaredMethod("getSupportedVideoSizes");
			  Method getPreferredPreviewSizeForVideo = cameraClass.getDeclaredMethod("getPreferredPreviewSizeForVideo");
			  
			  Object size = getSupportedVideoSizes.invoke(cameraParameters);
			  if(size == null)
			  {
	    		  previewWidth = camcorderProfile.videoFrameWidth;
	    		  previewHeight = camcorderProfile.videoFrameHeight;
			  }
			  else
			  {
				  // Find a preview size that is at most the size of the video size
                  // but with the same aspect ratio as the video will be.
                  List<Camera.Size> supportedPreviewSizes = cameraParameters.getSupportedPreviewSizes();
                  previewSize = (Camera.Size) getPreferredPreviewSizeForVideo.invoke(cameraParameters);
    	          int previewArea = previewSize.width * previewSize.height;
    	          // Drops every preview size larger in area than the preferred one; e.g. a
    	          // preferred 1280x720 (921600) removes 1920x1080 (2073600) and keeps 640x480
    	          // (307200).
    	          Iterator<Camera.Size> it = supportedPreviewSizes.iterator();
    	          while (it.hasNext())
    	          {
    	              Camera.Size currPreviewSize = it.next();
    	              int area = currPreviewSize.width * currPreviewSize.height;
    	              if (area > previewArea)
    	              {
    	            	  it.remove();
    	              }
    	          }
    	          // The target aspect is the profile's width over height, e.g. 1920/1080 ≈ 1.78.
    	          double targetRatio = (double) camcorderProfile.videoFrameWidth
    	                  / camcorderProfile.videoFrameHeight;
    	          previewSize = Util.getOptimalPreviewSize(activity, supportedPreviewSizes, targetRatio);
    	          // A square result such as 480x480, or one narrower than 480 such as 320x240, is
    	          // replaced by the display's full pixel size; a null result goes to the else
    	          // branch, throws there, and the catch uses the profile size.
    	          if (previewSize != null && ((previewSize.width == previewSize.height) || (previewSize.width < 480)))
    	          {
                      Display display = activity.getWindowManager().getDefaultDisplay(); 
                      DisplayMetrics displaysMetrics = new DisplayMetrics();
                      display.getMetrics(displaysMetrics); 
                      
                      previewWidth = displaysMetrics.widthPixels;
      				  previewHeight = displaysMetrics.heightPixels;
    	          }
    	          else
    	          {
					  previewWidth = previewSize.width;
					  previewHeight = previewSize.height;
    	          }
			  }
			} 
		    catch (Exception e) 
		    {
    		  previewWidth = camcorderProfile.videoFrameWidth;
    		  previewHeight = camcorderProfile.videoFrameHeight;
		    }
		}
		else
		{
  		  previewWidth = camcorderProfile.videoFrameWidth;
		  previewHeight = camcorderProfile.videoFrameHeight;
		}
		
		PrinofenLog.debug("MVideoRecorder","mDesiredPreviewWidth=" + previewWidth + ". mDesiredPreviewHeight=" + previewHeight);
	}
	
	/**
	 * 删除文件
	 */
	private void deleteFile(String path)
	{
		// Missing files are skipped, and the result of delete is not checked.
		File file = new File(path);
		if (file.exists())
		{
			file.delete();
		}
	}
	
	/**
	 * 禁用相机设备并设置引用为空
	 */
	public void releaseCamera()
	{
		if(camera != null)
		{
			// Clears the preview callback before stopping and releasing; setting camera to null
			// makes repeat calls do nothing and lets startPreview reopen.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
	
	/**
	 * 开始拍摄视频
	 */
	public void startRecording(String path,int orientation)
	{
		// A null or empty path returns without any callback.
		if (path == null || path.equals(""))
		{
			return;
		}
		
		outputPath = path;
		try 
		{
			initializeRecorder(outputPath,orientation);
			// recording turns true only after prepare and start both succeed, so stopRecording
			// ignores a recorder that never started.
			mediaRecorder.prepare();
			mediaRecorder.start();
			recording = true;
			if (listener != null)
			{
				listener.onRecordStart();
			}
			// Reports 0 at once; tickTask then reports 1, 2, and so on each second. Removing
			// pending ticks first keeps a single tick chain.
			elapsedSeconds = 0;
			if (listener != null)
			{
				listener.onRecording(elapsedSeconds);
			}
			handler.removeCallbacks(tickTask);
			handler.postDelayed(tickTask, 1000);
		}
		catch (Exception ex)
		{
			// Failure releases the recorder, deletes whatever is at outputPath, then reports
			// onRecordPreError, the same callback as a preview failure. Without an open camera,
			// camera.unlock throws and ends here.
			releaseRecorder();
			deleteFile(outputPath);
			if (listener != null)
			{
				listener.onRecordPreError();
			}
		}
	}
	
	/**
	 * 初始化视频录像机
	 */
	private void initializeRecorder(String outputPath,int orientation) throws Exception 
	{
		PrinofenLog.debug("MVideoRecorder","initializeRecorder");
		
		mediaRecorder = new MediaRecorder();
		
		// The camera must be unlocked before MediaRecorder can take it, and both sources are set
		// before setProfile, which also sets output format and encoders.
		camera.unlock();
		mediaRecorder.setCamera(camera);
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		
		/*
		* Set profile settings for recording
		*/
		camcorderProfile.videoCodec = MediaRecorder.VideoEncoder.H264;
		camcorderProfile.audioCodec = MediaRecorder.AudioEncoder.AAC;
		camcorderProfile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;

		// 宽度大于1000时提高码率
    	camcorderProfile.videoBitRate = 600000;
		// Writes into the shared profile, so it lasts across recordings: a 1920-wide profile
		// records at 2,650,000 bit/s, a 640-wide one at 600,000.
		if (camcorderProfile.videoFrameWidth > 1000)
		{
	    	camcorderProfile.videoBitRate = 2650000;
		}
		mediaRecorder.setProfile(camcorderProfile);
		
		//1GB
		mediaRecorder.setMaxFileSize(maxFileSize);
		mediaRecorder.setOutputFile(outputPath);
		
		mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() 
		{
			@Override
			public void onError(MediaRecorder arg0, int arg1, int arg2) 
			{
				// Logs the two codes, then ends the recording through stopRecording.
				PrinofenLog.error("MVideoRecorder","arg1 = " + arg1 + ",arg2 = " + arg2);

				stopRecording();
			}
		});
		mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() 
		{
			@Override
			public void onInfo(MediaRecorder arg0, int arg1, int arg2) 
			{
				PrinofenLog.error("MVideoRecorder","arg1 = " + arg1 + ",arg2 = " + arg2);
				// Every info event is logged; only the max-file-size event stops the recording,
				// through stopRecording.
				if (MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED == arg1)
				{
					stopRecording();
				}
			}
		});
		
		setRecorderPreview();
		// The orientation hint, in degrees, is stored with the output file for playback rotation
		// rather than applied to the frames.
		mediaRecorder.setOrientationHint(orientation);
	}
	
	/**
	 * 设置预览视频显示位置
	 */
	private void setRecorderPreview() throws Exception
	{
	   /*
		*Once the SurfaceHolder has been retrieved from the preview SurfaceView 
		*pass it to the MediaRecorder using setPreviewDisplay(Surface sv)
		*/
		mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
	}
	
	/**
	 * 停止拍摄视频
	 */
	public void stopRecording()
	{
		// Returns when nothing is recording, so error, size-limit and tick stops can overlap
		// without a second stop.
		if (mediaRecorder == null || !recording)
		{
			return;
		}
		
		try
		{
			// MediaRecorder.stop throws when no valid data was recorded, e.g. right after start;
			// that path deletes the file and reports onRecordStopError instead of a finish.
			mediaRecorder.stop();
			releaseRecorder();
			recording = false;
			if (listener != null)
			{
				// The duration is whole ticks: stopping 2.5 seconds in reports 2.
				listener.onRecordFinish(outputPath, elapsedSeconds);
			}
		}
		catch (Exception ex)
		{
			releaseRecorder();
			recording = false;
			deleteFile(outputPath);
			if (listener != null)
			{
				listener.onRecordStopError();
			}
		}
	}
	
	/**
	 * 释放视频录像机
	 */
	public void releaseRecorder()
	{
		PrinofenLog.debug("CAM_VideoModule", "Releasing media recorder.");
		
		if (mediaRecorder != null)
		{
			// Resets before releasing; nulling the field makes later stop and release calls skip.
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}
	
	private final Runnable tickTask = new Runnable() 
	{
		@Override
		public void run() 
		{
			// Counts before checking, so the 60th tick reports 60 and then stops with
			// elapsedSeconds at 60.
			elapsedSeconds++;
			
			if (listener != null && recording)
			{
				listener.onRecording(elapsedSeconds);
			}
			
			// Also ends the chain once recording is false after an outside stop; that tick's
			// stopRecording returns at its guard.
			if ((elapsedSeconds >= maxDuration) || (!recording))
			{
				stopRecording();
				handler.removeCallbacks(this);
			}
			else
			{
				handler.postDelayed(this, 1000);
			}
		}
	};
	
	/**
	 * 配置相机参数
	 */
	private void configureCameraParameters() 
	{
		// Uses the size from configurePreviewSize and the profile's frame rate; recording-hint and
		// video-stabilization are raw parameter keys, the latter set only when the camera reports
		// its support as "true".
		cameraParameters.setPreviewSize(previewWidth, previewHeight);
		cameraParameters.setPreviewFrameRate(camcorderProfile.videoFrameRate);
		cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
		cameraParameters.set("recording-hint", "true");
		
		if ("true".equals(cameraParameters.get("video-stabilization-supported")))
		{
			cameraParameters.set("video-stabilization", "true");
		}
		
		Camera.Size optimalSize = Util.getOptimalVideoSnapshotPictureSize(cameraParameters.getSupportedPictureSizes(),((double) previewWidth / previewHeight));
		Camera.Size original = cameraParameters.getPictureSize();
		// The picture size is changed only when Util's pick differs from the current one.
		if (!original.equals(optimalSize)) 
		{
			cameraParameters.setPictureSize(optimalSize.width, optimalSize.height);
		}
		PrinofenLog.debug("CAM_VideoModule","Video snapshot size is " + optimalSize.width + "x" + optimalSize.height);
		int jpegOption = CameraProfile.getJpegEncodingQualityParameter(CameraProfile.QUALITY_HIGH);
		cameraParameters.setJpegQuality(jpegOption);

		try 
		{
			// A rejected parameter set is only logged, so startPreview goes on with the camera's
			// current parameters.
			this.camera.setParameters(cameraParameters);
		} 
		catch (Exception e) 
		{
			PrinofenLog.debug("CAM_VideoModule", e.toString());
		}
	}
	
	//----------------------------------------------------------------------------------------
	private final Activity activity;//任务标识
    /**
     * Non-null only between initializeRecorder and releaseRecorder.
     */
    private MediaRecorder mediaRecorder;//Real instance of the media recorder the class is built around
    private RecordListener listener;
    /**
     * Whole seconds counted by tickTask since the current recording started.
     */
    private int elapsedSeconds;
    /**
     * Kept for the finish callback and for deleting the file when start or stop fails.
     */
    private String outputPath;
    
    private final Handler handler;//处理器
    private final SurfaceHolder surfaceHolder;//句柄控制器
    
	private Camera camera;
	private Camera.Parameters cameraParameters;
    /**
     * Package-visible and changed in place by initializeRecorder; its frame size also feeds the
     * preview-size fallbacks.
     */
    CamcorderProfile camcorderProfile;
    private boolean recording;//是否正在录制片段
    /**
     * Time limit in seconds, checked by tickTask.
     */
    private final int maxDuration = 60;
    /**
     * 1024*1024*1024 = 1,073,741,824 bytes, which still fits in an int.
     */
    private final int maxFileSize = 1024*1024*1024;//1GB
    
    //预览尺寸
    int previewWidth, previewHeight;
}
