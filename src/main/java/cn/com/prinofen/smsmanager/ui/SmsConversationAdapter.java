package cn.com.prinofen.smsmanager.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.smsmanager.model.SmsMessage2;
import cn.com.prinofen.smsmanager.utils.TimeFormatter;

import java.util.List;

/**
 * The messages of one SMS thread in SmsConversationActivity: received ones on the left with the
 * contact's photo, sent ones on the right, each with its time. A message whose sending failed
 * gets a resend button; the button carries the message as its tag for the listener.
 */
public class SmsConversationAdapter extends BaseAdapter {

    public static final int MESSAGE_TYPE_INBOX = 1;
    public static final int MESSAGE_TYPE_DRAFT = 3;
    public static final int MESSAGE_TYPE_FAILED = 5;

    private final Context context;
    private final List<SmsMessage2> messages;
    private View.OnClickListener resendListener;

    public SmsConversationAdapter(Context context, List<SmsMessage2> messages) {
        this.context = context;
        this.messages = messages;
    }

    public void setOnclickListener(View.OnClickListener listener) {
        this.resendListener = listener;
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SmsMessage2 message = messages.get(position);
        boolean received = message.getType() == MESSAGE_TYPE_INBOX;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(received ? Gravity.START : Gravity.END);
        if (received && message.getHeadPhoto() != null) {
            ImageView photo = new ImageView(context);
            photo.setImageBitmap(message.getHeadPhoto());
            row.addView(photo);
        }
        LinearLayout bubble = new LinearLayout(context);
        bubble.setOrientation(LinearLayout.VERTICAL);
        TextView body = new TextView(context);
        body.setText(message.getBody());
        body.setTextColor(Color.BLACK);
        body.setBackgroundColor(received ? Color.WHITE : 0xFFB2E281);
        TextView time = new TextView(context);
        time.setText(TimeFormatter.formatTime(context, message.getDate(), true));
        bubble.addView(body);
        bubble.addView(time);
        if (!received && message.getType() == MESSAGE_TYPE_FAILED) {
            Button resend = new Button(context);
            resend.setText("!");
            resend.setTag(message);
            resend.setOnClickListener(resendListener);
            row.addView(resend);
        }
        row.addView(bubble);
        return row;
    }
}
