/*
 * Shows the selected contacts inside an edit field in one of two modes: expanded, as one drawable
 * chip per contact over several lines, or collapsed, as one ellipsized line of labels joined by
 * semicolons. updateTargets builds the chips into a cached builder, and expand() shows that
 * builder again. oneLineView() rebuilds plain text from the contact list and tells the listener
 * whether the text overflows one line. In expanded mode, tapping near a chip's right end removes
 * that contact from the text, the cache and the list; in collapsed mode, a release sends message 0
 * to the handler. setSenderWidthView must be called before chips are built or oneLineView runs,
 * since both read that view's size.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Annotation;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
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

/**
 * 这是一个自定义的edittext,用在发短信等需要多对象选择的功能上
 * 
 */
public class ParticipantOptimizationEditText extends EditText {

    /**
     * 用于判断 此view是否是要展开(true)此时可编辑用户和超多行显示 还是收缩 false;此时用于显示一行的
     */
    private static boolean mExraMode = false;
    private final Context mContext;
    /**
     * Holds the chip text built by updateTargets. expand() shows it again, and dispatchKeyEvent
     * compares its length with the field text to tell when only chips remain.
     */
    private SpannableStringBuilder mTempSpannableStringBuilder = new SpannableStringBuilder();
    /**
     * Kept by reference from updateTargets, so a chip deletion also removes the entry from the
     * caller's list.
     */
    private ArrayList<SelectContactBean> mSelectContacts;
    private ParticipantCountChangeListener mParticipantCountChangeListener;
    private Handler mSmsSendActivityHandler;
    /**
     * Height cap in pixels passed to setMaxHeight when expanding.
     */
    private int mItemHeightScale;
    /**
     * Becomes true once a touch moves more than 10 pixels from its down point on either axis,
     * which blocks deletion on release.
     */
    private boolean isMove;
    private int touchDownX;
    private int touchDownY;
    /**
     * Set on release in expanded mode so that onScrollChanged undoes the next scroll change.
     */
    private boolean mActionUp;
    /**
     * Its width and height limit chip width and set the threshold for the one-line overflow test.
     */
    View senderLayout;
    private static final String KEY = "userid";

    public ParticipantOptimizationEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public Handler getmSmsSendActivityHandler() {
        return mSmsSendActivityHandler;
    }

    public void setmSmsSendActivityHandler(Handler mSmsSendActivityHandler) {
        this.mSmsSendActivityHandler = mSmsSendActivityHandler;
    }

    /**
     * 设置参与者列表容器的最大高度
     * 
     * @param pxs
     */
    public void setItemScalHeight(int pxs) {
        mItemHeightScale = pxs;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The super result is ignored and true is always returned, so this view consumes every
        // gesture.
        super.onTouchEvent(event);
        int x;
        int y;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) event.getX();
                touchDownY = (int) event.getY();
                isMove = false;
            // ACTION_DOWN falls through to here; the distance from the point just stored is zero,
            // so isMove stays false.
            case MotionEvent.ACTION_MOVE:
                x = (int) event.getX();
                y = (int) event.getY();
                if (Math.abs(x - touchDownX) > 10 || Math.abs(y - touchDownY) > 10)
                    isMove = true;
                break;
            case MotionEvent.ACTION_UP:
                // When expanded, a tap without movement is checked against chip delete areas. When
                // collapsed, any release sends message 0, so the handler must be set before the
                // view is touched in that mode.
                if (mExraMode) {
                    x = (int) event.getX();
                    y = (int) event.getY();
                    if (!isMove) {
                        isTouchDelete(x, y);
                    }
                    mActionUp = true;
                }
                else{
                	mSmsSendActivityHandler.sendEmptyMessage(0);
                }
                break;
        }
        return true;
    }

    /**
     * 以参与者列表展开的几行方式显示; 有参与者列表的自定义editText再被点击时要调用
     */
    public void expand() {
        mExraMode = true;
        setSingleLine(false);// 实现多行编辑
        setMaxHeight(mItemHeightScale);
        // Restores the chips from the cache, replacing the joined text that oneLineView set.
        setText(mTempSpannableStringBuilder);
        if (mTempSpannableStringBuilder != null && mTempSpannableStringBuilder.length() != 0)
            setVisibility(View.VISIBLE);
        else
            setVisibility(View.GONE);
        if (mParticipantCountChangeListener != null)
            mParticipantCountChangeListener.exraMode(true);

    }

    /**
     * 抬起手指后滚动回原来的xy坐标处
     */
    @Override
    protected void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {
        // Undoes one scroll change that follows a release. The flag is cleared first so the
        // callback from scrollTo does not repeat the undo. super is not called.
        if (mActionUp) {
            mActionUp = false;
            scrollTo(oldHoriz, oldVert);
        }
    }

    /**
     * 清理缓存的嵌套内容
     */
    public void clearSpannable() {
    	// Called at the start of updateTargets so chips from an earlier list are dropped.
    	mTempSpannableStringBuilder.clear();
    }

    /**
     * 以一行显示,参与者名用分号连接;并通知是否超过一行
     */
    public void oneLineView() {
        mExraMode = false;
        boolean beyondOneLine = false;
        if (mSelectContacts != null && mSelectContacts.size() > 0) {
            setSingleLine(true);// 只显示一行
            setEllipsize(TextUtils.TruncateAt.END);
            // Labels are joined with ";" and null labels after the first are skipped. An empty
            // first label becomes the placeholder only once a later label is appended; for
            // example, labels "", "A", null, "B" give the placeholder followed by ";A;B".
            String name = mSelectContacts.get(0).getLable();
            if (name == null)
                name = "";
            for (int i = 1; i < mSelectContacts.size(); i++) {
                if (mSelectContacts.get(i).getLable() != null) {
                    if(TextUtils.isEmpty(name)){
                        name = "未命名";
                    }
                    name = name + ";" + mSelectContacts.get(i).getLable();
                }
            }
            PrinofenLog.log("liuang", "name.length()==" + name.length());
            // Overflow compares the width of the whole joined string with the sender view's width,
            // not the ellipsized display.
            if(getPaint().measureText(name) > senderLayout.getWidth()){
            	beyondOneLine = true;
            }
            if (mParticipantCountChangeListener != null)
                mParticipantCountChangeListener.isByondOneLine(beyondOneLine, mSelectContacts.size());
            setText(name);
            setVisibility(View.VISIBLE);
        } else {
            // With no contacts, the listener gets false and a count of 0, and the field is hidden.
            if (mParticipantCountChangeListener != null) {
                mParticipantCountChangeListener.isByondOneLine(false, 0);
            }
            setVisibility(View.GONE);
        }
        if (mParticipantCountChangeListener != null)
            mParticipantCountChangeListener.exraMode(false);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        PrinofenLog.log("prinofen", "onFocusChanged() focused = " + focused);
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    /**
     * 根据触摸点计算所在行的绝对x坐标,点中某个联系人的删除区域时将其删除
     * 
     */
    private void isTouchDelete(int x, int y) {
        // Moves the touch into layout coordinates by removing the left padding and adding the
        // horizontal scroll.
        x -= getCompoundPaddingLeft();

        x += getScrollX();
        int index;
        // Treats the lines as laid end to end: index is x plus the line index times the layout
        // width, or -1 when there is no layout yet.
        index = getAbsoluteX(x, y);
        SpannableStringBuilder text = (SpannableStringBuilder) getText();
        DeleteableDrawableSpan spans[] = text.getSpans(0, length(), DeleteableDrawableSpan.class);
        int right = 0;
        int remove = -1;
        // Builds a running right edge from each chip's drawable width on the same end-to-end axis.
        // A hit is a touch within 90 units to the left of a chip's right edge. For example, with
        // layout width 500, a chip 120 wide whose running right reaches 560 is moved to 620; a
        // touch at x 100 on the second line gives index 600, and 530 < 600 < 620 selects it.
        for (int i = 0; i < spans.length; i++) {
            int newRight = right + spans[i].getDrawable().getIntrinsicWidth();
            right = getRight(spans[i].getDrawable().getIntrinsicWidth(), newRight);
            if (right - 90 < index && index < right) {
                remove = i;
                int start = text.getSpanStart(spans[i]);
                int end = text.getSpanEnd(spans[i]);
                // Removes the same span's range from the cache as well, so a later expand() does
                // not bring the contact back.
                mTempSpannableStringBuilder.delete(mTempSpannableStringBuilder.getSpanStart(spans[i]),
                        mTempSpannableStringBuilder.getSpanEnd(spans[i]));
                getText().delete(start, end);
                break;
            }
        }
        if (remove != -1) {
            // Uses the span index as the contact index, which works because updateTargets appends
            // one chip per contact in list order.
            mSelectContacts.remove(remove);
            mTempSpannableStringBuilder.removeSpan(spans[remove]);
            if (mParticipantCountChangeListener != null)
                mParticipantCountChangeListener.updateCount();
            if (mSelectContacts.size() == 0) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
            }
        }

    }

    private int getAbsoluteX(int x, int y) {
        y = y - getExtendedPaddingTop() + getScrollY();
        Layout layout = getLayout();
        if (layout == null)
            return -1;
        int line = layout.getLineForVertical(y);
        return x + line * layout.getWidth();
    }

    private int getRight(int width, int right) {
        int line = getLine(width, right);
        int layWidth = getLayout().getWidth();
        int lineWidth = line * layWidth;
        if (right > lineWidth)
            return width + lineWidth;
        else
            return right;
    }

    /**
     * Returns the smallest n of 1 or more for which the chip start (right - width) does not exceed
     * n * layout width; a start of 1000 with layout width 500 gives 2.
     */
    private int getLine(int width, int right) {
        int line = 1;
        int layWidth = getLayout().getWidth();
        int tempWidth = right - width;
        int otherLineWidth = line * layWidth;
        while (tempWidth > otherLineWidth) {
            line++;
            otherLineWidth = line * layWidth;
        }
        return line;
    }

    /**
     * One chip: inflates participant_item with the label in capsule_left, capped at the sender
     * view's width minus its height, and renders it into a bitmap drawable.
     */
    private class DeleteableDrawableSpan extends DynamicDrawableSpan {

        private final Resources mResources;
        private Drawable bitmapDrawable;
        private final LinearLayout mLayout;

        public DeleteableDrawableSpan(Context context, String name) {
            super();
            mResources = context.getResources();
            LayoutInflater inflater = LayoutInflater.from(context);
            mLayout = (LinearLayout) inflater.inflate(R.layout.participant_item, null);
            TextView left_capsule = (TextView) mLayout.findViewById(R.id.capsule_left);
            left_capsule.setMaxWidth(senderLayout.getWidth() - senderLayout.getHeight());
            left_capsule.setText(name);
            mLayout.setDrawingCacheEnabled(true);
        }

        @Override
        public Drawable getDrawable() {
            // The bitmap is built on the first call and reused afterwards, so the chip keeps its
            // first rendered look.
            if (bitmapDrawable != null)
                return bitmapDrawable;
            // Unspecified specs let the chip take its natural size, and layout() must run before
            // the drawing cache can be read.
            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mLayout.measure(widthMeasureSpec, heightMeasureSpec);
            int mViewWidth = mLayout.getMeasuredWidth();
            int mViewHeight = mLayout.getMeasuredHeight();
            int left = 0;
            int top = 0;
            int right = mViewWidth;
            int bottom = mViewHeight;
            mLayout.layout(left, top, right, bottom);
            // The cache is copied into a new bitmap before destroyDrawingCache releases it.
            Bitmap bitmap = Bitmap.createBitmap(mLayout.getDrawingCache());
            bitmapDrawable = new BitmapDrawable(mResources, bitmap);
            int width = bitmapDrawable.getIntrinsicWidth();
            int height = bitmapDrawable.getIntrinsicHeight();
            // These bounds set the chip's width in the text and the widths that isTouchDelete adds
            // up.
            bitmapDrawable.setBounds(0, 0, width, height);
            mLayout.destroyDrawingCache();
            return bitmapDrawable;
        }
    }

    /**
     * 初始化好需要显示的联系人列表数据后，把每个联系人以图片span嵌套到edittext里面
     * 
     * @param selectContacts
     */
    public void updateTargets(ArrayList<SelectContactBean> selectContacts) {
    	clearSpannable(); // 清理缓存的嵌套内容
        mSelectContacts = selectContacts;
        
        // A null list clears the field; an empty list shows the empty cache.
        if (mSelectContacts == null) {
            setText(null);
            } 
        else {
            for (int i = 0; i < mSelectContacts.size(); i++) {
                String s = mSelectContacts.get(i).getLable();
                if (TextUtils.isEmpty(s)) {
                    s = "未命名";
                }
                // Each chip covers its label's characters, so the text length equals the sum of
                // the label lengths.
                mTempSpannableStringBuilder.append(toDrawableSpan(s, KEY,""));
            }
            setText(mTempSpannableStringBuilder);
        }
    }

    private CharSequence toDrawableSpan(CharSequence text, String key,
            String value) {
        // Both spans cover the whole label with exclusive flags, so text typed at either edge
        // joins neither span.
        SpannableString spannableString = new SpannableString(text);
        Annotation annotation = new Annotation(key, value);
        spannableString.setSpan(annotation, 0, spannableString.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        String resourceValue = spannableString.toString();
        DeleteableDrawableSpan bitmapDrawable = new DeleteableDrawableSpan(mContext, resourceValue);
        spannableString.setSpan(bitmapDrawable, 0, resourceValue.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
    

    /**
     * 获得选择的联系人列表
     * 
     * @return
     */
    public ArrayList<SelectContactBean> getSelectContacts() {
        return mSelectContacts;
    }

    public void setParticipantCountChangeListener(ParticipantCountChangeListener participantCountChangeListener) {
        mParticipantCountChangeListener = participantCountChangeListener;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.TextView#onTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    /**
     * 内容全部是联系人时拦截删除键
     * 
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When the text has the same length as the cache, it holds only chips, so delete key
        // events are swallowed; chips are then removed only by tapping.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && getText().length() == mTempSpannableStringBuilder.length()) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 回调函数，当参与者列表改变时；通知到外面,告诉参与者界面数目有多少
     */
    public interface ParticipantCountChangeListener {
        /**
         * 当参与者列表改变了
         */
        public void updateCount();

        /**
         * 是否超过以行显示的范围以显示或不显示展开按钮
         * 
         * @param byond
         * @param participantCount
         */
        public void isByondOneLine(boolean byond, int participantCount);

        /**
         * Receives true from expand() and false from oneLineView().
         */
        public void exraMode(boolean mode);
    }

    /**
     * Must be set before updateTargets or oneLineView, which read this view's size.
     */
    public void setSenderWidthView(View senderLayout) {
        this.senderLayout = senderLayout;
    }

}
