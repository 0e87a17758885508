/*
 * Holds a mobile number, fixed name, department id and display name. Static helpers use Gson to
 * turn a list of these into a JSON array and back, and to find the first entry with a given
 * number.
 */
package cn.com.prinofen.bean.sms;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class SendORGSmsPeerBean {
    /**
     * A boxed Long, so it can be null when the JSON has no mobile key; getObjectByMobile skips
     * such entries.
     */
    private Long mobile;
    private String fixedName;
    private int deptId;
    private String displayName;

    public Long getMobile() {
        return mobile;
    }

    public void setMobile(Long mobile) {
        this.mobile = mobile;
    }

    public String getFixedName() {
        return fixedName;
    }

    public void setFixedName(String fixedName) {
        this.fixedName = fixedName;
    }

    public int getDeptId() {
        return deptId;
    }

    public void setDeptId(int deptId) {
        this.deptId = deptId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        return "SendORGSmsPeerBean{" +
                "mobile=" + mobile +
                ", fixedName='" + fixedName + '\'' +
                ", deptId=" + deptId +
                ", displayName='" + displayName + '\'' +
                '}';
    }

    /**
     * The anonymous TypeToken subclass keeps the List element type at runtime, so Gson builds
     * SendORGSmsPeerBean objects instead of generic maps.
     */
    public static List<SendORGSmsPeerBean> fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json,
                new TypeToken<List<SendORGSmsPeerBean>>() {
                }.getType());
    }

    public static String toJson(List<SendORGSmsPeerBean> presetPhraseBeans) {
        Gson gson = new Gson();
        return gson.toJson(presetPhraseBeans);

    }

    public static SendORGSmsPeerBean getObjectByMobile(List<SendORGSmsPeerBean> sendSmsPeerBeans, long mobile) {
        if (sendSmsPeerBeans != null) {
            for (int i = 0; i < sendSmsPeerBeans.size(); i++) {
                SendORGSmsPeerBean presetPhraseBean = sendSmsPeerBeans.get(i);
                if (presetPhraseBean != null && presetPhraseBean.getMobile() != null) {
                    // Unboxes the stored Long and compares numerically, so a stored 13800000000L
                    // matches the argument 13800000000 even though no Long object is compared.
                    // Null entries and null numbers were skipped just above.
                    if (mobile == presetPhraseBean.getMobile()) {
                        return presetPhraseBean;
                    }
                }
            }
            // Reached when nothing matches, including for an empty list.
            return null;
        } else {
            return null;
        }
    }
}
