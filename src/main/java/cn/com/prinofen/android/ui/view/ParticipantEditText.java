/*
 * An EditText that shows chosen contacts as drawn ParticipantSpans, each paired with an Annotation
 * holding the contact's user id, and keeps mTargets in the same order as those spans. addTargets
 * syncs the text with a given contact list. Backspace at a span's end, or a tap near a span's
 * right edge, removes one span and the contact at the same index, then reports the new count to
 * the listener. Losing focus collapses a wrapped field to one line with a shortened copy ending in
 * "...", and expand restores the saved full text on focus or tap.
 */
package cn.com.prinofen.android.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.Annotation;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import cn.com.prinofen.lib.core.data.Contact;
import cn.com.prinofen.android.common.ActionLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ParticipantEditText extends EditText {
    /**
     * Contacts in the same order as the ParticipantSpan array from getSpans, so a span's index is
     * used directly as the list index when removing.
     */
    private ArrayList mTargets = new ArrayList();
    /**
     * Full text saved while the shortened copy is shown; only meaningful while mAddEllipsis is
     * true.
     */
    private SpannableStringBuilder mTempSpannableStringBuilder = new SpannableStringBuilder();
    private Context mContext;
    private ParticipantCountListener mParticipantCountChangeListener;
    /**
     * True while the shortened copy is on screen; it stops a second collapse and tells expand
     * whether to restore.
     */
    private boolean mAddEllipsis;
    private static final String ELLIPSIS = "...";
    // 消除scroll的变量
    private boolean mActionUp = false;

    public ParticipantEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

    }

    // focus 时 EditText变为3行 spannablestring
    private void expand() {
        // Restoring resets scroll first, then puts the cursor at the end so typing continues after
        // the last participant.
        setMaxLines(3);
        if (mAddEllipsis) {
            scrollTo(0, 0);
            setText(mTempSpannableStringBuilder);
            setSelection(length());
            mAddEllipsis = false;
        }
    }

    private int getAbsoluteX(int x, int lineVerticalCenter) {
        int y = lineVerticalCenter - getExtendedPaddingTop() + getScrollY();
        Layout layout = getLayout();
        if (layout == null)
            return -1;
        int line = layout.getLineForVertical(y);
        return line * layout.getWidth() + x;
    }

    /**
     * Smallest count of layout widths covering length minus start, at least 1; e.g. width 500,
     * start 100, length 1150 gives 1050, so 3.
     */
    private int getLine(int start, int length) {
        int line = 1;
        int getWidth = getLayout().getWidth();
        int right = length - start;
        while (right > (getWidth * line)) {
            line++;
        }
        return line;

    }

    private int getRight(int start, int length) {
        int line = getLine(start, length);
        int getWidth = getLayout().getWidth();
        if (length > (getWidth * line)) {
            return (getWidth * line) + start;
        } else {
            return length;
        }

    }

    /**
     * Walks spans in text order, summing drawable widths into a running right edge that getRight
     * moves past line breaks. The first span whose edge lies between 45 px left and 15 px right of
     * the flattened touch x is deleted.
     */
    private void isTouchDelete(int x, int y) {
        int offset = 0;
        int absoluteX = getAbsoluteX(x - getCompoundPaddingLeft()
                + getScrollX(), y);
        SpannableStringBuilder sp = (SpannableStringBuilder) getText();
        ParticipantSpan[] participantSpans = sp.getSpans(0, length(),
                ParticipantSpan.class);
        int deleteIndex = -1;
        for (int i = 0; i < participantSpans.length; i++) {
            int length = participantSpans[i].getDrawable()
                    .getIntrinsicWidth();
            offset = offset + length;
            offset = getRight(participantSpans[i].getDrawable()
                    .getIntrinsicWidth(), offset);
            if (absoluteX > offset - 45 && absoluteX < offset + 15) {
                int start = sp.getSpanStart(participantSpans[i]);
                int end = sp.getSpanEnd(participantSpans[i]);
                getText().delete(start, end);
                deleteIndex = i;
                break;
            }
        }
        if (deleteIndex != -1) {
            // Index i matches mTargets because both keep the order in which contacts were
            // appended.
            mTargets.remove(deleteIndex);
            sp.removeSpan(participantSpans[deleteIndex]);
            if (mParticipantCountChangeListener != null) {
                mParticipantCountChangeListener.updateCount(mTargets.size());
            }
        }
    }

    /**
     * Both spans cover the whole name: the Annotation lets later code find contacts by id, and the
     * ParticipantSpan draws the name. EXCLUSIVE_EXCLUSIVE keeps text typed at either edge outside
     * them.
     */
    private CharSequence toDrawableSpan(CharSequence text,
            String key, String value) {

        SpannableString spannableString = new SpannableString(
                text);
        Annotation annotation = new Annotation(key, value);
        spannableString.setSpan(annotation, 0,
                spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String _strName = spannableString.toString();
        spannableString.setSpan(new ParticipantSpan(this, mContext, _strName), 0, _strName.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;

    }

    // 增量添加anntoation span
    public void addTargets(ArrayList _addTargetsList) {
        // First removes shown participants whose id is absent from the argument, then drops
        // already-shown contacts from the argument, which is changed in place, and appends the
        // rest. Kept entries stay in old order and new ones go last.
        SpannableStringBuilder sp = (SpannableStringBuilder) getText();
        Annotation[] annotations = sp.getSpans(0, length(), Annotation.class);
        ParticipantSpan[] participantSpans = sp.getSpans(0, length(),
                ParticipantSpan.class);
        List<Annotation> currentAnnotationsList = new ArrayList<Annotation>(
                Arrays.asList(annotations));

        // 先对current的annotations
        int deleteIndex = 0;
        for (Iterator<Annotation> iterator = currentAnnotationsList.iterator(); iterator.hasNext();) {
            Annotation annotation = iterator.next();
            boolean isDelete = true;
            for (Iterator<Contact> iteratorTarget = _addTargetsList.iterator(); iteratorTarget
                    .hasNext();) {
                Contact contact = iteratorTarget.next();
                if (annotation.getValue().equals(String.valueOf(contact.getUserId()))) {
                    isDelete = false;
                    break;
                }
                isDelete = true;
            }
            if (isDelete) {
                iterator.remove();
                int start = sp.getSpanStart(participantSpans[deleteIndex]);
                int end = sp.getSpanEnd(participantSpans[deleteIndex]);
                getText().delete(start, end);
                sp.removeSpan(participantSpans[deleteIndex]);
                participantSpans = sp.getSpans(0, length(),
                        ParticipantSpan.class);
                mTargets.remove(deleteIndex);
                continue;
            } else {
                deleteIndex++;
            }

        }

        // 再去掉已存在的targets
        for (Iterator<Contact> iteratorTarget = _addTargetsList.iterator(); iteratorTarget
                .hasNext();) {
            Contact contact = iteratorTarget.next();
            for (Annotation annotation : annotations) {
                if (annotation.getValue().equals(String.valueOf(contact.getUserId()))) {
                    iteratorTarget.remove();
                }
            }
        }

        // New contacts go to the end of mTargets in the same order their spans are appended below,
        // keeping the index pairing.
        mTargets.addAll(_addTargetsList);
        for (Contact contact : (ArrayList<Contact>) _addTargetsList) {
            getText().append(
                    toDrawableSpan(contact.getName(), "userid",
                            contact.getUserId()));
        }
    }

    /**
     * Returns the field itself, so callers' changes affect the pairing with spans.
     */
    public ArrayList getTargetContacts() {
        return mTargets;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
            Rect previouslyFocusedRect) {
        if (!focused) {
            setMaxLines(1);
            // Keeps the whole text and shows its first four characters plus "...", only when
            // content wraps and is not already shortened.
            if (getLineCount() > 1 && !mAddEllipsis) {
                mTempSpannableStringBuilder = (SpannableStringBuilder) getText();
                setText(mTempSpannableStringBuilder.subSequence(0, 4));
                getText().append(ELLIPSIS);
                mAddEllipsis = true;
            }
            setSelection(length());
            // These are View's no-argument position getters, not the two-argument helper;
            // scrolling there keeps the tail in view.
            scrollTo(getRight(), getBottom());
        } else {
            expand();
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the cursor exactly at a span's end, e.g. spans [0,3) and [3,6) with cursor 6, the
        // whole second participant and its contact go at once and the key is consumed; otherwise
        // default deletion removes one character.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            Editable editable = getText();
            int length = editable.length();
            if (length > 0) {
                int end = getSelectionEnd();
                SpannableStringBuilder sp = (SpannableStringBuilder) getText();
                ParticipantSpan[] participantSpans = sp.getSpans(0, length(),
                        ParticipantSpan.class);
                int deleteIndex = -1;
                for (int i = 0; i < participantSpans.length; i++) {
                    int start = sp.getSpanStart(participantSpans[i]);
                    int end2 = sp.getSpanEnd(participantSpans[i]);
                    if (end == end2) {
                        editable.delete(start, end2);
                        deleteIndex = i;
                        break;
                    }
                }
                if (deleteIndex != -1) {
                    mTargets.remove(deleteIndex);
                    sp.removeSpan(participantSpans[deleteIndex]);
                    if (mParticipantCountChangeListener != null) {
                        mParticipantCountChangeListener.updateCount(mTargets.size());
                    }
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // After a tap the first scroll change is undone by returning to the old offset, then the
        // flag clears so later scrolls pass.
        if (mActionUp) {
            mActionUp = false;
            scrollTo(oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Super runs first so cursor and focus update; extra steps run only on finger lift while
        // focused. Expanding before the hit test measures positions on the full text. Every touch
        // is consumed.
        super.onTouchEvent(event);
        if (hasFocus() && requestFocus() && event.getAction() == MotionEvent.ACTION_UP) {
            expand();
            isTouchDelete((int) event.getX(), (int) event.getY());
            ActionLogger.log((byte) -12);
            mActionUp = true;
        }
        return true;
    }

    public void setParticipantCountChangeListener(
            ParticipantCountListener participantCountChangListener) {
        // May be null; each notifier checks before calling.
        mParticipantCountChangeListener = participantCountChangListener;

    }

    // 增量修改
    public void updateTargets() {
        // Drops from mTargets each contact whose user id, as a string, matches no Annotation in
        // the text. It adds nothing and does not notify the listener.
        SpannableStringBuilder sp = (SpannableStringBuilder) getText();
        Annotation[] annotations = sp.getSpans(0, length(), Annotation.class);
        Iterator<Contact> iterator = mTargets.iterator();
        while (iterator.hasNext()) {
            Contact contact = iterator.next();
            boolean found = false;
            for (Annotation annotation : annotations) {
                if (annotation.getValue().equals(String.valueOf(contact.getUserId()))) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                iterator.remove();
            }
        }
    }
}
