/*
 * Lists the participants of a session as contact rows, each with a portrait, display name, mood
 * phrase and presence icon. The caller supplies the contact list through setContacts. Rows are
 * bound on demand in getView, which asks PortraitManager for each portrait and passes a
 * ContactPortraitCallback tied to this adapter.
 */
package cn.com.prinofen.android.ui.adapters;

import cn.com.prinofen.android.model.adapters.SimpleListAdapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.core.engine.data.Contact;
import cn.com.prinofen.android.model.ContactItem;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.AvatarUtils;
import cn.com.prinofen.android.common.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParticipantDetailsListAdapter extends SimpleListAdapter
{
	private List				contacts;
	/**
	 * Bitmaps keyed by user id, filled by addContactsHead.
	 */
	private final Map			headMap	= new HashMap();
	/**
	 * Weak so the adapter does not keep the list view alive.
	 */
	final WeakReference	listView;

	public ParticipantDetailsListAdapter(ListView lv)
	{
		listView = new WeakReference(lv);
	}

	public void addContactsHead(String userId, Bitmap bitmap)
	{
		headMap.put(userId, bitmap);
	}
	
	@Override
	public int getCount()
	{
		if (contacts != null)
			return contacts.size();
		return 0;
	}

	@Override
	public Object getItem(int position)
	{
		// With no contact list there is no item; getCount reports 0 in that case.
		if(contacts == null)
			return null;
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View itemView = convertView;
		if (itemView == null)
			itemView = ToastUtils.getLayoutInflater().inflate(R.layout.item_contact_child, null);
		Contact contact = (Contact)getItem(position);
		
		TextView nicknameView = (TextView)itemView.findViewById(R.id.nickname);
		TextView moodPhraseView = (TextView)itemView.findViewById(R.id.moodphrase);
		ImageView stateView = (ImageView)itemView.findViewById(R.id.contactState);
		ImageView headView = (ImageView)itemView.findViewById(R.id.contactHead);
	    
        // Tagging the head view with the user id records which contact this possibly recycled row
        // now shows.
        String userId = contact.getUserId();
        headView.setTag(userId);
        
        Bitmap bitmap = PortraitManager.getInstance().loadPortrait(
                new ContactItem(contact), userId,
                new ContactPortraitCallback(this));

        // A null portrait falls back to the default contact drawable, so a recycled row never
        // keeps another contact's picture.
        if (bitmap != null)
        {
            headView.setImageBitmap(bitmap);
        }
        else
        {
            headView.setImageResource(R.drawable.default_contact_prinofen);
        }

        String displayName = contact.getDisplayName();
        // Contacts of type 2 get the name_stranger text appended to their display name.
        if(contact.getType() == 2)
        	displayName = displayName + AppContext.getContext().getString(R.string.name_stranger);
        	
        nicknameView.setText(displayName);
        nicknameView.setTextColor(AppContext.getContext().getResources().getColor(R.color.gray_3c3c3c));
        moodPhraseView.setText(contact.getMoodPhrase());
        
        stateView.setImageBitmap(AvatarUtils.getStateBitmap(new ContactItem(contact), AppContext.getContext()));
		return itemView;
	}
	
	/**
	 * Replaces the list reference and refreshes; the list must hold Contact objects, since getView
	 * casts each item.
	 */
	public void setContacts(List contacts)
	{
		this.contacts = contacts;
		notifyDataSetChanged();
	}
}
