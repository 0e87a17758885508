/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package cn.com.beldatro.crop.view;

import android.content.Context;
import android.graphics.Bitmap;

public class CropZoomImageView {

    public CropZoomImageView(Context arg0) {
    }

    public CropZoomImageView() {
    }

    public void setHorizontalPadding(int arg0) {
    }

    public void setVerticalPadding(int arg0) {
    }

    public void setImageBitmap(Bitmap arg0) {
    }

    public Bitmap clip() {
        return null;
    }
}
