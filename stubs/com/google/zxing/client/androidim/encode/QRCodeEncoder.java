package com.google.zxing.client.androidim.encode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the app's copy of the zxing Android client's encoder (not served): a square QR
 * bitmap of the text; zxing core does the encoding.
 */
public final class QRCodeEncoder {

    private QRCodeEncoder() {
    }

    public static Bitmap encodeAsBitmap(String contents, int dimension) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix m = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, dimension, dimension, hints);
        int[] pixels = new int[dimension * dimension];
        for (int y = 0; y < dimension; y++) {
            for (int x = 0; x < dimension; x++) {
                pixels[y * dimension + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(dimension, dimension, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, dimension, 0, 0, dimension, dimension);
        return bitmap;
    }
}
