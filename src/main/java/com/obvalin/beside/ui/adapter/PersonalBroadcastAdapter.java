/*
 * Extends the broadcast list adapter with a per-day timeline down the left of each row. getView
 * lets the parent build the row, then compares each item with the one above it. A date label is
 * shown only on the first item of each calendar day, and the marker icon shows whether the row is
 * the first in the list, starts a new day, or continues the same day. The label reads as today,
 * yesterday or the day before for recent items, as month and day within the current year, and
 * includes the year for older items.
 */
package com.obvalin.beside.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class PersonalBroadcastAdapter extends BesideBroadcastListAdapter {

    public PersonalBroadcastAdapter(Activity context, ArrayList<BroadCastNews> dynamicNews, int broadcastBelong, boolean showDeleteView, boolean forSingleLine, int maxNumOfLine) {
        super(context, dynamicNews, broadcastBelong, showDeleteView, forSingleLine, maxNumOfLine);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = super.getView(position, convertView, parent);
        View timeAxisLayout = rowView.findViewById(R.id.beside_time_axis_layout);
        ImageView timeAxisFlag = (ImageView)rowView.findViewById(R.id.beside_item_time_axis_flag);
        TextView timeAxisTextView = (TextView)rowView.findViewById(R.id.beside_item_time_axis);
        timeAxisLayout.setVisibility(View.VISIBLE);
        BroadCastNews curr = (BroadCastNews)getItem(position);
        long time = curr.time;
        // This changes the process-wide default time zone, so the Calendar and SimpleDateFormat
        // instances created below, and any others created later in the app, work in this zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // timestamps in seconds are converted to milliseconds
        if (time < 1000000000000L) {
            // For example, a stored value of 1,500,000,000 is below the threshold, so it becomes
            // 1,500,000,000,000 milliseconds before any day arithmetic.
            time = time * 1000L;
        }
        long nowTime = System.currentTimeMillis();
        if (position < getCount()) {
            // The first row always starts a day group, so it always shows its label and uses the
            // orange marker with extra top padding.
            if (position == 0) {
                timeAxisTextView.setVisibility(View.VISIBLE);
                timeAxisFlag.setImageResource(R.drawable.beside_my_home_timeline_tip_orange);
                timeAxisFlag.setPadding(0, 15, 0, 0);
            } else {
                BroadCastNews prev = (BroadCastNews)getItem(position - 1);
                // When the previous item falls on the same day, the label is hidden and a plain
                // line marker is drawn instead, so only the first row of each day carries the
                // date.
                boolean isSameDay = UIUtils.isSameDay(prev.time, curr.time);
                if (isSameDay) {
                    timeAxisTextView.setVisibility(View.GONE);
                    timeAxisFlag.setImageResource(R.drawable.beside_my_home_timeline_tip_line);
                    timeAxisFlag.setPadding(10, 0, 0, 0);
                } else {
                    timeAxisTextView.setVisibility(View.VISIBLE);
                    timeAxisFlag.setPadding(0, 0, 0, 0);
                    timeAxisFlag.setImageResource(R.drawable.beside_my_home_timeline_tip_gray);
                }
            }
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        String value;
        // The day difference between now and the item picks the label: 0 gives today, 1 gives
        // yesterday, 2 gives the day before, and any other value falls through to a formatted
        // date.
        switch (UIUtils.getDifferentDayNumber(nowTime, time)) {
            case 0:
                value = "今天";
                break;
            case 1:
                value = "昨天";
                break;
            case 2:
                value = "前天";
                break;
            default:
                Calendar c = Calendar.getInstance();
                c.setTime(new Date(time));
                int newYear = c.get(Calendar.YEAR);
                c.setTime(new Date());
                int currentYear = c.get(Calendar.YEAR);
                // The years are compared, not the dates. An item from any earlier year gets the
                // full year-month-day pattern, and any other item gets only month and day.
                if (currentYear > newYear) {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
                    value = formatter.format(new Date(time));
                } else {
                    SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
                    value = formatter.format(new Date(time));
                }
        }
        timeAxisTextView.setText(value);
        return rowView;
    }

    private String getFormatDay(long timeStamp, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(new Date(timeStamp));
    }
}
