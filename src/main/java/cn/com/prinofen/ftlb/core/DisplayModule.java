/*
 * Processes display requests. Action 201 registers and 202 unregisters a views switch listener,
 * 248 goes back one view through ViewsManager, and 203 tells the current listener to switch views.
 * Two kinds of weak reference are kept: m_viewsListenerWR holds the single listener that receives
 * switchViews, and m_viewMapping lists registered listeners in registration order for
 * notifyViewsExit. In registering, unregistering and notifying, only parameter "type" 2 is acted
 * on. handleRequest queues requests into the inherited request pool.
 */
package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.common.Utility;
import cn.com.prinofen.ftlb.core.comm.SysVariable;
import cn.com.prinofen.ftlb.interfaces.listener.ViewsSwitchListener;
import cn.com.prinofen.ftlb.model.BaseDataElement;
import cn.com.prinofen.ftlb.model.Request;

import java.lang.ref.WeakReference;
import java.util.Vector;

class DisplayModule extends Module
{

  private Vector m_viewMapping;
  private WeakReference m_viewsListenerWR;
  
  public DisplayModule(IRequestHandler rh)
  {
    super(rh);
    init();
  }
  
  protected void doExecuteRequest(Request req){
    BaseDataElement data = null;
    int action = -1;
    if(req != null)
    {
      // The request is set to state 1 while it is handled and to 2 at the end on every path,
      // including unknown actions.
      req.setState(1);
      action = req.getActionType();
      
      switch(action)
      {
        case 201:
          registerListener(req);
          break;
        case 202:
          unregisterListener(req);
          break;
        case 248:
            //后退
            int dataKey = ViewsManager.getInstance().backViewMap(data);
            // backViewMap was called while data is still null. A result of -1 ends the request
            // without notifying any listener.
            if(dataKey != -1)
            {
            	//后退之后，判断是否是可能需要把聊天数据传给聊天界面的
            	if(SysVariable.lastSessionIdForIVR != null && !SysVariable.lastSessionIdForIVR.equals(""))
            	{
            		// A pending session id is used up once: the element looked up for it becomes
            		// the data, and the id is cleared so later back requests pass null.
            		data = LogicSet.getLogicSet().getBaseDataElement(SysVariable.lastSessionIdForIVR,7);
            		SysVariable.lastSessionIdForIVR = null;
            	}
                req.addParameter("data",data);
                req.addParameter("key",new Integer(dataKey));
            }
            else
            {
                break;
            }
        // When a key was found, case 248 continues here, so a back request also notifies listeners.
        // It must carry "type" 2 for the views listener to be called.
        case 203:
            notifyListener(req);
            break;
        default:
            break;
      }
      if(req.getState() != 2)
      {
        req.setState(2);
      }
    }
  }
  
  protected byte doDestroy(){
    if (m_viewMapping != null)
    {
      m_viewMapping.removeAllElements();
      m_viewMapping= null;
    }
    m_viewsListenerWR= null;
    return 1;
  }
  
  private void init()
  {
    m_viewMapping = new Vector(5);
  }
  
  private void registerListener(Request req)
  {
    // A request without an Integer "type" parameter fails here with an exception before its
    // listener is read.
    int type = ((Integer)((Integer)req.getParameter(
        "type")).intValue());
    Object listener = req.getParameter("listener");
    if(listener != null)
    {
      switch(type)
      {
        case 2:
          registerViewsListener((ViewsSwitchListener)listener);
          break;
        default:
          break;
      }
    }
  }
  
  private void registerViewsListener(ViewsSwitchListener listener)
  {
    // The current listener is replaced even when it is already in the mapping, so registering an
    // older listener again makes it current without adding a duplicate entry.
    m_viewsListenerWR= new WeakReference(listener);
    if (m_viewMapping!= null)
    {
      ViewsSwitchListener vl= null;
      for (int i = 0; i < m_viewMapping.size(); i++)
      {
        WeakReference wr= (WeakReference) m_viewMapping.elementAt(i);
        vl= (ViewsSwitchListener) wr.get();
        if (vl != null && vl.equals(listener))
        {
            return;
        }
      }
      WeakReference wr= new WeakReference(listener);
      m_viewMapping.addElement(wr);
    }
  }
  
  private void unregisterListener(Request req)
  {
    Object listener = req.getParameter("listener");
    int type = ((Integer)((Integer)req.getParameter(
        "type")).intValue());
    
    switch(type)
    {
      case 2:
        ViewsSwitchListener vl;
        if (m_viewsListenerWR != null)
        {
          vl = (ViewsSwitchListener)m_viewsListenerWR.get();
          if (vl != null && vl.equals(listener))
          {
             m_viewsListenerWR= null;
          }
        }
        // Only the first matching entry is removed; registration adds no duplicates.
        for (int i = 0; i < m_viewMapping.size(); i++)
        {
          WeakReference wr = (WeakReference)m_viewMapping.elementAt(i);
          vl= (ViewsSwitchListener)wr.get();
          if (vl != null && vl.equals(listener))
          {
            m_viewMapping.removeElementAt(i);
            break;
          }
        }
      
          break;
        default:
          break;
    }
  }
  

  private void notifyListener(Request req)
  {
    int dataType = ((Integer)req.getParameter("type")).intValue();
    switch(dataType)
    {
      case 2:
        // Type 2 notify requests must carry an Integer "key" holding the view id; "data" may be
        // null.
        int dataKey= ((Integer)req.getParameter("key")).intValue();
        notifyViewsListener(dataKey, req.getParameter("data"));
        break;
      default:
        break;
    }
  }
  
  private void notifyViewsListener(int viewID, Object data)
  {
	// The view is recorded even when no listener is registered or the weak reference has been
	// cleared.
	ViewsManager.getInstance().recordView(viewID);
    if(m_viewsListenerWR != null)
    {
      ViewsSwitchListener viewListener= (ViewsSwitchListener)m_viewsListenerWR.get();
      if(viewListener != null)
      {
        viewListener.switchViews(viewID,data);

      }
    }
  }
  
  void notifyViewsExit()
  {
	  if(m_viewMapping == null || m_viewMapping.size()<2){
		  return;
	  }
	  // Walks from the second-to-last entry back to the first, so the most recently registered
	  // listener gets no exitView; with three entries, indices 1 and 0 are called.
	  for (int i=m_viewMapping.size()-2;i>=0;i--){
		  try {
			  if(m_viewMapping == null || m_viewMapping.elementAt(i) == null){
				  continue;
			  }
		      WeakReference wr= (WeakReference) m_viewMapping.elementAt(i);
		      if(wr != null){
		          ViewsSwitchListener vlTemp = (ViewsSwitchListener)wr.get();
		          if(vlTemp != null)
		          {
		        	  vlTemp.exitView();
		          }
		      }
		  } catch (Exception e) {
		    System.out.println("Exception in exit!");
		  }
	  }
  }
  public void handleRequest(Request req)
  {
      synchronized(m_requestPool)
      {
    	  // Only one back request may wait in the pool: a second one that arrives while one is
    	  // queued returns without being added.
    	  if(req.getActionType() == 248){//we met back request
	    	  for(int i=0;i<m_requestPool.size();i++){
	    		  Request reqTemp = (Request)m_requestPool.elementAt(i);
	    		  if(reqTemp.getActionType() == req.getActionType()){
	    			  System.out.println("DisplayModule.handleRequest():received duplicated request to back.");
	    			  return;
	    		  }
	    	  }
    	  }
    	  m_requestPool.addElement(req);
          m_requestPool.notify();
      }
  }
  
  public void notifyBackError(){
      // Builds an action 203 request carrying type 1, empty data, key 74 and data_action 248, and
      // passes it to sendRequest.
      Request req = new Request(this.getClass().getName(),
              2, 203);
      req.addParameter("type", 
              Utility.getIntegerByValue(1));
      req.addParameter("data", "");
      //返回错误码
      req.addParameter("key", new Integer(74));
      //返回的错误信息对应的请求动作号
      req.addParameter("data_action", new Integer(248));
      //发送请求
      sendRequest(req);
  }
}
