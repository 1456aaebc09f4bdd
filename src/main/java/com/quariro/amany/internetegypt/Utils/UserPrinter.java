/*
 * Keeps the chosen printer type under one key in the "SharedPrinter" preferences file and reads it
 * back, falling back to a default.
 */
package com.quariro.amany.internetegypt.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class UserPrinter {
    Context context;
    SharedPreferences prefs;
    String type;

    public UserPrinter(Context context) {
        this.context = context;
    }

    public void initSharedPreference(String type) {
        @SuppressLint("CommitPrefEdits") SharedPreferences.Editor prefs = context.getSharedPreferences("SharedPrinter", Context.MODE_PRIVATE).edit();
        prefs.putString("printerStatus", type);
        prefs.apply();

    }

    public String getTypePrinter() {
        prefs = context.getSharedPreferences(
                "SharedPrinter", Context.MODE_PRIVATE);
        // When nothing has been saved yet, the type reads as "Bluetooth".
        type = prefs.getString("printerStatus", "Bluetooth");
        return type;
    }
}
