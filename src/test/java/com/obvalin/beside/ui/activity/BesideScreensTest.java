package com.obvalin.beside.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.widget.TextView;

import com.obvalin.beside.model.FriendGrouping;
import com.obvalin.beside.prinofen.Prinofen2BesideProxyService;
import com.obvalin.beside.ui.activity.group.SelectGroupActivity;
import com.obvalin.beside.ui.activity.search.BesideSearchBroadcastActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;

/** Screens of the beside module that a signed-in user opens. */
@RunWith(RobolectricTestRunner.class)
public class BesideScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void bindTheAppSide() {
        // Robolectric hands a bound connection no binder unless it is told which service answers.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.obvalin.prinofen.proxy.service").setPackage(app.getPackageName()),
                new ComponentName(app, Prinofen2BesideProxyService.class),
                Robolectric.buildService(Prinofen2BesideProxyService.class).create().get().onBind(null));
        Account2.setUserId(4711);
    }

    @Test
    public void aRecordingsPreviewShowsItsLengthInSeconds() throws Exception {
        File recording = new File(app.getCacheDir(), "note.amr");
        new FileOutputStream(recording).close();
        ShadowMediaMetadataRetriever.addMetadata(recording.getPath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "61500");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getPath()),
                new ShadowMediaPlayer.MediaInfo(61500, 0));
        // as SendBroadcastActivity opens the preview of its recording
        Intent preview = new Intent(app, AudioPreviewActivity.class)
                .putExtra("com.obvalin.beside.audiolocalpath", recording.getPath())
                .putExtra("com.obvalin.beside.broadcast.to.audiopreview", true);
        // created only: its player starts on a thread of its own, which a resume would race
        Activity screen = Robolectric.buildActivity(AudioPreviewActivity.class, preview).create().get();
        assertEquals("01:02\"", ((TextView) screen.findViewById(R.id.audio_time_length)).getText().toString());
    }

    @Test
    public void theBroadcastSearchOpensWithItsMap() {
        Activity screen = Robolectric.buildActivity(BesideSearchBroadcastActivity.class).setup().get();
        assertNotNull(ReflectionHelpers.getField(screen, "mBaiduMap"));
        // the comment box below the list opens only for a comment
        assertFalse(screen.findViewById(R.id.beside_dialog_comment_edittext_id).isShown());
    }

    @Test
    public void theGroupPickerKeepsTheGroupingThatPrivacyHandsIt() {
        ArrayList<FriendGrouping> groups = new ArrayList<FriendGrouping>();
        for (long id = 11; id <= 12; id++) {
            FriendGrouping grouping = new FriendGrouping();
            grouping.friendgroupid = id;
            grouping.friendgroupname = "group" + id;
            groups.add(grouping);
        }
        // PrivacyActivity's grouping button: the chosen grouping's id as a long
        Intent pick = new Intent(app, SelectGroupActivity.class)
                .putExtra(PrivacyActivity.EXTRA_GROUPING_ID, 12L)
                .putExtra("extra_grouping_list", groups)
                .putExtra("PrivacyGroupId", 12L)
                .putExtra("selectPosition", 0);
        Activity screen = Robolectric.buildActivity(SelectGroupActivity.class, pick).setup().get();
        screen.findViewById(R.id.button_complete_id).performClick();
        assertEquals(12L, shadowOf(screen).getResultIntent().getLongExtra(SelectGroupActivity.PRIVACY_GROUP_ID, -1));
    }
}
