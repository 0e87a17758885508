/*
 * Builds the XML body for deleting one content item by its ID for a given owner number. toXml
 * takes the two values stored by the constructor and places them among fixed, empty catalog and
 * URL lists.
 */
package cn.com.prinofen.cloudfile.bean.request;

public class DelCatalogRequest extends XmlRequest {

    private String ownerMsisdn;
    private String contentId;

    /**
     * ownerMsisdn 所删除文件创建者
     */
    public DelCatalogRequest(String ownerMsisdn, String contentId) {

        this.ownerMsisdn = ownerMsisdn;
        this.contentId = contentId;
    }

    @Override
    public String toXml() {
        StringBuffer xml = new StringBuffer();
        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<delCatalogContent>");
        xml.append("<ownerMSISDN>").append(ownerMsisdn).append("</ownerMSISDN>");
        // The catalog and URL lists are sent empty with length 0, while the content list declares
        // length 1 to match its single ID element.
        xml.append("<catalogIDs length=\"0\">").append("</catalogIDs>");
        xml.append("<contentIDs length=\"1\">");
        xml.append("<ID>").append(contentId).append("</ID>");
        xml.append("</contentIDs>");
        xml.append("<contentURLs length=\"0\">").append("</contentURLs>");
        xml.append("<catalogType>").append("0").append("</catalogType>");
        xml.append("</delCatalogContent>");//根元素
        return xml.toString();
    }
}
