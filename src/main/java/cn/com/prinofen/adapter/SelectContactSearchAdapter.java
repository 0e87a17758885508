/*
 * Turns a list of FriendInfo search results into list rows, with three row kinds chosen by the
 * string friend flag: "0" for a contact, "1" for a discussion group and "2" for a group. The
 * constructor reads the portrait base URLs from configuration once, for the logged-in account.
 * getView then reuses a view holder kept in the row's tag and fills in the name and source label.
 * It also stores identifying values as keyed tags on the row and hands avatar loading to
 * ImageDisplayer.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.model.FriendInfo;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.RegexUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;

import java.io.File;
import java.util.List;

public class SelectContactSearchAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<FriendInfo> mSearchFriendList;
    /**
     * Contact portrait endpoint: the configured portrait-url value with the portrait page path and
     * a '?' appended, so request parameters can follow directly.
     */
    private final String mPortraitUrl;
    /**
     * Directory the displayer caches downloaded portraits in; contact rows and group rows share
     * it.
     */
    private final File mPortraitDir;

    /**
     * Group portrait endpoint: the configured get-group-portrait value followed by '?'.
     */
    private String mGroupPortraitUrl;

    public SelectContactSearchAdapter(Context context, List<FriendInfo> searchFriendList, View.OnClickListener clickListener) {
        this.mContext = context;
        // The list is kept by reference, not copied, so changes to it show only after
        // notifyDataSetChanged.
        this.mSearchFriendList = searchFriendList;
        this.mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
        this.mPortraitUrl = ConfigReader.getConfigValue(mContext, Account2.getLoginName(), "portrait-url", null) + "hds/GetPortrait.aspx?";
        this.mGroupPortraitUrl = ConfigReader.getConfigValue(mContext, Account2.getLoginName(), "get-group-portrait", null) + "?";
    }

    @Override
    public int getCount() {
        return mSearchFriendList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSearchFriendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list order does not
        // change.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        FriendInfo bean = mSearchFriendList.get(position);
        SearchContactViewHolder viewHolder = null;
        // Inflate only when no recycled view is given; the holder saved in the tag spares repeated
        // lookups when a row is reused.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.select_contact_search, null);
            viewHolder = new SearchContactViewHolder();
            viewHolder.separatorView = (TextView) view.findViewById(R.id.separatorTextView);
            viewHolder.nicknameView = (TextView) view.findViewById(R.id.textview_contact_nickname);
            viewHolder.avatarView = (ImageView) view.findViewById(R.id.contactImageView);
            viewHolder.layerView = view.findViewById(R.id.view_layer);
            viewHolder.optionView = (TextView) view.findViewById(R.id.button_contact_option);
            view.setTag(viewHolder);
        } else {
            viewHolder = (SearchContactViewHolder) view.getTag();
        }
        View separatorView = view.findViewById(R.id.separatorTextView);
        // Hidden on every bind, so a recycled row never shows the separator.
        separatorView.setVisibility(View.GONE);
        if ("0".equals(bean.getFriendFlag())) {
            // Each branch sets its own source label, so the label follows the row kind even on a
            // recycled view.
            viewHolder.optionView.setText("来自飞信好友");
            int userId = bean.getUserId();
            String sipUri = bean.getSid();
            String name = bean.getName();
            String nickname = bean.getNickName();
            String mobileNo = bean.getMobileNo();
            String contactUri = bean.getImageUrl();
            // The display name falls back in order: a name that is not blank, then a nickname that
            // is not blank, then an 11-digit mobile number starting with 1 and a digit from 3 to
            // 8, and otherwise the SIP URI. Example: name "  ", nickname null and mobile
            // "13812345678" give "13812345678"; a mobile of "12345" fails the pattern and gives
            // the SIP URI.
            if (!TextUtils.isEmpty(name) && name.trim().length() > 0) {

            } else if (!TextUtils.isEmpty(nickname) && nickname.trim().length() > 0) {
                name = nickname;
            } else if (!TextUtils.isEmpty(mobileNo) && mobileNo.trim().length() > 0 && (RegexUtil.matches("^[1][3-8]\\d{9}$", mobileNo))) {
                name = mobileNo;
            } else {
                name = sipUri;
            }
            name = NameFormatter.format(name);

            viewHolder.nicknameView.setText(name);
            // Keyed tags let code holding only the row read the user id as text, the shown name,
            // the row kind (1 here, 2 and 3 in the group branches), the portrait URI and the flag.
            view.setTag(R.id.contact_userid_tag, userId + "");
            PrinofenLog.debug("PrinofenCall", "inSearch userId = " + userId);
            view.setTag(R.id.contact_nickname_tag, name);
            view.setTag(R.id.contactImageView, 1);
            view.setTag(R.id.contact_uri_tag, contactUri);
            view.setTag(R.id.contact_friend_type_tag, bean.getFriendFlag());
            // The request URL is built from the base, the URI and the crc, while options.url is
            // only the base plus the URI. The options also name the portrait directory and ask for
            // a disk cache, with the default contact icon as the placeholder.
            String url = PrinofenConfig.buildRequestUrl(mPortraitUrl, contactUri, bean.getCrc());
            ImageDisplayOptions options = new ImageDisplayOptions();
            options.dirPath = mPortraitDir.getAbsolutePath();
            options.url = mPortraitUrl + contactUri;
            options.uri = contactUri;
            options.crc = bean.getCrc();
            options.cacheToDisk = true;
            ImageDisplayer.displayImage(mContext, url, viewHolder.avatarView, options, R.drawable.default_icon_contact);
        } else if ("1".equals(bean.getFriendFlag())) {
            viewHolder.optionView.setText("来自讨论组");
            String discussID = bean.getGroupName();
            String discuss = bean.getGroupUri();
            viewHolder.nicknameView.setText(discussID);

            // Discussion rows put the group URI under the user-id key and the group name under the
            // nickname key. They show a fixed icon without any download.
            view.setTag(R.id.contact_userid_tag, discuss);
            view.setTag(R.id.contact_nickname_tag, discussID);
            view.setTag(R.id.contactImageView, 2);
            ImageDisplayer.displayImage(mContext, null, viewHolder.avatarView, new ImageDisplayOptions(), R.drawable.icon_discuss_group_new);
        } else if ("2".equals(bean.getFriendFlag())) {

            viewHolder.optionView.setText("来自飞信群");
            String groupID = bean.getGroupName();
            String groupUri = bean.getGroupUri();
            viewHolder.nicknameView.setText(groupID);

            view.setTag(R.id.contact_userid_tag, groupUri);
            view.setTag(R.id.contact_nickname_tag, groupID);
            view.setTag(R.id.contactImageView, 3);
            // Group rows load the portrait from the group endpoint, keyed by group URI and crc,
            // and fall back to the group list icon.
            String url = PrinofenConfig.buildRequestUrl(mGroupPortraitUrl, bean.getGroupUri(), bean.getCrc());
            ImageDisplayOptions options = new ImageDisplayOptions();
            options.dirPath = mPortraitDir.getAbsolutePath();
            options.url = mGroupPortraitUrl + bean.getGroupUri();
            options.uri = bean.getGroupUri();
            options.crc = bean.getCrc();
            options.cacheToDisk = true;
            ImageDisplayer.displayImage(mContext, url, viewHolder.avatarView, options, R.drawable.icon_pgroup_list);
        }
        // With a flag other than "0", "1" or "2", no branch runs, so a recycled row keeps its
        // earlier text, tags and image.
        return view;
    }

    /**
     * Holds the child views found at inflation, so later binds of a recycled row skip the lookups.
     */
    static class SearchContactViewHolder {
        public TextView separatorView;
        public TextView nicknameView;
        public ImageView avatarView;
        public View layerView;
        public TextView optionView;
    }

}
