/*
 * Binds queued broadcast drafts from a cursor into broadcast-style rows. newView inflates the
 * layout and stores a BroadcastAttarchmentManager.ViewHolder as the view's tag. bindView reads
 * that holder back, turns the current cursor row into a SendRequest through HappySQL, and then
 * converts it into a BroadCastNews for display. Each row's content view carries its SendRequest as
 * a tag along with the long-click handler set through setmOneQueueLongClick, so that handler can
 * act on the exact queued request.
 */
package com.obvalin.beside.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.manager.BroadcastAttarchmentManager;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.SendRequest;
import com.obvalin.beside.ui.activity.broadcast.BroadcastQueueDraftBoxActivity;
import com.obvalin.beside.ui.view.LinearLayoutAsListView;
import com.obvalin.beside.ui.view.expression.EmotionParserV5;
import com.obvalin.beside.utils.BesideUtils;
import com.obvalin.beside.utils.UIUtils;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.sql.HappySQL;

import java.util.List;

public class BesideQueueDraftAdapter extends CursorAdapter {

    private Activity mActivity;
    /**
     * When true, the marker address line may be shown; when false, it is always hidden.
     */
    private boolean mFromPerson;
    private View.OnClickListener mOnClickListener;
    private BroadcastAttarchmentManager mBroadcastAttarchmentManager;
    private BroadcastQueueDraftBoxActivity.OneQueueLongClick mOneQueueLongClick;
    private ImageFetcher mImageFetcher;

    /**
     * Must be set before rows are bound; a row that is already bound keeps its earlier listener
     * until it is bound again.
     */
    public void setmOneQueueLongClick(BroadcastQueueDraftBoxActivity.OneQueueLongClick mOneQueueLongClick) {
        this.mOneQueueLongClick = mOneQueueLongClick;
    }

    public void setmOnClickListener(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    public BesideQueueDraftAdapter(Context context, boolean fromPerson, Cursor c, boolean autoRequery, Activity activity) {
        // autoRequery is passed straight to CursorAdapter, which decides whether the cursor is
        // requeried when its content changes.
        super(context, c, autoRequery);
        mActivity = activity;
        mFromPerson = fromPerson;
        // Shared fetcher instance used to load the portraits.
        mImageFetcher = ImageFetcher.getFetcherInstance(context);
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        final BroadcastAttarchmentManager.ViewHolder viewHolder = (BroadcastAttarchmentManager.ViewHolder) view.getTag();
        // Reads the row at the cursor's current position, which CursorAdapter has already moved to
        // this item.
        final SendRequest request = HappySQL.querySendQueueData(cursor, mActivity.getContentResolver());
        BroadCastNews item = BesideUtils.changeSendRequestToBroadCastNews(request);
        if (TextUtils.isEmpty(item.content)) {
            // 无广播内容
            viewHolder.mBroadCastMessage.setVisibility(View.GONE);
        } else {
            viewHolder.mBroadCastMessage.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString(item.content);
            EmotionParserV5 emotionParser = EmotionParserV5
                    .getInstance(mActivity.getApplicationContext());
            // Replaces emotion codes in the text with smiley images before the text is set on the
            // view.
            emotionParser.addSmiley(spannableString,
                    viewHolder.mBroadCastMessage, 2);
            viewHolder.mBroadCastMessage.setText(spannableString);
            // The line count is only known after layout, so the check is posted to run once the
            // view has measured the text; text longer than 8 lines is cut to 8 with a trailing
            // ellipsis.
            viewHolder.mBroadCastMessage.post(new Runnable() {
                @Override
                public void run() {
                    if (viewHolder.mBroadCastMessage.getLineCount() > 8) {
                        viewHolder.mBroadCastMessage.setMaxLines(8);
                        viewHolder.mBroadCastMessage.setEllipsize(TextUtils.TruncateAt.END);
                    }
                }
            });

         }
        if (mFromPerson) {
            // The address appears only for person-origin lists with a positive marker id; for
            // example, markerid 0 hides it.
            if (item.markerid > 0) {
                viewHolder.mBroadCastAddress.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mBroadCastAddress.setVisibility(View.GONE);
            }
        } else {
            viewHolder.mBroadCastAddress.setVisibility(View.GONE);
        }
        viewHolder.mBroadCastUserName.setText(item.username);
        // 隐藏评论量
        viewHolder.mCommentsSizeTextView.setVisibility(View.GONE);
        viewHolder.mBroadCastAddress.setText(item.markername);
        viewHolder.mBroadCastTime.setText(UIUtils.getTimeAgo(item.time,  mActivity));
        // beside_contact_default serves as the placeholder for the portrait.
        mImageFetcher.loadImage(item.portraituri,
                    viewHolder.mUserPhotoImageView, R.drawable.beside_contact_default);

        int result = item.broadcastResult;
        // Every result value, including 1 and 2, runs the same branch.
        switch (result) {
            case 1:
            case 2:
            default:

                // Created on the first bind and then reused for the lifetime of the adapter.
                if (mBroadcastAttarchmentManager == null)
                    mBroadcastAttarchmentManager = new BroadcastAttarchmentManager();
                List<Attachment> attachments = item.attachment;

                if (attachments != null && !attachments.isEmpty()) {
                 }
                // 隐藏评论列表
                viewHolder.mCommentListLayout.setVisibility(View.GONE);
                // The tag lets the long-click handler recover the SendRequest for this row.
                viewHolder.mContentItemView.setTag(request);
                viewHolder.mContentItemView.setOnLongClickListener(mOneQueueLongClick);
                break;
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.beside_item_besidebroadcast, null);
        BroadcastAttarchmentManager.ViewHolder viewHolder = new BroadcastAttarchmentManager.ViewHolder();
        BroadcastAttarchmentManager.ViewHolder viewHolder1 = new BroadcastAttarchmentManager.ViewHolder();
        viewHolder1.mBroadCastMessage = (TextView) view
                .findViewById(R.id.textview_broadcast_message_id);
        viewHolder1.mBroadCastUserName = (TextView) view
                .findViewById(R.id.item_broadcast_username_id);
        viewHolder1.mBroadCastAddress = (TextView) view
                .findViewById(R.id.textview_broadcast_address_id);
        viewHolder1.mBroadCastTime = (TextView) view
                .findViewById(R.id.textview_broadcast_time_id);
        viewHolder1.mUserPhotoImageView = (ImageView) view
                .findViewById(R.id.imageview_userphoto_id);
        // 评论量
        viewHolder1.mCommentsSizeTextView = (TextView) view
                .findViewById(R.id.textview_broadcast_commentsize);
        viewHolder1.mCommentListLayout = (LinearLayoutAsListView) view
                .findViewById(R.id.layout_broadcast_list_comment_id);
        viewHolder1.mContentItemView = view.findViewById(R.id.beside_item_broadcast_content_view_id);
        // bindView casts this tag back, so every bound view must come from newView.
        view.setTag(viewHolder1);
        return view;
    }
}
