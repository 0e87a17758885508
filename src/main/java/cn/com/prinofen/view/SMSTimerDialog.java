package cn.com.prinofen.view;

import android.content.Context;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * The date and time pickers of a timed SMS, shown in the timer dialog. A timed SMS must be at
 * least 15 minutes ahead; the pickers start a minute after the earliest allowed one, so the preset
 * time still passes the check when Done is pressed later in the minute.
 */
public class SMSTimerDialog extends LinearLayout {

    /** How far ahead a timed SMS must be. */
    public static final long MIN_AHEAD_MILLIS = 15 * 60 * 1000L;

    private final DatePicker datePicker;
    private final TimePicker timePicker;

    public SMSTimerDialog(Context context) {
        super(context);
        setOrientation(VERTICAL);
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(System.currentTimeMillis() + MIN_AHEAD_MILLIS + 2 * 60 * 1000L);
        datePicker = new DatePicker(context);
        datePicker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), null);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(start.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(start.get(Calendar.MINUTE));
        addView(datePicker);
        addView(timePicker);
    }

    /** The chosen time, in milliseconds since 1970, at the start of the minute. */
    public long getDate() {
        Calendar c = Calendar.getInstance();
        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Whether the chosen time is at least 15 minutes ahead. */
    public boolean verifyTime() {
        return getDate() - System.currentTimeMillis() >= MIN_AHEAD_MILLIS;
    }
}
