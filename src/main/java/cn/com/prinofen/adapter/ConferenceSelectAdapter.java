/*
 * Shows portrait images for the selected conference participants, followed by one extra trailing
 * cell. getCount reports the list size plus one, and getItem returns null for that last position,
 * so getView draws it as the gradient image instead of a portrait. For a real entry, getView
 * parses the user id. If parsing fails the default contact image is shown; otherwise a request URL
 * is built from the portrait base URL set up in the constructor, the normalized number and the
 * portrait CRC, and ImageDisplayer loads it into the cell.
 */
package cn.com.prinofen.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.ConferenceSelectContactActivity;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.protocol.model.ConferenceInfo;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;

import java.io.File;
import java.util.List;

public class ConferenceSelectAdapter extends BaseAdapter {

    private Context mContext = null;

    /**
     * Kept as passed in; getCount, getItem and getView read it on every call.
     */
    private List<ConferenceInfo> mSelectedFriend = null;

    private final String mPortraitUrl;

    private final File mPortraitDir;

    private Activity activity;

    public ConferenceSelectAdapter(final Activity activity,
            List<ConferenceInfo> mSelectedFriend) {
        mContext = activity;
        this.mSelectedFriend = mSelectedFriend;
        this.activity = (Activity) mContext;
        // Portrait base URL: the configured portrait-url for the logged-in account with a fixed
        // page path appended; names are added to it later.
        String url = ConfigReader.getValue(mContext, Account2.getLoginName(),
                "portrait-url", null);
        url += "hds/GetPortrait.aspx?";
        mPortraitUrl = url;
        mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
    }

    @Override
    public int getCount() {
        if (mSelectedFriend != null && mSelectedFriend.size() > 0) {
            // One cell more than the list: with 3 entries, positions 0 to 2 are people and
            // position 3 is the trailing cell.
            return mSelectedFriend.size() + 1;
        }
        return 1; // 构建1个最初内容
    }

    @Override
    public ConferenceInfo getItem(int position) {
        // A position at or past the list size yields null, as does any position when the list is
        // null or empty; getView treats null as the trailing cell.
        if (mSelectedFriend != null && mSelectedFriend.size() > 0
                && position < mSelectedFriend.size()) {
            return mSelectedFriend.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = null;
        // In ConferenceSelectContactActivity a fresh view is inflated every time and convertView
        // is ignored. The trailing cell there may be set GONE and nothing sets it back, so reused
        // views would carry that state to other cells. Elsewhere the ImageView is cached in the
        // view's tag.
        if (activity instanceof ConferenceSelectContactActivity) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.select_friend_item, null);
            view = (ImageView) convertView.findViewById(R.id.imageview_icon);
        } else {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.select_friend_item, null);
                view = (ImageView) convertView
                        .findViewById(R.id.imageview_icon);
                convertView.setTag(view);
            } else {
                view = (ImageView) convertView.getTag();
            }
        }

        if (getItem(position) != null) {
            ImageDisplayOptions options = null;
            int userId = -1;
            String prinofenNumber = "";
            String portraitCrc = "";
            try {
                // A failure here, including a user id that is not a number, leaves userId at -1
                // and falls through to the default image below.
                userId = Integer.parseInt(getItem(position).getUserId());
                prinofenNumber = getItem(position).getPrinofenNumber();
                portraitCrc = getItem(position).getPortraitCrc();
                getItem(position).getFromAddressBook();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (userId == -1) {
                view.setImageDrawable(null);
                view.setBackgroundResource(R.drawable.contact_default);
            } else {
                String name = null;
                name = NetworkUtil.normalizeNumber(prinofenNumber);
                String requestUri = PrinofenConfig.buildRequestUrl(mPortraitUrl,
                        name, portraitCrc);
                options = new ImageDisplayOptions();
                options.key = mPortraitDir.getAbsolutePath();
                options.url = mPortraitUrl + name;
                options.path = name;
                options.tag = portraitCrc;
                options.loadingResId = 500;
                options.useCache = true;
                ImageDisplayer.displayImage(mContext, requestUri, view,
                        options, R.drawable.contact_default);
            }
        } else {
            // The trailing cell is hidden in ConferenceSelectContactActivity once seven or more
            // participants are selected.
            if (activity instanceof ConferenceSelectContactActivity
                    && mSelectedFriend != null && mSelectedFriend.size() >= 7) {
                view.setVisibility(View.GONE);
            }
            view.setImageResource(R.drawable.gradient);
        }
        return convertView;
    }
}
