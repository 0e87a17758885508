/*
 * Lists impressions that friends wrote, each row showing the impression in a color chosen by
 * position, the author's name and a formatted creation time. A mode switches between viewing and
 * editing. Only in edit mode is a delete icon shown, tagged with its row position, and tapping it
 * passes that row's data to a registered callback. setMode redraws the list so the icon appears or
 * disappears at once.
 */
package com.obvalin.beside.ui.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.model.FriendImpressData;
import com.obvalin.beside.utils.UIUtils;
import com.obvalin.beside.utils.log.LogSystem;

import java.util.List;

public class BesideFriendImpressAdapter extends BaseAdapter implements View.OnClickListener {

    private String TAG = BesideFriendImpressAdapter.class.getSimpleName();
    private Activity _activity;
    /**
     * May stay null, in which case delete taps are logged and ignored.
     */
    private ListViewItemClickListener _listener;

    public List<FriendImpressData> lstDataSource;
    /**
     * Starts in view mode, so no delete icon shows until setMode switches to Edit.
     */
    private Model _mode = Model.Normal;

    public BesideFriendImpressAdapter(Activity activity, List<FriendImpressData> data) {
        this._activity = activity;
        this.lstDataSource = data;
    }

    public void setListViewItemClickListener(ListViewItemClickListener listener) {
        this._listener = listener;
    }

    /**
     * Redraws every visible row so each one picks up the new delete icon visibility.
     */
    public void setMode(Model mode)
    {
    	_mode = mode;
    	this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (lstDataSource != null && !lstDataSource.isEmpty()) ? lstDataSource.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (lstDataSource != null && !lstDataSource.isEmpty()) ? (position < lstDataSource
                .size() ? lstDataSource.get(position) : null) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = _activity.getLayoutInflater().inflate(R.layout.beside_item_friend_impress, null);
            holder.tvNickName = (TextView) convertView.findViewById(R.id.textview_friend_nickname_id);
            holder.tvFriendImpress = (TextView) convertView.findViewById(R.id.textview_friend_impress_id);
            holder.tvImpressTime = (TextView) convertView.findViewById(R.id.textview_friend_time_id);
            holder.imgDelete = (ImageView) convertView.findViewById(R.id.imageview_item_delete_id);
       
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        
        // INVISIBLE keeps the icon's space, so rows do not shift when the mode changes.
        if(_mode == Model.Normal)
        	holder.imgDelete.setVisibility(ImageView.INVISIBLE);
        else
        {
        	holder.imgDelete.setVisibility(ImageView.VISIBLE);
        	// The row's current position is stored as a boxed Integer and read back in onClick; it
        	// is refreshed on each bind so recycled rows point at the right entry.
        	holder.imgDelete.setTag((Integer)position);
        	holder.imgDelete.setOnClickListener(this);
        }

        FriendImpressData Data = (FriendImpressData) this.getItem(position);

        holder.tvFriendImpress.setText(Data.impression);
        // The color cycles every ten rows, so rows 3 and 13 share a color.
        holder.tvFriendImpress.setTextColor(getColor(position));
        holder.tvNickName.setText(Data.username);
        // createddatetime holds a timestamp as a decimal string; Long.parseLong throws if it is
        // not numeric.
        long impressTime = Long.parseLong(Data.createddatetime);
        // 获取拼凑好的格式化时间
        String fmtImpressTime = UIUtils.getFriendImpressDateTimeDisplay(impressTime);
        // 获取资源
        Resources resources = _activity.getResources();
        // 按照他需要的要求设置显示格式
        String realImpressTtime = String.format(
                resources.getString(R.string.beside_friend_impress_datetime_display), fmtImpressTime);
        // The formatted time is placed into the string resource template before display.
        holder.tvImpressTime.setText(realImpressTtime);

        return convertView;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.imageview_item_delete_id:

            	// The position comes from the last bind and indexes lstDataSource directly.
            	int position = (Integer)(v.getTag());
                LogSystem.i(TAG, "-->> friend imppress item delete position=" + position);

                // The data goes to the listener; this adapter does not remove the entry from
                // lstDataSource itself.
                FriendImpressData Data = lstDataSource.get(position);
                if (_listener != null)
                    _listener.itemOnClick(Data);

                break;

            default:

                break;
        }

    }

    /**
     * Picks a color from position modulo 10: position 13 gives remainder 3 and rgb(254, 73, 252).
     * A negative position gives a negative remainder, matches no case and keeps Color.RED.
     */
    private int getColor(int poistion) {
        int color = Color.RED;
        switch (poistion % 10)
        {
            case 0:
                color = Color.rgb(255, 207, 62);
                break;
            case 1:
                color = Color.rgb(252, 117, 36);
                break;
            case 2:
                color = Color.rgb(254, 73, 73);
                break;
            case 3:
                color = Color.rgb(254, 73, 252);
                break;
            case 4:
                color = Color.rgb(36, 57, 255);
                break;
            case 5:
                color = Color.rgb(71, 192, 255);
                break;
            case 6:
                color = Color.rgb(45, 239, 219);
                break;
            case 7:
                color = Color.rgb(26, 233, 75);
                break;
            case 8:
                color = Color.rgb(117, 288, 0);
                break;
            case 9:
                color = Color.rgb(51, 51, 51);
                break;
            default:
                break;
        }

        return color;
    }


    // Data Model，操作模式，普通模式和编辑模式
    public static enum Model {
        Edit, // 编辑模式，可以删除
        Normal; // 普通模式，用于查看，不可删除
    }

    // 定义Wrapper类
    class ViewHolder {
        TextView tvNickName = null;
        TextView tvFriendImpress = null;
        TextView tvImpressTime = null;
        ImageView imgDelete = null;
    }

    // 回调接口
    public interface ListViewItemClickListener {
        /**
         * Receives the impression whose delete icon was tapped in edit mode.
         */
        public void itemOnClick(FriendImpressData data);
    }

}
