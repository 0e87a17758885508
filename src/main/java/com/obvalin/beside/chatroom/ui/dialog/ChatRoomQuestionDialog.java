/*
 * Bottom-anchored dialog where the user writes a truth question for one chat room member and sends
 * it through ChatRoomManager. onCreate builds the whole UI: it shows the member's name and
 * portrait and prefills the input with a random entry from the manager's chatdiscusses list. It
 * also caps input at 40 characters and keeps a live count of the trimmed length. All clicks go
 * through one onClick: one button swaps in another random question, the confirm button checks the
 * text and sends it, the close button dismisses, and taps on the input or its background raise the
 * keyboard. Losing focus on the input hides the keyboard.
 */
package com.obvalin.beside.chatroom.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;

import com.obvalin.beside.chatroom.logic.ChatRoomManager;
import com.obvalin.beside.chatroom.model.ChatRoomMember;
import com.obvalin.beside.chatroom.model.jsondata.ChatroomDiscusses;
import com.obvalin.beside.chatroom.ui.activity.ChatRoomActivity;
import com.obvalin.beside.manager.BesideEngine;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;
import java.util.Random;

public class ChatRoomQuestionDialog extends Dialog implements View.OnClickListener,
        View.OnFocusChangeListener {

    private Context mContext;

    private EditText et_question;

    private TextView tv_num;

    private String content;

    private ImageButton truth_close_id;

    private Button btn_sure;

    private ChatRoomMember mMember;

    private TextView tv_truth_question_title;

    private ImageView iv_selectQuestion;

    private RelativeLayout rl_question_bg;

    private ImageView chat_user_photo;

    protected ChatRoomManager mChatRoomManager;

    protected BesideEngine mEngine;

    protected ImageFetcher mImageFetcher;

    private InputMethodManager mInputMethodManager;

    /**
     * This constructor leaves mContext and mMember unset, while onCreate reads both; the public
     * constructor supplies them.
     */
    protected ChatRoomQuestionDialog(Context context) {
        super(context);
    }

    public ChatRoomQuestionDialog(Context context, ChatRoomMember member) {

        super(context);
        this.mContext = context;
        this.mMember = member;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A transparent window background, full width and bottom gravity make the layout draw as a
        // sheet along the bottom edge of the screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.setContentView(R.layout.beside_dialog_truth_question);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        mInputMethodManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        mEngine = BesideEngine.getEngine(mContext);
        mChatRoomManager = mEngine.getManager(ChatRoomManager.class);

        tv_truth_question_title = (TextView)this.findViewById(R.id.tv_truth_question_title);

        tv_truth_question_title.setText("给" + mMember.nickname + "出个难题吧~");

        chat_user_photo = (ImageView)this.findViewById(R.id.chat_user_photo);

        mImageFetcher = ImageFetcher.getFetcherInstance(mContext);

        chat_user_photo.setScaleType(ScaleType.CENTER_CROP);
        // 4dp of padding leaves space between the portrait image and the background set just
        // below.
        int padding = Dp2Px(mContext, 4f);
        chat_user_photo.setPadding(padding, padding, padding, padding);

        DisplayImageOptions option = mImageFetcher
                .getRoundedOptions(R.drawable.beside_contact_default);

        mImageFetcher.loadImage(mMember.portrait, chat_user_photo, option, null);

        if (mMember.sex == 2) {
            chat_user_photo.setBackgroundResource(R.drawable.beside_chatroom_portail_girl_bg);
        }

        else {

            chat_user_photo.setBackgroundResource(R.drawable.beside_chatroom_portail_man_bg);
        }

        et_question = (EditText)this.findViewById(R.id.et_question);

        List<ChatroomDiscusses> disscusses = mChatRoomManager.chatdiscusses;

        // nextInt throws on a bound of 0, so the size check guards against both a null and an
        // empty list. With 5 entries, the index is 0 to 4.
        if (disscusses != null && disscusses.size() > 0) {
            int size = disscusses.size();

            Random r = new Random();

            int selectPostion = r.nextInt(size);

            ChatroomDiscusses item = disscusses.get(selectPostion);
            et_question.setText(item.chattitle);
            et_question.setSelection(item.chattitle.length());
        }

        iv_selectQuestion = (ImageView)this.findViewById(R.id.iv_selectQuestion);
        iv_selectQuestion.setOnClickListener(this);

        truth_close_id = (ImageButton)this.findViewById(R.id.truth_close_id);
        truth_close_id.setOnClickListener(this);
        tv_num = (TextView)this.findViewById(R.id.tv_num);
        // The count uses the trimmed text, so leading or trailing spaces do not add to the shown
        // number.
        content = et_question.getText().toString().trim();
        int length = content.length();
        tv_num.setText("" + length);

        // At 40 or more characters, the count switches to the highlight color; below that, the
        // layout's default color stays.
        if (length >= 40) {

            tv_num.setTextColor(mContext.getResources().getColor(
                    R.color.beside_chatroom_truth_question_count_font_color));
        }

        btn_sure = (Button)this.findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);

        // LengthFilter caps the raw text at 40 characters, the same threshold the counter color
        // uses.
        et_question.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(40)
        });
        et_question.setOnClickListener(this);
        et_question.setOnFocusChangeListener(this);
        et_question.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                // showKeyboard acts only when passed true, so this call leaves the keyboard as it
                // is. Returning false lets the default long-press handling run.
                showKeyboard(false);
                return false;

            }
        });

        et_question.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("num", "count:" + count);
                // Unlike the setup in onCreate, this path also restores the default color when the
                // length drops below 40; going from 40 characters to 39 switches it back.
                content = et_question.getText().toString().trim();
                int length = content.length();
                tv_num.setText("" + length);

                if (length >= 40) {

                    tv_num.setTextColor(mContext.getResources().getColor(
                            R.color.beside_chatroom_truth_question_count_font_color));
                }

                else {

                    tv_num.setTextColor(mContext.getResources().getColor(
                            R.color.beside_chatroom_truth_question_count_font_default_color));
                }

                // When the trimmed text becomes empty, focus is requested back on the input.
                if (length == 0) {
                    et_question.requestFocus();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        rl_question_bg = (RelativeLayout)this.findViewById(R.id.rl_question_bg);
        rl_question_bg.setOnClickListener(this);

    }

    private void showKeyboard(boolean show) {
        if (show)
            mInputMethodManager.showSoftInput(et_question, InputMethodManager.SHOW_IMPLICIT);

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // The keyboard is hidden only on focus loss, and only once onCreate has fetched the input
        // method manager.
        if (!hasFocus && mInputMethodManager != null) {

            hideSoftKeyBoard(v);

        }

    }

    private void hideSoftKeyBoard(View v) {

        if (v != null)
            mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

    }

    @Override
    public void onClick(View v) {

        // The cast assumes the dialog was opened from a ChatRoomActivity. recordSendMsg runs
        // before the text is checked, so it also runs for an empty question.
        if (R.id.btn_sure == v.getId()) {
            ((ChatRoomActivity)mContext).recordSendMsg();

            String message = "";
            if (et_question != null) {
                message = et_question.getText().toString().trim();
            }

            // An empty or whitespace-only question shows a prompt toast and keeps the dialog open;
            // otherwise the question goes to the member and the dialog closes.
            if ("".equals(message)) {
                Toast.makeText(mContext, "请填写问题", Toast.LENGTH_SHORT).show();
            }

            else {
                mChatRoomManager.sendTruthTextMessage(mMember, message);
                this.dismiss();
            }

        }

        else if (R.id.truth_close_id == v.getId()) {
            this.dismiss();

        }

        else if (R.id.iv_selectQuestion == v.getId()) {

            // This repeats the random pick from onCreate and moves the cursor to the end of the
            // new text.
            if (et_question != null) {
                List<ChatroomDiscusses> disscusses = mChatRoomManager.chatdiscusses;

                if (disscusses != null && disscusses.size() > 0) {
                    int size = disscusses.size();

                    Random r = new Random();

                    int selectPostion = r.nextInt(size);

                    ChatroomDiscusses item = disscusses.get(selectPostion);
                    et_question.setText(item.chattitle);
                    et_question.setSelection(et_question.getText().length());
                }

            }

        }

        else if (R.id.et_question == v.getId()) {
            // Taps on the input and on its background both request the keyboard with
            // SHOW_IMPLICIT.
            showKeyboard(true);
        }

        else if (R.id.rl_question_bg == v.getId()) {
            showKeyboard(true);
        }

    }

    /**
     * The result adds 0.5 before truncating, which rounds positive values to the nearest pixel.
     * For example, 4dp at density 1.5 is 6.0, plus 0.5 is 6.5, which truncates to 6. At density
     * 2.625 it is 10.5, plus 0.5 is 11.0, which gives 11.
     */
    public int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dp * scale + 0.5f);
    }

}
