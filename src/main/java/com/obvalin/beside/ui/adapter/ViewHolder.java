package com.obvalin.beside.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one broadcast row that BroadcastViewBuilder fills; it is kept as the row's tag.
 */
public class ViewHolder {

    /** The whole broadcast, below the time axis of the personal list. */
    public View mBroadcastLayout;

    /** The part with the text and attachments. */
    public LinearLayout mContentLL;

    public ImageView mUserPhotoImageView;

    public TextView mBroadCastUserName;

    public TextView mBroadCastPublishTime;

    public View mBroadCastUserMenu;

    public TextView mBroadCastMessage;

    /** Who may see the broadcast. */
    public TextView mBroadCastRange;
}
