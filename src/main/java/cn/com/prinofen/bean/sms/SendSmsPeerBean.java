/*
 * Holds a peer URI with display and fixed names, plus static helpers that use Gson to convert a
 * list to and from a JSON array and to find an entry by URI.
 */
package cn.com.prinofen.bean.sms;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class SendSmsPeerBean {
    private String peerUri;
    private String displayName;
    private String fixedName;

    public static String toJson(List<SendSmsPeerBean> presetPhraseBeans) {
        Gson gson = new Gson();
        return gson.toJson(presetPhraseBeans).toString();
    }

    /**
     * The anonymous TypeToken subclass captures List<SendSmsPeerBean>, so Gson creates typed
     * elements rather than generic maps.
     */
    public static List<SendSmsPeerBean> fromJon(String ss) {
        Gson gson = new Gson();
        return gson.fromJson(ss,
                new TypeToken<List<SendSmsPeerBean>>() {
                }.getType());
    }

    /**
     * Returns the first entry whose peerUri equals the argument, or null. The list and each
     * entry's peerUri must be non-null, since both are dereferenced. A null argument matches
     * nothing, because String.equals(null) is false.
     */
    public static SendSmsPeerBean getObjectByUri(List<SendSmsPeerBean> sendSmsPeerBeans, String peerUri) {
        for (int i = 0; i < sendSmsPeerBeans.size(); i++) {
            SendSmsPeerBean presetPhraseBean = sendSmsPeerBeans.get(i);
            if (presetPhraseBean.getPeerUri().equals(peerUri)) {
                return presetPhraseBean;
            }
        }
        return null;
    }

    public String getPeerUri() {
        return peerUri;
    }

    public void setPeerUri(String peerUri) {
        this.peerUri = peerUri;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFixedName() {
        return fixedName;
    }

    public void setFixedName(String fixedName) {
        this.fixedName = fixedName;
    }

    @Override
    public String toString() {
        return "SendSmsPeerBean{" +
                "peerUri='" + peerUri + '\'' +
                ", displayName='" + displayName + '\'' +
                ", fixedName='" + fixedName + '\'' +
                '}';
    }

}
