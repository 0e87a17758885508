/*
 * Reuses the share dialog as a name prompt. After the parent's onCreate, it sets a hint, hides the
 * title and share-content areas, and relabels the share button as confirm. getShowInfo always
 * reports plain text.
 */
package com.obvalin.beside.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.prinofen.R;

/**
 * description：自定义EditText输入框的Dialog
 */
public class EdittextDialog extends MediaAttachShareDialog {
    /**
     * description：自定义EditText输入框的构造函数
     * @param context 上下文对象
     */
    public EdittextDialog(Context context) {
        super(context);
    }

    private LinearLayout mLayout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShareDescText.setHint("请输入姓名");
        mTitieLayout.setVisibility(View.GONE);
        
        mLayout = (LinearLayout) findViewById(R.id.share_content_layout);
        mLayout.setVisibility(View.GONE);
        
        mBtnShare.setText("确定");
    }
    
    @Override
    public AttachType getShowInfo() {
        // The constant is returned as is, with no text, url or card type set on it.
        return AttachType.Text;
    }
    
    /**
     * Writes the given name into the inherited input field as its current text.
     */
    public void setText(String name){
        mShareDescText.setText(name);
    }

}
