package cn.com.prinofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.FrameLayout;

import java.util.Calendar;
import java.util.Locale;

/**
 * The birthday picker of the profile screens: a date picker that reads and gives its date as the
 * profile stores it, "yyyy-MM-dd".
 */
public class PrinofenDatePicker extends FrameLayout {

	private final DatePicker mDatePicker;

	public PrinofenDatePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mDatePicker = new DatePicker(context);
		addView(mDatePicker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/** Shows the date "yyyy-MM-dd"; a text in another form leaves the picker as it is. */
	public void setDate(String date) {
		String[] parts = date.trim().split("-");
		if (parts.length != 3) {
			return;
		}
		try {
			mDatePicker.updateDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1,
					Integer.parseInt(parts[2]));
		} catch (NumberFormatException e) {
			// not a date: the picker keeps its own
		}
	}

	/** The chosen date as "yyyy-MM-dd", or "" when it lies after today (no birthday). */
	public String getDate() {
		Calendar chosen = Calendar.getInstance();
		chosen.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
		if (chosen.after(Calendar.getInstance())) {
			return "";
		}
		return String.format(Locale.US, "%04d-%02d-%02d", mDatePicker.getYear(),
				mDatePicker.getMonth() + 1, mDatePicker.getDayOfMonth());
	}
}
