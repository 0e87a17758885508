package cn.com.prinofen.parse.xml;

/**
 * The answer of a Caiyun upload: the address to continue the upload at.
 */
public class CaiyunUploadResult {

    private String redirectionUrl;

    public String getRedirectionUrl() {
        return redirectionUrl;
    }

    public void setRedirectionUrl(String redirectionUrl) {
        this.redirectionUrl = redirectionUrl;
    }
}
