/*
 * Retrofit 1 declarations for signing in with, connecting and removing a social provider account,
 * with the provider chosen by the path id. Token-and-scope methods and token-and-secret methods
 * post to matching endpoints. Every call is asynchronous, and the sign-in and connect calls carry
 * Spring Security's remember-me flag in the query.
 */
package com.elmeria.questdroid.service.api;

import com.elmeria.questdroid.model.response.ApiResponse;
import com.elmeria.questdroid.model.response.SocialConnectResponse;

import retrofit.Callback;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface SocialService {

    @POST("/social/signIn/{providerId}/connect")
    void socialSignin(@Path("providerId") String namespace,
                      @Query("token") String token, @Query("scope") String scope,
                      @Query("_spring_security_remember_me") boolean rememberMe,
                      Callback<ApiResponse> callback);

    /**
     * Uses the same endpoint as socialSignin; only the query names differ, sending an oauth_token
     * and its secret instead of a token and scope.
     */
    @POST("/social/signIn/{providerId}/connect")
    void socialOauthSignin(@Path("providerId") String namespace,
                           @Query("oauth_token") String token, @Query("oauth_token_secret") String secret,
                           @Query("_spring_security_remember_me") boolean rememberMe,
                           Callback<ApiResponse> callback);

    @GET("/social/connect")
    void socialConnect(Callback<SocialConnectResponse> callback);

    @POST("/social/oauth2/{providerId}/connect")
    void socialOauth2(@Path("providerId") String namespace,
                      @Query("token") String token, @Query("scope") String scope,
                      @Query("_spring_security_remember_me") boolean rememberMe,
                      Callback<ApiResponse> callback);

    @POST("/social/oauth/{providerId}/connect")
    void socialOauth(@Path("providerId") String namespace,
                     @Query("oauth_token") String token, @Query("oauth_token_secret") String secret,
                     @Query("_spring_security_remember_me") boolean rememberMe,
                     Callback<ApiResponse> callback);

    /**
     * Removes the link to the provider named in the path, and the outcome comes back as an
     * ApiResponse.
     */
    @DELETE("/social/{providerId}")
    void deleteSocial(@Path("providerId") String providerId, Callback<ApiResponse> callback);
}
