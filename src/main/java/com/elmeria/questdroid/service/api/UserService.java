/*
 * Retrofit 1 declarations for account, profile, avatar, reward and sign-in requests. Methods
 * returning User run synchronously and throw RetrofitError on failure; the rest are asynchronous
 * and report through their Callback. Requests send data in four ways here: query parameters, a
 * converted @Body, multipart parts, and a url-encoded form for login.
 */
package com.elmeria.questdroid.service.api;

import com.elmeria.questdroid.model.entity.Reward;
import com.elmeria.questdroid.model.entity.User;
import com.elmeria.questdroid.model.response.ApiResponse;
import com.elmeria.questdroid.model.response.PictureResponse;
import com.elmeria.questdroid.model.response.QuestCommentResponse;
import com.elmeria.questdroid.model.response.QuestResponse;
import com.elmeria.questdroid.model.response.RewardResponse;
import com.elmeria.questdroid.model.response.UserSignup;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

public interface UserService {
    @GET("/reward/{id}")
    void getRewardById(@Path("id") long id, @Query("size") String size, Callback<Reward> rewardCb);

    @GET("/user/{id}")
    void getUser(@Path("id") String userId, Callback<User> cb);

    /**
     * getUser has three forms: this no-argument form blocks, the Callback form on the same path
     * runs asynchronously, and the id form fetches a given user.
     */
    @GET("/user")
    User getUser();

    /**
     * Page size 10, newest beginDate first and topImage=3 are fixed; only the size string and the
     * page vary.
     */
    @GET("/user/{id}/quest?page.size=10&page.sort=beginDate,DESC&topImage=3")
    void getUserQuest(@Path("id") Long id, @Query("size") String size, @Query("page.page") int page, Callback<QuestResponse> cb);

    @GET("/user/rewards?page.size=10&page.sort=creation_date,DESC")
    void getUserRewards(@Query("size") String size, @Query("page.page") int page, Callback<RewardResponse> cb);

    @POST("/user/username/valid")
    void validateUsername(@Query("username") String username, Callback<ApiResponse> callback);

    @GET("/user")
    void getUser(Callback<User> callback);

    @POST("/user")
    void updateUser(@Body User user, Callback<UserSignup> callback);

    @POST("/user/email/valid")
    void validateEmail(@Query("email") String email, Callback<ApiResponse> callback);

    @Multipart
    @POST("/misc/picture")
    void postAvatar(@Part("pic") TypedFile file, @Query("size") String size, Callback<PictureResponse> callback);

    @POST("/user/changePw")
    void updatePassword(@Query("oldPass") String oldPwd, @Query("newPass") String newPwd, Callback<User> callback);

    /**
     * Sign-up fields go as multipart string parts, with birth sent as a long, while the
     * remember-me flag stays in the query.
     */
    @Multipart
    @POST("/user/signup")
    void userSignup(@Part("s_username") String username, @Part("s_email") String email,
                    @Part("s_password") String password, @Part("birth") long birthday,
                    @Query("_spring_security_remember_me") boolean rememberMe, @Part("s_avatar") String avatarVal,
                    Callback<User> callback);

    /**
     * Unlike postAvatar, this posts to a different picture path and names the file part
     * file_avatar.
     */
    @Multipart
    @POST("/misc/ppicture")
    void postPublicAvatar(@Part("file_avatar") TypedFile file, @Query("size") String size, Callback<PictureResponse> callback);

    /**
     * Both token registrations post to the same path and differ only in the query key, gcm_token
     * or adm_token.
     */
    @POST("/user/token")
    void registerGcm(@Query("gcm_token") String gcmToken, Callback<ApiResponse> callback);

    @POST("/user/token")
    void registerADM(@Query("adm_token") String admToken, Callback<ApiResponse> callback);

    /**
     * Page size 15 and newest-first order by creation_date are fixed, and a null date is left out
     * of the query.
     */
    @GET("/user/{id}/questMedia?page.size=15&page.sort=creation_date,DESC")
    void getUserQuestMedia(@Path("id") Long id, @Query("date") Long date, @Query("size") String maxWidth, @Query("page.page") int page, Callback<QuestCommentResponse> cb);

    @GET("/user/{userId}")
    User getUserById(@Path("userId") String userId);

    @POST("/user/tzloc")
    void timeZoneLocation(@Query("timezone") String tzone, @Query("latitude") double lat, @Query("longitude") double lng, Callback<User> callback);

    @POST("/user/account/exists")
    void accountExists(@Query("unameOrEmail") String unameOrEmail, Callback<ApiResponse> callback);

    @POST("/user/sent_token")
    void resetPassword(@Query("email") String email, Callback<ApiResponse> callback);

    /**
     * Sent as a url-encoded form using the j_username, j_password and remember-me field names of
     * Spring Security form login.
     */
    @FormUrlEncoded
    @POST("/user/login.json")
    void login(@Field("j_username") String username, @Field("j_password") String password, @Field("_spring_security_remember_me") boolean rememberMe, Callback<ApiResponse> callback);
}
