/*
 * Retrofit 1 declaration of one asynchronous GET for the client version, with the result delivered
 * to the callback.
 */
package com.elmeria.questdroid.service.api;

import com.elmeria.questdroid.model.response.VersionResponse;

import retrofit.Callback;
import retrofit.http.GET;

public interface MiscService {

    @GET("/misc/client/version")
    void getVersion(Callback<VersionResponse> callback);

}
