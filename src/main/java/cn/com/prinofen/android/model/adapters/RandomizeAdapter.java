/*
 * Shows smiley pictures, loading every drawable listed in the smiley resource array when the
 * adapter is created. At most 52 items are reported. Each row is a freshly built 48 by 48
 * ImageView.
 */
package cn.com.prinofen.android.model.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.util.FLog;

import java.util.ArrayList;

/**
 * 表情图片适配器
 */

public class RandomizeAdapter extends BaseAdapter
{

    /**
     * Upper bound on the items reported and the list's initial capacity. With 60 drawables loaded,
     * getCount reports 52; with 40 loaded, it reports 40.
     */
    private static final int ARRAY_LENGTH = 52;
    private ArrayList<Drawable> m_childList;
    private Context m_context;
    private TypedArray resIds;

    public RandomizeAdapter(Context context)
    {
        m_context = context;
        m_childList = new ArrayList<Drawable>(ARRAY_LENGTH);
        addChild();
    }

    public void addChild()
    {
        // Each call appends every drawable in the array again, so calling it twice doubles the
        // list. The TypedArray is recycled once the loop is done.
        TypedArray resIds = m_context.getResources().obtainTypedArray(R.array.smiley_resid_array);

        for (int i = 0; i < resIds.length(); i++)
        {
            int resId = resIds.getResourceId(i, 0);
            Drawable drawable = m_context.getResources().getDrawable(resId);
            m_childList.add(drawable);
        }
        resIds.recycle();
        FLog.e("addChild", "m_childList.size():" + m_childList.size());

    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        ImageView iv;
        // A new ImageView is made on every call, and convertView is not reused.
        iv = new ImageView(m_context);
        iv.setImageDrawable((Drawable) getItem(position));
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The size is given in pixels through AbsListView.LayoutParams, so it does not scale with
        // screen density.
        iv.setLayoutParams(new android.widget.AbsListView.LayoutParams(48, 48));
        return iv;
    }

    public final int getCount()
    {
        return Math.min(ARRAY_LENGTH, m_childList.size());
    }

    public final Object getItem(int position)
    {

        // The modulo wraps positions back into range, e.g. 10 drawables and position 12 give index
        // 2. Positions below getCount are already smaller than the list size.
        return m_childList.get(position % m_childList.size());
    }

    public final long getItemId(int position)
    {
        return position;
    }

}
