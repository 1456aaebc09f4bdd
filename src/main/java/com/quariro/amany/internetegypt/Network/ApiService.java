/*
 * Declares the GetBoxes GET for Retrofit; its relative path is resolved against the client's base
 * URL.
 */
package com.quariro.amany.internetegypt.Network;

import com.quariro.amany.internetegypt.Model.UploadRec.ModelBoxes;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiService {

    @GET("api/Boxes.svc/GetBoxes")
    Call<ModelBoxes> getBoxes();
}
