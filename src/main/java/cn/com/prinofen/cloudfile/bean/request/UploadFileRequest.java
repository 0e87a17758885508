/*
 * Builds the XML body that announces the upload of one file. The caller supplies the owner number,
 * file size, name and digest, and toXml writes a single-entry content list under one fixed parent
 * catalog ID. The file count and the list length are both fixed at 1, matching the one
 * uploadContentInfo element.
 */
package cn.com.prinofen.cloudfile.bean.request;

import android.text.TextUtils;

public class UploadFileRequest extends XmlRequest {

    private String ownerMsisdn;
    private String contentName;
    private String digest;
    private long totalSize;
    /**
     * The constructor sets contentSize from totalSize, so both fields carry the same number and
     * the total equals the single file's size.
     */
    private long contentSize;

    /**
     * msisdn 登陆用户的号码
     */
    public UploadFileRequest(String msisdn, long totalSize, String contentName, String digest) {

        this.ownerMsisdn = msisdn;
        this.totalSize = totalSize;
        this.contentName = contentName;
        this.digest = digest;
        this.contentSize = totalSize;
    }

    @Override
    public String toXml() {

        //封装得到xml
        StringBuffer xml = new StringBuffer();
        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<pcUploadFileRequest>");
        xml.append("<ownerMSISDN>").append(ownerMsisdn).append("</ownerMSISDN>");
        xml.append("<fileCount>").append("1").append("</fileCount>");
        // Concatenating with the empty string turns the long into text, so a size of 2048 is
        // written as <totalSize>2048</totalSize>.
        xml.append("<totalSize>").append("" + totalSize).append("</totalSize>");
        xml.append("<uploadContentList length=\"1\">");
        xml.append("<uploadContentInfo>");
        // Ampersands are escaped before "<", otherwise the "&" in "&lt;" would be escaped again;
        // "a<b&c" becomes "a&lt;b&amp;c". An empty name passes unchanged, and a null name appears
        // as "null".
        xml.append("<contentName>").append(TextUtils.isEmpty(contentName) ? contentName : contentName.replaceAll("&", "&amp;").replaceAll("<", "&lt;")).append("</contentName>");
        xml.append("<contentSize>").append(contentSize).append("</contentSize>");
        xml.append("<contentDesc>").append("desc").append("</contentDesc>");
        xml.append("<contentTAGList>").append(" 11,22,33").append("</contentTAGList>");
        xml.append("<comlexFlag>").append("0").append("</comlexFlag>");
        xml.append("<comlexCID>").append("var_null").append("</comlexCID>");
        xml.append("<resCID length=\"0\">").append("</resCID>");
        // The digest, like the owner number, is appended as given, and a null value appears as the
        // text "null".
        xml.append("<digest>").append(digest).append("</digest>");
        xml.append("</uploadContentInfo>");
        xml.append("</uploadContentList>");
        xml.append("<newCatalogName>").append("").append("</newCatalogName>");
        xml.append("<parentCatalogID>").append("00019700101000000080").append("</parentCatalogID>");
        xml.append("<operation>").append("0").append("</operation>");
        xml.append("<path>").append("").append("</path>");
        xml.append("<manualRename>").append("3").append("</manualRename>");
        xml.append("</pcUploadFileRequest>");
        return xml.toString();
    }

}
