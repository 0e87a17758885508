/*
 * Shows one preview popup at a time for an expression material near an anchor view. It loads the
 * thumbnail into a local cache, then shows it as an animated GIF or a still bitmap; for ".aem"
 * files it shows the image and plays the audio that a parser unpacks. All state lives in static
 * fields that each showPopView call overwrites, and the load callbacks read those fields, so they
 * act on whichever popup was shown last. dismissGuidePopView closes the popup, and the dismiss
 * listener stops any playing audio.
 */
package cn.com.prinofen.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.bean.emshop.EmModel;
import cn.com.prinofen.expression.shop.AudioExpressionDataParser;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.CachedFileLoader;
import cn.com.prinofen.util.AudioPlayer;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.NativeGifImageView;

public class PriviewPopupWindow {
	private static final String TAG = "PriviewPopupWindow";
	private static PopupWindow popupWindow;
	private static NativeGifImageView gView;
	private static ImageView imageView;
	private static TextView popText;
	private static ProgressBar progressBar;
	
	/**
	 * 显示表情预览动画
	 * @param material 表情数据
	 * @param v 锚定视图
	 * @param xOff
	 * @param yOff
	 */
	public static PopupWindow showPopView(final EmModel.EmExpression.Material material, final View v, int xOff, int yOff) {
		if(material == null||material.getThumb1() == null||v==null){
			return null;
		}
		final String path = material.getThumb1();
		// The suffix keeps its dot, so "x/y.gif" yields ".gif", which chooses the decode branch
		// once loading finishes.
		final String suffix = path.substring(path.lastIndexOf("."));

		View contentView = LayoutInflater.from(v.getContext()).inflate(R.layout.expression_pop , null) ;
		gView = (NativeGifImageView) contentView.findViewById(R.id.pop_gif_img);
		imageView = (ImageView) contentView.findViewById(R.id.pop_img);
		popText = (TextView) contentView.findViewById(R.id.pop_text);
		progressBar = (ProgressBar) contentView.findViewById(R.id.pop_progressbar);

		// Both image views start hidden, so only the progress bar shows until loading ends.
		gView.setVisibility(View.GONE);
		imageView.setVisibility(View.GONE);
		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				 ViewGroup.LayoutParams.WRAP_CONTENT,true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchable(true) ;
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				AudioPlayer.getInstance().stop();
			}
		});
		// The offsets shift the popup left by half its width and a quarter of the anchor's width,
		// and up by its own height plus the anchor's height, so it sits above the anchor instead
		// of below it.
		popupWindow.showAsDropDown(v , xOff - popupWindow.getWidth()/2 -
		v.getWidth()/4 , yOff - popupWindow.getHeight() -	v.getHeight() );

		CachedFileLoader downloader = new CachedFileLoader();
		final String cacheFilePath =PrinofenConfig.getPublicDir(PrinofenConfig.emotionDir).toString();
		// The listener receives either an error code or the local path of the loaded file.
		downloader.load(cacheFilePath,path, v.getContext(),
				new CachedFileLoader.DownloadListener2() {
					
					@Override
					public void loadFailure(int errorCode) {
						popText.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void loadComplete(String filePath) {
						GifDrawable drawable;
						Bitmap bitmap;
						// ".gif" and ".fae" files go through GifDrawable, and ".fse" and ".png"
						// files through BitmapFactory. Any other suffix leaves the spinner showing
						// unless the ".aem" branch handles it.
						if (".gif".equalsIgnoreCase(suffix)) {
							drawable = getGifDrawable(filePath);
							gView.setGifImageDrawable(drawable);
							gView.setVisibility(View.VISIBLE);
							progressBar.setVisibility(View.GONE);
						}
						if (".fse".equalsIgnoreCase(suffix)) {
							bitmap = BitmapFactory.decodeFile(filePath);
							imageView.setImageBitmap(bitmap);
							imageView.setVisibility(View.VISIBLE);
							progressBar.setVisibility(View.GONE);
						}
						if (".png".equalsIgnoreCase(suffix)) {
							bitmap = BitmapFactory.decodeFile(filePath);
							imageView.setImageBitmap(bitmap);
							imageView.setVisibility(View.VISIBLE);
							progressBar.setVisibility(View.GONE);
						}
						if (".fae".equalsIgnoreCase(suffix)) {
							drawable = getGifDrawable(filePath);
							gView.setGifImageDrawable(drawable);
							gView.setVisibility(View.VISIBLE);
							progressBar.setVisibility(View.GONE);
						}
						if(".aem".equals(suffix)){
								// The parser gets the downloaded file and the MD5 of the remote
								// path, and its outputs are then found by that MD5 in the emotion
								// directory.
								boolean success = new AudioExpressionDataParser().parserEmAudio(filePath,0, Md5Util.computeStringMd5(path));
								if(success){
									String aemPath = getGifPath(Md5Util.computeStringMd5(path));
									// A ".fae" result is animated, and any other file found, the
									// ".fse" fallback, is shown as a still image.
									if(!TextUtils.isEmpty(aemPath)&&aemPath.endsWith(".fae")){
										GifDrawable fadrawable = getGifDrawable(aemPath);
										if(gView!=null&&fadrawable!=null){
											gView.setVisibility(View.VISIBLE);
											imageView.setVisibility(View.GONE);
											gView.setGifImageDrawable(fadrawable);
											progressBar.setVisibility(View.GONE);
										}
									}else if(!TextUtils.isEmpty(aemPath)){
										bitmap = BitmapFactory.decodeFile(aemPath);
										if(bitmap!=null){
											imageView.setImageBitmap(bitmap);
											gView.setVisibility(View.GONE);
											imageView.setVisibility(View.VISIBLE);
											progressBar.setVisibility(View.GONE);
										}
									}
									String audioFile = cacheFilePath + "/EmShop_" + Md5Util.computeStringMd5(path) + ".amr";
									// Audio plays only if the parser wrote the ".amr" file and the popup is showing.
									if(new File(audioFile).exists() && popupWindow!=null && popupWindow.isShowing()) {
										AudioPlayer.getInstance().play(audioFile);
									}
								}
								// A spinner that is still visible means no image was shown, so the
								// failure text replaces it.
								if(progressBar.getVisibility()==View.VISIBLE){
									popText.setVisibility(View.VISIBLE);
									progressBar.setVisibility(View.GONE);
								}
							}
					}

				});

		return popupWindow;
	}
	
	/**
	 * 关闭预览窗口
	 */
	public static void dismissGuidePopView(){
		// Clearing the field makes later calls do nothing until a new popup is shown.
		if(popupWindow!=null&&popupWindow.isShowing()){
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	
	/**
	 * Prefers the ".fae" file for the hash, falls back to ".fse", and returns null when neither
	 * exists.
	 */
	private static String getGifPath(String md5){
		File file = new File(PrinofenConfig.getPublicDir(PrinofenConfig.emotionDir), "EmShop_" + md5 + ".fae");
		if(file!=null&&!file.exists()){
			file = new File(PrinofenConfig.getPublicDir(PrinofenConfig.emotionDir), "EmShop_" + md5 + ".fse");
		}
		return file==null||!file.exists() ? null : file.getAbsolutePath();
	}
	
	/**
	 * Any decoding exception shows the failure text and hides the spinner before returning.
	 */
	private static GifDrawable getGifDrawable(String path){
		GifDrawable drawable = null;
		try {
			drawable = new GifDrawable(path);
		} catch (Exception e) {
			popText.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
		// Returns null when the file cannot be decoded, after the failure text is shown.
		return drawable;
	}
}
