/*
 * Binds an array of chat messages to rows of a conversation list, drawing each as a left or right
 * bubble. Each row reuses one inflated layout whose child views are cached in a holder. getView
 * asks getItemViewType for the side and shows the text, audio or picture body according to the
 * message type. It then fills the row in by session type and message type, passing audio and image
 * rows to setAudioLayout and setImageLayout. The array is replaced by setData, addChatRecord or
 * getChatRecord, or grown by addMessage, and each of these notifies the list. A session must be
 * set before the list asks for rows or view types, and setMyUri decides which messages are drawn
 * on the right.
 */
package cn.com.prinofen.android.ui.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.DateFormatter;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.interfaces.RichTextClickListener;
import cn.com.prinofen.android.ui.view.gif.EmotionParser;
import cn.com.prinofen.core.im.model.ChatMessage;
import cn.com.prinofen.core.im.model.IMSession;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

public class ConversationAdapter extends BaseAdapter {

    /**
     * Layout handed to the rich-text parser and to EmotionParser whenever message text is
     * rendered.
     */
    private View emotionLayout;
    private View.OnClickListener mListener;
    private View.OnCreateContextMenuListener mContextMenuListener;
    /**
     * Backing array for the rows. Row positions index it directly. It starts empty rather than
     * null, so getCount is 0 until data arrives.
     */
    private ChatMessage[] messageList;
    /**
     * Map passed unchanged to ToastUtils.parseRichText and EmotionParser.parse on every text
     * render.
     */
    private Map caches;
    /**
     * LEFT and RIGHT are the only values getItemViewType returns. getView compares against LEFT
     * and treats anything else as the right-hand layout.
     */
    final private int LEFT = 1;
    final private int RIGHT = 2;
    /**
     * Weak reference, so the adapter alone does not keep the click listener reachable. Once it is
     * collected, get() yields null, and that null is what gets passed to parseRichText.
     */
    private WeakReference richTextListenerReference;
    /**
     * Age limit in milliseconds (90 seconds) for an audio transfer still marked as in progress. An
     * older one is drawn as failed instead of animating.
     */
    private static long AUDIO_MESSAGE_TIMEOUT = 90000;
    /**
     * Source of the session type that chooses layouts and nickname rules. getView also locks on it
     * while filling a row.
     */
    protected IMSession mImSession;
    /**
     * The local user's URI. A message whose sender URI equals it goes on the right; while it is
     * null, every row goes on the left.
     */
    protected String myUri;

    /**
     * Starts with an empty message array so the list can be attached before any session data is
     * set.
     */
    public ConversationAdapter(View emotionLayout, RichTextClickListener richTextListenerReference, Map mapCache) {
        super();
        this.emotionLayout = emotionLayout;
        this.richTextListenerReference = new WeakReference<RichTextClickListener>(richTextListenerReference);
        messageList = new ChatMessage[0];
        this.caches = mapCache;
    }

    /**
     * Fills the audio parts of a recycled row from the message's play state and transfer status.
     * Values not matched by a case leave the related views as the previous binding left them.
     */
    private void setAudioLayout(final ChatMessage chatMessage, ViewHolder holder) {
        holder.nickname.setVisibility(View.GONE);
        // A duration of 5 shows as 5" (a double-quote suffix). Zero clears the label so a recycled
        // row does not keep an old duration.
        if (chatMessage.getAudioDuration() != 0) {
            holder.content.setText(chatMessage.getAudioDuration() + "\"");
        } else {
            holder.content.setText("");
        }
        // States 1 and 3 stop the playing animation and hide its icon. State 2 shows and starts it
        // and marks the message as played. Other states leave the icon untouched.
        switch (chatMessage.getPlayState()) {
            case 1:
            case 3:
                holder.playingAnimation.stop();
                holder.playingAudio.setVisibility(View.INVISIBLE);
                break;
            case 2:
                holder.playingAudio.setVisibility(View.VISIBLE);
                holder.playingAnimation.start();
                chatMessage.markPlayed();
                break;
        }

        // Status 1 animates the left step icon (upload) and 2 the right one (download). Statuses 3
        // and 4 hide those icons, and 5 and 6 show a warning with a disabled speaker.
        switch (chatMessage.getAudioTransferStatus()) {
            case 1:
                // Message time and the current clock are both in milliseconds. A message stamped
                // 100 s ago gives 100000 > 90000, so it shows the warning rather than the upload
                // animation.
                if (System.currentTimeMillis() - chatMessage.getTime() > AUDIO_MESSAGE_TIMEOUT) {
                    holder.loudspeaker.setImageResource(R.drawable.icon_sound_disable);
                    holder.sendStepLeft.setImageResource(R.drawable.icon_msg_warning);
                } else {
                    holder.sendStepLeft.setImageResource(R.anim.intercome_upload_anim);
                    // The holder's animation reference is refreshed from the newly set drawable,
                    // so the stop() calls in statuses 3 and 4 act on the animation that is
                    // actually running.
                    holder.sendStepLeftAnimation = (AnimationDrawable) holder.sendStepLeft.getDrawable();
                    holder.sendStepLeftAnimation.start();
                }
                break;
            case 2:
                if (System.currentTimeMillis() - chatMessage.getTime() > AUDIO_MESSAGE_TIMEOUT) {
                    holder.loudspeaker.setImageResource(R.drawable.icon_sound_disable);
                    holder.sendStepRight.setImageResource(R.drawable.icon_msg_warning);
                } else {
                    holder.sendStepRight.setImageResource(R.anim.intercome_download_anim);
                    holder.sendStepRightAnimation = (AnimationDrawable) holder.sendStepRight.getDrawable();
                    holder.sendStepRightAnimation.start();
                }
                break;
            case 3:
                holder.sendStepLeft.setVisibility(View.GONE);
                // Stops whatever animation the holder last captured for the left icon, either from
                // inflation or from an earlier status-1 binding.
                holder.sendStepLeftAnimation.stop();
                break;
            case 4:
                holder.sendStepRight.setVisibility(View.GONE);
                holder.sendStepRightAnimation.stop();
                break;
            case 5:
                holder.loudspeaker.setImageResource(R.drawable.icon_sound_disable);
                holder.sendStepLeft.clearAnimation();
                holder.sendStepLeft.setImageResource(R.drawable.icon_msg_warning);
                break;
            case 6:
                holder.loudspeaker.setImageResource(R.drawable.icon_sound_disable);
                holder.sendStepRight.clearAnimation();
                holder.sendStepRight.setImageResource(R.drawable.icon_msg_warning);
                break;
        }
    }

    /**
     * Shows an image message and its transfer state. When the file at the message path decodes,
     * the picture and its progress mask are sized to the image's pixel dimensions. The path value
     * sd_card_not_enough skips decoding entirely and leaves saveUri null.
     */
    private void setImageLayout(final ChatMessage chatMessage, ViewHolder holder) {
        holder.nickname.setVisibility(View.GONE);
        holder.imageFrame.setVisibility(View.VISIBLE);
        holder.picture.setVisibility(View.VISIBLE);
        BitmapFactory.Options options = new BitmapFactory.Options();
        Uri saveUri = null;
        // Built even when the path is the sd_card_not_enough marker. Status 10 reuses it to check
        // whether the file exists.
        File imgSrc = new File(chatMessage.getFilePath());
        if (!chatMessage.getFilePath().equals("sd_card_not_enough")) {
            saveUri = Uri.parse(chatMessage.getFilePath());
            if (null != saveUri) {
                String imgPath = saveUri.getPath();
                if (imgPath != null && !"".equals(imgPath)) {
                    // Full decode for display. A null bitmap or a missing file falls through to
                    // the placeholder branch below.
                    Bitmap bitmap = BitmapFactory.decodeFile(saveUri.getPath());
                    if (imgSrc.exists() && bitmap != null) {
                        holder.picture.setImageBitmap(bitmap);
                        // The bounds-only decode fills outWidth and outHeight without allocating
                        // pixels. For a 320x240 file, both the mask and the picture become 320
                        // wide and 240 high.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(chatMessage.getFilePath(), options);
                        // The mask's own params object is also set on the picture, so both views
                        // share one size and the mask exactly covers the image.
                        ViewGroup.LayoutParams layoutParams = holder.mask.getLayoutParams();
                        layoutParams.height = options.outHeight;
                        layoutParams.width = options.outWidth;
                        holder.mask.setLayoutParams(layoutParams);
                        holder.picture.setLayoutParams(layoutParams);
                    } else {
                        // The placeholder, and the resizing to its size, only happen when the app
                        // state is nonzero. Otherwise the picture is cleared.
                        if (AppContext.getState() != 0) {
                            holder.picture.setImageResource(R.drawable.img_placeholder_normal);
                            options.inJustDecodeBounds = true;
                            // Measures the placeholder drawable the same way, so the mask matches
                            // the placeholder's size instead.
                            BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.img_placeholder_normal, options);
                            ViewGroup.LayoutParams layoutParams = holder.mask.getLayoutParams();
                            layoutParams.height = options.outHeight;
                            layoutParams.width = options.outWidth;
                            holder.mask.setLayoutParams(layoutParams);
                            holder.picture.setLayoutParams(layoutParams);

                        } else {
                            holder.picture.setImageDrawable(null);
                        }
                    }
                }
            }
        } else {
            saveUri = null;
        }
        // Statuses 1, 2 and 11 keep the mask and a percentage visible. 3 and 4 show success, 5 and
        // 6 a warning, 9 a spinner over the placeholder, 10 the final picture and 12 the failure
        // placeholder.
        switch (chatMessage.getImageTransferStatus()) {
            case 1:
                holder.waitingProgress.setVisibility(View.GONE);
                holder.mask.setVisibility(View.VISIBLE);
                // Progress 40 shows "40%". The text view was made visible for image rows in
                // getView, so cases that only set text rely on that.
                holder.progressText.setText(chatMessage.getProgress() + "%");
                holder.sendStepLeft.setImageResource(R.anim.intercome_upload_anim);
                holder.sendStepLeftAnimation = (AnimationDrawable) holder.sendStepLeft.getDrawable();
                holder.sendStepLeftAnimation.start();
                break;
            case 2:
                holder.mask.setVisibility(View.VISIBLE);
                holder.waitingProgress.setVisibility(View.GONE);
                holder.progressText.setText(chatMessage.getProgress() + "%");
                holder.sendStepRight.setImageResource(R.anim.intercome_download_anim);
                holder.sendStepRightAnimation = (AnimationDrawable) holder.sendStepRight.getDrawable();
                holder.sendStepRightAnimation.start();
                break;
            case 3:
                holder.waitingProgress.setVisibility(View.GONE);
                holder.mask.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
                // Statuses 3 and 4 swap in a static success icon, then stop the holder's stored
                // animation.
                holder.sendStepLeft.setImageResource(R.drawable.icon_msg_success);
                holder.sendStepLeftAnimation.stop();
                break;
            case 4:
                holder.mask.setVisibility(View.GONE);
                holder.waitingProgress.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
                holder.sendStepRight.setImageResource(R.drawable.icon_msg_success);
                holder.sendStepRightAnimation.stop();
                break;
            case 5:
                holder.mask.setVisibility(View.GONE);
                holder.waitingProgress.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
                holder.sendStepLeft.clearAnimation();
                holder.sendStepLeft.setImageResource(R.drawable.icon_msg_warning);
                break;
            case 6:
                holder.mask.setVisibility(View.GONE);
                holder.waitingProgress.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
                holder.sendStepRight.clearAnimation();
                holder.sendStepRight.setImageResource(R.drawable.icon_msg_warning);
                break;
            // Shows the normal placeholder with the waiting spinner and hides the download icon.
            case 9:
                holder.mask.setVisibility(View.GONE);
                holder.picture.setImageResource(R.drawable.img_placeholder_normal);
                holder.waitingProgress.setVisibility(View.VISIBLE);
                holder.progressText.setVisibility(View.GONE);
                holder.sendStepRight.setVisibility(View.GONE);
                holder.sendStepRightAnimation.stop();
                break;
            case 10:
                holder.mask.setVisibility(View.GONE);
                holder.waitingProgress.setVisibility(View.GONE);
                // Displays the saved file by URI if it exists and the normal placeholder if it
                // does not. The sd_card_not_enough marker shows the failure placeholder instead.
                if (!chatMessage.getFilePath().equals("sd_card_not_enough")) {
                    if (imgSrc.exists()) {
                        holder.picture.setImageURI(saveUri);
                    } else {
                        holder.picture.setImageResource(R.drawable.img_placeholder_normal);
                    }
                } else {
                    holder.picture.setImageResource(R.drawable.img_placeholder_fail);
                }
                holder.progressText.setVisibility(View.GONE);
                holder.sendStepRight.setVisibility(View.GONE);
                holder.sendStepRightAnimation.stop();
                break;
            // Keeps the mask and percentage on screen but hides the upload icon and stops its
            // animation.
            case 11:
                holder.waitingProgress.setVisibility(View.GONE);
                holder.mask.setVisibility(View.VISIBLE);
                holder.progressText.setText(chatMessage.getProgress() + "%");
                holder.sendStepLeft.setVisibility(View.GONE);
                holder.sendStepLeft.clearAnimation();
                holder.sendStepLeftAnimation.stop();
                break;
            case 12:
                holder.mask.setVisibility(View.GONE);
                holder.waitingProgress.setVisibility(View.GONE);
                holder.picture.setImageResource(R.drawable.img_placeholder_fail);
                holder.progressText.setVisibility(View.GONE);
                holder.sendStepRight.setVisibility(View.GONE);
                holder.sendStepRightAnimation.stop();
                break;
        }

    }

    /**
     * Takes both the session and its own message array from the session, then refreshes the list.
     */
    public void addChatRecord(IMSession session, ChatMessage[] chatMessage) {
        mImSession = session;
        messageList = mImSession.getMessages();
        this.notifyDataSetChanged();
    }

    /**
     * Appends by copying into an array one longer. With 3 messages, the new array has length 4 and
     * msg sits at index 3. Each call copies the whole array.
     */
    public void addMessage(ChatMessage msg) {
        ChatMessage[] tempMsg = new ChatMessage[messageList.length + 1];
        // An empty list has nothing to copy, so only the new message is placed.
        if (messageList.length != 0) {
            System.arraycopy(messageList, 0, tempMsg, 0, messageList.length);
        }
        tempMsg[messageList.length] = msg;
        messageList = tempMsg;
        this.notifyDataSetChanged();
    }

    /**
     * Uses the given array itself as the backing list. A null array makes getCount return 0 and
     * getItem return null.
     */
    public void getChatRecord(IMSession session, ChatMessage[] chatMessage) {
        mImSession = session;
        messageList = chatMessage;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messageList != null ? messageList.length : 0;
    }

    @Override
    public Object getItem(int i) {
        // Positions at or past the end yield null. getView and getItemViewType both handle a null
        // item.
        return messageList != null && messageList.length >
                i ? messageList[i] : null;
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids follow positions rather than messages.
        return i;
    }

    /**
     * Session type 10 always gives LEFT. Otherwise, message type 1 gives LEFT, a sender URI equal
     * to myUri gives RIGHT, and everything else gives LEFT.
     */
    @Override
    public int getItemViewType(int position) {
        ChatMessage chatMessage = (ChatMessage) getItem(position);
        int result = LEFT;
        switch (mImSession.getType()) {
            // system conversation
            case 10:
                result = LEFT;
                break;
            default:
                if (chatMessage == null) {
                    result = LEFT;
                } else {
                    if (chatMessage.getMessageType() == 1) {
                        result = LEFT;
                    } else if (myUri != null && myUri.equals(chatMessage.getSenderUri())) {
                        result = RIGHT;
                    } else {
                        result = LEFT;
                    }
                }
                break;
        }
        return result;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        // A position with no message returns the supplied view unchanged, without binding
        // anything.
        View view = null;
        int viewType = getItemViewType(i);
        ChatMessage message = (ChatMessage) getItem(i);
        if (message == null) {
            view = v;
        } else {
            // Message type codes compared against getMessageType below.
            final int SMG_TYPE_IMAGE = 15;
            final int SMG_TYPE_VOICE = 14;
            String nickname;
            int messageType = message.getMessageType();
            ViewHolder viewHolder;
            // The first use of a row inflates the layout and caches every child view in a holder
            // stored as the view's tag. The animation fields start as the drawables the layout was
            // inflated with.
            if (null == v) {
                view = ToastUtils.getInflater().inflate(R.layout.item_conversation_timebox, null);
                viewHolder = new ViewHolder();
                viewHolder.root = (LinearLayout) view.findViewById(R.id.linearlayout_root);
                viewHolder.messageBody = (LinearLayout) view.findViewById(R.id.linearlayout_message_body);
                viewHolder.nickname = (TextView) view.findViewById(R.id.textview_nickname);
                viewHolder.timeBox = (TextView) view.findViewById(R.id.textview_time_box);
                viewHolder.content = (TextView) view.findViewById(R.id.textview_content);
                viewHolder.loudspeaker = (ImageView) view.findViewById(R.id.imageview_loudspeaker);
                viewHolder.playingAudio = (ImageView) view.findViewById(R.id.imageview_playing_audio);
                viewHolder.sendStepLeft = (ImageView) view.findViewById(R.id.imageview_send_step_left);
                viewHolder.sendStepRight = (ImageView) view.findViewById(R.id.imageview_send_step_right);
                viewHolder.unreadAudio = (ImageView) view.findViewById(R.id.imageview_unread_audio);
                viewHolder.playingAnimation = (AnimationDrawable) viewHolder.playingAudio.getDrawable();
                viewHolder.sendStepLeftAnimation = (AnimationDrawable) viewHolder.sendStepLeft.getDrawable();
                viewHolder.sendStepRightAnimation = (AnimationDrawable) viewHolder.sendStepRight.getDrawable();
                viewHolder.imageFrame = (FrameLayout) view.findViewById(R.id.framelayout_image_id);
                viewHolder.picture = (ImageView) view.findViewById(R.id.imageview_pic);
                viewHolder.mask = (ImageView) view.findViewById(R.id.imageview_mask);
                viewHolder.progressText = (TextView) view.findViewById(R.id.textview_process);
                viewHolder.picMessageBody = (LinearLayout) view.findViewById(R.id.linearlayout_message_body_pic);
                viewHolder.waitingProgress = (ProgressBar) view.findViewById(R.id.waiting_pb);
                view.setTag(viewHolder);
            } else {
                view = v;
                viewHolder = (ViewHolder) view.getTag();
            }
            // Positions are re-tagged on every bind because a recycled row may now show another
            // message. The shared click and context-menu listeners read these tags to find the
            // message.
            viewHolder.messageBody.setTag(Integer.valueOf(i));
            viewHolder.messageBody.setOnClickListener(mListener);
            viewHolder.messageBody.setOnCreateContextMenuListener(mContextMenuListener);
            viewHolder.picMessageBody.setOnClickListener(mListener);
            viewHolder.picMessageBody.setOnCreateContextMenuListener(mContextMenuListener);
            viewHolder.picMessageBody.setTag(Integer.valueOf(i));
            viewHolder.content.setTag(Integer.valueOf(i));
            viewHolder.content.setOnClickListener(mListener);
            // Re-enables both bodies so state set on a recycled row for another message does not
            // carry over.
            viewHolder.messageBody.setEnabled(true);
            viewHolder.picMessageBody.setEnabled(true);

            // Each branch sets the visibility of the body views it uses, because the recycled row
            // may last have shown a different kind of message.
            if (messageType == SMG_TYPE_VOICE) {
                viewHolder.nickname.setVisibility(View.GONE);
                viewHolder.loudspeaker.setVisibility(View.VISIBLE);
                viewHolder.loudspeaker.setImageResource(R.drawable.icon_sound_normal);
                viewHolder.imageFrame.setVisibility(View.GONE);
                viewHolder.picMessageBody.setVisibility(View.GONE);
                viewHolder.waitingProgress.setVisibility(View.GONE);
                viewHolder.messageBody.setVisibility(View.VISIBLE);
                viewHolder.progressText.setVisibility(View.GONE);
            } else if (messageType == SMG_TYPE_IMAGE) {
                viewHolder.nickname.setVisibility(View.GONE);
                viewHolder.loudspeaker.setVisibility(View.GONE);
                viewHolder.playingAudio.setVisibility(View.GONE);
                viewHolder.picture.setVisibility(View.VISIBLE);
                viewHolder.picMessageBody.setVisibility(View.VISIBLE);
                viewHolder.messageBody.setVisibility(View.GONE);
                viewHolder.progressText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.loudspeaker.setVisibility(View.GONE);
                viewHolder.playingAudio.setVisibility(View.GONE);
                viewHolder.imageFrame.setVisibility(View.GONE);
                viewHolder.picMessageBody.setVisibility(View.GONE);
                viewHolder.messageBody.setVisibility(View.VISIBLE);
                viewHolder.progressText.setVisibility(View.GONE);
                viewHolder.waitingProgress.setVisibility(View.GONE);
            }
            // Left rows use the left bubble. The nickname shows for session types 6 and 2, or type
            // 1 with more than one member. Voice and image rows hide the nickname again and show
            // the right step icon, plus the unread dot for unheard voice.
            if (viewType == LEFT) {
                viewHolder.timeBox.setGravity(Gravity.LEFT);
                viewHolder.root.setGravity(Gravity.LEFT);
                viewHolder.messageBody.setBackgroundResource(R.drawable.button_bubble_left);
                viewHolder.picMessageBody.setBackgroundResource(R.drawable.button_bubble_left);
                if (mImSession.getType() == 6
                        || mImSession.getType() == 2
                        || (mImSession.getType() == 1 && mImSession.getMemberCount() > 1)) {
                    viewHolder.nickname.setVisibility(View.VISIBLE);
                    viewHolder.nickname.setTextColor(0xFF006699);
                } else {
                    viewHolder.nickname.setVisibility(View.GONE);
                }
                viewHolder.sendStepLeft.setVisibility(View.GONE);
                if (messageType == SMG_TYPE_VOICE || messageType == SMG_TYPE_IMAGE) {
                    viewHolder.nickname.setVisibility(View.GONE);
                    viewHolder.sendStepRight.setVisibility(View.VISIBLE);
                    if (messageType == SMG_TYPE_VOICE && !message.isRead()) {
                        viewHolder.unreadAudio.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.unreadAudio.setVisibility(View.GONE);
                    }

                } else {
                    viewHolder.unreadAudio.setVisibility(View.GONE);
                    viewHolder.sendStepRight.setVisibility(View.GONE);
                }

            } else {
                // Right rows use the right bubble and never show a nickname. Voice and image rows
                // show the left step icon, which setAudioLayout and setImageLayout drive with the
                // upload animation.
                viewHolder.timeBox.setGravity(Gravity.RIGHT);
                viewHolder.root.setGravity(Gravity.RIGHT);
                viewHolder.messageBody.setBackgroundResource(R.drawable.button_bubble_right);
                viewHolder.picMessageBody.setBackgroundResource(R.drawable.button_bubble_right);
                viewHolder.nickname.setVisibility(View.GONE);
                viewHolder.unreadAudio.setVisibility(View.GONE);
                viewHolder.sendStepRight.setVisibility(View.GONE);

                if (messageType == SMG_TYPE_VOICE || messageType == SMG_TYPE_IMAGE) {

                    viewHolder.sendStepLeft.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.sendStepLeft.setVisibility(View.GONE);
                }
            }
            viewHolder.timeBox.setText(DateFormatter.format(message.getTime()));
            // The session's type and participants are read while holding the session's lock for
            // the whole fill-in.
            synchronized (mImSession) {
                // Session types 2, 5 and 6 show the nickname on left rows, then fall into type 1's
                // single-participant check, then into the per-message fill shared with other
                // types. Type 10 has its own system-message layout.
                switch (mImSession.getType()) {
                    case 2:
                    case 5:
                    case 6:
                        if (viewType == LEFT) {
                            viewHolder.nickname.setVisibility(View.VISIBLE);
                        }
                        // fall through
                    case 1:
                        // In a session with one participant, the nickname appears whenever the
                        // sender's URI differs from that participant.
                        if (mImSession.getParticipants().length == 1 && message.getSender() != null && null != message.getSender().getUri()
                                && !message.getSender().getUri().equals(mImSession.getParticipants()[0])) {
                            viewHolder.nickname.setVisibility(View.VISIBLE);
                        }
                        // fall through
                    default:
                        switch (messageType) {
                            // Message type 1 is labelled with the system name and colour, and its
                            // content is rendered as rich text with links clickable.
                            case 1: {
                                viewHolder.nickname.setVisibility(View.VISIBLE);
                                viewHolder.nickname.setText(R.string.system_smg);
                                viewHolder.nickname.setTextColor(AppContext.getContext().getResources().getColor(R.color.sysname));
                                Object content = message.getContent();
                                if (content != null) {
                                    String detail = content.toString();
                                    viewHolder.content.setText(ToastUtils.parseRichText(emotionLayout, (RichTextClickListener) richTextListenerReference.get(), detail.getBytes(), caches));
                                    viewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());
                                }
                                break;
                            }
                            case SMG_TYPE_VOICE:
                                setAudioLayout(message, viewHolder);
                                break;
                            case SMG_TYPE_IMAGE:
                                setImageLayout(message, viewHolder);
                                break;
                            default: {
                                // Carriage returns become newlines. When AppContext asks for it, a
                                // trailing space is added.
                                String text = message.getContent().toString().replaceAll("\r", "\n");
                                if (AppContext.needsTrailingSpace()) {
                                    text = text + " ";
                                }
                                nickname = message.getSenderName();
                                String senderUri = message.getSenderUri();

                                // remove the sender's nickname prefix from the text
                                if (mImSession.getType() == 3 && !myUri.equals(senderUri)) {
                                    if (!TextUtils.isEmpty(nickname) && text.length() > nickname.length() && text.indexOf(nickname) == 0) {
                                        text = text.substring(nickname.length() + 1, text.length());
                                    }
                                }

                                Spannable span = ToastUtils.toSpannable(text.getBytes());
                                EmotionParser.getInstance().setLayout(emotionLayout).parse(span, caches);
                                StringBuffer nickSb = new StringBuffer();
                                // Message types 2 and 5 get a fixed label in place of the sender's
                                // nickname.
                                if (messageType == 2)//group prinofen sms
                                {
                                    viewHolder.nickname.setText(R.string.system_smg_cluster_prinofen_sms);
                                    nickSb.append(" ");
                                } else if (messageType == 5)//group circular
                                {
                                    viewHolder.nickname.setText(R.string.system_smg_cluster_public_notice);
                                    nickSb.append(" ");
                                } else {
                                    viewHolder.nickname.setText(nickname);
                                }

                                nickSb.append(DateFormat.format("kk:mm:ss", message.getTime()).toString());
                                viewHolder.content.setText(span);
                                // The displayed text comes from parseRichText on the processed
                                // text with the weakly held listener. LinkMovementMethod makes its
                                // links respond to taps.
                                viewHolder.content.setText(ToastUtils.parseRichText(emotionLayout, (RichTextClickListener) richTextListenerReference.get(), text.getBytes(), caches));
                                viewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());
                                break;
                            }
                        }
                        break;
                    // Session type 10 content is a String array. The text is its first entry, or
                    // the first and second joined when the second is non-empty: {"A","B"} gives
                    // "AB", {"A",""} gives "A" and {"","B"} gives "B".
                    case 10: {
                        viewHolder.nickname.setVisibility(View.VISIBLE);
                        viewHolder.nickname.setText(R.string.system_smg);
                        viewHolder.nickname.setTextColor(AppContext.getContext().getResources().getColor(R.color.sysname));
                        Object content = message.getContent();
                        if (content != null) {
                            String[] info = (String[]) content;
                            String detial = "";
                            detial = (TextUtils.isEmpty(info[0])) ? "" : info[0];
                            detial = (TextUtils.isEmpty(info[1])) ? detial : info[0] + info[1];
                            viewHolder.content.setText(ToastUtils.parseRichText(emotionLayout, (RichTextClickListener) richTextListenerReference.get(), detial.getBytes(), caches));
                            viewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                        break;
                    }
                }
            }
        }
        return view;
    }

    /**
     * Replaces the session and the row array from the session's messages, then refreshes the list.
     */
    public void setData(IMSession session) {
        mImSession = session;
        messageList = mImSession.getMessages();
        this.notifyDataSetChanged();
    }

    /**
     * Changing this affects only rows bound afterwards. While it is null, every row is drawn on
     * the left.
     */
    public void setMyUri(String uri) {
        myUri = uri;
    }

    /**
     * Stored only; getView attaches it to the row's bodies and content on each bind, so rows
     * already on screen keep the previous listener until rebound.
     */
    public void setOnClickLinstener(View.OnClickListener l) {
        mListener = l;
    }

    public void setOnCreateContextMenuLinstener(View.OnCreateContextMenuListener l) {
        mContextMenuListener = l;
    }


}
