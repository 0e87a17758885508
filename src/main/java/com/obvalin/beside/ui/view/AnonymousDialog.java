package com.obvalin.beside.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalin.beside.utils.prinofen.Account;

/**
 * Tells what posting anonymously means. "Don't tell me again" is kept per user in the
 * "anonymous" preferences, which the send screen reads before showing this.
 */
public class AnonymousDialog extends Dialog {

    public AnonymousDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(context);
        message.setText("匿名发布后，其他人看不到你的名字和头像。");
        final CheckBox again = new CheckBox(context);
        again.setText("不再提示");
        Button ok = new Button(context);
        ok.setText("知道了");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (again.isChecked()) {
                    SharedPreferences prefs = getContext().getSharedPreferences("anonymous", Context.MODE_PRIVATE);
                    prefs.edit().putBoolean(Account.getUserId() + "", true).commit();
                }
                dismiss();
            }
        });
        layout.addView(message);
        layout.addView(again);
        layout.addView(ok);
        setContentView(layout);
    }
}
