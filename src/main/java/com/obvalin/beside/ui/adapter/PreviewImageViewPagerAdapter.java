/*
 * Pages through a caller-built list of selected-image views, adding each view to the pager on
 * demand and removing it again, without creating or changing any view.
 */
package com.obvalin.beside.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * 选择图片的时候, 预览选择的图片所用的ViewPager的Adapter, 
 * 传递进来的数据是选择的图片的Image的View集合
 */
public class PreviewImageViewPagerAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<View> mSelectImage;

    public PreviewImageViewPagerAdapter(Context context, ArrayList<View> selectImages) {
        mSelectImage = selectImages;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mSelectImage == null ? 0 : mSelectImage.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(mSelectImage.get(position));
        return mSelectImage.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Removes the view stored at this position, not the passed object; these are the same view
     * only while the list is unchanged since instantiation.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(mSelectImage.get(position));
    }
}
