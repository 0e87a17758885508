package cn.com.prinofen.model;

/**
 * Another client logged in to the same account (for example "pc"), as the multi-login
 * notification names it; App keeps them by the hash of their device id.
 */
public class DeviceModel {

    private String device_id;
    private String device_type;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }
}
