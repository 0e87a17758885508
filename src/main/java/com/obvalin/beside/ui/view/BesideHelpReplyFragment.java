/*
 * Runs the reply editor for a help post: a text field capped at 400 characters, a send button, and
 * an expression panel that takes turns with the soft keyboard. A text watcher snapshots the text
 * before each edit. It rolls back multi-character insertions that hold characters outside the
 * accepted ranges, and cuts the field back to 400 characters when it grows past that.
 * ChangeDefaultReplyHint and clearText choose the reply id and floor that the next send answers.
 * On send the trimmed text is validated, the help id is read from the host HelpDetailActivity, and
 * a BesideHelpReplyItem goes to the host's HelpReplyOnClickListener.
 */
package com.obvalin.beside.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.model.BesideHelpReplyItem;
import com.obvalin.beside.ui.activity.help.HelpDetailActivity;
import com.obvalin.beside.ui.view.expression.EmotionParserV5;
import com.obvalin.beside.ui.view.expression.ExpressionUtils;
import com.obvalin.beside.ui.view.expression.PrinofenEditText;
import com.obvalin.beside.ui.view.expression.PrinofenExpressionViewPager;
import com.obvalin.beside.ui.view.expression.PrinofenExpressionViewPagerAdapter;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.log.LogSystem;

/**
 * 求助回复编辑的dialog
 *
 */
@SuppressLint("NewApi")
public class BesideHelpReplyFragment extends Fragment implements
View.OnClickListener, PrinofenExpressionViewPagerAdapter.PrinofenExpressionClickListener {
    /**
     * Log tag used by validateControl.
     */
    private String          TAG                       = BesideHelpReplyFragment.class.getSimpleName();
    private Button          btnSend;
    private PrinofenEditText  etReply;
    /** 表情图标 */
    private ImageView       imgExpression;
    /** 整体回复界面 */
    private View            viewReply;
    /** 底部表情ViewPager */
    private PrinofenExpressionViewPager mExpressionViewPager;
    /**
     * Fetched from the host activity in onCreateView and used by showSoftKeyBoard and
     * hideSoftKeyBoard.
     */
    private InputMethodManager        mInputMethodManager;
    /**
     * Host activity, cast in onCreate; it supplies the help id on send and the keyboard helpers
     * that ChangeDefaultReplyHint calls.
     */
    private HelpDetailActivity        mActivity;
    /**
     * Set in onAttach, which runs before onCreate, and called only from the send button.
     */
    private HelpReplyOnClickListener  mClickListener;
    /**
     * Id of the reply being answered; ChangeDefaultReplyHint sets it, clearText zeroes it, and
     * onClick copies it into the outgoing item.
     */
    private long mReplyId;

    /* EditText文本监听器 */
    /**
     * inputAfterText is a snapshot taken before each edit, so a rejected paste can be put back.
     * resetText marks a change made by this watcher itself, so that change is not checked again.
     */
    private String          inputAfterText;
    private boolean         resetText;

    /**
     * Milliseconds between the keyboard hide request and showing the expression panel in onClick.
     */
    private static final int DELAY = 120;

    // ---文本监听器--start
    private class HelpReplyTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            // The snapshot is skipped while resetText is set, so restoring old text does not
            // overwrite the snapshot with the rejected text.
            if (!resetText) {
                inputAfterText = s.toString();
            }
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // material is the whole field after this change, while start and count describe only
            // the run just inserted.
            String material = etReply.getText().toString();
            if (!resetText) {
                // Only multi-character insertions are checked for emoji; a single typed character
                // or a deletion goes straight to the length check in the else branch.
                if (count >= 2) { // Changes >= 2时，表示粘贴（连续加入）
                    // 粘贴的总长度
                    if (s.length() >= start + count) {
                        // Only the inserted run is tested; for example, pasting two characters at
                        // position 5 tests s from 5 up to 7.
                        CharSequence input = s.subSequence(start,
                                start + count);
                        // 判断过滤emoji 表情
                        if (containsEmoji(input.toString())) { // 复制带有 emoji
                                                               // 表情的文本
                            resetText = true;
                            ToastUtils.showShortToast(mActivity, "不支持输入Emoji表情符号");
                            // This setText fires the watcher again; because resetText is true,
                            // that nested onTextChanged only clears the flag, and
                            // beforeTextChanged keeps the older snapshot.
                            etReply.setText(inputAfterText);
                            Editable e = etReply.getText();
                            // Puts the cursor at the end of the restored text.
                            if (e instanceof Spannable) {
                                Selection.setSelection((Spannable) e,
                                        e.length());
                            }
                        } else {
                            // A paste without emoji still has to respect the 400-character cap on
                            // the whole field.
                            int count_pl = 400 - material.length();
                            if (material.length() > 400) {
                                if (count_pl >= 0) {
                                    etReply.setSelection(400);
                                    ToastUtils.showShortToast(getActivity(), R.string.beside_publish_help_comment_limit);
                                } else {
                                    // material came from toString, so it holds no spans; the first
                                    // 400 characters are passed through EmotionParserV5.addSmiley
                                    // before going back into the field. That setText re-enters the
                                    // watcher, but at 400 characters nothing more is cut. For
                                    // example, 405 characters become characters 0 to 399, with the
                                    // cursor at 400.
                                    String str = material.substring(0, 400);
                                    SpannableString spannableString = new SpannableString(str);
                                    EmotionParserV5.getInstance(mActivity.getApplicationContext()).addSmiley(
                                            spannableString, etReply, 2);
                                    etReply.setText(spannableString);
                                    etReply.setSelection(400);
                                    ToastUtils.showShortToast(getActivity(), R.string.beside_publish_help_comment_limit);
                                }
                            } else {
                                // Within the cap, the cursor goes to the end of the field wherever
                                // the paste landed.
                                etReply.setSelection(material.length());
                            }
                        }
                    }
                } else { // 输入超过400
                    // The same 400-character cap, applied after every change of fewer than two
                    // inserted characters, deletions included.
                    int count_pl = 400 - material.length();
                    if (material.length() > 400) {
                        if (count_pl >= 0) {
                            etReply.setSelection(400);
                            ToastUtils.showShortToast(getActivity(), R.string.beside_publish_help_comment_limit);
                        } else {
                            // Same trimming as the paste branch: the first 400 characters, passed
                            // through addSmiley, with the cursor at the end.
                            String str = material.substring(0, 400);
                            SpannableString spannableString = new SpannableString(
                                    str);
                            EmotionParserV5.getInstance(
                                    mActivity.getApplicationContext()).addSmiley(
                                    spannableString, etReply, 2);
                            etReply.setText(spannableString);
                            etReply.setSelection(400);
                            ToastUtils.showShortToast(getActivity(), R.string.beside_publish_help_comment_limit);
                        }
                    }
                }
            } else {
                // This call came from the watcher's own setText, so it is let through once and the
                // flag is cleared.
                resetText = false;
            }
        }
    }
    // ---文本监听器--end

    public interface HelpReplyOnClickListener {
        /**
         * Receives the assembled reply once the send button passes validation.
         */
        public void onHelpReplyOnClick(BesideHelpReplyItem replyData);
    }
    /**
     * Floor of the reply being answered, 0 when none; it is always set and reset together with
     * mReplyId.
     */
    private int floor = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast means only a HelpDetailActivity can host this fragment; its mHelpItemData and
        // keyboard helpers are used later.
        mActivity = (HelpDetailActivity)getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement HelpReplyOnClickListener, or this cast throws
        // ClassCastException.
        mClickListener = (HelpReplyOnClickListener)activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        viewReply = inflater.inflate(R.layout.beside_dialog_response_broadcast, container,
                false);
        imgExpression = (ImageView) viewReply
                .findViewById(R.id.response_broadcast_add_express_grid_id);
        imgExpression.setOnClickListener(this);
        etReply = (PrinofenEditText) viewReply
                .findViewById(R.id.beside_dialog_comment_edittext_id);
        etReply.setHint(getString(R.string.beside_help_reply_default_hint));
        etReply.setOnClickListener(this);
        // From here on, every edit to the field passes through HelpReplyTextWatcher.
        etReply.addTextChangedListener(new HelpReplyTextWatcher());

        btnSend = (Button) viewReply
                .findViewById(R.id.beside_dialog_comment_imageview_id);
        btnSend.setOnClickListener(this);
        imgExpression.setVisibility(View.VISIBLE);
        // Uses mActivity, so it relies on onCreate having run before onCreateView, as the fragment
        // lifecycle orders them.
        mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // 表情--start---
        mExpressionViewPager = (PrinofenExpressionViewPager) viewReply
                .findViewById(R.id.beside_dialog_layout_expression_view_pager);
        // Taps in the panel come back to clickPrinofenExpression and clickDeleteButton.
        mExpressionViewPager.setOnPrinofenExpressionClickListener(this);
        // 表情--end---
        etReply.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lifting a finger on the field closes an open expression panel; returning false
                // lets the EditText still handle the touch itself.
                if (event.getAction() == MotionEvent.ACTION_UP
                        && mExpressionViewPager.getVisibility() == View.VISIBLE) {
                    mExpressionViewPager.setVisibility(View.GONE);
                }
                return false;
            }
        });
        return viewReply;
    }

    public void clearText() {
        // Resets the target to no particular reply and floor to 0. Text and hint are
        // touched only when there is text.
        mReplyId = 0;
        floor = 0;
        // etReply is null until onCreateView has run, so an earlier call only resets the target.
        if (etReply != null && etReply.length() > 0) {
            etReply.setText(""); // 回复后清空
            etReply.setHint(getString(R.string.beside_help_reply_default_hint));
        }
    }

    /**
     * With an item, the field is emptied, the hint names that floor and user, the field takes
     * focus and the host shows the keyboard. With null, the target resets and the keyboard is
     * hidden, but any typed text stays.
     */
    public void ChangeDefaultReplyHint(BesideHelpReplyItem mReplyItemData) {
        if (mReplyItemData != null) {
            etReply.setText("");
            // For floor 3 and user u, the hint format receives the argument 3楼u.
            String hintContent = String.format(getString(R.string.beside_help_reply_somebody_hint), (mReplyItemData.floor+"楼"+mReplyItemData.username));
            mReplyId = mReplyItemData.replyid;
            floor = mReplyItemData.floor;
            etReply.setHint(hintContent);
            etReply.requestFocus();
            mActivity.showSoftKeyBoard();
        } else {
            mReplyId = 0;
            floor = 0;
            etReply.setHint(getString(R.string.beside_help_reply_default_hint));
            mActivity.hideSoftKeyBoard(etReply);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 验证控件收值
     */
    private boolean validateControl() {
        boolean isPassed = false;
        // Whitespace-only text counts as empty because the check uses the trimmed text.
        if (TextUtils.isEmpty(etReply.getText().toString().trim())) { // 无文字
            ToastUtils.showShortToast(getActivity(),
                    R.string.beside_help_reply_no_content);
        } else {
            // Passes only for 1 to 400 characters after trimming; for example, text with spaces
            // around hi is measured as 2.
            if (!TextUtils.isEmpty(etReply.getText().toString().trim())
                    && etReply.getText().toString().trim().length() <= 400) {// 输入的字符不为空并且小于400个字符
                isPassed = true;
            }
            LogSystem.i(TAG, "--->> validateControl isPassed="+isPassed);
            // More than 400 trimmed characters fails with the limit toast instead of the empty
            // toast.
            if (etReply.getText().toString().trim().length() > 400) {
                ToastUtils.showShortToast(getActivity(), R.string.beside_publish_help_comment_limit);
            }
        }
        return isPassed;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.beside_dialog_comment_imageview_id: {
            // 发送评论
            if(validateControl()) {
                // Nothing is sent without a listener. The reply carries the host's help id, the
                // trimmed text and the current target; the field is not cleared here.
                if(null != mClickListener) {
                    BesideHelpReplyItem mReplyData = new BesideHelpReplyItem();
                    
                    mReplyData.hid = mActivity.mHelpItemData.hid;
                    mReplyData.replycontent = etReply.getText().toString().trim();
                    mReplyData.replyid = mReplyId;
                    mReplyData.floor = floor;
                    mClickListener.onHelpReplyOnClick(mReplyData);
                }
            }
            break;
        }
        case R.id.response_broadcast_add_express_grid_id:{
            // 点击表情图得到焦点,键盘隐藏，表情图标更改， 表情页面出现;
            // 再次点击表情图片，表情页面隐藏，图标更改;键盘出现
            Log.e("reply_debug", "mExpressionViewPager.getVisibility() = "+mExpressionViewPager.getVisibility());
            BesideInitUtil.reportWrapper(163900041L);
            // With the panel open, a tap restores the expression icon, closes the panel and asks
            // for the keyboard. With it closed, the keyboard is hidden, the icon becomes the
            // keyboard image, and the panel appears only after DELAY, once the hide request has
            // had time to act.
            if (mExpressionViewPager.getVisibility() == View.VISIBLE) {
                imgExpression.setImageResource(R.drawable.beside_topic_phiz_icon_drawable); // 表情图片
            }
                if (mExpressionViewPager.getVisibility() == View.VISIBLE) {
                    mExpressionViewPager.setVisibility(View.GONE);
                    showSoftKeyBoard();
                } else {
                    hideSoftKeyBoard(etReply);
                    imgExpression.setImageResource(R.drawable.beside_topic_keyboard_icon_drawable); // 键盘图片
                    // new Handler() binds to the thread running onClick, the main thread, so the
                    // runnable may change the view.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mExpressionViewPager.setVisibility(View.VISIBLE);
                        }
                    }, DELAY);
                }
            break;
        }
        case R.id.beside_dialog_comment_edittext_id:{
            //点击EditText，表情图标更改，表情页面隐藏           
             imgExpression.setImageResource(R.drawable.beside_topic_phiz_icon_drawable);
             // Tapping the field always returns to text input: panel hidden and expression icon
             // restored.
             mExpressionViewPager.setVisibility(View.GONE);
             break;
        }
        default: {
            break;
        }
        }
    }

    // 显示键盘
    protected void showSoftKeyBoard() {
        // toggleSoftInput flips the keyboard state rather than only showing it; onClick calls this
        // only in the branch that closes the panel.
        mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
    }

    // 隐藏键盘
    protected void hideSoftKeyBoard(View v) {
        // A null view is ignored, because its window token is needed to hide the keyboard.
        if (v != null) {
            mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    // Activity 中调用得到 状态，实现在显示表情页面，点击 Back，表情关闭；键盘状态不变
    public void getState() {
        // Only the panel and its icon change; when the panel is already hidden, the call does
        // nothing.
        if (mExpressionViewPager.getVisibility() == View.VISIBLE) {
            mExpressionViewPager.setVisibility(View.GONE);
            imgExpression.setImageResource(R.drawable.beside_topic_phiz_icon_drawable);
        }
    }

    @Override
    public void clickPrinofenExpression(int index) {
        // Forwards the tapped index and the field to ExpressionUtils; the change to etReply
        // happens there.
        ExpressionUtils.clickPrinofenExpression(mActivity, index, etReply, 135);
    }

    @Override
    public void clickDeleteButton() {
        // The panel's delete key is handled by ExpressionUtils on etReply.
        ExpressionUtils.clickDeleteButton(etReply);
    }

    // ====限制emoji表情输入===========
    private static boolean isEmojiCharacter(char codePoint) {
        // Returns true for 0x0, tab, line feed, carriage return, 0x20 to 0xD7FF and 0xE000 to
        // 0xFFFD. Any other char returns false, including the surrogate halves 0xD800 to 0xDFFF
        // that encode characters above 0xFFFF.
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }
    public static boolean containsEmoji(String str) {
        // Stops at the first char that isEmojiCharacter rejects, and an empty string returns
        // false. For example, a plus 😀 holds a surrogate pair at index 1, so the result is true.
        boolean bsEmoji = false;
        int len = str.length();
        for (int i = 0; i < len; i++) {
            char codePoint = str.charAt(i);
            if (!isEmojiCharacter(codePoint)) { // 如果不能匹配,则该字符是Emoji表情
                bsEmoji = true;
                break;
            }
        }
        return bsEmoji;
    }
    // ====限制emoji表情输入end===========
}
