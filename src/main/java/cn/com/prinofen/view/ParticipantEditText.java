/*
 * Shows a list of selected contacts as capsule images inside an edit field that switches between
 * an expanded multi-line mode and a collapsed single-line summary. updateTargets() builds one
 * drawable span per contact into mTempSpannableStringBuilder; expand() displays that builder, and
 * oneLineView() replaces it with the labels joined by ";". In expanded mode a tap that does not
 * move is mapped through getAbsoluteX(), getRight() and getLine() onto a span, which is removed
 * together with the contact at the same index. setSenderWidthView() has to be called before
 * updateTargets() and oneLineView(), since both the span constructor and the width check read
 * senderLayout.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Annotation;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.model.SelectContactBean;

import java.util.ArrayList;

public class ParticipantEditText extends EditText {

    /**
     * Static, so the expanded or collapsed mode is shared by every instance of this view rather
     * than kept per field.
     */
    private static boolean mExraMode = false;

    private final Context mContext;

    /**
     * Holds the spans built by updateTargets(); expand() redisplays it, and dispatchKeyEvent()
     * compares its length with the shown text.
     */
    private SpannableStringBuilder mTempSpannableStringBuilder = new SpannableStringBuilder();

    private ArrayList<SelectContactBean> mSelectContacts;

    private static final String KEY = "userid";

    /**
     * Reference view whose width caps each capsule's text and is the limit for the one-line check
     * in oneLineView().
     */
    View senderLayout;

    /**
     * Touch-down point and a flag set once the finger strays more than 10 pixels, so only a still
     * tap can delete a participant.
     */
    private int touchDownX;
    private int touchDownY;
    private boolean isMove;
    /**
     * Set on touch-up in expanded mode so that the next onScrollChanged() undoes the scroll.
     */
    private boolean mActionUp;

    /**
     * Used as a pixel value by expand() in setMaxHeight().
     */
    private int mItemHeightScale;

    private ParticipantCountChangeListener mParticipantCountChangeListener;

    public ParticipantEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * description: sets the max height used in expanded mode
     *
     * @param scale
     * @Title: setItemScalHeight
     */
    public void setItemScalHeight(int scale) {
        mItemHeightScale = scale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The return value of super is ignored; this view always reports the event as consumed.
        super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) event.getX();
                touchDownY = (int) event.getY();
                isMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int currentX = (int) event.getX();
                int currentY = (int) event.getY();
                if (Math.abs(currentX - touchDownX) > 10
                        || Math.abs(currentY - touchDownY) > 10) {
                    isMove = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The first tap in collapsed mode only expands; taps in expanded mode can delete.
                if (mExraMode) {
                    int upTouchX = (int) event.getX();
                    int upTouchY = (int) event.getY();

                    if (!isMove) {
                        isTouchDelete(upTouchX, upTouchY);
                    }
                    mActionUp = true;
                } else {
                    expand();
                }
                break;
        }

        return true;
    }

    /**
     * description: expand.
     *
     * @Title: expand
     */
    public void expand() {
        // The mode is switched before setText() so that other instances and the listener see it at
        // once.
        mExraMode = true;
        setSingleLine(false);
        setMaxHeight(mItemHeightScale);
        setText(mTempSpannableStringBuilder);
        // With no participants the field is hidden instead of showing an empty expanded area.
        if (mTempSpannableStringBuilder == null
                || mTempSpannableStringBuilder.length() == 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }

        if (mParticipantCountChangeListener != null) {
            mParticipantCountChangeListener.exraMode(true);
        }

    }

    /**
     * super is not called; after a touch-up the first scroll is reverted to the old offsets, and
     * the flag is cleared first so the nested scrollTo() callback is not reverted again.
     */
    @Override
    protected void onScrollChanged(int left, int top, int oldleft, int oldtop) {
        if (mActionUp) {
            mActionUp = false;
            scrollTo(oldleft, oldtop);
        }
    }

    public void clearSpannable() {
        mTempSpannableStringBuilder.clear();
    }

    /**
     * Collapsed mode: labels are joined with ";", e.g. labels "A", null, "B" give "A;B"; null
     * labels after the first are skipped. An empty first label is replaced with the placeholder
     * only when a later non-null label is appended, and the check after the loop covers the
     * remaining case.
     */
    public void oneLineView() {
        mExraMode = false;

        if (mSelectContacts != null && mSelectContacts.size() > 0) {

            setSingleLine(true);
            setEllipsize(TextUtils.TruncateAt.END);
            String name = mSelectContacts.get(0).getLable();
            for (int i = 1; i < mSelectContacts.size(); i++) {
                if (mSelectContacts.get(i).getLable() != null) {
                    if (TextUtils.isEmpty(name)) {
                        name = "未命名";
                    }
                    name += ";" + mSelectContacts.get(i).getLable();
                }
            }
            if (TextUtils.isEmpty(name)) {
                name = "未命名";
            }

            PrinofenLog.debug("participant", "name.length()==" + name.length());
            // The listener learns whether the joined text is wider than senderLayout, measured
            // with this view's paint.
            boolean byondOneLine = getPaint().measureText(name) > senderLayout.getWidth() ? true
                    : false;
            if (mParticipantCountChangeListener != null) {
                mParticipantCountChangeListener.isByondOneLine(byondOneLine,
                        mSelectContacts.size());
            }

            setText(name);
            setVisibility(View.VISIBLE);

        } else {
            // An empty or null list still reports false with a count of 0 so the listener can
            // reset.
            if (mParticipantCountChangeListener != null) {
                mParticipantCountChangeListener.isByondOneLine(false, 0);
            }
            setVisibility(View.GONE);
        }

        if (mParticipantCountChangeListener != null) {
            mParticipantCountChangeListener.exraMode(false);
        }

    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        PrinofenLog.debug("prinofen", "onFocusChanged() focused = " + focused);
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    private void isTouchDelete(int x, int y) {
        int xCoordinate = getAbsoluteX(
                x - getCompoundPaddingLeft() + getScrollX(), y);

        // Re-points the builder to whatever getText() returns, so the deletion below also affects
        // what expand() shows later.
        mTempSpannableStringBuilder = (SpannableStringBuilder) getText();
        DeleteableDrawableSpan[] span = mTempSpannableStringBuilder.getSpans(0,
                length(), DeleteableDrawableSpan.class);

        int position = -1;
        // right edge of the previous span, laid out as one long line
        int allSpanTotalWidth = 0;
        for (int i = 0; i < span.length; i++) {
            allSpanTotalWidth += span[i].getDrawable().getIntrinsicWidth();

            // Example with a layout width of 500 and spans 300 wide: the first ends at 300; the
            // second would end at 600, past 500, so it moves to the next line and ends at 800; the
            // third starts at 800, crosses 1000 and ends at 1300.
            int tempInt = getRight(span[i].getDrawable().getIntrinsicWidth(),
                    allSpanTotalWidth);
            allSpanTotalWidth = tempInt;

            // a touch on the rightmost 90 pixels of a span deletes it
            if (tempInt - 90 < xCoordinate && xCoordinate < tempInt) {
                int start = mTempSpannableStringBuilder.getSpanStart(span[i]);
                int end = mTempSpannableStringBuilder.getSpanEnd(span[i]);
                getText().delete(start, end);
                position = i;
                break;
            }
        }

        // The span's index is used as the contact's index, so the spans and mSelectContacts must
        // stay in the same order.
        if (position != -1) {
            mSelectContacts.remove(position);

            mTempSpannableStringBuilder.removeSpan(span[position]);

            if (mParticipantCountChangeListener != null) {
                mParticipantCountChangeListener.updateCount();
            }

            if (mSelectContacts.size() == 0) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Maps a touch onto the one-long-line coordinate: e.g. with a layout width of 500, x 120 on
     * the second line gives 620. Without a layout it returns -1.
     */
    private int getAbsoluteX(int x, int y) {
        y += -getExtendedPaddingTop() + getScrollY();

        Layout layout = getLayout();
        if (layout == null) {
            return -1;
        }
        int line = layout.getLineForVertical(y);
        return x + line * layout.getWidth();
    }

    /**
     * Returns the right edge of a span; a span that does not fit on its line
     * is moved to the start of the next one.
     */
    private int getRight(int itemWidth, int allSpanTotalWidth) {

        int temp = itemWidth;
        int bound = getLine(itemWidth, allSpanTotalWidth);
        int bound2 = bound * getLayout().getWidth();
        if (allSpanTotalWidth > bound2) {
            temp += bound2;
        } else {
            temp = allSpanTotalWidth;
        }
        return temp;
    }

    /**
     * Returns the smallest n of at least 1 with the span's start no greater than n line widths; a
     * start of 800 on 500-pixel lines gives 2.
     */
    private int getLine(int width, int allSpanTotalWidth) {
        int line = 1;
        int screenWidth = getLayout().getWidth();
        int i = allSpanTotalWidth - width;
        while (i > screenWidth * line) {
            line++;
        }
        return line;
    }

    /**
     * Marks the whole text with an Annotation keyed by KEY with an empty value, then covers the
     * same range with a drawable span so the text is drawn as a capsule.
     */
    private CharSequence toDrawableSpan(CharSequence data, String type,
                                        String id) {
        SpannableString spannableString = new SpannableString(data);
        Annotation annotation = new Annotation(type, id);
        spannableString.setSpan(annotation, 0, spannableString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String tag = spannableString.toString();
        DeleteableDrawableSpan span = new DeleteableDrawableSpan(mContext, tag);
        spannableString
                .setSpan(span, 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * A null list clears the text; otherwise each contact becomes one span, with the placeholder
     * label when the name is empty.
     */
    public void updateTargets(ArrayList<SelectContactBean> selects) {

        clearSpannable();

        mSelectContacts = selects;
        if (null == mSelectContacts) {
            setText(null);
        } else {
            for (int i = 0; i < mSelectContacts.size(); i++) {
                String name = mSelectContacts.get(i).getLable();

                if (TextUtils.isEmpty(name)) {
                    name = "未命名";
                }

                mTempSpannableStringBuilder.append(toDrawableSpan(name, KEY,
                        ""));
            }
            setText(mTempSpannableStringBuilder);
        }
    }

    public ArrayList<SelectContactBean> getSelectContacts() {
        return mSelectContacts;
    }

    public void setParticipantCountChangeListener(
            ParticipantCountChangeListener listener) {
        mParticipantCountChangeListener = listener;
    }

    /**
     * Draws a participant as an inflated item layout.
     */
    private class DeleteableDrawableSpan extends DynamicDrawableSpan {
        private final Resources mResources;
        private final LinearLayout mLayout;

        /**
         * The capsule text is limited to senderLayout's width minus its height; senderLayout must
         * already be set here.
         */
        public DeleteableDrawableSpan(Context context, String string) {
            super();
            mResources = context.getResources();
            mLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                    R.layout.participant_item, null);

            TextView view = (TextView) mLayout.findViewById(R.id.capsule_left);

            view.setMaxWidth(senderLayout.getWidth()
                    - senderLayout.getHeight());
            view.setText(string);

            mLayout.setDrawingCacheEnabled(true);
        }

        /**
         * Each call measures the inflated layout without limits, lays it out at that size and
         * wraps its drawing cache in a drawable with bounds equal to the bitmap size.
         */
        @Override
        public Drawable getDrawable() {
            int spec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
            mLayout.measure(spec, spec);

            int measuredWidth = mLayout.getMeasuredWidth();
            int measuredHeight = mLayout.getMeasuredHeight();

            mLayout.layout(0, 0, measuredWidth, measuredHeight);

            Bitmap bitmap = mLayout.getDrawingCache();

            BitmapDrawable bitmapDrawable = new BitmapDrawable(mResources,
                    bitmap);

            bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(),
                    bitmapDrawable.getIntrinsicHeight());

            return bitmapDrawable;
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start,
                                 int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {

            // Delete is swallowed when the shown text is as long as the span builder, so the key
            // cannot remove a capsule; taps are the only way to delete one.
            if ((getText().length() == mTempSpannableStringBuilder.length())) {
                // the delete key does not remove participants
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }

        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Callbacks: updateCount() after a tap deletion, exraMode() on each mode switch,
     * isByondOneLine() from oneLineView() with the contact count.
     */
    public interface ParticipantCountChangeListener {
        void updateCount();

        void exraMode(boolean extra);

        void isByondOneLine(boolean byond, int size);
    }

    /**
     * description: sets the view whose size limits the participant items
     *
     * @param senderLayout
     * @Title: setSenderWidthView
     */
    public void setSenderWidthView(View senderLayout) {
        // Must be called before any spans are built or oneLineView() runs, since both read this
        // view's size.
        this.senderLayout = senderLayout;
    }

}
