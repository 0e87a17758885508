package cn.com.prinofen.ftlb.interfaces;

import cn.com.prinofen.ftlb.interfaces.listener.DeviceStatusListener;
import cn.com.prinofen.ftlb.model.ApplicationException;

/**
 * <p>
 * IDeviceInfo: this class used to handle the device information,such as battery voltage and ring mode and so on
 * </p>
 */
public interface IDeviceInfo extends IAbility {
    /**
     * high battery voltage
     */
    public static final byte BATTERYHIGH = 1;
    /**
     * batterying
     */
    public static final byte BATTERYCHARGING = 2;
    /**
     * low battery voltage
     */
    public static final byte BATTERYLOW = 3;
    /**
     * dead battery
     */
    public static final byte BATTERYDEAD = 4;
    /**
     * ring mode
     */
    public static final byte RINGING = 1;
    /**
     * shot mode
     */
    public static final byte SILENT = 2;

    /**
     * Get the voltage of the battery
     *
     * @return the voltage of battery,and different vendors have different threads.it is not
     * in any standards
     */
    public int getBatteryVoltage() throws ApplicationException;

    /**
     * Get the screen brightness of the device
     *
     * @return the brightness value of current screen
     * @throws cn.com.prinofen.ftlb.model.ApplicationException
     *
     */
    public int getDisplayBrightness() throws ApplicationException;

    /**
     * Get the ring type of the device
     *
     * @return the ring type
     * @throws cn.com.prinofen.ftlb.model.ApplicationException
     *
     */
    public byte getRingingType() throws ApplicationException;


    /**
     * Ascertain whether the Ringing type is vibration
     *
     * @return true or false
     */
    public boolean isVibrated() throws ApplicationException;


    /**
     * Set a listener to this special device.
     *
     * @param listener
     */
    public void setDeviceStatusListener(DeviceStatusListener listener);

    /**
     * Remove the device status listener
     *
     */
    public void removeDeviceStatusListener();
}
