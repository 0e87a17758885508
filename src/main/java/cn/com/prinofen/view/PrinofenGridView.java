package cn.com.prinofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A grid that shows all its rows inside a scrolling page (it does not scroll itself), and tells
 * a listener when a touch ends on no item (for example to leave an editing mode).
 */
public class PrinofenGridView extends GridView {

    /**
     * Told of a touch that ends where there is no item.
     */
    public interface OnTouchBlankPositionListener {
        void onTouchBlank(MotionEvent ev);
    }

    private OnTouchBlankPositionListener blankListener;

    public PrinofenGridView(Context context) {
        super(context);
    }

    public PrinofenGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
        blankListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expanded = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expanded);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (blankListener != null && ev.getActionMasked() == MotionEvent.ACTION_UP
                && pointToPosition((int) ev.getX(), (int) ev.getY()) == AdapterView.INVALID_POSITION) {
            blankListener.onTouchBlank(ev);
        }
        return super.onTouchEvent(ev);
    }
}
