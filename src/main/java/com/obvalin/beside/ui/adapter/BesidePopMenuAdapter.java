/*
 * Supplies the rows of a popup menu whose titles come from the popup_menu_title string array. The
 * constructor turns each title into a PopMenuType whose id is its array index. getView picks the
 * icon and background only by position, so the order of the array must match the order of the
 * switch cases.
 */
package com.obvalin.beside.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.model.PopMenuType;

import java.util.ArrayList;
import java.util.List;

public class BesidePopMenuAdapter extends BaseAdapter {

    private static final String TAG = BesidePopMenuAdapter.class
            .getSimpleName();
    private Context mContext;
    /**
     * Built once in the constructor, so changes to the string resources need a new adapter.
     */
    private List<PopMenuType> popMenuTypes;

    public BesidePopMenuAdapter(Context context) {
        mContext = context;
        String[] type = context.getResources().getStringArray(
                R.array.popup_menu_title);
        popMenuTypes = new ArrayList<PopMenuType>();
        for (int i = 0; i < type.length; i++) {
            // Index i becomes the type id; for example, the third title gets id 2.
            PopMenuType mPopMenuType = new PopMenuType(i, type[i]);
            popMenuTypes.add(mPopMenuType);
        }

    }

    @Override
    public int getCount() {

        return popMenuTypes == null ? 0 : popMenuTypes.size();
    }

    @Override
    public Object getItem(int position) {
        // A position at or beyond the list size gives null instead of an exception.
        if (position < popMenuTypes.size())
            return popMenuTypes.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.beside_item_popup_menu_mainpage, null);
        }
        TextView functionText = (TextView) convertView
                .findViewById(R.id.item_popup_menu_function_text);
        // Fake bold draws the title heavier through the paint, without a bold typeface.
        functionText.getPaint().setFakeBoldText(true);
        ImageView functionIcon = (ImageView) convertView
                .findViewById(R.id.item_popup_menu_function_icon);
        functionText.setText(popMenuTypes.get(position).mTypeName);
        // Position 0 gets the hover color as a permanent highlight, and positions 1 to 5 get the
        // normal color, each with its own icon. A position above 5 sets neither, so a recycled
        // view keeps the icon and background of the row it showed before.
        switch (position) {
        case 0:
            convertView.setBackgroundColor(mContext.getResources().getColor(
                    R.color.popup_menu_background_color_hover_mainpage));
            functionIcon
                    .setImageResource(R.drawable.beside_popmenu_boradcast_around_drawable);
            break;
        case 1:
            convertView.setBackgroundColor(mContext.getResources().getColor(
                    R.color.popup_menu_background_color_mainpage));
            functionIcon
                    .setImageResource(R.drawable.beside_popmenu_marker_attention_drawable);
            break;
        case 2:
            convertView.setBackgroundColor(mContext.getResources().getColor(
                    R.color.popup_menu_background_color_mainpage));
            functionIcon
                    .setImageResource(R.drawable.beside_popmenu_person_around_drawable);
            break;
        case 3:
            convertView.setBackgroundColor(mContext.getResources().getColor(
                    R.color.popup_menu_background_color_mainpage));
            functionIcon
                    .setImageResource(R.drawable.beside_popmenu_explore_around_drawable);
            break;
        case 4:
            convertView.setBackgroundColor(mContext.getResources().getColor(
                    R.color.popup_menu_background_color_mainpage));
            functionIcon
                    .setImageResource(R.drawable.beside_popmenu_group_around_drawable);
            break;
        case 5:
            convertView.setBackgroundColor(mContext.getResources().getColor(
                    R.color.popup_menu_background_color_mainpage));
            functionIcon
                    .setImageResource(R.drawable.beside_popmenu_broadcast_mine_drawable);
            break;
        default:
            break;
        }
        return convertView;
    }

    /**
     * Builds a touch listener that shows the hover color while the finger is down and restores the
     * normal color on release or cancel.
     */
    private View.OnTouchListener menuBgSelector(final int type) {
        return new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view
                            .setBackgroundResource(R.color.popup_menu_background_color_hover_mainpage);
                    break;
                case MotionEvent.ACTION_UP:
                    view
                            .setBackgroundResource(R.color.popup_menu_background_color_mainpage);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    view
                            .setBackgroundResource(R.color.popup_menu_background_color_mainpage);
                    break;
                default:
                    break;
                }
                // Returning false leaves the event unconsumed, so click handling on the same view
                // still runs.
                return false;
            }
        };
    }
}
