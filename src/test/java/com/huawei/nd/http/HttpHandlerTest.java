package com.huawei.nd.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.huawei.nd.bean.file.GetFilesByTypeReq;
import com.huawei.nd.bean.file.GetFilesByTypeResp;
import com.huawei.nd.bean.mgr.SetPropertiesReq;
import com.huawei.nd.bean.mgr.SetPropertiesResp;
import com.huawei.nd.bean.share.ContentInfo;
import com.huawei.nd.bean.share.UploadContentInfo;
import com.huawei.nd.bean.trans.UpFileFirstResultResp;
import com.huawei.nd.bean.trans.UploadFileReq;
import com.huawei.nd.util.MyApp;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The network disk's picture list, asked for as CloudImageLogic asks, from a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class HttpHandlerTest {

    private HttpServer server;
    private final BlockingQueue<String> requests = new ArrayBlockingQueue<String>(4);

    @After
    public void tearDown() {
        MyApp.serverUrl = null;
        if (server != null) {
            server.stop(0);
        }
    }

    private void serve(final int status, final String answer) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            requests.add(exchange.getRequestURI().getPath() + " "
                    + exchange.getRequestHeaders().getFirst("Authorization") + " " + body);
            byte[] bytes = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        MyApp.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        MyApp.accessName = "acc";
        MyApp.userName = "13800000000";
        MyApp.rcsToken = "tok";
    }

    /** Sends the first page request and waits for the observer's argument (null when loaded). */
    private Object listPictures(NDResponse response) throws Exception {
        GetFilesByTypeReq req = new GetFilesByTypeReq();
        req.setContentType(1);
        req.setStartNumber(1);
        req.setEndNumber(20);
        req.setMSISDN("13800000000");
        final BlockingQueue<Object[]> outcome = new ArrayBlockingQueue<Object[]>(1);
        response.addObserver(new Observer() {
            public void update(Observable o, Object error) {
                outcome.add(new Object[] {error});
            }
        });
        HttpHandler handler = new HttpHandler();
        handler.setResponse(response);
        handler.sendRequest(new NDRequest(req));
        Object[] told = outcome.poll(10, TimeUnit.SECONDS);
        assertNotNull("the observer was never told", told);
        return told[0];
    }

    @Test
    public void pictureListIsSentSignedAndParsed() throws Exception {
        serve(200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result resultCode=\"0\">"
                + "<getDiskResult><nodeCount>2</nodeCount><contentList length=\"2\">"
                + "<contentInfo><contentID>c1</contentID><contentName>a.jpg</contentName>"
                + "<contentSize>12</contentSize></contentInfo>"
                + "<contentInfo><contentID>c2</contentID><contentName>b.jpg</contentName></contentInfo>"
                + "</contentList></getDiskResult></result>");
        NDResponse response = new NDResponse(GetFilesByTypeResp.class);

        assertNull(listPictures(response));
        String sent = requests.poll(1, TimeUnit.SECONDS);
        assertTrue(sent, sent.startsWith("/richlifeApp/devapp/IContent Basic YWNjOjEzODAwMDAwMDAwOnRvaw== "));
        assertTrue(sent, sent.contains("<getContentInfosByType><MSISDN><![CDATA[13800000000]]></MSISDN>"));
        assertTrue(sent, sent.contains("<contentType><![CDATA[1]]></contentType>"));
        GetFilesByTypeResp resp = (GetFilesByTypeResp) response.getResponse();
        assertEquals(0, resp.getResultCode());
        assertEquals(2, resp.getGetDiskResult().getNodeCount());
        ContentInfo[] contents = resp.getGetDiskResult().getContentList();
        assertEquals(2, contents.length);
        assertEquals("a.jpg", contents[0].getContentName());
        assertEquals("c2", contents[1].getContentID());
    }

    @Test
    public void aRefusalKeepsTheServersOwnDescription() throws Exception {
        serve(200, "<result resultCode=\"200000401\" desc=\"token expired\"/>");
        NDResponse response = new NDResponse(GetFilesByTypeResp.class);

        assertNull(listPictures(response));
        GetFilesByTypeResp resp = (GetFilesByTypeResp) response.getResponse();
        assertEquals(200000401, resp.getResultCode());
        assertEquals("token expired", resp.getDescription());
    }

    @Test
    public void failuresReachTheObserverAsErrors() throws Exception {
        // no server configured: nothing is sent
        assertEquals("network-disk server not configured",
                String.valueOf(listPictures(new NDResponse(GetFilesByTypeResp.class))));
        serve(500, "");
        assertEquals("HTTP 500", String.valueOf(listPictures(new NDResponse(GetFilesByTypeResp.class))));
    }

    @Test
    public void storageSettingsAreSentAsTheSetPropertiesCommand() throws Exception {
        serve(200, "<result resultCode=\"0\"/>");
        SetPropertiesReq req = new SetPropertiesReq();
        req.setOseAddr("ose.example");
        HttpHandler handler = new HttpHandler();
        handler.setResponse(new NDResponse(SetPropertiesResp.class));
        handler.sendRequest(new NDRequest(req));

        String sent = requests.poll(10, TimeUnit.SECONDS);
        assertTrue(sent, sent.contains("<setProperties><oseAddr><![CDATA[ose.example]]></oseAddr></setProperties>"));
    }

    @Test
    public void uploadKeepsTagsAndResourceIdsInTheirOwnElements() throws Exception {
        serve(200, "<result resultCode=\"0\"/>");
        UploadContentInfo content = new UploadContentInfo();
        content.setContentName("a.jpg");
        content.setContentTAGList(new String[] {"sea"});
        content.setResCID(new String[] {"c9"});
        UploadFileReq req = new UploadFileReq();
        req.setUploadContentList(content);
        HttpHandler handler = new HttpHandler();
        handler.setResponse(new NDResponse(UpFileFirstResultResp.class));
        handler.sendRequest(new NDRequest(req));

        String sent = requests.poll(10, TimeUnit.SECONDS);
        assertTrue(sent, sent.contains("<contentTAGList length=\"1\"><tag><![CDATA[sea]]></tag></contentTAGList>"));
        assertTrue(sent, sent.contains("<resCID length=\"1\"><ID><![CDATA[c9]]></ID></resCID>"));
    }
}
