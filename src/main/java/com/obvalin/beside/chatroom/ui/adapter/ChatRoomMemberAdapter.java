/*
 * Shows chat room members as portrait thumbnails. For the member-list type only, each portrait
 * opens a profile or a popup menu on click and mentions the member on long press. The constructor
 * gets the image fetcher, the room manager and one ChatRoomDialog that every row reuses. getView
 * recycles rows through a ViewHolder, loads the portrait with a default placeholder and picks a
 * background by sex. It then attaches click handlers that capture the row's user id and nickname
 * at bind time. When the context is a ChatRoomActivity, the dialog reports its showing to it and
 * long presses call back into it.
 */
package com.obvalin.beside.chatroom.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.prinofen.R;

import com.obvalin.beside.chatroom.logic.ChatRoomManager;
import com.obvalin.beside.chatroom.model.ChatRoomMember;
import com.obvalin.beside.chatroom.model.jsondata.ChatMemberListType;
import com.obvalin.beside.chatroom.ui.activity.ChatRoomActivity;
import com.obvalin.beside.chatroom.ui.dialog.ChatRoomDialog;
import com.obvalin.beside.manager.BesideEngine;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.prinofen.UISwitch;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ChatRoomMemberAdapter extends BaseAdapter {

    private static final String TAG = ChatRoomMemberAdapter.class.getSimpleName();

    public List<ChatRoomMember> mList;

    protected Context mContext;

    /**
     * This is fixed for the adapter's lifetime; only MemberListView turns on click and long-click
     * handling in getView.
     */
    private ChatMemberListType mType;

    protected ImageFetcher mImageFetcher;

    /**
     * All rows share one dialog, and each click overwrites its user info before showing it.
     */
    private ChatRoomDialog mPortraitPopMenu;

    ChatRoomManager manager;

    public ChatRoomMemberAdapter(Context context, List<ChatRoomMember> list, ChatMemberListType type) {
        super();
        this.mContext = context;
        this.mList = list;
        this.mType = type;
        mImageFetcher = ImageFetcher.getFetcherInstance(mContext);
        manager = BesideEngine.getEngine(mContext).getManager(ChatRoomManager.class);
        mPortraitPopMenu = new ChatRoomDialog(mContext);
        // The show listener is attached only when the adapter lives in a ChatRoomActivity; other
        // hosts get the dialog without it.
        if (mContext instanceof ChatRoomActivity) {
            mPortraitPopMenu.setOnShowListener(((ChatRoomActivity) mContext).getOnDlgShow());
        }
    }

    protected class ViewHolder {
        public ImageView portraitView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        // A new row is inflated and its portrait view is cached in the tag. Recycled rows reuse
        // the cached holder and are fully rebound below.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.beside_chatroom_groupmember_list_item, null);
            holder.portraitView = (ImageView)convertView.findViewById(R.id.chat_member_portrait_id);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder)convertView.getTag();
        }

        // These params are rebuilt on every bind. They make the portrait a square from one
        // dimension and push it down by a top margin.
        LinearLayout.LayoutParams portraitlp = new LinearLayout.LayoutParams((int)mContext
                .getResources().getDimension(R.dimen.beside_chatroom_menber_weight), (int)mContext
                .getResources().getDimension(R.dimen.beside_chatroom_menber_weight));

        portraitlp.setMargins(0, (int)mContext.getResources().getDimension(
                R.dimen.beside_chatroom_menber_margintop), 0, 0);
        holder.portraitView.setLayoutParams(portraitlp);

        final ChatRoomMember member = mList.get(position);

        String url = member.portrait;

        final String name = member.nickname;

        final long userid = Long.valueOf(member.userid);

        DisplayImageOptions option = mImageFetcher
                .getRoundedOptions(R.drawable.beside_contact_default);

        mImageFetcher.loadImage(url, holder.portraitView, option, null);

        // sex 2 selects the girl background; every other value gets the man background.
        if (member.sex == 2) {
            holder.portraitView.setBackgroundResource(R.drawable.beside_chatroom_portail_girl_bg);
        }

        else {

            holder.portraitView.setBackgroundResource(R.drawable.beside_chatroom_portail_man_bg);
        }

        holder.portraitView.setTag(member);

        // Because mType never changes, every recycled row was bound with the same branch, and each
        // bind replaces its listeners with ones for the current member.
        if (mType.equals(ChatMemberListType.MemberListView)) {

            holder.portraitView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Clicking your own portrait opens the personal page directly instead of the
                    // popup menu.
                    if (Account.getUserId() == userid) {
                        new UISwitch().startActivityToPersonalPage(mContext, userid, 1);
                    }

                    else {

                        mPortraitPopMenu.setUserinfo(userid, name);
                        mPortraitPopMenu.show();
                    }
                }
            });

            holder.portraitView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // The handler returns true to consume the press after inserting a mention. For
                    // your own portrait or a host that is not a ChatRoomActivity, it returns false
                    // so the press goes to default handling.
                    if (Account.getUserId() != userid) {

                        if (mContext instanceof ChatRoomActivity) {
                            ((ChatRoomActivity)mContext).atUser(name);
                            return true;
                        }

                    }

                    return false;
                }
            });

        }

        return convertView;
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
