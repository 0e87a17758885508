package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.prinofen.R;

@RunWith(RobolectricTestRunner.class)
public class SearchPublicPlatformActivityTest {

    @Test
    public void theTypedKeywordIsSearchedUrlEncoded() {
        SearchPublicPlatformActivity activity = Robolectric.buildActivity(SearchPublicPlatformActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edittext_public_platform_search)).setText("a b");
        activity.findViewById(R.id.imageview_public_platform_search).performClick();

        Application app = RuntimeEnvironment.getApplication();
        Intent search = null;
        Intent sent;
        while ((sent = shadowOf(app).getNextStartedService()) != null) {
            if ("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_SEARCH_PUBLIC_PLATFORM_FRIENDS".equals(sent.getAction())) {
                search = sent;
            }
        }
        assertNotNull(search);
        assertEquals("a+b", search.getStringExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_SEARCH_FRIENDS_KEYWORD"));
    }
}
