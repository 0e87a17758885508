/*
 * Turns a map of album folders to image paths into one list row per folder, showing its first
 * image, its name and its image count. The constructor flattens the map once into three parallel
 * lists in the map's insertion order. getView reads all three lists at the same position.
 */
package com.obvalin.beside.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.utils.cache.ImageFetcher;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 选择照片页面的列表的适配器
 */
public class PhotosListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Keys are folder names, and each value holds that folder's image paths; each list must be
     * non-empty because its first path is read.
     */
    private LinkedHashMap<String, ArrayList<String>> mPhotos = new LinkedHashMap<String, ArrayList<String>>();
    private ArrayList<String> mPhotosName = new ArrayList<String>();//放置目录的名字
    private ArrayList<String> mPhotosFirstImage = new ArrayList<String>();//放置目录的首个地址
    private ArrayList<String> mPhotosImageSize = new ArrayList<String>();//放置目录下所有的照片的数量

    public PhotosListAdapter(Context context, LinkedHashMap<String, ArrayList<String>> photos) {
        mPhotos = photos;
        mContext = context;
        initPhotos();
    }
    
    //初始化传入的数据, 获得界面需要的应有的数据
    private void initPhotos() {
        // The lists are filled only here, so they match the map as it was passed in. The count is
        // kept as text, so a folder with 12 paths stores "12".
        for (Map.Entry<String, ArrayList<String>> entry : mPhotos.entrySet()) {
            String key = entry.getKey().toString();
            ArrayList<String> value = entry.getValue();
            mPhotosName.add(key);
            mPhotosFirstImage.add(value.get(0));
            mPhotosImageSize.add("" + value.size());
        }
    }

    @Override
    public int getCount() {
        // Counts map entries, which matches the parallel lists only while the map is not changed
        // after construction.
        return mPhotos == null ? 0 : mPhotos.size();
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

        // A new row inflates its child views and caches them in a ViewHolder tag; a recycled row
        // reads them back from that tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.beside_item_select_photos_list, null);
            hvh = new ViewHolder();
            hvh.img = (ImageView) convertView.findViewById(R.id.imageview_select_photos_img);
            hvh.photosName = (TextView) convertView.findViewById(R.id.textview_select_photos_name);
            hvh.photosSize = (TextView) convertView.findViewById(R.id.textview_select_photos_size);
            convertView.setTag(hvh);
        } else {
            hvh = (ViewHolder) convertView.getTag();
        }

        String imageFileUri = ImageDownloader.Scheme.FILE.wrap(mPhotosFirstImage.get(position));
        if (!TextUtils.isEmpty(imageFileUri)) {
            ImageFetcher mFetcher = ImageFetcher.getFetcherInstance(mContext);
            mFetcher.loadImage(imageFileUri, hvh.img, R.drawable.beside_record_add_pic_normal, null);
        }

        hvh.photosName.setText(mPhotosName.get(position));
        // The count is shown in brackets, for example "(12)".
        hvh.photosSize.setText("(" + mPhotosImageSize.get(position) + ")");

        return convertView;
    }

    static class ViewHolder {
        ImageView img;
        TextView photosName;
        TextView photosSize;
    }
}
