package cn.com.prinofen.util.image;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 加载图片回调接口
 */
public interface ImageLoadingListener2 {
	/**
	 * 加载图片开始
	 * 
	 * @param imageUri
	 *            图片的URI
	 * @param view
	 *            要显示图片的控件对象
	 */
	public void onLoadingStarted(String imageUri, View view);

	/**
	 * 加载图片失败
	 * 
	 * @param imageUri
	 *            图片的URI
	 * @param view
	 *            要显示图片的控件对象
	 * @param failMsg
	 *            失败说明
	 */
	public void onLoadingFailed(String imageUri, View view, String failMsg);

	/**
	 * 加载图片完成
	 * 
	 * @param imageUri
	 *            图片的URI
	 * @param view
	 *            要显示图片的控件对象
	 * @param loadedImage
	 *            加载完成后的图片对象
	 */
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage);

	/**
	 * 加载图片过程中进度回调
	 * 
	 * @param current
	 *            已完成字节数
	 * @param total
	 *            图片总字节数
	 */
	public void onLoadingProgressChanged(int current, int total);
}
