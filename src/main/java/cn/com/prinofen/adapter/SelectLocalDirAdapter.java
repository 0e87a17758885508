/*
 * Lists local directories for a file picker, showing each directory's icon and name in a row. The
 * list comes from the constructor and can be replaced by update, which redraws the list. Rows are
 * recycled through a holder stored in each view's tag, and fileType decides whether the name shows
 * the directory's file count.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.model.SelectFileDirBean;

import java.util.List;

public class SelectLocalDirAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private List<SelectFileDirBean> data;
    private int fileType;

    public SelectLocalDirAdapter(Context context, List<SelectFileDirBean> data, int fileType)
    {
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.fileType = fileType;
    }

    /**
     * Replaces the list and redraws the rows. A null list shows no rows.
     */
    public void update(List<SelectFileDirBean> data)
    {
        this.data = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position)
    {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        DirViewHolder holder = null;
        SelectFileDirBean bean = data.get(position);
        if (convertView == null)
        {
            convertView = initView();
        }
        // New and reused views both carry the holder that initView sets.
        holder = (DirViewHolder) convertView.getTag();
        holder.iconView.setBackgroundResource(bean.iconResId);
        // For fileType 2 only the name is shown. Any other type appends the file count, for
        // example Camera   (12).
        if (fileType == 2)
        {
            holder.nameView.setText((bean.name));
        }
        else
        {
            holder.nameView.setText((bean.name + "   (" + bean.getFileNum() + ")"));
        }
        return convertView;
    }

    private View initView()
    {
        View convertView = inflater.inflate(R.layout.item_select_file_directory, null);
        DirViewHolder holder = new DirViewHolder();
        holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
        holder.nameView = (TextView) convertView.findViewById(R.id.name);
        convertView.setTag(holder);
        return convertView;
    }

    static class DirViewHolder
    {
        ImageView iconView;
        TextView nameView;
    }
}
