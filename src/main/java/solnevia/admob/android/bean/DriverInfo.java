package solnevia.admob.android.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device part of an ad request: position, screen, network and identity of the device.
 */
public class DriverInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private float lat;
	private float lon;
	private String ifa;
	private int devicetype;
	private int h;
	private int w;
	private int ppi;
	private String ip;
	private String carrier;
	private int connectiontype;
	private String mac;
	private String make;
	private String model;
	private String os;
	private String osv;
	private String did;

	public JSONObject toJson() {
		JSONObject object = new JSONObject();
		try {
			object.put("lat", this.lat);
			object.put("lon", this.lon);
			object.put("ifa", this.ifa);
			object.put("devicetype", this.devicetype);
			object.put("h", this.h);
			object.put("w", this.w);
			object.put("ppi", this.ppi);
			object.put("ip", this.ip);
			object.put("carrier", this.carrier);
			object.put("connectiontype", this.connectiontype);
			object.put("mac", this.mac);
			object.put("make", this.make);
			object.put("model", this.model);
			object.put("os", this.os);
			object.put("osv", this.osv);
			object.put("did", this.did);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	public float getLat() {
		return lat;
	}

	public void setLat(float lat) {
		this.lat = lat;
	}

	public float getLon() {
		return lon;
	}

	public void setLon(float lon) {
		this.lon = lon;
	}

	public String getIfa() {
		return ifa;
	}

	public void setIfa(String ifa) {
		this.ifa = ifa;
	}

	public int getDevicetype() {
		return devicetype;
	}

	public void setDevicetype(int devicetype) {
		this.devicetype = devicetype;
	}

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}

	public int getW() {
		return w;
	}

	public void setW(int w) {
		this.w = w;
	}

	public int getPpi() {
		return ppi;
	}

	public void setPpi(int ppi) {
		this.ppi = ppi;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getCarrier() {
		return carrier;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public int getConnectiontype() {
		return connectiontype;
	}

	public void setConnectiontype(int connectiontype) {
		this.connectiontype = connectiontype;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getMake() {
		return make;
	}

	public void setMake(String make) {
		this.make = make;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getOsv() {
		return osv;
	}

	public void setOsv(String osv) {
		this.osv = osv;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}
}
