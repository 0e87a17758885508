package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.cloudfile.FileTransTaskManager;
import cn.com.prinofen.cloudfile.download.contentid.HttpDownloader;
import cn.com.prinofen.common.biz.extras.GroupExtras;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.protobuf.pgroup.PGApplyGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.file.PGSendShareFileNtfReq;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;

/** Who sees which action on a group's file rows, and the owner's Cancel of a fetch, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GroupFileRowsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The account joins the group, which takes it at once. */
    private static void join(String mobile, String uri) throws Exception {
        StandIn.Peer member = new StandIn.Peer(mobile, "secret105");
        PGApplyGroupV5ReqArgs apply = new PGApplyGroupV5ReqArgs();
        apply.setUri(uri);
        apply.setNickname("Member");
        member.request(apply);
        member.close();
    }

    /** Signs the account in here, once the stand-in lists the group among its groups. */
    private void signIn(String mobile, String uri) throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn(mobile, "secret105")));
        assertNotNull(StandIn.column(ProviderUris.pgGroupUri, "group_id", "uri=?", uri));
    }

    /** The group's file screen, as the group's information screen opens it. */
    private ActivityController<PGroupFileListActivity> files(String uri) throws Exception {
        int identity = Integer.parseInt(StandIn.column(ProviderUris.pgGroupUri, "identity", "uri=?", uri));
        Intent open = new Intent(app, PGroupFileListActivity.class).putExtra("CONVERSATION_TARGET_URI", uri);
        return Robolectric.buildActivity(PGroupFileListActivity.class, open.putExtra(GroupExtras.PGROUP_IDENTITY, identity)).setup();
    }

    /** The text view under the view that shows the text where the screen draws it; null if none. */
    private static View drawn(View view, String text) {
        StandIn.onDefaultScreen(view.getRootView());
        View found = StandIn.find(view, text);
        return found != null && found.isShown() && found.getGlobalVisibleRect(new Rect()) ? found : null;
    }

    @Test
    public void aPlainMembersRowsOfferNeitherDeleteNorCancel() throws Exception {
        StandIn.Peer owner = new StandIn.Peer("13810500002", "secret105");
        String uri = GroupCloudFileTest.group(owner, "Rows 105");
        PGSendShareFileNtfReq shared = new PGSendShareFileNtfReq();
        shared.setGroupuri(uri);
        shared.setFilename("minutes.doc");
        shared.setFilesize("5000");
        shared.setUploaddate(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        owner.request(shared);
        owner.close();
        join("13810500001", uri);

        signIn("13810500001", uri);
        PGroupFileListActivity files = files(uri).get();
        View row = StandIn.await(() -> GroupCloudFileTest.row(files, "minutes.doc"));
        assertNotNull(row);
        assertNull(drawn(files.getWindow().getDecorView(), files.getString(R.string.delete)));
        assertNull(drawn(files.getWindow().getDecorView(), files.getString(R.string.cancel)));
    }

    @Test
    public void theOwnerCancelsAPausedFetchFromItsRowSlidOpenByAFinger() throws Exception {
        StandIn.Peer made = new StandIn.Peer("13810500003", "secret105");
        String uri = GroupCloudFileTest.group(made, "Fetch 105");
        made.close();
        // a member uploads a file to the group from here
        join("13810500004", uri);
        signIn("13810500004", uri);
        ActivityController<PGroupFileListActivity> uploading = files(uri);
        GroupCloudFileTest.file("report.pdf", new byte[3 * 8192]);
        GroupCloudFileTest.upload(uploading.get());
        assertEquals("5", StandIn.column(ProviderUris.groupFileTransUri, "file_trans_status", "file_trans_type=0 AND file_trans_status=5"));
        // and the group shares it once its notice (sent after that status) reached the stand-in
        StandIn.Peer owner = new StandIn.Peer("13810500003", "secret105");
        assertEquals("report.pdf", StandIn.await(() -> GroupCloudFileTest.listed(owner, uri)).getContentName());
        owner.close();
        uploading.get().sendAction(new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_LOGOUT"));
        uploading.get().sendAction(new Intent("cn.com.prinofen.exit"));
        uploading.pause().stop().destroy();
        StandIn.pump();

        // the owner signs in here and fetches it; its blocks wait until the test lets them go
        signIn("13810500003", uri);
        ExecutorService blocks = HttpDownloader.threadPool;
        CountDownLatch go = new CountDownLatch(1);
        ThreadPoolExecutor held = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        held.execute(() -> {
            try {
                go.await();
            } catch (InterruptedException e) {
                // let go
            }
        });
        HttpDownloader.threadPool = held;
        try {
            PGroupFileListActivity files = files(uri).get();
            StandIn.touch(StandIn.await(() -> GroupCloudFileTest.row(files, "report.pdf")).findViewById(R.id.file_load_btn));
            assertTrue(StandIn.await(() -> held.getQueue().size() == 1));
            String task = StandIn.column(ProviderUris.groupFileTransUri, "task_id", "file_trans_type=1");
            assertNotNull(FileTransTaskManager.getInstance().get(task));
            StandIn.touch(GroupCloudFileTest.row(files, "report.pdf").findViewById(R.id.file_load_btn));
            assertEquals("4", StandIn.column(ProviderUris.groupFileTransUri, "file_trans_status", "file_trans_status=4 AND task_id=?", task));

            // the paused fetch's row, slid open by a finger, offers Cancel beside Delete
            View row = GroupCloudFileTest.row(files, "report.pdf");
            assertNull(drawn(row, files.getString(R.string.cancel)));
            StandIn.drag(row, -200);
            row = GroupCloudFileTest.row(files, "report.pdf");
            View cancel = drawn(row, files.getString(R.string.cancel));
            assertNotNull(cancel);
            assertNotNull(drawn(row, files.getString(R.string.delete)));
            StandIn.touch(cancel);
            StandIn.touch(((AlertDialogF) ShadowDialog.getLatestDialog()).getmButtonRight());

            // the fetch stops: its task (which alone writes 0, then leaves the manager, on the service's thread) is gone,
            // its record is back at rest, and so is the row once a second's frames have slid it shut
            assertEquals("0", StandIn.column(ProviderUris.groupFileTransUri, "file_trans_status", "file_trans_status=0 AND task_id=?", task));
            assertTrue(StandIn.await(() -> FileTransTaskManager.getInstance().get(task) == null));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            StandIn.drawn(files.getWindow().getDecorView());
            row = GroupCloudFileTest.row(files, "report.pdf");
            assertNull(drawn(row, files.getString(R.string.delete)));
            assertEquals(files.getString(R.string.file_trsf_download), String.valueOf(((TextView) row.findViewById(R.id.file_load_btn)).getText()));
            assertNull(drawn(row, files.getString(R.string.cancel)));
            assertFalse(new File(PrinofenConfig.getPublicDir(PrinofenConfig.groupFilesDir), "report.pdf").exists());
        } finally {
            go.countDown();
            HttpDownloader.threadPool = blocks;
        }
    }
}
