/*
 * Shows recent contacts as multi-select rows, each with a portrait, name, mood phrase, presence
 * icon and a check box bound to a ContactItem. It keeps its own list in mContact instead of the
 * inherited child list, and overrides clear, getCount and getItem to work on it. Rows reuse views
 * through ContactViewHolder, and all of them share one ContactPortraitCallback for portrait
 * loading.
 */
package cn.com.prinofen.android.ui.adapters;

import cn.com.prinofen.android.model.adapters.SimpleListAdapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.core.engine.data.Contact;
import cn.com.prinofen.android.model.ContactItem;
import cn.com.prinofen.android.logic.PortraitCallback;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.common.AvatarUtils;
import cn.com.prinofen.android.common.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RecentContactListAdapter extends SimpleListAdapter {
   private Context mContext;
   /**
    * Holds ContactItem objects; setContact may replace it with the caller's own list.
    */
   private List mContact = new ArrayList();
   LayoutInflater mInflater;
   private PortraitCallback portraitCallback = new ContactPortraitCallback(this);
   /**
    * Held weakly, so this adapter does not extend the list view's lifetime.
    */
   final WeakReference listView;

   public RecentContactListAdapter(Context context, ListView view) {
      this.mContext = context;
      this.mInflater = ToastUtils.getLayoutInflater();
      this.listView = new WeakReference(view);
   }

   private void updateContactView(ContactViewHolder holder, ContactItem item) {
      Contact contact = item.getContact();
      holder.head.setTag(item.getUserId());
      // A null portrait falls back to the default drawable, which also clears any image left by a
      // recycled row.
      Bitmap bitmap = PortraitManager.getInstance().loadPortrait(item, item.getUserId(), this.portraitCallback);
      if(bitmap != null) {
         holder.head.setImageBitmap(bitmap);
      } else {
         holder.head.setImageResource(R.drawable.default_contact_prinofen);
      }

      holder.nickname.setText(contact.getDisplayName());
      Resources resources = this.mContext.getResources();
      int colorId;
      // Highlighted items show their name in red and others in black; the color is set on every
      // bind because views are reused.
      if(item.isHighlighted()) {
         colorId = R.color.red_ff;
      } else {
         colorId = android.R.color.black;
      }

      int color = resources.getColor(colorId);
      holder.nickname.setTextColor(color);
      holder.checkBox.setVisibility(View.VISIBLE);
      // The check box carries its item as tag and takes its checked state from it, so the state
      // follows the item rather than the recycled view.
      holder.checkBox.setTag(item);
      holder.checkBox.setChecked(item.isChecked());
      holder.moodPhrase.setText(contact.getMoodPhrase());
      holder.state.setImageBitmap(AvatarUtils.getStateBitmap(item, this.mContext));
   }

   @Override
   public void clear() {
      // Empties the current mContact list object itself; after setContact this is the caller's
      // list, which is emptied too.
      this.mContact.clear();
   }

   public List getContact() {
      return this.mContact;
   }

   @Override
   public int getCount() {
      int count;
      if(this.mContact == null) {
         count = 0;
      } else {
         count = this.mContact.size();
      }

      return count;
   }

   @Override
   public Object getItem(int position) {
      Object item;
      // An out-of-range position or a null list yields null instead of throwing.
      try {
         item = this.mContact.get(position);
      } catch (Exception e) {
         item = null;
      }

      return item;
   }

   @Override
   public long getItemId(int position) {
      return (long)position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      ContactItem item = (ContactItem)this.mContact.get(position);
      View itemView;
      ContactViewHolder holder;
      if(convertView == null) {
         holder = new ContactViewHolder(this);
         itemView = this.mInflater.inflate(R.layout.item_multiselect_child, (ViewGroup)null);
         holder.nickname = (TextView)itemView.findViewById(R.id.nickname);
         holder.moodPhrase = (TextView)itemView.findViewById(R.id.moodphrase);
         holder.state = (ImageView)itemView.findViewById(R.id.contactState);
         holder.head = (ImageView)itemView.findViewById(R.id.contactHead);
         holder.checkBox = (CheckBox)itemView.findViewById(R.id.checkBox);
         itemView.setTag(holder);
      } else {
         itemView = convertView;
         holder = (ContactViewHolder)convertView.getTag();
      }

      this.updateContactView(holder, item);
      return itemView;
   }

   /**
    * Does not call notifyDataSetChanged; the caller must do that after replacing the list.
    */
   public void setContact(List contacts) {
      this.mContact = contacts;
   }
}
