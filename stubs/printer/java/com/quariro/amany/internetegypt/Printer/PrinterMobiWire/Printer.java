/*
 * Stand-in for the MobiWire POS terminal's built-in printer, a device that is not here. It reports
 * paper ready and the battery fine, and keeps every text line and image it is given in
 * printedLines and printedImages, where a run can read them.
 */
package com.quariro.amany.internetegypt.Printer.PrinterMobiWire;

import java.util.ArrayList;
import java.util.List;

public class Printer {
    public static final List<String> printedLines = new ArrayList<>();
    public static final List<Image> printedImages = new ArrayList<>();

    private static final Printer instance = new Printer();

    public static Printer getInstance() {
        return instance;
    }

    /**
     * 0 no paper, 1 ready, 2 error.
     */
    public int getPaperStatus() {
        return 1;
    }

    public boolean voltageCheck() {
        return true;
    }

    public void printText(String text, boolean flag) {
        printedLines.add(text);
    }

    public void printImage(byte[] data, int width, int height) {
        printedImages.add(new Image(data, width, height));
    }

    public static class Image {
        public final byte[] data;
        public final int width;
        public final int height;

        Image(byte[] data, int width, int height) {
            this.data = data;
            this.width = width;
            this.height = height;
        }
    }
}
