/*
 * Shows a person's work history rows and, in Edit mode, lets the user delete a row after a
 * confirmation. setModel switches between Normal and Edit and redraws the list. getView fills
 * recycled rows through a ViewHolder and, in Edit mode, stores the row position on the delete
 * icon. onClick reads that position back when the dialog is confirmed and hands the matching item
 * to the registered listener. The adapter never removes anything from lstSource itself, so the
 * listener must update the list and refresh it.
 */
package com.obvalin.beside.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.model.BesideWorkItemData;
import cn.com.prinofen.dialog.AlertDialogF;
import com.obvalin.beside.ui.dialog.PersonAddWorkDateDialog;
import com.obvalin.beside.utils.log.LogSystem;

import java.util.List;

public class BesidePersonWorkAdapter extends BaseAdapter implements
        View.OnClickListener {
    /**
     * Callback that receives the item whose deletion the user confirmed.
     */
    public interface ListViewItemClickListener {
        void itemOnClick(BesideWorkItemData workItemData);
    }

    public enum Model {
        Edit, Normal
    }

    private ListViewItemClickListener _listener;
    private String TAG = BesidePersonWorkAdapter.class.getSimpleName();
    private Activity _activity;
    /**
     * Starts in Normal, so delete icons stay hidden until setModel(Model.Edit) is called.
     */
    private Model _mode = Model.Normal;
    /**
     * Public and held by reference, so the caller may edit it directly; a null list yields zero
     * rows.
     */
    public List<BesideWorkItemData> lstSource;

    public BesidePersonWorkAdapter(Activity activity,
                                   List<BesideWorkItemData> lstSource) {
        this._activity = activity;
        this.lstSource = lstSource;
    }

    public void setListViewItemClickListener(
            ListViewItemClickListener listViewItemClickListener) {
        this._listener = listViewItemClickListener;
    }

    public int getCount() {

        if (null != lstSource && lstSource.size() > 0) {
            return lstSource.size();
        }
        return 0;
    }

    /**
     * notifyDataSetChanged sends every visible row through getView again, so the delete icons
     * appear or vanish at once.
     */
    public void setModel(Model mode) {
        this._mode = mode;
        notifyDataSetChanged();
    }

    public Model getModel() {
        return this._mode;
    }

    /**
     * Returns null rather than throwing when the list is null or empty, or when the index is past
     * the end.
     */
    public Object getItem(int arg0) {
        if (lstSource == null || lstSource.isEmpty() || arg0 >= lstSource.size()) {
            return null;
        } else {
            return lstSource.get(arg0);
        }
    }

    public long getItemId(int arg0) {
        return arg0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and caches the child views only for a fresh row; recycled rows reuse the
        // ViewHolder stored in the tag.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = _activity.getLayoutInflater().inflate(
                    R.layout.beside_item_personinfo_work_sub, null);
            viewHolder.imgDelete = (ImageView) convertView
                    .findViewById(R.id.imageview_item_work_delete_id);
            viewHolder.tvCompany = (TextView) convertView
                    .findViewById(R.id.textview_item_company_id);
            viewHolder.tvPosition = (TextView) convertView
                    .findViewById(R.id.textview_item_position);
            viewHolder.tvWprkTime = (TextView) convertView
                    .findViewById(R.id.textview_item_work_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 隐藏删除
        if (_mode == Model.Normal) {
            viewHolder.imgDelete.setVisibility(View.GONE);
        }
        // 显示删除
        else {
            viewHolder.imgDelete.setVisibility(View.VISIBLE);
            // onClick reads this position tag back, so it is refreshed on every bind because a
            // recycled icon may have belonged to another row.
            viewHolder.imgDelete.setTag(position);
            viewHolder.imgDelete.setOnClickListener(this);
        }

        BesideWorkItemData item = (BesideWorkItemData) getItem(position);
        viewHolder.tvCompany.setText(item.company);
        viewHolder.tvPosition.setText(item.position);
        // workTime is rebuilt from beginyear and endyear on every bind and written back into the
        // item. If endyear equals PersonAddWorkDateDialog.current, shown here as C, then "B-C"
        // becomes "B-" followed by the localized "now" text; replace swaps every occurrence of C
        // in the string.
        item.workTime = String.format("%s-%s", item.beginyear, item.endyear);
        String now = String.valueOf(PersonAddWorkDateDialog.current);
        if (item.workTime.contains(now)) {
            item.workTime = item.workTime.replace(now, _activity
                    .getResources().getString(
                            R.string.beside_person_add_work_now));
        }
        viewHolder.tvWprkTime.setText(item.workTime);

        return convertView;
    }

    public void onClick(final View v) {
        if (v.getId() == R.id.imageview_item_work_delete_id) {
            // 编辑我的工作经验中删除工作经历
            BesideInitUtil.reportWrapper(163800014L);
            AlertDialogF.Builder builder = new AlertDialogF.Builder(_activity);
            builder.setTitle(_activity
                    .getString(R.string.beside_setting_stranger_noinfo_confirm_title));
            builder.setMessage(_activity
                    .getString(R.string.beside_person_work_comfirm_delete));
            builder.setCancelable(true);
            builder.setPositiveButton(
                    R.string.beside_person_work_comfirm_ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // Read when the user confirms rather than when the icon was tapped, so
                            // it reflects the tag at that moment.
                            int position = (Integer) v.getTag();
                            LogSystem
                                    .i(TAG,
                                            "-->> person work item delete position="
                                                    + position);
                            BesideWorkItemData workItemData = lstSource
                                    .get(position);
                            if (null != _listener) {
                                _listener.itemOnClick(workItemData);
                            }
                        }
                    });
            // Cancelling does nothing; because of the cancelable settings, the dialog also closes
            // on back press or a touch outside it.
            builder.setNegativeButton(
                    R.string.beside_person_work_comfirm_cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                        }
                    });
            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * Holds the row's child views so that recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView imgDelete;
        TextView tvCompany;
        TextView tvPosition;
        TextView tvWprkTime;
    }
}
