package com.obvalin.beside.ui.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obvalin.beside.ui.view.expression.PrinofenExpressionViewPager;

/**
 * A text whose words can be copied with a long press, when the screen allows it; the expression
 * panel, if open, is closed first.
 */
public class CopyTextView extends TextView {

    public CopyTextView(Context context) {
        super(context);
    }

    public CopyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CopyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIsCopyable(final Context context, boolean copyable, final PrinofenExpressionViewPager expressionPager) {
        if (!copyable) {
            setOnLongClickListener(null);
            setLongClickable(false);
            return;
        }
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (expressionPager != null) {
                    expressionPager.setVisibility(View.GONE);
                }
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(null, getText()));
                Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
    }
}
