package cn.com.prinofen.ftlb.interfaces;

import cn.com.prinofen.ftlb.interfaces.listener.SMSCountListener;

/**
 * <p>
 * ISMSInfo: an interface to  handle the operation of the SMS such as get the number of  un read SMS
 * </p>
 */
public interface ISMSInfo extends IAbility {

    /**
     * Set sms counter listener to the application.
     *
     */
    public
    void setSMSCountListener(SMSCountListener listener);


    /**
     * remove listener for un read SMS from the server
     *
     */
    public
    void removeSMSCountListener();
}
