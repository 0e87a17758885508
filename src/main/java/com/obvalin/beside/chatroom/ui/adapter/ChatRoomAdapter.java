/*
 * Feeds chat messages to a list view and leaves row construction to a CharRoomViewBuilder. For
 * each position, getView looks up the message and derives a view-type id from its isown value and
 * its msgtype. It then passes the message, the recycled view, the position and that id to the
 * builder, which must produce a row that matches the id. getViewTypeCount reports 24, so every id
 * returned (1 to 23) lies in the range the list view's recycler expects.
 */
package com.obvalin.beside.chatroom.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvalin.beside.chatroom.model.BaseMessage;

import java.util.List;

public class ChatRoomAdapter extends BaseAdapter {

    private static final String TAG = ChatRoomAdapter.class.getSimpleName();

    /**
     * getCount and getItem read this list directly, and getCount returns 0 when it is null.
     */
    public List<BaseMessage> mList;

    protected Context mContext;

    protected CharRoomViewBuilder mViewBuilder;

    public ChatRoomAdapter(Context context, List<BaseMessage> list,
            CharRoomViewBuilder viewBuilder) {
        super();
        this.mContext = context;
        this.mList = list;
        this.mViewBuilder = viewBuilder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseMessage message = mList.get(position);

        int viewType = getItemViewType(position);

        // The builder gets convertView as handed back by the list view, which recycles views per
        // viewType, so a reused view was built for the same id.
        return mViewBuilder.getView(message, convertView, position, viewType);
    }

    @Override
    public int getItemViewType(int position) {

        // isown picks an id band: 0 maps to 1–8, 1 maps to 11–18 and 2 maps to 21–23. Truth
        // question and answer share one id in each band, so they use the same kind of row. For
        // example, isown 1 with an image message yields 12.
        if (mList.get(position).isown == 0) {

            switch (mList.get(position).msgtype) {
            case ChatMessageType_Text:
                return 1;

            case ChatMessageType_Image:

                return 2;

            case ChatMessageType_Audio:

                return 3;

            case ChatMessageType_UnlikeNotify:

                return 4;

            case ChatMessageType_Create_Adventure:

                return 5;

            case ChatMessageType_DiceNumber:

                return 6;

            case ChatMessageType_Truth_Question:

                return 8;

            case ChatMessageType_Truth_Answer: {

                return 8;
            }
            }
        }

        else if (mList.get(position).isown == 1) {
            // This band has no UnlikeNotify case, so that message type from isown 1 reaches the
            // final fallback id 22.
            switch (mList.get(position).msgtype) {

            case ChatMessageType_Text:
                return 11;

            case ChatMessageType_Image:

                return 12;

            case ChatMessageType_Audio:

                return 13;

            case ChatMessageType_Create_Adventure:

                return 15;

            case ChatMessageType_DiceNumber:

                return 16;

            case ChatMessageType_Truth_Question:

                return 18;

            case ChatMessageType_Truth_Answer:
                return 18;

            }

        }

        else if (mList.get(position).isown == 2) {
            switch (mList.get(position).msgtype) {

            case ChatMessageType_SystemNotify:
                return 21;

            case ChatMessageType_Tips:
                return 22;

            case ChatMessageType_AdventureNotify:

                return 23;

            }
        }

        // anything unmatched is shown as a tip
        return 22;
    }

    @Override
    public int getViewTypeCount() {
        // This count must stay above the largest id returned (23); any new id above 23 needs a
        // larger count here.
        return 24;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
