package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.prinofen.R;
import cn.com.prinofen.view.ObvalinSpan;

/** A scanned code that is no card or group opens as text, whose links open when tapped. */
@RunWith(RobolectricTestRunner.class)
public class BarCodeScansInfoActivityTest {

    @Test
    public void aScannedTextWithLinksStaysShownUntilALinkIsTapped() {
        Activity info = Robolectric.buildActivity(BarCodeScansInfoActivity.class, new Intent().putExtra(
                "cn.com.prinofen.logic.UserLogic.ACTION_ANALYSIS_QR_RESULT",
                "Menu http://a.example.com and http://b.example.com")).setup().get();
        assertNull(shadowOf(info).getNextStartedActivity());
        assertFalse(info.isFinishing());

        TextView text = (TextView) info.findViewById(R.id.txt_result);
        ObvalinSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ObvalinSpan.class);
        assertEquals(2, links.length);
        // a finger on the first link
        Spanned shown = (Spanned) text.getText();
        int at = shown.getSpanStart(links[0]) + 2;
        float x = text.getTotalPaddingLeft() + text.getLayout().getPrimaryHorizontal(at);
        float y = text.getTotalPaddingTop() + text.getLayout().getLineBaseline(text.getLayout().getLineForOffset(at)) - 2;
        long now = SystemClock.uptimeMillis();
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(AmsBrowserActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }
}
