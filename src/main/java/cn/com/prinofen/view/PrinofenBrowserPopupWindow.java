/*
 * Wraps a full-screen PopupWindow whose layout holds a background view and a menu container.
 * initTextView fills that container with a ListView of items built from parallel arrays of text,
 * image and tag values. A caller constructs it with an anchor view and calls initTextView to fill
 * the menu and wire the background tap. It then calls show and setShowPopupAnim to display the
 * window and animate it in. Tapping the background plays the close animation, and the window is
 * dismissed only when that animation ends. setTagClickListener reaches the adapter created in
 * initTextView, so it must come after that call.
 */
package cn.com.prinofen.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.com.prinofen.R;
import cn.com.prinofen.adapter.PrinofenBrowserAdapter;

public class PrinofenBrowserPopupWindow {
    private PopupWindow popupWindow;
    private ViewGroup popupView;
    private View parent;
    private View popupBackground;
    private LinearLayout menuView;
    private Animation menuAnim;
    private Animation dismenuAnim;
    private PrinofenBrowserAdapter browserAdatper;
    
    
    public PrinofenBrowserPopupWindow(Activity activity, View parent){
        this.parent = parent;
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root the layout's own root params are ignored, so the window size given to
        // the PopupWindow below decides the size.
        popupView = (ViewGroup) layoutInflater.inflate(R.layout.prinofen_browser_popup, null, true);
        popupBackground = popupView.findViewById(R.id.prinofen_borwser_popwindow_bg);
        menuView = (LinearLayout) popupView.findViewById(R.id.item_layout);
        //sub animation
        menuAnim = AnimationUtils.loadAnimation(activity, R.anim.prinofen_popmenu_open_anim);
        dismenuAnim = AnimationUtils.loadAnimation(activity, R.anim.prinofen_popmenu_close_anim);
        
        //popupwindow
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
        
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(false);
        //animation
        popupWindow.setAnimationStyle(R.style.Popmenu_Anim);
    }
    
    public void initTextView(Context context, int[] text,int[] pic,int[] tag){
        ListView listView = new ListView(context);
        // A transparent selector removes the default pressed highlight on rows.
        listView.setSelector(new ColorDrawable(0));
        // Padding is in raw pixels, so the visible gap changes with screen density.
        listView.setPadding(0, 18, 0, 18);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        listView.setLayoutParams(layoutParams);
        
        browserAdatper = new PrinofenBrowserAdapter(context, text, pic, tag);
        
        listView.setAdapter(browserAdatper);
        // Each call adds another ListView to the same container, so calling this twice stacks two
        // lists.
        menuView.addView(listView);
        popupBackground.setOnClickListener(onClickCancelListener);
        
        
    }

    public static int getScreenWidth(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
    }
    
    public static int getScreenHeight(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight();
    }
    
    public void show() {
        if (popupWindow != null && parent != null) {
            // Only shows the window; the menu animation is started separately by setShowPopupAnim.
            popupWindow.showAtLocation(parent, Gravity.RIGHT, 0, 0);
        }
    }
    
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
    
    /**
     * Animates the menu container only, leaving the background unanimated.
     */
    public void setShowPopupAnim() {
        if( popupBackground!= null && menuView != null && menuAnim != null ) {
            menuView.startAnimation(menuAnim);
        }
    }
    
    /**
     * The window is closed from the animation's end callback rather than here, so the menu
     * finishes its close animation before it disappears.
     */
    private void setDissPopupAnim() {
        if( popupBackground!= null && menuView != null && dismenuAnim != null ) {
            menuView.startAnimation(dismenuAnim);

            dismenuAnim.setAnimationListener(new Animation.AnimationListener() {
                
                @Override
                public void onAnimationStart(Animation animation) {
                    
                }
                
                @Override
                public void onAnimationRepeat(Animation animation) {
                    
                }
                
                @Override
                public void onAnimationEnd(Animation animation) {
                    Handler handler = new Handler();

                    // The dismiss is posted to the current thread's looper instead of being run
                    // inside the callback, so it runs after the animation callback has returned.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            popupWindow.dismiss();
                        }
                    });
                }
            });
        }
    }
    
    private View.OnClickListener onClickCancelListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            setDissPopupAnim();
        }
    };
    
    /**
     * Throws a NullPointerException if initTextView has not yet created the adapter.
     */
    public void setTagClickListener(PrinofenBrowserAdapter.TagClickListener listener){
        this.browserAdatper.setmListener(listener);
    }

}
