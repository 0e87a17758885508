/*
 * Builds a toast whose view is inflated from a custom layout, with the given text placed in that
 * layout's text view, shown vertically centered and shifted down.
 */
package cn.com.prinofen.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;

public class ActivityToast {
	public static Toast makeCustomToast(Activity context, CharSequence text, int duration) {
		LayoutInflater inflater = context.getLayoutInflater();  
        View layout = inflater.inflate(R.layout.toast_caiyun,  
                       (ViewGroup) context.findViewById(R.id.toast_caiyun_root));  
        TextView textView = (TextView)layout.findViewById(R.id.text);
        textView.setText(text);
        Toast toast = new Toast(context);
        // The y offset moves the toast 250 pixels below the vertical center, while x stays at 0.
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 250);
        toast.setDuration(duration);
        toast.setView(layout);
        return toast;
	}
}
