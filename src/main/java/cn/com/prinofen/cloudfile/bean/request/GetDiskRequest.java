/*
 * Builds the XML body that asks for a listing under one fixed catalog ID. The caller chooses the
 * user number, the content type, and the start and end positions of the requested range. toXml
 * places those four values among fixed filter, sort and catalog-type settings.
 */
package cn.com.prinofen.cloudfile.bean.request;

public class GetDiskRequest extends XmlRequest {

    private String msisdn;
    private int contentType;
    private int startNumber;
    private int endNumber;

    /**
     * msisdn 登陆用户的号码
     * contentType 请求文件或者档案的类型
     */
    public GetDiskRequest(String msisdn, int contentType, int startNumber, int endNumber) {
        this.msisdn = msisdn;
        this.contentType = contentType;
        this.startNumber = startNumber;
        this.endNumber = endNumber;
    }

    @Override
    public String toXml() {

        //封装得到xml
        StringBuffer xml = new StringBuffer();

        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<getDisk>");
        xml.append("<MSISDN>").append(msisdn).append("</MSISDN>");
        xml.append("<catalogID>").append("00019700101000000072").append("</catalogID>");
        xml.append("<entryShareCatalogID></entryShareCatalogID>");
        xml.append("<filterType>").append("2").append("</filterType>");
        xml.append("<catalogSortType>").append("0").append("</catalogSortType>");
        // The three int parameters are written as decimal text exactly as given. For startNumber 1
        // and endNumber 20, the body carries <startNumber>1</startNumber> and
        // <endNumber>20</endNumber>.
        xml.append("<contentType>").append(contentType).append("</contentType>");
        xml.append("<contentSortType>").append("0").append("</contentSortType>");
        xml.append("<sortDirection>").append("1").append("</sortDirection>");
        xml.append("<startNumber>").append(startNumber).append("</startNumber>");
        xml.append("<endNumber>").append(endNumber).append("</endNumber>");
        xml.append("<channelList></channelList>");
        xml.append("<catalogType>").append("-1").append("</catalogType>");
        xml.append("</getDisk>");
        return xml.toString();
    }

}
