/*
 * Encodes a string as a square QR code with ZXing, using the UTF-8 character set hint, and draws
 * it into an ARGB_8888 Bitmap. Set modules become opaque black. Every other pixel keeps the
 * array's default 0, which is fully transparent rather than white.
 */
package com.landalia.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/**
 * Describe: 二维码工具类
 */
public final class EncodingHandler {
    /**
     * ARGB with alpha 0xff, meaning opaque black.
     */
    private static final int BLACK = 0xff000000;

    /**
     * Describe: 将字符串生成二维码图片
     *
     * @throws WriterException
     */
    public static Bitmap createQRCode(String str, int widthAndHeight)
            throws WriterException {
        Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
        /*
         * 指定UTF-8编码,使中文扫描后正常显示
         */
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        BitMatrix matrix = multiFormatWriter.encode(str, BarcodeFormat.QR_CODE,
                widthAndHeight, widthAndHeight, hints);
        // The size is read back from the matrix, so the bitmap matches whatever dimensions the
        // writer produced.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // Row-major index. With width 200, the pixel x=5, y=2 lands at 405.
                    pixels[y * width + x] = BLACK;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
