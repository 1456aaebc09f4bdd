/*
 * A Key and Value pair parsed by Gson; it is read-only, and a missing key leaves null.
 */
package com.quariro.amany.internetegypt.Model;

import com.google.gson.annotations.SerializedName;

public class Promotions {
    @SerializedName("Key")
    private String key;
    @SerializedName("Value")
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
