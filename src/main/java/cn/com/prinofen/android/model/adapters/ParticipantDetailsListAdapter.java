/*
 * Lists the participants of one conversation with avatar, name, mood text and presence icon.
 * initIMSession binds the conversation once and builds the contact array. updata rebuilds it,
 * preferring the agent's stored copy of each contact over the conversation's own. updata,
 * getCount, getItem and getView take the conversation's lock while touching the array. Avatars
 * arrive separately by URI through addContactsHead, and the default picture is used when none was
 * added.
 */
package cn.com.prinofen.android.model.adapters;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.FinalContact;
import cn.com.prinofen.android.common.PicFactory;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.javacore.v11.PrinofenLib;
import cn.com.prinofen.javacore.v11.models.Contact;
import cn.com.prinofen.javacore.v11.models.Conversation;

import java.util.HashMap;
import java.util.Map;

public class ParticipantDetailsListAdapter extends BaseAdapter
{

    protected Conversation m_imSession;
    private Contact[] contacts;
    /**
     * Avatar bitmaps keyed by contact URI. A later put for the same URI replaces the earlier
     * bitmap.
     */
    private Map<String, Bitmap> headMap = new HashMap<String, Bitmap>();

    public ParticipantDetailsListAdapter()
    {
    }

    public void initIMSession(Conversation imSession)
    {
        // Only the first conversation is kept and later calls are ignored; call updata to refresh
        // the participants.
        if (m_imSession == null)
        {
            m_imSession = imSession;
            updata();
        }
    }

    public void updata()
    {
        if (m_imSession != null)
        {
            synchronized (m_imSession)
            {
                getContactesFromIMSession(m_imSession);
            }
        }
    }

    /**
     * Fills one slot per participant URI, in the order getAllParticipant returns them. getData is
     * asked for a stored contact by id and 0. When it returns null, the conversation's own
     * participant object stays in the slot.
     */
    private void getContactesFromIMSession(Conversation c)
    {
        String[] uris = c.getAllParticipant();
        contacts = new Contact[uris.length];

        Contact c1;
        for (int i = 0; i < uris.length; i++)
        {
            contacts[i] = c.getParticipant(uris[i]);
            c1 = (Contact) PrinofenLib.getPrinofenAgent().getData(contacts[i].getId(), 0);
            if (c1 != null)
            {
                contacts[i] = c1;
            }
        }
    }

    /**
     * Returns the internal array itself, which is null until a conversation has been bound.
     */
    public Contact[] getContacts()
    {
        return contacts;
    }

    public void addContactsHead(String uri, Bitmap b)
    {
        headMap.put(uri, b);
    }

    public int getCount()
    {
        int i;
        // Reports zero rows until a conversation is bound and its contacts are built.
        if (m_imSession == null)
        {
            i = 0;
        }
        else
        {
            synchronized (m_imSession)
            {
                i = contacts == null ? 0 : contacts.length;
            }
        }
        return i;
    }

    public Object getItem(int position)
    {
        if (m_imSession == null)
        {
            return null;
        }
        synchronized (m_imSession)
        {
            if (contacts == null)
            {
                return null;
            }
            else
            {
                // No range check is made, so position must lie within the array.
                return contacts[position];
            }
        }
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = Utility.getLayoutInflater().inflate(R.layout.contact_list_child_item, null);
        }
        // Locks the conversation directly, so initIMSession must have run, because synchronizing
        // on null throws NullPointerException. The nested lock taken in getItem is allowed because
        // Java monitors are reentrant.
        synchronized (m_imSession)
        {
            Contact contact = (Contact) getItem(position);

            TextView nickname = (TextView) convertView.findViewById(R.id.nickname);
            TextView moodphrase = (TextView) convertView.findViewById(R.id.moodphrase);
            ImageView contactState = (ImageView) convertView.findViewById(R.id.contactState);
            ImageView contactHead = (ImageView) convertView.findViewById(R.id.contactHead);

            // Uses the avatar added for this URI if there is one, otherwise the default drawable.
            Bitmap bitmap = headMap.get(contact.getUri());
            if (bitmap != null)
                contactHead.setImageBitmap(bitmap);
            else
                contactHead.setImageBitmap(PicFactory.getBitmap(Utility.getContext(), R.drawable.prinofen_default));

            String showName = contact.getShowName();
            // Contact type 2 gets a fixed suffix appended to the displayed name.
            if (contact.getContactType() == 2)
            {
                showName = showName + "（陌生人）";
            }

            nickname.setText(showName);
            nickname.setTextColor(Utility.getContext().getResources().getColor(R.color.contact_name));
            moodphrase.setText(contact.getImpresa());

            contactState.setImageBitmap(PicFactory.createContactStateIcon(new FinalContact(contact), Utility
                    .getContext()));
            return convertView;
        }
    }
}
