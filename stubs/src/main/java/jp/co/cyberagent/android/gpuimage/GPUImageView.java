/*
 * Stand-in for the GPUImage filter library's GPUImageView. It is a stand-in: no GPU filter is run
 * here, so the view shows the image unfiltered, and saving writes that image as a JPEG under the
 * folder that the caller names: the app's external cache folder for the
 * "/Android/data/<package>/cache/..." form, else Pictures/<folder>; the saved path reaches the
 * listener after the call has returned, on the main thread, as the library's background save does.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GPUImageView extends FrameLayout {

    private final ImageView imageView;
    private Bitmap bitmap;
    private GPUImageFilter filter;

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImage(File file) {
        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        imageView.setImageBitmap(bitmap);
    }

    public void setImage(Bitmap image) {
        bitmap = image;
        imageView.setImageBitmap(bitmap);
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void requestRender() {
        imageView.invalidate();
    }

    public Bitmap getCurrentBitmap() {
        return bitmap;
    }

    public void saveToPictures(String folderName, String fileName, final GPUImage.OnPictureSavedListener listener) {
        String path = null;
        Uri uri = null;
        if (bitmap != null) {
            String appCache = "/Android/data/" + getContext().getPackageName() + "/cache";
            File dir = folderName.startsWith(appCache)
                    ? new File(getContext().getExternalCacheDir(), folderName.substring(appCache.length()))
                    : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
            File file = new File(dir, fileName);
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                path = file.getAbsolutePath();
                uri = Uri.fromFile(file);
            } catch (IOException e) {
                path = null;
            }
        }
        if (listener != null) {
            final String saved = path;
            final Uri savedUri = uri;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onPictureSaved(saved, savedUri);
                }
            });
        }
    }
}
