package cn.com.prinofen.javacore.v11.core;

import cn.com.prinofen.javacore.v11.interfaces.FileAgent;
import cn.com.prinofen.javacore.v11.models.Message;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** Functions to manipulate the chat records of the application */
public class ChatRecordsContainer {

    /** When the no. of threshold of the data buffered, put 'em into DB. */
    private static final int       CHATTHRESHOLD = 30;

    /** The base module of the application */
    private final CoreModule       m_coreModule;

    /** Manipulate the persistance of the chat records */
    private FileAgent              m_fileData;

    /** Temporary hold the chat records* instances */
    private Hashtable              m_chatData;

    /** Is persistance agent available */
    private boolean                hasPA;

    /** No. of records in m_chatData */
    private int                    chatSize      = 0;

    /** The accounts hold the records' owner */
    private String                 accountID     = "";

    /**
     * Constructs the ChatRecordsContainer instance
     * 
     * @param cm The core module instance
     */
    protected ChatRecordsContainer(CoreModule cm) {
        // A core module is required because every log call is forwarded to it.
        if (cm == null) {
            throw new IllegalArgumentException(
                "CoreModule instance must be specified!");
        }
        this.m_coreModule = cm;
        m_chatData = new Hashtable();
    }

    /**
     * Sets the account id of the records' owner
     * 
     * @param accountID The <code>String</code> of the account
     */
    void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    /** Clear the cached chat records */
    void clearCache() {
        this.m_chatData.clear();
        chatSize = 0;
    }

    /**
     * Clear all records
     * 
     * @param chatOwner The owner of the records
     */
    void clearChatRecords(String chatOwner) {
        // A null or blank owner is ignored, and neither the cache nor the stored rows are touched.
        if ((chatOwner == null) || (chatOwner.trim().length() <= 0)) {
            return;
        }
        Object chatObj = this.m_chatData.get(chatOwner);
        if (chatObj != null) {
            m_chatData.remove(chatOwner);
        }

        // Stored rows are removed only when a file agent is set. Otherwise only the cached entry
        // goes.
        if (hasPA) {
            /* clear off all the chat records of the sender */
            m_fileData.remove(accountID, chatOwner);
        }
    }

    /**
     * Remove the items started with the specified Strings
     * 
     * @param titleStarts
     */
    void removeAllStarts(String[] titleStarts) {
        // The whole cache is dropped, including owners that match none of the prefixes, before
        // matching rows are removed from storage.
        if (this.m_chatData != null) {
            this.clearCache();
        }
        /* Remove rows from the file system */
        if (hasPA && (titleStarts != null) && (titleStarts.length > 0)) {
            m_fileData.removeAllStarts(accountID, titleStarts);
        }
    }

    /**
     * Allows for debug of the application
     * 
     * @param c
     * @param s
     */
    protected void log(Class c, String s) {
        m_coreModule.log(c, s);
    }

    /**
     * Records the exception thrown by c
     * 
     * @param c
     * @param e
     */
    protected void log(Class c, Exception e) {
        m_coreModule.log(c, e);
    }

    /**
     * Put the specified chat record into this container
     * 
     * @param chatMsg The data instance to put
     * @param chatOwner The owner's id of this record
     */
    void putChatRecord(Message chatMsg, String chatOwner) {
        // Without a file agent, records are not cached either. They are logged as rejected and
        // dropped, and so is a null message.
        if (!hasPA || (chatMsg == null)) {
            this.log(this.getClass(),
                "Null data element can not be operated!");
            return;
        }

        this.putChatRecordToCache(chatMsg, chatOwner);

        /*
         * if no. of records in cache has greater than THRESHOLD then put
         * them all to persistance storage
         */
        if (chatSize >= CHATTHRESHOLD) {
            // Once 30 records are cached across all owners, every owner's list is written and the
            // cache is emptied. The counter goes back to 0, so the 31st record starts a new batch.
            this.putChatRecordsToDB();
            this.m_chatData.clear();
            chatSize = 0;
        }
    }

    /**
     * Added the supplied chat date into cache for temporary holding this
     * record.
     * 
     * @param chatMsg The instance to be cached
     * @param chatOwner The chat owner of this mesage record
     */
    private void putChatRecordToCache(Message chatMsg, String chatOwner) {
        // Each owner maps to a Vector of Message kept in arrival order. The first record for an
        // owner creates the Vector.
        Object chatObj = this.m_chatData.get(chatOwner);
        if (chatObj != null) {
            chatObj = (Vector) chatObj;
            Vector chatV = (Vector) chatObj;
            chatV.addElement(chatMsg);
        } else {
            Vector chatV = new Vector();
            chatV.addElement(chatMsg);
            this.m_chatData.put(chatOwner, chatV);
        }
        chatSize++;
    }

    /**
     * Put all the chat records in cache into persistent storage.
     */
    public void putChatRecordsToDB() {
        if (!hasPA) {
            return;
        }
        // Writes every cached owner's list but does not clear the cache. Callers that need to
        // avoid writing the same records twice must clear it themselves.
        Enumeration chatOwners = this.m_chatData.keys();
        String chatOwner;
        Object chatObj;
        if (chatOwners != null) {
            while (chatOwners.hasMoreElements()) {
                chatOwner = (String) chatOwners.nextElement();
                chatObj = this.m_chatData.get(chatOwner);
                if (chatObj != null) {
                    Vector chatItems = (Vector) chatObj;

                    /* put the chat item into persistence storage */
                    this.putChatItemsToDB(chatOwner, chatItems);
                }
            }
        }
    }

    /**
     * Put the supplied chat item into the DB.
     * 
     * @param chatOwner The chat owner of this records
     * @param chatItems The vector of Message instances of this chat owner.
     */
    private void putChatItemsToDB(String chatOwner, Vector chatItems) {
        int size = chatItems.size();
        // A single message goes through the single-record put, and its exceptions are logged here
        // and passed on to the caller, so the cached entry is kept.
        // Larger lists go through the array put, which has no catch. An empty list writes nothing.
        if (chatItems.size() == 1) {
            Message message = (Message) chatItems.elementAt(0);
            if (message != null) {
                try {
                    this.m_fileData.put(this.accountID, chatOwner, message);
                } catch (Exception e) {
                    this.log(this.getClass(), e);
                    if (e instanceof RuntimeException) {
                        throw (RuntimeException) e;
                    }
                    throw new RuntimeException(e.toString());
                }
            }
        } else if (chatItems.size() > 1) {
            // Copies the Vector into an array in arrival order. For example, 3 cached messages
            // become messages[0..2].
            Message[] messages = new Message[chatItems.size()];
            for (int i = 0; i < size; i++) {
                messages[i] = (Message) chatItems.elementAt(i);
            }
            this.m_fileData.put(this.accountID, chatOwner, messages);
        }
    }

    /**
     * Get all the chat records related to the supplied chat owner
     * 
     * @param chatOwner The chat owner of this request for records
     * 
     * @return The array of Message instances of the specified chat owner
     */
    Message[] getChatRecords(String chatOwner) {
        Message[] messages = null;
        if (hasPA) {
            /* get the chat records from the temp the cache */
            Object chatObj = this.m_chatData.get(chatOwner);
            // Cached records for this owner are written to storage and removed from the cache
            // before the read, so the result includes them.
            if (chatObj != null) {
                chatObj = (Vector) chatObj;
                Vector chatV = (Vector) chatObj;
                this.putChatItemsToDB(chatOwner, chatV);
                this.m_chatData.remove(chatOwner);
            }

            /* get the data from the persistance storage */
            messages = m_fileData.get(this.accountID, chatOwner);
        }
        return messages;
    }

    /**
     * Get the chat records related to the supplied chat owner
     * 
     * @param chatOwner The chat owner of this request
     * @param fromIndex The start index of this records to retrieve
     * @param count The no. of the records to retrieve
     * 
     * @return The array of the Message instances of the specified sender
     */
    Message[] getChatRecords(String chatOwner, int fromIndex, int count) {
        Message[] messages = null;
        if (hasPA) {
            Object chatObj = this.m_chatData.get(chatOwner);
            if (chatObj != null) {
                chatObj = (Vector) chatObj;
                Vector chatV = (Vector) chatObj;
                // The same flush as in the unpaged read, so fromIndex and count are applied over
                // both stored and cached records.
                this.putChatItemsToDB(chatOwner, chatV);
                this.m_chatData.remove(chatOwner);
            }

            messages = this.m_fileData.get(accountID, chatOwner,
                fromIndex, count);
        }
        return messages;
    }

    /**
     * Set the instance to hold the persistenced ChatRecords.
     * 
     * @param fileA The FileAgent instance which is supposed to persist the
     *            ChatRecord.
     */
    protected void setFileAgent(FileAgent fileA) {
        this.m_fileData = fileA;
        // hasPA follows the agent. Passing null turns off caching, writes and reads, and the read
        // methods then return null.
        hasPA = (this.m_fileData != null);
    }

    /**
     * Get the no. of records persisted
     * 
     * @return The no. of the records persisted
     */
    protected int getRowsNumber(String chatOwner) {
        // Returns 0 when there is no file agent.
        return hasPA ? m_fileData.getRowsNumber(accountID, chatOwner) : 0;
    }
}
