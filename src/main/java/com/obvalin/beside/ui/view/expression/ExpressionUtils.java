/*
 * Inserts a default emoticon into an EditText when it is chosen in the emoticon panel, and sends a
 * delete key press for the panel's delete button. The inserted code text carries an
 * ExpressionImageSpan made by EmotionParserV5 at the input-field size. It is placed at the cursor
 * or over the selection, and the cursor is then moved past it.
 */
package com.obvalin.beside.ui.view.expression;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.widget.EditText;

import cn.com.prinofen.R;

import com.obvalin.beside.utils.ToastUtils;

/**
 * 表情面板操作工具类
 */
public class ExpressionUtils {

    /**
     * 飞信表情点击
     * 
     * @param context 上下文
     * @param position 表情位置在表情列表中的位置
     * @param edit 插入表情的输入框
     * @param limitcount 如果大于0，插入表情图标会检查是否超过输入框最大值
     */
    public static void clickPrinofenExpression(Context context, int position, EditText edit,
            int limitcount) {

        // Cursor position taken before editing and used afterwards to place the cursor after the
        // insert.
        int pos = edit.getSelectionStart();
        // position indexes the same code array that the parser loads as its default codes.
        String code = context.getResources().getStringArray(R.array.beside_new_fetionexpression_code_array)[position];
        SpannableString spannableString = new SpannableString(code);
        EmotionParserV5.getInstance(context.getApplicationContext()).inputPcSmiley(spannableString,
                EmotionParserV5.POSITION_IN_FETIONEDITTEXT, edit);
        Spannable spannable = appendWhiteSpace(spannableString);

        // Counts the emoticon spans already in the field; at 100 or more nothing is inserted and a
        // toast is shown.
        ExpressionImageSpan[] spans = edit.getEditableText().getSpans(0,
                edit.getEditableText().length() - 1,
                ExpressionImageSpan.class);

        //显示的表情个数不能超过100个
        if (spans.length >= 100) {
            ToastUtils.showShortToast(context, R.string.beside_activity_conversation_max_express_num);
            return;
        }

        // A selection is replaced by the emoticon; otherwise the emoticon is inserted at the
        // cursor.
        if (edit.getSelectionStart() != edit.getSelectionEnd()) {
            int start = edit.getSelectionStart();
            int end = edit.getSelectionEnd();
            edit.getText().replace(start, end, spannable);
        } else {
            edit.getText().insert(edit.getSelectionStart(), spannable);
        }

        //调整光标位置，不超过定义的最大长度。
        int tmptotal = pos + spannable.length();
        if (limitcount > 0) {
            // Example: limit 140, pos 138 and a 4-character code give 142, so the cursor goes to
            // 140.
            if (tmptotal > limitcount || edit.length() == limitcount) {
                edit.setSelection(limitcount);
            } else if (tmptotal > edit.length()) {
                edit.setSelection(edit.length());
            } else {
                edit.setSelection(pos + spannable.length());
            }
        } else {
            if (tmptotal > edit.length()) {
                edit.setSelection(edit.length());
            } else {
                edit.setSelection(pos + spannable.length());
            }

        }
    }

    /**
     * 将Spannable复制为新的SpannableString。
     * 
     * @param spannableString
     * @return
     */
    public static SpannableString appendWhiteSpace(Spannable spannableString) {
        // Copies the text and its spans into a new SpannableString; no characters are added.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(spannableString);
        return new SpannableString(builder);
    }

    /**
     * 表情面板删除按钮点击
     * 
     * @param view
     */
    public static void clickDeleteButton(EditText view) {
        // Sends a delete key-down through the field's own key handling.
        view.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

}
