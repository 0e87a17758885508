/*
 * Factory methods for toasts that replace the default toast view with a single TextView styled by
 * a dialog-toast theme and anchor it to the bottom of the screen. The three text variants differ
 * only in their distance from the bottom: 120, 200 or 240 pixels. The two resource-id methods
 * resolve the text and then build the toast through the CharSequence makeToast.
 */
package cn.com.prinofen.dialog;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;

public class DialogToasts {

	public static Toast makeToastFromResource(Context context, int resId, int duration) {
		// Context.getText returns a CharSequence, so this call binds to the CharSequence overload
		// and not the int one, which keeps the two resource-id methods from calling each other
		// without end.
		return makeToast(context, context.getText(resId), duration);
	}

	public static Toast makeToast(Context context, int resId, int duration) {
		return makeToastFromResource(context, resId, duration);
	}

	public static Toast makeToast(Context context, CharSequence text, int duration) {
        // Create the Toast object
        Toast toast = Toast.makeText(context, text, duration);
        // Wrapping the context applies the toast style to the new view.
        TextView textView = new TextView(new ContextThemeWrapper(context, R.style.PrinofenTheme_Dialog_Toast));
        textView.setText(text);
        toast.setView(textView);
        toast.setGravity(Gravity.BOTTOM, 0, 120);
        return toast;
	}
	
	public static Toast makeRaisedToast(Context context, CharSequence text, int duration) {
        // Create the Toast object
        Toast toast = Toast.makeText(context, text, duration);
        TextView textView = new TextView(new ContextThemeWrapper(context, R.style.PrinofenTheme_Dialog_Toast));
        textView.setText(text);
        toast.setView(textView);
        toast.setGravity(Gravity.BOTTOM, 0, 200);
        return toast;
	}
	
	public static Toast makeHighToast(Context context, CharSequence text, int duration) {
        // Create the Toast object
        Toast toast = Toast.makeText(context, text, duration);
        TextView textView = new TextView(new ContextThemeWrapper(context, R.style.PrinofenTheme_Dialog_Toast));
        textView.setText(text);
        toast.setView(textView);
        toast.setGravity(Gravity.BOTTOM, 0, 240);
        return toast;
	}
}
