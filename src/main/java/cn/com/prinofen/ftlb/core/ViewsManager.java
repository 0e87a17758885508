/*
 * Keeps a bounded stack of view ids in one lazily created shared instance and picks the view to
 * show next. recordView pushes each opened view. backViewMap reads the top to choose a back
 * target, sometimes popping or clearing the history and resetting SysVariable.currentIMS.
 * getViewIdFromTipType maps a tip to a view, using the unread sessions that LogicSet reports.
 */
package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.common.SysConstants;
import cn.com.prinofen.ftlb.common.Utility;
import cn.com.prinofen.ftlb.core.comm.SysVariable;
import cn.com.prinofen.ftlb.model.Action;
import cn.com.prinofen.ftlb.model.BaseDataElement;
import cn.com.prinofen.ftlb.model.IMSession;
import cn.com.prinofen.ftlb.model.TipMessage;

import java.util.Stack;

class ViewsManager {

    /**
     * Cap on stored entries: once a push makes the size 21, recordView drops the oldest entry.
     */
    private static final int VIEW_HISTORY_MAXNUM = 20;

    private static ViewsManager m_instance = null;
    private int preViewID;
    /**
     * Integer view ids with the current view on top. Pushes never put two equal ids next to each
     * other, because recordView skips a repeat of the top.
     */
    private Stack stackHistory;

    static ViewsManager getInstance() {
		synchronized (SysConstants.syncViewsManager) {
			if (m_instance == null) {
			    m_instance = new ViewsManager();
			}
			return m_instance;
		}
    }

    private ViewsManager() {
    	stackHistory = new Stack();
    }

    void recordView(int viewID) {
    	// A new entry is not added if it is the same as the current viewID
		synchronized(stackHistory) {
	        if (stackHistory.size() == 0 ||
	        	((Integer)stackHistory.peek()).intValue() != viewID) {
	            stackHistory.push(Utility.getIntegerByValue(viewID));
	        }
	
	        if (stackHistory.size() > VIEW_HISTORY_MAXNUM) {
	            stackHistory.removeElementAt(0);
	        }
		}
    }

    /**
     * Drops the shared instance, so the next getInstance builds a fresh one with an empty history.
     */
    static void doDestroy() {
		synchronized (SysConstants.syncViewsManager) {
		    m_instance = null;
		}
    }

    /**
     * Returns -1 when nothing has been recorded.
     */
    public int getCurrentViewID() {
	    if (stackHistory.size() > 0) {
			return ((Integer)stackHistory.peek()).intValue();
	    }
	    return -1;
    }

    /**
     * Returns the view to go back to, or -1 when the history is empty. Only cases 16 and 20, the
     * default and the clearing branches change the stack, so the other cases leave the current
     * view on top.
     */
    int backViewMap(Object data){
    	int backViewID = -1;

		synchronized(stackHistory) {
	    	if (stackHistory.size() > 0) {
				final int currentViewID = ((Integer)stackHistory.peek()).intValue();
	    		switch (currentViewID) {
					case 1:
					case 3:
					case 4:
					case 6:
					case 10:
					case 12:
					case 27:
					case 30:
					case 32:
					case 34:
					case 46:
					case 47:
					case 49:
					case 50:
					case 53:
					case 61:
						// View 50 returns 71 and keeps its history unless sysState is 222. Every
						// other view in this group, and view 50 in state 222, clears the whole
						// history and returns 3.
						if (currentViewID == 50
								&& SysVariable.sysState != 222) {
						    backViewID = 71;
						} else {
						    stackHistory.removeAllElements();
						    backViewID = 3;
						}
						break;
	
					case 5:
						backViewID = 4;
						break;
	
					case 8:
					case 9:
					case 11:
					case 69:
						backViewID = 10;
						break;
	
					case 13:
						SysVariable.currentIMS = null;
						backViewID = 12;
						break;
	
					case 14:
					    SysVariable.currentIMS = null;
		    			backViewID = 12;
		    			break;

					case 15:
		    			SysVariable.currentIMS = null;
		    			backViewID = 12;
		    			break;

					// Pops itself and returns the view below it, or -1 if it was the only entry.
					case 16:
					    stackHistory.pop();
					    if (stackHistory.size() > 0) {
					    	backViewID = ((Integer)stackHistory.peek()).intValue();
						}
					    break;

					case 17:
					    SysVariable.currentIMS = null;
		    			backViewID = 12;
		    			break;

					case 18:
					    SysVariable.currentIMS = null;
		    			backViewID = 12;
		    			break;

					case 19:
					    SysVariable.currentIMS = null;
		    			backViewID = 12;
		    			break;

				    case 20:
					    stackHistory.pop();
					    if (stackHistory.size() > 0) {
					    	backViewID = ((Integer)stackHistory.peek()).intValue();
						}
					    // Only 13 or 14 below view 20 is kept. For example, history 3,13,20
					    // returns 13, while 3,12,20 returns 4, and so does an emptied stack.
					    if (backViewID != 13
					    		&& backViewID != 14) {
					    	backViewID = 4;
					    }
					    break;

					case 21:
						backViewID = 12;
						break;

					case 23:
					    SysVariable.currentIMS = null;
			    		backViewID = 12;
					    break;

					case 24:
					    backViewID = 4;
					    break;

					case 25:
					    backViewID = 14;
					    break;

					case 28:
					    backViewID = 27;
					    break;

					case 31:
					    backViewID = 30;
					    break;

					case 35:
					    backViewID = 4;
					    break;

					case 36:
					    backViewID = 35;
					    break;

					case 37:
					    backViewID = 6;
					    break;

					case 38:
					    backViewID = 4;
					    break;

					case 41:
					    backViewID = 6;
					    break;

					case 42:
					    backViewID = 6;
					    break;

					case 43:
					    backViewID = 6;
					    break;

					case 45:
					    SysVariable.currentIMS = null;
			    		backViewID = 12;
					    break;

					case 48:
					    stackHistory.removeAllElements();
					    backViewID = 3;
					    break;

					case 51:
					    if (SysVariable.sysState != 222) {
					    	backViewID = 71;
					    } else {
					    	backViewID = 4;
					    }
					    break;

					// Asks LogicSet to delete the base data elements of data type 11 before
					// returning to view 61.
					case 62: {
				    	Action action = new Action(Action.TYPE_DELETE_BASE_DATA_ELEMENT);
				    	action.addParameter("data type", new Integer(11));
				    	LogicSet.getLogicSet().doAction(action);

				        backViewID = 61;
				        break;
					}

					case 68:
					    backViewID = 27;
					    break;

				    // Any unlisted view pops itself and returns the new top. For example, history
				    // 3,4,7 returns 4.
				    default:
    					if (currentViewID == 23) {
    						SysVariable.currentIMS = null;
    					}

		    	    stackHistory.pop();
		            if (stackHistory.size() > 0) {
		                backViewID = ((Integer)stackHistory.peek()).intValue();
		            }
	    		}

		        // 回退到旧的会话，也要将SysVariable.currentIMS置为null
		        if ((currentViewID == 13)
		                || (currentViewID == 14)
		                || (currentViewID == 15)
		                || (currentViewID == 17)
			    		|| (currentViewID == 18)
		            	|| (currentViewID == 19)) {
		            SysVariable.currentIMS = null;
		        }
	    	}
	    	return backViewID;
		}
    }

	public int getViewIdFromTipType(TipMessage tm) {
		// For type 0 with unread messages, looks for a session whose new-message count equals the
		// whole unread total and maps its IM type to a view. For example, 5 unread messages all in
		// one session of IM type 4 gives 14. If no session matches, the result is 12. With no
		// unread messages, the code falls through and returns -1.
		if (tm.getType() == 0) {
			final int unRead = LogicSet.getLogicSet().getUnreadMsgNum();
			if (unRead > 0) {
    		   	BaseDataElement[] imss =
					LogicSet.getLogicSet().getBaseDataElements(null, 7);
				for ( int i=0; i<imss.length; i++) {
					if (((IMSession)imss[i]).getNewMsgCount() == unRead) {
						IMSession ims  = (IMSession)imss[i];
						if (ims.getImType() == 1) {
							return 13;
						} else if (ims.getImType() == 2) {
							return 17;
						} else if (ims.getImType() == 3) {
							return 18;
						} else if (ims.getImType() == 4) {
		    				return 14;
						} else if (ims.getImType() == 6) {
							return (ims.m_isIVRSender?20:21);
						} else if ( ims.getImType() == 7) {
							return 15;
						}
					}
				}
				return 12;
			}
		}

		if (tm.getType() == 2) {
			return 23;
		} else if (tm.getType() == 4) {
		    return 45;
		} else if (tm.getType() == 7) {
			return 51;
		} else if (tm.getType() == 6) {
		    return 18;
		} else if (tm.getType() == 5) {
		    return 21;
		}
		return -1;
	}
}
