/*
 * Supplies the cells of one page of an expression grid: each non-empty entry in the list given to
 * setData is an asset path that is decoded into a Drawable, and an empty entry leaves a blank
 * cell. Decoded drawables are kept in a map of soft references owned by this adapter, so redrawing
 * the page reuses them until the garbage collector clears them. When the delete flag is set, the
 * last cell shows the backspace image in place of its picture. setData must run before the grid
 * asks for getCount, because the list starts out null.
 */
package com.obvalin.beside.ui.view.expression;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

/**
 * 表情的 gridview的adapter
 * 
 */
public class PrinofenExpressionGridViewAdapter extends BaseAdapter {
    /**
     * The Activity serves both as the inflater context and as the source of the AssetManager used
     * to open expression images.
     */
    private final Activity mContext;
    private List<String> mExpressionSourceList;
    /**
     * Keyed by asset path; a soft reference can be cleared under memory pressure, so a present key
     * still needs its referent checked before use.
     */
    private final HashMap<String, SoftReference<Drawable>> caches = new HashMap<String, SoftReference<Drawable>>();

    /* 删除按钮是否显示 */
    private boolean mDeleteButtonVisiable;

    /**
     * 构造函数
     * @param context
     */
    public PrinofenExpressionGridViewAdapter(final Activity context) {
        mContext = context;
    }

    /**
     * The list is held as given, so later changes to it show up on the next getView;
     * notifyDataSetChanged makes the grid redraw at once.
     */
    public void setData(final List<String> list) {
        mExpressionSourceList = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.beside_item_viewpager_fetionexpression_item,
                    null);
            holder.mImageView = (ImageView)convertView.findViewById(R.id.imageview_smiley_image);
            holder.mButton = (ImageView)convertView.findViewById(R.id.button_expression_backspace);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // An empty string marks a padding cell; both images are cleared so a recycled cell does
        // not keep the picture it showed before.
        if (TextUtils.isEmpty(mExpressionSourceList.get(position).toString())) {
            holder.mButton.setImageDrawable(null);
            holder.mImageView.setImageDrawable(null);
        } else {
            final String assetPath = mExpressionSourceList.get(position);

            try {
                Drawable drawable;
                // Decodes again when the path was never cached or its soft reference has been
                // cleared, then caches the new drawable under the same path.
                if (caches.get(assetPath) == null || caches.get(assetPath).get() == null) {
                    final InputStream in = mContext.getAssets().open(assetPath);
                    try {
                        drawable = Drawable.createFromStream(in, assetPath);
                    } finally {
                        // Closing in finally releases the asset stream even if decoding throws.
                        in.close();
                    }
                    caches.put(assetPath, new SoftReference<Drawable>(drawable));
                } else {
                    drawable = caches.get(assetPath).get();
                }
                holder.mImageView.setImageDrawable(drawable);
            } catch (final IOException e) {
                e.printStackTrace();
            }
            
            holder.mButton.setVisibility(View.GONE);
            holder.mImageView.setVisibility(View.VISIBLE);
        }
        // The last cell is the delete slot: with a 28-cell page, position 27 shows the backspace
        // selector and hides the picture when the flag is set.
        final int mCount = getCount();
        if (mCount == position + 1) {
            if (mDeleteButtonVisiable) {
                holder.mButton.setVisibility(View.VISIBLE);
                holder.mButton.setImageResource(R.drawable.beside_expression_backspace_selector);
                holder.mImageView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * items
     */
    private class ViewHolder {
        ImageView mImageView;
        ImageView mButton;
        TextView mTextView;
    }

    /** 在静态表情里面，最后一个用来显示 删除键 */
    @Override
    public final int getCount() {
        // Throws if setData has not been called yet, because the list is still null.
        return mExpressionSourceList.size();
    }

    @Override
    public final Object getItem(final int position) {
        return mExpressionSourceList.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        // The position doubles as the item id, since cells have no other stable identity.
        return position;
    }

    /** @return the mDeleteButtonVisiable */
    public boolean isDeleteButtonVisiable() {
        return mDeleteButtonVisiable;
    }

    /** @param deleteButtonVisiable
     *            the mDeleteButtonVisiable to set */
    public void setDeleteButtonVisiable(final boolean deleteButtonVisiable) {
        // Does not call notifyDataSetChanged, so the new value only affects cells drawn
        // afterwards.
        mDeleteButtonVisiable = deleteButtonVisiable;
    }
}
