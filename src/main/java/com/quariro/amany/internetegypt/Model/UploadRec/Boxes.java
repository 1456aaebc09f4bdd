/*
 * One Name and Value entry of the boxes reply, filled by Gson from its capitalised keys;
 * read-only.
 */
package com.quariro.amany.internetegypt.Model.UploadRec;

import com.google.gson.annotations.SerializedName;

public class Boxes {
    @SerializedName("Name")
    private String name;
    @SerializedName("Value")
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
