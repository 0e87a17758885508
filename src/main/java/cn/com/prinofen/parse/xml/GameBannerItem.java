/*
 * Holds one banner entry that GameBannerParser reads from XML. Its text fields are filled from the
 * child tags of a subject element. It also carries a load state and a Bitmap slot that other code
 * can set. Only getters and setters touch the fields, and nothing here validates or derives
 * values.
 */
package cn.com.prinofen.parse.xml;

import android.graphics.Bitmap;

import java.io.Serializable;

public class GameBannerItem implements Serializable{
    
    /**
     * Every new item starts as init. setState is the only shown way to change it, and no shown
     * code ties it to bannerImage.
     */
    STATE state = STATE.init;
    /**
     * Four states. The class stores whichever value is set and enforces no order between them.
     */
    public static enum STATE {
        init, loading, failed, loaded
    };
    
    private String domain;
    /**
     * Stays 0 unless the parser sees a non-empty authentication tag, which it parses as a decimal
     * int.
     */
    private int authentication;
    private String id;
    private String title;
    private String image;
    private String target;
    private String position;
    private String depPosition;
    /**
     * The parser never sets this, so it remains null until other code stores an image.
     */
    private Bitmap bannerImage;
    private String redirectType;
    private String launcher;
    private String statisticsid;
    
    public String getDomain() {
        return domain;
    }
    public void setDomain(String domain) {
        this.domain = domain;
    }
    
    public int getAuthentication() {
        return authentication;
    }
    public void setAuthentication(int authentication) {
        this.authentication = authentication;
    }
    
    public String getStatisticsid() {
        return statisticsid;
    }
    public void setStatisticsid(String statisticsid) {
        this.statisticsid = statisticsid;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getImage() {
        return image;
    }
    public void setImage(String image) {
        this.image = image;
    }
    public String getTarget() {
        return target;
    }
    public void setTarget(String target) {
        this.target = target;
    }
    public String getPosition() {
        return position;
    }
    public void setPosition(String position) {
        this.position = position;
    }
    public String getDepPosition() {
        return depPosition;
    }
    public void setDepPosition(String depPosition) {
        this.depPosition = depPosition;
    }
    public Bitmap getBannerImage() {
        return bannerImage;
    }
    public void setBannerImage(Bitmap bannerImage) {
        this.bannerImage = bannerImage;
    }

    public STATE getState() {
        return state;
    }
    public void setState(STATE state) {
        this.state = state;
    }
    
    public String getLauncher() {
        return launcher;
    }
    public void setLauncher(String launcher) {
        this.launcher = launcher;
    }
    public String getRedirectType() {
        return redirectType;
    }
    public void setRedirectType(String redirectType) {
        this.redirectType = redirectType;
    }
}
