package cn.com.prinofen.smsmanager.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.smsmanager.model.SmsListBean;

import java.util.List;

/**
 * Rows of the SMS conversation lists (SmsListController, SmsListIsformActivity): the address, the
 * last message and its time, bold while unread. Each row has a delete button that the lists show
 * in place of the time on a swipe; the adapter remembers which row's button is showing
 * (curDel_btn, the time it hides, and that row's id).
 */
public class SmsListAdapter extends BaseAdapter {

    private final Context context;
    private List<SmsListBean> listBeans;
    private Button curDel_btn;
    private TextView curMessageTimeTextView;
    private String curDel_UserId;

    /** The views of one row, kept as the row's tag. */
    public static class ItemViewHolder {
        public TextView nameText;
        public TextView bodyText;
        public TextView timeText;
        public Button deleteButton;
    }

    public SmsListAdapter(Context context, List<SmsListBean> listBeans) {
        this.context = context;
        this.listBeans = listBeans;
    }

    public void setListBeans(List<SmsListBean> listBeans) {
        this.listBeans = listBeans;
    }

    @Override
    public int getCount() {
        return listBeans == null ? 0 : listBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return listBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return listBeans.get(position).getThreadId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            convertView = newRow(holder = new ItemViewHolder());
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        SmsListBean bean = listBeans.get(position);
        boolean unread = bean.isRead(); // ConversationList.loadConversations passes read == 0 here
        holder.nameText.setText(bean.getAddress());
        holder.nameText.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
        holder.bodyText.setText(bean.getBody());
        holder.timeText.setText(DateFormat.format("MM-dd kk:mm", bean.getDate()));
        // A recycled row must not keep the delete button of another conversation.
        boolean deleting = String.valueOf(bean.getThreadId()).equals(curDel_UserId);
        holder.deleteButton.setVisibility(deleting ? View.VISIBLE : View.GONE);
        holder.timeText.setVisibility(deleting ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private View newRow(ItemViewHolder holder) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        holder.nameText = new TextView(context);
        holder.bodyText = new TextView(context);
        holder.bodyText.setSingleLine(true);
        holder.bodyText.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(holder.nameText);
        texts.addView(holder.bodyText);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        holder.timeText = new TextView(context);
        row.addView(holder.timeText);
        holder.deleteButton = new Button(context);
        holder.deleteButton.setText(R.string.activity_sms_delete_allmsg);
        holder.deleteButton.setFocusable(false);
        holder.deleteButton.setVisibility(View.GONE);
        row.addView(holder.deleteButton);
        return row;
    }

    public Button getcurDel_btn() {
        return curDel_btn;
    }

    public void setcurDel_btn(Button button) {
        curDel_btn = button;
    }

    public TextView getcurMessageTimeTextView() {
        return curMessageTimeTextView;
    }

    public void setcurMessageTimeTextView(TextView textView) {
        curMessageTimeTextView = textView;
    }

    public void setcurDel_UserId(String userId) {
        curDel_UserId = userId;
    }
}
