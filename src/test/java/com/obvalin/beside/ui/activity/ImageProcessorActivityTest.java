package com.obvalin.beside.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.obvalin.beside.chatroom.ui.activity.ChatRoomTest;
import com.obvalin.beside.service.ImageService;
import com.obvalin.beside.ui.activity.broadcast.NearbyBroadcastTest;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;

/**
 * The picture's screen hands back, for a photo picked from the album, the photo's own file as the
 * HD picture.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageProcessorActivityTest {

    /** The phone's album: each picture's row gives the file that it stands in. */
    public static class Album extends ContentProvider {
        static File photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Images.ImageColumns.DATA});
            rows.addRow(new Object[] {photo.getAbsolutePath()});
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void startBeside() throws Exception {
        NearbyBroadcastTest.startBeside();
    }

    @After
    public void closeScreens() {
        new NearbyBroadcastTest().closeScreens();
    }

    @Test
    public void aPhotoFromTheAlbumComesBackWithItsOwnFileAsTheHdPicture() throws Exception {
        Album.photo = ChatRoomTest.photo(RuntimeEnvironment.getApplication(), "album.jpg");
        Robolectric.buildContentProvider(Album.class).create(MediaStore.AUTHORITY);
        ImageProcessorActivity screen = NearbyBroadcastTest.open(ImageProcessorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImageProcessorActivity.class)
                        .putExtra(ImageProcessorActivity.TYPE_FROM, ImageProcessorActivity.IMAGE_FROM_ALBUM)
                        .putExtra(ImageProcessorActivity.IMG_ENTIRE_PATH, "content://media/external/images/media/7"));
        Intent shrink;
        do {
            shrink = shadowOf(screen).getNextStartedService();
        } while (shrink.getComponent() == null || !ImageService.class.getName().equals(shrink.getComponent().getClassName()));
        Robolectric.buildService(ImageService.class, shrink).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        StandIn.touch(screen.findViewById(R.id.image_processor_ok_click));
        assertTrue(StandIn.await(() -> screen.isFinishing()));
        assertEquals(Album.photo.getAbsolutePath(),
                shadowOf(screen).getResultIntent().getStringExtra(ImageProcessorActivity.IMG_HD_OUT_PATH));
    }
}
