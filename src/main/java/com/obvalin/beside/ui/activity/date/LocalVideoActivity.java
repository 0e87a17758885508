/*
 * Lists videos from the device's external MediaStore as a single-choice list, then lets the user
 * preview the chosen one or return it to the caller. onCreate sets the layout, then initData
 * decodes a fallback bitmap and fills mData from the media query, and only then initView attaches
 * the adapter, so the list is complete when first drawn. Tapping a row checks its radio button and
 * stores that button in mCurrentCheck, whose tag holds the row's VideoInfo. The preview and OK
 * buttons read that VideoInfo: preview starts VideoPlayActivity, OK returns the video path plus a
 * saved frame image as the activity result.
 */
package com.obvalin.beside.ui.activity.date;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;

import com.obvalin.beside.model.VideoInfo;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.ui.activity.VideoPlayActivity;
import com.obvalin.beside.utils.BitmapUtils;
import com.obvalin.beside.utils.log.LogSystem;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ffmpeg.android.MediaUtils;

public class LocalVideoActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = LocalVideoActivity.class.getSimpleName();

    private Button mPreviewBtn, mOkBtn;

    private ListView mListView;
    /**
     * Filled once by setVideoList; the adapter reads it by list position.
     */
    private List<VideoInfo> mData;
    private VideoAdapter mAdapter;
    /**
     * Decoded from a drawable resource and handed to MediaUtils.getVideoFrame with each video
     * path, both for list thumbnails and for the frame returned on OK.
     */
    private Bitmap mDefaultBitmap;
    /**
     * Radio button of the last tapped row, with that row's VideoInfo as its tag; null until a row
     * is tapped, which onClick treats as nothing selected.
     */
    private RadioButton mCurrentCheck;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beside_activity_local_video);
        setTitle(R.string.beside_date_local_video_title);
        requestWindowNoRightTitle();
        initData();
        initView();
    }

    /**
     * 设置数据列表
     */
    private void setVideoList() {
        // For each video row, a second query on the thumbnails table by VIDEO_ID supplies a
        // thumbnail path when one exists; otherwise ThumbPath stays unset and getView uses a frame
        // from the file. Both cursors come from managedQuery, so their lifecycle follows the
        // activity.
        String videoThumbnailPath = null;
        String[] thumbColumns = { MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID };

        String[] mediaColumns = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.VideoColumns.TITLE, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.VideoColumns.SIZE, MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DURATION };

        Cursor cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaColumns, null, null, null);
        VideoInfo info;
        String temp;
        // A null cursor shows a toast; an empty one (moveToFirst false) shows nothing and leaves
        // mData empty.
        if (cursor == null) {
            Toast.makeText(this, "没有找到可播放视频文件", Toast.LENGTH_LONG).show();
        } else if (cursor.moveToFirst()) {
            do {
                info = new VideoInfo();
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                
                Cursor thumbCursor = managedQuery(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id, null,
                        null);

                if (thumbCursor.moveToFirst()) {
                    videoThumbnailPath = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                    info.setThumbPath(videoThumbnailPath);
                } 
 

                // Every column is stored as a string, including size, date added and duration;
                // parseSize and parseDate turn them back into numbers for display.
                info.setId(Integer.toString(id));
                temp = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                info.setPath(temp);
                temp = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.TITLE));
                info.setTitle(temp);
                temp = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                info.setDisplayName(temp);
                LogSystem.i(TAG, "DisplayName:" + temp);
                temp = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                info.setMimeType(temp);
                temp = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE));
                info.setSize(temp);
                temp = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
                info.setDateAdded(temp);
                temp = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                info.setDuration(temp);

                mData.add(info);
            } while (cursor.moveToNext());
        }
    }

    /**
     * Must run before initView, since the adapter reads mData and mDefaultBitmap; the raw stream
     * is closed in finally even if decoding throws.
     */
    private void initData() {
        mData = new ArrayList<VideoInfo>();
        InputStream in = getResources().openRawResource(R.drawable.beside_broadcast_attachment_type_video_id);
        try {
            mDefaultBitmap = BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
        setVideoList();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.beside_item_local_video_list);
        mPreviewBtn = (Button) findViewById(R.id.beside_item_local_video_preview);
        mPreviewBtn.setOnClickListener(this);
        mOkBtn = (Button) findViewById(R.id.beside_item_local_video_complete);
        mOkBtn.setOnClickListener(this);
        mAdapter = new VideoAdapter();
        mListView.setAdapter(mAdapter);
    }

    /**
     * mChecks collects the radio button of each row view inflated, so clearAllChecks can uncheck
     * every one, recycled rows included; its size is the number of row views created, not the
     * number of videos.
     */
    private class VideoAdapter extends BaseAdapter {
        private List<RadioButton> mChecks = new ArrayList<RadioButton>();

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.beside_item_local_video, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.beside_item_local_video_displayName);
                holder.addDate = (TextView) convertView.findViewById(R.id.beside_item_local_video_add_time);
                holder.duration = (TextView) convertView.findViewById(R.id.beside_item_local_video_duration);
                holder.size = (TextView) convertView.findViewById(R.id.beside_item_local_video_size);
                holder.thumb = (ImageView) convertView.findViewById(R.id.beside_item_local_video_thumb);
                holder.check = (RadioButton) convertView.findViewById(R.id.beside_item_local_video_check);
                // Only newly inflated rows add their button, so a recycled row is not added twice.
                mChecks.add(holder.check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            VideoInfo info = (VideoInfo) getItem(position);
            // The thumbnail is decoded again on each bind; when decoding gives null, a frame taken
            // from the video file is shown instead.
            Bitmap thumb = BitmapFactory.decodeFile(info.getThumbPath());
            if (null != thumb) {
                holder.thumb.setImageBitmap(thumb);
            } else {
                Bitmap videoFrame = MediaUtils.getVideoFrame(info.getPath(), mDefaultBitmap);
                holder.thumb.setImageBitmap(videoFrame);
            }
            holder.name.setText(info.getDisplayName());
            holder.addDate.setText(parseDate(info.getDateAdded()));
            holder.size.setText(parseSize(info.getSize()));

            // Storing the VideoInfo on the button lets onClick find the chosen video through
            // mCurrentCheck alone; rebinding a recycled row replaces the tag.
            holder.check.setTag(info);
            // Clears every tracked button before checking this row's, which keeps a single
            // selection; the holder comes from the clicked view's tag, not from a captured
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder holder = (ViewHolder) v.getTag();
                    clearAllChecks();
                    holder.check.setChecked(true);
                    mCurrentCheck = holder.check;
                }
            });
            return convertView;
        }

        public void clearAllChecks() {
            for (RadioButton r : mChecks) {
                if (r.isChecked()) {
                    r.setChecked(false);
                }
            }
        }
    }

    /**
     * DATE_ADDED holds seconds since the epoch, hence the multiply by 1000 for Date; e.g. 86400
     * formats as 1970-01-02 in a UTC time zone, since the formatter uses the device's zone.
     */
    private String parseDate(String sec) {
        Long time = Long.valueOf(sec);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(new Date(time * 1000L));
    }

    /**
     * Splits a whole-seconds count into hours, minutes and seconds and drops leading zero units:
     * 3725 gives 1时2分5秒, 125 gives 2分5秒, 5 gives 5秒. The "," flag adds grouping separators to
     * large numbers.
     */
    private String parseDuration(String duration) {
        LogSystem.i(TAG, "duration : " + duration);
        String string = "0秒";
        Integer integer = Integer.valueOf(duration);
        if (integer != null) {
            Integer hours = integer / (60 * 60);
            LogSystem.i(TAG, "hours : " + hours);
            Integer minutes = (integer / 60) - hours * 60;
            LogSystem.i(TAG, "minutes : " + minutes);
            Integer seconds = integer - minutes * 60 - hours * 60 * 60;
            LogSystem.i(TAG, "seconds : " + seconds);

            Object[] args;
            String format;
            if (hours > 0) {
                format = "%1$,d时%2$,d分%3$,d秒";
                args = new Object[] { hours, minutes, seconds };
            } else if (minutes > 0) {
                format = "%1$,d分%2$,d秒";
                args = new Object[] { minutes, seconds };
            } else {
                format = "%1$,d秒";
                args = new Object[] { seconds };
            }

            string = String.format(format, args);
        }
        return string;
    }

    /**
     * Uses MB from 1048576 bytes up, KB from 1024 up, else plain bytes. The digits after the point
     * are 100 times the remainder divided by the unit, truncated: 1572864 gives "1.50 MB", 1536
     * gives "1.50 KB", 512 gives "512 Bytes".
     */
    private String parseSize(String sizeStr) {
        Long size = Long.valueOf(sizeStr);
        String sizeUnit = "MB";

        int mom = 1;
        if (size >= 1024 * 1024) {
            mom = 1024 * 1024;
            sizeUnit = "MB";
        } else if (size >= 1024) {
            mom = 1024;
            sizeUnit = "KB";
        } else {
            mom = 1;
            sizeUnit = "Bytes";
        }

        String humanReadableSize = null;
        if (mom == 1) {
            humanReadableSize = String.valueOf(size) + " " + sizeUnit;
        } else {
            String fmtSize = "" + 100 * ((size) % mom) / mom;
            if (fmtSize == "")
                fmtSize = ".0";
            humanReadableSize = String.valueOf(size / mom) + "." + fmtSize + " " + sizeUnit;
        }

        return humanReadableSize;
    }

    /**
     * Neither button does anything until a row has been selected. Preview starts VideoPlayActivity
     * with the video path. OK returns RESULT_OK with the path and the file path that
     * BitmapUtils.saveImage gives for a frame of the video, then closes.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 未选择视频时不处理
        if (mCurrentCheck == null) {
            return;
        }
        VideoInfo currentInfo = (VideoInfo) mCurrentCheck.getTag();
        if (id == R.id.beside_item_local_video_preview) {
            Intent intent = new Intent(this, VideoPlayActivity.class);
            intent.putExtra("com.obvalin.beside.videopath", currentInfo.getPath());
            startActivity(intent);
        } else if (id == R.id.beside_item_local_video_complete) {
            Intent data = new Intent();
            String videoFilePath = currentInfo.getPath();
            LogSystem.i(TAG, "videoFilePath-->>" + videoFilePath);
            data.putExtra("com.obvalin.beside.videopath", videoFilePath);
            // The frame is taken from the file again here, separately from the thumbnail shown in
            // the list.
            data.putExtra("com.obvalin.beside.video_thumb_path",
                    BitmapUtils.saveImage(MediaUtils.getVideoFrame(videoFilePath, mDefaultBitmap), "thumb"));
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Kept as each row view's tag so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        TextView name, addDate, size, duration;
        RadioButton check;
        ImageView thumb;
    }
}
