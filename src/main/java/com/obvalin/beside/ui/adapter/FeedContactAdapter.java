/*
 * Shows related contacts as rows with a rounded avatar, nickname, relation text and an add button,
 * and hides the divider under the last row. The adapter is the click listener for each row's add
 * button, name and avatar. Each of these views carries its row's Contacts in its tag, and onClick
 * tells them apart by view id. The add button reports an event and fires an action-string intent
 * with the contact's identifiers. Name and avatar report their own events and open the personal
 * page for the contact's user id.
 */
package com.obvalin.beside.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.model.Contacts;
import com.obvalin.beside.model.Feed;
import com.obvalin.beside.ui.activity.personal.PersonalPageActivity;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class FeedContactAdapter extends BaseAdapter implements View.OnClickListener{
    private List<Contacts> mList;
    private Context mContext;
    private Feed mFeed;
    private ImageFetcher mImageFetcher;

    public FeedContactAdapter(Context context, List<Contacts> list,Feed feed) {
        mContext = context;
        mList = list;
        mFeed = feed;
        mImageFetcher = ImageFetcher.getFetcherInstance(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.beside_relationship_item, null);
            holder.mUserPhoto = (ImageView) convertView.findViewById(R.id.beside_relatioinship_avatar);
            holder.mUserName = (TextView) convertView.findViewById(R.id.beside_relatioinship_nickname);
            holder.mUserRelation = (TextView) convertView.findViewById(R.id.beside_relatioinship_relation);
            holder.mAddFriend = (TextView) convertView.findViewById(R.id.beside_relatioinship_add);
            holder.line = convertView.findViewById(R.id.beside_relatioinship_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every text, listener and tag is set on each call because the row may be recycled from
        // another position.
        holder.mUserName.setText(mList.get(position).userinfo.nickname);
        DisplayImageOptions roundedOptions = mImageFetcher.getRoundedOptions(R.drawable.beside_contact_default);
        mImageFetcher.loadImage(mList.get(position).userinfo.portraituri, holder.mUserPhoto, roundedOptions, null);
        holder.mUserRelation.setText(mList.get(position).fullcontent);
        // Only the last row hides its divider; the others re-show it in case the row was recycled.
        if(position == mList.size()-1){
        	holder.line.setVisibility(View.GONE);
		}else{
			holder.line.setVisibility(View.VISIBLE);
		}
        holder.mAddFriend.setOnClickListener(this);
        holder.mAddFriend.setTag(mList.get(position));
        holder.mUserName.setOnClickListener(this);
        holder.mUserName.setTag(mList.get(position));
        holder.mUserPhoto.setOnClickListener(this);
        holder.mUserPhoto.setTag(mList.get(position));
        return convertView;
    }

    /**
     * Colours keyWord in destString with 0xFF4E75AE. For keyWordType 1 or 2 the span starts at
     * index 2 whatever indexOf found, so a 3-character keyword spans 2 to 5. Other types start at
     * the keyword's first occurrence. A null keyword yields an empty string with no span.
     */
    private SpannableString setTextColor(String destString, String keyWord, int keyWordType) {
        SpannableString spannableString;
        if (keyWord != null) {
            spannableString = new SpannableString(destString);
            // 设置字的颜色
            int start = destString.indexOf(keyWord);
            if (keyWordType == 2 || keyWordType == 1) {
                start = 2;
            }
            int end = start + keyWord.length();
            spannableString.setSpan(new ForegroundColorSpan(0xFF4E75AE), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString = new SpannableString("");
        }
        return spannableString;
    }

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		Contacts contact = (Contacts) v.getTag(); 
		if(vId == R.id.beside_relatioinship_add){
			// The event is reported before the null check, so a tap counts even without a contact.
			BesideInitUtil.reportWrapper(160200094L);
			if(contact == null) return;
			try {
				// The intent carries type 12 and the contact's sid, uri and nickname. Any
				// exception while starting it, such as no matching activity, is caught and
				// printed.
				Intent intent = new Intent("android.intent.action.beside2fetion");
				intent.putExtra("type", 12);
				intent.putExtra("sid", contact.userinfo.sid);
				intent.putExtra("uri", contact.userinfo.uri);
				intent.putExtra("nickname", contact.userinfo.nickname);
				intent.putExtra("requestCode", 0);
				mContext.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(vId == R.id.beside_relatioinship_nickname || vId == R.id.beside_relatioinship_avatar){
			// Name and avatar report different event codes but open the same page.
			if(vId == R.id.beside_relatioinship_nickname){
				BesideInitUtil.reportWrapper(160200093L);
			}else {
				BesideInitUtil.reportWrapper(160200092L);
			}
			Intent intent = new Intent(mContext, PersonalPageActivity.class);
			intent.putExtra("extra_userid", contact.userinfo.userid);
			mContext.startActivity(intent);
		}
	}

    private class ViewHolder {
        ImageView mUserPhoto;
        TextView mUserName;
        TextView mUserRelation;
        TextView mAddFriend;
        View line;
    }

}
