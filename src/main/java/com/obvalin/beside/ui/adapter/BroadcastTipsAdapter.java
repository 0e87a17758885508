/*
 * Pages through tip screens, each pairing an image and a text from two parallel resource arrays.
 * All pages are inflated once in the constructor and kept. instantiateItem therefore only attaches
 * an existing view, and destroyItem only detaches it.
 */
package com.obvalin.beside.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;

import java.util.ArrayList;
import java.util.List;

public class BroadcastTipsAdapter extends PagerAdapter {

    private List<View> tips;
    private int[] tipsImage = new int[] { R.drawable.broadcast_tips_1, R.drawable.broadcast_tips_2, R.drawable.broadcast_tips_3 };
    private int[] tipsText = new int[] { R.string.beside_broadcast_tips_item_text_1, R.string.beside_broadcast_tips_item_text_2, R.string.beside_broadcast_tips_item_text_3 };

    public BroadcastTipsAdapter(Context context, int num) {
        this.tips = new ArrayList<View>();
        // num sets how many tips are built from the start of the arrays, so it must be at most 3;
        // a larger value indexes past the three entries.
        for (int i = 0; i < num; i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.broadcast_tips_item, null);
            ImageView image_view = (ImageView)view.findViewById(R.id.tips_image);
            TextView text_view = (TextView)view.findViewById(R.id.tips_content);
            image_view.setImageResource(tipsImage[i]);
            text_view.setText(tipsText[i]);
            tips.add(view);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is returned as the page key by instantiateItem, so identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public int getCount() {
        return tips.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager)container).removeView((View)object); // 删除页卡
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager)container).addView(tips.get(position), 0);// 添加页卡
        return tips.get(position);
    }

}
