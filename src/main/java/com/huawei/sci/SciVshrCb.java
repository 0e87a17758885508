package com.huawei.sci;

/**
 * Static bridge that forwards video share events to the one registered Callback. Every forwarder
 * returns 1 when no callback is set.
 */
public class SciVshrCb {
    /**
     * One slot only. setCallback overwrites it, and setting null makes every forwarder return 1
     * again.
     */
    static Callback mCallback;
	/**
	 * video share callback interface
	 *
	 */
	public static interface Callback {
	    /**
	     * Call incoming callback
	     * @param svtHdl
	     * @param fromUri from uri
	     * @param toUri  this UE  uri
	     * @param fromName
	     */
	   int sciVshrCbIncoming(long svtHdl,String fromUri,String toUri,String fromName);
	    /**
	     * alerting  callback
	     * @param svtHdl
	     * @param InstId
	     * @param reverse
	     * @param earlyMedia
	     */
		int sciVshrCbAlerting(long svtHdl,long InstId,boolean reverse, boolean earlyMedia);
	    /**
	     * Talking callback
	     * @param svtHdl
	     * @param svtPartyId
	     */
		int sciVshrCbTalking(long svtHdl,long svtPartyId);
        
	    /**
	     * Terminated callback
	     * @param svtHdl
	     * @param svtPartyId
	     * @param reason   termination reason
	     */
		int sciVshrCbTermed(long svtHdl,long svtPartyId,long reason,long UaType,long VrsDisConf);     
	}
	  
	/**
     * Call incoming callback
     * @param svtHdl
     * @param fromUri
     * @param toUri
     * @param fromName
     */
	public static int vshrCbIncoming(long svtHdl,String fromUri,String toUri,String fromName)
	{
		// When a callback is set, its own return value goes straight back to the caller.
		if(mCallback!=null)
		{
			return mCallback.sciVshrCbIncoming(svtHdl, fromUri, toUri,fromName);
		}
		return 1;
	}
	
	/**
     * Call alerting callback
     * @param svtHdl
     * @param InstId
     * @param reverse
     * @param earlyMedia
     */
	public static int vshrCbAlerting(long svtHdl,long InstId,boolean reverse, boolean earlyMedia)
	{
		if(mCallback!=null)
		{
			return mCallback.sciVshrCbAlerting(svtHdl, InstId, reverse, earlyMedia);
		}
		return 1;
	}
	
	/**
     * Call talking callback
     * @param svtHdl
     * @param svtPartyId
     */
	public static int vshrCbTalking(long svtHdl,long svtPartyId)
	{
		if(mCallback!=null)
		{
			return mCallback.sciVshrCbTalking(svtHdl, svtPartyId);
		}
		return 1;
	}
    
	/**
     * Call Termed callback
     * @param svtHdl
     * @param svtPartyId
     * @param reason   termination reason
     */
	public static int vshrCbTermed(long svtHdl,long svtPartyId,long reason,long UaType,long VrsDisConf)
	{
		// UaType and VrsDisConf pass through unchanged, and the callback decides what they mean.
		if(mCallback!=null)
		{
			return mCallback.sciVshrCbTermed(svtHdl, svtPartyId, reason, UaType, VrsDisConf);
		}
		return 1;
	}
	
	public static void setCallback(Callback callback) {
		mCallback = callback;
	}
}
