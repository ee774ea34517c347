/*
 * Renders text as a QR code bitmap by encoding it with ZXing into a bit matrix and copying each
 * module to a black or white pixel.
 */
package com.zalrafen.zalrafen.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {

    /**
     * A size x size black-on-white QR code of content; without the white border when noMargin.
     * null when content can't be encoded.
     */
    public static Bitmap createQRCode(String content, int size, boolean noMargin) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // ZXing counts the margin in modules of quiet zone: 4 gives a border, and 0 draws the code
        // edge to edge.
        hints.put(EncodeHintType.MARGIN, noMargin ? 0 : 4);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            // The matrix was requested at size x size, so it is read at exactly that size; pixels
            // are stored row by row at index y * size + x.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }
}
