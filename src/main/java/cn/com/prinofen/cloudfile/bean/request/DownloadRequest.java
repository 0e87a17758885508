/*
 * Builds the XML body of a download request for one content item. The constructor stores the
 * requesting number, content ID and owner number, and toXml wraps them with a fixed application
 * name and operation 0.
 */
package cn.com.prinofen.cloudfile.bean.request;

public class DownloadRequest extends XmlRequest {

    private String msisdn;
    private String contentId;
    private String ownerMsisdn;

    public DownloadRequest(String msisdn, String contentId, String ownerMsisdn) {

        this.msisdn = msisdn;
        this.contentId = contentId;
        this.ownerMsisdn = ownerMsisdn;
    }

    @Override
    public String toXml() {

        StringBuffer xml = new StringBuffer();
        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<downloadRequest>");
        xml.append("<appName>").append("prinofen").append("</appName>");
        xml.append("<MSISDN>").append(msisdn).append("</MSISDN>");
        xml.append("<contentID>").append(contentId).append("</contentID>");
        // The owner number is sent with the fixed text "gf01" in front, so an owner of "123" is
        // written as "gf01123".
        xml.append("<OwnerMSISDN>").append("gf01").append(ownerMsisdn).append("</OwnerMSISDN>");
        xml.append("<entryShareCatalogID>").append("").append("</entryShareCatalogID>");
        xml.append("<operation>").append(0).append("</operation>");
        xml.append("</downloadRequest>");
        return xml.toString();
    }

}
