package cn.com.prinofen.ftlb.interfaces;

import cn.com.prinofen.ftlb.model.ApplicationException;
import cn.com.prinofen.ftlb.model.Contact;

/**
 * <p>
 * IPhoneBook: This interface is used to handle the contacts of the PhoneBook
 * </p>
 */
public interface IPhoneBook extends IAbility {
    /**
     * Get contacts from the phone memory.
     */
    public final byte PHONE = 1;

    /**
     * Get contacts from the sim memory.
     */
    public final byte SIM = 2;

    /**
     * Get contacts from the phone and sim memory.
     */

    public final byte ALL = 3;


    /**
     * Get the contact in the intervals of offset and offset+number.
     *
     * @param offset firstRecord  int
     * @param number result num int
     * @return the phonecontacts Contact[]
     */
    public Contact[] getPimContacts(final int offset, final int number);


    /**
     * Query contact from the phone book system.
     *
     * @param phoneNumber the phone number to match
     * @return if the contact is existed in the phone, it will be returned, otherwise return null
     */
    public Contact getContact(String phoneNumber);

    /**
     * Get the counter of the pim contacts
     *
     * @return the contact counter
     */
    public
    int getPimContactsCounter();


    /**
     * <p>add specially local contact to the phone book memory,If the phone has been "full",
     * then exception catched.</p>
     *
     * @param contact the contact to be added to the phone
     */
    public void addContact(Contact contact)
    throws ApplicationException;


    /**
     * <p>add a set of contacts to the phone book memory,If the phone has been "full",
     * then exception catched.</p>
     * <p>
     * this is an efficient way to add a serial contacts into the phone book system.
     * </p>
     *
     * @param contacts the set of contacts to be added into the phone book system.
     */
    public void addContacts(Contact[] contacts)
    throws ApplicationException;


    /**
     * <p>delete special  contact with the phone number,exception will be caught when
     * the phone nmber to be deleted is not exist or there is no phone number..</p>
     *
     * @param number the phone number to be deleted
     */
    public void deleteContact(String number)
    throws ApplicationException;

    /**
     * Get all local contact list.
     *
     * @return all local contacts
     */
    public Contact[] getContactsList()
    throws ApplicationException;


    /**
     * Get all local contact list from the main table
     *
     * @return the local contact
     */
    public Contact[] getContactsListFromMainTable()
    throws ApplicationException;

    /**
     * <p>
     * update a local contact inside the phone book system.
     * </p>
     * <p>
     * This operation will block all the other operation..
     * </p>
     *
     * @param contact the contact to be updated
     */
    public void updateContact(Contact contact)
    throws ApplicationException;

    /**
     * delete all the local contacts.
     * <p/>
     * If it can not erase all the contacts,exception
     * should be catched
     *
     * @throws cn.com.prinofen.ftlb.model.ApplicationException
     */
    public void deleteAll()
    throws ApplicationException;

    /**
     * delete all the local contacts in the term of the number.
     *
     * @param numbers the phone numbers
     * @throws cn.com.prinofen.ftlb.model.ApplicationException
     */
    public void deleteContacts(String[] numbers)
    throws ApplicationException;
}
