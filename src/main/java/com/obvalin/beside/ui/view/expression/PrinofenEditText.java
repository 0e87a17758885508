/*
 * EditText that converts default emoticon codes in its whole text into images after a paste, and
 * asks its parent not to intercept its touch events.
 */
package com.obvalin.beside.ui.view.expression;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 粘贴时将表情码转换为表情图片的输入框
 */
public class PrinofenEditText extends EditText {

    private View mAnimationParentView;

    public PrinofenEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PrinofenEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrinofenEditText(Context context) {
        super(context);
    }
    
    @Override
    public boolean onTextContextMenuItem(int id) {
        // The paste runs first, so the pasted text is already in place when the field is parsed
        // again.
        boolean handle = super.onTextContextMenuItem(id);
        switch (id) {
            case android.R.id.paste:
                // The text is rebuilt from a plain string, so existing spans are dropped and every
                // code in the field is parsed again, not just the pasted part; the cursor then
                // goes to the end.
                SpannableString spannableString = new SpannableString(getText().toString());
                EmotionParserV5.getInstance(getContext()).addSmiley(spannableString,
                        mAnimationParentView, EmotionParserV5.POSITION_IN_FETIONEDITTEXT);
                setText(spannableString);
                int length = spannableString.length();
                setSelection(length);
                break;
        }
        return handle;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        // 请求父级不要拦截自己的touch事件
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }
    
}
