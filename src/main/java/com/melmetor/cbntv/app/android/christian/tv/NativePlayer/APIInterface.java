/*
 * Retrofit declarations for GET requests whose full URL comes from the @Url argument. Two of them
 * also send a BCOV-Policy header, and one returns the raw JsonObject body.
 */
package com.melmetor.cbntv.app.android.christian.tv.NativePlayer;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Url;

public interface APIInterface {

    @GET
    Call<BrightCoveAPIResponse> getBrightCoveAPIResponse(@Url String url);

    @GET
    Call<BrightCoveAPIResponse> getBrightCoveAPIResponseWithHeader(@Header("BCOV-Policy") String authKey, @Url String url);

    @GET
    Call<JsonObject> getBrightCoveAPIResponseString(@Header("BCOV-Policy") String authKey, @Url String url);

}
