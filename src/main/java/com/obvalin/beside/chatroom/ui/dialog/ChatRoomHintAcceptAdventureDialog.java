package com.obvalin.beside.chatroom.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tells the loser of an adventure game the forfeit to take.
 */
public class ChatRoomHintAcceptAdventureDialog extends Dialog {

    public ChatRoomHintAcceptAdventureDialog(Context context) {
        super(context);
    }

    /** Makes the dialog from a message and one button. */
    public static class Builder {
        private final Context mContext;
        private CharSequence mMessage;
        private CharSequence mButtonText;
        private DialogInterface.OnClickListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mButtonText = text;
            mListener = listener;
            return this;
        }

        public ChatRoomHintAcceptAdventureDialog create() {
            final ChatRoomHintAcceptAdventureDialog dialog = new ChatRoomHintAcceptAdventureDialog(mContext);
            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (16 * mContext.getResources().getDisplayMetrics().density);
            layout.setPadding(pad, pad, pad, pad);
            TextView message = new TextView(mContext);
            message.setText(mMessage);
            layout.addView(message);
            Button button = new Button(mContext);
            button.setText(mButtonText);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            layout.addView(button);
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
