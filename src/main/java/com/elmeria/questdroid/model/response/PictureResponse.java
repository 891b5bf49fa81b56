/*
 * Plain holder for the two strings s3_url and s3_uuid.
 */
package com.elmeria.questdroid.model.response;

public class PictureResponse {
    public String s3_url;
    public String s3_uuid;
}
