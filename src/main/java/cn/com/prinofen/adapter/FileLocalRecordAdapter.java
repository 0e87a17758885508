/*
 * Shows a list of local file records, each row wrapped in a swipeable SlideView whose revealed
 * holder view deletes that file. getView inflates or reuses a row, stores the row's SlideView back
 * into its FileBean, collapses it and fills in the icon, name, size and time through initData.
 * onSlide keeps at most one row open by remembering the last opened SlideView and collapsing it
 * when a different row slides. Deleting a row, or replacing the list with updateUI, redraws the
 * list and reports the new item count to an optional DataSizeListener.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.model.FileBean;
import cn.com.prinofen.view.SlideView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileLocalRecordAdapter extends BaseAdapter implements View.OnClickListener, SlideView.OnSlideListener {

    private LayoutInflater mInflater;
    private List<FileBean> dataList;
    private Context context;
    /**
     * The row currently slid open, set by onSlide on status 2 and collapsed when a different row
     * starts sliding; nothing in this class clears it when that row shrinks.
     */
    private SlideView mLastSlideViewWithStatusOn;
    /**
     * Optional; every notification path checks it for null first.
     */
    private DataSizeListener listener;

    public FileLocalRecordAdapter(Context context, List<FileBean> dataList) {
        this.context = context;
        this.dataList = dataList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SlideView slideView;
        ItemHolder holder;
        // A new row nests the inflated layout inside a SlideView, builds the holder from that
        // SlideView so the ids are found within the wrapped content, and stores the holder as the
        // tag for reuse.
        if (convertView == null) {
            View view = mInflater.inflate(R.layout.item_local_file_record, null);
            slideView = new SlideView(context, 0);
            slideView.setContentView(view);
            holder = new ItemHolder(slideView);
            slideView.setOnSlideListener(this);
            slideView.setTag(holder);
        } else {
            slideView = (SlideView) convertView;
            holder = (ItemHolder) slideView.getTag();
        }

        // Records which SlideView currently shows this bean and collapses it, since a recycled
        // SlideView may still be open from the row it showed before.
        dataList.get(position).slideView = slideView;
        dataList.get(position).slideView.shrink();

        initData(dataList.get(position), holder, position);

        // Fires for every bound row, not only when the count changes, so the listener must
        // tolerate repeated calls with the same size.
        if (listener != null) {
            listener.onDataSizeChange(dataList.size());
        }

        return slideView;
    }

    /**
     * 初始化列表项数据
     */
    private void initData(FileBean bean, ItemHolder holder, int position) {
        holder.nameView.setText(bean.getName());
        if (TextUtils.isEmpty(bean.getName())) {
            holder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_unknown_file));
        } else {
            // 设置文件类型图标
            String fileName = bean.getName().toLowerCase();
            // Matching is by suffix on the lower-cased name with no dot required, so "Photo.JPEG"
            // takes the picture branch, as does any name ending in those letters; the first
            // matching branch wins.
            if (fileName.endsWith("bmp") || fileName.endsWith("gif") || fileName.endsWith("png")
                    || fileName.endsWith("jpeg") || fileName.endsWith("jpeg2000") || fileName.endsWith("swf")
                    || fileName.endsWith("svg") || fileName.endsWith("psd") || fileName.endsWith("tiff")
                    || fileName.endsWith("jpg")) {
                holder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.select_file_pic));
            } else if (fileName.endsWith("wav") || fileName.endsWith("amr") || fileName.endsWith("mp3")
                    || fileName.endsWith("wma") || fileName.endsWith("acc") || fileName.endsWith("midi")
                    || fileName.endsWith("m4a")) {
                holder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.select_file_audio));
            } else if (fileName.endsWith("mp4") || fileName.endsWith("avi") || fileName.endsWith("3gp")
                    || fileName.endsWith("wmv") || fileName.endsWith("rmvb")) {
                holder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.select_file_video));
            } else if (fileName.endsWith("xls") || fileName.endsWith("xlsx")) {
                holder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_excel_file));
            } else if (fileName.endsWith("doc") || fileName.endsWith("docx")) {
                holder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_word_file));
            } else if (fileName.endsWith("ppt")) {
                holder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_ppt_file));
            } else if (fileName.endsWith("txt")) {
                holder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_txt_file));
            } else if (fileName.endsWith("rar") || fileName.endsWith("zip")) {
                holder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_zip_file));
            } else if (fileName.endsWith("pdf")) {
                holder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_pdf_file));
            } else {
                holder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_unknown_file));
            }
        }

        long size;
        String filesize;
        size = bean.getSize();
        // Integer division truncates to whole kilobytes: 1536 bytes shows "1k" and anything under
        // 1024 bytes shows "0k".
        filesize = (size / 1024 + "k");
        holder.sizeView.setText(filesize);
        if (!TextUtils.isEmpty(bean.getTime())) {
            holder.timeView.setText(bean.getTime());
            holder.timeView.setVisibility(View.VISIBLE);
        } else {
            holder.timeView.setVisibility(View.GONE);
        }
        // The row position is stored on the delete target so onClick can find the bean; it is
        // rewritten on every bind because a recycled row moves to other positions.
        holder.holderView.setTag(position);
        holder.holderView.setOnClickListener(this);
    }

    @Override
    public void onSlide(View view, int status) {
        if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
            mLastSlideViewWithStatusOn.shrink();
        }
        // 2: 滑动展开状态
        if (status == 2) {
            mLastSlideViewWithStatusOn = (SlideView) view;
        }
    }

    /**
     * 再次更新UI
     */
    public void updateUI(ArrayList<FileBean> list) {
        // Replaces the list reference rather than copying its contents, so later deletions remove
        // items from the list passed in here.
        this.dataList = list;
        notifyDataSetChanged();
        onDataSizeChange();

    }

    private void onDataSizeChange() {
        if (listener != null) {
            listener.onDataSizeChange(dataList == null ? 0 : dataList.size());
        }
    }

    @Override
    public void onClick(View v) {
        // The position comes from the tag set in initData; the file at the bean's path is deleted
        // from storage before the entry is removed and the list redrawn.
        int position = (Integer) v.getTag();
        File file = new File(dataList.get(position).getPath());
        file.delete();
        dataList.remove(position);
        notifyDataSetChanged();
        onDataSizeChange();
    }

    /**
     * Caches a row's child views; built once per new SlideView and reused through its tag.
     */
    static class ItemHolder {
        View rootView;
        ImageView iconView;
        TextView nameView;
        TextView sizeView;
        TextView timeView;
        ViewGroup holderView;

        public ItemHolder(View v) {
            rootView = v.findViewById(R.id.rootview);
            iconView = (ImageView) v.findViewById(R.id.icon);
            nameView = (TextView) v.findViewById(R.id.name);
            sizeView = (TextView) v.findViewById(R.id.size);
            timeView = (TextView) v.findViewById(R.id.time);

            holderView = (ViewGroup) v.findViewById(R.id.holder);
        }
    }

    public void setListener(DataSizeListener listener) {
        this.listener = listener;
    }

    public interface DataSizeListener {
        public void onDataSizeChange(int size);
    }

    /**
     * Returns the SlideView that getView last assigned to the bean at this position.
     */
    @Override
    public SlideView getSlideViewByPostion(int position) {
        return dataList.get(position).slideView;
    }

}
