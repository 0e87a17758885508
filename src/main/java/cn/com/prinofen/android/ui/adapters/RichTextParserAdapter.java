/*
 * Feeds a three-row option list for a piece of rich text: call, send SMS and save to contacts.
 * Labels are fixed strings, icons are drawables indexed by row, and the text itself is only kept
 * for callers to read back through getRichText.
 */
package cn.com.prinofen.android.ui.adapters;

import cn.com.prinofen.android.model.adapters.SimpleListAdapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.ToastUtils;

public class RichTextParserAdapter extends SimpleListAdapter {
    /**
     * Each option constant equals its row position.
     */
    public static final int TEL_OPTION_MAKE_CALL = 0;
    public static final int TEL_OPTION_SAVE_CONTACT = 2;
    public static final int TEL_OPTION_SEND_SMS = 1;
    private int[] optionIconList = new int[]{
    	R.drawable.icon_poplist_dial, R.drawable.icon_poplist_sms, R.drawable.icon_poplist_add_buddy};
    private String[] optionNameList = new String[]{"呼叫", "发送短信", "保存至联系人"};
    private String mRichText = "";

    public RichTextParserAdapter(String richText) {
        this.clear();
        this.mRichText = richText;
        // The rows are the names present at construction; getView reads labels from m_childList,
        // not from optionNameList.
        this.addChild(this.optionNameList);
    }

    public String getRichText() {
        return this.mRichText;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        Object itemView = convertView;
        if(convertView == null) {
            itemView = ToastUtils.getLayoutInflater().inflate(R.layout.item_smiley, null);
        }

        ImageView iconView = (ImageView)((View)itemView).findViewById(R.id.icon);
        TextView textView = (TextView)((View)itemView).findViewById(R.id.text);
        TextView smileyView = (TextView)((View)itemView).findViewById(R.id.smiley);
        String optionName = (String)this.m_childList.get(position);
        // Icons are looked up by row, so a list set through setOptionIconList needs an entry for
        // every row.
        iconView.setImageResource(this.optionIconList[position]);
        iconView.setPadding(12, 0, 0, 0);
        textView.setText(optionName);
        smileyView.setVisibility(View.INVISIBLE);
        return (View)itemView;
    }

    /**
     * Takes effect on the next getView, since the icon array is read on each bind.
     */
    public void setOptionIconList(int[] optionIconList) {
        this.optionIconList = optionIconList;
    }

    public void setOptionNameList(String[] optionNameList) {
        this.optionNameList = optionNameList;
    }
}
