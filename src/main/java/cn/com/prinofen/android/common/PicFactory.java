/*
 * Loads drawable resources as bitmaps, cuts them into equal-width vertical strips, overlays one
 * strip on another, tiles and joins bitmaps side by side, and stores results in one static
 * Hashtable keyed by strings built from resource ids and indexes. The getBitmap overloads build on
 * each other: the composite form asks the slice form for both pieces, and the slice form asks the
 * plain form for the decoded source, so each stage is cached separately. createContactStateIcon
 * maps a contact's fields to device and status strip indexes for the composite form.
 * getLevelBitmap turns a level into base-3 counts of medal icons and joins tiled medals. The
 * getBitmap overloads and both icon builders catch exceptions and return null.
 */
package cn.com.prinofen.android.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import cn.com.prinofen.R;

import java.util.Hashtable;

/**
 * 图片处理工厂类
 * 
 */
public final class PicFactory {

	// 图片缓存
	private static Hashtable<String, Bitmap> picComplete = new Hashtable<String, Bitmap>();

	/**
	 * 根据路径资源获取图片
	 * 
	 * @param context
	 * @param smallBitmapResId
	 * @return
	 */
	public static Bitmap getBitmap(Context context,
			int smallBitmapResId) {
		Bitmap bitmap = null;
		try {
			// Key is the resource id in decimal; the first call decodes and stores the bitmap, and
			// later calls return the stored instance. Entries are never removed from the table.
			String key = "" + smallBitmapResId;
			if (picComplete.get(key) == null) {
					Bitmap bm = createBitmap(context,
							smallBitmapResId);
					// Hashtable rejects null values, so if decoding yields null this put throws
					// NullPointerException, the catch below returns null, and nothing is cached.
					picComplete.put(key, bm);
			}
			bitmap = picComplete.get(key);
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		} 
		return bitmap;
	}
	/**
	 * 根据路径资源获取图片中的某一块
	 * 
	 * @param context
	 * @param resId
	 * @param sumImgs
	 *            图片总块数
	 * @param imgIndex
	 *            这里的索引是从1开始的
	 * @return
	 */
	public static Bitmap getBitmap(Context context,
			int resId, int sumImgs, int imgIndex) {
		try {
			// Key is the id digits followed by the index digits, e.g. id 7 and index 3 give "73".
			String key = ""
					+ resId + imgIndex;
			if (picComplete.get(key) == null) {
				Bitmap bm = getBitmap(context,
						resId);
				Bitmap newbitmap = null;
				// Strip width is width / sumImgs rounded down, and its left edge is that width
				// times (imgIndex - 1): a width of 80 with 8 strips and index 3 gives a 10-pixel
				// strip at x 20. A zero sumImgs throws ArithmeticException, and an index below 1
				// or above sumImgs gives a rectangle Bitmap.createBitmap rejects; both end in the
				// outer catch and a null result.
				int newb_x = (bm.getWidth() / sumImgs) * (imgIndex - 1);
				int newb_width = bm.getWidth() / sumImgs;
				try {
					newbitmap = createCutBitmap(bm, sumImgs,
							imgIndex);
				} catch (Exception e) {
					// Cuts the rectangle computed above directly; if this throws too, the outer
					// catch returns null and nothing is cached.
					newbitmap = Bitmap.createBitmap(bm, newb_x, 0,
							newb_width, bm.getHeight());
					e.printStackTrace();
				}
				picComplete.put(key, newbitmap);
			}
			return picComplete.get(key);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return null;
	}

	/**
	 * 获取大图中的某一块，并在其右下角叠加小图中的某一块
	 * 
	 * @param context
	 * @param bigBitmapResId
	 *            大图资源id
	 * @param bigBitmapSum
	 *            大图要切割出来的格子数
	 * @param bigBitmapIndex
	 *            大图格子索引
	 * @param smallBitmapResId
	 *            小图资源id
	 * @param smallBitmapSum
	 *            小图要切割出来的格子数
	 * @param smallBitmapIndex
	 *            小图格子索引，小于0时只返回大图格子，为0时不叠加小图
	 */
	public static Bitmap getBitmap(
			Context context, int bigBitmapResId, int bigBitmapSum, int bigBitmapIndex,
			int smallBitmapResId, int smallBitmapSum, int smallBitmapIndex) {
		try {
			Bitmap bitmap = null;
			// A negative small index skips the overlay and returns the big strip itself, cached
			// only under its slice key.
			if (smallBitmapIndex < 0) {
				bitmap = getBitmap(context,
						bigBitmapResId, bigBitmapSum, bigBitmapIndex);
			} else {
				// Joins all six numbers, so each combination of strips gets its own composed
				// bitmap.
				String key = ""
						+ bigBitmapResId
						+ bigBitmapSum
						+ bigBitmapIndex
						+ smallBitmapResId
						+ smallBitmapSum
						+ smallBitmapIndex;
				if (picComplete.get(key) == null) {
					// If the big strip cannot be made this is null, the next line throws, and the
					// result is null.
					Bitmap bm = getBitmap(context,
							bigBitmapResId, bigBitmapSum, bigBitmapIndex);
					int targetBmW = bm.getWidth();
					int targetBmH = bm.getHeight();

					// Draws onto a fresh ARGB_8888 bitmap so the cached big strip is not changed
					// by the overlay.
					Bitmap newb = Bitmap.createBitmap(targetBmW, targetBmH,
							Bitmap.Config.ARGB_8888);
					Canvas cv = new Canvas(newb);
					cv.drawBitmap(bm, 0, 0, null);// 在0，0坐标开始画入bit2

					// Index 0 leaves the copy without overlay. The small strip is anchored at the
					// bottom-right corner: a 20x20 big strip and an 8x8 small one put it at (12,
					// 12).
					if (smallBitmapIndex > 0) {
						Bitmap smallBitmap = getBitmap(context,
								smallBitmapResId, smallBitmapSum,
								smallBitmapIndex);
						int watermarkW = smallBitmap.getWidth();
						int watermarkH = smallBitmap.getHeight();
						cv.drawBitmap(smallBitmap, targetBmW - watermarkW,
								targetBmH - watermarkH, null);// 画入你要添加的bit2
					}

					cv.save(Canvas.ALL_SAVE_FLAG);// 保存
					cv.restore();// 存储
					picComplete.put(key, newb);
				}
				bitmap = picComplete.get(key);
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return null;
	}

	/******************************************************************************************************/

	/**
	 * 创建一个资源图片
	 * 
	 * @return
	 */
	private static Bitmap createBitmap(Context context, int bitAdress) {
		// BitmapFactory returns null when the data cannot be decoded, which getBitmap then turns
		// into a null result.
		return BitmapFactory.decodeResource(context.getResources(), bitAdress);
	}

	/**
	 * 给图片增加水印（使水印依附 在原图片上）
	 * 
	 * @param targetBm
	 * @param watermark
	 * @return
	 */
	private static Bitmap createAdhereBitmap(Bitmap targetBm, Bitmap watermark) {
		Bitmap newb = null;
		// A null target gives null and a null watermark gives a plain copy; otherwise the
		// watermark's bottom-right corner meets the target's.
		if (targetBm == null) {
			return newb;
		}
		int targetBmW = targetBm.getWidth();
		int targetBmH = targetBm.getHeight();
		newb = Bitmap.createBitmap(targetBmW, targetBmH, Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(newb);

		cv.drawBitmap(targetBm, 0, 0, null);// 在0，0坐标开始画入bit2
		if (watermark != null) {
			int watermarkW = watermark.getWidth();// 水印的长和宽（只判断基准水印）
			int watermarkH = watermark.getHeight();// 水印的长和宽
			cv.drawBitmap(watermark, targetBmW - watermarkW, targetBmH
					- watermarkH, null);// 画入你要添加的bit2
		}
		cv.save(Canvas.ALL_SAVE_FLAG);// 保存
		cv.restore();// 存储
		return newb;
	}

	/**
	 * 获取图片中的某一个块
	 * 
	 * @param src
	 *            原始图片
	 * @param sumImgs
	 *            图片总块数
	 * @param imgIndex
	 *            这里的索引是从1开始的
	 */
	public static Bitmap createCutBitmap(Bitmap src, int sumImgs,
			int imgIndex) {
		// Uses the same integer strip arithmetic as the slice getBitmap, with no cache; imgIndex
		// is 1-based and must lie in 1..sumImgs or Bitmap.createBitmap throws
		// IllegalArgumentException.
		int src_x = (src.getWidth() / sumImgs) * (imgIndex - 1);
		int src_wid = src.getWidth() / sumImgs;// 资源图片中的宽度
		return Bitmap.createBitmap(src, src_x, 0, src_wid, src.getHeight());
	}

	/**
	 * 给图片缩放
	 * 
	 * @param bgimage
	 *            原始的图片
	 * @param newWidth
	 *            新宽度
	 * @param newHeight
	 *            新高度
	 * @return
	 */
	private static Bitmap createZoomImage(Bitmap bgimage, int newWidth,
			int newHeight) {
		int width = bgimage.getWidth();
		int height = bgimage.getHeight();

		// 计算缩放率，新尺寸除原始尺寸
		Matrix matrix = new Matrix();
		// Scale factors are target size over source size, e.g. 200 to 100 pixels gives 0.5; the
		// matrix form of createBitmap applies them with filtering on.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, width, height,
				matrix, true);
		return bitmap;
	}

	/**
	 * 给图片增加水印（只是维水印增加空间集成，但只 能使用基准水印）
	 * 
	 * @param head
	 * @param follow
	 * @param followNums
	 * @return
	 */
	private static Bitmap createAppendBitmap(Bitmap head, Bitmap follow,
			int followNums) {
		Bitmap newbitmap = null;
		if (follow == null || followNums == 0) {
			return newbitmap;
		}
		int followW = follow.getWidth();
		int followH = follow.getHeight();

		// The result height is that of follow. With a 20-pixel head and three 10-pixel copies the
		// width is 50 and the copies start at x 20, 30 and 40; without a head they start at 0, 10
		// and 20.
		int width = followW * followNums;// 跟随的总宽度
		if (head == null) {
			newbitmap = Bitmap.createBitmap(width, followH, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(newbitmap);

			for (int i = 0; i < followNums; i++) {
				c.drawBitmap(follow, i * followW, 0, null);
			}

			c.save(Canvas.ALL_SAVE_FLAG);// 保存
			c.restore();// 存储
		} else {
			int headWidth = head.getWidth();

			width += headWidth;// 加上头的宽度

			newbitmap = Bitmap.createBitmap(width, followH, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(newbitmap);

			c.drawBitmap(head, 0, 0, null);

			// 画入跟随的图片
			for (int i = 0; i < followNums; i++) {
				c.drawBitmap(follow, i * followW + headWidth, 0, null);
			}

			c.save(Canvas.ALL_SAVE_FLAG);// 保存
			c.restore();// 存储
		}

		return newbitmap;
	}

	/**
	 * 创建组合的图片
	 * 
	 * @param bitmap
	 * @param nums
	 * @return
	 */
	private static Bitmap createAppendBitmap(Bitmap bitmap, int nums) {
		Bitmap newbitmap = null;
		if (bitmap == null || nums == 0) {
			return newbitmap;
		}
		int followW = bitmap.getWidth();
		int followH = bitmap.getHeight();

		// Tiles the bitmap nums times left to right; a 12-pixel icon with nums 2 gives a 24-pixel
		// strip.
		int width = followW * nums;// 跟随的总宽度

		newbitmap = Bitmap.createBitmap(width, followH, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(newbitmap);

		for (int i = 0; i < nums; i++) {
			c.drawBitmap(bitmap, i * followW, 0, null);
		}

		c.save(Canvas.ALL_SAVE_FLAG);// 保存
		c.restore();// 存储
		return newbitmap;
	}

	/**
	 * 根据图片链表得到合并好的图片
	 * 
	 * @param bitmaps
	 * @return
	 */
	private static Bitmap createBitmap(Bitmap[] bitmaps) {
		try{
		Bitmap newb = null;
		if (bitmaps == null || bitmaps.length == 0) {
			return newb;
		}
		int targetBmW = 0;
		int targetBmH = 0;
		// Width is the sum of the non-null widths; height is that of the last non-null entry.
		for(Bitmap bitmap : bitmaps){
			if(bitmap != null){
				targetBmW += bitmap.getWidth();
				targetBmH = bitmap.getHeight();
			}
		}
		// If every entry is null the width is 0, Bitmap.createBitmap throws, and the catch returns
		// null.
		newb = Bitmap.createBitmap(targetBmW, targetBmH, Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(newb);
		int tempw = 0;
		// Entries are laid side by side in array order, each starting where the previous one
		// ended; null entries take no space.
		for(Bitmap bitmap : bitmaps){
			if(bitmap != null){
				cv.drawBitmap(bitmap, tempw, 0, null);// 在0，0坐标开始画入bit2
				tempw += bitmap.getWidth();
			}
		}
		cv.save(Canvas.ALL_SAVE_FLAG);// 保存
		cv.restore();// 存储
		return newb;
		}
		catch(Exception e){
			e.printStackTrace();
		} 
		return null;
	}

	/**
	 * 生成头像的状态和设备号
	 * 联系人类型 0为飞信联系人1为手机联系人2为系统消息
	 * 关系状态 0单向 1好友 2被阻止
	 * 
	 * @param contact
	 *            联系人
	 * @param context
	 * @return bitmap
	 */
	public static Bitmap createContactStateIcon(FinalContact contact,Context context) {
		
		// Strip counts of the device and status images; indexes are 1-based, and -1 means none
		// chosen. A status left at -1 yields the device strip alone, while a device left at -1
		// cannot be cut and the icon is null.
		int deviceGridSum = 8;
		int statusGridSum = 10;
		int status;
		int device;
		int onlineState;
		int contactType;
		int relationStatus;
		try {
			status = -1;
			device = -1;
			onlineState = 0;
			contactType = 0;
			relationStatus = 0;

			onlineState = contact.getContactState();
			conditionValue : {
				contactType = contact.getContact().getContactType();
				relationStatus = contact.getContact().getRelationStatus();
				if(contactType == 2){// 系统消息
					device = 6;
					status = 8;
					
				}
				else if(contactType == 0){// 飞信联系人
					if (relationStatus == 0) {// 待接收
						if(contactType == 0)
							device = 5;
					} else {
						// With onlineState 0, this particular SMS status string selects device 2
						// and any other selects device 6.
						if (onlineState == 0&&contact.getContact().getSmsOnlineStatus().equals("0.0:0:0")) {// 离线，0
																// 为离线
							device = 2;
						}else if(onlineState == 0){
							device = 6;
						}
						else {
							// A nonzero state picks the device from getDeviceId and, if the
							// contact is not blocked, the status from the state code.
							if (contact.getContact().getDeviceId() == 0) {
								device = 1;
							} else if (contact.getContact().getDeviceId() == 2) {
								device = 7;
							} else if (contact.getContact().getDeviceId() == 4||contact.getContact().getDeviceId() == 1) {
								device =4;
							}
							if (!contact.isBlocked()){
								if (onlineState == 100) {// 隐身,隐身
										status = 2; 
								} else if (onlineState == 600) {// 手机
									status = 1;
								} else if (onlineState == -1) {// 离线，0
									status = 5;// 为离线
								}
							}
						}
					}
					
				}else if(contactType == 1){// 手机联系人
					device = 3;
				 }
			}
			//对双向和屏蔽取状态
			if(contact.isBlocked()){
				// Runs after the block above and overrides its status: blocked gives 3; otherwise
				// relation 0 gives 10 and relation 2 gives 4, both also setting device 5 for type
				// 0.
				status = 3;
			}else{
				if (contactType != 2) {
					if (relationStatus == 0) {// 待接收
						status = 10;
						if(contactType == 0)
							device = 5;
					} else if (relationStatus == 2) {// 被阻止
						status = 4;
						if(contactType == 0)
							device = 5;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// Example: type 0, relation 1, state 600, device id 2, not blocked ends with device 7 and
		// status 1.
		return getBitmap(context,
				R.drawable.device, deviceGridSum, device, 
				R.drawable.status, statusGridSum, status);
	}

	/**
	 * 用于把得到的字节数组，变成bitmap
	 * 
	 * @param b
	 * @return bitmap
	 */
	public static Bitmap createBitmapByBytes(byte[] b) {
		Bitmap bitmap = null;

		// Null input gives null. An undecodable array makes BitmapFactory return null, and running
		// out of memory is caught, so the result is null in both cases.
		if (b == null) {
			return bitmap;
		}
		try {
			bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
		} catch (OutOfMemoryError x) {
			x.printStackTrace();
		}
		return bitmap;
	}
	public static Bitmap getLevelBitmap(String levelid){
		return picComplete.get(levelid);
	}
	public static void addLevelBitmap(String levelid,Bitmap levelBitmap){
		// Writes into the same table as the resource caches; a null id or bitmap makes Hashtable
		// throw NullPointerException.
		picComplete.put(levelid, levelBitmap);
	}

	public static Bitmap getLevelBitmap(int level,Context context){
		Bitmap levelBitmap =null;
		try{
		// Each medal image is decoded once and cached. The counts come from getlevelArray, with
		// index 0 for bronze, 1 for silver and 2 for gold.
		Bitmap gold = getBitmap(context, R.drawable.gold);
		Bitmap silver = getBitmap(context, R.drawable.silver);
		Bitmap bronze = getBitmap(context, R.drawable.bronze);
		int[] levelArray = getlevelArray(level);
		int goldlevel = levelArray[2];
		int silverlevel = levelArray[1];
		int bronzelevel = levelArray[0];
		// Level 0 or below leaves all counts at zero and returns null.
		if(goldlevel + silverlevel+bronzelevel == 0){
			return levelBitmap;
		}else{
			// A zero count makes createAppendBitmap return null, which createBitmap skips, so only
			// the medals present appear, with gold first.
			gold = createAppendBitmap(gold, goldlevel);
			silver = createAppendBitmap(silver, silverlevel);
			bronze = createAppendBitmap(bronze, bronzelevel);
			return createBitmap(new Bitmap[]{gold,silver,bronze});
		}
		}
		catch(Exception e){
			e.printStackTrace();
		} 
		return null;
	}
	 
	public static int[] getlevelArray(int level){
		int[] result =new int[3];
		// Levels 27 and up are capped at three gold.
		if(level >= 27){
			result[0] =0;result[1] =0;result[2] =3;
			return result;
		}
		int i = 0;
		// Base-3 digits, lowest first: level 14 gives 2, 1, 1, meaning two bronze, one silver and
		// one gold. Below 27 there are at most three digits, so the array is never overrun.
		while(level > 0){
			result[i++] = level%3;
			level = level/3;
		}
		return result;
	}
}
