/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package cn.com.beldatro.crop.view;

import android.content.Context;

public class CropImageBorderView {

    public CropImageBorderView(Context arg0) {
    }

    public CropImageBorderView() {
    }

    public void setHorizontalPadding(int arg0) {
    }

    public void setVerticalPadding(int arg0) {
    }
}
