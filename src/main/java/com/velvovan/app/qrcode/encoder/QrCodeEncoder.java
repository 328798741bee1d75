/*
 * Encodes text as a UTF-8 QR code with ZXing and paints each module of the resulting matrix into
 * an ARGB bitmap.
 */
package com.velvovan.app.qrcode.encoder;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws text as a QR code picture.
 */
public class QrCodeEncoder {

    private static final int SIZE = 400;

    /**
     * A SIZE x SIZE black-on-white QR code of the text, or null for empty text.
     */
    public static Bitmap createQrCode(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Sets a quiet zone of one module around the code instead of ZXing's wider default, so
        // more of the bitmap goes to the code itself.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
        } catch (WriterException e) {
            return null;
        }
        // Sizes come from the matrix, which can be wider than SIZE when the text needs more
        // modules than 400 pixels can hold.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major index: with width 400, the point x 3, y 2 lands at 2 * 400 + 3 = 803.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
