/*
 * Shows a list of seven watermark styles, marks the one whose index came in the intent and scrolls
 * to it, and returns the index of the tapped row as the activity result. initEnv reads the
 * incoming index and creates the scroll handler, initView attaches the adapter, and initData fills
 * the list and posts the delayed scroll, so this order is needed. The adapter picks each row's
 * image from its position and the bean's chosen flag only. The beans' text fields are not shown.
 */
package com.obvalin.beside.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * SimpleDateFormat is built without a Locale, which lint would flag.
 */
@SuppressLint("SimpleDateFormat")
public class WaterMarkListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * One row of the list; the date is formatted when the bean is created, and initData passes
     * empty strings for the text fields.
     */
    public class WaterMarkBean {
        private String context;
        private String location;
        private String date;
        private boolean isChoosen;

        public WaterMarkBean(String context, String location) {
            this.context = context;
            this.location = location;
            // Only a two-letter year field is cut to two digits, so three letters print the full
            // year.
            this.date = new SimpleDateFormat("yyy-MM-dd HH:mm").format(System.currentTimeMillis());
        }

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public boolean isChoosen() {
            return isChoosen;
        }

        public void setChoosen(boolean isChoosen) {
            this.isChoosen = isChoosen;
        }

    }

    private ListView marksListView;
    private MarksAdapter marksAdapter;
    /**
     * Replaced in initData, which hands the new list to the adapter through setDataList because
     * initView gave it the old empty one.
     */
    private List<WaterMarkBean> data = new ArrayList<WaterMarkBean>();
    /**
     * Must match the switch cases 0 to 6 in getView; a larger count gives rows with no image set.
     */
    private int WATERMARK_COUNT = 7;

    private Handler mHandler;
    /**
     * The only message code the handler acts on.
     */
    private final int SCROLLTOPOSITION = 1;
    /**
     * Int extra giving the row to mark and scroll to; it defaults to 0 when absent.
     */
    public static String EXTRA_WATERMARKER_INDEX = "extra_watermarker_index";
    /**
     * Result key carrying the tapped row's position as an int.
     */
    public static String RESULT_ADD_WATERMARKER = "result_add_watermarker";
    private int mSelectedPosi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beside_activity_watermark_list);

        initEnv();

        initView();
        initListener();
        initData();
    }

    private void initData() {
        data = new ArrayList<WaterMarkListActivity.WaterMarkBean>();

        // Exactly one bean is marked when the incoming index is 0 to 6; for example index 3 marks
        // the fourth row, and an index outside that range marks none.
        for (int i = 0; i < WATERMARK_COUNT; i++) {
            WaterMarkBean bean = new WaterMarkBean("", "");
            if (i == mSelectedPosi) {
                bean.setChoosen(true);
            }
            data.add(bean);
        }
        marksAdapter.setDataList(data);
        marksAdapter.notifyDataSetChanged();

        // Delayed by 400 ms so the scroll runs after onCreate returns and the list has had time to
        // lay out its rows.
        mHandler.sendEmptyMessageDelayed(SCROLLTOPOSITION, 400);

    }

    private void initEnv() {
        mSelectedPosi = getIntent().getIntExtra(EXTRA_WATERMARKER_INDEX, 0);
        // Hides the title bar's right-hand view for this screen.
        mTitleRightView.setVisibility(View.INVISIBLE);
        setTitle(getResources().getString(R.string.beside_watermark_library_title));
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SCROLLTOPOSITION:
                        // Scrolls to the preselected row read in initEnv.
                        marksListView.smoothScrollToPosition(mSelectedPosi);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initView() {
        marksListView = (ListView) findViewById(R.id.marksListView);
        marksAdapter = new MarksAdapter(this, data);
        marksListView.setAdapter(marksAdapter);
    }

    private void initListener() {
        marksListView.setOnItemClickListener(this);
    }

    /**
     * Only markBackground is looked up in getView; the three text fields stay null.
     */
    class Holder {
        ImageView markBackground;
        TextView markLocation, markContext, markDate;
    }

    @SuppressLint("InflateParams")
    public class MarksAdapter extends BaseAdapter {
        private List<WaterMarkBean> data;

        public MarksAdapter(Context context, List<WaterMarkBean> data) {
            this.data = data;
        }

        public void setDataList(List<WaterMarkBean> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, since the list never changes after initData.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = getLayoutInflater().inflate(
                        R.layout.beside_item_watermark_layout, null);
                holder.markBackground = (ImageView) convertView.findViewById(R.id.markBackground);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            switch (position) {
                case 0:
                    if (data.get(position).isChoosen()) {
                        holder.markBackground
                                .setBackgroundResource(R.drawable.beside_watermark_01);
                    } else {
                        holder.markBackground.setBackgroundResource(R.drawable.beside_watermark_0);
                    }
                    break;
                case 1:
                    if (data.get(position).isChoosen()) {
                        holder.markBackground
                                .setBackgroundResource(R.drawable.beside_watermark_11);
                    } else {
                        holder.markBackground.setBackgroundResource(R.drawable.beside_watermark_1);
                    }
                    break;
                case 2:
                    if (data.get(position).isChoosen()) {
                        holder.markBackground
                                .setBackgroundResource(R.drawable.beside_watermark_21);
                    } else {
                        holder.markBackground.setBackgroundResource(R.drawable.beside_watermark_2);
                    }
                    break;
                case 3:
                    if (data.get(position).isChoosen()) {
                        holder.markBackground
                                .setBackgroundResource(R.drawable.beside_watermark_31);
                    } else {
                        holder.markBackground.setBackgroundResource(R.drawable.beside_watermark_3);
                    }
                    break;
                case 4:
                    if (data.get(position).isChoosen()) {
                        holder.markBackground
                                .setBackgroundResource(R.drawable.beside_watermark_41);
                    } else {
                        holder.markBackground.setBackgroundResource(R.drawable.beside_watermark_4);
                    }
                    break;
                case 5:
                    if (data.get(position).isChoosen()) {
                        holder.markBackground
                                .setBackgroundResource(R.drawable.beside_watermark_51);
                    } else {
                        holder.markBackground.setBackgroundResource(R.drawable.beside_watermark_5);
                    }
                    break;
                case 6:
                    if (data.get(position).isChoosen()) {
                        holder.markBackground
                                .setBackgroundResource(R.drawable.beside_watermark_61);
                    } else {
                        holder.markBackground.setBackgroundResource(R.drawable.beside_watermark_6);
                    }
                    break;
                default:
                    break;
            }

            return convertView;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The field is updated even though the activity finishes right after.
        mSelectedPosi = position;

        Intent intent = new Intent();
        // The caller receives the position, which is also the index the adapter uses to pick the
        // image.
        intent.putExtra(RESULT_ADD_WATERMARKER, position);
        setResult(Activity.RESULT_OK, intent);

        finish();
    }

}
