package cn.com.prinofen.util.media.play;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.prinofen.R;
import cn.com.prinofen.activity.PreViewVideoActivity;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    @Test
    public void aVideoThePlayerCannotOpenStaysOnThePhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a video of the phone's that this player knows no codec for
        File video = new File(app.getCacheDir(), "holiday.mp4");
        FileOutputStream out = new FileOutputStream(video);
        out.write(new byte[4096]);
        out.close();
        PreViewVideoActivity preview = Robolectric.buildActivity(PreViewVideoActivity.class,
                new Intent(app, PreViewVideoActivity.class).putExtra("path", video.getPath())).setup().get();
        // Robolectric makes no surface: the test tells the holder's callbacks, as a device does
        SurfaceView surface = (SurfaceView) preview.findViewById(R.id.playSurfaceView);
        for (SurfaceHolder.Callback each : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            each.surfaceCreated(surface.getHolder());
        }
        assertEquals(4096, video.length());
    }
}
