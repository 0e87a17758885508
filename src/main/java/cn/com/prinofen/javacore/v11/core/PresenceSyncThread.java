/*
 * Background loop that takes batches of Contact presence updates from CoreModule's shared presence
 * cache and passes them to the presence updater. The cache is also the lock: this loop waits on it
 * while empty, so code that fills it must notify it.
 */
package cn.com.prinofen.javacore.v11.core;

import cn.com.prinofen.javacore.v11.models.Contact;

class PresenceSyncThread extends Thread {

    private final CoreModule coreModule;
    
    PresenceSyncThread(CoreModule coreModule) {
        this.coreModule = coreModule;
    }
    
    @Override
    public void run() {
        try {
            Contact[] data = null;

            while (true) {
                try {
                    if (data == null) {
                        // The pause before each drain lets several presence changes build up into
                        // one batch.
                        sleep(2500);
                        synchronized (coreModule.getPresenceCache()) {
                            if (coreModule.getPresenceCache().size() == 0) {
                                // Releases the lock while waiting; after waking, the loop sleeps
                                // again before checking the size.
                                coreModule.getPresenceCache().wait();
                                continue;
                            }
                            data = new Contact[coreModule.getPresenceCache()
                                    .size()];
                            // Copying and clearing under one lock keeps contacts added by other
                            // threads from being lost between the two steps.
                            coreModule.getPresenceCache().copyInto(data);
                            coreModule.getPresenceCache().removeAllElements();
                        }
                        coreModule
                                .log(getClass(), "Presence Pool syn end at:"
                                        + System.currentTimeMillis());
                    }
                    if (data != null) {
                        // Runs outside the lock, so producers are not blocked while the update is
                        // in progress.
                        coreModule.getPresenceUpdater().updatePresence(data);
                        coreModule.log(getClass(), "~~~~~~~data length =="
                                + data.length);
                    }
                    data = null;

                } catch (InterruptedException e) {
                    coreModule.log(getClass(), "The thread is interrupted");
                } catch (Exception e) {
                    coreModule.log(getClass(), e);
                    // A failed batch is dropped, not retried.
                    data = null;
                }
            }
        } catch (Exception e) {
            // Only an exception thrown while logging in the inner handlers reaches here, and the
            // thread then ends.
            coreModule.log(getClass(), "Root exception on THREAD#3");
            coreModule.log(getClass(), e);
        } catch (Error e) {
            coreModule.log(getClass(), "Root error on THREAD#3");
            coreModule.log(getClass(), e.toString());
            e.printStackTrace();
        }
    }
}
