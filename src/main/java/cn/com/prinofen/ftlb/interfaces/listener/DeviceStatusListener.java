/*
 * Callbacks for device state: vibration on or off, display brightness, ringing type and battery
 * level.
 */
package cn.com.prinofen.ftlb.interfaces.listener;

public interface DeviceStatusListener {
	
	public void vibratingOn();
	
	public void vibratingOff();
	
	public void displayBrightnessChange(int brightness);
	
	public void ringingTypeChange(byte ringingType);
	
	public void batteryStatusChange(byte batteryLevel);

}
