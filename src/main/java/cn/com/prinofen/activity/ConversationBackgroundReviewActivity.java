/*
 * Shows a full-size preview of a conversation background given as a path or address in the intent,
 * or the default background color when that extra is missing or blank. Addresses starting with
 * "http" are mapped to their cached file in the public image directory by the same MD5 naming that
 * the manager screen uses.
 */
package cn.com.prinofen.activity;

import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.com.prinofen.R;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.common.biz.extras.ConversationExtras;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;

/**
 * 会话背景预览
 */
public class ConversationBackgroundReviewActivity extends BaseActivity {
    private ImageView mImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DebugLog.DEBUG_ENABLED)
            DebugLog.log("ConversationBackgroundManagerActivity-->onCreate");
        setContentView(R.layout.activity_conversation_background_review);
        setTitleBar();
        findViews();
        initData();
    }

    private void initData() {
        String stringExtra = getIntent().getStringExtra(ConversationExtras.CONVERSATION_BACKGROUND_IMAGE);
        // Example: "  " trims to empty and shows the plain color.
        if (stringExtra != null) {
            stringExtra = stringExtra.trim();
        }
        if (TextUtils.isEmpty(stringExtra)) {
            mImageView.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.conversation_bg)));
        } else {
            // The prefix test covers both http and https addresses; any other value is treated as
            // a local file path.
            if (stringExtra.startsWith("http")) {//如果是网络图片地址，取对应的本地文件路径
                stringExtra = getFilePathByFileName(PrinofenConfig.getPublicDir(PrinofenConfig.imageDir).getAbsolutePath(), stringExtra);
            }
            // If the file is missing or cannot be decoded, decodeFile returns null and the view
            // stays empty.
            mImageView.setImageBitmap(BitmapFactory.decodeFile(stringExtra));
        }
    }

    /**
     * 根据文件名获取图片文件路径
     *
     * @param dirPath  文件所属目录
     * @param fileName 文件名
     * @return 文件绝对路径
     */
    private String getFilePathByFileName(String dirPath, String fileName) {
        // Must match the manager screen's naming so the preview finds the same cached file.
        return dirPath + "/" + Md5Util.computeStringMd5(NetworkUtil.toCacheKey(fileName));
    }

    private void findViews() {
        mImageView = (ImageView) findViewById(R.id.iv_conversation_bg);
    }

    private void setTitleBar() {
        setTitle(R.string.activity_conversation_background_review_title);
    }
}
