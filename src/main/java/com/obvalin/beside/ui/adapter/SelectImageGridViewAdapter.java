/*
 * Feeds a photo grid whose first cell is a camera tile, followed by one cell per image path held
 * in ImageSingleton. updateImage copies the keys of gAllCurrentImage, puts the "src" marker in
 * front and refreshes the grid. getView then loads each path as a file uri, or shows the camera
 * icon for the marker, and marks a cell selected when its map value is true. The grid has no cells
 * until updateImage is first called.
 */
package com.obvalin.beside.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.prinofen.R;

import com.obvalin.beside.model.ImageSingleton;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.Map;

public class SelectImageGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private int mScreenWidth;
    private ImageSingleton is;
    private ArrayList<String> mImgSrcs = new ArrayList<String>();
    /**
     * Display options copied from the fetcher's defaults, with disk caching off and the photo icon
     * shown while loading, for empty uris and on failure.
     */
    private DisplayImageOptions mOptions;

    public SelectImageGridViewAdapter(Context context, int screenWidth) {
        mContext = context;
        mScreenWidth = screenWidth;
        is = ImageSingleton.getInstance();

        ImageFetcher mFetcher = ImageFetcher.getFetcherInstance(mContext);
        mOptions = new DisplayImageOptions.Builder().cloneFrom(mFetcher.getDefaultOptions())
                .cacheOnDisc(false).showImageForEmptyUri(R.drawable.beside_photo_icon)
                .showImageOnFail(R.drawable.beside_photo_icon)
                .showStubImage(R.drawable.beside_photo_icon).build();
    }

    public void updateImage() {
        mImgSrcs.clear();
        // Paths follow the iteration order of gAllCurrentImage.
        for (Map.Entry<String, Boolean> entry : is.gAllCurrentImage.entrySet()) {
            Object key = entry.getKey();
            mImgSrcs.add(key.toString());
        }
        // placeholder entry for the camera item at the first position
        mImgSrcs.add(0, "src");
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mImgSrcs == null ? 0 : mImgSrcs.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder hvh = null;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.beside_item_select_local_image, null);
            hvh = new ViewHolder();
            hvh.img = (ImageView) convertView.findViewById(R.id.item_beside_select_local_image_photo_id);
            hvh.selectImg = (ImageView) convertView
                    .findViewById(R.id.item_beside_select_local_image_select_id);
            // Square cells are a quarter of the screen width after 40 pixels are taken off, so
            // width 720 gives (720 - 40) / 4 = 170. The size is set only when a cell is first
            // inflated.
            convertView.setLayoutParams(new AbsListView.LayoutParams((mScreenWidth - 40) / 4,
                    (mScreenWidth - 40) / 4));
            convertView.setTag(hvh);
        } else {
            hvh = (ViewHolder) convertView.getTag();
        }

        // The path tag is set on every bind, so a recycled cell carries the path of its current
        // position.
        hvh.img.setTag(mImgSrcs.get(position));

        String imageFileUri = ImageDownloader.Scheme.FILE.wrap(mImgSrcs.get(position));
        if (!TextUtils.isEmpty(imageFileUri)) {
            if (!imageFileUri.equals("file://src")) {
                ImageFetcher mFetcher = ImageFetcher.getFetcherInstance(mContext);
                mFetcher.loadImage(imageFileUri, hvh.img, mOptions, null);
            } else {
                hvh.img.setImageResource(R.drawable.water_camera_icon);
            }
        }
        // Position 0 is the camera tile and never shows the selection mark. Other cells look up
        // their path in gAllCurrentImage and show the mark when its value is true.
        if (position != 0) {
            if (is.gAllCurrentImage.get(mImgSrcs.get(position))) {
                hvh.selectImg.setVisibility(View.VISIBLE);
            } else {
                hvh.selectImg.setVisibility(View.INVISIBLE);
            }
        } else {

            hvh.selectImg.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView img;
        ImageView selectImg;

    }
}
