/*
 * Shows topic notices by reusing the notice row from the parent adapter and replacing its content
 * text. The new text is a "话题：" label followed by the source content after it passes through the
 * emotion parser.
 */
package com.obvalin.beside.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.obvalin.beside.model.NoticeData;
import com.obvalin.beside.ui.view.expression.EmotionParserV5;

import java.util.ArrayList;

/**
 * 话题 ---- 通知
 * 
 * 
 */
public class BesideTopicNoticeAdapter extends BesideNoticeBaseAdapter
{

    public BesideTopicNoticeAdapter(Context context, ArrayList<NoticeData> list)
    {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The parent builds and fills the row and leaves a ViewHolder in its tag, which is read
        // back on the next line.
        convertView = super.getView(position, convertView, parent);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        NoticeData item = mList.get(position);
        // Wraps the source text in a SpannableString so addSmiley can attach spans to it before it
        // is shown.
        SpannableString spannableString = new SpannableString(item.msourcecontent);
        EmotionParserV5.getInstance(mContext.getApplicationContext()).addSmiley(spannableString, holder.tvContent, 2);
        // TextUtils.concat keeps the spans of the parsed text while putting the label in front.
        holder.tvContent.setText(TextUtils.concat("话题：", spannableString));
        return convertView;
    }
}
