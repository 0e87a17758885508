/*
 * Holds one subject entry as filled by LeadingFunctionParser: string fields for a title, three
 * image values, a remark and a redirect, and int fields for platform, redirect type, deploy
 * position, function type and statistics id. The fields are public and also have getters and
 * setters, so either route reads or writes the same value. A field whose tag is missing, or blank
 * under getSubject, keeps its default of null or 0.
 */
package cn.com.prinofen.parse.xml;

public class LeadingFunctionSubject {

    public String title;
    /**
     * imageHpdi is filled from the image tag, imageXhpdi from middleImage and imageXxhpdi from
     * hightImage, so tag and field names differ.
     */
    public String imageHpdi;
    public String imageXhpdi;
    public String imageXxhpdi;
    public String remark;
    public String redirect;
    /**
     * These ints come from decimal text via new Integer; 0 may mean a parsed "0" or a tag that was
     * absent.
     */
    public int platform;
    public int redirectType;
    public int deployPosition;
    public int functionType;
    public int statisticsid;
    
    
    public String getTitle() {
        return title;
    }
    
    

    public int getStatisticsid() {
        return statisticsid;
    }



    public void setStatisticsid(int statisticsid) {
        this.statisticsid = statisticsid;
    }



    public void setTitle(String title) {
        this.title = title;
    }
    public int getPlatform() {
        return platform;
    }
    public String getImageHpdi() {
        return imageHpdi;
    }

    public void setImageHpdi(String imageHpdi) {
        this.imageHpdi = imageHpdi;
    }

    public String getImageXhpdi() {
        return imageXhpdi;
    }

    public void setImageXhpdi(String imageXhpdi) {
        this.imageXhpdi = imageXhpdi;
    }

    public String getImageXxhpdi() {
        return imageXxhpdi;
    }

    public void setImageXxhpdi(String imageXxhpdi) {
        this.imageXxhpdi = imageXxhpdi;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getRedirectType() {
        return redirectType;
    }

    public void setRedirectType(int redirectType) {
        this.redirectType = redirectType;
    }

    public String getRedirect() {
        return redirect;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getDeployPosition() {
        return deployPosition;
    }

    public void setDeployPosition(int deployPosition) {
        this.deployPosition = deployPosition;
    }

    public int getFunctionType() {
        return functionType;
    }

    public void setFunctionType(int functionType) {
        this.functionType = functionType;
    }
    
}
