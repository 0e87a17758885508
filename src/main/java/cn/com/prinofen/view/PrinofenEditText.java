/*
 * An EditText that, after a paste, rebuilds its content with emotion spans applied by
 * EmotionParser; other context-menu actions behave as in the base class.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import cn.com.prinofen.util.EmotionParser;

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
        boolean ret = super.onTextContextMenuItem(id);
        switch (id) {
            case android.R.id.paste: {
                // The whole text is rebuilt from its plain string, so earlier spans are dropped
                // and re-derived, and the cursor moves to the end wherever the paste went.
                SpannableString ss = new SpannableString(getText().toString());
                EmotionParser.getInstance(getContext().getApplicationContext()).applyEmotionSpans(ss, 1);
                setText(ss);
                setSelection(ss.length());
            }
        }
        return ret;
    }
    
}
