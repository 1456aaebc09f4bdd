/*
 * Keeps one drawing at a time. initCanvas starts it, an init paint method picks the paint that the
 * next drawText or drawImage uses, and getCanvasImage returns the result. The backing bitmap is a
 * fixed 1000 pixels tall, and usedHeight follows the lowest pixel drawn so the returned copy is
 * trimmed to the content. initCanvas must come first, and calling it again discards the earlier
 * drawing.
 */
package com.quariro.amany.internetegypt.Printer.PrinterBlutooth;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Draws a receipt on a white bitmap that is later sent to the printer as one image.
 */
public class PrintGraphics {
    /**
     * Anything drawn below this height is clipped away.
     */
    private static final int MAX_HEIGHT = 1000;

    private Bitmap bitmap;
    private Canvas canvas;
    private Paint paint;
    private int width;
    private int usedHeight;

    public void initCanvas(int width) {
        this.width = width;
        usedHeight = 0;
        bitmap = Bitmap.createBitmap(width, MAX_HEIGHT, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
    }

    public void initPaint() {
        paint = textPaint(24, Typeface.DEFAULT);
    }

    public void initPaint2() {
        paint = textPaint(34, Typeface.DEFAULT_BOLD);
    }

    public void initPaint3() {
        paint = textPaint(28, Typeface.DEFAULT_BOLD);
    }

    public void initPaintImage() {
        paint = new Paint();
        paint.setFilterBitmap(true);
    }

    private Paint textPaint(int size, Typeface typeface) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(size);
        textPaint.setTypeface(typeface);
        return textPaint;
    }

    public int getWidth() {
        return width;
    }

    /**
     * y is the text baseline. Empty text still counts towards the height, as blank feed lines.
     */
    public void drawText(int x, int y, String text) {
        canvas.drawText(text, x, y, paint);
        // A baseline of 40 with a descent of 6.3 makes this 47; max keeps the height if an earlier
        // item reached lower.
        usedHeight = Math.max(usedHeight, y + (int) Math.ceil(paint.descent()));
    }

    public void drawImage(int x, int y, Context context, int drawableId) {
        Bitmap image = BitmapFactory.decodeResource(context.getResources(), drawableId);
        // decodeResource gives null when the resource cannot be decoded as a bitmap; then nothing
        // is drawn and the height is unchanged.
        if (image != null) {
            canvas.drawBitmap(image, x, y, paint);
            usedHeight = Math.max(usedHeight, y + image.getHeight());
        }
    }

    /**
     * The drawing, cut below the lowest thing drawn.
     */
    public Bitmap getCanvasImage() {
        // At least 1, because createBitmap refuses a zero height when nothing was drawn, and at
        // most MAX_HEIGHT, the source bitmap's own height.
        int height = Math.min(Math.max(usedHeight, 1), MAX_HEIGHT);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height);
    }
}
