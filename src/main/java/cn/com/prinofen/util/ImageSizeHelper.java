/*
 * Sizes an ImageView for a picture from its pixel width and height, taken from a Bitmap, from a
 * file's header or from plain ints. Every path ends in applyScaledSize, which picks a box by
 * aspect ratio and screen width, shrinks it on screens narrower than 720 pixels and writes it into
 * the view's layout params. One shared instance keeps the screen width and the context of its
 * first caller.
 */
package cn.com.prinofen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.prinofen.PrinofenLog;

import java.util.HashMap;

public class ImageSizeHelper {
    private static ImageSizeHelper instance;
    private int screenWidth;
    private android.content.Context context;

    /**
     * Created on the first call and reused; later contexts are ignored, so the screen width is
     * measured once.
     */
    public static ImageSizeHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ImageSizeHelper(context);
        }
        return instance;
    }

    private ImageSizeHelper(Context context) {
        screenWidth = readScreenWidth(context);
    }

    private int readScreenWidth(Context context) {
        // Stored as a side effect because the small-image branch needs it for dp conversion.
        this.context = context;
        return NetworkUtil.getDisplayMetrics(context).widthPixels; // 宽度（PX）

    }

    public void applyBitmapSize(Bitmap bitmap, ImageView imageView) {
        // A null bitmap leaves the view as it is.
        if (bitmap != null) {
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            applyScaledSize((float) width, (float) height, imageView);
        }
    }

    public void applyFileSize(String path, ImageView imageView) {
        HashMap<String, Integer> sizeMap = decodeImageSize(path);
        float width = (float) sizeMap.get("width");
        float height = (float) sizeMap.get("height");
        applyScaledSize(width, height, imageView);
    }

    public HashMap<String, Integer> decodeImageSize(String path) {
        HashMap<String, Integer> sizeMap = new HashMap<String, Integer>(2);
        BitmapFactory.Options option = new BitmapFactory.Options();
        // Reads only the header, so no pixel memory is allocated and only the out fields matter.
        // On a decode error the library reports -1 for both, which passes the small-image test and
        // yields a 75dp square.
        option.inJustDecodeBounds = true;
        option.inSampleSize = 1;
        BitmapFactory.decodeFile(path, option);

        int outWidth = option.outWidth;
        int outHeight = option.outHeight;
        sizeMap.put("width", outWidth);
        sizeMap.put("height", outHeight);

        return sizeMap;
    }

    public void applySize(int width, int height, ImageView imageView) {
        applyScaledSize((float) width, (float) height, imageView);
    }

    /**
     * Example: 600x900 gives a ratio of about 0.667. On a 1080-wide screen that is height 480 and
     * width 320; from 720 to 1079 it is 320 by 213, and a narrower screen takes that in proportion.
     */
    private void applyScaledSize(float cachedImageWidth, float cachedImageHeight, ImageView imageView) {
        int imageWidth = 0;
        int imageHeight = 0;

        // picture ratio and padding rule
        float ratio = -1; // width / height
        // A zero height leaves ratio at -1 and a zero width makes it 0. Neither matches any branch
        // below, so both sizes stay 0 and setViewSize does nothing.
        if (cachedImageHeight != 0) {
            ratio = cachedImageWidth / cachedImageHeight;
        }

        // The pairs below are for a screen 720 pixels wide, as those for 1080 are 1.5 times them:
        // a narrower screen takes them in proportion, so that the box fits in its row.
        float scale = screenWidth < 720 ? screenWidth / 720f : 1;
        // For both sides under 75 pixels, e.g. 50x40, the box is a fixed 75dp square, in density
        // pixels unlike the raw pixel boxes below, and scale is reset so a narrow screen does not
        // shrink it.
        if (cachedImageHeight < 75 && cachedImageWidth < 75 && ratio > 0) { // 小图
            imageWidth = imageHeight = (int) NetworkUtil.dpToPx(context, 75.0F);
            scale = 1;
        } else if (ratio < 0.5 && ratio > 0) { // 高远大于宽
            // This branch uses >= 1080 like the others, so a screen exactly 1080 wide gets 240x480 here.
            if (screenWidth >= 1080) {
                imageWidth = 240;
                imageHeight = 480;
            } else {
                imageWidth = 160;
                imageHeight = 320;
            }
        } else if (ratio < 1 && ratio >= 0.5) { // 高大于宽
            if (screenWidth >= 1080) {
                imageHeight = 480;
            } else {
                imageHeight = 320;
            }
            // Height is fixed and width follows the ratio, truncated: 800x1000 on a 720 screen
            // gives 320 high by 256 wide.
            imageWidth = (int) (imageHeight * ratio);
        } else if (ratio == 1) { // 宽等于高
            if (screenWidth >= 1080) {
                imageWidth = 432;
                imageHeight = 432;
            } else {
                imageWidth = 288;
                imageHeight = 288;
            }

        } else if (ratio > 1 && ratio < 5.0 / 3) { // 宽大于高
            if (screenWidth >= 1080) {
                imageWidth = 432;
            } else {
                imageWidth = 288;
            }
            // Width is fixed and height follows the ratio: 1200x900 on a 1080 screen gives 432 by
            // 324.
            imageHeight = (int) (imageWidth / ratio);

        } else if (ratio > 5.0 / 3) { // 宽大于高 特殊比例
            if (screenWidth >= 1080) {
                imageWidth = 432;
                imageHeight = 259;
            } else {
                imageWidth = 288;
                imageHeight = 173;
            }
        }

        // Truncates after scaling: on a 540-wide screen scale is 0.75, so the 288 square becomes
        // 216x216.
        setViewSize((int) (imageWidth * scale), (int) (imageHeight * scale), imageView);
    }

    private static void setViewSize(int imageWidth, int imageHeight, ImageView imageView) {
        // A zero in either side means no branch matched, so the current layout is kept. Otherwise
        // the view's own params object is changed and set back so the view lays out again.
        if (imageWidth != 0 && imageHeight != 0) {
            PrinofenLog.log("Image Size", "height=" + imageHeight + ",width" + imageWidth);
            ViewGroup.LayoutParams para = imageView.getLayoutParams();
            para.height = imageHeight;
            para.width = imageWidth;
            imageView.setLayoutParams(para);
        }
    }

}
