package com.obvalin.beside.ui.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * The row of picture filters under a picture being sent: the first entry takes the filter off,
 * the others put one of the filters on.
 */
public class GPUImageFilterTools {

    /** Told the filter chosen (null for none), its type number (-1 for none) and its place in the row. */
    public interface OnGpuImageFilterChosenListener {
        void onGpuImageFilterChosenListener(GPUImageFilter filter, int newFilterTypeCount, int newGalleryPosition);
    }

    /** The filters offered, in the order of the row after "none". */
    public enum FilterType {
        CONTRAST("对比"), GRAYSCALE("黑白"), SEPIA("怀旧"), SHARPEN("锐化"), VIGNETTE("暗角");

        private final String mLabel;

        FilterType(String label) {
            mLabel = label;
        }
    }

    private FilterAdapter mAdapter;
    private int mSelectedPos;

    /**
     * Fills the gallery with "none" and the filters, and tells the listener each choice.
     */
    public void initGallery(final Context context, Gallery gallery, final OnGpuImageFilterChosenListener listener) {
        mAdapter = new FilterAdapter(context);
        gallery.setAdapter(mAdapter);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    listener.onGpuImageFilterChosenListener(null, -1, 0);
                } else {
                    int type = position - 1;
                    listener.onGpuImageFilterChosenListener(createFilterForType(context, getFilterType(type)), type,
                            position);
                }
            }
        });
    }

    /** The filter of a type number as the chooser gives it. */
    public FilterType getFilterType(int typeCount) {
        FilterType[] types = FilterType.values();
        return types[Math.max(0, Math.min(typeCount, types.length - 1))];
    }

    /**
     * The filter object of the type; the filter library builds the image processing from it.
     */
    public GPUImageFilter createFilterForType(Context context, FilterType type) {
        switch (type) {
        case CONTRAST:
            return new GPUImageContrastFilter();
        case GRAYSCALE:
            return new GPUImageGrayscaleFilter();
        case SEPIA:
            return new GPUImageSepiaFilter();
        case SHARPEN:
            return new GPUImageSharpenFilter();
        default:
            return new GPUImageVignetteFilter();
        }
    }

    /** Marks the entry shown as chosen. */
    public void setSelectedPos(int position) {
        mSelectedPos = position;
    }

    public void notifyDataChange() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private class FilterAdapter extends BaseAdapter {
        private final Context mContext;

        FilterAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return FilterType.values().length + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? null : FilterType.values()[position - 1];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
            view.setGravity(Gravity.CENTER);
            view.setPadding(16, 8, 16, 8);
            view.setText(position == 0 ? "原图" : FilterType.values()[position - 1].mLabel);
            view.setTextColor(position == mSelectedPos ? Color.YELLOW : Color.WHITE);
            return view;
        }
    }
}
