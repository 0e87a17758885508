package cn.com.prinofen.zxing.open.api;

import android.graphics.Bitmap;
import android.graphics.Color;

import cn.com.prinofen.PrinofenLog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Makes and reads the QR codes of business cards and groups, with ZXing.
 */
public class PrinofenQRCodeOpenApi {

    private static final String TAG = "PrinofenQRCodeOpenApi";
    /** The side of a code whose size is not given. */
    private static final int DEFAULT_SIZE = 400;

    /**
     * The text as a black-on-white QR code of width x height pixels (400 for a size of 0), or
     * null when it cannot be encoded.
     */
    public Bitmap createImageQR(String content, int width, int height) {
        int w = width > 0 ? width : DEFAULT_SIZE;
        int h = height > 0 ? height : DEFAULT_SIZE;
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, w, h, hints);
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            PrinofenLog.warn(TAG, "createImageQR: " + e);
            return null;
        }
    }

    /** The text of the QR code in the picture, or null when it holds none. */
    public String decodeImageQR(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        LuminanceSource source = new RGBLuminanceSource(w, h, pixels);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            PrinofenLog.debug(TAG, "decodeImageQR: " + e);
            return null;
        }
    }
}
