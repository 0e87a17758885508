/*
 * Deletes one cloud content item and broadcasts the outcome. readIntent takes the content id from
 * the intent, and doRequest builds a ContentRequest around a DelCatalogRequest, then sends it
 * through the service. The response listener parses the XML reply for a result code. A code of "0"
 * removes the stored task whose id is the content id. The same intent is then broadcast with the
 * status code. groupId, token, clientId, authHeader, intent and service are inherited from
 * CloudFileOperation.
 */
package cn.com.prinofen.cloudfile.download.contentid;

import android.content.Intent;
import android.util.Xml;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.cloudfile.CloudFileTaskStore;
import cn.com.prinofen.cloudfile.ValueHolder;
import cn.com.prinofen.cloudfile.bean.request.DelCatalogRequest;
import cn.com.prinofen.cloudfile.request.ContentRequest;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.net.NetworkManager2.HttpResponseListener;
import cn.com.prinofen.service.PrinofenService;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 删除彩云文件
 */
public class DeleteTask extends CloudFileOperation {

    /**
     * Filled by readIntent from the content-id extra. It is null if the extra is absent. It also
     * serves as the task id removed from CloudFileTaskStore on success.
     */
    private String contentId;

    public DeleteTask(PrinofenService service) {
        super(service);
    }

    @Override
    protected void readIntent(Intent intent) {
        // Lets the base class read its own extras before the content id is taken.
        super.readIntent(intent);

        contentId = intent.getStringExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_CONTENT_ID");
    }

    @Override
    protected void doRequest() {
        requestDelete();
    }

    private void requestDelete() {
        // Prefixes the inherited group id with "gf01", so a groupId of 123 becomes "gf01123".
        String groupIdStr = "gf01" + groupId;
        
        ContentRequest request = new ContentRequest(token, new DelCatalogRequest(groupIdStr, contentId), clientId);
        request.setExtAuth(authHeader);
        HttpRequest2 httpRequest = request.buildHttp();
        PrinofenLog.debug("DelFile", "request: " + httpRequest);
        PrinofenLog.debug("DelFile", "request body:" + request.getBodyText());
        httpRequest.setOnHttpResponse(new HttpResponseListener() {

            @Override
            public void onHttpResponse(HttpResponse2 response) {
                // -100 is broadcast whenever no result key is parsed: on a value other than 200,
                // an empty body, or a reply without a usable result element.
                String resultCode = "-100";
                int code = response.getBodyLength();
                PrinofenLog.debug("DelFile", "response code：" + code);
                if (code == 200) {
                    byte[] content = response.getBody();
                    PrinofenLog.debug("DelFile", "content: " + content);
                    if (content != null && content.length > 0) {
                        String contentStr = new String(content);
                        PrinofenLog.debug("DelFile", "response body: " + contentStr);
                        ValueHolder holder = queryGroupId(contentStr);
                        if (holder != null && holder.getKey() != null) {
                            resultCode = holder.getKey();
                        }
                        // Only the exact string "0" counts as success, and only then is the local
                        // task record deleted.
                        if (resultCode.equals("0")) {
                            PrinofenLog.debug("DelFile", "del cyfile:" + contentId + " success");
                            CloudFileTaskStore.getInstance(service).deleteByTaskId(contentId);
                        } else {
                            PrinofenLog.error("DelFile", "del cyfile:" + contentId + " failed, retcode = " + resultCode);
                        }
                    }
                } else {
                    PrinofenLog.error("DelFile", "del failed, responseCode = " + code + "删除彩云文件，服务器返回异常！");
                }
                // Runs on every path, so a receiver always gets a status code, even for failures.
                intent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_STATUS_CODE", resultCode);
                service.sendBroadcast(intent);
            }
        });
        service.sendHttpRequest(httpRequest);
    }

    /**
     * Returns a holder whose key is the first attribute of the last "result" element seen. The
     * holder is created on the START_DOCUMENT event. If setInput throws, the result stays null. A
     * failure later returns the partly filled holder, so callers must check both the holder and
     * its key.
     */
    private ValueHolder queryGroupId(final String data) {
        ValueHolder map = null;
        try {
            ByteArrayInputStream xmldata = new ByteArrayInputStream(data.getBytes("UTF-8"));
            XmlPullParser xmlParser = Xml.newPullParser();
            xmlParser.setInput(xmldata, "UTF-8");
            int eventType = xmlParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    map = new ValueHolder<>();
                    break;
                case XmlPullParser.START_TAG:
                    if (xmlParser.getName().equals("result")) {
                        // Index 0 takes whatever attribute comes first, whatever its name. A
                        // result element without attributes throws, and the exception is caught
                        // below.
                        map.setKey(xmlParser.getAttributeValue(0));
                    }
                    break;
                default:
                    break;
                }
                eventType = xmlParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            PrinofenLog.error("DelFile", "解析删除彩云文件响应结果出错！");
        }
        return map;
    }
}
