/*
 * Binds contact rows for the message-forwarding contact picker, with a letter header on the first
 * contact of each sort-key letter and alternating row backgrounds. newView inflates the row with
 * its check box hidden. bindView picks a display name, tags the view with contact fields, and
 * mirrors the adapter's checked map into the list view's checked items. It then shows the portrait
 * through ImageDisplayer. Portrait URL and save directory are read once in the constructor.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.activity.SelectContactsByForwordMsgActivity;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;

import java.io.File;
import java.util.HashMap;

public class SelectContactsForwordMsgAdapter extends BaseContactAdapter {
    /**
     * Keyed by user id; only entries mapped to true count as checked in bindView.
     */
    private final HashMap<Integer, Boolean> mCheckedMap = new HashMap<Integer, Boolean>();
    private final SelectContactsByForwordMsgActivity mContext;
    private final PinnedHeaderListView mContactListView;
    private final String mPortraitUrl;
    private final File mPortraitDir;
    
    static class ForwordContactViewHolder {
        public TextView separatorText;
        public TextView nickName;
        public ImageView portrait;
        public CheckBox checkBox;
    }

    public SelectContactsForwordMsgAdapter(Context context, Cursor c, PinnedHeaderListView view,
            View.OnClickListener listener) {
        super(context, c, view, listener);
        mContactListView = view;
        // The cast requires the passed context to be a SelectContactsByForwordMsgActivity, or
        // construction throws ClassCastException.
        mContext = (SelectContactsByForwordMsgActivity) context;
        mPortraitUrl = ConfigReader.readConfig(mContext, Account2.getLoginName(), "portrait-url", null) + "hds/GetPortrait.aspx?";
        mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
    }


    @Override
    public void closeCursor() {
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View stationView = LayoutInflater.from(context).inflate(R.layout.item_select_contact, null);
        ForwordContactViewHolder vh = new ForwordContactViewHolder();
        vh.separatorText = (TextView) stationView.findViewById(R.id.separatorTextView);
        vh.nickName = (TextView) stationView.findViewById(R.id.textview_contactnickname);
        vh.portrait = (ImageView) stationView.findViewById(R.id.contactImageView);
        vh.checkBox = (CheckBox) stationView.findViewById(R.id.checkBox);
        // The check box is always hidden in this adapter, but bindView still sets its checked
        // state.
        vh.checkBox.setVisibility(View.GONE);
        stationView.setTag(vh);
        return stationView;
    }

    /**
     * 为当前视图绑定数据
     * 
     * @param view
     * @param context
     * @param cursor
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ForwordContactViewHolder viewholder = (ForwordContactViewHolder) view.getTag();
        final String defaultPortraitId = cursor.getString(cursor
                .getColumnIndex("portrait_crc"));
        final int userId = cursor.getInt(cursor.getColumnIndex("user_id"));
        String realName = cursor.getString(cursor.getColumnIndex("local_name"));
        final String strNickName = cursor.getString(cursor
                .getColumnIndex("nick_name"));
        final String phoneNumner = cursor.getString(cursor.getColumnIndex("mobile_no"));
        final String sortKey = cursor.getString(cursor.getColumnIndex("sort_key"));
        final String uri = cursor.getString(cursor.getColumnIndex("uri"));
        final String sid = cursor.getString(cursor.getColumnIndex("sid"));
        

        // When local_name is empty, the name falls back to nick_name, then mobile_no, then sid.
        // Unlike the select-all adapter, no name formatting is applied here.
        if (!TextUtils.isEmpty(realName)) {

        } else {
            if (!TextUtils.isEmpty(strNickName)) {
                realName = strNickName;
            } else {
                if (!TextUtils.isEmpty(phoneNumner)) {
                    realName = phoneNumner;
                } else {
                    realName = sid;
                }
            }
        }

        
        viewholder.nickName.setText(realName);
        view.setTag(R.id.contact_userid_tag, String.valueOf(userId));
        view.setTag(R.id.contact_nickname_tag, realName);
        view.setTag(R.id.contact_sid_tag, sid);
        view.setTag(R.id.contact_uri_tag, uri);
        view.setTag(R.id.contact_nickname_tag, realName);

        // Besides the check box, the list view's own checked-item state is set at this row's
        // position, so the list reports the same selection.
        if (mCheckedMap.containsKey(userId) && mCheckedMap.get(userId)) {
            viewholder.checkBox.setChecked(true);
            mContactListView.setItemChecked(cursor.getPosition(), true);
        } else {
            viewholder.checkBox.setChecked(false);
            mContactListView.setItemChecked(cursor.getPosition(), false);
        }

        String strPrevAlpha = null;
        // Looks at the previous row's sort-key letter: when it matches, the header is hidden;
        // otherwise it is shown with this row's letter. The first row always shows its header.
        if (cursor.moveToPrevious()) {
            strPrevAlpha = getAlpha(cursor.getString(cursor.getColumnIndex("sort_key")));
        }

        String alpha = getAlpha(sortKey);
        if ((strPrevAlpha != null) && (strPrevAlpha.equals(alpha))) {
            viewholder.separatorText.setVisibility(View.GONE);
        } else {
            viewholder.separatorText.setVisibility(View.VISIBLE);
            viewholder.separatorText.setText(alpha);
        }

        // The request URL is built from the portrait base URL, the contact uri and the crc, with
        // default_icon_contact as the default drawable.
        String defaultPortraitCrc = PrinofenConfig.buildRequestUrl(mPortraitUrl, uri, defaultPortraitId);
		ImageDisplayOptions options = new ImageDisplayOptions();
		options.saveDir = mPortraitDir.getAbsolutePath();
		options.url = mPortraitUrl + uri;
		options.uri = uri;
		options.crc = defaultPortraitId;
		ImageDisplayer.displayImage(mContext, defaultPortraitCrc, viewholder.portrait, options, R.drawable.default_icon_contact);

        // moveToPrevious above has stepped the cursor back one row (to -1 for the first row), so
        // getPosition() here is one less than this row's position. The index therefore works out
        // to the row's position mod 2: row 0 uses entry 0, row 3 uses entry 1.
        view.setBackgroundResource(ImageResourceIds.resourceIds[((cursor.getPosition() + 1) % 2)]);
    }
}
