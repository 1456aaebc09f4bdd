/*
 * Gson fills the three fields from the GetBoxes reply. getBoxes returns the parsed array itself,
 * which is null if the reply has no Boxes key.
 */
package com.quariro.amany.internetegypt.Model.UploadRec;

import com.google.gson.annotations.SerializedName;

/**
 * The boxes reply: {State, Message, Boxes: [{Name, Value}]}.
 */
public class ModelBoxes {
    @SerializedName("State")
    private String state;
    @SerializedName("Message")
    private String message;
    @SerializedName("Boxes")
    private Boxes[] boxes;

    public String getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public Boxes[] getBoxes() {
        return boxes;
    }
}
