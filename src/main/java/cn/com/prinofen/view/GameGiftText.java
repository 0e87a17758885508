package cn.com.prinofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.widget.TextView;

/**
 * ClassName:GameGiftText
 * Function: 游戏礼品说明textview
 */
public class GameGiftText extends TextView {

    public GameGiftText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	
    	// getLayout is null before the first layout pass. In that case the height measured by
    	// super is kept.
    	if (getLayout() != null) {
    		int viewWidth = getMeasuredWidth();
    		// The height is the line count times the font height, plus the compound paddings. ceil
    		// rounds a partial pixel up.
    		int height = (int) FloatMath.ceil(getMaxLineHeight(getText().toString()))
    				+ getCompoundPaddingTop() + getCompoundPaddingBottom();
    		
    		setMeasuredDimension(viewWidth, height);
    		
    	}
    }
    
    
    /**
     * Lines are counted from the text layout, so line breaks and wrapping at word boundaries are
     * taken into account. Empty text gives 0 rows.
     */
    private float getMaxLineHeight(String str) {
    	float textHeight = 0;
    	// 行数
    	int row_number = str.length() == 0 ? 0 : getLineCount();
    	// 行数乘以每行字体的高度
    	textHeight = row_number * (getPaint().getFontMetrics().descent - getPaint().getFontMetrics().ascent);
    	
    	return textHeight;
    }
}
