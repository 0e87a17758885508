/*
 * Drives a fixed six-row form of search criteria, each row showing a label from data and the
 * current choice from selected. Choices start as the first entry of each option array, or a prompt
 * for the nickname row, and change through setSelected, which refreshes the list. A separate
 * integer per row is stored with setSelectedIndex and read back with getSelectedValue.
 */
package cn.com.prinofen.android.ui.adapters;

import cn.com.prinofen.android.model.adapters.SimpleListAdapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.ToastUtils;

public class FastMakingFriendsAdapter extends SimpleListAdapter {

    /**
     * init  data
     */
    private final int[] data = new int[]{R.string.on_province,
            R.string.on_city, R.string.gender,
            R.string.age_bracket, R.string.nickname_key,
            R.string.is_online};

    /**
     * Both arrays run parallel to data, one slot per row, and are indexed by the ITEM_ constants.
     */
    private final int[] selectedIndex = new int[data.length];
    private final String[] selected = new String[data.length];

    /**
     * Row positions, matching the order of labels in data.
     */
    public final static int ITEM_AGE_BRACKET = 3;
    public final static int ITEM_CITY = 1;
    public final static int ITEM_GENDER = 2;
    public final static int ITEM_NICK = 4;
    public final static int ITEM_ONLINE = 5;
    public final static int ITEM_PROVINCE = 0;

    /**
     * View ids given to the rows: row 0 gets id 3, up to row 5 with id 8.
     */
    private static final int[] m_id = new int[]{3, 4, 5, 6, 7, 8};

    public FastMakingFriendsAdapter() {
        super();
        selected[0] = AppContext.getContext().getResources().getStringArray(R.array.province_name_array)[0];
        selected[1] = AppContext.getContext().getResources().getStringArray(R.array.default_city_name_array)[0];
        selected[2] = AppContext.getContext().getResources().getStringArray(R.array.select_gender)[0];
        selected[3] = AppContext.getContext().getResources().getStringArray(R.array.select_age_bracket)[0];
        selected[4] = AppContext.getContext().getResources().getString(R.string.enter_nickname_key);
        selected[5] = AppContext.getContext().getResources().getStringArray(R.array.select_is_online)[0];
    }

    @Override
    public int getCount() {
        // data is always the six-entry table, so the count is always 6.
        return data == null ? 0 : data.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the displayed choice string for the row, not the stored index.
        return selected[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getSelectedValue(int selectgender) {
        return selectedIndex[selectgender];
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = ToastUtils.getInflater().inflate(R.layout.item_fastmaking, null);
        }
        TextView tv_setting = (TextView) view.findViewById(R.id.setting);
        TextView tv_settting_ex = (TextView) view.findViewById(R.id.settting_explain);
        tv_setting.setText(data[position]);
        tv_settting_ex.setText(selected[position]);
        tv_settting_ex.setTextColor(AppContext.getContext().getResources().getColor(R.color.white_gray));
        view.setId(m_id[position]);
        // The first row gets the head background, the last row the tail and the rest the body,
        // forming one rounded group.
        if (data[position] == R.string.on_province) {
            view.setBackgroundResource(R.drawable.roundlist_head);
        } else if (data[position] == R.string.is_online) {
            view.setBackgroundResource(R.drawable.roundlist_tail);
        } else {
            view.setBackgroundResource(R.drawable.roundlist_body);
        }

        return view;
    }

    /**
     * An out-of-range index changes nothing but still invalidates the list. A null or empty value
     * resets the nickname row to its prompt and any other row to the "any" string.
     */
    public void setSelected(int index, String settingValue) {
        if (index >= 0 && index < selected.length) {
            if (null != settingValue && settingValue.length() > 0) {
                selected[index] = settingValue;
            } else {
                if (index == ITEM_NICK) {
                    selected[index] = AppContext.getContext().getString(R.string.enter_nickname_key);
                } else {
                    selected[index] = AppContext.getContext().getString(R.string.any);
                }
            }
        }
        notifyDataSetInvalidated();
    }

    /**
     * The first argument is a row position from 0 to 5; nothing here checks its range.
     */
    public void setSelectedIndex(int selectGender, int seletGenderValue) {
        selectedIndex[selectGender] = seletGenderValue;
    }

}
