package com.obvalin.beside.chatroom.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalin.beside.chatroom.logic.ChatRoomManager;
import com.obvalin.beside.utils.prinofen.UISwitch;

/**
 * What can be done with another member of the chat room: see the member's page, or ask the room
 * to send the member away.
 */
public class ChatRoomDialog extends Dialog {

    private long mUserId;
    private final TextView mName;

    public ChatRoomDialog(final Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        mName = new TextView(context);
        layout.addView(mName);
        Button page = new Button(context);
        page.setText("查看资料");
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                new UISwitch().startActivityToPersonalPage(context, mUserId, 1);
            }
        });
        layout.addView(page);
        Button unlike = new Button(context);
        unlike.setText("请TA离开");
        unlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ChatRoomManager.getChatRoomManager().unlikeMember(String.valueOf(mUserId), "");
            }
        });
        layout.addView(unlike);
        setContentView(layout);
    }

    /**
     * The member the dialog is about.
     */
    public void setUserinfo(long userId, String name) {
        mUserId = userId;
        mName.setText(name);
    }
}
