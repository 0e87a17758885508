/*
 * Lists the entries of one ShareCards object on a profile page, drawn from exactly one of its four
 * arrays. The array used is the first non-empty one in the order updatemsg, praisemsg, school,
 * work. getCount, getItem and getItemViewType apply the same priority test, so they agree on the
 * source array. Update and praise rows use view type 0 and one layout; school and work rows use
 * type 1 and another. Every row's layout carries the Feed as its tag, and tapping it opens that
 * feed's broadcast detail unless the adapter was built for the detail screen.
 */
package com.obvalin.beside.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.model.Feed;
import com.obvalin.beside.model.ShareCards;
import com.obvalin.beside.ui.utils.BroadcastAssist;
import com.obvalin.beside.ui.utils.TextViewMovementMethod;
import com.obvalin.beside.utils.prinofen.UISwitch;

/**
 * 个人资料广播适配器（集成了标签、个人介绍）
 * 
 */
public class PersonalPageBroadcastAdapter extends BaseAdapter implements
        View.OnClickListener {
    private Context context;

    /**
     * Source of every row; nothing in this adapter changes it.
     */
    private ShareCards cards;

    /**
     * Its first broadcast supplies the span owner and the detail screen's broadid and groupuri, so
     * its mBroadcast list must be non-empty.
     */
    private Feed feed;

    /**
     * True on the broadcast detail screen, where rows do not open the detail again. The flag is
     * also passed to the span builder.
     */
    private boolean isDetail;

    public PersonalPageBroadcastAdapter(Context context, ShareCards cards,
            Feed feed, boolean isDetail) {
        super();
        this.context = context;
        this.cards = cards;
        this.feed = feed;
        this.isDetail = isDetail;
    }

    @Override
    public int getCount() {

        // For example, with updatemsg null, praisemsg holding 3 entries and school holding 2, the
        // count is 3 and school is not shown at all. With all four arrays null or empty the count
        // is 0.
        int count = 0;
        if (this.cards.updatemsg != null && this.cards.updatemsg.length > 0) {
            count = this.cards.updatemsg.length;
        } else if (this.cards.praisemsg != null
                && this.cards.praisemsg.length > 0) {
            count = this.cards.praisemsg.length;
        } else if (this.cards.school != null && this.cards.school.length > 0) {
            count = this.cards.school.length;
        } else if (this.cards.work != null && this.cards.work.length > 0) {
            count = this.cards.work.length;
        } else {
            count = 0;
        }
        return count;

    }

    @Override
    public Object getItem(int position) {
        // Reads from the same array getCount chose; when no array qualifies it returns null.
        Object obj = null;
        if (this.cards.updatemsg != null && this.cards.updatemsg.length > 0) {
            obj = this.cards.updatemsg[position];
        } else if (this.cards.praisemsg != null
                && this.cards.praisemsg.length > 0) {
            obj = this.cards.praisemsg[position];
        } else if (this.cards.school != null && this.cards.school.length > 0) {
            obj = this.cards.school[position];
        } else if (this.cards.work != null && this.cards.work.length > 0) {
            obj = this.cards.work[position];
        }
        return obj;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is for update and praise rows and type 1 for school and work rows. With every
        // array empty, the BaseAdapter default type applies.
        int viewType = 0;
        if (this.cards.updatemsg != null && this.cards.updatemsg.length > 0) {
            viewType = 0;
        } else if (this.cards.praisemsg != null
                && this.cards.praisemsg.length > 0) {
            viewType = 0;
        } else if (this.cards.school != null && this.cards.school.length > 0) {
            viewType = 1;
        } else if (this.cards.work != null && this.cards.work.length > 0) {
            viewType = 1;
        } else {
            viewType = super.getItemViewType(position);
        }
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        // Two types make the list keep recycled rows of the two layouts apart, so a type 1 view is
        // not handed to a type 0 row.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        int type = getItemViewType(position);
        // A view without a tag is inflated anew, just like a null one. Type 0 rows leave
        // mSchoolDegree and mSchoolTime null, and only setWorkOrSchoolInfo, which runs for type 1
        // rows, reads them. The two layouts also use different ids for the name view.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            switch (type) {
                case 0:
                    convertView = LayoutInflater.from(this.context).inflate(
                            R.layout.beside_personal_broadcast_item, null);
                    holder.mImageView = (ImageView) convertView
                            .findViewById(R.id.personal_info_item_image);
                    holder.mSchoolName = (TextView) convertView
                            .findViewById(R.id.personal_info_item_schoolnames);
                    holder.mLayout = (RelativeLayout) convertView
                            .findViewById(R.id.personal_info_item_layout);
                    break;
                case 1:
                    convertView = LayoutInflater.from(this.context).inflate(
                            R.layout.beside_broadcast_personal_info_item, null);
                    holder.mImageView = (ImageView) convertView
                            .findViewById(R.id.personal_info_item_image);
                    holder.mSchoolName = (TextView) convertView
                            .findViewById(R.id.personal_info_item_schoolname);
                    holder.mSchoolDegree = (TextView) convertView
                            .findViewById(R.id.personal_info_item_degree);
                    holder.mSchoolTime = (TextView) convertView
                            .findViewById(R.id.personal_info_item_time);
                    holder.mLayout = (RelativeLayout) convertView
                            .findViewById(R.id.personal_info_item_layout);
                    break;
                default:
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (type == 0) {
            this.setUpdateOrPraiseInfo(this.cards, position, holder);
        } else {
            this.setWorkOrSchoolInfo(this.cards, position, holder);
        }
        // Every row is tagged with the same feed, which onClick reads back from the tapped layout.
        holder.mLayout.setTag(this.feed);
        holder.mLayout.setOnClickListener(this);
        return convertView;
    }

    class ViewHolder {
        public ImageView mImageView;

        public TextView mSchoolName;

        public TextView mSchoolDegree;

        public TextView mSchoolTime;

        public RelativeLayout mLayout;
    }

    /**
     * 标签、介绍UI渲染
     * 
     * @param cards
     * @param p
     * @param holder
     */
    private void setUpdateOrPraiseInfo(ShareCards cards, int p, ViewHolder holder) {
        // Update rows choose an icon by card type: 9 or 18 gives the hobbies image and 12 or 19
        // the expertise image. Any other type leaves the image view untouched.
        if (cards.updatemsg != null && cards.updatemsg.length > 0) {
            if (cards.type == 9 || cards.type == 18) {
                holder.mImageView
                        .setImageResource(R.drawable.beside_personal_broadcast_hobbies);
            } else if (cards.type == 12 || cards.type == 19) {
                holder.mImageView
                        .setImageResource(R.drawable.beside_personal_broadcast_expertise);
            }
            holder.mSchoolName.setText(cards.updatemsg[p].name);
        } else if (cards.praisemsg != null) {
            // Praise types 15/22, 14/21 and 13/20 build a span through BroadcastAssist from three
            // parts: the praiser's username, a sentence naming pusername and the tag name, and the
            // praiser's userid. The image is hidden and a movement method is installed, because a
            // TextView needs one for any clickable spans in the text to receive touches. Any other
            // praise type shows just the tag name.
            if (cards.type == 15 || cards.type == 22) {
                Spannable span = BroadcastAssist.getAssist()
                        .personBroadcastSpannable(
                                this.context,
                                this.feed.mBroadcast.get(0),
                                this.feed,
                                cards.praisemsg[p].username,
                                "认可" + cards.praisemsg[p].pusername + "个人标签："
                                        + cards.praisemsg[p].name,
                                cards.praisemsg[p].userid, this.isDetail);
                holder.mImageView.setVisibility(View.GONE);
                holder.mSchoolName.setMovementMethod(TextViewMovementMethod
                        .getInstance());
                holder.mSchoolName.setText(span);
            } else if (cards.type == 14 || cards.type == 21) {
                Spannable span = BroadcastAssist.getAssist()
                        .personBroadcastSpannable(
                                this.context,
                                this.feed.mBroadcast.get(0),
                                this.feed,
                                cards.praisemsg[p].username,
                                "认为" + cards.praisemsg[p].pusername + "是："
                                        + cards.praisemsg[p].name,
                                cards.praisemsg[p].userid, this.isDetail);
                holder.mImageView.setVisibility(View.GONE);
                holder.mSchoolName.setMovementMethod(TextViewMovementMethod
                        .getInstance());
                holder.mSchoolName.setText(span);
            } else if (cards.type == 13 || cards.type == 20) {
                Spannable span = BroadcastAssist.getAssist()
                        .personBroadcastSpannable(
                                this.context,
                                this.feed.mBroadcast.get(0),
                                this.feed,
                                cards.praisemsg[p].username,
                                "赞同" + cards.praisemsg[p].pusername + "是："
                                        + cards.praisemsg[p].name,
                                cards.praisemsg[p].userid, this.isDetail);
                holder.mImageView.setVisibility(View.GONE);
                holder.mSchoolName.setMovementMethod(TextViewMovementMethod
                        .getInstance());
                holder.mSchoolName.setText(span);
            } else {
                holder.mSchoolName.setText(cards.praisemsg[p].name);
            }
        }
    }

    /**
     * 工作、学校UI渲染
     * 
     * @param cards
     * @param p
     * @param holder
     */
    private void setWorkOrSchoolInfo(ShareCards cards, int p, ViewHolder holder) {
        // School is used ahead of work when both are present, matching getItemViewType. A joinyear
        // of 2010 shows as "2010年入学".
        if (cards.school != null && cards.school.length > 0) {
            holder.mImageView
                    .setImageResource(R.drawable.beside_personal_broadcast_school);
            holder.mSchoolName.setText(cards.school[p].schoolname);
            holder.mSchoolDegree.setText(cards.school[p].degree);
            holder.mSchoolTime.setText(cards.school[p].joinyear + "年入学");
        } else if (cards.work != null) {
            holder.mImageView
                    .setImageResource(R.drawable.beside_personal_broadcast_company);
            holder.mSchoolName.setText(cards.work[p].position);
            holder.mSchoolDegree.setText(cards.work[p].company);
            // An endyear of 9999 marks an ongoing job, so beginyear 2015 shows "2015年 - 至今". A job
            // from 2012 to 2016 shows "2012年 - 2016年".
            if (cards.work[p].endyear == 9999) {
                holder.mSchoolTime.setText(cards.work[p].beginyear + "年 - 至今");
            } else {
                holder.mSchoolTime.setText(cards.work[p].beginyear + "年 - "
                        + cards.work[p].endyear + "年");
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The tag is the Feed set in getView. The detail screen opens with its first broadcast's
        // broadid and groupuri, and only when this adapter is not already on the detail screen.
        Feed feed = (Feed) v.getTag();
        if (id == R.id.personal_info_item_layout && !this.isDetail) {
            new UISwitch().startActivityToBroadCastDetail(this.context,
                    feed, feed.mBroadcast.get(0).broadid,
                    feed.mBroadcast.get(0).groupuri);
        }
    }

}
