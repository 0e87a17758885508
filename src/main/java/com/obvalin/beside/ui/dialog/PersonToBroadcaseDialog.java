/*
 * Previews a user's profile and shares it to broadcasts with an optional comment. onCreate runs
 * initEvn before initView because initView fills the views from the cached PersonInfo and the
 * ImageFetcher that initEvn loads. Confirm sends the user id, the trimmed comment and the
 * broadcast manager to sharePersonInfoToBroadcast and shows a toast for success or failure. Either
 * button closes the dialog straight away, without waiting for that callback.
 */
package com.obvalin.beside.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.manager.BesideEngine;
import com.obvalin.beside.manager.BroadcastManager;
import com.obvalin.beside.manager.PersonalInfoManager;
import com.obvalin.beside.model.PersonInfo;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.ImageFetcher;

public class PersonToBroadcaseDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView mNickname;
    private TextView mLocation;
    private TextView mMood;
    private EditText mShareComment;
    private ImageView mAvatar;
    private ImageView mSex;
    private Button mConfirm;
    private Button mCancle;
    private long mUserid;
    private PersonInfo mPersonInfo;
    private ImageFetcher mImageFetcher;
    private PersonalInfoManager mPersonalInfoManager;
    private BroadcastManager mBroadcastManager;

    public PersonToBroadcaseDialog(Context context, int theme, long userId) {
        super(context, theme);
        mUserid = userId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initEvn();
        initView();

    }
    private void initView() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.beside_share_personalpage_dialog);
        // The width comes from a dimension resource and the height wraps the content.
        int width = getWindow().getContext().getResources().getDimensionPixelSize(R.dimen.beside_share_dynamic_dialog_width);
        getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        mNickname = (TextView) findViewById(R.id.nickname);
        mLocation = (TextView) findViewById(R.id.location);
        mMood = (TextView) findViewById(R.id.mood);

        mShareComment = (EditText) findViewById(R.id.share_comment);
        mAvatar = (ImageView) findViewById(R.id.personal_avatar);
        mSex = (ImageView) findViewById(R.id.sex);
        mConfirm = (Button) findViewById(R.id.share_ok);
        mCancle = (Button) findViewById(R.id.share_cancle);
        mConfirm.setOnClickListener(this);
        mCancle.setOnClickListener(this);

        mNickname.setText(mPersonInfo.nickname);
        mLocation.setText(mPersonInfo.userregion);
        mMood.setText(mPersonInfo.mood);
        // Starts from the unknown drawable and switches only when the sex string equals one of two
        // literal values exactly.
        int sexResource = R.drawable.beside_person_sex_unknown;
        if (mPersonInfo.sex.compareTo("女") == 0) {
            sexResource = R.drawable.beside_person_sex_female;
        } else if (mPersonInfo.sex.compareTo("男") == 0) {
            sexResource = R.drawable.beside_person_sex_male;
        }
        mSex.setImageResource(sexResource);
        // Loads the portrait uri into the avatar view, passing the default contact drawable as the
        // third argument.
        mImageFetcher.loadImage(mPersonInfo.portraituri, mAvatar, R.drawable.beside_contact_default);
    }

    private void initEvn() {
        mContext = getContext();
        mPersonalInfoManager = BesideEngine.getEngine(mContext).getManager(PersonalInfoManager.class);
        mBroadcastManager = BesideEngine.getEngine(mContext).getManager(BroadcastManager.class);
        // Looks up the person by the user id given to the constructor.
        mPersonInfo = mPersonalInfoManager.loadBasePersonalInfoFromCache(mUserid);
        mImageFetcher = ImageFetcher.getFetcherInstance(mContext);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.share_ok) {
            String comment = mShareComment.getText().toString().trim();
            // The share callbacks use mContext captured in initEvn, which may be after this dialog
            // has been dismissed.
            mPersonalInfoManager.sharePersonInfoToBroadcast(mUserid, 0, comment, mBroadcastManager,
                    new PersonalInfoManager.CallBackListener() {
                        @Override
                        public void onFinish(int broadcastId) {
                            ToastUtils.showShortToast(mContext, "分享成功");
                        }

                        @Override
                        public void onFailure(int errorCode) {
                            ToastUtils.showShortToast(mContext, "分享失败");
                        }
                    });
        }
        // Every click closes the dialog; on confirm, the share request has already been sent.
        dismiss();
    }

}
