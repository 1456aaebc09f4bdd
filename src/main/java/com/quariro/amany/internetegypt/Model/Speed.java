/*
 * Holds one Value string parsed by Gson from JSON; there is no setter.
 */
package com.quariro.amany.internetegypt.Model;

import com.google.gson.annotations.SerializedName;

public class Speed {
    @SerializedName("Value")
    private String value;

    public String getValue() {
        return value;
    }
}
