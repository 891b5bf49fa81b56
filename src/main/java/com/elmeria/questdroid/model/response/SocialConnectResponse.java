/*
 * Holds two untyped profile values, fbprofile and twprofile, as plain Object fields.
 */
package com.elmeria.questdroid.model.response;

public class SocialConnectResponse {
    public Object fbprofile;
    public Object twprofile;


}
