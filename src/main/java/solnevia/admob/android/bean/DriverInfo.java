/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package solnevia.admob.android.bean;

public class DriverInfo {

    public void toJson() {
    }

    public void setLat(float arg0) {
    }

    public void setLon(float arg0) {
    }

    public void setIfa(String arg0) {
    }

    public void setDevicetype(int arg0) {
    }

    public void setH(int arg0) {
    }

    public void setW(int arg0) {
    }

    public void setPpi(int arg0) {
    }

    public void setCarrier(String arg0) {
    }

    public void setMake(String arg0) {
    }

    public void setModel(String arg0) {
    }

    public void setOs(String arg0) {
    }

    public void setOsv(String arg0) {
    }
}
