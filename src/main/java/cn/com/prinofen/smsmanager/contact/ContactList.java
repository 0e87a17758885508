/*
 * A list of contact entries built from a recipient-id string. parse resolves each non-empty
 * address through the shared contact cache, and joinNames joins the entries' names with a
 * separator.
 */
package cn.com.prinofen.smsmanager.contact;

import android.text.TextUtils;

import java.util.ArrayList;

public class ContactList extends ArrayList<ContactCache> {
    public static ContactList parse(String recipients) {
        ContactList list = new ContactList();
        for (RecipientIdCache.RecipientAddress recipient : RecipientIdCache.parseRecipientIds(recipients)) {
            if (recipient == null || TextUtils.isEmpty(recipient.address)) {
                continue;
            }
            ContactCache c = ContactCache.getContact(recipient.address);
            // The recipient id goes into the entry's timestamp field; entries are shared, so the
            // last list parsed sets the value.
            c.setTimestamp(recipient.recipientId);
            list.add(c);
        }
        return list;
    }

    public String joinNames(String separator){
        String[] nameArr = new String[size()];
        int i = 0;
        for(ContactCache cc: this){
            nameArr[i++] = cc.getName();
        }
        return TextUtils.join(separator,nameArr);
    }
}
