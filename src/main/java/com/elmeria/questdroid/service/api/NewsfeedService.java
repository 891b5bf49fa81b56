/*
 * Retrofit 1 declaration of the paged, asynchronous newsfeed request.
 */
package com.elmeria.questdroid.service.api;

import com.elmeria.questdroid.model.response.NotificationResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface NewsfeedService {

    /**
     * Page size 16 and newest-first order by pubDate are fixed in the path, and Retrofit leaves a
     * null begin or end date out of the query.
     */
    @GET("/newsfeed/user/all?page.size=16&page.sort=pubDate,DESC")
    void getNewsfeed(@Query("begin_date") Long beginDate, @Query("end_date") Long endDate, @Query("page.page") int page, Callback<NotificationResponse> callback);

}
