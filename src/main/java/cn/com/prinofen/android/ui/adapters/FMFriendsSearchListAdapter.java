/*
 * Shows friend-search results as rows of nickname, gender and location, each with an add button
 * whose clicks go to the hosting activity. Row data is the inherited m_childList, each entry cast
 * to ContactDetail.
 */
package cn.com.prinofen.android.ui.adapters;

import cn.com.prinofen.android.model.adapters.SimpleListAdapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.ui.activities.BaseActivity;
import cn.com.prinofen.android.ui.activities.FastMakingFriendsSearchListActivity;
import cn.com.prinofen.core.im.model.ContactDetail;

public class FMFriendsSearchListAdapter extends SimpleListAdapter {

    /**
     * getView casts this to FastMakingFriendsSearchListActivity to use it as the add button's
     * click listener, so the activity passed in must be one.
     */
    private BaseActivity mAbstractBaseActivity;

    public FMFriendsSearchListAdapter(BaseActivity aabstractBaseActivity) {
        this();
        mAbstractBaseActivity = aabstractBaseActivity;
    }

    public FMFriendsSearchListAdapter() {
        super();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = ToastUtils.getInflater().inflate(R.layout.item_fastmaking_friend_search_list, null);
        }
        TextView tv_nickname = (TextView) view.findViewById(R.id.nickname);
        TextView tv_gender = (TextView) view.findViewById(R.id.gender);
        TextView tv_city = (TextView) view.findViewById(R.id.city);
        ImageView addImage = (ImageView) view.findViewById(R.id.addFastFriendImage);

        // The tag carries the row position, letting the shared click handler know which contact's
        // button was pressed.
        addImage.setTag(Integer.valueOf(position));
        addImage.setOnClickListener((FastMakingFriendsSearchListActivity) mAbstractBaseActivity);
        ContactDetail detail = (ContactDetail) m_childList.get(position);
        tv_nickname.setText(detail.getNickname());
        // The contact's gender number indexes the gender string array, e.g. gender 1 picks its
        // second entry, shown in parentheses.
        tv_gender.setText("(" + AppContext.getContext().getResources().getStringArray(R.array.str_gender)[detail.getGender()] + ")");
        tv_city.setText(AppContext.getProvinceName(AppContext.getContext(), detail.getProvince()) + " - " + detail.getCity());

        // The final location text replaces the one set above. It is "province-city" when both
        // names resolve, the province alone when the city does not, and empty when the province is
        // missing or unknown.
        String position1 = "";
        String province = detail.getProvince();
        String city = detail.getCity();
        if (null != province && province.length() > 0) {
            String provinceName = AppContext.getProvinceName(AppContext.getContext(), province);
            if (null != provinceName && provinceName.length() > 0) {
                String cityName = AppContext.getCityName(AppContext.getContext(), province, city);
                position1 = null != cityName && cityName.length() > 0 ? provinceName + "-" + cityName : provinceName;
            }
        }
        tv_city.setText(position1);

        // The row view's id is set to its list position.
        view.setId(position);
        return view;
    }
}
