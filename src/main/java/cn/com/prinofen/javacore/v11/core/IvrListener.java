/*
 * Runs one IVR task on its own thread, selected by the type string given at construction. In
 * invite mode it polls the participants of a static Conversation every two seconds until a
 * configured timeout. In recieve mode it sends a ring request through the core module every ten
 * seconds, five times, and then sends a timeout request. The setters have to be called before
 * start, because run reads the conversation, call id, cseq id and invite uri without checks.
 * conversation is static, so the last value set applies to every listener.
 */
package cn.com.prinofen.javacore.v11.core;

import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.common.Utility;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.ConfigElement;
import cn.com.prinofen.javacore.v11.models.Contact;
import cn.com.prinofen.javacore.v11.models.Conversation;
import cn.com.prinofen.javacore.v11.models.Request;

/**
 * This is a class which extends <code>Thread</code>.
 * 
 * 
 */
public class IvrListener extends Thread
{
    /**
     * These are the two values run acts on; any other type makes run return at once without doing
     * anything.
     */
    public static final String INVITE = "invite";
    public static final String RECIEVE = "recieve";
    
    /**
     * So far, this use to be the timeout base.
     */
    private int ivr_timeout = 60;
    /**
     * the <code>Conversation</code> for the operation.
     */
    public static Conversation conversation;
    /**
     * the type of the operation.
     */
    private String type;
    /**
     * the call ID of the session.
     */
    private long callID;
    /**
     * cseqID.
     */
    private int cseqID;
    /**
     * This value is sent as "uri" with every ring request.
     */
    private String inviteUri;
    /**
     * instance of Core.
     */
    private CoreModule coreModule;
    
    public IvrListener(String type, CoreModule coreModule)
    {
        super();
        this.type = type;
        this.coreModule = coreModule;
    }
    
    /**
     * @see Thread#run()
     */
    public void run()
    {
        if (INVITE.equals(this.type))
        {
            invite();
        }
        else if (RECIEVE.equals(this.type))
        {
            recieve();
        }
    }

    /**
     * dial mode.
     * it is ivr invitation.
     */
    private void invite()
    {
        // A non-empty config value replaces the default of 60. A non-numeric value makes parseInt
        // throw NumberFormatException, which ends the thread.
        BaseDataElement bde = this.coreModule.getData(Constants.CONFIG_PRM_IVR_INVITE_TIMEOUT, 10);
        if (bde != null)
        {
            ConfigElement ce = (ConfigElement) bde;
            if (!Utility.isEmpty(ce.getValue()))
            {
                this.ivr_timeout = Integer.parseInt(ce.getValue());
            }
        }
        int i = 0;
        int acceptCounter = 0;
        int refuseCounter = 0;
        
        // The loop runs ivr_timeout / 2 polls of two seconds each. For example, 60 gives 30 polls,
        // about a minute, and 61 also gives 30 because of integer division.
        while (i < ivr_timeout / 2)
        // poll every two seconds until the timeout is reached
        {
            // Locks the shared conversation while reading its participants. It must be non-null,
            // or synchronized throws NullPointerException.
            synchronized (conversation)
            {
                String str[] = conversation.getAllParticipant();
                for (int j = 0; j < str.length; j++)
                {
                    Contact contact = conversation.getParticipant(str[j]);
                    // The state 6 and 7 counts add up over all polls, so one participant in state
                    // 6 adds one on every poll.
                    switch (contact.getIvrState())
                    {
                    case 6:
                        acceptCounter++;
                        break;
                    case 7:
                        refuseCounter++;
                        break;
                    }
                }
            }
            try
            {
                sleep(2000);
                // i advances only after a full sleep, so an interrupted sleep repeats that poll
                // and extends the wait.
                i++;
            }
            catch (InterruptedException e)
            {
                coreModule.log(getClass(), "IvrListener InterruptedException");
            }
        }
        if (i >= ivr_timeout / 2)
        {
            if (acceptCounter > 0)
            {
            }
        }
    }
    
    /**
     * recieve mode.
     */
    private void recieve()
    {
        boolean isRing = true;
        // i counts rings. Rings go out while i is 1 through 5, each followed by a 10-second sleep.
        // After the fifth, ++i reaches 6 and one timeout request is sent, about 50 seconds in all.
        int i = 1;
        while (isRing)
        { // times for ring
            Request reqRing = new Request(Constants.REQ_RING_IVR, null); // send IVR_RING
            // Every ring carries the same callid, cseqid and uri that were set before start.
            reqRing.addParameter("callid", Long.toString(this.callID));
            reqRing.addParameter("cseqid", Integer.toString(this.cseqID));
            reqRing.addParameter("uri", this.inviteUri);
            this.coreModule.handleRequest(reqRing);
            try
            {
                sleep(10000);
            }
            catch (InterruptedException e)
            {
                coreModule.log(getClass(), "IvrListener InterruptedException");
            }
            if(++i>5)
            {
                isRing = false;
                Request reqTimeout = new Request(Constants.REQ_TIMEOUT_IVR, null);
                coreModule.handleRequest(reqTimeout);
            }
        }
    }
    
    /**
     * To get conversation.
     */
    public Conversation getConversation()
    {
        return conversation;
    }

    /**
     * set Conversation.
     */
    public void setConversation(Conversation conversation)
    {
        // This instance setter writes the static field, so it changes the conversation seen by
        // every IvrListener.
        IvrListener.conversation = conversation;
    }

    /**
     * get CallID.
     */
    public long getCallID()
    {
        return callID;
    }
    
    /**
     * set CallID.
     */
    public void setCallID(long callID)
    {
        this.callID = callID;
    }

    /**
     * get CseqID.
     */
    public int getCseqID()
    {
        return cseqID;
    }
    
    /**
     * set CseqID.
     */
    public void setCseqID(int cseqID)
    {
        this.cseqID = cseqID;
    }

    /**
     * get inviteUri.
     */
    public String getInviteUri()
    {
        return inviteUri;
    }
    
    /**
     * set inviteUri.
     */
    public void setInviteUri(String inviteUri)
    {
        this.inviteUri = inviteUri;
    }
    
}
