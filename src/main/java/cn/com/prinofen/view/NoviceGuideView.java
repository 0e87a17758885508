package cn.com.prinofen.view;

import android.widget.PopupWindow;

/**
 * The overlay that guides a new user over a screen; the screens close it (dismiss) when they
 * stop.
 */
public class NoviceGuideView extends PopupWindow {
}
