package cn.com.prinofen.ftlb.interfaces;

import cn.com.prinofen.ftlb.interfaces.listener.CallCountListener;
import cn.com.prinofen.ftlb.model.ApplicationException;
import cn.com.prinofen.ftlb.model.CallRecord;

/**
 * <p>
 * ICall: the public interface for handling call in this sub api. 
 * client should provide the implementation of this interface, 
 * which is depended on the different client type. 
 * </p>
 */
public interface ICall extends IAbility {

    /**
     * Make an voice call.if success and call exist, then enter into call exist state, otherwise, get back idle state with an exception.
     * @param phoneNumber
     * @throws cn.com.prinofen.ftlb.model.ApplicationException
     */
    public void call(String phoneNumber) throws ApplicationException;


    /**
     * Get the record call with the specific phone number
     *
     * @param record the condition to match the call record
     * @return the call record if exist,otherwise return null
     */
    public
    CallRecord getCall(CallRecord record);


    /**
     * Returns every call record, with no filter by call type. getSpecialCalls selects by type, and
     * getCall by a matching record.
     */
    public
    CallRecord[] getAllCalls();


    /**
     * Delete all the call records
     *
     * @return true if delete successfully,otherwise return false
     */
    public boolean deleteAllCalls();


    /**
     * Delete the special call record with the specific phone number.
     *
     * @param phone the phone number to delete the record
     * @return <code>true</code> if delete successfully,otherwise return false
     */
    public boolean deleteCall(String phone);

    /**
     * get the number of missed calls
     *
     * @return the number of missed calls
     */
    public int getMissedCallNum();

    /**
     * get the specific call records with the type
     *
     * @param callType the type of call,that is missed, incoming, outgoing
     */
    public
    CallRecord[] getSpecialCalls(byte callType);

    /**
     * Remove the call counter listener with the current application
     *
     * @return <code>true</code> if the listener has been removed, otherwise return false
     */
    public
    boolean removeCallCountListener();

    /**
     * Set a listener to the special implementation of client.
     * only one listener is supported for this function
     *
     * @param countListener -the instance of the listener
     */
    public void setCallCountListener(CallCountListener countListener);
}
