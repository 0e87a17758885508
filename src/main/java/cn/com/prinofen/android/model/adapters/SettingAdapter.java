/*
 * Binds a settings list. Each row shows a title and an explanation string resource, both taken
 * from parallel arrays at the row's position, plus an arrow icon. A matching boolean decides
 * whether the row is enabled or greyed out. getCount uses the length of the data array and getView
 * indexes all three arrays by position, so the other two must be at least as long as it.
 */
package cn.com.prinofen.android.model.adapters;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;

public class SettingAdapter extends BaseAdapter {

    private int[] m_data;
    private boolean[] m_isdata;
    private int[] m_setting_data_explain;
    /**
     * Used as each row view's id. getView indexes it by position, so the list can hold at most
     * three rows.
     */
    private static final int[] m_id = { 0, 1, 2 };
    private ColorStateList m_settingColors;
    private ColorStateList m_explainColors;

    public SettingAdapter(int[] data, boolean[] isdata,
            int[] setting_data_explain) {
        this.m_data = data;
        this.m_isdata = isdata;
        m_setting_data_explain = setting_data_explain;
    }

    @Override
    public int getCount() {
        return m_data.length;
    }

    @Override
    public Object getItem(int index) {
        return index;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = Utility.getLayoutInflater().inflate(
                    R.layout.activity_setting_layout, null);
            // The default colour lists are taken once, from the first inflated row and before any
            // row is greyed. Enabled rows can then be set back to them later.
            if (m_settingColors == null) {
                m_settingColors = ((TextView) convertView
                        .findViewById(R.id.setting)).getTextColors();
                m_explainColors = ((TextView) convertView
                        .findViewById(R.id.settting_explain)).getTextColors();
            }
        }

        TextView t1 = (TextView) convertView.findViewById(R.id.setting);
        TextView t2 = (TextView) convertView
                .findViewById(R.id.settting_explain);
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

        t1.setText(m_data[position]);
        t2.setText(m_setting_data_explain[position]);
        icon.setImageResource(R.drawable.arrow_up);
        convertView.setId(m_id[position]);
        convertView.setEnabled(m_isdata[position]);
        // Rows are recycled, so a greyed row that is reused for an enabled one needs the saved
        // colours put back. Without that, it would keep the disabled colour.
        if (!convertView.isEnabled()) {
            t1.setTextColor(Utility.getContext().getResources()
                    .getColor(R.color.menu_no));
            t2.setTextColor(Utility.getContext().getResources()
                    .getColor(R.color.menu_no));
        } else if (m_settingColors != null) {
            t1.setTextColor(m_settingColors);
            t2.setTextColor(m_explainColors);
        }
        return convertView;
    }
}
