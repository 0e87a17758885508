package cn.com.prinofen.activity;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.prinofen.R;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

@RunWith(RobolectricTestRunner.class)
public class PrinofenCallGuideActivityTest {

    @Test
    public void theGuidesFirstPagePlaysItsPicture() {
        PrinofenCallGuideActivity guide = Robolectric.buildActivity(PrinofenCallGuideActivity.class).setup().get();
        ViewGroup pager = (ViewGroup) guide.findViewById(R.id.viewpager);
        View first = pager.getChildAt(0);
        GifDrawable picture = (GifDrawable) ((GifImageView) first.findViewById(R.id.image_iv)).getDrawable();
        assertTrue(picture.isRunning());
    }
}
