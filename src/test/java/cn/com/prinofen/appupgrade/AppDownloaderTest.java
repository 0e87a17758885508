package cn.com.prinofen.appupgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppDownloaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private final byte[] body = new byte[5000];
    private final AtomicInteger failNext = new AtomicInteger();

    @Before
    public void serve() throws IOException {
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i * 31);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String range = exchange.getRequestHeaders().getFirst("Range");
                int from = 0;
                int to = body.length - 1;
                if (range != null) {
                    if (failNext.getAndDecrement() > 0) {
                        exchange.sendResponseHeaders(500, -1);
                        exchange.close();
                        return;
                    }
                    String[] parts = range.substring("bytes=".length()).split("-");
                    from = Integer.parseInt(parts[0]);
                    to = Integer.parseInt(parts[1]);
                }
                exchange.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
                OutputStream out = exchange.getResponseBody();
                out.write(body, from, to - from + 1);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private int download(File dir, int retries) throws Exception {
        AppDownloader.DownloadConfig config = new AppDownloader.DownloadConfig();
        config.setName("test").setThreadCount(2).setBlockSize(1024).setRetryTimes(retries);
        AppDownloader downloader = new AppDownloader(
                "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk", dir, config);
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicInteger last = new AtomicInteger();
        downloader.setStateListener(new AppDownloader.StateListener() {
            @Override
            public void onStateChanged(AppDownloader d, int state, UpgradeState upgradeState) {
                if (state >= 3) {
                    last.set(state);
                    done.countDown();
                }
            }
        });
        downloader.start();
        done.await(20, TimeUnit.SECONDS);
        return last.get();
    }

    @Test
    public void downloadsAllBlocksIntoTheNamedFile() throws Exception {
        File dir = folder.newFolder();
        assertEquals(AppDownloader.STATE_SUCCESS, download(dir, 3));
        assertArrayEquals(body, Files.readAllBytes(new File(dir, "app.apk").toPath()));
        assertFalse(new File(dir, "app.apk.tmp").exists());
    }

    @Test
    public void blockThatKeepsFailingFailsTheDownloadAndLeavesNoFile() throws Exception {
        File dir = folder.newFolder();
        failNext.set(100);
        assertEquals(AppDownloader.STATE_FAILED, download(dir, 1));
        assertFalse(new File(dir, "app.apk").exists());
    }
}
