package com.obvalin.beside.chatroom.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.chatroom.logic.ChatRoomManager;
import com.obvalin.beside.chatroom.model.AudioMessage;
import com.obvalin.beside.chatroom.model.BaseMessage;
import com.obvalin.beside.chatroom.model.ChatMessageStatus;
import com.obvalin.beside.chatroom.model.ImageMessage;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.video.AudioMediaPlayerUtils;

import java.util.List;

/**
 * Builds the rows of the chat room: the sender's name over the message, the user's own messages
 * on the right and the room's notices in the middle. A voice message plays when tapped.
 */
public class CharRoomViewBuilder {

    private final Context mContext;
    private final ListView mListView;

    public CharRoomViewBuilder(List<BaseMessage> messages, Context context, ListView listView) {
        mContext = context;
        mListView = listView;
    }

    /**
     * The row of the message; viewType tells own (11 and up), others' (1 to 10) and notices (21
     * and up) apart, as ChatRoomAdapter gives it.
     */
    public View getView(BaseMessage message, View convertView, int position, int viewType) {
        RowHolder holder;
        if (convertView != null && convertView.getTag() instanceof RowHolder) {
            holder = (RowHolder) convertView.getTag();
        } else {
            holder = new RowHolder(mContext);
            convertView = holder.root;
        }
        boolean own = viewType >= 11 && viewType < 21;
        boolean notice = viewType >= 21;
        holder.root.setGravity(notice ? Gravity.CENTER_HORIZONTAL : own ? Gravity.RIGHT : Gravity.LEFT);
        holder.name.setVisibility(notice || own ? View.GONE : View.VISIBLE);
        holder.name.setText(message.fromname);
        holder.image.setVisibility(View.GONE);
        holder.text.setVisibility(View.VISIBLE);
        holder.text.setOnClickListener(null);

        if (message instanceof ImageMessage) {
            ImageMessage image = (ImageMessage) message;
            holder.text.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            String uri = !TextUtils.isEmpty(image.imgpath) ? image.imgpath : image.imgdownloadurl;
            ImageFetcher.getFetcherInstance(mContext).loadImage(uri, holder.image, R.drawable.beside_contact_default);
        } else if (message instanceof AudioMessage) {
            final AudioMessage audio = (AudioMessage) message;
            holder.text.setText((audio.isplaying == 1 ? "■ " : "▶ ") + audio.audiotimes + "\"");
            holder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playOrStop(audio, (TextView) v);
                }
            });
        } else {
            holder.text.setText(message.content);
        }
        if (own && message.status == ChatMessageStatus.ChatMessageStatus_Failed) {
            holder.text.append(" !");
        }
        return convertView;
    }

    private void playOrStop(AudioMessage audio, TextView icon) {
        if (audio.isplaying == 1) {
            AudioMediaPlayerUtils.getInstance().stopAudio();
        } else {
            String path = !TextUtils.isEmpty(audio.localpath) ? audio.localpath : audio.sendpath;
            AudioMediaPlayerUtils.getInstance().playAudio(path, icon);
            AudioMediaPlayerUtils.getInstance().setAudioPlayCompletedListener(
                    new AudioMediaPlayerUtils.AudioPlayCompletedListener() {
                        @Override
                        public void audioPlayCompleted() {
                            ChatRoomManager.getChatRoomManager().changeAudioMsgStatusToStop();
                        }
                    });
        }
        ChatRoomManager.getChatRoomManager().changeAudioMsgStatus(audio);
    }

    /**
     * Stops the voice message that plays, e.g. when the screen goes away.
     */
    public void stopPlayAudio() {
        if (AudioMediaPlayerUtils.getInstance().isPlaying()) {
            AudioMediaPlayerUtils.getInstance().stopAudio();
            ChatRoomManager.getChatRoomManager().changeAudioMsgStatusToStop();
        }
    }

    private static class RowHolder {
        final LinearLayout root;
        final TextView name;
        final TextView text;
        final ImageView image;

        RowHolder(Context context) {
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            root.setPadding(pad, pad, pad, pad);
            name = new TextView(context);
            text = new TextView(context);
            image = new ImageView(context);
            int size = (int) (120 * context.getResources().getDisplayMetrics().density);
            root.addView(name);
            root.addView(text);
            root.addView(image, new LinearLayout.LayoutParams(size, size));
            root.setTag(this);
        }
    }
}
