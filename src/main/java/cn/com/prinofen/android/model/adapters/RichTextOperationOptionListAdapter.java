/*
 * Lists a fixed set of three actions for a piece of rich text given at construction: call, send
 * SMS and save to contacts. Each row is drawn from a reused or freshly inflated item layout that
 * shows an icon and a label. The text itself is only stored here, to be read back by whoever
 * handles the chosen row.
 */
package cn.com.prinofen.android.model.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;

/**
 * @description 富文本操作选项列表适配器
 * 
 */
public class RichTextOperationOptionListAdapter extends SimpleListAdapter {
    
    /**
     * Positions 0, 1 and 2 follow the order of the option names and icons, so a tapped row's
     * position can be compared with these constants.
     */
    public static final int TEL_OPTION_MAKE_CALL = 0;

    public static final int TEL_OPTION_SEND_SMS = 1;

    public static final int TEL_OPTION_SAVE_CONTACT = 2;
    
    private static final int RICH_TYPE_TEL = 0;
    
    private static final int RICH_TYPE_URL = 1;
    
    private static final int RICH_TYPE_MAIL = 2;
    
    private int richType = RICH_TYPE_TEL;
    
    /** 富文本 */
    private String mRichText = "";

    /** 选项名 */
    private String[] optionNameList = { "呼叫", "发送短信", "保存至联系人" };
    
    /**
     * getView indexes this by row position, so it must keep the same length and order as the
     * option names.
     */
    private int[] optionIconList = { R.drawable.call, R.drawable.prinofen_sms, R.drawable.add_contact};
    
    /**
     * 构造函数
     */
    public RichTextOperationOptionListAdapter(String richText) {
        // 清除列表数据
        clear();
        mRichText = richText;
        addChild(optionNameList);
    }
    
    /**
     * 获取富文本。
     * @return 富文本。
     */
    public String getRichText() {
        return mRichText;
    }

    /**
     * View
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = Utility.getLayoutInflater().inflate(
                    R.layout.list_item_smiley, null);
        }

        ImageView icon = (ImageView) convertView
                .findViewById(R.id.icon);
        
        TextView text = (TextView) convertView
                .findViewById(R.id.text);

        TextView smiley = (TextView) convertView
                .findViewById(R.id.smiley);

        String item = (String) m_childList.get(position);
        icon.setImageResource(optionIconList[position]);
        icon.setPadding(12, 0, 0, 0);
        text.setText(item);
        
        // The shared item layout's extra text field has no use in this list. It is hidden but
        // still takes its space, so the rows keep their layout.
        smiley.setVisibility(View.INVISIBLE);
        return convertView;
    }
}
