/*
 * TextView that always reports itself as focused, so TextView behavior that depends on focus, such
 * as a scrolling marquee ellipsis, can run even while another view holds focus.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 
 * ClassName:FocusedTextView<br/>
 * Function: 始终报告自身处于获得焦点状态的TextView<br/>.
 * 
 */
public class FocusedTextView extends TextView {

    public FocusedTextView(Context context) {

        super(context);

    }

    public FocusedTextView(Context context, AttributeSet attrs) {

        super(context, attrs);

    }

    public FocusedTextView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

    }

    @Override
    public boolean isFocused() {

        return true;

    }

}
