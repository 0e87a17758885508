/*
 * Lets the user pick a work period as a begin year and an end year from two scrolling lists, then
 * reports it to a listener as text such as "2010-9999", where 9999 is the value of current and
 * stands for the end row labelled "now". onCreate builds both lists from the current calendar year
 * down to 1970 and preselects the rows that match the years given to the constructor. Each list's
 * click handler stores the clicked position and year, and then redraws so only that row is bold.
 * The OK button validates the two years before calling the listener, and Cancel dismisses.
 */
package com.obvalin.beside.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @ClassName: PersonAddWorkDateDialog
 * @Description: 个人编辑添加时间段窗口
 */
public class PersonAddWorkDateDialog extends AlertDialog implements View.OnClickListener {

    private String TAG = PersonAddWorkDateDialog.class.getSimpleName();

    /**
     * Value stored as the end year when the first end row, labelled "now", is picked; it is larger
     * than any listed year, so any begin year passes the begin-before-end check.
     */
    public static int current = 9999;

    private ListView _lvBegin;

    private ListView _lvEnd;

    /**
     * Row to highlight in each list; -1 means no row, so every row is drawn in the plain style.
     */
    private int _beginPosition = -1;

    private int _endPosition = -1;

    private ArrayAdapter<Integer> _beginAdapter;

    private ArrayAdapter<Integer> _endAdapter;

    /**
     * Picked years; a value of 0 makes OK show the "select date" toast instead of reporting.
     */
    private int _beginYear;

    private int _endYear;

    private TextView btnCancel;

    private TextView _btnOk;

    private Activity _activity;

    /**
     * 时间选择完成监听
     * 
     */
    public static interface WorkDateSelectedListener {

        public void workDateSelected(String value);

    }

    private WorkDateSelectedListener _listener;

    public void setWorkDateSelectedListener(WorkDateSelectedListener listener) {
        _listener = listener;
    }

    /**
     * The activity supplies resources and the toast context, and the two years decide which rows
     * start highlighted.
     */
    public PersonAddWorkDateDialog(Activity activity, int beginYear, int endYear) {
        super(activity);
        _activity = activity;
        _beginYear = beginYear;
        _endYear = endYear;
    }

    protected PersonAddWorkDateDialog(Context context, int theme) {
        super(context, theme);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beside_dialog_add_work_datetime);

        // Full width and wrap height, centred, with the background dimmed by half.
        getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);

        _lvBegin = (ListView) this.findViewById(R.id.listview_add_work_date_begin_id);
        _lvEnd = (ListView) this.findViewById(R.id.listview_add_work_date_end_id);

        _btnOk = (TextView) this.findViewById(R.id.button_add_work_date_id);
        _btnOk.setOnClickListener(this);

        btnCancel = (TextView) this.findViewById(R.id.button_add_work_date_cancel_id);
        btnCancel.setOnClickListener(this);
        Calendar c = Calendar.getInstance();
        int current_year = c.get(Calendar.YEAR);
        List<Integer> begin_list = new ArrayList<Integer>();
        List<Integer> end_list = new ArrayList<Integer>();
        // The end list gets one extra leading entry, so each year sits one row lower there than in
        // the begin list.
        end_list.add(current);
        int i = current_year;
        int z = 0;
        // With current year Y, begin row z holds Y-z and end row z+1 holds the same year; a begin
        // year two below Y gives _beginPosition 2, and that year as end gives _endPosition 3.
        while (i >= 1970) {
            if (_beginYear == i) {
                _beginPosition = z;
            }
            if (_endYear == i) {
                _endPosition = z + 1;
            }
            begin_list.add(i);
            end_list.add(i);
            i--;
            z++;
        }
        _beginAdapter = new ArrayAdapter<Integer>(_activity, android.R.layout.simple_list_item_1, begin_list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled, so each call sets the height from the dimension resource and
                // restyles the row in both branches; otherwise a reused row would keep the bold
                // highlight.
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.CENTER);
                int dm = (int) _activity.getResources().getDimension(R.dimen.beside_add_work_date_height);
                v.setLayoutParams(new ListView.LayoutParams(LayoutParams.FILL_PARENT, dm));
                if (_beginPosition == position) {
                    ((TextView) v).setTextColor(Color.BLACK);
                    ((TextView) v).setTextSize(20);
                    ((TextView) v).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                else {
                    ((TextView) v).setTextSize(15);
                    ((TextView) v).setTextColor(_activity.getResources().getColor(R.color.broadcast_content_color));
                    ((TextView) v).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                return v;
            }
        };

        _lvBegin.setAdapter(_beginAdapter);
        // Scrolls the preselected row into view and redraws so its bold style shows.
        if (_beginPosition != -1) {
            _lvBegin.setSelection(_beginPosition);
            _beginAdapter.notifyDataSetChanged();
        }
        _lvBegin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the year back from the row's text rather than from the adapter list.
                _beginPosition = position;
                TextView tv = (TextView) view;
                _beginYear = tv.getText().equals(_activity.getResources().getString(R.string.beside_person_add_work_now)) ? current
                        : Integer.parseInt(tv.getText().toString());
                _beginAdapter.notifyDataSetChanged();
            }
        });

        _endAdapter = new ArrayAdapter<Integer>(_activity, android.R.layout.simple_list_item_1, end_list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.CENTER);
                int dm = (int) _activity.getResources().getDimension(R.dimen.beside_add_work_date_height);
                v.setLayoutParams(new ListView.LayoutParams(LayoutParams.FILL_PARENT, dm));
                if (_endPosition == position) {
                    ((TextView) v).setTextColor(Color.BLACK);
                    ((TextView) v).setTextSize(20);
                    ((TextView) v).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                else {
                    ((TextView) v).setTextSize(15);
                    ((TextView) v).setTextColor(_activity.getResources().getColor(R.color.broadcast_content_color));
                    ((TextView) v).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                // Replaces the sentinel number in the first end row with the "now" label; the
                // click handler turns that label back into current.
                if (position == 0) {
                    ((TextView) v).setText(_activity.getResources().getString(R.string.beside_person_add_work_now));
                }
                return v;
            }
        };

        _lvEnd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                _endPosition = position;
                TextView tv = (TextView) view;
                _endYear = tv.getText().equals(_activity.getResources().getString(R.string.beside_person_add_work_now)) ? current
                        : Integer
                                .parseInt(tv.getText().toString());
                _endAdapter.notifyDataSetChanged();
            }
        });
        _lvEnd.setAdapter(_endAdapter);
        // An end year equal to current matches no year in the loop, so no end row is preselected
        // in that case.
        if (_endPosition != -1) {
            _lvEnd.setSelection(_endPosition);
            _endAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_add_work_date_id) {
            // Both years must be set, and begin must not be after end; equal years pass.
            if (_beginYear == 0 || _endYear == 0) {
                ToastUtils.showShortToast(_activity, R.string.beside_person_work_add_select_date);
            }
            else {
                if (_beginYear > _endYear) {
                    ToastUtils.showShortToast(_activity, R.string.beside_person_work_add_select_date_wrong);
                }
                else {
                    if (_listener != null) {
                        // Formats begin and end joined by a dash; the dialog is not dismissed on
                        // this path.
                        _listener.workDateSelected(String.format("%s-%s", _beginYear, _endYear));
                    }
                }
            }

        } else if (id == R.id.button_add_work_date_cancel_id) {
            // Dismissing leaves the listener uncalled.
            this.dismiss();
        }
    }

}
