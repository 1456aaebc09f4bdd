/*
 * Connects to one Bluetooth device over an RFCOMM socket and writes ESC/POS raster images to it.
 * setHandler must come before openConnection, because the connecting thread and closeConnection
 * report through the handler. printImage needs the socket that a successful connect leaves open.
 * openConnection returns at once, so callers learn the outcome only from handler messages.
 */
package com.quariro.amany.internetegypt.Printer.PrinterBlutooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.os.Handler;

import com.quariro.amany.internetegypt.Printer.Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * A printer reached over Bluetooth serial (SPP). The handler hears 100 connecting, 101 connected,
 * 102 connection failed and 103 when a connection that was open ends (closed or lost).
 */
public class BluetoothPrinter {
    /**
     * The well-known Serial Port Profile UUID, used to find the device's serial service.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private BluetoothDevice device;
    private BluetoothSocket socket;
    private Handler handler;
    private PrinterType printType;
    private String encoding;

    public BluetoothPrinter(BluetoothDevice device) {
        this.device = device;
    }

    public void setCurrentPrintType(PrinterType printType) {
        this.printType = printType;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void openConnection() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(100);
                try {
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    // connect blocks until the link is made or fails, which is why this runs on
                    // its own thread.
                    socket.connect();
                    handler.sendEmptyMessage(101);
                } catch (IOException e) {
                    // The socket never connected, so closing it sends no 103, only the 102 below.
                    closeConnection();
                    handler.sendEmptyMessage(102);
                }
            }
        }).start();
    }

    /**
     * Sends the bitmap as one ESC/POS raster image: GS v 0, mode 0, bytes per row and rows (low
     * byte first), then the rows.
     */
    public void printImage(Bitmap bitmap) {
        // Rounds the width up to whole bytes: 384 pixels give 48 bytes per row, and 385 give 49.
        int bytesPerRow = (bitmap.getWidth() + 7) / 8;
        int height = bitmap.getHeight();
        // Sizes go low byte first: 48 bytes per row and 300 rows become 0x30 0x00 and 0x2C 0x01,
        // matching the padded rows that decodeBitmap returns.
        byte[] header = {0x1D, 0x76, 0x30, 0x00,
                (byte) (bytesPerRow & 0xFF), (byte) ((bytesPerRow >> 8) & 0xFF),
                (byte) (height & 0xFF), (byte) ((height >> 8) & 0xFF)};
        try {
            OutputStream out = socket.getOutputStream();
            out.write(header);
            out.write(Utils.decodeBitmap(bitmap));
            out.flush();
        } catch (IOException e) {
            closeConnection();
        }
    }

    public void closeConnection() {
        if (socket != null) {
            // Read before close, since close makes isConnected false; only a socket that was
            // connected sends 103.
            boolean open = socket.isConnected();
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (open) {
                handler.sendEmptyMessage(103);
            }
        }
    }
}
