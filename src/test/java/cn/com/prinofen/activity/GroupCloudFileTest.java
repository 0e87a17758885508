package cn.com.prinofen.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.cloudfile.CloudFileTaskStore;
import cn.com.prinofen.cloudfile.GFTReceiver;
import cn.com.prinofen.cloudfile.bean.FileRTO;
import cn.com.prinofen.common.biz.extras.GroupExtras;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.filetransfer.GroupFilePreViewActivity;
import cn.com.prinofen.model.FileBean;
import cn.com.prinofen.protobuf.pgroup.PGCreateGroupReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGCreateGroupRspArgs;
import cn.com.prinofen.protobuf.pgroup.file.PGContentInfoArgs;
import cn.com.prinofen.protobuf.pgroup.file.PGGetShareFileListReq;
import cn.com.prinofen.protobuf.pgroup.file.PGGetShareFileListRsp;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;

/** A personal group's cloud files against the server stand-in, from the group's file screen. */
@RunWith(RobolectricTestRunner.class)
public class GroupCloudFileTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private String first(android.net.Uri table, String column, String selection, String... args) {
        Cursor c = app.getContentResolver().query(table, new String[] { column }, selection, args, null);
        try {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /** The group's file screen, as the group's information screen opens it. */
    private ActivityController<PGroupFileListActivity> files(String uri) {
        // Android hands a new receiver of the network's broadcast the last one, which the screen waits for before it shows a new list
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo()));
        return Robolectric.buildActivity(PGroupFileListActivity.class, new Intent(app, PGroupFileListActivity.class)
                .putExtra("CONVERSATION_TARGET_URI", uri)
                .putExtra(GroupExtras.PGROUP_IDENTITY, Integer.parseInt(first(ProviderUris.pgGroupUri, "identity", "uri=?", uri))))
                .setup();
    }

    /** The row that the file screen's list shows on the default screen with the name, once the list was fetched; null if none. */
    static View row(PGroupFileListActivity files, String name) {
        StandIn.pump();
        StandIn.onDefaultScreen(files.getWindow().getDecorView());
        ListView list = (ListView) files.findViewById(R.id.listView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StandIn.shows(list.getChildAt(i), name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The peer's new group, which takes anyone who applies. */
    static String group(StandIn.Peer owner, String name) throws Exception {
        PGCreateGroupReqArgs group = new PGCreateGroupReqArgs();
        group.setName(name);
        group.setJoinApprovedType(1);
        return owner.<PGCreateGroupRspArgs>request(group).getUri();
    }

    /** The owner's group, which takes anyone who applies, joined from the group's screen by the program's account. */
    private String joinedGroup(StandIn.Peer owner, String member, String name) throws Exception {
        String uri = group(owner, name);
        assertNotNull(StandIn.mainScreen(StandIn.signIn(member, "secret43")));
        shadowOf(app).declareActionUnbindable("com.obvalin.beside.proxy.service");
        PGroupInfoActivity info = Robolectric.buildActivity(PGroupInfoActivity.class, new Intent(app, PGroupInfoActivity.class)
                .putExtra(PGroupInfoActivity.SHOW_INFO_BY_URI, uri)
                .putExtra(PGroupInfoActivity.SHOW_INFO_NAME, name)
                .putExtra(PGroupInfoActivity.SHOW_INFO_MEMBERS, "1")
                .putExtra(PGroupInfoActivity.SHOW_INFO_JOINTYPE, "1")).setup().get();
        info.findViewById(R.id.btn_pgroup_add_group).performClick();
        assertNotNull(StandIn.await(() -> first(ProviderUris.pgGroupUri, "group_id", "uri=?", uri)));
        return uri;
    }

    /** The file among the downloaded files. */
    static File file(String name, byte[] data) throws Exception {
        return CloudFileChatTest.write(PrinofenConfig.getPublicDir(PrinofenConfig.messageFilesDir), name, data);
    }

    /**
     * Picks the downloaded files by a finger in the upload menu of the group's file screen (Local
     * files, the downloaded files, each row) and sends them; the uploading list that opens.
     */
    static Intent upload(PGroupFileListActivity files) {
        files.findViewById(R.id.upload_file_acitivity_add).performClick();
        shadowOf(files.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dialog_popmenu_upload_file).performClick();
        SelectFileListActivity picked = CloudFileChatTest.pick(shadowOf(files).getNextStartedActivity(),
                local -> local.findViewById(R.id.llytDownloadFile));
        return shadowOf(picked).getNextStartedActivity();
    }

    /** The newest cloud file of the group's list as the peer fetches it (40220); null if none. */
    static PGContentInfoArgs listed(StandIn.Peer peer, String uri) throws Exception {
        PGGetShareFileListReq listing = new PGGetShareFileListReq();
        listing.setGroupuri(uri);
        PGGetShareFileListRsp answer = peer.request(listing);
        return answer.getFiles() == null || answer.getFiles().isEmpty() ? null : answer.getFiles().get(0).getContentInfo();
    }

    @Test
    public void aFileUploadedToTheGroupIsListedDownloadedUnchangedAndDeletedByTheOwner() throws Exception {
        StandIn.Peer owner = new StandIn.Peer("13804300002", "secret43");
        String uri = joinedGroup(owner, "13804300001", "Files 43");
        // three whole blocks of the upload (8 KiB each for a file under 64 KiB): its last block ends the file
        byte[] data = new byte[3 * 8192];
        new Random(43).nextBytes(data);
        ActivityController<PGroupFileListActivity> memberScreen = files(uri);
        PGroupFileListActivity memberFiles = memberScreen.get();
        file("plan.pdf", data);
        upload(memberFiles);

        // the owner's list names it
        assertEquals("plan.pdf", StandIn.await(() -> listed(owner, uri)).getContentName());
        owner.close();

        // the member signs out, the owner signs in here: the file screen lists the file and downloads it
        memberFiles.sendAction(new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_LOGOUT"));
        memberFiles.sendAction(new Intent("cn.com.prinofen.exit"));
        memberScreen.pause().stop().destroy();
        StandIn.pump();
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13804300002", "secret43")));
        assertNotNull(StandIn.await(() -> first(ProviderUris.pgGroupUri, "group_id", "uri=?", uri)));
        ActivityController<PGroupFileListActivity> ownerScreen = files(uri);
        PGroupFileListActivity ownerFiles = ownerScreen.get();
        View row = StandIn.await(() -> row(ownerFiles, "plan.pdf"));
        assertNotNull(row);
        row.findViewById(R.id.file_load_btn).performClick();
        File saved = new File(PrinofenConfig.getPublicDir(PrinofenConfig.groupFilesDir), "plan.pdf");
        assertTrue(StandIn.await(() -> saved.length() == data.length));
        assertArrayEquals(data, Files.readAllBytes(saved.toPath()));

        // once fetched, the row offers to open it; the owner slides the row open by a finger, touches its Delete and
        // confirms: it is gone from the group's list
        assertTrue(StandIn.await(() -> StandIn.shows(row(ownerFiles, "plan.pdf"), ownerFiles.getString(R.string.file_trsf_lookup))));
        View shown = row(ownerFiles, "plan.pdf");
        StandIn.drag(shown, -100);
        StandIn.touch(shown.findViewById(R.id.delete));
        ((AlertDialogF) ShadowDialog.getLatestDialog()).getmButtonRight().performClick();
        assertTrue(StandIn.await(() -> ownerFiles.getString(R.string.pgroup_delete_message_success).equals(ShadowToast.getTextOfLatestToast())));
        ownerScreen.pause().stop().destroy();
        PGroupFileListActivity again = files(uri).get();
        Dialog fetching = ShadowDialog.getLatestDialog();
        assertTrue(StandIn.await(() -> !fetching.isShowing()));
        assertNull(row(again, "plan.pdf"));
    }

    @Test
    public void aFileSentInChatIsAmongTheCloudDisksDocuments() throws Exception {
        StandIn.Peer peer = new StandIn.Peer("13804300004", "secret43");
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13804300003", "secret43")));
        File notes = file("notes.pdf", new byte[5000]);
        FileBean bean = new FileBean();
        bean.setName(notes.getName());
        bean.setPath(notes.getAbsolutePath());
        bean.setSize(notes.length());
        bean.setFileType("application/cyfile");
        ArrayList<FileBean> picked = new ArrayList<FileBean>();
        picked.add(bean);
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, new Intent(app, ConversationActivity.class)
                .putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", String.valueOf(peer.account.userId))
                .putExtra("CONVERSATION_TARGET_URI", peer.account.uri())).setup().get();
        // what the file picker hands back to the chat screen: the file goes up to the cloud
        chat.onActivityResult(113, Activity.RESULT_OK, new Intent().putExtra("EXTRA_FILES", picked));
        // the chat asks before a file goes to a number whose carrier it doesn't know
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        assertNotNull(StandIn.await(() -> first(ProviderUris.messageUri, "_id", "target=? AND message_type=25 AND send_status=1",
                String.valueOf(peer.account.userId))));

        // the file picker's cloud files, documents
        SelectFileActivity select = Robolectric.buildActivity(SelectFileActivity.class).setup().get();
        select.findViewById(R.id.mcloud_file).performClick();
        SelectMcloudFileActivity kinds = Robolectric.buildActivity(SelectMcloudFileActivity.class,
                shadowOf(select).getNextStartedActivity()).setup().get();
        ListView list = (ListView) kinds.findViewById(R.id.list_view);
        list.performItemClick(list.getChildAt(3), 3, 3);
        MCloudSelectFileListActivity documents = Robolectric.buildActivity(MCloudSelectFileListActivity.class,
                shadowOf(kinds).getNextStartedActivity()).setup().get();
        assertTrue(StandIn.await(() -> {
            ListView shown = (ListView) documents.findViewById(R.id.listview);
            return shown.getAdapter().getCount() == 1 && "notes.pdf".equals(((FileBean) shown.getAdapter().getItem(0)).getName());
        }));
        peer.close();
    }

    @Test
    public void anUploadPausedAtOnceStaysUnsharedAndARestartLeavesItFailedUntilItIsRetried() throws Exception {
        StandIn.Peer owner = new StandIn.Peer("13804300006", "secret43");
        String uri = joinedGroup(owner, "13804300005", "Notes 43");
        byte[] data = new byte[3 * 8192];
        new Random(44).nextBytes(data);
        file("notes.doc", data);
        UploadingFileListActivity uploading = Robolectric.buildActivity(UploadingFileListActivity.class,
                upload(files(uri).get())).setup().get();
        // paused from the uploading list at once, before its transfer began
        ListView rows = (ListView) uploading.findViewById(R.id.listView);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.file_load_btn).performClick();
        for (int i = 0; i < 40; i++) {
            StandIn.pump();
            Thread.sleep(50);
        }
        assertNull(listed(owner, uri));

        // the program starts again: its service marks the transfers left unfinished as failed
        CloudFileTaskStore.getInstance(app).resetInterruptedTransfers();
        UploadingFileListActivity again = Robolectric.buildActivity(UploadingFileListActivity.class,
                new Intent(app, UploadingFileListActivity.class).putExtra("CONVERSATION_TARGET_URI", uri)).setup().get();
        rows = (ListView) again.findViewById(R.id.listView);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.load_file_failed_iv).performClick();
        ((AlertDialogF) ShadowDialog.getLatestDialog()).getmButtonRight().performClick();
        PGContentInfoArgs done = StandIn.await(() -> listed(owner, uri));
        assertEquals("notes.doc", done.getContentName());
        assertArrayEquals(data, StandIn.server().other.caiyun.files.content(done.getContentID()).bytes);
        owner.close();
    }

    /** A file's preview heeds only the not-exist notice of its own fetch. */
    @Test
    public void aMissingFileOfAnotherFetchLeavesThePreviewAlone() {
        FileRTO file = new FileRTO();
        file.setId("fetch-a");
        file.setName("a.pdf");
        file.setSize(8192);
        GroupFilePreViewActivity preview = Robolectric.buildActivity(GroupFilePreViewActivity.class,
                new Intent(app, GroupFilePreViewActivity.class).putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_FILE", file)
                        .putExtra("download_status", 1)).setup().get();
        View tip = preview.findViewById(R.id.tv_file_trsf_cannot_preview);
        app.sendBroadcast(new Intent(GFTReceiver.FT_FAILED_FILE_NOT_EXIST).putExtra(GFTReceiver.EXTRA_FT_TASK_ID, "fetch-b"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, tip.getVisibility());
        app.sendBroadcast(new Intent(GFTReceiver.FT_FAILED_FILE_NOT_EXIST).putExtra(GFTReceiver.EXTRA_FT_TASK_ID, "fetch-a"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tip.getVisibility());
    }
}
