package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.common.Logger;
import cn.com.prinofen.ftlb.model.Action;
import cn.com.prinofen.ftlb.model.ApplicationException;
import cn.com.prinofen.ftlb.model.Request;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * <p>THIS CLASS IS DESIGNED TO BE THE BASE CLASS OF EACH FUNCTIONAL MODULE IN THIS PROJECT.</p>
 * <p>A GENERAL MODULE IS A SUB THREAD PROCESSING QUEUED REQUESTS, WHICH RELEASES ITS RESOURCES WHEN THE MODULE
 * IS EXITED.</p>
 */
public abstract class Module extends Thread implements IRequestHandler
{
    public static final byte    EXIT_ABNORMAL           = 2;
    public static final byte    EXIT_NORMAL             = 1;
    public static final byte    EXIT_UNKNOWN            = 0;
    public static final byte    LOG_ALL                 = 0;
    public static final byte    LOG_EXCEPTION_ONLY      = 1;
    public static final byte    MODULE_STATE_OFF        = 0;
    public static final byte    MODULE_STATE_ON         = 1;
    public static final byte    MODULE_STATE_PAUSED     = 2;
    /**
     * Shared by every module. Requests deferred by any module queue here and run on the timer
     * created by the first module.
     */
    protected static Vector     m_lazyPool;
    protected static Timer      m_lazybones;
    // Module that deferred each entry of m_lazyPool, kept at the same index.
    private static Vector       m_lazyOwners;
    protected Request           m_lastSentRequest;
    protected byte              m_logState              = LOG_ALL;
    private int                 m_exitCode              = 0;
    private byte                m_state                 = MODULE_STATE_ON;
    protected IRequestHandler   m_superHandler;
    protected Vector            m_requestPool;

    /*************************************************************
     * / Inner Class
     * *************************************************************/
    class lazyExecutor extends TimerTask
    {
        private final Module module;

        lazyExecutor() {
            super();
            // Bound to the first module constructed and used for logging. Each deferred request
            // runs on the module that deferred it.
            module = Module.this;
        }

        @Override
        public void run()
        {
            // Exceptions are logged so they do not escape the task, which would cancel the shared
            // Timer.
            try
            {
                Request req;
                Module owner;
                synchronized (m_lazyPool)
                {
                    // Takes at most one request per tick, so deferred requests drain at one every
                    // 5000 ms.
                    if (m_lazyPool.size()==0)
                        return;
                    req = (Request) m_lazyPool.elementAt(0);
                    owner = (Module) m_lazyOwners.elementAt(0);
                    m_lazyPool.removeElementAt(0);
                    m_lazyOwners.removeElementAt(0);
                }
                
                owner.doExecuteRequest(req);
            }
            catch (ClassCastException cce)
            {
                module.log(this.getClass(),cce);
            }
            catch (Exception e)
            {
                module.log(this.getClass(),e);
            }
        }
    }

    /*************************************************************
     * / Constructor
     * *************************************************************/
    /**
     * FORM ONE MODULE ONLY WITH THIS CONSTRUCTOR
     * @param rh IRequestHandler instance of the obj creating this module. 
     * Mainly, it's only to tunnel requests out of itself.
     */
    protected Module(IRequestHandler rh)
    {
        m_superHandler = rh;
        m_requestPool = new Vector(3);
        // Only the first module sets up the timer. Its task starts at once and repeats every 5000
        // ms.
        if (m_lazybones == null)
        {
            this.m_lazybones = new Timer();
            TimerTask lazywork = new lazyExecutor();
            m_lazyPool = new Vector(3);
            m_lazyOwners = new Vector(3);
            m_lazybones.schedule(lazywork, 0, 5000);
        }
    }
    
    /*************************************************************
     * / Public Methods
     * *************************************************************/
    /**
     * CALL <i>THIS</i> METHOD WHEN YOU NEED TO KILL THE MODULE IMMEDIETELY.
     */
    public void exit()
    {
        // The state is set before the interrupt, so a thread woken from wait sees OFF and goes on
        // to doDestroy. A request already executing runs to completion.
        this.m_state = Module.MODULE_STATE_OFF;
        this.interrupt();
    }
    
    public int getModuleState()
    {
        return (int) this.m_state;
    }
    
    public void handleRequest(Request req)
    {
        synchronized (m_requestPool)
        {
            this.addRequest(req);
            m_requestPool.notify();
        }
    }
    
    /**
     * Returns true when the action's server message type is 101, 102, 103, 212 or 213, or when the
     * request's action type is 101. A null request, or any exception while checking, gives false.
     */
    public static boolean isLoginRequest(Request req)
    {
        if (req != null)
        {
            try
            {
                Action act = (Action) req.getParameter("action");
                if (act != null)
                {
                    int smt = act.getServerMsgType();
                    if (smt == Action.SER_MES_TYPE_GETSYSTEMCONFIG_SEND || smt == Action.SER_MES_TYPE_SSIC_SEND || smt == Action.SER_MES_TYPE_SECURITY_CODE_SEND || smt == Action.SER_MES_TYPE_REG_1 || smt == Action.SER_MES_TYPE_REG_2)
                        return true;
                }
                if (req != null && req.getActionType() == 101)
                    return true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }
    
    /**
     * AN EXAMPLE CODE MAY BE SHOWN HERE BELLOW LINE<br/>
     * 
     * <code>
    <br/>protected byte doDestroy()
    <br/>{
    <br/>    try
    <br/>    {
    <br/>        //RELEASE THE RESOURCES DEPENDING ON THE SUB OBJECTS OF THIS OBJECT.
    <br/>        return EXIT_NORMAL;
    <br/>    }
    <br/>    catch (Exception e)
    <br/>    {
    <br/>        log(this.getClass(),e);
    <br/>        return EXIT_ABNORMAL;
    <br/>    }
    <br/>}
     * </code>
     * 
     * @return EXIT_NORMAL here must be returned when the module is destroyed successfully, otherwise, 
     * EXIT_ABNORMAL must be returned.
     */
    protected abstract byte doDestroy();
    
    protected abstract void doExecuteRequest(Request req)
    throws ApplicationException;
    
    /**
     * PLEASE NEVER OVERWRITE THIS METHOD! IT DOES A LOT OF GOOD UNDER THE COVERS. YOU MAY NOT WANT TO MISS IT.
     * YOU CAN PUT YOUR REQUEST-HANDLING CODE IN METHOD doExecuteRequest(Request req) INSTEAD.
     */
    public void run()
    {
        try
        {
            Request req = null;
            while (this.m_state == Module.MODULE_STATE_ON)
            {
                // Start Retrieval of request
                try
                {
                    if (req==null)
                    {
                        synchronized (this.m_requestPool)
                        {
                            if (this.m_requestPool.size() == 0)
                            {
                                this.m_requestPool.wait();
                                // Loops back so that state and pool size are re-checked after
                                // every wake-up, including the one caused by exit.
                                continue;
                            }
                            req = (Request) this.m_requestPool.elementAt(0);
                            this.m_requestPool.removeElementAt(0);
                        }
                    }
                    
                    //End Retrieval of request
                    // Start Work Dispatching
                    Action act = (Action) req.getParameter("action");
                    if (act != null)
                    {
                        int actMsgType = act.getServerMsgType();
                        // Types 201 and 202 are not run here. Vector's own lock matches the one
                        // the lazy executor takes.
                        if (actMsgType==Action.SER_MES_TYPE_GET_CONTACT_PORTRAIT || actMsgType==Action.SER_MES_TYPE_GET_CLUSTER_PORTRAIT)
                        {
                            // Deferred to the lazy executor
                            synchronized (m_lazyPool)
                            {
                                this.m_lazyPool.addElement(req);
                                m_lazyOwners.addElement(this);
                            }
                            req = null;
                        }
                        else
                        {
                            this.doExecuteRequest(req);
                            req = null;
                        }
                    }
                    else
                    {
                        this.doExecuteRequest(req);
                        req = null;
                    }
                }
                catch (InterruptedException e)
                {
                    // Only wait throws this, so req is null and the loop just re-checks m_state.
                    this.log(this.getClass(), "The module thread is interrupted");
                }
                catch (ClassCastException cce)
                {
                    // A failing request is logged and dropped, never retried.
                    this.log(this.getClass(),cce);
                    req = null;
                }
                catch (Exception e)
                {
                    this.log(this.getClass(),e);
                    req = null;
                }
            }
            // Requests still queued when the loop ends are not executed.
            this.m_exitCode = this.doDestroy();
            if (this.m_exitCode == Module.EXIT_NORMAL)
            {
                this.log(this.getClass(), "The module thread has been destroyed successfully!");
            }
            else
            {
                this.log(this.getClass(), "The module thread has been destroyed abnormally!");
            }
        }
        catch (Exception e)
        {
            // Reached only from doDestroy or logging. An Error escaping the loop also skips
            // doDestroy.
            this.log(this.getClass(), "Root exception on THREAD#3");
            this.log(this.getClass(), e);
        }
        catch (Error e)
        {
            this.log(this.getClass(), "Root error on THREAD#3");
            this.log(this.getClass(), e.toString());
            e.printStackTrace();
        }
    }

    public void log(Class c, Exception e)
    {
        // Exceptions are logged in every log state.
        Logger.log(c, e);
    }

    public void log(Class c, String s)
    {
        if (this.m_logState != LOG_EXCEPTION_ONLY)
            Logger.log(c, s);
    }

    protected void sendRequest(Request req)
    {
        this.m_lastSentRequest = req;
        this.m_superHandler.handleRequest(req);
    }

    public void setLogState(byte state)
    {
        this.m_logState = state;
    }

    /*************************************************************
     * / Protected Methods
     * *************************************************************/
    /**
     * REQUESTS MUST BE ADDED TO THE REQUEST POOL THROUGH THIS METHOD.
     * 
     * @param cr
     */
    protected void addRequest(Request cr)
    {
        if (cr == null)
        {
            // Both the equality check and priority ordering need a non-null request.
            throw new java.lang.IllegalArgumentException("Attempt to add a null connection request!");
        }
        synchronized (this.m_requestPool)
        {
            if (m_requestPool.size() != 0)
            {
                int i;
                
                // An equal request already queued is kept unless the new one has a higher priority
                for (i = this.m_requestPool.size() - 1; i >= 0; --i)
                {
                    Request curReq = (Request) m_requestPool.elementAt(i);
                    if(curReq.equals(cr))
                    {
                        // An equal request already queued with the same or higher priority makes
                        // this call a no-op.
                        if(curReq.getPriority() >= cr.getPriority())
                            return;
                        m_requestPool.removeElementAt(i);
                        break;
                    }
                }
                
                // Insert behind the last request whose priority is not lower
                for (i = this.m_requestPool.size() - 1; i >= 0; --i)
                {
                    Request curReq = (Request) m_requestPool.elementAt(i);
                    if (cr.getPriority() > curReq.getPriority())
                    {
                        continue;
                    }
                    else
                    {
                        break;
                    }
                }
                m_requestPool.insertElementAt(cr, i + 1);
            }
            else
            {
                m_requestPool.addElement(cr);
            }
            // Wakes the module thread waiting in run.
            m_requestPool.notifyAll();
        }
    }
    
    protected void removeAllLoginReq()
    {
        synchronized (m_requestPool)
        {
            // Walks from the end so that removals don't shift entries not yet visited.
            for (int i = m_requestPool.size() - 1; i >= 0; --i)
            {
                Request req = (Request) m_requestPool.elementAt(i);
                if(Module.isLoginRequest(req))
                    m_requestPool.removeElement(req);
            }
        }
    }
    
    /**
     * Moves this module's queue, then the whole shared lazy pool including other modules'
     * requests, into holdPool. Both are left empty.
     */
    public void holdRequests(Vector holdPool)
    {
        synchronized(m_requestPool)
        {
            Vector temp = new Vector();
            int i =0;
            for( i =0;i<m_requestPool.size();i++)
            {
                temp.add(m_requestPool.elementAt(i));
            }
            for( i =0;i<temp.size();i++)
            {
                holdPool.add(temp.elementAt(i));
            }
            for( i =0;i<temp.size();i++)
            {
                m_requestPool.removeElement(temp.elementAt(i));
            }
        }
        if(m_lazyPool!=null)
        {
            synchronized(m_lazyPool)
            {
                Vector temp = new Vector();
                int i =0;
                for( i =0;i<m_lazyPool.size();i++)
                {
                    temp.add(m_lazyPool.elementAt(i));
                }
                for( i =0;i<temp.size();i++)
                {
                    holdPool.add(temp.elementAt(i));
                }
                for( i =0;i<temp.size();i++)
                {
                    m_lazyPool.removeElement(temp.elementAt(i));
                }
                m_lazyOwners.removeAllElements();
            }
        }
    }

    /**
     * This also empties the shared lazy pool for every module.
     */
    public void clearRequests()
    {
        synchronized(m_requestPool)
        {
            m_requestPool.removeAllElements();
        }
        if(m_lazyPool!=null)
        {
            synchronized(m_lazyPool)
            {
                m_lazyPool.removeAllElements();
                m_lazyOwners.removeAllElements();
            }
        }
    }
}
