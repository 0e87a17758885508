/*
 * Shows the default portrait images in a grid and returns the chosen one's drawable resource id to
 * the caller. onCreate copies the ids from a resource array into m_defaultPortraitsResIds, and the
 * inner adapter uses that array both for the images and for the item ids. A click puts the id in
 * the result under KEY_FOR_DEFAULT_PORTRAIT_ID with RESULT_OK and finishes.
 */
package cn.com.prinofen.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.com.prinofen.R;

/**
 * 选择默认头像Activity
 */
public class GetDefaultPortrait extends Activity implements AdapterView.OnItemClickListener {

    public static final String KEY_FOR_DEFAULT_PORTRAIT_ID = "type";
    private int[] m_defaultPortraitsResIds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_get_default_portrait);

        TypedArray portraits = getResources().obtainTypedArray(
                R.array.default_portraits);

        m_defaultPortraitsResIds = new int[portraits.length()];
        for (int i = 0; i < portraits.length(); i++) {
            // An entry that is not a resource falls back to the male contact portrait, so every
            // slot holds a drawable id.
            m_defaultPortraitsResIds[i] = portraits.getResourceId(i,
                    R.drawable.contact_portrait_male);
        }

        // The typed array is recycled once the ids are copied, because only the int array is used
        // afterwards.
        portraits.recycle();

        GridView gridView = (GridView) findViewById(R.id.portraits);
        gridView.setAdapter(new GridAdapter());
        gridView.setOnItemClickListener(this);
    }

    /**
     * 选择头像事件处理
     */
    public void onItemClick(AdapterView<?> parent, final View view, int position,
                            long id) {
        Intent intent = new Intent();
        // The position indexes the same array the adapter draws from, so the returned id is the
        // image that was tapped.
        intent.putExtra(KEY_FOR_DEFAULT_PORTRAIT_ID,
                m_defaultPortraitsResIds[position]);
        setResult(RESULT_OK, intent);
        finish();
    }

    private class GridAdapter extends BaseAdapter {
        public GridAdapter() {

        }

        @Override
        public int getCount() {
            return m_defaultPortraitsResIds.length;
        }

        @Override
        public Object getItem(int position) {
            // getItem returns the position itself, while getItemId returns the drawable's resource
            // id.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return m_defaultPortraitsResIds[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // Recycled views are reused as they are. New ones are 48 by 48 pixels and scaled to
            // fit.
            if (convertView == null) {
                imageView = new ImageView(GetDefaultPortrait.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setLayoutParams(new AbsListView.LayoutParams(48, 48));
            } else {
                imageView = (ImageView) convertView;
            }

            imageView.setImageResource(m_defaultPortraitsResIds[position]);
            return imageView;
        }
    }
}
