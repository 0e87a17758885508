/*
 * Runnable that loads all contacts, then the self profile, through the loader held statically by
 * ContactCache, and logs the combined elapsed milliseconds.
 */
package cn.com.prinofen.smsmanager.contact;

import cn.com.prinofen.PrinofenLog;

final class ContactLoadTask implements Runnable {
    @Override
    public void run() {
        long beforeLoadingTime = System.currentTimeMillis();
        ContactCache.loader.loadAllContacts();
        ContactCache.loader.loadSelfProfile();
        // The logged duration covers both loads, since the start time is taken before either call.
        PrinofenLog.log("Contact", "ContactsCache time = " + (System.currentTimeMillis() - beforeLoadingTime));
    }
}
