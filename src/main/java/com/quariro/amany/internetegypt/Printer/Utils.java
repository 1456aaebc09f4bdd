package com.quariro.amany.internetegypt.Printer;

import android.graphics.Bitmap;
import android.graphics.Color;

public class Utils {

    /**
     * The bitmap as printer raster data: one bit per pixel, row by row, 8 pixels per byte with the
     * leftmost pixel in the highest bit. Each row takes (width + 7) / 8 bytes; a dark pixel
     * (luminance below 128 and not transparent) is 1.
     */
    public static byte[] decodeBitmap(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int bytesPerRow = (width + 7) / 8;
        byte[] data = new byte[bytesPerRow * height];
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            bmp.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                int pixel = row[x];
                int luminance = (299 * Color.red(pixel) + 587 * Color.green(pixel) + 114 * Color.blue(pixel)) / 1000;
                if (Color.alpha(pixel) >= 128 && luminance < 128) {
                    data[y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }
}
