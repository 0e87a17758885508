/*
 * Lists home-network plans from a cursor, each row showing the plan name and its price followed by
 * a resource suffix. Each row stores name, id, description and price as view tags for click
 * handling. fromTag and prodOfferId, each set through a setter that refreshes the list, decide
 * which rows use the gray_c1c1c1 colour instead of gray_333333.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import cn.com.prinofen.R;

public class HomeVNetListAdapter extends CursorAdapter {

    Context context;
    /**
     * Only the value 1 changes how rows are coloured.
     */
    int fromTag = 0;
    int prodOfferId = 0;
    String price;

    int gray_c1c1c1;
    int gray_333333;

    public HomeVNetListAdapter(Context context, Cursor c) {
        super(context, c);

        this.context = context;

        // Colours and the price suffix are resolved once here rather than on every bind.
        gray_c1c1c1 = context.getResources().getColor(R.color.gray_c1c1c1);
        gray_333333 = context.getResources().getColor(R.color.gray_333333);

        price = context.getResources().getString(R.string.activity_homevnetwork_plans_price);

    }

    /**
     * notifyDataSetChanged rebinds the visible rows with the new value.
     */
    public void setfromTag(int fromTag) {
        this.fromTag = fromTag;
        this.notifyDataSetChanged();
    }

    public void setProdOfferId(int prodOfferId) {
        this.prodOfferId = prodOfferId;
        this.notifyDataSetChanged();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        View homeVnetView;

        homeVnetView = LayoutInflater.from(context).inflate(R.layout.item_homevnetwork_list, null);

        PlanHolder holder = new PlanHolder();

        holder.planNameText = (TextView) homeVnetView.findViewById(R.id.textview_plan_name);

        holder.planPriceText = (TextView) homeVnetView.findViewById(R.id.textview_plan_price);

        homeVnetView.setTag(holder);

        return homeVnetView;
    }

    @Override
    public void bindView(View homeVnetView, Context context, Cursor cursor) {

        PlanHolder holder = (PlanHolder) homeVnetView.getTag();

        String planName = cursor.getString(cursor.getColumnIndex("vnetType"));

        String planPrice = cursor.getString(cursor.getColumnIndex("vnetPrice"));

        int vnetId = cursor.getInt(cursor.getColumnIndex("vnetId"));

        String planDes = cursor.getString(cursor.getColumnIndex("vnetDesc"));

        // A name of only spaces is shown as empty.
        if (TextUtils.isEmpty(planName.trim())) {
            planName = "";
        }
        holder.planNameText.setText(planName);

        // A price "10" shows as "10" directly followed by the suffix string.
        holder.planPriceText.setText(planPrice + price);

        homeVnetView.setTag(R.id.textview_plan_name, planName);
        homeVnetView.setTag(R.id.homenet_plan_id, Integer.valueOf(vnetId));
        // The description tag joins name and description, e.g. "Plan A : desc".
        homeVnetView.setTag(R.id.homenet_plan_desc, planName + " : " + planDes);
        homeVnetView.setTag(R.id.textview_plan_price, planPrice);

        // With fromTag 1 and prodOfferId 5, rows with vnetId 5 or 0 use gray_c1c1c1. With any
        // other fromTag every row uses gray_333333.
        if (fromTag == 1 && (prodOfferId == vnetId || vnetId == 0)) {
            holder.planNameText.setTextColor(gray_c1c1c1);
            holder.planPriceText.setTextColor(gray_c1c1c1);
        } else {
            holder.planNameText.setTextColor(gray_333333);
            holder.planPriceText.setTextColor(gray_333333);
        }
        holder.planNameText.setTag(R.id.textview_plan_name, planName);
    }


    class PlanHolder {
        public TextView planNameText;
        public TextView planPriceText;
    }
}
