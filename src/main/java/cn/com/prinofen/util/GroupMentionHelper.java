/*
 * Adds @-mentions of group members to an EditText. attachTo installs a TextWatcher. When a single
 * '@' is typed after anything but an ASCII letter or digit, the watcher launches the member-picker
 * activity for the group, excludes ids already mentioned and hides the keyboard. The picker's
 * result comes back through onActivityResult2, and appendMember removes the typed '@' and appends
 * an image span that draws ' @name ' on a highlight background. No separate member list is kept:
 * each span stores the display text and id as its source string, and getSelectedMembers,
 * getUidParam and the exclude list decode them from the text.
 */
package cn.com.prinofen.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.model.GroupMember;
import cn.com.prinofen.view.CustomImageSpan;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GroupMentionHelper {

    /**
     * The key is the fully qualified class name with the suffix appended directly, with no
     * separator. The picker must put its chosen GroupMember, as a Parcelable, under this same key.
     */
    public static final String SELECTED_MEMBERS_EXTRA = GroupMentionHelper.class
            .getName().concat("EXTRA_GROUPMEMBER_RESULT_DATA");

    /**
     * Carries the comma-separated, single-quoted ids from getExcludeIds to the picker, for example
     * '7','9'.
     */
    public static final String EXCLUDE_IDS_EXTRA = GroupMentionHelper.class
            .getName().concat("EXTRA_STRING_EXCLUDE_IDS");

    private static final String TAG = GroupMentionHelper.class.getSimpleName();

    private char atChar = '@';

    /**
     * Delay before the keyboard is forced back up after the picker returns.
     */
    private long delayMillis = 500;

    /**
     * Held weakly, so get() can return null, and then typing '@' opens nothing.
     */
    private WeakReference<Activity> activityRef;

    private String selectGroupMemberClassName;

    private String selectGroupMemberSimpleName;

    private String groupUri;

    private EditText editText;

    private MentionWatcher textWatcher;

    /**
     * ARGB background painted behind each mention bitmap. A new value affects only mentions
     * appended afterwards, since bitmaps already drawn keep their color.
     */
    private int highlightColor = 0xFF00FFFF;

    private static class KeyboardHelper {

        /**
         * 隐藏输入法键盘
         */
        private static void hideKeyboard(EditText et) {
            if (et != null) {
                InputMethodManager imm = (InputMethodManager) et.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
            }
        }

        /**
         * 弹出输入法键盘
         * 
         * @param delayMillis
         *            延时弹出的毫秒数
         */
        private static void showKeyboardDelayed(final EditText et,
                long delayMillis) {
            if (et != null) {
                // Posted through the view, so the request runs on its UI thread after delayMillis.
                et.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) et
                                .getContext().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
                    }
                }, delayMillis);
            }
        }
    }

    /**
     * Measures a string with the EditText's paint so appendMember can size the bitmap and place
     * each text run's baseline inside it.
     */
    private static class TextSpanMetrics {

        private int height;
        private int width;
        private int bottom;
        private int top;
        private int left;
        private int right;
        private int baseline;

        Paint.FontMetricsInt fontMetrics;

        private TextSpanMetrics(TextPaint paint, String text) {
            measure(paint, text);
        }

        /**
         * height and the bounds come from the tight ink box of the glyphs. width is the advance
         * that measureText reports, rounded up so the last glyph fits.
         */
        private void measure(TextPaint paint, String text) {
            Rect textboundRect = new Rect();
            paint.getTextBounds(text, 0, text.length(), textboundRect);
            left = textboundRect.left;
            right = textboundRect.right;
            width = (int) Math.ceil(paint.measureText(text));
            top = textboundRect.top;
            bottom = textboundRect.bottom;
            height = textboundRect.height();
            fontMetrics = paint.getFontMetricsInt();
            centerBaseline();
        }

        /**
         * Moves the baseline up by deltaY pixels; raising 26 by 4 draws at 22.
         */
        private void raiseBaseline(int deltaY) {
            shiftBaseline(-deltaY);
        }

        private void shiftBaseline(int deltaY) {
            this.baseline += deltaY;
        }

        /**
         * Centers the font's top-to-bottom box in a bitmap of this height, then converts the box
         * top to a baseline offset. With height 30, top -28 and bottom 7, (30 - 7 - 28) / 2 is -5
         * / 2, which Java truncates to -2. Then -2 + 28 gives a baseline of 26.
         */
        private void centerBaseline() {
            baseline = (height - fontMetrics.bottom + fontMetrics.top) / 2
                    - fontMetrics.top;
        }
    }

    /**
     * For each edit the three callbacks run in order: before stores the old text, on records where
     * the change was and its size, and after acts on it. The fields therefore hold only the latest
     * edit.
     */
    private class MentionWatcher implements TextWatcher {

        private String previousText;

        private int changeStart;
        private int changeCount;
        private Boolean deleting;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            PrinofenLog.log(
                    TAG,
                    "beforeTextChanged()" + " text="
                            + s.toString()
                            + " , start(标前字符数)=" + start
                            + " , count(删除字符数)=" + count
                            + " , after(输入字符数)=:" + after);
            // Kept only so that logDeletedText can recover the characters an edit removed.
            previousText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

            PrinofenLog.log(
                    TAG,
                    "onTextChanged()" + " text="
                            + s.toString()
                            + " , start(标前字符数)=" + start
                            + " , before(删除字符数)=" + before
                            + " , count(输入字符数)=:" + count);

            this.changeStart = start;

            // A replacement, where both before and count are nonzero, falls into the last branch
            // and clears the fields, so afterTextChanged ignores it.
            if (before == 0 && count > 0) {
                this.deleting = false;
                this.changeCount = count;
            } else if (count == 0 && before > 0) {
                this.deleting = true;
                this.changeCount = before;
            } else {
                this.deleting = null;
                this.changeCount = 0;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            PrinofenLog.log(TAG, "afterTextChanged() text=" + s.toString());

            // Of the insertions, only one-character ones reach showMentionPicker. Pasting 'a@' or
            // the multi-character appends in appendMember never open the picker.
            if (changeCount < 1 || deleting == null) {
                return;
            }
            if (deleting && changeCount != 0) {
                logDeletedText(s);
            } else if (changeCount == 1) {
                showMentionPicker(s);
            }
        }

        private void showMentionPicker(Editable text) { // 添加
            PrinofenLog.log(
                    TAG,
                    "addChar() "
                            + " text:" + text.toString()
                            + " start(添加或插入位置)=" + changeStart
            );

            Activity activity = activityRef.get();
            // changeStart indexes the character just inserted, so this tests whether the typed
            // character is the @.
            if (activity != null
                    && (text.charAt(changeStart) == atChar)) {

                // An @ at the very start always opens the picker. Only ASCII letters and digits
                // block it: 'abc@' is ignored, while ' @' or a CJK character before @ still
                // triggers it.
                if (changeStart > 0) {
                    char leftChar = text.charAt(changeStart - 1);
                    if (leftChar >= '0' && leftChar <= '9'
                            || leftChar >= 'A' && leftChar <= 'Z'
                            || leftChar >= 'a' && leftChar <= 'z') {
                        return; // 前一个字符是字母或数字时不弹出，避免输入邮箱时误触发
                    }
                }

                // Request code 0 must match the check in onActivityResult2. The group is passed
                // under a fixed string key, and the exclude list is built from spans already in
                // the text.
                Intent intentSelectMember = new Intent();
                intentSelectMember.setClassName(activity,
                        selectGroupMemberClassName);
                intentSelectMember.putExtra(
                        "cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", groupUri);
                intentSelectMember.putExtra(EXCLUDE_IDS_EXTRA,
                        getExcludeIds());
                activity.startActivityForResult(intentSelectMember, 0);
                // The keyboard stays hidden while the picker is open; onActivityResult2 shows it
                // again.
                KeyboardHelper.hideKeyboard(editText);

                PrinofenLog.log(TAG, "addChar()  start activity "
                        + selectGroupMemberSimpleName
                        + "   groupUri=" + groupUri);
            }
        }

        private void logDeletedText(Editable text) {
            // previousText is the content before the delete, and changeStart and changeCount bound
            // the removed range. Deleting one character at 2 from 'ab@cd' logs '@'.
            String deletedText = previousText
                    .subSequence(changeStart, changeStart + changeCount)
                    .toString();
            PrinofenLog.log(TAG, "delChar()"
                    + "  the deleted characters is " + '"'
                    + deletedText + '"');
        }
    }

    /**
     * @param activity
     *            启动选择群成员界面的Activity
     * @param targetClass
     *            选择群成员界面的Activity类
     * @param groupUri
     *            群的飞信号或id
     */
    public GroupMentionHelper(Activity activity, Class<?> targetClass,
            String groupUri) {
        this.groupUri = groupUri;
        textWatcher = new MentionWatcher();
        this.activityRef = new WeakReference<Activity>(activity);
        if (targetClass != null) {
            selectGroupMemberClassName = targetClass.getName();
            selectGroupMemberSimpleName = targetClass.getSimpleName();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("new AtUtil instance")
                .append(" activityName=")
                .append(activity == null ? "null" : activity.getClass()
                        .getSimpleName())
                .append(" , selectGroupMemberClassName=")
                .append(selectGroupMemberClassName)
                .append(" , groupUri=")
                .append(this.groupUri);
        PrinofenLog.log(TAG, sb.toString());
    }

    /**
     * @param highlightColor
     *            群成员名称呈现高亮用的背景色
     */
    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    /**
     * 将 @ 功能应用到 et ,实际上给et添加了文字改变的监听
     * 
     * @param et
     *            需要添加 @ 功能的输入框
     */
    public void attachTo(EditText et) {
        PrinofenLog.log(TAG, "at()" + " et=" + et);
        if (et != null) {
            this.editText = et;
            // Removing first keeps the watcher registered only once, even if attachTo is called
            // again on the same field.
            editText.removeTextChangedListener(textWatcher);
            editText.addTextChangedListener(textWatcher);
        }
    }

    private String buildSpanText(GroupMember member) {
        return atPrefix() + memberNameText(member);
    }

    private String atPrefix() {
        return " " + atChar;
    }

    private String memberNameText(GroupMember member) {
        return member.name + ' ';
    }

    /**
     * Separator between the visible span text and the member id inside a span's source string.
     */
    private static final char PH = '\u0109';

    private String encodeMember(GroupMember member, String spanText) {
        StringBuilder sb = new StringBuilder();
        sb.append(spanText)
                .append(PH)
                .append(member.id);
        return sb.toString();
    }

    /**
     * Splits on PH and passes the id (second part), then the display text (first part), to
     * GroupMember. The display text still carries its ' @' prefix and trailing space.
     */
    private GroupMember decodeMember(String tokenSrc) {
        String[] ss = tokenSrc.split(String.valueOf(PH));
        return new GroupMember(ss[1], ss[0]);
    }

    private List<String> getMentionSpans() {
        // Reads back, from every CustomImageSpan in the text, the encoded source string that
        // appendMember set.
        CustomImageSpan[] spans = this.editText.getText().getSpans(0,
                Integer.MAX_VALUE, CustomImageSpan.class);
        int spanNum = spans == null ? 0 : spans.length;
        List<String> mentionTokens = new ArrayList<String>(spanNum);
        if (spans != null) {
            for (CustomImageSpan span : spans) {
                mentionTokens.add(span.getSource());
            }
        }
        return mentionTokens;
    }

    /**
     * Decodes one GroupMember per span, so a member mentioned twice appears twice.
     */
    public List<GroupMember> getSelectedMembers() {
        List<String> mentionTokens = getMentionSpans();
        List<GroupMember> mentionedMembers = new ArrayList<GroupMember>(
                mentionTokens.size());

        String spanValue;
        GroupMember mentionedMember;
        for (String mentionToken : mentionTokens) {
            spanValue = mentionToken;
            mentionedMember = decodeMember(spanValue);
            mentionedMembers.add(mentionedMember);
        }
        return mentionedMembers;
    }

    public String getUidParam() {
        // For ids 7 and 9 this gives '@UID=7;9'; with no mentions it is the empty string.
        return joinMembers(atChar + "UID=", ";", null);
    }

    private String getExcludeIds() {
        return joinMembers(null, ",", "'");
    }

    /**
     * Wraps each id in surround and follows it with splitter, then cuts off the final character.
     * That removes the trailing splitter only because both callers pass a one-character splitter.
     * Ids 7 and 9 with a ',' splitter and quote surround give '7','9', before the cut and '7','9'
     * after it. With no members the prefix is dropped and the empty string is returned.
     */
    private String joinMembers(String prefix, String splitter,
            String surround) {
        List<GroupMember> members = getSelectedMembers();

        if (prefix == null) {
            prefix = "";
        }
        if (splitter == null) {
            splitter = "";
        }
        if (surround == null) {
            surround = "";
        }

        String joinedIds = members.isEmpty() ? "" : prefix;
        for (GroupMember member : members) {
            joinedIds += surround + member.id + surround + splitter;
        }
        if (!TextUtils.isEmpty(joinedIds)) {
            joinedIds = joinedIds.substring(0, joinedIds.length() - 1);
        }
        return joinedIds;
    }

    /**
     * 选择群成员返回后调用 。 调用此方法前需要先调用 {@link #attachTo(EditText)}
     */
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {

        // attachTo must have run first; without a field or result data this only logs.
        if (data != null && this.editText != null) {

            // Handles only the request started in showMentionPicker when it finishes with result
            // code 0.
            if (requestCode == 0 && resultCode == 0) {
                // The keyboard is brought back even when no member came back.
                KeyboardHelper.showKeyboardDelayed(this.editText, delayMillis);

                GroupMember member = data.getParcelableExtra(SELECTED_MEMBERS_EXTRA);
                PrinofenLog.log(TAG, "onActivityResult() member:" + member);
                if (member != null) {
                    appendMember(member);
                }
            } else {
                PrinofenLog.log(TAG,
                        "onActivityResult()  requestCode  is not equal to 0 or resultCode is not equal to 0");
            }
        } else {
            PrinofenLog.log(TAG,
                    "onActivityResult() data is null or mEt is null  return");
        }
    }

    public void appendMember(GroupMember member) {
        if (editText == null || member == null) {
            PrinofenLog.log(TAG, "append() member or mEt is null  return");
            return;
        }

        PrinofenLog.log(TAG, "append() member =" + member);

        Editable text = editText.getEditableText();
        int selectionStart = editText.getSelectionStart();
        // The check and the delete both look at the character before the cursor.
        if (selectionStart > 0 && text.charAt(selectionStart - 1) == atChar) {
            text.delete(selectionStart - 1, selectionStart);
        }

        String showText = buildSpanText(member);
        String flagStr = atPrefix();
        String nameText = memberNameText(member);
        // Appended at the end of the whole text, wherever the cursor is. This append and the
        // delete above both pass through the watcher: the delete is only logged, and the
        // multi-character append cannot open the picker.
        text.append(showText);

        // SpannableString copies the text together with its existing spans, so earlier mentions
        // survive the clear and re-append below.
        SpannableString span = new SpannableString(text);
        TextPaint paint = editText.getPaint();

        // The whole text sizes the bitmap, the ' @' width gives the x where the name starts, and
        // each part gets its own centered baseline.
        TextSpanMetrics showTextMetrics = new TextSpanMetrics(paint, showText);
        TextSpanMetrics flagTextMetrics = new TextSpanMetrics(paint, flagStr);
        TextSpanMetrics nameTextMetrics = new TextSpanMetrics(paint, nameText);

        flagTextMetrics.raiseBaseline(4); // @符号的基线上移4像素

        // Width is the rounded-up advance of ' @name ' and height is its tight ink height, so the
        // bitmap is as tall as the glyphs rather than the line.
        Bitmap bitmap2 = Bitmap.createBitmap(showTextMetrics.width,
                showTextMetrics.height, Bitmap.Config.ARGB_8888);

        Canvas canvas2 = new Canvas(bitmap2);
        canvas2.drawColor(highlightColor);
        canvas2.drawText(flagStr, 0, flagTextMetrics.baseline, paint);
        canvas2.drawText(
                nameText,
                flagTextMetrics.width,
                nameTextMetrics.baseline, // 默认居中
                paint);

        // activityRef must still hold the activity here; the span gets its application context.
        Activity activity = activityRef.get();
        CustomImageSpan span2 = new CustomImageSpan(
                activity.getApplicationContext(), bitmap2, DynamicDrawableSpan.ALIGN_BASELINE);

        // The span covers the last showText.length() characters, which are the ones just
        // appended.
        span.setSpan(span2, span.length()
                - showText.length(),
                span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // This source is what getSelectedMembers decodes later, and it is the only place the
        // member id is kept.
        span2.setSource(encodeMember(member, showText));

        // Replaces the content with the spanned copy. The watcher sees a deletion of all the text
        // and then two insertions. The final single space is a one-character insert, but it is not
        // '@', so no picker opens.
        text.clear();
        text.append(span);
        text.append(" ");
    }
}
