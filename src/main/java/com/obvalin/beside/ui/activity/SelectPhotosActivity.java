/*
 * Lets the user pick a group of local images. It builds a map from group name to image list out of
 * ImageSingleton's shared image map and lists the groups. On a tap it replaces the shared
 * current-image map with that group's images, then returns the group name as the result. The
 * selection map in ImageSingleton is read so that images chosen earlier stay marked.
 */
package com.obvalin.beside.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.model.ImageSingleton;
import com.obvalin.beside.ui.adapter.PhotosListAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SelectPhotosActivity extends BaseActivity {

    private static final String TAG = SelectPhotosActivity.class.getSimpleName();

    private Context mContext;
    /**
     * A LinkedHashMap, so groups keep insertion order and the all-images entry put first stays at
     * the top even when it is put again.
     */
    private LinkedHashMap<String, ArrayList<String>> mPhotos = new LinkedHashMap<String, ArrayList<String>>();
    private ImageSingleton imageSingleton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beside_activity_select_photos);
        mContext = this;
        
        imageSingleton = ImageSingleton.getInstance();
        
        initData();
        // initData must run first because the adapter is built from mPhotos.
        initActivityView(savedInstanceState);
    }
    
    private void initData()
    {
        ArrayList<String> listFolder = new ArrayList<String>();
        ArrayList<String> listImage = new ArrayList<String>();
        mPhotos.put(getResources().getString(R.string.beside_seletct_local_image_title), listFolder);
        
        //获取本地所有的图片，放到list中
        for(Object folder : imageSingleton.gAllImageFolder.keySet())
        {
            // Each key is added to the all-images list and also appended to a list stored under
            // its value's string form, which becomes a group of its own.
            Object image = imageSingleton.gAllImageFolder.get(folder);
            listFolder.add(folder.toString());
            //所有图片都保存到本地图片分组里
            mPhotos.put(getResources().getString(R.string.beside_seletct_local_image_title),
                    listFolder);
            
            if(imageSingleton.gAllImageFolder.containsValue(image))
            {
                if(mPhotos.containsKey(image))
                {
                    listImage = mPhotos.get(image);
                }else{
                    listImage = new ArrayList<String>();
                }
                
                listImage.add(folder.toString());
                mPhotos.put(image.toString(), listImage);
            }
        }
    }
    
    private void initActivityView(Bundle savedInstanceState)
    {
        setTitle(R.string.beside_seletct_photos_title);
        requestWindowNoRightTitle();
        
        ListView photosListView = (ListView) findViewById(R.id.listview_select_photos_id);
        android.widget.ListAdapter adapter = new PhotosListAdapter(mContext, mPhotos);
        photosListView.setAdapter(adapter);
        
        photosListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id)
            {
                TextView selectName = (TextView) view.findViewById(R.id.textview_select_photos_name);
                // The group name is read from the tapped row's text and must match a key of
                // mPhotos, since updateSelectImage looks it up there.
                updateSelectImage(selectName.getText().toString());
                Intent intent = new Intent();
                intent.putExtra("selectname", selectName.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
    
    protected void updateSelectImage(String folderName)
    {
        ArrayList<String> selectName = mPhotos.get(folderName);
        // The shared map is cleared first, so only the chosen group's images remain; each starts
        // unselected and is set true only if gSelectImage already holds true for it.
        imageSingleton.gAllCurrentImage.clear();
        
        for(String name : selectName)
        {
            imageSingleton.gAllCurrentImage.put(name, false);
            //已经选择过的状态会保留
            if(imageSingleton.gSelectImage.containsKey(name) && imageSingleton.gSelectImage.get(name))
            {
                imageSingleton.gAllCurrentImage.put(name, true);
            }
        }
    }
}
