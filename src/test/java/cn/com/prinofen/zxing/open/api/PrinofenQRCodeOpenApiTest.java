package cn.com.prinofen.zxing.open.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrinofenQRCodeOpenApiTest {

    @Test
    public void aBusinessCardCodeReadsBackAsItsText() {
        PrinofenQRCodeOpenApi api = new PrinofenQRCodeOpenApi();
        String card = "http://qr.messenger.example/u/12345";
        Bitmap code = api.createImageQR(card, 0, 0);
        assertEquals(400, code.getWidth());
        assertEquals(card, api.decodeImageQR(code));
    }

    @Test
    public void aPictureWithoutCodeReadsAsNull() {
        Bitmap blank = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        blank.eraseColor(0xFFFFFFFF);
        assertNull(new PrinofenQRCodeOpenApi().decodeImageQR(blank));
    }
}
