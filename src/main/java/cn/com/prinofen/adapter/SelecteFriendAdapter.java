/*
 * Shows selected contacts as portrait icons, plus one extra cell past the list while the selection
 * is below its limit. getCount decides the number of cells. getItem returns either the selected
 * bean or a placeholder bean whose target is "-999". getView chooses the image from the target:
 * the placeholder gets a gradient background, and other targets get a group, discussion-group,
 * own-user or single-contact portrait.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.model.SelectContactBean;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;

import java.io.File;
import java.util.List;

public class SelecteFriendAdapter extends BaseAdapter
{

    /** 声明上下文context */
    private Context mContext = null;
    /** 所有选择的好友列表 */
    private List<SelectContactBean> mSelectedFriend = null;
    /** 可选择的好友的上限 */
    private int mUpLimitCount;
    /**
     * Holds the base URLs for single-contact and group portraits, both built from account
     * configuration in the constructor, and the shared portrait cache directory.
     */
    private final String mPortraitUrl;
    private String mGroupPortraitUrl;
    private final File mPortraitDir;

    public SelecteFriendAdapter(Context context, List<SelectContactBean> list, int upLimitCount)
    {
        mContext = context;
        mSelectedFriend = list;
        mUpLimitCount = upLimitCount;
        mPortraitUrl = ConfigReader.getConfigValue(mContext, Account2.getLoginName(),
                "portrait-url", null)
                + "hds/GetPortrait.aspx?";
        mGroupPortraitUrl = ConfigReader.getConfigValue(mContext, Account2.getLoginName(),
                "get-group-portrait", null)
                + "?";
        mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
    }

    @Override
    public int getCount()
    {
        int count = 0;
        int res = mSelectedFriend.size();
        // && binds tighter than ||, so the extra cell is added when the list is below the limit or
        // the limit is 0. With a limit of 5, three selected give 4 cells, five give 5 and seven
        // give 1; with a limit of 0 the count is always size plus one.
        if (mSelectedFriend != null && mSelectedFriend.size() < mUpLimitCount || mUpLimitCount == 0)
        {
            count = res + 1;
        }
        else if (mSelectedFriend.size() == mUpLimitCount && mUpLimitCount != 0)
        {
            count = mUpLimitCount;
        }
        else
        {
            count = 1;
        }
        return count;
    }

    @Override
    public SelectContactBean getItem(int position)
    {
        SelectContactBean item = new SelectContactBean();
        int res = mSelectedFriend.size();
        // Any position at or past the end of the list yields a fresh bean with target "-999", the
        // marker getView checks for.
        if (mSelectedFriend != null && res > 0 && position < res)
        {
            item = mSelectedFriend.get(position);
        }
        else
        {
            item.setTarget(String.valueOf(-999));
        }
        return item;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        ImageView iconImageView = null;

        // The tag holds the ImageView itself, since it is the only child view getView changes.
        if (view == null)
        {
            view = LayoutInflater.from(mContext).inflate(R.layout.select_friend_item, null);
            iconImageView = (ImageView) view.findViewById(R.id.imageview_icon);
            view.setTag(iconImageView);
        }
        else
        {
            iconImageView = (ImageView) view.getTag();
        }

        // 是不是加号
        String target = getItem(position).getTarget();
        if (target.equals("-999"))
        {
            // The image is cleared so that only the gradient background shows in this cell.
            iconImageView.setImageDrawable(null);
            iconImageView.setBackgroundResource(R.drawable.gradient);
        }
        else
        {
            // Removes any gradient a recycled placeholder cell still carries. This branch reads
            // mSelectedFriend by position directly, relying on the position being inside the list.
            iconImageView.setBackgroundResource(0);
            /* 飞信PC时 */
            if (TextUtils.isEmpty(mSelectedFriend.get(position).getEnterprise_type())
                    && target.equals(String.valueOf(PrinofenConfig.getUserId())))
            {
                // An entry with no enterprise type whose target equals the logged-in user id shows
                // a fixed drawable instead of a downloaded portrait.
                iconImageView.setImageDrawable(mContext.getResources().getDrawable(
                        R.drawable.conversation_pc_header));
            }
            else
            {
                String uri = null;
                String crc = null;
                /* 群聊时 */
                if (target.contains("PG"))
                {
                    // 获取照片
                    uri = mSelectedFriend.get(position).getUri();
                    // "PG" is tested before "DG", so a target containing both takes this branch.
                    // Group portraits use the group URL at size 800 with rounded corners.
                    crc = mSelectedFriend.get(position).getCrc();
                    String url = PrinofenConfig.buildRequestUrl(mGroupPortraitUrl, uri, crc);
                    ImageDisplayOptions options = new ImageDisplayOptions();
                    /** 获取存放头像的文件夹 **/
                    options.cacheDir = mPortraitDir.getAbsolutePath();
                    options.url = mGroupPortraitUrl + uri;// 头像url
                    options.uri = uri;// 头像uri
                    options.crc = crc;// 头像的crc
                    options.portraitSize = 800; // 获取的头像的大小
                    options.roundCorner = true;
                    ImageDisplayer.displayImage(mContext, url, iconImageView, options,
                            R.drawable.icon_pgroup_list);
                }
                /* 如果是讨论组 */
                else if (target.contains("DG"))
                {
                    uri = mSelectedFriend.get(position).getUri();
                    // Discussion groups always show the fixed icon, with a null URL and default
                    // options.
                    ImageDisplayer.displayImage(mContext, null, iconImageView,
                            new ImageDisplayOptions(), R.drawable.icon_discuss_group_new);
                }
                /* 单聊 */
                else
                {
                    uri = mSelectedFriend.get(position).getUri();
                    crc = mSelectedFriend.get(position).getCrc();
                    int portraitId = R.drawable.conversation_namecard_left_default_icon;
                    if ("enterprise_dept".equals(mSelectedFriend.get(position)
                            .getEnterprise_type()))
                    {
                        // An enterprise department changes only the fallback drawable; the request
                        // is built like any contact's, at size 500.
                        portraitId = R.drawable.default_icon_enterprise_dept;
                    }

                    String url = PrinofenConfig.buildRequestUrl(mPortraitUrl, uri, crc);
                    ImageDisplayOptions options = new ImageDisplayOptions();
                    /** 获取存放头像的文件夹 **/
                    options.cacheDir = mPortraitDir.getAbsolutePath();
                    options.url = mPortraitUrl + uri;// 头像url
                    options.uri = uri;// 头像uri
                    options.crc = crc;// 头像的crc
                    options.portraitSize = 500; // 获取的头像的大小
                    options.roundCorner = true;
                    ImageDisplayer.displayImage(mContext, url, iconImageView, options, portraitId);
                }
            }

        }
        return view;
    }

}
