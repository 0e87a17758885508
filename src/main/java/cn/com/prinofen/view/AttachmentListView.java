/*
 * ListView that sizes itself to the full height of its items instead of scrolling within a bounded
 * height.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class AttachmentListView extends ListView
{
    public AttachmentListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public AttachmentListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AttachmentListView(Context context)
    {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Measure with the largest height so every item is shown
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);

        // The shift keeps the size inside MeasureSpec's 30-bit size field, because the top two
        // bits carry the mode; with AT_MOST the list reports its items' summed height.
        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
