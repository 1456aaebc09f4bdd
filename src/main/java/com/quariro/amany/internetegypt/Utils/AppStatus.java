/*
 * Reports whether the device has a connected network, through one shared instance. Each
 * getInstance call replaces the stored context, so isOnline queries the connectivity service of
 * whichever context was passed last.
 */
package com.quariro.amany.internetegypt.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppStatus {
    private static AppStatus instance = new AppStatus();
    private Context context;

    public static AppStatus getInstance(Context context) {
        instance.context = context;
        return instance;
    }

    /**
     * True when there is an active network and it is connected.
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
