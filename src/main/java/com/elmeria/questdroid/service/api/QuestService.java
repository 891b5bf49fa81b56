/*
 * Retrofit 1 declarations for the quest, quest-media and comment endpoints. Methods that return a
 * value run synchronously on the calling thread and throw RetrofitError on failure. Void methods
 * that take a Callback run asynchronously and report through it. Several paths fix some query
 * values, and Retrofit appends the @Query values after them, leaving out any that are null.
 */
package com.elmeria.questdroid.service.api;

import com.elmeria.questdroid.model.entity.Quest;
import com.elmeria.questdroid.model.entity.QuestComment;
import com.elmeria.questdroid.model.entity.Vote;
import com.elmeria.questdroid.model.response.MediaCommentResponse;
import com.elmeria.questdroid.model.response.MediaCountResponse;
import com.elmeria.questdroid.model.response.QuestCommentResponse;
import com.elmeria.questdroid.model.response.QuestResponse;
import com.elmeria.questdroid.model.response.SpamResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

public interface QuestService {

    /**
     * The path already carries topImage=3, so a non-null topImage argument adds a second topImage
     * value; a null date is dropped.
     */
    @GET("/quest?topImage=3")
    QuestResponse getQuest(@Query("minStatus") int status, @Query("maxStatus") int maxStatus, @Query("page.page") int page, @Query("page.size") int limitPerPage, @Query("date") Long date, @Query("topImage") Integer topImage);
    @GET("/quest/0/questmedia/{id}")
    void getQuestCommentById(@Path("id") long questMediaId, @Query("size") String size, Callback<QuestComment> callback);
    @GET("/quest/{id}")
    Quest getQuestById(@Path("id") String questId);
    @GET("/quest/{id}/media/count")
    MediaCountResponse getQuestPicCount(@Path("id") Long id);
    @GET("/quest/{id}/comment?isMedia=true&page.size=15")
    void getQuestComment(@Path("id") String id, @Query("date") Long date, @Query("page.page") int page, @Query("size") String maxWidth, Callback<QuestCommentResponse> cb);
    /**
     * Shares its name and path with the synchronous getQuestById; only the Callback parameter
     * makes this overload asynchronous.
     */
    @GET("/quest/{id}")
    void getQuestById(@Path("id") String id, Callback<Quest> callback);
    @GET("/quest/{id}/comment/{commentId}/votestatus")
    void getCommentVoteStatus(@Path("id") String id, @Path("commentId") String commentId, Callback<Vote> callback);
    /**
     * Both radius and radiusInt map to the distance key, so callers pass one and leave the other
     * null to send a single distance value.
     */
    @GET("/quest/local?topImage=3")
    QuestResponse getLocalQuest(@Query("minStatus") int status, @Query("maxStatus") int maxStatus, @Query("latitude") double latitude, @Query("longitude") double longitude, @Query("distance") Double radius, @Query("distance") Integer radiusInt, @Query("date") Long date, @Query("topImage") Integer topImage);
    @GET("/questmedia/{id}/comment")
    void getQuestMediaComments(@Path("id") String questMediaId, @Query("page.page") int page, Callback<MediaCommentResponse> callback);
    @GET("/questmedia/recommended?size=standard&page.size=12")
    void getQuestMediaRecommended(@Query("date") Long date, @Query("page.page") int page, Callback<QuestCommentResponse> callback);
    /**
     * Only the image travels as a multipart part named image_file; the comment and the three
     * sharing flags go in the query string.
     */
    @Multipart
    @POST("/quest/{id}/image")
    void postQuestImage(@Path("id") String id, @Query("comment") String comment, @Query("postFB") boolean postFb, @Query("postTW") boolean postTw,
                        @Query("postISG") boolean postISG, @Part("image_file") TypedFile file, Callback<Void> callback);
    /**
     * Sharing to both networks is switched off in the fixed query, so only the comment text is
     * supplied.
     */
    @POST("/questmedia/{id}/comment?postFB=false&postTW=false")
    void postQuestMediaComment(@Path("id") String mid, @Query("comment") String comment, Callback<QuestComment> callback);
    /**
     * The rating goes as a double query value, and the resulting vote comes back through the
     * callback.
     */
    @POST("/quest/{questId}/comment/{commentId}/rate")
    void postQuestCommentRate(@Path("questId") String questId, @Path("commentId") String commentId, @Query("rating") double rating, Callback<Vote> callback);
    @POST("/questmedia/{id}/spam")
    void postQuestMediaSpam(@Path("id") String questMediaId, @Query("category") String category, Callback<SpamResponse> callback);

}
