/*
 * Shows one row per Contacts entry, with the person's portrait, nickname and relation text, and
 * makes three of the row's views clickable. getView inflates a row or reuses a recycled one
 * through the ViewHolder kept in the view's tag, then binds the contact at that position. Each
 * click goes to an ItemOnClickLisenter that holds that row's PersonInfo and starts an activity by
 * intent. The ImageFetcher is fetched once in the constructor and shared by every row.
 */
package com.obvalin.beside.ui.adapter;

import android.app.Activity;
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

import com.obvalin.beside.model.Contacts;
import com.obvalin.beside.model.PersonInfo;
import com.obvalin.beside.ui.activity.personal.PersonalPageActivity;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class AllRelatioinshipAdapter extends BaseAdapter
{

    /**
     * Backing rows; getCount and getView read this list directly, so it must be set to a non-null
     * list before the list view asks for rows.
     */
    private List<Contacts>  contacts = null;
    private Activity        act       = null;
    /**
     * Image loader taken from the activity once in the constructor and used for every row's
     * avatar.
     */
    private ImageFetcher    fetcher   = null;

    public AllRelatioinshipAdapter(List<Contacts> contacts, Activity act)
    {
        this.contacts = contacts;
        this.act = act;
        fetcher = ImageFetcher.getFetcherInstance(act);
    }

    /**
     * Only replaces the list reference and does not call notifyDataSetChanged, so the caller has
     * to do that before the list redraws.
     */
    public void setData(List<Contacts> contacts)
    {
        this.contacts = contacts;
    }

    @Override
    public int getCount()
    {
        return contacts.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position itself, boxed as an Integer, not the Contacts at that position;
        // getItemId also returns just the index.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        // This local shadows the field of the same name, so the list itself is reached through
        // this.contacts below.
        final Contacts contacts = this.contacts.get(position);
        final PersonInfo userinfo = contacts.userinfo;
        // A row is inflated only when there is no view to recycle; its child views are looked up
        // once and kept in the tag.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(act).inflate(R.layout.beside_relationship_item,null);
            
            holder.avatar = (ImageView) convertView.findViewById(R.id.beside_relatioinship_avatar);
            holder.nickname = (TextView) convertView.findViewById(R.id.beside_relatioinship_nickname);
            holder.relation = (TextView) convertView.findViewById(R.id.beside_relatioinship_relation);
            holder.add = (TextView) convertView.findViewById(R.id.beside_relatioinship_add);
            holder.line = convertView.findViewById(R.id.beside_relatioinship_line);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // Hides the divider on the last row and shows it on every other row; both branches are
        // needed because a recycled row may arrive in either state. Example: with 4 contacts,
        // position 3 hides it and positions 0 to 2 show it.
        if (position == this.contacts.size() - 1)
        {
            holder.line.setVisibility(View.GONE);
        }
        else
        {
            holder.line.setVisibility(View.VISIBLE);
        }

        // New listeners are made on every bind so a recycled row acts on the person it now shows,
        // not the one it showed before.
        holder.add.setOnClickListener(new ItemOnClickLisenter(userinfo));
        holder.nickname.setOnClickListener(new ItemOnClickLisenter(userinfo));
        holder.avatar.setOnClickListener(new ItemOnClickLisenter(userinfo));
        
        DisplayImageOptions options = fetcher
        		.getRoundedOptions(R.drawable.beside_contact_default);
        // Loads the portrait URI into the avatar with rounded display options, with
        // beside_contact_default as the default image.
        fetcher.loadImage(contacts.userinfo.portraituri, holder.avatar,options, null);

        holder.nickname.setText(contacts.userinfo.nickname);
        // The relation line shows fullcontent as plain text, with no coloured span.
        holder.relation.setText(contacts.fullcontent);

        return convertView;
    }

    // Colors the related word inside the full content text
    private SpannableString setTextColor(String fullcontent, String relatedword, int relationtype)
    {
        SpannableString string = null;

        if (relatedword != null)
        {
            string = new SpannableString(fullcontent);
            // The span starts at the first occurrence of relatedword, except for relation types 1
            // and 2, where it always starts at index 2. Example: fullcontent "my friend",
            // relatedword "friend": type 0 gives start 3 and end 9, while type 1 gives start 2 and
            // end 8.
            int start = fullcontent.indexOf(relatedword);
            if (relationtype == 2 || relationtype == 1)
            {
                start = 2;
            }
            int end = start + relatedword.length();
            int blueCol = 0xFF4E75AE;
            string.setSpan(new ForegroundColorSpan(blueCol), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else
        {
            // A null related word yields an empty string, so the full content is not shown at all.
            string = new SpannableString("");
        }
        return string;
    }

    /**
     * Child views of one row, found once at inflation and reused on every later bind of that row.
     */
    class ViewHolder
    {
        ImageView avatar;
        TextView  nickname;
        TextView  relation;
        TextView  add;
        View      line;
    }

    class ItemOnClickLisenter implements View.OnClickListener
    {
        /**
         * Person of the row this listener was made for.
         */
        private PersonInfo personInfo;

        public ItemOnClickLisenter(PersonInfo personInfo)
        {
            this.personInfo = personInfo;
        }

        @Override
        public void onClick(View v)
        {
            System.out.println("nickname = " + personInfo.nickname);
            // The clicked view's id picks the action, so one listener class serves the add,
            // nickname and avatar views.
            switch (v.getId())
            {
                case R.id.beside_relatioinship_nickname:
                case R.id.beside_relatioinship_avatar:
                    // Nickname and avatar both open the personal page, passing the user id under
                    // extra_userid.
                    Intent personalPageIntent = new Intent(act, PersonalPageActivity.class);
                    personalPageIntent.putExtra("extra_userid", personInfo.userid);
                    act.startActivity(personalPageIntent);

                    break;

                case R.id.beside_relatioinship_add:
                    if (personInfo != null)
                    {
                        // The add view starts an intent matched by action name rather than by
                        // class, with type 12 and the person's sid, uri and nickname as extras.
                        // startActivity throws when no activity handles that action, and the catch
                        // only prints the trace, so the tap does nothing.
                        try
                        {
                            Intent intent = new Intent("android.intent.action.beside2fetion");
                            intent.putExtra("type", 12);
                            intent.putExtra("sid", personInfo.sid);
                            intent.putExtra("uri", personInfo.uri);
                            intent.putExtra("nickname", personInfo.nickname);
                            intent.putExtra("requestCode", 0);
                            act.startActivity(intent);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    break;

                default:
                    break;
            }
        }
    }

}
