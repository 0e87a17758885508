/*
 * Lists the device's phone contacts for picking one number, and marks numbers that belong to known
 * app contacts. Rows are loaded once at construction from the platform Contacts.Phones provider. A
 * separate cache, filled by addContacts and extended by updateContant, maps mobile numbers to a
 * contact's id, URI and name. getView takes each row's title from getShowNameByPhoneNumber, so
 * cache changes show on the next redraw. Selection is single-choice, and getSelectedAddress
 * returns the chosen number.
 */
package cn.com.prinofen.android.model.adapters;

import android.database.Cursor;
import android.provider.Contacts;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.PhoneContact;
import cn.com.prinofen.android.common.PicFactory;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.javacore.v11.models.Contact;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public class PhoneContactListAdapter extends SimpleListAdapter
{

    private ArrayList<PhoneContact> m_childList;

    public PhoneContactListAdapter()
    {
        super();

        initData();
    }

    private void initData()
    {
        m_childList = new ArrayList<PhoneContact>();

        PhoneContact child;
        // Only the name and number columns are read, sorted by name ascending, so getString(0) is
        // the name and getString(1) the number.
        Cursor c_child = Utility.getContext().getContentResolver().query(Contacts.Phones.CONTENT_URI,
                new String[] { "name", "number" }, null, null, "name ASC");
        while (c_child.moveToNext())
        {
            // A row that throws is logged and skipped, and the loop goes on with the next row.
            try
            {
                child = new PhoneContact(c_child.getString(0), c_child.getString(1), PicFactory.getBitmap(Utility
                        .getContext(), R.drawable.phone));
                addChild(child);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        if (c_child != null)
        {
            c_child.close();
        }
    }

    private void addChild(PhoneContact child)
    {
        m_childList.add(child);
    }

    public void addContacts(Object[] contacts)
    {
        // Each call replaces the whole cache. When numbers repeat, the first contact wins, and
        // contacts with a null or empty mobile number are left out. Every element must be a
        // Contact or the cast throws.
        m_contactList = new Hashtable<String, String[]>();
        for (Object child : contacts)
        {
            Contact contact = (Contact) child;
            String phoneNumber = contact.getMobileNumber();

            if ((phoneNumber != null) && (phoneNumber.length() > 0))
            {
                String[] infos = { contact.getId(), contact.getUri(), contact.getNickname() };
                if (!m_contactList.containsKey(phoneNumber))
                    m_contactList.put(phoneNumber, infos);
            }
        }
    }

    public void updateContant(Contact contact)
    {
        // Does nothing until addContacts has stored at least one entry. After that, only numbers
        // not yet cached are added, and they are stored with the show name rather than the
        // nickname.
        if ((m_contactList == null) || (m_contactList.size() < 1))
        {
            return;
        }

        String phoneNumber = contact.getMobileNumber();
        if ((phoneNumber != null) && (phoneNumber.length() > 0) && (!m_contactList.containsKey(phoneNumber)))
        {
            String[] infos = { contact.getId(), contact.getUri(), contact.getShowName() };
            m_contactList.put(phoneNumber, infos);
        }
    }

    public String getShowNameByPhoneNumber(String phoneNumber, String name)
    {

        // A null or empty name becomes "", which is what comes back when no cache entry matches.
        if (name == null || name.length() < 1)
            name = "";
        String showName = name;

        // If the cache is empty, the given name is returned as is
        if ((m_contactList != null) && (m_contactList.size() >= 1))
        {
            // The number is normalized by Utility.getMobileNumber before lookup. E.g. a cached
            // name "A" for a row named "B" gives "A" plus the fixed suffix. An empty cached name
            // gives "B" plus the suffix.
            String temp = Utility.getMobileNumber(phoneNumber);
            if ((temp != null) && (temp.length() >= 1) && (m_contactList.containsKey(temp)))
            {
                showName = (m_contactList.get(temp))[2];

                if (showName == null || showName.length() < 1)
                {
                    showName = name;
                }

                showName = showName + "(飞信好友)";
            }
        }

        return showName;
    }

    public int getCount()
    {
        return m_childList.size();
    }

    public Object getItem(int position)
    {
        // Returns the position itself, boxed as an Integer, not the PhoneContact.
        return position;
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = Utility.getLayoutInflater().inflate(R.layout.select_address_list_item, null);
        }

        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView content = (TextView) convertView.findViewById(R.id.content);
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        CheckedTextView checkedTextView = (CheckedTextView) convertView.findViewById(R.id.CheckedTextView);

        PhoneContact child = m_childList.get(position);

        title.setText(getShowNameByPhoneNumber(child.getNumber(), child.getName()));
        content.setText(child.getNumber());
        icon.setImageBitmap(child.getIcon());
        checkedTextView.setChecked(child.getSelected());

        return convertView;
    }

    public void changeChildSelectedState(int position)
    {
        // An out-of-range position leaves the current selection as it was.
        if ((position < 0) || (position >= getCount()))
        {
            return;
        }

        // Clears every row first, so at most one row ends up selected.
        for (PhoneContact contact : m_childList)
        {
            contact.setSelected(false);
        }

        m_childList.get(position).setSelected(true);
    }

    public String getSelectedAddress()
    {
        // Returns the number of the first selected row, or null when no row is selected.
        for (PhoneContact child : m_childList)
        {
            if (child.getSelected())
            {
                return child.getNumber();
            }
        }

        return null;
    }

    // 本地手机号码缓存
    private Map<String, String[]> m_contactList;

}
