package cn.com.prinofen.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.Display;
import android.widget.LinearLayout;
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
     * Lines are counted against the full screen width minus the parent's padding. For example,
     * text 700 px wide on a 320 px screen with 20 px padding gives ceil(700 / 300) = 3 rows. Empty
     * text gives 0 rows.
     */
    private float getMaxLineHeight(String str) {
    	float textHeight = 0;
    	// The context must be an Activity and the parent a LinearLayout; otherwise the casts throw
    	// ClassCastException.
    	Display display = ((Activity)getContext()).getWindowManager().getDefaultDisplay();
    	// 屏幕宽度
    	float screenWidth = display.getWidth();
    	// TextView 位于 LinearLayout 内部，获取父布局左右两边的 padding 值
    	float lrMargin = ((LinearLayout) getParent()).getPaddingLeft() + ((LinearLayout)getParent()).getPaddingRight();
    	// 每行可用的宽度
    	float text_per_row = (screenWidth - lrMargin);
    	// 整段文字的宽度
    	float oneTextWidth = getPaint().measureText(str);
    	// 行数
    	int row_number = (int) Math.ceil(oneTextWidth / text_per_row );
    	// 行数乘以每行字体的高度
    	textHeight = row_number * (getPaint().getFontMetrics().descent - getPaint().getFontMetrics().ascent);
    	
    	return textHeight;
    }
}
