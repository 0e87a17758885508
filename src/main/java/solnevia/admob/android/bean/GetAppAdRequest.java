/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package solnevia.admob.android.bean;

public class GetAppAdRequest {

    public String toJson() {
        return "";
    }

    public void setDebug(String arg0) {
    }

    public void setId(String arg0) {
    }

    public void setImp(NAdmobInfo arg0) {
    }

    public void setApp(AppInfo arg0) {
    }

    public void setDevice(DriverInfo arg0) {
    }

    public void setUser(UserInfo arg0) {
    }
}
